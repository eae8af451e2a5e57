/*
 * Gathers the app's shared settings as static fields of one class: local storage paths and cache
 * file names, cipher parameters, and a service base address with many endpoint paths. It also
 * holds AQI band bounds with advice texts, action strings and module page numbers. The only logic
 * is string concatenation during class initialization, which runs top to bottom, so each derived
 * value captures what its inputs held at that moment. Most fields are compile-time constants that
 * javac copies into the classes using them. A few are plain mutable statics shared by the whole
 * process.
 */
package com.zalterio.airquality.util;

import android.os.Environment;

/**
 * Every field is static, so all callers share one set of values for the life of the process.
 */
public class Constant {

	/**
	 * Read once, when the class is first initialized, and never re-queried later. If the storage
	 * location changes afterwards, this value and the paths built from it stay as they were.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();// 本地路径
	/**
	 * Folder name for the app's files under the storage root.
	 */
	public static final String PRE_FILE = "JNHJ";
	/**
	 * Built from the storage root, a slash and PRE_FILE, so a root of /x gives /x/JNHJ.
	 * FUL_FILE_PATH on the next line is the same path with a trailing slash, ready for a file name
	 * to be appended.
	 */
	public static final String FILE_PATH = SDCARD_PATH + "/" + PRE_FILE;
	public static final String FUL_FILE_PATH = FILE_PATH + "/";
	/**
	 * The cache names here are bare names with no folder. FILE_PATH is not joined to them anywhere
	 * in this class.
	 */
	public static final String HTTPCACHE = "http";// http缓存文件名称
	public static final String DrinkCacheFile = "drinkcachefile";// 水源地缓存名称
	public static final String SuerfaceCacheFile = "suerfacecachefile";// 地表水缓存名称
	public static final String CitiesCacheFile = "citiescache";
	public static final String SubSiteCacheFile = "subsitechche";// 站点缓存名称
	/**
	 * Single-character separator. Any value joined with it must not itself contain "@", or
	 * splitting on it would give extra pieces.
	 */
	public static final String Delimiter = "@";// 累加符
	/**
	 * The AES encode and decode keys are separate fields, so each direction can use its own key.
	 */
	public static final String AESEncodeKey = "YOUR_AES_ENC_KEY";// aes
																	// 加密key
	public static final String AESDecodeKey = "YOUR_AES_DEC_KEY";// aes 解密key
	/**
	 * Both AES vectors are 16 characters long, matching the 16-byte AES block when each character
	 * becomes one byte. Changing a vector's length would break that fit.
	 */
	public static final String AESEncodeIv = "9ab81ca3a033aca9";// aes 加密向量
	public static final String AESDecodeIv = "8cf080ca9b0186d7";// aes 解密向量

	/**
	 * Same name as the first entry of CityName_Code, whose entries follow the form
	 * code-hyphen-name. AIR_AREA_CODE holds that entry's code.
	 */
	public static final String def_name = "济南";
	// 格式：城市代码-城市名称
	public static final String[] CityName_Code = new String[] { "370100-济南",
			"110000-北京", "371400-德州", "130100-石家庄", "130200-唐山", "140300-阳泉",
			"130500-邢台", "140100-太原", "140500-晋城", "410800-焦作", "130600-保定",
			"130400-邯郸", "410500-安阳", "410100-郑州", "410700-新乡", "131000-廊坊",
			"410600-鹤壁", "130900-沧州", "140400-长治", "120000-天津", "131100-衡水",
			"370300-淄博", "371500-聊城", "410200-开封", "371600-滨州", "410900-濮阳",
			"371700-菏泽", "370800-济宁" };

	/** ------------------Service Start---------------- */

