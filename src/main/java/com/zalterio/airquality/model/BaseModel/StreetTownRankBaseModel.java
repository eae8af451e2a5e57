/*
 * Holds Gson-mapped ranking records as plain strings: one type for real-time per-station values
 * with a time, the other for day or month values that pair a current and previous value with a
 * rate.
 */
package com.zalterio.airquality.model.BaseModel;

import com.google.gson.annotations.Expose;

public class StreetTownRankBaseModel {


	/** 实时站点污染物浓度排名 */
    public static class realTimeRankModel {
		@Expose
		public String Itemval;
		@Expose
		public String Area;
		@Expose
		public String Pname;
		@Expose
		public String Subid;
		@Expose
		public String Datetime;

	}

	/** 日/月排名 */
    public static class DayMonthRankModel {
		@Expose
		public String Area;
		@Expose
		public String Currentval;
		@Expose
		public String Pname;
		@Expose
		public String Preval;
		@Expose
		public String Rate;
	}

}
