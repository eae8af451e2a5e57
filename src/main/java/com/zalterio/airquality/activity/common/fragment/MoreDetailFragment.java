/*
 * Loads a local HTML page from the app's assets into a WebView. Two keys choose the page.
 * page_flag, set by the constructor or restored from saved state, picks about, version,
 * description or one of three fixed note pages. The "flag" argument then picks the module variant
 * from 1 to 6. When nothing matches, url stays null.
 */
package com.zalterio.airquality.activity.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalterio.airquality.R;

public class MoreDetailFragment extends Fragment {
	
	  private WebView more_detail_webview = null;
	  private String page_flag = "";
	  private int from_page = 0;
	  private String url = null;
	  private String falg = "cityair";
	  View mView;
      public MoreDetailFragment(){
      }

      public MoreDetailFragment(String flag){
    	  page_flag = flag;
      }
      
      
     @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.common_more_detail, null);
		more_detail_webview = (WebView) mView.findViewById(R.id.more_detail_webview);
		// The framework recreates fragments through the no-argument constructor, which leaves
		// page_flag as "", so the value saved in onSaveInstanceState is needed to show the same
		// page again.
		if(savedInstanceState != null && savedInstanceState.getString("page_flag") != null){
			page_flag = savedInstanceState.getString("page_flag");
		}
		
    	// The arguments must be set before the view is created. If getArguments() returns null,
    	// this line throws.
    	from_page = this.getArguments().getInt("flag");
    	if(page_flag.equals("about")){
    		toAbout(from_page);
    		
    	}else if(page_flag.equals("version")){
    		toVersion(from_page);
    	}else if(page_flag.equals("description")){
    		toDescription(from_page);
    		
    	}else if(page_flag.equals("town_note")){
    		// The note pages ignore from_page, so each shows one fixed asset.
    		url = "file:///android_asset/html/town_note.html";
    	}else if(page_flag.equals("street_note")){
    		url = "file:///android_asset/html/street_note.html";
    	}else if(page_flag.equals("micro_note")){
    		url = "file:///android_asset/html/micro_note.html";
    	}
    	more_detail_webview.loadUrl(url);
		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("page_flag", page_flag);
	}




	private void toAbout(int flag){
		// Flags 1 to 6 each map to one module page. For 7 or any other value, url is left as it
		// was.
		switch(flag){
		 case 1:
    		url = "file:///android_asset/html/about_air.html";
    		break;
    	 case 2:
    		url = "file:///android_asset/html/about_surfacewater.html";
    		break;
    	 case 3:
     		url = "file:///android_asset/html/about_drinkwater.html";
     		break;
    	 case 4:
     		url = "file:///android_asset/html/about_wastewater.html";
     		break;
    	 case 5:
     		url = "file:///android_asset/html/about_sewageplant.html";
     		break;	
    	 case 6:
     		url = "file:///android_asset/html/about_wasteair.html";
     		break;	
    	 case 7:
    		 break;
    	}
		
	}
	
	private  void toVersion(int flag){
		switch(flag){
		 case 1:
   		    url = "file:///android_asset/html/version_air.html";
   		break;
		 case 2:
			url = "file:///android_asset/html/version_surfacewater.html";
			break;
		 case 3:
    		url = "file:///android_asset/html/version_drinkwater.html";
    		break;
		 case 4:
    		url = "file:///android_asset/html/version_wastewater.html";
    		break;
		 case 5:
    		url = "file:///android_asset/html/version_sewageplant.html";
    		break;
		 case 6:
    		url = "file:///android_asset/html/version_wasteair.html";
    		break;
		 case 7:
   		   break;
   	}  
	}
	private void toDescription(int flag){
		// Only flag 1 has its own description page. Flags 2 to 6 reuse the same about_ pages that
		// toAbout loads.
		switch(flag){
		 case 1:
   		  url = "file:///android_asset/html/description_air.html";
   		  break;
		 case 2:
			url = "file:///android_asset/html/about_surfacewater.html";
			break;
		 case 3:
    		url = "file:///android_asset/html/about_drinkwater.html";
    		break;
		 case 4:
    		url = "file:///android_asset/html/about_wastewater.html";
    		break;
		 case 5:
    		url = "file:///android_asset/html/about_sewageplant.html";
    		break;
		 case 6:
    		url = "file:///android_asset/html/about_wasteair.html";
    		break;
		 case 7:
  		  break;
  	}
	}
	
	


}
