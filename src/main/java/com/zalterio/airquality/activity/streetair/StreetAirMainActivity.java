/*
 * Hosts a four-tab screen that swaps one fragment at a time into the cen_frame container, choosing
 * real-time, daily, road-map or notes content from the radio buttons and tracking the current tab
 * in pageName. Every click, whether from a tab, a header icon or the title popup, goes through the
 * single onClick handler. The back key, result callbacks and the public helpers also reach it,
 * either through performClick or by repeating its fragment swap. Public setters let other code set
 * the title, reformat the update-time label for the current tab, and stash values that are passed
 * to the next fragment built. Title choices and refresh requests are passed on as broadcasts
 * rather than direct calls.
 */
package com.zalterio.airquality.activity.streetair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.HomePageSiteDialogActivity;
import com.zalterio.airquality.activity.air.StateControlledDialogActivity;
import com.zalterio.airquality.activity.air.fragment.ForecastFragment;
import com.zalterio.airquality.activity.common.fragment.MoreDetailFragment;
import com.zalterio.airquality.activity.streetair.fragement.DayDataFragment;
import com.zalterio.airquality.activity.streetair.fragement.RealTimeFragment;
import com.zalterio.airquality.activity.streetair.fragement.StreatMapFragment;
import com.zalterio.airquality.model.StreetAirDataModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.TNTPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StreetAirMainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Key of the visible tab: "ss", "rj", "dt" or "gd". setUpdateTime, the home and update icons
     * and the back key all branch on it. It starts as "ss" to match the tab clicked during
     * startup.
     */
    public String pageName = "ss";
    private RadioButton air_ss, air_dt, air_rj, air_gd;
    private ImageView update, home, back, title_img;
    private PopupWindow mPopupWindow;
    /**
     * Set to 0 whenever the daily tab opens and overwritten with the "page" extra of a returned
     * result; onKeyDown reads it to pick where back goes.
     */
    private int List_Page = 0;
    private Drawable oldBackground = null;
    private final Handler handler = new Handler();
    private RealTimeFragment rtfragment;
    private DayDataFragment dayDataFragment;
    private StreatMapFragment mapfragment;
    private ForecastFragment ffragment;
    private MoreDetailFragment mfragment;
    private TextView top_title, updatetime;
    private LinearLayout ll_title;
    private boolean titleflag;
    public static String[] category1 = null;
    /**
     * Set through SetMapTag and handed to every new road-map fragment; unlike titlestr and daystr
     * it is never cleared after use.
     */
    private StreetAirDataModel.StreetAirDetailDataModel tag_24 = null;//道路地图时使用
    /**
     * One-shot value from SetMapTag1 for the next real-time fragment; the air_ss branch clears it
     * after building that fragment.
     */
    private String titlestr = null;
    /**
     * One-shot value from SetMapTag1 for the next daily fragment; the air_rj branch clears it
     * after use.
     */
    private String daystr = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.street_air_main);
        // Views must be looked up before init registers listeners, and init ends by clicking the
        // real-time tab, so the first fragment is already loaded when the status bar colour is
        // applied.
        init();

        StatusBarUtil.setToolbarColor(this);

    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {

        air_ss = (RadioButton) findViewById(R.id.air_ss);
        air_rj = (RadioButton) findViewById(R.id.air_rj);
        air_dt = (RadioButton) findViewById(R.id.air_dt);
        air_gd = (RadioButton) findViewById(R.id.air_gd);
        update = (ImageView) findViewById(R.id.include_head_rank_update);
        home = (ImageView) findViewById(R.id.include_head_rank_home);
        back = (ImageView) findViewById(R.id.include_head_rank_back);
        top_title = (TextView) findViewById(R.id.include_head_rank_title);
        title_img = (ImageView) findViewById(R.id.im_title);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        updatetime = (TextView) findViewById(R.id.include_head_rank_updateTime);
    }


    private void initEvent() {

        // Listeners must be attached before the performClick below; otherwise the click would
        // reach no handler and no fragment would be shown at startup.
        initClick();
        ll_title.setOnClickListener(this);
        update.setOnClickListener(this);
        home.setOnClickListener(this);
        back.setOnClickListener(this);
        title_img.setOnClickListener(this);
        air_ss.performClick();

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        // Each of the three ids builds a progress dialog with its own message string and shows it
        // at once; any other id falls through to the framework default.
        switch (id) {
            case 257:
                dialog = CustomDialog.createProgressDialog(this, StreetAirMainActivity.this.getString(R.string.dialog_init));
                dialog.show();
                return dialog;
            case 258:
                dialog = CustomDialog.createProgressDialog(this, StreetAirMainActivity.this.getString(R.string.dialog_loadtubiao));
                dialog.show();
                return dialog;
            case 259:
                dialog = CustomDialog.createProgressDialog(this, StreetAirMainActivity.this.getString(R.string.dialog_load));
                dialog.show();
                return dialog;
        }

        return super.onCreateDialog(id);
    }

    // 设置标题的地点
    public void setTitle(final String title) {
        // Only the part before the first "-" is shown, so "A-B" displays "A"; a null title leaves
        // the current text as it is.
        if (title != null) {
            String[] temp = title.split("-");
            top_title.setText(temp[0]);
        }

    }

    // 更新时间
    public void setUpdateTime(String UpdateTime) {
        System.out
                .println("转化前的时候呢：" + UpdateTime + "=====" + pageName);
        // Any exception thrown here, such as a short or null string or a failed parse, skips the
        // setText below, so the previous label stays on screen.
        try {
            if (pageName.equals("ss")) {
                // Drops a four-character prefix and expects the rest as yyyy-MM-dd HH:mm:ss; the
                // output keeps year to hour and drops minutes and seconds.
                UpdateTime = UpdateTime.substring(4, UpdateTime.length());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date strtodate = simpleDateFormat.parse(UpdateTime);
                simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");
                UpdateTime = simpleDateFormat.format(strtodate);
                System.out.println("转化后的时候呢：" + UpdateTime);
            } else if (pageName.equals("rj")) {

                // Drops a five-character prefix, then moves the parsed time back by one day
                // (24*60*60*1000 = 86,400,000 ms) and shows only the date.
                UpdateTime = UpdateTime.substring(5, UpdateTime.length());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date strtodate = simpleDateFormat.parse(UpdateTime);
                long dd = 24 * 60 * 60 * 1000;
                Date d = new Date(strtodate.getTime() - dd);
                simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                UpdateTime = simpleDateFormat.format(d);
            } else if (pageName.equals("dt")) {
                // A "1小时" prefix is removed with its next character, then the first two "-" become
                // 年 and 月 and every space becomes 日, with no parsing.
                if (UpdateTime.startsWith("1小时")) {
                    UpdateTime = UpdateTime.substring(4, UpdateTime.length());
                    UpdateTime = UpdateTime.replaceFirst("-", "年");
                    UpdateTime = UpdateTime.replaceFirst("-", "月");
                    UpdateTime = UpdateTime.replace(" ", "日");

                } else if (UpdateTime.startsWith("24小时")) {
                    // A "24小时" prefix is five characters with its separator; the remainder is
                    // parsed as yyyy-MM-dd HH时 and moved back one day like the daily tab.
                    UpdateTime = UpdateTime.substring(5, UpdateTime.length());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH时");
                    Date strtodate = simpleDateFormat.parse(UpdateTime);
                    long dd = 24 * 60 * 60 * 1000;
                    Date d = new Date(strtodate.getTime() - dd);
                    simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                    UpdateTime = simpleDateFormat.format(d);
                }
            }
            // For "gd", or any other pageName, the text arrives here unchanged.
            updatetime.setText(UpdateTime);
        } catch (Exception e) {

        }
    }

    private void initClick() {
        // Android's setOnClickListener also marks a view clickable, so running this at the start
        // of every onClick re-enables all four tabs before the chosen one is disabled again.
        air_ss.setOnClickListener(this);
        air_rj.setOnClickListener(this);
        air_dt.setOnClickListener(this);
        air_gd.setOnClickListener(this);
    }

    public void SetMapTag(StreetAirDataModel.StreetAirDetailDataModel data) {
        tag_24 = data;
    }

    /**
     * Stores values that are read the next time the real-time or daily tab is opened.
     */
    public void SetMapTag1(String daystr, String titlestr) {
        this.daystr = daystr;
        this.titlestr = titlestr;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 定位权限
            case 1:
                // The first denied entry shows a toast and returns; otherwise the map fragment's
                // afterPermissionLoc runs after each granted entry. This relies on mapfragment
                // having been created by the road-map tab.
                for (int i = 0; i < grantResults.length; i++) {
                    // 如果有权限没有被允许
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mapfragment.afterPermissionLoc();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View v) {

        // The slide animation is set on every click, but only the tab branches commit this
        // transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_right);

        getResources();
        initClick();
        switch (v.getId()) {

            case R.id.air_ss:

                // Each visit builds a new RealTimeFragment instead of reusing the old one, so
                // fragment state is not kept between tab switches.
                titleflag = false;
                title_img.setVisibility(View.VISIBLE);
                air_ss.setClickable(false);
                update.setVisibility(View.GONE);
                updatetime.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                rtfragment = new RealTimeFragment();
                System.out.println(" " + titlestr);
                // A pending titlestr picks the title and titleflag: "bad" gives the street title
                // with false, and any other value gives the alternate title with true. The value
                // is also passed to the fragment as the "titlestr" argument.
                if (titlestr != null) {
                    Bundle bundle = new Bundle();
                    if ("bad".equals(titlestr)) {
                        titleflag = false;
                        top_title.setText(R.string.top_title_street);
                    } else {
                        titleflag = true;
                        top_title.setText(R.string.top_title_street1);
                    }
                    bundle.putString("titlestr", titlestr);
                    rtfragment.setArguments(bundle);
                } else {
                    top_title.setText(R.string.top_title_street);
                }
                System.out.println(" " + daystr);
                // Cleared so a later return to this tab without a new SetMapTag1 call falls back
                // to the default title.
                titlestr = null;
                pageName = "ss";
                fragmentTransaction.replace(R.id.cen_frame, rtfragment);
                fragmentTransaction.commit();
                break;
            case R.id.air_rj:

                titleflag = false;
                title_img.setVisibility(View.VISIBLE);
                pageName = "rj";
                List_Page = 0;
                air_rj.setClickable(false);
                update.setVisibility(View.GONE);
                updatetime.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                dayDataFragment = new DayDataFragment();
                System.out.println(" " + titlestr);
                // Works like the real-time branch but reads daystr; the value still travels under
                // the "titlestr" argument key.
                if (daystr != null) {
                    Bundle bundle = new Bundle();
                    if ("bad".equals(daystr)) {
                        titleflag = false;
                        top_title.setText(R.string.top_title_street);
                    } else {
                        titleflag = true;
                        top_title.setText(R.string.top_title_street1);
                    }
                    bundle.putString("titlestr", daystr);
                    dayDataFragment.setArguments(bundle);
                } else {
                    top_title.setText(R.string.top_title_street);
                }
                daystr = null;

                fragmentTransaction.replace(R.id.cen_frame, dayDataFragment);
                fragmentTransaction.commit();
                break;
            case R.id.air_dt:
                title_img.setVisibility(View.GONE);
                pageName = "dt";
                air_dt.setClickable(false);
                update.setVisibility(View.GONE);
                updatetime.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                top_title.setText("道路地图");
                // The fragment is built with the literal 1 and whatever tag_24 holds at this
                // moment, which may be null.
                mapfragment = new StreatMapFragment(1, tag_24);
                fragmentTransaction.replace(R.id.cen_frame, mapfragment);
                fragmentTransaction.commit();

                break;
            case R.id.air_gd:
                title_img.setVisibility(View.GONE);
                pageName = "gd";
                updatetime.setVisibility(View.GONE);
                air_gd.setClickable(false);
                update.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                top_title.setText(R.string.top_title_shuoming);

                // setArguments after replace is still in time because the transaction only runs at
                // commit.
                mfragment = new MoreDetailFragment("street_note");
                fragmentTransaction.replace(R.id.cen_frame, mfragment);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", -1);
                mfragment.setArguments(bundle);
                fragmentTransaction.commit();
                break;

            case R.id.im_title:
                ll_title.performClick();
                break;
            case R.id.include_head_rank_back:
                exit();
                break;
            case R.id.include_head_rank_home:
                // Home returns to the real-time tab from any other tab, and on the real-time tab
                // itself it leaves the activity.
                if (pageName != null && !pageName.equals("ss")) {
                    air_ss.performClick();
                } else {
                    exit();
                }
                break;
            case R.id.include_head_rank_update:
                // Refresh is only broadcast on the real-time and daily tabs. The tab branches hide
                // this icon, and only the page 3 and 4 result paths show it again.
                if (pageName != null && (pageName.equals("rj") || pageName.equals("ss"))) {
                    Intent intent = new Intent(
                            "com.lastTNT.realtime.action");
                    sendBroadcast(intent);
                }
                break;
            case R.id.ll_title:
                // The flag flips before the fast-click check, so a click rejected as too fast
                // still changes titleflag.
                titleflag = !titleflag;
                if (UtilTool.isFastClick()) {
                    Toast.makeText(this, "请不要重复点击", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The popup exists only on the real-time and daily tabs. Its width is two thirds
                // of the screen, so a 1080 px wide display gives 720 px. Its third option is
                // hidden.
                if (pageName != null && (pageName.equals("rj") || pageName.equals("ss"))) {
                    LayoutInflater layoutInflater = LayoutInflater.from(this);
                    View popupView = layoutInflater.inflate(R.layout.day_over_pop, null);
                    TextView type1 = (TextView) popupView.findViewById(R.id.over_type_1);
                    TextView type2 = (TextView) popupView.findViewById(R.id.over_type_2);
                    TextView type3 = (TextView) popupView.findViewById(R.id.over_type_3);
                    type3.setVisibility(View.GONE);
                    type1.setText(R.string.top_title_street);
                    type2.setText(R.string.top_title_street1);
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth(); // 获取屏幕的宽度
                    mPopupWindow = TNTPopupWindow.makePopupWindowCenter(this,
                            v, popupView, 2 * width / 3,

                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The two options route back into this onClick, whose over_type_1 and
                    // over_type_2 cases dismiss the popup stored in mPopupWindow.
                    type1.setOnClickListener(this);
                    type2.setOnClickListener(this);
                }

                break;
            case R.id.over_type_1:
                mPopupWindow.dismiss();
                top_title.setText(R.string.top_title_street);
                // The option changes the header title here and tells the showing fragment through
                // a broadcast rather than a direct call.
                Intent in = new Intent("com.lastTNT.huorend.title.action");
                sendBroadcast(in);
                break;

            case R.id.over_type_2:
                mPopupWindow.dismiss();
                top_title.setText(R.string.top_title_street1);
                in = new Intent("com.lastTNT.huorstart.title.action");
                sendBroadcast(in);
                break;

            default:
                break;
        }
    }

    public void toFragmentLS() {
        // Goes through performClick so the tab's full onClick branch runs, including title, icons
        // and clickability.
        air_dt.performClick();
    }

    public void toFragmentday() {
        air_rj.performClick();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to the real-time tab from any other tab and leaves the activity from
            // the real-time tab.
            if (pageName != null && !pageName.equals("ss")) {
                if (pageName.equals("ls")) {
                    // List_Page 0 returns to the real-time tab, while 1 and 2 open a site-picking
                    // activity whose reply arrives in onActivityResult.
                    switch (List_Page) {
                        // 0表示默认为首页
                        case 0:
                            air_ss.performClick();
                            break;
                        case 1:
                            startActivityForResult(
                                    new Intent().setClass(
                                            StreetAirMainActivity.this,
                                            HomePageSiteDialogActivity.class),
                                    0);
                            break;
                        case 2:
                            startActivityForResult(
                                    new Intent().setClass(
                                            StreetAirMainActivity.this,
                                            StateControlledDialogActivity.class),
                                    0);
                            break;
                        default:
                            break;
                    }
                } else {
                    air_ss.performClick();
                }
            } else {
                exit();
            }
        }
        // The key event is reported as not handled even after the branches above have acted.
        return false;
    }

    private void exit() {
        finish();
        // The activity is finished first and then passed to AminActivity's ExitActivity.
        new AminActivity(this).ExitActivity();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 0 is processed. data and its extras are read without checks, so the
        // launched activity is expected to always return pName, subid and page.
        if (resultCode == 0) {
            if (resultCode != 0) {
                return;
            }

            String pName = data.getExtras().getString("pName");

            final String subid = data.getExtras().getString("subid");
            List_Page = data.getExtras().getInt("page");
            // Pages 3 and 4 take the same path: a fresh real-time fragment and the real-time tab
            // checked and locked. Unlike the tab click, this path makes the refresh icon visible.
            if (List_Page == 3) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                air_ss.setClickable(false);
                update.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                pageName = "ss";
                rtfragment = new RealTimeFragment();
                fragmentTransaction.replace(R.id.cen_frame, rtfragment);
                fragmentTransaction.commit();
                air_ss.setChecked(true);
                air_rj.setClickable(true);
            } else if (List_Page == 4) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                air_ss.setClickable(false);
                update.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                pageName = "ss";
                rtfragment = new RealTimeFragment();
                fragmentTransaction.replace(R.id.cen_frame, rtfragment);
                fragmentTransaction.commit();
                air_ss.setChecked(true);
                air_rj.setClickable(true);
            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                top_title.setText(pName);
                dayDataFragment = new DayDataFragment();
                dayDataFragment.setSelectSite(subid);
                Bundle bundle = new Bundle();
                // The site is passed as subid and pName joined by "@", so subid "12" and name "X"
                // give "12@X". setSelectSite above also receives subid directly.
                bundle.putString("citysite", subid + "@" + pName);
                dayDataFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.cen_frame, dayDataFragment);
                fragmentTransaction.commit();
                Intent intent = new Intent(
                        "com.lastTNT.history.select.action");
                sendBroadcast(intent);
                // After a site pick the refresh and back icons are made invisible rather than
                // gone, so they keep their space in the header.
                update.setVisibility(View.INVISIBLE);
                back.setVisibility(View.INVISIBLE);
                pageName = "rj";
                air_rj.setChecked(true);
                // Checking the daily tab through code does not run its onClick branch, so it is
                // locked here directly.
                air_rj.setClickable(false);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Only logs that the activity has resumed.
        System.out.println("进入了onPostResume方法");
    }

}
