/*
 * Feeds a list view of cities that compares one pollutant's value for the same period last year
 * with the latest value, plus a percentage change shown with an arrow. The first element of the
 * list is never displayed: getCount reports one fewer than the list size, and getView reads the
 * element one past the row position. The codeType passed to the constructor picks which group of
 * model fields is shown and which UtilTool level-drawable lookup colours the value cells. Each of
 * the seven recognised codes follows the same three steps: last-year value, current value and
 * rate. An unrecognised codeType leaves those three cells as they were last bound.
 */
package com.zalterio.airquality.adapter.airsubrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.CountryYueNainModel;
import com.zalterio.airquality.util.UtilTool;

import java.util.List;

public class CountryYueNianAdapter extends BaseAdapter {
	private List<CountryYueNainModel> list;
	/**
	 * Matched case-sensitively in getView against Composite, PM10, PM25, SO2, NO2, CO and O3.
	 */
	private String codeType;// 一级类型
	private int tag_city;// 地级市
	/**
	 * In getView, used only to resolve the black and white text colours from resources.
	 */
	private Context context;

	public CountryYueNianAdapter(Context context,
			List<CountryYueNainModel> list, String codeType, int tag_city) {
		this.list = list;
		this.codeType = codeType;
		this.tag_city = tag_city;
		this.context = context;
	}

