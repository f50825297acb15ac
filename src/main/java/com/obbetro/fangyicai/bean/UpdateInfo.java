/*
 * Carries a version-check response: a code and a data object with version_code, version_name,
 * install_url and an update explanation text. Both classes only hold fields, apart from toString.
 * UpdateInfo.toString prints data through DataBean.toString, so logging the outer object shows
 * every field at once.
 */
package com.obbetro.fangyicai.bean;

/**
 * 版本检查返回：code 与最新版本信息
 */
public class UpdateInfo {

    private int code;
    private DataBean data;

    @Override
    public String toString() {
        // A null data prints as data=null, since string concatenation turns null into that text.
        return "UpdateInfo{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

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

        /**
         * Stored as a string; comparing it with an installed version needs a numeric parse,
         * because string order puts "10" before "9".
         */
        private String version_code;
        private String version_name;
        private String install_url;
        private String update_verion_explain;

        @Override
        public String toString() {
            // String fields are wrapped in quotes, so an unset field prints as 'null'.
            return "DataBean{" +
                    "version_code='" + version_code + '\'' +
                    ", version_name='" + version_name + '\'' +
                    ", install_url='" + install_url + '\'' +
                    ", update_verion_explain='" + update_verion_explain + '\'' +
                    '}';
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getInstall_url() {
            return install_url;
        }

        public void setInstall_url(String install_url) {
            this.install_url = install_url;
        }

        public String getUpdate_verion_explain() {
            return update_verion_explain;
        }

        public void setUpdate_verion_explain(String update_verion_explain) {
            this.update_verion_explain = update_verion_explain;
        }
    }
}
