// Stand-in for the Paper server API (see README): every chunk of the stand-in world is always loaded.
package org.bukkit;

public class Chunk {
    public boolean isLoaded() { return true; }
    public boolean load() { return true; }
}
