/*
 * Shows the latest readings for one drinking-water station and keeps the last response in a
 * per-station cache file for about an hour. onActivityCreated resolves the cache directory and
 * calls initData. initData parses any cached model, fills the views from it when the entry is
 * under an hour old, and otherwise fetches "/DrkWaterService/GetRiverRealTime" for the station.
 * Operating parses and caches a non-empty response into drinkRealTime, and CallBackListener then
 * hides the update tip and fills the views from that shared model. A "com.lastTNT.realtime.action"
 * broadcast forces a fresh fetch, but it is received only between onResume and onPause.
 */
package com.zalterio.airquality.activity.drinkwater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.DrinkRealTimeModel;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class RealTimePagerFragment extends Fragment {
    private View     mView;
    private TextView surface_cod, surface_nc, showph, showrjy, showddl, showzd, showwd, surface_rivername,surface_jibie;
    private TextView updatetime, surface_quyu;
    private LinearLayout update_tip;
    private ImageView ion;
    /**
     * Cache file name: "drinkqu" followed by the station code, so each station keeps its own file;
     * with the no-argument constructor it stays the bare prefix and code stays null.
     */
    private StringBuffer CacheFileCode = new StringBuffer("drinkqu");
    /**
     * Separator between the JSON and the save time in a cache entry; initData splits on it and
     * takes part 0 as JSON and part 1 as the time.
     */
    private String           fenge             = "--";
    private String           CachFileURL;
    private RealTimePagerReciver rreciver;
    private String code;
    private DrinkRealTimeModel drinkRealTime;
    /**
     * Hour-precision stamp used both to write and to parse cache entries, so changing the pattern
     * makes existing entries fail to parse, which sends initData to its catch branch and a fetch.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时",
            Locale.CHINA);
    
    public RealTimePagerFragment() {
    }

    public RealTimePagerFragment(String StCode){
        this.code=StCode;
        CacheFileCode.append(StCode);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.drink_real_time_pager, null);
        init();
        return mView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache directory is resolved here, after onCreateView, because initData needs both it
        // and the views found in init.
        CachFileURL = DataCacheUtil.getCacheDir(getActivity());
        initData();

    }

    private void init() {
        initView();
        rreciver=new RealTimePagerReciver();
    }

    private void initView() {
        update_tip = (LinearLayout) mView.findViewById(R.id.update_tip);
        surface_jibie = (TextView) mView.findViewById(R.id.surface_jibie);
        surface_cod = (TextView) mView.findViewById(R.id.surface_cod);
        surface_nc = (TextView) mView.findViewById(R.id.surface_nc);
        showph = (TextView) mView.findViewById(R.id.showph);
        showrjy = (TextView) mView.findViewById(R.id.showrjy);
        showddl = (TextView) mView.findViewById(R.id.showddl);
        showzd = (TextView) mView.findViewById(R.id.showzd);
        showwd = (TextView) mView.findViewById(R.id.showwd);
        surface_rivername = (TextView) mView.findViewById(R.id.surface_rivername);
        updatetime = (TextView) mView.findViewById(R.id.updatetime);
        surface_quyu = (TextView) mView.findViewById(R.id.surface_quyu);
        ion = (ImageView) mView.findViewById(R.id.ion);
    }

    private void initData() {
        try{
            update_tip.setVisibility(View.VISIBLE);
            DataCacheUtil util = new DataCacheUtil();
            String[] str = null;
            // num starts at 1 so that, without a cache entry, the freshness test fails and a
            // request is made.
            int num = 1;
            if (util
                    .readFileByChars(CachFileURL, CacheFileCode.toString())
                    .length() > 0) {
                str = util
                        .readFileByChars(CachFileURL, CacheFileCode.toString())
                        .split(fenge);
            }
            if (str != null) {
                Date newDate = new Date();
                Date olDate = format.parse(str[1]);
                long i = newDate.getTime() - olDate.getTime();
                // Age in whole hours, counted from the top of the stored hour: an entry saved at
                // 10:50 is stored as 10:00, so at 10:59 num is 0 and the cache is used, while at
                // 11:10 the age is 70 minutes, num is 1 and a fetch follows.
                num = (int) (i / (1000 * 60 * 60));// 缓存距今的小时数
                // The cached model is parsed even when stale, so if the fetch returns "[]" the
                // callback still shows these older readings.
                setDate(str[0]);
                closeUpdate();
            }

            if (str != null && num < 1) {
                fillingDate();
            } else {
                ThreadPoolUtils.execute(new DoHttpRequest(
                        0, "/DrkWaterService/GetRiverRealTime",
                        PostData(), new CallBackListener(),
                        getActivity(), new Operating(), null));
            }
        }catch(Exception e){
            // A cache that cannot be read, such as one whose time is missing or does not parse, is
            // treated as missing, so the page is fetched.
            ThreadPoolUtils.execute(new DoHttpRequest(
                    0, "/DrkWaterService/GetRiverRealTime",
                    PostData(), new CallBackListener(),
                    getActivity(), new Operating(), null));
        }
    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
        // StCode is fixed at "370100", while SubId selects the station from the constructor's
        // code.
        parms.add(new BasicNameValuePair("StCode", "370100"));
        parms.add(new BasicNameValuePair("SubId", code));
        return parms;
    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {
        public void callBack(String result) {
            // Fills from drinkRealTime whether that model came from this response or from the
            // cache read in initData.
            closeUpdate();
            fillingDate();
        }
    }

    private class Operating implements DoHttpRequest.OperatingDataListener {
        public void callOperatingData(String json) {
            // Only non-empty responses replace the model and are saved to the cache.
            if (json != null && !json.equals("[]")) {
                setDate(json);
                saveCache(json);
            }
        }

    }
    
    private void setDate(String json){
        drinkRealTime = (DrinkRealTimeModel) JsonHelper.parseObject(json,
                DrinkRealTimeModel.class);
    }
    private void fillingDate() {
        if (drinkRealTime != null) {
            updatetime
                    .setText((drinkRealTime.ValueTime == null) ? "暂无时间记录"
                            : "监测时间："
                                    + drinkRealTime.ValueTime);
            surface_rivername.setText("控制区域：" + drinkRealTime.StationName);
            surface_quyu.setText("运行状态："
                    + drinkRealTime.Status);
            // The image changes only when JudgeSurfaceId returns more than 5; otherwise the
            // layout's image is left as it is.
            if (UtilTool.JudgeSurfaceId(drinkRealTime.r_level) > 5) {
                ion.setImageResource(R.drawable.fish2);
            }

            surface_jibie.setText(drinkRealTime.r_level);
            surface_jibie.setTextColor(UtilTool.JudgeSurface(drinkRealTime.r_level));
            // Empty measurement strings show "--"; CODMn and NH3-N also get a label and a mg/l
            // unit, while the other five values appear bare.
            surface_cod
                    .setText(drinkRealTime.CODMn.equals("") ? "CODMn：--"
                            : "CODMn："
                                    + drinkRealTime.CODMn + "mg/l");
            surface_nc
                    .setText(drinkRealTime.NH4.equals("") ? "NH3-N：--"
                            : "NH3-N："
                                    + drinkRealTime.NH4 + "mg/l");
            showwd.setText(drinkRealTime.Wtemp.equals("") ? "--" : drinkRealTime.Wtemp);
            showph.setText(drinkRealTime.PH.equals("") ? "--" : drinkRealTime.PH);
            showrjy.setText(drinkRealTime.DO.equals("") ? "--" : drinkRealTime.DO);
            showddl.setText((drinkRealTime.TDS.equals("") ? "--" : (drinkRealTime.TDS)));
            showzd.setText(!drinkRealTime.HZD.equals("") ? 
                    (drinkRealTime.HZD) : "--");
        }
    }
    /**
     * 保存缓存方法
     */
    private void saveCache(String str){
        DataCacheUtil util = new DataCacheUtil();
        Date date = new Date();
        // Entry format is JSON, then the separator, then the current time in format, which matches
        // how initData splits and parses it.
        String cache = str+fenge+format.format(date);
        util.create(CachFileURL, CacheFileCode.toString(), cache);
    }
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(rreciver);
        super.onPause();
    }

    public void onResume() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.lastTNT.realtime.action");
        getActivity().registerReceiver(rreciver, filter);
        super.onResume();
    }
    private void closeUpdate() {
        update_tip.setVisibility(View.GONE);
    }
    private class RealTimePagerReciver extends BroadcastReceiver{

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lastTNT.realtime.action")) {
                // A broadcast ignores cache age: it shows the update tip and always starts a new
                // request, and CallBackListener hides the tip again.
                update_tip.setVisibility(View.VISIBLE);
                ThreadPoolUtils.execute(new DoHttpRequest(
                        0, "/DrkWaterService/GetRiverRealTime",
                        PostData(), new CallBackListener(),
                        getActivity(), new Operating(), null));
            }
        }
        
    }
}
