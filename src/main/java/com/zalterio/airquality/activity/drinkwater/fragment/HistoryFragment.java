/*
 * Shows the water-quality history of one station as a bar or line chart, for either the last 48
 * hours or the last 30 days. It also lets the user switch indicator, station and chart style. A
 * tab click or station pick sends a DoHttpRequest with strSubID and type. SurfaceHisOperating
 * parses the reply into the cached hour or day list. seleceItcode then fills the shared
 * nums/dateTime/level/stline arrays, and hisCallBack draws them through huizhi. The loading dialog
 * 258 opened in getData is closed by huizhi, or by hisCallBack when the fragment is not visible.
 */
package com.zalterio.airquality.activity.drinkwater.fragment;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;
import com.zalterio.airquality.model.DrinkHisModel;
import com.zalterio.airquality.model.PickerSubBean;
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

public class HistoryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View mView;
	private AlertDialog mDialog;
	private SimpleAdapter mAdapter;
	private String itcode;
	private boolean isLineChar = false;
	private int deepnum = 1;		//记录选择的是48小时(1)还是30天(3)
	private String[] dateTime;
	//折线图显示的指标
	private String[] tipArray = new String[]{"CODMn浓度-314","氨氮浓度-311","溶解氧-001"};

	
	/**
	 * Each entry is "display name-indicator code"; the code after '-' is what itcode is set to and
	 * what seleceItcode switches on.
	 */
	private String[] tipArray2 = new String[]{"CODMn浓度-314","氨氮浓度-311","总磷-313","总氮-466","溶解氧-001"};
	
	
	private HistoryReciver hreciver;
	
	/**
	 * Filled by seleceItcode from the chosen indicator; a blank reading is stored as -1.0, and
	 * null means there is nothing to draw.
	 */
	private Double[] nums = null;
	private String[] level = null;		//分级
	
	private List<DrinkHisModel> drinkhishourList;			//存放48小时数据
	private List<DrinkHisModel> drinkhisdayList;				//存放30天数据
	
	
	
	//48——48小时，30——30天
	private int type;
	
	public String[] category1 = null;
	
	private ImageView char_change_view;
	
	private LinearLayout air_chart;
	private TextView deep1,deep3;	//48hour,30day
	private LinearLayout llChange;			//tab背景改变控件
	private  TextView mg_l = null;
	
	private RelativeLayout air_pollutants;		//指标选择
	private TextView air_pollutants_name;		//指标名
	private String stcode;		//选择的站点code
	
	/**
	 * -1.0 when the indicator has no standard value, as for dissolved oxygen (001).
	 */
	private Double stline = null;		//指标标准限值
	
	
	//弹框列表选择：1——tipArray，2——tipArray2
	private int flag = 2;
	
	private ArrayList<PickerSubBean> mSubs;		//标题弹框列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated before initView, because initView looks up every child view
		// from mView.
		mView = inflater.inflate(R.layout.drink_history, null);
		
		initView();
		
		initData();
		return mView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent creates hreciver, so it has to run before registerReceiver below. Its
		// deep1.performClick also starts the first 48-hour load.
		initEvent();

		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lastTNT.history.title.action");
        intentFilter.addAction("com.lastTNT.history.select.action");
        getActivity().registerReceiver(hreciver, intentFilter);
	}
	
	private void initView(){
		mAdapter = new SimpleAdapter(
				getActivity(),
				getData(),
				R.layout.air_history_pop_list_item2,
				new String[]{"con"},
				new int[]{R.id.searchlisttext}
				);
		mDialog = new AlertDialog.Builder(getActivity()).create();
		
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		mg_l = (TextView) mView.findViewById(R.id.mg_l);
		air_pollutants = (RelativeLayout) mView.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView.findViewById(R.id.air_pollutants_name);
		// The default indicator is tipArray[0], so the label reads "CODMn浓度" and itcode is "314".
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		itcode = tipArray[0].split("-")[1];
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
	}
	
	/**
	 * Builds the rows for the indicator dialog, one map per entry under key "con" holding the name
	 * before '-'. Which array is used depends on flag (1 = tipArray, 2 = tipArray2); any other
	 * value gives an empty list.
	 */
	private List<Map<String, String>> getData(){
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		switch (flag) {

		case 1:
			for (int i = 0; i < tipArray.length; i++) {
				Map<String, String> map  = new HashMap<String, String>();
				map.put("con", tipArray[i].split("-")[0]);
				list.add(map);
			}
			break;
			
		case 2:
			for (int i = 0; i < tipArray2.length; i++) {
				Map<String, String> map  = new HashMap<String, String>();
				map.put("con", tipArray2[i].split("-")[0]);
				list.add(map);
			}
			break;
		}
		return list;
	}
	
	private void initEvent(){
		deep1.setOnClickListener(new DeepButton());
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}
	
	/**
	 * The type argument is "1" for the 48-hour query and "2" for the 30-day query, and stcode is
	 * the currently selected station.
	 */
	private List<BasicNameValuePair> PostData(String type){
		List<BasicNameValuePair> Nvps=new ArrayList<BasicNameValuePair>();
        Nvps.add(new BasicNameValuePair("strSubID", stcode));
        Nvps.add(new BasicNameValuePair("type", type));
        return Nvps;
	}
	
	/**
	 * Pulls the values for the current itcode out of each row into ds, alongside a timestamp and a
	 * level per row. stline is overwritten on every row, so the last row's standard is the one
	 * kept. For example, with itcode "311", a row with sNH4 "0.52" and adStd "" gives ds[i]=0.52
	 * and stline=-1.0. If itcode matches none of the five codes, ds stays null in every slot.
	 */
	private void seleceItcode(List<DrinkHisModel> nmG_MIN){
		Double[] ds = new Double[nmG_MIN.size()];
		dateTime = new String[nmG_MIN.size()];
		level = new String[nmG_MIN.size()];
		for (int i = 0; i < nmG_MIN.size(); i++) {
			DrinkHisModel drinkhismodel = nmG_MIN.get(i);
			if(itcode.equals("314")){
				if(drinkhismodel.sIMN!=null&&!drinkhismodel.sIMN.equals("")){
					ds[i] = Double.valueOf(drinkhismodel.sIMN);
				}else{
					ds[i] = -1.0;
				}
				if(drinkhismodel.mnStd==null||drinkhismodel.mnStd.equals("")){
					stline = -1.0;
				}else{
					stline = Double.valueOf(drinkhismodel.mnStd);
				}
			}else if(itcode.equals("311")){
				if(drinkhismodel.sNH4!=null&&!drinkhismodel.sNH4.equals("")){
					ds[i] = Double.valueOf(drinkhismodel.sNH4);
				}else{
					ds[i] = -1.0;
				}
				if(drinkhismodel.adStd==null||drinkhismodel.adStd.equals("")){
					stline = -1.0;
				}else{
					stline = Double.valueOf(drinkhismodel.adStd);
				}
			}else if(itcode.equals("313")){
				if(drinkhismodel.ZP!=null&&!drinkhismodel.ZP.equals("")){
					ds[i] = Double.valueOf(drinkhismodel.ZP);
				}else{
					ds[i] = -1.0;
				}
				if(drinkhismodel.ZPSTD==null||drinkhismodel.ZPSTD.equals("")){
					stline = -1.0;
				}else{
					stline = Double.valueOf(drinkhismodel.ZPSTD);
				}
			}else if(itcode.equals("466")){
				if(drinkhismodel.ZD!=null&&!drinkhismodel.ZD.equals("")){
					ds[i] = Double.valueOf(drinkhismodel.ZD);
				}else{
					ds[i] = -1.0;
				}
				if(drinkhismodel.ZDSTD==null||drinkhismodel.ZDSTD.equals("")){
					stline = -1.0;
				}else{
					stline = Double.valueOf(drinkhismodel.ZDSTD);
				}
			}else if(itcode.equals("001")){
				if(drinkhismodel.sDO!=null&&!drinkhismodel.sDO.equals("")){
					ds[i] = Double.valueOf(drinkhismodel.sDO);
				}else{
					ds[i] = -1.0;
				}
				stline = -1.0;
			}
			// A missing timestamp is shown as "-" and a missing level defaults to "I", so both
			// arrays stay the same length as nums.
			if(drinkhismodel.sDateTime!=null&&!drinkhismodel.sDateTime.equals("")){
				dateTime[i] = drinkhismodel.sDateTime;
			}else{
				dateTime[i] = "-";
			}
			if(drinkhismodel.sLevel!=null&&!drinkhismodel.sLevel.equals("")){
				level[i] = drinkhismodel.sLevel;
			}else{
				level[i] = "I";
			}
		}
		nums=ds;
	}
	
	/**
	 * Handles the 48h/30d tabs. It clears the old chart, records type and deepnum, and always
	 * refetches, because it passes false to getData.
	 */
	private class DeepButton implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {
			if(air_chart.getChildCount()>0){
				air_chart.removeAllViews();
			}
			type = 48;
			switch (view.getId()) {
			case R.id.deep1:
				type = 48;
				llChange.setBackgroundResource(R.drawable.card_48hour2);
				deepnum = 1;
				getActivity().showDialog(258);
				getData(type,false);
				break;
			case R.id.deep3:
				type = 30;
				llChange.setBackgroundResource(R.drawable.card_30day2);
				deepnum = 3;
				getData(type,false);
				break;
			}
		}
	}
	
	/**
	 * Each category entry is split on '@'. Part 1 becomes the id, used as stcode, and part 0 the
	 * name, used as the title; part 2 is passed with a leading space. An entry with fewer than
	 * three parts throws ArrayIndexOutOfBoundsException.
	 */
	private void convertToPickBean(String[] category1){
		mSubs = new ArrayList<PickerSubBean>();		//初始化数据
		
		for (String string : category1) {
			Log.e("name", string);
			PickerSubBean subBean = new PickerSubBean(string.split("@")[1],string.split("@")[0]," "+string.split("@")[2]);
			mSubs.add(subBean);
		}
		
	}
	
	//生成点击按钮的柱状图或者折线图
	private void huizhi(){
		// Draws nums as a line chart when isLineChar is true, otherwise as bars. Bar width and gap
		// are both a twenty-second of the container width, e.g. 660 px gives 30.
		if(air_chart.getChildCount()>0){
			air_chart.removeAllViews();
		}
		if(nums!=null&&nums.length>0){
			if(isLineChar){
				LineChartView linechar=new LineChartView(getActivity(), null, 100, nums,type,true,stline,dateTime,itcode,level,3);
				air_chart.addView(linechar);
			}else{
				PillarChartView pillarchar=new PillarChartView(getActivity(), null, air_chart.getWidth()/22, air_chart.getWidth()/22, nums,type,true,stline,dateTime,itcode,level,3);
				air_chart.addView(pillarchar);
			}
		}else{
			Toast.makeText(getActivity(), "暂无数据无法生成图表", 5000).show();
		}
		
		// Closes the loading dialog opened by getData, whether a chart was drawn or only the toast
		// was shown.
		getActivity().removeDialog(258);
	}
	
	private class SurfaceHisOperating implements DoHttpRequest.OperatingDataListener{

		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<DrinkHisModel>>() {
			}.getType();
				// The list is chosen by the fragment's type at the time the reply is parsed, not
				// at the time the request was sent. A reply that parses to null clears the arrays,
				// so huizhi shows the no-data toast.
				if(HistoryFragment.this.type==48){
					drinkhishourList=(List<DrinkHisModel>) JsonHelper.parseObject(result, type);
					if(drinkhishourList!=null){
						seleceItcode(drinkhishourList);
					}else{
						nums=null;
						dateTime = null;
						level = null;
					}
				}else if(HistoryFragment.this.type==30){
					drinkhisdayList=(List<DrinkHisModel>) JsonHelper.parseObject(result, type);
					if(drinkhisdayList!=null){
						seleceItcode(drinkhisdayList);
					}else{
						nums=null;
						dateTime = null;
						level = null;
					}
				}
		}
		
	}	
	
	//获取48小时或30天的历史数据，flag为true时优先使用已加载的数据
	private void getData(int type,boolean flag){
		getActivity().showDialog(258);
		if(type==48){
			if(drinkhishourList==null||drinkhishourList.size()<=0||flag==false){
				ThreadPoolUtils.execute(new DoHttpRequest(0,"/DrkWaterService/GetHisInfo", PostData("1"),
						new hisCallBack(), getActivity(), new SurfaceHisOperating(),null));		
			}else{
				seleceItcode(drinkhishourList);
				huizhi();
			}
		}else if(type==30){
			if(drinkhisdayList==null||drinkhisdayList.size()<=0||flag==false){
				ThreadPoolUtils.execute(new DoHttpRequest(0,"/DrkWaterService/GetHisInfo", PostData("2"),
						new hisCallBack(), getActivity(), new SurfaceHisOperating(),null));
			}else{
				seleceItcode(drinkhisdayList);
				huizhi();
			}
		}
		
	}
	
	private class hisCallBack implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String result) {
			// Draws only while the fragment is visible; if it is hidden but still attached, only
			// the loading dialog is closed.
			if(HistoryFragment.this.isVisible()){
				huizhi();
			}else if(getActivity() != null){
				getActivity().removeDialog(258);
			}
			
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.air_pollutants:
			// Always resets flag to 2, so the dialog lists all five tipArray2 entries, which is
			// what onItemClick indexes into.
			flag=2;
			mAdapter = new SimpleAdapter(
					HistoryFragment.this.getActivity(),
					getData(),
					R.layout.air_history_pop_list_item2,
					new String[]{"con"},
					new int[]{R.id.searchlisttext}
					);
			View diview = DialogHandler.getDialogWindow(mDialog);
			wrwlist = (ListView) diview.findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		case R.id.char_change_view:
			// The icon is set before isLineChar flips, so it shows the other chart style. Clicking
			// the current tab again refetches and redraws in the new style.
			if(isLineChar){
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			}else{
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar=!isLineChar;
			if(deepnum==1){
				deep1.performClick();
			}else if(deepnum==3){
				deep3.performClick();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// index is a position in the tipArray2 list built in onClick. Passing true reuses the
		// cached list for the current period instead of fetching again.
		air_pollutants_name.setText(tipArray2[index].split("-")[0]);
		itcode = tipArray2[index].split("-")[1];
		getData(type,true);
		mDialog.dismiss();
	}

	private class HistoryReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			 // Only the title action is acted on. It offers the stations in mSubs; on a pick it
			 // switches stcode, resets the indicator if needed, refetches and updates the activity
			 // title.
			 if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				 PickerHandler.showOptionPicker(getActivity(), mSubs, null,
						 
						 new PickerListenerImpl() {
							
							@Override
							public void afterPick1(int option1) {
								String subName = mSubs.get(option1).getName();
								
								stcode=mSubs.get(option1).getId();
								mAdapter = new SimpleAdapter(
										HistoryFragment.this.getActivity(),
										getData(),
										R.layout.air_history_pop_list_item2,
										new String[]{"con"},
										new int[]{R.id.searchlisttext}
										);
								
								// Only station "423" keeps total phosphorus (313) or total
								// nitrogen (466) selected. Any other station falls back to 314 and
								// the label "CODMn浓度".
								if(!stcode.equals("423")&&(itcode.equals("313")||itcode.equals("466"))){
									itcode = "314";
									air_pollutants_name.setText("CODMn浓度");
								}
								getData(type,false);
								
								((DrinkMainActivity) getActivity()).setTitle(subName);
							}
						});
	        }
		}
		
	}
	
	private ListView wrwlist;		//指标列表控件
	 
	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}


	/**
	 * Picks the starting station. Arguments whose subid and pname are both non-empty take
	 * precedence; with no arguments, the first category1 entry is used. Arguments that are present
	 * but blank leave stcode unset.
	 */
	private void initData(){
		DrinkMainActivity mainMenuActivity = (DrinkMainActivity) getActivity();
		
		category1 = DrinkMainActivity.category1;
		
		convertToPickBean(category1);
		
		//获取fragment传递过来的数据对象
		Bundle bundle = getArguments();
		if(bundle!=null){
			String subid = bundle.getString("subid");
			String pname = bundle.getString("pname");
			if(subid!=null&&pname!=null&&!"".equals(subid)&&!"".equals(pname)){
				stcode=subid;
				((DrinkMainActivity) HistoryFragment.this.getActivity()).setTitle(pname);
			}
		}else{
			if(category1!=null&&category1.length>0){
					String[] array = category1[0].split("@");
					stcode = array[1];
					((DrinkMainActivity) HistoryFragment.this.getActivity()).setTitle(array[0]);
			}
		}
		
	}
	
	
}
