/*
 * Maps a JSON search response onto plain Java objects using Gson reflection. The top-level object
 * carries lists of categories, stories, users, maps and chat groups, and nested static classes
 * describe each element shape. Every class offers two static entry points: one parses a single
 * JSON object, the other parses a JSON array through a TypeToken. Each call builds a new Gson
 * instance, so no parser state is shared between calls. Binding goes by field name, so a field's
 * spelling must match its JSON key exactly, capitalisation included, and some element shapes come
 * from DataAnalysis and ArMaps instead of being declared here.
 */
package com.zenvatec.coveer.friendme.moded;

import com.zenvatec.coveer.easyunity.ArMaps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder with no logic of its own; Gson writes the private fields directly by
 * reflection, bypassing the setters.
 */
public class SearchAnalysis {


    /**
     * Gson leaves a field null when its key is missing from the JSON, so each of these lists may
     * be null and callers must check before iterating or reading its size.
     */
    private List<CategoriesBean> categories;
    private List<StoriesBean> stories;
    private List<UsersBean> users;
    /**
     * Elements use the map shape from ArMaps rather than ARMapBean declared below, so map entries
     * carry whatever fields ArMaps.MapsBean defines.
     */
    private List<ArMaps.MapsBean> maps; //地图
    /**
     * Chat groups are parsed with the same StoriesBean shape as stories, so a chat group entry
     * exposes story fields such as Title and CoverUrl, and any key it lacks stays null.
     */
    private List<StoriesBean> chatGroups; //聊天组

    /**
     * Parses one JSON object describing a whole search result.
     */
    public static SearchAnalysis objectFromData(String str) {

        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON, so callers get one of those outcomes rather than an empty object.
        return new Gson().fromJson(str, SearchAnalysis.class);
    }

    /**
     * Expects a JSON array whose elements each have the top-level search result shape.
     */
    public static List<SearchAnalysis> arraySearchAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<SearchAnalysis> generic type at
        // runtime; passing a raw List class instead would make Gson build LinkedTreeMap elements,
        // and casting those to SearchAnalysis would fail.
        Type listType = new TypeToken<ArrayList<SearchAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public List<StoriesBean> getStories() {
        return stories;
    }

    public void setStories(List<StoriesBean> stories) {
        this.stories = stories;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public List<ArMaps.MapsBean> getMaps() {
        return maps;
    }

    public void setMaps(List<ArMaps.MapsBean> maps) {
        this.maps = maps;
    }

    public List<StoriesBean> getChatGroups() {
        return chatGroups;
    }

    public void setChatGroups(List<StoriesBean> chatGroups) {
        this.chatGroups = chatGroups;
    }

    /**
     * One user hit. Fields are capitalised to match keys such as UserId and AvatarUrl exactly, and
     * no naming policy or annotation is applied, so renaming a field changes which JSON key it
     * reads.
     */
    public static class UsersBean {

        private String UserId;
        private String Nickname;
        private String AvatarUrl;

        /**
         * Same single-object parse as the top-level helper, so null, empty and malformed input
         * behave identically.
         */
        public static UsersBean objectFromData(String str) {

            return new Gson().fromJson(str, UsersBean.class);
        }

        /**
         * Parses a JSON array of users; the TypeToken supplies UsersBean as the element type.
         */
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
    }

    /**
     * One story or chat group entry. Every scalar is held as a String, including counts, sizes,
     * flags and dates; Gson's String adapter also accepts JSON numbers and booleans, storing 42 as
     * "42" and true as "true".
     */
    public static class StoriesBean {

        private String StoryId;
        private String Title;
        private String Description;
        private String Type;
        private String OpenAction;
        private String MediaType;
        private String Size;
        private String CoverUrl;
        /**
         * Cover and thumbnail dimensions are Strings too, so layout code must parse them and
         * handle null when a key is absent.
         */
        private String CoverWidth;
        private String CoverHeight;
        private String CoverMidThumbUrl;
        private String CoverMidThumbWidth;
        private String CoverMidThumbHeight;
        private String CoverThumbUrl;
        private String CoverThumbWidth;
        private String CoverThumbHeight;
        private String MediaUrl;
        private String MediaLength;
        private String MediaExtSrc;
        private String MediaExtId;
        private String MediaExtUrl;
        /**
         * Counters arrive as text; a ViewCount of "1200" must be converted with Integer.parseInt,
         * which throws NumberFormatException on null or non-numeric values.
         */
        private String ViewCount;
        private String WebpageSrcUrl;
        private String PlayCount;
        private String DownloadCount;
        private String SharedCount;
        private String CommentCount;
        private String LikeCount;
        /**
         * Flags such as IsLiked and IsRecommended are Strings, so their truth must be tested by
         * comparing text, not by a boolean check.
         */
        private String IsLiked;
        private String IsRecommended;
        private String CreatedDate;
        private String LastModifiedDate;
        private String PublishDate;
        /**
         * Nested objects reuse shapes from DataAnalysis and ArMaps; Gson fills them recursively
         * from the matching JSON sub-objects and leaves them null when absent.
         */
        private DataAnalysis.CoveerBean Coveer;
        private DataAnalysis.CategoryBean Category;
        private ArMaps.MapsBean ARMap;
        private DataAnalysis.UserBean User;
        private String LiveStatus;
        private String MemberName;
        private String IsMember;
        private String Bought;
        /**
         * Unlike its neighbours this field is lower camel case, so it binds only to a JSON key
         * spelled exactly streamPlaybackUrl.
         */
        private String streamPlaybackUrl;
        private String ImageNum;
        /**
         * With an unbounded element type, Gson deserialises each comment as generic JSON values:
         * maps for objects, Double for numbers, and String, Boolean or nested lists otherwise.
         */
        private List<?> Comments;

        /**
         * Read from the JSON key Images; the accessors below are named ImagesBean, but Gson uses
         * only the field name.
         */
        private List<DataAnalysis.ImagesBean> Images;


        public String getImageNum() {
            return ImageNum;
        }

        public void setImageNum(String imageNum) {
            ImageNum = imageNum;
        }

        /**
         * Parses a standalone story object, with the same null and error behaviour as the other
         * single-object helpers.
         */
        public static StoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, StoriesBean.class);
        }

