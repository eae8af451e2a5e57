/*
 * Builds the rows of an expandable list of monitoring-site air-quality readings, one row per
 * AirRealTimeModel. Each getView call inflates a fresh row and fills it from the model at that
 * position. It picks the largest pollutant sub-index as the headline value and shows the raw
 * concentrations below it. Whether a row's detail panel is expanded is kept in hashMap by
 * position, so the state survives when the list rebuilds a row. Clicks on a row's toggle update
 * that map.
 */
package com.zalterio.airquality.adapter.air;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.AirRealTimeModel;
import com.zalterio.airquality.util.UtilTool;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class HomePageSiteAdapter extends BaseAdapter {
	/**
	 * Per-position expand state, holding "open" or "close". getView reads the entry for every
	 * shown position, so the map needs a key for each index it is asked to draw.
	 */
	public final HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	private static ImageView imageView;
	private LayoutInflater vInflater;
	private List<AirRealTimeModel> list;
	private Context context;

	// 为 true 时显示街镇名称，否则显示点位名称
	private Boolean isStreet;

	/**
	 * Slot 0 is a placeholder, and slots 1 to 6 hold the daily level icons, matching the 1–6 range
	 * that getPicByLev returns.
	 */
	private int[] levPics = { -1, R.drawable.ico_daily_1, R.drawable.ico_daily_2, R.drawable.ico_daily_3,
			R.drawable.ico_daily_4, R.drawable.ico_daily_5, R.drawable.ico_daily_6 };

	/**
	 * Every row starts expanded, because each index in the initial list gets "open". The imageView
	 * argument is stored in a static field, so each new adapter replaces the one kept by earlier
	 * instances.
	 */
	public HomePageSiteAdapter(Context context, List<AirRealTimeModel> list, ImageView imageView, Boolean isStreet) {
		this.context = context;
		this.list = list;
		this.isStreet = isStreet;
		for (int i = 0; i < list.size(); i++) {
			hashMap.put(i, "open");
		}
		HomePageSiteAdapter.imageView = imageView;
		vInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the model, so callers wanting the data must read
		// it from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled convertView is discarded and a new row is inflated on every call. Expand
		// state therefore comes only from hashMap, never from an old view.
		convertView = vInflater.inflate(R.layout.air_home_page_site_dialog_list_item, parent, false);
		// 创建一个ViewHolder
		final ViewHolder holder = new ViewHolder(convertView);
		// 设置箭头展开图标
		if (hashMap.get(position).equals("open")) {
			holder.iv_btn_message.setBackgroundResource(R.drawable.arrow_press_aqi_list_item_down);
			holder.ly_item_message.setVisibility(View.VISIBLE);
		} else {
			holder.iv_btn_message.setBackgroundResource(R.drawable.arrow_press_aqi_list_item);
			holder.ly_item_message.setVisibility(View.GONE);
		}
		// Flips the panel and arrow of this row and records the new state under its position, so
		// the choice holds when the row is rebuilt after scrolling.
		holder.ly_btn_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.ly_item_message.getVisibility() == View.VISIBLE) {
					holder.iv_btn_message.setBackgroundResource(R.drawable.arrow_press_aqi_list_item);
					holder.ly_item_message.setVisibility(View.GONE);
					hashMap.put(position, "close");
				} else {
					holder.iv_btn_message.setBackgroundResource(R.drawable.arrow_press_aqi_list_item_down);
					holder.ly_item_message.setVisibility(View.VISIBLE);
					hashMap.put(position, "open");
				}
			}
		});
		// A null model leaves the freshly inflated row with its layout defaults.
		AirRealTimeModel airRealTimeModel = list.get(position);

		if (airRealTimeModel != null) {
			// 计算首要污染物和IAQI
			if ((airRealTimeModel.PM2_5Iaqi != null && !airRealTimeModel.PM2_5Iaqi.equals(""))
					|| (airRealTimeModel.PM10Iaqi != null && !airRealTimeModel.PM10Iaqi.equals("")
							|| airRealTimeModel.SO2Iaqi != null && !airRealTimeModel.SO2Iaqi.equals("")
							|| airRealTimeModel.NO2Iaqi != null && !airRealTimeModel.NO2Iaqi.equals("")
							|| airRealTimeModel.COIaqi != null && !airRealTimeModel.COIaqi.equals("")
							|| airRealTimeModel.O3_1Iaqi != null && !airRealTimeModel.O3_1Iaqi.equals("")
							|| airRealTimeModel.O3_8Iaqi != null && !airRealTimeModel.O3_8Iaqi.equals(""))) {
				// 初始化
				int APICode = 0;
				// The primary pollutant is the largest IAQI among PM10, PM2.5, SO2, NO2, CO and
				// O3_1. O3_8 can satisfy the outer check but is never compared. For example, PM10
				// 80, PM2.5 120 and NO2 60 give APICode 120 and PM2.5's name. Any non-integer IAQI
				// string makes Integer.valueOf throw NumberFormatException.
				String AirName = "";

				// PM10 counts only when it is above zero. The later pollutants replace the current
				// winner only when strictly larger, so a tie keeps the earlier pollutant.
				if ((airRealTimeModel.PM10Iaqi != null && !airRealTimeModel.PM10Iaqi.equals(""))
						&& Integer.valueOf(airRealTimeModel.PM10Iaqi) > 0) {
					APICode = Integer.valueOf(airRealTimeModel.PM10Iaqi);
					AirName = airRealTimeModel.AirPM10Name;
				}
				if ((airRealTimeModel.PM2_5Iaqi != null && !airRealTimeModel.PM2_5Iaqi.equals(""))) {
					if (APICode < Integer.valueOf(airRealTimeModel.PM2_5Iaqi)) {
						APICode = Integer.valueOf(airRealTimeModel.PM2_5Iaqi);
						AirName = airRealTimeModel.AirPM2_5Name;
					}
				}
				if ((airRealTimeModel.SO2Iaqi != null && !airRealTimeModel.SO2Iaqi.equals(""))) {
					if (APICode < Integer.valueOf(airRealTimeModel.SO2Iaqi)) {
						APICode = Integer.valueOf(airRealTimeModel.SO2Iaqi);
						AirName = airRealTimeModel.AirSO2Name;
					}
				}
				if ((airRealTimeModel.NO2Iaqi != null && !airRealTimeModel.NO2Iaqi.equals(""))) {
					if (APICode < Integer.valueOf(airRealTimeModel.NO2Iaqi)) {
						APICode = Integer.valueOf(airRealTimeModel.NO2Iaqi);
						AirName = airRealTimeModel.AirNO2Name;
					}
				}
				if ((airRealTimeModel.COIaqi != null && !airRealTimeModel.COIaqi.equals(""))) {
					if (APICode < Integer.valueOf(airRealTimeModel.COIaqi)) {
						APICode = Integer.valueOf(airRealTimeModel.COIaqi);
						AirName = airRealTimeModel.AirCOName;
					}
				}
				if ((airRealTimeModel.O3_1Iaqi != null && !airRealTimeModel.O3_1Iaqi.equals(""))) {
					if (APICode < Integer.valueOf(airRealTimeModel.O3_1Iaqi)) {
						APICode = Integer.valueOf(airRealTimeModel.O3_1Iaqi);
						AirName = airRealTimeModel.AirO3_1Name;
					}
				}

				// The number and level colour are shown only when PM2.5 or PM10 is present.
				// Otherwise the text is "--" even if another pollutant set APICode. The
				// primary-pollutant label shows a name only when APICode exceeds 50, so a maximum
				// of 50 or below shows "--".
				if ((airRealTimeModel.PM2_5Iaqi != null && !airRealTimeModel.PM2_5Iaqi.equals(""))
						|| (airRealTimeModel.PM10Iaqi != null && !airRealTimeModel.PM10Iaqi.equals(""))) {
					holder.api.setText(APICode + "");
					holder.img.setBackgroundResource(UtilTool.getAQLLevelDrawer1(String.valueOf(APICode)));
				} else {
					holder.api.setText("--");
				}
				// 设置首要污染物
				holder.sywrw.setText((AirName != null && !"".equals(AirName)) && APICode > 50 ? "首要污染物:" + AirName
						: "首要污染物:--");
			}
			// isStreet is unboxed here, so the adapter must be constructed with a non-null value.
			if (isStreet) {
				holder.pname.setText(airRealTimeModel.streetown != null && !"".equals(airRealTimeModel.streetown)
						? airRealTimeModel.streetown : "--");
			} else {
				holder.pname.setText(
						(airRealTimeModel.pName != null && !"".equals(airRealTimeModel.pName)) ? airRealTimeModel.pName
								: "--");
			}
			// 设置站点所在区域
			holder.air_home_page_site_area
					.setText((airRealTimeModel.c0003_stname != null && !"".equals(airRealTimeModel.c0003_stname))
							? airRealTimeModel.c0003_stname : "");

			// 点位 371 有控制级别时提示为清洁对照点
			if ("371".equals(airRealTimeModel.SubID)) {
				// For site 371, any non-empty KZJB is replaced by the fixed clean-control-site
				// label, and an empty KZJB gives blank text.
				holder.kzjb.setText((airRealTimeModel.KZJB != null && !"".equals(airRealTimeModel.KZJB) ? "清洁对照点"
						: ""));
			} else {
				// Any other site shows its own KZJB text, falling back to the street-town label
				// when it is empty.
				holder.kzjb.setText((airRealTimeModel.KZJB != null && !"".equals(airRealTimeModel.KZJB))
						? airRealTimeModel.KZJB : "街镇");

			}
			holder.pm10.setText((airRealTimeModel.PM10value != null && !"".equals(airRealTimeModel.PM10value))
					? airRealTimeModel.PM10value : "--");
			holder.pm2_5.setText((airRealTimeModel.PM2_5value != null && !"".equals(airRealTimeModel.PM2_5value))
					? airRealTimeModel.PM2_5value : "--");
			holder.so2.setText(
					(airRealTimeModel.SO2value != null && !"".equals(airRealTimeModel.SO2value)) ? airRealTimeModel.SO2value : "--");
			holder.no2.setText(
					(airRealTimeModel.NO2value != null && !"".equals(airRealTimeModel.NO2value)) ? airRealTimeModel.NO2value : "--");
			// CO arrives in a unit 1000 times the displayed one and is shown with one decimal. For
			// example, "1234" becomes 1.234 and is shown as "1.2". A non-numeric string makes
			// Float.valueOf throw.
			DecimalFormat df = new DecimalFormat("0.0");
			holder.co.setText((airRealTimeModel.COvalue != null && !"".equals(airRealTimeModel.COvalue) ? df
					.format(Float.valueOf(airRealTimeModel.COvalue) / 1000) : "--"));
			holder.o3_1.setText((airRealTimeModel.O3_1value != null && !"".equals(airRealTimeModel.O3_1value))
					? airRealTimeModel.O3_1value : "--");
			holder.o3_8.setText((airRealTimeModel.O3_8value != null && !"".equals(airRealTimeModel.O3_8value))
					? airRealTimeModel.O3_8value : "--");
			holder.sub_id.setText((airRealTimeModel.SubID != null && !"".equals(airRealTimeModel.SubID))
					? (airRealTimeModel.SubID) : "--");
		}
		return convertView;
	}

	/**
	 * Looks up each child view once per inflated row. The click listener captures the holder so it
	 * can reach that row's panel and arrow.
	 */
	public static class ViewHolder {
		TextView air_home_page_site_area, pname, img, sywrw, api, pm10, pm2_5, so2, no2, co, o3_1, o3_8,sub_id,kzjb;
		ImageView iv_btn_message;
		LinearLayout ly_item_message;
		RelativeLayout ly_btn_message;

		public ViewHolder(View view) {
			air_home_page_site_area = (TextView) view.findViewById(R.id.air_home_page_site_area);
			pname = (TextView) view.findViewById(R.id.air_home_page_site_name);
			img = (TextView) view.findViewById(R.id.air_home_page_site_img);
			sywrw = (TextView) view.findViewById(R.id.air_home_page_site_sywrw);
			api = (TextView) view.findViewById(R.id.air_home_page_site_api);
			pm10 = (TextView) view.findViewById(R.id.air_home_page_site_pm10);
			pm2_5 = (TextView) view.findViewById(R.id.air_home_page_site_pm2_5);
			so2 = (TextView) view.findViewById(R.id.air_home_page_site_so2);
			no2 = (TextView) view.findViewById(R.id.air_home_page_site_no2);
			co = (TextView) view.findViewById(R.id.air_home_page_site_co);
			o3_1 = (TextView) view.findViewById(R.id.air_home_page_site_o3_1);
			o3_8 = (TextView) view.findViewById(R.id.air_home_page_site_o3_8);
			sub_id = (TextView) view.findViewById(R.id.sub_id);
			//空缺提示
			kzjb = (TextView)view.findViewById(R.id.air_home_page_site_kzjb);
			
			iv_btn_message = (ImageView) view.findViewById(R.id.iv_btn_message);
			ly_item_message = (LinearLayout) view.findViewById(R.id.ly_item_message);
			ly_btn_message = (RelativeLayout) view.findViewById(R.id.ly_btn_message);
		}

		/**
		 * Maps a sub-index onto bands: up to 50 gives 1, 51–100 gives 2, 101–150 gives 3, 151–200
		 * gives 4, 201–300 gives 5, and above 300 gives 6. For example, 120 returns 3. Negative
		 * values fall into the first band.
		 */
		private int getPicByLev(final int level) {
			if (level <= 50)
				return 1;
			else if (level <= 100)
				return 2;
			else if (level <= 150)
				return 3;
			else if (level <= 200)
				return 4;
			else if (level <= 300)
				return 5;
			else if (level > 300)
				return 6;
			return 1;
		}
	}
}
