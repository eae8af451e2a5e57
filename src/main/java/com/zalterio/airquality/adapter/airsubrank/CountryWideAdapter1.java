/*
 * Binds a list of CountryWideModel rows to a list view. Each row is one inflated country_wide_item
 * layout, and a holder caches its child views so that recycled rows skip findViewById. getView
 * paints rows in two alternating background colours and writes a rank label, the city, a coloured
 * composite index and six pollutant values formatted through UtilTool. The desc and index values
 * given to the constructor affect only the rank label. When desc is "1", the shown rank is counted
 * down from a fixed total chosen by index; otherwise Rank is shown as given.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.CountryWideModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class CountryWideAdapter1 extends BaseAdapter {
	private List<CountryWideModel> list;
	/**
	 * Rank mode: only the exact string "1" switches getView to the counted-down rank.
	 */
	private String desc;
	/**
	 * Chooses the fixed total used for counted-down ranks: 0 picks 75, and any other value picks
	 * 29.
	 */
	private int index;

	public CountryWideAdapter1(List<CountryWideModel> list, String desc,
			int index) {
		this.list = list;
		this.desc = desc;
		this.index = index;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldel holdel;
		// Views are inflated and looked up only for a brand-new row; a recycled convertView
		// already carries its holder in its tag.
		if (convertView == null) { 
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.country_wide_item, null);
			holdel = new ViewHoldel();
			holdel.country_wide_linear = (LinearLayout) convertView
					.findViewById(R.id.country_wide_linear);
			holdel.country_wide_pm = (TextView) convertView
					.findViewById(R.id.country_wide_pm);
			holdel.country_wide_city = (TextView) convertView
					.findViewById(R.id.country_wide_city);
			holdel.country_wide_zhzs = (TextView) convertView
					.findViewById(R.id.country_wide_zhzs);
			holdel.country_wide_so2 = (TextView) convertView
					.findViewById(R.id.country_wide_so2);
			holdel.country_wide_no2 = (TextView) convertView
					.findViewById(R.id.country_wide_no2);
			holdel.country_wide_co = (TextView) convertView
					.findViewById(R.id.country_wide_co);
			holdel.country_wide_o3 = (TextView) convertView
					.findViewById(R.id.country_wide_o3);
			holdel.country_wide_pm10 = (TextView) convertView
					.findViewById(R.id.country_wide_pm10);
			holdel.country_wide_pm25 = (TextView) convertView
					.findViewById(R.id.country_wide_pm25);

			convertView.setTag(holdel);
		} else {
			holdel = (ViewHoldel) convertView.getTag();
		}
		// The background is set on every bind, not only at inflation, because a recycled row may
		// have had the other parity before. Row 0 gets map_qiye_title, row 1 gets memu_bt_bg, and
		// row 2 gets map_qiye_title again.
		if (position % 2 == 0) {
			holdel.country_wide_linear
					.setBackgroundResource(R.color.map_qiye_title);
		} else {
			holdel.country_wide_linear
					.setBackgroundResource(R.color.memu_bt_bg);
		}
		CountryWideModel model = list.get(position);
		if (desc.equals("1")) {
			// Example: with index 0 and Rank "5" the label reads 排名：70; with any other index it
			// reads 排名：24. Rank must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			if(index==0){
				holdel.country_wide_pm.setText("排名："
						+ String.valueOf((75 - Integer.valueOf(model.Rank))));
			}else{
				holdel.country_wide_pm.setText("排名："
					+ String.valueOf((29 - Integer.valueOf(model.Rank))));
			}
			
		} else {
			// Outside rank mode, the model's Rank string is shown unchanged, with no parsing.
			holdel.country_wide_pm.setText("排名：" + model.Rank);
		}

		holdel.country_wide_city.setText(model.CityName);
		// Html.fromHtml renders the font tag, so only the value after the label is drawn in
		// #008B00.
		holdel.country_wide_zhzs.setText(Html.fromHtml("综合指数：<font color='#008B00'>"
				+ UtilTool.getValue_ug(model.Composite, 3, false) + "</font>"));
		holdel.country_wide_so2.setText(UtilTool
				.BigDecimalZhengShu(model.SO2Val));// 舍弃小数位
		holdel.country_wide_no2.setText(UtilTool
				.BigDecimalZhengShu(model.NO2Val));
		holdel.country_wide_co.setText(UtilTool.getValue_ug(model.COVal, 3,
				false));// mg精确三位
		holdel.country_wide_o3.setText(UtilTool
				.BigDecimalZhengShu(model.O3Val));
		holdel.country_wide_pm10.setText(UtilTool
				.BigDecimalZhengShu(model.PM10Val));
		holdel.country_wide_pm25.setText(UtilTool
				.BigDecimalZhengShu(model.PM25Val));
		return convertView;
	}

	/**
	 * Filled once per inflated row and stored in the row's tag, so getView reuses the same view
	 * references each time the row is recycled.
	 */
	private class ViewHoldel {
		private LinearLayout country_wide_linear;
		private TextView country_wide_pm;// 排名
		private TextView country_wide_city;// 城市
		private TextView country_wide_zhzs;// 综合指数
		private TextView country_wide_so2;
		private TextView country_wide_no2;
		private TextView country_wide_co;
		private TextView country_wide_o3;
		private TextView country_wide_pm10;
		private TextView country_wide_pm25;
	}
}
