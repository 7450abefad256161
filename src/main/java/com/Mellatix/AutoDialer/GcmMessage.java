package com.Mellatix.AutoDialer;

/**
 * One row of tbl_gcm_message, with fields matching its four columns.
 */
public class GcmMessage {
    /**
     * save() never supplies this; it only comes back from queries.
     */
    private int cwid;
    public int getCwid() {
        return cwid;
    }
    public void setCwid(int cwid) {
        this.cwid = cwid;
    }
    public String getCwdate() {
        return cwdate;
    }
    public void setCwdate(String cwdate) {
        this.cwdate = cwdate;
    }
    public String getCwtime() {
        return cwtime;
    }
    public void setCwtime(String cwtime) {
        this.cwtime = cwtime;
    }
    public String getCwstartend() {
        return cwstartend;
    }

    public void setCwstartend(String cwstartend) {
        this.cwstartend = cwstartend;
    }

    private String cwdate;
    private String cwtime;
    private String cwstartend;


}
