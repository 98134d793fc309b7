/*
 * Robolectric tests that drive the launcher's profile screens the way a user does and check the
 * database and the home screen after each step. Each test starts from a reset host with one video
 * app installed and the home activity started, then installs a chess app. The tests open the
 * switcher from the profile icon and pick entries from lists that open in side slots over the
 * editor. They then compare describeHome output with USER_ROWS or WORK_ROWS, the profile name and
 * image in SQLDatabase, and leftover rows counted by countRowsOf. Clicks and fragment changes post
 * work to the main looper, so the helpers idle it before reading any view.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Profiles: switching, creating, editing and deleting them, and load-profile tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ProfilesTest {

    /**
     * The first profile's screen: no Chess, because that profile was filled before Chess was
     * installed.
     */
    private static final String USER_ROWS = "Clock: [clock]\nVideo: [Video Player]\nMusic:\nGames:\nTools:\n";
    /**
     * Same as USER_ROWS except Games holds Chess, since Work is always created after Chess is
     * installed.
     */
    private static final String WORK_ROWS = "Clock: [clock]\nVideo: [Video Player]\nMusic:\nGames: [Chess]\nTools:\n";

    private HomeActivity home;
    private SQLDatabase db;

    @Before
    public void start() throws Exception {
        // Static database and launcher fields survive between tests, so they are cleared before
        // anything touches the package manager or database.
        LauncherHost.reset();
        LauncherHost.installApp("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        home = LauncherHost.startHome().get();
        db = SQLDatabase.getInstance(home);
        // Taking this intent here means later started() calls see only activities that the test
        // itself causes.
        started(); // Help, on the first start
        // Chess comes after the first profile was filled, so only profiles made later hold it.
        LauncherHost.installApp("com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME, R.drawable.games, 0);
    }

    @Test
    public void profileIconSwitchesToTheChosenProfile() {
        // Work gets the included man drawable as its picture, so every switcher entry has an image
        // to check.
        addWorkProfile(HomeActivityHelper.getURIFromResourceID(home, R.drawable.man));
        // The created profile is loaded afterwards, so this parameter belongs to Work; it is read
        // back at the end after switching to Work.
        db.updateParamValue("columns_in_tile_drawer", "2 Columns");
        db.switchProfile("User");
        // A fresh start shows User's screen, so switching to Work must rebuild it.
        home = LauncherHost.startHome().get();

        home.findViewById(R.id.profile_icon_container).performClick();
        RecyclerView switcher = switcher();
        // Entries come in name order; the loaded one gets leading spaces and a check mark, and a
        // New profile entry closes the list.
        assertEquals("[   User ✓, Work, New profile]", names(switcher).toString());
        for (int i = 0; i < 3; i++) {
            assertTrue(((ImageView) switcher.getChildAt(i).findViewById(R.id.profile_image)).getDrawable() != null);
        }
        // Index 1 is Work, the profile that is not loaded.
        switcher.getChildAt(1).findViewById(R.id.ll_main).performClick();
        idle();
        assertEquals("Work", db.getCurrentLoadedProfileName());
        assertEquals(WORK_ROWS, LauncherHost.describeHome(home));
        assertEquals("2 Columns", db.getParamValue("columns_in_tile_drawer"));
        // A finished switch leaves no fragment on the back stack, so the switcher is closed.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void createWithIncludedIconEditWithLocalImageAndDelete() throws Exception {
        home.findViewById(R.id.profile_icon_container).performClick();
        // With only User present, index 1 is the New profile entry, which opens an empty editor.
        switcher().getChildAt(1).findViewById(R.id.ll_main).performClick();
        View editor = top(R.id.full_screen_fragment_placeholder).getView();
        EditText name = editor.findViewById(R.id.profile_name);
        // An empty name or one already taken is refused.
        for (String refused : new String[]{" ", "User"}) {
            name.setText(refused);
            editor.findViewById(R.id.save_button).performClick();
            // One pattern covers both refusals: the blank name and the duplicate of User.
            assertTrue(ShadowToast.getTextOfLatestToast().matches("Please enter a profile name|A profile called \"User\" already exists"));
        }
        // Neither refused save created a profile.
        assertEquals("[User]", HomeActivityHelper.GetValues("profiles", 0, db, 0).toString());
        name.setText("Work");
        editor.findViewById(R.id.profile_image_ll).performClick();
        // The source list opens in the centre slot and its items open in the right-hand slot.
        click(list(R.id.center_of_screen_fragment_placeholder_40), "Included icon");
        click(list(R.id.right_of_screen_fragment_placeholder_60), "Man");
        editor.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals("Work", db.getCurrentLoadedProfileName());
        // An included icon is stored as the drawable's resource URI.
        assertEquals(HomeActivityHelper.getURIFromResourceID(home, R.drawable.man), db.getCurrentLoadedProfileImage());
        assertEquals(WORK_ROWS, LauncherHost.describeHome(home));

        // Edit: a new name and a picture from the file picker.
        File folder = home.getExternalFilesDir(null);
        try (FileOutputStream png = new FileOutputStream(new File(folder, "photo.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The picker starts in the stored folder, which is why photo.png is listed there.
        new SharedPreference(home).putStringInPreferences(folder.getPath(), "lastKnownFolder");
        home.findViewById(R.id.profile_icon_container).performClick();
        // In name order User comes before Work, so index 1 is still Work, now loaded.
        switcher().getChildAt(1).findViewById(R.id.ll_edit_profile).performClick();
        editor = top(R.id.full_screen_fragment_placeholder).getView();
        assertEquals("Work", ((EditText) editor.findViewById(R.id.profile_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.profile_name)).setText("Office");
        editor.findViewById(R.id.profile_image_ll).performClick();
        click(list(R.id.center_of_screen_fragment_placeholder_40), "Local image");
        click(list(R.id.right_of_screen_fragment_placeholder_60), "photo.png");
        editor.findViewById(R.id.save_button).performClick();
        // After the rename, Office sorts before User and stays loaded.
        assertEquals("[   Office ✓, User, New profile]", names(switcher()).toString());
        // A local image is stored as the bytes the tile helper makes from the file in its square
        // form.
        assertEquals(HomeActivityHelper.getImageBytesFromPathForTiles(new File(folder, "photo.png").getPath(), "square"), db.getCurrentLoadedProfileImage());

        // Delete User, which is not loaded: after the confirmation it is gone with its rows.
        int userID = Integer.parseInt(HomeActivityHelper.GetValues("profilesIDs", 0, db, 0).get(1));
        // Index 1 is User, the profile that is not loaded.
        switcher().getChildAt(1).findViewById(R.id.ll_edit_profile).performClick();
        top(R.id.full_screen_fragment_placeholder).getView().findViewById(R.id.delete_button).performClick();
        // The confirmation list opens in the left slot.
        click(list(R.id.left_of_screen_fragment_placeholder_33), "Delete profile");
        assertEquals("[Office]", HomeActivityHelper.GetValues("profiles", 0, db, 0).toString());
        // Zero means both User's rows and its parameters were removed.
        assertEquals(0, countRowsOf(userID));
        assertEquals("Office", db.getCurrentLoadedProfileName());
        assertEquals(WORK_ROWS, LauncherHost.describeHome(home));
    }

    @Test
    public void loadProfileTileSwitchesProfile() {
        addWorkProfile("");
        db.switchProfile("User");
        home = LauncherHost.startHome().get();
        // Tile views use their database id as the view id, so the same number finds the view
        // below.
        int tile = db.getTileIDFromTileName("VIDEO PLAYER");
        db.removeAppFromTile(tile, "app", "com.example.video");
        // The tile's app action is replaced by a load-profile action naming the profile that is
        // already loaded.
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "load profile", "User", null);
        // The loaded profile is not loaded again.
        home.findViewById(tile).performClick();
        assertEquals("Profile already loaded", ShadowToast.getTextOfLatestToast());
        // Nothing is started when the named profile is already loaded.
        assertEquals(null, started());

        db.removeAppFromTile(tile, "load profile", "User");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "load profile", "Work", null);
        // Another one is loaded by restarting the launcher; the test stops the process exit.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exiting is blocked.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            home.findViewById(tile).performClick();
        } finally {
            // The manager is removed in finally, so it never outlives this one click.
            System.setSecurityManager(null);
        }
        Intent restart = started();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry exactly these two flags, so the relaunched home replaces the old
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("Work", db.getCurrentLoadedProfileName());
        // A new start must come up on Work's screen, since Work is now the loaded profile.
        assertEquals(WORK_ROWS, LauncherHost.describeHome(LauncherHost.startHome().get()));
    }

    @Test
    public void hideNewAndEditButtonsHidesThem() {
        // Storing 1 under this key hides the New profile entry.
        new SharedPreference(home).putIntInPreferences(1, "disableNew_AND_EditButton");
        home.findViewById(R.id.profile_icon_container).performClick();
        RecyclerView switcher = switcher();
        assertEquals("[   User ✓]", names(switcher).toString());
        // The edit button keeps its space but is not shown.
        assertEquals(View.INVISIBLE, switcher.getChildAt(0).findViewById(R.id.ll_edit_profile).getVisibility());
    }

    @Test
    public void switchingBackAndForthKeepsEachProfilesRows() throws Exception {
        addWorkProfile("");
        // The test relies on this call leaving Work loaded, as workID below shows, so the tile
        // deleted next is Work's.
        home.switchProfileORLoadDefault(0, 0);
        // Work loses its video tile (the first tile of its second row).
        String videoRow = HomeActivityHelper.GetValues("tblrow", -1, db, 0).get(1);
        // A long click on the row's first tile opens its options in the left slot.
        home.findViewById(Integer.parseInt(HomeActivityHelper.GetValues("tbltile", Integer.parseInt(videoRow), db, 0).get(0))).performLongClick();
        click(list(R.id.left_of_screen_fragment_placeholder_33), "Delete tile");
        // Work's expected screen: "Video: [Video Player]" minus the tile is "Video: ", and the
        // second replace drops the trailing space.
        String work = WORK_ROWS.replace("[Video Player]", "").replace("Video: ", "Video:");
        // Each step is the switcher index, the expected loaded name and the expected rows; name
        // order keeps User at 0 and Work at 1 whichever is loaded.
        for (String[] step : new String[][]{{"0", "User", USER_ROWS}, {"1", "Work", work}, {"0", "User", USER_ROWS}}) {
            home.findViewById(R.id.profile_icon_container).performClick();
            switcher().getChildAt(Integer.parseInt(step[0])).findViewById(R.id.ll_main).performClick();
            idle();
            assertEquals(step[1], db.getCurrentLoadedProfileName());
            assertEquals(step[2], LauncherHost.describeHome(home));
        }
        // The loaded profile is the one the launcher starts with again.
        assertEquals(USER_ROWS, LauncherHost.describeHome(LauncherHost.startHome().get()));
    }

    @Test
    public void deletingTheLoadedProfileLoadsTheFirstOneLeft() throws Exception {
        addWorkProfile("");
        home.switchProfileORLoadDefault(0, 0);
        // The ID is kept before deletion so leftover rows can still be counted afterwards.
        int workID = SQLDatabase.getCurrentLoadedProfileID();
        // Cancel runs first and must change nothing; the second pass really deletes.
        for (String choice : new String[]{"Cancel", "Delete profile"}) {
            home.findViewById(R.id.profile_icon_container).performClick();
            switcher().getChildAt(1).findViewById(R.id.ll_edit_profile).performClick();
            top(R.id.full_screen_fragment_placeholder).getView().findViewById(R.id.delete_button).performClick();
            click(list(R.id.left_of_screen_fragment_placeholder_33), choice);
            // Either choice closes every fragment.
            assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        }
        assertEquals("[User]", HomeActivityHelper.GetValues("profiles", 0, db, 0).toString());
        assertEquals(0, countRowsOf(workID));
        assertEquals("User", db.getCurrentLoadedProfileName());
        assertEquals(USER_ROWS, LauncherHost.describeHome(home));
    }

    /** A second profile, made the way the editor makes one; it is loaded afterwards. */
    private void addWorkProfile(String image) {
        // The profile's database values are built directly through the helper rather than through
        // the editor screens.
        HomeActivityHelper.createNewProfileDBValues(db, new SharedPreference(home), "Work", image, 0, home, 1, 1, 1, 1, 1);
    }

    private long countRowsOf(int profileID) throws Exception {
        // The open database sits in a private static field, so it is read by reflection.
        Field field = SQLDatabase.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase database = (SQLiteDatabase) field.get(null);
        // Both subqueries bind the same ?1, so one argument serves both; for example 5 rows plus 3
        // parameters gives 8.
        return DatabaseUtils.longForQuery(database, "SELECT (SELECT count(*) FROM tblrow WHERE ProfileID = ?1) + (SELECT count(*) FROM tblsys_params WHERE ProfileID = ?1)", new String[]{String.valueOf(profileID)});
    }

    private Fragment top(int placeholder) {
        // Pending fragment transactions only commit once the looper runs, so the lookup comes
        // after idling.
        idle();
        return home.getFragmentManager().findFragmentById(placeholder);
    }

    private RecyclerView switcher() {
        RecyclerView list = top(R.id.full_screen_fragment_placeholder).getView().findViewById(R.id.my_recycler_view);
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 540);
        return list;
    }

    private static List<String> names(RecyclerView switcher) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            // Names are read as shown, leading spaces and check mark included.
            names.add(((TextView) switcher.getChildAt(i).findViewById(R.id.profileName)).getText().toString());
        }
        return names;
    }

    /**
     * Waits for the list a fragment fills on its own thread. Its slot is drawn after (above) the
     * full-screen one, as the lists that open over the profile editor must be.
     */
    private AdapterView<?> list(int placeholder) throws Exception {
        ViewGroup slots = home.findViewById(R.id.activity_home);
        // The slot must come after the full-screen one among the root's children, so that it draws
        // on top of the editor.
        assertTrue(slots.indexOfChild(home.findViewById(placeholder)) > slots.indexOfChild(home.findViewById(R.id.full_screen_fragment_placeholder)));
        // The fragment fills its adapter on another thread, so this polls up to 100 times at 50 ms
        // each, about five seconds.
        for (int i = 0; i < 100; i++) {
            idle();
            Fragment fragment = home.getFragmentManager().findFragmentById(placeholder);
            // Each fragment type keeps its list under its own view id.
            AdapterView<?> list = fragment == null ? null : fragment.getView().findViewById(fragment instanceof OptionsFragment ? R.id.options : fragment instanceof FilePicker_Fragment ? R.id.list : R.id.items);
            if (list != null && list.getAdapter() != null) return list;
            Thread.sleep(50);
        }
        throw new AssertionError("no list");
    }

    private static void click(AdapterView<?> list, String label) {
        // Items are matched by toString, and the first match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Failing here names the missing label instead of leaving a silent no-op.
        throw new AssertionError(label + " is not listed");
    }

    private static Intent started() {
        // Each call takes the next started intent off the queue, or null when none is waiting.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
