package com.zalterio.airquality.util;

/**
 * activity与fragment通讯接口
 * 例子：
 *    message = myHandler.obtainMessage(UIEventListener.UI_EVENT_INIT_MAPDATA,data1,data2);
 */
public class UIEventListener {
    //事件常量
    final static public int UI_EVENT_BASE = 0x0100;
    // 初始化列表数据
    final static public int UI_EVENT_INIT_DATA = UI_EVENT_BASE + 1;
    // 上拉加载数据
    final static public int UI_EVENT_LOAD_DATA = UI_EVENT_BASE + 2;
    // 初始化地图数据
    final static public int UI_EVENT_INIT_MAPDATA = UI_EVENT_BASE + 3;
}
