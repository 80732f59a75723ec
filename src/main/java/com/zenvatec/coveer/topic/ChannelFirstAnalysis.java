/*
 * Gson model pairing a parent id with its child RecommandChannel categories, parsed from a single
 * object or from an array. Keys must match the field names ParentId and Categories exactly; absent
 * keys leave the fields null.
 */
package com.zenvatec.coveer.topic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChannelFirstAnalysis {
    private String ParentId;
    private List<RecommandChannel> Categories;

    public static ChannelFirstAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, ChannelFirstAnalysis.class);
    }

    public static List<ChannelFirstAnalysis> arrayChannelFirstAnalysisFromData(String str) {

        // Captures the generic list type for Gson.
        Type listType = new TypeToken<ArrayList<ChannelFirstAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public List<RecommandChannel> getCategories() {
        return Categories;
    }

    public void setCategories(List<RecommandChannel> Categories) {
        this.Categories = Categories;
    }
}
