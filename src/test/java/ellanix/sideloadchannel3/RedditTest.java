/*
 * Robolectric tests that add a subreddit row through the launcher's admin menus and check what it
 * shows against a local RedditServer. The server's listing (`posts`) and raw paths (`files`) are
 * filled before each action. The `reddit_url` preference points the app at that server, so tests
 * can break or restore loading by rewriting it. Page loads run on their own thread, so checks go
 * through `waitFor`, which idles the main looper and sleeps in turns until a condition holds.
 * `row` and `tileNames` always read the most recently inserted row.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import reddit.RedditServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class RedditTest {

    /**
     * Local server standing in for reddit; a fresh one per test, stopped in `tearDown`.
     */
    private RedditServer server;
    private SharedPreference prefs;

    @Before
    public void setUp() throws Exception {
        // Clears launcher state from earlier tests before the server URL is stored in the
        // preferences.
        LauncherHost.reset();
        server = new RedditServer();
        prefs = new SharedPreference(RuntimeEnvironment.getApplication());
        prefs.putStringInPreferences(server.getURL(), "reddit_url");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void addedSubredditRowShowsItsPostsRefreshesAndStays() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // `created_utc` 1 to 3 make p3 the newest, so the "New" order lists p3, p2, p1.
            server.posts.add(post("pics", "p" + i).put("created_utc", i));
        }
        // The name is given with spaces and an "r/" prefix; the saved row name "pics" shows both
        // are stripped.
        HomeActivity home = addSubredditRow(LauncherHost.startHome().get(), " r/pics ", "10", "New");
        assertTiles(home, "[p3, p2, p1, No more posts]");
        // The added row is the last row inserted into `tblrow`; its id keys the database checks.
        int rowID = SQLDatabase.getLastInsertedID("tblrow");
        SQLDatabase db = SQLDatabase.getInstance(home);
        assertEquals("reddit pics 10 New", db.getRowType(rowID) + " " + db.getSubredditname(rowID) + " " + db.getRedditNoOfResults(rowID) + " " + db.getRedditOrderBy(rowID));

        // The refresh icon reloads the row; so does the timer once the chosen cycle (12 hours) is over.
        server.posts.add(post("pics", "p4").put("created_utc", 4));
        home.findViewById(R.id.refresh_icon_container).performClick();
        assertTiles(home, "[p4, p3, p2, p1, No more posts]");
        server.posts.add(post("pics", "p5").put("created_utc", 5));
        // A refresh stamp 13 hours old is past the cycle. The pattern uses a 12-hour clock with an
        // AM/PM marker.
        Date thirteenHoursAgo = new Date(System.currentTimeMillis() - 13 * 3600 * 1000L);
        prefs.putStringInPreferences(new SimpleDateFormat("yyyyMMddhhmmssaa").format(thirteenHoursAgo), "dateTimeLastRedditRefreshed");
        // Ten idle minutes on the main looper give the timer time to fire and reload the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTiles(home, "[p5, p4, p3, p2, p1, No more posts]");

        // A second start of home rebuilds the row from the database and still shows the same five
        // posts.
        assertTiles(LauncherHost.startHome().get(), "[p5, p4, p3, p2, p1, No more posts]");
    }

    @Test
    public void previewStepsIntoTheNextPage() throws Exception {
        // Seven posts with a page size of five: one full page, then a short second page.
        for (int i = 1; i <= 7; i++) {
            server.posts.add(post("pics", "p" + i));
        }
        HomeActivity home = addSubredditRow(LauncherHost.startHome().get(), "pics", "5", "Hot");
        assertTiles(home, "[p1, p2, p3, p4, p5, Load more]");
        int rowID = SQLDatabase.getLastInsertedID("tblrow");
        // The next-page key is the `name` of the last post on the first page: `t3_` + "p5".
        assertEquals("t3_p5", SQLDatabase.getInstance(home).getRedditNextKey(rowID));

        View preview = openPost(home, 0);
        // Four right presses step from p1 to p5, the last post loaded so far.
        for (int i = 0; i < 4; i++) {
            press(preview, R.id.chev_right_ll);
        }
        assertEquals("p5", text(preview, R.id.reddit_post_title));
        press(preview, R.id.chev_right_ll);
        // The fifth press goes past the loaded page. It fetches the next page on another thread,
        // so the title is awaited.
        waitFor(() -> text(preview, R.id.reddit_post_title).equals("p6"));
        assertTiles(home, "[p1, p2, p3, p4, p5, p6, p7, No more posts]");
        // The second page held only two of five slots, so no further key is stored and the row
        // ends with "No more posts".
        assertEquals("", SQLDatabase.getInstance(home).getRedditNextKey(rowID));
        press(preview, R.id.chev_right_ll);
        // The first press reaches p7; the second has nowhere to go, so the title stays and a toast
        // is shown.
        press(preview, R.id.chev_right_ll);
        assertEquals("p7", text(preview, R.id.reddit_post_title));
        assertEquals("No more posts in r/pics", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePostShowsFullScreenAndDownloads() throws Exception {
        // The image bytes come from a bundled drawable, served under a path of the local server.
        server.files.put("/media/cat.png", Files.readAllBytes(Paths.get("src/main/res/drawable/reddit_square.png")));
        server.posts.add(post("pics", "cat").put("url", server.getURL() + "/media/cat.png"));
        View preview = openPost(addSubredditRow(LauncherHost.startHome().get(), "pics", "25", "Hot"), 0);
        HomeActivity home = (HomeActivity) preview.getContext();
        assertEquals("r/pics u/ann cat", text(preview, R.id.reddit_board) + " " + text(preview, R.id.reddit_post_user) + " " + text(preview, R.id.reddit_post_title));
        // The image loads asynchronously; the spinner going away means it is drawn.
        waitFor(() -> preview.findViewById(R.id.progress1).getVisibility() == View.GONE);
        assertTrue(((ImageView) preview.findViewById(R.id.image_reddit)).getDrawable() != null);

        press(preview, R.id.chev_up_ll);
        // The up chevron starts an animation on the post's text view.
        assertTrue(preview.findViewById(R.id.reddit_text1).getAnimation() != null);
        // The centre press opens the options list from which "Download" is clicked.
        press(preview, R.id.chev_blank_ll);
        LauncherHost.clickOption(home, "Download");
        File saved = new File(Environment.getExternalStorageDirectory(), "Sideload Channel 3/Subreddit_images/cat_0.jpg");
        waitFor(saved::exists);
        // The file takes the post title plus `_0`. The preview fragment is still the top fragment
        // after the download.
        assertTrue(saved.exists() && topFragment(home) instanceof RedditFullScreenPreviewFragment);
    }

    @Test
    public void galleryPostStepsThroughItsImagesAndDownloadsTheShownOne() throws Exception {
        server.files.put("/media/one.png", Files.readAllBytes(Paths.get("src/main/res/drawable/reddit_square.png")));
        server.files.put("/media/two.png", Files.readAllBytes(Paths.get("src/main/res/drawable/abstract1.png")));
        // Each media id maps to `s.u`, the image URL, in the same layout as reddit's gallery
        // metadata.
        JSONObject media = new JSONObject().put("m1", new JSONObject().put("s", new JSONObject().put("u", server.getURL() + "/media/one.png")))
                .put("m2", new JSONObject().put("s", new JSONObject().put("u", server.getURL() + "/media/two.png")));
        JSONObject items = new JSONObject().put("items", new JSONArray().put(new JSONObject().put("media_id", "m1")).put(new JSONObject().put("media_id", "m2")));
        JSONObject gallery = new JSONObject().put("gallery_data", items).put("media_metadata", media);
        JSONObject children = new JSONObject().put("children", new JSONArray().put(new JSONObject().put("data", gallery)));
        // The test expects the app to fetch details for gallery "abc" from `/r/pics/abc.json` on
        // the configured server. That file is a one-element array whose `data.children[0].data`
        // holds the gallery.
        server.files.put("/r/pics/abc.json", new JSONArray().put(new JSONObject().put("data", children)).toString().getBytes());
        server.posts.add(post("pics", "album").put("url", "https://www.reddit.com/gallery/abc"));
        View preview = openPost(addSubredditRow(LauncherHost.startHome().get(), "pics", "25", "Hot"), 0);
        HomeActivity home = (HomeActivity) preview.getContext();

        // Centre offers the options of the first image (17), then of the last one (18).
        waitFor(() -> preview.findViewById(R.id.progress1).getVisibility() == View.GONE);
        press(preview, R.id.chev_blank_ll);
        assertEquals("[Next, Download]", LauncherHost.optionNames(home).toString());
        LauncherHost.clickOption(home, "Next");
        waitFor(() -> preview.findViewById(R.id.progress1).getVisibility() == View.GONE);
        press(preview, R.id.chev_blank_ll);
        assertEquals("[Previous, Download]", LauncherHost.optionNames(home).toString());
        LauncherHost.clickOption(home, "Download");
        File saved = new File(Environment.getExternalStorageDirectory(), "Sideload Channel 3/Subreddit_images/album_0.jpg");
        waitFor(saved::exists);
        // The 320-pixel width checks that the saved file decodes as the second gallery image, the
        // one shown.
        assertEquals(320, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void videoPostsPlayFullScreen() throws Exception {
        server.files.put("/media/still.png", Files.readAllBytes(Paths.get("src/main/res/drawable/reddit_square.png")));
        JSONObject redditVideo = new JSONObject().put("dash_url", server.getURL() + "/v/abc/DASHPlaylist.mpd");
        // A v.redd.it post whose `media.reddit_video.dash_url` points at a DASH playlist on the
        // local server.
        server.posts.add(post("videos", "clip").put("url", "https://v.redd.it/abc").put("thumbnail", server.getURL() + "/media/still.png")
                .put("media", new JSONObject().put("reddit_video", redditVideo)));
        // An imgur `.gifv` link, expected to play as the same path with `.mp4`.
        server.posts.add(post("videos", "gif").put("url", "https://i.imgur.com/xyz.gifv").put("thumbnail", server.getURL() + "/media/still.png"));
        View preview = openPost(addSubredditRow(LauncherHost.startHome().get(), "videos", "25", "Hot"), 0);
        PlayerView player = preview.findViewById(R.id.exoplayer);
        SimpleExoPlayer exoplayer = (SimpleExoPlayer) player.getPlayer();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.exoplayer_container).getVisibility());
        assertTrue(exoplayer.getMediaSource() instanceof DashMediaSource);
        // The played URI is the DASH URL with `http:` replaced by `https:`.
        assertEquals(server.getURL().replace("http:", "https:") + "/v/abc/DASHPlaylist.mpd", exoplayer.getCurrentMediaItem().getUri().toString());
        assertTrue(exoplayer.isPlaying());

        // The next post is the gif. It replaces the DASH source with a progressive one.
        press(preview, R.id.chev_right_ll);
        assertTrue(exoplayer.getMediaSource() instanceof ProgressiveMediaSource);
        assertEquals("https://i.imgur.com/xyz.mp4", exoplayer.getCurrentMediaItem().getUri().toString());
    }

    @Test
    public void listingParsingFailureAndRetry() throws Exception {
        server.files.put("/media/still.png", Files.readAllBytes(Paths.get("src/main/res/drawable/reddit_square.png")));
        server.posts.add(post("pics", "p1").put("thumbnail", server.getURL() + "/media/still.png"));
        // Posts lacking a thumbnail or a URL still get tiles. The over-18 post is hidden until
        // `show_reddit_nsfw` is set.
        server.posts.add(post("pics", "noThumbnail"));
        server.posts.add(post("pics", "noUrl").put("url", JSONObject.NULL));
        server.posts.add(post("pics", "nsfw").put("over_18", true));
        // Nothing is served under this address: the row offers to retry.
        prefs.putStringInPreferences(server.getURL() + "/gone", "reddit_url");
        HomeActivity home = addSubredditRow(LauncherHost.startHome().get(), "pics", "25", "Hot");
        assertTiles(home, "[Retry]");
        assertEquals("Unable to load r/pics", ShadowToast.getTextOfLatestToast());

        prefs.putStringInPreferences(server.getURL(), "reddit_url");
        // The Retry tile is the row's first child; clicking it reloads from the restored URL.
        row(home).getChildAt(0).performClick();
        assertTiles(home, "[p1, noThumbnail, noUrl, No more posts]");
        // All three shown posts fit in one page of 25, so no next key is kept.
        assertEquals("", SQLDatabase.getInstance(home).getRedditNextKey(SQLDatabase.getLastInsertedID("tblrow")));

        // With the preference at 1, the refresh brings in the over-18 post as a fourth tile.
        prefs.putIntInPreferences(1, "show_reddit_nsfw");
        home.findViewById(R.id.refresh_icon_container).performClick();
        assertTiles(home, "[p1, noThumbnail, noUrl, nsfw, No more posts]");
    }

    // --- helpers ---

    private JSONObject post(String subreddit, String id) throws Exception {
        // Minimal listing child. `name` is `t3_` + id, as reddit prefixes post ids; `title` is the
        // id, so tiles show it. The URL is a comments permalink, not a media file.
        return new JSONObject().put("subreddit", subreddit).put("name", "t3_" + id).put("title", id)
                .put("author", "ann").put("url", "https://www.reddit.com/r/" + subreddit + "/comments/" + id);
    }

    /** Admin mode, "Add row", "Add subreddit", then the form filled in and saved. */
    private HomeActivity addSubredditRow(HomeActivity home, String subreddit, String results, String orderBy) {
        home.findViewById(R.id.settings_icon_container).performClick();
        idle();
        LauncherHost.clickOption(home, "Open admin mode");
        ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag("-1IconAndRowNameContainer")).getChildAt(0).performClick();
        idle();
        LauncherHost.clickOption(home, "Add subreddit");
        CreateEditRowFragment form = (CreateEditRowFragment) topFragment(home);
        ((EditText) form.getView().findViewById(R.id.subreddit_name)).setText(subreddit);
        select(form.getView().findViewById(R.id.reddit_number_of_results_spinner), results);
        select(form.getView().findViewById(R.id.reddit_order_by_spinner), orderBy);
        form.getView().findViewById(R.id.save_button).performClick();
        // Saving starts the page load; the helper returns once no tile reads "Loading...".
        waitFor(() -> !tileNames(home).contains("Loading..."));
        return home;
    }

    /**
     * Selects the last matching entry. An item that is not in the spinner leaves the selection
     * unchanged, with no error.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
    }

    /** Clicks the row's tile once it shows, and returns the full-screen preview's view. */
    private static View openPost(HomeActivity home, int position) {
        // Tiles appear only after the load and layout, so the view holder is awaited before the
        // click.
        waitFor(() -> row(home).findViewHolderForAdapterPosition(position) != null);
        row(home).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return ((RedditFullScreenPreviewFragment) topFragment(home)).getView();
    }

    /** The preview's chevrons and centre do on click what a D-pad press onto them does. */
    private static void press(View preview, int id) {
        preview.findViewById(id).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The fragment opened last (Glide's own fragments have no view). */
    private static Fragment topFragment(HomeActivity home) {
        // Walks the manager's fragments in order and keeps the last one with a view; returns null
        // if none has one.
        Fragment top = null;
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment.getView() != null) top = fragment;
        }
        return top;
    }


    private static RecyclerView row(HomeActivity home) {
        // Always the most recently inserted row. Tests that add one row get the subreddit row this
        // way.
        int rowID = SQLDatabase.getLastInsertedID("tblrow");
        ViewGroup tiles = home.findViewById(R.id.MainAppsContainer).findViewWithTag(rowID + "TilesContainer");
        // The container tagged `<rowID>TilesContainer` has the RecyclerView as its first child.
        return (RecyclerView) tiles.getChildAt(0);
    }

    /** The names the reddit row's tiles show, laid out or not. */
    private static String tileNames(HomeActivity home) {
        RecyclerView row = row(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound per position, so names are read even for tiles
            // not laid out on screen. The name is the tile's second child.
            RecyclerView.ViewHolder tile = row.getAdapter().createViewHolder(row, 0);
            row.getAdapter().bindViewHolder(tile, i);
            names.add(((TextView) ((ViewGroup) tile.itemView).getChildAt(1)).getText().toString());
        }
        return names.toString();
    }

    private static void idle() {
        // Runs 100 ms of main-looper time, letting posted UI work and timers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the reddit row to show these tile names (the page loads on its own thread). */
    private static void assertTiles(HomeActivity home, String expected) {
        // Waits first so a slow load can finish; the assertEquals then reports the last names on a
        // mismatch.
        waitFor(() -> tileNames(home).equals(expected));
        assertEquals(expected, tileNames(home));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds of 100 ms looper time plus 20 ms real sleep, about 8 real seconds. It
        // returns quietly on timeout, so callers must assert afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
