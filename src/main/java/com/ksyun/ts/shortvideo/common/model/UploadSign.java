/*
 * Signature data for one upload, filled by Gson: bucket, endpoint, object key, date, an
 * Authorization string and a map of custom headers. Each field is bound through SerializedName to
 * a capitalized JSON key. A field whose key is absent stays null.
 */
package com.ksyun.ts.shortvideo.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UploadSign {

    @SerializedName(value = "Bucket")
    private String bucket;
    @SerializedName(value = "Endpoint")
    private String endpoint;
    /**
     * The JSON key is "ObjectKey", but the field and its accessors keep the spelling objecKey.
     * Callers must use getObjecKey and setObjecKey.
     */
    @SerializedName(value = "ObjectKey")
    private String objecKey;
    @SerializedName(value = "Date")
    private String date;
    /**
     * Gson fills this from a JSON object whose values are strings; it is null, not empty, when the
     * key is missing.
     */
    @SerializedName(value = "CustomHeader")
    private Map<String,String> customheader;
    @SerializedName(value = "Authorization")
    private String authorization;

    public String getAuthorization() {
        return authorization;
    }

    public String getBucket() {
        return bucket;
    }

    public Map<String, String> getCustomheader() {
        return customheader;
    }

    public String getDate() {
        return date;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getObjecKey() {
        return objecKey;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCustomheader(Map<String, String> customheader) {
        this.customheader = customheader;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setObjecKey(String objecKey) {
        this.objecKey = objecKey;
    }

    /**
     * Includes the authorization string and every custom header entry in the output.
     */
    @Override
    public String toString() {
        return "UploadSign{" +
                "bucket='" + bucket + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", objecKey='" + objecKey + '\'' +
                ", date='" + date + '\'' +
                ", customheader=" + customheader +
                ", authorization='" + authorization + '\'' +
                '}';
    }
}
