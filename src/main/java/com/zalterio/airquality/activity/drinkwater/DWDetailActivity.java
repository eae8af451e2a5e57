/*
 * Shows the real-time drinking-water readings for one site, chosen by the "subid" string passed in
 * the starting Intent. onCreate binds the views and starts a background request. The request's
 * data listener, hisOperating, parses the JSON into list_date. The completion listener,
 * hisCallBack, reads list_date, so it relies on that parse having run first; it finds the entry
 * whose SubID matches, fills the texts and bars through ValueView and closes the loading dialog.
 * The history icon hands the site back to the caller with result code 200 and closes this screen.
 */
package com.zalterio.airquality.activity.drinkwater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.model.DrinkWaterRealTimeModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 实时详情
 */
public class DWDetailActivity extends Activity implements View.OnClickListener{

	private ImageView home, backMain,lishi;
	private TextView top_title, surface_jibie, surface_cod, surface_nc, surface_quyu, surface_status,
					 showph, showrjy, showddl, showzd, showwd, updatetime,
					 showzp, showzdan;
	private ZzHorizontalProgressBar 
					pb_zp, pb_zdan,
					mPbPHS,
					mPbPHJ,
					mPbRJY,
					mPbDDL,
					mPbZD,
					mPbWD;
	private Dialog dialog = null;
	private ImageView mImgLevel;
	/**
	 * Stays null until hisOperating parses a response.
	 */
	private List<DrinkWaterRealTimeModel> list_date;
	/**
	 * Index in list_date of the entry shown, recorded by hisCallBack. The history click reads it
	 * back to get the source name, and it stays 0 if no entry matched.
	 */
	private int mPos;
	private String subId;
	private double mMaxRJY = 0D;
	private double mMaxDDL = 0D;
	private double mMaxZD = 0D;
	private double mMaxWD = 0D;
	
