/*
 * Holds a login response: a code and a data object with token and uid strings, exposed only
 * through getters and setters. data stays null until set, so it needs a check before token or uid
 * are read.
 */
package com.obbetro.fangyicai.bean;

/**
 * 登录返回：code 与 data{token, uid}
 */
public class UserBean {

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

        private String token;
        private String uid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
