/*
 * Shows the More menu for one module and opens the matching detail page when an item is tapped.
 * The module number travels in the "flag" argument. onCreateView reads it, and onClick forwards it
 * to a new AirMoreDetailFragment together with a page name: about, description or version. That
 * number also decides which items are visible.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;

public class AirMoreFragment extends Fragment implements View.OnClickListener {

    View mView;

    private TextView more_middle1, more_bottom;
    
    private TextView more_kqwrdjsm_bottom;
    
    private TextView tv_towns;

    /**
     * Stays -1 until set by the constructor or read from the arguments.
     */
    private int Page_Flag = -1;
    
    public AirMoreFragment() {
    }

    /**
     * The flag is also put in the arguments because those survive recreation, when the framework
     * uses the empty constructor.
     */
    public AirMoreFragment(int flag) {
        this.Page_Flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The argument wins; Page_Flag remains the fallback when the key is missing.
            Page_Flag = getArguments().getInt("flag", Page_Flag);
        }
        mView = inflater.inflate(R.layout.common_more, null);

        Drawable drawable = getResources().getDrawable(R.drawable.ico_more_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_towns = (TextView) mView.findViewById(R.id.tv_towns);
        more_middle1 = (TextView) mView.findViewById(R.id.more_middle1);
        more_bottom = (TextView) mView.findViewById(R.id.more_bottom);
        more_kqwrdjsm_bottom = (TextView) mView.findViewById(R.id.more_kqwrdjsm_bottom);

        more_middle1.setOnClickListener(this);
        more_bottom.setOnClickListener(this);
        more_kqwrdjsm_bottom.setOnClickListener(this);
        
        //按页面类型设置各项的显示
        switch(Page_Flag){
        // Module 1 adds the description item; 7 shows only the towns label; every other value
        // hides both the towns label and the description item.
        case 1:
            tv_towns.setVisibility(View.GONE);
            more_kqwrdjsm_bottom.setVisibility(View.VISIBLE);
            break;
        case 7:
            tv_towns.setVisibility(View.VISIBLE);
            more_bottom.setVisibility(View.GONE);
            more_middle1.setVisibility(View.GONE);
            more_kqwrdjsm_bottom.setVisibility(View.GONE);
            break;
        default:
            tv_towns.setVisibility(View.GONE);
            more_kqwrdjsm_bottom.setVisibility(View.GONE);
            break;
        }

        return mView;
    }

    @Override
    public void onClick(View v) {

        // A transaction is begun on every click but committed only for the three handled ids.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // 事务处理
        FragmentTransaction ft = fm.beginTransaction();

        switch (v.getId()) {
        case R.id.more_bottom:// 关于Item
            AirMoreDetailFragment more_about = new AirMoreDetailFragment("about");
            Bundle bundle_about = new Bundle();
            // This becomes the detail fragment's module number, which decides both its asset page
            // and which host activity it casts to.
            bundle_about.putInt("flag", Page_Flag);
            more_about.setArguments(bundle_about);
            // The detail page replaces whatever is in the host's cen_frame container, and the back
            // stack entry lets Back return to this menu.
            ft.replace(R.id.cen_frame, more_about);
            ft.addToBackStack(null);
            ft.commit();
            break;
        case R.id.more_kqwrdjsm_bottom:// 说明Item
            AirMoreDetailFragment more_description = new AirMoreDetailFragment("description");
            Bundle bundle_description = new Bundle();
            bundle_description.putInt("flag", Page_Flag);
            more_description.setArguments(bundle_description);
            ft.replace(R.id.cen_frame, more_description);
            ft.addToBackStack(null);
            ft.commit();
            break;
        case R.id.more_middle1:// 版本Item
            AirMoreDetailFragment more_version = new AirMoreDetailFragment("version");
            Bundle bundle_version = new Bundle();
            bundle_version.putInt("flag", Page_Flag);
            more_version.setArguments(bundle_version);
            ft.replace(R.id.cen_frame, more_version);
            ft.addToBackStack(null);
            ft.commit();
            break;
        }
        
    }

}
