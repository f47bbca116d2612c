package com.lordanix.potman.model;

/**
 * Different movement directions for entities
 * 
 */
public enum MovementDirection {
	/**
	 * The clockwise order UP, RIGHT, DOWN, LEFT comes from getNextDirection, not from this
	 * declaration order.
	 */
	LEFT, RIGHT, UP, DOWN;
}
