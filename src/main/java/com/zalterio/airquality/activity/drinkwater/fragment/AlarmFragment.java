/*
 * Shows the drinking-water records that the GetOverPool service returns for the current month, as
 * a list with one pinned header row per station followed by that station's records. Loading starts
 * in onActivityCreated and again on each "com.lastTNT.alarm.action" broadcast. initData shows
 * dialog 259 and runs an HTTP request on the thread pool. Operating parses the JSON and fills the
 * static subMap, sectionList and chaobiaoDay, and CallBackListener closes the dialog and builds
 * the adapter. The adapters are static nested classes, so they read that shared static state,
 * which must be filled before initializeAdapter runs.
 */
package com.zalterio.airquality.activity.drinkwater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.model.DrinkAlarmModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AlarmFragment extends ListFragment{
	private View mView;
	private List<DrinkAlarmModel>drinkAlarmList;
	/**
	 * Keyed by stationName; each value holds that station's run of records, and the run's first
	 * record is also in sectionList.
	 */
	private static Map<String, List<DrinkAlarmModel>> subMap;//成员Map
	/**
	 * One entry per station group, holding the group's first record, in the order the groups
	 * appeared in the response.
	 */
	private static List<DrinkAlarmModel> sectionList;//组Model
	private AlarmReciver Areciver;
	private boolean addPadding;
	private boolean isShadowVisible = true;
	private boolean hasHeaderAndFooter;
	private boolean isFastScroll;
	/**
	 * Used only to format the bTime and eTime request parameters.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Holds one "name-COD：n天-氨氮：m天" string per station; getView splits each on "-" and reads parts
	 * 1 and 2.
	 */
	public static String[] chaobiaoDay ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.surface_alarm, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Areciver = new AlarmReciver();
		initData();
			    
		 // This registration is paired with unregisterReceiver in onDestroy, which uses the same
		 // receiver object.
		 IntentFilter filter = new IntentFilter();  
         filter.addAction("com.lastTNT.alarm.action");  
         //注册定时闹钟Reciver
         getActivity().registerReceiver(Areciver, filter);
		initializeHeaderAndFooter();
		initializePadding();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Item item = (Item) getListView().getAdapter().getItem(position);
	}
	private void initializePadding() {
		float density = getResources().getDisplayMetrics().density;
		// Converts 16 dp to pixels, so a density of 2.0 gives 32 px on every side; otherwise there
		// is no padding.
		int padding = addPadding ?(int)(16.0f * density) : 0;
		this.getListView().setPadding(padding, padding, padding, padding);
	} 
	private void initializeHeaderAndFooter() {
		// Clears the current adapter, so the list is empty until a new adapter is set after
		// loading.
		setListAdapter(null);
		
	}
	private void initializeAdapter() {
		getListView().setFastScrollEnabled(isFastScroll);
		// setFastScrollAlwaysVisible exists only from API 11, hence the version check; older
		// devices get plain fast scroll.
		if (isFastScroll){
			if(Build.VERSION.SDK_INT >= 11) getListView().setFastScrollAlwaysVisible(true);
			setListAdapter(new FastScrollAdapter(getActivity(), R.layout.surface_alarm_list_item, R.id.surface_alarm_list_text_left));
		}else
			setListAdapter(new SimpleAdapter(getActivity(), R.layout.surface_alarm_list_item, R.id.surface_alarm_list_text_left));
	}
	private void initData() {
		
		// Fresh instances replace those from any previous load, so a reload through the receiver
		// starts from empty groups instead of appending.
		subMap = new HashMap<String, List<DrinkAlarmModel>>();
		sectionList = new ArrayList<DrinkAlarmModel>();
		// 259: loading dialog id
		getActivity().showDialog(259);
		DoHttpRequest hr = new DoHttpRequest(0,"/DrkWaterService/GetOverPool", PostData(),new CallBackListener(),getActivity(),new Operating(),null);
		// The results are handled by the CallBackListener and Operating objects passed in, not by
		// this method.
		ThreadPoolUtils.execute(hr);
	}
	//得到传送的参数
	private List<BasicNameValuePair>PostData(){
		// Spans the whole current month: begin is day 1 and end is the month's last day (day 30 in
		// a 30-day month), and both are formatted as "yyyy/MM/dd".
		Calendar begin=Calendar.getInstance();
		begin.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end=Calendar.getInstance();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("bTime", format.format(begin.getTime())));
		data.add(new BasicNameValuePair("eTime", format.format(end.getTime())));
		return data;
	}
	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// The response may arrive after the fragment is no longer visible. In that case only
			// the dialog is removed and no adapter is built.
			if(getActivity() != null){
				getActivity().removeDialog(259);
			}
			if(isVisible()){
				
				initializeAdapter();
			}
		}
	}
	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String json) {
			// TypeToken captures the full generic List<DrinkAlarmModel> type, so the JSON helper
			// is told to build a list of model objects.
			Type type = new TypeToken<List<DrinkAlarmModel>>() {
			}.getType();
			drinkAlarmList = (List<DrinkAlarmModel>) JsonHelper.parseObject(
					json, type);
			//将得到的数组依站点分成多组元素
			ResolveList(drinkAlarmList);
			//统计各站点的饮用水水质超标天数
			CountDay();
		}
	}
	//将得到的数组依站点分成多组元素
	private void ResolveList(List<DrinkAlarmModel> myList) {
		DrinkAlarmModel  myModel =null ;
		List<DrinkAlarmModel>  mean =null ;
		String  pool =null ;
		 // Groups runs of consecutive records that share a stationName. A new name starts a new
		 // list, and that list's first record also goes into sectionList; later records with the
		 // same name are appended to the list. For example, A1, A2, B1 gives sectionList [A1, B1]
		 // and subMap {A:[A1, A2], B:[B1]}.
		 for(DrinkAlarmModel temp : myList){
			if (!temp.stationName.equals(pool)) {
				myModel = new DrinkAlarmModel() ;
				pool=temp.stationName;
				mean = new ArrayList<DrinkAlarmModel>() ;
				mean.add(temp);
				if (pool!=null) {
					sectionList.add(temp);
					subMap.put(pool, mean);
				}
			 } else {
				 mean.add(temp);
			}
		}
	}
	//统计各站点的饮用水水质超标天数
	private void CountDay() {
		// The array size equals the number of stations, and HashMap iteration order decides each
		// station's slot, which is why getView searches by name rather than by index.
		chaobiaoDay = new String[subMap.size()];
		int i=0;
		for (Map.Entry<String, List<DrinkAlarmModel>> temp : subMap.entrySet()) {
			List<DrinkAlarmModel> mValues = temp.getValue();
			int nh4day = 0;
			int codnday = 0;
			String name = null;
			for (DrinkAlarmModel mtemp : mValues) {
				// Counts records per pollutant: a station with NH4-N, NH4-N and CODMn records
				// yields "COD：1天" and "氨氮：2天". Other item names are not counted.
				if (mtemp.itemName.equals("NH4-N")) {
					nh4day++;
				} else if (mtemp.itemName.equals("CODMn")) {
					codnday++;
				}
				name = mtemp.stationName;
			}
			chaobiaoDay[i++] =name+"-"+"COD："+codnday+"天"+"-"+"氨氮："+nh4day+"天";
		}
	}

	  private class AlarmReciver extends BroadcastReceiver {  
	        
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            // Reloads the month's data by sending a new request, clearing the adapter and
	            // reapplying padding; the adapter is rebuilt when the response arrives.
	            if (intent.getAction().equals("com.lastTNT.alarm.action")){  
	                initData();
	                initializeHeaderAndFooter();
	                initializePadding();
	            }  
	          
	        }  
	  } 
	  /**
	   * One list row: type is SECTION for a station header or ITEM for a record, and
	   * sectionPosition is the index of that row's station in sectionList.
	   */
	  static class Item {
			public final int type;
			public static final int SECTION = 1;
			public static final int ITEM = 0;
			public int sectionPosition;
			public int listPosition;
			public DrinkAlarmModel sectionModel;

			public Item(int type, DrinkAlarmModel sectionModel) {
				this.type = type;
				this.sectionModel = sectionModel;
			}
		}

		/**
		 * Adds fast-scroll section lookup. The base constructor calls prepareSections and
		 * onSectionAdded, so the overrides here fill sections before this class's constructor body
		 * runs; this works because sections has no field initializer.
		 */
		static class FastScrollAdapter extends SimpleAdapter implements SectionIndexer {
			private Item[] sections;

			public FastScrollAdapter(Context context, int layout, int text) {
				super(context, layout, text);
			}

			@Override
			protected void prepareSections(int sectionsNumber) {
				sections = new Item[sectionsNumber];
			}

			@Override
			protected void onSectionAdded(Item item, int sectionPosition) {
				sections[sectionPosition] = item;
			}

			@Override
			public Item[] getSections() {
				return sections;
			}

			@Override
			public int getPositionForSection(int section) {
				// Clamps an out-of-range section index to the last section.
				if (section >= sections.length) {
					section = sections.length - 1;
				}
				return sections[section].listPosition;
			}

			@Override
			public int getSectionForPosition(int position) {
				// Likewise clamps a position past the end to the last row.
				if (position >= getCount()) {
					position = getCount() - 1;
				}
				return ((Item) getItem(position)).sectionPosition;
			}
		}

		static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
			private static final  int[] drawable={
				R.drawable.wrwnd
			};
			private int resourceId;
			public SimpleAdapter(Context context, int layout, int text) {
				super(context, layout, text);
				this.resourceId = layout;
				// Builds the rows: for each station, one SECTION row, then one ITEM row per record
				// in its group. The header's model is also the group's first record, so station A
				// with A1 and A2 gives the rows header(A1), A1, A2.
				prepareSections(sectionList.size());
				for (char i = 0; i < sectionList.size(); i++) {
					Item item = new Item(Item.SECTION, null);
					item.sectionPosition = i;
					item.sectionModel = sectionList.get(i);
					onSectionAdded(item, i);
					add(item);
					List<DrinkAlarmModel>temp=subMap.get(sectionList.get(i).stationName);
					for (int j = 0; j < temp.size(); j++) {
						Item newItem = new Item(Item.ITEM, null);
						newItem.sectionPosition = i;
						newItem.sectionModel = temp.get(j);
						add(newItem);
					}
				}
			}

			protected void prepareSections(int sectionsNumber) {}

			protected void onSectionAdded(Item section, int sectionPosition) {}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout  text = new LinearLayout(getContext());
				LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// A fresh row is inflated on every call, so styling set here for one row type
				// never carries over to the other.
				mInflater.inflate(resourceId, text, true);
				
				TextView leftView = (TextView) text.findViewById(R.id.surface_alarm_list_text_left);
				TextView conView = (TextView) text.findViewById(R.id.surface_alarm_list_text_con);
				TextView rightView = (TextView) text.findViewById(R.id.surface_alarm_list_text_right);
				leftView.setTag(""+position);
				Item item = getItem(position);
				DrinkAlarmModel temp =item.sectionModel;
				if(item.type==Item.SECTION){
				
					text.setBackgroundDrawable(parent.getResources().getDrawable(drawable[0]));
					leftView.setPadding(10, 10, 10, 10);
					leftView.setTextColor(Color.WHITE);
					leftView.setText(temp.stationName);
					String con="COD：0天";
					String right="氨氮：0天";
					// Defaults to zero days when no summary matches. Matching is a substring test
					// on stationName, and a later match overwrites an earlier one.
					for (int i = 0; i < chaobiaoDay.length; i++) {
						if (chaobiaoDay[i].contains(temp.stationName)) {
							con=chaobiaoDay[i].split("-")[1];
							right=chaobiaoDay[i].split("-")[2];
						}
					}
					conView.setPadding(10, 10, 10, 10);
					conView.setTextColor(Color.WHITE);
					conView.setText(con);
					rightView.setPadding(10, 10, 10, 10);
					rightView.setTextColor(Color.WHITE);
					rightView.setText(right);		
				}else{
					// Converts the record date from "yyyy/MM/dd HH" to "yyyy-MM-dd", dropping the
					// hour. If parsing fails, the item name and average are already set and the
					// right view keeps its layout text.
					SimpleDateFormat sdfother = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH");
					try {
						leftView.setTextColor(Color.BLACK);
						leftView.setText(temp.itemName);
						conView.setTextColor(Color.BLACK);
						conView.setText(temp.average);
						rightView.setTextColor(Color.BLACK);
						rightView.setText(sdfother.format(sdf.parse(temp.date)));
					} catch (ParseException e) {
					}				
				}
				return text;
			}

			@Override
			public int getItemViewType(int position) {
				// Returns Item.SECTION (1) or Item.ITEM (0), matching the two view types counted
				// below.
				return (this.getItem(position)).type;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
	        public boolean isItemViewTypePinned(int viewType) {
				// Only section header rows, type 1, are pinned by PinnedSectionListView.
				return viewType == 1;
	        }
		}
	    @Override
	    public void onDestroy() {
	        // Unregisters the receiver that onActivityCreated registered.
	        getActivity().unregisterReceiver(Areciver);  
	    	super.onDestroy();
	    }

}
