/*
 * Tests the accessibility service that lets one remote key open the home screen. startService
 * marks the service as enabled in secure settings, creates it and connects it, and key events are
 * then fed straight into onKeyEvent, whose return value says whether the key was consumed. The
 * mapped key code is saved under "keyToLoadLauncher" in shared preferences, and 0 there means no
 * mapping. Launches happen after a delay, so launchedAfter advances the main looper's clock and
 * then reads the next activity start recorded on the shadow application.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ButtonMappingTest {

    /**
     * Shadow of the application: it records activity starts in order, and getNextStartedActivity
     * takes them off that record one at a time.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Reads the same preference store that the service and the settings screen write to, so the
     * asserts on "keyToLoadLauncher" see what they saved.
     */
    private final SharedPreference prefs = new SharedPreference(RuntimeEnvironment.getApplication());

    @Before
    public void reset() throws Exception {
        // Runs before each test so the two tests start from the same LauncherHost state.
        LauncherHost.reset();
    }

    /** The service as the system runs it once the user has enabled it. */
    private AccServMapButton startService() {
        // The service is listed as enabled before it is created, matching the state the system
        // would be in after the user turned it on.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(RuntimeEnvironment.getApplication(), AccServMapButton.class).flattenToString());
        // setupService only creates the service, so the connection callback is called by hand
        // right after it.
        AccServMapButton service = Robolectric.setupService(AccServMapButton.class);
        service.onServiceConnected();
        return service;
    }

    private static boolean press(AccServMapButton service, int action, int keyCode) {
        // The event carries only an action and a key code. True from onKeyEvent means the key is
        // kept from the system.
        return service.onKeyEvent(new KeyEvent(action, keyCode));
    }

    /** The activity started once the service's delayed work has run, or null. */
    private Intent launchedAfter(Duration wait) {
        // The main looper is paused, so delayed tasks run only when its clock moves. Moving it by
        // wait runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return app.getNextStartedActivity();
    }

    @Test
    public void mapButtonCapturesAKeyThatThenOpensTheHomeScreenUntilCleared() {
        AccServMapButton service = startService();
        HomeActivity home = LauncherHost.startHome().get();
        home.findViewById(R.id.settings_icon_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = home.findViewById(R.id.options);
        // Clicks each menu entry whose label is "App settings", looking at the entries by
        // position.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((ArrayAdapter_text_icon_banner) menu.getItemAtPosition(i)).name.toString().equals("App settings")) {
                menu.performItemClick(menu, i, i);
            }
        }
        // The menu click should have started Settings, which is then built from that same intent
        // so it runs as it would in the app.
        Intent intent = app.getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // Empties the record of started activities so later checks see only what the mapped key
        // launches.
        while (app.getNextStartedActivity() != null) { }

        settings.findViewById(R.id.show_map_button_options).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.map_button_options).getVisibility());
        TextView mapped = settings.findViewById(R.id.curent_mapped_button);
        // Clicking the label starts capturing the next key.
        mapped.performClick();
        // D-pad keys keep moving through the screen and are not taken.
        assertTrue(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The first non-D-pad key while capturing is consumed and becomes the mapping. The label
        // then shows its numeric key code.
        assertTrue(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        // The label and the preference are updated by posted work, so the looper is idled before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(KeyEvent.KEYCODE_PROG_RED), mapped.getText().toString());
        assertEquals(KeyEvent.KEYCODE_PROG_RED, prefs.getInt("keyToLoadLauncher"));

        // With red mapped, one press queues the home screen, and it has started within 300 ms.
        press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(HomeActivity.class.getName(), launchedAfter(Duration.ofMillis(300)).getComponent().getClassName());

        // Clearing sets the preference to 0 and empties the label. Red is then passed on to the
        // system and starts nothing.
        settings.findViewById(R.id.clear_mapped_button).performClick();
        assertEquals("", mapped.getText().toString());
        assertEquals(0, prefs.getInt("keyToLoadLauncher"));
        assertFalse(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        assertNull(launchedAfter(Duration.ofMillis(300)));

        // With no key pressed the capture ends after 3 seconds, leaving nothing mapped.
        mapped.performClick();
        // Three seconds of looper time pass with no key, which is enough for the capture to time
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", mapped.getText().toString());
        assertFalse(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
    }

    @Test
    public void mappedKeysLaunchAndConsumeAsSetHomeDoublePressOpensRecents() {
        // Saved before the service starts, so the connection callback picks up HOME as the mapped
        // key.
        prefs.putIntInPreferences(KeyEvent.KEYCODE_HOME, "keyToLoadLauncher");
        AccServMapButton service = startService();
        // Down, up, down with no looper time in between counts as a double press. All three events
        // are consumed and one recents action is performed.
        assertTrue(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(press(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME));
        assertTrue(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(service).getGlobalActionsPerformed());
        // The double press must not also queue the home screen, even after a full second.
        assertNull(launchedAfter(Duration.ofSeconds(1)));
        // The earlier press is now a second old, so this one counts as a single press and opens
        // the home screen.
        press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
        assertEquals(HomeActivity.class.getName(), launchedAfter(Duration.ofSeconds(1)).getComponent().getClassName());

        // Other keys are taken from the system only when "disable button primary function" is on;
        // letters and digits never are. Unmapped keys pass through.
        service.keyToLoadLauncher(KeyEvent.KEYCODE_PROG_RED);
        service.disable_button_primary_function(0);
        // With the flag at 0, the mapped key is still passed on to the system.
        assertFalse(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        service.disable_button_primary_function(1);
        assertTrue(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        // A letter key is passed on even while mapped and with the flag on.
        service.keyToLoadLauncher(KeyEvent.KEYCODE_Y);
        assertFalse(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Y));
        // An unmapped key is always passed on.
        assertFalse(press(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
    }
}
