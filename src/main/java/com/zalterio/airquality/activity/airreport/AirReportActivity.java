/*
 * Shows air-quality warning reports for one chosen day, grouped by area, in a list that can be
 * filtered by area and flipped in order. The report list is fetched in the background by posting
 * the selected date. `ReportOperating` parses the JSON into `mReportList`, then `ReportCallBack`
 * splits that list into one bucket per area and builds the list adapter. The area picker, date
 * picker, sort button and refresh button all work on the shared `allOfAreaReport`, `mCurPos`,
 * `areaFilter` and `mIsDesc` state. Tapping a row opens `ReportDetailActivity` with the report's
 * fields.
 */
package com.zalterio.airquality.activity.airreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.adapter.base.BaseRecyclerAdapter;
import com.zalterio.airquality.adapter.base.SmartViewHolder;
import com.zalterio.airquality.model.ReportModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.dateview.CustomDatePicker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class AirReportActivity extends Activity implements AdapterView.OnItemClickListener{
    private SimpleAdapter mAdapter;
    private BaseRecyclerAdapter<ReportModel> mReportAdapter;

    private ListView wrwlist;
    private RecyclerView mRvReportList;
    private TextView mTvSelectTime;
    private ImageView mImgSort;
    private TextView mTvArea;
    private AlertDialog mDialog;

    private List<Map<String, String>> arealist;

    /**
     * Replaced as a whole on each parse, and used directly as the "全部" bucket in
     * `allOfAreaReport`.
     */
    private List<ReportModel> mReportList = new ArrayList<ReportModel>();
    private List<Map<Object,Object>> allOfAreaReport;// 保存所有的预警   key是区域名  value是ArrayList<ReportModel>

    /**
     * Sent as the "time" POST value; it starts as today and is changed only by the date picker.
     */
    private String mDateTime;  // 查询的日期时间  日期格式为yyyyMMdd
    /**
     * When false, every bucket is kept in reverse of the order received, and a reload reverses the
     * new buckets again to match.
     */
    private boolean mIsDesc = true;// 降序显示
    private int mCurPos = 0;  //当前区域位置索引值
    private CustomDatePicker queryPicker;
    /**
     * Key looked up inside `allOfAreaReport.get(mCurPos)`, so it must always be set together with
     * `mCurPos` to the same area.
     */
    private String areaFilter = "全部";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_report);
        // The four top bars are padded for the immersive status bar.
        StatusBarUtil.setImmersePadding(this , findViewById(R.id.top));
        StatusBarUtil.setImmersePadding(this , findViewById(R.id.ll_title));
        StatusBarUtil.setImmersePadding(this , findViewById(R.id.ll_update));
        StatusBarUtil.setImmersePadding(this , findViewById(R.id.ll_back));
        // `mDateTime` must be set before `loadData()` builds the POST body, and `initViews()` must
        // fill `arealist` before the callback groups by area.
        initDate();
        initViews();
        loadData();
    }



    private void initDate(){
        Calendar mCal = Calendar.getInstance();
        Date date = mCal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        mDateTime = df.format(date);
    }

    private void loadData(){
        // The id 257 goes to `onCreateDialog`, and `ReportCallBack` removes it with the same id.
        showDialog(257);
        DoHttpRequest dohttp = new DoHttpRequest(0,
                Constant.AIR_REPORT,
                PostData(), new ReportCallBack(), AirReportActivity.this,
                new ReportOperating(), null);
        ThreadPoolUtils.execute(dohttp);
    }

    private List<BasicNameValuePair> PostData(){
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        nvps.add(new BasicNameValuePair("time", mDateTime));
        return nvps;
    }
private class ReportOperating implements DoHttpRequest.OperatingDataListener {

    @Override
    public void callOperatingData(String response) {
        // On a null or empty response `mReportList` keeps its previous contents, so the callback
        // regroups the old data.
        if (response != null && !response.equals("")) {
            Type type = new TypeToken<List<ReportModel>>() {
            }.getType();
            // The suffix is cut from the raw JSON text, so every field, including `Stname`, is
            // parsed without it before being matched against area names.
            response = response.replace("街道办事处", "");
            mReportList = (List<ReportModel>) JsonHelper.parseObject(response, type);
        }
    }
}

