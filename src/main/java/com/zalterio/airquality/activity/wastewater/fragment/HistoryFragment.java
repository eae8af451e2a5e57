/*
 * Shows the stored history of one wastewater pollutant for one site as a line chart or a bar
 * chart, over a 48-hour or 30-day range. The site code comes from the fragment arguments, from
 * WasteWaterMainActivity.category1, or from the first site in the local WasteWaterDao table.
 * getData either redraws from a cached list or submits a DoHttpRequest to the thread pool.
 * SurfaceHisOperating then parses the reply into the shared nums, dateTime and stline fields
 * through seleceItcode, and hisCallBack draws them with huizhi. A broadcast receiver handles site
 * picking and search, and each of these changes stcode and fetches the current range again.
 */
package com.zalterio.airquality.activity.wastewater.fragment;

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
import com.zalterio.airquality.activity.wastewater.WasteWaterMainActivity;
import com.zalterio.airquality.activity.wastewater.WasteWaterSearchDialogActivity;
import com.zalterio.airquality.model.PickerSubBean;
import com.zalterio.airquality.model.WasteWaterHisModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.WasteWaterDao;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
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

/**
 * Fields are shared between the UI thread and the request callbacks, and most handlers both read
 * and change them.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout air_chart;// 绘制曲线图
	/**
	 * Current range, either 48 (hours) or 30 (days), set by DeepButton; callbacks compare their
	 * own range against it before touching the chart.
	 */
	private int type;
	private TextView cankaozhi;
	private ListView wrwlist;
	private PopupWindow mPopupWindow;
	/**
	 * Followed sites read from the local table in onResume or getData.
	 */
	public List<WasteWaterBean> sqllist;
	/**
	 * Each entry is "display name-item code"; the part after the dash becomes itcode, which must
	 * be "316" or "311" for seleceItcode to fill values.
	 */
	private String[] tipArray = { "CODcr浓度-316", "氨氮浓度-311" };
	private SimpleAdapter mAdapter;
	private AlertDialog mDialog;
	private View mView;
	/**
	 * "1" means the site code and name come from the fragment arguments rather than from the
	 * followed-site list.
	 */
	private String flag;
	private ImageView char_change_view;
	/**
	 * Cached 48-hour reply; sufhisdayList below holds the 30-day reply. getData reuses them only
	 * when called with f true.
	 */
	private List<WasteWaterHisModel> sufhishourList;// 接收数据
	private List<WasteWaterHisModel> sufhisdayList;
	private HistoryReciver hreciver;
	/**
	 * Reference standard shown under the chart; -1.0 means the reply carried none.
	 */
	private Double stline = null;
	private String itcode;
	private String[] dateTime;
	private String stcode;// 站点的code
	private boolean isLineChar = false;
	private RelativeLayout air_pollutants;
	private TextView air_pollutants_name;
	/**
	 * Chart values in reply order, with -1.0 where a reading was empty.
	 */
	private Double[] nums = null;
	/**
	 * 1 or 3, remembering which range button to click again after the chart kind is toggled.
	 */
	private int deepnum = 1;
	private LinearLayout llChange;
	private TextView deep1;
	private TextView deep3;
	/**
	 * Entries are "site name@site id", the form convertToPickBean and initData split on "@".
	 */
	public String[] category1 = null;
	private View tipView;
	private String[] level = null;
	/**
	 * Picker entries built from category1 and shown when the title broadcast arrives.
	 */
	private ArrayList<PickerSubBean> mSubs;

	private WasteWaterDao waterDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView runs before initData because initData relies on the views and itcode that
		// initView sets up.
		mView = inflater.inflate(R.layout.waste_history, null);
		initView();
		Bundle b = getArguments();
		flag = b.getString("flag");
		initData();
		return mView;
	}

	/**
	 * initEvent must run before registerReceiver, because it is where hreciver is created;
	 * registering a null receiver would fail.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent clicks deep1, so the first 48-hour load starts here, before the broadcasts are
		// registered.
		initEvent();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lastTNT.history.title.action");// 标题切换
		intentFilter.addAction("com.lastTNT.history.select.action");// 污染物选择
		intentFilter.addAction("com.lastTNT.history.search.action");// 搜索
		intentFilter.addAction("com.lastTNT.history.search.result.action");// 搜索的结果
		// Unregistered in onDestroy.
		this.getActivity().registerReceiver(hreciver, intentFilter);
	}

	private void initView() {
		mAdapter = new SimpleAdapter(getActivity(), getData(), R.layout.air_history_pop_list_item2,
				new String[] { "con" }, new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
		cankaozhi = (TextView) mView.findViewById(R.id.cankaozhi);
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);

		air_pollutants = (RelativeLayout) mView.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView.findViewById(R.id.air_pollutants_name);
		// Starts on the first pollutant: "CODcr浓度-316" gives the label "CODcr浓度" and itcode "316".
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		itcode = tipArray[0].split("-")[1];
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
	}

	@Override
	public void onResume() {

		// Only when the site was not passed in, and only while no site is chosen yet: the first
		// stored site is picked and its 48-hour data loaded.
		if (!"1".equals(flag)) {
			StringBuffer sbf = new StringBuffer();
			waterDao = new WasteWaterDaoImpl(getActivity());
			sqllist = waterDao.find();
			if (sqllist != null && sqllist.size() > 0) {
				if (stcode == null) {
					stcode = sqllist.get(0).getSiteid();
					WasteWaterMainActivity airmain = (WasteWaterMainActivity) HistoryFragment.this.getActivity();
					airmain.setTitle(sqllist.get(0).getSitename());
					category1 = new String[sqllist.size()];
					for (int i = 0; i < sqllist.size(); i++) {
						WasteWaterBean sub = sqllist.get(i);
						sbf.append(sub.getSiteid());

						if (i != sqllist.size() - 1) {
							sbf.append(",");
						}

						// For example, a site named "A" with id "7" becomes "A@7".
						this.category1[i] = sub.getSitename() + "@" + sub.getSiteid();
					}
					convertToPickBean(this.category1);
					// Passing true lets a cached 48-hour list be redrawn without a new request.
					getData(48, true);
					if (category1 != null && category1.length != 0) {
						getActivity().findViewById(R.id.top_title).setClickable(true);
						getActivity().findViewById(R.id.top_dibiao).setClickable(true);
					} else {
						getActivity().findViewById(R.id.top_title).setClickable(false);
						getActivity().findViewById(R.id.top_dibiao).setClickable(false);
					}
				}

			}

		}
		super.onResume();
	}

	/**
	 * Rows for the pollutant list adapter, one map per tipArray entry holding only the name before
	 * the dash.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < tipArray.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("con", tipArray[i].split("-")[0]);
			list.add(map);
		}

		return list;
	}

	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		// Runs DeepButton for deep1 at once, which sets type to 48 and starts a load.
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}

	/**
	 * typeof is "1" for the 48-hour range and "2" for the 30-day range, as chosen in getData.
	 */
	private List<BasicNameValuePair> PostData(String typeof) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strSubID", stcode)); // 地点id
		params.add(new BasicNameValuePair("type", typeof)); // 历史数据类型
		return params;
	}

	/**
	 * Fills nums and dateTime index by index from the reply, picking the COD or NH3 value by
	 * itcode. For an empty list both arrays are empty and stline keeps its old value.
	 */
	private void seleceItcode(List<WasteWaterHisModel> surhis) {
		Double[] num = new Double[surhis.size()];
		dateTime = new String[surhis.size()];
		int length = surhis.size();
		for (int i = 0; i < length; i++) {
			WasteWaterHisModel wasteHis = surhis.get(i);
			if (itcode.equals("316")) {
				if (wasteHis.sCODVal != null && !wasteHis.sCODVal.equals("")) {
					num[i] = Double.valueOf(wasteHis.sCODVal);
				} else {
					num[i] = -1.0;
				}
				// stline is overwritten on every record, so it ends up holding the last record's
				// standard, or -1.0 if that one is empty.
				if (wasteHis.CODStandard != null && !wasteHis.CODStandard.equals("")) {
					stline = Double.valueOf(wasteHis.CODStandard);
				} else {
					stline = -1.0;
				}

			} else if (itcode.equals("311")) {
				if (wasteHis.sNH3Val != null && !wasteHis.sNH3Val.equals("")) {
					num[i] = Double.valueOf(wasteHis.sNH3Val);
				} else {
					num[i] = -1.0;
				}
				if (wasteHis.NH4Standard != null && !wasteHis.NH4Standard.equals("")) {
					stline = Double.valueOf(wasteHis.NH4Standard);
				} else {
					stline = -1.0;
				}

			}
			if (wasteHis.sDateTime != null && !wasteHis.sDateTime.equals("")) {
				dateTime[i] = wasteHis.sDateTime;
			} else {
				dateTime[i] = "-";
			}
		}
		// For example, values "12.5", "" and "8" give nums {12.5, -1.0, 8.0}.
		nums = num;
	}

	// 绘制曲线图
	private void huizhi() {

		// Drops the previous chart so that each call shows only one chart.
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
			cankaozhi.setText("参考值：暂无");
		}
		if (nums != null && nums.length > 0) {
			// nums is non-empty here only after seleceItcode ran at least once, so stline has been
			// set.
			if (stline != -1) {
				cankaozhi.setText("参考标准：" + stline);
			} else {
				cankaozhi.setText("参考标准：--");
			}
			if (isLineChar) {
				LineChartView surfLineChart = new LineChartView(getActivity(), null, 100, nums, type, true, stline,
						dateTime, itcode, level, 4);
				air_chart.addView(surfLineChart);
			} else {
				// Both size arguments are a thirtieth of the container width; for example, a
				// 900-pixel width gives 30 for each.
				PillarChartView surfPillarChart = new PillarChartView(getActivity(), null, air_chart.getWidth() / 30,
						air_chart.getWidth() / 30, nums, type, true, stline, dateTime, itcode, level, 4);
				air_chart.addView(surfPillarChart);
			}

		} else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
		}
		// Closes the progress dialog opened with id 258 in getData, whether a chart was drawn or
		// not.
		getActivity().removeDialog(258);// 移除进度条
	}

	/**
	 * Picks the starting site. With flag "1" it takes the argument code; otherwise it takes a
	 * non-empty argument code, or else the first category1 entry. When category1 is null it only
	 * sets a generic title, and stcode stays null for getData to resolve.
	 */
	private void initData() {
		WasteWaterMainActivity airmain = (WasteWaterMainActivity) HistoryFragment.this.getActivity();
		category1 = WasteWaterMainActivity.category1;
		convertToPickBean(category1);
		Bundle b = getArguments();
		String co = b.getString("code");
		String sitename = b.getString("sitename");
		if ("1".equals(flag)) {

			stcode = co;
			airmain.setTitle(sitename);

		} else {
			if (category1 != null) {
				// For example, "A@7" gives cotime {"A", "7"}, so stcode becomes "7".
				String[] cotime = category1[0].split("@");
				if (co != null && !co.equals("")) {
					stcode = co;
					airmain.setTitle(sitename);
				} else {
					stcode = cotime[1];
					airmain.setTitle(cotime[0]);
				}
			} else {
				airmain.setTitle("历史");
			}

		}

	}

	/**
	 * i is the range (48 or 30); f true allows a cached non-empty list for that range to be
	 * redrawn instead of fetched. Header clicks are enabled only when there are sites to pick
	 * from.
	 */
	private void getData(int i, boolean f) {
		if (category1 != null && category1.length != 0) {
			HistoryFragment.this.getActivity().findViewById(R.id.top_title)
					.setClickable(true);
			HistoryFragment.this.getActivity().findViewById(R.id.top_dibiao)
					.setClickable(true);
		} else {
			HistoryFragment.this.getActivity().findViewById(R.id.top_title)
					.setClickable(false);
			HistoryFragment.this.getActivity().findViewById(R.id.top_dibiao)
					.setClickable(false);
		}

		// Falls back to the first followed site in the local table when nothing else set the site
		// code.
		if (stcode == null) {
			waterDao = new WasteWaterDaoImpl(getActivity());
			sqllist = waterDao.find();
			if (sqllist != null && sqllist.size() > 0) {
				if (stcode == null) {
					stcode = sqllist.get(0).getSiteid();
					WasteWaterMainActivity airmain = (WasteWaterMainActivity) HistoryFragment.this.getActivity();
					airmain.setTitle(sqllist.get(0).getSitename());
					category1 = new String[sqllist.size()];
					for (int j = 0; j < sqllist.size(); j++) {
						category1[j] = sqllist.get(j).getSitename() + "@" + sqllist.get(j).getSiteid();
					}
					convertToPickBean(category1);
				}
			}
		}
		// Shows progress dialog 258; huizhi or hisCallBack closes it later.
		if (stcode != null) {
			getActivity().showDialog(258);
			if (i == 48) {
				if (sufhishourList != null && sufhishourList.size() > 0 && f) {
					seleceItcode(sufhishourList);
					huizhi();
				} else {
					ThreadPoolUtils
							.execute(new DoHttpRequest(0, "/WPSubinfo/GetHisInfo",
									PostData("1"), new hisCallBack(i),
									getActivity(), new SurfaceHisOperating(i), null));
				}
			} else if (i == 30) {
				if (sufhisdayList != null && sufhisdayList.size() > 0 && f) {
					seleceItcode(sufhisdayList);
					huizhi();
				} else {
					ThreadPoolUtils
							.execute(new DoHttpRequest(0, "/WPSubinfo/GetHisInfo",
									PostData("2"), new hisCallBack(i),
									getActivity(), new SurfaceHisOperating(i), null));
				}
			}
		} else {
			// With no site at all, offers to open the add screen of WasteWaterMainActivity instead
			// of loading.
			CustomDialog.createOKCancelDialog(getActivity(), "还没有废水企业的关注站点，请先添加吧", "添加关注站点", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((WasteWaterMainActivity) getActivity()).toAddActivity();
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
	public void onClick(View v) {
		switch (v.getId()) {
		// Fills the list in the dialog window with pollutant names; picking one goes to
		// onItemClick.
		case R.id.air_pollutants:
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;

		case R.id.char_change_view:

			// Sets the icon from the current kind first and then flips the flag.
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			// Clicks the current range button again, which fetches and redraws in the new chart
			// kind.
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

	/**
	 * Turns each "name@id" entry into a PickerSubBean with the id first. Every entry must contain
	 * "@", or indexing [1] throws; a null or empty array leaves mSubs as it was.
	 */
	private void convertToPickBean(String[] aqi) {
		if (aqi != null && aqi.length > 0) {
			mSubs = new ArrayList<PickerSubBean>();
			for (String a : aqi) {
				PickerSubBean sub = new PickerSubBean(a.split("@")[1],
						a.split("@")[0]);
				mSubs.add(sub);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, position 1 sets the label "氨氮浓度" and itcode "311".
		air_pollutants_name.setText(tipArray[position].split("-")[0]);
		itcode = tipArray[position].split("-")[1];
		// Passing true redraws from the cached list of the current range when one exists, since
		// only the pollutant changed.
		getData(type, true);
		mDialog.dismiss();
	}

	// 历史回调，用于更新界面
	private class hisCallBack implements DoHttpRequest.CallbackListener {
		/**
		 * Range of the request this callback belongs to.
		 */
		private final int range;

		hisCallBack(int range) {
			this.range = range;
		}

		@Override
		public void callBack(String result) {
			// Draws only if the user is still on this fragment and on the same range; a hidden
			// fragment just closes its progress dialog.
			if (isVisible() && range == HistoryFragment.this.type) {
				huizhi();
			} else if (!isVisible() && getActivity() != null) {
				getActivity().removeDialog(258);
			}

		}

	}

	// 历史数据处理
	private class SurfaceHisOperating implements DoHttpRequest.OperatingDataListener {
		/**
		 * Range of the request this parser belongs to, which picks the cache it fills.
		 */
		private final int range;

		SurfaceHisOperating(int range) {
			this.range = range;
		}

		/**
		 * Stores the parsed list under the range the request was made for. A null parse result
		 * clears nums, dateTime and level, so huizhi
		 * shows the "no data" toast.
		 */
		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<WasteWaterHisModel>>() {
			}.getType();
			if (range == 48) {
				sufhishourList = (List<WasteWaterHisModel>) JsonHelper.parseObject(result, type);
				// The cache is filled even if the user has since switched range, but the shared
				// chart arrays are changed only for the range on screen.
				if (range != HistoryFragment.this.type) {
					return;
				}
				if (sufhishourList != null) {
					seleceItcode(sufhishourList);
				} else {
					nums = null;
					dateTime = null;
					level = null;
				}
			} else if (range == 30) {
				sufhisdayList = (List<WasteWaterHisModel>) JsonHelper.parseObject(result, type);
				if (range != HistoryFragment.this.type) {
					return;
				}

				if (sufhisdayList != null) {
					seleceItcode(sufhisdayList);
				} else {
					nums = null;
					dateTime = null;
					level = null;
				}
			}

		}

	}

	/**
	 * 1.48小时历史 2.30天历史
	 */
	private class DeepButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears the old chart at once so it does not stay on screen while new data loads.
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			// Default when the clicked view is neither range button.
			HistoryFragment.this.type = 48;
			switch (v.getId()) {
			case R.id.deep1:
				HistoryFragment.this.type = 48;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_48hour2);
				deepnum = 1;
				// Always fetches again (f false), so a range switch never shows stale cached data.
				getData(type, false);
				break;
			case R.id.deep3:
				HistoryFragment.this.type = 30;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_30day2);
				deepnum = 3;
				getData(type, false);
				break;
			default:

				break;
			}

		}

	}

	/**
	 * 广播接受者,在里面接受码
	 * 
	 */
	private class HistoryReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The title broadcast opens a site picker; choosing an entry sets stcode and reloads
			// the current range.
			if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				PickerHandler.showOptionPicker(HistoryFragment.this.getActivity(),
						mSubs, null,
						new PickerListenerImpl() {

							@Override
							public void afterPick1(int pos) {
								String sitename = mSubs.get(pos).getName();
								stcode =  mSubs.get(pos).getId();
								getData(type,false);
								WasteWaterMainActivity airmain = (WasteWaterMainActivity) HistoryFragment.this
										.getActivity();
								airmain.setTitle(sitename);

							}

						});
			} else if (intent.getAction().equals("com.lastTNT.history.search.action")) {
				Intent i = new Intent(getActivity(), WasteWaterSearchDialogActivity.class);
				getActivity().startActivity(i);
			} else if (intent.getAction().equals("com.lastTNT.history.search.result.action")) {
				// Search results carry the chosen site's name and code as extras.
				String name = intent.getStringExtra("name");
				String code = intent.getStringExtra("code");
				stcode = code;
				((WasteWaterMainActivity) getActivity()).setTitle(name);
				getData(type, false);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}

}
