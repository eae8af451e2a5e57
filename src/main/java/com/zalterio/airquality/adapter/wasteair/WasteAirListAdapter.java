/*
 * Shows followed waste-air sites, each with one monitored value and a progress bar, and lets the
 * user remove rows through an animated delete icon. The constructor and setList copy the incoming
 * models into a private list. Rows are built once per position and cached in lmap instead of
 * reusing convertView. IsShowDelete, setList and the end of each delete animation replace lmap, so
 * rows rebuild from current data. A click records the site id and matching models in mDelId and
 * mDelObj, which callers read with getDeleteId and getDeleteObj and reset with clearDelId and
 * clearDelPos. The row leaves the private list when its shrink animation ends.
 */
package com.zalterio.airquality.adapter.wasteair;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteAirRealTimeModel;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <p>
 * Description:废气站点列表适配器(可删除)
 * </p> 
 */
public class WasteAirListAdapter extends BaseAdapter implements View.OnClickListener{

	private Activity mContext;
	private List<WasteAirRealTimeModel> list;
	/**
	 * Read only when a row is built, to show or hide its delete icon.
	 */
	private boolean delete;
	private LayoutInflater inflater;
	/**
	 * Site ids taken from clicked delete icons, in click order.
	 */
	private List<Integer> mDelId;
	/**
	 * Models whose SubID matched a clicked delete icon.
	 */
	private List<WasteAirRealTimeModel> mDelObj;
	/**
	 * Built row views keyed by list position; a cached position is returned as is, without
	 * rebinding.
	 */
	HashMap<Integer, View> lmap= new HashMap<Integer, View>();
	
	private WasteAirDaoImpl airDao;
	
	public WasteAirListAdapter(Activity mContext, List<WasteAirRealTimeModel> list,
			boolean boo, WasteAirDaoImpl airDao) {
		super();
		this.mContext = mContext;
		// Copying means removals in onClick change only this list, not the caller's.
		this.list  = new ArrayList<WasteAirRealTimeModel>();
		if(list!=null&&list.size()>0){
			for(WasteAirRealTimeModel m:list){
				this.list.add(m);
			}
		}
		this.delete = boo;
		this.airDao = airDao;
		this.inflater = LayoutInflater.from(mContext);
		this.mDelId = new ArrayList<Integer>();
		this.mDelObj = new ArrayList<WasteAirRealTimeModel>();
	}

	/**
	 * 显示删除按钮
	 * @param boo
	 */
	public void IsShowDelete(boolean boo) {
		this.delete = boo;
		// Cached rows keep their old icon visibility, so the cache is dropped to make rows built
		// after this call use the new flag.
		lmap = new HashMap<Integer, View>();
	}
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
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
		TextView mEname;	// 站点名称
		TextView mStatus;	// 站点状态
		TextView mItemVal;	// 监测数值
		TextView mItemName;	// 监测项目
		TextView mItemName2;// 监测项目下标
		TextView mUnit;
		ImageView mImgDel;	// 删除标志
		ZzHorizontalProgressBar mPb; // 进度条
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Builds and binds a row only on the first request for this position; later requests get
		// the cached view.
		if (lmap.get(position) ==null) {
			view  = inflater.inflate(R.layout.item_favor_waster_air, null);
			holder = new ViewHolder();
			holder.mEname = (TextView) view.findViewById(R.id.tv_ename);
			holder.mStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.mItemName2 = (TextView) view.findViewById(R.id.tv_item_name2);
			holder.mItemName = (TextView) view.findViewById(R.id.tv_item_name);
			holder.mItemVal  =(TextView) view.findViewById(R.id.tv_item_val);
			holder.mImgDel =(ImageView) view.findViewById(R.id.img_delete);
			holder.mPb = (ZzHorizontalProgressBar) view.findViewById(R.id.pb_wa);
			WasteAirRealTimeModel model = list.get(position);
			if(model != null) {
				holder.mEname.setText(model.StationName);
				// A status that is null or anything other than "正常" is shown as is; only "正常" is
				// replaced by the update hour.
				if (!(model.Status!=null&&model.Status.equals("正常"))) {
					
					holder.mStatus.setText(model.Status);
				}else{
					// UpdateTime is read as HH:mm:ss, so "08:15:00" shows "更新08时". If it is missing
					// or cannot be parsed, the status text is left unset.
					SimpleDateFormat stime=new SimpleDateFormat("HH:mm:ss");
					SimpleDateFormat sday=new SimpleDateFormat("HH");
					try {
						if (model.UpdateTime != null) {
							String hour=sday.format(stime.parse(model.UpdateTime));
							holder.mStatus.setText("更新"+hour+"时");
						}
					} catch (ParseException e) {
					}
				
				}
				// SType must not be null. "1" shows SO2 and any other value shows VOCs.
				if(model.SType.equals("1")) {
					holder.mItemName.setText("SO");	// SO2
					holder.mItemName2.setVisibility(View.VISIBLE);
					// An empty, null or "0" reading shows "0" and leaves the progress bar
					// untouched.
					if(model.SO2CVT != null && !model.SO2CVT.equals("") && !model.SO2CVT.equals("0")){
						holder.mItemVal.setText(model.SO2CVT);
						// SO2Standard must not be null. Standard "35.8" with value "20.6" gives
						// max 35 and progress 20.
						if(!model.SO2Standard.equals("")){
							// The standard and the value are read as numbers and cut to whole units here.
							holder.mPb.setMax((int) Float.parseFloat(model.SO2Standard));
							holder.mPb.setProgressColor(mContext.getResources().getColor(R.color.zpb_pb));
							holder.mPb.setProgress((int) Float.parseFloat(model.SO2CVT));
						}
					}else{
						holder.mItemVal.setText("0");
					}
				}else {
					holder.mItemName.setText("VOC");	// VOC
					holder.mItemName2.setText("s");
					holder.mItemName2.setVisibility(View.VISIBLE);
					if(model.fjwzt != null && !model.fjwzt.equals("") && !model.fjwzt.equals("0")) {
						holder.mItemVal.setText(model.fjwzt);
						if(!model.fjwztStandard.equals("")){
							// VOC values are scaled by 100 to keep two decimals on an integer bar.
							// Standard "60" with value "1.234" gives max 6000 and progress 123.
							// fjwztStandard must be an integer string, or parseInt throws.
							holder.mPb.setMax(Integer.parseInt(model.fjwztStandard)*100);
							holder.mPb.setProgressColor(mContext.getResources().getColor(R.color.zpb_pb));
							holder.mPb.setProgress((int) (Float.valueOf(model.fjwzt)*100));
						}
					}else{
						holder.mItemVal.setText("0");
					}
				}
				holder.mImgDel.setVisibility(delete? View.VISIBLE :View.GONE);
				holder.mImgDel.setOnClickListener(this);
				// The icon's view id carries the site id for onClick, so SubID must parse as an
				// int.
				holder.mImgDel.setId(Integer.valueOf(model.SubID));
			}
			lmap.put(position, view);
			view.setTag(holder);
		}else{
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}
	
