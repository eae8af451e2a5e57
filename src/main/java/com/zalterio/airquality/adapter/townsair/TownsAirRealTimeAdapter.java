/*
 * Fills a list of per-station readings, one townsair_realtime_list_item row per
 * TwonsRealTimeModel. getView reuses recycled rows through a ViewHolder kept in the view tag, then
 * rewrites the row from the record. It numbers rows from 1 by position, colours the reading
 * through UtilTool.getPM10LevelDrawer, and cuts the time to the hour. getItem and getItemId return
 * the position.
 */
package com.zalterio.airquality.adapter.townsair;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class TownsAirRealTimeAdapter extends BaseAdapter {
	private int page_index;
	private List<TwonsRealTimeModel> list;
	private LayoutInflater inflater;
	public TownsAirRealTimeAdapter(LayoutInflater inflater,List<TwonsRealTimeModel> list,int page_index){
		this.inflater=inflater;
		this.list=list;
		this.page_index=page_index;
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
			convertView=inflater.inflate(R.layout.townsair_realtime_list_item, null);
			holder=new ViewHolder();
			holder.txt_bianhao=(TextView)convertView.findViewById(R.id.txt_bianhao);
			holder.txt_sj=(TextView)convertView.findViewById(R.id.txt_sj);
			holder.txt_area=(TextView)convertView.findViewById(R.id.txt_area);
			holder.txt_pname=(TextView)convertView.findViewById(R.id.txt_pname);
			holder.txt_pmval=(TextView)convertView.findViewById(R.id.txt_pmval);
			holder.id=(TextView)convertView.findViewById(R.id.id);
			holder.sitename=(TextView)convertView.findViewById(R.id.sitename);
			holder.ll_towns_item = (LinearLayout) convertView.findViewById(R.id.ll_towns_item);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The background is reset on every call, so a recycled row always starts from the select1
		// drawable.
		holder.ll_towns_item.setBackgroundResource(R.drawable.select1);

		TwonsRealTimeModel model=list.get(position);
		if(model!=null){
			// The row number comes from position+1, so the first row shows 1. Pname fills both
			// txt_pname and sitename, and Subid goes to the id view.
			holder.txt_bianhao.setText(position+1+"");
			holder.txt_area.setText(model.Area);
			holder.txt_pname.setText(model.Pname);
			holder.id.setText(model.Subid);
			holder.sitename.setText(model.Pname);
			// An empty value or "0" counts as missing and shows black -- on the touming colour.
			// Any other value shows white text on the drawable UtilTool.getPM10LevelDrawer picks
			// for it. Both branches set text colour and background, so a recycled row does not
			// carry over the previous record's styling.
			if(TextUtils.isEmpty(model.Itemval) || "0".equals(model.Itemval)){
				holder.txt_pmval.setText("--");
				holder.txt_pmval.setTextColor(0xff000000);
				holder.txt_pmval.setBackgroundColor(parent.getContext().getResources().getColor(R.color.touming));
			}else {
				holder.txt_pmval.setText(model.Itemval);
				holder.txt_pmval.setTextColor(0xffffffff);
				holder.txt_pmval.setBackgroundResource(UtilTool.getPM10LevelDrawer(model.Itemval));
			}
			
			// Datetime must be non-null and, when not empty, must contain a space. The part after
			// the first space has :00:00 replaced by 时, so "x 14:00:00" shows 14时, while "x
			// 14:30:00" stays 14:30:00.
			if(model.Datetime.equals("")){
				holder.txt_sj.setText("--");
			}else {
				holder.txt_sj.setText(model.Datetime.split(" ")[1].replace(":00:00", "时"));
			}
		}
		
		return convertView;
	}

	public static class ViewHolder {
		TextView txt_bianhao;
		TextView txt_sj;
		TextView txt_area;
		TextView txt_pname;
		TextView txt_pmval;
		TextView id;
		TextView sitename;
		LinearLayout ll_towns_item;
	}
}
