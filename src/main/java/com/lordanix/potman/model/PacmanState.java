/*
 * States driving Pacman's speed, timers and revival in step.
 */
package com.lordanix.potman.model;

/**
 * Pacman states.
 * 
 */
public enum PacmanState {
	NORMAL, DEAD, POWERUP
}
