/*
 * Binds a list of RiverAlarmModel records to list rows, one inflated surface_over_data_list_item
 * row per record. getCount reports the list size, while getItem and getItemId both return the
 * position itself rather than the record. Each getView call reads the record at that position and
 * fills six text fields; the date field shows only the day part.
 */
package com.zalterio.airquality.adapter.surface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.RiverAlarmModel;
import com.zalterio.airquality.view.AlwaysMarqueeTextView;

import java.util.List;

public class OverDataAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, kept as given; the count and every row read from it directly.
	 */
	private List<RiverAlarmModel> list;
	//用LayoutInflater把XML配置文件盛装成View对象
	private LayoutInflater vInflater;

	public OverDataAdapter(Context context,List<RiverAlarmModel> list){
		this.context=context;
		this.list=list;
		vInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated on every call. Passing false for
		// attachToRoot leaves adding the row to the list view itself.
		convertView=vInflater.inflate(R.layout.surface_over_data_list_item, parent,false);
		TextView id_tv=(TextView) convertView.findViewById(R.id.over_data_subid);
		id_tv.setText(list.get(position).SubID);
		AlwaysMarqueeTextView dmmc_tv=(AlwaysMarqueeTextView) convertView.findViewById(R.id.over_data_dmmc);
		dmmc_tv.setText(list.get(position).PName);
		AlwaysMarqueeTextView xm_tv=(AlwaysMarqueeTextView) convertView.findViewById(R.id.over_data_xm);
		xm_tv.setText(list.get(position).OverItem);
		AlwaysMarqueeTextView jcz_tv=(AlwaysMarqueeTextView)convertView.findViewById(R.id.over_data_jcz);
		jcz_tv.setText(list.get(position).Val);
		AlwaysMarqueeTextView bz_tv=(AlwaysMarqueeTextView)convertView.findViewById(R.id.over_data_bz);
		bz_tv.setText(list.get(position).AIM);

		AlwaysMarqueeTextView rq_tv=(AlwaysMarqueeTextView)convertView.findViewById(R.id.over_data_rq);
		// Date is split on hyphens. Only a three-part value sets the label, built from the third
		// part parsed as an integer, so a third part of "07" shows 7日. Any other shape leaves the
		// field as the layout set it, and a non-numeric third part throws NumberFormatException.
		String[] dateStr=list.get(position).Date.split("-");
		if(dateStr.length==3){
			rq_tv.setText(Integer.parseInt(dateStr[2])+"日");
		}

		return convertView;
	}
}
