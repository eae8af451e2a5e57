/*
 * Generic RecyclerView adapter that inflates one layout for every row and hands binding to a
 * subclass's three-argument onBindViewHolder, passing the element at that position. The list
 * arrives as Object and is cast unchecked to List<T>, so a wrong element type only shows up when a
 * subclass uses a model. refresh swaps the list reference and redraws every row.
 */
package com.zalterio.airquality.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * RecyclerView 通用适配器：每行用同一个布局，子类在 onBindViewHolder(holder, model, position) 里填数据。
 * 数据参数是 Object：调用方从 Map<Object,Object> 里取出的 List<T> 直接传进来。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    private final AdapterView.OnItemClickListener mListener;
    private List<T> mList;

    public BaseRecyclerAdapter(Object list, int layoutId, AdapterView.OnItemClickListener listener) {
        mList = toList(list);
        mLayoutId = layoutId;
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    private List<T> toList(Object list) {
        return (List<T>) list;
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // Every holder gets the same item-click listener, and the third argument is always null
        // here.
        return new SmartViewHolder(view, mListener, null);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** 换成新数据并刷新 */
    public void refresh(Object list) {
        mList = toList(list);
        notifyDataSetChanged();
    }
}
