package com.lordanix.potman.model;

import android.util.Log;

import com.lordanix.potman.model.config.LevelDef;
import com.lordanix.potman.model.ghost.BlueGhost;
import com.lordanix.potman.model.ghost.Ghost;
import com.lordanix.potman.model.ghost.GhostState;
import com.lordanix.potman.model.ghost.OrangeGhost;
import com.lordanix.potman.model.ghost.PinkGhost;
import com.lordanix.potman.model.ghost.RedGhost;
import com.lordanix.potman.model.tile.Tile;
import com.lordanix.potman.model.tile.TileType;
import com.lordanix.potman.model.tile.TileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que modela el modelo de la aplicación, el mundo.
 * Contiene todo lo necesario para representar una partida
 * en curso, solo puede haber una partida en curso
 */
public class World {

    public static final int TILE_SIZE = 32;
    public static final int MID_TILE = TILE_SIZE/2;
    public static final int TILES_COLS = 28;
    public static final int TILES_ROWS = 31;

    /**
     * 6 tiles per second, or 192 px/s.
     */
    public static final float SPEED = 6*TILE_SIZE;
    public static final int PELLET_POINTS = 10;
    public static final int POWER_UP_POINTS = 50;

    // Tiempo máximo de frame
    public static final float MAX_STEP = 1.0f/30.0f;
    // Tiempo de aparición item bonus
    public static final float BONUS_ITEM_TIME = 9.5f;
    // Tile donde aparece el item bonus
    public static final Tile BONUS_ITEM_TILE = new Tile(TileUtil.toCoord(13), TileUtil.toCoord(16) + MID_TILE);

    // Definición de todos los levels
    private List<LevelDef> levelDefs;
    // Pacman
    private Pacman pacman;
    // Objetos fantasma
    private List<Ghost> ghosts;
    // Matriz de tiles del laberinto
    private Tile[][] tiles;
    // Aberturas de túnel del laberinto actual
    private List<Tile> tunnelOpenings;

    // Nivel actual
    private int currentLevel;
    // Definición del nivel seleccionado
    private int currentLevelDefIdx;
    // Pildoras del nivel actual recogidas
    private int currentPellets;
    // Total de pildoras en el laberinto actual
    private int mazePellets;
    // Número de fantasmas comidos
    private int eatenGhosts;
    // Tiempo transcurrido para aparición item bonus
    private float bonusItemTime;
    // Si está visible el item bonus está visible o no
    private boolean bonusItemVisible;

    // Información del modo fantasma
    private int ghostMode;
    private float ghostModeTime;
    private boolean notifyAllGhostsAtHome;

    private WorldListener worldListener;

    public World() {
        initLevels();

        reset();
    }

