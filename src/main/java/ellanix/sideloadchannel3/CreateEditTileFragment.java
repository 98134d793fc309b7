/*
 * Provides the screen that creates a new tile in a row or edits an existing one. The "rowID"
 * argument and an optional "tileID" argument choose the mode, and a missing tileID becomes "-1"
 * for a new tile. The lifecycle runs in order: onCreate resolves the bundled images, opens the
 * database and preloads the tile's items; onCreateView binds views; onViewCreated wires listeners;
 * onActivityCreated loads stored values and draws the preview. updateDrawable,
 * changeDimensionsOfButton and the save handler share the image fields (ImageType, ImageSource,
 * ImageResourceID, CustomColor, imageBytes) and the "rectangle"/"square" tag on dimensions_ll. The
 * save handler hands these to HomeActivity's addTile or updateExistingTile. getInstance exposes
 * the newest fragment so its public refresh methods can be called from outside.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Every save, add and navigation call casts getActivity() to HomeActivity, so the fragment must be
 * hosted by that activity.
 */
public class CreateEditTileFragment extends Fragment {

    FragmentActivity listener;

    /**
     * Holds the most recently created fragment, assigned in onCreate and not reset in onDetach, so
     * getInstance keeps returning it after this screen is gone.
     */
    private static CreateEditTileFragment instance;
    private EditText tile_name;
    private ImageView tile_icon;
    private TextView information, wallpaper_path, apps_on_tile_list, actions_on_tile_list;
    private LinearLayout tile_icon_ll, apps_on_tile_ll, actions_on_tile_ll, wallpaper_path_ll, dimensions_ll, tile_name_ll;
    private Button save_button;
    private Button show_advanced_options;

    //Our Global Vars
    private SQLDatabase SQLDatabase;
    private SharedPreference prefs;
    /**
     * The two bundled resource IDs are kept as strings because ImageResourceID is a string.
     * changeDimensionsOfButton and the load-failure fallbacks compare them with equals.
     */
    private String tileName, rowID, tileID, ImageSource, ImageType, ImageResourceID, imageBytes, OurIncludedBannerResourceID, OurIncludedIconResourceID;
    /**
     * IconChanged is 0 until the icon or the dimensions are touched, then 1, and is passed to
     * updateExistingTile. createSpecificSizeTile is 1 for square and 2 for rectangle.
     * lastRequestedViewItem picks where requestFocus lands: 1 icon, 2 apps, 3 actions, anything
     * else the name row.
     */
    private int IconChanged = 0, createSpecificSizeTile, lastRequestedViewItem, CustomColor, paddingLeft, paddingRight;
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ArrayAdapter_Color myAdapter;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;

    private ScrollView scroll;
    private View v;
    private CheckBox custom_wallpaper, require_pin_checkbox, show_tile_name_checkbox;
    private ListView options;

    /**
     * Raw lists of the tile's items read from tbltile_item. They stay null for a new tile, and the
     * update methods then show the "0 ... Click to Add" text.
     */
    private ArrayList appsAlreadyAdded, actionsAlreadyAdded;

    private Spinner spinner_paddingLeft, spinner_paddingRight;
    private RadioButton rectangle_rb, square_rb;
    private PackageManager packageManager;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before any view exists, so a caller of getInstance between onCreate and
        // onCreateView would find null views.
        instance = this;

        // rowID must be a numeric string, because it is later passed through Integer.parseInt in
        // updateDrawable and the wallpaper listener.
        rowID = getArguments().getString("rowID");
        tileID = getArguments().getString("tileID");

        //If a tileID was passed, then this is an Edit, if not, then new tile will be created & the tileID will be null.
        if (tileID == null) {
            // "-1" is the new-tile marker checked throughout. It also goes to the add-apps,
            // add-actions and icon screens and is parsed as -1 in updateDrawable.
            tileID = "-1";
        }

        //Grab the Drawable Resource IDs for our 2 custom images.
        try {
            // getIdentifier returns 0 when no drawable has that name, which would make the stored
            // ID "0". If the package lookup throws instead, both fields stay null.
            PackageManager manager = getActivity().getPackageManager();
            Resources resources = manager.getResourcesForApplication(getActivity().getPackageName());
            OurIncludedBannerResourceID = String.valueOf(resources.getIdentifier("bannerlight_small", "drawable", getActivity().getPackageName()));
            OurIncludedIconResourceID = String.valueOf(resources.getIdentifier("ic_launcher360_round", "drawable", getActivity().getPackageName()));
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d("DXITag", "12: " + e);
        }

