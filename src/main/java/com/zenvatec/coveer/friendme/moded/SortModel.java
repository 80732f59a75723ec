package com.zenvatec.coveer.friendme.moded;

import org.litepal.crud.DataSupport;

/**
 * One friend of the A-Z list, cached locally through LitePal.
 */
public class SortModel extends DataSupport {

    private String uid;
    private String icon;
    private String name;
    /**
     * Section letter: "A" to "Z", or "#".
     */
    private String sortLetters;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
