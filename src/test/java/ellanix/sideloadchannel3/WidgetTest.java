/*
 * Robolectric tests of widget tiles on home-screen rows. They cover adding an installed app widget
 * through the TV list or the system picker (binding, and an optional configure activity), adding
 * the clock widget, editing size, padding and clock style, moving a tile with the chevrons, and
 * deleting a widget. Each result is checked again after home restarts. A fake provider is
 * registered with ShadowAppWidgetManager. HomeActivity's private myAppWidgetHost is reached by
 * reflection, either to fix the id it allocates or to swap in a host that records released ids.
 * The last test checks App_Widget_Info's cell-size arithmetic directly.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class WidgetTest {

    private static final ComponentName WEATHER = new ComponentName("com.example.weather", "com.example.weather.Widget");
    private HomeActivity home;
    /**
     * String id of the second row, where the widget tiles are added.
     */
    private String row;

    @Before
    public void reset() throws Exception {
        // Runs before every test, so whatever state LauncherHost keeps does not carry over from an
        // earlier test.
        LauncherHost.reset();
        // Spinners report a selection after layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        // Clears the property so it does not reach other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Installs a widget provider (250x40, resizable down to width 110, no height minimum). */
    private ShadowAppWidgetManager installWeatherWidget(ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = WEATHER;
        info.label = "Weather";
        info.minWidth = 250;
        info.minResizeWidth = 110;
        info.minHeight = 40;
        // A null configure component means no configure activity follows binding.
        info.configure = configure;
        // Gives the provider an activity record with package, class, label and application
        // package.
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = WEATHER.getPackageName();
        info.providerInfo.name = WEATHER.getClassName();
        info.providerInfo.nonLocalizedLabel = "Weather";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = WEATHER.getPackageName();
        ShadowAppWidgetManager device = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        device.addInstalledProvider(info);
        // The shadow is returned so tests can bind ids to the provider themselves.
        return device;
    }

    /** Starts the home screen in admin mode; widgets go to the second row (Video). */
    private void startInAdminMode() {
        home = LauncherHost.startHome().get();
        row = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase.getInstance(home), 0).get(1);
        home.findViewById(R.id.settings_icon_container).performClick();
        // Admin mode is needed for the row's "+" and the widget menus used below.
        LauncherHost.clickOption(home, "Open admin mode");
    }

    /** The row's "+" -> "Widget" -> menu 9. */
    private void openWidgetMenuOfRow() {
        ((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(row + "AddAndSaveContainer")).getChildAt(0).performClick();
        LauncherHost.clickOption(home, "Widget");
    }

    /** Adds the weather widget through the system picker, which binds it to id. */
    private int addPickedWidget(ShadowAppWidgetManager device, int id) {
        // Callers pass a provider without a configure activity, so the picker's result alone adds
        // the tile.
        openWidgetMenuOfRow();
        LauncherHost.clickOption(home, "Installed widget");
        Intent pick = shadowOf(home).getNextStartedActivity();
        // Binds the id as the system picker would, before its result is delivered.
        device.bindAppWidgetId(id, WEATHER);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The id of the newest tile row, which is the widget just added.
        return lastTile();
    }

    private int addClock() {
        openWidgetMenuOfRow();
        LauncherHost.clickOption(home, "Clock widget");
        return lastTile();
    }


    private ViewGroup tiles(String rowID) {
        // Each row's tiles sit in a container tagged with the row id plus "TilesContainer".
        return home.findViewById(R.id.MainAppsContainer).findViewWithTag(rowID + "TilesContainer");
    }

    /** The widget's wrapper (its id is the tile id) clicked in admin mode opens menu 8. */
    private void openWidgetMenu(View wrapper, String option) {
        wrapper.performClick();
        LauncherHost.clickOption(home, option);
    }

    private int lastTile() {
        // Newest row in tbltile; used right after an add to get the new tile's id.
        return SQLDatabase.getLastInsertedID("tbltile");
    }

    @Test
    public void installedWidgetFromTheTvListStandsInItsRowAfterRestart() throws Exception {
        // With the leanback feature on, "Installed widget" lists providers as options, picked
        // below by the component's string form. The next test, without it, gets the system picker.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // Lets binding succeed without asking the user.
        installWeatherWidget(null).setAllowedToBindAppWidgets(true);
        startInAdminMode();
        Field field = HomeActivity.class.getDeclaredField("myAppWidgetHost");
        field.setAccessible(true);
        // Fixes the id the host hands out, so the stored source is "7".
        shadowOf((App_Widget_Host) field.get(home)).setAppWidgetIdToAllocate(7);
        openWidgetMenuOfRow();
        LauncherHost.clickOption(home, "Installed widget");
        LauncherHost.clickOption(home, WEATHER.toString());

        int tile = lastTile();
        SQLDatabase db = SQLDatabase.getInstance(home);
        assertEquals("widget", db.getImageType(tile));
        assertEquals("7", db.getImageOrWidgetSrc(tile));
        // (250+110)/2 wide, 40 high on 80 px cells with 8 px gaps: 3 x 1 cells.
        assertEquals("256,80", db.getTileDimensions(tile));
        // Minimums are stored as the provider's resize width and its minimum height.
        assertEquals("110,40", db.getWidgetMinimumDimensions(tile));
        // The first tile in the row is a wrapper whose view id is the tile id and whose child
        // shows the widget.
        ViewGroup wrapper = (ViewGroup) tiles(row).getChildAt(0);
        assertEquals(tile, wrapper.getId());
        assertEquals(7, ((AppWidgetHostView) wrapper.getChildAt(0)).getAppWidgetId());

        // Restarting rebuilds the row from the database alone.
        home = LauncherHost.startHome().get();
        wrapper = (ViewGroup) tiles(row).getChildAt(0);
        assertTrue(wrapper.getChildAt(0) instanceof App_Widget_Host_View);
        assertEquals(256, wrapper.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void systemPickerBindsThenConfiguresTheWidgetAndACancelReleasesTheId() throws Exception {
        ComponentName configure = new ComponentName(WEATHER.getPackageName(), "com.example.weather.Configure");
        ShadowAppWidgetManager device = installWeatherWidget(configure);
        startInAdminMode();
        openWidgetMenuOfRow();
        LauncherHost.clickOption(home, "Installed widget");

        Intent pick = shadowOf(home).getNextStartedActivity();
        // Without leanback, the system widget picker is started.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        device.bindAppWidgetId(9, WEATHER);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
        // A provider with a configure component gets that activity started next, with the bound
        // id.
        Intent configureIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(configure, configureIntent.getComponent());
        assertEquals(9, configureIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        shadowOf(home).receiveResult(configureIntent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
        // The widget appears in the row only after the configure activity returns OK.
        assertEquals(9, ((AppWidgetHostView) ((ViewGroup) tiles(row).getChildAt(0)).getChildAt(0)).getAppWidgetId());

        // A cancelled picker hands back its unused id.
        List<Integer> released = recordReleasedIds();
        // The same pick request comes back cancelled with id 10, which must be handed back to the
        // host.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 10));
        assertEquals(List.of(10), released);
    }

    private List<Integer> recordReleasedIds() throws Exception {
        List<Integer> released = new ArrayList<>();
        Field field = HomeActivity.class.getDeclaredField("myAppWidgetHost");
        field.setAccessible(true);
        // Replaces the activity's host with one that records deleted ids instead of deleting them;
        // it must be in place before the release happens.
        field.set(home, new App_Widget_Host(home, HomeActivity.APPWIDGET_HOST_ID) {
            @Override
            public void deleteAppWidgetId(int appWidgetId) {
                released.add(appWidgetId);
            }
        });
        return released;
    }

    @Test
    public void clockWidgetKeepsTheCurrentTimeAfterRestart() throws Exception {
        startInAdminMode();
        addClock();

        TextView clock = (TextView) ((ViewGroup) tiles(row).getChildAt(0)).getChildAt(0);
        assertTrue(clock instanceof CustomDigitalClock);
        // The clock shows the current time in the device's time format.
        assertEquals(DateFormat.getTimeFormat(home).format(System.currentTimeMillis()), clock.getText().toString());
        // After a minute of looper time, the text must have followed the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(DateFormat.getTimeFormat(home).format(System.currentTimeMillis()), clock.getText().toString());
        // 40 is the clock's text size before any edit.
        assertEquals(40f, clock.getTextSize(), 0);

        home = LauncherHost.startHome().get();
        assertTrue(((ViewGroup) tiles(row).getChildAt(0)).getChildAt(0) instanceof CustomDigitalClock);
    }

    @Test
    public void editResizesTheWidgetAndStylesTheClockAfterRestart() throws Exception {
        ShadowAppWidgetManager device = installWeatherWidget(null);
        startInAdminMode();
        // A clock and a widget share the row, and each is edited separately.
        int clockTile = addClock();
        int widgetTile = addPickedWidget(device, 7);

        openWidgetMenu(home.findViewById(widgetTile), "Edit widget");
        Spinner width = home.findViewById(R.id.spinner1);
        Spinner height = home.findViewById(R.id.spinner2);
        // Sizes run from the provider's resize minimum up to the screen, in steps of 5.
        assertEquals("110", width.getItemAtPosition(0));
        assertEquals("960", width.getItemAtPosition(width.getCount() - 1));
        assertEquals("40", height.getItemAtPosition(0));
        width.setSelection(2);
        height.setSelection(4);
        ((Spinner) home.findViewById(R.id.spinner_paddingLeft)).setSelection(5);
        // Left padding index 5 gives 5, which reappears as the widget's left margin after restart.
        home.findViewById(R.id.save_button).performClick();
        assertEquals("120,60", SQLDatabase.getInstance(home).getTileDimensions(widgetTile));

        openWidgetMenu(home.findViewById(clockTile), "Edit widget");
        ((Spinner) home.findViewById(R.id.spinner1)).setSelection(1); // Digital
        ((Spinner) home.findViewById(R.id.spinner2)).setSelection(9); // 60
        Spinner colour = home.findViewById(R.id.spinner3);
        // The colour choice is visible for the clock.
        assertEquals(View.VISIBLE, home.findViewById(R.id.spinner3_ll).getVisibility());
        colour.setSelection(1); // #000000
        home.findViewById(R.id.save_button).performClick();

        home = LauncherHost.startHome().get();
        View widget = ((ViewGroup) home.findViewById(widgetTile)).getChildAt(0);
        assertEquals(120, widget.getLayoutParams().width);
        assertEquals(60, widget.getLayoutParams().height);
        // Left padding is applied as the widget view's left margin.
        assertEquals(5, ((ViewGroup.MarginLayoutParams) widget.getLayoutParams()).leftMargin);
        TextView clock = (TextView) ((ViewGroup) home.findViewById(clockTile)).getChildAt(0);
        assertEquals(60f, clock.getTextSize(), 0);
        assertEquals(Color.BLACK, clock.getCurrentTextColor());
        // The font choice is saved under the tile's font column.
        assertEquals("Digital", SQLDatabase.getInstance(home).getFont(clockTile));
    }

    @Test
    public void moveTheClockUpAndLeftThenRemoveTheWidgetReleasingItsId() throws Exception {
        ShadowAppWidgetManager device = installWeatherWidget(null);
        startInAdminMode();
        int clockTile = addClock();
        // Id of the first row, the one above the widget row.
        String firstRow = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase.getInstance(home), 0).get(0);

        // D-pad up and left: each chevron that takes focus moves the tile one step.
        openWidgetMenu(home.findViewById(clockTile), "Move widget");
        // Focusing the up chevron moves the clock into the first row, at the end.
        home.findViewById(R.id.chev_up_ll).requestFocus();
        assertEquals(clockTile, tiles(firstRow).getChildAt(tiles(firstRow).getChildCount() - 1).getId());
        // Focusing the left chevron then moves it to the front of that row.
        home.findViewById(R.id.chev_left_ll).requestFocus();
        assertEquals(clockTile, tiles(firstRow).getChildAt(0).getId());
        assertEquals(Integer.parseInt(firstRow), SQLDatabase.getInstance(home).getRowForTileId(clockTile));
        // Lets delayed work from the moves run before the next clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Leaves the move mode before the widget is added.
        home.findViewById(R.id.chev_blank_ll).performClick();
        int widgetTile = addPickedWidget(device, 7);
        // Installed before deletion, so the released id is recorded.
        List<Integer> released = recordReleasedIds();
        openWidgetMenu(home.findViewById(widgetTile), "Delete widget");
        assertNull(home.findViewById(widgetTile));
        assertEquals(0, tiles(row).getChildCount());
        // The deleted tile's image type reads back as empty.
        assertEquals("", SQLDatabase.getInstance(home).getImageType(widgetTile));
        assertEquals(List.of(7), released);

        home = LauncherHost.startHome().get();
        // The moved clock keeps its place at the front of the first row after restart.
        assertEquals(clockTile, tiles(firstRow).getChildAt(0).getId());
    }

    @Test
    public void launcherCellDimensionsCountShortestSideBlocks() {
        App_Widget_Info info = new App_Widget_Info(1);
        // Blocks are floor(size / shortest side) + 1; each adds a cell and a gap between cells.
        assertArrayEquals(new int[]{256, 80}, info.getLauncherCellDimensions(180, 40, 80, 100, 8, 8, 80));
        // Side 50 with gaps 10 and 5: floor(50/50)+1 = 2 blocks give 2*50 + 10 = 110, and
        // floor(100/50)+1 = 3 blocks give 3*50 + 2*5 = 160.
        assertArrayEquals(new int[]{110, 160}, info.getLauncherCellDimensions(50, 100, 60, 50, 10, 5, 50));
        // Sizes below one side, including 0, still take one block, so each dimension is 50.
        assertArrayEquals(new int[]{50, 50}, info.getLauncherCellDimensions(49, 0, 60, 50, 10, 5, 50));
    }
}
