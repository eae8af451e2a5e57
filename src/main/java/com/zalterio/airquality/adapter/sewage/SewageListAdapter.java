/*
 * Lists sewage-plant readings with station name, status, COD value against its standard on a
 * progress bar, and a delete icon that can be shown per row. Row views are cached by position in
 * lmap and are rebuilt only after lmap is replaced, which IsShowDelete, setList and the end of a
 * delete animation do. Tapping a delete icon records the row's SubID and model, shrinks the row to
 * nothing, then removes the entry and notifies the list. Callers read the recorded deletions
 * through getDeleteId and getDeletePos and empty them with clearDelId and clearDelPos.
 */
package com.zalterio.airquality.adapter.sewage;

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
import com.zalterio.airquality.model.SewagePlantRealTimeModel;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SewageListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<SewagePlantRealTimeModel> list;
    private boolean delete;
    private LayoutInflater inflater;
    private SewagePlantDaoImpl airDao;
    private List<Integer> mDelId;
    private List<SewagePlantRealTimeModel> mDelObj;
    /**
     * Caches one built view per position; getView returns it in place of the recycled view the
     * ListView offers.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();//用来存放每一个item的view
    public static class ViewHolder {
        TextView mEname;
        TextView mStatus;
        ImageView mImgDel;
        TextView mItemName;
        TextView mItemVal;
        TextView mUnit;
        ZzHorizontalProgressBar mPb;
    }
    public SewageListAdapter(Context context,List<SewagePlantRealTimeModel> list,boolean
            delete,SewagePlantDaoImpl airDao) {
        this.mContext = context;
        // Entries are copied into a list owned by the adapter, so deleting rows never changes the
        // caller's list.
        this.list = new ArrayList();
        if (list!=null&&list.size()>0) {
            for (SewagePlantRealTimeModel l : list) {
                this.list.add(l);
            }
        }
        this.delete = delete;
        this.airDao = airDao;
        inflater = LayoutInflater.from(mContext);
        mDelId = new ArrayList<>();
        mDelObj = new ArrayList<>();
    }
    /**
     * Replacing lmap forces every row to be rebuilt so the delete icon visibility follows the new
     * flag; the list still has to be notified to ask for views again.
     */
    public void IsShowDelete(boolean delete) {
        this.delete = delete;
        lmap = new HashMap<>();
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
    public Object getItem(int i) {
        // Returns the position itself, not the model.
        return i;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is built only when no view is cached for its position, so data changes show only
        // once lmap has been replaced.
        if (lmap.get(i) == null) {
            view = inflater.inflate(R.layout.item_favor_waster_air, null);
            holder = new ViewHolder();
            holder.mEname = (TextView) view.findViewById(R.id.tv_ename);
            holder.mStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.mItemName = (TextView) view.findViewById(R.id.tv_item_name);
            holder.mItemVal = (TextView) view.findViewById(R.id.tv_item_val);
            holder.mImgDel = (ImageView) view.findViewById(R.id.img_delete);
            holder.mUnit = (TextView) view.findViewById(R.id.tv_so2_unit);
            holder.mPb = (ZzHorizontalProgressBar) view.findViewById(R.id.pb_wa);
            holder.mUnit.setText("mg/l");

            SewagePlantRealTimeModel model = list.get(i);
            if (model != null) {
                holder.mEname.setText(model.StationName);
                // For status "正常" the update time must be "HH:mm:ss" and only the hour is shown,
                // e.g. "08:15:30" becomes "更新08时"; if parsing fails the status text keeps its
                // layout value.
                if (model.Status != null && model.Status.equals("正常")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat runDateFormat = new SimpleDateFormat
                            ("HH");
                    try {
                        holder.mStatus.setText("更新" + runDateFormat.format(sdf.parse(model
                                .UpdateTime)) + "时");
                    } catch (ParseException e) {
                    }
                } else {
                    holder.mStatus.setText(model.Status);
                }
                holder.mItemName.setText("COD");
                if (model.COD != null && !model.COD.equals("")) {
                    holder.mItemVal.setText(model.COD);
                    // CODStandard must be non-null. Both standard and value are parsed as
                    // numbers and truncated to integers, so "12.5" gives 12.
                    if(!model.CODStandard.equals("")) {
                        holder.mPb.
                                setMax((int) Double.parseDouble(model.CODStandard));
                        holder.mPb.setProgressColor(mContext.getResources().getColor(R.color
                                .zpb_pb));
                        holder.mPb.setProgress((int) Double.parseDouble(model.COD));
                    }
                } else {
                    // With no COD value the row shows "0" and the progress bar is left as laid
                    // out.
                    holder.mItemVal.setText("0");
                }
                holder.mImgDel.setVisibility(delete ? View.VISIBLE : View.GONE);
                holder.mImgDel.setOnClickListener(this);
                // The icon's view id is set to the SubID parsed as an integer, e.g. "1024" gives
                // id 1024, so SubID must be numeric; onClick reads it back to find the row.
                holder.mImgDel.setId(Integer.valueOf(model.SubID));
            }
            lmap.put(i, view);
            view.setTag(holder);
        } else {
            view = lmap.get(i);
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The id is recorded before the match loop, so it stays recorded even if the animation
        // never runs.
        mDelId.add(view.getId());
        final int id = view.getId();
        final String idStr = String.valueOf(id);
        int selPos = 0;
        // The loop does not stop at the first match: every model with this SubID is recorded and
        // the last matching index is animated.
        for (int i = 0; i < list.size(); i++) {
            SewagePlantRealTimeModel l = list.get(i);
            if (l.SubID.equals(idStr)) {
                mDelObj.add(l);
                selPos = i;
            }
        }
        final int preSelPos = selPos;

        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(300);
        // fillAfter keeps the row at zero scale until the list is rebuilt on animation end.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Emptying the cache first makes every row rebuild from the shortened list, so
                // rows after the removed one are not shown with views cached for their old
                // positions.
                lmap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    SewagePlantRealTimeModel l = list.get(i);
                    if (l.SubID.equals(idStr)) {
                        // Removes only the first entry with this SubID, then notifies the list.
                        list.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // When no view is cached for the position, no animation runs and the entry stays in the
        // list while its id and model stay recorded.
        View itemView = lmap.get(preSelPos);
        if(itemView!=null) {
            itemView.startAnimation(animation);
        }
    }

    public List<Integer> getDeleteId() {
        // Returns the adapter's own list, so later deletions and clearDelId also change what the
        // caller holds.
        return mDelId;
    }
    public List<SewagePlantRealTimeModel> getDeletePos() {
        return mDelObj;
    }
    public void clearDelId() {
        mDelId.clear();
    }
    public void clearDelPos() {
        mDelObj.clear();
    }
    /**
     * Replaces the contents and empties the view cache, but does not notify the list.
     */
    public void setList(List<SewagePlantRealTimeModel> list) {
        this.list.clear();
        lmap = new HashMap<>();
        if(list!=null&&list.size()>0){
            for (SewagePlantRealTimeModel l:list) {
                this.list.add(l);
            }
        }
    }
}
