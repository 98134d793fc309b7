package ellanix.sideloadchannel3.Snake;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SnakeTest {

    private static int[] field(SnakeView view, String name) throws Exception {
        Field f = SnakeView.class.getDeclaredField(name);
        f.setAccessible(true);
        return (int[]) f.get(view);
    }

    @Test
    public void dpadDownTurnsTheSnakeDown() throws Exception {
        SnakeMainActivity activity = Robolectric.buildActivity(SnakeMainActivity.class).create().get();
        SnakeView view = activity.snakeView;
        int startX = field(view, "m_SnakeXs")[0];
        int startY = field(view, "m_SnakeYs")[0];

        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        view.updateGame();

        assertEquals(startX, field(view, "m_SnakeXs")[0]);
        assertEquals(startY + 1, field(view, "m_SnakeYs")[0]);
    }
}
