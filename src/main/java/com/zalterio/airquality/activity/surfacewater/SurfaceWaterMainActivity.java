/*
 * Hosts the surface-water screens, swapping a fragment per bottom tab into cen_frame. On creation
 * it shows progress dialog 258 and runs a station-list request on a thread pool with two
 * listeners: the data listener parses the JSON into swList and the static category1 strings and
 * caches the raw text, while the callback closes the dialog and shows the real-time fragment if
 * swList holds stations. The current tab is kept in pageName, which the update, home, title and
 * back-key handlers read to choose between broadcasting a refresh, returning to the real-time tab
 * and exiting. A station picked elsewhere comes back through onActivityResult and opens the
 * history tab.
 */
package com.zalterio.airquality.activity.surfacewater;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import com.zalterio.airquality.activity.surfacewater.fragment.AlarmFragment;
import com.zalterio.airquality.activity.surfacewater.fragment.HistoryFragment;
import com.zalterio.airquality.activity.surfacewater.fragment.OverDataFragment;
import com.zalterio.airquality.activity.surfacewater.fragment.RealTimeFragment;
import com.zalterio.airquality.model.SurfaceWaterModel;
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

public class SurfaceWaterMainActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static cache directory, set in init before the request starts and read by OperatingData when
	 * it writes the response under the name "suerfacecachefile".
	 */
	private static String SuerfaceCacheFile;
	private ImageView update  //更新
			,home  //首页
			,fenxiang  //分享
			,top_dibiao;  //地标
	private TextView top_title;
	private RadioButton air_ss, air_ls, air_yb, air_dt, air_gd; // 实时，历史，报警，地图，更多

	/**
	 * Public static, so other classes can read it without this instance; rebuilt on each
	 * successful response with one entry per station in swList order, each shaped as
	 * RiverName@SID@SName.
	 */
	public static String[] category1;//监测点信息：河流@监测点id@监测点名称
	/**
	 * Stays null until a non-empty response is parsed; addFragmentView and addhisFragmentView
	 * check it before use.
	 */
	private List<SurfaceWaterModel> swList;//水质数据List数组

	public FragmentTransaction ft;//Fragment事务对象
	private RealTimeFragment rtfragment; //实时页面fragment
	private OverDataFragment odfragment; //超标页面fragment
	private AlarmFragment ffragment; //报警页面fragment
	private MapFragment mapfragment;//地图页面fragment
	private HistoryFragment hfragment;//历史页面fragment
	private AirMoreFragment mfragment;//更多页面fragment

	/**
	 * Holds "ss", "ls", "yb", "dt" or "gd" for the tab last shown; the update, home, top_title and
	 * back-key handlers branch on it.
	 */
	public String pageName = "ss";//底部fragment页面名称，按不同页面进行不同处理返回上级操作，初始实时页面

	/* 页面初始化 START */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surface_main);
		init();
		StatusBarUtil.setToolbarColor(this);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		/* 得到缓存地址 */
		SuerfaceCacheFile = DataCacheUtil.getCacheDir(SurfaceWaterMainActivity.this);

		initView();
		initEvent();
	}

	/**
	 * 对控件初始化
	 */
	private void initView() {
		// 底部，实时，历史等按钮
		air_ss = (RadioButton) findViewById(R.id.air_ss);
		air_ls = (RadioButton) findViewById(R.id.air_ls);
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_yb.setBackgroundResource(R.drawable.ment_cb);
		air_dt = (RadioButton) findViewById(R.id.air_dt);
		air_gd = (RadioButton) findViewById(R.id.air_gd);
		// 分享，更新，首页，地标，标题
		update = (ImageView) findViewById(R.id.update);//更新
		home = (ImageView) findViewById(R.id.home);//首页
		fenxiang = (ImageView) findViewById(R.id.fenxiang);//分享
		top_title = (TextView)findViewById(R.id.top_title);
		top_dibiao = (ImageView)findViewById(R.id.top_dibiao);//地标
	}

	/**
	 * 全局方法初始化
	 */
	private void initEvent() {
		// 加载底部按钮点击事件
		initClick();
		// 加载顶部按钮点击事件
		update.setOnClickListener(this);
		home.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		top_title.setOnClickListener(this);
		top_dibiao.setOnClickListener(this);


		// Id 258 matches the case in onCreateDialog that builds and shows the progress dialog;
		// CallBackListener removes the same id to close it.
		showDialog(258);
		/* 多线程进行Post提交 */
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/RiverSubInfo/GetSubList", PostData(),
				new CallBackListener(),
				SurfaceWaterMainActivity.this,
				new OperatingData(), null));
	}

	/**
	 * 提交数据
	 */
	private List<BasicNameValuePair> PostData(){
		// Every parameter is sent with a null value, so the request carries no entName, level or
		// riverCode filter value.
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("entName", null));
		paramList.add(new BasicNameValuePair("level", null));
		paramList.add(new BasicNameValuePair("riverCode", null));
		return paramList;
	}

	/**
	 * 请求完成回调：关闭进度条并加载实时页面
	 */
	private class CallBackListener implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String data) {
			//这里是进度条关闭命令
			removeDialog(258);
			// If swList was not filled, this still closes the dialog but leaves cen_frame empty
			// and only locks the real-time button.
			addFragmentView();
		}
	}

	/**
	 * 实现数据接口
	 */
	private class OperatingData implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String datajson) {
			// A null or empty response skips both parsing and caching, so swList and category1
			// keep their previous values.
			if (datajson != null && !datajson.equals("")) {

				ProcessingData(datajson);

				// 缓存返回数据
				new DataCacheUtil().create(SuerfaceCacheFile, "suerfacecachefile", datajson);

			}

		}

	}

	/**
	 * 处理监测点名称
	 */
	private void ProcessingData(String datajson) {
		//以后需要多次反复使用的（下拉列表数据）
		Type listtype = new TypeToken< List<SurfaceWaterModel> >(){}.getType();
		swList = (List<SurfaceWaterModel>) JsonHelper.parseObject(datajson, listtype);
		// Sized from the list so index i in category1 always describes swList.get(i).
		category1 = new String[swList.size()];

		for(int index = 0; index < swList.size(); index ++){
			SurfaceWaterModel sw = swList.get(index);
			category1[index] = sw.RiverName + "@" + sw.SID + "@" + sw.SName;
		}
	}

	/**
	 * 加载实时页面
	 * 第一次打开默认加载监测点列表中第一个监测点数据
	 */
	private void addFragmentView() {
		// The title shows station 0, matching the first station the real-time page loads on first
		// opening.
		if (swList != null && swList.size() > 0) {

			//设置标题
			setTitle(swList.get(0).SName);
			ft = getSupportFragmentManager().beginTransaction();
			rtfragment = new RealTimeFragment(swList);
			ft.replace(R.id.cen_frame, rtfragment);
			ft.commit();
		}
		//让实时Rbtn不可点击。状态修改
		air_ss.setClickable(false );
	}

	/**
	 * Public with the same steps as addFragmentView, letting other code reload the real-time page
	 * with the first station and lock its button.
	 */
	public  void addhisFragmentView() {
		if (swList != null && swList.size() > 0) {

			//设置标题
			setTitle(swList.get(0).SName);
			ft = getSupportFragmentManager().beginTransaction();
			rtfragment = new RealTimeFragment(swList);
			ft.replace(R.id.cen_frame, rtfragment);
			ft.commit();
		}

		//让实时Rbtn不可点击。状态修改
		air_ss.setClickable(false);
	}

	/**
	 * Dialog显示控制
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 258 and 259 build the same loading dialog and show it here; any other id falls back
		// to the framework.
		switch (id) {
			case 258:
				dialog = CustomDialog.createProgressDialog(SurfaceWaterMainActivity.this, getString(R.string.dialog_load));
				dialog.show();
				break;
			case 259:
				dialog = CustomDialog.createProgressDialog(SurfaceWaterMainActivity.this, getString(R.string.dialog_load));
				dialog.show();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		top_title.setText(title);
	}

	/**
	 * 隐藏分享按钮
	 */
	public void SetHome() {
		fenxiang.setVisibility(View.INVISIBLE);
	}

	/**
	 * Rbtn点击事件初始化
	 */
	private void initClick() {
		air_ss.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 is the location request; a single denied entry shows the toast and
		// returns before the map is told, and an empty result array (for example a cancelled
		// request) skips both.
		if (requestCode == 1) {
			for (int r:grantResults) {
				if (r != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (grantResults.length > 0 && mapfragment != null) {
				mapfragment.afterPermissionLoc();
			}
		}
	}

	/* 页面初始化 END */



	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fresh transaction per click with the slide animation; only the five tab cases commit
		// it.
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();
		//页面切换Fragment动画
		fTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		//这里先将五个按钮全部还原一次
		initClick();
		switch (v.getId()) {
			case R.id.air_ss://实时页面加载
				pageName = "ss";
				air_ss.setClickable(false);
				//显示更新按钮
				update.setVisibility(View.VISIBLE);
				//显示分享按钮
				fenxiang.setVisibility(View.VISIBLE);
				//隐藏地标按钮
				top_dibiao.setVisibility(View.INVISIBLE);
				//设置页面标题
				top_title.setText(R.string.top_title_shishi);
				//Fragment替换
				rtfragment = new RealTimeFragment(swList);
				// A new RealTimeFragment is built from the current swList on every tap rather than
				// reusing rtfragment.
				fTransaction.replace(R.id.cen_frame, rtfragment);
				fTransaction.commit();
				break;
			case R.id.air_ls://历史页面加载
				pageName = "ls";
				air_ls.setClickable(false);
				update.setVisibility(View.GONE);
				fenxiang.setVisibility(View.VISIBLE);
				top_dibiao.setVisibility(View.VISIBLE);
				// Created without arguments, unlike the one built in onActivityResult, which
				// receives subid and pname.
				hfragment = new HistoryFragment();
				fTransaction.replace(R.id.cen_frame, hfragment);
				fTransaction.commit();
				//清空历史页面选择监测点id
				RealTimeFragment.clearSubIdstr();
				break;

			case R.id.air_yb://报警页面加载
				pageName = "yb";
				air_yb.setClickable(false);
				update.setVisibility(View.VISIBLE);
				fenxiang.setVisibility(View.VISIBLE);
				top_dibiao.setVisibility(View.INVISIBLE);
				top_title.setText(R.string.top_title_chaobiao);
				odfragment = new OverDataFragment(SurfaceWaterMainActivity.this);
				fTransaction.replace(R.id.cen_frame, odfragment);
				fTransaction.commit();
				//清空历史页面选择监测点id
				RealTimeFragment.clearSubIdstr();

				break;
			case R.id.air_dt://地图页面加载
				pageName = "dt";
				air_dt.setClickable(false);
				update.setVisibility(View.GONE);
				fenxiang.setVisibility(View.VISIBLE);
				top_dibiao.setVisibility(View.GONE);
				top_title.setText(R.string.top_title_ditu);

				// Pixel density is passed to the map fragment along with its first argument.
				float density = getResources().getDisplayMetrics().density;
				mapfragment = new MapFragment(2,density);
				fTransaction.replace(R.id.cen_frame, mapfragment);
				fTransaction.commit();
				//清空历史页面选择监测点id
				RealTimeFragment.clearSubIdstr();
				break;
			case R.id.air_gd://更多页面加载
				pageName = "gd";
				air_gd.setClickable(false);
				update.setVisibility(View.GONE);
				fenxiang.setVisibility(View.VISIBLE);
				top_dibiao.setVisibility(View.GONE);
				top_title.setText(R.string.top_title_gengduo);

				mfragment = new AirMoreFragment(2);
				fTransaction.replace(R.id.cen_frame, mfragment);
				fTransaction.commit();
				//清空历史页面选择监测点id
				RealTimeFragment.clearSubIdstr();
				break;
			case R.id.update://更新
				//刷新按钮控制，目前分实时和超标页面（实时页面更新实时页面，超标面刷新超标）
				if(pageName != null && pageName.equals("ss")){ //实时页面更新实时页面
					// Refresh goes out as a broadcast that the shown fragment is expected to
					// receive; only the real-time and over-limit tabs send one, so tapping update
					// elsewhere does nothing.
					sendBroadcast(new Intent("com.lastTNT.realtime.action"));
				}else if(pageName != null && pageName.equals("yb")){ //超标页面 更新超标页面
					sendBroadcast(new Intent("com.lastTNT.alarm.action"));
				}
				break;
			case R.id.home:
				// On any tab other than real-time, home acts like tapping the real-time tab; on
				// the real-time tab it exits.
				if(pageName != null && !pageName.equals("ss")){
					air_ss.performClick();
					break;
				}else{
					exit();
				}
				break;
			case R.id.top_title: //地标点击事件
				// The title only reacts on the history tab, where it broadcasts so the history
				// page can respond.
				if (pageName != null && pageName.equals("ls")) {
					sendBroadcast(new Intent("com.lastTNT.history.title.action"));
				}
				break;

			case R.id.fenxiang:// 分享按钮，退出
				// The share icon does not share here; it closes the screen through exit.
				exit();
				break;
		}
	}

	/**
	 * 监测点选择页面回传监测点参数（监测点名字，监测点id）
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		// Only result code 200 is handled, and super is called only in that case; the returned
		// Intent must carry extras with pname and subid.
		if(arg1 == 200){
			super.onActivityResult(arg0, arg1, arg2);

			//监测点名字
			String pname = (String)arg2.getExtras().getString("pname");
			//监测点id
			String subid = (String)arg2.getExtras().getString("subid");

			System.out.println("-------"+pname+"00000"+subid);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fTransaction = fragmentManager.beginTransaction();
			top_title.setText(pname);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.VISIBLE);
			hfragment = new HistoryFragment();
			// The chosen station is handed to the new history fragment through its arguments
			// bundle.
			Bundle bundle = new Bundle();
			bundle.putString("subid", subid);
			bundle.putString("pname", pname);
			hfragment.setArguments(bundle);
			fTransaction.replace(R.id.cen_frame, hfragment);
			fTransaction.commit();

			// Sent right after the commit so listeners on the history page learn a station was
			// selected.
			sendBroadcast(new Intent("com.lastTNT.history.select.action"));
			// State is set as if the history tab were tapped: pageName "ls", history checked and
			// locked, real-time re-enabled.
			pageName="ls";
			air_ss.setClickable(true);
			air_ls.setChecked(true);
			air_ls.setClickable(false);
			//清空历史页面选择监测点id
			RealTimeFragment.clearSubIdstr();
		}


	}

	/**
	 * 重写手机按键退出功能
	 * 实时页面按返回键退出App，其他页面返回上级
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from AirMoreDetailFragment returns to the "gd" tab, and back from any other tab
			// returns to the real-time tab, by simulated button taps; on the real-time tab back
			// exits.
			if (pageName != null && !pageName.equals("ss")) {
				// Back from AirMoreDetailFragment returns to the "gd" tab, and back from any other
				// tab returns to the real-time tab. This assumes cen_frame holds a fragment
				// whenever pageName is not "ss".
				if(AirMoreDetailFragment.class.getName().toString().equals(getSupportFragmentManager().findFragmentById(R.id.cen_frame).getClass().getName().toString())){
					air_gd.performClick();
				}else{
					air_ss.performClick();
				}
			} else {
				exit();
			}
		}

		// Returns false for every key, including back presses handled above.
		return false;
	}

	// 退出
	private void exit() {
		// Finishes this activity first, then hands off to AminActivity's exit routine.
		this.finish();
		AminActivity aty = new AminActivity(SurfaceWaterMainActivity.this);
		aty.ExitActivity();
	}

	@Override
	protected void onDestroy() {
		// Clears the static station id held by RealTimeFragment so it does not carry over after
		// this screen is gone.
		super.onDestroy();
		//清除站点ID
		RealTimeFragment.clearSubIdstr();
	}
}
