package com.zalterio.airquality.model;

/**
 * 仪表盘文字数据。AirRealTimePagerFragment 只声明了这个类型的字段，没有读写任何成员。
 */
public class PanelTextModel {
}
