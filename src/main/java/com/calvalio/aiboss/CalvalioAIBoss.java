/*
 * Starts and stops the boss plugin, and gives the rest of the code one shared entry point through
 * a static instance and getters. Enabling runs in two stages. First, the config, storage,
 * cooldowns and ability registry are built at once. Then a task scheduled 20 ticks later builds
 * the remaining managers, loads bosses and arenas, generates resource pack content and starts
 * auto-spawning and hooks. Only after that does it register the command, the listeners and two
 * repeating tick tasks. Until that task finishes, getters for the later managers return null, and
 * disabling tears down whichever managers exist and cancels every task this plugin scheduled.
 */
package com.calvalio.aiboss;

import com.calvalio.aiboss.ability.AbilityRegistry;
import com.calvalio.aiboss.arena.ArenaManager;
import com.calvalio.aiboss.arena.ArenaSetupManager;
import com.calvalio.aiboss.bossbar.BossBarManager;
import com.calvalio.aiboss.commands.CalvalioCommand;
import com.calvalio.aiboss.config.ConfigManager;
import com.calvalio.aiboss.editor.BossEditorManager;
import com.calvalio.aiboss.editor.EntityTypeSelectorGUI;
import com.calvalio.aiboss.hooks.HookManager;
import com.calvalio.aiboss.listeners.ArenaListener;
import com.calvalio.aiboss.listeners.BossEditorListener;
import com.calvalio.aiboss.listeners.BossListener;
import com.calvalio.aiboss.listeners.CombatListener;
import com.calvalio.aiboss.listeners.PlayerListener;
import com.calvalio.aiboss.listeners.SetupWandListener;
import com.calvalio.aiboss.loot.LootManager;
import com.calvalio.aiboss.manager.AutoSpawnManager;
import com.calvalio.aiboss.manager.BossManager;
import com.calvalio.aiboss.manager.CooldownManager;
import com.calvalio.aiboss.model.ModelManager;
import com.calvalio.aiboss.model.ResourcePackGenerator;
import com.calvalio.aiboss.storage.YamlStorage;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for Calvalio AI Boss.
 * Handles initialisation, shutdown, and central registries.
 */
