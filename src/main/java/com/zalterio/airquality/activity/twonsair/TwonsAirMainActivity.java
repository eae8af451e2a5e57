/*
 * Hosts the town air-quality section. Four radio tabs swap RealTimeFragment, HistoryFragment,
 * TownAirMapFragment and MoreDetailFragment into cen_frame, and the top bar buttons act on
 * whichever tab pageName names. The history tab reads the shared code, sitename and area that
 * toFragmentLS sets, so a street chosen elsewhere opens straight into its history.
 * onActivityResult routes picker and street-detail results back into these tabs. Back and the home
 * button step toward the real-time tab before exiting, and List_Page records how history was
 * reached so Back can reopen the matching picker.
 */
package com.zalterio.airquality.activity.twonsair;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.air.HomePageSiteDialogActivity;
import com.zalterio.airquality.activity.air.StateControlledDialogActivity;
import com.zalterio.airquality.activity.airsite.fragment.MicroMapActivity;
import com.zalterio.airquality.activity.common.fragment.MoreDetailFragment;
import com.zalterio.airquality.activity.twonsair.fragment.HistoryFragment;
import com.zalterio.airquality.activity.twonsair.fragment.RealTimeFragment;
import com.zalterio.airquality.activity.twonsair.fragment.TownAirMapFragment;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.UtilTool;

/*
 *   街镇地图
 */
public class TwonsAirMainActivity extends FragmentActivity implements View.OnClickListener {

    public static String[] category1;

    private RadioButton air_ss, air_ls, air_dt, air_gd;

    private ImageView update, home, fenxiang;// 更新、

    /**
     * Current tab: ss is real-time, ls history, dt map and gd notes. The update and home cases of
     * onClick and onKeyDown branch on it.
     */
    public String pageName = "ss";// 全局变量页面名称

    private TextView id_module_wgh, id_module_streat, id_module_micro, moduleText, top_title, updatetime;// moduleText为页面控制的标题。top_title为从历史跳转回实时传值作用

    private RealTimeFragment rtfragment;
    private HistoryFragment hfragment;
    private MoreDetailFragment mfragment;
    private TownAirMapFragment mapfragment;

    private LinearLayout module_list;// moduleText模块控制项

    // 历史跳转到实时
    private String sitename, area;
    /**
     * Site code handed to the history tab. It resets to 370100 whenever the real-time tab opens,
     * and setTitle's second part or toFragmentLS replaces it.
     */
    private String code = "370100";// 根据code值判断是否可点击 ，none为不可点击
    /**
     * How the history tab was reached: 0 from its own tab, or the page extra from a picker result.
     * onKeyDown uses 1 and 2 to reopen HomePageSiteDialogActivity or
     * StateControlledDialogActivity.
     */
    private int List_Page = 0;// 历史页面跳转回去的来源：

    private Boolean popflag = false;// pop弹出框的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twons_air_main);
        init();
        StatusBarUtil.setToolbarColor(this);
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        module_list = (LinearLayout) findViewById(R.id.module_list);
        moduleText = (TextView) findViewById(R.id.moduleText);
        id_module_wgh = (TextView) findViewById(R.id.id_module_wgh);
        id_module_streat = (TextView) findViewById(R.id.id_module_streat);
        id_module_micro = (TextView) findViewById(R.id.id_module_micro);
        // The module switcher starts hidden and is shown only on the map tab; the update time also
        // stays hidden until the real-time tab opens.
        module_list.setVisibility(View.GONE);
        moduleText.setVisibility(View.GONE);
        air_ss = (RadioButton) findViewById(R.id.air_ss);
        air_ls = (RadioButton) findViewById(R.id.air_ls);
        air_dt = (RadioButton) findViewById(R.id.air_dt);
        air_gd = (RadioButton) findViewById(R.id.air_gd);
        update = (ImageView) findViewById(R.id.update);
        home = (ImageView) findViewById(R.id.home);
        fenxiang = (ImageView) findViewById(R.id.fenxiang);

