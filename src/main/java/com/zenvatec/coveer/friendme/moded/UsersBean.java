/*
 * Holds one user's id, names, avatar URL and titles, and turns JSON text into one such object or a
 * list of them with Gson.
 */
package com.zenvatec.coveer.friendme.moded;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UsersBean {

    private String UserId;
    private String Username;
    private String Nickname;
    private String AvatarUrl;
    private String UserTitles;

    /**
     * This is an instance method, so the caller needs an existing UsersBean. By default Gson
     * matches JSON keys to field names exactly, so keys must read UserId, Username and so on, and
     * malformed JSON throws JsonSyntaxException.
     */
    public UsersBean objectFromData(String str) {
        return new Gson().fromJson(str, UsersBean.class);
    }

    public List<UsersBean> arrayUsersBeanFromData(String str){
        // The anonymous TypeToken subclass keeps the full type ArrayList<UsersBean>, which erasure
        // would otherwise drop, so Gson builds UsersBean elements.
        Type listType = new TypeToken<ArrayList<UsersBean>>(){}.getType();
        return new Gson().fromJson(str,listType);
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getUserTitles() {
        return UserTitles;
    }

    public void setUserTitles(String userTitles) {
        UserTitles = userTitles;
    }
}
