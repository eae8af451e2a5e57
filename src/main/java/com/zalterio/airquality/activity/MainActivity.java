/*
 * Drives the home screen: it lays out a grid of module tiles, shows the current air-quality
 * summary, and handles app-level chores such as privacy consent, a login log, update checks and
 * exit. onCreate wires the views through initView, which immediately posts the air-quality
 * request. DoHttpRequest runs that request on the thread pool; Operating parses the JSON into
 * airRealTime and caches it, and CallBackListener turns airRealTime into six pollutant models via
 * setDate, picks the highest sub-index with getMaxOne and fills the summary labels. The update
 * check follows the same pattern with ApkCallBackListener, whose stored apkUrl and versionCode are
 * reused by onRequestPermissionsResult once storage permissions are granted. onRestart repeats the
 * data request each time the user comes back, and every grid tap plays the shared EnlargeAnimation
 * before opening that tile's activity.
 */
package com.zalterio.airquality.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.AirQuShi.AirQuShi;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.activity.airlevel.AirLevelActivity;
import com.zalterio.airquality.activity.airreport.AirReportActivity;
import com.zalterio.airquality.activity.airsubrank.AirSubRankMainActivity;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;
import com.zalterio.airquality.activity.micro.MicroSubActivity;
import com.zalterio.airquality.activity.nmhc.NmhcDataListActivity;
import com.zalterio.airquality.activity.sewageplant.SewagePlantMainActivity;
import com.zalterio.airquality.activity.streetair.StreetAirMainActivity;
import com.zalterio.airquality.activity.streetair.TileOverlayDemo;
import com.zalterio.airquality.activity.subrank.SubRankActivity;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;
import com.zalterio.airquality.activity.wastewater.WasteWaterMainActivity;
import com.zalterio.airquality.adapter.MainGridViewAdapter;
import com.zalterio.airquality.adapter.air.RealTimePagerAdapter;
import com.zalterio.airquality.model.AirPollutants;
import com.zalterio.airquality.model.AirRealTimeModel;
import com.zalterio.airquality.model.CitysModel;
import com.zalterio.airquality.model.Version;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.MapApplication;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.SystemUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UpdateDataManager;
import com.zalterio.airquality.util.UtilTool;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

