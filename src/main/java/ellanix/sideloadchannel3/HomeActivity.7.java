package ellanix.sideloadchannel3;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ellanix.sideloadchannel3.Channels.Channels;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private int tempDisableChangingWallpaper, clicks;
    private static volatile SQLDatabase SQLDatabase_2;

    private LinearLayout bottom_bar, addRowLinearLayout;

    private ImageButton settings_icon, profile_icon, app_drawer_icon, refresh_icon;


    private View settings_icon_container, profile_icon_container, app_drawer_icon_container;

    static int onResumeWallpaperRan;


    private View root;

    private static int firstTileItem;

    private static int EditModeEnabled;

    /**
     * 0 means no move is highlighted, 1 means a row move is highlighted and 2 means a tile move is
     * highlighted. It is read together with moveRow_Tag__moveTile_ID.
     */
    private int hasMoveRow_1__OR__moveTile_2__happened = 0;
    private String moveRow_Tag__moveTile_ID = null;

    private static FragmentManager mFragmentManager;

    private GradientDrawable shapeSquare;

    private Handler handler2;
    private Runnable r2;

    public void forgotten_pin() {
        this.closeAnyOpenFragment();
        final ForgottenPINFragment f1 = new ForgottenPINFragment();
        Bundle args = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        f1.setArguments(args);
        ft.replace(R.id.right_of_screen_fragment_placeholder_50, f1);
        ft.addToBackStack("ForgottenPINFragment");
        FOCUS_BLOCK_DESCENDANTS();
        // commitAllowingStateLoss does not throw if the activity state was already saved, but this
        // transaction can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * The home-intent chooser is launched while ResetLauncherPref is enabled, and the component is
     * disabled again right after. DONT_KILL_APP keeps this process alive through both state
     * changes. Any failure is swallowed silently.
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
        // Reuses an existing Settings activity by bringing it to the front instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 1111 keeps this result apart from the Android settings call, which uses 0.
        startActivityForResult(intent, 1111);
    }

    public void openAndroidSettings() {
        this.popBackStack(0, 1, 0);
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivityForResult(intent, 0);
    }

    private int AddRowButtonID = -1;

    /**
     * Toggles edit mode from the current visibility of addRowLinearLayout. It then shows or hides
     * each row's add/save container and rebuilds the focus chain. tempDisableChangingWallpaper
     * stays at 1 during the restyle and is reset even when the loop throws, because the exception
     * is caught.
     */
    public void openCloseEditLayout() {
        tempDisableChangingWallpaper = 1;
        this.popBackStack(0, 1, 0);

        if (this.addRowLinearLayout != null && addRowLinearLayout.getVisibility() == View.VISIBLE) {
            addRowLinearLayout.setVisibility(View.GONE);

            EditModeEnabled = 0;
            // -1 (View.NO_ID) removes the explicit focus-up target, so focus falls back to the
            // default search.
            profile_icon_container.setNextFocusUpId(-1);
            settings_icon_container.setNextFocusUpId(-1);
            app_drawer_icon_container.setNextFocusUpId(-1);

        } else if (this.addRowLinearLayout != null) {
            addRowLinearLayout.setVisibility(View.VISIBLE);

            EditModeEnabled = 1;

            // In edit mode, pressing up from any bottom bar icon goes to the add-row button.
            profile_icon_container.setNextFocusUpId(AddRowButtonID);
            settings_icon_container.setNextFocusUpId(AddRowButtonID);
            app_drawer_icon_container.setNextFocusUpId(AddRowButtonID);

        }

        // STYLE TILES AND CHANGE SOME SETTINGS FOR THE EDIT LAYOUT
        LinearLayout RowO, RowParentO;

        try {
            ArrayList rowsD = HomeActivityHelper.GetValues("tblrow", 0,
                    SQLDatabase_2, 0);

            for (int x = 0; x < rowsD.size(); x++) {

                RowO = (LinearLayout) root
                        .findViewWithTag(rowsD.get(x).toString()
                                + "IconAndRowNameContainer");
                RowParentO = (LinearLayout) root.findViewWithTag(rowsD.get(x)
                        .toString() + "RowParent");

                // the reddit row does not have a save/add container
                if (!SQLDatabase_2.getRowType(
                        Integer.parseInt(rowsD.get(x).toString())).equals(
                        "reddit")) {
                    LinearLayout cOMEditLinear = (LinearLayout) root
                            .findViewWithTag(rowsD.get(x).toString()
                                    + "AddAndSaveContainer");
                    if (EditModeEnabled == 1) {
                        cOMEditLinear
                                .setVisibility(View.VISIBLE);
                        // hide the save button where Android TV channels are not supported
                        if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext())) {
                            // Child 1 of the container is the save button. It is hidden when the
                            // device does not support Android TV channels.
                            cOMEditLinear.getChildAt(1).setVisibility(View.GONE);
                        }
                    } else
                        cOMEditLinear.setVisibility(View.GONE);
                }

                setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(
                        RowParentO,
                        RowO,
                        RowO.getChildAt(0),
                        RowO.getChildAt(1),
                        Integer.parseInt(rowsD.get(x).toString())
                );
            }

        } catch (Exception e) {
            Log.d("DXITag", "97: " + e);
        }

        setNextFocusLeftRightUpDownAllRowsMaster();
        tempDisableChangingWallpaper = 0;
    }

    public void editTile(String tileID, String rowID) {
        this.closeAnyOpenFragment();
        final CreateEditTileFragment f1 = new CreateEditTileFragment();
        Bundle args = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();


        args.putString("rowID", rowID);
        args.putString("tileID", tileID);

        f1.setArguments(args);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, f1);
        ft.addToBackStack("editTile");
        HomeActivity.FOCUS_BLOCK_DESCENDANTS();

        ft.commitAllowingStateLoss();
    }

    /**
     * With SetOrClearColor 1, the row parent (row move) or the tile (tile move) is painted
     * WhiteSmoke. The kind of move and its row ID or tile view ID are remembered so that a later
     * clear, which receives null IDs, can find the same view.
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

    public void moveTileOrRow(String ID, String rowID, int moreRow_1__moveTile_2) {
        // The highlight is set before the move fragment opens, so the selected row or tile stays
        // marked while the fragment is shown.
        firstTileItem = 0;

        setOrClearBackgroundColorForMoveRowOrTile(1, ID, rowID, moreRow_1__moveTile_2);

        this.popBackStack(1, 1, 0);
        final MoveTileOrRowFragment f1 = new MoveTileOrRowFragment();
        Bundle args = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();


        args.putString("rowID", rowID);
        args.putString("tileID", ID);

        args.putInt("moreRow_1__moveTile_2", moreRow_1__moveTile_2);

        f1.setArguments(args);
        ft.replace(R.id.full_screen_fragment_placeholder, f1);
        ft.addToBackStack("moveTile2OrRow1");


        ft.commitAllowingStateLoss();
    }

    /**
     * Moves a tile one step. Left/right reorders it within its row. Up/down moves it to the
     * neighbouring non-reddit row. The view and the database are both updated only when the
     * neighbour lookup returns a non-null tile or row.
     */
    public void moveTileWhere(int viewID, int fromPosition, String direction) {

        if (direction.equals("left") || direction.equals("right")) {
            int parentRowID = SQLDatabase_2.getRowForTileId(viewID);
            ArrayList<String> newTileOrderVals = SQLDatabase_2
                    .getNeighbouringTileValues(viewID, parentRowID,
                            direction);
            if (newTileOrderVals != null) {
                String returnTileID = newTileOrderVals.get(0);
                String ViewID = newTileOrderVals.get(1);
                if (returnTileID != null && ViewID != null) {

                    View viewGO = findViewById(viewID);
                    ViewGroup parent = ((ViewGroup) findViewById(viewID).getParent());
                    int currentPositionOfChildView = getCurrentPositionOfChildView(viewID,
                            parent);

                    // The position is read before removal, so re-adding at index ±1 moves the tile
                    // by exactly one slot. Example: with A,B,C and B at 1, removal leaves A,C;
                    // left inserts at 0 giving B,A,C, right inserts at 2 giving A,C,B.
                    parent.removeView(findViewById(viewID));

                    if (direction.equals("left"))
                        parent.addView(viewGO,
                                currentPositionOfChildView - 1);
                    else if (direction.equals("right"))
                        parent.addView(viewGO,
                                currentPositionOfChildView + 1);

                    SQLDatabase_2
                            .UpdateTilePosition(viewID,
                                    Integer.parseInt(ViewID),
                                    Integer.parseInt(returnTileID));

                }
            }
        }
        if (direction.equals("up") || direction.equals("down")) {
            String rowName = "";
            int parentRowID = SQLDatabase_2.getRowForTileId(viewID);
            ArrayList<String> newRowOrderVals = SQLDatabase_2
                    .getNeighbouringRowValuesWithoutReddit(parentRowID, direction);
            if (newRowOrderVals != null) {
                rowName = newRowOrderVals.get(0);
                String ViewID = newRowOrderVals.get(1);
                if (rowName != null && ViewID != null) {
                    // make sure we are not moving the tile to a reddit row
                    if (!SQLDatabase_2.getRowType(Integer.parseInt(ViewID)).equals("reddit")) {
                        View viewGO = findViewById(viewID);
                        // Tiles carry their row ID as the tag, and the tile focus listener parses
                        // it with Integer.parseInt. The tile and its first child must be retagged
                        // before the move, or focus handling would use the old row.
                        viewGO.setTag(ViewID);
                        ((LinearLayout) viewGO).getChildAt(0).setTag(ViewID);

                        ViewGroup parent = ((ViewGroup) findViewById(viewID).getParent());
                        parent.removeView(findViewById(viewID));

                        ((LinearLayout) root.findViewWithTag(ViewID + "TilesContainer")).addView(viewGO);

                        SQLDatabase_2.UpdateTileRow(viewID, Integer.parseInt(ViewID));
                        resizeTiles(Integer.parseInt(ViewID), 1);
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

    public void moveRowWhere(int rowParentID, String direction) {
        ArrayList<String> newRowOrderVals = SQLDatabase_2.getNeighbouringRowValuesWithReddit(rowParentID, direction);
        if (newRowOrderVals != null) {
            String rowName = newRowOrderVals.get(0);
            String ViewID = newRowOrderVals.get(1);
            if (rowName != null && ViewID != null) {
                // The row parent gets a fresh unique view ID so getCurrentPositionOfChildView can
                // find it by ID. Rows are otherwise located by the tag "<rowID>RowParent".
                root.findViewWithTag(rowParentID + "RowParent").setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                int rowID = root.findViewWithTag(rowParentID + "RowParent").getId();
                LinearLayout viewGO = (LinearLayout) root.findViewWithTag(rowParentID + "RowParent");
                ViewGroup parent = ((LinearLayout) (LinearLayout) root.findViewWithTag(rowParentID + "RowParent").getParent());
                int currentPositionOfChildView = getCurrentPositionOfChildView(rowID,
                        parent);

                parent.removeView(root.findViewWithTag(rowParentID + "RowParent"));

                if (direction.equals("up"))
                    parent.addView(viewGO,
                            currentPositionOfChildView - 1);
                else if (direction.equals("down"))
                    parent.addView(viewGO,
                            currentPositionOfChildView + 1);

                SQLDatabase_2
                        .UpdateRowPosition(rowParentID,
                                Integer.parseInt(ViewID));
                // request focus for the row.
                try {
                    findViewById(rowID).getParent().requestChildFocus(findViewById(rowID), findViewById(rowID));
                } catch (Exception e) {
                }
            }

            setNextFocusLeftRightUpDownAllRowsMaster();
        }
    }

    /**
     * Returns the index of the first child with this ID. If no child matches, it returns 0, so a
     * missing view is treated as the first child.
     */
    public int getCurrentPositionOfChildView(int rowID, ViewGroup parent) {
        int res = 0;

        for (int x = 0; x < parent.getChildCount(); x++) {
            if (parent.getChildAt(x).getId() == rowID) {
                res = x;
                break;
            }
        }

        return res;
    }

    public void removeTile(int viewID, int rowID) {
        // The view is removed before the database row, and the channel for that row is then
        // dropped because its contents changed.
        this.popBackStack(0, 1, 0);
        ((ViewGroup) findViewById(viewID).getParent()).removeView(findViewById(viewID));
        SQLDatabase_2.deleteTile(viewID);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(rowID);
    }

    /**
     * Any error from channel deletion is ignored, so removing a tile or row never fails because of
     * it.
     */
    public void deleteChannelRowAsChangesHaveBeenMade(int rowID) {
        try {
            Channels.DeleteChannelAsChangesHaveBeenMade(getApplicationContext(), String.valueOf(rowID));
        } catch (Exception e1) {

        }
    }

    public void removeRow(int rowID) {
        this.popBackStack(0, 1, 0);
        ((ViewGroup) root.findViewWithTag(rowID + "RowParent").getParent()).removeView(root.findViewWithTag(rowID + "RowParent"));
        SQLDatabase_2.deleteRow(rowID);
        resizeTiles(-1, 0);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(rowID);

        setNextFocusForBottomBarIcons();
    }

    private void SetOnFocusChangeListener(final View view,
                                          final View overideView) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    onResumeWallpaperRan = 0;

                    // When overideView is given, the highlight and click sound apply to that view
                    // instead of the one that received focus.
                    if (overideView != null)
                        v = overideView;

                    if (!hasFocus) {
                        v.setBackgroundColor(Color.TRANSPARENT);

                        // AutoHideSystemBarIcons
                        try {
                            // With auto-hide on, losing focus blanks the bar icons, hides the
                            // clock and makes the bar transparent. Gaining focus below restores
                            // them.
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
                        if (view.getTag() != null)
                            setBackgroundImageWallpaperOnLaunchForLeanback(
                                    Integer.parseInt(view.getTag().toString()),
                                    view.getId(), 0);

                        // The border drawable is built once and then shared by every view using
                        // this listener. Later changes to TileBorderColor or bottom_bar_height are
                        // not picked up while this field is set. The border is 2 dp when
                        // bottom_bar_height is over 30, otherwise 1 dp.
                        if (shapeSquare == null) {
                            shapeSquare = new GradientDrawable();
                            shapeSquare.setShape(GradientDrawable.RECTANGLE);
                            shapeSquare.setColor(Color.TRANSPARENT);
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

    public void SetOnFocusChangeListenerForTilesLinearLayout(View tile) {
        // @formatter:off
        tile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change clears the flag that onResume wallpaper handling has run.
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
     * The result crossfades from a border in TileBorderColor to a red border. Both layers use the
     * same radius, roundTileCorners + 1, so a setting of 0 still gives a 1 px corner. The 8 px
     * stroke is raw pixels, not dp.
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
     * Any move highlight is cleared before fragments are closed. The clear path is only taken when
     * a row or tile was actually marked.
     */
    @Override
    public void onBackPressed() {
        if (hasMoveRow_1__OR__moveTile_2__happened != 0)
            setOrClearBackgroundColorForMoveRowOrTile(0, null, null, 0);

        closeAnyOpenFragment();

        try {
            clicks = clicks + 1;
            handler2 = new Handler();
            r2 = new Runnable() {
                public void run() {
                    clicks = clicks - clicks;
                }
            };
            // A second back press within 250 ms moves focus to the app drawer icon. The first
            // press schedules a reset of the counter, and a pending reset that fires after a
            // double press just sets an already-zero counter to 0.
            if (clicks == 1) {
                handler2.postDelayed(r2, 250);
            } else if (clicks == 2) {
                HomeActivity.this.clicks = 0;
                app_drawer_icon_container.requestFocus();
                return;
            }

        } catch (Exception p) {
        }

    }

    /**
     * Returns 0 when the fragment manager has not been set.
     */
    public int getNumberOfOpenFragments() {
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0)
            return mFragmentManager.getBackStackEntryCount();

        return 0;
    }

    public void closeAnyOpenFragment() {
        try {
            if (mFragmentManager != null) {
                // When more than one fragment is stacked, the first popBackStack form is used;
                // otherwise the second.
                if (mFragmentManager.getBackStackEntryCount() > 1) {
                    this.popBackStack(1, 1, 0);
                } else
                    this.popBackStack(0, 1, 0);
            }
        } catch (Exception e) {
        }
    }
}
