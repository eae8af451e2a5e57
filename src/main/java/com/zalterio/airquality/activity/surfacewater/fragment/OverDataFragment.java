/*
 * Shows the over-limit river alarm records for the current month, from its first day through
 * today, fetched from "/RiverSubInfo/GetOverData" on a thread pool. Each request pairs an
 * Operating parser, which fills the static list, with a CallBackListener that reads that list,
 * toggles the empty-state text, removes dialog 259 and binds the adapter. A receiver registered in
 * onResume and unregistered in onPause reloads the data when the alarm action arrives. Tapping a
 * row replaces the centre frame with a HistoryFragment for that section and updates the host's tab
 * buttons and page name.
 */
package com.zalterio.airquality.activity.surfacewater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.adapter.surface.OverDataAdapter;
import com.zalterio.airquality.model.RiverAlarmModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class OverDataFragment extends Fragment implements OnItemClickListener {
    private OverDataAdapter overDataAdapter;
    private View mView;
    private SurfaceWaterMainActivity main;
    /**
     * Static, so it is shared by every instance and keeps the last parsed result after this
     * fragment is recreated.
     */
    private static List<RiverAlarmModel> list;
    ListView pListview;
    /**
     * format gives the full date used for eTime; format2 gives only year and month, which init
     * turns into the first day of the month.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    private TextView tv_no;
    private String bTime;
    private String eTime;
    private OverDataReceiver receiver;

    /**
     * With this constructor main starts null and is filled in by onActivityCreated.
     */
    public OverDataFragment() {
    }

    public OverDataFragment(SurfaceWaterMainActivity main) {
        this.main = main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle bundle) {
        mView = inflater.inflate(R.layout.waste_over_date, null);
        init();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Only recovers the host when it really is SurfaceWaterMainActivity; otherwise main stays
        // null.
        if (main == null && getActivity() instanceof SurfaceWaterMainActivity) {
            main = (SurfaceWaterMainActivity) getActivity();
        }
    }

    private void init() {
        receiver = new OverDataReceiver();
        // Appending "-01" to the year-month string makes bTime the first day of this month, and
        // eTime is today, so the query covers the month so far; both are fixed here and reused by
        // every later reload.
        bTime = format2.format(new Date()) + "-01";
        eTime = format.format(new Date());
        // Views must be looked up before the request starts, because the callback writes to
        // pListview and tv_no.
        initView();
        initData();
    }

    private void initView() {
        pListview = (ListView) mView.findViewById(R.id.list_waste);
        tv_no = (TextView) mView.findViewById(R.id.tv_no);
        pListview.setOnItemClickListener(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Dialog id 259 is shown here and removed with the same id in CallBackListener.callBack.
        getActivity().showDialog(259);
        ThreadPoolUtils
                .execute(new DoHttpRequest(
                        0,
                        "/RiverSubInfo/GetOverData",
                        PostData(),
                        new CallBackListener(),
                        getActivity(),
                        new Operating(), null));
    }
    
    /**
     * 提交加载数据
     */
    private List<BasicNameValuePair> PostData() {
        // Sends the range as two yyyy-MM-dd strings under the names bTime and eTime.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bTime", bTime));
        params.add(new BasicNameValuePair("eTime", eTime));
        return params;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle b = new Bundle();
        // Reads the station id and name from the tapped row's own text views, so HistoryFragment
        // gets exactly what the adapter displayed.
        TextView tv = (TextView) view.findViewById(R.id.over_data_subid);
        TextView tv1 = (TextView) view.findViewById(R.id.over_data_dmmc);
        b.putString("subid", tv.getText().toString());
        b.putString("pname", tv1.getText().toString());
        System.out.print(tv.getText().toString() + "====" + tv1.getText().toString());
        // The calls that follow check the history tab and lock it, while making the other tab
        // clickable again.
        historyFragment.setArguments(b);
        ((RadioButton) getActivity()
                .findViewById(R.id.air_ls)).setChecked(true);
        ((RadioButton) getActivity()
                .findViewById(R.id.air_ls)).setClickable(false);
        ((RadioButton) getActivity()
                .findViewById(R.id.air_yb)).setClickable(true);
        ImageView previewLeft = (ImageView) getActivity().findViewById(R.id.top_dibiao);
        previewLeft.setVisibility(View.VISIBLE);
        ft.replace(R.id.cen_frame, historyFragment);
        ft.commit();
        // Records that the history page is now showing, using the host reference resolved in the
        // constructor or onActivityCreated.
        main.pageName = "ls";
    }
    
    @Override
    public void onResume() {
        /**
         * 过程值超标历史值监听
         */
        IntentFilter filter = new IntentFilter();
        // Must match the action string tested in OverDataReceiver.onReceive.
        filter.addAction("com.lastTNT.alarm.action");
        getActivity().registerReceiver(receiver, filter);

        super.onResume();
    }
    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the reload receiver is active only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    private class OverDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lastTNT.alarm.action")) {
                // Reloads with the bTime and eTime computed in init, not recomputed dates.
                initData();
            }
        }

    }

    /**
     * 解析返回的数据
     */
    private class Operating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String data) {
            Type type = new TypeToken<List<RiverAlarmModel>>() {
            }.getType();
            System.out.println("" + data);
            // A null parse result becomes an empty list, so the callback shows the "no data" text
            // instead of binding null.
            list = (List<RiverAlarmModel>) JsonHelper
                    .parseObject(data, type);
            if (list == null) {
                list = new ArrayList<RiverAlarmModel>();
            }
        }

    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String result) {
            // Either a null or an empty list counts as no data.
            if (list == null || list.size() == 0) {
                tv_no.setVisibility(View.VISIBLE);
            } else {
                tv_no.setVisibility(View.GONE);
            }
            getActivity().removeDialog(259);
            // A new adapter is built on every load, using the application context rather than the
            // activity.
            overDataAdapter = new OverDataAdapter(getActivity().getApplicationContext(), list);
            pListview.setAdapter(overDataAdapter);
        }

    }

}
