/*
 * Shows a menu whose entries open version, about or description pages. Page_Flag decides which
 * entries are visible and is passed on as the "flag" argument to a MoreDetailFragment. That
 * fragment replaces the cen_frame container and is added to the back stack, so pressing back
 * returns to this menu.
 */
package com.zalterio.airquality.activity.common.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterio.airquality.R;

/**
 * 包含关于、版本、说明等入口的更多界面
 * 
 */
public class MoreFragment extends Fragment  implements OnClickListener {
	private TextView more_middle1,more_bottom,tv_towns,more_kqwrdjsm_bottom;
	View mView;
	
	private int Page_Flag=-1;
	public MoreFragment(){
	}
	/**
	 * The value is also written to the arguments, so it survives recreation through the
	 * no-argument constructor, which would otherwise leave Page_Flag at -1.
	 */
	public MoreFragment(int afalg){
		Page_Flag= afalg;
		Bundle args = new Bundle();
		args.putInt("page_flag", afalg);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.common_more, null);
		// Without the argument, Page_Flag stays -1 and falls into the default branch.
		if (getArguments() != null && getArguments().containsKey("page_flag")) {
			Page_Flag = getArguments().getInt("page_flag");
		}
		Drawable drawable = getResources().getDrawable(R.drawable.ico_more_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        tv_towns=(TextView) mView.findViewById(R.id.tv_towns);
		more_middle1 = (TextView) mView.findViewById(R.id.more_middle1);
		more_bottom = (TextView) mView.findViewById(R.id.more_bottom);
		more_kqwrdjsm_bottom = (TextView) mView.findViewById(R.id.more_kqwrdjsm_bottom);
		more_middle1.setOnClickListener(this);
		more_bottom.setOnClickListener(this);
		more_kqwrdjsm_bottom.setOnClickListener(this);
		// Flag 1 adds the description entry. Flag 7 shows only tv_towns and hides all three
		// clickable entries. Every other value hides both tv_towns and the description entry.
		switch(Page_Flag){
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
		
		}
		return mView;
	}
	@Override
	public void onClick(View v) {
		// A transaction is begun on every click, but it is committed only for one of the three
		// known entries.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.more_middle1: {
			// For example, with Page_Flag 2, tapping more_middle1 opens MoreDetailFragment with
			// "version" and flag 2, which loads version_surfacewater.html.
			MoreDetailFragment mdf= new MoreDetailFragment("version");
			Bundle args = new Bundle();
			args.putInt("flag", Page_Flag);
			mdf.setArguments(args);
			ft.replace(R.id.cen_frame, mdf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
		case R.id.more_bottom:{
			MoreDetailFragment mdf= new MoreDetailFragment("about");
			Bundle args = new Bundle();
			args.putInt("flag", Page_Flag);
			mdf.setArguments(args);
			ft.replace(R.id.cen_frame, mdf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
		case R.id.more_kqwrdjsm_bottom:{
			MoreDetailFragment mdf= new MoreDetailFragment("description");
			Bundle args = new Bundle();
			args.putInt("flag", Page_Flag);
			mdf.setArguments(args);
			ft.replace(R.id.cen_frame, mdf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
		default:
			break;	
		}
		
	}
	
	

}
