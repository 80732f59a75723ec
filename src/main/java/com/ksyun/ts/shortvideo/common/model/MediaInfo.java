/*
 * Describes one video item filled by Gson: the SerializedName annotations bind capitalized JSON
 * keys to the lowercase fields, so changing an annotation value changes which key is read.
 * Equality is by id alone. Serializable lets a whole item be passed through Java serialization.
 */
package com.ksyun.ts.shortvideo.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaInfo implements Serializable {

    /**
     * Two items with the same id are equal even if every other field differs, for example id 7
     * with different urls. A null or non-MediaInfo argument falls through to Object.equals, which
     * is identity and so returns false for those.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null){
            if (o instanceof MediaInfo) {
                if (((MediaInfo) o).getId() == this.id) {
                    return true;
                }
            }
        }
        return super.equals(o);
    }


    @SerializedName(value = "Id")
    private int id;
    @SerializedName(value = "Title")
    private String name;
    @SerializedName("Url")
    private String url;
    @SerializedName("Cover")
    private String cover;

    @SerializedName("Ext")
    private String ext;
    @SerializedName(value = "Time")
    private long time;
    @SerializedName(value = "Width")
    private int width;
    /**
     * Reads the JSON key spelled "Hight"; a response that sends "Height" would leave height at 0.
     */
    @SerializedName(value = "Hight")
    private int height;
    @SerializedName("Duration")
    private float duration;
    @SerializedName("Author")
    private String author;
    @SerializedName("AuthorCover")
    private String authorcover;

    /**
     * Kept as a long, like time, so large numeric values from the response fit without overflow.
     */
    @SerializedName(value = "UrlExpire")
    private long urlExpire;

    /**
     * likeamount and like come from separate keys, "LikeAmount" and "Like", and are stored
     * independently.
     */
    @SerializedName(value = "LikeAmount")
    private int likeamount;
    @SerializedName(value = "Like")
    private int like;

    public String getAuthor() {
        return author;
    }

    public String getAuthorcover() {
        return authorcover;
    }

    public String getCover() {
        return cover;
    }

    public float getDuration() {
        return duration;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getLike() {
        return like;
    }

    public int getLikeamount() {
        return likeamount;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public long getUrlExpire() {
        return urlExpire;
    }

    public int getWidth() {
        return width;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorcover(String authorcover) {
        this.authorcover = authorcover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setLikeamount(int likeamount) {
        this.likeamount = likeamount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlExpire(long urlExpire) {
        this.urlExpire = urlExpire;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Labels height as "hight" and omits ext and urlExpire, so log output does not show every
     * field.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", cover='" + cover + '\'' +
                ", time=" + time +
                ", width=" + width +
                ", hight=" + height +
                ", duration=" + duration +
                ", author='" + author + '\'' +
                ", authorcover='" + authorcover + '\'' +
                ", likeamount=" + likeamount +
                ", like=" + like +
                '}';
    }

}
