/*
 * Drives the launcher's file picker through its own screen, checking both the list it shows and
 * the real files on disk. Setup installs one video app, writes three files under the emulated
 * external storage and registers that folder as a mounted volume. It then replaces the video row's
 * first tile's content with the "File Manager" action, opens the tile through the app-link
 * activity, and builds the picker from the intent that launch started. The helpers find a list
 * item by its label, click it, go up, long-press for the popup menu or paste, and each ends with
 * idle() so work the picker posted has run before a test asserts.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FileManagerTest {

    /**
     * Storage root; its path is also the one entry the picker lists at its top level, because only
     * this volume is registered.
     */
    private File root;
    /**
     * The picker activity built from the intent the tile launch started; every helper reads its
     * views.
     */
    private Activity picker;

    @Before
    public void start() throws Exception {
        // Runs before any install or start, so each test begins from LauncherHost's reset state.
        LauncherHost.reset();
        LauncherHost.installApp("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, R.drawable.media);
        HomeActivity home = LauncherHost.startHome().get();
        root = Environment.getExternalStorageDirectory();
        write(new File(root, "Photos/beach.png"));
        write(new File(root, "Music/Live/song.mp3"));
        write(new File(root, "notes.txt"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Internal", UserHandle.getUserHandleForUid(0), "mounted").build());

        // A tile whose one item is the "File Manager" action, opened as the Android TV home opens it.
        SQLDatabase db = SQLDatabase.getInstance(home);
        // The second value GetValues returns is used as the video row's ID; the tile container is
        // found by that ID plus "TilesContainer".
        String videoRow = HomeActivityHelper.GetValues("tblrow", -1, db, 0).get(1);
        int tile = ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(videoRow + "TilesContainer")).getChildAt(0).getId();
        db.removeAppFromTile(tile, "app", "com.example.video");
        SQLDatabase.addAppActionToTile__OR__addParamToDB(tile, "action", "File Manager", null);
        // Emptied so the next started activity read below is the one the tile launch started, not
        // one left over from the home start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class,
                new Intent().putExtra("tileID", tile).putExtra("openingFromGoogleLeanback", 1)).setup();
        // The launch is expected to start the file picker; its intent is kept so the picker gets
        // the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        picker = Robolectric.buildActivity(Filepicker_activity_to_launch_fragment.class, started).setup().get();
        // Lets the picker finish filling its first listing before any test reads it.
        idle();
    }

    /**
     * Creates missing parent folders and writes the file's own name as its content, so every test
     * file exists and is non-empty.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
    }

    /**
     * Advances the main looper's clock by one second and runs each task due by then, delayed posts
     * included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView list() {
        return picker.findViewById(R.id.list);
    }

    /**
     * Joins the labels in adapter order, so one assertEquals checks both which items are listed
     * and their order.
     */
    private String shown() {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            labels.add(list().getItemAtPosition(i).toString());
        }
        return String.join(", ", labels);
    }

    /**
     * Asks the adapter for a new view at that position, with no view to reuse, so it works whether
     * or not the list has laid out its children.
     */
    private View row(String label) {
        return list().getAdapter().getView(position(label), null, list());
    }

    /**
     * Returns the first item whose label matches; if none does, it fails and reports the full
     * listing.
     */
    private int position(String label) {
        for (int i = 0; i < list().getCount(); i++) {
            if (list().getItemAtPosition(i).toString().equals(label)) return i;
        }
        throw new AssertionError("no item " + label + " in " + shown());
    }

    private void open(String label) {
        int i = position(label);
        // The row's position is passed both as position and as id.
        list().performItemClick(row(label), i, i);
        idle();
    }

    private void up() {
        picker.findViewById(R.id.directoryUp).performClick();
        idle();
    }

    /** The drawable the list asks Glide to load as the item's icon. */
    private String icon(String label) {
        // Glide keeps its request under this tag on the icon view; reflection reads the request's
        // "full" field and then that field's model.
        Object request = row(label).findViewById(R.id.item_icon).getTag(R.id.glide_custom_view_target_tag);
        String model = ReflectionHelpers.getField(ReflectionHelpers.getField(request, "full"), "model").toString();
        // The model text ends with "/" and a numeric resource id; the part after the last slash is
        // parsed and turned back into its entry name.
        return picker.getResources().getResourceEntryName(Integer.parseInt(model.substring(model.lastIndexOf('/') + 1)));
    }

    /** Long press on an item, then the popup menu's entry. */
    private void longPress(String label, int menuItem) {
        int i = position(label);
        // Calls the long-click listener directly, so the picker has to build its popup menu inside
        // that call for getLatestPopupMenu to return it.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(label), i, i);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the popup's click listener with the menu item of the given id, as a user choosing
        // that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItem));
        idle();
    }

    private void paste() {
        picker.findViewById(R.id.paste_into_folder).performClick();
        idle();
    }

    @Test
    public void browsesVolumesAndFoldersWithTheirIconsThenCloses() {
        // At the top level the picker lists volumes by their path, not folder contents.
        assertEquals(root.getPath(), shown());
        open(root.getPath());
        assertEquals("Music, Photos, notes.txt", shown());
        assertEquals("folder", icon("Music"));
        assertEquals("file_document", icon("notes.txt"));
        open("Music");
        open("Live");
        assertEquals("song.mp3", shown());
        assertEquals("file_audio", icon("song.mp3"));
        // Two steps up lead from Live back to the root's contents; the third step up returns to
        // the volume list.
        up();
        up();
        assertEquals("Music, Photos, notes.txt", shown());
        up();
        assertEquals(root.getPath(), shown());
        picker.findViewById(R.id.close).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void opensAFileThroughTheFileProviderWithItsType() {
        open(root.getPath());
        open("notes.txt");
        // Opening a file starts a viewer instead of changing the listing.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over as a content URI under the app's FileProvider authority, with
        // "external" standing for the storage root, not as a file path.
        assertEquals("content://ellanix.sideloadchannel3.fileprovider/external/notes.txt", view.getData().toString());
        assertEquals("text/plain", view.getType());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void copiedFileIsPastedIntoAnotherFolder() {
        open(root.getPath());
        // The copied entry is still held after moving into another folder; the paste happens in
        // Photos.
        longPress("notes.txt", R.id.file_copy);
        open("Photos");
        paste();
        assertEquals("beach.png, notes.txt", shown());
        // A copy leaves the source where it was.
        assertTrue(new File(root, "notes.txt").exists());
    }

    @Test
    public void cutFolderMovesWithItsContentsWhileCopyKeepsTheOriginal() {
        open(root.getPath());
        longPress("Photos", R.id.file_cut);
        open("Music");
        paste();
        // After a cut, the whole folder and its contents land in the target and the source folder
        // is removed.
        assertEquals("Live, Photos", shown());
        assertTrue(new File(root, "Music/Photos/beach.png").exists());
        assertFalse(new File(root, "Photos").exists());

        longPress("Live", R.id.file_copy);
        // One step up from Music reaches the root, where the copied Live folder is pasted.
        up();
        paste();
        assertEquals("Live, Music, notes.txt", shown());
        assertTrue(new File(root, "Live/song.mp3").exists());
        assertTrue(new File(root, "Music/Live/song.mp3").exists());
    }

    @Test
    public void deleteRemovesAFolderWithItsContents() {
        open(root.getPath());
        longPress("Music", R.id.file_delete);
        // Delete first asks for confirmation; only the positive button removes the folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Photos, notes.txt", shown());
        assertFalse(new File(root, "Music").exists());
    }

    /**
     * Opens the new-folder dialog, types the name into its input field and confirms it.
     */
    private void newFolder(String name) {
        picker.findViewById(R.id.new_folder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newFolderIsMadeAndAnEmptyNameOnlyWarns() {
        open(root.getPath());
        newFolder("Films");
        assertEquals("Films, Music, Photos, notes.txt", shown());
        assertTrue(new File(root, "Films").isDirectory());
        // An empty name creates nothing; the picker answers with its "already exists" message,
        // showing the empty name in quotes.
        newFolder("");
        assertEquals("'' already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("Films, Music, Photos, notes.txt", shown());
    }

    @Test
    public void folderPastedIntoItselfIsRefused() {
        open(root.getPath());
        // Cutting Music and pasting into Music itself, reached by going into Live and back up,
        // must be refused; the listing and files stay as they were.
        longPress("Music", R.id.file_cut);
        open("Music");
        open("Live");
        up();
        paste();
        assertEquals("The destination folder is a subfolder of the source folder. Unable to copy.", ShadowToast.getTextOfLatestToast());
        assertEquals("Live", shown());
        assertTrue(new File(root, "Music/Live/song.mp3").exists());
    }
}
