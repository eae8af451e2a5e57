/*
 * Shows one road ranking at a time. Each radio button sets url and the adapter flag, then initData
 * shows loading dialog 257 and runs a DoHttpRequest on the thread pool. RoadRankOperating parses
 * the response into roadModel, and RoadRankCallBack copies the rows into roadList, sets the period
 * text and the empty notice, builds a new adapter and closes the dialog. url and flag must both be
 * set before initData, because the callback reads flag when it builds the adapter.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.airsubrank.RoadRankAdapter;
import com.zalterio.airquality.model.StreetAirDataModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 道路排名：周、月排名(前20)，各区旬、月后5名，全部道路排名
 */
public class RoadRankActivity extends BaseActivity implements View.OnClickListener {

	private RadioButton rb_week, rb_month, rb_ten_back, rb_month_back, rb_all;
	private ImageView back;
	private TextView tv_time, tv_no;
	private ListView road_rank_list;
	private RoadRankAdapter adapter;
	private Dialog dialog = null;
	/** 当前请求的接口 */
	private String url = Constant.STREET_WEEK_RANK20;
	/** RoadRankAdapter的flag：2为各区后5名(名次取p_num并显示区名)，其他按位置排名 */
	private int flag = 0;
	private StreetAirDataModel roadModel;
	private List<StreetAirDataModel.StreetAirDetailDataModel> roadList = new ArrayList<StreetAirDataModel.StreetAirDetailDataModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_rank);
		initMainView();
		StatusBarUtil.setToolbarColor(this);
		rb_week.setChecked(true);
		initData();
	}

	private void initMainView() {
		rb_week = (RadioButton) findViewById(R.id.rb_week);
		rb_month = (RadioButton) findViewById(R.id.rb_month);
		rb_ten_back = (RadioButton) findViewById(R.id.rb_ten_back);
		rb_month_back = (RadioButton) findViewById(R.id.rb_month_back);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		back = (ImageView) findViewById(R.id.include_head_rank_back);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_no = (TextView) findViewById(R.id.tv_no);
		road_rank_list = (ListView) findViewById(R.id.road_rank_list);
		rb_week.setOnClickListener(this);
		rb_month.setOnClickListener(this);
		rb_ten_back.setOnClickListener(this);
		rb_month_back.setOnClickListener(this);
		rb_all.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initData() {
		// Cleared first so that, if no new model is parsed, the callback shows an empty list and
		// not the rows of the previously selected tab.
		roadModel = null;
		showDialog(257);
		ThreadPoolUtils.execute(new DoHttpRequest(0, url, null,
				new RoadRankCallBack(), this, new RoadRankOperating(), null));
	}

	private class RoadRankOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			// The parsed model is only stored here; RoadRankCallBack reads it to fill the list and
			// the period text.
			roadModel = JsonHelper.parseObject(data, StreetAirDataModel.class);
		}
	}

	private class RoadRankCallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// roadList is reused for every tab, so it is emptied first. With a null model or null
			// data the list stays empty and tv_no becomes visible.
			roadList.clear();
			if (roadModel != null && roadModel.data != null) {
				roadList.addAll(roadModel.data);
			}
			if (roadModel != null && !TextUtils.isEmpty(roadModel.dt)) {
				tv_time.setText("数据时段：" + roadModel.dt);
			} else {
				tv_time.setText("");
			}
			tv_no.setVisibility(roadList.isEmpty() ? View.VISIBLE : View.GONE);
			// A new adapter is built on every load because the current flag is handed over only
			// through the constructor.
			adapter = new RoadRankAdapter(roadList, flag);
			road_rank_list.setAdapter(adapter);
			// removeDialog discards the dialog built in onCreateDialog, so the next
			// showDialog(257) builds a new one.
			removeDialog(257);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_week:
			url = Constant.STREET_WEEK_RANK20;
			flag = 0;
			initData();
			break;
		case R.id.rb_month:
			url = Constant.STREET_MONTH_RANK20;
			flag = 0;
			initData();
			break;
		case R.id.rb_ten_back:
			url = Constant.STREET_TEN_DAY_RANK5;
			flag = 2;
			initData();
			break;
		case R.id.rb_month_back:
			url = Constant.STREET_QU_MONTH_RANK5;
			flag = 2;
			initData();
			break;
		case R.id.rb_all:
			url = Constant.STREET_RANK;
			flag = 0;
			initData();
			break;
		case R.id.include_head_rank_back:
			finish();
			new AminActivity(this).ExitActivity();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Id 257 is this screen's loading box, and showDialog keeps what is returned here until
		// removeDialog. Any other id falls through to the default, which returns null.
		case 257:
			dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
