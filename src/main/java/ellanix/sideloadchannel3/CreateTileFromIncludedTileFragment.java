/*
 * Shows a two-column grid of built-in drawables for the user to pick, then passes the chosen
 * resource id to an editing screen and pops the back stack. onCreate reads the argument Bundle and
 * starts a worker thread. The worker fills apps through loadApps, then a Handler bound to the main
 * thread runs loadListView and setListAdapter to bind that list to the grid inflated in
 * onCreateView. tileDimension picks one of two fixed catalogues, and the integer mode field places
 * extra entry groups and chooses the editor a click goes to. mSelectedItem and mLastSelectedItem
 * carry highlight state between the listeners and getView.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inputs are read from the argument Bundle, because the framework re-creates fragments through the
 * public no-argument constructor and would lose anything passed another way. State is split across
 * two threads: the worker writes apps, and the main thread reads apps together with v and
 * gridViewList. So onCreate, onCreateView and onViewCreated must all have run before the
 * main-thread half of loadAppsInThread can bind the grid; if they have not, that half ends in its
 * catch blocks.
 */
public class CreateTileFromIncludedTileFragment extends Fragment {

    /**
     * Package-visible, so code elsewhere in the package can set it. onDetach sets it back to null
     * so the fragment keeps no activity reference after it leaves the activity.
     */
    FragmentActivity listener;
    /**
     * The field has the same name as its class. In an expression such as the null check in
     * onCreate or the getTextSize call in getView, the simple name means this field, while after
     * new it names the type. Renaming either one needs care for that reason.
     */
    private SQLDatabase SQLDatabase;
    /**
     * Root view returned by onCreateView. The worker thread's show and hide runnables find the
     * progress bar through it, so it has to be inflated before those runnables execute on the main
     * thread.
     */
    private View v;
    /**
     * Grid found in onViewCreated. setListAdapter attaches the adapter to it, and getView compares
     * against its selected position. If it is still null when the main-thread step runs,
     * setListAdapter throws and the catch in loadAppsInThread pops the back stack instead of
     * showing the list.
     */
    private GridView gridViewList;
    /**
     * Position to draw as highlighted, or -1 for none. The selection listener writes it, the focus
     * listener clears and restores it, and getView compares it with the grid's own selected
     * position. As an int field it starts at 0.
     */
    private int mSelectedItem;
    /**
     * Position saved when the grid loses focus, so the highlight can come back when focus returns.
     * It starts at 0, so a focus gain before any selection event makes position 0 the highlight
     * candidate.
     */
    private int mLastSelectedItem;
    private String rowID;
    private String tileID;

    private String appPackageName1 = "";
    private String label1 = "";
    private SharedPreference prefs;
    /**
     * Chooses the catalogue in loadApps. The exact, case-sensitive text "rectangle" selects the
     * first list, and any other non-null value selects the second. In mode 1 it is also handed to
     * the row editor together with the clicked resource id.
     */
    private String tileDimension;
    /**
     * Built on the main thread by loadListView over the same list object that apps refers to at
     * that moment. The selection and focus listeners call notifyDataSetChanged on it, so it must
     * exist before setListAdapter installs those listeners.
     */
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * Catalogue behind the grid. loadApps replaces it with a new list and fills it on the worker
     * thread; the adapter and the click listener then read it on the main thread. Grid positions
     * index straight into it, so its order is the on-screen order.
     */
    private List<ArrayAdapter_text_icon_banner> apps;
    private String ListName;
    private PackageManager manager;
    private int quickAddApplication;
    /**
     * Parsed from the "IsChannelIcon" argument. The value 1 puts the coloured group first and
     * sends a click to CreateEditRowFragment. The value 2 puts the avatar group first and sends a
     * click to CreateEditProfileFragment. Any other value, 0 or 3 for example, keeps the sorted
     * catalogue first and sends the click to CreateEditTileFragment.
     */
    private int IsTile_0__IsChannelIcon_1__IsProfileIcon_2;

    /**
     * Mandatory Constructor
     */
    public CreateTileFromIncludedTileFragment() {
    }

