/*
 * Feeds road PM readings, one StreetAirDetailDataModel per row, to a ListView using road_rank_item
 * rows, with child views cached in a holder kept as the view's tag. The flag given at construction
 * picks the rank column: with 2 the row shows the model's own p_num and reveals the region name
 * only where p_num is 1; otherwise the rank is the position plus one. Road name, start and end are
 * copied as given. PM2.5 and PM10 are rounded to whole numbers and get a level background from
 * UtilTool, or show "--" on an R.color.touming background when empty.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.StreetAirDataModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class RoadRankAdapter extends BaseAdapter {
    private List<StreetAirDataModel.StreetAirDetailDataModel> list;
    private int flag;

    public RoadRankAdapter(List<StreetAirDataModel.StreetAirDetailDataModel> list, int flag) {
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoldel holdel = null;
        if (view == null) {
            holdel = new ViewHoldel();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.road_rank_item, null);
            holdel.road_rank_linear = (LinearLayout) view.findViewById(R.id.road_rank_linear);
            holdel.road_qx_name = (TextView) view.findViewById(R.id.road_qx_name);
            holdel.road_rank_pm = (TextView) view.findViewById(R.id.road_rank_pm);
            holdel.road_rank_name = (TextView) view.findViewById(R.id.road_rank_name);
            holdel.road_rank_start = (TextView) view.findViewById(R.id.road_rank_start);
            holdel.road_rank_end = (TextView) view.findViewById(R.id.road_rank_end);

            holdel.road_rank_pm25 = (TextView) view.findViewById(R.id.road_rank_pm25);
            holdel.road_rank_pm10 = (TextView) view.findViewById(R.id.road_rank_pm10);
            view.setTag(holdel);
        } else {
            holdel = (ViewHoldel) view.getTag();
        }

        StreetAirDataModel.StreetAirDetailDataModel model = list.get(i);

        // Example: with flag 2, a row whose p_num is 3 shows "3" and hides the region name, and a
        // row with p_num 1 shows "1" and its regionName. With any other flag, the row at position
        // 0 shows "1".
        if (flag == 2) {
            holdel.road_rank_pm.setText(String.valueOf(model.getP_num()));
            if (model.p_num == 1) {
                // Visibility is set in both branches because a recycled row may still carry the
                // state of the row it showed before.
                holdel.road_qx_name.setVisibility(View.VISIBLE);
                holdel.road_qx_name.setText(model.regionName);
            } else {
                holdel.road_qx_name.setVisibility(View.GONE);
            }
        } else {
            holdel.road_rank_pm.setText((i + 1) + "");
        }

        holdel.road_rank_name.setText(model.roadName);

        holdel.road_rank_start.setText(model.start);
        holdel.road_rank_end.setText(model.end);

        // Empty or null text shows "--". Otherwise "35.6" parses to 35.6f and Math.round gives 36,
        // so "36" is shown, while the level drawable is chosen from the raw string. Text that is
        // not a number makes Float.parseFloat throw NumberFormatException.
        if (TextUtils.isEmpty(model.pm25)) {
            holdel.road_rank_pm25.setText("--");
            // The background is reset here so a recycled row does not keep the level drawable of
            // its last value.
            holdel.road_rank_pm25.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.touming));
        } else {
            holdel.road_rank_pm25.setText(String.valueOf(Math.round(Float.parseFloat(model.pm25))));
            holdel.road_rank_pm25.setBackgroundResource(UtilTool.getPM25RankLevelDrawable(model.pm25));

        }
        if (TextUtils.isEmpty(model.pm10)) {
            holdel.road_rank_pm10.setText("--");
            holdel.road_rank_pm10.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.touming));

        } else {
            holdel.road_rank_pm10.setText(String.valueOf(Math.round(Float.parseFloat(model.pm10))));
            holdel.road_rank_pm10.setBackgroundResource(UtilTool.getPM10LevelDrawer(model.pm10));

        }

        return view;
    }

    class ViewHoldel {
        LinearLayout road_rank_linear;
        LinearLayout ll_qx_name;
        TextView road_qx_name, road_rank_pm, road_rank_name, road_rank_start, road_rank_end, road_rank_pm25, road_rank_pm10;
    }
}
