package com.calvalio.aiboss.model;

import java.util.Locale;

/**
 * How a boss's model is provided, read from the boss file's model.type.
 */
public enum ModelType {
    NONE,
    CUSTOM_HEAD,
    RESOURCE_PACK;

    /**
     * Matching ignores case, so "custom_head" gives CUSTOM_HEAD. Null or unrecognised names fall
     * back to NONE.
     */
    public static ModelType fromString(String s) {
        if (s == null) return NONE;
        try {
            return ModelType.valueOf(s.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }
}
