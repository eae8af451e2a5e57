/*
 * Hosts the air-quality screens: the bottom radio bar swaps a real-time, history, forecast, map or
 * "more" fragment into cen_frame and sets the header buttons to match. On start it shows progress
 * dialog 259 and sends the city-list request through DoHttpRequest on the thread pool. Operating
 * parses the cities into cityList and category1, then sends the site request, whose SiteOperating
 * builds category2; CallBackListener removes the dialog and installs the first RealTimeFragment.
 * pageName records the current screen and drives the back key, home, refresh and header
 * background. Picker dialogs started for a result return a "page" code that onActivityResult uses
 * to choose which screen to restore.
 */
package com.zalterio.airquality.activity.air;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.fragment.AirMoreFragment;
import com.zalterio.airquality.activity.air.fragment.CompareFragment;
import com.zalterio.airquality.activity.air.fragment.ForecastFragment;
import com.zalterio.airquality.activity.air.fragment.HistoryFragment;
import com.zalterio.airquality.activity.air.fragment.MapFragment;
import com.zalterio.airquality.activity.air.fragment.RealTimeFragment;
import com.zalterio.airquality.activity.airsite.fragment.MicroMapActivity;
import com.zalterio.airquality.activity.air.fragment.AirMoreDetailFragment;
import com.zalterio.airquality.activity.twonsair.fragment.WghMapActivity;
import com.zalterio.airquality.model.CitysModel;
import com.zalterio.airquality.model.SubSiteModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 空气质量主页面
 */

