/*
 * Robolectric tests of the Snake game on a TV-sized landscape screen. The first test adds a Snake
 * action tile through the database, clicks it on the home screen, and steers the started game with
 * a D-pad key and a swipe. The second test drives SnakeMainActivity's view directly. Both read and
 * write SnakeView's private fields by reflection, placing the food and the snake's cells before
 * each updateGame step so every step has a known outcome.
 */
package ellanix.sideloadchannel3.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import ellanix.sideloadchannel3.HomeActivity;
import ellanix.sideloadchannel3.HomeActivityHelper;
import ellanix.sideloadchannel3.LauncherHost;
import ellanix.sideloadchannel3.R;
import ellanix.sideloadchannel3.SQLDatabase;
import ellanix.sideloadchannel3.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SnakeTest {

    @Before
    public void reset() throws Exception {
        // Runs before every test, so whatever state LauncherHost keeps does not carry over from an
        // earlier test.
        LauncherHost.reset();
    }

    /**
     * The field is always looked up on SnakeView, whatever the owner is. A null owner reads a
     * static field, as the "sound" check does. setAccessible lets the test reach private members.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field f = SnakeView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Field.setInt throws IllegalArgumentException if the named field cannot hold an int, so only
     * int fields of SnakeView can be set this way.
     */
    private static void set(SnakeView view, String name, int value) throws Exception {
        Field f = SnakeView.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(view, value);
    }

    /**
     * Returns the game's own array reference, not a copy, so writing into it (as xs[5] = xs[0]
     * does later) changes the running game.
     */
    private static int[] field(SnakeView view, String name) throws Exception {
        return (int[]) get(view, name);
    }

    /** Puts the mouse and the berry where given (column 0 is never used by the game). */
    private static void food(SnakeView view, int mouseX, int mouseY, int berryX, int berryY) throws Exception {
        set(view, "m_MouseX", mouseX);
        set(view, "m_MouseY", mouseY);
        set(view, "m_BerryX", berryX);
        set(view, "m_BerryY", berryY);
    }

    @Test
    public void snakeTileStartsTheGameWhichTurnsOnDpadKeysAndSwipes() throws Exception {
        HomeActivity home = LauncherHost.startHome().get();
        // Row ids come back as strings; index 1 is the second row, which will hold the new tile.
        String row = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase.getInstance(home), 0).get(1);
        SQLDatabase.CreateTile(Integer.parseInt(row), "Snake", null, null, null, null, null, null, "drawableresource",
                home.getPackageName(), String.valueOf(R.drawable.snake), "snake", 0, "rectangle", 0, 1, home, null, null);
        // The new tile's row id is also its view id on the home screen, which the click below
        // relies on.
        int tile = SQLDatabase.getLastInsertedID("tbltile");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "action", "SSSnake", null);
        // Restarts home so the newly created tile is drawn.
        home = LauncherHost.startHome().get();
        // Drains every intent queued so far (Help and the earlier starts), so the next read
        // returns only the tile click's intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        home.findViewById(tile).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SnakeMainActivity.class.getName(), started.getComponent().getClassName());

        // Builds the game from the intent the tile actually sent.
        SnakeMainActivity activity = Robolectric.buildActivity(SnakeMainActivity.class, started).create().get();
        SnakeView view = activity.snakeView;
        // The click sound loaded from snake/click.ogg.
        assertNotEquals(-1, get(null, "sound"));
        // All food goes to cell (0,0), which the snake never visits, so the steps below only move
        // the snake and never score.
        food(view, 0, 0, 0, 0);
        int startX = field(view, "m_SnakeXs")[0];
        int startY = field(view, "m_SnakeYs")[0];

        // The head moves down one cell per step, so y grows by 1 while x stays the same.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        view.updateGame();
        assertEquals(startX, field(view, "m_SnakeXs")[0]);
        assertEquals(startY + 1, field(view, "m_SnakeYs")[0]);

        // A swipe to the left turns it left.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // With the down event at (500,300), the pointer travels 200 px left with no vertical
        // change. After one step the head is one column left and keeps the row it reached by the
        // earlier down move.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 300, 0));
        view.updateGame();
        assertEquals(startX - 1, field(view, "m_SnakeXs")[0]);
        assertEquals(startY + 1, field(view, "m_SnakeYs")[0]);
    }

    @Test
    public void mouseAndBerryScoreWallsAndOwnBodyEndTheGameAndTheHighScoreIsKept() throws Exception {
        // Built without an intent, so the game runs on its own without the home screen.
        SnakeView view = Robolectric.buildActivity(SnakeMainActivity.class).create().get().snakeView;
        // Live references to the snake's coordinate arrays; index 0 is the head.
        int[] xs = field(view, "m_SnakeXs");
        int[] ys = field(view, "m_SnakeYs");

        // The body starts stacked under the head, which is no collision before anything is eaten.
        food(view, xs[0], ys[0], 0, 0);
        // A mouse on the head's cell scores 1.
        view.updateGame();
        assertEquals(1, get(view, "m_Score"));
        // A berry on the head's cell raises the score from 1 to 11, so a berry is worth 10.
        food(view, 0, 0, xs[0], ys[0]);
        view.updateGame();
        assertEquals(11, get(view, "m_Score"));
        // 0 means the game is still running.
        assertEquals(0, get(view, "gamePaused"));

        // The head on body segment 5 ends the game and keeps the score as the high score.
        food(view, 0, 0, 0, 0);
        set(view, "m_SnakeLength", 8);
        // With length 8, segment 5 is part of the body. Copying the head's cell onto it makes this
        // step end the game.
        xs[5] = xs[0];
        ys[5] = ys[0];
        view.updateGame();
        assertEquals(1, get(view, "gamePaused"));
        // Reads the stored high score through the app's own preference wrapper.
        SharedPreference prefs = new SharedPreference(RuntimeEnvironment.getApplication());
        assertEquals(11, prefs.getInt("SnakeHighScore"));

        // A key starts a new game; running into the right wall ends it, the high score stays.
        view.dispatchKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, get(view, "gamePaused"));
        assertEquals(0, get(view, "m_Score"));
        // x = 40 lies beyond the right wall on this 960 dp screen.
        xs[0] = 40;
        view.updateGame();
        assertEquals(1, get(view, "gamePaused"));
        // The new game's score of 0 does not replace the saved 11.
        assertEquals(11, prefs.getInt("SnakeHighScore"));
    }
}
