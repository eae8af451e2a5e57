/*
 * Feeds a ListView of city ranking rows from one of two model lists picked by tag_time: hour and
 * day-night rankings when it is 0 or 1, month and year rankings when it is 2 or 3. The constructor
 * puts the incoming list into the field that matches tag_time, and getCount, getItem and getView
 * all branch on the same test, so each reads the list that was filled. getView inflates one of two
 * row layouts, caches the found views in a ViewHoldel stored as the row's tag, and fills the row
 * from a list entry. It leaves out the entry at index station by shifting every later row one
 * place down the list.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.Country28HuorDayWideRankModel;
import com.zalterio.airquality.model.Country28MOuthYearWideRankModel;
import com.zalterio.airquality.util.UtilTool;

import java.text.DecimalFormat;
import java.util.List;

public class Country28WideAdapter2 extends BaseAdapter {
	/**
	 * Only one of list and list1 is filled, chosen by tag_time in the constructor; the other stays
	 * null.
	 */
	private List<Country28HuorDayWideRankModel> list;// 小时昼夜
	private List<Country28MOuthYearWideRankModel> list1;// 月和年
	private String[] citylist;
	private String[] provincelist;
	private String desc;
	private Context context;
	/**
	 * 0=小时，1=昼夜，2=月，3=年
	 */
	private int tag_time;
	/**
	 * Chooses what the fifth column shows in hour and day-night mode: the primary pollutant for
	 * 74, 168 or 169, and the PM2.5 reading for any other value.
	 */
	private int tag_city;
	/**
	 * The pattern "0" prints no fraction digits and rounds half-even, so a month or year PM2.5 of
	 * "35.6" shows as "36".
	 */
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * Index of the one list entry that no row shows. Rows before it read the same index, and rows
	 * from it on read index + 1.
	 */
	private int station;
	private Integer updown;

	/**
	 * Takes a raw List because the element type depends on tag_time. For 0 or 1 it must hold
	 * Country28HuorDayWideRankModel, and for any other value Country28MOuthYearWideRankModel,
	 * since the unchecked assignment is only caught when getView reads an element.
	 */
	public Country28WideAdapter2(List list, int tag_time, int tag_city,
			Context context, int station, int updown) {
		super();
		if (tag_time == 0 || tag_time == 1) {
			this.list = list;
		} else {
			list1 = list;
		}
		this.tag_time = tag_time;
		this.tag_city = tag_city;
		this.context = context;
		this.station = station;
		this.updown = updown;
	}

	@Override
	public int getCount() {
		// Returns one row fewer than there are entries, because getView hides the entry at index
		// station. For example, 10 entries with station 3 give 9 rows: rows 0-2 show entries 0-2
		// and rows 3-8 show entries 4-9.
		if (tag_time == 0 || tag_time == 1) {
			return list.size() - 1;
		} else {
			return list1.size() - 1;
		}

	}

	@Override
	public Object getItem(int position) {
		// Reads the entry at position itself, without the shift past station that getView applies.
		if (tag_time == 0 || tag_time == 1) {
			return list.get(position);
		} else {
			return list1.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoldel holdel;
		View v;
		// A row is inflated only when no recycled view is passed in. Because tag_time is fixed for
		// the adapter's life, a recycled view always has the layout and holder of the current
		// mode.
		if (convertView == null) {
			holdel = new ViewHoldel();
			if(tag_time == 1 || tag_time == 0){
				v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.country_wide_item, null);
			}else{
				// Only the month and year layout holds the two trend arrows. In hour and day-night
				// mode image_zhtq and image_pmtq stay null, and they are touched only when
				// tag_time is 2 or 3.
				v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.country_wide28_item, null);
				holdel.image_zhtq = (ImageView)v.findViewById(R.id.image_zhtq);
				holdel.image_pmtq = (ImageView)v.findViewById(R.id.image_pmtq);
			}
			holdel.bg_view = v.findViewById(R.id.bg_view);
			holdel.bg_view.setVisibility(View.GONE);
			holdel.country_wide_linear = (LinearLayout) v
					.findViewById(R.id.country_wide_linear);
			holdel.tv_country1 = (TextView) v.findViewById(R.id.tv_country1);
			holdel.tv_country2 = (TextView) v.findViewById(R.id.tv_country2);
			holdel.tv_country3 = (TextView) v.findViewById(R.id.tv_country3);
			holdel.tv_country4 = (TextView) v.findViewById(R.id.tv_country4);
			holdel.tv_country5 = (TextView) v.findViewById(R.id.tv_country5);

			holdel.tvtq_country4 = (TextView) v
					.findViewById(R.id.tvtq_country4);
			holdel.tvtq_country5 = (TextView) v
					.findViewById(R.id.tvtq_country5);
			// The ratio texts and arrows are made visible in month and year mode. This runs once
			// per inflated row, since recycled rows reuse their holder.
			if(tag_time ==2 || tag_time ==3){
				holdel.tvtq_country4.setVisibility(View.VISIBLE);
				holdel.tvtq_country5.setVisibility(View.VISIBLE);
				holdel.image_zhtq.setVisibility(View.VISIBLE);
				holdel.image_pmtq.setVisibility(View.VISIBLE);
			}
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			v.setTag(holdel);
		} else {
			v = convertView;
			holdel = (ViewHoldel) v.getTag();
		}
		// rows from station on skip the list entry at index station
		if (position < station) {
			if (tag_time == 0 || tag_time == 1) {
				Country28HuorDayWideRankModel country = list.get(position);
					// Hour and day-night rows take their rank text from the model, not from the
					// row position.
					holdel.tv_country1.setText(country.rank);
					holdel.tv_country2.setText(country.provincename);
					holdel.tv_country3.setText(country.cityname);
					holdel.tv_country4.setText(country.aqi.equals("")||country.aqi==null?"--":country.aqi);
					holdel.tv_country4.setTextColor(Color.WHITE);
					holdel.tv_country4.setBackgroundResource(UtilTool
							.getAQLLevelDrawer(country.aqi));
					holdel.tv_country4.getPaint().setFakeBoldText(true);
					// For these three tag_city values the fifth column names the main pollutant.
					// The chain below maps an English code or a Chinese name to a short label, the
					// first matching branch wins, and any other text is shown as received.
					if (tag_city == 74 ||tag_city == 168 ||tag_city == 169) {
						// With no primary pollutant, "--" is written only when aqi is a whole
						// number no greater than 50. Integer.parseInt throws if aqi holds other
						// non-numeric text.
						if(TextUtils.isEmpty(country.primary_pollutant)){
							if (!TextUtils.isEmpty(country.aqi)&&!country.aqi.contains("—")&&Integer.parseInt(country.aqi) <= 50) {
								holdel.tv_country5.setText("--");
							}
							
						}else if(country.primary_pollutant.contains("PM2.5")){
							holdel.tv_country5.setText("PM2.5");
						}else if(country.primary_pollutant.contains("PM10")){
							holdel.tv_country5.setText("PM10");
						}else if(country.primary_pollutant.contains("SO2")||country.primary_pollutant.contains("二氧化硫")){
							holdel.tv_country5.setText("SO2");
						}else if(country.primary_pollutant.contains("CO")||country.primary_pollutant.contains("一氧化碳")){
							holdel.tv_country5.setText("CO");
						}else if(country.primary_pollutant.contains("臭氧")&&!country.primary_pollutant.contains("臭氧8小时")){
							holdel.tv_country5.setText("O3");
						}else if(country.primary_pollutant.contains("O3_8h")||country.primary_pollutant.contains("臭氧8小时")){
							// The 8-hour ozone name also contains the plain ozone name, so the
							// branch above excludes it and it lands here as O3_8h, as does any
							// text containing "O3_8h".
							holdel.tv_country5.setText("O3_8h");
						}else if(country.primary_pollutant.contains("NO2")||country.primary_pollutant.contains("二氧化氮")){
							holdel.tv_country5.setText("NO2");
						}else{
							holdel.tv_country5.setText(country.primary_pollutant);
						}
						// An AQI holding the "—" dash overrides whatever pollutant label was set,
						// so a row without data shows the dash.
						if (country.aqi.contains("—")) {
							holdel.tv_country5.setText("—");
						}
					}else{
						// The text colour and the PM2.5 level background are chosen from pm2_5,
						// and the text is then set again just below.
						if (TextUtils.isEmpty(country.pm2_5)) {
							holdel.tv_country5.setText("--");
							holdel.tv_country5.setTextColor(context
									.getResources().getColor(R.color.black));
						} else {
							holdel.tv_country5.setText(country.pm2_5);
							holdel.tv_country5.setTextColor(context
									.getResources().getColor(R.color.white));
							holdel.tv_country5.setBackgroundResource(UtilTool
									.getPM25LevelDrawable(country.pm2_5));
						}
						// Writes the same text as the branch above: "--" for an empty value,
						// otherwise pm2_5 unchanged.
						holdel.tv_country5.setText(country.pm2_5.equals("")||
								country.pm2_5==null?"--":country.pm2_5);
						// A dashed AQI replaces the PM2.5 text with the dash and sets the
						// background to the level drawable returned for "--".
						if (country.aqi.contains("—")) {
							holdel.tv_country5.setText("—");
							holdel.tv_country5.setBackgroundResource(UtilTool
									.getPM25LevelDrawable("--"));
						}
					}
			} else {
				Country28MOuthYearWideRankModel country = list1
						.get(position);
					holdel.tvtq_country4.setVisibility(View.VISIBLE);
					holdel.tvtq_country5.setVisibility(View.VISIBLE);
					// The month and year rank is computed from the row: position + 1 here, and
					// position + 2 for rows past station. The shown rank therefore equals the list
					// index plus one.
					holdel.tv_country1.setText((position+1)+"");
					holdel.tv_country2.setText(country.provincename);
					holdel.tv_country3.setText(country.cityname);
					holdel.tv_country4
							.setText(country.complexindex.equals("")||country.complexindex==null?"--":UtilTool
									.getValue_ug(country.complexindex, 3, false));
					if (TextUtils.isEmpty(country.pm2_5)) {
						holdel.tv_country5.setText("--");
						holdel.tv_country5.setTextColor(context
								.getResources().getColor(R.color.black));
					} else {
						holdel.tv_country5.setText(country.pm2_5);
						holdel.tv_country5.setTextColor(context
								.getResources().getColor(R.color.white));
						holdel.tv_country5.setBackgroundResource(UtilTool
								.getPM25LevelDrawable(country.pm2_5));
					}
					// PM2.5 is parsed as a double and rounded by df. A value that is not numeric
					// makes Double.parseDouble throw.
					holdel.tv_country5.setText(country.pm2_5.equals("")||
							country.pm2_5==null?"--":(df.format(Double.parseDouble(country.pm2_5))+""));
					// The overall ratio is formatted by UtilTool.baifenbi and then stripped of its
					// minus sign, because the arrow icon shows the direction. The PM2.5 ratio on
					// the next statement has its minus removed before formatting instead.
					holdel.tvtq_country4
							.setText(country.ratio.equals("")||
									country.ratio==null?"--":("("+UtilTool.baifenbi(country.ratio).replace("-", "")+")"));
					holdel.tvtq_country5
							.setText(country.pm2_5_ratio.equals("")||
									country.pm2_5_ratio==null?"--":"("+UtilTool.baifenbi(country.pm2_5_ratio.replace("-", ""))+")");
					// A "-" anywhere in the raw ratio shows icon_down. Anything else, including an
					// empty ratio, shows icon_up.
					if(!country.ratio.contains("-")){
						holdel.image_zhtq.setBackgroundResource(R.drawable.icon_up);
					}else{
						holdel.image_zhtq.setBackgroundResource(R.drawable.icon_down);
					}
					if(!country.pm2_5_ratio.contains("-")){
						holdel.image_pmtq.setBackgroundResource(R.drawable.icon_up);
					}else{
						holdel.image_pmtq.setBackgroundResource(R.drawable.icon_down);
					}
			}

		} else {
			if (position >= station) {
				if (tag_time == 0 || tag_time == 1) {
					// Reads position + 1 to step over the entry at index station. For example,
					// with station 3, row 3 shows entry 4.
					Country28HuorDayWideRankModel country = list
							.get(position+1);
						holdel.tv_country1.setText(country.rank);
						holdel.tv_country2.setText(country.provincename);
						holdel.tv_country3.setText(country.cityname);
						holdel.tv_country4.setText(country.aqi.equals("")||country.aqi==null?"--":country.aqi);
						holdel.tv_country4.setTextColor(Color.WHITE);
						holdel.tv_country4.setBackgroundResource(UtilTool
								.getAQLLevelDrawer(country.aqi));
						holdel.tv_country4.getPaint().setFakeBoldText(true);
						if (tag_city == 74 ||tag_city == 168 ||tag_city == 169) {
							if(TextUtils.isEmpty(country.primary_pollutant)){
								System.out.println(country.cityname);
									if (!TextUtils.isEmpty(country.aqi)&&!country.aqi.contains("—")&&Integer.parseInt(country.aqi) <= 50) {
										holdel.tv_country5.setText("--");
								}
								
							}else if(country.primary_pollutant.contains("PM2.5")){
								holdel.tv_country5.setText("PM2.5");
							}else if(country.primary_pollutant.contains("PM10")){
								holdel.tv_country5.setText("PM10");
							}else if(country.primary_pollutant.contains("SO2")||country.primary_pollutant.contains("二氧化硫")){
								holdel.tv_country5.setText("SO2");
							}else if(country.primary_pollutant.contains("CO")||country.primary_pollutant.contains("一氧化碳")){
								holdel.tv_country5.setText("CO");
							}else if(country.primary_pollutant.contains("臭氧")&&!country.primary_pollutant.contains("臭氧8小时")){
								holdel.tv_country5.setText("O3");
							}else if(country.primary_pollutant.contains("O3_8h")||country.primary_pollutant.contains("臭氧8小时")){
								holdel.tv_country5.setText("O3_8h");
							}else if(country.primary_pollutant.contains("NO2")||country.primary_pollutant.contains("二氧化氮")){
								holdel.tv_country5.setText("NO2");
							}else{
								holdel.tv_country5.setText(country.primary_pollutant);
							}
							if (country.aqi.contains("—")) {
								holdel.tv_country5.setText("—");
							}
						}else{
							if (TextUtils.isEmpty(country.pm2_5)) {
								holdel.tv_country5.setText("--");
								holdel.tv_country5.setTextColor(context
										.getResources()
										.getColor(R.color.black));
							} else {
								holdel.tv_country5.setText(country.pm2_5);
								holdel.tv_country5.setTextColor(context
										.getResources().getColor(R.color.white));
								holdel.tv_country5.setBackgroundResource(UtilTool
										.getPM25LevelDrawable(country.pm2_5));
							}
							holdel.tv_country5.setText(country.pm2_5.equals("")||
									country.pm2_5==null?"--":country.pm2_5);
							if (country.aqi.contains("—")) {
								holdel.tv_country5.setText("—");
								holdel.tv_country5.setBackgroundResource(UtilTool
										.getPM25LevelDrawable("--"));
							}
						}
				} else {
					Country28MOuthYearWideRankModel country = list1
							.get(position+1);
						holdel.tvtq_country4.setVisibility(View.VISIBLE);
						holdel.tvtq_country5.setVisibility(View.VISIBLE);
						// The rank is position + 2, the entry index plus one. With station 3, row
						// 3 is ranked 5 and rank 4 never appears.
						holdel.tv_country1.setText((position+2)+"");
						holdel.tv_country2.setText(country.provincename);
						holdel.tv_country3.setText(country.cityname);
						holdel.tv_country4
								.setText(country.complexindex.equals("")||country.complexindex==null?"--":UtilTool
										.getValue_ug(country.complexindex, 3, false));
						if (TextUtils.isEmpty(country.pm2_5)) {
							holdel.tv_country5.setText("--");
							holdel.tv_country5.setTextColor(context
									.getResources().getColor(R.color.black));
						} else {
							holdel.tv_country5.setText(country.pm2_5);
							holdel.tv_country5.setTextColor(context
									.getResources().getColor(R.color.white));
							holdel.tv_country5.setBackgroundResource(UtilTool
									.getPM25LevelDrawable(country.pm2_5));
						}
						holdel.tv_country5.setText(country.pm2_5.equals("")||
								country.pm2_5==null?"--":(df.format(Double.parseDouble(country.pm2_5))+""));
						holdel.tvtq_country4.setText(country.ratio.equals("")||
								country.ratio==null?"--":("("+UtilTool.baifenbi(country.ratio).replace("-", "")+")"));
						holdel.tvtq_country5.setText(country.pm2_5_ratio.equals("")||
								country.pm2_5_ratio==null?"--":("("+UtilTool.baifenbi(country.pm2_5_ratio.replace("-", ""))+")"));
						if(!country.ratio.contains("-")){
							holdel.image_zhtq.setBackgroundResource(R.drawable.icon_up);
						}else{
							holdel.image_zhtq.setBackgroundResource(R.drawable.icon_down);
						}
						if(!country.pm2_5_ratio.contains("-")){
							holdel.image_pmtq.setBackgroundResource(R.drawable.icon_up);
						}else{
							holdel.image_pmtq.setBackgroundResource(R.drawable.icon_down);
						}
				}
			}
		}

		return v;
	}

	/**
	 * Holds a row's views, found once when the row is inflated. image_zhtq and image_pmtq are
	 * filled only for the month and year layout.
	 */
	private class ViewHoldel {
		private LinearLayout country_wide_linear;
		private View bg_view;
		private TextView tv_country1;
		private TextView tv_country2;
		private TextView tv_country3;
		private TextView tv_country4;
		private TextView tv_country5;
		private TextView tvtq_country4, tvtq_country5;
		private ImageView image_pmtq,image_zhtq;
	}
}