	public static final String DEFAULT_HTTP = "http://203.0.113.34:10020";
	/**
	 * Not final, so it can be reassigned at run time. Fields that concatenate it (AIR_REPORT,
	 * QUSHI, CITY_RANK and the others below) copied its starting value DEFAULT_HTTP during class
	 * initialization and do not follow later changes.
	 */
	public static String SERVICE_HTTP = DEFAULT_HTTP;
	/**
	 * The endpoint strings from here on are paths only, each starting with a slash. They need a
	 * base address such as SERVICE_HTTP in front of them to form a full URL.
	 */
	public static final String SYS_UPDATE = "/Version/CheckVersion";// 版本更新
	public static final String SYS_PUBLISH_MODULE = "/Version/GetReleaseModule";// 内部审核模块更新
	public static final String SYS_REGISTER_PHONE = "/Version/RegisterPhone";// 终端注册
	public static final String SYS_GET_ACCESSSITE = "/Version/GetAccessSite";// 访问点注册
	public static final String SYS_GET_ACCESSPOLLUTANTS = "/Version/GetPollutantsList";//
																						// 各个污染物详细信息
	public static final String WGH_HISBYDAY = "/AirService/wgh_hisbyday"; // 海淀各站日均值
	public static final String WGH_HISBYHOUR = "/AirService/wgh_hisbyhour";// 海淀各站小时均值
	/**
	 * The wgh_ paths return hourly, daily, realtime and ranking data. They differ only in the
	 * final segment under /AirService.
	 */
	public static final String WGH_REALTIME = "/AirService/wgh_realtime";
	public static final String WGH_CITYSITEBYAREARANK = "/AirService/wgh_citysitebyarearank";
	public static final String STREET_WEEK_RANK20 = "/AirService/street_rankbyweek20";
	public static final String STREET_MONTH_RANK20 = "/AirService/street_rank20";
	public static final String STREET_QU_MONTH_RANK5 = "/AirService/street_back5bymonth";
	public static final String STREET_TEN_DAY_RANK5 = "/AirService/street_back5byten";
	public static final String WGH_STREATRANK = "/AirService/wgh_streatrank";// 海淀各街道环境空气
	public static final String WGH_RANKYEAR = "/AirService/wgh_rankbyyear";// 海淀大街道年污染物总排名
	public static final String WGH_CITYSITERANK = "/AirService/wgh_citysiterank";// 海淀空气质量排名
	public static final String STREET_TOWN_DETAIL_REALTIME = "/AirService/wgh_info";// 乡镇街道实时
	/**
	 * The Chinese note labels this a provincial city ranking, yet the path sits with the other
	 * wgh_ endpoints.
	 */
	public static final String RANKBYDAY = "/AirService/wgh_rankbyday";// 山东城市空气质量排名

	/**
	 * The AQI and Hours pairs differ only in the method name. The _TOWN variants call the
	 * NewAllSubs form of each.
	 */
	public static final String GETMAPTIMEAQI = "/AirService/GetAirDeployAQI_AllSubs";// 获取地图空气
																							// 污染指数
	public static final String GETMAPTIMEITEM = "/AirService/GetAirDeployHours_AllSubs";// 获取地图空气
																							// 污染指数
	public static final String GETMAPTIMEAQI_TOWN = "/AirService/GetAirDeployAQI_NewAllSubs";// 获取地图空气
																							// 污染指数
																							// 乡镇
	public static final String GETMAPTIMEITEM_TOWN = "/AirService/GetAirDeployHours_NewAllSubs";// 获取地图空气
																							// 污染指数
																							// 乡镇
	public static final String AIR_REPORT = SERVICE_HTTP + "/AirService/datawarn"; // 一周内污染事故查询
	/**
	 * Looks up air quality by one site id. AIR_GET_SITE and AIR_GET_AREA below list the cities and
	 * the sites within a city.
	 */
	public static final String AIR_REALTIME_SUBID = "/AirService/GetAirQualityBySubId";
	public static final String AIR_GET_AREA = "/AirService/GetCitysModel";// 查询城市
	public static final String AIR_GET_SITE = "/AirService/GetCitySubList_new";// 根据城市获取站点
	public static final String AIR_GET_AIRLEVEL_PROVINCE = "/AirService/GetAirClassByProvince";// 山东省县污染等级接口
	public static final String AIR_GET_AIRLEVEL = "/AirService/GetAirClass";// 污染等级
	public static final String AIR_GET_PREDICTION = "/AirService/GetPrediction";// 空气质量预测
	public static final String AIR_GET_PREDICTION_NEW = "/AirService/GetPredictionNEW";// 空气质量预测24小时

