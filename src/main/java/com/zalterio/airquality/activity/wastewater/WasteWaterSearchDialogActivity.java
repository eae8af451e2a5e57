/*
 * Dialog-style search screen that fetches waste-water sites from the server, filtered by the name
 * typed in the text field, and lists them. A search starts on creation, on the keyboard's search
 * action and on a tap of the search icon. Each search shows progress dialog 258 and sends the name
 * through DoHttpRequest on the thread pool. Operating parses the reply into siteList, and
 * CallBackListener rebuilds the list and drops the dialog. Picking a row broadcasts that row's
 * name and code and closes the screen.
 */
package com.zalterio.airquality.activity.wastewater;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.water.WasteWaterSearchDialogAdapter;
import com.zalterio.airquality.model.WasteWaterSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.WasteWaterDao;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WasteWaterSearchDialogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView water_search;
    private EditText water_search_name;
    private ListView water_resultlist;

    private WasteWaterDao waterDao;
    /**
     * Saved sites read from the local DAO in initEvent; they are handed to the result adapter
     * alongside the server list.
     */
    private List<WasteWaterBean> sqllist;

    private InputMethodManager imm;

    private List<WasteWaterSiteModel> siteList;//放置站点信息的list

    private WasteWaterSearchDialogAdapter waterSearchAdapter;


    private int Num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window finishes the activity, so it can be dismissed without
        // choosing a site.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.waste_water_search_dialog);
        init();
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
        water_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query, but returning true consumes
                // every editor action from this field.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initDate();
                }
                return true;
            }
        });
        water_resultlist = (ListView) findViewById(R.id.water_resultlist);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        water_search.setOnClickListener(this);
        // Relies on water_search already being bound by initView. The DAO is queried before the
        // first search is queued, so sqllist is set before setDate builds the adapter.
        waterDao = new WasteWaterDaoImpl(this);
        sqllist = waterDao.find();
        if (sqllist != null) {
            Num = sqllist.size();
            setNumGuanzhu(Num);
        } else {
            Num = 0;
            setNumGuanzhu(Num);
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With an empty field this first search goes through PostData's null-name case.
        initDate();
    }

    private void setNumGuanzhu(int num) {
    }

    /**
     * Shows progress dialog 258 and queues the request; setDate removes the dialog once
     * CallBackListener fires.
     */
    private void initDate() {
        showDialog(258);
        ThreadPoolUtils.execute(new DoHttpRequest(0, "/WPSubInfo/GetCitySubList", PostData(), new CallBackListener(), WasteWaterSearchDialogActivity.this, new Operating(), null));
    }

    private List<BasicNameValuePair> PostData() {
        String name = water_search_name.getText().toString();
        // An empty field is sent as a null enterprise_name value instead of an empty string.
        if (name.equals("")) {
            name = null;
        }
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("enterprise_name", name));
        return pairs;
    }

    /**
     * Builds a fresh adapter on each search from siteList as last set by Operating. Because
     * Operating skips null or empty replies, such a reply leaves the previous results in place, or
     * null before any data has arrived.
     */
    private void setDate() {
        waterSearchAdapter = new WasteWaterSearchDialogAdapter(this
                , siteList, sqllist);
        water_resultlist.setAdapter(waterSearchAdapter);
        water_resultlist.setOnItemClickListener(this);
        removeDialog(258);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // 查询未完成弹出dialog
            case 258:
                dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                dialog.show();
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }


    @Override
    public void onClick(View v) {
        // Only the search icon is registered with this listener in initEvent, and the id check
        // keeps any other view from starting a search.
        if (v.getId() == R.id.water_search) {
            initDate();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls exit to finish the activity; the method returns false for every key,
        // including back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
            default:
                break;
        }
        return false;
    }

    private void exit() {
        this.finish();
    }

    private class Operating implements DoHttpRequest.OperatingDataListener {

        @Override
        public void callOperatingData(String jsonData) {
            if (jsonData != null && !jsonData.equals("")) {
                // The anonymous TypeToken subclass captures the full generic
                // List<WasteWaterSiteModel> type for JsonHelper.
                Type type = new TypeToken<List<WasteWaterSiteModel>>() {
                }.getType();
                siteList = (List<WasteWaterSiteModel>) JsonHelper.parseObject(jsonData, type);
            }
        }

    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String status) {
            setDate();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Name and code are read from the tapped row's TextViews, so they match exactly what the
        // adapter rendered.
        TextView wastename = (TextView) view.findViewById(R.id.wastename);
        TextView wasteid = (TextView) view.findViewById(R.id.wasteid);

        // The chosen name and code leave this screen only through this broadcast; the activity
        // then finishes.
        Intent intent = new Intent("com.lastTNT.history.search.result.action");
        intent.putExtra("name", wastename.getText().toString());
        intent.putExtra("code", wasteid.getText().toString());
        sendBroadcast(intent);
        exit();
    }


}
