// Stand-in for the Baidu map SDK (not served): the coordinate types the app names.
package com.baidu.mapapi;

public enum CoordType {
	BD09LL
}
