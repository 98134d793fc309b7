/*
 * Shows a selectable list or grid of launchable items: either every installed app not hidden by
 * the user (tileID 0) or the stored items of one tile, which can be apps, bookmarks, profiles or
 * actions. onCreate reads the arguments and database settings. onCreateView picks a one- or
 * two-column layout and tints tile backgrounds. onViewCreated starts loadAppsInThread, which
 * builds `apps` and the adapter on a worker thread and then attaches them and their listeners on
 * the UI thread. Clicks open the item, or in channel-icon mode pass its icon to
 * CreateEditRowFragment. The selection fields are shared between the listeners and getView to
 * drive the highlight.
 */
package ellanix.sideloadchannel3;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDrawer_TileDrawer_ChannelIcon__fragment extends Fragment {
    FragmentActivity listener;
    private View rootView;
    private AdapterView installedAppList;
    /**
     * The list the adapter displays; click and long-click handlers index it by the same positions,
     * and loadApps replaces it with a new list on each load.
     */
    private List<ArrayAdapter_text_icon_banner> apps;
    private List<ArrayAdapter_text_icon_banner> fullAppList;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private SQLDatabase sqlDatabase;
    private SharedPreference prefs;
    private PackageManager manager;
    /**
     * Passed on to open__app_bookmark_action; any nonzero value also sends long clicks to the
     * tile-drawer menu instead of the one with "add to home screen".
     */
    private int openingFromGoogleLeanback;//used to tell if has been opened from google leanback launcher
    /**
     * 0 means the plain app drawer; any other value is the tile row whose entries in tbltile_item
     * are listed.
     */
    private int tileID;
    /**
     * Position that getView highlights; -1 when nothing is selected or the list has lost focus.
     */
    private int mSelectedItem;
    /**
     * Selection saved when the list loses focus and restored when it regains it, so the highlight
     * returns to the same row.
     */
    private int mLastSelectedItem;
    /**
     * 1 selects the two-column grid layout; set in onCreate before onCreateView reads it.
     */
    private int useGridView = 0;
    /**
     * 1 means the list is used to pick an icon for a row being created or edited, rather than to
     * launch items.
     */
    private int channelIconMode;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AppDrawer_TileDrawer_ChannelIcon__fragment() {}

    @Override
    public void onAttach(Context context) {//this is called once add has been called
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any step throws (for example getArguments() returning null), a toast shows and the
        // remaining fields keep their defaults, so tileID stays 0 and the single-column layout is
        // used.
        try {
            prefs = new SharedPreference(getContext());
            // A new instance starts with a null field, so the database helper is created once
            // here.
            if (sqlDatabase == null)
                sqlDatabase = new SQLDatabase(getContext());
            manager = getContext().getPackageManager();
            //get argument
            channelIconMode = (getArguments().getInt("appDrawer_0__channelIcon_1"));
            openingFromGoogleLeanback = (getArguments().getInt("openingFromGoogleLeanback", 0));
            tileID = (getArguments().getInt("tileID"));
            // The app drawer and tile drawers have separate column settings; upper-casing makes
            // the match case-insensitive, so "2 columns" also selects the grid.
            if (tileID == 0) {
                if (sqlDatabase.getParamValue("columns_in_app_drawer").toUpperCase().equals("2 COLUMNS")) {
                    useGridView = 1;
                }
            } else {
                if (sqlDatabase.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")) {
                    useGridView = 1;
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error:" + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches apply the same tinting and differ only in the root view id each layout
        // uses.
        if (useGridView == 1) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.gridview2columns, container, false);
            //apply fallback color
            try {
                // The app drawer (tileID 0) keeps the layout's own background; only tiles are
                // tinted.
                if (tileID != 0) {//IF NOT GOOGLE LEANBACK IE THIS FRAGMENT IS OPENING A 'TILE'
                    // An empty setting falls back to a fixed dark color, with the tile
                    // transparency amount applied through addTransparencyToColor.
                    if (sqlDatabase.getParamValue("tile_background_color").equals("") || sqlDatabase.getParamValue("tile_background_color") == null) {
                        rootView.findViewById(R.id.gridview2columns).setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor("#1E232C", sqlDatabase.getParamValueInt("tileTransparencyAmount"))));
                    } else {
                        // The literal "Transparent" is handled by itself so that it is never
                        // passed to the color parsing below.
                        if (sqlDatabase.getParamValue("tile_background_color").equals("Transparent")) {
                            rootView.findViewById(R.id.gridview2columns).setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            rootView.findViewById(R.id.gridview2columns).setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(sqlDatabase.getParamValue("tile_background_color"), sqlDatabase.getParamValueInt("tileTransparencyAmount"))));
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("DXITag", "tile_background_color 1" + e);
            }
        } else {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.application_list, container, false);
            //apply fallback color
            try {
                if (tileID != 0) {//IF NOT GOOGLE LEANBACK IE THIS FRAGMENT IS OPENING A 'TILE'
                    if (sqlDatabase.getParamValue("tile_background_color").equals("") || sqlDatabase.getParamValue("tile_background_color") == null) {
                        rootView.findViewById(R.id.application_list).setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor("#1E232C", sqlDatabase.getParamValueInt("tileTransparencyAmount"))));
                    } else {
                        if (sqlDatabase.getParamValue("tile_background_color").equals("Transparent")) {
                            rootView.findViewById(R.id.application_list).setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            rootView.findViewById(R.id.application_list).setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(sqlDatabase.getParamValue("tile_background_color"), sqlDatabase.getParamValueInt("tileTransparencyAmount"))));
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("DXITag", "tile_background_color 2" + e);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {//view is root view
        super.onViewCreated(view, savedInstanceState);
        // Both layouts use the id "items", so the field is held as the common AdapterView type
        // whether a list or a grid was inflated.
        installedAppList = view.findViewById(R.id.items);
        // Loading starts here and not in onCreate because loadAppsInThread needs rootView to show
        // the progress bar.
        loadAppsInThread();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // load apps in background thread so that it can show loading icon
    public void loadAppsInThread() {
        // Runs on the calling UI thread before the worker starts; the UI runnable below hides the
        // bar again.
        rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both calls only build data and the adapter, so they can run off the UI
                    // thread; nothing touches the view until the runnable below.
                    loadApps();//3.. Loads app icon and stuff into an ArrayList, these 3 things: (Icon,text and package name) together make up icon array adapter
                    loadListView();//2.. creates adapter with text and icon and package name
                    // If the fragment was detached meanwhile, getActivity() returns null and the
                    // resulting exception falls to the outer catch.
                    getActivity().runOnUiThread(new Runnable() {//will add adapter with text and icon to the view . this is run as a runnable so that it doesn't run from background thread so it can update the ui
                        public void run() {
                            // A failure while attaching the adapter closes the drawer through
                            // HomeActivity's back stack instead of leaving an empty screen.
                            try {
                                rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                //This takes our data and displays it in the list:
                                setListAdapter();
                            } catch (Exception e) {
                                ((HomeActivity) getActivity()).popBackStack(0, 0, 1);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On a load failure the drawer first tries HomeActivity's back stack. If that
                    // throws, for example because the host is not a HomeActivity, it removes this
                    // fragment directly. A failure at that last step is ignored.
                    try {
                        ((HomeActivity) getActivity()).popBackStack(0, 0, 1);
                    } catch (Exception i) {
                        try {
                            getActivity().getFragmentManager().beginTransaction().remove(AppDrawer_TileDrawer_ChannelIcon__fragment.this).commit();
                        } catch (Exception n) {
                        }
                    }
                }
            }
        }).start();
    }

    //All installed apps will show unless the user has hidden them manually, tiles show their items (which are bookmarks, actions and android apps).
    //3.. loads app list into a list. in other words: loads app name, icon and packagename, but doesn't actually add it to a view yet
    public void loadApps() {
        // Two sources: every installed app minus the hidden ones, or the entries stored for this
        // tile.
        if (tileID == 0) {
            apps = HomeActivityHelper.getInstalledAppsExcludingHidden(getContext().getPackageManager(), getContext());
        } else {
            // Each string read for this tile is a package name, URL, profile file name or action
            // name; which one it is comes from its stored type.
            ArrayList<String> tilePackageNames = HomeActivityHelper.GetValues("tbltile_item", tileID/*Row id*/, sqlDatabase, 0);
            apps = new ArrayList<>();
            for (int i = 0; i < tilePackageNames.size(); i++) {
                try {
                    ArrayAdapter_text_icon_banner a = new ArrayAdapter_text_icon_banner();
                    // The type is looked up per entry; anything not matching the four known types
                    // gets its raw string as label and the launcher icon.
                    if (sqlDatabase.getParamType(tileID, tilePackageNames.get(i)).equals("app")) {
                        // getApplicationInfo throws NameNotFoundException for an app that is no
                        // longer installed. The catch below then skips only that entry and keeps
                        // loading the rest.
                        a.label = manager.getApplicationLabel(manager.getApplicationInfo(tilePackageNames.get(i), PackageManager.GET_META_DATA));//Text on app icon
                        a.name = tilePackageNames.get(i);//package name
                        a.icon = manager.getApplicationIcon(tilePackageNames.get(i));//app icon picture
                    } else if (sqlDatabase.getParamType(tileID, tilePackageNames.get(i)).equals("bookmark")) {
                        a.label = getDomain(tilePackageNames.get(i));
                        a.name = tilePackageNames.get(i);
                        a.icon = getContext().getResources().getDrawable(R.drawable.browser);
                    } else if (sqlDatabase.getParamType(tileID, tilePackageNames.get(i)).equals("load profile")) {
                        // Profiles show their file name without the extension, e.g. "Living
                        // room.slc3" becomes "Living room".
                        a.label = tilePackageNames.get(i).replace(".slc3", "");
                        a.name = tilePackageNames.get(i);
                        a.icon = getContext().getResources().getDrawable(R.drawable.profile);
                    } else if (sqlDatabase.getParamType(tileID, tilePackageNames.get(i)).equals("action")) {
                        a.label = tilePackageNames.get(i);
                        a.name = tilePackageNames.get(i);
                        // Known action names get their own icons; unknown actions get the launcher
                        // icon.
                        if (a.name.equals("App Drawer")) {
                            a.icon = getContext().getResources().getDrawable(R.drawable.app_drawer_add_application);
                        } else {
                            if (a.name.equals("File Manager")) {
                                a.icon = getContext().getResources().getDrawable(R.drawable.file_browser);
                            } else if (a.name.equals("Google App Drawer")) {
                                a.icon = getContext().getResources().getDrawable(R.drawable.google_app_drawer);
                            } else if (a.name.equals("Notifications")) {
                                a.icon = getContext().getResources().getDrawable(R.drawable.notifications);
                            } else if (a.name.equals("Nvidia Power Menu")) {
                                a.icon = getContext().getResources().getDrawable(R.drawable.power);
                            } else if (a.name.equals("SSSnake")) {
                                a.icon = getContext().getResources().getDrawable(R.drawable.snake);
                            } else {
                                a.icon = getContext().getResources().getDrawable(R.drawable.ic_launcher);
                            }
                        }
                    } else {
                        a.label = tilePackageNames.get(i);
                        a.name = tilePackageNames.get(i);
                        a.icon = getContext().getResources().getDrawable(R.drawable.ic_launcher);
                    }
                    // Reached only when the entry resolved without an exception, so failed apps
                    // never appear.
                    apps.add(a);
                } catch (PackageManager.NameNotFoundException e) {
                    // loadApps runs on the worker thread, hence the helper that can show a toast
                    // from any thread.
                    HomeActivityHelper.showToastFromAnyThread(getContext(), "Error:" + e);
                }
            }
        }
        //sort alphabetically
        if (tileID == 0) {
            // Sorting relies on the item type's natural ordering (it must be Comparable).
            Collections.sort(apps); // always sort alphabetically in app drawer
        } else {
            // When the setting is nonzero, the order returned for the tile is kept as it is.
            if (sqlDatabase.getParamValueInt("orderAppsByDate_insteadOfAlphabetically") == 0) {
                Collections.sort(apps); // default is order alphabetically
            }
        }
        //if your tile is empty then it will add 'empty'
        if (apps.isEmpty()) {
            ArrayAdapter_text_icon_banner a = new ArrayAdapter_text_icon_banner();
            a.label = "Empty Tile";//icon and text[text is label]
            a.name = "Empty Tile";//non visible
            a.icon = getResources().getDrawable(R.drawable.app_drawer_add_application);
            apps.add(a);
        }
    }

    public String getDomain(String url) {
        try {
            URL parsedUrl = new URL(url);
            String domain = parsedUrl.getHost();
            return tidyDomainFurther(domain);
        } catch (java.net.MalformedURLException e0) {
            //because it has {WEBSEARCH} or {APPSEARCH} in it
        }
        return tidyDomainFurther(url);
    }

    public String tidyDomainFurther(String domain) {
        return domain.replace("www.", "").replace("http://", "").replace("https://", "").replace("https://", "").replace("//", "");
    }

    /*  1.
       creates adapter, which takes the applist (which includes text and icon) and builds the list item views for it.
    */
    private void loadListView() {
        // The adapter is built over the same `apps` list, so getView reads items straight from it
        // by position.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_icon_text_list_item, apps) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so a reused view may still carry another row's highlight; the
                // else branch below resets background, color and size.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_icon_text_list_item, null);
                }
                //getting icon
                ImageView appIcon = convertView.findViewById(R.id.item_icon);
                appIcon.setImageDrawable(apps.get(position).icon);
                //getting text
                TextView appLabel = convertView.findViewById(R.id.item_label);
                appLabel.setText(apps.get(position).label);
                // With a base text size of 14, unselected labels are set to 13 sp. A selected
                // label in a tile animates from 13 to 15 over 99 ms.
                float originalTextSize = HomeActivityHelper.getTextSize(sqlDatabase) + 1;
                // Both checks must agree, so a stale mSelectedItem does not highlight a row that
                // the view itself no longer has selected.
                if (position == mSelectedItem && mSelectedItem == installedAppList.getSelectedItemPosition()) {
                    if (position == 0) {
                        // Only the first row gets the rounded white background when it is
                        // selected.
                        convertView.setBackground(getResources().getDrawable(R.drawable.rounded_corners_white));
                    }
                    appLabel.setTextColor(getResources().getColor(R.color.DimGray2));
                    // The size animation runs only in tile drawers; in the app drawer only the
                    // color changes for the selected row.
                    if (tileID != 0) {
                        ValueAnimator textAnimator =
                                ObjectAnimator.ofFloat(
                                        appLabel,
                                        "textSize",
                                        HomeActivityHelper.getTextSize(sqlDatabase) - 1,
                                        originalTextSize);
                        textAnimator.setDuration(99);
                        textAnimator.start();
                    }
                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    appLabel.setTextColor(getResources().getColor(R.color.placeholder_grey));
                    appLabel.setTextSize((TypedValue.COMPLEX_UNIT_SP), HomeActivityHelper.getTextSize(sqlDatabase) - 1);
                }

                //if opening tile drawer show only the icon
                if (tileID != 0 && sqlDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 1) {
                    ((LinearLayout) convertView.findViewById(R.id.item_label_ll)).setVisibility(View.GONE);
                    ((LinearLayout) convertView.findViewById(R.id.item_icon_ll)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                return convertView;
            }
        };
    }

    //sets the package list adapter to the data including the text, icon and package name adapter.
    public void setListAdapter() {
        // The adapter is attached first, then the listeners, then focus is requested so D-pad
        // input lands on the list straight away.
        installedAppList.setAdapter(adapter);
        addClickListener(installedAppList);
        addOnFocusChange(installedAppList);
        //autofocus & force enable keyboard input
        installedAppList.requestFocus();
        // Unlike plain requestFocus, this variant can also take focus while the device is in touch
        // mode.
        installedAppList.requestFocusFromTouch();
    }

    private void addOnFocusChange(AdapterView listView) {
        // Each selection change rebinds the visible rows through notifyDataSetChanged, so the
        // previous row loses its highlight.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mSelectedItem = position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Example: with row 3 selected, losing focus stores 3 and sets -1 (no highlight);
                // regaining focus sets the selection back to 3.
                if (hasFocus) {
                    mSelectedItem = mLastSelectedItem;
                } else {
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addClickListener(AdapterView list) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is the package, URL or action that gets opened; the label is the text
                // shown on the row.
                String packageName_or_actionName = apps.get(position).name.toString();
                String packageName_or_actionlabel = apps.get(position).label.toString();
                int bannerDrawable = apps.get(position).iconResourceID;
                // In icon-picking mode, a toast warns on Android TV devices with channel support.
                // The item's icon resource id is then handed to the CreateEditRowFragment instance
                // as a square drawable resource, that fragment is focused, and this drawer is
                // popped.
                if (channelIconMode == 1) {
                    if (HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext())) {
                        Toast.makeText(getContext(), "Note that you have used an incompatible icon and it will not save to the Android TV home screen", Toast.LENGTH_LONG).show();
                    }
                    CreateEditRowFragment.getInstance().updateDrawable(
                            /*ImageSource*/ packageName_or_actionName,
                            /*ImageResourceID*/ String.valueOf(bannerDrawable),
                            /*CustomColor*/ 0,
                            /*ImageType*/ "drawableresource",
                            /*ImageBytes*/ null,
                            /*Dimensions*/ "square"
                    );
                    CreateEditRowFragment.getInstance().requestFocus();
                    try {
                        ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                    } catch (Exception e) {
                        Log.d("DXITag", "6: " + e);
                    }
                } else {
                    // The "Empty Tile" placeholder is meant to do nothing when clicked.
                    if (packageName_or_actionName != "Empty Tile") {
                        if (packageName_or_actionName.contains("{APPSEARCH}")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + packageName_or_actionName.replace("{APPSEARCH}", "")));
                            startActivity(intent);
                        } else if (!packageName_or_actionName.contains("{WEBSEARCH}")) {
                            // An entry whose label equals the fixed app-info label opens the
                            // system details page for its name. All other entries are handed to
                            // open__app_bookmark_action together with the tile id and source flag.
                            if (packageName_or_actionlabel.equals("\u2139\ufe0f    App info")) {
                                openAppinfo(packageName_or_actionName);
                            } else {
                                HomeActivityHelper.open__app_bookmark_action(tileID, /*app name / action name / folder*/packageName_or_actionName, sqlDatabase, getContext(), prefs, openingFromGoogleLeanback);
                            }
                        }
                    }
                }
            }
        });
        // Long-click menus are added only when launching, not while picking an icon.
        if (channelIconMode != 1) {
            installedAppList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu opens for real items while long-click menus are enabled, and in
                    // edit mode regardless of either check. Returning true consumes the long press
                    // so no item click follows it.
                    if ((apps.get(position).name.toString() != "Empty Tile" && prefs.getInt("disable_long_click_menus") == 0) /*disable hang on context menus is ticked*/ || HomeActivity.IsEditModeEnabled() == 1) {

                        String packageName = apps.get(position).name.toString();
                        onLongClickListener(packageName, view, position);
                    }
                    return true;
                }
            });
        }
    }

    //used by app drawer and tile drawer to open the app info
    private void openAppinfo(String packageName_OR_action) {
        // With auto_focus_first_tile on, the home fragment back stack is popped and this fragment
        // removed before settings open. Each step has its own try, so one failing does not stop
        // the other.
        if (sqlDatabase.getParamValueInt("auto_focus_first_tile") == 1) {
            try {
                HomeActivity.get_mFragmentManager().popBackStack();
            } catch (Exception e1) {
                Log.d("DXITag", "Meow meow abc 2a" + e1);
            }
            try {
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            } catch (Exception e2) {
                Log.d("DXITag", "Meow meow abc 2b" + e2);
            }
        }
        try {
            // Opens the system details page for the package; if no activity handles it, the
            // general application list opens instead.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName_OR_action));
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    //2nd param is the selected view or item in list
    public void onLongClickListener(String packageName, View selected_item_view, int pos) {
        //ignore long holds for apps that aren't installed
        if (HomeActivityHelper.isPackageInstalled(packageName, getContext().getPackageManager())) {
            // The plain app drawer on the home screen gets the menu with "add to home screen".
            // Tiles and drawers opened outside HomeActivity offer only app info.
            if (tileID == 0 && openingFromGoogleLeanback == 0 && getActivity() instanceof HomeActivity) {
                //long hold settings option menu from app drawer here
                selected_item_view.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                // The popup is themed with CustomPopupTheme over the application context.
                Context thisActivityContext = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.CustomPopupTheme);
                PopupMenu popup = new PopupMenu(thisActivityContext, selected_item_view, Gravity.LEFT);
                // The orange highlight set on the pressed row is cleared whenever the menu closes,
                // by selection or by dismissal.
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu popupMenu) {
                        selected_item_view.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
                // The app-drawer menu offers both "add to home screen" and app info.
                popup.getMenuInflater().inflate(R.menu.menu_popup_appdrawer, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.add_to_homescreen:
                                //add a tile for this app to the last row of the home screen
                                // The tile is added to the last home screen row. A value of 0
                                // means no rows exist, so nothing is created and the user is told
                                // to add one.
                                int lastValue = (int) SQLDatabase.getLastRowInDB();
                                // The new tile takes the row id as a string and the item's icon,
                                // banner and logo resource ids, so these values must match the
                                // same position `pos`.
                                if (lastValue != 0) {//0 means there is no row to add the tile to
                                    ((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2(Integer.toString(lastValue) /*row*/, apps.get(pos).label.toString() /*Label*/, apps.get(pos).name.toString() /*Package name*/, apps.get(pos).iconResourceID, apps.get(pos).bannerResourceID, apps.get(pos).logoResourceID, 2/*quickAddApplication*/, 0/*exportingIconToImage*/, 0/*createSpecificSizeTile*/, 1/*forceReopen*/);
                                } else {
                                    Toast.makeText(getContext(), "Please add a row to your home screen first by clicking 'Add Row' within 'admin mode'", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.app_info:
                                openAppinfo(apps.get(pos).name.toString());
                                break;
                        }
                        return true;
                    }
                });
            } else {
                //long hold settings option menu from tile drawer here
                selected_item_view.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                Context thisActivityContext = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.CustomPopupTheme);
                PopupMenu popup = new PopupMenu(thisActivityContext, selected_item_view, Gravity.LEFT);
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu popupMenu) {
                        selected_item_view.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
                // The tile-drawer menu handles only the app info entry.
                popup.getMenuInflater().inflate(R.menu.menu_popup_tiledrawer, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.app_info:
                                openAppinfo(apps.get(pos).name.toString());
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }
}
