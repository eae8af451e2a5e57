/*
 * Gson target for one real-time station row; every String starts as "", so missing keys read as
 * empty. zt, jw and fjwzt each appear as a value, a CB form, a Standard form and a form with a 1
 * suffix, and Latitude and Longitude arrive as text.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class NmhcRealTimeDataModel {

	@Expose
	public String SubID = "";

	@Expose
	public String UpdateTime = "";

	@Expose
	public String Latitude = "";

	@Expose
	public String Longitude = "";

	/**
	 * These keys are upper case here, unlike c0003_stcode in AirRealTimeModel, and since Gson
	 * matches names by exact case, the two classes expect different keys.
	 */
	@Expose
	public String C0003_STCODE = "";

	@Expose
	public String C0003_STNAME = "";

	@Expose
	public String StationName = "";

	@Expose
	public String zt = "";

	@Expose
	public String jw = "";

	@Expose
	public String fjwzt = "";

	@Expose
	public String ztCB = "";

	@Expose
	public String jwCB = "";

	@Expose
	public String fjwztCB = "";

	@Expose
	public String ztStandard = "";

	@Expose
	public String jwStandard = "";

	@Expose
	public String fjwztStandard = "";

	@Expose
	public String Status = "";

	@Expose
	public String zt1 = "";

	@Expose
	public String jw1 = "";

	@Expose
	public String fjwzt1 = "";

}
