/*
 * Shows a form for creating a new row or editing an existing one: its name, its icon, row and icon
 * sizes, padding, alignment, hide flags, an optional row wallpaper and, for reddit rows, subreddit
 * settings. onCreate reads the rowID, tileID and rowType arguments and picks a default drawable
 * icon. onCreateView inflates the layout and wires the spinners, checkboxes and D-pad navigation.
 * onViewCreated restores the hide flags and wires saving and the pickers, and onActivityCreated
 * fills the fields from SQLDatabase when editing, or from stored defaults when creating, then
 * draws the icon. The static instance lets other code push choices back in through updateDrawable,
 * updatePath and requestFocus. Save hands the collected values to HomeActivity.saveNewRow or
 * HomeActivity.updateExistingRow.
 */
package ellanix.sideloadchannel3;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class CreateEditRowFragment extends Fragment{

    /**
     * Assigned in onCreate and returned by getInstance, so other code can reach the most recently
     * created form to send back an icon or wallpaper choice.
     */
    private static CreateEditRowFragment instance;
    private View rootView;
    private ScrollView scroll;
    private ImageView channel_icon;
    private EditText channel_name;
    private EditText subreddit_name;
    private Spinner tile_size_spinner;
    private Spinner channel_icon_size_spinner;
    private Spinner reddit_order_by_spinner;
    private Spinner reddit_number_of_results_spinner;
    private Spinner spinner_paddingTop;
    private Spinner spinner_paddingBottom;
    private Spinner center_row_spinner;
    private Button show_advanced_options;
    private CheckBox custom_row_wallpaper;
    private CheckBox show_tile_name_checkbox;
    private CheckBox hide_row_name_checkbox;
    private CheckBox hide_row_image_checkbox;
    private CheckBox hide_row_checkbox;
    private TextView wallpaper_path;
    private LinearLayout channel_name_ll;
    private LinearLayout channel_icon_ll;
    private LinearLayout tile_size_ll;
    private LinearLayout channel_icon_size_ll;
    private LinearLayout reddit_order_by_ll;
    private LinearLayout reddit_number_of_results_ll;
    private LinearLayout reddit_show_tile_name_ll;
    private LinearLayout subreddit_name_ll;
    private LinearLayout center_row_ll;
    private LinearLayout hide_row_name_ll;
    private LinearLayout hide_row_image_ll;
    private LinearLayout hide_row_ll;
    private LinearLayout wallpaper_path_ll;
    private TextView information;
    private SharedPreference prefs;
    /**
     * Set to 1 once the icon area has been clicked, which makes requestFocus put focus on the icon
     * row; while it is 0, focus goes to the name row.
     */
    private int lastRequestedViewItem = 0;
    private Button save_button;
    private String rowID;
    private String rowType;
    private String tileID;
    /**
     * ImageType, ImageSource and ImageResourceID describe the icon that is passed on at save time.
     * They get defaults in onCreate, are replaced from the tile record when editing, and are
     * overwritten by each updateDrawable call.
     */
    private String ImageSource;
    private String ImageType;
    private String ImageResourceID;
    private String imageBytes;
    private String ImageBytes;
    private String OnClickAction;
    /**
     * Starts at 0 and becomes 1 after the icon area is clicked; it is passed only to
     * updateExistingRow.
     */
    private int IconChanged = 0;
    private SQLDatabase SQLDatabase;
    FragmentActivity listener;
    private ListView options;
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * Read from the tile record when editing. For a new row it stays 0 unless updateDrawable
     * supplies a value.
     */
    private int CustomColor;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Runs before onCreateView and onActivityCreated, which both depend on the arguments, prefs
     * and SQLDatabase prepared here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getInstance points at this form even if a later step throws.
        instance = this;
        // A null rowID means create mode and a non-null one means edit mode. In edit mode rowID
        // and tileID are parsed as ints throughout. rowType must be present, because equals is
        // called on it.
        rowID = getArguments().getString("rowID");
        tileID = getArguments().getString("tileID");
        rowType = getArguments().getString("rowType");
        // The default icon is a drawable resource from this app's own package, stored as a name
        // lookup rather than image bytes.
        ImageType = "drawableresource";
        ImageSource = getActivity().getPackageName();
        try {
            // Reddit rows default to reddit_square_white and all other rows to
            // ic_launcher360_round. The int returned by getIdentifier (0 when no such resource
            // exists) is kept as a string.
            if (rowType.equals("reddit")) {
                PackageManager pm = getActivity().getPackageManager();
                Resources resources = pm.getResourcesForApplication(getActivity().getPackageName());

                ImageResourceID = String.valueOf(resources.getIdentifier("reddit_square_white", "drawable", ImageSource));
            } else {
                PackageManager pm = getActivity().getPackageManager();
                Resources resources = pm.getResourcesForApplication(getActivity().getPackageName());

                ImageResourceID = String.valueOf(resources.getIdentifier("ic_launcher360_round", "drawable", ImageSource));
            }
        } catch (Exception e) {

        }
        // Preferences hold the default sizes for new rows. The database is created only if this
        // fragment does not already have one.
        try {
            prefs = new SharedPreference(getContext());
            if (SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }
        } catch (Exception e) {
            Log.d("DXITag", "11: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_edit_row, container, false);

        save_button = rootView.findViewById(R.id.save_button);
        information = rootView.findViewById(R.id.information);
        channel_name_ll = rootView.findViewById(R.id.channel_name_ll);
        channel_icon_ll = rootView.findViewById(R.id.channel_icon_ll);
        tile_size_ll = rootView.findViewById(R.id.tile_size_ll);
        channel_icon_size_ll = rootView.findViewById(R.id.channel_icon_size_ll);
        reddit_order_by_ll = rootView.findViewById(R.id.reddit_order_by_ll);
        reddit_number_of_results_ll = rootView.findViewById(R.id.reddit_number_of_results_ll);
        reddit_show_tile_name_ll = rootView.findViewById(R.id.reddit_show_tile_name_ll);
        subreddit_name_ll = rootView.findViewById(R.id.subreddit_name_ll);
        center_row_ll = rootView.findViewById(R.id.center_row_ll);
        hide_row_name_ll = rootView.findViewById(R.id.hide_row_name_ll);
        hide_row_image_ll = rootView.findViewById(R.id.hide_row_image_ll);
        hide_row_ll = rootView.findViewById(R.id.hide_row_ll);
        channel_name = rootView.findViewById(R.id.channel_name);
        subreddit_name = rootView.findViewById(R.id.subreddit_name);
        channel_icon = rootView.findViewById(R.id.channel_icon);
        tile_size_spinner = rootView.findViewById(R.id.tile_size_spinner);
        show_tile_name_checkbox = rootView.findViewById(R.id.show_tile_name_checkbox);
        scroll = rootView.findViewById(R.id.scroll);

        // When the row height changes, the icon size is reset to the height minus 70. Example:
        // picking 200 makes the spinner look for "130", and if no item matches, getIndex selects
        // the first item. The reset is skipped only when editing, the chosen height equals the
        // stored row height and the icon size already fits, so restoring a saved row keeps its
        // saved icon size.
        tile_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                if (!(rowID != null && Integer.parseInt(tile_size_spinner.getSelectedItem().toString()) == SQLDatabase.getRowHeight(Integer.parseInt(rowID)) && Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()) <= Integer.parseInt(tile_size_spinner.getSelectedItem().toString()))) {
                    channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(Integer.parseInt(tile_size_spinner.getSelectedItem().toString()) - 70)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        channel_icon_size_spinner = rootView.findViewById(R.id.channel_icon_size_spinner);
        channel_icon_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Keeps the icon no taller than the row. Example: with a row height of 150 and an
                // icon size of 200, the icon spinner is moved to "150" and a toast explains why.
                if (Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()) > Integer.parseInt(tile_size_spinner.getSelectedItem().toString())) {
                    channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, tile_size_spinner.getSelectedItem().toString()));
                    Toast.makeText(getContext(), "You cannot have a channel icon larger than the row height (" + tile_size_spinner.getSelectedItem().toString() + ")", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        reddit_order_by_spinner = rootView.findViewById(R.id.reddit_order_by_spinner);
        reddit_number_of_results_spinner = rootView.findViewById(R.id.reddit_number_of_results_spinner);
        spinner_paddingTop = rootView.findViewById(R.id.spinner_paddingTop);
        spinner_paddingBottom = rootView.findViewById(R.id.spinner_paddingBottom);
        center_row_spinner = rootView.findViewById(R.id.center_row_spinner);
        hide_row_name_checkbox = rootView.findViewById(R.id.hide_row_name_checkbox);
        hide_row_image_checkbox = rootView.findViewById(R.id.hide_row_image_checkbox);
        hide_row_checkbox = rootView.findViewById(R.id.hide_row_checkbox);

        // All three text fields use the text size that HomeActivityHelper derives from the
        // database.
        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        channel_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        subreddit_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

        // The reddit-only sections are shown only for reddit rows; for other types they keep the
        // visibility set in the layout.
        if (rowType.equals("reddit")) {
            subreddit_name_ll.setVisibility(View.VISIBLE);
            reddit_order_by_ll.setVisibility(View.VISIBLE);
            reddit_number_of_results_ll.setVisibility(View.VISIBLE);
            reddit_show_tile_name_ll.setVisibility(View.VISIBLE);
        }

        show_advanced_options = rootView.findViewById(R.id.show_advanced_options);
        show_advanced_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the appearance options and scrolls down. Nothing in this code hides them
                // again.
                rootView.findViewById(R.id.appearance_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);
            }
        });

        channel_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // D-pad down moves focus to the icon row on key release. Returning false lets the
                // normal key handling run as well.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                    channel_icon_ll.requestFocusFromTouch();
                    channel_icon_ll.requestFocus(); //down
                }
                return false;
            }
        });

        subreddit_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key press, D-pad up moves focus to the icon row and D-pad down moves it to
                // the row height spinner.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    channel_icon_ll.requestFocusFromTouch();
                    channel_icon_ll.requestFocus(); //up
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tile_size_spinner.requestFocusFromTouch();
                    tile_size_spinner.requestFocus(); //down
                }
                return false;
            }
        });

        wallpaper_path_ll = rootView.findViewById(R.id.wallpaper_path_ll);
        wallpaper_path = rootView.findViewById(R.id.wallpaper_path);
        custom_row_wallpaper = rootView.findViewById(R.id.custom_row_wallpaper);
        // Checking the box shows the path row and prefills it with the global WallpaperPath
        // parameter. Unchecking hides the row and empties it, so save then sends an empty
        // wallpaper path.
        custom_row_wallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (custom_row_wallpaper.isChecked()) {
                    wallpaper_path_ll.setVisibility(View.VISIBLE);
                    wallpaper_path.setText(SQLDatabase.getParamValue("WallpaperPath"));
                } else {
                    wallpaper_path_ll.setVisibility(View.GONE);
                    wallpaper_path.setText("");
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hide state is one code: 1 hides the name and image, 2 hides the whole row (all three
        // boxes checked, the two sub-boxes locked), 3 hides only the image and 4 hides only the
        // name. Any other value leaves the boxes as the layout has them.
        if (rowID != null) {
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 1) {
                hide_row_name_checkbox.setChecked(true);
                hide_row_image_checkbox.setChecked(true);
            }
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 2) {
                hide_row_name_checkbox.setChecked(true);
                hide_row_image_checkbox.setChecked(true);
                hide_row_checkbox.setChecked(true);
                hide_row_name_checkbox.setEnabled(false);
                hide_row_image_checkbox.setEnabled(false);
            }
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 3) {
                hide_row_image_checkbox.setChecked(true);
            }
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 4) {
                hide_row_name_checkbox.setChecked(true);
            }

            // Attached only in edit mode, and after the stored state is applied, so restoring a
            // code of 2 does not fire it.
            hide_row_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Hiding the whole row forces name and image on and locks them. Unhiding
                    // unlocks them but leaves them checked.
                    if (buttonView.isChecked()) {
                        hide_row_name_checkbox.setChecked(true);
                        hide_row_image_checkbox.setChecked(true);
                        hide_row_name_checkbox.setEnabled(false);
                        hide_row_image_checkbox.setEnabled(false);
                    } else {
                        hide_row_name_checkbox.setEnabled(true);
                        hide_row_image_checkbox.setEnabled(true);
                    }
                }
            });

            // The tile-name box is cleared only when the stored flag is 0; otherwise it keeps its
            // layout default.
            if (rowID != null && SQLDatabase.getRedditShowTileName(Integer.parseInt(rowID)) == 0)
                show_tile_name_checkbox.setChecked(false);
        }

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen sizes become the defaults for the next new row. They are stored
                // before any check, so they are kept even if the save is rejected further down.
                prefs.putIntInPreferences(Integer.parseInt(tile_size_spinner.getSelectedItem().toString()), "DefaultRowHeight");
                prefs.putIntInPreferences(Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()), "DefaultChannelIconHeight");

                // Encodes the checkboxes into the codes read in onViewCreated. Hiding the whole
                // row wins, then name and image together give 1. Example: only the image box
                // checked gives 3, and no box checked gives 0.
                int sHideRow = 0;
                if (hide_row_checkbox.isChecked())
                    sHideRow = 2;
                else if (hide_row_name_checkbox.isChecked() && hide_row_image_checkbox.isChecked())
                    sHideRow = 1;
                else if (hide_row_image_checkbox.isChecked())
                    sHideRow = 3;
                else if (hide_row_name_checkbox.isChecked())
                    sHideRow = 4;

                // Saves only when this is the only open fragment; otherwise the click just asks
                // HomeActivity to close open fragments.
                if (((HomeActivity) getActivity()).getNumberOfOpenFragments() == 1) {
                    int sRedditShowTileName = 0;
                    if (show_tile_name_checkbox.isChecked())
                        sRedditShowTileName = 1;

                    if (rowID == null) {
                        // A reddit row needs a subreddit after all spaces and every "r/" are
                        // removed. Example: " r/ Android " becomes "Android" and is saved, while
                        // "r/" alone becomes empty and shows the toast instead. Padding is sent as
                        // "top,bottom", for example "3,3", which onActivityCreated splits apart
                        // again.
                        if (!rowType.equals("reddit") || (rowType.equals("reddit") && subreddit_name.getText().toString().replace(" ", "").replace("r/", "").length() > 0)) {
                            //Save New Row
                            ((HomeActivity) getActivity()).saveNewRow(channel_name.getText().toString(),
                                    ImageType, ImageSource, ImageResourceID, OnClickAction,
                                    Integer.parseInt(tile_size_spinner.getSelectedItem().toString()),
                                    Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()),
                                    spinner_paddingTop.getSelectedItem().toString() + "," + spinner_paddingBottom.getSelectedItem().toString(),
                                    center_row_spinner.getSelectedItem().toString(),
                                    sHideRow, wallpaper_path.getText().toString(), rowType, subreddit_name.getText().toString().replace(" ", "").replace("r/", ""),
                                    reddit_number_of_results_spinner.getSelectedItem().toString(),
                                    reddit_order_by_spinner.getSelectedItem().toString(),
                                    sRedditShowTileName);
                        } else
                            Toast.makeText(getContext(), "Please enter a subreddit", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same check as for a new row. Editing also passes IconChanged,
                        // CustomColor, tileID and rowID so the existing row and its icon tile can
                        // be matched.
                        if (!rowType.equals("reddit") || (rowType.equals("reddit") && subreddit_name.getText().toString().replace(" ", "").replace("r/", "").length() > 0)) {
                            //Save Existing Row
                            ((HomeActivity) getActivity()).updateExistingRow(channel_name.getText().toString(), IconChanged,
                                    ImageType, ImageSource, ImageResourceID, CustomColor,
                                    OnClickAction, Integer.parseInt(tile_size_spinner.getSelectedItem().toString()),
                                    Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()),
                                    spinner_paddingTop.getSelectedItem().toString() + "," + spinner_paddingBottom.getSelectedItem().toString(),
                                    tileID, rowID, center_row_spinner.getSelectedItem().toString(),
                                    sHideRow, wallpaper_path.getText().toString(), rowType, subreddit_name.getText().toString().replace(" ", "").replace("r/", ""),
                                    reddit_number_of_results_spinner.getSelectedItem().toString(),
                                    reddit_order_by_spinner.getSelectedItem().toString(),
                                    sRedditShowTileName);
                        } else
                            Toast.makeText(getContext(), "Please enter a subreddit", Toast.LENGTH_SHORT).show();
                    }
                } else
                    ((HomeActivity) getActivity()).closeAnyOpenFragment();

                // Returns focus to the save button after it is clicked, whichever branch ran.
                save_button.requestFocus();
            }
        });

        //Channel name
        SetOnFocusChangeListener(channel_name);
        // Each of these views is highlighted with an orange background while focused.
        SetOnFocusChangeListener(channel_name_ll);

        //Tile size
        SetOnFocusChangeListener(tile_size_ll);

        //Channel Icon size
        SetOnFocusChangeListener(channel_icon_size_ll);

        //Reddit order by
        SetOnFocusChangeListener(reddit_order_by_ll);

        //Reddit number of results
        SetOnFocusChangeListener(reddit_number_of_results_ll);

        //Reddit show tile name
        SetOnFocusChangeListener(reddit_show_tile_name_ll);

        //Center row
        SetOnFocusChangeListener(center_row_ll);

        //Hide row name, hide row icon, hide row all
        SetOnFocusChangeListener(hide_row_name_ll);
        SetOnFocusChangeListener(hide_row_image_ll);
        SetOnFocusChangeListener(hide_row_ll);

        //Wallpaper path
        SetOnFocusChangeListener(wallpaper_path);

        //Channel Icon
        SetOnFocusChangeListenerForDimensions_and_iconLL(channel_icon_ll);

        //Subreddit name
        SetOnFocusChangeListener(subreddit_name);
        SetOnFocusChangeListener(subreddit_name_ll);

        // Opening the icon picker marks the icon as changed, drops the loaded image bytes and
        // records that focus should come back to the icon row.
        channel_icon_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconChanged = 1;
                imageBytes = null;
                lastRequestedViewItem = 1;
                ((HomeActivity) getActivity()).CreateIconOrTileFromWhat_Fragment(1, rowID, tileID, "square", 0);
            }
        });

        wallpaper_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without write-storage permission the click only requests it, with request code
                // 1, and the user has to click again after granting it. With permission it opens
                // the local image picker.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    ((HomeActivity) getActivity()).CreateTileFromLocalImage_SelectRowOrTileFragment(0, 1, 5);
                }
            }
        });

        // Sets the first focus: the name row, or the icon row if the icon area has been clicked.
        requestFocus();
    }

    /**
     * Called with the chosen wallpaper file. It only sets the text and focus; the wallpaper
     * checkbox is not changed here.
     */
    public void updatePath(String path) {
        wallpaper_path.setText(path);
        wallpaper_path.requestFocus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so all views already exist when they are filled in here.
        super.onActivityCreated(savedInstanceState);
        if (rowID != null) {
            information.setText("Edit Row");
            channel_name.setText(SQLDatabase.getRowName(Integer.parseInt(rowID)));
            subreddit_name.setText(SQLDatabase.getSubredditname(Integer.parseInt(rowID)));
            tile_size_spinner.setSelection(getIndex(tile_size_spinner, String.valueOf(SQLDatabase.getRowHeight(Integer.parseInt(rowID)))));
            channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(SQLDatabase.getChannelIconHeight(Integer.parseInt(rowID)))));
            // Row spacing is stored as "top,bottom". Each part is turned into an int and back so
            // that, for example, "03" matches the spinner item "3". The stored value must have a
            // comma, or the second index fails.
            String[] spacing = SQLDatabase.getRowSpacing(Integer.parseInt(rowID)).split(",");
            spinner_paddingTop.setSelection(getIndex(spinner_paddingTop, String.valueOf(Integer.parseInt(spacing[0]))));
            spinner_paddingBottom.setSelection(getIndex(spinner_paddingBottom, String.valueOf(Integer.parseInt(spacing[1]))));
            center_row_spinner.setSelection(getIndex(center_row_spinner, String.valueOf(SQLDatabase.getIsRowCentered(Integer.parseInt(rowID)))));
            reddit_order_by_spinner.setSelection(getIndex(reddit_order_by_spinner, String.valueOf(SQLDatabase.getRedditOrderBy(Integer.parseInt(rowID)))));
            reddit_number_of_results_spinner.setSelection(getIndex(reddit_number_of_results_spinner, String.valueOf(SQLDatabase.getRedditNoOfResults(Integer.parseInt(rowID)))));

            //Icon
            ImageType = SQLDatabase.getImageType(Integer.parseInt(tileID));
            // The icon description is read from the tile record, so tileID must be numeric
            // whenever rowID is set.
            ImageSource = SQLDatabase.getImageOrWidgetSrc(Integer.parseInt(tileID));
            ImageResourceID = SQLDatabase.getImageResourceID(Integer.parseInt(tileID));
            imageBytes = SQLDatabase.getImageBytes(Integer.parseInt(tileID));
            CustomColor = SQLDatabase.getCustomColor(Integer.parseInt(tileID));

            // Row Wallpaper
            if (SQLDatabase.getRowWallpaper(Integer.parseInt(rowID)) != null && !SQLDatabase.getRowWallpaper(Integer.parseInt(rowID)).equals("")) {
                // Checking the box fires its listener, which fills in the global wallpaper path.
                // The next line then replaces that with the row's own path, so the two lines must
                // stay in this order.
                custom_row_wallpaper.setChecked(true);
                wallpaper_path.setText(SQLDatabase.getRowWallpaper(Integer.parseInt(rowID)));
            }
        } else {
            // A new row starts from the sizes stored at the last save, with padding 3 and 3, Left
            // alignment and 25 results. A stored size that is not in a spinner selects its first
            // item.
            tile_size_spinner.setSelection(getIndex(tile_size_spinner, String.valueOf(prefs.getInt("DefaultRowHeight"))));
            channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(prefs.getInt("DefaultChannelIconHeight"))));
            spinner_paddingTop.setSelection(getIndex(spinner_paddingTop, "3"));
            spinner_paddingBottom.setSelection(getIndex(spinner_paddingBottom, "3"));
            center_row_spinner.setSelection(getIndex(center_row_spinner, "Left"));
            reddit_number_of_results_spinner.setSelection(getIndex(reddit_number_of_results_spinner, "25"));
        }

        //Get the channel icon
        updateDrawable(ImageSource, ImageResourceID, CustomColor, ImageType, imageBytes, "square");
    }

    /**
     * The highlight replaces the view's whole background: orange while it has focus, transparent
     * otherwise.
     */
    private void SetOnFocusChangeListener(View item) {
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    item.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                } else {
                    item.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    /**
     * Uses a foreground border instead of a background, so the icon drawn inside the row is not
     * covered while it is focused.
     */
    private void SetOnFocusChangeListenerForDimensions_and_iconLL(View item) {
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    item.setForeground(getResources().getDrawable(R.drawable.focus_orange_square_corners));
                else
                    item.setForeground(null);
            }
        });
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static CreateEditRowFragment getInstance() {
        return instance;
    }

    /**
     * Records the new icon description for saving, clears OnClickAction, and then draws the icon
     * with the given Dimensions.
     */
    public void updateDrawable(String ImageSource, String ImageResourceID, int CustomColor, String ImageType, String ImageBytes, String Dimensions) {
        this.ImageType = ImageType;
        this.ImageSource = ImageSource;
        this.ImageResourceID = ImageResourceID;
        this.CustomColor = CustomColor;
        this.OnClickAction = null;

        // A source ending in .gif (matched in upper case against the whole string, so "a.gif"
        // qualifies) or a url type is loaded asynchronously by Glide with fit-center scaling and
        // an error placeholder. Anything else is drawn at once by
        // ReturnTileButtonStates.loadAppIcons, which also receives the image bytes.
        if (ImageSource.toUpperCase().matches(".*\\.GIF") || ImageType.equals("url")) {
            //Use Glide to load gifs or images from the web
            Glide.with(getContext())
                    .load(ImageSource)
                    .error(R.drawable.removedbuttonstate)
                    .apply(new RequestOptions().fitCenter())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // When loading fails, the saved description falls back to this app's
                            // launcher drawable, while the view shows Glide's error placeholder.
                            // Only if that lookup throws is the icon redrawn through loadAppIcons.
                            try {
                                CreateEditRowFragment.this.ImageType = "drawableresource";
                                CreateEditRowFragment.this.ImageSource = getActivity().getPackageName();
                                CreateEditRowFragment.this.ImageResourceID = String.valueOf(getActivity().getPackageManager().getResourcesForApplication(getActivity().getPackageName()).getIdentifier("ic_launcher360_round", "drawable", CreateEditRowFragment.this.ImageSource));
                            } catch (Exception ex) {
                                channel_icon.setImageDrawable(ReturnTileButtonStates.loadAppIcons(0, 0, "", "", CreateEditRowFragment.this.ImageSource, String.valueOf(CreateEditRowFragment.this.ImageResourceID), null, CreateEditRowFragment.this.CustomColor, CreateEditRowFragment.this.ImageType, Dimensions, getContext(), -1, null));
                            }
                            // Returning false leaves Glide to apply the error drawable to the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded image into channel_icon as
                            // usual.
                            return false;
                        }
                    }).into(channel_icon);

        } else
            channel_icon.setImageDrawable(ReturnTileButtonStates.loadAppIcons(0, 0, "", "", ImageSource, String.valueOf(ImageResourceID), null, CustomColor, ImageType, Dimensions, getContext(), -1, ImageBytes));
    }

    /**
     * Public so focus can be restored when the form is shown again. requestFocusFromTouch comes
     * before requestFocus for each choice.
     */
    public void requestFocus() {
        if (lastRequestedViewItem == 1) {
            channel_icon_ll.requestFocusFromTouch();
            channel_icon_ll.requestFocus();
        } else {
            channel_name_ll.requestFocusFromTouch();
            channel_name_ll.requestFocus();
        }
    }

    /**
     * Compares each item's text without regard to case and returns the first match, so "left"
     * finds "Left". When nothing matches it returns 0, which quietly selects the first item.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }
}
