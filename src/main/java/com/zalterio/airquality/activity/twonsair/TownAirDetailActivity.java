/*
 * Shows the weather and PM10 details of one street or town, then lets the user jump to that
 * street's history. The values passed in the launching intent (subid, streetName, area, pm10) are
 * drawn at once. A DoHttpRequest then runs on ThreadPoolUtils and posts subid to
 * /AirService/wgh_info. Its two listeners share list_data: hisOperating parses the reply into it,
 * and hisCallBack fills the weather views from it and dismisses the progress dialog that InitData
 * opened. Tapping tv_ls returns result code 200 with the street identity to the caller.
 */
package com.zalterio.airquality.activity.twonsair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.StreetTownDetailModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/*
*
*   街镇空气质量气象详情
*/
public class TownAirDetailActivity extends Activity implements View.OnClickListener {

    private TextView air_dengji, tv_pm10, street_town_name, tv_wind_speed, tv_wind_direction, tv_humidity;
    private TextView tv_temperature, tv_air_pressure, tv_ls;

    /**
     * Created and shown in InitData through onCreateDialog(258); hisCallBack dismisses it when the
     * request ends.
     */
    private Dialog dialog = null;

    private String pm10, streetName, area, subid;

    /**
     * Parsed reply rows. hisOperating writes them and hisCallBack reads them, using only the first
     * row. Stays null if the reply is empty.
     */
    private List<StreetTownDetailModel> list_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside closes the screen without setResult, so the caller receives
        // RESULT_CANCELED (0) with null data; a caller that checks data for null, as
        // TwonsAirMainActivity does, then ignores it.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.street_town_detail);
        // InitView must run first, because InitData writes into the views it looks up.
        InitView();
        InitData();
    }

    /*
    *   控件初始化
    * */
    private void InitView() {
        street_town_name = (TextView) findViewById(R.id.street_town_name);
        tv_pm10 = (TextView) findViewById(R.id.tv_pm10);
        air_dengji = (TextView) findViewById(R.id.air_dengji);
        tv_wind_speed = (TextView) findViewById(R.id.tv_wind_speed);
        tv_wind_direction = (TextView) findViewById(R.id.tv_wind_direction);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_air_pressure = (TextView) findViewById(R.id.tv_air_pressure);
        tv_ls = (TextView) findViewById(R.id.tv_ls);
        tv_ls.setOnClickListener(this);
    }

    /*
    *   数据初始化
    * */
    private void InitData() {
        // Calls onCreateDialog directly, so the progress dialog is shown before the request starts
        // and is kept in the dialog field for hisCallBack to dismiss.
        dialog = onCreateDialog(258);
        Intent intent = getIntent();
        subid = intent.getStringExtra("subid");
        streetName = getIntent().getStringExtra("streetName");
        area = getIntent().getStringExtra("area");
        pm10 = getIntent().getStringExtra("pm10");
        // Name and area come straight from the intent; by Java string concatenation a missing
        // extra prints as the text null.
        street_town_name.setText(streetName + "（" + area + "）");
        tv_pm10.setText(pm10);
        // The number, the level label and both colours all derive from the same intent string
        // through UtilTool, so they agree before any network reply arrives.
        tv_pm10.setTextColor(UtilTool.getPM10LevelColor(pm10));
        air_dengji.setText(UtilTool.getPM10LevelText(pm10));
        air_dengji.setTextColor(UtilTool.getPM10LevelColor(pm10));

        // 加载街镇数据时的线程
        DoHttpRequest loadTownDetail = new DoHttpRequest(0, "/AirService/wgh_info",
                PostData(), new hisCallBack(), TownAirDetailActivity.this, new hisOperating(), null);
        // The request runs on the thread pool; its results reach this screen only through
        // hisOperating and hisCallBack.
        ThreadPoolUtils.execute(loadTownDetail);
    }

    /*
    *   发送数据
    * */
    private List<BasicNameValuePair> PostData() {
        // 拼接提交网络需要的数据
        List<BasicNameValuePair> list = new ArrayList<>();
        // subid is the only posted field. PostData is evaluated inside InitData after subid has
        // been read from the intent; called earlier it would post null.
        list.add(new BasicNameValuePair("subid", this.subid));
        return list;
    }

    /*
    *   点击事件
    * */
    @Override
    public void onClick(View v) {
        // Hands the street identity back with result code 200. TwonsAirMainActivity's
        // onActivityResult matches 200 and opens its history tab for this subid.
        if (v.getId() == R.id.tv_ls) {
            Intent intent = new Intent();
            intent.putExtra("subid", subid);
            intent.putExtra("streetName", streetName);
            intent.putExtra("area", area);
            setResult(200, intent);
            finish();//关闭Activity
        }
    }

    private class hisOperating implements DoHttpRequest.OperatingDataListener {

        /*
        *   解析返回数据
        * */
        @Override
        public void callOperatingData(String result) {
            // An empty reply leaves list_data as it was, so hisCallBack skips the view update when
            // nothing was parsed.
            if (!result.equals("")) {
                // The anonymous TypeToken subclass keeps the generic List<StreetTownDetailModel>
                // type at runtime for JsonHelper.
                Type type = new TypeToken<List<StreetTownDetailModel>>() {
                }.getType();
                list_data = JsonHelper.parseObject(result, type);
            }
        }
    }

    private class hisCallBack implements DoHttpRequest.CallbackListener {
        /*
        *   网络请求之后的回调事件
        * */
        @Override
        public void callBack(String result) {
            // Only the first row is shown. Each empty field becomes a -- placeholder and the unit
            // goes on a second line: FENGSU "12" gives 12\nkm/h, and "" gives --\nkm/h. Wind
            // direction has no unit; 风 is appended instead.
            if (list_data != null && list_data.size() > 0) {
                StreetTownDetailModel model = list_data.get(0);
                tv_wind_speed.setText(model.FENGSU.equals("") ? "--" + '\n' + "km/h" : model.FENGSU + '\n' + "km/h");
                tv_wind_direction.setText(model.FENGXIANG.equals("") ? "--" : model.FENGXIANG + "风");
                tv_humidity.setText(model.SHIDU.equals("") ? "--" + '\n' + "%" : model.SHIDU + '\n' + "%");
                tv_temperature.setText(model.QIWEN.equals("") ? "--" + '\n' + "℃" : model.QIWEN + '\n' + "℃");
                tv_air_pressure.setText(model.QIYA.equals("") ? "--" + '\n' + "hPa" : model.QIYA + '\n' + "hPa");
            }
            // Runs whether or not data arrived, so an empty or unparsed reply still removes the
            // spinner.
            dialog.dismiss();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 258 is handled here; any other id falls through to the platform default.
        switch (id) {
            case 258: // 加载数据
                dialog = CustomDialog.createProgressDialog(
                        TownAirDetailActivity.this,
                        getString(R.string.dialog_load));
                dialog.show();
                return dialog;
        }
        return super.onCreateDialog(id);
    }


}
