/*
 * Lists search-result sites in a dialog layout, each showing its name and Substation_ID, with
 * SType kept as the id view's tag. The caller's site list is held by reference. Rows are built
 * once per position and cached in lmap, which is never cleared here. A position therefore keeps
 * its first-built row even if the list changes later.
 */
package com.zalterio.airquality.adapter.wasteair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteAirSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;

import java.util.HashMap;
import java.util.List;

public class WasteAirSearchDialogAdapter extends BaseAdapter {

	
	private Context mContext;
	private List<WasteAirSiteModel> list;
	private LayoutInflater inflater;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<WasteAirBean> sqllist;
	/**
	 * Site ids from sqllist, each followed by "-", built once in the constructor.
	 */
	private StringBuffer ids = new StringBuffer();
	
	public WasteAirSearchDialogAdapter(Context mContext, List<WasteAirSiteModel> list,List<WasteAirBean> sqllist) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.sqllist = sqllist;
		if(sqllist != null && sqllist.size() > 0){
			for(WasteAirBean bean:sqllist){
				ids.append(bean.getSiteid()+"-");
			}
		}
		this.inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView wastename;
		TextView wasteid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Binding happens only the first time a position is requested; the cached view is reused
		// after that.
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.waste_water_search_item_dialog, null);
			holder = new ViewHolder();
			holder.wastename = (TextView) view.findViewById(R.id.wastename);
			holder.wasteid = (TextView) view.findViewById(R.id.wasteid);
			WasteAirSiteModel siteobj  = list.get(position);
			if(siteobj != null) {
				holder.wastename.setText(siteobj.PName);
				holder.wasteid.setText(siteobj.Substation_ID);
				// The site type rides as the tag of the id view, so code holding the row can read
				// it back.
				holder.wasteid.setTag(siteobj.SType);
			}
			lmap.put(position, view);
			view.setTag(holder);
		}else {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

}
