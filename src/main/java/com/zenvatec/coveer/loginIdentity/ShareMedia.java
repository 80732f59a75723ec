/*
 * Plain value holder for one row: a position, a drawable resource id shown as the image, and a
 * title.
 */
package com.zenvatec.coveer.loginIdentity;

public class ShareMedia {

    int pos;
    int id;
    String title;

    public ShareMedia(int pos,int id, String title) {
        this.pos = pos;
        this.id = id;
        this.title = title;
    }
}
