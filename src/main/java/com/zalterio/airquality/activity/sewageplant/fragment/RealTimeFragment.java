/*
 * Shows live readings for the sewage plant sites saved in the local database, with an optional
 * area filter. On each start, on a matching broadcast, and after an area is picked, initDate reads
 * the saved sites and joins their IDs into a "subids" parameter. It then posts that parameter to
 * the real-time endpoint on a thread pool while dialog 258 is shown. Operating parses the JSON
 * reply into fetchedList and filters it into waterList, and CallBackListener binds waterList to
 * the list and removes the dialog. If no site is saved, a dialog offers to open the add-site
 * screen through myHandler.
 */
package com.zalterio.airquality.activity.sewageplant.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.sewageplant.SewagePlantMainActivity;
import com.zalterio.airquality.adapter.sewage.SewagePlantRealTimeAdapter;
import com.zalterio.airquality.model.SewagePlantRealTimeModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.SewagePlantDao;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 实时数据
 */
public class RealTimeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** 实时数据列表 */
    private List<SewagePlantRealTimeModel> fetchedList;
    /** 监听器 */
    private RealTimePagerReciver receiver;
    private View mView;
    private SewagePlantDao sewageDao; // 污水厂站点dao
    public List<SewagePlantBean> sqllist;// 获取数据库数据的数据
    private ListView realtimelist, wrwlist;
    private TextView tv_area;// 实时数据列表、区域筛选
    private SewagePlantRealTimeAdapter waterAdapter; // 实时数据适配器
    private List<SewagePlantRealTimeModel> waterList; // 实时
    /**
     * Each entry is "sitename@siteid", one per saved site, and is handed to the activity.
     */
    private String[] category = null; // 站点名称@站点编码
    /**
     * Counts onStart calls, so setData only shows the no-site prompt on loads after the first.
     */
    private int init = 0; // 请求次数
    private View id_selectArea;
    /**
     * "全部" means no filter; any other value must equal a reading's C0003_STNAME exactly.
     */
    private String areaFilter = "全部";
    private TextView danwei;
    // pop参数
    private PopupWindow mPopupWindow;
    // 筛选条件
    private List<Map<String, String>> arealist;
    private AlertDialog mDialog;
    private SimpleAdapter mAdapter;
    /**
     * A message with what 1 asks the activity to open the add-site screen; the dialog button posts
     * it here instead of calling the activity directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((SewagePlantMainActivity) getActivity()).toAddActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.waste_water_real_time_pager, null);
        realtimelist = (ListView) mView.findViewById(R.id.realtimelist);
        // Must run after mView is inflated, because initView finds its views inside mView.
        init();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers only once per instance; onDestroy unregisters the same receiver.
        if (receiver == null) {
            receiver = new RealTimePagerReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lastTNT.realtime.action");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Incremented before loading, so the first load sees init equal to 1.
        init += 1;
        initDate();
    }

    private void init() {
        sewageDao = new SewagePlantDaoImpl(getActivity());
        // Each row of arealist holds its label under the key "con", which both mAdapter and
        // onItemClick read.
        arealist = UtilTool.getData();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_selectArea:
                //区域选择
                wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
                wrwlist.setAdapter(mAdapter);
                wrwlist.setOnItemClickListener(this);
                break;
        }
    }

    // 区域筛选适配器
    private void initView() {
        mAdapter = new SimpleAdapter(getActivity(), arealist, R.layout.air_history_pop_list_item2, new String[]{
                "con"
        }, new int[]{
                R.id.searchlisttext
        });
        // One dialog is built here and reused for every area selection.
        mDialog = new AlertDialog.Builder(getActivity()).create();
        danwei = (TextView) mView.findViewById(R.id.danwei);
        id_selectArea = mView.findViewById(R.id.id_selectArea);
        id_selectArea.setOnClickListener(this);
        tv_area = (TextView) mView.findViewById(R.id.tv_area);
    }
    /**
     * 初始化
     */
    private void initDate() {
        String strlist = getSqliteList();
        // There are three cases. If sites are saved, fetch them. If none are saved but a list was
        // bound before, still fetch, with "null" as subids, so the list refreshes and setData can
        // prompt. If none are saved on the first load, prompt without a request.
        if (sqllist != null && sqllist.size() > 0) {
            // Dialog id 258 stays up until CallBackListener or setData removes it.
            getActivity().showDialog(258);
            ThreadPoolUtils.execute(new DoHttpRequest(0, "/SewagePlant/GetRealTimeDataASList",
                    PostData(strlist), new CallBackListener(), getActivity(), new Operating(), null));
        } else if (sqllist.size() == 0 && waterAdapter != null) {
            getActivity().showDialog(258);
            ThreadPoolUtils.execute(new DoHttpRequest(0, "/SewagePlant/GetRealTimeDataASList",
                    PostData(strlist), new CallBackListener(), getActivity(), new Operating(), null));
        } else {
            showDialog();
        }
    }

    // 没有关注站点，点击添加
    private void showDialog() {
        CustomDialog.createOKCancelDialog(getActivity(),
                "还没有污水厂企业的关注站点，请先添加吧", "添加关注站点", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message msg = new Message();
                        msg.what = 1;
                        myHandler.sendMessageDelayed(msg, 0);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 获取站点编码(用于接口请求)
     */
    private String getSqliteList() {
        // For two saved sites with IDs A01 and B02, this returns "A01,B02", and category becomes
        // two "name@id" entries.
        StringBuffer strlist = new StringBuffer();
        sqllist = sewageDao.find(); // 数据库站点个数
        if (sqllist != null && sqllist.size() > 0) {
            category = new String[sqllist.size()];
            for (int i = 0; i < sqllist.size(); i++) {
                SewagePlantBean dbentity = sqllist.get(i);
                strlist.append(dbentity.getSiteid()); // 数据库站点编码拼接起来
                if (i != sqllist.size() - 1) {
                    strlist.append(",");
                }
                category[i] = dbentity.getSitename() + "@" + dbentity.getSiteid();
            }
        }
        SewagePlantMainActivity main = (SewagePlantMainActivity) getActivity();
        // When no site is saved, category keeps its earlier value here; setData clears it on later
        // loads.
        main.setCategory(category);
        return strlist.toString();
    }

    /**
     * Post数据
     *
     * @param str 站点编码，为空时传"null"
     */
    private List<BasicNameValuePair> PostData(String str) {
        List<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
        // An empty ID string is sent as the literal text "null".
        if (str == null || str.equals("")) {
            str = "null";
        }
        nameValue.add(new BasicNameValuePair("subids", str));

        return nameValue;
    }

    private class Operating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String value) {
            // A null or empty reply leaves fetchedList and waterList as they were, so setData
            // shows the earlier data.
            if ((value != null) && (!value.equals(""))) {
                Type type = new TypeToken<List<SewagePlantRealTimeModel>>() {
                }.getType();
                fetchedList = (List<SewagePlantRealTimeModel>) JsonHelper.parseObject(value, type);
                for (int i = 0; i < sqllist.size(); i++) {
                    SewagePlantBean dbentity = sqllist.get(i);
                    for (SewagePlantRealTimeModel newentity : fetchedList) {
                        if (dbentity.getSiteid().equals(newentity.SubID)) {
                            break;
                        }
                    }
                }
                IntegrationData();
            }
        }
    }

    /**
     * 数据整合,区域筛选
     */
    private void IntegrationData() {
        waterList = new ArrayList<SewagePlantRealTimeModel>();
        // Filters by exact match: with areaFilter "X", only readings whose C0003_STNAME equals "X"
        // are kept.
        if (!areaFilter.equals("全部")) {
            for (SewagePlantRealTimeModel item : fetchedList) {
                if (item.C0003_STNAME.equals(areaFilter)) {
                    waterList.add(item);
                }
            }
        } else {
            // Without a filter, waterList is the same list object as fetchedList, not a copy.
            waterList = fetchedList;
        }
    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(final String value) {
            // When the fragment is not visible, the list is left as is, but the progress dialog is
            // still removed if the fragment is attached.
            if (RealTimeFragment.this.isVisible()) {
                setData();
            } else if (getActivity() != null) {
                getActivity().removeDialog(258);
            }
        }
    }

    /**
     * 绑定数据对象
     */
    private void setData() {
        // If no reply has been parsed yet, waterList is null, so binding is skipped and only the
        // dialog is removed.
        if (waterList != null) {
            waterAdapter = new SewagePlantRealTimeAdapter(getActivity(), waterList);
            realtimelist.setAdapter(waterAdapter);
            realtimelist.setOnItemClickListener(this);

            // For example, on the second start after every site was removed, sqllist is empty and
            // init is 2. The activity's category is then cleared and the add prompt is shown.
            if (init > 1 && sqllist.size() == 0) {
                category = null;
                SewagePlantMainActivity main = (SewagePlantMainActivity) getActivity();
                main.setCategory(category);
                showDialog();
            }
        }
        getActivity().removeDialog(258);
    }

    /**
     * 注销
     */
    @Override
    public void onDestroy() {
        // Pairs with the single registration in onActivityCreated.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_his_item:
                // The chosen label becomes the filter, and initDate fetches the data again rather
                // than filtering the cached fetchedList.
                areaFilter = arealist.get(position).get("con").toString();// 区域筛选
                mDialog.dismiss();
                tv_area.setText(areaFilter);
                initDate();
                break;
            case R.id.realtimelist:
                // The site ID and name are read from the clicked row's text views, so the row
                // layout must contain R.id.id and R.id.sitename.
                TextView txt_id = (TextView) view.findViewById(R.id.id);
                TextView txt_name = (TextView) view.findViewById(R.id.sitename);
                SewagePlantMainActivity main = (SewagePlantMainActivity) getActivity();
                main.toFragmentLS(txt_id.getText().toString(),
                        txt_name.getText().toString());
                break;
            default:
                break;
        }
    }

    private class RealTimePagerReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads the saved sites and fetches their data again.
            if (intent.getAction().equals("com.lastTNT.realtime.action")) {
                initDate();
            }
        }
    }
}
