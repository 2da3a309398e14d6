package cn.welbero.liangdibao;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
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
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccuratePlotActivity extends AppCompatActivity {

    public static String baseUrl = "https://measure.example";

    public Context context = AccuratePlotActivity.this;

    public AMap aMap;
    public MMKV mmkv;
    public int mapShowType;

    public TileOverlay satelliteOverlay;

    public AMapLocationClient locationClient;
    public LatLng centerLatLng;

    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public Polyline boundaryLine;
    public double area = 0.0;
    public double totalArea = 0.0;
    public String remarks;
    public String address = "";
    public String farmName;
    public String farmGroupId = "0";

    public boolean isEmpty = true;

    public String ownerName;
    public String ownerMobile;
    public String crop = "";
    public String plantingYear = "";

    public Marker centerMarker2;
    public String farmId;

    public List<LatLng> areaPoints = new ArrayList<>();
    public List<LatLng> labelPoints = new ArrayList<>();
    public List<LatLng> rectUpperBounds = new ArrayList<>();
    public List<LatLng> markerPoints = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();

    public String farmColor = "";

    public String distanceText;
    public String adPosition = "";
    public String photoPath = "";
    public String fillColor = "#ffffff";
    public String fillColorHex = "#185A1A";
    public String fillAlpha = "85";
    public String farmImageUrl;

    public String cachedJson;

    public boolean firstLocate;
    public int selectedIndex;
    public Map<Integer, Drawable> drawableMap;

    public DecimalFormat decimalFormat;
    public TextView hectareText, lengthText, squareMeterText, daMuText, centerText, titleView, actionButton;

    /**
     * Every descriptive field is reset to an empty value before the form is built, so this upload
     * always sends blank name, owner, crop and year fields, group "0", and the current
     * fillColorHex as the colour.
     */
    public void uploadMeasurement(Bitmap bitmap) {
        remarks = "";
        farmName = "";
        farmGroupId = "0";
        ownerName = "";
        ownerMobile = "";
        crop = "";
        plantingYear = "";
        farmColor = fillColorHex;

        MeasureUtils measureUtils = new MeasureUtils();
        File file = measureUtils.saveBitmap(context, bitmap);

        String id = "measurement";
        MMKV infoMmkv = MMKV.mmkvWithID(id);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", adPosition);
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", farmImageUrl);
        MultipartBody.Part areaNum = MultipartBody.Part.createFormData("area_num", String.valueOf(totalArea));
        // 序列化 pointList 为 JSON 格式的字符串
        Gson gson = new Gson();
        // In mode 3 the points are held in WGS84, so each one is converted to GCJ-02 before
        // serialising. In the other modes the list is sent as stored. Either way the server
        // receives GCJ-02 coordinates.
        MultipartBody.Part points_string;
        if (mapShowType == 3) {
            List<LatLng> insLatLngList = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                LatLng p = points.get(i);
                LatLng g = convertToGcj02(p);
                insLatLngList.add(g);
            }
            String guiJiUploadJson = gson.toJson(insLatLngList);
            points_string = MultipartBody.Part.createFormData("points", guiJiUploadJson);
        } else {
            String guiJiUploadJson = gson.toJson(points);
            points_string = MultipartBody.Part.createFormData("points", guiJiUploadJson);
        }

        // The "perimeter" field is sent from area, which updateLengthDisplay fills with the summed
        // segment length in metres, not a surface area.
        MultipartBody.Part perimeter = MultipartBody.Part.createFormData("perimeter", String.valueOf(area));
        MultipartBody.Part addressPart = MultipartBody.Part.createFormData("address", address);
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("name", farmName);
        MultipartBody.Part farmGroupIdPart = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);
        MultipartBody.Part remarkPart = MultipartBody.Part.createFormData("remarks", remarks);
        MultipartBody.Part ownerNamePart = MultipartBody.Part.createFormData("owner_name", ownerName);
        MultipartBody.Part ownerMobilePart = MultipartBody.Part.createFormData("owner_mobile", ownerMobile);
        MultipartBody.Part cropPart = MultipartBody.Part.createFormData("crop", crop);
        MultipartBody.Part yearPart = MultipartBody.Part.createFormData("year", plantingYear);
        MultipartBody.Part farmColorPart = MultipartBody.Part.createFormData("farm_color", farmColor);
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", photoPath);
        MultipartBody.Part farmTransPart = MultipartBody.Part.createFormData("farm_trans", fillAlpha);
        MultipartBody.Part confirmAreaPart = MultipartBody.Part.createFormData("confirm_area", "");
        // The entrance marker follows the same coordinate rule as the points. With no marker, an
        // empty "rukou" field is still sent rather than left out.
        MultipartBody.Part rukou;
        if (null != centerMarker2) {
            LatLng rukouLat = centerMarker2.getPosition();
            if (mapShowType == 3) {
                LatLng gcjPoint = convertToGcj02(rukouLat);
                String rukouStr = gson.toJson(gcjPoint);
                rukou = MultipartBody.Part.createFormData("rukou", rukouStr);
            } else {
                String rukouStr = gson.toJson(rukouLat);
                rukou = MultipartBody.Part.createFormData("rukou", rukouStr);
            }
        } else {
            String rukouStr = "";
            rukou = MultipartBody.Part.createFormData("rukou", rukouStr);
        }

        FarmApi measureApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);

        // A non-empty farmId selects uploadFarm. Otherwise uploadPlot is used, and only that path
        // also sends the empty confirm_area part.
        if (!TextUtils.isEmpty(farmId)) {
            uploadFarm(file, body, apiToken, mode, areaNum, points_string, perimeter, addressPart, namePart,
                    farmGroupIdPart, remarkPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart,
                    photoPart, farmTransPart, rukou, measureApi);
        } else {
            uploadPlot(file, body, apiToken, mode, areaNum, points_string, perimeter, addressPart, namePart,
                    farmGroupIdPart, remarkPart, ownerNamePart, ownerMobilePart, cropPart, yearPart, farmColorPart,
                    photoPart, farmTransPart, rukou, confirmAreaPart, measureApi);
        }
    }

    /**
     * 逆地理编码：根据经纬度查询地址
     */
    public void reverseGeocode(double lat, double lng) {
        // The privacy flags must be set before GeocodeSearch is constructed, or the AMap SDK
        // refuses to create it and throws AMapException.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(getApplicationContext());
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            // This is a 200 metre search radius around the point, in AMap coordinates.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);

            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // 1000 is the AMap success code. On any other code, setPlotInfo is not called
                    // and the previous address stays.
                    if (rCode == 1000) {
                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        String province = regeocodeResult.getRegeocodeAddress().getProvince();
                        String city = regeocodeResult.getRegeocodeAddress().getCity();
                        setPlotInfo(formatAddress, province, city);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public void onPlotNameChanged(String oldName, String newName) {
    }

    // 重新计算长度，并显示在屏幕上
    public final void updateLengthDisplay(List<Float> distanceList) {
        float sum = 0;
        for (int i = 0; i < distanceList.size(); i++) {
            sum += distanceList.get(i);  // 累加每段的距离
        }
        area = sum;
        distanceText = decimalFormat.format(area);
        // While nothing has been measured yet, only the length is shown and the area labels are
        // forced to zero.
        if (isEmpty) {
            hectareText.setText("0公顷");
            lengthText.setText("长度 " + distanceText + "米");
            squareMeterText.setText("0平方米");
            daMuText.setText("0大亩");
        }
        mmkv.encode("manual_workDistance", sum);
    }

    /**
     * The stored start time, not the token itself, is what applyOverTime checks. An unexpired
     * token returns early, and without a stored app id nothing is refreshed.
     */
    public final void refreshXingtuToken() {
        String token = mmkv.decodeString("xingtu_start_time", "");
        String xingtuAppId = mmkv.decodeString("xingtu_app_id", "");
        boolean isOver = applyOverTime(token);
        if (!isOver) {
            return;
        }
        if (!TextUtils.isEmpty(xingtuAppId)) {
            // The default flag is raised before the request and cleared only on a code 1 response,
            // so a failed or rejected call leaves it set.
            mmkv.encode("xingtu_token_isdefault", true);
            FarmApi measureApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
            Call<ApiGeovisToken> call = measureApi.refreshGeovisToken(adPosition, xingtuAppId);
            call.enqueue(new Callback<ApiGeovisToken>() {
                @Override
                public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                    if (response.body() != null && response.body().code.intValue() == 1) {
                        AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                                .encode("xingtu_app_id", response.body().data.app_id);
                        AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                                .encode("xingtu_token", response.body().data.token);
                        AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                                .encode("xingtu_start_time", response.body().data.start_time);
                        AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).encode("xingtu_token_isdefault", false);
                    }
                }

                @Override
                public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
                }
            });
        }
    }

    /**
     * The privacy flags must be set before AMapLocationClient is constructed, otherwise the
     * constructor throws and the catch below swallows it.
     */
    public final void startLocation(boolean deletePoint) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        //初始化定位
        try {
            locationClient = new AMapLocationClient(context);
            AMapLocation lastKnownLocation = locationClient.getLastKnownLocation();
            // The last known fix seeds the centre immediately, before the first live callback. In
            // mode 3 it is converted to WGS84 to match how points are held in that mode.
            if (lastKnownLocation != null) {
                centerLatLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                if (mapShowType == 3) {
                    centerLatLng = convertToWgs84(centerLatLng);
                }
            }
            //设置定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // This listener runs on every fix, every 3 s as set below. Each successful fix
                    // clears the saved "accurate_plot_pointlist" again.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // 定位成功
                        AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).encode("accurate_plot_pointlist", "");
                        AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        if (AccuratePlotActivity.getMode(AccuratePlotActivity.this) == 3) {
                            AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, AccuratePlotActivity.convertToWgs84(AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this)));
                        }
                    } else {
                        // 定位失败，使用默认坐标（北京）
                        AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, new LatLng(39.918058, 116.397026));
                    }
                    // A point is added from the centre only while the current index is 0.
                    if (AccuratePlotActivity.getCurrentIndex(AccuratePlotActivity.this) == 0) {
                        AccuratePlotActivity.addPointFromActivity(AccuratePlotActivity.this, AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this));
                    }
                    AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).encode("current_lat", "" + AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).latitude);
                    AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).encode("current_lng", "" + AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this).longitude);
                    // The camera jumps to the centre at zoom 17 once, then the flag is cleared so
                    // later fixes do not move the map. A bounds built from one point has that
                    // point as its northeast corner.
                    if (AccuratePlotActivity.isShowMapText(AccuratePlotActivity.this)) {
                        if (AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this) == null) {
                            double lat = Double.parseDouble(AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).decodeString("current_lat", "39.918058"));
                            double lng = Double.parseDouble(AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).decodeString("current_lng", "116.397026"));
                            AccuratePlotActivity.setCenterLatLng(AccuratePlotActivity.this, new LatLng(lat, lng));
                        }
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(AccuratePlotActivity.getCenterLatLng(AccuratePlotActivity.this));
                        LatLngBounds bounds = builder.build();
                        AccuratePlotActivity.getAMap(AccuratePlotActivity.this).moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17));
                        AccuratePlotActivity.setShowMapText(AccuratePlotActivity.this, false);
                    }
                }
            });

            //设置定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(3000);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {kind, index}: kind 0 means no hit, 2 means an area rectangle, 1 means a label
     * rectangle. Label hits are checked last, so they override area hits, and within each loop the
     * highest matching index wins.
     */
    public final int[] hitTestPoint(Point screenPoint) {

        int[] results = new int[]{0, 0};
        LatLng targetLatLng = aMap.getProjection().fromScreenLocation(screenPoint);
        int size = areaPoints.size();
        for (int i = 0; i < size; i++) {
            // areaPoints[i] is the corner with the larger latitude and smaller longitude, and
            // rectUpperBounds[i] has the smaller latitude and larger longitude. Both lists must be
            // the same length. For example, corners (31,120) and (30,121) contain (30.5,120.5),
            // which gives {2,i}.
            if (targetLatLng.latitude <= areaPoints.get(i).latitude &&
                    targetLatLng.latitude >= rectUpperBounds.get(i).latitude &&
                    targetLatLng.longitude >= areaPoints.get(i).longitude &&
                    targetLatLng.longitude <= rectUpperBounds.get(i).longitude) {
                results[0] = 2;
                results[1] = i;
            }
        }
        int size2 = labelPoints.size();
        for (int i = 0; i < size2; i++) {
            // labelPoints and markerPoints pair up the same way as the area lists and must also
            // stay the same length.
            if (targetLatLng.latitude <= labelPoints.get(i).latitude &&
                    targetLatLng.latitude >= markerPoints.get(i).latitude &&
                    targetLatLng.longitude >= labelPoints.get(i).longitude &&
                    targetLatLng.longitude <= markerPoints.get(i).longitude) {
                results[0] = 1;
                results[1] = i;
            }
        }
        return results;
    }

    public void showGiveUpDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.message, R.style.customDialog, Gravity.CENTER, R.anim.dialog_anim, false);
        TextView msg = view.findViewById(R.id.msg);
        msg.setText("是否放弃当前操作");
        TextView no_btn = view.findViewById(R.id.no_btn);
        no_btn.setText("否");
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }

        });
        TextView yes_btn = view.findViewById(R.id.yes_btn);
        yes_btn.setText("是");
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // The overlay view is stopped before navigating back.
                AccuratePlotActivity.getMarkerOverlayView(AccuratePlotActivity.this).stop();
                AccuratePlotActivity.this.handleBackNavigation();
            }

        });
    }

    public final void fetchXingtuToken(String druid) {
        // The default flag stays true unless a code 1 response arrives. Failures are ignored and
        // leave it set.
        boolean token_isdefault = true;
        mmkv.encode("xingtu_token_isdefault", token_isdefault);
        FarmApi measureApi = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        Call<ApiGeovisToken> call = measureApi.getGeovisToken(druid);
        call.enqueue(new Callback<ApiGeovisToken>() {
            @Override
            public void onResponse(Call<ApiGeovisToken> call, Response<ApiGeovisToken> response) {
                if (response.body() != null && response.body().code.intValue() == 1) {
                    String tileUrl = AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                            .decodeString("config_tile_url_xingtu", "") + response.body().data.token;
                    AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                            .encode("xingtu_app_id", response.body().data.app_id);
                    AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                            .encode("xingtu_token", response.body().data.token);
                    AccuratePlotActivity.getMmkv(AccuratePlotActivity.this)
                            .encode("xingtu_start_time", response.body().data.start_time);
                    AccuratePlotActivity.getMmkv(AccuratePlotActivity.this).encode("xingtu_token_isdefault", false);
                    // updateTrack runs only when isValidName accepts the returned start time,
                    // after the new values are already stored.
                    if (AccuratePlotActivity.isValidName(AccuratePlotActivity.this, response.body().data.start_time)) {
                        AccuratePlotActivity.updateTrack(AccuratePlotActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGeovisToken> call, Throwable t) {
            }
        });
    }

    public void onTokenChanged(String newToken) {
    }
}
