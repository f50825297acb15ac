/*
 * Holds a task-list response: an int code and a list of DatasBean rows. Each row stores ids and
 * names as Strings and two counts as ints. Accessors only read and write fields, and toString
 * prints the whole list through each row's toString.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class TaskBean {

    @Override
    public String toString() {
        return "TaskBean{" +
                "code=" + code +
                ", datas=" + datas +
                '}';
    }

    private int code;
    /**
     * Null until set; getDatas hands back the stored list object itself, so changes made through
     * it show up in this bean.
     */
    private List<DatasBean> datas;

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

    /**
     * Compare UndoneTabBean.DatasBean: there build_count is a String and here it is an int, so the
     * two row types are not interchangeable for the same data.
     */
    public static class DatasBean {

        @Override
        public String toString() {
            return "DatasBean{" +
                    "houses_id='" + houses_id + '\'' +
                    ", administrative_region='" + administrative_region + '\'' +
                    ", area_name='" + area_name + '\'' +
                    ", houses_name='" + houses_name + '\'' +
                    ", build_count=" + build_count +
                    ", houses_image_count='" + houses_image_count + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", task_id='" + task_id + '\'' +
                    '}';
        }

        /**
         * All String ids are stored as given, with no validation, and may be null.
         */
        private String houses_id;
        private String administrative_region;
        private String area_name;
        private String houses_name;
        /**
         * Primitive, so it reads 0 rather than null when never set.
         */
        private int build_count;
        private int houses_image_count;
        /**
         * Kept as a String; no numeric parsing or range check happens here.
         */
        private String latitude;
        private String task_id;

        public String getHouses_id() {
            return houses_id;
        }

        public void setHouses_id(String houses_id) {
            this.houses_id = houses_id;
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

        public String getHouses_name() {
            return houses_name;
        }

        public void setHouses_name(String houses_name) {
            this.houses_name = houses_name;
        }

        public int getBuild_count() {
            return build_count;
        }

        /**
         * Stores the value as given; negative counts are not rejected.
         */
        public void setBuild_count(int build_count) {
            this.build_count = build_count;
        }

        public int getHouses_image_count() {
            return houses_image_count;
        }

        public void setHouses_image_count(int houses_image_count) {
            this.houses_image_count = houses_image_count;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }
    }
}
