package com.lordanix.potman.model;

import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileUtil;

/**
 * Positions are in map units where one tile spans 32; movement and tunnel wrapping assume a
 * 28-column grid.
 */
public abstract class MovableEntity {
	/**
	 * x and y are floating points so we have subtile accuracy
	 */
	private float x;
	private float y;
	/**
	 * Current direction, in the map, that the entity is facing.
	 */
	private MovementDirection direction;
	
	private World world;

	public MovableEntity(final World world) {
		setWorld(world);
	}
	
	public MovableEntity(final World world, final float x, final float y) {
		setWorld(world);
		setX(x);
		setY(y);
	}

	/**
	 * Multiplies the world speed by the entity's current speed and takes a
	 * step in the current direction.
	 * 
	 * @param secDelta elapsed time
	 */
	public void step(final float secDelta) {
		// Distance covered this frame is world speed times entity speed times seconds, e.g. 100 *
		// 0.8 * 0.05 = 4 units.
		final float step = getWorld().getCurrentSpeed() * getCurrentSpeed() * secDelta;
		
		if (getDirection() != null) {
			if (getDirection().equals(MovementDirection.LEFT)) {
				// The extra 16 (half a tile) makes the wall and tunnel checks use the leading
				// edge; adding it back below leaves a net move of step, e.g. x 432 with step 4
				// probes 412 and ends at 428.
				final float newX = getX() - step - World.MID_TILE;
				//COLLISION - TUNNEL
				if (newX <= 0) {
					// Wraps to the right end only on a tunnel row; a tunnel user reaching the edge
					// on any other row keeps its x unchanged.
					if (getWorld().isTunnel(0, getTileY()) && usesTunnels()) {
						setX(864.0F);
					}else if(!usesTunnels()){
						setX(newX);
					}
				} else {
					//COLLISION - WALL
					if (!getWorld().isWall(TileUtil.toTile(newX), getTileY())) {
						setX(newX + World.MID_TILE);
					} else {
						//Snap to the tile to avoid sprite to stick outside the tile
						//Connected with line ( *** )
						setX(getTileX() * World.TILE_SIZE);
					}
				}
				
				//To avoid sticking out of the tile this is connected with lines ( *** )
				setY(TileUtil.toCoord(getTileY()));
				
			} else if (getDirection().equals(MovementDirection.RIGHT)) {
				// Mirror of LEFT: the probe is half a tile ahead, and 864 (27 tiles of 32) is the
				// wrap threshold, checked against column 27.
				final float newX = getX() + step + World.MID_TILE;
				//COLLISION - TUNNEL
				if (newX >= 864.0F) {
					if (getWorld().isTunnel(World.TILES_COLS - 1, getTileY()) && usesTunnels()) {
						setX(0.0F);
					}else if(!usesTunnels()){
						setX(newX);
					}
				//COLLISION - WALL
				} else {
					if (!getWorld().isWall(TileUtil.toTile(newX), getTileY())) {
						setX(newX - World.MID_TILE);
					} else {
						//Snap to the tile to avoid sprite to stick outside the tile
						//Connected with line ( *** )
						setX(getTileX() * World.TILE_SIZE);
					}
				}
				
				//To avoid sticking out of the tile this is connected with lines ( *** )
				setY(TileUtil.toCoord(getTileY()));
				
			} else if (getDirection().equals(MovementDirection.UP)) {
				// Vertical moves have no tunnel case; only walls stop them, using the same
				// half-tile probe.
				final float newY = getY() - step - World.MID_TILE;
				//COLLISION - WALL
				if (!getWorld().isWall(getTileX(), TileUtil.toTile(newY))) {
					setY(newY + World.MID_TILE);
				} else {
					//Snap to the tile to avoid sprite to stick outside the tile
					//Connected with line ( *** )
					setY(getTileY() * World.TILE_SIZE);
				}
				
				//To avoid sticking out of the tile this is connected with lines ( *** )
				setX(TileUtil.toCoord(getTileX()));
				
			} else if (getDirection().equals(MovementDirection.DOWN)) {
				final float newY = getY() + step + World.MID_TILE;
				//COLLISION - WALL
				if (!getWorld().isWall(getTileX(), TileUtil.toTile(newY))) {
					setY(newY - World.MID_TILE);
				} else {
					//Snap to the tile to avoid sprite to stick outside the tile
					//Connected with line ( *** )
					setY(getTileY() * World.TILE_SIZE);
				}
				
				//To avoid sticking out of the tile this is connected with lines ( *** )
				setX(TileUtil.toCoord(getTileX()));
				
			}
		}
	}

	public abstract float getCurrentSpeed();

	/**
	 * A null direction is never movable, and doors block as walls do.
	 */
	public boolean canMove(final MovementDirection direction) {
		if (direction == MovementDirection.UP) {
			return isValidTile(getTileX(), getTileY() - 1);
		} else if (direction == MovementDirection.DOWN) {
			return isValidTile(getTileX(), getTileY() + 1);
		} else if (direction == MovementDirection.LEFT) {
			return isValidTile(getTileX() - 1, getTileY());
		} else if (direction == MovementDirection.RIGHT) {
			return isValidTile(getTileX() + 1, getTileY());
		}
		return false;
	}

	protected boolean inMap(final int x, final int y) {
		return (x >= 0 && y >= 0 && x < World.TILES_COLS && y < World.TILES_ROWS);
	}

