/*
 * Shows the saved waste-air sites with their real-time readings and lets the user delete sites
 * from that list. On each resume it reads the saved sites from the local database through
 * WasteAirDaoImpl and joins their site ids into a comma-separated string on a background
 * AsyncTask. It then posts that string to a real-time data endpoint through DoHttpRequest on
 * ThreadPoolUtils. The Operating listener turns the JSON reply into waterList, and
 * CallBackListener rebuilds the adapter and closes the progress dialog. Delete mode is tracked by
 * the static isdeleteshow flag and swaps the top icons for confirm and cancel buttons.
 */
package com.zalterio.airquality.activity.wasteair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.wasteair.WasteAirListAdapter;
import com.zalterio.airquality.model.WasteAirRealTimeModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 自定义的一个类似最近联系人的列表
 * 操作:删除,新增
 *
 */
public class WasteAirListActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	private ListView mLvFavorAir;
	private ImageView edit, home, fenxiang, add;
	private TextView mTvCancel, mTvConfirm, mTvNoItem;
	/**
	 * Rows shown by the adapter. Operating clears and refills it from each reply, and confirmed
	 * deletions trim it in place; setAdapter hands this same list object to the adapter.
	 */
	private ArrayList<WasteAirRealTimeModel> waterList = new ArrayList<WasteAirRealTimeModel>();
	private List<WasteAirRealTimeModel> waterList_tem;
	private WasteAirListAdapter mListAdapter;
	private WasteAirDaoImpl airDao;
	/**
	 * True while delete checkboxes are shown. It is public and static, so every instance shares
	 * it, and each resume resets it to false.
	 */
	public static boolean isdeleteshow = false;
	private Vibrator mVibrator;
	/**
	 * Last result of airDao.find(), refreshed by both checkListIsEmpty and loadData. Its order
	 * sets the order of the ids sent and of the placeholder rows added by Operating.
	 */
	public static List<WasteAirBean> sqllist;
	private String ids;
	/**
	 * Number of saved sites counted by the last getSqliteList call; PostData sends an empty subids
	 * value when it is above 350.
	 */
	private int gzNum = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waste_water_list);
		init();
		StatusBarUtil.setToolbarColor(this);
	}

	@Override
	protected void onResume() {
		checkListIsEmpty();
		showTopIcon();
		isdeleteshow = false;
		// Dialog 258 is built in onCreateDialog and removed by setData, or by loadData when
		// nothing is saved. It is shown before loadData because loadData may remove it straight
		// away.
		showDialog(258);
		loadData();
		super.onResume();
	}

	private void loadData() {
		sqllist = airDao.find();
		// With no saved sites the request is skipped: an empty list is bound and the dialog is
		// closed. A null result from find falls through to initData.
		if (sqllist != null && sqllist.size() == 0) {
			waterList = new ArrayList<WasteAirRealTimeModel>();
			setAdapter(false);
			removeDialog(258);
		} else
			initData();
	}

	@Override
	public void init() {
		airDao = new WasteAirDaoImpl(this);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		super.init();
	}

	public void initView() {
		super.initView();
		mLvFavorAir = (ListView) findViewById(R.id.lv_favor_air);
		edit = (ImageView) findViewById(R.id.edit);
		home = (ImageView) findViewById(R.id.home);
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		add = (ImageView) findViewById(R.id.img_add_favor);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		mTvNoItem = (TextView) findViewById(R.id.tv_no_favor);
	}

	public void initEvent() {
		super.initEvent();
		edit.setOnClickListener(new topListener());
		home.setOnClickListener(new topListener());
		add.setOnClickListener(new topListener());
		mTvCancel.setOnClickListener(new topListener());
		mTvConfirm.setOnClickListener(new topListener());
		fenxiang.setOnClickListener(new topListener());
		mLvFavorAir.setOnItemLongClickListener(this);
	}

	/**
	 * One handler for every top button; each button gets its own instance, but the instances hold
	 * no state.
	 */
	private class topListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				exit();
				break;
			case R.id.img_add_favor:
				Intent t = new Intent(WasteAirListActivity.this,
						WasteAirSearchActivity.class);
				WasteAirListActivity.this.startActivity(t);
				new AminActivity(WasteAirListActivity.this).EnderActivityToTop();
				break;

			case R.id.fenxiang:
				exitToMain();
				break;

			// Toggles the checkboxes and vibrates only when turning them on. showBtn runs and
			// isdeleteshow becomes true in both branches.
			case R.id.edit:
				if (isdeleteshow) {
					mListAdapter.IsShowDelete(false);
					mListAdapter.notifyDataSetChanged();
				} else {
					mVibrator.vibrate(50);
					mListAdapter.IsShowDelete(true);
					mListAdapter.notifyDataSetChanged();
				}
				showBtn();
				isdeleteshow = true;
				break;

			// Leaves delete mode without touching the database: the adapter gets the unchanged
			// waterList back, and its pending ids and positions are cleared.
			case R.id.tv_cancel:
				showTopIcon();
				mListAdapter.IsShowDelete(false);
				isdeleteshow = false;
				mListAdapter.setList(waterList);
				mListAdapter.clearDelId();
				mListAdapter.clearDelPos();
				mListAdapter.notifyDataSetChanged();
				break;
			// Applies the selection in two steps. Each selected database id is deleted, each
			// selected row is removed from waterList, and the empty-state label is then refreshed
			// from the database.
			case R.id.tv_confirm:
				showTopIcon();
				mListAdapter.IsShowDelete(false);
				isdeleteshow = false;
				List<Integer> delId = mListAdapter.getDeleteId();
				List<WasteAirRealTimeModel> delObj = mListAdapter
						.getDeleteObj();
				if (delId != null && delId.size() > 0) {
					for (int index : delId) {
						airDao.delete(index);
					}
				}
				if (delObj != null && delObj.size() > 0) {
					for (WasteAirRealTimeModel index : delObj) {
						// List.remove(Object) drops the first element equal to the selected row; a
						// row with no match leaves the list as it was.
						waterList.remove(index);
					}
				}
				mListAdapter.setList(waterList);
				mListAdapter.notifyDataSetChanged();
				checkListIsEmpty();
				break;
			}
		}

	}

	private void initData() {
		// Builds the id string off the main thread; the HTTP request is started later in
		// onPostExecute.
		new DoSqlAsy().execute("");

	}

	/**
	 * Example: saved ids A, B and C give "A,B,C". A single site gives its id with no comma, and no
	 * sites give "".
	 */
	private String getSqliteList() {
		StringBuffer bf = new StringBuffer();
		gzNum = sqllist.size();
		if (sqllist != null && sqllist.size() > 0) {

			for (int i = 0; i < sqllist.size(); i++) {
				bf.append(sqllist.get(i).getSiteid());

				if (i != sqllist.size() - 1)
					bf.append(",");
			}
		}
		return bf.toString();

	}

	/**
	 * Example: an empty or null ids value is sent as the literal "null". With 351 saved sites
	 * subids is sent as "" whatever the ids are, while 350 or fewer sends the joined ids.
	 */
	private List<BasicNameValuePair> PostData(String ids) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (ids == null || ids.equals(""))
			ids = "null";
		params.add(new BasicNameValuePair("subids", gzNum > 350 ? "" : ids));
		return params;
	}

	/**
	 * Completion callback from DoHttpRequest. It ignores its json argument, binds waterList to a
	 * new adapter and closes the progress dialog.
	 */
	private class CallBackListener implements DoHttpRequest.CallbackListener {

		
		public void callBack(String json) {
			setData();
		}
	}

	private class Operating implements DoHttpRequest.OperatingDataListener {

		
		/**
		 * A null or empty reply leaves waterList exactly as it was.
		 */
		public void callOperatingData(String json) {
			if (json != null && !json.equals("")) {
				Type type = new TypeToken<List<WasteAirRealTimeModel>>() {
				}.getType();
				waterList_tem = (List<WasteAirRealTimeModel>) JsonHelper
						.parseObject(json, type);
				waterList.clear();
				// Each saved site whose id matches no SubID in the reply gets a placeholder row
				// with empty readings and the saved name and type. Example: saved A, B, C with a
				// reply holding C and A gives C, A, B, which is reply order followed by the
				// missing sites.
				for (int i = 0; i < sqllist.size(); i++) {
					WasteAirBean water = sqllist.get(i);
					boolean flag = false;
					for (WasteAirRealTimeModel tmp : waterList_tem) {
						if (water.getSiteid().equals(tmp.SubID)) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						WasteAirRealTimeModel tmp = new WasteAirRealTimeModel();
						tmp.SO2CVT = "";
						tmp.NOXCVT = "";
						tmp.Flow = "";
						tmp.Flow = "";
						tmp.DUSTCVT = "";
						tmp.O2 = "";
						tmp.SubID = water.getSiteid();
						tmp.StationName = water.getSitename();
						tmp.SType = water.getsType();
						waterList_tem.add(tmp);
					}
				}
				// waterList is cleared and refilled rather than reassigned, so anything holding a
				// reference to it sees the new rows.
				for (WasteAirRealTimeModel tmp : waterList_tem) {
					waterList.add(tmp);
				}
			}
		}
	}

	private void setData() {
		setAdapter(false);
		removeDialog(258);
	}

	/**
	 * Only id 258 is handled here: it builds and shows a progress dialog with the loading text.
	 * Other ids go to the base class.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case 258:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			break;
		default:
			return super.onCreateDialog(id);
		}
		return dialog;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves delete mode here and discards selections the same way cancel does. Outside
		// delete mode back exits. Other keys get the default handling. Returning false means the
		// key is not reported as handled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (isdeleteshow) {
			mListAdapter.IsShowDelete(false);
			showTopIcon();
			mListAdapter.setList(waterList);
			mListAdapter.clearDelId();
			mListAdapter.clearDelPos();
			mListAdapter.notifyDataSetChanged();
			isdeleteshow = !isdeleteshow;
		} else {
			exit();
		}
		return false;
	}


	/**
	 * 退出activity
	 */
	private void exit() {
		finish();
		new AminActivity(this).ExitActivityToBottom();

	}

	/**
	 * 返回主页面
	 */
	private void exitToMain() {
		finish();
		startActivity(new Intent(this, MainActivity.class));
		new AminActivity(this).EnderActivity();

	}

	/**
	 * A new adapter is built on every load, so delete-mode state and selections held by the old
	 * one are dropped; both callers pass false.
	 */
	private void setAdapter(boolean showDelete) {
		mListAdapter = new WasteAirListAdapter(this, waterList, showDelete,
				airDao);
		mLvFavorAir.setAdapter(mListAdapter);
	}

	private class DoSqlAsy extends AsyncTask<String, String, String> {

		
		protected String doInBackground(String... paramArgs) {
			return getSqliteList();
		}

		
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			List<BasicNameValuePair> params = PostData(result);
			DoHttpRequest.CallbackListener cb = new CallBackListener();
			DoHttpRequest.OperatingDataListener operat = new Operating();

			// The network call runs on the shared thread pool rather than inside this AsyncTask,
			// and its results come back through the cb and operat listeners.
			ThreadPoolUtils.execute(new DoHttpRequest(
					0,
					"/WASubInfo/GetWAandVOCRealTimeDataASList", params, cb,
					WasteAirListActivity.this, operat, null));
		}

		
		protected void onPreExecute() {

			super.onPreExecute();
		}

	}

	/**
	 * A long press only enters delete mode and never leaves it. Returning false means the long
	 * click is not reported as consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
		if (!isdeleteshow) {
			showBtn();
			mVibrator.vibrate(50);
			isdeleteshow = true;
			mListAdapter.IsShowDelete(true);
			mListAdapter.notifyDataSetChanged();

		}
		return false;
	}

	/**
	 * Mirror image of showTopIcon: the confirm and cancel buttons replace the four top icons while
	 * delete mode is on.
	 */
	private void showBtn() {
		mTvConfirm.setVisibility(View.VISIBLE);
		mTvCancel.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		fenxiang.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
	}

	private void showTopIcon() {
		mTvConfirm.setVisibility(View.GONE);
		mTvCancel.setVisibility(View.GONE);
		home.setVisibility(View.VISIBLE);
		fenxiang.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-queries the database on every call, which also replaces the shared sqllist. The label is
	 * visible only when no sites are saved.
	 */
	private void checkListIsEmpty() {
		sqllist = airDao.find();
		if (sqllist.size() == 0) {
			mTvNoItem.setVisibility(View.VISIBLE);
		} else {
			mTvNoItem.setVisibility(View.GONE);
		}
	}
}
