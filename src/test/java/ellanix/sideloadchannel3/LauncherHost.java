package ellanix.sideloadchannel3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ellanix.sideloadchannel3.Channels.Channels;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run: installs apps on Robolectric's package manager and starts the
 * launcher as the HOME intent would.
 */
public class LauncherHost {

    /**
     * Robolectric gives each test a new app and data folder but keeps the app's static fields, so
     * each test starts by clearing the ones that hold the database and per-run state.
     */
    public static void reset() throws Exception {
        Field database = SQLDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((SQLiteDatabase) database.get(null)).close();
        }
        setStatic(SQLDatabase.class, "database", null);
        setStatic(SQLDatabase.class, "single_db_instance", null);
        setStatic(HomeActivity.class, "SQLDatabase_2", null);
        setStatic(HomeActivity.class, "EditModeEnabled", 0);
        setStatic(HomeActivity.class, "p_LastFocusedItem", 0);
        setStatic(HomeActivity.class, "currentWallpaper", "");
        setStatic(HomeActivity.class, "onResumeWallpaperRan", 0);
        setStatic(HomeActivityHelper.class, "appsAlreadyLoaded", null);
        setStatic(HomeActivityHelper.class, "previouslyLoadedAppList", null);
        setStatic(HomeActivityHelper.class, "currentlySetWallpaper", "");
        setStatic(HomeActivityHelper.class, "lastRowID", -1);
        setStatic(Channels.class, "prefs", null);
        setStatic(Channels.class, "SQLDatabase", null);
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Installs an app with one launcher activity (and a leanback one when banner is not 0). */
    public static void installApp(String packageName, String label, int category, int icon, int banner) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.category = category;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = icon;
        info.applicationInfo.banner = banner;
        shadowOf(pm).installPackage(info);
        // The app's icon and banner ids are this project's placeholders, so its resources stand in.
        ShadowPackageManager.resources.put(packageName, RuntimeEnvironment.getApplication().getResources());

        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = shadowOf(pm).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.icon = icon;
        activity.banner = banner;
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        if (banner != 0) {
            filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        }
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /**
     * Starts HomeActivity as the HOME intent does, with storage access already granted as the
     * user grants it on the first start, and lets its delayed work run.
     */
    public static ActivityController<HomeActivity> startHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return controller;
    }

    /**
     * The rows as the home screen shows them, one line each: the row name, then each tile's name
     * (the clock widget shows as [clock]).
     */
    public static String describeHome(HomeActivity activity) {
        StringBuilder out = new StringBuilder();
        View root = activity.findViewById(R.id.MainAppsContainer);
        for (String rowID : HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase.getInstance(activity), 0)) {
            TextView name = root.findViewWithTag(rowID + "rowName");
            ViewGroup tiles = root.findViewWithTag(rowID + "TilesContainer");
            if (name == null || tiles == null) continue;
            out.append(name.getText().toString().trim()).append(":");
            for (int i = 0; i < tiles.getChildCount(); i++) {
                View tile = tiles.getChildAt(i);
                View label = tile instanceof ViewGroup ? ((ViewGroup) tile).getChildAt(((ViewGroup) tile).getChildCount() - 1) : tile;
                String text = label instanceof TextView ? ((TextView) label).getText().toString() : "";
                out.append(" [").append(label instanceof CustomDigitalClock ? "clock" : text).append("]");
            }
            out.append("\n");
        }
        return out.toString();
    }

    /** The names of the entries in the open options menu. */
    public static List<String> optionNames(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.options);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ArrayAdapter_text_icon_banner) list.getItemAtPosition(i)).name.toString());
        }
        return names;
    }

    /** Clicks the entry with this name in the open options menu, as the D-pad's centre does. */
    public static void clickOption(Activity activity, String name) {
        int at = optionNames(activity).indexOf(name);
        if (at < 0) {
            throw new AssertionError("no option " + name);
        }
        ListView list = activity.findViewById(R.id.options);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
