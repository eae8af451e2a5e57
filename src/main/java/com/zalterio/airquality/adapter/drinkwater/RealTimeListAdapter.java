/*
 * Fills ListView rows with drinking-water readings, one model per position. getView inflates a row
 * only when no recycled view is passed in. It caches the child views in a ViewHolder kept as the
 * view's tag, then rewrites the fields from the model, putting "--" where a value is missing. The
 * level also picks a badge image, and the status turns red when it differs from one fixed value.
 * The timestamp is cut down to hours and minutes.
 */
package com.zalterio.airquality.adapter.drinkwater;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.DrinkWaterRealTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 饮用水实时数据Item Adapter
 */
public class RealTimeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is held by reference, and getCount reads its size on every call.
	 */
	private List<DrinkWaterRealTimeModel> list;
	private Context context;

	public RealTimeListAdapter(Context context, LayoutInflater inflater, List<DrinkWaterRealTimeModel> list) {
		this.inflater = inflater;
		this.list = list;
		this.context = context;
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
		// A recycled row already carries its ViewHolder as a tag, so lookups by id happen once per
		// inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drink_realtimess_list_item, parent, false);
			holder = new ViewHolder();
			holder.rl_switem = (RelativeLayout) convertView.findViewById(R.id.rl_switem);
			holder.ion = (ImageView) convertView.findViewById(R.id.ion);
			holder.tv_name = (TextView) convertView.findViewById(R.id.surface_realtimess_dmmc);
			holder.tv_jibie = (TextView) convertView.findViewById(R.id.wrlb_tv);
			holder.tv_status = (TextView) convertView.findViewById(R.id.surface_realtimess_status);
			// Keeps the layout's own status colors, so a recycled row that was turned red can be
			// restored below.
			holder.statusColors = holder.tv_status.getTextColors();
			holder.tv_time = (TextView) convertView.findViewById(R.id.up_time);
			holder.COD = (TextView) convertView.findViewById(R.id.surface_realtimess_COD);
			holder.NH = (TextView) convertView.findViewById(R.id.surface_realtimess_NH);
			holder.tv_subid = (TextView) convertView.findViewById(R.id.tv_subid);
			holder.imgLevel = (ImageView) convertView.findViewById(R.id.img_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrinkWaterRealTimeModel model = list.get(position);
		if (model != null) {
			holder.tv_name.setText(model.WaterSourceName != null && !model.WaterSourceName.equals("") ? model.WaterSourceName : "--");
			holder.tv_jibie.setText(model.r_level != null && !model.r_level.equals("") ? model.r_level : "--");
			// Clears any badge left by a recycled row before the level picks a new one; a level
			// that matches none of the values below keeps no badge.
			holder.imgLevel.setBackgroundResource(0);
			if (TextUtils.isEmpty(list.get(position).r_level)) {
				holder.tv_jibie.setText("--");
			} else {
				String level=list.get(position).r_level;
				// Shows the level followed by a fixed suffix, so "IV" is displayed as "IV" plus
				// that suffix.
				holder.tv_jibie.setText(list.get(position).r_level+"\u7ea7");
				// View.setBackground exists only from API 16, so badges are set only on those
				// versions; older ones keep the cleared background.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					// Matching is exact and case-sensitive: I, II and III share one badge, while
					// IV, V and one further fixed value each have their own.
					if (level.equals("I")||level.equals("II")||level.equals("III")){
						holder.imgLevel.setBackground(context.getResources().
								getDrawable(R.drawable.shuidengji3));
					}
					if (level.equals("IV")){
						holder.imgLevel.setBackground(context.getResources().
								getDrawable(R.drawable.shuidengji4));
					}
					if (level.equals("V")){
						holder.imgLevel.setBackground(context.getResources().
								getDrawable(R.drawable.shuidengji5));
					}
					if (level.equals("\u52a3V")){
						holder.imgLevel.setBackground(context.getResources().
								getDrawable(R.drawable.shuidengji6));
					}
				}
			}
			holder.tv_status.setText(model.Status != null && !model.Status.equals("") ? model.Status : "--");
			// Red applies only when a status is present and differs from the fixed value; a
			// missing status shows "--" in the saved original colors.
			if(model.Status != null && !model.Status.equals("") && !model.Status.equals("\u6b63\u5e38")){
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv_status.setTextColor(holder.statusColors);
			}

			// A single "-" counts as missing, just like null or empty.
			if (model.ValueTime != null && !model.ValueTime.equals("") && !model.ValueTime.equals("-")) {
				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				String ss = null;
				// The value is parsed as "yyyy-MM-dd HH:mm" and reformatted as "HH:mm"; both
				// formats use the default time zone, so the clock part is kept unchanged.
				SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date d;
				try {
					d = fm.parse(model.ValueTime);
					ss = f.format(d);
					holder.tv_time.setText(ss);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				holder.tv_time.setText("--");
			}

			// The concentration values are shown exactly as the model's strings, with no
			// formatting.
			holder.COD.setText(model.CODMn != null && !model.CODMn.equals("") ? model.CODMn : "--");
			holder.NH.setText(model.NH4 != null && !model.NH4.equals("") ? model.NH4 : "--");
			holder.tv_subid.setText(model.SubID != null && !model.SubID.equals("") ? model.SubID : "--");
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so getView can refill a recycled row without searching by id
	 * again.
	 */
	public static class ViewHolder {
		RelativeLayout rl_switem;
		ImageView ion,imgLevel;
		TextView tv_name, tv_status, tv_time, COD, NH, tv_subid,tv_jibie;
		ColorStateList statusColors;
	}
}
