/*
 * Feeds real-time station rankings, one realTimeRankModel per row, to a ListView using
 * townsair_realtime_list_item1 rows inflated by a caller-supplied LayoutInflater, with views
 * cached in a ViewHolder tag. getView writes the position-based rank, area, station name into both
 * txt_pname and sitename, and Subid. It also writes the pollutant value, colored by a UtilTool
 * level drawable chosen through itemFlag, and the hour taken from Datetime.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.BaseModel.StreetTownRankBaseModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

/**
 * 用来加载实时排名数据的街道排名界面
 */

public class TownsAirRealTimeAdapter1 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StreetTownRankBaseModel.realTimeRankModel> list;
    private int page_index;
    private String itemFlag;

    public TownsAirRealTimeAdapter1(LayoutInflater inflater, List<StreetTownRankBaseModel.realTimeRankModel> list, int page_index, String itemFlag) {
        this.inflater = inflater;
        this.list = list;
        this.page_index = page_index;
        this.itemFlag = itemFlag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the model, so callers that need the
        // row must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.townsair_realtime_list_item1, null);
            holder = new ViewHolder();
            holder.txt_bianhao = (TextView) convertView.findViewById(R.id.txt_bianhao);
            holder.txt_sj = (TextView) convertView.findViewById(R.id.txt_sj);
            holder.txt_area = (TextView) convertView.findViewById(R.id.txt_area);
            holder.txt_pname = (TextView) convertView.findViewById(R.id.txt_pname);
            holder.txt_pmval = (TextView) convertView.findViewById(R.id.txt_pmval);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.sitename = (TextView) convertView.findViewById(R.id.sitename);
            holder.ll_towns_item = (LinearLayout) convertView.findViewById(R.id.ll_towns_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StreetTownRankBaseModel.realTimeRankModel model = list.get(position);
        // A null row is skipped entirely, so a recycled view keeps whatever its earlier row wrote.
        if (model != null) {
            holder.txt_bianhao.setText((position + 1) + "");
            holder.txt_area.setText(model.Area);
            holder.txt_pname.setText(model.Pname);
            holder.id.setText(model.Subid);
            holder.sitename.setText(model.Pname);

            // An empty, null or exactly "0" value counts as missing and shows "--" in black on
            // R.color.touming; "0.0" would still be colored.
            if (TextUtils.isEmpty(model.Itemval) || "0".equals(model.Itemval)) {
                holder.txt_pmval.setText("--");
                holder.txt_pmval.setTextColor(Color.BLACK);
                holder.txt_pmval.setBackgroundColor(parent.getContext().getResources().getColor(R.color.touming));
            } else {
                holder.txt_pmval.setText(model.Itemval);
                holder.txt_pmval.setTextColor(Color.WHITE);

                // itemFlag must be non-null for this switch. Values other than the six cases leave
                // the current background in place.
                switch (itemFlag) {
                    case "PM10":
                        holder.txt_pmval.setBackgroundResource(UtilTool.getPM10LevelDrawer(model.Itemval));
                        break;
                    case "PM2.5":
                        holder.txt_pmval.setBackgroundResource(UtilTool.getPM25LevelDrawable(model.Itemval));
                        break;
                    case "CO":
                        holder.txt_pmval.setBackgroundResource(UtilTool.getCOLevelDrawable(model.Itemval));
                        break;
                    case "SO2":
                        holder.txt_pmval.setBackgroundResource(UtilTool.getSO2LevelDrawable(model.Itemval));
                        break;
                    case "NO2":
                        holder.txt_pmval.setBackgroundResource(UtilTool.getNO2LevelDrawable(model.Itemval));
                        break;
                    case "O3":
                        holder.txt_pmval.setBackgroundResource(UtilTool.getO3LevelDrawable(model.Itemval));
                        break;
                }
            }
            // Datetime must be non-null and, when not empty, contain a space. Example: if the text
            // after the first space is "14:00:00", replacing ":00:00" gives "14时", while
            // "14:30:00" has no such run and shows unchanged.
            if (model.Datetime.equals("")) {
                holder.txt_sj.setText("--");
            } else {
                holder.txt_sj.setText(model.Datetime.split(" ")[1].replace(":00:00", "时"));
            }
        }

        return convertView;
    }

    /**
     * Declared static so holders keep no reference to the adapter instance.
     */
    public static class ViewHolder {
        TextView txt_bianhao;
        TextView txt_sj;
        TextView txt_area;
        TextView txt_pname;
        TextView txt_pmval;
        TextView sitename;
        TextView id;
        LinearLayout ll_towns_item;
    }
}
