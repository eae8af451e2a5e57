/*
 * Lists real-time road rankings for StreetAirMainActivity and picks the bottom-20 or top-20
 * endpoint from titlestr. Each load shows the host's dialog 259, runs a DoHttpRequest on the
 * thread pool, lets StreetOperating store the parsed model, and then StreetCallBack refills the
 * list, passes the update time to the host and removes the dialog. A receiver registered while the
 * view exists switches the title and reloads. A tap hands the chosen road and the current title to
 * the host and opens its map fragment.
 */
package com.zalterio.airquality.activity.streetair.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.streetair.StreetAirMainActivity;
import com.zalterio.airquality.adapter.streetair.StreetAirRealTimeAdapter;
import com.zalterio.airquality.model.StreetAirDataModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 道路空气实时列表："bad"为后20名（默认），其他为前20名；点击一行在地图页打开该道路（小时数据）
 */
public class RealTimeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View mView;
	private LayoutInflater inflater;
	private ListView street_list;
	/** 标题状态："bad"后20名，"good"前20名 */
	private String titlestr = "bad";
	private StreetAirDataModel streetModel;
	private List<StreetAirDataModel.StreetAirDetailDataModel> streetList = new ArrayList<StreetAirDataModel.StreetAirDetailDataModel>();
	private StreetRealTimeReciver reciver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing bundle or a missing "titlestr" key keeps the default "bad", which is the
		// bottom-20 list.
		if (args != null && args.getString("titlestr") != null) {
			titlestr = args.getString("titlestr");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.fragment_street_realtime, null);
		street_list = (ListView) mView.findViewById(R.id.street_list);
		street_list.setOnItemClickListener(this);
		// 标题切换与刷新广播；在onDestroyView中注销
		reciver = new StreetRealTimeReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.HUOREND_ACTION);
		filter.addAction(Constant.HUORSTART_ACTION);
		filter.addAction(Constant.REALTIME_ACTION);
		// All three actions trigger initData. Only HUOREND_ACTION and HUORSTART_ACTION change
		// which endpoint is used, and REALTIME_ACTION just refreshes the current one.
		getActivity().registerReceiver(reciver, filter);
		initData();
		return mView;
	}

	/** 获取实时数据 **/
	private void initData() {
		streetModel = null;
		// Dialog 259 is owned by the host activity and is removed in StreetCallBack once the
		// response has been handled.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"bad".equals(titlestr) ? Constant.STREETAIR_REALTIME : Constant.STREETAIR_REALTIME20,
				null, new StreetCallBack(), getActivity(), new StreetOperating(), null));
	}

	private class StreetOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			streetModel = JsonHelper.parseObject(data, StreetAirDataModel.class);
		}
	}

	private class StreetCallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Guards against a response that arrives after the fragment has left its activity;
			// nothing is updated in that case.
			if (getActivity() == null) {
				return;
			}
			streetList.clear();
			if (streetModel != null && streetModel.data != null) {
				streetList.addAll(streetModel.data);
			}
			street_list.setAdapter(new StreetAirRealTimeAdapter(inflater, streetList));
			// 前4个字符由setUpdateTime去掉，其后须为yyyy-MM-dd HH:mm:ss
			if (streetModel != null && streetModel.dt != null) {
				((StreetAirMainActivity) getActivity()).setUpdateTime("更新于：" + streetModel.dt);
			}
			getActivity().removeDialog(259);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StreetAirDataModel.StreetAirDetailDataModel model = streetList.get(position);
		// "1"：地图页打开1小时数据
		model.from = "1";
		// Only from is written onto the row object, which stays changed in streetList until the
		// next reload. The title goes to the host separately through SetMapTag1.
		StreetAirMainActivity activity = (StreetAirMainActivity) getActivity();
		// 返回实时页时恢复当前标题
		activity.SetMapTag1(null, titlestr);
		activity.SetMapTag(model);
		activity.toFragmentLS();
	}

	/** 标题切换（后20名/前20名）与刷新 **/
	private class StreetRealTimeReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.HUOREND_ACTION.equals(intent.getAction())) {
				// Any other action keeps the current title; for example, a "good" list refreshed
				// by REALTIME_ACTION reloads from the top-20 endpoint.
				titlestr = "bad";
			} else if (Constant.HUORSTART_ACTION.equals(intent.getAction())) {
				titlestr = "good";
			}
			initData();
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration made in onCreateView; both run once per view, so registrations
		// do not pile up when the view is rebuilt.
		getActivity().unregisterReceiver(reciver);
		super.onDestroyView();
	}
}
