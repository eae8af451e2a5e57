/*
 * Pages through real-time air data per city with a ViewPager, uses a row of dot ImageViews as a
 * page indicator, and keeps the host AirMainActivity's title and page number in step. The
 * constructor receives the city list, the start page and three maps that are shared with the pages
 * and the activity. initView builds one AirRealTimePagerFragment and one dot per city, sets the
 * adapter, jumps to initNum and marks its dot. Dot clicks move the pager, and onPageSelected moves
 * the big dot, updates the title, reports the page and rewrites isVisibleMap so that only the
 * shown page is true.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.adapter.air.RealTimePagerAdapter;
import com.zalterio.airquality.model.CitysModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeFragment extends Fragment  implements View.OnClickListener{
    private View mView;
    private ViewPager mViewPager;
    
    private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
    private ArrayList<ImageView> imageItemList = new ArrayList<ImageView>();
    private LinearLayout markimg;
    private RealTimePagerAdapter pagerAdapter;
    
    /**
     * Set from cityList.size() in the constructor; it stays 0 when the list is null, and then no
     * pages or dots are built.
     */
    private int PagerNum = 0; //区县数量
    /**
     * Positions at or beyond PagerNum take their titles from subNameArr, with "-none" appended.
     */
    private String subIdArr[] = {"12492", "12494"};//区域点编号
    private String subNameArr[] = {"[区域点]黄河河务局", "[区域点]滨州临界点"};
    /**
     * Static, so it is shared by every instance; it is set by the constructor and changed by
     * clicks and page selection.
     */
    public static int initNum = 0;//当前页面编号
    private List<CitysModel> cityList;
    /**
     * The constructor replaces these empty defaults with the caller's maps, so this class, its
     * pages and the activity all work on the same map objects.
     */
    private Map<Integer,String> controlFlagMap = new HashMap<Integer,String>();
    private Map<Integer,Boolean> isFirstMap = new HashMap<Integer,Boolean>();
    private Map<Integer,Boolean> isVisibleMap= new HashMap<Integer,Boolean>();
    
    public RealTimeFragment(){
    }

    /**
     * Stores its arguments for initView, which runs later, in onCreateView.
     */
    public RealTimeFragment(List<CitysModel> cityList,int i,Map<Integer,String> controlFlagMap,Map<Integer,Boolean> isFirstMap,Map<Integer,Boolean> isVisibleMap){
    	this.cityList = cityList;

        initNum = i;
    	if(null != cityList)
        PagerNum = cityList.size();
    	
    	this.controlFlagMap = controlFlagMap;
    	this.isFirstMap = isFirstMap;
    	this.isVisibleMap = isVisibleMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.air_real_time, null);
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
        mViewPager = (ViewPager)mView.findViewById(R.id.mViewPager);
        markimg = (LinearLayout)mView.findViewById(R.id.markimg);
        
        for (int i = 0; i< PagerNum; i++) {
        	if(i < PagerNum){
        		// Each page receives its city code, its index, 0, the flag controlFlagMap holds
        		// for that index (null if there is none) and the shared maps.
        		AirRealTimePagerFragment airRealTimePagerFragment = new AirRealTimePagerFragment(cityList.get(i).Code,i,0,controlFlagMap.get(i),controlFlagMap,isFirstMap,isVisibleMap);
        		pagerItemList.add(airRealTimePagerFragment);
        	}else{
        		AirRealTimePagerFragment airRealTimePagerFragment = new AirRealTimePagerFragment(subIdArr[i-PagerNum],i,1,controlFlagMap.get(i),controlFlagMap,isFirstMap,isVisibleMap);
        		pagerItemList.add(airRealTimePagerFragment);
        	}
        	ImageView imageView = new ImageView(getActivity());
        	// The dot's id is its page index, and onClick uses getId() as the pager position.
        	imageView.setId(i);
        	imageView.setImageResource(R.drawable.ico_smallball);
        	imageView.setPadding(5, 0, 5, 0);
        	imageItemList.add(imageView);
        	markimg.addView(imageView);
        }
       
        pagerAdapter = new RealTimePagerAdapter(getChildFragmentManager(),
                pagerItemList);
        mViewPager.setAdapter(pagerAdapter);
        // The page change listener is attached only at the end of initView, so this jump does not
        // reach onPageSelected; the dot and title below are set by hand instead.
        mViewPager.setCurrentItem(initNum);
        Log.e("当前页码3：", initNum+"");

        // The guard stops initNum from indexing past the dots, for example with zero cities, where
        // initNum 0 has no dot.
        if(initNum < imageItemList.size()){
        imageItemList.get(initNum).setImageResource(R.drawable.ico_smallball);
        imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);
        }

        if(null != cityList){
        	// City pages get the title "Name-Code".
        	if(initNum < PagerNum){
        		CitysModel mModel = cityList.get(initNum);
        		((AirMainActivity)getActivity()).setTitle(mModel.Name+"-"+mModel.Code);
        	}else {//区域点没有选择功能
            	((AirMainActivity)getActivity()).setTitle(subNameArr[initNum-PagerNum]+"-none");
        	}
		}
        ((AirMainActivity)getActivity()).stopOptional();
        initEvents();
        if(initNum < imageItemList.size())
        imageItemList.get(initNum).setImageResource(R.drawable.ico_bigball);     
        // From here on, swipes and setCurrentItem calls go through onPageSelected.
        mViewPager.setOnPageChangeListener(new RealTimePagerChangerListener());
    }

    private void initEvents() {
        for (int i = 0; i < imageItemList.size(); i++) {
            imageItemList.get(i).setOnClickListener(this);
        }
        // setOnClickListener makes every dot clickable again, so only the current page's dot is
        // turned off afterwards.
        if(initNum < imageItemList.size())
        imageItemList.get(initNum).setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // Moving the pager fires onPageSelected, which updates the dots and initNum before the
        // clickable flags are set here.
        mViewPager.setCurrentItem(v.getId());
        imageItemList.get(initNum).setClickable(true);
        imageItemList.get(v.getId()).setClickable(false);
        initNum = v.getId();
        initEvents();
    }
    
    private class RealTimePagerChangerListener implements  ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// initNum still holds the previous page at this point, so its dot shrinks before the
			// new page's dot grows.
			imageItemList.get(initNum).setImageResource(R.drawable.ico_smallball);
			imageItemList.get(position).setImageResource(R.drawable.ico_bigball);
			initNum = position;

			if(null != cityList){
				if(position < PagerNum){
					CitysModel curModel = cityList.get(position);
		        	((AirMainActivity)getActivity()).setTitle(curModel.Name+"-"+curModel.Code);
				}
				else { //区域点没有选择功能
                	((AirMainActivity)getActivity()).setTitle(subNameArr[position-PagerNum]+"-none");
				}
			}

			((AirMainActivity)getActivity()).stopOptional();
            initNum = position;
            ((AirMainActivity)getActivity()).setCurrentPageNum(position);
            // For 3 cities and position 1, the map becomes {0:false, 1:true, 2:false} before it is
            // passed to the activity.
            for(int i =0;i<cityList.size();i++){
            	if(i==position){
            		isVisibleMap.put(position, true);
            	}else{
            		isVisibleMap.put(i, false);
            	}
            }
            ((AirMainActivity)getActivity()).setIsvisibleMap(isVisibleMap);

            Log.e("当前页码1：", position+"");
		}
    }
}
