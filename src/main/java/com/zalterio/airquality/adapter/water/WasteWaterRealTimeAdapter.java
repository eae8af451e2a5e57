/*
 * Shows real-time wastewater readings for each station: COD and NH4 coloured against their
 * standards, flow, station id and name, area, a coloured status and the HH:mm update time. getView
 * builds each row the first time its position is asked for and caches it in lmap, then returns the
 * cached view. No method clears lmap, and the list is held by reference, so data changes appear
 * only at positions not yet built.
 */
package com.zalterio.airquality.adapter.water;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteWaterRealTimeModel;
import com.zalterio.airquality.view.AlwaysMarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class WasteWaterRealTimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<WasteWaterRealTimeModel> list;
	private LayoutInflater inflater;
	/**
	 * Parses and formats with the same pattern, keeping the leading hour and minute, for example
	 * "08:15:00" becomes "08:15".
	 */
	private SimpleDateFormat formt = new SimpleDateFormat("HH:mm");
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public WasteWaterRealTimeAdapter(Context context,
			List<WasteWaterRealTimeModel> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View conView, ViewGroup parent) {
		View view = null;
		if (lmap.get(position) == null) {		
			view = inflater.inflate(R.layout.waste_water_real_time_list_item1,
					null);
			ViewHolder holder = new ViewHolder();
			//获取ID
			holder.id = (TextView) view.findViewById(R.id.id);
			//获取企业名称
			holder.name = (AlwaysMarqueeTextView) view.findViewById(R.id.txt_ename);
			//获取时间
			holder.time = (TextView) view.findViewById(R.id.txt_time);
			
			//实时状态
			holder.txt_state = (TextView) view.findViewById(R.id.txt_state);// 状态
			
			//cod
			holder.NOX = (TextView) view.findViewById(R.id.txt_val1);// 化学需氧量
			holder.NOXSTD = (TextView) view.findViewById(R.id.txt_cvt1);
			
			//氨氮
			holder.NH4 = (TextView) view.findViewById(R.id.txt_val2);// 氨氮
			holder.NH4STD = (TextView) view.findViewById(R.id.txt_cvt2);
			
			//流量
			holder.flow = (TextView) view.findViewById(R.id.txt_val3);


			//企业名称
			holder.sitename= (TextView) view.findViewById(R.id.sitename);

			//区域位置

			holder.area= (TextView) view.findViewById(R.id.tv_enter_area);
			//获取当前数据
			WasteWaterRealTimeModel m = list.get(position);
			//COD
			if (m.COD.equals(""))
			{
				holder.NOX.setText("--");
			}
			else
			{
				// COD turns red only when CODStandard is neither empty nor "0" and COD parses
				// larger, for example "80" against "60"; both strings must parse as doubles.
				holder.NOX.setText(m.COD);
			    if (!m.CODStandard.equals("")&&!m.CODStandard.equals("0")&&Double.valueOf(m.COD)>Double.valueOf(m.CODStandard))
			    {
			    	holder.NOX.setTextColor(Color.RED);
			    }
			}
			
			//NH4
			if (m.NH4.equals(""))
			{
				holder.NH4.setText("--");
			}
			else
			{
				holder.NH4.setText(m.NH4);	
			    // NH4 uses the same rule against NH4Standard; an empty reading shows "--" and is
			    // never coloured.
			    if (!m.NH4Standard.equals("")&&!m.NH4Standard.equals("0")&&Double.valueOf(m.NH4)>Double.valueOf(m.NH4Standard))
			    {
			    	holder.NH4.setTextColor(Color.RED);
			    }
			}
			
			//流量
			if (m.Flow.equals(""))
			{
				holder.flow.setText("--");
			}
			else
			{
				holder.flow.setText(m.Flow);
			}
	
			
			//监测站ID
			if (m.SubID!=null)
			{
			    // A null id, name or area leaves the layout's default text in place.
			    holder.id.setText(m.SubID);
			}
			
			//监测站名字
			if (m.StationName!=null)
			{
				holder.sitename.setText(m.StationName);
				// The station name fills both the site label and the marquee title.
				holder.name.setText(m.StationName);
			}

			//区域范围
			if (m.C0003_STNAME!=null)
			{
				holder.area.setText(m.C0003_STNAME);	
			}

			//状态
			if (m.Status.equals("正常")) {
				// Status must not be null: "正常" is green, "停产" is gray, and any other value is
				// orange.
				holder.txt_state.setText(m.Status);
				holder.txt_state.setTextColor(mContext.getResources()
						.getColor(R.color.status_green));
			} else if (m.Status.equals("停产")) {
				holder.txt_state.setText(m.Status);
				holder.txt_state.setTextColor(Color.GRAY);
			} else {
				holder.txt_state.setText(m.Status);
				holder.txt_state.setTextColor(Color.rgb(255, 165, 0));
			}


			// Both an empty time and a time that cannot be parsed end without a formatted value;
			// an empty one shows "--", and a failed parse leaves the layout text.
			try {
				if (m.UpdateTime != null && !m.UpdateTime.equals("")) {
					holder.time.setText(formt.format(formt.parse(m.UpdateTime)));

				} else {
					holder.time.setText("--");
				}

			} catch (Exception e) {
				// 时间无法解析时不显示
			}
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();

		}
		return view;
	}
	
	public static class ViewHolder {
		TextView id;
		AlwaysMarqueeTextView name;
		TextView time;
		TextView txt_state;
		TextView NOX;
		TextView NOXSTD;
		TextView NH4;
		TextView NH4STD;
		TextView flow;
		TextView sitename;
		TextView area;
	}

}
