/*
 * Shows, in a full-screen dialog-style window, the monitoring sites of the area whose code arrives
 * in the "code" intent extra. initEvent shows loading dialog 258 and posts the code as stcode to
 * the area air-quality service through ThreadPoolUtils. Operating parses the JSON reply into list
 * and drops site 371 when the area is 370112. CallBackListener then removes the dialog and binds
 * list to the ListView through RealTimeDialogAdapter. The list field is the only hand-off between
 * the two listeners, so callBack depends on callOperatingData having run first.
 */
package com.zalterio.airquality.activity.air;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.air.RealTimeDialogAdapter;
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

public class RealTimeSiteDialogActivity extends BaseActivity {
    
    private ListView realtimesitelist;
    private RealTimeDialogAdapter rtdAdapter;
    
    private String code;
    
    private List<AirRealTimeModel> list;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is sized to fill the screen before super.onCreate and setContentView run.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_real_time_site_dialog);
        // The area code must be set before PostData is called, because it becomes the stcode
        // parameter; without the extra it is null.
        code = getIntent().getStringExtra("code");
        
        // Touching outside the window finishes the activity, which closes the dialog.
        setFinishOnTouchOutside(true);
        
        
        this.init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        realtimesitelist = (ListView) this.findViewById(R.id.realtimesitelist);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        showDialog(258);
        ThreadPoolUtils.execute(new DoHttpRequest(0,"/AirService/GetAirQualityByArea_new2",PostData(),new CallBackListener(),this,new Operating(),null));
        
    }
    
    
    private class CallBackListener implements DoHttpRequest.CallbackListener{

        @Override
        public void callBack(String resultData) {
            // removeDialog dismisses dialog 258 and drops it, so the next showDialog(258) builds a
            // fresh one through onCreateDialog.
            removeDialog(258);
            
            rtdAdapter=new RealTimeDialogAdapter(RealTimeSiteDialogActivity.this, list);
            setListViewHeightBasedOnChildren(realtimesitelist, 400);
            realtimesitelist.setAdapter(rtdAdapter);        }
        
    }
    
    private class Operating implements DoHttpRequest.OperatingDataListener{

        @Override
        public void callOperatingData(String resultData) {
            
            // The anonymous TypeToken subclass carries the generic List<AirRealTimeModel> type to
            // JsonHelper, so the reply is read as a list of model objects.
            Type type=new TypeToken<List<AirRealTimeModel>>(){}.getType();
            list = (List<AirRealTimeModel>) JsonHelper.parseObject(resultData, type);
            if(list!=null){
            	// 区域370112下不显示站点371
            	if(code.equals("370112")){
                	for(int i=0;i<list.size();i++){
                		if(list.get(i).SubID.equals("371")){
                			list.remove(i);
                		}
                	}
                }
            }
            
        }
        
    }

    
    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
        data.add(new BasicNameValuePair("stcode", code));
        return data;
    }


    
    /**
     * Sets the ListView height to the row count times (height dp in pixels plus divider height),
     * treating every row as the same size; with no adapter the layout is left alone. Example: 3
     * rows, height 400, density 2.0 and a 1 px divider give 3 × (800 + 1) = 2403 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,Integer height) {    
        ListAdapter listAdapter = listView.getAdapter();    
        if (listAdapter == null) {    
            return;    
        }    
      
        int totalHeight = 0;    
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {     
            totalHeight += Dp2Px(getApplicationContext(), height)+ listView.getDividerHeight();    
        }    
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();    
        params.height = totalHeight;
        listView.setLayoutParams(params);    
    }
    
    
    public int Dp2Px(Context context, float dp) {     
        // Rounds to the nearest pixel by adding 0.5 before truncating: 400 dp at density 1.5 is
        // 600.5, stored as 600.
        final float scale = context.getResources().getDisplayMetrics().density;     
        return (int) (dp * scale + 0.5f);     
    } 
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Id 258 is the loading dialog that initEvent shows and callBack removes.
        case 258:
            Dialog dialog_load = CustomDialog.createProgressDialog(RealTimeSiteDialogActivity.this,
                    getString(R.string.dialog_load));
            dialog_load.show();
            return dialog_load;
        default:
            return super.onCreateDialog(id);
        }
    } 

}
