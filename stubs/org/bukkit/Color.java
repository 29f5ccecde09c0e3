// Stand-in for the Paper server API (see README): an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color RED = new Color(0xFF0000);
    public static final Color GREEN = new Color(0x008000);

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }


    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
}
