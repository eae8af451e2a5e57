/*
 * Feeds day, month or year ranking rows to a ListView through street_town_item layouts, with child
 * views cached in a holder kept as the view's tag. Each row gets its position-based rank, area,
 * site name, current and previous values and change rate, with "--" wherever a field is empty or
 * null. The itemFlag given at construction names the pollutant and decides which UtilTool level
 * drawable colors the current value. The sign of the rate decides its text color.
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
 * 街道排行  只加载了 日 月 年 排名数据
 */
public class StreetTownAdapter extends BaseAdapter {

    /**
     * Rows in display order. The reference is kept as given, so later edits to the list reach the
     * adapter.
     */
    private List<StreetTownRankBaseModel.DayMonthRankModel> list;
    // 根据接口返回的不同数据进行设置不同的颜色值
    private String itemFlag;

    /**
     * itemFlag must not be null, since getView switches on it and a switch on a null String throws
     * NullPointerException.
     */
    public StreetTownAdapter(List<StreetTownRankBaseModel.DayMonthRankModel> list, String itemFlag) {
        this.list = list;
        this.itemFlag = itemFlag;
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.street_town_item, null);
            holdel = new ViewHoldel();
            holdel.street_town_linear = (LinearLayout) view.findViewById(R.id.street_town_linear);
            holdel.street_town_pm = (TextView) view.findViewById(R.id.street_town_pm);
            holdel.street_town_name = (TextView) view.findViewById(R.id.street_town_name);
            holdel.street_town_site = (TextView) view.findViewById(R.id.street_town_site);
            holdel.street_town_new = (TextView) view.findViewById(R.id.street_town_new);
            holdel.street_town_shang = (TextView) view.findViewById(R.id.street_town_shang);
            holdel.street_town_bi = (TextView) view.findViewById(R.id.street_town_bi);
            view.setTag(holdel);
        } else {
            holdel = (ViewHoldel) view.getTag();
        }

        StreetTownRankBaseModel.DayMonthRankModel model = list.get(i);
        // The rank is only the list position plus one, so the caller's list order is the ranking;
        // the adapter does not sort.
        holdel.street_town_pm.setText((i + 1) + "");

        if (TextUtils.isEmpty(model.Area)) {
            holdel.street_town_name.setText("--");
        } else {
            holdel.street_town_name.setText(model.Area);
        }

        if (TextUtils.isEmpty(model.Pname)) {
            holdel.street_town_site.setText("--");
        } else {
            holdel.street_town_site.setText(model.Pname);
        }

        // Text color and background are both set in each branch, so a recycled row drops the
        // colors of its earlier value.
        if (TextUtils.isEmpty(model.Currentval)) {
            holdel.street_town_new.setText("--");
            holdel.street_town_new.setTextColor(Color.BLACK);
            holdel.street_town_new.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.touming));
        } else {
            holdel.street_town_new.setText(model.Currentval);
            holdel.street_town_new.setTextColor(Color.WHITE);

            // Matching is exact and case-sensitive. A flag other than these six leaves the
            // background the row already had.
            switch (itemFlag) {
                case "PM10":
                    holdel.street_town_new.setBackgroundResource(UtilTool.getPM10LevelDrawer(model.Currentval));
                    break;
                case "PM2.5":
                    holdel.street_town_new.setBackgroundResource(UtilTool.getPM25LevelDrawable(model.Currentval));
                    break;
                case "CO":
                    holdel.street_town_new.setBackgroundResource(UtilTool.getCOLevelDrawable(model.Currentval));
                    break;
                case "SO2":
                    holdel.street_town_new.setBackgroundResource(UtilTool.getSO2LevelDrawable(model.Currentval));
                    break;
                case "NO2":
                    holdel.street_town_new.setBackgroundResource(UtilTool.getNO2LevelDrawable(model.Currentval));
                    break;
                case "O3":
                    holdel.street_town_new.setBackgroundResource(UtilTool.getO3LevelDrawable(model.Currentval));
                    break;
            }
        }


        if (TextUtils.isEmpty(model.Preval)) {
            holdel.street_town_shang.setText("--");
        } else {
            holdel.street_town_shang.setText(model.Preval);
        }

        if (TextUtils.isEmpty(model.Rate)) {
            holdel.street_town_bi.setText("--");
            holdel.street_town_bi.setTextColor(viewGroup.getResources().getColor(R.color.qian_black));
        } else {
            // 含“-”号的比值去掉符号后以绿色显示，其余以红色显示，为0时以灰黑色显示
            if (model.Rate.indexOf("-") != -1) {
                // Example: "-12.5" contains a minus, so it shows as "12.5" in R.color.shen_green.
                // replace strips every minus sign, not only a leading one.
                holdel.street_town_bi.setText(model.Rate.replace("-", ""));
                holdel.street_town_bi.setTextColor(viewGroup.getResources().getColor(R.color.shen_green));

            } else {
                holdel.street_town_bi.setText(model.Rate);
                // Only the exact string "0" gets R.color.qian_black; "0.0" or "8" get
                // R.color.aircolor4.
                if ("0".equals(model.Rate)){
                    holdel.street_town_bi.setTextColor( viewGroup.getResources().getColor(R.color.qian_black));
                }else{
                    holdel.street_town_bi.setTextColor(viewGroup.getResources().getColor(R.color.aircolor4));
                }

            }

        }
        return view;
    }

    private class ViewHoldel {
        private TextView street_town_pm, street_town_name, street_town_site, street_town_new, street_town_shang,
                street_town_bi;
        private LinearLayout street_town_linear;
    }
}
