/*
 * Gson model for a response that carries a total, a success flag and a list of stories.
 * objectFromData parses one JSON object, and arrayAlbumAnalysisFromData parses a JSON array of
 * such objects. Gson fills fields by matching JSON keys to field names, so renaming a field
 * changes what is read, and a missing key leaves its field null or false.
 */
package com.zenvatec.coveer.collect;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumAnalysis {

    private String total;
    private boolean success;
    /**
     * The stories use the same DataAnalysis type as the album list, so one item model serves both
     * responses.
     */
    private List<DataAnalysis> stories;

    public static AlbumAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, AlbumAnalysis.class);
    }

    public static List<AlbumAnalysis> arrayAlbumAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<AlbumAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataAnalysis> getStories() {
        return stories;
    }

    public void setStories(List<DataAnalysis> stories) {
        this.stories = stories;
    }

}
