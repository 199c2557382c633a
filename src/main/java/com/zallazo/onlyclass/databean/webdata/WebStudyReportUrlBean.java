package com.zallazo.onlyclass.databean.webdata;

/**
 * Reply of the study report request; data is the report page's url.
 */
public class WebStudyReportUrlBean {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
