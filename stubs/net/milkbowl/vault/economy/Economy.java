// Stand-in for Vault (see README): the economy service a Vault provider registers.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
    double getBalance(OfflinePlayer player);
}
