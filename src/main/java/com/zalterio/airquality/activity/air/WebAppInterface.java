/*
 * Exposes one method to JavaScript running in a WebView, which shows the passed text as a short
 * Android toast using the stored context.
 */
package com.zalterio.airquality.activity.air;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/** JavaScript接口，WebView调用客户端本地方法 */ 
public class WebAppInterface {
	
    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}
