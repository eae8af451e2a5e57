/*
 * Shows a ranked list of city-level or county-level air quality entries, fetched from the
 * AIRSUBRANK_COUNTRY_WIDE endpoint for the whole of last month. The index argument picks the mode:
 * 0 requests level "1" and fills qsCityList, and 1 requests level "4" and fills ebCityList. Each
 * request pairs an OperatingDataListener, which parses the raw response into a list field, with a
 * CallbackListener, which filters that list and binds it to the ListView through
 * CountryWideAdapter1. A broadcast receiver registered in onCreateView switches desc between
 * descending and ascending and reissues the request, and onDestroy unregisters it.
 */
package com.zalterio.airquality.activity.airsubrank.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.airsubrank.CountryWideActivity;
import com.zalterio.airquality.adapter.airsubrank.CountryWideAdapter1;
import com.zalterio.airquality.model.CountryWideModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 地市/区县排名列表Fragment
 */
public class CountryWideFragment extends Fragment {

	/** Fragment要显示的Item值 */
	private int index;
	/** 地市数据List */
	private List<CountryWideModel> qsCityList;
	/** 区县数据List */
	private List<CountryWideModel> ebCityList;
	/** 装载实际数据的List */
	private List<CountryWideModel> CityList;
	/** 数据ListView */
	private ListView city_rank_list;
	private TextView updatetime;
	private View mView;
	private CountryWideAdapter1 adapter;
	/** 排序参数 */
	private String desc = "1"; // desc=1降序，0升序
	private CountryWideReciver cwreciver;

	/**
	 * The index is stored in the arguments rather than a field, so onCreate can read it back even
	 * when the framework recreates the fragment through the no-argument constructor.
	 */
	public static CountryWideFragment newInstance(int index) {
		CountryWideFragment f = new CountryWideFragment();
		// Supply index input as an argument
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			index = args.getInt("index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.country_wide_list, null);
		initMainView();
		initEvent();
		// Any index other than 0 or 1 starts no request and leaves the list empty, although the
		// receiver is still registered.
		if (index == 0) {
			initSiteData();
		} else if (index == 1) {
			initQuXianData();
		}
		return mView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Dialog id 258 is shown before the background request, and the callback removes the same
		// id when the response has been handled.
		getActivity().showDialog(258);
		ThreadPoolUtils
				.execute(new DoHttpRequest(0,
						Constant.AIRSUBRANK_COUNTRY_WIDE, postData(),
						new CityCallBackListener(), getActivity(),
						new hisOperating(), null));

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		cwreciver = new CountryWideReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.countrywide.down.action");
		intentFilter.addAction("com.countrywide.pull.action");
		intentFilter.addAction("com.lastTNT.rank.update.action");
		getActivity().registerReceiver(cwreciver, intentFilter);
	}

	/**
	 * 初始化控件
	 */
	private void initMainView() {
		city_rank_list = (ListView) mView.findViewById(R.id.city_rank_list);
		updatetime = (TextView) mView.findViewById(R.id.updatetime);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		// Subtracting one day labels the list with the day before today, and Calendar.add rolls
		// the month back when today is the first.
		c.add(Calendar.DAY_OF_WEEK, -1);
		String time = sdf.format(c.getTime());
		updatetime.setText("截止日期:" + time);

	}

	/**
	 * 设置要提交后台的参数值
	 * 
	 * @return
	 */
	private List<BasicNameValuePair> postData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String level = "4";
		// Index 0 sends level "1". Every other index, including 1, sends "4".
		if (index == 0) {
			level = "1";
		}
		params.add(new BasicNameValuePair("selType", "1"));
		params.add(new BasicNameValuePair("level", level));
		params.add(new BasicNameValuePair("desc", desc));

		// 取上月的整个月时间
		List<String> datalist = UtilTool.GetLastMonthStartAndEnd();
		// start and end are added only for a non-empty result, and reading get(1) needs at least
		// two entries.
		if (datalist != null && datalist.size() > 0) {
			params.add(new BasicNameValuePair("start", datalist.get(0)));
			params.add(new BasicNameValuePair("end", datalist.get(1)));
		}
		return params;
	}

	/**
	 * 查询地市排名
	 */
	private void initSiteData() {
		getActivity().showDialog(258);
		ThreadPoolUtils
				.execute(new DoHttpRequest(0,
						Constant.AIRSUBRANK_COUNTRY_WIDE, postData(),
						new qsCityBackListener(), getActivity(),
						new qshisOperating(), null));

	}

