package com.lordanix.potman.model.ghost;

/**
 * Ghost modes: SCATTER sends each ghost to its own corner, CHASE after Pacman.
 */
public enum GhostMode {
    SCATTER, CHASE
}
