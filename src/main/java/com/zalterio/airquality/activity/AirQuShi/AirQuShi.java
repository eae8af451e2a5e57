/*
 * Shows line charts of air-quality readings for the checked cities, with one line per monitoring
 * station. Every change to the city checks, the pollutant or the hour/day mode runs initData,
 * which shows progress dialog 257 and posts PostData(). QushiOperating turns the JSON reply into
 * the shared fields result_fenzu, time, zhandian, mCount and tips_selected_num. QushiCallBack then
 * rebuilds the chart from those same fields. Tapping a station toggles its line through
 * resetLineVal and generateData, which reuse the data already loaded instead of sending a new
 * request.
 */
package com.zalterio.airquality.activity.AirQuShi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalterio.airquality.R;
import com.zalterio.airquality.adapter.qushi.TabTitleAdapter;
import com.zalterio.airquality.adapter.qushi.TitleTabAdapter;
import com.zalterio.airquality.model.ItemModel;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.util.mpchart.MyValueFormatter;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AirQuShi extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,OnChartValueSelectedListener {
    private LineChart lineChart;
    private LinearLayout mLlChart;
    private ImageView mImgBack;
    private ImageView mImgHome;
    private TextView mTvSelectedCityName,air_pollutants_name;
    private TextView error_tv,mTvUnit;
    private RelativeLayout  air_pollutants;
    private LinearLayout llChange;

    private Dialog dialog = null;
    private RecyclerView recycler_city = null;
    private RecyclerView recycler_zhandian = null;
    private TitleTabAdapter tabTitleAdapter_sc;//城市
    private TabTitleAdapter tabTitleAdapter_zhandian;//站点
    /**
     * Each entry is "label-item": the label is shown in the picker list and the title, and the
     * item is sent as the request's item. onItemClick indexes this array by list position, so the
     * order also picks the unit text.
     */
    private String[] tipArray ={"AQI-aqi","PM10浓度-pm10","PM2.5浓度-pm25",
            "SO2浓度-so2","NO2浓度-no2","CO浓度-co","O3浓度-O3"};
    private TextView deep1,deep3;

    /**
     * Each entry is split on "-": the part before is the code sent in citycode, and the part after
     * is the name matched against station names. Index i here lines up with itemList index i and
     * with line_bottom_colors[i].
     */
    private String[] CityName_Code = Constant.CityName_Code;
    /**
     * Rows are time points and columns are stations; each cell is "stationName_value", and row 0
     * supplies the station names.
     */
    private String[][] zhandian = null;
    private String[] time = null;
    private AlertDialog mDialog;
    private ImageView img_icon_down;

    private String post_citycode = "370100";
    /**
     * City string of the last chart that was drawn; comparing it with post_citycode decides
     * whether the station list and visibility flags are rebuilt.
     */
    private String mCurCityCode = "";
    private String post_item = "aqi";
    private String post_type = "hour";
    private String post_zhandian = "";
    private List<List<Entry>> yVal;
    private List<String> mSubName;
    /**
     * Number of station columns, which is the key count of the first row minus its time key.
     */
    private int mCount;

    private List<Map<String,String>> result_fenzu = null;
    /**
     * One flag per station column: 1 means the line is drawn with real values, 0 means it is
     * hidden by filling it with -1.
     */
    private int[] tips_selected_num = null;
    public static int[] line_bottom_colors_recycle;
    /**
     * generateData picks a colour by city position, so stations of the same city share one colour.
     */
    public static int[] line_bottom_colors ={
            R.color.line_color_1,R.color.line_color_2,R.color.line_color_3,R.color.line_color_4,R.color.line_color_5,
            R.color.line_color_6,R.color.line_color_7,R.color.line_color_8,R.color.line_color_9,R.color.line_color_10,
            R.color.line_color_11,R.color.line_color_12,R.color.line_color_13,R.color.line_color_14,R.color.line_color_15,
            R.color.line_color_16,R.color.line_color_17,R.color.line_color_18,R.color.line_color_19,R.color.line_color_20,
            R.color.line_color_21,R.color.line_color_22,R.color.line_color_23,R.color.line_color_24,R.color.line_color_25,
            R.color.line_color_26,R.color.line_color_27,R.color.line_color_28
    };
    private List<ItemModel> itemList = new ArrayList<>();
    private ListView wrwlist;
    private SimpleAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airqushi);
        // Only the first city starts checked; the first request still uses the default
        // post_citycode.
        for (int i = 0; i < CityName_Code.length; i++) {
            ItemModel itemModel = new ItemModel();
            if (i == 0) {
                itemModel.setCheecked(true);
                itemModel.setName(CityName_Code[i]);
            } else {
                itemModel.setCheecked(false);
                itemModel.setName(CityName_Code[i]);
            }
            itemList.add(itemModel);
        }
        InitView();
        StatusBarUtil.setToolbarColor(this);
    }

    private void InitView() {
        findViewById(R.id.rl_change).setVisibility(View.GONE);
        // Built once from getData and reattached to the picker list each time it is opened.
        mAdapter = new SimpleAdapter(this,
                getData(),
                R.layout.air_history_pop_list_item2,
                new String[] {"con"},
                new int[] { R.id.searchlisttext});
        mDialog = new AlertDialog.Builder(this).create();
        img_icon_down = (ImageView) findViewById(R.id.img_icon_down);
        recycler_city = (RecyclerView) findViewById(R.id.recycler_city);
        recycler_zhandian = (RecyclerView) findViewById(R.id.recycler_zhandian);
        air_pollutants_name = (TextView) findViewById(R.id.air_pollutants_name);
        mImgBack = (ImageView) findViewById(R.id.include_head_rank_back);
        mImgHome = (ImageView) findViewById(R.id.include_head_rank_home);
        mLlChart = (LinearLayout) findViewById(R.id.air_chart);
        mTvSelectedCityName = (TextView) findViewById(R.id.tv_select_city);
        error_tv = (TextView) findViewById(R.id.error_tv);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        deep1 = (TextView) findViewById(R.id.deep1);
        deep3 = (TextView) findViewById(R.id.deep3);
        air_pollutants = (RelativeLayout) findViewById(R.id.air_pollutants);
        air_pollutants.setVisibility(View.GONE);
        findViewById(R.id.char_change_view).setVisibility(View.GONE);
        llChange = (LinearLayout) findViewById(R.id.ll_change);
        llChange.setBackgroundResource(R.drawable.card_48aqi);//默认选中小时数据
        mImgHome.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        air_pollutants_name.setText(tipArray[0].split("-")[0]);
        air_pollutants.setOnClickListener(this);
        deep1.setOnClickListener(this);
        deep3.setOnClickListener(this);
        //创建横向列表
        CreatHorizontalList();
        // First load uses the field defaults: city code 370100, item aqi, type hour.
        initData();
    }
    //***********************************************获取数据显示相关********************************************************

    private void CreatHorizontalList() {
        CreateCityNameHList();
        //初始化站点列表
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_zhandian.setLayoutManager(linearLayoutManager2);
    }

    private void CreateCityNameHList() {
        //初始化城市名称横向列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_city.setLayoutManager(linearLayoutManager);
        tabTitleAdapter_sc = new TitleTabAdapter(this, itemList);
        recycler_city.setAdapter(tabTitleAdapter_sc);
        tabTitleAdapter_sc.setOnItemClickListener(new TitleTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean check) {
                // The limit applies only when checking a city, and unchecking is always allowed.
                // The count is taken before this item changes, so with 8 already checked the 9th
                // is refused and the checks stay as they were.
                if (check) {

                    int i2 = 0;

                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).isCheecked()) {
                            i2++;
                        }
                    }
                    if (i2 >= 8) {
                        Toast.makeText(AirQuShi.this, "抱歉，最多只能选择8个城市！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                itemList.get(position).setCheecked(check);

                // Joins the codes of checked cities with commas and drops the trailing comma, e.g.
                // checked "a-x" and "b-y" give "a,b," and then "a,b".
                post_citycode = "";
                tabTitleAdapter_sc.notifyDataSetChanged();
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).isCheecked()) {
                        post_citycode = post_citycode + CityName_Code[i].split("-")[0] + ",";
                    }
                }
                if (!TextUtils.isEmpty(post_citycode) && post_citycode.contains(",")) {
                    post_citycode = post_citycode.substring(0, post_citycode.length() - 1);
                }
                // With nothing checked no request is sent; the old chart is only removed.
                if (!TextUtils.isEmpty(post_citycode)) {
                    initData();
                } else if (mLlChart.getChildCount() > 0) {
                    mLlChart.removeAllViews();
                }
            }
        });
    }

    //创建站点列表
    private void CreateZhandianList() {
        // Stations come from row 0 of the last response, so this must run after QushiOperating has
        // filled zhandian.
        if (zhandian != null && zhandian.length > 0) {
            tabTitleAdapter_zhandian = new TabTitleAdapter(this, zhandian[0], 0,"zhandian");
            recycler_zhandian.setAdapter(tabTitleAdapter_zhandian);
            tabTitleAdapter_zhandian.notifyDataSetChanged();
            tabTitleAdapter_zhandian.setOnItemClickListener(new TabTitleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    tabTitleAdapter_zhandian.setSelectPosition(position);
                    tabTitleAdapter_zhandian.notifyDataSetChanged();

                    post_zhandian = zhandian[0][position].split("_")[1];
                    //通知更新选中数据
                    if (tips_selected_num[position] == 1) {//选中
                        resetLineVal(true, position);
                        tips_selected_num[position] = 0;
                    } else {
                        resetLineVal(false, position);
                        tips_selected_num[position] = 1;
                    }
                    generateData();
                }
            });
        }
    }



    private void initData(){
        // Id 257 ties this dialog to onCreateDialog and to removeDialog in QushiCallBack.
        showDialog(257);
        // QushiOperating fills the shared fields from the reply, and QushiCallBack then draws from
        // them.
        ThreadPoolUtils.execute(new DoHttpRequest(0,Constant.QUSHI,PostData(),
                new QushiCallBack(),this,new QushiOperating(),null));

    }
    private class QushiCallBack implements DoHttpRequest.CallbackListener{

        @Override
        public void callBack(String returnData) {

            removeDialog(257);
            // The station list is rebuilt only when the city set changed. Pollutant and hour/day
            // switches keep the current adapter and hidden-station flags.
            if(!mCurCityCode.equals(post_citycode)){
                CreateZhandianList();
            }
            // Any exception while building values shows the error text and returns before
            // mCurCityCode is updated. Causes include an empty reply, where zhandian[0] does not
            // exist, or a value that does not parse. Because the code is not updated, the next
            // good reply rebuilds the station list.
            try{
                generateLineVal();
            }catch (Exception ex){
                mLlChart.setVisibility(View.GONE);
                error_tv.setVisibility(View.VISIBLE);
                return;
            }
            generateData();
            // Recorded only after a chart was drawn.
            mCurCityCode = post_citycode;
        }
    }
    private class QushiOperating implements DoHttpRequest.OperatingDataListener{
        @Override
        public void callOperatingData(String returnData) {
            // A blank reply leaves every field holding the previous response's data.
            if(!returnData.equals("")&&returnData!=null){
                Gson gson = new Gson();
                result_fenzu = gson.fromJson(returnData,
                        new TypeToken<List<Map<String, String>>>(){}.getType());
                // No row (no station in the chosen cities): no station columns either, so the
                // callback shows the error text rather than the previous cities' lines.
                if (result_fenzu.isEmpty()) {
                    zhandian = new String[0][0];
                    return;
                }
                //各城市站点数目动态变化   未确定数目，已知数目
                System.out.println("map元素个数：" + result_fenzu.get(0).size());
                // Each row map holds one time key plus one key per station, e.g. 5 keys give 4
                // stations.
                mCount = result_fenzu.get(0).size() - 1;
                zhandian = new String[result_fenzu.size()][mCount];
                time = new String[result_fenzu.size()];

                // Column order comes from the first row's key order, and keyArray[0] is read as
                // the time. Every row is looked up with these same keys, so a row missing a key
                // yields a null cell.
                Object[] keyArray = result_fenzu.get(0).keySet().toArray();
                //设置颜色足够数目，可循环使用
                if(mCount>20){
                    line_bottom_colors_recycle = new int[mCount];
                    for(int i=0;i<mCount;i++){
                        if(i == 0||i%20 == 0){
                            line_bottom_colors_recycle[i] = line_bottom_colors[i-i/20*20];
                        }else{
                            line_bottom_colors_recycle[i] = line_bottom_colors[i % line_bottom_colors.length];
                        }
                    }
                }
                for(int i=0;i<result_fenzu.size();i++){
                    time[i] = result_fenzu.get(i).get(keyArray[0]);
                    for(int j=1;j<result_fenzu.get(0).size();j++){
                        zhandian[i][j-1] = result_fenzu.get(i).get(keyArray[j]);
                    }
                }
                //默认显示所有站点数目曲线
                if(!mCurCityCode.equals(post_citycode)) {
                    tips_selected_num = new int[mCount];
                    for (int i = 0; i < mCount; i++) {
                        tips_selected_num[i] = 1;
                    }
                }
            }
        }
    }
    //**************************************************生成post数据**********************************************************

    private List<BasicNameValuePair> PostData(){
        // citycode is the comma-joined city codes, item comes from tipArray, and type is "hour" or
        // "day".
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("Method","GetJsonData"));
        list.add(new BasicNameValuePair("citycode",post_citycode));
        list.add(new BasicNameValuePair("item",post_item));
        list.add(new BasicNameValuePair("type",post_type));
        return list;
    }
    //******************************************************控件点击事件************************************************************
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.include_head_rank_back:
                finish();
                break;
            case R.id.include_head_rank_home:
                UtilTool.backToMain(this,view);
                break;
            case R.id.air_pollutants:
                // The list is looked up in the dialog window on each click, and the adapter and
                // listener are attached again.
                wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog)
                        .findViewById(R.id.lv_his_item);
                wrwlist.setAdapter(mAdapter);
                wrwlist.setOnItemClickListener(this);
                break;
            case R.id.deep1:
                // Hour mode keeps the current pollutant and enables the pollutant picker again.
                post_type = "hour";
                air_pollutants.setClickable(true);
                llChange.setBackgroundResource(R.drawable.card_48aqi);
                initData();
                break;
            case R.id.deep3:
                // Day mode forces AQI and makes the picker unclickable, so item stays aqi until
                // hour mode is chosen.
                post_item = "aqi";
                post_type = "day";

                air_pollutants.setClickable(false);
                mTvUnit.setText("");
                llChange.setBackgroundResource(R.drawable.card_30aqi);
                air_pollutants_name.setText("AQI");
                initData();
                break;

            default:
                break;
        }
    }

    //******************************************************listview点击事件************************************************************
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes tipArray directly. Index 0 (AQI) gets no unit, index 5 gets the mg
        // string, and the other positions get the ug string.
        String[] outlet =  tipArray[i].split("-");
        air_pollutants_name.setText(outlet[0]);
        post_item = outlet[1];
        switch (i){
            case 1:
            case 2:
            case 3:
            case 4:
                mTvUnit.setText(UtilTool.getNewStringUg());
                break;
            case 5:
                mTvUnit.setText(UtilTool.getNewStringMg());
                break;
            case 0:
                mTvUnit.setText("");
                break;
            case 6:
                mTvUnit.setText(UtilTool.getNewStringUg());
                break;
        }

        initData();
        mDialog.dismiss();
    }

    //******************************************************折线图点击事件************************************************************
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
        // Centres the view on the tapped point's x and y, along the axis its data set depends on,
        // with a 500 ms animation.
        lineChart.centerViewToAnimated(e.getX(), e.getY(), lineChart.getData()
                .getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    //根据数据更新值，重新生成折线图的点值
    private void generateLineVal(){
        // Rebuilt from scratch with one list per station column and one Entry per time row, where
        // x is the row index.
        yVal = new ArrayList<List<Entry>>();
        mSubName = new ArrayList<>();
        String[] temp = zhandian[0];
        for(String str:temp){
            String zhan = str.split("_")[0];
            mSubName.add(zhan);
        }
        List<Entry> values = null;
        for (int i = 0; i < mCount; i++) {
            values = new ArrayList<Entry>();
            //判断此站点数据曲线是否被选中
            if(tips_selected_num[i] == 0) {//未选中 补-1
                for (int j = 0; j < result_fenzu.size(); j++) {
                    values.add(new Entry(j, -1));
                }
                yVal.add(values);
                continue;
            }
            for (int j = 0; j < result_fenzu.size(); j++) {
                float val = 0;
                String value = zhandian[j][i];//注意字符串的长度
                String val2 = value.split("_")[1];
                // Any of the three dash forms counts as missing and becomes -1, which lies below
                // the fixed axis minimum of 0.
                if(val2.equals("—")||val2.equals("-")||val2.equals("―"))
                    values.add(new Entry(j, -1));//二次表示官方原数据连续为“—”,默认为-1
                else{
                     val = Float.parseFloat(val2);
                    //年份统计时避免aqi值断层
                    if (val > 200 && val <= 300) {
                        val = (float) 200 + (val - (float) 200) / 2;
                    } else if (val > 300 && val <= 500) {

                        val = (float) (200.0+50.0 + (val - (float) 300)/200*50);

                    }
                    values.add(new Entry(j, val));
                }
            }
            yVal.add(values);
        }
    }

    ///根据更改的选则站点，更新数据，避免重新查询
    private void resetLineVal(boolean select,int outlet){
        // Edits the existing Entry objects in place. yVal must already hold one list per station,
        // each of length result_fenzu.size(), built from the same response.
        List<Entry> lineEntry = yVal.get(outlet);
        if(select){//选中
            for(int i=0;i<result_fenzu.size();i++){
                lineEntry.get(i).setY(-1);
            }
        }else {//取消选中 重新根据原始值添
            // Uses the same parsing and compression as generateLineVal, so the two must be changed
            // together.
            for(int j=0;j<result_fenzu.size();j++){
                float val = 0;
                String value = zhandian[j][outlet];//注意字符串的长度
                String val2 =value.split("_")[1];
                if(val2.equals("—")||val2.equals("-")||val2.equals("―"))//二次判断官方原数据连续为“—”,默认为-1
                    lineEntry.get(j).setY(-1);
                else{
                    val = Float.parseFloat(val2);
                    //年份统计时避免aqi值断层
                    if (val > 200 && val <= 300) {
                        val = (float) 200 + (val - (float) 200) / 2;
                    } else if (val > 300 && val <= 500) {

                        val = (float) (200.0+50.0 + (val - (float) 300)/200*50);

                    }
                    lineEntry.get(j).setY(val);
                }
            }
        }

    }
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id){
            // Only id 257 is handled here; the progress dialog is shown at once and stored in
            // dialog.
            case 257:
                dialog = CustomDialog.createProgressDialog(this,getString(R.string.dialog_load));
                dialog.show();
                return dialog;
        }
        return super.onCreateDialog(id);
    }

    private List<Map<String, String>> getData() {
        // One map per tipArray entry; key "con" is bound to the row's text view in mAdapter.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = null;
        for (int i = 0; i < tipArray.length; i++) {
            map = new HashMap<String, String>();
            map.put("con", tipArray[i].split("-")[0]);
            list.add(map);
        }
        return list;
    }

    private void generateData(){
        // A new LineChart is made on every call and the previous chart view is removed, so no
        // settings or data carry over.
        initLineChart();
        if(mLlChart.getChildCount()>0)
            mLlChart.removeAllViews();
        if(yVal !=null && yVal.size() > 0){
            generateDate();
            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            LineDataSet set1;
            for(List<Entry> list : yVal){
                // The index is the station column, and both the data set label and the colour come
                // from that column's row-0 station name.
                int index = yVal.indexOf(list);
                set1 = new LineDataSet(list, zhandian[0][index].split("_")[0]);
                //不同站点曲线颜色不同
                for(int i=0;i<itemList.size();i++){
                    String zhan = zhandian[0][index].split("_")[0];
                    if(zhan.contains(itemList.get(i).getName().split("-")[1])){
                        set1.setColor(getResources().getColor(line_bottom_colors[i]));
                        set1.setCircleColor(getResources().getColor(line_bottom_colors[i]));
                        set1.setCircleColorHole(getResources().getColor(line_bottom_colors[i]));
                        set1.setValueTextColor(getResources().getColor(line_bottom_colors[i]));
                    }
                }
                set1.setLineWidth(1f);
                set1.setCircleRadius(2f);
                dataSets.add(set1);
            }

            LineData data = new LineData(dataSets);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            lineChart.setData(data);
            // Set after setData, so at most 24 points show at once and dragging reaches the rest.
            lineChart.setVisibleXRangeMaximum(24f);
            mLlChart.addView(lineChart);//动态添加的图形
        }else {
            // Runs when there is no line data at all.
            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show();
        }
    }

    private void generateDate(){
        error_tv.setVisibility(View.GONE);
        mLlChart.setVisibility(View.VISIBLE);
        SimpleDateFormat sdf1;
        SimpleDateFormat sdf2;
        // Hour data is parsed as "yyyy-MM-dd HH:mm:ss" and shown as day and hour. Day data is
        // parsed as "yyyy-MM-dd" and shown as month and day. A label that fails to parse stays
        // null.
        if(post_type == "hour"){
            sdf1 = new SimpleDateFormat("dd日HH时");
            sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }else {
            sdf1 = new SimpleDateFormat("MM月dd日");
            sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        }
        String[] date = new String[time.length];
        for(int i=0;i<time.length;i++){
            try {
                date[i] = sdf1.format(sdf2.parse(time[i]));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Labels are indexed by Entry x, which is the time row.
        MyValueFormatter xFormatter = new MyValueFormatter(date);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(xFormatter);
    }

    //初始化折线图
    private void initLineChart(){
        lineChart = new LineChart(AirQuShi.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lineChart.setLayoutParams(layoutParams);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.getDescription().setEnabled(false);//不显示描述

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // set the dragging
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);

        // disable scaling
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);

        lineChart.setBackgroundColor(getResources().getColor(R.color.main_color_bg));

        lineChart.animateX(500);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);//控制网格线可见
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.BLACK);


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        // A range of 0–300 with 7 forced labels gives steps of 50.
        leftAxis.setAxisMinimum(0f);  //将Y轴的最小值设定为0
        leftAxis.setAxisMaximum(300f);
        leftAxis.setAxisLineWidth(5f);

        leftAxis.setLabelCount(7,true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGridColor(getResources().getColor(R.color.qian_hui));//设置网格颜色
        //禁止点击高亮
        lineChart.setHighlightPerTapEnabled(false);

        lineChart.getAxisRight().setEnabled(false);

        //图例
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE_CIRCLE);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setWordWrapEnabled(true);
        l.setTextColor(Color.BLACK);//坐标线文字描述颜色
        l.setFormLineWidth(1f);
        l.setMaxSizePercent(1.0f);
        // The legend is turned off, so stations are told apart only by their colour.
        l.setEnabled(false);

    }
}