    /**
     * Uses the Context overload, which the framework calls when the fragment is attached. It does
     * nothing beyond the superclass call, but getContext() and getActivity() return the host from
     * this point until onDetach.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Reads the arguments and then starts the background load. The order matters: the mode field
     * and tileDimension are read by loadApps on the worker thread, so they have to be assigned
     * before loadAppsInThread starts that thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getArguments() returns null when no Bundle was set. The resulting
            // NullPointerException jumps to the catch below before any loading starts, so the grid
            // is never filled and the user sees only the toast.
            tileID = getArguments().getString("tileID");
            rowID = getArguments().getString("rowID");
            tileDimension = getArguments().getString("tileDimension");
            // Integer.parseInt turns the text "2" into 2. If the key is absent the string is null,
            // and text such as "abc" is not a number; both throw NumberFormatException, which
            // skips loadAppsInThread and shows the toast with the exception text.
            IsTile_0__IsChannelIcon_1__IsProfileIcon_2 = Integer.parseInt(getArguments().getString("IsChannelIcon"));

            // Both helpers are built from getContext(), which is the host activity here because
            // onCreate runs after onAttach.
            prefs = new SharedPreference(getContext());

            // Keeps an existing helper if onCreate runs again on the same instance, so a second
            // database object is not created for it. getView later passes this field to
            // HomeActivityHelper.getTextSize.
            if (SQLDatabase == null) SQLDatabase = new SQLDatabase(getContext());

            // Called before onCreateView has run, so v is still null at this point. The worker
            // touches v only through runnables queued to the main thread, and those cannot start
            // until the main thread returns from this lifecycle call.
            loadAppsInThread();

        } catch (Exception e) {
            // The tag "DXITag" with a numbered prefix ("40" here) marks which catch produced the
            // log line. The same exception text is shown to the user as a short toast, which needs
            // getContext() to be non-null.
            Log.d("DXITag", "40: " + e);
            Toast.makeText(getContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the grid layout and keeps the root in v for the worker thread's progress-bar
     * updates. Nothing is bound here; the adapter is attached later, when the background load
     * finishes.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself; parent
        // only supplies layout parameters for the root. Passing true would attach the view twice.
        v = inflater.inflate(R.layout.gridview2columns, parent, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks the grid up in the view the framework passes in, which is the v returned by
        // onCreateView. setListAdapter runs later on the main thread and depends on this field
        // being set by then.
        gridViewList = view.findViewById(R.id.items);

    }

    /**
     * Drops the listener reference when the fragment leaves its activity. After this getActivity()
     * and getContext() return null, so the try blocks in loadAppsInThread and its posted runnables
     * can end up in their catch branches if the load is still running.
     */
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Only forwards to the superclass; none of the setup in this class depends on it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs loadApps off the main thread, then builds and attaches the adapter on the main thread.
     * The steps are: queue the progress bar to show, build the catalogue, post back to the main
     * thread, hide the progress bar, create the adapter, attach it. Calling this again starts a
     * second worker, which replaces apps with a new list.
     */
    public void loadAppsInThread() {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one; from onCreate that is the main thread, and mHandler.post below
        // delivers its runnable there. A thread without a Looper makes this constructor throw.
        final Handler mHandler = new Handler();

        // Do work in background
        Thread t = new Thread(new Runnable() {
            // Runs on the new thread at Thread.MAX_PRIORITY, so while it loads the drawables it
            // competes with the main thread for CPU time.
            public void run() {

                //Set current thread priority to highest priority
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                try {
                    // The progress bar may only be changed on the main thread, and this code is on
                    // the worker, so runOnUiThread queues the change. The try covers the queueing
                    // step, for example getActivity() returning null after detach; the show
                    // runnable itself runs later on the main thread, outside this try.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            //show progressbar
                            v.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // Tag "41" marks a failure to queue the show step. Loading continues
                    // regardless, so the list can still appear without a progress bar being shown.
                    Log.d("DXITag", "41: " + e);
                }

                // This runs on the worker thread. It calls getResources() over two hundred times,
                // and that call throws once the fragment is no longer attached. That is logged,
                // and the list setup below then leaves through its own catch.
                try {
                    loadApps();
                } catch (Exception e) {
                    // If loadApps stops part-way, apps keeps whatever entries were added before
                    // the failure. A null tileDimension, for example, fails at the first
                    // comparison and leaves apps as an empty list, and that list is what the grid
                    // is later bound to.
                    Log.d("DXITag", "41a: " + e);
                }

                // After execution, update the UI from main thread
                mHandler.post(new Runnable() {
                    // Runs on the main thread because mHandler was created there. It starts only
                    // after loadApps has returned or thrown, so the worker has finished writing
                    // apps before the adapter reads it; moving the adapter work earlier would let
                    // the grid read a half-built list.
                    public void run() {
                        try {
                            // This code is already on the main thread, so runOnUiThread runs the
                            // hide step at once instead of queueing it. The progress bar is
                            // therefore gone before the adapter is built below.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    //hide progressbar
                                    v.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception e) {
                            // Tag "42" marks a failure while hiding the progress bar, such as a
                            // detached fragment. The binding step below is still attempted.
                            Log.d("DXITag", "42: " + e);
                        }

                        // loadListView must come first. setListAdapter attaches the adapter field,
                        // and the listeners it installs call notifyDataSetChanged on that same
                        // field.
                        try {
                            loadListView();
                            setListAdapter();
                        } catch (Exception e) {
                            // If the adapter cannot be built or attached, for example because the
                            // grid or the activity is missing, this screen is abandoned by popping
                            // the back stack and closing the first fragment. Any failure here,
                            // including the cast, is only logged.
                            try {
                                HomeActivity activity = (HomeActivity) getActivity();
                                // Takes the host as HomeActivity and asks it to pop the back stack
                                // with the arguments 0, 1, 0; the click handlers further down pass
                                // 1, 1, 0 to the same method.
                                activity.popBackStack(0, 1, 0);
                            } catch (Exception g) {
                                Log.d("DXITag", "43: " + g);
                            }
                        }

                    }
                });
            }
        });

        // start() returns immediately, so onCreate finishes while the worker is still loading the
        // catalogue.
        t.start();
    }

    /**
     * Builds the catalogue in three stages: one of two fixed lists chosen by tileDimension, a sort
     * of that list, and then the insertion of 18 avatar entries and 72 coloured entries at
     * positions set by the mode field. The inserted groups are not sorted. Every entry gets a
     * label for display and sorting, a resourceID that is returned on click, and an icon that the
     * grid displays.
     */
    public void loadApps() {
        // A new list on every call, so a repeated load does not append to an earlier catalogue. An
        // adapter built by an earlier load keeps pointing at the older list object.
        apps = new ArrayList<ArrayAdapter_text_icon_banner>();

        // This first object is replaced by the first assignment in either branch. From here on the
        // variable is reused for every entry being filled before it is added.
        ArrayAdapter_text_icon_banner applicationDetail = new ArrayAdapter_text_icon_banner();

        // equals is case-sensitive and is called on tileDimension, so "Rectangle" takes the else
        // branch and a null value throws here, before anything is added to apps.
        if (tileDimension.equals("rectangle")) {
            // Rectangle catalogue. resourceID names the large drawable that is handed back on
            // click, while icon loads a separate small drawable, so the grid cells show the
            // smaller image.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Reddit";
            applicationDetail.resourceID = R.drawable.reddit_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.reddit_largebuttonstate_small);
            apps.add(applicationDetail);

            // The order written here does not reach the screen. Collections.sort reorders the
            // whole branch before the extra groups are added, so a new entry can be placed
            // anywhere inside the branch.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Cinema";
            applicationDetail.resourceID = R.drawable.cinemabuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._cinema_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Amazon Instant Video";
            applicationDetail.resourceID = R.drawable.amazon_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._amazonl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Hulu";
            applicationDetail.resourceID = R.drawable.hulu_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hulul_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Kodi";
            applicationDetail.resourceID = R.drawable.kodi_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._kodil_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Netlix";
            applicationDetail.resourceID = R.drawable.netlfix_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._netflixl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Netlix 2";
            applicationDetail.resourceID = R.drawable.netlfix2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._netflix2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Plex";
            applicationDetail.resourceID = R.drawable.plex_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._plexl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TV Catchup";
            applicationDetail.resourceID = R.drawable.catchup_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._catchupl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sky";
            applicationDetail.resourceID = R.drawable.sky_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._skyl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "HBO";
            applicationDetail.resourceID = R.drawable.hbo_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hbol_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "HD Cinema";
            applicationDetail.resourceID = R.drawable.hdcinema_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hdcinemal_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "XBMC";
            applicationDetail.resourceID = R.drawable.xbmc_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._xbmcl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "YouTube";
            applicationDetail.resourceID = R.drawable.youtube_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._youtubel_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Film";
            applicationDetail.resourceID = R.drawable.film_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._filml_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sky 2";
            applicationDetail.resourceID = R.drawable.sky2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sky2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Now TV";
            applicationDetail.resourceID = R.drawable.nowtv_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._nowtvl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sky Go";
            applicationDetail.resourceID = R.drawable.skygo_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._skygol_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "YouTube 2";
            applicationDetail.resourceID = R.drawable.youtube2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._youtube2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Slingbox";
            applicationDetail.resourceID = R.drawable.slingbox_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._slingboxl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "SPMC";
            applicationDetail.resourceID = R.drawable.spmc_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._spmcl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sling Television";
            applicationDetail.resourceID = R.drawable.sling_television_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sling_televisionl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Crackle";
            applicationDetail.resourceID = R.drawable.crackle_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._cracklel_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Crackle 2";
            applicationDetail.resourceID = R.drawable.crackle2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._crackle2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Hulu 2";
            applicationDetail.resourceID = R.drawable.hulu2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hulu2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Flatscreen TV";
            applicationDetail.resourceID = R.drawable.flatscreen_tv_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._flatscreentvl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Browser";
            applicationDetail.resourceID = R.drawable.browser_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._browserl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Browser 2";
            applicationDetail.resourceID = R.drawable.browser2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._browser2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Document";
            applicationDetail.resourceID = R.drawable.document_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._documentl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Emulator";
            applicationDetail.resourceID = R.drawable.emulator_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._emulatorl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Game";
            applicationDetail.resourceID = R.drawable.game_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._gamel_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Media";
            applicationDetail.resourceID = R.drawable.media_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._medial_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Media 2";
            applicationDetail.resourceID = R.drawable.media2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._media2l_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Movies";
            applicationDetail.resourceID = R.drawable.movies_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._moviesl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Music";
            applicationDetail.resourceID = R.drawable.music_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._musicl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "People";
            applicationDetail.resourceID = R.drawable.people_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._peoplel_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Popcorn";
            applicationDetail.resourceID = R.drawable.popcorn_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._popcornl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Radio";
            applicationDetail.resourceID = R.drawable.radio_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._radiol_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Screencast";
            applicationDetail.resourceID = R.drawable.screencast_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._screencastl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Social";
            applicationDetail.resourceID = R.drawable.social_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sociall_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Store";
            applicationDetail.resourceID = R.drawable.store_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._storel_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TV";
            applicationDetail.resourceID = R.drawable.tv_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._tvl_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Weather";
            applicationDetail.resourceID = R.drawable.weather_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._weatherl_small);
            apps.add(applicationDetail);

