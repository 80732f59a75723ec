package com.zenvatec.coveer;

import com.google.gson.Gson;

import java.util.List;

/**
 * AR items found near the user.
 */
public class ARData {

    private List<ItemsBean> items;

    public static ARData objectFromData(String str) {
        return new Gson().fromJson(str, ARData.class);
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * Type 5 items show the user's avatar instead of the image; MediaType 4 is a video.
         * Distance is in meters.
         */
        private String Image;
        private String Title;
        private String AvatarUrl;
        private double Distance;
        private int Type;
        private int MediaType;

        public String getImage() {
            return Image;
        }

        public String getTitle() {
            return Title;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public double getDistance() {
            return Distance;
        }

        public int getType() {
            return Type;
        }

        public int getMediaType() {
            return MediaType;
        }
    }
}
