/*
 * Gson model of a group list: a count string and a list of GroupsBean entries, each holding a
 * story id, a title and a cover thumbnail URL. The static factories parse one object or an
 * ArrayList from a JSON string, using an anonymous TypeToken subclass so Gson keeps the element
 * type. The private fields are filled by reflection, so JSON keys must match the field names
 * exactly, capitals included.
 */
package com.zenvatec.coveer.contacts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupData {

    private String count;
    private List<GroupsBean> groups;

    public static GroupData objectFromData(String str) {

        // Returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON.
        return new Gson().fromJson(str, GroupData.class);
    }

    public static List<GroupData> arrayGroupDataFromData(String str) {

        Type listType = new TypeToken<ArrayList<GroupData>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public static class GroupsBean {

        /**
         * The capitalised names are the JSON keys, so renaming a field stops that value from being
         * read.
         */
        private String StoryId;
        private String Title;
        private String CoverThumbUrl;

        public static GroupsBean objectFromData(String str) {

            return new Gson().fromJson(str, GroupsBean.class);
        }

        public static List<GroupsBean> arrayGroupsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<GroupsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getCoverThumbUrl() {
            return CoverThumbUrl;
        }

        public void setCoverThumbUrl(String CoverThumbUrl) {
            this.CoverThumbUrl = CoverThumbUrl;
        }
    }
}
