/*
 * Holds one story record parsed from JSON with Gson, along with nested beans for its coveer
 * settings, category, author, comments and images. Gson matches each JSON key to the field with
 * exactly the same name, so a capitalised field like StoryId expects the key "StoryId", and
 * renaming a field silently stops it being filled. The static objectFromData and array...FromData
 * helpers on each class are the entry points; each builds a fresh Gson. Because Gson creates beans
 * through their no-argument constructors, field initialisers act as defaults for absent keys.
 * Every class here implements Serializable, so a parsed tree of these beans can go through Java
 * serialization.
 */
package com.zenvatec.coveer.friendme.moded;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every server value, including counts, sizes and dates, is kept as a String. Gson writes a JSON
 * number or boolean into a String field as its text, so 42 arrives as "42" and true as "true", and
 * callers must parse them. Any field whose key is missing stays null.
 */
public class DataAnalysis implements Serializable {

    private String StoryId;
    private String OpenAction;
    private String Title;
    private String Description;
    /**
     * This field shares its name with the imported java.lang.reflect.Type. Java keeps type names
     * and variable names apart, so the local "Type listType" in the parsing helpers still means
     * the reflection class.
     */
    private String Type;
    private String MediaType;
    private String ChildIndex;
    private String Size;
    private String CoverUrl;
    private String CoverWidth;
    private String CoverHeight;
    private String CoverMidThumbUrl;
    private String CoverMidThumbWidth;
    private String CoverMidThumbHeight;
    private String CoverThumbUrl;
    private String CoverThumbWidth;
    private String CoverThumbHeight;
    private String Privacy;
    private String StoryCount;
    private String MediaUrl;
    private String MediaLength;
    private String MediaExtSrc;
    private String MediaExtId;
    private String MediaExtUrl;
    private String WebpageSrcUrl;
    /**
     * The view, play, download, share, comment and like counts are text. A missing key leaves null
     * rather than "0", so check for null before parsing.
     */
    private String ViewCount;
    private String PlayCount;
    private String DownloadCount;
    private String SharedCount;
    private String CommentCount;
    private String LikeCount;
    private String TipAmount;
    /**
     * A JSON true here becomes the string "true", so compare strings instead of testing a boolean.
     */
    private String IsLiked;
    private String IsRecommended;
    /**
     * The three dates are kept in whatever textual form the JSON carries, and nothing in this
     * class parses them.
     */
    private String CreatedDate;
    private String LastModifiedDate;
    private String PublishDate;

    /**
     * Parses a single JSON object into a new DataAnalysis. A null or empty string returns null,
     * malformed JSON throws JsonSyntaxException, and keys with no matching field are ignored.
     */
    public static DataAnalysis objectFromData(String str) {
        return new Gson().fromJson(str, DataAnalysis.class);
    }

    /**
     * Parses a JSON array of story objects. For example, "[]" gives an empty ArrayList, while null
     * or empty input gives null.
     */
    public static List<DataAnalysis> arrayDataAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic argument that erasure would otherwise
        // drop. With a plain ArrayList.class, Gson would fill the list with LinkedTreeMap objects
        // instead of DataAnalysis.
        Type listType = new TypeToken<ArrayList<DataAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    /**
     * Field order does not matter to Gson, so declaring this after its accessors changes nothing.
     * It is filled only from a key spelled friendStatus, with a lower-case f.
     */
    private String friendStatus;

    public String getStoryId() {
        return StoryId;
    }

    public void setStoryId(String StoryId) {
        this.StoryId = StoryId;
    }

    public String getOpenAction() {
        return OpenAction;
    }

    public void setOpenAction(String OpenAction) {
        this.OpenAction = OpenAction;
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

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String MediaType) {
        this.MediaType = MediaType;
    }

    public String getChildIndex() {
        return ChildIndex;
    }

