/*
 * Shows station readings in a ListView, each row with a detail section the user can expand or
 * collapse. The public hashMap holds the open or closed state by position. The constructor sets
 * every position to "open", so rows start expanded. getView reads the map to draw a row, and the
 * row's click handler writes it back, so the choice survives scrolling. Each row's text fields are
 * filled from its model, with "--" in place of empty values.
 */
package com.zalterio.airquality.adapter.nmhc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.NmhcRealTimeDataModel;

import java.util.HashMap;
import java.util.List;

public class NmhcDataListAdapter extends BaseAdapter {
    private Context context;
    private List<NmhcRealTimeDataModel> list;
    private LayoutInflater vInflater;
    /**
     * Keys are positions; values are "open" or "close". Only positions present when the adapter
     * was built have an entry.
     */
    public final HashMap<Integer, String> hashMap = new HashMap<>();

    public NmhcDataListAdapter(Context context,List<NmhcRealTimeDataModel> list){
        this.context=context;
        this.list=list;
        vInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < list.size(); i++) {
            hashMap.put(i, "open");
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used; every call inflates a new row and ViewHolder, so no view state
        // or listener carries over from another position.
        final View itemView = vInflater.inflate
                (R.layout.nmhc_data_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);

        // Restores this position's saved state: "open" shows the detail section with the down
        // arrow, and any other value hides it.
        if (hashMap.get(position).equals("open")) {//展开
            holder.iv_btn_message
                    .setBackgroundResource(R.drawable.arrow_press_aqi_list_item_down);
            holder.ly_item_message.setVisibility(View.VISIBLE);
        } else {//收起
            holder.iv_btn_message
                    .setBackgroundResource(R.drawable.arrow_press_aqi_list_item);
            holder.ly_item_message.setVisibility(View.GONE);
        }
        // The handler captures this row's holder and position. It toggles based on the current
        // visibility, then records the new state so the row looks the same when it is inflated
        // again.
        holder.ly_btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.ly_item_message.getVisibility() == View.VISIBLE) {
                    holder.iv_btn_message
                            .setBackgroundResource(R.drawable.arrow_press_aqi_list_item);
                    holder.ly_item_message.setVisibility(View.GONE);
                    hashMap.put(position, "close");
                } else {
                    holder.iv_btn_message
                            .setBackgroundResource(R.drawable.arrow_press_aqi_list_item_down);
                    holder.ly_item_message.setVisibility(View.VISIBLE);
                    hashMap.put(position, "open");
                }
            }
        });

        NmhcRealTimeDataModel model=list.get(position);
        holder.nmhc_data_area.setText(model.C0003_STNAME);
        holder.nmhc_data_name.setText(model.StationName);
        // Prefixes a fixed label; if UpdateTime is an empty string, the text equals the bare label
        // and is replaced by the label followed by "--".
        holder.nmhc_data_update_time.setText("\u66f4\u65b0\u65f6\u95f4:"+model.UpdateTime);
        if(holder.nmhc_data_update_time.getText().toString().equals("\u66f4\u65b0\u65f6\u95f4:")){
            holder.nmhc_data_update_time.setText("\u66f4\u65b0\u65f6\u95f4:--");
        }

        // Status gets no placeholder, so a missing value shows as blank.
        holder.nmhc_data_status.setText(model.Status);

        holder.nmhc_data_fjwzt.setText(model.fjwzt);

        // TextView shows null as empty text, so a null or empty field reads back as empty here and
        // becomes "--"; the next two fields use the same check.
        if(holder.nmhc_data_fjwzt.getText().toString().isEmpty()){
            holder.nmhc_data_fjwzt.setText("--");
        }

        holder.nmhc_data_jw.setText(model.jw);
        if(holder.nmhc_data_jw.getText().toString().isEmpty()){
            holder.nmhc_data_jw.setText("--");
        }

        holder.nmhc_data_zt.setText(model.zt);
        if(holder.nmhc_data_zt.getText().toString().isEmpty()){
            holder.nmhc_data_zt.setText("--");
        }

        return itemView;
    }

    public static class ViewHolder {
        TextView nmhc_data_area;
        TextView nmhc_data_name;
        TextView nmhc_data_update_time;
        TextView nmhc_data_status;
        ImageView iv_btn_message;
        RelativeLayout ly_btn_message;
        LinearLayout ly_item_message;

        TextView nmhc_data_fjwzt;
        TextView nmhc_data_jw;
        TextView nmhc_data_zt;

        /**
         * Resolves every child view once from the given row root.
         */
        public ViewHolder(View root) {
            nmhc_data_area=(TextView)root.findViewById(R.id.nmhc_data_area);
            nmhc_data_name=(TextView)root.findViewById(R.id.nmhc_data_name);
            nmhc_data_update_time=(TextView)root.findViewById(R.id.nmhc_data_update_time);
            nmhc_data_status=(TextView)root.findViewById(R.id.nmhc_data_status);

            iv_btn_message=(ImageView)root.findViewById(R.id.iv_btn_message);
            ly_btn_message=(RelativeLayout) root.findViewById(R.id.ly_btn_message);
            ly_item_message=(LinearLayout)root.findViewById(R.id.ly_item_message);

            nmhc_data_fjwzt=(TextView)root.findViewById(R.id.nmhc_data_fjwzt);
            nmhc_data_jw=(TextView)root.findViewById(R.id.nmhc_data_jw);
            nmhc_data_zt=(TextView)root.findViewById(R.id.nmhc_data_zt);
        }
    }

}