	/**
	 * The _new2 and ForPRC forms are separate server methods. Each has a matching by-area variant
	 * below.
	 */
	public static final String AIR_REALTIME = "/AirService/GetAirQuality_new2";// 获取污染物状况
	public static final String AIR_REALTIME_PRC = "/AirService/GetAirQualityForPRC";// 市站-区县-乡镇空气质量数据
	public static final String AIR_REALTIME_AREA__FOR_PRC = "/AirService/GetAirQualityByAreaForPRC";// 获取区县空气状况
	public static final String AIR_REALTIME_AREA = "/AirService/GetAirQualityByArea_new2";// 获取区县空气状况

	public static final String AIR_HIS_HOUR = "/AirService/GetAirQualityHistoryByHour_new2";// 历史污染物曲线数据
																							// 小时
	public static final String AIR_HIS_AQI_HOUR = "/AirService/GetAirAQIHistoryByHour_new2";// 历史污染物曲线数据
																							// 小时
																							// AQI值
	public static final String AIR_HIS_DAY = "/AirService/GetAirQualityHistoryByDay_new";// 历史污染物曲线数据
																						// 日

	public static final String WASTEWATER_GET_SITE = "/WPSubInfo/GetCitySubList";// 废水
																					// 站点
	public static final String WASTESEWAGE_GET_SITE = "/SewagePlant/GetCitySubList";// 污水处理厂
																					// 站点
	public static final String WASTSEWAGE_GET_HIS = "/SewagePlant/GetHisInfo";// 污水处理厂
																							// 历史数据
	public static final String WASTSEWAGE_GET_REALTIME = "/SewagePlant/GetRealTimeDataASList";// 污水处理厂
																									// 实时数据
	public static final String WASTEWATER_GET_REALTIME = "/WPSubInfo/GetRealTimeDataASList";// 废水
																									// 实时数据
	public static final String WASTEWATER_GET_HIS = "/WPSubinfo/GetHisInfo";// 废水
																					// 历史数据

	public static final String WASTEAIR_GET_SITE = "/WASubInfo/GetCitySubList";// 废气
																						// 站点
	public static final String WASTEAIR_GET_REALTIME = "/WASubInfo/GetWAandVOCRealTimeDataASList";// 废气
	/**
	 * Uses "WASubinfo" with a lower-case i, while the other waste-air paths use "WASubInfo". The
	 * strings are kept exactly as written.
	 */
	public static final String WASTEAIR_GET_HIS = "/WASubinfo/GetHisInfo";// 废气

	/**
	 * The four drinking-water paths and the four surface-water paths below share the same method
	 * names under different services.
	 */
	public static final String DRINK_GET_SITE = "/DrkWaterService/GetSubList";// 查询水源地站点
	public static final String DRINK_GET_REALTIME = "/DrkWaterService/GetRiverRealTime";// 查询水源地实时数据
	public static final String DRINK_GET_HIS = "/DrkWaterService/GetHisInfo";
	public static final String DRINK_GET_ALARM = "/DrkWaterService/GetOverPool";

	public static final String SURFACE_GET_AREA = "/RiverSubInfo/GetSubList";
	public static final String SURFACE_GET_REALTIME = "/RiverSubInfo/GetRiverRealTime";
	public static final String SURFACE_GET_HIS = "/RiverSubInfo/GetHisInfo";
	public static final String SURFACE_GET_ALARM = "/RiverSubInfo/GetOverPool";
	/**
	 * Despite the SURFACE prefix, this path calls the drinking-water service. It pairs with the
	 * surface-water overdata path on the next line.
	 */
	public static final String SURFACE_GET_DRINK_OVERDATA = "/DrkWaterService/GetOverData";
	public static final String SURFACE_GET_SURFACE_OVERDATA = "/RiverSubInfo/GetOverData";

	public static final String SET_LOING_LOG = "/AirService/APPMobile";

