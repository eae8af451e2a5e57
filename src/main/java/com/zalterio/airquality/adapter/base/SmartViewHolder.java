/*
 * Binds one RecyclerView row. The holder registers itself as the row view's click and long-click
 * listener and passes each event to AdapterView-style listeners given at construction, along with
 * the row's current adapter position and item id. Chainable setters look up a child view by id and
 * set its text, text color or image, so calls can be strung together.
 */
package com.zalterio.airquality.adapter.base;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Either listener may be null, and the matching event is then dropped.
     */
    private final AdapterView.OnItemClickListener mListener;
    private final AdapterView.OnItemLongClickListener mLongListener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longListener) {
        super(itemView);
        mListener = listener;
        mLongListener = longListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition returns a negative value while the row is being removed or before
            // a pending layout update, and such clicks are ignored.
            int position = getAdapterPosition();
            if (position >= 0) {
                // The AdapterView argument is always null here, so listeners must rely only on the
                // view, position and id.
                mListener.onItemClick(null, v, position, getItemId());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mLongListener != null) {
            int position = getAdapterPosition();
            if (position >= 0) {
                mLongListener.onItemLongClick(null, v, position, getItemId());
            }
        }
        // Returning true consumes the long press even with no listener or an invalid position, so
        // no ordinary click follows it.
        return true;
    }

    /**
     * 根据ID来获得View
     * @param id 控件ID
     */
    private View findViewById(int id) {
        // An id of 0 stands for the row's root view itself.
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    /**
     * 根据id获得TextView，并且设置文字
     * @param id 控件id
     * @param text 文字
     */
    public SmartViewHolder text(int id, CharSequence text) {
        View view = findViewById(id);
        // If no view has this id, or it is not a TextView, nothing is set, but the holder is still
        // returned so a chain of calls keeps going.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public SmartViewHolder text(int id, int strId) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(strId);
        }
        return this;
    }

    /**
     * colorId is a color resource, resolved against the view's own context.
     */
    public SmartViewHolder textColorId(int id, int colorId) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorId));
        }
        return this;
    }

    public SmartViewHolder image(int id, int drawableId) {
        View view = findViewById(id);
        // Only ImageView targets receive the drawable resource; any other view is skipped.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableId);
        }
        return this;
    }
}
