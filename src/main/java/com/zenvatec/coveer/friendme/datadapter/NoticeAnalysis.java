/*
 * Maps notification JSON into plain objects with Gson. An outer record holds a total and a list of
 * NotificationsBean, and each bean can nest a category, a user and types from DataAnalysis. Every
 * class has static objectFromData and array…FromData helpers that build a new Gson on each call,
 * so calls share no parser state. Gson fills the private fields by reflection, matching JSON keys
 * to field names exactly, which is why most fields keep capitalised names. The getters and setters
 * only read and write those fields, and NoticeAdapter parses several of the String fields as
 * integers.
 */
package com.zenvatec.coveer.friendme.datadapter;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NoticeAnalysis {

    /**
     * Kept as text: a JSON number such as 12 is read in as "12".
     */
    private String total;
    /**
     * Stays null when the JSON has no "notifications" key, because Gson leaves absent fields at
     * their default.
     */
    private List<NotificationsBean> notifications;

    /**
     * Returns null for null or empty input, and throws JsonSyntaxException for malformed JSON.
     */
    public static NoticeAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, NoticeAnalysis.class);
    }

    /**
     * Expects a top-level JSON array of these records rather than a single object.
     */
    public static List<NoticeAnalysis> arrayNoticeAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type at runtime despite erasure.
        // Without it, Gson would fill the list with generic maps instead of NoticeAnalysis
        // objects.
        Type listType = new TypeToken<ArrayList<NoticeAnalysis>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationsBean> notifications) {
        this.notifications = notifications;
    }

    /**
     * One notification entry. Every scalar is a String, so numeric JSON values arrive as their
     * text, and callers that need numbers parse them.
     */
    public static class NotificationsBean {
        private String ActivityId;
        /**
         * NoticeAdapter treats "1" as a like, showing the like icon in place of the body.
         */
        private String ActivityType;
        private String Body;
        private String ActivityStatus;
        /**
         * Used as the display name when SenderNickname is null or empty.
         */
        private String SenderUserId;
        private String SenderNickname;
        private String SenderAvatarUrl;
        private String SenderUserTitles;
        private String TipAmount;
        private String StoryId;
        /**
         * Image count as text; NoticeAdapter shows the multi-picture mark at 2 or more.
         */
        private String ImageNum;
        /**
         * NoticeAdapter parses this as an integer and gives 26 and 28 their own marks, so a
         * non-numeric value makes that parse throw.
         */
        private String Type;
        /**
         * Shown as the row's title line when CoverThumbUrl is empty and the media type is not 2 or
         * 4.
         */
        private String Title;
        private String Description;
        /**
         * Parsed to an int by NoticeAdapter: 2 and 4 show a cover, and 0, 1 or any other number
         * hide it unless a thumbnail is present.
         */
        private String MediaType;
        private String MediaUrl;
        private String MediaExtId;
        private String MediaExtSrc;
        private String MediaExtUrl;
        private String MediaLength;
        private String WebpageSrcUrl;
        /**
         * Passed unchanged to TimeUtils.timeChange for the row's time text.
         */
        private String CreatedDate;
        private String CoverUrl;
        private String CoverWidth;
        private String CoverHeight;
        /**
         * A non-empty value makes NoticeAdapter load and show the cover image whatever MediaType
         * says.
         */
        private String CoverThumbUrl;
        /**
         * "2", "3" and "4" select the picture, audio and video labels in NoticeAdapter; other
         * values hide the label.
         */
        private String CommentMediaType;
        private String Bought;

        /**
         * Nested object deserialised into DataAnalysis.CoveerBean under the key "Coveer".
         */
        private DataAnalysis.CoveerBean Coveer;
        private CategoryBean Category;
        private UserBean User;
        private String LiveStatus;
        /**
         * Unlike the other fields, this name starts lowercase, so its JSON key must be exactly
         * "streamPlaybackUrl".
         */
        private String streamPlaybackUrl;
        /**
         * Null when the "Images" key is absent, as with every other field.
         */
        private List<DataAnalysis.ImagesBean> Images;



        /**
         * Same null and error behaviour as the outer objectFromData, applied to a single
         * notification object.
         */
        public static NotificationsBean objectFromData(String str) {

            return new Gson().fromJson(str, NotificationsBean.class);
        }

        /**
         * Builds the typed list through a TypeToken so that each element becomes a
         * NotificationsBean.
         */
        public static List<NotificationsBean> arrayNotificationsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<NotificationsBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getActivityId() {
            return ActivityId;
        }

        public void setActivityId(String ActivityId) {
            this.ActivityId = ActivityId;
        }
        public String getActivityType() {
            return ActivityType;
        }

        public void setActivityType(String ActivityType) {
            this.ActivityType = ActivityType;
        }
        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }
        public String getActivityStatus() {
            return ActivityStatus;
        }

        public void setActivityStatus(String ActivityStatus) {
            this.ActivityStatus = ActivityStatus;
        }
        public String getSenderUserId() {
            return SenderUserId;
        }

        public void setSenderUserId(String SenderUserId) {
            this.SenderUserId = SenderUserId;
        }
        public String getSenderNickname() {
            return SenderNickname;
        }

        public void setSenderNickname(String SenderNickname) {
            this.SenderNickname = SenderNickname;
        }
        public String getSenderAvatarUrl() {
            return SenderAvatarUrl;
        }

        public void setSenderAvatarUrl(String SenderAvatarUrl) {
            this.SenderAvatarUrl = SenderAvatarUrl;
        }
        public String getSenderUserTitles() {
            return SenderUserTitles;
        }

        public void setSenderUserTitles(String SenderUserTitles) {
            this.SenderUserTitles = SenderUserTitles;
        }
        public String getCoverThumbUrl() {
            return CoverThumbUrl;
        }

        public void setCoverThumbUrl(String CoverThumbUrl) {
            this.CoverThumbUrl = CoverThumbUrl;
        }
        public String getTipAmount() {
            return TipAmount;
        }

        public void setTipAmount(String TipAmount) {
            this.TipAmount = TipAmount;
        }
        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }
        public String getImageNum() {
            return ImageNum;
        }

        public void setImageNum(String ImageNum) {
            this.ImageNum = ImageNum;
        }
        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }
        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }
        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }
        public String getMediaExtId() {
            return MediaExtId;
        }

        public void setMediaExtId(String MediaExtId) {
            this.MediaExtId = MediaExtId;
        }
        public String getMediaExtSrc() {
            return MediaExtSrc;
        }

        public void setMediaExtSrc(String MediaExtSrc) {
            this.MediaExtSrc = MediaExtSrc;
        }
        public String getMediaExtUrl() {
            return MediaExtUrl;
        }

        public void setMediaExtUrl(String MediaExtUrl) {
            this.MediaExtUrl = MediaExtUrl;
        }
        public String getMediaLength() {
            return MediaLength;
        }

        public void setMediaLength(String MediaLength) {
            this.MediaLength = MediaLength;
        }
        public String getWebpageSrcUrl() {
            return WebpageSrcUrl;
        }

        public void setWebpageSrcUrl(String WebpageSrcUrl) {
            this.WebpageSrcUrl = WebpageSrcUrl;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getCoverUrl() {
            return CoverUrl;
        }

        public void setCoverUrl(String CoverUrl) {
            this.CoverUrl = CoverUrl;
        }
        public String getCoverWidth() {
            return CoverWidth;
        }

        public void setCoverWidth(String CoverWidth) {
            this.CoverWidth = CoverWidth;
        }
        public String getCoverHeight() {
            return CoverHeight;
        }

        public void setCoverHeight(String CoverHeight) {
            this.CoverHeight = CoverHeight;
        }

        public String getCommentMediaType() {
            return CommentMediaType;
        }

        public void setCommentMediaType(String CommentMediaType) {
            this.CommentMediaType = CommentMediaType;
        }

        public DataAnalysis.CoveerBean getCoveer() {
            return Coveer;
        }

        public void setCoveer(DataAnalysis.CoveerBean Coveer) {
            this.Coveer = Coveer;
        }

        public CategoryBean getCategory() {
            return Category;
        }

        public void setCategory(CategoryBean Category) {
            this.Category = Category;
        }

        public UserBean getUser() {
            return User;
        }

        public void setUser(UserBean User) {
            this.User = User;
        }

        public String getLiveStatus() {
            return LiveStatus;
        }

        public void setLiveStatus(String LiveStatus) {
            this.LiveStatus = LiveStatus;
        }

        public String getStreamPlaybackUrl() {
            return streamPlaybackUrl;
        }

        public void setStreamPlaybackUrl(String streamPlaybackUrl) {
            this.streamPlaybackUrl = streamPlaybackUrl;
        }
        public List<DataAnalysis.ImagesBean> getImages() {
            return Images;
        }

        public void setImages(List<DataAnalysis.ImagesBean> Images) {
            this.Images = Images;
        }
        public String getBought() {
            return Bought;
        }

        public void setBought(String Bought) {
            this.Bought = Bought;
        }

        /**
         * Filled from the nested "Category" object; its two fields map the keys "CategoryId" and
         * "Title".
         */
        public static class CategoryBean {
            private String CategoryId;
            private String Title;

            /**
             * Parses one category object on its own with a new Gson.
             */
            public static CategoryBean objectFromData(String str) {

                return new Gson().fromJson(str, CategoryBean.class);
            }

            public static List<CategoryBean> arrayCategoryBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<CategoryBean>>(){}.getType();

                return new Gson().fromJson(str, listType);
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
        }

        /**
         * Filled from the nested "User" object. Its fields parallel the Sender… fields of the
         * enclosing bean but are read from a separate key.
         */
        public static class UserBean {
            private String UserId;
            private String Nickname;
            private String AvatarUrl;
            private String UserTitles;

            public static UserBean objectFromData(String str) {

                return new Gson().fromJson(str, UserBean.class);
            }

            /**
             * Parses a JSON array of user objects, using a TypeToken to keep the element type.
             */
            public static List<UserBean> arrayUserBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<UserBean>>(){}.getType();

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

            public String getUserTitles() {
                return UserTitles;
            }

            public void setUserTitles(String UserTitles) {
                this.UserTitles = UserTitles;
            }
        }
    }
}
