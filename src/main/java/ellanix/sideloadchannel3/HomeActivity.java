/*
 * Builds and runs a D-pad home screen: rows stored in SQLDatabase_2 become view trees of a row
 * icon, a row name and a strip of tiles or hosted app widgets, and focus, click and long-click
 * listeners make those trees navigable. Almost every menu is a fragment placed in a container
 * through the back stack; opening one blocks focus in the home container, and popBackStack
 * re-enables it and returns focus to p_LastFocusedItem. Edit mode, held in the static
 * EditModeEnabled, shows the add-row row and each row's add and save buttons and changes how
 * clicks, long clicks and focus links behave. Adding, moving or deleting rows and tiles writes the
 * database and updates the views directly, after which focus links are rebuilt. Wallpaper, reddit
 * rows and bottom-bar styling follow stored parameters on focus changes and on a timer started in
 * onResume.
 */
package ellanix.sideloadchannel3;
import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.tv.TvContract;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import ellanix.sideloadchannel3.Channels.Channels;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home screen activity holding tile rows, hosted app widgets and a bottom bar of app drawer,
 * settings, profile and refresh icons.
 *
 * Home screen built from rows of tiles, each row and tile stored in SQLDatabase_2 and looked up by
 * view id or by tags of the form "<rowId>AddAndSaveContainer", "<rowId>IconAndRowNameContainer"
 * and "<rowId>RowParent".
 */
