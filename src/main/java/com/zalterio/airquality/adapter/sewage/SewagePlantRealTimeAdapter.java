/*
 * Binds real-time sewage-plant readings to rows showing COD, NH4 and flow values, station and area
 * names, a color-coded status and the update time. A COD or NH4 value above its nonzero standard
 * turns red, with the standard shown beside it. Row views are cached per position in lmap, and
 * notifyDataSetChanged is overridden so that the cache is emptied before each refresh.
 */
package com.zalterio.airquality.adapter.sewage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.SewagePlantRealTimeModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class SewagePlantRealTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<SewagePlantRealTimeModel> list;
    /**
     * Used both to parse and to format update times with the same pattern.
     */
    private SimpleDateFormat formt = new SimpleDateFormat("HH:mm");
    private LayoutInflater inflater;
    /**
     * Each row view is built once per position. Later changes to the entry at that position are
     * shown after notifyDataSetChanged.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();//用来存放每一个item的view

    public static class ViewHolder {
        TextView id;
        TextView name;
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

    public SewagePlantRealTimeAdapter(Context context, List<SewagePlantRealTimeModel> list) {
        this.mContext = context;
        // The caller's list is kept, not copied; it must not be null because getCount reads its
        // size.
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        return i;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public void notifyDataSetChanged() {
        // The cache is emptied before super so that the views the list asks for during the refresh
        // are built from current data.
        lmap.clear();
        super.notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The recycled view the list offers is ignored; a view is built only when none is cached
        // for this position.
        if (lmap.get(i) == null) {
            view = inflater.inflate(R.layout.sewage_real_time_list_item, null);
            holder = new ViewHolder();
            holder.id = (TextView) view.findViewById(R.id.id);
            holder.name = (TextView) view.findViewById(R.id.txt_ename);
            holder.time = (TextView) view.findViewById(R.id.txt_time);
            holder.txt_state = (TextView) view.findViewById(R.id.txt_state);
            // The NOX and NOXSTD holder fields show the COD value and COD standard.
            holder.NOX = (TextView) view.findViewById(R.id.txt_val1);
            holder.NOXSTD = (TextView) view.findViewById(R.id.txt_cvt1);
            holder.NH4 = (TextView) view.findViewById(R.id.txt_val2);
            holder.NH4STD = (TextView) view.findViewById(R.id.txt_cvt2);
            holder.flow = (TextView) view.findViewById(R.id.txt_val3);
            holder.sitename = (TextView) view.findViewById(R.id.sitename);
            holder.area = (TextView) view.findViewById(R.id.tv_enter_area);

            SewagePlantRealTimeModel model = list.get(i);

            // COD, NH4, Flow, Status and the two standards must be non-null; an empty value is
            // shown as "--".
            if (model.COD.equals(""))
                holder.NOX.setText("--");
            else {
                holder.NOX.setText(model.COD);
                // A standard of "" or "0" skips the check; otherwise both strings must parse as
                // numbers, e.g. COD "35.2" with standard "30" shows red with "(标准:30)".
                if(!model.CODStandard.equals("")&&!model.CODStandard.equals("0")) {
                    if (Double.valueOf(model.COD)> Double.valueOf(model.CODStandard)) {
                        holder.NOXSTD.setVisibility(View.VISIBLE);
                        holder.NOXSTD.setText("(标准:" + model.CODStandard + ")");
                        holder.NOX.setTextColor(Color.RED);
                    }
                }
            }

            if (model.NH4.equals(""))
                holder.NH4.setText("--");
            else {
                holder.NH4.setText(model.NH4);
                if(!model.NH4Standard.equals("")&&!model.NH4Standard.equals("0")) {
                    if (Double.valueOf(model.NH4) > Double.valueOf(model.NH4Standard)) {
                        holder.NH4STD.setVisibility(View.VISIBLE);
                        holder.NH4STD.setText("(标准:" + model.NH4Standard + ")");
                        holder.NH4.setTextColor(Color.RED);
                    }
                }
            }

            if (model.Flow.equals(""))
                holder.flow.setText("--");
            else
                holder.flow.setText(model.Flow);

            // SubID, StationName and C0003_STNAME may be null, in which case those fields keep
            // their layout text; the station name fills both sitename and name.
            if (model.SubID != null) {
                holder.id.setText(model.SubID);
            }
            if (model.StationName != null) {
                holder.sitename.setText(model.StationName);
                holder.name.setText(model.StationName);
            }
            if (model.C0003_STNAME != null) {
                holder.area.setText(model.C0003_STNAME);
            }

            // "正常" is green, "停产" is gray, and any other status is orange, rgb(255,165,0).
            if (model.Status.equals("正常")) {
                holder.txt_state.setText(model.Status);
                holder.txt_state.setTextColor(mContext.getResources().getColor(R.color
                        .status_green));
            } else if (model.Status.equals("停产")) {
                holder.txt_state.setText(model.Status);
                holder.txt_state.setTextColor(Color.GRAY);
            } else {
                holder.txt_state.setText(model.Status);
                holder.txt_state.setTextColor(Color.rgb(255, 165, 0));
            }

            try {
                if (model.UpdateTime!= null&&!model.UpdateTime.equals("")) {
                    // Parsing then formatting with "HH:mm" rewrites the time in two-digit form;
                    // parsing stops after the minutes, so "08:30:00" shows "08:30". If parsing
                    // fails the time keeps its layout text.
                    holder.time.setText(formt.format(formt.parse(model.UpdateTime)));
                } else {
                    holder.time.setText("--");
                }
            } catch (Exception e) {
            }
            lmap.put(i, view);
            view.setTag(holder);
        } else {
            view = lmap.get(i);
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }
}
