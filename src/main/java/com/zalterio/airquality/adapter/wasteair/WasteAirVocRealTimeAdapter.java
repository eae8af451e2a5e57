/*
 * Turns a list of WasteAirRealTimeModel records into list rows showing station name, location,
 * status, six pollutant readings, flow and update time. getView inflates and fills a row the first
 * time a position is asked for and stores it in lmap. Later calls for that position return the
 * stored view and ignore the recycled view passed in. A reading turns red when it exceeds a
 * nonzero standard, and an empty reading shows "--". The list is held by reference and lmap is
 * never cleared, so a change to a record shows only in rows not built yet.
 */
package com.zalterio.airquality.adapter.wasteair;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteAirRealTimeModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class WasteAirVocRealTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<WasteAirRealTimeModel> list;
	private LayoutInflater inflater;
	/**
	 * One pattern is used both to parse and to format UpdateTime, so only the leading hour and
	 * minute survive, for example "14:05:30" becomes "14:05".
	 */
	private SimpleDateFormat fomt = new SimpleDateFormat("HH:mm");
	/**
	 * Maps each position to the row view built for it, so each position is filled from its model
	 * only once for the life of the adapter.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public WasteAirVocRealTimeAdapter(Context context,
			List<WasteAirRealTimeModel> list) {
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
		// Returns the position rather than the model, so callers that need the record must index
		// the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		View view = null;
		// A row is built only when lmap has nothing for this position, and conView is never
		// reused.
		if (lmap.get(position) == null) {
			// Inflating with a null parent means the root layout parameters from the XML are not
			// applied.
			view = inflater.inflate(R.layout.waste_air_voc_real_time_list_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.id_index = view.findViewById(R.id.id_index);
			holder.id = (TextView) view.findViewById(R.id.id);
			holder.name = (TextView) view.findViewById(R.id.txt_ename);
			holder.time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_state = (TextView)view.findViewById(R.id.txt_state);
			holder.zt =(TextView)view.findViewById(R.id.txt_val1);
			holder.jw = (TextView)view.findViewById(R.id.txt_val2);
			holder.vocs = (TextView)view.findViewById(R.id.txt_val3);
			holder.ben =(TextView)view.findViewById(R.id.txt_val4);
			holder.jb = (TextView)view.findViewById(R.id.txt_val5);
			holder.ejb = (TextView)view.findViewById(R.id.txt_val6);
			holder.flow = (TextView) view.findViewById(R.id.txt_val7);
			holder.sitename = (TextView) view.findViewById(R.id.sitename);
			holder.area = (TextView) view.findViewById(R.id.tv_enter_area);
			// The position must be below list.size(), since the model is read directly from the
			// shared list.
			WasteAirRealTimeModel m = list.get(position);
			//名称
			holder.name.setText(m.StationName == null ? "" : m.StationName);
			//地理位置
			holder.area.setText(m.C0003_STNAME == null ? "" : m.C0003_STNAME);
			//站点ID

			holder.id.setText(m.SubID == null ? "" : m.SubID);
			//站点名称
			
			holder.sitename.setText(m.StationName == null ? "" : m.StationName);
			//状态
			if (m.Status.equals("正常")) {
				// Status must not be null because equals is called on it: "正常" shows in
				// status_green, "停产" in gray, and any other value in orange, rgb(255, 165, 0).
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
			
			//总烃
			if (m.zt.equals(""))
			{
				holder.zt.setText("--");
			}
			else
			{
				holder.zt.setText(m.zt);
			    // The red test runs only when the standard is neither empty nor "0", and both
			    // strings must parse as doubles; for example zt "5.2" against standard "4" turns
			    // red, while "3.9" keeps the layout colour.
			    if (!m.ztStandard.equals("")&&!m.ztStandard.equals("0")&&Double.valueOf(m.zt)>Double.valueOf(m.ztStandard))
			    {
			    	holder.zt.setTextColor(Color.RED);
			    }
			}

			
			//甲烷
			if (m.jw.equals(""))
			{
				holder.jw.setText("--");
			}
			else
			{
			    holder.jw.setText(m.jw);
			    if (!m.jwStandard.equals("")&&!m.jwStandard.equals("0")&&Double.valueOf(m.jw)>Double.valueOf(m.jwStandard))
			    {
			    	holder.jw.setTextColor(Color.RED);
			    }
			}
			
			//非甲烷总烃
			if (m.fjwzt.equals(""))
			{
				holder.vocs.setText("--");
			}
			else
			{
			    holder.vocs.setText(m.fjwzt);
			    if (!m.fjwztStandard.equals("")&&!m.fjwztStandard.equals("0")&&Double.valueOf(m.fjwzt)>Double.valueOf(m.fjwztStandard))
			    {
			    	holder.vocs.setTextColor(Color.RED);
			    }
			}
			// The benzene reading follows the same pattern: "--" when empty, and red when it
			// exceeds a standard that is non-empty and nonzero.
			if (m.ben.equals(""))
			{
				holder.ben.setText("--");
			}
			else
			{
			    holder.ben.setText(m.ben);
			    if (!m.benStandard.equals("")&&!m.benStandard.equals("0")&&Double.valueOf(m.ben)>Double.valueOf(m.benStandard))
			    {
			    	holder.ben.setTextColor(Color.RED);
			    }
			}
			//甲苯
			if (m.jb.equals(""))
			{
				holder.jb.setText("--");
			}
			else
			{
			    holder.jb.setText(m.jb);
			    if (!m.jbStandard.equals("")&&!m.jbStandard.equals("0")&&Double.valueOf(m.jb)>Double.valueOf(m.jbStandard))
			    {
			    	holder.jb.setTextColor(Color.RED);
			    }
			}
			if (m.ejb.equals(""))
			{
				holder.ejb.setText("--");
			}
			else
			{
			    holder.ejb.setText(m.ejb);
			    if (!m.ejbStandard.equals("")&&!m.ejbStandard.equals("0")&&Double.valueOf(m.ejb)>Double.valueOf(m.ejbStandard))
			    {
			    	holder.ejb.setTextColor(Color.RED);
			    }
			}
				// flow
			if (m.Flow.equals("")) {
				// Flow has no standard, so it is shown as given and never coloured.
				holder.flow.setText("--");
			} else {
				holder.flow.setText(m.Flow);
			}

			// A parse failure only prints the stack trace and leaves the time text at its layout
			// default, and the row is still cached below.
			try {
				if (m.UpdateTime != null && !m.UpdateTime.equals("")) {
					holder.time.setText(fomt.format(fomt.parse(m.UpdateTime)));

				} else {
					holder.time.setText("--");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The view is cached before it is tagged, and later calls for this position return it
			// with all its text and colours already set.
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();

		}
		return view;
	}

	/**
	 * Holds the views found in one row and is stored as that row's tag.
	 */
	public static class ViewHolder {
		TextView name;
		TextView time;
		TextView txt_state;
		TextView dustSTD;// 粉尘
		TextView NOXSTD;// 氮氧化物
		TextView SO2STD, zt, jw, vocs, ben,
				jb, ejb, area;
		TextView id, flow;
		TextView sitename;
		View id_index;
	}

}
