/*
 * Gson model of one placed item: its name, ID and count, the story and user attached to it, and
 * position, rotation and scale number lists. Only the top-level class has a parser. The nested
 * story and user objects are filled by Gson while parsing the enclosing item, or set by hand.
 * Field names serve as JSON keys under default Gson settings.
 */
package com.zenvatec.coveer.easyunity;

import com.google.gson.Gson;

import java.util.List;

public class UpdateItem {

    private String Name;
    private String ItemId;
    /**
     * An int, so a missing Count key leaves 0, and a non-numeric JSON value makes parsing throw.
     */
    private int Count;
    private StoryBean Story;
    private UserBean User;
    /**
     * Gson keeps the JSON array order, so index positions match the source array, but the list
     * length is not checked.
     */
    private List<Double> Position;
    private List<Double> Rotation;
    private List<Double> Scale;

    /**
     * Returns null for a null or empty string and throws on malformed JSON. Nested Story and User
     * objects are built by reflection during this same call.
     */
    public static UpdateItem objectFromData(String str) {

        return new Gson().fromJson(str, UpdateItem.class);
    }


    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public StoryBean getStory() {
        return Story;
    }

    public void setStory(StoryBean Story) {
        this.Story = Story;
    }

    public UserBean getUser() {
        return User;
    }

    public void setUser(UserBean User) {
        this.User = User;
    }

    public List<Double> getPosition() {
        return Position;
    }

    public void setPosition(List<Double> Position) {
        this.Position = Position;
    }

    public List<Double> getRotation() {
        return Rotation;
    }

    public void setRotation(List<Double> Rotation) {
        this.Rotation = Rotation;
    }

    public List<Double> getScale() {
        return Scale;
    }

    public void setScale(List<Double> scale) {
        // The parameter is lower-case, so the bare name Scale resolves to the field and no this
        // prefix is needed.
        Scale = scale;
    }

    /**
     * Has no parser of its own: instances come from parsing an UpdateItem or from the setters.
     */
    public static class StoryBean {

        /**
         * Stored as String here, whereas the story class in ArMaps stores an int. A JSON string or
         * number is accepted here, e.g. 42 becomes "42".
         */
        private String StoryId;
        private String Type;
        private String MediaType;
        private String Title;
        private String MediaUrl;
        private String MidThumbUrl;
        /**
         * Thumbnail dimensions stay text, so any arithmetic on them needs parsing first, e.g.
         * Integer.parseInt on "320".
         */
        private String MidThumbWidth;
        private String MidThumbHeight;

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }

        public String getMidThumbUrl() {
            return MidThumbUrl;
        }

        public void setMidThumbUrl(String MidThumbUrl) {
            this.MidThumbUrl = MidThumbUrl;
        }

        public String getMidThumbWidth() {
            return MidThumbWidth;
        }

        public void setMidThumbWidth(String MidThumbWidth) {
            this.MidThumbWidth = MidThumbWidth;
        }

        public String getMidThumbHeight() {
            return MidThumbHeight;
        }

        public void setMidThumbHeight(String MidThumbHeight) {
            this.MidThumbHeight = MidThumbHeight;
        }
    }

    /**
     * Shares its simple name with the user class nested in ArMaps but is a different type with
     * nickname and avatar fields, so imports must pick the right one.
     */
    public static class UserBean {

        private String UserId;
        private String Nickname;
        private String AvatarUrl;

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
    }
}
