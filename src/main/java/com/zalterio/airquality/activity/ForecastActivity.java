/*
 * Shows a three-day air quality forecast. onCreate finds the views and starts a request on the
 * thread pool; OperatingData parses the reply into predictionNewModel, then CallBack closes the
 * loading dialog and either fills the three day panels through setDate or shows the empty view.
 * The radio group picks which health tip appears under the forecast, unless the first day carries
 * a heavy pollution warning. The refresh button repeats the same request, and the home button
 * finishes the activity.
 */
package com.zalterio.airquality.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.PredictionNewModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.view.AlwaysMarqueeTextView;
import com.zalterio.airquality.view.GredientColorView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ForecastActivity extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	
	private ImageView home,update;
	
	private TextView txt_time,txt_time1;//污染日期
	private TextView txt_zslb;//污染指数类别
	private TextView txt_degree,txt_degree2,txt_degree3;//污染指数
	private AlwaysMarqueeTextView txt_sywrw;//首要污染物
	private GredientColorView gredientColorView;//预测指数
	private TextView txt_time1_2, txt_time2, txt_zslb2;
	private AlwaysMarqueeTextView txt_sywrw2;
	private GredientColorView gredientColorView2;
	private TextView txt_time1_3, txt_time3, txt_zslb3;
	private AlwaysMarqueeTextView txt_sywrw3;
	private GredientColorView gredientColorView3;
	LinearLayout emptyview;
	private LinearLayout health_tip_layout;//健康提示
	private TextView alert_tv,alert_detail_tv;//预警信息
	private View prediction_layout;

	
	/**
	 * Set by OperatingData from the parsed reply and read by CallBack and setDate; null means no
	 * usable forecast and leads to the empty view.
	 */
	private PredictionNewModel predictionNewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast);
		
		/*** 控件适配状态栏 ***/
		StatusBarUtil.setImmersePadding(this, findViewById(R.id.top_menu));
		StatusBarUtil.setImmersePadding(this, findViewById(R.id.ll_home));
		StatusBarUtil.setImmersePadding(this, findViewById(R.id.ll_fenxiang));
		StatusBarUtil.setImmersePadding(this, findViewById(R.id.ll_update));
		StatusBarUtil.setImmersePadding(this, findViewById(R.id.ll_top_title));
		
		// Views are looked up first because the request callback writes into them.
		initView();
		initData();
	}
	
	private void initView(){
		prediction_layout = findViewById(R.id.prediction_layout);
		emptyview = (LinearLayout) findViewById(R.id.emptyview);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_time1 = (TextView) findViewById(R.id.txt_time1);
		txt_zslb = (TextView) findViewById(R.id.txt_zslb);
		txt_degree = (TextView) findViewById(R.id.txt_degree);
		txt_sywrw = (AlwaysMarqueeTextView) findViewById(R.id.txt_sywrw);
		gredientColorView = (GredientColorView) findViewById(R.id.gredientColorView);
		
		txt_time2 = (TextView) findViewById(R.id.txt_time2);
		txt_time1_2 = (TextView) findViewById(R.id.txt_time1_2);
		txt_zslb2 = (TextView) findViewById(R.id.txt_zslb2);
		txt_degree2 = (TextView) findViewById(R.id.txt_degree2);
		txt_sywrw2 = (AlwaysMarqueeTextView) findViewById(R.id.txt_sywrw2);
		gredientColorView2 = (GredientColorView) findViewById(R.id.gredientColorView2);
		
		txt_time3 = (TextView) findViewById(R.id.txt_time3);
		txt_time1_3 = (TextView) findViewById(R.id.txt_time1_3);
		txt_zslb3 = (TextView) findViewById(R.id.txt_zslb3);
		txt_degree3 = (TextView) findViewById(R.id.txt_degree3);
		txt_sywrw3 = (AlwaysMarqueeTextView) findViewById(R.id.txt_sywrw3);
		gredientColorView3 = (GredientColorView) findViewById(R.id.gredientColorView3);
		
		alert_tv = (TextView) findViewById(R.id.alert_tv);
		alert_detail_tv = (TextView) findViewById(R.id.alert_detail_tv);
		
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// The listener is attached before radio0 is checked, so the check fires onCheckedChanged
		// and puts the first health tip in alert_detail_tv straight away.
		radioGroup.setOnCheckedChangeListener(this);
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		radio0.setChecked(true);
		
		health_tip_layout = (LinearLayout) findViewById(R.id.health_tip_layout);
		
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);
		update = (ImageView) findViewById(R.id.update);
		update.setOnClickListener(this);
	}
	
	private void initData(){
		// Id 259 matches the case in onCreateDialog and the removeDialog call in CallBack, which
		// closes this progress dialog when the reply arrives.
		showDialog(259);
		// OperatingData receives the raw reply and stores the parsed model; CallBack then updates
		// the screen from it.
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/GetPredictionNEW", null, new CallBack(),
				ForecastActivity.this, new OperatingData(), null));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			this.finish();
			new AminActivity(ForecastActivity.this).ExitActivity();
			break;
		case R.id.update:
			// Refresh reruns the whole request, replacing predictionNewModel with the new parse
			// result.
			initData();
			break;
		}
	}
	
	/**
	 * The part before the first space is split on "/", so a value shaped yyyy/M/d with month 5 and
	 * day 6 becomes "5月6日"; a value with fewer than two slashes throws an index error.
	 */
	private void setDate(){
		txt_time1.setText(predictionNewModel.c4531_003_date.split(" ")[0].split("/")[1] + "月"
				+ predictionNewModel.c4531_003_date.split(" ")[0].split("/")[2]	+ "日");
		
		txt_time1_2.setText(predictionNewModel.c4531_003_date_48.split(" ")[0].split("/")[1] + "月"
				+ predictionNewModel.c4531_003_date_48.split(" ")[0].split("/")[2]	+ "日");
		txt_time1_3.setText(predictionNewModel.c4531_003_date_72.split(" ")[0].split("/")[1] + "月"
				+ predictionNewModel.c4531_003_date_72.split(" ")[0].split("/")[2]	+ "日");
		
		txt_zslb.setText(operateStr(predictionNewModel.c4531_003_kind));
		txt_zslb2.setText(operateStr(predictionNewModel.c4531_003_kind_48));
		txt_zslb3.setText(operateStr(predictionNewModel.c4531_003_kind_72));
		
		
		// AQI is shown as a range, e.g. begin 50 and end 80 gives "50~80".
		txt_degree.setText(predictionNewModel.c4531_003_aqi_begin + "~"
				+ predictionNewModel.c4531_003_aqi_end);
		txt_degree2.setText(predictionNewModel.c4531_003_aqi_begin_48 + "~"
				+ predictionNewModel.c4531_003_aqi_end_48);
		txt_degree3.setText(predictionNewModel.c4531_003_aqi_begin_72 + "~"
				+ predictionNewModel.c4531_003_aqi_end_72);
		
		
		
		txt_sywrw.setText(predictionNewModel.c4531_firstwrw);
		txt_sywrw2.setText(predictionNewModel.c4531_firstwrw_48);
		txt_sywrw3.setText(predictionNewModel.c4531_firstwrw_72);

		// Warning flag "2" swaps the health tips for the warning remark and hides the radio group
		// layout; any other value shows the tips.
		if (predictionNewModel.c4531_003_has_yjxx.equals("2")) {
			alert_tv.setText("重污染天气预警");
			health_tip_layout.setVisibility(View.GONE);
			alert_detail_tv.setVisibility(View.VISIBLE);
			alert_detail_tv.setText(predictionNewModel.c4531_remark);
		} else {
			alert_tv.setText("健康提示");
			health_tip_layout.setVisibility(View.VISIBLE);
			alert_detail_tv.setVisibility(View.VISIBLE);
			// Re-applies the tip for the checked radio, since alert_detail_tv may still hold a
			// warning remark from an earlier load; group is passed as null because
			// onCheckedChanged reads only the id.
			onCheckedChanged(null, ((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		}
		
		
		
		// A kind holding the full-width "～" spans two levels, e.g. "良～轻度污染" gives the ends "良" and
		// "轻度污染"; a single level is passed as both ends.
		if (predictionNewModel.c4531_003_kind.contains("～")) {
			String s[] = predictionNewModel.c4531_003_kind.split("～");
			gredientColorView.setColor(s[0], s[1]);
		} else {
			gredientColorView.setColor(predictionNewModel.c4531_003_kind, predictionNewModel.c4531_003_kind);
		}
		
		if (predictionNewModel.c4531_003_kind_48.contains("～")) {
			String s[] = predictionNewModel.c4531_003_kind_48.split("～");
			gredientColorView2.setColor(s[0], s[1]);
		} else {
			gredientColorView2.setColor(predictionNewModel.c4531_003_kind_48, predictionNewModel.c4531_003_kind_48);
		}
		
		if (predictionNewModel.c4531_003_kind_72.contains("～")) {
			String s[] = predictionNewModel.c4531_003_kind_72.split("～");
			gredientColorView3.setColor(s[0], s[1]);
		} else {
			gredientColorView3.setColor(predictionNewModel.c4531_003_kind_72, predictionNewModel.c4531_003_kind_72);
		}
	}
	
	/**
	 * Shortens each of the four pollution level names by dropping "污染", e.g. "轻度污染～中度污染" becomes
	 * "轻度～中度"; other text is returned unchanged, and msg must not be null.
	 */
	public String operateStr(String msg) {
		
		if (msg.contains("轻度污染")) {
			msg = msg.replace("轻度污染", "轻度");
		} 
		
		if (msg.contains("中度污染")) {
			msg = msg.replace("中度污染", "中度");
		} 

		if (msg.contains("重度污染")) {
			msg = msg.replace("重度污染", "重度");
		} 

		// This is the last replacement, so returning here gives the same result as falling
		// through.
		if (msg.contains("严重污染")) {
			return msg.replace("严重污染", "严重");
		} 

		return msg;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Six radio ids map to six health tip strings; any other id leaves the text as it was.
		switch (checkedId) {
		case R.id.radio0:
			alert_detail_tv.setText(getString(R.string.health_tip1));
			break;
		case R.id.radio1:
			alert_detail_tv.setText(getString(R.string.health_tip2));
			break;
		case R.id.radio2:
			alert_detail_tv.setText(getString(R.string.health_tip3));
			break;
		case R.id.radio3:
			alert_detail_tv.setText(getString(R.string.health_tip4));
			break;
		case R.id.radio4:
			alert_detail_tv.setText(getString(R.string.health_tip5));
			break;
		case R.id.radio5:
			alert_detail_tv.setText(getString(R.string.health_tip6));
			break;
		}
	}
	
	/**
	 * Builds a progress dialog with a different message for ids 257, 258 and 259 and shows it as
	 * soon as it is built; other ids go to the default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(ForecastActivity.this,
					getString(R.string.dialog_init));
			dialog.show();
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(ForecastActivity.this,
					getString(R.string.dialog_loadtubiao));
			dialog.show();
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(ForecastActivity.this,
					getString(R.string.dialog_load));
			dialog.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private class CallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String recv) {
			removeDialog(259);
			// Only the model's null check decides between the forecast panels and the empty view.
			if (predictionNewModel != null) {
				prediction_layout.setVisibility(View.VISIBLE);
				emptyview.setVisibility(View.GONE);
				setDate();
			} else {
				prediction_layout.setVisibility(View.GONE);
				emptyview.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class OperatingData implements DoHttpRequest.OperatingDataListener{
		
		@Override
		public void callOperatingData(String recv) {
			// The TypeToken gives the full model type for JsonHelper to parse the reply into.
			Type type1 = new TypeToken<PredictionNewModel>() {}.getType();
			predictionNewModel = (PredictionNewModel) JsonHelper.parseObject(recv, type1);
		}
	}
}
