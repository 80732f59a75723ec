/*
 * Gson-mapped tree for one JSON record: a Search string, a DetailBean with title, description and
 * URL, and a ModelBean. ModelBean holds platform strings, start and end strings, lists of video
 * and image entries, and a list of LocationBean points. Each class has the same pair of static
 * factories, which parse one object or an array through a new Gson, so any level can be parsed
 * alone. Field names are the JSON keys, matched case-sensitively.
 */
package com.zenvatec.coveer.modetools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class metaAnalysis {
    /**
     * Search : Title
     * Detail : {"Title":"","Desc":"","Url":""}
     * Model : {"Android":"","End":"","Videos":["1","2"],"Images":["1","2"],"Location":[{"Long":"1","Lat":"2","radius":"3"},{"Long":"1","Lat":"2","radius":"3"}]}
     */
    private String Search;
    /**
     * Stays null when the JSON has no Detail key; getDetail then returns null, so callers must
     * check it before reading its fields.
     */
    private DetailBean Detail;
    private ModelBean Model;
    public static metaAnalysis objectFromData(String str) {
        return new Gson().fromJson(str, metaAnalysis.class);
    }
    public static List<metaAnalysis> arraymetaAnalysisFromData(String str) {
        // The TypeToken subclass carries the ArrayList<metaAnalysis> element type past erasure, so
        // Gson builds metaAnalysis objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<metaAnalysis>>(){}.getType();
        return new Gson().fromJson(str, listType);
    }
    public String getSearch() {
        return Search;
    }
    public void setSearch(String Search) {
        this.Search = Search;
    }
    public DetailBean getDetail() {
        return Detail;
    }
    public void setDetail(DetailBean Detail) {
        this.Detail = Detail;
    }
    public ModelBean getModel() {
        return Model;
    }
    public void setModel(ModelBean Model) {
        this.Model = Model;
    }
    /**
     * Parsed from the Detail object; its three strings are kept exactly as sent.
     */
    public static class DetailBean {
        /**
         * Title :
         * Desc :
         * Url :
         */
        private String Title;
        private String Desc;
        private String Url;
        public static DetailBean objectFromData(String str) {
            return new Gson().fromJson(str, DetailBean.class);
        }
        public static List<DetailBean> arrayDetailBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<DetailBean>>(){}.getType();
            return new Gson().fromJson(str, listType);
        }
        public String getTitle() {
            return Title;
        }
        public void setTitle(String Title) {
            this.Title = Title;
        }
        public String getDesc() {
            return Desc;
        }
        public void setDesc(String Desc) {
            this.Desc = Desc;
        }
        public String getUrl() {
            return Url;
        }
        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
    /**
     * Parsed from the Model object. Besides the keys in the sample, iOS and Start are mapped when
     * present and stay null otherwise.
     */
    public static class ModelBean {
        /**
         * Android :
         * End :
         * Videos : ["1","2"]
         * Images : ["1","2"]
         * Location : [{"Long":"1","Lat":"2","radius":"3"},{"Long":"1","Lat":"2","radius":"3"}]
         */
        private String iOS;
        private String Android;
        private String Start;
        /**
         * Gson binds the JSON key "iOS" to this field by its name; the getIOS spelling of the
         * accessor does not affect the mapping.
         */
        public String getIOS() {
            return iOS;
        }
        public void setIOS(String iOS) {
            this.iOS = iOS;
        }
        private String End;
        /**
         * Videos and Images arrive as JSON string arrays; a missing key leaves the list null, not
         * empty.
         */
        private List<String> Videos;
        private List<String> Images;
        /**
         * Each element of the Location array becomes a LocationBean.
         */
        private List<LocationBean> Location;
        public static ModelBean objectFromData(String str) {
            return new Gson().fromJson(str, ModelBean.class);
        }
        public static List<ModelBean> arrayModelBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<ModelBean>>(){}.getType();
            return new Gson().fromJson(str, listType);
        }
        public String getAndroid() {
            return Android;
        }
        public void setAndroid(String Android) {
            this.Android = Android;
        }
        public String getStart() {
            return Start;
        }
        public void setStart(String Start) {
            this.Start = Start;
        }
        public String getEnd() {
            return End;
        }
        public void setEnd(String End) {
            this.End = End;
        }
        public List<String> getVideos() {
            return Videos;
        }
        public void setVideos(List<String> Videos) {
            this.Videos = Videos;
        }
        public List<String> getImages() {
            return Images;
        }
        public void setImages(List<String> Images) {
            this.Images = Images;
        }
        public List<LocationBean> getLocation() {
            return Location;
        }
        public void setLocation(List<LocationBean> Location) {
            this.Location = Location;
        }
        /**
         * One point, with longitude, latitude and radius all kept as strings, as in the sample, so
         * callers must parse them into numbers.
         */
        public static class LocationBean {
            /**
             * Long : 1
             * Lat : 2
             * radius : 3
             */
            private String Long;
            private String Lat;
            private String radius;
            /**
             * These factories let a single location, or an array of them, be parsed outside the
             * full record.
             */
            public static LocationBean objectFromData(String str) {
                return new Gson().fromJson(str, LocationBean.class);
            }
            public static List<LocationBean> arrayLocationBeanFromData(String str) {
                Type listType = new TypeToken<ArrayList<LocationBean>>(){}.getType();
                return new Gson().fromJson(str, listType);
            }
            public String getLong() {
                return Long;
            }
            public void setLong(String Long) {
                this.Long = Long;
            }
            public String getLat() {
                return Lat;
            }
            public void setLat(String Lat) {
                this.Lat = Lat;
            }
            public String getRadius() {
                return radius;
            }
            public void setRadius(String radius) {
                this.radius = radius;
            }
        }
    }
}
