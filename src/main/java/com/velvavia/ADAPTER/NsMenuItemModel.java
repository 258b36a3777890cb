/*
 * Models a menu entry: title and icon as ints, a header flag, a counter and an enabled flag. The
 * shorter constructors chain to the boolean five-argument one, which gives a counter of 0 for the
 * four-argument form and a non-header item with counter -1 for the three-argument form.
 */
package com.velvavia.ADAPTER;

public class NsMenuItemModel {

    public int     title;
    public int     iconRes;
    public boolean isHeader;
    public int     counter;
    public boolean enabled;

    /**
     * This overload assigns nothing, so every field keeps its default of 0 or false whatever is
     * passed.
     */
    public NsMenuItemModel(int title, int iconRes, boolean isHeader, int counter, String img) {

    }

    public NsMenuItemModel(int title, int iconRes, boolean isHeader, int counter, boolean Enabled) {
        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = isHeader;
        this.counter = counter;
        enabled = Enabled;
    }

    public NsMenuItemModel(int title, int iconRes, boolean isHeader, boolean Enabled) {
        this(title, iconRes, isHeader, 0, Enabled);
    }

    public NsMenuItemModel(int title, int iconRes, boolean Enabled) {
        this(title, iconRes, false, -1, Enabled);
    }
}
