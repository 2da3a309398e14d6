/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads folder as
 * area.apk, then opens the package installer on it. A caller builds an ApkDownloader around an
 * Activity, calls registerObservers, then startDownload, which stores the enqueued id in
 * downloadId. A ContentObserver on the downloads provider drives reportProgress, which passes
 * bytes so far and the total size to the ProgressListener. The completion broadcast first goes
 * through an unknown-sources check on Android 8.0 and later, and then installDownloadedApk builds
 * a URI suited to the API level and starts the installer; unregisterObservers removes both
 * registrations.
 */
package app.helper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.welbero.liangdibao.AndroidOPermissionActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * One instance tracks one download at a time: a second startDownload overwrites downloadId, so a
 * completion broadcast for the earlier download no longer matches and installDownloadedApk ignores
 * it.
 */
public class ApkDownloader {
    // 进度回调接口
    public interface ProgressListener {
        /**
         * Receives the bytes downloaded so far and the total size, both 0 when the query finds no
         * row; DownloadManager reports the total as -1 while the size is still unknown.
         */
        void update(int downloaded, int total);
    }

    /**
     * Strong reference used only for startActivityForResult in installDownloadedApk; every other
     * Activity call goes through activityRef.
     */
    public Activity activity;
    public DownloadManager downloadManager;
    /**
     * Id returned by enqueue, 0 until startDownload runs; the progress query and the completion
     * check both key on it.
     */
    public long downloadId;
    public ProgressListener progressListener;
    public WeakReference<Activity> activityRef;
    public DownloadObserver observer;
    public DownloadCompleteReceiver receiver;
    /**
     * Recomputed on every install attempt and set to true below Android 8.0, where no per-app
     * grant exists.
     */
    public boolean canInstallApps;
    public ApkDownloader(Activity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
        // The activity field still holds the Activity strongly at this point, so get() cannot
        // return null during construction.
        this.downloadManager = (DownloadManager) activityRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // new Handler() binds to the calling thread's Looper, so onChange runs on that thread, and
        // the constructor must run on a thread that has a Looper, such as the main thread.
        this.observer = new DownloadObserver(new Handler());
        this.receiver = new DownloadCompleteReceiver();
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
    /**
     * 开始下载
     * @param apkUrl APK下载地址
     * @param title 下载任务标题
     * @param description 下载任务描述
     */
    public void startDownload(String apkUrl, String title, String description) {
        // Same folder and name as the request destination set below, so an earlier area.apk is
        // deleted before the new download is enqueued.
        File file = new File(activityRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "area.apk");
        Log.e("home,path",file.getPath());

        // getUriForFile throws IllegalArgumentException when the path is not covered by the
        // provider's configured paths, so a missing path configuration fails here, before anything
        // is enqueued.
        Log.e("home,uri",FileProvider.getUriForFile(activityRef.get(), "cn.welbero.liangdibao",
                new File(activityRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"area.apk")).getPath());
        Log.e("home,uri1", Uri.parse("content://downloads/my_downloads").getPath());
        if (file.exists()) {
            // 删除旧文件
            file.delete();
        }
        // The package host is one of the app's servers: with the backend stand-in set, the download
        // goes to it (RetrofitFactory.backendUrl), as every Retrofit call to those servers does.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(RetrofitFactory.backendUrl(apkUrl)));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(
                activityRef.get(),
                Environment.DIRECTORY_DOWNLOADS,
                "area.apk"
        );
        request.setMimeType("application/vnd.android.package-archive");
        // enqueue returns at once; progress and completion arrive later through observer and
        // receiver, and they only do so if registerObservers was called.
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Static forwarders called from the inner classes; each one only delegates to the instance
     * method.
     */
    public static void onProgressChanged(ApkDownloader apkDownloader) {
        apkDownloader.reportProgress();
    }
    public static void handleDownloadComplete(ApkDownloader apkDownloader, Context context, Intent intent) {
        apkDownloader.installDownloadedApk(context, intent);
    }
      /**
       * Receives every ACTION_DOWNLOAD_COMPLETE broadcast, including ones for other downloads;
       * filtering by id happens later, in installDownloadedApk.
       */
      public class DownloadCompleteReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
              // From Android 8.0 on, installing needs the unknown-sources grant; without it the
              // install waits until AndroidOPermissionActivity reports back through its static
              // permissionCallback.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  // 检查是否有安装未知来源应用的权限
                  if (!context.getPackageManager().canRequestPackageInstalls()) {
                      // Stored in a static field, the callback keeps this downloader, the context
                      // and the intent alive, and each later broadcast without the grant replaces
                      // it.
                      AndroidOPermissionActivity.permissionCallback = new PermissionCallback() {
                          @Override
                          public void onGranted() {
                              handleDownloadComplete(ApkDownloader.this,context, intent);
                          }

                          @Override
                          public void onDenied() {
                              Toast.makeText(context, "授权失败，无法安装应用", Toast.LENGTH_SHORT).show();
                          }
                      };

                      Intent permissionIntent = new Intent(context, AndroidOPermissionActivity.class);
                      context.startActivity(permissionIntent);
                  } else {
                      handleDownloadComplete(ApkDownloader.this,context, intent);
                  }
              } else {
                  handleDownloadComplete(ApkDownloader.this,context, intent);
              }
          }
      }

    /**
     * A broadcast with no EXTRA_DOWNLOAD_ID yields -1, which does not equal an id returned by
     * enqueue, so only the download started here is installed.
     */
    public final void installDownloadedApk(Context context, Intent intent) {
        // 检查下载ID是否有效
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Intent installIntent = new Intent();
        // NEW_TASK is needed because context can be a non-Activity context, such as the one the
        // receiver gets.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        if (id == downloadId) {
            Uri apkUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                apkUri = downloadManager.getUriForDownloadedFile(id);
            } else
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                File downloadedFile = getDownloadedFile(context, id);
                if (downloadedFile == null) {
                    // Returns without a message if the download is not marked successful or has no
                    // local path.
                    return;
                }
                apkUri = Uri.fromFile(downloadedFile);
            } else {
                // Rebuilds the path from the fixed name rather than asking DownloadManager, so it
                // depends on the destination that startDownload sets.
                apkUri = FileProvider.getUriForFile(context,"cn.welbero.liangdibao",
                        new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"area.apk"));
                // Lets the installer open the content URI; the grant applies only to this intent.
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }

            // Checked again here because the user may have granted or revoked the permission since
            // the receiver ran.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                canInstallApps = context.getPackageManager().canRequestPackageInstalls();
            } else {
                // 8.0以下无需单独授权
                canInstallApps = true;
            }
            // Fire intent to view the downloaded apk

            if(!canInstallApps){


                Toast.makeText(context, "请打开安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                //打开应用设置
                Uri packageUri = Uri.parse("package:" + "cn.welbero.liangdibao");
                Intent permissionsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                // The result for request code 8 goes to the hosting Activity's onActivityResult;
                // nothing in this class retries the install.
                activity.startActivityForResult(permissionsIntent, 8);
            } else {
                Log.e("home,uri2",apkUri.getPath());
                // Setting the APK MIME type together with ACTION_VIEW routes the intent to the
                // package installer.
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                context.startActivity(installIntent);
            }
        }
    }


    // 获取实际下载文件路径 (用于Android 6.0)
    public static File getDownloadedFile(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File file = null;
        if (id != -1) {
            // With the status filter, a download that is still running or that failed yields no
            // row and therefore null.
            Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(filePath)) {
                        file = new File(Uri.parse(filePath).getPath());
                    }
                }
                cursor.close();
            }
        }
        return file;
    }

    // 注册下载进度观察者和下载完成广播
    public void registerObservers() {
        // notifyForDescendants is true, so a change to any row under my_downloads reaches the
        // observer, not only the row for downloadId.
        activityRef.get().getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"),
                true,
                observer
        );
        activityRef.get().registerReceiver(
                receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        );
    }

    // 注销观察者和广播接收器
    public void unregisterObservers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this must follow registerObservers.
        activityRef.get().getContentResolver().unregisterContentObserver(observer);
        activityRef.get().unregisterReceiver(receiver);
    }

    /**
     * onChange can fire many times during one download, and it re-queries DownloadManager on every
     * call.
     */
    public class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onProgressChanged(ApkDownloader.this);
        }
    }

    // 设置进度回调
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    // 报告下载进度
    public final void reportProgress() {
        // Slot 0 holds bytes so far, slot 1 the total and slot 2 the status; all three stay 0 when
        // the query returns no row, for example before startDownload.
        final int[] bytesAndStatus = new int[]{0, 0, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
            if (cursor != null) cursor.close();
        }

        // 更新UI或回调
        if (progressListener != null) {
            // Runs on the observer Handler's thread, so a listener that updates views needs that
            // thread to be the main thread.
            progressListener.update(bytesAndStatus[0], bytesAndStatus[1]);
        }
    }

}
