package com.obbetro.fangyicai.bean;

/**
 * 版本信息（MainActivity 只用到 DataBean 这个类型）
 */
public class VersionBean {

    public static class DataBean {
    }
}