	@Override
	public int getCount() {
		// the first entry of the list is not shown
		if (list != null) {
			// Example: a list of 11 models yields 10 rows, and positions 0 to 9 map to elements 1
			// to 10.
			return list.size() - 1;
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are found only when a row is freshly inflated; otherwise the holder
		// comes from the recycled view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.include_country_yuenian, null);
			holder = new ViewHolder();
			holder.country_yuenian_pm = (TextView) convertView
					.findViewById(R.id.country_yuenian_pm);
			holder.country_yuenian_city = (TextView) convertView
					.findViewById(R.id.country_yuenian_city);
			holder.country_yuenian_last = (TextView) convertView
					.findViewById(R.id.country_yuenian_last);
			holder.country_yuenian_new = (TextView) convertView
					.findViewById(R.id.country_yuenian_new);
			holder.country_yuenian_bitu = (ImageView) convertView
					.findViewById(R.id.country_yuenian_bitu);
			holder.country_yuenian_bi = (TextView) convertView
					.findViewById(R.id.country_yuenian_bi);
			holder.country_yuenian_linear = (LinearLayout) convertView
					.findViewById(R.id.country_yuenian_linear);
			// bg_view is hidden once at inflation, and getView never shows it again, so it stays
			// gone on every row, including recycled ones.
			holder.bg_view = (View) convertView.findViewById(R.id.bg_view);
			holder.bg_view.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Offset by one to skip element 0, matching the count returned by getCount.
		CountryYueNainModel model = list.get(position + 1);
		// The rank is shown as the raw string from the model, with no arithmetic.
		holder.country_yuenian_pm.setText(model.Rank);
		holder.country_yuenian_city.setText(model.CityName);
		// Exactly one branch runs per row. Each branch uses that pollutant's own UtilTool drawable
		// method for both its last-year and current cells.
		if (codeType.equals("Composite")) {// 综合
			// A value of "0" or an empty string counts as missing. The cell then shows "--" in
			// black instead of the value in white on its level background.
			if (!model.CompositeLastYear.equals("0")
					&& !model.CompositeLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.CompositeLastYear);
				// White text relies on the level drawable set just below to supply a coloured
				// background behind it.
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getAQLLevelDrawer(model.CompositeLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			// The current composite value uses the same missing-value test and drawable lookup as
			// last year's value.
			if (!model.Composite.equals("0") && !model.Composite.equals("")) {
				holder.country_yuenian_new.setText(model.Composite);
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getAQLLevelDrawer(model.Composite));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			// A rate of exactly "0%" shows "--" and hides the arrow. Any other rate makes the
			// arrow visible again, which matters when a recycled row had it hidden. Other zero
			// spellings such as "0.0%" still take the arrow path.
			if (model.CompositeRate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				// A rate containing a minus sign gets icon_up and is shown without the sign, so
				// "-12%" reads "12%". A rate without a minus, such as "8%", keeps its text and
				// gets icon_down.
				if (model.CompositeRate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.CompositeRate
							.replace("-", ""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.CompositeRate);
				}
			}
		} else if (codeType.equals("PM10")) {//PM10
			// Same three steps as the composite branch, using the PM10 value, last-year and rate
			// fields, with getPM10LevelDrawer picking the backgrounds.
			if (!model.PM10ValLastYear.equals("0")
					&& !model.PM10ValLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.PM10ValLastYear);
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getPM10LevelDrawer(model.PM10ValLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (!model.PM10Val.equals("0") && !model.PM10Val.equals("")) {
				holder.country_yuenian_new.setText(model.PM10Val);
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getPM10LevelDrawer(model.PM10Val));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			// PM10Rate follows the same arrow rule; for example, "-3%" shows icon_up with "3%".
			if (model.PM10Rate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				if (model.PM10Rate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.PM10Rate.replace(
							"-", ""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.PM10Rate);
				}
			}
		} else if (codeType.equals("PM25")) {// PM2.5
			// Same three steps, using the PM2.5 fields, with getPM25LevelDrawable picking the
			// backgrounds.
			if (!model.PM25ValLastYear.equals("0")
					&& !model.PM25ValLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.PM25ValLastYear);
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getPM25LevelDrawable(model.PM25ValLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (!model.PM25Val.equals("0") && !model.PM25Val.equals("")) {
				holder.country_yuenian_new.setText(model.PM25Val);
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getPM25LevelDrawable(model.PM25Val));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			// As above: "0%" hides the arrow, and a minus sign selects icon_up and is stripped
			// from the text.
			if (model.PM25Rate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				if (model.PM25Rate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.PM25Rate.replace(
							"-", ""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.PM25Rate);
				}
			}
		} else if (codeType.equals("SO2")) {// SO2
			// Same three steps, using the SO2 fields, with getSO2LevelDrawable picking the
			// backgrounds.
			if (!model.SO2ValLastYear.equals("0")
					&& !model.SO2ValLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.SO2ValLastYear);
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getSO2LevelDrawable(model.SO2ValLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (!model.SO2Val.equals("0") && !model.SO2Val.equals("")) {
				holder.country_yuenian_new.setText(model.SO2Val);
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getSO2LevelDrawable(model.SO2Val));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (model.SO2Rate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				if (model.SO2Rate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.SO2Rate.replace(
							"-", ""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.SO2Rate);
				}
			}
		} else if (codeType.equals("NO2")) {// NO2
			// Same three steps, using the NO2 fields, with getNO2LevelDrawable picking the
			// backgrounds.
			if (!model.NO2ValLastYear.equals("0")
					&& !model.NO2ValLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.NO2ValLastYear);
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getNO2LevelDrawable(model.NO2ValLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (!model.NO2Val.equals("0") && !model.NO2Val.equals("")) {
				holder.country_yuenian_new.setText(model.NO2Val);

				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getNO2LevelDrawable(model.NO2Val));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (model.NO2Rate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				if (model.NO2Rate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.NO2Rate.replace(
							"-", ""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.NO2Rate);
				}
			}
		} else if (codeType.equals("CO")) {// CO
			// Same three steps, using the CO fields, with getCOLevelDrawable picking the
			// backgrounds. The value strings are shown exactly as the model holds them, with no
			// rounding.
			if (!model.COValLastYear.equals("0")
					&& !model.COValLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.COValLastYear);
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getCOLevelDrawable(model.COValLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (!model.COVal.equals("0") && !model.COVal.equals("")) {
				holder.country_yuenian_new.setText(model.COVal);
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getCOLevelDrawable(model.COVal));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (model.CORate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				if (model.CORate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.CORate.replace("-",
							""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.CORate);
				}
			}
		} else if (codeType.equals("O3")) {// O3
			// Same three steps, using the O3 fields, with getO3LevelDrawable picking the
			// backgrounds.
			if (!model.O3ValLastYear.equals("0")
					&& !model.O3ValLastYear.equals("")) {
				holder.country_yuenian_last.setText(model.O3ValLastYear);
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_last.setBackgroundResource(UtilTool
						.getO3LevelDrawable(model.O3ValLastYear));
			} else {
				holder.country_yuenian_last.setText("--");
				holder.country_yuenian_last.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (!model.O3Val.equals("0") && !model.O3Val.equals("")) {
				holder.country_yuenian_new.setText(model.O3Val);
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.country_yuenian_new.setBackgroundResource(UtilTool
						.getO3LevelDrawable(model.O3Val));
			} else {
				holder.country_yuenian_new.setText("--");
				holder.country_yuenian_new.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			if (model.O3Rate.equals("0%")) {
				holder.country_yuenian_bi.setText("--");
				holder.country_yuenian_bitu.setVisibility(View.GONE);
			} else {
				holder.country_yuenian_bitu.setVisibility(View.VISIBLE);
				if (model.O3Rate.indexOf("-") != -1) {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_up);

					holder.country_yuenian_bi.setText(model.O3Rate.replace("-",
							""));
				} else {
					holder.country_yuenian_bitu
							.setBackgroundResource(R.drawable.icon_down);

					holder.country_yuenian_bi.setText(model.O3Rate);
				}
			}
		}
        
		// The same convertView, whether newly inflated or recycled, is returned after binding.
		return convertView;
	}

	/**
	 * Kept in the convertView tag so that recycled rows reuse the views found at inflation.
	 */
	class ViewHolder {
		TextView country_yuenian_pm;// 排名
		TextView country_yuenian_city;// 城区
		TextView country_yuenian_last;// 去年同期
		TextView country_yuenian_new;// 今年最新
		ImageView country_yuenian_bitu;// 箭头
		TextView country_yuenian_bi;// 百分比
		LinearLayout country_yuenian_linear;// 背景
		View bg_view;
	}

}
