/*
 * Lists the user's saved sewage-plant stations with their live readings and lets the user delete
 * entries. Each time the screen resumes, it reads the saved stations from the local DAO. If there
 * are any, it joins their site IDs on a background AsyncTask and posts them to the real-time
 * endpoint. Operating parses the reply and adds blank rows for saved stations that are missing
 * from it, and CallBackListener rebuilds the adapter. Delete mode starts on a long press or on the
 * edit icon, swaps the top icons for confirm and cancel, and is tracked in the static
 * isdeleteshow. Confirm removes the marked IDs from the DAO and the marked rows from waterList.
 */
package com.zalterio.airquality.activity.sewageplant;

import android.app.Dialog;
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
import com.zalterio.airquality.adapter.sewage.SewageListAdapter;
import com.zalterio.airquality.model.SewagePlantRealTimeModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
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

public class SewagePlantListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

	/**
	 * Static and refreshed from airDao.find() in both checkListIsEmpty and loadData; Operating
	 * reads it to fill in stations missing from the reply.
	 */
	public static List<SewagePlantBean> sqllist;
	/**
	 * Static delete-mode flag; onResume resets it to false.
	 */
	public static boolean isdeleteshow = false;
	private TextView mTvCancel;// 取消
	private TextView mTvConfirm;// 确认
	private TextView mTvNoItem;
	private ListView mLvFavorAir;// 收藏站点列表
	private List<SewagePlantRealTimeModel> waterList;// 站点集合
	private SewagePlantDaoImpl airDao;// 收藏站点dao
	private SewageListAdapter mListAdapter;// 收藏站点adapter
	private ImageView edit;
	private ImageView home;
	private ImageView add;
	private ImageView fenxiang;
	private Vibrator mVibrator;

	@Override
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
		// Dialog 258 comes from onCreateDialog and is removed either in loadData's empty branch or
		// in setData.
		showDialog(258);
		loadData();
		super.onResume();
	}

	private void loadData() {
		sqllist = airDao.find();
		// An empty saved list shows an empty adapter and makes no network call; a null list falls
		// through to initData.
		if (sqllist != null && sqllist.size() == 0) {// 没有收藏站点
			waterList = new ArrayList<SewagePlantRealTimeModel>();
			setAdapter(false);
			removeDialog(258);
			return;
		}
		initData();// 准数据
	}

	@Override
	public void init() {
		airDao = new SewagePlantDaoImpl(SewagePlantListActivity.this);
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		super.init();
	}

	@Override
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

	@Override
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
	 * 准备数据（将站点id组装）
	 */
	private void initData() {
		new DoSqlAsy().execute("");
	}

	/**
	 * 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!isdeleteshow) {
			showBtn();// 显示按钮 （确定 ，取消）
			mVibrator.vibrate(50);
			isdeleteshow = true;// true:显示删除界面
			mListAdapter.IsShowDelete(true);
			mListAdapter.notifyDataSetChanged();
		}
		// Reports the long click as not consumed.
		return false;
	}

	/**
	 * 获取数据库的id,用，拼接 格式： 1,2,3
	 */
	private String getSqliteList() {
		// For saved site IDs 3, 7 and 9 this builds "3,7,9". The comma is skipped after the last
		// ID, and a null or empty list gives "".
		StringBuffer sb = new StringBuffer();
		
		if (sqllist != null && sqllist.size() > 0) {
			for (int i = 0; i < sqllist.size(); i++) {
				sb.append(sqllist.get(i).getSiteid());
				if (i != sqllist.size() - 1)
					sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 组装数据
	 */
	private List<BasicNameValuePair> PostData(String siteId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null or empty ID string is sent as the literal text "null".
		if (null == siteId || siteId.equals(""))
			siteId = "null";
		params.add(new BasicNameValuePair("subids", siteId));
		return params;
	}

	private void setData() {
		setAdapter(false);
		removeDialog(258);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Builds the progress dialog and shows it at once, then returns it so the activity can
		// manage it by ID.
		case 258:
			Dialog dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys get the default handling. In delete mode
		// back leaves delete mode and restores the list. Otherwise it closes the screen.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Leaves delete mode: restores the icons and the list, and clears the marked IDs and
		// positions.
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
		// Returns false after handling the back key.
		return false;
	}

	/**
	 * 异步将站点id取出
	 */
	private class DoSqlAsy extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and reads the static sqllist.
			return getSqliteList();
		}

		@Override
		protected void onPostExecute(String siteId) {
			super.onPostExecute(siteId);

				// onPostExecute runs on the UI thread and hands the request to the thread pool;
				// Operating and CallBackListener handle the result.
				List<BasicNameValuePair> params = PostData(siteId);// 组装数据
				ThreadPoolUtils
						.execute(new DoHttpRequest(0,
								"/SewagePlant/GetRealTimeDataASList", params,
								new CallBackListener(),
								SewagePlantListActivity.this, new Operating(),
								null));

		}
	}

	/**
	 * 回调方法 （加载完数据）
	 */
	private class CallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			setData();
		}
	}

	/**
	 * 回调方法 将得到的json字符串解析
	 */
	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			// A null or empty reply leaves waterList as it was.
			if (result == null || result.equals(""))
				return;
			Type type = new TypeToken<List<SewagePlantRealTimeModel>>() {}.getType();
			waterList = (List) JsonHelper.parseObject(result, type);
			// Each saved station gets a row. Example: saved IDs A and B with a reply holding only
			// A means B is appended with blank COD, NH4 and Flow and its saved name. Each saved
			// entry is checked by a linear scan of the reply.
			for (int i = 0; i < sqllist.size(); i++) {
				SewagePlantBean kongqiBean = sqllist.get(i);
				boolean isExist = false;
				for (SewagePlantRealTimeModel kongqiModel : waterList) {
					if (kongqiBean.getSiteid().equals(kongqiModel.SubID)) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					SewagePlantRealTimeModel kongqiModel = new SewagePlantRealTimeModel();
					kongqiModel.COD = "";
					kongqiModel.NH4 = "";
					kongqiModel.Flow = "";
					kongqiModel.SubID = kongqiBean.getSiteid();
					kongqiModel.StationName = kongqiBean.getSitename();
					waterList.add(kongqiModel);
				}

			}

		}
	}

	/**
	 * 返回上一页
	 */
	private void exit() {
		finish();
		// Finishes first, then plays the exit-to-bottom animation.
		AminActivity aminActivity = new AminActivity(SewagePlantListActivity.this);
		aminActivity.ExitActivityToBottom();
	}

	/**
	 * 回到主界面
	 */
	private void exitToMain() {
		finish();
		startActivity(new Intent(SewagePlantListActivity.this,
				MainActivity.class));
		AminActivity aminActivity = new AminActivity(SewagePlantListActivity.this);
		aminActivity.EnderActivity();
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter(boolean isShowDelete) {
			// Builds a new adapter on each call, given waterList itself and the DAO.
			mListAdapter = new SewageListAdapter(SewagePlantListActivity.this,
					waterList, isShowDelete, airDao);

		mLvFavorAir.setAdapter(mListAdapter);
	}

	/**
	 * 显示按钮 （确定 ，取消）
	 */
	private void showBtn() {

		mTvConfirm.setVisibility(View.VISIBLE);
		mTvCancel.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		fenxiang.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
	}

	/**
	 * 显示横栏的顶部图标
	 */
	private void showTopIcon() {
		mTvConfirm.setVisibility(View.GONE);
		mTvCancel.setVisibility(View.GONE);
		home.setVisibility(View.VISIBLE);
		fenxiang.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
	}

	/**
	 * 检测列表是否为空
	 */
	private void checkListIsEmpty() {
		sqllist = airDao.find();
		// Reads the DAO again and shows the empty-list text when no station is saved.
		if (sqllist.size() == 0)
			mTvNoItem.setVisibility(View.VISIBLE);
		else
			mTvNoItem.setVisibility(View.GONE);
	}

	private class topListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// If already in delete mode, edit hides the adapter's delete markers; otherwise it
			// vibrates and shows them. Either way the confirm and cancel buttons appear and the
			// flag is set to true.
			case R.id.edit:
				if (isdeleteshow) {
					mListAdapter.IsShowDelete(false);
					mListAdapter.notifyDataSetChanged();
				} else {
					Vibrator vibrator = (Vibrator) getApplication()
							.getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(50);
					mListAdapter.IsShowDelete(true);
					mListAdapter.notifyDataSetChanged();
				}
				showBtn();
				isdeleteshow = true;
				break;
			case R.id.fenxiang:
				exitToMain();
				break;
			case R.id.home:
				exit();
				break;
			case R.id.img_add_favor: {// 跳转自动到添加收藏界面
				Intent intent = new Intent(SewagePlantListActivity.this,
						SewagePlantSearchActivity.class);
				startActivity(intent);
				AminActivity aminActivity = new AminActivity(SewagePlantListActivity.this);
				aminActivity.EnderActivityToTop();
			}
				break;
			// Cancel restores the list and clears the marked IDs and positions without touching
			// the DAO.
			case R.id.tv_cancel:
				showTopIcon();
				mListAdapter.IsShowDelete(false);
				isdeleteshow = false;
				mListAdapter.setList(waterList);
				mListAdapter.clearDelId();
				mListAdapter.clearDelPos();
				mListAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_confirm: {
				showTopIcon();
				mListAdapter.IsShowDelete(false);
				isdeleteshow = false;
				// The DAO IDs and the list rows are marked separately: the DAO rows are deleted
				// first, then the same models are removed from waterList by equals.
				List<Integer> delId = mListAdapter.getDeleteId();// 取出需要删除的id
				List<SewagePlantRealTimeModel> delPos = mListAdapter.getDeletePos();// 取出需要删除的列表
				if (delId != null && delId.size() > 0) {
					for (Integer id : delId) {
						airDao.delete(id);
					}
				}
				if (delPos != null && delPos.size() > 0) {
					for (SewagePlantRealTimeModel waterModel : delPos) {
						waterList.remove(waterModel);
					}
				}

				mListAdapter.setList(waterList);
				mListAdapter.notifyDataSetChanged();
				// Reads the DAO again so the empty-list text matches what remains.
				checkListIsEmpty();
				break;
			}

			default:
				break;
			}
		}
	}

}