private class ReportCallBack implements DoHttpRequest.CallbackListener {


    @Override
    public void callBack(String result) {
        // `removeDialog` also drops the cached dialog, so the next `showDialog(257)` builds a new
        // one.
        removeDialog(257);
        // One single-entry map is built per `arealist` row, in the same order, so a list position
        // from the area picker indexes the matching map here.
        allOfAreaReport = new ArrayList<>();

        for (Map<String, String> map : arealist) {
            Map<Object,Object> tmp_map = new HashMap<>();
            String tmp_area = map.get("con");
            // The "全部" area shares the `mReportList` object itself, while every other area gets an
            // empty list that the loop below fills.
            tmp_map.put(tmp_area, tmp_area.equals("全部")? mReportList : new ArrayList<ReportModel>()) ;
            allOfAreaReport.add(tmp_map);
        }

        // Each report is added to every area whose name equals its `Stname`. A report matching no
        // area appears only under "全部".
        for (ReportModel reportModel : mReportList) {
            for (Map<Object,Object> reportMap : allOfAreaReport) {
                if ((reportMap).containsKey(reportModel.Stname)) {
                    ArrayList<ReportModel> tmp = (ArrayList<ReportModel>) (allOfAreaReport.get(allOfAreaReport.indexOf(reportMap))).get(reportModel.Stname) ;
                    tmp.add(reportModel);
                }
            }
        }

        setRecyclerAdapter();

    }
}

    private void initViews(){
        // `arealist` rows carry the area name under "con", which feeds both the picker adapter and
        // the bucket keys.
        arealist = UtilTool.getData();
        mAdapter = new SimpleAdapter(this, arealist,
                R.layout.air_history_pop_list_item2, new String[] { "con"},
                new int[] { R.id.searchlisttext});
        mDialog = new AlertDialog.Builder(this).create();

        mRvReportList = findViewById(R.id.rv_report_list);
        mTvSelectTime = findViewById(R.id.tv_select_time);
        mTvArea = findViewById(R.id.tv_area);
        mImgSort = findViewById(R.id.img_paixu);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mRvReportList.setLayoutManager(manager);

    }

    private void setRecyclerAdapter() {
        // The buckets are fresh and in received order, so ascending mode needs them reversed once
        // here.
        if(!mIsDesc){
            reverseAll();
        }

        // The adapter is given the bucket list itself, so later in-place reversals and `refresh`
        // calls work on the same object.
        mReportAdapter = new BaseRecyclerAdapter<ReportModel>(allOfAreaReport.get(mCurPos).get(areaFilter), R.layout.item_report, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is read from the current bucket at the tapped position, which matches
                // the displayed order because the adapter holds that same list.
                ReportModel model = ((List<ReportModel>) (allOfAreaReport.get(mCurPos)).get(areaFilter)).get(position);
                Intent intent = new Intent(AirReportActivity.this, ReportDetailActivity.class);
                Bundle bundle = new Bundle();
                // These bundle keys must match the ones `ReportDetailActivity` reads.
                bundle.putString("yw", model.Yw);
                bundle.putString("site", model.Site);
                bundle.putString("stname", model.Stname);
                bundle.putString("item", model.Item);
                bundle.putString("val", model.Val);
                bundle.putString("avgval", model.Avgval);
                bundle.putString("desc", model.Warndesc);
                bundle.putString("time", model.Time);
                intent.putExtra("detail", bundle);
                startActivity(intent);
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ReportModel model, int position) {
                holder.text(R.id.tv_id, model.Bianhao);
                holder.text(R.id.tv_time, convertDateString(model.Time));
                holder.text(R.id.tv_site, model.Site);
                holder.text(R.id.tv_item, model.Item);
                holder.text(R.id.tv_result, convertReason(model.Warnid));
            }
        };

        mRvReportList.setAdapter(mReportAdapter);

    }

    //地址选择下拉框
    public void onClickSelect(View v){
        // `onItemClick` below is reached only from this list, checked by its view id.
        wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(
                R.id.lv_his_item);
        wrwlist.setAdapter(mAdapter);
        wrwlist.setOnItemClickListener(this);
    }

    public void onClickTime(View v){
        createDateDialog();
    }
    public void onClickBack(View v){
        UtilTool.backToMain(AirReportActivity.this,v);
    }

    public void onClickUpdate(View v) {
        loadData();
    }

    public void onClickSort(View v) {
        // The flag and icon are flipped before the lists are reversed in place.
        if (mIsDesc) {
            mImgSort.setImageDrawable(getResources().getDrawable(R.drawable.minute_pull));
            mIsDesc = false;
        } else {
            mImgSort.setImageDrawable(getResources().getDrawable(R.drawable.minute_down));
            mIsDesc = true;
        }
        reverseAll();
        // This assumes `mReportAdapter` exists, which holds only after the first callback has run.
        mReportAdapter.refresh((allOfAreaReport.get(mCurPos)) .get(areaFilter));
    }

