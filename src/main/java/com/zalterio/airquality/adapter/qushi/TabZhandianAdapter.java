/*
 * Shows the same tab titles as TabTitleAdapter, with the same flag-driven row layouts and label
 * parsing, but highlights a single row chosen by selectPosition for every flag, including
 * "zhandian". Clicks are forwarded to the listener with the position stored in the row's tag.
 * setSelectPosition only stores the value, so a rebind is needed before the highlight moves.
 */
package com.zalterio.airquality.adapter.qushi;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.util.UtilTool;

import java.util.HashMap;

/**
 * 功能：趋势分析界面切换导航栏适配器
 */
public class TabZhandianAdapter extends RecyclerView.Adapter<TabZhandianAdapter.ViewHolder> implements View.OnClickListener {
    private String[] list;
    private int selectPosition;
    /**
     * Overwritten by the constructor, so the default matters only as a field initial value.
     */
    private String flag = "city";
    private TabZhandianAdapter.OnItemClickListener mOnItemClickListener = null;
    public HashMap<Integer,String> hashMap = new HashMap<>();

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TabZhandianAdapter(String[] list, int selectPosition, String flag){
        this.list = list;
        this.selectPosition = selectPosition;
        this.flag = flag;
        if(flag.equals("zhandian")){
            for(int i=0; i<list.length; i++){
                hashMap.put(i,"true");
            }
        }
    }

    public void setOnItemClickListener(TabZhandianAdapter.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
    }

    @Override
    public TabZhandianAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(flag.equals("city")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_city_item, parent, false);
        }else if(flag.equals("wrw")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_wrw_item, parent, false);
        }else {
            // Any flag other than "city" and "wrw" falls through to the zd row layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_zd_item, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TabZhandianAdapter.ViewHolder holder, int position) {
        String info = list[position];
        // The tag holds the bound position for onClick to read back.
        holder.itemView.setTag(position);
        if(flag.equals("wrw")){
            // Entries must contain "-"; the label is the text after the first "-", e.g. "a-b"
            // gives "b".
            holder.tab_title_txt.setText(UtilTool.getNewStringALL(info.split("-")[1]));
        }else  if(flag.equals("zhandian")){
            // For "zhandian" the label is the text before the first "_", e.g. "A_B" gives "A".
            holder.tab_title_txt.setText(info.split("_")[0]);
        }else {
            holder.tab_title_txt.setText(info.split("-")[1]);
        }
        // Unlike TabTitleAdapter, "zhandian" rows here also follow the single selectPosition rule
        // and not per-row state.
        if(selectPosition == position){
            holder.tab_title_txt.setTextSize(16);
            holder.tab_title_txt.setTextColor(Color.WHITE);
        }else {
            holder.tab_title_txt.setTextSize(12);
            holder.tab_title_txt.setTextColor(Color.rgb(16,18,20));
        }
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set; the position comes from the tag written at
        // the last bind.
        if(mOnItemClickListener != null){
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view,(int) view.getTag());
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
