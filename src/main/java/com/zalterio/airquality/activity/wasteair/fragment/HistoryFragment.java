/*
 * Shows the history of pollutant readings for one followed waste-gas or VOCs site, as a bar or
 * line chart over 48 hours or 30 days. On resume it reads the followed sites from WasteAirDaoImpl,
 * splits them into gas and VOC groups, builds picker data, and picks a default site (stcode) and
 * pollutant code (itcode). initData then either reuses a cached list or posts the site and period
 * to /WASubinfo/GetHisInfo on ThreadPoolUtils. SurfaceHisOperating parses and caches the reply and
 * fills nums, dateTime and stline through seleceItcode, and hisCallBack draws them with huizhi.
 * Broadcasts from the host activity's title picker and search dialog change the site and set flag
 * to "1", so a later onResume keeps that choice.
 */
package com.zalterio.airquality.activity.wasteair.fragment;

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
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirSearchDialogActivity;
import com.zalterio.airquality.model.PickerSubBean;
import com.zalterio.airquality.model.WasteAirHisModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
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
 * Acts as the click listener for the pollutant selector and the chart-style toggle, and as the
 * item listener for the pollutant list dialog.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	//点位配置
	public static String[] category0 = { "废气@1", "VOCs@2"};
	
	/**
	 * Holds one "name@siteid@废气" or "name@siteid@voc" entry per followed site when only one kind
	 * of site is followed. It is static, so every instance shares it and it outlives the fragment.
	 */
	public static String[] category_single = null;
	/**
	 * Has one row per category0 entry, in the same order and with the same entry format, so row 0
	 * holds gas sites and row 1 holds VOCs sites.
	 */
	public static String[][] category_both = null;
	
	/**
	 * False draws PillarChartView bars and true draws LineChartView lines; char_change_view flips
	 * it.
	 */
	private boolean isLineChar = false;
	private SimpleAdapter mAdapter, mAdapter_voc;
	private ListView wrwlist;
	private WasteAirDaoImpl airDao;	
	/**
	 * 1 marks the 48-hour tab and 3 marks the 30-day tab, so the style toggle can re-click the tab
	 * that is showing.
	 */
	private int deepnum =1;
	/**
	 * Each entry is "label-itcode": splitting on "-" turns "SO2浓度-201" into the label "SO2浓度" and
	 * the code "201" that seleceItcode switches on.
	 */
	private String[] tipArray = { "SO2浓度-201","氮氧化物-203","烟尘-207" };
	/**
	 * The order here is the list order shown in the dialog, so onItemClick's position indexes this
	 * array directly.
	 */
	private String[] tipArray_voc = {"总烃-113", "甲烷-299", "VOCs-383","苯-216","甲苯-214","二甲苯-376" };
	private View mView;
	private TextView air_pollutants_name, danwei, cankaozhi;
	private RelativeLayout air_pollutants;
	private ImageView char_change_view, img_icon_down;
	private LinearLayout air_chart, llChange;

	private TextView deep1, deep3;
	private HistoryReciver hreciver;
	public List<WasteAirBean> sqllist;
	private String itcode ,stcode;
	private View tipView;
	private AlertDialog mDialog;
	/**
	 * 48 means hourly data over 48 hours and 30 means daily data over 30 days. It is passed to the
	 * chart views and picks which cache SurfaceHisOperating fills.
	 */
	private int type = 48;
	/**
	 * Runs parallel to nums, one label per record, with "-" where a record has no time.
	 */
	private String[] dateTime;
	/**
	 * Caches the last hourly and daily replies, so switching pollutant can redraw without a
	 * request.
	 */
	private List<WasteAirHisModel> sufhishourList;
	private List<WasteAirHisModel> sufhisdayList;
	/**
	 * "1" once the user has chosen a site; onResume then skips re-initialising.
	 */
	private String flag ;
	
	//历史纵坐标数值
	private Double[] nums = null;
	//等级，没用，暂时赋null
	private String[] level = null;
	//标准线
	private Double stline = null;
	//设置标志位，明确是废气还是VOC，或者两种都是
	private String Stype="";
	//选择的类型
	private String selectType="废气";
	//drop down results
	private String selectSite="1";
	/**
	 * Picker data: mSubs_single for a one-level picker, and mBeans with mSubs for the two-level
	 * category/site picker.
	 */
	private ArrayList<PickerSubBean> mSubs_single;
	private ArrayList<ArrayList<PickerSubBean>> mSubs;
	private ArrayList<PickerSubBean> mBeans;
	private PopupWindow mPopupWindow ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.waste_history, null);
		// The fragment must be created with arguments; flag, code, sitename and selectType are all
		// read from them.
		flag = getArguments().getString("flag");
		
		initView();
		return mView;
	}
	
	@Override
	public void onResume() {
		// flag "1": a site was picked in the title picker or the search dialog, so coming back keeps it.
		if (!"1".equals(flag)) {
			// 提示列表数据初始化
			initSubData();
			// Resetting to the 48-hour tab with moveboolean true lets initData draw straight from
			// sufhishourList when it already holds data.
			type = 48;
			deepnum = 1;
			llChange.setBackgroundResource(R.drawable.card_48hour2);
			initData(type, true);
		}
		super.onResume();
	}


	/**
	 * Rebuilds the site lists from the database on every resume, sets Stype to "both",
	 * "single_废气", "single_voc" or "", and then chooses the site to show.
	 */
	private void initSubData() {
		System.out.println("废气历史功能，初始化站点信息");
		//加载数据库内的关注站点数据
		airDao = new WasteAirDaoImpl(getActivity());
		sqllist = airDao.find();
		String sitecode = getArguments().getString("code");
		String sitename = getArguments().getString("sitename");
		selectType =getArguments().getString("selectType");
		if (sqllist != null && sqllist.size() > 0) {
			List<WasteAirBean> vocList = new ArrayList<WasteAirBean>();
			List<WasteAirBean> gasList = new ArrayList<WasteAirBean>();
			for (WasteAirBean was : sqllist) {
				// Only sType "1" counts as a gas site; any other value goes to the VOCs group.
				if (was.getsType().equals("1")) {
					gasList.add(was);
				} else {
					vocList.add(was);
				}
			}
			if (gasList.size()>0 && vocList.size()>0) {
				//废气和VOCs都有
				this.Stype="both";
				// An empty selectType argument falls back to the default category for that group.
				selectType = selectType.equals("")?"废气":selectType;
				// Example: two gas sites A(11) and B(12) and one VOCs site C(21) give
				// [["A@11@废气","B@12@废气"],["C@21@voc"]].
				category_both = new String[category0.length][];
				for (int i = 0; i < category0.length; i++) {
					if (category0[i].contains("废气")) {
						category_both[i] = new String[gasList.size()];
						for (int j = 0; j < gasList.size(); j++) {
							category_both[i][j] = gasList.get(j).getSitename() + "@"+
									gasList.get(j).getSiteid()+"@废气";
						}
					} else {
						category_both[i] = new String[vocList.size()];
						for (int j = 0; j < vocList.size(); j++) {
							category_both[i][j] = vocList.get(j).getSitename() + "@"+
									vocList.get(j).getSiteid()+"@voc";
						}
					}
				}
			} else if(gasList.size()>0) {
				//只有废气
				this.Stype="single_废气";
				selectType = selectType.equals("")?"废气":selectType;
				category_single = new String[gasList.size()];
				for(int j =0;j<gasList.size();j++){
					category_single[j] = gasList.get(j).getSitename() + "@"
							+ gasList.get(j).getSiteid()+"@废气";
				}
			} else {
				//只有vocs
				this.Stype="single_voc";
				selectType = selectType.equals("")?"voc":selectType;
				category_single = new String[vocList.size()];
				for(int j =0;j<vocList.size();j++){
					category_single[j] = vocList.get(j).getSitename() + "@"
							+ vocList.get(j).getSiteid()+"@voc";
					
				}
			}
			
		} else {
			Stype="";
			((WasteAirMainActivity) getActivity()).setTitle("历史");
		}
		// A site code passed in the arguments takes precedence; its pollutant default then follows
		// selectType rather than Stype.
		if (sitecode != null && !sitecode.equals("")) {
			stcode = sitecode;
			((WasteAirMainActivity) getActivity()).setTitle(sitename);
			HistoryTitleClick(false);
		} else {
			String originSite = "历史";
			//历史功能点位默认显示关注站点的第一个
			if (Stype.contains("single")) {
				// Index 0 of a split entry is the name and index 1 is the site id, so the first
				// followed site becomes the default.
				originSite = category_single[0].split("@")[0];
				stcode = category_single[0].split("@")[1];
			} else if (Stype.contains("both")) {
				originSite = category_both[0][0].split("@")[0];
				stcode = category_both[0][0].split("@")[1];
			} else {
				// With no followed sites stcode stays null, which makes initData offer the
				// add-site dialog instead of requesting data.
				stcode = null;
			}
			((WasteAirMainActivity) getActivity()).setTitle(originSite);
			HistoryTitleClick(true);
		}
		// The picker lists are recreated here before convertToPickBean appends to them, so
		// repeated resumes do not accumulate entries.
		if (!Stype.equals("")&& Stype!=null) {
			//只有绑定了信息，才允许初始化下拉
			mBeans = new ArrayList<PickerSubBean>();
			mSubs = new ArrayList<ArrayList<PickerSubBean>>();
			mSubs_single = new ArrayList<PickerSubBean>();
			convertToPickBean();
		}
	}
	
	
	
	/**
	 * Builds both pollutant list adapters, enables the title for picking only when sites exist,
	 * and sets a default pollutant once a site is known.
	 */
	private void HistoryTitleClick(Boolean initial) {
		mAdapter = new SimpleAdapter(getActivity(), getData("废气"),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		mAdapter_voc = new SimpleAdapter(getActivity(), getData("voc"),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		//当用户没有信息绑定时候，屏蔽标题点击事件
		if(Stype.equals("")){
			//不可点击
			getActivity().findViewById(R.id.top_title)
	        .setClickable(false);
			getActivity().findViewById(R.id.top_dibiao)
	        .setClickable(false);
		}else{
			//可点击
			getActivity().findViewById(R.id.top_title)
	        .setClickable(true);
			getActivity().findViewById(R.id.top_dibiao)
	        .setClickable(true);
		}
			//排除没有选择站点，stcode为空的情况
			if(stcode !=null && !stcode.equals("")){
				initDanWeiAdpater(initial);
			}
		
	}

	/**
	 * Always picks the first pollutant of a list. With initial true the list follows Stype,
	 * preferring gas; otherwise it follows selectType, where anything other than "废气" means VOCs.
	 */
	private void initDanWeiAdpater(Boolean initial) {
		if (initial) {
			//进入fragment时的单位逻辑
			if(Stype.equals("both")||Stype.contains("废气")){
				//有废气站点时，默认加载废气的SO2因子
				air_pollutants_name.setText(tipArray[0].split("-")[0]);
				itcode = tipArray[0].split("-")[1];
			}else{
				air_pollutants_name.setText(tipArray_voc[0].split("-")[0]);
				itcode = tipArray_voc[0].split("-")[1];
			}
		}else {
			//用户操作更换站点后的单位逻辑
			if (selectType.equals("废气")) {
				air_pollutants_name.setText(tipArray[0].split("-")[0]);
				itcode = tipArray[0].split("-")[1];
			} else {
				air_pollutants_name.setText(tipArray_voc[0].split("-")[0]);
				itcode = tipArray_voc[0].split("-")[1];
			}

		}
	}

	

	/**
	 * 将已绑定的信息，赋值给下拉数据
	 */
	private void convertToPickBean() {
		// Turns each "name@id" string into PickerSubBean(id, name). In the two-level case mBeans
		// comes from category0 and mSubs from category_both, row by row, so options1 indexes both
		// lists alike.
		if (Stype.contains("single")) {
			//只绑定了一种类型的站点，使用一级下拉
			if(category_single!=null && category_single.length>0){
				mSubs_single = new ArrayList<PickerSubBean>();
				for (String str : category_single) {
					PickerSubBean pb = new PickerSubBean(str.split("@")[1],
							str.split("@")[0]);
					mSubs_single.add(pb);
				}
				
			}
		} else {
			for (String str : category0) {
				PickerSubBean pb = new PickerSubBean(str.split("@")[1],
						str.split("@")[0]);
				mBeans.add(pb);
			}
			for (String[] str_parent : category_both) {
				ArrayList<PickerSubBean> temp = new ArrayList<PickerSubBean>();
				for (String str_child : str_parent) {
					PickerSubBean pb = new PickerSubBean(str_child.split("@")[1],
							str_child.split("@")[0]);
					temp.add(pb);
				}
				mSubs.add(temp);
			}

		}

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initEvent();
		IntentFilter intentfilter = new IntentFilter();
		// Each action is matched by string in HistoryReciver.onReceive.
		intentfilter.addAction("com.lastTNT.history.title.action");
		intentfilter.addAction("com.lastTNT.history.select.action");
		intentfilter.addAction("com.lastTNT.history.search.action");
		intentfilter.addAction("com.lastTNT.history.search.result.action");
		// hreciver is only created in initEvent, which runs just above, so that call must stay
		// before this registration.
		getActivity().registerReceiver(hreciver, intentfilter);

	}

	private void initView() {
		mDialog = new AlertDialog.Builder(getActivity()).create();
		cankaozhi = (TextView) mView.findViewById(R.id.cankaozhi);
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		air_pollutants = (RelativeLayout) mView
				.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		char_change_view = (ImageView) mView
				.findViewById(R.id.char_change_view);
		danwei = (TextView) mView.findViewById(R.id.danwei);
		// The unit label comes from UtilTool and is set once, whatever pollutant is chosen.
		danwei.setText(UtilTool.getNewStringMg());
		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
		llChange.setBackgroundResource(R.drawable.card_48hour2);
		img_icon_down = (ImageView) mView.findViewById(R.id.img_icon_down);
		
	}


	/**
	 * Handles the 48-hour and 30-day tabs: it clears the chart, sets type, deepnum and the tab
	 * background, and calls initData with moveboolean false, so each tap requests fresh data even
	 * when a cached list exists.
	 */
	private class DeepButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			type = 48;
			switch (v.getId()) {
			case R.id.deep1:
				type = 48;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_48hour2);
				deepnum = 1;
				initData(type, false);
				break;
			case R.id.deep3:
				type = 30;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_30day2);
				deepnum = 3;
				initData(type, false);
				break;
			default:
				break;

			}
		}
	}

	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		deep3.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}
	/**
	 * Builds the request form: strSubID is the current stcode and type is "1" for the 48-hour view
	 * or "2" for the 30-day view, as initData passes them.
	 */
	private List<BasicNameValuePair> PostData(String type){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strSubID", stcode));
		params.add(new BasicNameValuePair("type", type));
		return params;
	}
	
	/**
	 * Copies one pollutant from each record into nums, chosen by itcode, and the record time into
	 * dateTime. A missing value becomes -1. stline is overwritten on every record, so the last
	 * record's standard wins. Example: itcode "203" with sNOXCon "12.5" then "" gives nums [12.5,
	 * -1.0].
	 */
	private void seleceItcode(List<WasteAirHisModel> shl){
		/**先存数据**/
		//数据
		Double[] dnum = new Double[shl.size()];
		dateTime = new String[shl.size()];
		
		for(int i=0;i<shl.size();i++){
			WasteAirHisModel wahm = shl.get(i);
			
			if (itcode.equals("201")) {
				//废气之SO2
				if (wahm.sSO2Con !=null &&  !wahm.sSO2Con.equals("")) {
					dnum[i] = Double.valueOf(wahm.sSO2Con);
				}else dnum[i] = -1d;
				if (wahm.SO2Standard !=null &&  !wahm.SO2Standard.equals("")) {
					stline = Double.valueOf(wahm.SO2Standard);
				}else stline = -1d;
			} else if (itcode.equals("203")) {
				//废气之氮氧化物
				if (wahm.sNOXCon !=null &&   !wahm.sNOXCon.equals("")) {
					dnum[i] = Double.valueOf(wahm.sNOXCon);
				}else dnum[i] = -1d;
				if (wahm.NOxStandard !=null &&  !wahm.NOxStandard.equals("")) {
					stline = Double.valueOf(wahm.NOxStandard);
				}else stline = -1d;
			} else if (itcode.equals("207")) {
				//废气之烟尘
				if (wahm.sDustCon!=null &&   !wahm.sDustCon.equals("")) {
					dnum[i] = Double.valueOf(wahm.sDustCon);
				}else dnum[i] = -1d;
				if (wahm.dustStandard !=null &&   !wahm.dustStandard.equals("")) {
					stline = Double.valueOf(wahm.dustStandard);
				}else stline = -1d;
				
			} else if (itcode.equals("113")) {
				//总烃
				if (wahm.zt !=null &&  !wahm.zt.equals("")) {
					dnum[i] = Double.valueOf(wahm.zt);
				}else dnum[i] = -1d;
				if (wahm.ztStandard !=null &&   !wahm.ztStandard.equals("")) {
					stline = Double.valueOf(wahm.ztStandard);
				}else stline = -1d;
			} else if (itcode.equals("299")) {
				//甲烷
				if (wahm.jw !=null &&  !wahm.jw.equals("")) {
					dnum[i] = Double.valueOf(wahm.jw);
				}else dnum[i] = -1d;
				if (wahm.jwStandard !=null &&   !wahm.jwStandard.equals("")) {
					stline = Double.valueOf(wahm.jwStandard);
				}else stline = -1d;
				
			} else if (itcode.equals("383")) {
				//VOCs
				if (wahm.fjwzt !=null &&  !wahm.fjwzt.equals("")) {
					dnum[i] = Double.valueOf(wahm.fjwzt);
				}else dnum[i] = -1d;
				if (wahm.fjwztStandard!=null &&  !wahm.fjwztStandard.equals("")) {
					stline = Double.valueOf(wahm.fjwztStandard);
				}else stline = -1d;
			} else if (itcode.equals("216")) {
				//苯浓度
				if (wahm.ben !=null &&  !wahm.ben.equals("")) {
					dnum[i] = Double.valueOf(wahm.ben);
				}else dnum[i] = -1d;
				if (wahm.benStandard !=null &&   !wahm.benStandard.equals("")) {
					stline = Double.valueOf(wahm.benStandard);
				}else stline = -1d;
				
				
			} else if (itcode.equals("214")) {
				//甲苯
				if (wahm.jb !=null &&  !wahm.jb.equals("")) {
					dnum[i] = Double.valueOf(wahm.jb);
				}else dnum[i] = -1d;
				if (wahm.jbStandard !=null &&   !wahm.jbStandard.equals("")) {
					stline = Double.valueOf(wahm.jbStandard);
				}else stline = -1d;
			} else {
				//二甲苯
				if (wahm.ejb !=null &&  !wahm.ejb.equals("")) {
					dnum[i] = Double.valueOf(wahm.ejb);
				}else dnum[i] = -1d;
				if (wahm.ejbStandard !=null &&   !wahm.ejbStandard.equals("")) {
					stline = Double.valueOf(wahm.ejbStandard);
				}else stline = -1d;
			}
			if (wahm.sDateTime!=null && !wahm.sDateTime.equals("")) {
				dateTime[i] = wahm.sDateTime;
			}else dateTime[i] = "-";
		}
		// nums is replaced only after the loop, so an empty list leaves an empty array and huizhi
		// shows the no-data toast.
		nums =dnum;
	}
	
	/**
	 * 绘制图表
	 */
	private void huizhi(){
		
		// Clears the previous chart before drawing. nums is only non-empty after seleceItcode has
		// seen at least one record, so stline is set whenever the block below reads it.
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
			cankaozhi.setText("参考值：");
		}
		if (nums!=null && nums.length>0) {
			// A standard of -1 (missing) or 0 is shown as "--".
			if (stline >0) {
				cankaozhi.setText("参考标准："
						+ stline);
			}else{
				cankaozhi.setText("参考标准："
						+ "--");
			}
			
			if (isLineChar) {
				LineChartView lc = new LineChartView(getActivity(),null, 100, nums, type, true,
						stline, dateTime, itcode, level,6);
				air_chart.addView(lc);
			} else {
				// The bar width and gap are both one thirtieth of the chart container's current
				// width.
				PillarChartView pb = new PillarChartView(getActivity(),
						null,air_chart.getWidth()/30, air_chart.getWidth()/30, nums, type,
						true, stline, dateTime, itcode,
						level,6);
				air_chart.addView(pb);
			}
		} else {
			Toast.makeText(getActivity(), "暂无数据无法生成图表",
					Toast.LENGTH_SHORT).show();
		}
		// Closes the progress dialog that initData opened with the same id 258.
		getActivity().removeDialog(258);
	}
	/**
	 * moveboolean true allows drawing from the cached list for the period, and false always
	 * requests. The type parameter shadows the field, but SurfaceHisOperating reads the field, and
	 * every caller passes the field.
	 */
	private void initData(int type,final boolean moveboolean) {
		System.out.println("获取废气历史数据");
		//当用户没有信息绑定时候，屏蔽标题点击事件
		if(Stype.equals("")){
			//不可点击
			getActivity().findViewById(R.id.top_title)
	        .setClickable(false);
			getActivity().findViewById(R.id.top_dibiao)
	        .setClickable(false);
		}else{
		//可点击
			getActivity().findViewById(R.id.top_title)
	        .setClickable(true);
			getActivity().findViewById(R.id.top_dibiao)
	        .setClickable(true);
		}
		//当stcode为空时，提示用户添加站点信息
		if(stcode !=null){
			// Paired with removeDialog(258) in huizhi or hisCallBack.
			getActivity().showDialog(258);
			//有缓存数据时直接使用缓存
			
			if (type ==48) {
				if (sufhishourList != null && sufhishourList.size() > 0 && moveboolean) {
					seleceItcode(sufhishourList);
					//绘制表格
					huizhi();
				} else {
					// 网络请求数据
					ThreadPoolUtils.execute(new DoHttpRequest(0, "/WASubinfo/GetHisInfo", PostData("1"), new hisCallBack(), getActivity(), new SurfaceHisOperating(),
							null));
				}
			} else if(type == 30) {
				if (sufhisdayList != null && sufhisdayList.size() > 0 && moveboolean) {
					seleceItcode(sufhisdayList);
					//绘制表格
					huizhi();
				} else {
					// 网络请求数据
					ThreadPoolUtils.execute(new DoHttpRequest(0, "/WASubinfo/GetHisInfo", PostData("2"),  new hisCallBack(), getActivity(), new SurfaceHisOperating(), null));
				}
			}
		}else{
			// Reached when no site is chosen; the positive button sends the user to the activity's
			// add-site screen.
			CustomDialog.createOKCancelDialog(getActivity(),
					"还没有废气企业的关注站点，请先添加吧", "添加关注站点", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((WasteAirMainActivity)getActivity()).toAddActivity();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * Draws whatever nums, dateTime and stline hold after parsing, but only while the fragment is
	 * visible; otherwise it just removes the progress dialog if still attached.
	 */
	private class hisCallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			if (isVisible()) {
				huizhi();
			} else if (getActivity() != null) {
				getActivity().removeDialog(258);
			}
		}
	}
	/**
	 * Parses the reply into WasteAirHisModel records and stores them in the cache matching the
	 * current type. A null parse clears nums and dateTime, so huizhi shows the no-data toast.
	 */
	private class SurfaceHisOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			Type reType = new TypeToken<List<WasteAirHisModel>>() {
			}.getType();
			if (type == 48) {
				sufhishourList = (List<WasteAirHisModel>) JsonHelper.parseObject(data, reType);
				//判断获取到的集合是否为空，不为空才进行换算并赋值，为空的话手动改变成空值
				if (sufhishourList != null){
					seleceItcode(sufhishourList);
				}else {
					nums = null;
					dateTime = null;
					level =null;
				}
			} else if (type == 30) {
				sufhisdayList = (List<WasteAirHisModel>) JsonHelper.parseObject(data, reType);
				if (sufhisdayList != null){
					seleceItcode(sufhisdayList);
				}else {
					nums = null;
					dateTime = null;
					level =null;
				}
			}
		}
	}

	/**
	 * Builds one row per pollutant with only its label under the key "con", which the adapters
	 * bind to searchlisttext.
	 */
	private List<Map<String, String>> getData(String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (type.equals("废气")) {
			for (int i = 0; i < tipArray.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray[i].split("-")[0]);
				list.add(map);
			}
		} else {
			for (int i = 0; i < tipArray_voc.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray_voc[i].split("-")[0]);
				list.add(map);
			}
		}
		return list;
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_pollutants:
			// The list goes into the window of mDialog, with the gas or VOCs adapter chosen by
			// selectType, so the positions match the array that onItemClick reads.
			if (!selectType.equals("")) {
				wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog)
						.findViewById(R.id.lv_his_item);
				if (selectType.equals("废气")) {
					// 初始化数据源，和Adapter
					wrwlist.setAdapter(mAdapter);
				} else {
					wrwlist.setAdapter(mAdapter_voc);
				}
				// 创建view与onlistener之间的事件
				wrwlist.setOnItemClickListener(this);
			}
			break;
		case R.id.char_change_view:// 改变图表样式按键
			// The icon is set from the old value, just before the flag flips.
			if (isLineChar) {
				char_change_view
						.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view
						.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			// Re-clicking the current tab redraws in the new style; through DeepButton that also
			// fetches the data again.
			if (deepnum == 1) {
				deep1.performClick();
			} else if(deepnum == 3){
				deep3.performClick();
			}
			break;
		

		}
	}

	/**
	 * Handles the title-picker, search and search-result broadcasts. Each site change sets stcode,
	 * resets the pollutant to the first one of the category, and reloads data for the current
	 * period.
	 */
	private class HistoryReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				// 选择站点
				if (Stype.equals("both")) {
					// options1 selects the category row and options2 the site within it; an mBeans
					// id of "1" means gas.
					PickerHandler.showOptionPickerZero(getActivity(), mBeans, mSubs, new PickerListenerImpl() {
						@Override
						public void afterPick2(int options1, int options2) {
							String sitename = mSubs.get(options1).get(options2).getName();
							selectType = mBeans.get(options1).getId().equals("1") ? "废气" : "voc";
							System.out.println("废气历史功能，当前所选择的点位是：" + selectType + "类型");
							selectSite = mSubs.get(options1).get(options2).getId();
							stcode = selectSite;
							// Setting flag keeps this choice when onResume runs next.
							flag = "1";
							((WasteAirMainActivity) getActivity()).setTitle(sitename);
							initDanWeiAdpater(false);
							initData(type,false);
						}
					});
				} else if (Stype.contains("single")){
					PickerHandler.showOptionPickerZero(getActivity(), mSubs_single, null, new PickerListenerImpl() {
						@Override
						public void afterPick1(int options1) {
							// In the one-level case selectType is left as initSubData set it,
							// since every listed site is of that single kind.
							System.out.println("废气历史功能，当前所选择的点位是：" + selectType + "类型");
							String sitename = mSubs_single.get(options1).getName();
							stcode = mSubs_single.get(options1).getId();
							flag = "1";
							initDanWeiAdpater(false);
							initData(type, false);
							((WasteAirMainActivity) getActivity()).setTitle(sitename);
						}
					});
				}

			} else if (intent.getAction().equals("com.lastTNT.history.search.action")) {
				// Search only opens the search dialog activity; a choice made there arrives
				// through the result action handled below.
				Intent i = new Intent(getActivity(), WasteAirSearchDialogActivity.class);
				getActivity().startActivity(i);
			} else if(intent.getAction().equals("com.lastTNT.history.search.result.action")) {
				// The result intent must carry name, code and selectType extras; selectType
				// decides which pollutant list applies.
				String sitename = intent.getStringExtra("name");
				String sitecode = intent.getStringExtra("code");
				selectType = intent.getStringExtra("selectType");
				stcode = sitecode;
				flag = "1";
				initDanWeiAdpater(false);
				((WasteAirMainActivity) getActivity()).setTitle(sitename);
				initData(type, false);
			}

		}

	}

	/**
	 * position indexes the array matching the adapter that onClick showed, and both are chosen by
	 * selectType. moveboolean true lets the cached period data be re-read for the new pollutant
	 * without a request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectType.equals("废气")) {
			air_pollutants_name.setText(tipArray[position].split("-")[0]);
			itcode = tipArray[position].split("-")[1];
		} else {
			air_pollutants_name.setText(tipArray_voc[position].split("-")[0]);
			itcode = tipArray_voc[position].split("-")[1];
		}
		initData(type,true);

		// The dialog is closed after initData has started loading.
		mDialog.dismiss();
	}

	
	@Override
	public void onDestroy() {
		// Balances the registration in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}
}
