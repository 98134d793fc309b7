package ellanix.sideloadchannel3;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeActivity extends Activity implements OnClickListener,OnLongClickListener{
	/**
	 * Static, so the last touched item id survives a new activity instance.
	 */
	private static int p_LastFocusedItem;
	private SharedPreference prefs;

	private static volatile SQLDatabase SQLDatabase_2;
	private static String currentWallpaper="";

	private static FragmentManager mFragmentManager;
	//host for the app widgets:
	private App_Widget_Host myAppWidgetHost;
	private static int EditModeEnabled = 0;
	private int tempDisableChangingWallpaper =0;

	public void setOnclickListner(View v) {
		v.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				p_LastFocusedItem = view.getId();
				view.requestFocusFromTouch();
				// EditModeEnabled is used as a 0/1 flag. In edit mode a click opens the tile's
				// options instead of its action.
				if (EditModeEnabled==1){
					performEditModeTileClick(view);
				}else {
					checkIfPINRequiredOpenAction(4,0,view.getId());
				}
			}
		});
	}
	private void performEditModeTileClick(View view) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		OptionsFragment product_fragment = new OptionsFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("tileID", String.valueOf(view.getId()));
		// The tile view must carry a tag holding its row id, or toString fails.
		bundle.putString("rowID", view.getTag().toString());
		// whichMenu selects the options variant: 2 is a tile, 4 is a row, 3 is the settings menu.
		bundle.putString("whichMenu", "2");
		product_fragment.setArguments(bundle);
		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33,
				product_fragment);
		mFragmentTransaction.addToBackStack(
				"OptionsFragment" + String.valueOf(view.getId()));
		FOCUS_BLOCK_DESCENDANTS();
		// commitAllowingStateLoss lets the commit proceed after state is saved instead of
		// throwing; the change may be lost if the activity is recreated.
		mFragmentTransaction.commitAllowingStateLoss();
	}

	public void setOnLongClickListner(View v) {
		v.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view) {					
				p_LastFocusedItem = view.getId();
				// With long-click disabled outside edit mode, the event is left unconsumed.
				if (prefs.getInt("disable_long_click_on_tiles")!=0 && EditModeEnabled!=1){return false;}
				performEditModeTileClick(view);
				return true;
			}
		});
		
	}
	public void setOnclickListnerRowIconClicked(ImageButton tileDownArrow) {
		tileDownArrow.setOnClickListener(new OnClickListener()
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

	public void setOnLongClickListenerRowIconClicked(ImageButton tileDownArrow) {
		tileDownArrow.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view) {					
				if (prefs.getInt("disable_long_click_on_tiles")==0 || EditModeEnabled==1){
					HomeActivity.this.editRow(String.valueOf(view.getTag()),String.valueOf(view.getId()));
				}
				// The long click is consumed even when the row is not opened for editing.
				return true;
			}
		});
		
	}
	public void editRow(String rowID,String editModeRow) {
		// The same guard as on the row icon listeners, so callers that go around them are also
		// blocked.
		if (prefs.getInt("disable_long_click_on_tiles")!=0 && EditModeEnabled!=1){return;}
		HomeActivity.this.popBackStack(0, 1, 0);
		
		OptionsFragment product_fragment = new OptionsFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		// The row icon's view id travels under the tileID key.
		bundle.putString("tileID", editModeRow);//is a row here!!
		bundle.putString("whichMenu", "4");
		product_fragment.setArguments(bundle);
		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33,
				product_fragment);
		mFragmentTransaction.addToBackStack(
				"setOnclickListnerRowIconClicked" + editModeRow);
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	
	private void checkToSeeIfCurrentWallpaperShouldBeChanged(){

	    // 12-hour clock plus AM/PM marker. The same pattern must be used to write and read
	    // "dateTimeLastWallpaperChanged", or the parse fails. Example: 3:05:09 PM is stored as
	    // yyyyMMdd030509PM.
	    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
	    Date nowDate = new Date();
	    Date lastWallpaperChangedDate=null;
		try {
			// A missing or unparsable preference leaves the date null, which forces a wallpaper
			// change below.
			lastWallpaperChangedDate = dateFormat.parse(prefs.getString("dateTimeLastWallpaperChanged"));
		} catch (Exception e) {
		}
		int cycleTimeMinutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("WallpaperCycleTime")); 
		// The timestamp is stored only when a change happens, so the cycle is measured from the
		// last actual change.
		if (lastWallpaperChangedDate==null || minutesDifference(nowDate,lastWallpaperChangedDate)>=cycleTimeMinutes){
			SQLDatabase_2.getSetNextWallpaperID();
			prefs.putStringInPreferences(dateFormat.format(nowDate), "dateTimeLastWallpaperChanged");
		}
	}	
	private void checkToSeeIfRedditRowsShouldBeRefreshed(){

	    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
	    Date nowDate = new Date();
	    Date lastRedditRefreshedDate=null;
		try {
			lastRedditRefreshedDate = dateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));
		} catch (Exception e) {
		}
		int cycleTimeMinutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("RedditRefreshCycleTime")); 
		// Unlike the wallpaper check, this method does not store a new timestamp itself.
		if (lastRedditRefreshedDate==null || minutesDifference(nowDate,lastRedditRefreshedDate)>=cycleTimeMinutes){
			refreshAllRedditRows(null);
		}
	}
	private int minutesDifference(Date date1,Date date2){
		if (date2==null) {
			// A missing date is treated as very old, so any cycle time shorter than this counts as
			// elapsed.
			return 100000;
		}
		// Whole minutes, truncated toward zero and then made positive, so a stored time in the
		// future counts the same as one in the past. Example: 90 000 ms apart gives 1, and -150
		// 000 ms gives 2. The round adds nothing, because the value is already a whole number.
		return Math.abs(Math.round((int)((date1.getTime() - date2.getTime())/ 60000)));
	}
	public void setBackgroundImageWallpaperOnLaunchForLeanback(int row_Id,int tile_id,int useLoadedWallpaper) {
		// ****open leanback and load wallpaper
		if (tempDisableChangingWallpaper!=0) {
			return;
		}
		checkToSeeIfCurrentWallpaperShouldBeChanged();
		
		String loadedBackgroundForLeanback = SQLDatabase_2.getIsLoadedWallpaperForBackground();
		// The loaded wallpaper is applied here without updating currentWallpaper, so a later call
		// may reload it even if it is already showing.
		if (useLoadedWallpaper ==1 && !loadedBackgroundForLeanback.equals("")){
			HomeActivityHelper.originalWallpaperMethod(loadedBackgroundForLeanback, getApplicationContext(), findViewById(R.id.activity_home));
		}else{

			// Priority is the tile's custom wallpaper, then the row's, then the loaded wallpaper
			// fetched above.
			if (tile_id!=0 
					&& SQLDatabase_2.getCustomWallpaper(tile_id) !=null
					&& !SQLDatabase_2.getCustomWallpaper(tile_id).equals("")) {
				loadedBackgroundForLeanback = SQLDatabase_2.getCustomWallpaper(tile_id);
			} else if (row_Id!=0 
					&& SQLDatabase_2.getRowWallpaper(row_Id) !=null
					&& !SQLDatabase_2.getRowWallpaper(row_Id).equals("") ){
				loadedBackgroundForLeanback = SQLDatabase_2.getRowWallpaper(row_Id);
			}
			// Reloading is skipped when the chosen image is already showing. currentWallpaper is
			// static, so this holds across activity instances.
			if (!loadedBackgroundForLeanback.equals("") && !currentWallpaper.equals(loadedBackgroundForLeanback)) {
				int fadeTime = SQLDatabase_2.getParamValueInt("wallpaperFadeTime");
				// The first wallpaper ever shown appears at once, with no fade.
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result Intent nothing is done, including in the cancelled case, so no widget id
		// is deleted then.
		if (data != null){
			if (resultCode == Activity.RESULT_OK) { 			
				int appWidgetId;
				switch (requestCode) {

				case 5:
					appWidgetId = data.getExtras().getInt(
							AppWidgetManager.EXTRA_APPWIDGET_ID,
							-1);

					// return from appwidget Activity: create the widget and save it
					CreateWidgetAndSaveToDB(appWidgetId);

					break;
				case 9:
					appWidgetId = data.getIntExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					ConfigureWidget(data, appWidgetId);
					break;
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
						// A null rowId reaches the bundle as the text "null".
						createTileFromApplicationIconFragment(null,0,1,0,2);
					}
					if (data.getIntExtra("reset_default_launcher", 0)==1){
						resetPreferedLauncher();
					}
					// These two always run after this request code returns OK, whichever flags
					// were set.
					apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();
					resizeTiles(-1, 0);
					break;
				default:
					break;
				}
			}else if (resultCode == RESULT_CANCELED) { 		
				switch (requestCode) {
				case 9:
					
					// Delete appWidgetHost:
					int appWidgetId = data.getIntExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					// -1 is the default used when the result carries no widget id.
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

	public void createTileFromApplicationIconFragment(String rowId,int quickAddApplication,int exportingIconToImage,int createSpecificSizeTile,int leftOrRightSide) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateTileFromApplicationFragment product_fragment = new CreateTileFromApplicationFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", String.valueOf(rowId));
		bundle.putString("quickAddApplication", String.valueOf(quickAddApplication));
		bundle.putInt("exportingIconToImage", exportingIconToImage);
		bundle.putInt("createSpecificSizeTile", createSpecificSizeTile);
		product_fragment.setArguments(bundle);
		// 1 places the fragment on the left. Any other value places it on the right.
		if (leftOrRightSide==1) {
			mFragmentTransaction.replace(
					R.id.left_of_screen_fragment_placeholder_66a,
					product_fragment);
		}else{
			mFragmentTransaction.replace(
					R.id.right_of_screen_fragment_placeholder_60,
					product_fragment);
		}
		mFragmentTransaction.addToBackStack(
				"createTileFromApplicationIconFragment");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}
	public void createTileFromApplicationResource_Icon_Banner_Logo2(String rowID,String appName, String packageName,
			int iconResourceID, int bannerOrLogoResourceID, int logoResourceID,int quickAddApplication,
			int exportingIconToImage,int createSpecificSizeTile,int forceReopen) {
		// In quick-add mode the back stack is kept, unless the fragment checked here is already
		// open or a reopen is forced.
		if (isFragmentAlreadyOpen(4) || quickAddApplication ==0 ||forceReopen==1){
			HomeActivity.this.popBackStack(0, 1, 0);
		}
		CreateTileFromApplicationFragment2 product_fragment = new CreateTileFromApplicationFragment2();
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
		product_fragment.setArguments(bundle);
		// Quick add uses its own right-side placeholder.
		if (quickAddApplication ==1) {
			mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_33a,
					product_fragment);
		}else{
			mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60,
					product_fragment);
		}
		mFragmentTransaction.addToBackStack(
				"createTileFromApplicationResource_Icon_Banner_Logo2");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}

	public void createTile_or_ChannelLogo_FromIncludedTile(String tileID, String tileSizeType, String rowID,int createChannelIcon) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateTileFromIncludedTileFragment product_fragment = new CreateTileFromIncludedTileFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("tileID", String.valueOf(tileID));
		bundle.putString("rowID", String.valueOf(rowID));
		bundle.putString("tileDimension", String.valueOf(tileSizeType));
		bundle.putString("IsChannelIcon", String.valueOf(createChannelIcon));
		product_fragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60,
				product_fragment);

		mFragmentTransaction.addToBackStack(
				"createTile_or_ChannelLogo_FromIncludedTile");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
		
	}
	public void CreateEditTileFragment(String rowID,String editModeTile) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateEditTileFragment product_fragment = new CreateEditTileFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		bundle.putString("tileID", editModeTile);//is a tile here!!
		product_fragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40,
				product_fragment);

		mFragmentTransaction.addToBackStack(
				"CreateEditTileFragment");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}

	public void EditWidgetFragment(String rowID,String editModeTile) {
		HomeActivity.this.popBackStack(0, 1, 0);
		
		CreateEditWidgetFragment product_fragment = new CreateEditWidgetFragment();
		Bundle bundle = new Bundle();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		bundle.putString("rowID", rowID);
		bundle.putString("tileID", editModeTile);//is a tile here!!
		product_fragment.setArguments(bundle);

		mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40,
				product_fragment);

		mFragmentTransaction.addToBackStack(
				"EditWidgetFragment");
		FOCUS_BLOCK_DESCENDANTS();
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	
	public void openSettingsMenu (View anchorView) {
		p_LastFocusedItem = anchorView.getId();
		checkIfPINRequiredOpenAction(2,0,0);	
	}
	
	public void openAppDrawer(View anchorView) {
		p_LastFocusedItem = anchorView.getId();
		checkIfPINRequiredOpenAction(1,0,0);	         
	}
	public void openProfileMenu(View anchorView) {
		// Without storage permission nothing is opened here.
		if (HomeActivityHelper.isStoragePermissionGranted(this)==true) {
			p_LastFocusedItem = anchorView.getId();
			checkIfPINRequiredOpenAction(3,0,0);	 
		}
	}
	/**
	 * Action codes: 1 app drawer, 2 settings menu, 3 profiles, 4 tile. The third argument is the
	 * tile id, read only for code 4.
	 */
	public void checkIfPINRequiredOpenAction(int OpenActionCode,int okToSkipPin,int skipPIN_ActionCode_and_tileID) {
			// this method will determine whether to show the dialog to enter in PIN
		closeAnyOpenFragment();
		// A PIN is asked for only outside edit mode, when skipping is not allowed, when an admin
		// PIN is set, and when the flag for this action (or the tile's own setting) requires it.
		if ((EditModeEnabled==0 && okToSkipPin==0) 
				&& prefs.getString("admin_pin").length()>0
				&& ((OpenActionCode==1 && prefs.getInt("app_drawer_pin")==1)
						|| (OpenActionCode==2 && prefs.getInt("settings_pin")==1)
						|| (OpenActionCode==3 && prefs.getInt("profiles_pin")==1)
						|| (OpenActionCode==4 && SQLDatabase_2.getRequirePIN(skipPIN_ActionCode_and_tileID)==1))){
			EnterPINFragment product_fragment = new EnterPINFragment();
			Bundle bundle = new Bundle();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			bundle.putInt("action", OpenActionCode);
			bundle.putInt("tileID",skipPIN_ActionCode_and_tileID);
			product_fragment.setArguments(bundle);
				mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_50, product_fragment);
		
				mFragmentTransaction.addToBackStack("EnterPINFragment");
				FOCUS_BLOCK_DESCENDANTS();
				mFragmentTransaction.commitAllowingStateLoss();
			}else {
				
				if (OpenActionCode==1) {
					popBackStack(1,1,0);
					
					//for app/games list
					AppDrawer_TileDrawer_ChannelIcon__fragment product_fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
					Bundle bundle = new Bundle();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					bundle.putInt("appDrawer_0__channelIcon_1",0);
					product_fragment.setArguments(bundle);
					mFragmentTransaction.replace(
							R.id.right_of_screen_fragment_placeholder_50,
							product_fragment);
					mFragmentTransaction.addToBackStack(
							"openAppDrawer");
					FOCUS_BLOCK_DESCENDANTS();
					mFragmentTransaction.commitAllowingStateLoss();	
					// Runs the commit now, so the fragment exists when this method returns.
					mFragmentManager.executePendingTransactions();

				} else if (OpenActionCode==2) {
					//for opening settings menu
					popBackStack(0,1,0);
					OptionsFragment product_fragment = new OptionsFragment();
					Bundle bundle = new Bundle();
					bundle.putString("EditModeEnabled", String.valueOf(EditModeEnabled));
					bundle.putString("whichMenu","3");
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					product_fragment.setArguments(bundle);
					
					mFragmentTransaction.replace(
							R.id.left_of_screen_fragment_placeholder_33,
							product_fragment);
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
					HomeActivityHelper.removeUninstalledAppsFromTile(skipPIN_ActionCode_and_tileID, SQLDatabase_2,	getPackageManager());
					ArrayList<String> tileItems = HomeActivityHelper.GetValues("tbltile_item",skipPIN_ActionCode_and_tileID,SQLDatabase_2,0);
					// A tile with exactly one item opens it directly. Zero or several items open
					// the tile drawer.
					if (tileItems.size()==1){//if only one action on tile, then open it
						HomeActivityHelper.open__app_bookmark_action(skipPIN_ActionCode_and_tileID,tileItems.get(0),SQLDatabase_2,getApplicationContext(),prefs,0);
						 
					}else{
						popBackStack(0,1,0);
						//for app/games list
						AppDrawer_TileDrawer_ChannelIcon__fragment product_fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
						Bundle bundle = new Bundle();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						bundle.putInt("tileID",skipPIN_ActionCode_and_tileID);
						bundle.putInt("openingFromGoogleLeanback",0);
						product_fragment.setArguments(bundle);
							// The drawer side comes from display_tile_drawer_on_left. Its
							// placeholder width comes from the column setting and from whether
							// only icons are shown. Tile id 0 or icon-only mode uses the narrower
							// pair.
							if (SQLDatabase_2.getParamValueInt("display_tile_drawer_on_left")==0){
								if (skipPIN_ActionCode_and_tileID==0
										|| SQLDatabase_2.getParamValueInt("display_icon_only_when_viewing_tiles")!=0 ) {
									// The comparison ignores case, so any spelling of "2 columns"
									// matches.
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")==true) {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_40,
												product_fragment);

									} else {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_10,
												product_fragment);

										}
								} else {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")==true) {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_50,
												product_fragment);
										
									} else {
										mFragmentTransaction.replace(
												R.id.right_of_screen_fragment_placeholder_40,
												product_fragment);
										

									}
								}
							}else{
								if (skipPIN_ActionCode_and_tileID==0 
										|| SQLDatabase_2.getParamValueInt("display_icon_only_when_viewing_tiles")!=0 ) {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")==true) {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_40,
												product_fragment);

									} else {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_10,
												product_fragment);

										}
								} else {
									if (SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS")==true) {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_50,
												product_fragment);
										
									} else {
										mFragmentTransaction.replace(
												R.id.left_of_screen_fragment_placeholder_40,
												product_fragment);
										

									}
								}
								
							}
							
						
							mFragmentTransaction.addToBackStack(
									"AppsListWithIconOnlyFragment__AppDrawer_AND_ChannelIcon" + skipPIN_ActionCode_and_tileID);
							FOCUS_BLOCK_DESCENDANTS();
							mFragmentTransaction.commitAllowingStateLoss();	
							mFragmentManager.executePendingTransactions();

		
					}
				}
			}
	}

}
