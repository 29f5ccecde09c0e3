/*
 * Checks how boss, phase, ability, loot, model, message and main config sections are read, mostly
 * by building a BossDefinition from YAML text without starting the plugin. parse gives every boss
 * the id brute, which becomes the display name when none is set. The cases cover defaults for a
 * bare file, fallbacks for unknown or mistyped values, the sorting of phases, and the rule that
 * MainConfig's built-in defaults equal the bundled config.yml.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.ability.AbilityConfig;
import com.calvalio.aiboss.ai.targeting.TargetMode;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.config.BossConfig;
import com.calvalio.aiboss.config.MainConfig;
import com.calvalio.aiboss.config.MessageConfig;
import com.calvalio.aiboss.loot.LootReward;
import com.calvalio.aiboss.model.ModelConfig;
import com.calvalio.aiboss.model.ModelType;
import com.calvalio.aiboss.phase.PhaseDefinition;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ConfigParsingTest extends HostTestBase {
    /**
     * loadFromString throws on YAML it cannot parse, which fails the calling test.
     */
    static YamlConfiguration yaml(String text) throws Exception {
        YamlConfiguration c = new YamlConfiguration();
        c.loadFromString(text);
        return c;
    }

    static BossDefinition parse(String text) throws Exception {
        // Wraps the parsed YAML as boss id brute with file name brute.yml, so definitions are
        // built without a running plugin.
        return BossDefinition.fromConfig(new BossConfig("brute", yaml(text), new File("brute.yml")));
    }

    // Guards the defaults of a bare boss file and the entity type fallback.
    @Test
    void defaultsAndEntityType() throws Exception {
        BossDefinition d = parse("");
        assertEquals("brute", d.getDisplayName());
        assertEquals(EntityType.ZOMBIE, d.getEntityType());
        assertEquals(List.of(100.0, 10.0, 0.25, 0.0), List.of(d.getMaxHealth(), d.getDamage(), d.getSpeed(), d.getDodgeChance()));
        assertEquals(List.of(30, 60, 15, 300), List.of(d.getAggroRange(), d.getLeashDistance(), d.getRageThreshold(), d.getAutoSpawnDelay()));
        assertEquals(TargetMode.NEAREST, d.getTargetMode());
        assertEquals(List.of("RED", "SEGMENTED_10", "PER_PLAYER"), List.of(d.getBossBarColor(), d.getBossBarStyle(), d.getLootMode()));
        assertEquals("Default", d.getPhases().get(0).getName());
        assertEquals(1, d.getPhases().size());
        assertTrue(d.getAbilities().isEmpty() && d.getLootEntries().isEmpty());
        assertFalse(d.isArenaEnabled() || d.isAutoSpawnEnabled());
        assertSame(ModelConfig.NONE, d.getModelConfig());
        // An unknown entity type falls back to ZOMBIE, and known names match regardless of case,
        // as skeleton shows.
        assertEquals(EntityType.ZOMBIE, parse("entity-type: DRAGONFLY").getEntityType());
        assertEquals(EntityType.SKELETON, parse("entity-type: skeleton").getEntityType());
    }

    // Guards phases sorted by threshold, the phase picked for a health share, and a non-list phases key.
    @Test
    void phasesSortedByThreshold() throws Exception {
        BossDefinition d = parse("phases:\n  - {threshold: 30, name: Last}\n  - {threshold: 100}\n  - {threshold: 60, name: Mid}\n");
        // Phases are sorted by threshold, highest first: 100, 60, 30; the unnamed one takes "Phase
        // 2" from its file position, index 1.
        assertEquals(List.of("Phase 2", "Mid", "Last"), d.getPhases().stream().map(PhaseDefinition::getName).toList());
        assertEquals(List.of(1, 2, 0), d.getPhases().stream().map(PhaseDefinition::getIndex).toList());
        // A health share picks the phase with the smallest threshold above it: 45 gives Mid (60),
        // 20 gives Last (30), and 110, above every threshold, gives the top phase.
        assertEquals("Mid", d.getPhaseForHealth(45).getName());
        assertEquals("Last", d.getPhaseForHealth(20).getName());
        assertEquals("Phase 2", d.getPhaseForHealth(110).getName());
        // A phases key holding a map instead of a list is ignored, leaving the single Default
        // phase.
        assertEquals("Default", parse("phases:\n  a: {threshold: 50}\n").getPhases().get(0).getName());
    }

    // Guards ability sections with AbilityConfig fallbacks, and loot entries.
    @Test
    void abilityAndLootSections() throws Exception {
        BossDefinition d = parse("abilities:\n  dash:\n    cooldown: 8\n    sound: BOOM\n    interruptible: false\n"
                + "    particles: {type: CLOUD, count: 3}\n  slam: {particles: FLAME}\n  bogus: 5\n"
                + "loot:\n  mode: SINGLE\n  entries:\n    - {type: MONEY, amount: 5}\n    - {chance: 0.5}\n");
        // bogus holds a number, not a section, so it is skipped.
        assertEquals(Set.of("dash", "slam"), d.getAbilities().keySet());
        AbilityConfig dash = d.getAbilities().get("dash");
        // The missing damage falls back to 10 while the given cooldown of 8 is kept.
        assertEquals(List.of(8.0, 10.0), List.of(dash.getCooldown(), dash.getDamage()));
        assertEquals(List.of("CLOUD", 3, "BOOM", false), List.of(dash.getParticleType(), dash.getParticleCount(), dash.getSound(), dash.isInterruptible()));
        AbilityConfig slam = d.getAbilities().get("slam");
        // An empty section gets cooldown 5, damage 10, range 15, and cast time and duration 0;
        // particles given as a plain string leave the type null, with count 10.
        assertEquals(List.of(5.0, 10.0, 15.0, 0.0, 0.0), List.of(slam.getCooldown(), slam.getDamage(), slam.getRange(), slam.getCastTime(), slam.getDuration()));
        assertNull(slam.getParticleType());
        assertNull(slam.getSound());
        assertEquals(10, slam.getParticleCount());
        assertTrue(slam.isInterruptible());
        assertEquals("SINGLE", d.getLootMode());
        assertEquals(LootReward.Type.MONEY, d.getLootEntries().get(0).getReward().getType());
        assertEquals(5.0, d.getLootEntries().get(0).getReward().getMoneyAmount());
        // An entry holding only a chance still loads and keeps that chance.
        assertEquals(0.5, d.getLootEntries().get(1).getChance());
    }

    // Guards PhaseDefinition.fromMap fallbacks for missing and mistyped values.
    @Test
    void phaseFromMap() {
        // Index 2 yields the name Phase 3; the string "75" is not read as a number, so the
        // threshold becomes 100; the number 5 in abilities becomes "5"; a string dialogue gives an
        // empty list.
        PhaseDefinition p = PhaseDefinition.fromMap(Map.of("threshold", "75", "abilities", List.of("dash", 5), "particles", "FLAME", "dialogue", "hi"), 2);
        assertEquals(100, p.getThreshold());
        assertEquals("Phase 3", p.getName());
        assertEquals(List.of("dash", "5"), p.getAbilities());
        assertEquals(List.of(1.0, 1.0, 0.0), List.of(p.getDamageMultiplier(), p.getSpeedMultiplier(), p.getRegenRate()));
        assertNull(p.getParticleType());
        assertNull(p.getSound());
        assertTrue(p.getDialogue().isEmpty());
        // A decimal threshold is cut down, 75.9 to 75, and a particles map without a count gets
        // 10.
        PhaseDefinition q = PhaseDefinition.fromMap(Map.of("threshold", 75.9, "particles", Map.of("type", "FLAME")), 0);
        assertEquals(75, q.getThreshold());
        assertEquals("FLAME", q.getParticleType());
        assertEquals(10, q.getParticleCount());
    }

    // Guards ModelType names and the model section.
    @Test
    void modelParsing() throws Exception {
        assertEquals(ModelType.CUSTOM_HEAD, ModelType.fromString("custom_head"));
        assertEquals(ModelType.NONE, ModelType.fromString(null));
        assertEquals(ModelType.NONE, ModelType.fromString("hologram"));
        // The type name matches regardless of case; scale defaults to 1.0 and glow-color is
        // upper-cased.
        ModelConfig m = parse("model:\n  type: resource_pack\n  glow: true\n  glow-color: aqua\n  cmd: 7\n").getModelConfig();
        assertEquals(ModelType.RESOURCE_PACK, m.getType());
        assertTrue(m.isEnabled() && m.isGlow());
        assertEquals("AQUA", m.getGlowColor());
        assertEquals(1.0, m.getScale());
        assertEquals(7, m.getCmd());
        // Without a type the model is disabled even with glow set, and glow-color defaults to
        // WHITE.
        ModelConfig g = parse("model:\n  glow: true\n").getModelConfig();
        assertFalse(g.isEnabled());
        assertEquals("WHITE", g.getGlowColor());
    }

    // Guards a key missing from messages.yml: the player sees which one.
    @Test
    void missingMessageNamed() throws Exception {
        // A missing key returns a red marker naming the key; the player later sees it without the
        // tags.
        assertEquals("<red>Missing message: a.b</red>", new MessageConfig(yaml("a: x")).getRaw("a.b"));
        Files.createDirectories(dataFolder());
        // Writes, before start, a messages.yml that lacks command.unknown, so an unknown
        // sub-command shows the marker.
        Files.writeString(dataFolder().resolve("messages.yml"), "general:\n  no-permission: nope\n");
        start();
        Player bob = join("Bob", true, 0.5, 0.5);
        host.command(bob, "calvalio frobnicate");
        assertEquals("Calvalio » Missing message: command.unknown", last(bob));
    }

    // Guards MainConfig's built-in defaults against the bundled config.yml.
    @Test
    void mainConfigDefaultsMatchConfigYml() throws Exception {
        // Loads the config.yml found on the test classpath.
        MainConfig bundled = new MainConfig(yaml(new String(getClass().getResourceAsStream("/config.yml").readAllBytes())));
        MainConfig empty = new MainConfig(new YamlConfiguration());
        // Every public no-argument method must return equal values from the bundled file and from
        // an empty configuration; the method name labels any failure.
        for (Method m : MainConfig.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 0) {
                assertEquals(m.invoke(bundled), m.invoke(empty), m.getName());
            }
        }
    }
}
