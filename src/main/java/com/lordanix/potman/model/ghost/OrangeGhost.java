package com.lordanix.potman.model.ghost;

import com.lordanix.potman.model.World;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileUtil;

/**
 * Leaves the lair last; chases Pacman's tile while more than eight tiles away, else keeps to
 * its corner at the bottom left.
 */
public class OrangeGhost extends Ghost {

    private static final Tile CORNER = new Tile(0f, TileUtil.toCoord(World.TILES_ROWS - 1));

    public OrangeGhost(final World world) {
        super(world, 496f, 448f, 5f, CORNER);
    }

    @Override
    protected Tile getChaseTarget() {
        final Tile pacmanTile = getWorld().getPacman().getCurrentTile();
        return distance(getCurrentTile(), pacmanTile) > TileUtil.toCoord(8) ? pacmanTile : CORNER;
    }
}
