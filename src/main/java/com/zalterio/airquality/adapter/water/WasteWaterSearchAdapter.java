/*
 * Lists wastewater sites from a search and marks each one as followed or not, by matching its
 * Substation_ID against site ids from a list of WasteWaterBean records. The ids are joined into
 * the dash-terminated string ids, which is built in the constructor and rebuilt by setSQLList.
 * setSQLList also clears the row cache, and getView builds each row once per position and reuses
 * it afterwards.
 */
package com.zalterio.airquality.adapter.water;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteWaterSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;

import java.util.HashMap;
import java.util.List;

public class WasteWaterSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<WasteWaterSiteModel> list;
	private LayoutInflater inflater;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<WasteWaterBean> sqllist;
	/**
	 * Each site id followed by "-", for example ids 12 and 305 give "12-305-".
	 */
	private StringBuffer ids = new StringBuffer();

	public WasteWaterSearchAdapter(Context context,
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
	
	/**
	 * Ids and cached rows are rebuilt from the given list, so only its sites count as
	 * followed.
	 */
	public void setSQLList(List<WasteWaterBean> sqllist)
	{
		this.sqllist = sqllist;
		ids.setLength(0);
		// Clearing the cache makes every row rebuild with the new follow marks; no
		// notifyDataSetChanged is called here.
		lmap.clear();
		if (null != sqllist && sqllist.size() > 0) {
			for (WasteWaterBean w : sqllist)
			{
				ids.append(w.getSiteid()+"-");
			}
		}
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the site model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		View view = null;
		if (lmap.get(position) == null) {

			view = inflater.inflate(R.layout.waste_water_search_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.wastename = (TextView) view.findViewById(R.id.wastename);
			holder.wasteid = (TextView) view.findViewById(R.id.wasteid);
			holder.guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
			holder.wasteguanzhu = (ImageView) view
					.findViewById(R.id.wasteguanzhu);
			/* --加载数据！-- */
			WasteWaterSiteModel m = list.get(position);
			if (m != null) {
				holder.wastename.setText(m.PName);
				holder.wasteid.setText(m.Substation_ID);
				// 按完整的ID匹配已关注列表
				if (("-" + ids.toString()).contains("-" + m.Substation_ID + "-"))
				{
					// The leading "-" makes the check match whole ids: "-12-305-" contains "-305-"
					// but not "-30-", so site 30 is not marked as followed.
					holder.wasteguanzhu.setImageResource(R.drawable.ygz);
					holder.guanzhu.setText("已关注");
				}
				else
				{
					holder.wasteguanzhu.setImageResource(R.drawable.wgz);
					holder.guanzhu.setText("未关注");
				}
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
		TextView guanzhu;
		ImageView wasteguanzhu;

	}
}
