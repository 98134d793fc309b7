/*
 * Each test starts from five stored rows built from three installed apps, with admin mode already
 * on. The helpers work the screen the way a user does: they click the settings icon, a row icon, a
 * row's "+" button or a tile, then pick a label from the options list in the MENU placeholder.
 * Results are checked in three places: the SQLDatabase getters, the live views found by string
 * tags under MainAppsContainer, and LauncherHost.describeHome after recreate() has destroyed and
 * restarted the home activity, which shows the change was stored. Move tests drive a D-pad cross
 * by moving focus from its centre and letting 300 ms of looper time pass after each press.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Edit (admin) mode and the row and tile jobs it offers, driven from the home screen as a user
 * does them: settings icon, options menus, the row icon, the row "+" and the tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EditModeTest {

    /**
     * The placeholder where every options menu opened by these helpers shows its list.
     */
    private static final int MENU = R.id.left_of_screen_fragment_placeholder_33;
    /**
     * Kept so recreate() can take the current activity through its lifecycle before starting a new
     * one.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private SQLDatabase db;

    /** Rows as started: Clock [clock], Video [Video Player], Music, Games [Chess] [Xiangqi] in either order, Tools. */
    @Before
    public void start() throws Exception {
        LauncherHost.reset();
        LauncherHost.installApp("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        LauncherHost.installApp("com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME, R.drawable.games, 0);
        LauncherHost.installApp("com.example.xiangqi", "Xiangqi", ApplicationInfo.CATEGORY_GAME, R.drawable.games_white, 0);
        // Admin mode is turned on last, once home and db exist, because adminMode clicks views on
        // the started activity.
        controller = LauncherHost.startHome();
        home = controller.get();
        db = SQLDatabase.getInstance(home);
        adminMode("Open admin mode");
    }

    private void recreate() {
        // The old activity is destroyed first, so the new one is built only from stored data.
        controller.pause().stop().destroy();
        controller = LauncherHost.startHome();
        home = controller.get();
    }

    private static void idle() {
        // Runs the main-looper tasks already due without moving the clock. Menus and forms appear
        // through such posted work after each click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void adminMode(String option) {
        home.findViewById(R.id.settings_icon_container).performClick();
        idle();
        pick(MENU, R.id.options, option);
    }

    /** Clicks the list entry with this label, waiting for lists that load on a thread. */
    private void pick(int placeholder, int listId, String label) {
        ListView list = ((ViewGroup) home.findViewById(placeholder)).findViewById(listId);
        // Waits at most 100 rounds of 20 ms, about 2 seconds, while the list is empty, idling each
        // round so entries filled in from a thread get added.
        for (int wait = 0; wait < 100 && list.getCount() == 0; wait++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            idle();
        }
        for (int i = 0; i < list.getCount(); i++) {
            // A null label picks the first entry. Otherwise the first entry with a matching label
            // is clicked, then idled, and the method returns.
            if (label == null || list.getItemAtPosition(i).toString().equals(label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        // Also reached when the list is still empty after the wait.
        throw new AssertionError("no entry " + label);
    }

    private String row(int index) {
        // IDs follow the stored row order, so row(3) is Games until a move changes that order.
        return HomeActivityHelper.GetValues("tblrow", -1, db, 0).get(index);
    }

    private List<String> tiles(String rowId) {
        // Tile IDs of the row, in their stored order.
        return HomeActivityHelper.GetValues("tbltile", Integer.parseInt(rowId), db, 0);
    }

    private String tile(String rowId, String name) {
        // Throws instead of returning null, so a missing tile fails where it is looked for.
        for (String tileId : tiles(rowId)) if (db.getTileName(Integer.parseInt(tileId)).equals(name)) return tileId;
        throw new AssertionError("no tile " + name);
    }

    /** The home screen's line for this row, as LauncherHost.describeHome writes it. */
    private String line(String rowName) {
        // The line comes back with its newline, so it can be compared with or added to
        // describeHome text. It is null when the row is not shown.
        for (String line : LauncherHost.describeHome(home).split("\n")) if (line.startsWith(rowName + ":")) return line + "\n";
        return null;
    }

    private View tagged(String tag) {
        // Row views are tagged with the row ID and a suffix. ID "-1" is the special row that holds
        // the add-row icon.
        return home.findViewById(R.id.MainAppsContainer).findViewWithTag(tag);
    }

    private void rowMenu(String rowId, String option) {
        ((ViewGroup) tagged(rowId + "IconAndRowNameContainer")).getChildAt(0).performClick();
        idle();
        pick(MENU, R.id.options, option);
    }

    private void addMenu(String rowId, String option) {
        ((ViewGroup) tagged(rowId + "AddAndSaveContainer")).getChildAt(0).performClick();
        idle();
        pick(MENU, R.id.options, option);
    }

    private void tileMenu(String tileId, String option) {
        // A tile's view ID is its tile ID, so the string ID is parsed to find it.
        home.findViewById(Integer.parseInt(tileId)).performClick();
        idle();
        pick(MENU, R.id.options, option);
    }

    /** The create/edit row or tile form. */
    private View form() {
        // The placeholder that holds the create and edit forms for rows and tiles.
        return home.findViewById(R.id.left_of_screen_fragment_placeholder_40);
    }

    private void select(int spinnerId, String value) {
        Spinner spinner = form().findViewById(spinnerId);
        // Selects each entry with a matching label, so the last match wins. The idle lets
        // selection listeners run.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) spinner.setSelection(i);
        }
        idle();
    }

    private void type(int id, String text) {
        ((TextView) form().findViewById(id)).setText(text);
    }

    private void save() {
        form().findViewById(R.id.save_button).performClick();
        idle();
    }

    /** A D-pad press on the move cross: focus moves as the framework moves it, at a user's pace. */
    private void press(int direction) {
        // From the blank centre, focusSearch finds the chevron in that direction. Focusing it
        // makes the move, and 300 ms lets the delayed highlight reset run before the next press.
        home.findViewById(R.id.chev_blank_ll).focusSearch(direction).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void closeMove() {
        // Clicking the centre closes the move cross.
        home.findViewById(R.id.chev_blank_ll).performClick();
        idle();
    }

    private int shownIndex(String rowId) {
        // Where the row's view sits among the container's children, or -1 if it is not there.
        return ((ViewGroup) home.findViewById(R.id.MainAppsContainer)).indexOfChild(tagged(rowId + "RowParent"));
    }

    @Test
    public void adminModeShowsAndHidesAddRowAndRowButtons() {
        // Taken while admin mode is on, so each row's button container is checked both before and
        // after closing.
        List<String> rows = HomeActivityHelper.GetValues("tblrow", -1, db, 0);
        // The add-row row and each row's "+" and save buttons are shown only in admin mode.
        assertEquals(View.VISIBLE, tagged("-1RowParent").getVisibility());
        for (String rowId : rows) assertEquals(View.VISIBLE, tagged(rowId + "AddAndSaveContainer").getVisibility());

        adminMode("Close admin mode");
        assertEquals(View.GONE, tagged("-1RowParent").getVisibility());
        for (String rowId : rows) assertEquals(View.GONE, tagged(rowId + "AddAndSaveContainer").getVisibility());
        // Closing admin mode also sets the static flag back to 0.
        assertEquals(0, HomeActivity.IsEditModeEnabled());
    }

    @Test
    public void addRowIsStoredAndShownAfterRecreate() {
        ((ViewGroup) tagged("-1IconAndRowNameContainer")).getChildAt(0).performClick();
        idle();
        pick(MENU, R.id.options, "Add tile/app row");
        type(R.id.channel_name, "News");
        select(R.id.tile_size_spinner, "150");
        select(R.id.center_row_spinner, "Right");
        ((CheckBox) form().findViewById(R.id.custom_row_wallpaper)).setChecked(true);
        type(R.id.wallpaper_path, "/sdcard/news.png");
        save();

        // A new row is added after the five existing ones, so it is at index 5.
        int news = Integer.parseInt(row(5));
        // The icon height is stored as 80 even though the form never set it. "Right" is stored as
        // that same text.
        assertEquals(Arrays.asList("News", 150, 80, "Right", "/sdcard/news.png"), Arrays.asList(db.getRowName(news),
                db.getRowHeight(news), db.getChannelIconHeight(news), db.getIsRowCentered(news), db.getRowWallpaper(news)));
        // The new row is shown directly above the add-row row.
        assertEquals(shownIndex("-1") - 1, shownIndex(news + ""));
        recreate();
        // After a restart it is listed last with no tiles.
        assertTrue(LauncherHost.describeHome(home).endsWith("Tools:\nNews:\n"));
        // "Right" is shown as right and vertically centred gravity.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((LinearLayout) tagged(news + "RowParent")).getGravity());
    }

    /** The code pads names to the longest one and pads nothing when that length is 0. */
    @Test
    public void emptyRowNameGivesARowWithABlankLabel() {
        ((ViewGroup) tagged("-1IconAndRowNameContainer")).getChildAt(0).performClick();
        idle();
        pick(MENU, R.id.options, "Add tile/app row");
        save();

        String blank = row(5);
        // Saving an empty form stores an empty name.
        assertEquals("", db.getRowName(Integer.parseInt(blank)));
        // Every starting row name has 5 letters, so the empty name is padded to 5 spaces.
        assertEquals("     ", ((TextView) tagged(blank + "rowName")).getText().toString());
        recreate();
        assertTrue(LauncherHost.describeHome(home).endsWith("Tools:\n:\n"));
        // With a length of 0, padRight returns the empty string unchanged.
        assertEquals("", HomeActivityHelper.padRight("", 0));
    }

    @Test
    public void editRowIsStoredAndShownAfterRecreate() {
        String tools = row(4);
        int id = Integer.parseInt(tools);
        rowMenu(tools, "Edit row");
        // The edit form opens filled with the row's current name.
        assertEquals("Tools", ((TextView) form().findViewById(R.id.channel_name)).getText().toString());
        type(R.id.channel_name, "Utils");
        select(R.id.tile_size_spinner, "150");
        select(R.id.channel_icon_size_spinner, "60");
        select(R.id.spinner_paddingTop, "8");
        select(R.id.spinner_paddingBottom, "5");
        select(R.id.center_row_spinner, "Center");
        ((CheckBox) form().findViewById(R.id.hide_row_name_checkbox)).setChecked(true);
        ((CheckBox) form().findViewById(R.id.custom_row_wallpaper)).setChecked(true);
        type(R.id.wallpaper_path, "/sdcard/tools.png");
        save();

        // Top and bottom padding are stored together as "8,5". Ticking only hide-name stores code
        // 4.
        assertEquals(Arrays.asList("Utils", 150, 60, "8,5", "Center", 4, "/sdcard/tools.png"), Arrays.asList(db.getRowName(id),
                db.getRowHeight(id), db.getChannelIconHeight(id), db.getRowSpacing(id), db.getIsRowCentered(id),
                db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(id), db.getRowWallpaper(id)));
        // Trimmed because the shown label carries padding spaces.
        assertEquals("Utils", ((TextView) tagged(tools + "rowName")).getText().toString().trim());
        // Admin mode is closed before the restart because the hide settings take effect only
        // outside admin mode.
        adminMode("Close admin mode");
        recreate();
        assertTrue(LauncherHost.describeHome(home).endsWith("Utils:\n"));
        assertEquals(View.GONE, tagged(tools + "rowName").getVisibility());
        assertEquals(8, tagged(tools + "RowParent").getPaddingTop());
        // "Center" becomes horizontally and vertically centred gravity.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, ((LinearLayout) tagged(tools + "RowParent")).getGravity());
    }

    @Test
    public void deleteRowRemovesItWithItsTilesAndTheirItems() {
        String games = row(3);
        int id = Integer.parseInt(games);
        // The row's own tile and the first game tile are read before the delete, since both are
        // removed with the row.
        int nameTile = db.getTileIdForRow(id);
        String chess = tiles(games).get(0);
        rowMenu(games, "Delete row");

        assertNull(tagged(games + "RowParent"));
        assertEquals(0L, (long) db.getNumberOfTilesOnRow(id));
        // After the delete, the row's own tile has an empty name.
        assertEquals("", db.getTileName(nameTile));
        // The deleted tile's items are gone, so the lookup returns null.
        assertNull(db.getValues("tbltile_item", Integer.parseInt(chess), 0));
        recreate();
        // The other four rows remain in their original order.
        assertEquals("Clock: [clock]\nVideo: [Video Player]\nMusic:\nTools:\n", LauncherHost.describeHome(home));
    }

    @Test
    public void moveRowUpSwapsItWithTheRowAbove() {
        String games = row(3);
        String tools = row(4);
        // Captured before the move because the two game tiles may be in either order.
        String gamesLine = line("Games");
        rowMenu(tools, "Move row");
        // One press up swaps Tools with Games.
        press(View.FOCUS_UP);
        closeMove();

        // Stored order changes along with the order on screen.
        assertEquals(Arrays.asList(tools, games), Arrays.asList(row(3), row(4)));
        assertEquals(shownIndex(games) - 1, shownIndex(tools));
        recreate();
        assertTrue(LauncherHost.describeHome(home).endsWith("Music:\nTools:\n" + gamesLine));
    }

    @Test
    public void quickAddApplicationAddsTilesAndAsksToAddAnother() {
        String music = row(2);
        addMenu(music, "Application");
        // Picks the app from the list on the left, then the first option in the list on the right.
        pick(R.id.left_of_screen_fragment_placeholder_66a, R.id.items, "Chess");
        pick(R.id.right_of_screen_fragment_placeholder_33a, R.id.options, null);
        AlertDialog added = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Chess has been added.", shadowOf(added).getTitle());
        // The positive button offers another app, so the list can be used again.
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pick(R.id.left_of_screen_fragment_placeholder_66a, R.id.items, "Xiangqi");
        pick(R.id.right_of_screen_fragment_placeholder_33a, R.id.options, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        String chess = tiles(music).get(0);
        // Column 1 of the tile's item holds the app's package name.
        assertEquals("[com.example.chess]", HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(chess), db, 1).toString());
        // A quick-added tile gets the default left and right padding, "3,3".
        assertEquals("3,3", db.getPaddingLeftRight(Integer.parseInt(chess)));
        recreate();
        assertTrue(LauncherHost.describeHome(home).contains("Music: [Chess] [Xiangqi]\n"));
    }

    @Test
    public void customTileIsStoredAndShownAfterRecreate() {
        String music = row(2);
        addMenu(music, "Custom tile");
        type(R.id.tile_name, "Radio");
        save();

        int radio = Integer.parseInt(tiles(music).get(0));
        // A custom tile with only a name gets "rectangle" dimensions and "3,3" padding.
        assertEquals(Arrays.asList("Radio", "rectangle", "3,3"), Arrays.asList(db.getTileName(radio),
                db.getTileDimensions(radio), db.getPaddingLeftRight(radio)));
        recreate();
        assertTrue(LauncherHost.describeHome(home).contains("Music: [Radio]\n"));
    }

    @Test
    public void editTileIsStoredAndShownAfterRecreate() {
        String games = row(3);
        String xiangqi = tile(games, "Xiangqi");
        int id = Integer.parseInt(xiangqi);
        tileMenu(xiangqi, "Edit tile");
        // The edit form opens filled with the tile's current name.
        assertEquals("Xiangqi", ((TextView) form().findViewById(R.id.tile_name)).getText().toString());
        type(R.id.tile_name, "Xiangqi board");
        // After this click the stored dimensions are "rectangle".
        form().findViewById(R.id.dimensions_ll).performClick();
        ((CheckBox) form().findViewById(R.id.show_tile_name_checkbox)).setChecked(false);
        select(R.id.spinner_paddingLeft, "7");
        select(R.id.spinner_paddingRight, "5");
        ((CheckBox) form().findViewById(R.id.custom_row_wallpaper)).setChecked(true);
        type(R.id.wallpaper_path, "/sdcard/go.png");
        save();

        // An unticked show-name box is stored as 0, and left and right padding as "7,5".
        assertEquals(Arrays.asList("Xiangqi board", "rectangle", 0, "7,5", "/sdcard/go.png"), Arrays.asList(db.getTileName(id),
                db.getTileDimensions(id), db.getShowTileName(id), db.getPaddingLeftRight(id), db.getCustomWallpaper(id)));
        recreate();
        assertTrue(line("Games").contains(" [Xiangqi board]"));
        LinearLayout.LayoutParams shown = (LinearLayout.LayoutParams) home.findViewById(id).getLayoutParams();
        // A rectangle is as wide as the row height times 1.76, with the fraction cut off. For a
        // row height of 150 that gives 264. The margins come from the padding.
        assertEquals(Arrays.asList((int) (db.getRowHeight(Integer.parseInt(games)) * 1.76), 7, 5),
                Arrays.asList(shown.width, shown.leftMargin, shown.rightMargin));
    }

    @Test
    public void deleteTileRemovesItAndItsItemsOnly() {
        String games = row(3);
        String chess = tile(games, "Chess");
        tileMenu(chess, "Delete tile");

        // Only this tile and its items go; Xiangqi stays on the row.
        assertNull(home.findViewById(Integer.parseInt(chess)));
        assertEquals(1, tiles(games).size());
        assertNull(db.getValues("tbltile_item", Integer.parseInt(chess), 0));
        recreate();
        assertEquals("Games: [Xiangqi]\n", line("Games"));
    }

    @Test
    public void moveTileLeftThenUpToTheRowAbove() {
        String music = row(2);
        String games = row(3);
        String first = tiles(games).get(0);
        String second = tiles(games).get(1);
        tileMenu(second, "Move tile");
        // One press left moves the second tile to index 0, both in the database and in the
        // container's children.
        press(View.FOCUS_LEFT);
        assertEquals(Arrays.asList(second, first), tiles(games));
        assertEquals(0, ((ViewGroup) tagged(games + "TilesContainer")).indexOfChild(home.findViewById(Integer.parseInt(second))));
        // Up, then the centre at once: the cross closes before the chevron's highlight resets.
        home.findViewById(R.id.chev_blank_ll).focusSearch(View.FOCUS_UP).requestFocus();
        closeMove();
        // Lets the delayed work from the press run after the cross has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(Arrays.asList(second), tiles(music));
        // The tile's view is moved into the Music row's container, not only its stored row.
        assertEquals(tagged(music + "TilesContainer"), home.findViewById(Integer.parseInt(second)).getParent());
        recreate();
        assertEquals(Arrays.asList("Music: [" + db.getTileName(Integer.parseInt(second)) + "]\n", "Games: [" + db.getTileName(Integer.parseInt(first)) + "]\n"),
                Arrays.asList(line("Music"), line("Games")));
    }

    @Test
    public void movesStopAtTheFirstAndLastTileAndRowAndSwapOrders() {
        String games = row(3);
        String tools = row(4);
        String first = tiles(games).get(0);
        String second = tiles(games).get(1);
        // Order values are read first, to check later that a swap exchanges them.
        int firstOrder = db.getTileOrder(Integer.parseInt(first));
        int secondOrder = db.getTileOrder(Integer.parseInt(second));
        tileMenu(first, "Move tile");
        // Left from the first tile does nothing.
        press(View.FOCUS_LEFT);
        assertEquals(Arrays.asList(first, second), tiles(games));
        press(View.FOCUS_RIGHT);
        // The first press right swaps the tiles. The second does nothing because the tile is
        // already last.
        press(View.FOCUS_RIGHT);
        assertEquals(Arrays.asList(second, first), tiles(games));
        // The swap exchanges the two stored order values.
        assertEquals(Arrays.asList(firstOrder, secondOrder), Arrays.asList(db.getTileOrder(Integer.parseInt(second)), db.getTileOrder(Integer.parseInt(first))));
        press(View.FOCUS_DOWN);
        // The first press down moves the tile into Tools. The second does nothing because Tools is
        // the last row.
        press(View.FOCUS_DOWN);
        closeMove();
        assertEquals(Arrays.asList(first), tiles(tools));

        String music = row(2);
        rowMenu(music, "Move row");
        press(View.FOCUS_DOWN);
        press(View.FOCUS_DOWN);
        press(View.FOCUS_DOWN);
        // Music at index 2 moves to index 3, then 4, and the third press does nothing.
        closeMove();
        rowMenu(row(0), "Move row");
        press(View.FOCUS_UP);
        // Clock is already first, so pressing up does nothing.
        closeMove();
        assertEquals(Arrays.asList(games, tools, music), Arrays.asList(row(2), row(3), row(4)));
        // On screen too, the first row is at position 0 and Music is at position 4.
        assertEquals(Arrays.asList(0, 4), Arrays.asList(shownIndex(row(0)), shownIndex(music)));
    }

    /** Hide row wins over the two boxes, and both boxes together are one code, not "image". */
    @Test
    public void hideChoicesAreStoredAsOneCodeAndHideOutsideAdminMode() {
        String music = row(2);
        String tools = row(4);
        rowMenu(music, "Edit row");
        ((CheckBox) form().findViewById(R.id.hide_row_name_checkbox)).setChecked(true);
        ((CheckBox) form().findViewById(R.id.hide_row_image_checkbox)).setChecked(true);
        // Music gets both the hide-name and hide-image boxes, with hide-row left unticked.
        save();
        rowMenu(tools, "Edit row");
        ((CheckBox) form().findViewById(R.id.hide_row_checkbox)).setChecked(true);
        // Tools gets only the hide-row box.
        save();
        // While admin mode is on, hidden parts are still shown.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(tagged(music + "IconAndRowNameContainer").getVisibility(), tagged(tools + "RowParent").getVisibility()));

        adminMode("Close admin mode");
        // Both boxes together store 1, and hide row stores 2.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(music)),
                db.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(tools))));
        // Outside admin mode, Music's icon and name are gone and the whole Tools row is gone.
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(tagged(music + "IconAndRowNameContainer").getVisibility(), tagged(tools + "RowParent").getVisibility()));
    }
}
