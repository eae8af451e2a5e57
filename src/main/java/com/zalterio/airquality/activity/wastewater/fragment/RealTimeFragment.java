/*
 * Shows live readings for the wastewater sites the user follows, optionally narrowed to one area.
 * initDate reads the followed sites from the local database and joins their ids into one request
 * parameter. It then hands an HTTP request to the thread pool. Operating parses the JSON reply
 * into linshi and filters it into waterList, and CallBackListener's setData binds waterList to the
 * list. The reload runs on every onStart, on each broadcast of the realtime action and after an
 * area is picked; progress dialog 258 is shown before each request and removed in setData or in
 * the callback.
 */
package com.zalterio.airquality.activity.wastewater.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.wastewater.WasteWaterMainActivity;
import com.zalterio.airquality.adapter.water.WasteWaterRealTimeAdapter;
import com.zalterio.airquality.model.WasteWaterRealTimeModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.WasteWaterDao;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class RealTimeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView			realtimelist;
	private View				mView;
	/**
	 * Followed sites from the last database read; initDate and setData test its size, and
	 * Operating walks it.
	 */
	public List<WasteWaterBean> sqllist;
	private ListView			wrwlist;

	private WasteWaterRealTimeAdapter waterAdapter;

	private WasteWaterDao waterDao;

	private String[]						category	= null;
	private List<WasteWaterRealTimeModel>	waterList;
	/**
	 * Full parsed server list; waterList is either this same list or the subset matching
	 * areaFilter.
	 */
	private List<WasteWaterRealTimeModel>	linshi;
	private RealTimePagerReciver			rreciver;
	/**
	 * Counts onStart calls; setData shows the add-sites prompt only when this is above 1, so on
	 * the first start the prompt comes from initDate instead.
	 */
	private int								init		= 0;
	private TextView						danwei;
	private List<Map<String, String>>		arealist;
	private SimpleAdapter					mAdapter;
	/**
	 * The value "全部" means no area filter; any other value must equal a record's C0003_STNAME for
	 * the record to be kept.
	 */
	private String							areaFilter	= "全部";
	private AlertDialog						mDialog;
	private View							id_selectArea;
	private TextView						tv_area;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.waste_water_real_time_pager, null);
		realtimelist = (ListView) mView.findViewById(R.id.realtimelist);
		init();

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rreciver = new RealTimePagerReciver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.lastTNT.realtime.action");
		// Registered here and unregistered in onDestroy, so each matching broadcast reloads the
		// data for the fragment's whole life.
		getActivity().registerReceiver(rreciver, iFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Incremented before initDate, so the setData that runs after this start's request already
		// sees this start counted.
		init += 1;
		initDate();
	}

	private void init() {
		waterDao = new WasteWaterDaoImpl(getActivity());
		arealist = UtilTool.getData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_selectArea:
			// The area list lives inside the window DialogHandler returns for mDialog; binding
			// mAdapter there with this as listener routes a pick to the lv_his_item case of
			// onItemClick.
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		}
	}

	private void initView() {
		// Each row of arealist shows its "con" entry, and onItemClick reads the same key back by
		// position.
		mAdapter = new SimpleAdapter(getActivity(), arealist, R.layout.air_history_pop_list_item2, new String[] { "con" }, new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
		danwei = (TextView) mView.findViewById(R.id.danwei);
		id_selectArea = mView.findViewById(R.id.id_selectArea);
		id_selectArea.setOnClickListener(this);
		tv_area = (TextView) mView.findViewById(R.id.tv_area);
	}

	private void initDate() {
		String categs = getSqliteList();
		if (sqllist != null && sqllist.size() > 0) {
			getActivity().showDialog(258);
			ThreadPoolUtils.execute(new DoHttpRequest(0, "/WPSubInfo/GetRealTimeDataASList", PostData(categs), new CallBackListener(), getActivity(), new Operating(), null));
		} else if (sqllist.size() == 0 && waterAdapter != null) {
			getActivity().showDialog(258);
			ThreadPoolUtils.execute(new DoHttpRequest(0, "/WPSubInfo/GetRealTimeDataASList", PostData(categs), new CallBackListener(), getActivity(), new Operating(), null));
		} else {
			showDialog();
		}
	}

	private void showDialog() {
		CustomDialog.createOKCancelDialog(getActivity(), "还没有废水企业的关注站点，请先添加吧", "添加关注站点", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opening the add screen is routed through myHandler as message what 1 rather than
				// called straight from the button.
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessageDelayed(msg, 0);
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	// 从本地数据库读取关注站点
	private String getSqliteList() {
		// Example: sites A (id 5) and B (id 7) give "5,7" and category {"A@5", "B@7"}. With no
		// sites the string is empty and category keeps its earlier value, which is still passed to
		// the activity.
		StringBuffer ids = new StringBuffer();
		sqllist = waterDao.find();
		if (sqllist != null && sqllist.size() > 0) {
			category = new String[sqllist.size()];
			for (int i = 0; i < sqllist.size(); i++) {
				WasteWaterBean wasteWaterBean = sqllist.get(i);
				ids.append(wasteWaterBean.getSiteid());
				if (i != sqllist.size() - 1) {
					ids.append(",");
				}
				category[i] = wasteWaterBean.getSitename() + "@" + wasteWaterBean.getSiteid();
			}
		}
		((WasteWaterMainActivity) getActivity()).setCategory(category);
		return ids.toString();
	}

	// 请求站点实时数据的参数
	private List<BasicNameValuePair> PostData(String id) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// An empty or null id list is sent as the literal text "null".
		if (id == null || id.equals("")) {
			id = "null";
		}
		BasicNameValuePair subids = new BasicNameValuePair("subids", id);
		params.add(subids);
		return params;
	}
	
	private void IntegrationData(){
		waterList = new ArrayList<WasteWaterRealTimeModel>();
		// When filtering, waterList is a new list; otherwise it is the same object as linshi.
		if(!areaFilter.equals("全部")){
			for (WasteWaterRealTimeModel water : linshi) {
				if(water.C0003_STNAME.equals(areaFilter)){
					waterList.add(water);
				}
			}
		}else{
			waterList=linshi;
		}
	}

	private void setData() {
		// waterList stays null until a reply has been parsed, so the list is bound only after a
		// non-empty reply; dialog 258 is removed either way.
		if (waterList != null) {
			waterAdapter = new WasteWaterRealTimeAdapter(getActivity(), waterList);
			realtimelist.setAdapter(waterAdapter);
			realtimelist.setOnItemClickListener(this);
			// On later starts with no followed sites, the activity's categories are cleared and
			// the add prompt is shown.
			if (init > 1 && sqllist.size() == 0) {
				category = null;
				((WasteWaterMainActivity) getActivity()).setCategory(category);
				showDialog();
			}
		}
		getActivity().removeDialog(258);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(rreciver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the site list and the area list in mDialog use this listener; the parent's id tells
		// them apart.
		switch (parent.getId()) {
		case R.id.realtimelist:
			// The row's id and sitename views supply the two strings passed to toFragmentLS.
			TextView tid = (TextView) view.findViewById(R.id.id);
			TextView tv = (TextView) view.findViewById(R.id.sitename);
			((WasteWaterMainActivity) getActivity()).toFragmentLS(tid.getText().toString(), tv.getText().toString());
			break;
		case R.id.lv_his_item:
			// position indexes arealist directly because mAdapter shows it in the same order; the
			// new filter takes effect through a full reload.
			areaFilter = arealist.get(position).get("con").toString();
			mDialog.dismiss();
			tv_area.setText(areaFilter);
			initDate();
			break;
		}
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// When the fragment isn't visible the list is not rebound, but if it is still attached
			// the progress dialog is still closed.
			if (isVisible()) {
				setData();
			} else if (getActivity() != null) {
				getActivity().removeDialog(258);
			}
		}
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			// A null or empty reply leaves linshi and waterList as they were.
			if (result != null && !result.equals("")) {
				// TypeToken keeps the generic element type, so the JSON array parses into
				// WasteWaterRealTimeModel objects.
				Type type = new TypeToken<List<WasteWaterRealTimeModel>>() {
				}.getType();
				linshi = (List<WasteWaterRealTimeModel>) JsonHelper.parseObject(result, type);
				for (int i = 0; i < sqllist.size(); i++) {
					WasteWaterBean water = sqllist.get(i);
					for (WasteWaterRealTimeModel waterRealTimeModel : linshi) {
						if (water.getSiteid().equals(waterRealTimeModel.SubID)) {
							break;
						}
					}
				}
				IntegrationData();
			}
		}
	}

	private Handler	myHandler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Only message 1, sent by the add prompt's confirm button, is
								// handled.
								if (msg.what == 1) {
									((WasteWaterMainActivity) getActivity()).toAddActivity();
								}
								super.handleMessage(msg);
							}
						};

	private class RealTimePagerReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.realtime.action")) {
				initDate();
			}
		}
	}

}
