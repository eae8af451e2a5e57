/*
 * Shows a bottom radio group with two tabs and swaps the real-time child page in the centre frame
 * to match the tapped tab. onCreateView inflates the layout, wires both buttons to this fragment's
 * onClick and then fires a click on the waste-air button, so that page is shown first. Each click
 * starts a child-fragment transaction with a slide animation, replaces the frame's content with a
 * new RealTimeChildFragment built from the tab's page name ("wasteAir" or "voc"), and commits it.
 */
package com.zalterio.airquality.activity.wasteair.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalterio.airquality.R;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;

import java.util.List;

public class RealTimeFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater = null;

    private View mView;
    private RadioGroup bottomView;//底部
    private RadioButton rbWasteAir;//废气
    private RadioButton rbWasteVoc;//voc
    private FrameLayout cenFrameRank;

    private WasteAirDaoImpl airDao;
    public List<WasteAirBean> sqllist;
    private String str_wasteAir = "";
    private String str_voc = "";

    private RealTimeChildFragment realTimeFragment;

    private String pageName = "wasteAir";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.waster_air_realtime, null);
        init();
        return mView;
    }

    private void init() {
        airDao = new WasteAirDaoImpl(getActivity());
        initView();
        initEvent();
    }

    private void initView() {
        bottomView = (RadioGroup) mView.findViewById(R.id.bottomView);
        rbWasteAir = (RadioButton) mView.findViewById(R.id.rb_waste_air);
        rbWasteVoc = (RadioButton) mView.findViewById(R.id.rb_waste_voc);
        cenFrameRank = (FrameLayout) mView.findViewById(R.id.cen_frame_rank);
    }

    private void initEvent() {
        initClick();
        // The simulated click runs onClick for rb_waste_air, so the first child page is loaded
        // before the view is returned.
        rbWasteAir.performClick();
    }


    private void initClick() {
        rbWasteAir.setOnClickListener(this);
        rbWasteVoc.setOnClickListener(this);
    }

    /**
     * 取sqlite内站点id
     */
    private void getSqliteList() {
        StringBuffer sbl = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        sqllist = airDao.find();
        if (sqllist != null && sqllist.size() > 0) {
            for (int i = 0; i < sqllist.size(); i++) {
                WasteAirBean bean = sqllist.get(i);
                if (bean.getsType().equals("1")) {
                    sbl.append(bean.getSiteid() + ",");
                } else {
                    sb2.append(bean.getSiteid() + ",");
                }
            }
            str_wasteAir = sbl.toString().substring(0, sbl.length() - 1);
            str_voc = sb2.toString().substring(0, sb2.length() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // The child fragment manager ties the nested page to this fragment's lifecycle. The
        // animations are set before replace so that they apply to it.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // Setting a click listener makes a view clickable again, so both tabs are re-enabled here
        // before the tapped one is disabled below. This stops a second tap on the current tab from
        // rebuilding its page.
        initClick();
        switch (v.getId()) {
            case R.id.rb_waste_air:
                pageName = "wasteAir";
                rbWasteAir.setClickable(false);
                JumpToNextFragment(trans, pageName);
                break;
            case R.id.rb_waste_voc:
                pageName = "voc";
                rbWasteVoc.setClickable(false);
                JumpToNextFragment(trans, pageName);
                break;
            default:
                break;
        }
    }

    private void JumpToNextFragment(FragmentTransaction trans, String pagename) {
        // A new child page is created on every switch, and replace first removes whatever
        // cen_frame_rank already holds.
        realTimeFragment = new RealTimeChildFragment(pagename);
        trans.replace(R.id.cen_frame_rank, realTimeFragment);
        trans.commit();
    }
}
