/*
 * Hosts one CountryWideFragment at a time in cen_frame, chosen by the city and county radio
 * buttons, and talks to it only through broadcasts. The sort toggle sends a descending or
 * ascending action, and the refresh icon sends RANK_ACTION. The static flag records which list is
 * shown so the fragment can read it when a broadcast arrives. Switching lists builds a new
 * fragment and resets the sort to descending, which keeps the arrow icon and the fragment's
 * starting order in step. The fragment uses this activity's loading dialog with id 258.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.airsubrank.fragment.CountryWideFragment;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;

/**
 * 地市/区县综合排名：切换地市(0)与区县(1)列表，发送降序、升序与刷新广播给CountryWideFragment
 */
public class CountryWideActivity extends FragmentActivity implements View.OnClickListener {

	/** 当前选中的排名：0地市，1区县。CountryWideFragment收到广播时据此决定刷新哪一种 */
	public static int flag = 0;
	private RadioButton rb_city, rb_county;
	private ImageView back, update, im_sort;
	private LinearLayout ll_sort;
	/** 当前排序：true降序，false升序；新建的Fragment从降序开始 */
	private boolean down = true;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_wide);
		initMainView();
		StatusBarUtil.setToolbarColor(this);
		// setChecked does not fire the click listener, so the first list must be shown by calling
		// showFragment(0) directly; doing both together makes the radio state match flag on first
		// launch.
		rb_city.setChecked(true);
		showFragment(0);
	}

	private void initMainView() {
		rb_city = (RadioButton) findViewById(R.id.rb_city);
		rb_county = (RadioButton) findViewById(R.id.rb_county);
		back = (ImageView) findViewById(R.id.include_head_rank_back);
		update = (ImageView) findViewById(R.id.include_head_rank_update);
		im_sort = (ImageView) findViewById(R.id.im_sort);
		ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
		rb_city.setOnClickListener(this);
		rb_county.setOnClickListener(this);
		back.setOnClickListener(this);
		update.setOnClickListener(this);
		ll_sort.setOnClickListener(this);
	}

	/**
	 * 以新的Fragment替换当前列表；被替换的Fragment在onDestroy中注销自己的广播接收者
	 */
	private void showFragment(int index) {
		flag = index;
		// The reset is needed because the old fragment is replaced. Without it, down could stay
		// false while the new list starts descending, and the next toggle would send the wrong
		// direction.
		down = true;
		im_sort.setImageResource(R.drawable.minute_down);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.cen_frame, CountryWideFragment.newInstance(index));
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_city:
			// Tapping the list that is already selected does nothing, so its fragment and sort
			// order are kept.
			if (flag != 0) {
				showFragment(0);
			}
			break;
		case R.id.rb_county:
			if (flag != 1) {
				showFragment(1);
			}
			break;
		case R.id.ll_sort:
			// 降序与升序交替
			down = !down;
			im_sort.setImageResource(down ? R.drawable.minute_down : R.drawable.minute_pull);
			sendBroadcast(new Intent(down ? Constant.COUNTTRY_QUANGUO_DWON : Constant.COUNTTRY_QUANGUO_PULL));
			break;
		case R.id.include_head_rank_update:
			sendBroadcast(new Intent(Constant.RANK_ACTION));
			break;
		case R.id.include_head_rank_back:
			finish();
			new AminActivity(this).ExitActivity();
			break;
		}
	}

	/**
	 * 加载框：CountryWideFragment通过showDialog(258)/removeDialog(258)使用
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 258:
			dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
