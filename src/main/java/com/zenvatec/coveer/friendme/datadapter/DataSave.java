/*
 * Holds one flat record that mixes menu and category selection, playback and unread state, a
 * coveer entry with its time window, price and red/green/blue ranges, and a story with its author,
 * media, cover images, counts, purchase and membership details. Because the class extends
 * LitePal's DataSupport, one instance serves as both the value object passed between screens and a
 * row that the inherited persistence methods can store and query, with its fields as columns.
 * Every getter and setter is a plain read or write of one field, with no validation, conversion or
 * cross-field check, so callers own all formatting and consistency.
 */
package com.zenvatec.coveer.friendme.datadapter;

import org.litepal.crud.DataSupport;

public class DataSave extends DataSupport {

    /**
     * Only menuId, isPlayAudio and unReadCount are primitives. A fresh record reads as menu 0, not
     * playing and nothing unread, while every String field stays null until it is set, so readers
     * must handle null for any value the source never supplied.
     */
    private int menuId;
    private boolean isPlayAudio=false;
    private int unReadCount=0;
    private String categoryId;
    private String categoryTitle;

    /**
     * The Coveer fields describe one entry by id and type, a start and end time, a price and three
     * min/max colour channel pairs. All of them are kept as text, so a price or a channel bound
     * must be parsed by whoever reads it, and nothing here checks that a minimum stays below its
     * maximum or that the start comes before the end.
     */
    private String CoveerId;
    private String CoveerType;
    private String CoveerStarttime;
    private String CoveerEndtime;
    private String CoveerPrice;
    private String CoveerMinRed;
    private String CoveerMaxRed;
    private String CoveerMinGreen;
    private String CoveerMaxGreen;
    private String CoveerMinBlue;
    private String CoveerMaxBlue;

    /**
     * Author identity for a story: id, login name, titles, nickname and avatar address. No
     * fallback from an empty nickname to the id happens here, so any such display rule has to live
     * in the code that shows the record.
     */
    private String UserId;
    private String Username;
    private String UserTitles;
    private String Nickname;
    private String AvatarUrl;
    /**
     * Story content and its cover image. The cover is given in three sizes (full, mid thumbnail
     * and thumbnail), each as a URL with a width and height held as strings, so a layout that
     * needs pixel sizes must parse them and cope with null when a size was never set.
     */
    private String StoryId;
    private String Title;
    private String Description;
    private String Type;
    private String MediaType;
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

    /**
     * Media location and engagement data. The counts and the tip amount are strings, so sorting
     * them as text would place "9" after "10"; compare them as numbers after parsing. IsLiked and
     * IsRecommended hold whatever text the source gave, not booleans, so a check must compare
     * against the exact flag text used upstream.
     */
    private String MediaUrl;
    private String MediaLength;
    private String MediaExtSrc;
    private String MediaExtId;
    private String MediaExtUrl;
    private String WebpageSrcUrl;
    private String ViewCount;
    private String PlayCount;
    private String DownloadCount;
    private String SharedCount;
    private String CommentCount;
    private String LikeCount;
    private String TipAmount;
    private String IsLiked;
    private String IsRecommended;
    /**
     * The three dates are stored exactly as received and never parsed here, so their format is
     * whatever the producer wrote.
     */
    private String CreatedDate;
    private String LastModifiedDate;
    private String PublishDate;

    /**
     * Purchase count, media file size, live status and the stream playback address. Like the other
     * text fields, they are stored exactly as received.
     */
    private String BuyCount;
    private String MediaFileSize;
    private String LiveStatus;
    private String streamPlaybackUrl;

    /**
     * Purchase, membership, image count, friend status and open action values. All are raw text
     * with no fixed set of allowed values enforced by this class.
     */
    private String Bought;
    private String BoughtTime;
    private String IsMember;
    private String MemberName;
    private String ImageNum;
    private String friendStatus;
    private String OpenAction;

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Category id and title are set separately, so a caller that switches categories must update
     * both to keep them describing the same category.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public int getMenuId() {
        return menuId;
    }

    /**
     * menuId is an int and defaults to 0 until it is set, so 0 can mean either an unset record or
     * a real menu with id 0.
     */
    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getCoveerId() {
        return CoveerId;
    }

