/*
 * Lets the user pick a map app and start navigation to a fixed destination given as latitude,
 * longitude and an address. The constructor builds the picker dialog at once. If the address is
 * unusable, it reverse-geocodes the coordinates with the AMap search SDK and shows a loading
 * layout until the result arrives; on failure it closes the picker. Tapping an app opens a second
 * confirmation dialog. Allowing it closes both dialogs and launches the chosen app through its URI
 * scheme; if that package is not installed, it shows a toast and opens the store page instead. The
 * address field is shared: the geocode callback overwrites it, and every launcher encodes it into
 * its URI.
 */
package app.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.luck.picture.lib.tools.ToastUtils;

import cn.welbero.liangdibao.R;
import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地图应用进行导航
 */
public class MapNavigator implements View.OnClickListener {

    /**
     * Used to build both dialogs, check installed packages and start every activity.
     */
    public Context context;


    /**
     * Destination coordinates are pasted into the launch URIs as Java's default double text, e.g.
     * 39.9 becomes "39.9".
     */
    public double longitude;
    public double latitude;
    /**
     * Replaced by the formatted address when reverse geocoding succeeds.
     */
    public String address;

    //加载进度条
    public RelativeLayout loadingLayout;

    /**
     * Hidden while the address is being resolved and shown once one is known.
     */
    public LinearLayout addressLayout;
    //地图选择对话框
    public DialogHelper dialog;

    /**
     * Sent as sourceApplication in the AMap URI and as src in the Baidu URI.
     */
    public String sourceAppName = "navdemo";


    /**
     * The address must be set before initView runs, because initView decides from it whether to
     * geocode.
     */
    public MapNavigator(Context context, Activity activity, double longitude, double latitude, String address) {
        this.context = context;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        initView();
    }

