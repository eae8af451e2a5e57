/*
 * Fetches the over-limit statistics list from "/WASubInfo/GetOverproofStatisticsList" on a pool
 * thread and shows it in a ListView, with a "no data" label when the list is empty. Tapping a row
 * opens a popup with two actions: open that site's history in HistoryFragment, or follow/unfollow
 * the site in the local WasteAirDaoImpl store. The followed sites are cached as the "-"-terminated
 * id string sqlids plus the count NumGZ. loadSqlData must refresh that cache after every store
 * change, because the popup label and the follow limit of 20 are both checked against it.
 * Broadcasts registered in onActivityCreated trigger reloads until onDestroy unregisters them.
 */
package com.zalterio.airquality.activity.wasteair.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;
import com.zalterio.airquality.adapter.wasteair.AlarmAdapter;
import com.zalterio.airquality.model.WasteAlarmModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.TNTPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AlarmFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	View mView;
	private ListView list_waste = null;
	private LayoutInflater inflater = null;
	private AlarmAdapter alarmAdapter;
	private List<WasteAlarmModel> wasteList;
	private AlarmReciver Areciver;
	/**
	 * Set by the broadcast receiver to false for the plain alarm action and true for the hourly
	 * one.
	 */
	private boolean isQuerHour = true;
	private WasteAirDaoImpl airDao;
	private List<WasteAirBean> sqllist;
	private WasteAirMainActivity main;
	private PopupWindow mPopupWindow;
	private View tipView;
	private TextView lookls, addgz;
	private String selectId, sitename, selectType, startTime, endTime;
	/**
	 * Formats to hour precision, so startTime and endTime differ only in the day.
	 */
	private DateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd HH");
	private StringBuffer sqlids;
	private int NumGZ;
	private TextView tv_no;

	/**
	 * onActivityCreated reassigns main from getActivity(), so the value passed here only matters
	 * before that call.
	 */
	public AlarmFragment(WasteAirMainActivity main) {
		this.main = main;
	}

	public AlarmFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.waste_alarm_air, null);
		list_waste = (ListView) mView.findViewById(R.id.list_waste);
		airDao = new WasteAirDaoImpl(getActivity());

		tipView = inflater.inflate(R.layout.waste_water_alarm_pop_item, null);
		lookls = (TextView) tipView.findViewById(R.id.lookls);
		addgz = (TextView) tipView.findViewById(R.id.addgz);
		tv_no = (TextView) mView.findViewById(R.id.tv_no);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		main = (WasteAirMainActivity) getActivity();
		Areciver = new AlarmReciver();
		lookls.setOnClickListener(this);
		addgz.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.alarm.action");
		filter.addAction("com.lastTNT.alarm.hour.action");
		getActivity().registerReceiver(Areciver, filter);

		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		endTime = dfDay.format(date);

		// Calendar is lenient by default, so on the 1st the day becomes 0 and rolls back to the
		// last day of the previous month; startTime is therefore exactly one day before endTime at
		// the same hour.
		int day = cal.get(Calendar.DAY_OF_MONTH) - 1;
		cal.set(Calendar.DAY_OF_MONTH, day);

		Date date1 = cal.getTime();
		startTime = dfDay.format(date1);
		loadSqlData();
		loadData();
	}

	private void loadSqlData() {
		sqllist = airDao.find();
		NumGZ = sqllist.size();
		// Each id is followed by "-", e.g. sites 5 and 12 give "5-12-"; membership checks prepend
		// one more "-" so that every id is bounded on both sides.
		sqlids = new StringBuffer();
		for (WasteAirBean item : sqllist) {
			sqlids.append(item.getSiteid() + "-");
		}
	}

	private void loadData() {
		// The same dialog id 259 is removed in CallBackListener and setDate, so every request path
		// must reach one of them.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/WASubInfo/GetOverproofStatisticsList",
				null, new CallBackListener(), getActivity(), new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						// The parsing listener fills wasteList, and setDate later renders whatever
						// wasteList holds.
						Type type = new TypeToken<List<WasteAlarmModel>>() {
						}.getType();// 指定集合对象类型
						wasteList = (List<WasteAlarmModel>) JsonHelper.parseObject(result, type);
					}
				}, null));
	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("start", startTime.replace(" ", "_")));
		nvps.add(new BasicNameValuePair("end", endTime.replace(" ", "_")));
		return nvps;
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Views are only touched while the fragment is visible; a detached fragment has no
			// activity, so the dialog is only removed while one still exists.
			if (isVisible())
				setDate();
			else if (getActivity() != null)
				getActivity().removeDialog(259);
		}

	}

	private void setDate() {
		getActivity().removeDialog(259);
		if (wasteList != null && wasteList.size() > 0) {
			tv_no.setVisibility(View.GONE);
			alarmAdapter = new AlarmAdapter(inflater, wasteList, false);
			list_waste.setAdapter(alarmAdapter);
			list_waste.setOnItemClickListener(this);
		} else {
			tv_no.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismisses the popup for the previous row before a new one is built for this row.
		closePOP();
		TextView popid = (TextView) view.findViewById(R.id.waste_subid);
		TextView popname = (TextView) view.findViewById(R.id.sSubName);
		selectId = popid.getText().toString();
		sitename = popname.getText().toString();
		// The row's id view carries the site type as its tag; onClick later maps "1" to one label
		// and any other value to "voc".
		selectType = (String) popid.getTag();

		if (sqlids != null) {
			// The added leading "-" makes the match exact: with sqlids "5-12-", id 12 tests "-12-"
			// in "-5-12-" and matches, while id 2 tests "-2-" and does not.
			if (("-" + sqlids).contains("-" + popid.getText().toString() + "-")) {
				addgz.setText("取消关注");
			} else {
				addgz.setText("添加关注");
			}
		}

		// 150 dp is converted to pixels so the popup keeps the same physical width on any screen
		// density.
		int PWwidth = UtilTool.dip2px(getActivity(), 150f);
		mPopupWindow = TNTPopupWindow.makePopupWindowAlarm(getActivity(), view, tipView, PWwidth, 130);

		int[] i = new int[2];
		view.getLocationOnScreen(i);
		// x is half the row width minus half the popup width, e.g. a 720 px row and a 300 px popup
		// give 210; y places the popup 60 px below the row's top on screen.
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth() / 2 - PWwidth / 2, i[1] + 60);
	}

	private class AlarmReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.alarm.action")) {
				isQuerHour = false;
				loadData();
			} else if (intent.getAction().equals("com.lastTNT.alarm.hour.action")) {
				isQuerHour = true;
				loadData();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onActivityCreated; it needs the activity to
		// still be reachable here.
		getActivity().unregisterReceiver(Areciver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lookls:
			WasteAirMainActivity amail = ((WasteAirMainActivity) getActivity());
			amail.setYinC();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// The history screen receives the selected site's code, name and type label; selectId
			// and sitename must be read before closePOP clears them.
			HistoryFragment fragment = new HistoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("code", selectId);
			bundle.putString("sitename", sitename);
			bundle.putString("selectType", selectType.equals("1") ? "废气" : "voc");
			fragment.setArguments(bundle);
			((RadioButton) getActivity().findViewById(R.id.air_ls)).setChecked(true);
			((RadioButton) getActivity().findViewById(R.id.air_ls)).setClickable(false);
			((RadioButton) getActivity().findViewById(R.id.air_yb)).setClickable(true);

			((ImageView) getActivity().findViewById(R.id.top_dibiao)).setVisibility(View.VISIBLE);
			((ImageView) getActivity().findViewById(R.id.search)).setVisibility(View.VISIBLE);

			transaction.replace(R.id.cen_frame, fragment);
			transaction.commit();
			// Lets the main activity know the history page is now showing.
			main.pageName = "ls";
			closePOP();
			break;
		case R.id.addgz:
			// Below 20 followed sites the button toggles the site in either direction; at the
			// limit it can only unfollow, and adding instead offers to open the add screen.
			if (NumGZ < 20) {
				if (("-" + sqlids).contains("-" + selectId + "-")) {
					// selectId doubles as the store's integer key, so it must be numeric or
					// Integer.valueOf throws.
					airDao.delete(Integer.valueOf(selectId).intValue());
					Toast.makeText(getActivity(), "已取消关注!", Toast.LENGTH_SHORT).show();
				} else {
					WasteAirBean bean = new WasteAirBean();
					bean.setId(Integer.valueOf(selectId));
					bean.setSiteid(selectId);
					bean.setSitename(sitename);
					bean.setsType(selectType);
					airDao.insert(bean, false);
					Toast.makeText(getActivity(), "关注 " + sitename + " 成功!", Toast.LENGTH_SHORT).show();
				}
				// Rebuilds sqlids and NumGZ from the store so the next popup label and limit check
				// see this change.
				loadSqlData();
			} else {
				if (("-" + sqlids).contains("-" + selectId + "-")) {
					airDao.delete(Integer.valueOf(selectId).intValue());
					Toast.makeText(getActivity(), "已取消关注!", Toast.LENGTH_SHORT).show();
					loadSqlData();
				} else {
					CustomDialog.createOKCancelDialog(getActivity(), "已经关注了20个，不能再添加了！是否去修改一下？", "温馨提示",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									WasteAirMainActivity amail1 = ((WasteAirMainActivity) getActivity());
									amail1.toAddActivity();

								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
			// Runs after selectId has been used, because closePOP nulls it.
			closePOP();
			break;
		}
	}

	private void closePOP() {
		if (mPopupWindow != null) {
			// The selection is cleared only when a popup exists, which stops a later button press
			// from acting on a stale site.
			selectId = null;
			sitename = null;
			mPopupWindow.dismiss();
		}
	}
}
