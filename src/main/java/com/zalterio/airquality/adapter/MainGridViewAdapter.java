/*
 * Feeds a grid of icon-and-label cells, pairing imgs[i] with name[i] at each position.
 */
package com.zalterio.airquality.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterio.airquality.R;

public class MainGridViewAdapter extends BaseAdapter {
	private Context			mContext;
	private LayoutInflater	inflater;
	private Integer[]		imgs;
	private String[]		name;
	public MainGridViewAdapter(Context mContext, Integer[] imgs,String[] name) {
		super();
		this.mContext = mContext;
		this.imgs = imgs;
		this.name = name;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count comes from imgs, so name needs at least as many entries or getView fails on
		// the last cells.
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image or the name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   // A fresh cell is inflated on every call and convertView is ignored, so nothing from a
		   // recycled cell carries over.
		   convertView=inflater.inflate(R.layout.main_grid_item, null);
		   TextView txt_Name=(TextView)convertView.findViewById(R.id.grid_item_text);
		   ImageView img_show=(ImageView)convertView.findViewById(R.id.grid_item_img);
		   img_show.setImageResource(imgs[position]);
		   txt_Name.setText(name[position]);
		return convertView;
	}

}
