/*
 * Shows the apps that have a launcher, TV launcher or home activity so the user can pick one to
 * build a tile from. onCreate reads the fragment arguments and starts loadAppsInThread, which
 * builds the list off the main thread with loadApps and then, back on the main thread, hides the
 * progress bar and runs loadListView before setListAdapter. The adapter highlights the row that
 * matches mSelectedItem, which the selection and focus listeners keep current. A click hands the
 * chosen app's package, label and its icon, banner and logo resource ids to HomeActivity, together
 * with values read from the arguments.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a static reference to the latest instance, set in onCreate, which getInstance returns.
 */
public class CreateTileFromApplicationFragment  extends Fragment {
    /**
     * Cleared in onDetach; nothing in this class assigns it otherwise.
     */
    FragmentActivity listener;
    private View v;
    private PackageManager manager;
    private String appPackageName1 = "";
    private String label1 = "";
    private List<ArrayAdapter_text_icon_banner> apps;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * Non-zero when the pick is for exporting an icon to an image; then rowID and
     * quickAddApplication are not read and the click passes createSpecificSizeTile on as 0.
     */
    private int exportingIconToImage;
    private int createSpecificSizeTile;
    private String rowID;
    private SharedPreference prefs;
    private SQLDatabase SQLDatabase;
    private ListView installedAppList;
    /**
     * mSelectedItem is the row drawn highlighted, or -1 for none; mLastSelectedItem holds it while
     * the list is out of focus so it can be restored.
     */
    private int mLastSelectedItem;
    private int mSelectedItem;
    private int quickAddApplication;
    private LinearLayout items_ll;
    private static CreateTileFromApplicationFragment instance;
    private String ListName;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            instance = this;

            prefs = new SharedPreference(getContext());
            // Opened only if still unset, so a second onCreate on the same object reuses the
            // existing database helper.
            if(SQLDatabase==null){SQLDatabase = new SQLDatabase(getContext());}

            // A missing argument bundle throws here; it is caught and logged, and since
            // loadAppsInThread sits in the same try, the list is then never loaded.
            exportingIconToImage = getArguments().getInt("exportingIconToImage");
            createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");

            if(exportingIconToImage == 0){
                rowID = getArguments().getString("rowID");
                // Arrives as a string and is parsed, so a non-numeric value throws
                // NumberFormatException and likewise stops the list from loading.
                quickAddApplication = Integer.parseInt(getArguments().getString("quickAddApplication"));
            }

