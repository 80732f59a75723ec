/*
 * Gson-mapped holder for one item with title, description, image URL and link URL strings. The
 * static factories parse a JSON object or array. Gson matches JSON keys to field names exactly, so
 * keys must be capitalised as the fields are.
 */
package com.zenvatec.coveer.modetools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class imageAnylysis {
    /**
     * Title :
     * Desc :
     * ImgUrl :
     * Url :
     */
    private String Title;
    private String Desc;
    private String ImgUrl;
    private String Url;
    public static imageAnylysis objectFromData(String str) {
        return new Gson().fromJson(str, imageAnylysis.class);
    }
    public static List<imageAnylysis> arrayimageAnylysisFromData(String str) {
        // The anonymous TypeToken subclass keeps the ArrayList element type, which a plain class
        // literal would lose to erasure.
        Type listType = new TypeToken<ArrayList<imageAnylysis>>(){}.getType();
        return new Gson().fromJson(str, listType);
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String Title) {
        this.Title = Title;
    }
    public String getDesc() {
        return Desc;
    }
    public void setDesc(String Desc) {
        this.Desc = Desc;
    }
    public String getImgUrl() {
        return ImgUrl;
    }
    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }
    public String getUrl() {
        return Url;
    }
    public void setUrl(String Url) {
        this.Url = Url;
    }

    @Override
    public String toString() {
        // Fields are joined with arrow separators; unset fields print as "null".
        return Title + "---->" + Desc + "--->" + ImgUrl + "--->" + Url;
    }
}