//首页主Activity

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Directory returned by DataCacheUtil.getCacheDir and set in onCreate. It is static so that
     * Operating can write the "citiescache" entry into it, and it holds a usable value only after
     * onCreate has run.
     */
    private static String CitiesCacheFile;
    public static String[] category1;

    //实时AQI的model类
    private AirRealTimeModel airRealTime;
    //于数据列表的6个污染物实体类
    private AirPollutants pm10poll;
    /**
     * Together with pm10poll, these are the six pollutant models. setDate rebuilds them from
     * airRealTime on each handled response, and getMaxOne compares them; each one carries a name,
     * sub-index, id and display value.
     */
    private AirPollutants pm2_5poll;
    private AirPollutants copoll;
    private AirPollutants so2poll;
    private AirPollutants no2poll;
    private AirPollutants o3_1poll;

    private List<CitysModel> cityList;
    private List<CitysModel> cityListTemp;
    private ImageView img_shezhi; //设置按钮
    private MainGridViewAdapter gridview; //首页宫格适配器
    private RealTimePagerAdapter pagerAdapter; // 适配器
    private TextView tv_city_name,tv_kqjb,tv_sywrw,tv_aqi,updatetime;   //城市名称、空气质量级别、首要污染物、AQI数值、更新时间控件
    private GridView miangridview;//GridView的控件
    /**
     * One animation instance shared by all tiles and loaded by init(). onItemClick replaces its
     * listener on every tap, so the navigation that fires at animation end is the one set by the
     * most recent tap.
     */
    private Animation EnlargeAnimation; // 缩放动画

    private String [] WRCD;
    //名称一组
    private String[] name = { "城市空气", "预报预警","道路空气","微站空气","空气VOCs","空气等级","气质排名","企业废气","企业废水","污水处理","河流水质","饮用水源"};

    //图片一组
    public Integer[] imgs = { R.drawable.icon_cskq, R.drawable.icon_ybyj,
                    R.drawable.icon_dlkq,R.drawable.wzkq,R.drawable.icon_kqvocs,R.drawable.air_level,
                    R.drawable.icon_qzpm,R.drawable.icon_qyfq,R.drawable.icon_qyfs,R.drawable.icon_wscl,
                    R.drawable.icon_hlsz,R.drawable.icon_yysy };

    //首次点击返回时，记录状态信息的判断
    private boolean isExit = false;
    //查询的城市代码
    private String code = "370100";
    private String code_name = "";
    private String isUpdate = null; //检查更新标志

    /**
     * 版本信息
     */
    private String apkUrl;
    /**
     * Filled by ApkCallBackListener only when the server flags an update. versionName, updateDate
     * and updateLog each already carry their leading newline and label, so they are concatenated
     * straight into the dialog message.
     */
    private String updateDate;
    private String updateLog;
    private String versionName;
    private String versionCode;
    private boolean restart = false;

    /**
     * Receives the MainUpdateHour preference in onRestart, which is the moment the previous
     * response finished being handled.
     */
    private String latestTime = "";
    /**
     * Maximum number of characters kept from each concentration string in setDate; for example
     * "0.812345" (8 characters) becomes "0.8123".
     */
    private int CutNum = 6;
    //外部跳转标识，非空时返回键直接关闭页面
    private String SchemeType = "";

    //申请权限
    final String[] REQUEST_SD_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Sets up the screen in a fixed order. The cache directory is resolved first, initView starts
     * the first air-quality request, the login log and optional update check are posted, and
     * init() loads the tile animation that onItemClick later uses without a null check. The
     * privacy dialog appears only while the stored Privacy flag is "0" or absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // getStringExtra returns null when the extra is missing, and TextUtils.isEmpty in
        // onKeyDown treats null the same as an empty string.
        SchemeType = intent.getStringExtra("SchemeType");
        // Must be resolved before initView posts the request, because Operating writes the cache
        // file into this directory when the response is parsed.
        CitiesCacheFile = DataCacheUtil.getCacheDir(this);

        View v = LayoutInflater.from(this).inflate(R.layout.main, null);
        setContentView(v);

        DisplayMetrics dm = new DisplayMetrics();// 获取手机屏幕分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        //获取自动更新检查是否打开的标志
        isUpdate = MapApplication.systemSet.getString("update", "true");
        initView();

        initLoginLog();
        // The preference defaults to "true", so the version check runs unless a different value
        // has been stored.
        if (isUpdate.equals("true")) // 如果手動设置关闭自动检测更新的功能则不执行下面的内容
        {
            checkUpdate();
        }

        // Loads EnlargeAnimation. It must run before any tile can be tapped, because every
        // onItemClick case dereferences the field directly.
        init();

        //检验隐私授权标识
        if (MapApplication.systemSet.getString("Privacy","0").equals("0")){
            showPrivacyWindow();
        }

        // Applies the immersive status-bar padding to the top bar. The content view must already
        // be set so that findViewById can find the bar.
        StatusBarUtil.setImmersePadding(MainActivity.this, findViewById(R.id.rl_top_main));
    }

    //隐私提醒弹窗
    public void showPrivacyWindow(){
       //创建隐私提示框
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Both buttons store Privacy = "1", so refusing and agreeing are handled alike here:
        // either way the dialog is not shown again on later launches. The message is built as an
        // HTML string with <br> breaks and an anchor.
        builder.setTitle("温馨提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("我们依据最新的监管要求更新了“济南环境”"+"<a href=\'http://www.app-vendor.example/upload/隐私协议.html\'>《隐私协议》</a>"+"，特向您说明如下："+"<br>"+"                1.为向您提供相关基本功能，我们会收集、使用必要的信息；"
                        +"<br>"+"                2.基于您的明示授权，APP内地图页面可能会获取您的位置信息，您有权拒绝或者取消授权；"
                        +"<br>"+"                3.基于您的明示授权，我们可能会收集您的设备信息包括IMEI/Android ID等 以应用到APP崩溃时追踪问题，您有权拒绝或者取消授权；"
                        +"<br>"+"                4.我们会采取业界先进的安全措施保护您的信息安全；"
                        +"<br>"+"                未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。如需再次查看隐私详情，请转至APP设置页面。")
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so later reads in this process see "1" immediately.
                        MapApplication.systemSet.edit().putString("Privacy","1").apply();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        MapApplication.systemSet.edit().putString("Privacy","1").apply();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 登录日志记录
     */
    private void initLoginLog() {
        // Prints brand, model and time to standard output, then posts the same values to the
        // login-log endpoint on the thread pool. LoginLogCallBackListener only prints the outcome.
        System.out.println("设备品牌:"+SystemUtil.getDeviceBrand()+"   设备型号："+ SystemUtil.getSystemModel()+"   登录时间："+SystemUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/APPMobile", LoginLogPostData(), new LoginLogCallBackListener(), MainActivity.this, null, null));
    }
    /**
     * 登录日志相关参数
     */

    private List<BasicNameValuePair> LoginLogPostData() {
        // Form fields for the login log: stime uses the yyyy-MM-dd HH:mm:ss pattern, while brand
        // and type come from SystemUtil.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("stime", SystemUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
        params.add(new BasicNameValuePair("brand", SystemUtil.getDeviceBrand()));
        params.add(new BasicNameValuePair("type", SystemUtil.getSystemModel()));
        return params;
    }

    /**
     * Binds the home-screen views and finishes by calling initData, so the air-quality request is
     * posted as soon as the labels it will fill exist.
     */
    public void initView() {
        //预警的点
        TextView tv_over_alarm = (TextView)findViewById(R.id.tv_over_alarm);
        // The alarm marker is always hidden. If the view is missing from the layout, the resulting
        // exception is printed and setup continues.
        try{
                tv_over_alarm.setVisibility(View.GONE);

        }catch (Exception ex){
            System.out.println(ex.getMessage());
        }

        //数据列表 ---> 将数据加载到GridView中
        miangridview = (GridView) findViewById(R.id.miangridview);
        // The adapter receives imgs and name, which must stay parallel: position i shows name[i]
        // with imgs[i], and onItemClick identifies a tile only by imgs[position]. Adding a tile
        // means adding to both arrays in the same slot and adding a matching case.
        gridview = new MainGridViewAdapter(MainActivity.this, imgs, name);
        miangridview.setAdapter(gridview);
        miangridview.setOnItemClickListener(this);
        // 城市名称
        tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        // 空气质量

        tv_kqjb = (TextView) findViewById(R.id.tv_kqjb);

        tv_sywrw = (TextView) findViewById(R.id.tv_sywrw);

        tv_aqi = (TextView) findViewById(R.id.tv_aqi);
        //去系统设置的界面点击事件
        img_shezhi = (ImageView) findViewById(R.id.img_shezhi);
        // EnderActivity is called right after startActivity, the same sequence every tile
        // navigation uses.
        img_shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MainActivity.this, SystemSetActivity.class);
                MainActivity.this.startActivity(mIntent);
                AminActivity amin = new AminActivity(MainActivity.this);
                amin.EnderActivity();
            }
        });

        updatetime = (TextView)findViewById(R.id.updatetime);

        // initData declares ParseException. Here it is only printed, which leaves the summary
        // labels with their layout defaults.
        try {
            initData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the animation at most once; a repeated call keeps the existing instance together with
     * its current listener.
     */
    private void init() {
        // 添加进入动画
        if (EnlargeAnimation == null) {
            EnlargeAnimation = AnimationUtils.loadAnimation(this, R.anim.system_ioc);
        }
    }

    // 加载首页空气质量数据
    private void initData() throws ParseException {
        // Posts the request with two listeners: Operating receives the raw result and parses it
        // into airRealTime, and CallBackListener then updates the views. The stcode value is
        // always the current code field.
        ThreadPoolUtils.execute(new DoHttpRequest(0,
                "/AirService/GetAirQuality_new2", PostData(code),
                new CallBackListener(), MainActivity.this, new Operating(),
                null));
    }
    //请求参数
    private List<BasicNameValuePair> PostData(String stcode) {
        // Builds the air-quality form; stcode carries the code passed in, and controlFlag is
        // always "1".
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("stcode", stcode));
        params.add(new BasicNameValuePair("controlFlag",  "1"));
        return params;
    }

    /**
     * Normalises airRealTime in place and builds the six pollutant models from it. For each
     * pollutant, a null or empty sub-index becomes "0" and a null or empty concentration becomes
     * "--"; any other concentration is cut to CutNum characters. Because airRealTime itself is
     * rewritten, a second call on the same object sees the already-normalised values.
     */
    private void setDate() {

        pm10poll = new AirPollutants();

        // A missing sub-index counts as 0. That lets getMaxOne parse it, and it means a pollutant
        // without data never wins over one with a positive sub-index.
        if (airRealTime.PM10Iaqi == null || airRealTime.PM10Iaqi.equals("")) {
            airRealTime.PM10Iaqi = "0";
        }
        if (null==airRealTime.PM10value||airRealTime.PM10value.equals("")){

            airRealTime.PM10value = "--";
        }else {
            // Example: PM10value "123.4567" has 8 characters, which exceeds 6, so it is stored as
            // "123.45". A 6-character value is kept whole.
            if(airRealTime.PM10value.length()>CutNum){

                airRealTime.PM10value = airRealTime.PM10value.substring(0,CutNum);
            }
        }

        // The id is copied straight from airRealTime and is not normalised like the other fields.
        pm10poll.setIaqi(airRealTime.PM10Iaqi);
        pm10poll.setId(airRealTime.AirPM10Id);
        pm10poll.setName("PM10");
        pm10poll.setValue(airRealTime.PM10value);

        pm2_5poll = new AirPollutants();

        if (airRealTime.PM2_5Iaqi == null || airRealTime.PM2_5Iaqi.equals("")) {
            airRealTime.PM2_5Iaqi = "0";
        }
        if (null==airRealTime.PM2_5value||airRealTime.PM2_5value.equals("")){

            airRealTime.PM2_5value = "--";
        }else {
            if(airRealTime.PM2_5value.length()>CutNum){

                airRealTime.PM2_5value = airRealTime.PM2_5value.substring(0,CutNum);
            }
        }
        pm2_5poll.setIaqi(airRealTime.PM2_5Iaqi);
        pm2_5poll.setId(airRealTime.AirPM2_5Id);
        pm2_5poll.setName("PM2.5");
        pm2_5poll.setValue(airRealTime.PM2_5value);

        copoll = new AirPollutants();

        if (airRealTime.COIaqi == null || airRealTime.COIaqi.equals("")) {
            airRealTime.COIaqi = "0";
        }
        if (null==airRealTime.COvalue||airRealTime.COvalue.equals("")){

            airRealTime.COvalue = "--";
        }else {
            if(airRealTime.COvalue.length()>CutNum){

                airRealTime.COvalue = airRealTime.COvalue.substring(0,CutNum);
            }
        }

        copoll.setIaqi(airRealTime.COIaqi);
        copoll.setId(airRealTime.AirCOId);
        copoll.setName("CO");
        copoll.setValue(airRealTime.COvalue);

        so2poll = new AirPollutants();

        if (airRealTime.SO2Iaqi == null || airRealTime.SO2Iaqi.equals("")) {
            airRealTime.SO2Iaqi = "0";
        }
        if (null==airRealTime.SO2value||airRealTime.SO2value.equals("")){

            airRealTime.SO2value = "--";
        }else {
            if(airRealTime.SO2value.length()>CutNum){

                airRealTime.SO2value = airRealTime.SO2value.substring(0,CutNum);
            }
        }

        so2poll.setIaqi(airRealTime.SO2Iaqi);
        so2poll.setId(airRealTime.AirSO2Id);
        so2poll.setName("SO2");
        so2poll.setValue(airRealTime.SO2value);

        no2poll = new AirPollutants();

        if (airRealTime.NO2Iaqi == null || airRealTime.NO2Iaqi.equals("")) {
            airRealTime.NO2Iaqi = "0";
        }
        if (null==airRealTime.NO2value||airRealTime.NO2value.equals("")){

            airRealTime.NO2value = "--";
        }else {
            if (airRealTime.NO2value.length() > CutNum) {

                airRealTime.NO2value = airRealTime.NO2value.substring(0,CutNum);
            }
        }

        no2poll.setIaqi(airRealTime.NO2Iaqi);
        no2poll.setId(airRealTime.AirNO2Id);
        no2poll.setName("NO2");
        no2poll.setValue(airRealTime.NO2value);

        o3_1poll = new AirPollutants();

        if (airRealTime.O3_1Iaqi == null || airRealTime.O3_1Iaqi.equals("")) {
            airRealTime.O3_1Iaqi = "0";
        }
        if (null==airRealTime.O3_1value||airRealTime.O3_1value.equals("")){

            airRealTime.O3_1value = "--";
        }else {

            if(airRealTime.O3_1value.length()>CutNum){

                airRealTime.O3_1value = airRealTime.O3_1value.substring(0,CutNum);
            }
        }
        o3_1poll.setIaqi(airRealTime.O3_1Iaqi);
        o3_1poll.setId(airRealTime.AirO3_1Id);
        o3_1poll.setName("O3-1");
        // The ozone entry is named "O3-1". CallBackListener matches that name to print the primary
        // pollutant as plain O3.
        o3_1poll.setValue(airRealTime.O3_1value);
    }

    /**
     * 获取首要污染物等级最高的model
     */
    private AirPollutants getMaxOne(AirPollutants pm10, AirPollutants pm2_5,
                                    AirPollutants co, AirPollutants so2, AirPollutants no2,
                                    AirPollutants o3_1) {
        // 创建数组
        AirPollutants[] pols = { pm10, pm2_5, co, so2, no2, o3_1 };
        AirPollutants temp;
        // Single pass that keeps the largest sub-index in slot 0 by swapping. For sub-indices 50,
        // 80, 30, 120, 20, 60, swaps happen at i=1 (80) and i=3 (120), so the 120 model is
        // returned. The comparison is strict, so on a tie the earlier pollutant in PM10, PM2.5,
        // CO, SO2, NO2, O3-1 order wins. Each iaqi must be a numeric string; any other text makes
        // Integer.valueOf throw NumberFormatException.
        for (int i = 0; i < pols.length; i++) {

            if (Integer.valueOf(pols[i].iaqi) > Integer.valueOf(pols[0].iaqi)) {
                temp = pols[0];
                pols[0] = pols[i];
                pols[i] = temp;
            }
        }

        return pols[0];
    }


    //系统监听键盘事件，主要用于返回控件使用，可以做一个判断是否是第一次点击返回键，若是第一次则提示再按一次，退出应用程序，否则移除所有的activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on. Every key, back included, returns false, and
        // super.onKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no SchemeType the two-press exit applies; otherwise the activity simply
            // finishes.
            if (TextUtils.isEmpty(SchemeType)){
                exitBy2Click();
            }
            else{
                finish();
            }
        }
        return false;
    }
    //双击返回键，退出该应用。
    private void exitBy2Click() {
        // The first press sets isExit and starts a one-shot Timer that clears it after 2000 ms; a
        // second press within that window takes the else branch and exits. For example, presses at
        // 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the hint twice.
        if (!isExit) {
            isExit = true; // 准备退出
            Toasty.info(MainActivity.this, "再按一次退出程序",Toast.LENGTH_SHORT,true).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标志
        } else {
            // On API levels above 7, the home screen is brought to the front first and then
            // System.exit(0) ends the whole process, which takes every other activity of the app
            // with it. The restartPackage branch covers lower levels.
            if (Build.VERSION.SDK_INT > 7) {

                // 回到桌面后结束进程
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                System.exit(0);

            } else {
              ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).restartPackage(getPackageName());
            }
        }
    }

    // Grid列表控件的点击方法
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        //类型判断，通过点击item的图片判断
        switch (imgs[position]) {
            // Every case follows the same pattern: the shared EnlargeAnimation gets a listener
            // that opens the target activity when the animation ends, and then the tapped view
            // plays it. Navigation therefore waits for the animation to finish. A tap made before
            // the animation ends replaces the listener, so the pending end callback uses the newer
            // target.
            case R.drawable.icon_cskq:
                //动画进行到监听操作
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        // The end callback comes from view animation, which runs on the UI thread,
                        // so startActivity and the transition are called from there.
                        MainActivity.this.startActivity(new Intent(MainActivity.this, AirMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;

            case R.drawable.icon_ybyj:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, ForecastActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;

            case R.drawable.icon_dlkq:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, StreetAirMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;

            case R.drawable.icon_wscl:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, SewagePlantMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;

            case R.drawable.icon_up:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, TileOverlayDemo.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;

            case R.drawable.icon_hlsz:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, SurfaceWaterMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;
            case R.drawable.icon_yysy:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, DrinkMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;

            case R.drawable.air_level:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, AirLevelActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;
            case R.drawable.icon_qyfq:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, WasteAirMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;
            case R.drawable.icon_qyfs:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿

                        MainActivity.this.startActivity(new Intent(MainActivity.this, WasteWaterMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);

                break;
            case R.drawable.icon_qzpm:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, AirSubRankMainActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;

            case R.drawable.kqqs:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿

                        MainActivity.this.startActivity(new Intent(MainActivity.this, AirQuShi.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;
            case R.drawable.icon_kqvocs:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, NmhcDataListActivity.class));
                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;
            case R.drawable.wzkq:
                EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {//动画结束后处理自己的事儿
                        MainActivity.this.startActivity(new Intent(MainActivity.this, MicroSubActivity.class));

                        AminActivity amin = new AminActivity(MainActivity.this);
                        amin.EnderActivity();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //动画重复时调用的方法 ，无用方法

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //动画开始时调用的方法 ，无用方法

                    }
                });
                //被点击的view，这里指View view
                view.startAnimation(EnlargeAnimation);
                break;
            // A drawable that has no matching case leaves the tap without effect.
            default:
                break;
        }
    }

    //自定义对话框
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 257 builds and shows a progress dialog with the dialog_load text. CallBackListener
        // closes it with removeDialog(257) after handling a response, so the id must match in both
        // places.
        switch (id) {
            case 257:
                Dialog dia = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                dia.show();
                return dia;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs after a home-data request and updates the summary labels from airRealTime, which only
     * Operating assigns in this class. The field can still hold data from an earlier request when
     * the newest result was empty or "[]".
     */
    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String result) {
            // Proceeds when airRealTime exists and at least one sub-index string, O3_8Iaqi
            // included, is non-empty. Otherwise the views keep their current text, but the update
            // time is still saved and the progress dialog is still removed.
            if(airRealTime != null && (airRealTime.PM2_5Iaqi != null && !airRealTime.PM2_5Iaqi.equals("")
                    || airRealTime.PM10Iaqi != null && !airRealTime.PM10Iaqi.equals("")
                    || airRealTime.SO2Iaqi != null && !airRealTime.SO2Iaqi.equals("")
                    || airRealTime.NO2Iaqi != null && !airRealTime.NO2Iaqi.equals("")
                    || airRealTime.COIaqi != null && !airRealTime.COIaqi.equals("")
                    || airRealTime.O3_1Iaqi != null && !airRealTime.O3_1Iaqi.equals("")
                    || airRealTime.O3_8Iaqi != null && !airRealTime.O3_8Iaqi.equals(""))){  //获取到了Json数据并有实际内容
                setDate();
                // The chosen model supplies the level, the colour and the displayed AQI, so the
                // summary AQI is the largest single sub-index.
                AirPollutants pol = getMaxOne(pm10poll, pm2_5poll, copoll,
                        so2poll, no2poll, o3_1poll);

                // 空气质量
                String aqi = UtilTool.JudgeAirQu(Integer.valueOf(pol.iaqi));

                // 空气质量指数
                if (aqi.equals("无级")) {
                    // The level string from JudgeAirQu is matched against 无级 through 六级, and each
                    // level maps to a short label. Any other value leaves tv_kqjb with its
                    // previous text.
                    tv_kqjb.setText("--");
                } else if (aqi.equals("一级")) {
                    tv_kqjb.setText("优");

                } else if (aqi.equals("二级")) {
                    tv_kqjb.setText("良");

                } else if (aqi.equals("三级")) {
                    tv_kqjb.setText("轻度");

                } else if (aqi.equals("四级")) {
                    tv_kqjb.setText("中度");

                } else if (aqi.equals("五级")) {
                    tv_kqjb.setText("重度");

                } else if (aqi.equals("六级")) {
                    tv_kqjb.setText("严重");

                }

                // At level 一级 no primary pollutant is named and the label shows "--". Every other
                // level names the pollutant with the largest sub-index.
                if(aqi.equals("一级")){
                    tv_sywrw.setText("首要污染物：--");
                    if (pol.iaqi.equals("") || pol.iaqi == null) {
                        tv_aqi.setText("--");
                    } else {
                        tv_aqi.setText(pol.iaqi);
                        tv_aqi.setTextColor(UtilTool.getAQLLevelColor(pol
                                .iaqi));
                    }
                    // The level label takes the same colour as the AQI, but only when its text is
                    // not "--".
                    if (!tv_kqjb.getText().equals("--")) {
                        tv_kqjb.setTextColor(UtilTool.getAQLLevelColor(pol
                                .iaqi));
                    }
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd日");
                    String displayText = "暂无时间记录";   //默认值暂无时间记录
                    if(airRealTime.time != null){   //有时间记录时显示更新的小时
                        // Date.getHours() gives the local hour from 0 to 23 and one is added, so a
                        // time of 14:xx is shown as 更新于15时.
                        displayText = "更新于"+(airRealTime.time.getHours()+1)+"时";
                    }
                    // Three nested <small> tags shrink the time part relative to the city name,
                    // all inside a white font tag. Html.fromHtml turns the whole string into
                    // styled text for a single TextView.
                    Spanned finaltext = Html.fromHtml("<font color="+"white"+">济南市"+" <small><small><small>"+displayText+"</small></small></small>"+"</font>");  //html显示修改部分文字样式
                    updatetime.setText(finaltext);
                }else{
                    // Both ozone names collapse to O3, so the label shows O3 without the -1 or -8
                    // suffix.
                    if (pol.name.equals("O3-1")||pol.name.equals("O3-8")){
                        tv_sywrw.setText("首要污染物：O3");
                    }else{
                        tv_sywrw.setText("首要污染物：" + pol.name);
                    }

                    if (pol.iaqi.equals("") || pol.iaqi == null) {
                        tv_aqi.setText("--");
                    } else {
                        tv_aqi.setText(pol.iaqi);
                        tv_aqi.setTextColor(UtilTool.getAQLLevelColor(pol
                                .iaqi));
                    }
                    if (!tv_kqjb.getText().equals("--")) {
                        tv_kqjb.setTextColor(UtilTool.getAQLLevelColor(pol
                                .iaqi));
                    }
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd日");
                    String displayText = "暂无时间记录";   //默认值暂无时间记录
                    if(airRealTime.time != null){   //有时间记录时显示更新的小时
                        displayText = "更新于"+(airRealTime.time.getHours()+1)+"时";
                    }
                    Spanned finaltext = Html.fromHtml("<font color="+"white"+">济南市"+" <small><small><small>"+displayText+"</small></small></small>"+"</font>");  //html显示修改部分文字样式
                    updatetime.setText(finaltext);
                }

            }

            // Runs whether or not the views changed, so MainUpdateHour records the last handled
            // response rather than the last one with data.
            SharedPreferencesUpdateTime();
            MainActivity.this.removeDialog(257);    //关闭加载对话框
        }

    }

    /**
     * Receives the raw response. A null, empty or "[]" result is ignored and leaves airRealTime as
     * it was; otherwise the JSON is parsed into airRealTime and the raw text is cached under
     * "citiescache" in CitiesCacheFile.
     */
    private class Operating implements DoHttpRequest.OperatingDataListener {

        @Override
        public void callOperatingData(String result) {
            if (result != null && !result.equals("") && !result.equals("[]")) {
                airRealTime = (AirRealTimeModel) JsonHelper.parseObject(result,
                        AirRealTimeModel.class);
                //对数据进行缓存
                new DataCacheUtil().create(CitiesCacheFile,"citiescache",result);
            }
        }

    }
    /**
     * Handles the version-check reply; the upgrade dialog appears only for a non-null Version
     * whose StrUpdateFlag is "1". apkUrl and versionCode (taken from StrVersionName) are read
     * again by onRequestPermissionsResult, so they are set before the user can confirm.
     */
    private class ApkCallBackListener implements com.zalterio.airquality.util.DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            Version version = (Version) JsonHelper.parseObject(result,Version.class);
            if(version != null && version.StrUpdateFlag.equals("1")){
                if(version.StrVersionName.length() > 0) {
                    versionName = "\n版本名称：" + version.StrVersionName;
                    versionCode = version.StrVersionName;   //保存版本号
                }
                if(version.StrUpdateDate.length() > 0){
                    updateDate = "\n更新日期：" + version.StrUpdateDate;
                }
                if(version.StrUpdateLog.length() > 0){
                    updateLog = "\n更新日志：" + version.StrUpdateLog;
                }
                apkUrl = version.StrApkUrl;
                // On confirm, the download starts immediately if both storage permissions are
                // already granted. Otherwise the permissions are requested with code 100 and the
                // download continues in onRequestPermissionsResult. The dialog is dismissed in
                // both cases.
                CustomDialog.createOKDialog(MainActivity.this, "发现新版本，是否马上升级？"+versionName+updateDate+updateLog, "升级提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //权限判断
                        if(ActivityCompat.checkSelfPermission(MainActivity.this, REQUEST_SD_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(MainActivity.this, REQUEST_SD_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED){
                            //弹出更新提示框
                            UpdateDataManager UpdateDataManager = new UpdateDataManager(MainActivity.this,apkUrl,versionCode);
                            UpdateDataManager.showDownloadDialog();
                        }else{
                            //若权限不够则请求获取SD卡权限
                            ActivityCompat.requestPermissions(MainActivity.this, REQUEST_SD_PERMISSIONS, 100);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Treats an empty result or "-1" as a failed write. Either way only a line is printed, and
     * nothing else depends on the outcome.
     */
    private class LoginLogCallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String result) {
            if (!TextUtils.isEmpty(result) && !result.equals("-1")) {
                System.out.println("手机登录日志写入成功：：" + result);
            } else {
                System.out.println("手机登录日志写入失败");
            }
        }
    }

    /**
     * Handles request 100 from the upgrade dialog. A single denied entry shows the toast and
     * stops; once all entries are granted, the download dialog appears once, using the apkUrl and
     * versionCode saved by ApkCallBackListener. An empty grantResults array, which Android
     * delivers when the request is interrupted, skips both the toast and the download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 100:
                for (int i=0;i<grantResults.length;i++){
                    if (grantResults[i]!= PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "未获取到权限，无法下载更新包", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                //全部权限已授予后只弹出一次下载框
                if (grantResults.length > 0) {
                    UpdateDataManager UpdateDataManager = new UpdateDataManager(MainActivity.this,apkUrl,versionCode);
                    UpdateDataManager.showDownloadDialog();
                }
                break;
        }
    }

    /**
     * Posts the version check with ApkCallBackListener and no data-processing listener.
     */
    private void checkUpdate() {
        ThreadPoolUtils.execute(new DoHttpRequest(0, "/Version/CheckVersion", PostData(), new ApkCallBackListener(), MainActivity.this, null, null));
    }

    /**
     * Overload used for the version check: imei is sent empty, and version is whatever
     * UtilTool.getVersion reports for this app.
     */
    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("imei", ""));
        params.add(new BasicNameValuePair("version", "" + UtilTool.getVersion(MainActivity.this)));
        return params;
    }

    //返回首页时重新加载数据
    @Override
    protected void onRestart(){
        // Each return to this screen re-posts the air-quality request. The previous MainUpdateHour
        // value is copied into latestTime first, before the new response overwrites the
        // preference.
        super.onRestart();
        try {
            latestTime = MapApplication.systemSet.getString("MainUpdateHour","");
            restart = true;
            initData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    //记录首页数据的更新时间
    private void SharedPreferencesUpdateTime(){
        // Stores the current device time rather than the data's own timestamp. commit() writes
        // synchronously, so the value is saved before the progress dialog is removed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String UpdateTime = format.format(new Date());
        MapApplication.systemSet.edit().putString("MainUpdateHour",UpdateTime).commit();
    }

    //跳转到排名页面
    public void onClickRank(View v) {
        // Public with a single View parameter, which is the signature a layout's android:onClick
        // attribute requires.
        startActivity(new Intent(MainActivity.this, SubRankActivity.class));
    }
    public void onClickReport(View v) {
        // UtilTool.toNewActivity receives the clicked view along with the target class.
        UtilTool.toNewActivity(MainActivity.this, AirReportActivity.class, v);
    }
}
