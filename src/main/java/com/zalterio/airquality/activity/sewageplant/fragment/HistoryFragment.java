/*
 * Draws a bar or line chart of one measured value for the selected site, over one of two ranges
 * keyed 48 and 30. The site code comes from the fragment arguments, from the activity's static
 * category1 list or from the local DAO. The item code comes from the chosen "label-code" entry of
 * tipArray or tipArray30. getData either reuses the cached list for the range or posts the site
 * code and a range type to a history endpoint on a thread pool. SurfaceHisOperating parses the
 * reply into a per-range cache, seleceItcode turns it into the nums, dateTime and stline arrays,
 * and huizhi draws them; dialog 258 is shown before each load and removed when drawing ends.
 */
package com.zalterio.airquality.activity.sewageplant.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.sewageplant.SewagePlantMainActivity;
import com.zalterio.airquality.activity.sewageplant.SewagePlantSearchDialogActivity;
import com.zalterio.airquality.model.PickerSubBean;
import com.zalterio.airquality.model.SewagePlantHisModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.SewagePlantDao;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;
import com.zalterio.airquality.view.newpicker.PickerHandler;
import com.zalterio.airquality.view.newpicker.PickerListenerImpl;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Handles taps on its own views (the item selector and the chart toggle) and item clicks in the
 * selector list.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Created empty here; its window is looked up through DialogHandler when the selector is
	 * tapped, and it is dismissed after an item is picked.
	 */
	private AlertDialog mDialog;
	private ListView wrwlist;
	private TextView air_pollutants_name;
	private TextView cankaozhi;
	private ImageView char_change_view;
	/**
	 * false selects PillarChartView and true selects LineChartView; only char_change_view flips
	 * it.
	 */
	private boolean isLineChar = false;
	/**
	 * Holds 1 or 3 to record the last range button pressed, so the chart toggle can click it
	 * again.
	 */
	private int deepnum = 1;
	private LinearLayout air_chart;
	private RelativeLayout air_pollutants;
	private TextView deep1, deep3, danwei;
	private PopupWindow mPopupWindow;
	private SimpleAdapter mAdapter;
	private View mView, tipView;
	private HistoryReciver hreciver;
	/**
	 * stcode is sent as strSubID; itcode is "316", "311" or "305" and decides which model field
	 * seleceItcode reads.
	 */
	private String stcode, itcode;
	/**
	 * When it equals "1", the site comes from the arguments and onResume skips the DAO lookup.
	 */
	private String flag;
	/**
	 * Splitting an entry on "-" gives the label at index 0 and the item code at index 1;
	 * tipArray30 adds the 305 item, which only range 30 offers.
	 */
	private String[] tipArray = new String[] { "CODcr浓度-316", "氨氮浓度-311" };
	private String[] tipArray30 = new String[] { "CODcr浓度-316", "氨氮浓度-311", "流量-305" };
	/**
	 * One value per history entry, with -1.0 where the source field was empty; huizhi reads it.
	 */
	private Double[] nums = null;
	private String[] dateTime;
	private String[] level = null;
	public String[] category1 = null;

	/**
	 * The selected range, 48 or 30, set only by DeepButton; replies for the other range are cached
	 * but not converted for drawing.
	 */
	private int type;
	/**
	 * Per-range caches filled by SurfaceHisOperating and reused when getData is called with isCash
	 * true.
	 */
	private List<SewagePlantHisModel> sufhishourList, sufhisdayList;

	/**
	 * Reference line value, or -1.0 when there is none; huizhi then shows no standard.
	 */
	private Double stline = null;
	/**
	 * Whichever array currently backs mAdapter, so selector positions index into it directly.
	 */
	private String[] pop_str = null;
	private LinearLayout llChange;
	private SewagePlantDao sewageDao;
	public List<SewagePlantBean> sqllist;
	/**
	 * Picker entries built from category1; stays null until convertToPickBean gets a non-empty
	 * array.
	 */
	private ArrayList<PickerSubBean> mSubs;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.waste_history, null);
		// initView sets itcode to the first item before any load can read it.
		initView();
		// initData reads flag, so flag has to be stored before it runs.
		flag = getArguments().getString("flag");
		initData();
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// hreciver is created inside initEvent, so registration has to follow it.
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.history.title.action");
		filter.addAction("com.lastTNT.history.select.action");
		filter.addAction("com.lastTNT.history.search.action");
		filter.addAction("com.lastTNT.history.search.result.action");
		getActivity().registerReceiver(hreciver, filter);
	}

	private void initView() {
		mDialog = new AlertDialog.Builder(getActivity()).create();
		cankaozhi = (TextView) mView.findViewById(R.id.cankaozhi);
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		danwei = (TextView) mView.findViewById(R.id.danwei);
		air_pollutants = (RelativeLayout) mView
				.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		// With tipArray[0] the label is the text before "-" and itcode becomes "316".
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		itcode = tipArray[0].split("-")[1];
		char_change_view = (ImageView) mView
				.findViewById(R.id.char_change_view);
		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
		// Starts with the three-item list; each range button replaces it.
		DownListChange(30);
	}

	/**
	 * Rebuilding through getData(jud) also resets pop_str, keeping list positions and pop_str in
	 * step.
	 */
	private void DownListChange(int jud) {// 切换列表值
		mAdapter = new SimpleAdapter(getActivity(), getData(jud),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });

	}

	/**
	 * jud 30 yields three entries and any other value yields two; for example, jud 48 lists only
	 * the labels of tipArray.
	 */
	private List<Map<String, String>> getData(int jud) {// 获得切换列表数据

		List<Map<String, String>> airlist = new ArrayList<Map<String, String>>();
		if (jud == 30) {
			pop_str = tipArray30;
		} else {
			pop_str = tipArray;
		}
		for (int i = 0; i < pop_str.length; i++) {

			Map<String, String> airmap = new HashMap<String, String>();
			airmap.put("con", pop_str[i].split("-")[0]);
			airlist.add(airmap);
		}

		return airlist;
	}

	private void initEvent() {
		DeepButton deepbutton = new DeepButton();
		deep1.setOnClickListener(deepbutton);
		// Clicking deep1 at once makes the first load use range 48 before deep3 is wired.
		deep1.performClick();
		deep3.setOnClickListener(deepbutton);
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}

	@Override
	public void onResume() {
		// Runs only when no site is chosen yet: takes the first stored site, loads range 48 from
		// cache or network, and rebuilds category1.
		if (!"1".equals(flag)) {
			StringBuffer size = new StringBuffer();
			sewageDao = new SewagePlantDaoImpl(getActivity());
			sqllist = sewageDao.find();
			if (sqllist != null && sqllist.size() > 0 && stcode == null) {
				stcode = sqllist.get(0).getSiteid();
				((SewagePlantMainActivity) getActivity()).setTitle(sqllist
						.get(0).getSitename());
				// getData checks category1 before the loop below refills it, so the clickability
				// is set again after convertToPickBean.
				getData(48, true);
				category1 = new String[sqllist.size()];
				for (int i = 0; i < sqllist.size(); i++) {
					SewagePlantBean sewageBean = sqllist.get(i);
					size.append(sewageBean.getSiteid());
					if (i != sqllist.size() - 1) {
						size.append(",");
					}
					// Entries use "name@id", the format convertToPickBean and initData split on
					// "@".
					category1[i] = sewageBean.getSitename() + "@"
							+ sewageBean.getSiteid();
				}
				convertToPickBean(category1);
				if (category1 == null || category1.length == 0) {
					getActivity().findViewById(R.id.top_title).setClickable(
							false);
					getActivity().findViewById(R.id.top_dibiao).setClickable(
							false);
				} else {
					getActivity().findViewById(R.id.top_title).setClickable(
							true);
					getActivity().findViewById(R.id.top_dibiao).setClickable(
							true);
				}

			}

		}

		super.onResume();
	}

	/**
	 * Callers pass "1" for range 48 and "2" for range 30.
	 */
	private List<BasicNameValuePair> PostData(String datetype) {
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("strSubID", stcode));
		paramsList.add(new BasicNameValuePair("type", datetype));
		return paramsList;
	}

	/**
	 * Fills a local array and assigns the field only at the end, so huizhi never sees a
	 * half-filled array. Empty or null fields become -1.0, and a non-numeric string throws
	 * NumberFormatException from Double.valueOf. For example, with itcode "316" and sCODVal values
	 * "12.5" and "", nums becomes [12.5, -1.0].
	 */
	private void seleceItcode(List<SewagePlantHisModel> list) {
		Double[] nums = new Double[list.size()];
		dateTime = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			SewagePlantHisModel hismodel = list.get(i);
			if (itcode.equals("316")) {
				if (hismodel.sCODVal != null && !hismodel.sCODVal.equals("")) {
					nums[i] = Double.valueOf(hismodel.sCODVal);
				} else {
					nums[i] = -1.0;
				}
				if (hismodel.CODStandard != null
						&& !hismodel.CODStandard.equals("")) {
					// stline is overwritten for every entry, so the standard of the last entry
					// wins.
					stline = Double.valueOf(hismodel.CODStandard);
				} else {
					stline = -1.0;
				}
			} else if (itcode.equals("311")) {
				if (hismodel.sNH3Val != null && !hismodel.sNH3Val.equals("")) {
					nums[i] = Double.valueOf(hismodel.sNH3Val);
				} else {
					nums[i] = -1.0;
				}
				if (hismodel.NH4Standard != null
						&& !hismodel.NH4Standard.equals("")) {
					stline = Double.valueOf(hismodel.NH4Standard);
				} else {
					stline = -1.0;
				}
			} else if (itcode.equals("305")) {
				if (hismodel.sVal != null && !hismodel.sVal.equals("")) {
					nums[i] = Double.valueOf(hismodel.sVal);
				} else {
					nums[i] = -1.0;
				}
				// Item 305 has no standard, so its reference line is always -1.0.
				stline = -1.0;
			}
			if (hismodel.sDateTime != null && !hismodel.sDateTime.equals("")) {
				dateTime[i] = hismodel.sDateTime;
			} else {
				dateTime[i] = "-";
			}
		}
		HistoryFragment.this.nums = nums;
	}

	private void huizhi() {
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
			cankaozhi.setText("参考值：");
		}
		// With no data, the old chart is still cleared and only a toast appears.
		if (this.nums != null && this.nums.length > 0) {
			if (-1.0 != stline) {
				cankaozhi.setText("参考标准：" + stline);
			} else {
				cankaozhi.setText("参考值：");
			}
			boolean isStandard = true;
			if (isLineChar) {
				LineChartView chart = new LineChartView(getActivity(), null,
						10 * 10, this.nums, type, isStandard, stline, dateTime,
						itcode, level, 5);
				air_chart.addView(chart);
			} else {
				PillarChartView chart;
				// Item 305 uses fixed bar sizes 50 and 60; the others use a width of air_chart /
				// 30, so a 600-pixel chart gives 20.
				if (itcode.equals("305")) {
					chart = new PillarChartView(getActivity(), null, 50, 60,
							nums, type, isStandard, stline, dateTime, itcode,
							level, 5);
				} else {
					chart = new PillarChartView(getActivity(), null,
							air_chart.getWidth() / 30,
							air_chart.getWidth() / 30, nums, type, isStandard,
							stline, dateTime, itcode, level, 5);
				}
				air_chart.addView(chart);
			}
		} else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表",
					Toast.LENGTH_SHORT).show();
		}
		// Removes dialog 258 on both the drawn and the empty path, closing the one getData showed.
		getActivity().removeDialog(258);
	}

	private void initData() {
		SewagePlantMainActivity sewageActivity = (SewagePlantMainActivity) getActivity();
		// Reads the activity's static list rather than the DAO; when it is null, mSubs stays
		// unset.
		category1 = SewagePlantMainActivity.category1;
		convertToPickBean(category1);
		String sitecode = getArguments().getString("code");
		String sitename = getArguments().getString("sitename");
		if ("1".equals(flag)) {
			((SewagePlantMainActivity) getActivity()).setTitle(sitename);
			stcode = sitecode;
		} else {
			if (category1 != null) {
				// category1[0] split on "@" gives the name at index 0 and the site id at index 1.
				String[] scode = category1[0].split("@");
				flag = getArguments().getString("flag");
				if (sitecode == null || sitecode.equals("")) {

					stcode = scode[1];
					((SewagePlantMainActivity) getActivity()).setTitle(scode[0]);
				} else {
					stcode = sitecode;
					((SewagePlantMainActivity) getActivity())
							.setTitle(sitename);
				}
			} else{
				((SewagePlantMainActivity) getActivity()).setTitle("历史");
			}
		}
	}

	/**
	 * isCash false forces a network request even when a cache exists; the range buttons and the
	 * site pickers pass false, while onItemClick passes true because changing the item needs no
	 * new data.
	 */
	private void getData(int jud, boolean isCash) {
		if (category1 == null || category1.length == 0) {
			getActivity().findViewById(R.id.top_title).setClickable(false);
			getActivity().findViewById(R.id.top_dibiao).setClickable(false);
		} else {
			getActivity().findViewById(R.id.top_title).setClickable(true);
			getActivity().findViewById(R.id.top_dibiao).setClickable(true);
		}
		// Falls back to the first site stored by the DAO when no site is known yet.
		if (stcode == null) {
			sewageDao = new SewagePlantDaoImpl(getActivity());
			sqllist = sewageDao.find();
			if (sqllist != null && sqllist.size() > 0 && stcode == null) {
				stcode = sqllist.get(0).getSiteid();
				((SewagePlantMainActivity) getActivity()).setTitle(sqllist
						.get(0).getSitename());
			}
		}
		if (stcode != null) {
			// Shown before both the cache and the network paths; huizhi removes it in either case.
			getActivity().showDialog(258);
			if (itcode.equals("305")) {
				danwei.setText(UtilTool.getNewString());
			} else {
				danwei.setText("单位: mg/l");
			}
			if (jud == 48) {
				if (sufhishourList != null && sufhishourList.size() > 0
						&& isCash) {
					seleceItcode(sufhishourList);
					huizhi();
				} else {
					// The reply goes first to SurfaceHisOperating, which converts the data, and
					// then to hisCallBack, which draws.
					ThreadPoolUtils.execute(new DoHttpRequest(
							0, "/SewagePlant/GetHisInfo",
							PostData("1"), new hisCallBack(), getActivity(),
							new SurfaceHisOperating(jud), null));
				}

			} else if (jud == 30) {
				if (sufhisdayList != null && sufhisdayList.size() > 0
						&& isCash) {
					seleceItcode(sufhisdayList);
					huizhi();
				} else {
					ThreadPoolUtils.execute(new DoHttpRequest(
							0, "/SewagePlant/GetHisInfo",
							PostData("2"), new hisCallBack(), getActivity(),
							new SurfaceHisOperating(jud), null));
				}
			}
		} else {
			// With no site anywhere, the user is offered the add-site screen instead of a chart.
			CustomDialog.createOKCancelDialog(getActivity(), "还没有污水厂企业的关注站点，请先添加吧",
					"添加关注站点",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((SewagePlantMainActivity) getActivity())
									.toAddActivity();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes pop_str, which built the current mAdapter.
		air_pollutants_name.setText(pop_str[position].split("-")[0]);
		itcode = pop_str[position].split("-")[1];
		getData(type, true);
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_pollutants:
			// Connects the list inside mDialog's window to the adapter each time the selector is
			// tapped.
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog)
					.findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		case R.id.char_change_view:
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			// Clicking the current range button again clears and reloads the chart so it is drawn
			// in the new style.
			if (deepnum == 1) {
				deep1.performClick();
			} else if (deepnum == 3) {
				deep3.performClick();
			}
			break;
		}
	}

	private class hisCallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String callBackString) {
			// Draws only while the fragment is visible; otherwise it just clears dialog 258 if
			// still attached.
			if (HistoryFragment.this.isVisible()) {
				huizhi();
			} else if (getActivity() != null) {
				getActivity().removeDialog(258);
			}
		}
	}

	private class SurfaceHisOperating implements DoHttpRequest.OperatingDataListener {
		/**
		 * The range the request was sent with, captured so that a late reply is stored under its
		 * own range.
		 */
		private final int reqType;

		SurfaceHisOperating(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void callOperatingData(String operatingDataString) {
			Type type = new TypeToken<List<SewagePlantHisModel>>() {
			}.getType();
			// The list is stored by the range the request was sent with, and is converted for
			// drawing only if that range is still the selected one.
			if (reqType == 48) {
				sufhishourList = (List<SewagePlantHisModel>) JsonHelper
						.parseObject(operatingDataString, type);
				if (reqType != HistoryFragment.this.type) {
					return;
				}
				if (sufhishourList != null) {
					seleceItcode(sufhishourList);
				} else {
					// A null parse clears the arrays, so huizhi shows the no-data toast instead of
					// an old chart.
					HistoryFragment.this.nums = null;
					HistoryFragment.this.dateTime = null;
					HistoryFragment.this.level = null;
				}
			} else if (reqType == 30) {
				sufhisdayList = (List<SewagePlantHisModel>) JsonHelper
						.parseObject(operatingDataString, type);
				if (reqType != HistoryFragment.this.type) {
					return;
				}
				if (sufhisdayList != null) {
					seleceItcode(sufhisdayList);
				} else {
					HistoryFragment.this.nums = null;
					HistoryFragment.this.dateTime = null;
					HistoryFragment.this.level = null;
				}
			}
		}
	}

	private class DeepButton implements View.OnClickListener {
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			// Defaults to 48, so a view with any other id keeps range 48.
			type = 48;
			switch (v.getId()) {
			case R.id.deep1: {
				type = 48;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_48hour2);
				deepnum = 1;
				DownListChange(type);
				// Item 305 exists only in tipArray30, so switching to range 48 resets the item to
				// the first entry.
				if (itcode.equals("305")) {
					itcode = pop_str[0].split("-")[1];
					air_pollutants_name.setText(pop_str[0].split("-")[0]);
				}
				getData(type, false);
				break;
			}
			case R.id.deep3: {
				type = 30;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_30day2);
				deepnum = 3;
				DownListChange(type);
				getData(type, false);
				break;
			}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}

	private class HistoryReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens a picker over mSubs; picking a site sets stcode and reloads the current range
			// without the cache.
			if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				PickerHandler.showOptionPicker(getActivity(), mSubs, null,
						new PickerListenerImpl() {
							
							@Override
							public void afterPick1(int index1) {
								String name = mSubs.get(index1).getName();
								stcode = mSubs.get(index1).getId();
								getData(type, false);
								((SewagePlantMainActivity) getActivity()).setTitle(name);
							}
						});
			} else if (intent.getAction().equals(
					"com.lastTNT.history.search.action")) {
				Intent intenter = new Intent(getActivity(),
						SewagePlantSearchDialogActivity.class);
				getActivity().startActivity(intenter);
			} else if (intent.getAction().equals(
					"com.lastTNT.history.search.result.action")) {
				// The search result carries the site name and code as extras and reloads the
				// current range for that site.
				String name = intent.getStringExtra("name");
				String code = intent.getStringExtra("code");
				stcode = code;
				((SewagePlantMainActivity) getActivity()).setTitle(name);
				getData(type, false);
			}
		}
	}

	/**
	 * Each "name@id" entry becomes a PickerSubBean of id and name; an entry without "@" throws
	 * ArrayIndexOutOfBoundsException, and a null or empty array leaves mSubs unchanged.
	 */
	private void convertToPickBean(String[] str) {
		if (str != null && str.length > 0) {
			mSubs = new ArrayList<PickerSubBean>();
			for (String string : str) {
				PickerSubBean sub = new PickerSubBean(string.split("@")[1],
						string.split("@")[0]);
				mSubs.add(sub);
			}
		}
	}
}