	protected boolean isValidTile(final int current_x, final int current_y) {
		return (! getWorld().isWall(current_x, current_y)) && (! getWorld().isDoor(current_x, current_y));
	}

	/**
	 * A decision point is a point where an entity has more than 2 directions
	 * 
	 * @return true if at decision point
	 */
	public boolean isDecisionPoint() {
		// Straight corridors and corners give at most 2, so only junctions with 3 or 4 exits
		// count.
		return (getPossibleDirections() > 2);
	}

	/**
	 * Counts the directions the entity can move in from its current tile.
	 * 
	 * @return possible directions
	 */
	public int getPossibleDirections() {
		int i = 0;
		if (canMove(MovementDirection.UP)) {
			i++;
		}
		if (canMove(MovementDirection.DOWN)) {
			i++;
		}
		if (canMove(MovementDirection.LEFT)) {
			i++;
		}
		if (canMove(MovementDirection.RIGHT)) {
			i++;
		}
		return i;
	}

	/**
	 * Check if the provided direction is not null and is the reverse of the
	 * current direction
	 * 
	 * @param newDir
	 *            new movement direction
	 * @return true if direction is reverse
	 */
	public boolean isReverse(final MovementDirection newDir) {
		return isReverse(getDirection(), newDir);
	}
	
	/**
	 * Check if the two provided direction are in opposite sense
	 * @param oldDir
	 * @param newDir
	 * @return true if newDir is not null and the reverse of oldDir
	 */
	public boolean isReverse(final MovementDirection oldDir, final MovementDirection newDir){
		// False when newDir is null, and also when oldDir is null, because the reverse of null is
		// null.
		return (newDir == getReverseDirection(oldDir) && newDir != null);
	}

	/**
	 * Gets the reverse direction to the one provided
	 * 
	 * @param direction
	 *            to revert
	 * @return reverse direction or null if invalid direction
	 */
	public MovementDirection getReverseDirection(final MovementDirection direction) {
		if (direction == MovementDirection.UP) {
			return MovementDirection.DOWN;
		} else if (direction == MovementDirection.DOWN) {
			return MovementDirection.UP;
		} else if (direction == MovementDirection.LEFT) {
			return MovementDirection.RIGHT;
		} else if (direction == MovementDirection.RIGHT) {
			return MovementDirection.LEFT;
		}
		return null;
	}

	/**
	 * Gets the next direction clockwise
	 * 
	 * @param direction
	 * @return next direction or null if invalid direction
	 */
	public MovementDirection getNextDirection(final MovementDirection direction) {
		if (direction == MovementDirection.UP) {
			return MovementDirection.RIGHT;
		} else if (direction == MovementDirection.RIGHT) {
			return MovementDirection.DOWN;
		} else if (direction == MovementDirection.DOWN) {
			return MovementDirection.LEFT;
		} else if (direction == MovementDirection.LEFT) {
			return MovementDirection.UP;
		}
		return null;
	}

	/**
	 * Starting from the current direction, rotates clockwise until a direction
	 * the entity can move in is found.
	 */
	public MovementDirection getNextValidDirection(final MovementDirection direction) {
		// Rotation starts from the current direction and returns null at once if it is null;
		// otherwise the loop ends only when some direction passes canMove.
		MovementDirection result = getDirection();
		while (result != null) {
			if (canMove(result)) {
				break;
			}
			result = getNextDirection(result);
		}
		return result;
	}
	
	public boolean areCentersInSameTile(final MovableEntity movableEntity){
		return getCurrentTile().areCentersInSameTile(movableEntity.getCurrentTile());
	}
	
	public Tile getCurrentTile() {
		return new Tile(getX(), getY());
	}

	/**
	 * Gets next tile for this movable,
	 * 
	 * @param direction
	 * @param steps number of tiles ahead
	 * @return tile
	 */
	public Tile getNextTile(final MovementDirection direction, final int steps) {
		return getNextTile(getX(), getY(), direction, steps);
	}

	public Tile getNextTile(final float x, final float y, final MovementDirection direction, final int steps) {
		if (direction == MovementDirection.UP) {
			// Offsets by whole tiles of 32, e.g. UP with steps 2 from y 736 gives y 672; a null
			// direction gives the current position.
			return new Tile(x, (y - (steps * World.TILE_SIZE)));
		} else if (direction == MovementDirection.DOWN) {
			return new Tile(x, (y + (steps * World.TILE_SIZE)));
		} else if (direction == MovementDirection.LEFT) {
			return new Tile(x - (steps * World.TILE_SIZE), y);
		} else if (direction == MovementDirection.RIGHT) {
			return new Tile(x + (steps * World.TILE_SIZE), y);
		}
		return new Tile(x, y);
	}

	public int getTileX() {
		return TileUtil.toTile(getX());
	}
	
	public int getTileY() {
		return TileUtil.toTile(getY());
	}

	/**
	 * Whether this movable can pass through tunnels.
	 * 
	 * @return true if movable use tunnels, false otherwise
	 */
	protected boolean usesTunnels() {
		return true;
	}
	
	public World getWorld() {
		return world;
	}

	public void setWorld(final World world) {
		this.world = world;
	}
	
	public MovementDirection getDirection() {
		return direction;
	}

	public void setDirection(final MovementDirection direction) {
		this.direction = direction;
	}
	
	public float getX() {
		return x;
	}

	public void setX(final float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(final float y) {
		this.y = y;
	}
}
