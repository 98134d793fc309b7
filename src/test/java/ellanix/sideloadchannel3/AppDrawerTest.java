/*
 * Robolectric tests that drive the launcher on a television-sized screen: each test starts from a
 * reset launcher with three fake apps installed, opens the app drawer, the hide-apps list or the
 * outside entry activity, and checks which labels the lists show and which intents get started.
 * The helpers find a list through the fragment in a given placeholder, then click, long-press or
 * choose popup menu items on it the way a user would. The fragments load their lists on background
 * threads, so after every action that opens one, settle must run before the list is read.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppDrawerTest {

    /**
     * The three installed apps plus the launcher's own entry, in the order the drawer and the
     * hide-apps list are expected to show them.
     */
    private static final List<String> ALL = Arrays.asList("Alpha TV", "Mid Chess", "Sideload Channel Launcher 3", "zeta Radio");

    @Before
    public void reset() throws Exception {
        // Every test starts from the same fresh state, so each listing can be compared with ALL.
        LauncherHost.reset();
        LauncherHost.installApp("com.example.zeta", "zeta Radio", ApplicationInfo.CATEGORY_AUDIO, R.drawable.music_green, 0);
        LauncherHost.installApp("com.example.alpha", "Alpha TV", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        LauncherHost.installApp("com.example.mid", "Mid Chess", ApplicationInfo.CATEGORY_GAME, R.drawable.games, 0);
        // The host's package manager answers getApplicationIcon(package) only for icons set here.
        Context app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.example.zeta", "com.example.alpha", "com.example.mid"}) {
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, app.getDrawable(R.drawable.apps));
        }
    }

    /** Lets the fragments' loader threads finish and their posts run. */
    private static void settle() throws InterruptedException {
        // Waits about 900 ms in 15 rounds of 60 ms, running the main looper after each round; a
        // loader that takes longer than that leaves its list unfilled when the test reads it.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AdapterView<?> list(Activity activity, int placeholder) {
        Fragment fragment = activity.getFragmentManager().findFragmentById(placeholder);
        AdapterView<?> items = fragment.getView().findViewById(R.id.items);
        // List fragments use R.id.items for their list, while option-menu fragments such as the
        // settings list use R.id.options.
        return items != null ? items : fragment.getView().findViewById(R.id.options);
    }

    private static List<String> labels(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    private static void click(AdapterView<?> list, String label) {
        int at = labels(list).indexOf(label);
        // Uses the adapter position as the child index, which only matches while the list is
        // scrolled to its top.
        list.performItemClick(list.getChildAt(at), at, 0);
    }

    /** Long-presses the entry and returns the menu it opens. */
    private static PopupMenu longPress(AdapterView<?> list, String label) {
        int at = labels(list).indexOf(label);
        // Calls the long-click listener directly; ShadowPopupMenu remembers the menu that the
        // listener shows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, 0);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int item) {
        // Runs the menu's click listener with the chosen item, just as a tap on that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static AdapterView<?> openDrawer(HomeActivity home) throws Exception {
        home.findViewById(R.id.app_drawer_icon_container).performClick();
        settle();
        return list(home, R.id.right_of_screen_fragment_placeholder_50);
    }

    /** Bottom bar settings -> "App settings" -> "Hide apps": the list of apps to hide. */
    private static AdapterView<?> openHideApps(HomeActivity home) throws Exception {
        // Settings is never really started here: the test builds the activity from the intent that
        // home started, taps Hide apps there, and hands the activity's result back to home, which
        // then opens the list in placeholder_60.
        home.findViewById(R.id.settings_icon_container).performClick();
        click(list(home, R.id.left_of_screen_fragment_placeholder_33), "App settings");
        Intent open = shadowOf(home).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        settings.findViewById(R.id.hide_apps).performClick();
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        settle();
        return list(home, R.id.right_of_screen_fragment_placeholder_60);
    }

    private static AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment outside(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class).putExtras(extras);
        AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment activity = Robolectric.buildActivity(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent nextStarted() {
        // The application shadow sees activities started from any context, including the outside
        // entry activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void drawerListsAppsStartsOneAddsItToTheLastRowAndOpensAppInfo() throws Exception {
        HomeActivity home = LauncherHost.startHome().get();
        // This one is drained, so the next call returns the app launch.
        shadowOf(home).getNextStartedActivity(); // help, on the first start
        AdapterView<?> drawer = openDrawer(home);
        assertEquals(ALL, labels(drawer));

        click(drawer, "Alpha TV");
        assertEquals("com.example.alpha", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        // Adding an app asks for a row in placeholder_60; picking entry 0 puts the app in the
        // Tools row, which describeHome prints last.
        choose(longPress(drawer, "Alpha TV"), R.id.add_to_homescreen);
        settle();
        list(home, R.id.right_of_screen_fragment_placeholder_60).performItemClick(null, 0, 0); // first look offered
        settle();
        assertTrue(LauncherHost.describeHome(home).endsWith("Tools: [Alpha TV]\n"));

        choose(longPress(openDrawer(home), "Mid Chess"), R.id.app_info);
        Intent info = shadowOf(home).getNextStartedActivity();
        // App info opens the system's app details screen, naming the app with a package: URI.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.mid", info.getDataString());
    }

    @Test
    public void hiddenAppsLeaveTheDrawerAndComeBackWhenUnticked() throws Exception {
        HomeActivity home = LauncherHost.startHome().get();
        AdapterView<?> hide = openHideApps(home);
        assertEquals(ALL, labels(hide));
        click(hide, "Mid Chess");
        // Back closes the hide-apps list; the next Back, after the check, closes the drawer.
        home.onBackPressed();
        assertFalse(labels(openDrawer(home)).contains("Mid Chess"));
        home.onBackPressed();

        hide = openHideApps(home);
        int at = labels(hide).indexOf("Mid Chess");
        // A hidden app stays ticked when the list opens again, so the second click unticks it.
        assertTrue(((CheckBox) hide.getChildAt(at).findViewById(R.id.item_checkbox)).isChecked());
        click(hide, "Mid Chess");
        home.onBackPressed();
        assertEquals(ALL, labels(openDrawer(home)));
        // Once nothing is hidden any more, this lookup in tbltile_item for -2 must return an empty
        // list.
        assertEquals("[]", HomeActivityHelper.GetValues("tbltile_item", -2, SQLDatabase.getInstance(home), 0).toString());
    }

    @Test
    public void outsideEntryShowsTheNamedTileAndItsDrawerOffersAWorkingMenu() throws Exception {
        HomeActivity home = LauncherHost.startHome().get();
        int tile = SQLDatabase.getInstance(home).getTileIDFromTileName("ALPHA TV");
        // Gives the Alpha TV tile a second app, so its list holds two entries.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "app", "com.example.mid", null);

        AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment link =
                outside(new Intent().putExtra("tileName", "alpha tv{BTM}").putExtra("openingFromGoogleLeanback", 1));
        assertEquals(Arrays.asList("Alpha TV", "Mid Chess"), labels(list(link, R.id.right_of_screen_fragment_placeholder_40)));
        link.onBackPressed();
        // Back from this list finishes the activity itself rather than opening a home screen.
        assertTrue(link.isFinishing());

        // As the browse link and the "App Drawer" action start it: all apps, long press -> App info.
        link = outside(new Intent());
        AdapterView<?> drawer = list(link, R.id.right_of_screen_fragment_placeholder_50);
        assertEquals(ALL, labels(drawer));
        PopupMenu menu = longPress(drawer, "zeta Radio");
        // Outside the home screen the long-press menu has no add_to_homescreen item.
        assertNull(menu.getMenu().findItem(R.id.add_to_homescreen));
        choose(menu, R.id.app_info);
        assertEquals("package:com.example.zeta", shadowOf(link).getNextStartedActivity().getDataString());
    }

    @Test
    public void columnsAndOrderFollowTheSettings() throws Exception {
        HomeActivity home = LauncherHost.startHome().get();
        SQLDatabase db = SQLDatabase.getInstance(home);
        // Both values are written before the drawer opens, so the fragment reads them when it
        // loads.
        db.updateParamValue("columns_in_app_drawer", "2 columns");
        db.updateParamValue("orderAppsByDate_insteadOfAlphabetically", "1");

        home.findViewById(R.id.app_drawer_icon_container).performClick();
        settle();
        AdapterView<?> drawer = list(home, R.id.right_of_screen_fragment_placeholder_50);
        // A setting of 2 columns turns the list into a GridView.
        assertTrue(drawer instanceof GridView);
        assertEquals(ALL, labels(drawer)); // the drawer stays alphabetical

        // A tile keeps the order its items were added in, or sorts them by name.
        int tile = db.getTileIDFromTileName("ALPHA TV");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "app", "com.example.zeta", null);
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "app", "com.example.mid", null);
        Intent byId = new Intent().putExtra("tileID", tile).putExtra("openingFromGoogleLeanback", 1);
        // With date order on, the tile keeps the order in which items were added: its own app
        // first, then zeta Radio, then Mid Chess.
        assertEquals(Arrays.asList("Alpha TV", "zeta Radio", "Mid Chess"), labels(list(outside(byId), R.id.right_of_screen_fragment_placeholder_40)));
        db.updateParamValue("orderAppsByDate_insteadOfAlphabetically", "0");
        // Each call to outside builds a new activity, so this listing reads the changed setting
        // and sorts by name.
        assertEquals(Arrays.asList("Alpha TV", "Mid Chess", "zeta Radio"), labels(list(outside(byId), R.id.right_of_screen_fragment_placeholder_40)));
    }

    @Test
    public void outsideEntryRunsASingleItemRefusesAnUnknownNameAndListsAllApps() throws Exception {
        LauncherHost.startHome();
        // Drains the help screen that the first start opens.
        nextStarted();
        // Other apps (automation tasks) start it by explicit intent, so the manifest exports it.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class), 0).exported);
        // Mode 2 with a tile that holds a single app starts that app and finishes at once; the
        // name matches even though its case differs from the app label.
        Activity single = outside(new Intent().putExtra("tileName", "Zeta Radio").putExtra("openingFromGoogleLeanback", 2));
        assertEquals("com.example.zeta", nextStarted().getComponent().getPackageName());
        assertTrue(single.isFinishing());

        Activity unknown = outside(new Intent().putExtra("tileName", "Nope").putExtra("openingFromGoogleLeanback", 2));
        assertEquals("Unable to find a tile called: Nope", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
        // An unknown name only shows the toast; no activity is started.
        assertNull(nextStarted());
        // A task that names no tile is refused the same way.
        assertTrue(outside(new Intent().putExtra("openingFromGoogleLeanback", 2)).isFinishing());
        assertNull(nextStarted());

        // This name lists every app in placeholder_50, the same list the drawer shows.
        Activity all = outside(new Intent().putExtra("tileName", "SLC2AllApps").putExtra("openingFromGoogleLeanback", 2));
        assertEquals(ALL, labels(list(all, R.id.right_of_screen_fragment_placeholder_50)));
    }
}
