package com.lordanix.potman.model.ghost;

import com.lordanix.potman.model.World;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileUtil;

/**
 * Starts above the lair door; chases Pacman's own tile; scatters to the top right.
 */
public class RedGhost extends Ghost {

    public RedGhost(final World world) {
        super(world, 432f, 352f, 0f, new Tile(TileUtil.toCoord(World.TILES_COLS - 1), 0f));
    }

    @Override
    protected Tile getChaseTarget() {
        return getWorld().getPacman().getCurrentTile();
    }
}