	private class qshisOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String operatData) {
			Type type = new TypeToken<List<CountryWideModel>>() {
			}.getType();
			// Drops the first and last characters, then removes every backslash. A response that
			// is a quoted, escaped JSON string becomes a plain JSON array that Gson can read as a
			// List of CountryWideModel. The response must have at least two characters, or
			// substring throws.
			String a = operatData.substring(1, operatData.length() - 1);
			String data = a.replaceAll("\\\\", "");
			qsCityList = JsonHelper.<List<CountryWideModel>> parseObject(data,
					type);

		}
	}

	/**
	 * 地市地点回调方法
	 */
	public class qsCityBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// 根据城市Code过滤掉全省的数据
			if (qsCityList != null) {
				// The loop starts at 1, so the first entry is kept and serves as the CityCode
				// reference. Later entries with the same CityCode are removed in place from
				// qsCityList.
				for (int i = 1; i < qsCityList.size(); i++) {
					if (qsCityList.get(0).CityCode
							.equals(qsCityList.get(i).CityCode)) {
						qsCityList.remove(i);
					}
				}
				// A new adapter is built for each response so that it receives the current desc
				// and index.
				adapter = new CountryWideAdapter1(qsCityList, desc, index);
				city_rank_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
			// The fragment may be detached by the time the response arrives, so the dialog is
			// removed only while an activity is attached.
			if (getActivity() != null) {
				getActivity().removeDialog(258);
			}
		}

	}

	/**
	 * 查询区县排名
	 */
	private void initQuXianData() {
		getActivity().showDialog(258);
		ThreadPoolUtils
				.execute(new DoHttpRequest(0,
						Constant.AIRSUBRANK_COUNTRY_WIDE, postData(),
						new ebCityBackListener(), getActivity(),
						new ebhisOperating(), null));
	}

	private class ebhisOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String operatData) {
			Type type = new TypeToken<List<CountryWideModel>>() {
			}.getType();
			String a = operatData.substring(1, operatData.length() - 1);
			String data = a.replaceAll("\\\\", "");
			ebCityList = JsonHelper.<List<CountryWideModel>> parseObject(data,
					type);
		}
	}

	/**
	 * 区县地点回调方法
	 */
	public class ebCityBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// 根据城市Code过滤掉全省的数据
			if (ebCityList != null) {
				for (int i = 1; i < ebCityList.size(); i++) {
					if (ebCityList.get(0).CityCode
							.equals(ebCityList.get(i).CityCode)) {
						ebCityList.remove(i);
					}
				}
				adapter = new CountryWideAdapter1(ebCityList, desc, index);
				city_rank_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			if (getActivity() != null) {
				getActivity().removeDialog(258);
			}
		}

	}

	/**
	 * 根据index选择地市或区县数据的回调方法
	 */
	public class CityCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Chooses whichever list hisOperating filled for the same index. For any other index,
			// CityList keeps its previous value.
			if (index == 0) {
				CityList = qsCityList;
			} else if (index == 1) {
				CityList = ebCityList;
			}
			// 根据城市Code过滤掉全省的数据
			if (CityList != null) {
				for (int i = 1; i < CityList.size(); i++) {
					if (CityList.get(0).CityCode
							.equals(CityList.get(i).CityCode)) {
						CityList.remove(i);
					}
				}
				adapter = new CountryWideAdapter1(CityList, desc, index);
				city_rank_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			getActivity().removeDialog(258);
		}

	}

	private class hisOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String operatData) {
			Type type = new TypeToken<List<CountryWideModel>>() {
			}.getType();
			String a = operatData.substring(1, operatData.length() - 1);
			String data = a.replaceAll("\\\\", "");

			if (index == 0) {
				qsCityList = JsonHelper
						.<List<CountryWideModel>> parseObject(data, type);
			} else if (index == 1) {
				ebCityList = JsonHelper
						.<List<CountryWideModel>> parseObject(data, type);
			}

		}
	}

	/**
	 * 广播接收类，根据点击的按钮类型进行降序或升序排序，刷新数据
	 * 
	 */
	private class CountryWideReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The rank update action matches neither branch, so it keeps the current desc and only
			// triggers a refresh.
			if (intent.getAction().equals("com.countrywide.down.action")) {
				desc = "1"; // 降序
			} else if (intent.getAction().equals(
					"com.countrywide.pull.action")) {
				desc = "0"; // 升序
			}

			// 若为地市排名选中，则更新地市数据
			if (CountryWideActivity.flag == 0) {
				initSiteData();
				// 若为区县排名选中，则更新区县数据
			} else {
				initQuXianData();
			}

		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initEvent, using the same activity and receiver instance.
		getActivity().unregisterReceiver(cwreciver);
		super.onDestroy();
	}

}
