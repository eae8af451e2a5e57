/*
 * Shows waste alarm rows from a caller-supplied list of WasteAlarmModel. The list is held by
 * reference, so getCount and getView follow later changes to it. getView reuses convertView
 * through a ViewHolder stored as its tag. It shortens known pollutant names, then fills the value
 * and time columns. isQuerHour is fixed at construction and chooses between the hourly fields
 * (sVal, day and hour) and the averaged fields (sAvg, day only).
 */
package com.zalterio.airquality.adapter.wasteair;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteAlarmModel;
import com.zalterio.airquality.view.AlwaysMarqueeTextView;

import java.text.DecimalFormat;
import java.util.List;

public class AlarmAdapter extends BaseAdapter{
	private List<WasteAlarmModel> wasteList;
	/**
	 * True selects hourly display: sVal as the value and the date cut down to day and hour.
	 */
	private boolean isQuerHour = false;
	/**
	 * "0.0" keeps one decimal place, so "12.345" is shown as "12.3".
	 */
	private DecimalFormat df = new DecimalFormat("0.0");
    private LayoutInflater layoutInflater;
	public AlarmAdapter(LayoutInflater layoutInflater,List<WasteAlarmModel> wasteList,boolean isQuerHour){
		this.wasteList = wasteList;
		this.isQuerHour = isQuerHour;
		this.layoutInflater = layoutInflater;
	}
	@Override
	public int getCount() {
		return wasteList.size();
	}

	@Override
	public Object getItem(int position) {
		return wasteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // A new row is inflated only when the list view offers nothing to reuse; otherwise the
        // holder saved in the tag gives the child views without another findViewById.
        if(convertView==null){
        	convertView = layoutInflater.inflate(R.layout.waste_alarm_list_item, null);
		 	holder = new ViewHolder();
		 	holder.waste_item = (AlwaysMarqueeTextView) convertView.findViewById(R.id.waste_item);				//因子
		 	holder.waste_standard = (AlwaysMarqueeTextView) convertView.findViewById(R.id.waste_standard);				//标准
		 	holder.sSubName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sSubName);			//主要包括区域和站点名称
		 	holder.waste_avg = (AlwaysMarqueeTextView) convertView.findViewById(R.id.waste_avgVal);				//平均值
		 	holder.waste_sSubID = (TextView) convertView.findViewById(R.id.waste_subid);		//站点编码
		 	holder.waste_date = (AlwaysMarqueeTextView) convertView.findViewById(R.id.waste_date);			//时间
		 	convertView.setTag(holder);
        }else{
			 holder = (ViewHolder) convertView.getTag();
		}
        // sItem must not be null, since indexOf is called on it.
        WasteAlarmModel wasteObj = wasteList.get(position);
        // Matching is by substring and the first hit in this order wins, so any name containing
        // one of these terms gets the short label; other names are shown unchanged.
        if(wasteObj.sItem.indexOf("化学需氧量")!=-1){
        	holder.waste_item.setText("COD");
        }else if(wasteObj.sItem.indexOf("氮氧化物")!=-1){
        	holder.waste_item.setText("NOx");
        }else if(wasteObj.sItem.indexOf("二氧化硫")!=-1){
        	holder.waste_item.setText("SO2");
        }else if(wasteObj.sItem.indexOf("颗粒物")!=-1){
        	holder.waste_item.setText("烟尘");
        }else{
        	holder.waste_item.setText(wasteObj.sItem);
        }
        holder.sSubName.setText(wasteObj.sSubName);								//区域、站点
        holder.waste_standard.setText(wasteObj.sStandard);						//标准值
        holder.waste_sSubID.setText(wasteObj.sSubID);							//站点编码
        // The row's type travels as the tag of the station-code view, so code holding the row can
        // read it back.
        holder.waste_sSubID.setTag(wasteObj.sType);								//废气还是废水
        // Value and time are blanked first because a reused row still holds the previous item's
        // text, and the branches below may set nothing.
        holder.waste_avg.setText("");
        holder.waste_date.setText("");
        if(isQuerHour){
        	if(!TextUtils.isEmpty(wasteObj.sVal)){
        		// sVal must parse as a number, or Double.parseDouble throws.
        		holder.waste_avg.setText(df.format(Double.parseDouble(wasteObj.sVal)));			//平均值，保留1位小数
        	}
        	if(!TextUtils.isEmpty(wasteObj.sDate)){
        		// Keeps the text after the last "/" up to the first ":", so "…/DD HH:mm" becomes
        		// "DD HH" and then "DD日HH时". With no "/" the cut starts at index 0; sDate must
        		// contain ":" after that point.
        		String sDate = wasteObj.sDate.substring(wasteObj.sDate.lastIndexOf("/")+1,wasteObj.sDate.indexOf(":"));
        		holder.waste_date.setText(sDate.replace(" ","日")+"时");			//时间
        	}
        }else {
        	if(!TextUtils.isEmpty(wasteObj.sAvg)){
        		holder.waste_avg.setText(df.format(Double.parseDouble(wasteObj.sAvg)));				//平均值
        	}
        	if(!TextUtils.isEmpty(wasteObj.sDate)){
        		// Same cut but ending at the first space, so "…/DD HH:mm" gives "DD" and then
        		// "DD日". sDate must contain a space after its last "/".
        		String sDate = wasteObj.sDate.substring(wasteObj.sDate.lastIndexOf("/")+1,wasteObj.sDate.indexOf(" "));
        		holder.waste_date.setText(sDate+"日");			
        	}
		}
		return convertView;
	}

	/**
	 * Holds the six child views of one inflated row, found once and reused while the row is
	 * recycled.
	 */
	private class ViewHolder{
		AlwaysMarqueeTextView waste_item;				//因子
		AlwaysMarqueeTextView waste_standard;				//标准
		AlwaysMarqueeTextView sSubName;			//主要包括区域和站点名称
		AlwaysMarqueeTextView waste_avg;				//平均值
		TextView waste_sSubID;		//站点编码
		AlwaysMarqueeTextView waste_date;			//时间
	}
}
