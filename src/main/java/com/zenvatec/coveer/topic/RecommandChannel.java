/*
 * One channel or category entry, filled by Gson from JSON whose keys match these field names, and
 * storable as a database row through LitePal's DataSupport base. It also implements Serializable,
 * so whole entries can be written with Java serialization. All values, including the subscription
 * flag, are kept as strings exactly as received.
 */
package com.zenvatec.coveer.topic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecommandChannel extends DataSupport implements Serializable {
    private String CategoryId;
    private String Title;
    private String ImageUrl;
    private String IsSubscribed;
    private String LogoUrl;
    private String UserId;
    /**
     * Unlike the other fields this one is lowercase, so Gson looks for the key menu.
     */
    private String menu;

    public static RecommandChannel objectFromData(String str) {

        return new Gson().fromJson(str, RecommandChannel.class);
    }

    /**
     * Parses a JSON array into a list of entries; the TypeToken keeps the element type.
     */
    public static List<RecommandChannel> arrayMineBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<RecommandChannel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getIsSubscribed() {
        return IsSubscribed;
    }

    public void setIsSubscribed(String IsSubscribed) {
        this.IsSubscribed = IsSubscribed;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }
}
