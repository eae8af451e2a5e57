/*
 * Lists the wastewater stations saved in the local SQLite table with their latest readings, and
 * lets the user remove stations. On every resume it re-reads the table, shows progress dialog 258,
 * joins the stored site ids into one comma-separated string on a background task, and posts it as
 * subids to the real-time endpoint through the thread pool. Operating turns the JSON reply into
 * waterList and appends empty rows for stations the reply lacks, while CallBackListener rebuilds
 * the adapter and drops the dialog. A long press or the edit icon enters delete mode, which is
 * tracked in the static isdeleteshow flag. Confirm deletes the picked ids from the table and the
 * picked rows from waterList, while cancel or Back restores the list.
 */
package com.zalterio.airquality.activity.wastewater;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.water.WasteWaterListAdapter;
import com.zalterio.airquality.model.WasteWaterRealTimeModel;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WasteWaterListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
    private ListView mLvFavorAir;
    private WasteWaterListAdapter mListAdapter;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvNoItem;
    /**
     * This flag is static, so every instance shares it; onResume resets it to false.
     */
    public static boolean isdeleteshow;//是否删除
    private ImageView edit;//编辑
    private ImageView home;//返回主界面
    private ImageView fenxiang;
    private ImageView add;//添加
    private Vibrator mVibrator;

    private WasteWaterDaoImpl airDao;
    /**
     * Holds the rows read from the table. checkListIsEmpty and loadData refresh it, and
     * getSqliteList and Operating read it.
     */
    public static List<WasteWaterBean> sqllist;

    /**
     * Holds the rows handed to the adapter: the parsed reply plus placeholders, or an empty list
     * when no station is stored.
     */
    private List<WasteWaterRealTimeModel> waterList; // 列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waste_water_list);
        init();
        StatusBarUtil.setToolbarColor(this);
    }

    // 界面重新可见的时候，初始化数据
    @Override
    protected void onResume() {
        checkListIsEmpty();
        showTopIcon();
        isdeleteshow = false;
        // This calls onCreateDialog(258) when no such dialog is cached. removeDialog(258) later
        // dismisses and drops it, so the next resume builds a new one.
        showDialog(258);

        loadData();

        super.onResume();
    }

    private void loadData() {
        sqllist = airDao.find();
        // When no station is stored, the request is skipped and an empty list is shown at once. A
        // null result falls through to the request path.
        if (sqllist != null && sqllist.size() == 0) {
            waterList = new ArrayList<>();
            setAdapter(false);//设置适配器
            removeDialog(258);
        } else {
            initData();
        }
    }

    @Override
    public void init() {
        airDao = new WasteWaterDaoImpl(WasteWaterListActivity.this);
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        mLvFavorAir = (ListView) findViewById(R.id.lv_favor_air);
        edit = (ImageView) findViewById(R.id.edit);
        home = (ImageView) findViewById(R.id.home);
        fenxiang = (ImageView) findViewById(R.id.fenxiang);
        add = (ImageView) findViewById(R.id.img_add_favor);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvNoItem = (TextView) findViewById(R.id.tv_no_favor);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        edit.setOnClickListener(new topListener());
        home.setOnClickListener(new topListener());
        add.setOnClickListener(new topListener());
        mTvCancel.setOnClickListener(new topListener());
        mTvConfirm.setOnClickListener(new topListener());
        fenxiang.setOnClickListener(new topListener());
        mLvFavorAir.setOnItemLongClickListener(this);
    }

    private void initData() {
        new DoSqlAsy().execute("");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l) {
        // Only the first long press switches modes, and later ones while deleting do nothing.
        // Returning false leaves the event unconsumed.
        if (!isdeleteshow) {
            showBtn();
            mVibrator.vibrate(50);
            isdeleteshow = true;
            mListAdapter.IsShowDelete(true);
            mListAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * 取sqlite内站点id
     *
     * @return 逗号分隔的站点id
     */
    private String getSqliteList() {
        // A comma goes only between items. For example, sites 12, 15 and 20 give "12,15,20", one
        // site gives "12", and an empty or null list gives "".
        StringBuffer sbl = new StringBuffer();
        if (sqllist != null && sqllist.size() > 0) {
            for (int i = 0; i < sqllist.size(); i++) {
                sbl.append(sqllist.get(i).getSiteid());
                if (i != sqllist.size() - 1) {
                    sbl.append(",");
                }
            }
        }

        return sbl.toString();
    }

    /**
     * 组装提交数据,siteId
     *
     * @param siteId
     * @return 请求参数
     */
    private List<BasicNameValuePair> PostData(final String siteId) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        String tempSiteId = siteId;
        // A null or empty id string is sent as the text "null" rather than as an empty value.
        if (tempSiteId == null || tempSiteId.equals("")) {
            tempSiteId = "null";
        }

        BasicNameValuePair pair2 = new BasicNameValuePair("subids", tempSiteId);
        list.add(pair2);

        return list;
    }

    private class DoSqlAsy extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // This runs on a worker thread; the joined string reaches onPostExecute on the main
            // thread.
            return getSqliteList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<BasicNameValuePair> paramsv = PostData(result);
            // The request is queued on the shared thread pool. Operating parses the reply and
            // CallBackListener updates the screen.
            ThreadPoolUtils.execute(new DoHttpRequest(0,
                    "/WPSubInfo/GetRealTimeDataASList", paramsv, new CallBackListener(),
                    WasteWaterListActivity.this, new Operating(), null));
        }
    }

    private class CallBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String jsonData) {
            // Rebuilds the adapter from whatever waterList currently holds and closes the loading
            // dialog.
            setData();
        }
    }

    private void setData() {
        setAdapter(false);//设置适配器
        removeDialog(258);//移除等待
    }

    private class Operating implements DoHttpRequest.OperatingDataListener {
        @Override
        public void callOperatingData(String jsonData) {
            // A null or empty reply leaves waterList as it was.
            if (jsonData != null && !jsonData.equals("")) {
                // The TypeToken keeps the list's element type, which erasure would otherwise lose,
                // so the parser yields WasteWaterRealTimeModel items.
                Type beanType = new TypeToken<List<WasteWaterRealTimeModel>>(){}.getType();
                waterList = (List<WasteWaterRealTimeModel>) JsonHelper.parseObject(jsonData, beanType);

                // 添加没有数据的站点信息
                for (int i = 0; i < sqllist.size(); i++) {
                    // Each stored station with no reply row gets a placeholder with blank
                    // readings, so every followed station stays visible. For example, stored A, B
                    // and C with a reply holding A and C gives A, C, B, because placeholders go to
                    // the end.
                    WasteWaterBean bean = sqllist.get(i);
                    boolean hasStation = false;
                    for (WasteWaterRealTimeModel model:waterList) {
                        // Rows are matched by the stored site id against the reply's SubID.
                        if (bean.getSiteid().equals(model.SubID)) {
                            hasStation = true;
                            break;
                        }
                    }
                    if (!hasStation) {
                        // 添加没有的站点信息
                        WasteWaterRealTimeModel model = new WasteWaterRealTimeModel();
                        model.COD = "";
                        model.NH4 = "";
                        model.Flow = "";
                        model.SubID = bean.getSiteid();
                        model.StationName = bean.getSitename();
                        waterList.add(model);
                    }
                }
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 258:
                // Dialog 258 is the loading spinner shown around each data load.
                Dialog pDialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
                pDialog.show();
                return pDialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first leaves delete mode. The adapter is reset to waterList and its pending
        // selections are cleared, so nothing marked is deleted, and only a second Back closes the
        // screen.
        if (isdeleteshow) {
            mListAdapter.IsShowDelete(false);
            showTopIcon();
            //重新加载数据
            mListAdapter.setList(waterList);
            mListAdapter.clearDelId();
            mListAdapter.clearDelPos();

            mListAdapter.notifyDataSetChanged();
            isdeleteshow = false;
        } else {
            exit();
        }
        return false;
    }

    // 返回上一页
    private void exit() {
        finish();
        new AminActivity(this).ExitActivityToBottom();
    }

    // 返回主界面
    private void exitToMain() {
        finish();
        // Unlike exit, this also starts MainActivity after finishing, using the enter animation
        // instead of the bottom exit one.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        new AminActivity(this).EnderActivity();
    }

    private void setAdapter(boolean delete) {
        // Each call builds a new adapter over the current waterList, so any selections held by the
        // previous adapter are dropped.
        mListAdapter = new WasteWaterListAdapter(this, waterList, delete, airDao);
        mLvFavorAir.setAdapter(mListAdapter);
    }



    /**
     * 右侧操作按钮显示设置
     */
    private void showBtn() {
        mTvConfirm.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.VISIBLE);

        home.setVisibility(View.GONE);
        fenxiang.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
    }

    // 右侧操作按钮：显示图标设置
    private void showTopIcon() {
        mTvConfirm.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);

        home.setVisibility(View.VISIBLE);
        fenxiang.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
    }

    // 校验“列表无数据”提示隐藏与显示
    private void checkListIsEmpty() {
        sqllist = airDao.find();
        // This re-reads the table, so it also refreshes the shared sqllist. The empty hint follows
        // the stored count, not the rows on screen.
        if (sqllist.size() == 0) {
            mTvNoItem.setVisibility(View.VISIBLE);
        } else {
            mTvNoItem.setVisibility(View.GONE);
        }
    }

    private class topListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_add_favor: // 添加关注站点
                    Intent intent = new Intent(WasteWaterListActivity.this, WasteWaterSearchActivity.class);
                    startActivity(intent);

                    new AminActivity(WasteWaterListActivity.this).EnderActivityToTop();
                    break;
                default:
                    break;
                case R.id.edit://删除
                    if (isdeleteshow) {
                        mListAdapter.IsShowDelete(false);
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        mVibrator.vibrate(50);
                        mListAdapter.IsShowDelete(true);
                        mListAdapter.notifyDataSetChanged();

                    }
                    showBtn();
                    isdeleteshow = true;
                    break;
                case R.id.home://返回
                    exit();
                    break;
                case R.id.fenxiang: // 返回主界面
                    exitToMain();
                    break;
                case R.id.tv_cancel: //取消
                    // Cancel resets the adapter to waterList and clears the picked ids and rows,
                    // so nothing is removed.
                    showTopIcon();
                    mListAdapter.IsShowDelete(false);
                    isdeleteshow = false;
                    // 重置列表
                    mListAdapter.setList(waterList);
                    mListAdapter.clearDelId();
                    mListAdapter.clearDelPos();
                    mListAdapter.notifyDataSetChanged();//刷新
                    break;
                case R.id.tv_confirm:
                    showTopIcon();
                    mListAdapter.IsShowDelete(false);
                    isdeleteshow = false;

                    // While in delete mode the adapter collects two lists: the table ids to delete
                    // and the row objects to drop from waterList.
                    List<Integer> deleteIdList = mListAdapter.getDeleteId();
                    List<WasteWaterRealTimeModel> deletePosList = mListAdapter.getDeletePos();

                    if (deleteIdList != null && deleteIdList.size() > 0) {
                        for (int id : deleteIdList) {
                            // Removing the station from the table means later loads no longer
                            // request it.
                            airDao.delete(id);
                        }
                    }
                    if (deletePosList != null && deletePosList.size() > 0) {
                        for (WasteWaterRealTimeModel pos : deletePosList) {
                            // List.remove(Object) drops the first row equal to the picked one.
                            waterList.remove(pos);
                        }
                    }

                    mListAdapter.setList(waterList);
                    mListAdapter.notifyDataSetChanged();
                    // Re-reading the table shows the empty hint once the last station is gone.
                    checkListIsEmpty();

                    break;

            }
        }
    }
}
