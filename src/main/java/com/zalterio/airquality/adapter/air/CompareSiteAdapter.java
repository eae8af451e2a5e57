/*
 * Lists sites as selectable tabs in a RecyclerView. A checked site's title is larger and colored
 * from AirQuShi.line_bottom_colors at the same position; other titles are small and gray. Clicks
 * go to an OnItemClickListener together with the state the tab should switch to. The adapter
 * itself never changes isChecked, so the caller must update the model and refresh.
 */
package com.zalterio.airquality.adapter.air;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.AirQuShi.AirQuShi;
import com.zalterio.airquality.model.CompareSiteModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompareSiteAdapter extends RecyclerView.Adapter<CompareSiteAdapter.ViewHolder> {

    List<CompareSiteModel> siteList = new ArrayList<>();
    private String flag = "city";
    private Context mContext;

    public HashMap<Integer, String> hashMap = new HashMap<>();
    private int selectPosition;
    private String[] list;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        /**
         * isChecked is the requested new state, not the current one.
         */
        void onItemClick(View view, int position, boolean isChecked);
    }

    public CompareSiteAdapter(Context context, List<CompareSiteModel> list){
        mContext = context;
        // The field refers to the caller's own list, so changes the caller makes to it show after
        // a notify call.
        siteList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_zd_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CompareSiteModel model = siteList.get(position);
        holder.tab_title_txt.setText(model.subName);
        if (model.isChecked) {
            holder.tab_title_txt.setTextSize(16);
            // The color index is the row position, so a checked row needs a position within the
            // length of line_bottom_colors.
            holder.tab_title_txt.setTextColor(mContext.getResources().getColor(AirQuShi.line_bottom_colors[position]));
        } else {
            holder.tab_title_txt.setTextSize(13);
            holder.tab_title_txt.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return siteList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tab_title_txt;
        public ViewHolder(View itemView) {
            super(itemView);
            tab_title_txt = (TextView) itemView.findViewById(R.id.tab_title_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, clicks do nothing. The third argument is the opposite of the
            // current isChecked; for example, tapping a checked tab reports false.
            if (mOnItemClickListener != null) {
                if (siteList.get(getLayoutPosition()).isChecked) {
                    mOnItemClickListener.onItemClick(v, getLayoutPosition(), false);
                } else {
                    mOnItemClickListener.onItemClick(v, getLayoutPosition(), true);
                }
            }

        }
    }

}