    public void setChildIndex(String ChildIndex) {
        this.ChildIndex = ChildIndex;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    /**
     * The JSON key for this flag is the field name isDownloaded, not the "downloaded" suggested by
     * the accessors. Since the field is primitive, an absent key or a JSON null leaves it false.
     */
    private boolean isDownloaded;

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

    public int getLocalCover() {
        return localCover;
    }

    public void setLocalCover(int localCover) {
        this.localCover = localCover;
    }

    /**
     * An int, so it starts at 0 and a JSON null cannot overwrite it. Gson fills it only from a key
     * named localCover.
     */
    private int localCover;

    public String getPrivacy() {
        return Privacy;
    }

    public void setPrivacy(String Privacy) {
        this.Privacy = Privacy;
    }

    public String getStoryCount() {
        return StoryCount;
    }

    public void setStoryCount(String StoryCount) {
        this.StoryCount = StoryCount;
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

    public String getWebpageSrcUrl() {
        return WebpageSrcUrl;
    }

    public void setWebpageSrcUrl(String WebpageSrcUrl) {
        this.WebpageSrcUrl = WebpageSrcUrl;
    }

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

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * The explicit 0 equals Java's default. Because Gson builds the object through the no-argument
     * constructor, any other starting value written here would also survive when the key is
     * absent.
     */
    private int unReadCount = 0;

    /**
     * Nested settings object read from the JSON key Coveer. The Min/Max Red, Green and Blue,
     * Threshold, Slope and GreenSuppress values are all strings, so numeric use requires parsing
     * first.
     */
    public static class CoveerBean implements Serializable {

        private String CoveerId;
        private String Type;
        private String StartDatetime;
        private String EndDatetime;
        private String Price;
        private String ReviewStatus;
        private String ReviewNote;
        private String MinRed;
        private String MaxRed;
        private String MinGreen;
        private String MaxGreen;
        private String MinBlue;
        private String MaxBlue;
        /**
         * Unlike its neighbours, this field starts with a lower-case letter, so its JSON key must
         * be exactly distanceZ.
         */
        private String distanceZ;
        /**
         * Holds "000000" whenever the JSON has no KeyColor key. An explicit JSON null replaces it
         * with null, because Gson writes nulls into non-primitive fields.
         */
        private String KeyColor = "000000";
        private String ChromaKeyType;
        private String Threshold;
        private String Slope;
        private String GreenSuppress;

        /**
         * Follows the same rules as DataAnalysis.objectFromData, applied to a standalone coveer
         * object: null or empty input gives null, and bad JSON throws.
         */
        public static CoveerBean objectFromData(String str) {
            return new Gson().fromJson(str, CoveerBean.class);
        }

        public static List<CoveerBean> arrayCoveerBeanFromData(String str) {

            // The TypeToken is needed so list elements become CoveerBean rather than generic maps.
            Type listType = new TypeToken<ArrayList<CoveerBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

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

        public String getReviewStatus() {
            return ReviewStatus;
        }

        public void setReviewStatus(String ReviewStatus) {
            this.ReviewStatus = ReviewStatus;
        }

        public String getReviewNote() {
            return ReviewNote;
        }

        public void setReviewNote(String ReviewNote) {
            this.ReviewNote = ReviewNote;
        }

        public String getMinRed() {
            return MinRed;
        }

        public void setMinRed(String MinRed) {
            this.MinRed = MinRed;
        }

        public String getMaxRed() {
            return MaxRed;
        }

        public void setMaxRed(String MaxRed) {
            this.MaxRed = MaxRed;
        }

        public String getMinGreen() {
            return MinGreen;
        }

        public void setMinGreen(String MinGreen) {
            this.MinGreen = MinGreen;
        }

        public String getMaxGreen() {
            return MaxGreen;
        }

        public void setMaxGreen(String MaxGreen) {
            this.MaxGreen = MaxGreen;
        }

        public String getMinBlue() {
            return MinBlue;
        }

        public void setMinBlue(String MinBlue) {
            this.MinBlue = MinBlue;
        }

        public String getMaxBlue() {
            return MaxBlue;
        }

        public void setMaxBlue(String MaxBlue) {
            this.MaxBlue = MaxBlue;
        }

        public String getDistanceZ() {
            return distanceZ;
        }

        public void setDistanceZ(String distanceZ) {
            this.distanceZ = distanceZ;
        }

        public String getKeyColor() {
            return KeyColor;
        }

        public void setKeyColor(String KeyColor) {
            this.KeyColor = KeyColor;
        }

        public String getChromaKeyType() {
            return ChromaKeyType;
        }

        public void setChromaKeyType(String ChromaKeyType) {
            this.ChromaKeyType = ChromaKeyType;
        }

        public String getThreshold() {
            return Threshold;
        }

        public void setThreshold(String Threshold) {
            this.Threshold = Threshold;
        }

        public String getSlope() {
            return Slope;
        }

        public void setSlope(String Slope) {
            this.Slope = Slope;
        }

        public String getGreenSuppress() {
            return GreenSuppress;
        }

        public void setGreenSuppress(String GreenSuppress) {
            this.GreenSuppress = GreenSuppress;
        }
    }

    /**
     * Gson reads this flag from a key named isPlayAudio. The accessor names setPlayAudio and
     * isPlayAudio do not change that key.
     */
    private boolean isPlayAudio = false;

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    /**
     * Filled from the JSON object under the key Coveer. It stays null when that key is absent, so
     * check it before reading any settings.
     */
    private CoveerBean Coveer;


    public CoveerBean getCoveer() {
        return Coveer;
    }

    public void setCoveer(CoveerBean coveer) {
        Coveer = coveer;
    }

    /**
     * Read from the key Category; null when absent.
     */
    private CategoryBean Category;


    public CategoryBean getCategory() {
        return Category;
    }

    public void setCategory(CategoryBean category) {
        Category = category;
    }

    /**
     * The story's user, read from the key User. The same UserBean type also fills FriendAnalysis
     * user lists, so changes here affect both.
     */
    private UserBean User;

    public UserBean getUser() {
        return User;
    }

    public void setUser(UserBean user) {
        User = user;
    }

    /**
     * Holds CategoryId and Title as strings, using the same parsing helpers as the other beans.
     */
    public static class CategoryBean implements Serializable {

        private String CategoryId;
        private String Title;

        public static CategoryBean objectFromData(String str) {
            return new Gson().fromJson(str, CategoryBean.class);
        }

        public static List<CategoryBean> arrayCategoryBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CategoryBean>>() {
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
    }

    /**
     * Besides the server fields, it carries isCheck, isSelect and localAvatarUrl. Gson fills these
     * only if the JSON has keys spelled exactly that way; otherwise they start as false, false and
     * 0.
     */
    public static class UserBean implements Serializable {

        private String UserId;
        private String Username;
        private String UserTitles;
        private String Nickname;
        private String AvatarUrl;
        /**
         * Its JSON key is isCheck, not the "check" implied by setCheck.
         */
        private boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        /**
         * An int field that stays 0 until set, or until the JSON carries localAvatarUrl as a
         * number.
         */
        private int localAvatarUrl;

        public static UserBean objectFromData(String str) {
            return new Gson().fromJson(str, UserBean.class);
        }

        public static List<UserBean> arrayUserBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UserBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Starts false. Like isCheck, its key is the field name isSelect.
         */
        private boolean isSelect = false;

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

        public String getUserTitles() {
            return UserTitles;
        }

        public void setUserTitles(String UserTitles) {
            this.UserTitles = UserTitles;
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

        public int getLocalAvatarUrl() {
            return localAvatarUrl;
        }

        public void setLocalAvatarUrl(int localAvatarUrl) {
            this.localAvatarUrl = localAvatarUrl;
        }
    }

    /**
     * The second group of story fields, declared after the nested classes; Gson reads them the
     * same way as the first. streamPlaybackUrl starts with a lower-case letter, so its key must as
     * well.
     */
    private String BuyCount;
    private String MediaFileSize;
    private String LiveStatus;
    private String streamPlaybackUrl;
    /**
     * Bought and IsMember are text too, so a JSON boolean arrives as "true" or "false".
     */
    private String Bought;
    private String BoughtTime;
    private String IsMember;
    private String MemberName;
    private String ImageNum;


    public String getBuyCount() {
        return BuyCount;
    }

    public void setBuyCount(String BuyCount) {
        this.BuyCount = BuyCount;
    }

    public String getMediaFileSize() {
        return MediaFileSize;
    }

    public void setMediaFileSize(String MediaFileSize) {
        this.MediaFileSize = MediaFileSize;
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

    public String getBoughtTime() {
        return BoughtTime;
    }

    public void setBoughtTime(String BoughtTime) {
        this.BoughtTime = BoughtTime;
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

    public String getImageNum() {
        return ImageNum;
    }

    public void setImageNum(String ImageNum) {
        this.ImageNum = ImageNum;
    }

    /**
     * Gson builds this list as an ArrayList from the key Comments. It stays null, not empty, when
     * the key is absent, so iterate only after a null check.
     */
    private List<CommentsBean> Comments;

    public List<CommentsBean> getComments() {
        return Comments;
    }

    public void setComments(List<CommentsBean> Comments) {
        this.Comments = Comments;
    }

    /**
     * One comment. AncestorId and ParentId are kept as plain strings, and nothing in this class
     * links comments to one another.
     */
    public static class CommentsBean implements Serializable {

        private String CommentId;
        private String StoryId;
        private String Body;
        private String AncestorId;
        private String UserId;
        private String Nickname;
        private String UserTitles;
        private String ParentId;
        /**
         * Every parsed comment starts with 3 here because Gson runs this initialiser. The field is
         * primitive, so a JSON null also leaves it at 3.
         */
        private int maxLine = 3;

        public int getMaxLine() {
            return maxLine;
        }

        public void setMaxLine(int maxLine) {
            this.maxLine = maxLine;
        }

        /**
         * Parses one comment object, with the same null and error behaviour as the other
         * objectFromData helpers.
         */
        public static CommentsBean objectFromData(String str) {
            return new Gson().fromJson(str, CommentsBean.class);
        }

        public static List<CommentsBean> arrayCommentsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CommentsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getAncestorId() {
            return AncestorId;
        }

        public void setAncestorId(String AncestorId) {
            this.AncestorId = AncestorId;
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

        public String getUserTitles() {
            return UserTitles;
        }

        public void setUserTitles(String UserTitles) {
            this.UserTitles = UserTitles;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }
    }

    /**
     * Built from the key Images as an ArrayList of ImagesBean, and null when the key is missing.
     */
    private List<ImagesBean> Images;


    public List<ImagesBean> getImages() {
        return Images;
    }

    public void setImages(List<ImagesBean> Images) {
        this.Images = Images;
    }

    /**
     * One image with full, mid-thumb and thumb URLs and sizes. All widths and heights are strings,
     * for example "640", and must be parsed before any layout maths.
     */
    public static class ImagesBean implements Serializable {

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

        public static ImagesBean objectFromData(String str) {
            return new Gson().fromJson(str, ImagesBean.class);
        }

        /**
         * The TypeToken keeps ImagesBean as the element type so each entry is a real bean.
         */
        public static List<ImagesBean> arrayImagesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ImagesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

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
