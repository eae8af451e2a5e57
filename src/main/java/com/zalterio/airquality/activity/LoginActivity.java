/*
 * Splash screen that fades in the logo and then opens MainActivity, passing on a value taken from
 * a deep-link URI. The background image depends on whether today, in GMT+08, is past a fixed
 * cutoff date. A separate path can register the device with the server and route to
 * RegisterActivity or MainActivity by the reply.
 */
package com.zalterio.airquality.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalterio.airquality.R;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity{

	private LinearLayout logo;
	private String imei="";

	/** 启动加载页背景图片显示 **/
	private ImageView img_main_bg;
	/**
	 * Holds the "tt" query parameter of a VIEW intent; stays empty otherwise and becomes null if
	 * the URI lacks that parameter.
	 */
	private String SchemeType="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// 获取Scheme跳转传递的参数
		Intent sintent = getIntent();
		if (sintent != null) {
			String action = sintent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = sintent.getData();
				if (uri != null) {

					SchemeType = uri.getQueryParameter("tt");
					System.out.println("Scheme技术跳转测试，获取传递值为：" + SchemeType);
				}
			}
		}
		// Runs initView and then initEvent through BaseActivity, after the layout is set.
		init();
	}

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void initView() {
		super.initView();
		
		logo = (LinearLayout) findViewById(R.id.ly_login);
		img_main_bg = (ImageView) findViewById(R.id.img_main_bg);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are formatted and parsed in the same zone, so the comparison is by calendar
		// day there; on the cutoff day itself after() is false and bg_jd is used.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		System.out.println(sdf.format(new Date()));
		String dateNowStr = sdf.format(new Date());
		Date d1;
		try {
			d1 = sdf.parse("2021-07-03");
			Date d2 = sdf.parse(dateNowStr);
			if (d2.after(d1)) {
				img_main_bg.setBackgroundResource(R.drawable.bg);
			} else {
				img_main_bg.setBackgroundResource(R.drawable.bg_jd);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.login);
		// When the fade ends, MainActivity starts with SchemeType and the splash finishes, so Back
		// does not return to it.
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(LoginActivity.this,MainActivity.class);
				intent.putExtra("SchemeType", SchemeType);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.finish();
			}
		});
		logo.startAnimation(fadeInAnimation);
	}

	/**
	 * Posts os and key to the registration endpoint; RegisterBackListener handles the reply.
	 */
	private void getRegisterInfo() {
		// 上传设备信息
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/Version/RegisterPhone", PostData(),
				new RegisterBackListener(), this, null, null));
	}
	
	/**
	 * 设备注册参数
	 */
	private List<BasicNameValuePair> PostData() {

		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("os", "android"));
		data.add(new BasicNameValuePair("key", imei));


		return data;
	}

	private class RegisterBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String recv) {

			if (recv != null) {
				int uState = 0;
				
				// The reply is parsed as a plain integer; 1 goes to MainActivity, anything else to
				// RegisterActivity with imei and the state code. A null reply just closes the
				// splash.
				uState = (Integer) JsonHelper.parseObject(recv, int.class);
				
				Intent i = new Intent();
				if (uState != 1) {
				
					i.setClass(LoginActivity.this, RegisterActivity.class);
					i.putExtra("imei", imei);
					i.putExtra("state", uState);
				} else {
					i.setClass(LoginActivity.this, MainActivity.class);
					i.putExtra("SchemeType", SchemeType);
				}

				LoginActivity.this.startActivity(i);
				LoginActivity.this.finish();
			} else {
				LoginActivity.this.finish();
			}
		}

	}
}
