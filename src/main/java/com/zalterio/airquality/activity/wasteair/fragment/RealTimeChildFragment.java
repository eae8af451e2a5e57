/*
 * Shows real-time readings for the followed sites of one kind, with sType "2" for the "voc" page
 * and "1" for any other named page. initDate reads the followed sites from the WasteAirDaoImpl
 * store, joins the ids of the matching type with commas, and posts them to
 * "/WASubInfo/GetWAandVOCRealTimeDataASList" on a pool thread. Operating copies the parsed rows
 * into linshi and filters them by the chosen area into airList, and setData then binds airList
 * with the adapter for the current type. Data reloads on every onStart, on the realtime broadcast
 * and after an area pick. When nothing is followed, a dialog offers to open the add screen through
 * myHandler.
 */
package com.zalterio.airquality.activity.wasteair.fragment;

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
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;
import com.zalterio.airquality.adapter.wasteair.WasteAirRealTimeAdapter;
import com.zalterio.airquality.adapter.wasteair.WasteAirVocRealTimeAdapter;
import com.zalterio.airquality.model.WasteAirRealTimeModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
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

public class RealTimeChildFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View mView;
	private ListView realtimelist, wrwlist;
	private List<WasteAirRealTimeModel> airList;
	private WasteAirRealTimeAdapter airAdapter;
	private WasteAirVocRealTimeAdapter vocAdapter;
	private List<Map<String, String>> arealist;
	private View id_selectArea;
	private TextView tv_area;
	private AlertDialog mDialog;
	private View tipView;
	private RealTimePagerReciver rreciver;
	private SimpleAdapter mAdapter;
	private WasteAirDaoImpl airDao;
	/**
	 * Holds the full, unfiltered result of the latest request; it is cleared and refilled on each
	 * successful parse.
	 */
	private List<WasteAirRealTimeModel> linshi = new ArrayList<WasteAirRealTimeModel>();
	private List<WasteAirRealTimeModel> linshi_tem;
	private String[] category = null;
	public List<WasteAirBean> sqllist;
	/**
	 * Counts onStart calls; setData only repeats the "nothing followed" prompt from the second
	 * start onward.
	 */
	private int init = 0;
	/**
	 * "全部" means no area filter, and it is the default.
	 */
	private String areaFilter = "全部";
	private String pageName = "";
	private String sType = ""; // 用来判断显示废气数据还是voc数据

	public RealTimeChildFragment() {
	}

	public RealTimeChildFragment(String pageName) {
		super();
		this.pageName = pageName;
		// Any page name other than "voc" selects type "1".
		if (pageName.equals("voc")) {
			sType = "2";
		} else {
			sType = "1"; // 默认的，为废气数据
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.waste_air_real_time_pager, null);
		realtimelist = (ListView) mView.findViewById(R.id.realtimelist);
		init();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rreciver = new RealTimePagerReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.realtime.action");
		getActivity().registerReceiver(rreciver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The counter is incremented before initDate so setData sees the current start number.
		init++;
		initDate();
	}

	private void init() {
		airDao = new WasteAirDaoImpl(getActivity());
		arealist = UtilTool.getData();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_selectArea:
			// Binds the area list to the dialog's list view, so the lv_his_item branch of
			// onItemClick handles the pick.
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		}
	}

	private void initView() {
		mAdapter = new SimpleAdapter(getActivity(), arealist, R.layout.air_history_pop_list_item2,
				new String[] { "con" }, new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
		id_selectArea = mView.findViewById(R.id.id_selectArea);
		id_selectArea.setOnClickListener(this);
		tv_area = (TextView) mView.findViewById(R.id.tv_area);
		tipView = LayoutInflater.from(getActivity()).inflate(R.layout.air_history_pop_list, null);
	}

	private void initDate() {
		// The call also refreshes the sqllist field and the activity's category; the local string
		// holds only the ids that match sType.
		String sqllist = getSqliteList();
		if (this.sqllist != null && this.sqllist.size() > 0) {
			getActivity().showDialog(258);
			ThreadPoolUtils.execute(new DoHttpRequest(0,
					"/WASubInfo/GetWAandVOCRealTimeDataASList", PostData(sqllist), new CallBackListener(),
					getActivity(), new Operating(), null));
		} else if (this.sqllist.size() == 0 && airAdapter != null) {
			// Nothing is followed now, but a list was shown before, so the request still runs with
			// subids "null" to refresh the screen.
			getActivity().showDialog(258);
			ThreadPoolUtils.execute(new DoHttpRequest(0,
					"/WASubInfo/GetWAandVOCRealTimeDataASList", PostData(sqllist), new CallBackListener(),
					getActivity(), new Operating(), null));
		} else {
			// Only on first display with nothing followed does the fragment skip the request and
			// prompt instead.
			showDialog();
		}
	}

	private void showDialog() {
		CustomDialog.createOKCancelDialog(getActivity(), "还没有废气企业的关注站点，请先添加吧", "添加关注站点",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A confirm press goes through myHandler, which opens the add screen.
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessageDelayed(msg, 0);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private String getSqliteList() {
		StringBuffer sqliteList = new StringBuffer();
		sqllist = airDao.find();
		if (sqllist != null && sqllist.size() > 0) {
			// category lists every followed site as "name@id", whatever its type; only the ids are
			// filtered by sType.
			category = new String[sqllist.size()];
			for (int i = 0; i < sqllist.size(); i++) {
				WasteAirBean bean = sqllist.get(i);
				if (sType.equals(bean.getsType())) {
					sqliteList.append(bean.getSiteid() + ",");
				}
				category[i] = bean.getSitename() + "@" + bean.getSiteid();
			}
		}
		((WasteAirMainActivity) getActivity()).setCategory(category);
		if (sqliteList.length() > 0) {
			// Drops the trailing comma, e.g. "3,7," becomes "3,7".
			return sqliteList.toString().substring(0, sqliteList.length() - 1);

		} else {
			return sqliteList.toString();
		}
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Views are only updated while the fragment is visible; otherwise the dialog is just
			// removed if an activity is still attached.
			if (isVisible())
				setData();
			else if (getActivity() != null)
				getActivity().removeDialog(258);
		}

	}

	private List<BasicNameValuePair> PostData(String sqliteList) {
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		// An empty id list is sent as the literal text "null"; this also happens when sites are
		// followed but none match sType.
		if (sqliteList == null || sqliteList.equals("")) {
			sqliteList = "null";
		}
		nvps.add(new BasicNameValuePair("subids", sqliteList));
		return nvps;
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			// A null or empty response leaves linshi and airList as they were, so the previous
			// rows stay on screen.
			if (result != null && !result.equals("")) {
				Type type = new TypeToken<List<WasteAirRealTimeModel>>() {
				}.getType();// 指定集合对象类型
				linshi.clear();
				linshi_tem = (List<WasteAirRealTimeModel>) JsonHelper.parseObject(result, type);
				for (WasteAirRealTimeModel lin : linshi_tem) {
					linshi.add(lin);
				}
				IntegrationData();
			}
		}
	}

	// 按区域筛选
	private void IntegrationData() {
		// A fresh list is built on each call, so filtered results never pile up across reloads.
		airList = new ArrayList<WasteAirRealTimeModel>();
		if (!areaFilter.equals("全部")) {
			for (WasteAirRealTimeModel lin : linshi) {
				if (lin.C0003_STNAME.equals(areaFilter)) {
					airList.add(lin);
				}
			}
		} else {
			// With no filter airList is the same object as linshi, so the next clear in Operating
			// also empties what is shown.
			airList = linshi;
		}
	}

	private void setData() {
		if (airList != null) {
			// Type "1" uses the waste-gas adapter; any other type uses the VOC adapter over the
			// same model list.
			if (sType.equals("1")) {
				airAdapter = new WasteAirRealTimeAdapter(getActivity(), airList);
				realtimelist.setAdapter(airAdapter);
			} else {
				vocAdapter = new WasteAirVocRealTimeAdapter(getActivity(), airList);
				realtimelist.setAdapter(vocAdapter);
			}
			realtimelist.setOnItemClickListener(this);
			// On a restart with nothing followed, the activity's category is cleared and the user
			// is prompted again.
			if (init > 1 && sqllist.size() == 0) {
				category = null;
				((WasteAirMainActivity) getActivity()).setCategory(category);
				showDialog();
			}
		}
		// This runs whether or not a list arrived, so the loading dialog opened in initDate is
		// always closed.
		getActivity().removeDialog(258);
	}

	private class RealTimePagerReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.realtime.action")) {
				initDate();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(rreciver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both the area list in the dialog and the readings list, so they are
		// told apart by the parent's id.
		switch (parent.getId()) {
		case R.id.lv_his_item:
			// The area's "con" value must match C0003_STNAME exactly for a row to pass the filter;
			// a new request follows.
			areaFilter = arealist.get(position).get("con").toString();
			mDialog.dismiss();
			tv_area.setText(areaFilter);
			initDate();
			break;
		case R.id.realtimelist:
			// The row's id, site name and a type label go to the main activity, which switches to
			// the history view.
			TextView id_ = ((TextView) view.findViewById(R.id.id));
			TextView name = ((TextView) view.findViewById(R.id.sitename));
			String ssType = sType.equals("1") ? "废气" : "voc";
			((WasteAirMainActivity) getActivity()).toFragmentLS(id_.getText().toString(), name
					.getText().toString(), ssType);
			break;
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 is the only message handled; it opens the add screen.
			if (msg.what == 1) {
				((WasteAirMainActivity) getActivity())
						.toAddActivity();
			}
			super.handleMessage(msg);
		};
	};
}
