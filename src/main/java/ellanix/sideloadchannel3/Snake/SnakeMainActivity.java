/*
 * Hosts the snake game: it builds a SnakeView sized to the display and forwards key presses to it.
 * It starts and stops the view's game thread as the activity resumes and pauses, and releases the
 * shared sound pool on back or destroy.
 */
package ellanix.sideloadchannel3.Snake;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;

public class SnakeMainActivity extends Activity {
 
    SnakeView snakeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the display size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
 
        // The view derives its block size from the display width, so size must be filled before
        // this call.
        snakeView = new SnakeView(this, size);

        setContentView(snakeView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The view uses the key code both to steer and to restart a finished game.
        int pressedKeyCode = event.getKeyCode();
        snakeView.dispatchKeyEvent(pressedKeyCode);
        return super.onKeyDown(pressedKeyCode, event);
    }

    // Start the thread in snakeView
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first game thread starts here.
        if (snakeView != null)
            snakeView.resume();
    }

    // Stop the thread in snakeView
    @Override
    protected void onPause() {
        super.onPause();
        // pause joins the game thread, so this waits until the loop has stopped.
        if (snakeView != null)
            snakeView.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // killSoundPool nulls the static pool after releasing it, so the later call from onDestroy
        // does nothing.
        try { SnakeView.killSoundPool(); }
        catch (Exception ignored) { }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try { SnakeView.killSoundPool(); }
        catch (Exception ignored) { }
    }
}
