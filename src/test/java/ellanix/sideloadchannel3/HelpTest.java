/*
 * Checks that the Help activity is reached three ways: by itself on the first home start, from the
 * settings menu's Help option, and from the widget-binding hint after an installed widget is
 * chosen in admin mode on a Leanback device. showHelp takes the next activity the home screen
 * started, builds Help from that intent, compares the help text with the expected string and
 * checks that the close button finishes Help. Each showHelp call uses up one started intent, so
 * the calls must follow the order in which home starts them.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HelpTest {

    /**
     * Set by the test rather than in setup, because showHelp reads the started activities from
     * this instance.
     */
    private HomeActivity home;

    @Before
    public void reset() throws Exception {
        LauncherHost.reset();
    }


    /** Opens the Help the home screen started, checks its text, and closes it. */
    private void showHelp(String expected) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        assertEquals(expected, ((TextView) help.findViewById(R.id.help_text)).getText().toString());
        help.findViewById(R.id.help_close).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpOpensOnFirstStartFromTheMenuAndFromTheWidgetBindHint() {
        home = LauncherHost.startHome().get();
        String general = home.getString(R.string.help_general);
        // On the first start the welcome text comes first, then a blank line, then the general
        // help.
        showHelp(home.getString(R.string.help_welcome) + "\n\n" + general);

        home.findViewById(R.id.settings_icon_container).performClick();
        LauncherHost.clickOption(home, "Help");
        showHelp(general);

        // A TV widget the launcher may not bind sends the user to the hint.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        info.label = "Weather";
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        shadowOf(AppWidgetManager.getInstance(home)).addInstalledProvider(info);
        home.findViewById(R.id.settings_icon_container).performClick();
        LauncherHost.clickOption(home, "Open admin mode");
        // The second GetValues value is used as the video row's ID; that row's
        // "AddAndSaveContainer" holds the add button as its first child.
        String row = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase.getInstance(home), 0).get(1);
        ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(row + "AddAndSaveContainer")).getChildAt(0).performClick();
        LauncherHost.clickOption(home, "Widget");
        LauncherHost.clickOption(home, "Installed widget");
        // The installed provider is chosen by its ComponentName text.
        LauncherHost.clickOption(home, info.provider.toString());
        // Picking that widget leads to the bind hint, not to the general help.
        showHelp(home.getString(R.string.help_widget_bind));
    }
}
