/*
 * Lists a history of Fx values, one town_air_history_item row per TwonsHistoryModel, each showing
 * a time and a value. getView uses the holder pattern: a row is inflated only when the list view
 * has none to recycle, and its views are found once and kept in the tag. Every call then resets
 * the background and rewrites both text fields, so a recycled row keeps nothing from its earlier
 * record.
 */
package com.zalterio.airquality.adapter.townsair;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.TwonsHistoryModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class HistoryFxAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<TwonsHistoryModel> list;
	public HistoryFxAdapter(LayoutInflater inflater,List<TwonsHistoryModel> list){
		this.inflater=inflater;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.town_air_history_item, null);
			holder=new ViewHolder();
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.value=(TextView)convertView.findViewById(R.id.value);
			holder.ll_towns_item = (LinearLayout) convertView.findViewById(R.id.ll_towns_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.ll_towns_item.setBackgroundResource(R.drawable.select1);
		
		// Datetime is expected as yyyy/MM/dd HH:mm:ss and UtilTool.DateToString reformats it to
		// day and hour, so day 05 at 08:00:00 becomes 05日08时. Null or empty shows --.
		if(list.get(position).Datetime==null || list.get(position).Datetime.equals("")){
			holder.time.setText("--");
		}else {
			holder.time.setText(UtilTool.DateToString(list.get(position).Datetime, 
					"yyyy/MM/dd HH:mm:ss", "dd日HH时"));
		}
		
		// A null or empty Fx shows --; any other value is shown as is.
		if(list.get(position).Fx==null || list.get(position).Fx.equals("")){
			holder.value.setText("--");
		}else {
			holder.value.setText(list.get(position).Fx);
		}
		return convertView;
	}

	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView time;
		TextView value;
		LinearLayout ll_towns_item;
	}
}
