/*
 * Adapter over an array of color strings for a spinner: the closed view shows the plain text,
 * while each dropdown row shows a square and the upper-cased entry painted in that color.
 */
package ellanix.sideloadchannel3;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ArrayAdapter_Color extends ArrayAdapter<String> {

    private final String[] items;
    private Activity context;

    public ArrayAdapter_Color(Activity context, int textViewResourceId, final String[] items) {
        super(context, textViewResourceId, items);

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Whatever we return here will be used as the view for subitem
        return super.getView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // each dropdown item is drawn in the color it names
        View retval = super.getView(position, convertView, parent);

        try {
            TextView v = (TextView) retval;
            v.setTextColor(Color.parseColor(items[position]));
            v.setText("\u25A0 " + items[position].toUpperCase()); // alt + 254
        } catch (Exception e) {
            TextView v = (TextView) retval;
            v.setTextColor(Color.BLACK);
            v.setText("\u25A0 " + items[position]); // alt + 254
        }
        return retval;

    }
}
