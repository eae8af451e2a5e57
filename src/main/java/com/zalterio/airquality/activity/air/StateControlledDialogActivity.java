/*
 * Shows the stations returned for stcode "0" by the area service as a pick list and passes the
 * chosen station back to the caller. initEvent wires the list, home and refresh buttons, shows
 * loading dialog 258 and runs the request through ThreadPoolUtils. Operating parses the JSON into
 * list, and CallBackListener removes the dialog and binds list through
 * StateControlledDialogAdapter. Every way out finishes with RESULT_CANCELED and an Intent holding
 * subid, pName and page. A chosen station sends page 2, and home or back sends page 4 with empty
 * strings.
 */
package com.zalterio.airquality.activity.air;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.air.StateControlledDialogAdapter;
import com.zalterio.airquality.model.AirRealTimeModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class StateControlledDialogActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 首页列表
     */
    ListView pListview;

    /**
     * ListView适配器
     */
    StateControlledDialogAdapter adapter;

    /**
     * 首页按钮
     */
    ImageView home;

    /**
     * 更新按钮
     */
    ImageView update;

    private List<AirRealTimeModel> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_state_controlled_dialog);
        super.init();


    }

    @Override
    public void initView() {
        // These ids belong to air_state_controlled_dialog, so the lookups must run after
        // setContentView.
        pListview = (ListView) findViewById(R.id.list_sub_home_page);
        home = (ImageView) findViewById(R.id.home);
        update = (ImageView) findViewById(R.id.update);

    }

    @Override
    public void initEvent() {
        pListview.setOnItemClickListener(this);
        home.setOnClickListener(this);
        update.setOnClickListener(this);

        // The refresh button calls initEvent again, so each refresh re-registers the same
        // listeners, shows the dialog again and sends a new request.
        showDialog(258);
        ThreadPoolUtils.execute(new DoHttpRequest(0,
                "/AirService/GetAirQualityByAreaForPRC", PostData(),
                new CallBackListener(), this, new Operating(), null));

    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
        // The service code is fixed at "0" here instead of coming from the intent.
        data.add(new BasicNameValuePair("stcode", "0"));
        return data;
    }

    /**
     * Returns empty subid and pName with page 4, unlike onItemClick's page 2, so the caller can
     * tell the two exits apart by page.
     */
    private void exit() {

        Intent data = new Intent();
        data.putExtra("subid", "");
        data.putExtra("pName", "");
        data.putExtra("page", 4);
        setResult(RESULT_CANCELED, data);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exit so the empty result is set before finishing; false is returned
        // for every key, leaving the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exit();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home:
            this.exit();
            break;
        case R.id.update:
            this.initEvent();
            break;
        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Values come from the clicked row's TextViews, not from list, so the adapter's row layout
        // must contain sub_id and air_home_page_site_name.
        TextView subid = (TextView) view.findViewById(R.id.sub_id);
        TextView pName = (TextView) view
                .findViewById(R.id.air_home_page_site_name);

        Intent data = new Intent();
        data.putExtra("subid", subid.getText().toString());
        data.putExtra("pName", pName.getText().toString());
        data.putExtra("page", 2);

        setResult(RESULT_CANCELED, data);
        this.finish();

    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String resultData) {

            removeDialog(258);
            // The adapter is built from the list parsed in callOperatingData and is given the
            // application context, not the activity.
            adapter = new StateControlledDialogAdapter(getApplicationContext(),
                    list);
            pListview.setAdapter(adapter);

        }

    }

    private class Operating implements DoHttpRequest.OperatingDataListener {

        @Override
        public void callOperatingData(String resultData) {

            Type type = new TypeToken<List<AirRealTimeModel>>() {
            }.getType();

            list = (List<AirRealTimeModel>) JsonHelper.parseObject(resultData, type);

        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 257:
            Dialog dialog_init = CustomDialog.createProgressDialog(this,
                    getString(R.string.dialog_init));
            dialog_init.show();
            return dialog_init;
        case 258:
            Dialog dialog_load = CustomDialog.createProgressDialog(this,
                    getString(R.string.dialog_load));
            dialog_load.show();
            return dialog_load;
        case 259:
            Dialog dialog_icon = CustomDialog.createProgressDialog(this,
                    getString(R.string.dialog_load));
            dialog_icon.show();
            return dialog_icon;
        default:
            return super.onCreateDialog(id);
        }
    }
}
