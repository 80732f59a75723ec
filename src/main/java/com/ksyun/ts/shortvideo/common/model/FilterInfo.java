package com.ksyun.ts.shortvideo.common.model;

/**
 * One filter of GlobalConfig.Filters. Gson matches the capitalised field names as JSON keys. Type
 * is the filter's identity; UrlLarge is its preview picture.
 */
public class FilterInfo {
    private String Name;
    private String Type;
    private String UrlLarge;

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public String getUrlLarge() {
        return UrlLarge;
    }
}
