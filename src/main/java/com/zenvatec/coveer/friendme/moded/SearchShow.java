package com.zenvatec.coveer.friendme.moded;

/**
 * One row of the search result list. mode tells the section: 1 stories, 3 users, 4 groups, 5
 * maps. showTop marks the first row of a section, showBottom the row that carries "more".
 */
public class SearchShow {
    private int id;
    private int mode;
    private String image;
    private String title;
    private String description;
    private String type;
    private String mediaType;
    private boolean showTop;
    private boolean showBottom;
    private boolean multiPic;

    public SearchShow(int id, int mode, String image, String title, String description, String type, String mediaType) {
        this.id = id;
        this.mode = mode;
        this.image = image;
        this.title = title;
        this.description = description;
        this.type = type;
        this.mediaType = mediaType;
    }

    public int getMode() {
        return mode;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public void setMultiPic(boolean multiPic) {
        this.multiPic = multiPic;
    }
}
