package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * One fixed reason in the report-reason list.
 */
public class ReportReasonModel extends WTSBaseModel {
    private String reason;

    public ReportReasonModel(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
