/*
 * Shows a three-period air-quality forecast and, below it, either an alert text or a choice of
 * health tips. onCreateView inflates the layout, binds the views in initView and then calls
 * initData. initData queues a request on ThreadPoolUtils: its data listener parses the JSON into
 * predictionNewModel, and CallBack then shows either the forecast layout, filled by setDate, or
 * the empty view. A receiver registered in onActivityCreated and unregistered in onDestroy calls
 * initData again whenever the "com.lastTNT.realtime.action" broadcast arrives.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.PredictionNewModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.view.AlwaysMarqueeTextView;
import com.zalterio.airquality.view.GredientColorView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Acts as the listener for radioGroup1 itself, so each tip choice goes to onCheckedChanged.
 */
public class ForecastFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	View mView;
	private View prediction_layout;
	LinearLayout emptyview;
	private TextView txt_time,txt_zslb,txt_time1,txt_degree,txt_time1_2,txt_time2, txt_zslb2,txt_degree2,txt_time1_3,txt_time3, txt_zslb3,txt_degree3;
	AlwaysMarqueeTextView txt_sywrw,txt_sywrw2,txt_sywrw3;
    private GredientColorView gredientColorView,gredientColorView2, gredientColorView3;
    private TextView alert_tv,alert_detail_tv;
    private LinearLayout health_tip_layout;
    private ForeCaseReciver hreciver;
    /**
     * Written by the parse listener in initData and read by CallBack and setDate; CallBack treats
     * null as "no forecast" and shows the empty view.
     */
    PredictionNewModel predictionNewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.air_forecast_new, null);
        initView();
        initData();
        return mView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The null check makes sure the receiver is created and registered only once, even if
    	// onActivityCreated runs again on the same instance.
    	if (hreciver == null) {
    	initEvent();
    	IntentFilter filter = new IntentFilter();
        filter.addAction("com.lastTNT.realtime.action");
        getActivity().registerReceiver(this.hreciver, filter);
    	}
    }
    private void initEvent() {
    	hreciver = new ForeCaseReciver();
	}
	private void initView() {
		prediction_layout = mView.findViewById(R.id.prediction_layout);
		emptyview = (LinearLayout) mView.findViewById(R.id.emptyview);
		txt_time = (TextView) mView.findViewById(R.id.txt_time);
		txt_time1 = (TextView) mView.findViewById(R.id.txt_time1);
		txt_zslb = (TextView) mView.findViewById(R.id.txt_zslb);
		txt_degree = (TextView) mView.findViewById(R.id.txt_degree);
		txt_sywrw = (AlwaysMarqueeTextView) mView.findViewById(R.id.txt_sywrw);
		gredientColorView = (GredientColorView) mView.findViewById(R.id.gredientColorView);
		
		txt_time2 = (TextView) mView.findViewById(R.id.txt_time2);
		txt_time1_2 = (TextView) mView.findViewById(R.id.txt_time1_2);
		txt_zslb2 = (TextView) mView.findViewById(R.id.txt_zslb2);
		txt_degree2 = (TextView) mView.findViewById(R.id.txt_degree2);
		txt_sywrw2 = (AlwaysMarqueeTextView) mView.findViewById(R.id.txt_sywrw2);
		gredientColorView2 = (GredientColorView) mView.findViewById(R.id.gredientColorView2);
		
		txt_time3 = (TextView) mView.findViewById(R.id.txt_time3);
		txt_time1_3 = (TextView) mView.findViewById(R.id.txt_time1_3);
		txt_zslb3 = (TextView) mView.findViewById(R.id.txt_zslb3);
		txt_degree3 = (TextView) mView.findViewById(R.id.txt_degree3);
		txt_sywrw3 = (AlwaysMarqueeTextView) mView.findViewById(R.id.txt_sywrw3);
		gredientColorView3 = (GredientColorView) mView.findViewById(R.id.gredientColorView3);
		
		alert_tv = (TextView) mView.findViewById(R.id.alert_tv);
		alert_detail_tv = (TextView) mView.findViewById(R.id.alert_detail_tv);
		// The listener is attached before radio0 is checked, so setChecked fires onCheckedChanged
		// and alert_detail_tv starts with the first tip.
		RadioGroup radioGroup1 =  (RadioGroup) mView.findViewById( R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(this);
		((RadioButton) mView.findViewById( R.id.radio0)).setChecked(true);
		health_tip_layout = (LinearLayout) mView.findViewById(R.id.health_tip_layout);
	}
   private void initData() {
	   // Dialog 259 stays up until CallBack.callBack removes it, and each broadcast-driven refresh
	   // shows it again.
	   getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetPredictionNEW", null, new CallBack(), getActivity(),new DoHttpRequest.OperatingDataListener() {
			@Override
			public void callOperatingData(String result) {
				Type type = new TypeToken<PredictionNewModel>() {
				}.getType();
				// The parsed model replaces the field on every response, so CallBack always judges
				// the latest result.
				predictionNewModel = (PredictionNewModel) JsonHelper.parseObject(result,
						type);
			}
		}, null));
   }
   /**
    * Reruns the whole request, dialog included, for the one action that onActivityCreated
    * registers.
    */
   private class ForeCaseReciver extends BroadcastReceiver {
       @Override
       public void onReceive(Context ctx,Intent intent) {
           if (intent.getAction().equals("com.lastTNT.realtime.action")) {
              initData();
           }
       }
   }

   private class CallBack implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			// The response can arrive after the fragment has left its activity, and getActivity()
			// is then null; returning early skips the dialog and view updates.
			if (getActivity() == null) {
				return;
			}
			getActivity().removeDialog(259);
			// Non-null data swaps the empty view for the forecast layout before setDate fills it.
			if(predictionNewModel!=null){
				prediction_layout.setVisibility(View.VISIBLE);
				emptyview.setVisibility(View.GONE);
				setDate();
			}else{
				prediction_layout.setVisibility(View.GONE);
				emptyview.setVisibility(View.VISIBLE);
			}
		}
   }
   @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId comes from the RadioGroup or from setDate, which passes a null group; an id
		// with no case, such as -1 when nothing is checked, leaves the text as it was.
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
			default:
				break;
		}
	}
   private void setDate() {
	   // Each date field is cut at its first space and then split on '/', and the second and third
	   // parts are used, so "A/B/C rest" becomes "B月C日"; the same rule holds for the 48 and 72
	   // fields.
	   txt_time1.setText(predictionNewModel.c4531_003_date.split(" ")[0].split("/")[1]+"月"+predictionNewModel.c4531_003_date.split(" ")[0].split("/")[2]+"日");
	   txt_time1_2.setText(predictionNewModel.c4531_003_date_48.split(" ")[0].split("/")[1]+"月"+predictionNewModel.c4531_003_date_48.split(" ")[0].split("/")[2]+"日");
	   txt_time1_3.setText(predictionNewModel.c4531_003_date_72.split(" ")[0].split("/")[1]+"月"+predictionNewModel.c4531_003_date_72.split(" ")[0].split("/")[2]+"日");

	   // operateStr shortens the category label for the narrow text cells.
	   txt_zslb.setText(operateStr(predictionNewModel.c4531_003_kind));
	   txt_zslb2.setText(operateStr(predictionNewModel.c4531_003_kind_48));
	   txt_zslb3.setText(operateStr(predictionNewModel.c4531_003_kind_72));
	   
	   // The AQI range is shown as "begin~end" with an ASCII tilde.
	   txt_degree.setText(predictionNewModel.c4531_003_aqi_begin+"~"+predictionNewModel.c4531_003_aqi_end);
	   txt_degree2.setText(predictionNewModel.c4531_003_aqi_begin_48+"~"+predictionNewModel.c4531_003_aqi_end_48);
	   txt_degree3.setText(predictionNewModel.c4531_003_aqi_begin_72+"~"+predictionNewModel.c4531_003_aqi_end_72);
	   
	   txt_sywrw.setText(predictionNewModel.c4531_firstwrw);
	   txt_sywrw2.setText(predictionNewModel.c4531_firstwrw_48);
	   txt_sywrw3.setText(predictionNewModel.c4531_firstwrw_72);
	   
	   // A value of "2" switches the panel to the alert title with c4531_remark as its text and
	   // hides the tip choices. Any other value restores the tip layout.
	   if(predictionNewModel.c4531_003_has_yjxx.equals("2")){
		   alert_tv.setText("重度污染预警");
		   health_tip_layout.setVisibility(View.GONE);
		   alert_detail_tv.setVisibility(View.VISIBLE);
		   alert_detail_tv.setText(predictionNewModel.c4531_remark);
	   }else{
		   alert_tv.setText("健康提示");
		   health_tip_layout.setVisibility(View.VISIBLE);
		   alert_detail_tv.setVisibility(View.VISIBLE);
		   // Re-applies the tip for the radio button that is checked now, because alert_detail_tv
		   // may still hold the remark from an earlier alert response.
		   onCheckedChanged(null, ((RadioGroup) mView.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
	   }

	   //判断字符
	   if(predictionNewModel.c4531_003_kind.contains("～")){
		   // A full-width tilde splits the unshortened category into two gradient ends, so "X～Y"
		   // gives setColor("X", "Y").
		   String strArr[] = predictionNewModel.c4531_003_kind.split("～");
		   gredientColorView.setColor(strArr[0], strArr[1]);
	   }
	   else {
		   // A single category uses the same value for both ends.
		   gredientColorView.setColor(predictionNewModel.c4531_003_kind, predictionNewModel.c4531_003_kind);
	   }
	   
	   // Same split rule as above, for the 48 forecast.
	   if(predictionNewModel.c4531_003_kind_48.contains("～")){
		   String strArr[] = predictionNewModel.c4531_003_kind_48.split("～");
		   gredientColorView2.setColor(strArr[0], strArr[1]);
	   }
	   else {
		   gredientColorView2.setColor(predictionNewModel.c4531_003_kind_48, predictionNewModel.c4531_003_kind_48);
	   }

	   // Same split rule, for the 72 forecast.
	   if(predictionNewModel.c4531_003_kind_72.contains("～")){
		   String strArr[] = predictionNewModel.c4531_003_kind_72.split("～");
		   gredientColorView3.setColor(strArr[0], strArr[1]);
	   }
	   else {
		   gredientColorView3.setColor(predictionNewModel.c4531_003_kind_72, predictionNewModel.c4531_003_kind_72);
	   }
   }
   
   /**
    * Each of the four checks runs on its own, so a range label has both ends shortened:
    * "轻度污染～中度污染" becomes "轻度～中度". Strings that contain none of the four labels come back
    * unchanged.
    */
   public String operateStr(String oristring) {
		//轻度污染
	   if(oristring.contains("轻度污染")) {
		   oristring = oristring.replace("轻度污染", "轻度");
	   }
		//中度污染
	   if(oristring.contains("中度污染")) {
		   oristring = oristring.replace("中度污染", "中度");
	   }
		//重度污染
	   if(oristring.contains("重度污染")) {
		   oristring = oristring.replace("重度污染", "重度");
	   }
		//严重污染
	   if(oristring.contains("严重污染")) {
		   oristring = oristring.replace("严重污染", "严重");
	   }
	   
	   return oristring;
   }
   
   /**
    * Multiplies by the screen density and adds 0.5 before the cast truncates, which rounds to the
    * nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
    */
   public int Dp2Px(Context context, float dp){
       final float scale = context.getResources().getDisplayMetrics().density;  
       return (int) (dp * scale + 0.5f);  
   }
   @Override
   public void onDestroy() {
	   	// Unregisters the receiver that onActivityCreated registered, before the superclass
	   	// teardown runs.
	   	getActivity().unregisterReceiver(this.hreciver);
		super.onDestroy();
	}
}
