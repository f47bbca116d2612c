package com.lordanix.potman.model.tile;

/**
 * A tile of the maze, or the position of an entity, in map units (32 to a tile).
 */
public class Tile {

    private float x;
    private float y;
    private TileType tileType;

    public Tile(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Tile(float x, float y, String type) {
        this(x, y);
        setTileType(TileType.fromString(type));
    }

    /**
     * Whether both positions round to the same tile.
     */
    public boolean isSameTile(Tile tile) {
        return TileUtil.toTile(x) == TileUtil.toTile(tile.getX())
                && TileUtil.toTile(y) == TileUtil.toTile(tile.getY());
    }

    /**
     * Whether the centres of both positions lie in the same tile.
     */
    public boolean areCentersInSameTile(Tile tile) {
        return TileUtil.getTileOnCenter(x) == TileUtil.getTileOnCenter(tile.getX())
                && TileUtil.getTileOnCenter(y) == TileUtil.getTileOnCenter(tile.getY());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public TileType getTileType() {
        return tileType;
    }

    public void setTileType(TileType tileType) {
        this.tileType = tileType;
    }
}
