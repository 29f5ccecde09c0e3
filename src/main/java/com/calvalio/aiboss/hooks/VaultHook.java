package com.calvalio.aiboss.hooks;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Pays money rewards through the economy plugin registered with Vault.
 */
public final class VaultHook {

    /** Null until init finds a provider. */
    private Economy economy;

    /**
     * Looks up the registered economy provider. Returns false when none is registered, and
     * HookManager then drops this hook, so deposit is never called without one.
     */
    public boolean init() {
        RegisteredServiceProvider<Economy> registration =
                Bukkit.getServicesManager().getRegistration(Economy.class);
        if (registration == null) return false;
        economy = registration.getProvider();
        return economy != null;
    }

    public void deposit(Player player, double amount) {
        // Player is an OfflinePlayer, as the economy API expects.
        economy.depositPlayer(player, amount);
    }
}
