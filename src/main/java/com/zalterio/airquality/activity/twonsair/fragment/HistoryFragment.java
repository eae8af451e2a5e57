/*
 * Shows the history of one monitoring site as a chart or a list: PM10 and weather readings over 48
 * hours, or PM10 only over 30 days. On creation it requests the site list and stores each site as
 * "id@name@area" in the static sublist. It then either loads a site preselected in the arguments
 * or opens TowsAirHistoryDialog so the user can pick one. Each history response is parsed by
 * hisOperating into hisList, per-item arrays in hashValue and x-axis labels in dateTime, and
 * hisCallBack then draws a chart with huizhi or, for wind direction, a list. The fields itcode,
 * type, deepnum and isLineChar hold the current item, period and chart style, and every redraw
 * reads them.
 */
package com.zalterio.airquality.activity.twonsair.fragment;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.twonsair.TowsAirHistoryDialog;
import com.zalterio.airquality.activity.twonsair.TwonsAirMainActivity;
import com.zalterio.airquality.adapter.townsair.HistoryFxAdapter;
import com.zalterio.airquality.model.TwonsHistoryModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView img_icon_down;
	/**
	 * When false, huizhi draws a PillarChartView; when true, a LineChartView. The char_change_view
	 * button toggles it.
	 */
	private boolean isLineChar = false;// 标记后期显示图表使用
	private LinearLayout air_chart;
	private LinearLayout air_lv_layout;
	private ListView lv_fenxiang;
	private HistoryFxAdapter fxAdapter;
	private LinearLayout llChange;
	private ImageView char_change_view;
	private TextView deep1;
	private TextView deep3;
	private RelativeLayout air_pollutants;
	private TextView air_pollutants_name;
	private ListView wrwlist;
	private View mView;
	/**
	 * Holds 1 for the 48-hour view and 3 for the 30-day view; DeepButton and onActivityResult keep
	 * it in step with type.
	 */
	private int deepnum = 1;
	private PopupWindow mPopupWindow;
	private ImageView img_dengj;
	/**
	 * Static, so every instance shares it. ListCallBack fills it and it is handed to the site
	 * picker; it stays null until the first site list arrives.
	 */
	public static List<String> sublist;
	private HistoryReciver hreciver;
	private AlertDialog mDialog;
	private SimpleAdapter mAdapter;
	/**
	 * Each entry is "label-code": the part before "-" is shown to the user and the part after
	 * becomes itcode. The last entry, wind direction, gets no array in chuli and is shown as a
	 * list instead of a chart.
	 */
	private String[] tipArray = { "PM10浓度-107", "气温-126", "湿度-350", "气压-127", "风速-129",
			"风向-130" };
	private List<TwonsRealTimeModel> TownsairRealtimeList = null;
	// 查询参数
	private String selectSite = "370100";// 城市代码
	private String selectSitename = "370100";
	
	/**
	 * Selected site id, name and area. They are set from the arguments, the first entry of the
	 * site list, the picker result or a broadcast, and PostData sends the id as "subid".
	 */
	String selectedSubid;
	String selectedSubname;
	String selectedSubArea;
	
	/**
	 * Code of the displayed item, "107" for PM10 by default; it decides which request is sent, the
	 * unit text, and whether a chart or a list is drawn.
	 */
	private String itcode = "107";
	private String color = "";
	private Double[] nums = null;// 污染物浓度值
	private String[] dateTime;// x轴显示的日期值
	private List<TwonsHistoryModel> hisList;

	/**
	 * The array huizhi draws, taken from hashValue; it is the same array object stored in the map,
	 * so edits made through it persist there.
	 */
	private Double[] valueNums = null;
	/**
	 * 48 for hourly history and 30 for daily history; chuli also reads it to choose the date label
	 * format.
	 */
	private int type = 48;
	private TextView mg_m3 = null;

	public void setSelectSite(String selectSite) {
		this.selectSite = selectSite;
	}

	public HistoryFragment() {
		super();
	}

	/**
	 * The key is the full tipArray entry, such as "PM10浓度-107"; the value holds one reading per
	 * record of hisList, in the same order as dateTime.
	 */
	private HashMap<String, Double[]> hashValue = new HashMap<String, Double[]>();
	private List<String> list_fx = null;

	private LayoutInflater inflater = null;
	Bundle bundle=null;
	

	/**
	 * The arguments are read before initData, so ListCallBack sees a preselected site and keeps it
	 * instead of falling back to the first site in the response.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;// 拉取布局
		mView = inflater.inflate(R.layout.townsair_history, null);

		initView();
		hreciver=new HistoryReciver();
		
		
		bundle = getArguments();
		if (bundle != null) {
			System.out.println("12332222222222222222");
			selectedSubid = bundle.getString("code");
			selectedSubname = bundle.getString("sitename");
			selectedSubArea=bundle.getString("area");
			System.out.println(selectedSubid+"-------"+selectedSubname);
		}
		initData();

		return mView;
	}

	

	/**
	 * Registers the receiver built in onCreateView; onDestroy removes it. It listens for the
	 * request to reopen the picker and for a site chosen elsewhere.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter ifilter=new IntentFilter();
		ifilter.addAction("com.lastTNT.history.title.action");
		ifilter.addAction("com.lastTNT.history.select.action");
		getActivity().registerReceiver(hreciver, ifilter);
	}



	/** 初始化控件 */
	private void initView() {
		

		img_icon_down = (ImageView) mView.findViewById(R.id.img_icon_down);

		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		air_lv_layout = (LinearLayout) mView.findViewById(R.id.air_lv_layout);
		air_lv_layout.setVisibility(View.GONE);
		lv_fenxiang = (ListView) mView.findViewById(R.id.lv_fenxiang);

		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);

		llChange.setBackgroundResource(R.drawable.card_48hour2);// 默认加载，初始化背景为48小时
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
		air_pollutants = (RelativeLayout) mView.findViewById(R.id.air_pollutants);

		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		air_pollutants_name.setText(tipArray[0].split("-")[0]);// 默认初始显示

		img_dengj = (ImageView) mView.findViewById(R.id.img_dengj);

		mg_m3 = (TextView) mView.findViewById(R.id.mg_m3);// 单位
		mg_m3.setText(UtilTool.getNewStringUg());

		// The item picker adapter lists the label half of each tipArray entry; its list is
		// attached to mDialog's window only when air_pollutants is clicked.
		mAdapter = new SimpleAdapter(getActivity(), getData(),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
	}

	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < tipArray.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("con", tipArray[i].split("-")[0]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Runs only after the site list has arrived. With arguments, clicking deep1 loads the 48-hour
	 * history at once; without them, the picker opens with sublist and its answer comes back in
	 * onActivityResult under request code 1001.
	 */
	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		deep3.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		if (bundle!=null) {
			deep1.performClick();

		} else {
			Intent i = new Intent(getActivity(),
					TowsAirHistoryDialog.class);
			
			i.putExtra("townsList", (Serializable) sublist);
			startActivityForResult(i, 1001);
		}

	}

	// 网格初始化请求
	private void initData() {
		// Dialog 259 covers the site-list request; ListCallBack removes it.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/wgh_realtime", PostListData(),
				new ListCallBack(), getActivity(), null, null));
	}

	// 检测列表参数
	private List<BasicNameValuePair> PostListData() {
		List<BasicNameValuePair> Data = new ArrayList<BasicNameValuePair>();
		Data.add(new BasicNameValuePair("sort",
				"c0003_stcode,pm10value-desc"));
		return Data;
	}

	// 根据网格ID显示数据列表
	private void getData(int type) {
	
		((TwonsAirMainActivity) getActivity()).setHisTitle(selectedSubArea+"-"+selectedSubname);

		// Dialog 258 covers the history request and is removed by huizhi, by HistoryListAdapter,
		// or by hisCallBack when the fragment is hidden.
		getActivity().showDialog(258);
		if (type == 48) {// 判断时间段，48小时 or 30天
			ThreadPoolUtils.execute(new DoHttpRequest(0,
					"/AirService/wgh_hisbyhour", PostData(),
					new hisCallBack(), getActivity(), new hisOperating(), null));
		} else if (type == 30 && itcode.equals("107")) {// 30天历史只有污染物数据
			ThreadPoolUtils.execute(new DoHttpRequest(0,
					"/AirService/wgh_hisbyday", PostData(), new hisCallBack(),
					getActivity(), new hisOperating(), null));
		}
	}

	// 列表数据请求参数
	private List<BasicNameValuePair> PostData() {
		// The same single "subid" parameter serves both the hourly and the daily endpoint.
		List<BasicNameValuePair> Data = new ArrayList<BasicNameValuePair>();
		Data.add(new BasicNameValuePair("subid", selectedSubid));
		System.out.print("subid2：：：：：：：："+selectedSubid);
		
		return Data;
	}

	/**
	 * The code after "-" becomes itcode and picks the unit text. PM10 refetches history for the
	 * current period, and wind direction reuses hisList in a list. The other weather items redraw
	 * from hashValue without a new request, so they show whatever the last response held.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String[] strs = tipArray[position].split("-");

		itcode = strs[1];// 气象参数
		air_pollutants_name.setText(strs[0]);
		air_lv_layout.setVisibility(View.GONE);
		mg_m3.setVisibility(View.VISIBLE);
		char_change_view.setVisibility(View.VISIBLE);
		
		if (itcode.equals("107")) {
			mg_m3.setText(UtilTool.getNewStringUg());
		} else if (itcode.equals("126")) {
			mg_m3.setText("单位：℃");
		} else if (itcode.equals("350")) {
			mg_m3.setText("单位：%");
		} else if (itcode.equals("127")) {
			mg_m3.setText("单位：hPa");
		} else if (itcode.equals("129")) {
			mg_m3.setText("单位：km/h");
		} else if (itcode.equals("130")) {
			mg_m3.setVisibility(View.INVISIBLE);
			char_change_view.setVisibility(View.INVISIBLE);
		}

		if (itcode.equals("107")) {
			img_dengj.setVisibility(View.VISIBLE);
		} else {
			img_dengj.setVisibility(View.GONE);
		}
		
		mDialog.dismiss();

		if (itcode.equals("107")) {
			this.getData(type);
			air_chart.setVisibility(View.VISIBLE);
		} else if (itcode.equals("130")) {
			HistoryListAdapter();
		} else {
			huizhi();
			air_chart.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows hisList through HistoryFxAdapter instead of a chart, and ends the history progress
	 * dialog here because huizhi is not reached.
	 */
	private void HistoryListAdapter() {
		air_chart.setVisibility(View.GONE);
		air_lv_layout.setVisibility(View.VISIBLE);
		fxAdapter = new HistoryFxAdapter(inflater, hisList);
		lv_fenxiang.setAdapter(fxAdapter);
		fxAdapter.notifyDataSetChanged();

		getActivity().removeDialog(258);
	}
	/**
	 * Parses the history JSON into hisList. A null result clears nums and dateTime; a list goes to
	 * chuli, which fills hashValue and dateTime.
	 */
	private class hisOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String resultData) {
			Type listType = new TypeToken<List<TwonsHistoryModel>>() {
			}.getType();
			hisList = JsonHelper.parseObject(resultData, listType);
			if (hisList != null) {
				chuli(hisList);
			} else {
				nums = null;
				dateTime = null;
			}

		}

	}

	// 历史数据请求
	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String resultData) {
			// Once the fragment is no longer visible, only the progress dialog is removed and no
			// view is touched; getActivity() can already be null at that point.
			if (!isVisible()) {
				if (getActivity() != null)
					getActivity().removeDialog(258);
				return;
			}

			// Draws from hisList, hashValue and dateTime as filled by hisOperating.
			if (itcode.equals("130")) {
				HistoryListAdapter();
			} else {
				huizhi();

			}
		}

	}
	
	// 处理污染物
		private void chuli(List<TwonsHistoryModel> nums_townsHistory) {
			
				// The loop stops one short of tipArray's length, so wind direction gets no entry
				// in hashValue. Missing or empty readings become -1.0, except temperature, which
				// uses -99.0 since below-zero temperatures are valid readings; huizhi treats -99
				// as the gap marker.
				for (int j = 0; j < tipArray.length - 1; j++) {

					Double[] nums = new Double[nums_townsHistory.size()];// 存放单个污染物对应的浓度值，下标此污染物对应的时间

					for (int i = 0; i < nums_townsHistory.size(); i++) {

						if (tipArray[j].equals("PM10浓度-107")) {
							if (nums_townsHistory.get(i).Itemval != null
									&& !nums_townsHistory.get(i).Itemval.equals("")) {
								// A non-numeric reading makes Double.valueOf throw
								// NumberFormatException, which nothing here catches.
								nums[i] = Double.valueOf(nums_townsHistory.get(i).Itemval);
							} else {
								nums[i] = -1.0;
							}
						} else if (tipArray[j].equals("气温-126")) {
							if (nums_townsHistory.get(i).Wd != null
									&& !nums_townsHistory.get(i).Wd.equals("")) {
								nums[i] = Double.valueOf(nums_townsHistory.get(i).Wd);
							} else {
								nums[i] = -99.0;
							}
						} else if (tipArray[j].equals("湿度-350")) {
							if (nums_townsHistory.get(i).Sd != null
									&& !nums_townsHistory.get(i).Sd.equals("")) {
								nums[i] = Double.valueOf(nums_townsHistory.get(i).Sd);
							} else {
								nums[i] = -1.0;
							}

						} else if (tipArray[j].equals("气压-127")) {
							if (nums_townsHistory.get(i).Qy != null
									&& !nums_townsHistory.get(i).Qy.equals("")) {
								nums[i] = Double.valueOf(nums_townsHistory.get(i).Qy);
							} else {
								nums[i] = -1.0;
							}
						} else if (tipArray[j].equals("风速-129")) {
							if (nums_townsHistory.get(i).Fs != null
									&& !nums_townsHistory.get(i).Fs.equals("")) {
								nums[i] = Double.valueOf(nums_townsHistory.get(i).Fs);
							} else {
								nums[i] = -1.0;
							}
						}

					}
					hashValue.put(tipArray[j], nums);

				}

			// One label per record, aligned by index with each hashValue array; a record without
			// Datetime gets "-".
			dateTime = new String[nums_townsHistory.size()];
			for (int i = 0; i < nums_townsHistory.size(); i++) {// 为x轴日期赋值

				TwonsHistoryModel model = nums_townsHistory.get(i);
				if (this.type == 48) {

					if (model.Datetime != null && !model.Datetime.equals("")) {
						dateTime[i] = UtilTool.DateToString(model.Datetime,
								"yyyy/MM/dd HH:mm:ss",
								"dd日HH时");
					} else {
						dateTime[i] = "-";
					}

				} else if (this.type == 30) {

					if (model.Datetime != null && !model.Datetime.equals("")) {
						String shijian = model.Datetime;
						// Keeps the date part before the space and drops its first five
						// characters, so a "yyyy/MM/dd" date becomes "MM/dd".
						dateTime[i] = shijian.split(" ")[0].substring(5);
					} else {
						dateTime[i] = "-";
					}

				}
			}

		}

	

	// 显示趋势图
	private void huizhi() {
		// Old charts are removed first, so each call leaves exactly one chart or the no-data
		// toast.
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}
		
		boolean hasneg=false;
		double cha=0;

		String title = "jinan";
		Double[] ceshi=null;

		if (itcode.equals("107")) {
			color = "107";
			this.valueNums = hashValue.get("PM10浓度-107");
			title = "jinan_street";// 污染物传入标题
		}else if (itcode.equals("126")) {
			color = "";
			this.valueNums = hashValue.get("气温-126");
			double minnum=0;
			double maxnum=0;
			
			// min and max start at 0, so hasneg is set only when some reading other than -99 is
			// below zero.
			for (int i=0;valueNums!=null&&i<valueNums.length;i++) {
				
			if (minnum>valueNums[i]&&valueNums[i]!=-99) {
				minnum=valueNums[i];
				hasneg=true;
			}	
			
			if (maxnum<valueNums[i]) {
				maxnum=valueNums[i];
			}
			}
			
			
			if (hasneg) {
				
			// 气温有负值时整体平移，使图表从正值开始绘制
			cha=0.5+Math.abs(minnum);
			System.out.println("气温差值cha:"+cha);
			// Every temperature is shifted by cha into the copy ceshi. Example: a minimum of -3.2
			// gives cha 3.7, so -3.2 is drawn at 0.5 and 10.0 at 13.7; cha and hasneg are passed
			// to the chart view with the shifted values.
			ceshi =new Double[valueNums.length];
			for (int i=0;i<valueNums.length;i++) {
				ceshi[i]= UtilTool.DoubleSum(valueNums[i], cha);
			}
			
			}else{
			
			for (int i=0;valueNums!=null&&i<valueNums.length;i++) {	
				// With no negatives, the -99 gaps become -1, written into the array held in
				// hashValue.
				if (valueNums[i]==-99) {
					valueNums[i]=-1d;
				}
			}
			}
			
			
		}else if (itcode.equals("350")) {
			color = "";
			this.valueNums = hashValue.get("湿度-350");
		}else if (itcode.equals("127")) {
			color = "";
			this.valueNums = hashValue.get("气压-127");
		} else if (itcode.equals("129")) {
			color = "";
			this.valueNums = hashValue.get("风速-129");
		} else {
			title = "";
		}

		// deepnum 1 is the 48-hour view and 3 the 30-day view; with no values for the current
		// item, the toast is shown instead.
		if (deepnum == 1 && valueNums != null && valueNums.length > 0) {
			if (isLineChar == true) {
				if (hasneg) {
					// The shifted copy ceshi is drawn in place of valueNums, and itcode is passed
					// where the other calls pass color.
					LineChartView mLineChartview = new LineChartView(
							getActivity(), null, 100, ceshi, type, false, 0.0,
							dateTime, itcode,
							null, 1, title,cha,hasneg);
					air_chart.addView(mLineChartview);
				}else{
				LineChartView mLineChartview = new LineChartView(
						getActivity(), null, 100, this.valueNums, type, false,
						0.0, dateTime, color,
						null, 1, title);
				air_chart.addView(mLineChartview);}
			} else {
				if (hasneg) {
					PillarChartView mPillarChartView = new PillarChartView(
							getActivity(), null, 40, 30, ceshi, type, false,
							0.0, dateTime, color, null,
							1, title,cha,hasneg);
					air_chart.addView(mPillarChartView);
				}else{
				PillarChartView mPillarChartView = new PillarChartView(
						getActivity(), null, 40, 30, this.valueNums, type,
						false, 0.0, dateTime, color, null,
						1, title);
				air_chart.addView(mPillarChartView);}
			}

		} else if (deepnum == 3 && valueNums != null && valueNums.length > 0) {
			if (isLineChar == true) {
				LineChartView mLineChartview = new LineChartView(getActivity(),
						null, 100, this.valueNums, type, false, 0.0, dateTime,
						color, null, 1,
						title);
				air_chart.addView(mLineChartview);
			} else {
				if (hasneg) {
					PillarChartView mPillarChartView = new PillarChartView(
							getActivity(), null, 40, 30, ceshi, type, false,
							0.0, dateTime, color, null,
							1, title,cha,hasneg);
					air_chart.addView(mPillarChartView);
				}else{
				PillarChartView mPillarChartView = new PillarChartView(
						getActivity(), null, 40, 30, this.valueNums, type,
						false, 0.0, dateTime, color, null, 1, title);
				air_chart.addView(mPillarChartView);}
			}

		} else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表",
					Toast.LENGTH_SHORT).show();
		}
		// Ends the history progress dialog after the toast as well as after a chart.
		getActivity().removeDialog(258);
		
	}

	// 当前网格数据请求
	private class ListCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String resultData) {

			// A null or empty response leaves sublist and the selection unchanged, but the dialog
			// still closes and initEvent still runs.
			if (resultData != null && !resultData.equals("")) {
				Type listType = new TypeToken<List<TwonsRealTimeModel>>() {
				}.getType();
				TownsairRealtimeList = JsonHelper.parseObject(resultData,
						listType);
				if (TownsairRealtimeList == null)
					TownsairRealtimeList = new ArrayList<TwonsRealTimeModel>();
				sublist = new ArrayList<String>();
				for (int i = 0; i < TownsairRealtimeList.size(); i++) {
					// Each entry is "Subid@Pname@Area"; the picker, onActivityResult and the
					// default choice below split it on "@".
					sublist.add(TownsairRealtimeList.get(i).Subid + "@"
							+ TownsairRealtimeList.get(i).Pname+"@"+TownsairRealtimeList.get(i).Area);
				}

				// Without arguments or a previous choice, the first site in the response is used.
				// This happens only when the response contains at least one site.
				if ((selectedSubid == null || selectedSubid.length() == 0
						|| selectedSubname == null
						|| selectedSubname.length() == 0) && !sublist.isEmpty()) {
					// 设置默认为第一个
					selectedSubid = sublist.get(0).split("@")[0];
					selectedSubname = sublist.get(0).split("@")[1];
					selectedSubArea=sublist.get(0).split("@")[2];
				}
				System.out.println("selectedSubid:::::::"+selectedSubid);
				System.out.println("selectedSubname::::::"+selectedSubname);

			}
			getActivity().removeDialog(259);

			// initEvent runs only once the site list is in, so the picker opens with a filled
			// sublist.
			initEvent();

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.air_pollutants:
			// The item list lives in mDialog's window, obtained through DialogHandler; picking an
			// entry calls onItemClick.
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog)
					.findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);

			break;

		case R.id.char_change_view:// 切换柱状图与折线图
				if (isLineChar) {
					char_change_view.setBackgroundResource(R.drawable.zhexiantu);// 更换背景图，切换柱状图或折线图
				} else {
					char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);// 更换背景图，切换柱状图或折线图
				}
				// Clicking the active period button again refetches the data and redraws it in the
				// new chart style.
				isLineChar = !isLineChar;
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

	// 30天  48小时请求数据
	private class DeepButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			
			type = 48;// 默认为48小时数据

			switch (v.getId()) {
			case R.id.deep1:
				img_icon_down.setVisibility(View.VISIBLE);
				// While wind direction is selected, the unit text and chart switch stay hidden and
				// itcode is kept, so the 48-hour response is shown as a list.
				if (!itcode.equals("130")) {
					mg_m3.setVisibility(View.VISIBLE);
					char_change_view.setVisibility(View.VISIBLE);
					if (itcode.equals("107"))
						mg_m3.setText(UtilTool.getNewStringUg());
				}

				type = 48;
				llChange.setBackgroundResource(R.drawable.card_48hour2);// 48小时背景
				air_pollutants.setClickable(true);
				deepnum = 1;
				getData(48);
				break;
			case R.id.deep3:
				img_icon_down.setVisibility(View.GONE);
				type = 30;
				mg_m3.setVisibility(View.VISIBLE);
				char_change_view.setVisibility(View.VISIBLE);
				mg_m3.setText(UtilTool.getNewStringUg());
				llChange.setBackgroundResource(R.drawable.card_30day2);
				// In the 30-day view only PM10 exists, so itcode is forced to "107" and the item
				// selector is disabled.
				air_pollutants.setClickable(false);
				air_pollutants_name.setText("PM10浓度");
				air_chart.setVisibility(View.VISIBLE);
				air_lv_layout.setVisibility(View.GONE);
				itcode = "107";
				deepnum = 3;
				getData(30);

				break;
			default:
				break;
			}
		}

	}

	/**
	 * The picker returns "id@name@area" under "result"; the layout of the current period is
	 * reapplied before that site's history is fetched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);

		if (requestCode == 1001 && date != null) {

			String result = date.getStringExtra("result");
			if (result != null && !result.equals("")) {
				String[] sublist = result.split("@");
				selectedSubid=sublist[0];
				selectedSubname=sublist[1];
				String tiString=sublist[2];
				selectedSubArea=sublist[2];
				
				img_icon_down.setVisibility(View.VISIBLE);
				
				if (type == 48) {
					llChange.setBackgroundResource(R.drawable.card_48hour2);

					air_pollutants.setClickable(true);

					deepnum = 1;
				} else if (type == 30) {

					img_icon_down.setVisibility(View.GONE);

					llChange.setBackgroundResource(R.drawable.card_30day2);

					air_pollutants.setClickable(false);
					air_pollutants_name.setText("PM10浓度");
					air_chart.setVisibility(View.VISIBLE);
					air_lv_layout.setVisibility(View.GONE);
					itcode = "107";

					deepnum = 3;
				}
				
				// getData already sets the title from area and name; the following line sets the
				// same text again.
				this.getData(type);

				((TwonsAirMainActivity) this.getActivity()).setHisTitle(tiString+"-"+selectedSubname);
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
			String action = intent.getAction();
			// Reopens the site picker with the current sublist; its answer arrives in
			// onActivityResult.
			if ("com.lastTNT.history.title.action".equals(action)) {
				Intent i = new Intent(getActivity(),
						TowsAirHistoryDialog.class);
				i.putExtra("townsList", (Serializable) sublist);
				startActivityForResult(i, 1001);
			}

			if ("com.lastTNT.history.select.action".equals(action)) {
				String citysite = intent.getStringExtra("citysite");
				if (citysite == null) {
					return;
				}
				// "citysite" must be "id@name"; a missing extra or fewer than two parts is
				// ignored. The area is not updated, and the title set by getData is then replaced
				// by the name alone.
				String[] strs = citysite.split("@");
				if (strs.length < 2) {
					return;
				}
				selectedSubid=strs[0];
				selectedSubname=strs[1];
				
				getData(type);

			((TwonsAirMainActivity) getActivity()).setHisTitle(selectedSubname);
			}

		}

	}

}
