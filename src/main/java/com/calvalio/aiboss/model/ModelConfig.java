package com.calvalio.aiboss.model;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Immutable model configuration parsed from a boss configuration section.
 */
public final class ModelConfig {

    /** Disabled / no model configuration. */
    public static final ModelConfig NONE = new ModelConfig(
            ModelType.NONE, null, null, 1.0, false, "WHITE", 0);

    /**
     * All fields are final. Instances come only from fromSection or NONE.
     */
    private final ModelType type;
    private final String texture;
    private final String entityModel;
    private final double scale;
    private final boolean glow;
    private final String glowColor;

    /** Model data value read from "cmd". 0 = not set. */
    private final int cmd;

    private ModelConfig(final ModelType type, final String texture, final String entityModel,
                        final double scale, final boolean glow, final String glowColor,
                        final int cmd) {
        this.type = type;
        this.texture = texture;
        this.entityModel = entityModel;
        this.scale = scale;
        this.glow = glow;
        this.glowColor = glowColor;
        this.cmd = cmd;
    }

    /**
     * Parses a ModelConfig from a model configuration section.
     *
     * @param section The model ConfigurationSection, or null for defaults
     * @return The parsed ModelConfig
     */
    public static ModelConfig fromSection(final ConfigurationSection section) {
        // A missing section yields the shared NONE: no model type, scale 1.0 and no glow, which
        // applyModel skips entirely.
        if (section == null) return NONE;

        ModelType type = ModelType.fromString(section.getString("type", "none"));
        String texture = section.getString("texture", null);
        String entityModel = section.getString("entity-model", null);
        double scale = section.getDouble("scale", 1.0);
        boolean glow = section.getBoolean("glow", false);
        // Upper-cased here. ModelManager matches glow color names in upper case and maps unknown
        // names to white.
        String glowColor = section.getString("glow-color", "WHITE").toUpperCase();
        int cmd = section.getInt("cmd", 0);

        return new ModelConfig(type, texture, entityModel, scale, glow, glowColor, cmd);
    }

    public ModelType getType() { return type; }
    public String getTexture() { return texture; }
    public String getEntityModel() { return entityModel; }
    public double getScale() { return scale; }
    public boolean isGlow() { return glow; }
    public String getGlowColor() { return glowColor; }
    public int getCmd() { return cmd; }

    /** Returns true if a model type other than NONE is configured. */
    public boolean isEnabled() {
        return type != ModelType.NONE;
    }

    /**
     * Texture, entity model and cmd are left out of the output.
     */
    @Override
    public String toString() {
        return "ModelConfig{type=" + type + ", scale=" + scale
                + ", glow=" + glow + ", glowColor=" + glowColor + "}";
    }
}
