/*
 * Shows a menu of ranking entries, where tapping a row opens the matching ranking screen and
 * tapping fenxiang closes this screen. onCreate inflates the layout, then initMainView looks up
 * the rows and registers the activity as their single click listener. After that, status-bar
 * padding is applied to three header views. onClick picks the action by view id. Each navigation
 * case starts the target activity and then calls EnderActivity, and the exit path calls
 * ExitActivity after finish.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.StatusBarUtil;

/***
 * 区域空气质量综合排名主界面
 */
public class AirSubRankMainActivity extends BaseActivity implements View.OnClickListener 
{
		/**
		 * These row views are looked up in initMainView and route their taps to onClick, because
		 * the activity itself is the listener.
		 */
		private RelativeLayout air_country_rank, air_street_town, air_road_rank,
				air_wrqs, air_city_control, air_district_rank;
		private ImageView fenxiang;
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.airsubrank_main);	
			// This must follow setContentView, because findViewById only finds views in the
			// inflated layout. Before that, the lookups return null and setOnClickListener would
			// throw.
			initMainView();

			//设置沉浸式状态栏
			StatusBarUtil.setImmersePadding(this,findViewById(R.id.rl_title));
			// Each header view gets its own padding call. A view id missing from airsubrank_main
			// would pass null to StatusBarUtil.
			StatusBarUtil.setImmersePadding(this,findViewById(R.id.ll_fenxiang));
			StatusBarUtil.setImmersePadding(this,findViewById(R.id.top_title));
		}

		// 主界面控件加载点击事件设置
		private void initMainView() 
		{
			air_country_rank = (RelativeLayout) findViewById(R.id.air_country_rank);
			air_street_town = (RelativeLayout) findViewById(R.id.air_street_town);
			air_road_rank = (RelativeLayout) findViewById(R.id.air_road_rank);
			air_wrqs = (RelativeLayout) findViewById(R.id.air_wrqs);
			fenxiang = (ImageView) findViewById(R.id.fenxiang);
			air_district_rank=(RelativeLayout) findViewById(R.id.air_district_rank);
			air_country_rank.setOnClickListener(this);
			air_street_town.setOnClickListener(this);
			air_wrqs.setOnClickListener(this);
			air_district_rank.setOnClickListener(this);
			air_road_rank.setOnClickListener(this);
			fenxiang.setOnClickListener(this);
		}

		// 实现OnClickListener接口中的onClick方法
		@Override
		public void onClick(View v) 
		{
			// Ids not listed below fall through the switch and do nothing.
			switch (v.getId()) 
			{
			case R.id.fenxiang:
				exit();
				break;
			case R.id.air_country_rank:
				// This screen is not finished here, so the back key returns to this menu from the
				// opened ranking screen.
				startActivity(new Intent(AirSubRankMainActivity.this, CountryWideActivity.class));
				new AminActivity(AirSubRankMainActivity.this).EnderActivity();
				break;
			case R.id.air_street_town:
				startActivity(new Intent(AirSubRankMainActivity.this, StreetTownActivity.class));
				new AminActivity(AirSubRankMainActivity.this).EnderActivity();
				break;
			case R.id.air_road_rank:
				startActivity(new Intent(AirSubRankMainActivity.this, RoadRankActivity.class));
				new AminActivity(AirSubRankMainActivity.this).EnderActivity();
				break;
			case R.id.air_wrqs:
				startActivity(new Intent(AirSubRankMainActivity.this,
						AirWrqs.class));
				new AminActivity(AirSubRankMainActivity.this).EnderActivity();
				break;
			case R.id.air_district_rank:
				startActivity(new Intent(AirSubRankMainActivity.this, DistrictRankActivity.class));
				new AminActivity(AirSubRankMainActivity.this).EnderActivity();
				break;
			}
		}

		// 退出当前Activity
		private void exit() 
		{
			// finish is requested first and the exit transition helper runs right after it, in the
			// same call.
			finish();
			new AminActivity(this).ExitActivity();
		}
}
