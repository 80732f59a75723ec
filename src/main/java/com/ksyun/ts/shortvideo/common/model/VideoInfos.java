/*
 * One page of a video listing: the Videos list of MediaInfo items, page-based counters and two
 * cursors. Gson fills each field from its capitalized key through SerializedName.
 */
package com.ksyun.ts.shortvideo.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfos {

    @SerializedName(value = "Videos")
    private List<MediaInfo> videos;

    /**
     * page, totalCount, totalPages and size are ints, so a missing key reads as 0, not null.
     */
    @SerializedName(value = "Page")
    private int page;
    @SerializedName(value = "TotalCount")
    private int totalCount;
    @SerializedName(value = "TotalPages")
    private int totalPages;
    @SerializedName(value = "Size")
    private int size;

    /**
     * The cursors are declared as Number, not a primitive, so each is null when its key is absent.
     * Callers must check for null before reading a numeric value from it.
     */
    @SerializedName(value = "RefreshCursor")
    private Number refreshCursor;
    @SerializedName(value = "LoadCursor")
    private Number loadCursor;

    public Number getLoadCursor() {
        return loadCursor;
    }

    public int getPage() {
        return page;
    }

    public Number getRefreshCursor() {
        return refreshCursor;
    }

    public int getSize() {
        return size;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<MediaInfo> getVideos() {
        return videos;
    }

    public void setLoadCursor(Number loadCursor) {
        this.loadCursor = loadCursor;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRefreshCursor(Number refreshCursor) {
        this.refreshCursor = refreshCursor;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setVideos(List<MediaInfo> videos) {
        this.videos = videos;
    }
}
