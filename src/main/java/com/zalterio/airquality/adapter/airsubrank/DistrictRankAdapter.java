/*
 * Lists district ranking rows from DistrictRankModel in district_rank_item layouts, recycling
 * inflated rows through a holder stored in the view tag. Each bind writes four model strings into
 * text views and toggles four separator views, hiding them only on the final row.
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

public class DistrictRankAdapter extends BaseAdapter {
	private List<DistrictRankModel> list;
	private int flag;

	public DistrictRankAdapter(List<DistrictRankModel> list, int flag) {
		this.list = list;
		this.flag = flag;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldel holdel;
		// The holder is created and filled only when a row is freshly inflated; the layout is
		// inflated with a null parent.
		if (convertView == null) {
			holdel = new ViewHoldel();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.district_rank_item, null);

			holdel.text3 = (TextView) convertView.findViewById(R.id.text3);
			holdel.text6 = (TextView) convertView.findViewById(R.id.text6);
			holdel.text8 = (TextView) convertView.findViewById(R.id.text8);
			holdel.text9 = (TextView) convertView.findViewById(R.id.text9);
			holdel.text10 = (TextView) convertView.findViewById(R.id.text10);
			// 背景
			holdel.district_rank_linear = (LinearLayout) convertView
					.findViewById(R.id.district_rank_linear);
			holdel.view1 = (View) convertView.findViewById(R.id.view1);
			holdel.view2 = (View) convertView.findViewById(R.id.view2);
			holdel.view3 = (View) convertView.findViewById(R.id.view3);
			holdel.view4 = (View) convertView.findViewById(R.id.view4);

			convertView.setTag(holdel);
		} else {
			holdel = (ViewHoldel) convertView.getTag();
		}

		DistrictRankModel model = list.get(position);
		// Model strings are shown as supplied, with no parsing or formatting, so an empty value
		// leaves an empty cell.
		holdel.text3.setText(model.rankcurrentyear);
		holdel.text6.setText(model.rankimprovementrate);
		holdel.text8.setText(model.finalrank);
		holdel.text9.setText(model.stname);
		// the last row hides its separator lines
		if (position + 1 == list.size()) {
			holdel.view1.setVisibility(View.GONE);
			holdel.view2.setVisibility(View.GONE);
			holdel.view3.setVisibility(View.GONE);
			holdel.view4.setVisibility(View.GONE);
		} else {
			// Visibility is restored on every other row because a recycled view may have been the
			// last row when it was bound before.
			holdel.view1.setVisibility(View.VISIBLE);
			holdel.view2.setVisibility(View.VISIBLE);
			holdel.view3.setVisibility(View.VISIBLE);
			holdel.view4.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the references found once per inflated row; getView fills only some of them.
	 */
	class ViewHoldel {
		TextView text3, text6, text8, text9, text10;
		TextView text1, text2, text4, text5, text7;

		ImageView img1;

		LinearLayout district_rank_linear;

		View view1, view2, view3, view4;
	}
}
