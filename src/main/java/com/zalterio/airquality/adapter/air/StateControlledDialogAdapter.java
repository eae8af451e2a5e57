/*
 * Builds one row per air quality record for a dialog list. Each row shows the site name, SubID, a
 * bracketed KZJB label, six pollutant concentrations and, when the data allows, the overall index,
 * its level icon and the primary pollutant. getView inflates a fresh row on every call and binds
 * it through a ViewHolder. It computes the overall index as the largest of six pollutant indexes,
 * and ViewHolder.getPicByLev maps that index to an entry of levPics.
 */
package com.zalterio.airquality.adapter.air;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.AirRealTimeModel;

import java.util.List;

/**
 * 状控制界面的dialog
 */
public class StateControlledDialogAdapter extends BaseAdapter {
	private List<AirRealTimeModel> list;
	private LayoutInflater vInflater;
	private Context context;
	/**
	 * Level icons indexed 1 to 6 by getPicByLev; index 0 is filler that getPicByLev never returns.
	 */
	private int[] levPics=new int[]{-1,R.drawable.ico_daily_1,
			  R.drawable.ico_daily_2, R.drawable.ico_daily_3, 
			  R.drawable.ico_daily_4, R.drawable.ico_daily_5,
			  R.drawable.ico_daily_6};
	
