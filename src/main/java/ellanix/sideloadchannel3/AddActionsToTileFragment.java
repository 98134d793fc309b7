/*
 * Shows a checkable list of actions, saved profiles and bookmarks for one tile, and writes each
 * tick or untick straight to the database. onCreate reads the tile ID, the row ID and the list
 * mode from the arguments, then loadAppsInThread builds the rows on a worker thread through
 * loadApps and posts back to the main thread, which builds the adapter and attaches it to the
 * ListView. The listSavedProfiles argument picks the mode: zero lists the actions with the tile's
 * profiles and bookmarks, and any other value lists every saved profile. Focus and selection
 * listeners share mSelectedItem with the adapter's getView to highlight one row.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddActionsToTileFragment extends Fragment {


    private String appPackageName1 = "";
    private String label1 = "";

    /**
     * Row and tile identifiers from the arguments. tileID is null when a new tile is being built,
     * and it is parsed to an int for every tile database read and write.
     */
    private String rowID;
    private String tileID;


    private SharedPreference prefs;
    private SQLDatabase SQLDatabase_2;
    private File externalStoragePath;
    private File SideloadChannel3_Directory;
    private String SideloadChannel3_Directory_String;

    private ListView installedAppList;

    private int appDrawer_0__channelIcon_1;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;

    FragmentActivity listener;

    /**
     * Rows shown by the list, in display order. loadApps builds them on the worker thread, and the
     * adapter and click handler read them by position, so their order must match the ListView's.
     */
    private List<ArrayAdapter_text_icon_banner> actions;
    private PackageManager manager;
    /**
     * Labels stored in tbltile_item for an existing tile: the items already ticked, the bookmarks
     * and the assigned profiles. All three stay null when tileID is null.
     */
    private ArrayList actionsAlreadyAdded;
    private ArrayList bookmarksOnTile = null;
    private ArrayList profilesassignedtotile;


    private String ListName;
    /**
     * List mode from the listSavedProfiles argument: 0 shows the actions, and any other value
     * shows the saved profiles.
     */
    private int loadProfiles = 0;
    private View v;
    /**
     * Position that getView highlights, or -1 for none. mLastSelectedItem holds the position while
     * the list lacks focus, so the highlight returns when focus does.
     */
    private int mSelectedItem;
    private int mLastSelectedItem;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the arguments are missing, the outer catch logs and toasts the error, and no rows
            // are loaded.
            rowID = getArguments().getString("rowID");
            tileID = getArguments().getString("tileID");
            loadProfiles = getArguments().getInt("listSavedProfiles");

            try {// store and check user prefs
                this.prefs = new SharedPreference(getContext());
                // A database helper is built only when none exists yet, so one already on this
                // instance is reused.
                if (SQLDatabase_2 == null)
                    this.SQLDatabase_2 = new SQLDatabase(getContext());

                SideloadChannel3_Directory = HomeActivityHelper.getExternalSideloadChannelLauncherDirectory();
                SideloadChannel3_Directory_String = HomeActivityHelper.getExternalStoragePathString(SideloadChannel3_Directory);

            } catch (Exception ex) {
                Log.d("DXITag", "1: " + ex);
            }
            loadAppsInThread();
        } catch (Exception ex) {
            Log.d("DXITag", "2: " + ex);
            Toast.makeText(getContext(), "Error: " + ex, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the inflated root in v, where the worker's posted tasks look up the progress bar.
        v = inflater.inflate(R.layout.application_list, container, false);
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        installedAppList = (ListView) view.findViewById(R.id.items);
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


    public void loadAppsInThread() {
        // The Handler binds to the calling thread's looper. When the method is reached from
        // onCreate, that is the main thread, so mUpdateResults runs where views may be touched.
        final Handler mHandler = new Handler();

        Thread appLoader = new Thread(new Runnable() {
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                try {
                    // getActivity() returns null once the fragment is detached. This call then
                    // throws, and the catch only logs, so the progress bar is not shown.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            v.findViewById( R.id.progressBar1 ).setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception ex) {
                    Log.d("DXITag", "3: " + ex);
                }

                // Once the fragment has left its activity, loadApps throws; the list setup below
                // then leaves through its own catch.
                try {
                    loadApps();
                } catch (Exception ex) {
                    Log.d("DXITag", "3a: " + ex);
                }


                // Posted only after loadApps has returned, so the adapter is built from the
                // finished actions list.
                final Runnable mUpdateResults = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    v.findViewById( R.id.progressBar1 ).setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception ex) {
                            Log.d("DXITag", "4: " + ex);
                        }


                        // If building or attaching the adapter fails, the fragment is popped
                        // through HomeActivity.popBackStack. A failure there is ignored.
                        try {
                            loadListView();

                            setListAdapter();
                        } catch (Exception ex) {
                            try {
                                ((HomeActivity) getActivity()).popBackStack(0, 1, 0);
                            } catch (Exception ex2) {

                            }
                        }
                    }
                };
                mHandler.post(mUpdateResults);

            }

        });
        appLoader.start();
    }


    /**
     * Fills actions from fixed labels and database values. A row's checkbox is set to 1 when its
     * label is among the values already stored for the tile. Runs on the worker thread and reads
     * only resources and the database, never views.
     */
    public void loadApps() {
        if (tileID != null) {// edit existing tile has the tileID of the tile you are editing, new tile will have null tileID
            actionsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 2);// load all actions for this tile
            bookmarksOnTile = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 3);// load all bookmarks for this tile
            profilesassignedtotile = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase_2, 4);// load all profiles for this tile
        }

        actions = new ArrayList<ArrayAdapter_text_icon_banner>();

        // Action mode: the fixed actions come first and are sorted together. Then come the Load
        // Profile row with the tile's profiles, and the Add Website URL row with the tile's
        // bookmarks.
        if (loadProfiles == 0) {

            ArrayAdapter_text_icon_banner action1 = new ArrayAdapter_text_icon_banner();
            action1.label = "App Drawer";
            action1.name = "action";
            action1.icon = getContext().getResources().getDrawable(R.drawable.app_drawer_add_application);
            action1.iconResourceID = 0;
            actions.add(action1);

            if (actionsAlreadyAdded != null)
                if (actionsAlreadyAdded.contains(action1.label))
                    action1.checkbox =1;

            ArrayAdapter_text_icon_banner action1b = new ArrayAdapter_text_icon_banner();
            action1b.label = "File Manager";
            action1b.name = "action";
            action1b.icon = getContext().getResources().getDrawable(R.drawable.file_browser);
            action1b.iconResourceID = 0;
            actions.add(action1b);

            if (actionsAlreadyAdded != null)
                if (actionsAlreadyAdded.contains(action1b.label))
                    action1b.checkbox =1;

            // if its a tv, include these additional apps
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                // Google App Drawer and Notifications need both a leanback device and the helper's
                // Android TV channel check. The power menu below needs only leanback.
                if (HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels( getContext())) {
                    ArrayAdapter_text_icon_banner action2 = new ArrayAdapter_text_icon_banner();
                    action2.label = "Google App Drawer";
                    action2.name = "action";
                    action2.icon = getResources().getDrawable(R.drawable.google_app_drawer);
                    actions.add(action2);

                    if (actionsAlreadyAdded != null)
                        if (actionsAlreadyAdded.contains(action2.label))
                            action2.checkbox =1;

                    ArrayAdapter_text_icon_banner action3 = new ArrayAdapter_text_icon_banner();
                    action3.label = "Notifications";
                    action3.name = "action";
                    action3.icon = getResources().getDrawable(R.drawable.notifications);
                    actions.add(action3);

                    if (actionsAlreadyAdded != null)
                        if (actionsAlreadyAdded.contains(action3.label))
                            action3.checkbox = 1;
                }
            }

            // if its a tv, include these additional apps
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                ArrayAdapter_text_icon_banner action4 = new ArrayAdapter_text_icon_banner();
                action4.label = "Nvidia Power Menu";
                action4.name = "action";
                action4.icon = getResources().getDrawable(R.drawable.power);
                actions.add(action4);

                if (actionsAlreadyAdded != null)
                    if (actionsAlreadyAdded.contains(action4.label))
                        action4.checkbox =1;
            }

            ArrayAdapter_text_icon_banner action5 = new ArrayAdapter_text_icon_banner();
            action5.label = "SSSnake";
            action5.name = "action";
            action5.icon = getContext().getResources().getDrawable(R.drawable.snake);
            action5.iconResourceID = 0;
            actions.add(action5);

            if (actionsAlreadyAdded != null)
                if (actionsAlreadyAdded.contains(action5.label))
                    action5.checkbox =1;

            // Only the action rows added so far are sorted, by the row type's own ordering. The
            // profile and bookmark sections are appended afterwards, so they always follow the
            // actions in a fixed order.
            Collections.sort(actions);

            ArrayAdapter_text_icon_banner loadProfileRow = new ArrayAdapter_text_icon_banner();
            loadProfileRow.label = "Load Profile";
            loadProfileRow.name = "Load Profile";
            loadProfileRow.icon = getResources().getDrawable(R.drawable.profile);
            // Navigation rows start unticked; the click handler matches them by label and never
            // toggles them.
            loadProfileRow.checkbox =0;
            actions.add(loadProfileRow);

            // Reads the profiles loaded for the tile, which are set only when tileID is non-null.
            // Each profile row is ticked when its name is among the tile's stored items.
            if (profilesassignedtotile.size() > 0) {
                for (int i2 = 0; i2 < profilesassignedtotile.size(); i2++) {
                    ArrayAdapter_text_icon_banner profileRow = new ArrayAdapter_text_icon_banner();
                    profileRow.label = (profilesassignedtotile.get(i2).toString());
                    profileRow.name = "load profile";
                    actions.add(profileRow);

                    // check it has been added again this checkbox
                    if (actionsAlreadyAdded != null)
                        if (actionsAlreadyAdded.contains(profileRow.label.toString()))// if the profile is already assigned to this tile, tick this checkbox
                            profileRow.checkbox =1;
                }
            }

            // always include these actions
            ArrayAdapter_text_icon_banner addWebsiteUrlRow = new ArrayAdapter_text_icon_banner();
            addWebsiteUrlRow.label = "Add Website URL";
            addWebsiteUrlRow.name = "Add Website URL";
            addWebsiteUrlRow.icon = getResources().getDrawable(R.drawable.browser);
            addWebsiteUrlRow.checkbox =0;
            actions.add(addWebsiteUrlRow);

            // Bookmark rows sit under the Add Website URL row. Each is labelled with the stored
            // bookmark text and ticked when that text is among the tile's stored items.
            if (bookmarksOnTile.size() > 0) {
                for (int i = 0; i < bookmarksOnTile.size(); i++) {
                    ArrayAdapter_text_icon_banner bookmarkRow = new ArrayAdapter_text_icon_banner();
                    bookmarkRow.label = (bookmarksOnTile.get(i).toString());
                    bookmarkRow.name = "bookmark";
                    actions.add(bookmarkRow);

                    if (actionsAlreadyAdded != null)
                        if (actionsAlreadyAdded.contains(bookmarkRow.label))
                            bookmarkRow.checkbox =1;

                }
            }

        } else {

            // Profile mode: a Back to actions row, then one row per saved profile, or a single
            // placeholder row when none are saved.
            ArrayAdapter_text_icon_banner backToActionsRow = new ArrayAdapter_text_icon_banner();
            backToActionsRow.label = "Back to actions";
            backToActionsRow.name = "Back to actions";
            backToActionsRow.icon = getResources().getDrawable(R.drawable.back_arrow);
            backToActionsRow.checkbox =0;
            actions.add(backToActionsRow);

            //pop up the list of profiles saved for selection
            ArrayList<String> profiles = HomeActivityHelper.GetValues("profiles", 0, SQLDatabase_2, 0);// load all profiles
            // The placeholder keeps the list from being empty. Its label is matched in the click
            // handler, so tapping it does nothing.
            if (profiles.size() == 0) {
                ArrayAdapter_text_icon_banner noProfilesRow = new ArrayAdapter_text_icon_banner();
                noProfilesRow.label = "No profiles have been saved!";
                noProfilesRow.name = "load profile";
                noProfilesRow.checkbox =0;
                actions.add(noProfilesRow);
            }

            if (profiles.size() > 0) {
                for (int i = 0; i < profiles.size(); i++) {
                    ArrayAdapter_text_icon_banner profileRow = new ArrayAdapter_text_icon_banner();
                    profileRow.label = (profiles.get(i));
                    profileRow.name = "load profile";

                    // Ticks a saved profile when its name is among those already assigned to the
                    // tile, and explicitly unticks the rest.
                    if (profilesassignedtotile.contains(profileRow.label.toString()))
                        profileRow.checkbox =1;
                    else
                        profileRow.checkbox =0;

                    actions.add(profileRow);
                }
            }
        }


    }



    /**
     * Wraps actions in an ArrayAdapter whose getView draws the icon, label and tick of the row at
     * each position. Nothing is attached to the list until setListAdapter.
     */
    private void loadListView() {
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_checkbox_icon_text_list_item, actions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row is reused when the ListView offers one. Every visible field below
                // is therefore set on each call, or values from another row would show through.
                if (convertView == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    convertView = inflater.inflate(R.layout.application_checkbox_icon_text_list_item, null);
                }

                // set the icon of the app in the imageview
                ((ImageView) convertView.findViewById(R.id.item_icon))
                        .setImageDrawable(actions.get(position).icon);

                // set the label of the app in the textview
                final TextView label = (TextView) convertView.findViewById(R.id.item_label);
                label.setText(actions.get(position).label);

                //Changed colour of select item
                if (position == mSelectedItem && mSelectedItem == installedAppList.getSelectedItemPosition()) {

                    // A row is highlighted only when it is both the tracked selection and the
                    // ListView's selected position. Setting mSelectedItem to -1 on focus loss
                    // removes every highlight.
                    convertView.setBackground(getResources().getDrawable(R.drawable.rounded_corners_white));
                    label.setTextColor(getResources().getColor(R.color.DimGray2));
                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    label.setTextColor(getResources().getColor(R.color.placeholder_grey));
                    // Text size is the stored setting minus one sp, so a stored 16 draws at 15. It
                    // is set only in this unhighlighted branch.
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase_2) - 1);
                }

                ((CheckBox) convertView.findViewById(R.id.item_checkbox)).setChecked(actions.get(position).isSelected());

                return convertView;
            }
        };

    }


    /**
     * Must run after loadListView, because it attaches the adapter that method built. Focus is
     * requested last, so the focus listener, which calls notifyDataSetChanged, finds the adapter
     * already set.
     */
    public void setListAdapter() {
        installedAppList.setAdapter(adapter);

        addClickListener();

        addOnFocusChange(installedAppList);
        installedAppList.requestFocusFromTouch();
        installedAppList.requestFocus();

    }

    /**
     * Every listener here ends with notifyDataSetChanged, so getView redraws each visible row
     * against the new mSelectedItem.
     */
    private void addOnFocusChange(AdapterView listview) {
        listview.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        mSelectedItem = position;
                        adapter.notifyDataSetChanged();
                    }

                    // Called when the selection disappears.
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        mSelectedItem = -1;
                        adapter.notifyDataSetChanged();
                    }

                });
        listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Regaining focus restores the saved position. Losing focus saves it and sets -1,
                // so no row matches in getView.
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
        installedAppList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Rows are matched by label. The placeholder does nothing, and Add Website
                        // URL goes to HomeActivity.addBookMarkToTile. Load Profile and Back to
                        // actions call addActionsToTile with 1 from action mode and 0 from profile
                        // mode. Any other row toggles its tick, so a bookmark or profile whose
                        // text equals a fixed label takes that fixed branch instead.
                        String label = actions.get(position).label.toString();
                        String name = actions.get(position).name.toString();

                        if (label.equals("No profiles have been saved!")) {

                        }
                        else if (label.equals("Add Website URL")) {

                            ((HomeActivity) getActivity()).addBookMarkToTile(tileID, rowID, 1);

                        } else if ((label.equals("Load Profile")) ||
                                (label.equals("Back to actions"))) {

                            // use fragment create / edit tile to catch ticking of item or hide / rerun this method again to display the actions again
                            if (loadProfiles == 0) {
                                ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 1, 1);
                            } else {
                                ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 0, 1);

                            }
                        }
                        else {
                            // Flips the row's stored tick and sets the clicked view's checkbox
                            // directly instead of refreshing the adapter. The database then
                            // follows the new state: a tick adds a tile item with this row's name
                            // and label, and an untick removes it. Both calls need tileID to parse
                            // as an int. Afterwards the shared CreateEditTileFragment instance is
                            // told to refresh its actions list.
                            actions.get(position).changeTickedValue();
                            ((CheckBox) view.findViewById(R.id.item_checkbox)).setChecked(actions.get(position).isSelected());

                            // work out if tile ticked or or not - if it has been ticked, add to DB - if it has been disabled / unticked.. remove it from data base
                            if (actions.get(position).isSelected()){
                                    // add to db
                                    SQLDatabase.addAppActionToTile__OR__addParamToDB(Integer.parseInt(tileID), name, label, null);
                            }
                            else{
                                // Removal is keyed by tile, name and label together. Rows with the
                                // same label but different names, such as an action and a
                                // bookmark, stay distinct.
                                SQLDatabase_2.removeAppFromTile(Integer.parseInt(tileID), name ,label);
                            }
                            (CreateEditTileFragment.getInstance()).updateActionsList(1);
                        }
                    }
                });

    }
}
