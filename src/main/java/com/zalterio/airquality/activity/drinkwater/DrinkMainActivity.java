/*
 * Hosts the drinking-water module: five bottom tabs swap fragments into cen_frame and change the
 * top-bar icons, and pageName records the active tab. On creation it shows a loading dialog and
 * requests the site list. The Operating listener parses the list into drinkList and category1 and
 * writes the raw JSON to the cache. CallBackListener then removes the dialog and puts the
 * real-time fragment in place, relying on drinkList already being parsed. Home and back return to
 * the real-time tab before exiting, broadcasts ask the shown fragment to refresh, and a result
 * code of 200 opens the history page for the chosen site.
 */
package com.zalterio.airquality.activity.drinkwater;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.fragment.AirMoreFragment;
import com.zalterio.airquality.activity.common.fragment.MapFragment;
import com.zalterio.airquality.activity.air.fragment.AirMoreDetailFragment;
import com.zalterio.airquality.activity.drinkwater.fragment.AlarmFragment;
import com.zalterio.airquality.activity.drinkwater.fragment.HistoryFragment;
import com.zalterio.airquality.activity.drinkwater.fragment.OverDataFragment;
import com.zalterio.airquality.activity.drinkwater.fragment.RealTimeFragment;
import com.zalterio.airquality.model.DrinkSiteModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 主界面
 */
public class DrinkMainActivity extends FragmentActivity implements View.OnClickListener{

	private RadioButton air_ss,air_ls,air_yb,air_dt,air_gd;
	private RealTimeFragment rtfragment;
	private HistoryFragment hfragment;
	private OverDataFragment odfragment;
	private MapFragment mapfragment;
	private AirMoreFragment mfragment;
	private AlarmFragment ffragment;
	 
