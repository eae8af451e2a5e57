// Stand-in for the Baidu location SDK (not served): request settings; the stand-in's client reports one bd09ll fix whatever they say.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** The stand-in reports one fix a start, not one every scanSpan milliseconds. */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
