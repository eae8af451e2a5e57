/*
 * Lists real-time water quality for a set of river sections. The constructor that takes a list
 * joins each model's SID with commas into the static SubIdstr, which is posted with StCode "0" to
 * "/RiverSubInfo/GetRiverRealTime" on a thread pool. Operating stores the parsed reply in the
 * static list, and CallBackListener binds it and removes dialog 259. A receiver active between
 * onResume and onPause reloads on the realtime action, and tapping a row opens SWRealPagerActivity
 * with that row's ids. Because SubIdstr is static and only appended to, clearSubIdstr must run
 * before building a new set.
 */
package com.zalterio.airquality.activity.surfacewater.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.surfacewater.SWRealPagerActivity;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.adapter.surface.SurfaceRealDataAdapter;
import com.zalterio.airquality.model.SurfaceRealTimeModel;
import com.zalterio.airquality.model.SurfaceWaterModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RealTimeFragment extends Fragment implements OnItemClickListener {
    private SurfaceRealDataAdapter srdA;
    private View mView;
    private List<SurfaceWaterModel> swList;
    /**
     * Static, so it is shared by every instance and outlives the fragment.
     */
    private static List<SurfaceRealTimeModel> list;
    private ListView swlistview;
    /**
     * Shared across instances and never reset by this class except through clearSubIdstr.
     */
    private static String SubIdstr = "";
    private RealTimePagerReciver rreciver;
    /**
     * Leaves swList null, so no ids are added, the title is not set, and requests reuse whatever
     * SubIdstr already holds.
     */
    public RealTimeFragment() {
    }

    @SuppressLint("ValidFragment")
    public RealTimeFragment(List<SurfaceWaterModel> swList) {
        this.swList = swList;
        if (swList != null) {
            // Puts a comma only after ids that are not last, so SIDs 11, 12 and 13 give
            // "11,12,13"; an empty list adds nothing.
            for (int i = 0; i < swList.size(); i++) {
                if (i == swList.size() - 1) {
                    SubIdstr += swList.get(i).SID;
                } else {
                    SubIdstr += swList.get(i).SID + ",";
                }
            }
            System.out.println("++++++++" + SubIdstr);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle bundle) {
        mView = inflater.inflate(R.layout.surface_real_time, null);
        init();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    private void init() {
        rreciver = new RealTimePagerReciver();
        initView();
        // initView runs first because the callback writes to swlistview.
        initdate();
    }

    /**
     * @Description: 加载实时数据
     */
    private void initdate() {
        getActivity().showDialog(259);
        ThreadPoolUtils.execute(new DoHttpRequest(
                0,
                "/RiverSubInfo/GetRiverRealTime",
                PostData(),
                new CallBackListener(),
                getActivity(),
                new Operating(), null));
    }

    /**
     * 
     * @Description: 请求参数
     */
    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // StCode is always "0"; SubId carries the comma-joined station ids.
        params.add(new BasicNameValuePair("StCode", "0"));
        params.add(new BasicNameValuePair("SubId", SubIdstr));
        return params;
    }

    /**
     * 
     * @Description: 控件初始设置
     */
    private void initView() {
        // Sets the host title only when built with a station list, and the cast requires the host
        // to be SurfaceWaterMainActivity.
        if (swList != null) {
            SurfaceWaterModel sfm = swList.get(0);
            ((SurfaceWaterMainActivity) getActivity()).setTitle("河流水质实时数据");
        }
        swlistview = (ListView) mView.findViewById(R.id.sfwater);
        swlistview.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows index straight into the static list; with no parsed data a short toast saying data
        // fetch failed is shown instead of opening the detail screen.
        if(list!=null&&list.size()>0){
            Intent intent = new Intent(getActivity(), SWRealPagerActivity.class);
            intent.putExtra("code", list.get(position).SubID);
            intent.putExtra("name",list.get(position).RiverSectionName);
            intent.putExtra("river", list.get(position).RiverName);
            intent.putExtra("adminCode", list.get(position).ADMINCODE);
            // Request code 200, followed by a right-to-left slide transition.
            startActivityForResult(intent, 200);
            getActivity().overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        }else{
            Toast.makeText(getActivity(),"数据获取失败",Toast.LENGTH_SHORT).show();
        }
        
    }
    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lastTNT.realtime.action");
        getActivity().registerReceiver(rreciver, filter);
        super.onResume();
    }
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(rreciver);
        super.onPause();
    }
    /**
     * 
     * @Description: 解析返回的数据
     *
     */
    private class Operating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String data) {
            Type type = new TypeToken<List<SurfaceRealTimeModel>>() {
            }.getType();
            System.out.println("" + data);
            // Unlike OverDataFragment, a null result is kept as null; the callback checks for it.
            list = (List<SurfaceRealTimeModel>) JsonHelper.parseObject(data, type);
        }

    }
    /**
     * 
     * @Description: 加载数据
     *
     */
    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String result) {
            // With a null or empty result the existing adapter is left in place, so older rows
            // stay visible, but the dialog is still removed.
            if (list != null && list.size() > 0) {
                srdA = new SurfaceRealDataAdapter(getActivity().getApplicationContext(), list);
                swlistview.setAdapter(srdA);
            }
            getActivity().removeDialog(259);
        }

    }
    /**
     * Exposes the shared id string built by the list constructor.
     */
    public static String getSubIdstr() {
        return SubIdstr;
    }
    /**
     * Resets the shared ids so that the next list constructor starts from an empty string.
     */
    public static void clearSubIdstr() {
        SubIdstr = "";
    }

    private class RealTimePagerReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.lastTNT.realtime.action")){
                // Reloads with the current SubIdstr, including any changes made since this
                // fragment was created.
                initdate();
            }
        }
        
    }
}
