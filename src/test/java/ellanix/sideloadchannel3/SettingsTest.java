/*
 * Robolectric tests that open the Settings activity from the home screen, change options and check
 * the effect back on home or on the system. `openSettings` keeps the intent home starts for a
 * result. `returnToHome` later delivers Settings' result code and data under that same intent, so
 * the two must be called in pairs. Tests cover appearance, wallpapers, PIN gating, configuration
 * export and import, and menu entries that hand work back to home. Boot start is also covered.
 * Actions that end the process run under a security manager that turns the exit into an exception.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsTest {

    /**
     * The home activity started before each test; Settings results are delivered to it.
     */
    private HomeActivity home;
    /**
     * Intent from the latest `openSettings`, reused by `returnToHome` to match the result to its
     * request.
     */
    private Intent settingsIntent;

    @Before
    public void start() throws Exception {
        LauncherHost.reset();
        // Two video-category apps are installed before home starts. Tests then use index 1 of the
        // `tblrow` ids as the video row.
        LauncherHost.installApp("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        LauncherHost.installApp("com.example.films", "Films", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        home = LauncherHost.startHome().get();
        // Consuming this intent keeps later `getNextStartedActivity` checks limited to activities
        // the test itself triggers.
        shadowOf(home).getNextStartedActivity(); // Help, on the first start
    }

    /** Settings icon -> options menu 3 -> "App settings"; Settings then starts with HomeActivity's intent. */
    private Settings openSettings() {
        home.findViewById(R.id.settings_icon_container).performClick();
        LauncherHost.clickOption(home, "App settings");
        settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // `setup()` takes Settings through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(Settings.class, settingsIntent).setup().get();
    }


    /** Hands Settings' result back to HomeActivity, as the system does when Settings finishes. */
    private void returnToHome(Settings settings) {
        // Each test either backs out of Settings or clicks an entry that finishes it; a Settings
        // still open fails here.
        assertTrue(settings.isFinishing());
        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Two seconds of looper time let home apply the result, for example reloading rows or
        // showing a fragment.
        idle(2);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void select(Activity activity, int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
        // Unlike a silent miss, a missing entry fails the test at once with its name.
        throw new AssertionError("no entry " + value);
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains `text`; no match throws an index error.
        found.get(0).performClick();
    }

    private static void clickListItem(Activity activity, String label) {
        // The list may still be filling, so the looper runs first.
        idle(1);
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(label)) {
                // The row view is built from the adapter, as the list has no laid-out children;
                // the position also serves as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle(1);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** The checkbox's visibility when the picker's row for one entry is reused for another. */
    private static int checkboxOnReusedRow(Activity picker, String from, String to) {
        ListView list = picker.findViewById(R.id.list);
        View row = null;
        for (String label : new String[]{from, to}) {
            for (int i = 0; i < list.getCount(); i++) {
                // The first label's row is fetched, then passed as the reused view for the second
                // label, as scrolling does. A label not in the list leaves `row` as it was,
                // possibly null.
                if (list.getItemAtPosition(i).toString().equals(label)) row = list.getAdapter().getView(i, row, list);
            }
        }
        return row.findViewById(R.id.item_checkbox).getVisibility();
    }

    private Fragment fragmentIn(int placeholder) {
        return home.getFragmentManager().findFragmentById(placeholder);
    }

    /** Runs an action that ends the process, with the exit turned into an exception. */
    private static void runUntilExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Any permission is allowed except exit: `System.exit` inside `action` throws a
        // SecurityException instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // This AssertionError is not a SecurityException, so it escapes the catch and fails
            // the test if no exit happened.
            throw new AssertionError("the process was not ended");
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is put back even when the action fails, so later tests run
            // without the hook.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void appearanceIsSavedForTheProfileAndShownOnHome() {
        Settings s = openSettings();
        s.findViewById(R.id.show_appearance_options).performClick();
        select(s, R.id.app_settings_color_spinner, "#FF0000");
        select(s, R.id.system_bar_background_color_spinner, "#000000");
        select(s, R.id.system_bar_color_transparency_spinner, "50");
        // The bottom bar height is in dp. It is compared below after multiplying by the display
        // density.
        select(s, R.id.bottom_bar_height, "50");
        select(s, R.id.app_settings_icons_location_spinner, "Left");
        select(s, R.id.channel_name_color_spinner, "#FFFF00");
        select(s, R.id.channel_name_text_size, "20");
        select(s, R.id.channel_name_font_spinner, "Rounded");
        select(s, R.id.tile_border_round_amount_spinner, "5");
        select(s, R.id.columns_in_app_drawer, "2 Columns");
        select(s, R.id.tile_border_color_spinner, "#00FFFF");
        select(s, R.id.tile_border_color_size_spinner, "3");
        select(s, R.id.tile_name_text_size, "24");
        s.findViewById(R.id.disable_pulsing_tile_border).performClick();
        s.findViewById(R.id.show_clock_within_system_bar).performClick();
        s.onBackPressed();
        returnToHome(s);

        SQLDatabase db = SQLDatabase.getInstance(home);
        assertEquals("5", db.getParamValue("roundTileCorners"));
        LinearLayout bar = home.findViewById(R.id.bottom_bar);
        // 50 dp times the density, rounded to whole pixels.
        assertEquals(Math.round(50 * home.getResources().getDisplayMetrics().density), bar.getLayoutParams().height);
        assertEquals(Gravity.LEFT, bar.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Black with the "50" transparency setting gives alpha 0x80, half of 0xFF.
        assertEquals(0x80000000, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.system_bar_clock).getVisibility());
        // The red app colour tints the settings icon by multiplying.
        assertEquals(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY),
                ((ImageView) home.findViewById(R.id.settings_icon)).getColorFilter());
        String videoRow = HomeActivityHelper.GetValues("tblrow", -1, db, 0).get(1);
        TextView rowName = home.findViewById(R.id.MainAppsContainer).findViewWithTag(videoRow + "rowName");
        assertEquals(0xFFFFFF00, rowName.getCurrentTextColor());
        // 20 sp is converted to pixels with the scaled density.
        assertEquals(20 * home.getResources().getDisplayMetrics().scaledDensity, rowName.getTextSize(), 0.01);
        assertTrue(rowName.getTypeface() != android.graphics.Typeface.DEFAULT);
        ViewGroup tile = (ViewGroup) ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(videoRow + "TilesContainer")).getChildAt(1);
        // Focusing the tile draws its border, which is read from the foreground of the tile's
        // first child.
        tile.requestFocus();
        idle(1);
        // The focus border: colour held (no pulse), 7 px for a 200 px row plus 3, corners 5 + 1.
        GradientDrawable border = (GradientDrawable) tile.getChildAt(0).getForeground();
        assertEquals(0xFF00FFFF, shadowOf(border).getStrokeColor());
        assertEquals(10, shadowOf(border).getStrokeWidth());
        assertEquals(6, border.getCornerRadius(), 0.01);
        // The tile name's size, 24 sp, is checked in pixels.
        assertEquals(24 * home.getResources().getDisplayMetrics().scaledDensity, ((TextView) tile.getChildAt(1)).getTextSize(), 0.01);

        home.findViewById(R.id.app_drawer_icon_container).performClick();
        // With "2 Columns" set, the drawer opens in the 50 placeholder with the two-column grid.
        assertTrue(fragmentIn(R.id.right_of_screen_fragment_placeholder_50).getView().findViewById(R.id.gridview2columns) != null);
    }

    @Test
    public void wallpapersArePickedShownCycledAndCleared() throws Exception {
        // The cross-fade is built on a worker thread, as AsyncTask builds it, one at a time.
        ArrayList<Throwable> crashes = new ArrayList<>();
        // Each AsyncTask runs on a new thread and is joined before the next starts. An uncaught
        // exception is collected, not lost, and `crashes` must stay empty.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // A file that is not a picture decodes to nothing, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File root = Environment.getExternalStorageDirectory();
        // The empty "Old" folder gives the picker a folder row whose view is reused for
        // `broken.png` below.
        new File(root, "Old").mkdirs();
        // A text file with a picture's name, to be picked as a wallpaper that cannot decode.
        Files.write(new File(root, "broken.png").toPath(), "not a picture".getBytes());
        // The picker lists storage volumes from StorageManager; the shared storage root is added
        // as one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Internal", UserHandle.getUserHandleForUid(0), "mounted").build());
        Settings s = openSettings();
        select(s, R.id.wallpaper_cycle_time, "10 minutes");
        select(s, R.id.wallpaper_fade_time_spinner, "2000");
        s.findViewById(R.id.wallpaper_savedpath).performClick();
        // The first entries picked are bundled pictures; they are stored by name, while files from
        // storage are stored by full path.
        clickListItem(s, "abstract1.png");
        clickListItem(s, "flower.png");
        // A volume's or a folder's row, reused for a picture as the list scrolls, shows its checkbox.
        assertEquals(View.VISIBLE, checkboxOnReusedRow(s, root.getPath(), "flower.png"));
        // Opening the volume lists its folders and files.
        clickListItem(s, root.getPath());
        assertEquals(View.VISIBLE, checkboxOnReusedRow(s, "Old", "broken.png"));
        clickListItem(s, "broken.png");
        // Closing the picker leaves the chosen wallpapers in the pending list; backing out saves
        // them.
        s.findViewById(R.id.close).performClick();
        s.onBackPressed();
        returnToHome(s);
        assertEquals("abstract1.png|flower.png|" + root.getPath() + "/broken.png", String.join("|", HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, SQLDatabase.getInstance(home), 0)));
        View screen = home.findViewById(R.id.activity_home);
        TransitionDrawable shown = (TransitionDrawable) screen.getBackground();
        // The TransitionDrawable fades from layer 0 to layer 1, so layer 1 is the wallpaper now
        // shown.
        assertEquals(R.drawable.abstract1, shadowOf(shown.getDrawable(1)).getCreatedFromResId());

        // Ten minutes later, the next focus move shows the next wallpaper with the chosen fade.
        Date tenMinutesAgo = new Date(System.currentTimeMillis() - 10 * 60 * 1000);
        // A change stamp ten minutes old meets the ten-minute cycle chosen above.
        new SharedPreference(home).putStringInPreferences(new SimpleDateFormat("yyyyMMddhhmmssaa").format(tenMinutesAgo), "dateTimeLastWallpaperChanged");
        String videoRow = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase.getInstance(home), 0).get(1);
        ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(videoRow + "TilesContainer")).getChildAt(1).requestFocus();
        idle(1);
        shown = (TransitionDrawable) screen.getBackground();
        assertEquals(R.drawable.flower, shadowOf(shown.getDrawable(1)).getCreatedFromResId());
        // The fade length is read from the drawable's private `mDuration` field: the chosen 2000
        // ms.
        assertEquals(2000, (int) ReflectionHelpers.getField(shown, "mDuration"));
        // The next one does not decode: the user is told, and the launcher carries on.
        new SharedPreference(home).putStringInPreferences(new SimpleDateFormat("yyyyMMddhhmmssaa").format(tenMinutesAgo), "dateTimeLastWallpaperChanged");
        ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(videoRow + "TilesContainer")).getChildAt(0).requestFocus();
        idle(1);
        assertEquals("Something went wrong, try using a smaller image.", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", crashes.toString());

        s = openSettings();
        clickText(s, "Clear all wallpapers");
        s.onBackPressed();
        returnToHome(s);
        assertEquals("", String.join("|", HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, SQLDatabase.getInstance(home), 0)));
        // With no wallpapers left, the screen falls back to opaque black.
        assertEquals(0xFF000000, ((ColorDrawable) screen.getBackground()).getColor());
    }

    @Test
    public void pinBoxesGateDrawerSettingsAndProfiles() {
        Settings s = openSettings();
        s.findViewById(R.id.show_pin_options).performClick();
        ((EditText) s.findViewById(R.id.admin_pin)).setText("1234");
        s.findViewById(R.id.app_drawer_pin).performClick();
        s.findViewById(R.id.settings_pin).performClick();
        s.findViewById(R.id.profiles_pin).performClick();
        s.onBackPressed();
        returnToHome(s);

        for (int icon : new int[]{R.id.app_drawer_icon_container, R.id.profile_icon_container, R.id.settings_icon_container}) {
            home.findViewById(icon).performClick();
            idle(1);
            // Each gated icon opens the PIN prompt in the 50 placeholder instead of its own
            // screen.
            assertTrue(fragmentIn(R.id.right_of_screen_fragment_placeholder_50) instanceof EnterPINFragment);
        }
        ((EditText) home.findViewById(R.id.pin)).setText("1234");
        // The correct PIN opens the options for the last gated icon, settings, where "App
        // settings" is chosen.
        home.findViewById(R.id.ok_button).performClick();
        LauncherHost.clickOption(home, "App settings");
        settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        s = Robolectric.buildActivity(Settings.class, settingsIntent).setup().get();
        // An empty admin PIN leaves every action open, boxes checked or not.
        ((EditText) s.findViewById(R.id.admin_pin)).setText("");
        s.onBackPressed();
        returnToHome(s);
        home.findViewById(R.id.settings_icon_container).performClick();
        // Settings now opens its options fragment directly in the 33 placeholder, with no PIN
        // prompt.
        assertTrue(fragmentIn(R.id.left_of_screen_fragment_placeholder_33) instanceof OptionsFragment);
    }

    @Test
    public void exportedConfigurationImportsBackItsRows() throws Exception {
        SQLDatabase db = SQLDatabase.getInstance(home);
        ArrayList<String> rows = HomeActivityHelper.GetValues("tblrow", -1, db, 0);
        // Renames the video row's tile to "My films", a marker that shows whether the row is
        // present.
        db.UpdateTileName(db.getTileIdForRow(Integer.parseInt(rows.get(1))), "My films");
        home.switchProfileORLoadDefault(0, 0);
        // Text snapshot of the home screen before export; the imported state must match it
        // exactly.
        String exported = LauncherHost.describeHome(home);

        Settings s = openSettings();
        s.findViewById(R.id.show_profile_options).performClick();
        ((EditText) s.findViewById(R.id.profile_name)).setText("Living room");
        s.findViewById(R.id.export_configuration).performClick();
        // The export is named after the profile name with `.slc3`, in the app folder on shared
        // storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Sideload Channel 3/Living room.slc3");
        assertTrue(file.length() > 0);
        s.onBackPressed();
        returnToHome(s);

        // Removing the row makes the imported state differ from the current one.
        home.removeRow(Integer.parseInt(rows.get(1)));
        assertFalse(LauncherHost.describeHome(home).contains("My films"));

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal", UserHandle.getUserHandleForUid(0), "mounted").build());
        Settings importing = openSettings();
        importing.findViewById(R.id.show_profile_options).performClick();
        importing.findViewById(R.id.import_configuration).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        clickListItem(importing, Environment.getExternalStorageDirectory().getPath());
        clickListItem(importing, "Sideload Channel 3");
        // Picking the file imports it and ends the process.
        runUntilExit(() -> clickListItem(importing, "Living room.slc3"));

        // Before exiting, the app starts HomeActivity again to restart the launcher.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The process has ended: the next start reads the imported database.
        LauncherHost.reset();
        // The fresh start must describe the same home as the snapshot, including "My films".
        assertEquals(exported, LauncherHost.describeHome(LauncherHost.startHome().get()));
    }

    @Test
    public void handBacksAndMenuEntriesOpenTheirScreens() {
        Settings s = openSettings();
        // This entry finishes Settings itself; home opens the hide-apps list from the result.
        s.findViewById(R.id.hide_apps).performClick();
        returnToHome(s);
        assertTrue(fragmentIn(R.id.right_of_screen_fragment_placeholder_60) instanceof AppsListWithCheckBoxFragment);

        s = openSettings();
        s.findViewById(R.id.export_application_icon_to_drawable).performClick();
        returnToHome(s);
        assertTrue(fragmentIn(R.id.right_of_screen_fragment_placeholder_60) instanceof CreateTileFromApplicationFragment);

        s = openSettings();
        s.findViewById(R.id.reset_default_launcher).performClick();
        returnToHome(s);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        // The reset entry disables the `ResetLauncherPref` component and starts a home chooser.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                home.getPackageManager().getComponentEnabledSetting(new ComponentName(home, ResetLauncherPref.class)));

        home.findViewById(R.id.settings_icon_container).performClick();
        LauncherHost.clickOption(home, "Android settings");
        // "Android settings" starts the system settings screen for a result.
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        home.findViewById(R.id.settings_icon_container).performClick();
        // "Exit" ends the process and finishes home.
        runUntilExit(() -> LauncherHost.clickOption(home, "Exit"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void startOnBootStartsTheLauncherOnlyWhenSet() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        idle(1);
        // The boot option starts off, so a boot broadcast starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Settings s = openSettings();
        s.findViewById(R.id.start_launcher_on_boot).performClick();
        s.onBackPressed();
        returnToHome(s);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        idle(1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Once set, the boot broadcast starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
