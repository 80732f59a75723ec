/*
 * Gson data model for a JSON object holding one map (ID and name) and a list of props, each with a
 * name and scale, position and rotation number lists. Each class offers static parsers for a
 * single object or a JSON array. Gson fills the private fields by reflection, so JSON keys must
 * equal the capitalised field names exactly.
 */
package com.zenvatec.coveer.easyunity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ARItem {

    /**
     * Under default Gson settings the field name is the JSON key, so renaming a field leaves it
     * null after parsing, with no error.
     */
    private MapBean Map;
    private List<PropsBean> Props;

    public static ARItem objectFromData(String str) {

        // Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON.
        return new Gson().fromJson(str, ARItem.class);
    }

    public static List<ARItem> arrayARItemFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type past erasure, so Gson
        // builds ARItem elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<ARItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public MapBean getMap() {
        return Map;
    }

    public void setMap(MapBean Map) {
        this.Map = Map;
    }

    public List<PropsBean> getProps() {
        return Props;
    }

    public void setProps(List<PropsBean> Props) {
        this.Props = Props;
    }

    public static class MapBean {

        private String ID;
        private String Name;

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
    }

    public static class PropsBean {

        private String Name;
        /**
         * Gson accepts a JSON number array of any length here, and nothing here checks that it has
         * three entries.
         */
        private List<Double> Scale;
        private List<Double> Position;
        private List<Double> Rotation;

        public static PropsBean objectFromData(String str) {

            return new Gson().fromJson(str, PropsBean.class);
        }

        public static List<PropsBean> arrayPropsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<PropsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<Double> getScale() {
            return Scale;
        }

        public void setScale(List<Double> Scale) {
            this.Scale = Scale;
        }

        public List<Double> getPosition() {
            return Position;
        }

        public void setPosition(List<Double> Position) {
            this.Position = Position;
        }

        public List<Double> getRotation() {
            return Rotation;
        }

        public void setRotation(List<Double> Rotation) {
            this.Rotation = Rotation;
        }
    }
}
