/*
 * Feeds a ListView of city ranking rows from one list of CountryWideRankModel and leaves out the
 * entry at index station. getCount reports one row fewer than the list size, and getView reads the
 * next entry for rows from station on. getView inflates one row layout, caches its views in a
 * ViewHoldel tag and stripes rows by the parity of their position. It then fills the value columns
 * by tag_time: for 2 or 3 (month, year) the composite index and its change ratio with an arrow,
 * otherwise the AQI with a level background and the primary pollutant.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.CountryWideRankModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class CountryWideAdapter extends BaseAdapter {
	private List<CountryWideRankModel> list;
	private String desc;
	private Context context;
	/**
	 * 0=小时，1=昼夜，2=月，3=年
	 */
	private int tag_time;
	/**
	 * Index of the list entry that no row shows. Rows from it on read index + 1.
	 */
	private int station;

	public CountryWideAdapter(List<CountryWideRankModel> list, int tag_time,
			Context context, int station) {
		super();
		this.list = list;
		this.tag_time = tag_time;
		this.context = context;
		this.station = station;
	}

	@Override
	public int getCount() {
		// For example, 20 entries with station 5 give 19 rows, and entry 5 is never shown.
		return list.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Reads the entry at position itself, without the shift past station that getView applies.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoldel holdel;
		View v;
		if (convertView == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.country_wide_item, null);
			holdel = new ViewHoldel();
			holdel.country_wide_linear = (LinearLayout) v
					.findViewById(R.id.country_wide_linear);
			holdel.tv_country1 = (TextView) v.findViewById(R.id.tv_country1);
			holdel.tv_country2 = (TextView) v.findViewById(R.id.tv_country2);
			holdel.tv_country3 = (TextView) v.findViewById(R.id.tv_country3);
			holdel.tv_country4 = (TextView) v.findViewById(R.id.tv_country4);
			holdel.tv_country5 = (TextView) v.findViewById(R.id.tv_country5);
			holdel.image_pmtq = (ImageView) v.findViewById(R.id.image_pmtq);

			// The arrow is set visible only in month and year mode, once per inflated row.
			if (tag_time == 2 || tag_time == 3) {
				holdel.image_pmtq.setVisibility(View.VISIBLE);
			}
			v.setTag(holdel);
		} else {
			v = convertView;
			holdel = (ViewHoldel) v.getTag();
		}
		// Even rows get memu_bt_bg and odd rows map_qiye_title. The stripe follows the row
		// position, not the list index.
		if (position % 2 == 0) {
			holdel.country_wide_linear.setBackgroundResource(R.color.memu_bt_bg);
		} else {
			holdel.country_wide_linear.setBackgroundResource(R.color.map_qiye_title);
		}
		// rows from station on skip the list entry at index station
		if (position < station) {
			CountryWideRankModel country = list
					.get(position);
				// The rank comes from the row position: position + 1 before station and position +
				// 2 after it, so ranks follow the list index plus one.
				holdel.tv_country1.setText((position+1)+"");
				holdel.tv_country2.setText(country.province);
				holdel.tv_country3.setText(country.city);
				if (tag_time == 2 || tag_time == 3) {
					holdel.tv_country4
							.setText(country.complexindex==null||country.complexindex.equals("")?"--":UtilTool
									.getValue_ug(country.complexindex, 3, false));
					holdel.tv_country5
							.setText(country.complexindex_ratio==null||country.complexindex_ratio.equals("")?"--":UtilTool.baifenbi(country.complexindex_ratio).replace("-", ""));
					// A null ratio, or one without "-", shows icon_up. Only a ratio containing "-"
					// shows icon_down.
					if(country.complexindex_ratio==null||!country.complexindex_ratio.contains("-")){
						holdel.image_pmtq.setBackgroundResource(R.drawable.icon_up);
					}else{
						holdel.image_pmtq.setBackgroundResource(R.drawable.icon_down);
					}
				} else {
					holdel.tv_country4.setText(country.aqi==null||country.aqi.equals("")?"--":country.aqi);
					holdel.tv_country4.getPaint().setFakeBoldText(true);
					holdel.tv_country4.setTextColor(Color.WHITE);
					holdel.tv_country4.setBackgroundResource(UtilTool
							.getAQLLevelDrawer(country.aqi==null?"--":country.aqi));
					holdel.tv_country5.setText(country.primary_pollutant==null||country.primary_pollutant.equals("")?"--":country.primary_pollutant);
				}
		} else {
			if (position>= station) {
				// Reads position + 1 to step over the entry at index station. For example, with
				// station 5, row 5 shows entry 6 ranked 7.
				CountryWideRankModel country = list.get(position+1);
					holdel.tv_country1.setText((position+2)+"");
					holdel.tv_country2.setText(country.province);
					holdel.tv_country3.setText(country.city);
					if (tag_time == 2 || tag_time == 3) {
						holdel.tv_country4
								.setText(country.complexindex==null||country.complexindex.equals("")?"--":UtilTool
										.getValue_ug(country.complexindex, 3, false));
						holdel.tv_country5
								.setText(country.complexindex_ratio==null||country.complexindex_ratio.equals("")?"--":UtilTool.baifenbi(country.complexindex_ratio).replace("-", ""));
						if(country.complexindex_ratio==null||!country.complexindex_ratio.contains("-")){
							holdel.image_pmtq.setBackgroundResource(R.drawable.icon_up);
						}else{
							holdel.image_pmtq.setBackgroundResource(R.drawable.icon_down);
						}
					} else {
						holdel.tv_country4.setText(country.aqi==null||country.aqi.equals("")?"--":country.aqi);
						holdel.tv_country4.setTextColor(Color.WHITE);
						holdel.tv_country4.setBackgroundResource(UtilTool
								.getAQLLevelDrawer(country.aqi==null?"--":country.aqi));
						holdel.tv_country5.setText(country.primary_pollutant==null||country.primary_pollutant.equals("")?"--":country.primary_pollutant);
					}
			}
		}

		return v;
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById. image_pmtq is the arrow used in
	 * month and year mode.
	 */
	private class ViewHoldel {
		private LinearLayout country_wide_linear;
		private TextView tv_country1;
		private TextView tv_country2;
		private TextView tv_country3;
		private TextView tv_country4;
		private TextView tv_country5;
		private ImageView image_pmtq;
	}
}