    /**
     * Paso que hace rotar todo el juego
     * @param delta
     */
    public void step(float delta) {
        // Long frames are clamped to 1/30 s. At the top speed from getCurrentSpeed, 240 px/s, this
        // is 8 px, a quarter of TILE_SIZE.
        if(delta > MAX_STEP){
            delta = MAX_STEP;
        }

        pacman.step(delta);

        if(isPellet(getPacman().getTileX(), getPacman().getTileY())) {
            currentPellets++;

            getPacman().addPoints(PELLET_POINTS);

            // Emptied before the listener call, so onPellet gets a tile that is already EMPTY and
            // the pellet is counted only once.
            setTileType(getPacman().getTileX(),getPacman().getTileY(), TileType.EMPTY);
            // Notificar la píldora comida
            worldListener.onPellet(getTile(getPacman().getTileX(), getPacman().getTileY()));

            // Aparición del item bonus
            boolean showBonusItem = false;
            // 70 píldoras recogidas
            if(currentPellets == 70){
                showBonusItem = true;
            }
            // 170 píldoras recogidas
            else if(currentPellets == 170){
                showBonusItem = true;
            }
            // Bonus appears at 70 and 170 pellets. The remaining-pellet notices sit in the same
            // else chain, so on a pellet that hits both thresholds only the bonus fires.
            if (showBonusItem) {
                bonusItemTime = 0f;
                bonusItemVisible = true;
                worldListener.onBonusItemShown(BONUS_ITEM_TILE, getCurrentBonusItem());
            }

            else if(currentPellets == mazePellets-40) {
                worldListener.onRemainingPellets(40);
            }
            else if(currentPellets == mazePellets-30) {
                worldListener.onRemainingPellets(30);
            }
            else if(currentPellets == mazePellets-20) {
                worldListener.onRemainingPellets(20);
            }
            else if(currentPellets == mazePellets-10) {
                worldListener.onRemainingPellets(10);
            }
            else if(currentPellets == mazePellets) {
                // currentLevel is still the level just cleared; this method does not advance it.
                worldListener.onLevelChanged(currentLevel, getCurrentLevelDef());
            }
        }
        else if(isPower(getPacman().getTileX(), getPacman().getTileY())) {
            // Reset on every power pellet, so scoring restarts at 200 even when the level has
            // frighten mode off.
            eatenGhosts = 0;

            getPacman().addPoints(POWER_UP_POINTS);

            setTileType(getPacman().getTileX(), getPacman().getTileY(), TileType.EMPTY);

            // Modo Frighten
            if(getCurrentLevelDef().isFrightMode()) {
                getPacman().powerUp();
                for(Ghost ghost : getGhosts()) {
                    ghost.powerUp();
                }
                worldListener.onPower(getPacman().getCurrentTile());
            }
        }

        // Animación del item aparecido en la pierta
        if(bonusItemVisible) {
            bonusItemTime = bonusItemTime + delta;
            // Expiry is checked first, so on the frame the 9.5 s run out the bonus cannot be
            // eaten.
            if (bonusItemTime > BONUS_ITEM_TIME) {
                bonusItemVisible = false;
                worldListener.onBonusItemExpired(BONUS_ITEM_TILE, getCurrentBonusItem());
            }
            else if(pacman.getCurrentTile().isSameTile(BONUS_ITEM_TILE)) {
                BonusItem bonusItem = getCurrentBonusItem();
                bonusItemVisible = false;

                pacman.addPoints(bonusItem.getPoints());

                worldListener.onBonusItemEaten(BONUS_ITEM_TILE, bonusItem);
            }
        }

        // Cleared before the ghosts step so that notifyBlinking() calls made during this step
        // alone decide whether onGhostsBlinking fires below, at most once per step.
        notifyBlinking = false;
        // Modo fantasma
        ghostModeTime = ghostModeTime + delta;
        // The mode timer keeps running during POWERUP but the schedule only advances afterwards,
        // so a mode whose time ran out during power-up changes on the first step after it ends.
        if(ghostModeTime > getCurrentLevelDef().getTime(ghostMode) && getPacman().getState() != PacmanState.POWERUP) {
            ghostMode++;
            changeGhostMode();
        }

        // While Pacman is dead, ghosts neither move nor collide.
        if(getPacman().getState() != PacmanState.DEAD) {

            boolean deadGhosts = false;
            for(Ghost ghost : getGhosts()) {

                ghost.step(delta);

                if(pacman.areCentersInSameTile(ghost)) {

                    // Acaba con el fantasma
                    if(getPacman().getState() == PacmanState.POWERUP && ghost.isFrightened()) {
                        // Los puntos se duplican por cada fantasma comido
                        long points = Math.round(200L * Math.pow(2L, eatenGhosts));
                        eatenGhosts++;

                        ghost.die();

                        // Otorgar puntos al comerse al fantasma
                        getPacman().addPoints(points);

                        getWorldListener().onGhostEaten(ghost.getCurrentTile(), ghost, points);

                        // Armed on every kill; onAllEatenGhostsAtHome then fires once, on the
                        // first step where no ghost is dead.
                        notifyAllGhostsAtHome = true;

                        // powerEnd cuando se comen a los 4 fantasmas
                        if(eatenGhosts == 4) {
                            pacman.powerEnd();
                        }
                    }
                    // Eres comido
                    else if(ghost.isNormal()) {
                        // Aun te queda alguna vida
                        if(getPacman().getLives() > 0) {
                            worldListener.onDeath(getPacman().getCurrentTile());
                            getPacman().die();

                            // Poner todos los fantasmas normales
                            for(Ghost eachGhost : getGhosts()) {
                                eachGhost.setState(GhostState.NORMAL);
                            }
                            // Hidden without sending onBonusItemExpired.
                            bonusItemVisible = false;
                        // No te quedan vidas
                        } else if(notifyGameOver){
                            worldListener.onGameOver();
                            notifyGameOver = false;
                        }
                    }
                }

                // Ends true if any ghost is dead after its own step.
                if(deadGhosts || ghost.isDead()) {
                    deadGhosts = true;
                }
            }

            // Fantasmas comidos llegaron a su sitio
            if(notifyAllGhostsAtHome && !deadGhosts) {
                worldListener.onAllEatenGhostsAtHome();
                notifyAllGhostsAtHome = false;
            }
        }

        // Notificar de los fantasmas parpadeando
        if(notifyBlinking) {
            worldListener.onGhostsBlinking();
        }
    }

