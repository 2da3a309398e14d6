/*
 * Static helpers, plus one instance method (saveBitmap), covering map geometry on LatLng lists,
 * time strings, device and package queries, APK download and install, and photo storage.
 * boundsCenter takes the middle of the four min/max scans; isPointInPolygon works on raw degrees
 * as plane coordinates, while simplifyPolyline first projects to local metres. Installing runs
 * installApk → getApkUri, which on Android M up to below N reads the local file through
 * getDownloadedFile. saveBitmap writes under getPhotoDir, and insertLog reads a fallback user id
 * from the "measurement" MMKV store before writing to the Log.db3 database.
 */
package app.helper;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import app.db.LogDbHelper;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工具类
 */

public class MeasureUtils {

    /**
     * 读取照片旋转角度
     * @param url 照片路径
     * @return
     */
    public static int getImageRotation(String url){
        // Stays 0 in three cases: the EXIF tag is missing, the file can't be read (the IOException
        // is printed, not thrown), or the orientation is a mirrored or transposed value. Only the
        // three pure rotations are mapped below.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(url);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION
                    , ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 秒转化为时分秒
     * @param seconds
     * @return
     */
    public static String formatDuration(long seconds){
        // Integer division splits the total. For example, 3725 gives 1 hour, 3725 % 3600 = 125 → 2
        // minutes, and 3725 % 60 = 5 seconds, formatted as "01:02:05".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        // Each field is padded only up to two digits and hours are not capped, so 360000 seconds
        // prints as "100:00:00".
        return (hours < 10 ? "0" + hours : hours)
                + ":" +
                (minutes < 10 ? "0" + minutes : minutes)
                + ":" +
                (secs < 10 ? "0" + secs : secs);
    }

    /**
     * 异常信息保存到数据库
     * @param ctx
     * @param userId
     * @param date
     * @param exception
     */
    public static void insertLog(Context ctx,String userId,String date,String exception){
        // The literal "0" is a sentinel for both userId and date. A "0" userId is replaced by the
        // "user_id" stored in the "measurement" MMKV store, or an empty string if absent. Neither
        // argument may be null, as equals is called on each.
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        if(userId.equals("0")){
            userId = mmkv.decodeString("user_id","");
        }
        if(date.equals("0")){
            // A "0" date becomes the current epoch time in milliseconds, stored as text.
            date = String.valueOf(System.currentTimeMillis());
        }
        // The helper is opened on every call and closed right after the insert.
        LogDbHelper dbHelper = new LogDbHelper(ctx,"Log.db3",null,1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Values bind positionally: the first column receives null, then user id, date and
        // exception text in that order. The table therefore needs exactly four columns in that
        // order.
        String sqlInsert = "insert into log values(null,?,?,?)";
        db.execSQL(sqlInsert,new String[]{userId,date,exception});
        dbHelper.close();
    }

    /**
     * 获取边界的中心点
     * @param points
     * @return
     */
    public static LatLng boundsCenter(List<LatLng> points) {
        // Returns the centre of the bounding box, not the average of the points. For (30,120),
        // (32,121), (31,124) it gives latitude (30+32)/2 = 31 and longitude (120+124)/2 = 122. An
        // empty list yields (0,0), because the min/max helpers return opposite limits that cancel.
        double centerLat = (minLatitude(points) + maxLatitude(points)) / 2;
        double centerLng = (minLongitude(points) + maxLongitude(points)) / 2;
        return new LatLng(centerLat, centerLng);
    }

    /**
     * 求两个不规则点的中间点
     * @param CenterPoint1 点一
     * @param CenterPoint2 点二
     * @return
     */
    public static double[] centerOf(LatLng CenterPoint1, LatLng CenterPoint2) {
        double[] results = new double[2];
        // Half the absolute gap added to the smaller value equals the plain average. For example,
        // latitudes 31 and 30 give a gap of 0.5 and a result of 30 + 0.5 = 30.5. Index 0 holds
        // latitude, index 1 longitude.
        double differLat = Math.abs(CenterPoint1.latitude - CenterPoint2.latitude) / 2;
        double differLng = Math.abs(CenterPoint1.longitude - CenterPoint2.longitude) / 2;
        if(CenterPoint1.latitude > CenterPoint2.latitude) {
            results[0] = CenterPoint2.latitude + differLat;
        } else {
            results[0] = CenterPoint1.latitude + differLat;
        }
        if(CenterPoint1.longitude > CenterPoint2.longitude) {
            results[1] = CenterPoint2.longitude + differLng;
        } else {
            results[1] = CenterPoint1.longitude + differLng;
        }
        return results;
    }

    /**
     * 判断是否安装了应用
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)){
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 道格拉斯,points精简
     * @param points
     * @return
     */
    public static List<LatLng> simplifyPolyline(List<LatLng> points) {
        // Keeps points in a single forward pass rather than by recursive splitting. The list must
        // be non-empty, because element 0 is read unconditionally below. A one-point list returns
        // just that point; a two-point list returns both.
        int pointNum = points.size();
        double[] pointAltitude = new double[pointNum];
        double[] lng_lat_longitude = new double[pointNum];

        for(int i = 0; i < pointNum; i++) {  //位置信息对应的纬度
            pointAltitude[i] = points.get(i).latitude;
        }
        for(int i = 0; i < pointNum; i++) {  //位置信息对应的经度
            lng_lat_longitude[i] = points.get(i).longitude;
        }

        int base_num = 0;
        double base_high =  pointAltitude[base_num];
        double base_lng = lng_lat_longitude[base_num];
        double[] current_y = new double[pointNum];
        double[] current_x = new double[pointNum];
        for(int j = 0; j < pointNum; j++) {
            // Projects each point to metres on a local plane centred on the first point. Latitude
            // difference in radians is multiplied by 6378137 (the WGS84 equatorial radius);
            // longitude difference is scaled the same way and also by the cosine of the first
            // point's latitude.
            current_y[j] = ((pointAltitude[j] - base_high)/180*Math.PI*6378137);
            current_x[j] = ((lng_lat_longitude[j] - base_lng)/180*Math.PI*6378137*Math.cos(base_high/180*Math.PI));
        }
        List<LatLng> latLngs = new ArrayList<>();
        int k = 0;
        int count = base_num;
        int flagNum = 0;
        int[] flag = new int[pointNum];
        // The first point is always kept and becomes the first anchor (count).
        latLngs.add(k, new LatLng(pointAltitude[flagNum],lng_lat_longitude[flagNum]));
        // 自上一个保留点起累计的偏移量
        double max = 0;
        // j runs from 1 to pointNum-2. The last point is appended after the loop.
        for(int j = 1; j < pointNum-1; j++) {
            double x2 = current_x[j+1];
            double x1 = current_x[count];
            double y1 = current_y[count];
            double y2 = current_y[j+1];
            double x0 = current_x[j];
            double y0 = current_y[j];
            // Perpendicular distance in metres from point j to the line through the current anchor
            // and point j+1.
            double high = Math.abs((y1-y2)*x0+(x2-x1)*y0 + (x1*y2-x2*y1))/Math.sqrt(Math.pow(y1-y2, 2)+ Math.pow(x2-x1,2));
            // Twice the signed area of the triangle anchor, j, j+1. Its sign depends on which side
            // of that line point j lies, so the running total can also shrink.
            double s =   (x1-x0)*(y2-y0) - (y1-y0)*(x2-x0);
            max = max + high*s;
            // Keeps j when it lies more than 1 m off the line or the accumulated total passes 1.
            // With anchor (0,0) and next point (20,0): j at (10,2) gives high = 40/20 = 2 and is
            // kept; j at (10,0.5) gives high 0.5, s = 5 + 5 = 10, max = 5, so it is also kept.
            if(high > 1 || max > 1) {
                ++k;
                latLngs.add(k, new LatLng(pointAltitude[j],lng_lat_longitude[j]));
                flag[k] = j;
                // The kept point becomes the new anchor and the accumulator restarts, so later
                // distances are measured from here.
                count = j;
                max = 0;
            }
        }
        // The last point is always appended when there is more than one, whether or not the loop
        // would have kept it.
        if(pointNum > 1) {
            latLngs.add(new LatLng(pointAltitude[pointNum-1],lng_lat_longitude[pointNum-1]));
        }
        return latLngs;
    }

    /**
     * 判断是否同一地块的别名和坐标
     * @param farms1 列表1
     * @param farms2 列表2
     * @return
     */
    public static boolean isSameFarms(List<ApiGetMapFarms.DataBean> farms1,List<ApiGetMapFarms.DataBean> farms2){
        // Lists match only when they have the same length and the same names and point coordinates
        // at every index. The same farms in a different order compare as different, and a null
        // list gives false.
        if(farms1 == null || farms2 == null
                || farms1.size() != farms2.size()) return false;
        // All names are checked before any points, so a name mismatch anywhere returns false
        // without reading point lists. A null name in farms1 throws.
        for(int i=0;i<farms1.size();i++){
            if(!farms1.get(i).getName().equals(farms2.get(i).getName())){
                return false;
            }
        }
        for(int i=0;i< farms1.size();i++){
            // A null point list on either side returns false, even when both are null.
            if(farms1.get(i).getPoints() == null || farms2.get(i).getPoints() == null){
                return false;
            }
            if(farms1.get(i).getPoints().size() != farms2.get(i).getPoints().size()){
                return false;
            }
            for(int j = 0;j<farms1.get(i).getPoints().size();j++){
                if(farms1.get(i).getPoints().get(j).getLatitude() != farms2.get(i).getPoints().get(j).getLatitude()){
                    return false;
                }
                if(farms1.get(i).getPoints().get(j).getLongitude() != farms2.get(i).getPoints().get(j).getLongitude()){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 时间转换为毫秒
     * @param date 日期
     * @param format 格式
     * @return
     */
    public static String dateToMillis(String date,String format){
        try{
            // Parses with the device's default time zone and locale, so the same text maps to
            // different milliseconds in different zones. Any failure, including an invalid
            // pattern, returns an empty string instead of throwing.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date mDate = simpleDateFormat.parse(date);
            long timeStamp = mDate.getTime();
            return String.valueOf(timeStamp);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * dp转像素
     * @param dpVal
     * @param ctx
     * @return
     */
    public static int dpToPx(int dpVal, Context ctx) {
        // applyDimension multiplies by the screen density and the cast truncates: 10 dp at density
        // 2.625 gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, ctx.getResources().getDisplayMetrics());
    }

    /**
     * 获取Android_Id
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Stays null when the lookup throws, so callers must handle a null id.
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * 获得进程名称
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by matching its pid in the running-process list. Returns an empty
        // string when no entry matches.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // On older releases the drawable is wrapped and mutated so that drawing it here does not
        // disturb other users of the same drawable state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic size. Drawables without one report -1, and
        // createBitmap then throws, so callers must pass drawables that have a size.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole canvas so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    public static String getPhotoDir(Context context) {
        String mDestDir;
        // From O_MR1 on, photos go into the app's external cache directory, whose path ends with a
        // separator. Earlier releases use the shared DCIM/Camera folder, with no trailing
        // separator. The directory is created if missing, and the mkdirs result is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mDestDir = context.getExternalCacheDir() + File.separator;
        } else {
            mDestDir = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera";
        }
        File mFileDir = new File(mDestDir);
        if (!mFileDir.exists()) {
            mFileDir.mkdirs();
        }
        return mDestDir;
    }

    /**
     * 获取当前包的渠道名
     * @param context
     * @return
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the CHANNEL_NAME entry from the application's manifest meta-data.
            String channelName = appInfo.metaData.getString("CHANNEL_NAME");
            if (!TextUtils.isEmpty(channelName)){
                return channelName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the entry is empty or absent, or when the lookup throws, for example
        // because the app declares no meta-data at all.
        return "11111";
    }

    /**
     * 获取下载文件的Uri
     * @param ctx
     * @param id
     * @return
     */
    public static Uri getApkUri(Context ctx,long id){
        // Three API bands. Below M, the DownloadManager supplies the Uri. From M to below N, a
        // file Uri is built from the download's local path. From N on, the id is ignored and a
        // FileProvider content Uri for area.apk in the app's external Downloads directory is
        // returned, so the download must be saved there under that name and the hard-coded
        // authority must match a declared provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            return dm.getUriForDownloadedFile(id);
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            File file = getDownloadedFile(ctx,id);
            return Uri.fromFile(file);
        }else{
            return FileProvider.getUriForFile(ctx, "cn.welbero.measurement", new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"area.apk"));
        }
}

    /**
     * 获取最大纬度
     * @param points
     * @return
     */
    public static double maxLatitude(List<LatLng> points) {
        // Seeded from the first element, so a non-empty list always yields one of its own values.
        // An empty list returns -90, which boundsCenter pairs with minLatitude's 90.
        double max = -90.0;
        if(points.size() > 0) {
            max = points.get(0).latitude;
        }
        for (LatLng point:points) {
            double maxLatitude = point.latitude;
            if(maxLatitude > max) {
                max = maxLatitude;
            }
        }
        return max;
    }

    /**
     * 获取最大经度
     * @param points
     * @return
     */
    public static double maxLongitude(List<LatLng> points) {
        // An empty list returns -180, the counterpart of minLongitude's 180.
        double max = -180.0;
        if(points.size() > 0) {
            max = points.get(0).longitude;
        }
        for (LatLng point:points) {
            double maxLongitude = point.longitude;
            if(maxLongitude > max) {
                max = maxLongitude;
            }
        }
        return max;
    }

    /**
     * 获取最小纬度
     * @param points
     * @return
     */
    public static double minLatitude(List<LatLng> points) {
        // An empty list returns 90, the highest valid latitude.
        double min = 90.0;
        if(points.size() > 0) {
            min = points.get(0).latitude;
        }
        for (LatLng point:points) {
            double minLatitude = point.latitude;
            if(minLatitude < min) {
                min = minLatitude;
            }
        }
        return min;
    }

    /**
     * 获取最小经度
     * @param points
     * @return
     */
    public static double minLongitude(List<LatLng> points) {
        // An empty list returns 180.
        double min = 180.0;
        if(points.size() > 0) {
            min = points.get(0).longitude;
        }
        for (LatLng point:points) {
            double minLongitude = point.longitude;
            if(minLongitude < min) {
                min = minLongitude;
            }
        }
        return min;
    }

    /**
     * 时间转换为几天前
     * @param timestamp
     * @return
     */
    public static String formatTimeAgo(String timestamp) {
        // Below Android O the input string is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String format = "yyyy-MM-dd HH:mm:ss";
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
            // The text must match yyyy-MM-dd HH:mm:ss exactly. Any other shape throws
            // DateTimeParseException, which is not caught here.
            LocalDateTime dateTime = LocalDateTime.parse(timestamp, formatter);
            Duration duration = Duration.between(dateTime, LocalDateTime.now());
            // The absolute value makes future times read as past ones too: a time 90 minutes ahead
            // gives "1小时前".
            long seconds = Math.abs(duration.getSeconds());
            if (seconds < 60) {
                return "刚刚";
            } else if (seconds < 60 * 60) {
                return (seconds / 60) + "分钟前";
            } else if (seconds < 60 * 60 * 24) {
                return (seconds / (60 * 60)) + "小时前";
            } else if (seconds < 60 * 60 * 24 * 30) {
                return (seconds / (60 * 60 * 24)) + "天前";
            } else if (seconds < 60 * 60 * 24 * 365) {
                // Months count as 30 days and years as 365, and each bucket truncates. For
                // example, 40 days is 3456000 s, and 3456000 / 2592000 = 1 month.
                return (seconds / (60 * 60 * 24 * 30)) + "个月前";
            } else {
                return (seconds / (60 * 60 * 24 * 365)) + "年前";
            }
        }
        return timestamp;
    }

    /**
     * 转换时间 2000-01-01 ->>20000101
     * @param date
     * @return
     */
    public static long dateStringToLong(String date){
        // Splits on "-" and joins the parts as written, so parts without leading zeros give fewer
        // digits. Any non-digit text or an empty result makes Long.valueOf throw
        // NumberFormatException.
        String[] array =  date.split("-");
        String stamp = "";
        for(int i=0; i< array.length; i++){
            stamp += array[i];
        }
        return Long.valueOf(stamp);
    }

    /**
     * 获取应用程序版本名称信息
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // Looks up this app's own package; an empty string is returned if the lookup throws.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 通过uri安装
     * @param context
     * @param downloadApkId
     */
    public static void installApk(Context context, long downloadApkId) {
        // The Uri comes from getApkUri, so the same API bands apply. The toast is shown before the
        // installer starts.
        Uri uri = getApkUri(context,downloadApkId);
        Toast.makeText(context,"开始安装",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // From N on, the installer needs granted read access to open the content Uri, and NEW_TASK
        // lets a non-Activity context start it. Below N neither flag is set, so the context should
        // be an Activity there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 网络是否可用
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Returns the string "1" only when an active network exists and reports available. A null
        // context or no active network gives "2".
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable() ? "1" : "2";
            }
        }
        return "2";
    }

    /**
     * 判断点是否在多边形内
     * @param point_ls 多边形的每个顶点在平面直角坐标系内坐标的集合
     * @param p 然后是要判断的点的坐标
     * @return
     */
    public static boolean isPointInPolygon(List<LatLng> point_ls , LatLng p) {
        if (point_ls == null || point_ls.size() == 0 || p == null) {
            return false;
        }
        // 首先判断点是否在多边形的顶点上
        for (int i = 0; i < point_ls.size(); i++) {
            // Null vertices are passed over; an exact match on both coordinates returns true.
            if (point_ls.get(i) != null &&
                    p.longitude == point_ls.get(i).longitude && p.latitude == point_ls.get(i).latitude) {
                return true;
            }
        }

        // Ray casting counts the polygon edges crossed by a ray from p toward smaller longitudes,
        // treating degrees as flat coordinates. Edges touching a null vertex are skipped. The
        // modulo closes the polygon, so a repeated first vertex at the end only adds an
        // equal-latitude edge, which is skipped.
        int n = point_ls.size();
        // Example: the square (0,0),(0,2),(2,2),(2,0) as (lat,lng) with p=(1,1). The two
        // equal-latitude edges are skipped. The edge at longitude 2 crosses at 2, which is not
        // below 1; the edge at longitude 0 crosses at 0, which is. One crossing is odd, so p is
        // inside.
        int intersectCount = 0;// 交叉点数量
        for (int i = 0; i < n; i++) { // 依次循环每一条边
            if (point_ls.get(i)!= null) {
                int rightIdx = (i + 1) % n; // 边的另一端点，最后一条边回到第一个顶点
                if(point_ls.get(rightIdx) != null){
                    LatLng leftVtx = point_ls.get(i);
                    LatLng rightVtx = point_ls.get(rightIdx);
                    // 只有纬度范围包含该点纬度的非水平边才可能与射线相交
                    if (leftVtx.latitude != rightVtx.latitude
                            && p.latitude >= Math.min(leftVtx.latitude, rightVtx.latitude)
                            && p.latitude < Math.max(leftVtx.latitude, rightVtx.latitude)) {
                        // Longitude where the edge crosses p's latitude, by linear interpolation.
                        // The half-open latitude range checked above counts a vertex shared by two
                        // edges only once.
                        double xIntersect = (p.latitude - leftVtx.latitude)
                                * (rightVtx.longitude - leftVtx.longitude)
                                / (rightVtx.latitude - leftVtx.latitude) + leftVtx.longitude;
                        if (xIntersect == p.longitude) { //点在多边形的边上
                            return true;
                        }
                        if (xIntersect < p.longitude) {
                            //当前多边形边与射线相交
                            intersectCount++;
                        }
                    }
                }
            }
        }

        // 奇数次交点，点在多边形内；偶数次交点，点在多边形外
        return intersectCount % 2 == 1;
    }

    /**
     * 判断服务是否正在运行
     * return 1不在运行,2在运行
     */
    public static int isServiceRunning(Context context,String serviceName) {
        // serviceName must be the fully qualified class name, because it is compared with the
        // component's class name. Only the first 40 services reported are checked, and since
        // Android O the system reports only the caller's own services.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = manager.getRunningServices(40);
        if(myList.size()<=0){
            return 1;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * 判断wifi是否连接
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // 获取网络连接管理的对象
            NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
            // Matches a network whose type name is exactly "WIFI" and that is connected. Any other
            // connected network, such as mobile data, gives false.
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                //判断当前网络是否已经连接
                if (info[i].getTypeName().equals("WIFI")
                        && info[i].isConnected()) {
                    return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取下载的文件
     * @param context
     * @param downloadApkId
     * @return
     */
    public static File getDownloadedFile(Context context,long downloadApkId) {
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        File file = null;
        try {
            // Looks up the download row by id. The file stays null when there is no row or the
            // local URI column is empty.
            cursor = downloadManager.query(query.setFilterById(downloadApkId));

            if (cursor != null && cursor.moveToFirst()) {

                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (!TextUtils.isEmpty(uri)) {
                    // Parsing the local URI and taking its path gives the filesystem location of
                    // the download.
                    file = new File(Uri.parse(uri).getPath());
                }

                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int current = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // Percent done by integer division; for example, 512000 of 1024000 bytes gives 50.
                int i = current * 100 / total;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("pro", i);
                bundle.putString("name","");
                msg.setData(bundle);
            }
        } finally {
            // The cursor is closed on every path, including when a column read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return file;
    }

    /**
     * 保存照片到SD卡
     * @param context
     * @param bitmap
     * @return
     */
    public File saveBitmap(Context context , Bitmap bitmap) {
        // The bitmap is first encoded as PNG, which is lossless, so the quality argument 100 has
        // no effect on it.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        int options = 100;
        // Because of integer division, the loop runs while the data is at least 52224 bytes (51 ×
        // 1024). Each pass re-encodes as JPEG at quality 90, 80, … down to 0, ten passes at most.
        // The last result is kept even if it is still larger.
        while (os.toByteArray().length / 1024 > 50 && options >= 10) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
            os.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);// 这里压缩options%，把压缩后的数据存放到baos中
            int length = os.toByteArray().length;
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name has one-second resolution, so two saves within the same second write to the
        // same file.
        String filename = "farm_"+sf.format(date)+".jpg";
        File file;
        //文件保存路径
        boolean isExist = false;
        // getPhotoDir also creates its base directory. Null is returned only if take_photo cannot
        // be created.
        File fileDir = new File(getPhotoDir(context)+"/take_photo/");
        if (!fileDir.exists()) {
            isExist = fileDir.mkdirs();
        } else {
            isExist = true;
        }
        if(isExist){
            file = new File(getPhotoDir(context)+"/take_photo/",filename);
            FileOutputStream fos = null;
            try {
                // Write errors are printed and the File is still returned, so a caller can receive
                // a path whose contents are missing or partial.
                fos = new FileOutputStream(file);
                fos.write(os.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            file = null;
        }
        return file;
    }
}