	public StateControlledDialogAdapter(Context context, List<AirRealTimeModel> list) {
		super();
		this.context = context;
		this.list = list;
		this.vInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount(){
		return list.size();
	}

	@Override
	public Object getItem(int arg0){
		return arg0;
	}

	@Override
	public long getItemId(int arg0){
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Each call inflates a new row and ignores convertView, so no view state carries over
		// between positions.
		convertView = vInflater.inflate(R.layout.air_state_controlled_dialog_list_item, parent, false);
		ViewHolder holder = new ViewHolder(convertView);
		AirRealTimeModel model = list.get(position);
		// A null record returns the row as inflated, with no text set.
		if(model != null){
			if((model.PM2_5Iaqi != null && ! "".equals(model.PM2_5Iaqi)) || 
					(model.PM10Iaqi != null && ! "".equals(model.PM10Iaqi)) ||
					(model.SO2Iaqi != null && ! "".equals(model.SO2Iaqi)) ||
					(model.NO2Iaqi != null && ! "".equals(model.NO2Iaqi)) ||
					(model.COIaqi != null && ! "".equals(model.COIaqi)) ||
					(model.O3_8Iaqi != null && ! "".equals(model.O3_8Iaqi)) ){
				String sywrw = "";
				int max = 0;
				// PM10 counts only when it is above 0, and each later pollutant replaces the
				// current max only when strictly greater, so a tie keeps the earlier one. Example:
				// PM10 45, PM2.5 80, SO2 80 gives max 80 from PM2.5. A non-numeric index string
				// makes Integer.valueOf throw.
				if(model.PM10Iaqi != null && ! "".equals(model.PM10Iaqi) && Integer.valueOf(model.PM10Iaqi) >0){
					max = Integer.valueOf(model.PM10Iaqi);
					sywrw = model.AirPM10Name;
				}
				if(model.PM2_5Iaqi != null && ! "".equals(model.PM2_5Iaqi) && max < Integer.valueOf(model.PM2_5Iaqi)){
					max = Integer.valueOf(model.PM2_5Iaqi);
					sywrw = model.AirPM2_5Name;
				}
				if(model.SO2Iaqi != null && ! "".equals(model.SO2Iaqi) && max < Integer.valueOf(model.SO2Iaqi)){
					max = Integer.valueOf(model.SO2Iaqi);
					sywrw = model.AirSO2Name;
				}
				if(model.NO2Iaqi != null && ! "".equals(model.NO2Iaqi) && max < Integer.valueOf(model.NO2Iaqi)){
					max = Integer.valueOf(model.NO2Iaqi);
					sywrw = model.AirNO2Name;
				}
				if(model.COIaqi != null && ! "".equals(model.COIaqi) && max < Integer.valueOf(model.COIaqi)){
					max = Integer.valueOf(model.COIaqi);
					sywrw = model.AirCOName;
				}
				if(model.O3_8Iaqi != null && ! "".equals(model.O3_8Iaqi) && max < Integer.valueOf(model.O3_8Iaqi)){
					max = Integer.valueOf(model.O3_8Iaqi);
					sywrw = model.AirO3_8Name;
				}
				// Index, icon and primary pollutant are shown only when PM2.5, PM10 or SO2 has an
				// index. A record with only NO2, CO or O3-8 indexes leaves them unset even though
				// max was computed.
				if((model.PM2_5Iaqi != null && ! "".equals(model.PM2_5Iaqi)) || 
						(model.PM10Iaqi != null && ! "".equals(model.PM10Iaqi)) ||
						(model.SO2Iaqi != null && ! "".equals(model.SO2Iaqi))){
					holder.api.setText(max+"");
					holder.img.setImageResource(levPics[holder.getPicByLev(max)]);
					// The pollutant is named only when a name was picked and max is above 50;
					// otherwise "--" is shown.
					holder.sywrw.setText(sywrw != null && ! "".equals(sywrw) && max>50 ? "首要污染物:"+sywrw : "首要污染物:--");
				}
			}
			holder.pname.setText(model.pName != null && ! "".equals(model.pName) ? model.pName : "--");
			// For SubID "371", a non-empty KZJB shows a fixed bracketed label instead of the KZJB
			// text. Other sites show KZJB in brackets, and an empty KZJB shows nothing.
			if("371".equals(model.SubID)){
				holder.kzjb.setText(model.KZJB != null && ! "".equals(model.KZJB) ? 
						"[清洁对照点]" : "");
				
			}else{
				holder.kzjb.setText(model.KZJB != null && ! "".equals(model.KZJB) ? 
						"[" + model.KZJB + "]" : "");
			}
			holder.pm10.setText(model.PM10value != null && ! "".equals(model.PM10value) ? model.PM10value : "--");
			holder.pm2_5.setText(model.PM2_5value != null && ! "".equals(model.PM2_5value) ? model.PM2_5value : "--");
			holder.so2.setText(model.SO2value != null && ! "".equals(model.SO2value) ? model.SO2value : "--");
			holder.no2.setText(model.NO2value != null && ! "".equals(model.NO2value) ? model.NO2value : "--");
			holder.co.setText(model.COvalue != null && ! "".equals(model.COvalue) ? model.COvalue : "--");
			// The O3 column shows O3_1value, while the max above uses O3_8Iaqi.
			holder.o3.setText(model.O3_1value != null && ! "".equals(model.O3_1value) ? model.O3_1value : "--");
			holder.sub_id.setText(model.SubID != null && ! "".equals(model.SubID) ? model.SubID : "--");
		} 
		return convertView;
		
	}
	
	
	public static class ViewHolder{
		TextView pname;
		ImageView img;
		TextView sywrw;
		TextView api;
		TextView pm10;
		TextView pm2_5;
		TextView so2;
		TextView no2;
		TextView co;
		TextView o3;
		TextView sub_id;
		TextView kzjb;
		
		public ViewHolder(View view){
			this.pname = (TextView)view.findViewById(R.id.air_home_page_site_name);
			this.img = (ImageView)view.findViewById(R.id.air_home_page_site_img);
			this.sywrw = (TextView)view.findViewById(R.id.air_home_page_site_sywrw);
			this.api = (TextView)view.findViewById(R.id.air_home_page_site_api);
			this.pm10 = (TextView)view.findViewById(R.id.air_home_page_site_pm10);
			this.pm2_5 = (TextView)view.findViewById(R.id.air_home_page_site_pm2_5);
			this.so2 = (TextView)view.findViewById(R.id.air_home_page_site_so2);
			this.no2 = (TextView)view.findViewById(R.id.air_home_page_site_no2);
			this.co = (TextView)view.findViewById(R.id.air_home_page_site_co);
			this.o3 = (TextView)view.findViewById(R.id.air_home_page_site_o3);
			this.sub_id = (TextView)view.findViewById(R.id.sub_id);
			this.kzjb = (TextView)view.findViewById(R.id.air_home_page_site_kzjb);
		}
		
		/**
		 * Maps an index to an icon level by the upper bounds 50, 100, 150, 200 and 300; for
		 * example, 120 gives 3 and 301 gives 6. Zero and negative values fall in the first band.
		 */
		private int getPicByLev(int num){
			if(num <=50){
				return 1;
			}else if(num <=100){
				return 2;
			}else if(num <=150){
				return 3;
			}else if(num <=200){
				return 4;
			}else if(num <=300){
				return 5;
			}else if(num >300){
				return 6;
			}else{
				return 1;//默认
			}
		}
	}

}
