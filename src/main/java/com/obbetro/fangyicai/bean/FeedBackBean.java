/*
 * Holds a parsed list of feedback options: a code and a list of entries, each with a message text
 * and a message_num string. Members only get or set fields. datas stays null until set, and
 * getDatas returns the stored list itself.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

/**
 * 意见反馈的可选项列表
 */
public class FeedBackBean {

    private int code;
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

    public static class DatasBean {

        private String message;
        private String message_num;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage_num() {
            return message_num;
        }

        public void setMessage_num(String message_num) {
            this.message_num = message_num;
        }
    }
}
