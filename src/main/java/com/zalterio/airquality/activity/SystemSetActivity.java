/*
 * Settings screen that edits and saves the server address and the start-up update switch, shows
 * the app version and cache size, clears the cache, shows the privacy notice and checks for a
 * newer version. Settings are read from the shared MapApplication.systemSet preferences and
 * written through SharedPrefer. An update check posts the installed version to
 * /Version/CheckVersion. CallBackListener keeps the download url and version name in fields, and
 * the download dialog opens either from the upgrade dialog or, after a permission request, from
 * onRequestPermissionsResult. Leaving through home, set or Back always goes through exit(), which
 * saves and applies the edited address.
 */
package com.zalterio.airquality.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.Version;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.MapApplication;
import com.zalterio.airquality.util.SharedPrefer;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UpdateDataManager;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.switchbutton.AnimationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_version = null;
	private TextView cachesize;// 缓存大小txt
	private ImageView home, set, clear;
	private EditText address;

	/**
	 * Every write to systemSet goes through this helper, while reads go directly to the
	 * SharedPreferences.
	 */
	private SharedPrefer sp = new SharedPrefer();
	private SharedPreferences systemSet;
	
	private LinearLayout layout;
	private LinearLayout ly_updateVersion;
	private LinearLayout privacy;// 隐私

	private Drawable whiteDrawable;
	private AnimationView animView;
	private String isupdate = null;// 启动是否更新
	private String versionName, updateDate, updateLog;// 版本信息，更新时间跟时间日志，显示在系统更新时
	private String versionCode;// 版本号.
	/**
	 * Set by CallBackListener and read again in onRequestPermissionsResult, so it must outlive the
	 * permission request.
	 */
	private String apkUrl;// 下载地址
	/**
	 * Index 0 is the read permission and index 1 the write permission; the upgrade dialog checks
	 * each by index and requests both together.
	 */
	final String[] REQUEST_SD_PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come first, because the view lookups in initView and the padding
		// calls below need this layout in place.
		setContentView(R.layout.system_set);
		init();
			//适配状态栏
		StatusBarUtil.setImmersePadding(this,findViewById(R.id.top_menu));
		StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_home));
		StatusBarUtil.setImmersePadding(this,findViewById(R.id.top_title));

	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initView() {
		super.initView();
		txt_version = (TextView) this.findViewById(R.id.txt_version);
		home = (ImageView) this.findViewById(R.id.home);
		set = (ImageView) this.findViewById(R.id.set);
		address = (EditText) this.findViewById(R.id.address);
		cachesize = (TextView) this.findViewById(R.id.cachesize);
		clear = (ImageView) this.findViewById(R.id.clear);
		// Needs cachesize, which is looked up just above; false only measures the cache and
		// deletes nothing.
		showCacheSize(false);
		ly_updateVersion = (LinearLayout) this.findViewById(R.id.ly_updateVersion);
		privacy = (LinearLayout) findViewById(R.id.id_privacy);

		ly_updateVersion.setOnClickListener(this);
		String version = UtilTool.getVersionName(SystemSetActivity.this);
		// When no version name is available, the version line keeps the visibility set in the
		// layout.
		if(version!=null&&version.length()>0){
			txt_version.setVisibility(View.VISIBLE);
			txt_version.setText("当前版本："+version);
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		privacy.setOnClickListener(this);
		home.setOnClickListener(this);
		set.setOnClickListener(this);
		clear.setOnClickListener(this);
		systemSet = MapApplication.systemSet;
		String ads = systemSet.getString("http",
				Constant.SERVICE_HTTP);
		// Stored as the text "true" or "false", not as a boolean; a missing key counts as "true",
		// so updates are on by default.
		isupdate = systemSet.getString("update", "true");

		address.setText(ads);
		whiteDrawable = getResources().getDrawable(R.drawable.white_background);
		// off 为 1 on为2
		if (isupdate.equals("true"))
			animView = new AnimationView(this, 2);
		else if (isupdate.equals("false"))
			animView = new AnimationView(this, 1);
		layout = (LinearLayout) findViewById(R.id.anim_view);
		layout.addView(animView);
		// Each toggle is saved at once, without waiting for exit().
		animView.setSwitchListener(new AnimationView.OnSwitchListener() {

			@Override
			public void onSwitch(boolean isSwitchOn) {
				if (isSwitchOn)
					sp.setString(systemSet, "update", "true");
				else
					sp.setString(systemSet, "update", "false");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home:
				// home and set both leave through exit, so the address field is always saved.
				this.exit();
				break;
			case R.id.set:
				this.exit();
				break;
			case R.id.ly_updateVersion: {
				checkUpdate();
			}break;
			case R.id.id_privacy: {
				showPrivacyWindow();
			}break;
			case R.id.clear:
				showCacheSize(true);
				break;
		}
	}

	/**
	 * 显示缓存大小（DataCacheUtil 写在缓存目录下的文件），clear 为 true 时先删除这些文件
	 */
	private void showCacheSize(boolean clear) {
		long size = 0;
		for (File file : new File(DataCacheUtil.getCacheDir(this)).listFiles()) {
			// A regular file's length is added unless clear is true and its delete succeeded, so
			// after clearing only undeletable files are counted. Example: with three 1 KB files,
			// clear false shows 3 KB; with clear true and one delete failing, 1 KB is shown.
			if (file.isFile() && !(clear && file.delete())) {
				size += file.length();
			}
		}
		cachesize.setText(UtilTool.formatFileSize(size));
	}

	/**
	 * 显示隐私信息
	 */
	public void showPrivacyWindow(){

		CustomDialog.Builder builder = new CustomDialog.Builder(SystemSetActivity.this);
		builder.setTitle("温馨提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("我们依据最新的监管要求更新了“济南环境”"
						+"<a href='http://www.vendor.example/upload/隐私协议.html'>《隐私协议》</a>"
						+ "，特向您说明如下："+"<br>"
						+ "                1.为向您提供相关基本功能，我们会收集、使用必要的信息；"+"<br>"
						+ "                2.基于您的明示授权，APP内地图页面可能会获取您的位置信息，您有权拒绝或者取消授权；"+"<br>"
						+ "                3.基于您的明示授权，我们可能会收集您的设备信息包括IMEI/Android ID等 以应用到APP崩溃时追踪问题，您有权拒绝或者取消授权；"+"<br>"
						+ "                4.我们会采取业界先进的安全措施保护您的信息安全；"+"<br>"
						+ "                未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。如需再次查看隐私详情，请转至APP设置页面。")
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Either choice records "1" under "Privacy" with apply(), which returns
						// before the write reaches disk.
						MapApplication.systemSet.edit().putString("Privacy","1").apply();
						dialog.dismiss();
					}
				})
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MapApplication.systemSet.edit().putString("Privacy","1").apply();
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// Only starts the request; the outcome, including the latest-version toast, comes later in
		// CallBackListener.
		Toast.makeText(SystemSetActivity.this, "正在检查更新中......", 4000).show();
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/Version/CheckVersion", PostData(), new CallBackListener(),
				SystemSetActivity.this, null, null));
	}
	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The imei parameter is always sent empty, so only the numeric version from
		// UtilTool.getVersion describes the installed build.
		params.add(new BasicNameValuePair("imei", ""));
		params.add(new BasicNameValuePair("version", UtilTool.getVersion(SystemSetActivity.this)+""));

		return params;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 100 is the request code used by the upgrade dialog in CallBackListener.
		if (requestCode == 100) {
			// A single denial ends here with a toast, so the download needs both storage
			// permissions.
			for (int ret : grantResults) {
				if (ret != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(SystemSetActivity.this, "未获取到权限，无法下载更新包", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			// 所有权限都已授予后只下载一次
			if (grantResults.length > 0) {
				new UpdateDataManager(SystemSetActivity.this, apkUrl,
						versionCode).showDownloadDialog();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is routed through exit so the address is saved before closing; the method
			// returns false for every key.
			case KeyEvent.KEYCODE_BACK:
				this.exit();
				break;
			default:
				return false;
		}
		return false;
	}

	private void exit() {
		sp.setString(systemSet, "http", address.getText()
				.toString());
		// The broadcast fires only when the edited address differs from the one in use. The
		// comparison must run before Constant.SERVICE_HTTP is overwritten below; otherwise the two
		// values would always be equal.
		if (!Constant.SERVICE_HTTP.equals(address.getText().toString())) {
			Intent intent = new Intent();
			intent.setAction("com.lastTNT.main.update.action");// 动作
			this.sendBroadcast(intent);
		}
		// Updates the static value that the comparison above and the default in initEvent both
		// read.
		Constant.SERVICE_HTTP = address.getText().toString();
		finish();
		new AminActivity(SystemSetActivity.this).ExitActivity();
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String object) {
			// A null parse result is handled like a reply without an update: both show the
			// latest-version toast.
			Version version = (Version) JsonHelper.parseObject(object, Version.class);
			if (version != null) {
				// Only the flag "1" means an update exists; any other flag shows the
				// latest-version toast.
				if (version.StrUpdateFlag.equals("1")) {
					if (version.StrVersionName.length() > 0) {
						versionName = "\n版本名称：" + version.StrVersionName;
						// versionCode takes the version name string, and that string is what
						// UpdateDataManager receives.
						versionCode = version.StrVersionName;
					}
					if (version.StrUpdateDate.length() > 0) {
						updateDate = "\n更新日期：" + version.StrUpdateDate;
					}
					if (version.StrUpdateLog.length() > 0) {
						updateLog = "\n更新日志：" + version.StrUpdateLog;
					}
					// Kept in a field because the download may start later from
					// onRequestPermissionsResult.
					apkUrl = version.StrApkUrl;
					CustomDialog.createOKCancelDialog(SystemSetActivity.this,
									"发现新版本，是否马上升级？" + versionName + updateDate + updateLog, "升级提示",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									int permissionReadExt = ActivityCompat
											.checkSelfPermission(
													SystemSetActivity.this,
													REQUEST_SD_PERMISSIONS[0]);
									int permissionWriteExt = ActivityCompat
											.checkSelfPermission(
													SystemSetActivity.this,
													REQUEST_SD_PERMISSIONS[1]);
									// With both permissions granted, the download dialog opens
									// now. Otherwise both are requested with code 100, and
									// onRequestPermissionsResult opens the dialog once the user
									// grants them.
									if (permissionReadExt == PackageManager.PERMISSION_GRANTED
											&& permissionWriteExt == PackageManager.PERMISSION_GRANTED) {
										new UpdateDataManager(
												SystemSetActivity.this,
												apkUrl, versionCode)
												.showDownloadDialog();
									} else {
										ActivityCompat
												.requestPermissions(
														SystemSetActivity.this,
														REQUEST_SD_PERMISSIONS,
														100);
									}
									dialog.dismiss();
								}

							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					Toast.makeText(SystemSetActivity.this, "当前已是最新版本！", 4000)
							.show();
				}
			} else {
				Toast.makeText(SystemSetActivity.this, "当前已是最新版本！", 4000).show();
			}
		}
	}
}
