/*
 * Hosts a screen with five bottom tabs, each of which swaps a new fragment into the cen_frame
 * container and reconfigures the top-bar buttons and title for that tab. The pageName field
 * records which tab is showing, and the top-bar buttons and the back key branch on it. On the
 * real-time tab the title opens the site list. On the history tab the title and search buttons
 * send broadcast intents instead of acting directly. Fragments reach back into the activity
 * through public methods such as setTitle, setYinC, SetHome, setCategory and toFragmentLS.
 */
package com.zalterio.airquality.activity.wastewater;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.fragment.AirMoreFragment;
import com.zalterio.airquality.activity.common.fragment.MapFragment;
import com.zalterio.airquality.activity.air.fragment.AirMoreDetailFragment;
import com.zalterio.airquality.activity.wastewater.fragment.AlarmFragment;
import com.zalterio.airquality.activity.wastewater.fragment.HistoryFragment;
import com.zalterio.airquality.activity.wastewater.fragment.RealTimeFragment;
import com.zalterio.airquality.model.WasteAirRealTimeModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WasteWaterMainActivity extends FragmentActivity implements
		View.OnClickListener {
    private TextView top_title;
    private RadioButton air_ss, air_ls, air_yb, air_dt, air_gd;
    private ImageView update, home, fenxiang, search, top_dibiao;

    /**
     * Used only by addFragmentView for the first fragment; tab switches in onClick build their own
     * local transaction.
     */
    public FragmentTransaction ft;
    // 实时fragment
    private RealTimeFragment rtfragment;
    // 历史fragment
    private HistoryFragment hfragment;
    // 报警fragment
    private AlarmFragment ffragment;
    // 地图fragment
    private MapFragment mapfragment;
    // 更多fragment
    private AirMoreFragment mfragment;

    /**
     * Static, so the array set by setCategory is shared by every instance of this activity and
     * outlives any one of them.
     */
    public static String[] category1;
    private List<WasteAirRealTimeModel> list;
    /**
     * Must match the fragment actually in cen_frame; it starts as "ss" because addFragmentView
     * loads RealTimeFragment first.
     */
    public String pageName = "ss"; // ss是实时,ls是历史,yb是报警,dt是地图,gd是更多
    private Dialog dialog = null;
    /**
     * Both stay empty strings until toFragmentLS stores a site; the history tab passes them to
     * HistoryFragment as arguments.
     */
    private String code = "";
    private String sitename = "";
    private int mMaxCOD = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.waste_water_main);
        init();
        StatusBarUtil.setToolbarColor(this);
    }

    private List<BasicNameValuePair> PostData() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("subids", ""));
        return params;
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        air_ss = (RadioButton) findViewById(R.id.air_ss);
        air_ls = (RadioButton) findViewById(R.id.air_ls);
        air_yb = (RadioButton) findViewById(R.id.air_yb);
        air_yb.setBackgroundResource(R.drawable.ment_cb);
        air_dt = (RadioButton) findViewById(R.id.air_dt);
        air_gd = (RadioButton) findViewById(R.id.air_gd);
        update = (ImageView) findViewById(R.id.update);
        home = (ImageView) findViewById(R.id.home);
        fenxiang = (ImageView) findViewById(R.id.fenxiang);
        top_title = (TextView) findViewById(R.id.top_title);
        search = (ImageView) findViewById(R.id.search);
        top_dibiao = (ImageView) findViewById(R.id.top_dibiao);
        top_title.setText(R.string.top_title_guanzhu);
    }

    private void initEvent() {
        initClick();
        update.setOnClickListener(this);
        home.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        top_title.setOnClickListener(this);
        search.setOnClickListener(this);
        top_dibiao.setOnClickListener(this);
        // Runs after all listeners are registered, and leaves air_ss non-clickable to match the
        // initial real-time page.
        addFragmentView();
    }

    /**
     * 更换到添加列表页面
     */
    public void toAddActivity() {
        startActivityForResult(new Intent(this, WasteWaterListActivity.class),
                100);
        new AminActivity(this).EnderActivityToTop();
    }

    /**
     * 初始化Fragment
     */
    private void addFragmentView() {
        ft = getSupportFragmentManager().beginTransaction();
        rtfragment = new RealTimeFragment();
        ft.replace(R.id.cen_frame, rtfragment);
        ft.commit();
        air_ss.setClickable(false);
    }


    /**
     * IDs 257, 258 and 259 all create and show a progress dialog; 258 and 259 use the same loading
     * text. The dialog is also kept in the field so RemoveDialog can tell whether one was ever
     * made.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 257:
                dialog = CustomDialog.createProgressDialog(this,
                        getString(R.string.dialog_init));
                dialog.show();
                return dialog;
            case 258:
                dialog = CustomDialog.createProgressDialog(this,
                        getString(R.string.dialog_load));
                dialog.show();
                return dialog;
            case 259:
                dialog = CustomDialog.createProgressDialog(this,
                        getString(R.string.dialog_load));
                dialog.show();
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    // 更换时去除dialog
    public void RemoveDialog(int id) {
        // The field is never reset to null, so after the first dialog has been created, every
        // later call reaches removeDialog.
        if (dialog != null)
            removeDialog(id);
    }

    /**
     * 更改菜单时修改title
     */
    public void setTitle(String title) {
        top_title.setText(title);
    }

    /**
     * 隐藏右上角按钮
     */
    public void SetHome() {
        fenxiang.setVisibility(View.INVISIBLE);
    }

    /**
     * 存放数据
     */
    public void setCategory(String[] items1) {
        category1 = items1;
    }

    /**
     * Android's setOnClickListener also makes a view clickable, so re-running this re-enables
     * every tab, including one that was disabled as the active tab.
     */
    private void initClick() {
        air_ss.setOnClickListener(this);
        air_ls.setOnClickListener(this);
        air_yb.setOnClickListener(this);
        air_dt.setOnClickListener(this);
        air_gd.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the location request. Each grant result is checked in order. Every
        // granted entry calls mapfragment.afterPermissionLoc, and the first refusal shows a toast
        // and stops. For example, [GRANTED, DENIED] calls afterPermissionLoc once and then shows
        // the toast. This relies on mapfragment having been created by the map tab.
        switch (requestCode) {
            case 1:
                for (int gr : grantResults) {
                    if (gr != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        mapfragment.afterPermissionLoc();
                    }
                }
                break;
            default:
        }
    }

    /**
     * 底部菜单及顶部按钮点击
     */
    @Override
    public void onClick(View v) {

        FragmentManager fm = getSupportFragmentManager();

        // A transaction is begun on every click, but only the five tab cases commit it; the
        // top-bar button cases leave it uncommitted.
        FragmentTransaction fft = fm.beginTransaction();
        fft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // initClick must run first so the previously active tab becomes clickable again before the
        // chosen tab disables itself.
        initClick();
        // The refresh icon is reset on each click, and the alarm tab then sets its own icon after
        // this point.
        update.setBackgroundResource(R.drawable.top_update);
        switch (v.getId()) {
            case R.id.top_title:
            case R.id.top_dibiao:
                // On the real-time tab this opens the site list. On the history tab it broadcasts
                // the title action. On any other tab it does nothing.
                if (pageName != null && pageName.equals("ss")) {
                    toAddActivity();
                } else if (pageName != null && pageName.equals("ls")) {
                    Intent t_intent = new Intent("com.lastTNT.history.title.action");
                    this.sendBroadcast(t_intent);
                }
                break;
            case R.id.update:
                if (pageName != null && pageName.equals("ss")) {// 刷新
                    Intent intent = new Intent("com.lastTNT.realtime.action");
                    this.sendBroadcast(intent);
                } else if (pageName != null && pageName.equals("yb")) {

                }
                break;
            case R.id.fenxiang:
                exit();
                break;
            case R.id.home:// 主界面button
                // performClick sends the click back through onClick, so returning to real-time
                // reuses the whole air_ss setup below.
                if (pageName != null && !pageName.equals("ss")) {// 返回到实时页面
                    air_ss.performClick();
                } else {
                    exit();
                }
                break;
            case R.id.search:
                if (pageName != null && pageName.equals("ls")) {
                    Intent s_intent = new Intent(
                            "com.lastTNT.history.search.action");
                    this.sendBroadcast(s_intent);
                }
                break;
            case R.id.air_ss:
                pageName = "ss";
                air_ss.setClickable(false);
                search.setVisibility(View.GONE);
                update.setVisibility(View.VISIBLE);
                fenxiang.setVisibility(View.VISIBLE);
                top_dibiao.setVisibility(View.INVISIBLE);
                top_title.setText(R.string.top_title_guanzhu);
                top_title.setClickable(true);
                // A new fragment is created on every switch, so no state from an earlier visit to
                // the tab is carried over.
                rtfragment = new RealTimeFragment();
                fft.replace(R.id.cen_frame, rtfragment);
                fft.commit();
                break;
            case R.id.air_ls:
                pageName = "ls";
                air_ls.setClickable(false);
                search.setVisibility(View.VISIBLE);
                update.setVisibility(View.INVISIBLE);
                fenxiang.setVisibility(View.VISIBLE);
                top_dibiao.setVisibility(View.VISIBLE);
                top_title.setText(R.string.top_title_lishi);
                hfragment = new HistoryFragment();
                Bundle bundle = new Bundle();
                // These are the values last stored by toFragmentLS, or empty strings if it has not
                // run yet.
                bundle.putString("code", code);
                bundle.putString("sitename", sitename);
                hfragment.setArguments(bundle);
                fft.replace(R.id.cen_frame, hfragment);
                fft.commit();
                break;
            case R.id.air_yb:
                pageName = "yb";
                air_yb.setClickable(false);
                search.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
                fenxiang.setVisibility(View.VISIBLE);
                top_dibiao.setVisibility(View.INVISIBLE);
                update.setBackgroundResource(R.drawable.icon_month);
                top_title.setText(R.string.top_title_chaobiao);
                // Unlike the other tabs, AlarmFragment is constructed with this activity.
                ffragment = new AlarmFragment(this);
                fft.replace(R.id.cen_frame, ffragment);
                fft.commit();
                break;
            case R.id.air_dt:
                pageName = "dt";
                air_dt.setClickable(false);
                search.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
                fenxiang.setVisibility(View.VISIBLE);
                top_dibiao.setVisibility(View.GONE);
                top_title.setText(R.string.top_title_ditu);
                // The screen density is passed to MapFragment along with the value 4.
                float density = getResources().getDisplayMetrics().density;
                mapfragment = new MapFragment(4, density);
                fft.replace(R.id.cen_frame, mapfragment);
                fft.commit();
                break;
            case R.id.air_gd:
                pageName = "gd";
                air_gd.setClickable(false);
                search.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
                fenxiang.setVisibility(View.VISIBLE);
                top_dibiao.setVisibility(View.GONE);
                top_title.setText(R.string.top_title_gengduo);
                mfragment = new AirMoreFragment(4);
                fft.replace(R.id.cen_frame, mfragment);
                fft.commit();
                break;
        }

    }

    /**
     * 转换到历史页
     */
    public void toFragmentLS(String code, String sitename) {
        // The site must be stored before performClick, because the air_ls branch of onClick reads
        // code and sitename into the HistoryFragment bundle. For example, toFragmentLS("12", "A")
        // opens the history tab with code "12" and sitename "A".
        this.code = code;
        this.sitename = sitename;
        air_ls.performClick();
    }

    /**
     * 隐藏TopBar上的刷新和右侧按钮
     */
    public void setYinC() {
        update.setVisibility(View.INVISIBLE);
        fenxiang.setVisibility(View.INVISIBLE);
    }

    /**
     * 点击返回键时
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On any tab other than real-time, back navigates instead of leaving the activity. Only on
        // real-time does back close the activity through exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageName != null && !pageName.equals("ss")) {
                // When AirMoreDetailFragment is in cen_frame, back returns to the More tab. On any
                // other tab except real-time, it returns to real-time.
                if (AirMoreDetailFragment.class
                        .getName()
                        .toString()
                        .equals(getSupportFragmentManager()
                                .findFragmentById(R.id.cen_frame).getClass()
                                .getName().toString())) {
                    air_gd.performClick();
                } else
                    air_ss.performClick();
            } else {
                exit();
            }
        }
        // Returns false for every key, including back.
        return false;
    }

    /**
     * finish is called before the transition animation is applied.
     */
    private void exit() {
        finish();
        new AminActivity(this).ExitActivity();

    }
}
