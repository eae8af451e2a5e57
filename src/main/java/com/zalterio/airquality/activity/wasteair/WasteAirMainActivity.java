/*
 * Hosts five bottom tabs for waste-air data (real time, history, alarms, map and more) by
 * replacing the fragment in cen_frame, and sets up the shared top bar for whichever tab is active.
 * pageName records the active tab and decides what the title, search, update and home buttons do.
 * On the real-time tab the title opens WasteAirListActivity, while title, search and refresh taps
 * reach the history and real-time pages as broadcasts. Each click makes all tabs clickable again,
 * then the chosen tab disables its own button. Fragments call back in to set the title, hide
 * buttons, store categories or jump to history for a site.
 */
package com.zalterio.airquality.activity.wasteair;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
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
import com.zalterio.airquality.activity.wasteair.fragment.AlarmFragment;
import com.zalterio.airquality.activity.wasteair.fragment.HistoryFragment;
import com.zalterio.airquality.activity.wasteair.fragment.RealTimeFragment;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;

import java.util.List;

/***
 * 主activity
 * 
 */
public class WasteAirMainActivity extends FragmentActivity implements
		View.OnClickListener {
	private RadioButton air_ss, air_ls, air_yb, air_dt, air_gd;
	private ImageView update, home, fenxiang, search, top_dibiao;
	private TextView top_title;
	public FragmentTransaction ft;
	private RealTimeFragment rtfragment;
	private HistoryFragment hfragment;
	private AirMoreFragment mofragment;
	private MapFragment mapfragment;
	private AlarmFragment ffragment;
	/**
	 * Static table of category entries, each a label followed by "@" and a number. category1 is
	 * filled by setCategory, and category2 is not assigned in this class.
	 */
	public static String category0[] = { "废气@1", "VOCs@2" };
	public static String[] category1 = null;
	public static String[][] category2 = null;
	/**
	 * One of "ss", "ls", "yb", "dt" or "gd"; it starts as "ss" to match the fragment added at
	 * startup.
	 */
	public String pageName = "ss";
	private Dialog dialog = null;
	/**
	 * These fields are read by the history tab click but not assigned anywhere in this class, so
	 * that path passes empty strings; toFragmentLS passes its own arguments instead.
	 */
	private String code = "", sitename = "", selectType = "";
	private List<WasteAirBean> sqllist;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waste_water_main);
		init();
		StatusBarUtil.setToolbarColor(this);
	}

	private void init() {
		initView();
		initEvent();
	}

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
		search = (ImageView) findViewById(R.id.search);
		top_dibiao = (ImageView) findViewById(R.id.top_dibiao);

		top_title.setText(R.string.top_title_guanzhu);
	}

	private void initEvent() {
		initClick();
		update.setOnClickListener(this);
		home.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		top_title.setOnClickListener(this);
		search.setOnClickListener(this);
		top_dibiao.setOnClickListener(this);
		addFragmentView();
	}

	/**
	 * 
	 * 跳转到现有监测点添加listActivity
	 */
	public void toAddActivity() {
		// Opens the saved-site list with request code 100 and plays the slide-up animation.
		startActivityForResult(new Intent(this, WasteAirListActivity.class), 100);
		new AminActivity(this).EnderActivityToTop();
	}

	/**
	 * 初始化时候添加fragment
	 */
	private void addFragmentView() {
		// The first fragment is added without custom animations, and the real-time tab is disabled
		// because it is already showing.
		ft = this.getSupportFragmentManager().beginTransaction();

		rtfragment = new RealTimeFragment();
		ft.replace(R.id.cen_frame, rtfragment);
		ft.commit();
		air_ss.setClickable(false);// 首页item不允许点击
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 257 uses the init text, while 258 and 259 use the loading text. Each case creates,
		// shows and stores the dialog in the field, so a later call overwrites the earlier
		// reference.
		switch (id) {

		case 257:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_init));
			dialog.show();
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			break;
		default:
			return super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 设置title
	 */
	public void setTitle(String str) {
		top_title.setText(str);
	}

	public void SetHome() {
		fenxiang.setVisibility(View.INVISIBLE);
	}

	public void setCategory(String[] category) {
		// Writes the static field through the instance, so the value is shared by every instance.
		this.category1 = category;
	}

	/**
	 * 底部五个点击事件初始化
	 */
	private void initClick() {
		air_ss.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_yb.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}

	public void onClick(View v) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The animations are set before replace so they apply to this transaction's fragment
		// change.
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

		// 每次点击都需要各个底部button和top按钮为初始化
		initClick();
		// Setting listeners in initClick makes every tab clickable again, undoing the previous
		// tab's setClickable(false). The update icon is also reset, because the alarm tab swaps
		// its background.
		update.setBackgroundResource(R.drawable.top_update);
		switch (v.getId()) {
		// 实时
		case R.id.air_ss:
			pageName = "ss";
			air_ss.setClickable(false);
			search.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.INVISIBLE);
			top_title.setText(R.string.top_title_guanzhu);
			top_title.setClickable(true);
			rtfragment = new RealTimeFragment();
			ft.replace(R.id.cen_frame, rtfragment);
			ft.commit();
			break;
		// 历史
		case R.id.air_ls:
			pageName = "ls";
			air_ls.setClickable(false);
			search.setVisibility(View.VISIBLE);
			update.setVisibility(View.INVISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.VISIBLE);
			top_title.setText(R.string.top_title_lishi);
			hfragment = new HistoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("sitename", sitename);
			bundle.putString("selectType", selectType);
			hfragment.setArguments(bundle);
			ft.replace(R.id.cen_frame, hfragment);
			ft.commit();
			break;
		// 月报
		case R.id.air_yb:
			pageName = "yb";
			air_yb.setClickable(false);
			search.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.INVISIBLE);
			update.setBackgroundResource(R.drawable.icon_month);
			top_title.setText(R.string.top_title_chaobiao);
			// Unlike the other fragments, AlarmFragment and MapFragment take constructor
			// arguments: this activity, and a value of 6 with the screen density.
			ffragment = new AlarmFragment(this);
			ft.replace(R.id.cen_frame, ffragment);
			ft.commit();
			break;
		case R.id.air_dt:
			pageName = "dt";
			air_dt.setClickable(false);
			search.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_ditu);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float density = dm.density;
			mapfragment = new MapFragment(6,density);
			ft.replace(R.id.cen_frame, mapfragment);
			ft.commit();
			break;
		case R.id.air_gd:
			pageName = "gd";
			air_gd.setClickable(false);
			search.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
			top_dibiao.setVisibility(View.GONE);
			top_title.setText(R.string.top_title_gengduo);
			mofragment = new AirMoreFragment(6);
			ft.replace(R.id.cen_frame, mofragment);
			ft.commit();
			break;
		// 实时添加
		case R.id.top_dibiao:
		// On the real-time tab this opens the saved-site list; on history it sends a broadcast; on
		// any other tab it does nothing.
		case R.id.top_title:

			if (pageName != null) {
				if (pageName.equals("ss"))
					toAddActivity();
				else if (pageName.equals("ls"))
					this.sendBroadcast(new Intent("com.lastTNT.history.title.action"));
			}
			break;
		case R.id.search:

			// Search only has an effect on the history tab, and reaches that page by broadcast.
			if (pageName != null) {
				if (pageName.equals("ls"))
					this.sendBroadcast(new Intent("com.lastTNT.history.search.action"));
			}
			break;
		// 退出
		case R.id.fenxiang:
			exit();
			break;
		// 刷新
		case R.id.update:

			// Refresh only has an effect on the real-time tab; the alarm branch is empty.
			if (pageName != null) {
				if (pageName.equals("ss"))
					this.sendBroadcast(new Intent("com.lastTNT.realtime.action"));
				else if (pageName.equals("yb")) {
				}
			}
			break;
		// 监测点主界面
		case R.id.home:
			// On any other tab performClick re-enters onClick with air_ss and returns to real
			// time; on real time it exits.
			if (pageName != null && !pageName.equals("ss"))
				air_ss.performClick();
			else
				exit();
			break;
		default:
			break;

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 1 a toast is shown at the first denied result and processing stops.
		// afterPermissionLoc runs once for each granted result before that point.
		if (requestCode == 1) {
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG)
							.show();
					return;
				}
				mapfragment.afterPermissionLoc();
			}
		}
	}

	/**
	 * Same steps as the history tab click, but with the caller's site values and no custom
	 * animation. The radio button is checked here because no user click selected it.
	 */
	public void toFragmentLS(String code, String sitename, String selectype) {
		// 初始化所有底部button状态
		initClick();
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		pageName = "ls";
		air_ls.setClickable(false);
		air_ls.setChecked(true);
		search.setVisibility(View.VISIBLE);
		update.setVisibility(View.INVISIBLE);
		fenxiang.setVisibility(View.VISIBLE);
		top_dibiao.setVisibility(View.VISIBLE);
		top_title.setText(R.string.top_title_lishi);
		hfragment = new HistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("sitename", sitename);
		bundle.putString("selectType", selectype);
		hfragment.setArguments(bundle);
		ft.replace(R.id.cen_frame, hfragment);
		ft.commit();
	}


	/**
	 * Hides the refresh and exit icons; the layout keeps their space because they are made
	 * INVISIBLE rather than GONE.
	 */
	public void setYinC() {
		update.setVisibility(View.INVISIBLE);
		fenxiang.setVisibility(View.INVISIBLE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from AirMoreDetailFragment returns to the "more" tab. From any other non-real-time
			// page it returns to real-time, and on real-time it exits. Other keys do nothing, and
			// false means the key is not reported as handled.
			if (pageName != null && !pageName.equals("ss")) {
				// Compares class names of the fragment currently in cen_frame to tell the
				// more-detail page apart from the other pages.
				if (AirMoreDetailFragment.class
						.getName()
						.toString()
						.equals(getSupportFragmentManager()
								.findFragmentById(R.id.cen_frame).getClass()
								.getName().toString())) {
					air_gd.performClick();
				} else
					air_ss.performClick();
			} else
				exit();
		}
		return false;
	}

	private void exit() {
		// Ends the activity and then plays the exit animation.
		finish();
		new AminActivity(this).ExitActivity();
	}
}
