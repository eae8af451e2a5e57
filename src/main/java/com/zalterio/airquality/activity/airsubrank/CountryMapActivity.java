/*
 * Loads a page from the service address into a WebView, and replaces it with an inflated error
 * layout when loading fails. The client's onReceivedError calls showErrorPage, which inserts the
 * error view into the WebView's LinearLayout parent. The retry button in that view calls
 * hideErrorPage and reloads. mIsErrorPage records which state is showing. HttpTest is a separate
 * static connectivity check that shows a toast when it returns false.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.util.Constant;

public class CountryMapActivity extends Activity 
{
	/**
	 * The URL is built once, from Constant.SERVICE_HTTP, when the activity instance is
	 * constructed.
	 */
	private String url = Constant.SERVICE_HTTP + "/country/country.html";
	private WebView web_dt;
	private View mErrorView;
	boolean mIsErrorPage;

	WebViewClient webClient = new WebViewClient() 
	{
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			showErrorPage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_activity);
		web_dt = (WebView) findViewById(R.id.web_dt);
		webSet();
	}

	/**
	 * The method returns true for a null context. Otherwise it returns true only when an active
	 * network is available and the Wi-Fi network is connected or connecting. For example, active
	 * mobile data with Wi-Fi off shows the toast and returns false.
	 */
	public static boolean HttpTest(Context context) 
	{
		if (context != null) 
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) 
			{
				Toast.makeText(context.getApplicationContext(), "网络出错了~~~", Toast.LENGTH_SHORT).show();
				return false;
			} 
			else 
			{
				NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (!wifiInfo.isConnectedOrConnecting()) 
				{
					Toast.makeText(context.getApplicationContext(), "网络出错了~~~", Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Every setting must be in place before loadUrl at the end, because the first load uses
	 * whatever is set at that point. Wide viewport together with overview mode lets the page use
	 * its own viewport width and open zoomed out to fit.
	 */
	private void webSet() 
	{
		WebSettings set = web_dt.getSettings();
		set.setJavaScriptEnabled(true);// 设置支持JavaScript
		set.setUseWideViewPort(true);
		set.setSupportZoom(true); // 支持缩放
		set.setBuiltInZoomControls(true); // 设置支持缩放进行缩放按钮
		set.setLoadWithOverviewMode(true);
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		web_dt.setHorizontalScrollBarEnabled(false);// 水平不显示
		web_dt.setVerticalScrollBarEnabled(false); // 垂直不显示
		set.setDomStorageEnabled(true);
		// The client is set before loadUrl so that a failure of this first load already reaches
		// onReceivedError.
		web_dt.setWebViewClient(webClient);
		web_dt.loadUrl(url);
	}

	protected void showErrorPage() 
	{
		// The cast requires the WebView's parent in test_activity to be a LinearLayout.
		LinearLayout webParentView = (LinearLayout) web_dt.getParent();
		initErrorPage();// 初始化自定义页面

		// This removes children from the front until one remains. When the WebView is the last
		// child, an earlier error view is removed too, so repeated errors leave only one copy.
		while (webParentView.getChildCount() > 1) 
		{
			webParentView.removeViewAt(0);
		}

		// The error view fills the parent in both directions and goes in at index 0, ahead of the
		// WebView.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		webParentView.addView(mErrorView, 0, lp);

		mIsErrorPage = true;
	}

	protected void hideErrorPage() 
	{
		LinearLayout webParentView = (LinearLayout) web_dt.getParent();
		mIsErrorPage = false;

		// This is the same trimming as in showErrorPage: every child before the last, including
		// the error view, is removed.
		while (webParentView.getChildCount() > 1) 
		{
			webParentView.removeViewAt(0);
		}
	}

	protected void initErrorPage() 
	{
		// The error view is inflated only once and then reused, so its retry listener is also
		// attached only once.
		if (mErrorView == null) 
		{
			mErrorView = View.inflate(this, R.layout.activity_error, null);

			RelativeLayout btn = (RelativeLayout) mErrorView.findViewById(R.id.online_error_btn_retry);
			btn.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View view) 
				{
					// Retry removes the error view and reloads the current WebView page.
					hideErrorPage();
					web_dt.reload();
				}
			});
		}
	}
}
