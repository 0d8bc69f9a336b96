/*
 * A plain holder of one call's values, all kept as strings ready for display, with a getter and
 * setter per field and nothing checked or derived here.
 */
package com.lordania.eg_caller_dialer;

/**
 * One call-log row as CallLogAdapter shows it. contactName holds the label: the cached name, or
 * the number when none was cached. callType is "Outgoing", "Incoming", "Missed" or "Rejected".
 */
public class CallLogItemVO {
    /**
     * The raw number stays apart from contactName, so calling, messaging and copying act on the
     * number even when the row shows a name.
     */
    private String phoneNumber;
    private String contactName;
    /**
     * Stored as a String, unlike ContactItemVO, which keeps its contact URI as a Uri.
     */
    private String contactUri;
    private String callDate;
    private String callTime;
    private String callType;
    private String callDuration;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactUri() {
        return contactUri;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }
}
