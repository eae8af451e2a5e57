/*
 * Runs one blocking HTTP GET or POST through a shared OkHttp client and hands the outcome back
 * through a static Handler. The constructor joins the configured base address with the given path.
 * run() builds the request and gives a successful body first to the OperatingDataListener on the
 * worker thread, then posts it to the Handler, which calls the CallbackListener. Failed status
 * codes and timeouts reach the Handler as DID_ERROR and appear as a toast. Because execute()
 * blocks, run() belongs on a background thread.
 */
package com.zalterio.airquality.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;

/**
 * 创建网络请求
 */
public class DoHttpRequest implements Runnable {
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Optional; receives the raw body on the thread running run(), before the Handler message is
     * posted.
     */
    private OperatingDataListener OperatingData;
    private ErrorDataListener errorDataListener;

    private String url = "";
    private String Data = null;
    private int method;
    /**
     * Used only by GET, where the pairs become the query string and are also sent as headers.
     */
    private List<BasicNameValuePair> postData;
    /**
     * Static and reassigned by every constructor call, so an error toast uses the context of the
     * most recently built instance, whichever request failed.
     */
    private static Context mContext;

    private static OkHttpClient httpClient;

    /**
     * Receives the body on the Handler's thread; after a non-timeout exception it receives null.
     */
    private CallbackListener listener;

    /**
     * run() handles only GET and POST; any other value sends no request and no callback.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int BITMAP = 4;
    /**
     * Read at construction, so it is null until MapApplication.onCreate has run; it is
     * dereferenced only when isSystemSet is true.
     */
    private SharedPreferences systemSet = MapApplication.systemSet;
    /**
     * 接口的回调
     */
    public interface CallbackListener {
        public void callBack(String result);
    }

    /**
     * 获取错误的信息
     */
    public interface ErrorDataListener {
        public void callErrorData(String message);
    }

    public interface OperatingDataListener {
        public void callOperatingData(String data);
    }

    //实例化httpClient
    static {
        // One client serves every request, with 20-second connect, write and read limits; a
        // timeout surfaces as the SocketTimeoutException that run() checks for.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        httpClient = builder.build();
    }

