/*
 * Holds one video's local and remote media paths, cover image paths and size, and story and user
 * ids, all as strings. It extends LitePal's DataSupport so it can be stored as a database row.
 * objectFromData builds one from JSON with Gson, and toString writes it back as JSON-style text.
 */
package com.zenvatec.coveer.arcore;

import com.google.gson.Gson;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class VideoItem extends DataSupport implements Serializable {

    private String localUrl;
    private String mediaUrl;
    private String storyId;
    private String coverUrl;
    /**
     * Cover width and height are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String coverwidth;
    private String coverheight;
    private String userId;
    private String coverlocalUrl;


    @Override
    public String toString() {
        // Builds the text by concatenation with every value quoted, so a null field appears as
        // "null" in quotes. baseObjId is always written as "0", whatever row id the record has.
        return "{" +
                "\"localUrl\"" + ":" + "\"" + localUrl + "\"" +
                "," + "\"mediaUrl\"" + ":" + "\"" + mediaUrl + "\"" +
                "," + "\"storyId\"" + ":" + "\"" + storyId + "\"" +
                "," + "\"coverUrl\"" + ":" + "\"" + coverUrl + "\"" +
                "," + "\"coverlocalUrl\"" + ":" + "\"" + coverlocalUrl + "\"" +
                "," + "\"coverwidth\"" + ":" + "\"" + coverwidth + "\"" +
                "," + "\"coverheight\"" + ":" + "\"" + coverheight + "\"" +
                "," + "\"userId\"" + ":" + "\"" + userId + "\"" +
                "," + "\"baseObjId\"" + ":" + "\"" + "0" + "\"" +
                "}";
    }

    public String getCoverlocalUrl() {
        return coverlocalUrl;
    }

    public void setCoverlocalUrl(String coverlocalUrl) {
        this.coverlocalUrl = coverlocalUrl;
    }

    public static VideoItem objectFromData(String str) {
        // Gson fills the fields whose names match the JSON keys; keys that are absent leave their
        // fields null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, VideoItem.class);
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverwidth() {
        return coverwidth;
    }

    public void setCoverwidth(String coverwidth) {
        this.coverwidth = coverwidth;
    }

    public String getCoverheight() {
        return coverheight;
    }

    public void setCoverheight(String coverheight) {
        this.coverheight = coverheight;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId is one of the eight fields that toString emits, and objectFromData reads it from the
     * key "userId".
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
