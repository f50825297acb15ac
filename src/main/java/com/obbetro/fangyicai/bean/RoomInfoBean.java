/*
 * Holds one record of room_* and related fields: a wrapper pairs an int code with a DataBean of 13
 * String fields, all set and read through plain accessors. Every value, including storeys and
 * area, is kept as text with no parsing or checks, and toString prints the wrapper and the nested
 * DataBean together.
 */
package com.obbetro.fangyicai.bean;

public class RoomInfoBean {

    /**
     * Stays null until setData is called.
     */
    private DataBean data;
    /**
     * Defaults to 0.
     */
    private int code;

    @Override
    public String toString() {
        return "RoomInfoBean{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    /**
     * Returns null when no DataBean has been set, so dereferencing it without a check throws a
     * NullPointerException.
     */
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
     * Unlike the DataBean types in BuildInfoBean and HaveHousesInfoBean, this one does not
     * implement Serializable.
     */
    public static class DataBean {

        private String room_type_structure;
        private String at_room_num;
        /**
         * end_storey and start_storey are separate Strings; nothing checks that either is numeric
         * or that the start is not above the end.
         */
        private String end_storey;
        private String room_remark;
        private String landscape;
        private String ventilation_lighting;
        private String room_type;
        private String room_orientation;
        private String noise_situation;
        private String start_storey;
        private String at_unit;
        private String room_use;
        /**
         * Text, not a number, so sorting or comparing these values gives text order: "9" sorts
         * after "10".
         */
        private String room_area;

        @Override
        public String toString() {
            // Prints all 13 fields in declaration order, each single-quoted, so a fresh instance
            // shows room_type_structure='null' through room_area='null'.
            return "DataBean{" +
                    "room_type_structure='" + room_type_structure + '\'' +
                    ", at_room_num='" + at_room_num + '\'' +
                    ", end_storey='" + end_storey + '\'' +
                    ", room_remark='" + room_remark + '\'' +
                    ", landscape='" + landscape + '\'' +
                    ", ventilation_lighting='" + ventilation_lighting + '\'' +
                    ", room_type='" + room_type + '\'' +
                    ", room_orientation='" + room_orientation + '\'' +
                    ", noise_situation='" + noise_situation + '\'' +
                    ", start_storey='" + start_storey + '\'' +
                    ", at_unit='" + at_unit + '\'' +
                    ", room_use='" + room_use + '\'' +
                    ", room_area='" + room_area + '\'' +
                    '}';
        }

        public String getRoom_type_structure() {
            return room_type_structure;
        }

        public void setRoom_type_structure(String room_type_structure) {
            this.room_type_structure = room_type_structure;
        }

        public String getAt_room_num() {
            return at_room_num;
        }

        public void setAt_room_num(String at_room_num) {
            this.at_room_num = at_room_num;
        }

        public String getEnd_storey() {
            return end_storey;
        }

        public void setEnd_storey(String end_storey) {
            this.end_storey = end_storey;
        }

        public String getRoom_remark() {
            return room_remark;
        }

        public void setRoom_remark(String room_remark) {
            this.room_remark = room_remark;
        }

        public String getLandscape() {
            return landscape;
        }

        public void setLandscape(String landscape) {
            this.landscape = landscape;
        }

        public String getVentilation_lighting() {
            return ventilation_lighting;
        }

        public void setVentilation_lighting(String ventilation_lighting) {
            this.ventilation_lighting = ventilation_lighting;
        }

        public String getRoom_type() {
            return room_type;
        }

        public void setRoom_type(String room_type) {
            this.room_type = room_type;
        }

        public String getRoom_orientation() {
            return room_orientation;
        }

        public void setRoom_orientation(String room_orientation) {
            this.room_orientation = room_orientation;
        }

        public String getNoise_situation() {
            return noise_situation;
        }

        public void setNoise_situation(String noise_situation) {
            this.noise_situation = noise_situation;
        }

        public String getStart_storey() {
            return start_storey;
        }

        public void setStart_storey(String start_storey) {
            this.start_storey = start_storey;
        }

        public String getAt_unit() {
            return at_unit;
        }

        public void setAt_unit(String at_unit) {
            this.at_unit = at_unit;
        }

        public String getRoom_use() {
            return room_use;
        }

        public void setRoom_use(String room_use) {
            this.room_use = room_use;
        }

        public String getRoom_area() {
            return room_area;
        }

        public void setRoom_area(String room_area) {
            this.room_area = room_area;
        }
    }
}
