/*
 * Gson model of a maps response: an int status and a list of entries, each wrapping one map. A map
 * has an ID, name, coordinates and distance as text, plus a nested user and story. Each class has
 * static parsers for one object or a JSON array. The nested classes are Serializable and override
 * toString to print JSON-like text, while the outer class prints in a key=value style.
 */
package com.zenvatec.coveer.easyunity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ArMaps {

    /**
     * Default Gson leaves this 0 when the key is absent, so a status of 0 cannot be told apart
     * from a missing one.
     */
    private int status;
    private List<MapsBean> maps;

    public static ArMaps objectFromData(String str) {

        return new Gson().fromJson(str, ArMaps.class);
    }

    public static List<ArMaps> arrayArMapsFromData(String str) {

        // The TypeToken subclass keeps ArrayList<ArMaps> past erasure so each element is parsed as
        // ArMaps.
        Type listType = new TypeToken<ArrayList<ArMaps>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MapsBean> getMaps() {
        return maps;
    }

    public void setMaps(List<MapsBean> maps) {
        this.maps = maps;
    }

    @Override
    public String toString() {
        // Mixes two styles: with status 1 and one entry this prints {status=1,
        // maps=[{"Map":{...}}]}, where the list part comes from the list's own toString joining
        // elements with ", ".
        return "{" +
                "status=" + status +
                ", maps=" + maps +
                '}';
    }

    /**
     * No serialVersionUID is declared, so Java computes one from the class structure. Adding or
     * removing fields changes it, and bytes serialized before the change then fail to deserialize
     * with InvalidClassException.
     */
    public static class MapsBean implements java.io.Serializable {

        private MapBean Map;

        public static MapsBean objectFromData(String str) {

            return new Gson().fromJson(str, MapsBean.class);
        }

        public static List<MapsBean> arrayMapsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<MapsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public MapBean getMap() {
            return Map;
        }

        public void setMap(MapBean Map) {
            this.Map = Map;
        }

        @Override
        public String toString() {
            // Wraps the map's own text, e.g. {"Map":{"ID":"7",...}}, or {"Map":null} when no map
            // was parsed.
            return "{\"Map\":" + Map +
                    '}';
        }

        public static class MapBean implements java.io.Serializable {

            private String ID;
            private String Name;
            /**
             * Coordinates and distance are kept as text. Gson's default string handling also
             * accepts a JSON number here, so 12.5 arrives as "12.5".
             */
            private String Lng;
            private String Lat;
            private String Dist;
            private UserBean User;
            private StoryBean Story;

            public static MapBean objectFromData(String str) {

                return new Gson().fromJson(str, MapBean.class);
            }

            public static List<MapBean> arrayMapBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<MapBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getLng() {
                return Lng;
            }

            public void setLng(String Lng) {
                this.Lng = Lng;
            }

            public String getLat() {
                return Lat;
            }

            public void setLat(String Lat) {
                this.Lat = Lat;
            }

            public String getDist() {
                return Dist;
            }

            public void setDist(String Dist) {
                this.Dist = Dist;
            }

            public UserBean getUser() {
                return User;
            }

            public void setUser(UserBean User) {
                this.User = User;
            }

            public StoryBean getStory() {
                return Story;
            }

            public void setStory(StoryBean Story) {
                this.Story = Story;
            }

            @Override
            public String toString() {
                // Values go in without escaping. Null strings print as "null" in quotes, while
                // null User or Story prints a bare null. So ID "7", Name "Park" with everything
                // else null gives
                // {"ID":"7","Name":"Park","Lng":"null",...,"User":null,"Story":null}.
                return "{" +
                        "\"ID\":\"" + ID + "\"" +
                        ",\"Name\":\"" + Name + "\"" +
                        ",\"Lng\":\"" + Lng + "\"" +
                        ",\"Lat\":\"" + Lat + "\"" +
                        ",\"Dist\":\"" + Dist + "\"" +
                        ",\"User\":" + User +
                        ",\"Story\":" + Story +
                        '}';
            }

            public static class UserBean implements java.io.Serializable {

                private String UserId;

                public static UserBean objectFromData(String str) {

                    return new Gson().fromJson(str, UserBean.class);
                }

                public static List<UserBean> arrayUserBeanFromData(String str) {

                    Type listType = new TypeToken<ArrayList<UserBean>>() {
                    }.getType();

                    return new Gson().fromJson(str, listType);
                }

                public String getUserId() {
                    return UserId;
                }

                public void setUserId(String UserId) {
                    this.UserId = UserId;
                }

                @Override
                public String toString() {
                    return "{" +
                            "\"UserId\":\"" + UserId + "\"" +
                            '}';
                }
            }

            public static class StoryBean implements java.io.Serializable {

                /**
                 * Parsed as an int: a missing key gives 0, and a non-numeric JSON value makes Gson
                 * throw.
                 */
                private int StoryId;
                private String CoverMidThumbUrl;

                public static StoryBean objectFromData(String str) {

                    return new Gson().fromJson(str, StoryBean.class);
                }

                public static List<StoryBean> arrayStoryBeanFromData(String str) {

                    Type listType = new TypeToken<ArrayList<StoryBean>>() {
                    }.getType();

                    return new Gson().fromJson(str, listType);
                }

                public int getStoryId() {
                    return StoryId;
                }

                public void setStoryId(int StoryId) {
                    this.StoryId = StoryId;
                }

                public String getCoverMidThumbUrl() {
                    return CoverMidThumbUrl;
                }

                public void setCoverMidThumbUrl(String CoverMidThumbUrl) {
                    this.CoverMidThumbUrl = CoverMidThumbUrl;
                }

                @Override
                public String toString() {
                    // StoryId is printed unquoted because it is an int, e.g.
                    // {"StoryId":42,"CoverMidThumbUrl":"null"} when no URL was parsed.
                    return "{" +
                            "\"StoryId\":" + StoryId +
                            ",\"CoverMidThumbUrl\":\"" + CoverMidThumbUrl + "\"" +
                            '}';
                }
            }
        }
    }
}
