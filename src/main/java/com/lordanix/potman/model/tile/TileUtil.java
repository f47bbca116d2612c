/*
 * Converts float world coordinates to integer tile indices and back by scaling with
 * World.TILE_SIZE, and snaps coordinates onto the tile grid.
 */
package com.lordanix.potman.model.tile;

import com.lordanix.potman.model.World;

public class TileUtil {

    public static int toTile(float coord){
        // Math.round rounds halves upward, so a coordinate 2.5 tiles along gives tile 3, and -2.5
        // tiles gives -2.
        return Math.round(coord / World.TILE_SIZE);
    }

    public static float toCoord(int tile){
        return tile * World.TILE_SIZE;
    }

    public static float adjustTile(float coord){
        return toCoord(toTile(coord));
    }

    public static int getTileOnCenter(float centerCoord){
        // Unlike toTile, this shifts by World.MID_TILE and floors instead of rounding; Math.round
        // only turns the floored double into a long before the int cast.
        return (int) Math.round(Math.floor( (centerCoord + World.MID_TILE) / World.TILE_SIZE ));

    }
}
