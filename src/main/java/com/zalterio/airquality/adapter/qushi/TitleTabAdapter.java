/*
 * Shows a list of ItemModel entries as multi-select tabs, each row bold and colored when its model
 * is checked and small and gray otherwise. A click does not change any model: it tells the
 * listener the position and the state the row should switch to, the opposite of the current one.
 * The listener must update the model and refresh the adapter for the change to show.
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
import com.zalterio.airquality.model.ItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TitleTabAdapter extends RecyclerView.Adapter<TitleTabAdapter.ViewHolder> {
    private String[] list;
    private Context mContext;
    private int selectPosition;
    private TitleTabAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Replaced in the constructor by the caller's list, so changes the caller makes to that list
     * show after a refresh.
     */
    List<ItemModel> itemList=new ArrayList<>();
    private String flag = "city";
    public HashMap<Integer,String> hashMap = new HashMap<>();

    public static interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isCheck);
    }

    public TitleTabAdapter(Context context,List<ItemModel> list){
        this.mContext = context;
        this.itemList = list;
    }

    @Override
    public TitleTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View	view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_zd_item, parent, false);
        return new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(TitleTabAdapter.ViewHolder holder, int position) {
        ItemModel info = itemList.get(position);
        // Names must contain "-"; the text after the first "-" is shown, so "a-b" shows "b".
        holder.tab_title_txt.setText(info.getName().split("-")[1]);
        if(info.isCheecked()){
            holder.tab_title_txt.setTextSize(16);
            // The color is taken from line_bottom_colors by position, so that array must have at
            // least as many entries as itemList.
            holder.tab_title_txt.setTextColor(mContext.getResources().getColor(AirQuShi.line_bottom_colors[position]));
        }else{
            holder.tab_title_txt.setTextSize(13);
            holder.tab_title_txt.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tab_title_txt;
        public ViewHolder(View itemView) {
            super(itemView);
            tab_title_txt = (TextView) itemView.findViewById(R.id.tab_title_txt);
            // Each holder is its own click listener, so the tapped row is found through
            // getLayoutPosition rather than a tag.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mOnItemClickListener!=null){
                // isCheck is the requested new state: a checked row reports false and an unchecked
                // row reports true.
                if(itemList.get(getLayoutPosition()).isCheecked()){
                    mOnItemClickListener.onItemClick(view,getLayoutPosition(),false);
                }else{
                    mOnItemClickListener.onItemClick(view,getLayoutPosition(),true);
                }

            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

}
