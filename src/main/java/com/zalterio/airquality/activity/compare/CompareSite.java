/*
 * Fetches hourly or daily readings for every monitoring station in the checked cities and draws
 * one line per station on a freshly built MPAndroidChart LineChart. Each request carries the city
 * codes, pollutant item and period type. QushiOperating parses the JSON rows into the shared time
 * and zhandian arrays, and QushiCallBack turns those into per-station entry lists and rebuilds the
 * chart. mCurCityCode is compared with post_citycode to tell a new city set from a change of
 * pollutant or period. Only for a new city set are the station tabs rebuilt and every line reset
 * to shown.
 */
package com.zalterio.airquality.activity.compare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalterio.airquality.R;
import com.zalterio.airquality.adapter.qushi.TabTitleAdapter;
import com.zalterio.airquality.adapter.qushi.TitleTabAdapter;
import com.zalterio.airquality.model.ItemModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.util.mpchart.MyValueFormatter;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CompareSite extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnChartValueSelectedListener {
	// 展示数据相关
	private Dialog dialog = null;// 加载进度框

	private AlertDialog mDialog; // 污染物选择窗体

	private RecyclerView recycler_city = null;// 城市名称横向列表
	private RecyclerView recycler_zhandian = null;// 监控点横向列表

	private ListView wrwlist;

	private TextView titleTextView;// 标题
	private TextView air_pollutants_name;// 每天 右上角父布局的名称
	private TextView mTvUnit; // 单位
	private TextView deep1; // 小时
	private TextView deep3; // 天
	private ImageView mImgBack; // 返回键
	private ImageView mImgHome; // home键
	private ImageView img_icon_down; // 右侧小箭头
	private RelativeLayout air_pollutants; // 右上角父布局
	private LinearLayout llChange;

	private SimpleAdapter mAdapter;

	private LineChart lineChart;
	private LinearLayout mLlChart;

	private List<String> mSubName;
	/**
	 * One entry list per station, in station-column order, indexed by x = row position;
	 * resetLineVal edits these lists in place.
	 */
	private List<List<Entry>> yVal; // 所有监测点数据

	private TitleTabAdapter tabTitleAdapter_sc;// 顶部城市列表的适配器
	private TabTitleAdapter tabTitleAdapter_city;
	private TabTitleAdapter tabTitleAdapter_zhandian;// 中间监测点列表的适配器

	private TextView error_tv;

	private String[] tipArray = { "AQI-aqi", "PM10浓度-pm10", "PM2.5浓度-pm25",
			"SO2浓度-so2", "NO2浓度-no2", "CO浓度-co", "O3浓度-O3" };
	private String[] CityName_Code = Constant.CityName_Code;
	/**
	 * One model per Constant.CityName_Code entry, in the same order, so a position here indexes
	 * both CityName_Code and line_bottom_colors.
	 */
	private List<ItemModel> itemList = new ArrayList<>();// 城市选择框中的数据
	private String[][] zhandian = null;// 二维数组 行为小时，列为以点坐标，值为数据
	private String[] time = null;

	private String post_citycode = "370100";// 添加城市 每次默认济南市
	private String mCurCityCode = "";
	private String post_item = "aqi";
	private String post_type = "hour";// 小时或天
	private String post_zhandian = "";

	/**
	 * Parsed response rows; each map goes from column key to cell text, and the first key of the
	 * first row is treated as the time column.
	 */
	private List<Map<String, String>> result_fenzu = null;
	/**
	 * Derived as the key count of the first row minus one, the time column.
	 */
	private int mCount; // 代表监测点总数，即折线数量
	/**
	 * Per-station visibility flag: 1 draws the station's values, 0 flattens its line to -1.
	 */
	private int[] tips_selected_num = null;

	/**
	 * Indexed by city position in itemList, not by station, so all stations of one city share a
	 * colour.
	 */
	public static int[] line_bottom_colors = new int[]{
										R.color.line_color_1,
										R.color.line_color_2,
										R.color.line_color_3,
										R.color.line_color_4,
										R.color.line_color_5,
										R.color.line_color_6,
										R.color.line_color_7,
										R.color.line_color_8,
										R.color.line_color_9,
										R.color.line_color_10,
										R.color.line_color_11,
										R.color.line_color_12,
										R.color.line_color_13,
										R.color.line_color_14,
										R.color.line_color_15,
										R.color.line_color_16,
										R.color.line_color_17,
										R.color.line_color_18,
										R.color.line_color_19,
										R.color.line_color_20,
										R.color.line_color_21,
										R.color.line_color_22,
										R.color.line_color_23,
										R.color.line_color_24,
										R.color.line_color_25,
										R.color.line_color_26,
										R.color.line_color_27,
										R.color.line_color_28
										};
	public static int[] line_bottom_colors_recycle;

   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare);

	    // Only the first city starts checked, which matches the default post_citycode used by the
	    // first request.
	    for (int i = 0; i < CityName_Code.length; i++) {
			ItemModel itme_1 = new ItemModel();
			if (i == 0) {
				itme_1.setCheecked(true);
				itme_1.setName(CityName_Code[i]);
			} else {
				itme_1.setCheecked(false);
				itme_1.setName(CityName_Code[i]);
			}
			itemList.add(itme_1);
		}

		// InitView ends by calling initData, so the first request goes out during onCreate.
		InitView();

		StatusBarUtil.setToolbarColor(this);

	}

	private void InitView() {
		findViewById(R.id.rl_change).setVisibility(View.GONE);
		// The pollutant list shows only the label part of each tipArray entry, via getData.
		mAdapter = new SimpleAdapter(this, getData(),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });

		// Created empty here; DialogHandler.getDialogWindow fills it when the pollutant selector
		// is tapped.
		mDialog = new AlertDialog.Builder(this).create();

		img_icon_down = (ImageView) findViewById(R.id.img_icon_down);
		recycler_city = (RecyclerView) findViewById(R.id.recycler_city);
		recycler_zhandian = (RecyclerView) findViewById(R.id.recycler_zhandian);
		air_pollutants_name = (TextView) findViewById(R.id.air_pollutants_name);
		mImgBack = (ImageView) findViewById(R.id.include_head_rank_back);
		mImgHome = (ImageView) findViewById(R.id.include_head_rank_home);
		mLlChart = (LinearLayout) findViewById(R.id.air_chart);
		titleTextView = (TextView) findViewById(R.id.tv_select_city);
		error_tv = (TextView) findViewById(R.id.error_tv);
		mTvUnit = (TextView) findViewById(R.id.tv_unit);
		deep1 = (TextView) findViewById(R.id.deep1);
		deep3 = (TextView) findViewById(R.id.deep3);
		air_pollutants = (RelativeLayout) findViewById(R.id.air_pollutants);
	    air_pollutants.setVisibility(View.GONE);

		findViewById(R.id.char_change_view).setVisibility(View.GONE);

		llChange = (LinearLayout) findViewById(R.id.ll_change);
		llChange.setBackgroundResource(R.drawable.card_48aqi);

		mImgHome.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		air_pollutants.setOnClickListener(this);
		deep1.setOnClickListener(this);
		deep3.setOnClickListener(this);
		// Layout managers and the city adapter must be attached before initData, because the
		// response handler fills recycler_zhandian.
		CreatHorizontalList();
		initData();
	}

	// 设置横向list
	private void CreatHorizontalList() {

		CreateCityNameHList();

		// 中间 监测点列表的横向布局管理器
		LinearLayoutManager layoutManager_center = new LinearLayoutManager(this);
		layoutManager_center.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_zhandian.setLayoutManager(layoutManager_center);
	}

	// 设置城市列表
	private void CreateCityNameHList() {

		// 顶部 城市列表的横向布局管理器
		LinearLayoutManager layoutManager_city = new LinearLayoutManager(this);
		layoutManager_city.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_city.setLayoutManager(layoutManager_city);

		tabTitleAdapter_sc = new TitleTabAdapter(this, itemList);
		recycler_city.setAdapter(tabTitleAdapter_sc);

		tabTitleAdapter_sc
				.setOnItemClickListener(new TitleTabAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position,
							boolean isChecked) {
						// count tallies cities already checked, so with 8 checked a ninth check is
						// refused and the item stays unchecked.
						int count = 0;

						if (isChecked) {
							for (int i = 0; i < itemList.size(); i++) {
								if (itemList.get(i).isCheecked() == true) {
									count++;
								}
							}
							if (count >= 8) {
								Toast.makeText(CompareSite.this,
										"抱歉，最多只能选择8个城市！",
										Toast.LENGTH_SHORT).show();
								
								return;
							}
						}
						
						// The flag is stored before the code list is rebuilt, so the loop below
						// already sees the new selection.
						itemList.get(position).setCheecked(isChecked);

						post_citycode = "";
						tabTitleAdapter_sc.notifyDataSetChanged();

						// 切换城市后重置要求查询的城市code
						for (int i = 0; i < itemList.size(); i++) {
							if (itemList.get(i).isCheecked() == true) {
								// Each CityName_Code entry is "code-name"; only the code part is
								// sent, joined by commas.
								post_citycode += CityName_Code[i].split("-")[0]
										+ ",";
							}
						}

						// Drops the trailing comma, e.g. "370100,X," becomes "370100,X".
						if (!TextUtils.isEmpty(post_citycode)
								&& post_citycode.contains(",")) {
							post_citycode = post_citycode.substring(0,
									post_citycode.length() - 1);
						}
						// With every city unchecked, no request is made and the old chart is
						// simply removed.
						if (!TextUtils.isEmpty(post_citycode)) {
							initData();
						} else {
							if (mLlChart.getChildCount() > 0)
								mLlChart.removeAllViews();
						}
					}
				});
	}

	// 生成中间当前城市监测点列表
	private void CreateZhandianList() {
		// A response with no rows leaves zhandian with zero length, and then no station tabs are
		// built.
		if (zhandian.length > 0) {
			// Station tab labels come from the first row's cells, one per station column.
			tabTitleAdapter_zhandian = new TabTitleAdapter(this, zhandian[0],
					0, "zhandian");
			recycler_zhandian.setAdapter(tabTitleAdapter_zhandian);
			tabTitleAdapter_zhandian.notifyDataSetChanged();

			tabTitleAdapter_zhandian
					.setOnItemClickListener(new TabTitleAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							tabTitleAdapter_zhandian.setSelectPosition(position);
							tabTitleAdapter_zhandian.notifyDataSetChanged();

							// Keeps the second underscore-separated field of this station's
							// first-row cell.
							post_zhandian = zhandian[0][position].split("_")[1];

							// 切换该监测点折线的显示与隐藏
							if (tips_selected_num[position] == 1) {
								resetLineVal(true, position);
								tips_selected_num[position] = 0;
							} else {
								resetLineVal(false, position);
								tips_selected_num[position] = 1;
							}
							generateData();

						}
					});
		}
	}

	private void initData() {
		// Shows the progress dialog via onCreateDialog; QushiCallBack removes it with
		// removeDialog(257).
		showDialog(257);
		// The request runs on the thread pool; QushiOperating parses the response into the shared
		// fields and QushiCallBack consumes them.
		DoHttpRequest doHttpRequest = new DoHttpRequest(0,
				Constant.QUSHI, PostData(), new QushiCallBack(), this,
				new QushiOperating(), null);
		ThreadPoolUtils.execute(doHttpRequest);
	}

	private List<BasicNameValuePair> PostData() {
		// Request body built from the current selection fields, so callers must set post_citycode,
		// post_item and post_type before initData.
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("Method", "GetJsonData"));
		paramsList.add(new BasicNameValuePair("citycode", post_citycode));
		paramsList.add(new BasicNameValuePair("item", post_item));
		paramsList.add(new BasicNameValuePair("type", post_type));
		return paramsList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_head_rank_back:
			finish();
			break;
		case R.id.include_head_rank_home: // 返回首页
			UtilTool.backToMain(this, v);
			break;
		// Wires the pollutant list inside the dialog to this activity, and onItemClick later
		// dismisses mDialog.
		case R.id.air_pollutants: // 单因子污染物选择
			View v1 = DialogHandler.getDialogWindow(mDialog);
			wrwlist = (ListView) v1.findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		case R.id.deep1:
			// Switching back to hourly re-enables the pollutant selector but keeps whichever
			// post_item was last chosen.
			post_type = "hour";
			air_pollutants.setClickable(true);
			llChange.setBackgroundResource(R.drawable.card_48aqi);
			initData();
			break;
		case R.id.deep3:
			// Daily mode always asks for AQI and blocks the pollutant selector, so its label and
			// unit are reset to match.
			post_item = "aqi";
			post_type = "day";
			air_pollutants.setClickable(false);
			mTvUnit.setText("");
			llChange.setBackgroundResource(R.drawable.card_30aqi);
			air_pollutants_name.setText("AQI");
			initData();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// tipArray entries are "label-code"; the label is shown and the code becomes the request
		// item.
		String[] name = tipArray[position].split("-");
		air_pollutants_name.setText(name[0]);

		post_item = name[1];

		// Position 0 (AQI) has no unit, position 5 (CO) uses the mg unit, and every other
		// pollutant uses the ug unit.
		if (position == 0) {
			mTvUnit.setText("");
		} else if (position == 5) {
			mTvUnit.setText(UtilTool.getNewStringMg());
		} else {
			mTvUnit.setText(UtilTool.getNewStringUg());
		}
		initData();
		mDialog.dismiss();
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
        // Scrolls the chart so the tapped entry is centred, against the axis its data set belongs
        // to, over 500 ms.
        lineChart.centerViewToAnimated(
                e.getX(),
                e.getY(), 
                lineChart.getData().getDataSetByIndex(h.getDataSetIndex())
                        .getAxisDependency(), 500);
	}

	@Override
	public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
	}

	/**
	 * 生成数据
	 */
	private void generateLineVal() {

		// Both lists are rebuilt from scratch, so earlier entry objects are dropped on every
		// response.
		yVal = new ArrayList<>();
		mSubName = new ArrayList<>();
		// Station names are the part before "_" in each first-row cell.
		for(String z : zhandian[0]){
			mSubName.add(z.split("_")[0]);
		}
		for (int i = 0; i < mCount; i++) {

			List<Entry> yVal_temp = new ArrayList<Entry>();

			// A hidden station still gets one entry per row, all at -1, so toggling it back only
			// needs to change y values in resetLineVal.
			if (tips_selected_num[i] == 0) {
				for (int j = 0; j < result_fenzu.size(); j++) {
					
					Entry entry = new Entry(j, -1);

					yVal_temp.add(entry);
				}

				yVal.add(yVal_temp);
			} else {
				for (int j = 0; j < result_fenzu.size(); j++) {
					Entry entry;

					// Cell layout is "name_value"; j selects the time row and i the station
					// column.
					String value = zhandian[j][i].split("_")[1];
					// Any of these dash characters means no reading; -1 lies below the axis
					// minimum of 0.
					if (value.equals("—") || value.equals("-") || value.equals("―")) {
						entry = new Entry(j, -1);
					} else {
						// 200以上的数值按比例压缩到300以内
						float temp = Float.parseFloat(value);
						// Squeezes high values so up to 500 fits the 0–300 axis: 260 becomes 200 +
						// 60/2 = 230, and both branches give 250 at 300.
						if (temp > 200 && temp <= 300) {
							temp = 200 + (temp - 200) / 2;
						} else if (temp > 300 && temp <= 500) {
							// 400 becomes 250 + 100/200*50 = 275 and 500 becomes 300; values above
							// 500 pass through unchanged.
							temp = 250 + (temp - 300) / 200 * 50;
						}
						entry = new Entry(j, temp);
					}
					
					yVal_temp.add(entry);
				}

				yVal.add(yVal_temp);
			}

		}

	}

	/**
	 * Mutates the existing entries of one station instead of rebuilding yVal, so positions and
	 * other stations stay untouched.
	 */
	private void resetLineVal(boolean isClear, int num) {

		List<Entry> yVal_temp = yVal.get(num);
		if (isClear) {
			for (int j = 0; j < result_fenzu.size(); j++) {
				Entry entry = yVal_temp.get(j);
				entry.setY(-1);
			}
		} else {
			for (int j = 0; j < result_fenzu.size(); j++) {
				
				Entry entry = yVal_temp.get(j);
				
				// Uses the same dash check and compression as generateLineVal, so a restored line
				// matches one built from scratch.
				String value = zhandian[j][num].split("_")[1];
				if (value.equals("—") || value.equals("-") || value.equals("―")) {
					entry.setY(-1);
				} else {
					float temp = Float.parseFloat(value);
					if (temp > 200 && temp <= 300) {
						temp = 200 + (temp - 200) / 2;
					} else if (temp > 300 && temp <= 500) {
						temp = 250 + (temp - 300) / 200 * 50;
					}
					entry.setY(temp);
				}

				yVal_temp.set(j, entry);

			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 257:
			// Id 257 is the loading dialog that initData shows on every request.
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	private class QushiCallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// The loading dialog is dropped first, so it also goes away on the error path below.
			removeDialog(257);
			// Station tabs are rebuilt only when the city set changed; a pollutant or period
			// change keeps the tab selection and hidden lines.
			if (!mCurCityCode.equals(post_citycode)) {
				CreateZhandianList();
			}

			// Any exception while building lines, such as zhandian[0] on an empty array or an
			// unparseable value, hides the chart and shows error_tv.
			try {
				generateLineVal();
			} catch (Exception e1) {
				mLlChart.setVisibility(View.GONE);
				error_tv.setVisibility(View.VISIBLE);
				return;
			}
			generateData();

			// Recorded only after a successful draw; after an error the next response is treated
			// as a new city set and resets the station flags.
			mCurCityCode = post_citycode;
		}
	}

	private class QushiOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			if (!result.equals("") && result != null) {
				Gson gson = new Gson();
				result_fenzu = gson.fromJson(result,
						new TypeToken<List<Map<String, String>>>() {
						}.getType()); // 获取json数据
				// No row (no station in the chosen cities): no station columns either, so the
				// callback shows the error text rather than the previous cities' lines.
				if (result_fenzu.isEmpty()) {
					// A zero-length array makes CreateZhandianList skip and makes generateLineVal
					// fail into the callback's error branch.
					zhandian = new String[0][0];
					return;
				}
				System.out.println("map元素个数："
						+ result_fenzu.get(0).size());

				// One column per station, after excluding the time column.
				mCount = (result_fenzu.get(0).size() - 1);

				zhandian = new String[result_fenzu.size()][mCount];
				time = new String[result_fenzu.size()];

				// Column order is taken from the first row's keys, and every row is read with
				// those same keys.
				Object[] all_key = result_fenzu.get(0).keySet().toArray();

				//超过20个线，进行循环颜色纠正
				if(mCount > 20){
					line_bottom_colors_recycle = new int[mCount];
					for(int i = 0; i < mCount; i++){
						if((i == 0) || (i % 20 == 0)){
							line_bottom_colors_recycle[i] = line_bottom_colors[i-i/20*20];
						}else{
							line_bottom_colors_recycle[i] = line_bottom_colors[i % line_bottom_colors.length];
						}
					}
				}
				for (int i = 0; i < result_fenzu.size(); i++) {
					// The first key holds the row's timestamp text, later converted into axis
					// labels by generateDate.
					time[i] = result_fenzu.get(i).get(all_key[0]);

					for (int j = 1; j < result_fenzu.get(0).size(); j++) {

						// Shifted left by one so station columns start at index 0, matching yVal
						// and tips_selected_num.
						zhandian[i][j - 1] = result_fenzu.get(i).get(
								all_key[j]);
					}
				}

				// 初始默认全部显示
				if (!mCurCityCode.equals(post_citycode)) {
					tips_selected_num = new int[mCount];
					for (int i = 0; i < mCount; i++) {
						tips_selected_num[i] = 1;
					}
				}

			}
		}
	}

	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		// One row per tipArray entry, keyed "con" to match the adapter's from-array, so list
		// positions equal tipArray positions in onItemClick.
		for (int i = 0; i < tipArray.length; i++) {
			map = new HashMap<String, String>();
			String[] title = tipArray[i].split("-");
			map.put("con", title[0]);
			list.add(map);
		}
		return list;
	}

    /**
     * 设置mpchart数据
     */
    private void generateData() {
        // A new LineChart is built on every redraw and replaces the previous one in mLlChart.
        initLineChart();

        if(mLlChart.getChildCount() > 0)
        	mLlChart.removeAllViews();
        
        if (yVal != null && yVal.size() > 0) {
			// Also clears error_tv and shows mLlChart, so a good response undoes an earlier error
			// state.
			generateDate();

			List<ILineDataSet> dataSets = new ArrayList<>();
			for (List<Entry> yValTemp : yVal) {
				
				// order_num is the station column for this line, used to look up its name and
				// colour.
				int order_num = yVal.indexOf(yValTemp);
				
                LineDataSet lineDataSet = new LineDataSet(yValTemp, zhandian[0][order_num].split("_")[0]);
				
				// A line takes the colour of the city whose name appears in the station name; when
				// several cities match, the last one wins.
				for(int i = 0; i < itemList.size(); i++){
					if(zhandian[0][order_num].split("_")[0].contains(itemList.get(i).getName().split("-")[1])){
						lineDataSet.setColor(getResources().getColor(line_bottom_colors[i]));
						lineDataSet.setCircleColor(getResources().getColor(line_bottom_colors[i]));
						lineDataSet.setCircleColorHole(getResources().getColor(line_bottom_colors[i]));
						lineDataSet.setValueTextColor(getResources().getColor(line_bottom_colors[i]));						

					}
				}
				lineDataSet.setLineWidth(1f);
				lineDataSet.setCircleRadius(2f);
				dataSets.add(lineDataSet);
			}
			
            LineData lineData = new LineData(dataSets);
            lineData.setValueTextSize(9f);
            lineData.setDrawValues(false);
            lineChart.setData(lineData);
            // Shows at most 24 x positions at a time; the rest is reached by dragging, since
            // scaling is off.
            lineChart.setVisibleXRangeMaximum(24);
            mLlChart.addView(lineChart);
        } else {
        	Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        }

    }

	private void generateDate() {

		error_tv.setVisibility(View.GONE);
		mLlChart.setVisibility(View.VISIBLE);

		SimpleDateFormat sdf0;
		// Hourly rows carry a full timestamp and become day-and-hour labels; daily rows carry only
		// a date and become month-and-day labels.
		if (post_type == "hour") {
			sdf0 = new SimpleDateFormat("dd日HH时");
		} else {
			sdf0 = new SimpleDateFormat("MM月dd日");
		}
		SimpleDateFormat sdf1;
		if (post_type == "hour") {
			sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		}
		String[] values = new String[time.length];
		// Labels line up with x positions, because both are row indices.
		for (int i = 0; i < time.length; i++) {

			Date date0;
			try {
				date0 = sdf1.parse(time[i]);

				values[i] = sdf0.format(date0);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		MyValueFormatter xAxisFormatter = new MyValueFormatter(values);

		lineChart.getXAxis().setValueFormatter(xAxisFormatter);

	}

	/**
	 * 初始化mpchart
	 */
	private void initLineChart() {

		// Full-size params so the chart fills mLlChart when added there.
		lineChart = new LineChart(this);
		lineChart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, // 均为匹配，自适应填充
				ViewGroup.LayoutParams.MATCH_PARENT));
        lineChart.setOnChartValueSelectedListener(this);

        lineChart.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);

        lineChart.setDrawGridBackground(false);
        lineChart.setPinchZoom(false);

        lineChart.setBackgroundColor(getResources().getColor(R.color.main_color_bg));  //设置背景色
        lineChart.animateX(500);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true); //是否绘制轴线
        xAxis.setDrawGridLines(false); //设置x轴上每个点对应的线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴的显示位置
        xAxis.setAxisLineColor(Color.BLACK);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        // Fixed 0–300 range, matching the compression in generateLineVal; 7 forced labels give
        // steps of 50 (0, 50, … 300).
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(300f);
        leftAxis.setAxisLineWidth(5f);
        leftAxis.setLabelCount(7, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGridColor(getResources().getColor(R.color.qian_hui));

        // Taps do not highlight values, so the chart is driven mainly by dragging.
        lineChart.setHighlightPerTapEnabled(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

		Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE_CIRCLE);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);  //设置水平显示对齐
        l.setWordWrapEnabled(true); //显示字符换行
        l.setTextColor(Color.BLACK);   //字符显示颜色
        l.setFormLineWidth(1f);  //设置图例线宽度
        l.setMaxSizePercent(1f);
        // The legend is configured but hidden; stations are identified by the tab list above the
        // chart instead.
        l.setEnabled(false); //是否显示这些标签

	}
}
