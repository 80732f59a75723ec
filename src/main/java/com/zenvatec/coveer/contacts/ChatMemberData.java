/*
 * Gson model of a chat member list: a count string and a list of UsersBean rows, each holding five
 * string fields. The static factories build one object or an ArrayList from a JSON string. The
 * list factories use an anonymous TypeToken subclass so that Gson keeps the element type, which
 * erasure would otherwise drop. Gson fills the private fields by reflection, so the JSON keys must
 * match the field names exactly, capital letters included.
 */
package com.zenvatec.coveer.contacts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatMemberData {

    /**
     * Held as a string, and nothing in this class ties it to the size of users.
     */
    private String count;
    private List<UsersBean> users;

    public static ChatMemberData objectFromData(String str) {

        // Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON, so callers must handle both outcomes.
        return new Gson().fromJson(str, ChatMemberData.class);
    }

    public static List<ChatMemberData> arrayChatMemberDataFromData(String str) {

        Type listType = new TypeToken<ArrayList<ChatMemberData>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {

        /**
         * The capitalised names are the JSON keys Gson matches, so renaming a field stops that
         * value from being read.
         */
        private String UserId;
        private String Nickname;
        private String AvatarUrl;
        private String Status;
        private String MemberName;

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

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }
    }
}
