/*
 * Static helpers for the home screen of a TV launcher. First-run setup writes default preferences
 * and database parameters, then builds starter rows whose tiles come from the installed-app list.
 * getInstalledAppsExcludingHidden gathers launcher, leanback and home activities, leaves out
 * hidden packages, and caches the result in static fields until the package set changes or
 * clearPreviouslyLoadedApps is called. Wallpaper requests are debounced through a shared Handler
 * and applied either directly or through a cross-fade built on a worker thread. Tile focus changes
 * drive a pulsing border, a scrolling tile name, GIF playback, the wallpaper and a move sound; the
 * animator, border shape, name runnable and last focused row are static fields shared by every
 * tile. open__app_bookmark_action turns one tile item into an action, a bookmark, a profile switch
 * or an app launch.
 */
package ellanix.sideloadchannel3;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import ellanix.sideloadchannel3.Channels.Channels;
import ellanix.sideloadchannel3.Snake.SnakeMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeActivityHelper {

    /**
     * Cache of the last list built by getInstalledAppsExcludingHidden. It is returned unchanged
     * while the package list matches previouslyLoadedAppList, and clearPreviouslyLoadedApps nulls
     * it to force a rebuild.
     */
    public static List<ArrayAdapter_text_icon_banner> appsAlreadyLoaded = null;
    /**
     * Location most recently applied by the delayed wallpaper runnable; a request for this same
     * location posts nothing. It starts empty, so the first real path always differs.
     */
    private static String currentlySetWallpaper = "";
    /**
     * Set to 1 after the first missing-wallpaper toast, so that toast appears at most once per
     * process.
     */
    private static int messageShownRegardingImage = 0;
    /**
     * One animator and one border drawable serve whichever tile has focus. Each focus gain
     * replaces the animator but reuses the same GradientDrawable instance.
     */
    private static ValueAnimator colorAnimation;
    private static GradientDrawable shape;
    /**
     * Holds the name-scrolling runnable of the latest focused tile; focus loss removes only this
     * runnable from the handler.
     */
    private static Runnable myRunnableForScrollingText;
    /**
     * Both handlers are created lazily with new Handler(), so they post to the looper of the
     * thread that first needed them.
     */
    private static Handler myHandlerForScrollingText, setWallpaperHandler;
    /**
     * Package names seen when appsAlreadyLoaded was built, one entry per resolved activity. A
     * fresh query is compared against it to detect installs and removals.
     */
    private static ArrayList<String> previouslyLoadedAppList = null;
    static private Cursor cursor = null;
    /**
     * Row of the previously focused tile, read by playClickSoundMethod. The value -1 makes the
     * first focus count as a change of row.
     */
    private static int lastRowID = -1;


    /**
     * Runs first-run setup only while the hasPrefsInitiated key is missing; once the marker
     * exists, later calls do nothing. The marker is written before the database defaults. The
     * first profile is named User with id 0, and all five auto-add flags are 1.
     */
    public static void initiateListsIfEmpty(SharedPreference preferences, SQLDatabase db, Context context) {
        if (preferences.getString("hasPrefsInitiated") == null) {
            HomeActivityHelper.defaultValuesNewProfile(preferences);
            preferences.putStringInPreferences("Yes", "hasPrefsInitiated");
            preferences.putStringInPreferences("", "admin_pin");
            preferences.putIntInPreferences(1, "use_included_browser");
            preferences.putIntInPreferences(1, "requestDesktopSite");
            preferences.putStringInPreferences("", "lastKnownFolder");
            preferences.putStringInPreferences("", "lastKnownDrive");

            createNewProfileDBValues(db, preferences, "User", "", 0, context, 1, 1, 1, 1, 1);
        }
    }

    /**
     * Row height 200 and channel icon height 130 are read back by autoAddApps for every row it
     * creates. These keys must therefore be written before autoAddApps runs.
     */
    public static void defaultValuesNewProfile(SharedPreference preference) {
        preference.putIntInPreferences(200, "DefaultRowHeight");
        preference.putIntInPreferences(130, "DefaultChannelIconHeight");
        preference.putIntInPreferences(1, "showTileNameLastUsed");

    }

    /**
     * Saves the profile row first, then writes the default parameters as strings, then calls
     * autoAddApps with the five 0/1 flags. Numeric values such as textsize are parsed back by
     * readers like getTextSize.
     */
    public static void createNewProfileDBValues(SQLDatabase db, SharedPreference sharedPreference, String profileName, String profileImageFilePath, int profileid, Context context, int addClockTileApp, int addedVideoApps, int addedMusicApps, int addedGameApps, int addedToolsApps) {

        db.saveProfile(profileName, profileImageFilePath, profileid);

        // With value 1, open__app_bookmark_action pops an open fragment before it runs an item.
        db.addParamToDB("auto_focus_first_tile", "1");
        // With value 1, tileOnFocusMethod starts animated tile images only while the tile has
        // focus and stops them on focus loss.
        db.addParamToDB("playGifOnFocusOnly", "1");
        db.addParamToDB("RedditRefreshCycleTime", "12 hours");
        db.addParamToDB("WallpaperCycleTime", "1 hour");
        db.addParamToDB("textsize", "16");
        db.addParamToDB("channelNametextsize", "14");
        db.addParamToDB("tileNametextsize", "14");
        // The wallpaper path defaults to the click_to_set_wallpaper string itself.
        // setBackgroundImageWallpaperOnLaunchForLeanback skips that value, and
        // originalWallpaperMethod paints it as plain black.
        db.addParamToDB("WallpaperPath", context.getResources().getString(R.string.click_to_set_wallpaper));
        db.addParamToDB("ClockTextSize", "30");
        db.addParamToDB("ClockFont", "Square");
        db.addParamToDB("ClockTextColor", "#FFFFFF");
        db.addParamToDB("columns_in_app_drawer", "1 Column");
        db.addParamToDB("columns_in_tile_drawer", "1 Column");
        db.addParamToDB("app_and_settings_icon_color", "#FFFFFF");
        db.addParamToDB("TileBorderColor", "#FFFFFF");
        // tileOnFocusMethod adds 1 to this value before using it as the border corner radius, so
        // 20 gives 21.
        db.addParamToDB("roundTileCorners", "20");
        db.addParamToDB("channel_name_color", "#FFFFFF");
        db.addParamToDB("SQLParamsNew", "1");
        db.addParamToDB("bottom_bar_height", "35");
        db.addParamToDB("wallpaperFadeTime", "1000");
        db.addParamToDB("SQLDBParamsVersion", "1");
        db.addParamToDB("App_Settings_Icons_Gravity", "Center");


        autoAddApps(context, db, sharedPreference, addClockTileApp, addedVideoApps, addedMusicApps, addedGameApps, addedToolsApps);


    }


    /**
     * Each flag equal to exactly 1 appends one row, using getHighestRowOrderValuePLUS1 for its
     * order so it lands after existing rows. The new row's id is then read with getLastRowInDB, so
     * no other row may be inserted between CreateRow and that call. The clock row gets a single
     * clockwidget tile; the other rows are filled by addApps.
     */
    public static void autoAddApps(Context context, SQLDatabase db, SharedPreference sharedPreference, int addClockTileApp, int addedVideoApps, int addedMusicApps, int addedGameApps, int addedToolsApps) {


        if (addClockTileApp == 1) {

            db.CreateRow(
                    "Clock",
                    "drawableresource",
                    context.getPackageName(),
                    String.valueOf(R.drawable.ic_launcher360_round),
                    "ic_launcher",
                    0,
                    null,
                    null,
                    sharedPreference.getInt("DefaultRowHeight"),
                    sharedPreference.getInt("DefaultChannelIconHeight"),
                    "3,3",
                    "Center",
                    1,
                    (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), "SLC", "", "25", "Hot", 1, context);


            // The clock tile needs no package or image, only the clockwidget markers. It goes into
            // the row just created.
            SQLDatabase.CreateTile(
                    (int) SQLDatabase.getLastRowInDB(),
                    "clockwidget",
                    null,
                    null,
                    "Rounded",
                    "#FFFFFF",
                    "50",
                    "",
                    "clockwidget",
                    "0",
                    null,
                    null,
                    0,
                    null,
                    0,
                    0,
                    context, null, null);
        }

        if (addedVideoApps == 1) {

            db.CreateRow(
                    "Video",
                    "drawableresource",
                    context.getPackageName(),
                    String.valueOf(R.drawable.media2_white),
                    "media2_white",
                    0,
                    null,
                    null,
                    sharedPreference.getInt("DefaultRowHeight"),
                    sharedPreference.getInt("DefaultChannelIconHeight"),
                    "3,3",
                    "Left",
                    0,
                    (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), "SLC", "", "25", "Hot", 1, context);

            // The names are joined into one space-separated string and matched by substring. List
            // order does not matter, and near-duplicate spellings only widen the match.
            ArrayList<String> appsSearchList = new ArrayList<>();
            appsSearchList.add("Netflix");
            appsSearchList.add("Amazon Prime Video");
            appsSearchList.add("Prime Video");
            appsSearchList.add("Hulu");
            appsSearchList.add("Disney Plus");
            appsSearchList.add("Disney+");
            appsSearchList.add("YouTube");
            appsSearchList.add("YouTube TV");
            appsSearchList.add("Smart YouTube TV");
            appsSearchList.add("YouTube for Android TV");
            appsSearchList.add("HBO Max");
            appsSearchList.add("HBO Video");
            appsSearchList.add("Sling TV");
            appsSearchList.add("Crunchyroll");
            appsSearchList.add("Apple TV");
            appsSearchList.add("Apple Movies");
            appsSearchList.add("Apple TV Plus");
            appsSearchList.add("Peacock");
            appsSearchList.add("TikTok");
            appsSearchList.add("Twitch");
            appsSearchList.add("Twitch TV");
            appsSearchList.add("Tubi");
            appsSearchList.add("Crackle");
            appsSearchList.add("Roku");
            appsSearchList.add("Roku Channel");
            appsSearchList.add("Plex");
            appsSearchList.add("Plex Media Server");
            appsSearchList.add("KODI");
            appsSearchList.add("AMC");
            appsSearchList.add("SlingPlayer Free for Phone");
            appsSearchList.add("HopWatch");
            appsSearchList.add("Movie HD");
            appsSearchList.add("Cartoon HD");
            appsSearchList.add("Cartoon HD Lite");
            appsSearchList.add("SmartTubeNext");
            appsSearchList.add("Smart Youtube TV");
            appsSearchList.add("Bee TV");
            appsSearchList.add("BeeTV");
            appsSearchList.add("Vimeo");
            appsSearchList.add("Airy.TV");
            appsSearchList.add("Cinema HD");
            appsSearchList.add("BBC iplayer");
            appsSearchList.add("ITV hub");
            appsSearchList.add("All4");
            appsSearchList.add("All 4");
            appsSearchList.add("4OD");
            appsSearchList.add("My5");
            appsSearchList.add("UKTV Play");
            appsSearchList.add("Freeview Play");
            appsSearchList.add("Airy TV");
            appsSearchList.add("Live TV");
            appsSearchList.add("Pluto TV");


            // This row receives apps whose category title equals the given one, or whose label
            // appears inside the joined names.
            addApps((int) SQLDatabase.getLastRowInDB(), String.join(" ", appsSearchList), "Movies & Video", context);


        }


        if (addedMusicApps == 1) {

            db.CreateRow(
                    "Music",
                    "drawableresource",
                    context.getPackageName(),
                    String.valueOf(R.drawable.music_white),
                    "music_white",
                    0,
                    null,
                    null,
                    sharedPreference.getInt("DefaultRowHeight"),
                    sharedPreference.getInt("DefaultChannelIconHeight"),
                    "3,3",
                    "Left",
                    0,
                    (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), "SLC", "", "25", "Hot", 1, context);


            ArrayList<String> appsSearchList = new ArrayList<>();
            appsSearchList.add("Spotify");
            appsSearchList.add("Tune in");
            appsSearchList.add("Tunein Radio");
            appsSearchList.add("Apple Music");
            appsSearchList.add("Pandora");
            appsSearchList.add("Karaoke DXI Professional");
            appsSearchList.add("TIDAL Music");
            appsSearchList.add("Amazon Music");
            appsSearchList.add("Soundcloud");
            appsSearchList.add("Deezer Music Player");
            appsSearchList.add("Deezer for Android TV");

            // Same pattern as the video row, with the music category title as the second way to
            // match.
            addApps((int) SQLDatabase.getLastRowInDB(), String.join(" ", appsSearchList), "Music & Audio", context);
        }


        if (addedGameApps == 1) {

            db.CreateRow(
                    "Games",
                    "drawableresource",
                    context.getPackageName(),
                    String.valueOf(R.drawable.games_white),
                    "games_white",
                    0,
                    null,
                    null,
                    sharedPreference.getInt("DefaultRowHeight"),
                    sharedPreference.getInt("DefaultChannelIconHeight"),
                    "3,3",
                    "Left",
                    0,
                    (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), "SLC", "", "25", "Hot", 1, context);


            ArrayList<String> appsSearchList = new ArrayList<>();
            appsSearchList.add("Crossy Road");
            appsSearchList.add("Zen Pinball");
            appsSearchList.add("Morphite");
            appsSearchList.add("Orbia: Tap and Relax");
            appsSearchList.add("Suzy Cube");
            appsSearchList.add("Asphalt 8 Racing Game");
            appsSearchList.add("Snowboard Party");
            appsSearchList.add("Stickman Battlefields");
            appsSearchList.add("Fast like a Fox");
            appsSearchList.add("Portal ® Pinball");
            appsSearchList.add("Real Racing 3");
            appsSearchList.add("Riptide GP: Renegade");
            appsSearchList.add("PAC-MAN 256 - Endless Maze");
            appsSearchList.add("Bridge Constructor Portal");
            appsSearchList.add("Crashlands");
            appsSearchList.add("Horizon Chase");
            appsSearchList.add("NBA Jam");
            appsSearchList.add("Machinarium");
            appsSearchList.add("Oddmar");
            appsSearchList.add("Unkilled");
            appsSearchList.add("Dead Trigger 2");
            appsSearchList.add("Asphalt 8: Airborne");
            appsSearchList.add("Into the Dead");
            appsSearchList.add("Hovercraft: Getaway");
            appsSearchList.add("Badland");
            appsSearchList.add("NVidia Games");
            appsSearchList.add("Moonlight Game Streaming");
            appsSearchList.add("NVIDIA GeForce NOW");
            appsSearchList.add("Steam Link");
            appsSearchList.add("Parsec");
            appsSearchList.add("Zombie Age 2");
            appsSearchList.add("BombSquad");
            appsSearchList.add("Beach Buggy Racing");
            appsSearchList.add("Does Not Commute");
            appsSearchList.add("Leo’s Fortune");
            appsSearchList.add("Sky Force Anniversary");
            appsSearchList.add("GTA: Liberty City Stories");
            appsSearchList.add("Dan The Man: Action Platformer");
            appsSearchList.add("Star Wars: KOTOR");


            // Games are matched by the games category title as well as by name.
            addApps((int) SQLDatabase.getLastRowInDB(), String.join(" ", appsSearchList), "Games", context);
        }


        if (addedToolsApps == 1) {

            db.CreateRow(
                    "Tools",
                    "drawableresource",
                    context.getPackageName(),
                    String.valueOf(R.drawable.apps_white_n),
                    "apps_white_n",
                    0,
                    null,
                    null,
                    sharedPreference.getInt("DefaultRowHeight"),
                    sharedPreference.getInt("DefaultChannelIconHeight"),
                    "3,3",
                    "Left",
                    0,
                    (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), "SLC", "", "25", "Hot", 1, context);

            ArrayList<String> appsSearchList = new ArrayList<>();
            appsSearchList.add("Play Store");
            appsSearchList.add("Google Play");
            appsSearchList.add("App Store");
            appsSearchList.add("Downloader");
            appsSearchList.add("Google Chrome Web Browser");
            appsSearchList.add("Firefox Web Browser");
            appsSearchList.add("Opera Web Browser");
            appsSearchList.add("Amazon Store");
            appsSearchList.add("Amazon App Store");
            appsSearchList.add("Amazon Appstore");
            appsSearchList.add("Google Play App Store");


            // Passing an empty category leaves the name list to decide in practice, since a real
            // category title is not an empty string.
            addApps((int) SQLDatabase.getLastRowInDB(), String.join(" ", appsSearchList), "", context);
        }


    }

    /**
     * Adds a tile to rowID for each visible installed app that matches the category title or a
     * name. Matching uppercases both sides and asks whether the joined names contain the label. So
     * a label such as PLEX matches, and so does any short label that occurs inside a longer name.
     * Runs only on Android O and later, where ApplicationInfo.category and getCategoryTitle exist;
     * on older versions the rows stay empty.
     */
    private static void addApps(int rowID, String appNamesToMatch, String CATEGORY, Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Labels here are never empty because the app list skips them. An empty label would be
            // contained in every names string and would match every app.
            List<ArrayAdapter_text_icon_banner> Result = getInstalledAppsExcludingHidden(context.getPackageManager(), context);

            for (int index = 0; index < Result.size(); index++) {
                try {

                    String packagename = Result.get(index).name.toString();
                    String appName = Result.get(index).label.toString();

                    // A banner gives a rectangle tile. With no banner (id 0) the icon id is used
                    // instead and the shape becomes square.
                    int resourceID = Result.get(index).bannerResourceID;
                    String shape = "rectangle";

                    // This lookup throws for a package removed since the list was built. The catch
                    // below logs it and moves on to the next app.
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packagename, 0);

                    String appCategory = (String) ApplicationInfo.getCategoryTitle(context, appInfo.category);

                    //Is the category value the same as the one we just got?
                    if ((appCategory != null && appCategory.equals(CATEGORY)) || appNamesToMatch.toUpperCase().contains(appName.toUpperCase())) {

                        if (resourceID == 0) {
                            resourceID = Result.get(index).iconResourceID;
                            shape = "square";
                        }

                        SQLDatabase.CreateTile(
                                rowID,
                                appName,
                                null,
                                "3,3",
                                null,
                                null,
                                null,
                                null,
                                "drawableresource",
                                packagename,
                                String.valueOf(resourceID),
                                HomeActivityHelper.getImageResourceName(context, packagename, String.valueOf(resourceID), "drawableresource"),
                                0,
                                shape,
                                0,
                                1, context, null, null);


                        // getLastInsertedID reads back the tile that CreateTile just inserted.
                        // This call must stay directly after it so the app launch action is
                        // attached to the right tile.
                        SQLDatabase.addAppActionToTile__OR__addParamToDB(SQLDatabase.getLastInsertedID("tbltile"), "app", packagename, null);
                    }

                } catch (Exception a) {

                    Log.d("DXITag", "Auto Add Apps " + a);
                }
            }
        }
    }


    /**
     * Inflates the custom_toast layout and shows it centred on screen. Length 0 means short; any
     * other value means long.
     */
    public static void showCustomToast(Context context, LayoutInflater inflater, String message, int Length) {
        //custom toast message
        View layout = inflater.inflate(R.layout.custom_toast,
                null);
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        if (Length == 0) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.setView(layout);

        toast.show();

    }

    /**
     * A short toast from any thread. A toast needs a thread with a Looper, so worker threads hand
     * it to the main thread.
     */
    public static void showToastFromAnyThread(Context context, final String message) {
        // The application context is kept so the posted toast does not hold an activity that may
        // close before the main thread runs it.
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads one pipe-separated column and splits it into a mutable list, e.g. a|b|c gives [a, b,
     * c]. A null value gives an empty list. An empty string gives a list with one empty element,
     * because split returns the whole input when no separator occurs.
     */
    public static ArrayList<String> GetValues(String colname, int tileID, SQLDatabase db, int rowID) {
        //Retrieve db value and turn into ArrayList.
        String databasestring = db.getValues(colname, tileID, rowID);
        ArrayList<String> values = new ArrayList<String>();

        if (databasestring != null) {
            values = new ArrayList<String>(Arrays.asList(databasestring.split("\\|")));
        }

        return values;
    }

    /**
     * The setting is a colon-separated list of flattened component names, such as
     * pkg/.MyService:other/pkg.Svc. Each entry is unflattened and compared as a ComponentName, so
     * the short .Class form and the full class name match the same component. A missing setting
     * means no service is enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        ComponentName expectedComponentName = new ComponentName(context, accessibilityService);

        String enabledServicesSetting = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null)
            return false;

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

            if (enabledService != null && enabledService.equals(expectedComponentName))
                return true;

        }
        return false;
    }

    /**
     * Debounces wallpaper changes. Each accepted call clears posts pending on the shared handler
     * and posts a new one 600 ms later, so only the last request in a burst is applied. For
     * example, asking for A and then, within 600 ms, for the wallpaper already showing cancels A
     * and posts nothing, so the current wallpaper stays. Null and the click_to_set_wallpaper
     * string are ignored.
     */
    public static void setBackgroundImageWallpaperOnLaunchForLeanback(final HomeActivity activity, final Context context, final View view, final String location, final int wallpaperFadeTime) {


        if (location != null && !location.equals(context.getResources().getString(R.string.click_to_set_wallpaper))) {

            try {
                if (
                        location.equals("abstract1.png") ||
                                location.equals("abstract2.png") ||
                                location.equals("abstract3.png") ||
                                location.equals("abstract4.png") ||
                                location.equals("flower.png") ||
                                new File(location).exists()) {


                    if (HomeActivityHelper.setWallpaperHandler != null) {
                        //stop currently running handler, this is because we only want the last requested image if many are jammed into this service call
                        HomeActivityHelper.setWallpaperHandler.removeCallbacksAndMessages(null);
                    } else {
                        HomeActivityHelper.setWallpaperHandler = new Handler();
                    }

                    if (!currentlySetWallpaper.equals(location)) {
                        HomeActivityHelper.setWallpaperHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    //so we know what wallpaper is currently set.
                                    currentlySetWallpaper = location;

                                    // A view with no background has nothing to fade from, and GIF
                                    // paths take the Glide route. Both therefore go straight to
                                    // originalWallpaperMethod; other images cross-fade.
                                    if (view.getBackground() == null || location.toUpperCase().matches(".*\\.GIF")) {
                                        originalWallpaperMethod(location, context, view);
                                    } else {
                                        // The cross-fade always targets the activity's
                                        // activity_home view, not the view passed to this method.
                                        // The image is decoded on a worker thread.
                                        CrossFadeWallpaperTask task = new CrossFadeWallpaperTask(activity, location, context, wallpaperFadeTime);
                                        task.execute();
                                    }

                                } catch (Exception ignore) {
                                    // If the cross-fade cannot be set up, the wallpaper is set
                                    // directly on the given view instead.
                                    originalWallpaperMethod(location, context, view);
                                }
                            }

                        }, 600);
                    }

                } else {

                    if (messageShownRegardingImage == 0) {
                        messageShownRegardingImage = 1;
                        Toast.makeText(context, "Error 1: Wallpaper image not found or storage is not available", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Any exception while checking the location also falls back to the direct method.
                // That method shows its own toast if the file cannot be used.
                originalWallpaperMethod(location, context, view);
            }
        }
    }

    /**
     * Builds a TransitionDrawable from the current home background to the new image away from the
     * main thread, then installs and starts it on the main thread. The slow step is the decode in
     * getDrawable, which runs in doInBackground.
     */
    private static class CrossFadeWallpaperTask extends AsyncTask<Void, Void, String> {

        private TransitionDrawable transitionDrawable;
        private String asyncLocation;
        private Context context;
        /**
         * A weak reference lets the activity be released while the decode runs. onPostExecute
         * checks it before touching any view.
         */
        private WeakReference<HomeActivity> activityReference;
        /**
         * The background is captured at construction, so the fade starts from whatever was showing
         * when the task was created.
         */
        private Drawable bg;
        /**
         * Fade length in milliseconds; the constructor replaces the 1000 default.
         */
        private int ASTwallpaperFadeTime = 1000;

        // only retain a weak reference to the activity
        CrossFadeWallpaperTask(HomeActivity activity, String location, Context context, int wallpaperFadeTime) {
            try {
                this.context = context;
                this.asyncLocation = location;
                this.activityReference = new WeakReference<>(activity);
                // Reading the background on the caller's thread keeps view access out of
                // doInBackground.
                bg = activityReference.get().findViewById(R.id.activity_home).getBackground();
                this.ASTwallpaperFadeTime = wallpaperFadeTime;
            } catch (Exception e) {
                // A task cancelled here gets onCancelled instead of onPostExecute, so no
                // transition is installed.
                cancel(true);
            }
        }


        // doInBackground methods runs on a worker thread
        @Override
        protected String doInBackground(Void... objs) {

            // With cross-fade enabled, the old layer fades out while the new one fades in. A
            // partly transparent new image therefore does not keep the old one visible underneath.
            transitionDrawable = new TransitionDrawable(new Drawable[]{bg, getBackground(asyncLocation, context)});
            transitionDrawable.setCrossFadeEnabled(true);
            // return some String that you would like to pass to onPostExecute as a result of method
            return "task finished";
        }

        // onPostExecute runs on main thread
        @Override
        protected void onPostExecute(String s) {

            // access the activity using the WeakReference
            HomeActivity activity = activityReference.get();

            //check that the activity still exists and is not finishing
            if (activity != null && !activity.isFinishing()) {
                // startTransition animates from the first layer to the second over the stored fade
                // time.
                activityReference.get().findViewById(R.id.activity_home).setBackground(transitionDrawable);
                transitionDrawable.startTransition(ASTwallpaperFadeTime);
            }
        }


    }


    /**
     * Sets the wallpaper on view without a fade: GIFs through Glide, built-in names from bundled
     * drawables, and other existing paths by decoding the file. The GIF test uppercases the path
     * and requires it to end in .GIF, so photo.gif matches but photo.gif.png does not. Any
     * exception turns the background black and shows a toast.
     */
    public static void originalWallpaperMethod(String location, Context context, View view) {
        try {
            if (location.toUpperCase().matches(".*\\.GIF")) {

                //GIF wallpapers are loaded through Glide so they can be animated.
                Glide.with(context)
                        .asGif()
                        .load(location)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.black)
                                .error(R.drawable.transparent_to_black)
                                .centerCrop())
                        .into(new CustomTarget<GifDrawable>() {
                            // A custom target receives the drawable without Glide starting it, so
                            // start is called after it becomes the background.
                            @Override
                            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                view.setBackground(resource);
                                resource.start();
                            }

                            // Nothing is done on clear, so the last GIF stays as the background.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

            } else if (location.equals(context.getResources().getString(R.string.click_to_set_wallpaper))) {
                view.setBackgroundColor(Color.BLACK);
            } else if (location.equals("abstract1.png")) {
                view.setBackground(context.getResources().getDrawable(R.drawable.abstract1));
            } else if (location.equals("abstract2.png")) {
                view.setBackground(context.getResources().getDrawable(R.drawable.abstract2));
            } else if (location.equals("abstract3.png")) {
                view.setBackground(context.getResources().getDrawable(R.drawable.abstract3));
            } else if (location.equals("abstract4.png")) {
                view.setBackground(context.getResources().getDrawable(R.drawable.abstract4));
            } else if (location.equals("flower.png")) {
                view.setBackground(context.getResources().getDrawable(R.drawable.flower));
            } else if (new File(location).exists()) {
                view.setBackground(getDrawable(location, context));
            } else {
                Toast.makeText(context, "Error 2: Wallpaper image not found or storage is not available", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            try {
                view.setBackgroundColor(Color.BLACK);
                Toast.makeText(context, "Oops, something went wrong, try using a smaller sized wallpaper.", Toast.LENGTH_LONG).show();
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Uses the same still-image mapping as originalWallpaperMethod but returns the drawable for
     * the cross-fade instead of setting it. click_to_set_wallpaper yields null.
     */
    private static Drawable getBackground(String location, Context context) {
        if (location.equals(context.getResources().getString(R.string.click_to_set_wallpaper))) {
            return null;
        } else if (location.equals("abstract1.png")) {
            return context.getResources().getDrawable(R.drawable.abstract1);
        } else if (location.equals("abstract2.png")) {
            return context.getResources().getDrawable(R.drawable.abstract2);
        } else if (location.equals("abstract3.png")) {
            return context.getResources().getDrawable(R.drawable.abstract3);
        } else if (location.equals("abstract4.png")) {
            return context.getResources().getDrawable(R.drawable.abstract4);
        } else if (location.equals("flower.png")) {
            return context.getResources().getDrawable(R.drawable.flower);
        } else {
            return getDrawable(location, context);
        }
    }


    /**
     * Decodes an image file and stretches it to 1980x1080 whatever its aspect ratio. A path that
     * cannot be decoded into a bitmap makes the cast or getBitmap fail, which returns null after a
     * short toast. The cross-fade calls this from a worker thread.
     */
    private static Drawable getDrawable(String location, Context context) {
        Drawable d;

        try {
            //scale the image file to a fixed wallpaper size
            BitmapDrawable bdraw = (BitmapDrawable) Drawable.createFromPath(location);
            Bitmap b = bdraw.getBitmap();
            d = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(b, 1980, 1080, true));

        } catch (Exception e) {
            d = null;
            showToastFromAnyThread(context, "Something went wrong, try using a smaller image.");
        }

        return d;
    }

    /**
     * Switches to profileName unless it is already current and reload is 0. With an activity, the
     * profile is applied in place by switchProfileORLoadDefault. Without one, the whole process
     * restarts so everything reloads from the switched database.
     */
    public static void loadProfile(Context context, SQLDatabase database, String profileName, HomeActivity activity, int reload) {
        try {
            if (SQLDatabase.getCurrentlyLoadedProfileName().equals(profileName) && reload == 0) {
                Toast.makeText(context, "Profile already loaded", Toast.LENGTH_SHORT).show();
            } else {

                database.switchProfile(profileName);

                if (activity != null) {
                    activity.switchProfileORLoadDefault(0, 0);
                } else {
                    HomeActivityHelper.restartApplication(context);
                }
            }


        } catch (Exception e) {

            Toast.makeText(context, "Something went wrong, please try again!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Turns a tile image description into a loadable string. The label url returns packagePath
     * unchanged; drawableresource goes through getAppIconURI; image becomes a PNG data URI; any
     * other label gives null. Any exception, e.g. a non-numeric resourceID, gives the URI of this
     * app's _removed drawable instead.
     */
    public static String getUri(Context context, String packagePath, String label, String shape, String resourceID, int incStatusBarHeight, int incLogos) {

        //a url is returned as it is
        String timageurl = packagePath;
        new SharedPreference(context);

        try {
            //load app icons
            if (!label.equals("url")) {


                if (label.equals("drawableresource")) {

                    timageurl = getAppIconURI(context, packagePath, Integer.parseInt(resourceID), incStatusBarHeight, shape, incLogos);

                } else if (label.equals("image")) {
                    timageurl = getImageBytesFromPathForTiles(packagePath, shape);
                } else {
                    timageurl = null;
                }
            }
        } catch (Exception e) {

            timageurl = String.valueOf(Channels.getUriToResource(context,  context.getResources().getIdentifier("_removed","drawable",context.getPackageName())));


        }

        return timageurl;
    }

    /**
     * With incLogos -1 the result is an android.resource URI for resourceID inside packagePath,
     * but an adaptive launcher icon is swapped for this app's ic_launcher360_round. Otherwise the
     * icon from ReturnTileButtonStates.loadAppIcons is drawn at its intrinsic size, encoded as PNG
     * and returned as a base64 data URI. Any failure falls back to the plain resource URI.
     */
    private static String getAppIconURI(Context context, String packagePath, int resourceID, int incStatusBarHeight, String shape, int incLogos) {
        String timageurl;
        try {
            if (incLogos == -1) {

                Drawable icon = null;

                icon = context.getPackageManager().getPackageInfo(packagePath, 0).applicationInfo.loadIcon(context.getPackageManager());

                if (icon instanceof AdaptiveIconDrawable) {

                    //adaptive icons are replaced by a drawable bundled with this app
                    timageurl = "android.resource://" + context.getPackageName() + "/" + R.drawable.ic_launcher360_round;
                } else {

                    timageurl = "android.resource://" + packagePath + "/" + resourceID;
                }
            } else {

                Drawable icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packagePath, String.valueOf(resourceID), null, incStatusBarHeight, "drawableresource", shape, context, 0, null);

                // The bitmap takes the icon's own pixel size. Bounds are set before drawing so the
                // icon fills the whole bitmap.
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                String imageDataBytes = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                timageurl = "data:image/png;base64," + imageDataBytes;

            }

        } catch (Exception r) {
            timageurl = "android.resource://" + packagePath + "/" + resourceID;
        }


        return timageurl;
    }


    /**
     * Returns the bitmap from ReturnTileButtonStates.getBitmap as a PNG data URI. A null bitmap
     * throws here, and getUri turns that into its fallback URI.
     */
    public static String getImageBytesFromPathForTiles(String appLabel, String location) {
        String imageDataBytes;
        Bitmap bitmap = ReturnTileButtonStates.getBitmap(appLabel, location);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        imageDataBytes = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        return "data:image/png;base64," + imageDataBytes;
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output. The result starts with
     * data:image/png;base64,.
     */
    public static String getURIFromBitmap(Bitmap bitmap) {
        String imageDataBytes;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        imageDataBytes = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        return "data:image/png;base64," + imageDataBytes;
    }


    /**
     * The drawable is drawn at its own size, so state lists and other non-bitmap drawables (the
     * included tiles) give their default picture.
     */
    public static String getURIFromResourceID(Context context, int resourceID) {
        String imageDataBytes;
        Bitmap bitmap;
        bitmap = getBitmapFromDrawable(context.getResources().getDrawable(resourceID));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        imageDataBytes = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        return "data:image/png;base64," + imageDataBytes;
    }


    /**
     * Checks every package in the tile's item column (row argument 1). isPackageInstalled removes
     * the ones no longer installed, so the return values are not needed.
     */
    public static void removeUninstalledAppsFromTile(int tileID, SQLDatabase db, PackageManager packageManager) {
        ArrayList<String> result = HomeActivityHelper.GetValues("tbltile_item", tileID, db, 1);
        for (int index = 0; index < result.size(); index++) {

            isPackageInstalled(result.get(index), tileID, db, packageManager);
        }
    }


    /**
     * Returns whether packagename is installed and, when it is not, removes it from tile tileID's
     * app list as a side effect. Only NameNotFoundException counts as not installed.
     */
    public static boolean isPackageInstalled(String packagename, int tileID, SQLDatabase db, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            //App is not installed.
            db.removeAppFromTile(tileID, "app", packagename);
            return false;
        }
    }


    /**
     * Same check, without touching the database.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns the textsize parameter, or 18 when it is missing or not an integer. For example, 16
     * gives 16, while 16.5 fails parseInt and gives 18.
     */
    public static int getTextSize(SQLDatabase db) {
        int result = 18;
        try {

            if (db.getParamValue("textsize") != null) {
                result = Integer.parseInt(db.getParamValue("textsize"));
            }
        } catch (Exception ignore) {

        }
        return result;
    }


    /**
     * Defaults to 8 when the parameter is missing or unparsable; getTileNametextsize below works
     * the same way.
     */
    public static int getChannelNametextsize(SQLDatabase db) {
        int result = 8;
        try {

            if (db.getParamValue("channelNametextsize") != null) {
                result = Integer.parseInt(db.getParamValue("channelNametextsize"));
            }
        } catch (Exception ignore) {

        }
        return result;
    }


    /**
     * tileOnFocusMethod uses this value as the tile name size in sp.
     */
    public static int getTileNametextsize(SQLDatabase db) {
        int result = 8;
        try {

            if (db.getParamValue("tileNametextsize") != null) {
                result = Integer.parseInt(db.getParamValue("tileNametextsize"));
            }
        } catch (Exception ignore) {

        }
        return result;
    }


    /**
     * Draws ids from View.generateViewId until one is at least the highest tile id plus 1000. This
     * keeps generated view ids clear of tile ids, since tileOnFocusMethod looks up tile settings
     * by view.getId(). With a highest tile id of 40, any id below 1040 is discarded and a new one
     * drawn.
     */
    public static int getUniqueViewID(SQLDatabase db) {
        int viewID = View.generateViewId();
        int dbvalue = (int) db.getHighestTileIDInDB();
        while (viewID < dbvalue + 1000) {
            viewID = View.generateViewId();
        }
        return viewID;
    }


    /**
     * Builds a count header such as 3 Apps: followed by one bullet line per app label. The header
     * counts every package, including ones whose label lookup fails and which are then skipped. A
     * count of 0 or 1 uses the singular App:. Every line except the last ends with a newline.
     */
    public static CharSequence makeBulletList(ArrayList<String> items, PackageManager PM) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String AorApps = "Apps:";
        if (items.size() <= 1) {
            AorApps = "App:";
        }
        String numOfitems = items.size() + " " + AorApps + "\n\n";
        SpannableString ss = new SpannableString(numOfitems);
        ssb.append(ss);


        for (int x = 0; x < items.size(); x++) {

            try {
                String appName = (String) PM.getApplicationLabel(PM.getApplicationInfo(items.get(x), PackageManager.GET_META_DATA));

                String s = "  •  " + appName;
                s += (x < items.size() - 1) ? "\n" : "";
                SpannableString ss0 = new SpannableString(s);

                ssb.append(ss0);

            } catch (PackageManager.NameNotFoundException e) {
                //do nothing
            }


        }

        return ssb;

    }

    /**
     * Same layout for action names, which are shown as given without any lookup. For example, [A,
     * B] gives 2 Actions: followed by two bullet lines.
     */
    public static CharSequence makeBulletList(ArrayList<String> items) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String AorApps = "Actions:";
        if (items.size() <= 1) {
            AorApps = "Action:";
        }


        String numOfitems = items.size() + " " + AorApps + "\n\n";
        SpannableString ss = new SpannableString(numOfitems);
        ssb.append(ss);


        for (int x = 0; x < items.size(); x++) {


            String actionName = items.get(x);

            String s = "  •  " + actionName;
            s += (x < items.size() - 1) ? "\n" : "";
            SpannableString ss0 = new SpannableString(s);

            ssb.append(ss0);


        }

        return ssb;
    }


    /**
     * Runs one tile item, with getParamType deciding the kind. Action names open built-in screens,
     * bookmarks open a browser, load profile switches profiles, and anything else is treated as a
     * package to launch. With fragmentOrNot 0, screens open as fragments in HomeActivity's
     * fragment manager; any other value starts separate activities with NEW_TASK. Any exception,
     * including a null type or a package without a launch intent, ends in the fallback that starts
     * the package's first activity.
     */
    public static void open__app_bookmark_action(final int incTileID, String action, SQLDatabase db, Context context, SharedPreference sharedPreference, int fragmentOrNot) {

        try {
            // When the auto-focus option is on, an open fragment is popped first. A null db makes
            // this step throw, which is ignored; db is only created below.
            if (fragmentOrNot == 0) {

                if (db.getParamValueInt("auto_focus_first_tile") == 1) {
                    HomeActivity.get_mFragmentManager().popBackStack();
                }
            }
        } catch (Exception ignore) {

        }


        try {
            if (db == null) {
                db = new SQLDatabase(context);
            }
            if (sharedPreference == null) {
                sharedPreference = new SharedPreference(context);
            }

            if (db.getParamType(incTileID, action).equals("action")) {

                if (action.equals("App Drawer")) {

                    // From outside the home activity, the drawer opens in its own activity.
                    // CLEAR_TOP removes activities stacked above an existing instance.
                    if (fragmentOrNot != 0) {
                        Intent i = null;
                        i = new Intent(context, AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {


                        //remove any fragment that is already showing
                        if ((HomeActivity.get_mFragmentManager() != null)) {
                            // popBackStackImmediate runs now, so the old fragment is gone before
                            // the new transaction replaces the right-hand placeholder.
                            HomeActivity.get_mFragmentManager().popBackStackImmediate();

                            AppDrawer_TileDrawer_ChannelIcon__fragment mainFrag = new AppDrawer_TileDrawer_ChannelIcon__fragment();
                            Bundle args = new Bundle();
                            FragmentTransaction fragmentTransaction = HomeActivity.get_mFragmentManager().beginTransaction();

                            args.putInt("appDrawer_0__channelIcon_1", 0);
                            mainFrag.setArguments(args);

                            fragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_50, mainFrag);

                            fragmentTransaction.addToBackStack("openAppDrawer");

                            fragmentTransaction.commit();

                        }
                    }
                }
                if (action.equals("File Manager")) {
                    if (fragmentOrNot != 0) {
                        Intent fvi = new Intent(context, Filepicker_activity_to_launch_fragment.class);
                        fvi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        fvi.putExtra("Wallpaper_0__FileViewer_1__ImportDB_2", 1);
                        context.startActivity(fvi);
                    } else {

                        //remove any fragment that is already showing
                        HomeActivity.get_mFragmentManager().popBackStackImmediate();

                        FilePicker_Fragment mainFrag = new FilePicker_Fragment();
                        Bundle args = new Bundle();
                        FragmentTransaction fragmentTransaction = HomeActivity.get_mFragmentManager().beginTransaction();

                        args.putInt("ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7", 1);

                        mainFrag.setArguments(args);

                        fragmentTransaction.replace(R.id.full_screen_fragment_placeholder, mainFrag);

                        fragmentTransaction.addToBackStack("FileViewerFragment");
                        HomeActivity.FOCUS_BLOCK_DESCENDANTS();

                        fragmentTransaction.commit();

                    }
                }
                if (action.equals("Google App Drawer")) {
                    Intent intent = new Intent(Intent.ACTION_ALL_APPS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
                if (action.equals("Notifications")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setAction("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL");
                    context.startActivity(intent);
                }
                // A missing settings component throws inside this inner try. That failure shows a
                // toast instead of reaching the outer package fallback.
                if (action.equals("Nvidia Power Menu")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setComponent(ComponentName.unflattenFromString(
                                "com.android.tv.settings/com.android.tv.settings.system.PowerSettingsActivity"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Option is only compatible on Nvidia Shield TV",
                                Toast.LENGTH_SHORT).show();
                    }

                }

                if (action.equals("SSSnake")) {
                    Intent intent = new Intent(context, SnakeMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }


            } else if (db.getParamType(incTileID, action).equals("bookmark")) {


                if (!(action.startsWith("http://") || action.startsWith("https://")) && !(action.startsWith("ftp") || action.startsWith("sftp"))) {
                    //original bookmark not using http or https, so we'll add http
                    action = "http://" + action;
                }

                // When use_included_browser is 1 (set on first run), the app's own WebBrowser
                // activity opens with the URL extra. Otherwise an external viewer is resolved
                // first, so a missing browser gives a toast instead of an exception.
                if (sharedPreference.getInt("use_included_browser") == 1) {
                    Intent b = new Intent(context, WebBrowser.class);
                    b.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    b.putExtra("URL", action);
                    context.startActivity(b);
                } else {
                    Uri webpage = Uri.parse(action);
                    Intent webpageIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    webpageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (webpageIntent.resolveActivity(context.getPackageManager()) != null) {

                        context.startActivity(webpageIntent);
                    } else {
                        Toast.makeText(context, "No external Web Browser found", Toast.LENGTH_LONG).show();
                    }
                }


            } else if (db.getParamType(incTileID, action).equals("load profile")) {

                //load profile so that apps will be the ones that are tied to the current profile
                loadProfile(context, db, action, null, fragmentOrNot);


            } else {


                //app
                if (isPackageInstalled(action, incTileID, db, context.getPackageManager())) {

                    // The leanback launch intent is preferred. A package with neither intent
                    // leaves launchIntent null, so setFlags throws and the outer catch tries the
                    // package's first activity.
                    Intent launchIntent = context.getPackageManager().getLeanbackLaunchIntentForPackage(action);

                    if (launchIntent == null) {
                        launchIntent = context.getPackageManager().getLaunchIntentForPackage(action);
                    }

                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(launchIntent);

                }

            }


        } catch (Exception e) {


            // The TV settings package is opened through the generic settings action instead.
            if (action.equals("com.android.tv.settings")) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            } else {

                //fall back to the first activity of the package
                Intent intent = new Intent();
                intent.setPackage(action);

                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

                // Sorting by display name makes the choice of first activity the same on every
                // call for a given package.
                Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(packageManager));

                if (resolveInfoList.size() > 0) {
                    ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
                    ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    final Intent startupIntent = new Intent(Intent.ACTION_MAIN);
                    startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startupIntent.setComponent(name);
                    context.startActivity(startupIntent);

                } else {
                    Toast.makeText(context, "Launchable application not found", Toast.LENGTH_SHORT).show();

                }

            }
        }

    }


    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap. The drawable must report
     * a positive intrinsic width and height; a plain colour drawable reports -1, and createBitmap
     * throws.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Saves bm as JPEG at quality 90 into a fixed images subfolder of the app's external-storage
     * folder, named parentString_itemNum.jpg. If that name exists, a counter prefix is tried from
     * 2 upward, e.g. (2) cats_4.jpg, then (3) cats_4.jpg. Without storage permission, a request is
     * made and nothing is saved this time. After writing, the media scanner is told about the file
     * so galleries list it.
     */
    public static void saveImageBitmap(Bitmap bm, String parentString, int itemNum, Context context, Activity activity) {

        OutputStream fOut = null;
        String filename = "";
        String root = Environment.getExternalStorageDirectory().toString();

        if (isStoragePermissionGranted(activity)) {
            File myDir = new File(root, "/Sideload Channel 3/Subreddit_images");
            myDir.mkdirs();
            filename = parentString + "_" + itemNum + ".jpg";
            File file = new File(myDir, filename);

            int fileNuumberEnding = 2;

            //prefix a number until the file name is not taken
            while (file.exists()) {

                file = new File(myDir, "(" + fileNuumberEnding + ") " + filename);
                fileNuumberEnding++;
            }

            try {
                file.createNewFile();
                fOut = new FileOutputStream(file);

                bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stream is still closed, and the method returns before the media
                // scan and the success toast.
                try { if (fOut != null) fOut.close(); } catch (Exception ignore) { }
                Toast.makeText(context, parentString + " could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, new String[]{"image/jpeg"}, null);

            Toast.makeText(context, parentString + " saved within directory called 'Sideload Channel 3'", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Copies the raw database file to fileName.slc3 in the app's external-storage folder, and
     * shows the path in profileDBFileSavedMessage when one is given. A folder that cannot be
     * written is skipped without any message. Any exception gives a toast.
     */
    public static void exportDB(Context context, SQLDatabase db, TextView profileDBFileSavedMessage, String fileName) {

        try {
            // The checkpoint runs before the copy; if it fails, the export still goes ahead.
            db.saveDBCheckpoint();
        } catch (Exception ignore) {

        }

        try {


            File sd = Environment.getExternalStorageDirectory();
            File dir = new File(sd, "/Sideload Channel 3");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (dir.canWrite()) {

                String currentDBPath = db.getDBPath(context);

                String backupFileName = fileName + ".slc3";

                File currentDB = new File(currentDBPath);
                File backupDB = new File(dir, backupFileName);


                // Both files close even when the copy fails.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                if (profileDBFileSavedMessage != null) {
                    profileDBFileSavedMessage.setVisibility(View.VISIBLE);
                    profileDBFileSavedMessage.setText("Profile saved to disk:\n" + backupDB.toString());

                }

                // ProfileName is updated after the copy, so the exported file still holds the
                // previous value.
                db.updateParamValue("ProfileName", fileName);


            }
        } catch (Exception e) {
            Toast.makeText(context, "Unfortunately this option is not compatible with your device.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true at once when write permission is held. Otherwise it requests the permission
     * with request code 1 and returns false; the user's answer arrives later through the
     * activity's permission-result callback.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    /**
     * When nothing has focus, a new unattached View supplies the window token. Any error is
     * ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view1 = activity.getCurrentFocus();
            if (view1 == null) {
                view1 = new View(activity);
            }
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        } catch (Exception ignore) {

        }
    }

    /**
     * makeRestartActivityTask clears the task and starts the launch activity. exit(0) then ends
     * the process, so the static caches in this class start empty.
     */
    public static void restartApplication(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }


    /**
     * Pads s with spaces on the right to at least n characters, e.g. ab with n 5 gives ab followed
     * by three spaces. Longer strings are not cut, and n 0 returns s unchanged.
     */
    public static String padRight(String s, int n) {

        if (n != 0) {
            return String.format("%-" + n + "s", s);
        } else {
            return s;
        }
    }


    /**
     * For drawableresource, looks up resourceID in packageName's resources and returns its entry
     * name, e.g. an icon resource named ic_launcher gives ic_launcher. Any other shape, an unknown
     * package or a bad id returns null.
     */
    public static String getImageResourceName(Context context, String packageName, String resourceID, String shape) {
        String result = null;
        if (shape.equals("drawableresource")) {
            try {
                Resources appResources = context.getPackageManager().getResourcesForApplication(packageName);

                result = appResources.getResourceEntryName(Integer.parseInt(resourceID));
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * The folder exportDB writes into; saveImageBitmap saves under the same path.
     */
    public static File getExternalSideloadChannelLauncherDirectory() {
        File sd = Environment.getExternalStorageDirectory();
        return new File(sd, "/Sideload Channel 3");
    }

    /**
     * Appends a slash, so /storage/x becomes /storage/x/.
     */
    public static String getExternalStoragePathString(File fileName) {
        return fileName.toString() + "/";
    }


    /**
     * Case-sensitive substring checks anywhere in the name: photo.JPG is false, a.jpg.txt is true,
     * and null is false.
     */
    public static boolean isImage(String fileName) {
        return fileName != null && (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png") || fileName.contains(".bmp") || fileName.contains(".gif") && !fileName.contains(".gifv"));
    }

    /**
     * Same extension test without .gif; the name must not be null.
     */
    public static boolean isImageButNotGIF(String fileName) {
        return fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png") || fileName.contains(".bmp");
    }

    /**
     * Clearing both fields makes the next getInstalledAppsExcludingHidden call rebuild the list.
     * This is needed after the hidden-app list changes, because the cache only watches the package
     * set.
     */
    public static void clearPreviouslyLoadedApps() {
        HomeActivityHelper.appsAlreadyLoaded = null;
        HomeActivityHelper.previouslyLoadedAppList = null;
    }

    /**
     * Posts the scroll to the current thread's looper so it runs after pending layout, 250 pixels
     * below the current position. On a thread without a Looper, new Handler() throws and the error
     * is logged.
     */
    public static void scrollDownABit(final ScrollView sv) {

        try {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    sv.smoothScrollTo(0, sv.getScrollY() + 250);
                }
            });
        } catch (Exception e) {

            Log.d("DXITag", "140: " + e);
        }
    }

    /**
     * Returns visible apps from launcher, leanback and home activities, one entry per package with
     * a non-empty label. Packages in the hidden list (tile -2, row argument 0) are left out. The
     * list is reused until the sorted package names from the three queries differ from the last
     * build. Installs and removals therefore trigger a rebuild, but hiding an app alone does not.
     * Entry order follows the HashSet and is not fixed.
     */
    public static List<ArrayAdapter_text_icon_banner> getInstalledAppsExcludingHidden(PackageManager pm, Context context) {


        ArrayList<String> AppsToHide = GetValues("tbltile_item", -2, SQLDatabase.getInstance(context), 0);


        //Apps which are not hidden
        List<ArrayAdapter_text_icon_banner> appInfo = new ArrayList<>();

        //Get list of all LAUNCHABLE apps on device
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchableApps = pm.queryIntentActivities(mainIntent, 0);


        //Get list of all LEANBACK and ANDROID TV APPS on the device
        Intent leanIntent = new Intent(Intent.ACTION_MAIN, null);
        leanIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> leanbackLauncherApps = pm.queryIntentActivities(leanIntent, 0);


        //Get list of all HOME apps on device
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homeApps = pm.queryIntentActivities(homeIntent, 0);

        //Combine all 3
        Set<ResolveInfo> uniqueActivities = new HashSet<>();
        // Duplicates across the three queries are settled below by package name, not by this set.
        uniqueActivities.addAll(leanbackLauncherApps);
        uniqueActivities.addAll(launchableApps);
        uniqueActivities.addAll(homeApps);

        //create a comparison list for the ResoleInfo names and packages
        ArrayList<String> currentAppList = new ArrayList<>();

        // Built from the same set as previouslyLoadedAppList, one name per activity, so both lists
        // hold the same entries when nothing has changed.
        for (ResolveInfo reslveInfo : uniqueActivities) {
            currentAppList.add(reslveInfo.activityInfo.packageName);
        }

        //If appsAlreadyLoaded is already loaded, and the new currentAppList is different, it means that the user will have installed some apps
        //so we don't want to return appsAlreadyLoaded.

        if (HomeActivityHelper.appsAlreadyLoaded == null ||
                HomeActivityHelper.previouslyLoadedAppList == null ||
                !equalLists(HomeActivityHelper.previouslyLoadedAppList, currentAppList)) {

            HomeActivityHelper.previouslyLoadedAppList = new ArrayList<>();

            Set<String> dedupDuplicateAppsDueToLeanbackName = new HashSet<>();

            for (ResolveInfo reslveInfo : uniqueActivities) {

                ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();


                //Label for app name, plus icon, banner and logo
                app.label = reslveInfo.loadLabel(pm);
                app.name = reslveInfo.activityInfo.packageName;
                app.icon = reslveInfo.activityInfo.loadIcon(pm);

                // Resource ids stay 0 when the activity declares none. Banner and logo drawables
                // are loaded only when their id is non-zero.
                app.iconResourceID = reslveInfo.activityInfo.getIconResource();


                app.bannerResourceID = reslveInfo.activityInfo.getBannerResource();

                if (app.bannerResourceID != 0) {
                    app.banner = reslveInfo.activityInfo.loadBanner(pm);
                }

                app.logoResourceID = reslveInfo.activityInfo.getLogoResource();

                if (app.logoResourceID != 0) {
                    app.logo = reslveInfo.activityInfo.loadLogo(pm);
                }


                // Recorded before the dedup and hidden checks, matching the way currentAppList is
                // built.
                HomeActivityHelper.previouslyLoadedAppList.add(reslveInfo.activityInfo.packageName);

                //ensures each app added only once.
                if (!dedupDuplicateAppsDueToLeanbackName.contains(reslveInfo.activityInfo.packageName) && app.label.length() > 0) {

                    // The first activity seen for a package supplies its label and images; later
                    // ones for the same package are dropped.
                    dedupDuplicateAppsDueToLeanbackName.add(reslveInfo.activityInfo.packageName);

                    if (AppsToHide == null || !AppsToHide.contains(reslveInfo.activityInfo.packageName)) {

                        appInfo.add(app);
                    }
                }


            }


            HomeActivityHelper.appsAlreadyLoaded = appInfo;
        }

        return HomeActivityHelper.appsAlreadyLoaded;


    }

    /**
     * Compares the lists as multisets by sorting both and then comparing, e.g. [b, a] equals [a,
     * b], but [a, a] does not equal [a]. When called from the app-list check, this also reorders
     * previouslyLoadedAppList; later comparisons are unaffected because they sort again.
     */
    public static boolean equalLists(List<String> one, List<String> two) {
        if (one == null && two == null) {
            return true;
        }

        if ((one == null && two != null)
                || one != null && two == null
                || one.size() != two.size()) {
            return false;
        }

        //sorts both lists in place
        Collections.sort(one);
        Collections.sort(two);
        return one.equals(two);
    }

    /**
     * Focus handler for a tile that is a ViewGroup. Child 0 is the tile image and must be an
     * ImageView for the GIF step. Child 1 is the optional name TextView. Section 0 is a row tile
     * found by pos; section 1 is a reddit tile of row redditRowID. An exception in the focus branch
     * silently skips every step after it.
     */
    public static void tileOnFocusMethod(final View view, final boolean hasFocus, final SQLDatabase db, final HomeActivity HAct,
                                         int section, final int redditRowID, final int pos, final int row) {


        if (hasFocus) {

            try {

                HomeActivity.onResumeWallpaperRan0();

                //play the focus move sound when the row or the rows can scroll.
                try {
                    HorizontalScrollView hsv = null;
                    // The horizontal scroll view sits three parents above a row tile. For any
                    // other layout hsv stays null, and only the vertical case can play a sound.
                    if (view.getParent().getParent().getParent() instanceof HorizontalScrollView) {
                        hsv = (HorizontalScrollView) view.getParent().getParent().getParent();
                    }
                    playClickSoundMethod(hsv, row, view, HAct);

                } catch (Exception a) {
                    Log.d("DXITag", "E:143");
                }


                // Border width grows with row height: up to 150 gives 6, up to 200 gives 7, and
                // anything taller gives 8, each plus increaseBorderSize. A row 180 high with
                // increaseBorderSize 2 gets 9.
                int borderSize = 8 + db.getParamValueInt("increaseBorderSize");

                if (db.getRowHeight(row) <= 150) {
                    borderSize = 6 + db.getParamValueInt("increaseBorderSize");
                } else if (db.getRowHeight(row) <= 200) {
                    borderSize = 7 + db.getParamValueInt("increaseBorderSize");
                } else if (db.getRowHeight(row) <= 250) {
                    borderSize = 8 + db.getParamValueInt("increaseBorderSize");
                }


                final int finalBorderSize = borderSize;

                // TileBorderColor must be a six-digit #RRGGBB value. The pulse runs from it to the
                // same colour with alpha 33 hex, e.g. #FFFFFF to #33FFFFFF, about 20 percent
                // opaque. A colour that fails to parse throws, and the outer catch then skips
                // every later step.
                final int foregroundColorToBegin = Color.parseColor(db.getParamValue("TileBorderColor"));
                final int foregroundColorToEnd = Color.parseColor("#33" + db.getParamValue("TileBorderColor").replace("#", ""));


                // The static animator runs 1500 ms in each direction and reverses indefinitely
                // until focus loss cancels it.
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), foregroundColorToBegin, foregroundColorToEnd);
                colorAnimation.setDuration(1500);

                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {

                        // The shared GradientDrawable is restyled on every frame and set as the
                        // foreground of the image child, so its stroke colour follows the
                        // animation.
                        if (shape == null) {
                            shape = new GradientDrawable();
                        }

                        shape.setShape(GradientDrawable.RECTANGLE);

                        // The corner radius is read from the database again on every animation
                        // frame.
                        int cornerRadius = db.getParamValueInt("roundTileCorners");


                        cornerRadius = cornerRadius + 1;


                        shape.setCornerRadius(cornerRadius);

                        shape.setColor(Color.TRANSPARENT);

                        shape.setStroke(finalBorderSize, (Integer) animator.getAnimatedValue());

                        ((ViewGroup) view).getChildAt(0).setForeground(shape);

                    }

                });
                colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                colorAnimation.start();


                // With disableBorderPulse 1, the animator is paused right after starting, so the
                // border does not pulse.
                if (db.getParamValueInt("disableBorderPulse") == 1) {
                    colorAnimation.pause();
                }


                //scrolling text for Textview for currently selected app/tile icon.
                if (
                        (section == 0 && db.getShowTileName(pos) == 1
                        ) || (section == 1 && db.getRedditShowTileName(redditRowID) == 1
                        )
                ) {

                    // Section 0 refreshes the name text from the database; section 1 keeps the
                    // text already in the view.
                    final TextView aTextView = (TextView) ((ViewGroup) view).getChildAt(1);

                    if (aTextView != null) {
                        aTextView.setVisibility(View.VISIBLE);
                        if (section == 0) {
                            aTextView.setText(db.getTileName(pos));
                        }
                        aTextView.setTextColor(Color.parseColor(db.getParamValue("channel_name_color")));
                        aTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTileNametextsize(db));
                        configureFont(aTextView, db, HAct.getApplicationContext());

                        // Replaces the static runnable, so a later focus loss can remove only the
                        // newest one.
                        myRunnableForScrollingText = new Runnable() {
                            public void run() {
                                try {
                                    //selecting the text view starts the marquee
                                    ((TextView) ((ViewGroup) view).getChildAt(1)).setSelected(true);
                                } catch (Exception ignore) {
                                }
                            }
                        };

                        if (myHandlerForScrollingText == null) {
                            myHandlerForScrollingText = new Handler();
                        }
                        // The name starts scrolling 800 ms after focus arrives.
                        myHandlerForScrollingText.postDelayed(myRunnableForScrollingText, 800);


                    }

                }

                try {
                    //getChildAt(0) is the image inside the row tile.
                    if (section == 0 && db.getParamValueInt("playGifOnFocusOnly") == 1) {
                        // Only section 0 tiles under playGifOnFocusOnly animate on focus.
                        // Drawables that are not Animatable are left alone, and a child that is
                        // not an ImageView throws into the ignored catch.
                        if (((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() instanceof Drawable) {
                            Drawable d = ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable();
                            if (d != null) {
                                if (d instanceof Animatable) {

                                    Animatable a = (Animatable) d;
                                    if (!a.isRunning()) {
                                        a.start();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {

                }

                //need to change background so we set it for the selected apps file path (if exists if not keep the current one).
                if (view.getTag() != null) {
                    // The tag is parsed as an integer, which the focus-loss branch treats as the
                    // row id. It is passed to HomeActivity together with the view id to pick the
                    // wallpaper.
                    HAct.setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(view.getTag().toString()), view.getId(), 0);
                }


            } catch (Exception w) {

            }
        } else {
            //stop the animations started when the tile got focus

            try {

                // Stops the image animation started on focus gain, under the same section and
                // option test.
                if (section == 0 && db.getParamValueInt("playGifOnFocusOnly") == 1) {

                    if (((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() instanceof Drawable) {
                        Drawable d = ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable();
                        if (d != null) {
                            if (d instanceof Animatable) {
                                Animatable a = (Animatable) d;
                                if (a.isRunning()) {
                                    a.stop();
                                }
                            }
                        }
                    }

                }
            } catch (Exception ignore) {

            }
            try {
                if (colorAnimation != null) {
                    // Cancels the shared animator, whichever tile started it, then removes the
                    // border from this tile's image.
                    colorAnimation.cancel();
                }
                if (((ViewGroup) view).getChildAt(0) != null) {
                    ((ViewGroup) view).getChildAt(0).setForeground(null);
                }

                if (myHandlerForScrollingText != null) {
                    // Removes the pending scroll start when focus leaves within 800 ms.
                    myHandlerForScrollingText.removeCallbacks(myRunnableForScrollingText);
                }

                //stop the scrolling text of the tile name, if the tile has one
                if (((TextView) ((ViewGroup) view).getChildAt(1)) != null) {
                    ((TextView) ((ViewGroup) view).getChildAt(1)).setSelected(false);
                }


                if (((TextView) ((ViewGroup) view).getChildAt(1)) != null) {
                    // INVISIBLE keeps the name's space when names show on this tile or on any tile
                    // in its row. Otherwise GONE frees that space.
                    if (section == 0 && (db.getShowTileName(view.getId()) == 1 || (view.getTag() != null && db.getIsTileNameVisibleOnAnyTileForRow(Integer.parseInt(view.getTag().toString())) == 1))) {
                        ((TextView) ((ViewGroup) view).getChildAt(1)).setVisibility(View.INVISIBLE);

                    } else if (section == 1 && db.getRedditShowTileName(redditRowID) == 1) {
                        ((TextView) ((ViewGroup) view).getChildAt(1)).setVisibility(View.INVISIBLE);

                    } else {
                        ((TextView) ((ViewGroup) view).getChildAt(1)).setVisibility(View.GONE);
                    }

                }

                view.setBackgroundColor(Color.TRANSPARENT);

            } catch (Exception ignore) {

            }

        }
    }


    /**
     * Uses assets/fonts/ plus TileNameFont plus .ttf unless the parameter is null, empty or
     * Default. A missing asset throws, and the text view keeps its current typeface.
     */
    private static void configureFont(TextView aTextView, SQLDatabase db, Context context) {
        try {

            Typeface customFont = Typeface.DEFAULT;

            if ((db.getParamValue("TileNameFont") != null) && !db.getParamValue("TileNameFont").equals("") && !db.getParamValue("TileNameFont").equals("Default")) {
                customFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + db.getParamValue("TileNameFont") + ".ttf");
            }

            aTextView.setTypeface(customFont);

        } catch (Exception ignore) {

        }

    }

    /**
     * Plays the focus move sound when focus moves along a row that can scroll horizontally,
     * or to another row while the rows can scroll vertically. The last focused row is kept
     * in a static field.
     */

    public static void playClickSoundMethod(HorizontalScrollView hsv, int currentRowID, View currentTile, HomeActivity activity) {
        try {
            // Moving from row 3 to row 3 plays the sound only when that row's scroll view is wider
            // than its viewport. Moving from row 3 to row 4 plays it only when the rows can scroll
            // vertically.
            if ((canScrollHorizontal(hsv) && (currentRowID == lastRowID)) || canScrollVertical(activity.getNestedScrollview()) && (currentRowID != lastRowID)) {
                currentTile.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
            }
        } catch (Exception ignored) {
        }
        // Updated outside the try, so the row is remembered even when a null scroll view makes the
        // check throw.
        lastRowID = currentRowID;
    }


    /**
     * True when the child plus horizontal padding is wider than the view, e.g. a view 1920 wide
     * holding a child 2400 wide.
     */
    private static boolean canScrollHorizontal(HorizontalScrollView horizontalView) {
        if (horizontalView == null) return false;

        View child = horizontalView.getChildAt(0);
        if (child == null) return false;

        int childWidth = child.getWidth();
        return horizontalView.getWidth() < childWidth + horizontalView.getPaddingLeft() + horizontalView.getPaddingRight();
    }

    /**
     * Same test in the vertical direction; an empty scroll view cannot scroll.
     */
    private static boolean canScrollVertical(NestedScrollView nestedScrollView) {
        boolean canScroll = false;
        View child = nestedScrollView.getChildAt(0);

        if (child != null) {
            int childHeight = child.getHeight();
            canScroll = nestedScrollView.getHeight() < childHeight + nestedScrollView.getPaddingTop() + nestedScrollView.getPaddingBottom();
        }

        return canScroll;
    }

    /**
     * Reports whether a content provider for the channel URI is present, by acquiring a client for
     * it. No provider, or an exception during the lookup, gives false.
     */
    public static boolean isDeviceRunningAndroidTVandSupportsChannels(Context context) {

        ContentProviderClient mediaClient;
        try {


            Uri CONTENT_URI = Uri.parse("content://tvrecs.config/channel");
            mediaClient = context.getContentResolver().acquireContentProviderClient(CONTENT_URI);

        } catch (Exception ignore) {
            return false;
        }

        if (mediaClient == null) {
            return false;
        }
        // Only the answer is needed, so the connection is let go at once.
        mediaClient.close();
        return true;
    }

    /**
     * Maps a cycle-time label to minutes, e.g. 6 hours gives 360. An unrecognised label gives 30,
     * and a null label throws.
     */
    public static int getMinutesFromStringName(String CycleTime) {
        int minutes = 30;

        if (CycleTime.equals("10 minutes")) {
            minutes = 10;
        } else if (CycleTime.equals("30 minutes")) {
            minutes = 30;
        } else if (CycleTime.equals("1 hour")) {
            minutes = 60;
        } else if (CycleTime.equals("6 hours")) {
            minutes = 360;
        } else if (CycleTime.equals("12 hours")) {
            minutes = 720;
        } else if (CycleTime.equals("1 day")) {
            minutes = 1440;
        }

        return minutes;

    }

    /**
     * Prefixes an alpha byte to a #RRGGBB colour, in steps of 10 percent transparency. For
     * example, 50 turns #FFFFFF into #80FFFFFF, alpha 128 of 255, and 100 gives alpha 00, fully
     * transparent. A percentage that is not a multiple of 10, or is 0 or below, returns the colour
     * unchanged.
     */
    public static String addTransparencyToColor(String colorCode, int percentage) {

        String returnColourCode = colorCode;

        if (percentage > 0) {
            switch (percentage) {
                case 0:
                    returnColourCode = "#FF" + colorCode.substring(1);
                    break;
                case 10:
                    returnColourCode = "#E6" + colorCode.substring(1);
                    break;
                case 20:
                    returnColourCode = "#CC" + colorCode.substring(1);
                    break;
                case 30:
                    returnColourCode = "#B3" + colorCode.substring(1);
                    break;
                case 40:
                    returnColourCode = "#99" + colorCode.substring(1);
                    break;
                case 50:
                    returnColourCode = "#80" + colorCode.substring(1);
                    break;
                case 60:
                    returnColourCode = "#66" + colorCode.substring(1);
                    break;
                case 70:
                    returnColourCode = "#4D" + colorCode.substring(1);
                    break;
                case 80:
                    returnColourCode = "#33" + colorCode.substring(1);
                    break;
                case 90:
                    returnColourCode = "#1A" + colorCode.substring(1);
                    break;
                case 100:
                    returnColourCode = "#00" + colorCode.substring(1);
                    break;

            }

        } else {
            returnColourCode = colorCode;
        }
        return returnColourCode;
    }


}
