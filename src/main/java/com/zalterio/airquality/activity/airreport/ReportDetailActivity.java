/*
 * Shows every field of a single warning report in a view that closes when touched outside its
 * window. All values come from the "detail" bundle put into the intent by `AirReportActivity`.
 * `initViews` must run first, because `loadData` writes straight into the looked-up text views.
 */
package com.zalterio.airquality.activity.airreport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalterio.airquality.R;

/**
 * 手机端预警详情页
 */

public class ReportDetailActivity extends Activity {

    private TextView mTvItem, mTvSiteName, mTvArea, mTvDesc, mTvValTitle,
    mTvAvgValTile, mTvVal, mTvAvgVal, mTvTime, mTvYw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_report_detail);
        initViews();
        loadData();
    }

    private void loadData() {
        Bundle bundle = getIntent().getBundleExtra("detail");
        String site = bundle.getString("site");
        String stname = bundle.getString("stname");
        String item = bundle.getString("item");
        String val = bundle.getString("val");
        String avgval = bundle.getString("avgval");
        String desc = bundle.getString("desc");
        String time = bundle.getString("time");
        String yw = bundle.getString("yw");
        // A comma in the item means more than one pollutant, for example "PM2.5,PM10" splits into
        // two parts. In that case the two value labels are retitled PM2.5 and PM10, and the other
        // titles come from the layout.
        boolean isPM2point5 = item.split(",").length > 1;
        if(isPM2point5){
            mTvValTitle.setText("PM2.5");
            mTvAvgValTile.setText("PM10");
        }
        mTvSiteName.setText(site);
        mTvArea.setText(stname);
        mTvItem.setText(item);
        mTvVal.setText(val);
        // The description is shown after a fixed prefix.
        mTvDesc.setText("报警详情：" + desc);
        mTvAvgVal.setText(avgval);
        mTvTime.setText(time);
        mTvYw.setText(yw);
    }

    private void initViews() {
        mTvItem = findViewById(R.id.tv_item);
        mTvSiteName = findViewById(R.id.tv_site_name);
        mTvArea = findViewById(R.id.tv_area);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvValTitle = findViewById(R.id.tv_val_title);
        mTvAvgValTile = findViewById(R.id.tv_avgval_title);
        mTvVal = findViewById(R.id.tv_val);
        mTvAvgVal = findViewById(R.id.tv_avg_val);
        mTvTime = findViewById(R.id.tv_time);
        mTvYw = findViewById(R.id.tv_yw);

    }
}