    public DoHttpRequest(int method2, String url2,
                         List<BasicNameValuePair> postData2,
                         CallbackListener CallbackListener2, Context context, OperatingDataListener data, String json) {
        // The base address is the saved "http" preference once the application has loaded
        // preferences, and Constant.SERVICE_HTTP before that.
        String http2 = MapApplication.isSystemSet ? systemSet
                .getString("http", Constant.SERVICE_HTTP) : Constant.SERVICE_HTTP;
        // A path starting with Constant.DEFAULT_HTTP loses that prefix and is re-based:
        // DEFAULT_HTTP + "api/aqi" becomes base + "api/aqi".
        if (url2.startsWith(Constant.DEFAULT_HTTP)) {
            url2 = url2.substring(Constant.DEFAULT_HTTP.length());
        }
        // Any remaining "http" substring counts as an absolute URL and suppresses the base prefix.
        if (url2.contains("http")) {
            http2 = "";
        }
        Data = json;
        method = method2;
        url = http2 + url2;
        postData = postData2;
        listener = CallbackListener2;
        mContext = context;
        OperatingData = data;
    }

    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that loads the class, and
     * callbacks run there. DID_START does nothing.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message what) {
            switch (what.what) {
                // 请求数据前的loading
                case DID_START: {
                    break;
                }
                case DID_ERROR: {
                    Bundle m1 = what.getData();
                    String errorMsg = m1.getString("errorMsg");
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    break;
                }
                case DID_SUCCEED: {
                    Object obj = what.obj;
                    Bundle data = what.getData();
                    // The listener travels as Message.obj; when it is null, the result is dropped.
                    if (obj != null && data != null) {
                        String result = data.getString("callbackkey");
                        CallbackListener mCallBack = (CallbackListener) obj;
                        mCallBack.callBack(result);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void run() {
        // When a system HTTP proxy is configured, run() returns without a request or any callback.
        if (!isWifiProxy()) {
            handler.sendMessage(Message.obtain(handler, DID_START));
            Request.Builder mBuilder = new Request.Builder();
            try {
                switch (method) {
                    case GET: {
                        // Builds "?name=value&..." in list order, with e counting the pairs left
                        // so '&' falls only between them: [(a,1),(b,null)] gives "?a=1&b=". Values
                        // are appended unencoded.
                        StringBuffer param = new StringBuffer();
                        if (postData != null && !postData.equals("")) {
                            List<BasicNameValuePair> getData = postData;
                            int e = getData.size();
                            if (e > 0) {
                                param.append("?");
                            }

                            BasicNameValuePair nameValuePair;
                            // The update clause runs after each pass and adds the pair just read
                            // as a header, with its name and value URL-encoded; empty parts become
                            // "".
                            for (Iterator<BasicNameValuePair> it = getData.iterator(); it.hasNext(); mBuilder.header(URLEncoder.encode(TextUtils.isEmpty(nameValuePair.getName()) ? "" : nameValuePair.getName()), URLEncoder.encode(TextUtils.isEmpty(nameValuePair.getValue()) ? "" : nameValuePair.getValue()))) {
                                nameValuePair = it.next();
                                param.append(nameValuePair.getName() + "=");
                                if (nameValuePair.getValue() != null) {
                                    param.append(nameValuePair.getValue());
                                }

                                --e;
                                if (e > 0) {
                                    param.append("&");
                                }
                            }

                            this.url = this.url + param.toString();
                        }
                        mBuilder.url(this.url);
                        Log.e("请求参数", this.url);
                        System.out.println(this.url);
                        Request request = mBuilder.build();
                        Response response = httpClient.newCall(request).execute();
                        // A status outside the success range is reported as its number, e.g.
                        // "404".
                        if (isHttpSuccessExecuted(response)) {
                            // string() consumes the body, so it is read once and the same string
                            // goes to both listeners.
                            String dataResult = response.body().string();
                            Log.e("网络返回数据", dataResult);
                            if (OperatingData != null) {
                                OperatingData.callOperatingData(dataResult);
                            }

                            this.sendMessage(dataResult);
                        } else {
                            this.sendErrorMessage(response.code() + "");
                        }
                        break;
                    }
                    // Sends Data as the JSON body and ignores postData; when Data is null, no body
                    // is set.
                    case POST: {
                        if (Data != null) {
                            mBuilder.post(RequestBody.create(JSON, Data));
                        }

                        Request request = mBuilder.url(this.url).build();
                        System.out.println(this.url);
                        Response response = httpClient.newCall(request).execute();
                        if (isHttpSuccessExecuted(response)) {
                            String responseBody = response.body().string();
                            if (OperatingData != null) {
                                OperatingData.callOperatingData(responseBody);
                            }

                            this.sendMessage(responseBody);
                        } else {
                            this.sendErrorMessage(response.code() + "");
                        }
                    }
                }
            } catch (Exception e) {
                // Only an exact SocketTimeoutException becomes an error toast. Any other
                // exception, including one thrown by the OperatingDataListener, calls callBack
                // with null, so callBack must handle null.
                if (e.getClass().getName()
                        .equals("java.net.SocketTimeoutException")) {
                    this.sendErrorMessage("请求超时，请稍后操作!");
                } else {
                    this.sendMessage((String) null);
                }
            }
        }
    }

    /**
     * Codes from 200 to 399 inclusive count as success, so 304 passes and 404 fails.
     */
    public static boolean isHttpSuccessExecuted(Response response) {
        int responseCode = response.code();
        return responseCode > 199 && responseCode < 400;
    }

    private void sendMessage(String result) {
        Message msg = Message.obtain(handler, DID_SUCCEED, this.listener);
        Bundle bundle = new Bundle();
        bundle.putString("callbackkey", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void sendErrorMessage(String message) {
        Message msg = Message.obtain(handler, DID_ERROR);
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private boolean isWifiProxy() {
        // Returns true only when both a proxy host and a port are set. From API 14 on they come
        // from the http.proxyHost and http.proxyPort system properties, with a missing port read
        // as -1; on earlier versions they come from android.net.Proxy for mContext.
        boolean IS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= 14;
        String proxyAddress;
        int proxyPort;
        if (IS_ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            proxyAddress = Proxy.getHost(mContext);
            proxyPort = Proxy.getPort(mContext);
        }

        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }
}
