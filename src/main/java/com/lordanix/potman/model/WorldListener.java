/*
 * Callbacks through which World reports game events, passing the tile where each happened and,
 * where relevant, the bonus item, eaten ghost or points.
 */
package com.lordanix.potman.model;

import com.lordanix.potman.model.config.LevelDef;
import com.lordanix.potman.model.ghost.Ghost;
import com.lordanix.potman.model.tile.Tile;

/**
 * Interfaz para escuchar los eventos de este juego
 */
public interface WorldListener {

    void onPellet(Tile tile);

    void onPower(Tile tile);

    void onPowerEnd(Tile tile);

    void onDeath(Tile tile);

    void onRevive(Tile tile);

    void onGameOver();

    void onBonusItemShown(Tile bonusItemTile, BonusItem bonusItem);

    void onBonusItemEaten(Tile tile, BonusItem bonusItem);

    void onBonusItemExpired(Tile bonusItemTile, BonusItem bonusItem);

    /**
     * Called when the last pellet is eaten, with the level just finished.
     */
    void onLevelChanged(int currentLevel, LevelDef currentLevelDef);

    void onGhostEaten(Tile currentTile, Ghost ghost, long points);

    void onAllEatenGhostsAtHome();

    void onGhostsBlinking();

    void onExtraLife();

    /**
     * World passes 40, 30, 20 or 10.
     */
    void onRemainingPellets(int remainingPellets);
}
