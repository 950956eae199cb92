/*
 * Runs the app update in three steps: a prompt, a download with a progress bar, and a hand-off of
 * the file to the system installer. Confirming the prompt builds the progress dialog and then
 * starts a background thread. That thread sends the installed versionCode to the update endpoint,
 * reads a download url from the JSON reply, and streams the file into the cache directory. The
 * thread never touches views. It writes progress and apkFile, then posts a message code to a
 * main-looper Handler, which updates the bar, starts the installer or shows a failure toast.
 * cancelUpdate is the only signal sent from the dialog back to the thread.
 */
package com.syririx.asaproject.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syririx.asaproject.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 软件更新：提示框 -> 下载（进度条） -> 交给系统安装
 */
public class UpdateManager {

    /**
     * Message codes for mHandler. The messages carry no data: the handler reads the shared
     * progress and apkFile fields instead.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;
    /**
     * The installed versionCode is appended right after v=, so the query ends, for example, in
     * v=12.
     */
    private static final String UPDATE_URL = "http://app.shop.example/v1/app/update?device=ANDROID&v=";

    private Context mContext;
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    private File apkFile;
    private int progress;
    /**
     * volatile because the cancel button sets it on the main thread while the download loop reads
     * it on the worker thread.
     */
    private volatile boolean cancelUpdate = false;

    /**
     * Bound to the main looper, so the bar, dialog and toast are touched on the UI thread
     * whichever thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD:
                mProgress.setProgress(progress);
                break;
            case DOWNLOAD_FINISH:
                mDownloadDialog.dismiss();
                // Runs only after the worker has closed the output stream, so the installer gets
                // the whole file.
                installApk();
                break;
            case DOWNLOAD_FAILED:
                mDownloadDialog.dismiss();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    // 显示软件更新对话框
    public void showNoticeDialog() {
        new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("检测到新版本，立即更新吗？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                }).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    // 显示下载对话框，开始下载
    private void showDownloadDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(view)
                .setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelUpdate = true;
                    }
                }).create();
        mDownloadDialog.show();
        // The thread starts after mProgress and mDownloadDialog are assigned, because the handler
        // uses both as soon as the first message arrives.
        new DownloadApkThread().start();
    }

    // 向服务器询问新版本的地址，下载到缓存目录
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                int versionCode = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), 0).versionCode;
                byte[] answer = HttpUtil.getHttpResult(UPDATE_URL + versionCode);
                // A reply that is not a JSON object, or that has no "url" key, throws
                // JSONException. That exception lands in the catch below and shows the failure
                // toast.
                String url = new JSONObject(new String(answer, "UTF-8")).getString("url");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength is -1 when the server does not send a length. The guard below
                // then keeps the bar at 0 instead of dividing by it.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                // Fixed name in the cache directory, so each download overwrites the previous
                // file, and installApk always finds it here.
                apkFile = new File(mContext.getCacheDir(), "asaproject.apk");
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                int numread;
                // Checks the cancel flag before every read. The loop also ends when read returns
                // -1 at the end of the stream.
                while (!cancelUpdate && (numread = is.read(buf)) > 0) {
                    count += numread;
                    // Example: after 512000 of 2048000 bytes, count / length is 0.25, so progress
                    // is 25. The float cast keeps the integer division from always giving 0.
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // One message per chunk of up to 1024 bytes. Each message shows whatever
                    // progress holds when the handler runs.
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();
                // After a cancel nothing is posted, because the cancel button has already
                // dismissed the dialog.
                if (!cancelUpdate) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
        }
    }

    // 安装APK文件
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes the intent to the system installer.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed because mContext may be a non-Activity context, and starting an activity from
        // such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
