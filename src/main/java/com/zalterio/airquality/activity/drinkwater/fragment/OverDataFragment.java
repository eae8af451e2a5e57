/*
 * Lists the records that exceeded limits from the first day of the current month up to today. It
 * fetches them from GetOverData through DoHttpRequest, where Operating parses the reply into the
 * shared list and CallBackListener binds it to the ListView. Tapping a row replaces the centre
 * frame with a HistoryFragment for that row's station. While the fragment is resumed, an alarm
 * broadcast triggers a new fetch.
 */
package com.zalterio.airquality.activity.drinkwater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;
import com.zalterio.airquality.adapter.surface.OverDataAdapter;
import com.zalterio.airquality.model.RiverAlarmModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 超标数据列表
 *
 */
public class OverDataFragment extends Fragment implements AdapterView.OnItemClickListener{

	ListView pListview ;   //listview   
	private View mView ;
	private OverDataAdapter overDataAdapter;   //adapter
	/**
	 * Static, so it is shared by all instances. Operating writes it and CallBackListener reads it;
	 * it is never null after Operating has run.
	 */
	private static List<RiverAlarmModel> list ;
	
	private TextView tv_no ; //无数据
	
	//时间格式转换
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM",
			Locale.CHINA);
	
	private String bTime ;
	private String eTime ;
	
	private OverDataReceiver receiver ;
	
	private DrinkMainActivity main;
	
	public OverDataFragment() {
		super();
	}
	
	/**
	 * The no-argument constructor leaves main null; onItemClick then falls back to the hosting
	 * activity.
	 */
	public OverDataFragment(DrinkMainActivity main) {
		super();
		this.main = main;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.waste_over_date,
				null);
		init() ;
		return mView;
	}

	private void init() {
		receiver = new OverDataReceiver() ;
		initView() ; 
		//先设置 获取数据条件 ：本月初至今天的数据
		bTime = format2.format(new Date())+"-01";
		// bTime is the current month in yyyy-MM with "-01" appended, i.e. the first day of the
		// month, while eTime is today in yyyy-MM-dd.
		eTime = format.format(new Date()) ; 
		initData() ;  
	}

	private void initView() {
		pListview = (ListView) mView.findViewById(R.id.list_waste) ;
		tv_no = (TextView) mView.findViewById(R.id.tv_no) ;
		pListview.setOnItemClickListener(this) ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	//获取数据
	private void initData() {
		// Dialog 259 stays open until CallBackListener removes it.
		getActivity().showDialog(259);//打开加载loading条
		ThreadPoolUtils.execute(new DoHttpRequest(0,"/DrkWaterService/GetOverData",PostData(),
				new CallBackListener(),getActivity(),new Operating(),null));
	}

	private List<BasicNameValuePair> PostData(){
        List<BasicNameValuePair> Nvps=new ArrayList<BasicNameValuePair>();
        Nvps.add(new BasicNameValuePair("bTime",bTime));
        Nvps.add(new BasicNameValuePair("eTime",eTime));
        return Nvps;
	}

	//实现数据操作接口
	private class Operating implements DoHttpRequest.OperatingDataListener{

		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<RiverAlarmModel>>() {
			}.getType();
			System.out.println(""+result);
			list=(List<RiverAlarmModel>) JsonHelper.parseObject(result,type);
			// A reply that cannot be parsed becomes an empty list, so the size check in
			// CallBackListener cannot hit null and the "no data" view is shown.
			if(list==null){
				list = new ArrayList<RiverAlarmModel>() ;
			}
		}
		
	}
	
	//实现访问回调接口
	private class CallBackListener implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String result) {
			// With no rows, tv_no is shown in place of the list; a new adapter is built on every
			// reply instead of updating the old one.
			if(list.size() > 0){
				tv_no.setVisibility(View.GONE);
			}else{
				tv_no.setVisibility(View.VISIBLE);
			}
			getActivity().removeDialog(259);
			overDataAdapter = new OverDataAdapter(getActivity().getApplicationContext(),list);
			pListview.setAdapter(overDataAdapter);
		}
	}

		

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Builds arguments for a new HistoryFragment, whose initData reads subid and pname.
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager ().beginTransaction();
		   
		   HistoryFragment hisFragment = new HistoryFragment() ;
		
	       //给HistoryFragment 传递数据对象
		    Bundle data = new Bundle() ;
	       
		   TextView textView = (TextView) view.findViewById(R.id.over_data_subid);
		   TextView textView2 = (TextView) view.findViewById(R.id.over_data_dmmc);
		   
	       // The station code and name are read from the tapped row's over_data_subid and
	       // over_data_dmmc views. HistoryFragment only uses them when both are non-empty.
	       data.putString("subid",textView.getText().toString());
	       data.putString("pname", textView2.getText().toString());
	     
	        hisFragment.setArguments(data);
	     
	       //改变radiogroup 选中状态
	      ((RadioButton)getActivity().findViewById(R.id.air_ls)).setChecked(true);
	      ((RadioButton)getActivity().findViewById(R.id.air_ls)).setClickable(false);
	      ((RadioButton)getActivity().findViewById(R.id.air_yb)).setClickable(true);
	      ((ImageView)getActivity().findViewById(R.id.top_dibiao)).setVisibility(View.VISIBLE);
	      
	      // Replaces the centre frame; no back-stack entry is added.
	      fragmentTransaction.replace(R.id.cen_frame,hisFragment);

	      fragmentTransaction.commit() ;  
	      // Needed when the fragment was created with the no-argument constructor.
	      if (main == null) main = (DrinkMainActivity) getActivity();
	      main.pageName = "ls";
	}
	
	@Override
	public void onResume() {
		// The receiver is registered only between onResume and onPause, so alarm broadcasts
		// refetch only while this list is in the foreground, and every register has a matching
		// unregister.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lastTNT.alarm.action");
		getActivity().registerReceiver(receiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}
	
	private class OverDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.alarm.action")) {
				initData();
			}
		}
		
	}
		
	
}
