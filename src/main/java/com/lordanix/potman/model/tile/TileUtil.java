/*
 * Converts between coordinates and tile indices on a grid of 32-unit tiles.
 */
package com.lordanix.potman.model.tile;

public class TileUtil {

    /**
     * Rounds to the nearest index, e.g. 48 gives 1.5, which rounds to 2.
     */
    public static int toTile(float coord){
        return Math.round(coord / 32);
    }

    public static float toCoord(int tile){
        return tile * 32;
    }

    /**
     * Snaps a coordinate onto its nearest tile's start, e.g. 40 becomes 32.
     */
    public static float adjustTile(float coord){
        return toCoord(toTile(coord));
    }

    public static int getTileOnCenter(float centerCoord){
        return (int) Math.round(Math.floor( (centerCoord + 16) / 32 ));

    }
}
