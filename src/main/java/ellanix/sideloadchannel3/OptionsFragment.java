/*
 * Shows one of several option lists, chosen by the whichMenu argument, and hands the picked entry
 * to the host activity. onCreate copies the fragment arguments into fields. onCreateView builds
 * list_options for that menu and an adapter that draws each row and highlights the focused one,
 * and onViewCreated then attaches the adapter and the listeners. The selection and focus listeners
 * keep mSelectedItem in step with the list, and each change redraws every row. The click listener
 * branches on whichMenu and the entry's name, so each name it tests must match a name set in
 * onCreateView.
 */
package ellanix.sideloadchannel3;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class OptionsFragment extends Fragment{
    /**
     * The on-screen list. getView reads its selected position to decide which row to highlight, so
     * it must be found before the adapter draws any row.
     */
    private ListView options;
    /**
     * Created in onCreateView and attached in onViewCreated. The selection and focus listeners
     * call notifyDataSetChanged on it to redraw all rows.
     */
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * The adapter is given this same list object, so drawing and clicking position i both read
     * list_options.get(i). Entries are added only while onCreateView builds the menu.
     */
    private List<ArrayAdapter_text_icon_banner> list_options;
    private TextView helpText;
    private TextView profileName;
    private TextView textLargeMedium;
    /**
     * mSelectedItem is the row to highlight, or -1 for none. mLastSelectedItem keeps that row
     * while the list is unfocused so it can be restored. Both start at 0.
     */
    private int mSelectedItem, mLastSelectedItem;
    FragmentActivity listener;

    /**
     * The menu number from the whichMenu argument. It picks both the entries built in onCreateView
     * and the branch run on a click. A number with no branch gives an empty list.
     */
    int whichMenu;
    /**
     * Row and tile ids are kept as strings and parsed with Integer.parseInt only where a number is
     * needed. A non-numeric value therefore throws at that point, not here.
     */
    private String rowID;
    private String tileID;
    String tileDimension;
    private SharedPreference prefs;
    private SQLDatabase SQLDatabase;

    /**
     * Passed on unchanged to the included-icon, icon-pack, local-image and image-URL calls. It is
     * read with Bundle.getInt, so it is 0 when the argument is absent.
     */
    private int IsTile_0__IsChannelIcon_1__IsProfileImage_2;
    /**
     * Also read with getInt and 0 when absent. It goes to the icon-pack call in menu 5, the
     * application-icon and icon-pack calls in menu 6, and the icon-pack tile call in menu 7.
     */
    private int createSpecificSizeTile;
    /**
     * Stays 0 unless the isChannelIcon argument is present. Only the menu 7 click reads it.
     */
    private int isChannelIcon;
    /**
     * The label of menu 3's first entry, either Open or Close admin mode. The click handler
     * compares against this field because the text varies.
     */
    String editMode;
    String EditModeEnabled;
    private String profileIdToDelete;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in this block is logged and the remaining assignments are skipped. For
        // example, with no whichMenu argument parseInt(null) throws, so whichMenu stays 0, the
        // later fields keep their defaults, and onCreateView builds an empty list.
        try {
            prefs = new SharedPreference(getContext());
            // The database helper is created once per fragment instance. onCreateView, getView and
            // the click listener all read it afterwards.
            if (SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }

            whichMenu = Integer.parseInt(getArguments().getString("whichMenu"));
            rowID = getArguments().getString("rowID");

            tileID = getArguments().getString("tileID");
            // A missing or empty tileID becomes "0", so the later Integer.parseInt(tileID) calls
            // in the click handler get a number.
            if (tileID == null || tileID.equals(""))
                tileID = "0";

            EditModeEnabled = getArguments().getString("EditModeEnabled");
            // Menu 13: the id of the profile to delete, as a string.
            profileIdToDelete = getArguments().getString("fileToDelete");
            tileDimension = getArguments().getString("tileDimension");
            createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");
            IsTile_0__IsChannelIcon_1__IsProfileImage_2 = getArguments().getInt("IsTile_0__IsChannelIcon_1__IsProfileImage_2");

            // Parsed only when present. This is the last read in the block, so a non-numeric value
            // here throws after every other field is already set.
            if (getArguments().getString("isChannelIcon") != null)
                isChannelIcon = Integer.parseInt(getArguments().getString("isChannelIcon"));
        } catch (Exception e) {
            Log.d("DXITag", "120: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is only built in this method; onViewCreated attaches it, after the view
        // exists.
        View view = inflater.inflate(R.layout.custom_dialog_white, container, false);

        options = (ListView) view.findViewById(R.id.options);
        helpText = (TextView) view.findViewById(R.id.helpText);
        profileName = (TextView) view.findViewById(R.id.textLargeTop);
        textLargeMedium = (TextView) view.findViewById(R.id.textLargeMedium);

        list_options = new ArrayList<>();

        // Most branches fill this first item and add it. Menus 7, 14 and 16 to 19 build their own
        // items instead, so there this object is never added.
        ArrayAdapter_text_icon_banner arrayItemTemp0 = new ArrayAdapter_text_icon_banner();

        // label is the text the row shows, and name is what the click listener matches. In the
        // fixed menus both hold the same string, so renaming one entry means changing it here and
        // in addClickListener together.
        if (whichMenu == 1) {
            arrayItemTemp0.label = "Application";
            arrayItemTemp0.name = "Application";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.app_drawer_add_application);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Custom tile";
            arrayItemTemp1.name = "Custom tile";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.custom_tile);
            list_options.add(arrayItemTemp1);

            ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp2.label = "Widget";
            arrayItemTemp2.name = "Widget";
            arrayItemTemp2.icon = getResources().getDrawable(R.drawable.add_widget);
            list_options.add(arrayItemTemp2);

        } else if (whichMenu == 2) {
            arrayItemTemp0.label = "Edit tile";
            arrayItemTemp0.name = "Edit tile";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Move tile";
            arrayItemTemp1.name = "Move tile";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.move_view);
            list_options.add(arrayItemTemp1);

            ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp2.label = "Delete tile";
            arrayItemTemp2.name = "Delete tile";
            arrayItemTemp2.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(arrayItemTemp2);

            ArrayAdapter_text_icon_banner arrayItemTemp3 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp3.label = "Row options";
            arrayItemTemp3.name = "Row options";
            arrayItemTemp3.icon = getResources().getDrawable(R.drawable.edit_profile);
            list_options.add(arrayItemTemp3);

        } else if (whichMenu == 3) {
            // The EditModeEnabled argument sets this label: "1" gives Close admin mode, and any
            // other value gives Open admin mode.
            editMode = "Open admin mode";
            if (EditModeEnabled.equals("1")) {
                editMode = "Close admin mode";
            }
            arrayItemTemp0.label = editMode;
            arrayItemTemp0.name = editMode;
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Profiles";
            arrayItemTemp1.name = "Profiles";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.profile);
            list_options.add(arrayItemTemp1);

            ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp2.label = "App settings";
            arrayItemTemp2.name = "App settings";
            arrayItemTemp2.icon = getResources().getDrawable(R.drawable.app_settings);
            list_options.add(arrayItemTemp2);

            ArrayAdapter_text_icon_banner arrayItemTemp3 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp3.label = "Android settings";
            arrayItemTemp3.name = "Android settings";
            arrayItemTemp3.icon = getResources().getDrawable(R.drawable.android_settings);
            list_options.add(arrayItemTemp3);

            // Notifications is offered only when the device reports the leanback feature and the
            // helper's channel check also passes.
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) &&
                    HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext())) {
                ArrayAdapter_text_icon_banner arrayItemTemp4 = new ArrayAdapter_text_icon_banner();
                arrayItemTemp4.label = "Notifications";
                arrayItemTemp4.name = "Notifications";
                arrayItemTemp4.icon = getResources().getDrawable(R.drawable.notifications);
                list_options.add(arrayItemTemp4);
            }

            // Help and Exit are added together, and only while the hideExit preference is 0. Any
            // other value drops both.
            if (prefs.getInt("hideExit") == 0) {
                ArrayAdapter_text_icon_banner arrayItemTemp1Help = new ArrayAdapter_text_icon_banner();
                arrayItemTemp1Help.label = "Help";
                arrayItemTemp1Help.name = "Help";
                arrayItemTemp1Help.icon = getResources().getDrawable(R.drawable.android_settings);
                list_options.add(arrayItemTemp1Help);

                ArrayAdapter_text_icon_banner arrayItemTemp2Exit = new ArrayAdapter_text_icon_banner();
                arrayItemTemp2Exit.label = "Exit";
                arrayItemTemp2Exit.name = "Exit";
                arrayItemTemp2Exit.icon = getResources().getDrawable(R.drawable.exit_application);
                list_options.add(arrayItemTemp2Exit);
            }

        } else if (whichMenu == 4) {
            arrayItemTemp0.label = "Edit row";
            arrayItemTemp0.name = "Edit row";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Move row";
            arrayItemTemp1.name = "Move row";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.move_view);
            list_options.add(arrayItemTemp1);

            ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp2.label = "Delete row";
            arrayItemTemp2.name = "Delete row";
            arrayItemTemp2.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(arrayItemTemp2);

            // Rows whose stored type is reddit get no Add item to row entry. Menu 4 therefore has
            // five entries for other rows and four for reddit rows.
            if (!SQLDatabase.getRowType(Integer.parseInt(rowID)).equals("reddit")) {
                ArrayAdapter_text_icon_banner arrayItemTemp3 = new ArrayAdapter_text_icon_banner();
                arrayItemTemp3.label = "Add item to row";
                arrayItemTemp3.name = "Add item to row";
                arrayItemTemp3.icon = getResources().getDrawable(R.drawable.additem);
                list_options.add(arrayItemTemp3);
            }

            ArrayAdapter_text_icon_banner arrayItemTemp4 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp4.label = "Add new row";
            arrayItemTemp4.name = "Add new row";
            arrayItemTemp4.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(arrayItemTemp4);

        } else if (whichMenu == 5 || whichMenu == 6) {
            arrayItemTemp0.label = "Included icon";
            arrayItemTemp0.name = "Included icon";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Application icon";
            arrayItemTemp1.name = "Application icon";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.app_drawer_add_application);
            list_options.add(arrayItemTemp1);

            ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp2.label = "Icon pack";
            arrayItemTemp2.name = "Icon pack";
            arrayItemTemp2.icon = getResources().getDrawable(R.drawable.icon_pack);
            list_options.add(arrayItemTemp2);

            ArrayAdapter_text_icon_banner arrayItemTemp3 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp3.label = "Local image";
            arrayItemTemp3.name = "Local image";
            arrayItemTemp3.icon = getResources().getDrawable(R.drawable.local_image);
            list_options.add(arrayItemTemp3);

            ArrayAdapter_text_icon_banner arrayItemTemp4 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp4.label = "Image URL";
            arrayItemTemp4.name = "Image URL";
            arrayItemTemp4.icon = getResources().getDrawable(R.drawable.image_url);
            list_options.add(arrayItemTemp4);

        } else if (whichMenu == 7) {
            // Queries activities for six launcher theme intent actions with GET_META_DATA,
            // appending every result into one list before building rows.
            PackageManager pm = getActivity().getApplicationContext().getPackageManager();
            Intent intent = new Intent("org.adw.launcher.THEMES");

            List<ResolveInfo> rinfotmp = new ArrayList<ResolveInfo>();

            rinfotmp.addAll(pm.queryIntentActivities(
                    intent, PackageManager.GET_META_DATA));
            intent = new Intent("com.gau.go.launcherex.theme");
            rinfotmp.addAll(pm.queryIntentActivities(
                    intent, PackageManager.GET_META_DATA));
            intent = new Intent("mobi.bbase.ahome.THEME");
            rinfotmp.addAll(pm.queryIntentActivities(
                    intent, PackageManager.GET_META_DATA));
            intent = new Intent("com.rogro.GDE.THEME.1");
            rinfotmp.addAll(pm.queryIntentActivities(
                    intent, PackageManager.GET_META_DATA));
            intent = new Intent("com.android.dxtop.launcher.THEME");
            rinfotmp.addAll(pm.queryIntentActivities(
                    intent, PackageManager.GET_META_DATA));
            intent = new Intent("com.fede.launcher.THEME_ICONPACK");
            rinfotmp.addAll(pm.queryIntentActivities(
                    intent, PackageManager.GET_META_DATA));

            // One package can answer several of the actions, so packages already seen are skipped.
            // A package matching two actions shows once, with the label of its first match.
            ArrayList<String> addedPackages = new ArrayList<String>();

            for (ResolveInfo info : rinfotmp) {
                if (!addedPackages.contains(info.activityInfo.packageName)) {
                    addedPackages.add(info.activityInfo.packageName);

                    ArrayAdapter_text_icon_banner arrayItemTemp = new ArrayAdapter_text_icon_banner();

                    arrayItemTemp.label = info.activityInfo.loadLabel(pm).toString();
                    // name carries the package name, and the click listener passes it to
                    // CreateTileFromIconPackFragment.
                    arrayItemTemp.name = info.activityInfo.packageName;

                    // If the package's application icon cannot be loaded, the row falls back to
                    // the generic icon-pack drawable.
                    try {
                        arrayItemTemp.icon = getContext().getPackageManager().getApplicationIcon(info.activityInfo.packageName);
                    } catch (Exception e) {
                        arrayItemTemp.icon = getResources().getDrawable(R.drawable.icon_pack);
                    }

                    list_options.add(arrayItemTemp);
                }
            }

            // When no package was found, a single placeholder row is shown. Its name
            // NoIconPacksInstalled is checked on click so that selecting it does nothing.
            if (addedPackages.isEmpty()) {
                ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
                arrayItemTemp2.label = "No icon packs installed";
                arrayItemTemp2.name = "NoIconPacksInstalled";
                arrayItemTemp2.icon = getResources().getDrawable(R.drawable.icon_pack);
                list_options.add(arrayItemTemp2);
            }

        } else if (whichMenu == 8) {
            arrayItemTemp0.label = "Edit widget";
            arrayItemTemp0.name = "Edit widget";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.edit_view);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Move widget";
            arrayItemTemp1.name = "Move widget";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.move_view);
            list_options.add(arrayItemTemp1);

            ArrayAdapter_text_icon_banner arrayItemTemp2 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp2.label = "Delete widget";
            arrayItemTemp2.name = "Delete widget";
            arrayItemTemp2.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(arrayItemTemp2);

            ArrayAdapter_text_icon_banner arrayItemTemp3 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp3.label = "Row options";
            arrayItemTemp3.name = "Row options";
            arrayItemTemp3.icon = getResources().getDrawable(R.drawable.edit_profile);
            list_options.add(arrayItemTemp3);

        } else if (whichMenu == 9) {
            arrayItemTemp0.label = "Clock widget";
            arrayItemTemp0.name = "Clock widget";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.add_widget);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Installed widget";
            arrayItemTemp1.name = "Installed widget";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.add_widget);
            list_options.add(arrayItemTemp1);

        } else if (whichMenu == 13) {
            arrayItemTemp0.label = "Delete profile";
            arrayItemTemp0.name = "Delete profile";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.delete_view);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Cancel";
            arrayItemTemp1.name = "Cancel";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.back_arrow);
            list_options.add(arrayItemTemp1);

        } else if (whichMenu == 14) {

            AppWidgetManager appWidgetManager =
                    AppWidgetManager.getInstance(getContext());
            List<AppWidgetProviderInfo> widgets =
                    appWidgetManager.getInstalledProviders();

            // Adds one row per installed widget provider. name holds the provider component as a
            // string, and ConfigureWidgetName is set only when the provider declares a configure
            // activity.
            for (AppWidgetProviderInfo info : widgets) {
                ArrayAdapter_text_icon_banner arrayItemTemp = new ArrayAdapter_text_icon_banner();
                arrayItemTemp.label = info.label;
                arrayItemTemp.name = info.provider.toString();
                if (info.configure != null)
                    arrayItemTemp.ConfigureWidgetName = info.configure.toString();
                arrayItemTemp.icon = info.loadIcon(getContext(), 0);
                arrayItemTemp.checkbox = 0;
                list_options.add(arrayItemTemp);
            }

        } else if (whichMenu == 15) {
            arrayItemTemp0.label = "Add tile/app row";
            arrayItemTemp0.name = "Add tile/app row";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp1 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp1.label = "Add subreddit";
            arrayItemTemp1.name = "Add subreddit";
            arrayItemTemp1.icon = getResources().getDrawable(R.drawable.image_url);
            list_options.add(arrayItemTemp1);

        } else if (whichMenu == 16 || whichMenu == 17 || whichMenu == 18 || whichMenu == 19) {
            // These three tests combine entries per menu, always in the order Next, Previous,
            // Download. Menu 16 gets all three, 17 gets Next and Download, 18 gets Previous and
            // Download, and 19 gets only Download.
            if (whichMenu == 16 || whichMenu == 17) {
                ArrayAdapter_text_icon_banner arrayItemTemp0Next = new ArrayAdapter_text_icon_banner();
                arrayItemTemp0Next.label = "Next";
                arrayItemTemp0Next.name = "Next";
                arrayItemTemp0Next.icon = getResources().getDrawable(R.drawable.included_image);
                list_options.add(arrayItemTemp0Next);
            }

            if (whichMenu == 16 || whichMenu == 18) {
                ArrayAdapter_text_icon_banner arrayItemTemp0Prev = new ArrayAdapter_text_icon_banner();
                arrayItemTemp0Prev.label = "Previous";
                arrayItemTemp0Prev.name = "Previous";
                arrayItemTemp0Prev.icon = getResources().getDrawable(R.drawable.included_image);
                list_options.add(arrayItemTemp0Prev);
            }

            if (whichMenu == 16 || whichMenu == 17 || whichMenu == 18 || whichMenu == 19) {
                ArrayAdapter_text_icon_banner arrayItemTemp0Down = new ArrayAdapter_text_icon_banner();
                arrayItemTemp0Down.label = "Download";
                arrayItemTemp0Down.name = "Download";
                arrayItemTemp0Down.icon = getResources().getDrawable(R.drawable.included_image);
                list_options.add(arrayItemTemp0Down);
            }

        } else if (whichMenu == 20) {

            // Menu 20 offers only two sources, the included icon and a local image.
            arrayItemTemp0.label = "Included icon";
            arrayItemTemp0.name = "Included icon";
            arrayItemTemp0.icon = getResources().getDrawable(R.drawable.included_image);
            list_options.add(arrayItemTemp0);

            ArrayAdapter_text_icon_banner arrayItemTemp3 = new ArrayAdapter_text_icon_banner();
            arrayItemTemp3.label = "Local image";
            arrayItemTemp3.name = "Local image";
            arrayItemTemp3.icon = getResources().getDrawable(R.drawable.local_image);
            list_options.add(arrayItemTemp3);

        }

        // Rows use application_icon_text_list_item. getView reads the icon and label from
        // list_options by position.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_icon_text_list_item, list_options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                // A recycled row is reused when given. Every property the highlight branch sets
                // must therefore also be reset in the other branch.
                if (convertView == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.application_icon_text_list_item, null);
                } else {
                    view = convertView;
                }

                ImageView imgView = (ImageView) view.findViewById(R.id.item_icon);
                imgView.setImageDrawable(list_options.get(position).icon);

                TextView textV = (TextView) view.findViewById(R.id.item_label);
                textV.setText(list_options.get(position).label);
                textV.setVisibility(View.VISIBLE);

                // The highlighted text size is the helper's size plus 1, and the plain size is the
                // helper's size minus 1. With a helper size of 14, a focused row animates from 13
                // to 15 while the other rows stay at 13.
                float textSize = HomeActivityHelper.getTextSize(SQLDatabase) + 1;

                // Highlight the focused item and animate its text size up
                if (position == mSelectedItem && mSelectedItem == options.getSelectedItemPosition()) {
                    // Both tests must hold, so a stale mSelectedItem that no longer matches the
                    // list's own selection highlights nothing.
                    view.setBackground(getResources().getDrawable(R.drawable.rounded_corners_white));

                    textV.setTextColor(getResources().getColor(R.color.DimGray2));

                    // The animation runs on every redraw of the highlighted row, over 99 ms, by
                    // driving the TextView's setTextSize(float). That call uses sp, the same unit
                    // the other branch sets explicitly.
                    ValueAnimator textSizeANIM = ObjectAnimator.ofFloat(textV, "textSize", HomeActivityHelper.getTextSize(SQLDatabase) - 1, textSize);
                    textSizeANIM.setDuration(99);
                    textSizeANIM.start();

                } else {
                    // Resets the background, colour and size, so a recycled view that was
                    // highlighted does not carry that look to another row.
                    view.setBackgroundColor(Color.TRANSPARENT);
                    textV.setTextColor(getResources().getColor(R.color.placeholder_grey));
                    textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase) - 1);
                }

                return view;
            }
        };

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the adapter first and then the listeners. Focus is requested last:
        // requestFocusFromTouch lets the list take focus even in touch mode, and requestFocus
        // gives it key and remote input.
        options.setAdapter(adapter);
        addOnFocusChange(options);
        addClickListener();
        options.requestFocusFromTouch();
        options.requestFocus();
    }

    private void loadAdapter() {
    }

    private void addOnFocusChange(AdapterView listView) {
        // Each selection change records the new row and redraws all rows, which clears the old
        // highlight and draws the new one.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSelectedItem = i;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // No row has position -1, so with nothing selected no row is highlighted.
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnFocusChangeListener(new AdapterView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // For example, with row 2 selected and focus leaving the list, mLastSelectedItem
                // becomes 2 and mSelectedItem becomes -1, so nothing is highlighted. When focus
                // returns, row 2 is highlighted again if it is still the list's selection.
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

    private void addClickListener() {
        // Branches on whichMenu and the clicked entry's name. Every branch casts getActivity() to
        // HomeActivity, so this fragment must be hosted by that activity.
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                list_options.get(i).label.toString();
                // option is the entry's name, not its label. In menu 7 that is a package name, and
                // in menu 14 a provider component string.
                String option = list_options.get(i).name.toString();
                String widgetConfigureClass = list_options.get(i).ConfigureWidgetName.toString();

                // Menu 1 passes rowID to one HomeActivity call per entry. The application call
                // uses the fixed arguments 1, 0, 0, 1, whereas menu 6 passes 0, 0,
                // createSpecificSizeTile, 2.
                if (whichMenu == 1) {
                    if (option.equals("Application")) {
                        ((HomeActivity) getActivity()).createTileFromApplicationIconFragment(rowID, 1, 0, 0, 1);
                    }

                    if (option.equals("Custom tile")) {
                        ((HomeActivity) getActivity()).CreateEditTileFragment(rowID, null);
                    }

                    if (option.equals("Widget")) {
                        ((HomeActivity) getActivity()).installedOrIncludedWidget(rowID);
                    }
                }

                if (whichMenu == 2) {
                    if (option.equals("Edit tile")) {
                        ((HomeActivity) getActivity()).editTile(tileID, rowID);
                    }

                    // Move tile and Move widget pass 2 as the last argument to moveTileOrRow, and
                    // Move row in menu 4 passes 1.
                    if (option.equals("Move tile")) {
                        ((HomeActivity) getActivity()).moveTileOrRow(tileID, rowID, 2);
                    }

                    // Both ids are parsed here. tileID is at least "0" because of onCreate, but a
                    // missing or non-numeric rowID makes parseInt throw.
                    if (option.equals("Delete tile")) {
                        ((HomeActivity) getActivity()).removeTile(Integer.parseInt(tileID), Integer.parseInt(rowID));
                    }
                    // Looks up the row's tile id in the database and passes that to editRow, not
                    // the tileID argument.
                    if (option.equals("Row options")) {
                        int tileId = SQLDatabase.getTileIdForRow(Integer.parseInt(rowID));
                        ((HomeActivity) getActivity()).editRow(rowID, String.valueOf(tileId));
                    }
                }

                if (whichMenu == 3) {
                    // Starts an activity for the notifications panel action, then asks the
                    // activity to close any open fragment.
                    if (option.equals("Notifications")) {
                        Intent intent = new Intent();
                        intent.setAction("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL");
                        startActivity(intent);

                        ((HomeActivity) getActivity()).closeAnyOpenFragment();
                    }

                    if (option.equals("Exit")) {
                        ((HomeActivity) getActivity()).exit_application();
                    }

                    // Compared with editMode rather than a fixed string, because this entry's name
                    // is whichever admin-mode label onCreateView chose.
                    if (option.equals(editMode)) {
                        ((HomeActivity) getActivity()).openCloseEditLayout();
                    }

                    if (option.equals("App settings")) {
                        ((HomeActivity) getActivity()).openAppSettings();
                    }
                    if (option.equals("Profiles")) {

                        // Profiles opens only when the helper reports storage permission;
                        // otherwise this click does nothing here.
                        if (HomeActivityHelper.isStoragePermissionGranted(getActivity())) {
                            ((HomeActivity) getActivity()).loadProfileOptionsFragment();
                        }
                    }
                    if (option.equals("Android settings")) {
                        ((HomeActivity) getActivity()).openAndroidSettings();
                    }
                    if (option.equals("Help")) {
                        ((HomeActivity) getActivity()).openHelp();
                    }
                }

                if (whichMenu == 4) {
                    if (option.equals("Edit row")) {
                        // A reddit row opens the row editor with "reddit". Any other type,
                        // including a null type, opens it with "SLC".
                        if (SQLDatabase.getRowType(Integer.parseInt(rowID)) != null && SQLDatabase.getRowType(Integer.parseInt(rowID)).equals("reddit"))
                            ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "reddit");
                        else
                            ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "SLC");

                    }
                    if (option.equals("Move row")) {
                        ((HomeActivity) getActivity()).moveTileOrRow(tileID, rowID, 1);
                    }

                    if (option.equals("Delete row")) {
                        ((HomeActivity) getActivity()).removeRow(Integer.parseInt(rowID));
                    }

                    if (option.equals("Add item to row")) {
                        ((HomeActivity) getActivity()).addItemToRow(rowID);
                    }

                    // Add new row passes no ids.
                    if (option.equals("Add new row")) {
                        ((HomeActivity) getActivity()).addRowOrReddit();
                    }
                }

                if (whichMenu == 5) {
                    // Menu 5 passes "square" to its included-icon, icon-pack and image-URL calls.
                    // Its included-icon call passes 1 where menu 6 passes the mode field.
                    if (option.equals("Application icon")) {
                        ((HomeActivity) getActivity()).createChannelIconFromApplicationIcon();
                    }

                    if (option.equals("Included icon")) {
                        ((HomeActivity) getActivity()).createTile_or_ChannelLogo_FromIncludedTile(tileID, "square", rowID, 1);
                    }

                    if (option.equals("Icon pack")) {
                        ((HomeActivity) getActivity()).PickIconPackFragment(tileID, rowID, "square", IsTile_0__IsChannelIcon_1__IsProfileImage_2, createSpecificSizeTile);
                    }

                    if (option.equals("Local image")) {
                        // Without WRITE_EXTERNAL_STORAGE, the permission is requested with request
                        // code 1 and the click ends there. The local-image flow starts only on a
                        // click made when the permission is already granted.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            // When the channel check passes, a toast warns first. The local-image
                            // flow then starts with the parsed tileID, the mode field and 0.
                            if (HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext()))
                                Toast.makeText(getContext(), "Note that a local image will not save to the Android TV home screen when used as a channel icon", Toast.LENGTH_LONG).show();
                            ((HomeActivity) getActivity()).CreateTileFromLocalImage_SelectRowOrTileFragment(Integer.parseInt(tileID), IsTile_0__IsChannelIcon_1__IsProfileImage_2, 0);
                        }
                    }

                    if (option.equals("Image URL")) {
                        // Uses the same toast rule as Local image, then opens the URL flow with a
                        // square dimension.
                        if (HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getContext()))
                            Toast.makeText(getContext(), "Note that an online image will not save to the Android TV home screen when used as a channel icon", Toast.LENGTH_LONG).show();
                        ((HomeActivity) getActivity()).ImageURLFragment(tileID, rowID, "square", IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    }
                }

                if (whichMenu == 6) {
                    // Menu 6 passes tileDimension from the arguments where menu 5 uses "square",
                    // and it shows no toasts.
                    if (option.equals("Application icon")) {
                        ((HomeActivity) getActivity()).createTileFromApplicationIconFragment(rowID, 0, 0, createSpecificSizeTile, 2);
                    }

                    if (option.equals("Included icon")) {
                        ((HomeActivity) getActivity()).createTile_or_ChannelLogo_FromIncludedTile(tileID, tileDimension, rowID, IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    }

                    if (option.equals("Icon pack")) {
                        ((HomeActivity) getActivity()).PickIconPackFragment(tileID, rowID, tileDimension, IsTile_0__IsChannelIcon_1__IsProfileImage_2, createSpecificSizeTile);
                    }

                    // Follows the same permission rule as menu 5: a first click may only trigger
                    // the request.
                    if (option.equals("Local image")) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            ((HomeActivity) getActivity()).CreateTileFromLocalImage_SelectRowOrTileFragment(Integer.parseInt(tileID), IsTile_0__IsChannelIcon_1__IsProfileImage_2, 0);
                        }
                    }

                    if (option.equals("Image URL")) {
                        ((HomeActivity) getActivity()).ImageURLFragment(tileID, rowID, tileDimension, IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    }
                }

                if (whichMenu == 7) {
                    // Here option is the icon pack's package name. The placeholder row is skipped,
                    // so clicking it does nothing.
                    if (!option.equals("NoIconPacksInstalled")) {
                        ((HomeActivity) getActivity()).CreateTileFromIconPackFragment(option, tileID, rowID, tileDimension, isChannelIcon, createSpecificSizeTile);
                    }
                }

                if (whichMenu == 8) {
                    if (option.equals("Edit widget")) {
                        ((HomeActivity) getActivity()).EditWidgetFragment(rowID, tileID);
                    }

                    if (option.equals("Move widget")) {
                        ((HomeActivity) getActivity()).moveTileOrRow(tileID, rowID, 2);
                    }

                    if (option.equals("Delete widget")) {
                        ((HomeActivity) getActivity()).removeWidget(Integer.parseInt(tileID), Integer.parseInt(rowID));
                    }
                    if (option.equals("Row options")) {
                        // Uses the same database lookup as Row options in menu 2.
                        int tileId = SQLDatabase.getTileIdForRow(Integer.parseInt(rowID));
                        ((HomeActivity) getActivity()).editRow(rowID, String.valueOf(tileId));
                    }
                }

                if (whichMenu == 9) {
                    if (option.equals("Installed widget")) {
                        ((HomeActivity) getActivity()).chooseInstalledWidget(Integer.parseInt(rowID));
                        // Any exception while closing open fragments after choosing an installed
                        // widget is caught and ignored.
                        try {
                            ((HomeActivity) getActivity()).closeAnyOpenFragment();
                        } catch (Exception e) {
                        }
                    }

                    // The clock widget is added with fixed arguments, including the style Rounded,
                    // the colour #FFFFFF and the string "40".
                    if (option.equals("Clock widget")) {
                        ((HomeActivity) getActivity()).addWidget(rowID, "clockwidget",
                                "clockwidget", 0, null, 0, null, null, "Rounded", "#FFFFFF", "40");
                    }
                }

                if (whichMenu == 13) {
                    if (option.equals("Delete profile")) {
                        // profileIdToDelete must parse as an integer. The delete runs before the
                        // remaining profiles are read, so the deleted one is not among them.
                        SQLDatabase.deleteProfile(Integer.parseInt(profileIdToDelete));
                        // Deleting the loaded profile leaves none loaded, so the first one left is
                        // loaded instead; the home screen then reloads.
                        ArrayList<String> profilesLeft = HomeActivityHelper.GetValues("profiles", 0, SQLDatabase, 0);
                        if (SQLDatabase.getCurrentLoadedProfileID() == 0 && profilesLeft.size() > 0) {
                            SQLDatabase.switchProfile(profilesLeft.get(0));
                        }
                        ((HomeActivity) getActivity()).switchProfileORLoadDefault(0, 0);
                    }
                    if (option.equals("Cancel")) {
                        ((HomeActivity) getActivity()).closeAnyOpenFragment();
                    }
                }

                // Every row in menu 14 is handled the same way: rowID, the provider string and its
                // configure class go to chooseInstalledWidgetTV.
                if (whichMenu == 14) {
                    ((HomeActivity) getActivity()).chooseInstalledWidgetTV(rowID, option, widgetConfigureClass);
                }

                if (whichMenu == 15) {
                    if (option.equals("Add tile/app row")) {
                        ((HomeActivity) getActivity()).add_or_editRowFragment(null, null, "SLC");
                    }

                    if (option.equals("Add subreddit")) {
                        ((HomeActivity) getActivity()).add_or_editRowFragment(rowID, tileID, "reddit");
                    }
                }

                if (whichMenu == 16 || whichMenu == 17 || whichMenu == 18 || whichMenu == 19) {
                    // Each action first calls popBackStack(1, 1, 1) on the activity, then acts on
                    // the instance returned by RedditFullScreenPreviewFragment.getInstance.
                    if (option.equals("Next")) {
                        ((HomeActivity) getActivity()).popBackStack(1, 1, 1);

                        RedditFullScreenPreviewFragment.getInstance().changeImageInGallery("next");
                    }
                    if (option.equals("Previous")) {
                        ((HomeActivity) getActivity()).popBackStack(1, 1, 1);

                        RedditFullScreenPreviewFragment.getInstance().changeImageInGallery("previous");
                    }
                    if (option.equals("Download")) {
                        ((HomeActivity) getActivity()).popBackStack(1, 1, 1);

                        RedditFullScreenPreviewFragment.getInstance().downloadImage();
                    }
                }

                if (whichMenu == 20) {
                    if (option.equals("Included icon")) {
                        ((HomeActivity) getActivity()).createTile_or_ChannelLogo_FromIncludedTile(tileID, tileDimension, rowID, IsTile_0__IsChannelIcon_1__IsProfileImage_2);
                    }
                    if (option.equals("Local image")) {
                        // Unlike menus 5 and 6, the local-image flow here gets -1 instead of a
                        // parsed tileID, and 7 as its last argument.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            ((HomeActivity) getActivity()).CreateTileFromLocalImage_SelectRowOrTileFragment(-1, IsTile_0__IsChannelIcon_1__IsProfileImage_2, 7);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Clears the listener field when the fragment leaves its activity.
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