public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{


    /**
     * Request code sent with the browsable-channel request from the save button's listener;
     * onActivityResult has no case for it, so its result goes to the default branch.
     */
    private final static int MAKE_BROWSABLE_REQUEST_CODE = 9001;
    /**
     * Request code passed with the storage permission request in onCreate.
     */
    private static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
    Button button;

    /**
     * View id of the item last acted on; popBackStack gives focus back to this view after a
     * fragment closes. Static, so every path that updates it shares one value.
     */
    private static int p_LastFocusedItem;

    /**
     * Back presses counted inside the 250 ms window that onBackPressed checks.
     */
    private int clicks;

    private String ListName = "";

    /**
     * Last synthetic touch event built by the tap thread in WidgetClickListener.
     */
    private MotionEvent simulationEvent;

    private Instrumentation m_Instrumentation;

    /**
     * Static so other classes can call it; focus listeners also clear the flag, so after any focus
     * change the next onResume repaints the wallpaper once more.
     */
    public static void onResumeWallpaperRan0 () { //resets the flag that tracks whether onResume already applied the wallpaper
        onResumeWallpaperRan = 0;
    }

    /**
     * Static handles let static helpers and other classes reach the root container, scroll view
     * and fragment manager without an activity reference; each onCreate overwrites them.
     */
    private static RelativeLayout mSuperMainContainer;
    private LinearLayout bottom_bar;
    private static NestedScrollView NestedScrollViewContainer;
    private static FragmentManager mFragmentManager;
    /**
     * Vertical container holding one row-parent view per row; addRow inserts each row just before
     * its current last child.
     */
    private LinearLayout mainAppsContainer;
    /**
     * Row parent of the add-row row (row id -1); openCloseEditLayout reads its visibility to
     * decide whether edit mode is being switched on or off.
     */
    private LinearLayout addRowLinearLayout;
    /**
     * Inflated layout root; tag lookups such as rowId plus TilesContainer search from here.
     */
    private View root;

    /**
     * Bottom-bar focus targets are these containers; the image buttons inside only carry the icons
     * that auto-hide swaps for a transparent drawable.
     */
    private View app_drawer_icon_container;
    private View settings_icon_container;
    private View profile_icon_container;
    private View refresh_icon_container;
    private ImageButton app_drawer_icon;
    private ImageButton settings_icon;
    private ImageButton profile_icon;
    private ImageButton refresh_icon;

    /**
     * Static flag read by dispatchTouchEvent: while it is 1, the main apps container is asked not
     * to intercept the touch stream, and any ACTION_UP resets it to 0.
     */
    private static int isWidgetTouched = 0;
    /**
     * Set to 1 only by a click on a widget's wrapper; WidgetClickListener sends a simulated tap
     * only while it is 1 and clears it when it does.
     */
    private int LinearLayoutAroundWidgetTouched = 0;
    /**
     * Border pulse of the focused widget wrapper; only the latest animation is kept here, and
     * focus loss on a wrapper cancels it.
     */
    private ValueAnimator colorAnimation;
    private int channelIconSizeReductionAmount = 0;
    /**
     * Id of the add-row button, -1 until addRow builds the add-row row; in edit mode the
     * bottom-bar icons send focus up to it, and the last row sends focus down to it.
     */
    private  int AddRowButtonID = -1;

    public static ViewGroup get_mSuperMainContainer () {return mSuperMainContainer;}
    /**
     * Called before each fragment commit so no view in the home container can take focus while a
     * menu is open; ENABLE_DESCENDANTS undoes it, and popBackStack calls that unless its first
     * argument is 1.
     */
    public static void FOCUS_BLOCK_DESCENDANTS() {mSuperMainContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);}
    public static void ENABLE_DESCENDANTS() { get_mSuperMainContainer().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); }

    /**
     * Static so the static getTransitionDrawable can use it; onStart and onResume create it again
     * if it is null.
     */
    private static volatile SQLDatabase SQLDatabase_2;
    private SharedPreference prefs;

    /**
     * Host id given to App_Widget_Host; app widget ids are allocated under this host and freed
     * with deleteAppWidgetId when a widget tile goes away or a pick is cancelled.
     */
    static final int APPWIDGET_HOST_ID = 2048;
	//host for the app widgets:
	private App_Widget_Host myAppWidgetHost;
    private AppWidgetManager myAppWidgetManager;
    /**
     * Reused border drawables: shape is the pulsing widget border, shapeSquare the focus square on
     * bar icons, row icons and row buttons. The bottom-bar restyle sets both to null so the next
     * focus builds them with current colors and sizes.
     */
    private GradientDrawable shape;
    private GradientDrawable shapeSquare;


    /**
     * Runs the repeating wallpaper and reddit checks that onResume posts; onPause empties its
     * queue.
     */
    private Handler mHandler;
    /**
     * Posts the delayed installed-apps preload from onCreate.
     */
    private Handler handlerToLoadAppDrawer;

    /**
     * Handler and runnable of the back-press window; every press makes new ones, and the runnable
     * sets clicks back to 0.
     */
    private Handler resetClicksHandler;
	/**
	 * 1 while edit mode is on, 0 otherwise; static so fragments can read it through
	 * IsEditModeEnabled. Row building, focus linking, clicks, long clicks and the PIN check all
	 * branch on it.
	 */
	private static int EditModeEnabled = 0;
    /**
     * Cached id of the profile's first tile for requestFirstTileItem; reset to 0 when the profile
     * reloads or a move starts so it is looked up again.
     */
    private static int firstTileItem;
    private Runnable resetClicksRunnable;


    /**
     * Path of the wallpaper now painted; the empty string means none.
     * setBackgroundImageWallpaperOnLaunchForLeanback repaints only when its choice differs from
     * this, and paints without a fade while it is empty.
     */
    private static String currentWallpaper = "";

    /**
     * Set by setOrClearBackgroundColorForMoveRowOrTile when a move starts; onBackPressed clears
     * the move highlight while it is not 0.
     */
    private int hasMoveRow_1__OR__moveTile_2__happened = 0; //0 = nothing moved yet, 1 = row moved, 2 = tile moved
    /**
     * Row id during a row move, tile id during a tile move: the view whose highlight is removed
     * when the move ends.
     */
    private  String moveRow_Tag__moveTile_ID = null;
    /**
     * Guard read by WidgetClickListener before opening widget options; openEditOptionsForWidget
     * holds it at 1 while it builds the fragment.
     */
    private int preventRunningMoreThanOnce = 0;

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Exceptions from restoring view state are swallowed so a failed restore does not stop the
        // activity; the home views are built from the database in onCreate.
        try {
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
        }
    }
    /**
     * While non-zero, setBackgroundImageWallpaperOnLaunchForLeanback returns at once; set around
     * bulk view rebuilds whose focus events would otherwise repaint the wallpaper over and over.
     */
    private int tempDisableChangingWallpaper =0;
    /**
     * 1 after onResume has repainted currentWallpaper; focus listeners set it back to 0 so the
     * repaint can happen again.
     */
    static int onResumeWallpaperRan = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The widget host starts listening before switchProfileORLoadDefault creates any hosted
        // widget view, so those views receive provider updates from the start.
        myAppWidgetManager = AppWidgetManager.getInstance(this);
        myAppWidgetHost = new App_Widget_Host(this, APPWIDGET_HOST_ID);
        try {
            myAppWidgetHost.startListening();
        } catch (Exception e) { //ignore failures to start listening
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        root = layoutInflater.inflate(R.layout.activity_home, null);
        setContentView(root);


        // These handles must be set before switchProfileORLoadDefault, because building rows opens
        // fragments, reads preferences and queries SQLDatabase_2.
        mFragmentManager = getFragmentManager();
        prefs = new SharedPreference(getApplicationContext());
        SQLDatabase_2 = SQLDatabase.getInstance(this);

        // Runs before any row is read, so the row building below works on initialized lists.
        HomeActivityHelper.initiateListsIfEmpty(prefs,SQLDatabase_2,getApplicationContext());

        // Only asks when write access is missing; no result handler here depends on the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
        }

        mSuperMainContainer = (RelativeLayout) findViewById(R.id.superMainViewContainer);
        NestedScrollViewContainer = (NestedScrollView) findViewById(R.id.scrollView1);
        mainAppsContainer = (LinearLayout) findViewById(R.id.MainAppsContainer);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);

        app_drawer_icon_container = findViewById(R.id.app_drawer_icon_container);
        settings_icon_container = findViewById(R.id.settings_icon_container);
        profile_icon_container = findViewById(R.id.profile_icon_container);
        refresh_icon_container = findViewById(R.id.refresh_icon_container);
        app_drawer_icon = (ImageButton) findViewById(R.id.app_drawer_icon);
        settings_icon = (ImageButton) findViewById(R.id.settings_icon);
        profile_icon = (ImageButton) findViewById(R.id.profile_icon);
        refresh_icon = (ImageButton) findViewById(R.id.refresh_icon);

        // A null override view makes each container draw its own focus square; these listeners
        // also bring auto-hidden bar icons back while a bar icon has focus.
        SetOnFocusChangeListener(app_drawer_icon_container,null);
        SetOnFocusChangeListener(settings_icon_container,null);
        SetOnFocusChangeListener(profile_icon_container,null);
        SetOnFocusChangeListener(refresh_icon_container,null);

        // loadDefault 1 is the first load: Glide memory is not cleared and no old rows are
        // removed. loadSettengs 0 means edit mode is not switched on by this load.
        switchProfileORLoadDefault(1,0);

        // A launchValue of 0 means first start; the flag is stored before Help opens, so Help with
        // launch 1 appears only once.
        if(prefs.getInt("launchValue") == 0)
        {
            prefs.putIntInPreferences(1,"launchValue");
            Intent intent = new Intent(this, Help.class);
            intent.putExtra("launch",1);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        try {
            // A Handler created here runs on the main thread, so the installed, non-hidden apps
            // are gathered there 2000 ms after onCreate, once the rows are built.
            handlerToLoadAppDrawer = new Handler();
            handlerToLoadAppDrawer.postDelayed(new Runnable() {
                public void run() {
                    HomeActivityHelper.getInstalledAppsExcludingHidden(getPackageManager(), getApplicationContext());
                }
            }, 2000);
        }catch (Exception e) {
        }
    }

    /**
     * Rebuilds the home screen from the current profile. With loadDefault 0 (a profile switch)
     * Glide memory, open fragments and row views are cleared first; with 1 the rows are built into
     * the fresh layout. Edit mode is switched off if it was on and loadSettengs is 0, or on when
     * loadSettengs is 1 and settings need no PIN; this happens before rows are rebuilt, so addRow
     * sees the new EditModeEnabled. Wallpaper changes are held off until the rows exist, then the
     * loaded wallpaper is applied and the first tile focused.
     */
    public void switchProfileORLoadDefault(int loadDefault,int loadSettengs) {
        if (loadDefault == 0) {
            Glide.get(getApplicationContext()).clearMemory(); //must clear memory prior to adding images
            System.gc();
        }

        tempDisableChangingWallpaper = 1;
        // Zero makes requestFirstTileItem look up the first tile of the newly loaded profile
        // instead of the previous one.
        firstTileItem = 0;
        findViewById(R.id.activity_home).setBackgroundColor(Color.BLACK); //reset so a previous wallpaper does not stay visible
        // An empty current wallpaper also makes the next paint run without a fade.
        currentWallpaper = "";

        if(EditModeEnabled == 1 && loadSettengs == 0)
        {
            openCloseEditLayout();

        }else if(EditModeEnabled == 0 && loadSettengs == 1)
        {
            // settings_pin 0 means the settings menu is not PIN-protected, so edit mode may open
            // straight away.
            if(prefs.getInt("settings_pin") == 0) {
                openCloseEditLayout();

            }
        }

        apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();

        if (loadDefault == 0) {
            closeAnyOpenFragment();
            // Every row view goes, the add-row row included; loadSavedTileIcons builds that one
            // again first.
            mainAppsContainer.removeAllViews();
        }

        loadSavedTileIcons();

        tempDisableChangingWallpaper = 0;

        // useLoadedWallpaper 1 paints the profile's loaded wallpaper directly when it has one,
        // without looking at row or tile wallpapers.
        setBackgroundImageWallpaperOnLaunchForLeanback(0,0,1);

        //make the first item on the list get focus
        requestFirstTileItem();
    }
    public static int IsEditModeEnabled () {return EditModeEnabled;}

    /**
     * Restyles the bottom bar from stored parameters: icon tint, auto-hide, clock, background
     * color, height and icon gravity. The two halves sit in separate try blocks, so an unparseable
     * color stops the styling but still lets height and gravity be applied. Clearing both cached
     * border drawables first makes the next focus rebuild them with the current colors.
     */
    private void apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height()
    {
        shape = null;
        shapeSquare = null;
        try {

                // Icons are reset first so a previous auto-hide does not leave transparent
                // drawables behind when the tint is applied.
                app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
                settings_icon.setImageResource(R.drawable.app_settings);
                profile_icon.setImageResource(R.drawable.profile_act_home);
                refresh_icon.setImageResource(R.drawable.refresh_act_home);



            // MULTIPLY multiplies each icon pixel by the stored color, so white icon areas take
            // that color. Color.parseColor throws on an unparseable value, which ends this block
            // and is logged.
            app_drawer_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            settings_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            profile_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            refresh_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);

            if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1 && !settings_icon_container.isFocused()) // keep the icons while the settings icon has focus
            {

                // The buttons keep their place but draw nothing; SetOnFocusChangeListener restores
                // the icons when a bar icon gains focus.
                app_drawer_icon.setImageResource(R.drawable._transparent);
                settings_icon.setImageResource(R.drawable._transparent);
                profile_icon.setImageResource(R.drawable._transparent);
                refresh_icon.setImageResource(R.drawable._transparent);

                bottom_bar.setBackgroundColor(Color.TRANSPARENT);

                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1) {
                    // INVISIBLE instead of GONE keeps the clock's space, so the bar does not shift
                    // when the clock reappears on focus.
                    findViewById(R.id.system_bar_clock).setVisibility(View.INVISIBLE);
                    ((TextView)findViewById(R.id.system_bar_clock)).setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")));
                }
                else
                {
                    findViewById(R.id.system_bar_clock).setVisibility(View.GONE);
                }

            }else
            {

                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1) {
                    findViewById(R.id.system_bar_clock).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.system_bar_clock)).setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")));
                }   else
                    {
                        findViewById(R.id.system_bar_clock).setVisibility(View.GONE);
                    }


                app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
                settings_icon.setImageResource(R.drawable.app_settings);
                profile_icon.setImageResource(R.drawable.profile_act_home);
                refresh_icon.setImageResource(R.drawable.refresh_act_home);

                // An empty value or Transparent means no bar background; any other color gets the
                // stored transparency amount added by addTransparencyToColor before parsing.
                if(SQLDatabase_2.getParamValue("system_bar_background_color").equals("")||SQLDatabase_2.getParamValue("system_bar_background_color").equals("Transparent")||SQLDatabase_2.getParamValue("system_bar_background_color") == null)
                {
                    bottom_bar.setBackgroundColor(Color.TRANSPARENT);



                }else
                {
                    bottom_bar.setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(SQLDatabase_2.getParamValue("system_bar_background_color"),SQLDatabase_2.getParamValueInt("systemBarTransparencyAmount"))));
                }
            }

            // Focus ends of the bar depend on whether reddit rows exist, so they are set on every
            // restyle.
            setNextFocusForBottomBarIcons();


        } catch (Exception ex) {
            Log.d("DXITag","color tint: "+ex);
        }

        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // bottom_bar_height is stored in dp; at a display density of 2.0, 40 dp becomes 80 px.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(SQLDatabase_2.getParamValue("bottom_bar_height")), metrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom_bar.getLayoutParams();
            params.height = (int) px;
            bottom_bar.setLayoutParams(params);


            // An empty value leaves the layout's own gravity; any value other than Left or Center
            // is treated as Right.
            if(!SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals(""))
            {
                if(SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals("Left"))
                {
                    bottom_bar.setGravity(Gravity.LEFT);
                }else if(SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals("Center"))
                {
                    bottom_bar.setGravity(Gravity.CENTER);
                }
                else
                {
                    bottom_bar.setGravity(Gravity.RIGHT);
                }
            }
        } catch (Exception ex) {
            Log.d("DXITag","bottom bar height: "+ex);
        }
    }
    /**
     * Sets the horizontal focus ends of the bottom bar. With no reddit rows the refresh icon is
     * hidden and pressing left on the profile icon keeps focus there; otherwise the refresh icon
     * is shown and holds focus on left, and the profile icon returns to default focus search.
     * Pressing right on the app drawer icon keeps focus on it in both cases.
     */
    public void setNextFocusForBottomBarIcons()
    {
        if(SQLDatabase_2.getNumberOfRedditRows() == 0)
        {
            profile_icon_container.setNextFocusLeftId(profile_icon_container.getId());
            refresh_icon_container.setVisibility(View.GONE);
        }else
        {
            profile_icon_container.setNextFocusLeftId(View.NO_ID);
            refresh_icon_container.setNextFocusLeftId(refresh_icon_container.getId());
            refresh_icon_container.setVisibility(View.VISIBLE);
        }
        app_drawer_icon_container.setNextFocusRightId(app_drawer_icon_container.getId());
    }

    public static FragmentManager get_mFragmentManager() {return mFragmentManager;}



    @Override
    protected void onStart() {
        super.onStart();
        // Handles can be null when the activity object is reused; both are recreated before the
        // key mapping reads preferences.
        if(SQLDatabase_2 == null) {SQLDatabase_2 = new SQLDatabase(getApplicationContext());}
        if(prefs == null) {prefs = new SharedPreference(getApplicationContext());}
// showToastMessage 1: a toast asks for the accessibility service when it is not enabled.
initiateKeyToLoadLauncher(1);
    }


    /**
     * Starts adding a widget to row rowWorkingOnValue. Leanback devices get the in-app provider
     * list; other devices get the system picker with a freshly allocated widget id, and the row is
     * kept in the static tempRowWorkingOnValue_for_widget until onActivityResult and
     * CreateWidgetAndSaveToDB read it.
     */
    public void chooseInstalledWidget(int rowWorkingOnValue) {
        boolean hasLeanbackFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (hasLeanbackFeature) {

            chooseInstalledWidgetTVList(rowWorkingOnValue);

        } else {
            try {

                // The id is allocated before the picker opens; a cancelled pick hands it back in
                // onActivityResult so the host can delete it.
                int appWidgetId = this.myAppWidgetHost.allocateAppWidgetId();
                Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                HomeActivity.tempRowWorkingOnValue_for_widget = rowWorkingOnValue;

                startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(HomeActivity.this, "Devices with leanback launcher do not support third party widgets.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Opens OptionsFragment menu 14, the list of installed widget providers, for the row; with no
     * provider installed only a toast is shown.
     */
    public void chooseInstalledWidgetTVList(int rowWorkingOnValue)
    {

        if (AppWidgetManager.getInstance(this.getApplicationContext()).getInstalledProviders().size() == 0) {
            Toast.makeText(this.getApplicationContext(), "Please install some applications which includes widgets", Toast.LENGTH_LONG).show();
        } else
        {
            // Closes the top fragment and restores home focus before the list takes its place.
            popBackStack(0, 1, 0);


            OptionsFragment myFragment = new OptionsFragment();
            Bundle bundle = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            bundle.putString("rowID", String.valueOf(rowWorkingOnValue));
            bundle.putString("whichMenu", "14");
            myFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_50, myFragment);
            fragmentTransaction.addToBackStack("OptionsFragmentchooseInstalledWidgetTVList");
            FOCUS_BLOCK_DESCENDANTS();
            // commitAllowingStateLoss lets the commit proceed even after the activity state was
            // saved, at the cost of losing the transaction if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    /**
     * Binds a chosen provider to a new widget id, then either opens its configure activity or
     * creates the tile at once; if binding is not allowed, Help opens with launch 2 and a toast
     * explains. The row id arrives as text and is stored in tempRowWorkingOnValue_for_widget for
     * CreateWidgetAndSaveToDB. Any exception ends in the short Unable to add widget toast.
     */
    public void chooseInstalledWidgetTV(String clickedItemTempbookmarkListForWidgetTVRowIDdevice,String itemTemp,String infoShowConfirmation)
    {

                AppWidgetProviderInfo componentWidgetTV = null;
                try {

                    tempRowWorkingOnValue_for_widget = Integer.parseInt(clickedItemTempbookmarkListForWidgetTVRowIDdevice);

                    List<AppWidgetProviderInfo> availableWidgets = myAppWidgetManager.getInstalledProviders();

                    // itemTemp is a component string; the text after its last slash, with the
                    // closing brace removed, is the provider class, so
                    // ComponentInfo{com.example/com.example.ClockProvider} gives
                    // com.example.ClockProvider. The first installed provider with that class name
                    // is used.
                    String parseItemTemp = itemTemp.substring(itemTemp.lastIndexOf("/") + 1);
                    parseItemTemp = parseItemTemp.replace("}", "");

                    for (AppWidgetProviderInfo provider : availableWidgets) {
                        if (provider.provider.getClassName().equals(parseItemTemp)) {
                            componentWidgetTV = provider;
                            break;
                        }
                    }
                    // If no provider matched, componentWidgetTV is still null and the bind below
                    // throws, which the catch turns into the Unable to add widget toast.
                    int appWidgetId = myAppWidgetHost.allocateAppWidgetId();

                    // bindAppWidgetIdIfAllowed returns false when this app may not bind widgets;
                    // nothing is created in that case.
                    boolean bindAppWidgetIdIfAllowed = myAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentWidgetTV.provider);

                    AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(getBaseContext())
                            .getAppWidgetInfo(appWidgetId);

                    if (bindAppWidgetIdIfAllowed) {

                        // Any non-empty infoShowConfirmation is taken as having a configure
                        // activity; ConfigureWidget checks appWidgetInfo.configure again and goes
                        // straight to creation when it is null.
                        if (!infoShowConfirmation.equals("")) { //if has config
                            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                            intent.setComponent(appWidgetInfo.configure);

                            ConfigureWidget(intent, appWidgetId);
                        } else {
                            CreateWidgetAndSaveToDB(appWidgetId);
                        }
                    } else {
                        closeAnyOpenFragment();

                        Intent intent = new Intent(this, Help.class);
                        intent.putExtra("launch",2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);

                        Toast.makeText(this.getApplicationContext(), "Unable to add widget, have you ran the ADB command?", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d("DXITag WidgetTV", "Unable to add widgets");
                    Toast.makeText(this.getApplicationContext(), "Unable to add widget", Toast.LENGTH_SHORT).show();
                }
    }

    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int REQUEST_PICK_APPWIDGET = 9;

    /**
     * Starts the provider's configure activity for appWidgetId; its OK result reaches
     * onActivityResult as REQUEST_CREATE_APPWIDGET. Without a configure activity it calls
     * onActivityResult itself with that code and RESULT_OK, so both paths end in
     * CreateWidgetAndSaveToDB, which reads the widget id from data's extras.
     */
    void ConfigureWidget(Intent data, int appWidgetId) {
        AppWidgetProviderInfo appWidgetInfo = myAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidgetInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
        }


    }
    /**
     * 1 while a simulated tap is in flight; every widget click and long-click listener ignores
     * events until the tap thread sets it back to 0.
     */
    private int instrumentationClickExecuting = 0;
    /**
     * Row of the widget being added; static so it survives the trip through the picker and
     * configure activities.
     */
    private static int tempRowWorkingOnValue_for_widget;


    /**
     * Computes a default size for a newly bound widget and saves it as a tile. Provider minimum
     * and resize minimum are averaged: minWidth 250 with minResizeWidth 110 gives 180, and with no
     * resize minimum the width stays 250. getLauncherCellDimensions turns the averaged size into
     * two values using the workspace cell, gap and preview dimensions; those are stored as the
     * tile's x,y dimensions, which addWidget splits into the wrapper's layout width and height.
     */
    private void CreateWidgetAndSaveToDB(int appWidgetId) {
        App_Widget_Info appWidgetInfo = new App_Widget_Info(appWidgetId);
        AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(getBaseContext())
                .getAppWidgetInfo(appWidgetId);

        int defaultWidth;
        int defaultHeight;
        int minResizeWidth = providerInfo.minResizeWidth;
        int minResizeHeight = providerInfo.minResizeHeight;

        int minWidth = providerInfo.minWidth;
        int minHeight = providerInfo.minHeight;

        // A minResizeWidth or minResizeHeight of 0 means the provider declares no resize minimum,
        // so minWidth or minHeight is used in its place.
        if(minResizeWidth == 0)
        {
            minResizeWidth = minWidth;
        }
        if(minResizeHeight == 0)
        {
            minResizeHeight = minHeight;
        }

        defaultWidth = (minWidth + minResizeWidth)/2;
        // Same averaging for height. For example, minHeight 120 and minResizeHeight 60 give 90;
        // with no resize minimum the height stays minHeight.
        defaultHeight = (minHeight + minResizeHeight)/2;


        int[] spans = appWidgetInfo.getLauncherCellDimensions(defaultWidth, defaultHeight,
                getResources().getDimensionPixelSize(R.dimen.workspace_cell_width),
                getResources().getDimensionPixelSize(R.dimen.workspace_cell_height),
                getResources().getDimensionPixelSize(R.dimen.workspace_width_gap),
                getResources().getDimensionPixelSize(R.dimen.workspace_height_gap),
                getResources().getDimensionPixelSize(R.dimen.preview_cell_size));//cell width and cell height are from launcher workspace

        final int _spanX = spans[0];
        final int _spanY = spans[1];

        String cellSizeWidthAndHeight = _spanX + "," + _spanY;
        // Stored as "width,height" in the provider's units, for example "110,60".
        String cellSizeMinWidthAndHeight = minResizeWidth + "," + minResizeHeight;

        // tileID 0 makes addWidget insert the tile; loadLabel supplies the provider's display name
        // as the tile name.
        addWidget(String.valueOf(tempRowWorkingOnValue_for_widget),providerInfo.loadLabel(getPackageManager()),"widget",appWidgetId,cellSizeWidthAndHeight,0,null,cellSizeMinWidthAndHeight,null,null,null);
    }


    /**
     * Creates or reloads a widget tile and adds its view to the row. tileID 0 inserts a tile
     * first; with an existing tile only rowID, rowType and the container are used, everything else
     * comes from the database. Widget tiles create a host view for the stored app widget id,
     * tagged with the row id and sized from the stored width,height. Clock tiles get a
     * CustomDigitalClock as tall as the row. A failure, or a provider that no longer exists,
     * deletes the tile with a toast.
     */
    public void addWidget(final String rowID, String tileName, final String rowType, int appWidgetId, String widgetDimensions, int tileID, final LinearLayout llNewWidgetContainer, String widgetMinDimensions, String font, String textColor, String fontSize)
    {
        // Closes the top fragment and restores home focus before the new view appears.
        popBackStack(0, 1, 0);
        // Add to database
        if(tileID == 0)
        {
            // tileID 0 marks a new tile: it is inserted first and its new id read back.
            SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, widgetMinDimensions, null, font, textColor, fontSize, "", rowType, String.valueOf(appWidgetId), null, null, 0, widgetDimensions, 0,0, getApplicationContext(), null, null);
            // The new tile's id is read back so the rest of the method works the same for new and
            // loaded tiles.
            tileID = SQLDatabase.getLastInsertedID("tbltile");
        }

        try
        {
            // For widget tiles the stored source holds the app widget id as text; if it does not
            // parse, the catch below removes the tile.
            int newWidgetID = Integer.parseInt(SQLDatabase_2.getImageOrWidgetSrc(tileID));
            if (rowType.equals("widget")) {
                final AppWidgetProviderInfo appWidget = myAppWidgetManager.getAppWidgetInfo(newWidgetID);
                if (appWidget != null) {
                    App_Widget_Info item = new App_Widget_Info(newWidgetID);
                    item.hostView = myAppWidgetHost.createView(this, newWidgetID, appWidget);
                    // The host view's tag is the row id; the wrapper's focus listener reads it for
                    // the row height and WidgetClickListener passes it on as the row.
                    item.hostView.setTag(String.valueOf(rowID));
                    item.hostView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                    item.hostView.setAppWidget(newWidgetID, appWidget);
                    // Stored dimensions are width,height, for example 180,110 gives a 180 by 110
                    // layout.
                    String[] tileDimensions = SQLDatabase_2.getTileDimensions(tileID).split(",");
                    int width = Integer.parseInt(tileDimensions[0]);
                    int height = Integer.parseInt(tileDimensions[1]);

                    // A container is given while a row is being built; otherwise the row's
                    // existing TilesContainer is found by its tag.
                    if (llNewWidgetContainer != null) {
                        llNewWidgetContainer.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(item.hostView, width, height, tileID));
                    } else {
                        ((LinearLayout) root.findViewWithTag(rowID + "TilesContainer")).addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(item.hostView, width, height, tileID));
                    }
                } else {
                    Toast.makeText(this, "Unable to load widget. Widget has been removed.", Toast.LENGTH_SHORT).show();
                    // A provider that is gone leaves the tile useless, so its record and view are
                    // removed and its widget id freed.
                    removeWidget(tileID, Integer.parseInt(rowID));
                }
            } else if (rowType.equals("clockwidget")) {
                CustomDigitalClock mClockView = new CustomDigitalClock(this);
                mClockView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                mClockView.setTag(rowID);
                mClockView.setGravity(Gravity.CENTER);
                mClockView.setPadding(30,0,30,0);

                if (llNewWidgetContainer != null) {
                    // Width 0 makes the wrapper take the clock's own width; the height follows the
                    // row.
                    llNewWidgetContainer.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(mClockView, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID));
                } else {
                    ((LinearLayout) root.findViewWithTag(rowID + "TilesContainer")).addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(mClockView, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID));
                }

                // Font, size, margins and color come from the tile's stored values.
                configure_clock(mClockView, tileID);
            }
        } catch (Exception c) {
            Toast.makeText(this, "Unable to load widget. Widget has been removed.", Toast.LENGTH_SHORT).show();
            removeWidget(tileID, Integer.parseInt(rowID));
        }

        // Re-links left and right focus across the row so the widget joins the D-pad order.
        setNextFocusLeftRight(Integer.parseInt(rowID));
    }

    public LinearLayout SetClickListenerANDCreateLinearLayoutSurroundingWidget(View mView, int width, int height, final int tileID)
    {
        /* Wraps mView in a focusable, clickable layout; the wrapper handles focus, clicks
           and long clicks, and blocks focus from reaching the widget itself. */
        // Forward long clicks and clicks on the widget itself
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignored while a simulated tap is in progress. mouseOrDpad 1 tells
                // WidgetClickListener the event came from the widget view itself rather than the
                // wrapper.
                if (instrumentationClickExecuting == 0) {
                    WidgetClickListener(v, 1, 1);
                }
                return true;
            }
        });

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instrumentationClickExecuting == 0) {
                    WidgetClickListener(v, 1, 0);
                }
            }
        });

        //create wrapper around mView
        LinearLayout linearLayout = new LinearLayout(this);
        // The wrapper's id is the tile id, which is how removeWidget, resizeWidget,
        // setNextFocusLeftRight and configure_clock find it.
        linearLayout.setId(tileID);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setFocusable(true);

        //set wrapper onFocusListener
        linearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        ViewGroup viewGroup = (ViewGroup) v;
                        // The wrapper has at most the one child added below; the checks guard
                        // against it being missing.
                        if (viewGroup.getChildAt(0) != null) {
                            //play click sound, failures are ignored
                            try {
                                // The click sound uses the tile's row; a failure is ignored so
                                // styling still runs.
                                HomeActivityHelper.playClickSoundMethod(null, SQLDatabase_2.getRowForTileId(tileID), v, HomeActivity.this);
                            } catch (Exception c) {
                            }


                            // Border width is increaseBorderSize plus 6, 7 or 8 by row height: up
                            // to 150 adds 6, up to 200 adds 7, anything higher adds 8. With
                            // increaseBorderSize 2 and a 180-high row the border is 9 px.
                            int WidgetBorderSize = SQLDatabase_2.getParamValueInt("increaseBorderSize") + 8;
                            // The row comes from the widget's tag, which addWidget set to the row
                            // id.
                            int widgetHeight = SQLDatabase_2.getRowHeight(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()));
                            if (widgetHeight <= 150) {
                                WidgetBorderSize = SQLDatabase_2.getParamValueInt("increaseBorderSize") + 6;
                            } else if (widgetHeight <= 200) {
                                WidgetBorderSize = SQLDatabase_2.getParamValueInt("increaseBorderSize") + 7;
                            } else if (widgetHeight <= 250) {
                                WidgetBorderSize = SQLDatabase_2.getParamValueInt("increaseBorderSize") + 8;
                            }
                            final int finalWidgetBorderSize = WidgetBorderSize;

                            //create animation for border it fades in and out etc
                            int colorFrom = Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor"));
                            // Putting 33 in front of the six hex digits adds an alpha byte, so
                            // #FF8800 becomes #33FF8800, the same color mostly transparent.
                            // Parsing throws for other color forms, which the catch logs.
                            int colorTo = Color.parseColor("#33" + SQLDatabase_2.getParamValue("TileBorderColor").replace("#", ""));
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            // With REVERSE and INFINITE below, the stroke fades from full to faded
                            // over 1500 ms, back again, and so on until focus leaves.
                            colorAnimation.setDuration(1500);

                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    // One GradientDrawable is reused for every frame; only the
                                    // stroke color changes, and it is set as the widget view's
                                    // foreground.
                                    if(shape == null)
                                    {
                                        shape = new GradientDrawable();
                                    }
                                    shape.setShape(GradientDrawable.RECTANGLE);
                                    // Corner radius follows the tile rounding setting, plus 1.
                                    shape.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
                                    shape.setColor(Color.TRANSPARENT);
                                    shape.setStroke(finalWidgetBorderSize, (Integer)animator.getAnimatedValue());

                                    ViewGroup viewGroup = (ViewGroup) v;
                                    if(viewGroup.getChildAt(0) != null)
                                    {
                                        viewGroup.getChildAt(0).setForeground(shape);
                                    }
                                }
                            });

                            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                            colorAnimation.start();
                            // With pulsing disabled the animation is paused right after starting,
                            // so the border stops changing.
                            if (SQLDatabase_2.getParamValueInt("disableBorderPulseWidgets") == 1) {
                                colorAnimation.pause();
                            }

                            // Focusing a widget may switch to its row's wallpaper; tile id 0 means
                            // only the row wallpaper is considered.
                            if (((ViewGroup) v).getChildAt(0).getTag() != null) {
                                setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()), 0, 0);
                            }
                        }
                    } else {
                        ViewGroup viewGroup = (ViewGroup) v;
                        if (viewGroup.getChildAt(0) != null) {
                            // Cancels the animation in the shared field, the one started by the
                            // latest focus gain.
                            colorAnimation.cancel();
                            viewGroup.getChildAt(0).setForeground(null);
                            viewGroup.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }catch(Exception c)
                {
                    Log.d("DXITag", "Widget focus issues ahh");
                }
            }
        });
        // The wrapper is clickable so D-pad centre presses reach its click listener below.
        linearLayout.setClickable(true);

        //set size of widget
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(width, height);
        // Width 0 is the clock case: wrap the content width and keep the given height.
        if(width == 0)
        {
            margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        // Stored padding is left,right in pixels and becomes horizontal margins, for example
        // 10,20.
        String getPadding = SQLDatabase_2.getPaddingLeftRight(tileID);
        if(getPadding != null) {
            String[] parts = getPadding.split(",");
            margins.setMargins(Integer.parseInt(parts[0]), 0, Integer.parseInt(parts[1]), 0);
        }
        linearLayout.addView(mView, margins);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so focus returns to this wrapper when a fragment opened from it
                // closes.
                p_LastFocusedItem = v.getId();
                // Marks the click as coming from the wrapper, the only case in which
                // WidgetClickListener simulates a tap.
                LinearLayoutAroundWidgetTouched = 1;

                if (instrumentationClickExecuting == 0) {
                    WidgetClickListener(v, 2, 0);
                }
            }
        });

        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                p_LastFocusedItem = v.getId();
                if (instrumentationClickExecuting == 0) {
                    WidgetClickListener(v, 2, 1);
                }
                return true;
            }
        });

        // Focus stops at the wrapper and never enters the widget's own views, so the wrapper has
        // to forward clicks to the widget.
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return linearLayout;
    }

    /* A click on the wrapper is passed on to the widget by simulating a tap
       at the centre of the clicked view on a background thread. */
    public void WidgetClickListener(final View view, int mouseOrDpad, int longClick)
    {
        // mouseOrDpad 1: view is the widget and its parent the wrapper; 2: view is the wrapper and
        // child 0 the widget. Either way clickThroughView is the wrapper, whose id is the tile id,
        // and whereTagSet is the widget, whose tag is the row id.
        View clickThroughView;
        View whereTagSet;
        if (mouseOrDpad == 1)
        {
            clickThroughView = ((ViewGroup) view.getParent());
            whereTagSet = view;
        }
        else
        {
            whereTagSet = ((ViewGroup) view).getChildAt(0);
            clickThroughView = view;
        }
        // Only a wrapper click outside edit mode becomes a simulated tap; clicks straight on the
        // widget are left to the widget.
        if (EditModeEnabled != 1 && LinearLayoutAroundWidgetTouched == 1) {
            // Raised before the thread starts so clicks produced meanwhile are ignored by every
            // listener.
            instrumentationClickExecuting = 1;
            LinearLayoutAroundWidgetTouched = 0;
            try {
                m_Instrumentation = new Instrumentation();
                // Instrumentation.sendPointerSync must not be called on the main thread, so the
                // tap is sent from a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        View contentView = view.getRootView().findViewById(android.R.id.content);
                        int[] viewLocation = new int[2];
                        view.getLocationInWindow(viewLocation);
                        int[] contentLocation = new int[2];
                        contentView.getLocationInWindow(contentLocation);
                        // The tap point is the view's centre relative to the content view. A view
                        // at 300,500 in the window, the content view at 0,48 and a size of 200 by
                        // 100 give a tap at 400,502.
                        float x = (viewLocation[0] - contentLocation[0]) + view.getWidth() / 2;
                        float y = (viewLocation[1] - contentLocation[1]) + view.getHeight() / 2;
                        long eventTime = SystemClock.uptimeMillis();
                        // A down followed by an up at the same point and time makes one tap.
                        simulationEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
                        m_Instrumentation.sendPointerSync(simulationEvent);
                        simulationEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
                        m_Instrumentation.sendPointerSync(simulationEvent);
                        // Cleared only after both events are delivered.
                        instrumentationClickExecuting = 0;
                    }
                }).start();
            } catch (Exception c) {
                // If the thread cannot start, the flag is cleared here so later clicks are not
                // blocked.
                instrumentationClickExecuting = 0;
                Log.d("DXITag", "90: " + c);
            }
        }

        // In edit mode any click opens the widget's options; outside it only a long click does,
        // unless long clicks on tiles are disabled.
        if (EditModeEnabled == 1 && preventRunningMoreThanOnce == 0) {
            openEditOptionsForWidget(view, clickThroughView.getId(), whereTagSet.getTag().toString());
        } else if (longClick == 1 && preventRunningMoreThanOnce == 0 && prefs.getInt("disable_long_click_on_tiles") == 0)
        {
            openEditOptionsForWidget(view, clickThroughView.getId(), whereTagSet.getTag().toString());
        }
    }

    /**
     * Opens OptionsFragment menu 8 for the widget tile in the left container, with tileID and the
     * row tag as arguments, after closing the top fragment.
     */
    private void openEditOptionsForWidget(View v, int tileID, String rowTag) {
        preventRunningMoreThanOnce = 1;
        // The clicked view becomes the focus return target for when the options close.
        p_LastFocusedItem = v.getId();
        String stringTileID = String.valueOf(tileID);
        popBackStack(0, 1, 0);

        //Add Settings fragment
        OptionsFragment settingsFragment = new OptionsFragment();
        Bundle args = new Bundle();
        args.putString("tileID", stringTileID);
        args.putString("rowID", rowTag);
        args.putString("whichMenu", "8");
        FragmentTransaction fragmentTransactionSettings = mFragmentManager.beginTransaction();
        settingsFragment.setArguments(args);
        fragmentTransactionSettings.replace(R.id.left_of_screen_fragment_placeholder_33, settingsFragment);
        fragmentTransactionSettings.addToBackStack("openSettingsMenu");
        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransactionSettings.commitAllowingStateLoss();
        preventRunningMoreThanOnce = 0;
    }

    /**
     * Applies a new size and left,right margins to the widget inside wrapper widget_ID, then
     * stores both. Width and height arrive as text, for example 320 and 180, and are stored joined
     * as 320,180, the form addWidget reads back. A missing wrapper or unparseable text throws to
     * the caller.
     */
    public void resizeWidget(int widget_ID, String width, String height, String marginLeftRight)
    {
        View itemToResize;
        LinearLayout viewGrp = findViewById(widget_ID);
        itemToResize = viewGrp.getChildAt(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemToResize.getLayoutParams();
        layoutParams.height = Integer.parseInt(height);
        layoutParams.width = Integer.parseInt(width);
        String[] parts = marginLeftRight.split(",");
        layoutParams.setMargins(Integer.parseInt(parts[0]), 0, Integer.parseInt(parts[1]), 0);
        itemToResize.setLayoutParams(layoutParams);

        String stringWidthHeight = width + "," + height;
        SQLDatabase_2.UpdateTileDimensions(widget_ID, stringWidthHeight);
        SQLDatabase_2.UpdatePaddingLeftRight(widget_ID, marginLeftRight);
    }

    /**
     * The tile id is also the wrapper view id.
     */
    public void removeWidget(final int tileID, int rowID) {
        popBackStack(0, 1, 0);
        try {
            // The source is read before the tile row is deleted, because it holds the app widget
            // id the host must free afterwards.
            String widgetSrc = SQLDatabase_2.getImageOrWidgetSrc(tileID);
            SQLDatabase_2.deleteTile(tileID);
            ViewGroup viewGroups = findViewById(tileID);
            // The view can be missing, for example when addWidget removes a tile before its view
            // was ever added.
            if (viewGroups != null) {
                viewGroups.removeAllViews();
                ViewGroup parent = (ViewGroup) viewGroups.getParent();
                parent.removeView(viewGroups);
            }
            // Non-widget tiles have no app widget id to free, so an empty source is skipped.
            if ((myAppWidgetHost != null) && !widgetSrc.equals("")) {
                myAppWidgetHost.deleteAppWidgetId(Integer.parseInt(widgetSrc));
            }
        } catch (Exception c) {
            Log.d("DXITag", "91: " + c);
        }
    }

    /**
     * Rebuilds all D-pad links: left and right within every row, then up and down between the row
     * icons, which are child 0 of each row's IconAndRowNameContainer. The first row links down,
     * middle rows both ways, and the last row up to the previous row and down to the add-row
     * button, which links back up. With a single row only left and right links are made. A row
     * whose views are missing is logged and skipped.
     */
    public void setNextFocusLeftRightUpDownAllRowsMaster() {
        ArrayList<?> allRows = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
        for (int currentRow = 0; currentRow < allRows.size(); currentRow++) {
            //give the tiles on each row left and right
            setNextFocusLeftRight(Integer.parseInt(allRows.get(currentRow).toString()));

            try {
                //give the first row focus down, last row focus up, the middle rows up and down
                if (currentRow == 0 && allRows.size() > 1) {
                    ViewGroup lg = root.findViewWithTag(allRows.get(currentRow).toString() + "IconAndRowNameContainer");
                    View mView = lg.getChildAt(0);
                    mView.setNextFocusDownId(((ViewGroup) root.findViewWithTag(allRows.get(currentRow + 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                } else if (currentRow == allRows.size() - 1 && allRows.size() > 1) {
                    ViewGroup lg = root.findViewWithTag(allRows.get(currentRow).toString() + "IconAndRowNameContainer");
                    View mView = lg.getChildAt(0);

                    //focus up goes to the previous row
                    mView.setNextFocusUpId(((ViewGroup) root.findViewWithTag(allRows.get(currentRow - 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());

                    //link last row to AddRowButton
                    mView.setNextFocusDownId(AddRowButtonID);
                    View addRowButton = findViewById(AddRowButtonID);
                    addRowButton.setNextFocusUpId(((ViewGroup) root.findViewWithTag(allRows.get(currentRow).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                } else if (allRows.size() > 1) {
                    ViewGroup lg = root.findViewWithTag(allRows.get(currentRow).toString() + "IconAndRowNameContainer");
                    View mView = lg.getChildAt(0);
                    mView.setNextFocusDownId(((ViewGroup) root.findViewWithTag(allRows.get(currentRow + 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                    mView.setNextFocusUpId(((ViewGroup) root.findViewWithTag(allRows.get(currentRow - 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                }
            } catch (Exception c) {
                Log.d("DXITag", "setNextFocusLeftRightUpDownAllRowsMaster " + c);
            }
        }
    }


    /**
     * Links each tile on a non-reddit row to its stored neighbours. In edit mode the first tile's
     * left goes to the row icon and the last tile's right to the row's add button; outside edit
     * mode the ends point at themselves. For tiles 11, 12, 13 outside edit mode, 11 goes left to
     * itself and right to 12, and 13 goes right to itself. Tiles without a view are skipped; each
     * linked tile also gets the helper's focus handling.
     */
    public void setNextFocusLeftRight(int rowID) {
        if(!SQLDatabase_2.getRowType(rowID).equals("reddit")) {
            ArrayList<?> allItemsOnRow =
                    HomeActivityHelper.GetValues("tbltile", rowID, SQLDatabase_2, 0);
            for (int itemInList = 0; itemInList < allItemsOnRow.size(); itemInList++) {
                try {
                    View itemInListView = findViewById(Integer.parseInt(allItemsOnRow.get(itemInList).toString()));
                    if (itemInListView != null) {
                        View viewBefore = null;
                        if (itemInList > 0) {
                            viewBefore = findViewById(Integer.parseInt(allItemsOnRow.get(itemInList - 1).toString()));
                        } else if (EditModeEnabled == 1 && itemInList == 0) {
                            ViewGroup lg = root.findViewWithTag(rowID + "IconAndRowNameContainer");
                            viewBefore = lg.getChildAt(0);
                        }

                        View viewAfter = null;
                        if (itemInList < allItemsOnRow.size() - 1) {
                            viewAfter = findViewById(Integer.parseInt(allItemsOnRow.get(itemInList + 1).toString()));
                        } else if (EditModeEnabled == 1 && itemInList == allItemsOnRow.size() - 1) {
                            ViewGroup lg = root.findViewWithTag(rowID + "AddAndSaveContainer");
                            viewAfter = lg.getChildAt(0);
                        }

                        if (viewAfter != null) {
                            itemInListView.setNextFocusRightId(viewAfter.getId());
                        } else if (EditModeEnabled == 0) {
                            //prevents focus being lost when hit right on final tile
                            itemInListView.setNextFocusRightId(itemInListView.getId());
                        }

                        if (viewBefore != null) {
                            itemInListView.setNextFocusLeftId(viewBefore.getId());
                        } else if (EditModeEnabled == 0) {
                            //prevents focus being lost when hit left on first tile
                            itemInListView.setNextFocusLeftId(itemInListView.getId());
                        }

                        //attach the tile focus handling
                        HomeActivityHelper.tileOnFocusMethod(itemInListView, false, SQLDatabase_2,
                                this, 0, 0, Integer.parseInt(allItemsOnRow.get(itemInList).toString()),
                                rowID);
                    }
                }
                catch (Exception c)
                {
                    Log.d("DXITag92", "92: " + c);
                }
            }
        }
    }


	/**
	 * Resizes the tiles of row resizedRowId to its stored height, then, only when
	 * skipAllRowsRefresh is 0, refreshes every row's logo and name. Any uncaught failure stops the
	 * rest and is logged as "94".
	 */
	public void resizeTiles(int resizedRowId, int skipAllRowsRefresh)
	{
		try
		{
			if (resizedRowId != -1 && !SQLDatabase_2.getRowType(resizedRowId).equals("reddit")) //tiles are only resized for a real, non-reddit row
			{
				ArrayList<String> tileIdsCol = HomeActivityHelper.GetValues("tbltile", resizedRowId, SQLDatabase_2, 0);
				for (int x = 0; x < tileIdsCol.size(); x++)
				{
					if (!SQLDatabase_2.getImageType(Integer.parseInt(tileIdsCol.get(x))).equals("clockwidget")) //regular tile
					{
						LinearLayout tileContainer = (LinearLayout) findViewById(Integer.parseInt(tileIdsCol.get(x)));
						View tileHanger = tileContainer.getChildAt(0);
						// Only wrappers whose image button carries this row's tag are resized;
						// clock wrappers are handled in the branch below.
						if ((tileHanger instanceof ImageButton) && tileHanger.getTag().toString().equals(Integer.toString(resizedRowId)))
						{
							// Wrapper width and margins first, then the button size, then margins
							// again from TileMarginParams; the image is reloaded because Glide
							// loads it overridden to the tile's pixel size.
							ViewGroup.LayoutParams tileParams = getTileLinearLayoutParams(Integer.parseInt(tileIdsCol.get(x)), resizedRowId);
							tileContainer.setLayoutParams(tileParams);
							tileParams = getTileBtnParams(Integer.parseInt(tileIdsCol.get(x)), resizedRowId);
							tileHanger.setLayoutParams(tileParams);
							tileContainer.setLayoutParams(TileMarginParams(Integer.parseInt(tileIdsCol.get(x))));
							loadImageforTile(Integer.parseInt(tileIdsCol.get(x)), resizedRowId, (ImageButton) tileHanger);
						}
					}
					else if (SQLDatabase_2.getImageType(Integer.parseInt(tileIdsCol.get(x))).equals("clockwidget"))
					{
						// Clock tiles: the wrapper and the clock view both take the row height,
						// each in its own try so one failure does not stop the other.
						View clockContainerHanger = findViewById(Integer.parseInt(tileIdsCol.get(x)));
						if (clockContainerHanger instanceof LinearLayout)
						{
							try
							{
								LinearLayout.LayoutParams clockContainerParams = (LinearLayout.LayoutParams) clockContainerHanger.getLayoutParams();
								clockContainerParams.height = SQLDatabase_2.getRowHeight(resizedRowId);
								clockContainerHanger.setLayoutParams(clockContainerParams);
							}
							catch (Exception ex)
							{
								Log.d("DXITag", "94a: " + ex);
							}
							try
							{
								View clockdateBtnHanger = ((LinearLayout) clockContainerHanger).getChildAt(0);
								LinearLayout.LayoutParams clockParams = (LinearLayout.LayoutParams) clockdateBtnHanger.getLayoutParams();
								clockParams.height = SQLDatabase_2.getRowHeight(resizedRowId);
								clockdateBtnHanger.setLayoutParams(clockParams);
							}
							catch (Exception ex)
							{
								Log.d("DXITag", "94b: " + ex);
							}
						}
					}
				}
				// The add and save buttons at the row's end take the row height too, when they
				// carry this row's tag.
				LinearLayout addAndSaveContainer = (LinearLayout) root.findViewWithTag(resizedRowId + "AddAndSaveContainer");
				View firstBtnHanger = (ImageButton) addAndSaveContainer.getChildAt(0);
				if (firstBtnHanger != null && firstBtnHanger.getTag().toString().equals(Integer.toString(resizedRowId)))
				{
					firstBtnHanger.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(resizedRowId)));
				}
				View secondBtnHanger = (ImageButton) addAndSaveContainer.getChildAt(1);
				if (secondBtnHanger != null && secondBtnHanger.getTag().toString().equals(Integer.toString(resizedRowId)))
				{
					secondBtnHanger.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(resizedRowId)));
				}
			}
			ArrayList<String> rowIds = HomeActivityHelper.GetValues("tblrow", 0, SQLDatabase_2, 0);
			int biggestChannelIconHeight = SQLDatabase_2.getBiggestChannelIconSizeHeight();
			int longestChannelNameLength = SQLDatabase_2.getLongestChannelName();
			// A non-zero skipAllRowsRefresh skips the refresh of all rows, including this row's
			// visibility, centering and spacing.
			if (skipAllRowsRefresh != 0)
			{
				return;
			}
			for (int x = 0; x < rowIds.size(); x++)
			{
				LinearLayout IconAndRowNameContainer = (LinearLayout) root.findViewWithTag(rowIds.get(x) + "IconAndRowNameContainer");
				int rowId = Integer.parseInt(rowIds.get(x));
				// Row icons are padded out to the biggest channel icon so names line up. With a
				// biggest icon of 140, row height 120 and channel icon height 80, extraLogoWidth
				// is 20 and the vertical offset (120 - 80) / 2 + 7 = 27, giving 47 px left and
				// right and 27 top and bottom.
				int extraLogoWidth = biggestChannelIconHeight - SQLDatabase_2.getRowHeight(rowId);

				View rowIconBtnHanger = (ImageButton) IconAndRowNameContainer.getChildAt(0);
				if (rowIconBtnHanger != null)
				{
					// Only the resized row's icon takes a new height; every row gets new padding
					// and a reloaded logo.
					if (rowIconBtnHanger.getTag().toString().equals(Integer.toString(resizedRowId)))
					{
						LinearLayout.LayoutParams rowIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(resizedRowId));
						rowIconBtnHanger.setLayoutParams(rowIconParams);
					}

					int adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow = ((SQLDatabase_2.getRowHeight(rowId) - SQLDatabase_2.getChannelIconHeight(rowId)) / 2) + 7;
					rowIconBtnHanger.setPadding(10 + (extraLogoWidth / 2) + adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow, adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow, 10 + (extraLogoWidth / 2) + adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow, adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow);
					loadImageforRow(rowIconBtnHanger.getId(), rowId, (ImageButton) rowIconBtnHanger);
				}
				TextView rowText = (TextView) IconAndRowNameContainer.getChildAt(1);
				// Every row name is refreshed, because text size, color, font and the longest-name
				// padding are shared across rows.
				rowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
				rowText.setText(HomeActivityHelper.padRight(SQLDatabase_2.getRowName(rowId), longestChannelNameLength));
				rowText.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
				configureChannelNameFont(rowText);
			}
			// These lookups use resizedRowId, so only the resized row gets its visibility,
			// centering and spacing.
			LinearLayout rowParentHanger = (LinearLayout) root.findViewWithTag(resizedRowId + "RowParent");
			LinearLayout IconAndRowNameContainer_2 = (LinearLayout) root.findViewWithTag(resizedRowId + "IconAndRowNameContainer");
			if (IconAndRowNameContainer_2 != null)
			{
				setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(rowParentHanger, IconAndRowNameContainer_2, IconAndRowNameContainer_2.getChildAt(0), IconAndRowNameContainer_2.getChildAt(1), resizedRowId);
			}
			if (rowParentHanger != null)
			{
				centerRow(rowParentHanger, resizedRowId);
				// Spacing is stored as top,bottom, for example 5,10.
				String[] rowSpacing = SQLDatabase_2.getRowSpacing(resizedRowId).split(",");
				rowParentHanger.setPadding(0, Integer.parseInt(rowSpacing[0]), 0, Integer.parseInt(rowSpacing[1])); //set top and bottom spacing of the row here
			}
		}
		catch (Exception ex)
		{
			Log.d("DXITag", "94: " + ex);
		}
	}

	/**
	 * Applies the row's hide setting to its logo, name, container and whole row. In edit mode
	 * everything stays visible and focusable, and the container is tinted by setting: purple for
	 * 1, red for 2, yellow for 3, blue for 4. Outside edit mode 1 hides the logo-and-name
	 * container, 2 the whole row, 3 the logo only, 4 the name only, and 0 shows all; the logo of
	 * every real row is then made non-focusable.
	 */
	public void setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(LinearLayout rowParent, LinearLayout iconAndRowNameContainer, View logo, View ChannelName, int rowId)
	{
		try
		{
			if (EditModeEnabled == 0) //not in edit mode
			{
				iconAndRowNameContainer.setForeground(null);
			}
			else
			{
				if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 1)
				{
					iconAndRowNameContainer.setForeground(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentPurple)));
				}
				else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 2)
				{
					iconAndRowNameContainer.setForeground(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentRed)));
				}
				else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 3)
				{
					iconAndRowNameContainer.setForeground(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentYellow)));
				}
				else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 4)
				{
					iconAndRowNameContainer.setForeground(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentBlue)));
				}
				else
				{
					iconAndRowNameContainer.setForeground(null);
				}
			}

			// Edit mode shows everything so hidden parts can still be reached and edited.
			if (EditModeEnabled == 1 || (EditModeEnabled == 0 && SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 0 && rowId != -1))
			{
				logo.setFocusable(true);
				iconAndRowNameContainer.setVisibility(View.VISIBLE);
				logo.setVisibility(View.VISIBLE);
				ChannelName.setVisibility(View.VISIBLE);
				rowParent.setVisibility(View.VISIBLE);
			}
			else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 1)
			{
				iconAndRowNameContainer.setVisibility(View.GONE);
			}
			else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 2)
			{
				iconAndRowNameContainer.setVisibility(View.GONE);
				rowParent.setVisibility(View.GONE);
			}
			else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 3)
			{
				logo.setVisibility(View.GONE);
				ChannelName.setVisibility(View.VISIBLE);
		 		rowParent.setVisibility(View.VISIBLE);
				iconAndRowNameContainer.setVisibility(View.VISIBLE);
			}
			else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 4)
			{
				logo.setVisibility(View.VISIBLE);
				ChannelName.setVisibility(View.GONE);
				rowParent.setVisibility(View.VISIBLE);
				iconAndRowNameContainer.setVisibility(View.VISIBLE);
			}

			// Outside edit mode the row logo is display only; focus moves between tiles.
			if (EditModeEnabled == 0 && rowId != -1) //not in edit mode
			{
				logo.setFocusable(false);
			}
		}
		catch (Exception ex)
		{
			Log.d("DXITag", "95: " + ex);
		}
	}

	/**
	 * Horizontal alignment from the stored value: Center, Right, and anything else Left; rows are
	 * always centered vertically.
	 */
	public void centerRow(LinearLayout rowParentHanger, int rowId)
	{
		if (SQLDatabase_2.getIsRowCentered(rowId).equals("Center"))
		{
			rowParentHanger.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
		else if (SQLDatabase_2.getIsRowCentered(rowId).equals("Right"))
		{
			rowParentHanger.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}
		else //Left by default
		{
			rowParentHanger.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
	}
	
    /**
     * Builds every row view from the database. The add-row row, id -1, is built first with the
     * default heights; each later row goes in just before the container's last child, so the
     * add-row row stays at the bottom. Focus links are made once all rows exist, and a failure
     * partway is logged with the rows built so far kept.
     */
    public void loadSavedTileIcons()
	{
		addRow(-1, -1, 0, null, null, null, null, 0, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), null, "Left", 0, null, null, null, null, null, 0); //add the empty row with id -1 first
        try
		{
			ArrayList<String> rowIdsCol = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
			for (int x = 0, xlen = rowIdsCol.size(); x < xlen; x++)
            {
				int rowId = Integer.parseInt(rowIdsCol.get(x));
				// loadTiles 1 makes addRow build the row's tiles as well.
				addRow(rowId, SQLDatabase_2.getTileIdForRow(rowId), 1, null, null, null, null, 0, null, SQLDatabase_2.getRowHeight(rowId), SQLDatabase_2.getChannelIconHeight(rowId), SQLDatabase_2.getRowSpacing(rowId), SQLDatabase_2.getIsRowCentered(rowId), SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId), SQLDatabase_2.getRowWallpaper(rowId), SQLDatabase_2.getRowType(rowId), SQLDatabase_2.getSubredditname(rowId), SQLDatabase_2.getRedditNoOfResults(rowId), SQLDatabase_2.getRedditOrderBy(rowId), SQLDatabase_2.getRedditShowTileName(rowId));
			}
        }
        catch (Exception ex)
		{
			Log.d("DXITag","96: " + ex);
		}
		setNextFocusLeftRightUpDownAllRowsMaster();
	}

    /**
     * Builds one row's view tree, first inserting the row when RowID is 0 and reading back its new
     * id and icon tile id. The row parent holds the icon-and-name container, then either a plain
     * tiles container filled by GetReddit for reddit rows or a horizontal scroll view holding the
     * tiles and, except for the add-row row, the add and save buttons. Each part is tagged with
     * the row id plus a fixed suffix, which later lookups rely on. A new row also refreshes the
     * bar's focus ends, all row sizing and all focus links.
     */
    public void addRow(int RowID, int TileID, int loadTiles, String RowText, String ImageType, String ImageSource, String ImageResourceID, int customColor, String RowOnclickAction, int RowHeight, int channelIconHeight, String RowSpacing, String rowCentering, int hideChannelLogo, String rowWallpaper, String rowType, String redditSubreddit, String redditNoOfResults, String redditOrderBy, int redditShowTileName) {
        boolean rowJustCreated = false;
        // RowID 0 means the row is new and must be stored first
        if (RowID == 0) {
            rowJustCreated = true;
            String ImageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), ImageSource, ImageResourceID, ImageType);
            SQLDatabase_2.CreateRow(RowText, ImageType, ImageSource, ImageResourceID, ImageResourceName, customColor, rowWallpaper, RowOnclickAction, RowHeight, channelIconHeight, RowSpacing, rowCentering, hideChannelLogo, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), rowType, redditSubreddit, redditNoOfResults, redditOrderBy, redditShowTileName, getApplicationContext());
            RowID = SQLDatabase.getLastInsertedID("tblrow");
            TileID = SQLDatabase_2.getTileIdForRow(RowID);
        }
        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);
        rowParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        rowParent.setTag(Integer.toString(RowID) + "RowParent");
        // Spacing is read only for real rows; the add-row row keeps no vertical padding.
        if (RowID != -1) {
            rowParent.setFocusable(false);
            String[] rowSpacing = SQLDatabase_2.getRowSpacing(RowID).split(",");
            rowParent.setPadding(0, Integer.parseInt(rowSpacing[0]), 0, Integer.parseInt(rowSpacing[1]));
        }
        rowParent.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
        centerRow(rowParent, RowID);
        // Remembered for openCloseEditLayout and shown only in edit mode.
        if (RowID == -1) {
            addRowLinearLayout = rowParent;
            if (EditModeEnabled == 0) {
                rowParent.setVisibility(View.GONE);
            } else {
                rowParent.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout rowIconAndRowNameContainer_viewGroup = new LinearLayout(this);
        // With names under the image the container stacks vertically, otherwise side by side.
        if (prefs.getInt("ShowChannelNameUnderneathImage") == 1) {
            rowIconAndRowNameContainer_viewGroup.setOrientation(LinearLayout.VERTICAL);
        } else {
            rowIconAndRowNameContainer_viewGroup.setOrientation(LinearLayout.HORIZONTAL);
        }
        rowIconAndRowNameContainer_viewGroup.setGravity(Gravity.CENTER);
        // 10 dp of right padding separates the name from the tiles.
        rowIconAndRowNameContainer_viewGroup.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParams.gravity = Gravity.CENTER;
        rowIconAndRowNameContainer_viewGroup.setLayoutParams(llLayoutParams);
        rowIconAndRowNameContainer_viewGroup.setTag(Integer.toString(RowID) + "IconAndRowNameContainer");
        rowIconAndRowNameContainer_viewGroup.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
        rowParent.addView(rowIconAndRowNameContainer_viewGroup);
        ImageButton button = new ImageButton(getApplicationContext());
        button.setFocusable(true);
        button.setAdjustViewBounds(true);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        // The row icon's id is the row's icon tile id, so setImageForTileID and editRow reach it
        // by that id.
        button.setId(TileID);
        button.setTag(Integer.toString(RowID));
        SetOnFocusChangeListener(button, null);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(RowID) - channelIconSizeReductionAmount));
        // This second call replaces the listener set just above, so the focus square is drawn on
        // the whole icon-and-name container rather than the button.
        SetOnFocusChangeListener(button, rowIconAndRowNameContainer_viewGroup);
        if (RowID == -1) {
            // The add-row button swaps the -1 id for a generated one and opens the add-row menu
            // when clicked.
            button.setImageResource(R.drawable.addtile);
            button.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            button.setPadding(10, 7, 10, 7);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addRowOrReddit();
                }
            });
            AddRowButtonID = button.getId();
        } else {
            setOnclickListnerRowIconClicked(button);
            setOnLongClickListenerRowIconClicked(button);
            loadImageforRow(TileID, RowID, button);
            // Same padding formula as resizeTiles: vertical centring within the row, widened to
            // the biggest channel icon.
            int height_excessOverriddenChannelIconSize = SQLDatabase_2.getBiggestChannelIconSizeHeight() - SQLDatabase_2.getRowHeight(RowID);
            int heightVerticalOffset = (SQLDatabase_2.getRowHeight(RowID) - SQLDatabase_2.getChannelIconHeight(RowID)) / 2 + 7;
            int heightOverriddenOffset = heightVerticalOffset + height_excessOverriddenChannelIconSize / 2;
            button.setPadding(10 + heightOverriddenOffset, heightVerticalOffset, 10 + heightOverriddenOffset, heightVerticalOffset);
        }
        // Without a background only the image and the focus square remain visible.
        button.setBackgroundResource(0);
        rowIconAndRowNameContainer_viewGroup.addView(button);
        TextView textView = new TextView(this);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(30, 0, 20, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (prefs.getInt("ShowChannelNameUnderneathImage") == 1) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.LEFT);
        }
        textView.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
        if (RowID != -1) {
            int longest_channel_name = SQLDatabase_2.getLongestChannelName();
            configureChannelNameFont(textView);
            // Names are padded to the longest row name's length.
            textView.setText((HomeActivityHelper.padRight(SQLDatabase_2.getRowName(RowID), longest_channel_name)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
            textView.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
        } else {
            textView.setText("Add row");
            // The add-row label shrinks from 20 sp down to 8 sp in 1 sp steps to fit.
            textView.setAutoSizeTextTypeUniformWithConfiguration(8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        }
        // Tagged with the row id plus rowName so updateExistingRow can set a new title.
        textView.setTag(Integer.toString(RowID) + "rowName");
        textView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
        rowIconAndRowNameContainer_viewGroup.addView(textView);
        setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(rowParent, rowIconAndRowNameContainer_viewGroup, button, textView, RowID);
        // Reddit rows get no scroll view and no add or save buttons; GetReddit supplies their
        // content.
        if (rowType != null && rowType.equals("reddit")) {
            LinearLayout LinearLayout_TilesContainer = new LinearLayout(this);
            LinearLayout_TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout_TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout_TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout_TilesContainer.setTag(Integer.toString(RowID) + "TilesContainer");
            LinearLayout_TilesContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            LinearLayout_TilesContainer.setFocusable(false);
            rowParent.addView(LinearLayout_TilesContainer);
            loadRedditForRow(RowID, LinearLayout_TilesContainer);
        } else {
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            horizontalScrollView.setVerticalScrollBarEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            layoutParams.gravity = Gravity.CENTER;
            // The row parent's params are replaced here with centre gravity and weight 1.
            rowParent.setLayoutParams(layoutParams);
            horizontalScrollView.setTag(Integer.toString(RowID) + "ScrollViewContainer");
            horizontalScrollView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            horizontalScrollView.setFocusable(false);
            rowParent.addView(horizontalScrollView);
            LinearLayout LinearLayout_TileAndAddSaveButtonContainer = new LinearLayout(this);
            LinearLayout_TileAndAddSaveButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout_TileAndAddSaveButtonContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout_TileAndAddSaveButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout_TileAndAddSaveButtonContainer.setTag(Integer.toString(RowID) + "TileAndAddSaveButtonContainer");
            LinearLayout_TileAndAddSaveButtonContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            LinearLayout_TileAndAddSaveButtonContainer.setFocusable(false);
            LinearLayout LinearLayout_TilesContainer = new LinearLayout(this);
            LinearLayout_TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout_TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout_TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout_TilesContainer.setTag(Integer.toString(RowID) + "TilesContainer");
            LinearLayout_TilesContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            LinearLayout_TilesContainer.setFocusable(false);
            LinearLayout_TileAndAddSaveButtonContainer.addView(LinearLayout_TilesContainer);
            horizontalScrollView.addView(LinearLayout_TileAndAddSaveButtonContainer);
            // loadTiles is 0 for a just-created row, which has no tiles yet, and for the add-row
            // row.
            if (loadTiles == 1) {
                loadTilesForRow(Integer.toString(RowID), LinearLayout_TilesContainer, 0);
            }
            if (RowID != -1) {
                LinearLayout add_and_SaveContainer_viewGroup = new LinearLayout(this);
                add_and_SaveContainer_viewGroup.setOrientation(LinearLayout.HORIZONTAL);
                add_and_SaveContainer_viewGroup.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
                add_and_SaveContainer_viewGroup.setLayoutParams(param);
                add_and_SaveContainer_viewGroup.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                add_and_SaveContainer_viewGroup.setTag(Integer.toString(RowID) + "AddAndSaveContainer");
                // The add and save buttons are shown only in edit mode; openCloseEditLayout flips
                // them later.
                if (EditModeEnabled == 0) {
                    add_and_SaveContainer_viewGroup.setVisibility(View.GONE);
                } else {
                    add_and_SaveContainer_viewGroup.setVisibility(View.VISIBLE);
                }
                ImageButton addOrEditTileButton = new ImageButton(getApplicationContext());
                addOrEditTileButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(RowID)));
                addOrEditTileButton.setImageResource(R.drawable.addtile);
                addOrEditTileButton.setBackgroundResource(0);
                addOrEditTileButton.setPadding(5, 0, 5, 0);
                addOrEditTileButton.setFocusable(true);
                addOrEditTileButton.setAdjustViewBounds(true);
                addOrEditTileButton.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(addOrEditTileButton, null);
                addOrEditTileButton.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                addOrEditTileButton.setTag(Integer.toString(RowID));
                // The button's tag is the row id, which its click listener passes on as the row.
                OnClickListener_AddTileOrCustomAction(addOrEditTileButton);
                add_and_SaveContainer_viewGroup.addView(addOrEditTileButton);
                addOrEditTileButton.requestFocus();
                ImageButton SaveButton = new ImageButton(getApplicationContext());
                SaveButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(RowID)));
                SaveButton.setImageResource(R.drawable.savelayout);
                SaveButton.setBackgroundResource(0);
                SaveButton.setFocusable(true);
                // The save button starts hidden, is shown on leanback devices, then hidden again
                // where the device does not support TV channels.
                SaveButton.setVisibility(View.GONE);
                SaveButton.setAdjustViewBounds(true);
                SaveButton.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(SaveButton, null);
                SaveButton.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                SaveButton.setTag(Integer.toString(RowID));
                OnClickListener_SaveRow(SaveButton);
                add_and_SaveContainer_viewGroup.addView(SaveButton);
                if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                    SaveButton.setVisibility(View.VISIBLE);
                }
                if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext())) {
                    add_and_SaveContainer_viewGroup.getChildAt(1).setVisibility(View.GONE);
                }
                LinearLayout_TileAndAddSaveButtonContainer.addView(add_and_SaveContainer_viewGroup);
            }
        }
        // Index count - 1 puts the row just before the current last child; in an empty container
        // -1 appends it.
        mainAppsContainer.addView(rowParent, mainAppsContainer.getChildCount() - 1);
        if (rowJustCreated) {
            setNextFocusForBottomBarIcons();
            resizeTiles(-1, 0);
            setNextFocusLeftRightUpDownAllRowsMaster();
        }
    }

    /**
     * Names use monospace unless ChannelNameFont names an asset font, loaded from fonts/ plus the
     * name plus .ttf. A missing asset throws before setTypeface, so the name keeps its current
     * typeface and gets no shadow.
     */
    private void configureChannelNameFont(TextView textView) {
        try {
            Typeface typeface = Typeface.MONOSPACE;
            if (SQLDatabase_2.getParamValue("ChannelNameFont") != null && !SQLDatabase_2.getParamValue("ChannelNameFont").equals("") && !SQLDatabase_2.getParamValue("ChannelNameFont").equals("Default"))
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase_2.getParamValue("ChannelNameFont") + ".ttf");
            textView.setTypeface(typeface);
            textView.setShadowLayer(1.2f, -1, 1, Color.BLACK);
        } catch (Exception e) {
        }
    }

    /**
     * Reloads every reddit row at most once every two minutes. The stamp is stored as text in
     * yyyyMMddhhmmssaa form, a 12-hour clock with an AM/PM marker, and is written before
     * reloading, so a failing row still counts as a refresh. Last refresh at 10:00 and now 10:01
     * gives 1 and nothing happens; at 10:02 the rows reload. A missing or unparseable stamp
     * reloads at once.
     */
    public void refreshAllRedditRows(View view) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date dateNow = new Date();
        Date dateLastRedditRefreshed = null;
        try {
            dateLastRedditRefreshed = dateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));
        } catch (Exception e) {
        }
        try {
            if (dateLastRedditRefreshed == null || minutesDifference(dateNow, dateLastRedditRefreshed) >= 2) {
                prefs.putStringInPreferences(dateFormat.format(dateNow), "dateTimeLastRedditRefreshed");

                ArrayList<String> redditRows = HomeActivityHelper.GetValues("redditRows", -1, SQLDatabase_2, 0);
                int len = redditRows.size();
                for (int i = 0; i < len; i++) {
                    loadRedditForRow(Integer.parseInt(redditRows.get(i)), null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the row's tiles container content with the recycler view of a new GetReddit for the
     * row's subreddit, result count and order; a null container is looked up by its tag.
     */
    private void loadRedditForRow(int RowID, LinearLayout LinearLayout_TilesContainer) {
        if (LinearLayout_TilesContainer == null) {
            LinearLayout_TilesContainer = root.findViewWithTag(RowID + "TilesContainer");
        }
        LinearLayout_TilesContainer.removeAllViews();
        LinearLayout_TilesContainer.addView(new GetReddit(getApplicationContext(), this, Integer.toString(RowID), SQLDatabase_2.getSubredditname(RowID), SQLDatabase_2.getRedditNoOfResults(RowID), SQLDatabase_2.getRedditOrderBy(RowID)).getRecyclerView());
    }

    /**
     * Adds every stored tile of the row in stored order. Image types containing widget, such as
     * widget and clockwidget, go through addWidget, everything else through addTile. Passing each
     * tile id means nothing is inserted, and the null text and 0 arguments are not read.
     */
    public void loadTilesForRow(String rowID, LinearLayout LinearLayout_TilesContainer, int getAvailableTile) {
        ArrayList<String> tileIDarr = HomeActivityHelper.GetValues("tbltile", Integer.parseInt(rowID), SQLDatabase_2, 0);
        int len = tileIDarr.size();
        if (LinearLayout_TilesContainer == null) {
            LinearLayout_TilesContainer = root.findViewWithTag(rowID + "TilesContainer");
        }
        for (int i = 0; i < len; i++) {
            int tileID = Integer.parseInt(tileIDarr.get(i));
            // Each tile is marked loaded before its view is built.
            SQLDatabase_2.setTileLoaded(tileID);
            if (SQLDatabase_2.getImageType(tileID) != null && SQLDatabase_2.getImageType(tileID).contains("widget")) {
                addWidget(rowID, "null", SQLDatabase_2.getImageType(tileID), 0, null, tileID, LinearLayout_TilesContainer, null, null, null, null);
            } else {
                addTile(rowID, "null", "null", "null", null, 0, "null", tileID, LinearLayout_TilesContainer, 0, 0, 0, null, null, null, null, 1, null, null);
            }
        }
    }

    /**
     * Opens OptionsFragment menu 15 in the left container, the choice made from the add-row
     * button.
     */
    public void addRowOrReddit() {
        popBackStack(0, 1, 0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        OptionsFragment fragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("whichMenu", "15");
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
        String key = "OptionsFragment";
        fragmentTransaction.addToBackStack(key);
        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens CreateEditRowFragment for the row, its icon tile and type; popBackStack gives it focus
     * again when it is back on top.
     */
    public void add_or_editRowFragment(String rowID, String tileID, String rowType) {
        popBackStack(0, 1, 0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        CreateEditRowFragment fragment = new CreateEditRowFragment();

        Bundle bundle = new Bundle();
        bundle.putString("rowID", rowID);
        bundle.putString("tileID", tileID);
        bundle.putString("rowType", rowType);
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40, fragment);
        String key = "add_or_editRowFragment";
        fragmentTransaction.addToBackStack(key);

        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Opens the image-source menu: 5 for a channel icon, 20 for a profile image, anything else 6
     * for a tile. Nothing happens while an OptionsFragment is on top. popBackStack(1, 2, 0) closes
     * the top fragment only when two or more are open and keeps home focus blocked, so with a
     * single editor open it stays underneath.
     */
    public void CreateIconOrTileFromWhat_Fragment(int IsTile_0__IsChannelIcon_1__IsProfileImage, String rowID, String tileID, String tileDimension, int createSpecificSizeTile) {
        if (isFragmentAlreadyOpen(1)) {
            return;
        }
        popBackStack(1, 2, 0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        OptionsFragment fragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rowID", rowID);
        bundle.putString("tileID", tileID);
        bundle.putString("tileDimension", tileDimension);
        bundle.putInt("IsTile_0__IsChannelIcon_1__IsProfileImage_2", IsTile_0__IsChannelIcon_1__IsProfileImage);
        if (IsTile_0__IsChannelIcon_1__IsProfileImage == 1) {
            bundle.putString("whichMenu", "5");
        } else if (IsTile_0__IsChannelIcon_1__IsProfileImage == 2) {
            bundle.putString("whichMenu", "20");
        } else {
            bundle.putString("whichMenu", "6");
        }
        bundle.putInt("createSpecificSizeTile", createSpecificSizeTile);

        fragment.setArguments(bundle);


        fragmentTransaction.replace(R.id.center_of_screen_fragment_placeholder_40, fragment);
        String key = "CreateIconOrTileFromWhat_Fragment";
        fragmentTransaction.addToBackStack(key);

        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same guard and pop rule as CreateIconOrTileFromWhat_Fragment, then an OptionsFragment with
     * the given menu in the left container.
     */
    public void showRedditFullScreenPreviewFragmentOptions_fragment(String whichMenu) {
        if (isFragmentAlreadyOpen(1)) {
            return;
        }
        popBackStack(1, 2, 0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        OptionsFragment fragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("whichMenu", whichMenu);
        fragment.setArguments(bundle);
        String key = "showRedditFullScreenPreviewFragmentOptions_fragment";
        fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
        fragmentTransaction.addToBackStack(key);
        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * RowID 0 and TileID 0 tell addRow to insert a new row; loadTiles 0 since it has no tiles yet.
     */
    public void saveNewRow(String rowTitle, String imageType, String channelImageSrc, String imageName, String onClickAction, int height, int channelIconHeight, String spacing, String rowCentering, int hideChannelLogo, String rowWallpaper, String rowType, String redditSubreddit, String redditNoOfResults, String redditOrderBy, int redditShowTileName) {
        popBackStack(0, 1, 0);
        addRow(0, 0, 0, rowTitle, imageType, channelImageSrc, imageName, 0, onClickAction, height, channelIconHeight, spacing, rowCentering, hideChannelLogo, rowWallpaper, rowType, redditSubreddit, redditNoOfResults, redditOrderBy, redditShowTileName);
    }

    /**
     * Writes every row setting, then refreshes the row icon, reddit content, title and sizes. The
     * icon's type, resource and source are rewritten only when isTileImageChanged is 1. The title
     * is stored as the icon tile's name and on-click action on that tile, while the other settings
     * belong to the row.
     */
    public void updateExistingRow(String newRowTitle, int isTileImageChanged, String imageType, String channelImageSrc, String imageName, int customColor, String onClickAction, int height, int channelIconHeight, String spacing, String tileId, String rowId, String centerRow, int hideChannelLogo, String wallpaperPathRow, String rowType, String redditSubreddit, String redditNoOfResults, String redditOrderBy, int redditShowTileName) {
        popBackStack(0, 1, 0);
        // All row and tile updates run in one database transaction. An exception rolls them all
        // back and is logged, and the view refresh below still runs.
        try {
            SQLDatabase.StartTransaction();
            SQLDatabase_2.UpdateTileName(Integer.parseInt(tileId), newRowTitle);
            SQLDatabase_2.UpdateSubredditName(Integer.parseInt(rowId), redditSubreddit);
            SQLDatabase_2.UpdateRedditNoOfResults(Integer.parseInt(rowId), redditNoOfResults);
            SQLDatabase_2.UpdateRedditOrderBy(Integer.parseInt(rowId), redditOrderBy);
            SQLDatabase_2.UpdateRedditShowTileName(Integer.parseInt(rowId), redditShowTileName);
            SQLDatabase_2.UpdateRowOnClickAction(Integer.parseInt(tileId), onClickAction);
            SQLDatabase_2.UpdateRowHeight(Integer.parseInt(rowId), height);
            SQLDatabase_2.UpdateChannelIconHeight(Integer.parseInt(rowId), channelIconHeight);
            SQLDatabase_2.UpdateRowSpacing(Integer.parseInt(rowId), spacing);
            SQLDatabase_2.UpdateCenterRow(Integer.parseInt(rowId), centerRow);
            SQLDatabase_2.UpdateHideChannelLogo(Integer.parseInt(rowId), hideChannelLogo);
            SQLDatabase_2.UpdateWallpaperPathRow(Integer.parseInt(rowId), wallpaperPathRow);
            if (isTileImageChanged == 1) {
                SQLDatabase_2.UpdateTileImageType(Integer.parseInt(tileId), imageType);
                SQLDatabase_2.UpdateTileImageResourceID(Integer.parseInt(tileId), imageName);
                String ImageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), channelImageSrc, imageName, imageType);
                SQLDatabase_2.UpdateTileImageResourceName(Integer.parseInt(tileId), ImageResourceName);
                SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileId), customColor);
                // This update must stay the last one in the block.
                SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileId), channelImageSrc, getApplicationContext());
            }
            SQLDatabase.EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "updateExistingRow " + e);
            SQLDatabase.RollbackTransaction();
        }
        setImageForTileID(Integer.parseInt(tileId), Integer.parseInt(rowId), 1);
        if (rowType.equals("reddit")) {
            loadRedditForRow(Integer.parseInt(rowId), null);
        }

        // Row names are found by their rowName tag.
        TextView textView = root.findViewWithTag(rowId + "rowName");
        textView.setText(newRowTitle);
        resizeTiles(Integer.parseInt(rowId), 0);
    }

    /**
     * isChannel 1: tileID is a row icon button, whose image is reloaded. Otherwise tileID is a
     * tile wrapper: its image reloads, wrapper and button take sizes for the current dimensions,
     * and the row's focus links are redone.
     */
    public void setImageForTileID(int tileID, int rowID, int isChannel) {
        if (isChannel == 1) {
            ImageButton imageView = findViewById(tileID);
            loadImageforRow(tileID, rowID, imageView);
        } else {
            LinearLayout LinearLayoutTile = findViewById(tileID);
            ImageButton mIButtonTile = (ImageButton) LinearLayoutTile.getChildAt(0);
            loadImageforTile(tileID, rowID, mIButtonTile);
            LinearLayoutTile = findViewById(tileID);
            mIButtonTile = (ImageButton) LinearLayoutTile.getChildAt(0);
            LinearLayoutTile.setLayoutParams(getTileLinearLayoutParams(tileID, rowID));
            mIButtonTile.setLayoutParams(getTileBtnParams(tileID, rowID));
            setNextFocusLeftRight(rowID);
        }
    }

    
    
  /**
   * Creates or reloads an image tile and adds it to a row. tileID 0 inserts the tile; with
   * quickAdd 1, 2 or 3 the app package also becomes its action and the row's TV channel is deleted
   * as out of date. The tile is a vertical wrapper with id tileID and tag rowID, holding a
   * non-clickable image button and a name. Quick-added tiles take focus, and mode 2 starts moving
   * the tile at once. Any failure is logged and no view is added.
   */
  public  void addTile(final String rowID, final String tileName, final String imageType, final String imagePackage, final String imageResourceID, final int customColor, String dimensions, int tileID, final LinearLayout tilesContainer,
                         final int quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3, final int requirePIN, final int showTileName, String customWallpaper, String paddingLeftRight, String widgetSrc, String deepLinkPackage, int oldTileID, String widgetDimensions, String widgetOptions)
  {
      try{
          String image_Resource_Name;
          // Every mode closes the top fragment first; mode 3 pops once more with rightOfScreenOnly
          // 1, which pops regardless of the back-stack count.
          if(quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 ==1 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3==3) { popBackStack(0, 1, 0); if(quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3==3){popBackStack(0, 1, 1);} } else{popBackStack(0, 1, 0);}

        if(tileID==0) {
            if (imageType != null) {
                image_Resource_Name = HomeActivityHelper.getImageResourceName(getApplicationContext(), imagePackage, imageResourceID, imageType);
            } else   image_Resource_Name = null;
            SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, null, paddingLeftRight, null, null, null, customWallpaper, imageType, imagePackage, imageResourceID, image_Resource_Name, customColor, dimensions, requirePIN, showTileName, getApplicationContext(), widgetSrc, deepLinkPackage);
            tileID = SQLDatabase.getLastInsertedID("tbltile");
            SQLDatabase_2.updateTempTilesToNewTileID(tileID);
            if(quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 1 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 2 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 3)
                {
                    SQLDatabase.addAppActionToTile__OR__addParamToDB(tileID,"app",imagePackage,null);
                    deleteChannelRowAsChangesHaveBeenMade(Integer.parseInt(rowID));
                }
        }
                    final LinearLayout _LinearLayout = new LinearLayout(this);
                    _LinearLayout.setOrientation(LinearLayout.VERTICAL);
                    _LinearLayout.setGravity(Gravity.CENTER);
                    // Wrapper size comes from the tile's stored dimensions and the row height.
                    _LinearLayout.setLayoutParams(getTileLinearLayoutParams(tileID, Integer.parseInt(rowID)));
                    _LinearLayout.setFocusable(true);
                    _LinearLayout.setClickable(true);
                    _LinearLayout.setId(tileID);
                    _LinearLayout.setTag(rowID);
                    SetOnFocusChangeListenerForTilesLinearLayout(_LinearLayout);
                    setOnclickListner(_LinearLayout);
                    setOnLongClickListner(_LinearLayout);


                    ImageButton imageButton = new ImageButton(getApplicationContext());
                    imageButton.setFocusable(true);
                    imageButton.setLayoutParams(getTileBtnParams(tileID, Integer.parseInt(rowID)));
                    imageButton.setAdjustViewBounds(true);
                    imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageButton.setPadding(5, 5, 5, 5);
                    // The button takes no clicks; the wrapper's listeners handle clicks, long
                    // clicks and focus styling.
                    imageButton.setClickable(false);
                    imageButton.setTag(rowID);

                    loadImageforTile(tileID, Integer.parseInt(rowID), imageButton);
                    imageButton.setBackgroundColor(Color.TRANSPARENT);

                    _LinearLayout.addView(imageButton);
                    TextView tileName_TextView = new TextView(this);
                    tileName_TextView.setLines(1);
                    tileName_TextView.setPadding(0, 0, 0, 0);
                    tileName_TextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tileName_TextView.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
                    tileName_TextView.setGravity(Gravity.CENTER);
                    tileName_TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTileNametextsize(SQLDatabase_2));
                    tileName_TextView.setShadowLayer(1.2f, -1, 1, Color.BLACK);
                    tileName_TextView.setText(SQLDatabase_2.getTileName(tileID));
                    tileName_TextView.setClickable(false);

                        // Names start INVISIBLE, keeping their height, and become GONE below only
                        // when no tile on the row shows a name, so tiles on one row keep the same
                        // height.
                        tileName_TextView.setVisibility(View.INVISIBLE);

                    // -1 repeats the marquee without end.
                    tileName_TextView.setMarqueeRepeatLimit(-1);
                    tileName_TextView.setHorizontallyScrolling(true);
                    tileName_TextView.setSingleLine(); // Otherwise the marquee doesn't work
                    tileName_TextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                    if(SQLDatabase_2.getShowTileName(tileID) == 0 && SQLDatabase_2.getIsTileNameVisibleOnAnyTileForRow(Integer.parseInt(rowID)) == 0)
                    {
                        tileName_TextView.setVisibility(View.GONE);
                    }
                    _LinearLayout.addView(tileName_TextView);
                final int finalTileID = tileID;
                // Adding the view and linking focus happen on the main thread; called from there,
                // runOnUiThread runs the block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tilesContainer != null) {
                            tilesContainer.addView(_LinearLayout);
                        } else {
                            ((LinearLayout) root.findViewWithTag(rowID + "TilesContainer")).addView(_LinearLayout);
                        }
                        setNextFocusLeftRight(Integer.parseInt(rowID));
                        if (quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 1 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 2 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 3) {

                            // Passes up to the row's horizontal scroll view, which scrolls the new
                            // tile into view.
                            _LinearLayout.getParent().requestChildFocus(_LinearLayout, _LinearLayout);

                            if (quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 2) {
                                moveTileOrRow(String.valueOf(finalTileID), rowID, 2);
                            }
                        }
                    }
                });
        } catch (Exception Ex)
          {
            Log.d("DXITag","WENT WRONG " + Ex);
          }
  }

    /**
     * Tile buttons are square at the row height, except rectangle tiles, 1.76 times as wide: a 150
     * row gives 150 by 150, or 264 by 150.
     */
    private ViewGroup.LayoutParams getTileBtnParams(int tileID, int rowID) {
        return (SQLDatabase_2.getTileDimensions(tileID) == null || !SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) ? new LinearLayout.LayoutParams(SQLDatabase_2.getRowHeight(rowID), SQLDatabase_2.getRowHeight(rowID)) : new LinearLayout.LayoutParams((int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), SQLDatabase_2.getRowHeight(rowID));
    }
    
    /**
     * Wrapper width matches the button; the height wraps so the name fits under the image. Stored
     * left,right padding becomes horizontal margins.
     */
    private ViewGroup.LayoutParams getTileLinearLayoutParams(int tileID, int rowID) {
        LinearLayout.LayoutParams linearLayoutParams;
        if (SQLDatabase_2.getTileDimensions(tileID) == null || !SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) {
            linearLayoutParams = new LinearLayout.LayoutParams(SQLDatabase_2.getRowHeight(rowID), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else    linearLayoutParams = new LinearLayout.LayoutParams((int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), LinearLayout.LayoutParams.WRAP_CONTENT);

        if(SQLDatabase_2.getPaddingLeftRight(tileID) !=null){
            String[] paddingLeftRight = SQLDatabase_2.getPaddingLeftRight(tileID).split(",");
            linearLayoutParams.setMargins(Integer.parseInt(paddingLeftRight[0]), 0, Integer.parseInt(paddingLeftRight[1]), 0);
        }
        linearLayoutParams.gravity = Gravity.CENTER;
        return linearLayoutParams;
    }

    /**
     * Loads a row icon sized to the row's channel icon height both ways. url types and sources
     * ending in .gif load from the source path, other types from the stored image data. Non-url
     * GIFs decode as animations and start when ready; everything else goes straight into the
     * button. The time-based signature gives each load a new cache key, so a changed image is not
     * taken from an earlier cache entry.
     */
    private void loadImageforRow(final int rowImageID, int rowID, final ImageButton imageButton)
{
        int imageWidth = SQLDatabase_2.getChannelIconHeight(rowID);
        int imageHeight = SQLDatabase_2.getChannelIconHeight(rowID);
            String imagePath;
            // The pattern must match the whole upper-cased path, so Banner.gif matches while
            // a.gif?x=1 does not.
            if (SQLDatabase_2.getImageType(rowImageID).equals("url") || SQLDatabase_2.getImageOrWidgetSrc(rowImageID).toUpperCase().matches(".*\\.GIF"))
            {
                imagePath = SQLDatabase_2.getImageOrWidgetSrc(rowImageID);
            }
            else
                imagePath = SQLDatabase_2.getImageBytes(rowImageID);
         if(SQLDatabase_2.getImageOrWidgetSrc(rowImageID).toUpperCase().matches(".*\\.GIF") && !SQLDatabase_2.getImageType(rowImageID).equals("url")) {
             Glide.with(getApplicationContext())
                     .asGif()
                     .load(imagePath)
                     .skipMemoryCache(true)
                     .diskCacheStrategy(DiskCacheStrategy.DATA)
                     .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).override(imageWidth, imageHeight).placeholder(R.drawable.ic_launcher360_round).error(R.drawable.ic_launcher360_round).centerCrop())
                     .into(new CustomTarget<GifDrawable>(){
                                                        @Override
                                                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                                            imageButton.setImageDrawable(resource);
                                                            resource.start();
                                                        }

                                                        @Override
                                                        public void onLoadCleared(Drawable placeholder) {

                                                        }

                                                        @Override
                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                            Toast.makeText(HomeActivity.this, "Unable to load row GIF image", Toast.LENGTH_SHORT).show();
                                                            // On failure the button shows the launcher icon
                                                            // instead.
                                                            imageButton.setImageResource(R.drawable.ic_launcher360_round);

                                                        }
                                                    }
                             );
         }
        else {
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).override(imageWidth, imageHeight).placeholder(R.drawable.ic_launcher360_round).error(R.drawable.ic_launcher360_round).centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageButton);
        }
    }

    /**
     * Loads a tile image at the tile's size, row height square or 1.76 times as wide for
     * rectangle, with corners rounded by roundTileCorners plus 1. Source choice is as in
     * loadImageforRow. playGifOnFocusOnly decides animation: non-url GIFs start when it is 0,
     * other animated images are stopped shortly after loading when it is 1. A failed static load
     * falls back to a drawable that ReturnTileButtonStates builds from the tile's stored data.
     */
    private void loadImageforTile(final int tileID, int rowID, final ImageButton tileImageButton)
    {
        int width;
        int height;
        width = SQLDatabase_2.getRowHeight(rowID);
        height = SQLDatabase_2.getRowHeight(rowID);
        if ("rectangle".equals(SQLDatabase_2.getTileDimensions(tileID)))
        {
            width = (int)(SQLDatabase_2.getRowHeight(rowID) * 1.76);
        }

            String imagePath;
            if (SQLDatabase_2.getImageType(tileID).equals("url") || SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF"))
            {
                imagePath = SQLDatabase_2.getImageOrWidgetSrc(tileID);
            }
            else
                imagePath = SQLDatabase_2.getImageBytes(tileID);

            if(SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF") && !SQLDatabase_2.getImageType(tileID).equals("url")) {
                Glide.with(getApplicationContext())
                        .asGif()
                        .load(imagePath)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .apply(new RequestOptions().override(width,height).placeholder(R.drawable.ic_launcher360_transparrent).centerCrop().transform(new RoundedCorners(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1)))
                        .into(new CustomTarget<GifDrawable>(){
                                      @Override
                                      public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                          tileImageButton.setImageDrawable(resource);
                                          if(SQLDatabase_2.getParamValueInt("playGifOnFocusOnly") == 0) {
                                              if (resource instanceof Animatable && SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF")) {
                                                  ((Animatable) resource).start();
                                              }
                                          }
                                      }

                                      @Override
                                      public void onLoadCleared(Drawable placeholder) {

                                      }

                                      @Override
                                      public void onLoadFailed(Drawable errorDrawable) {
                                          Toast.makeText(HomeActivity.this, "Unable to load tile GIF image", Toast.LENGTH_SHORT).show();

                                          tileImageButton.setImageResource(R.drawable.ic_launcher360_transparrent);

                                      }
                                  }
                        );
            }
        else {
                // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image
                // loads.
                Glide.with(getApplicationContext())
                        .load(imagePath)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).override(width,height).placeholder(R.drawable.ic_launcher360_transparrent).centerCrop().transform(new RoundedCorners(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Toast.makeText(getApplicationContext(), "Glide was unable to load image: " + e, Toast.LENGTH_SHORT).show();
                                tileImageButton.setImageDrawable(ReturnTileButtonStates.loadAppIcons(SQLDatabase_2.getShowTileName(tileID), SQLDatabase_2.getParamValueInt("roundTileCorners"), SQLDatabase_2.getTileName(tileID),
                                        SQLDatabase_2.getParamValue("TileBorderColor"), SQLDatabase_2.getImageOrWidgetSrc(tileID), SQLDatabase_2.getImageResourceID(tileID), SQLDatabase_2.getImageResourceName(tileID), SQLDatabase_2.getCustomColor(tileID),
                                        SQLDatabase_2.getImageType(tileID), SQLDatabase_2.getTileDimensions(tileID), getApplicationContext(), SQLDatabase_2.getRowForTileId(tileID), SQLDatabase_2.getImageBytes(tileID)));
                                // Returning false lets Glide carry on with its own failure
                                // handling after the fallback is set.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (SQLDatabase_2.getParamValueInt("playGifOnFocusOnly") == 1) {
                                    if (resource instanceof Animatable && SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF")) {
                                      // Wait until the animation has started, then stop it so it only plays on focus
                                      Thread thr = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try{Thread.sleep(200);}catch (InterruptedException EX){}
                                                try{
                                                    while(true){
                                                        if(((Animatable)resource).isRunning()){((Animatable)resource).stop();break;}
                                                    }
                                                }catch (Exception ex){}
                                            }
                                        });
                                        thr.start();
                                    }
                                }
                                return false;
                            }
                        })
                        .into(tileImageButton);
            }
    }

    /**
     * Reuses the wrapper's current params and sets its left,right margins, or clears them when no
     * padding is stored.
     */
    public LinearLayout.LayoutParams TileMarginParams(int tileID){
        View view = findViewById(tileID);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if(SQLDatabase_2.getPaddingLeftRight(tileID) !=null){
            String[] paddingLeftRight = SQLDatabase_2.getPaddingLeftRight(tileID).split(",");
            params.setMargins(Integer.parseInt(paddingLeftRight[0]), 0, Integer.parseInt(paddingLeftRight[1]), 0);
        } else  params.setMargins(0, 0, 0, 0);
        return params;
    }

    /**
     * Writes the tile's settings in one transaction, rewriting the icon only when updateTileIcon
     * is 1, then reloads the tile's image and size; a failure rolls back every write, is logged,
     * and the view still refreshes from what is stored.
     */
    public void updateExistingTile(String rowID,  final String tileName, final int updateTileIcon, final String imageType, final String imagePackage, final String imageResourceID, final int customColor, String dimensions, String tileID, final int requirePIN, final int showTileName, String padding, String wallpaperPath)
    {
        popBackStack(0, 1, 0);
        try {
            SQLDatabase.StartTransaction();

            SQLDatabase_2.UpdateTileName(Integer.parseInt(tileID), tileName);
            SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileID), customColor);
            SQLDatabase_2.UpdateTileDimensions(Integer.parseInt(tileID) , dimensions);
            if (updateTileIcon == 1) {
                SQLDatabase_2.UpdateTileImageType(Integer.parseInt(tileID), imageType);
                SQLDatabase_2.UpdateTileImageResourceID(Integer.parseInt(tileID), imageResourceID);
                String imageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), imagePackage, imageResourceID, imageType);
                SQLDatabase_2.UpdateTileImageResourceName(Integer.parseInt(tileID), imageResourceName);
                // This stays the last of the icon updates.
                SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileID), imagePackage, getApplicationContext());
            }
            SQLDatabase_2.UpdateRequirePIN(Integer.parseInt(tileID), requirePIN);
            SQLDatabase_2.UpdateShowTileName(Integer.parseInt(tileID), showTileName);
            SQLDatabase_2.UpdatePaddingLeftRight(Integer.parseInt(tileID), padding);
            SQLDatabase_2.UpdateWallpaperPathTile(Integer.parseInt(tileID), wallpaperPath);
            SQLDatabase.EndTransaction();
        }catch (Exception Ex){
            Log.d("DXITag","updateExistingTile "+Ex);
            SQLDatabase.RollbackTransaction();
        }
        setImageForTileID(Integer.parseInt(tileID),Integer.parseInt(rowID),0);
    }

    public void OnClickListener_AddTileOrCustomAction(ImageButton AddTileOrCustomAction){
        AddTileOrCustomAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button's tag is its row id; focus returns to this button when the menu
                // closes.
                p_LastFocusedItem = v.getId();
                addItemToRow(v.getTag().toString());
            }
        });
    }

    /**
     * Opens OptionsFragment menu 1 for the row in the left container.
     */
    public void addItemToRow(String rowID) {
        popBackStack(0, 1, 0);
        OptionsFragment fragment = new OptionsFragment();
        Bundle args = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            args.putString("rowID", rowID);
            args.putString("whichMenu", "1");
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
            fragmentTransaction.addToBackStack("OptionsFragment");
            FOCUS_BLOCK_DESCENDANTS();
            fragmentTransaction.commitAllowingStateLoss();
    }

    public static void updatep_LastFocusedItem(int button_ID){
        p_LastFocusedItem = button_ID;
    }

    /**
     * Publishes a row as a TV channel. The row needs at least one tile that is not a widget; then
     * the channel is created and the system is asked through ACTION_REQUEST_CHANNEL_BROWSABLE to
     * show it, using the channel id stored for the row.
     */
    public void OnClickListener_SaveRow(ImageButton SaveChannel){
        SaveChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rowID = v.getTag().toString();
                Long Number_Of_Tiles = SQLDatabase_2.getNumberOfTilesOnRowWithoutWidgets(Integer.parseInt(rowID));
                if (Number_Of_Tiles==0) {
                    Toast.makeText(getApplicationContext(), "You need to add some tiles", Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        Channels.CreateChannel(getApplicationContext(), v.getTag().toString());
                        Intent intent = new Intent(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE);
                        intent.putExtra(TvContract.EXTRA_CHANNEL_ID, Long.parseLong(SQLDatabase_2.getChannelID(Integer.parseInt(rowID))));
                        try {
                            // A missing handler activity is ignored, while any other failure above
                            // shows the toast.
                            startActivityForResult(intent, MAKE_BROWSABLE_REQUEST_CODE);
                        } catch (ActivityNotFoundException e) {
                        }
                    }catch (Exception Ex){
                        Toast.makeText(getApplicationContext(), "This function is only compatible with devices running Google's TV Launcher (AKA Leanback Launcher)\nSome images are also known to cause this error.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


	/**
	 * Tile click: in edit mode opens the tile's options; otherwise runs the tile's action through
	 * the PIN check with action code 4.
	 */
	public void setOnclickListner(View v) {
		v.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				p_LastFocusedItem = view.getId();
				// requestFocusFromTouch gives the tile focus even in touch mode, so focus styling
				// follows touch clicks too.
				view.requestFocusFromTouch();
				if (EditModeEnabled==1){
					performEditModeTileClick(view);
				}else {
					checkIfPINRequiredOpenAction(4,0,view.getId());
				}
			}
		});
	}
	/**
	 * Opens OptionsFragment menu 2 for the tile; the view's id is the tile id and its tag the row
	 * id.
	 */
	private void performEditModeTileClick(View view) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		OptionsFragment fragment = new OptionsFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("tileID", String.valueOf(view.getId()));
		bundle.putString("rowID", view.getTag().toString());
		bundle.putString("whichMenu", "2");
		fragment.setArguments(bundle);
		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33,
				fragment);
		mFragmentTransaction.addToBackStack(
				"OptionsFragment" + view.getId());
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}

	public void setOnLongClickListner(View v) {
		v.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view) {					
				p_LastFocusedItem = view.getId();
				// With long clicks disabled outside edit mode, returning false leaves the long
				// press unconsumed.
				if (prefs.getInt("disable_long_click_on_tiles")!=0 && EditModeEnabled!=1){return false;}
				performEditModeTileClick(view);
				return true;
			}
		});
		
	}
	/**
	 * Row icon clicks and long clicks open the row editor unless long clicks on tiles are disabled
	 * outside edit mode.
	 */
	public void setOnclickListnerRowIconClicked(ImageButton rowIconButton) {
		rowIconButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				p_LastFocusedItem = view.getId();
				if (prefs.getInt("disable_long_click_on_tiles")==0 || EditModeEnabled==1){
					HomeActivity.this.editRow(String.valueOf(view.getTag()),String.valueOf(view.getId()));
				}
			}
		});
	}

	public void setOnLongClickListenerRowIconClicked(ImageButton rowIconButton) {
		rowIconButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view) {					
				if (prefs.getInt("disable_long_click_on_tiles")==0 || EditModeEnabled==1){
					HomeActivity.this.editRow(String.valueOf(view.getTag()),String.valueOf(view.getId()));
				}
				return true;
			}
		});
		
	}
	/**
	 * Repeats the same check, so callers other than the row icon listeners are gated too, then
	 * opens OptionsFragment menu 4 for the row.
	 */
	public void editRow(String rowID,String rowIconTileID) {
		if (prefs.getInt("disable_long_click_on_tiles")!=0 && EditModeEnabled!=1){return;}
		HomeActivity.this.popBackStack(0, 1, 0);
		
		OptionsFragment fragment = new OptionsFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		bundle.putString("tileID", rowIconTileID);//is a row here!!
		bundle.putString("whichMenu", "4");
		fragment.setArguments(bundle);
		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33,
				fragment);
		mFragmentTransaction.addToBackStack(
				"setOnclickListnerRowIconClicked" + rowIconTileID);
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	
	/**
	 * Advances the stored wallpaper when the cycle time has passed; it only moves the stored
	 * pointer, and callers paint afterwards. A missing or unparseable stamp counts as due.
	 */
	private void checkToSeeIfCurrentWallpaperShouldBeChanged(){

	    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
	    Date nowDate = new Date();
	    Date lastWallpaperChangedDate=null;
		try {
			lastWallpaperChangedDate = dateFormat.parse(prefs.getString("dateTimeLastWallpaperChanged"));
		} catch (Exception e) {
		}
		// The cycle setting is stored by name and converted to minutes; a 30-minute cycle advances
		// once the stamp is 30 or more minutes old.
		int cycleTimeMinutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("WallpaperCycleTime")); 
		if (lastWallpaperChangedDate==null || minutesDifference(nowDate,lastWallpaperChangedDate)>=cycleTimeMinutes){
			SQLDatabase_2.getSetNextWallpaperID();
			prefs.putStringInPreferences(dateFormat.format(nowDate), "dateTimeLastWallpaperChanged");
		}
	}	
	/**
	 * Refreshes reddit rows once their cycle time has passed; refreshAllRedditRows still applies
	 * its own two-minute limit, so a shorter cycle cannot refresh more often.
	 */
	private void checkToSeeIfRedditRowsShouldBeRefreshed(){

	    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
	    Date nowDate = new Date();
	    Date lastRedditRefreshedDate=null;
		try {
			lastRedditRefreshedDate = dateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));
		} catch (Exception e) {
		}
		int cycleTimeMinutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("RedditRefreshCycleTime")); 
		if (lastRedditRefreshedDate==null || minutesDifference(nowDate,lastRedditRefreshedDate)>=cycleTimeMinutes){
			refreshAllRedditRows(null);
		}
	}
	/**
	 * Whole minutes between the dates in either order: 10:00:00 and 10:02:59 are 179000 ms apart,
	 * which truncates to 2. A null second date returns 100000 so callers treat it as overdue.
	 */
	private int minutesDifference(Date date1,Date date2){
		if (date2==null) {
			return 100000;
		}
		return Math.abs(Math.round((int)((date1.getTime() - date2.getTime())/ 60000)));
	}
	/**
	 * Chooses and paints the wallpaper. With useLoadedWallpaper 1 and a loaded wallpaper it is
	 * painted directly. Otherwise a tile wallpaper wins over a row wallpaper, which wins over the
	 * loaded one, and painting happens only when the choice differs from currentWallpaper, with no
	 * fade on the first paint. For tile 42 without its own, row 3 with a.jpg and no current
	 * wallpaper, a.jpg is painted with fade 0. With nothing to paint the background turns black.
	 */
	public void setBackgroundImageWallpaperOnLaunchForLeanback(int row_Id,int tile_id,int useLoadedWallpaper) {
		// ****open leanback and load wallpaper
		if (tempDisableChangingWallpaper!=0) {
			return;
		}
		// Runs first so the loaded wallpaper read next reflects any cycle step.
		checkToSeeIfCurrentWallpaperShouldBeChanged();
		
		String loadedBackgroundForLeanback = SQLDatabase_2.getIsLoadedWallpaperForBackground();
		if (useLoadedWallpaper ==1 && !loadedBackgroundForLeanback.equals("")){
			HomeActivityHelper.originalWallpaperMethod(loadedBackgroundForLeanback, getApplicationContext(), findViewById(R.id.activity_home));
		}else{

			if (tile_id!=0 
					&& SQLDatabase_2.getCustomWallpaper(tile_id) !=null
					&& !SQLDatabase_2.getCustomWallpaper(tile_id).equals("")) {
				loadedBackgroundForLeanback = SQLDatabase_2.getCustomWallpaper(tile_id);
			} else if (row_Id!=0 
					&& SQLDatabase_2.getRowWallpaper(row_Id) !=null
					&& !SQLDatabase_2.getRowWallpaper(row_Id).equals("") ){
				loadedBackgroundForLeanback = SQLDatabase_2.getRowWallpaper(row_Id);
			}
			if (!loadedBackgroundForLeanback.equals("") && !currentWallpaper.equals(loadedBackgroundForLeanback)) {
				int fadeTime = SQLDatabase_2.getParamValueInt("wallpaperFadeTime");
				if (currentWallpaper.equals("")) {
					fadeTime = 0;
				}
				currentWallpaper =loadedBackgroundForLeanback;
				HomeActivityHelper.setBackgroundImageWallpaperOnLaunchForLeanback(this, getApplicationContext(),findViewById(R.id.activity_home),loadedBackgroundForLeanback,fadeTime);
			}else if(currentWallpaper.equals("") && loadedBackgroundForLeanback.equals("")) {
				findViewById(R.id.activity_home).setBackgroundColor(Color.BLACK);
			}
		}

	}
	/**
	 * Results without data are ignored. A pick goes on to ConfigureWidget, a configure result
	 * creates the widget tile, and request 1111 applies what the settings screen reports changed,
	 * each flag on its own, before restyling the bar and refreshing every row. A cancelled pick
	 * frees the widget id allocated for it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null){
			if (resultCode == Activity.RESULT_OK) { 			
				int appWidgetId;
				switch (requestCode) {

				case REQUEST_CREATE_APPWIDGET:
					appWidgetId = data.getExtras().getInt(
							AppWidgetManager.EXTRA_APPWIDGET_ID,
							-1);

					// return from appwidget Activity: create the widget and save it
					CreateWidgetAndSaveToDB(appWidgetId);

					break;
				case REQUEST_PICK_APPWIDGET:
					appWidgetId = data.getIntExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					ConfigureWidget(data, appWidgetId);
					break;
				// 1111 is the request code used by openAppSettings.
				case 1111:
					if (data.getIntExtra("int_wallpaperChanged", 0)==1){
						//new wallpaper was chosen.
						currentWallpaper="";
						SQLDatabase_2.getSetNextWallpaperID();
						setBackgroundImageWallpaperOnLaunchForLeanback(0,0, 0);
					}
					if (data.getIntExtra("int_tileRoundEdgesChanged", 0)==1){
						//new edges were selected so tiles have to be reloaded.
						switchProfileORLoadDefault(0, 0);
					}

					if (data.getIntExtra("hide_apps", 0)==1){
						addAppsToTile("-2","-2");
					}
					if (data.getIntExtra("export_icon_to_image", 0)==1){
						createTileFromApplicationIconFragment(null,0,1,0,2);
					}
					if (data.getIntExtra("reset_default_launcher", 0)==1){
						resetPreferedLauncher();
					}
					// Bar styling and row sizes are refreshed after every settings return,
					// whatever changed.
					apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();
					resizeTiles(-1, 0);
					break;
				default:
					break;
				}
			}else if (resultCode == RESULT_CANCELED) { 		
				switch (requestCode) {
				case REQUEST_PICK_APPWIDGET:
					
					// Delete appWidgetHost:
					int appWidgetId = data.getIntExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					if (appWidgetId != -1 && myAppWidgetHost != null) {
						myAppWidgetHost.deleteAppWidgetId(appWidgetId);
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * leftOrRightSide 1 puts the fragment in the left container, any other value in the right one.
	 */
	public void createTileFromApplicationIconFragment(String rowId,int quickAddApplication,int exportingIconToImage,int createSpecificSizeTile,int leftOrRightSide) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateTileFromApplicationFragment fragment = new CreateTileFromApplicationFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", String.valueOf(rowId));
		bundle.putString("quickAddApplication", String.valueOf(quickAddApplication));
		bundle.putInt("exportingIconToImage", exportingIconToImage);
		bundle.putInt("createSpecificSizeTile", createSpecificSizeTile);
		fragment.setArguments(bundle);
		if (leftOrRightSide==1) {
			mFragmentTransaction.replace(
					R.id.left_of_screen_fragment_placeholder_66a,
					fragment);
		}else{
			mFragmentTransaction.replace(
					R.id.right_of_screen_fragment_placeholder_60,
					fragment);
		}
		mFragmentTransaction.addToBackStack(
				"createTileFromApplicationIconFragment");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}
	public void createTileFromApplicationResource_Icon_Banner_Logo2(String rowID,String appName, String packageName,
			int iconResourceID, int bannerOrLogoResourceID, int logoResourceID,int quickAddApplication,
			int exportingIconToImage,int createSpecificSizeTile,int forceReopen) {
		// Pops the top fragment first when this fragment is already on top, when the add is not a
		// quick add, or when forceReopen is 1; a quick add over another fragment stacks on top of
		// it.
		if (isFragmentAlreadyOpen(4) || quickAddApplication ==0 ||forceReopen==1){
			HomeActivity.this.popBackStack(0, 1, 0);
		}
		CreateTileFromApplicationFragment2 fragment = new CreateTileFromApplicationFragment2();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		bundle.putString("iconResourceID", String.valueOf(iconResourceID));
		bundle.putString("bannerORlogoResourceID", String.valueOf(bannerOrLogoResourceID));
		bundle.putString("logoResourceID", String.valueOf(logoResourceID));
		bundle.putString("packageName", packageName);
		bundle.putString("appName", appName);
		bundle.putString("quickAddApplication", String.valueOf(quickAddApplication));
		bundle.putInt("exportingIconToImage", exportingIconToImage);
		bundle.putInt("createSpecificSizeTile", createSpecificSizeTile);
		fragment.setArguments(bundle);
		// Quick adds use the narrower right container, other adds the wider one.
		if (quickAddApplication ==1) {
			mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_33a,
					fragment);
		}else{
			mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60,
					fragment);
		}
		mFragmentTransaction.addToBackStack(
				"createTileFromApplicationResource_Icon_Banner_Logo2");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Opens CreateTileFromIncludedTileFragment on the right; createChannelIcon is passed as the
	 * IsChannelIcon argument.
	 */
	public void createTile_or_ChannelLogo_FromIncludedTile(String tileID, String tileSizeType, String rowID,int createChannelIcon) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateTileFromIncludedTileFragment fragment = new CreateTileFromIncludedTileFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("tileID", String.valueOf(tileID));
		bundle.putString("rowID", String.valueOf(rowID));
		bundle.putString("tileDimension", String.valueOf(tileSizeType));
		bundle.putString("IsChannelIcon", String.valueOf(createChannelIcon));
		fragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60,
				fragment);

		mFragmentTransaction.addToBackStack(
				"createTile_or_ChannelLogo_FromIncludedTile");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
		
	}
	/**
	 * Opens the tile editor in the left container after closing the top fragment.
	 */
	public void CreateEditTileFragment(String rowID,String tileID) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateEditTileFragment fragment = new CreateEditTileFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		bundle.putString("tileID", tileID);//is a tile here!!
		fragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40,
				fragment);

		mFragmentTransaction.addToBackStack(
				"CreateEditTileFragment");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Opens the widget editor in the left container after closing the top fragment.
	 */
	public void EditWidgetFragment(String rowID,String tileID) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateEditWidgetFragment fragment = new CreateEditWidgetFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		bundle.putString("tileID", tileID);//is a tile here!!
		fragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40,
				fragment);

		mFragmentTransaction.addToBackStack(
				"EditWidgetFragment");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	
	public void openSettingsMenu (View anchorView) {
		// The bar icon becomes the focus return target before the settings path runs.
		p_LastFocusedItem = anchorView.getId();
		checkIfPINRequiredOpenAction(2,0,0);	
	}
	
	public void openAppDrawer(View anchorView) {
		p_LastFocusedItem = anchorView.getId();
		checkIfPINRequiredOpenAction(1,0,0);	         
	}
	public void openProfileMenu(View anchorView) {
		// Opens profiles only when isStoragePermissionGranted returns true.
		if (HomeActivityHelper.isStoragePermissionGranted(this)) {
			p_LastFocusedItem = anchorView.getId();
			checkIfPINRequiredOpenAction(3,0,0);	 
		}
	}
	/**
	 * Opens one of four targets, first asking for the PIN when needed: 1 app drawer, 2 settings, 3
	 * profiles, 4 the action of tile tileID. The PIN fragment opens only outside edit mode, with
	 * okToSkipPin 0, a non-empty admin PIN, and the target's own PIN flag at 1, which for a tile
	 * is its requirePIN. Any open fragment is closed first.
	 */
	public void checkIfPINRequiredOpenAction(int OpenActionCode,int okToSkipPin,int tileID) {
			// this method will determine whether to show the dialog to enter in PIN
		closeAnyOpenFragment();
		if ((EditModeEnabled==0 && okToSkipPin==0) 
				&& prefs.getString("admin_pin").length()>0
				&& ((OpenActionCode==1 && prefs.getInt("app_drawer_pin")==1)
						|| (OpenActionCode==2 && prefs.getInt("settings_pin")==1)
						|| (OpenActionCode==3 && prefs.getInt("profiles_pin")==1)
						|| (OpenActionCode==4 && SQLDatabase_2.getRequirePIN(tileID)==1))){
			EnterPINFragment fragment = new EnterPINFragment();
			Bundle bundle = new Bundle();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			bundle.putInt("action", OpenActionCode);
			bundle.putInt("tileID",tileID);
			fragment.setArguments(bundle);
				mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_50, fragment);
		
				mFragmentTransaction.addToBackStack("EnterPINFragment");
				FOCUS_BLOCK_DESCENDANTS();
				mFragmentTransaction.commitAllowingStateLoss();
			}else {
				
				if (OpenActionCode==1) {
					popBackStack(1,1,0);
					
					//for app/games list
					AppDrawer_TileDrawer_ChannelIcon__fragment fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
					Bundle bundle = new Bundle();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					bundle.putInt("appDrawer_0__channelIcon_1",0);
					fragment.setArguments(bundle);
					mFragmentTransaction.replace(
							R.id.right_of_screen_fragment_placeholder_50,
							fragment);
					mFragmentTransaction.addToBackStack(
							"openAppDrawer");
					FOCUS_BLOCK_DESCENDANTS();
					mFragmentTransaction.commitAllowingStateLoss();	
					// executePendingTransactions runs the commit now, so the drawer exists before
					// the method returns.
					mFragmentManager.executePendingTransactions();

				} else if (OpenActionCode==2) {
					//for opening settings menu
					popBackStack(0,1,0);
					OptionsFragment fragment = new OptionsFragment();
					Bundle bundle = new Bundle();
					bundle.putString("EditModeEnabled", String.valueOf(EditModeEnabled));
					bundle.putString("whichMenu","3");
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					fragment.setArguments(bundle);
					
					mFragmentTransaction.replace(
							R.id.left_of_screen_fragment_placeholder_33,
							fragment);
					mFragmentTransaction.addToBackStack("openSettingsMenu");
					FOCUS_BLOCK_DESCENDANTS();
					mFragmentTransaction.commitAllowingStateLoss();	
					mFragmentManager.executePendingTransactions();

					
				}
				else if (OpenActionCode==3) {
					loadProfileOptionsFragment();
				} 
				else if (OpenActionCode==4) {
					// this code will start app, or web page, or whatever is assigned to this tile..
					//first. determine whether to open app drawer:
					HomeActivityHelper.removeUninstalledAppsFromTile(tileID, SQLDatabase_2,	getPackageManager());
					// Uninstalled apps are dropped from the tile first, so the count below only
					// sees launchable actions.
					ArrayList<String> tileItems = HomeActivityHelper.GetValues("tbltile_item",tileID,SQLDatabase_2,0);
					if (tileItems.size()==1){//if only one action on tile, then open it
						HomeActivityHelper.open__app_bookmark_action(tileID,tileItems.get(0),SQLDatabase_2,getApplicationContext(),prefs,0);
						 
					}else{
						popBackStack(0,1,0);
						//for app/games list
						AppDrawer_TileDrawer_ChannelIcon__fragment fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
						Bundle bundle = new Bundle();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						bundle.putInt("tileID",tileID);
						bundle.putInt("openingFromGoogleLeanback",0);
						fragment.setArguments(bundle);
							// Placement of the tile drawer: left when display_tile_drawer_on_left
							// is set, else right. With tileID 0 or icon-only display, two columns
							// use the 40 container and other counts the 10; otherwise two columns
							// use 50 and other counts 40.
							if (SQLDatabase_2.getParamValueInt("display_tile_drawer_on_left")==0){
								if (tileID==0
										|| SQLDatabase_2.getParamValueInt("display_icon_only_when_viewing_tiles")!=0 ) {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")) {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_40,
												fragment);

									} else {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_10,
												fragment);

										}
								} else {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")) {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_50,
												fragment);
										
									} else {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_40,
												fragment);
										

									}
								}
							}else{
								if (tileID==0 
										|| SQLDatabase_2.getParamValueInt("display_icon_only_when_viewing_tiles")!=0 ) {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")) {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_40,
												fragment);

									} else {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_10,
												fragment);

										}
								} else {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")) {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_50,
												fragment);
										
									} else {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_40,
												fragment);
										

									}
								}
								
							}
							
						
							mFragmentTransaction.addToBackStack(
									"AppsListWithIconOnlyFragment__AppDrawer_AND_ChannelIcon" + tileID);
							FOCUS_BLOCK_DESCENDANTS();
							mFragmentTransaction.commitAllowingStateLoss();	
							mFragmentManager.executePendingTransactions();

		
					}
				}
			}
	}


    /**
     * Shows ForgottenPINFragment on the right after closing the current fragment.
     */
    public void forgotten_pin() {
        this.closeAnyOpenFragment();
        final ForgottenPINFragment fragment = new ForgottenPINFragment();
        Bundle args = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        fragment.setArguments(args);
        ft.replace(R.id.right_of_screen_fragment_placeholder_50, fragment);
        ft.addToBackStack("ForgottenPINFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    /**
     * Enables ResetLauncherPref, fires a HOME intent, then disables the component again;
     * DONT_KILL_APP keeps this app running through both changes. Failures are ignored.
     */
    private void resetPreferedLauncher() {
        try {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(this, ResetLauncherPref.class);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            startActivity(selector);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {

        }
    }

    public void openAppSettings() {
        this.popBackStack(0, 1, 0);
        Intent intent = new Intent(HomeActivity.this, Settings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 1111 brings the settings result back into onActivityResult.
        startActivityForResult(intent, 1111);
    }

    public void openAndroidSettings() {
        this.popBackStack(0, 1, 0);
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // Request code 0 falls to the default case in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * Toggles edit mode by the add-row row's visibility: visible means switch off, otherwise
     * switch on; with no add-row row EditModeEnabled stays as it was. Then every row's add and
     * save buttons and hide styling are updated and all focus links rebuilt. Wallpaper changes are
     * held off meanwhile, since focus moves during the rebuild would repaint it.
     */
    public void openCloseEditLayout() {
        tempDisableChangingWallpaper = 1;
        this.popBackStack(0, 1, 0);

        if (this.addRowLinearLayout != null && addRowLinearLayout.getVisibility() == View.VISIBLE) {
            addRowLinearLayout.setVisibility(View.GONE);

            EditModeEnabled = 0;
            // View.NO_ID removes the explicit focus-up target, so focus falls back to the default
            // search.
            profile_icon_container.setNextFocusUpId(View.NO_ID);
            settings_icon_container.setNextFocusUpId(View.NO_ID);
            app_drawer_icon_container.setNextFocusUpId(View.NO_ID);

        } else if (this.addRowLinearLayout != null) {
            addRowLinearLayout.setVisibility(View.VISIBLE);

            EditModeEnabled = 1;

            // In edit mode pressing up from any bar icon reaches the add-row button.
            profile_icon_container.setNextFocusUpId(AddRowButtonID);
            settings_icon_container.setNextFocusUpId(AddRowButtonID);
            app_drawer_icon_container.setNextFocusUpId(AddRowButtonID);

        }

        // STYLE TILES AND CHANGE SOME SETTINGS FOR THE EDIT LAYOUT
        LinearLayout iconAndRowNameContainer, rowParent;

        try {
            ArrayList rowIds = HomeActivityHelper.GetValues("tblrow", 0,
                    SQLDatabase_2, 0);

            for (int x = 0; x < rowIds.size(); x++) {

                iconAndRowNameContainer = (LinearLayout) root
                        .findViewWithTag(rowIds.get(x).toString()
                                + "IconAndRowNameContainer");
                rowParent = (LinearLayout) root.findViewWithTag(rowIds.get(x)
                        .toString() + "RowParent");

                // the reddit row does not have a save/add container
                if (!SQLDatabase_2.getRowType(
                        Integer.parseInt(rowIds.get(x).toString())).equals(
                        "reddit")) {
                    LinearLayout addAndSaveContainer = (LinearLayout) root
                            .findViewWithTag(rowIds.get(x).toString()
                                    + "AddAndSaveContainer");
                    // Reddit rows are skipped because they have no add and save container.
                    if (EditModeEnabled == 1) {
                        addAndSaveContainer
                                .setVisibility(View.VISIBLE);
                        // hide the save button where Android TV channels are not supported
                        if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext())) {
                            addAndSaveContainer.getChildAt(1).setVisibility(View.GONE);
                        }
                    } else
                        addAndSaveContainer.setVisibility(View.GONE);
                }

                setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(
                        rowParent,
                        iconAndRowNameContainer,
                        iconAndRowNameContainer.getChildAt(0),
                        iconAndRowNameContainer.getChildAt(1),
                        Integer.parseInt(rowIds.get(x).toString())
                );
            }

        } catch (Exception e) {
            Log.d("DXITag", "97: " + e);
        }

        setNextFocusLeftRightUpDownAllRowsMaster();
        tempDisableChangingWallpaper = 0;
    }

    /**
     * Opens the tile editor in the left container after closing the top fragment.
     */
    public void editTile(String tileID, String rowID) {
        this.closeAnyOpenFragment();
        final CreateEditTileFragment fragment = new CreateEditTileFragment();
        Bundle args = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();


        args.putString("rowID", rowID);
        args.putString("tileID", tileID);

        fragment.setArguments(args);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, fragment);
        ft.addToBackStack("editTile");
        HomeActivity.FOCUS_BLOCK_DESCENDANTS();

        ft.commitAllowingStateLoss();
    }

    /**
     * SetOrClearColor 1 highlights the row parent, when moveRow_1__moveTile_2 is 1, or else the
     * tile, and remembers it. Any other value rebuilds focus links and clears the remembered
     * highlight, using the stored kind rather than the arguments, which may then be null.
     */
    public void setOrClearBackgroundColorForMoveRowOrTile(int SetOrClearColor,
                                                          String ID, String rowID, int moveRow_1__moveTile_2) {

        if (SetOrClearColor == 1) {

            if (moveRow_1__moveTile_2 == 1) {
                root.findViewWithTag(rowID + "RowParent").setBackgroundColor(getResources().getColor(R.color.WhiteSmoke));
                hasMoveRow_1__OR__moveTile_2__happened = 1;
                moveRow_Tag__moveTile_ID = rowID;

            } else {
                findViewById(Integer.parseInt(ID)).setBackgroundColor(getResources().getColor(R.color.WhiteSmoke));
                hasMoveRow_1__OR__moveTile_2__happened = 2;
                moveRow_Tag__moveTile_ID = ID;

            }


        } else {
            setNextFocusLeftRightUpDownAllRowsMaster();

            if (hasMoveRow_1__OR__moveTile_2__happened == 1) {
                root.findViewWithTag(moveRow_Tag__moveTile_ID + "RowParent").setBackgroundColor(Color.TRANSPARENT);
            } else {
                findViewById(Integer.parseInt(moveRow_Tag__moveTile_ID)).setBackgroundColor(Color.TRANSPARENT);
            }

            hasMoveRow_1__OR__moveTile_2__happened = 0;

        }
    }

    /**
     * Starts a move: highlights the row or tile and shows MoveTileOrRowFragment full screen after
     * popping the top fragment without re-enabling home focus.
     */
    public void moveTileOrRow(String ID, String rowID, int moveRow_1__moveTile_2) {
        firstTileItem = 0;

        setOrClearBackgroundColorForMoveRowOrTile(1, ID, rowID, moveRow_1__moveTile_2);

        this.popBackStack(1, 1, 0);
        final MoveTileOrRowFragment fragment = new MoveTileOrRowFragment();
        Bundle args = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();


        args.putString("rowID", rowID);
        args.putString("tileID", ID);

        args.putInt("moveRow_1__moveTile_2", moveRow_1__moveTile_2);

        fragment.setArguments(args);
        ft.replace(R.id.full_screen_fragment_placeholder, fragment);
        ft.addToBackStack("moveTile2OrRow1");


        ft.commitAllowingStateLoss();
    }

    /**
     * Moves tile viewID one step. Left or right swaps it with its stored neighbour in the same
     * row, both in the view and in the database. Up or down moves it to the end of the
     * neighbouring non-reddit row, re-tags it and sizes it to that row. With no neighbour nothing
     * changes. Focus then goes back to the tile.
     */
    public void moveTileWhere(int viewID, int rowID, String direction) {

        if (direction.equals("left") || direction.equals("right")) {
            int parentRowID = SQLDatabase_2.getRowForTileId(viewID);
            ArrayList<String> newTileOrderVals = SQLDatabase_2
                    .getNeighbouringTileValues(viewID, parentRowID,
                            direction);
            if (newTileOrderVals != null) {
                String neighbourTileOrder = newTileOrderVals.get(0);
                String neighbourTileID = newTileOrderVals.get(1);
                if (neighbourTileOrder != null && neighbourTileID != null) {

                    View viewGO = findViewById(viewID);
                    ViewGroup parent = ((ViewGroup) findViewById(viewID).getParent());
                    int currentPositionOfChildView = getCurrentPositionOfChildView(viewID,
                            parent);

                    // The tile goes back one place over, by the index it had before removal: from
                    // a, b, c moving c left reinserts at 1, giving a, c, b; moving a right
                    // reinserts at 1 of b, c, giving b, a, c.
                    parent.removeView(findViewById(viewID));

                    if (direction.equals("left"))
                        parent.addView(viewGO,
                                currentPositionOfChildView - 1);
                    else if (direction.equals("right"))
                        parent.addView(viewGO,
                                currentPositionOfChildView + 1);

                    SQLDatabase_2
                            .UpdateTilePosition(viewID,
                                    Integer.parseInt(neighbourTileID),
                                    Integer.parseInt(neighbourTileOrder));

                }
            }
        }
        if (direction.equals("up") || direction.equals("down")) {
            String neighbourRowOrder = "";
            int parentRowID = SQLDatabase_2.getRowForTileId(viewID);
            ArrayList<String> newRowOrderVals = SQLDatabase_2
                    .getNeighbouringRowValuesWithoutReddit(parentRowID, direction);
            if (newRowOrderVals != null) {
                neighbourRowOrder = newRowOrderVals.get(0);
                String neighbourRowID = newRowOrderVals.get(1);
                if (neighbourRowOrder != null && neighbourRowID != null) {
                    // make sure we are not moving the tile to a reddit row
                    if (!SQLDatabase_2.getRowType(Integer.parseInt(neighbourRowID)).equals("reddit")) {
                        View viewGO = findViewById(viewID);
                        // Wrapper and image button both carry the row id; resizeTiles only resizes
                        // tiles whose button tag matches the row.
                        viewGO.setTag(neighbourRowID);
                        ((LinearLayout) viewGO).getChildAt(0).setTag(neighbourRowID);

                        ViewGroup parent = ((ViewGroup) findViewById(viewID).getParent());
                        parent.removeView(findViewById(viewID));

                        ((LinearLayout) root.findViewWithTag(neighbourRowID + "TilesContainer")).addView(viewGO);

                        SQLDatabase_2.UpdateTileRow(viewID, Integer.parseInt(neighbourRowID));
                        // skipAllRowsRefresh 1 resizes the target row's tiles without refreshing
                        // every row.
                        resizeTiles(Integer.parseInt(neighbourRowID), 1);
                    }
                }
            }

        }
        // request focus for the row.
        try {
            findViewById(viewID).getParent().requestChildFocus(findViewById(viewID), findViewById(viewID));
        } catch (Exception e) {
        }
    }

    /**
     * Swaps row rowParentID with its neighbour above or below, reddit rows included, in view order
     * and in the database, then rebuilds focus links.
     */
    public void moveRowWhere(int rowParentID, String direction) {
        ArrayList<String> newRowOrderVals = SQLDatabase_2.getNeighbouringRowValuesWithReddit(rowParentID, direction);
        if (newRowOrderVals != null) {
            String neighbourRowOrder = newRowOrderVals.get(0);
            String neighbourRowID = newRowOrderVals.get(1);
            if (neighbourRowOrder != null && neighbourRowID != null) {
                // A fresh id lets getCurrentPositionOfChildView and the focus request below find
                // the row parent by id.
                root.findViewWithTag(rowParentID + "RowParent").setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                int rowParentViewID = root.findViewWithTag(rowParentID + "RowParent").getId();
                LinearLayout viewGO = (LinearLayout) root.findViewWithTag(rowParentID + "RowParent");
                ViewGroup parent = ((LinearLayout) root.findViewWithTag(rowParentID + "RowParent").getParent());
                int currentPositionOfChildView = getCurrentPositionOfChildView(rowParentViewID,
                        parent);

                parent.removeView(root.findViewWithTag(rowParentID + "RowParent"));

                // Reinsertion uses the index from before removal: the row at 3 moving up lands at
                // 2; moving down lands at 4 of the shortened list, just after the row that
                // followed it.
                if (direction.equals("up"))
                    parent.addView(viewGO,
                            currentPositionOfChildView - 1);
                else if (direction.equals("down"))
                    parent.addView(viewGO,
                            currentPositionOfChildView + 1);

                SQLDatabase_2
                        .UpdateRowPosition(rowParentID,
                                Integer.parseInt(neighbourRowID));
                // request focus for the row.
                try {
                    findViewById(rowParentViewID).getParent().requestChildFocus(findViewById(rowParentViewID), findViewById(rowParentViewID));
                } catch (Exception e) {
                }
            }

            setNextFocusLeftRightUpDownAllRowsMaster();
        }
    }

    /**
     * Index of the child with that id, or 0 when none matches, which looks the same as the first
     * child.
     */
    public int getCurrentPositionOfChildView(int childViewID, ViewGroup parent) {
        int res = 0;

        for (int x = 0; x < parent.getChildCount(); x++) {
            if (parent.getChildAt(x).getId() == childViewID) {
                res = x;
                break;
            }
        }

        return res;
    }

    /**
     * Removes the tile view and record, rebuilds focus links and deletes the row's TV channel,
     * which no longer matches the row.
     */
    public void removeTile(int viewID, int rowID) {
        this.popBackStack(0, 1, 0);
        ((ViewGroup) findViewById(viewID).getParent()).removeView(findViewById(viewID));
        SQLDatabase_2.deleteTile(viewID);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(rowID);
    }

    public void deleteChannelRowAsChangesHaveBeenMade(int rowID) {
        try {
            Channels.DeleteChannelAsChangesHaveBeenMade(getApplicationContext(), String.valueOf(rowID));
        } catch (Exception e1) {

        }
    }

    /**
     * Removes the row view, its TV channel and its record, then refreshes sizes, focus links and
     * the bar's focus ends, which depend on whether reddit rows remain.
     */
    public void removeRow(int rowID) {
        this.popBackStack(0, 1, 0);
        ((ViewGroup) root.findViewWithTag(rowID + "RowParent").getParent()).removeView(root.findViewWithTag(rowID + "RowParent"));
        deleteChannelRowAsChangesHaveBeenMade(rowID);
        SQLDatabase_2.deleteRow(rowID);
        resizeTiles(-1, 0);
        setNextFocusLeftRightUpDownAllRowsMaster();

        setNextFocusForBottomBarIcons();
    }

    /**
     * Focus styling for bar icons, row icons and row buttons. On focus loss the highlight goes and
     * auto-hidden bar icons turn transparent again; on gain the icons and bar background return, a
     * click sound plays, the wallpaper may switch and a square border is drawn. overideView, when
     * given, receives the highlight instead of the focused view. Each part has its own try, so one
     * failure does not stop the rest.
     */
    private void SetOnFocusChangeListener(final View view,
                                          final View overideView) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // Any focus change lets the next onResume repaint the wallpaper.
                    onResumeWallpaperRan = 0;

                    if (overideView != null)
                        v = overideView;

                    if (!hasFocus) {
                        v.setBackgroundColor(Color.TRANSPARENT);

                        // AutoHideSystemBarIcons
                        try {
                            if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1) {
                                app_drawer_icon.setImageResource(R.drawable._transparent);
                                settings_icon.setImageResource(R.drawable._transparent);
                                profile_icon.setImageResource(R.drawable._transparent);
                                refresh_icon.setImageResource(R.drawable._transparent);
                                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1)
                                    findViewById(R.id.system_bar_clock).setVisibility(View.INVISIBLE);
                                bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                            }

                        } catch (Exception f) {
                        }
                        return;
                    }

                    // AutoHideSystemBarIcons
                    try {
                        if (SQLDatabase_2
                                .getParamValueInt("AutoHideSystemBarIcons") == 1) {
                            app_drawer_icon
                                    .setImageResource(R.drawable.app_drawer_add_application);
                            settings_icon
                                    .setImageResource(R.drawable.app_settings);
                            profile_icon
                                    .setImageResource(R.drawable.profile_act_home);
                            refresh_icon
                                    .setImageResource(R.drawable.refresh_act_home);
                            if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1)
                                findViewById(R.id.system_bar_clock).setVisibility(View.VISIBLE);

                            if (SQLDatabase_2.getParamValue(
                                    "system_bar_background_color").equals("")
                                    || SQLDatabase_2.getParamValue(
                                    "system_bar_background_color")
                                    .equals("Transparent")
                                    || SQLDatabase_2.getParamValue(
                                    "system_bar_background_color") == null)
                                bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                            else {
                                String hexColor = SQLDatabase_2.getParamValue(
                                        "system_bar_background_color");
                                String transpartent = HomeActivityHelper
                                        .addTransparencyToColor(hexColor,
                                                SQLDatabase_2
                                                        .getParamValueInt("systemBarTransparencyAmount"));

                                bottom_bar.setBackgroundColor(Color
                                        .parseColor(transpartent));
                            }

                        }
                    } catch (Exception f) {
                    }
                    // PLAY CLICK SOUND
                    try {
                        HomeActivityHelper
                                .playClickSoundMethod(null, -1, v, HomeActivity.this);
                    } catch (Exception t) {
                    }
                    try {
                        // Bar icons have no tag and skip this; row icons pass their row id and
                        // icon tile id.
                        if (view.getTag() != null)
                            setBackgroundImageWallpaperOnLaunchForLeanback(
                                    Integer.parseInt(view.getTag().toString()),
                                    view.getId(), 0);

                        if (shapeSquare == null) {
                            shapeSquare = new GradientDrawable();
                            shapeSquare.setShape(GradientDrawable.RECTANGLE);
                            shapeSquare.setColor(Color.TRANSPARENT);
                            // The border is 2 dp when the stored bar height exceeds 30, else 1 dp;
                            // the drawable is built once and reused until the bar restyle clears
                            // it.
                            float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SQLDatabase_2.getParamValueInt("bottom_bar_height") > 30 ? 2 : 1, getResources().getDisplayMetrics());
                            shapeSquare.setStroke((int) borderWidth, Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor")));

                        }

                        v.setBackground(shapeSquare);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Tiles hand focus styling to the helper with their tile id and the row id from their tag.
     */
    public void SetOnFocusChangeListenerForTilesLinearLayout(View tile) {
        // @formatter:off
        tile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onResumeWallpaperRan = 0;
                HomeActivityHelper.tileOnFocusMethod(v, hasFocus,
                        SQLDatabase_2, HomeActivity.this, 0, 0,
                        v.getId(), Integer.parseInt(v.getTag().toString())
                );
            }
        });
        // @formatter:on
    }

    /**
     * Builds a two-layer TransitionDrawable of rounded rectangles with an 8 px stroke and
     * transparent fill, the tile border color first and red second.
     */
    public static TransitionDrawable getTransitionDrawable() {
        GradientDrawable shapeSquare = new GradientDrawable();
        shapeSquare.setShape(GradientDrawable.RECTANGLE);
        shapeSquare.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
        shapeSquare.setColor(Color.TRANSPARENT);
        shapeSquare.setStroke(8, Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor")));

        GradientDrawable shapeSquare2 = new GradientDrawable();
        shapeSquare2.setShape(GradientDrawable.RECTANGLE);
        shapeSquare2.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
        shapeSquare2.setColor(Color.TRANSPARENT);

        shapeSquare2.setStroke(8, Color.RED);
        GradientDrawable[] array = {shapeSquare, shapeSquare2};
        return new TransitionDrawable(array);
    }

    /**
     * Ends any move highlight, closes the top fragment, and on a second press within 250 ms
     * focuses the app drawer icon. First press: clicks becomes 1 and a reset is posted 250 ms
     * later; a second press before it runs makes clicks 2, resets it and moves focus.
     * super.onBackPressed is never called, so Back does not leave the home screen.
     */
    @Override
    public void onBackPressed() {
        if (hasMoveRow_1__OR__moveTile_2__happened != 0)
            setOrClearBackgroundColorForMoveRowOrTile(0, null, null, 0);

        closeAnyOpenFragment();

        try {
            clicks = clicks + 1;
            resetClicksHandler = new Handler();
            resetClicksRunnable = new Runnable() {
                public void run() {
                    clicks = 0;
                }
            };
            if (clicks == 1) {
                resetClicksHandler.postDelayed(resetClicksRunnable, 250);
            } else if (clicks == 2) {
                clicks = 0;
                app_drawer_icon_container.requestFocus();
                return;
            }

        } catch (Exception p) {
        }

    }

    /**
     * Back-stack entry count, or 0 when there is no fragment manager.
     */
    public int getNumberOfOpenFragments() {
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0)
            return mFragmentManager.getBackStackEntryCount();

        return 0;
    }

    /**
     * Closes only the top fragment. With more than one open, home focus stays blocked because
     * another remains; with one, focus returns to the home screen.
     */
    public void closeAnyOpenFragment() {
        try {
            if (mFragmentManager != null) {
                if (mFragmentManager.getBackStackEntryCount() > 1) {
                    this.popBackStack(1, 1, 0);
                } else
                    this.popBackStack(0, 1, 0);
            }
        } catch (Exception e) {
        }
    }


    /*
    pops fragments off the back stack and restores focus to the last focused item
    */

    public void popBackStack(int clearPSFandApps, int closeFirstFrag, int rightOfScreenOnly) {
        try {
            // A full-screen reddit preview, if one exists, gets focus first; a failing lookup is
            // ignored.
            RedditFullScreenPreviewFragment.getInstance().requestFocus();
        } catch (Exception e) {
        }

        try {
            // clearPSFandApps 1 keeps home focus blocked for callers about to open another
            // fragment.
            if (clearPSFandApps != 1) {
                ENABLE_DESCENDANTS();
            }
            if (mFragmentManager != null) {
                // closeFirstFrag 1 with rightOfScreenOnly 0 pops the top entry when there is one.
                // rightOfScreenOnly 1 pops regardless, and closeFirstFrag 2 pops only when two or
                // more entries exist. Other combinations pop nothing and only restore focus.
                if (mFragmentManager.getBackStackEntryCount() > 0 && closeFirstFrag == 1 && rightOfScreenOnly == 0) {
                    mFragmentManager.popBackStackImmediate();
                    if (mFragmentManager.getBackStackEntryCount() > 0) {
                        // Create/edit row and tile fragments take focus back when they become the
                        // top fragment again.
                        Fragment topFragment = getTopFragment();
                        if (topFragment instanceof CreateEditRowFragment) {
                            ((CreateEditRowFragment) topFragment).requestFocus();
                        }
                        if (topFragment instanceof CreateEditTileFragment) {
                            ((CreateEditTileFragment) topFragment).requestFocus();
                        }
                    }
                } else if (rightOfScreenOnly == 1 || mFragmentManager.getBackStackEntryCount() > 1 && closeFirstFrag == 2) {
                    mFragmentManager.popBackStackImmediate();
                }
            }
            // Focus returns to p_LastFocusedItem when that view still exists.
            if (findViewById(p_LastFocusedItem) != null) {
                findViewById(p_LastFocusedItem).requestFocus();
            }
        } catch (Exception e) {
            try {
                // On any failure above, one more pop is tried.
                mFragmentManager.popBackStackImmediate();
            } catch (Exception f) {
            }
        }
    }

    /**
     * The fragment of the top back stack entry, the last one added to a container. Fragments
     * replaced in the same container leave the list, and Glide's own fragment is added without a
     * container (id 0), so the list is not indexed by the back stack count.
     */
    private Fragment getTopFragment() {
        Fragment topFragment = null;
        for (Fragment added : mFragmentManager.getFragments()) {
            if (added.getId() != 0) {
                topFragment = added;
            }
        }
        return topFragment;
    }

    /**
     * Checks if a fragment of the specified type is already open.
     *
     * @param whichMenu 1=OptionsFragment 2=AppsListFragment 3=AddActionsToTile
     *                  4=CreateTileFromApplicationFragment2
     * @return returns true if a fragment is already open and false if it is not already open.
     */
    public boolean isFragmentAlreadyOpen(int whichMenu) {
        try {
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                Fragment topFragment = getTopFragment();
                if (topFragment instanceof OptionsFragment && whichMenu == 1) {
                    return true;
                } else if (topFragment instanceof AppsListWithCheckBoxFragment && whichMenu == 2) {
                    return true;
                } else if (topFragment instanceof AddActionsToTileFragment && whichMenu == 3) {
                    return true;
                } else if (topFragment instanceof CreateTileFromApplicationFragment2 && whichMenu == 4) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A touch down that no view consumed closes the top fragment, so tapping outside a menu
     * dismisses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mFragmentManager != null) {
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                popBackStack(0, 1, 0);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * While isWidgetTouched is 1, every event except ACTION_UP asks the main apps container and
     * its parents not to intercept, so the scroll view does not take over a widget's gesture. Any
     * other event resets the flag and allows interception again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isWidgetTouched == 1 && ev.getAction() != MotionEvent.ACTION_UP) {
            ViewGroup MainAppsContainer = findViewById(R.id.MainAppsContainer);
            MainAppsContainer.requestDisallowInterceptTouchEvent(true);
        } else {
            setWidgetTouched(0);
            ViewGroup MainAppsContainer = findViewById(R.id.MainAppsContainer);
            MainAppsContainer.requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void setWidgetTouched(int touched) {
        isWidgetTouched = touched;
    }

    @Override
    public void onDestroy() {
        try {
            if (myAppWidgetHost != null) {
                // Stops the host from receiving widget updates before the activity is destroyed.
                myAppWidgetHost.stopListening();
            }
        } catch (NullPointerException ex) {
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fragments may have left home focus blocked; returning to the screen always re-enables
        // it.
        ENABLE_DESCENDANTS();

        if (mHandler == null) {
            mHandler = new Handler();
        }

        // 10000 * 60 is 600000 ms; the first check runs 2000 ms after resuming, then each run
        // posts itself again with this delay.
        int timeToWait = 10000 * 60;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // repeats every ten minutes
                checkToSeeIfCurrentWallpaperShouldBeChanged();

                // Reddit refresh is checked only when at least one reddit row exists.
                if (SQLDatabase_2.getNumberOfRedditRows() >= 1) {
                    checkToSeeIfRedditRowsShouldBeRefreshed();
                }
                mHandler.postDelayed(this, timeToWait);
            }
        }, 2000);

        // Repaints only when a wallpaper is set and onResumeWallpaperRan is 0; the flag then
        // blocks further repaints until a focus change clears it.
        if (onResumeWallpaperRan == 0 && !currentWallpaper.equals("")) {
            onResumeWallpaperRan = 1;
            HomeActivityHelper.originalWallpaperMethod(currentWallpaper, getApplicationContext(), findViewById(R.id.activity_home));
        }

        if (SQLDatabase_2 == null) {
            SQLDatabase_2 = SQLDatabase.getInstance(this);
        }

        if (prefs == null) {
            prefs = new SharedPreference(getApplicationContext());
        }

        initiateKeyToLoadLauncher(0);
        requestFirstTileItem();
    }

    /**
     * When auto_focus_first_tile is 1, scrolls the home screen to the top and focuses the
     * profile's first tile, looking its id up only while the cached value is 0. requestChildFocus
     * lets the row's scroll view bring the tile into view. With no first tile nothing happens;
     * failures are logged.
     */
    private void requestFirstTileItem() {
        if (SQLDatabase_2.getParamValueInt("auto_focus_first_tile") == 1) {
            try {
                if (firstTileItem == 0) {
                    firstTileItem = SQLDatabase_2.getFirstTileIDinProfile();
                }
                if (firstTileItem != 0) {
                    NestedScrollViewContainer.scrollTo(0, 0);
                    findViewById(firstTileItem).requestFocus();
                    findViewById(firstTileItem).getParent().requestChildFocus(findViewById(firstTileItem), findViewById(firstTileItem));
                }
            } catch (Exception ex) {
                Log.d("DXITag", "requestFirstTileItem " + ex);
            }
        } // end if statement
    }

    /**
     * When a launcher key is set, that is non-zero, passes it and the disable-primary-function
     * flag to the running accessibility service instance. With showToastMessage 1 a toast asks for
     * the service to be enabled when it is not.
     */
    private void initiateKeyToLoadLauncher(int showToastMessage) {


        if (prefs.getInt("keyToLoadLauncher") != 0) {

            if (showToastMessage == 1) {
                if (!HomeActivityHelper.isAccessibilityServiceEnabled(getApplicationContext(), AccServMapButton.class)) {
                    Toast.makeText(getApplicationContext(), "Please enable Sideload Channel 3 within Android settings > Accessibility", Toast.LENGTH_LONG).show();
                } // end if statement (setting for Accessibility Service)
            } // end if statement

            if (AccServMapButton.instance != null) {
                AccServMapButton.instance.keyToLoadLauncher(prefs.getInt("keyToLoadLauncher"));
                AccServMapButton.instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));
            }
        } // end if statement {if key is not set to none}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts the repeating wallpaper and reddit checks again, so the pending ones stop
        // here and do not pile up with every return to the home screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Styles a clock view from tile viewID's stored values: an asset font unless Default, text
     * size, left,right margins, and a text color that stays white when none is stored or it does
     * not parse. A null myclock is taken from child 0 of the wrapper with that id.
     */
    public void configure_clock(TextView myclock, int viewID) {
        Typeface tf = Typeface.DEFAULT;

        if (myclock == null) {

            LinearLayout linearlayout = findViewById(viewID);

            myclock = (TextView) linearlayout.getChildAt(0);
        } // end if statement

        if (!SQLDatabase_2.getFont(viewID).equals("Default")) {
            tf = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase_2.getFont(viewID) + ".ttf");
        }


        // The size is stored as text and set in the TextView's default unit, scaled pixels.
        myclock.setTextSize(Float.parseFloat(SQLDatabase_2.getFontSize(viewID)));
        myclock.setTextColor(Color.WHITE);


        try {
            if (SQLDatabase_2.getPaddingLeftRight(viewID) != null) {

                String[] padding_arr = SQLDatabase_2.getPaddingLeftRight(viewID).split(",");

                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) myclock.getLayoutParams();
                parms.setMargins(Integer.parseInt(padding_arr[0]), 0, Integer.parseInt(padding_arr[1]), 0);
                myclock.setLayoutParams(parms);
            }
        } catch (Exception ex) {
        }

        if (SQLDatabase_2.getTextColor(viewID) != null) {
            try {
                myclock.setTextColor(Color.parseColor(SQLDatabase_2.getTextColor(viewID)));

            } catch (Exception ex) {
            }
        }

        myclock.setTypeface(tf);

        myclock.setShadowLayer(1, 2, 2, Color.BLACK);
    }

    /**
     * Fetched on first use when onCreate has not set it yet.
     */
    public FragmentManager getMyFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = getFragmentManager();
        }
        return mFragmentManager;
    }

    public void loadNextWallpaperFromWallpaper() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Opens the app list in channel-icon mode on the right, popping the top fragment without
     * re-enabling home focus.
     */
    public void createChannelIconFromApplicationIcon() {
        popBackStack(1, 1, 0);
        AppDrawer_TileDrawer_ChannelIcon__fragment fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putInt("appDrawer_0__channelIcon_1", 1);

        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("createChannelIconFromApplicationIcon");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens CreateTileFromIconPackFragment on the right for the given package, tile, row and size
     * after closing the top fragment.
     */
    public void CreateTileFromIconPackFragment(String packageName, String tileID, String rowID, String tileDimension, int isChannelIcon, int createSpecificSizeTile) {
        popBackStack(0, 1, 0);

        CreateTileFromIconPackFragment fragment = new CreateTileFromIconPackFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("packageName", String.valueOf(packageName));

        arguments.putString("tileID", String.valueOf(tileID));
        arguments.putString("rowID", String.valueOf(rowID));
        arguments.putString("tileDimension", String.valueOf(tileDimension));
        arguments.putString("isChannelIcon", String.valueOf(isChannelIcon));
        arguments.putInt("createSpecificSizeTile", createSpecificSizeTile);


        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("CreateTileFromIconPackFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens OptionsFragment menu 7 in the centre container, carrying the tile, row, dimension and
     * channel-icon flag.
     */
    public void PickIconPackFragment(String tileID, String rowID, String tileDimension, int isChannelIcon, int createSpecificSizeTile) {
        popBackStack(0, 1, 0);

        OptionsFragment fragment = new OptionsFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("rowID", rowID);
        arguments.putString("tileID", tileID);
        arguments.putString("whichMenu", "7");
        arguments.putString("tileDimension", tileDimension);
        arguments.putString("isChannelIcon", String.valueOf(isChannelIcon));

        arguments.putInt("createSpecificSizeTile", createSpecificSizeTile);

        fragment.setArguments(arguments);
        transaction.replace(R.id.center_of_screen_fragment_placeholder_40, fragment);
        transaction.addToBackStack("PickIconPackFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the file picker in mode FileChooser, whose values the long argument key lists. Modes 1
     * and 2 close the current fragment, 0 and 7 pop the top fragment and restore home focus, and
     * other modes leave the back stack as it is and stack the picker on top.
     */
    public void CreateTileFromLocalImage_SelectRowOrTileFragment(final int tileID, final int isChannelIcon, final int FileChooser) {

        if (FileChooser == 1 || FileChooser == 2) {
            closeAnyOpenFragment();
        } else if (FileChooser == 0 || FileChooser == 7) {
            popBackStack(0, 1, 0);
        }

        FilePicker_Fragment fragment = new FilePicker_Fragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putInt("tileID", tileID);
        arguments.putInt("ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7", FileChooser);
        arguments.putInt("isChannelIcon", isChannelIcon);

        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("CreateTileFromFileFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens CreateTileFromURL_AddWebsiteURL_fragment on the right for the tile image case.
     */
    public void ImageURLFragment(String tileID, String rowID, String tileDimension, int isChannelIcon) {
        popBackStack(0, 1, 0);

        CreateTileFromURL_AddWebsiteURL_fragment fragment = new CreateTileFromURL_AddWebsiteURL_fragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("rowID", rowID);
        arguments.putString("tileID", tileID);
        arguments.putString("tileDimension", tileDimension);
        arguments.putInt("isChannelIcon", isChannelIcon);

        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("ImageURLFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Skips when the checkbox app list is already on top; otherwise clears the helper's previously
     * loaded apps and pops only when two or more fragments are open.
     */
    public void addAppsToTile(String tileID, String rowID) {
        if (!isFragmentAlreadyOpen(2)) {
            HomeActivityHelper.clearPreviouslyLoadedApps();
            popBackStack(1, 2, 0);
            AppsListWithCheckBoxFragment fragment = new AppsListWithCheckBoxFragment();
            Bundle arguments = new Bundle();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            arguments.putString("rowID", rowID);
            arguments.putString("tileID", tileID);

            fragment.setArguments(arguments);
            transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
            transaction.addToBackStack("addAppsToTile");
            FOCUS_BLOCK_DESCENDANTS();
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * closeFirst 1 closes the current fragment first; the actions list is skipped when it is
     * already on top.
     */
    public void addActionsToTile(String tileID, String rowID, int listSavedProfiles, int closeFirst) {
        if (closeFirst == 1) {
            closeAnyOpenFragment();
        }
        if (!isFragmentAlreadyOpen(3)) {
            popBackStack(1, 2, 0);
            AddActionsToTileFragment fragment = new AddActionsToTileFragment();
            Bundle arguments = new Bundle();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            arguments.putString("rowID", rowID);
            arguments.putString("tileID", tileID);
            arguments.putInt("listSavedProfiles", listSavedProfiles);
            fragment.setArguments(arguments);
            transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
            transaction.addToBackStack("addActionsToTile");
            FOCUS_BLOCK_DESCENDANTS();
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Same fragment as ImageURLFragment, with addingBookmarkToTile1__downloadProfile2 set from
     * downloadProf.
     */
    public void addBookMarkToTile(String tileID, String rowID, int downloadProf) {
        closeAnyOpenFragment();
        CreateTileFromURL_AddWebsiteURL_fragment fragment = new CreateTileFromURL_AddWebsiteURL_fragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("tileID", tileID);
        arguments.putString("rowID", rowID);
        arguments.putInt("addingBookmarkToTile1__downloadProfile2", downloadProf);

        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("addBookMarkToTile");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens OptionsFragment menu 9 for the row in the left container.
     */
    public void installedOrIncludedWidget(String rowID) {
        popBackStack(0, 1, 0);

        OptionsFragment fragment = new OptionsFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("rowID", rowID);
        arguments.putString("whichMenu", "9");

        fragment.setArguments(arguments);
        transaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
        transaction.addToBackStack("installedOrIncludedWidget");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens ProfileSwitcherFragment full screen after closing the top fragment.
     */
    public void loadProfileOptionsFragment() {
        popBackStack(0, 1, 0);
        ProfileSwitcherFragment fragment = new ProfileSwitcherFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        fragment.setArguments(arguments);
        transaction.replace(R.id.full_screen_fragment_placeholder, fragment);
        transaction.addToBackStack("ProfileSwitcherFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Saves a database checkpoint, finishes the activity and ends the process; a checkpoint
     * failure does not stop the exit.
     */
    public void exit_application() {
        try {
            SQLDatabase_2.saveDBCheckpoint();
        } catch (Exception ex) {
        }

        finish();
        System.exit(0);
    }

    /**
     * Opens CreateEditProfileFragment full screen with the new-profile flag and the profile id.
     */
    public void createEditProfileFragment(final int newProfile, final int existingProfileID) {
        closeAnyOpenFragment();
        CreateEditProfileFragment fragment = new CreateEditProfileFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        fragment.setArguments(arguments);

        arguments.putInt("newProfile", newProfile);
        arguments.putInt("existingProfileID", existingProfileID);
        transaction.replace(R.id.full_screen_fragment_placeholder, fragment);
        transaction.addToBackStack("SaveProfileNameFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens OptionsFragment menu 12 in the left container.
     */
    public void deleteProfile() {
        popBackStack(0, 1, 0);
        OptionsFragment fragment = new OptionsFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("whichMenu", "12");

        fragment.setArguments(arguments);
        transaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
        transaction.addToBackStack("deleteProfile");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens OptionsFragment menu 13 with the file to delete.
     */
    public void deleteProfileAreYouSure(String fileToDelete) {
        popBackStack(0, 1, 0);
        OptionsFragment fragment = new OptionsFragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putString("whichMenu", "13");
        arguments.putString("fileToDelete", fileToDelete);

        fragment.setArguments(arguments);
        transaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
        transaction.addToBackStack("deleteProfileAreYouSure");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    public void downloadANYfile(String downloadURL) {
        closeAnyOpenFragment();

        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new Intent(getApplicationContext(), WebBrowser.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("URL", downloadURL);
        intent.putExtra("downloadProfile", 1);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Brings Help to the front without a launch argument.
     */
    public void openHelp() {
        Intent intent = new Intent(this, Help.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public NestedScrollView getNestedScrollview() {
        return NestedScrollViewContainer;
    }
}
