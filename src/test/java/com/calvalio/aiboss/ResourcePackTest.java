/*
 * Checks the resource-pack skeleton written at start for bosses whose model type is resource_pack.
 * Files already on disk are kept, each such boss gets a texture note, and a README names the
 * plug-in and the reload command. A skeleton file deleted later is written again by /calvalio
 * reload.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ResourcePackTest extends HostTestBase {

    // Job 17: the skeleton for a resource_pack boss, files already there left alone, and the README.
    @Test
    void skeletonKeepsExistingFiles() throws Exception {
        bossFile("golem", "entity-type: IRON_GOLEM\nmodel:\n  type: resource_pack\n  entity-model: models/stone_giant\n");
        Path pack = dataFolder().resolve("resourcepack");
        // The entity-model path "models/stone_giant" maps to the file
        // models/entity/stone_giant.json under assets/minecraft.
        Path model = pack.resolve("assets/minecraft/models/entity/stone_giant.json");
        Files.createDirectories(model.getParent());
        Files.writeString(model, "mine");
        Files.writeString(pack.resolve("pack.mcmeta"), "{}");
        start();
        assertEquals("mine", Files.readString(model));
        assertEquals("{}", Files.readString(pack.resolve("pack.mcmeta")));
        assertTrue(Files.readString(pack.resolve("assets/minecraft/textures/entity/golem/PUT_YOUR_TEXTURE_HERE.txt")).contains("golem.png"));
        // No texture folder is written for example_boss.
        assertFalse(Files.exists(pack.resolve("assets/minecraft/textures/entity/example_boss")));
        String readme = Files.readString(pack.resolve("README.txt"));
        assertTrue(readme.contains(plugin.getName()));
        assertTrue(readme.contains("/calvalio reload"));
    }

    // Job 17: the README's word: a deleted skeleton is made again by /calvalio reload.
    @Test
    void reloadRegeneratesDeletedSkeleton() throws Exception {
        bossFile("golem", "model:\n  type: resource_pack\n");
        start();
        // Without entity-model, the model file is named after the boss id and points at the
        // texture entity/golem/golem.
        Path model = dataFolder().resolve("resourcepack/assets/minecraft/models/entity/golem.json");
        assertTrue(Files.readString(model).contains("entity/golem/golem"));
        Files.delete(model);
        host.command(host.server().getConsoleSender(), "calvalio reload");
        assertTrue(Files.exists(model));
    }
}
