/*
 * Parses a friend-request response with Gson into a total and a list of requesting users. Each
 * user is a UsersBean defined here rather than DataAnalysis.UserBean, because it also holds
 * Message, CreatedDate and Followed. Field names must match the JSON keys exactly, so Gson reads
 * the capitalised fields from keys such as "UserId". Missing keys leave fields null, and the
 * static helpers return null for null or empty input.
 */
package com.zenvatec.coveer.friendme.moded;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendRequestAnalysis {

    private String total;
    /**
     * Null when the JSON has no users key. An empty JSON array gives an empty ArrayList.
     */
    private List<UsersBean> users;

    public static FriendRequestAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, FriendRequestAnalysis.class);
    }

    public static List<FriendRequestAnalysis> arrayFriendRequestAnalysisFromData(String str) {

        Type listType = new TypeToken<ArrayList<FriendRequestAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * Unlike DataAnalysis.UserBean, this class does not implement Serializable, so it cannot go
     * through Java serialization as it stands.
     */
    public static class UsersBean {

        private String UserId;
        private String Username;
        private String Nickname;
        private String AvatarUrl;
        private String Message;
        private String CreatedDate;
        /**
         * Stored as text, so a JSON boolean or number arrives in string form.
         */
        private String Followed;

        public static UsersBean objectFromData(String str) {

            return new Gson().fromJson(str, UsersBean.class);
        }

        public static List<UsersBean> arrayUsersBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UsersBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getUsername() {
            return Username;
        }

        public void setUsername(String Username) {
            this.Username = Username;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getFollowed() {
            return Followed;
        }

        public void setFollowed(String Followed) {
            this.Followed = Followed;
        }
    }
}
