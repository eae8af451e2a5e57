/*
 * Shows favourite wastewater stations as rows with the name, the status or update hour, the COD
 * value drawn against its standard on a progress bar, and an optional delete icon. The constructor
 * copies the given models into the adapter's own list, and rows are built once per position and
 * cached in lmap. IsShowDelete, setList and the end of a delete animation replace lmap so rows
 * rebuild. Tapping a delete icon records the station id and model, shrinks the row over 300 ms,
 * and then removes the model and notifies the list. Callers read the recorded deletions through
 * getDeleteId and getDeletePos and reset them with clearDelId and clearDelPos.
 */
package com.zalterio.airquality.adapter.water;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.WasteWaterRealTimeModel;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/****
 * 废水站点收藏列表
 * 
 */
public class WasteWaterListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private List<WasteWaterRealTimeModel> list;

	private LayoutInflater inflater;
	// 是否显示删除按钮
	private boolean delete;
	private WasteWaterDaoImpl airDao;
	/**
	 * Each tap on a delete icon adds one entry here, in tap order, until clearDelId empties the
	 * list.
	 */
	private List<Integer> mDelId;
	private List<WasteWaterRealTimeModel> mDelObj;

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public WasteWaterListAdapter(Context context,
			List<WasteWaterRealTimeModel> list, boolean isDelete,
			WasteWaterDaoImpl ad) {
		this.mContext = context;
		// Copying means removals made in onClick change only this adapter's list, not the
		// caller's.
		this.list = new ArrayList<WasteWaterRealTimeModel>();
		if (null != list && list.size() > 0) {
			for (WasteWaterRealTimeModel l : list) {
				this.list.add(l);
			}
		}
		this.delete = isDelete;
		this.airDao = ad;
		inflater = LayoutInflater.from(mContext);

		mDelId = new ArrayList<Integer>();
		mDelObj = new ArrayList<WasteWaterRealTimeModel>();
	}

	/***
	 * 是否显示删除按钮
	 * 
	 * @param isDelete
	 */
	public void IsShowDelete(boolean isDelete) {
		this.delete = isDelete;
		// A fresh cache forces every row to rebuild with the new icon visibility, but this method
		// does not call notifyDataSetChanged itself.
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.item_favor_waster_air, null);
			ViewHolder holder = new ViewHolder();
			holder.mEname = (TextView) view.findViewById(R.id.tv_ename);
			holder.mStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.mItemName = (TextView) view.findViewById(R.id.tv_item_name);
			holder.mItemVal = (TextView) view.findViewById(R.id.tv_item_val);
			holder.mImgDel = (ImageView) view.findViewById(R.id.img_delete);

			holder.mUnit = (TextView) view.findViewById(R.id.tv_so2_unit);
			holder.mPb = (ZzHorizontalProgressBar) view.findViewById(R.id.pb_wa);
			WasteWaterRealTimeModel model = list.get(position);
			holder.mUnit.setText("mg/l");

			if (model != null) {

				holder.mEname.setText(model.StationName);
				if (model.Status != null && model.Status.equals("正常")) {

					// UpdateTime is parsed as HH:mm:ss and only the hour is shown, for example
					// "09:30:00" gives "更新09时"; a time that cannot be parsed leaves the status
					// text unset.
					SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
					SimpleDateFormat sd2 = new SimpleDateFormat("HH");
					try {
						/***** 更新时间可能是空字符串，解析时会抛出异常 */
						holder.mStatus.setText("更新"
								+ sd2.format(sd.parse(model.UpdateTime)) + "时");
					} catch (ParseException e) {
					}

				} else {
					holder.mStatus.setText(model.Status);
				}

				holder.mItemName.setText("COD");
				// A null or empty COD shows "0" and leaves the progress bar untouched.
				if (null != model.COD && !model.COD.equals("")) {

					holder.mItemVal.setText(model.COD);
					// CODStandard must not be null here, and an empty standard leaves the bar at
					// its layout defaults.
					if (!model.CODStandard.equals("")) {
						// The bar maximum is the standard and the progress is the COD value, both
						// parsed as numbers and truncated to integers. For example, COD "30"
						// against "60" fills half the bar.
						holder.mPb.setMax((int) Double
								.parseDouble(model.CODStandard));
						holder.mPb
								.setProgressColor(mContext.getResources().getColor(R.color.zpb_pb));
						holder.mPb.setProgress((int) Double.parseDouble(model.COD));
						 
					}

				} else {
					holder.mItemVal.setText("0");
				}

				// Visibility follows the delete flag at build time, which is why IsShowDelete must
				// reset the cache.
				holder.mImgDel.setVisibility(delete ? View.VISIBLE : View.GONE);
				holder.mImgDel.setOnClickListener(this);
				// The icon's view id becomes the numeric SubID, for example "1024" gives id 1024,
				// so onClick can find the model again; SubID must parse as an integer.
				holder.mImgDel.setId(Integer.valueOf(model.SubID));// 设置编号
			}
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();

		}
		return view;
	}

	public static class ViewHolder {
		TextView mEname;
		TextView mStatus;
		TextView mItemName;
		TextView mItemVal;
		ImageView mImgDel;// 是否显示删除按扭
		ZzHorizontalProgressBar mPb;
		TextView mUnit;
	}

	@Override
	public void onClick(View view) {
		// The id is matched to models by comparing its string form with SubID; p keeps the last
		// matching index and stays 0 when nothing matches.
		mDelId.add(view.getId());
		final String idStr = String.valueOf(view.getId());
		int p = 0;
		for (int i = 0; i < list.size(); i++) {
			WasteWaterRealTimeModel m = list.get(i);
			if (m.SubID.equals(idStr)) {
				mDelObj.add(m);
				p = i;
			}
		}

		// 以自身中心为基点缩小到消失
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画的播放时长
		anim.setDuration(300);
		// 设置一个动画播放完后是否要停留
		anim.setFillAfter(true);

		// 给动画设置一个监听器
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				/***
				 * 删除
				 */
				lmap = new HashMap<Integer, View>();
				// After the shrink, only the first model with this SubID is removed; lmap was
				// replaced just before, so the remaining rows rebuild at their shifted positions.
				for (int i = 0; i < list.size(); i++) {
					WasteWaterRealTimeModel m = list.get(i);
					if (m.SubID.equals(idStr)) {
						list.remove(i);
						notifyDataSetChanged();
						break;
					}
				}
			}
		});

		// When no row is cached for p, the animation never starts, so onAnimationEnd does not run
		// and the model stays in the list even though it was recorded as deleted.
		if (lmap.get(p) != null) {
			lmap.get(p).startAnimation(anim);
		}
	}

	/****
	 * 取删除的数据ID
	 * 
	 * @return
	 */
	public List<Integer> getDeleteId() {
		// Returns the live list, so a later clearDelId also empties what the caller holds.
		return mDelId;
	}

	/****
	 * 取删除的数据对象
	 * 
	 * @return
	 */
	public List<WasteWaterRealTimeModel> getDeletePos() {
		return mDelObj;
	}

	/****
	 * 清除已删除的ID
	 */
	public void clearDelId() {
		mDelId.clear();
	}

	/****
	 * 清除已删除的数据对象
	 */
	public void clearDelPos() {
		mDelObj.clear();
	}

	/**
	 * 为列表设置数据
	 * 
	 * @param list
	 */
	public void setList(List<WasteWaterRealTimeModel> list) {
		// Replacing lmap makes every row rebuild with the new data on its next getView.
		lmap = new HashMap<Integer, View>();
		// The models are copied into the existing list; the caller must call notifyDataSetChanged
		// to redraw.
		this.list.clear();
		if (null != list && list.size() > 0) {
			for (WasteWaterRealTimeModel l : list) {
				this.list.add(l);
			}
		}
	}

}