    // Comienza un nuevo nivel
    public void newLevel() {
        currentLevel++;
        currentPellets = 0;
        ghostMode = 0;
        bonusItemVisible = false;

        // Moves at most one entry per level, so consecutive LevelDefs must cover consecutive level
        // ranges.
        if(getCurrentLevelDef().getUpToLevel() < currentLevel) {
            currentLevelDefIdx++;
        }

        pacman.newLevel();

        // Level is incremented before the maze is chosen.
        loadMaze(getCurrentMaze());

        initGhosts();

        // Runs after initGhosts so the new ghosts get mode 0 and the mode timer restarts.
        changeGhostMode();
    }

    public void initGhosts() {
        // El primer fantasma es el fantasma rojo
        RedGhost redGhost = new RedGhost(this);

        ghosts = new ArrayList<Ghost>();

        ghosts.add(redGhost);
        // BlueGhost is given the red ghost, so the red ghost is created first.
        ghosts.add(new BlueGhost(this, redGhost));
        ghosts.add(new OrangeGhost(this));
        ghosts.add(new PinkGhost(this));
    }

    // Reinicia la partida desde el primer nivel
    public void reset() {
        // Starts at 0 because newLevel increments it to 1.
        currentLevel = 0;
        currentLevelDefIdx = 0;
        notifyGameOver = true;

        pacman = new Pacman(this);

        newLevel();
    }

    // Los laberintos se repiten cada 5 niveles
    public Integer getCurrentMaze() {
        // Levels 1–5 use mazes 1–5, level 6 uses maze 1 again, and level 12 uses maze 2.
        return (this.currentLevel - 1) % 5 + 1;
    }

    public void onPowerEnd(Tile currentTile) {
        getWorldListener().onPowerEnd(currentTile);
    }

    public void onRevive(Tile deathTile) {
        getPacman().moveToInit();
        for(Ghost ghost : getGhosts()) {
            ghost.moveToInitPosition();
        }
        getWorldListener().onRevive(deathTile);
    }

    // Item bonus actual
    public BonusItem getCurrentBonusItem() {
        // First BonusItem in declaration order whose upToLevel is at least currentLevel; null when
        // none qualifies.
        for(BonusItem bonus : BonusItem.values()) {
            if(bonus.getUpToLevel() >= currentLevel) {
                return bonus;
            }
        }
        return null;
    }


    /**
     * Velocidad actual según las píldoras que quedan en el laberinto
     */
    public float getCurrentSpeed() {
        float speedFactor = 1;
        // Speed rises as the maze empties. With 240 pellets: under 200 eaten gives 192 px/s, then
        // 211.2, 220.8, 230.4, and 240 from 230 on.
        if(currentPellets < (mazePellets-40)) {
            speedFactor = 1.0f;
        } else if(currentPellets < (mazePellets-30)) {
            speedFactor = 1.1f;
        } else if(currentPellets < (mazePellets-20)) {
            speedFactor = 1.15f;
        } else if (currentPellets < (mazePellets-10)) {
            speedFactor = 1.2f;
        } else {
            speedFactor = 1.25f;
        }
        return speedFactor * SPEED;
    }

    protected void changeGhostMode() {
        ghostModeTime = 0;
        for(Ghost ghost : getGhosts()) {
            ghost.setGhostMode(getCurrentLevelDef().getMode(ghostMode));
        }
    }

    protected void initLevels() {
        currentLevelDefIdx = 0;
        levelDefs = new ArrayList<LevelDef>();

        // Definición de los 4 niveles
        levelDefs.add(new LevelDef(1, true, 7,  20, 7, 20, 5, 20, 5, 0.80f, 0.90f, 0.75f, 0.5f, 0.40f, 6, 5));
        levelDefs.add(new LevelDef(4, true, 7,  20, 7, 20, 5,1033, 1/60f, 0.90f, 0.95f, 0.85f,  0.55f, 0.45f, 4, 4));
        levelDefs.add(new LevelDef(20, true, 7,  20, 7, 20, 5,1037, 1/60f, 1.0f, 1.0f, 0.95f, 0.6f, 0.50f, 2, 3));
        levelDefs.add(new LevelDef(1000, false, 7,  20, 7, 20, 5,1037, 1/60f, 0.90f, 1.0f, 0.95f, 1.0f, 0.50f, 1, 2));
    }

