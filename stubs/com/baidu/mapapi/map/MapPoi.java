// Stand-in for the Baidu map SDK (not served): a point of interest the map reports to OnMapClickListener.
package com.baidu.mapapi.map;

public class MapPoi {
}
