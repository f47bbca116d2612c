/*
 * Defines the kinds of level tile and parses a single map character into one.
 */
package com.lordanix.potman.model.tile;

/**
 * Types of tiles for the game level
 */
public enum TileType {
    WALL,
    EMPTY,
    PELLET,
    POWER,
    LAIR,
    DOOR,
    FRUIT,
    TUNNEL;

    /**
     * Matches the whole string exactly, so anything unlisted, including multi-character text,
     * yields null; FRUIT has no symbol here and is never returned.
     */
    public static TileType fromString(String tileType) {
        return tileType.equals(" ") ? EMPTY :
                tileType.equals("-") ? WALL  :
                tileType.equals("*") ? PELLET :
                tileType.equals("O") ? POWER :
                tileType.equals("/") ? DOOR :
                tileType.equals("#") ? LAIR :
                tileType.equals("=") ? TUNNEL: null;

    }
}
