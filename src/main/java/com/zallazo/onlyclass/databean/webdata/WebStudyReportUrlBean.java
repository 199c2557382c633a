package com.zallazo.onlyclass.databean.webdata;

import com.zallazo.liveroom.databean.webdata.WebResultBean;

/**
 * Reply of the study report request; data is the report page's url.
 */
public class WebStudyReportUrlBean extends WebResultBean {
    /**
     * Null when the reply lacks data, so check it before loading the page.
     */
    private String data;

    public String getData() {
        return data;
    }
}
