/*
 * Robolectric tests of what a home-screen tile holds and what opening it does. The tile editor
 * adds and removes apps, actions, a profile and a bookmark. A tile with one item opens it at once,
 * while a tile with several items lists them in a drawer. PIN prompts guard a tile and bottom-bar
 * entries, and the included browser can ask for desktop sites. Setup installs two fake apps and
 * starts home, which gives Video Player its own tile. Helpers flush the main looper and poll for
 * lists that fragments fill on another thread, then click entries by their shown label.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** What a tile holds, opening it, the admin PIN and the included browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TileContentsTest {

    private HomeActivity home;
    private SQLDatabase db;
    /**
     * Id of the tile the home screen made for the installed Video Player app; the lookup uses the
     * name in upper case.
     */
    private int videoTile;

    @Before
    public void start() throws Exception {
        LauncherHost.reset();
        // Apps are installed before home starts, so the Video Player tile already exists on the
        // first start.
        install("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.media);
        install("com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME, 0);
        home = LauncherHost.startHome().get();
        db = SQLDatabase.getInstance(home);
        videoTile = db.getTileIDFromTileName("VIDEO PLAYER");
        started(); // Help, on the first start
    }

    @Test
    public void editorAddsAppsActionsProfileAndBookmarkAndRemovesThem() throws Exception {
        // The editor is opened on the Video Player tile, which already holds that app.
        Fragment editor = openTileEditor();
        // Opens the app list in the right-hand placeholder 60; ticking an entry adds the app to
        // the tile.
        editor.getView().findViewById(R.id.apps_on_tile_ll).performClick();
        click(list(R.id.right_of_screen_fragment_placeholder_60), "Chess");
        editor.getView().findViewById(R.id.actions_on_tile_ll).performClick();
        click(list(R.id.right_of_screen_fragment_placeholder_60), "SSSnake");
        // "Load Profile" opens a sub-list of profiles in the same placeholder; "Back to actions"
        // then returns to the action list.
        click(list(R.id.right_of_screen_fragment_placeholder_60), "Load Profile");
        click(list(R.id.right_of_screen_fragment_placeholder_60), "User");
        click(list(R.id.right_of_screen_fragment_placeholder_60), "Back to actions");
        // Opens a small form whose OK button stores the typed URL as a bookmark.
        click(list(R.id.right_of_screen_fragment_placeholder_60), "Add Website URL");
        View url = top(R.id.right_of_screen_fragment_placeholder_60).getView();
        ((EditText) url.findViewById(R.id.website_url)).setText("www.example.com");
        url.findViewById(R.id.ok_button).performClick();
        idle();
        // Items are listed in the order they were added, with the app that made the tile first.
        assertEquals("[com.example.video, com.example.chess, SSSnake, User, www.example.com]", items(videoTile));
        // The profile is stored with type "load profile" and the URL with type "bookmark"; the app
        // and the Snake action carry other types.
        assertEquals(Arrays.asList("load profile", "bookmark"), Arrays.asList(db.getParamType(videoTile, "User"), db.getParamType(videoTile, "www.example.com")));
        assertTrue(text(editor, R.id.apps_on_tile_list).contains("Chess"));
        // (?s) lets .* cross line breaks, so the summary must start with the count and then name
        // the three actions in this order.
        assertTrue(text(editor, R.id.actions_on_tile_list).matches("(?s)3 Actions.*SSSnake.*User.*www.example.com"));

        // Unticking removes an app and a bookmark again.
        editor.getView().findViewById(R.id.apps_on_tile_ll).performClick();
        // Clicking an entry that is already ticked unticks it and deletes that item from the tile.
        click(list(R.id.right_of_screen_fragment_placeholder_60), "Chess");
        editor.getView().findViewById(R.id.actions_on_tile_ll).performClick();
        click(list(R.id.right_of_screen_fragment_placeholder_60), "www.example.com");
        // The remaining items keep their order.
        assertEquals("[com.example.video, SSSnake, User]", items(videoTile));
        assertTrue(text(editor, R.id.actions_on_tile_list).startsWith("2 Actions"));
    }

    @Test
    public void closingAListGivesFocusBackToTheEditorEntryThatOpenedIt() throws Exception {
        // The profile list's pictures add Glide's own fragment, which stays first in the activity.
        home.findViewById(R.id.profile_icon_container).performClick();
        idle();
        // Closes the profile list before the editor is opened, so Glide's fragment is already in
        // place.
        home.onBackPressed();
        Fragment editor = openTileEditor();
        editor.getView().findViewById(R.id.apps_on_tile_ll).performClick();
        // Only waits until the app list is filled.
        list(R.id.right_of_screen_fragment_placeholder_60);
        home.onBackPressed();
        idle();
        // After the list closes, focus must land on the entry that opened it, even with Glide's
        // fragment first in the activity.
        assertEquals(editor.getView().findViewById(R.id.apps_on_tile_ll), home.getWindow().getDecorView().findFocus());
    }

    @Test
    public void tileOpensItsOnlyItemOrListsSeveralInTheTileDrawer() throws Exception {
        // A tile with a single app launches that app's main activity directly, with no drawer.
        home.findViewById(videoTile).performClick();
        idle();
        assertEquals(new ComponentName("com.example.video", "com.example.video.Main"), started().getComponent());

        // Three more items of different kinds make the tile open a drawer instead.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(videoTile, "app", "com.example.chess", null);
        SQLDatabase.addAppActionToTile__OR__addParamToDB(videoTile, "bookmark", "https://www.example.com/tv", null);
        SQLDatabase.addAppActionToTile__OR__addParamToDB(videoTile, "action", "SSSnake", null);
        home.findViewById(videoTile).performClick();
        AdapterView<?> drawer = list(R.id.right_of_screen_fragment_placeholder_40);
        assertEquals("[Chess, example.com, SSSnake, Video Player]", labels(drawer));
        // Opening the drawer starts no activity by itself.
        assertNull(started());
        click(drawer, "Chess");
        assertEquals("com.example.chess", started().getComponent().getPackageName());
    }

    @Test
    public void zeroOrOneItemOfEachKind() throws Exception {
        // An app that was uninstalled is dropped, leaving an empty tile: its drawer starts nothing.
        shadowOf(home.getPackageManager()).removePackage("com.example.video");
        // The tile's only app is gone, so clicking shows the drawer with one placeholder entry.
        home.findViewById(videoTile).performClick();
        AdapterView<?> drawer = list(R.id.right_of_screen_fragment_placeholder_40);
        assertEquals("[Empty Tile]", labels(drawer));
        click(drawer, "Empty Tile");
        // The uninstalled app has also been deleted from the tile's items.
        assertEquals("[]", items(videoTile));
        assertNull(started());

        // A bookmark opens in the included browser, with http:// added...
        SQLDatabase.addAppActionToTile__OR__addParamToDB(videoTile, "bookmark", "www.example.com", null);
        // Closes the drawer left open above.
        home.onBackPressed();
        home.findViewById(videoTile).performClick();
        Intent browser = started();
        assertEquals(WebBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.com", browser.getStringExtra("URL"));
        // ...or, with use_included_browser off, in the browser app when one is installed.
        new SharedPreference(home).putIntInPreferences(0, "use_included_browser");
        // With use_included_browser at 0, the bookmark goes to an outside app instead.
        home.findViewById(videoTile).performClick();
        assertNull(started());
        // No installed activity handles http yet, so only a toast appears.
        assertEquals("No external Web Browser found", ShadowToast.getTextOfLatestToast());
        install("com.example.browser", "Browser", ApplicationInfo.CATEGORY_UNDEFINED, 0);
        // The filter matches a plain ACTION_VIEW http intent, letting intent resolution find the
        // fake browser.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.browser", "com.example.browser.Main"), view);
        home.findViewById(videoTile).performClick();
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The outside browser receives the same http-prefixed address as data.
        assertEquals(Uri.parse("http://www.example.com"), web.getData());

        // An action runs: Snake starts its activity, App Drawer opens the drawer.
        db.removeAppFromTile(videoTile, "bookmark", "www.example.com");
        // Only one item is on the tile, so the action runs at once instead of listing.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(videoTile, "action", "SSSnake", null);
        home.findViewById(videoTile).performClick();
        assertEquals("ellanix.sideloadchannel3.Snake.SnakeMainActivity", started().getComponent().getClassName());
        db.removeAppFromTile(videoTile, "action", "SSSnake");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(videoTile, "action", "App Drawer", null);
        home.findViewById(videoTile).performClick();
        // The App Drawer action shows the drawer fragment in placeholder 50 instead of starting an
        // activity.
        assertTrue(top(R.id.right_of_screen_fragment_placeholder_50) instanceof AppDrawer_TileDrawer_ChannelIcon__fragment);
    }

    @Test
    public void requirePinTileOpensOnlyAfterTheRightPin() throws Exception {
        // Sets the admin PIN that every prompt in this test checks.
        new SharedPreference(home).putStringInPreferences("1234", "admin_pin");
        Fragment editor = openTileEditor();
        ((CheckBox) editor.getView().findViewById(R.id.require_pin_checkbox)).setChecked(true);
        editor.getView().findViewById(R.id.save_button).performClick();
        idle();
        // Saving stores the ticked checkbox as 1 in the tile's row.
        assertEquals(1, db.getRequirePIN(videoTile));

        home.findViewById(videoTile).performClick();
        idle();
        // With require-PIN on, the click shows a prompt in placeholder 50 instead of launching.
        assertNull(started());
        View pin = top(R.id.right_of_screen_fragment_placeholder_50).getView();
        ((EditText) pin.findViewById(R.id.pin)).setText("1234");
        pin.findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals("com.example.video", started().getComponent().getPackageName());
        // The prompt is popped after the right PIN, leaving no back-stack entries.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pinWrongEmptyForgottenAndTheBottomBarPins() throws Exception {
        SharedPreference prefs = new SharedPreference(home);
        prefs.putStringInPreferences("1234", "admin_pin");
        // Turns on the PIN for the app drawer entry in the bottom bar.
        prefs.putIntInPreferences(1, "app_drawer_pin");
        home.findViewById(R.id.app_drawer_icon_container).performClick();
        idle();
        Fragment enter = top(R.id.right_of_screen_fragment_placeholder_50);
        assertTrue(enter instanceof EnterPINFragment);
        EditText pin = enter.getView().findViewById(R.id.pin);
        // Both a wrong PIN and an empty one are rejected the same way: a toast, a cleared field
        // and the prompt still on screen.
        for (String wrong : new String[]{"9999", ""}) {
            pin.setText(wrong);
            enter.getView().findViewById(R.id.ok_button).performClick();
            idle();
            assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
            assertEquals("", pin.getText().toString());
            assertTrue(top(R.id.right_of_screen_fragment_placeholder_50) instanceof EnterPINFragment);
        }
        // Done on the keyboard checks it too; the right PIN opens the app drawer.
        pin.setText("1234");
        // Pressing Done on the keyboard checks the PIN the same way the OK button does.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(top(R.id.right_of_screen_fragment_placeholder_50) instanceof AppDrawer_TileDrawer_ChannelIcon__fragment);

        // Forgotten PIN: the settings menu is not protected, so it points to App settings there.
        home.onBackPressed();
        // Guards the profile entry, so clicking it opens a PIN prompt whose forgotten-PIN button
        // is used next.
        prefs.putIntInPreferences(1, "profiles_pin");
        home.findViewById(R.id.profile_icon_container).performClick();
        idle();
        top(R.id.right_of_screen_fragment_placeholder_50).getView().findViewById(R.id.forgotten_pin_button).performClick();
        idle();
        View forgotten = top(R.id.right_of_screen_fragment_placeholder_50).getView();
        // settings_pin is still off here, so the message can send the user to App settings.
        assertTrue(text(forgotten, R.id.forgotten_pin_message).contains("choose App settings"));
        forgotten.findViewById(R.id.ok_button).performClick();
        idle();
        // OK closes the message and the prompt together.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        home.findViewById(R.id.settings_icon_container).performClick();
        // The settings menu opens as options in the left-hand placeholder 33.
        click(list(R.id.left_of_screen_fragment_placeholder_33), "App settings");
        assertEquals(Settings.class.getName(), started().getComponent().getClassName());

        // With settings_pin on, the settings menu asks first and the page says to clear the data.
        prefs.putIntInPreferences(1, "settings_pin");
        // Now the settings menu itself shows a PIN prompt.
        home.findViewById(R.id.settings_icon_container).performClick();
        idle();
        top(R.id.right_of_screen_fragment_placeholder_50).getView().findViewById(R.id.forgotten_pin_button).performClick();
        idle();
        // With settings guarded, the message advises clearing the app's data instead.
        assertTrue(text(top(R.id.right_of_screen_fragment_placeholder_50).getView(), R.id.forgotten_pin_message).contains("Clear data"));
    }

    @Test
    public void webBrowserLoadsTheUrlAsDesktopSiteWhenAsked() {
        // Gives the fake WebView a mobile user agent as its default, so the test can see whether
        // desktop mode replaces it.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 12; wv) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36");
        Intent open = new Intent(home, WebBrowser.class).putExtra("URL", "http://www.example.com");
        // Runs once with desktop mode on and once with it off, building a new browser activity
        // each time from the same intent.
        for (int desktop : new int[]{1, 0}) {
            new SharedPreference(home).putIntInPreferences(desktop, "requestDesktopSite");
            WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, open).setup().get();
            // The WebView is taken as the first child of the activity's content view.
            WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("http://www.example.com", shadowOf(web).getLastLoadedUrl());
            String agent = web.getSettings().getUserAgentString();
            // In desktop mode the agent must name X11 Linux and drop "Mobile"; otherwise it must
            // not.
            assertEquals(desktop == 1, agent.contains("(X11; Linux x86_64)") && !agent.contains("Mobile"));
            // The wide viewport is switched on only for desktop mode.
            assertEquals(desktop == 1, web.getSettings().getUseWideViewPort());
        }
    }

    private void install(String pkg, String label, int category, int banner) {
        // Every app gets R.drawable.tv as its icon resource, with the given banner.
        LauncherHost.installApp(pkg, label, category, R.drawable.tv, banner);
        // Robolectric has no icon for an installed package until it is given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0));
    }

    private Fragment openTileEditor() throws Exception {
        // A long click opens the tile's options in the left-hand placeholder 33; "Edit tile" puts
        // the editor in placeholder 40.
        home.findViewById(videoTile).performLongClick();
        click(list(R.id.left_of_screen_fragment_placeholder_33), "Edit tile");
        return top(R.id.left_of_screen_fragment_placeholder_40);
    }

    private Fragment top(int placeholder) {
        // Runs queued main-thread work first, so a fragment added by the last click is found.
        idle();
        return home.getFragmentManager().findFragmentById(placeholder);
    }

    /** Waits for the list a fragment fills on its own thread. */
    private AdapterView<?> list(int placeholder) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            Fragment fragment = top(placeholder);
            // OptionsFragment keeps its list under R.id.options, and other fragments keep theirs
            // under R.id.items.
            AdapterView<?> list = fragment == null ? null : fragment.getView().findViewById(fragment instanceof OptionsFragment ? R.id.options : R.id.items);
            // A set adapter marks the list as filled.
            if (list != null && list.getAdapter() != null) return list;
            Thread.sleep(50);
        }
        throw new AssertionError("no list");
    }

    private static String labels(AdapterView<?> list) {
        String[] labels = new String[list.getAdapter().getCount()];
        // Each label is the adapter item's toString.
        for (int i = 0; i < labels.length; i++) labels[i] = list.getAdapter().getItem(i).toString();
        return Arrays.toString(labels);
    }

    private static void click(AdapterView<?> list, String label) {
        // Rebuilds the label list by stripping the brackets and splitting on ", ", so it finds the
        // position of the exact label. Labels containing ", " would not match.
        int i = Arrays.asList(labels(list).replaceAll("^\\[|\\]$", "").split(", ")).indexOf(label);
        // Passes a fresh row view for that position and uses the position as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    private String items(int tile) {
        // Column 0 of the tile's item rows; the list's toString gives the "[a, b]" form compared
        // in the tests.
        return HomeActivityHelper.GetValues("tbltile_item", tile, db, 0).toString();
    }

    private static String text(Object parent, int id) {
        // Accepts either a fragment, using its root view, or a view.
        View view = parent instanceof Fragment ? ((Fragment) parent).getView() : (View) parent;
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent started() {
        // Pops the next started-activity intent, or null when none is left; each call consumes one
        // intent.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
