package ellanix.sideloadchannel3;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part of a run: installs apps on Robolectric's package manager and starts the
 * launcher as the HOME intent would.
 */
public class LauncherHost {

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
}
