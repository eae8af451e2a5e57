/*
 * Adapter for a row of text items in which one position is drawn bold in the title colour and
 * every other position in plain black. setSelectedPosition only stores the index and does not call
 * notifyDataSetChanged, so the owner must refresh the list before the new highlight appears.
 */
package com.zalterio.airquality.activity.common.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;

import java.util.List;

/**
 * 地图查询项（横向列表）的适配器：每项一个名称，选中项的文字突出显示。
 * 行布局用地图查询列表的 xxcx_chaxun_item（根视图是 TextView）。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	private int selectedPosition = 0;// 默认选中第一项，与列表背景 drawbleResource.get(0) 一致

	public HorizontalListViewAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Recycled views are TextViews from the same layout, so both colour and typeface are set
		// on every bind; otherwise a reused view would keep the highlight of its old position.
		if (convertView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.xxcx_chaxun_item, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(mList.get(position));
		if (position == selectedPosition) {
			textView.setTextColor(mContext.getResources().getColor(R.color.title_color));
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.black));
			textView.setTypeface(Typeface.DEFAULT);
		}
		return textView;
	}
}
