/*
 * Lists search results in a dialog, where each entry is an @-separated string of id, name and
 * optional region. getView builds the row for a position once, stores it in lmap keyed by
 * position, and returns that cached view on later calls, ignoring convertView. getItem and
 * getItemId return the position.
 */
package com.zalterio.airquality.adapter.townsair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;

import java.util.HashMap;
import java.util.List;

public class EnterSearchDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	private LayoutInflater inflater;
	/**
	 * Position-to-row cache with one entry per position shown, so it grows with the number of
	 * positions displayed.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public EnterSearchDialogAdapter(Context context,
			List<String> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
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

	/**
	 * 每个位置的视图只创建一次，之后从缓存中取出
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (lmap.get(position) == null) {

			convertView = inflater.inflate(R.layout.site_search_item_dialog,
					null);

			holder = new ViewHolder();

			holder.wastename = (TextView) convertView.findViewById(R.id.tv_name);
			holder.wasteid = (TextView) convertView.findViewById(R.id.wasteid);
			// 格式: id@名称@区域
			String statre = list.get(position).toString().trim();
			// With three or more parts and a non-empty third part, the name reads region-name:
			// "7@Alpha@North" shows North-Alpha with id 7. Otherwise only the second part is
			// shown, so "7@Alpha" shows Alpha, and an entry with no @ throws
			// ArrayIndexOutOfBoundsException.
			if (!statre.equals("") && statre != null) {
				if (statre.split("@").length > 2 && !statre.split("@")[2].equals(""))
				{
					holder.wastename.setText(statre.split("@")[2] + "-" + statre.split("@")[1]);
					holder.wasteid.setText(statre.split("@")[0]);
				}
				else {
					holder.wastename.setText(statre.split("@")[1]);
					holder.wasteid.setText(statre.split("@")[0]);
				}
			}
			// The row is cached before it is returned, so later calls for this position skip
			// inflating and parsing and show the text set here.
			lmap.put(position, convertView);

			convertView.setTag(holder);

		} else {

			convertView = lmap.get(position);

			holder = (ViewHolder) convertView.getTag();

		}
		return convertView;
	}

	public static class ViewHolder {

		TextView wastename;
		TextView wasteid;
	}
}
