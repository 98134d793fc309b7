package ellanix.sideloadchannel3;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Home screen built from rows of tiles, each row and tile stored in SQLDatabase_2 and looked up by
 * view id or by tags of the form "<rowId>AddAndSaveContainer", "<rowId>IconAndRowNameContainer"
 * and "<rowId>RowParent".
 */
public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener
{
	private SharedPreference prefs;
	private View root;
	private static volatile SQLDatabase SQLDatabase_2;
	/**
	 * 0 means normal mode and 1 means edit mode; being static, the flag is shared by every
	 * instance of this activity.
	 */
	private static int EditModeEnabled = 0;

	/**
	 * Resizes the tiles of row tileCycleLimit to its stored height, then, only when origRowId is
	 * 0, refreshes every row's logo and name. Any uncaught failure stops the rest and is logged as
	 * "94".
	 */
	public void resizeTiles(int tileCycleLimit, int origRowId)
	{
		try
		{
			// Row -1 is the empty row added first, so it has no tiles to resize.
			if (tileCycleLimit != -1 && SQLDatabase_2.getRowType(tileCycleLimit).equals("reddit") == false) //tiles are only resized for a real, non-reddit row
			{
				ArrayList<Object> tileIdsCol = HomeActivityHelper.GetValues("tbltile", tileCycleLimit, SQLDatabase_2, 0);
				for (int x = 0; x < tileIdsCol.size(); x++)
				{
					if (SQLDatabase_2.getImageType(Integer.parseInt(tileIdsCol.get(x).toString())).equals("clockwidget") == false) //regular tile
					{
						LinearLayout tileContainer = (LinearLayout) findViewById(Integer.parseInt(tileIdsCol.get(x).toString()));
						View tileHanger = tileContainer.getChildAt(0);
						// Only an ImageButton whose tag equals this row id counts as a tile of
						// this row.
						if ((tileHanger instanceof ImageButton) && tileHanger.getTag().toString().equals(Integer.toString(tileCycleLimit)))
						{
							ViewGroup.LayoutParams tileLyth = getTileLinearLayoutParams(Integer.parseInt(tileIdsCol.get(x).toString()), tileCycleLimit);
							tileContainer.setLayoutParams(tileLyth);
							tileLyth = getTileBtnParams(Integer.parseInt(tileIdsCol.get(x).toString()), tileCycleLimit);
							tileHanger.setLayoutParams(tileLyth);
							tileContainer.setLayoutParams(TileMarginParams(Integer.parseInt(tileIdsCol.get(x).toString())));
							loadImageforTile(Integer.parseInt(tileIdsCol.get(x).toString()), tileCycleLimit, (ImageButton) tileHanger);
						}
					}
					else if (SQLDatabase_2.getImageType(Integer.parseInt(tileIdsCol.get(x).toString())).equals("clockwidget"))
					{
						View clockContainerHanger = findViewById(Integer.parseInt(tileIdsCol.get(x).toString()));
						if (clockContainerHanger instanceof LinearLayout)
						{
							// Separate try blocks let the clock's child button still be resized if
							// the container fails, and the reverse.
							try
							{
								LinearLayout.LayoutParams clockContainerLyth = (LinearLayout.LayoutParams) clockContainerHanger.getLayoutParams();
								clockContainerLyth.height = SQLDatabase_2.getRowHeight(tileCycleLimit);
								clockContainerHanger.setLayoutParams(clockContainerLyth);
							}
							catch (Exception ex)
							{
								Log.d("DXITag", "94a: " + ex);
							}
							try
							{
								View clockdateBtnHanger = ((LinearLayout) clockContainerHanger).getChildAt(0);
								LinearLayout.LayoutParams clockdateBtnLyth = (LinearLayout.LayoutParams) clockdateBtnHanger.getLayoutParams();
								clockdateBtnLyth.height = SQLDatabase_2.getRowHeight(tileCycleLimit);
								clockdateBtnHanger.setLayoutParams(clockdateBtnLyth);
							}
							catch (Exception ex)
							{
								Log.d("DXITag", "94b: " + ex);
							}
						}
					}
				}
				LinearLayout addAndSaveContainer = (LinearLayout) root.findViewWithTag(tileCycleLimit + "AddAndSaveContainer");
				// A child that is not an ImageButton throws here and ends the whole resize through
				// the outer catch.
				View firstBtnHanger = (ImageButton) addAndSaveContainer.getChildAt(0);
				if (firstBtnHanger != null && firstBtnHanger.getTag().toString().equals(Integer.toString(tileCycleLimit)))
				{
					firstBtnHanger.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(tileCycleLimit)));
				}
				View secondBtnHanger = (ImageButton) addAndSaveContainer.getChildAt(1);
				if (secondBtnHanger != null && secondBtnHanger.getTag().toString().equals(Integer.toString(tileCycleLimit)))
				{
					secondBtnHanger.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(tileCycleLimit)));
				}
			}
			ArrayList<Object> rowIds = HomeActivityHelper.GetValues("tblrow", 0, SQLDatabase_2, 0);
			int hgi = SQLDatabase_2.getBiggestChannelIconSizeHeight();
			int hgi2 = SQLDatabase_2.getLongestChannelName();
			// A non-zero origRowId skips the refresh of all rows, including this row's visibility,
			// centering and spacing.
			if (origRowId != 0)
			{
				return;
			}
			for (int x = 0; x < rowIds.size(); x++)
			{
				LinearLayout IconAndRowNameContainer = (LinearLayout) root.findViewWithTag(rowIds.get(x).toString() + "IconAndRowNameContainer");
				int rowId = Integer.parseInt(rowIds.get(x).toString());
				// Extra width that widens each logo to the biggest icon height, e.g. 200 - 150 =
				// 50, split as 25 on each side.
				int hgi3 = hgi - SQLDatabase_2.getRowHeight(rowId);

				View rowIconBtnHanger = (ImageButton) IconAndRowNameContainer.getChildAt(0);
				if (rowIconBtnHanger != null)
				{
					if (rowIconBtnHanger.getTag().toString().equals(Integer.toString(tileCycleLimit)))
					{
						LinearLayout.LayoutParams rowIconLyth = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(tileCycleLimit));
						rowIconBtnHanger.setLayoutParams(rowIconLyth);
					}

					// Centers the logo vertically, e.g. row 150 and icon 100 give (150 - 100) / 2
					// + 7 = 32, so the left and right padding is 10 + 25 + 32 = 67.
					int adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow = ((SQLDatabase_2.getRowHeight(rowId) - SQLDatabase_2.getChannelIconHeight(rowId)) / 2) + 7;
					rowIconBtnHanger.setPadding(10 + (hgi3 / 2) + adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow, adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow, 10 + (hgi3 / 2) + adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow, adjustedLogoHeightToKeepItVerticallyCenteredInsideTheRow);
					loadImageforRow(rowIconBtnHanger.getId(), rowId, (ImageButton) rowIconBtnHanger);
				}
				TextView rowText = (TextView) IconAndRowNameContainer.getChildAt(1);
				rowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
				// Padding every name to the longest channel name keeps the names the same width.
				rowText.setText(HomeActivityHelper.padRight(SQLDatabase_2.getRowName(rowId), hgi2));
				rowText.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
				configureChannelNameFont(rowText);
			}
			// These lookups use tileCycleLimit, so only the resized row gets its visibility,
			// centering and spacing.
			LinearLayout rowParentHanger = (LinearLayout) root.findViewWithTag(tileCycleLimit + "RowParent");
			LinearLayout IconAndRowNameContainer_2 = (LinearLayout) root.findViewWithTag(tileCycleLimit + "IconAndRowNameContainer");
			if (IconAndRowNameContainer_2 != null)
			{
				setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(rowParentHanger, IconAndRowNameContainer_2, IconAndRowNameContainer_2.getChildAt(0), IconAndRowNameContainer_2.getChildAt(1), tileCycleLimit);
			}
			if (rowParentHanger != null)
			{
				centerRow(rowParentHanger, tileCycleLimit);
				String[] rowSpacing = SQLDatabase_2.getRowSpacing(tileCycleLimit).split(",");
				// Spacing is stored as "top,bottom", e.g. "10,20"; a malformed value throws and is
				// logged as "94".
				rowParentHanger.setPadding(0, Integer.parseInt(rowSpacing[0]), 0, Integer.parseInt(rowSpacing[1])); //set top and bottom spacing of the row here
			}
		}
		catch (Exception ex)
		{
			Log.d("DXITag", "94: " + ex);
		}
	}

	/**
	 * Modes from the database: 1 hides the logo container, 2 hides the whole row, 3 hides the
	 * image, 4 hides the name. In edit mode everything is shown and a colored overlay marks the
	 * mode instead.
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

			// Row -1 is shown here only in edit mode; outside edit mode it falls through to the
			// mode checks.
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

			// Outside edit mode logos cannot take focus, except on row -1.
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
	 * Anything other than "Center" or "Right" aligns left; vertical centering is always kept.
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
     * Builds all rows from the database, with row -1's heights taken from preferences.
     */
    public void loadSavedTileIcons()
	{
		addRow(-1, -1, 0, null, null, null, null, 0, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), null, "Left", 0, null, null, null, null, null, 0); //add the empty row with id -1 first
        try
		{
			ArrayList<Object> rowIdsCol = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
			for (int x = 0, xlen = rowIdsCol.size(); x < xlen; x++)
            {
				int rowId = Integer.parseInt(rowIdsCol.get(x).toString());
				addRow(rowId, SQLDatabase_2.getTileIdForRow(rowId), 1, null, null, null, null, 0, null, SQLDatabase_2.getRowHeight(rowId), SQLDatabase_2.getChannelIconHeight(rowId), SQLDatabase_2.getRowSpacing(rowId), SQLDatabase_2.getIsRowCentered(rowId), SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId), SQLDatabase_2.getRowWallpaper(rowId), SQLDatabase_2.getRowType(rowId), SQLDatabase_2.getSubredditname(rowId), SQLDatabase_2.getRedditNoOfResults(rowId), SQLDatabase_2.getRedditOrderBy(rowId), SQLDatabase_2.getRedditShowTileName(rowId));
			}
        }
        catch (Exception ex)
		{
			Log.d("DXITag","96: " + ex);
		}
		// Focus links need every row to exist, and this runs even if loading a row failed.
		setNextFocusLeftRightUpDownAllRowsMaster();
	}
}
