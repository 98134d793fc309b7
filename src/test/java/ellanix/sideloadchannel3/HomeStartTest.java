/*
 * Checks what starting the home screen sets up and what it leaves pending. The first test installs
 * three apps of different categories, expects the default rows with each app sorted into one, and
 * expects Help to open on the first start only, because a second start on the same stored state
 * must rebuild nothing and start nothing. The second test pauses and resumes the home screen
 * several times, then walks the main looper's private message list and counts the messages aimed
 * at the activity's own handler.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HomeStartTest {

    @Before
    public void reset() throws Exception {
        LauncherHost.reset();
    }

    @Test
    public void firstStartBuildsDefaultRowsOnceAndOpensHelpOnce() {
        LauncherHost.installApp("com.example.store", "Play Store", ApplicationInfo.CATEGORY_UNDEFINED, R.drawable.apps, 0);
        LauncherHost.installApp("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        LauncherHost.installApp("com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME, R.drawable.games, 0);

        HomeActivity home = LauncherHost.startHome().get();
        // The undefined-category store app lands in Tools, the video app in Video, the game in
        // Games; Music has no app and stays empty.
        String expected = "Clock: [clock]\nVideo: [Video Player]\nMusic:\nGames: [Chess]\nTools: [Play Store]\n";
        assertEquals(expected, LauncherHost.describeHome(home));
        assertEquals(Help.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        for (int id : new int[]{R.id.app_drawer_icon, R.id.settings_icon, R.id.profile_icon}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // No reddit rows: the refresh button stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.refresh_icon_container).getVisibility());

        // No reset between the two starts, so the second one sees what the first one stored.
        HomeActivity again = LauncherHost.startHome().get();
        assertEquals(expected, LauncherHost.describeHome(again));
        // Null means the second start opened nothing, Help included.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void returningToTheHomeScreenKeepsOneRepeatingCheck() {
        ActivityController<HomeActivity> home = LauncherHost.startHome();
        // Three pause and resume cycles; the check below expects exactly one message pending
        // afterwards, not one for each resume.
        for (int i = 0; i < 3; i++) {
            home.pause().resume();
        }
        // The wallpaper and reddit check waiting on the activity's handler.
        Handler handler = ReflectionHelpers.getField(home.get(), "mHandler");
        int pending = 0;
        // MessageQueue keeps pending messages as a linked list in private fields, read here
        // through mMessages and each message's next.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getTarget() == handler) pending++;
        }
        assertEquals(1, pending);
    }
}
