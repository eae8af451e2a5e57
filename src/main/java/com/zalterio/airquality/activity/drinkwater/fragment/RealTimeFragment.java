/*
 * Lists real-time drinking-water readings fetched from "/DrkWaterService/GetRiverRealTime" and
 * opens a detail screen for a tapped row. onCreateView finds the list and wires the row click and
 * a broadcast receiver, then starts the request on ThreadPoolUtils. hisOperating parses the
 * response into list_date, and hisCallBack shows whatever list_date holds through a new
 * RealTimeListAdapter. A "com.lastTNT.realtime.action" broadcast repeats the whole request. The
 * receiver is registered on the activity in initEvent and unregistered in onDestroy.
 */
package com.zalterio.airquality.activity.drinkwater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.drinkwater.DWDetailActivity;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;
import com.zalterio.airquality.adapter.drinkwater.RealTimeListAdapter;
import com.zalterio.airquality.model.DrinkSiteModel;
import com.zalterio.airquality.model.DrinkWaterRealTimeModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RealTimeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View    mView;
    /**
     * Parsed response rows: null until hisOperating stores a parsed list, then replaced wholesale
     * by each later parse.
     */
    private List<DrinkWaterRealTimeModel> list_date;
    private List<DrinkSiteModel> drinkList;
    private ListView list_drink_real        = null;
    private LayoutInflater inflater         = null;
    private RealTimeListAdapter mAdapter    = null;
    private DWRealTimeReciver dw_reciver;
    
    public RealTimeFragment() {
    }

    public RealTimeFragment(List<DrinkSiteModel> drinkList){
        this.drinkList=drinkList;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // init must run before initData, because the request's callback writes into
        // list_drink_real and passes the inflater kept above to the adapter.
        mView = inflater.inflate(R.layout.drink_real_time, null);
        init();
        initData();
        
        return mView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    private void init(){
        initView();
        initEvent();
    }
    
    private void initData() {
        // Dialog 259 stays up until hisCallBack removes it.
        getActivity().showDialog(259);
        ThreadPoolUtils.execute(new DoHttpRequest(0,
                "/DrkWaterService/GetRiverRealTime", postData(),
                new hisCallBack(), getActivity(),
                new hisOperating(), null));
    }
    
    /**
     * Removes dialog 259 even when nothing has been parsed, so the dialog shown in initData is
     * cleared by every callback.
     */
    private class hisCallBack implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String json) {
            // When list_date is null, the current adapter is left unchanged.
            if(list_date != null){
                
             // A new adapter is built for each response instead of updating the old one, so the
             // list always matches the latest list_date.
             mAdapter=new RealTimeListAdapter(getActivity(), inflater, list_date);
             list_drink_real.setAdapter(mAdapter);
             
            }
            getActivity().removeDialog(259);
        }
    }

    private class hisOperating implements DoHttpRequest.OperatingDataListener {
        @SuppressWarnings("unchecked")
        public void callOperatingData(String json) {
            // The anonymous TypeToken subclass keeps the generic element type, so the parser is
            // given List<DrinkWaterRealTimeModel> rather than an erased List.
            Type listType = new TypeToken<List<DrinkWaterRealTimeModel>>() {
            }.getType();
            list_date=(List<DrinkWaterRealTimeModel>) JsonHelper.parseObject(json, listType);
        }
    }

    private List<BasicNameValuePair> postData() {
        List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
        parms.add(new BasicNameValuePair("StCode", "0"));
        return parms;
    }
    private void initView(){
        ((DrinkMainActivity) getActivity()).setTitle("饮用水源实时数据");
        list_drink_real=(ListView)mView.findViewById(R.id.list_drink_real);
        list_drink_real.setOnItemClickListener(this);
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The station id is read from the tapped row's tv_subid text rather than looked up in
        // list_date by position, so it depends on the adapter filling that view.
        TextView subid=(TextView)view.findViewById(R.id.tv_subid);
        String str=subid.getText().toString().trim();
        Log.d("subid",str);
        // A blank id shows a retry toast; otherwise DWDetailActivity is started with the trimmed
        // id as its "subid" extra and request code 200.
        if(str.equals("")||str==null){
            Toast.makeText(this.getActivity(), "无法获取该水库的信息，请稍后重试！", Toast.LENGTH_SHORT).show();
        }else{   
                Intent intent=new Intent();
                intent.setClass(getActivity(), DWDetailActivity.class);
                intent.putExtra("subid", str);
                startActivityForResult(intent, 200);
        }
    }
    /**
     * 监听改变事件
     */
    private void initEvent(){
        dw_reciver=new DWRealTimeReciver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.lastTNT.realtime.action");
        // The receiver is registered on the activity, not the fragment, so it stays active beyond
        // the view and is removed only in onDestroy.
        getActivity().registerReceiver(dw_reciver, filter);
    }
    
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(dw_reciver);
    }
    private class DWRealTimeReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Only the realtime action reloads; initData shows the dialog again and sends a fresh
            // request.
            if(action.equals("com.lastTNT.realtime.action"))
            initData();
            
        }
        
    }
}
