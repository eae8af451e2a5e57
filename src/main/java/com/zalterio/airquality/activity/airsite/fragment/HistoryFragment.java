/*
 * Shows PM10 or PM2.5 history for one monitoring site as a line chart or a bar chart, over hourly
 * or daily data. A range button sets the fields type and deepnum, then posts the site id to an
 * hourly or daily endpoint on a pool thread. hisOperating parses the JSON reply into per-pollutant
 * value arrays and axis labels. hisCallBack then redraws through huizhi if the fragment is still
 * visible. Broadcasts from the host activity open a site picker and switch the site, and each
 * switch fetches again with the current range.
 */
package com.zalterio.airquality.activity.airsite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.airsite.AirSiteMainActivity;
import com.zalterio.airquality.model.AirSiteHistoryModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;
import com.zalterio.airquality.view.TNTPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button deep1, deep3;
	private LinearLayout air_chart;
	private RelativeLayout air_pollutants;
	private TextView air_pollutants_name;
	private ListView wrwlist;
	private ImageView char_change_view;
	private View tipView;
	private View mView;
	private PopupWindow mPopupWindow;
	/**
	 * Read by huizhi to pick LineChartView or PillarChartView; the chart-switch click flips it and
	 * redraws.
	 */
	private boolean isLineChar = true;// 当前图表是否折线图
	/**
	 * Set to 1 for the hourly button or 3 for the daily button; onClick uses it to replay the
	 * active range after a chart switch.
	 */
	private int deepnum = 1;
	/**
	 * Each entry is "label-code"; splitting on "-" gives the popup text and the itcode, so
	 * "PM2.5浓度-601" shows "PM2.5浓度" and sets itcode to "601".
	 */
	private String[] tipArray = { "PM10浓度-107", "PM2.5浓度-601" };
	private String selectSite = "370100";
	/**
	 * Matches the code of the first tipArray entry, so the chart starts on PM10; huizhi uses PM10
	 * values only when this equals "107".
	 */
	private String itcode = "107";
	private Double[] nums = null;
	private Double[] valueNums = null;
	private Double[] pm10valueNums = null;
	private Double[] pm25valueNums = null;
	private TextView mg_m3 = null;

	/**
	 * Copied from AirSiteMainActivity in initData; entries have the form "id@name" and also feed
	 * the site picker dialog.
	 */
	public static List<String> sublist;

	public void setSelectSite(String selectSite) {
		this.selectSite = selectSite;
	}

	private String[] dateTime;
	/**
	 * Holds 48 for hourly or 30 for daily; it chooses both the endpoint and how setData formats
	 * the labels.
	 */
	private int type;
	private List<AirSiteHistoryModel> hisList;
	private HistoryReciver hreciver;
	String selectedSubid;
	String selectedSubname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.air_site_history, null);
		AirSiteMainActivity.mainbackground
				.setBackgroundDrawable(
						getActivity().getResources().getDrawable(
								R.drawable.pagerbg));
		// initView must run before initData and before onActivityCreated, because initEvent uses
		// the views it finds.
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (hreciver != null) {
			getActivity().unregisterReceiver(hreciver);
		}
		// initEvent creates hreciver, so it has to run before registerReceiver below; its
		// deep1.performClick also starts the first hourly fetch.
		initEvent();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.history.title.action");
		filter.addAction("com.lastTNT.history.select.action");
		getActivity().registerReceiver(hreciver, filter);
	}

	private void initView() {
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (Button) mView.findViewById(R.id.deep1);
		deep3 = (Button) mView.findViewById(R.id.deep3);
		air_pollutants = (RelativeLayout) mView
				.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		// Shows the label of the default pollutant without its code.
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
		mg_m3 = (TextView) mView.findViewById(R.id.mg_m3);
		mg_m3.setText("单位: ug/m3");
		tipView = LayoutInflater.from(getActivity()).inflate(
				R.layout.air_history_pop_list, null);

		// One list row per tipArray entry, each showing the text that getData() stores under
		// "con".
		SimpleAdapter la = new SimpleAdapter(getActivity(), getData(),
				R.layout.air_history_pop_list_item, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		wrwlist = (ListView) tipView.findViewById(R.id.wrwlist);
		wrwlist.setAdapter(la);
		wrwlist.setOnItemClickListener(this);
	}

	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < tipArray.length; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("con", tipArray[i].split("-")[0]);
			list.add(m);
		}

		return list;
	}

	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		char_change_view.setOnClickListener(this);
		air_pollutants.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}

	private void initData() {
		AirSiteMainActivity ma = (AirSiteMainActivity) getActivity();
		sublist = AirSiteMainActivity.sublist;
		// sublist must not be empty here, because the default-site branch below reads its first
		// entry.
		Log.d("sublist", sublist.size() + "");
		selectedSubid = getArguments().getString("code");
		getArguments().getString("sitename");
		// The default code is replaced by the id of the first sublist entry, found by splitting
		// "id@name" on "@".
		if ("370100".equals(selectedSubid)) {
			selectedSubid = sublist.get(0).split("@")[0];
			selectedSubname = sublist.get(0).split("@")[0];
		}
	}

	/**
	 * The same id, 258, is used to open the progress dialog here and to remove it in huizhi or in
	 * the callback. Any dateType other than 48 or 30 opens the dialog but sends no request.
	 */
	private void getData(int dateType) {
		getActivity().showDialog(258);
		if (dateType == 48) {
			ThreadPoolUtils.execute(new DoHttpRequest(0,
					"/AirService/micro_hisbyhour", PostData(),
					new hisCallBack(), getActivity(), new hisOperating(), null));
		} else if (dateType == 30) {
			ThreadPoolUtils.execute(new DoHttpRequest(0,
					"/AirService/micro_hisbyday", PostData(),
					new hisCallBack(), getActivity(), new hisOperating(), null));

		}

	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The server receives only the site id; the pollutant is chosen on the client from the
		// parsed reply.
		params.add(new BasicNameValuePair("subid", selectedSubid));
		return params;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes tipArray because the popup list was built from it in order.
		String[] aa = tipArray[position].split("-");
		air_pollutants_name.setText(aa[0]);
		itcode = aa[1];
		mPopupWindow.dismiss();
		// Fetches again for the current range, so the new pollutant is drawn from a fresh reply.
		getData(type);
	}

	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String up) {
			// When the fragment is hidden, nothing is drawn and only the progress dialog is
			// closed, and only while an activity is still attached.
			if (isVisible())
				huizhi();
			else if (getActivity() != null)
				getActivity().removeDialog(258);

		}

	}

	private class hisOperating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String json) {
			Type listType = new TypeToken<List<AirSiteHistoryModel>>() {
			}.getType();
			// huizhi reads hisList and the arrays that setData fills, so a chart appears only once
			// this parse has stored a non-null list.
			hisList = (List<AirSiteHistoryModel>) JsonHelper.parseObject(json, listType);
			if (hisList != null) {
				setData(hisList);
			} else {
				nums = null;
				dateTime = null;
			}

		}

	}

	private void setData(List<AirSiteHistoryModel> hisList) {
		// Every array has one slot per record, so values and labels line up by index.
		valueNums = new Double[hisList.size()];
		dateTime = new String[hisList.size()];
		pm10valueNums = new Double[hisList.size()];
		pm25valueNums = new Double[hisList.size()];
		for (int i = 0; i < hisList.size(); i++) {
			AirSiteHistoryModel data = hisList.get(i);
			// A missing or empty reading becomes -1.0, so the array has no null gaps.
			if (data.Pm10val != null && !data.Pm10val.equals(""))
				pm10valueNums[i] = Double.valueOf(data.Pm10val);
			else
				pm10valueNums[i] = -1.0;
			if (data.Pm25val != null && !data.Pm25val.equals(""))
				pm25valueNums[i] = Double.valueOf(data.Pm25val);
			else
				pm25valueNums[i] = -1.0;

			// For hourly data, the text after the last "/" has its space turned into 日 and
			// ":00:00" turned into 时, so a tail like "07 13:00:00" becomes "07日13时".
			if (type == 48) {
				if (data.Datetime != null && !data.Datetime.equals(""))
					dateTime[i] = (data.Datetime.substring(data.Datetime
							.lastIndexOf("/") + 1)).replace(" ", "日").replace(
							":00:00", "时");
				else
					dateTime[i] = "-";
			} else if (type == 30) {
				// For daily data, only the part before the first space is kept, without its first
				// five characters; a ten-character "yyyy-MM-dd" token keeps "MM-dd".
				if (data.Datetime != null && !data.Datetime.equals(""))
					dateTime[i] = data.Datetime.split(" ")[0].substring(5);
				else
					dateTime[i] = "-";
			}

		}

	}

	/**
	 * Clears the old chart and then draws the array picked by itcode. It shows a toast when
	 * hisList is null or empty, and it closes the progress dialog in every case.
	 */
	private void huizhi() {
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}
		if (deepnum == 1 && hisList != null && hisList.size() > 0) {
			if ("107".equals(itcode)) {
				valueNums = pm10valueNums;
			} else {
				valueNums = pm25valueNums;
			}
			if (isLineChar) {
				LineChartView lCharView = new LineChartView(getActivity(),
						null, 100, valueNums, type, false, 0.0, dateTime,
						itcode, null, 1, "jinan");
				air_chart.addView(lCharView);
			} else {
				PillarChartView pCharView = new PillarChartView(getActivity(),
						null, 40, 30, valueNums, type, false, 0.0, dateTime,
						itcode, null, 1, "jinan");
				air_chart.addView(pCharView);
			}
		} else if (deepnum == 3 && hisList != null && hisList.size() > 0) {
			if ("107".equals(itcode)) {
				valueNums = pm10valueNums;
			} else {
				valueNums = pm25valueNums;
			}
			if (isLineChar) {
				LineChartView lCharView = new LineChartView(getActivity(),
						null, 100, valueNums, type, false, 0.0, dateTime,
						itcode, null, 1, "jinan");
				air_chart.addView(lCharView);
			} else {
				PillarChartView pCharView = new PillarChartView(getActivity(),
						null, 40, 30, valueNums, type, false, 0.0, dateTime,
						itcode, null, 1, "jinan");
				air_chart.addView(pCharView);
			}
		} else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT)
					.show();
		}
		getActivity().removeDialog(258);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_pollutants:
			// The popup height fits every tipArray row: with a 40 px anchor and 4 dp equal to 8
			// px, two entries give (40 + 8) * 2 = 96 px.
			mPopupWindow = TNTPopupWindow.makePopupWindow(getActivity(),
					air_pollutants, tipView, v.getWidth(), (v.getHeight() + UtilTool
							.dip2px(getActivity(), 4.0F)) * tipArray.length,
					R.color.windowpopbg);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Places the popup's top-left corner right under the anchor, using the anchor's screen
			// coordinates.
			mPopupWindow.showAtLocation(v, 0, location[0], location[1]
					+ v.getHeight());

			break;
		case R.id.char_change_view:// 图表切换
			// The icon is set to the kind of chart that a later tap would switch to, and then the
			// flag is flipped.
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			// Replays the active range button, which clears the chart and fetches again so huizhi
			// draws the new chart type.
			if (deepnum == 1) {
				deep1.performClick();
			} else if (deepnum == 3) {
				deep3.performClick();
			}
			break;
		default:
			break;
		}

	}

	// 按钮
	private class DeepButton implements View.OnClickListener {// 48 为小时数据图表，30 为天数据图表
		@Override
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			// Both buttons are reset to the unselected background first, then the branch below
			// marks the tapped one.
			type = 48;
			deep1.setBackgroundResource(R.drawable.time1);
			deep3.setBackgroundResource(R.drawable.time1);

			switch (v.getId()) {

			case R.id.deep1:
				type = 48;
				deep1.setBackgroundResource(R.drawable.time2);
				// The unit label shows only for the hourly range.
				mg_m3.setVisibility(View.VISIBLE);
				deepnum = 1;
				getData(48);
				break;
			case R.id.deep3:
				mg_m3.setVisibility(View.GONE);
				type = 30;
				deep3.setBackgroundResource(R.drawable.time2);
				deepnum = 3;
				getData(30);
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}

	private class HistoryReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The title action only opens the picker, listing sublist; the chosen site comes back
			// later as the select action.
			if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				CustomDialog.showSelectDialog(context, "请选择", sublist);
			}
			if (intent.getAction().equals("com.lastTNT.history.select.action")) {
				// The "citysite" extra is expected in the form "id@name"; without an "@" the read
				// of ssplist[1] throws.
				String[] ssplist = intent.getStringExtra("citysite").split("@");
				selectedSubid = ssplist[0];
				selectedSubname = ssplist[1];
				getData(type);
				AirSiteMainActivity ma = (AirSiteMainActivity) getActivity();
				ma.setHisTitle(selectedSubname);
			}
		}

	}

}
