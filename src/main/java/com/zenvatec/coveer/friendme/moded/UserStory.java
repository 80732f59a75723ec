/*
 * Holds the data of a single story as a plain Serializable bean, with each field read and written
 * through its own getter and setter and no checks, conversion or derived values. Cover heights and
 * widths, the media length and the tip amount are kept as strings, so callers parse them
 * themselves. An instance starts either empty or from the 14-argument constructor, and setters can
 * then fill the remaining fields in any order.
 */
package com.zenvatec.coveer.friendme.moded;

import java.io.Serializable;
import java.util.List;

/**
 * Java object serialization of an instance succeeds at run time only if every field value is
 * itself serializable, including the list held in mImagesBeen and each of its elements.
 */
public class UserStory implements Serializable {
    private String avatarUrl;
    private String username;
    private String userTitles;
    private String title;
    private String description;
    private String coverUrl;
    /**
     * isPrivate is held as a String while isLiked below is an int, so the two flags are tested
     * differently: one by string comparison, the other by number.
     */
    private String isPrivate;
    private String coverMidThumbUrl;
    private String coverThumbUrl;
    private String mediaUrl;
    private int likeCount;
    private int isLiked;
    private int storyId;
    private String userId;
    private String coverHeight;
    private String coverUrlWidth;
    private String coverThumbHeight;
    private String coverThumbWidth;
    private String coverMidThumbHeight;
    private String coverMidThumbWidth;
    private String type;
    private String mediaType;
    private String mediaExtUrl;
    private int avater;
    private int midcover;
    private String startDateTime;
    private String endDateTime;
    private String MediaExtId;
    private String MediaExtSrc;
    /**
     * The explicit zero matches Java's default for an int field, so price is 0 after either
     * constructor, since neither one sets it.
     */
    private int price = 0;

    private String liveurl;
    private String liveStatu;
    private String categoryId;
    private String categoryTitle;
    private String createTime;
    private String mediaLength;

    private String TipAmount;

    private String mWebpageSrcUrl;
    /**
     * Like price, this starts at 0, is set by neither constructor, and changes only through
     * setImageNum.
     */
    private int ImageNum = 0;



    /**
     * Null until setImagesBeen runs; the setter stores the given list reference and the getter
     * returns that same reference, so a change made through either side is seen by the other.
     */
    private List<DataAnalysis.ImagesBean> mImagesBeen;



    /**
     * Leaves every reference field null and every int field 0, except where a field has its own
     * initializer, for code that fills the object through setters.
     */
    public UserStory() {

    }

    /**
     * Parameter order differs from field order: storyId first, then the two date-time strings,
     * then avatarUrl and the int avater, with midcover last. Many neighbouring parameters are
     * Strings, so swapping two of them, such as coverHeight and coverUrlWidth, still compiles.
     * Fields not listed here, such as mediaUrl, likeCount, isLiked, type or isPrivate, keep their
     * defaults.
     */
    public UserStory(int storyId, String startDateTime, String endDateTime, String avatarUrl, int avater,String username,
                        String userTitles, String userId, String title, String description, String coverUrl, String coverHeight, String coverUrlWidth, int midcover) {
        this.storyId = storyId;
        this.avatarUrl = avatarUrl;

        this.username = username;
        this.userTitles = userTitles;
        this.userId = userId;
        this.title = title;
        this.description = description;
        this.coverUrl = coverUrl;
        this.coverHeight = coverHeight;
        this.coverUrlWidth = coverUrlWidth;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.avater = avater;
        this.midcover = midcover;
    }

    public int getImageNum() {
        return ImageNum;
    }

    public void setImageNum(int s) {
        ImageNum = s;
    }

    public List<DataAnalysis.ImagesBean> getImagesBeen() {
        return mImagesBeen;
    }

    public void setImagesBeen(List<DataAnalysis.ImagesBean> mImagesBeen) {
        this.mImagesBeen = mImagesBeen;
    }

