/*
 * Builds one real-time waste-air row per station: names and area, a status coloured by its value,
 * the SO2, NOx and dust readings, flow, and the update time. A reading above its standard turns
 * red and shows the standard beside it. The caller's list is held by reference. Each row is built
 * once per position and cached in lmap, which is never cleared here, so a position keeps showing
 * what its model held when first drawn.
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

/**
 * 
 * <p>
 * Description:废气实时数据适配器
 * </p> 
 */
public class WasteAirRealTimeAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<WasteAirRealTimeModel> list;
	private LayoutInflater inflater;
	/**
	 * Used both to parse and to format UpdateTime. Parsing reads only the leading "HH:mm", so
	 * "08:15:30" is shown as "08:15".
	 */
	private SimpleDateFormat fomt = new SimpleDateFormat("HH:mm");
	/**
	 * Row views keyed by position; a cached row is returned without rebinding.
	 */
	HashMap<Integer, View> lmap= new HashMap<Integer, View>();

	public WasteAirRealTimeAdapter(Context mContext, List<WasteAirRealTimeModel> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView SO2;	// 监测数值
		TextView SO2STD;
		TextView name;
		TextView NOX;
		TextView NOXSTD;
		TextView dust;
		TextView dustSTD;
		TextView flow;
		TextView time;
		TextView id;	 // 站点编码
		View id_index; // 局部颜色标志
		TextView txt_state; // 站点状态
		TextView sitename;// 站点名称
		TextView area;// 区域名称
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Binding happens only when this position has no cached row yet.
		if (lmap.get(position) ==null) {
			view  = inflater.inflate(R.layout.waste_air_real_time_list_item, null);
			holder = new ViewHolder();
			holder.id_index = view.findViewById(R.id.id_index);
			holder.id = (TextView) view.findViewById(R.id.id);							//站点编码
			holder.name =(TextView) view.findViewById(R.id.txt_ename);					//站点名称
			holder.time =(TextView) view.findViewById(R.id.txt_time);					//时间
			holder.txt_state=(TextView)view.findViewById(R.id.txt_state);				//站点状态
			
			holder.SO2 =(TextView) view.findViewById(R.id.txt_val1);					//二氧化硫
			holder.SO2STD=(TextView)view.findViewById(R.id.txt_cvt1);					//二氧化硫标准
			
			holder.NOX=(TextView)view.findViewById(R.id.txt_val2);						//氮氧化合物
			holder.NOXSTD=(TextView)view.findViewById(R.id.txt_cvt2);					//氮氧化合物标准
			
			holder.dust =(TextView) view.findViewById(R.id.txt_val3);					//烟尘
			holder.dustSTD=(TextView) view.findViewById(R.id.txt_cvt3);					//烟尘标准
			
			holder.flow =(TextView) view.findViewById(R.id.txt_val4);					//流量
			holder.sitename=(TextView) view.findViewById(R.id.sitename);				//站点名称
			holder.area=(TextView) view.findViewById(R.id.tv_enter_area);				//区域名称
			WasteAirRealTimeModel model = list.get(position);
			//判断不为空
			holder.name.setText(model.StationName==null?"":model.StationName);
			holder.area.setText(model.C0003_STNAME==null?"":model.C0003_STNAME);
			holder.id.setText(model.SubID==null?"":model.SubID);
			holder.sitename.setText(model.StationName==null?"":model.StationName);
			//判断 正常 和 停产  绿色表示正常TXT 灰色TXT表示停产 正常则替换字段状态颜色
			if(model.Status.equals("正常")){
				holder.txt_state.setText(model.Status);
				holder.txt_state.setTextColor(mContext.getResources().getColor(R.color.status_green));
			}else if (model.Status.equals("停产")) {
				holder.txt_state.setText(model.Status);
				holder.txt_state.setTextColor(Color.GRAY);
			}else {
				holder.txt_state.setText(model.Status);
				holder.txt_state.setTextColor(Color.rgb(255, 165, 0));
			}
			
			//二氧化硫SO2
			if(model.SO2CVT.equals("")){																
				holder.SO2.setText("--");
			}else{																								
				holder.SO2.setText(model.SO2CVT);
					if(!model.SO2Standard.equals("")&&!model.SO2Standard.equals("0")){
					if(Double.valueOf(model.SO2CVT)>Double.valueOf(model.SO2Standard)){
						holder.SO2STD.setVisibility(View.VISIBLE);
						holder.SO2STD.setText("(标准:"+model.SO2Standard+")");
						holder.SO2.setTextColor(Color.RED);
					}
				}
			}
			
			// 氮氧化物
			if(model.NOXCVT.equals("")){
				holder.NOX.setText("--");
			}else{
				holder.NOX.setText(model.NOXCVT);
				if(!model.NOXStandard.equals("")&&!model.NOXStandard.equals("0")){
					if(Double.valueOf(model.NOXCVT)>Double.valueOf(model.NOXStandard)){
						holder.NOXSTD.setVisibility(View.VISIBLE);
						holder.NOXSTD.setText("(标准:"+model.NOXStandard+")");
						holder.NOX.setTextColor(Color.RED);
					}
				}
			}
			
			// 烟尘
			if(model.DUSTCVT.equals("")){
				holder.dust.setText("--");
			}else{
				holder.dust.setText(model.DUSTCVT);
				if(!model.DUSTStandard.equals("")&&!model.DUSTStandard.equals("0")){
					if(Double.valueOf(model.DUSTCVT)>Double.valueOf(model.DUSTStandard)){
						holder.dustSTD.setVisibility(View.VISIBLE);
						holder.dustSTD.setText("(标准:"+model.DUSTStandard+")");
						holder.dust.setTextColor(Color.RED);
					}
				}
			}
			
			// 流量
			if(model.Flow.equals("")){
				holder.flow.setText("--");
			}else{
				holder.flow.setText(model.Flow);
			}

			// 时间
			try {
				// An empty or null time shows "--". A value that does not start with HH:mm throws,
				// is caught below, and leaves the time text as inflated.
				if(model.UpdateTime!=null&&!model.UpdateTime.equals("")){
					holder.time.setText(fomt.format(fomt.parse(model.UpdateTime)));
				}else {
					holder.time.setText("--");
				}
			} catch (Exception e) {}
			
			// The row is cached only after it is fully bound, so a later call for this position
			// skips all of the above.
			lmap.put(position, view);
			view.setTag(holder);
		}else{
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

}
