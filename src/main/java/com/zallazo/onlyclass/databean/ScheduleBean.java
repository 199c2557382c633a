package com.zallazo.onlyclass.databean;

import java.util.List;

/**
 * Reply of the schedule request: the days in the asked range that have a class.
 */
public class ScheduleBean {
    /**
     * code and message have no getters; only data is read.
     */
    private String code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no data.
         */
        private List<String> classDates;

        public List<String> getClassDates() {
            return classDates;
        }
    }
}
