/*
 * Holds one record of houses_* and related fields: a wrapper pairs an int code with a DataBean,
 * which carries 26 fields, including a list of HousesImagesArrayBean entries, each an image URL
 * and name. All members are plain accessors that store and return values unchanged. There is no
 * validation, and no field is derived from another. toString walks from the wrapper down through
 * DataBean to each image entry. DataBean and its image type implement Serializable; the wrapper
 * does not.
 */
package com.obbetro.fangyicai.bean;

import java.io.Serializable;
import java.util.List;

public class HaveHousesInfoBean {

    /**
     * Null until setData is called, so getData can return null.
     */
    private DataBean data;
    /**
     * Defaults to 0 when never set.
     */
    private int code;

    @Override
    public String toString() {
        return "HaveHousesInfoBean{" +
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
     * Serializable, so it can be passed through Java serialization without the wrapper. Without a
     * declared serialVersionUID, any change to the field list alters the derived one and breaks
     * reading previously serialized instances.
     */
    public static class DataBean implements Serializable {

        /**
         * nan_direction, xi_direction, dong_direction and bei_direction are four independent
         * Strings; the class enforces no relation among them.
         */
        private String nan_direction;
        private String houses_address;
        private String xi_direction;
        private String area_code;
        /**
         * total_room, build_count and total_builds are independent ints that default to 0. None is
         * computed from another or from a list size.
         */
        private int total_room;
        private String administrative_region;
        private int build_count;
        private int total_builds;
        private String houses_advantage;
        private String tenement;
        private String area_name;
        private String houses_disadvantage;
        private String houses_alias;
        private String houses_name;
        private String completed_time;
        /**
         * Held as a String even though the other counts here are ints, so it may hold non-numeric
         * text or null, and numeric use needs parsing by the caller.
         */
        private String carport_count;
        /**
         * Set separately from houses_images_array, so it can differ from that list's size.
         */
        private int houses_image_count;
        private String property_form;
        private String main_use;
        private String dong_direction;
        private String bei_direction;
        private String developers;
        private String tube_quality;
        private String parking_situation;
        /**
         * Text only; no coordinate parsing or range check is done here.
         */
        private String latitude;
        /**
         * Stored and returned by reference; null and empty lists are both allowed.
         */
        private List<HousesImagesArrayBean> houses_images_array;

        @Override
        public String toString() {
            // Prints all 26 fields in declaration order. Strings are single-quoted, ints are bare,
            // and the image list goes through List.toString. A fresh instance therefore begins
            // "DataBean{nan_direction='null', houses_address='null'" and shows total_room=0.
            return "DataBean{" +
                    "nan_direction='" + nan_direction + '\'' +
                    ", houses_address='" + houses_address + '\'' +
                    ", xi_direction='" + xi_direction + '\'' +
                    ", area_code='" + area_code + '\'' +
                    ", total_room=" + total_room +
                    ", administrative_region='" + administrative_region + '\'' +
                    ", build_count=" + build_count +
                    ", total_builds=" + total_builds +
                    ", houses_advantage='" + houses_advantage + '\'' +
                    ", tenement='" + tenement + '\'' +
                    ", area_name='" + area_name + '\'' +
                    ", houses_disadvantage='" + houses_disadvantage + '\'' +
                    ", houses_alias='" + houses_alias + '\'' +
                    ", houses_name='" + houses_name + '\'' +
                    ", completed_time='" + completed_time + '\'' +
                    ", carport_count='" + carport_count + '\'' +
                    ", houses_image_count=" + houses_image_count +
                    ", property_form='" + property_form + '\'' +
                    ", main_use='" + main_use + '\'' +
                    ", dong_direction='" + dong_direction + '\'' +
                    ", bei_direction='" + bei_direction + '\'' +
                    ", developers='" + developers + '\'' +
                    ", tube_quality='" + tube_quality + '\'' +
                    ", parking_situation='" + parking_situation + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", houses_images_array=" + houses_images_array +
                    '}';
        }

        public String getNan_direction() {
            return nan_direction;
        }

        public void setNan_direction(String nan_direction) {
            this.nan_direction = nan_direction;
        }

        public String getHouses_address() {
            return houses_address;
        }

        public void setHouses_address(String houses_address) {
            this.houses_address = houses_address;
        }

        public String getXi_direction() {
            return xi_direction;
        }

        public void setXi_direction(String xi_direction) {
            this.xi_direction = xi_direction;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public int getTotal_room() {
            return total_room;
        }

        public void setTotal_room(int total_room) {
            this.total_room = total_room;
        }

        public String getAdministrative_region() {
            return administrative_region;
        }

        public void setAdministrative_region(String administrative_region) {
            this.administrative_region = administrative_region;
        }

        public int getBuild_count() {
            return build_count;
        }

        public void setBuild_count(int build_count) {
            this.build_count = build_count;
        }

        public int getTotal_builds() {
            return total_builds;
        }

        public void setTotal_builds(int total_builds) {
            this.total_builds = total_builds;
        }

        public String getHouses_advantage() {
            return houses_advantage;
        }

        public void setHouses_advantage(String houses_advantage) {
            this.houses_advantage = houses_advantage;
        }

        public String getTenement() {
            return tenement;
        }

        public void setTenement(String tenement) {
            this.tenement = tenement;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getHouses_disadvantage() {
            return houses_disadvantage;
        }

        public void setHouses_disadvantage(String houses_disadvantage) {
            this.houses_disadvantage = houses_disadvantage;
        }

        public String getHouses_alias() {
            return houses_alias;
        }

        public void setHouses_alias(String houses_alias) {
            this.houses_alias = houses_alias;
        }

        public String getHouses_name() {
            return houses_name;
        }

        public void setHouses_name(String houses_name) {
            this.houses_name = houses_name;
        }

        public String getCompleted_time() {
            return completed_time;
        }

        public void setCompleted_time(String completed_time) {
            this.completed_time = completed_time;
        }

        public String getCarport_count() {
            return carport_count;
        }

        public void setCarport_count(String carport_count) {
            this.carport_count = carport_count;
        }

        public int getHouses_image_count() {
            return houses_image_count;
        }

        public void setHouses_image_count(int houses_image_count) {
            this.houses_image_count = houses_image_count;
        }

        public String getProperty_form() {
            return property_form;
        }

        public void setProperty_form(String property_form) {
            this.property_form = property_form;
        }

        public String getMain_use() {
            return main_use;
        }

        public void setMain_use(String main_use) {
            this.main_use = main_use;
        }

        public String getDong_direction() {
            return dong_direction;
        }

        public void setDong_direction(String dong_direction) {
            this.dong_direction = dong_direction;
        }

        public String getBei_direction() {
            return bei_direction;
        }

        public void setBei_direction(String bei_direction) {
            this.bei_direction = bei_direction;
        }

        public String getDevelopers() {
            return developers;
        }

        public void setDevelopers(String developers) {
            this.developers = developers;
        }

        public String getTube_quality() {
            return tube_quality;
        }

        public void setTube_quality(String tube_quality) {
            this.tube_quality = tube_quality;
        }

        public String getParking_situation() {
            return parking_situation;
        }

        public void setParking_situation(String parking_situation) {
            this.parking_situation = parking_situation;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        /**
         * Returns the internal list, not a copy, so adding to it changes this bean.
         */
        public List<HousesImagesArrayBean> getHouses_images_array() {
            return houses_images_array;
        }

        /**
         * Keeps the given reference, so the caller and this bean share one list afterward.
         */
        public void setHouses_images_array(List<HousesImagesArrayBean> houses_images_array) {
            this.houses_images_array = houses_images_array;
        }

        /**
         * Implements Serializable, which serializing a DataBean requires for each element of
         * houses_images_array.
         */
        public static class HousesImagesArrayBean implements Serializable {

            private String imgUrl;
            private String imgName;

            @Override
            public String toString() {
                // With imgUrl "u" and imgName unset, this yields
                // "HousesImagesArrayBean{imgUrl='u', imgName='null'}".
                return "HousesImagesArrayBean{" +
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
