/*
 * Pairs two row layouts with the view type ints 1 and 2 that MenuItemAdapter compares against.
 */
package com.norsarel.conveniencego.adapters;

public enum ItemLayout {
    FullCellImageLayout(1),
    DescriptionAndImageLayout(2);

    int viewType;
    ItemLayout(int type) {
        viewType = type;
    }

    public int getViewType() {
        return viewType;
    }
}
