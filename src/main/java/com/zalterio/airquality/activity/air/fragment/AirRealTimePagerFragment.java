/*
 * Shows real-time air quality for one code in a pager page. It posts the code, plus a monitoring
 * level on the pageflag 0 page, to one of three service paths chosen by pageflag, then fills an
 * arc gauge, summary texts and six pollutant bars from the reply. Requests start from
 * onActivityCreated, from the four level buttons, and from a broadcast while the fragment is
 * resumed. Each request runs on a worker pool through DoHttpRequest: Operating parses the reply
 * into airRealTime and caches it, and CallBackListener reads airRealTime to update the views. On
 * the pageflag 0 page, the chosen level and a first-load flag go into maps shared with
 * AirMainActivity under orderNum.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.AirQuShi.AirQuShi;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.model.AirPollutants;
import com.zalterio.airquality.model.AirRealTimeModel;
import com.zalterio.airquality.model.PanelTextModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.ColorArcProgressBar;
import com.zalterio.airquality.view.PanelView;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own OnClickListener, so the four level buttons share the single onClick
 * switch below.
 */
public class AirRealTimePagerFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Cache directory. It is set only in onActivityCreated, so saveCache relies on that having run
	 * first.
	 */
	private String CachFilePath;
	/**
	 * Cache file name: "ariqu" followed by the code appended in the constructor. For example, code
	 * "1001" gives "ariqu1001"; with the no-argument constructor the name stays "ariqu".
	 */
	private StringBuffer CacheFileCode = new StringBuffer("ariqu");
	/**
	 * Latest parsed reply. Operating replaces it on every response, and callBack replaces it with
	 * a new empty model when the result is empty; setDate, fillingDate and InitProgress read it.
	 */
	private AirRealTimeModel airRealTime;
	private View mView;
	private TextView tip,tv_shouyao;
	private ImageView img_icon;
	/**
	 * Separator that saveCache puts between the cached reply text and its save time.
	 */
	private String fenge = "--";
	/**
	 * Year-month-day-hour pattern for the time stamp appended to each cache entry.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时",
			Locale.CHINA);

	private ZzHorizontalProgressBar air_pb_pm25, air_pb_so2, air_pb_no,
			air_pb_co, air_pb_o3, air_pb_pm10;
	private TextView air_tv_pm10, air_tv_pm10val, air_tv_so2, air_tv_so2val,
			air_tv_no, air_tv_noval, air_tv_co, air_tv_coval, air_tv_o3,
			air_tv_o3val, air_tv_pm25, air_tv_pm25val;
	/**
	 * Same order as tv_name, so index i names the label at tv_name[i]; fillingDate compares these
	 * with the primary pollutant's name to pick the label to highlight.
	 */
	private String[] str_name = new String[] { "PM10", "PM2.5", "CO", "SO2",
			"NO2", "O3" };
	private TextView[] tv_name = null;
	/**
	 * Key for this page in controlFlagMap, isFirstMap and isVisibleMap.
	 */
	private int orderNum = 0;
	/**
	 * 0 uses GetAirQuality_new2, sends controlFlag and shows the level buttons; 1 uses
	 * GetAirQualityBySubId and divides the CO value by 1000 for display; 2 uses
	 * GetAirQualityForPRC.
	 */
	private int pageflag = 0;
	private PanelView panelView;
	private ColorArcProgressBar colorArcProgressBar = null;
	private PanelTextModel panelTextModel;
	/**
	 * Rebuilt by setDate on each fill; every missing reading gets iaqi "-1", so getMaxOne can
	 * always parse it.
	 */
	private AirPollutants pm10poll, pm2_5poll, copoll, so2poll, no2poll,
			o3_1poll, o3_8poll;
	private Animation EnlargeAnimation;
	private TextView mTvTrend;
	private RealTimePagerReciver rreciver;

	private LinearLayout control_layout;
	private TextView control0_tv, control1_tv, control2_tv, control3_tv;
	/**
	 * Level sent as the "controlFlag" parameter on the pageflag 0 page: "1", "1,2", "1,2,3" or
	 * "4". It is changed by the buttons and by the empty-reply fallback in callBack.
	 */
	private String controlFlag = "1";
	/**
	 * Shared with the caller through the constructor; callBack writes this page's level into it
	 * under orderNum.
	 */
	private Map<Integer, String> controlFlagMap;
	/**
	 * This default map is replaced in the constructor by the caller's map. A page's entry becomes
	 * false once it receives a non-empty reply.
	 */
	private Map<Integer, Boolean> isFirstMap = new HashMap<Integer, Boolean>();
	/**
	 * Replaced in callBack by the activity's current map before it is read.
	 */
	private Map<Integer, Boolean> isVisibleMap = new HashMap<Integer, Boolean>();
	private boolean isFirst = true;
	private boolean isVisible = false;

	/**
	 * Sent as "stcode" in every request.
	 */
	private String code;

	public AirRealTimePagerFragment() {
	}

	/**
	 * Stores the arguments. The three maps are kept by reference, so puts made here are seen by
	 * whoever else holds them.
	 */
	public AirRealTimePagerFragment(String code, int orderNum, int pageflag,
			String controlFlag, Map<Integer, String> controlFlagMap,
			Map<Integer, Boolean> isFirstMap,
			Map<Integer, Boolean> isVisibleMap) {
		this.code = code;
		CacheFileCode.append(code);
		this.orderNum = orderNum;
		this.pageflag = pageflag;
		this.controlFlag = controlFlag;
		this.controlFlagMap = controlFlagMap;
		this.isFirstMap = isFirstMap;
		this.isVisibleMap = isVisibleMap;
	}

	// onCreateView 创建Fragment时调用的方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent; init runs only afterwards because it looks up every view inside
		// mView.
		mView = inflater.inflate(R.layout.air_real_time_pager1, null);
		init();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CachFilePath = DataCacheUtil.getCacheDir(getActivity());
		initData();
		isFirst = true;
	}

	/**
	 * A new receiver is created on each view creation, and onResume registers it; the animation is
	 * loaded only the first time.
	 */
	private void init() {
		initView();
		rreciver = new RealTimePagerReciver();
		if (EnlargeAnimation == null) {
			EnlargeAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.system_ioc);
		}
	}

	private void initView() {
		tip = (TextView) mView.findViewById(R.id.tip);
		img_icon = (ImageView) mView.findViewById(R.id.img_icon);
		tv_shouyao = (TextView) mView.findViewById(R.id.tv_shouyao);
		mTvTrend = (TextView) mView.findViewById(R.id.tv_air_trend);
		// Tapping the trend text plays the enlarge animation, and the trend screen opens only when
		// the animation ends. The listener is set again on every tap, replacing the previous one,
		// so only one start happens per animation.
		mTvTrend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnlargeAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								startActivity(new Intent(getContext(),
										AirQuShi.class));
								new AminActivity(getActivity())
										.EnderActivity();
							}
						});
				v.startAnimation(EnlargeAnimation);
			}
		});
		// Runs after the trend view is bound; it binds the pollutant views and decides whether the
		// level bar is shown.
		initProView();
	}

	private void initProView() {
		air_tv_pm10 = (TextView) mView.findViewById(R.id.air_tv_pm10);
		air_tv_pm10val = (TextView) mView.findViewById(R.id.air_tv_pm10val);
		air_tv_pm25 = (TextView) mView.findViewById(R.id.air_tv_pm25);
		air_tv_pm25val = (TextView) mView.findViewById(R.id.air_tv_pm25val);
		air_tv_co = (TextView) mView.findViewById(R.id.air_tv_co);
		air_tv_coval = (TextView) mView.findViewById(R.id.air_tv_coval);
		air_tv_so2 = (TextView) mView.findViewById(R.id.air_tv_so2);
		air_tv_so2val = (TextView) mView.findViewById(R.id.air_tv_so2val);
		air_tv_no = (TextView) mView.findViewById(R.id.air_tv_no);
		air_tv_noval = (TextView) mView.findViewById(R.id.air_tv_noval);
		air_tv_o3 = (TextView) mView.findViewById(R.id.air_tv_o3);
		air_tv_o3val = (TextView) mView.findViewById(R.id.air_tv_o3val);
		colorArcProgressBar = (ColorArcProgressBar) mView
				.findViewById(R.id.AQIBar);
		air_pb_pm10 = (ZzHorizontalProgressBar) mView
				.findViewById(R.id.air_pb_pm10);
		air_pb_pm25 = (ZzHorizontalProgressBar) mView
				.findViewById(R.id.air_pb_pm25);
		air_pb_co = (ZzHorizontalProgressBar) mView.findViewById(R.id.air_pb_co);
		air_pb_so2 = (ZzHorizontalProgressBar) mView.findViewById(R.id.air_pb_so2);
		air_pb_no = (ZzHorizontalProgressBar) mView.findViewById(R.id.air_pb_no);
		air_pb_o3 = (ZzHorizontalProgressBar) mView.findViewById(R.id.air_pb_o3);
		// Order must match str_name so that fillingDate's index loop colours the right label.
		tv_name = new TextView[] { air_tv_pm10, air_tv_pm25, air_tv_co,
				air_tv_so2, air_tv_no, air_tv_o3 };
		control_layout = (LinearLayout) mView.findViewById(R.id.control_layout);
		// Only the pageflag 0 page gets the level buttons. On other pages control0_tv to
		// control3_tv stay null, and callBack touches them only when pageflag is 0.
		if (pageflag == 0) {
			control_layout.setVisibility(View.VISIBLE);
			control0_tv = (TextView) mView.findViewById(R.id.control0_tv);
			control0_tv.setOnClickListener(this);
			control1_tv = (TextView) mView.findViewById(R.id.control1_tv);
			control1_tv.setOnClickListener(this);
			control2_tv = (TextView) mView.findViewById(R.id.control2_tv);
			control2_tv.setOnClickListener(this);
			control3_tv = (TextView) mView.findViewById(R.id.control3_tv);
			control3_tv.setOnClickListener(this);
		} else {
			control_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.control0_tv:
			controlFlag = "1";
			initData();
			break;
		case R.id.control1_tv:
			controlFlag = "1,2";
			initData();
			break;
		case R.id.control2_tv:
			controlFlag = "1,2,3";
			initData();
			break;
		case R.id.control3_tv:
			controlFlag = "4";
			initData();
			break;
		}
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with the registration in onResume, so refresh broadcasts are
		// handled only while the fragment is resumed.
		getActivity().unregisterReceiver(rreciver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Listens for the refresh action that RealTimePagerReciver checks before fetching again.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.realtime.action");
		getActivity().registerReceiver(rreciver, filter);
		super.onResume();
	}

	/**
	 * Picks the service path from pageflag: 1 gives BySubId, 2 gives ForPRC, and anything else
	 * gives new2. It then submits the request to the pool. Exceptions raised while building or
	 * submitting the request are printed and do not stop the fragment.
	 */
	private void initData() {
		try {
			String urlStr = "/AirService/GetAirQuality_new2";
			if (pageflag == 1) {
				urlStr = "/AirService/GetAirQualityBySubId";
			} else if (pageflag == 2) {
				urlStr = "/AirService/GetAirQualityForPRC";
			}
			ThreadPoolUtils.execute(new DoHttpRequest(0, urlStr, PostData(),
					new CallBackListener(), getActivity(),
					new Operating(), null));
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * On the refresh action it sends the same request initData would, using the current pageflag,
	 * code and controlFlag.
	 */
	private class RealTimePagerReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.realtime.action")) {
				String urlStr = "/AirService/GetAirQuality_new2";
				if (pageflag == 1) {
					urlStr = "/AirService/GetAirQualityBySubId";
				} else if (pageflag == 2) {
					urlStr = "/AirService/GetAirQualityForPRC";
				}
				ThreadPoolUtils.execute(new DoHttpRequest(0, urlStr,
						PostData(), new CallBackListener(), getActivity(),
						new Operating(), null));
			}
		}
	}

	// 传递参数
	private List<BasicNameValuePair> PostData() {
		// stcode is always sent; controlFlag only when pageflag is neither 1 nor 2. For example,
		// pageflag 0 with level "1,2" gives [stcode=code, controlFlag=1,2].
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (pageflag == 1) {
			params.add(new BasicNameValuePair("stcode", code));
		} else if (pageflag == 2) {
			params.add(new BasicNameValuePair("stcode", code));
		} else {
			params.add(new BasicNameValuePair("stcode", code));
			params.add(new BasicNameValuePair("controlFlag", controlFlag));
		}
		return params;
	}

	private void setDate() {
		// Every pollutant follows the same pattern. A present iaqi is copied into both iaqi
		// fields. A blank or null one becomes iaqi "-1", which still parses as an integer for
		// getMaxOne, and iaqi_real "--" for display. Values fall back to "--".
		pm10poll = new AirPollutants();
		if (airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi.equals("")) {
			pm10poll.setIaqi_real(airRealTime.PM10Iaqi);
			pm10poll.setIaqi(airRealTime.PM10Iaqi);
		} else {
			pm10poll.setIaqi("-1");
			pm10poll.setIaqi_real("--");
		}
		pm10poll.setId(airRealTime.AirPM10Id);
		pm10poll.setName("PM10");
		pm10poll.setUnit("μg/m3");
		if (airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi.equals("")) {
			pm10poll.setValue(airRealTime.PM10value);
		} else {
			pm10poll.setValue("--");
		}

		pm2_5poll = new AirPollutants();
		if (airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi.equals("")) {
			pm2_5poll.setIaqi_real(airRealTime.PM2_5Iaqi);
			pm2_5poll.setIaqi(airRealTime.PM2_5Iaqi);
		} else {
			pm2_5poll.setIaqi("-1");
			pm2_5poll.setIaqi_real("--");
		}
		pm2_5poll.setId(airRealTime.AirPM2_5Id);
		pm2_5poll.setName("PM2.5");
		pm2_5poll.setUnit("μg/m3");
		if (airRealTime.PM2_5value != null
				&& !airRealTime.PM2_5value.equals("")) {
			pm2_5poll.setValue(airRealTime.PM2_5value);
		} else {
			pm2_5poll.setValue("--");
		}

		copoll = new AirPollutants();
		if (airRealTime.COIaqi != null && !airRealTime.COIaqi.equals("")) {
			copoll.setIaqi_real(airRealTime.COIaqi);
			copoll.setIaqi(airRealTime.COIaqi);
		} else {
			copoll.setIaqi("-1");
			copoll.setIaqi_real("--");
		}
		copoll.setId(airRealTime.AirCOId);
		copoll.setName("CO");
		copoll.setUnit("mg/m3");
		if (airRealTime.COvalue != null && !airRealTime.COvalue.equals("")) {
			// On pageflag 1 the CO value is divided by 1000 before formatting to one decimal, so
			// "1500" becomes formatValue(1.5, 1). Other pages format the value as received.
			if (pageflag == 1) {
				copoll.setValue(UtilTool.formatValue(Double
						.parseDouble(airRealTime.COvalue) / 1000, 1));
			} else {
				copoll.setValue(UtilTool.formatValue(Double
						.parseDouble(airRealTime.COvalue), 1));
			}
		} else {
			copoll.setValue("--");
		}

		so2poll = new AirPollutants();
		if (airRealTime.SO2Iaqi != null && !airRealTime.SO2Iaqi.equals("")) {
			so2poll.setIaqi_real(airRealTime.SO2Iaqi);
			so2poll.setIaqi(airRealTime.SO2Iaqi);
		} else {
			so2poll.setIaqi("-1");
			so2poll.setIaqi_real("--");
		}
		so2poll.setId(airRealTime.AirSO2Id);
		so2poll.setName("SO2");
		so2poll.setUnit("μg/m3");
		if (airRealTime.SO2value != null && !airRealTime.SO2value.equals("")) {
			so2poll.setValue(airRealTime.SO2value);
		} else {
			so2poll.setValue("--");
		}

		no2poll = new AirPollutants();
		if (airRealTime.NO2Iaqi != null && !airRealTime.NO2Iaqi.equals("")) {
			no2poll.setIaqi_real(airRealTime.NO2Iaqi);
			no2poll.setIaqi(airRealTime.NO2Iaqi);
		} else {
			no2poll.setIaqi("-1");
			no2poll.setIaqi_real("--");
		}
		no2poll.setId(airRealTime.AirNO2Id);
		no2poll.setName("NO2");
		no2poll.setUnit("μg/m3");
		if (airRealTime.NO2value != null && !airRealTime.NO2value.equals("")) {
			no2poll.setValue(airRealTime.NO2value);
		} else {
			no2poll.setValue("--");
		}

		o3_1poll = new AirPollutants();
		if (airRealTime.O3_1Iaqi != null && !airRealTime.O3_1Iaqi.equals("")) {
			o3_1poll.setIaqi_real(airRealTime.O3_1Iaqi);
			o3_1poll.setIaqi(airRealTime.O3_1Iaqi);
		} else {
			o3_1poll.setIaqi("-1");
			o3_1poll.setIaqi_real("--");
		}
		o3_1poll.setId(airRealTime.AirO3_1Id);
		// Named "O3" to match str_name, so the O3 label can be highlighted; o3_8poll's "O3-8"
		// matches no label.
		o3_1poll.setName("O3");
		o3_1poll.setUnit("μg/m3");
		if (airRealTime.O3_1value != null && !airRealTime.O3_1value.equals("")) {
			o3_1poll.setValue(airRealTime.O3_1value);
		} else {
			o3_1poll.setValue("--");
		}

		o3_8poll = new AirPollutants();
		if (airRealTime.O3_8Iaqi != null && !airRealTime.O3_8Iaqi.equals("")) {
			o3_8poll.setIaqi_real(airRealTime.O3_8Iaqi);
			o3_8poll.setIaqi(airRealTime.O3_8Iaqi);
		} else {
			o3_8poll.setIaqi("-1");
			o3_8poll.setIaqi_real("--");
		}
		o3_8poll.setId(airRealTime.AirO3_8Id);
		o3_8poll.setName("O3-8");
		o3_8poll.setUnit("μg/m3");
		if (airRealTime.O3_8value != null && !airRealTime.O3_8value.equals("")) {
			o3_8poll.setValue(airRealTime.O3_8value);
		} else {
			o3_8poll.setValue("--");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	/**
	 * For each bar it sets the number text, the scale, a colour from UtilTool.JudgeWRW (keyed by
	 * the first argument) and the progress. A value of "0" is shown as "-". PM10, PM2.5, SO2, NO2
	 * and the pageflag 1 CO value go through Integer.valueOf, so they must be whole-number
	 * strings; a decimal string throws NumberFormatException.
	 */
	private void InitProgress() {
		if (airRealTime.PM10value != null && !airRealTime.PM10value.equals("")) {
			air_tv_pm10val.setText(airRealTime.PM10value.equals("0") ? "-"
					: airRealTime.PM10value);
			// PM10 progress is capped at 600 on a 601 scale, so a value of 750 draws the bar at
			// 600.
			air_pb_pm10.setMax(601);
			air_pb_pm10.setProgressColor(UtilTool.JudgeWRW("107", Double.valueOf(airRealTime.PM10value)));

			if (Integer.valueOf(airRealTime.PM10value) > 600) {
				air_pb_pm10.setProgress(600);
			} else
				air_pb_pm10.setProgress(Integer.valueOf(airRealTime.PM10value));
		} else {
			air_tv_pm10val.setText("-");
			air_pb_pm10.setMax(601);
			air_pb_pm10.setProgress(0);
		}
		if (airRealTime.PM2_5value != null
				&& !airRealTime.PM2_5value.equals("")) {
			air_tv_pm25val.setText(airRealTime.PM2_5value.equals("0") ? "-"
					: airRealTime.PM2_5value);
			air_pb_pm25.setMax(501);
			air_pb_pm25.setProgressColor(UtilTool.JudgeWRW("601", Double.valueOf(airRealTime.PM2_5value)));
			air_pb_pm25.setProgress(Integer.valueOf(airRealTime.PM2_5value));
		} else {
			air_tv_pm25val.setText("-");
			air_pb_pm25.setMax(501);
			air_pb_pm25.setProgress(0);
		}

		// Both CO branches put CO on the 151000 scale in the same units. Pageflag 1 passes the raw
		// integer to the bar and divides by 1000 for the text and colour. Other pages multiply by
		// 1000 for the bar, so "1.2" becomes 1200.
		if (pageflag == 1) {
			if (airRealTime.COvalue != null && !airRealTime.COvalue.equals("")) {
				air_tv_coval.setText(airRealTime.COvalue.equals("0") ? "-"
						: UtilTool
								.formatValue(Double.parseDouble(airRealTime.COvalue) / 1000, 1));
				air_pb_co.setMax(151000);
				air_pb_co.setProgressColor(UtilTool.JudgeWRW("106", Double.valueOf(airRealTime.COvalue) / 1000));
				air_pb_co.setProgress(Integer.valueOf(airRealTime.COvalue));
			} else {
				air_tv_coval.setText("-");
				air_pb_co.setMax(151000);
				air_pb_co.setProgress(0);
			}
		} else {
			if (airRealTime.COvalue != null && !airRealTime.COvalue.equals("")) {
				air_tv_coval.setText(UtilTool.formatValue(Double.valueOf(airRealTime.COvalue), 1));
				air_pb_co.setMax(151000);
				air_pb_co.setProgressColor(UtilTool.JudgeWRW("106", Double.valueOf(airRealTime.COvalue)));
				air_pb_co.setProgress((int) (Double.valueOf(airRealTime.COvalue)*1000));
			} else {
				air_tv_coval.setText("-");
				air_pb_co.setMax(151000);
				air_pb_co.setProgress(0);
			}
		}

		if (airRealTime.SO2value != null && !airRealTime.SO2value.equals("")) {
			air_tv_so2val.setText(airRealTime.SO2value.equals("0") ? "-"
					: airRealTime.SO2value);
			air_pb_so2.setMax(801);
			air_pb_so2.setProgressColor(UtilTool.JudgeWRW("101", Double.valueOf(airRealTime.SO2value)));
			air_pb_so2.setProgress(Integer.valueOf(airRealTime.SO2value));
		} else {
			air_tv_so2val.setText("-");
			air_pb_so2.setMax(801);
			air_pb_so2.setProgress(0);
		}

		if (airRealTime.NO2value != null && !airRealTime.NO2value.equals("")) {
			air_tv_noval.setText(airRealTime.NO2value.equals("0") ? "-"
					: airRealTime.NO2value);
			air_pb_no.setMax(3841);
			air_pb_no.setProgressColor(UtilTool.JudgeWRW("141", Double.valueOf(airRealTime.NO2value)));
			air_pb_no.setProgress(Integer.valueOf(airRealTime.NO2value));
		} else {
			air_tv_noval.setText("-");
			air_pb_no.setMax(3841);
			air_pb_no.setProgress(0);
		}

		if (airRealTime.O3_1value != null && !airRealTime.O3_1value.equals("")) {
			air_tv_o3val.setText(airRealTime.O3_1value.equals("0") ? "-"
					: airRealTime.O3_1value);
			air_pb_o3.setMax(1201);
			air_pb_o3.setProgressColor(UtilTool.JudgeWRW("108", Double.valueOf(airRealTime.O3_1value)));
			air_pb_o3.setProgress(Integer.valueOf(airRealTime.O3_1value));
		} else {
			air_tv_o3val.setText("-");
			air_pb_o3.setMax(1201);
			air_pb_o3.setProgress(0);
		}
	}

	private void fillingDate() {
		// Returns and leaves the previous display in place when there is no model or all seven
		// iaqi fields are null or empty.
		if (airRealTime == null
				|| (!(airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi
					.equals(""))
					&& !(airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi
							.equals(""))
					&& !(airRealTime.SO2Iaqi != null && !airRealTime.SO2Iaqi
							.equals(""))
					&& !(airRealTime.NO2Iaqi != null && !airRealTime.NO2Iaqi
							.equals(""))
					&& !(airRealTime.COIaqi != null && !airRealTime.COIaqi
							.equals(""))
					&& !(airRealTime.O3_1Iaqi != null && !airRealTime.O3_1Iaqi
							.equals(""))
					&& !(airRealTime.O3_8Iaqi != null && !airRealTime.O3_8Iaqi
							.equals(""))))
			return;
		setDate();
		// The primary pollutant is the one with the highest iaqi among six readings; the 8-hour O3
		// reading is built but not compared.
		AirPollutants po = getMaxOne(pm10poll, pm2_5poll, copoll, so2poll,
				no2poll, o3_1poll);

		// The gauge shows "更新于" plus the month and day, then the hour plus one; for example, an
		// hour value of 9 shows "10时".
		SimpleDateFormat meformat = new SimpleDateFormat("MM-dd日");
		colorArcProgressBar
				.setUnit((airRealTime.time == null) ? "暂无时间记录" : "更新于"
						+ meformat.format(airRealTime.time)
						+ (airRealTime.time.getHours() + 1) + "时");
		// 等级
		String text = UtilTool.JudgeAirQu(Integer.valueOf(po.iaqi));
		// 判断优良
		String speanText = "";
		// Maps the grade from JudgeAirQu to a tip from Constant.tip, a face image and a short
		// label. A grade matching none of these strings leaves tip and face as they were, with an
		// empty label.
		if (text.equals("无级")) {
			tv_shouyao.setText("首要污染物：" + "--");
			tip.setText("温情提示：" + "--");
			img_icon.setBackgroundResource(R.drawable.face1);
			speanText = "--";
		} else if (text.equals("一级")) {
			tip.setText("温情提示：" + Constant.tip[0]);
			img_icon.setBackgroundResource(R.drawable.face1);
			speanText = "优";
		} else if (text.equals("二级")) {
			tip.setText("温情提示：" + Constant.tip[1]);
			img_icon.setBackgroundResource(R.drawable.face2);
			speanText = "良";
		} else if (text.equals("三级")) {
			tip.setText("温情提示：" + Constant.tip[2]);
			img_icon.setBackgroundResource(R.drawable.face3);
			speanText = "轻度";
		} else if (text.equals("四级")) {
			tip.setText("温情提示：" + Constant.tip[3]);
			img_icon.setBackgroundResource(R.drawable.face4);
			speanText = "中度";
		} else if (text.equals("五级")) {
			tip.setText("温情提示：" + Constant.tip[4]);
			img_icon.setBackgroundResource(R.drawable.face5);
			speanText = "重度";
		} else if (text.equals("六级")) {
			tip.setText("温情提示：" + Constant.tip[5]);
			img_icon.setBackgroundResource(R.drawable.face6);
			speanText = "严重";
		}

		// 首要污染物
		if (!(po.iaqi.equals("-1") || po.iaqi.equals("") || po.iaqi == null)) {
			colorArcProgressBar.setCurrentValues(Float.valueOf(po.iaqi));
			// The gauge gets the number followed by the label; the range 0 to length covers only
			// the number's characters.
			colorArcProgressBar.setValue(po.iaqi + speanText, 0,
					po.iaqi.length());
			// At an iaqi of 50 or below no primary pollutant is named.
			if (Integer.valueOf(po.iaqi) <= 50) {
				tv_shouyao.setText("首要污染物：" + "--");
			} else {
				tv_shouyao.setText("首要污染物：" + po.name);
			}

			// Non-primary labels are reset to white each fill. The primary label turns red and
			// bold only above 50; nothing here resets bold.
			for (int i = 0; i < str_name.length; i++) {
				if (!str_name[i].equals(po.name)) {
					tv_name[i].setTextColor(getActivity().getResources()
							.getColor(R.color.white));
				} else {
					if (Integer.valueOf(po.iaqi) > 50) {
						tv_name[i].setTextColor(getActivity().getResources()
								.getColor(R.color.red));
						tv_name[i].setTypeface(tv_name[i].getTypeface(),
								Typeface.BOLD);
					}
				}
			}
		} else {
			tv_shouyao.setText("首要污染物：" + "--");
		}

	}

	/**
	 * Makes one pass over the six readings and swaps any reading with a higher iaqi than slot 0
	 * into slot 0, so slot 0 ends with the maximum. Ties keep the earlier one: with PM10 at 40,
	 * PM2.5 at 85 and CO at 85, PM2.5 wins. A reading at -1 loses to any real value.
	 */
	private AirPollutants getMaxOne(AirPollutants pm10poll,
			AirPollutants pm2_5poll, AirPollutants copoll, AirPollutants so2poll,
			AirPollutants no2poll, AirPollutants o3_1poll) {
		AirPollutants[] po_s = { pm10poll, pm2_5poll, copoll, so2poll, no2poll,
				o3_1poll };
		for (int i = 0; i < po_s.length; i++) {
			if (Integer.valueOf(po_s[i].iaqi) > Integer.valueOf(po_s[0].iaqi)) {
				AirPollutants temp = po_s[0];
				po_s[0] = po_s[i];
				po_s[i] = temp;
			}
		}
		return po_s[0];
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Dismisses the activity's managed dialog with id 259 before the reply is handled.
			getActivity().removeDialog(259);
			if (TextUtils.isEmpty(result)) {
				// An empty reply replaces the model with a new empty one, so later reads do not
				// use the previous reply's data.
				airRealTime = new AirRealTimeModel();
			}
			if (pageflag == 0) {
				if (!TextUtils.isEmpty(result)) {
					// A non-empty reply marks this page as loaded, highlights the button for the
					// current level and clears the other three, then stores the level in the
					// shared map and hands the map to AirMainActivity.
					isFirst = false;
					isFirstMap.put(orderNum, isFirst);
					if (controlFlag.equals("1")) {
						control0_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_red_left));
						control1_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_middle));
						control2_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_middle));
						control3_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_right));
						control0_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.white));
						control1_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control2_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control3_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						controlFlagMap.put(orderNum, controlFlag);
						((AirMainActivity) getActivity())
								.setControlFlagMap(controlFlagMap);

					} else if (controlFlag.equals("1,2")) {
						control0_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_left));
						control1_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_red_middle));
						control2_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_middle));
						control3_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_right));
						control0_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control1_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.white));
						control2_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control3_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						controlFlagMap.put(orderNum, controlFlag);
						((AirMainActivity) getActivity())
								.setControlFlagMap(controlFlagMap);

					} else if (controlFlag.equals("1,2,3")) {
						control0_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_left));
						control1_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_middle));
						control2_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_red_middle));
						control3_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_right));
						control0_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control1_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control2_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.white));
						control3_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						controlFlagMap.put(orderNum, controlFlag);
						((AirMainActivity) getActivity())
								.setControlFlagMap(controlFlagMap);

					} else if (controlFlag.equals("4")) {
						control0_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_left));
						control1_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_middle));
						control2_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_b_middle));
						control3_tv
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(
												R.drawable.rect_round_red_right));
						control0_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control1_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control2_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.text_unselect));
						control3_tv.setTextColor(getActivity().getResources()
								.getColor(R.color.white));
						controlFlagMap.put(orderNum, controlFlag);
						((AirMainActivity) getActivity())
								.setControlFlagMap(controlFlagMap);

					}
				} else {

					// An empty reply on a page that has loaded before and is visible shows a toast
					// for the level and stops, keeping the earlier display. Both maps need an
					// entry for orderNum, because their Boolean values are unboxed.
					isVisibleMap = ((AirMainActivity) getActivity())
							.getIsVisibleMap();
					if (!isFirstMap.get(orderNum) && isVisibleMap.get(orderNum)) {

						if (controlFlag.equals("1")) {
							Toast.makeText(getActivity(), "无国控数据！",
									Toast.LENGTH_SHORT).show();
						} else if (controlFlag.equals("1,2")) {
							Toast.makeText(getActivity(), "无省控数据！",
									Toast.LENGTH_SHORT).show();
						} else if (controlFlag.equals("1,2,3")) {
							Toast.makeText(getActivity(), "无市控数据！",
									Toast.LENGTH_SHORT).show();
						} else if (controlFlag.equals("4")) {
							Toast.makeText(getActivity(), "无街镇数据！",
									Toast.LENGTH_SHORT).show();
						}
						return;
					} else {
						// With no data and the page not yet shown, the request falls back to the
						// next broader level: "1" to "1,2" to "1,2,3" to "4". This allows at most
						// three extra requests per load. The panels wait for that reply, whose worker
						// replaces airRealTime while this callback would still be reading it.
						if (controlFlag.equals("1")) {
							controlFlag = "1,2";
							initData();
						} else if (controlFlag.equals("1,2")) {
							controlFlag = "1,2,3";
							initData();
						} else if (controlFlag.equals("1,2,3")) {
							controlFlag = "4";
							initData();
						} else {
							return;
						}
						return;
					}
				}
			}
			((AirMainActivity) getActivity()).setIsfirstMap(isFirstMap);
			fillingDate();
			InitProgress();
		}
	}

	/**
	 * Parses every reply into airRealTime. Only a non-null reply other than "[]" is written to the
	 * cache.
	 */
	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			airRealTime = (AirRealTimeModel) JsonHelper.parseObject(result,
					AirRealTimeModel.class);
			if (result != null && !result.equals("[]")) {
				saveCache(result);
			}
		}
	}

	/**
	 * Appends the separator and the current time to the hour, then writes the text under the cache
	 * directory with CacheFileCode as the name. For code "1001", the entry is the reply text, "--"
	 * and the hour stamp, in file "ariqu1001".
	 */
	private void saveCache(String ret) {
		DataCacheUtil cache = new DataCacheUtil();
		Date time = new Date();
		ret += fenge + format.format(time);
		cache.create(CachFilePath, CacheFileCode.toString(), ret);
	}

}
