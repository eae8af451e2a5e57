/*
 * Loads air-quality level rankings for either the nation or the provinces, over a month-to-date or
 * year-to-date window, and shows them in two lists. Tab clicks and the date picker set tag_time
 * and tag_control and build a Calendar. getRunTimeDate turns that Calendar into the shared date
 * strings, and PostData reads those strings, so getRunTimeDate must run before each request.
 * DoHttpRequest runs on the thread pool and is given two listeners: AirLevelOperating parses the
 * JSON and splits it into list and list2, and AirLevelCallBack binds those lists to the two list
 * views and dismisses the progress dialog.
 */
package com.zalterio.airquality.activity.airlevel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.airlevel.AirLevelAdapter;
import com.zalterio.airquality.adapter.airlevel.AirLevelAdapter2;
import com.zalterio.airquality.model.AirLevelModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.MyListView;
import com.zalterio.airquality.view.dateview.CustomDatePicker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AirLevelActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_month, tv_year, tv_country, tv_province, start_time_tv, end_time_tv;
	private LinearLayout ly_time, ly_control;
	private ImageView mImgBack, mImgHome;
	/**
	 * isSelectMonth and isSelectYear mark the active time tab. Tapping the already active tab
	 * opens the picker, while tapping the other tab switches mode and resets the window to
	 * yesterday.
	 */
	private boolean isSelectYear;
	private boolean isSelectMonth = true;
	private String currentDate, monthDate, yearDate, monthLastDate, yearLastDate; 
	/**
	 * tag_time is 2 for month mode and 3 for year mode, and tag_control is 1 for the nation and 2
	 * for provinces. These values choose the endpoint, the request parameters and the labels.
	 */
	private int tag_time = 2;
	private int tag_control = 1;
	private AirLevelAdapter adapter;
	private AirLevelAdapter2 adapter2;
	/**
	 * totalList holds the whole parsed response, list holds the entries whose stype is "1", and
	 * list2 holds every other entry.
	 */
	private List<AirLevelModel> totalList = new ArrayList<AirLevelModel>();
	private List<AirLevelModel> list = new ArrayList<AirLevelModel>();
	private List<AirLevelModel> list2 = new ArrayList<AirLevelModel>();
	private Dialog dialog = null;
	private MyListView listView1, listView2;
	private CustomDatePicker queryPicker;
	/**
	 * mainDate ("yyyy-MM") and dayMainNum are captured only on the first getRunTimeDate call,
	 * guarded by isFirstDate. They hold the reference date that the picker uses for the current
	 * period.
	 */
	private String mainDate;
	private String dayMainNum;
	private boolean isFirstDate;
	private boolean timeSpecialOp = false; //时间临界点特殊处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_level);

		StatusBarUtil.setToolbarColor(this);
		mImgBack = (ImageView)findViewById(R.id.include_head_rank_back);
		mImgHome = (ImageView)findViewById(R.id.include_head_rank_home);
		mImgHome.setOnClickListener(this);
		mImgBack.setOnClickListener(this);

		ly_time = (LinearLayout)findViewById(R.id.ly_time);
		tv_month = (TextView)findViewById(R.id.tv_month);
		tv_year = (TextView)findViewById(R.id.tv_year);
		tv_month.setOnClickListener(this);
		tv_year.setOnClickListener(this);

		ly_control = (LinearLayout)findViewById(R.id.ly_control);
		tv_country = (TextView)findViewById(R.id.tv_country);
		tv_province = (TextView)findViewById(R.id.tv_province);
		tv_country.setOnClickListener(this);
		tv_province.setOnClickListener(this);

		start_time_tv = (TextView)findViewById(R.id.start_time_tv);
		end_time_tv = (TextView)findViewById(R.id.end_time_tv);

		listView1 = (MyListView)findViewById(R.id.listView1);
		listView2 = (MyListView)findViewById(R.id.listView2);
		
		// When today formats as 0101, yesterday belongs to the previous year, so the month window
		// must be labelled December of that year rather than January.
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
		String dateString = formatter.format(date);
		if(dateString.equals("0101")){
			timeSpecialOp = true;
		}
		// The window ends yesterday, and the mutated calendar is passed on to derive every date
		// string.
		calendar.add(Calendar.DATE, -1);
		getRunTimeDate(calendar);
		GetAirLevelData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Id 258 builds and shows the progress dialog immediately. It is stored in the dialog
		// field so that AirLevelCallBack can dismiss it.
		case 258:
			dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_head_rank_back:           
			finish();
			break;
		case R.id.include_head_rank_home:
			UtilTool.backToMain(this, v);
			break;
		case R.id.tv_month:
			isSelectYear = false;
			tag_time = 2;
			ly_time.setBackgroundResource(R.drawable.card_month);
			// Only the inactive-tab branch below recomputes the window from yesterday. In this
			// branch timeSpecialOp is only ever set, never cleared.
			if(isSelectMonth){
				onCreateDataDialog("month");
			}else{
				isSelectMonth = !isSelectMonth;
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
				String dateString = formatter.format(date);
				if(dateString.equals("0101")){
					timeSpecialOp = true;
				}
				calendar.add(Calendar.DATE, -1);
				getRunTimeDate(calendar);
				if(tag_control == 1){
					GetAirLevelData();
				}else if(tag_control == 2){
					GetProvinceAirLevelData();
				}
			}
			break;
		case R.id.tv_year:
			tag_time = 3;
			isSelectMonth = false;
			ly_time.setBackgroundResource(R.drawable.card_year); 
			if(isSelectYear){
				onCreateDataDialog("year");
			}else{
				isSelectYear = !isSelectYear;
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
				String dateString = formatter.format(date);
				if(dateString.equals("0101")){
					timeSpecialOp = true;
				}
				calendar.add(Calendar.DATE, -1);
				getRunTimeDate(calendar);
				if(tag_control == 1){
					GetAirLevelData();
				}else if(tag_control == 2){
					GetProvinceAirLevelData();
				}
			}

			break;
		// Switching the scope keeps the current time window and only changes the endpoint.
		case R.id.tv_country:
			tag_control = 1;
			ly_control.setBackgroundResource(R.drawable.card_nation); 
			GetAirLevelData();
			break;
		case R.id.tv_province:
			tag_control = 2;
			ly_control.setBackgroundResource(R.drawable.card_province);
			GetProvinceAirLevelData();
			break;
		default:
			break;
		}
	}

	protected void onCreateDataDialog(String dataType) {
		String format = "yyyy-MM-dd";
		// The picker offers a range from the fixed start up to today.
		String endTime = new SimpleDateFormat(format).format(new Date());//当前日期 
		queryPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				// The picked value carries a time part, so only "yyyy-MM-dd" is kept.
				time = time.split(" ")[0];
				// The flag is cleared first so that picking an earlier period is never labelled as
				// the January 1 edge case.
				timeSpecialOp = false; // set again below only for the initial month or year on January 1
				Calendar calendar = Calendar.getInstance();
				if(tag_time == 2){
					// If the picked month matches the reference month, the window ends on the
					// reference day. Otherwise it ends on that month's last day: a picked month
					// "04" gives day 30, and "02" gives 28 or 29 from getActualMaximum.
					if(mainDate.equals(time.substring(0, 7))){
						Date date = calendar.getTime();
						SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
						String dateString = formatter.format(date);
						if(dateString.equals("0101")){
							timeSpecialOp = true;
						}
						calendar.add(Calendar.DATE, -1);
						// Calendar.set replaces the year, month and day. The month argument is
						// zero-based, so the parsed month is reduced by 1.
						calendar.set(Integer.parseInt(time.split("-")[0]), Integer.parseInt(time.split("-")[1]) - 1, Integer.parseInt(dayMainNum));
					}else{
						String month = time.substring(5, 7);
						if(month.equals("01") || month.equals("03") || month.equals("05") || month.equals("07") || month.equals("08") || month.equals("10") || month.equals("12")){
							calendar.set(Integer.parseInt(time.split("-")[0]), Integer.parseInt(time.split("-")[1]) - 1, 31);
						}else if(month.equals("02")){
							// 闰年二月取29日
							calendar.set(Integer.parseInt(time.split("-")[0]), Integer.parseInt(time.split("-")[1]) - 1, 1);
							calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
						}else{
							calendar.set(Integer.parseInt(time.split("-")[0]), Integer.parseInt(time.split("-")[1]) - 1, 30);
						}
					}
				}else if(tag_time == 3){
					// Comparing the first five characters ("yyyy-") matches only the year. The
					// same year ends on the reference month and day, and any other year ends on
					// December 31 (month index 11).
					if(mainDate.substring(0, 5).equals(time.substring(0, 5))){
						Date date = calendar.getTime();
						SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
						String dateString = formatter.format(date);
						if(dateString.equals("0101")){
							timeSpecialOp = true;
						}
						calendar.add(Calendar.DATE, -1);
						calendar.set(Integer.parseInt(time.split("-")[0]), Integer.parseInt(mainDate.split("-")[1]) - 1, Integer.parseInt(dayMainNum));
					}else{
						calendar.set(Integer.parseInt(time.split("-")[0]), 11, 31);
					}
				}
				// The labels are recomputed from the chosen end date, and then the active scope is
				// reloaded.
				getRunTimeDate(calendar);
				if(tag_control == 1){
					GetAirLevelData();
				}else if(tag_control == 2){
					GetProvinceAirLevelData();
				}
				setTabTile();
			}
		}, "2018-01-01 00:00", endTime + " 00:00");
		if(dataType.equals("year")){
			queryPicker.showSpecificTime(false, false, false, false);
		}else{
			queryPicker.showSpecificTime(true, false, false, false);
		}
		queryPicker.setIsLoop(false); // 不允许循环滚动  
		queryPicker.show(endTime + " 00:00", "请选择时间");
	}

	/**
	 * The start label shows the same period one year earlier and the end label shows the current
	 * period, so the pair reads as a year-over-year comparison.
	 */
	private void setTabTile() {
		if (tag_time == 3) {
			start_time_tv.setText(yearLastDate);
			end_time_tv.setText(yearDate);
		} else {
			start_time_tv.setText(monthLastDate);
			end_time_tv.setText(monthDate);
		}
	}

	/**
	 * onCreateDialog is called directly, so each request builds and shows a fresh dialog and
	 * overwrites the field.
	 */
	private void GetAirLevelData() {
		dialog = onCreateDialog( 258 );
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirClass", PostData(), new AirLevelCallBack(), this, new AirLevelOperating(), null));
	}

	private void GetProvinceAirLevelData() {
		dialog = onCreateDialog( 258 );
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirClassByProvince", PostData(), new AirLevelCallBack(), this, new AirLevelOperating(), null));
	}

	private class AirLevelOperating implements  DoHttpRequest.OperatingDataListener{
		@Override
		public void callOperatingData(String result) {
			// TypeToken keeps the generic List<AirLevelModel> type so that the JSON parses into
			// model objects.
			Type type = new TypeToken<List<AirLevelModel>>(){}.getType();
			// Fresh lists replace the old ones on each response, so entries from an earlier
			// request are not mixed in.
			list = new ArrayList<AirLevelModel>();
			list2 = new ArrayList<AirLevelModel>();
			totalList = (List<AirLevelModel>) JsonHelper.parseObject(result, type);
			// Entries are routed by stype: "1" goes to list for listView1, and anything else goes
			// to list2 for listView2.
			for(int i = 0; i < totalList.size(); i++){
				if(totalList.get(i).stype.equals("1")){
					list.add(totalList.get(i));
				}else{
					list2.add(totalList.get(i));
				}
			}
		}
	}

	private class AirLevelCallBack implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			// New adapters are built over the lists filled by AirLevelOperating, and then the
			// dialog from the latest request is dismissed.
			adapter = new AirLevelAdapter(AirLevelActivity.this, list);
			adapter2 = new AirLevelAdapter2(AirLevelActivity.this, list2);
			listView1.setAdapter(adapter);
			listView2.setAdapter(adapter2);
			adapter.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
			dialog.dismiss();
		}
	}

	/**
	 * 获取当前日期
	 */
	@SuppressLint("SimpleDateFormat")
	private void getRunTimeDate(Calendar calendar) {
		Date date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM"); 
		SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy"); 
		currentDate = formatter.format(date);
		// The day is taken from the "yyyy-MM-dd" string, for example "15" from "…-15".
		String day = currentDate.split("-")[2];
		// The first call comes from onCreate with yesterday, so mainDate and dayMainNum record
		// yesterday's month and day for the picker.
		if(!isFirstDate){
			mainDate = currentDate.substring(0, 7);
			dayMainNum = day;
			isFirstDate = true;
		}
		// In the January 1 case, a calendar in year Y gives the month labels "Y-12" and
		// "(Y-1)-12", and year mode gives Y and Y-1. The fields of the other mode are left as they
		// were.
		if(timeSpecialOp){ //处理临界点时间
			if(tag_time == 2){
				monthDate = formatter3.format(calendar.getTime()) + "-12";
				// Subtracting a year mutates the caller's calendar, which callers do not read
				// afterwards.
				calendar.add(Calendar.YEAR, -1);
				monthLastDate = formatter3.format(calendar.getTime()) + "-12";
			}else if(tag_time == 3){
				yearDate = formatter3.format(date);
				calendar.add(Calendar.YEAR, -1);
				yearLastDate = formatter3.format(calendar.getTime());
			}
		}else{
			// A calendar in month M of year Y gives monthDate "Y-M" and yearDate "Y". The
			// previous-year labels become "(Y-1)-M" and "Y-1".
			monthDate = formatter2.format(date);
			yearDate = formatter3.format(date);
			calendar.add(Calendar.YEAR, -1);
			Date date2 = calendar.getTime();
			monthLastDate = formatter2.format(date2);
			yearLastDate = formatter3.format(date2);
		}
		setTabTile();
	}

	/**
	 * 提交参数
	 */
	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// Month mode starts on the first of monthDate: "Y-12" becomes "Y-12-01". Year mode starts
		// on January 1 of yearDate. Both modes end on currentDate, and any other tag_time value
		// sends no parameters.
		if(tag_time == 2){
			param.add(new BasicNameValuePair("startTime", monthDate + "-01"));
			param.add(new BasicNameValuePair("endTime", currentDate));
		}else if(tag_time == 3){
			param.add(new BasicNameValuePair("startTime", yearDate + "-01-01"));
			param.add(new BasicNameValuePair("endTime", currentDate));
		}
		return param;
	}
}
