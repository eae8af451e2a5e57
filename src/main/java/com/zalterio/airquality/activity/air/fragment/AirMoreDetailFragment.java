/*
 * Shows one bundled HTML page from the app's assets in a WebView. The page is picked from two
 * inputs. One is page_flag, given to the constructor and kept across recreation through the saved
 * state. The other is the int "flag" argument naming the host module, 1 to 6. onCreateView first
 * asks the matching host activity to SetHome, then lets toAbout, toVersion or toDescription set
 * url from the module, or sets a note page directly, and finally loads url.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;
import com.zalterio.airquality.activity.sewageplant.SewagePlantMainActivity;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;
import com.zalterio.airquality.activity.wastewater.WasteWaterMainActivity;

public class AirMoreDetailFragment extends Fragment {
    
    private WebView more_detail_webview = null;
    
    View mView;
    
    /**
     * Stays empty unless set by the constructor or restored; a value outside the six known names
     * leaves url null.
     */
    private String page_flag = "";

    @SuppressWarnings("unused")
    private int from_page=0;
    
    private String url = null;
    
    @SuppressWarnings("unused")
    private String falg="cityair";

    /**
     * The framework uses the no-argument constructor when it recreates the fragment, which is why
     * page_flag is also saved in onSaveInstanceState.
     */
    public AirMoreDetailFragment() {
        super();
    }

    public AirMoreDetailFragment(String page_flag) {
        super();

        this.page_flag = page_flag;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag only when a saved value exists, keeping the constructor's value on
        // first creation.
        if (savedInstanceState != null && savedInstanceState.getString("page_flag") != null) {
            page_flag = savedInstanceState.getString("page_flag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("page_flag", page_flag);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Arguments must be set before the view is built; a missing "flag" reads as 0, which
        // matches no case below and no asset page.
        from_page = getArguments().getInt("flag");
        
        //设置首页
        switch(from_page){
        // Each case casts to a different activity, so the flag must match the activity hosting the
        // fragment or the cast fails.
        case 1:
            ((AirMainActivity) getActivity()).SetHome();
            break;
        case 2:
            ((SurfaceWaterMainActivity) getActivity()).SetHome();
            break;
        case 3:
            ((DrinkMainActivity) getActivity()).SetHome();
            break;
        case 4:
            ((WasteWaterMainActivity) getActivity()).SetHome();
            break;
        case 5:
            ((SewagePlantMainActivity) getActivity()).SetHome();
            break;
        case 6:
            ((WasteAirMainActivity) getActivity()).SetHome();
            break;
        }
        
        // Inflated without a parent; the fragment manager attaches the view after onCreateView
        // returns.
        mView = inflater.inflate(R.layout.common_more_detail, null);
        more_detail_webview = (WebView) mView.findViewById(R.id.more_detail_webview);
        
        if (page_flag.equals("about")) {
            
            toAbout(from_page);
            
        } else if (page_flag.equals("version")) {
            
            toVersion(from_page);
            
        } else if (page_flag.equals("description")) {
            
            toDescription(from_page);
            
        } else if (page_flag.equals("town_note")) {

            // The note pages do not depend on from_page.
            url = "file:///android_asset/html/town_note.html";

        } else if (page_flag.equals("street_note")) {
            
            url = "file:///android_asset/html/street_note.html";
            
        }else if (page_flag.equals("micro_note")) {
            
            url = "file:///android_asset/html/micro_note.html";
            
        }
        
        more_detail_webview.loadUrl(url);
        
        
        return mView;
    }
    
    
    private void toAbout(int from_page) {
        // Module numbers map to page suffixes: 1 air, 2 surfacewater, 3 drinkwater, 4 wastewater,
        // 5 sewageplant, 6 wasteair; any other value leaves url unchanged.
        switch(from_page){
        
        case 1:
            url = "file:///android_asset/html/about_air.html";
            break;
        case 3:
            url = "file:///android_asset/html/about_drinkwater.html";
            break;
        case 2:
            url = "file:///android_asset/html/about_surfacewater.html";
            break;
        case 6:
            url = "file:///android_asset/html/about_wasteair.html";
            break;
        case 4:
            url = "file:///android_asset/html/about_wastewater.html";
            break;
        case 5:
            url = "file:///android_asset/html/about_sewageplant.html";
            break;
        
        }
    }
    
    
    private void toVersion(int from_page) {
        // Uses the same module mapping as toAbout, pointing at the version pages.
        switch(from_page){
        
        case 1:
            url = "file:///android_asset/html/version_air.html";
            break;
        case 3:
            url = "file:///android_asset/html/version_drinkwater.html";
            break;
        case 2:
            url = "file:///android_asset/html/version_surfacewater.html";
            break;
        case 6:
            url = "file:///android_asset/html/version_wasteair.html";
            break;
        case 4:
            url = "file:///android_asset/html/version_wastewater.html";
            break;
        case 5:
            url = "file:///android_asset/html/version_sewageplant.html";
            break;
        
        }
        
    }
    
    private void toDescription(int from_page) {
        // Only module 1 has its own description page; modules 2 to 6 load the same about pages as
        // toAbout.
        switch(from_page){
        
        case 1:
            url = "file:///android_asset/html/description_air.html";
            break;
        case 3:
            url = "file:///android_asset/html/about_drinkwater.html";
            break;
        case 2:
            url = "file:///android_asset/html/about_surfacewater.html";
            break;
        case 6:
            url = "file:///android_asset/html/about_wasteair.html";
            break;
        case 4:
            url = "file:///android_asset/html/about_wastewater.html";
            break;
        case 5:
            url = "file:///android_asset/html/about_sewageplant.html";
            break;
        
        }
        
    }
    

    

}
