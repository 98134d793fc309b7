package ellanix.sideloadchannel3;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.tv.TvContract;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class HomeActivity extends Activity implements Button.OnClickListener, View.OnLongClickListener{
    private volatile static SQLDatabase SQLDatabase_2;
    private static FragmentManager mFragmentManager;
    private static int p_LastFocusedItem;
    Button button;
    private View root;
    
    
  /**
   * This builds a tile view for a row and creates the database tile first when tileID is 0. The
   * last int selects quick add (1), quick add then move (2), or quick add and close the dialog
   * (3).
   */
  public  void addTile(final String rowID, final String tileName, final String imageType, final String imagePackage, final String imageResourceID, final int customColor, String dimensions, int tileID, final LinearLayout tilesContainer,
                         final int quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3, final int requirePIN, final int showTileName, String padding, String wallpaperPath, String widgetSrc, String deepLinkPackage, int oldTileID, String widgetDimensions, String widgetOptions)
  {
      try{
          String image_Resource_Name;
          // Mode 1 or 3 pops with flag 0, and mode 3 pops again with flag 1. Every other value, 0
          // included, pops once with flag 0.
          if(quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 ==1 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3==3) { popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE, 0); if(quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3==3){popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE, 1);} } else{popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE, 0);}

        // A tileID of 0 means a new tile. It is inserted, its id is read back as the last id in
        // "tbltile", and temp tiles are moved to that id. The read-back must follow the insert
        // directly.
        if(tileID==0) {
            if (imageType != null) {
                image_Resource_Name = HomeActivityHelper.getImageResourceName(getApplicationContext(), imagePackage, imageResourceID, imageType);
            } else   image_Resource_Name = null;
            SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, null, wallpaperPath, null, null, null, padding, imageType, imagePackage, imageResourceID, image_Resource_Name, customColor, dimensions, requirePIN, showTileName, getApplicationContext(), widgetSrc, deepLinkPackage);
            tileID = SQLDatabase.getLastInsertedID("tbltile");
            SQLDatabase_2.updateTempTilesToNewTileID(tileID);
            // Quick-add modes 1 to 3 attach an "app" action for imagePackage. The row is then
            // changed, so its channel row is deleted.
            if(quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 1 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 2 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 3)
                {
                    SQLDatabase.addAppActionToTile__OR__addParamToDB(tileID,"app",imagePackage,null);
                    deleteChannelRowAsChangesHaveBeenMade(Integer.parseInt(rowID));
                }
        }
                    final LinearLayout _LinearLayout = new LinearLayout(this);
                    _LinearLayout.setOrientation(LinearLayout.VERTICAL);
                    _LinearLayout.setGravity(Gravity.CENTER);
                    // Tiles with "rectangle" dimensions are 1.76 times the row height wide. For
                    // example, a row height of 200 gives 352 x 200. Null or any other value gives
                    // a square.
                    _LinearLayout.setLayoutParams(getTileLinearLayoutParams(tileID, Integer.parseInt(rowID)));
                    _LinearLayout.setFocusable(true);
                    _LinearLayout.setClickable(true);
                    // The view id is the tile id and the tag is the row id. TileMarginParams finds
                    // tiles by this id.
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
                    imageButton.setClickable(false);
                    imageButton.setTag(rowID);

                    loadImageforTile(tileID, Integer.parseInt(rowID), imageButton);
                    imageButton.setBackgroundColor(0x00000000);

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

                        // The name is made INVISIBLE first so it keeps its space and tiles in the
                        // row stay level. It is removed (GONE) only when this tile hides its name
                        // and no tile on the row shows one.
                        tileName_TextView.setVisibility(View.INVISIBLE);

                    // -1 repeats the marquee indefinitely.
                    tileName_TextView.setMarqueeRepeatLimit(-1);
                    tileName_TextView.setHorizontallyScrolling(true);
                    tileName_TextView.setSingleLine(); // Otherwise the marquee doesn't work
                    tileName_TextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                    if(SQLDatabase_2.getShowTileName(tileID) == 0 && SQLDatabase_2.getIsTileNameVisibleOnAnyTileForRow(Integer.parseInt(rowID)) == 0)
                    {
                        tileName_TextView.setVisibility(View.GONE);
                    }
                    _LinearLayout.addView(tileName_TextView);
                // tileID is reassigned above, so the Runnable needs this final copy.
                final int finalTileID = tileID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null container means the row's container is found by the tag rowID +
                        // "TilesContainer".
                        if (tilesContainer != null) {
                            tilesContainer.addView(_LinearLayout);
                        } else {
                            ((LinearLayout) root.findViewWithTag(rowID + "TilesContainer")).addView(_LinearLayout);
                        }
                        // This runs after the view is attached so the new tile is included in
                        // left/right focus links.
                        setNextFocusLeftRight(Integer.parseInt(rowID));
                        if (quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 1 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 2 || quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 3) {

                            // This brings the new tile into view in its parent.
                            _LinearLayout.getParent().requestChildFocus(_LinearLayout, _LinearLayout);

                            if (quickAdd_1__quickAddThenMove_2__quickAddandCloseApplicationDiag_3 == 2) {
                                // Mode 2 starts moving the new tile straight after adding it.
                                moveTileOrRow(String.valueOf(finalTileID), rowID, 2);
                            }
                        }
                    }
                });
        } catch (Exception Ex)
          {
            // Any failure, such as a non-numeric rowID, is only logged. If it happens after the
            // insert above, the tile stays in the database without a view.
            Log.d("DXITag","WENT WRONG " + Ex);
          }
  }

    private ViewGroup.LayoutParams getTileBtnParams(int tileID, int rowID) {
        return (SQLDatabase_2.getTileDimensions(tileID) == null || !SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) ? new LinearLayout.LayoutParams(SQLDatabase_2.getRowHeight(rowID), SQLDatabase_2.getRowHeight(rowID)) : new LinearLayout.LayoutParams((int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), SQLDatabase_2.getRowHeight(rowID));
    }
    
    private ViewGroup.LayoutParams getTileLinearLayoutParams(int tileID, int rowID) {
        LinearLayout.LayoutParams linearLayoutParams;
        if (SQLDatabase_2.getTileDimensions(tileID) == null || !SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) {
            linearLayoutParams = new LinearLayout.LayoutParams(SQLDatabase_2.getRowHeight(rowID), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else    linearLayoutParams = new LinearLayout.LayoutParams((int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), LinearLayout.LayoutParams.WRAP_CONTENT);

        // Padding is stored as "left,right", for example "10,20", which gives a left margin of 10
        // and a right margin of 20. Both parts must be integers.
        if(SQLDatabase_2.getPaddingLeftRight(tileID) !=null){
            String[] paddingLeftRight = SQLDatabase_2.getPaddingLeftRight(tileID).split(",");
            linearLayoutParams.setMargins(Integer.parseInt(paddingLeftRight[0]), 0, Integer.parseInt(paddingLeftRight[1]), 0);
        }
        linearLayoutParams.gravity = Gravity.CENTER;
        return linearLayoutParams;
    }

    private void loadImageforRow(final int rowImageID, int rowID, final ImageButton imageButton)
{
        // Width and height both come from the channel icon height, so row images are square.
        int imageWidth = SQLDatabase_2.getChannelIconHeight(rowID);
        int imageHeight = SQLDatabase_2.getChannelIconHeight(rowID);
            String imagePath;
            // Source matching is case-insensitive because the source is upper-cased first, so
            // "a.gif" and "A.GIF" both count as GIF. URLs and GIFs load from the source string;
            // anything else loads from the stored image bytes.
            if (SQLDatabase_2.getImageType(rowImageID).equals("url") || SQLDatabase_2.getImageOrWidgetSrc(rowImageID).toUpperCase().matches(".*\\.GIF"))
            {
                imagePath = SQLDatabase_2.getImageOrWidgetSrc(rowImageID);
            }
            else
                imagePath = SQLDatabase_2.getImageBytes(rowImageID);
         // Only GIFs that are not URLs take this path and are decoded as GifDrawable. A URL ending
         // in .GIF goes through the plain load below.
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
                            // Returning false lets Glide put the drawable into the button.
                            return false;
                        }
                    })
                    .into(imageButton);
        }
    }

    private void loadImageforTile(final int imageID, int rowID, final ImageButton tileImageButton)
    {
        int width;
        int height;
        width = SQLDatabase_2.getRowHeight(rowID);
        height = SQLDatabase_2.getRowHeight(rowID);
        if ("rectangle".equals(SQLDatabase_2.getTileDimensions(imageID)))
        {
            width = (int)(SQLDatabase_2.getRowHeight(rowID) * 1.76);
        }

            String imagePath;
            if (SQLDatabase_2.getImageType(imageID).equals("url") || SQLDatabase_2.getImageOrWidgetSrc(imageID).toUpperCase().matches(".*\\.GIF"))
            {
                imagePath = SQLDatabase_2.getImageOrWidgetSrc(imageID);
            }
            else
                imagePath = SQLDatabase_2.getImageBytes(imageID);

            if(SQLDatabase_2.getImageOrWidgetSrc(imageID).toUpperCase().matches(".*\\.GIF") && !SQLDatabase_2.getImageType(imageID).equals("url")) {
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
                                              // The GIF check is repeated here because the tile's
                                              // source is read again from the database when the
                                              // resource arrives.
                                              if (resource instanceof Animatable && SQLDatabase_2.getImageOrWidgetSrc(imageID).toUpperCase().matches(".*\\.GIF")) {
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
                Glide.with(getApplicationContext())
                        .load(imagePath)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).override(width,height).placeholder(R.drawable.ic_launcher360_transparrent).centerCrop().transform(new RoundedCorners(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Toast.makeText(getApplicationContext(), "Glide was unable to load image: " + e, Toast.LENGTH_SHORT).show();
                                tileImageButton.setImageDrawable(ReturnTileButtonStates.loadAppIcons(SQLDatabase_2.getShowTileName(imageID), SQLDatabase_2.getParamValueInt("roundTileCorners"), SQLDatabase_2.getTileName(imageID),
                                        SQLDatabase_2.getParamValue("TileBorderColor"), SQLDatabase_2.getImageOrWidgetSrc(imageID), SQLDatabase_2.getImageResourceID(imageID), SQLDatabase_2.getImageResourceName(imageID), SQLDatabase_2.getCustomColor(imageID),
                                        SQLDatabase_2.getImageType(imageID), SQLDatabase_2.getTileDimensions(imageID), getApplicationContext(), SQLDatabase_2.getRowForTileId(imageID), SQLDatabase_2.getImageBytes(imageID)));
                                // Returning false lets Glide finish its own failure handling after
                                // the fallback icon is set.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // With "playGifOnFocusOnly" at 1, a tile GIF is meant to show
                                // still. A background thread waits 200 ms, then loops until the
                                // animation reports running and stops it once.
                                if (SQLDatabase_2.getParamValueInt("playGifOnFocusOnly") == 1) {
                                    if (resource instanceof Animatable && SQLDatabase_2.getImageOrWidgetSrc(imageID).toUpperCase().matches(".*\\.GIF")) {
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
     * The view with id tileID must exist and have LinearLayout params. A null padding resets the
     * side margins to 0.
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

    public void updateExistingTile(String rowID,  final String tileName, final int updateTileIcon, final String imageType, final String imagePackage, final String imageResourceID, final int customColor, String dimensions, String tileID, final int requirePIN, final int showTileName, String padding, String wallpaperPath)
    {
        popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE, 0);
        try {
            // All field updates share one transaction. Icon fields change only when updateTileIcon
            // is 1.
            SQLDatabase.StartTransaction();

            SQLDatabase_2.UpdateTileName(Integer.parseInt(tileID), tileName);
            if (updateTileIcon == 1) {
                SQLDatabase_2.UpdateTileImageType(Integer.parseInt(tileID), imageType);
                SQLDatabase_2.UpdateTileImageResourceID(Integer.parseInt(tileID), imageResourceID);
                String imageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), imagePackage, imageResourceID, imageType);
                SQLDatabase_2.UpdateTileImageResourceName(Integer.parseInt(tileID), imageResourceName);
                // As its name requires, this stays the last of the icon updates.
                SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileID), imagePackage, getApplicationContext());
            }
            SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileID), customColor);
            SQLDatabase_2.UpdateTileDimensions(Integer.parseInt(tileID) , dimensions);
            SQLDatabase_2.UpdateRequirePIN(Integer.parseInt(tileID), requirePIN);
            SQLDatabase_2.UpdateShowTileName(Integer.parseInt(tileID), showTileName);
            SQLDatabase_2.UpdatePaddingLeftRight(Integer.parseInt(tileID), padding);
            SQLDatabase_2.UpdateWallpaperPathTile(Integer.parseInt(tileID), wallpaperPath);
            SQLDatabase.EndTransaction();
        }catch (Exception Ex){
            Log.d("DXITag","updateExistingTile "+Ex);
        }
        // The tile image is refreshed even when the update above threw.
        setImageForTileID(Integer.parseInt(tileID),Integer.parseInt(rowID),0);
    }

    public void OnClickListener_AddTileOrCustomAction(ImageButton AddTileOrCustomAction){
        AddTileOrCustomAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button's id is kept in the static field before the options menu
                // opens.
                p_LastFocusedItem = v.getId();
                addItemToRow(v.getTag().toString());
            }
        });
    }

    public void addItemToRow(String rowID) {
        popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE, 0);
        OptionsFragment fragment = new OptionsFragment();
        Bundle args = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            args.putString("rowID", rowID);
            args.putString("whichMenu", "1");
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, fragment);
            fragmentTransaction.addToBackStack("OptionsFragment");
            // Focus is blocked on descendants before the fragment is committed.
            FOCUS_BLOCK_DESCENDANTS();
            // This avoids an exception if state was already saved, but the transaction can then be
            // lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
    }

    public static void updatep_LastFocusedItem(int button_ID){
        p_LastFocusedItem = button_ID;
    }

    public void OnClickListener_SaveRow(ImageButton SaveChannel){
        SaveChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rowID = v.getTag().toString();
                // Widgets are not counted, so a row with only widgets is refused.
                Long Number_Of_Tiles = SQLDatabase_2.getNumberOfTilesOnRowWithoutWidgets(Integer.parseInt(rowID));
                if (Number_Of_Tiles==0) {
                    Toast.makeText(getApplicationContext(), "You need to add some tiles", Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        Channels.CreateChannel(getApplicationContext(), v.getTag().toString());
                        Intent intent = new Intent(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE);
                        // The channel id is stored as a string and must parse as a long. The
                        // intent asks the TV launcher to make the channel browsable.
                        intent.putExtra(TvContract.EXTRA_CHANNEL_ID, Long.parseLong(SQLDatabase_2.getChannelID(Integer.parseInt(rowID))));
                        try {
                            // Request code 9001 identifies this result in onActivityResult. A
                            // missing handler activity is ignored, while any other failure above
                            // shows the toast.
                            startActivityForResult(intent, 9001);
                        } catch (ActivityNotFoundException e) {
                        }
                    }catch (Exception Ex){
                        Toast.makeText(getApplicationContext(), "This function is only compatible with devices running Google's TV Launcher (AKA Leanback Launcher)\nSome images are also known to cause this error.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
