package com.zenvatec.coveer.arcore;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of the AR item request: the items to place around the user. Gson fills fields by exact
 * name, including capitals.
 */
public class ArItems {

    private List<ItemsBean> items;

    /**
     * Null or empty input gives null; malformed JSON throws.
     */
    public static ArItems objectFromData(String str) {

        return new Gson().fromJson(str, ArItems.class);
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One item. Type picks how it is shown (1 red packet, 2 to 4 media, 5 user avatar) and
     * MediaType the media (1 text, 2 image, 3 none, 4 video). Distance is a ring number, and
     * Longitude/Latitude place the item relative to the user; Width and Height are the video size.
     */
    public static class ItemsBean {
        private int Distance;
        private int Type;
        private int MediaType;
        private String Title;
        private String Image;
        private String Url;
        private String Media;
        private String Longitude;
        private String Latitude;
        private String StoryId;
        private String UserId;
        private String Nickname;
        private String AvatarUrl;
        private String Width;
        private String Height;

        public int getDistance() {
            return Distance;
        }

        public void setDistance(int Distance) {
            this.Distance = Distance;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public int getMediaType() {
            return MediaType;
        }

        public void setMediaType(int MediaType) {
            this.MediaType = MediaType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getMedia() {
            return Media;
        }

        public void setMedia(String Media) {
            this.Media = Media;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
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

        public String getWidth() {
            return Width;
        }

        public void setWidth(String Width) {
            this.Width = Width;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String Height) {
            this.Height = Height;
        }
    }
}
