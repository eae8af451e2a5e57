/*
 * Searches sewage plants by enterprise name and lets the user follow or unfollow them, keeping
 * followed plants in local storage through SewagePlantDao. Requests run on a thread pool through
 * DoHttpRequest: Operating parses the JSON reply into siteList, and CallBackListener's setDate
 * dismisses the loading dialog and rebuilds the adapter from siteList and the followed list
 * sqllist. Num mirrors the followed count shown in the header and is changed next to each DAO
 * insert or delete. A search runs when the screen opens, on the search icon, on the keyboard
 * search action, and after add-all or remove-all.
 */
package com.zalterio.airquality.activity.sewageplant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.sewage.SewagePlantSearchAdapter;
import com.zalterio.airquality.model.SewagePlantSiteModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.SewagePlantDao;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.CustomToast;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SewagePlantSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	//顶部自带标识栏
	private ImageView fenxiang; 
	//搜索按钮	
	private ImageView water_search;
	//home按钮	
	private ImageView home;
	//搜索框
	private EditText water_search_name;
	
	//查询结果显示框
	private TextView water_search_result; 
	
	//关注结果列表
	private ListView water_resultlist;
	
	//全部添加按钮
	private Button btn_addall;
	//搜索结果列表适配器
	private SewagePlantSearchAdapter SearchAdapter;
	//搜索到的站点数据
	private List<SewagePlantSiteModel> siteList;
	//数据对象
	private SewagePlantDao sewageDao;
	//数据对象
	private List<SewagePlantBean> sqllist;//关注个数
	//全部移除按钮
	private Button btn_cancelall;
	
	/**
	 * Kept in step by hand with DAO changes rather than recounted after each one.
	 */
	private int Num;//关注数目
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waste_water_search);
		init();
		StatusBarUtil.setToolbarColor(this);
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void initView() {
		super.initView();
		//搜索
		water_search = (ImageView) findViewById(R.id.water_search);
		//编辑框
		water_search_name = (EditText) findViewById(R.id.water_search_name);
		water_search_result = (TextView) findViewById(R.id.water_search_result);
		//搜索结果列表
		water_resultlist = (ListView) findViewById(R.id.water_resultlist);
		//全部添加
		btn_addall = (Button) findViewById(R.id.btn_addall);
		btn_addall.setOnClickListener(this);
		//全部移除
		btn_cancelall = (Button) findViewById(R.id.btn_cancelall);
		btn_cancelall.setOnClickListener(this);
		//home
		home = (ImageView) findViewById(R.id.home);
		//fenxiang
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(this);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		//home
		home.setOnClickListener(this);
		//搜索
		water_search.setOnClickListener(this);
		//...数据读取关注默认数据列表
		//实例化，传参上下文
		sewageDao = new SewagePlantDaoImpl(SewagePlantSearchActivity.this);
		//读取关注数据列表
		sqllist = sewageDao.find();
		//足够关注数量
		if(sqllist != null) {
			// A null result from find is treated the same as an empty list, giving a count of 0.
			Num = sqllist.size();
			setNumGuanzhu(Num);
		}else {
			//关注数字赋值
			Num = 0;
			//重新设置页面显示
			setNumGuanzhu(Num);
		}
		//点击搜索，软键盘“搜索”按钮触发对应的搜索
		water_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action starts a query, yet true is returned for every
				// action, so all editor actions are consumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					initDate();
				}
				return true;
			}
		});
		// The first search runs with an empty box, so it lists sites unfiltered.
		initDate();
	}
	
	/**
	 * 设置搜索头部关注数量
	 * @param number
	 */
	private void setNumGuanzhu(int number) {
		// For example, 3 followed sites shows "关注3个".
		water_search_result.setText("关注"+number+"个");
	}
	
	//初始化数据
	private void initDate (){
		//初始化loading
		showDialog(258);
		//查询污水厂站点数据
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/SewagePlant/GetCitySubList",
				PostData(), new CallBackListener(), this, new Operating(), null));
	}
	
	/**
	 * 搜索请求参数，搜索框为空时不按名称筛选
	 */
	private List<BasicNameValuePair> PostData(){
		String name = water_search_name.getText().toString();
		// An empty box becomes null; typing "abc" sends "abc" unchanged.
		if(name.equals("")) name=null;
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("enterprise_name", name));
		return pairs;
	}
	
	private void setDate(){
		//移除进度条
		removeDialog(258);
		// A new adapter is built for each response, pairing the fetched sites with the current
		// followed list so rows can show their state.
		SearchAdapter = new SewagePlantSearchAdapter(this,siteList,sqllist);
		water_resultlist.setAdapter(SearchAdapter);
		water_resultlist.setOnItemClickListener(this);
	}
	
	/**取得网络数据的回调*/
	private class CallBackListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String resultData) {
			setDate();
		}
	}
	
	/**有关数据的操作*/
	private class Operating implements DoHttpRequest.OperatingDataListener {
		@Override  
		public void callOperatingData(String resultData) {
			// On an empty or null reply siteList keeps its previous value, so setDate redraws the
			// old results.
			if(resultData == null || resultData.equals(""))
				return;
			//解析json
			Type listType = new TypeToken<List<SewagePlantSiteModel>>(){}.getType();  
			// A TypeToken is needed so Gson keeps the generic element type of the list.
			siteList = (List<SewagePlantSiteModel>) JsonHelper.parseObject(resultData, listType);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog1 = null;
		switch (id) {
			case 258:
				dialog1 = CustomDialog.createProgressDialog(this, this.getString(R.string.dialog_load));
				dialog1.show();
				return dialog1;
			default:
				return super.onCreateDialog(id);
		}
	}
	
	/**按钮触发**/
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
	//全部添加
			case R.id.btn_addall:
				//一键关注
				// 站点列表未加载时不处理
				if (siteList == null)
					break;
				//清理本地数据sqllite
				sewageDao.deleteAll();
				//重新计算关注数据
				Num = 0;
				//关联修改的数据到页面元素
				if(siteList != null){
					// Add-all replaces the whole followed table with the current results; the id
					// is Substation_ID parsed as an integer, and a non-numeric value throws
					// NumberFormatException. For 3 sites the header steps through 1, 2, 3.
					for (int i = 0; i < siteList.size(); i++) {
						SewagePlantBean bean = new SewagePlantBean();
						bean.setId(Integer.valueOf(siteList.get(i).Substation_ID));
						bean.setSiteid(siteList.get(i).Substation_ID);
						bean.setSitename(siteList.get(i).PName);
						sewageDao.insert(bean,false);
						Num++;
						setNumGuanzhu(Num);
					}
					// sqllist is refreshed before the new search so the rebuilt adapter marks
					// every row as followed.
					sqllist = sewageDao.find();
					initDate();
				}
				
				break;
	//全部移除
			case R.id.btn_cancelall:
				//页面显示关注
				//执行取消关注
				//清理本地数据sqllite
				sewageDao.deleteAll();
				// Remove-all resets the count and re-runs the search so every row shows as not
				// followed.
				Num = 0;
				setNumGuanzhu(Num);
				//重新获取本地关注数据
				sqllist = sewageDao.find();
				initDate();
				break;
	//home
			case R.id.home:
				//关闭页面
				exit();
				break;
	//分享
			case R.id.fenxiang:
				//关闭页面并返回主页
				exitToMain();
				break;
	//搜索
			case R.id.water_search:
				initDate();
				break;
		}
	}
	
	/**
	 * 监听拦截
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back closes with the slide-down animation; false is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			exit();
	    }
	    return false;  
	}
	
	private void exit() {
		 this.finish();
		 new AminActivity(this).ExitActivityToBottom();
	}
	
	private void exitToMain() {
		// Finishes this screen, opens MainActivity, and plays the enter transition.
		this.finish();
		//跳转触发
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		new AminActivity(this).EnderActivity();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击想要关注的数据列表
		TextView waste_name = (TextView) view.findViewById(R.id.wastename);
		
		// Row views are read straight from the clicked item; the hidden id text holds the site id
		// as a number.
		ImageView iv_guanzhu = (ImageView) view.findViewById(R.id.wasteguanzhu);
		//用于点击关注过后当前的id获得到
		TextView waste_id = (TextView) view.findViewById(R.id.wasteid);
		
		//关注点击后的文字
		TextView wastegun = (TextView) view.findViewById(R.id.tv_guanzhu);
		
		//用于判断是否添加过
		SewagePlantBean b = sewageDao.get(Integer.valueOf(waste_id.getText().toString()));//站点id
		// A stored bean with a positive id counts as already followed, so the click toggles it
		// off; otherwise the site is inserted.
		if (b != null && b.getId() > 0) {
			//关注图标
			iv_guanzhu.setImageResource(R.drawable.wgz);
			wastegun.setText("未关注");
			//执行取消关注
			sewageDao.delete(Integer.valueOf(b.getId()));
			//重新获取本地关注数据
			sqllist = sewageDao.find();
			// The adapter gets the new followed list without being rebuilt, so the list keeps its
			// scroll position.
			SearchAdapter.setSQLList(sqllist);
			Num-=1;
			setNumGuanzhu(Num);
			//提示语
			CustomToast.showMessageShort(this, "取消关注  " + waste_name.getText().toString());
		}else {
			
			//关注图标
			iv_guanzhu.setImageResource(R.drawable.ygz);
			wastegun.setText("已关注");
			//websitebean赋值
			SewagePlantBean bean = new SewagePlantBean();
			bean.setId(Integer.valueOf(waste_id.getText().toString()));
			bean.setSiteid(waste_id.getText().toString());
			bean.setSitename(waste_name.getText().toString());
			sewageDao.insert(bean,false);
			//重新获取本地关注数据
			sqllist = sewageDao.find();
			SearchAdapter.setSQLList(sqllist);
			// Num moves by one in each direction, matching the single insert or delete just made.
			Num+=1;
			setNumGuanzhu(Num);
			CustomToast.showMessageShort(this, "成功关注 " + waste_name.getText().toString());
		}
	}
}
