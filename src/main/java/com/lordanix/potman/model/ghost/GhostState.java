/*
 * States that Ghost switches between through powerUp, die and step.
 */
package com.lordanix.potman.model.ghost;

/**
 * Ghost states.
 */
public enum GhostState {
    NORMAL, FRIGHTENED, DEAD
}
