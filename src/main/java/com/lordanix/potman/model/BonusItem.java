package com.lordanix.potman.model;

/**
 * Bonus items, each applying up to a given level.
 * 
 */
public enum BonusItem {
	/**
	 * Declared in ascending upToLevel order; KEY's limit of 1000 is far above BELL's 12, so KEY
	 * covers every later level.
	 */
	CHERRIES(1, 100),
	STRAWBERRY(2, 300),
	PEACH(4, 500),
	APPLE(6, 700),
	GRAPES(8, 1000),
	GALAXIAN(10, 2000),
	BELL(12, 3000),
	KEY(1000, 5000);
	
	//Up to this level the bonus item applies.
	private int upToLevel;
	private int points;
	
	BonusItem(int upToLevel, int points){
		setUpToLevel(upToLevel);
		setPoints(points);
	}
	
	public int getUpToLevel() {
		return upToLevel;
	}
	public void setUpToLevel(int upToLevel) {
		this.upToLevel = upToLevel;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	
}
