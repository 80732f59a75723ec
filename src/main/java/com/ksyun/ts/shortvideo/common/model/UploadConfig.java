/*
 * Upload task configuration filled from JSON: an ACL, bucket, endpoint and domain, plus a
 * directory and a name for each of the cover, custom and video entries. The fields hold the
 * strings exactly as received and are handed out unchanged through the getters.
 */
package com.ksyun.ts.shortvideo.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上传任务配置
 */
public class UploadConfig {

    /**
     * Without SerializedName, Gson binds these fields to JSON keys spelled exactly like them, such
     * as "Bucket" or "VideoDir". Any key missing from the response leaves its field null.
     */
    private String Acl;
    private String Bucket;
    private String CoverDir;
    private String CoverName;
    private String CustomDir;
    private String CustomName;
    private String Endpoint;
    private String VideoDir;
    private String VideoName;
    /**
     * Lowercase field, so the annotation is what binds it to the capitalized "Domain" key.
     * Removing the annotation would make Gson look for "domain" instead.
     */
    @SerializedName("Domain")
    private String domain;

    public String getAcl() {
        return Acl;
    }

    public String getBucket() {
        return Bucket;
    }

    public String getCoverDir() {
        return CoverDir;
    }

    public String getCoverName() {
        return CoverName;
    }

    public String getCustomDir() {
        return CustomDir;
    }

    public String getCustomName() {
        return CustomName;
    }

    public String getDomain() {
        return domain;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public String getVideoDir() {
        return VideoDir;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setAcl(String acl) {
        Acl = acl;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public void setCoverDir(String coverDir) {
        CoverDir = coverDir;
    }

    public void setCoverName(String coverName) {
        CoverName = coverName;
    }

    public void setCustomDir(String customDir) {
        CustomDir = customDir;
    }

    public void setCustomName(String customName) {
        CustomName = customName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    public void setVideoDir(String videoDir) {
        VideoDir = videoDir;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }
}
