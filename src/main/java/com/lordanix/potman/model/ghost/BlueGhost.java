package com.lordanix.potman.model.ghost;

import com.lordanix.potman.model.Pacman;
import com.lordanix.potman.model.World;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileUtil;

/**
 * Leaves the lair second; chases the point two tiles ahead of Pacman pushed as far again past
 * it as the red ghost stands from it; scatters to the bottom right.
 */
public class BlueGhost extends Ghost {

    private final RedGhost redGhost;

    public BlueGhost(final World world, final RedGhost redGhost) {
        super(world, 368f, 448f, 3f, new Tile(TileUtil.toCoord(World.TILES_COLS - 1), TileUtil.toCoord(World.TILES_ROWS - 1)));
        this.redGhost = redGhost;
    }

    @Override
    protected Tile getChaseTarget() {
        final Pacman pacman = getWorld().getPacman();
        final Tile ahead = pacman.getNextTile(pacman.getDirection(), 2);
        final Tile red = redGhost.getCurrentTile();
        return new Tile(2 * ahead.getX() - red.getX(), 2 * ahead.getY() - red.getY());
    }
}
