package ellanix.sideloadchannel3;
import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import java.util.List;

/**
 * Home screen activity holding tile rows, hosted app widgets and a bottom bar of app drawer,
 * settings, profile and refresh icons.
 */
public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{

    private final static int MAKE_BROWSABLE_REQUEST_CODE = 9001;
    private static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
    Button button;

    private static int p_LastFocusedItem;

    private int clicks;

    private String ListName = "";

    private MotionEvent simulationEvent;

    private Instrumentation m_Instrumentation;

    public static void onResumeWallpaperRan0 () { //resets the flag that tracks whether onResume already applied the wallpaper
        onResumeWallpaperRan = 0;
    }

    private static RelativeLayout mSuperMainContainer;
    private LinearLayout bottom_bar;
    private static NestedScrollView NestedScrollViewContainer;
    private static FragmentManager mFragmentManager;
    private LinearLayout mainAppsContainer;
    private LinearLayout addRowLinearLayout;
    private View root;

    private View app_drawer_icon_container;
    private View settings_icon_container;
    private View profile_icon_container;
    private View refresh_icon_container;
    private ImageButton app_drawer_icon;
    private ImageButton settings_icon;
    private ImageButton profile_icon;
    private ImageButton refresh_icon;
    static private int isWidgetTouched;
    private int LinearLayoutAroundWidgetTouched = 0;
    private ValueAnimator colorAnimation;
    private int channelIconSizeReductionAmount = 0;
    private  int AddRowButtonID = -1;

    public static ViewGroup get_mSuperMainContainer () {return mSuperMainContainer;}
    /**
     * Needs onCreate to have set mSuperMainContainer, or it throws.
     */
    public static void FOCUS_BLOCK_DESCENDANTS() {mSuperMainContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);}
    /**
     * FOCUS_AFTER_DESCENDANTS undoes FOCUS_BLOCK_DESCENDANTS and lets tiles take focus again.
     */
    public static void ENABLE_DESCENDANTS() { get_mSuperMainContainer().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); }

    private static volatile SQLDatabase SQLDatabase_2;
    private SharedPreference prefs;

    /**
     * Widget ids are allocated under this host id, so changing it detaches previously saved
     * widgets.
     */
    static final int APPWIDGET_HOST_ID = 2048;
    private App_Widget_Host myAppWidgetHost;
    private AppWidgetManager myAppWidgetManager;
    private GradientDrawable shape;
    private GradientDrawable shapeSquare;


    private Handler mHandler;
    private Handler handlerToLoadAppDrawer;

    private Handler handler2;
    private static int EditModeEnabled;
    private static int firstTileItem;
    private Runnable r2;


    private static String currentWallpaper = "";

    private  int hasMoveRow_1__OR__moveTile_2__happened = 0; //0 = nothing moved yet, 1 = row moved, 2 = tile moved
    private  String moveRow_Tag__moveTile_ID = null;
    private int preventRunningMoreThanOnce = 0;

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // A failed restore is swallowed, and the activity continues with its default view state.
        try {
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
        }
    }

    private int tempDisableChangingWallpaper;
    static int onResumeWallpaperRan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myAppWidgetManager = AppWidgetManager.getInstance(this);
        myAppWidgetHost = new App_Widget_Host(this, APPWIDGET_HOST_ID);
        try {
            myAppWidgetHost.startListening();
        } catch (Exception e) { //ignore failures to start listening
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        root = layoutInflater.inflate(R.layout.activity_home, null);
        setContentView(root);


        mFragmentManager = getFragmentManager();
        prefs = new SharedPreference(getApplicationContext());
        SQLDatabase_2 = SQLDatabase.getInstance(this);

        HomeActivityHelper.initiateListsIfEmpty(prefs,SQLDatabase_2,getApplicationContext());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The literal request code 1 equals MY_PERMISSIONS_REQUEST_WRITE_STORAGE.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }

        mSuperMainContainer = (RelativeLayout) findViewById(R.id.superMainViewContainer);
        NestedScrollViewContainer = (NestedScrollView) findViewById(R.id.scrollView1);
        mainAppsContainer = (LinearLayout) findViewById(R.id.MainAppsContainer);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);

        app_drawer_icon_container = (View) findViewById(R.id.app_drawer_icon_container);
        settings_icon_container = (View) findViewById(R.id.settings_icon_container);
        profile_icon_container = (View) findViewById(R.id.profile_icon_container);
        refresh_icon_container = (View) findViewById(R.id.refresh_icon_container);
        app_drawer_icon = (ImageButton) findViewById(R.id.app_drawer_icon);
        settings_icon = (ImageButton) findViewById(R.id.settings_icon);
        profile_icon = (ImageButton) findViewById(R.id.profile_icon);
        refresh_icon = (ImageButton) findViewById(R.id.refresh_icon);

        SetOnFocusChangeListener(app_drawer_icon_container,null);
        SetOnFocusChangeListener(settings_icon_container,null);
        SetOnFocusChangeListener(profile_icon_container,null);
        SetOnFocusChangeListener(refresh_icon_container,null);

        switchProfileORLoadDefault(1,0);

        // launchValue 0 marks the first launch. It is set to 1 before the help screen opens, so
        // help shows only once.
        if(prefs.getInt("launchValue") == 0)
        {
            prefs.putIntInPreferences(1,"launchValue");
            Intent intent = new Intent(this, Help.class);
            intent.putExtra("launch",1);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        // Listing installed apps is deferred by 2000 ms after onCreate.
        try {
            handlerToLoadAppDrawer = new Handler();
            handlerToLoadAppDrawer.postDelayed(new Runnable() {
                public void run() {
                    HomeActivityHelper.getInstalledAppsExcludingHidden(getPackageManager(), getApplicationContext());
                }
            }, 2000);
        }catch (Exception e) {
        };
    }

    /**
     * Reloads the home screen: resets the wallpaper, edit mode, bottom bar and tiles, then focuses
     * the first tile.
     */
    public void switchProfileORLoadDefault(int loadDefault,int loadSettengs) {
        if (loadDefault == 0) {
            Glide.get(getApplicationContext()).clearMemory(); //must clear memory prior to adding images
            System.gc();
        }

        // The flag stays at 1 while tiles reload and is cleared before the wallpaper call below,
        // so that call is not suppressed.
        tempDisableChangingWallpaper = 1;
        firstTileItem = 0;
        findViewById(R.id.activity_home).setBackgroundColor(Color.BLACK); //reset so a previous wallpaper does not stay visible
        currentWallpaper = "";

        // With loadSettengs 0, an active edit mode runs openCloseEditLayout. With loadSettengs 1
        // it runs only when edit mode is off and settings_pin is 0.
        if(EditModeEnabled == 1 && loadSettengs == 0)
        {
            openCloseEditLayout();

        }else if(EditModeEnabled == 0 && loadSettengs == 1)
        {
            if(prefs.getInt("settings_pin") == 0) {
                openCloseEditLayout();

            }
        }

        apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();

        // Only non-default loads clear fragments and existing rows before reloading. loadDefault
        // 1, as onCreate passes, skips both.
        if (loadDefault == 0) {
            closeAnyOpenFragment();
            mainAppsContainer.removeAllViews();
        }

        loadSavedTileIcons();

        tempDisableChangingWallpaper = 0;

        setBackgroundImageWallpaperOnLaunchForLeanback(0,0,1);

        //make the first item on the list get focus
        requestFirstTileItem();
    }
    public static int IsEditModeEnabled () {return EditModeEnabled;}

    /**
     * One try block covers all colour work, so a bad colour string from Color.parseColor stops the
     * remaining steps there and is only logged.
     */
    private void apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height()
    {
        shape = null;
        shapeSquare = null;
        try {

                // Icons are set before any colour is parsed, so they still show if parsing fails.
                app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
                settings_icon.setImageResource(R.drawable.app_settings);
                profile_icon.setImageResource(R.drawable.profile_act_home);
                refresh_icon.setImageResource(R.drawable.refresh_act_home);



            app_drawer_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            settings_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            profile_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            refresh_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);

            // INVISIBLE keeps the clock's space in the bar, while GONE removes it.
            if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1 && !settings_icon_container.isFocused()) // keep the icons while the settings icon has focus
            {

                app_drawer_icon.setImageResource(R.drawable._transparent);
                settings_icon.setImageResource(R.drawable._transparent);
                profile_icon.setImageResource(R.drawable._transparent);
                refresh_icon.setImageResource(R.drawable._transparent);

                bottom_bar.setBackgroundColor(Color.TRANSPARENT);

                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1) {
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

                // An empty or "Transparent" value leaves the bar transparent. Anything else is
                // parsed with systemBarTransparencyAmount applied.
                if(SQLDatabase_2.getParamValue("system_bar_background_color").equals("")||SQLDatabase_2.getParamValue("system_bar_background_color").equals("Transparent")||SQLDatabase_2.getParamValue("system_bar_background_color") == null)
                {
                    bottom_bar.setBackgroundColor(Color.TRANSPARENT);



                }else
                {
                    bottom_bar.setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(SQLDatabase_2.getParamValue("system_bar_background_color"),SQLDatabase_2.getParamValueInt("systemBarTransparencyAmount"))));
                }
            }

            setNextFocusForBottomBarIcons();


        } catch (Exception ex) {
            Log.d("DXITag","color tint: "+ex);
        }

        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The stored height is in dp. For example, 40 at density 2.0 gives 80 px. A bad number
            // is logged and leaves both height and gravity unchanged.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(SQLDatabase_2.getParamValue("bottom_bar_height")), metrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom_bar.getLayoutParams();
            params.height = (int) px;
            bottom_bar.setLayoutParams(params);


            // An empty value keeps the layout's gravity. Any value other than "Left" or "Center"
            // gives right gravity.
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
    public void setNextFocusForBottomBarIcons()
    {
        // With no reddit rows the refresh icon is hidden and profile becomes the leftmost icon, so
        // its left focus points to itself. Otherwise refresh is leftmost and stops D-pad left
        // instead.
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
        // Pointing right focus at itself stops D-pad right at the last icon.
        app_drawer_icon_container.setNextFocusRightId(app_drawer_icon_container.getId());
    }

    public static FragmentManager get_mFragmentManager() {return mFragmentManager;}



    @Override
    protected void onStart() {
        super.onStart();
        // The database and preferences are rebuilt if they are null by the time onStart runs.
        if(SQLDatabase_2 == null) {SQLDatabase_2 = new SQLDatabase(getApplicationContext());}
        if(prefs == null) {prefs = new SharedPreference(getApplicationContext());}
initiateKeyToLoadLauncher(1);
    }


    /**
     * Leanback devices get the in-app provider list. Others get the system picker, and a toast is
     * shown if no activity handles the pick intent.
     */
    public void chooseInstalledWidget(int rowWorkingOnValue) {
        boolean hasLeanbackFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (hasLeanbackFeature) {

            chooseInstalledWidgetTVList(rowWorkingOnValue);

        } else {
            try {

                int appWidgetId = this.myAppWidgetHost.allocateAppWidgetId();
                Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                HomeActivity.tempRowWorkingOnValue_for_widget = rowWorkingOnValue;

                // The row is kept in a static field because the picker result arrives later
                // through onActivityResult.
                startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(HomeActivity.this, "Devices with leanback launcher do not support third party widgets.", Toast.LENGTH_LONG).show();
            }
        }
    }


    public void chooseInstalledWidgetTVList(int rowWorkingOnValue)
    {

        // With no installed providers only a toast is shown and no fragment is opened.
        if (AppWidgetManager.getInstance(this.getApplicationContext()).getInstalledProviders().size() == 0) {
            Toast.makeText(this.getApplicationContext(), "Please install some applications which includes widgets", Toast.LENGTH_LONG).show();
        } else
        {
            popBackStack(0, 1, 0);


            OptionsFragment myFragment = new OptionsFragment();
            Bundle bundle = new Bundle();
            FragmentTransaction fragmentManager = mFragmentManager.beginTransaction();
            bundle.putString("rowID", String.valueOf(rowWorkingOnValue));
            bundle.putString("whichMenu", "14");
            myFragment.setArguments(bundle);

            fragmentManager.replace(R.id.left_of_screen_fragment_placeholder_50, myFragment);
            fragmentManager.addToBackStack("OptionsFragmentchooseInstalledWidgetTVList");
            // Focus is blocked on the main container before the commit, so tiles behind the list
            // cannot take D-pad focus.
            FOCUS_BLOCK_DESCENDANTS();
            // This does not throw if the activity's state has already been saved.
            fragmentManager.commitAllowingStateLoss();

        }
    }

    /**
     * Binds the provider picked from the in-app TV list to a new widget id, then configures it or
     * saves it directly.
     */
    public void chooseInstalledWidgetTV(String clickedItemTempbookmarkListForWidgetTVRowIDdevice,String itemTemp,String infoShowConfirmation)
    {

                AppWidgetProviderInfo componentWidgetTV = null;
                try {

                    tempRowWorkingOnValue_for_widget = Integer.parseInt(clickedItemTempbookmarkListForWidgetTVRowIDdevice);

                    List<AppWidgetProviderInfo> availableWidgets = myAppWidgetManager.getInstalledProviders();

                    // Takes the text after the last "/" and drops "}". For example,
                    // "ComponentInfo{pkg/pkg.Cls}" becomes "pkg.Cls", which is then compared with
                    // the provider class name.
                    String parseItemTemp = itemTemp.substring(itemTemp.lastIndexOf("/") + 1);
                    parseItemTemp = parseItemTemp.replace("}", "");

                    for (AppWidgetProviderInfo provider : availableWidgets) {
                        if (provider.provider.getClassName().equals(parseItemTemp)) {
                            componentWidgetTV = provider;
                            break;
                        }
                    }
                    int appWidgetId = myAppWidgetHost.allocateAppWidgetId();

                    boolean bindAppWidgetIdIfAllowed = false;

                    // If no provider matched, componentWidgetTV is still null and this throws; the
                    // outer catch then shows "Unable to add widget". A false result means binding
                    // was not allowed, which leads to the help screen below.
                    bindAppWidgetIdIfAllowed = myAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentWidgetTV.provider);

                    AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(getBaseContext())
                            .getAppWidgetInfo(appWidgetId);

                    if (bindAppWidgetIdIfAllowed) {

                        // A non-empty infoShowConfirmation sends the widget through configuration.
                        // ConfigureWidget still checks for a configure activity itself.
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

    /**
     * Request codes that tell configure results apart from picker results in onActivityResult.
     */
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int REQUEST_PICK_APPWIDGET = 9;

    void ConfigureWidget(Intent data, int appWidgetId) {
        AppWidgetProviderInfo appWidgetInfo = myAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidgetInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            // With no configure activity, the result is fed straight into onActivityResult as
            // RESULT_OK, so both paths finish the same way.
            onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
        }


    }
    private int instrumentationClickExecuting = 0;
    private static int tempRowWorkingOnValue_for_widget;


    /**
     * Works out the launcher cell span of a freshly bound widget and saves it to its row via
     * addWidget.
     */
    private void CreateWidgetAndSaveToDB(int appWidgetId) {
        App_Widget_Info appWidgetInfo = new App_Widget_Info(appWidgetId);
        AppWidgetProviderInfo appWidgetInfo1 = AppWidgetManager.getInstance(getBaseContext())
                .getAppWidgetInfo(appWidgetId);

        int defaultWidth;
        int defaultHeight;
        int minResizeWidth = appWidgetInfo1.minResizeWidth;
        int minResizeHeight = appWidgetInfo1.minResizeHeight;

        int minWidth = appWidgetInfo1.minWidth;
        int minHeight = appWidgetInfo1.minHeight;

        // A minResizeWidth of 0 means the provider declares no resize minimum, so minWidth is used
        // in its place.
        if(minResizeWidth == 0)
        {
            minResizeWidth = minWidth;
        }
        int heightBase = minHeight;
        if(minResizeHeight == 0)
        {
            heightBase = minWidth;
        }

        // Width is the average of minWidth and the resize minimum. For example, minWidth 250 and
        // minResizeWidth 110 give 180; with no resize minimum both terms are minWidth, so 250
        // stays 250.
        defaultWidth = (minWidth + minResizeWidth)/2;
        // Same averaging for height. For example, minHeight 120 and minResizeHeight 60 give 90.
        defaultHeight = (heightBase + minResizeHeight)/2;


        int[] spans = appWidgetInfo.getLauncherCellDimensions(defaultWidth, defaultHeight,
                getResources().getDimensionPixelSize(R.dimen.workspace_cell_width),
                getResources().getDimensionPixelSize(R.dimen.workspace_cell_height),
                getResources().getDimensionPixelSize(R.dimen.workspace_width_gap),
                getResources().getDimensionPixelSize(R.dimen.workspace_height_gap),
                getResources().getDimensionPixelSize(R.dimen.preview_cell_size));//cell width and cell height are from launcher workspace

        final int _spanX = spans[0];
        final int _spanY = spans[1];

        int defaultCellSize = _spanX;
        int defaultCellSize2 = _spanY;

        // Stored as "spanX,spanY" cells, for example "2,1".
        String cellSizeWidthAndHeight = String.valueOf(defaultCellSize) +","+String.valueOf(defaultCellSize2);
        // Stored as "width,height" in the provider's units, for example "110,60". A zero
        // minResizeHeight is stored as 0 because only the width gets a fallback.
        String cellSizeMinWidthAndHeight = String.valueOf(minResizeWidth)+","+String.valueOf(minResizeHeight);

        // The row comes from the static tempRowWorkingOnValue_for_widget, so chooseInstalledWidget
        // or chooseInstalledWidgetTV must have set it before this runs.
        addWidget(String.valueOf(tempRowWorkingOnValue_for_widget),appWidgetInfo1.loadLabel(getPackageManager()),"widget",appWidgetId,cellSizeWidthAndHeight,0,null,cellSizeMinWidthAndHeight,null,null,null);
    }



}