    /**
     * Only four fields appear in the output: a story with isLiked 1, likeCount 5, storyId 42 and
     * userId abc prints as UserStory{isLiked=1, likeCount=5, storyId=42, userId='abc'}, and a null
     * userId prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserStory{" +
                "isLiked=" + isLiked +
                ", likeCount=" + likeCount +
                ", storyId=" + storyId +
                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * From here on, each getter returns its field unchanged and each setter stores its argument
     * with no null or range check, so a String getter returns null until its setter or the
     * constructor has run.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserTitles() {
        return userTitles;
    }

    public void setUserTitles(String userTitles) {
        this.userTitles = userTitles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }



    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getCoverThumbUrl() {
        return coverThumbUrl;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        this.coverThumbUrl = coverThumbUrl;
    }


    public String getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(String mediaLength) {
        this.mediaLength = mediaLength;
    }

    public String getCoverMidThumbUrl() {
        return coverMidThumbUrl;
    }

    public void setCoverMidThumbUrl(String coverMidThumbUrl) {
        this.coverMidThumbUrl = coverMidThumbUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * The dimension strings come back exactly as stored, so code that needs a number must parse
     * them and deal with null or non-numeric text.
     */
    public String getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(String coverHeight) {
        this.coverHeight = coverHeight;
    }

    public String getCoverUrlWidth() {
        return coverUrlWidth;
    }

    public void setCoverUrlWidth(String coverUrlWidth) {
        this.coverUrlWidth = coverUrlWidth;
    }

    public String getCoverThumbHeight() {
        return coverThumbHeight;
    }

    public void setCoverThumbHeight(String coverThumbHeight) {
        this.coverThumbHeight = coverThumbHeight;
    }

    public String getCoverThumbWidth() {
        return coverThumbWidth;
    }

    public void setCoverThumbWidth(String coverThumbWidth) {
        this.coverThumbWidth = coverThumbWidth;
    }

    public String getCoverMidThumbHeight() {
        return coverMidThumbHeight;
    }

    public void setCoverMidThumbHeight(String coverMidThumbHeight) {
        this.coverMidThumbHeight = coverMidThumbHeight;
    }

    public String getCoverMidThumbWidth() {
        return coverMidThumbWidth;
    }

    public void setCoverMidThumbWidth(String coverMidThumbWidth) {
        this.coverMidThumbWidth = coverMidThumbWidth;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaExtUrl() {
        return mediaExtUrl;
    }

    public void setMediaExtUrl(String mediaExtUrl) {
        this.mediaExtUrl = mediaExtUrl;
    }

    /**
     * avater and midcover are ints, unlike the URL strings beside them, and are the only ints the
     * 14-argument constructor sets besides storyId.
     */
    public int getAvater() {
        return avater;
    }

    public void setAvater(int avater) {
        this.avater = avater;
    }

    public int getMidcover() {
        return midcover;
    }

    public void setMidcover(int midcover) {
        this.midcover = midcover;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * The fields MediaExtId and MediaExtSrc start in upper case and their accessors in lower case;
     * each setter parameter differs from its field only in case, so the assignment needs no this
     * prefix.
     */
    public String getMediaExtId() {
        return MediaExtId;
    }

    public void setMediaExtId(String mediaExtId) {
        MediaExtId = mediaExtId;
    }

    public String getMediaExtSrc() {
        return MediaExtSrc;
    }

    public void setMediaExtSrc(String mediaExtSrc) {
        MediaExtSrc = mediaExtSrc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    /**
     * liveurl and liveStatu accept any string, including null; no set of allowed values is
     * enforced here.
     */
    public String getLiveStatu() {
        return liveStatu;
    }

    public void setLiveStatu(String liveStatu) {
        this.liveStatu = liveStatu;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The tip amount is a String, unlike the int price, so adding or comparing amounts needs
     * parsing first.
     */
    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }
    /**
     * Reads the field mWebpageSrcUrl; this accessor pair drops the m prefix, as getImagesBeen does
     * for mImagesBeen.
     */
    public String getWebpageSrcUrl() {
        return mWebpageSrcUrl;
    }

    public void setWebpageSrcUrl(String webpageSrcUrl) {
        mWebpageSrcUrl = webpageSrcUrl;
    }
}
