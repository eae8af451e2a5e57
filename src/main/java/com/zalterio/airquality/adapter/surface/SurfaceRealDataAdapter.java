/*
 * Fills a list of surface water monitoring rows, one freshly inflated surface_realtimess_list_item
 * per SurfaceRealTimeModel. getView sets, in turn, a group heading chosen by the record's serial
 * number SN, the river and section name, a status coloured by its value, the level text and image,
 * two readings and the reading time. getItem and getItemId return the position, and the list is
 * read directly on every call.
 */
package com.zalterio.airquality.adapter.surface;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.SurfaceRealTimeModel;
import com.zalterio.airquality.view.AlwaysMarqueeTextView;

import java.util.Arrays;
import java.util.List;

public class SurfaceRealDataAdapter extends BaseAdapter {
	private Context context;
	private List<SurfaceRealTimeModel> list;
	private String adminCode = "1";
	private LayoutInflater vInflater;

	public SurfaceRealDataAdapter(Context context, List<SurfaceRealTimeModel> list) {
		super();
		this.context = context;
		this.list = list;
		this.vInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		convertView = vInflater.inflate(R.layout.surface_realtimess_list_item, parent, false);
		TextView normalLevelTV = (TextView) convertView.findViewById(R.id.wrlb_tv);
		TextView typeName = (TextView) convertView.findViewById(R.id.id_typeName);
		// SN must parse as an integer, or the row throws. Serial numbers split rows into groups of
		// 1 to 8, 9 to 16, and 17 upward. Only the first row of each group (1, 9, 17) shows a
		// heading, so headings sit above their groups only when the list is ordered by SN. For
		// example, SN 9 shows the second heading and SN 12 hides it.
		int serilNum = Integer.parseInt(list.get(position).SN);
		if (serilNum<=8) {
			if (serilNum==1) {
				typeName.setVisibility(View.VISIBLE);
				typeName.setText("济南市国控考核断面");
			}else{
				typeName.setVisibility(View.GONE);
			}
		}else if (serilNum>8&&serilNum<=16) {
			if (serilNum==9) {
				typeName.setVisibility(View.VISIBLE);
				typeName.setText("济南市省控考核断面");
			}else{
				typeName.setVisibility(View.GONE);
			}
		}else if (serilNum==17) {
			typeName.setVisibility(View.VISIBLE);
			typeName.setText("济南市预警断面");
		}else{
			typeName.setVisibility(View.GONE);
		}
		RelativeLayout switem_rl = (RelativeLayout) convertView.findViewById(R.id.rl_switem);

			AlwaysMarqueeTextView dmmc = (AlwaysMarqueeTextView) convertView.findViewById(R.id.surface_realtimess_dmmc);
			dmmc.setText(list.get(position).RiverName + " - " + list.get(position).RiverSectionName);
			TextView status = (TextView) convertView.findViewById(R.id.surface_realtimess_status);
			String statusStr = list.get(position).Status;
			status.setText(statusStr);
			// Any non-empty status other than 正常 is drawn in red. A null or empty status keeps the
			// layout colour.
			if (statusStr != null && !statusStr.equals("") && !statusStr.equals("正常")) {
				status.setTextColor(context.getResources().getColor(R.color.red));
			}
			ImageView lev_img = (ImageView) convertView.findViewById(R.id.img_level);
			// An empty level shows --. Otherwise the level plus 级 is shown. On API 16 and above
			// the image background follows the level: I, II and III share one drawable, while IV,
			// V and 劣V each get their own. Any other value, or an older API, leaves the image as
			// inflated.
			if (TextUtils.isEmpty(list.get(position).r_level)) {
				normalLevelTV.setText("--");
			} else {
				String r_level = list.get(position).r_level;
				normalLevelTV.setText(list.get(position).r_level + "级");
				if (Build.VERSION.SDK_INT >= 16) {
					if (r_level.equals("I") || r_level.equals("II") || r_level.equals("III")) {
						lev_img.setBackground(context.getResources().getDrawable(R.drawable.shuidengji3));
					}
					if (r_level.equals("IV")) {
						lev_img.setBackground(context.getResources().getDrawable(R.drawable.shuidengji4));
					}
					if (r_level.equals("V")) {
						lev_img.setBackground(context.getResources().getDrawable(R.drawable.shuidengji5));
					}
					if (r_level.equals("劣V")) {
						lev_img.setBackground(context.getResources().getDrawable(R.drawable.shuidengji6));
					}
				}
			}
		// Rows with SN 17 or more blank the level text that was just set. The level image chosen
		// above stays.
		if (serilNum>=17) {
			normalLevelTV.setText("");
		}
		

		LinearLayout piExponent_ll = (LinearLayout) convertView.findViewById(R.id.ll_flow);

			TextView title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			TextView title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			TextView title3 = (TextView) convertView.findViewById(R.id.tv_title3);
			TextView unit1 = (TextView) convertView.findViewById(R.id.tv_unit1);
			TextView unit2 = (TextView) convertView.findViewById(R.id.tv_unit2);
			TextView COD = (TextView) convertView.findViewById(R.id.surface_realtimess_COD);
			AlwaysMarqueeTextView flow = (AlwaysMarqueeTextView) convertView.findViewById(R.id.surface_realtimess_flow);
			// Only records whose SubID is one of the two listed IDs show CODCr in the first slot;
			// all others show CODMn. Either way the title is set, and an empty value shows --.
			if (Arrays.asList("12872,14580".split(",")).contains(list.get(position).SubID)) {
				if (!TextUtils.isEmpty(list.get(position).CODCr)) {
					title1.setText("CODCr");
					COD.setText(list.get(position).CODCr);
				} else {
					title1.setText("CODCr");
					COD.setText("--");
			}
			} else {
				if (!TextUtils.isEmpty(list.get(position).CODMn)) {
					title1.setText("CODMn");
					COD.setText(list.get(position).CODMn);
				} else {
					title1.setText("CODMn");
					COD.setText("--");
				}
			}
			TextView NH = (TextView) convertView.findViewById(R.id.surface_realtimess_NH);
			// The second slot always gets the 氨氮 title and mg/l unit, with -- when NH4 is empty.
			if (!TextUtils.isEmpty(list.get(position).NH4)) {
				title2.setText("氨氮");
				NH.setText(list.get(position).NH4);
				unit2.setText("mg/l");
			} else {
				title2.setText("氨氮");
				NH.setText("--");
				unit2.setText("mg/l");
			}
			// The up_time view shows the part of ValueTime after its first space, so "x 14:00"
			// shows 14:00. An empty value, "-", or a value with no space shows --.
			TextView ph = (TextView) convertView.findViewById(R.id.up_time);

			if (!TextUtils.isEmpty(list.get(position).ValueTime) && !"-".equals(list.get(position).ValueTime)) {
				String[] date = list.get(position).ValueTime.split(" ");
				if (date.length > 1) {
						ph.setText(date[1]);
				}
				else {
					ph.setText("--");
				}
			} else {
				ph.setText("--");
			}

		return convertView;
	}
}
