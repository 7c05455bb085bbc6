/*
 * Downloads an APK from a URL passed in the start intent and hands the file to the system
 * installer. onStartCommand stores the URL and starts a worker thread running downloadApkFile,
 * which streams the response into a file on external storage and reports back through sendMsg to
 * handler. The handler is bound to the thread that created the service, so notification updates,
 * the toast and the install intent all run there. It redraws the progress notification only when
 * the percentage rises, and on success or failure it cancels notification 0 and calls stopSelf.
 * The worker sets mApkFileLocalPath before it sends the success message that reads it.
 */
package com.mivitra.yimiba.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.ILog;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.logic.manager.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {
    public static final String SERVICE_ACTION = "com.jxgis.foresters.service.versionupdate";
    /**
     * Extra key under which startService stores the download URL and onStartCommand reads it back.
     */
    public static final String APK_URL = "apk_url";
    private final String TAG = VersionUpdateService.class.getSimpleName();
    /** 下载apk */
    private final String APK_NAME = "forestall.apk";
    /**
     * Values of Message.what sent by the worker thread and switched on in handler. MSG_LOADING
     * carries the percentage in arg1.
     */
    private final int MSG_LOADING = 1;
    private final int MSG_LOAD_SUCCESS = 2;
    private final int MSG_LOAD_FAILED = 3;
    private int mLoadingProgress;
    /**
     * Highest percentage shown so far. A progress message is drawn only if it beats this value, so
     * repeated values from small chunks cause no notification update.
     */
    private int mOldProgress = 0;
    private String mApkUrl;
    /**
     * Absolute path of the downloaded file. It is written by the worker thread and read by handler
     * when MSG_LOAD_SUCCESS arrives.
     */
    private String mApkFileLocalPath;

    private NotificationManager mNotifiManager;
    private RemoteViews contentView;
    private Notification notification;

    /** 启动Service */
    public static void startService(Context activity, String apkUrl) {
        Intent intent = new Intent(activity, VersionUpdateService.class);
        intent.setAction(SERVICE_ACTION);
        intent.putExtra(APK_URL, apkUrl);
        activity.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // A null intent, or any other failure here, falls into the catch, which stops the
            // service before any download starts.
            mApkUrl = intent.getStringExtra(APK_URL);

            // Returns at once, because the download runs on its own thread and this callback does
            // not block.
            downLoadApk();

        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启线程下载APK
     */
    private void downLoadApk() {
        // Fetched before the thread starts so handler has it for every notify and cancel call.
        mNotifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        new Thread() {
            public void run() {
                ILog.e(TAG, "download start...");

                downloadApkFile();
            }
        }.start();
    }

    /**
     * 各种状态
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages are ignored if the handling thread has been interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {

                    case MSG_LOADING:
                        // 更新进度

                        mLoadingProgress = msg.arg1;
                        // Example: chunks giving 49, 49 and then 50 draw the notification only for
                        // 49 and 50.
                        if (mLoadingProgress > mOldProgress) {
                            displayNotificationMessage(mLoadingProgress);
                            mOldProgress = mLoadingProgress;
                        }

                        break;
                    // On failure, cancel notification 0, which the user cannot clear, show a toast
                    // and stop the service.
                    case MSG_LOAD_FAILED:
                        // 失败
                        mNotifiManager.cancel(0);
                        Toast.makeText(VersionUpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        stopSelf();
                        break;
                    // On success, cancel the progress notification and open the saved file with
                    // the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK is needed because the
                    // activity is started from a service context.
                    case MSG_LOAD_SUCCESS:
                        // 成功
                        mNotifiManager.cancel(0);

                        // 直接安装apk文件

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        ILog.e(TAG, mApkFileLocalPath);
                        intent.setDataAndType(Uri.fromFile(new File(mApkFileLocalPath)),
                                "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        stopSelf();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        };
    };

    private void displayNotificationMessage(int progress) {
        // Built once, on the first progress update. Later calls only change the progress bar and
        // text on the same RemoteViews and post it again.
        if (null == notification) {
            Intent notificationIntent = new Intent(this, getClass());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            notification = new Notification();
            // 设置通知图标
            notification.icon = R.mipmap.ic_launcher;
            notification.tickerText = "正在下载";
            notification.when = System.currentTimeMillis();
            // ONGOING_EVENT together with NO_CLEAR keeps the notification visible until handler
            // cancels id 0.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            notification.flags |= Notification.FLAG_NO_CLEAR;

            contentView = new RemoteViews(getPackageName(),
                    R.layout.version_update_layout);
            contentView.setTextViewText(R.id.n_title, "升级提示");
            notification.contentIntent = contentIntent;

        }
        // The maximum of 100 matches the percentage computed in downloadApkFile.
        contentView.setProgressBar(R.id.n_progress, 100, progress, false);
        contentView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");

        notification.contentView = contentView;
        // Posting again under id 0 replaces the earlier notification instead of adding a new one.
        mNotifiManager.notify(0, notification);
    }

    /**
     * 从网上下载APK
     */
    private void downloadApkFile() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;
        int currentProgress = 0; // 当前下载的进度
        int length = 0;
        try {

            URL url = new URL(mApkUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);

            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            // Any response status other than 200 is reported as a failure.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                is = conn.getInputStream();

                ILog.e(TAG, "Content-Length:" + conn.getHeaderField("Content-Length"));
                // This is -1 when the server sends no length, and then the loop below sends no
                // progress messages.
                int fileSize = conn.getContentLength();

                if (null != is) {

                    // Without external storage there is nowhere to write the file, so the download
                    // is reported as failed.
                    if (!IFileUtil.hasSDCard()) {

                        handler.sendEmptyMessage(MSG_LOAD_FAILED);

                    } else { // SD卡存在
                        float totalSize = 0;
                        File file = IFileUtil.createNewFile(CacheManager.SD_SAVE_DIR + "/", APK_NAME);
                        mApkFileLocalPath = file.getAbsolutePath();

                        // Opened with append set to false, so any earlier file at this path is
                        // overwritten from the start.
                        os = new FileOutputStream(file, false);
                        byte[] buffer = new byte[1024];

                        while ((length = is.read(buffer)) != -1) {

                            os.write(buffer, 0, length);
                            totalSize += length;
                            // Without a content length there is no progress to show.
                            if (fileSize > 0) {
                                // Example: with fileSize 2048, the first 1024-byte chunk makes
                                // totalSize 1024, giving 100 * 1024 / 2048 = 50.
                                currentProgress = (int) (100.0F * totalSize / fileSize);
                                sendMsg(MSG_LOADING, currentProgress);
                            }
                        }
                        os.flush();
                        // Sent only after the read loop ends and the output is flushed, so every
                        // byte has been written before handler opens the file.
                        sendMsg(MSG_LOAD_SUCCESS, 0);

                    }

                } else {
                    conn.disconnect();
                }

            } else {
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }

        } catch (Exception e) {
            // Covers a malformed URL, connection errors and read or write errors partway through
            // the download.
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
            e.printStackTrace();
        }

        finally {
            // Each resource is closed in its own try, so a failing close does not skip the ones
            // after it.
            if (null != os) {

                try {
                    os.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

            if (null != is) {

                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    /**
     * 封装消息
     *
     * @param type
     *            消息类型
     * @param value
     *            值
     */
    private void sendMsg(int type, int value) {
        // arg1 carries the percentage for MSG_LOADING. MSG_LOAD_SUCCESS passes 0, which handler
        // does not read.
        Message msg = new Message();
        msg.what = type;
        msg.arg1 = value;
        handler.sendMessage(msg);
    }

}
