/*
 * Downloads an APK into UtilTool.APK_DOWNLOAD_PATH while a dialog shows a numeric progress bar,
 * then launches the system installer. showDownloadDialog inflates the bar, shows the dialog and
 * starts a worker thread. The thread writes the file, updates the shared progress field and
 * messages mHandler, which refreshes the bar and calls installApk when the download ends. The
 * cancel button sets cancelUpdate, which the worker checks after each chunk.
 */
package com.zalterio.airquality.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.zalterio.airquality.R;
import com.zalterio.airquality.view.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDataManager {
    private static final int DOWNLOAD = 1;//下载中
    private static final int DOWNLOAD_FINISH = 2;//下载结束
    private Context mContext;
    private Dialog mDownloadDialog;
    private String apkName;
    private String apkUrl;
    /**
     * Percentage written so far; it is set on the download thread and read when a DOWNLOAD message
     * is handled.
     */
    private int progress;
    /**
     * When set, the loop stops after the current chunk and never sends DOWNLOAD_FINISH, so the
     * partial file is not installed.
     */
    private boolean cancelUpdate = false;
    private NumberProgressBar bnp;
    private int counter=0;

    public UpdateDataManager(Context context,String apkurl,String versionname){
        this.mContext = context;
        this.apkUrl = apkurl;
        // Prefix + version name + extension; installApk rebuilds the same path from this name.
        this.apkName = UtilTool.PRE_FILE_NAME+versionname+UtilTool.EX_FILE_NAME_APK;
    }

    /**
     * Bound to the looper of the thread that constructs the manager, so bar updates and installApk
     * run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    //设置进度条
                    bnp.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    //安装文件
                    installApk();
                    break;
            }
        }

        ;
    };

    public void showDownloadDialog(){
        //给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        bnp = (NumberProgressBar) v.findViewById(R.id.numberbar1);
        counter = 0;

        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("下载新版本")
                .setContentView(v)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNegativeButton(R.string.dialog_public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelUpdate = true;
                    }
                });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // Starts only after bnp is assigned and the dialog is shown, so progress messages always
        // find the bar.
        downloadApk();
    }

    private void downloadApk(){
        new downloadApkThread().start();
    }

    private class downloadApkThread extends Thread{
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try{
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                // A 10-second limit applies to connecting; reads use the connection's default.
                conn.setConnectTimeout(10000);
                conn.connect();
                // Content-Length in bytes, or -1 when the server does not send one.
                int length = conn.getContentLength();//文件大小
                int respon = conn.getResponseCode();
                // Any status other than 200 skips the download, and the dialog is then just
                // dismissed.
                if(respon == 200){
                    //创建文件夹
                    File File_floader = new File(UtilTool.APK_DOWNLOAD_PATH);
                    System.out.println(UtilTool.APK_DOWNLOAD_PATH);
                    //判断文件夹是否存在
                    if(!File_floader.exists()){
                        // 如果不存在，那么就去创建文件夹
                        File_floader.mkdir();
                    }
                    //创建apk文件
                    File apkfile = new File(UtilTool.APK_DOWNLOAD_PATH,apkName);
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkfile);
                    byte[] buf = new byte[1024*10];
                    int ch = -1;
                    int count = 0;
                    while(true){
                        ch = is.read(buf);
                        count += ch;
                        // Bytes so far over the total as a percentage: 512000 of 1024000 gives 50.
                        progress = (int)(((float)count/length)*100);
                        //更新进度
                        mHandler.sendEmptyMessageDelayed(DOWNLOAD, 2000);
                        // read returns -1 at the end of the stream, which posts DOWNLOAD_FINISH
                        // and ends the loop.
                        if(ch <= 0){
                            //下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf,0,ch);
                        if(cancelUpdate){
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                }
            }catch (MalformedURLException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    private void installApk(){
        File apkfile = new File(UtilTool.APK_DOWNLOAD_PATH,apkName);
        // Returns without any message when the file is missing.
        if(!apkfile.exists()){
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24){
            //Android 7.0 下获取uri方式需要修改
            Uri uri = FileProvider.getUriForFile(mContext, "com.zalterio.airquality.fileProvider", apkfile);
            // NEW_TASK is required because mContext need not be an Activity; the URI grants let
            // the installer open the content Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The MIME type comes from the provider's getType for the content Uri.
            intent.setDataAndType(uri,mContext.getContentResolver().getType(uri));
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Earlier versions pass the file path directly with the APK MIME type.
            intent.setDataAndType(Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
