package com.Mellatix.AutoDialer;

/**
 * One SMS template: the custom entry or one that GetSMSList sends, with whether it is ticked.
 */
public class SmsBean {

	private int smsid;
	private String smstitle;
	private String smsmsg;
	private boolean check;

	public int getSmsid() {
		return smsid;
	}

	public void setSmsid(int smsid) {
		this.smsid = smsid;
	}

	public String getSmstitle() {
		return smstitle;
	}

	public void setSmstitle(String smstitle) {
		this.smstitle = smstitle;
	}

	public String getSmsmsg() {
		return smsmsg;
	}

	public void setSmsmsg(String smsmsg) {
		this.smsmsg = smsmsg;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