            // The transparent entry pairs a large transparent drawable for the returned resource
            // with the plain transparent drawable as its grid icon.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Transparent";
            applicationDetail.resourceID = R.drawable._transparentlarge;
            applicationDetail.icon = getResources().getDrawable(R.drawable._transparent);
            apps.add(applicationDetail);

            // From here on the small icons are named after the large drawable with a _small suffix
            // rather than with a leading underscore. Either naming works as long as the R.drawable
            // name exists.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Chrome";
            applicationDetail.resourceID = R.drawable.chrome_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.chrome_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Cinema 2";
            applicationDetail.resourceID = R.drawable.cinema2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.cinema2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Film 2";
            applicationDetail.resourceID = R.drawable.film2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.film2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Film 3";
            applicationDetail.resourceID = R.drawable.film3_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.film3_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Firefox";
            applicationDetail.resourceID = R.drawable.firefox_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.firefox_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Gallery";
            applicationDetail.resourceID = R.drawable.gallery_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.gallery_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Gallery 2";
            applicationDetail.resourceID = R.drawable.gallery2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.gallery2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "IMDB";
            applicationDetail.resourceID = R.drawable.imdb_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.imdb_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Movie";
            applicationDetail.resourceID = R.drawable.movie_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.movie_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Ted";
            applicationDetail.resourceID = R.drawable.ted_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.ted_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Television";
            applicationDetail.resourceID = R.drawable.television_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.television_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Iflix";
            applicationDetail.resourceID = R.drawable.iflix_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.iflix_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Spotify";
            applicationDetail.resourceID = R.drawable.spotify_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.spotify_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Spotify 2";
            applicationDetail.resourceID = R.drawable.spotify2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.spotify2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Spotify 3";
            applicationDetail.resourceID = R.drawable.spotify3_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.spotify3_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Cassette";
            applicationDetail.resourceID = R.drawable.cassette_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.cassette_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Contacts";
            applicationDetail.resourceID = R.drawable.contacts_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.contacts_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Country Road";
            applicationDetail.resourceID = R.drawable.country_road_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.country_road_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Equalizer";
            applicationDetail.resourceID = R.drawable.equalizer_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.equalizer_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Equalizer 2";
            applicationDetail.resourceID = R.drawable.equalizer2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.equalizer2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Message";
            applicationDetail.resourceID = R.drawable.message_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.message_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Microphone";
            applicationDetail.resourceID = R.drawable.microphone_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.microphone_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Music 2";
            applicationDetail.resourceID = R.drawable.music2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.music2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Phone";
            applicationDetail.resourceID = R.drawable.phone_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.phone_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Podcast";
            applicationDetail.resourceID = R.drawable.podcast_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.podcast_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Radio 2";
            applicationDetail.resourceID = R.drawable.radio2_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.radio2_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TV 2";
            applicationDetail.resourceID = R.drawable.tv_curved_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.tv_curved_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Simple Radio";
            applicationDetail.resourceID = R.drawable.simple_radio_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.simple_radio_largebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Play Store";
            applicationDetail.resourceID = R.drawable.play_store_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.play_store_largebuttonstate_small);
            apps.add(applicationDetail);

            // Last rectangle entry; with the 73 before it the branch holds 74 entries when sorting
            // starts.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "HD";
            applicationDetail.resourceID = R.drawable.movies_hd_largebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._movies_hdl_small);
            apps.add(applicationDetail);

        } else {

            // Other catalogue. Most resourceID values are drawables with a buttonstate suffix,
            // each with its own small icon; the first three entries use plain drawables for the
            // returned resource instead.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Reddit";
            applicationDetail.resourceID = R.drawable.reddit;
            applicationDetail.icon = getResources().getDrawable(R.drawable._reddit_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Reddit - white";
            applicationDetail.resourceID = R.drawable.reddit_square_white;
            applicationDetail.icon = getResources().getDrawable(R.drawable._reddit_square_white_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Reddit (square)";
            applicationDetail.resourceID = R.drawable.reddit_square;
            applicationDetail.icon = getResources().getDrawable(R.drawable._reddit_square_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Browser";
            applicationDetail.resourceID = R.drawable.browserbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._browser_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Game";
            applicationDetail.resourceID = R.drawable.gamebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._game_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Mail";
            applicationDetail.resourceID = R.drawable.mailbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._mail_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Media";
            applicationDetail.resourceID = R.drawable.mediabuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._media_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Music";
            applicationDetail.resourceID = R.drawable.musicbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._music_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Screencast";
            applicationDetail.resourceID = R.drawable.screencastbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._screencast_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Social";
            applicationDetail.resourceID = R.drawable.socialbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._social_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Store";
            applicationDetail.resourceID = R.drawable.storebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._store_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Amazon";
            applicationDetail.resourceID = R.drawable.amazonbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._amazon_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Headphones";
            applicationDetail.resourceID = R.drawable.headphonesbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._headphones_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Hulu";
            applicationDetail.resourceID = R.drawable.hulubuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hulu_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Kodi";
            applicationDetail.resourceID = R.drawable.kodibuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._kodi_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Netflix";
            applicationDetail.resourceID = R.drawable.netflixbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._netflix_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Netflix 2";
            applicationDetail.resourceID = R.drawable.netflix2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._netflix2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "People";
            applicationDetail.resourceID = R.drawable.peoplebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._people_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Plex";
            applicationDetail.resourceID = R.drawable.plexbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._plex_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TV";
            applicationDetail.resourceID = R.drawable.tvbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._tv_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Document";
            applicationDetail.resourceID = R.drawable.documentbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._document_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Radio";
            applicationDetail.resourceID = R.drawable.radiobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._radio_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Weather";
            applicationDetail.resourceID = R.drawable.weatherbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._weather_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Skype";
            applicationDetail.resourceID = R.drawable.skypebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._skype_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Gallery";
            applicationDetail.resourceID = R.drawable.gallerybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._gallery_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TV Catchup";
            applicationDetail.resourceID = R.drawable.catchupbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._catchup_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sky";
            applicationDetail.resourceID = R.drawable.skybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sky_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "HBO";
            applicationDetail.resourceID = R.drawable.hbobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hbo_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Crackle";
            applicationDetail.resourceID = R.drawable.cracklebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._crackle_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "CraveTV";
            applicationDetail.resourceID = R.drawable.cravetvbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._cravetv_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "BBC";
            applicationDetail.resourceID = R.drawable.bbcbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._bbc_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "ITV Player";
            applicationDetail.resourceID = R.drawable.itvplayerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._itvplayer_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Spotify";
            applicationDetail.resourceID = R.drawable.spotifybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._spotify_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Spotify 2";
            applicationDetail.resourceID = R.drawable.spotify2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.spotify2buttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "YouTube";
            applicationDetail.resourceID = R.drawable.youtubebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._youtube_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Chrome";
            applicationDetail.resourceID = R.drawable.chromebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._chrome_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Movies";
            applicationDetail.resourceID = R.drawable.moviesbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._movies_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "HD Cinema";
            applicationDetail.resourceID = R.drawable.hdcinemabuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hdcinema_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Vudu";
            applicationDetail.resourceID = R.drawable.vudubuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._vudu_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "IMDB";
            applicationDetail.resourceID = R.drawable.imdbbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._imdb_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "News";
            applicationDetail.resourceID = R.drawable.newsbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._news_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "XBMC";
            applicationDetail.resourceID = R.drawable.xbmcbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._xbmc_small);
            apps.add(applicationDetail);

            // The blank line inside this block has no effect; the entry is built like the others.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Firefox";
            applicationDetail.resourceID = R.drawable.firefoxbuttonstate;

            applicationDetail.icon = getResources().getDrawable(R.drawable._firefox_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "App Killer";
            applicationDetail.resourceID = R.drawable.appkillerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._appkiller_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Security";
            applicationDetail.resourceID = R.drawable.securitybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._security_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Utility";
            applicationDetail.resourceID = R.drawable.utilitybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._utility_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TuneIn";
            applicationDetail.resourceID = R.drawable.tuneinbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._tunein_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Twitch";
            applicationDetail.resourceID = R.drawable.twitchbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._twitch_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Songza";
            applicationDetail.resourceID = R.drawable.songzabuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._songza_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "PlutoTV";
            applicationDetail.resourceID = R.drawable.plutotvbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._plutotv_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Vevo";
            applicationDetail.resourceID = R.drawable.vevobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._vevo_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Play Store";
            applicationDetail.resourceID = R.drawable.play_storebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._play_store_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Play Store 2";
            applicationDetail.resourceID = R.drawable.play_store2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._play_store2buttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Red Bull TV";
            applicationDetail.resourceID = R.drawable.red_bull_tvbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._red_bull_tv_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "VLC";
            applicationDetail.resourceID = R.drawable.vlcbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._vlc_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TED";
            applicationDetail.resourceID = R.drawable.tedbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._ted_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Arcade";
            applicationDetail.resourceID = R.drawable.arcadebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._arcade_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Crown";
            applicationDetail.resourceID = R.drawable.crownbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._crown_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Dice";
            applicationDetail.resourceID = R.drawable.dicebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._dice_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Dropbox";
            applicationDetail.resourceID = R.drawable.dropboxbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._dropbox_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Emulator";
            applicationDetail.resourceID = R.drawable.emulatorbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._emulator_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Fighting";
            applicationDetail.resourceID = R.drawable.fightingbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._fighting_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Film";
            applicationDetail.resourceID = R.drawable.filmbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._film_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Flags";
            applicationDetail.resourceID = R.drawable.flagsbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._flags_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Joystick";
            applicationDetail.resourceID = R.drawable.joystickbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._joystick_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Mail 2";
            applicationDetail.resourceID = R.drawable.mail2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._mail2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Mail 3";
            applicationDetail.resourceID = R.drawable.mail3buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._mail3_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Media 2";
            applicationDetail.resourceID = R.drawable.media2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._media2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Media 3";
            applicationDetail.resourceID = R.drawable.media3buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._media3_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Media 4";
            applicationDetail.resourceID = R.drawable.media4buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._media4_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Messaging";
            applicationDetail.resourceID = R.drawable.messagingbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._messaging_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Microphone";
            applicationDetail.resourceID = R.drawable.microphonebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._microphone_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Outlook";
            applicationDetail.resourceID = R.drawable.outlookbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._outlook_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Phone";
            applicationDetail.resourceID = R.drawable.phonebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._phone_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Pictures";
            applicationDetail.resourceID = R.drawable.picturesbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._pictures_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Retro";
            applicationDetail.resourceID = R.drawable.retrobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._retro_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sky 2";
            applicationDetail.resourceID = R.drawable.sky2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sky2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sport";
            applicationDetail.resourceID = R.drawable.sportbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sport_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Whatsapp";
            applicationDetail.resourceID = R.drawable.whatsappbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._whatsapp_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Power";
            applicationDetail.resourceID = R.drawable.powerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._power_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "All4";
            applicationDetail.resourceID = R.drawable.all4buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._all4_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Facebook";
            applicationDetail.resourceID = R.drawable.facebookbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._facebook_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "IPlayer";
            applicationDetail.resourceID = R.drawable.iplayerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._iplayer_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "My Apps";
            applicationDetail.resourceID = R.drawable.my_appsbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._my_apps_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "NowTV";
            applicationDetail.resourceID = R.drawable.nowtvbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._nowtv_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Pandora";
            applicationDetail.resourceID = R.drawable.pandorabuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._pandora_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sky Go";
            applicationDetail.resourceID = R.drawable.skygobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._skygo_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Speed";
            applicationDetail.resourceID = R.drawable.speedbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._speed_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TeamViewer";
            applicationDetail.resourceID = R.drawable.teamviewerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._teamviewer_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TVPlayer";
            applicationDetail.resourceID = R.drawable.tvplayerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._tvplayer_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Amazon Apps";
            applicationDetail.resourceID = R.drawable.amazon_appsbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._amazon_apps_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Amazon Shopping";
            applicationDetail.resourceID = R.drawable.amazon_shoppingbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._amazon_shopping_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Box";
            applicationDetail.resourceID = R.drawable.boxbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._box_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Ebay";
            applicationDetail.resourceID = R.drawable.ebaybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._ebay_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "EPSXE";
            applicationDetail.resourceID = R.drawable.epsxebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._epsxe_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Met Office";
            applicationDetail.resourceID = R.drawable.met_officebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._met_office_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Popcorn";
            applicationDetail.resourceID = R.drawable.popcornbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._popcorn_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Retroarch";
            applicationDetail.resourceID = R.drawable.retroarchbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._retroarch_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "FolderSync";
            applicationDetail.resourceID = R.drawable.foldersyncbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._foldersync_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Mediahhh";
            applicationDetail.resourceID = R.drawable.mediahhhbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._mediahhh_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "MX Player";
            applicationDetail.resourceID = R.drawable.mx_playerbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._mx_player_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Gmail";
            applicationDetail.resourceID = R.drawable.gmailbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._gmail_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Slingbox";
            applicationDetail.resourceID = R.drawable.slingboxbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._slingbox_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "YouTube 2";
            applicationDetail.resourceID = R.drawable.youtube2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._youtube2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Disc";
            applicationDetail.resourceID = R.drawable.discbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._disc_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Record";
            applicationDetail.resourceID = R.drawable.recordbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._record_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "SPMC";
            applicationDetail.resourceID = R.drawable.spmcbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._spmc_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Sling Television";
            applicationDetail.resourceID = R.drawable.sling_televisionbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sling_television_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Archos";
            applicationDetail.resourceID = R.drawable.archosbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._archos_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Crackle 2";
            applicationDetail.resourceID = R.drawable.crackle2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._crackle2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Hulu 2";
            applicationDetail.resourceID = R.drawable.hulu2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._hulu2_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "SVT Play";
            applicationDetail.resourceID = R.drawable.svt_playbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._svtplay_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "PureVPN";
            applicationDetail.resourceID = R.drawable.purevpnbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._purevpn_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "NPO";
            applicationDetail.resourceID = R.drawable.npobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._npo_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "4OD";
            applicationDetail.resourceID = R.drawable._4odbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._4od_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Calendar";
            applicationDetail.resourceID = R.drawable.calendarbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._calendar_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Clock";
            applicationDetail.resourceID = R.drawable.clockbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._clock_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Demand 5";
            applicationDetail.resourceID = R.drawable.demand5buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._demand5_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Emby";
            applicationDetail.resourceID = R.drawable.embybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._emby_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Google Photos";
            applicationDetail.resourceID = R.drawable.google_photosbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._google_photos_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Play Movies";
            applicationDetail.resourceID = R.drawable.play_moviesbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._play_movies_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "9Jumping";
            applicationDetail.resourceID = R.drawable._9jumpingbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._9jumping_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "TENplay";
            applicationDetail.resourceID = R.drawable.tenplaybuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._tenplay_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "SBS On Demand";
            applicationDetail.resourceID = R.drawable.sbs_on_demandbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._sbs_on_demand_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "ABC iview";
            applicationDetail.resourceID = R.drawable.abc_iviewbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._abc_iview_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Plus7";
            applicationDetail.resourceID = R.drawable.plus7buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._plus7_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "News Republic";
            applicationDetail.resourceID = R.drawable.news_republicbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._news_republic_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "BuzzFeed";
            applicationDetail.resourceID = R.drawable.buzzfeedbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._buzzfeed_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Dailymotion";
            applicationDetail.resourceID = R.drawable.dailymotionbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._dailymotion_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Flatscreen TV";
            applicationDetail.resourceID = R.drawable._flatscreen_tvbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._flatscreentv_small);
            apps.add(applicationDetail);

            // Unlike the rectangle catalogue, this transparent entry uses the same drawable for
            // the returned resource and the grid icon.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Transparent";
            applicationDetail.resourceID = R.drawable._transparent;
            applicationDetail.icon = getResources().getDrawable(R.drawable._transparent);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Cinema";
            applicationDetail.resourceID = R.drawable.cinema1buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.cinema1buttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Cinema 2";
            applicationDetail.resourceID = R.drawable.cinema2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.cinema2buttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Film 2";
            applicationDetail.resourceID = R.drawable.film2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.film2buttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Film 3";
            applicationDetail.resourceID = R.drawable.film3buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.film3buttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Gallery 2";
            applicationDetail.resourceID = R.drawable.gallery2buttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.gallery2buttonstate_small);
            apps.add(applicationDetail);

            // The label is what the grid shows and what the sort compares; the drawable ids are
            // independent of it. Changing a label moves the entry within the sorted order but does
            // not change which image is returned.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "App";
            applicationDetail.resourceID = R.drawable.moviebuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.moviebuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Television";
            applicationDetail.resourceID = R.drawable.televisionbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.televisionbuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Iflix";
            applicationDetail.resourceID = R.drawable.iflixbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.iflixbuttonstate_small);
            apps.add(applicationDetail);

            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "Simple Radio";
            applicationDetail.resourceID = R.drawable.simple_radiobuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable.simple_radiobuttonstate_small);
            apps.add(applicationDetail);

            // Last entry of this catalogue, which holds 141 entries before sorting and the extra
            // groups.
            applicationDetail = new ArrayAdapter_text_icon_banner();
            applicationDetail.label = "HD";
            applicationDetail.resourceID = R.drawable.movies_hdbuttonstate;
            applicationDetail.icon = getResources().getDrawable(R.drawable._movies_hd_small);
            apps.add(applicationDetail);

        }

        //sort the list
        Collections.sort(apps);

        // avatar icons go after the sorted list, or first for profile icons
        int j = apps.size();
        // In mode 2 the avatar group goes to the front. With the 74-entry rectangle catalogue, the
        // avatars take positions 0 to 17 and the sorted entries move to start at 18. In other
        // modes j stays at 74, so the avatars take 74 to 91.
        if (IsTile_0__IsChannelIcon_1__IsProfileIcon_2 == 2) {
            j = 0;
        }

        // First of the 18 avatar entries. For these, resourceID and icon are the same drawable, so
        // no separate small icon exists for them.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man";
        applicationDetail.resourceID = R.drawable.man;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man);
        // add(j, item) shifts whatever is at position j or later one place to the right. With j
        // equal to the size it appends; with j at 0 it pushes the sorted entries down.
        apps.add(j, applicationDetail);
        // Advancing j keeps the avatars in the order written. Without the increment each new
        // avatar would be inserted in front of the previous one and the group would come out
        // reversed.
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 2";
        applicationDetail.resourceID = R.drawable.man2;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man2);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 3";
        applicationDetail.resourceID = R.drawable.man3;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man3);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 4";
        applicationDetail.resourceID = R.drawable.man4;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man4);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 5";
        applicationDetail.resourceID = R.drawable.man5;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man5);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 6";
        applicationDetail.resourceID = R.drawable.man6;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man6);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 7";
        applicationDetail.resourceID = R.drawable.man7;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man7);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 8";
        applicationDetail.resourceID = R.drawable.man8;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man8);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 9";
        applicationDetail.resourceID = R.drawable.man9;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man9);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Man 10";
        applicationDetail.resourceID = R.drawable.man10;
        applicationDetail.icon = getResources().getDrawable(R.drawable.man10);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Woman";
        applicationDetail.resourceID = R.drawable.woman;
        applicationDetail.icon = getResources().getDrawable(R.drawable.woman);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Woman 2";
        applicationDetail.resourceID = R.drawable.woman2;
        applicationDetail.icon = getResources().getDrawable(R.drawable.woman2);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Woman 3";
        applicationDetail.resourceID = R.drawable.woman3;
        applicationDetail.icon = getResources().getDrawable(R.drawable.woman3);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Woman4";
        applicationDetail.resourceID = R.drawable.woman4;
        applicationDetail.icon = getResources().getDrawable(R.drawable.woman4);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Woman 5";
        applicationDetail.resourceID = R.drawable.woman5;
        applicationDetail.icon = getResources().getDrawable(R.drawable.woman5);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Woman 6";
        applicationDetail.resourceID = R.drawable.woman6;
        applicationDetail.icon = getResources().getDrawable(R.drawable.woman6);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Robot";
        applicationDetail.resourceID = R.drawable.robot;
        applicationDetail.icon = getResources().getDrawable(R.drawable.robot);
        apps.add(j, applicationDetail);
        j++;

        // The lowercase label does not affect placement, because this group is inserted after the
        // sort.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "zombie";
        applicationDetail.resourceID = R.drawable.zombie;
        applicationDetail.icon = getResources().getDrawable(R.drawable.zombie);
        apps.add(j, applicationDetail);
        // After this increment j points just past the avatars. That is the sorted size plus 18
        // outside mode 2, for example 92 with the rectangle catalogue, and 18 in mode 2.
        j++;

        // coloured icons follow the avatars, or go first for channel icons
        if (IsTile_0__IsChannelIcon_1__IsProfileIcon_2 == 1) {
            // In mode 1 the coloured group is inserted from position 0. Rectangle example: the
            // coloured entries take 0 to 71, the sorted catalogue moves to 72 to 145 and the
            // avatars to 146 to 163.
            j = 0;
        }

        // First of the 72 coloured entries: 18 themes of four, written white, green, red, blue. In
        // every theme the blue entry uses the drawable without a colour suffix. They are inserted
        // at j, which is just after the avatars unless mode 1 reset it.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Media";
        applicationDetail.resourceID = R.drawable.media_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Media";
        applicationDetail.resourceID = R.drawable.media_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Media";
        applicationDetail.resourceID = R.drawable.media_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Media";
        applicationDetail.resourceID = R.drawable.media;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media_small);
        apps.add(j, applicationDetail);
        // End of the first theme. j has moved on by four, so the next theme starts right after it
        // and the themes keep their written order.
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Media 2";
        applicationDetail.resourceID = R.drawable.media2_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media2_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Media 2";
        applicationDetail.resourceID = R.drawable.media2_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media2_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Media 2";
        applicationDetail.resourceID = R.drawable.media2_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media2_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Media 2";
        applicationDetail.resourceID = R.drawable.media2;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media2_small);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Media 3";
        applicationDetail.resourceID = R.drawable.media3_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media3_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Media 3";
        applicationDetail.resourceID = R.drawable.media3_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media3_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Media 3";
        applicationDetail.resourceID = R.drawable.media3_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media3_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Media 3";
        applicationDetail.resourceID = R.drawable.media3;
        applicationDetail.icon = getResources().getDrawable(R.drawable.media3_small);
        apps.add(j, applicationDetail);
        j++;



        // Fourth theme. In mode 1 it lands at positions 12 to 15, after the three media themes;
        // with the rectangle catalogue in mode 0 it lands at 104 to 107.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - TV";
        applicationDetail.resourceID = R.drawable.tv_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.tv_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - TV";
        applicationDetail.resourceID = R.drawable.tv_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.tv_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - TV";
        applicationDetail.resourceID = R.drawable.tv_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.tv_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - TV";
        applicationDetail.resourceID = R.drawable.tv;
        applicationDetail.icon = getResources().getDrawable(R.drawable.tv_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Music";
        applicationDetail.resourceID = R.drawable.music_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.music_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Music";
        applicationDetail.resourceID = R.drawable.music_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.music_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Music";
        applicationDetail.resourceID = R.drawable.music_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.music_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Music";
        applicationDetail.resourceID = R.drawable.music;
        applicationDetail.icon = getResources().getDrawable(R.drawable.music_small);
        apps.add(j, applicationDetail);
        j++;



        // Games theme. In mode 2 the coloured group starts at 18, so these four take positions 38
        // to 41.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Games";
        applicationDetail.resourceID = R.drawable.games_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.games_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Games";
        applicationDetail.resourceID = R.drawable.games_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.games_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Games";
        applicationDetail.resourceID = R.drawable.games_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.games_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Games";
        applicationDetail.resourceID = R.drawable.games;
        applicationDetail.icon = getResources().getDrawable(R.drawable.games_small);
        apps.add(j, applicationDetail);
        j++;



        // Internet theme. The label says Internet while the drawables use a different name; the
        // label is what users see, and the drawable names only have to exist in R.drawable.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Internet";
        applicationDetail.resourceID = R.drawable.world_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.world_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Internet";
        applicationDetail.resourceID = R.drawable.world_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.world_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Internet";
        applicationDetail.resourceID = R.drawable.world_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.world_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Internet";
        applicationDetail.resourceID = R.drawable.world;
        applicationDetail.icon = getResources().getDrawable(R.drawable.world_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Folder";
        applicationDetail.resourceID = R.drawable.folder_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.folder_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Folder";
        applicationDetail.resourceID = R.drawable.folder_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.folder_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Folder";
        applicationDetail.resourceID = R.drawable.folder_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.folder_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Folder";
        applicationDetail.resourceID = R.drawable.folder;
        applicationDetail.icon = getResources().getDrawable(R.drawable.folder_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Store";
        applicationDetail.resourceID = R.drawable.trolley_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.trolley_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Store";
        applicationDetail.resourceID = R.drawable.trolley_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.trolley_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Store";
        applicationDetail.resourceID = R.drawable.trolley_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.trolley_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Store";
        applicationDetail.resourceID = R.drawable.trolley;
        applicationDetail.icon = getResources().getDrawable(R.drawable.trolley_small);
        apps.add(j, applicationDetail);
        j++;



        // The white entry uses drawables whose names end in _n, as the white settings entry does;
        // the other colours of this theme use plain colour suffixes.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Apps";
        applicationDetail.resourceID = R.drawable.apps_white_n;
        applicationDetail.icon = getResources().getDrawable(R.drawable.apps_small_white_n);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Apps";
        applicationDetail.resourceID = R.drawable.apps_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.apps_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Apps";
        applicationDetail.resourceID = R.drawable.apps_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.apps_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Apps";
        applicationDetail.resourceID = R.drawable.apps;
        applicationDetail.icon = getResources().getDrawable(R.drawable.apps_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Cloud";
        applicationDetail.resourceID = R.drawable.cloud_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cloud_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Cloud";
        applicationDetail.resourceID = R.drawable.cloud_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cloud_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Cloud";
        applicationDetail.resourceID = R.drawable.cloud_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cloud_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Cloud";
        applicationDetail.resourceID = R.drawable.cloud;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cloud_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Cassette";
        applicationDetail.resourceID = R.drawable.cassette_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cassette_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Cassette";
        applicationDetail.resourceID = R.drawable.cassette_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cassette_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Cassette";
        applicationDetail.resourceID = R.drawable.cassette_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cassette_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Cassette";
        applicationDetail.resourceID = R.drawable.cassette;
        applicationDetail.icon = getResources().getDrawable(R.drawable.cassette_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Email";
        applicationDetail.resourceID = R.drawable.email_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.email_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Email";
        applicationDetail.resourceID = R.drawable.email_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.email_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Email";
        applicationDetail.resourceID = R.drawable.email_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.email_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Email";
        applicationDetail.resourceID = R.drawable.email;
        applicationDetail.icon = getResources().getDrawable(R.drawable.email_small);
        apps.add(j, applicationDetail);
        j++;



        // People theme, the fourteenth of 18. In mode 1 it takes positions 52 to 55.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - People";
        applicationDetail.resourceID = R.drawable.people_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.people_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - People";
        applicationDetail.resourceID = R.drawable.people_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.people_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - People";
        applicationDetail.resourceID = R.drawable.people_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.people_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - People";
        applicationDetail.resourceID = R.drawable.people;
        applicationDetail.icon = getResources().getDrawable(R.drawable.people_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Person";
        applicationDetail.resourceID = R.drawable.person_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.person_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Person";
        applicationDetail.resourceID = R.drawable.person_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.person_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Person";
        applicationDetail.resourceID = R.drawable.person_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.person_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Person";
        applicationDetail.resourceID = R.drawable.person;
        applicationDetail.icon = getResources().getDrawable(R.drawable.person_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Share";
        applicationDetail.resourceID = R.drawable.share_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.share_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Share";
        applicationDetail.resourceID = R.drawable.share_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.share_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Share";
        applicationDetail.resourceID = R.drawable.share_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.share_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Share";
        applicationDetail.resourceID = R.drawable.share;
        applicationDetail.icon = getResources().getDrawable(R.drawable.share_small);
        apps.add(j, applicationDetail);
        j++;



        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Contacts";
        applicationDetail.resourceID = R.drawable.contacts_white;
        applicationDetail.icon = getResources().getDrawable(R.drawable.contacts_small_white);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Contacts";
        applicationDetail.resourceID = R.drawable.contacts_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.contacts_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Contacts";
        applicationDetail.resourceID = R.drawable.contacts_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.contacts_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Contacts";
        applicationDetail.resourceID = R.drawable.contacts;
        applicationDetail.icon = getResources().getDrawable(R.drawable.contacts_small);
        apps.add(j, applicationDetail);
        j++;



        // Final theme. In mode 1 it ends at position 71; with the rectangle catalogue in mode 0 it
        // takes 160 to 163, the last four of 164 entries.
        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "White - Settings";
        applicationDetail.resourceID = R.drawable.settings_white_n;
        applicationDetail.icon = getResources().getDrawable(R.drawable.settings_small_white_n);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Green - Settings";
        applicationDetail.resourceID = R.drawable.settings_green;
        applicationDetail.icon = getResources().getDrawable(R.drawable.settings_small_green);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Red - Settings";
        applicationDetail.resourceID = R.drawable.settings_red;
        applicationDetail.icon = getResources().getDrawable(R.drawable.settings_small_red);
        apps.add(j, applicationDetail);
        j++;

        applicationDetail = new ArrayAdapter_text_icon_banner();
        applicationDetail.label = "Blue - Settings";
        applicationDetail.resourceID = R.drawable.settings;
        applicationDetail.icon = getResources().getDrawable(R.drawable.settings_small);
        // No increment follows this insertion because j is not read again. An entry added after
        // this one must first advance j, or it would be placed in front of this entry.
        apps.add(j, applicationDetail);

    }

    /**
     * Creates the adapter on the main thread. It has to run after loadApps has finished, because
     * it captures the current apps list, and before setListAdapter, which attaches this adapter.
     */
    private void loadListView() {
        // ArrayAdapter receives apps, so its count follows that list. The anonymous getView below
        // also reads apps directly, which stays consistent as long as the field still refers to
        // the list given here.
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.gridviewitem_textrightoficon, apps) {

            // Binds one grid cell: icon, label and name come from the entry at position, and the
            // background and label colour depend on whether that position is the current
            // highlight.
            public View getView(int position, View convertView, ViewGroup parent) {
                View convertView1 = convertView;

                // Reuses convertView when the grid passes a recycled cell; otherwise it inflates a
                // new one with a null parent, so the layout root's own layout parameters are
                // ignored and the grid supplies default ones.
                if (convertView1 == null) convertView1 = getActivity().getLayoutInflater().inflate(R.layout.gridviewitem_textrightoficon, null);
                ImageView appIcon = (ImageView) convertView1.findViewById(R.id.item_icon);
                // Shows the icon field, which is the small drawable for most entries; resourceID
                // is not displayed here.
                appIcon.setImageDrawable(apps.get(position).icon);

                TextView appLabel = (TextView) convertView1.findViewById(R.id.item_label);
                appLabel.setText(apps.get(position).label);

                TextView appName = (TextView) convertView1.findViewById(R.id.item_app_name);
                // loadApps sets no name on any entry, so this text view shows whatever value the
                // entry type holds by default.
                appName.setText(apps.get(position).name);

                // Both checks must agree. Example: after the grid selects position 5,
                // onItemSelected sets mSelectedItem to 5, and cell 5 is highlighted. While focus
                // is elsewhere mSelectedItem is -1, which no position equals, so no cell is
                // highlighted.
                if( position == mSelectedItem && mSelectedItem == gridViewList.getSelectedItemPosition() )
                {
                    // The highlighted cell gets a rounded white background with dark grey label
                    // text. Because cells are recycled, the else branch has to reset both the
                    // background and the colour.
                    convertView1.setBackground( getResources().getDrawable(R.drawable.rounded_corners_white));


                    //setting color while selected
                    appLabel.setTextColor(getResources().getColor(R.color.DimGray2));
                }
                else
                {
                    // Transparent clears any highlight background left on a recycled cell.
                    convertView1.setBackgroundColor(Color.TRANSPARENT);


                    //setting color while not selected
                    appLabel.setTextColor(getResources().getColor(R.color.placeholder_grey));
                    // Sets the label to one sp below the size HomeActivityHelper.getTextSize
                    // returns for the database, for example 15 sp when it returns 16. The
                    // highlighted branch does not set a size, so a recycled cell keeps the size it
                    // was last given.
                    appLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase) - 1);

                }

                // Returns the same view the grid passed in when it was recycled, or the newly
                // inflated one.
                return convertView1;
            }

        };
    }

    /**
     * Public so it can be called from elsewhere, but it requires gridViewList from onViewCreated
     * and adapter from loadListView to be set first; either one being null makes it throw.
     */
    public void setListAdapter() {
        // Attaching the adapter makes the grid build its cells through getView and the apps list.
        gridViewList.setAdapter(adapter);
        // Installs the click listener after the adapter so that clicked positions index the list
        // that is on screen.
        addClickListener();
        // The grid is passed in explicitly, so inside addOnFocusChange the parameter named v
        // refers to this grid and not to the root view field.
        addOnFocusChange(gridViewList);

        // requestFocusFromTouch leaves touch mode if needed before asking for focus, so the grid
        // can keep a selected item. The plain requestFocus that follows asks again.
        gridViewList.requestFocusFromTouch();
        gridViewList.requestFocus();
    }

    /**
     * Wires selection and focus events into mSelectedItem and mLastSelectedItem, and after every
     * change asks the adapter to redraw the visible cells so the highlight moves. The parameter v
     * hides the field of the same name.
     */
    private void addOnFocusChange(AdapterView v) {

        // The grid reports its selection here, for example while the selection is moved with keys.
        // This listener keeps mSelectedItem in step with the grid's selection so the getView check
        // can pass.
        v.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stores the new position; getView compares it with the grid's own selected
                // position on the redraw that follows.
                mSelectedItem = position;
                // Redraws the visible cells so the old cell loses its highlight and the new one
                // gains it.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // -1 matches no position, so the redraw clears every highlight.
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });

        // Hides the highlight while the grid is unfocused and brings it back when focus returns.
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Restores the saved position. Example: select 7, focus leaves (saved 7, current
                // -1), focus returns (current 7), and cell 7 is highlighted again if the grid
                // still reports 7 as selected.
                if (hasFocus)
                    mSelectedItem = mLastSelectedItem;
                else
                {
                    // The position is saved before mSelectedItem is set to -1; reversing these two
                    // lines would save -1 and lose the highlight when focus returns.
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                // Redraws in both cases, so the highlight appears or disappears as soon as focus
                // changes.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Installs the click handler that returns the chosen drawable. The mode field picks one of
     * three editor fragments; each is updated, asked to take focus, and then the back stack is
     * popped to leave this screen.
     */
    private void addClickListener() {

        gridViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // The app's own package name is sent with the id, which pairs the resource id
                    // with the package whose R.drawable it comes from.
                    String packageName = getContext().getPackageName();

                    // position indexes apps directly. That matches the grid because the adapter
                    // wraps the same list, including the avatar and coloured groups at the
                    // positions set in loadApps.
                    int resourceID = apps.get(position).resourceID;

                    // Mode 1: the row editor receives the package name, the resource id as decimal
                    // text, and tileDimension as its final argument.
                    if ( IsTile_0__IsChannelIcon_1__IsProfileIcon_2 == 1 )
                    {
                        // String.valueOf turns the int id into its decimal text; the editor gets
                        // the id as a string, not as an int.
                        CreateEditRowFragment.getInstance().updateDrawable(packageName,  String.valueOf(resourceID), 0, "drawableresource", null, tileDimension);
                        CreateEditRowFragment.getInstance().requestFocus();
                        try {
                            HomeActivity activity = (HomeActivity) getActivity();
                            // The cast and the pop are inside the try, so a host that is not a
                            // HomeActivity, or a detached fragment, only logs the failure; the
                            // editor has already been updated by then.
                            activity.popBackStack(1, 1, 0);
                        } catch (Exception e) {
                            Log.d("DXITag", "44: " + e);
                        }
                    }
                    else if ( IsTile_0__IsChannelIcon_1__IsProfileIcon_2 == 2 )
                    {
                        // Mode 2: the profile editor receives a URI that
                        // HomeActivityHelper.getURIFromResourceID builds from the id and the
                        // context, rather than the id and package name that the other editors
                        // receive.
                        CreateEditProfileFragment.getInstance().updateDrawable(HomeActivityHelper.getURIFromResourceID(getContext(), resourceID));
                        CreateEditProfileFragment.getInstance().requestFocus();
                        try {
                            HomeActivity activity = (HomeActivity) getActivity();
                            activity.popBackStack(1, 1, 0);
                        } catch (Exception e) {
                            Log.d("DXITag", "44: " + e);
                        }

                    }
                    else
                    {
                        // Any other mode goes to the tile editor with the same arguments as the
                        // row editor except tileDimension. Its failures log under "45" rather than
                        // "44".
                        CreateEditTileFragment.getInstance().updateDrawable(packageName,  String.valueOf(resourceID), 0, "drawableresource", null);
                        CreateEditTileFragment.getInstance().requestFocus();
                        try {
                            HomeActivity activity = (HomeActivity) getActivity();
                            activity.popBackStack(1, 1, 0);
                        } catch (Exception e) {
                            Log.d("DXITag", "45: " + e);
                        }
                    }

                }
            });
    }

    /**
     * Returns true when PackageManager can find a package with the given name, and false when
     * getPackageInfo throws NameNotFoundException. It calls getContext(), so it must run while the
     * fragment is attached.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getContext().getPackageManager();
        try {
            // GET_ACTIVITIES also fills the activity list of the returned info, but the result is
            // discarded; only whether the call succeeds decides the answer.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is turned into false; any other exception from the lookup
            // propagates to the caller.
            return false;
        }
    }
}
