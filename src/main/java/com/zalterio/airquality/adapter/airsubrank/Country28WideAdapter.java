/*
 * Fills a ranking list with one row per ranking entry, leaving out the single entry at index
 * station so that each later row shows the next entry and a rank one higher. The constructor's
 * tag_time fixes, for the adapter's whole life, which model list is held, which row layout getView
 * inflates and which columns are filled. For 0 or 1 the row shows AQI and either PM2.5 or a
 * primary pollutant label. For other values it shows a complex index, PM2.5 and two change figures
 * with up or down arrows. getView builds a ViewHoldel once per inflated row and reuses it through
 * the view's tag.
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

public class Country28WideAdapter extends BaseAdapter {

    /**
     * Holds the data only when tag_time is 0 or 1, and stays null otherwise.
     */
    private List<Country28HuorDayWideRankModel> list;

    /**
     * Holds the data for every tag_time other than 0 or 1, and stays null when tag_time is 0 or 1.
     */
    private List<Country28MOuthYearWideRankModel> list1;

    /**
     * 0 or 1 selects list and the country_wide_item layout. Any other value selects list1 and the
     * country_wide28_item layout.
     */
    private int tag_time;
    /**
     * When this is 74 or 169, the hour/day rows put a primary pollutant label in the fifth column
     * instead of PM2.5.
     */
    private int tag_city;
    /**
     * Index of the entry that is never shown. With station 3, entries 0 to 2 fill rows 0 to 2,
     * entry 3 is skipped, and row 3 shows entry 4.
     */
    private int station;
    private Context context;
    private String desc;

    private String[] provincelist;

    private String[] citylist;
    /**
     * The pattern "0" rounds to a whole number with the default half-even rounding, so 35.6
     * becomes "36" and 34.5 becomes "34".
     */
    private DecimalFormat df = new DecimalFormat("0");

    /**
     * The raw List is assigned without a check to whichever typed list tag_time picks. Elements of
     * the wrong model type only fail, with a ClassCastException, when getView reads them.
     */
    public Country28WideAdapter(List list2, int tag_time, int tag_city, Context context, int station) {
        super();
        if (tag_time == 0 || tag_time == 1) {
            this.list = list2;
        } else {
            this.list1 = list2;
        }
        this.tag_time = tag_time;
        this.tag_city = tag_city;
        this.context = context;
        this.station = station;
    }

    @Override
    public int getCount() {
        if (tag_time == 0 || tag_time == 1) {
            // One entry is skipped, so a list of 10 gives 9 rows. Each list needs at least one
            // entry.
            return list.size() - 1;
        }
        return list1.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        if (tag_time == 0 || tag_time == 1) {
            // Returns the entry at the raw position, without the shift getView applies from
            // station on. With station 3, row 5 displays entry 6, but getItem(5) returns entry 5.
            return list.get(position);
        }
        return list1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoldel holdel;
        if (convertView == null) {
            holdel = new ViewHoldel();
            // The layout follows tag_time, which never changes, so a recycled row always has the
            // layout this adapter expects. Inflating with a null parent drops the root's XML
            // layout params.
            if (tag_time == 1 || tag_time == 0) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.country_wide_item, null);
            } else {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.country_wide28_item, null);
                // These two image views exist only in the 28 layout. For tag_time 0 or 1 they stay
                // null, and that branch never reads them.
                holdel.image_zhtq = (ImageView) convertView
                        .findViewById(R.id.image_zhtq);
                holdel.image_pmtq = (ImageView) convertView
                        .findViewById(R.id.image_pmtq);
            }
            holdel.bg_view = convertView.findViewById(R.id.bg_view);
            // The hidden background view is never shown again in this adapter.
            holdel.bg_view.setVisibility(View.GONE);
            holdel.country_wide_linear = (LinearLayout) convertView
                    .findViewById(R.id.country_wide_linear);
            holdel.tv_country1 = (TextView) convertView
                    .findViewById(R.id.tv_country1);
            holdel.tv_country2 = (TextView) convertView
                    .findViewById(R.id.tv_country2);
            holdel.tv_country3 = (TextView) convertView
                    .findViewById(R.id.tv_country3);
            holdel.tv_country4 = (TextView) convertView
                    .findViewById(R.id.tv_country4);
            holdel.tv_country5= (TextView) convertView.findViewById(R.id.tv_country5);

            holdel.tvtq_country4 = (TextView) convertView
                    .findViewById(R.id.tvtq_country4);
            holdel.tvtq_country5 = (TextView) convertView
                    .findViewById(R.id.tvtq_country5);

            // Only 2 and 3 unhide the arrows when the row is created. For other non-0/1 values,
            // the text cells are made visible later in each bind, but the image views are not.
            if (tag_time == 2 || tag_time == 3) {
                holdel.tvtq_country4.setVisibility(View.VISIBLE);
                holdel.tvtq_country5.setVisibility(View.VISIBLE);
                holdel.image_zhtq.setVisibility(View.VISIBLE);
                holdel.image_pmtq.setVisibility(View.VISIBLE);
            }
            // Storing the holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(holdel);
        } else {
            holdel = (ViewHoldel) convertView.getTag();
        }
        // Rows from the station index on skip the entry at that index
        if (position < station) {
            if (tag_time == 0 || tag_time == 1) {
                Country28HuorDayWideRankModel cnhwModel = list.get(position);
                // The rank shown is the list index plus one, because no entry has been skipped
                // yet.
                holdel.tv_country1.setText((position + 1) + "");
                holdel.tv_country2.setText(cnhwModel.provincename);
                holdel.tv_country3.setText(cnhwModel.cityname);
                // An empty AQI shows "--", while the level drawable below is still chosen from the
                // raw AQI text.
                holdel.tv_country4.setText((!cnhwModel.aqi.equals("") && cnhwModel.aqi != null ? cnhwModel.aqi
                        : "--"));
                holdel.tv_country4.setTextColor(Color.WHITE);
                holdel.tv_country4.setBackgroundResource(UtilTool
                        .getAQLLevelDrawer(cnhwModel.aqi));
                // Fake bold is set on the view's Paint, so it stays on the recycled row.
                holdel.tv_country4.getPaint().setFakeBoldText(true);
                if (tag_city == 74 || tag_city == 169) {
                    // These cities show the primary pollutant instead of PM2.5
                    if (TextUtils.isEmpty(cnhwModel.primary_pollutant)) {
                        // parseInt needs an integer AQI whenever it is non-empty and lacks "—". An
                        // AQI of 50 or less with no primary pollutant shows "--" here.
                        if (!TextUtils.isEmpty(cnhwModel.aqi) && !cnhwModel.aqi.contains("—") && Integer.parseInt(cnhwModel.aqi) <= 50) {
                            holdel.tv_country5.setText("--");
                        }
                    } else if (cnhwModel.primary_pollutant.contains("PM2.5")) {
                        holdel.tv_country5.setText("PM2.5");
                    } else if (cnhwModel.primary_pollutant.contains("PM10")) {
                        holdel.tv_country5.setText("PM10");
                    } else if (cnhwModel.primary_pollutant.contains("SO2") || cnhwModel.primary_pollutant.contains("二氧化硫")) {
                        holdel.tv_country5.setText("SO2");
                    } else if (cnhwModel.primary_pollutant.contains("CO") || cnhwModel.primary_pollutant.contains("一氧化碳")) {
                        holdel.tv_country5.setText("CO");
                    } else if (cnhwModel.primary_pollutant.contains("臭氧") && !cnhwModel.primary_pollutant.contains("臭氧8小时")) {
                        holdel.tv_country5.setText("O3");
                    } else if (cnhwModel.primary_pollutant.contains("O3_8h") || cnhwModel.primary_pollutant.contains("臭氧8小时")) {
                        holdel.tv_country5.setText("O3");
                    } else if (cnhwModel.primary_pollutant.contains("NO2") || cnhwModel.primary_pollutant.contains("二氧化氮")) {
                        holdel.tv_country5.setText("NO2");
                    } else {
                        holdel.tv_country5.setText(cnhwModel.primary_pollutant);
                    }
                    // This runs after the pollutant mapping, so an AQI that contains "—" replaces
                    // whatever label was set.
                    if (cnhwModel.aqi.contains("—")) {
                        holdel.tv_country5.setText("—");
                    }
                } else {
                    // An empty PM2.5 gets black text and keeps the background it had. A value gets
                    // white text on a background picked by its level.
                    if (TextUtils.isEmpty(cnhwModel.pm2_5)) {
                        holdel.tv_country5.setText("--");
                        holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        holdel.tv_country5.setText(cnhwModel.pm2_5);
                        holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.white));
                        holdel.tv_country5.setBackgroundResource(UtilTool.getPM25LevelDrawable(cnhwModel.pm2_5));
                    }
                    // This rewrites the text set just above. A non-empty value gives the same
                    // result, and an empty one gives "--" again.
                    holdel.tv_country5.setText((!cnhwModel.pm2_5.equals("") && cnhwModel.pm2_5 != null ? cnhwModel.pm2_5 : "--"));
                    // A "—" AQI marks the whole row as missing, so PM2.5 shows "—" on the
                    // background chosen for "--".
                    if (cnhwModel.aqi.contains("—")) {
                        holdel.tv_country5.setText("—");
                        holdel.tv_country5.setBackgroundResource(UtilTool.getPM25LevelDrawable("--"));
                    }
                }
            } else {
                Country28MOuthYearWideRankModel cnwModel = list1.get(position);
                // Ranks for the other tag_time values follow the same index-plus-one rule as the
                // hour/day rows.
                holdel.tv_country1.setText((position + 1) + "");
                holdel.tv_country2.setText(cnwModel.provincename);
                holdel.tv_country3.setText(cnwModel.cityname);
                // The change cells are made visible on every bind, not only when the row is
                // created.
                holdel.tvtq_country4.setVisibility(View.VISIBLE);
                holdel.tvtq_country5.setVisibility(View.VISIBLE);
                // complexindex goes through getValue_ug with 3 and false, and an empty value shows
                // "--".
                holdel.tv_country4
                        .setText((!cnwModel.complexindex.equals("") && cnwModel.complexindex != null ? (UtilTool
                                .getValue_ug(cnwModel.complexindex, 3, false))
                                : "--"));

                if (TextUtils.isEmpty(cnwModel.pm2_5)) {
                    holdel.tv_country5.setText("--");
                    holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    holdel.tv_country5.setText(cnwModel.pm2_5);
                    holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.white));
                    holdel.tv_country5.setBackgroundResource(UtilTool.getPM25LevelDrawable(cnwModel.pm2_5));
                }
                // This overwrites the raw PM2.5 text from just above with the whole-number form,
                // so "35.6" shows "36". A non-numeric value makes parseDouble throw
                // NumberFormatException.
                holdel.tv_country5.setText((!cnwModel.pm2_5.equals("") && cnwModel.pm2_5 != null ? df.format(Double.parseDouble(cnwModel.pm2_5)) + ""
                        : "--"));

                // The minus is stripped after baifenbi formats the ratio, so the text shows only
                // the size of the change and the arrow below shows its direction.
                holdel.tvtq_country4.setText((!cnwModel.ratio.equals("") && cnwModel.ratio != null ? "("
                        + UtilTool.baifenbi(cnwModel.ratio).replace("-", "")
                        + ")" : "--"));
                // Unlike the line above, this strips the minus before baifenbi sees the value.
                holdel.tvtq_country5
                        .setText((!cnwModel.pm2_5_ratio.equals("") && cnwModel.pm2_5_ratio != null ? "("
                                + UtilTool.baifenbi(cnwModel.pm2_5_ratio
                                .replace("-", "")) + ")" : "--"));
                // Any "-" in the raw ratio gives the down arrow. An empty ratio has no "-", so it
                // gets the up arrow while its text shows "--".
                if (!cnwModel.ratio.contains("-")) {
                    holdel.image_zhtq.setBackgroundResource(R.drawable.icon_up);
                } else {
                    holdel.image_zhtq.setBackgroundResource(R.drawable.icon_down);
                }
                if (!cnwModel.pm2_5_ratio.contains("-")) {
                    holdel.image_pmtq.setBackgroundResource(R.drawable.icon_up);
                } else {
                    holdel.image_pmtq.setBackgroundResource(R.drawable.icon_down);
                }
            }
        } else if (position >= station) {
            if (tag_time == 0 || tag_time == 1) {
                // Reading position + 1 steps over the entry at station. With station 3, row 3
                // reads entry 4 and shows rank 5, so rank 4 never appears.
                Country28HuorDayWideRankModel cnhwModel = list.get(position + 1);
                holdel.tv_country1.setText("" + (position + 2));
                holdel.tv_country2.setText(cnhwModel.provincename);
                holdel.tv_country3.setText(cnhwModel.cityname);
                holdel.tv_country4.setText((!cnhwModel.aqi.equals("") && cnhwModel.aqi != null ? cnhwModel.aqi
                        : "--"));
                holdel.tv_country4.setTextColor(Color.WHITE);
                holdel.tv_country4.setBackgroundResource(UtilTool
                        .getAQLLevelDrawer(cnhwModel.aqi));
                holdel.tv_country4.getPaint().setFakeBoldText(true);
                if (tag_city == 74 || tag_city == 169) {
                    // These cities show the primary pollutant instead of PM2.5
                    if (TextUtils.isEmpty(cnhwModel.primary_pollutant)) {
                        // Writes the city name to standard output whenever a row here has no
                        // primary pollutant.
                        System.out.println(cnhwModel.cityname);
                        if (!TextUtils.isEmpty(cnhwModel.aqi) && !cnhwModel.aqi.contains("—") && Integer.parseInt(cnhwModel.aqi) <= 50) {
                            holdel.tv_country5.setText("--");
                        }
                    } else if (cnhwModel.primary_pollutant.contains("PM2.5")) {
                        holdel.tv_country5.setText("PM2.5");
                    } else if (cnhwModel.primary_pollutant.contains("PM10")) {
                        holdel.tv_country5.setText("PM10");
                    } else if (cnhwModel.primary_pollutant.contains("SO2") || cnhwModel.primary_pollutant.contains("二氧化硫")) {
                        holdel.tv_country5.setText("SO2");
                    } else if (cnhwModel.primary_pollutant.contains("CO") || cnhwModel.primary_pollutant.contains("一氧化碳")) {
                        holdel.tv_country5.setText("CO");
                    } else if (cnhwModel.primary_pollutant.contains("臭氧") && !cnhwModel.primary_pollutant.contains("臭氧8小时")) {
                        holdel.tv_country5.setText("O3");
                    } else if (cnhwModel.primary_pollutant.contains("O3_8h") || cnhwModel.primary_pollutant.contains("臭氧8小时")) {
                        // From station on, the 8-hour marker shows as "O3_8h", while rows before
                        // station show "O3" for it.
                        holdel.tv_country5.setText("O3_8h");
                    } else if (cnhwModel.primary_pollutant.contains("NO2") || cnhwModel.primary_pollutant.contains("二氧化氮")) {
                        holdel.tv_country5.setText("NO2");
                    } else {
                        holdel.tv_country5.setText(cnhwModel.primary_pollutant);
                    }
                    if (cnhwModel.aqi.contains("—")) {
                        holdel.tv_country5.setText("—");
                    }
                } else {
                    if (TextUtils.isEmpty(cnhwModel.pm2_5)) {
                        holdel.tv_country5.setText("--");
                        holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        holdel.tv_country5.setText(cnhwModel.pm2_5);
                        holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.white));
                        holdel.tv_country5.setBackgroundResource(UtilTool.getPM25LevelDrawable(cnhwModel.pm2_5));
                    }
                    holdel.tv_country5.setText((!cnhwModel.pm2_5.equals("") && cnhwModel.pm2_5 != null ? cnhwModel.pm2_5 : "--"));
                    if (cnhwModel.aqi.contains("—")) {
                        holdel.tv_country5.setText("—");
                        holdel.tv_country5.setBackgroundResource(UtilTool.getPM25LevelDrawable("--"));
                    }
                }
            } else {
                // The month/year list is shifted the same way, so row 3 with station 3 reads entry
                // 4 and shows rank 5.
                Country28MOuthYearWideRankModel cnwModel = list1.get(position + 1);
                holdel.tv_country1.setText((position + 2) + "");
                holdel.tv_country2.setText(cnwModel.provincename);
                holdel.tv_country3.setText(cnwModel.cityname);
                holdel.tvtq_country4.setVisibility(View.VISIBLE);
                holdel.tvtq_country5.setVisibility(View.VISIBLE);
                holdel.tv_country4
                        .setText((!cnwModel.complexindex.equals("") && cnwModel.complexindex != null ? (UtilTool
                                .getValue_ug(cnwModel.complexindex, 3, false))
                                : "--"));
                if (TextUtils.isEmpty(cnwModel.pm2_5)) {
                    holdel.tv_country5.setText("--");
                    holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    holdel.tv_country5.setText(cnwModel.pm2_5);
                    holdel.tv_country5.setTextColor(context.getResources().getColor(R.color.white));
                    holdel.tv_country5.setBackgroundResource(UtilTool.getPM25LevelDrawable(cnwModel.pm2_5));
                }
                holdel.tv_country5.setText((!cnwModel.pm2_5.equals("") && cnwModel.pm2_5 != null ? df.format(Double.parseDouble(cnwModel.pm2_5)) + ""
                        : "--"));

                holdel.tvtq_country4.setText((!cnwModel.ratio.equals("") && cnwModel.ratio != null ? "("
                        + UtilTool.baifenbi(cnwModel.ratio).replace("-", "")
                        + ")" : "--"));
                holdel.tvtq_country5
                        .setText((!cnwModel.pm2_5_ratio.equals("") && cnwModel.pm2_5_ratio != null ? "("
                                + UtilTool.baifenbi(cnwModel.pm2_5_ratio
                                .replace("-", "")) + ")" : "--"));
                // The same sign rule as before station applies: a "-" anywhere in the ratio gives
                // the down arrow.
                if (!cnwModel.ratio.contains("-")) {
                    holdel.image_zhtq.setBackgroundResource(R.drawable.icon_up);
                } else {
                    holdel.image_zhtq.setBackgroundResource(R.drawable.icon_down);

                }
                if (!cnwModel.pm2_5_ratio.contains("-")) {
                    holdel.image_pmtq.setBackgroundResource(R.drawable.icon_up);
                } else {
                    holdel.image_pmtq.setBackgroundResource(R.drawable.icon_down);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches one row's child views so rebinding a recycled row needs no lookups. Which fields are
     * set depends on the layout that was inflated.
     */
    private class ViewHoldel {
        private TextView tvtq_country5;
        private TextView tvtq_country4;
        /**
         * These two arrow images are looked up only for the 28 layout and are null in hour/day
         * rows.
         */
        private ImageView image_zhtq;
        private ImageView image_pmtq;
        private View bg_view;

        private LinearLayout country_wide_linear;

        private TextView tv_country1;
        private TextView tv_country2;
        private TextView tv_country3;
        private TextView tv_country4;
        private TextView tv_country5;

    }
}
