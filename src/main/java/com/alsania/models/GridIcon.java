/*
 * Pairs a tile's label with an int drawable resource id; neither can change after construction.
 */
package com.alsania.models;

/** A dashboard tile: its label and its drawable. */
public class GridIcon {
    private String name;
    private int icon;

    public GridIcon(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
