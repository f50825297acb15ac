/*
 * Holds a statistics response with the same outer shape as StatisticsBean: an int code and a
 * DataBean with four integer totals and a surveyArray list. The list rows differ: each
 * SurveyArrayBean carries three counters plus exploer_name and exploer_imgeUrl strings instead of
 * a Date, so the two classes cannot be swapped for the same JSON. All members are plain field
 * accessors, and toString nests the inner objects so a full response prints in one call.
 */
package com.obbetro.fangyicai.bean;

import java.util.List;

public class StatisticsForBossBean {

    @Override
    public String toString() {
        return "StatisticsForBossBean{" +
                "data=" + data +
                ", code=" + code +
                '}';
    }

    /**
     * Null until set, or when the payload lacks it; getData returns it unchecked.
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
         * Field names keep their capitals as they stand; under Gson's default name matching, as
         * used by BasicCallBack, changing them would stop the values being filled and leave 0.
         */
        private int InSurvey;
        private int NotSurvey;
        private int AllCount;
        private int HaveSurvey;
        /**
         * Left null if never set; toString prints surveyArray=null in that case.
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
         * One list row; its counters are ints and default to 0 when absent, while the two strings
         * default to null.
         */
        public static class SurveyArrayBean {

            @Override
            public String toString() {
                return "SurveyArrayBean{" +
                        "InSurvey=" + InSurvey +
                        ", NotSurvey=" + NotSurvey +
                        ", HaveSurvey=" + HaveSurvey +
                        ", exploer_name='" + exploer_name + '\'' +
                        ", exploer_imgeUrl='" + exploer_imgeUrl + '\'' +
                        '}';
            }

            private int InSurvey;
            private int NotSurvey;
            private int HaveSurvey;
            /**
             * Names are spelled as they stand, and the getter and setter names follow the same
             * spelling, so a rename must change all three together.
             */
            private String exploer_name;
            private String exploer_imgeUrl;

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

            public String getExploer_name() {
                return exploer_name;
            }

            public void setExploer_name(String exploer_name) {
                this.exploer_name = exploer_name;
            }

            public String getExploer_imgeUrl() {
                return exploer_imgeUrl;
            }

            public void setExploer_imgeUrl(String exploer_imgeUrl) {
                this.exploer_imgeUrl = exploer_imgeUrl;
            }
        }
    }
}