	public FragmentTransaction ft;
	private ImageView update,home,fenxiang,top_dibiao;
	private TextView top_title;
	/**
	 * Holds one of "ss", "ls", "yb", "dt" or "gd", matching the tab last selected. It drives the
	 * update, title, home and back behaviour.
	 */
	public String pageName = "ss";
	private List<DrinkSiteModel> drinkList;
	/**
	 * Cache directory; set in init before the site-list request that writes into it.
	 */
	private static String drinkCacheFile;
	/**
	 * One "SName@SID@areaName" string per site, rebuilt on each parse. It is public static, so it
	 * holds the values from the most recent parse.
	 */
	public static String[] category1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drink_main);
		init();
		
		StatusBarUtil.setToolbarColor(this);
	}
	
	// 初始化
	private void init() {
		drinkCacheFile = DataCacheUtil.getCacheDir(this);
		initView();
		initEvent();
	}

	// 绑定控件
	private void initView() {
		air_ss = (RadioButton) findViewById(R.id.air_ss);
		air_ls = (RadioButton) findViewById(R.id.air_ls);
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_yb.setBackgroundResource(R.drawable.ment_cb);
		air_dt = (RadioButton) findViewById(R.id.air_dt);
		air_gd = (RadioButton) findViewById(R.id.air_gd);
		update = (ImageView) findViewById(R.id.update);
		home = (ImageView) findViewById(R.id.home);
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		top_title = (TextView) findViewById(R.id.top_title);
		top_dibiao = (ImageView) findViewById(R.id.top_dibiao);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Request code 1 is the location request. A denial shows a toast and stops the loop. Every
		// grant before that calls afterPermissionLoc, so two granted results call it twice.
		// Assumes mapfragment has been created by the map tab.
		case 1:
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
					return;
				} else {
					mapfragment.afterPermissionLoc();
				}
			}
			break;
		default:
			break;
		}
	}

	// 初始化监听、绑定数据
	private void initEvent() {
		initClick();
		
		update.setOnClickListener(this);
		home.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		top_title.setOnClickListener(this);
		top_dibiao.setOnClickListener(this);
		// showDialog routes to onCreateDialog, which also shows the dialog; CallBackListener later
		// removes it by the same id.
		showDialog(258);
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				"/DrkWaterService/GetSubList",
				PostData(),
				new CallBackListener(),
				this,
				new Operating(),null));
	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The site-list request sends no parameters.
		return params; 
	}

	private void addFragmentView(){
		
		// The real-time fragment is added only for a non-empty list, and the title comes from the
		// first site. The real-time tab is locked either way.
		if (null != this.drinkList && this.drinkList.size() > 0) {
			this.setTitle(this.drinkList.get(0).SName);
			ft = this.getSupportFragmentManager().beginTransaction();
			rtfragment = new RealTimeFragment(this.drinkList);
			ft.replace(R.id.cen_frame, rtfragment);
			ft.commit();
		}
		air_ss.setClickable(false);
	}
	
	private void ProcessingData(String data) {
		Type type = new TypeToken<List<DrinkSiteModel>>() {  
        }.getType();
		
        drinkList = (List<DrinkSiteModel>) JsonHelper.parseObject(data, type);
        category1 = new String[drinkList.size()];
        for (int i = 0; i < drinkList.size(); i++) {
			DrinkSiteModel model = drinkList.get(i);
			String code = model.SAreaName;
			// Empty or null area names fall back to "济南". For example, SName "A", SID "12" and an
			// empty SAreaName give "A@12@济南".
			String areaName = (null != code && !code.equals("")) ? code : "济南";
			category1[i] = model.SName + "@" + model.SID + "@" + areaName;
		}
	}
	
	public void setTitle(String title){
		top_title.setText(title);
	}
	
	public void SetHome(){
		fenxiang.setVisibility(View.INVISIBLE);
	}
	
	private void initClick() {
		air_ss.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// 开启事务
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		// 设置fragment动画效果
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		// setOnClickListener makes each tab clickable again. The case below then locks only the
		// chosen tab, so the active tab cannot be reselected.
		initClick();
		
		switch (v.getId()) {
		case R.id.air_ss:
			pageName = "ss";
			air_ss.setClickable(false);
			update.setVisibility(View.VISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.INVISIBLE);
			
			// drinkList is still null if this tab is tapped before the site list has loaded.
			rtfragment = new RealTimeFragment(drinkList);
			ft.replace(R.id.cen_frame, rtfragment);
			ft.commit();
			break;

		case R.id.air_ls:
			pageName = "ls";
			air_ls.setClickable(false);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.VISIBLE);
			
			hfragment = new HistoryFragment();
			
			ft.replace(R.id.cen_frame, hfragment);
			ft.commit();
			break;

		case R.id.air_yb:
			pageName = "yb";
			air_yb.setClickable(false);
			update.setVisibility(View.VISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_chaobiao);
			
			
			odfragment = new OverDataFragment(this);
			ft.replace(R.id.cen_frame, odfragment);
			ft.commit();
			break;

		case R.id.air_dt:
			pageName = "dt";
			air_dt.setClickable(false);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_ditu);
			
			
			float density = getResources().getDisplayMetrics().density;
			mapfragment = new MapFragment(3, density);
			ft.replace(R.id.cen_frame, mapfragment);
			ft.commit();
			break;

		case R.id.air_gd:
			pageName = "gd";
			air_gd.setClickable(false);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_gengduo);
			
			mfragment = new AirMoreFragment(3);
			ft.replace(R.id.cen_frame, mfragment);
			ft.commit();
			break;
			
		// Refresh is sent as a broadcast only on the real-time and over-limit pages; on other
		// pages the update icon is hidden and the click does nothing.
		case R.id.update:
			if (null != pageName && pageName.equals("ss")) {
				Intent intent = new Intent("com.lastTNT.realtime.action");
				sendBroadcast(intent);
				
			} else if (null != pageName && pageName.equals("yb")) {
				Intent intent = new Intent("com.lastTNT.alarm.action");
				sendBroadcast(intent);
				
			}
			break;
			
		// The title and top_dibiao both send the same broadcast, and only on the history page.
		case R.id.top_title:
			if (null != pageName && pageName.equals("ls")) {
				Intent intent = new Intent("com.lastTNT.history.title.action");
				sendBroadcast(intent);
			}
			break;
			
		case R.id.top_dibiao:
			
			if (null != pageName && pageName.equals("ls")) {
				Intent intent = new Intent("com.lastTNT.history.title.action");
				sendBroadcast(intent);
			}
			break;
			
		case R.id.fenxiang:
			exit();
			break;

		case R.id.home:
			// On any other tab, performClick runs this onClick again through the air_ss case. Only
			// on the real-time tab does home exit.
			if (null != this.pageName && !this.pageName.equals("ss")) {
				air_ss.performClick();
			} else {
				exit();
			}
			break;
		}
		
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (null != this.pageName && !this.pageName.equals("ss")) {
				// Back from AirMoreDetailFragment returns to the more tab; back from any other
				// non-real-time page returns to the real-time tab. Only on the real-time page does
				// back leave the activity.
				if (AirMoreDetailFragment.class.getName().toString().equals(this.getSupportFragmentManager().findFragmentById(R.id.cen_frame).getClass().getName().toString())) {
					air_gd.performClick();
				} else {
					air_ss.performClick();
				}
			} else {
				exit();
			}
		}
		 
		// Returns false for every key without calling super.
		return false;
	}
	
	// 关闭activity
	private void exit() {
		this.finish();
		new AminActivity(this).ExitActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 is the code DWDetailActivity sets from its history icon; super is called only in
		// this branch.
		if (resultCode == 200) {

			super.onActivityResult(requestCode, resultCode, data);
			
			// The result Intent must carry extras; a null bundle throws here.
			String pname = data.getExtras().getString("pname");
			String subid = data.getExtras().getString("subid");
			
			System.out.println("-------" + pname + "00000" +  subid);
			
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			
			top_title.setText(pname);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.VISIBLE);
			
			// The history page receives the chosen site through its arguments instead of a tab
			// click.
			hfragment = new HistoryFragment();
			
			Bundle bundle = new Bundle();
			bundle.putString("subid", subid);
			bundle.putString("pname", pname);
			hfragment.setArguments(bundle);
			
			ft.replace(R.id.cen_frame, hfragment);
			ft.commit();
			
			Intent intent = new Intent("com.lastTNT.history.select.action");
			sendBroadcast(intent);
			
			pageName = "ls";
			// The tab state is set by hand because no performClick runs: real-time is re-enabled
			// and history is checked and locked.
			air_ss.setClickable(true);
			air_ls.setChecked(true);
			air_ls.setClickable(false);
		}
	}
	
	@Override
    protected Dialog onCreateDialog(int id) { 
        Dialog dialog = null;
        switch(id) {
            // Ids 258 and 259 build the same loading dialog.
            case 258: 
                dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                dialog.show();
                break;
            case 259:
                dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                dialog.show();
                break;
            default:
                dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
	
	private class CallBackListener implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String result) {
			// The dialog is removed whatever the result; the fragment is added only for a
			// non-empty response.
			removeDialog(258);
			if (null != result && !result.equals("")) {
				addFragmentView();
			}
		}
	}
	
	private class Operating implements DoHttpRequest.OperatingDataListener{

		@Override
		public void callOperatingData(String data) {
			// Only non-empty data is parsed and cached, under the name "drinkcachefile" in the
			// directory set by init.
			if (null != data && !data.equals("")) {
				ProcessingData(data);	//处理数据
				new DataCacheUtil().create(drinkCacheFile, "drinkcachefile", data);
			}
		}
	}
}
