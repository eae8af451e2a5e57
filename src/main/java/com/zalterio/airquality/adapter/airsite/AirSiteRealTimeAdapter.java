/*
 * Fills a list of monitoring sites from AirSiteRealTimeModel entries. Each row shows a 1-based row
 * number, the area, the name, an id and two PM readings. getView recycles rows through a
 * ViewHolder tag, alternates the row background by position, and writes the model's fields,
 * showing "--" for empty readings.
 */
package com.zalterio.airquality.adapter.airsite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.AirSiteRealTimeModel;

import java.util.List;

public class AirSiteRealTimeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AirSiteRealTimeModel> list;
	private int page_index;

	public AirSiteRealTimeAdapter(LayoutInflater inflater,
			List<AirSiteRealTimeModel> list, int page_index) {
		this.inflater = inflater;
		this.list = list;
		this.page_index = page_index;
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
		ViewHolder holder = null;
		// Views are looked up only when a new row is inflated; recycled rows get the holder back
		// from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.airsite_realtime_list_item, null);
			holder = new ViewHolder();
			holder.txt_bianhao = (TextView) convertView
					.findViewById(R.id.txt_bianhao);
			holder.txt_area = (TextView) convertView
					.findViewById(R.id.txt_area);
			holder.txt_pname = (TextView) convertView
					.findViewById(R.id.txt_pname);
			holder.txt_pmval10 = (TextView) convertView
					.findViewById(R.id.txt_pmval10);
			holder.txt_pmval25 = (TextView) convertView
					.findViewById(R.id.txt_pmval25);
			holder.ll_towns_item = (LinearLayout) convertView
					.findViewById(R.id.ll_towns_item);

			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.sitename = (TextView) convertView
					.findViewById(R.id.sitename);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions take map_qiye_title and odd ones memu_bt_bg, giving alternating stripes.
		// Setting the background on every call stops a recycled row from keeping the wrong stripe.
		if (position % 2 == 0) {
			holder.ll_towns_item.setBackgroundResource(R.color.map_qiye_title);
		} else {
			holder.ll_towns_item.setBackgroundResource(R.color.memu_bt_bg);
		}

		AirSiteRealTimeModel model = list.get(position);
		// A null entry leaves every text as the recycled row last had it, or as the layout defines
		// it for a new row.
		if (model != null) {
			
			holder.id.setText(model.Subid);
			// Pname is written both here and to txt_pname below.
			holder.sitename.setText(model.Pname);
		
			// The row number counts from 1, so position 0 is shown as "1".
			holder.txt_bianhao.setText("" + (position + 1));
			holder.txt_area.setText(model.Area);
			holder.txt_pname.setText(model.Pname);
			// TextUtils.isEmpty is true for both null and "", so a missing reading shows "--".
			if (TextUtils.isEmpty(model.Pm10val)) {
				holder.txt_pmval10.setText("--");
			} else {
				holder.txt_pmval10.setText(model.Pm10val);
			}
			if (TextUtils.isEmpty(model.Pm25val)) {
				holder.txt_pmval25.setText("--");
			} else {
				holder.txt_pmval25.setText(model.Pm25val);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView txt_bianhao;
		TextView txt_pname;
		TextView txt_pmval10;
		TextView txt_pmval25;
		TextView id;
		TextView sitename;
		TextView txt_area;
		LinearLayout ll_towns_item;
	}

}
