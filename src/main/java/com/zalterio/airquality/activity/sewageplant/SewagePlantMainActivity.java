/*
 * Hosts the sewage-plant screens in one activity whose center frame (cen_frame) is swapped among
 * five fragments: real-time, history, alarm, map and more. Tab radio buttons and header icons all
 * go through one onClick. It records the active tab in pageName, sets header icon visibility and
 * title text, and commits a replace transaction with a slide animation. On the real-time and
 * history tabs, header actions reach the fragments as broadcasts rather than direct calls.
 * Fragments call back through public methods such as toFragmentLS, setTitle and RemoveDialog;
 * toFragmentLS stores a station code and name that every new HistoryFragment receives as
 * arguments.
 */
package com.zalterio.airquality.activity.sewageplant;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zalterio.airquality.activity.sewageplant.fragment.AlarmFragment;
import com.zalterio.airquality.activity.sewageplant.fragment.HistoryFragment;
import com.zalterio.airquality.activity.sewageplant.fragment.RealTimeFragment;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;

public class SewagePlantMainActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Key of the active tab ("ss", "ls", "yb", "dt", "gd"); the home, back, refresh, search and
	 * title handlers branch on it.
	 */
	public String pageName = "ss";//默认栏目
	//设置头部文字
	private TextView top_title;
	//搜索图标
	private ImageView search;
	//刷新图片
	private ImageView update;
	//分享图标
	private ImageView fenxiang;
	//定位图片
	private ImageView top_dibiao;
	//home图片
	private ImageView home;
	
	
	//地图
	private RadioButton air_dt;
	//实时
	private RadioButton air_ss;
	//.历史
	private RadioButton air_ls;
	//.预报
	private RadioButton air_yb;
	//更多
	private RadioButton air_gd;
	
	/**
	 * Only the first transaction in addFragmentView uses this field; onClick builds its own local
	 * transaction each time.
	 */
	public FragmentTransaction ft;
	
	private Dialog dialog = null;
	
	//地图
	private MapFragment mapfragment;
	//实时
	private RealTimeFragment rtfragment;
	//历史
	private HistoryFragment hfragment;
	//预报
	private AlarmFragment ffragment;
	//更多
	private com.zalterio.airquality.activity.air.fragment.AirMoreFragment mfragment;
	
	
	/**
	 * Static, so the value set through setCategory is shared by every instance of this activity.
	 */
	public static String[] category1; 
	
	//记录传递 (HistoryFragment)站点code
	private String code = "";
	//记录传递 (HistoryFragment)站点名称
	private String sitename = "";
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waste_water_main);
		init();
		StatusBarUtil.setToolbarColor(this);
	}
	/**默认初始化**/
	private void init() {
		//初始化控件
		initView();
		//初始化事件、
		initEvent();
	}
	/**初始化控件**/
	private void initView() {
		air_ss = (RadioButton) findViewById(R.id.air_ss);
		air_ls = (RadioButton) findViewById(R.id.air_ls);
		air_yb = (RadioButton) findViewById(R.id.air_yb);
		air_yb.setBackgroundResource(R.drawable.ment_cb);
		air_dt = (RadioButton) findViewById(R.id.air_dt);
		air_gd = (RadioButton) findViewById(R.id.air_gd);
		//设置刷新图片
		update = (ImageView) findViewById(R.id.update);
		//设置返回home
		home = (ImageView) findViewById(R.id.home);
		//分享
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		//设置头部文字
		top_title = (TextView) findViewById(R.id.top_title);
		//设置搜索
		search = (ImageView) findViewById(R.id.search);
		//定位
		top_dibiao = (ImageView) findViewById(R.id.top_dibiao);
		//设置默认头部文字
		top_title.setText(R.string.top_title_guanzhu);
	}
	/**初始化事件**/
	private void initEvent() {
		//初始化按钮监听器
		initClick();
		//监听刷新图片
		update.setOnClickListener(this);
		//监听home图片
		home.setOnClickListener(this);
		
		//监听分享
		fenxiang.setOnClickListener(this);
		
		//监听头部文字
		top_title.setOnClickListener(this);
		//监听搜索
		search.setOnClickListener(this);
		//监听定位
		top_dibiao.setOnClickListener(this);
		//初始化fragment默认界面
		addFragmentView();
	}
	//跳转到关注站点列表
	public void toAddActivity() {
		//跳转触发类名
		Intent intent = new Intent(this, SewagePlantListActivity.class);
		// Opens the followed-site list for a result with request code 100, then plays the enter
		// transition.
		startActivityForResult(intent, 100);
		new AminActivity(this).EnderActivityToTop();
	}
	/***初始化碎片默认页面*/
	private void addFragmentView() {
		// Real-time is the default tab; its button is made unclickable so tapping the already
		// selected tab does not rebuild the fragment.
		ft = this.getSupportFragmentManager().beginTransaction();
		rtfragment = new RealTimeFragment();
		ft.replace(R.id.cen_frame, rtfragment);
		ft.commit();
		air_ss.setClickable(false);
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 257 to 259 each create and show a progress dialog at once: 257 with the init text,
		// 258 and 259 with the load text. The dialog is kept in the field so RemoveDialog can test
		// it.
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(this, this.getString(R.string.dialog_init));
			dialog.show();
			return dialog;
		case 258:
			dialog = CustomDialog.createProgressDialog(this, this.getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		case 259:
			dialog = CustomDialog.createProgressDialog(this, this.getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		return super.onCreateDialog(id);
	}
	/**移除旋转加载框**/
	public void RemoveDialog(int id) {
		// The field is never cleared, so once any dialog has been created every later call goes on
		// to removeDialog.
		if(dialog != null)
			this.removeDialog(id);
	}
	
	
	//***设置头部标识的值**/
	public void setTitle(String title) {
		top_title.setText(title);
	}
	public void SetHome() {
		fenxiang.setVisibility(View.INVISIBLE);
	}
	public void setCategory(String[] category) {
		category1 = category;
	}
	
	
	/**为所有栏目按钮设置点击监听**/
	private void initClick() {
		// View.setOnClickListener also makes a view clickable, so calling this again re-enables
		// every tab that an earlier click disabled.
		air_ss.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 handles the location grant. afterPermissionLoc runs for each granted
		// entry until the first denied one; that entry shows a toast and the loop stops.
		switch (requestCode) {
		case 1:
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
					return;
				}else{
					mapfragment.afterPermissionLoc();
				}
			}
			break;
		default:
		}
	}
	
	/**
	 * 重写button点击方法onClick
	 */
	public void onClick(View v) {
		FragmentManager fm = this.getSupportFragmentManager();
		// A fresh transaction per click; the animation must be set before replace to apply to it.
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		// Re-enables all tabs first; the matching case below then disables only the chosen one.
		initClick();
		// Resets the refresh icon because the alarm tab swaps its background to the month icon.
		update.setBackgroundResource(R.drawable.top_update);
		switch (v.getId()) {
		case R.id.air_ss://实施关注监听
			pageName = "ss";
			air_ss.setClickable(false);
			
			//头部栏目状态
			search.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.INVISIBLE);
			top_title.setText(R.string.top_title_guanzhu);
			top_title.setClickable(true);
			
			// Each tab switch builds a new fragment, so no fragment state carries over between
			// visits.
			rtfragment = new RealTimeFragment();
			ft.replace(R.id.cen_frame, rtfragment);
			ft.commit();
			break;
		case R.id.air_ls://时时监听类型历史
			pageName = "ls";
			air_ls.setClickable(false);
			
			//头部栏目状态
			search.setVisibility(View.VISIBLE);
			update.setVisibility(View.INVISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.VISIBLE);
			top_title.setText(R.string.top_title_lishi);
			
			hfragment = new HistoryFragment();
			// Passes the code and name stored by toFragmentLS; they stay empty strings until that
			// method has been called.
			Bundle ls = new Bundle();
			ls.putString("code", code);
			ls.putString("sitename", sitename);
			hfragment.setArguments(ls);
			ft.replace(R.id.cen_frame, hfragment);
			ft.commit();
			
			break;
		case R.id.air_yb://实施预报监听类型历史
			pageName = "yb";
			air_yb.setClickable(false);
			
			//头部栏目状态
			search.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.INVISIBLE);
			update.setBackgroundResource(R.drawable.icon_month);
			top_title.setText(R.string.top_title_chaobiao);
			
			ffragment = new AlarmFragment(SewagePlantMainActivity.this);
			ft.replace(R.id.cen_frame, ffragment);
			ft.commit();
			break;
		case R.id.air_dt://实施地图监听类型历史
			pageName = "dt";
			air_dt.setClickable(false);
			
			//头部栏目状态
			search.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_ditu);
			
			// Screen density is handed to the map fragment together with the value 5.
			float dpi = getResources().getDisplayMetrics().density;
			mapfragment = new MapFragment(5,dpi);
			ft.replace(R.id.cen_frame, mapfragment);
			ft.commit();
			break;
		case R.id.air_gd://实施更多监听类型历史
			pageName = "gd";
			air_gd.setClickable(false);
			
			//头部栏目状态
			search.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_gengduo);
			
			mfragment = new AirMoreFragment(5);
			ft.replace(R.id.cen_frame, mfragment);
			ft.commit();
			break;
			//头部监听
		case R.id.update://实时更新图片
			// Refresh is forwarded as a broadcast only on the real-time tab; the alarm branch does
			// nothing.
			if(pageName != null && pageName.equals("ss")) {
				Intent intent = new Intent("com.lastTNT.realtime.action");
				sendBroadcast(intent);
			}else if(pageName != null && pageName.equals("yb")){
				
			}
			break;
		// On the real-time tab, or when pageName is null, home exits. On any other tab it clicks
		// the real-time button, which runs the "ss" case above.
		case R.id.home:
			//判断currentPage 是否来自于实时页面
			if(pageName == null || pageName.equals("ss")) {
				//退出
				exit();
			}else {
				air_ss.performClick();
			}
			break;
		// The share icon also exits the activity.
		case R.id.fenxiang://分享
			//退出
			exit();
			break;
		// Search is forwarded as a broadcast only while the history tab is showing.
		case R.id.search://历史页面搜索栏
			//判断currentPage 是否来自于历史页面
			if(pageName != null && pageName.equals("ls")){
				Intent intent = new Intent("com.lastTNT.history.search.action");
				sendBroadcast(intent);
			}
			break;
		// Title and locate-icon clicks share one branch: on real-time they open the site list, and
		// on history they send the title broadcast.
		case R.id.top_title://头部监听
		case R.id.top_dibiao://定位图标监听
			//判断currentPage 是否来自于实时页面
			if(pageName != null && pageName.equals("ss")){
				toAddActivity();
			}else {
				//判断currentPage 是否来自于历史页面
				if(pageName != null && pageName.equals("ls")){
					Intent intent = new Intent("com.lastTNT.history.title.action");
					sendBroadcast(intent);
				}
			}
			break;
		}
	}
	
	/**
	 * 切换到历史页面
	 * @param stationCode 站点code
	 * @param sitename 站点名称
	 */
	public void toFragmentLS(String stationCode,String sitename) {
		// performClick routes through onClick, so the HistoryFragment built there receives this
		// code and name.
		this.code = stationCode;
		this.sitename = sitename;
		air_ls.performClick();
		
	}
	/**
	 * 隐藏刷新图片
	 * 隐藏分享图片
	 * 
	 */
	public void setYinC() {
		update.setVisibility(View.INVISIBLE);
		fenxiang.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 监听拦截
	 */
	 @Override  
	   public boolean onKeyDown(int keyCode, KeyEvent event) {  
	       // Back from the more-detail fragment returns to the more tab. Back from any other
	       // non-real-time tab returns to real-time, and back on real-time exits. False is
	       // returned for every key.
	       if (keyCode == KeyEvent.KEYCODE_BACK) {  
//	           	并非实时fragment。点击退回到实时
	            	if(pageName != null && !pageName.equals("ss")) {
	            		// The fragment currently in the frame is identified by comparing fully
	            		// qualified class names.
	            		String s = AirMoreDetailFragment.class.getName().toString();
	            		Fragment p = getSupportFragmentManager().findFragmentById(R.id.cen_frame);
	            		String o = p.getClass().getName().toString();
	            		if(s.equals(o)) {
	            			air_gd.performClick();
	            		}else {
	            			air_ss.performClick();
	            		}
	            	}else {
	            		//退出app
            			exit();
	            	}
	           
	          }
	        
	        return false;  
	    }
	 
	 /**
	  * The exit animation is started after finish so it plays as the activity closes.
	  */
	 private void exit() {
		 this.finish();
		 new AminActivity(SewagePlantMainActivity.this).ExitActivity();
		
	 }
}
