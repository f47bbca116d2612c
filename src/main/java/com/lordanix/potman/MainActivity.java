package com.lordanix.potman;

import android.app.Activity;
import android.os.Bundle;

import com.lordanix.potman.model.World;

/**
 * Starts the game: creates the World and shows it in a GameView.
 */
public class MainActivity extends Activity {

    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this, new World());
        setContentView(gameView);
    }
}