	public static final String STREET_RANK = "/AirService/street_rank";// 全部站点排名
	public static final String AIRSITE_REALTIME = "/AirService/micro_realtime";// 微站实时数据
	public static final String AIRSITE_HISHDAY = "/AirService/micro_hisbyday";// 微站历史日数据
	public static final String AIRSITE_HISHOUR = "/AirService/micro_hisbyhour";// 微站历史小时数据
	/**
	 * An absolute URL on a separate host with its query already attached, so no base address
	 * belongs in front of it. MICRO_AIR_HTTP on the next line is that host's base for other paths.
	 */
	public static final String MICRO_AIR = "http://jngrid.microsensor.example/api/v2/get_1min_data_detail?ak=YOUR_ACCESS_KEY";// 微站实时数据
	public static final String MICRO_AIR_HTTP = "http://jngrid.microsensor.example/api/v2/";

	public static final String STREETAIR_REALTIME = "/AirService/street_realtime";// 路边站实时浓度数据
	public static final String STREETAIR_REALTIME20 = "/AirService/street_realtime20";// 路边站实时浓度数据
	public static final String STREET_AIR_DAYDATA = "/AirService/street_hisbyday";// 路边站历史浓度数据
	public static final String STREET_AIR_DAYDATA20 = "/AirService/street_hisbyday20";// 路边站历史浓度数据

	/**
	 * Also absolute, so prefixing SERVICE_HTTP would produce a broken URL.
	 */
	public static final String STREET_AIR_NOVA_NEW = "http://outerdata.microsensor.example/api/jinanData/roadData";// 路边站请求接口

	// Threshold Start//
	// ---------------------------------------------------------------------------//
	public static int AIR_LEVEL_1 = 50;
	/**
	 * The bounds rise 50, 100, 150, 200, 300 and then 301, one past the fifth. They are not final,
	 * so they can be changed at run time. Like the tip array, there are six entries, and the two
	 * are matched by position.
	 */
	public static int AIR_LEVEL_2 = 100;
	public static int AIR_LEVEL_3 = 150;
	public static int AIR_LEVEL_4 = 200;
	public static int AIR_LEVEL_5 = 300;
	/**
	 * One more than AIR_LEVEL_5, so it marks the first value above 300 rather than an upper limit.
	 */
	public static int AIR_LEVEL_6 = 301;
	/**
	 * Six advice strings, one for each AIR_LEVEL bound in the same order. The array reference is
	 * not final and its elements are writable, so adding or removing a level needs both lists
	 * changed together.
	 */
	public static String[] tip = {
			"适合各类人群活动",
			"极少数异常敏感人群应减少户外活动",
			"儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼",
			"儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动",
			"儿童、老年人及心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动",
			"儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动" };
	// Threshold End//
	// ---------------------------------------------------------------------------//

	/** ------------------Service End---------------- */

	public static final String QUSHI = SERVICE_HTTP
			+ "/stationaqi/CitySubHourAQI.ashx";

	/**
	 * Like QUSHI before it and the two fields after it, this concatenates SERVICE_HTTP during
	 * class initialization. It therefore always holds the DEFAULT_HTTP base.
	 */
	public static final String CITY_RANK = SERVICE_HTTP
			+ "/quanguonew2.0/CityAirSortingData.ashx";

	// 山东排名
	public static final String AIRSUBRANK_COUNTRY_WIDE = SERVICE_HTTP
			+ "/quanguo/AQISortingService.svc/GetJsonStringData";

	// 山东-月平均
	public static final String COUNTRY_MONTH_YEAR = SERVICE_HTTP
			+ "/quanguonew/AQISortingService.svc/GetJsonStringData";

	/**
	 * Same path as COUNTRY_MONTH_YEAR except for the final method name.
	 */
	public static final String COUNTRY_MONTH_YEAR_TIME = SERVICE_HTTP
			+ "/quanguonew/AQISortingService.svc/GetDateTimeString";

	/**
	 * These three non-final fields start with the same paths as GET_REAL_SUBSTATION_WASTEWATER,
	 * _WASTEAIR and _SEWAGEPLANT. Reassigning one of them leaves the final copy unchanged.
	 */
	public static String SERVICE_DetailZXJCZD_FS = "/WPSubInfo/GetWPSubReal";
	public static String SERVICE_DetailZXJCZD_FQ = "/WASubInfo/GetWASubReal";
	public static String SERVICE_DetailZXJCZD_WSC = "/SewagePlant/GetSewagePlantReal";
	/**
	 * A mutable field shared by every caller in the process.
	 */
	public static String head_title = "";

