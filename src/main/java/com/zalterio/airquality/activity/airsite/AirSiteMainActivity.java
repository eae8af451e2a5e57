/*
 * Hosts the micro-station air-quality screen: four radio tabs swap a real-time, history, map or
 * notes fragment into cen_frame, and top-bar icons refresh, share a screenshot, go home or exit. A
 * single onClick handles every view. It first re-registers the tab listeners and then disables the
 * chosen tab. The fields pageName, code, sitename and List_Page carry state between clicks, the
 * back key and dialog results. Other code reaches the screen through toFragmentLS, setTitle and
 * setHisTitle, and through two list dialog activities whose result extras decide which fragment
 * onActivityResult rebuilds. Refresh and title taps are passed on as broadcasts, not as direct
 * calls.
 */
package com.zalterio.airquality.activity.airsite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.air.HomePageSiteDialogActivity;
import com.zalterio.airquality.activity.air.StateControlledDialogActivity;
import com.zalterio.airquality.activity.airsite.fragment.HistoryFragment;
import com.zalterio.airquality.activity.airsite.fragment.MicroMapFragment;
import com.zalterio.airquality.activity.airsite.fragment.RealTimeFragment;
import com.zalterio.airquality.activity.common.fragment.MoreDetailFragment;
import com.zalterio.airquality.activity.twonsair.fragment.WghMapActivity;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.ScreenShot;
import com.zalterio.airquality.util.UtilTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AirSiteMainActivity extends FragmentActivity implements View.OnClickListener {

	private RadioButton air_ss;
	private RadioButton air_ls;
	private RadioButton air_dt;
	private RadioButton air_gd;
	private ImageView update; //刷新
	private ImageView home; //退出
	private ImageView fenxiang; //分享
	/**
	 * Static so it can be reached without this instance; the tab handlers and the color fade both
	 * replace its background.
	 */
	public static RelativeLayout mainbackground;
	/**
	 * Toggles module_list; both are shown only while the map tab is open.
	 */
	private TextView moduleText; //隐藏微观
	private LinearLayout module_list;
	private TextView id_module_wgh;
	private TextView id_module_streat;
	private TextView id_module_micro;
	
	private RealTimeFragment rtfragment;//实时内容
	private HistoryFragment hfragment;
	private MicroMapFragment mapfragment;//地图
	private MoreDetailFragment mfragment;//功能说明;
	
	/**
	 * Reset to 370100 whenever the real-time tab opens, overwritten by setTitle and toFragmentLS,
	 * and handed to HistoryFragment as the argument "code".
	 */
	private String code = "370100";//历史查询区域code
	/**
	 * Empty means the history tab takes its title from the first sublist entry instead.
	 */
	private String sitename = "";//历史查询站点name
	
	/**
	 * One of "ss", "ls", "dt" or "gd"; the back key, home icon, refresh and title tap all branch
	 * on it, so each tab case must set it.
	 */
	public String pageName = "ss";//页面标记
	/**
	 * 0 when history was opened from the tabs, otherwise the "page" extra of the last dialog
	 * result; on the history page the back key reopens the matching list dialog for 1 and 2.
	 */
	private int List_Page = 0; //历史页面和不同城市列表页面之间的跳转
	
	private TextView top_title;
	public static String[] category1;
	/**
	 * Read when the history tab opens with no site name: entry 0 is split on '@' and its second
	 * piece becomes the title, so it must hold at least one such entry by then.
	 */
	public static List<String> sublist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_air_main);
		init();
	}
	private void init(){
		initView();
		initEvent();
	}
	
	private void initView(){
		module_list = (LinearLayout)findViewById(R.id.module_list);
		moduleText = (TextView)findViewById(R.id.moduleText);
		id_module_wgh = (TextView)findViewById(R.id.id_module_wgh);
		id_module_streat = (TextView)findViewById(R.id.id_module_streat);
		id_module_micro = (TextView)findViewById(R.id.id_module_micro);
		module_list.setVisibility(View.GONE);
		moduleText.setVisibility(View.GONE);
		air_ss = (RadioButton)findViewById(R.id.air_ss);
		air_ls = (RadioButton)findViewById(R.id.air_ls);
		air_dt = (RadioButton)findViewById(R.id.air_dt);
		air_gd = (RadioButton)findViewById(R.id.air_gd);
		update = (ImageView)findViewById(R.id.update);
		home = (ImageView)findViewById(R.id.home);
		fenxiang = (ImageView)findViewById(R.id.fenxiang);
		moduleText = (TextView)findViewById(R.id.moduleText);
		top_title = (TextView)findViewById(R.id.top_title);
		mainbackground = (RelativeLayout)findViewById(R.id.mainbackground);
	}
	
	private void initEvent(){
		initClick();
		moduleText.setOnClickListener(this);
		id_module_wgh.setOnClickListener(this);
		id_module_streat.setOnClickListener(this);
		id_module_micro.setOnClickListener(this);
		update.setOnClickListener(this);
		home.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		top_title.setOnClickListener(this);  //标题的响应事件
		moduleText.setOnClickListener(this);
		// Runs after the listeners are set, so onClick opens the real-time tab as the first page.
		air_ss.performClick();
	} 
	
	
	/**
	 * Stores the area code and site name before clicking the history tab, because that case copies
	 * both into the fragment's arguments and shows a non-empty name as the title.
	 */
	public void toFragmentLS(String code, String sitename){//站点列表跳入历史
		this.code = code;
		this.sitename = sitename;
		air_ls.performClick();
	}
	
	
	/**
	 * 创建进度框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 257, 258 and 259 each make a progress dialog with its own loading text and show it
		// before returning it; any other id goes to the default.
		switch (id) {
		case 257:
			Dialog dialog0 = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_init));
			dialog0.show();
			return dialog0;
		case 258:
			Dialog dialog1 = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_loadtubiao));
			dialog1.show();
			return dialog1;
		case 259:
			Dialog dialog2 = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog2.show();
			return dialog2;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * 设置标题方法
	 * 
	 * @param Title
	 */
	public void setTitle(String Title) {
		// Expects "name-code": "A-370100" shows A, sets code to 370100 and makes the title
		// clickable, while "A-none" leaves it unclickable because that name has no history. The
		// text must contain a '-' so that title[1] exists; null changes nothing.
		if (Title != null) {
			String[] title = Title.split("-");
			top_title.setText(title[0]);
			code = title[1];
			if (title[1].equals("none")) { // 没有对应的code不能查历史
				top_title.setClickable(false);
			} else {
				top_title.setClickable(true);
			}
		}
	}

	/**
	 * 历史查询设置市name
	 */
	public void setHisTitle(String name) {
		top_title.setText(name);
	}

	private void initClick() {
		air_ss.setOnClickListener(this);
		air_ls.setOnClickListener(this);
		air_dt.setOnClickListener(this);
		air_gd.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		//添加Fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right);
		Drawable drawable = getResources().getDrawable(R.drawable.pagerbg);
		// setOnClickListener makes a view clickable again, so this re-enables all four tabs before
		// the case below disables only the one just chosen, which stops a repeated tap from
		// rebuilding the same fragment.
		initClick();

		switch (v.getId()) {
		case R.id.air_ss:
			moduleText.setVisibility(View.GONE);
			module_list.setVisibility(View.GONE);
			air_ss.setClickable(false);
			top_title.setClickable(false);
			update.setVisibility(View.VISIBLE);
			fenxiang.setVisibility(View.VISIBLE);
			top_title.setText("济南空气微站监测点");
			pageName = "ss";
			// Returning to real time resets the history query to the default area and clears the
			// site name, so a later history tab shows the default entry.
			code = "370100";
			sitename = "";
			rtfragment = new RealTimeFragment(0);
			transaction.replace(R.id.cen_frame, rtfragment);
			transaction.commit();
			break;
		case R.id.air_ls:// 历史
			moduleText.setVisibility(View.GONE);
			module_list.setVisibility(View.GONE);
			mainbackground.setBackgroundDrawable(drawable);
			pageName = "ls";
			// Opened from the tabs, the history page counts as top level, so back returns to real
			// time.
			List_Page = 0;
			air_ls.setClickable(false);
			top_title.setClickable(true);
			update.setVisibility(View.INVISIBLE);
			fenxiang.setVisibility(View.INVISIBLE);
			hfragment = new HistoryFragment();
			if (sitename != null && sitename.length() > 0) {
				top_title.setText(sitename);
			} else {// 默认历史设置
				top_title.setText(sublist.get(0).split("@")[1]);
			}
			Bundle bundle1 = new Bundle();// 将code,和sitename保存的bundle里
			bundle1.putString("code", code);
			bundle1.putString("sitename", sitename);
			hfragment.setArguments(bundle1);
			transaction.replace(R.id.cen_frame, hfragment);
			transaction.commit();
			break;
		case R.id.air_gd://说明
			moduleText.setVisibility(View.GONE);
			module_list.setVisibility(View.GONE);
			mainbackground.setBackgroundDrawable(drawable);
			pageName = "gd";
			air_gd.setClickable(false);
			update.setVisibility(View.INVISIBLE);
			fenxiang.setVisibility(View.INVISIBLE);
			top_title.setText(R.string.top_title_shuoming);
			top_title.setClickable(false);
			mfragment = new MoreDetailFragment("micro_note");
			Bundle bundle = new Bundle();
			bundle.putInt("flag", -1);//不包含下载链接
			mfragment.setArguments(bundle);
			transaction.replace(R.id.cen_frame, mfragment);
			transaction.commit();
			break;
		case R.id.air_dt://地图
			moduleText.setVisibility(View.VISIBLE);
			module_list.setVisibility(View.VISIBLE);
			mainbackground.setBackgroundDrawable(drawable);
			pageName = "dt";
			air_dt.setClickable(false);
			update.setVisibility(View.INVISIBLE);
			fenxiang.setVisibility(View.INVISIBLE);
			top_title.setText(R.string.top_title_ditu);
			top_title.setClickable(false);
			mapfragment = new MicroMapFragment(1);// 全部
			transaction.replace(R.id.cen_frame, mapfragment);
			transaction.commit();
			break;
		case R.id.top_title:// 标题
			// Rapid repeat taps are rejected with a toast; only on the history page does the tap
			// go on, as a broadcast.
			if (UtilTool.isFastClick()) {
				Toast.makeText(this, "请不要重复点击", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pageName != null && pageName.equals("ls"))
				sendBroadcast(new Intent("com.lastTNT.history.title.action"));
			break;
		case R.id.fenxiang:// 分享
			// Names the screenshot JNHJ plus a 14-digit yyyyMMddHHmmss timestamp and shares the
			// PNG at FUL_FILE_PATH + name + ".png" through a chooser. That path is rebuilt here
			// from the same name, so it must agree with where ScreenShot.shoot saves the image.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);
			Date date = new Date();
			String name = "JNHJ" + format.format(date);
			ScreenShot.shoot(this, name);
			String filepath = Constant.FUL_FILE_PATH + name + ".png";
			Toast.makeText(this, "截图已保存到" + filepath,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			File f = new File(filepath);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "分享");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.home:// 退出
			// Home acts as back by one level: any tab other than real time returns to it, and only
			// real time exits.
			if (pageName != null && !pageName.equals("ss"))
				air_ss.performClick();
			else
				exit();
			break;
		case R.id.update:// 刷新
			// Refresh applies only to the real-time page and is sent as a broadcast.
			if (pageName != null && pageName.equals("ss"))
				sendBroadcast(new Intent("com.lastTNT.realtime.action"));
			break;
		case R.id.moduleText:
			// Tapping the label toggles the module list open or shut.
			if (module_list.getVisibility() == View.VISIBLE) {
				module_list.setVisibility(View.GONE);
			} else {
				module_list.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.id_module_wgh:
			module_list.setVisibility(View.GONE);
			Intent intent1 = new Intent(AirSiteMainActivity.this, CityAirMapActivity.class);
			startActivity(intent1);
			break;
		case R.id.id_module_streat:
			break;
		case R.id.id_module_micro:
			module_list.setVisibility(View.GONE);
			Intent intent2 = new Intent(AirSiteMainActivity.this, WghMapActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/** 重写返回方法 **/
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back mirrors the home icon, except on the history page, where List_Page picks the
		// target. 0 returns to real time, 1 and 2 reopen the list dialog that led here so its
		// result arrives in onActivityResult, and other values do nothing. Every key, back
		// included, returns false without calling super.
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			if (pageName != null && !pageName.equals("ss")) {// 上一页
				if (pageName.equals("ls")) {// 上一页是历史查询
					switch (List_Page) {// 历史上一页状态
					case 0:
						air_ss.performClick();
						break;
					case 1:// 电厂列表，到主页面
						Intent intent1 = new Intent();
						intent1.setClass(AirSiteMainActivity.this, HomePageSiteDialogActivity.class);
						startActivityForResult(intent1, 0);
						break;
					case 2:// 区域列表
						Intent intent2 = new Intent();
						intent2.setClass(AirSiteMainActivity.this, StateControlledDialogActivity.class);
						startActivityForResult(intent2, 0);
						break;
					default:
						break;
					}
				} else {
					air_ss.performClick();
				}
			} else {
				exit();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 退出
	 */
	private void exit() {
		finish();
		AminActivity aminA = new AminActivity(AirSiteMainActivity.this);
		aminA.ExitActivity();
	}

	/**
	 * DialogActivity 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 is handled; it reads pName, subid and page from the extras.
		switch (resultCode) {
		case 0:
			String pName = data.getExtras().getString("pName");
			String subid = data.getExtras().getString("subid");
			List_Page = data.getExtras().getInt("page");// page 0历史页面，1电厂,2。省份
			// Pages 3 and 4 rebuild the real-time fragment, with argument 0 for page 3 and 1 for
			// page 4; any other page rebuilds history for the chosen site.
			if (List_Page == 3) {// 微观城市列表返回
				// 添加Fragment
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				air_ss.setClickable(false);
				top_title.setClickable(true);
				update.setVisibility(View.VISIBLE);
				fenxiang.setVisibility(View.VISIBLE);
				pageName = "ss";
				rtfragment = new RealTimeFragment(0);// 全部
				transaction.replace(R.id.cen_frame, rtfragment);
				transaction.commit();
				air_ss.setChecked(true);
				// Re-enabled by hand because this path bypasses onClick and so never calls
				// initClick.
				air_ls.setClickable(true);
			} else if (List_Page == 4) {// 微观电厂列表返回
				// 添加Fragment
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				air_ss.setClickable(false);
				top_title.setClickable(true);

				update.setVisibility(View.VISIBLE);
				fenxiang.setVisibility(View.VISIBLE);
				pageName = "ss";
				rtfragment = new RealTimeFragment(1);// 城市

				transaction.replace(R.id.cen_frame, rtfragment);
				transaction.commit();
				air_ss.setChecked(true);
				air_ls.setClickable(true);
			} else {
				// The history fragment gets subid before its arguments, which still carry the
				// current code and sitename, and a select broadcast follows the commit.
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				top_title.setText(pName);
				hfragment = new HistoryFragment();
				hfragment.setSelectSite(subid);
				Bundle bundle = new Bundle();// 将code,和sitename保存的bundle里
												// 传给Fragment
				bundle.putString("code", code);
				bundle.putString("sitename", sitename);
				hfragment.setArguments(bundle);
				transaction.replace(R.id.cen_frame, hfragment);
				transaction.commit();
				sendBroadcast(new Intent("com.lastTNT.history.select.action"));

				update.setVisibility(View.INVISIBLE);
				fenxiang.setVisibility(View.INVISIBLE);
				pageName = "ls";
				air_ls.setChecked(true);
				// Disabled as on the tab path, since history is now the checked tab.
				air_ls.setClickable(false);
			}
			break;
		}
	}
	
	// 颜色渐变动画实现start！
	private final Handler handler = new Handler();
	/**
	 * The layer set by the last changeColor call; once it is set, the next call fades from it
	 * instead of switching at once.
	 */
	private Drawable oldBackground = null;
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void changeColor(int newColor) {
		// Acts only above SDK 15 and stacks the given drawable under actionbar_bottom. Below SDK
		// 17 the result is not set directly but handed to drawableCallback, which applies it as
		// the background each time it invalidates; from 17 on it becomes the background at once.
		if (android.os.Build.VERSION.SDK_INT > 15) {
			Drawable[] arrayDrawable = new Drawable[2];
			Drawable dra = getResources().getDrawable(newColor);
			Drawable dra1 = getResources().getDrawable(R.drawable.actionbar_bottom);
			arrayDrawable[0] = dra;
			arrayDrawable[1] = dra1;
			LayerDrawable ld = new LayerDrawable(arrayDrawable);
			if (oldBackground == null) {
				if (android.os.Build.VERSION.SDK_INT < 17) {
					ld.setCallback(drawableCallback);

				} else {
					mainbackground.setBackgroundDrawable(ld);
				}

			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });

				if (android.os.Build.VERSION.SDK_INT < 17) {
					td.setCallback(drawableCallback);

				} else {
					mainbackground.setBackgroundDrawable(td);
				}
				// Cross-fades over 1000 ms from the previous layer to the new one.
				td.startTransition(1000);
			}

			// Stored so the next call can fade from this layer.
			oldBackground = ld;

		}
	}

	/**
	 * Lets a drawable drive mainbackground while it is not attached to it. Each invalidation sets
	 * it as the background again, and frame runnables are posted to handler at the uptime the
	 * drawable asks for, or removed from it.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {

		public void invalidateDrawable(Drawable drawable) {

			mainbackground.setBackgroundDrawable(drawable);
		}

		public void scheduleDrawable(Drawable drawable, Runnable runnable,
				long l) {

			handler.postAtTime(runnable, l);

		}

		public void unscheduleDrawable(Drawable drawable, Runnable runnable) {

			handler.removeCallbacks(runnable);
		}
	};


	/**
	 * Fades the background to R.drawable.bg2 through changeColor.
	 */
	public void onColorChanged(int color) {
		changeColor(R.drawable.bg2);
	}

	// end!

}
