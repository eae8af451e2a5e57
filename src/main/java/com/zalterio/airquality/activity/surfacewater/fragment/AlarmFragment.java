/*
 * Shows the current month's surface-water alarms as a list grouped by station, with each station's
 * header row pinned while its rows scroll. When the activity is created, and again on each
 * matching broadcast, initData replaces the static sectionList and subMap and posts the month's
 * date range on the thread pool. The Operating listener parses the JSON reply and ResolveList
 * fills those two collections. The CallBackListener then removes the progress dialog and, if the
 * fragment is visible, builds an adapter that reads them, so ResolveList must have run before the
 * adapter is built.
 */
package com.zalterio.airquality.activity.surfacewater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zalterio.airquality.model.SurfaceAlarmModel;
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

public class AlarmFragment extends ListFragment {
	private View mView;
	private boolean addPadding;
	private boolean hasHeaderAndFooter;
	private boolean isFastScroll;
	private boolean isShadowVisible = true;
	private List<SurfaceAlarmModel> surfaceAlarmList;
	private AlarmReciver Areciver;
	/**
	 * Static so that the static nested adapters can read them: sectionList holds one header model
	 * per station run, and subMap maps each header's subID to that station's rows.
	 */
	private static List<SurfaceAlarmModel> sectionList;
	private static Map<String, List<SurfaceAlarmModel>> subMap;
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		mView = inflater.inflate(R.layout.surface_alarm, null);
		return mView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Areciver=new AlarmReciver();
		initData();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.lastTNT.alarm.action");
		// Registered here and unregistered in onDestroy; each broadcast with this action reloads
		// the data.
		getActivity().registerReceiver(Areciver, filter);
		initializeHeaderAndFooter();
		initializePadding();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		Item item = (Item) getListView().getAdapter().getItem(position);
	}
	
	private void initializePadding(){
		float scale = getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels, e.g. density 2.0 gives 32 px; addPadding starts false, so the
        // padding is 0 unless that flag is changed.
        int padding = (addPadding) ? (int)((16 * scale)) : 0;
        getListView().setPadding(padding, padding, padding, padding);
	}
	
	private void initializeHeaderAndFooter(){
        // Empties the list while a request is pending; an adapter is set again by
        // initializeAdapter from the callback.
        setListAdapter(null);
    }
	static class Item{
		
		public SurfaceAlarmModel sectionModel;
        
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        
        public final int type;
        public int sectionPosition;
        public int listPosition;
        
        public Item(int type,SurfaceAlarmModel sectionModel){
            this.type = type;
            this.sectionModel=sectionModel;
        }
    }
	
	static class FastScrollAdapter extends SimpleAdapter implements SectionIndexer{
		
		/**
		 * Filled from the superclass constructor through prepareSections and onSectionAdded. It
		 * must keep no initializer, because an initializer would run after super() returns and
		 * replace the filled array.
		 */
		private Item[] sections;
		
		public FastScrollAdapter(Context context,int resource,int textViewResourceId) {
			super(context,resource,textViewResourceId);
		}

		@Override
		protected void prepareSections(int sectionsNumber) {
			sections = new Item[sectionsNumber];
		}
	
		@Override
		protected void onSectionAdded(Item section, int sectionPosition) {
			sections[sectionPosition] = section;
		}
	
		public Item[] getSections() {
			return sections;
		}
	
		public int getPositionForSection(int section) {
			// Clamps an index past the end to the last section.
			if (section >= sections.length) {
				section = sections.length - 1;
			}
			return sections[section].listPosition;
		}
	
		public int getSectionForPosition(int position) {
			// Clamps a position past the end to the last row.
			if (position >= getCount()) {
				position = getCount() - 1;
			}
			return getItem(position).sectionPosition;
		}
	}

	static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
		private int resourceId;
		private final static int drawable[]={R.drawable.chaobiaobg2};
		
		public SimpleAdapter(Context context,
				int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
			this.resourceId=resource;
			// Called before any section is added, so a subclass can size its index to the number
			// of stations.
			prepareSections(sectionList.size());
			
            // One section row per station, followed by its alarm rows
            for (char c=0;c < sectionList.size(); c++) {
                Item section = new Item(Item.SECTION,null);
                section.sectionPosition = c;
                section.sectionModel=sectionList.get(c);
                onSectionAdded(section, c);
                this.add(section);
                // Each section row is followed by its station's rows, so subMap must hold a list
                // for every subID in sectionList.
                List<SurfaceAlarmModel> subList=subMap.get(sectionList.get(c).subID);
                for (int i = 0; i < subList.size(); i++) {
                    Item item = new Item(Item.ITEM,null);
                    item.sectionPosition = c;
                    item.sectionModel=subList.get(i);
                    this.add(item);
                }
            }
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new layout is inflated for every row; convertView is not reused.
			LinearLayout rl=new LinearLayout(getContext());
			LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resourceId,rl,true);
			TextView text_left=(TextView)rl.findViewById(R.id.surface_alarm_list_text_left);
			TextView text_con=(TextView)rl.findViewById(R.id.surface_alarm_list_text_con);
			TextView text_right=(TextView)rl.findViewById(R.id.surface_alarm_list_text_right);
			text_left.setTag(""+position);
			Item item=getItem(position);
			SurfaceAlarmModel sam=item.sectionModel;
			// Header rows show river, station and over-limit days in white on the header
			// background; the other rows show item, value and day in black.
			if(item.type==Item.SECTION){
				rl.setBackgroundDrawable(parent.getResources().getDrawable(drawable[0]));
				text_left.setPadding(10, 10, 10, 10);
				text_left.setTextColor(Color.WHITE);
				text_left.setText(sam.rName);
				text_con.setPadding(10, 10, 10, 10);
				text_con.setTextColor(Color.WHITE);
				text_con.setText(sam.stName);
				text_right.setPadding(10, 10, 10, 10);
				text_right.setTextColor(Color.WHITE);
				text_right.setText(sam.OverDaysDesc);
			}else{
		        SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
		        SimpleDateFormat hourFormat=new SimpleDateFormat("yyyy/MM/dd HH");
				try {
			        text_left.setTextColor(Color.BLACK);
			        text_left.setText(sam.OverItem);
			        text_con.setTextColor(Color.BLACK);
			        text_con.setText(sam.Val);
			        text_right.setTextColor(Color.BLACK);
					// Reduces the "yyyy/MM/dd HH" timestamp to "yyyy-MM-dd". If parsing fails, the
					// right text keeps its inflated value while the left and centre texts are
					// already set.
					text_right.setText(dayFormat.format(hourFormat.parse(sam.date)));
				} catch (ParseException e) {
				}
			}
			return rl;
		}
		
		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types, matching ITEM (0) and SECTION (1) returned by getItemViewType.
			return 2;
		}
		
		/**
		 * Empty hooks that FastScrollAdapter overrides to record the section rows for its index.
		 */
		protected void prepareSections(int sectionsNumber) {}
		
		protected void onSectionAdded(Item section, int sectionPosition) {}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows stay pinned at the top of the PinnedSectionListView.
			return viewType==Item.SECTION;
		}
        
	}
	
	private void initializeAdapter() {
		// The index-backed FastScrollAdapter is used only when isFastScroll is true; otherwise a
		// plain SimpleAdapter is set.
		getListView().setFastScrollEnabled(isFastScroll);
        if (isFastScroll) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	getListView().setFastScrollAlwaysVisible(true);
            }
            setListAdapter(new FastScrollAdapter(getActivity(), R.layout.surface_alarm_list_item, R.id.surface_alarm_list_text_left));
        } else {
            setListAdapter(new SimpleAdapter(getActivity(), R.layout.surface_alarm_list_item, R.id.surface_alarm_list_text_left));
        }
	}
	private void initData(){
		// Fresh collections replace the previous ones, so a reload drops the old data before the
		// new reply arrives.
		subMap=new HashMap<String, List<SurfaceAlarmModel>>();
		sectionList=new ArrayList<SurfaceAlarmModel>();
		// Removed again in CallBackListener.callBack once the request returns.
		getActivity().showDialog(0x103);
		DoHttpRequest.CallbackListener callbackListener=new CallBackListener();
		DoHttpRequest.OperatingDataListener operatingDataListener=new Operating();
		ThreadPoolUtils.execute(
				new DoHttpRequest(0, "/RiverSubInfo/GetOverPool", PostData(), callbackListener, getActivity(), operatingDataListener, null));
	}
	private List<BasicNameValuePair> PostData(){
		// bTime is the first day and eTime the last day of the current month, e.g. days 1 and 30
		// in a 30-day month, both formatted as yyyy-MM-dd.
		Calendar c=Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		Calendar d=Calendar.getInstance();
		d.set(Calendar.DAY_OF_MONTH, d.getActualMaximum(Calendar.DATE));
		
		List<BasicNameValuePair> datas=new ArrayList<BasicNameValuePair>();
		datas.add(new BasicNameValuePair("bTime",format.format(c.getTime())));
		datas.add(new BasicNameValuePair("eTime",format.format(d.getTime())));
		return datas;
	}
	// Groups alarms by station; multi-item rows are split into one row per item
	private void ResolveList(List<SurfaceAlarmModel> surfaceAlarmList){
		String tempName=null;
		SurfaceAlarmModel tempA=null;
		List<SurfaceAlarmModel> temps=null;
		for(SurfaceAlarmModel s:surfaceAlarmList){
			// Only consecutive records are grouped. A subID that recurs after another station
			// starts a new section, and its put replaces the earlier list in subMap.
			if(!s.subID.equals(tempName)){
				tempA=new SurfaceAlarmModel();
				tempName=s.subID;
				temps=new ArrayList<SurfaceAlarmModel>();
				// The first record of a run serves as both the section header and the station's
				// first row, and it is never split.
				temps.add(s);
				if(tempName!=null){
					sectionList.add(s);
					subMap.put(tempName, temps);
				}
			}else{
				// Later records are split on single spaces. For example, OverItem "A  B" gives [A,
				// "", B], which deleteKG reduces to [A, B] to produce two rows. Val must give at
				// least as many tokens as OverItem, or vals[i] is out of range.
				String[] itemStr=s.OverItem.split(" ");
				String[] valStr=s.Val.split(" ");
				if(itemStr.length>1){
					String[] items=deleteKG(itemStr);
					String[] vals=deleteKG(valStr);
					for(int i=0;i<items.length;i++){
						SurfaceAlarmModel temp=new SurfaceAlarmModel();
						temp.date=s.date;
						temp.OverDaysDesc=s.OverDaysDesc;
						temp.pName=s.pName;
						temp.rName=s.rName;
						temp.stName=s.stName;
						temp.subID=s.subID;
						temp.OverItem=items[i];
						temp.Val=vals[i];
						temps.add(temp);
					}
				}else{
					temps.add(s);
				}
			}
		}
	}
	// Drops empty tokens left by repeated spaces
	private String[] deleteKG(String[] s){
		// Rejoins the non-empty tokens with hyphens and splits again. The split drops the trailing
		// empty string left when the last token is skipped, and any token that already contains a
		// hyphen is split at it as well.
		List<String> list=new ArrayList<String>();
		for(String a:s){
			list.add(a);
		}
		StringBuffer str=new StringBuffer();
		for(int i=0;i<list.size();i++){
			if(!list.get(i).equals("")){
				str.append(list.get(i));
				if(i!=list.size()-1){
					str.append("-");
				}
			}
		}
		return str.toString().split("-");
	}
	
	private class CallBackListener implements DoHttpRequest.CallbackListener{

		public void callBack(String data) {
			// When the fragment isn't visible, only the dialog is removed and no adapter is built.
			if(getActivity() != null){
				getActivity().removeDialog(0x103);
			}
			if(isVisible()){
				// Builds the adapter from sectionList and subMap, which Operating must already
				// have filled.
				initializeAdapter();
			}
		}
		
	}
	
	private class Operating implements DoHttpRequest.OperatingDataListener{

		public void callOperatingData(String data) {
			Type type = new TypeToken<List<SurfaceAlarmModel>>() {}.getType();
			// Parses the reply into models; ResolveList appends to the collections that initData
			// has just replaced.
			surfaceAlarmList=(List<SurfaceAlarmModel>) JsonHelper.parseObject(data, type);
			ResolveList(surfaceAlarmList);
		}
	}
	
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(Areciver);
		super.onDestroy();
	}
	private class AlarmReciver extends BroadcastReceiver{

		public void onReceive(Context context, Intent intent) {
			String currentAction = intent.getAction();
			// Reloads as onActivityCreated does: refetches the data, empties the list and
			// reapplies the padding.
			if(currentAction.equals("com.lastTNT.alarm.action")){
				initData();
				initializeHeaderAndFooter();
				initializePadding();
			}
			
		}
		
	}
}