    /**
     * The capitalised fields are assigned without this. because the lowercase parameter is a
     * different identifier in case-sensitive Java. If a parameter were renamed to exactly match
     * its field, the assignment would write the parameter to itself and leave the field unchanged.
     */
    public void setCoveerId(String coveerId) {
        CoveerId = coveerId;
    }

    public String getCoveerType() {
        return CoveerType;
    }

    public void setCoveerType(String coveerType) {
        CoveerType = coveerType;
    }

    public String getCoveerStarttime() {
        return CoveerStarttime;
    }

    /**
     * The start and end times are independent setters with no check against each other, so a
     * window can be stored with its end before its start.
     */
    public void setCoveerStarttime(String coveerStarttime) {
        CoveerStarttime = coveerStarttime;
    }

    public String getCoveerEndtime() {
        return CoveerEndtime;
    }

    public void setCoveerEndtime(String coveerEndtime) {
        CoveerEndtime = coveerEndtime;
    }

    public String getCoveerPrice() {
        return CoveerPrice;
    }

    public void setCoveerPrice(String coveerPrice) {
        CoveerPrice = coveerPrice;
    }

    public String getCoveerMinRed() {
        return CoveerMinRed;
    }

    /**
     * Each red, green and blue bound is set on its own. An update that changes only some of the
     * six can leave a new minimum paired with an old maximum.
     */
    public void setCoveerMinRed(String coveerMinRed) {
        CoveerMinRed = coveerMinRed;
    }

    public String getCoveerMaxRed() {
        return CoveerMaxRed;
    }

    public void setCoveerMaxRed(String coveerMaxRed) {
        CoveerMaxRed = coveerMaxRed;
    }

    public String getCoveerMinGreen() {
        return CoveerMinGreen;
    }

    public void setCoveerMinGreen(String coveerMinGreen) {
        CoveerMinGreen = coveerMinGreen;
    }

    public String getCoveerMaxGreen() {
        return CoveerMaxGreen;
    }

    public void setCoveerMaxGreen(String coveerMaxGreen) {
        CoveerMaxGreen = coveerMaxGreen;
    }

    public String getCoveerMinBlue() {
        return CoveerMinBlue;
    }

    public void setCoveerMinBlue(String coveerMinBlue) {
        CoveerMinBlue = coveerMinBlue;
    }

    public String getCoveerMaxBlue() {
        return CoveerMaxBlue;
    }

