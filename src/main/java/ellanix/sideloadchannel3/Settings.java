/*
 * Edits the launcher's settings. onCreate reads each stored value into its spinner or checkbox:
 * appearance and layout values come from SQLDatabase_2 parameters, and behaviour, browser and PIN
 * flags come from SharedPreference keys. my_finish writes the widgets' values back to those
 * stores, then returns RESULT_OK with two change flags to the caller; back presses run my_finish,
 * so leaving that way saves. The hide-apps, export-icon and reset-default-launcher buttons instead
 * finish at once with a single action extra and skip saving. Remapping the launcher key is a
 * handshake: a click sets a flag and asks AccServMapButton.instance to listen, and a local
 * broadcast carrying the keycode completes it. Import and export of the whole configuration go
 * through a file picker fragment and HomeActivityHelper.
 */
package ellanix.sideloadchannel3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ellanix.sideloadchannel3.Channels.Channels;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Settings extends Activity
{
    /**
     * Set to this activity at construction; openAccessSettings starts the accessibility screen
     * through it.
     */
    Activity context = this;
    /**
     * Key-value store for behaviour flags such as the browser, PIN, menu and mapped-key settings;
     * checkboxes are kept as the int 1 when checked and 0 otherwise.
     */
    private SharedPreference prefs;
    private RelativeLayout settingsMainParentRoot;
    private FragmentManager mFragmentManager;
    private TextView wallpaper_savedpath;
    private Spinner app_drawer_text_size;
    private Spinner channel_name_text_size;
    private Spinner tile_name_text_size;
    private Button show_map_button_options;
    private Button show_pin_options;
    private Button show_profile_options;
    private Button show_appearance_options;
    private Spinner tile_border_round_amount_spinner;
    private Spinner system_bar_color_transparency_spinner;
    private Spinner tile_background_color_transparency_spinner;
    private Spinner tile_border_color_size_spinner;
    /**
     * Position the corner-rounding spinner held right after onCreate restored it; my_finish
     * compares the final position against it to decide whether to report a rounding change.
     */
    private int tile_border_round_amount_spinner_previously_set_item;
    private Spinner tile_border_color_spinner;
    private int tile_border_color_spinner_previously_set_item;
    private Spinner system_bar_background_color_spinner;
    private Spinner tile_background_color_spinner;
    private Spinner app_settings_color_spinner;
    private Spinner channel_name_color_spinner;
    private Button export_configuration;
    private Button import_configuration;
    private EditText profile_name;
    private TextView exported_configuration_path;
    private ScrollView scroll;
    private File externalStoragePath;

    private CheckBox use_included_browser;
    private CheckBox requestDesktopSite;
    private TextView requestDesktopSite_text;
    private CheckBox disableNew_AND_EditButton;
    /**
     * Parameter store for appearance and layout values; getParamValue returns text that is matched
     * against spinner labels, and getParamValueInt returns numbers that are turned into text
     * before matching.
     */
    private SQLDatabase SQLDatabase_2;
    private CheckBox disable_button_primary_function;
    private CheckBox start_launcher_on_boot;
    private Button accessibility_help_text;
    private Button clear_mapped_button;
    private TextView curent_mapped_button;
    private Spinner reddit_refresh_cyle;
    private TextView reddit_refresh_cyle_text;
    private TextView wallpaper_cycle_time_text;
    private Spinner tile_drawer_location;
    private Spinner order_apps_within_tile;
    private Spinner columns_in_app_drawer;
    private Spinner columns_in_tile_drawer;
    private Spinner bottom_bar_height;
    private Spinner wallpaper_fade_time_spinner;
    private Spinner wallpaper_cycle_time;
    private Button hide_apps;
    /**
     * Receives keycodes for the launcher-key remap; it is registered in onResume and unregistered
     * in onPause, so keys only reach it while this screen is resumed.
     */
    private BroadcastReceiver mMessageReceiver;
    private CheckBox hide_exit_option;
    private File SideloadChannel3_Directory;
    private Spinner app_settings_icons_location_spinner;
    /**
     * Gravity used when no App_Settings_Icons_Gravity value is stored; onCreate replaces it with
     * the stored value when that value is non-empty.
     */
    String AppSettingsGravity = "Right";
    private Spinner channel_name_font_spinner;
    private Spinner tile_name_font_spinner;

    private CheckBox show_reddit_nsfw;
    private EditText admin_pin;
    private CheckBox app_drawer_pin;
    private CheckBox settings_pin;
    private CheckBox profiles_pin;
    private CheckBox disable_long_click_menus;
    private CheckBox disable_file_man_action_menus;
    private CheckBox disable_long_click_on_home_screen_tiles;
    private CheckBox showProfileSwitcherButton;
    private Button export_application_icon_to_drawable;
    private Button reset_default_launcher;
    private ArrayAdapter_Color myColorAdapter;
    private ArrayAdapter_Color myColorAdapter_with_transparent_and_theme_color;
    private ArrayAdapter_Color myAdapter_With_Transparent;
    private int admin_pin_focused;
    /**
     * True between a click on the mapped-key field and the next keycode broadcast; the receiver
     * ignores broadcasts while it is false.
     */
    private boolean newButtonBeingAssignedToLaunchLauncher = false;

    /**
     * Sent back to the caller as int_wallpaperChanged; pickWallpaper and ClearWallpaper set it to
     * 1, and otherwise it stays 0.
     */
    private int int_wallpaperChanged  = 0;
    /**
     * Sent back as int_tileRoundEdgesChanged; it becomes 1 when the gif-on-focus checkbox is
     * toggled, or when the corner-rounding spinner ends on a different position than it started
     * on.
     */
    private int int_tileRoundEdgesChanged  = 0;
    private CheckBox auto_hide_system_bar_icons;
    private CheckBox display_icon_only_when_viewing_tiles;
    private CheckBox show_clock_within_system_bar;
    private CheckBox auto_focus_first_tile;
    private CheckBox play_gif_on_focus_only;
    private CheckBox disable_pulsing_tile_border;
    private CheckBox disable_pulsing_widget_border;
    private TextView note;
    private TextView accessibility_help_text2;

    /**
     * Builds the whole screen in one pass: binds the views, restores the controls from prefs and
     * SQLDatabase_2, then wires the listeners. Each spinner needs its adapter or layout entries
     * before getIndex runs, because getIndex scans the spinner's current items. Listeners that
     * react to a checkbox change are attached after the saved state is applied, so restoring does
     * not fire them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Lock to landscape, except on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.settings);

        prefs = new SharedPreference(getApplicationContext());

        // The database is created only when no instance exists yet; importDatabase repeats the
        // same guard.
        if (SQLDatabase_2 == null) {
            SQLDatabase_2 = new SQLDatabase(getApplicationContext());
        }

        profile_name = findViewById(R.id.profile_name);
        scroll = findViewById(R.id.scroll);

        wallpaper_savedpath = findViewById(R.id.wallpaper_savedpath);
        tile_border_color_spinner = findViewById(R.id.tile_border_color_spinner);
        system_bar_background_color_spinner = findViewById(R.id.system_bar_background_color_spinner);
        tile_background_color_transparency_spinner = findViewById(R.id.tile_background_color_transparency_spinner);
        system_bar_color_transparency_spinner = findViewById(R.id.system_bar_color_transparency_spinner);
        tile_background_color_spinner = findViewById(R.id.tile_background_color_spinner);
        tile_border_round_amount_spinner = findViewById(R.id.tile_border_round_amount_spinner);
        tile_border_color_size_spinner = findViewById(R.id.tile_border_color_size_spinner);
        channel_name_color_spinner = findViewById(R.id.channel_name_color_spinner);
        app_settings_color_spinner = findViewById(R.id.app_settings_color_spinner);
        app_drawer_text_size = findViewById(R.id.app_drawer_text_size);
        channel_name_text_size = findViewById(R.id.channel_name_text_size);
        tile_name_text_size = findViewById(R.id.tile_name_text_size);
        use_included_browser = findViewById(R.id.use_included_browser);
        settingsMainParentRoot = findViewById(R.id.settingsMainParentRoot);
        disableNew_AND_EditButton = findViewById(R.id.disableNew_AND_EditButton);
        reddit_refresh_cyle_text = findViewById(R.id.reddit_refresh_cyle_text);
        wallpaper_cycle_time_text = findViewById(R.id.wallpaper_cycle_time_text);
        requestDesktopSite = findViewById(R.id.requestDesktopSite);
        requestDesktopSite_text = findViewById(R.id.requestDesktopSite_text);
        columns_in_app_drawer = findViewById(R.id.columns_in_app_drawer);
        order_apps_within_tile = findViewById(R.id.order_apps_within_tile);
        columns_in_tile_drawer = findViewById(R.id.columns_in_tile_drawer);
        tile_drawer_location = findViewById(R.id.tile_drawer_location);
        bottom_bar_height = findViewById(R.id.bottom_bar_height);
        wallpaper_cycle_time = findViewById(R.id.wallpaper_cycle_time);
        reddit_refresh_cyle = findViewById(R.id.reddit_refresh_cyle);
        curent_mapped_button = findViewById(R.id.curent_mapped_button);
        disable_button_primary_function = findViewById(R.id.disable_button_primary_function);
        start_launcher_on_boot = findViewById(R.id.start_launcher_on_boot);
        accessibility_help_text = findViewById(R.id.accessibility_help_text);
        accessibility_help_text2 = findViewById(R.id.accessibility_help_text2);
        app_settings_icons_location_spinner = findViewById(R.id.app_settings_icons_location_spinner);
        channel_name_font_spinner = findViewById(R.id.channel_name_font_spinner);
        tile_name_font_spinner = findViewById(R.id.tile_name_font_spinner);
        wallpaper_fade_time_spinner = findViewById(R.id.wallpaper_fade_time_spinner);

        // The help button sends the user to the system accessibility settings so that the
        // AccServMapButton service can be enabled; show_map_button_options makes it visible when
        // the service is not enabled.
        accessibility_help_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccessSettings();
            }
        });

        // A stored 0 means no key is mapped, so the field stays blank; any other value is shown as
        // the raw keycode number, e.g. a stored 85 displays as "85".
        if (prefs.getInt("keyToLoadLauncher") != 0) {
            curent_mapped_button.setText(String.valueOf(prefs.getInt("keyToLoadLauncher")));
        }

        curent_mapped_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a remap drops the old key at once. The pref is zeroed before any new
                // key arrives, so leaving the screen without pressing a key leaves the stored key
                // at 0.
                newButtonBeingAssignedToLaunchLauncher = true;
                prefs.putIntInPreferences(0, "keyToLoadLauncher");
                curent_mapped_button.setText("");
                curent_mapped_button.setText(" --- Press a button within 3 seconds ---");
                // This null guard on AccServMapButton.instance is repeated at every call into the
                // service in this class; with no instance the service is simply not contacted.
                if (AccServMapButton.instance!=null) {
                    AccServMapButton.instance.listenForNewButton(true);
                }
            }
        });

        // The desktop-site option belongs to the included browser, so it starts disabled and
        // grayed out when that browser is off; the listener below keeps the two in step
        // afterwards.
        if (prefs.getInt("use_included_browser") == 1) {
            use_included_browser.setChecked(true);
        } else {
            requestDesktopSite.setEnabled(false);
            requestDesktopSite_text.setTextColor(getResources().getColor(R.color.gray));
        }
        if (prefs.getInt("requestDesktopSite") == 1) {
            requestDesktopSite.setChecked(true);
        }

        if (prefs.getInt("disableNew_AND_EditButton") == 1) {
            disableNew_AND_EditButton.setChecked(true);
        }

        if (prefs.getInt("disable_button_primary_function") == 1) {
            disable_button_primary_function.setChecked(true);
        }
        if (prefs.getInt("start_launcher_on_boot") == 1) {
            start_launcher_on_boot.setChecked(true);
        }

        disable_button_primary_function = findViewById(R.id.disable_button_primary_function);
        start_launcher_on_boot = findViewById(R.id.start_launcher_on_boot);

        // Unlike most checkboxes here, this one is saved the moment it changes and is pushed to
        // the service, rather than waiting for my_finish. It reads the value back from prefs, so
        // the service gets exactly what was stored.
        disable_button_primary_function.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (disable_button_primary_function.isChecked()) {
                    prefs.putIntInPreferences(1, "disable_button_primary_function");
                } else {
                    prefs.putIntInPreferences(0, "disable_button_primary_function");
                }
                if (AccServMapButton.instance!=null) {
                    AccServMapButton.instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));
                }
            }
        });
        use_included_browser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (use_included_browser.isChecked()) {
                    requestDesktopSite.setEnabled(true);
                    requestDesktopSite_text.setTextColor(getResources().getColor(R.color.White));
                } else {
                    requestDesktopSite.setEnabled(false);
                    requestDesktopSite_text.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });

        // Two adapters are built over string-array resources: the plain color list and a list that
        // adds a transparent choice. The color spinners share them, and the system bar and tile
        // background spinners take the transparent variant.
        String[] colorsList = getResources().getStringArray(R.array.colors);
        myColorAdapter = new ArrayAdapter_Color(Settings.this, android.R.layout.simple_spinner_item, colorsList);

        String[] colorsList_with_transparent = getResources().getStringArray(R.array.colors_with_transparent);
        myAdapter_With_Transparent = new ArrayAdapter_Color(Settings.this, android.R.layout.simple_spinner_item, colorsList_with_transparent);

        app_settings_color_spinner.setAdapter(myColorAdapter);
        channel_name_color_spinner.setAdapter(myColorAdapter);
        tile_border_color_spinner.setAdapter(myColorAdapter);
        // The selection has to come after setAdapter, because getIndex reads the adapter's items;
        // a stored color that is not in the list selects position 0.
        tile_border_color_spinner.setSelection(getIndex(tile_border_color_spinner, String.valueOf(SQLDatabase_2.getParamValue("TileBorderColor"))));
        tile_border_color_spinner_previously_set_item = tile_border_color_spinner.getSelectedItemPosition();
        system_bar_background_color_spinner.setAdapter(myAdapter_With_Transparent);
        // An empty or "Transparent" stored value leaves the spinner at position 0, its default
        // after setAdapter, instead of searching the list.
        if (!SQLDatabase_2.getParamValue("system_bar_background_color").equals("") && !SQLDatabase_2.getParamValue("system_bar_background_color").equals("Transparent") && SQLDatabase_2.getParamValue("system_bar_background_color") != null) {
            system_bar_background_color_spinner.setSelection(getIndex(system_bar_background_color_spinner, String.valueOf(SQLDatabase_2.getParamValue("system_bar_background_color"))));
        }
        tile_background_color_spinner.setAdapter(myAdapter_With_Transparent);
        // With no stored tile background, the spinner is pointed at the "#1E232C" entry; if the
        // list has no such entry, getIndex falls back to 0.
        if (!SQLDatabase_2.getParamValue("tile_background_color").equals("") && SQLDatabase_2.getParamValue("tile_background_color") != null) {
            tile_background_color_spinner.setSelection(getIndex(tile_background_color_spinner, String.valueOf(SQLDatabase_2.getParamValue("tile_background_color"))));
        }else{
            tile_background_color_spinner.setSelection(getIndex(tile_background_color_spinner, "#1E232C"));
        }

        // Int parameters are turned into text to match the spinner labels, e.g. a stored 50
        // selects the item whose text is "50", ignoring case.
        tile_background_color_transparency_spinner.setSelection(getIndex(tile_background_color_transparency_spinner, String.valueOf(SQLDatabase_2.getParamValueInt("tileTransparencyAmount"))));
        system_bar_color_transparency_spinner.setSelection(getIndex(system_bar_color_transparency_spinner, String.valueOf(SQLDatabase_2.getParamValueInt("systemBarTransparencyAmount"))));
        tile_border_round_amount_spinner.setSelection(getIndex(tile_border_round_amount_spinner, String.valueOf(SQLDatabase_2.getParamValueInt("roundTileCorners"))));
        tile_border_round_amount_spinner_previously_set_item = tile_border_round_amount_spinner.getSelectedItemPosition();
        tile_border_color_size_spinner.setSelection(getIndex(tile_border_color_size_spinner, String.valueOf(SQLDatabase_2.getParamValueInt("increaseBorderSize"))));

        app_settings_icons_location_spinner = findViewById(R.id.app_settings_icons_location_spinner);

        // An empty stored gravity keeps the "Right" default from the field before the spinner is
        // matched.
        if (!SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals("")) {
            AppSettingsGravity = SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity");
        }
        app_settings_icons_location_spinner.setSelection(getIndex(app_settings_icons_location_spinner, AppSettingsGravity));

        // An empty or "Default" font leaves the spinner at position 0 rather than searching the
        // list.
        if (SQLDatabase_2.getParamValue("ChannelNameFont") != null && !SQLDatabase_2.getParamValue("ChannelNameFont").equals("") && !SQLDatabase_2.getParamValue("ChannelNameFont").equals("Default")) {
            channel_name_font_spinner.setSelection(getIndex(channel_name_font_spinner, String.valueOf(SQLDatabase_2.getParamValue("ChannelNameFont"))));
        }
        if (SQLDatabase_2.getParamValue("TileNameFont") != null && !SQLDatabase_2.getParamValue("TileNameFont").equals("") && !SQLDatabase_2.getParamValue("TileNameFont").equals("Default")) {
            tile_name_font_spinner.setSelection(getIndex(tile_name_font_spinner, String.valueOf(SQLDatabase_2.getParamValue("TileNameFont"))));
        }

        // wallpaperFadeTime is read as text, and my_finish writes back the selected item's text,
        // so a listed value round-trips unchanged.
        wallpaper_fade_time_spinner.setSelection(getIndex(wallpaper_fade_time_spinner, String.valueOf(SQLDatabase_2.getParamValue("wallpaperFadeTime"))));

        // The wallpaper label starts with a fixed prompt rather than any stored path.
        wallpaper_savedpath.setText("Click to select wallpaper(s)");

        app_settings_color_spinner.setSelection(getIndex(app_settings_color_spinner, String.valueOf(SQLDatabase_2.getParamValue("app_and_settings_icon_color"))));
        channel_name_color_spinner.setSelection(getIndex(channel_name_color_spinner, String.valueOf(SQLDatabase_2.getParamValue("channel_name_color"))));
        app_drawer_text_size.setSelection(getIndex(app_drawer_text_size, String.valueOf(SQLDatabase_2.getParamValue("textsize"))));
        columns_in_app_drawer.setSelection(getIndex(columns_in_app_drawer, String.valueOf(SQLDatabase_2.getParamValue("columns_in_app_drawer"))));

        // The stored 0/1 flag maps to one of the two label texts. my_finish maps the selected
        // label back: "Date/time added" saves 1 and anything else saves 0.
        if (SQLDatabase_2.getParamValueInt("orderAppsByDate_insteadOfAlphabetically") == 0) {
            order_apps_within_tile.setSelection(getIndex(order_apps_within_tile, "Alphabetically"));
        }else{
            order_apps_within_tile.setSelection(getIndex(order_apps_within_tile, "Date/time added"));
        }

        // A stored 1 selects "Left" and any other value selects "Right"; my_finish saves 1 only
        // for "Left".
        if (SQLDatabase_2.getParamValueInt("display_tile_drawer_on_left") == 1) {
            tile_drawer_location.setSelection(getIndex(tile_drawer_location, "Left"));
        }else{
            tile_drawer_location.setSelection(getIndex(tile_drawer_location, "Right"));
        }

        columns_in_tile_drawer.setSelection(getIndex(columns_in_tile_drawer, String.valueOf(SQLDatabase_2.getParamValue("columns_in_tile_drawer"))));
        bottom_bar_height.setSelection(getIndex(bottom_bar_height, String.valueOf(SQLDatabase_2.getParamValue("bottom_bar_height"))));
        channel_name_text_size.setSelection(getIndex(channel_name_text_size, String.valueOf(SQLDatabase_2.getParamValue("channelNametextsize"))));

        wallpaper_cycle_time.setSelection(getIndex(wallpaper_cycle_time, String.valueOf(SQLDatabase_2.getParamValue("WallpaperCycleTime"))));
        reddit_refresh_cyle.setSelection(getIndex(reddit_refresh_cyle, String.valueOf(SQLDatabase_2.getParamValue("RedditRefreshCycleTime"))));
        tile_name_text_size.setSelection(getIndex(tile_name_text_size, String.valueOf(SQLDatabase_2.getParamValue("tileNametextsize"))));
        // Initial focus goes to the wallpaper label, so D-pad navigation starts from that control.
        wallpaper_savedpath.requestFocus();

        hide_apps = findViewById(R.id.hide_apps);
        clear_mapped_button = findViewById(R.id.clear_mapped_button);
        export_application_icon_to_drawable = findViewById(R.id.export_application_icon_to_drawable);
        reset_default_launcher = findViewById(R.id.reset_default_launcher);

        // These three actions return the caller's own intent with a single flag extra and finish
        // immediately, without running my_finish, so edits still pending on this screen are not
        // written.
        hide_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                data.putExtra("hide_apps", 1);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        export_application_icon_to_drawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                data.putExtra("export_icon_to_image", 1);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        reset_default_launcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                data.putExtra("reset_default_launcher", 1);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        show_pin_options = findViewById(R.id.show_pin_options);
        // Each show_* button reveals its section by setting it VISIBLE, then nudges the ScrollView
        // down so the new controls come into view.
        show_pin_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.pin_options).setVisibility(View.VISIBLE);
                // It drops the explicit focus target, so D-pad down uses normal focus search into
                // the section just shown.
                show_pin_options.setNextFocusDownId(View.NO_ID);
                HomeActivityHelper.scrollDownABit(scroll);
            }
        });

        show_profile_options = findViewById(R.id.show_profile_options);
        show_profile_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.profile_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);

                // The profile name field is filled every time this section opens, with the shared
                // ProfileName if one is set and otherwise a generated default. Setting the text
                // also fires the text watcher, which updates the export button's label.
                if (SQLDatabase_2.getSharedParamValue("ProfileName") != null && !SQLDatabase_2.getSharedParamValue("ProfileName").equals("")){
                    profile_name.setText(SQLDatabase_2.getSharedParamValue("ProfileName"));
                }else {
                    // The default name is "SCL3 " plus the current local date and 24-hour time in
                    // the pattern yyyy-MM-dd HHmm, with no separator between hour and minute.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HHmm");
                    Date today = new Date();
                    profile_name.setText("SCL3 " + df.format(today));
                }
            }
        });

        show_appearance_options = findViewById(R.id.show_appearance_options);
        // Works the same way as the PIN section: clearing the explicit down target lets focus move
        // into the section that was just shown.
        show_appearance_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.appearance_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);
                show_appearance_options.setNextFocusDownId(View.NO_ID);
            }
        });
        show_map_button_options = findViewById(R.id.show_map_button_options);

        show_map_button_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mapping controls need the accessibility service. When the service is off,
                // only the help texts appear and D-pad down is sent to the help button. Once it is
                // enabled, the options section is shown and down goes to the mapped-key field.
                if (!HomeActivityHelper.isAccessibilityServiceEnabled(getApplicationContext(), AccServMapButton.class)) {
                    accessibility_help_text.setVisibility(View.VISIBLE);
                    accessibility_help_text2.setVisibility(View.VISIBLE);
                    show_map_button_options.setNextFocusDownId(findViewById(R.id.accessibility_help_text).getId());
                }else{
                    show_map_button_options.setNextFocusDownId(findViewById(R.id.curent_mapped_button).getId());
                    findViewById(R.id.map_button_options).setVisibility(View.VISIBLE);
                    HomeActivityHelper.scrollDownABit(scroll);

                }
            }
        });

        clear_mapped_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMappedButton();
            }
        });

        admin_pin = findViewById(R.id.admin_pin);
        // The PIN is shown as stored text when one is present; my_finish saves whatever the field
        // then holds, including an empty string.
        if (prefs.getString("admin_pin") != null) {
            admin_pin.setText(prefs.getString("admin_pin"));
        }
        show_reddit_nsfw = findViewById(R.id.show_reddit_nsfw);
        if (prefs.getInt("show_reddit_nsfw") == 1) {
            show_reddit_nsfw.setChecked(true);
        }
        app_drawer_pin = findViewById(R.id.app_drawer_pin);
        if (prefs.getInt("app_drawer_pin") == 1) {
            app_drawer_pin.setChecked(true);
        }

        settings_pin = findViewById(R.id.settings_pin);
        if (prefs.getInt("settings_pin") == 1) {
            settings_pin.setChecked(true);
        }
        profiles_pin = findViewById(R.id.profiles_pin);
        if (prefs.getInt("profiles_pin") == 1) {
            profiles_pin.setChecked(true);
        }
        disable_long_click_menus = findViewById(R.id.disable_long_click_menus);
        if (prefs.getInt("disable_long_click_menus") == 1) {
            disable_long_click_menus.setChecked(true);
        }
        disable_file_man_action_menus = findViewById(R.id.disable_file_man_action_menus);
        if (prefs.getInt("disable_file_man_action_menus") == 1) {
            disable_file_man_action_menus.setChecked(true);
        }

        hide_exit_option = findViewById(R.id.hide_exit_option);
        if (prefs.getInt("hideExit") == 1) {
            hide_exit_option.setChecked(true);
        }

        play_gif_on_focus_only = findViewById(R.id.play_gif_on_focus_only);
        if (SQLDatabase_2.getParamValueInt("playGifOnFocusOnly") == 1) {
            play_gif_on_focus_only.setChecked(true);
        }
        // This listener is attached after the restored state is set, so only a user toggle flags
        // int_tileRoundEdgesChanged; toggling twice still leaves the flag at 1.
        play_gif_on_focus_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                int_tileRoundEdgesChanged = 1;
            }
        });
        auto_focus_first_tile = findViewById(R.id.auto_focus_first_tile);
        if (SQLDatabase_2.getParamValueInt("auto_focus_first_tile") == 1) {
            auto_focus_first_tile.setChecked(true);
        }
        disable_pulsing_tile_border = findViewById(R.id.disable_pulsing_tile_border);
        if (SQLDatabase_2.getParamValueInt("disableBorderPulse") == 1) {
            disable_pulsing_tile_border.setChecked(true);
        }
        disable_pulsing_widget_border = findViewById(R.id.disable_pulsing_widget_border);
        if (SQLDatabase_2.getParamValueInt("disableBorderPulseWidgets") == 1) {
            disable_pulsing_widget_border.setChecked(true);
        }
        show_clock_within_system_bar = findViewById(R.id.show_clock_within_system_bar);
        if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1) {
            show_clock_within_system_bar.setChecked(true);
        }
        auto_hide_system_bar_icons = findViewById(R.id.auto_hide_system_bar_icons);
        if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1) {
            auto_hide_system_bar_icons.setChecked(true);
        }
        display_icon_only_when_viewing_tiles = findViewById(R.id.display_icon_only_when_viewing_tiles);
        if (SQLDatabase_2.getParamValueInt("display_icon_only_when_viewing_tiles") == 1) {
            display_icon_only_when_viewing_tiles.setChecked(true);
        }
        disable_long_click_on_home_screen_tiles = findViewById(R.id.disable_long_click_on_home_screen_tiles);
        // This checkbox uses the pref key disable_long_click_on_tiles, and my_finish saves it
        // under the same key.
        if (prefs.getInt("disable_long_click_on_tiles") == 1) {
            disable_long_click_on_home_screen_tiles.setChecked(true);
        }

        // Replaces the default D-pad up/down handling in the PIN field with fixed targets, so
        // vertical navigation leaves the field for these two controls. Only ACTION_DOWN of those
        // two keys is consumed; key-ups and every other key return false so normal editing keeps
        // working.
        admin_pin.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    // requestFocusFromTouch is called as well, so the target also takes focus when
                    // the view is in touch mode.
                    show_reddit_nsfw.requestFocus();
                    show_reddit_nsfw.requestFocusFromTouch();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    app_drawer_pin.requestFocus();
                    app_drawer_pin.requestFocusFromTouch();
                    return true;
                }

                return false;
            }
        });

        export_configuration = findViewById(R.id.export_configuration);
        exported_configuration_path = findViewById(R.id.exported_configuration_path);

        export_configuration.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Export only runs when HomeActivityHelper reports storage permission; otherwise
                // the click does nothing here.
                if (HomeActivityHelper.isStoragePermissionGranted(Settings.this)) {

                    // A blank name is replaced by the same timestamped default used when the
                    // profile section opens, so exportDB never receives an empty name.
                    if (profile_name.getText().toString().equals("") || profile_name.getText() == null) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HHmm");
                        Date today = new Date();
                        profile_name.setText("SCL3 " + df.format(today));
                    }
                    HomeActivityHelper.exportDB(getApplicationContext(), SQLDatabase_2, exported_configuration_path, profile_name.getText().toString());
                }
            }
        });

        import_configuration = findViewById(R.id.import_configuration);

        import_configuration.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if (HomeActivityHelper.isStoragePermissionGranted(Settings.this)) {

                    // Importing overwrites the current setup, so a confirmation dialog stands
                    // between the click and the file picker. Only Continue opens the picker, in
                    // mode 2, which is the ImportDB slot named in the picker's argument key.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                    builder.setTitle("Important");
                    builder.setMessage("Loading a configuration will overwrite your current setup. If you wish to keep your current configuration for later please ensure you save your configuration to disk.");
                    View alertDiag_Layout = LayoutInflater.from(Settings.this).inflate(R.layout.alertdiag_layout, null);
                    builder.setView(alertDiag_Layout);

                    // Set up the buttons
                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed before the picker fragment replaces the
                                // placeholder.
                                loadFilePickerFragment(2);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            }
        });

        // Uses the same fixed D-pad routing as the PIN field: up returns to the section button,
        // and down jumps to the export button.
        profile_name.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    show_profile_options.requestFocus();
                    show_profile_options.requestFocusFromTouch();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    export_configuration.requestFocus();
                    export_configuration.requestFocusFromTouch();
                    return true;
                }

                return false;
            }
        });

        //Change the export button text depending on whether a file with this profile name already exists
        try {
            // If the directory lookup throws, the watcher below is never attached and the export
            // button keeps its initial label.
            SideloadChannel3_Directory = HomeActivityHelper.getExternalSideloadChannelLauncherDirectory();

            profile_name.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any failure during the check is ignored, and the label stays as it was.
                    try {
                        // An empty name skips the check, so the label keeps whatever the previous
                        // text produced.
                        if (s.length() != 0) {
                            // The file checked is the profile name plus ".slc3" in the launcher
                            // directory, e.g. "Living room" becomes "Living room.slc3". If that
                            // file exists, the label switches to the overwrite wording.
                            String fileName = profile_name.getText().toString() + ".slc3";
                            File myFile = new File(SideloadChannel3_Directory, fileName);
                            if (myFile.exists()) {
                                export_configuration.setText("\uD83D\uDCBE  Update configuration on disk (overwrite existing file)");
                            } else {
                                export_configuration.setText("\uD83D\uDCBE  Save configuration to disk");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception ignored) {
        }

        // Completes a remap started by a click on the mapped-key field. The broadcast arrives
        // under the action "my-keycode", with the keycode in the int extra "message".
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (newButtonBeingAssignedToLaunchLauncher) {
                    // A missing extra reads as 0, which is handled the same way as a cleared
                    // mapping.
                    int message = intent.getIntExtra("message", 0);
                    if (message == 0) {
                        clearMappedButton();
                    } else {
                        curent_mapped_button.setText(String.valueOf(message));
                    }
                    // The received value is stored either way. Then the flag is reset and the
                    // service is told to stop listening, so one broadcast ends one remap, and
                    // later broadcasts are ignored until the field is clicked again.
                    prefs.putIntInPreferences(message, "keyToLoadLauncher");
                    newButtonBeingAssignedToLaunchLauncher = false;

                    if (AccServMapButton.instance!=null) {
                        AccServMapButton.instance.listenForNewButton(false);
                    }
                }
            }
        };

    }

    /**
     * Opens FilePicker_Fragment full screen inside this activity. The int mode is passed under the
     * long key whose name lists the modes; this class uses 2 for ImportDB and 4 for PickWallpaper.
     */
    private void loadFilePickerFragment(int int_filePickerMode)
    {

        // The picker's remembered folder and drive are reset to empty before each opening.
        prefs.putStringInPreferences("", "lastKnownFolder");
        prefs.putStringInPreferences("", "lastKnownDrive");

        final FilePicker_Fragment CreateTileFromFileFragmentObject = new FilePicker_Fragment();
        Bundle args = new Bundle();
        mFragmentManager = getFragmentManager();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        args.putInt("ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7", int_filePickerMode);
        CreateTileFromFileFragmentObject.setArguments(args);
        ft.replace(R.id.settings_full_screen_fragment_placeholder, CreateTileFromFileFragmentObject);
        ft.addToBackStack("CreateTileFromFileFragment");
        // commitAllowingStateLoss lets the commit proceed even after the activity's state has been
        // saved; the transaction can then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the user to the system accessibility settings. It falls back to the general settings
     * screen when the resolved handler is not the expected one or cannot be started.
     */
    private void openAccessSettings() {

        Intent accessibilityIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, null);
        final List<ResolveInfo> list = getPackageManager().queryIntentActivities(accessibilityIntent, 0);
        // The help texts are hidden and focus returns to the map-button toggle before the app
        // leaves, so on return the user lands on that button, and clicking it checks again whether
        // the service is enabled.
        accessibility_help_text.setVisibility(View.GONE);
        accessibility_help_text2.setVisibility(View.GONE);
        show_map_button_options.requestFocus();
        show_map_button_options.requestFocusFromTouch();

        // Only the first resolved activity is examined; its ResolveInfo text must contain
        // Settings$AccessibilitySettingsActivity for the accessibility screen to be opened
        // directly.
        if (!list.isEmpty() && list.get(0).toString().contains("Settings$AccessibilitySettingsActivity")) {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // context is this Activity, so FLAG_ACTIVITY_NEW_TASK is not added on this path.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If that launch throws ActivityNotFoundException, the general settings screen
                // opens instead with request code 0.
                Intent genericSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivityForResult(genericSettingsIntent, 0);
            }
        } else {
            Intent genericSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivityForResult(genericSettingsIntent, 0);
        }
    }

    /**
     * Clears the launcher-key mapping in three places: the on-screen field, the keyToLoadLauncher
     * pref (where 0 means no key), and the service instance when one is set.
     */
    private void clearMappedButton() {
        curent_mapped_button.setText("");
        prefs.putIntInPreferences(0, "keyToLoadLauncher");
        if (AccServMapButton.instance!=null) {
            AccServMapButton.instance.keyToLoadLauncher(0);
        }
    }

    /**
     * A linear, case-insensitive search over the spinner's item texts that returns the first
     * match, or 0 when nothing matches. E.g. for the items "10", "20", "30": "20" gives 1, "25"
     * gives 0, and String.valueOf(null), which is "null", also gives 0. Because 0 doubles as the
     * not-found result, an unknown stored value quietly selects the first item.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Marks the wallpaper as changed before the picker opens in mode 4, so the caller is told
     * about a change even if no file ends up being chosen; without storage permission, nothing
     * happens.
     */
    public void pickWallpaper(View view) {
        if (HomeActivityHelper.isStoragePermissionGranted(Settings.this)) {

            int_wallpaperChanged = 1;
            loadFilePickerFragment(4);

        }
    }
    /**
     * Calls deleteAllWallpapersForProfile for the loaded profile immediately rather than at
     * my_finish, resets the label to the click-to-set text, and flags the change for the caller.
     */
    public void ClearWallpaper(View view)
    {
        int_wallpaperChanged = 1;
        Toast.makeText(getApplicationContext(), "All wallpapers cleared", Toast.LENGTH_SHORT).show();
        SQLDatabase_2.deleteAllWallpapersForProfile(SQLDatabase.getCurrentLoadedProfileID());
        wallpaper_savedpath.setText(getApplicationContext().getResources().getString(R.string.click_to_set_wallpaper));
    }

    /**
     * onStop, onPause and onDestroy each tell the service to stop listening, so leaving the screen
     * ends any pending listen for a new key.
     */
    @Override
    protected void onStop() {
        if (AccServMapButton.instance!=null) {
            AccServMapButton.instance.listenForNewButton(false);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app's process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("my-keycode"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AccServMapButton.instance!=null) {
            AccServMapButton.instance.listenForNewButton(false);
        }
        // This unregister pairs with the registration in onResume; each resume registers the same
        // receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy()
    {
        if (AccServMapButton.instance!=null) {
            AccServMapButton.instance.listenForNewButton(false);
        }
        super.onDestroy();
    }

    /**
     * Writes the controls back and returns to the caller. Appearance and layout values go to
     * SQLDatabase_2, either as the selected items' text or as the strings "1" and "0"; behaviour
     * flags go to prefs as the ints 1 and 0. The View argument is never read, which is why
     * onBackPressed can pass null.
     */
    public void my_finish(View view) {

        // For these two colors, the stored value is the text from the last '#' onward, e.g. an
        // item "Red #FF0000" saves "#FF0000", so every item in their adapter must contain '#'. The
        // other color spinners store the full item text.
        SQLDatabase_2.updateParamValue("app_and_settings_icon_color", app_settings_color_spinner.getSelectedItem().toString().substring(app_settings_color_spinner.getSelectedItem().toString().lastIndexOf("#")));
        SQLDatabase_2.updateParamValue("channel_name_color", channel_name_color_spinner.getSelectedItem().toString().substring(channel_name_color_spinner.getSelectedItem().toString().lastIndexOf("#")));
        SQLDatabase_2.updateParamValue("TileBorderColor", tile_border_color_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("system_bar_background_color", system_bar_background_color_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("tile_background_color", tile_background_color_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("wallpaperFadeTime", wallpaper_fade_time_spinner.getSelectedItem().toString());

        // Checkboxes stored in SQLDatabase_2 use the strings "1" and "0", which onCreate reads
        // back with getParamValueInt and compares to 1.
        if (play_gif_on_focus_only.isChecked()) {
            SQLDatabase_2.updateParamValue("playGifOnFocusOnly", "1");
        } else {
            SQLDatabase_2.updateParamValue("playGifOnFocusOnly", "0");
        }
        if (auto_focus_first_tile.isChecked()) {
            SQLDatabase_2.updateParamValue("auto_focus_first_tile", "1");
        } else {
            SQLDatabase_2.updateParamValue("auto_focus_first_tile", "0");
        }
        if (disable_pulsing_tile_border.isChecked()) {
            SQLDatabase_2.updateParamValue("disableBorderPulse", "1");
        } else {
            SQLDatabase_2.updateParamValue("disableBorderPulse", "0");
        }
        if (disable_pulsing_widget_border.isChecked()) {
            SQLDatabase_2.updateParamValue("disableBorderPulseWidgets", "1");
        } else {
            SQLDatabase_2.updateParamValue("disableBorderPulseWidgets", "0");
        }
        if (show_clock_within_system_bar.isChecked()) {
            SQLDatabase_2.updateParamValue("ShowClockInSystemBar", "1");
        } else {
            SQLDatabase_2.updateParamValue("ShowClockInSystemBar", "0");
        }
        if (auto_hide_system_bar_icons.isChecked()) {
            SQLDatabase_2.updateParamValue("AutoHideSystemBarIcons", "1");
        } else {
            SQLDatabase_2.updateParamValue("AutoHideSystemBarIcons", "0");
        }
        if (display_icon_only_when_viewing_tiles.isChecked()) {
            SQLDatabase_2.updateParamValue("display_icon_only_when_viewing_tiles", "1");
        } else {
            SQLDatabase_2.updateParamValue("display_icon_only_when_viewing_tiles", "0");
        }

        // The rounding value is always saved. Only a position that differs from the one restored
        // in onCreate sets the flag, so moving to another item and back again reports no change.
        SQLDatabase_2.updateParamValue("roundTileCorners", tile_border_round_amount_spinner.getSelectedItem().toString());

        if (tile_border_round_amount_spinner.getSelectedItemPosition() != tile_border_round_amount_spinner_previously_set_item) {
            int_tileRoundEdgesChanged = 1;
        }

        SQLDatabase_2.updateParamValue("tileTransparencyAmount", tile_background_color_transparency_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("systemBarTransparencyAmount", system_bar_color_transparency_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("increaseBorderSize", tile_border_color_size_spinner.getSelectedItem().toString());

        // Gravity and fonts are saved as the selected label, so a stored "Default" font is exactly
        // the value that onCreate skips when restoring.
        SQLDatabase_2.updateParamValue("App_Settings_Icons_Gravity", app_settings_icons_location_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("ChannelNameFont", channel_name_font_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("TileNameFont", tile_name_font_spinner.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("textsize", app_drawer_text_size.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("columns_in_app_drawer", columns_in_app_drawer.getSelectedItem().toString());

        if (order_apps_within_tile.getSelectedItem().toString().equals("Date/time added")) {
            SQLDatabase_2.updateParamValue("orderAppsByDate_insteadOfAlphabetically", "1");
        }else{
            SQLDatabase_2.updateParamValue("orderAppsByDate_insteadOfAlphabetically", "0");
        }
        if (tile_drawer_location.getSelectedItem().toString().equals("Left")) {
            SQLDatabase_2.updateParamValue("display_tile_drawer_on_left", "1");
        }else{
            SQLDatabase_2.updateParamValue("display_tile_drawer_on_left", "0");
        }

        SQLDatabase_2.updateParamValue("columns_in_tile_drawer", columns_in_tile_drawer.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("bottom_bar_height", bottom_bar_height.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("WallpaperCycleTime", wallpaper_cycle_time.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("RedditRefreshCycleTime", reddit_refresh_cyle.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("channelNametextsize", channel_name_text_size.getSelectedItem().toString());
        SQLDatabase_2.updateParamValue("tileNametextsize", tile_name_text_size.getSelectedItem().toString());

        // The prefs writes below mirror the onCreate reads key for key, storing checked as 1 and
        // unchecked as 0.
        if (use_included_browser.isChecked()) {
            prefs.putIntInPreferences(1, "use_included_browser");
        } else {
            prefs.putIntInPreferences(0, "use_included_browser");
        }
        if (requestDesktopSite.isChecked()) {
            prefs.putIntInPreferences(1, "requestDesktopSite");
        } else {
            prefs.putIntInPreferences(0, "requestDesktopSite");
        }
        if (start_launcher_on_boot.isChecked()) {
            prefs.putIntInPreferences(1, "start_launcher_on_boot");
        } else {
            prefs.putIntInPreferences(0, "start_launcher_on_boot");
        }
        if (disableNew_AND_EditButton.isChecked()) {
            prefs.putIntInPreferences(1, "disableNew_AND_EditButton");
        } else {
            prefs.putIntInPreferences(0, "disableNew_AND_EditButton");
        }
        if (show_reddit_nsfw.isChecked()) {
            prefs.putIntInPreferences(1, "show_reddit_nsfw");
        } else {
            prefs.putIntInPreferences(0, "show_reddit_nsfw");
        }
        // The PIN is stored as the raw field text; an empty field stores an empty string.
        prefs.putStringInPreferences(admin_pin.getText().toString(), "admin_pin");
        if (app_drawer_pin.isChecked()) {
            prefs.putIntInPreferences(1, "app_drawer_pin");
        } else {
            prefs.putIntInPreferences(0, "app_drawer_pin");
        }
        if (settings_pin.isChecked()) {
            prefs.putIntInPreferences(1, "settings_pin");
        } else {
            prefs.putIntInPreferences(0, "settings_pin");
        }
        if (profiles_pin.isChecked()) {
            prefs.putIntInPreferences(1, "profiles_pin");
        } else {
            prefs.putIntInPreferences(0, "profiles_pin");
        }
        if (disable_long_click_menus.isChecked()) {
            prefs.putIntInPreferences(1, "disable_long_click_menus");
        } else {
            prefs.putIntInPreferences(0, "disable_long_click_menus");
        }
        if (disable_file_man_action_menus.isChecked()) {
            prefs.putIntInPreferences(1, "disable_file_man_action_menus");
        } else {
            prefs.putIntInPreferences(0, "disable_file_man_action_menus");
        }
        if (disable_long_click_on_home_screen_tiles.isChecked()) {
            prefs.putIntInPreferences(1, "disable_long_click_on_tiles");
        } else {
            prefs.putIntInPreferences(0, "disable_long_click_on_tiles");
        }
        if (hide_exit_option.isChecked()) {
            prefs.putIntInPreferences(1, "hideExit");
        } else {
            prefs.putIntInPreferences(0, "hideExit");
        }

        // The caller's own launch intent is reused to carry the result, so its original extras
        // travel back along with the two change flags.
        Intent i = getIntent();

        i.putExtra("int_wallpaperChanged", int_wallpaperChanged);
        i.putExtra("int_tileRoundEdgesChanged", int_tileRoundEdgesChanged);

        setResult(RESULT_OK, i);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back always saves: super.onBackPressed is not called, so the default handling, including
        // popping the picker fragment off the back stack, does not run, and the activity finishes
        // through my_finish.
        my_finish(null);
    }

    /**
     * Replaces the current configuration with the file at filepath. On leanback devices,
     * Channels.DeleteAllChannels runs first, and any exception from it is ignored so the import
     * still goes ahead. An IOException from the import itself is shown in a short toast.
     */
    public void importDatabase(String filepath)
    {
        try {

            // Uses the same lazy creation as onCreate, so the import has a database even when
            // SQLDatabase_2 has not been set yet.
            if (SQLDatabase_2==null) {
                SQLDatabase_2 = new SQLDatabase(getApplicationContext());
            }

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                try {
                    Channels.DeleteAllChannels(getApplicationContext());
                } catch (Exception ignored) {
                }
            }

            //Overwrite existing profile
            SQLDatabase_2.importDatabase(filepath, getApplicationContext(), prefs, SQLDatabase_2);
        }catch (IOException e){
            Toast.makeText(getApplicationContext(), "Something went wrong "+e, Toast.LENGTH_SHORT).show();
        }
    }
}
