/*
 * Holds one entry of an app list: drawables with their resource ids, name, label and a tick flag.
 * Sorting compares labels upper-cased, and toString returns the label, which a plain ArrayAdapter
 * row displays.
 */
package ellanix.sideloadchannel3;

import android.graphics.drawable.Drawable;

public class ArrayAdapter_text_icon_banner implements Comparable<ArrayAdapter_text_icon_banner> {

    Drawable icon;
    Drawable banner;
    Drawable logo;
    CharSequence name;
    CharSequence label;
    CharSequence ConfigureWidgetName = "";
    public int iconResourceID;
    public int bannerResourceID;
    public int logoResourceID;

    public int backgroundColor;
    public int resourceID;

    public int checkbox;

    public int isDirectory;
    public String dimensions;

    @Override
    public int compareTo(ArrayAdapter_text_icon_banner other) {
        // sort apps by label
        return this.label.toString().toUpperCase().compareTo(other.label.toString().toUpperCase());
    }

    @Override
    public String toString() {
        return this.label.toString();
    }

    public boolean isSelected() {
        return checkbox == 1;
    }

    /**
     * Any value other than 1 counts as unticked and becomes 1.
     */
    public void changeTickedValue() {
        if (checkbox == 1) {
            checkbox = 0;
        } else
            checkbox = 1;
    }
}