    public void setCoveerMaxBlue(String coveerMaxBlue) {
        CoveerMaxBlue = coveerMaxBlue;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getUserTitles() {
        return UserTitles;
    }

    public void setUserTitles(String userTitles) {
        UserTitles = userTitles;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getStoryId() {
        return StoryId;
    }

    public void setStoryId(String storyId) {
        StoryId = storyId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getCoverUrl() {
        return CoverUrl;
    }

    /**
     * Setting a cover URL does not clear or update the matching width and height, so a new image
     * can carry the old dimensions until those setters are called too.
     */
    public void setCoverUrl(String coverUrl) {
        CoverUrl = coverUrl;
    }

    public String getCoverWidth() {
        return CoverWidth;
    }

    public void setCoverWidth(String coverWidth) {
        CoverWidth = coverWidth;
    }

    public String getCoverHeight() {
        return CoverHeight;
    }

    public void setCoverHeight(String coverHeight) {
        CoverHeight = coverHeight;
    }

    public String getCoverMidThumbUrl() {
        return CoverMidThumbUrl;
    }

    public void setCoverMidThumbUrl(String coverMidThumbUrl) {
        CoverMidThumbUrl = coverMidThumbUrl;
    }

    public String getCoverMidThumbWidth() {
        return CoverMidThumbWidth;
    }

    public void setCoverMidThumbWidth(String coverMidThumbWidth) {
        CoverMidThumbWidth = coverMidThumbWidth;
    }

    public String getCoverMidThumbHeight() {
        return CoverMidThumbHeight;
    }

    public void setCoverMidThumbHeight(String coverMidThumbHeight) {
        CoverMidThumbHeight = coverMidThumbHeight;
    }

    public String getCoverThumbUrl() {
        return CoverThumbUrl;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        CoverThumbUrl = coverThumbUrl;
    }

    public String getCoverThumbWidth() {
        return CoverThumbWidth;
    }

    public void setCoverThumbWidth(String coverThumbWidth) {
        CoverThumbWidth = coverThumbWidth;
    }

    public String getCoverThumbHeight() {
        return CoverThumbHeight;
    }

    public void setCoverThumbHeight(String coverThumbHeight) {
        CoverThumbHeight = coverThumbHeight;
    }

    public String getPrivacy() {
        return Privacy;
    }

    public void setPrivacy(String privacy) {
        Privacy = privacy;
    }

    public String getStoryCount() {
        return StoryCount;
    }

    public void setStoryCount(String storyCount) {
        StoryCount = storyCount;
    }

    /**
     * The media address is stored as given. Whether it is a file, stream or remote URL is left to
     * the code that plays it.
     */
    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        MediaUrl = mediaUrl;
    }

    public String getMediaLength() {
        return MediaLength;
    }

    public void setMediaLength(String mediaLength) {
        MediaLength = mediaLength;
    }

    public String getMediaExtSrc() {
        return MediaExtSrc;
    }

    public void setMediaExtSrc(String mediaExtSrc) {
        MediaExtSrc = mediaExtSrc;
    }

    public String getMediaExtId() {
        return MediaExtId;
    }

    public void setMediaExtId(String mediaExtId) {
        MediaExtId = mediaExtId;
    }

    public String getMediaExtUrl() {
        return MediaExtUrl;
    }

    public void setMediaExtUrl(String mediaExtUrl) {
        MediaExtUrl = mediaExtUrl;
    }

    public String getWebpageSrcUrl() {
        return WebpageSrcUrl;
    }

    public void setWebpageSrcUrl(String webpageSrcUrl) {
        WebpageSrcUrl = webpageSrcUrl;
    }

    public String getViewCount() {
        return ViewCount;
    }

    public void setViewCount(String viewCount) {
        ViewCount = viewCount;
    }

    public String getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(String playCount) {
        PlayCount = playCount;
    }

    public String getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        DownloadCount = downloadCount;
    }

    public String getSharedCount() {
        return SharedCount;
    }

    public void setSharedCount(String sharedCount) {
        SharedCount = sharedCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }

    public String getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(String isLiked) {
        IsLiked = isLiked;
    }

    public String getIsRecommended() {
        return IsRecommended;
    }

    public void setIsRecommended(String isRecommended) {
        IsRecommended = isRecommended;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getLastModifiedDate() {
        return LastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        LastModifiedDate = lastModifiedDate;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    /**
     * With the field named isPlayAudio, the accessors are isPlayAudio() and setPlayAudio(), so
     * JavaBeans-style tools see a boolean property named playAudio rather than isPlayAudio.
     */
    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    public String getBuyCount() {
        return BuyCount;
    }

    public void setBuyCount(String buyCount) {
        BuyCount = buyCount;
    }

    public String getMediaFileSize() {
        return MediaFileSize;
    }

    public void setMediaFileSize(String mediaFileSize) {
        MediaFileSize = mediaFileSize;
    }

    public String getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        LiveStatus = liveStatus;
    }

    public String getStreamPlaybackUrl() {
        return streamPlaybackUrl;
    }

    /**
     * Here the parameter has the same name as the field, so this. is required to reach the field
     * instead of the parameter.
     */
    public void setStreamPlaybackUrl(String streamPlaybackUrl) {
        this.streamPlaybackUrl = streamPlaybackUrl;
    }

    public String getBought() {
        return Bought;
    }

    public void setBought(String bought) {
        Bought = bought;
    }

    public String getBoughtTime() {
        return BoughtTime;
    }

    public void setBoughtTime(String boughtTime) {
        BoughtTime = boughtTime;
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

    public String getImageNum() {
        return ImageNum;
    }

    public void setImageNum(String imageNum) {
        ImageNum = imageNum;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Any int is accepted, including negatives; nothing clamps the unread count at zero or caps
     * it.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getOpenAction() {
        return OpenAction;
    }

    public void setOpenAction(String openAction) {
        OpenAction = openAction;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    /**
     * Another same-name parameter, so the this. prefix is needed to write the field.
     */
    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }
}
