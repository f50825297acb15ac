/*
 * Holds a response with an int code and a list of DatasBean rows. Each row is made of String
 * fields plus one int count. Accessors only read and write fields, and toString prints each row
 * through its own toString.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class UndoneTabBean {

    @Override
    public String toString() {
        return "UndoneTabBean{" +
                "code=" + code +
                ", datas=" + datas +
                '}';
    }

    private int code;
    /**
     * Null until set; getDatas returns the stored list object itself, so edits made through it
     * change this bean.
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
     * Close to TaskBean.DatasBean but not the same: build_count is a String here, and this row has
     * houses_location where that one has latitude.
     */
    public static class DatasBean {

        @Override
        public String toString() {
            return "DatasBean{" +
                    "build_count='" + build_count + '\'' +
                    ", houses_id='" + houses_id + '\'' +
                    ", houses_image_count=" + houses_image_count +
                    ", area_name='" + area_name + '\'' +
                    ", task_id='" + task_id + '\'' +
                    ", houses_location='" + houses_location + '\'' +
                    ", administrative_region='" + administrative_region + '\'' +
                    ", houses_name='" + houses_name + '\'' +
                    '}';
        }

        /**
         * A String, so no numeric parsing happens; a caller that needs a number must convert it
         * and handle a null or non-numeric value.
         */
        private String build_count;
        private String houses_id;
        /**
         * The only primitive field in the row, so it reads 0 rather than null when never set.
         */
        private int houses_image_count;
        private String area_name;
        /**
         * task_id and houses_id are Strings, kept as given with no format check.
         */
        private String task_id;
        /**
         * Stored as one unparsed String.
         */
        private String houses_location;
        private String administrative_region;
        private String houses_name;

        public String getBuild_count() {
            return build_count;
        }

        public void setBuild_count(String build_count) {
            this.build_count = build_count;
        }

        public String getHouses_id() {
            return houses_id;
        }

        public void setHouses_id(String houses_id) {
            this.houses_id = houses_id;
        }

        public int getHouses_image_count() {
            return houses_image_count;
        }

        public void setHouses_image_count(int houses_image_count) {
            this.houses_image_count = houses_image_count;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getHouses_location() {
            return houses_location;
        }

        public void setHouses_location(String houses_location) {
            this.houses_location = houses_location;
        }

        public String getAdministrative_region() {
            return administrative_region;
        }

        public void setAdministrative_region(String administrative_region) {
            this.administrative_region = administrative_region;
        }

        public String getHouses_name() {
            return houses_name;
        }

        public void setHouses_name(String houses_name) {
            this.houses_name = houses_name;
        }
    }
}
