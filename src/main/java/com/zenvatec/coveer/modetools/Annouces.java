/*
 * Turns a JSON reply holding a success flag and a list of announcement records into Java objects
 * using Gson. The static factories parse either one object or a JSON array. Gson fills the private
 * fields by reflection, so JSON keys must match the field names exactly. The getters and setters
 * only read or replace those fields.
 */
package com.zenvatec.coveer.modetools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Annouces {
    /**
     * Stays false when the JSON has no success key, because Gson leaves absent fields at their
     * Java defaults.
     */
    private boolean success;

    public static Annouces objectFromData(String str) {
        return new Gson().fromJson(str, Annouces.class);
    }

    public static List<Annouces> arrayAnnoucesFromData(String str) {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // Annouces elements rather than untyped maps; the raw List cast only silences the generic
        // mismatch.
        return (List) new Gson().fromJson(str, new TypeToken<ArrayList<Annouces>>() {
        }.getType());
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<AnnouncementBean> getAnnouncement() {
        return this.announcement;
    }

    public void setAnnouncement(List<AnnouncementBean> announcement) {
        this.announcement = announcement;
    }

    private List<AnnouncementBean> announcement;

    public static class AnnouncementBean {
        /**
         * Field names double as JSON keys, so a payload must spell CreatedDate, Description, Id,
         * Title and Url with this capitalisation; the date stays an unparsed string.
         */
        private String CreatedDate;
        private String Description;
        private String Id;
        private String Title;
        private String Url;

        public static AnnouncementBean objectFromData(String str) {
            return new Gson().fromJson(str, AnnouncementBean.class);
        }

        public static List<AnnouncementBean> arrayAnnouncementBeanFromData(String str) {
            return (List) new Gson().fromJson(str, new TypeToken<ArrayList<AnnouncementBean>>() {
            }.getType());
        }

        public String getId() {
            return this.Id;
        }

        public void setId(String id) {
            this.Id = id;
        }

        public String getTitle() {
            return this.Title;
        }

        public void setTitle(String title) {
            this.Title = title;
        }

        public String getDescription() {
            return this.Description;
        }

        public void setDescription(String description) {
            this.Description = description;
        }

        public String getUrl() {
            return this.Url;
        }

        public void setUrl(String url) {
            this.Url = url;
        }

        public String getCreatedDate() {
            return this.CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            this.CreatedDate = createdDate;
        }
    }
}
