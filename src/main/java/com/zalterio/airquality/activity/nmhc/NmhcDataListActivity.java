/*
 * Lists real-time NMHC station data fetched from a remote service, optionally narrowed to one area
 * chosen from a pop-up list. Tapping a station opens NmhcHisActivity for it, and the bottom radio
 * group switches to the history or map screen; every switch finishes this activity. initView wires
 * the views and initEvent runs the fetch. Each change of area sets areaFilter and calls initEvent
 * again, so the full list is fetched anew and then filtered. One listener method handles clicks
 * from both the station list and the area list, told apart by the parent's id.
 */
package com.zalterio.airquality.activity.nmhc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.nmhc.NmhcDataListAdapter;
import com.zalterio.airquality.model.NmhcRealTimeDataModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NmhcDataListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private ImageView home, top_dibiao;
	private LinearLayout ll_top_title;
	private TextView top_title;

	private RadioGroup bottomView;
	private RadioButton nmhc_ss, nmhc_ls, nmhc_dt;

	private ListView list_sub_home_page;

	private TextView empty_tv;
	/**
	 * "全部" turns filtering off; any other value must equal a station's C0003_STNAME exactly for
	 * that station to stay.
	 */
	private String areaFilter = "全部";
	private NmhcDataListAdapter adapter;

	/**
	 * Null until the first response arrives; row clicks and tab switches read it, so the tab code
	 * checks for null and empty.
	 */
	private List<NmhcRealTimeDataModel> list = null;

	private SimpleAdapter mAdapter;
	private AlertDialog mDialog;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmhc_data_list);
		super.init();
		StatusBarUtil.setToolbarColor(this);
	}

	@Override
	public void initView() {
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);

		ll_top_title = (LinearLayout) findViewById(R.id.ll_top_title);
		ll_top_title.setOnClickListener(this);

		top_title = (TextView) findViewById(R.id.top_title);
		top_dibiao = (ImageView) findViewById(R.id.top_dibiao);

		bottomView = (RadioGroup) findViewById(R.id.bottomView);
		bottomView.setOnCheckedChangeListener(this); 

		nmhc_ss = (RadioButton) findViewById(R.id.nmhc_ss);
		// This tab is the current screen, so its case in onCheckedChanged does nothing.
		nmhc_ss.setClickable(false);
		nmhc_ls = (RadioButton) findViewById(R.id.nmhc_ls);
		nmhc_dt = (RadioButton) findViewById(R.id.nmhc_dt);

		list_sub_home_page = (ListView) findViewById(R.id.list_sub_home_page);
		list_sub_home_page.setOnItemClickListener(this);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
	}

	@Override
	public void initEvent() {
		// The progress dialog stays up until the response callback calls removeDialog with the
		// same id.
		showDialog(258);
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("subids", ""));
		Runnable runnable = new DoHttpRequest(0, "/NmhcService/GetNmhcRealTimeDataASList", paramList, result -> {
				list = (List<NmhcRealTimeDataModel>) JsonHelper.parseObject(result, new TypeToken<List<NmhcRealTimeDataModel>>() {
				}.getType());
				removeDialog(258);
				// keep only the stations of the selected area
				for(int i=list.size()-1 ;i>=0 ;i--) {
					// Example: with areaFilter "历下区", a row whose C0003_STNAME is "市中区" is
					// removed.
					if(!(areaFilter.equals("全部")||list.get(i).C0003_STNAME.equals(areaFilter))){
						list.remove(i);
					}
				}
				// The adapter wraps the filtered list, so list positions match row positions in
				// onItemClick.
				adapter = new NmhcDataListAdapter(getApplicationContext(), list);
				list_sub_home_page.setAdapter(adapter);
				if (list.size() == 0) {
					empty_tv.setVisibility(View.VISIBLE);
				} else {
					empty_tv.setVisibility(View.GONE);
				}
		}, NmhcDataListActivity.this, null, null);
		ThreadPoolUtils.execute(runnable);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.home:
			this.finish();
			break;
		case R.id.ll_top_title:
			// Rejects a second tap within the guard's interval, so two area dialogs are not opened
			// at once.
			if (UtilTool.isFastClick()) {
				Toast.makeText(NmhcDataListActivity.this , "请不要重复点击", Toast.LENGTH_SHORT).show();
				return;
			}
			mAdapter = new SimpleAdapter(NmhcDataListActivity.this, getData(), R.layout.air_history_pop_list_item2, new String[] { "con" }, new int[] { R.id.searchlisttext });

			mDialog = new AlertDialog.Builder(NmhcDataListActivity.this).create();
			// The area list view is looked up in the window returned for the dialog. Its clicks
			// come back to onItemClick under the id lv_his_item.
			mListView = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(NmhcDataListActivity.this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {

		case R.id.list_sub_home_page:
			// position indexes the filtered list, which is the one the adapter shows.
			Intent intent = new Intent(this, NmhcHisActivity.class).putExtra("strSubNAME", list.get(position).StationName).putExtra("strSubID", list.get(position).SubID);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.lv_his_item:
			// getData rebuilds the list in the same order the dialog shows, so position picks the
			// entry that was tapped.
			Map<String, String> map = (Map<String, String>) getData().get(position);
			areaFilter = (String) map.get("con");
			mDialog.dismiss();
			if (areaFilter.equals("全部")) {
				// With no filter, the title shows the city name instead of an area name.
				top_title.setText("济南");
			} else {
				top_title.setText(areaFilter);
			}
			// A fresh fetch is needed because the earlier filtering removed rows from list.
			this.initEvent();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		Intent intent;
		switch (arg1) {
		case R.id.nmhc_ss:
			break;
		case R.id.nmhc_ls:
			// Prefers the station passed in this activity's intent; otherwise it uses the first
			// listed station, or an empty string if the list is null or empty.
			intent = new Intent(this, NmhcHisActivity.class)
					.putExtra("strSubNAME", getIntent().getStringExtra("strSubNAME")!=null? getIntent().getStringExtra("strSubNAME"):(list != null && !list.isEmpty() ? list.get(0).StationName : ""))
					.putExtra("strSubID", getIntent().getStringExtra("strSubID")!=null? getIntent().getStringExtra("strSubID"):(list != null && !list.isEmpty() ? list.get(0).SubID : ""));
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.nmhc_dt:
			// The map screen always gets the first listed station and ignores the intent extras.
			intent = new Intent(this, NmhcMapActivity.class).putExtra("strSubNAME", list != null && !list.isEmpty() ? list.get(0).StationName : "").putExtra("strSubID", list != null && !list.isEmpty() ? list.get(0).SubID : "");
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Builds 16 single-key maps under "con", in the order shown in the area dialog. The order
	 * differs from the variable numbering: map8 to map10 come last, so position 8 is map11, "平阴县".
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("con", "全部");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("con", "历下区");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("con", "市中区");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("con", "槐荫区");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("con", "天桥区");
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("con", "历城区");
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("con", "长清区");
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("con", "高新区");
		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("con", "莱芜区");
		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("con", "钢城区");
		Map<String, String> map10 = new HashMap<String, String>();
		map10.put("con", "起步区");
		Map<String, String> map11 = new HashMap<String, String>();
		map11.put("con", "平阴县");
		Map<String, String> map12 = new HashMap<String, String>();
		map12.put("con", "济阳区");
		Map<String, String> map13 = new HashMap<String, String>();
		map13.put("con", "商河县");
		Map<String, String> map14 = new HashMap<String, String>();
		map14.put("con", "南部山区");
		Map<String, String> map15 = new HashMap<String, String>();
		map15.put("con", "章丘区");

		list.add(map0);
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
		list.add(map5);
		list.add(map6);
		list.add(map7);
		list.add(map11);
		list.add(map12);
		list.add(map13);
		list.add(map14);
		list.add(map15);
		list.add(map8);
		list.add(map9);
		list.add(map10);

		return list;
	}

}
