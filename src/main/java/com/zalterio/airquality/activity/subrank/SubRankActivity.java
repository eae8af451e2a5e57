/*
 * Shows a ranking of sub-areas for one pollutant item and one period (day, month or year),
 * comparing each value with the same period a year earlier. onCreate calls initViews, which builds
 * the adapters, wires the listeners and computes the date strings from today; loadData then posts
 * the period, date and item on a pool thread. RankCallBack refreshes the list with the parsed
 * rows. Tab clicks, item picks and picked dates change mCurSelected, queryCodeType or the date
 * fields. Each then goes through setTabTile, which relabels the header and loads again.
 */
package com.zalterio.airquality.activity.subrank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalterio.airquality.R;
import com.zalterio.airquality.adapter.base.BaseRecyclerAdapter;
import com.zalterio.airquality.adapter.base.SmartViewHolder;
import com.zalterio.airquality.model.SubRankModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.dateview.CustomDatePicker;

import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubRankActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Each entry is "label-code": the part before the dash is shown in the header and the item
     * list, and the part after it is sent as the item parameter and matched by itemValues.
     * "PM2.5-PM25" splits into "PM2.5" and "PM25", so a label must not contain a dash.
     */
    private final String[] tipArray = new String[]{"综合指数-Composite", "AQI-AQI", "PM10-PM10", "PM2.5-PM25", "SO2-SO2", "NO2-NO2", "CO-CO", "O3-O3"};
    private TextView mTvYear, mTvMonth, mTvDay, mTvLastYearDate, mTvDate, mTvItem;
    private RecyclerView mRvRank;
    private SimpleAdapter mAdapter;
    private BaseRecyclerAdapter<SubRankModel> mRankAdapter;
    private AlertDialog mDialog;
    private ImageView mImgMore;
    /**
     * Period tab: 1 is day, 2 is month, 3 is year. It is sent as dateType and decides which date
     * strings PostData and setTabTile use.
     */
    private int mCurSelected = 1;

    /**
     * getRunTimeDate fills these: day strings as yyyy-MM-dd, month strings as yyyy-MM and year
     * strings as yyyy, with each "Last" string one year earlier. queryCodeType starts as Composite
     * to match the first tipArray label shown at start.
     */
    private String monthDate = "", monthLastDate = "", yearDate = "", yearLastDate = "", dayDate = "", dayLastDate = "", queryCodeType = "Composite";
    /**
     * mainDate (yyyy-MM) and dayMainNum (dd) keep the month and day of the first date computed;
     * isFirstDate makes sure they are set only once.
     */
    private String mainDate, dayMainNum;
    private boolean isFirstDate;
    private ListView wrwlist;
    private CustomDatePicker queryPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_rank);
        initViews();
        StatusBarUtil.setImmersePadding(this, findViewById(R.id.top_menu));
        StatusBarUtil.setImmersePadding(this, findViewById(R.id.ll_home));
        StatusBarUtil.setImmersePadding(this, findViewById(R.id.top_title));
        loadData();
    }

    private void loadData() {
        // 257 is the progress dialog id; onCreateDialog builds it and RankCallBack removes it.
        showDialog(257);
        // The request runs on a pool thread, and its result arrives in RankCallBack.
        ThreadPoolUtils.execute(new DoHttpRequest(0, Constant.WGH_CITYSITERANK, PostData(), new RankCallBack(), this, null, null));
    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
        postdata.add(new BasicNameValuePair("dateType", String.valueOf(mCurSelected)));
        // For example, mCurSelected 2 sends monthDate in yyyy-MM form; any value other than 2 or 3
        // sends dayDate.
        postdata.add(new BasicNameValuePair("dateTime", mCurSelected == 3 ? yearDate : mCurSelected == 2 ? monthDate : dayDate));
        postdata.add(new BasicNameValuePair("item", queryCodeType));
        return postdata;
    }

    private class RankCallBack implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            // removeDialog, not dismiss, so the activity drops the managed dialog and the next
            // showDialog(257) builds a fresh one through onCreateDialog.
            removeDialog(257);
            Type type = new TypeToken<List<SubRankModel>>() {
            }.getType();
            // A null or empty body, or a parse that yields null, becomes an empty list, so the old
            // ranking is cleared rather than left on screen.
            List<SubRankModel> list = result == null || result.equals("") ? null : (List<SubRankModel>) JsonHelper.parseObject(result, type);
            mRankAdapter.refresh(list == null ? new ArrayList<SubRankModel>() : list);
        }
    }

    /**
     * The last-year value, the value and the rate of the selected item, in the order of the
     * header columns.
     */
    private String[] itemValues(SubRankModel m) {
        switch (queryCodeType) {
            case "AQI":
                return new String[]{m.AQILastYear, m.AQI, m.AQIRate};
            case "PM10":
                return new String[]{m.PM10ValLastYear, m.PM10Val, m.PM10Rate};
            case "PM25":
                return new String[]{m.PM25ValLastYear, m.PM25Val, m.PM25Rate};
            case "SO2":
                return new String[]{m.SO2ValLastYear, m.SO2Val, m.SO2Rate};
            case "NO2":
                return new String[]{m.NO2ValLastYear, m.NO2Val, m.NO2Rate};
            case "CO":
                return new String[]{m.COValLastYear, m.COVal, m.CORate};
            case "O3":
                return new String[]{m.O3ValLastYear, m.O3Val, m.O3Rate};
            // Composite, and any code not listed above, lands here.
            default:
                return new String[]{m.CompositeLastYear, m.Composite, m.CompositeRate};
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 257) {
            Dialog progressDialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
            progressDialog.show();
            return progressDialog;
        }
        return super.onCreateDialog(id);
    }

    private void initViews() {
        mAdapter = new SimpleAdapter(this, getData(), R.layout.air_history_pop_list_item2, new String[]{"con"}, new int[]{R.id.searchlisttext});
        mDialog = new AlertDialog.Builder(this).create();
        mTvYear = findViewById(R.id.tv_year);
        mTvMonth = findViewById(R.id.tv_month);
        mTvDay = findViewById(R.id.tv_day);
        mTvLastYearDate = findViewById(R.id.tv_last_year_date);
        mTvDate = findViewById(R.id.tv_date);
        mTvItem = findViewById(R.id.air_pollutants_name);
        // The header starts on the first label, matching the initial queryCodeType of Composite.
        mTvItem.setText(tipArray[0].split("-")[0]);
        mImgMore = findViewById(R.id.img_icon_down);
        mRvRank = findViewById(R.id.rv_sub_rank);
        mRvRank.setLayoutManager(new LinearLayoutManager(this));
        mRankAdapter = new BaseRecyclerAdapter<SubRankModel>(new ArrayList<SubRankModel>(), R.layout.item_sub_rank, null) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SubRankModel model, int position) {
                // Columns are picked from queryCodeType at bind time, so rows show the new item
                // only after the next load refreshes the adapter.
                String[] values = itemValues(model);
                holder.text(R.id.tv_rank, model.Rank);
                holder.text(R.id.tv_name, model.SubName);
                holder.text(R.id.tv_last_value, values[0]);
                holder.text(R.id.tv_value, values[1]);
                holder.text(R.id.tv_rate, values[2]);
            }
        };
        mRvRank.setAdapter(mRankAdapter);
        mTvDay.setOnClickListener(this);
        mTvMonth.setOnClickListener(this);
        mTvYear.setOnClickListener(this);
        mImgMore.setOnClickListener(this);
        // Must run before loadData in onCreate, because PostData reads dayDate, and dayDate is set
        // only here on the first call.
        getRunTimeDate(Calendar.getInstance());

    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_icon_down:
                // Puts the item labels into the list inside mDialog's window; tapping one reaches
                // onItemClick.
                wrwlist = DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
                wrwlist.setAdapter(mAdapter);
                wrwlist.setOnItemClickListener(this);
                break;
            // The day tab never opens a picker, so the day stays the one fixed by the first date
            // calculation.
            case R.id.tv_day:
                mCurSelected = 1;
                setTabTile();
                break;
            case R.id.tv_month:
                // The first tap on month only switches the tab; a tap while month is already
                // selected opens the picker. Either way setTabTile loads at once, and a picked
                // date loads again through the picker's handler.
                if (mCurSelected == 2) {
                    onCreateDateDialog("month");
                } else {
                    mCurSelected = 2;
                }
                setTabTile();
                break;
            case R.id.tv_year:
                if (mCurSelected == 3) {
                    onCreateDateDialog("year");
                } else {
                    mCurSelected = 3;
                }
                setTabTile();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes tipArray directly, because getData builds the list from tipArray in the
        // same order.
        String[] content = tipArray[position].split("-");
        mTvItem.setText(content[0]);
        queryCodeType = content[1];
        setTabTile();
        mDialog.dismiss();
    }

    private List<Map<String, String>> getData() {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < tipArray.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("con", tipArray[i].split("-")[0]);
            list.add(map);

        }

        return list;
    }

    protected void onCreateDateDialog(String selectType) {
        //选择器时间初始化
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        queryPicker = new CustomDatePicker(SubRankActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String timeDate = time.split(" ")[0];
                Calendar cal = Calendar.getInstance();
                // If the picked month is the starting month, the starting day is kept. Otherwise
                // day 28 is used: it exists in every month and is past 02, so getRunTimeDate keeps
                // that month instead of stepping back one. For example, any earlier pick gives day
                // 28, and monthDate becomes the picked month.
                if (mainDate.equals(timeDate.substring(0, 7))) {
                    cal.set(Integer.parseInt(timeDate.split("-")[0]), Integer.parseInt(timeDate.split("-")[1]) - 1, Integer.parseInt(dayMainNum));
                } else {
                    cal.set(Integer.parseInt(timeDate.split("-")[0]), Integer.parseInt(timeDate.split("-")[1]) - 1, 28);
                }

                // isFirstDate is already true by now, so only the month and year strings change;
                // dayDate stays as it was.
                getRunTimeDate(cal);
                setTabTile();
            }
        }, "2018-01-01 00:00", nowDate + " 00:00");
        if (selectType.equals("year")) {
            queryPicker.showSpecificTime(false, false, false, false);
        } else {
            queryPicker.showSpecificTime(true, false, false, false);
        }
        queryPicker.setIsLoop(false); // 禁止循环滚动
        queryPicker.show(nowDate + " 00:00", "请选择时间");
    }

    private void getRunTimeDate(Calendar cal) {
        Date date = cal.getTime();
        // The copy gives the year-earlier day. cal itself is stepped in place further down for the
        // month and year strings, which also changes the caller's Calendar.
        Calendar cal1 = (Calendar) cal.clone();
        SimpleDateFormat simpleDayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleMonthFormat = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat simpleYearFormat = new SimpleDateFormat("yyyy");
        String toDayDateNew = simpleDayFormat.format(date);
        String dayNum = toDayDateNew.split("-")[2];
        if (!isFirstDate) {
            mainDate = toDayDateNew.substring(0, 7);
            dayDate = simpleDayFormat.format(date);
            dayMainNum = dayNum;
            mTvDate.setText(dayDate);
            cal1.add(Calendar.YEAR, -1);
            dayLastDate = simpleDayFormat.format(cal1.getTime());
            mTvLastYearDate.setText(dayLastDate);
            isFirstDate = true;
        }
        // On day 01 or 02, the month and year step back one month. For example, day 01 of January
        // gives December of the previous year for both monthDate and yearDate, and the Last
        // strings are one more year back.
        if (dayNum.equals("01") || dayNum.equals("02")) {
            cal.add(Calendar.MONTH, -1);
            Date date1 = cal.getTime();
            monthDate = simpleMonthFormat.format(date1);
            yearDate = simpleYearFormat.format(date1);
            cal.add(Calendar.YEAR, -1);
            Date date2 = cal.getTime();
            monthLastDate = simpleMonthFormat.format(date2);
            yearLastDate = simpleYearFormat.format(date2);
        } else {
            monthDate = simpleMonthFormat.format(date);
            yearDate = simpleYearFormat.format(date);
            // Outside days 01 and 02, the Last strings are the same month and year one year
            // earlier.
            cal.add(Calendar.YEAR, -1);
            Date date1 = cal.getTime();
            monthLastDate = simpleMonthFormat.format(date1);
            yearLastDate = simpleYearFormat.format(date1);
        }
    }

    /**
     * The unit goes on a second line under the date: mg/m³ for CO, ug/m³ for the other pollutants,
     * and none for Composite and AQI. Then the ranking of that period and item is loaded.
     */
    private void setTabTile() {
        if (queryCodeType.equals("CO")) {
            if (mCurSelected == 3) {
                // The HTML adds a second line in smaller grey text holding the unit with a
                // superscript 3.
                mTvLastYearDate.setText(Html.fromHtml(yearLastDate + "<br/>" + "<font color='#787878'><small>(mg/m<sup><small><small>3</small></small></sup>)</small></font>"));
                mTvDate.setText(Html.fromHtml(yearDate + "<br/>" + "<font color='#787878'><small>(mg/m<sup><small><small>3</small></small></sup>)</small></font>"));
            } else if (mCurSelected == 2) {
                mTvLastYearDate.setText(Html.fromHtml(monthLastDate + "<br/>" + "<font color='#787878'><small>(mg/m<sup><small><small>3</small></small></sup>)</small></font>"));
                mTvDate.setText(Html.fromHtml(monthDate + "<br/>" + "<font color='#787878'><small>(mg/m<sup><small><small>3</small></small></sup>)</small></font>"));
            } else {
                mTvLastYearDate.setText(Html.fromHtml(dayLastDate + "<br/>" + "<font color='#787878'><small>(mg/m<sup><small><small>3</small></small></sup>)</small></font>"));
                mTvDate.setText(Html.fromHtml(dayDate + "<br/>" + "<font color='#787878'><small>(mg/m<sup><small><small>3</small></small></sup>)</small></font>"));
            }
        } else {
            if (mCurSelected == 3) {
                // Composite and AQI show the plain date with no unit line.
                if (queryCodeType.equals("Composite") || queryCodeType.equals("AQI")) {
                    mTvLastYearDate.setText(yearLastDate);
                    mTvDate.setText(yearDate);
                } else {
                    mTvLastYearDate.setText(Html.fromHtml(yearLastDate + "<br/>" + "<font color='#787878'><small>(ug/m<sup><small><small>3</small></small></sup>)</small></font>"));
                    mTvDate.setText(Html.fromHtml(yearDate + "<br/>" + "<font color='#787878'><small>(ug/m<sup><small><small>3</small></small></sup>)</small></font>"));
                }
            } else if (mCurSelected == 2) {
                if (queryCodeType.equals("Composite") || queryCodeType.equals("AQI")) {
                    mTvLastYearDate.setText(monthLastDate);
                    mTvDate.setText(monthDate);
                } else {
                    mTvLastYearDate.setText(Html.fromHtml(monthLastDate + "<br/>" + "<font color='#787878'><small>(ug/m<sup><small><small>3</small></small></sup>)</small></font>"));
                    mTvDate.setText(Html.fromHtml(monthDate + "<br/>" + "<font color='#787878'><small>(ug/m<sup><small><small>3</small></small></sup>)</small></font>"));
                }
            } else {
                if (queryCodeType.equals("Composite") || queryCodeType.equals("AQI")) {
                    mTvLastYearDate.setText(dayLastDate);
                    mTvDate.setText(dayDate);
                } else {
                    mTvLastYearDate.setText(Html.fromHtml(dayLastDate + "<br/>" + "<font color='#787878'><small>(ug/m<sup><small><small>3</small></small></sup>)</small></font>"));
                    mTvDate.setText(Html.fromHtml(dayDate + "<br/>" + "<font color='#787878'><small>(ug/m<sup><small><small>3</small></small></sup>)</small></font>"));
                }
            }
        }
        // Every tab, item or date change passes through here, so each one sends a new request.
        loadData();
    }
}
