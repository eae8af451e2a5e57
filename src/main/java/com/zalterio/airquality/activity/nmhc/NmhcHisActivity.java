/*
 * Shows a chosen station's hydrocarbon history as a line or bar chart over one of two time ranges,
 * and lets the user change station, pollutant and range. initEvent requests the history for
 * strSubID and the range chosen by deepnum, then stores the rows in list. getData(type) then fills
 * the parallel arrays valueNums and dateTime for the pollutant named in air_pollutants_name, and
 * huizhi redraws nmhc_chart from those arrays. deepnum and type are always changed together in
 * onClick, and getFormatTime and huizhi read type, so both must be set before initEvent runs. The
 * station picker fills mBeans and mSubs, which its callback reads to switch station and reload.
 */
package com.zalterio.airquality.activity.nmhc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.model.NmhcHisDataModel;
import com.zalterio.airquality.model.NmhcRealTimeDataModel;
import com.zalterio.airquality.model.PickerSubBean;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;
import com.zalterio.airquality.view.newpicker.PickerHandler;
import com.zalterio.airquality.view.newpicker.PickerListenerImpl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NmhcHisActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView home;
	private TextView top_title,deep1,deep3;
	private ImageView backMain;
	private ImageView top_dibiao,img_icon_down,char_change_view;
	private RelativeLayout air_pollutants;
	private LinearLayout ll_change;
	private TextView air_pollutants_name;
	private LinearLayout ll_top_title,nmhc_chart;
	private SimpleAdapter mAdapter;
	private ListView wrwlist;
	private AlertDialog mDialog;
	/**
	 * Labels listed in the pollutant dialog; getData(type) matches the label text against these
	 * exact strings to choose fjwzt, jw or zt, so renaming an entry means renaming its switch case
	 * too.
	 */
	private String[] tipArray = new String[] {"非甲烷总烃", "甲烷",
			"总烃"};
	/**
	 * Parallel to dateTime and re-created at the size of list on each redraw; a missing reading is
	 * stored as -1.
	 */
	private Double[] valueNums = null;
	private String[] dateTime = null;
	/**
	 * Starts false, so the bar chart is drawn first; the chart toggle button flips it.
	 */
	private boolean isLineChar = false;
	private RadioGroup bottomView;
	private RadioButton nmhc_ss,nmhc_ls,nmhc_dt;
	/**
	 * deepnum 1 goes with type 48 and sends request type "1"; deepnum 3 goes with type 30, and any
	 * deepnum other than 1 sends "2".
	 */
	private int deepnum=1;
	private int type =48;
	private List<NmhcHisDataModel> list;
	String strSubNAME,strSubID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmhc_his);
		super.init();
		StatusBarUtil.setToolbarColor(this);
	}

	@Override
	public void initView() {
		home=findViewById(R.id.home);
		home.setOnClickListener(this);
		ll_top_title=findViewById(R.id.ll_top_title);
		ll_top_title.setOnClickListener(this);
		
		top_title=findViewById(R.id.top_title);
		top_dibiao=findViewById(R.id.top_dibiao);
		backMain=findViewById(R.id.backMain);
		backMain.setOnClickListener(this);
		deep1=findViewById(R.id.deep1);
		deep1.setOnClickListener(this);
		deep3=findViewById(R.id.deep3);
		deep3.setOnClickListener(this);
		ll_change=findViewById(R.id.ll_change);
		ll_change.setBackgroundResource(R.drawable.card_48hour2);
		char_change_view=findViewById(R.id.char_change_view);
		char_change_view.setOnClickListener(this);
		
		air_pollutants=findViewById(R.id.air_pollutants);
		air_pollutants.setOnClickListener(this);
		air_pollutants_name=findViewById(R.id.air_pollutants_name);
		air_pollutants_name.setText(tipArray[0]);
		img_icon_down=findViewById(R.id.img_icon_down);
		nmhc_chart=findViewById(R.id.nmhc_chart);
		
		bottomView=findViewById(R.id.bottomView);
		bottomView.setOnCheckedChangeListener(this);
		nmhc_ss=findViewById(R.id.nmhc_ss);
		nmhc_ls=findViewById(R.id.nmhc_ls);
		nmhc_ls.setClickable(false);
		nmhc_dt=findViewById(R.id.nmhc_dt);
		
		// The station name and id come from the launching screen; onCheckedChanged passes them on
		// to the next screen under the same keys.
		strSubNAME=getIntent().getStringExtra("strSubNAME");
		strSubID=getIntent().getStringExtra("strSubID");
		top_title.setText(strSubNAME);
	}

	@Override
	public void initEvent() {
		// Dialog 258 is removed in the callback before the empty check, so an empty or failed
		// parse still closes it.
		showDialog(258);

		final List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("strSubID", strSubID));
		params.add(new BasicNameValuePair("type",deepnum==1?"1":"2"));
		final DoHttpRequest task = new DoHttpRequest(0, "/NmhcService/GetHisOfNmhcInfo",
                params, json -> {
                    // list is replaced on every reload; a null or empty result hides the chart and
                    // leaves the previous valueNums untouched.
                    list = (List<NmhcHisDataModel>) JsonHelper.parseObject(json, new TypeToken<List<NmhcHisDataModel>>() {}.getType());

                    removeDialog(258);
                    if (list == null || list.isEmpty()) {
                        nmhc_chart.setVisibility(View.GONE);
                        return;
                    }
                    nmhc_chart.setVisibility(View.VISIBLE);
                    getData(type);
                }, this, null, null);

		ThreadPoolUtils.execute(task);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			// Clicking the real-time radio button checks it, which fires onCheckedChanged and
			// opens the list screen.
			nmhc_ss.performClick();
			break;
		case R.id.ll_top_title:
			showDialog(258);

			final List<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("subids", ""));
			final DoHttpRequest task = new DoHttpRequest(0, "/NmhcService/GetNmhcRealTimeDataASList",
					params, json -> {
						List<NmhcRealTimeDataModel> nmhcRealTimeList = (List<NmhcRealTimeDataModel>) JsonHelper.parseObject(json, new TypeToken<List<NmhcRealTimeDataModel>>() {}.getType());
						removeDialog(258);
						if(nmhcRealTimeList==null || nmhcRealTimeList.isEmpty()){
						    return;
                        }
						// one entry per distinct city, then sorted by numeric city code
						mBeans = new ArrayList<>();
						// Cities are matched by name, so for a repeated name the code of its first
						// row is kept; each row scans every city added so far.
						for (NmhcRealTimeDataModel nmhcRealTimeDataModel : nmhcRealTimeList) {
							boolean flag = false;
							for (PickerSubBean mBean : mBeans) {
								if (mBean.getName().equals(nmhcRealTimeDataModel.C0003_STNAME)) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								mBeans.add(new PickerSubBean(nmhcRealTimeDataModel.C0003_STCODE, nmhcRealTimeDataModel.C0003_STNAME));
							}
						}
						// Exchange sort, ascending by id parsed as int; a non-numeric city code
						// makes Integer.parseInt throw NumberFormatException.
						for (int i = 0; i < mBeans.size(); i++) {
							for (int j = i + 1; j < mBeans.size(); j++) {
								if (Integer.parseInt(mBeans.get(i).getId()) > Integer.parseInt(mBeans.get(j).getId())) {
									PickerSubBean bean = mBeans.get(i);
									mBeans.set(i, mBeans.get(j));
									mBeans.set(j, bean);
								}
							}
						}

						// mSubs.get(k) holds the stations of mBeans.get(k); for example, rows A
						// (city X, code 3), B (city Y, code 1) and C (city X) give mBeans [Y, X]
						// and mSubs [[B], [A, C]].
						mSubs = new ArrayList<>();
						for (PickerSubBean mBean : mBeans) {
							ArrayList<PickerSubBean> sub = new ArrayList<>();
							for (NmhcRealTimeDataModel nmhcRealTimeDataModel : nmhcRealTimeList) {
								if (nmhcRealTimeDataModel.C0003_STNAME.equals(mBean.getName())) {
									sub.add(new PickerSubBean(nmhcRealTimeDataModel.SubID, nmhcRealTimeDataModel.StationName));
								}
							}
							mSubs.add(sub);
						}

						PickerHandler.showOptionPickerZero(this, mBeans, mSubs,
								new PickerListenerImpl() {
									@Override
									public void afterPick1(int i) {
										super.afterPick1(i);
									}

									@Override
									public void afterPick2(int i, int i1) {
										super.afterPick2(i, i1);
										// i indexes the city and i1 the station within it,
										// matching the mSubs layout; initEvent then reloads
										// history for the new id, keeping the current range.
										strSubNAME = mSubs.get(i).get(i1).getName();
										strSubID = mSubs.get(i).get(i1).getId();
										top_title.setText(strSubNAME);
										initEvent();
									}
								}
						);
					}, this, null, null);
			ThreadPoolUtils.execute(task);
			break;
		case R.id.backMain:
			UtilTool.backToMain(this,view);
			break;
		case R.id.deep1:
			deepnum=1;
			type =48;
			ll_change.setBackgroundResource(R.drawable.card_48hour2);
			// Changing the range always triggers a new request, because both the request type and
			// the time format depend on it.
			initEvent();
			break;
		case R.id.deep3:
			deepnum=3;
			type =30;
			ll_change.setBackgroundResource(R.drawable.card_30day2);
			initEvent();
			break;
		case R.id.air_pollutants:
			// The dialog and adapter are built once and reused, while the list view is looked up
			// again each time in the window that DialogHandler returns.
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(this).create();
			}
			if (mAdapter==null){
				mAdapter = new SimpleAdapter(this, getData(),
						R.layout.nmhc_his_pop_list_item, new String[] { "con" },
						new int[] { R.id.searchlisttext });
			}
			wrwlist = DialogHandler.getDialogWindow1(mDialog).findViewById(R.id.lv_his_item);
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
			// Clicking the active range button runs initEvent again, so the chart is redrawn from
			// a fresh request rather than from the rows already held in list.
			if(deepnum==1){
				deep1.performClick();
			}else if(deepnum==3){
				deep3.performClick();
			}
			break;
		}
	}
	private ArrayList<PickerSubBean> mBeans;
	ArrayList<ArrayList<PickerSubBean>> mSubs;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (adapterView.getId()==R.id.lv_his_item){
			// i is the row position, which is a valid index into tipArray because the adapter rows
			// were built from it in order.
			air_pollutants_name.setText(tipArray[i]);
			mDialog.dismiss();
			// Before the first response list is null, so only the label changes and the chart
			// follows on the next load.
			if (list != null) {
				getData(type);
			}
		}
	}

	private List<Map<String, String>> getData() {
		List<Map<String, String>> listTmp = new ArrayList<>();
		for (String s : tipArray) {
			Map<String, String> map = new HashMap<>();
			// Only the text before the first hyphen is kept; the current labels contain no hyphen,
			// so each label is used whole.
			map.put("con", s.split("-")[0]);
			listTmp.add(map);
		}
		return listTmp;
	}

	private void getData(int type) {
		valueNums = new Double[list.size()];
		dateTime = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			NmhcHisDataModel nhdm = list.get(i);
			// A label that matches no case leaves valueNums[i] null.
			switch (air_pollutants_name.getText().toString()) {
				case "非甲烷总烃":
					// Null or blank readings become -1; a non-numeric string makes Double.valueOf
					// throw NumberFormatException.
					valueNums[i] = nhdm.fjwzt != null && !TextUtils.isEmpty(nhdm.fjwzt) ? Double.valueOf(nhdm.fjwzt) : -1D;
					break;
				case "甲烷":
					valueNums[i] = nhdm.jw != null && !TextUtils.isEmpty(nhdm.jw) ? Double.valueOf(nhdm.jw) : -1D;
					break;
				case "总烃":
					valueNums[i] = nhdm.zt != null && !TextUtils.isEmpty(nhdm.zt) ? Double.valueOf(nhdm.zt) : -1D;
					break;
			}
			dateTime[i] = getFormatTime(nhdm.sDateTime);
		}
		huizhi();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i) {
			case R.id.nmhc_ss:
				 // Each target screen receives the current station; this screen then finishes,
				 // with transition animations set to none.
				 startActivity(new Intent(this, NmhcDataListActivity.class).putExtra("strSubNAME", strSubNAME).putExtra("strSubID", strSubID));
				 overridePendingTransition(0, 0);
				 finish();
				break;

			case R.id.nmhc_dt:
				 startActivity(new Intent(this, NmhcMapActivity.class).putExtra("strSubNAME", strSubNAME).putExtra("strSubID", strSubID));
				 overridePendingTransition(0, 0);
				 finish();
				break;
		}
	}

	private String getFormatTime(String s) {
		// For type 48, "yyyy-MM-dd HH:mm:ss" becomes "yyyy年MM月dd日HH时00分00秒": the first two hyphens
		// and the first space are replaced, everything from the first colon on is dropped, and
		// fixed minutes and seconds are appended.
		if (type==48){
			return s.replaceFirst("-","年").replaceFirst("-","月").replaceFirst(" ", "日").split(":")[0]+"时00分00秒";
		}
		else if (type==30){
			// For type 30, slashes become hyphens and a single-digit month, day and hour are
			// zero-padded at fixed offsets 5, 8 and 11, which assumes a four-digit year and that
			// each earlier pad was applied; "yyyy/M/d H:mm" becomes "yyyy-0M-0d 0H:mm". Input
			// without a space throws ArrayIndexOutOfBoundsException at the hour check.
			s=s.replace("/","-");
			if(s.split("-")[1].length()==1)
				s=s.substring(0,5)+"0"+s.substring(5);

			if(s.split("-")[2].split(" ")[0].length()==1)
				s=s.substring(0,8)+"0"+s.substring(8);

			if(s.split(" ")[1].split(":")[0].length()==1)
				s=s.substring(0,11)+"0"+s.substring(11);
		}
		else{
			// Any type other than 48 or 30 yields null.
			return null;
		}
		return s;
	}

	private void huizhi() {
		// The old chart is removed first, so the container holds only one chart at a time.
		if (nmhc_chart.getChildCount()>0){
			nmhc_chart.removeAllViews();
		}
		// The two type branches build the same views and differ only in the type value handed to
		// the chart; any other type, or a null or empty array, shows a no-data toast instead.
		if(type==48 && valueNums!=null && valueNums.length>0){
			if(isLineChar){
				LineChartView  lineChartView = new LineChartView(this, null, 100, valueNums,type,false,0d,dateTime,"",null,1);
 				nmhc_chart.addView(lineChartView);
			}else{
				PillarChartView pillarChartView = new PillarChartView(this,null,40,30, valueNums,type,false,0d,dateTime,"",null,1);
 				nmhc_chart.addView(pillarChartView);
			} 
		}else if(type==30 && valueNums!=null && valueNums.length>0){
			if(isLineChar){
				LineChartView  lineChartView = new LineChartView(this, null, 100, valueNums,type,false,0d,dateTime,"",null,1);
 				nmhc_chart.addView(lineChartView);
			}else{
				PillarChartView pillarChartView = new PillarChartView(this,null,40,30, valueNums,type,false,0d,dateTime,"",null,1);
 				nmhc_chart.addView(pillarChartView);
			} 		
		}else{
			Toast.makeText(this, "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
		}
	}

}
