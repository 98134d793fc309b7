package ellanix.sideloadchannel3;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static fields keep their values across activity recreation for as long as the process lives.
     */
    private static int p_LastFocusedItem;
    private static int firstTileItem;
    private App_Widget_Host myAppWidgetHost;

    private SharedPreference prefs;
    private Handler mHandler;
    static int onResumeWallpaperRan = 0;
    private static String currentWallpaper = "";
    private static NestedScrollView NestedScrollViewContainer;
    private static FragmentManager mFragmentManager;
    private static volatile SQLDatabase SQLDatabase_2;

    /*
    pops fragments off the back stack and restores focus to the last focused item
    */

    public void popBackStack(int clearPSFandApps, int closeFirstFrag, int rightOfScreenOnly) {
        try {
            // The reddit preview takes focus first. Any exception, such as there being no
            // instance, is ignored.
            RedditFullScreenPreviewFragment.getInstance().requestFocus();
        } catch (Exception e) {
        }

        try {
            // clearPSFandApps 1 leaves descendant focus blocked, for callers that open another
            // fragment straight after this call.
            if (clearPSFandApps != 1) {
                ENABLE_DESCENDANTS();
            }
            if (mFragmentManager != null) {
                // closeFirstFrag 1 with rightOfScreenOnly 0 pops one entry if there is one.
                // rightOfScreenOnly 1 always pops one. closeFirstFrag 2 pops only when more than
                // one entry exists, so the first fragment stays open.
                if (mFragmentManager.getBackStackEntryCount() > 0 && closeFirstFrag == 1 && rightOfScreenOnly == 0) {
                    mFragmentManager.popBackStackImmediate();
                    if (mFragmentManager.getBackStackEntryCount() > 0) {
                        // The fragment now on top is looked up by indexing getFragments() with the
                        // back stack count minus one. Create/edit row and tile fragments take
                        // focus back when they become the top fragment again.
                        Fragment topFragment = mFragmentManager.getFragments().get(mFragmentManager.getBackStackEntryCount() - 1);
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
            // After popping, focus returns to the view remembered in p_LastFocusedItem, but only
            // if that view still exists.
            if (findViewById(p_LastFocusedItem) != null) {
                findViewById(p_LastFocusedItem).requestFocus();
            }
        } catch (Exception e) {
            // If anything above throws, this falls back to a single plain pop. A failure there is
            // ignored.
            try {
                mFragmentManager.popBackStackImmediate();
            } catch (Exception f) {
            }
        }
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
                // Any exception, e.g. no fragment manager yet, makes this report false.
                Fragment topFragment = mFragmentManager.getFragments().get(mFragmentManager.getBackStackEntryCount() - 1);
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch down that reaches the activity closes the top fragment while one is open.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mFragmentManager != null) {
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                popBackStack(0, 1, 0);
            }
        }
        return super.onTouchEvent(event);
    }

    private static int isWidgetTouched = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a widget reports a touch (flag 1), every event except ACTION_UP stops
        // MainAppsContainer from intercepting, so the scrolling parent cannot take the gesture
        // from the widget. ACTION_UP, or any event while the flag is 0, resets the flag and
        // restores interception.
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

    public static void setWidgetTouched(int b) {
        isWidgetTouched = b;
    }

    @Override
    public void onDestroy() {
        try {
            // The widget host stops listening for widget updates once the activity is destroyed.
            if (myAppWidgetHost != null) {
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

        ENABLE_DESCENDANTS();

        if (mHandler == null) {
            mHandler = new Handler();
        }

        // 10000 * 60 = 600000 ms, so the wallpaper and reddit checks repeat every ten minutes
        // after a first run at 2 seconds.
        int timeToWait = 10000 * 60;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // repeats every ten minutes
                checkToSeeIfCurrentWallpaperShouldBeChanged();

                // This first runs 2000 ms after onResume has finished, so SQLDatabase_2 has
                // already been assigned further down in the same onResume call.
                if (SQLDatabase_2.getNumberOfRedditRows() >= 1) {
                    checkToSeeIfRedditRowsShouldBeRefreshed();
                }
                // The runnable posts itself again, which is what makes the check repeat.
                mHandler.postDelayed(this, timeToWait);
            }
        }, 2000);

        // onResumeWallpaperRan is static, so the wallpaper is applied at most once per process. It
        // is applied only after a wallpaper name has been set.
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

    private void requestFirstTileItem() {
        if (SQLDatabase_2.getParamValueInt("auto_focus_first_tile") == 1) {
            try {
                // The first tile id is cached in a static field. 0 means no tile was found, and
                // the lookup is retried on the next resume.
                if (firstTileItem == 0) {
                    firstTileItem = SQLDatabase_2.getFirstTileIDinProfile();
                }
                if (firstTileItem != 0) {
                    // The scroll view goes back to the top and the parent is asked to bring the
                    // tile into view, so the focused tile is visible.
                    NestedScrollViewContainer.scrollTo(0, 0);
                    findViewById(firstTileItem).requestFocus();
                    findViewById(firstTileItem).getParent().requestChildFocus(findViewById(firstTileItem), findViewById(firstTileItem));
                }
            } catch (Exception ex) {
                Log.d("DXITag", "requestFirstTileItem " + ex);
            }
        } // end if statement
    }

    private void initiateKeyToLoadLauncher(int showToastMessage) {


        // A keyToLoadLauncher value of 0 means no key is mapped, and everything below is skipped.
        // onResume passes 0, so no toast is shown from there.
        if (prefs.getInt("keyToLoadLauncher") != 0) {

            if (showToastMessage == 1) {
                if (!HomeActivityHelper.isAccessibilityServiceEnabled(getApplicationContext(), AccServMapButton.class)) {
                    Toast.makeText(getApplicationContext(), "Please enable Sideload Channel 3 within Android settings > Accessibility", Toast.LENGTH_LONG).show();
                } // end if statement (setting for Accessibility Service)
            } // end if statement

            // The key settings reach the accessibility service only while its instance is running.
            if (AccServMapButton.instance != null) {
                AccServMapButton.instance.keyToLoadLauncher(prefs.getInt("keyToLoadLauncher"));
                AccServMapButton.instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));
            }
        } // end if statement {if key is not set to none}
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When myclock is null, the clock is taken as the first child of the LinearLayout with id
     * viewID.
     */
    public void configure_clock(TextView myclock, int viewID) {
        Typeface tf = Typeface.DEFAULT;

        if (myclock == null) {

            LinearLayout linearlayout = findViewById(viewID);

            myclock = (TextView) linearlayout.getChildAt(0);
        } // end if statement

        // The font name "Default" keeps Typeface.DEFAULT. Any other name is loaded from
        // assets/fonts/<name>.ttf.
        if (!SQLDatabase_2.getFont(viewID).equals("Default")) {
            tf = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase_2.getFont(viewID) + ".ttf");
        }


        myclock.setTextSize(Float.parseFloat(SQLDatabase_2.getFontSize(viewID)));
        myclock.setTextColor(Color.WHITE);


        try {
            if (SQLDatabase_2.getPaddingLeftRight(viewID) != null) {

                // Padding is stored as "left,right", e.g. "10,20" gives a left margin of 10 and a
                // right margin of 20. A malformed value leaves the margins unchanged.
                String[] padding_arr = SQLDatabase_2.getPaddingLeftRight(viewID).split(",");

                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) myclock.getLayoutParams();
                parms.setMargins(Integer.parseInt(padding_arr[0]), 0, Integer.parseInt(padding_arr[1]), 0);
                myclock.setLayoutParams(parms);
            }
        } catch (Exception ex) {
        }

        if (SQLDatabase_2.getTextColor(viewID) != null) {
            try {
                // White stays the text colour when the stored string is missing or cannot be
                // parsed, e.g. "#FF0000" gives red.
                myclock.setTextColor(Color.parseColor(SQLDatabase_2.getTextColor(viewID)));

            } catch (Exception ex) {
            }
        }

        myclock.setTypeface(tf);

        // Black shadow, radius 1, offset 2 px right and 2 px down.
        myclock.setShadowLayer(1, 2, 2, Color.BLACK);
    }

    public FragmentManager getMyFragmentManager() {
        // Created lazily and stored in a static field. The fragment methods below use
        // mFragmentManager directly, so this must have run first.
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

    public void createChannelIconFromApplicationIcon() {
        // clearPSFandApps 1 keeps descendant focus blocked, since this fragment replaces the
        // closed one straight away.
        popBackStack(1, 1, 0);
        AppDrawer_TileDrawer_ChannelIcon__fragment fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putInt("appDrawer_0__channelIcon_1", 1);

        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("createChannelIconFromApplicationIcon");
        // FOCUS_BLOCK_DESCENDANTS is paired with ENABLE_DESCENDANTS, which popBackStack and
        // onResume call.
        FOCUS_BLOCK_DESCENDANTS();
        // commitAllowingStateLoss does not throw if the activity state has already been saved. The
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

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

    public void CreateTileFromLocalImage_SelectRowOrTileFragment(final int tileID, final int isChannelIcon, final int FileChooser) {

        // FileChooser 1 or 2 closes every open fragment, and 0 or 7 pops only the top one. Any
        // other value leaves the back stack as it is.
        if (FileChooser == 1 || FileChooser == 2) {
            closeAnyOpenFragment();
        } else if (FileChooser == 0 || FileChooser == 7) {
            popBackStack(0, 1, 0);
        }

        FilePicker_Fragment fragment = new FilePicker_Fragment();
        Bundle arguments = new Bundle();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        arguments.putInt("tileID", tileID);
        // The key name spells out what each FileChooser value selects.
        arguments.putInt("ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7", FileChooser);
        arguments.putInt("isChannelIcon", isChannelIcon);

        fragment.setArguments(arguments);
        transaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment);
        transaction.addToBackStack("CreateTileFromFileFragment");
        FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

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

    public void addAppsToTile(String tileID, String rowID) {
        // This does nothing when the app list is already the top fragment, so repeated presses do
        // not stack copies.
        if (!isFragmentAlreadyOpen(2)) {
            HomeActivityHelper.clearPreviouslyLoadedApps();
            // closeFirstFrag 2 keeps the bottom fragment. clearPSFandApps 1 keeps focus blocked
            // because a new fragment opens next.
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

    public void addActionsToTile(String tileID, String rowID, int listSavedProfiles, int closeFirst) {
        if (closeFirst == 1) {
            closeAnyOpenFragment();
        }
        // Same guard as in addAppsToTile, after an optional full close when closeFirst is 1.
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

    public void exit_application() {
        try {
            // The database checkpoint is saved before the process ends. System.exit also clears
            // every static field.
            SQLDatabase_2.saveDBCheckpoint();
        } catch (Exception ex) {
        }

        finish();
        System.exit(0);
    }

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

        Intent intent = new Intent(getApplicationContext(), WebBrowser.class);
        // NEW_TASK is required when starting from the application context. REORDER_TO_FRONT brings
        // an existing WebBrowser forward instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("URL", downloadURL);
        intent.putExtra("downloadProfile", 1);
        getApplicationContext().startActivity(intent);
    }

    public void openHelp() {
        Intent intent = new Intent(this, Help.class);
        // An open Help screen is brought forward rather than started again.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public NestedScrollView getNestedScrollview() {
        return NestedScrollViewContainer;
    }

}
