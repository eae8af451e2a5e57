/*
 * Shows the latest surface-water readings for one monitoring station as a pager page. After the
 * activity is created, the fragment posts a request through the thread pool. The Operating
 * listener parses the JSON into surfaceRealTime and caches any non-empty reply, and
 * CallBackListener then hides the loading tip and writes that record into the text views and
 * progress bars. A broadcast receiver is registered in onResume and unregistered in onPause, and
 * it repeats the same request whenever the refresh action arrives. fillingDate depends on setDate
 * having stored a record first; if none was stored, it changes nothing.
 */
package com.zalterio.airquality.activity.surfacewater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.SurfaceRealTimeModel;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 水质实时数据的子fragment数据
 * 
 * 
 */
public class RealTimePagerFragment extends Fragment {
	/* 控件 声明区域 */
	private TextView update_tip, updatetime, surface_quyu, surface_status, surface_jibie, surface_cod,
			surface_nc, showph, showrjy, showddl, showzd, showwd, showzdan, showzp,showtemp,
			warningTextView, noteTextView ,title1,title2;
	private ImageView mImgLevel;

	private RelativeLayout zp_layout,zdan_layout,temp_layout;
	
	/* 控件 声明区域end */
	/* 组件 声明区域 */
	private View mView;
	/**
	 * Created in init during onCreateView, so it already exists when onResume registers it.
	 */
	private RealTimePagerReciver rreciver;
	private ZzHorizontalProgressBar mPbPHS,mPbPHJ,mPbRJY,mPbDDL,mPbZD,mPbWD,pb_zdan,pb_zp,mPbTemp;
	/* 组件 声明区域end */
	/* 基本变量 声明区域 */
	private SurfaceRealTimeModel surfaceRealTime;
	/**
	 * Cache file name made of the prefix plus the station code. For example, code "398" gives
	 * "surfacequ398". The code is appended only by the two-argument constructor.
	 */
	private StringBuffer CacheFileCode = new StringBuffer("surfacequ");
	/**
	 * Separator placed between the cached JSON and the save time that saveCache appends.
	 */
	private String fenge = "--";
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时",
			Locale.CHINA);
	private String CachFilePath;
	/**
	 * code is the station id compared against each record's SubID, and adminCode "64" hides the
	 * level text and note. Both stay null unless the two-argument constructor is used.
	 */
	private String code;
	private String adminCode;
	/*基本变量 声明区域 end*/

	public RealTimePagerFragment() {
	}

	public RealTimePagerFragment(String code,String adminCode) {
		this.code = code;
		this.adminCode = adminCode;
		this.CacheFileCode.append(code);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView looks up every widget from this view, so init must
		// run after it.
		mView = inflater.inflate(R.layout.surface_real_time_pager, null);
		init();
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache directory needs the activity, so it is read here before initData starts a
		// request whose Operating listener may call saveCache.
		CachFilePath = DataCacheUtil.getCacheDir(getActivity());
		initData();
	}

	private void init() {
		initView();		
		rreciver = new RealTimePagerReciver();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		update_tip = (TextView) mView.findViewById(R.id.update_tip);
		surface_jibie = (TextView)mView.findViewById(R.id.surface_jibie);
		surface_cod = (TextView) mView.findViewById(R.id.surface_cod);
		surface_nc = (TextView)mView.findViewById(R.id.surface_nc);
		showph = (TextView) mView.findViewById(R.id.showph);
		showrjy = (TextView) mView.findViewById(R.id.showrjy);
		showddl = (TextView) mView.findViewById(R.id.showddl);
		showzd = (TextView) mView.findViewById(R.id.showzd);
		showwd = (TextView) mView.findViewById(R.id.showwd);
		warningTextView = (TextView) mView.findViewById(R.id.id_warning);
		updatetime = (TextView) mView.findViewById(R.id.updatetime);
		surface_status = (TextView) mView.findViewById(R.id.surface_status);
		surface_quyu = (TextView) mView.findViewById(R.id.surface_quyu);
		noteTextView = (TextView) mView.findViewById(R.id.note);
		title1 = (TextView)mView.findViewById(R.id.tv_title1);
		title2 = (TextView)mView.findViewById(R.id.tv_title2);
		mImgLevel = (ImageView)mView.findViewById(R.id.img_level);
		mPbPHS = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_ph_s);
		mPbPHJ = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_ph_j);
		mPbRJY = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_rjy);
		mPbDDL = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_ddl);
		mPbZD = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_zd);
		mPbWD = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_wd);
		mPbPHS.setReverse(true);
		
		zp_layout = (RelativeLayout) mView.findViewById(R.id.zp_layout);
		showzp = (TextView) mView.findViewById(R.id.showzp);
		pb_zp = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_zp);
		zdan_layout = (RelativeLayout) mView.findViewById(R.id.zdan_layout);
		showzdan = (TextView) mView.findViewById(R.id.showzdan);
		pb_zdan = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_zdan);
		
		temp_layout = (RelativeLayout)mView.findViewById(R.id.temp_layout);
		showtemp = (TextView)mView.findViewById(R.id.showtemp);
		mPbTemp = (ZzHorizontalProgressBar) mView.findViewById(R.id.pb_temp);
	}	

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// The tip stays visible until CallBackListener calls closeUpdate. Any exception thrown
			// while starting the request is ignored here, so the tip is then left showing.
			update_tip.setVisibility(View.VISIBLE);
            ThreadPoolUtils.execute(new DoHttpRequest(0,
                            "/RiverSubInfo/GetRiverRealTime", PostData(),
                            new CallBackListener(), getActivity(), new Operating(),
                            null));
        } catch (Exception e) {
        }
	}
	
	/**
	 * 请求参数
	 */
	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		// StCode is always sent as "0". SubId comes from the static getter on RealTimeFragment, so
		// every page sends the same id list and setDate picks out its own station.
		pairList.add(new BasicNameValuePair("StCode",
				0 + ""));
		pairList.add(new BasicNameValuePair("SubId",
				RealTimeFragment.getSubIdstr()));
		return pairList;
	}
	/**
	 * 同步数据
	 * @param response
	 */
	private void setDate(String response) {
		Type type = new TypeToken<List<SurfaceRealTimeModel>>() {}.getType();
		System.out.println(""+ response);
		List<SurfaceRealTimeModel> list = (List<SurfaceRealTimeModel>) JsonHelper.parseObject(response, type);
		// The loop does not break, so if several records share this SubID, the last one wins. If
		// none match, surfaceRealTime keeps its previous value, which may be null.
		if (list != null && list.size() > 0) {
			for (SurfaceRealTimeModel h : list) {
				if (h.SubID.equals(code)) {
					surfaceRealTime = h;
				}
			}
		}
	}
	/**
	 * 填充数据
	 */
	private void fillingDate() {
		if (surfaceRealTime != null) {
			updatetime
			.setText(surfaceRealTime.ValueTime == null ? "暂无时间记录"
					: "监测时间："+surfaceRealTime.ValueTime);
			String status = "";
			// A null or empty status becomes "--". Any other value except "正常" turns the text red.
			status = surfaceRealTime.Status==null||surfaceRealTime.Status.equals("") ? "--": surfaceRealTime.Status;
			surface_status.setText(status);
			
			if(!status.equals("--")){
				if(!status.equals("正常"))
			surface_status.setTextColor(getActivity().getResources().getColor(R.color.red));
			}
			surface_quyu.setText("控制区域：" + surfaceRealTime.StationName);
			String jibie = surfaceRealTime.r_level;
			// The level is shown with a suffix; for example, "III" displays as "III级", and an
			// empty level displays "--".
			surface_jibie.setText(jibie.equals("") ? "--" : jibie + "级");
			if(adminCode.equals("64")){
				surface_jibie.setVisibility(View.INVISIBLE);
				noteTextView.setVisibility(View.INVISIBLE);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				if(jibie.equals("I") || jibie.equals("II") || jibie.equals("III")){
					mImgLevel.setBackground(getActivity().getResources().getDrawable(R.drawable.shuidengji3));
				}
				if(jibie.equals("IV")){
					mImgLevel.setBackground(getActivity().getResources().getDrawable(R.drawable.shuidengji4));
				}
				if(jibie.equals("V")){
					mImgLevel.setBackground(getActivity().getResources().getDrawable(R.drawable.shuidengji5));
				}
				if(jibie.equals("劣V")){
					mImgLevel.setBackground(getActivity().getResources().getDrawable(R.drawable.shuidengji6));
				}
			}
			
			// The CODCr row is hidden first, and only the first station list below shows it again.
			temp_layout.setVisibility(View.GONE);
			// The station id decides which COD figures appear. Ids 398, 12972 and 12973 show CODMn
			// in the main slot plus a CODCr row. The second list shows CODMn only, and 12872 and
			// 14580 show CODCr. Any other id leaves the COD slot untouched.
			if(Arrays.asList("398,12972,12973".split(",")).contains(surfaceRealTime.SubID)){//CODMn CODCr
				title1.setText("CODMn");
				String value = surfaceRealTime.CODMn.equals("")?"--":surfaceRealTime.CODMn;
				surface_cod.setText(value);
				
				value = surfaceRealTime.CODCr.equals("")?"--":surfaceRealTime.CODCr;
				showtemp.setText(value);
				// Bar on a 0–100 scale with the value truncated; for example, "23.6" fills 23.
				// Empty or "0" values leave the bar unchanged.
				if (!surfaceRealTime.CODCr.equals("") && !surfaceRealTime.CODCr.equals("0")) {
					 mPbTemp.setProgressColor(getResources().getColor(
							R.color.text_bzz));
					 mPbTemp.setMax(100);
					 mPbTemp.setProgress((int) Double
							.parseDouble(surfaceRealTime.CODCr));
				}
				
				temp_layout.setVisibility(View.VISIBLE);
			}else if(Arrays.asList("101,102,103,184,12330,12337,12338,12339,12342,12343,12344,12350,16560,300701,300702,300703,300704,300705,300721,300722,300723".split(",")).contains(surfaceRealTime.SubID)){//CODMn
				title1.setText("CODMn");
				String value  = surfaceRealTime.CODMn.equals("")?"--":surfaceRealTime.CODMn;
				surface_cod.setText(value);
			}else if(Arrays.asList("12872,14580".split(",")).contains(surfaceRealTime.SubID)){//CODCr
				title1.setText("CODCr");
				String value = surfaceRealTime.CODCr.equals("")?"--":surfaceRealTime.CODCr;
				surface_cod.setText(value);
			}
			
			//只有当监测点id属于指定ID内，不显示ZP ZD
			if(Arrays.asList("12872,14580".split(",")).contains(surfaceRealTime.SubID)){
				zp_layout.setVisibility(View.GONE);
				zdan_layout.setVisibility(View.GONE);
			}else{
				zp_layout.setVisibility(View.VISIBLE);
				zdan_layout.setVisibility(View.VISIBLE);
				String value = surfaceRealTime.ZP.equals("")?"--":surfaceRealTime.ZP;
				showzp.setText(value);
				if (!surfaceRealTime.ZP.equals("") && !surfaceRealTime.ZP.equals("0")) {
					 pb_zp.setProgressColor(getResources().getColor(
							R.color.text_bzz));
					 // ZP uses a 0–20 scale, and ZD below uses 0–100.
					 pb_zp.setMax(20);
					 pb_zp.setProgress((int) Double
							.parseDouble(surfaceRealTime.ZP));
				}
				value = surfaceRealTime.ZD.equals("")?"--":surfaceRealTime.ZD;
				showzdan.setText(value);
				if (!surfaceRealTime.ZD.equals("") && !surfaceRealTime.ZD.equals("0")) {
					 pb_zdan.setProgressColor(getResources().getColor(
							R.color.text_bzz));
					 pb_zdan.setMax(100);
					 pb_zdan.setProgress((int) Double
							.parseDouble(surfaceRealTime.ZD));
				}
			}
			title2.setText("氨氮");
			String nc = surfaceRealTime.NH4.equals("") ? "--" : surfaceRealTime.NH4;
			surface_nc.setText(nc);
			String value = surfaceRealTime.PH.equals("") ? "--"
					: surfaceRealTime.PH;
			showph.setText(value);
			value = surfaceRealTime.DO.equals("") ? "--" : surfaceRealTime.DO;
			showrjy.setText(value);
			value = surfaceRealTime.TDS.equals("") ? "--"
					: surfaceRealTime.TDS;
			showddl.setText(value);
			value = surfaceRealTime.HZD.equals("") ? "--"
					: surfaceRealTime.HZD;
			showzd.setText(value);
			value = surfaceRealTime.Wtemp.equals("") ? "--"
					: surfaceRealTime.Wtemp;
			showwd.setText(value);
			// pH 偏离 7 的程度显示在对应方向的进度条上
			if (surfaceRealTime.PH != null && !surfaceRealTime.PH.equals("")) {
				double ph = Double.parseDouble(surfaceRealTime.PH);
				int s = (int) (100 * (ph - 7));
				if (ph - 7 > 0) {
					mPbPHJ.setProgressColor(getResources().getColor(
							R.color.text_bzz));
					mPbPHJ.setProgress(s);
				} else if (ph - 7 < 0) {
					mPbPHS.setProgressColor(getResources().getColor(
							R.color.zpb_bg));
					mPbPHS.setBgColor(getResources().getColor(
							R.color.text_bzz));
					int c = (int) (100 * (7 - Double
							.parseDouble(surfaceRealTime.PH)));
					mPbPHS.setProgress(c);
				}
			}
			// 设置溶解氧的监测pb
			if (!surfaceRealTime.DO.equals("")
					&& !surfaceRealTime.DO.equals("0")) {
				 mPbRJY.setProgressColor(getResources().getColor(
						R.color.text_bzz));
				 mPbRJY.setMax(20);
				 mPbRJY.setProgress((int) Double
						.parseDouble(surfaceRealTime.DO));
			}
			if (!surfaceRealTime.TDS.equals("")
					&& !surfaceRealTime.TDS.equals("0")) {
				 mPbDDL.setProgressColor(getResources().getColor(
						R.color.text_bzz));
				 // Conductivity uses a 0–3000 scale.
				 mPbDDL.setMax(3000);
				 mPbDDL
						.setProgress((int) Double
								.parseDouble(surfaceRealTime.TDS));
			}
			if (!surfaceRealTime.HZD.equals("")
					&& !surfaceRealTime.HZD.equals("0")) {
				 mPbZD.setProgressColor(getResources().getColor(
						R.color.text_bzz));
				 // Turbidity uses a 0–500 scale.
				 mPbZD.setMax(500);
				 mPbZD
						.setProgress((int) Double
								.parseDouble(surfaceRealTime.HZD));
			}
			if (!surfaceRealTime.Wtemp.equals("")
					&& !surfaceRealTime.Wtemp.equals("0")) {
				 mPbWD.setProgressColor(getResources().getColor(
						R.color.text_bzz));
				 // Water temperature uses a 0–50 scale.
				 mPbWD.setMax(50);
				 mPbWD.setProgress((int) Double
						.parseDouble(surfaceRealTime.Wtemp));
			}
		}
	}
	
	private void saveCache(String response) {
		// 创建缓存对象
		DataCacheUtil dcUtil = new DataCacheUtil();
		Date date = new Date();
		// The stored text is the raw JSON, then "--", then the current time formatted as year,
		// month, day and hour.
		response = response + fenge + format.format(date);
		dcUtil.create(CachFilePath, CacheFileCode.toString(), response);
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String response) {
			// Reads the surfaceRealTime set by Operating, so the new data only appears if setDate
			// has already run for this response.
			closeUpdate();
			fillingDate();
		}
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String response) {
			setDate(response);
			// Replies of "[]" or "" are not cached, though setDate has already parsed them.
			if (response != null && !response.equals("[]")
					&& !response.equals("")) {
				saveCache(response);
			}
		}
	}
	/**
	 * 控制广播接收器
	 */
	private class RealTimePagerReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs the same request as initData, each time with fresh listener objects.
			if (intent.getAction().equals("com.exampledev.realtime.action")) {
				update_tip.setVisibility(View.VISIBLE);
				ThreadPoolUtils.execute(new DoHttpRequest(0,
		                "/RiverSubInfo/GetRiverRealTime",
		                PostData(), new CallBackListener(
		                        ), getActivity(), new Operating(), null));
			}
		}
	}
	
	@Override
	public void onPause() {
		// Paired with the registration in onResume; the receiver only listens while the fragment
		// is resumed.
		getActivity().unregisterReceiver(rreciver);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.exampledev.realtime.action");
		getActivity().registerReceiver(rreciver, filter);
		super.onResume();
	}
	
	/**
	 * 关闭提示
	 */
	private void closeUpdate() {
		// Hides the tip shown by initData or onReceive.
		update_tip.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		// No extra cleanup here; the receiver is already released in onPause.
		super.onDestroy();
	}
}
