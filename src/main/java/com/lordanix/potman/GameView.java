/*
 * Runs the game on an Android View: a Runnable reposts itself every 16 ms while the view is
 * attached, advances the World by the measured elapsed seconds unless the game is over, then asks
 * for a redraw. D-pad keys and swipes only queue Pacman's next direction, while a tap or the
 * centre key restarts play after game over and does nothing otherwise. As the World's listener it
 * keeps the HUD word, level, bonus item and blinking flag that onDraw and hudLine read. On a level
 * change it calls the World's newLevel itself.
 */
package com.lordanix.potman;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lordanix.potman.model.BonusItem;
import com.lordanix.potman.model.MovementDirection;
import com.lordanix.potman.model.World;
import com.lordanix.potman.model.WorldListener;
import com.lordanix.potman.model.config.LevelDef;
import com.lordanix.potman.model.ghost.BlueGhost;
import com.lordanix.potman.model.ghost.Ghost;
import com.lordanix.potman.model.ghost.PinkGhost;
import com.lordanix.potman.model.ghost.RedGhost;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileType;
import com.lordanix.potman.model.tile.TileUtil;

/**
 * Steps the World in a loop, turns keys and swipes into Pacman's moves and listens to the World.
 * Its drawing is a plain stand-in for the game's renderer: one solid shape a thing, and a HUD line.
 */
public class GameView extends View implements WorldListener {

    /**
     * Target delay between frames; each step still uses the measured time since the previous
     * frame, so a late frame moves things further, not slower.
     */
    private static final long FRAME_MILLIS = 16;
    // Pixels a finger moves before a touch counts as a swipe
    private static final float SWIPE = 30f;

    /**
     * Fill colours, as opaque ARGB ints, for each kind of thing onDraw paints.
     */
    private static final int WALL = 0xFF2121DE;
    private static final int DOOR = Color.LTGRAY;
    private static final int PELLET = 0xFFFFB897;
    private static final int BONUS = 0xFF00C853;
    private static final int PACMAN = Color.YELLOW;
    private static final int FRIGHTENED = 0xFF8000FF;
    private static final int BLINKING = Color.WHITE;
    private static final int DEAD = Color.GRAY;

