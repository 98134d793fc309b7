package ellanix.sideloadchannel3;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private static volatile SQLDatabase sqlDatabaseHelper;
    private static FragmentManager mFragmentManager;
    private static int EditModeEnabled;
    private SharedPreference prefs;
    private int channelIconSizeReductionAmount = 0;

    private LinearLayout mainAppsContainer;
    private View root;
    private int AddRowButtonID = -1;
    private LinearLayout addRowLinearLayout;

    public void addRow(int RowID, int TileID, int loadTiles, String RowText, String ImageType, String ImageSource, String ImageResourceID, int customColor, String RowOnclickAction, int RowHeight, int channelIconHeight, String RowSpacing, String wallpaperPath, int hideChannelLogo, String CenterRow, String rowType, String redditSubreddit, String redditNoOfResults, String redditOrderBy, int redditShowTileName) {
        boolean FirstRowOnlyJustDied = false;
        // RowID 0 means the row is new and must be stored first
        if (RowID == 0) {
            FirstRowOnlyJustDied = true;
            String ImageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), ImageSource, ImageResourceID, ImageType);
            sqlDatabaseHelper.CreateRow(RowText, ImageType, ImageSource, ImageResourceID, ImageResourceName, customColor, CenterRow, RowOnclickAction, RowHeight, channelIconHeight, RowSpacing, wallpaperPath, hideChannelLogo, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1), rowType, redditSubreddit, redditNoOfResults, redditOrderBy, redditShowTileName, getApplicationContext());
            RowID = SQLDatabase.getLastInsertedID("tblrow");
            TileID = sqlDatabaseHelper.getTileIdForRow(RowID);
        }
        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);
        rowParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        // Views are found later by tags of the form "<RowID>" + suffix ("TilesContainer",
        // "rowName", and so on), so these suffixes must stay in step with the findViewWithTag
        // calls below.
        rowParent.setTag(Integer.toString(RowID) + "RowParent");
        if (RowID != -1) {
            rowParent.setFocusable(false);
            // Row spacing is stored as "top,bottom" in pixels, for example "8,12". Anything else,
            // such as a missing comma or a non-number, throws here.
            String[] rowSpacing = sqlDatabaseHelper.getRowSpacing(RowID).split(",");
            rowParent.setPadding(0, Integer.parseInt(rowSpacing[0]), 0, Integer.parseInt(rowSpacing[1]));
        }
        rowParent.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
        centerRow(rowParent, RowID);
        // RowID -1 is the "Add row" placeholder. It is kept in addRowLinearLayout and shown only
        // while edit mode is on.
        if (RowID == -1) {
            addRowLinearLayout = rowParent;
            if (EditModeEnabled == 0) {
                rowParent.setVisibility(View.GONE);
            } else {
                rowParent.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout rowIconAndRowNameContainer_viewGroup = new LinearLayout(this);
        if (prefs.getInt("ShowChannelNameUnderneathImage") == 1) {
            rowIconAndRowNameContainer_viewGroup.setOrientation(LinearLayout.VERTICAL);
        } else {
            rowIconAndRowNameContainer_viewGroup.setOrientation(LinearLayout.HORIZONTAL);
        }
        rowIconAndRowNameContainer_viewGroup.setGravity(Gravity.CENTER);
        rowIconAndRowNameContainer_viewGroup.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParams.gravity = Gravity.CENTER;
        rowIconAndRowNameContainer_viewGroup.setLayoutParams(llLayoutParams);
        rowIconAndRowNameContainer_viewGroup.setTag(Integer.toString(RowID) + "IconAndRowNameContainer");
        rowIconAndRowNameContainer_viewGroup.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
        rowParent.addView(rowIconAndRowNameContainer_viewGroup);
        ImageButton button = new ImageButton(getApplicationContext());
        button.setFocusable(true);
        button.setAdjustViewBounds(true);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        // The channel icon's view id is the TileID, so setImageForTileID can find it with
        // findViewById(tileID) when isChannel is 1.
        button.setId(TileID);
        button.setTag(Integer.toString(RowID));
        SetOnFocusChangeListener(button, null);
        // The icon height is the row height minus channelIconSizeReductionAmount.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sqlDatabaseHelper.getRowHeight(RowID) - channelIconSizeReductionAmount));
        SetOnFocusChangeListener(button, rowIconAndRowNameContainer_viewGroup);
        if (RowID == -1) {
            button.setImageResource(R.drawable.addtile);
            // The placeholder has no tile, so it replaces the id set above with a generated one.
            // AddRowButtonID remembers it.
            button.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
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
            // Padding centres the channel icon and widens rows shorter than the biggest channel
            // icon. For example, biggest icon 200, row 150 and channel icon 100 give excess 50,
            // vertical offset (150-100)/2+7 = 32, and horizontal offset 32+25 = 57. The padding is
            // then 67 left/right and 32 top/bottom. Integer division drops odd halves.
            int height_excessOverriddenChannelIconSize = sqlDatabaseHelper.getBiggestChannelIconSizeHeight() - sqlDatabaseHelper.getRowHeight(RowID);
            int heightVerticalOffset = (sqlDatabaseHelper.getRowHeight(RowID) - sqlDatabaseHelper.getChannelIconHeight(RowID)) / 2 + 7;
            int heightOverriddenOffset = heightVerticalOffset + height_excessOverriddenChannelIconSize / 2;
            button.setPadding(10 + heightOverriddenOffset, heightVerticalOffset, 10 + heightOverriddenOffset, heightVerticalOffset);
        }
        // Clears the default ImageButton background so only the image shows.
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
        textView.setTextColor(Color.parseColor(sqlDatabaseHelper.getParamValue("channel_name_color")));
        if (RowID != -1) {
            int longest_channel_name = sqlDatabaseHelper.getLongestChannelName();
            // Must run before setText so the chosen typeface applies to the padded name.
            configureChannelNameFont(textView);
            // The name is padded against the longest channel name across rows.
            textView.setText((HomeActivityHelper.padRight(sqlDatabaseHelper.getRowName(RowID), longest_channel_name)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(sqlDatabaseHelper));
            textView.setTextColor(Color.parseColor(sqlDatabaseHelper.getParamValue("channel_name_color")));
        } else {
            textView.setText("Add row");
            // Only the placeholder label auto-sizes, between 8 and 20 sp in 1 sp steps. Real row
            // names use the stored text size instead.
            textView.setAutoSizeTextTypeUniformWithConfiguration(8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        }
        textView.setTag(Integer.toString(RowID) + "rowName");
        textView.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
        rowIconAndRowNameContainer_viewGroup.addView(textView);
        setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(rowParent, rowIconAndRowNameContainer_viewGroup, button, textView, RowID);
        // Reddit rows get a bare tiles container with no scroll view or add/save buttons. Its
        // content is the list from GetReddit. A null rowType takes the normal tile path.
        if (rowType != null && rowType.equals("reddit")) {
            LinearLayout LinearLayout_TilesContainer = new LinearLayout(this);
            LinearLayout_TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout_TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout_TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout_TilesContainer.setTag(Integer.toString(RowID) + "TilesContainer");
            LinearLayout_TilesContainer.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
            LinearLayout_TilesContainer.setFocusable(false);
            rowParent.addView(LinearLayout_TilesContainer);
            loadRedditForRow(RowID, LinearLayout_TilesContainer);
        } else {
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            horizontalScrollView.setVerticalScrollBarEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            layoutParams.gravity = Gravity.CENTER;
            // This replaces the layout params set when rowParent was created, adding centre
            // gravity for non-reddit rows.
            rowParent.setLayoutParams(layoutParams);
            horizontalScrollView.setTag(Integer.toString(RowID) + "ScrollViewContainer");
            horizontalScrollView.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
            horizontalScrollView.setFocusable(false);
            rowParent.addView(horizontalScrollView);
            LinearLayout LinearLayout_TileAndAddSaveButtonContainer = new LinearLayout(this);
            LinearLayout_TileAndAddSaveButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout_TileAndAddSaveButtonContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout_TileAndAddSaveButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout_TileAndAddSaveButtonContainer.setTag(Integer.toString(RowID) + "TileAndAddSaveButtonContainer");
            LinearLayout_TileAndAddSaveButtonContainer.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
            LinearLayout_TileAndAddSaveButtonContainer.setFocusable(false);
            LinearLayout LinearLayout_TilesContainer = new LinearLayout(this);
            LinearLayout_TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout_TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout_TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout_TilesContainer.setTag(Integer.toString(RowID) + "TilesContainer");
            LinearLayout_TilesContainer.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
            LinearLayout_TilesContainer.setFocusable(false);
            LinearLayout_TileAndAddSaveButtonContainer.addView(LinearLayout_TilesContainer);
            horizontalScrollView.addView(LinearLayout_TileAndAddSaveButtonContainer);
            // Rows created through saveNewRow pass 0, so no tile lookup is made for them.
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
                add_and_SaveContainer_viewGroup.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
                add_and_SaveContainer_viewGroup.setTag(Integer.toString(RowID) + "AddAndSaveContainer");
                if (EditModeEnabled == 0) {
                    add_and_SaveContainer_viewGroup.setVisibility(View.GONE);
                } else {
                    add_and_SaveContainer_viewGroup.setVisibility(View.VISIBLE);
                }
                ImageButton addOrEditTileButton = new ImageButton(getApplicationContext());
                // Unlike the channel icon, the add and save buttons use the full row height with
                // no reduction.
                addOrEditTileButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, sqlDatabaseHelper.getRowHeight(RowID)));
                addOrEditTileButton.setImageResource(R.drawable.addtile);
                addOrEditTileButton.setBackgroundResource(0);
                addOrEditTileButton.setPadding(5, 0, 5, 0);
                addOrEditTileButton.setFocusable(true);
                addOrEditTileButton.setAdjustViewBounds(true);
                addOrEditTileButton.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(addOrEditTileButton, null);
                addOrEditTileButton.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
                addOrEditTileButton.setTag(Integer.toString(RowID));
                OnClickListener_AddTileOrCustomAction(addOrEditTileButton);
                add_and_SaveContainer_viewGroup.addView(addOrEditTileButton);
                addOrEditTileButton.requestFocus();
                ImageButton SaveButton = new ImageButton(getApplicationContext());
                SaveButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, sqlDatabaseHelper.getRowHeight(RowID)));
                SaveButton.setImageResource(R.drawable.savelayout);
                SaveButton.setBackgroundResource(0);
                SaveButton.setFocusable(true);
                SaveButton.setVisibility(View.GONE);
                SaveButton.setAdjustViewBounds(true);
                SaveButton.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(SaveButton, null);
                SaveButton.setId(HomeActivityHelper.getUniqueViewID(sqlDatabaseHelper));
                SaveButton.setTag(Integer.toString(RowID));
                OnClickListener_SaveRow(SaveButton);
                add_and_SaveContainer_viewGroup.addView(SaveButton);
                // The save button starts GONE and is shown on leanback devices. The check below
                // then hides it again unless the device runs Android TV and supports channels, so
                // the second check wins.
                if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                    SaveButton.setVisibility(View.VISIBLE);
                }
                if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext())) {
                    // Child 1 is the save button. This depends on the add button being added
                    // first.
                    add_and_SaveContainer_viewGroup.getChildAt(1).setVisibility(View.GONE);
                }
                LinearLayout_TileAndAddSaveButtonContainer.addView(add_and_SaveContainer_viewGroup);
            }
        }
        LinearLayout rowsContainer = mainAppsContainer;
        // Inserts the row before the current last child so that child stays at the bottom. On an
        // empty container the index is -1, which appends.
        rowsContainer.addView(rowParent, rowsContainer.getChildCount() - 1);
        // Only a row that was just stored (RowID 0 on entry) triggers the focus chain and tile
        // size refresh. Rows loaded in bulk skip it.
        if (FirstRowOnlyJustDied) {
            setNextFocusForBottomBarIcons();
            resizeTiles(-1, 0);
            setNextFocusLeftRightUpDownAllRowsMaster();
        }
    }

    /**
     * Uses the font asset "fonts/<ChannelNameFont>.ttf", or monospace when the setting is null,
     * empty or "Default". If the asset cannot be loaded, the exception is swallowed and the view
     * keeps its current typeface and gets no shadow.
     */
    private void configureChannelNameFont(TextView textView) {
        try {
            Typeface typeface = Typeface.MONOSPACE;
            if (sqlDatabaseHelper.getParamValue("ChannelNameFont") != null && !sqlDatabaseHelper.getParamValue("ChannelNameFont").equals("") && !sqlDatabaseHelper.getParamValue("ChannelNameFont").equals("Default"))
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + sqlDatabaseHelper.getParamValue("ChannelNameFont") + ".ttf");
            textView.setTypeface(typeface);
            textView.setShadowLayer((float) 1.2, -1, 1, Color.BLACK);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes all reddit rows at most once every 2 minutes. A missing or unparsable timestamp
     * counts as never refreshed.
     */
    public void refreshAllRedditRows(View view) {
        // "hh" is the 12-hour clock, so the "aa" AM/PM marker is needed to parse the stored value
        // back to the right time.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date dateNow = new Date();
        Date dateLastRedditRefreshed = null;
        try {
            dateLastRedditRefreshed = dateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));
        } catch (Exception e) {
        }
        try {
            if (dateLastRedditRefreshed == null || minutesDifference(dateNow, dateLastRedditRefreshed) >= 2) {
                // The timestamp is saved before the rows load, so a failure part-way still holds
                // off the next refresh for 2 minutes. Errors during the loop are swallowed.
                prefs.putStringInPreferences(dateFormat.format(dateNow), "dateTimeLastRedditRefreshed");

                ArrayList<String> redditRows = HomeActivityHelper.GetValues("redditRows", -1, sqlDatabaseHelper, 0);
                int len = redditRows.size();
                for (int i = 0; i < len; i++) {
                    loadRedditForRow(Integer.parseInt(redditRows.get(i).toString()), null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null container is looked up by the "<RowID>TilesContainer" tag. Existing views are removed
     * so each call leaves exactly one fresh reddit list in the row.
     */
    private void loadRedditForRow(int RowID, LinearLayout LinearLayout_TilesContainer) {
        if (LinearLayout_TilesContainer == null) {
            LinearLayout_TilesContainer = root.findViewWithTag(RowID + "TilesContainer");
        }
        LinearLayout_TilesContainer.removeAllViews();
        LinearLayout_TilesContainer.addView(new GetReddit(getApplicationContext(), this, Integer.toString(RowID), sqlDatabaseHelper.getSubredditname(RowID), sqlDatabaseHelper.getRedditNoOfResults(RowID), sqlDatabaseHelper.getRedditOrderBy(RowID)).getRecyclerView());
    }

    public void loadTilesForRow(String rowID, LinearLayout LinearLayout_TilesContainer, int getAvailableTile) {
        // A null container is looked up by tag, as in loadRedditForRow.
        ArrayList<String> tileIDarr = HomeActivityHelper.GetValues("tbltile", Integer.parseInt(rowID), sqlDatabaseHelper, 0);
        int len = tileIDarr.size();
        if (LinearLayout_TilesContainer == null) {
            LinearLayout_TilesContainer = root.findViewWithTag(rowID + "TilesContainer");
        }
        for (int i = 0; i < len; i++) {
            int tileID = Integer.parseInt(tileIDarr.get(i).toString());
            sqlDatabaseHelper.setTileLoaded(tileID);
            // Tiles whose image type contains "widget" are built as widgets. All others are built
            // as ordinary tiles from their stored data.
            if (sqlDatabaseHelper.getImageType(tileID) != null && sqlDatabaseHelper.getImageType(tileID).contains("widget")) {
                addWidget(rowID, "null", sqlDatabaseHelper.getImageType(tileID), 0, null, tileID, LinearLayout_TilesContainer, null, null, null, null);
            } else {
                addTile(rowID, "null", "null", "null", null, 0, "null", tileID, LinearLayout_TilesContainer, 0, 0, 0, null, null, null, null, 1, null, null);
            }
        }
    }

    public void addRowOrReddit() {
        // commitAllowingStateLoss lets this run after the activity state is saved. A transaction
        // committed then is lost if the state is restored.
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


    public void CreateIconOrTileFromWhat_Fragment(int IsTile_0__IsChannelIcon_1__IsProfileImage, String rowID, String tileID, String tileDimension, int createSpecificSizeTile) {
        // Returns early if the fragment is already open, so repeated presses do not stack copies
        // on the back stack.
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
        // Menu selection: 1 opens "5", 2 opens "20", and any other value opens "6".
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


    public void saveNewRow(String rowTitle, String imageType, String channelImageSrc, String imageName, String onClickAction, int height, int channelIconHeight, String spacing, String wallpaperPath, int hideChannelLogo, String centerRow, String rowType, String redditSubreddit, String redditNoOfResults, String redditOrderBy, int redditShowTileName) {
        popBackStack(0, 1, 0);
        // RowID and TileID 0 make addRow store the row first. loadTiles 0 skips the tile lookup
        // for the new row.
        addRow(0, 0, 0, rowTitle, imageType, channelImageSrc, imageName, 0, onClickAction, height, channelIconHeight, spacing, wallpaperPath, hideChannelLogo, centerRow, rowType, redditSubreddit, redditNoOfResults, redditOrderBy, redditShowTileName);
    }

    public void updateExistingRow(String newRowTitle, int isTileImageChanged, String imageType, String channelImageSrc, String imageName, int customColor, String onClickAction, int height, int channelIconHeight, String spacing, String tileId, String rowId, String centerRow, int hideChannelLogo, String wallpaperPathRow, String rowType, String redditSubreddit, String redditNoOfResults, String redditOrderBy, int redditShowTileName) {
        popBackStack(0, 1, 0);
        // All row and tile updates run in one database transaction. An exception is only logged,
        // and the view refresh below still runs.
        try {
            SQLDatabase.StartTransaction();
            sqlDatabaseHelper.UpdateTileName(Integer.parseInt(tileId), newRowTitle);
            sqlDatabaseHelper.UpdateSubredditName(Integer.parseInt(rowId), redditSubreddit);
            sqlDatabaseHelper.UpdateRedditNoOfResults(Integer.parseInt(rowId), redditNoOfResults);
            sqlDatabaseHelper.UpdateRedditOrderBy(Integer.parseInt(rowId), redditOrderBy);
            sqlDatabaseHelper.UpdateRedditShowTileName(Integer.parseInt(rowId), redditShowTileName);
            sqlDatabaseHelper.UpdateRowOnClickAction(Integer.parseInt(tileId), onClickAction);
            sqlDatabaseHelper.UpdateRowHeight(Integer.parseInt(rowId), height);
            sqlDatabaseHelper.UpdateChannelIconHeight(Integer.parseInt(rowId), channelIconHeight);
            sqlDatabaseHelper.UpdateRowSpacing(Integer.parseInt(rowId), spacing);
            sqlDatabaseHelper.UpdateCenterRow(Integer.parseInt(rowId), centerRow);
            sqlDatabaseHelper.UpdateHideChannelLogo(Integer.parseInt(rowId), hideChannelLogo);
            sqlDatabaseHelper.UpdateWallpaperPathRow(Integer.parseInt(rowId), wallpaperPathRow);
            if (isTileImageChanged == 1) {
                sqlDatabaseHelper.UpdateTileImageType(Integer.parseInt(tileId), imageType);
                sqlDatabaseHelper.UpdateTileImageResourceID(Integer.parseInt(tileId), imageName);
                String ImageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), channelImageSrc, imageName, imageType);
                sqlDatabaseHelper.UpdateTileImageResourceName(Integer.parseInt(tileId), ImageResourceName);
                sqlDatabaseHelper.UpdateTileCustomColor(Integer.parseInt(tileId), customColor);
                // Going by its name, this update must stay the last one in the block.
                sqlDatabaseHelper.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileId), channelImageSrc, getApplicationContext());
            }
            SQLDatabase.EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "updateExistingRow " + e);
        }
        setImageForTileID(Integer.parseInt(tileId), Integer.parseInt(rowId), 1);
        // Unlike addRow, this requires a non-null rowType.
        if (rowType.equals("reddit")) {
            loadRedditForRow(Integer.parseInt(rowId), null);
        }

        // Found by the "<rowId>rowName" tag set in addRow. This sets the title without the padding
        // addRow applies.
        TextView textView = root.findViewWithTag(rowId + "rowName");
        textView.setText(newRowTitle);
        resizeTiles(Integer.parseInt(rowId), 0);
    }

    /**
     * With isChannel 1, tileID is the view id of the row's channel icon button. Otherwise it is
     * the id of a tile LinearLayout whose first child is the tile's ImageButton.
     */
    public void setImageForTileID(int tileID, int rowID, int isChannel) {
        if (isChannel == 1) {
            ImageButton imageView = findViewById(tileID);
            loadImageforRow(tileID, rowID, imageView);
        } else {
            LinearLayout LinearLayoutTile = findViewById(tileID);
            ImageButton mIButtonTile = (ImageButton) LinearLayoutTile.getChildAt(0);
            loadImageforTile(tileID, rowID, mIButtonTile);
            // The tile and its button are looked up again after loading the image, before their
            // layout params and the row's left/right focus order are reset.
            LinearLayoutTile = findViewById(tileID);
            mIButtonTile = (ImageButton) LinearLayoutTile.getChildAt(0);
            LinearLayoutTile.setLayoutParams(getTileLinearLayoutParams(tileID, rowID));
            mIButtonTile.setLayoutParams(getTileBtnParams(tileID, rowID));
            setNextFocusLeftRight(rowID);
        }
    }


}