	/**
	 * Each action string is distinct, so anything matching on the exact text cannot confuse one
	 * with another.
	 */
	public static final String HUORSTART_ACTION = "com.lastTNT.huorstart.title.action";
	public static final String HUOREND_ACTION = "com.lastTNT.huorend.title.action";
	public static final String HISTORY_ACTION = "com.lastTNT.history.title.action";
	public static final String HISTORY_SELECT_ACTION = "com.lastTNT.history.select.action";
	public static final String HISTORY_SEARCH = "com.lastTNT.history.search.action";
	public static final String HISTORY_SEARCH_RESULT = "com.lastTNT.history.search.result.action";
	public static final String REALTIME_ACTION = "com.lastTNT.realtime.action";
	public static final String ALARM_ACTION = "com.lastTNT.alarm.action";
	public static final String ALARM_HOUR_ACTION = "com.lastTNT.alarm.hour.action";
	public static final String RANK_ACTION = "com.lastTNT.rank.update.action";
	public static final String PUBLISH_ACTION = "com.lastTNT.main.update.action";

	/**
	 * Both actions share the prefix and differ only in pull versus dwon.
	 */
	public static final String COUNTTRY_QUANGUO_PULL = "com.countrywide.pull.action";
	public static final String COUNTTRY_QUANGUO_DWON = "com.countrywide.down.action";

	/**
	 * A compile-time constant, so any code testing it has the value inlined when compiled.
	 * Flipping it needs the callers rebuilt.
	 */
	public static final boolean isNeedRegister = false;// 是否需要先注册再登录
	public static final String SYSTEM_SET = "g3quality_jn";
	/**
	 * Matches the code half of the first CityName_Code entry.
	 */
	public static final String AIR_AREA_CODE = "370100";

	/**
	 * The page ids run 1 to 6 for the main modules. Air comparison jumps to 11, and no value is
	 * repeated.
	 */
	public static final int PAGE_AIR = 1;
	public static final int PAGE_SURFACEWATER = 2;
	public static final int PAGE_DRINKWATER = 3;
	public static final int PAGE_WASTEWATER = 4;
	public static final int PAGE_SEWAGEPLANT = 5;
	public static final int PAGE_WASTEAIR = 6;
	public static final int PAGE_AIRCOMPARE = 11;// 空气质量监评模块特殊处理
	/**
	 * Like the other relative paths, this one needs a base address prepended.
	 */
	public static final String DISTRICT_RANK = "/AirService/area_rank_new4";

	/**
	 * The extensions include the leading dot, so they append directly to a base name.
	 */
	public static final String EX_FILE_JPG = ".jpg";
	public static final String EX_FILE_PNG = ".png";

	/**
	 * The DES vector is 8 characters, matching DES's 8-byte block when each character becomes one
	 * byte.
	 */
	public static final String DESDecodeKey = "DES_KEY_";// des 解密key
	public static final String DESDecodeIv = "9fe0ccb8";// des 解密向量

	public static final String CHECK_UPDATE = "update";

	/**
	 * An int constant starting at zero, inlined into callers just like the strings.
	 */
	public static final int HTTPCACHE_NUM = 0;


