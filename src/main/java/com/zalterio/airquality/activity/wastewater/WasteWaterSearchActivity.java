/*
 * Lets the user search waste-water sites by enterprise name and follow or unfollow them, keeping
 * the followed sites in a local store through WasteWaterDao. initDate shows progress dialog 258
 * and runs a DoHttpRequest on the thread pool with two listeners: Operating parses the JSON reply
 * into siteList, and CallBackListener calls setDate. setDate then removes the dialog and rebuilds
 * the list from siteList plus the stored sqllist. Every change to the store re-reads sqllist,
 * adjusts the Num counter shown in water_search_result, and either reloads the search or updates
 * the adapter.
 */
package com.zalterio.airquality.activity.wastewater;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.water.WasteWaterSearchAdapter;
import com.zalterio.airquality.model.WasteWaterSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.WasteWaterDao;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.CustomToast;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WasteWaterSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText water_search_name;
    private ImageView water_search, home, fenxiang;
    private ListView water_resultlist;
    private TextView water_search_result;
    private Button btn_addall;
    private Button btn_cancelall;

    /**
     * Count of followed sites shown on screen. It is seeded from the store's size, changed by one
     * on each row click, and only reset and recounted by the bulk buttons.
     */
    private int Num;
    private List<WasteWaterSiteModel> siteList;
    private List<WasteWaterBean> sqllist;
    private WasteWaterDao waterDao;
    private WasteWaterSearchAdapter waterSearchAdapter;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init so the view lookups can find their views.
        setContentView(R.layout.waste_water_search);

        init();
        StatusBarUtil.setToolbarColor(this);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        water_search = (ImageView) findViewById(R.id.water_search);
        water_search_name = (EditText) findViewById(R.id.water_search_name);
        water_search_result = (TextView) findViewById(R.id.water_search_result);
        water_resultlist = (ListView) findViewById(R.id.water_resultlist);
        btn_addall = (Button) findViewById(R.id.btn_addall);
        btn_addall.setOnClickListener(this);
        btn_cancelall = (Button) findViewById(R.id.btn_cancelall);
        btn_cancelall.setOnClickListener(this);
        home = (ImageView) findViewById(R.id.home);
        fenxiang = (ImageView) findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        home.setOnClickListener(this);
        water_search.setOnClickListener(this);
        waterDao = new WasteWaterDaoImpl(this);
        sqllist = waterDao.find();
        // A null result from find is treated as zero followed sites.
        if (sqllist != null) {
            Num = sqllist.size();
            setNumGuanzhu(Num);
        } else {
            Num = 0;
            setNumGuanzhu(Num);
        }
        water_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action reloads. Returning true consumes every editor action,
                // including the ones that are ignored.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        initDate();
                        break;
                }
                return true;
            }
        });
        // The first load runs with an empty name field, so PostData sends enterprise_name as null.
        initDate();
    }

    private void setNumGuanzhu(int num) {
        water_search_result.setText("关注" + num +"个");
    }
    private void initDate() {
        showDialog(258);
        ThreadPoolUtils.execute(new DoHttpRequest(0,
                "/WPSubInfo/GetCitySubList", PostData(),
                new CallBackListener(), this, new Operating(), null));
    }

    private List<BasicNameValuePair> PostData() {
        String enterprise_name = water_search_name.getText().toString();
        // An empty field is sent as a null value rather than as empty text. For example, "" gives
        // enterprise_name=null, while "abc" gives enterprise_name=abc.
        if (enterprise_name.equals("")) {
            enterprise_name = null;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("enterprise_name", enterprise_name));
        return params;
    }

    /**
     * Reads siteList, so it depends on Operating having parsed the reply first. A new adapter is
     * built on every load, with the current sqllist so that rows can show their followed state.
     */
    private void setDate() {
        removeDialog(258);
        waterSearchAdapter = new WasteWaterSearchAdapter(
                WasteWaterSearchActivity.this, siteList, sqllist);
        water_resultlist.setAdapter(waterSearchAdapter);
        water_resultlist.setOnItemClickListener(this);

    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 258:
                Dialog dialog = CustomDialog.createProgressDialog(this,
                        getString(R.string.dialog_load));
                dialog.show();
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    // 异步调用
    private class CallBackListener implements DoHttpRequest.CallbackListener {

        public void callBack(String str) {

            setDate();
        }

    }

    private class Operating implements DoHttpRequest.OperatingDataListener {

        public void callOperatingData(String str) {
            // A null or empty reply leaves siteList unchanged, so the list is rebuilt from the
            // previous results, or from null on the first load.
            if (str != null && !str.equals("")) {
                Type stepsResultType = new TypeToken<List<WasteWaterSiteModel>>() {

                }.getType();
                siteList = (List<WasteWaterSiteModel>) JsonHelper.parseObject(
                        str, stepsResultType);
            }
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fenxiang:
                exitToMain();
                break;
            case R.id.home:
                exit();
                break;
            case R.id.water_search:
                initDate();
                break;
            case R.id.btn_addall:
                // 全部关注
                // 站点列表未加载时不处理
                if (siteList == null)
                    break;
                // The store is cleared first, so afterwards the followed set is exactly the
                // current result list. Any site followed earlier but missing from a filtered
                // search is dropped. Substation_ID is parsed with Integer.valueOf, so an ID that
                // is not numeric throws NumberFormatException.
                waterDao.deleteAll();
                Num = 0;
                if (siteList != null) {
                    for (int i = 0; i < siteList.size(); i++) {
                        WasteWaterBean waste = new WasteWaterBean();
                        waste.setId(Integer.valueOf(siteList.get(i).Substation_ID ));
                        waste.setSiteid(siteList.get(i).Substation_ID);
                        waste.setSitename(siteList.get(i).PName);
                        waterDao.insert(waste, false);
                        Num++;
                        setNumGuanzhu(Num);
                    }
                    // The store is re-read and the search reloaded so the adapter shows every row
                    // as followed; Num ends equal to siteList.size().
                    sqllist = waterDao.find();
                    initDate();
                }
                break;
            case R.id.btn_cancelall:
                // 取消全部
                waterDao.deleteAll();
                Num = 0;
                setNumGuanzhu(Num);
                sqllist = waterDao.find();
                initDate();
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK.
        if (keyCode == 4) {
            exit();
        }
        return false;
    }

    private void exit() {
        finish();
        new AminActivity(this).ExitActivityToBottom();
    }

    private void exitToMain() {
        finish();
        startActivity(new Intent(WasteWaterSearchActivity.this,
                MainActivity.class));
        new AminActivity(this).EnderActivity();
    }

    /*
     * 列表项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        // The row's views are read directly. The wasteid text must parse as an integer, both for
        // the lookup and for use as the stored ID.
        TextView wastename = (TextView) itemView.findViewById(R.id.wastename);
        ImageView cancel = (ImageView) itemView.findViewById(R.id.wasteguanzhu);
        TextView wasteid = (TextView) itemView.findViewById(R.id.wasteid);
        TextView tv_guanzhu = (TextView) itemView.findViewById(R.id.tv_guanzhu);

        WasteWaterBean location = waterDao.get(Integer.valueOf(wasteid.getText()
                .toString()));
        // A missing record, or one with an ID of 0 or less, counts as not followed, so the click
        // follows the site. Otherwise the click unfollows it.
        if (location == null || location.getId() <= 0) {
            // The clicked row's icon and label are changed directly. setSQLList then gives the
            // adapter the fresh store contents without rebuilding the list.
            cancel.setImageResource(R.drawable.ygz);
            tv_guanzhu.setText("已关注");
            // 关注
            WasteWaterBean waste = new WasteWaterBean();
            waste.setId(Integer.valueOf( wasteid.getText().toString()));
            waste.setSiteid(wasteid.getText().toString());
            waste.setSitename(wastename.getText().toString());
            waterDao.insert(waste, false);

            sqllist = waterDao.find();
            waterSearchAdapter.setSQLList(sqllist);
            Num++;
            setNumGuanzhu(Num);
            CustomToast.showMessageShort(this,
                    "成功关注 " + wastename.getText().toString());
        } else {
            // 取消
            cancel.setImageResource(R.drawable.wgz);
            tv_guanzhu.setText("未关注");
            // Deletes by the stored record's ID. Num is only decremented, not recounted, so it
            // relies on earlier updates having kept it in step with the store.
            waterDao.delete(location.getId());
            sqllist = waterDao.find();
            waterSearchAdapter.setSQLList(sqllist);
            Num--;
            setNumGuanzhu(Num);
            CustomToast.showMessageShort(this,
                    "取消关注  " + wastename.getText().toString());
        }

    }
}
