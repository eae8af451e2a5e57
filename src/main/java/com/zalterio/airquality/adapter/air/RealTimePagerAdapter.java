/*
 * Feeds a ViewPager from a list of Fragments supplied by the caller. FragmentPagerAdapter asks
 * getItem only for pages its FragmentManager does not already hold, and the page count always
 * equals the list size.
 */
package com.zalterio.airquality.adapter.air;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 适配器：每页是列表中的一个 Fragment。
 */
public class RealTimePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public RealTimePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
