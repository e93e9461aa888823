/*
 * Downloads an update APK whose URL arrives in the "URL_TAG" extra, saves it as lc.apk in the
 * cache directory, and offers installation only when the file's package name and signing
 * certificates match the running app. The normal path enqueues a DownloadManager request and waits
 * for ACTION_DOWNLOAD_COMPLETE in downloadReceiver, which onCreate registers and onDestroy
 * unregisters. If enqueue throws, or on platforms before Gingerbread, downloadFile fetches the
 * file with HttpURLConnection on TaskExecutor and draws its own progress notification.
 * pendingDownloads records each enqueued URL with its download id so a repeat start is ignored
 * while DownloadManager still knows it. Both paths finish with an install notification and
 * promptInstall.
 */
package com.mm.android.lc.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.business.task.TaskExecutor;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.base.ActivityStackManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class UpdateDownService extends Service implements Runnable {
    private final String downloadUrl = "http://soft.mgyun.com/files/products/romastersu/1000/2014/13/RomasterSu_king_1.1.1_140520_1000.apk";

    /**
     * Keys are the encoded URLs given to startDownload; values are the Long ids from enqueue. The
     * receiver finds entries by COLUMN_URI, which holds the same string the request was built
     * from.
     */
    private final HashMap<String, Object> pendingDownloads = new HashMap<>();
    private NotificationManager notificationManager;
    private DownloadManager downloadManager;
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Progress and install notifications share this id, so the install notification replaces the
     * progress one in place.
     */
    private int notificationId = -1;

    /**
     * For a finished download it reads the status row; on success it resolves the local file,
     * checks the signature, then notifies and prompts; on any other status it only forgets the
     * URL.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing extra gives -1; the query then finds no row, and the else branch
                // further down clears the map.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager.Query downQuery = new DownloadManager.Query().setFilterById(downId);
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) getSystemService(Activity.DOWNLOAD_SERVICE);
                }
                Cursor cursor = downloadManager.query(downQuery);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                            if (pendingDownloads.containsKey(url)) {
                                pendingDownloads.remove(url);
                            }
                            String filePath;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                filePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                                if (filePath != null) {
                                    filePath = Uri.parse(filePath).getPath();
                                }
                            } else {
                                filePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                            }
                            File file = new File(filePath);
                            // An APK that is missing or signed differently is left alone, with no
                            // notification or prompt.
                            if (file.exists() && isSignedAsInstalledApp(file)) {
                                showInstallNotification(file);
                                promptInstall(file);
                            }
                        } else {
                            String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                            if (pendingDownloads.containsKey(url)) {
                                pendingDownloads.remove(url);
                            }
                        }
                        cursor.close();
                    } else {
                        pendingDownloads.clear();//清除缓存队列的数据，如果不存在（有数据却没下载的情况）
                        cursor.close();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // onDestroy unregisters under the same version check, so registration and removal
            // always pair.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("TAG", "onStart" + startId);
        String url = null;
        if (intent != null) {
            url = intent.getStringExtra("URL_TAG");
        }
        if (!TextUtils.isEmpty(url)) {
            // The encoded form is what startDownload stores and checks, so the same raw URL always
            // maps to the same key.
            String downUrl = CommonUtils.encodeUrl(url);
            File dir = StorageUtils.getCacheDirectory(this);
            // Fixed file name: each new download writes over the previous lc.apk.
            File f = new File(dir, "lc.apk");
            startDownload(downUrl, f);
        }
        // If the process is killed the system restarts the service with the last intent;
        // pendingDownloads then starts empty, so that URL is enqueued again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void run() {
    }

    private void startDownload(final String url, final File file) {
        // A start is ignored only when the URL is recorded and DownloadManager still has a row for
        // its id; any row counts, whatever its status, and isDownloading drops stale entries.
        if (pendingDownloads.containsKey(url) && isDownloading(url)) {
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) getSystemService(Activity.DOWNLOAD_SERVICE);
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setDescription(getString(R.string.about_update_description));
                request.setTitle(getString(R.string.app_name));
                request.setMimeType("application/vnd.android.package-archive");
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                // DownloadManager writes straight to the cache file chosen in onStartCommand and
                // shows its own running notification.
                request.setDestinationUri(Uri.fromFile(file));
                try {
                    long downId = downloadManager.enqueue(request);
                    pendingDownloads.put(url, downId);
                } catch (Exception e) {
                    e.printStackTrace();
                    TaskExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            downloadFile(url, file);
                        }
                    });
                }
            } else {
                TaskExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile(url, file);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the stored value is a Long id and DownloadManager returns a row for
     * it; otherwise it removes the entry and returns false.
     */
    private boolean isDownloading(String url) {
        long downId = 0;
        if (pendingDownloads.get(url) instanceof Long) {
            downId = (long) pendingDownloads.get(url);
            DownloadManager.Query downQuery = new DownloadManager.Query().setFilterById(downId);
            if (downloadManager == null) {
                downloadManager = (DownloadManager) getSystemService(Activity.DOWNLOAD_SERVICE);
            }
            Cursor cursor = downloadManager.query(downQuery);
            if (cursor == null) {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
                return false;
            } else if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            } else {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
                cursor.close();
                return false;
            }
        } else {
            if (pendingDownloads.containsKey(url)) {
                pendingDownloads.remove(url);
            }
            return false;
        }
    }

    /**
     * Runs on a TaskExecutor thread and blocks until the stream ends or fails; it writes through
     * 256-byte reads and reports progress itself.
     */
    private void downloadFile(String url, File saveFile) {

        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            URL weburl = new URL(url);
            conn = (HttpURLConnection) weburl.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            input = conn.getInputStream();

            fos = new FileOutputStream(saveFile);
            byte[] buffer = new byte[256];
            int len = 0;
            // 获取文件长度
            conn.connect();
            // Returns -1 when the server sends no length.
            int fileLength = conn.getContentLength();
            int i = 0;
            double counts = 0;
            // 获取状态码。大于400的认为下载失败
            if (conn.getResponseCode() < 400) {
                long notifyStartTime = 0;
                // counts is never changed, so the loop ends only at a null stream or at the
                // end-of-stream break below.
                for (; counts <= 100; ) {
                    if (input == null) {
                        if (pendingDownloads.containsKey(url)) {
                            pendingDownloads.remove(url);
                        }
                        break;
                    }
                    len = input.read(buffer);
                    int percent = fileLength >= 100 ? i / (fileLength / 100) : 0;
                    // len is -1 on the final read, so i ends one below the byte count; e.g. a
                    // 1000-byte body leaves i at 999.
                    i += len;
                    // 百分比
                    if (System.currentTimeMillis() - notifyStartTime > 2000) {
                        showProgressNotification(i, fileLength);
                        notifyStartTime = System.currentTimeMillis();
                    }
                    if (len <= 0) {
                        if (pendingDownloads.containsKey(url)) {
                            pendingDownloads.remove(url);
                        }
                        break;
                    }
                    fos.write(buffer, 0, len);
                }
            } else {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
            }
            // Allows 100 bytes of slack against the count above, e.g. length 1000 and i 999
            // passes; an unknown length of -1 passes for any i.
            if (i + 100 >= fileLength) {
                if (pendingDownloads.containsKey(url)) {
                    pendingDownloads.remove(url);
                }
                if (isSignedAsInstalledApp(saveFile)) {
                    showInstallNotification(saveFile);
                    final File apkFile = saveFile;
                    // promptInstall builds an AlertDialog, so it is posted to the main looper from
                    // this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            promptInstall(apkFile);
                        }
                    });
                }
            }
        } catch (IOException e) {
            if (pendingDownloads.containsKey(url)) {
                pendingDownloads.remove(url);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Creates the notification once, then rebuilds its RemoteViews on each call so the progress
     * bar shows the new byte counts, cast to int.
     */
    private void showProgressNotification(long progress, long max) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        }

        if (notification == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later require a channel; the notification is tied to it by the
                // same "install_id".
                NotificationChannel channel = new NotificationChannel("install_id", "install", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(this);
                notification = builder  .setContentTitle(getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.about_update_description))
                        .setSmallIcon(R.drawable.icon)
                        .setWhen(System.currentTimeMillis())
                        .setChannelId("install_id")
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.about_update_description))
                        .setSmallIcon(R.drawable.icon)
                        .setWhen(System.currentTimeMillis())
                        .build();
            }

            notification.vibrate = new long[]{100, 250, 100, 500};
        }

        remoteViews = new RemoteViews(getPackageName(), R.layout.notifation_layout);
        remoteViews.setProgressBar(R.id.progressBar1, (int) max, (int) progress, false);
        remoteViews.setImageViewBitmap(R.id.iv_icon, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        notification.contentView = remoteViews;
        notificationManager.notify(notificationId, notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showInstallNotification(File file) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        }

        if (notification == null) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.about_update_description_end))
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = builder.getNotification();
            } else {
                notification = new Notification(R.drawable.icon, getString(R.string.about_update_description_end), System.currentTimeMillis());
                notification.vibrate = new long[]{100, 250, 100, 500};
                notification.flags = Notification.FLAG_AUTO_CANCEL |
                        Notification.FLAG_ONLY_ALERT_ONCE;
            }
        }

        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Request code 1 with FLAG_UPDATE_CURRENT makes later calls replace the stored intent
            // rather than add another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // This assignment replaces any flags set above, including FLAG_AUTO_CANCEL on the
            // oldest path.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notification.contentIntent = pendingIntent;
        }
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            unregisterReceiver(downloadReceiver);
        }
    }

    private void promptInstall(final File file) {
        // With no tracked foreground activity there is nowhere to show a dialog, so the installer
        // opens directly from the service context.
        Activity tmpAct = ActivityStackManager.getInstance().getCurrentActivity();
        if (tmpAct == null) {
            installApk(file);
        } else {
            new AlertDialog.Builder(tmpAct)
                    .setTitle(R.string.app_update_down_complete)
                    .setMessage(R.string.app_update_install_tip)
                    .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            installApk(file);
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        // Cancel does nothing more; the file stays in the cache and the
                        // notification can still open the installer.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
        }
    }

    /**
     * Returns false for an unreadable or unsigned archive or a different package name. Signatures
     * are compared as sets, so order and duplicates do not matter.
     */
    private boolean isSignedAsInstalledApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because this starts an activity from a Service context.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(installIntent);
    }
}