	@Override
	public void onClick(View view) {
		// 删除onClick事件
		mDelId.add(view.getId());
		final String id = String.valueOf(view.getId());
		WasteAirRealTimeModel model = null;
		int pos = 0;
		// Every model with this SubID is added to mDelObj. pos ends at the last match and stays 0
		// when none matches.
		for(int i = 0 ; i < list.size(); i ++) {
			model = list.get(i);
			if(model.SubID.equals(id)) {
				mDelObj.add(model);
				pos = i;
			}
		}
		
		// Shrinks the row from full size to nothing about its own centre (type 1 is relative to
		// self) over 300 ms; fillAfter keeps it shrunk until the list redraws.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1,
				0.5f, 1, 0.5f);
		sa.setDuration(300);
		sa.setFillAfter(true);
		sa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Positions shift once an item is removed, so the whole cache is dropped and rows
				// rebuild from the shorter list.
				lmap = new HashMap<Integer, View>();
				for(int i = 0 ; i < list.size(); i ++) {
					WasteAirRealTimeModel m = list.get(i);
					if(m.SubID.equals(id)) {
						// Only the first model with this SubID is removed, then the loop stops
						// because indexes have changed.
						list.remove(i);
						notifyDataSetChanged();
						break;
					}
				}
			}
		});
		// The animation starts only if a row for pos is cached. Without one, the listener never
		// runs and the model stays in the list, though its id is already recorded.
		if (lmap.get(pos)!=null) {
			lmap.get(pos).startAnimation(sa);
		}
	}
	/**
	 * 返回删除项的id 外部调用
	 * @return List<Integer>
	 */
	public List<Integer> getDeleteId() {
		// Returns the adapter's own list, so later clicks and clearDelId change what the caller
		// holds.
		return  mDelId;
	}

	public List<WasteAirRealTimeModel> getDeleteObj() {
		return  mDelObj;
	}
	/**
	 * 清空id 外部调用
	 */
	public void clearDelId() {
		mDelId.clear();
	}
	/**
	 * 清空删除项 外部调用
	 */
	public void clearDelPos() {
		mDelObj.clear();
	}
	public void setList(List<WasteAirRealTimeModel> list) {
		// Cached rows belong to the old data, so the cache is dropped before the private list is
		// refilled from a copy of the new one.
		lmap = new HashMap<Integer, View>();
		this.list. clear();
		if(list!=null&&list.size()>0){
			for(WasteAirRealTimeModel m:list){
				this.list.add(m);
			}
		}
	}

}
