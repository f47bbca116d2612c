package com.lordanix.potman.model.config;

import com.lordanix.potman.model.ghost.GhostMode;

/**
 * Definition of the levels up to a given one: ghost mode schedule, speeds and power-up.
 */
public class LevelDef {

    private int upToLevel;
    private boolean frightMode;
    // Seconds of each ghost mode, scatter and chase by turns
    private float[] modeTimes;
    private float pacmanSpeed;
    private float pacmanFrightSpeed;
    private float ghostSpeed;
    private float ghostFrightSpeed;
    private float ghostTunnelSpeed;
    private float powerUpTime;
    private int blinks;

    public LevelDef(int upToLevel, boolean frightMode,
                    float scatter1, float chase1, float scatter2, float chase2,
                    float scatter3, float chase3, float scatter4,
                    float pacmanSpeed, float pacmanFrightSpeed,
                    float ghostSpeed, float ghostFrightSpeed, float ghostTunnelSpeed,
                    float powerUpTime, int blinks) {
        this.upToLevel = upToLevel;
        this.frightMode = frightMode;
        this.modeTimes = new float[]{scatter1, chase1, scatter2, chase2, scatter3, chase3, scatter4};
        this.pacmanSpeed = pacmanSpeed;
        this.pacmanFrightSpeed = pacmanFrightSpeed;
        this.ghostSpeed = ghostSpeed;
        this.ghostFrightSpeed = ghostFrightSpeed;
        this.ghostTunnelSpeed = ghostTunnelSpeed;
        this.powerUpTime = powerUpTime;
        this.blinks = blinks;
    }

    /**
     * Mode i: even scatter, odd chase; after the seventh the ghosts chase.
     */
    public GhostMode getMode(int i) {
        return i < modeTimes.length && i % 2 == 0 ? GhostMode.SCATTER : GhostMode.CHASE;
    }

    /**
     * Seconds that mode i lasts; the chase after the seventh never runs out.
     */
    public float getTime(int i) {
        return i < modeTimes.length ? modeTimes[i] : Float.MAX_VALUE;
    }

    public int getUpToLevel() {
        return upToLevel;
    }

    public boolean isFrightMode() {
        return frightMode;
    }

    public float getPacmanSpeed() {
        return pacmanSpeed;
    }

    public float getPacmanFrightSpeed() {
        return pacmanFrightSpeed;
    }

    public float getGhostSpeed() {
        return ghostSpeed;
    }

    public float getGhostFrightSpeed() {
        return ghostFrightSpeed;
    }

    public float getGhostTunnelSpeed() {
        return ghostTunnelSpeed;
    }

    public float getPowerUpTime() {
        return powerUpTime;
    }

    public int getBlinks() {
        return blinks;
    }
}
