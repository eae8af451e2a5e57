/*
 * Shows a district air-quality ranking for one month or one year, split into two ranked lists.
 * getRunTimeDate turns a Calendar into the query strings monthDate and yearDate. initMainData
 * posts one of them, with a mode flag, on a background pool. DistrictRankCallBack parses the
 * reply, splits the rows by unitnumber into list1 and list2, and gives each its own ListView and
 * adapter, or shows the empty-result text. The month and year tabs either switch mode and reload
 * for today, or open a date picker that feeds getRunTimeDate again. Tapping a row opens
 * DistrictDetailActivity with that row's model.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.airsubrank.DistrictRankAdapter;
import com.zalterio.airquality.adapter.airsubrank.DistrictRankAdapter1;
import com.zalterio.airquality.model.DistrictRankModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.dateview.CustomDatePicker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DistrictRankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Dialog dialog = null;
    private ImageView home;
    private DistrictRankAdapter adapter1;
    private DistrictRankAdapter1 adapter2;
    /**
     * Full parsed reply; after filtering it holds the list1 rows followed by the list2 rows.
     */
    private List<DistrictRankModel> list;
    /**
     * Rows with unitnumber "1"; the same instance backs adapter1, so list positions in onItemClick
     * index straight into it.
     */
    private List<DistrictRankModel> list1 = new ArrayList<>();
    private List<DistrictRankModel> list2 = new ArrayList<>();
    private ListView district_rank_list1;
    private ListView district_rank_list2;
    List<TextView> tvlist = new ArrayList<>();
    private TextView tv_month;
    private TextView tv_year;
    /**
     * Month mode starts selected, so the first tap on the month tab opens the picker instead of
     * reloading.
     */
    private boolean isSelectMonth = true;
    private boolean isSelectYear;
    // 1 = month ranking, 2 = year ranking
    private int tag_time = 1;
    private TextView time1;
    private String currentYear;
    private String currentMonth;
    private TextView tv_no;
    private TextView quyu1, quyu2;
    private TextView tv_tip;
    private View view1, view2;
    private TextView tv_current;

    private CustomDatePicker queryPicker;
    /**
     * Day of month ("dd") of the first date ever passed to getRunTimeDate, kept so the picker can
     * reapply today's day when the current month is chosen.
     */
    private String dayMainNum;
    /**
     * "yyyy-MM" of that first date, set once behind isFirstDate; it is not shifted back on the 1st
     * or 2nd, unlike monthDate.
     */
    private String mainDate;
    /**
     * "yyyy-MM" strings, for the queried month and for the same month one year earlier.
     */
    private String monthDate,monthLastDate;
    private String yearDate,yearLastDate;
    private boolean isFirstDate;
    private LinearLayout ly_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.district_rank_main);
        initMainView();
        // initMainView must run first: its getRunTimeDate call fills monthDate and yearDate, which
        // PostData reads, and it binds the views the callback writes to.
        initMainData();
        StatusBarUtil.setToolbarColor(this);
    }

    private void initMainData() {
        // Dialog id 257 is built in onCreateDialog and taken down by removeDialog(257) at the end
        // of the callback.
        showDialog(257);
        ThreadPoolUtils.execute(new DoHttpRequest(
                0, "/AirService/area_rank_new4",
                PostData(),new DistrictRankCallBack(),this,null,null
        ));
    }
    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
        // Month mode sends a "yyyy-MM" value and year mode a "yyyy" value; both come from the last
        // getRunTimeDate call.
        postdata.add(new BasicNameValuePair("dateTime", tag_time == 1 ? monthDate : yearDate));
        postdata.add(new BasicNameValuePair("dateType", tag_time == 1 ? "1" : "2"));
        return postdata;
    }

    private class DistrictRankCallBack implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            // An anonymous TypeToken subclass keeps the generic List<DistrictRankModel> type, so
            // the parser can build the element type.
            Type listType = new TypeToken<List<DistrictRankModel>>() {
            }.getType();
            list = (List<DistrictRankModel>) JsonHelper.parseObject(result, listType);
            // Cleared before refilling so a reload does not append to the rows of the previous
            // query.
            list1.clear();
            list2.clear();

            String timeStr = "";
            if (tag_time == 1) {
                timeStr = "数据时段：" + UtilTool.ChangeTimeFormat("yyyy-MM", "yyyy年MM月", monthDate);
            } else {
                timeStr = "数据时段：" + UtilTool.ChangeTimeFormat("yyyy", "yyyy年", monthDate);
            }
            // Hides every list section first; the branch below shows them again only when rows
            // came back.
            ViewFillValue(timeStr, View.GONE);
            time1.setText(timeStr);

            if (list != null && list.size() > 0) {
                district_rank_list1.setVisibility(View.VISIBLE);
                district_rank_list2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                quyu1.setVisibility(View.VISIBLE);
                quyu2.setVisibility(View.VISIBLE);
                if (tag_time == 1) {
                    // The tip shows only when the shown period is the current one. For example, on
                    // the 1st or 2nd, monthDate has been moved back a month while mainDate has
                    // not, so the tip stays hidden.
                    if (mainDate.equals(monthDate)) {
                        tv_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                } else {
                    // mainDate is "yyyy-MM", so its first four characters are the year, to compare
                    // with the "yyyy" yearDate.
                    if (mainDate.substring(0, 4).equals(yearDate)) {
                        tv_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                    }
                }
                tv_no.setVisibility(View.GONE);
                // Rows whose unitnumber is neither "1" nor "2" go into neither list and so are not
                // shown.
                for (int i = 0; i < list.size(); i++) {
                    if ("1".equals(list.get(i).unitnumber)) {
                        list1.add(list.get(i));
                    } else if ("2".equals(list.get(i).unitnumber)) {
                        list2.add(list.get(i));
                    }
                }
                // Rebuilds list in display order, list1 followed by list2, dropping the rows that
                // were filtered out.
                if (list != null) {
                    list.clear();
                    list.addAll(list1);
                    list.addAll(list2);
                }
                // New adapters are built on each load, over list1 and list2.
                adapter1 = new DistrictRankAdapter(list1, 1);
                district_rank_list1.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();

                adapter2 = new DistrictRankAdapter1(list2, 2);
                district_rank_list2.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();

            } else {
                district_rank_list1.setVisibility(View.GONE);
                district_rank_list2.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                quyu1.setVisibility(View.GONE);
                quyu2.setVisibility(View.GONE);
                tv_tip.setVisibility(View.GONE);
                tv_no.setVisibility(View.VISIBLE);
            }
            removeDialog(257);
        }
    }

    /**
     * Writes the period label and applies one visibility to both lists and their headers and
     * divider views; it leaves tv_tip and tv_no alone.
     */
    private void ViewFillValue(String str, int state) {
        time1.setText(str);
        district_rank_list1.setVisibility(state);
        district_rank_list2.setVisibility(state);
        view1.setVisibility(state);
        view2.setVisibility(state);
        quyu1.setVisibility(state);
        quyu2.setVisibility(state);
    }


    private void initMainView() {
        Calendar calendar = Calendar.getInstance();                                   //日历获取实时时间
        // This first call also fixes mainDate and dayMainNum, since isFirstDate is still false.
        getRunTimeDate(calendar);
        time1 = (TextView) findViewById(R.id.time1);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        quyu1 = (TextView) findViewById(R.id.quyu1);
        quyu2 = (TextView) findViewById(R.id.quyu2);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        ly_time=(LinearLayout)findViewById(R.id.ly_time);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        district_rank_list1 = (ListView) findViewById(R.id.district_rank_list1);
        district_rank_list1.setOnItemClickListener(this);
        district_rank_list2 = (ListView) findViewById(R.id.district_rank_list2);
        district_rank_list2.setOnItemClickListener(this);
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);

        // Works out the first day of the current month as "MM月dd日"; the value is only printed.
        SimpleDateFormat formate = new SimpleDateFormat("MM月dd日");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String m = formate.format(cal.getTime());
        System.out.println("===============first:" + m);
        /**
         * 主页
         */
        findViewById(R.id.backMain).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(DistrictRankActivity.this,
                        MainActivity.class);
                startActivity(intent);
                new AminActivity(DistrictRankActivity.this).EnderActivity();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DistrictRankModel districtRankModel = null;
        switch (parent.getId()) {
            case R.id.district_rank_list1:
                // parent.getId() tells which ListView was tapped; the position refers to the list
                // that backs that view's adapter.
                districtRankModel =  list1.get(position);
                break;
            case R.id.district_rank_list2:
                districtRankModel = list2.get(position);
                break;
        }
        Intent intent = new Intent();
        intent.putExtra("title", districtRankModel.stname);
        // DistrictRankModel is passed whole as an extra, and its stname becomes the detail
        // screen's title.
        intent.putExtra("data",districtRankModel);
        intent.setClass(DistrictRankActivity.this, DistrictDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tv_month:
                // Clearing the other tab's flag means the next tap on that tab switches mode
                // instead of opening a picker.
                isSelectYear = false;
                tag_time = 1;
                if (isSelectMonth) {
                    onCreateDataDialog("month");
                } else {
                    // Switching back to month recomputes the dates from the current time, so a
                    // month chosen earlier in the picker is lost.
                    isSelectMonth = !isSelectMonth;
                    ly_time.setBackgroundResource(R.drawable.card_month_bg);
                    Calendar mcalendar = Calendar.getInstance();                                   //日历获取实时时间
                    getRunTimeDate(mcalendar);
                    initMainData();
                }
                tv_current = tv_month;
                break;
            case R.id.tv_year:
                isSelectMonth = false;
                tag_time= 2;
                if (isSelectYear) {
                    onCreateDataDialog("year");
                } else {
                    isSelectYear = !isSelectYear;
                    ly_time.setBackgroundResource(R.drawable.card_year_bg);
                    Calendar ycalendar = Calendar.getInstance();                                   //日历获取实时时间
                    getRunTimeDate(ycalendar);
                    initMainData();

                }
                tv_current = tv_year;
                break;
        }
    }

    protected void onCreateDataDialog(String type) {
        // Today as "yyyy-MM-dd"; it is the picker's upper bound and its initial selection, and the
        // lower bound is the start of 2019.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        queryPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns "date time"; only the date part "yyyy-MM-dd" is kept.
                String[] time2 = time.split(" ");
                String time1 = time2[0];
                Calendar calendar = Calendar.getInstance();//日历
                 // If the chosen month is the current month, today's day number is used, so the
                 // 1st/2nd rule in getRunTimeDate applies as it does for today. Any other month
                 // gets day 28, which every month has and which is not 01 or 02, so that month is
                 // queried as chosen.
                 if(mainDate.equals(time1.substring(0,7))){
                     // Calendar months are zero-based, hence the -1; for example "2019-05" sets
                     // month 4.
                     calendar.set(Integer.parseInt(time1.split("-")[0]),Integer.parseInt(time1.split("-")[1])-1,Integer.parseInt(dayMainNum));
                 }else{
                     calendar.set(Integer.parseInt(time1.split("-")[0]),Integer.parseInt(time1.split("-")[1])-1,28);
                 }
                getRunTimeDate(calendar);
                initMainData();
            }
        }, "2019-01-01 00:00", now + " 00:00");
        if (type.equals("year")) {
            queryPicker.showSpecificTime(false, false, false, false);
        } else {
            queryPicker.showSpecificTime(true, false, false, false);
        }
        queryPicker.setIsLoop(false);
        queryPicker.show(now + " 00:00", "请选择时间");
    }



    /**
     * Mutates the Calendar passed in: it is shifted back a month on the 1st or 2nd, and always
     * back one year, to get the "last" values.
     */
    private void getRunTimeDate(Calendar calendar){
        String monthFmString = "yyyy-MM";
        String yearFmString = "yyyy";
        String dateFmString = "yyyy-MM-dd";
        //        获取当前时间
        Date date = calendar.getTime();
        DateFormat dfDate = new SimpleDateFormat(dateFmString);
        DateFormat dfMonth = new SimpleDateFormat(monthFmString);
        DateFormat dfYear = new SimpleDateFormat(yearFmString);
        String s = dfDate.format(date);
        /**
         * 获取年月日的当前日
         */
        String time = s.split("-")[2];
        // Only the first call records mainDate and dayMainNum; later picker calls leave them as
        // they were.
        if(!isFirstDate){
            mainDate = s.substring(0,7);
            dayMainNum = time;
            isFirstDate = true;

        }
        // on the 1st and 2nd of a month the previous month is used
        if (time.equals("01") || time.equals("02")) {
            // For example, the 1st of a month yields the previous month's "yyyy-MM", and a January
            // 1st also rolls yearDate back to the previous year.
            calendar.add(Calendar.MONTH, -1);
            Date date1 = calendar.getTime();
            monthDate = dfMonth.format(date1);
            yearDate = dfYear.format(date1);

            // Subtracts a year from the already shifted date, so monthLastDate is the same month a
            // year earlier as monthDate.
            calendar.add(Calendar.YEAR, -1);
            Date lastdate = calendar.getTime();
            monthLastDate = dfMonth.format(lastdate);
            yearLastDate = dfYear.format(lastdate);
        } else {
            monthDate = dfMonth.format(date);
            yearDate = dfYear.format(date);

            // No month shift here; the year-earlier values come from the original date.
            calendar.add(Calendar.YEAR, -1);
            Date lastdate = calendar.getTime();
            monthLastDate = dfMonth.format(lastdate);
            yearLastDate = dfYear.format(lastdate);
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // showDialog calls this the first time id 257 is shown; removeDialog in the callback
            // discards it, so each load builds a new progress dialog.
            case 257: {
                dialog = CustomDialog.createProgressDialog(
                        DistrictRankActivity.this,
                        getString(R.string.dialog_load));
                dialog.show();
                return dialog;
            }
            default:
                break;
        }
        return super.onCreateDialog(id);
    }

}
