/*
 * Models the player: lives, score, a state and its timers, and a buffered direction request. step
 * works as a small state machine: while DEAD it only counts time up to DEAD_TIME, then revives
 * through World.onRevive; POWERUP lasts the level's power-up time, then powerEnd notifies the
 * World. Once not waiting as DEAD, each step first applies the buffered direction if it is open,
 * then hands movement to MovableEntity.step. addPoints grants one extra life when the score first
 * passes the threshold.
 */
package com.lordanix.potman.model;

public class Pacman extends MovableEntity {
	/**
	 * Seconds Pacman stays dead before reviving.
	 */
	public static final float DEAD_TIME = 3f;
	public static final int EXTRA_LIFE_POINTS = 10000;

	private int lives;
	private long points;
	private PacmanState state;
	private float timeSincePowerUp;
	private float timeSinceDeath;
	private boolean moving;
	private long nextExtraLifePoints = EXTRA_LIFE_POINTS;

	// User-requested movement direction, applied once Pacman can move in it.
	private MovementDirection nextDirection;

	public Pacman(final World world) {
		super(world);
		setLives(3);
		setPoints(0);
		newLevel();
	}
	
	public void newLevel() {
		setState(PacmanState.NORMAL);
		moveToInit();
	}

	@Override
	public float getCurrentSpeed() {
		// NORMAL and DEAD both use the level's normal speed; only POWERUP uses the fright speed.
		return (getState() == PacmanState.NORMAL? getWorld().getCurrentLevelDef().getPacmanSpeed() : (getState() == PacmanState.DEAD? getWorld().getCurrentLevelDef().getPacmanSpeed() : getWorld().getCurrentLevelDef().getPacmanFrightSpeed()));
	}

	/**
	 * Take a step in current direction, the step length is: speed x secDelta.
	 * 
	 * @param secDelta elapsed time
	 */
	@Override
	public void step(final float secDelta) {
		// On the call where the dead timer has reached DEAD_TIME, Pacman revives and also moves in
		// that same call.
		if (getState() == PacmanState.DEAD && timeSinceDeath < DEAD_TIME) {
			timeSinceDeath += secDelta;
		} else {
			// The requested direction is applied only when Pacman can move
			// in it, to avoid crossing walls
			if (getState() == PacmanState.POWERUP && timeSincePowerUp < getWorld().getCurrentLevelDef().getPowerUpTime()) {
				timeSincePowerUp += secDelta;
			} else if (getState() == PacmanState.POWERUP) {
				powerEnd();
			} else if (getState() == PacmanState.DEAD) {
				setState(PacmanState.NORMAL);
				getWorld().onRevive(getCurrentTile());
			}
			// A null nextDirection is never applied, because canMove(null) returns false.
			if ((getDirection() != getNextDirection()) && canMove(getNextDirection())) {
				setDirection(getNextDirection());
			}
			// Computed before the step, so it reflects whether the current direction is open from
			// the starting tile.
			setMoving(canMove(getDirection()));
			super.step(secDelta);
		}
	}
	
	public void moveToInit(){
		setX(432.0F);
		setY(736.0F);
		setDirection(MovementDirection.LEFT);
	}

	public void die(){
		setLives(getLives() - 1);
		setState(PacmanState.DEAD);
		// Resetting the timer restarts the full dead wait for each death.
		timeSinceDeath = 0f;
	}
	
	public void powerUp() {
		setState(PacmanState.POWERUP);
		timeSincePowerUp = 0f;
	}
	
	public void powerEnd() {
		setState(PacmanState.NORMAL);
		getWorld().onPowerEnd(getCurrentTile());
	}
	
	public void addPoints(final long points){
		setPoints(getPoints() + points);
		// The comparison is strict: at 10000 points nothing happens, at 10001 a life is added;
		// raising the threshold to Long.MAX_VALUE keeps it to one extra life.
		if(getPoints() > nextExtraLifePoints){
			nextExtraLifePoints = Long.MAX_VALUE;
			setLives(getLives() + 1);
			getWorld().getWorldListener().onExtraLife();
		}
	} 
	
	public int getLives() {
		return lives;
	}

	public void setLives(final int lives) {
		this.lives = lives;
	}

	public long getPoints() {
		return points;
	}

	public void setPoints(final long points) {
		this.points = points;
	}
	
	public PacmanState getState() {
		return state;
	}

	public void setState(final PacmanState state) {
		this.state = state;
	}
	
	public MovementDirection getNextDirection() {
		return nextDirection;
	}

	public void setNextDirection(final MovementDirection nextDirection) {
		// Applied at once when open; otherwise it stays buffered and step retries it each frame.
		if (canMove(nextDirection)) {
			setDirection(nextDirection);
		}
		this.nextDirection = nextDirection;
	}
	
	public boolean isMoving() {
		return moving;
	}

	public void setMoving(final boolean moving) {
		this.moving = moving;
	}
	
	@Override
	public String toString(){
		return ("[" + getX() + ", " + getY() + ", " + getDirection() + ", " + getPoints() + ", " + getLives() + "]");
	}
}
