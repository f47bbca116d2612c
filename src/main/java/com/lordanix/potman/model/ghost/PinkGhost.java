package com.lordanix.potman.model.ghost;

import com.lordanix.potman.model.Pacman;
import com.lordanix.potman.model.World;
import com.lordanix.potman.model.tile.Tile;

/**
 * Leaves the lair first; chases four tiles ahead of Pacman; scatters to the top left.
 */
public class PinkGhost extends Ghost {

    public PinkGhost(final World world) {
        super(world, 432f, 448f, 1f, new Tile(0f, 0f));
    }

    @Override
    protected Tile getChaseTarget() {
        final Pacman pacman = getWorld().getPacman();
        return pacman.getNextTile(pacman.getDirection(), 4);
    }
}
