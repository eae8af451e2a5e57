/*
 * Shows the imei passed in by the launching intent and lets the user retry registration, open
 * system settings or leave. Pressing continue posts the imei to /Version/RegisterPhone through
 * DoHttpRequest. RegisterBackListener then turns the reply into a toast or, on approval, opens
 * MainActivity and closes this screen.
 */
package com.zalterio.airquality.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 用于进行注册
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener{
	private TextView txt_imei = null;
	private Button btn_goon = null;
	private Button btn_exit = null;
	private String imei = "";
	private ImageView sys_set;
	/**
	 * Filled from the "state" extra; -1 means registration could not be checked, any other value
	 * means the number is known and awaiting review.
	 */
	private int state = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		imei = intent.getStringExtra("imei");
		// A missing extra gives -2, which the check below treats like any other value that is not
		// -1, so the "already registered" toast is shown.
		state = intent.getIntExtra("state", -2);
		
		setContentView(R.layout.activity_register);
		txt_imei = (TextView) this.findViewById(R.id.txt_imei);
		txt_imei.setText(imei);
		btn_goon = (Button) this.findViewById(R.id.btn_goon);
		btn_goon.setOnClickListener(this);
		btn_exit = (Button) this.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		sys_set = (ImageView) this.findViewById(R.id.sys_set);
		sys_set.setOnClickListener(this);
		if (state != -1) {
			Toast.makeText(this, "手机序列号已经注册，请联系管理员审核。", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "无法验证注册信息，请检查网络连接。",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goon:// 验证IMEI
			getRegisterInfo();
			break;
		case R.id.btn_exit:
			this.finish();
			break;
		case R.id.sys_set:// 系统设置
			Intent intent = new Intent(this, SystemSetActivity.class);
			this.startActivity(intent);
			new AminActivity(RegisterActivity.this).EnderActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Only hands the request to ThreadPoolUtils; the server's answer arrives later in
	 * RegisterBackListener.callBack.
	 */
	private void getRegisterInfo() {
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/Version/RegisterPhone", PostData(), new RegisterBackListener(),
				RegisterActivity.this, null, null));
	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("os", "android"));
		// imei comes straight from the intent and is null if the extra was absent.
		params.add(new BasicNameValuePair("key", imei));

		return params;
	}

	private class RegisterBackListener implements
			DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String object) {
			// A null reply is treated as a network failure. Otherwise the body is parsed as one
			// int: -1 means failed, 0 means registered but unapproved, and 1 means approved.
			if (object != null) {
				int number = (Integer) JsonHelper.parseObject(object, int.class);
				if (number != -1) {
					// Values other than 0 and 1 fall through the switch and show nothing.
					switch (number) {
					case 0:
						Toast.makeText(RegisterActivity.this, "序列号已注册，请联系管理员审核。", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing here means Back from MainActivity does not return to
						// registration.
						finish();
						break;
					}
				} else {
					Toast.makeText(RegisterActivity.this, "序列号注册失败，请稍候重试。", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "无法验证注册信息，请检查网络连接。",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
