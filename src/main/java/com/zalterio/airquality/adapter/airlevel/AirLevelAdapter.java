/*
 * Binds a list of AirLevelModel rows to list items, each showing a name, two day counts and a
 * signed change value on a card. getView inflates or recycles a row, then parses model.bhlv into a
 * number. It uses that number's sign to pick the arrow drawable, the card colour and the text
 * colours, then fills in the texts.
 */
package com.zalterio.airquality.adapter.airlevel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.AirLevelModel;

import java.util.List;

public class AirLevelAdapter extends BaseAdapter {
	private List<AirLevelModel> list;
	private Context context;

	public AirLevelAdapter(Context context, List<AirLevelModel> list) {
		super();
		this.context = context;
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
		ViewHolder vHolder;
		// A null convertView means no recycled row is available, so the views are looked up once
		// and kept in a ViewHolder tag; later reuse of this row skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.air_level_item_layout, null);
			vHolder = new ViewHolder();
			vHolder.cardView = (CardView) convertView
					.findViewById(R.id.cardView);
			vHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			vHolder.past_date_tv = (TextView) convertView
					.findViewById(R.id.past_date_tv);
			vHolder.now_date_tv = (TextView) convertView
					.findViewById(R.id.now_date_tv);
			vHolder.rate_tv = (TextView) convertView.findViewById(R.id.rate_tv);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		AirLevelModel model = list.get(position);
		// Drops the last character of bhlv before parsing, so "-3.2%" gives -3.2. An empty bhlv
		// makes substring throw, and a non-numeric remainder throws NumberFormatException.
		float f = Float.parseFloat(model.bhlv.substring(0,
				model.bhlv.length() - 1));
		// Each branch sets every drawable and colour, because a recycled row still carries the
		// styling of the item it showed before.
		if (f > 0) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.up_red);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			vHolder.rate_tv.setCompoundDrawables(null, null, drawable, null);
			vHolder.cardView.setCardBackgroundColor(Color.parseColor("#E12000"));
			vHolder.past_date_tv.setTextColor(Color.parseColor("#000000"));
			vHolder.now_date_tv.setTextColor(Color.parseColor("#000000"));
			vHolder.rate_tv.setTextColor(Color.parseColor("#E12000"));
		} else if (f < 0) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.down_green);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			vHolder.rate_tv.setCompoundDrawables(null, null, drawable, null);
			vHolder.cardView.setCardBackgroundColor(Color.parseColor("#03E305"));
			vHolder.past_date_tv.setTextColor(Color.parseColor("#000000"));
			vHolder.now_date_tv.setTextColor(Color.parseColor("#000000"));
			vHolder.rate_tv.setTextColor(Color.parseColor("#03E305"));
		} else {
			// Reached for exactly zero, including "-0%", which parses to -0.0 and is neither above
			// nor below zero. The compound drawable is cleared so no arrow from a recycled row
			// remains.
			vHolder.rate_tv.setCompoundDrawables(null, null, null, null);
			vHolder.cardView.setCardBackgroundColor(context.getResources()
					.getColor(R.color.quxiaoguanzhu));
			vHolder.past_date_tv.setTextColor(Color.parseColor("#000000"));
			vHolder.now_date_tv.setTextColor(Color.parseColor("#000000"));
			vHolder.rate_tv.setTextColor(context.getResources().getColor(
					R.color.quxiaoguanzhu));
		}

		vHolder.name_tv.setText(model.itemname);
		vHolder.past_date_tv.setText(model.lday + "天");
		vHolder.now_date_tv.setText(model.tday + "天");
		// A negative value loses its first character, the minus sign, since the down arrow already
		// shows direction: "-3.2%" is shown as "3.2%".
		if (f < 0) {
			vHolder.rate_tv.setText(model.bhlv.substring(1));
		} else {
			vHolder.rate_tv.setText(model.bhlv);
		}
		return convertView;
	}

	/**
	 * Holds the row's views; it is stored as the row's tag when the row is first inflated.
	 */
	public class ViewHolder {
		CardView cardView;
		TextView name_tv;
		TextView past_date_tv;
		TextView now_date_tv;
		TextView rate_tv;
	}
}
