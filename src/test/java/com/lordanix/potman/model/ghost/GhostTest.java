/*
 * Tests ghost behaviour in a World run under Robolectric: each ghost's target in scatter and
 * chase, the timed mode schedule, leaving the lair, frightened and eaten states, and catching
 * Pacman. setUp builds a fresh World before each test and logs every WorldListener callback by
 * name. The run helper advances time in fixed MAX_STEP slices, and tests then check targets,
 * tiles, states and the logged event names.
 */
package com.lordanix.potman.model.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordanix.potman.model.MovementDirection;
import com.lordanix.potman.model.Pacman;
import com.lordanix.potman.model.World;
import com.lordanix.potman.model.WorldListener;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GhostTest {

    private final List<String> events = new ArrayList<>();
    private World world;
    private Pacman pacman;
    private Ghost red;

    @Before
    public void setUp() {
        world = new World();
        // The proxy logs each listener call by method name, in order, so tests can check both
        // whether and how often an event fired.
        world.setWorldListener((WorldListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WorldListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        pacman = world.getPacman();
        red = world.getGhosts().get(0);
    }

    private void run(float seconds) {
        // Steps until the summed time reaches seconds; run(World.MAX_STEP) does exactly one step,
        // because after one slice time equals MAX_STEP and is no longer less than it.
        for (float time = 0; time < seconds; time += World.MAX_STEP) {
            world.step(World.MAX_STEP);
        }
    }

    private static void assertTile(float x, float y, Tile tile) {
        // Tile coordinates are whole pixel values, so a zero tolerance is used.
        assertEquals(x, tile.getX(), 0f);
        assertEquals(y, tile.getY(), 0f);
    }

    @Test
    public void eachGhostTargetsItsCornerInScatterAndItsOwnTileInChase() {
        final Ghost blue = world.getGhosts().get(1);
        final Ghost orange = world.getGhosts().get(2);
        final Ghost pink = world.getGhosts().get(3);
        pacman.setX(416f);
        pacman.setY(736f);
        pacman.setDirection(MovementDirection.LEFT);

        // Ghosts start in scatter mode, each aimed at its own corner.
        assertTile(864f, 0f, red.getTarget());
        assertTile(0f, 0f, pink.getTarget());
        assertTile(864f, 960f, blue.getTarget());
        assertTile(0f, 960f, orange.getTarget());

        for (Ghost ghost : world.getGhosts()) {
            ghost.setGhostMode(GhostMode.CHASE);
        }
        assertTile(416f, 736f, red.getTarget());
        // Pink aims four tiles (128 px) ahead of Pacman, who faces left: 416 - 128 = 288.
        assertTile(288f, 736f, pink.getTarget());
        // Two tiles ahead is (352, 736); the red ghost stands at (432, 352)
        assertTile(272f, 1120f, blue.getTarget());
        // Blue's target above doubles the offset from red to that point: 2*352 - 432 = 272 and
        // 2*736 - 352 = 1120. Orange chases Pacman's tile, but once moved to y 608, nearer Pacman,
        // it aims at its corner again.
        assertTile(416f, 736f, orange.getTarget());
        orange.setY(608f);
        assertTile(0f, 960f, orange.getTarget());
    }

    @Test
    public void modeScheduleMovesOnAsTheWorldSteps() {
        // The first scatter phase ends between 6.9 s and 7.1 s, and scatter returns within the
        // next 20 s.
        run(6.9f);
        assertTile(864f, 0f, red.getTarget());
        run(0.2f);
        assertTrue(red.getTarget().isSameTile(pacman.getCurrentTile()));
        run(20f);
        assertTile(864f, 0f, red.getTarget());
    }

    @Test
    public void lairGhostLeavesThroughTheDoorThatStopsPacman() {
        final Ghost pink = world.getGhosts().get(3);
        run(0.9f);
        assertTrue(world.isLair(pink.getTileX(), pink.getTileY()));
        run(1.5f);
        // By 2.4 s pink has left the lair and reached row 11, where it cannot go back down through
        // the door.
        assertEquals(11, pink.getTileY());
        assertFalse(pink.canMove(MovementDirection.DOWN));

        pacman.setX(416f);
        pacman.setY(352f);
        assertFalse(pacman.canMove(MovementDirection.DOWN));
    }

    /**
     * Pacman eats a power pellet in the bottom left corner, far from every ghost.
     */
    private void powerUpInCorner() {
        pacman.setX(32f);
        pacman.setY(928f);
        // Pacman at (32, 928) stands on tile (1, 29) with 32 px tiles, so one step eats this
        // pellet.
        world.setTileType(1, 29, TileType.POWER);
        run(World.MAX_STEP);
        assertTrue(events.contains("onPower"));
    }

    @Test
    public void frightenedGhostsBlinkOnceThenTurnNormal() {
        powerUpInCorner();
        // Blinking starts between 4.6 s and 5.8 s after the pellet, and the ghosts are normal
        // again by 6.1 s.
        run(4.6f);
        assertTrue(red.isFrightened());
        assertFalse(events.contains("onGhostsBlinking"));
        run(1.2f);
        assertEquals(1, Collections.frequency(events, "onGhostsBlinking"));
        assertTrue(red.isFrightened());
        run(0.3f);
        assertTrue(red.isNormal());
        assertEquals(1, Collections.frequency(events, "onPowerEnd"));
    }

    @Test
    public void eatenGhostGoesHomeAndTurnsNormal() {
        powerUpInCorner();
        red.setX(pacman.getX());
        red.setY(pacman.getY());
        run(World.MAX_STEP);
        assertTrue(red.isDead());
        // The first ghost eaten adds 200 on top of the power-up points.
        assertEquals(200, pacman.getPoints() - World.POWER_UP_POINTS);

        for (float time = 0; !events.contains("onAllEatenGhostsAtHome"); time += World.MAX_STEP) {
            // Fails if red is revived before the all-home event or if the trip takes 10 s or more.
            assertTrue(time < 10f && red.isDead());
            run(World.MAX_STEP);
        }
        assertTrue(red.isNormal());
        assertTrue(world.isLair(red.getTileX(), red.getTileY()));
    }

    @Test
    public void normalGhostCatchingPacmanCostsALifeThenTheGameOnce() {
        red.setX(pacman.getX());
        red.setY(pacman.getY());
        run(World.MAX_STEP);
        assertEquals(2, pacman.getLives());
        assertTrue(events.contains("onDeath"));

        run(Pacman.DEAD_TIME + 0.1f);
        assertTrue(events.contains("onRevive"));
        pacman.setLives(0);
        // Catching Pacman on ten frames in a row with no lives left must still fire game over only
        // once.
        for (int frame = 0; frame < 10; frame++) {
            red.setX(pacman.getX());
            red.setY(pacman.getY());
            run(World.MAX_STEP);
        }
        assertEquals(1, Collections.frequency(events, "onGameOver"));
    }
}
