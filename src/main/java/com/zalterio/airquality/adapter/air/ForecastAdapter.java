/*
 * Builds the rows of a short forecast list from PredictionModel items. Each row shows a label, the
 * date, and the firstWRW, level and kind texts. Row views are recycled through a ViewHolder kept
 * in the view's tag, and no row can be tapped because isEnabled returns false.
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
import com.zalterio.airquality.model.PredictionModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class ForecastAdapter extends BaseAdapter {
	private Context	context;
	private List<PredictionModel> list;
	private LayoutInflater layoutInflater;
	/**
	 * Dates render as month and day with unit characters, e.g. 5 March becomes "03月05日".
	 */
	private SimpleDateFormat fomat=new SimpleDateFormat("MM月dd日");

	public ForecastAdapter(Context context, List<PredictionModel> list) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.air_forecast_list_item, null);
			holder = new ViewHolder();
			holder.txt_sywrw = (TextView) convertView.findViewById(R.id.txt_sywrw);
			holder.txt_zsjb = (TextView) convertView.findViewById(R.id.txt_zsjb);
			holder.txt_zslb = (TextView) convertView.findViewById(R.id.txt_zslb);
			holder.txt_time1 = (TextView)convertView.findViewById(R.id.txt_time1);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 绑定数据，复用的视图也需刷新
		PredictionModel item =list.get(position);
		// Only positions 0 to 2 set the label: position 0 is "今天" in blue #01A7FB, positions 1 and
		// 2 are the 24- and 48-hour labels in black. Later positions leave txt_time as the
		// recycled view last had it.
		if(position==0){
			holder.txt_time.setText("今天");
			holder.txt_time.setTextColor(Color.parseColor("#01A7FB"));
		}
		if(position==1){
			holder.txt_time.setText("未来24小时");
			holder.txt_time.setTextColor(context.getResources().getColor(R.color.black));
		}
		if(position==2){
			holder.txt_time.setText("未来48小时");
			holder.txt_time.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.txt_time1.setText(fomat.format(item.date));
		// Null or empty values are written as "", so a recycled row doesn't keep the previous
		// row's text.
		if(item.firstWRW!=null&&!"".equals(item.firstWRW)){
			holder.txt_sywrw.setText(item.firstWRW);
		}else{
			holder.txt_sywrw.setText("");
		}
		if(item.level!=null&&!"".equals(item.level)){
			holder.txt_zsjb.setText(item.level);
		}else{
			holder.txt_zsjb.setText("");
		}
		if(item.kind!=null&&!"".equals(item.kind)){
			holder.txt_zslb.setText(item.kind);
		}else{
			holder.txt_zslb.setText("");
		}

		return convertView;
	}

	@SuppressWarnings("unused")
	public static class ViewHolder {
		ImageView img_face1;
		TextView txt_sywrw;
		TextView txt_zsjb;
		TextView txt_zslb;
		TextView txt_jianyi;
		TextView txt_time1;
		TextView txt_time;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the ListView treats none of them as clickable or selectable.
		return false;
	}

}
