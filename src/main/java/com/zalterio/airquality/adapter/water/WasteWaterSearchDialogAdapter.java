/*
 * Lists wastewater search results in a dialog, showing only each site's name and substation id.
 * Each row is inflated and filled once per position, cached in lmap, and returned from the cache
 * on later requests.
 */
package com.zalterio.airquality.adapter.water;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteWaterSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;

import java.util.HashMap;
import java.util.List;

public class WasteWaterSearchDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<WasteWaterSiteModel> list;
	private LayoutInflater inflater;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<WasteWaterBean> sqllist;
	private StringBuffer ids = new StringBuffer();
	

	public WasteWaterSearchDialogAdapter(Context context,
			List<WasteWaterSiteModel> list, List<WasteWaterBean> sqllist) {
		this.mContext = context;
		this.list = list;
		this.sqllist = sqllist;
		if (null != sqllist && sqllist.size() > 0) {
			for (WasteWaterBean w : sqllist)
			{
				ids.append(w.getSiteid()+"-");
			}
		}
		inflater = LayoutInflater.from(mContext);
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so callers must index their own list to get the site.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		View view = null;
		// conView is ignored, and each position is inflated at most once.
		if (lmap.get(position) == null) {

			view = inflater.inflate(R.layout.waste_water_search_item_dialog,
					null);
			ViewHolder holder = new ViewHolder();
			holder.wastename = (TextView) view.findViewById(R.id.wastename);
			holder.wasteid = (TextView) view.findViewById(R.id.wasteid);
			/* --加载数据！-- */
			WasteWaterSiteModel m = list.get(position);
			// A null model leaves the row's text at the layout defaults, but the row is still
			// cached.
			if (m != null) {
				holder.wastename.setText(m.PName);
				holder.wasteid.setText(m.Substation_ID);
			}
			/* --END-- */
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();

		}
		return view;
	}

	public static class ViewHolder {
		TextView wastename;
		TextView wasteid;
	}
}