            loadAppsInThread();
        }
        catch (Exception e)
        {
            Log.d("DXITag", "16: " + e);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Kept in a field so the worker thread can find the progress bar inside it.
        v = inflater.inflate(R.layout.application_list , container, false);

        return v;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Both views are used later by setListAdapter and requestFocus, so those calls need
        // onViewCreated to have run first.
        installedAppList = (ListView) rootView.findViewById(R.id.items);
        items_ll = (LinearLayout) rootView.findViewById(R.id.items_ll);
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


    public void  loadAppsInThread () {
        // Created on the calling thread, the main thread when called from onCreate, so runnables
        // posted to it run on the UI thread.
        final Handler mHandler = new Handler();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                //Display Progress Bar
                try {
                    // getActivity() is null once the fragment is detached; the resulting exception
                    // is caught and only logged, and loading continues.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code to run on UI thread here
                            View myView = v.findViewById(R.id.progressBar1);
                            myView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                catch (Exception e)
                {
                    Log.d("DXITag", "17: " + e);
                }
                // A fragment that has left its activity has no context, so loadApps throws. This
                // is logged, and the list setup below then leaves through its own catch.
                try {
                    loadApps();
                }
                catch (Exception e)
                {
                    Log.d("DXITag", "17a: " + e);
                }

                // Runs after loadApps has finished, so the UI work below sees the completed apps
                // list.
                mHandler.post(new Runnable() {

                    public void run() {

                        //The adapter is set in the UI thread
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Code to run on UI thread here
                                    View myView = v.findViewById(R.id.progressBar1);
                                    myView.setVisibility(View.GONE);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            Log.d("DXITag", "18: " + e);

                        }
                        try
                        {
                            // loadListView must come first because setListAdapter attaches the
                            // adapter it builds; if either fails, for example because loadApps
                            // threw and apps is null, the fragment leaves through popBackStack
                            // instead of showing a broken list.
                            loadListView();
                            setListAdapter();
                        }
                        catch (Exception e)
                        {
                            // A failure while leaving is swallowed, so the worker never throws out
                            // of this runnable.
                            try {
                                ((HomeActivity) getActivity()).popBackStack(0, 1, 0);
                            }
                            catch (Exception ee){ }
                        }
                    }

                });
            }
        });
        t.start();
    }

    public void loadApps() {
        // Values already used by existing tiles, used below to leave those apps out.
        ArrayList<String> apps_in_use = HomeActivityHelper.GetValues("tbltile_item", -2, SQLDatabase, 0);

        manager = getContext().getPackageManager();
        apps = new ArrayList<ArrayAdapter_text_icon_banner>();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Three queries, plain launcher, TV launcher and home, so apps that only declare one of
        // these categories still appear.
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(launcherIntent, 0);

        Intent leanbackIntent = new Intent(Intent.ACTION_MAIN, null);
        leanbackIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> availableActivitiesB = manager.queryIntentActivities(leanbackIntent, 0);

        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> availableActivitiesC = manager.queryIntentActivities(homeIntent, 0);


        // The results are merged into one set so a single loop builds the entries.
        Set<ResolveInfo> set = new HashSet<>();
        set.addAll(availableActivities);
        set.addAll(availableActivitiesB);
        set.addAll(availableActivitiesC);
        HashSet<String> seenPackageNames = new HashSet<>();

        // Build one entry per package from the combined activities
        for(ResolveInfo ri:set){
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            app.iconResourceID = ri.activityInfo.getIconResource();
            app.icon = ri.activityInfo.loadIcon(manager);
            app.bannerResourceID= ri.activityInfo.getBannerResource();
            // Banner and logo are loaded only when the activity declares a resource id, so other
            // entries keep null, which getView relies on to choose what to draw.
            if(app.bannerResourceID!=0) { app.banner = ri.activityInfo.loadBanner(manager); }
            app.logoResourceID = ri.activityInfo.getLogoResource();
            if(app.logoResourceID!=0){app.logo = ri.activityInfo.loadLogo(manager);}

            if (!Arrays.asList(apps_in_use).contains(app.name.toString())) {
                // An app can appear in more than one of the three queries, so seenPackageNames keeps
                // only the first activity seen per package. HashSet order is not fixed, so which
                // activity's label and icon win is not fixed either.
                if (!seenPackageNames.contains(ri.activityInfo.packageName)) {
                    // Activities with an empty label are skipped without marking their package, so
                    // another activity of the same package that has a label can still be added.
                    if(app.label.length()>0)
                    {
                        seenPackageNames.add(ri.activityInfo.packageName);
                        // this checks if the app is already added as a tile
                        if(apps_in_use != null && !apps_in_use.contains(ri.activityInfo.packageName)) {
                            apps.add(app);
                        }
                    }
                }
            }
        }


        // Ordered by the natural ordering of ArrayAdapter_text_icon_banner.
        Collections.sort(apps);

        // if this is empty add something
        if(apps.isEmpty()){
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = "Empty Tile";
            app.name = "Empty Tile";
            app.icon = getResources().getDrawable( R.drawable.app_icon);
            apps.add(app);
        }
    }

    public static Uri resourceToUri(Context context, int resID) {

        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resID) + '/' +
                context.getResources().getResourceTypeName(resID) + '/' +
                context.getResources().getResourceEntryName(resID));
    }

    private void loadListView() {
        // The adapter wraps the apps list itself, so getView and the click listener index the same
        // list by position.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(
                getContext(),
                R.layout.application_text_icon_banner_list_item,
                this.apps)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Reuses a recycled row when the list supplies one and inflates a new one only
                // otherwise.
                if (view == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    view = inflater.inflate(R.layout.application_text_icon_banner_list_item, null);
                }

                ImageView appIcon = (ImageView) view.findViewById(R.id.item_icon);
                appIcon.setImageDrawable(apps.get(position).icon);

                ImageView appBanner = (ImageView) view.findViewById(R.id.item_banner);
                // Banner wins over logo; with neither the image is cleared so a recycled row does
                // not keep the previous app's picture.
                if(apps.get(position).banner != null)
                    { appBanner.setImageDrawable(apps.get(position).banner); }
                else if(apps.get(position).logo != null)
                    {appBanner.setImageDrawable(apps.get(position).logo); }
                else
                    {appBanner.setImageDrawable(null); }

                TextView appName = (TextView) view.findViewById(R.id.item_label);
                appName.setText(apps.get(position).label);
                // A row is highlighted only when mSelectedItem matches both this position and the
                // ListView's own selection; after focus loss mSelectedItem is -1, so no row
                // matches.
                if (position == mSelectedItem && mSelectedItem==installedAppList.getSelectedItemPosition() ) {
                    view.setBackground(getResources().getDrawable(R.drawable.rounded_corners_white));
                    appName.setTextColor(getResources().getColor(R.color.DimGray2));
                    }
                else
                {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    appName.setTextColor(getResources().getColor(R.color.placeholder_grey));
                    appName.setTextSize(TypedValue.COMPLEX_UNIT_SP,HomeActivityHelper.getTextSize(SQLDatabase)-1);
                }
                return view;
            }
        };
    }

    /**
     * Needs installedAppList from onViewCreated and adapter from loadListView, and must run on the
     * UI thread.
     */
    public void setListAdapter(){
        // Set the adapter
        installedAppList.setAdapter(adapter);
        addClickListener();
        addOnFocusChange( installedAppList );
        // Requesting focus lets the selection listener fire so a row is highlighted without a
        // first key press.
        installedAppList.requestFocusFromTouch();
        installedAppList.requestFocus();
    }

    private void addOnFocusChange(AdapterView myList) {
        myList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                mSelectedItem = position;
                // Redraws the visible rows so the highlight moves to the new position.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();

            }
        });
        myList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSelectedItem = mLastSelectedItem; //When focus in remember what was the previous item
                } else {
                    mLastSelectedItem = mSelectedItem; //Remember the last item on focus lost
                    mSelectedItem = -1;
                }
                // Redraws so the highlight disappears on focus loss and comes back on focus gain.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Moves focus to the list's container rather than to the ListView itself.
     */
    public void requestFocus(){
        items_ll.requestFocus();
        items_ll.requestFocusFromTouch();
    }

    public static CreateTileFromApplicationFragment getInstance(){
        return instance;

    }

    private void addClickListener() {
        installedAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Position indexes apps directly, the same list the adapter shows, so the order
                // from sorting applies here too.
                String appPackageName = apps.get(position).name.toString();
                String appLabel = apps.get(position).label.toString();
                int iconRes = apps.get(position).iconResourceID;
                int bannerRes = apps.get(position).bannerResourceID;
                int logoRes = apps.get(position).logoResourceID;

                // Only when not exporting is createSpecificSizeTile passed on; otherwise 0 is sent
                // in its place, and the last argument is 0 in both calls.
                if(exportingIconToImage == 0) {
                    ((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2(rowID, appLabel, appPackageName, iconRes, bannerRes, logoRes, quickAddApplication, exportingIconToImage, createSpecificSizeTile,0);

                }
                else{
                    ((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2(rowID, appLabel, appPackageName, iconRes, bannerRes, logoRes, quickAddApplication, exportingIconToImage,  0,  0);
                }
            }
        });
    }
}
