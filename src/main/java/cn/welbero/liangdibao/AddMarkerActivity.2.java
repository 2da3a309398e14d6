package cn.welbero.liangdibao;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetYield;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.RealGpsAreaDbHelper;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.helper.SpeechHelper;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMarkerActivity extends AppCompatActivity {

    /**
     * 网络接口
     */
    public static String baseUrl = "https://measure.example";
    public MotionEvent lastTouchEvent;
    public String searchAddressName;
    public String blockName;
    public String blockArea;
    public String lengthValue;
    public String gsLicenseText;
    public CountDownTimer countDownTimer;
    public TextView areaTextView;
    public TextView footerText;
    public LatLng centerLatLng;
    public SpeechHelper coordConverter;
    public String ownerName;
    public String currentArea;
    public String areaInfo;
    public String tileUrl;
    public String appId;
    public String xingtuToken;
    public AMapLocationClient locationClient;
    public MMKV kvStore;
    public AMap aMap;
    public DialogHelper bindDialog;
    public DialogHelper abandonDialog;
    public Polyline polyline2;
    public Polygon areaPolygon;
    public int mapMode;
    public TileOverlay plotTileOverlay;
    public LinearLayout reLineLayout;
    public String savedPath;
    public View overlayView;
    public String imagePath;
    public int overTimeMinutes;
    public TextView areaText;
    public TextView lengthText;
    public TextView entranceButtonText;
    public TextView squareMeterView;
    public Marker entranceMarker;
    public TextView muView;
    public LinearLayout bottomLayout;
    public DecimalFormat decimalFormat;
    public List<ApiGetYield.DataBean> yieldList;
    public YieldAdapter yieldAdapter;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public int lineWidth = 6;
    public int strokeWidth = 6;
    /**
     * Despite its name, this holds the total measured length in metres. updateDistance writes it,
     * and uploadFarmInfo sends it as perimeter.
     */
    public double centerLat = 0.0;
    public double area = 0.0;
    public String areaName = "";
    public String areaInput = "0";
    public boolean measuring = true;
    public String crop = "";
    public String ownerMobile = "";
    /**
     * 可点击区域的左上角与右下角坐标，按下标一一对应
     */
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> gridPoints = new ArrayList<>();
    public List<LatLng> bottomRightBounds = new ArrayList<>();
    public String searchKeyword = "";
    public String licenseNumber = "GS (2023) 1924号";
    public String apiToken = "";
    public String lastSaved = "";
    public String lineColor = "#5DFA60";
    /**
     * The leading byte 0x85 is alpha (133 of 255), so the fill is partly transparent while
     * lineColor is opaque.
     */
    public String fillColor = "#855DF560";
    public String defaultZoom = "85";
    public String fallbackUrl = "https://measure.example";
    public List<LatLng> areaPoints;
    public String farmCode;
    public boolean isLockCurrent;
    public int displayMode;
    public boolean entranceDragging;
    public int screenWidth;
    public int screenHeight;
    public int boundsState;
    public int status;
    public long overTimeMillis;

    public static String getGsLicenseText(AddMarkerActivity activity) {
        return activity.gsLicenseText;
    }

    public static Polyline setPolyline(AddMarkerActivity activity, Polyline polyline2) {
        activity.polyline2 = polyline2;
        return polyline2;
    }

    public static String getLicenseNo(AddMarkerActivity activity) {
        return activity.licenseNumber;
    }

    public static String getApiToken(AddMarkerActivity activity) {
        return activity.apiToken;
    }

    public static String getTileUrl(AddMarkerActivity activity) {
        return activity.tileUrl;
    }

    public static int getMapType(AddMarkerActivity activity) {
        // Returns lineWidth (6 by default), not a map type.
        return activity.lineWidth;
    }

    public static String getAppId(AddMarkerActivity activity) {
        return activity.appId;
    }

    public static Polygon getPolygon(AddMarkerActivity activity) {
        return activity.areaPolygon;
    }

    public static String getXingtuToken(AddMarkerActivity activity) {
        return activity.xingtuToken;
    }

    public static Polygon setPolygon(AddMarkerActivity activity, Polygon areaPolygon) {
        activity.areaPolygon = areaPolygon;
        return areaPolygon;
    }

    public static String setXingtuToken(AddMarkerActivity activity, String s) {
        activity.xingtuToken = s;
        return s;
    }

    public static int getZoomLevel2(AddMarkerActivity activity) {
        // Returns strokeWidth (6 by default), not a zoom level.
        return activity.strokeWidth;
    }

    public static long getStartTimeMillis(AddMarkerActivity activity) {
        return activity.overTimeMillis;
    }

    public static TextView getAreaTextView(AddMarkerActivity activity) {
        return activity.areaTextView;
    }

    public static void setStartTimeMillis(AddMarkerActivity activity, long l) {
        // Starts the countdown with l instead of storing it in overTimeMillis.
        activity.startCountdown(l);
    }

    public static void refreshDisplay2(AddMarkerActivity activity) {
        activity.rebuildPointLists();
    }

    public static MMKV getKvStore(AddMarkerActivity activity) {
        return activity.kvStore;
    }

    public static void setZoom(AddMarkerActivity activity, float f) {
        activity.onZoomLevel(f);
    }

    public static TextView getTitleTextView(AddMarkerActivity activity) {
        // Returns footerText.
        return activity.footerText;
    }

    public static List getMarkerList(AddMarkerActivity activity) {
        return activity.pointMarkers;
    }

    public static DialogHelper getConfirmDialog(AddMarkerActivity activity) {
        // Returns bindDialog.
        return activity.bindDialog;
    }

    public static boolean isSameBounds(AddMarkerActivity activity, LatLng latLng, LatLng latLng2) {
        return activity.isSameLatLng(latLng, latLng2);
    }

    public final void onRefreshMap() {
        refreshMap();
    }

    public void uploadFarmInfo(Bitmap bitmap) {
        blockName = "";
        blockArea = "";
        areaInput = "0";
        ownerName = "";
        currentArea = "";
        crop = "";
        ownerMobile = "";
        // These fields are reset before the parts are built. As a result remarks, owner_name,
        // owner_mobile, crop and year go out empty, farm_group_id goes out as "0", and farm_color
        // is always lineColor.
        searchKeyword = lineColor;
        MeasureUtils measureUtils = new MeasureUtils();
        File file = measureUtils.saveBitmap(context, bitmap);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        MultipartBody.Part api =
                MultipartBody.Part.createFormData("api_token", apiToken);

        MultipartBody.Part mode =
                MultipartBody.Part.createFormData("mode", farmCode);

        MultipartBody.Part area_num =
                MultipartBody.Part.createFormData("area_num", String.valueOf(area));

        MultipartBody.Part confirm_area =
                MultipartBody.Part.createFormData("confirm_area", imagePath);

        Gson gson = new Gson();
        String pointsStr;
        // 坐标模式 3 下需要先转换坐标再上传
        if (mapMode == 3) {
            // Only the uploaded copy is converted and points itself is left as drawn. The entrance
            // below is converted under the same condition, so both go out in one coordinate form.
            List<LatLng> convertedPoints = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                LatLng pointE = convertLatLngFromE(points.get(i));
                convertedPoints.add(pointE);
            }
            pointsStr = gson.toJson(convertedPoints);
        } else {
            pointsStr = gson.toJson(points);
        }

        MultipartBody.Part pointsList =
                MultipartBody.Part.createFormData("points", pointsStr);

        // centerLat holds the summed line length written by updateDistance, not a latitude.
        MultipartBody.Part perimeterStr =
                MultipartBody.Part.createFormData("perimeter", String.valueOf(centerLat));

        MultipartBody.Part addressStr =
                MultipartBody.Part.createFormData("address", areaName);

        MultipartBody.Part nameStr =
                MultipartBody.Part.createFormData("name", savedPath);

        MultipartBody.Part farm_group_idStr =
                MultipartBody.Part.createFormData("farm_group_id", areaInput);

        MultipartBody.Part remarksStr =
                MultipartBody.Part.createFormData("remarks", blockName);

        MultipartBody.Part owner_nameStr =
                MultipartBody.Part.createFormData("owner_name", ownerName);

        MultipartBody.Part owner_mobileStr =
                MultipartBody.Part.createFormData("owner_mobile", currentArea);

        MultipartBody.Part cropStr =
                MultipartBody.Part.createFormData("crop", crop);

        MultipartBody.Part yearStr =
                MultipartBody.Part.createFormData("year", ownerMobile);

        MultipartBody.Part farm_colorStr =
                MultipartBody.Part.createFormData("farm_color", searchKeyword);

        MultipartBody.Part photoStr =
                MultipartBody.Part.createFormData("photo", lastSaved);

        MultipartBody.Part farmTransStr =
                MultipartBody.Part.createFormData("farm_trans", defaultZoom);

        String rukouJson;
        if (entranceMarker != null) {
            LatLng entrancePos = entranceMarker.getPosition();
            rukouJson = mapMode == 3 ? gson.toJson(convertLatLngFromE(entrancePos)) : gson.toJson(entrancePos);
        } else {
            // With no entrance marker, rukou is still sent, as an empty string.
            rukouJson = "";
        }

        MultipartBody.Part rukouStr =
                MultipartBody.Part.createFormData("rukou", rukouJson);

        FarmApi apiService = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);

        // The request chosen depends only on areaInfo, and only the confirm path sends
        // confirm_area.
        if (!TextUtils.isEmpty(areaInfo)) {

            uploadFarmWithToken(file, body, api, mode, area_num, pointsList,
                    perimeterStr, addressStr, nameStr, farm_group_idStr, remarksStr,
                    owner_nameStr, owner_mobileStr, cropStr, yearStr, farm_colorStr,
                    photoStr, farmTransStr, rukouStr, apiService);

        } else {

            uploadFarmWithConfirm(file, body, api, mode, area_num, pointsList,
                    perimeterStr, addressStr, nameStr, farm_group_idStr, remarksStr,
                    owner_nameStr, owner_mobileStr, cropStr, yearStr, farm_colorStr,
                    photoStr, farmTransStr, rukouStr, confirm_area, apiService);

        }
    }

    public final void loadAreaFromDb() {
        RealGpsAreaDbHelper dbHelper = new RealGpsAreaDbHelper(context, "DataRealGpsArea.db3", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Ordering by id keeps the vertices in recording order, which the drawn outline follows.
        Cursor dataCursor = db.rawQuery("SELECT id,lat,lng,distance FROM real_gps_area ORDER BY id ASC ", null);
        int count = dataCursor.getCount();
        if (count > 0) {
            // areaPoints has no initializer and must be assigned before this runs. When the table
            // has no rows, the previous points stay untouched.
            areaPoints.clear();
            double distance = 0;
            while (dataCursor.moveToNext()) {
                double latitude = dataCursor.getDouble(dataCursor.getColumnIndex("lat"));
                double longitude = dataCursor.getDouble(dataCursor.getColumnIndex("lng"));
                LatLng point = new LatLng(latitude, longitude);
                // 只记录当前行与上一点的距离，最后一行的距离决定是否重绘
                distance = dataCursor.getDouble(dataCursor.getColumnIndex("distance"));
                if (mapMode == 3) {
                    point = convertLatLngFromJ(point);
                }
                // The first row is always kept. Later rows are kept only when their distance is
                // positive, so a row recorded without movement adds no duplicate vertex.
                if (areaPoints.size() == 0) {
                    areaPoints.add(point);
                } else {
                    if (distance > 0) {
                        areaPoints.add(point);
                    }
                }
            }
            // After the loop, distance holds only the last row's value. A last row with zero
            // distance therefore skips clearDrawing even when earlier rows moved, and clearDrawing
            // also needs at least two kept points.
            if (areaPoints.size() > 0) {
                int pointCount = areaPoints.size();
                if (distance > 0 && pointCount > 1) {
                    clearDrawing();
                }
            }
        }
    }

    public final void updateDistance(List<Float> distances) {
        double totalDistance = 0;
        // The sum is kept as a float, the same type stored under manual_workDistance. An empty
        // list gives 0.
        float total = 0;
        for (int i = 0; i < distances.size(); i++) {
            total += distances.get(i);
        }
        totalDistance = total;
        centerLat = totalDistance;
        lengthValue = this.decimalFormat.format((double) totalDistance);
        // While measuring, only the length is live and every area readout is forced to zero.
        if (measuring) {
            areaText.setText("0公顷");
            lengthText.setText("长度 " + lengthValue + "米");
            squareMeterView.setText("0平方米");
            muView.setText("0大亩");
        }
        kvStore.encode("manual_workDistance", total);
    }

    /**
     * 根据经纬度逆地理编码获取地址
     */
    public void searchAddress(double latitude, double longitude) {
        // Privacy consent is recorded before GeocodeSearch is constructed, because that
        // constructor is what throws the AMapException caught below.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            // Looks up within 200 metres of the point, treating the input as AMap coordinates.
            search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200.0F, "autonavi"));
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int code) {
                    // Only code 1000 updates the address, and any other code leaves it unchanged.
                    if (code == 1000) {
                        String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                        AddMarkerActivity.this.setAreaInfo(formatAddress, result.getRegeocodeAddress().getProvince(),
                                result.getRegeocodeAddress().getCity());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断屏幕上的点落在哪个区域内，返回 {类型, 下标}
     */
    public final int[] findBoundsIndex(Point point) {
        // The result stays {0, 0} when the point hits no rectangle, so callers must test result[0]
        // rather than the index. Type 2 means a markerPoints/gridPoints rectangle and type 1 a
        // polygonPoints/bottomRightBounds one.
        int[] result = {0, 0};
        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
        int size = markerPoints.size();
        // Each rectangle's upper-left corner is markerPoints[i] and its lower-right corner is
        // gridPoints[i]. Edges count as inside, and gridPoints must be at least as long as
        // markerPoints. A later hit overwrites an earlier one, so the last matching index wins.
        for (int i = 0; i < size; i++) {
            if (latLng.latitude <= markerPoints.get(i).latitude && latLng.latitude >= gridPoints.get(i).latitude
                    && latLng.longitude >= markerPoints.get(i).longitude
                    && latLng.longitude <= gridPoints.get(i).longitude) {
                result[0] = 2;
                result[1] = i;
            }
        }
        int size1 = polygonPoints.size();
        // This loop runs second, so any hit here replaces a hit from the first loop and type 1
        // takes precedence over type 2. bottomRightBounds must be at least as long as
        // polygonPoints.
        for (int i = 0; i < size1; i++) {
            if (latLng.latitude <= polygonPoints.get(i).latitude && latLng.latitude >= bottomRightBounds.get(i).latitude
                    && latLng.longitude >= polygonPoints.get(i).longitude
                    && latLng.longitude <= bottomRightBounds.get(i).longitude) {
                result[0] = 1;
                result[1] = i;
            }
        }
        return result;
    }

    public final void startLocation(boolean flag) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            // The last known fix seeds centerLatLng before the first callback arrives. Without
            // one, centerLatLng keeps its previous value until a fix or a failure sets it.
            if ((locationClient = new AMapLocationClient(context)).getLastKnownLocation() != null) {
                LatLng lastLatLng = centerLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(),
                        locationClient.getLastKnownLocation().getLongitude());
                if (mapMode == 3) {
                    centerLatLng = convertLatLngFromJ(lastLatLng);
                }
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0) {
                        // Every successful fix clears the stored add_plot_pointlist.
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("add_plot_pointlist", "");
                        AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this,
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        if (AddMarkerActivity.getShapeType(AddMarkerActivity.this) == 3) {
                            AddMarkerActivity activity = AddMarkerActivity.this;
                            AddMarkerActivity.setCenterLatLng(activity,
                                    AddMarkerActivity.convertLatLngFromJ(AddMarkerActivity.getCenterLatLng(activity)));
                        }
                    } else {
                        // 定位失败时使用默认坐标
                        AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // The location marker is shown only while no point has been placed.
                    if (AddMarkerActivity.getPointCount(AddMarkerActivity.this) == 0) {
                        AddMarkerActivity activity = AddMarkerActivity.this;
                        AddMarkerActivity.showLocationMarker(activity, AddMarkerActivity.getCenterLatLng(activity));
                    }
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .encode("current_lat", "" + AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).latitude);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .encode("current_lng", "" + AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this).longitude);
                    // The camera recentres once on the next fix after locking at zoom 17. The lock
                    // is then cleared, so later fixes arriving every 3 s leave the camera where
                    // the user put it.
                    if (AddMarkerActivity.isLockedToCurrent(AddMarkerActivity.this)) {
                        if (AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this) == null) {
                            double latitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lat", "39.918058"));
                            double longitude = Double.parseDouble(AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                    .decodeString("current_lng", "116.397026"));
                            AddMarkerActivity.setCenterLatLng(AddMarkerActivity.this, new LatLng(latitude, longitude));
                        }
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(AddMarkerActivity.getCenterLatLng(AddMarkerActivity.this));
                        // A bounds built from one point has a northeast corner equal to that
                        // point.
                        LatLngBounds bounds = builder.build();
                        AddMarkerActivity.getAMap(AddMarkerActivity.this)
                                .moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17.0F));
                        AddMarkerActivity.setLocked(AddMarkerActivity.this, false);
                    }
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(false);
            // Requests continuous high-accuracy fixes every 3000 ms, not a single one.
            option.setInterval(3000L);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            // Any exception here leaves location updates not started.
            e.printStackTrace();
        }
    }

    public void showAbandonDialog() {
        View dialogView = (abandonDialog = new DialogHelper(context))
                .showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131820881, false);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_content)).setText("是否放弃当前操作");
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        tv_dismiss.setText("否");
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "否" only closes the dialog, while "是" also stops coordConverter and leaves
                // through goHome.
                AddMarkerActivity.getHelpDialog(AddMarkerActivity.this).dismissDialog();
            }
        });
        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_dialog_confirm);
        tv_confirm.setText("是");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMarkerActivity.getHelpDialog(AddMarkerActivity.this).dismissDialog();
                AddMarkerActivity.getCoordConverter(AddMarkerActivity.this).stop();
                AddMarkerActivity.this.goHome();
            }
        });
    }

    public final void fetchXingtuToken(String provinceCode) {
        // The token is marked default before the request and is marked non-default only on a code
        // 1 response. A failed or rejected request leaves it marked default.
        kvStore.encode("xingtu_token_isdefault", true);
        RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).getGeovisToken(provinceCode)
                .enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body() != null && response.body().code.intValue() == 1) {
                    String tileUrl = AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_app_id", response.body().data.app_id);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token", response.body().data.token);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                            .encode("xingtu_start_time", response.body().data.start_time);
                    AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token_isdefault", false);
                    if (AddMarkerActivity.isValidName(AddMarkerActivity.this, response.body().data.start_time)) {
                        AddMarkerActivity.clearMap(AddMarkerActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });
    }

    public final void refreshXingtuToken() {
        String tokenExpiry = kvStore.decodeString("xingtu_start_time", "");
        String appId = kvStore.decodeString("xingtu_app_id", "");
        // Nothing is requested until the stored start time counts as expired.
        if (!isTimeExpired(tokenExpiry)) {
            return;
        }
        // Without a stored app id, no refresh is attempted and the default flag is left unchanged.
        if (!TextUtils.isEmpty(appId)) {
            kvStore.encode("xingtu_token_isdefault", true);
            RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class).refreshGeovisToken(apiToken, appId)
                    .enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code.intValue() == 1) {
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                .encode("xingtu_app_id", response.body().data.app_id);
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token", response.body().data.token);
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this)
                                .encode("xingtu_start_time", response.body().data.start_time);
                        AddMarkerActivity.getKvStore(AddMarkerActivity.this).encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }

    public void restoreSearchAddress() {
        kvStore.decodeString("search_lng", "");
        kvStore.decodeString("search_lat", "");
        if (!((searchAddressName = kvStore.decodeString("search_addressName", "")).equals("")
                | searchAddressName.equals(" "))) {
            points.size();
        }
    }

    public void goHome() {
        // coordConverter is stopped before leaving, and finish() removes this screen so pressing
        // back from the home menu does not return to it.
        coordConverter.stop();
        startActivity(new Intent(this, HomeMenuActivity.class));
        finish();
    }
}