public final class CalvalioAIBoss extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared in onDisable, so getInstance returns null before
     * enable and after disable.
     */
    private static CalvalioAIBoss instance;

    // Managers (initialised in onEnable)
    private ConfigManager       configManager;
    private CooldownManager     cooldownManager;
    private AbilityRegistry     abilityRegistry;
    /**
     * This field and the managers below it, except yamlStorage, are assigned only inside the
     * deferred task in onEnable and stay null until it runs; the null checks in onDisable and the
     * tick tasks depend on that.
     */
    private BossManager         bossManager;
    private BossBarManager      bossBarManager;
    private ArenaManager        arenaManager;
    private EntityTypeSelectorGUI      entityTypeSelectorGUI;
    private ArenaSetupManager           arenaSetupManager;
    private BossEditorManager           bossEditorManager;
    private LootManager                 lootManager;
    private HookManager                 hookManager;
    private YamlStorage                 yamlStorage;
    private AutoSpawnManager            autoSpawnManager;
    private ModelManager                modelManager;
    private ResourcePackGenerator       resourcePackGenerator;

    /**
     * Seeded from the loaded main config in onEnable; setDebugMode changes only this field at
     * runtime and writes nothing back to the config.
     */
    private boolean debugMode = false;

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        instance = this;
        // Captured before the deferral, so the elapsed time logged later includes the 20-tick
        // wait: at 20 ticks per second that is about 1000 ms plus the actual load time.
        long startTime = System.currentTimeMillis();

        getLogger().info("=========================================================");
        getLogger().info("                                                         ");
        getLogger().info("              Calvalio AI Boss Framework                   ");
        getLogger().info("              Version: " + getDescription().getVersion() + "                 ");
        getLogger().info("=========================================================");
        getLogger().info(" (c) Copyright 2026 sampleauthor. All rights reserved.  ");
        getLogger().info(" WARNING: Do not change anything or resell this plugin!  ");
        getLogger().info("=========================================================");

        // A failure in this first stage disables the plugin at once, and because scheduling comes
        // after these steps, the deferred task is then never queued.
        try {
            // ── Phase 1: lightweight managers ─────────────────────────────────
            configManager   = new ConfigManager(this);
            configManager.loadAll();
            debugMode       = configManager.getMainConfig().isDebug();

            yamlStorage     = new YamlStorage(this);
            cooldownManager = new CooldownManager();
            abilityRegistry = new AbilityRegistry();
            // Built-in abilities are registered here so the registry is already filled before any
            // deferred manager is constructed.
            abilityRegistry.registerDefaults();

            // ── Phase 2: deferred managers ─────────────────────────────────────
            Bukkit.getScheduler().runTaskLater(this, () -> {
                // Runs on the server thread one second after enable; it needs its own catch
                // because the outer try has long returned by the time this executes.
                try {
                    bossBarManager        = new BossBarManager(this);
                    lootManager           = new LootManager(this);
                    modelManager          = new ModelManager(this);
                    resourcePackGenerator = new ResourcePackGenerator(this);
                    bossManager           = new BossManager(this);
                    // Definitions must be loaded before generate, which receives them; arenas,
                    // editors, auto-spawn and hooks are set up only if this succeeds.
                    bossManager.loadBosses();

                    // Generate resource pack content for the loaded boss definitions
                    resourcePackGenerator.generate(bossManager.getDefinitions());

                    arenaManager          = new ArenaManager(this);
                    arenaManager.loadArenas();
                    arenaSetupManager     = new ArenaSetupManager(this);
                    bossEditorManager     = new BossEditorManager(this);
                    entityTypeSelectorGUI = new EntityTypeSelectorGUI(this);

                    autoSpawnManager      = new AutoSpawnManager(this);
                    autoSpawnManager.start();

                    hookManager           = new HookManager(this);
                    hookManager.init();

                    // ── Phase 3: register listeners + commands once ready ──────
                    registerCommands();
                    registerListeners();
                    startTickTasks();

                    long elapsed = System.currentTimeMillis() - startTime;
                    getLogger().info("Calvalio AI Boss enabled successfully in " + elapsed + "ms!");
                    getLogger().info("Loaded " + bossManager.getDefinitionCount() + " boss definition(s).");
                    getLogger().info("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

                } catch (Exception e) {
                    // Disabling here triggers onDisable, whose null checks cope with whichever
                    // managers were built before the failure.
                    getLogger().log(Level.SEVERE, "Failed to initialise Calvalio AI Boss (deferred phase)!", e);
                    Bukkit.getPluginManager().disablePlugin(this);
                }
            }, 20L); // 20 ticks = 1 second

        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Failed to enable Calvalio AI Boss!", e);
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabling Calvalio AI Boss...");

        // Each teardown is guarded because a failure in either enable stage, or a disable within
        // the first second, can leave these managers null.
        if (bossManager   != null) bossManager.despawnAll();
        if (bossBarManager != null) bossBarManager.removeAll();
        if (arenaManager  != null) arenaManager.resetAll();
        if (autoSpawnManager != null) autoSpawnManager.stop();

        // Cancels the AI and boss bar timers and, if disable comes within 20 ticks of enable, the
        // still-pending deferred startup task.
        Bukkit.getScheduler().cancelTasks(this);

        instance = null;
        getLogger().info("Calvalio AI Boss disabled.");
    }

    // ─── Registration ─────────────────────────────────────────────────────────

    private void registerCommands() {
        // getCommand returns null when "calvalio" is not declared in the plugin description.
        // Registration is then skipped without any message.
        PluginCommand command = getCommand("calvalio");
        if (command != null) {
            // One instance serves as both executor and tab completer for the command.
            CalvalioCommand calvalioCommand = new CalvalioCommand(this);
            command.setExecutor(calvalioCommand);
            command.setTabCompleter(calvalioCommand);
        }
    }

    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();
        // Called once, from the deferred stage, so each listener is registered a single time per
        // enable.
        pm.registerEvents(new BossListener(this),        this);
        pm.registerEvents(new CombatListener(this),      this);
        pm.registerEvents(new ArenaListener(this),       this);
        pm.registerEvents(new PlayerListener(this),      this);
        pm.registerEvents(new SetupWandListener(this),   this);
        pm.registerEvents(new BossEditorListener(this),  this);
    }

    private void startTickTasks() {
        // Both rates are in ticks and are used as both the initial delay and the period; for
        // example, an AI rate of 5 calls tickAll every 5 ticks, four times a second at 20 ticks
        // per second.
        int aiRate      = configManager.getMainConfig().getAiTickRate();
        int barRate     = configManager.getMainConfig().getBossbarUpdateRate();

        // AI tick
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (bossManager != null) {
                bossManager.tickAll();
            }
        }, aiRate, aiRate);

        // BossBar update
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (bossBarManager != null) {
                bossBarManager.updateAll();
            }
        }, barRate, barRate);
    }

    // ─── Getters ──────────────────────────────────────────────────────────────

    public static CalvalioAIBoss getInstance()        { return instance; }
    public ConfigManager       getConfigManager()   { return configManager; }
    public CooldownManager     getCooldownManager() { return cooldownManager; }
    public AbilityRegistry     getAbilityRegistry() { return abilityRegistry; }
    /**
     * Getters return the field as it stands, which is null for any deferred manager during the
     * first 20 ticks after enable or after a failed startup.
     */
    public BossManager         getBossManager()     { return bossManager; }
    public BossBarManager      getBossBarManager()  { return bossBarManager; }
    public ArenaManager        getArenaManager()    { return arenaManager; }
    public EntityTypeSelectorGUI      getEntityTypeSelectorGUI() { return entityTypeSelectorGUI; }
    public ArenaSetupManager          getArenaSetupManager()     { return arenaSetupManager; }
    public BossEditorManager          getBossEditorManager()     { return bossEditorManager; }
    public LootManager                 getLootManager()           { return lootManager; }
    public HookManager                 getHookManager()           { return hookManager; }
    /**
     * Returns the same YamlStorage object as getYamlStorage.
     */
    public YamlStorage                 getStorage()               { return yamlStorage; }
    public AutoSpawnManager            getAutoSpawnManager()      { return autoSpawnManager; }
    public YamlStorage                 getYamlStorage()           { return yamlStorage; }
    public ModelManager                getModelManager()          { return modelManager; }
    public ResourcePackGenerator        getResourcePackGenerator() { return resourcePackGenerator; }

    public boolean isDebugMode()                    { return debugMode; }
    public void setDebugMode(boolean debug)         { this.debugMode = debug; }

    /**
     * Messages are dropped unless debug mode is on; callers still build the string either way.
     */
    public void debug(String message) {
        if (debugMode) {
            getLogger().info("[DEBUG] " + message);
        }
    }
}
