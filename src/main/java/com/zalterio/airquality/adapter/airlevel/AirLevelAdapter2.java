/*
 * Binds AirLevelModel rows as cards, colouring each card by its position and each change arrow by
 * both its sign and the row's name. getView recycles rows through a ViewHolder tag and parses
 * model.bhlv after dropping its last character. It then sets the card colour from the index and
 * chooses the arrow drawable and text colour. The texts are filled last, with the sign stripped
 * from negative values because the arrow shows direction.
 */
package com.zalterio.airquality.adapter.airlevel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.AirLevelModel;

import java.util.List;

public class AirLevelAdapter2 extends BaseAdapter {
    private List<AirLevelModel> list;
    private Context context;

    public AirLevelAdapter2(Context context, List<AirLevelModel> list) {
        super();
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // Only a freshly inflated row does the findViewById lookups; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.air_level_item_layout2, null);
            vHolder = new ViewHolder();
            vHolder.cardView = (CardView) convertView
                    .findViewById(R.id.cardView);
            vHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            vHolder.past_date_tv = (TextView) convertView
                    .findViewById(R.id.past_date_tv);
            vHolder.now_date_tv = (TextView) convertView
                    .findViewById(R.id.now_date_tv);
            vHolder.rate_tv = (TextView) convertView.findViewById(R.id.rate_tv);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        AirLevelModel model = list.get(position);
        // For "5%" this gives 5.0. An empty bhlv makes substring throw, and a non-numeric
        // remainder throws NumberFormatException.
        float f = Float.parseFloat(model.bhlv.substring(0,
                model.bhlv.length() - 1));

        // Rows 0 to 5 each get a fixed card colour, running from #03E305 at the top to #940e4f.
        // Positions 6 and beyond set none, so such a row keeps whatever card colour its recycled
        // view last had.
        if (position == 0) {
            vHolder.cardView.setCardBackgroundColor(Color.parseColor("#03E305"));
        } else if (position == 1) {
            vHolder.cardView.setCardBackgroundColor(Color.parseColor("#E1E100"));
        } else if (position == 2) {
            vHolder.cardView.setCardBackgroundColor(Color.parseColor("#E16702"));
        } else if (position == 3) {
            vHolder.cardView.setCardBackgroundColor(Color.parseColor("#ec3e24"));
        } else if (position == 4) {
            vHolder.cardView.setCardBackgroundColor(Color.parseColor("#c40242"));
        } else if (position == 5) {
            vHolder.cardView.setCardBackgroundColor(Color.parseColor("#940e4f"));
        }
        // For the good-quality rows a rise is shown green and a fall red; other rows the reverse
        if (f > 0) {
            // The name is compared with equals against three exact strings; any other name,
            // including one with extra spaces, takes the else branch.
            if (model.itemname.equals("优") || model.itemname.equals("良") || model.itemname.equals("优良天数") ) {
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.up_green);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                vHolder.rate_tv.setCompoundDrawables(null, null, drawable, null);
                vHolder.rate_tv.setTextColor(Color.parseColor("#03E305"));
            } else {
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.up_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                vHolder.rate_tv.setCompoundDrawables(null, null, drawable, null);
                vHolder.rate_tv.setTextColor(Color.parseColor("#E12000"));
            }
        } else if (f < 0) {
            if (model.itemname.equals("优") || model.itemname.equals("良") || model.itemname.equals("优良天数")) {
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.down_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                vHolder.rate_tv.setCompoundDrawables(null, null, drawable, null);
                vHolder.rate_tv.setTextColor(Color.parseColor("#E12000"));
            } else {
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.down_green);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                vHolder.rate_tv.setCompoundDrawables(null, null, drawable, null);
                vHolder.rate_tv.setTextColor(Color.parseColor("#03E305"));
            }
        } else {
            // Zero, and "-0%" which parses to -0.0, land here. The arrow is removed and the text
            // takes quxiaoguanzhu, while the card keeps the colour set from its position.
            vHolder.rate_tv.setCompoundDrawables(null, null, null, null);
            vHolder.rate_tv.setTextColor(context.getResources().getColor(
                    R.color.quxiaoguanzhu));
        }

        vHolder.name_tv.setText(model.itemname);
        vHolder.past_date_tv.setText(model.lday + "天");
        vHolder.now_date_tv.setText(model.tday + "天");
        // Negative values are shown without their first character, so "-1.5%" displays as "1.5%"
        // beside the down arrow.
        if (f < 0) {
            vHolder.rate_tv.setText(model.bhlv.substring(1));
        } else {
            vHolder.rate_tv.setText(model.bhlv);
        }
        return convertView;
    }

    /**
     * Views of one row, attached with setTag when the row is first inflated.
     */
    public class ViewHolder {
        CardView cardView;
        TextView name_tv;
        TextView past_date_tv;
        TextView now_date_tv;
        TextView rate_tv;
    }
}
