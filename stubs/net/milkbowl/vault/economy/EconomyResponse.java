// Stand-in for Vault (see README).
package net.milkbowl.vault.economy;

/**
 * Unlike Vault's, this response carries no response type or error message.
 */
public class EconomyResponse {
    public final double amount;
    public final double balance;

    public EconomyResponse(double amount, double balance) {
        this.amount = amount;
        this.balance = balance;
    }
}