    /**
     * Package-private; tests in this package read the World through the view.
     */
    final World world;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Uptime in milliseconds of the previous frame; set on attach so the first step measures from
     * then.
     */
    private long lastFrame;
    /**
     * Level shown in the HUD, kept here from onLevelChanged and set back to 1 on restart.
     */
    private int level = 1;
    /**
     * Last event word at the end of the HUD line; each listener callback overwrites it.
     */
    private String word = "READY";
    /**
     * Set by onGameOver; while true, frames still draw but the World is not stepped, and a tap or
     * the centre key can restart.
     */
    private boolean gameOver;
    /**
     * While set, frightened ghosts draw in white instead of purple; onPower and onPowerEnd clear
     * it.
     */
    private boolean blinking;
    // The bonus item while it is shown
    private BonusItem bonusItem;
    /**
     * Where the current touch went down; ACTION_UP measures the swipe from here.
     */
    private float downX;
    private float downY;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // lastFrame is updated even while the game is over, so resuming does not step the
            // World by the whole pause.
            final long now = SystemClock.uptimeMillis();
            if (!gameOver) {
                // Milliseconds to seconds, for example 16 ms gives 0.016 s.
                world.step((now - lastFrame) / 1000f);
            }
            lastFrame = now;
            invalidate();
            // Reposting from inside run keeps the loop going until onDetachedFromWindow removes
            // it.
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public GameView(Context context, World world) {
        super(context);
        this.world = world;
        // Registers this view, so World events update the HUD fields.
        world.setWorldListener(this);
        // Focusable in both modes so D-pad key events reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
        // Start the clock just before the first post so the first step is small.
        lastFrame = SystemClock.uptimeMillis();
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame loop by removing its pending post.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    /**
     * Joins Pacman's points and lives with this view's level and word, for example "SCORE 40
     * LIVES 3  LEVEL 1  READY"; the tests read it directly.
     */
    String hudLine() {
        return "SCORE " + world.getPacman().getPoints() + "  LIVES " + world.getPacman().getLives()
                + "  LEVEL " + level + "  " + word;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys handled here return true; any other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            world.getPacman().setNextDirection(MovementDirection.LEFT);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            world.getPacman().setNextDirection(MovementDirection.RIGHT);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            world.getPacman().setNextDirection(MovementDirection.UP);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            world.getPacman().setNextDirection(MovementDirection.DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            restartIfOver();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down and up events are used; moves in between are ignored, so a swipe is judged
        // from its two ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            final float dx = event.getX() - downX;
            final float dy = event.getY() - downY;
            // Under 30 px on both axes counts as a tap. For example, down at (200,100) and up at
            // (100,110) give dx -100 and dy 10, which is a swipe, and the larger dx turns Pacman
            // LEFT.
            if (Math.max(Math.abs(dx), Math.abs(dy)) < SWIPE) {
                restartIfOver();
            } else if (Math.abs(dx) > Math.abs(dy)) {
                world.getPacman().setNextDirection(dx < 0 ? MovementDirection.LEFT : MovementDirection.RIGHT);
            } else {
                world.getPacman().setNextDirection(dy < 0 ? MovementDirection.UP : MovementDirection.DOWN);
            }
        }
        // Always consumes the event so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * A tap during play never resets anything; this clears the view's own state as well as
     * resetting the World.
     */
    private void restartIfOver() {
        if (gameOver) {
            gameOver = false;
            level = 1;
            bonusItem = null;
            word = "READY";
            world.reset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pixels per tile: the smaller of width over the column count and height over the row
        // count plus two extra rows kept for the HUD, so the whole maze fits.
        final float size = Math.min(getWidth() / (float) World.TILES_COLS, getHeight() / (World.TILES_ROWS + 2f));
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 1.2f);
        canvas.drawText(hudLine(), 0, size * 1.5f, paint);
        // Shifts the canvas down two tiles so maze row 0 draws below the HUD text.
        canvas.translate(0, size * 2);

        final Tile[][] tiles = world.getTiles();
        for (int y = 0; y < World.TILES_ROWS; y++) {
            for (int x = 0; x < World.TILES_COLS; x++) {
                // Tiles are indexed [row][column]; any type not handled below draws nothing and
                // leaves black.
                final TileType type = tiles[y][x].getTileType();
                if (type == TileType.WALL) {
                    paint.setColor(WALL);
                    canvas.drawRect(x * size, y * size, (x + 1) * size, (y + 1) * size, paint);
                } else if (type == TileType.DOOR) {
                    paint.setColor(DOOR);
                    // The door is a thin bar across the middle fifth of its tile, from 0.4 to 0.6.
                    canvas.drawRect(x * size, (y + 0.4f) * size, (x + 1) * size, (y + 0.6f) * size, paint);
                } else if (type == TileType.PELLET || type == TileType.POWER) {
                    paint.setColor(PELLET);
                    // Power pellets get radius 0.4 tiles, normal pellets 0.15.
                    canvas.drawCircle((x + 0.5f) * size, (y + 0.5f) * size, size * (type == TileType.POWER ? 0.4f : 0.15f), paint);
                }
            }
        }

        if (bonusItem != null) {
            paint.setColor(BONUS);
            // Map coordinate, after TileUtil.adjustTile, divided by TILE_SIZE gives tiles, and
            // multiplying by size gives pixels.
            final float x = TileUtil.adjustTile(World.BONUS_ITEM_TILE.getX()) / World.TILE_SIZE * size;
            final float y = TileUtil.adjustTile(World.BONUS_ITEM_TILE.getY()) / World.TILE_SIZE * size;
            canvas.drawRect(x, y, x + size, y + size, paint);
        }

        paint.setColor(PACMAN);
        canvas.drawCircle(centre(world.getPacman().getX(), size), centre(world.getPacman().getY(), size), size * 0.5f, paint);

        for (Ghost ghost : world.getGhosts()) {
            // Dead overrides frightened, and frightened overrides the ghost's own colour; blinking
            // only matters while frightened.
            paint.setColor(ghost.isDead() ? DEAD : ghost.isFrightened() ? (blinking ? BLINKING : FRIGHTENED) : colour(ghost));
            // Dead ghosts shrink to a 0.4-tile square; the others are 0.9 tiles wide.
            final float half = size * (ghost.isDead() ? 0.2f : 0.45f);
            final float x = centre(ghost.getX(), size);
            final float y = centre(ghost.getY(), size);
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
    }

    private static float centre(float coord, float size) {
        // Treats the coordinate as a tile's top-left corner and returns its centre in pixels. For
        // example, 432 over 32 is 13.5, plus 0.5 gives 14, which is then multiplied by size.
        return (coord / World.TILE_SIZE + 0.5f) * size;
    }

    private static int colour(Ghost ghost) {
        // Any ghost that is not red, pink or blue gets the last colour.
        return ghost instanceof RedGhost ? Color.RED
                : ghost instanceof PinkGhost ? 0xFFFFB8FF
                : ghost instanceof BlueGhost ? Color.CYAN : 0xFFFFB852;
    }

    @Override
    public void onPellet(Tile tile) {
        // The frame loop redraws every frame, so the tile shows empty from the next one on
    }

    @Override
    public void onPower(Tile tile) {
        // A fresh power period starts unblinking.
        blinking = false;
        word = "POWER";
    }

    @Override
    public void onPowerEnd(Tile tile) {
        blinking = false;
        word = "POWER END";
    }

    @Override
    public void onDeath(Tile tile) {
        // The World hides the bonus item without onBonusItemExpired
        bonusItem = null;
        word = "DEATH";
    }

    @Override
    public void onRevive(Tile tile) {
        word = "READY";
    }

    @Override
    public void onGameOver() {
        // Pacman and the ghosts freeze, since the frame loop stops stepping, until restartIfOver.
        gameOver = true;
        word = "GAME OVER";
    }

    @Override
    public void onBonusItemShown(Tile bonusItemTile, BonusItem bonusItem) {
        this.bonusItem = bonusItem;
        // The enum name becomes the HUD word, such as CHERRIES.
        word = bonusItem.name();
    }

    @Override
    public void onBonusItemEaten(Tile tile, BonusItem bonusItem) {
        this.bonusItem = null;
        // For example "CHERRIES 100".
        word = bonusItem.name() + " " + bonusItem.getPoints();
    }

    @Override
    public void onBonusItemExpired(Tile bonusItemTile, BonusItem bonusItem) {
        this.bonusItem = null;
        word = bonusItem.name() + " GONE";
    }

    @Override
    public void onLevelChanged(int currentLevel, LevelDef currentLevelDef) {
        bonusItem = null;
        word = "LEVEL " + currentLevel + " CLEARED";
        // After clearing level 1, the HUD reads "LEVEL 2  LEVEL 1 CLEARED".
        level = currentLevel + 1;
        // The next maze is loaded from inside this listener callback.
        world.newLevel();
    }

    @Override
    public void onGhostEaten(Tile currentTile, Ghost ghost, long points) {
        word = "GHOST " + points;
    }

    @Override
    public void onAllEatenGhostsAtHome() {
        word = "GHOSTS HOME";
    }

    @Override
    public void onGhostsBlinking() {
        // Stays set until onPower or onPowerEnd clears it.
        blinking = true;
    }

    @Override
    public void onExtraLife() {
        word = "EXTRA LIFE";
    }

    @Override
    public void onRemainingPellets(int remainingPellets) {
        // For example "12 LEFT".
        word = remainingPellets + " LEFT";
    }
}
