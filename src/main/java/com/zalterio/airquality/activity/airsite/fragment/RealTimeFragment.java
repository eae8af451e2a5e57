/*
 * Shows a list of micro-station real-time readings that the user can sort by station code, PM10 or
 * PM2.5, and opens a station's detail from a row tap. initData shows dialog 259 and queues a
 * DoHttpRequest on the thread pool. hisOperating parses the JSON reply into TownsairRealtimeList
 * and rebuilds the activity's static sublist. hisCallBack then shows the update time, sorts by
 * PM10 descending and closes the dialog. The three header clicks and the refresh broadcast all
 * work on the same shared list and the three sort flags.
 */
package com.zalterio.airquality.activity.airsite.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.airsite.AirSiteMainActivity;
import com.zalterio.airquality.adapter.airsite.AirSiteRealTimeAdapter;
import com.zalterio.airquality.model.AirSiteRealTimeModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 微站实况数据
 **/
@SuppressLint("ValidFragment")
public class RealTimeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mView;
	private ListView list_city_ranking;
	/**
	 * Holds the parsed reply; each sort method reorders this same list in place and hands it to a
	 * new adapter, so it must be set by hisOperating before any header is tapped.
	 */
	private List<AirSiteRealTimeModel> TownsairRealtimeList = null;
	private LayoutInflater inflater = null;
	private AirSiteRealTimeAdapter realTimeAdapter = null;
	private TextView updatetime;
	/**
	 * Holds the caption built from the first row that has a non-empty Datetime.
	 */
	private String text;
	private LinearLayout ll_towns_qx;
	private LinearLayout ll_towns_pm10;
	private LinearLayout ll_towns_pm25;
	/**
	 * Each sort flag is 0 or 1: 0 means the next tap on that header sorts descending, 1 means it
	 * sorts ascending, and only one flag is 1 at a time.
	 */
	private int flag_pm10 = 0;
	private ImageView im_towns_pm10;
	private int flag_pm25 = 0;
	private ImageView im_towns_pm25;
	private int flag_qx = 0;
	private ImageView im_towns_qx;
	/**
	 * Registered in initEvent and unregistered in onDestroy, both on the host activity.
	 */
	private AirSiteRealTimeReciver dayreciver;
	/**
	 * Static, so every instance shares the value from the last constructor given an int.
	 */
	public static int initNum;
	private TextView tv_Warning;

	public RealTimeFragment(int i) {
		initNum = i;
	}

	public RealTimeFragment() {
	}

	/**
	 * 微站实况数据
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with a null parent, so it is not attached until onCreateView returns it to the
		// fragment manager.
		mView = inflater.inflate(R.layout.air_site_real_time, null);
		((AirSiteMainActivity) getActivity()).onColorChanged(0);
		// Resets the PM10 flag so the first PM10 header tap after the view is recreated sorts
		// descending.
		flag_pm10 = 0;
		init();
		initData();
		return mView;
	}

	/**
	 * 网络请求数据
	 * */
	private void initData() {
		// Dialog 259 stays open until hisCallBack removes it, which happens only when the list is
		// non-null.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/micro_realtime", null,
				new hisCallBack(), getActivity(), new hisOperating(), null));
	}

	/**
	 * 实例化对象
	 * */
	private void init() {
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
	}

	/**
	 * 监听事件
	 * */
	private void initEvent() {
		dayreciver = new AirSiteRealTimeReciver();// 刷新数据
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lastTNT.realtime.action");
		// Listens for the refresh action on the activity, so any broadcast of
		// "com.lastTNT.realtime.action" triggers a reload.
		getActivity().registerReceiver(dayreciver, intentFilter);
		ll_towns_qx.setOnClickListener(this);
		ll_towns_pm10.setOnClickListener(this);
		ll_towns_pm25.setOnClickListener(this);
		list_city_ranking.setOnItemClickListener(this);
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		list_city_ranking = (ListView) mView
				.findViewById(R.id.list_city_ranking);
		updatetime = (TextView) mView.findViewById(R.id.updatetime);
		ll_towns_qx = (LinearLayout) mView.findViewById(R.id.ll_towns_qx);
		ll_towns_pm10 = (LinearLayout) mView.findViewById(R.id.ll_towns_pm10);
		ll_towns_pm25 = (LinearLayout) mView.findViewById(R.id.ll_towns_pm25);
		im_towns_qx = (ImageView) mView.findViewById(R.id.im_towns_qx);
		im_towns_pm10 = (ImageView) mView.findViewById(R.id.im_towns_pm10);
		im_towns_pm25 = (ImageView) mView.findViewById(R.id.im_towns_pm25);
		tv_Warning = (TextView) mView.findViewById(R.id.tv_Warning);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// A tap on a header alternates the order: with the flag at 0 it sorts descending and sets
		// the flag to 1, and with the flag at 1 it sorts ascending and sets it back to 0.
		switch (v.getId()) {

		case R.id.ll_towns_qx:
			if (flag_qx == 0) {
				QXDown();
			} else {
				QXPull();
			}
			break;

		case R.id.ll_towns_pm10:
			if (flag_pm10 == 0) {
				PM10Down();
			} else {
				PM10Pull();
			}

			break;
		case R.id.ll_towns_pm25:
			if (flag_pm25 == 0) {
				PM25Down();
			} else {
				PM25Pull();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Sorts by PM10, largest first, and marks PM10 as the active descending column while the other
	 * two arrows show the default icon.
	 */
	private void PM10Down() {
		Collections.sort(TownsairRealtimeList,
				new Comparator<AirSiteRealTimeModel>() {
					@Override
					public int compare(AirSiteRealTimeModel lhs,
							AirSiteRealTimeModel rhs) {
						// A null or empty reading is written back into the model as "0", so it
						// sorts as zero and later shows as "0". A non-numeric string makes
						// Float.valueOf throw NumberFormatException.
						lhs.Pm10val = lhs.Pm10val == null
								|| lhs.Pm10val.equals("") ? "0" : lhs.Pm10val;
						rhs.Pm10val = rhs.Pm10val == null
								|| rhs.Pm10val.equals("") ? "0" : rhs.Pm10val;
						float p0 = Float.valueOf(lhs.Pm10val);
						float p1 = Float.valueOf(rhs.Pm10val);
						// Comparing p1 to p0 reverses the order. For readings "35", "" and "12"
						// the result is 35, 12, 0.
						return Float.valueOf(p1).compareTo(p0);
					}
				});
		// The PM10 flag goes to 1 so the next PM10 tap calls PM10Pull. The other flags go to 0 so
		// their next tap starts descending.
		flag_pm10 = 1;
		flag_pm25 = 0;
		flag_qx = 0;
		im_towns_pm10.setImageResource(R.drawable.minute_down);
		im_towns_pm25.setImageResource(R.drawable.minute_default);
		im_towns_qx.setImageResource(R.drawable.minute_default);
		// A new adapter is built over the reordered list each time and set on the ListView, which
		// redraws the rows in the new order.
		realTimeAdapter = new AirSiteRealTimeAdapter(inflater,
				TownsairRealtimeList, 2);
		list_city_ranking.setAdapter(realTimeAdapter);
		realTimeAdapter.notifyDataSetChanged();
	}

	/**
	 * Sorts by PM10, smallest first, with the same empty-to-"0" replacement, and resets every flag
	 * so the next PM10 tap sorts descending again.
	 */
	private void PM10Pull() {
		Collections.sort(TownsairRealtimeList,
				new Comparator<AirSiteRealTimeModel>() {
					@Override
					public int compare(AirSiteRealTimeModel lhs,
							AirSiteRealTimeModel rhs) {

						lhs.Pm10val = lhs.Pm10val == null
								|| lhs.Pm10val.equals("") ? "0" : lhs.Pm10val;
						rhs.Pm10val = rhs.Pm10val == null
								|| rhs.Pm10val.equals("") ? "0" : rhs.Pm10val;

						float p0 = Float.valueOf(lhs.Pm10val);
						float p1 = Float.valueOf(rhs.Pm10val);
						return Float.valueOf(p0).compareTo(p1);
					}
				});
		flag_pm10 = 0;
		flag_pm25 = 0;
		flag_qx = 0;
		im_towns_pm10.setImageResource(R.drawable.minute_pull);
		im_towns_pm25.setImageResource(R.drawable.minute_default);
		im_towns_qx.setImageResource(R.drawable.minute_default);
		realTimeAdapter = new AirSiteRealTimeAdapter(inflater,
				TownsairRealtimeList, 2);
		list_city_ranking.setAdapter(realTimeAdapter);
		realTimeAdapter.notifyDataSetChanged();
	}

	/**
	 * Like PM10Down, but reads and rewrites Pm25val.
	 */
	private void PM25Down() {
		Collections.sort(TownsairRealtimeList,
				new Comparator<AirSiteRealTimeModel>() {
					@Override
					public int compare(AirSiteRealTimeModel lhs,
							AirSiteRealTimeModel rhs) {
						lhs.Pm25val = lhs.Pm25val == null
								|| lhs.Pm25val.equals("") ? "0" : lhs.Pm25val;
						rhs.Pm25val = rhs.Pm25val == null
								|| rhs.Pm25val.equals("") ? "0" : rhs.Pm25val;
						float p0 = Float.valueOf(lhs.Pm25val);
						float p1 = Float.valueOf(rhs.Pm25val);
						return Float.valueOf(p1).compareTo(p0);
					}
				});
		flag_pm25 = 1;
		flag_pm10 = 0;
		flag_qx = 0;
		im_towns_pm10.setImageResource(R.drawable.minute_default);
		im_towns_pm25.setImageResource(R.drawable.minute_down);
		im_towns_qx.setImageResource(R.drawable.minute_default);
		realTimeAdapter = new AirSiteRealTimeAdapter(inflater,
				TownsairRealtimeList, 2);
		list_city_ranking.setAdapter(realTimeAdapter);
		realTimeAdapter.notifyDataSetChanged();
	}

	private void PM25Pull() {
		Collections.sort(TownsairRealtimeList,
				new Comparator<AirSiteRealTimeModel>() {
					@Override
					public int compare(AirSiteRealTimeModel lhs,
							AirSiteRealTimeModel rhs) {

						lhs.Pm25val = lhs.Pm25val == null
								|| lhs.Pm25val.equals("") ? "0" : lhs.Pm25val;
						rhs.Pm25val = rhs.Pm25val == null
								|| rhs.Pm25val.equals("") ? "0" : rhs.Pm25val;
						float p0 = Float.valueOf(lhs.Pm25val);
						float p1 = Float.valueOf(rhs.Pm25val);
						return Float.valueOf(p0).compareTo(p1);
					}
				});
		flag_pm25 = 0;
		flag_pm10 = 0;
		flag_qx = 0;
		im_towns_pm10.setImageResource(R.drawable.minute_default);
		im_towns_pm25.setImageResource(R.drawable.minute_pull);
		im_towns_qx.setImageResource(R.drawable.minute_default);
		realTimeAdapter = new AirSiteRealTimeAdapter(inflater,
				TownsairRealtimeList, 2);
		list_city_ranking.setAdapter(realTimeAdapter);
		realTimeAdapter.notifyDataSetChanged();
	}

	/**
	 * Sorts by Stcode read as a number rather than as text, so "10" comes before "9" here, and an
	 * empty code counts as "0".
	 */
	private void QXDown() {

		Collections.sort(TownsairRealtimeList,
				new Comparator<AirSiteRealTimeModel>() {
					@Override
					public int compare(AirSiteRealTimeModel lhs,
							AirSiteRealTimeModel rhs) {

						lhs.Stcode = lhs.Stcode == null
								|| lhs.Stcode.equals("") ? "0" : lhs.Stcode;
						rhs.Stcode = rhs.Stcode == null
								|| rhs.Stcode.equals("") ? "0" : rhs.Stcode;

						float p0 = Float.valueOf(lhs.Stcode);
						float p1 = Float.valueOf(rhs.Stcode);
						return Float.valueOf(p1).compareTo(p0);
					}
				});
		flag_qx = 1;
		flag_pm10 = 0;
		flag_pm25 = 0;
		im_towns_pm10.setImageResource(R.drawable.minute_default);
		im_towns_pm25.setImageResource(R.drawable.minute_default);
		im_towns_qx.setImageResource(R.drawable.minute_down);
		realTimeAdapter = new AirSiteRealTimeAdapter(inflater,
				TownsairRealtimeList, 2);
		list_city_ranking.setAdapter(realTimeAdapter);
		realTimeAdapter.notifyDataSetChanged();
	}


	/**
	 * Sorts by Stcode ascending. For codes "9", "10" and "" the order is 0, 9, 10.
	 */
	private void QXPull() {
		Collections.sort(TownsairRealtimeList,
				new Comparator<AirSiteRealTimeModel>() {
					@Override
					public int compare(AirSiteRealTimeModel lhs,
							AirSiteRealTimeModel rhs) {

						lhs.Stcode = lhs.Stcode == null
								|| lhs.Stcode.equals("") ? "0" : lhs.Stcode;
						rhs.Stcode = rhs.Stcode == null
								|| rhs.Stcode.equals("") ? "0" : rhs.Stcode;

						float p0 = Float.valueOf(lhs.Stcode);
						float p1 = Float.valueOf(rhs.Stcode);
						return Float.valueOf(p0).compareTo(p1);
					}
				});
		flag_qx = 0;
		flag_pm10 = 0;
		flag_pm25 = 0;
		im_towns_pm10.setImageResource(R.drawable.minute_default);
		im_towns_pm25.setImageResource(R.drawable.minute_default);
		im_towns_qx.setImageResource(R.drawable.minute_pull);
		realTimeAdapter = new AirSiteRealTimeAdapter(inflater,
				TownsairRealtimeList, 2);
		list_city_ranking.setAdapter(realTimeAdapter);
		realTimeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Reads the row's id and sitename TextViews, as filled by the adapter, and passes their
		// text to the activity to switch to the station's detail fragment.
		TextView id = (TextView) view.findViewById(R.id.id);
		TextView name = (TextView) view.findViewById(R.id.sitename);
		((AirSiteMainActivity) getActivity()).toFragmentLS(id.getText()
				.toString(), name.getText().toString());

	}

	/**
	 * Works only on the list that hisOperating built. If that list is null, nothing is shown and
	 * dialog 259 stays open.
	 */
	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			if (null != TownsairRealtimeList) {
				// Takes the time from the first row with a non-empty Datetime. For rows "",
				// "10:00" and "11:00" the caption becomes "更新于10:00".
				for (int i = 0; i < TownsairRealtimeList.size(); i++) {
					if (!TextUtils.isEmpty(TownsairRealtimeList.get(i).Datetime)) {
						text = "更新于" + TownsairRealtimeList.get(i).Datetime;
						break;
					}
				}
				// Shows "--" when no caption has been built.
				if (TextUtils.isEmpty(text)) {
					updatetime.setText("--");
				} else {
					updatetime.setText(text);
				}
				// The initial display and each refresh always end sorted by PM10 descending, with
				// the PM10 down arrow shown.
				PM10Down();

				getActivity().removeDialog(259);
			}
		}

	}

	/**
	 * The Gson TypeToken keeps the generic element type, so JsonHelper can build a List of
	 * AirSiteRealTimeModel from the reply string.
	 */
	private class hisOperating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			Type listType = new TypeToken<List<AirSiteRealTimeModel>>() {
			}.getType();
			TownsairRealtimeList = (List<AirSiteRealTimeModel>) JsonHelper.parseObject(result, listType);
			// sublist is static on the activity and is replaced on each load, so entries from an
			// earlier reply do not carry over.
			AirSiteMainActivity.sublist = new ArrayList<String>();
			// Adds one entry per row in the form Subid@Pname, for example "A1@North", keeping the
			// list's current order.
			for (int i = 0; i < TownsairRealtimeList.size(); i++) {
			    ((AirSiteMainActivity) getActivity()).sublist
						.add(TownsairRealtimeList.get(i).Subid + "@"
								+ TownsairRealtimeList.get(i).Pname);
			}
		}

	}

	/**
	 * 刷新
	 */
	private class AirSiteRealTimeReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			// Clears all three flags before reloading. hisCallBack then sets the PM10 flag again
			// through PM10Down.
			if (actionName.equals("com.lastTNT.realtime.action")) {

				flag_qx = 0;
				flag_pm10 = 0;
				flag_pm25 = 0;
				initData();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Must run before super.onDestroy while getActivity still returns the activity that
		// registered the receiver.
		getActivity().unregisterReceiver(dayreciver);
		super.onDestroy();
	}
}
