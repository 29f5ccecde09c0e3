package com.calvalio.aiboss.ability;

/**
 * Base abstract class for all boss abilities.
 * Implement this to create new special abilities.
 */
public abstract class Ability {

    /**
     * Both fields are null until init runs. AbilityRegistry.create calls init right after
     * construction.
     */
    protected String id;
    protected AbilityConfig config;

    /** Called when the ability instance is created. */
    public void init(String id, AbilityConfig config) {
        // Stores the id as the caller passed it, not the lowercased registry key.
        this.id     = id;
        this.config = config;
    }

    /**
     * Check whether this ability can be used by the given boss right now.
     */
    public abstract boolean canUse(AbilityContext ctx);

    /**
     * Execute the ability.
     */
    public abstract void execute(AbilityContext ctx);

    /**
     * Called if the ability is interrupted mid-execution.
     */
    public void onInterrupt(AbilityContext ctx) {
        // Default: do nothing
    }

    public String getId()          { return id; }
    public AbilityConfig getConfig() { return config; }
}
