/*
 * Lists waste-air sites from a search and marks each one as followed or not followed. A site
 * counts as followed when its Substation_ID matches a site id from the saved WasteAirBean list.
 * Those ids are joined into one "-"-terminated string in the constructor and rebuilt by
 * setSQLList. Rows are built once per position and cached in lmap, which setSQLList clears. The
 * site list is held by reference.
 */
package com.zalterio.airquality.adapter.wasteair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteAirSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * <p>
 * Description:进行固定定值搜索adapter(非实时)
 * </p> 
 */
public class WasteAirSearchAdapter extends BaseAdapter {

	
	private Context mContext;
	private List<WasteAirSiteModel> list;
	private LayoutInflater inflater;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<WasteAirBean> sqllist;
	/**
	 * Saved site ids, each followed by "-": sites A and B give "A-B-".
	 */
	private StringBuffer ids = new StringBuffer();
	
	public WasteAirSearchAdapter(Context mContext, List<WasteAirSiteModel> list,List<WasteAirBean> sqllist) {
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
	/**
	 * Clears the cached rows along with ids, so only rows built after this call show the new
	 * marks.
	 */
	public void setSQLList(List<WasteAirBean> sqllist){
		this.sqllist = sqllist;
		ids.setLength(0);
		lmap.clear();
		if(sqllist != null && sqllist.size() > 0){
			for(WasteAirBean bean:sqllist){
				// ids and the cached rows are cleared above, so rows are rebuilt with the new marks.
				ids.append(bean.getSiteid()+"-");
			}
		}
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
		ImageView wasteguanzhu;
		TextView guanzhu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A row is built and marked only on the first request for its position; after that the
		// cached view is returned until lmap is cleared.
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.waste_water_search_item, null);
			holder = new ViewHolder();
			holder.wastename = (TextView) view.findViewById(R.id.wastename);
			holder.wasteid = (TextView) view.findViewById(R.id.wasteid);
			holder.guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
			holder.wasteguanzhu = (ImageView) view.findViewById(R.id.wasteguanzhu);
			WasteAirSiteModel siteobj  = list.get(position);
			if(siteobj != null) {
				holder.wastename.setText(siteobj.PName);
				holder.wasteid.setText(siteobj.Substation_ID);
				// The site type rides as the tag of the id view, so code holding the row can read
				// it back.
				holder.wasteid.setTag(siteobj.SType);
				// A site counts as followed when its whole id is one of ids. Substation_ID must
				// not be null.
				if(("-" + ids.toString()).contains("-" + siteobj.Substation_ID + "-")){
					holder.wasteguanzhu.setImageResource(R.drawable.ygz);
					holder.guanzhu.setText("已关注");
				}else {
					holder.wasteguanzhu.setImageResource(R.drawable.wgz);
					holder.guanzhu.setText("未关注");
				}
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
