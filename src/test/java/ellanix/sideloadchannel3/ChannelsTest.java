/*
 * Tests how a home-screen row is saved as a preview channel in the TV provider, and how the links
 * in that channel are handled. Setup installs three video apps and one audio app. It registers
 * TvProvider under the TV authority and under a second authority the launcher checks for, turns on
 * the leanback feature, starts the home screen and enters admin mode. read returns provider rows
 * as strings with columns joined by " | ". save clicks a row's save button and returns the channel
 * ID recorded in the app database. The tests compare provider rows, started intents and toasts
 * against that database.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.providers.tv.TvProvider;

import ellanix.sideloadchannel3.Channels.AppLinkActivity;
import ellanix.sideloadchannel3.Channels.AppLinkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsTest {

    /**
     * The home activity started in setup. Row and tile views are looked up under it.
     */
    private HomeActivity home;
    /**
     * The app database; it is read to find row, tile and channel IDs for the asserts.
     */
    private SQLDatabase db;

    @Before
    public void reset() throws Exception {
        LauncherHost.reset();
        // The last drawable argument is a banner. 0 gives no banner, so Films is the only app with
        // one.
        LauncherHost.installApp("com.example.tube", "Tube", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, 0);
        LauncherHost.installApp("com.example.films", "Films", ApplicationInfo.CATEGORY_VIDEO, R.drawable.media, R.drawable.media_red);
        LauncherHost.installApp("com.example.clips", "Clips", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv_red, 0);
        LauncherHost.installApp("com.example.radio", "Radio", ApplicationInfo.CATEGORY_AUDIO, R.drawable.music, 0);
        // The TV system: its provider, the TV launcher's authority the launcher looks for before
        // it offers the save button, and the leanback feature.
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        // The same provider class serves this second authority, so the launcher finds it present.
        Robolectric.setupContentProvider(TvProvider.class, "tvrecs.config");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        home = LauncherHost.startHome().get();
        // Removes the help screen start from the record, so the later browsable-request check
        // reads the activity started by save.
        shadowOf(home).getNextStartedActivity(); // help, on the first start
        // The app's shared database instance, used to look up row, tile and channel IDs.
        db = SQLDatabase.getInstance(home);
        home.findViewById(R.id.settings_icon_container).performClick();
        // Save buttons appear only in admin mode, and save() clicks one.
        LauncherHost.clickOption(home, "Open admin mode");
    }

    private static List<String> read(Uri uri, String... columns) {
        List<String> out = new ArrayList<>();
        // The query has no selection, so it returns every row at the URI. try-with-resources
        // closes the cursor even when an assert fails.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, null)) {
            while (c.moveToNext()) {
                // Every column is read with getString. The first value starts the line and the
                // others are appended with " | ", for example "Films | 0".
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < columns.length; i++) row.append(" | ").append(c.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    private static List<String> channels() {
        return read(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME);
    }


    private int row(String name) {
        // Goes through the stored row IDs and compares each row's name. It returns -1 when no row
        // has that name.
        for (String row : HomeActivityHelper.GetValues("tblrow", -1, db, 0)) {
            if (db.getRowName(Integer.parseInt(row)).equals(name)) return Integer.parseInt(row);
        }
        return -1;
    }

    /** The row's save button, shown in admin mode. */
    private long save(String rowName) {
        int row = row(rowName);
        // Buttons are found by the row ID plus a fixed suffix. Child 1 is the save button and
        // child 0 is the "+" button.
        ViewGroup buttons = home.findViewById(R.id.MainAppsContainer).findViewWithTag(row + "AddAndSaveContainer");
        buttons.getChildAt(1).performClick();
        // The database stores the channel ID as text, so it is parsed back to a long.
        return Long.parseLong(db.getChannelID(row));
    }

    private static Intent openLink(String uri) {
        // The link activity is built from a VIEW intent for the URI. It must finish at once, and
        // the activity it started is returned.
        Activity link = Robolectric.buildActivity(AppLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        assertTrue(link.isFinishing());
        return shadowOf(link).getNextStartedActivity();
    }

    @Test
    public void savingARowMakesAChannelWithOneProgramPerTile() throws Exception {
        save("Video");
        // Saving a second time leaves one channel, and that channel has the ID from the second
        // save.
        long channel = save("Video"); // saving again replaces the row's channel
        // One channel row is expected: named after the row, of preview type, with a browse app
        // link ending in -1.
        assertEquals(Arrays.asList(channel + " | Video | TYPE_PREVIEW | dxidevsideloadchannel3://app/browse/-1"),
                read(TvContract.Channels.CONTENT_URI, "_id", TvContract.Channels.COLUMN_DISPLAY_NAME, TvContract.Channels.COLUMN_TYPE, TvContract.Channels.COLUMN_APP_LINK_INTENT_URI));

        List<String> programs = read(PreviewPrograms.CONTENT_URI, PreviewPrograms.COLUMN_TITLE, PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO);
        // Sorted because the provider's order is not what this assert is about. The aspect-ratio
        // code is 0 only for the app with a banner.
        programs.sort(null);
        assertEquals(Arrays.asList("Clips | 3", "Films | 0", "Tube | 3"), programs); // Films has a banner: 16:9
        List<String> posters = new ArrayList<>();
        for (String tile : HomeActivityHelper.GetValues("tbltile", row("Video"), db, 0)) posters.add(db.getImageURI(Integer.parseInt(tile)));
        // Compared without sorting, so the programs must come back with their posters in the row's
        // tile order.
        assertEquals(posters, read(PreviewPrograms.CONTENT_URI, PreviewPrograms.COLUMN_POSTER_ART_URI));
        for (String uri : read(PreviewPrograms.CONTENT_URI, PreviewPrograms.COLUMN_INTENT_URI, PreviewPrograms.COLUMN_CHANNEL_ID)) {
            // Each program's intent is a playback link holding this channel ID and a numeric ID,
            // and its channel-ID column is this channel too.
            assertTrue(uri, uri.matches("dxidevsideloadchannel3://app/playback/" + channel + "/\\d+/-1 \\| " + channel));
        }
        // Saving also wrote a logo for the channel, since its stream has bytes to read.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(TvContract.buildChannelLogoUri(channel)).available() > 0);

        Intent browsable = shadowOf(home).getNextStartedActivity(); // the latest
        // The save asks the system to make the new channel browsable, passing the channel ID as an
        // extra.
        assertEquals(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE, browsable.getAction());
        assertEquals(channel, browsable.getLongExtra(TvContract.EXTRA_CHANNEL_ID, -1));
    }

    @Test
    public void changingARowDeletesItsChannelAndImportDeletesAll() throws Exception {
        save("Video");
        save("Music");
        // The tile view's ID is its tile ID. Clicking it in admin mode opens the tile's options.
        int clips = db.getTileIDFromTileName("CLIPS");
        home.findViewById(clips).performClick();
        LauncherHost.clickOption(home, "Delete tile");
        // Deleting one tile of Video removes Video's whole channel and its programs. The Music
        // channel and its Radio program stay.
        assertEquals(Arrays.asList("Music"), channels());
        assertEquals(Arrays.asList("Radio"), read(PreviewPrograms.CONTENT_URI, PreviewPrograms.COLUMN_TITLE));

        // Clicking the view for the row's own tile opens the row options, which include "Delete
        // row".
        home.findViewById(db.getTileIdForRow(row("Music"))).performClick();
        LauncherHost.clickOption(home, "Delete row");
        assertEquals(Arrays.asList(), channels());

        save("Video");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Importing a profile, here from a path with no file, leaves no channel in the provider.
        settings.importDatabase("/nowhere/profile.slc3");
        assertEquals(Arrays.asList(), channels());
    }

    @Test
    public void playbackLinkOpensTheProgramsTileAndAnUnknownProgramRemovesTheChannel() throws Exception {
        long channel = save("Video");
        String tube = "";
        for (String program : read(PreviewPrograms.CONTENT_URI, PreviewPrograms.COLUMN_INTENT_URI, PreviewPrograms.COLUMN_TITLE)) {
            // Each entry reads "<intent uri> | <title>", so the one ending in " | Tube" is Tube's
            // program.
            if (program.endsWith(" | Tube")) tube = program;
        }

        // Everything before the first space is the intent URI.
        Intent drawer = openLink(tube.substring(0, tube.indexOf(' ')));
        // The playback link leads to the drawer activity with Tube's tile ID and the flag 1.
        assertEquals(db.getTileIDFromTileName("TUBE"), drawer.getIntExtra("tileID", 0));
        assertEquals(1, drawer.getIntExtra("openingFromGoogleLeanback", 0));
        Activity tile = Robolectric.buildActivity(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class, drawer).setup().get();
        // That activity starts the tile's app and then finishes.
        assertEquals("com.example.tube", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(tile.isFinishing());

        // Program ID 999 matches no tile, so the link shows a toast and the channel is deleted.
        openLink("dxidevsideloadchannel3://app/playback/" + channel + "/999/-1");
        assertEquals("Removed as it is no longer valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), channels());
    }

    @Test
    public void browseLinkOpensTheAppDrawer() throws Exception {
        Intent drawer = openLink("dxidevsideloadchannel3://app/browse/-1");
        assertEquals(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class.getName(), drawer.getComponent().getClassName());
        Activity apps = Robolectric.buildActivity(AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class, drawer).setup().get();
        // Fifteen rounds of 60 ms sleep plus a looper idle give the app list, which loads on a
        // thread, time to post its entries.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdapterView<?> list = apps.getFragmentManager().findFragmentById(R.id.right_of_screen_fragment_placeholder_50).getView().findViewById(R.id.items);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) labels.add(list.getItemAtPosition(i).toString());
        // The apps are listed in alphabetical order, and the launcher itself is one of them.
        assertEquals(Arrays.asList("Clips", "Films", "Radio", "Sideload Channel Launcher 3", "Tube"), labels);
    }

    @Test
    public void appLinkHelperReadsBothLinkFormsAndPassesOthersOn() {
        assertEquals("browse", AppLinkHelper.extractAction(Uri.parse("dxidevsideloadchannel3://app/browse/-1")).getAction());
        // A playback link is parsed into channel 12 and app 3. Any other path, such as search,
        // keeps its first segment as the action.
        AppLinkHelper.PlaybackAction play = (AppLinkHelper.PlaybackAction) AppLinkHelper.extractAction(Uri.parse("dxidevsideloadchannel3://app/playback/12/3/-1"));
        assertEquals("playback 12 3", play.getAction() + " " + play.getChannelId() + " " + play.getAppId());
        assertEquals("search", AppLinkHelper.extractAction(Uri.parse("dxidevsideloadchannel3://app/search/x")).getAction());
    }
}
