/*
 * Checks each of the five mazes reached through new World and newLevel: two tunnel openings on row
 * 14, every pellet and power pellet reachable from Pacman's start, more than 170 pellets and
 * exactly 4 power pellets. A second test checks that the level definition follows the level and
 * that reset returns to level 1, maze 1 and zero points.
 */
package com.lordanix.potman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {

    @Test
    public void eachMazeLoadsWithReachablePelletsAndTwoTunnelOpenings() {
        final World world = new World();
        for (int maze = 1; maze <= 5; maze++) {
            assertEquals(maze, (int) world.getCurrentMaze());
            assertEquals(2, world.getTunnelOpenings().size());
            assertTrue(world.isTunnel(0, 14) && world.isTunnel(World.TILES_COLS - 1, 14));

            // Pacman's reach from his start: walls and the door stop him, the tunnel wraps
            final Set<Integer> reached = new HashSet<>();
            final ArrayDeque<int[]> queue = new ArrayDeque<>();
            // Flood fill from Pacman's start tile (13, 23).
            queue.add(new int[]{13, 23});
            while (!queue.isEmpty()) {
                final int[] tile = queue.poll();
                // Wraps the column as the tunnel does; for example, -1 becomes TILES_COLS - 1.
                final int x = (tile[0] + World.TILES_COLS) % World.TILES_COLS;
                // The key is row times column count plus column; add returns false for a tile
                // already reached, which stops the fill from revisiting it.
                if (!world.isWall(x, tile[1]) && !world.isDoor(x, tile[1]) && reached.add(tile[1] * World.TILES_COLS + x)) {
                    queue.add(new int[]{x + 1, tile[1]});
                    queue.add(new int[]{x - 1, tile[1]});
                    queue.add(new int[]{x, tile[1] + 1});
                    queue.add(new int[]{x, tile[1] - 1});
                }
            }
            int pellets = 0;
            int powers = 0;
            for (Tile[] row : world.getTiles()) {
                for (Tile tile : row) {
                    final boolean pellet = tile.getTileType() == TileType.PELLET;
                    if (pellet || tile.getTileType() == TileType.POWER) {
                        pellets += pellet ? 1 : 0;
                        powers += pellet ? 0 : 1;
                        // Tile positions are in map units, 32 to a tile, so dividing gives the
                        // grid key the fill used.
                        assertTrue(reached.contains((int) (tile.getY() / 32 * World.TILES_COLS + tile.getX() / 32)));
                    }
                }
            }
            assertTrue("maze " + maze + " has " + pellets, pellets > 170);
            assertEquals(4, powers);
            world.newLevel();
        }
    }

    @Test
    public void levelDefinitionFollowsTheLevelAndResetGoesBackToTheFirst() {
        final World world = new World();
        // The upToLevel in force for levels 1 to 6: level 1 alone, levels 2 to 4 share one
        // definition, and levels 5 and 6 share another.
        final int[] upToLevels = {1, 4, 4, 4, 20, 20};
        for (int level = 1; level <= 6; level++) {
            assertEquals(upToLevels[level - 1], world.getCurrentLevelDef().getUpToLevel());
            world.newLevel();
        }
        // Six newLevel calls reach level 7, which uses maze 2, so the five mazes cycle.
        assertEquals(2, (int) world.getCurrentMaze());

        world.reset();
        assertEquals(1, world.getCurrentLevelDef().getUpToLevel());
        assertEquals(1, (int) world.getCurrentMaze());
        assertEquals(0, world.getPacman().getPoints());
    }
}
