/*
 * Fragment listing alarm records (WasteAlarmModel) fetched from the server, with a popup on each
 * row to open that site's history or to follow or unfollow it in the local waste-water table.
 * onActivityCreated registers a receiver for two alarm actions, works out a one-day window at hour
 * precision, loads the followed sites and requests the list. The receiver repeats that request.
 * Each request runs on the thread pool with activity dialog 259 shown until CallBackListener
 * fires. Followed ids are cached in sqlids and NumGZ, which row clicks and follow toggles read and
 * reload, and new follows are refused once 20 are stored.
 */
package com.zalterio.airquality.activity.wastewater.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.wastewater.WasteWaterMainActivity;
import com.zalterio.airquality.adapter.wasteair.AlarmAdapter;
import com.zalterio.airquality.model.WasteAlarmModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.WasteWaterDao;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.TNTPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class AlarmFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView list_waste = null;

    /**
     * Kept from onCreateView so setDate can build the adapter later.
     */
    private LayoutInflater inflater = null;

    /**
     * Set by AlarmReciver: false for the general alarm action, true for the hourly one.
     */
    private boolean isQuerHour = true;

    /**
     * Hour precision: both ends of the time window drop minutes and seconds.
     */
    private DateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd HH");//每日数据样式

    private AlarmReciver Areciver;

    private PopupWindow mPopupWindow;

    /**
     * Popup content inflated once and reused by every popup; lookls and addgz live inside it.
     */
    private View tipView;

    private String sitename;

    /**
     * Site id of the tapped row; closePOP sets it back to null, so anything reading it must run
     * before the popup is closed.
     */
    private String selectId;

    private TextView lookls;
    private TextView addgz;

    private WasteWaterDao waterDao;

    private List<WasteWaterBean> sqllist;

    /**
     * Followed site ids joined as "id-", e.g. ids 12 and 7 give "12-7-". Membership tests prepend
     * a dash and search for "-id-".
     */
    private StringBuffer sqlids;

    /**
     * Number of followed sites, compared with the limit of 20 in onClick.
     */
    private int NumGZ;

    private String endTime;

    private String startTime;

    private TextView tv_no;
    private AlarmAdapter alarmAdapter;

    View mView;


    private List<WasteAlarmModel> wasteList;

    private WasteWaterMainActivity main;

    /**
     * The activity argument is stored in main; the no-argument constructor leaves main null.
     */
    public AlarmFragment(WasteWaterMainActivity main) {
        this.main = main;
    }

    public AlarmFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.waste_alarm, null);
        list_waste = (ListView) mView.findViewById(R.id.list_waste);
        tv_no = (TextView) mView.findViewById(R.id.tv_no);
        waterDao = new WasteWaterDaoImpl(getActivity());
        // The popup layout is inflated once here, before onActivityCreated attaches click
        // listeners to its two views.
        tipView = inflater.inflate(R.layout.waste_water_alarm_pop_item, null);

        lookls = (TextView) tipView.findViewById(R.id.lookls);
        addgz = (TextView) tipView.findViewById(R.id.addgz);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Areciver = new AlarmReciver();
        lookls.setOnClickListener(this);
        addgz.setOnClickListener(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lastTNT.alarm.action");
        mFilter.addAction("com.lastTNT.alarm.hour.action");
        // Registered here and unregistered in onDestroy; both actions are handled by AlarmReciver.
        getActivity().registerReceiver(Areciver, mFilter);
        Calendar date = Calendar.getInstance();
        Date dateStrMine = date.getTime();//当前时间
        endTime = dfDay.format(dateStrMine);
        // Subtracting a day through Calendar.set normalizes across month and year boundaries, so
        // at hour 14 the window runs from hour 14 yesterday to hour 14 today.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);//当前天-1
        Date dateStrMinus = date.getTime();
        startTime = dfDay.format(dateStrMinus);

        // Followed ids are loaded before the request, so sqlids is set before any row can be
        // tapped.
        loadSqlData();
        loadData();
    }


    private void loadSqlData() {
        sqllist = waterDao.find();
        NumGZ = sqllist.size();
        sqlids = new StringBuffer();
        // Rebuilt from scratch on every call, so a follow or unfollow is reflected in the next
        // membership test.
        for (WasteWaterBean bean : sqllist) {
            sqlids.append(bean.getSiteid() + "-");
        }
    }


    private void loadData() {
        // Dialog 259 stays up until CallBackListener removes it, either directly or through
        // setDate.
        getActivity().showDialog(259);
        // No post pairs are sent. The parsed list replaces wasteList, which setDate then reads.
        ThreadPoolUtils.execute(new DoHttpRequest(0, "/WPSubInfo/GetOverproofStatisticsList", null, new CallBackListener(), getActivity(), new DoHttpRequest.OperatingDataListener() {
            @Override
            public void callOperatingData(String jsonData) {
                Type type = new TypeToken<List<WasteAlarmModel>>() {
                }.getType();
                wasteList = (List<WasteAlarmModel>) JsonHelper.parseObject(jsonData, type);
            }
        }, null));
    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("start", startTime.replace(" ", "_")));
        pairs.add(new BasicNameValuePair("end", endTime.replace(" ", "_")));
        return pairs;
    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String status) {
            // Views are only touched while the fragment is visible; otherwise setDate is skipped
            // and only the dialog is removed.
            if (AlarmFragment.this.isVisible()) {
                setDate();
            } else if (getActivity() != null) {
                getActivity().removeDialog(259);
            }
        }

    }

    /**
     * 更新界面
     */
    private void setDate() {
        getActivity().removeDialog(259);
        // A null or empty list shows the tv_no view instead of rows.
        if (wasteList != null && wasteList.size() > 0) {
            tv_no.setVisibility(View.GONE);
            alarmAdapter = new AlarmAdapter(inflater, wasteList, false);
            list_waste.setAdapter(alarmAdapter);
            list_waste.setOnItemClickListener(this);
        } else {
            tv_no.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // closePOP runs before the new selection is stored because it nulls selectId and sitename;
        // reversing the order would wipe the new values.
        closePOP();
        TextView tv_subid = (TextView) view.findViewById(R.id.waste_subid);
        TextView tv_subname = (TextView) view.findViewById(R.id.sSubName);
        selectId = tv_subid.getText().toString();
        sitename = tv_subname.getText().toString();
        if (sqlids != null) {
            // Dash-delimited matching avoids partial hits: with sqlids "12-7-", id 2 searches for
            // "-2-" in "-12-7-" and is not found.
            if (("-" + sqlids).contains("-" + tv_subid.getText().toString() + "-")) {
                addgz.setText("取消关注");
            } else {
                addgz.setText("添加关注");
            }
        }
        int popWidth = UtilTool.dip2px(getActivity(), 150);
        mPopupWindow = TNTPopupWindow.makePopupWindowAlarm(getActivity(), view, tipView, popWidth, 130);
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        view.getLocationOnScreen(location);
        // Centered horizontally on the row and placed 60 px below the row's top on screen. For
        // example, a 1080 px row with a 300 px popup gives x = 540 - 150 = 390.
        mPopupWindow.showAtLocation(view,
                Gravity.NO_GRAVITY,
                (view.getWidth() / 2) - (popWidth / 2),
                location[1] + 60);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onActivityCreated; the activity must still be attached
        // here.
        getActivity().unregisterReceiver(Areciver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookls:
                ((WasteWaterMainActivity) getActivity()).setYinC();
                // Opens the history view for the selected site. The fragment gets code, sitename
                // and flag "1". The history radio button is checked and locked while the other is
                // made clickable, and two top icons are shown.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                HistoryFragment hisFdt = new HistoryFragment();
                // 传入参数
                Bundle bundle = new Bundle();
                bundle.putString("code", selectId);
                bundle.putString("sitename", sitename);
                bundle.putString("flag", "1");
                hisFdt.setArguments(bundle);
                ((RadioButton) getActivity().findViewById(R.id.air_ls)).setChecked(true);
                ((RadioButton) getActivity().findViewById(R.id.air_ls)).setClickable(false);
                ((RadioButton) getActivity().findViewById(R.id.air_yb)).setClickable(true);
                ((ImageView) getActivity().findViewById(R.id.top_dibiao)).setVisibility(View.VISIBLE);
                ((ImageView) getActivity().findViewById(R.id.search)).setVisibility(View.VISIBLE);
                transaction.replace(R.id.cen_frame, hisFdt);
                transaction.commit();
                ((WasteWaterMainActivity) getActivity()).pageName = "ls";
                // closePOP comes last because it nulls selectId and sitename, which the bundle has
                // already copied.
                closePOP();
                break;

            case R.id.addgz:

                // Below 20 follows the tap toggles: a followed id is deleted, and any other is
                // inserted with id and siteid both taken from selectId, which must be numeric text
                // for Integer.valueOf.
                if (NumGZ < 20) {
                    if (("-" + sqlids).contains("-" + selectId + "-")) {
                        waterDao.delete(Integer.valueOf(selectId));
                        Toast.makeText(getActivity(), "已取消关注!", 0).show();
                    } else {
                        WasteWaterBean bean = new WasteWaterBean();
                        bean.setId(Integer.valueOf(selectId));
                        bean.setSiteid(selectId);
                        bean.setSitename(sitename);
                        waterDao.insert(bean, false);
                        Toast.makeText(getActivity(), "关注 " + sitename + " 成功!", 0).show();
                    }
                    // Reloading refreshes sqlids and NumGZ, so after the 20th insert the next new
                    // follow takes the limit branch.
                    loadSqlData();
                } else {
                    // At the limit only unfollowing is allowed; a new follow instead opens a
                    // dialog whose confirm button calls the host activity's toAddActivity.
                    if (("-" + sqlids).contains("-" + selectId + "-")) {
                        waterDao.delete(Integer.valueOf(selectId));
                        Toast.makeText(getActivity(), "已取消关注!", 0).show();
                        loadSqlData();
                    } else {
                        CustomDialog.createOKCancelDialog(
                                getActivity()
                                , "已经关注了20个，不能再添加了！是否去修改一下？"
                                , "温馨提示"
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((WasteWaterMainActivity) getActivity()).toAddActivity();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                }
                closePOP();
                break;
        }
    }

    /**
     * Dismisses the popup and clears the selection only if a popup was ever created; before that
     * the fields are left as they are.
     */
    private void closePOP() {
        if (mPopupWindow != null) {
            selectId = null;
            sitename = null;
            mPopupWindow.dismiss();
        }
    }

    private class AlarmReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload the same list and differ only in the isQuerHour value set before
            // loadData.
            if (intent.getAction().equals("com.lastTNT.alarm.action")) {
                isQuerHour = false;
                loadData();
            } else if (intent.getAction().equals("com.lastTNT.alarm.hour.action")) {
                isQuerHour = true;
                loadData();
            }
        }

    }
}
