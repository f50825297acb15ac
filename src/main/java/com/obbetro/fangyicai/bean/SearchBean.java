/*
 * Holds a code and a list of result entries, each mixing ids (task_id, houses_id), two int counts,
 * a name, region and area texts, a latitude text and a type String. All members are plain
 * accessors with no validation, and toString prints the code followed by each entry's toString.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class SearchBean {

    /**
     * Defaults to 0 when never set.
     */
    private int code;
    /**
     * Null until set; stored and returned by reference.
     */
    private List<DatasBean> datas;

    @Override
    public String toString() {
        return "SearchBean{" +
                "code=" + code +
                ", datas=" + datas +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        /**
         * task_id and houses_id are independent Strings, and either may be null.
         */
        private String task_id;
        /**
         * build_count and houses_image_count default to 0, and nothing derives them from other
         * data.
         */
        private int build_count;
        private int houses_image_count;
        private String houses_id;
        private String latitude;
        private String houses_name;
        private String administrative_region;
        private String area_name;
        /**
         * Free text; nothing restricts it to a fixed set of values.
         */
        private String type;

        @Override
        public String toString() {
            // Prints all nine fields in declaration order, with the two counts shown as bare ints.
            return "DatasBean{" +
                    "task_id='" + task_id + '\'' +
                    ", build_count=" + build_count +
                    ", houses_image_count=" + houses_image_count +
                    ", houses_id='" + houses_id + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", houses_name='" + houses_name + '\'' +
                    ", administrative_region='" + administrative_region + '\'' +
                    ", area_name=" + area_name +
                    ", type='" + type + '\'' +
                    '}';
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getBuild_count() {
            return build_count;
        }

        public void setBuild_count(int build_count) {
            this.build_count = build_count;
        }

        public String getHouses_id() {
            return houses_id;
        }

        public void setHouses_id(String houses_id) {
            this.houses_id = houses_id;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getHouses_name() {
            return houses_name;
        }

        public void setHouses_name(String houses_name) {
            this.houses_name = houses_name;
        }

        public String getAdministrative_region() {
            return administrative_region;
        }

        public void setAdministrative_region(String administrative_region) {
            this.administrative_region = administrative_region;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public void setHouses_image_count(int houses_image_count) {
            this.houses_image_count = houses_image_count;
        }

        public int getHouses_image_count() {
            return houses_image_count;
        }
    }
}
