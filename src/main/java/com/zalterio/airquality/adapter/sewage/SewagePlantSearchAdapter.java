/*
 * Lists sewage plant search results, each row showing a site's PName, its Substation_ID and a
 * followed or not-followed icon and label. The follow state comes from ids, a dash-joined string
 * of site ids built from the SewagePlantBean list in the constructor and again in setSQLList.
 * getView builds each row once per position and stores it in lmap, then returns the stored view on
 * later calls. A row therefore reflects new follow data only after setSQLList has cleared lmap.
 */
package com.zalterio.airquality.adapter.sewage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.SewagePlantSiteModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;

import java.util.HashMap;
import java.util.List;

public class SewagePlantSearchAdapter extends BaseAdapter {
	private List<SewagePlantSiteModel> list;
	private Context mContext;
	private LayoutInflater inflater;
	// 按 position 缓存每一行的视图，不复用 convertView
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	private List<SewagePlantBean> sqllist;

	/**
	 * Holds each bean's site id followed by a dash; beans with site ids 12 and 7 give "12-7-".
	 */
	private StringBuffer ids = new StringBuffer();

	public SewagePlantSearchAdapter(Context mContext,
			List<SewagePlantSiteModel> list, List<SewagePlantBean> sqllist) {
		this.mContext = mContext;
		this.list = list;
		this.sqllist = sqllist;
		// With a null or empty list, ids stays empty and every row renders as not followed.
		if (sqllist != null && sqllist.size() > 0) {
			for (SewagePlantBean bean : sqllist) {
				ids.append(bean.getSiteid() + "-");
			}
		}
		inflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Rebuilds ids from the given list and drops the rows cached in lmap, so they are built again
	 * with the current follow state.
	 */
	public void setSQLList(List<SewagePlantBean> sqllist) {
		this.sqllist = sqllist;
		// Emptied first so that ids from the previous list do not keep marking rows as followed.
		ids.setLength(0);
		lmap.clear();
		if (sqllist != null && sqllist.size() > 0) {
			for (SewagePlantBean bean : sqllist) {
				ids.append(bean.getSiteid() + "-");
			}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// The cache is keyed by position and convertView is ignored, so each position keeps its
		// own view until lmap is cleared.
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.waste_water_search_item, null);
			holder = new ViewHolder();
			holder.wastename = (TextView) view.findViewById(R.id.wastename);
			holder.wasteid = (TextView) view.findViewById(R.id.wasteid);
			holder.guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
			holder.wasteguanzhu = (ImageView) view
					.findViewById(R.id.wasteguanzhu);
			SewagePlantSiteModel model = list.get(position);
			if (model != null) {
				holder.wastename.setText(model.PName);
				holder.wasteid.setText(model.Substation_ID);
				// Whole-id test on the joined string: a row counts as followed when its
				// Substation_ID is one of ids.
				if (("-" + ids.toString()).contains("-" + model.Substation_ID + "-")) {
					holder.wasteguanzhu.setImageResource(R.drawable.ygz);
					holder.guanzhu.setText("已关注");
				} else {
					holder.wasteguanzhu.setImageResource(R.drawable.wgz);
					holder.guanzhu.setText("未关注");
				}
			}
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	public static class ViewHolder {
		TextView wastename;
		TextView wasteid;
		TextView guanzhu;
		ImageView wasteguanzhu;
	}

}
