/*
 * Holds a statistics response: an int code plus a DataBean with four integer totals and a list of
 * SurveyArrayBean rows. Each row carries a Date string and three of the same counters. The classes
 * are plain mutable holders whose getters and setters only read and write fields. Each toString
 * nests the inner objects' toString output, so a whole response prints in one call.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class StatisticsBean {

    @Override
    public String toString() {
        return "StatisticsBean{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    /**
     * Null until set; getData returns whatever was last stored without a check, so callers must
     * handle a missing payload.
     */
    private DataBean data;
    private int code;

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

    public static class DataBean {

        @Override
        public String toString() {
            return "DataBean{" +
                    "InSurvey=" + InSurvey +
                    ", NotSurvey=" + NotSurvey +
                    ", AllCount=" + AllCount +
                    ", HaveSurvey=" + HaveSurvey +
                    ", surveyArray=" + surveyArray +
                    '}';
        }

        /**
         * Capitalized names are kept as they stand; if Gson fills this object by its default
         * field-name matching, as BasicCallBack does, renaming them would leave the counts at 0.
         */
        private int InSurvey;
        private int NotSurvey;
        private int AllCount;
        private int HaveSurvey;
        /**
         * May stay null when never set; toString then prints surveyArray=null rather than failing.
         */
        private List<SurveyArrayBean> surveyArray;

        public int getInSurvey() {
            return InSurvey;
        }

        public void setInSurvey(int InSurvey) {
            this.InSurvey = InSurvey;
        }

        public int getNotSurvey() {
            return NotSurvey;
        }

        public void setNotSurvey(int NotSurvey) {
            this.NotSurvey = NotSurvey;
        }

        public int getAllCount() {
            return AllCount;
        }

        public void setAllCount(int AllCount) {
            this.AllCount = AllCount;
        }

        public int getHaveSurvey() {
            return HaveSurvey;
        }

        public void setHaveSurvey(int HaveSurvey) {
            this.HaveSurvey = HaveSurvey;
        }

        public List<SurveyArrayBean> getSurveyArray() {
            return surveyArray;
        }

        public void setSurveyArray(List<SurveyArrayBean> surveyArray) {
            this.surveyArray = surveyArray;
        }

        /**
         * One row of surveyArray; it repeats three of the outer counters for each Date but has no
         * AllCount.
         */
        public static class SurveyArrayBean {

            @Override
            public String toString() {
                return "SurveyArrayBean{" +
                        "Date='" + Date + '\'' +
                        ", InSurvey=" + InSurvey +
                        ", NotSurvey=" + NotSurvey +
                        ", HaveSurvey=" + HaveSurvey +
                        '}';
            }

            /**
             * Kept as a String with no parsing or format check.
             */
            private String Date;
            private int InSurvey;
            private int NotSurvey;
            private int HaveSurvey;

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public int getInSurvey() {
                return InSurvey;
            }

            public void setInSurvey(int InSurvey) {
                this.InSurvey = InSurvey;
            }

            public int getNotSurvey() {
                return NotSurvey;
            }

            public void setNotSurvey(int NotSurvey) {
                this.NotSurvey = NotSurvey;
            }

            public int getHaveSurvey() {
                return HaveSurvey;
            }

            public void setHaveSurvey(int HaveSurvey) {
                this.HaveSurvey = HaveSurvey;
            }
        }
    }
}
