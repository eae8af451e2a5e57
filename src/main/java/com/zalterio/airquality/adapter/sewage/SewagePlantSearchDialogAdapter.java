/*
 * Lists sewage plant search results in a dialog layout, showing each site's PName and
 * Substation_ID. Rows are inflated once per position and kept in lmap, and later getView calls for
 * that position return the stored view. Nothing here clears lmap, so the first row built for a
 * position stays for the adapter's lifetime.
 */
package com.zalterio.airquality.adapter.sewage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.SewagePlantSiteModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;

import java.util.HashMap;
import java.util.List;

public class SewagePlantSearchDialogAdapter extends BaseAdapter {
	private List<SewagePlantSiteModel> list;
	private Context mContext;
	private LayoutInflater inflater;
	// 按 position 缓存每一行的视图，不复用 convertView
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<SewagePlantBean> sqllist;

	private StringBuffer ids = new StringBuffer();

	public SewagePlantSearchDialogAdapter(Context mContext,
			List<SewagePlantSiteModel> list, List<SewagePlantBean> sqllist) {
		this.mContext = mContext;
		this.list = list;
		this.sqllist = sqllist;
		if (sqllist != null && sqllist.size() > 0) {
			for (SewagePlantBean bean : sqllist) {
				ids.append(bean.getSiteid() + "-");
			}
		}
		inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SewagePlantSiteModel at that position.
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
		// convertView is ignored; the cache lookup by position decides whether a row is built.
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.waste_water_search_item_dialog,
					null);
			holder = new ViewHolder();
			holder.wastename = (TextView) view.findViewById(R.id.wastename);
			holder.wasteid = (TextView) view.findViewById(R.id.wasteid);

			SewagePlantSiteModel model = list.get(position);
			// A null model still gets a cached row, holding whatever text the layout defines.
			if (model != null) {
				holder.wastename.setText(model.PName);
				holder.wasteid.setText(model.Substation_ID);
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
	}

}