        moduleText = (TextView) findViewById(R.id.moduleText);
        top_title = (TextView) findViewById(R.id.top_title);
        updatetime = (TextView) findViewById(R.id.updatetime);
        updatetime.setVisibility(View.GONE);
    }

    private void initEvent() {
        initClick();
        moduleText.setOnClickListener(this);
        id_module_wgh.setOnClickListener(this);
        id_module_streat.setOnClickListener(this);
        id_module_micro.setOnClickListener(this);
        update.setOnClickListener(this);
        home.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        top_title.setOnClickListener(this);
        moduleText.setOnClickListener(this);
        // Opens the real-time tab through the normal click path. It must follow the listener setup
        // above, or the click would reach no listener.
        air_ss.performClick();
    }

    /**
     * @param id 标识
     * @return Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each handled id creates and shows a progress dialog with the message string named in its
        // case, and returns it so the caller can dismiss it later. Any other id goes to the
        // platform default.
        Dialog dialog;
        switch (id) {
            case 257: // 软件初始化
                dialog = CustomDialog.createProgressDialog(
                        TwonsAirMainActivity.this,
                        getString(R.string.dialog_init));
                dialog.show();
                return dialog;
            case 258: // 加载地图
                dialog = CustomDialog.createProgressDialog(
                        TwonsAirMainActivity.this,
                        getString(R.string.dialog_loadtubiao));
                dialog.show();
                return dialog;
            case 259: // 加载数据
                dialog = CustomDialog.createProgressDialog(
                        TwonsAirMainActivity.this,
                        getString(R.string.dialog_load));
                dialog.show();
                return dialog;
        }
        return super.onCreateDialog(id);
    }


    // 由fragment去更新头
    public void setTitle(String title) {
        // title is expected as text-code split on -. For example, Foo-none shows Foo, stores none
        // in code and makes the title unclickable, while A-B-C shows A and stores B. A title
        // without - has no strs[1] and throws.
        if (title != null) {
            String[] strs = title.split("-");
            top_title.setText(strs[0]);
            code = strs[1];
            if (strs[1].equals("none")) {
                top_title.setClickable(false);
            } else {
                top_title.setClickable(true);
            }
        }
    }

    // 由fragment去更新时间
    public void setUpdatetime(String time) {
        updatetime.setText(time);
    }

    /**
     * @param his_title 历史title
     */
    public void setHisTitle(String his_title) {
        // Changes only the header text; code and the title's clickability stay as they were.
        top_title.setText(his_title);
    }

    /*
     * 初始化按键
     */
    private void initClick() {
        // View.setOnClickListener also makes each button clickable again. onClick calls this
        // first, so the tab being left is re-enabled before the chosen tab disables itself with
        // setClickable(false).
        air_ss.setOnClickListener(this);
        air_ls.setOnClickListener(this);
        air_dt.setOnClickListener(this);
        air_gd.setOnClickListener(this);
    }


    /**
     * @param siteid   站点id
     * @param sitename 站点名称
     * @param area     区域
     */
    public void toFragmentLS(String siteid, String sitename, String area) {
        // Stores the site and then clicks the history tab, so the air_ls case finds sitename and
        // code non-empty and passes them to HistoryFragment as arguments.
        code = siteid;
        this.sitename = sitename;
        this.area = area;
        air_ls.performClick();
    }

    /**
     * 重写onClick（）方法，点击事件
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        FragmentManager fm;
        FragmentTransaction ft;
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        // A transaction is begun on every click, but only the four tab cases replace cen_frame and
        // commit it.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

        Resources resources = getResources();
        Drawable btnDrawable = resources.getDrawable(R.drawable.pagerbg);
        initClick();
        switch (view.getId()) {
            /*
             * 实时
             */
            case R.id.air_ss:
                // 站点名称防止不更新，初始
                sitename = null;
                moduleText.setVisibility(View.GONE);
                module_list.setVisibility(View.GONE);
                air_ss.setClickable(false);
                top_title.setClickable(false);
                update.setVisibility(View.VISIBLE);
                update.setBackgroundResource(R.drawable.top_update);
                fenxiang.setVisibility(View.VISIBLE);
                top_title.setText(R.string.top_title_twons);
                updatetime.setVisibility(View.VISIBLE);
                pageName = "ss";

                // Together with clearing sitename, this reset means a history tab opened by hand
                // later gets no site arguments until toFragmentLS supplies a site again.
                code = "370100";
                // RealTimeFragment(0) is the default view; onActivityResult builds
                // RealTimeFragment(1) instead when a picker returns page 4.
                rtfragment = new RealTimeFragment(0);

                ft.replace(R.id.cen_frame, rtfragment);
                ft.commit();
                break;

            /*
             * 历史
             */
            case R.id.air_ls:
                moduleText.setVisibility(View.GONE);
                module_list.setVisibility(View.GONE);
                updatetime.setVisibility(View.GONE);
                pageName = "ls";
                // Opening history from its own tab records page 0, so Back from it goes to the
                // real-time tab.
                List_Page = 0;
                air_ls.setClickable(false);
                top_title.setClickable(true);
                update.setVisibility(View.VISIBLE);
                update.setBackgroundResource(R.drawable.top_search);
                fenxiang.setVisibility(View.VISIBLE);
                hfragment = new HistoryFragment();
                // Arguments are attached only when sitename and code are both non-empty, as after
                // toFragmentLS; otherwise HistoryFragment starts without a bundle.
                if (sitename != null && code != null && !sitename.equals("") && !code.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("sitename", sitename);
                    bundle.putString("area", area);
                    hfragment.setArguments(bundle);
                }
                ft.replace(R.id.cen_frame, hfragment);
                ft.commit();
                break;

            /*
             * 地图
             */
            case R.id.air_dt:
                // Only the map tab shows the module switcher, and it also hides the update button.
                moduleText.setVisibility(View.VISIBLE);
                module_list.setVisibility(View.VISIBLE);
                updatetime.setVisibility(View.GONE);
                pageName = "dt";
                air_dt.setClickable(false);
                update.setVisibility(View.GONE);
                fenxiang.setVisibility(View.VISIBLE);
                top_title.setText("街镇地图");
                top_title.setClickable(false);
                mapfragment = new TownAirMapFragment();
                ft.replace(R.id.cen_frame, mapfragment);
                ft.commit();
                break;

            /*
             * 说明
             */
            case R.id.air_gd:
                moduleText.setVisibility(View.GONE);
                module_list.setVisibility(View.GONE);
                updatetime.setVisibility(View.GONE);
                pageName = "gd";
                air_gd.setClickable(false);
                update.setVisibility(View.GONE);
                fenxiang.setVisibility(View.VISIBLE);
                top_title.setText(R.string.top_title_shuoming);
                top_title.setClickable(false);
                mfragment = new MoreDetailFragment("town_note");
                Bundle gdBundle = new Bundle();
                gdBundle.putInt("flag", -1);
                mfragment.setArguments(gdBundle);
                ft.replace(R.id.cen_frame, mfragment);
                ft.commit();
                break;

            case R.id.moduleText:
                if (module_list.getVisibility() == View.VISIBLE)
                    module_list.setVisibility(View.GONE);
                else
                    module_list.setVisibility(View.VISIBLE);
                break;

            // 模块切换
            case R.id.id_module_wgh:
                module_list.setVisibility(View.GONE);
                // Module entries start other map screens without finishing this one, so Back there
                // returns to this section.
                Intent intent = new Intent(TwonsAirMainActivity.this, CityAirMapActivity.class);
                startActivity(intent);

                break;
            case R.id.id_module_micro:
                module_list.setVisibility(View.GONE);
                Intent intent2 = new Intent(TwonsAirMainActivity.this, MicroMapActivity.class);
                startActivity(intent2);
                break;

            /*
             * 更新
             */
            case R.id.update:
                // The broadcast depends on the tab: a refresh action on real-time and a
                // title-search action on history. The button is hidden on the map and notes tabs,
                // so those pages send nothing.
                if (pageName != null && pageName.equals("ss")) {
                    Intent btn_update = new Intent("com.lastTNT.realtime.action");
                    sendBroadcast(btn_update);
                } else if (pageName != null && pageName.equals("ls")) {
                    // 历史页面的title搜索
                    Intent title_btn_update = new Intent(
                            "com.lastTNT.history.title.action");
                    sendBroadcast(title_btn_update);
                }
                break;
            /*
             * 首页
             */
            case R.id.home:
                // Home first steps back to the real-time tab and exits only from there.
                if (pageName != null && !pageName.equals("ss")) {
                    air_ss.performClick();
                } else {
                    exit();
                }
                break;

            /*
             * 分享
             */
            case R.id.fenxiang:
                // The share button leaves the section through exit, the same way home does on the
                // real-time tab.
                exit();
                break;

            /*
             * 防止重复点击标题
             */
            case R.id.top_title:
                // A rapid repeat tap on the title shows a toast and stops; a normal tap does
                // nothing further here.
                if (UtilTool.isFastClick()) {
                    Toast.makeText(TwonsAirMainActivity.this, "请不要重复点击",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重写onKeyDown（）方法，监听返回效果
     *
     * @param keyCode 模式码
     * @param event   事件
     * @return boolean
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back from any tab except real-time heads toward real-time. On history, a List_Page
            // of 1 or 2 reopens the picker the user came from instead, and its answer comes back
            // through onActivityResult.
            if (pageName != null && !pageName.equals("ss")) {
                if (pageName.equals("ls")) {
                    switch (List_Page) {
                        case 0:
                            air_ss.performClick();
                            break;
                        case 1:
                            Intent intent1 = new Intent().setClass(TwonsAirMainActivity.this,
                                    HomePageSiteDialogActivity.class);
                            startActivityForResult(intent1, 0);
                            break;
                        case 2:
                            Intent intent2 = new Intent().setClass(TwonsAirMainActivity.this,
                                    StateControlledDialogActivity.class);
                            startActivityForResult(intent2, 0);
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
        // Returns false for every key, without calling super.onKeyDown.
        return false;
    }

    /**
     * 由返回键后退跳转至首页,由share分享消除之前的activity
     */
    private void exit() {
        finish();
        new AminActivity(TwonsAirMainActivity.this).ExitActivity();
    }

    /**
     * 重写onActivityResult,接收其页面跳转回来的数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode: 0 is the history-picker branch, and 200 is
        // what TownAirDetailActivity sends. A non-null data must carry extras, because getExtras()
        // is used unchecked.
        switch (resultCode) {
            // 三种历史页面的返回
            case 0:
                if (data != null) {
                    String pName = data.getExtras().getString("pName");
                    String subid = data.getExtras().getString("subid");
                    List_Page = data.getExtras().getInt("page");
                    // Page 3 and page 4 both go to the real-time tab, with RealTimeFragment(0) and
                    // RealTimeFragment(1) respectively. Any other page opens history for the
                    // returned subid.
                    if (List_Page == 3) {
                        FragmentManager fm;
                        FragmentTransaction ft;
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        air_ss.setClickable(false);
                        top_title.setClickable(true);
                        update.setVisibility(View.VISIBLE);
                        fenxiang.setVisibility(View.VISIBLE);
                        pageName = "ss";
                        rtfragment = new RealTimeFragment(0);
                        ft.replace(R.id.cen_frame, rtfragment);
                        ft.commit();
                        // setChecked does not fire the click listener, so the tab state is set by
                        // hand here. air_ls is re-enabled explicitly because initClick does not
                        // run on this path.
                        air_ss.setChecked(true);
                        air_ls.setClickable(true);
                    } else if (List_Page == 4) {
                        FragmentManager fm;
                        FragmentTransaction ft;
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        air_ss.setClickable(false);
                        top_title.setClickable(true);
                        update.setVisibility(View.VISIBLE);
                        fenxiang.setVisibility(View.VISIBLE);
                        pageName = "ss";
                        rtfragment = new RealTimeFragment(1);
                        ft.replace(R.id.cen_frame, rtfragment);
                        ft.commit();
                        air_ss.setChecked(true);
                        air_ls.setClickable(true);
                    } else {
                        FragmentManager fm;
                        FragmentTransaction ft;
                        // 更改title和listid
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        top_title.setText(pName);
                        hfragment = new HistoryFragment();
                        hfragment.setSelectSite(subid);// 历史的listview更改
                        Bundle bundle = new Bundle();
                        // HistoryFragment gets the site both through setSelectSite and as the
                        // citysite argument subid@pName; for example, subid 5 and pName Alpha give
                        // 5@Alpha.
                        bundle.putString("citysite", subid + "@" + pName);
                        hfragment.setArguments(bundle);
                        ft.replace(R.id.cen_frame, hfragment);
                        ft.commit();
                        Intent btn_ss = new Intent(
                                "com.lastTNT.history.select.action");
                        sendBroadcast(btn_ss);

                        // 隐藏更新、分享图标
                        update.setVisibility(View.INVISIBLE);
                        fenxiang.setVisibility(View.INVISIBLE);
                        pageName = "ls";
                        air_ls.setChecked(true);
                        // Leaves air_ls unclickable, the same state a click on the history tab
                        // would set.
                        air_ls.setClickable(false);
                    }
                }
                break;

            case 200:
                System.out.println("1111111111111111");
                if (data != null) {
                    // 街镇详情页面的返回
                    popflag = true;
                    String streetName = data.getExtras().getString("streetName");
                    String sub_id = data.getExtras().getString("subid");
                    String area = data.getExtras().getString("area");
                    System.out.println("subid" + sub_id);
                    // Opens history for the street returned by TownAirDetailActivity's tv_ls tap,
                    // going through the normal history-tab path.
                    toFragmentLS(sub_id, streetName, area);
                }
                break;
            default:
                break;
        }
    }


}
