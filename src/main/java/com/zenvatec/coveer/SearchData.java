/*
 * Holds the JSON result of a search as plain fields that Gson fills by reflection, plus static
 * helpers that parse either one object or an array from a JSON string. The top level keeps four
 * lists, and only stories has a typed element. Each StoriesBean nests a CoveerBean, a
 * CategoryBean, a list of ImagesBean and a DataAnalysis.UserBean, and every nested bean class here
 * repeats the same pair of parse helpers. Field names match the JSON keys exactly, so a key
 * "Title" fills the field Title and "streamPlaybackUrl" fills the lowercase field. Every scalar
 * value is kept as a String.
 */
package com.zenvatec.coveer;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchData {
    /**
     * These three lists have no element type, so Gson fills them with its untyped forms (maps,
     * lists, strings, numbers, booleans) rather than beans, and code that reads them must cast to
     * match.
     */
    private List<?> categories;
    private List<?> chatGroups;
    /**
     * Elements are built as StoriesBean, the type that SearchAdapter checks for when it draws a
     * row.
     */
    private List<StoriesBean> stories;
    private List<?> users;

    /**
     * A new Gson is built on each call; a null string returns null, malformed JSON throws
     * JsonSyntaxException, and keys missing from the JSON leave their fields null.
     */
    public static SearchData objectFromData(String str) {

        return new Gson().fromJson(str, SearchData.class);
    }

    /**
     * Parses a JSON array of search results; an empty array "[]" gives an empty list.
     */
    public static List<SearchData> arraySearchDataFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<SearchData> after
        // erasure; passing SearchData.class here would not describe a list.
        Type listType = new TypeToken<ArrayList<SearchData>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public List<?> getCategories() {
        return categories;
    }

    public void setCategories(List<?> categories) {
        this.categories = categories;
    }

    public List<?> getChatGroups() {
        return chatGroups;
    }

    public void setChatGroups(List<?> chatGroups) {
        this.chatGroups = chatGroups;
    }

    /**
     * Returns null, not an empty list, when the JSON had no stories key.
     */
    public List<StoriesBean> getStories() {
        return stories;
    }

    public void setStories(List<StoriesBean> stories) {
        this.stories = stories;
    }

    public List<?> getUsers() {
        return users;
    }

    public void setUsers(List<?> users) {
        this.users = users;
    }

    /**
     * Static, so Gson can create it without an enclosing SearchData instance; it can also be
     * parsed on its own, for example a single story object passed to objectFromData.
     */
    public static class StoriesBean {
        public static StoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, StoriesBean.class);
        }

        public static List<StoriesBean> arrayStoriesBeanFromData(String str) {

            // Type resolves to java.lang.reflect.Type even though this class has a field named
            // Type, because a declaration position is read as a type name.
            Type listType = new TypeToken<ArrayList<StoriesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Counts, sizes, flags and dates are all Strings: a JSON number 12 arrives as "12" and
         * true arrives as "true", so callers must parse them themselves.
         */
        private String Bought;
        /**
         * Category, Coveer and Images use this class's own nested beans, while User is parsed into
         * DataAnalysis.UserBean.
         */
        private CategoryBean Category;
        private String CommentCount;
        private List<?> Comments;
        private CoveerBean Coveer;
        private String CoverHeight;
        private String CoverMidThumbHeight;
        /**
         * The cover comes in full, mid-thumb and thumb sizes, each with its own width and height
         * strings; SearchAdapter reads only the mid-thumb URL.
         */
        private String CoverMidThumbUrl;
        private String CoverMidThumbWidth;
        private String CoverThumbHeight;
        private String CoverThumbUrl;
        private String CoverThumbWidth;
        private String CoverUrl;
        private String CoverWidth;
        private String CreatedDate;
        private String Description;
        private String DownloadCount;
        private String ImageNum;
        /**
         * Typed list, so Gson builds each element as an ImagesBean.
         */
        private List<ImagesBean> Images;
        private String IsLiked;
        private String IsMember;
        private String IsRecommended;
        private String LastModifiedDate;
        private String LikeCount;
        private String LiveStatus;
        private String MediaExtId;
        private String MediaExtSrc;
        private String MediaExtUrl;
        private String MediaFileSize;
        private String MediaLength;
        private String MediaType;
        private String MediaUrl;
        private String MemberName;
        /**
         * OpenAction and the media fields pass through untouched, because nothing in this class
         * reads them.
         */
        private String OpenAction;
        private String PlayCount;
        private String PublishDate;
        private String SharedCount;
        private String Size;
        private String StoryId;
        private String TipAmount;
        private String Title;
        private String Type;
        private DataAnalysis.UserBean User;
        private String ViewCount;
        private String WebpageSrcUrl;
        /**
         * The only field that starts with a lowercase letter, matching a lowercase JSON key.
         */
        private String streamPlaybackUrl;

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        /**
         * SearchAdapter shows this as the row text, and a null or empty title hides the text view.
         */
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

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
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

        /**
         * SearchAdapter loads this into the row image, and a null or empty value hides the image
         * instead of starting a load.
         */
        public String getCoverMidThumbUrl() {
            return CoverMidThumbUrl;
        }

        public void setCoverMidThumbUrl(String CoverMidThumbUrl) {
            this.CoverMidThumbUrl = CoverMidThumbUrl;
        }

        public String getCoverMidThumbWidth() {
            return CoverMidThumbWidth;
        }

        public void setCoverMidThumbWidth(String CoverMidThumbWidth) {
            this.CoverMidThumbWidth = CoverMidThumbWidth;
        }

        public String getCoverMidThumbHeight() {
            return CoverMidThumbHeight;
        }

        public void setCoverMidThumbHeight(String CoverMidThumbHeight) {
            this.CoverMidThumbHeight = CoverMidThumbHeight;
        }

        public String getCoverThumbUrl() {
            return CoverThumbUrl;
        }

        public void setCoverThumbUrl(String CoverThumbUrl) {
            this.CoverThumbUrl = CoverThumbUrl;
        }

        public String getCoverThumbWidth() {
            return CoverThumbWidth;
        }

        public void setCoverThumbWidth(String CoverThumbWidth) {
            this.CoverThumbWidth = CoverThumbWidth;
        }

        public String getCoverThumbHeight() {
            return CoverThumbHeight;
        }

        public void setCoverThumbHeight(String CoverThumbHeight) {
            this.CoverThumbHeight = CoverThumbHeight;
        }

        /**
         * Kept as text like the other counts, and never compared here with the size of Images.
         */
        public String getImageNum() {
            return ImageNum;
        }

        public void setImageNum(String ImageNum) {
            this.ImageNum = ImageNum;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }

        public String getMediaLength() {
            return MediaLength;
        }

        public void setMediaLength(String MediaLength) {
            this.MediaLength = MediaLength;
        }

        public String getMediaFileSize() {
            return MediaFileSize;
        }

        public void setMediaFileSize(String MediaFileSize) {
            this.MediaFileSize = MediaFileSize;
        }

        public String getMediaExtSrc() {
            return MediaExtSrc;
        }

        public void setMediaExtSrc(String MediaExtSrc) {
            this.MediaExtSrc = MediaExtSrc;
        }

        public String getMediaExtId() {
            return MediaExtId;
        }

        public void setMediaExtId(String MediaExtId) {
            this.MediaExtId = MediaExtId;
        }

        public String getMediaExtUrl() {
            return MediaExtUrl;
        }

        public void setMediaExtUrl(String MediaExtUrl) {
            this.MediaExtUrl = MediaExtUrl;
        }

        public String getWebpageSrcUrl() {
            return WebpageSrcUrl;
        }

        public void setWebpageSrcUrl(String WebpageSrcUrl) {
            this.WebpageSrcUrl = WebpageSrcUrl;
        }

        public String getOpenAction() {
            return OpenAction;
        }

        public void setOpenAction(String OpenAction) {
            this.OpenAction = OpenAction;
        }

        /**
         * Counters are returned as the raw JSON strings, or null when the key was absent, not as
         * parsed numbers.
         */
        public String getViewCount() {
            return ViewCount;
        }

        public void setViewCount(String ViewCount) {
            this.ViewCount = ViewCount;
        }

        public String getPlayCount() {
            return PlayCount;
        }

        public void setPlayCount(String PlayCount) {
            this.PlayCount = PlayCount;
        }

        public String getDownloadCount() {
            return DownloadCount;
        }

        public void setDownloadCount(String DownloadCount) {
            this.DownloadCount = DownloadCount;
        }

        public String getSharedCount() {
            return SharedCount;
        }

        public void setSharedCount(String SharedCount) {
            this.SharedCount = SharedCount;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(String CommentCount) {
            this.CommentCount = CommentCount;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String LikeCount) {
            this.LikeCount = LikeCount;
        }

        public String getTipAmount() {
            return TipAmount;
        }

        public void setTipAmount(String TipAmount) {
            this.TipAmount = TipAmount;
        }

        /**
         * Flag values stay strings, and nothing in this class interprets them.
         */
        public String getIsLiked() {
            return IsLiked;
        }

        public void setIsLiked(String IsLiked) {
            this.IsLiked = IsLiked;
        }

        public String getIsRecommended() {
            return IsRecommended;
        }

        public void setIsRecommended(String IsRecommended) {
            this.IsRecommended = IsRecommended;
        }

        /**
         * Dates stay in whatever text form the JSON carries, because no parsing happens here.
         */
        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getLastModifiedDate() {
            return LastModifiedDate;
        }

        public void setLastModifiedDate(String LastModifiedDate) {
            this.LastModifiedDate = LastModifiedDate;
        }

        public String getPublishDate() {
            return PublishDate;
        }

        public void setPublishDate(String PublishDate) {
            this.PublishDate = PublishDate;
        }

        public CoveerBean getCoveer() {
            return Coveer;
        }

        public void setCoveer(CoveerBean Coveer) {
            this.Coveer = Coveer;
        }

        public CategoryBean getCategory() {
            return Category;
        }

        public void setCategory(CategoryBean Category) {
            this.Category = Category;
        }

        /**
         * The user object is filled by Gson's reflection into DataAnalysis.UserBean.
         */
        public DataAnalysis.UserBean getUser() {
            return User;
        }

        public void setUser(DataAnalysis.UserBean User) {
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

        public String getBought() {
            return Bought;
        }

        public void setBought(String Bought) {
            this.Bought = Bought;
        }

        public String getIsMember() {
            return IsMember;
        }

        public void setIsMember(String IsMember) {
            this.IsMember = IsMember;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String MemberName) {
            this.MemberName = MemberName;
        }

        /**
         * Comments has no element type, so its elements come back in Gson's untyped forms.
         */
        public List<?> getComments() {
            return Comments;
        }

        public void setComments(List<?> Comments) {
            this.Comments = Comments;
        }

        /**
         * Returns the list Gson built, not a copy, so changes made through it show on this bean.
         */
        public List<ImagesBean> getImages() {
            return Images;
        }

        public void setImages(List<ImagesBean> Images) {
            this.Images = Images;
        }

        /**
         * Holds a story's nested Coveer object; like its sibling beans it is static, so Gson can
         * build it on its own, and it carries its own parse helpers.
         */
        public static class CoveerBean {
            public static CoveerBean objectFromData(String str) {

                return new Gson().fromJson(str, CoveerBean.class);
            }

            /**
             * Same TypeToken approach as the other array helpers, here producing
             * ArrayList<CoveerBean>.
             */
            public static List<CoveerBean> arrayCoveerBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<CoveerBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * The period bounds and the price are kept as text, and nothing here compares
             * StartDatetime with EndDatetime or reads Price as a number.
             */
            private String CoveerId;
            private String EndDatetime;
            private String Price;
            private String StartDatetime;
            /**
             * This Type belongs to the Coveer bean and is separate from the story's own Type
             * field.
             */
            private String Type;

            public String getCoveerId() {
                return CoveerId;
            }

            public void setCoveerId(String CoveerId) {
                this.CoveerId = CoveerId;
            }

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getStartDatetime() {
                return StartDatetime;
            }

            public void setStartDatetime(String StartDatetime) {
                this.StartDatetime = StartDatetime;
            }

            public String getEndDatetime() {
                return EndDatetime;
            }

            public void setEndDatetime(String EndDatetime) {
                this.EndDatetime = EndDatetime;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }
        }

        /**
         * Only an id and a title; a story's Category key fills one of these.
         */
        public static class CategoryBean {
            public static CategoryBean objectFromData(String str) {

                return new Gson().fromJson(str, CategoryBean.class);
            }

            public static List<CategoryBean> arrayCategoryBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<CategoryBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            private String CategoryId;
            private String Title;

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
         * One entry of a story's Images array, with three URL, width and height groups plus an
         * index.
         */
        public static class ImagesBean {
            public static ImagesBean objectFromData(String str) {

                return new Gson().fromJson(str, ImagesBean.class);
            }

            /**
             * Parses a bare JSON array of image objects, for example the value of a story's Images
             * key taken out on its own.
             */
            public static List<ImagesBean> arrayImagesBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<ImagesBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * ImageIndex is a String, so ordering by it compares text and "10" comes before "2".
             */
            private String ImageIndex;
            private String ImageUrl;
            private String Width;
            private String Height;
            private String MidThumbUrl;
            private String MidThumbWidth;
            private String MidThumbHeight;
            private String ThumbUrl;
            private String ThumbWidth;
            private String ThumbHeight;

            public String getImageIndex() {
                return ImageIndex;
            }

            public void setImageIndex(String ImageIndex) {
                this.ImageIndex = ImageIndex;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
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

            /**
             * Each URL getter returns null when that size was absent from the JSON.
             */
            public String getThumbUrl() {
                return ThumbUrl;
            }

            public void setThumbUrl(String ThumbUrl) {
                this.ThumbUrl = ThumbUrl;
            }

            public String getThumbWidth() {
                return ThumbWidth;
            }

            public void setThumbWidth(String ThumbWidth) {
                this.ThumbWidth = ThumbWidth;
            }

            public String getThumbHeight() {
                return ThumbHeight;
            }

            public void setThumbHeight(String ThumbHeight) {
                this.ThumbHeight = ThumbHeight;
            }
        }
    }
}
