/*
 * Gson model for a category-management response holding four lists of RecommandChannel;
 * objectFromData parses one object and arraycategoryManageAnalysisFromData parses a JSON array of
 * them. With no field annotations, Gson matches JSON keys to the capitalised field names exactly,
 * so a key spelled any other way leaves its list null.
 */
package com.zenvatec.coveer.topic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryManageAnalysis {
    private List<RecommandChannel> Mine;
    private List<RecommandChannel> Subscribe;
    private List<RecommandChannel> Recommend;
    private List<RecommandChannel> Categories;

    public static CategoryManageAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, CategoryManageAnalysis.class);
    }

    public static List<CategoryManageAnalysis> arraycategoryManageAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CategoryManageAnalysis items instead of maps.
        Type listType = new TypeToken<ArrayList<CategoryManageAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public List<RecommandChannel> getMine() {
        return Mine;
    }

    public void setMine(List<RecommandChannel> Mine) {
        this.Mine = Mine;
    }

    public List<RecommandChannel> getSubscribe() {
        return Subscribe;
    }

    public void setSubscribe(List<RecommandChannel> Subscribe) {
        this.Subscribe = Subscribe;
    }

    public List<RecommandChannel> getRecommend() {
        return Recommend;
    }

    public void setRecommend(List<RecommandChannel> Recommend) {
        this.Recommend = Recommend;
    }

    public List<RecommandChannel> getCategories() {
        return Categories;
    }

    public void setCategories(List<RecommandChannel> Categories) {
        this.Categories = Categories;
    }
}
