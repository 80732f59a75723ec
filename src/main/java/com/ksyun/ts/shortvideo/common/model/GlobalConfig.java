/*
 * Container for the global configuration lists of filters, music and tags. With no SerializedName
 * annotations, Gson matches the JSON keys Filters, Music and Tags exactly, and leaves a list null
 * when its key is absent.
 */
package com.ksyun.ts.shortvideo.common.model;

import java.util.List;

public class GlobalConfig {

    private List<FilterInfo> Filters;
    private List<MusicInfo> Music;
    private List<TagsInfo> Tags;

    public List<FilterInfo> getFilters() {
        return Filters;
    }

    public List<MusicInfo> getMusic() {
        return Music;
    }

    public List<TagsInfo> getTags() {
        return Tags;
    }

    public void setFilters(List<FilterInfo> filters) {
        Filters = filters;
    }

    public void setMusic(List<MusicInfo> music) {
        Music = music;
    }

    public void setTags(List<TagsInfo> tags) {
        Tags = tags;
    }
}
