/*
 * Shows one swipeable page per surface-water station in a ViewPager, with a row of dot images as a
 * page indicator, and keeps the host activity's title set to the selected station's name. The
 * constructor's list fixes the page count. onCreateView inflates the layout and builds the pages
 * and dots together, so pagerItemList, imageItemList and swList share indexes. initNum holds the
 * highlighted dot's index, which the page-change listener updates.
 */
package com.zalterio.airquality.activity.surfacewater.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.adapter.air.RealTimePagerAdapter;
import com.zalterio.airquality.model.SurfaceWaterModel;

import java.util.ArrayList;
import java.util.List;

public class RealTimeFragmentbak extends Fragment {
	private View mView;
	private ViewPager mViewPager;
	private RealTimePagerAdapter pagerAdapter;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private LinearLayout markimg;
	private ArrayList<ImageView> imageItemList = new ArrayList<ImageView>();
	private int PagerNum = 0;
	private int initNum = 0;
	private List<SurfaceWaterModel> swList;
	public RealTimeFragmentbak() {
		super();
	}

	/**
	 * The page count is taken from the list size here; with a null list, or the no-argument
	 * constructor, it stays 0 and no pages or dots are built.
	 */
	public RealTimeFragmentbak(List<SurfaceWaterModel> swList) {
		super();
		this.swList = swList;
		if(swList != null){
			PagerNum = swList.size();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.surface_real_time, null);
		init();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void init() {
		initView();
	}
	
	private void initView() {
		// The title comes from the first station, matching the initial page index of 0.
		if(swList != null && !swList.isEmpty()){
			SurfaceWaterModel swModel = swList.get(0);
			((SurfaceWaterMainActivity)getActivity()).setTitle(swModel.SName);
		}
		
		// 获取控件
		mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
		markimg = (LinearLayout) mView.findViewById(R.id.markimg);
		
		// BIND DATA
		pagerItemList.clear();
		imageItemList.clear();
		for (int i = 0; i < PagerNum; i++) {
			RealTimePagerFragment sf = new RealTimePagerFragment(swList.get(i).SID);
			pagerItemList.add(sf);
			ImageView img = new ImageView(getActivity());
			img.setId(i);
			img.setImageResource(R.drawable.ico_smallball);
			img.setPadding(5, 0, 5, 0);
			imageItemList.add(img);
			markimg.addView(img);
		}
		pagerAdapter = new RealTimePagerAdapter(getChildFragmentManager(),pagerItemList);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(initNum);
		// This guard avoids indexing an empty dot list when there are no stations.
		if(!imageItemList.isEmpty()){
			imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);
		}
		// 添加监听器
		mViewPager.setOnPageChangeListener(new RealTimePagerChangerListener());

	}
	
	private class RealTimePagerChangerListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The previous dot is shrunk before the new one is enlarged; for example, moving from
			// page 0 to page 2 resets dot 0, enlarges dot 2 and sets initNum to 2.
			imageItemList.get(initNum).setImageResource(R.drawable.ico_smallball);
			imageItemList.get(arg0).setImageResource(R.drawable.ico_bigball);
			initNum = arg0;
			if(swList != null){
				SurfaceWaterModel swModel = swList.get(arg0);
				((SurfaceWaterMainActivity)getActivity()).setTitle(swModel.SName);
			}
		}
	}
	
}
