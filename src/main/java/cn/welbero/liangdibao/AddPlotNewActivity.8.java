package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.service.LocationRealService;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.common.base.api.SaveApi;
import app.db.RealGpsAreaDbHelper;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.helper.YoumeiReporter;
import app.map.cluster.FarmMapController;
import app.ui.ColorPalette;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddPlotNewActivity extends AppCompatActivity {

    public static String baseUrl = "https://api.plots.example";

    public TextView lengthTextView;
    public TextView areaTextView;
    public TextView acreTextView;
    public AMap aMap;
    public AMapLocationClient locationClient;
    public Marker centerMarker;
    public Marker centerMarker2;
    public LatLng centerPoint;
    // 存储绘制的点
    public List<LatLng> pointList = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();
    public TextView pointCountText;
    public List<Marker> markers = new ArrayList<>();
    public int polygonStrokeWidth = 6;
    public Polyline borderPolyline;
    public TileOverlay tileOverlay;
    public double lat = 0.0;
    public int pointCount;
    public Context context = this;
    public MMKV kvStore;
    public TextView areaHectareText;
    public TextView areaSquareMeterText;
    public ConstraintLayout bottomOverlay;
    public DecimalFormat areaFormat;
    public String lengthValue;
    public String pendingText = "";
    public TextView perimeterText;
    public SpeechHelper dataLoader;
    public DialogHelper dialog;
    public String existingPlotId;
    public String plotName;
    public String ownerName;
    public String ownerMobile;
    public String remarks;
    public String defaultValue = "0";
    public boolean areaEmpty = true;
    public double area = 0.0;
    public Activity activity = this;

    public String cropName = "";
    public String cropVariety = "";

    public List<LatLng> boundaryPoints = new ArrayList<>();
    public List<LatLng> edgeHitMin = new ArrayList<>();
    public List<LatLng> fieldCornerMaxPoints = new ArrayList<>();
    public List<LatLng> edgeHitMax = new ArrayList<>();
    public String farmColor = "";
    public String apiKey = "";
    public String lastCode = "";
    public String defaultOpacity = "85";
    public String fillColor = "#185A1A";
    public boolean isDrawing;
    public RelativeLayout mapOverlayLayout;
    public int mapMode;
    public String imageName;

    public Intent locationServiceIntent;


    /**
     * Acts on the ad type at pos. Types 1, 2 and 5 open a detail page and finish this activity,
     * and type 1 does so only when its value is non-empty. Type 4 reports the payment and starts
     * the activity class named by the value, without finishing. Types 3 and 7, and any unlisted
     * type, do nothing and leave the dialog open.
     */
    public void onAdClick(List<ApiGetAdPay.DataBean> data, int pos, String id, String value, DialogHelper dialogHelper) {
        if (data.get(pos).getType() == 1) {
            if (data.get(pos).getValue() != null) {
                if (!data.get(pos).getValue().equals("")) {
                    Intent intent = new Intent(context, GuangGaoWebViewActivity.class);
                    intent.putExtra("value_id", id);
                    intent.putExtra("value", "13");
                    intent.putExtra("value_image", value);
                    intent.putExtra("intent_class", "MyFarmActivity");
                    startActivity(intent); //启动该Activity
                    finish();
                    dialogHelper.dismissDialog();
                }
            }
        } else if (data.get(pos).getType() == 2) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent); //启动该Activity
            finish();
            dialogHelper.dismissDialog();
        } else if (data.get(pos).getType() == 3) {
            // 无需具体操作
        } else if (data.get(pos).getType() == 4) {
            try {
                AdPayReporter.reportAdPayment(activity, apiKey, "15", id);
                // A class name that does not resolve is only logged, and the dialog is still
                // dismissed below.
                Intent intent = new Intent(context, Class.forName(data.get(pos).getValue()));
                intent.putExtra("from", "PLOT_SAVE_AD");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            dialogHelper.dismissDialog();
        } else if (data.get(pos).getType() == 5) {
            Intent intent = new Intent(context, AdDetailActivity.class);
            intent.putExtra("value_bool", false);
            intent.putExtra("value_id", id);
            intent.putExtra("value", "13");
            intent.putExtra("value_image", value);
            intent.putExtra("intent_class", "MyFarmActivity");
            startActivity(intent); //启动该Activity
            finish();
            dialogHelper.dismissDialog();
        } else if (data.get(pos).getType() == 6) {
            String hashValue = "";
            // A value of "0" means there is no hash, so an empty string is reported instead.
            if (!data.get(pos).getValue().equals("0")) {
                hashValue = data.get(pos).getValue();
            }
            new YoumeiReporter(this.context).reportYoumeiClick(hashValue, 6);
        } else if (data.get(pos).getType() == 7) {
            // 无需具体操作
        } else if (data.get(pos).getType() == 12) {
            reportMiniProgramEvent("XCX_ADD_PLOT_DIALOG_CLICK");
            showMiniProgramDialog(data.get(pos).getValue());
        }
    }

    public final void startLocationService() {
        // 启动前台服务
        locationServiceIntent = new Intent(context, LocationRealService.class);
        // 支持Android 8.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a background app must use startForegroundService, and the
            // service then has to call startForeground promptly or the system stops it.
            context.startForegroundService(locationServiceIntent);
        } else {
            context.startService(locationServiceIntent);
        }
    }

    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    public final void stopLocationService() {
        locationServiceIntent = new Intent(context, LocationRealService.class);
        context.stopService(locationServiceIntent);
    }

    // 创建圆点图片
    public final Bitmap createCircleBitmap(int size, int color) {
        // 创建一个Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 设置画笔
        Paint paint = new Paint();
        paint.setColor(color);

        // 在Canvas上绘制一个大的圆
        RectF oval = new RectF(0, 0, size * 2, size * 2);
        canvas.drawArc(oval, 0, 360, true, paint);

        return bitmap;
    }

    public final void showPlotDialog(String coordinateCount) {
        // Speech is only restarted while drawing. It is stopped before init so that two
        // announcements do not overlap.
        if (isDrawing) {
            dataLoader.stop();
            dataLoader.init(context, coordinateCount);
        }
    }

    public final void requestLocationPermissions() {
        // The GPS warning overlay is shown before the prompt. The result comes back with request
        // code 123.
        mapOverlayLayout = findViewById(R.id.mapOverlayLayout);
        perimeterText = findViewById(R.id.perimeterText);
        mapOverlayLayout.setVisibility(View.VISIBLE);
        perimeterText.setText(getString(R.string.error_gps_permission));
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE,
                }, 123);

    }

    public final void showPermissionDeniedDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View dialogView = dialog.showMessageDialog(R.layout.layout_dialog_alert, R.mipmap.info_circle_1107x1107, Gravity.CENTER, R.string.ok_open_permission, false);

        TextView dialogDesc = dialogView.findViewById(R.id.text_message_dialog_alert);
        dialogDesc.setText("拒绝了一些必要权限，请查看开启教程后重试");

        TextView cancelButton = dialogView.findViewById(R.id.text_cancel_message_dialog_alert);
        TextView titleTextView = dialogView.findViewById(R.id.text_title_dialog_alert);
        TextView confirmButton = dialogView.findViewById(R.id.text_confirm_message_dialog_alert);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                // Opening the guide also finishes this screen, so the user comes back to a fresh
                // instance after changing permissions.
                Intent intent = new Intent(AddPlotNewActivity.this, LocationPermissionGuideActivity.class);
                intent.putExtra("jump_where", 2);
                startActivity(intent);
                finish();
            }
        });

    }

    public final void showUnlockNoAdDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showConfigurableDialog(R.layout.empty_page_home_activity, Gravity.CENTER, true, true);
        ImageView imageView = dialogView.findViewById(R.id.imageView_empty_page_home_activity);


        String imageUrl = kvStore.decodeString("config_unlock_no_ad_image_v1", "");
        ImageLoaderUtil.loadWithPlaceholder(context,
                "http://images.plots.example" + imageUrl,
                R.drawable.info_circle, R.drawable.info_circle,
                R.drawable.info_circle, imageView);
        TextView waitTextView = dialogView.findViewById(R.id.textView_cancel_empty_page_home_activity);
        waitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        TextView viewTextView = dialogView.findViewById(R.id.textView_confirm_empty_page_home_activity);
        viewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                Intent intent = new Intent(AddPlotNewActivity.this, NoAd3Activity.class); //创建Intent，准备启动NoAd3Activity
                // noAdVersion is a static field, so it is set on the class before the start rather
                // than passed as an extra.
                NoAd3Activity.noAdVersion = 3;
                intent.putExtra("locked_jump", "locked_jump");
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds gpsAreaPoints from the stored walk, in id order. gpsAreaPoints must already be
     * assigned. An empty table leaves the current points untouched, because the clear only runs
     * when there are rows.
     */
    public final void loadSavedGpsArea() {
        RealGpsAreaDbHelper measureDbHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase readableDatabase = measureDbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ", null);
        if (cursor.getCount() > 0) {
            gpsAreaPoints.clear();
            double distance = 0;
            while (cursor.moveToNext()) {
                LatLng p = new LatLng(cursor.getDouble(cursor.getColumnIndex("lat")),
                        cursor.getDouble(cursor.getColumnIndex("lng")));
                distance = cursor.getDouble(cursor.getColumnIndex("distance"));
                if (mapMode == 3) {
                    p = transformRounded(p);
                }
                // The first row is always kept. Later rows are kept only when their distance is
                // greater than 0, so readings taken without movement are dropped.
                if (gpsAreaPoints.size() == 0) {
                    gpsAreaPoints.add(p);
                } else if (distance > 0) {
                    gpsAreaPoints.add(p);
                }
            }
            if (gpsAreaPoints.size() > 0) {
                // distance here holds the last row's value. The path is drawn only when that final
                // step moved and at least two points survived.
                if (distance > 0 && gpsAreaPoints.size() > 1) {
                    drawClosedPath();
                }
            }
        }

    }

    public final void resetLocationState() {
        refreshPermissionState();
    }

    public List<LatLng> gpsAreaPoints;

    /**
     * 反地理编码
     *
     * @param lat
     * @param lng
     */
    public void reverseGeocode(double lat, double lng) {
        // The search SDK also refuses to work until its privacy flags are set.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext()); //初始化GeocodeSearch类
            // The search radius is 200 metres. Only result code 1000, success, updates the farm
            // note, and other codes are ignored.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    if (i == 1000) {//返回成功
                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        setFarmNote(formatAddress,
                                regeocodeResult.getRegeocodeAddress().getProvince(),
                                regeocodeResult.getRegeocodeAddress().getCity());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a screen point to the hit-box it falls in and returns {kind, index}: kind 0 means
     * nothing was hit, 2 means the box of boundary point j, and 1 means the box of edge i. The
     * edge loop runs second, so an edge hit replaces a corner hit. Within each loop the last
     * matching index wins.
     */
    public final int[] findTouchedCorner(Point screenCoord) {
        // 所在范围类型, 位置
        int[] result = {0, 0};
        // 将屏幕坐标转换为地图坐标
        Projection projection = aMap.getProjection();
        LatLng latLng = projection.fromScreenLocation(screenCoord);

        int size = boundaryPoints.size();
        for (int j = 0; j < size; j++) {
            // boundaryPoints[j] is the top-left corner of box j and fieldCornerMaxPoints[j] is its
            // bottom-right corner, so latitude must fall between max and min and longitude between
            // min and max. fieldCornerMaxPoints must hold at least as many entries as
            // boundaryPoints, or get(j) throws.
            if (latLng.latitude <= boundaryPoints.get(j).latitude &&
                    latLng.latitude >= fieldCornerMaxPoints.get(j).latitude &&
                    latLng.longitude >= boundaryPoints.get(j).longitude &&
                    latLng.longitude <= fieldCornerMaxPoints.get(j).longitude) {
                // 找到触摸的点，记录范围类型和位置
                result[0] = 2;
                result[1] = j;
            }
        }
        int size1 = edgeHitMin.size();
        for (int i = 0; i < size1; i++) {
            // Uses the same box rule as the corner test, with edgeHitMin as the top-left corner
            // and edgeHitMax as the bottom-right. edgeHitMax must be at least as long as
            // edgeHitMin.
            if (latLng.latitude <= edgeHitMin.get(i).latitude &&
                    latLng.latitude >= edgeHitMax.get(i).latitude &&
                    latLng.longitude >= edgeHitMin.get(i).longitude &&
                    latLng.longitude <= edgeHitMax.get(i).longitude) {
                // 找到触摸的边，记录范围类型和位置
                result[0] = 1;
                result[1] = i;
            }
        }
        return result;

    }

    // 上传数据到服务器
    public void uploadPlot(Bitmap bitmap) {
        remarks = "";
        plotName = "";
        defaultValue = "0";
        ownerName = "";
        ownerMobile = "";
        cropName = "";
        cropVariety = "";

        ColorPalette colorPalette = new ColorPalette();
        List<String> outerBoundaryColorsHex = colorPalette.getAlphaHexValues();
        // A seven-character "#RRGGBB" colour gets the palette alpha at colorIndex inserted after
        // the '#'. For example, "#185A1A" with alpha "CC" becomes "#CC185A1A". A nine-character
        // value is left alone, so calling this again does not stack alphas. colorIndex must be a
        // valid index into the palette list.
        if (fillColor.length() < 9) {
            fillColor = "#" + outerBoundaryColorsHex.get(colorIndex) + fillColor.substring(1);
        }
        farmColor = fillColor;

        File file = new MeasureUtils().saveBitmap(context, bitmap);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
        MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiKey);
        MultipartBody.Part modePart = MultipartBody.Part.createFormData("mode", imageName);
        MultipartBody.Part areaNumPart = MultipartBody.Part.createFormData("area_num", String.valueOf(area));
        String pointsJson;
        // In mode 3 each point is passed through toMapLatLng before it is serialized. pointList
        // itself is not changed, so the drawing on screen keeps its own coordinates.
        if (mapMode == 3) {
            List<LatLng> pointList2 = new ArrayList<>();
            for (int i = 0; i < pointList.size(); i++) {
                pointList2.add(toMapLatLng(pointList.get(i)));
            }
            pointsJson = new Gson().toJson(pointList2);
        } else {
            pointsJson = new Gson().toJson(pointList);
        }


        MultipartBody.Part pointsPart = MultipartBody.Part.createFormData("points", pointsJson);
        // The "perimeter" field is sent from lat, which updateManualDistance fills with the summed
        // length. It does not hold a latitude.
        MultipartBody.Part perimeterPart = MultipartBody.Part.createFormData("perimeter", String.valueOf(lat));
        MultipartBody.Part addressPart = MultipartBody.Part.createFormData("address", pendingText);
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("name", plotName);
        MultipartBody.Part farmGroupIdPart = MultipartBody.Part.createFormData("farm_group_id", defaultValue);
        MultipartBody.Part remarksPart = MultipartBody.Part.createFormData("remarks", remarks);
        MultipartBody.Part ownerNamePart = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part ownerMobilePart = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
        MultipartBody.Part cropPart = MultipartBody.Part.createFormData("crop", cropName);
        MultipartBody.Part yearPart = MultipartBody.Part.createFormData("year", cropVariety);
        MultipartBody.Part farmColorPart = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", lastCode);
        MultipartBody.Part farmTransPart = MultipartBody.Part.createFormData("farm_trans", defaultOpacity);
        MultipartBody.Part confirmAreaPart = MultipartBody.Part.createFormData("confirm_area", "");
        // The entrance ("rukou") is sent as an empty string when no second marker was placed. It
        // gets the same mode-3 conversion as the points.
        String rukouString = "";
        if (centerMarker2 != null) {
            LatLng rukouLatLng = centerMarker2.getPosition();
            if (mapMode == 3) {
                rukouString = new Gson().toJson(toMapLatLng(rukouLatLng));
            } else {
                rukouString = new Gson().toJson(rukouLatLng);
            }
        }
        MultipartBody.Part rukouPart = MultipartBody.Part.createFormData("rukou", rukouString);
        SaveApi saveApi = RetrofitFactory.createRetrofit(baseUrl, true).create(SaveApi.class);
        // A non-empty existingPlotId sends the form through saveFarmV2, which receives no
        // confirm_area part. Otherwise it goes through mapSaveFarm with confirm_area empty.
        if (!TextUtils.isEmpty(existingPlotId)) {
            saveFarmV2(file, imagePart, apiTokenPart, modePart, areaNumPart, pointsPart, perimeterPart, addressPart, namePart,
                    farmGroupIdPart, remarksPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart, photoPart,
                    farmTransPart, rukouPart, saveApi);
        } else {
            mapSaveFarm(file, imagePart, apiTokenPart, modePart, areaNumPart, pointsPart, perimeterPart, addressPart, namePart,
                    farmGroupIdPart, remarksPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart, photoPart,
                    farmTransPart, confirmAreaPart, rukouPart, saveApi);
        }

    }

    public FarmMapController clusterManager;
    public List<ApiGetMapFarms.DataBean> farmList2;
    public List<List<LatLng>> farmPolygons;
    public int colorIndex;

    public final void startLocating(boolean isSnapping) {

        // The privacy flags are set before the client is constructed, because the location SDK
        // refuses to create a client until they are.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            locationClient = new AMapLocationClient(context);
            // Seeds centerPoint from the last cached fix so the map has a centre before the first
            // live result arrives.
            if (locationClient.getLastKnownLocation() != null) {
                centerPoint = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                if (mapMode == 3) {
                    centerPoint = transformRounded(centerPoint);
                }
            }
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();

            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // 获取定位结果
                    if (aMapLocation.getErrorCode() == 0) {
                        // On a good fix the saved "add_plot_pointlist" is cleared, and in mode 3
                        // the centre is passed through transformRounded.
                        getKvStore(AddPlotNewActivity.this).encode("add_plot_pointlist", "");
                        setCenterPoint(AddPlotNewActivity.this, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        if (getZoomLevel(AddPlotNewActivity.this) == 3) {
                            AddPlotNewActivity activity = AddPlotNewActivity.this;
                            setCenterPoint(activity, transformRounded(getCenterPoint(activity)));
                        }
                    } else {
                        // 定位失败，使用默认坐标
                        setCenterPoint(AddPlotNewActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // The centre marker follows the fix only until the user has placed a marker.
                    if (getMarkerCount(AddPlotNewActivity.this) == 0) {
                        AddPlotNewActivity activity = AddPlotNewActivity.this;
                        updateCenter(activity, getCenterPoint(activity));
                    }
                    // The centre is saved as strings so that later fallbacks, like the one below,
                    // can parse it back with Double.parseDouble.
                    getKvStore(AddPlotNewActivity.this).encode("current_lat", "" + getCenterPoint(AddPlotNewActivity.this).latitude);
                    getKvStore(AddPlotNewActivity.this).encode("current_lng", "" + getCenterPoint(AddPlotNewActivity.this).longitude);

                    // 如果isSnapping为true，则吸附到定位点
                    if (isSnapping(AddPlotNewActivity.this)) {
                        if (getCenterPoint(AddPlotNewActivity.this) == null) {
                            double current_lat = Double.parseDouble(getKvStore(AddPlotNewActivity.this).decodeString("current_lat", "39.918058"));
                            double current_lng = Double.parseDouble(getKvStore(AddPlotNewActivity.this).decodeString("current_lng", "116.397026"));
                            setCenterPoint(AddPlotNewActivity.this, new LatLng(current_lat, current_lng));
                        }
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(getCenterPoint(AddPlotNewActivity.this));
                        LatLngBounds bounds = builder.build();
                        // The bounds are built from a single point, so northeast equals that
                        // point. The camera jumps to it at zoom 17 once, and then snapping is
                        // switched off.
                        getAMap(AddPlotNewActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        setSnapping(AddPlotNewActivity.this, false);
                    }
                }
            });
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClientOption.setOnceLocation(false); // 连续定位
            // Location runs continuously, with one update every 3000 ms, until the client is
            // stopped.
            locationClientOption.setInterval(3000); // 设置定位间隔为3秒
            locationClient.setLocationOption(locationClientOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showGiveUpDialog() {

        // The dialog is kept in the field rather than a local. Choosing "是" stops the map tool
        // before leaving.
        dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.layout_dialog_alert, R.mipmap.info_circle_1107x1107, Gravity.CENTER, R.string.ok_open_permission, false);

        TextView dialogDesc = dialogView.findViewById(R.id.text_message_dialog_alert);
        dialogDesc.setText("是否放弃当前操作");

        TextView cancelButton = dialogView.findViewById(R.id.text_cancel_message_dialog_alert);
        cancelButton.setText("否");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolygonLayer(AddPlotNewActivity.this).dismissDialog();
            }
        });
        TextView confirmButton = dialogView.findViewById(R.id.text_confirm_message_dialog_alert);
        confirmButton.setText("是");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPolygonLayer(AddPlotNewActivity.this).dismissDialog();
                getMapTool(AddPlotNewActivity.this).stop();
                jumpToTarget();
            }
        });

    }

    /**
     * Sums the segment lengths, shown as metres. For example, [12.5, 30, 7.5] gives 50. The result
     * goes into lat, the value later uploaded as "perimeter". The labels are rewritten only while
     * no area exists, but the total is always persisted.
     */
    public final void updateManualDistance(List<Float> distance) {
        float result = 0;
        for (int i2 = 0; i2 < distance.size(); i2++) {
            result += distance.get(i2);
        }
        lat = Double.valueOf(result);
        lengthValue = areaFormat.format(result);
        // 更新面积文本
        if (areaEmpty) {
            areaHectareText.setText("0公顷");
            lengthTextView.setText("长度 " + lengthValue + "米");
            areaSquareMeterText.setText("0平方米");
            acreTextView.setText("0大亩");
        }
        kvStore.encode("manual_workDistance", result);
    }

}
