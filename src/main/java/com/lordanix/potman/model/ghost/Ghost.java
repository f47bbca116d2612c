package com.lordanix.potman.model.ghost;

import com.lordanix.potman.model.MovableEntity;
import com.lordanix.potman.model.MovementDirection;
import com.lordanix.potman.model.World;
import com.lordanix.potman.model.config.LevelDef;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileUtil;

import java.util.Random;

/**
 * A ghost: leaves the lair, then hunts Pacman's tile by its own rule in CHASE mode or heads for
 * its corner in SCATTER mode, runs at random while FRIGHTENED and goes home while DEAD.
 */
public abstract class Ghost extends MovableEntity {

    // Seconds of one flash while the ghosts blink
    public static final float FLASH_TIME = 0.25f;
    // Speed factor while dead; twice at most, so a step stays within the half-tile probe
    public static final float DEAD_SPEED = 2f;
    // Open tile above the lair door, where lair ghosts head for
    private static final Tile LAIR_EXIT = new Tile(TileUtil.toCoord(13), TileUtil.toCoord(11));
    // Tile in the lair where dead ghosts head for
    private static final Tile LAIR_HOME = new Tile(TileUtil.toCoord(13), TileUtil.toCoord(14));

    private static final Random RANDOM = new Random();

    private final float initX;
    private final float initY;
    // Seconds in the lair before leaving
    private final float lairWait;
    private final Tile corner;

    private GhostState state;
    private GhostMode ghostMode;
    private boolean inLair;
    private float lairTime;
    private float frightTime;
    private Tile lastTile;

    protected Ghost(final World world, final float x, final float y, final float lairWait, final Tile corner) {
        super(world);
        this.initX = x;
        this.initY = y;
        this.lairWait = lairWait;
        this.corner = corner;
        setState(GhostState.NORMAL);
        setGhostMode(GhostMode.SCATTER);
        moveToInitPosition();
    }

    /**
     * Target tile in CHASE mode.
     */
    protected abstract Tile getChaseTarget();

    @Override
    public void step(final float secDelta) {
        if (isFrightened()) {
            final LevelDef levelDef = getWorld().getCurrentLevelDef();
            final float blinkStart = levelDef.getPowerUpTime() - levelDef.getBlinks() * FLASH_TIME;
            if (frightTime < blinkStart && frightTime + secDelta >= blinkStart) {
                getWorld().notifyBlinking();
            }
            frightTime += secDelta;
            if (frightTime >= levelDef.getPowerUpTime()) {
                setState(GhostState.NORMAL);
            }
        }

        if (inLair) {
            lairTime += secDelta;
            if (lairTime < lairWait) {
                return;
            }
            if (!getWorld().isLair(getTileX(), getTileY()) && !getWorld().isDoor(getTileX(), getTileY())) {
                inLair = false;
            }
        } else if (isDead() && getWorld().isLair(getTileX(), getTileY())) {
            // Home: normal again, and out once more
            setState(GhostState.NORMAL);
            inLair = true;
        }

        final Tile tile = getCurrentTile();
        if (lastTile == null || !tile.isSameTile(lastTile)) {
            lastTile = tile;
            if (isDecisionPoint() || !canMove(getDirection())) {
                setDirection(chooseDirection());
            }
        }
        super.step(secDelta);
    }

    /**
     * Among the directions it can move, not the reverse, the one whose next tile lies nearest
     * the target; any of them while frightened; the reverse in a dead end.
     */
    private MovementDirection chooseDirection() {
        final Tile target = isDead() ? LAIR_HOME : inLair ? LAIR_EXIT : isFrightened() ? null : getTarget();
        MovementDirection best = null;
        float bestDistance = Float.MAX_VALUE;
        for (MovementDirection direction : MovementDirection.values()) {
            if (canMove(direction) && !isReverse(direction)) {
                final float distance = target == null ? RANDOM.nextFloat() : distance(getNextTile(direction, 1), target);
                if (distance < bestDistance) {
                    best = direction;
                    bestDistance = distance;
                }
            }
        }
        return best == null ? getReverseDirection(getDirection()) : best;
    }

    Tile getTarget() {
        return ghostMode == GhostMode.CHASE ? getChaseTarget() : corner;
    }

    protected static float distance(final Tile a, final Tile b) {
        return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * The door lets a ghost through only on its way out of the lair or home while dead.
     */
    @Override
    protected boolean isValidTile(final int x, final int y) {
        return super.isValidTile(x, y) || ((inLair || isDead()) && getWorld().isDoor(x, y));
    }

    @Override
    public float getCurrentSpeed() {
        final LevelDef levelDef = getWorld().getCurrentLevelDef();
        return isDead() ? DEAD_SPEED
                : getWorld().isTunnel(getTileX(), getTileY()) ? levelDef.getGhostTunnelSpeed()
                : isFrightened() ? levelDef.getGhostFrightSpeed() : levelDef.getGhostSpeed();
    }

    public void moveToInitPosition() {
        setX(initX);
        setY(initY);
        setDirection(MovementDirection.LEFT);
        inLair = getWorld().isLair(getTileX(), getTileY());
        lairTime = 0f;
        lastTile = null;
    }

    public void powerUp() {
        if (!isDead()) {
            setState(GhostState.FRIGHTENED);
            frightTime = 0f;
        }
    }

    public void die() {
        setState(GhostState.DEAD);
    }

    public boolean isNormal() {
        return state == GhostState.NORMAL;
    }

    public boolean isFrightened() {
        return state == GhostState.FRIGHTENED;
    }

    public boolean isDead() {
        return state == GhostState.DEAD;
    }

    public void setState(final GhostState state) {
        this.state = state;
    }

    public void setGhostMode(final GhostMode ghostMode) {
        this.ghostMode = ghostMode;
    }
}
