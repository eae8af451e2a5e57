/*
 * Drives a horizontal RecyclerView of tab titles whose row layout, label text and highlight rule
 * all depend on the flag given to the constructor. For "city" and "wrw" exactly one row is
 * highlighted, the one at selectPosition; setSelectPosition only stores the value, so rows show it
 * at their next bind. For "zhandian" every row has its own on/off state in hashMap, which starts
 * on for all rows and flips on each click. Clicks reach the listener through the position that
 * onBindViewHolder stores in each row's tag.
 */
package com.zalterio.airquality.adapter.qushi;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.AirQuShi.AirQuShi;
import com.zalterio.airquality.util.UtilTool;

import java.util.HashMap;

/**
 * 功能：趋势分析界面切换导航栏适配器
 */
public class TabTitleAdapter extends RecyclerView.Adapter<TabTitleAdapter.ViewHolder> implements View.OnClickListener {
    private String[] list;
    private Context mContext;
    private int selectPosition;
    private String flag = "city";
    private TabTitleAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * Keyed by position with "true" meaning on and any other value meaning off; it is filled only
     * for "zhandian" and is public so callers can read the toggle state.
     */
    public HashMap<Integer,String> hashMap = new HashMap<>();

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TabTitleAdapter(Context context, String[] list, int selectPosition,String flag){
        this.mContext = context;
        this.list = list;
        this.selectPosition = selectPosition;
        this.flag = flag;
        // Only "zhandian" gets per-row state; for other flags hashMap stays empty and is never
        // read.
        if(flag.equals("zhandian")){
            for(int i=0; i<list.length; i++){
                hashMap.put(i,"true");
            }
        }
    }

    public void setOnItemClickListener(TabTitleAdapter.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
    }

    @Override
    public TabTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(flag.equals("city")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_city_item, parent, false);
        }else if(flag.equals("wrw")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_wrw_item, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_zd_item, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        // The adapter itself handles clicks for every row and tells rows apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TabTitleAdapter.ViewHolder holder, int position) {
        String info = list[position];
        // The tag is the bound position, which onClick reads back to know which row was tapped.
        holder.itemView.setTag(position);
        if(flag.equals("wrw")){
            // Each entry must contain "-": the label is the part after the first "-", so "a-b"
            // gives "b" before UtilTool.getNewStringALL is applied.
            holder.tab_title_txt.setText(UtilTool.getNewStringALL(info.split("-")[1]));
        }else  if(flag.equals("zhandian")){
            // The label is the text before the first "_", so "A_B" shows "A"; an entry with no "_"
            // shows whole.
            holder.tab_title_txt.setText(info.split("_")[0]);
        }else {
            holder.tab_title_txt.setText(info.split("-")[1]);
        }
        if(flag.equals("zhandian")){
            if(hashMap.get(position).equals("true")) {
                holder.tab_title_txt.setTextSize(16);
                // With more than 20 rows the color comes from line_bottom_colors_recycle,
                // otherwise from line_bottom_colors; both are indexed by position, so the chosen
                // array needs at least list.length entries.
                holder.tab_title_txt.setTextColor(mContext.getResources().getColor(hashMap.size()>20?AirQuShi.line_bottom_colors_recycle[position]:AirQuShi.line_bottom_colors[position]));
            } else {
                holder.tab_title_txt.setTextSize(12);
                holder.tab_title_txt.setTextColor(Color.GRAY);//灰色
            }
        } else {
            if (selectPosition == position) {
                holder.tab_title_txt.setTextSize(16);
                holder.tab_title_txt.setTextColor(Color.WHITE);
            } else {
                holder.tab_title_txt.setTextSize(12);
                holder.tab_title_txt.setTextColor(Color.rgb(16,18,20));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public void onClick(View view) {
        // Without a listener a click does nothing, not even the "zhandian" toggle.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            int index = (int) view.getTag();
            if(flag.equals("zhandian")) {
                // The state flips before the listener runs, so the listener sees the new state;
                // the adapter does not redraw the row itself.
                if (hashMap.get(index).equals("true")) {
                    hashMap.put(index, "flase");
                } else {
                    hashMap.put(index, "true");
                }
            }
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tab_title_txt;

        public ViewHolder(View itemView) {
            super(itemView);
            tab_title_txt = (TextView) itemView.findViewById(R.id.tab_title_txt);
        }
    }
}
