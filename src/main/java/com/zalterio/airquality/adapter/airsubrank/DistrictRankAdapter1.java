/*
 * Feeds a list of DistrictRankModel rows to a ListView, one district_rank_item layout per row.
 * getView inflates a row only when no recycled view is offered and keeps the looked-up child views
 * in a ViewHoldel stored as the view's tag. It then fills four text views from the model and shows
 * or hides view1 to view4 depending on whether the row is the last one.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.DistrictRankModel;

import java.util.List;

public class DistrictRankAdapter1 extends BaseAdapter {
    private List<DistrictRankModel> list;
    private int flag;

    public DistrictRankAdapter1(List<DistrictRankModel> list, int flag) {
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // Reads the caller's list on each call, because the constructor keeps the reference rather
        // than a copy; a change to that list shows only after the adapter is notified.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it shifts whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoldel holdel = null;
        if (view == null) {
            holdel = new ViewHoldel();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.district_rank_item, null);
            holdel.text3 = (TextView) view.findViewById(R.id.text3);
            holdel.text6 = (TextView) view.findViewById(R.id.text6);
            holdel.text8 = (TextView) view.findViewById(R.id.text8);
            holdel.text9 = (TextView) view.findViewById(R.id.text9);
            holdel.text10 = (TextView) view.findViewById(R.id.text10);
            holdel.district_rank_linear = (LinearLayout) view.findViewById(R.id.district_rank_linear);
            holdel.view1 = (View) view.findViewById(R.id.view1);
            holdel.view2 = (View) view.findViewById(R.id.view2);
            holdel.view3 = (View) view.findViewById(R.id.view3);
            holdel.view4 = (View) view.findViewById(R.id.view4);
            // The tag lets a recycled view hand its holder back in the else branch without
            // repeating the lookups.
            view.setTag(holdel);
        } else {
            holdel = (DistrictRankAdapter1.ViewHoldel) view.getTag();
        }

        DistrictRankModel model = list.get(i);

        holdel.text3.setText(model.rankcurrentyear);
        holdel.text6.setText(model.rankimprovementrate);
        holdel.text8.setText(model.finalrank);
        holdel.text9.setText(model.stname);

        // With five rows, only position 4 meets i + 1 == 5, so only that row hides view1 to view4.
        // The else branch restores them because a recycled view may last have served as the final
        // row.
        if (i + 1 == list.size()) {
            holdel.view1.setVisibility(View.GONE);
            holdel.view2.setVisibility(View.GONE);
            holdel.view3.setVisibility(View.GONE);
            holdel.view4.setVisibility(View.GONE);
        } else {
            holdel.view1.setVisibility(View.VISIBLE);
            holdel.view2.setVisibility(View.VISIBLE);
            holdel.view3.setVisibility(View.VISIBLE);
            holdel.view4.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHoldel {
        TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10;
        ImageView img1;
        LinearLayout district_rank_linear;
        View view1, view2, view3, view4;
    }
}
