/*
 * Plain data holder for the details of a quoted message: its id, sender id and name, sequence,
 * type and payload. There is no logic; each field is read and written only through its getter and
 * setter, so any validation falls to the caller.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public class CloudCustomDataBean {
    private String type;
    private String quoteMessageId;
    private String quoteUserId;
    private String quoteUserName;
    /**
     * A primitive long, so it reads 0 until it is set rather than null.
     */
    private long quoteSequence;
    private String quoteMessageType;
    /**
     * Typed as Object so the payload can take whatever shape the quoted message type needs;
     * callers must cast it themselves.
     */
    private Object quoteMessagePayload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuoteMessageId() {
        return quoteMessageId;
    }

    public void setQuoteMessageId(String quoteMessageId) {
        this.quoteMessageId = quoteMessageId;
    }

    public String getQuoteUserName() {
        return quoteUserName;
    }

    public void setQuoteUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }

    public String getQuoteMessageType() {
        return quoteMessageType;
    }

    public void setQuoteMessageType(String quoteMessageType) {
        this.quoteMessageType = quoteMessageType;
    }

    public Object getQuoteMessagePayload() {
        return quoteMessagePayload;
    }

    public void setQuoteMessagePayload(Object quoteMessagePayload) {
        this.quoteMessagePayload = quoteMessagePayload;
    }

    public String getQuoteUserId() {
        return quoteUserId;
    }

    public void setQuoteUserId(String quoteUserId) {
        this.quoteUserId = quoteUserId;
    }

    public long getQuoteSequence() {
        return quoteSequence;
    }

    public void setQuoteSequence(long quoteSequence) {
        this.quoteSequence = quoteSequence;
    }
}
