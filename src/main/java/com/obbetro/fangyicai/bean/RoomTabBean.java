/*
 * Holds a code and a list of room summary entries, each with a room id, number, start storey,
 * orientation and use, all held as Strings. Accessors store and return values unchanged, and
 * toString prints the code, then each entry.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class RoomTabBean {

    /**
     * Starts at 0 until set.
     */
    private int code;
    /**
     * Shared by reference with whatever set it; null until then.
     */
    private List<DatasBean> datas;

    @Override
    public String toString() {
        return "RoomTabBean{" +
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
     * Carries a subset of RoomInfoBean.DataBean's fields plus room_id, which RoomInfoBean.DataBean
     * does not have.
     */
    public static class DatasBean {

        private String at_room_num;
        /**
         * A String, so ids are compared as text; nothing here checks for uniqueness across the
         * list.
         */
        private String room_id;
        private String start_storey;
        private String room_orientation;
        private String room_use;

        @Override
        public String toString() {
            // Every field is quoted, so an entry with only room_id "r1" set prints
            // "DatasBean{at_room_num='null', room_id='r1', start_storey='null',
            // room_orientation='null', room_use='null'}".
            return "DatasBean{" +
                    "at_room_num='" + at_room_num + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", start_storey='" + start_storey + '\'' +
                    ", room_orientation='" + room_orientation + '\'' +
                    ", room_use='" + room_use + '\'' +
                    '}';
        }

        public String getAt_room_num() {
            return at_room_num;
        }

        public void setAt_room_num(String at_room_num) {
            this.at_room_num = at_room_num;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getStart_storey() {
            return start_storey;
        }

        public void setStart_storey(String start_storey) {
            this.start_storey = start_storey;
        }

        public String getRoom_orientation() {
            return room_orientation;
        }

        public void setRoom_orientation(String room_orientation) {
            this.room_orientation = room_orientation;
        }

        public String getRoom_use() {
            return room_use;
        }

        public void setRoom_use(String room_use) {
            this.room_use = room_use;
        }
    }
}
