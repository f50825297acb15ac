/*
 * Holds a code plus a list of summary entries, each an id, a name, a latitude text and two counts,
 * all set and read through plain accessors with no checks. The list is stored and returned by
 * reference, and toString prints each entry through DatasBean.toString.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class BuildTabBean {

    /**
     * Starts at 0 until setCode is called.
     */
    private int code;
    /**
     * Null until set. Note that an unset list and an empty list print differently, as "null" and
     * "[]".
     */
    private List<DatasBean> datas;

    @Override
    public String toString() {
        return "BuildTabBean{" +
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

    /**
     * Unlike BuildInfoBean.DataBean, this entry type does not implement Serializable, so
     * ObjectOutputStream rejects it.
     */
    public static class DatasBean {

        private String build_id;
        private String latitude;
        /**
         * Both ints in this class default to 0. Neither count is checked against any other data.
         */
        private int room_count;
        private String build_name;
        private int build_image_count;

        @Override
        public String toString() {
            // A fresh entry prints "DatasBean{build_id='null', latitude='null', room_count=0,
            // build_name='null', build_image_count=0}": ints appear bare and Strings appear
            // quoted.
            return "DatasBean{" +
                    "build_id='" + build_id + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", room_count=" + room_count +
                    ", build_name='" + build_name + '\'' +
                    ", build_image_count=" + build_image_count +
                    '}';
        }

        public String getBuild_id() {
            return build_id;
        }

        public void setBuild_id(String build_id) {
            this.build_id = build_id;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public int getRoom_count() {
            return room_count;
        }

        public void setRoom_count(int room_count) {
            this.room_count = room_count;
        }

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public int getBuild_image_count() {
            return build_image_count;
        }

        public void setBuild_image_count(int build_image_count) {
            this.build_image_count = build_image_count;
        }
    }
}
