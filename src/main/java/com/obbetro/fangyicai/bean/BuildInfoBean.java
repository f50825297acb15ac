/*
 * Holds one record of build_* fields in a two-level structure: a wrapper pairs an int code with a
 * DataBean, and DataBean carries the descriptive fields plus a list of BuildImagesBean entries,
 * each an image URL and name. Every getter returns the stored field as is, and every setter
 * overwrites it, with no validation and no derived values. Each toString calls the next level's
 * toString, so printing the wrapper prints the whole tree. DataBean and its image type implement
 * Serializable; the wrapper does not.
 */
package com.obbetro.fangyicai.bean;

import java.io.Serializable;
import java.util.List;

public class BuildInfoBean {

    /**
     * Stays null until setData is called, and getData then returns null, so callers must check it
     * before reading fields.
     */
    private DataBean data;
    /**
     * An int field starts at 0, so a bean whose code was never set cannot be told apart from one
     * set to 0.
     */
    private int code;

    @Override
    public String toString() {
        // String concatenation turns a null data into the text "null", so a fresh instance prints
        // "BuildInfoBean{data=null, code=0}" rather than throwing.
        return "BuildInfoBean{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Java serialization can write a DataBean because it implements Serializable. With no
     * serialVersionUID declared, the JVM derives one from the class shape, so adding, removing or
     * retyping a field makes earlier serialized instances fail to read back.
     */
    public static class DataBean implements Serializable {

        /**
         * This int and build_image_count default to 0. All other fields are references that
         * default to null.
         */
        private int build_total_storey;
        private String build_alias;
        private String build_purpose;
        private String structure;
        private String build_remark;
        /**
         * Kept as text, with no parsing or range check here; any numeric use needs conversion by
         * the caller.
         */
        private String latitude;
        private String maintain_condition;
        private String build_around;
        /**
         * Stored as a String rather than a boolean, so code reading it compares text, and null is
         * a possible value.
         */
        private String is_elevator;
        private String stair_household;
        private String build_time;
        private String build_name;
        /**
         * Not computed from build_images: the two are set separately, and nothing keeps this count
         * equal to the list's size.
         */
        private int build_image_count;
        private List<BuildImagesBean> build_images;

        @Override
        public String toString() {
            // Lists all 14 fields in declaration order. Strings are wrapped in single quotes, so a
            // null shows as 'null', the same as the literal text "null". The list prints through
            // List.toString, for example "[]" when empty and "null" when unset.
            return "DataBean{" +
                    "build_total_storey=" + build_total_storey +
                    ", build_alias='" + build_alias + '\'' +
                    ", build_purpose='" + build_purpose + '\'' +
                    ", structure='" + structure + '\'' +
                    ", build_remark='" + build_remark + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", maintain_condition='" + maintain_condition + '\'' +
                    ", build_around='" + build_around + '\'' +
                    ", is_elevator='" + is_elevator + '\'' +
                    ", stair_household='" + stair_household + '\'' +
                    ", build_time='" + build_time + '\'' +
                    ", build_name='" + build_name + '\'' +
                    ", build_image_count=" + build_image_count +
                    ", build_images=" + build_images +
                    '}';
        }

        public int getBuild_total_storey() {
            return build_total_storey;
        }

        public void setBuild_total_storey(int build_total_storey) {
            this.build_total_storey = build_total_storey;
        }

        public String getBuild_alias() {
            return build_alias;
        }

        public void setBuild_alias(String build_alias) {
            this.build_alias = build_alias;
        }

        public String getBuild_purpose() {
            return build_purpose;
        }

        public void setBuild_purpose(String build_purpose) {
            this.build_purpose = build_purpose;
        }

        public String getStructure() {
            return structure;
        }

        public void setStructure(String structure) {
            this.structure = structure;
        }

        public String getBuild_remark() {
            return build_remark;
        }

        public void setBuild_remark(String build_remark) {
            this.build_remark = build_remark;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getMaintain_condition() {
            return maintain_condition;
        }

        public void setMaintain_condition(String maintain_condition) {
            this.maintain_condition = maintain_condition;
        }

        public String getBuild_around() {
            return build_around;
        }

        public void setBuild_around(String build_around) {
            this.build_around = build_around;
        }

        public String getIs_elevator() {
            return is_elevator;
        }

        public void setIs_elevator(String is_elevator) {
            this.is_elevator = is_elevator;
        }

        public String getStair_household() {
            return stair_household;
        }

        public void setStair_household(String stair_household) {
            this.stair_household = stair_household;
        }

        public String getBuild_time() {
            return build_time;
        }

        public void setBuild_time(String build_time) {
            this.build_time = build_time;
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

        /**
         * Returns the stored list itself, so changes a caller makes to it change this bean too.
         */
        public List<BuildImagesBean> getBuild_images() {
            return build_images;
        }

        /**
         * Keeps the caller's list reference, so later edits to that list show here; null is
         * accepted.
         */
        public void setBuild_images(List<BuildImagesBean> build_images) {
            this.build_images = build_images;
        }

        /**
         * Also implements Serializable, which Java serialization needs for every element of the
         * build_images list when a DataBean is written.
         */
        public static class BuildImagesBean implements Serializable {

            private String imgUrl;
            private String imgName;

            @Override
            public String toString() {
                // With imgUrl unset and imgName "a", this yields "BuildImagesBean{imgUrl='null',
                // imgName='a'}".
                return "BuildImagesBean{" +
                        "imgUrl='" + imgUrl + '\'' +
                        ", imgName='" + imgName + '\'' +
                        '}';
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getImgName() {
                return imgName;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }
        }
    }
}
