/*
 * Holds a response about the current user: a code and a data object with a header path, a name and
 * an unread message_count. Members only get or set fields, and data stays null until setData is
 * called.
 */
package com.obbetro.fangyicai.bean;

/**
 * 个人信息返回：头像路径、名字和未读通知数
 */
public class MyNotificationBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String header;
        private String name;
        /**
         * A primitive int, so a value that was never set reads as 0, not null.
         */
        private int message_count;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMessage_count() {
            return message_count;
        }

        public void setMessage_count(int message_count) {
            this.message_count = message_count;
        }
    }
}
