/*
 * Holds a code and a list of message_* entries: a read flag, time, writer, id, writer header URL
 * and content, each set and read through plain accessors. Nothing is parsed or validated; the time
 * stays a String. toString prints the code, then each entry through DatasBean.toString.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class NotificationBean {

    /**
     * Defaults to 0 until set.
     */
    private int code;
    /**
     * Null until set, and stored and returned by reference.
     */
    private List<DatasBean> datas;

    @Override
    public String toString() {
        return "NotificationBean{" +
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
         * A primitive boolean, so it defaults to false and cannot be null.
         */
        private boolean message_status;
        private String message_time;
        private String message_write;
        private String message_id;
        /**
         * Kept as raw text; nothing checks that it forms a usable URL.
         */
        private String message_write_headerUrl;
        private String message_content;

        @Override
        public String toString() {
            // The boolean prints bare, for example message_status=false, while every String field
            // is single-quoted, so null Strings show as 'null'.
            return "DatasBean{" +
                    "message_status=" + message_status +
                    ", message_time='" + message_time + '\'' +
                    ", message_write='" + message_write + '\'' +
                    ", message_id='" + message_id + '\'' +
                    ", message_write_headerUrl='" + message_write_headerUrl + '\'' +
                    ", message_content='" + message_content + '\'' +
                    '}';
        }

        /**
         * Uses the JavaBeans "is" prefix for a boolean property, so no getMessage_status method
         * exists.
         */
        public boolean isMessage_status() {
            return message_status;
        }

        public void setMessage_status(boolean message_status) {
            this.message_status = message_status;
        }

        public String getMessage_time() {
            return message_time;
        }

        public void setMessage_time(String message_time) {
            this.message_time = message_time;
        }

        public String getMessage_write() {
            return message_write;
        }

        public void setMessage_write(String message_write) {
            this.message_write = message_write;
        }

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public String getMessage_write_headerUrl() {
            return message_write_headerUrl;
        }

        public void setMessage_write_headerUrl(String message_write_headerUrl) {
            this.message_write_headerUrl = message_write_headerUrl;
        }

        public String getMessage_content() {
            return message_content;
        }

        public void setMessage_content(String message_content) {
            this.message_content = message_content;
        }
    }
}
