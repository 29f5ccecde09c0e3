package com.calvalio.aiboss.model;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.BossDefinition;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.logging.Level;

/**
 * Generates a Minecraft resource pack skeleton for bosses configured with
 * {@link ModelType#RESOURCE_PACK}.
 *
 * <h2>What it generates</h2>
 * <ol>
 *   <li>{@code pack.mcmeta} — required metadata so Minecraft accepts the folder as a pack.</li>
 *   <li>For each boss config that has {@code model.type: resource_pack}:
 *       <ul>
 *         <li>A texture folder:  {@code assets/minecraft/textures/entity/<boss-id>/}</li>
 *         <li>A placeholder model JSON with instructions explaining how to
 *             export from Blockbench.</li>
 *       </ul>
 *   </li>
 *   <li>A top-level {@code README.txt} that walks the server owner through the full
 *       workflow (model → texture → zip pack → hosted URL → server.properties).</li>
 * </ol>
 *
 * <h2>Directory structure produced</h2>
 * <pre>
 * resourcepack/
 * ├── pack.mcmeta
 * ├── README.txt
 * └── assets/
 *     └── minecraft/
 *         ├── textures/
 *         │   └── entity/
 *         │       └── <boss_id>/
 *         │           └── PUT_YOUR_TEXTURE_HERE.txt   ← placeholder
 *         └── models/
 *             └── entity/
 *                 └── <boss_id>.json              ← skeleton with instructions
 * </pre>
 *
 * <p>Existing files are <em>never overwritten</em> — delete them first if you
 * want to regenerate.</p>
 */
public final class ResourcePackGenerator
{
    // ─── Constants ────────────────────────────────────────────────────────────

    /** Minecraft resource pack format version for 26.1.x */
    private static final int PACK_FORMAT = 84;

    // ─── Fields ───────────────────────────────────────────────────────────────

    private final CalvalioAIBoss plugin;

    /** Root of the resource pack inside the plugin data folder. */
    private final Path packRoot;

    // ─── Constructor ──────────────────────────────────────────────────────────

    public ResourcePackGenerator(CalvalioAIBoss plugin)
    {
        this.plugin = plugin;
        this.packRoot = plugin.getDataFolder().toPath().resolve("resourcepack");
    }

    // ─── Public API ───────────────────────────────────────────────────────────

    /**
     * Generate (or seed) the resource pack skeleton for all RESOURCE_PACK bosses.
     *
     * @param definitions all loaded boss definitions
     */
    public void generate(Collection<BossDefinition> definitions)
    {
        try
        {
            ensureBaseFiles();

            for (BossDefinition def : definitions)
            {
                if (def.getModelConfig().getType() != ModelType.RESOURCE_PACK) continue;
                generateBossFiles(def);
            }

            plugin.getLogger().info("[ModelManager] Resource pack skeleton written to: "
                + packRoot.toAbsolutePath());
        }
        catch (IOException e)
        {
            plugin.getLogger().log(Level.WARNING, "[ModelManager] Failed to generate resource pack skeleton", e);
        }
    }

    // ─── Internal helpers ─────────────────────────────────────────────────────

    private void ensureBaseFiles() throws IOException
    {
        // pack root
        Files.createDirectories(packRoot);

        // pack.mcmeta
        Path mcmeta = packRoot.resolve("pack.mcmeta");
        if (Files.notExists(mcmeta))
        {
            String content = """
                    {
                      "pack": {
                        "min_format": %d,
                        "max_format": %d,
                        "description": "Calvalio AI Boss — Custom Boss Models"
                      }
                    }
                    """.formatted(PACK_FORMAT, PACK_FORMAT);
            writeFile(mcmeta, content);
            plugin.debug("[ResourcePackGenerator] Created pack.mcmeta");
        }

        // README.txt
        Path readme = packRoot.resolve("README.txt");
        if (Files.notExists(readme))
        {
            writeFile(readme, buildReadme());
            plugin.debug("[ResourcePackGenerator] Created README.txt");
        }
    }

