/*
 * Lists installed apps with checkboxes so the user can add apps to, or remove them from, the tile
 * named by the string argument "tileID", saving each tick to SQLDatabase at once. onCreate reads
 * the arguments, opens preferences and the database, and starts loadAppsInThread. That method
 * builds the shared apps list on a worker thread, then through a Handler builds the adapter and
 * attaches it to the ListView found in onViewCreated. The adapter reads the same objects the click
 * handler toggles, and mSelectedItem with mLastSelectedItem carries the highlight across selection
 * and focus changes.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsListWithCheckBoxFragment extends Fragment {

    private ListView installedAppList;

    private String rowID;
    /**
     * Kept as text and parsed with Integer.parseInt where a number is needed; the value "-2"
     * changes which apps are listed and whether CreateEditTileFragment is refreshed after a click.
     */
    private String tileID;

    private PackageManager manager;
    /**
     * Filled by loadApps on the worker thread and read by the UI only after the Handler post runs;
     * the adapter wraps this same list, so ticks toggled on click show on redraw.
     */
    private List<ArrayAdapter_text_icon_banner> apps;

    private SQLDatabase SQLDatabase_2;

    private String appPackageName1 = "", label1 = "";
    private String ListName;

    FragmentActivity listener;
    private View v;
    /**
     * Position drawn highlighted, or -1 while nothing is selected or the list lacks focus;
     * mLastSelectedItem keeps the value across a focus loss.
     */
    private int mSelectedItem;
    private int mLastSelectedItem;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private int appDrawer_0__channelIcon_1;
    private SharedPreference prefs;

    public AppsListWithCheckBoxFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            rowID = getArguments().getString("rowID");
            tileID = getArguments().getString("tileID");

            try {
                prefs = new SharedPreference(getContext());

                if (SQLDatabase_2 == null) {
                    SQLDatabase_2 = new SQLDatabase(getContext());
                }
            } catch (Exception e) {
                Log.d("DXITag", "7: " + e);
            }

            loadAppsInThread();
        } catch (Exception e) {
            Log.d("DXITag", "8: " + e);
            Toast.makeText(getContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return v = inflater.inflate(R.layout.application_list, container, false);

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
        // Made on the thread running onCreate, the main thread, so the runnable posted to it after
        // loading runs there and may touch views.
        final Handler mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            v.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    Log.d("DXITag", "9: " + e);
                }

                // Once the fragment has left its activity, loadApps throws; the list setup below
                // then leaves through its own catch.
                try {
                    loadApps();
                } catch (Exception e) {
                    Log.d("DXITag", "9a: " + e);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    v.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                }
                            });

                        } catch (Exception e) {

                        }

                        // If building or attaching the list throws, the fragment asks HomeActivity
                        // to pop the back stack with 0, 1, 0 to leave this screen; if that also
                        // fails, for example when the host is not a HomeActivity, the error is
                        // dropped.
                        try {
                            loadListView();
                            setListAdapter();
                        } catch (Exception e) {
                            Log.d("DXITag", "ERROR " + e);
                            try {
                                ((HomeActivity) getActivity()).popBackStack(0, 1, 0);
                            } catch (Exception e2) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void loadApps() {
        // Packages stored under tile -2 are read first: for any other tile an app is listed only
        // when this lookup returned a list that lacks its package, while tile -2 itself lists
        // every app.
        ArrayList<String> tbltileitem_appsActionsParams = HomeActivityHelper.GetValues("tbltile_item"
                , -2, SQLDatabase_2, 0);
        ArrayList<String> tbltileitemSelected1 = null;
        // Only for a given tile do its current entries decide which rows start ticked.
        if (tileID != null) {
            tbltileitemSelected1 = HomeActivityHelper.GetValues("tbltile_item"
                    , Integer.parseInt(tileID), SQLDatabase_2, 1);
        }

        manager = getContext().getPackageManager();
        apps = new ArrayList<ArrayAdapter_text_icon_banner>();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableApps = manager.queryIntentActivities(mainIntent, 0);

        final Intent LeanbackIntent = new Intent(Intent.ACTION_MAIN, null);
        LeanbackIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> LeanbackList = manager.queryIntentActivities(LeanbackIntent, 0);

        final Intent LauncherIntent = new Intent(Intent.ACTION_MAIN, null);
        LauncherIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> LauncherList = manager.queryIntentActivities(LauncherIntent, 0);

        // Results of the three queries are pooled here; repeats of a package are dropped in the
        // loop via alreadyAddedItems.
        Set<ResolveInfo> AllResolveInfo = new HashSet<>();
        AllResolveInfo.addAll(availableApps);
        AllResolveInfo.addAll(LeanbackList);
        AllResolveInfo.addAll(LauncherList);

        Set<String> alreadyAddedItems = new HashSet<String>();

        // The first activity met for a package supplies its label and icon; HashSet order is not
        // defined, so which activity wins can vary when a package has several.
        for (ResolveInfo ri : AllResolveInfo) {
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            app.iconResourceID = ri.activityInfo.getIconResource();
            if (tbltileitemSelected1 != null
                    && tbltileitemSelected1.contains(app.name)) {
                app.checkbox = 1;
            }
            // Rows with an empty label are skipped and each package appears once, e.g. an app with
            // both a launcher and a leanback activity gives one row.
            if (!alreadyAddedItems.contains(ri.activityInfo.packageName) && app.label.length() > 0) {
                alreadyAddedItems.add(ri.activityInfo.packageName);
                if (tileID.equals("-2")) {
                    apps.add(app);
                    continue;
                }
                if (tbltileitem_appsActionsParams != null && !tbltileitem_appsActionsParams.contains(ri.activityInfo.packageName)) {
                    apps.add(app);
                }
            }
        }

        Collections.sort(apps);

        // With nothing to list, one "Empty Tile" row with the app icon is shown instead of a blank
        // list.
        if (apps.isEmpty()) {
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = "Empty Tile";
            app.name = "Empty Tile";
            app.icon = getResources().getDrawable(R.drawable.app_icon);
            apps.add(app);
        }
    }

    private void loadListView() {
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(),
                R.layout.application_checkbox_icon_text_list_item,
                apps) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused; icon, label, colours and tick are rewritten below so a recycled
                // row does not keep another app's values.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_checkbox_icon_text_list_item, null);
                }

                ImageView appIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                appIcon.setImageDrawable(apps.get(position).icon);

                TextView appLabel = (TextView) convertView.findViewById(R.id.item_label);
                appLabel.setText(apps.get(position).label);

                // Both the tracked position and the ListView's own selection must match this row,
                // so with mSelectedItem at -1 after a focus loss no row is highlighted.
                if (position == mSelectedItem && mSelectedItem == installedAppList.getSelectedItemPosition()) {
                    // highlight the selected item
                    convertView.setBackground(getResources().getDrawable(R.drawable.rounded_corners_white));

                    appLabel.setTextColor(getResources().getColor(R.color.DimGray2));
                } else {
                    // reset colors of unselected items
                    convertView.setBackgroundColor(Color.TRANSPARENT);

                    appLabel.setTextColor(getResources().getColor(R.color.placeholder_grey));

                    // font size of list view
                    float sp = HomeActivityHelper.getTextSize(SQLDatabase_2);
                    appLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp - 1);
                }

                CheckBox appCheckBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
                appCheckBox.setChecked(apps.get(position).isSelected());

                return convertView;
            }
        };
    }

    public void setListAdapter() {
        // Listeners are added after the adapter is set, and requestFocusFromTouch lets the list
        // take focus even in touch mode, so D-pad selection starts in the list.
        installedAppList.setAdapter(adapter);
        addClickListener();
        addOnFocusChange(installedAppList);
        installedAppList.requestFocusFromTouch();
        installedAppList.requestFocus();
    }

    private void addOnFocusChange(AdapterView installedAppList) {
        installedAppList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedItem = -1;

                adapter.notifyDataSetChanged();
            }
        });
        installedAppList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gainFocus) {
                if (gainFocus) {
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

        installedAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = apps.get(position).name.toString();
                String appLabel = apps.get(position).label.toString();
                // The model is toggled first and the clicked row's checkbox is set from it, so
                // view and list agree without waiting for a redraw.
                apps.get(position).changeTickedValue();

                CheckBox appCheckBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                appCheckBox.setChecked(apps.get(position).isSelected());

                // A tick adds an "app" entry for the package to the tile and an untick removes it;
                // there is no separate save step.
                if (apps.get(position).isSelected()) {
                    SQLDatabase_2.addAppActionToTile__OR__addParamToDB(
                            Integer.parseInt(tileID)
                            , "app", packageName, null);
                } else {
                    SQLDatabase_2.removeAppFromTile(
                            Integer.parseInt(tileID)
                            , "app", packageName);
                }
                // For every tile except -2, the CreateEditTileFragment instance is told to reload
                // its app list after the change.
                if (!tileID.equals("-2")) {
                    CreateEditTileFragment.getInstance().updateAppList(1);
                }
            }
        });
    }
}