    public final void initView() {


        // Each call builds a new picker dialog and keeps it in the field that the geocode callback
        // and the confirm dialog later dismiss.
        dialog = new DialogHelper(context);

        // The views below are looked up in the layout returned here.
        View ll_select_map = dialog.setCustomLayout(R.layout.dialog_map_navigator, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        //高德
        TextView tv_select_gaode_map = ll_select_map.findViewById(R.id.tv_select_gaode_map);
        View line_select_gaode_map = ll_select_map.findViewById(R.id.line_select_gaode_map);
        // The three map entries and the cancel entry all route to onClick in this class, which
        // tells them apart by view id.
        tv_select_gaode_map.setOnClickListener(this);

        //百度
        TextView tv_select_baidu_map = ll_select_map.findViewById(R.id.tv_select_baidu_map);
        View line_select_baidu_map = ll_select_map.findViewById(R.id.line_select_baidu_map);
        tv_select_baidu_map.setOnClickListener(this);

        //腾讯
        TextView tv_select_tencent_map = ll_select_map.findViewById(R.id.tv_select_tencent_map);
        View line_select_tencent_map = ll_select_map.findViewById(R.id.line_select_tencent_map);
        tv_select_tencent_map.setOnClickListener(this);

        TextView tv_cancel_select_map = ll_select_map.findViewById(R.id.tv_cancel_select_map);
        tv_cancel_select_map.setOnClickListener(this);


//        地址加载中的布局
        loadingLayout = (RelativeLayout) ll_select_map.findViewById(R.id.rl_get_address_loading_layout);
        // Starts in the loading state; the check below either switches to the address layout at
        // once or leaves the switch to the geocode callback.
        loadingLayout.setVisibility(View.VISIBLE);


        addressLayout = ll_select_map.findViewById(R.id.ll_address_layout);
        addressLayout.setVisibility(View.GONE);

//已有地址时直接显示，否则根据坐标解析地址

        if (address != null && !address.equals("null") && !address.equals("") && !address.equals("无")) {

            // An address is usable unless it is null, empty, the literal text "null" or "无".
            loadingLayout.setVisibility(View.GONE);

            addressLayout.setVisibility(View.VISIBLE);

        } else {

            // Passes latitude before longitude, matching the parameter order of reverseGeocode.
            reverseGeocode(latitude, longitude);

        }


    }


    /**
     * 解析经纬度得到地址
     */
    public void reverseGeocode(double latitude, double longitude) {


        // Records privacy display and consent in the AMap SDK before the search object below is
        // created.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);

        try {

            // The catch only logs, so when it is reached the loading layout stays visible.
            GeocodeSearch search = new GeocodeSearch(context);

//            逆地理编码：根据坐标获取地址
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude),
                    200, GeocodeSearch.AMAP);

            // The query searches within 200 of the point using AMap coordinates; it runs
            // asynchronously and its result comes back through the listener set next.
            search.getFromLocationAsyn(query);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Any code other than success closes the picker, so the user never sees an
                    // empty address layout.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {

                        // Launchers read this field later, so navigation uses the resolved
                        // address.
                        address = result.getRegeocodeAddress().getFormatAddress();

                        loadingLayout.setVisibility(View.GONE);

                        addressLayout.setVisibility(View.VISIBLE);

                    } else {
                        dialog.dismissDialog();
                    }
                }

                // Only reverse geocoding is requested, so this callback has nothing to handle.
                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_select_gaode_map:
                // Map type codes are 1 for AMap, 2 for Baidu and 3 for Tencent; confirmOpen
                // matches them to a launcher.
                confirmOpen("即将打开高德地图APP，是否允许？", 1);
                break;

            case R.id.tv_select_baidu_map:
                confirmOpen("即将打开百度地图APP，是否允许？", 2);
                break;

            case R.id.tv_select_tencent_map:
                confirmOpen("即将打开腾讯地图APP，是否允许？", 3);
                break;

            case R.id.tv_cancel_select_map:
                // Cancelling closes only the picker; nothing is launched.
                dialog.dismissDialog();
                break;

        }

    }


    /**
     * 打开地图应用前的确认对话框
     */
    public final void confirmOpen(String content, final int mapType) {

        // A separate dialog is built on each tap, so the picker stays open behind it until the
        // user allows.
        final DialogHelper confirmDialog = new DialogHelper(context);

        View ll_select_map = confirmDialog.setCustomLayout(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);



        TextView tv_content = (TextView) ll_select_map.findViewById(R.id.tv_dialog_content);

        tv_content.setText(content);


        TextView tv_cancel = (TextView) ll_select_map.findViewById(R.id.tv_dialog_cancel);
        tv_cancel.setText("取消");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismissDialog();
            }
        });

        TextView tv_continue = (TextView) ll_select_map.findViewById(R.id.tv_dialog_continue);
        tv_continue.setText("允许");
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing closes the confirmation and the picker, then launches the app for
                // mapType; any other value just closes both.
                confirmDialog.dismissDialog();
                dialog.dismissDialog();

                if (mapType == 1) {

                    launchAmap();
                } else if (mapType == 2) {

                    launchBaiduMap();

                } else if (mapType == 3) {

                    launchTencentMap();

                }
            }
        });
    }


    /**
     * 高德地图
     */
    public final void launchAmap() {

        // Checks by exact package name; when the app is missing, control goes to the store
        // fallback instead.
        if (isPackageInstalled(context, "com.autonavi.minimap")) {

            Intent intent = new Intent();

            // Uri.encode percent-escapes the address, so characters such as spaces, "&" or "|"
            // cannot break the query string; e.g. "A B" becomes "A%20B".
            intent.setData(Uri.parse("androidamap://route?sourceApplication=" +
                    sourceAppName + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address) + "&dev=0&t=0"));

            context.startActivity(intent);

        } else {
            // Shows a toast, then asks the store to show the app; if nothing can handle the market
            // URI, the exception is only logged.
            ToastUtils.s(context, "您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 《---------------百度地图------------》
     */
    public final void launchBaiduMap() {

        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {

            Intent intent = new Intent();
            // The destination packs name, latlng and addr into one value separated by "|", which
            // is why the address is encoded twice; coord_type=gcj02 states the coordinate system
            // of latlng.
            intent.setData(Uri.parse("baidumap://map/direction?destination=name:"
                    + Uri.encode(address) + "|latlng:" + latitude + "," + longitude + "|addr:" + Uri.encode(address) +
                    "&mode=driving&coord_type=gcj02&src=" + sourceAppName));
            context.startActivity(intent);
        } else {
            ToastUtils.s(context, "您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * <----------------腾讯地图-------------------->
     */
    public final void launchTencentMap() {

        if (isPackageInstalled(context, "com.tencent.map")) {

            Intent intent = new Intent();
            // The route starts at the device's current location and ends at the encoded address
            // and tocoord.
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to="
                    + Uri.encode(address) + "&tocoord=" + latitude + "," + longitude));
            context.startActivity(intent);

        } else {
            ToastUtils.s(context, "您尚未安装腾讯地图");
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * 通过包名判断是否已经安装
     */
    public final boolean isPackageInstalled(Context context, String appName) {

        // Gets the result by listing every installed package and checking for an exact match on
        // packageName; appName is a package name, not a display label.
        PackageManager manager = context.getPackageManager();

        List<PackageInfo> packageList = manager.getInstalledPackages(0);

        List<String> nameList = new ArrayList<String>();

        // A null or empty package list leaves nameList empty, so the method returns false.
        if (packageList != null && packageList.size() > 0) {

            for (int i = 0; i < packageList.size(); i++) {

                String name = packageList.get(i).packageName;

                nameList.add(name);
            }

        }

        return nameList.contains(appName);

    }
}
