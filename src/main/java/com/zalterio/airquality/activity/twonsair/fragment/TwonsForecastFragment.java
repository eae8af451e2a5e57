/*
 * Loads the air forecast list from /AirService/GetPrediction, with no request parameters, and
 * shows either the list or an empty view under a publish-time label. onCreateView sets the label,
 * binds the views and starts initData. The inline listener parses the response into
 * predictionList, and CallBack then calls setDate, which reads that field to choose between the
 * adapter and the empty view and removes dialog 259.
 */
package com.zalterio.airquality.activity.twonsair.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.adapter.air.ForecastAdapter;
import com.zalterio.airquality.model.PredictionModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class TwonsForecastFragment extends Fragment {
	LinearLayout emptyview;
	private ListView yubaolist;
	View mView;
	private ForecastAdapter forAdapter;
	private List<PredictionModel>predictionList;
	private TextView txt_publishtime=null;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.air_forecast, null);
		Calendar cd=Calendar.getInstance();
		txt_publishtime=(TextView) mView.findViewById(R.id.txt_publishtime);
		// Before 16:00 the date steps back one day; at 16:00 or later the current day is shown.
		// Calendar.MONTH is zero-based, hence the +1, which is added as an integer before the
		// string concatenation begins.
		if(cd.get(Calendar.HOUR_OF_DAY)<16){
			cd.add(Calendar.DAY_OF_MONTH, -1);
		}
		txt_publishtime.setText(cd.get(Calendar.MONTH)+1+"月"+cd.get(Calendar.DAY_OF_MONTH)+"日16时发布");
		initView();
		initData();
		
		return mView;
	}
	

	private void initView() {
		yubaolist = (ListView) mView.findViewById(R.id.yubaolist);
		emptyview=(LinearLayout) mView.findViewById(R.id.emptyview);
	}

	/** 空气预报，界面所需数据 **/
	private void initData() {
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				"/AirService/GetPrediction",
				null, new CallBack(),getActivity(),
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String data) {
						Type listType = new TypeToken<List<PredictionModel>>() {
						}.getType();
						predictionList = JsonHelper.parseObject(
								data, listType);
					}
				}, null));
	}

	
	
	private void setDate(){
		// A null or empty parse result shows emptyview; the dialog is removed in both cases.
		if( predictionList!=null  && predictionList.size()>0){
			forAdapter=new ForecastAdapter(getActivity(),predictionList);
			yubaolist.setAdapter(forAdapter);
		}else{
			emptyview.setVisibility(View.VISIBLE);
		}
		getActivity().removeDialog(259);
	}
	

	/**
	 * @Title: Dp2Px
	 * @Description: dp转px
	 * @return int 转换后的像素数
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for positive values: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);

	}

	
	
	
	private class CallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			setDate();
		}
	}
	
	
}
