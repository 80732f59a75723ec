package com.zenvatec.coveer;

/**
 * A picture offered as an AR element: its image, whether it is picked, and its number in the row.
 */
public class ElementPic {

    public String ImageUrl;
    public boolean selected;
    private int index;

    public ElementPic(String imageUrl, int index) {
        this.ImageUrl = imageUrl;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
