/*
 * Lists sewage plant overproof alarm statistics and offers a popup on each row to open that
 * plant's history or to toggle following it. After the activity is created it registers a receiver
 * for two alarm actions and computes a window from one day ago to now. It also loads followed
 * plants from SewagePlantDao into a dash-joined id string and requests
 * "/SewagePlant/GetOverproofStatisticsList". The parse listener stores wasteList, and the
 * callback, only while the fragment is visible, fills the list or shows the empty text. The popup
 * buttons either swap HistoryFragment into the host's centre frame, or insert or delete a saved
 * plant, with adding blocked once 20 are followed.
 */
package com.zalterio.airquality.activity.sewageplant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zalterio.airquality.activity.sewageplant.SewagePlantMainActivity;
import com.zalterio.airquality.adapter.wasteair.AlarmAdapter;
import com.zalterio.airquality.model.WasteAlarmModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.SewagePlantDao;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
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

public class AlarmFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private TextView tv_no;

	private AlarmReciver Areciver;

	/**
	 * Formats to hour precision, with a space before the hour; PostData turns that space into an
	 * underscore.
	 */
	private DateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd HH");

	View mView;

	private ListView list_waste = null;
	private LayoutInflater inflater = null;
	private String endTime;
	private String startTime;
	private List<WasteAlarmModel> wasteList;
	private AlarmAdapter alarmAdapter;
	private PopupWindow mPopupWindow;
	private View tipView;
	private TextView lookls;
	private TextView addgz;
	private SewagePlantDao sewageDao;
	private List<SewagePlantBean> sqllist;
	/**
	 * Followed site ids, each followed by "-", e.g. sites 12 and 7 give "12-7-".
	 */
	private StringBuffer sqlids;
	private String selectId;
	/**
	 * Number of followed plants; adding is only allowed while this is below 20.
	 */
	private int NumGZ;
	private SewagePlantMainActivity main;
	public AlarmFragment(SewagePlantMainActivity main){
		this.main=main;
	}
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; with
	 * this one main stays null.
	 */
	public AlarmFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.waste_alarm, null);
		list_waste = (ListView) mView.findViewById(R.id.list_waste);
		tv_no = (TextView) mView.findViewById(R.id.tv_no);
		sewageDao = new SewagePlantDaoImpl(getActivity());
		// The popup view is inflated once and reused for every row, so its button listeners are
		// set only once, in onActivityCreated.
		tipView = inflater.inflate(R.layout.waste_water_alarm_pop_item, null);
		lookls = (TextView) tipView.findViewById(R.id.lookls);
		addgz = (TextView) tipView.findViewById(R.id.addgz);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Areciver = new AlarmReciver();
		lookls.setOnClickListener(this);
		addgz.setOnClickListener(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lastTNT.alarm.action");
		myIntentFilter.addAction("com.lastTNT.alarm.hour.action");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(Areciver, myIntentFilter);
		Calendar calendar = Calendar.getInstance();
		Date d = calendar.getTime();
		endTime = dfDay.format(d);
		// Moves back one day at the same hour; the lenient Calendar rolls day 0 into the last day
		// of the previous month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		d = calendar.getTime();
		startTime = dfDay.format(d);
		loadSqlData();
		loadData();
	}

	private void loadSqlData() {
		sqllist = sewageDao.find();
		NumGZ = sqllist.size();
		sqlids = new StringBuffer();
		for (SewagePlantBean sewagePlantBean : sqllist) {
			// The trailing dash after every id lets the containment checks match whole ids only.
			sqlids.append(sewagePlantBean.getSiteid() + "-");
		}
	}

	private void loadData() {
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/SewagePlant/GetOverproofStatisticsList", null,
				new CallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String data) {
						Type listType1 = new TypeToken<List<WasteAlarmModel>>() {
						}.getType();
						// The reply text is handed to the parser as is, with no empty check.
						wasteList = JsonHelper.parseObject(data, listType1);
					}
				}, null));
	}

	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// E.g. a value of the form "yyyy-MM-dd HH" is sent as "yyyy-MM-dd_HH".
		params.add(new BasicNameValuePair("start", startTime.replace(" ", "_")));
		params.add(new BasicNameValuePair("end", endTime.replace(" ", "_")));
		return params;
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String returnData) {
			// When the fragment is not visible setDate is skipped, so dialog 259 is not removed by
			// this callback either.
			if (isVisible()) {
				setDate();
			}

		}
	}

	private class AlarmReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lastTNT.alarm.action")) {
				// Both actions reload the same list; the flag records only which action arrived.
				isQuerHour = false;
				loadData();
			} else if (intent.getAction().equals(
					"com.lastTNT.alarm.hour.action")) {
				isQuerHour = true;
				loadData();
			}
		}
	}

	private boolean isQuerHour = true;

	private void setDate() {
		// The dialog is removed first, so it closes whether or not rows arrived.
		getActivity().removeDialog(259);
		// A null or empty list hides the list content behind the tv_no message instead.
		if (wasteList != null && wasteList.size() > 0) {
			tv_no.setVisibility(View.GONE);
			alarmAdapter = new AlarmAdapter(inflater, wasteList, false);
			list_waste.setAdapter(alarmAdapter);
			list_waste.setOnItemClickListener(this);
		} else {
			System.out.println("111111111111111111111");
			tv_no.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Must run before selectId and sitename are set, because closePOP clears both.
		closePOP();
		TextView name = (TextView) view.findViewById(R.id.waste_subid);
		TextView Sname = (TextView) view.findViewById(R.id.sSubName);
		selectId = name.getText().toString();
		sitename = Sname.getText().toString();
		if (sqlids != null) {
			// The leading "-" makes the first id match too: "12-7-" becomes "-12-7-", so id 7
			// matches "-7-" while id 2 does not match inside "12".
			if (("-" + sqlids).contains("-" + name.getText().toString() + "-")) {
				addgz.setText("取消关注");
			} else {
				addgz.setText("添加关注");
			}
		}
		// Width is 150dp in pixels; x centres the popup on the row, e.g. a 1080px row and w 450
		// give 315, and y sits 60px below the row's screen top.
		int w = UtilTool.dip2px(getActivity(), 150);
		mPopupWindow = TNTPopupWindow.makePopupWindowAlarm(getActivity(),
				view, tipView, w, 130);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				(view.getWidth() / 2 - w / 2), location[1] + 60);
	}

	private String sitename;

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(Areciver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// closePOP runs last here, because it nulls selectId and sitename, which the bundle has
		// already copied.
		case R.id.lookls:
			((SewagePlantMainActivity) getActivity()).setYinC();
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			HistoryFragment newContent = new HistoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("code", selectId);
			bundle.putString("sitename", sitename);
			bundle.putString("flag", "1");
			newContent.setArguments(bundle);
			((RadioButton) getActivity().findViewById(R.id.air_ls))
					.setChecked(true);
			((RadioButton) getActivity().findViewById(R.id.air_ls))
					.setClickable(false);
			((RadioButton) getActivity().findViewById(R.id.air_yb))
					.setClickable(true);
			((ImageView) getActivity().findViewById(R.id.top_dibiao))
					.setVisibility(View.VISIBLE);
			((ImageView) getActivity().findViewById(R.id.search))
					.setVisibility(View.VISIBLE);
			ft.replace(R.id.cen_frame, newContent);
			ft.commit();
			((SewagePlantMainActivity) getActivity()).pageName="ls";
			closePOP();
			break;
		case R.id.addgz:
			// Below 20 this toggles follow; at 20 or more only removal works, and adding offers a
			// dialog leading to toAddActivity.
			if (NumGZ < 20) {
				if (("-" + sqlids).contains("-" + selectId + "-")) {
					// selectId must be numeric text, since Integer.valueOf throws
					// NumberFormatException otherwise.
					sewageDao.delete(Integer.valueOf(selectId));
					Toast.makeText(getActivity(), "已取消关注!",
							Toast.LENGTH_SHORT).show();
				} else {
					SewagePlantBean bean = new SewagePlantBean();
					// The site id serves as both the row id and the siteid.
					bean.setId(Integer.valueOf(selectId));
					bean.setSiteid(selectId);
					bean.setSitename(sitename);
					sewageDao.insert(bean, false);
					Toast.makeText(getActivity(), "关注 " + sitename + " 成功!",
							Toast.LENGTH_SHORT).show();
				}
				// Reloads sqlids and NumGZ so the next popup label and the 20 limit reflect this
				// change.
				loadSqlData();
			} else {
				if (("-" + sqlids).contains("-" + selectId + "-")) {
					sewageDao.delete(Integer.valueOf(selectId));
					Toast.makeText(getActivity(), "已取消关注!",
							Toast.LENGTH_SHORT).show();
					loadSqlData();
				} else {
					CustomDialog.createOKCancelDialog(getActivity(),
							"已经关注了20个，不能再添加了！是否去修改一下？", "温馨提示",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									((SewagePlantMainActivity) getActivity())
											.toAddActivity();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			closePOP();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭 弹出框 设置选中 项
	 */
	private void closePOP() {
		// Selection is cleared only once a popup has been made; before the first row click nothing
		// happens.
		if (mPopupWindow != null) {
			selectId = null;
			sitename = null;
			mPopupWindow.dismiss();
		}
	}
}
