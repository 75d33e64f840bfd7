package com.bririnix.model;

/**
 * A cat task ("miao task") of task/tlist and task/tinfo. Times are "yyyy-MM-dd HH:mm:ss" text.
 * status 3 = taken down; audit -1 none, 0 evidence owed, 1 under review, 2 passed, 3 rejected,
 * 4 timed out; unittype 0 none, 1 yuan, 2 coins, 3 pieces, 4 points; recoverytype 1 images,
 * 2 text, 3 both; miaotasktype 1 other, 2 register, 3 download, 4 image upload. adjunctjson is
 * JSON text {"img":[...]} (see Adjunctjson). accepttime, recoveryid and audit come from the
 * user's own state, clicked is set locally for tasks the user opened.
 */
public class CatTask {
	private int miaotaskid;
	private int miaotasktype;
	private String title;
	private String description;
	private String begintime;
	private String endtime;
	private int status;
	private int audit;
	private long awardtype;
	private long unittype;
	private double unitnum;
	private long exectimelimit;
	private int quota;
	private int acceptcount;
	private int invalidcount;
	private int isrepeat;
	private int auditday;
	private int recoverytype;
	private int uploadlimit;
	private String adjunctjson;
	private String adurl;
	private String apkurl;
	private String accepttime;
	private String recoveryid;
	private boolean clicked;
	
	public int getMiaotaskid() {
		return miaotaskid;
	}
	public void setMiaotaskid(int miaotaskid) {
		this.miaotaskid = miaotaskid;
	}
	public int getMiaotasktype() {
		return miaotasktype;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getBegintime() {
		return begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getAudit() {
		return audit;
	}
	public void setAudit(int audit) {
		this.audit = audit;
	}
	public long getAwardtype() {
		return awardtype;
	}
	public long getUnittype() {
		return unittype;
	}
	public double getUnitnum() {
		return unitnum;
	}
	public long getExectimelimit() {
		return exectimelimit;
	}
	public int getQuota() {
		return quota;
	}
	public int getAcceptcount() {
		return acceptcount;
	}
	public int getInvalidcount() {
		return invalidcount;
	}
	public int getIsrepeat() {
		return isrepeat;
	}
	public int getAuditday() {
		return auditday;
	}
	public int getRecoverytype() {
		return recoverytype;
	}
	public int getUploadlimit() {
		return uploadlimit;
	}
	public String getAdjunctjson() {
		return adjunctjson;
	}
	public String getAdurl() {
		return adurl;
	}
	public String getApkurl() {
		return apkurl;
	}
	public String getAccepttime() {
		return accepttime;
	}
	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}
	public String getRecoveryid() {
		return recoveryid;
	}
	public void setRecoveryid(String recoveryid) {
		this.recoveryid = recoveryid;
	}
	public boolean isClicked() {
		return clicked;
	}
	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}
