/*
 * Entity mapped by the ahibernate annotations to table t_sewageplant. Its integer id column is the
 * key, and the text siteid and sitename columns are declared with lengths 20 and 100. The id is
 * not generated here; callers must set it through setId before saving.
 */
package com.zalterio.airquality.sqlite.bean;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * 关注的污水处理厂站点
 * The row id is the site id as a number, so a site is followed at most once.
 */
@Table(name = "t_sewageplant")
public class SewagePlantBean {

	@Id
	@Column(name = "id", type = "INTEGER")
	private int id;

	@Column(name = "siteid", type = "TEXT", length = 20)
	private String siteid;

	@Column(name = "sitename", type = "TEXT", length = 100)
	private String sitename;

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
}
