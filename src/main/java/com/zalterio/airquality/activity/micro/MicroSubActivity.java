/*
 * Hosts a MicroSubFragment in the layout's fl_micro container and gives other code a static way to
 * set the time label. It passes a location-permission result on to the fragment, and it builds
 * progress dialogs for three dialog ids. onCreate must run before setTime, because it assigns the
 * label that setTime writes to.
 */
package com.zalterio.airquality.activity.micro;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.UtilTool;

public class MicroSubActivity extends FragmentActivity{
	
	MicroSubFragment microSubFragment;//fragment视图
	/**
	 * Static, so setTime needs no instance; it holds the label of whichever instance ran onCreate
	 * last, and is null before any has.
	 */
	private static TextView timeV;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_sub);
		StatusBarUtil.setToolbarColor(this);
		timeV=(TextView) findViewById(R.id.microTime);
		
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		microSubFragment=new MicroSubFragment();
		// replace keeps one fragment in the container; the field keeps the instance so permission
		// results can reach it.
		fragmentTransaction.replace(R.id.fl_micro, microSubFragment);
		fragmentTransaction.commit();
		
		
	}
	/**
	 * 接收用户操作回复的权限和返回值
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode){
		case 1:
			// Results are checked in order: each granted one calls the fragment's location step,
			// and the first denied one shows a toast and returns. An empty array does nothing.
			for (int result:grantResults) {
				if(result!= PackageManager.PERMISSION_GRANTED){
					Toast.makeText(this, "未获取到权限，无法定位当前位置", Toast.LENGTH_LONG).show();
					return;
				}
				microSubFragment.afterPermissionLoc();
 			}
			break;
		}
	}
	public void onClickBack(View view){
		UtilTool.backToMain(this, view);
	}
	
	public static void setTime(String date){
		timeV.setText(date);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
		// onCreateDialog shows each dialog itself before returning it; 258 and 259 build the same
		// loading dialog.
		case 257:
			dialog = CustomDialog.createProgressDialog(this,getString(R.string.dialog_init));
			dialog.show();
			
			break;
		case 258:
			dialog = CustomDialog.createProgressDialog(this,getString(R.string.dialog_load));
			dialog.show();
			
			break;
		case 259:
			dialog = CustomDialog.createProgressDialog(this,getString(R.string.dialog_load));
			dialog.show();
			
			break;
		default:
			return super.onCreateDialog(id);
		}
			return dialog;
	
	}	
	
}
