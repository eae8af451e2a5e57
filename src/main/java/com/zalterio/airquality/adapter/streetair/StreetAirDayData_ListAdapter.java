/*
 * Shows a numbered list of street air readings, one row per StreetAirDetailDataModel with road
 * name, start, end, PM2.5 and PM10. getView recycles convertView through a ViewHolder stored as
 * its tag, so every field and background is set again on each call rather than left over from the
 * row that used the view before. Empty text fields show a dash placeholder. Empty PM values show
 * "--" on the touming background instead of a level drawable.
 */
package com.zalterio.airquality.adapter.streetair;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.StreetAirDataModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class StreetAirDayData_ListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<StreetAirDataModel.StreetAirDetailDataModel> list;

	public StreetAirDayData_ListAdapter(LayoutInflater inflater,
			List<StreetAirDataModel.StreetAirDetailDataModel> list) {
		this.inflater = inflater;
		this.list = list;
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.street_daydata_list_item, null);
			vh = new ViewHolder();
			vh.txt_bianhao = (TextView) convertView
					.findViewById(R.id.txt_bianhao);
			vh.txt_street = (TextView) convertView
					.findViewById(R.id.txt_street);
			vh.txt_start = (TextView) convertView.findViewById(R.id.txt_start);
			vh.txt_end = (TextView) convertView.findViewById(R.id.txt_end);
			vh.txt_pm10 = (TextView) convertView.findViewById(R.id.txt_pm10);
			vh.txt_pm25 = (TextView) convertView.findViewById(R.id.txt_pm25);
			vh.ll_towns_item = (LinearLayout) convertView
					.findViewById(R.id.ll_towns_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Reset on each bind because a recycled view may come from another row.
		vh.ll_towns_item.setBackgroundResource(R.drawable.select1);
		StreetAirDataModel.StreetAirDetailDataModel model = list.get(position);
		if (model != null) {
			// Row numbers are 1-based: position 0 shows "1".
			vh.txt_bianhao.setText((position + 1) + "");
			vh.txt_street.setText(TextUtils.isEmpty(model.roadName) ? "- -" : model.roadName);
			vh.txt_start.setText(TextUtils.isEmpty(model.start) ? "- -" : model.start);
			vh.txt_end.setText(TextUtils.isEmpty(model.end) ? "- -" : model.end);
			if (TextUtils.isEmpty(model.pm25)) {
				vh.txt_pm25.setText("--");
				// The background is set in both branches so that a level drawable from a recycled
				// row does not stay behind an empty reading.
				vh.txt_pm25.setBackgroundColor(parent.getContext().getResources().getColor(R.color.touming));
			} else {
				// The shown text comes from UtilTool.BigDecimalZhengShu and the background from
				// getPM25RankLevelDrawable, both taking the raw string.
				vh.txt_pm25.setText(UtilTool.BigDecimalZhengShu(model.pm25));
				vh.txt_pm25.setBackgroundResource(UtilTool.getPM25RankLevelDrawable(model.pm25));
			}
			
			if (TextUtils.isEmpty(model.pm10)) {
				vh.txt_pm10.setText("--");
				vh.txt_pm10.setBackgroundColor(parent.getContext().getResources().getColor(R.color.touming));
			} else {
				vh.txt_pm10.setText(UtilTool.BigDecimalZhengShu(model.pm10));
				// PM10 uses its own level lookup, getPM10LevelDrawer, rather than the PM2.5 one.
				vh.txt_pm10.setBackgroundResource(UtilTool.getPM10LevelDrawer(model.pm10));
			}
			
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView txt_bianhao, txt_street, txt_start, txt_end, txt_pm25, txt_pm10;
		LinearLayout ll_towns_item;
	}

}
