/*
 * Drives the whole game under Robolectric through MainActivity. Keys, swipes and taps go in as
 * dispatched events, and Play.run idles the main looper so GameView's frame loop steps the World.
 * The HUD line and the World state are then checked. Some tests set World's private currentPellets
 * counter by reflection to jump close to a pellet threshold.
 */
package com.lordanix.potman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordanix.potman.model.Pacman;
import com.lordanix.potman.model.World;
import com.lordanix.potman.model.ghost.Ghost;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private World world;
    private Pacman pacman;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // This is the World the activity created, reached through the view's package-private
        // field.
        world = activity.gameView.world;
        pacman = world.getPacman();
    }

    private String hud() {
        return activity.gameView.hudLine();
    }

    @Test
    public void keysAndSwipesTurnPacmanAndGameTimeMovesHimToEatPellets() {
        assertTrue(hud().startsWith("SCORE 0  LIVES 3  LEVEL 1"));
        Play.press(activity, "RIGHT");
        // One second of looper time runs about sixty 16 ms frames.
        Play.run(1f);
        assertTrue(pacman.getX() > 500f);
        assertTrue(hud().startsWith("SCORE 40"));

        final float x = pacman.getX();
        final long now = SystemClock.uptimeMillis();
        // Swipe from (200,100) to (100,110): dx -100 beats dy 10, so Pacman turns LEFT.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200f, 100f, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100f, 110f, 0));
        Play.run(0.5f);
        assertTrue(pacman.getX() < x);
    }

    private void setEatenPellets(int pellets) throws Exception {
        final Field eaten = World.class.getDeclaredField("currentPellets");
        eaten.setAccessible(true);
        eaten.setInt(world, pellets);
    }

    @Test
    public void bonusItemShowsAtSeventyPelletsUntilPacmanEatsIt() throws Exception {
        // One short of 70, so the next pellet eaten reaches the count at which the cherries
        // appear.
        setEatenPellets(69);
        Play.run(0.5f);
        assertTrue(hud(), hud().endsWith("CHERRIES"));

        final long points = pacman.getPoints();
        // Map units: 416 and 544 over 32 put Pacman on tile (13, 17), where the bonus lies.
        pacman.setX(416f);
        pacman.setY(544f);
        Play.run(0.1f);
        assertTrue(hud(), hud().endsWith("CHERRIES 100"));
        assertEquals(points + 100, pacman.getPoints());
    }

    @Test
    public void eatingTheLastPelletStartsTheNextLevelsMaze() throws Exception {
        int pellets = 0;
        // Clears and counts every normal pellet, then puts one back at (12, 23) and sets the
        // counter so that pellet is the last one.
        for (Tile[] row : world.getTiles()) {
            for (Tile tile : row) {
                if (tile.getTileType() == TileType.PELLET) {
                    pellets++;
                    tile.setTileType(TileType.EMPTY);
                }
            }
        }
        world.setTileType(12, 23, TileType.PELLET);
        setEatenPellets(pellets - 1);

        Play.run(0.5f);
        // Both the level counter and the CLEARED word come from GameView.onLevelChanged.
        assertTrue(hud(), hud().endsWith("LEVEL 2  LEVEL 1 CLEARED"));
        assertEquals(2, (int) world.getCurrentMaze());
        // A pellet back at (1,1) shows the new maze was loaded fresh.
        assertTrue(world.isPellet(1, 1));
    }

    @Test
    public void gameOverStopsTheGameUntilATapOrTheCentreKeyRestartsItAtLevelOne() {
        // Runs the same game-over scenario twice, restarting first by tap and then by the centre
        // key.
        for (Runnable restart : new Runnable[]{() -> Play.tap(activity), () -> Play.press(activity, "CENTER")}) {
            world.newLevel();
            pacman = world.getPacman();
            // With no lives left and the first ghost on Pacman's spot, the next collision ends the
            // game.
            pacman.setLives(0);
            final Ghost red = world.getGhosts().get(0);
            red.setX(pacman.getX());
            red.setY(pacman.getY());
            Play.run(0.1f);
            assertTrue(hud().endsWith("GAME OVER"));

            final float x = pacman.getX();
            Play.run(1f);
            // Exact equality: the World is not stepped at all while the game is over.
            assertEquals(x, pacman.getX(), 0f);

            restart.run();
            assertTrue(hud(), hud().startsWith("SCORE 0  LIVES 3  LEVEL 1  READY"));
            assertEquals(1, (int) world.getCurrentMaze());
            pacman = world.getPacman();
            Play.run(0.5f);
            // Pacman moving left of x 432 shows play resumed after the restart.
            assertTrue(pacman.getX() < 432f);
        }
    }
}
