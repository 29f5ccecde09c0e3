/*
 * Detects the optional Vault and PlaceholderAPI plugins when init runs and keeps a hook for each
 * one that is usable. The accessors only reflect that detection, so they report nothing enabled
 * until init has been called.
 */
package com.calvalio.aiboss.hooks;

import com.calvalio.aiboss.CalvalioAIBoss;

import org.bukkit.Bukkit;

/**
 * Manages soft-dependency hooks (Vault, PlaceholderAPI).
 */
public final class HookManager {

    private final CalvalioAIBoss plugin;
    private VaultHook vaultHook;
    private PlaceholderAPIHook papiHook;

    public HookManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    public void init() {
        // Vault
        if (Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            vaultHook = new VaultHook();
            if (vaultHook.init()) {
                plugin.getLogger().info("Hooked into Vault for economy rewards.");
            } else {
                // A Vault install without an economy provider counts as absent, so isVaultEnabled
                // returns false and getVaultHook returns null.
                vaultHook = null;
                plugin.getLogger().warning("Vault found but no economy provider registered!");
            }
        }

        // PlaceholderAPI
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            papiHook = new PlaceholderAPIHook(plugin);
            papiHook.register();
            plugin.getLogger().info("Hooked into PlaceholderAPI.");
        }
    }

    public boolean isVaultEnabled() { return vaultHook != null; }
    public VaultHook getVaultHook() { return vaultHook; }
    public boolean isPapiEnabled() { return papiHook != null; }
}
