/*
 * Shows a surface-water station's history as a line or bar chart for one pollutant, over either 48
 * hours or 30 days. Choosing a station, period or pollutant updates stcode, type and itcode, then
 * getData(int, boolean) either replots a cached list or posts a request with the station id and a
 * period code. The request carries two listeners: SurfaceHisOperating parses the reply into the
 * list for the current period and fills the parallel arrays nums, dateTime and level through
 * seleceItcode. hisCallBack then plots them with huizhi, so plotting depends on the parse having
 * already run. Progress dialog 258 is shown by getData and removed by huizhi.
 */
package com.zalterio.airquality.activity.surfacewater.fragment;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.model.PickerSubBean;
import com.zalterio.airquality.model.SurfaceHisModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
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

public class HistoryFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View mView;
	private TextView air_pollutants_name;
	private RelativeLayout air_pollutants;
	private LinearLayout air_chart;
	/**
	 * Chooses the chart style in huizhi: true draws a LineChartView, false a PillarChartView.
	 */
	private boolean isLineChar = false;
	private ImageView char_change_view;
	private SimpleAdapter mAdapter;
	private ListView wrwlist;
	private AlertDialog mDialog;
	private ArrayList<PickerSubBean> mSubs;

	private TextView deep1, deep3;
	private String stcode, itcode;
	private int deepnum = 1;
	private HistoryReciver hreciver;
	private List<SurfaceHisModel> sufhishourList, sufhisdayList;
	/**
	 * Each entry is a label and an item code joined by "-": "总磷-313" splits into label "总磷" and
	 * itcode "313". Which array applies depends on flag.
	 */
	private String[] tipArray1 = { "CODCr浓度-316", "氨氮浓度-311", "总磷-313", "总氮-466",
			"溶解氧-001" };
	private String[] tipArray2 = { "CODMn浓度-314", "氨氮浓度-311", "总磷-313", "总氮-466",
			"溶解氧-001" };
	private String[] tipArray3 = { "CODCr浓度-316", "CODMn浓度-314", "氨氮浓度-311",
			"总磷-313", "总氮-466", "溶解氧-001" };
	/**
	 * type is 48 for the hourly period or 30 for the daily one. flag is 1, 2 or 3 and picks
	 * tipArray1, tipArray2 or tipArray3 for both the pollutant list and onItemClick.
	 */
	private int type, flag = 1;
	private LinearLayout llChange;
	/**
	 * nums, level and the dateTime field below are parallel arrays of the same length, written
	 * together by seleceItcode or cleared together when a parse fails.
	 */
	private Double[] nums = null;
	private String[] level = null;
	/**
	 * Entries are "@"-separated records copied from the hosting SurfaceWaterMainActivity. Field 1
	 * is used as the station id and field 2 as the title.
	 */
	public String[] category1 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because initData overwrites the pollutant label and
		// itcode that initView sets.
		mView = inflater.inflate(R.layout.surface_history, null);
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent must come first because it creates hreciver, which is registered below. Its
		// performClick on deep1 also starts the first 48-hour load.
		initEvent();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lastTNT.history.title.action");
		intentFilter.addAction("com.lastTNT.history.select.action");
		getActivity().registerReceiver(hreciver, intentFilter);
	}

	private void initView() {
		// Built while flag is still 1, so the first list holds tipArray1's labels. onClick and the
		// station picker rebuild it after flag changes.
		mAdapter = new SimpleAdapter(getActivity(), getData(),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		air_pollutants = (RelativeLayout) mView
				.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		// Defaults to CODCr (item 316) until initData picks a station-specific first pollutant.
		air_pollutants_name.setText(tipArray1[0].split("-")[0]);
		itcode = tipArray1[0].split("-")[1];
		char_change_view = (ImageView) mView
				.findViewById(R.id.char_change_view);

		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
	}

	/**
	 * Builds one map per pollutant with key "con" holding the label before "-", in array order.
	 * That way a list position maps straight back to the same index in onItemClick. A flag outside
	 * 1–3 yields an empty list.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		switch (flag) {
		case 1:
			for (int i = 0; i < tipArray1.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray1[i].split("-")[0]);
				ls.add(map);
			}
			break;
		case 2:
			for (int i = 0; i < tipArray2.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray2[i].split("-")[0]);
				ls.add(map);
			}
			break;
		case 3:
			for (int i = 0; i < tipArray3.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray3[i].split("-")[0]);
				ls.add(map);
			}
			break;

		}

		return ls;
	}

	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		// Triggers DeepButton at once, so the fragment opens on the 48-hour period with a fresh
		// request.
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}

	/**
	 * Request form for the history call: strSubID is the current station and type is "1" for
	 * hourly or "2" for daily, as chosen in getData.
	 */
	private List<BasicNameValuePair> PostData(String leixing) {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("strSubID", stcode));
		parameters.add(new BasicNameValuePair("type", leixing));
		return parameters;
	}

	/**
	 * Reference value passed to the chart. It stays null until the first seleceItcode call; -1
	 * means no reference.
	 */
	private Double stline = null;
	private String[] dateTime;

	/**
	 * Converts each record's field for the current itcode into a Double. Null or blank fields
	 * become -1, a blank time becomes "-" and a blank level becomes "I". Double.valueOf throws
	 * NumberFormatException on non-numeric text. stline is overwritten on every iteration, so the
	 * last record's standard wins. An empty list gives zero-length arrays and leaves stline as it
	 * was.
	 */
	private void seleceItcode(List<SurfaceHisModel> sufhislLList) {
		Double[] data = new Double[sufhislLList.size()];
		dateTime = new String[sufhislLList.size()];
		level = new String[sufhislLList.size()];
		for (int i = 0; i < sufhislLList.size(); i++) {
			SurfaceHisModel surhis = sufhislLList.get(i);
			if (itcode.equals("316")) {
				data[i] = (surhis.sCOD != null && !surhis.sCOD.equals("")) ? Double
						.valueOf(surhis.sCOD) : -1;
				stline = (surhis.codStd != null && !surhis.codStd.equals("")) ? Double
						.valueOf(surhis.codStd) : -1;
			} else if (itcode.equals("314")) {
				data[i] = (surhis.sIMN != null && !surhis.sIMN.equals("")) ? Double
						.valueOf(surhis.sIMN) : -1;
				stline = (surhis.mnStd != null && !surhis.mnStd.equals("")) ? Double
						.valueOf(surhis.mnStd) : -1;
			} else if (itcode.equals("311")) {
				data[i] = (surhis.sNH4 != null && !surhis.sNH4.equals("")) ? Double
						.valueOf(surhis.sNH4) : -1;
				stline = (surhis.adStd != null && !surhis.adStd.equals("")) ? Double
						.valueOf(surhis.adStd) : -1;
			} else if (itcode.equals("313")) {
				data[i] = (surhis.ZP != null && !surhis.ZP.equals("")) ? Double
						.valueOf(surhis.ZP) : -1;
				stline = (surhis.ZPSTD != null && !surhis.ZPSTD.equals("")) ? Double
						.valueOf(surhis.ZPSTD) : -1;
			} else if (itcode.equals("466")) {
				data[i] = (surhis.ZD != null && !surhis.ZD.equals("")) ? Double
						.valueOf(surhis.ZD) : -1;
				stline = (surhis.ZDSTD != null && !surhis.ZDSTD.equals("")) ? Double
						.valueOf(surhis.ZDSTD) : -1;
			} else if (itcode.equals("001")) {
				data[i] = (surhis.sDO != null && !surhis.sDO.equals("")) ? Double
						.valueOf(surhis.sDO) : -1;
				// Item 001 has no standard field here, so no reference line is passed.
				stline = (double) -1;
			}
			dateTime[i] = (surhis.sDateTime != null && !surhis.sDateTime
					.equals("")) ? surhis.sDateTime : "-";
			level[i] = (surhis.sLevel != null && !surhis.sLevel.equals("")) ? surhis.sLevel
					: "I";

		}
		nums = data;
	}

	private void huizhi() {

		// Clears the previous chart so that each call leaves at most one chart view.
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}

		if (nums != null && nums.length > 0) {
			if (isLineChar) {
				LineChartView lView = new LineChartView(getActivity(), null,
						100, nums, type, true,
						stline, dateTime, itcode, level, 2);
				air_chart.addView(lView);
			} else {
				// Bar width and spacing scale with the container: a 660-pixel wide air_chart gives
				// 30 for both.
				PillarChartView pView = new PillarChartView(getActivity(), null,
						air_chart.getWidth() / 22, air_chart.getWidth() / 22,
						nums, type, true, stline,
						dateTime, itcode, level, 2);
				air_chart.addView(pView);
			}
		} else {
			// Reached when the parse failed (nums null) or returned no records.
			Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT)
					.show();
		}
		// Closes the progress dialog opened by getData. This runs on both the chart and the
		// no-data paths.
		getActivity().removeDialog(258);
	}

	private void initData() {
		SurfaceWaterMainActivity main = (SurfaceWaterMainActivity) getActivity();
		// Each category entry must have at least three "@" fields; otherwise convertToPickBean or
		// the split below throws.
		category1 = main.category1;
		convertToPickBean(category1);
		Bundle args = getArguments();
		if (args != null) {
			String subid = args.getString("subid");
			String pname = args.getString("pname");
			System.out.println("subid" + subid + pname);
			// Both extras must be non-empty to select a station from the arguments. Every group
			// except the tipArray2 stations starts on item 316, because tipArray1 and tipArray3
			// both begin with CODCr.
			if (subid != null && pname != null && !"".equals(subid)
					&& !"".equals(pname)) {
				// 站控点获取id

				stcode = subid;
				((SurfaceWaterMainActivity) getActivity()).setTitle(pname);
				if (inCodes("101,102,103,16560,12342,12344,12337,12343,184,12330,12350,12339,12338,300701,300723,300705,300722,300702,300721,300704,300703",
						stcode)) {
					air_pollutants_name.setText(tipArray2[0].split("-")[0]);
					itcode = tipArray2[0].split("-")[1];
				} else if (inCodes("14580,12872", stcode)) {
					air_pollutants_name.setText(tipArray1[0].split("-")[0]);
					itcode = tipArray1[0].split("-")[1];
				} else if (inCodes("398,12972,12973", stcode)) {
					air_pollutants_name.setText(tipArray3[0].split("-")[0]);
					itcode = tipArray3[0].split("-")[1];
				} else {
					air_pollutants_name.setText(tipArray3[0].split("-")[0]);
					itcode = tipArray3[0].split("-")[1];
				}
			}
		} else {
			// With no arguments, the first category entry is the starting station. Only tipArray2
			// stations change the pollutant; all others keep initView's CODCr default.
			String[] category = category1[0].split("@");
			stcode = category[1];
			((SurfaceWaterMainActivity) getActivity()).setTitle(category[2]);
			if (inCodes("101,102,103,16560,12342,12344,12337,12343,184,12330,12350,12339,12338,300701,300723,300705,300722,300702,300721,300704,300703",
					stcode)) {
				air_pollutants_name.setText(tipArray2[0].split("-")[0]);
				itcode = tipArray2[0].split("-")[1];
			}
		}
	}

	// 获取历史数据
	private void getData(int type, boolean isupdata) {
		// The dialog is dismissed only by huizhi. Only 48 and 30 are handled below.
		getActivity().showDialog(258);
		if (type == 48) {
			// isupdata is true only when the pollutant changes (onItemClick). In that case a
			// non-empty cached list is replotted without a request. Period and station changes
			// pass false and always refetch.
			if (sufhishourList != null && sufhishourList.size() > 0
					&& isupdata) {
				seleceItcode(sufhishourList);
				huizhi();
			} else {
				ThreadPoolUtils.execute(new DoHttpRequest(0,
						"/RiverSubInfo/GetHisInfo", PostData("1"),
						new hisCallBack(), getActivity(),
						new SurfaceHisOperating(), null));
			}
		} else if (type == 30) {
			if (sufhisdayList != null && sufhisdayList.size() > 0 && isupdata) {
				seleceItcode(sufhisdayList);
				huizhi();
			} else {
				ThreadPoolUtils.execute(new DoHttpRequest(0,
						"/RiverSubInfo/GetHisInfo", PostData("2"),
						new hisCallBack(), getActivity(),
						new SurfaceHisOperating(), null));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch of this switch is labelled by the Chinese comment before its case.
		switch (v.getId()) {
		// 污染物选择
		case R.id.air_pollutants:
			// Group precedence matches initData and the picker: stations 14580 and 12872 use flag
			// 1, the listed tipArray2 stations flag 2, and everything else flag 3.
			if (inCodes("14580,12872", stcode)) {
				flag = 1;
			} else if (inCodes("101,102,103,16560,12342,12344,12337,12343,184,12330,12350,12339,12338,300701,300723,300705,300722,300702,300721,300704,300703",
					stcode)) {
				flag = 2;
			} else if (inCodes("398,12972,12973", stcode)) {
				flag = 3;
			} else {
				flag = 3;
			}
			mAdapter = new SimpleAdapter(getActivity(), getData(),
					R.layout.air_history_pop_list_item2,
					new String[] { "con" }, new int[] { R.id.searchlisttext });

			// The pollutant list view is looked up in the window that DialogHandler returns for
			// mDialog. This fragment handles its item clicks.
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog)
					.findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		// 切换图标样式
		case R.id.char_change_view:
			// The icon is set before the flag flips, so it follows the style that was in use
			// before this click.
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			// Re-clicking the active period button redraws in the new style. That goes through
			// DeepButton with isupdata false, so the data is fetched again.
			switch (deepnum) {
			case 1:
				deep1.performClick();
				break;
			case 3:
				deep3.performClick();
				break;

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Wrapping both sides in commas matches whole codes only: searching for "10" becomes ",10,"
	 * and does not match ",101,".
	 */
	private static boolean inCodes(String codes, String code) {
		return ("," + codes + ",").contains("," + code + ",");
	}

	private void convertToPickBean(String[] data) {
		mSubs = new ArrayList<PickerSubBean>();
		// The picker bean's area gets a leading space. Field order follows the constructor's
		// parameters: id, then name, then area.
		for (String string : data) {
			PickerSubBean sub = new PickerSubBean(string.split("@")[1],
					string.split("@")[0], " " + string.split("@")[2]);
			mSubs.add(sub);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same array that getData() listed for this flag, so flag must not
		// change between opening the list and this click.
		switch (flag) {
		case 1:
			air_pollutants_name.setText(tipArray1[position].split("-")[0]);
			itcode = tipArray1[position].split("-")[1];
			break;
		case 2:
			air_pollutants_name.setText(tipArray2[position].split("-")[0]);
			itcode = tipArray2[position].split("-")[1];
			break;
		case 3:
			air_pollutants_name.setText(tipArray3[position].split("-")[0]);
			itcode = tipArray3[position].split("-")[1];
			break;
		}

		// Passing true reuses the cached list for the current period when one exists, so only the
		// plotted field changes.
		getData(type, true);
		mDialog.dismiss();
	}

	private class DeepButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			// Defaults to the hourly period before the view id decides. deepnum records the active
			// button so the chart-style toggle can re-click it.
			type = 48;
			switch (v.getId()) {
			case R.id.deep1:
				type = 48;
				llChange.setBackgroundResource(R.drawable.card_48hour2);
				deepnum = 1;
				getData(type, false);
				break;

			case R.id.deep3:
				type = 30;
				llChange.setBackgroundResource(R.drawable.card_30day2);
				deepnum = 3;
				getData(type, false);
				break;
			default:
				break;
			}
		}

	}

	private class SurfaceHisOperating implements
			DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String result) {
			// TypeToken keeps the generic List<SurfaceHisModel> type for JsonHelper to parse into.
			Type lisType = new TypeToken<List<SurfaceHisModel>>() {
			}.getType();
			// type is read when the reply arrives, and the parsed list is cached under whichever
			// period is current at that moment.
			if (type == 48) {
				sufhishourList = (List<SurfaceHisModel>) JsonHelper.parseObject(result, lisType);
				if (sufhishourList != null) {
					seleceItcode(sufhishourList);
				} else {
					// A failed parse clears all three parallel arrays, so the next huizhi shows
					// the no-data toast instead of stale values.
					Double[] data2 = null;
					nums = data2;
					String[] dateTime = null;
					HistoryFragment.this.dateTime = dateTime;
					String[] level = null;
					HistoryFragment.this.level = level;
				}
			} else if (type == 30) {
				sufhisdayList = (List<SurfaceHisModel>) JsonHelper.parseObject(result, lisType);
				if (sufhisdayList != null) {
					seleceItcode(sufhisdayList);
				} else {
					Double[] data2 = null;
					nums = data2;
					String[] dateTime = null;
					HistoryFragment.this.dateTime = dateTime;
					String[] level = null;
					HistoryFragment.this.level = level;
				}
			}
		}

	}

	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// Draws only while the fragment is visible. A reply that arrives while hidden leaves
			// the chart and dialog 258 untouched.
			if (isVisible()) {
				huizhi();
			}
		}

	}

	private class HistoryReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The title action opens the station picker. Picking a station sets flag, the first
			// pollutant and its label for that station, then refetches the current period.
			if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				PickerHandler.showOptionPicker(getActivity(), mSubs, null,
						new PickerListenerImpl() {

							@Override
							public void afterPick1(final int position) {
								final String title = mSubs.get(position)
										.getArea();
								stcode = mSubs.get(position).getId();
								if (inCodes("14580,12872", stcode)) {
									flag = 1;
									air_pollutants_name.setText("CODCr浓度");
									itcode = tipArray1[0].split("-")[1];
								} else if (inCodes("101,102,103,16560,12342,12344,12337,12343,184,12330,12350,12339,12338,300701,300723,300705,300722,300702,300721,300704,300703",
										stcode)) {
									flag = 2;
									air_pollutants_name.setText("CODMn浓度");
									itcode = tipArray2[0].split("-")[1];
								} else if (inCodes("398,12972,12973", stcode)) {
									flag = 3;
									air_pollutants_name.setText("CODCr浓度");
									itcode = tipArray3[0].split("-")[1];
								} else {
									flag = 3;
									air_pollutants_name.setText("CODCr浓度");
									itcode = tipArray3[0].split("-")[1];
								}
								// Rebuilt with the new flag, so the next pollutant list matches
								// the picked station's group.
								mAdapter = new SimpleAdapter(getActivity(),
										getData(),
										R.layout.air_history_pop_list_item2,
										new String[] { "con" },
										new int[] { R.id.searchlisttext });
								getData(type, false);
								((SurfaceWaterMainActivity) getActivity())
										.setTitle(title);
							}
						});
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated. It relies on getActivity still being
		// attached when onDestroy runs.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}

}
