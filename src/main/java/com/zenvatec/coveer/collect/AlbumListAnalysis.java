/*
 * Gson model for the album list response read by AlbumActivity.getMySetList, holding a total count
 * and the albums of one page. objectFromData parses one response, and the array variant parses a
 * JSON array of them. JSON keys must match the field names, and a missing "albums" key leaves
 * getAlbums returning null.
 */
package com.zenvatec.coveer.collect;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAnalysis {

    /**
     * The total is kept as the raw string from the JSON and is not read as a number.
     */
    private String total;
    private List<DataAnalysis> albums;

    public static AlbumListAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, AlbumListAnalysis.class);
    }

    public static List<AlbumListAnalysis> arrayAlbumListAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<AlbumListAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DataAnalysis> getAlbums() {
        return albums;
    }

    public void setAlbums(List<DataAnalysis> albums) {
        this.albums = albums;
    }


}