	// 基础数据
	public static final String GET_REAL_SUBSTATION_SURFACEWATER = "/RiverSubInfo/GetRiverRealTime"; // 地表水实时监测数据主页接口
	/**
	 * Same path as DRINK_GET_REALTIME. Likewise, the surface-water entry just above matches
	 * SURFACE_GET_REALTIME.
	 */
	public static final String GET_REAL_SUBSTATION_DRINKWATER = "/DrkWaterService/GetRiverRealTime"; // 饮用水实时监测数据主页接口
	/**
	 * Holds the same paths as the mutable SERVICE_DetailZXJCZD fields, but as final constants.
	 */
	public static final String GET_REAL_SUBSTATION_WASTEWATER = "/WPSubInfo/GetWPSubReal"; // 废水实时监测数据主页接口
	public static final String GET_REAL_SUBSTATION_WASTEAIR = "/WASubInfo/GetWASubReal"; // 废气实时监测数据主页接口
	public static final String GET_REAL_SUBSTATION_SEWAGEPLANT = "/SewagePlant/GetSewagePlantReal"; // 污水处理厂实时监测数据主页接口
	/**
	 * Each module fetches its site list from its own service: some use ForMap, others
	 * SearchSubList or SearchSub.
	 */
	public static final String GET_SUBSTATION_SURFACEWATER = "/RiverSubInfo/GetSubListForMap"; // 地表水站点获取接口
	public static final String GET_SUBSTATION_DRINKWATER = "/DrkWaterService/GetCitySubListForMap"; // 饮用水站点获取接口
	public static final String GET_SUBSTATION_WASTEWATER = "/WPSubInfo/SearchSubList"; // 废水站点获取接口
	public static final String GET_SUBSTATION_SEWAGEPLANT = "/SewagePlant/SearchSubList"; // 污水处理厂站点获取接口
	public static final String GET_SUBSTATION_WASTEAIR = "/WASubInfo/SearchSub"; // 废气站点获取接口
	public static final String GET_SUBSTATION_AIR = "/AirService/GetAirDeployHours"; // 空气站点初始化数据
	/**
	 * Hours variant whose name ends in O38HMax. The Chinese note calls it 8-hour O3.
	 */
	public static final String GET_JN_SUBSTATION_O3 = "/AirService/GetAirDeployHours_O38HMax"; // 8小时O3
	public static final String GET_SUBSTATION_AIR_AQI = "/AirService/GetAirDeployAQI"; // 空气站点初始化数据
	/**
	 * The _new forms are the with-street variants of the AQI and hours endpoints above.
	 * GET_SUBSTATION_AIR_WXTS calls GetAirDeployAQIReal.
	 */
	public static final String GET_SUBSTATION_AIR_AQI_WITH_STREET = "/AirService/GetAirDeployAQI_new";
	public static final String GET_SUBSTATION_AIR_WITH_STREET = "/AirService/GetAirDeployHours_new";
	public static final String GET_SUBSTATION_AIR_WXTS = "/AirService/GetAirDeployAQIReal";

	/** 超标 */
	public static final String GET_OVERDATA_HOUR_WASTEWATER = "/WPSubInfo/GetOverDataByHour"; // 获取污废水超标数据
	public static final String GET_OVERDATA_HOUR_WASTEAIR = "/WASubInfo/GetOverDataByHour"; // 获取废气超标数据

	public static final String GET_OVERDATA_HOUR_SEWAGEPLANT = "/SewagePlant/GetOverDataByHour"; // 获取污水处理厂超标数据

	/**
	 * Three statistics-list paths, one per service, sharing one method name.
	 */
	public static final String GET_OVERDATA_WASTEWATER = "/WPSubInfo/GetOverproofStatisticsList"; // 获取污废水超标数据
	public static final String GET_OVERDATA_WASTEAIR = "/WASubInfo/GetOverproofStatisticsList"; // 获取废气超标数据
	public static final String GET_OVERDATA_SEWAGEPLANT = "/SewagePlant/GetOverproofStatisticsList"; // 获取污水处理厂超标数据
	
	/** 非甲烷总烃 */
	public static final String GET_NMHC_REAL_TIME_DATA_AS_LIST = "/NmhcService/GetNmhcRealTimeDataASList"; // 非甲烷总烃监测数据主页接口
	/**
	 * Despite the general name, this path belongs to the NMHC service, not the city air lists.
	 */
	public static final String GET_CITY_SUB_LIST = "/NmhcService/GetCitySubList"; // 非甲烷总烃站点获取接口
	public static final String GET_HIS_OF_HMHC_INFO = "/NmhcService/GetHisOfNmhcInfo"; // 非甲烷总烃db 数据获取 
	/**
	 * Waste-air realtime data for the map, separate from WASTEAIR_GET_REALTIME.
	 */
	public static final String WASTE_FOR_MAP = "/WASubInfo/GetWasteRealForMap";//废气 站点实时数据获取接口，地图专用

}