	private RelativeLayout zp_layout,zdan_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drink_water_realtime_detail);
		
		// The caller must supply a "subid" extra; if it is missing, toString on the null value
		// throws.
		subId = getIntent().getStringExtra("subid").toString().trim();
		
		initView();
		initData();
		
		StatusBarUtil.setToolbarColor(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		home = (ImageView) findViewById(R.id.home);
		backMain = (ImageView) findViewById(R.id.backMain);
		lishi = (ImageView) findViewById(R.id.lishi);
		lishi.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		
		surface_jibie = (TextView) findViewById(R.id.surface_jibie);
		surface_cod = (TextView) findViewById(R.id.surface_cod);
		surface_nc = (TextView) findViewById(R.id.surface_nc);
		surface_quyu = (TextView) findViewById(R.id.surface_quyu);
		surface_status = (TextView) findViewById(R.id.surface_status);
		
		showph = (TextView) findViewById(R.id.showph);
		showrjy = (TextView) findViewById(R.id.showrjy);
		showddl= (TextView) findViewById(R.id.showddl);
		showzd = (TextView) findViewById(R.id.showzd);
		showwd = (TextView) findViewById(R.id.showwd);
		updatetime = (TextView) findViewById(R.id.updatetime);
		
		mImgLevel = (ImageView) findViewById(R.id.img_level);
		mPbPHS= (ZzHorizontalProgressBar) findViewById(R.id.pb_ph_s);
		mPbPHJ= (ZzHorizontalProgressBar) findViewById(R.id.pb_ph_j);
		mPbRJY= (ZzHorizontalProgressBar) findViewById(R.id.pb_rjy);
		mPbDDL= (ZzHorizontalProgressBar) findViewById(R.id.pb_ddl);
		mPbZD= (ZzHorizontalProgressBar) findViewById(R.id.pb_zd);
		mPbWD= (ZzHorizontalProgressBar) findViewById(R.id.pb_wd);
		// ValueView puts the below-7 pH gap on mPbPHS and the above-7 gap on mPbPHJ; only mPbPHS
		// is reversed.
		mPbPHS.setReverse(true);
		
		zp_layout = (RelativeLayout) findViewById(R.id.zp_layout);
		showzp  = (TextView) findViewById(R.id.showzp);
		pb_zp = (ZzHorizontalProgressBar) findViewById(R.id.pb_zp);
		
		zdan_layout = (RelativeLayout) findViewById(R.id.zdan_layout);
		showzdan =(TextView) findViewById(R.id.showzdan);
		pb_zdan =  (ZzHorizontalProgressBar) findViewById(R.id.pb_zdan);
		
		InitListener();
	}
	private void InitListener() {
		home.setOnClickListener(this);
		backMain.setOnClickListener(this);
	}

	private void initData(){
		// onCreateDialog is called directly, so it builds, shows and stores the dialog in the
		// field that hisCallBack later dismisses.
		dialog = onCreateDialog(258);
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				"/DrkWaterService/GetRiverRealTime",
				postData(),
				new hisCallBack(),
				this,
				new hisOperating(),null));
	}
	
	private List<BasicNameValuePair> postData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The request always sends the same fixed StCode, so the site is picked on the client by
		// SubID in hisCallBack.
		params.add(new BasicNameValuePair("StCode","0"));
		return params;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;

		case R.id.backMain:
			Intent intent2 = new Intent();  
			intent2.setClass(this, MainActivity.class);  
			startActivity(intent2);
			break;
			
		case R.id.lishi:

			Intent intent = new Intent();  
			intent.putExtra("subid", subId);
			// Assumes the data has loaded; before that, list_date is null and this call throws.
			intent.putExtra("pname", list_date.get(mPos).WaterSourceName);
			// DrinkMainActivity.onActivityResult acts only on result code 200, which makes it open
			// the history page for this subid.
			this.setResult(200, intent);  
			this.finish();
			break;
		}
	}
	
	private void ValueView(DrinkWaterRealTimeModel model) {
		top_title.setText(model.WaterSourceName);
		updatetime.setText(null == model.ValueTime ? "暂无时间记录" : "监测时间：" + model.ValueTime);
		
		String status = (null != model.Status && !model.Status.trim().equals("")) ? model.Status : "--";
		surface_status.setText(status);
		// Text turns red only for a non-empty status other than "正常"; "--" keeps the default
		// colour.
		if (!status.equals("--") && !status.equals("正常")) {
			surface_status.setTextColor(getResources().getColor(R.color.red));
		}
		surface_status.setText(status);
		// r_level must be non-null, because equals is called on it. The same holds for CODMn, NH4,
		// Wtemp, DO, TDS, HZD, ZP and ZD below.
		surface_jibie.setText(model.r_level.equals("") ? "--" : model.r_level + "级");
		
		// View.setBackground needs API 16. On older devices the level image is left unset.
		if(android.os.Build.VERSION.SDK_INT >= 16) {
			// Levels I, II and III share one drawable; an unmatched level leaves the image
			// unchanged.
			if (model.r_level.equals("I") || model.r_level.equals("II") || model.r_level.equals("III")) {
				mImgLevel.setBackground(getResources().getDrawable(R.drawable.shuidengji3));
			}
			if (model.r_level.equals("IV")) {
				mImgLevel.setBackground(getResources().getDrawable(R.drawable.shuidengji4));
			}
			if (model.r_level.equals("V")) {
				mImgLevel.setBackground(getResources().getDrawable(R.drawable.shuidengji5));
			}
			if (model.r_level.equals("劣V")) {
				mImgLevel.setBackground(getResources().getDrawable(R.drawable.shuidengji6));
			}
		}
		
		//PH
		if (null != model.PH && !model.PH.equals("")) {
			// Worked example: PH "8.25" gives 1.25, so mPbPHJ gets progress 125. PH "6.5" gives
			// -0.5, so mPbPHS gets (7 - 6.5) * 100 = 50. PH exactly 7 sets neither bar. A
			// non-numeric PH throws NumberFormatException.
			double complementary = Double.parseDouble(model.PH) - 7;
			if (complementary > 0) {
				mPbPHJ.setProgressColor(getResources().getColor(R.color.text_bzz));
				mPbPHJ.setProgress((int) (complementary * 100));
			} else if (complementary < 0){
				mPbPHS.setProgressColor(getResources().getColor(R.color.zpb_bg));
				mPbPHS.setBgColor(getResources().getColor(R.color.text_bzz));
				mPbPHS.setProgress((int) ((7-Double.parseDouble(model.PH)) * 100));
			}
		}
		
		String quyu = null != model.StationName && !model.StationName.trim().equals("") ? model.StationName : "--";
		surface_quyu.setText("控制区域：" + quyu);
		surface_cod.setText(!model.CODMn.equals("") ? model.CODMn : "--");
		surface_nc.setText(!model.NH4.equals("") ? model.NH4 : "--");
		showwd.setText(!model.Wtemp.equals("") ? model.Wtemp : "--");
		showph.setText(null != model.PH && !model.PH.equals("") ? model.PH : "--");
		showrjy.setText(!model.DO.equals("") ? model.DO : "--");
		showddl.setText(!model.TDS.equals("") ? model.TDS : "--");
		showzd.setText(!model.HZD.equals("") ? model.HZD : "--");
		
		// Empty or "0" values leave the bar untouched. Otherwise the value is cut to an int
		// against a fixed max; for example, DO "7.8" shows 7 of 20. Each following "} if" is an
		// independent check, not an else branch.
		if (!model.DO.equals("") && !model.DO.equals("0")) {
			mPbRJY.setProgressColor(getResources().getColor(R.color.text_bzz));
			mPbRJY.setMax(20);
			mPbRJY.setProgress((int) Double.parseDouble(model.DO));
		} if (!model.TDS.equals("") && !model.TDS.equals("0")) {
			mPbDDL.setProgressColor(getResources().getColor(R.color.text_bzz));
			mPbDDL.setMax(3000);
			mPbDDL.setProgress((int) Double.parseDouble(model.TDS));
		} if (!model.HZD.equals("") && !model.HZD.equals("0")) {
			mPbZD.setProgressColor(getResources().getColor(R.color.text_bzz));
			mPbZD.setMax(500);
			mPbZD.setProgress((int) Double.parseDouble(model.HZD));
		} if (!model.Wtemp.equals("") && !model.Wtemp.equals("0")) {
			mPbWD.setProgressColor(getResources().getColor(R.color.text_bzz));
			mPbWD.setMax(50);
			mPbWD.setProgress((int) Double.parseDouble(model.Wtemp));
		}
		
			// Both the ZP and ZD rows are shown for every model; only their bars depend on the
			// values.
			zp_layout.setVisibility(View.VISIBLE);
			zdan_layout.setVisibility(View.VISIBLE);
			showzp.setText(!model.ZP.equals("") ? model.ZP : "--");
			if (!model.ZP.equals("") && !model.ZP.equals("0")) {
				pb_zp.setProgressColor(getResources().getColor(R.color.text_bzz));
				pb_zp.setMax(20);
				pb_zp.setProgress((int) Double.parseDouble(model.ZP));
			}
			showzdan.setText(!model.ZD.equals("") ? model.ZD : "--");
			if (!model.ZD.equals("") && !model.ZD.equals("0")) {
				pb_zdan.setProgressColor(getResources().getColor(R.color.text_bzz));
				pb_zdan.setMax(100);
				pb_zdan.setProgress((int) Double.parseDouble(model.ZD));
			}
		
	}
	@Override
    protected Dialog onCreateDialog(int id) {
        // Id 258 is the loading dialog. It is stored in the field so that hisCallBack can dismiss
        // it.
        switch(id) {
            case 258:
                dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                dialog.show();
                return dialog;
                
			default:
                return super.onCreateDialog(id);
        }
    }
	
	private class hisCallBack implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String result) {
			// The dialog is dismissed even when the list is empty or no SubID matches; in that
			// case the screen keeps its layout defaults.
			if (null != list_date && list_date.size() > 0) {
				
				DrinkWaterRealTimeModel model = null;
				
				// The loop does not stop at a match, so if SubIDs repeat, the last matching entry
				// wins.
				for (int i = 0; i < list_date.size(); i++) {
					DrinkWaterRealTimeModel tmp = list_date.get(i);
					if (tmp.SubID.equals(subId)) {
						mPos = i;
						model = tmp;
					}
				}
				if (null != model) {
					ValueView(model);
				}
			}
			dialog.dismiss();
		}
		
	}
	
	private class hisOperating implements DoHttpRequest.OperatingDataListener{

		@Override
		public void callOperatingData(String data) {
			// The anonymous TypeToken subclass keeps the generic List element type at run time,
			// which Gson needs to build DrinkWaterRealTimeModel objects instead of maps.
			Type type = new TypeToken<List<DrinkWaterRealTimeModel>>() {  
	        }.getType();
			
			list_date = (List<DrinkWaterRealTimeModel>) JsonHelper.parseObject(data, type);
		}
		
	}
}
