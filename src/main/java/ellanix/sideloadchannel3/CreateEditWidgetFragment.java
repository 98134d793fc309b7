/*
 * Lets the user configure one home-screen tile, given by the "tileID" argument. Tiles whose stored
 * image type is "widget" get width, height and left/right padding choices; other tiles get font,
 * font size, text colour and padding. onCreate reads the tile's type and minimum widget size from
 * SQLDatabase, and onCreateView fills the spinners from those values. onActivityCreated then
 * preselects stored values, and onViewCreated wires the save button, which writes the choices back
 * through HomeActivity or SQLDatabase and asks HomeActivity to close any open fragment. The
 * isThirdPartyWidget flag set in onCreate decides the branch in every later step, so the lifecycle
 * order matters.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateEditWidgetFragment extends Fragment {

    private String rowName, rowID;
    private View v;
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * Set to the most recently created fragment in onCreate and returned by getInstance; nothing
     * in this class clears it.
     */
    private static CreateEditWidgetFragment instance;
    private SharedPreference prefs;
    private SQLDatabase SQLDatabase;
    private EditText channel_name;
    private ImageView channel_icon;
    private Button save_button;
    /**
     * onCreate points ImageType, ImageSource and ImageResourceID at this app's own
     * "ic_launcher360_round" drawable, with the resource id stored as a string.
     */
    private String ImageType, ImageSource, ImageResourceID, tileID, OnClickAction;
    /**
     * The 15 defaults are only used as list starts when the tile is a widget, and onCreate then
     * replaces them with the stored minimums; isThirdPartyWidget is 1 for widget tiles and stays 0
     * otherwise.
     */
    private int minWidgetWidth = 15, minWidgetheight = 15, isThirdPartyWidget;
    private int paddingLeft, paddingRight;
    /**
     * The first two spinners have two roles: width and height for widget tiles, font and font size
     * for the rest.
     */
    private Spinner widget_width_OR_font_spinner, widget_height_OR_font_size_spinner, text_color_spinner, spinner_paddingLeft, spinner_paddingRight;
    private LinearLayout spinner1_ll, spinner2_ll;
    private ListView options;
    private int CustomColor;
    private ArrayAdapter_Color myAdapter;
    FragmentActivity listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Both arguments must be present, and tileID must be numeric because it is parsed with
        // Integer.parseInt everywhere below.
        rowID = getArguments().getString("rowID");
        tileID =  getArguments().getString("tileID");
        ImageType ="drawableresource";
        ImageSource = getActivity().getPackageName();
        try {
            // getIdentifier returns 0 when the drawable name is not found, so ImageResourceID
            // would then be "0".
            Resources resources = getActivity().getPackageManager().getResourcesForApplication(getActivity().getPackageName());
            int resourceInt = resources.getIdentifier("ic_launcher360_round", "drawable", ImageSource);
            ImageResourceID =  String.valueOf(resourceInt);
        }
        catch(PackageManager.NameNotFoundException r){
            Log.d("DXITag", "14: " +r);
        }
        try {
            prefs = new SharedPreference(getContext());
            // The database is only created when the field is still null, so a fragment that is
            // created again keeps its existing instance.
            if (SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }
        }
        catch(Exception a){
            Log.d("DXITag", "15: " + a);
        }
        // Widget tiles store their minimum size as "width,height"; for example "40,60" gives
        // minWidgetWidth 40 and minWidgetheight 60.
        if (SQLDatabase.getImageType(Integer.parseInt(tileID)).equals("widget")){
            isThirdPartyWidget = 1;
            String WidgetMinimumDimensions = SQLDatabase.getWidgetMinimumDimensions(Integer.parseInt(tileID));
            String[] results = WidgetMinimumDimensions.split(",");
            minWidgetWidth = Integer.parseInt(results[0]);
            minWidgetheight = Integer.parseInt(results[1]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v =  inflater.inflate(R.layout.configure_widget, container, false);
        save_button = (Button) v.findViewById(R.id.save_button);
        spinner1_ll = (LinearLayout) v.findViewById(R.id.spinner1_ll);
        spinner2_ll = (LinearLayout) v.findViewById(R.id.spinner2_ll);
        widget_width_OR_font_spinner = (Spinner) v.findViewById(R.id.spinner1);
        widget_height_OR_font_size_spinner = (Spinner) v.findViewById(R.id.spinner2);
        text_color_spinner = (Spinner) v.findViewById(R.id.spinner3);
        spinner_paddingLeft = (Spinner) v.findViewById(R.id.spinner_paddingLeft);
        spinner_paddingRight = (Spinner)v.findViewById(R.id.spinner_paddingRight);

        // Non-widget tiles reuse the same layout, so the warning is blanked and the two labels are
        // renamed for font use.
        if (isThirdPartyWidget == 0){
            TextView warningText = (TextView) v.findViewById(R.id.warning);
            warningText.setText("");
            TextView fontLabel = (TextView) v.findViewById(R.id.text1);
            fontLabel.setText("Font:");
            TextView fontSizeLabel = (TextView) v.findViewById(R.id.text2);
            fontSizeLabel.setText("Font size");
        }
        List<String> list = null;
        // For widgets the width choices start at the minimum width and rise in steps of 5 up to
        // the screen width; see getValues.
        if (isThirdPartyWidget == 1){
            list = getValues(minWidgetWidth, 0);
        } else {
            list = new ArrayList<String>();
            list.add("Default");
            list.add("Digital");
            list.add("Digital2");
            list.add("Rounded");
            list.add("Square");
            list.add("CourierPrime-Regular");
            list.add("CourierPrime-Bold");
            list.add("PTMono-Regular");
            list.add("RobotoMono-Thin");
            list.add("RobotoMono-Regular");
            list.add("RobotoMono-Bold");
            list.add("SyneMono-Regular");
            list.add("UbuntuMono-Regular");
            list.add("UbuntuMono-Bold");
            list.add("VT323-Regular");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widget_width_OR_font_spinner.setAdapter(dataAdapter);
        widget_width_OR_font_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Child 0 is the view showing the current selection, so only that text is
                // recoloured. It is null if the spinner has not laid out a child yet.
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.WhiteSmoke));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        List<String> list2 = null;
        if (isThirdPartyWidget == 1){
            // Height choices are built like the width choices, but bounded by the screen height.
            list2 = getValues(minWidgetheight, 1);
        }
        else {
            // These fixed sizes, 15 to 100 in steps of 5, are the font-size choices for non-widget
            // tiles.
            list2 = new ArrayList<String>();
            list2.add("15");
            list2.add("20");
            list2.add("25");
            list2.add("30");
            list2.add("35");
            list2.add("40");
            list2.add("45");
            list2.add("50");
            list2.add("55");
            list2.add("60");
            list2.add("65");
            list2.add("70");
            list2.add("75");
            list2.add("80");
            list2.add("85");
            list2.add("90");
            list2.add("95");
            list2.add("100");
        }
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widget_height_OR_font_size_spinner.setAdapter(dataAdapter2);
        widget_height_OR_font_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.WhiteSmoke));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The save button text size follows the size that HomeActivityHelper reads from the
        // database.
        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP,  (float) HomeActivityHelper.getTextSize(SQLDatabase));

        return v;
    }

    /**
     * Builds strings from min upward in steps of 5. Orientation 0 uses the screen width as the
     * upper bound; any other value uses the height. If the display metrics cannot be read, the
     * bound stays 2000. For example, min 40 on a 1920-pixel-wide screen gives "40", "45", …,
     * "1920", which is 377 entries. If min is above the bound, the list is empty.
     */
    private List<String> getValues(int min, int orientation){
        int upperBound = 2000;
        try {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            if (orientation == 0){
                upperBound = displayMetrics.widthPixels;
            } else {
                upperBound = displayMetrics.heightPixels;
            }
        }
        catch(Exception a){
            // keep the default upper bound
        }

        List<String> list = new ArrayList<String>();
        // Every value is min plus a multiple of 5, so a stored size outside that sequence will not
        // be found by getIndex.
        for (int i = min; i<= upperBound; i = i + 5){
            list.add(String.valueOf(i));
        }
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Widget sizes are passed to HomeActivity as the selected strings, with padding
                // joined as "left,right".
                if (isThirdPartyWidget == 1) {
                    String Width = widget_width_OR_font_spinner.getSelectedItem().toString();
                    String Height = widget_height_OR_font_size_spinner.getSelectedItem().toString();
                    String PaddingLeftRight = spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString();
                    ((HomeActivity) getActivity()).resizeWidget(Integer.parseInt(tileID), Width, Height, PaddingLeftRight);
                }
                else {
                    // Non-widget tiles save the font, size, colour and padding directly, then
                    // HomeActivity reapplies the tile through configure_clock.
                    SQLDatabase.updateFont(Integer.parseInt(tileID), widget_width_OR_font_spinner.getSelectedItem().toString());
                    SQLDatabase.updateFontSize(Integer.parseInt(tileID), widget_height_OR_font_size_spinner.getSelectedItem().toString());
                    SQLDatabase.updateFontColor(Integer.parseInt(tileID), text_color_spinner.getSelectedItem().toString());

                    SQLDatabase.UpdatePaddingLeftRight(Integer.parseInt(tileID), spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString());
                    ((HomeActivity) getActivity()).configure_clock(null, Integer.parseInt(tileID));
                }
                ((HomeActivity) getActivity()).closeAnyOpenFragment();
            }
        });
        // Highlights the two spinner rows while they hold focus.
        SetOnFocusChangeListener(spinner1_ll);
        SetOnFocusChangeListener(spinner2_ll);

        // Gives the first spinner row focus when the view opens, so its highlight shows straight
        // away.
        requestFocus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the spinners already have adapters. Stored dimensions
        // are "width,height", and parsing them and turning them back into strings drops leading
        // zeros: "045" becomes "45". Non-numeric parts throw.
        if (isThirdPartyWidget == 1) {
            String s = SQLDatabase.getTileDimensions(Integer.parseInt(tileID));
            String[] dimensions = s.split(",");
            String width = String.valueOf(Integer.parseInt(dimensions[0])) ;
            String height = String.valueOf(Integer.parseInt(dimensions[1]));
            widget_width_OR_font_spinner.setSelection(getIndex(widget_width_OR_font_spinner, String.valueOf(width)));
            widget_height_OR_font_size_spinner.setSelection(getIndex(widget_height_OR_font_size_spinner, String.valueOf(height)));
        }
        else {
            String font = SQLDatabase.getFont(Integer.parseInt(tileID));
            String font_size = SQLDatabase.getFontSize(Integer.parseInt(tileID));
            // The colour row and its adapter exist only for non-widget tiles, which is also the
            // only branch where save reads text_color_spinner.
            v.findViewById(R.id.spinner3_ll).setVisibility(View.VISIBLE);
            String[] colors = getResources().getStringArray(R.array.colors);
            myAdapter = new ArrayAdapter_Color(getActivity(), R.layout.simple_spinner_item_white_font, colors);
            text_color_spinner.setAdapter(myAdapter);
            // Each stored value is matched against the spinner items by getIndex, which falls back
            // to the first item when there is no match.
            text_color_spinner.setSelection(getIndex(text_color_spinner, String.valueOf(SQLDatabase.getTextColor(Integer.parseInt(tileID)))));
            widget_width_OR_font_spinner.setSelection(getIndex(widget_width_OR_font_spinner, String.valueOf(font)));
            widget_height_OR_font_size_spinner.setSelection(getIndex(widget_height_OR_font_size_spinner, String.valueOf(font_size)));
        }

        // Padding is stored as "left,right"; for example "10,20" selects 10 on the left spinner
        // and 20 on the right. Tiles with no padding stored keep each padding spinner's initial
        // selection.
        if (SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID)) != null){
            String padding =SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID));
            String[] dimensions = padding.split(",");
            paddingLeft = Integer.parseInt(dimensions[0]);
            paddingRight = Integer.parseInt(dimensions[1]);
            spinner_paddingLeft.setSelection(getIndex(spinner_paddingLeft, String.valueOf(paddingLeft)));
            spinner_paddingRight.setSelection(getIndex(spinner_paddingRight, String.valueOf(paddingRight)));
        }

    }

    /**
     * Gives a focused row the orange background and a row that loses focus a transparent one.
     */
    private void SetOnFocusChangeListener(View v){
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    v.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                }
                else {
                    v.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    public static CreateEditWidgetFragment getInstance(){
        return instance;
    }

    /**
     * Calls both requestFocusFromTouch and requestFocus, so the first row takes focus whether or
     * not the device is in touch mode.
     */
    public void requestFocus(){
        spinner1_ll.requestFocusFromTouch();
        spinner1_ll.requestFocus();
    }

    /**
     * Compares each item's string form to myString, ignoring case, and returns the first matching
     * position. It returns 0 when nothing matches or the spinner is empty.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }


}