        /**
         * Parses a JSON array of stories; it works for either the stories or the chatGroups array
         * taken on its own.
         */
        public static List<StoriesBean> arrayStoriesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<StoriesBean>>() {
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

        public String getOpenAction() {
            return OpenAction;
        }

        public void setOpenAction(String OpenAction) {
            this.OpenAction = OpenAction;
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

        public String getViewCount() {
            return ViewCount;
        }

        public void setViewCount(String ViewCount) {
            this.ViewCount = ViewCount;
        }

        public String getWebpageSrcUrl() {
            return WebpageSrcUrl;
        }

        public void setWebpageSrcUrl(String WebpageSrcUrl) {
            this.WebpageSrcUrl = WebpageSrcUrl;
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

        public DataAnalysis.CoveerBean getCoveer() {
            return Coveer;
        }

        public void setCoveer(DataAnalysis.CoveerBean Coveer) {
            this.Coveer = Coveer;
        }

        public DataAnalysis.CategoryBean getCategory() {
            return Category;
        }

        public void setCategory(DataAnalysis.CategoryBean Category) {
            this.Category = Category;
        }

        public ArMaps.MapsBean getARMap() {
            return ARMap;
        }

        public void setARMap(ArMaps.MapsBean ARMap) {
            this.ARMap = ARMap;
        }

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

        public String getBought() {
            return Bought;
        }

        public void setBought(String bought) {
            Bought = bought;
        }

        public String getStreamPlaybackUrl() {
            return streamPlaybackUrl;
        }

        public void setStreamPlaybackUrl(String streamPlaybackUrl) {
            this.streamPlaybackUrl = streamPlaybackUrl;
        }

        public String getIsMember() {
            return IsMember;
        }

        public void setIsMember(String isMember) {
            IsMember = isMember;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String memberName) {
            MemberName = memberName;
        }

        public List<?> getComments() {
            return Comments;
        }

        public void setComments(List<?> comments) {
            Comments = comments;
        }

        /**
         * Accessor names differ from the field; renaming them does not affect parsing, while
         * renaming the field would.
         */
        public List<DataAnalysis.ImagesBean> getImagesBean() {return Images;}

        public void setImagesBean(List<DataAnalysis.ImagesBean> images) {Images = images;}

    }


    /**
     * Minimal map reference holding only an id.
     */
    public static class ARMapBean {

        private String MapId;

        public static ARMapBean objectFromData(String str) {

            return new Gson().fromJson(str, ARMapBean.class);
        }

        /**
         * The element type comes from the TypeToken, so the results are ARMapBean instances
         * holding only MapId; Gson ignores any other keys in each element.
         */
        public static List<ARMapBean> arrayCategoryBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ARMapBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getMapId() {
            return MapId;
        }

        public void setMapId(String MapId) {
            this.MapId = MapId;
        }
    }

    /**
     * One category hit with an id, a title and an image address, parsed with the same name-matched
     * field binding as the other beans.
     */
    public static class CategoriesBean {


        private String CategoryId;
        private String Title;
        private String ImageUrl;

        public static CategoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, CategoriesBean.class);
        }

        /**
         * Parses a JSON array of categories; each element yields one CategoriesBean, and an empty
         * array yields an empty list.
         */
        public static List<CategoriesBean> arrayCategoriesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CategoriesBean>>() {
            }.getType();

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

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }

}
