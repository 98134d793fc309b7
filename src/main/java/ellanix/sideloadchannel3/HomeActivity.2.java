package ellanix.sideloadchannel3;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private App_Widget_Host myAppWidgetHost;
    private AppWidgetManager myAppWidgetManager;
    private static int EditModeEnabled;
    private static int p_LastFocusedItem;
    private int LinearLayoutAroundWidgetTouched = 0;
    private int AddRowButtonID = -1;
    private int instrumentationClickExecuting = 0;
    private static FragmentManager mFragmentManager;
    private View root;
    private int preventRunningMoreThanOnce = 0;
    private GradientDrawable shape;
    private ValueAnimator colorAnimation;
    private MotionEvent simulationEvent;
    private SharedPreference prefs;
    private Instrumentation m_Instrumentation;
    private static volatile SQLDatabase SQLDatabase_2;

    public void addWidget(final String rowID, String IDorPackageName, final String rowType, int TabIndex, String LoadFromSQL, int listTileIndex, final LinearLayout llNewWidgetContainer, String FinalTitle, String FinalImage, String FinalWallpaper, String FinalEndpoint)
    {
        popBackStack(0, 1, 0);
        // Add to database
        if(listTileIndex == 0)
        {
            // listTileIndex 0 marks a new tile: it is inserted first and its new id read back.
            SQLDatabase.CreateTile(Integer.parseInt(rowID), IDorPackageName, FinalTitle, null, FinalImage, FinalWallpaper, FinalEndpoint, "", rowType, String.valueOf(TabIndex), null, null, 0, LoadFromSQL, 0,0, getApplicationContext(), null, null);
            listTileIndex = SQLDatabase.getLastInsertedID("tbltile");
        }

        try
        {
            // The stored source must be a numeric app widget id; anything else throws and the tile
            // is removed by the catch below.
            int newWidgetID = Integer.parseInt(SQLDatabase_2.getImageOrWidgetSrc(listTileIndex));
            if (rowType.equals("widget")) {
                // Null when the widget provider is no longer installed.
                final AppWidgetProviderInfo appWidget = myAppWidgetManager.getAppWidgetInfo(newWidgetID);
                if (appWidget != null) {
                    App_Widget_Info item = new App_Widget_Info(newWidgetID);
                    item.hostView = myAppWidgetHost.createView(this, newWidgetID, appWidget);
                    // The tag holds the row ID; the wrapper's focus listener parses it to get the
                    // row height and wallpaper.
                    item.hostView.setTag(String.valueOf(rowID));
                    item.hostView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                    item.hostView.setAppWidget(newWidgetID, appWidget);
                    // Dimensions are stored as "width,height".
                    String[] tileDimensions = SQLDatabase_2.getTileDimensions(listTileIndex).split(",");
                    int width = Integer.parseInt(tileDimensions[0]);
                    int height = Integer.parseInt(tileDimensions[1]);

                    if (llNewWidgetContainer != null) {
                        llNewWidgetContainer.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(item.hostView, width, height, listTileIndex));
                    } else {
                        ((LinearLayout) root.findViewWithTag(rowID + "TilesContainer")).addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(item.hostView, width, height, listTileIndex));
                    }
                } else {
                    Toast.makeText(this, "Unable to load widget. Widget has been removed.", Toast.LENGTH_SHORT).show();
                    removeWidget(listTileIndex, Integer.parseInt(rowID));
                }
            } else if (rowType.equals("clockwidget")) {
                CustomDigitalClock mClockView = new CustomDigitalClock(this);
                mClockView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                mClockView.setTag(rowID);
                mClockView.setGravity(Gravity.CENTER);
                mClockView.setPadding(30,0,30,0);

                if (llNewWidgetContainer != null) {
                    llNewWidgetContainer.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(mClockView, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), listTileIndex));
                } else {
                    ((LinearLayout) root.findViewWithTag(rowID + "TilesContainer")).addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(mClockView, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), listTileIndex));
                }

                // Runs after the clock is attached to its wrapper.
                configure_clock(mClockView, listTileIndex);
            }
        } catch (Exception c) {
            Toast.makeText(this, "Unable to load widget. Widget has been removed.", Toast.LENGTH_SHORT).show();
            removeWidget(listTileIndex, Integer.parseInt(rowID));
        }

        // The new tile changes its row's left/right chain, so the links are rebuilt.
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
                // While an injected tap is running, the tap lands on this widget too; the flag
                // stops that tap from starting another one.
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
        // The wrapper id is the tile id, which is how removeWidget, resizeWidget and
        // setNextFocusLeftRight find a tile with findViewById.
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
                        if (viewGroup.getChildAt(0) != null) {
                            //play click sound, failures are ignored
                            try {
                                // A missing sound or row must not stop the border from being
                                // drawn.
                                HomeActivityHelper.playClickSoundMethod(null, SQLDatabase_2.getRowForTileId(tileID), v, HomeActivity.this);
                            } catch (Exception c) {
                            }


                            // Border width is increaseBorderSize plus 6, 7 or 8 by row height,
                            // e.g. increaseBorderSize 2 and height 180 gives 9. Rows above 250
                            // keep +8.
                            int WidgetBorderSize = SQLDatabase_2.getParamValueInt("increaseBorderSize") + 8;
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
                            // Same colour with alpha 0x33. This holds only when TileBorderColor is
                            // "#RRGGBB"; other forms make parseColor throw, and the outer catch
                            // drops the border.
                            int colorTo = Color.parseColor("#33" + SQLDatabase_2.getParamValue("TileBorderColor").replace("#", ""));
                            // colorAnimation and shape are single fields shared by all wrappers,
                            // so only the most recently focused tile is animated.
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1500);

                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    if(shape == null)
                                    {
                                        shape = new GradientDrawable();
                                    }
                                    shape.setShape(GradientDrawable.RECTANGLE);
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

                            // Fades between full and faint colour, 1500 ms each way, until focus
                            // is lost.
                            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                            colorAnimation.start();
                            // When pulsing is disabled the animator is paused right after start,
                            // leaving a static border.
                            if (SQLDatabase_2.getParamValueInt("disableBorderPulseWidgets") == 1) {
                                colorAnimation.pause();
                            }

                            if (((ViewGroup) v).getChildAt(0).getTag() != null) {
                                setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()), 0, 0);
                            }
                        }
                    } else {
                        ViewGroup viewGroup = (ViewGroup) v;
                        if (viewGroup.getChildAt(0) != null) {
                            // Cancels the shared animator before the border is cleared, so no
                            // later update puts the border back.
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
        linearLayout.setClickable(true);

        //set size of widget
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(width, height);
        // Width 0 means wrap content; clock widgets are added with width 0.
        if(width == 0)
        {
            margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        // Stored as "left,right"; null leaves no side margins.
        String getPadding = SQLDatabase_2.getPaddingLeftRight(tileID);
        if(getPadding != null) {
            String[] parts = getPadding.split(",");
            margins.setMargins(Integer.parseInt(parts[0]), 0, Integer.parseInt(parts[1]), 0);
        }
        linearLayout.addView(mView, margins);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_LastFocusedItem = v.getId();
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

        // Focus must stay on the wrapper so that its focus listener draws the pulsing border; the
        // widget's own views never take D-pad focus.
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return linearLayout;
    }

    /* A click on the wrapper is passed on to the widget by simulating a tap
       at the centre of the clicked view on a background thread. */
    public void WidgetClickListener(final View view, int mouseOrDpad, int longClick)
    {
        View clickThroughView;
        View whereTagSet;
        if (mouseOrDpad == 1)
        {
            // mouseOrDpad 1: view is the widget and its parent is the wrapper. Otherwise view is
            // the wrapper and its first child holds the row tag.
            clickThroughView = ((ViewGroup) view.getParent());
            whereTagSet = view;
        }
        else
        {
            whereTagSet = ((ViewGroup) view).getChildAt(0);
            clickThroughView = view;
        }
        // The tap is simulated only when the wrapper itself was clicked and edit mode is off. The
        // touch flag is cleared first, so one wrapper click gives exactly one simulated tap.
        if (EditModeEnabled != 1 && LinearLayoutAroundWidgetTouched == 1) {
            instrumentationClickExecuting = 1;
            LinearLayoutAroundWidgetTouched = 0;
            try {
                m_Instrumentation = new Instrumentation();
                // sendPointerSync blocks until the event has been handled, so it runs on its own
                // thread rather than the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        View contentView = view.getRootView().findViewById(android.R.id.content);
                        int[] viewLocation = new int[2];
                        view.getLocationInWindow(viewLocation);
                        int[] contentLocation = new int[2];
                        contentView.getLocationInWindow(contentLocation);
                        // Centre of the view relative to the content area, e.g. view at (400,300),
                        // content at (0,48), size 200x100 gives x=500, y=302. Half sizes use
                        // integer division.
                        float x = (viewLocation[0] - contentLocation[0]) + view.getWidth() / 2;
                        float y = (viewLocation[1] - contentLocation[1]) + view.getHeight() / 2;
                        long eventTime = SystemClock.uptimeMillis();
                        simulationEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
                        m_Instrumentation.sendPointerSync(simulationEvent);
                        simulationEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
                        m_Instrumentation.sendPointerSync(simulationEvent);
                        // Cleared only after ACTION_UP so that both halves of the tap are ignored
                        // by the listeners.
                        instrumentationClickExecuting = 0;
                    }
                }).start();
            } catch (Exception c) {
                // A failed start clears the flag so later clicks are not ignored.
                instrumentationClickExecuting = 0;
                Log.d("DXITag", "90: " + c);
            }
        }

        // In edit mode any click opens the tile menu. Otherwise only a long click does, unless
        // long clicks on tiles are disabled in the preferences.
        if (EditModeEnabled == 1 && preventRunningMoreThanOnce == 0) {
            openEditOptionsForWidget(view, clickThroughView.getId(), whereTagSet.getTag().toString());
        } else if (longClick == 1 && preventRunningMoreThanOnce == 0 && prefs.getInt("disable_long_click_on_tiles") == 0)
        {
            openEditOptionsForWidget(view, clickThroughView.getId(), whereTagSet.getTag().toString());
        }
    }

    private void openEditOptionsForWidget(View v, int tileID, String rowTag) {
        // Set while the menu is being opened, so WidgetClickListener cannot open a second one in
        // between.
        preventRunningMoreThanOnce = 1;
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
        // Commits even after the activity state has been saved; such a transaction can be lost if
        // the activity is recreated.
        fragmentTransactionSettings.commitAllowingStateLoss();
        preventRunningMoreThanOnce = 0;
    }

    /**
     * widget_ID is the tile id of the wrapper. The child is resized and the new size and margins
     * are saved so that addWidget restores them.
     */
    public void resizeWidget(int widget_ID, String width, String height, String marginLeftRight)
    {
        View itemToResize;
        LinearLayout viewGrp = findViewById(widget_ID);
        itemToResize = viewGrp.getChildAt(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemToResize.getLayoutParams();
        layoutParams.height = Integer.parseInt(height);
        layoutParams.width = Integer.parseInt(width);
        // marginLeftRight must be "left,right".
        String[] parts = marginLeftRight.split(",");
        layoutParams.setMargins(Integer.parseInt(parts[0]), 0, Integer.parseInt(parts[1]), 0);
        itemToResize.setLayoutParams(layoutParams);

        String stringWidthHeight = width + "," + height;
        SQLDatabase_2.UpdateTileDimensions(widget_ID, stringWidthHeight);
        SQLDatabase_2.UpdatePaddingLeftRight(widget_ID, marginLeftRight);
    }

    /**
     * value is the tile id, which is also the wrapper view id.
     */
    public void removeWidget(final int value, int rowID) {
        popBackStack(0, 1, 0);
        try {
            SQLDatabase_2.deleteTile(value);
            ViewGroup viewGroups = findViewById(value);
            if (viewGroups != null) {
                viewGroups.removeAllViews();
                ViewGroup parent = (ViewGroup) viewGroups.getParent();
                // The wrapper is removed from its row container after its children are cleared.
                parent.removeView(viewGroups);
            }
            if ((myAppWidgetHost != null) && !SQLDatabase_2.getImageOrWidgetSrc(value).equals("")) {
                // Releases the app widget id held by the host.
                myAppWidgetHost.deleteAppWidgetId(Integer.parseInt(SQLDatabase_2.getImageOrWidgetSrc(value)));
            }
        } catch (Exception c) {
            Log.d("DXITag", "91: " + c);
        }
    }

    /**
     * Links rows vertically: the first row gets only down, the last gets up and down to the
     * add-row button, and middle rows get both. A single row gets no vertical links.
     */
    public void setNextFocusLeftRightUpDownAllRowsMaster() {
        ArrayList<?> allRows = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
        for (int currentRow = 0; currentRow < allRows.size(); currentRow++) {
            //give the tiles on each row left and right
            setNextFocusLeftRight(Integer.parseInt(allRows.get(currentRow).toString()));

            // A row whose views are missing is logged and skipped, so the other rows are still
            // linked.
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
                    lg = root.findViewWithTag(allRows.get(currentRow).toString() + "IconAndRowNameContainer");
                    mView = lg.getChildAt(0);
                    mView.setNextFocusUpId(((ViewGroup) root.findViewWithTag(allRows.get(currentRow - 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                }
            } catch (Exception c) {
                Log.d("DXITag", "setNextFocusLeftRightUpDownAllRowsMaster " + c);
            }
        }
    }


    /**
     * Reddit rows are skipped.
     */
    public void setNextFocusLeftRight(int rowID) {
        if(!SQLDatabase_2.getRowType(rowID).equals("reddit")) {
            ArrayList<?> allItemsOnRow =
                    HomeActivityHelper.GetValues("tbltile", rowID, SQLDatabase_2, 0);
            // Tiles are chained left/right in the order GetValues returns them. Tiles without a
            // view are skipped, but their neighbours still point at their ids.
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
}
