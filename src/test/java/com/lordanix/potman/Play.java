package com.lordanix.potman;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command, run only on request: mvn -q test -Dtest=Play -Dplay="LEFT:2 UP:1.5 ..."
 * It does the Android device's part: launches MainActivity under Robolectric, presses each D-pad
 * key given (TAP taps the screen), lets that many seconds of game time run, prints the HUD line,
 * and at the end saves the screen as target/play.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (String move : System.getProperty("play", "").trim().split("\\s+")) {
            if (move.isEmpty()) {
                continue;
            }
            final String[] keyAndSeconds = move.split(":");
            if (keyAndSeconds[0].equals("TAP")) {
                tap(activity);
            } else {
                press(activity, keyAndSeconds[0]);
            }
            run(Float.parseFloat(keyAndSeconds[1]));
            System.out.println(move + "  " + activity.gameView.hudLine());
        }
        final Bitmap screen = Bitmap.createBitmap(activity.gameView.getWidth(), activity.gameView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.gameView.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/play.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Presses the D-pad key LEFT, RIGHT, UP, DOWN or CENTER.
     */
    static void press(MainActivity activity, String key) {
        final int keyCode = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static void tap(MainActivity activity) {
        final long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100f, 100f, 0));
        }
    }

    /**
     * Lets that many seconds of game time run.
     */
    static void run(float seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }
}