        //----GLOBAL NEW TILE VARIABLES----
        ImageType = "drawableresource";
        ImageSource = getActivity().getPackageName();
        ImageResourceID = OurIncludedBannerResourceID;

        //Check if we have created this DB here yet, if not create it.
        try {
            // The database must be opened here, because clearAnyTempTiles and the edit branch
            // below use it straight away.
            prefs = new SharedPreference(getContext());
            if (this.SQLDatabase == null) {
                this.SQLDatabase = new SQLDatabase(getContext());
            }
        }
        catch (Exception e) {
            Log.d("DXITag", "13: " + e);
        }

        // Runs on every creation of this screen, whether for a new tile or an edit.
        SQLDatabase.clearAnyTempTiles();
        packageManager = getContext().getPackageManager();

        //This means they are coming in from the EDIT side of things, and we already have some Apps assigned to a tile, so we can display them below it.
        if (!tileID.equals("-1")) {
            // Uninstalled apps are purged before reading, so the list below only names apps that
            // are still present.
            HomeActivityHelper.removeUninstalledAppsFromTile(Integer.parseInt(tileID), SQLDatabase, packageManager); //Always remove all uninstalled apps first so they don't display...they could be in the list still.
            // The last argument chooses the item kind: 1 for apps, 2 for actions, the same codes
            // that updateAppList and updateActionsList use when refreshing.
            appsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 1);
            actionsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 2);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.create_edit_tile, container, false);

        save_button = v.findViewById(R.id.save_button);
        scroll = v.findViewById(R.id.scroll);
        apps_on_tile_list = v.findViewById(R.id.apps_on_tile_list);
        actions_on_tile_list = v.findViewById(R.id.actions_on_tile_list);
        information = v.findViewById(R.id.information);

        tile_name_ll = v.findViewById(R.id.tile_name_ll);
        tile_icon_ll = v.findViewById(R.id.tile_icon_ll);
        apps_on_tile_ll = v.findViewById(R.id.apps_on_tile_ll);
        actions_on_tile_ll = v.findViewById(R.id.actions_on_tile_ll);
        dimensions_ll = v.findViewById(R.id.dimensions_ll);

        tile_name = v.findViewById(R.id.tile_name);
        tile_icon = v.findViewById(R.id.tile_icon);

        require_pin_checkbox = v.findViewById(R.id.require_pin_checkbox);
        show_tile_name_checkbox = v.findViewById(R.id.show_tile_name_checkbox);
        spinner_paddingLeft = v.findViewById(R.id.spinner_paddingLeft);
        spinner_paddingRight = v.findViewById(R.id.spinner_paddingRight);

        //Globals
        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        tile_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

        //So when the user is editing the 'tile_name', and they press the down arrow, automatically focus on the 'show tile name' checkbox
        tile_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if( event.getAction() == KeyEvent.ACTION_UP ){
                        show_tile_name_checkbox.requestFocusFromTouch();
                        show_tile_name_checkbox.requestFocus();
                    }
                }
                return false;
            }
        });

        rectangle_rb = v.findViewById(R.id.rectangle_rb);
        square_rb = v.findViewById(R.id.square_rb);
        wallpaper_path_ll = v.findViewById(R.id.wallpaper_path_ll);
        wallpaper_path = v.findViewById(R.id.wallpaper_path);

        custom_wallpaper = v.findViewById(R.id.custom_row_wallpaper);
        custom_wallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Ticking shows the row's own wallpaper, or the global "WallpaperPath" setting
                // when the row has none or an empty one. Unticking hides the path and clears it,
                // so save then passes an empty wallpaper string.
                if (custom_wallpaper.isChecked()) {
                    wallpaper_path_ll.setVisibility(View.VISIBLE);

                    //Check if this row has a specific wallpaper associated with it, if it doesn't use the default one.
                    if (SQLDatabase.getRowWallpaper(Integer.parseInt(rowID)) == null || SQLDatabase.getRowWallpaper(Integer.parseInt(rowID)).equals("")) {
                        wallpaper_path.setText(SQLDatabase.getParamValue("WallpaperPath"));
                    }
                    else {
                        wallpaper_path.setText(SQLDatabase.getRowWallpaper(Integer.parseInt(rowID)));
                    }
                }
                else {
                    wallpaper_path_ll.setVisibility(View.GONE);
                    wallpaper_path.setText("");
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //Tick 'require PIN' if a PIN is configured and this tile requires it
        if (!tileID.equals("-1") && prefs.getString("admin_pin").length() > 0 && SQLDatabase.getRequirePIN(Integer.parseInt(tileID)) == 1) {
            this.require_pin_checkbox.setChecked(true);
        }

        require_pin_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked && prefs.getString("admin_pin").length() == 0) {
                    Toast.makeText(getContext(), "You need to configure a PIN within 'App settings'", Toast.LENGTH_SHORT).show();
                    // Unticking fires this listener again with the box unchecked. That pass does
                    // nothing, so the toast appears only once per attempt.
                    require_pin_checkbox.setChecked(false);
                }
            }
        });

        //If we are editing an already created tile
        if (!tileID.equals("-1")) {
            // Edits mirror the stored 0/1 flag. For new tiles only a last-used value of 0 unticks
            // the box; otherwise it keeps its layout state.
            if (SQLDatabase.getShowTileName(Integer.parseInt(tileID)) == 0) {
                show_tile_name_checkbox.setChecked(false);
            }
            else {
                show_tile_name_checkbox.setChecked(true);
            }
        }
        //else they are creating a new tile
        else {
            if (prefs.getInt("showTileNameLastUsed") == 0) {
                show_tile_name_checkbox.setChecked(false);
            }
        }

        save_button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Checkbox states are converted to the 0/1 integers the HomeActivity save methods
                // take.
                int requirePIN = 0;
                int showTileName = 0;

                //Check if the user wants a PIN for this tile
                if (require_pin_checkbox.isChecked()) {
                    requirePIN = 1;
                }

                //Save here so it's last used remains for the next tile.
                if (show_tile_name_checkbox.isChecked()) {
                    showTileName = 1;
                    // The last-used flag is written before the open-fragment check, so it is
                    // stored even when the press only closes another fragment.
                    prefs.putIntInPreferences(1, "showTileNameLastUsed");
                }
                else {
                    prefs.putIntInPreferences(0, "showTileNameLastUsed");
                }

                //Only save when this is the only open fragment, otherwise close the other open fragment.
                if (((HomeActivity) getActivity()).getNumberOfOpenFragments() == 1) {

                    //Create a brand new tile with the above information.
                    if (tileID.equals("-1")) {
                        ((HomeActivity) getActivity()).addTile(rowID, tile_name.getText().toString(), ImageType, ImageSource, ImageResourceID, CustomColor, dimensions_ll.getTag().toString(), 0, null, 0, requirePIN, showTileName, wallpaper_path.getText().toString(), spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString(), null, null, 1, null, null);
                    }
                    //Update a existing tile.
                    else {
                        ((HomeActivity) getActivity()).updateExistingTile(rowID, tile_name.getText().toString(), IconChanged, ImageType, ImageSource, ImageResourceID, CustomColor, dimensions_ll.getTag().toString(), tileID, requirePIN, showTileName, spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString(), wallpaper_path.getText().toString());
                    }
                }
                else {
                    ((HomeActivity) getActivity()).closeAnyOpenFragment();
                }
                // Focus returns to the save button after either branch.
                save_button.requestFocus();
            }
        });

        show_advanced_options = v.findViewById(R.id.show_advanced_options);
        show_advanced_options.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //Show the Advanced options
                CreateEditTileFragment.this.v.findViewById(R.id.appearance_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);
            }
        });

        //Clicking the apps list or its layout opens the screen to add apps to this tile
        apps_on_tile_list.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Recording the item lets requestFocus return focus to the apps row when this
                // screen is shown again or the add screen is cancelled.
                lastRequestedViewItem = 2; //Apps on Tile
                ((HomeActivity) getActivity()).addAppsToTile(tileID, rowID);
            }
        });
        apps_on_tile_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                lastRequestedViewItem = 2; //Apps on Tile
                ((HomeActivity) getActivity()).addAppsToTile(tileID, rowID);
            }
        });


        //Clicking the actions list or its layout opens the screen to add actions to this tile
        actions_on_tile_list.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The trailing 0, 0 arguments go unchanged to HomeActivity.addActionsToTile.
                lastRequestedViewItem = 3; //Actions on Tile
                ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 0, 0);
            }
        });
        actions_on_tile_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                lastRequestedViewItem = 3; //Actions on Tile
                ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 0, 0);
            }
        });

        // Text rows get an orange background on focus. The dimensions and icon layouts get an
        // orange foreground outline instead.
        SetOnFocusChangeListener(tile_name);
        SetOnFocusChangeListener(tile_name_ll);
        SetOnFocusChangeListener(apps_on_tile_ll);
        SetOnFocusChangeListener(actions_on_tile_ll);
        SetOnFocusChangeListenerForDimensions_and_iconLL(dimensions_ll);
        SetOnFocusChangeListenerForDimensions_and_iconLL(tile_icon_ll);
        SetOnFocusChangeListener(wallpaper_path);

        tile_icon_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Dropping imageBytes stops a stored byte image from being reapplied when the tile
                // is edited again.
                IconChanged = 1;  //If 1 then we know they want a custom Icon.
                imageBytes = null; //After they've changed the icon, if they go into the tile again, don't continually change it.

                //So if they cancel our auto focus works.
                lastRequestedViewItem = 1;

                // The current shape tag is sent along so the icon screen can produce an image of
                // matching size (1 square, 2 rectangle).
                if (dimensions_ll.getTag().toString().equals("square")) {
                    createSpecificSizeTile = 1;
                }
                else {
                    createSpecificSizeTile = 2;
                }

                //Let the user choose where the new icon comes from
                ((HomeActivity) getActivity()).CreateIconOrTileFromWhat_Fragment(0, rowID, tileID, dimensions_ll.getTag().toString(), createSpecificSizeTile);
            }
        });

        dimensions_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Toggling the shape also marks the icon as changed, because
                // changeDimensionsOfButton may swap the bundled image. The preview is then redrawn
                // from the current fields at the new size.
                IconChanged = 1;  //Mark the icon as changed
                changeDimensionsOfButton();
                updateDrawable(ImageSource, ImageResourceID, CustomColor, ImageType, imageBytes);
            }
        });

        //Pick a local image as wallpaper; ask for storage permission first if it hasn't been granted.
        wallpaper_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Without the storage permission, this click only raises the request (request code
                // 1) and does not open the image picker.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                else {
                    ((HomeActivity) getActivity()).CreateTileFromLocalImage_SelectRowOrTileFragment(Integer.parseInt(tileID), 0, 6);
                }
            }
        });

        // On first display lastRequestedViewItem is 0, so focus starts on the tile-name row.
        requestFocus();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Only cleared here; nothing in this class assigns it.
        listener = null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //EDIT TILE - load the existing tile's values. Else NEW Tile.
        if (!tileID.equals("-1")) {

            // Edit mode replaces the new-tile defaults from onCreate with the stored tile's name
            // and image fields.
            information.setText("Edit Tile");
            tileName = SQLDatabase.getTileName(Integer.parseInt(tileID));
            tile_name.setText(tileName);

            ImageType = SQLDatabase.getImageType(Integer.parseInt(tileID));
            ImageSource = SQLDatabase.getImageOrWidgetSrc(Integer.parseInt(tileID));
            ImageResourceID = SQLDatabase.getImageResourceID(Integer.parseInt(tileID));
            imageBytes = SQLDatabase.getImageBytes(Integer.parseInt(tileID));
            CustomColor = SQLDatabase.getCustomColor(Integer.parseInt(tileID));

            //Set the dims to square instead of rectangle. We started with Rectangle everytime and just call this. So if it's a square we change it here.
            if (SQLDatabase.getTileDimensions(Integer.parseInt(tileID)).equals("square")) {
                changeDimensionsOfButton();
            }
            String[] coloursWithCustom = getResources().getStringArray(R.array.colors);

            // Stored padding is "left,right", for example "5,2", which gives paddingLeft 5 and
            // paddingRight 2. getIndex then selects matching spinner entries, or index 0 if an
            // entry is missing.
            if (SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID)) != null) {
                String[] paddings = SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID)).split(",");
                paddingLeft = Integer.parseInt(paddings[0]);
                paddingRight = Integer.parseInt(paddings[1]);

                spinner_paddingLeft.setSelection(getIndex(spinner_paddingLeft, String.valueOf(paddingLeft)));
                spinner_paddingRight.setSelection(getIndex(spinner_paddingRight, String.valueOf(paddingRight)));
            }

            //LOAD IN CUSTOM WALLPAPER IF ONE EXISTS.
            if (SQLDatabase.getCustomWallpaper(Integer.parseInt(tileID)) != null && !SQLDatabase.getCustomWallpaper(Integer.parseInt(tileID)).equals("")) {
                // Ticking fires the checkbox listener, which first fills in the row or global
                // wallpaper. The next line then overwrites it with the tile's own path.
                custom_wallpaper.setChecked(true);
                wallpaper_path.setText(SQLDatabase.getCustomWallpaper(Integer.parseInt(tileID)));
            }
        }
        else {
            //Spinner Paddings
            spinner_paddingLeft.setSelection(getIndex(spinner_paddingLeft, "3"));
            spinner_paddingRight.setSelection(getIndex(spinner_paddingRight, "3"));
        }

        // Runs after the shape and image fields are settled, so the preview matches them. The
        // lists are drawn with 0, meaning the values loaded in onCreate are used without another
        // database read.
        updateDrawable(ImageSource, ImageResourceID, CustomColor, ImageType, imageBytes);
        updateAppList(0);
        updateActionsList(0);
    }

    /**
     * Passing 1 re-reads the apps from the database, and any other value reuses the current list.
     * With tileID "-1" the read is made for tile -1.
     */
    public void updateAppList(int refreshListFromDatabase) {

        if (refreshListFromDatabase == 1) {
            appsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 1);
        }

        if (appsAlreadyAdded != null && !appsAlreadyAdded.isEmpty()) {
            apps_on_tile_list.setText(HomeActivityHelper.makeBulletList(appsAlreadyAdded, packageManager));
        }
        else {
            apps_on_tile_list.setText("0 Apps - Click to Add");
        }
    }

    public void updateActionsList(int refreshListFromDatabase) {

        if (refreshListFromDatabase == 1) {
            actionsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 2);
        }

        if (actionsAlreadyAdded != null && !actionsAlreadyAdded.isEmpty()) {
            actions_on_tile_list.setText(HomeActivityHelper.makeBulletList(actionsAlreadyAdded));
        }
        else {
            actions_on_tile_list.setText("0 Actions - Click to Add");
        }
    }

    /**
     * The view argument is captured final because the listener sets its background.
     */
    private void SetOnFocusChangeListener(final View view) {

        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    view.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                }
                else
                {
                    view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    //Show an orange square-cornered foreground while the view has focus
    private void SetOnFocusChangeListenerForDimensions_and_iconLL(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    view.setForeground(getResources().getDrawable(R.drawable.focus_orange_square_corners));
                }
                else
                {
                    view.setForeground(null);
                }
            }
        });
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static CreateEditTileFragment getInstance() {

        return instance;
    }

    /**
     * Takes a chosen wallpaper path and moves focus onto it, so the user lands back on the path
     * field.
     */
    public void updatePath(String path) {

        wallpaper_path.setText(path);
        wallpaper_path.requestFocus();
    }

    /**
     * Sizes width from height: a rectangle with height 150 gets (int)(150 × 1.76) = 264 pixels
     * wide, a square gets 150. Height wraps content and the layout is centred; the tileID and
     * rowID parameters do not affect the result.
     */
    private ViewGroup.LayoutParams getLayoutParams(int tileID, int rowID, String dimensions, int height) {

        LinearLayout.LayoutParams params = null;

        //Rectangles are 1.76 times as wide as squares.
        if (dimensions.equals("rectangle"))
            params = new LinearLayout.LayoutParams((int) (height * 1.76), LinearLayout.LayoutParams.WRAP_CONTENT);
        else
            params = new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Stores the given image values into the fragment fields first, so a later save uses what was
     * last drawn. The preview is 150 tall and 150 or 264 wide by shape; the ImageBytes argument is
     * only passed to the icon loader and not stored.
     */
    public void updateDrawable(String ImageSource, String ImageResourceID, int CustomColor, String ImageType, String ImageBytes) {
        int width = 150;

        //Rectangular tiles are wider than square ones.
        if (dimensions_ll.getTag().toString().equals("rectangle")) {
            // (int)(150 × 1.76) = 264, the same width getLayoutParams gives the layouts.
            width = (int) (width * 1.76);
        }

        tile_icon_ll.setLayoutParams(getLayoutParams(Integer.parseInt(tileID), Integer.parseInt(rowID), dimensions_ll.getTag().toString(), 150));
        tile_icon.setLayoutParams(getLayoutParams(Integer.parseInt(tileID), Integer.parseInt(rowID), dimensions_ll.getTag().toString(), 150));

        this.ImageType = ImageType;
        this.ImageSource = ImageSource;
        this.ImageResourceID = ImageResourceID;
        this.CustomColor = CustomColor;

        //GIFs and URLs are loaded directly; anything else goes through the app icon loader.
        if (ImageSource.toUpperCase().matches(".*\\.GIF") || ImageType.equals("url")) {
            // Loads a 10% thumbnail first and caches every form on disk. The corner setting is
            // raised by 1 because Glide's RoundedCorners rejects a radius of 0 or less.
            Glide
                    .with(getContext())
                    .load(this.ImageSource)
                    .thumbnail(0.10f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions()
                            .override(width, 150)
                            .error(R.drawable.removedbuttonstate)
                            .fitCenter()
                            .transform(new RoundedCorners(SQLDatabase.getParamValueInt("roundTileCorners") + 1))) //round corners
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the fields fall back to the bundled image matching the
                            // current shape, so a save stores a usable image. Returning false lets
                            // Glide show the removedbuttonstate error drawable.
                            CreateEditTileFragment.this.ImageType = "drawableresource";
                            CreateEditTileFragment.this.ImageSource = getActivity().getPackageName();

                            //Fall back to our included image that matches the tile's shape
                            if (dimensions_ll.getTag().toString().equals("rectangle")) {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedBannerResourceID;
                            }
                            else {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedIconResourceID;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(tile_icon);
        }
        else {
            // Every other image type is resolved by loadAppIcons from the same fields and the
            // current shape tag, and the result is loaded with the same size, cache and corner
            // options.
            Glide
                    .with(getContext())
                    .load(ReturnTileButtonStates.loadAppIcons(0, 0, "", "", ImageSource, String.valueOf(ImageResourceID), null, CustomColor, ImageType, dimensions_ll.getTag().toString(), getContext(), -1, ImageBytes))
                    .thumbnail(0.10f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions()
                            .override(width, 150)
                            .error(R.drawable.removedbuttonstate)
                            .fitCenter()
                            .transform(new RoundedCorners(SQLDatabase.getParamValueInt("roundTileCorners") + 1))) //round corners
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Same fallback as the direct-load branch: the stored image reverts to
                            // the shape-matched bundled drawable while the error drawable is
                            // shown.
                            CreateEditTileFragment.this.ImageType = "drawableresource";
                            CreateEditTileFragment.this.ImageSource = getActivity().getPackageName();

                            //Fall back to our included image that matches the tile's shape
                            if (dimensions_ll.getTag().toString().equals("rectangle")) {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedBannerResourceID;
                            }
                            else {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedIconResourceID;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(tile_icon);
        }
    }

    //Move the focus after they change something
    public void requestFocus() {

        // Each branch calls requestFocusFromTouch before requestFocus, so the chosen layout takes
        // focus even in touch mode, matching the codes set by the click handlers.
        if (lastRequestedViewItem == 1) {
            tile_icon_ll.requestFocusFromTouch();
            tile_icon_ll.requestFocus();
        }
        else if (lastRequestedViewItem == 2) {
            apps_on_tile_ll.requestFocusFromTouch();
            apps_on_tile_ll.requestFocus();
        }
        else if (lastRequestedViewItem == 3) {
            actions_on_tile_ll.requestFocusFromTouch();
            actions_on_tile_ll.requestFocus();
        }
        else {
            tile_name_ll.requestFocusFromTouch();
            tile_name_ll.requestFocus();
        }
    }

    /**
     * Flips the tag and radio button but does not redraw; callers run updateDrawable afterwards.
     * Only the bundled default image is swapped to fit the new shape: a new tile showing the
     * banner becomes the round icon when switched to square. Custom images are left alone.
     */
    public void changeDimensionsOfButton() {

        //If it's currently a rectangle, we change to a square
        if (dimensions_ll.getTag().toString().equals("rectangle")) {
            dimensions_ll.setTag("square");
            square_rb.setChecked(true);

            //If the user uses the default rectangular button, they might press square after. Covering this scenario
            if (ImageType.equals("drawableresource") && ImageSource.equals(getActivity().getPackageName())) {
                if (ImageResourceID.equals(OurIncludedBannerResourceID)) {
                    ImageResourceID = OurIncludedIconResourceID;
                }
            }
        }
        //If it's a square, we change to a rectangle.
        else {
            dimensions_ll.setTag("rectangle");
            rectangle_rb.setChecked(true);

            //If the user uses the default square button, they might press Rectangle after. Covering this scenario
            if (ImageType.equals("drawableresource") && ImageSource.equals(getActivity().getPackageName())) {
                if (ImageResourceID.equals(OurIncludedIconResourceID)) {
                    ImageResourceID = OurIncludedBannerResourceID;
                }
            }
        }
    }

    /**
     * Returns the first item whose text equals myString ignoring case, or 0 if none does or the
     * spinner is empty. For example, with items "1","3","5" and "3" it returns 1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
