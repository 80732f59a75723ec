/*
 * Copies a story record between a parsed form (DataAnalysis) and a flat cache form (DataSave), in
 * both directions. writeit flattens the top-level fields and the nested coveer, category and user
 * beans into one new DataSave, tags it with a menu id and calls save() on it. readit rebuilds a
 * DataAnalysis from a DataSave and recreates the three nested beans from the flattened fields.
 * Both methods are static and keep no state between calls. They share only the field mapping, so a
 * field added to one direction must also be added to the other, or it will not survive a write
 * followed by a read.
 */
package com.zenvatec.coveer.friendme.datadapter;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;

/*作用:实现解析数据类和缓存数据类的交互*/
public class DataDeal {

    //解析类转缓存类
    public static void writeit(DataAnalysis edata, int menuId) {
        // A fresh DataSave is built on each call, and save() runs on it at the end, so each call
        // hands one new record to save(). menuId is set without a check and is the only value not
        // taken from edata; readit never copies it back. A null edata throws on the first getter,
        // before anything is saved.
        DataSave data = new DataSave();
        String storyId = edata.getStoryId();
        data.setMenuId(menuId);
        // Each String field follows the same rule: it is copied only when non-null. A null in the
        // parsed record therefore leaves whatever default the new DataSave holds, instead of
        // passing null to the setter.
        if (storyId != null) {
            data.setStoryId(storyId);
        }
        String friendStatus = edata.getFriendStatus();
        if (friendStatus != null) {
            data.setFriendStatus(friendStatus);
        }
        String title = edata.getTitle();
        if (title != null) {
            data.setTitle(title);
        }
        String description = edata.getDescription();
        if (description != null) {
            data.setDescription(description);
        }
        String type = edata.getType();
        if (type != null) {
            data.setType(type);
        }
        String mediaType = edata.getMediaType();
        if (mediaType != null) {
            data.setMediaType(mediaType);
        }
        // size, and the width, height and count fields below, are carried as Strings on both sides
        // and copied as-is. No number parsing or range check happens here, so a value such as
        // "1080" is stored exactly as it arrived.
        String size = edata.getSize();
        if (size != null) {
            data.setSize(size);
        }
        String coverUrl = edata.getCoverUrl();
        if (coverUrl != null) {
            data.setCoverUrl(coverUrl);
        }
        String coverWidth = edata.getCoverWidth();
        if (coverWidth != null) {
            data.setCoverWidth(coverWidth);
        }
        String coverHeight = edata.getCoverHeight();
        if (coverHeight != null) {
            data.setCoverHeight(coverHeight);
        }
        String coverMidThumbUrl = edata.getCoverMidThumbUrl();
        if (coverMidThumbUrl != null) {
            data.setCoverMidThumbUrl(coverMidThumbUrl);
        }
        String coverMidThumbWidth = edata.getCoverMidThumbWidth();
        if (coverMidThumbWidth != null) {
            data.setCoverMidThumbWidth(coverMidThumbWidth);
        }
        String coverMidThumbHeight = edata.getCoverMidThumbHeight();
        if (coverMidThumbHeight != null) {
            data.setCoverMidThumbHeight(coverMidThumbHeight);
        }
        String coverThumbUrl = edata.getCoverThumbUrl();
        if (coverThumbUrl != null) {
            data.setCoverThumbUrl(coverThumbUrl);
        }
        String coverThumbWidth = edata.getCoverThumbWidth();
        if (coverThumbWidth != null) {
            data.setCoverThumbWidth(coverThumbWidth);
        }
        String coverThumbHeight = edata.getCoverThumbHeight();
        if (coverThumbHeight != null) {
            data.setCoverThumbHeight(coverThumbHeight);
        }
        String privacy = edata.getPrivacy();
        if (privacy != null) {
            data.setPrivacy(privacy);
        }
        String storyCount = edata.getStoryCount();
        if (storyCount != null) {
            data.setStoryCount(storyCount);
        }
        String mediaUrl = edata.getMediaUrl();
        if (mediaUrl != null) {
            data.setMediaUrl(mediaUrl);
        }
        String mediaLength = edata.getMediaLength();
        if (mediaLength != null) {
            data.setMediaLength(mediaLength);
        }
        String mediaExtSrc = edata.getMediaExtSrc();
        if (mediaExtSrc != null) {
            data.setMediaExtSrc(mediaExtSrc);
        }
        String mediaExtId = edata.getMediaExtId();
        if (mediaExtId != null) {
            data.setMediaExtId(mediaExtId);
        }
        String mediaExtUrl = edata.getMediaExtUrl();
        if (mediaExtUrl != null) {
            data.setMediaExtUrl(mediaExtUrl);
        }
        String viewCount = edata.getViewCount();
        if (viewCount != null) {
            data.setViewCount(viewCount);
        }
        // imageNum is the only field that also skips the empty string. Both null and "" leave the
        // DataSave default untouched, while a value such as "3" is copied.
        String imageNum = edata.getImageNum();
        if (imageNum != null) {
            if (!imageNum.equals("")) {
                data.setImageNum(imageNum);
            }
        }
        String playCount = edata.getPlayCount();
        if (playCount != null) {
            data.setPlayCount(playCount);
        }
        String downloadCount = edata.getDownloadCount();
        if (downloadCount != null) {
            data.setDownloadCount(downloadCount);
        }
        String sharedCount = edata.getSharedCount();
        if (sharedCount != null) {
            data.setSharedCount(sharedCount);
        }
        String commentCount = edata.getCommentCount();
        if (commentCount != null) {
            data.setCommentCount(commentCount);
        }
        String likeCount = edata.getLikeCount();
        if (likeCount != null) {
            data.setLikeCount(likeCount);
        }
        String isLiked = edata.getIsLiked();
        if (isLiked != null) {
            data.setIsLiked(isLiked);
        }
        String isRecommended = edata.getIsRecommended();
        if (isRecommended != null) {
            data.setIsRecommended(isRecommended);
        }
        String createdDate = edata.getCreatedDate();
        if (createdDate != null) {
            data.setCreatedDate(createdDate);
        }
        String lastModifiedDate = edata.getLastModifiedDate();
        if (lastModifiedDate != null) {
            data.setLastModifiedDate(lastModifiedDate);
        }
        String publishDate = edata.getPublishDate();
        if (publishDate != null) {
            data.setPublishDate(publishDate);
        }
        String webpageSrcUrl = edata.getWebpageSrcUrl();
        if (webpageSrcUrl != null) {
            data.setWebpageSrcUrl(webpageSrcUrl);
        }
        String tipAmount = edata.getTipAmount();
        if (tipAmount != null) {
            data.setTipAmount(tipAmount);
        }
        // playAudio is a primitive boolean, so it is copied with no null check. A parsed record
        // that never set it passes on false.
        boolean playAudio = edata.isPlayAudio();
        data.setPlayAudio(playAudio);
        String buyCount = edata.getBuyCount();
        if (buyCount != null) {
            data.setBuyCount(buyCount);
        }
        String mediaFileSize = edata.getMediaFileSize();
        if (mediaFileSize != null) {
            data.setMediaFileSize(mediaFileSize);
        }
        String liveStatus = edata.getLiveStatus();
        if (liveStatus != null) {
            data.setLiveStatus(liveStatus);
        }
        String streamPlaybackUrl = edata.getStreamPlaybackUrl();
        if (streamPlaybackUrl != null) {
            data.setStreamPlaybackUrl(streamPlaybackUrl);
        }
        String bought = edata.getBought();
        if (bought != null) {
            data.setBought(bought);
        }
        String boughtTime = edata.getBoughtTime();
        if (boughtTime != null) {
            data.setBoughtTime(boughtTime);
        }
        String isMember = edata.getIsMember();
        if (isMember != null) {
            data.setIsMember(isMember);
        }
        String memberName = edata.getMemberName();
        if (memberName != null) {
            data.setMemberName(memberName);
        }
        // unReadCount is a primitive int and is copied unconditionally. A record without a real
        // count stores 0, not "absent".
        int unReadCount=edata.getUnReadCount();
         data.setUnReadCount(unReadCount);
        // openAction is read after the primitives but follows the same non-null rule as the other
        // String fields.
        String openAction=edata.getOpenAction();
        if (openAction != null) {
            data.setOpenAction(openAction);
        }

        // The coveer bean is flattened into coveer-prefixed fields. When it is null, none of those
        // fields are set; otherwise each one is copied under the non-null rule. The bean's type
        // goes into coveerType, kept apart from the story-level type copied earlier, and the start
        // and end datetimes become coveerStarttime and coveerEndtime.
        DataAnalysis.CoveerBean edataCoveer=edata.getCoveer();
        if (edataCoveer != null) {
            String coveerId=edataCoveer.getCoveerId();
            if (coveerId != null) {
                data.setCoveerId(coveerId);
            }
            String coveerType=edataCoveer.getType();
            if (coveerType != null) {
                data.setCoveerType(coveerType);
            }
            String coveerStarttime=edataCoveer.getStartDatetime();
            if (coveerStarttime != null) {
                data.setCoveerStarttime(coveerStarttime);
            }
            String coveerEndtime=edataCoveer.getEndDatetime();
            if (coveerEndtime != null) {
                data.setCoveerEndtime(coveerEndtime);
            }
            String coveerPrice=edataCoveer.getPrice();
            if (coveerPrice != null) {
                data.setCoveerPrice(coveerPrice);
            }
            // The six min/max colour values are copied as separate Strings. Nothing here checks
            // that a min is not above its max.
            String coveerMinRed=edataCoveer.getMinRed();
            if (coveerMinRed != null) {
                data.setCoveerMinRed(coveerMinRed);
            }
            String coveerMaxRed=edataCoveer.getMaxRed();
            if (coveerMaxRed != null) {
                data.setCoveerMaxRed(coveerMaxRed);
            }
            String coveerMinGreen=edataCoveer.getMinGreen();
            if (coveerMinGreen != null) {
                data.setCoveerMinGreen(coveerMinGreen);
            }
            String coveerMaxGreen=edataCoveer.getMaxGreen();
            if (coveerMaxGreen != null) {
                data.setCoveerMaxGreen(coveerMaxGreen);
            }
            String coveerMinBlue=edataCoveer.getMinBlue();
            if (coveerMinBlue != null) {
                data.setCoveerMinBlue(coveerMinBlue);
            }
            String coveerMaxBlue=edataCoveer.getMaxBlue();
            if (coveerMaxBlue != null) {
                data.setCoveerMaxBlue(coveerMaxBlue);
            }
        }
        // The category bean becomes categoryId and categoryTitle. Its title lands in
        // categoryTitle, so it never overwrites the story title set above.
        DataAnalysis.CategoryBean edataCategory=edata.getCategory();
        if (edataCategory != null) {
            String categoryId=edataCategory.getCategoryId();
            if (categoryId != null) {
                data.setCategoryId(categoryId);
            }
            String categoryTitle=edataCategory.getTitle();
            if (categoryTitle != null) {
                data.setCategoryTitle(categoryTitle);
            }
        }

        // User fields are copied under plain names (userId, nickname, username, userTitles,
        // avatarUrl), with no prefix. The DataSave setters for the user and the story must
        // therefore stay distinct.
        DataAnalysis.UserBean edataUser=edata.getUser();
        if (edataUser != null) {
            String userId=edataUser.getUserId();
            if (userId != null) {
                data.setUserId(userId);
            }
            String userNickname=edataUser.getNickname();
            if (userNickname != null) {
                data.setNickname(userNickname);
            }
            String userUsername=edataUser.getUsername();
            if (userUsername != null) {
                data.setUsername(userUsername);
            }
            String userUserTitles=edataUser.getUserTitles();
            if (userUserTitles != null) {
                data.setUserTitles(userUserTitles);
            }
            String userAvatarUrl=edataUser.getAvatarUrl();
            if (userAvatarUrl != null) {
                data.setAvatarUrl(userAvatarUrl);
            }
        }
        // save() is called only after every field, including the nested ones, has been copied. The
        // record it receives carries the full mapping, and any field set after this line would be
        // left out.
        data.save();
    }
    //缓存类转解析类
    public static DataAnalysis readit(DataSave ddata) {
        // A new DataAnalysis is returned even for null input. With ddata null, the body is skipped
        // and the caller gets an object with unset fields and no nested beans. A caller cannot use
        // a null return to detect a missing cache entry.
        DataAnalysis analysis = new DataAnalysis();
        if (null != ddata) {
            // Unlike writeit, values are copied here with no null checks. A null in the cache
            // becomes null in the parsed record, and the empty-string filter on imageNum is not
            // repeated on the way back.
            analysis.setStoryId(ddata.getStoryId());
            analysis.setTitle(ddata.getTitle());
            analysis.setDescription(ddata.getDescription());
            analysis.setType(ddata.getType());
            analysis.setMediaType(ddata.getMediaType());
            analysis.setSize(ddata.getSize());
            analysis.setFriendStatus(ddata.getFriendStatus());
            analysis.setCoverUrl(ddata.getCoverUrl());
            analysis.setCoverWidth(ddata.getCoverWidth());
            analysis.setCoverHeight(ddata.getCoverHeight());
            analysis.setCoverMidThumbUrl(ddata.getCoverMidThumbUrl());
            analysis.setCoverMidThumbWidth(ddata.getCoverMidThumbWidth());
            analysis.setCoverMidThumbHeight(ddata.getCoverMidThumbHeight());
            analysis.setCoverThumbUrl(ddata.getCoverThumbUrl());
            analysis.setCoverThumbWidth(ddata.getCoverThumbWidth());
            analysis.setCoverThumbHeight(ddata.getCoverThumbHeight());
            analysis.setIsMember(ddata.getIsMember());
            analysis.setMediaUrl(ddata.getMediaUrl());
            analysis.setMediaLength(ddata.getMediaLength());
            analysis.setMediaExtSrc(ddata.getMediaExtSrc());
            analysis.setMediaExtId(ddata.getMediaExtId());
            analysis.setMediaExtUrl(ddata.getMediaExtUrl());
            analysis.setViewCount(ddata.getViewCount());
            analysis.setPlayCount(ddata.getPlayCount());
            analysis.setDownloadCount(ddata.getDownloadCount());
            analysis.setSharedCount(ddata.getSharedCount());
            analysis.setCommentCount(ddata.getCommentCount());
            analysis.setLikeCount(ddata.getLikeCount());
            analysis.setIsLiked(ddata.getIsLiked());
            analysis.setIsRecommended(ddata.getIsRecommended());
            analysis.setCreatedDate(ddata.getCreatedDate());
            analysis.setLastModifiedDate(ddata.getLastModifiedDate());
            analysis.setPublishDate(ddata.getPublishDate());
            analysis.setImageNum(ddata.getImageNum());
            analysis.setTipAmount(ddata.getTipAmount());
            analysis.setLiveStatus(ddata.getLiveStatus());
            analysis.setWebpageSrcUrl(ddata.getWebpageSrcUrl());
            analysis.setBought(ddata.getBought());
            analysis.setPrivacy(ddata.getPrivacy());
            analysis.setStoryCount(ddata.getStoryCount());
            // playAudio and unReadCount come back as the primitives writeit stored. A record
            // written from an unset source reads back as false and 0.
            analysis.setPlayAudio(ddata.isPlayAudio());
            analysis.setBuyCount(ddata.getBuyCount());
            analysis.setMediaFileSize(ddata.getMediaFileSize());
            analysis.setStreamPlaybackUrl(ddata.getStreamPlaybackUrl());
            analysis.setBoughtTime(ddata.getBoughtTime());
            analysis.setMemberName(ddata.getMemberName());
            analysis.setUnReadCount(ddata.getUnReadCount());
            analysis.setOpenAction(ddata.getOpenAction());

            // The nested beans are created whenever ddata is non-null, even if every field they
            // draw on is null. A record written from a DataAnalysis whose coveer was null reads
            // back with a non-null, empty coveer. Code that tests getCoveer() != null therefore
            // cannot tell the two cases apart, and the same holds for user and category.
            DataAnalysis.CoveerBean coveer = new DataAnalysis.CoveerBean();
            coveer.setCoveerId(ddata.getCoveerId());
            // coveerType goes back into the bean's type, and coveerStarttime and coveerEndtime go
            // back into the start and end datetimes. This mirrors the renaming in writeit, so the
            // two mappings must be changed together.
            coveer.setType(ddata.getCoveerType());
            coveer.setStartDatetime(ddata.getCoveerStarttime());
            coveer.setEndDatetime(ddata.getCoveerEndtime());
            coveer.setPrice(ddata.getCoveerPrice());
            coveer.setMinRed(ddata.getCoveerMinRed());
            coveer.setMaxRed(ddata.getCoveerMaxRed());
            coveer.setMinGreen(ddata.getCoveerMinGreen());
            coveer.setMaxGreen(ddata.getCoveerMaxGreen());
            coveer.setMinBlue(ddata.getCoveerMinBlue());
            coveer.setMaxBlue(ddata.getCoveerMaxBlue());
            analysis.setCoveer(coveer);

            // The user bean is filled from the unprefixed user fields, in the reverse of the
            // mapping writeit used.
            DataAnalysis.UserBean user = new DataAnalysis.UserBean();
            user.setUserId(ddata.getUserId());
            user.setUsername(ddata.getUsername());
            user.setUserTitles(ddata.getUserTitles());
            user.setNickname(ddata.getNickname());
            user.setAvatarUrl(ddata.getAvatarUrl());
            analysis.setUser(user);
            // categoryId and categoryTitle map back to the category bean's id and title. The bean
            // is attached even when both values are null.
            DataAnalysis.CategoryBean category=new DataAnalysis.CategoryBean();
            String categoryId=ddata.getCategoryId();
            String categoryTitle=ddata.getCategoryTitle();
            category.setCategoryId(categoryId);
            category.setTitle(categoryTitle);
            analysis.setCategory(category);

        }
        // The result never carries menuId, because readit has no source for it. A caller that
        // needs the menu must keep it from the DataSave itself.
        return analysis;
    }
}
