/*
 * Shows one page per real-time air quality record, with the update time, site name, overall index,
 * level, advice text, face icon and six pollutant readings. getView builds a page the first time a
 * position is asked for. It calls setDate to wrap the record's pollutant fields in AirPollutants
 * objects held in instance fields, then getMax to put the highest index first, and copies the
 * results into the ViewHolder's views. Built pages are kept in lmap by position and returned
 * unchanged on later requests.
 */
package com.zalterio.airquality.adapter.air;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.AirPollutants;
import com.zalterio.airquality.model.AirRealTimeModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.ScrollTextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RealTimeDialogAdapter extends BaseAdapter {

	private List<AirRealTimeModel> list;
	/**
	 * Rebuilt by setDate for each newly built page and read straight after by getMax, so they hold
	 * only the record most recently built, not the one for any given position.
	 */
	private AirPollutants pm10poll;
	private AirPollutants pm2_5poll;
	private AirPollutants copoll;
	private AirPollutants so2poll;
	private AirPollutants no2poll;
	private AirPollutants o3_1poll;
	private AirPollutants o3_8poll;
	private LayoutInflater layoutInflater;
	private Context context;
	private SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日HH时",Locale.CHINA);
	/**
	 * Position-to-page cache. Because getView returns a cached page without rereading the list, a
	 * record changed after its page was built does not show the change, and convertView is never
	 * reused.
	 */
	HashMap<Integer,View> lmap =new HashMap<Integer, View>();
	public RealTimeDialogAdapter(Context context, List<AirRealTimeModel> list) {
		super();
		this.context = context;
		this.list = list;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position index, not the list element.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A hit in lmap skips all binding below and only restores the ViewHolder from the view's
		// tag.
		View view=lmap.get(position);
		ViewHolder viewHolder = null;
		if (view==null) {
			view=layoutInflater.inflate(R.layout.air_real_time_dialog_pager, null);
			viewHolder = new ViewHolder();
			viewHolder.aqi_title=(TextView)view.findViewById(R.id.aqi_title);
			viewHolder.air_dengji=(TextView)view.findViewById(R.id.air_dengji);
			viewHolder.jibie=(TextView)view.findViewById(R.id.jibie);
			viewHolder.showtip1=(TextView)view.findViewById(R.id.showtip1);
			viewHolder.showcon1=(TextView)view.findViewById(R.id.showcon1);
			viewHolder.showtip2=(TextView)view.findViewById(R.id.showtip2);
			viewHolder.showcon2=(TextView)view.findViewById(R.id.showcon2);
			viewHolder.showtip3=(TextView)view.findViewById(R.id.showtip3);
			viewHolder.showcon3=(TextView)view.findViewById(R.id.showcon3);
			viewHolder.showtip4=(TextView)view.findViewById(R.id.showtip4);
			viewHolder.showcon4=(TextView)view.findViewById(R.id.showcon4);
			viewHolder.showtip5=(TextView)view.findViewById(R.id.showtip5);
			viewHolder.showcon5=(TextView)view.findViewById(R.id.showcon5);
			viewHolder.showtip6=(TextView)view.findViewById(R.id.showtip6);
			viewHolder.showcon6=(TextView)view.findViewById(R.id.showcon6);
			viewHolder.showtip7=(TextView)view.findViewById(R.id.showtip7);
			viewHolder.showcon7=(TextView)view.findViewById(R.id.showcon7);
			viewHolder.shouyao=(TextView)view.findViewById(R.id.shouyao);
			viewHolder.updatetime=(ScrollTextView)view.findViewById(R.id.updatetime);
			viewHolder.tip=(TextView)view.findViewById(R.id.tip);
			viewHolder.ion=(ImageView)view.findViewById(R.id.ion);
			viewHolder.sitename=(TextView)view.findViewById(R.id.sitename);
			AirRealTimeModel model = list.get(position);
			// A null record leaves the page as inflated, but the page is still cached.
			if(model!=null){
				SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日HH时");
				if(model.time == null){
					viewHolder.updatetime.setText("暂无时间记录");
				}else{
					viewHolder.updatetime.setText("更新于"+format.format(model.time));
				}
				// Pollutant data is processed only if at least one of the seven index strings is
				// non-empty; otherwise only the placeholder tip and the site name are set.
				if( (model.PM2_5Iaqi != null && ! model.PM2_5Iaqi.equals("")) 
						|| (model.PM10Iaqi != null && ! model.PM10Iaqi.equals("") )
						|| (model.SO2Iaqi != null && ! model.SO2Iaqi.equals("") )
						|| (model.NO2Iaqi != null && ! model.NO2Iaqi.equals("") )
						|| (model.COIaqi != null && ! model.COIaqi.equals("") )
						|| (model.O3_1Iaqi != null && ! model.O3_1Iaqi.equals("") )
						|| (model.O3_8Iaqi != null && ! model.O3_8Iaqi.equals("") )){
					// Must run before getMax, because it fills the six fields getMax reads and
					// writes "0" into the record for each missing index, so Integer.valueOf below
					// never gets an empty string. A non-numeric index string still makes those
					// calls throw NumberFormatException.
					setDate(model);
					// O3-8 is built by setDate but not passed here, so it never becomes the
					// headline value or one of the six shown rows.
					AirPollutants[] poll=getMax(pm10poll, pm2_5poll, copoll, so2poll, no2poll, o3_1poll);
					viewHolder.aqi_title.setTextSize(30);
					// Since setDate has already turned missing values into "0", this test passes
					// only when some index is nonzero; otherwise the headline views stay unset and
					// the placeholder tip is shown.
					if((model.PM2_5Iaqi != null && ! model.PM2_5Iaqi.equals("")
							&& ! model.PM2_5Iaqi.equals("0")) 
						|| (model.PM10Iaqi != null && ! model.PM10Iaqi.equals("")
							&& ! model.PM10Iaqi.equals("0") )
						|| (model.SO2Iaqi != null && ! model.SO2Iaqi.equals("")
							&& ! model.SO2Iaqi.equals("0") )
						|| (model.COIaqi != null && ! model.COIaqi.equals("")
							&& ! model.COIaqi.equals("0") )
						|| (model.NO2Iaqi != null && ! model.NO2Iaqi.equals("")
							&& ! model.NO2Iaqi.equals("0") )
						|| (model.O3_8Iaqi != null && ! model.O3_8Iaqi.equals("")
							&& ! model.O3_8Iaqi.equals("0") )
						|| (model.O3_1Iaqi != null && ! model.O3_1Iaqi.equals("")
								&& ! model.O3_1Iaqi.equals("0") )){
						viewHolder.aqi_title.setText(poll[0].iaqi);
						// The level string returned for the top index picks one of six branches
						// below. Each branch sets the label colour and text, the tip from
						// Constant.tip at index 0 to 5, and the face drawable from face1 to face6.
						// Any other string leaves those views as inflated.
						String dengji= UtilTool.JudgeAirQu(Integer.valueOf(poll[0].iaqi));
						viewHolder.jibie.setText(dengji);
						if(dengji.equals("一级")){
							int color=Color.rgb(25, 180, 27);
							viewHolder.air_dengji.setTextColor(color);
							viewHolder.air_dengji.setText("优");
							viewHolder.tip.setText("温情提示："+Constant.tip[0]);
							viewHolder.ion.setImageResource(R.drawable.face1);
						}else if(dengji.equals("二级")){
							int color=Color.rgb(229, 210, 0);
							viewHolder.air_dengji.setTextColor(color);
							viewHolder.air_dengji.setText("良");
							viewHolder.tip.setText("温情提示："+Constant.tip[1]);
							viewHolder.ion.setImageResource(R.drawable.face2);
						}else if(dengji.equals("三级")){
							int color =Color.rgb(228, 120, 51);
							viewHolder.air_dengji.setTextColor(color);
							viewHolder.air_dengji.setText("轻度");
							viewHolder.tip.setText("温情提示："+Constant.tip[2]);
							viewHolder.ion.setImageResource(R.drawable.face3);
						}else if(dengji.equals("四级")){
							viewHolder.air_dengji.setTextColor(Color.RED);
							viewHolder.air_dengji.setText("中度");
							viewHolder.tip.setText("温情提示："+Constant.tip[3]);
							viewHolder.ion.setImageResource(R.drawable.face4);
						}else if(dengji.equals("五级")){
							viewHolder.air_dengji.setTextColor(context.getResources().getColor(R.color.zise));
							viewHolder.air_dengji.setText("重度");
							viewHolder.tip.setText("温情提示："+Constant.tip[4]);
							viewHolder.ion.setImageResource(R.drawable.face5);
						}else if(dengji.equals("六级")){
							viewHolder.air_dengji.setTextColor(context.getResources().getColor(R.color.hehongse));
							viewHolder.air_dengji.setText("严重");
							viewHolder.tip.setText("温情提示："+Constant.tip[5]);
							viewHolder.ion.setImageResource(R.drawable.face6);
						}
						// At the first level the primary pollutant shows "--"; at any other level
						// it shows the name of the pollutant with the top index.
						String yaozishu="首要污染物："+(dengji.equals("一级")?"--":poll[0].name);
						viewHolder.shouyao.setText(yaozishu);
					}else{
						viewHolder.tip.setText("温情提示：--");
					}
					// The rows follow getMax order: the highest index first, then the others in
					// whatever order the swaps left them. Each row shows iaqi_real, which holds
					// "--" for a missing value rather than the "0" used for comparison.
					viewHolder.showtip1.setText(poll[0].name);
					viewHolder.showcon1.setText(poll[0].iaqi_real);
					
					viewHolder.showtip2.setText(poll[1].name);
					viewHolder.showcon2.setText(poll[1].iaqi_real);
					
					viewHolder.showtip3.setText(poll[2].name);
					viewHolder.showcon3.setText(poll[2].iaqi_real);
					
					viewHolder.showtip4.setText(poll[3].name);
					viewHolder.showcon4.setText(poll[3].iaqi_real);
					
					viewHolder.showtip5.setText(poll[4].name);
					viewHolder.showcon5.setText(poll[4].iaqi_real);
					
					viewHolder.showtip6.setText(poll[5].name);
					viewHolder.showcon6.setText(poll[5].iaqi_real);
					
				}else{
					viewHolder.tip.setText("温情提示：--");
				}
				viewHolder.sitename.setText(model.pName);
			}
			lmap.put(position, view);
			view.setTag(viewHolder);
		}else{
			 viewHolder=(ViewHolder) view.getTag();
		}
		return view;
	}

	/**
	 * Wraps each of the record's seven pollutants in a new AirPollutants. iaqi_real holds the raw
	 * index, or "--" when it is null or empty. iaqi holds the raw index, or "0" in that case. Each
	 * wrapper also gets the id, a display name and the concentration value. The record itself is
	 * changed too, because missing index fields are set to "0" on the model.
	 */
	private void setDate(AirRealTimeModel model){
		pm10poll = new AirPollutants();
		pm10poll.setIaqi_real(model.PM10Iaqi);
		if(model.PM10Iaqi==null || model.PM10Iaqi.equals("")){
			model.PM10Iaqi="0";
			pm10poll.setIaqi_real("--");
		}
		pm10poll.setIaqi(model.PM10Iaqi);
		pm10poll.setId(model.AirPM10Id);
		pm10poll.setName("PM10");
		pm10poll.setValue(model.PM10value);

		pm2_5poll = new AirPollutants();
		pm2_5poll.setIaqi_real(model.PM2_5Iaqi);
		if(model.PM2_5Iaqi==null || model.PM2_5Iaqi.equals("")){
			model.PM2_5Iaqi="0";
			pm2_5poll.setIaqi_real("--");
		}
		pm2_5poll.setIaqi(model.PM2_5Iaqi);
		pm2_5poll.setId(model.AirPM2_5Id);
		pm2_5poll.setName("PM2.5");
		pm2_5poll.setValue(model.PM2_5value);

		copoll = new AirPollutants();
		copoll.setIaqi_real(model.COIaqi);
		if(model.COIaqi==null || model.COIaqi.equals("")){
			model.COIaqi="0";
			copoll.setIaqi_real("--");
		}
		copoll.setIaqi(model.COIaqi);
		copoll.setId(model.AirCOId);
		copoll.setName("CO");
		copoll.setValue(model.COvalue);

		so2poll = new AirPollutants();
		so2poll.setIaqi_real(model.SO2Iaqi);
		if(model.SO2Iaqi==null || model.SO2Iaqi.equals("")){
			model.SO2Iaqi="0";
			so2poll.setIaqi_real("--");
		}
		so2poll.setIaqi(model.SO2Iaqi);
		so2poll.setId(model.AirSO2Id);
		so2poll.setName("SO2");
		so2poll.setValue(model.SO2value);

		no2poll = new AirPollutants();
		no2poll.setIaqi_real(model.NO2Iaqi);
		if(model.NO2Iaqi==null || model.NO2Iaqi.equals("")){
			model.NO2Iaqi="0";
			no2poll.setIaqi_real("--");
		}
		no2poll.setIaqi(model.NO2Iaqi);
		no2poll.setId(model.AirNO2Id);
		no2poll.setName("NO2");
		no2poll.setValue(model.NO2value);

		o3_1poll = new AirPollutants();
		o3_1poll.setIaqi_real(model.O3_1Iaqi);
		if(model.O3_1Iaqi==null || model.O3_1Iaqi.equals("")){
			model.O3_1Iaqi="0";
			o3_1poll.setIaqi_real("--");
		}
		o3_1poll.setIaqi(model.O3_1Iaqi);
		o3_1poll.setId(model.AirO3_1Id);
		o3_1poll.setName("O3");
		o3_1poll.setValue(model.O3_1value);

		o3_8poll = new AirPollutants();
		o3_8poll.setIaqi_real(model.O3_8Iaqi);
		if(model.O3_8Iaqi==null || model.O3_8Iaqi.equals("")){
			model.O3_8Iaqi="0";
			o3_8poll.setIaqi_real("--");
		}
		o3_8poll.setIaqi(model.O3_8Iaqi);
		o3_8poll.setId(model.AirO3_8Id);
		o3_8poll.setName("O3-8");
		o3_8poll.setValue(model.O3_8value);
	}
	// Moves the pollutant with the highest IAQI to the front; the rest keep no particular order.
	private AirPollutants[] getMax(AirPollutants pollutant1,AirPollutants pollutant2,AirPollutants pollutant3,AirPollutants pollutant4,AirPollutants pollutant5,AirPollutants pollutant6) {
		AirPollutants[] arr = { pollutant1, pollutant2,  pollutant3,  pollutant4, pollutant5, pollutant6 };
		for (int x = 0; x < arr.length; x++) {
			// Each element is compared with the current front element and swapped in only when it
			// is strictly greater, so on a tie the earlier one stays in front. Example with 40,
			// 80, 60, 0, 0, 0: at x=1, 80 beats 40, giving 80, 40, 60; at x=2, 60 does not beat
			// 80, so the result is 80, 40, 60, 0, 0, 0.
			if (Integer.valueOf(arr[x].iaqi).intValue() > Integer.valueOf(arr[0].iaqi).intValue()) {
				AirPollutants temp = arr[0];

				arr[0] = arr[x];
				arr[x] = temp;
			}
		}
		return arr;
	}

	/**
	 * Holds the views of one page; it is stored as that page's tag.
	 */
	public static class ViewHolder{
		TextView aqi_title;
		TextView air_dengji;
		TextView jibie;
		TextView showtip1;
		TextView showcon1;
		TextView showtip2;
		TextView showcon2;
		TextView showtip3;
		TextView showcon3;
		TextView showtip4;
		TextView showcon4;
		TextView showtip5;
		TextView showcon5;
		TextView showtip6;
		TextView showcon6;
		TextView showtip7;
		TextView showcon7;
		TextView shouyao;
		ScrollTextView updatetime;
		TextView tip;
		ImageView ion;
		TextView sitename;
	}
}