private void reverseAll(){
    // Each map holds a single area entry. The "全部" entry is `mReportList`, so reversing it also
    // reverses the shared list.
    for (Map<Object, Object> objectObjectMap : allOfAreaReport) {
        Map<Object, Object> tmp = objectObjectMap;
        Set<Map.Entry<Object, Object>> entries = tmp.entrySet();
        for (Map.Entry<Object, Object> entry : entries) {
            Collections.reverse((List<?>) entry.getValue());
        }
    }


}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId()==R.id.lv_his_item){
			mCurPos = position;
			// Position and key are updated together so
			// `allOfAreaReport.get(mCurPos).get(areaFilter)` finds that area's bucket.
			areaFilter = arealist.get(position).get("con").toString();
			mTvArea.setText(areaFilter);
            mReportAdapter.refresh((allOfAreaReport.get(mCurPos)) .get(areaFilter));
			mDialog.dismiss();
		}
	}

    /**
     * Turns the server time into a short label. For example, a time part of "03/07 09:30:00" gives
     * "3/7 9时". An unparsable time gives "".
     */
    private String convertDateString(String original) {
        SimpleDateFormat df_original = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat df_dest = new SimpleDateFormat("M/d H时");
        Date date;
        String result;
        try {
            date = df_original.parse(original);
            result = df_dest.format(date);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String convertReason(String code) {
        // A code that is not an integer throws `NumberFormatException` here. For example, "8" maps
        // to "上传延时", "10" to "没有上数", and anything above 10 to "未知原因".
        int warnid = Integer.parseInt(code);
        if(warnid <= 6){
            return "超标";
        }else if (warnid == 7 || warnid == 8) {
            return "上传延时";
        } else if (warnid == 9) {
            return "数据不变";

        } else if (warnid == 10) {
            return "没有上数";
        }else{
            return "未知原因";
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this the first time `showDialog(257)` runs for that id. Other ids go to
        // the default handling.
        if (id == 257) {
            Dialog progressDialog = CustomDialog.createProgressDialog(this,
                    getString(R.string.dialog_load));
            progressDialog.show();
            return progressDialog;
        }
        return super.onCreateDialog(id);
    }

    protected void createDateDialog() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // The picker range runs from the fixed earliest day up to today at 00:00, and it opens on
        // today.
        final String endTime = formatter.format(date) + " 00:00";
        String minTime = "2018-03-20 00:00";
        queryPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Only the date part of the picked "yyyy-MM-dd HH:mm" text is kept. The label
                // shows it with dashes, and the dashes are removed to give the yyyyMMdd query
                // value before reloading.
                String send_time = time.split(" ")[0];
                mTvSelectTime.setText(send_time);
                mDateTime = send_time.replace("-", "");
                loadData();

            }
        }, minTime, endTime);
        queryPicker.showSpecificTime(true, true, false, false);
        queryPicker.setIsLoop(false); // 不允许循环滚动
        queryPicker.show(endTime, "请选择时间");
    }
}
