/*
 * Runs each image source of the tile, row and profile editors through the real screens and checks
 * what the database stores (image type, source, resource id or name, data-URI picture bytes,
 * custom colour) and, where a tile is involved, what its button on the home screen draws. Setup
 * installs a video app with a red icon and a banner, then starts home. Helpers open admin mode and
 * an editor, then pick options by their label through waitForList, which polls the top fragment
 * until its list has items, because several lists fill on other threads. installIconPack builds a
 * real APK with aapt and registers its resources with the shadow package manager. save() ends each
 * edit.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Each image source started from an editor as a user does it: admin mode, a tile's or row's
 * editor (or a profile's), the image menu, the source's own screen, save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSourcesTest {

    /**
     * Path relative to the working directory; the same picture serves as app icon, icon-pack
     * drawable, local image and URL download.
     */
    private static final String RED_ICON = "src/main/res/drawable/tv_red.png";
    /**
     * The colour the tests expect wherever that picture is sampled.
     */
    private static final int RED = 0xFFE53935;
    /**
     * Replaced in tests that restart home, so later lookups use the new activity.
     */
    private HomeActivity home;
    private SQLDatabase db;

    @Before
    public void reset() throws Exception {
        LauncherHost.reset();
        // Icon: a red 96 x 96 picture; banner: another picture. The app gets a rectangle tile.
        LauncherHost.installApp("com.example.video", "Video Player", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv_red, R.drawable.media);
        home = LauncherHost.startHome().get();
        db = SQLDatabase.getInstance(home);
    }

    @Test
    public void includedIconFromRectangleSetGoesOnTile() {
        int tile = openTileEditor();
        home.findViewById(R.id.tile_icon_ll).performClick();
        pick("Included icon");
        AdapterView<?> grid = waitForList();
        // The tile editor's included-icon grid is expected to list 164 entries.
        assertEquals(164, grid.getCount());
        grid.performItemClick(null, position(grid, "Amazon Instant Video"), 0);
        idle();
        save();
        assertEquals("drawableresource", db.getImageType(tile));
        // The resource id is stored as decimal text.
        assertEquals(String.valueOf(R.drawable.amazon_largebuttonstate), db.getImageResourceID(tile));
        // Drawn through ReturnTileButtonStates into the large tile frame.
        Bitmap saved = decode(db.getImageBytes(tile));
        // The saved picture is 366 by 206; the pixel sampled below, (183, 103), is its exact
        // centre.
        assertEquals(366, saved.getWidth());
        assertEquals(206, saved.getHeight());
        // A fresh home start, so the tile is drawn from what was saved.
        home = LauncherHost.startHome().get();
        assertShownOnHome(tile, saved.getPixel(183, 103));
    }

    @Test
    public void appIconOnGeneratedBackgroundGoesOnTile() {
        int tile = openTileEditor();
        home.findViewById(R.id.tile_icon_ll).performClick();
        pick("Application icon");
        pick("Video Player");
        // Icon, banner, then the rectangle tile on dominant, contrast, average, black and white.
        AdapterView<?> options = waitForList();
        assertEquals(7, options.getCount());
        // Position 2 is the first rectangle tile after icon and banner: the dominant-colour
        // background.
        options.performItemClick(null, 2, 0);
        idle();
        save();
        assertEquals(String.valueOf(R.drawable.tv_red), db.getImageResourceID(tile));
        // The saved picture has the icon's red behind it, left of the icon.
        assertEquals(RED, db.getCustomColor(tile));
        // x = 30 on the vertical middle lies left of the centred icon, where only the background
        // shows.
        assertEquals(RED, decode(db.getImageBytes(tile)).getPixel(30, 103));
        assertShownOnHome(tile, RED);
    }

    @Test
    public void appWhoseBannerWillNotLoadStillGetsItsGeneratedTiles() {
        LauncherHost.installApp("com.example.radio", "Radio", ApplicationInfo.CATEGORY_AUDIO, R.drawable.tv_red, 0x7f08ffff);
        openTileEditor();
        home.findViewById(R.id.tile_icon_ll).performClick();
        pick("Application icon");
        pick("Radio");
        // The icon and the five rectangle tiles; the banner, which its resources lack, is left out.
        assertEquals(6, waitForList().getCount());
    }

    @Test
    public void appIconGoesOnRowIcon() {
        int rowTile = openRowEditor();
        home.findViewById(R.id.channel_icon_ll).performClick();
        pick("Application icon");
        pick("Video Player");
        save();
        assertEquals("com.example.video", db.getImageOrWidgetSrc(rowTile));
        assertEquals(String.valueOf(R.drawable.tv_red), db.getImageResourceID(rowTile));
        // Row icons are stored as a PNG data URI.
        assertTrue(db.getImageBytes(rowTile).startsWith("data:image/png;base64,"));
    }

    @Test
    public void iconPackIconGoesOnTile() throws Exception {
        installIconPack("com.example.iconpack", false, "apps_amazon", "apps_video");
        int tile = openTileEditor();
        home.findViewById(R.id.tile_icon_ll).performClick();
        pick("Icon pack");
        pick("com.example.iconpack");
        // Pack entries are listed without their "apps_" prefix; the stored resource name below
        // keeps it.
        assertEquals("amazon", waitForList().getItemAtPosition(0).toString());
        // The letter button limits the list to names starting with that letter.
        home.findViewById(R.id.V).performClick();
        settle();
        AdapterView<?> icons = waitForList();
        assertEquals("video", icons.getItemAtPosition(0).toString());
        icons.performItemClick(null, 0, 0);
        // The pack's icon then comes with its generated backgrounds; the plain icon is first.
        pick(0);
        save();
        assertEquals("com.example.iconpack", db.getImageOrWidgetSrc(tile));
        assertEquals("apps_video", db.getImageResourceName(tile));
        assertShownOnHome(tile, RED);
    }

    @Test
    public void localImageGoesOnTileAndProfile() throws Exception {
        // The picture is copied into external storage and that folder is registered as a mounted
        // volume, so the local-image picker can list it.
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Pictures").mkdirs();
        Files.copy(Paths.get(RED_ICON), new File(storage, "Pictures/red.png").toPath());
        StorageManager storageManager = (StorageManager) home.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());

        int tile = openTileEditor();
        home.findViewById(R.id.tile_icon_ll).performClick();
        pick("Local image");
        // The picker's first level lists volumes by their path.
        pick(storage.getPath());
        pick("Pictures");
        pick("red.png");
        save();
        assertEquals("image", db.getImageType(tile));
        assertEquals(new File(storage, "Pictures/red.png").getPath(), db.getImageOrWidgetSrc(tile));
        assertEquals(RED, decode(db.getImageBytes(tile)).getPixel(48, 48));
        assertShownOnHome(tile, RED);

        int profile = openProfileEditor();
        home.findViewById(R.id.profile_image_ll).performClick();
        pick("Local image");
        // The picker opens in the folder used last.
        pick("red.png");
        // The profile editor saves through its own save button.
        home.findViewById(R.id.save_button).performClick();
        idle();
        // (48, 48) is the centre of the 96 by 96 picture.
        assertEquals(RED, decode(db.getProfileImage(profile)).getPixel(48, 48));
    }

    @Test
    public void includedImageGoesOnProfile() {
        int profile = openProfileEditor();
        home.findViewById(R.id.profile_image_ll).performClick();
        pick("Included icon");
        // Avatars come first for a profile; the included tiles (state lists) follow.
        AdapterView<?> grid = waitForList();
        assertEquals("Man", grid.getItemAtPosition(0).toString());
        grid.performItemClick(null, position(grid, "Kodi"), 0);
        idle();
        home.findViewById(R.id.save_button).performClick();
        idle();
        // One pixel of the saved profile picture must match the same pixel of the Kodi drawable
        // decoded directly.
        Bitmap kodi = BitmapFactory.decodeResource(home.getResources(), R.drawable._kodi_small);
        assertEquals(kodi.getPixel(10, 10), decode(db.getProfileImage(profile)).getPixel(10, 10));
    }

    @Test
    public void imageUrlGoesOnTileAfterEmptyAndMalformedTries() throws Exception {
        // A local server on a free port (port 0) serves the red picture at /red.png.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] png = Files.readAllBytes(Paths.get(RED_ICON));
        server.createContext("/red.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(png); }
        });
        server.start();
        try {
            int tile = openTileEditor();
            home.findViewById(R.id.tile_icon_ll).performClick();
            pick("Image URL");
            EditText url = home.findViewById(R.id.website_url);
            // Pressing OK with the field empty warns and stores nothing.
            home.findViewById(R.id.ok_button).performClick();
            assertEquals("Please enter a URL", ShadowToast.getTextOfLatestToast());
            url.setText("not an address");
            home.findViewById(R.id.ok_button).performClick();
            assertEquals("Please enter a valid URL", ShadowToast.getTextOfLatestToast());
            // After the invalid address the URL field is still there, so the dialog stayed open
            // for another try.
            assertNotNull(home.findViewById(R.id.website_url));

            String address = "http://localhost:" + server.getAddress().getPort() + "/red.png";
            url.setText(address);
            home.findViewById(R.id.ok_button).performClick();
            // The download runs off the main thread; settle gives it time to finish and post back.
            settle();
            save();
            assertEquals("url", db.getImageType(tile));
            assertEquals(address, db.getImageOrWidgetSrc(tile));
            assertShownOnHome(tile, RED);
        } finally {
            // Stopped in finally so a failing assertion does not leave the port in use.
            server.stop(0);
        }
    }

    @Test
    public void includedColouredIconGoesOnRowIcon() {
        int rowTile = openRowEditor();
        home.findViewById(R.id.channel_icon_ll).performClick();
        pick("Included icon");
        // Coloured icons come first for a row.
        AdapterView<?> grid = waitForList();
        assertEquals("White - Media", grid.getItemAtPosition(0).toString());
        grid.performItemClick(null, 0, 0);
        idle();
        save();
        assertEquals(String.valueOf(R.drawable.media_white), db.getImageResourceID(rowTile));
    }

    @Test
    public void iconPacksAreReadFromXmlOrAssetsAndGroupedByLetter() throws Exception {
        // One pack keeps its appfilter in res/xml, the other in assets; both must be found.
        installIconPack("com.example.xmlpack", false, "apps_amazon", "apps_video", "apps_7zip");
        installIconPack("com.example.assetpack", true, "apps_amazon");
        int rowTile = openRowEditor();
        home.findViewById(R.id.channel_icon_ll).performClick();
        pick("Icon pack");
        // The list holds the two installed packs.
        assertEquals(2, waitForList().getCount());
        pick("com.example.xmlpack");
        assertEquals("amazon", waitForList().getItemAtPosition(0).toString());
        // Names not starting with a letter are under 0-9; a name the pack has no drawable for
        // ("apps_missing") is left out.
        assertEquals("[7zip]", letter(R.id._0));
        assertEquals("[video]", letter(R.id.V));
        assertEquals("[]", letter(R.id.M));

        // Back leaves the pack browser, so the image menu can be opened again on the same editor.
        home.onBackPressed();
        idle();
        home.findViewById(R.id.channel_icon_ll).performClick();
        pick("Icon pack");
        pick("com.example.assetpack");
        pick("amazon");
        save();
        assertEquals("com.example.assetpack", db.getImageOrWidgetSrc(rowTile));
        assertEquals("apps_amazon", db.getImageResourceName(rowTile));
    }

    /**
     * Clicks a letter button and reads the items grid directly, because waitForList needs at least
     * one item and a letter may have none.
     */
    private String letter(int button) {
        home.findViewById(button).performClick();
        settle();
        AdapterView<?> grid = home.findViewById(R.id.items);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) names.append(names.length() > 0 ? ", " : "").append(grid.getItemAtPosition(i));
        return "[" + names + "]";
    }

    // --- how the user gets to each editor ---

    private int openTileEditor() {
        // Path: settings, admin mode, first tile of the video row, "Edit tile"; the tile's view id
        // is also the id passed to the database getters.
        home.findViewById(R.id.settings_icon_container).performClick();
        pick("Open admin mode");
        View tile = tilesOfRow(videoRow()).getChildAt(0);
        tile.performClick();
        pick("Edit tile");
        return tile.getId();
    }

    private int openRowEditor() {
        home.findViewById(R.id.settings_icon_container).performClick();
        pick("Open admin mode");
        // The row's own tile id comes from the database; the row's view on screen carries that id.
        int rowTile = db.getTileIdForRow(Integer.parseInt(videoRow()));
        home.findViewById(rowTile).performClick();
        pick("Edit row");
        return rowTile;
    }

    private int openProfileEditor() {
        home.findViewById(R.id.profile_icon_container).performClick();
        idle();
        ViewGroup profiles = home.findViewById(R.id.my_recycler_view);
        // Measured and laid out by hand at the 960 by 540 screen size, so the recycler view
        // creates the child whose edit button is clicked.
        profiles.measure(0, 0);
        profiles.layout(0, 0, 960, 540);
        profiles.getChildAt(0).findViewById(R.id.ll_edit_profile).performClick();
        idle();
        // The profile opened for editing is taken to be the one currently loaded.
        return SQLDatabase.getCurrentLoadedProfileID();
    }

    private String videoRow() {
        return HomeActivityHelper.GetValues("tblrow", -1, db, 0).get(1);
    }

    private ViewGroup tilesOfRow(String rowID) {
        return home.findViewById(R.id.MainAppsContainer).findViewWithTag(rowID + "TilesContainer");
    }

    private void save() {
        home.findViewById(R.id.save_button).performClick();
        idle();
    }

    /** The tile on the home screen shows the picture (its centre has the given colour). */
    private void assertShownOnHome(int tile, int centre) {
        // Draws the tile button's drawable into a bitmap of its intrinsic size and compares the
        // centre pixel; a drawable with no intrinsic size makes createBitmap throw.
        settle();
        Drawable shown = ((ImageButton) ((ViewGroup) home.findViewById(tile)).getChildAt(0)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shown.draw(new Canvas(bitmap));
        assertEquals(centre, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    // --- icon pack app ---

    /**
     * Installs an icon pack: its appfilter (res/xml or assets) names each given drawable plus one
     * the pack lacks; the pack is built with aapt as the real one would be.
     */
    static void installIconPack(String pkg, boolean inAssets, String... drawables) throws Exception {
        // Builds the pack in a temporary folder: each drawable is a copy of the red picture, with
        // an appfilter entry naming it under a dummy component.
        File dir = Files.createTempDirectory("iconpack").toFile();
        StringBuilder filter = new StringBuilder("<resources>\n");
        new File(dir, "res/drawable").mkdirs();
        for (String name : drawables) {
            filter.append("<item component=\"ComponentInfo{a/a.A}\" drawable=\"").append(name).append("\"/>\n");
            Files.copy(Paths.get(RED_ICON), new File(dir, "res/drawable/" + name + ".png").toPath());
        }
        // The extra "apps_missing" entry has no drawable, so a pack reader must skip names it
        // cannot resolve.
        filter.append("<item component=\"ComponentInfo{b/b.B}\" drawable=\"apps_missing\"/>\n</resources>\n");
        File filterFile = new File(dir, inAssets ? "assets/appfilter.xml" : "res/xml/appfilter.xml");
        filterFile.getParentFile().mkdirs();
        Files.write(filterFile.toPath(), filter.toString().getBytes());
        Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg + "\"/>").getBytes());
        String apk = new File(dir, "pack.apk").getPath();
        // Created even when empty, because it is passed to aapt as the assets folder.
        new File(dir, "assets").mkdirs();
        // aapt must be on the path, and the framework resources must be at the fixed path given;
        // the exit code has to be 0.
        java.lang.Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-S", "res", "-A", "assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "pack.apk").directory(dir).inheritIO().start();
        assertEquals(0, aapt.waitFor());

        LauncherHost.installApp(pkg, pkg, ApplicationInfo.CATEGORY_UNDEFINED, R.drawable.icon_pack, 0);
        // The intent filter for org.adw.launcher.THEMES is what lets the launcher find the app as
        // an icon pack.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(pkg, pkg + ".Main"), new IntentFilter("org.adw.launcher.THEMES"));
        // An AssetManager loaded through reflection with the built APK, wrapped in Resources with
        // the app's own metrics and configuration.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk);
        Resources own = RuntimeEnvironment.getApplication().getResources();
        // Stored under the pack's package name, so requests for that package's resources return
        // the built pack.
        ShadowPackageManager.resources.put(pkg, new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }

    // --- lists ---

    private void pick(String option) {
        AdapterView<?> list = waitForList();
        // The null view is enough for the item click listeners these lists use.
        list.performItemClick(null, position(list, option), 0);
        idle();
    }

    private void pick(int position) {
        waitForList().performItemClick(null, position, 0);
        idle();
    }

    /**
     * String.valueOf lets a null item compare as "null" instead of throwing.
     */
    private static int position(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(label)) return i;
        }
        throw new AssertionError(label + " not in list");
    }

    /** The list or grid of the fragment on top, once its adapter is set (several load on a thread). */
    private AdapterView<?> waitForList() {
        // Up to 300 rounds of idle and a 20 ms sleep, about six seconds in all, before giving up.
        for (int i = 0; i < 300; i++) {
            idle();
            List<Fragment> fragments = home.getFragmentManager().getFragments();
            // The last fragment in the list is taken as the one on top.
            View view = fragments.get(fragments.size() - 1).getView();
            for (int id : new int[]{R.id.options, R.id.items, R.id.list}) {
                View list = view == null ? null : view.findViewById(id);
                // An attached adapter is not enough; the list must also have items, since several
                // fill after their adapter is set.
                if (list instanceof AdapterView && ((AdapterView<?>) list).getAdapter() != null && ((AdapterView<?>) list).getCount() > 0) {
                    return (AdapterView<?>) list;
                }
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        throw new AssertionError("no list shown");
    }

    private static Bitmap decode(String dataUri) {
        // Drops everything up to the first comma of the data URI and decodes the Base64 that
        // follows.
        byte[] bytes = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Lets work on other threads (lists, Glide) finish and post back. */
    private void settle() {
        // 50 rounds of idle and a 20 ms sleep, about one second for threads to post their results.
        for (int i = 0; i < 50; i++) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    private void idle() {
        // Runs only the tasks due now; the looper clock does not advance.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
