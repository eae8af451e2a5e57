/*
 * Shows one of three remote GIF images, chosen through three tabs, with a progress dialog around
 * each load request. tag holds the selected tab as 0, 1 or 2. A tab click repaints all three tab
 * backgrounds so only the chosen one has the checked border, sets tag, and calls LoadGif, which
 * maps tag to a URL and passes it to Glide. onCreate calls LoadGif once while tag is still 0, so
 * the first tab's image appears at start. home finishes the screen and backMain opens the main
 * activity.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;

public class AirWrqs extends BaseActivity implements View.OnClickListener 
{
	private TextView tv_wrqs_aqi = null, tv_wrqs_pm25 = null, tv_wrqs_pm10;
	private ImageView home, img_load, backMain;
	private Dialog dialog = null;
	/**
	 * This is the selected tab index read by LoadGif: 0 for tv_wrqs_aqi, 1 for tv_wrqs_pm25 and 2
	 * for tv_wrqs_pm10.
	 */
	private int tag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_wrqs);
		initMainView();
		// LoadGif draws into img_load, so it must run after initMainView has looked that view up.
		LoadGif();
	}

	/**
	 * 功能描述：GIF动画显示
	 */
	private void LoadGif() 
	{
		// onCreateDialog(258) builds a new progress dialog, shows it and also stores it in the
		// dialog field, so dismiss below closes the same instance.
		dialog = onCreateDialog(258);
		String url = "";
		// 不同的tag，加载不同的gif
		switch (tag) 
		{
		case 0:
			url = "http://n1.itc.cn/img8/wb/recom/2016/07/31/146989813626425434.GIF";
			break;
		case 1:
			url = "http://img.mp.itc.cn/upload/20170127/fdff7adc9e1645349a73736764db16ae_th.gif";
			break;
		case 2:
			url = "http://img.zcool.cn/community/01c6e25889bd4ca8012060c80f8067.gif";
			break;

		default:
			break;
		}

		// Glide's into queues the request and returns, so the dismiss that follows runs as soon as
		// the request is queued. SOURCE keeps the original downloaded data on disk, so returning
		// to a tab can reuse the file.
		Glide.with(this).load(url).asGif()
				// 设置缓存
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_load);
		dialog.dismiss();
	}

	/**
	 * 功能描述：每个页面实例化变量
	 */

	private void initMainView() 
	{
		// Every view is looked up before any listener is set, and a view id missing from air_wrqs
		// would make the following calls throw.
		img_load = (ImageView) findViewById(R.id.img_load);
		tv_wrqs_aqi = (TextView) findViewById(R.id.tv_wrqs_aqi);
		tv_wrqs_pm25 = (TextView) findViewById(R.id.tv_wrqs_pm25);
		tv_wrqs_pm10 = (TextView) findViewById(R.id.tv_wrqs_pm10);
		tv_wrqs_aqi.setOnClickListener(this);
		tv_wrqs_pm25.setOnClickListener(this);
		tv_wrqs_pm10.setOnClickListener(this);
		home = (ImageView) findViewById(R.id.home);
		backMain = (ImageView) findViewById(R.id.backMain);
		home.setOnClickListener(this);
		backMain.setOnClickListener(this);
	}

	/**
	 * 功能描述：按钮点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// home returns to whatever started this screen. backMain instead starts MainActivity on
		// top without finishing this one.
		case R.id.home:
			finish();
			break;
		case R.id.backMain:
			startActivity(new Intent(AirWrqs.this,MainActivity.class));
			new AminActivity(AirWrqs.this).EnderActivity();
			break;
		case R.id.tv_wrqs_aqi:
			tag = 0;
			tv_wrqs_aqi.setBackgroundResource(R.drawable.textview_centercheckborder);
			tv_wrqs_pm25.setBackgroundResource(R.drawable.textview_centeruncheckborder);
			tv_wrqs_pm10.setBackgroundResource(R.drawable.textview_centeruncheckborder);
			LoadGif();
			break;
		case R.id.tv_wrqs_pm25:
			// For example, tapping tv_wrqs_pm25 sets tag to 1, gives only that tab the checked
			// border, and LoadGif then picks the second URL.
			tag = 1;
			tv_wrqs_aqi.setBackgroundResource(R.drawable.textview_centeruncheckborder);
			tv_wrqs_pm25.setBackgroundResource(R.drawable.textview_centercheckborder);
			tv_wrqs_pm10.setBackgroundResource(R.drawable.textview_centeruncheckborder);
			LoadGif();
			break;
		case R.id.tv_wrqs_pm10:
			tv_wrqs_aqi.setBackgroundResource(R.drawable.textview_centeruncheckborder);
			tv_wrqs_pm25.setBackgroundResource(R.drawable.textview_centeruncheckborder);
			tv_wrqs_pm10.setBackgroundResource(R.drawable.textview_centercheckborder);
			// In this case tag is set after the backgrounds, but only its value at the time
			// LoadGif runs matters.
			tag = 2;
			LoadGif();
			break;
		}

	}

	/**
	 * 功能描述：加载时的动画框
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Only id 258 is handled here: it creates a fresh dialog on every call with the
		// R.string.dialog_load text and shows it before returning. Other ids go to the Activity
		// default.
		switch (id) 
		{
		case 258:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

}
