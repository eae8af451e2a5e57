/*
 * Entity mapped by the ahibernate annotations to table t_wasteair. Its integer id column is the
 * key, and its text columns for site id, name and type are declared with lengths 20, 100 and 10.
 * The id is not generated here and must be set through setId. The Java field sType maps to column
 * stype, and its accessors keep the exact getsType and setsType casing.
 */
package com.zalterio.airquality.sqlite.bean;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 关注的废气企业站点（类型 sType："1" 为废气，其余为 VOCs）
 * The row id is the site id as a number, so a site is followed at most once.
 */
@Table(name = "t_wasteair")
public class WasteAirBean {

	@Id
	@Column(name = "id", type = "INTEGER")
	private int id;

	@Column(name = "siteid", type = "TEXT", length = 20)
	private String siteid;

	@Column(name = "sitename", type = "TEXT", length = 100)
	private String sitename;

	@Column(name = "stype", type = "TEXT", length = 10)
	private String sType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	public String getsType() {
		return sType;
	}

	public void setsType(String sType) {
		this.sType = sType;
	}
}
