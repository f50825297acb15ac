/*
 * Models one province of a three-level region tree: the province has a title and a list of cities,
 * each city has a title and a list of counties, and each county has a title and an areacode. Only
 * getters and setters; lists are returned as stored and stay null until set.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

/**
 * 省市区列表中的一个省：title 与 city[{title, county[{title, areacode}]}]
 */
public class ProvinceCityBean {

    private String title;
    private List<CityBean> city;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public static class CityBean {

        private String title;
        private List<CountyBean> county;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CountyBean> getCounty() {
            return county;
        }

        public void setCounty(List<CountyBean> county) {
            this.county = county;
        }
    }

    /**
     * Declared beside CityBean, not inside it, so it is referred to as
     * ProvinceCityBean.CountyBean.
     */
    public static class CountyBean {

        private String title;
        /**
         * Kept as a string, so any leading zeros in the code survive.
         */
        private String areacode;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAreacode() {
            return areacode;
        }

        public void setAreacode(String areacode) {
            this.areacode = areacode;
        }
    }
}
