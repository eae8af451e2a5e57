/*
 * Shows a ranked list of street-level PM10 readings fetched from /AirService/wgh_realtime and lets
 * the user reorder the list with two header toggles. onCreateView sets the default sort, binds the
 * views, registers a refresh receiver and calls initData, which runs the request on the thread
 * pool with a single sort parameter. hisOperating parses the JSON into TownsairRealtimeList, and
 * initdate regroups those rows into TownsairendList. hisCallBack then reads those fields to bind
 * the adapter and pass an update-time label to the host, which it casts to TwonsAirMainActivity. A
 * header click changes flag, and setViewAndDate maps flag to a sort string and arrow icons before
 * requesting again.
 */
package com.zalterio.airquality.activity.twonsair.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.twonsair.TownAirDetailActivity;
import com.zalterio.airquality.activity.twonsair.TwonsAirMainActivity;
import com.zalterio.airquality.adapter.townsair.TownsAirRealTimeAdapter;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RealTimeFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener  {
	
	
	private LinearLayout ll_towns_qx,ll_towns_pm;
	private ImageView im_towns_qx,im_towns_pm;
	private ListView list_city_ranking;
	/** 接收实时页面刷新广播 **/
	private TiwnAirRealTimeReciver realTimeReciver;
	private List<TwonsRealTimeModel> TownsairRealtimeList = null;
	/**
	 * Static, so a value passed to the one-argument constructor is shared by every instance of
	 * this fragment.
	 */
	public static int initNum;
	private LayoutInflater inflater = null;
	private TownsAirRealTimeAdapter townsAirRealTime = null;
	private  TextView updatetime;
	/**
	 * Receives the rows whose Itemval is empty or "0"; initdate places them after the rows that
	 * carry a value.
	 */
	private List<TwonsRealTimeModel>TownsairList=new ArrayList<TwonsRealTimeModel>();
	/**
	 * Receives the rows whose Itemval is non-empty and not "0"; these rows go first in
	 * TownsairendList.
	 */
	private List<TwonsRealTimeModel>TownsairnullList=new ArrayList<TwonsRealTimeModel>();
	/**
	 * Display order handed to the adapter: rows with a value, then empty or zero rows, each group
	 * in response order. It is cleared and refilled in place on each parse, so the adapter sees
	 * the new content through the same list object.
	 */
	private List<TwonsRealTimeModel>TownsairendList=new ArrayList<TwonsRealTimeModel>();
	private String qx="";
	/**
	 * Sort state: 0 is pm10value descending, 1 is pm10value ascending, 2 is c0003_stcode
	 * descending and 3 is c0003_stcode ascending, each using the other key as the tie-breaker.
	 */
	private int flag;
	private String sort;
	private  View mView;
	/**
	 * Assigned only when some row has a Datetime, and never cleared between responses, so it can
	 * still hold the label from an earlier response.
	 */
	private String text;
	
	public RealTimeFragment(int initNum) {
		super();
		RealTimeFragment.initNum = initNum;
	}

	public RealTimeFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		 mView = inflater.inflate(R.layout.twonsair_real_time,
				null);
		
		// Matches the sort string that setViewAndDate uses for flag 0, so the first load agrees
		// with the flag set on the next line.
		sort = "pm10value-desc,c0003_stcode-desc";
		flag = 0;
		init();//初始化
		initData();
		return mView;
	}
	
	/** 获取实时数据 **/
	private void initData() {
		// Dialog 259 is removed again in hisCallBack when the response is handled.
		getActivity().showDialog(259);
		// Each call builds a new request from the current sort field, so callers must set sort
		// before calling initData.
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				"/AirService/wgh_realtime",
				PostData(), new hisCallBack(),getActivity(),
				new hisOperating(), null));
	}

	private List<BasicNameValuePair> PostData() {
		// The server receives only the sort key list, read from the field at the moment of the
		// call.
		List<BasicNameValuePair> parma = new ArrayList<BasicNameValuePair>();
		parma.add(new BasicNameValuePair("sort", sort));
		return parma;
	}
	
	
	private void init() {
		initView();
		initEvent();
	}

	private void initEvent() {
		// onCreateView can run again for the same instance; dropping the old receiver first keeps
		// one receiver registered, so one broadcast triggers one request.
		if (realTimeReciver != null) {
			getActivity().unregisterReceiver(realTimeReciver);
		}
		realTimeReciver = new TiwnAirRealTimeReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.realtime.action");
		// This registers on the activity and is paired with unregisterReceiver on the next
		// onCreateView or in onDestroy. It runs on every onCreateView.
		getActivity().registerReceiver(realTimeReciver, filter);
		ll_towns_qx.setOnClickListener(this);
		ll_towns_pm.setOnClickListener(this);
		list_city_ranking.setOnItemClickListener(this);

	}

	private void initView() {
		list_city_ranking=(ListView) mView.findViewById(R.id.list_city_ranking);
		ll_towns_qx=(LinearLayout) mView.findViewById(R.id.ll_towns_qx);
		ll_towns_pm=(LinearLayout) mView.findViewById(R.id.ll_towns_pm);
		im_towns_qx=(ImageView) mView.findViewById(R.id.im_towns_qx);
		im_towns_pm=(ImageView) mView.findViewById(R.id.im_towns_pm);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onClick(View v) {
		// Example: from flag 0, a tap on ll_towns_qx gives 2 and a second tap gives 3; a tap on
		// ll_towns_pm from 2 gives 0 and another tap gives 1. Either header first switches to its
		// own key in descending order, then toggles the direction.
		switch (v.getId()) {
		case R.id.ll_towns_qx:
			if(flag==0||flag==1||flag==3){
				flag=2;
			}else{
				flag=3;
			}
			setViewAndDate();
			break;
			
		case R.id.ll_towns_pm:
			if(flag==1||flag==2||flag==3){
				flag=0;
			}else{
				flag=1;
			}
			setViewAndDate();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The values come from the row's TextViews, not from the list data, so the detail screen
		// gets exactly what the adapter displayed; the row layout must contain all four ids.
		String idtext = ((TextView) view.findViewById(R.id.id)).getText().toString().trim();
		String town_name = ((TextView) view.findViewById(R.id.sitename)).getText().toString().trim();
		String town_qy = ((TextView)view.findViewById(R.id.txt_area)).getText().toString().trim();
		String town_quality = ((TextView)view.findViewById(R.id.txt_pmval)).getText().toString().trim();
		Log.d("idtext", idtext+"  "+town_name);
		// An empty id means the row cannot be looked up, so a toast is shown instead of opening
		// the detail screen.
		if(!idtext.equals("")&&idtext!=null){
			Intent intent =new Intent();
			intent.setClass(getActivity(),TownAirDetailActivity.class);
			intent.putExtra("subid", idtext);
			intent.putExtra("streetName", town_name);
			intent.putExtra("area", town_qy);
			intent.putExtra("pm10", town_quality);
			startActivityForResult(intent,200);
		}else{
			Toast.makeText(getActivity(), "无法获取该街道的信息，请稍后重试！", Toast.LENGTH_SHORT).show();
		}

	
		
	}

	

	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// The response can arrive after the fragment has left its activity; returning here
			// keeps the code below from using a null activity.
			if (getActivity() == null) {
				return;
			}
			
			// The adapter is built from TownsairendList, which initdate fills from the parsed
			// response. When the parsed list is null, neither the list nor the update time changes
			// and only dialog 259 is removed.
			if(TownsairRealtimeList!=null){
				for(int i = 0; i < TownsairRealtimeList.size(); i++){
		        	if(!TextUtils.isEmpty(TownsairRealtimeList.get(i).Datetime)){
		        		// The label uses the device clock at response time, cut to the hour, not
		        		// the row's Datetime; a Datetime only decides whether the label is set at
		        		// all.
		        		SimpleDateFormat sfd=new SimpleDateFormat("yyyy-MM-dd HH");
		        		text="更新于："+sfd.format(new Date())+"时";
		        		break;
		        	}
		        }
				// If no row has ever carried a Datetime, the host shows "--".
				if (TextUtils.isEmpty(text)) {
					((TwonsAirMainActivity)getActivity()).setUpdatetime("--");
				}else{
					((TwonsAirMainActivity)getActivity()).setUpdatetime(text);
				}
					// A new adapter is built for each response over the shared TownsairendList.
					townsAirRealTime = new TownsAirRealTimeAdapter(inflater, TownsairendList, 2);
					list_city_ranking.setAdapter(townsAirRealTime);
				
			}
			getActivity().removeDialog(259);
			
			
	 }

}
		
		
		

	private class hisOperating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String data) {
			Type listType = new TypeToken<List<TwonsRealTimeModel>>() {
			}.getType();
			// Stores the parse result in the field that hisCallBack tests; initdate iterates it,
			// so it runs only when the result is non-null.
			TownsairRealtimeList = JsonHelper.parseObject(data, listType);
			if (TownsairRealtimeList != null) {
				initdate();
			}
			
		}
	

	}
	
	
	//条件筛选MODEL
	private void setViewAndDate(){
		// Sort strings list the keys in priority order, and a -desc suffix marks a descending key;
		// the two icons show which key leads and in which direction. Any other flag value keeps
		// the previous sort but still sends a request.
		switch (flag) {
		case 0:
			sort = "pm10value-desc,c0003_stcode-desc";
			im_towns_pm.setImageResource(R.drawable.minute_down);
			im_towns_qx.setImageResource(R.drawable.minute_default);
			break;

		case 1:
			sort = "pm10value,c0003_stcode-desc";
			im_towns_pm.setImageResource(R.drawable.minute_pull);
			im_towns_qx.setImageResource(R.drawable.minute_default);
			break;
		case 2:
			sort = "c0003_stcode-desc,pm10value-desc";
			im_towns_pm.setImageResource(R.drawable.minute_default);
			im_towns_qx.setImageResource(R.drawable.minute_down);
			break;
		case 3:
			sort = "c0003_stcode,pm10value-desc";
			im_towns_pm.setImageResource(R.drawable.minute_default);
			im_towns_qx.setImageResource(R.drawable.minute_pull);
			break;

		default:
			break;
		}
		initData();
	}
	
	//无值置底
	private void initdate(){
		// All three lists are cleared first because they are fields reused across responses.
		// Example: Itemval values 12, empty, 30, 0 come out as 12, 30, empty, 0.
		TownsairendList.clear();
		TownsairList.clear();
		TownsairnullList.clear();
		for(int i=0;i<TownsairRealtimeList.size();i++){
			if(TextUtils.isEmpty(TownsairRealtimeList.get(i).Itemval)||"0".equals(TownsairRealtimeList.get(i).Itemval)){
				TownsairList.add(TownsairRealtimeList.get(i));
			}else{
				TownsairnullList.add(TownsairRealtimeList.get(i));
			}
		}
		TownsairendList.addAll(TownsairnullList);
		TownsairendList.addAll(TownsairList);
	}
	
	//排序
	private void paixu(List<TwonsRealTimeModel>TownsairRealtimeList){
		// Maps each Area name to a stcode from 1 to 12 so that zero rows can be ordered by it; an
		// Area outside the chain keeps its existing stcode. Area and Itemval must be non-null.
		for (int i = 0;i<TownsairRealtimeList.size(); i++) {
			if(TownsairRealtimeList.get(i).Area.equals("历下区")){
				TownsairRealtimeList.get(i).stcode = "1";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("市中区")){
				TownsairRealtimeList.get(i).stcode = "2";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("槐荫区")){
				TownsairRealtimeList.get(i).stcode = "3";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("天桥区")){
				TownsairRealtimeList.get(i).stcode = "4";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("历城区")){
				TownsairRealtimeList.get(i).stcode = "5";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("长清区")){
				TownsairRealtimeList.get(i).stcode = "6";
			
			}else if(TownsairRealtimeList.get(i).Area.equals("高新区")){
				TownsairRealtimeList.get(i).stcode = "7";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("平阴县")){
				TownsairRealtimeList.get(i).stcode = "8";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("济阳区")){
				TownsairRealtimeList.get(i).stcode = "9";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("商河县")){
				TownsairRealtimeList.get(i).stcode = "10";
			
			}else if(TownsairRealtimeList.get(i).Area.equals("南部山区")){
				TownsairRealtimeList.get(i).stcode = "11";
				
			}else if(TownsairRealtimeList.get(i).Area.equals("章丘")){
				TownsairRealtimeList.get(i).stcode = "12";
			}
			
			//空值置0
			TownsairRealtimeList.get(i).Itemval=TownsairRealtimeList.get(i).Itemval.equals("")?"0":TownsairRealtimeList.get(i).Itemval;			
		}
		
		// Blank values were replaced with "0" above, so every Itemval must parse as a float here;
		// swapping the arguments sorts the largest first, for example 30, 12, 0, 0.
		Collections.sort(TownsairRealtimeList, new Comparator<TwonsRealTimeModel>() {

			//按数值从大到小排序
			public int compare(TwonsRealTimeModel arg0, TwonsRealTimeModel arg1) {

			return Float.valueOf(arg1.Itemval).compareTo(Float.valueOf(arg0.Itemval));
			}
		});
		
		
		
		//冒泡排序
		for(int i=0;i<TownsairRealtimeList.size();i++){
			// Only adjacent pairs whose Itemval is exactly "0" are swapped, and only when the
			// first stcode is smaller, so zero rows end in descending stcode: stcodes 3 and 7
			// become 7 and 3. stcode must parse as an integer for these rows.
			for(int j=0;j<TownsairRealtimeList.size()-i-1;j++){
				TwonsRealTimeModel model1=TownsairRealtimeList.get(j);
				TwonsRealTimeModel model2=TownsairRealtimeList.get(j+1);
				TwonsRealTimeModel temp = new TwonsRealTimeModel();
				if(model1.Itemval.equals("0")&&model2.Itemval.equals("0")){
					if(Integer.valueOf(model1.stcode)<Integer.valueOf(model2.stcode)){
						TownsairRealtimeList.set(j, model2);
						TownsairRealtimeList.set(j+1, model1);
					}
				}
				
			}
		}

		// Prints the final order to standard output.
		for ( int i = 0; i <TownsairRealtimeList.size(); i++) {
			System.out.print("当前第"+i+"位，，，"+"区县："+TownsairRealtimeList.get(i).Area+"；；；；PM10：：："+TownsairRealtimeList.get(i).Itemval+"\n");
		}
		
		// The sorted list replaces the field that hisCallBack tests.
		this.TownsairRealtimeList=TownsairRealtimeList;
	}
	
	
	
	

	/** 接收程序主动刷新广播 **/
	private class TiwnAirRealTimeReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the icons return to the pm10value-descending look; flag and sort keep their
			// values, so the request uses the current sort.
			if (intent.getAction().equals("com.lastTNT.realtime.action")) {
				im_towns_pm.setImageResource(R.drawable.minute_down);
				im_towns_qx.setImageResource(R.drawable.minute_default);
				initData();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(realTimeReciver);
	}

	
}
