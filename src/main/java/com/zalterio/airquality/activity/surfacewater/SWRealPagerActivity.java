/*
 * Shows real-time surface water monitoring for one station. It reads the code, name, river and
 * adminCode extras, sets the title to "river - name", and puts a RealTimePagerFragment built from
 * code and adminCode into frameid. The home button finishes with result 0. The lishi button
 * finishes with result 200, passing code as "subid" and name as "pname" back to the caller.
 */
package com.zalterio.airquality.activity.surfacewater;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.surfacewater.fragment.RealTimePagerFragment;
import com.zalterio.airquality.util.StatusBarUtil;

/**
 * 地表水 实时监控
 *
 */

public class SWRealPagerActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView home, lishi;
	private TextView top_title;
	private FrameLayout frameid;
	private String code, name , river , adminCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sw_real_time_pagerss);
		code = getIntent().getStringExtra("code");
		name = getIntent().getStringExtra("name");
		river = getIntent().getStringExtra("river");
		adminCode = getIntent().getStringExtra("adminCode");
		// Must come after the extras are read, since initData uses river, name, code and
		// adminCode.
		initData();

		init();
		StatusBarUtil.setToolbarColor(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		top_title = (TextView) findViewById(R.id.top_title);
		home = (ImageView) findViewById(R.id.home);
		frameid = (FrameLayout) findViewById(R.id.frameid);
		lishi = (ImageView) findViewById(R.id.lishi);
		home.setOnClickListener(this);
		lishi.setOnClickListener(this);
		top_title.setText(river + " - " + name);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		RealTimePagerFragment fragment = new RealTimePagerFragment(code, adminCode);
		transaction.replace(R.id.frameid, fragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setResult(0);
			SWRealPagerActivity.this.finish();
			break;
		case R.id.lishi:
			Intent mIntent = new Intent();
			mIntent.putExtra("subid", code);
			mIntent.putExtra("pname", name);
			// 200 is not a standard result code; the caller tells this exit apart from home's 0 by
			// it, and reads the two extras.
			SWRealPagerActivity.this.setResult(200, mIntent);

			SWRealPagerActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void init() {
	}
}