    /**
     * Carga un nuevo nivel laberinto
     * @param mazeId
     */
    protected void loadMaze(Integer mazeId){
        // Leer archivo maze.properties
        try (InputStreamReader isr = new InputStreamReader(getClass().getResourceAsStream("maze" + mazeId + ".properties"));
             BufferedReader reader = new BufferedReader(isr)) {
            int x, y;

            // Indexed [row][column]. A file longer than 31 rows or a line wider than 28 characters
            // fails, and any failure is rethrown unchecked.
            tiles = new Tile[TILES_ROWS][TILES_COLS];

            mazePellets = 0;

            tunnelOpenings = new ArrayList<Tile>();

            String line;
            y = 0;
            while((line = reader.readLine())!=null) {

                // A blank line creates no tiles for its row, but y still advances past it.
                if(!line.trim().equals("")) {
                    for(x = 0; x < line.length(); x++){
                        // Crear el tile
                        tiles[y][x] = new Tile(TileUtil.toCoord(x), TileUtil.toCoord(y), line.substring(x, x+1));

                        if(tiles[y][x] == null) {
                            throw new RuntimeException("La posici\ufffdn x: " + x + " - y: " + y + " no es valida");
                        }
                        else {
                            // Punto de pacman
                            if(tiles[y][x].getTileType() == TileType.PELLET) {
                                // Only PELLET tiles count toward clearing the level; POWER tiles
                                // do not.
                                mazePellets++;
                            } else if(tiles[y][x].getTileType() == TileType.TUNNEL) {
                                // Tunnel openings are only tunnel tiles in the leftmost or
                                // rightmost column, stored as new Tile objects.
                                if(x == 0 || x == TILES_COLS-1) {
                                    tunnelOpenings.add(new Tile(TileUtil.toCoord(x), TileUtil.toCoord(y)));
                                }
                            }
                        }
                    }
                }
                y++;
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean isWall(int x, int y) {
        return isTileType(x, y, TileType.WALL);
    }

    public boolean isEmpty(int x, int y) {
        return isTileType(x, y, TileType.EMPTY);
    }

    public boolean isPellet(int x, int y){
        return isTileType(x, y, TileType.PELLET);
    }

    public boolean isPower(int x, int y){
        return isTileType(x, y, TileType.POWER);
    }

    public boolean isLair(int x, int y){
        return isTileType(x, y, TileType.LAIR);
    }

    public boolean isDoor(int x, int y){
        return isTileType(x, y, TileType.DOOR);
    }

    public boolean isTunnel(int x, int y){
        return isTileType(x, y, TileType.TUNNEL);
    }

    /**
     * Check si la posición y el tipo de tile son los indicados
     * @param x
     * @param y
     * @param tileType
     * @return
     */
    public boolean isTileType(int x, int y, TileType tileType){
        // Posición válida del tile
        if(validPosition(x, y)) {
            // Out-of-range positions log a warning and return false instead of throwing.
            return getTiles()[y][x].getTileType().equals(tileType);
            // Posición no válida del tile
        } else {
            Log.w("isTileType - Not valid position", "x: " + x + " - y: " + y + " - type: " + tileType);
            return false;
        }
    }

    public void setTileType(int x, int y, TileType tileType){
        // Posición válida del tile
        if(validPosition(x, y)) {
            getTiles()[y][x].setTileType(tileType);
            // Posición no válida del tile
        } else {
            Log.w("setTileType - Not valid position", "x: " + x + " - y: " + y + " - type: " + tileType);
        }
    }

    public Tile getTile(int x, int y){
        // Posición válida del tile
        if(validPosition(x, y)) {
            return getTiles()[y][x];
            // Posición no válida del tile
        } else {
            Log.w("getTile - Not valid position", "x: " + x + " - y: " + y);
            // Callers get null for positions outside the grid.
            return null;
        }
    }

    public boolean validPosition(int x, int y) {
        // Valid columns are 0–27 and valid rows 0–30.
        return x >= 0 && y >= 0 &&
                x < TILES_COLS && y < TILES_ROWS;
    }

    // Notificar de los fantasmas parpadeando
    private boolean notifyBlinking;
    public void notifyBlinking() {
        notifyBlinking = true;
    }

    // Notificar el fin de partida una sola vez, cuando no quedan vidas
    private boolean notifyGameOver;

    // Getters & Setters

    public Pacman getPacman() {
        return pacman;
    }

    public void setPacman(Pacman pacman) {
        this.pacman = pacman;
    }

    public List<Ghost> getGhosts() {
        return ghosts;
    }

    public void setGhosts(List<Ghost> ghosts) {
        this.ghosts = ghosts;
    }

    public Tile[][] getTiles() {
        return tiles;
    }

    public void setTiles(Tile[][] tiles) {
        this.tiles = tiles;
    }

    public LevelDef getCurrentLevelDef() {
        return levelDefs.get(currentLevelDefIdx);
    }

    public int getCurrentPellets() {
        return currentPellets;
    }

    public List<Tile> getTunnelOpenings() {
        return tunnelOpenings;
    }

    public WorldListener getWorldListener() {
        return worldListener;
    }

    public void setWorldListener(WorldListener worldListener) {
        this.worldListener = worldListener;
    }
}