public class AirMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Header buttons: update sends a refresh broadcast, home goes back to real-time or exits, and
     * earth opens AirEarthActivity.
     */
    private ImageView update, home, earth;
    private ImageView fenxiang;


    /**
     * moduleText shows or hides module_list; the entries in module_list open the grid map or
     * micro-site map activities.
     */
    TextView moduleText;
    TextView id_module_wgh;
    TextView id_module_streat;
    TextView id_module_micro;
    View module_list;

    // 底部导航：更多，实时，历史，预报，地图
    private RadioButton air_gd, air_ss, air_ls, air_yb, air_dt;
    /**
     * Selects the picker that a tap on the title opens: "370100" opens the site dialog with code
     * "0", "0" opens StateControlledDialogActivity, and any other value is passed to the site
     * dialog with flag 1; setTitle and the real-time tab both write it.
     */
    private String code = "370100";// 城市点击编码

    private TextView top_title;
    private ImageView top_dibiao;

    /**
     * Static, so drawableCallback can paint into it; the shown code never assigns it.
     */
    public static RelativeLayout mainbackground;//主布局背景

    /**
     * Only addFragmentView uses this transaction; onClick and onActivityResult each open their
     * own.
     */
    public FragmentTransaction ft;

    private ForecastFragment ffragment;
    private HistoryFragment hfragment;
    private RealTimeFragment rtfragment;
    private AirMoreFragment mfragment;
    private MapFragment mapfragment;

    /**
     * Holds the last non-empty city list; every RealTimeFragment is built from it.
     */
    private List<CitysModel> cityList;

    /**
     * Values used: "ss" real-time, "ls" history, "yb" forecast, "dt" map and "gd" more.
     */
    public String pageName = "ss";   // 页面名称

    /**
     * Raw result of the last city parse, which may be empty; category1 is built from it rather
     * than from cityList.
     */
    private List<CitysModel> cityListTemp;

    private List<SubSiteModel> subSiteList;
    /**
     * Sized in addFragmentView to the city count plus two and filled by setWRCD; it stays null
     * until a non-empty city list arrives.
     */
    private String[] WRCD;
    private CompareFragment compareFragment;
    /**
     * One "Name@Code" entry per parsed city, in response order.
     */
    public static String[] category1;
    /**
     * Read from the "currentpage" intent extra (default 0), updated by fragments through
     * setCurrentPageNum, and passed to each new RealTimeFragment.
     */
    private int CurrentPage = 0;// 当前页码
    private String CurrentControlFlag = "1";// 当前城市的控制标记
    /**
     * Row i starts with category1[i] and is followed by "Enterprise_name@Substation_id" for each
     * site whose Stcode equals that city's code.
     */
    public String[][] category2 = null;

    /**
     * Set from the "page" extra of a dialog result. For history, 0 means the tab was opened from
     * the bottom bar, 1 means it was reached from the site dialog, and 2 means it was reached from
     * the state dialog; the back key and home use this value to pick their target.
     */
    private int List_Page = 0;// 直接启动的页面标识

    /**
     * Runs the frames that drawableCallback schedules on the main thread.
     */
    private final Handler handler = new Handler();

    private Drawable oldBackground = null;

    /**
     * Each of these maps is keyed by city index and shared by reference with every
     * RealTimeFragment. When a fragment replaces one through a setter, later fragments receive the
     * replacement.
     */
    private Map<Integer, String> controlFlagMap = new HashMap<Integer, String>();// 首页加载图标标题控制的Map
    private Map<Integer, Boolean> isFirstMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> isVisibleMap = new HashMap<Integer, Boolean>();

    /**
     * These three strings come back from a dialog result and are sent unchanged, with tag "1",
     * when the site dialog is opened again from history.
     */
    private String Activtyflag = "";
    private String flagController = "";
    private String areaFilter = "";

    /**
     * Both fields point at the same cache directory; the two responses are kept apart by the file
     * names "citiescache" and "subsitechche".
     */
    private static String CitiesCacheFile;
    private static String SubSiteCacheFile;
    /**
     * Set to 0 for the default code and 1 for other codes before opening the site dialog, then
     * overwritten with the "flag" extra of each result.
     */
    private int HomePageSiteDailogFlag = 0;

    /**
     * Lets an animated drawable redraw itself as the main background. Its scheduled frames run on
     * handler at the uptime the drawable requests, and are removed from handler when the drawable
     * cancels them.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {

        @Override
        public void invalidateDrawable(Drawable who) {

            mainbackground.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

            handler.removeCallbacks(what);
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A denied entry shows the toast and stops; each granted
        // entry reached before that calls afterPermissionLoc, so mapfragment must already have
        // been created by the map tab.
        if (requestCode == 1) {
            for(int res : grantResults){
                if (res != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
                    return;
                }
                mapfragment.afterPermissionLoc();
            }

        }
    }


    // ACTIVITY
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_main);
        this.init();
        StatusBarUtil.setImmersePadding(this,findViewById(R.id.top_menu));
        StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_home));
        StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_fenxiang));
        StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_earth));
        StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_update));
        StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_top_title));
    }

    private void init() {
        CitiesCacheFile = DataCacheUtil.getCacheDir(this);
        SubSiteCacheFile = DataCacheUtil.getCacheDir(AirMainActivity.this);
        // A caller can start on a given real-time page through the "currentpage" extra.
        this.CurrentPage = getIntent().getIntExtra("currentpage", 0);
        // Views must be looked up before initEvent attaches listeners to them.
        this.initView();
        this.initEvent();
    }

    private void initView() {
        this.module_list = this.findViewById(R.id.module_list);
        this.moduleText = (TextView) findViewById(R.id.moduleText);
        this.id_module_wgh = (TextView) findViewById(R.id.id_module_wgh);
        this.id_module_streat = (TextView) findViewById(R.id.id_module_streat);
        this.id_module_micro = (TextView) findViewById(R.id.id_module_micro);
        // The module menu stays hidden until the map tab makes module_list visible.
        this.module_list.setVisibility(View.GONE);
        this.moduleText.setVisibility(View.GONE);
        this.air_ss = (RadioButton) findViewById(R.id.air_ss);
        this.air_ls = (RadioButton) findViewById(R.id.air_ls);
        this.air_yb = (RadioButton) findViewById(R.id.air_yb);
        this.air_dt = (RadioButton) findViewById(R.id.air_dt);
        this.air_gd = (RadioButton) findViewById(R.id.air_gd);

        this.update = (ImageView) findViewById(R.id.update);
        this.home = (ImageView) findViewById(R.id.home);
        this.fenxiang = (ImageView) findViewById(R.id.fenxiang);
        this.earth = (ImageView) findViewById(R.id.earth);
        top_title = (TextView) findViewById(R.id.top_title);
        top_dibiao = (ImageView) findViewById(R.id.top_dibiao);
    }

    private void initEvent() {

        this.initClick();
        this.moduleText.setOnClickListener(this);
        this.id_module_wgh.setOnClickListener(this);
        this.id_module_streat.setOnClickListener(this);
        this.id_module_micro.setOnClickListener(this);
        this.update.setOnClickListener(this);
        this.home.setOnClickListener(this);
        this.fenxiang.setOnClickListener(this);
        this.earth.setOnClickListener(this);
        this.top_title.setOnClickListener(this);
        this.top_dibiao.setOnClickListener(this);
        new DataCacheUtil();
        // The loading dialog stays up until CallBackListener removes it.
        this.showDialog(259);
        // Sends the city request. Operating parses the reply and starts the site request, and
        // CallBackListener builds the first screen.
        ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetCitysModel", this.PostData("370100"), new CallBackListener(), this, new Operating(), null));

    }

    /**
     * Wraps a single "stcode" pair; the site request passes null here.
     */
    private List<BasicNameValuePair> PostData(String stcode) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("stcode", stcode));
        return params;
    }

    /**
     * A null parse resets both lists to empty; only a non-empty parse replaces cityList. Example:
     * cities A with code 1 and B with code 2 give category1 {"A@1","B@2"}, isFirstMap {0:true,
     * 1:true} and isVisibleMap {0:false, 1:false}.
     */
    private void ProcessingData(String result) {
        this.cityListTemp = (List<CitysModel>) JsonHelper.parseObject(result, new TypeToken<List<CitysModel>>() {
        }.getType());


        if (cityListTemp != null) {
            if (cityListTemp.size() >= 1) {
                cityList = new ArrayList<CitysModel>();
                cityList.addAll(cityListTemp);
            }
        } else {
            cityList = new ArrayList<CitysModel>();
            cityListTemp = new ArrayList<CitysModel>();
        }


        category1 = new String[cityListTemp.size()];
        for (int j = 0; j < cityListTemp.size(); j++) {
            CitysModel city = cityListTemp.get(j);
            category1[j] = city.Name + "@" + city.Code;
        }
        for (int i = 0; i < cityList.size(); i++) {
            isFirstMap.put(i, true);
        }
        for (int i = 0; i < cityList.size(); i++) {
            isVisibleMap.put(i, false);
        }
    }

    /**
     * Groups sites under their city by matching Stcode to the code part of each category1 entry.
     * For example, category1 {"A@1"} with site S1, id 11 and Stcode "1" gives category2[0] =
     * {"A@1","S1@11"}; a city with no matching site gets a one-element row.
     */
    private void SiteProcessingData(String result) {//网络请求后处理站点数据
        subSiteList = (List<SubSiteModel>) JsonHelper.parseObject(result, new TypeToken<List<SubSiteModel>>() {
        }.getType());
        if (subSiteList == null) {
            subSiteList = new ArrayList<SubSiteModel>();
        }
        ArrayList<ArrayList<String>> cateList = new ArrayList();
        // category1 must already hold the "Name@Code" entries from the city response, so the site
        // request is sent only after the city response has been processed.
        for (int i = 0; i < this.category1.length; i++) {
            // Index 0 is the name and index 1 is the code, so a name or code containing "@" would
            // split at the wrong place.
            String[] citysplit = category1[i].split("@");
            cateList.add(new ArrayList());
            cateList.get(i).add(citysplit[0] + "@" + citysplit[1]);
            for (SubSiteModel substiemodel : subSiteList) {
                if (citysplit[1].equals(substiemodel.Stcode)) {
                    cateList.get(i).add(substiemodel.Enterprise_name + "@" + substiemodel.Substation_id);
                }
            }
        }

        // Copies each list into a jagged array whose row lengths match the lists.
        category2 = new String[category1.length][];
        for (int i = 0; i < this.category1.length; i++) {
            category2[i] = new String[cateList.get(i).size()];
            for (int j = 0; j < cateList.get(i).size(); j++) {
                category2[i][j] = cateList.get(i).get(j);
            }
        }
        new DataCacheUtil();
    }

    /**
     * Marks every city index with control flag "1", titles the header with the first city, and
     * commits a RealTimeFragment. When there are no cities, nothing is committed.
     */
    private void addFragmentView() {
        if (this.cityList != null) {
            for (int i = 0; i < this.cityList.size(); i++) {
                controlFlagMap.put(i, "1");
            }
        }
        ft = getSupportFragmentManager().beginTransaction();
        if (this.cityList != null && this.cityList.size() > 0) {
            // Two slots more than the city count, so setWRCD accepts types from 0 to size+1.
            this.WRCD = new String[this.cityList.size() + 2];
            CitysModel city = this.cityList.get(0);
            this.top_title.setText(city.Name);
            this.pageName = "ss";
            this.onColorChanged();
            rtfragment = new RealTimeFragment(this.cityList, this.CurrentPage, controlFlagMap, isFirstMap, isVisibleMap);
            ft.replace(R.id.cen_frame, rtfragment);
            ft.commit();
        }
        // The current tab is made unclickable so a second tap does not rebuild it; onClick's call
        // to initClick makes it clickable again, because setting a click listener re-enables
        // clicking.
        air_ss.setClickable(false);
    }

    /**
     * Ids 257, 258 and 259 each build a progress dialog with a different message and show it
     * immediately; other ids fall through to the default.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 257:
                Dialog wait = CustomDialog.createProgressDialog(this, getString(R.string.dialog_init));
                wait.show();
                return wait;

            case 258:
                Dialog waitSite = CustomDialog.createProgressDialog(this, getString(R.string.dialog_loadtubiao));
                waitSite.show();
                return waitSite;

            case 259:
                Dialog waitLoadCity = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                waitLoadCity.show();
                return waitLoadCity;

            default:
                return super.onCreateDialog(id);

        }
    }

    /**
     * 显示地址
     *
     * @param address
     */
    public void setTitle(String address) {

        // Expects "title-code", for example "X-370100" gives title X and code 370100. A code of
        // "none" stops title taps and hides the marker; a string without "-" has no index 1.
        if (address != null) {
            String[] title = address.split("-");
            this.top_title.setText(title[0]);
            // Kept globally so the site dialog can be passed the current place as "title".
            Constant.head_title = title[0];
            this.code = title[1];
            if (title[1].equals("none")) {
                this.top_title.setClickable(false);
                this.top_dibiao.setVisibility(View.GONE);
            } else {
                this.top_title.setClickable(true);
                this.top_dibiao.setVisibility(View.VISIBLE);
            }
        }
    }

    public void SetHome() {
        // Hides the exit button without removing it from the layout.
        this.fenxiang.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * 历史显示地址
     */
    public void setHisTitle(String address) {
        this.top_title.setText(address);
    }

    private void initClick() {
        this.air_ss.setOnClickListener(this);
        this.air_ls.setOnClickListener(this);
        this.air_yb.setOnClickListener(this);
        this.air_dt.setOnClickListener(this);
        this.air_gd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click opens one animated transaction, but only the fragment-switching cases commit
        // it.
        FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
        mFt.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        this.getResources().getDrawable(R.drawable.pagerbg);
        // Restores click handling on all five tabs before the chosen case disables its own.
        this.initClick();
        int clicked_id = v.getId();
        switch (clicked_id) {
            // Toggles the module menu each time it is tapped.
            case R.id.moduleText:
                if (this.module_list.getVisibility() == View.VISIBLE) {
                    this.module_list.setVisibility(View.GONE);
                } else {
                    this.module_list.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.id_module_wgh:
                this.module_list.setVisibility(View.GONE);
                startActivity(new Intent(AirMainActivity.this, WghMapActivity.class));
                break;
            case R.id.id_module_micro:
                this.module_list.setVisibility(View.GONE);
                startActivity(new Intent(AirMainActivity.this, MicroMapActivity.class));
                break;
            // Resets the title code to the default and rebuilds the real-time fragment with the
            // shared maps and the last reported page.
            case R.id.air_ss:  //实时
                this.pageName = "ss";
                this.onColorChanged();

                this.module_list.setVisibility(View.GONE);
                this.air_ss.setClickable(false);
                this.top_title.setClickable(true);
                this.moduleText.setVisibility(View.GONE);
                this.update.setVisibility(View.VISIBLE);
                this.fenxiang.setVisibility(View.GONE);
                this.top_dibiao.setVisibility(View.VISIBLE);
                this.earth.setVisibility(View.GONE);
                top_title.setText(R.string.top_title_shishi);
                this.code = "370100";
                rtfragment = new RealTimeFragment(cityList, this.CurrentPage, controlFlagMap, isFirstMap, isVisibleMap);
                mFt.replace(R.id.cen_frame, rtfragment);
                mFt.commit();
                break;

            case R.id.air_ls:  //历史

                this.pageName = "ls";
                this.onColorChanged();

                this.module_list.setVisibility(View.GONE);
                // Marks history as opened from the tab, so the back key goes to real-time.
                this.List_Page = 0;
                this.air_ls.setClickable(false);
                this.top_title.setClickable(true);
                this.moduleText.setVisibility(View.GONE);
                this.earth.setVisibility(View.GONE);
                this.update.setVisibility(View.GONE);
                this.fenxiang.setVisibility(View.VISIBLE);
                this.top_dibiao.setVisibility(View.VISIBLE);
                this.top_title.setText(R.string.top_title_lishi);
                hfragment = new HistoryFragment();
                mFt.replace(R.id.cen_frame, hfragment);
                mFt.commit();

                break;

            case R.id.air_yb: //预报

                this.pageName = "yb";
                this.onColorChanged();
                this.module_list.setVisibility(View.GONE);
                this.air_yb.setClickable(false);
                this.moduleText.setVisibility(View.GONE);
                this.update.setVisibility(View.GONE);
                this.fenxiang.setVisibility(View.VISIBLE);
                this.top_dibiao.setVisibility(View.GONE);
                this.earth.setVisibility(View.GONE);
                top_title.setText(R.string.top_title_yubao);
                this.top_title.setClickable(false);
                ffragment = new ForecastFragment();
                mFt.replace(R.id.cen_frame, ffragment);
                mFt.commit();
                break;

            case R.id.air_dt:  //地图

                this.pageName = "dt";
                this.onColorChanged();
                // The map tab shows the module menu without the grid entry.
                this.module_list.setVisibility(View.VISIBLE);
                this.air_dt.setClickable(false);
                this.moduleText.setVisibility(View.GONE);
                this.id_module_wgh.setVisibility(View.GONE);
                this.update.setVisibility(View.GONE);
                this.fenxiang.setVisibility(View.VISIBLE);
                this.earth.setVisibility(View.GONE);
                this.top_dibiao.setVisibility(View.GONE);
                this.top_title.setText("城市地图");
                this.top_title.setClickable(false);
                mapfragment = new MapFragment(1);
                mFt.replace(R.id.cen_frame, mapfragment);
                mFt.commit();

                break;


            case R.id.air_gd:   //更多

                this.pageName = "gd";
                this.onColorChanged();
                this.module_list.setVisibility(View.GONE);
                this.air_gd.setClickable(false);
                this.moduleText.setVisibility(View.GONE);
                this.update.setVisibility(View.GONE);
                this.earth.setVisibility(View.GONE);
                this.fenxiang.setVisibility(View.VISIBLE);
                this.top_dibiao.setVisibility(View.GONE);
                this.top_title.setText(R.string.top_title_shuoming);
                this.top_title.setClickable(false);
                mfragment = new AirMoreFragment(1);
                mFt.replace(R.id.cen_frame, mfragment);
                mFt.commit();

                break;
            // On real-time and forecast the same refresh action is broadcast; other screens ignore
            // the button.
            case R.id.update:

                if (this.pageName != null) {
                    if (this.pageName.equals("ss")) {
                        Intent intent = new Intent("com.lastTNT.realtime.action");
                        this.sendBroadcast(intent);
                    } else if (this.pageName.equals("yb")) {
                        Intent intent = new Intent("com.lastTNT.realtime.action");
                        this.sendBroadcast(intent);
                    }
                }
                break;

            // On history reached from the site dialog (List_Page 1), the dialog is reopened with
            // the stored filters. Any other non-real-time screen returns to real-time, and on
            // real-time the button exits.
            case R.id.home: //返回实时或退出
                if (this.pageName != null && !this.pageName.equals("ss")) {
                    if (this.pageName.equals("ls") && this.List_Page == 1) {
                        //如果是站点按键进入历史
                        Intent homeIntent = new Intent().setClass(AirMainActivity.this, HomePageSiteDialogActivity.class);
                        homeIntent.putExtra("Activtyflag", this.Activtyflag);
                        homeIntent.putExtra("flagController", this.flagController);
                        homeIntent.putExtra("areaFilter", this.areaFilter);
                        homeIntent.putExtra("tag", "1");
                        startActivityForResult(homeIntent, 0);
                    } else {
                        this.air_ss.performClick();
                    }
                } else {
                    this.exit();
                }
                break;

            case R.id.fenxiang:  //退出
                this.exit();
                break;

            case R.id.earth:
                Intent intent = new Intent(this, AirEarthActivity.class);
                startActivity(intent);
                break;

            case R.id.top_title:
            case R.id.top_dibiao:
                // Taps that come too close together are dropped with a toast.
                if (UtilTool.isFastClick()){
                    Toast.makeText(this,"请不要重复点击",Toast.LENGTH_SHORT).show();
                    return;
                }

                // On history the fragment is asked by broadcast to switch address. Elsewhere
                // pageName becomes "ls" before a picker opens, chosen by code as described at the
                // field.
                if (this.pageName != null && this.pageName.equals("ls")) {
                    //地址切换
                    Intent address = new Intent("com.lastTNT.history.title.action");
                    this.sendBroadcast(address);
                } else {
                    this.pageName = "ls";
                    this.onColorChanged();

                    if (this.code != null && this.code.equals("370100")) {
                        //进入全市
                        this.HomePageSiteDailogFlag = 0;
                        Intent dilogIntent = new Intent().setClass(AirMainActivity.this, HomePageSiteDialogActivity.class);
                        dilogIntent.putExtra("code", "0");
                        dilogIntent.putExtra("flag", this.HomePageSiteDailogFlag);
                        dilogIntent.putExtra("title", Constant.head_title);//为了显示地址

                        startActivityForResult(dilogIntent, 0);
                    } else if (this.code != null && this.code.equals("0")) {
                        //选择城市
                        startActivityForResult(new Intent().setClass(AirMainActivity.this, StateControlledDialogActivity.class), 0);
                    } else {
                        if (this.code != null) {
                            this.HomePageSiteDailogFlag = 1;
                            Intent dilogIntent = new Intent();
                            dilogIntent.setClass(AirMainActivity.this, HomePageSiteDialogActivity.class);
                            dilogIntent.putExtra("code", this.code);
                            dilogIntent.putExtra("flag", 1);
                            dilogIntent.putExtra("title", Constant.head_title);//为了显示地址

                            startActivityForResult(dilogIntent, 0);
                        }
                    }
                }
                break;


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键

            if (this.pageName != null && !this.pageName.equals("ss")) {
                // From history, List_Page 0 returns to real-time, 1 reopens the site dialog with
                // its filters, and 2 reopens the state dialog; other values do nothing.
                if (this.pageName.equals("ls")) {//返回键处理历史页面
                    if (this.List_Page == 0) {
                        this.air_ss.performClick();
                    } else if (this.List_Page == 1) {
                        //如果是站点按键进入历史
                        Intent newIntent = new Intent().setClass(AirMainActivity.this, HomePageSiteDialogActivity.class);
                        newIntent.putExtra("tag", "1");
                        newIntent.putExtra("Activtyflag", this.Activtyflag);
                        newIntent.putExtra("flagController", this.flagController);
                        newIntent.putExtra("areaFilter", this.areaFilter);
                        startActivityForResult(newIntent, 0);
                    } else if (this.List_Page == 2) {
                        startActivityForResult(new Intent().setClass(AirMainActivity.this, StateControlledDialogActivity.class), 0);
                    }
                } else {//返回实时

                    // From a "more" detail page, back goes to the "more" tab; from any other page
                    // it goes to real-time. A fragment must be present in cen_frame.
                    Class<?> c = AirMoreDetailFragment.class;
                    Fragment mf = this.getSupportFragmentManager().findFragmentById(R.id.cen_frame);
                    String detailformore = c.getName().toString();
                    String more = mf.getClass().getName().toString();
                    if (detailformore.equals(more)) {
                        this.air_gd.performClick();//跳至更多
                    } else {
                        this.air_ss.performClick();
                    }
                }
            } else {
                this.exit();
            }
        }
        return false;
    }

    private void exit() {
        // Finishes this activity, then AminActivity's ExitActivity runs.
        this.finish();
        new AminActivity(this).ExitActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode是启动onActivityResult的startActivityForResult方法调用第一个参数，resultCode是被调用Activity调用setResult中第一个参数，data中携带了值（见下）
        super.onActivityResult(requestCode, resultCode, data);
        FragmentTransaction mFt;

        // The pickers return their data with result code 0, so data and its extras must be
        // non-null here.
        if (resultCode == 0) {
            switch (resultCode) {
                case 0:
                    Bundle bf = data.getExtras();
                    String pname = bf.getString("pName");
                    String subid = bf.getString("subid");
                    this.Activtyflag = bf.getString("Activtyflag");
                    this.flagController = bf.getString("flagController");
                    this.areaFilter = bf.getString("areaFilter");
                    this.HomePageSiteDailogFlag = bf.getInt("flag");
                    String parea = "";
                    if (data.hasExtra("pArea")) {
                        parea = bf.getString("pArea");
                    }
                    // Result codes 3, 4 and 5 return to real-time; any other code opens history
                    // for the chosen site.
                    this.List_Page = bf.getInt("page");

                    //实时返回
                    if (this.List_Page == 3) {
                        mFt = getSupportFragmentManager().beginTransaction();
                        this.air_ss.setClickable(false);
                        this.top_title.setClickable(true);
                        this.update.setVisibility(View.VISIBLE);
                        this.fenxiang.setVisibility(View.GONE);
                        this.top_dibiao.setVisibility(View.VISIBLE);
                        this.pageName = "ss";
                        this.onColorChanged();
                        rtfragment = new RealTimeFragment(cityList, this.CurrentPage, controlFlagMap, isFirstMap, isVisibleMap);
                        mFt.replace(R.id.cen_frame, rtfragment);
                        mFt.commit();
                        this.air_ss.setChecked(true);
                        this.air_ls.setClickable(true);
                    } else if (this.List_Page == 4) {
                        //实时返回不刷新
                        mFt = getSupportFragmentManager().beginTransaction();
                        this.air_ss.setClickable(false);
                        this.top_title.setClickable(true);
                        this.update.setVisibility(View.VISIBLE);
                        this.fenxiang.setVisibility(View.VISIBLE);
                        this.top_dibiao.setVisibility(View.VISIBLE);
                        this.pageName = "ss";
                        this.onColorChanged();
                        // Rebuilds real-time fixed at page 1 and keeps the exit button visible.
                        rtfragment = new RealTimeFragment(cityList, 1, controlFlagMap, isFirstMap, isVisibleMap);
                        mFt.replace(R.id.cen_frame, rtfragment);
                        mFt.commit();
                        this.air_ss.setChecked(true);
                        this.air_ls.setClickable(true);
                    } else if (this.List_Page == 5) {
                        //实时返回后台，只改变按钮
                        this.air_ss.setClickable(false);
                        this.top_title.setClickable(true);
                        this.update.setVisibility(View.VISIBLE);
                        this.fenxiang.setVisibility(View.GONE);
                        this.top_dibiao.setVisibility(View.VISIBLE);
                        this.pageName = "ss";
                        this.onColorChanged();
                        this.air_ss.setChecked(true);
                        this.air_ls.setClickable(true);
                    } else {
                        //其他返回
                        mFt = getSupportFragmentManager().beginTransaction();
                        this.top_title.setText(parea+"-"+pname);
                        this.pageName = "ls";
                        this.onColorChanged();
                        hfragment = new HistoryFragment();
                        hfragment.setSelectSite(subid);
                        Bundle mBd = new Bundle();
                        // The history fragment receives the site through setSelectSite (it does not read
                        // "citysite"). The title shows "pArea-pName", where pArea is empty when the dialog
                        // sent none.
                        mBd.putString("citysite", subid + "@" + pname);
                        hfragment.setArguments(mBd);
                        mFt.replace(R.id.cen_frame, hfragment);
                        mFt.commit();
                        this.update.setVisibility(View.INVISIBLE);
                        this.fenxiang.setVisibility(View.VISIBLE);
                        this.top_dibiao.setVisibility(View.VISIBLE);
                        this.air_ls.setChecked(true);
                        this.air_ls.setClickable(false);
                    }
                    break;
            }
        }
    }

    /**
     * On real-time the header is transparent and the main layout shows the drawable; otherwise the
     * header uses the top_menu color and the main layout is cleared. Color.alpha(0) is 0, which is
     * a fully transparent color.
     */
    private void changeColor(int id) {
        Drawable drawable = this.getResources().getDrawable(id);
        if (pageName.equals("ss")) {
            View ly = this.findViewById(R.id.top_menu);
            Color color = new Color();
            ly.setBackgroundColor(color.alpha(0));
            ly = this.findViewById(R.id.ly_air_main);
            ly.setBackgroundDrawable(drawable);
        } else {
            View ly = this.findViewById(R.id.top_menu);
            ly.setBackgroundResource(R.color.top_menu);
            ly = this.findViewById(R.id.ly_air_main);
            Color color = new Color();
            ly.setBackgroundColor(color.alpha(0));
        }
    }

    public void setWRCD(String wr, int type) {
        // A null level is stored as "一级". Type must lie from 0 to city count plus one, and this
        // requires addFragmentView to have run with cities.
        if (wr == null) {
            wr = "一级";
        }
        WRCD[type] = wr;
    }

    public void onColorChanged() {
        // Any exception thrown while recoloring is ignored, so a failed recolor never interrupts a
        // tab switch.
        try {
            changeColor(R.drawable.kongqi_bg);
        } catch (Exception e) {

        }
    }

    public void startOptional() {
    }

    public void stopOptional() {
    }


    public void setCurrentPageNum(int currentNum) {
        // Updates the page number used by the next RealTimeFragment.
        this.CurrentPage = currentNum;
        Log.e("当前页码2：", "" + this.CurrentPage);
    }

    public void setControlFlagMap(Map<Integer, String> controlFlagMap) {
        // These setters replace the shared maps, so fragments created afterwards receive the new
        // maps.
        this.controlFlagMap = controlFlagMap;
    }

    public void setIsfirstMap(Map<Integer, Boolean> isfirstMap) {
        this.isFirstMap = isfirstMap;
    }

    public void setIsvisibleMap(Map<Integer, Boolean> isvisibleMap) {
        this.isVisibleMap = isvisibleMap;
    }

    public Map<Integer, Boolean> getIsVisibleMap() {
        return this.isVisibleMap;
    }


    /*
    *
    * 异步请求
    * */
    private class Operating implements DoHttpRequest.OperatingDataListener {

        @Override
        public void callOperatingData(String operationData) {
            // The cities are parsed before the site request is sent, and a reply that is null,
            // empty or "[]" is not cached.
            AirMainActivity.this.ProcessingData(operationData);
            // The site request has no callback listener; only SiteOperating handles its reply.
            ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetCitySubList_new", AirMainActivity.this.PostData(null), null, AirMainActivity.this, new SiteOperating(), null));
            if (operationData != null && !operationData.equals("") && !operationData.equals("[]")) {
                DataCacheUtil datacacheutil = new DataCacheUtil();
                datacacheutil.create(CitiesCacheFile, "citiescache", operationData);
            }
        }


    }

	/*
    *  进行回调
	*  
	* */

    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String result) {
            // The reply text is ignored: the dialog is removed and the first real-time screen is
            // built from the state left by Operating.
            AirMainActivity.this.removeDialog(259);
            AirMainActivity.this.addFragmentView();
        }
    }

    private class SiteOperating implements DoHttpRequest.OperatingDataListener {

        @Override
        public void callOperatingData(String operationData) {
            // Rebuilds category2, and caches only a reply that is not null, empty or "[]".
            AirMainActivity.this.SiteProcessingData(operationData);
            if (operationData != null && !operationData.equals("") && !operationData.equals("[]")) {
                DataCacheUtil datacacheutil = new DataCacheUtil();
                datacacheutil.create(SubSiteCacheFile, "subsitechche", operationData);
            }
        }

    }
}