    private void generateBossFiles(BossDefinition def) throws IOException
    {
        String bossId    = def.getId();
        String modelPath = def.getModelConfig().getEntityModel();

        // Derive the model filename from the configured path or fall back to boss id
        String modelName = (modelPath != null && !modelPath.isBlank())
                ? Paths.get(modelPath).getFileName().toString()
                : bossId;

        // ── texture directory ────────────────────────────────────────────────
        Path textureDir = packRoot
                .resolve("assets/minecraft/textures/entity")
                .resolve(bossId);
        Files.createDirectories(textureDir);

        Path texNote = textureDir.resolve("PUT_YOUR_TEXTURE_HERE.txt");
        if (Files.notExists(texNote))
        {
            writeFile(texNote, """
                    Drop your custom texture PNG file into this folder.
                    Name it whatever you reference in the model JSON below.
                    Example: %s.png
                    """.formatted(bossId));
        }

        // ── model directory + skeleton JSON ──────────────────────────────────
        Path modelDir = packRoot
                .resolve("assets/minecraft/models/entity");
        Files.createDirectories(modelDir);

        Path modelFile = modelDir.resolve(modelName + ".json");
        if (Files.notExists(modelFile))
        {
            writeFile(modelFile, buildSkeletonModelJson(bossId));
            plugin.debug("[ResourcePackGenerator] Created model skeleton: " + modelFile.getFileName());
        }
    }

    // ─── File content builders ─────────────────────────────────────────────────

    private static String buildSkeletonModelJson(String bossId)
    {
        // A Minecraft block/entity model skeleton with inline instructions.
        // JSON doesn't support native comments so we use a "__comment__" key,
        // plus the standard model fields.
        return """
                {
                  "__comment__": [
                    "Calvalio AI Boss — Custom Model Skeleton for '%s'",
                    "1. Open this file in BlockBench (File → Load Model).",
                    "2. Import or build your geometry.",
                    "3. Export as 'Java Block/Item Model' or 'Entity Model' and replace this file.",
                    "4. Place the matching texture PNG in assets/minecraft/textures/entity/%s/"
                  ],
                  "credit": "Generated by Calvalio AI Boss",
                  "texture_size": [64, 64],
                  "textures": {
                    "0": "minecraft:entity/%s/%s",
                    "particle": "minecraft:entity/%s/%s"
                  },
                  "elements": [],
                  "display": {
                    "thirdperson_righthand": {
                      "rotation": [75, 45, 0],
                      "translation": [0, 2.5, 0],
                      "scale": [0.375, 0.375, 0.375]
                    }
                  }
                }
                """.formatted(bossId, bossId, bossId, bossId, bossId, bossId);
    }

    private static String buildReadme()
    {
        return "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n  Calvalio AI Boss \u2014 Custom Resource Pack\n\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n\nThis folder was automatically generated by the CalvalioAIBoss plugin.\nIt contains the skeleton of a Minecraft resource pack for your custom boss models.\n\n\u2500\u2500\u2500 FOLDER STRUCTURE \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\nresourcepack/\n  pack.mcmeta          \u2190 required by Minecraft, do not edit\n  assets/\n    minecraft/\n      textures/\n        entity/\n          <boss_id>/   \u2190 put your .png texture files here\n      models/\n        entity/\n          <boss_id>.json  \u2190 edit this with your BlockBench model\n\n\u2500\u2500\u2500 STEP BY STEP \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n1. Design your boss model in BlockBench (https://blockbench.net).\n2. Export the model JSON and overwrite the skeleton .json file.\n3. Export the texture PNG and place it in the matching textures folder.\n4. ZIP the contents of this folder (pack.mcmeta must be at the root\n   of the .zip, NOT inside a subfolder).\n5. Host the .zip on a CDN (e.g. Dropbox, GitHub Releases, MCPacks).\n6. Set in server.properties:\n     resource-pack=https://your-cdn.com/path/to/pack.zip\n     resource-pack-sha1=<sha1 hash of the zip>\n7. Reload the server or restart.\n\n\u2500\u2500\u2500 NOTES \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\u2022 The pack format is set to 84 (Minecraft 26.1.x).\n\u2022 Files already edited by you will NOT be overwritten on plugin reload.\n\u2022 To force-regenerate skeleton files, delete them and do /calvalio reload.\n\n\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n";
    }

    private static void writeFile(Path path, String content) throws IOException
    {
        Files.writeString(path, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
    }
}
