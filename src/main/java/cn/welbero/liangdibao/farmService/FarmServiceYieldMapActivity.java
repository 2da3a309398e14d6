/*
 * Shows harvested-yield farm plots on an AMap screen and lets the user filter them, inspect one
 * plot and manage its photos. loadMapFarms sends organizationIds, crops_id, startDate and endDate,
 * stores the reply in farmBeanList and calls refreshFarmMap. refreshFarmMap turns that list into
 * per-plot outlines, one cluster item per plot for FarmMapController, a tile overlay and the
 * summary totals. A map tap finds the polygon containing the point, draws that plot's outline
 * dotted and fills the detail panel through showFarmDetail, which sets postion, selectedFarmId and
 * photoPaths. Camera, gallery and image-viewer results enter onActivityResult and go to
 * uploadPhotos. Its confirm step uploads local files through uploadImage and, when the shared
 * counters meet, writes the comma-joined list with saveFarmPhotos.
 */
package cn.welbero.liangdibao.farmService;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.CompetitionPhotoActivity;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.farmService.adapter.MyFarmChooseCropsAdapter;
import cn.welbero.liangdibao.farmService.adapter.SimpleTreeRecyclerAdapter;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetRoles;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.webviewjs.MyJsWebViewActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.map.MapNavigator;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import app.helper.ActivityReporter;
import app.lib.core.util.GeoUtils;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.TileOverlayHelper;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.FarmMapController;
import app.map.cluster.PoiMarkerData;
import app.tree.TreeNode;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 农事服务地图-产量图
 */
public class FarmServiceYieldMapActivity extends AppCompatActivity {

    // 虚线样式 polyline
    public static List<Polyline> dottedPolylines = new ArrayList<>();

    /**
     * Created lazily by locate() and then reused; onDestroy stops and releases it only if locate()
     * ever ran.
     */
    public AMapLocationClient locationClient;
    /**
     * MMKV store with id measurement: onCreate reads api_token from it, and the label toggle
     * persists MapPageWenzi in it.
     */
    public MMKV kvStore;

    /**
     * context and activity both refer to this activity, so anonymous listeners can pass it without
     * qualifying the outer class.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Read once in onCreate, with an empty default, and sent with every network request in this
     * class.
     */
    public String apiToken;
    public MapView mapView;
    /**
     * Taken from mapView in onCreate; camera moves, overlays, markers and the click and camera
     * listeners all go through it.
     */
    public AMap aMap;

    /**
     * Made visible when loadMapFarms starts and hidden again in both its success and failure
     * callbacks.
     */
    public ConstraintLayout llLoading;

    /**
     * 左侧界面消息
     */
    public TextView tv_farm_name;//名称
    public TextView tv_farm_group_name;//组别名称
    public TextView tv_farm_area_mu;//面积，单位亩
    public TextView tv_farm_area;//面积
    public TextView tv_farm_area_kilo;//面积/1000
    public TextView tv_farm_area_ha;//面积，单位公顷
    /**
     * Filled by showFarmDetail with the plot perimeter in two-decimal form.
     */
    public TextView tv_farm_perimeter;
    public TextView tv_farm_address;//地址
    public TextView tv_farm_owner;
    public TextView tv_farm_owner_mobile;
    public TextView tv_farm_remarks;
    public TextView tv_farm_photo_title;//地块现场照片
    public RecyclerView rv_farm_photo;//地块现场照片
    public TextView tv_farm_navigation;//导航
    /**
     * Shows the plot's crop, or 无 when the crop is missing; it is hidden together with
     * ll_farm_crop when neither crop nor year is present.
     */
    public TextView cropText;

    //汇总信息layout
    public LinearLayout llFarmSummary;
    //单个地块信息layout
    public LinearLayout llFarmMessage;
    /**
     * showFarmDetail hides each of these rows when its value is 无 or empty and shows it otherwise.
     */
    public LinearLayout ownerNameLayout;
    public LinearLayout ownerMobileLayout;
    public LinearLayout remarksLayout;
    public LinearLayout ll_farm_crop;

    /**
     * A click starts HomeMenuActivity and finishes this screen.
     */
    public ConstraintLayout cls_farm_see_details;

    /**
     * The camera button launches CompetitionPhotoActivity with request code 11. Both add buttons
     * are shown or hidden from the current photo count.
     */
    public ImageView cameraButton;//直接拍照
    public ImageView galleryButton;//相册

    /**
     * openGallery receives maxPhotos, so the picker limit shrinks as the plot collects photos.
     */
    public PhotoPickerHelper exportHelper;//使用图片选择器

    //地块详情清单按钮
    public TextView tvFarmDetailButton;

    //概况信息
    public TextView totalYieldText;//地块总产量
    public TextView totalAreaText;//地块总面积
    public TextView totalTimeText;//地块总工时
    public TextView avgYieldRateText;//地块平均作业效率
    public TextView avgMoistureText;//地块平均含水量
    public TextView avgYieldText;//地块平均亩产
    public TextView tv_farm_count_number;//满足当前筛选条件的地块数量

    //单个地块详情
    public TextView detailYieldText;
    public TextView detailAreaText;
    public TextView detailTimeText;
    public TextView detailRateText;
    public TextView detailMoistureText;
    public TextView detailAvgYieldText;

    public LinearLayout ll_single_crop_production;
    public LinearLayout ll_single_crop_area;
    public LinearLayout ll_single_crop_work_time;
    public LinearLayout ll_detail_describe_production;
    public LinearLayout ll_detail_describe_area;
    public LinearLayout ll_detail_describe_work_time;
    public LinearLayout ll_detail_describe_yield_rate;
    public LinearLayout ll_detail_describe_moisture;
    public LinearLayout ll_detail_describe_average_yield;

    /**
     * Loaded from MapPageWenzi with default true. The label icon toggles it, pushes it to the
     * cluster manager if one exists and saves it back.
     */
    public boolean labelsVisible;//地块图层文字显示flag

    /**
     * Scratch list: refreshFarmMap refills it for each plot in turn, and showFarmDetail refills it
     * with the tapped plot's vertices.
     */
    public List<LatLng> selectPointList = new ArrayList<>();//当前地块的点
    /**
     * Every vertex of every plot that has vertices, rebuilt by refreshFarmMap; zoomToAllFarms
     * builds its camera bounds from it.
     */
    public List<LatLng> pointListAll = new ArrayList<>();//所有地块的点
    //多边形所有集合(要删除就从这个集合里面找)
    public List<Polygon> polygons = new ArrayList<>();
    //地块数据集合
    public List<ApiGetMapFarms.DataBean> drawnFarms = new ArrayList<>();
    /**
     * Vertex count of the plot being processed in refreshFarmMap. A plot with zero vertices adds
     * no outline and no cluster item.
     */
    public int pointNumber;

    /**
     * Created only once: from the first plot's first vertex in refreshFarmMap, or from a location
     * fix in locate(). After that it is only set visible again.
     */
    public TileOverlay heatmapTileProvider;//热力图图层

    /**
     * Index in drawnFarms of the tapped plot. The navigation button and setupPhotoList read it,
     * and it stays 0 until a plot is tapped.
     */
    public int postion;//选中的地块

    /**
     * 照片
     */
    public int maxPhotos = 9;
    /**
     * Photo list of the selected plot. It mixes server paths with local file paths that are
     * waiting to be uploaded.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * uploadCount is the number of local files expected back and uploadedCount the number that
     * succeeded. Both change under the activity's monitor, and saveFarmPhotos runs when they
     * become equal.
     */
    public int uploadCount = 0;
    public int uploadedCount = 0;
    /**
     * The upload or delete dialog. uploadPhotos dismisses any previous one before creating a new
     * one.
     */
    public DialogHelper loadingDialog;
    /**
     * Comma-joined image paths for setFarmImage. Entries are appended as ',' + path, so the string
     * starts with a comma until saveFarmPhotos strips it.
     */
    public String uploadedImageList = "";
    /**
     * Set by showFarmDetail; names the plot whose photo list saveFarmPhotos writes.
     */
    public String selectedFarmId;
    public ParcelsEditingAdapter photoAdapter;
    /**
     * ImageEnlargeActivity is always started with deleteRequestCode. onActivityResult tells a
     * strip return (result 36) from a dialog-preview return (result 17) by the result code.
     */
    public int deleteRequestCode = 36;
    public int listRequestCode = 17;
    /**
     * Type of the last uploadPhotos call, 1 for upload and 2 for delete. It is reused to reopen
     * the dialog in the same mode when the preview viewer returns.
     */
    public int select_photo;
    /**
     * Set true when the dialog is cancelled or confirmed, and after a save succeeds.
     */
    public boolean uploadFinished;

    /**
     * Latest plot list from loadMapFarms. refreshFarmMap reads it, and the map-click handler
     * clears every select flag in it.
     */
    public List<ApiGetMapFarms.DataBean> farmBeanList = new ArrayList<>();
    //所有多边形数据坐标点集合
    public List<List<LatLng>> farmGroups = new ArrayList<>();

    /**
     * Made unclickable on tap until a loadMapFarms callback turns it back on; locate() also
     * re-enables it.
     */
    public LinearLayout refreshButton;

    /**
     * 地块详情关联
     */
    public String farm_details_id;//地块详情中的id

    /**
     * 筛选
     */
    public String crops_id = "";//作物id，多选用逗号隔开，为空传全部
    /**
     * Sent as the organization filter by loadMapFarms; it starts empty.
     */
    public String organizationIds = "";
    public List<ApiGetCrops.DataBean> listCrops = new ArrayList<>();//从接口获取的作物数据
    public List<ApiGetRoles.DataDataBean> listOrgans = new ArrayList<>();//从接口获取的机构数据
    public RecyclerView cropRecycler;
    public RecyclerView rolesRecycler;
    public LinearLayout rolesPanel;
    public TextView resetMapButton;
    public TextView rolesCloseButton;
    public ImageView iv_crop;
    public ImageView iv_time;
    public RecyclerView statisticsRecycler;
    /**
     * Built the first time the organization panel opens with a non-empty tree, then only notified
     * on later openings.
     */
    public SimpleTreeRecyclerAdapter treeRecyclerAdapter;
    public TextView closeButton;
    public LinearLayout cropLayout;
    /**
     * Flat tree nodes built from flatRoles. The first panel opening that finds roles fills it, and
     * later openings reuse it.
     */
    public List<TreeNode> treeNodes = new ArrayList<>();
    public ImageView iv_day;
    public LinearLayout startDatePanel;

    /**
     * 日期筛选
     */
    public String startDisplay;
    /**
     * Time parts appended to the picked dates. The start defaults to 00:00:00 and the end to
     * 23:59:59, and a time picker overwrites them with unpadded values.
     */
    public String endDisplay;
    public String startClock;
    public String endClock;
    //当前选择的日期
    public String startDate = "";
    /**
     * Both stay empty until the date confirm button accepts a range, so the first loads send no
     * date bounds.
     */
    public String endDate = "";

    /**
     * Cluster radius in dp. It is converted with dpToPx before going to FarmMapController: 100 dp
     * at density 3 gives 300 px.
     */
    public int mClusterRadius = 100;//聚合密度
    /**
     * Cluster icon drawables keyed 1 to 4 by size tier, so each tier's circle bitmap is drawn once
     * and then reused.
     */
    public Map<Integer, Drawable> bitmapDescriptorCache = new HashMap<>();
    /**
     * Replaced on every refreshFarmMap that has plots, and destroyed and set to null when the list
     * is empty. The map click returns early while it is null.
     */
    public FarmMapController clusterOverlayManager;

    /**
     * Depth-first flattening of listOrgans, recomputed each time the organization panel opens.
     */
    public List<ApiGetRoles.DataDataBean> flatRoles = new ArrayList<>();

    public DecimalFormat df = new DecimalFormat("0.00");
    public Gson gson = new Gson();
    public List<Marker> markerList = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public List<List<LatLng>> lists = new ArrayList<>();
    public List<ApiGetRoles.DataDataBean> roleList = new ArrayList<>();

    /**
     * Sends uploadedImageList for selectedFarmId to setFarmImage. On code 1 it closes the dialog
     * and redraws the detail strip from photoPaths, and that redraw also copies the paths into the
     * photo list of drawnFarms at postion. Any other code or a failure leaves the dialog open.
     */
    public void saveFarmPhotos() {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://api.cropfield.example", false).create(FarmApi.class);
        // Strips the single leading comma left by the ',' + path appends: ',a.jpg,b.jpg' becomes
        // 'a.jpg,b.jpg'. An empty string is sent as is.
        if (uploadedImageList.length() > 0 && uploadedImageList.substring(0, 1).equals(",")) {
            uploadedImageList = uploadedImageList.substring(1, uploadedImageList.length());
        }

        Call<ApiSetGroupByFarm> call = apiService.setFarmImage(apiToken, selectedFarmId, uploadedImageList);
        //异步网络请求
        call.enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    loadingDialog.dismissDialog();
                    uploadFinished = true;
                    //根据照片数量更新布局
                    setupPhotoList(photoPaths, rv_farm_photo, false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
            }
        });
    }

    /**
     * Compresses one local file and posts it as the multipart field image together with api_token;
     * paths that are not regular files are skipped. The listed EXIF tags are read before
     * compression and written into the compressed file, so orientation, time, camera and GPS data
     * survive. If reading EXIF or compressing throws, compressedFile is still the original file
     * and that file is uploaded. The method is called from the worker thread in uploadPhotos, and
     * its callbacks arrive later.
     */
    public void uploadImage(File file) {
        if (file.isFile()) {
            //压缩并保留原图的EXIF信息
            File compressedFile = file;
            try {
                ExifInterface exifOriginal = new ExifInterface(file.toString());
                String orientation = exifOriginal.getAttribute(ExifInterface.TAG_ORIENTATION);
                String dateTime = exifOriginal.getAttribute(ExifInterface.TAG_DATETIME);
                String make = exifOriginal.getAttribute(ExifInterface.TAG_MAKE);
                String model = exifOriginal.getAttribute(ExifInterface.TAG_MODEL);
                String flash = exifOriginal.getAttribute(ExifInterface.TAG_FLASH);
                String imageWidth = exifOriginal.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String imageLength = exifOriginal.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String exposureTime = exifOriginal.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber = exifOriginal.getAttribute(ExifInterface.TAG_F_NUMBER);
                String iso = exifOriginal.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String gpsLatitude = exifOriginal.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String gpsLongitude = exifOriginal.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String gpsLatitudeRef = exifOriginal.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String gpsLongitudeRef = exifOriginal.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // From here on, an exception leaves compressedFile pointing at the compressed
                // output, which is uploaded even if the EXIF copy fails.
                compressedFile = ImageLoaderUtil.compressImageFile(context, file, 1000);

                // Write original EXIF attributes into compressed image
                ExifInterface exifCompressed = new ExifInterface(compressedFile.toString());
                exifCompressed.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exifCompressed.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
                exifCompressed.setAttribute(ExifInterface.TAG_MAKE, make);
                exifCompressed.setAttribute(ExifInterface.TAG_MODEL, model);
                exifCompressed.setAttribute(ExifInterface.TAG_FLASH, flash);
                exifCompressed.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                exifCompressed.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
                exifCompressed.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                exifCompressed.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                exifCompressed.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso);
                exifCompressed.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
                exifCompressed.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
                exifCompressed.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                exifCompressed.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
                // saveAttributes writes the set tags into the compressed file; setAttribute alone
                // only changes the values held in memory.
                exifCompressed.saveAttributes();

            } catch (IOException e) {
                e.printStackTrace();
            }
            MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
            //创建一个RequestBody对象，用于封装请求的参数
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", compressedFile.getName(), requestFile);

            // Copied into a final local so the anonymous callback can capture it.
            final File finalCompressedFile = compressedFile;
            FarmApi apiService = RetrofitFactory.createRetrofit("https://api.cropfield.example", false).create(FarmApi.class);
            Call<ApiSetImage> call = apiService.uploadImage(apiTokenPart, imagePart);
            //异步网络请求
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Here the code is compared as the string "1", whereas the other responses
                    // compare an integer code with 1.
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        // Locked on the activity because the worker thread in uploadPhotos resets
                        // uploadedImageList and the counters under the same monitor.
                        synchronized (FarmServiceYieldMapActivity.this) {
                            uploadedImageList = uploadedImageList + "," + response.body().getData().getImage();
                            Bitmap bmp = BitmapFactory.decodeFile(finalCompressedFile.toString());
                            String[] split = response.body().getData().getImage().split("/");
                            //保存图片
                            ImageLoaderUtil.saveBitmap(context, bmp, split[split.length - 1], "/take_photo/");
                            uploadedCount++;
                            //当所有图片上传完毕后调用
                            if (uploadCount == uploadedCount && loadingDialog != null) {
                                loadingDialog.dismissDialog();
                                saveFarmPhotos();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    synchronized (FarmServiceYieldMapActivity.this) {
                        // A failed file is removed from the expected total. With three files and
                        // one failure, the counts meet at 2 and only the two successful paths,
                        // plus earlier server paths, are saved.
                        uploadCount--;
                        if (uploadCount == uploadedCount && loadingDialog != null) {
                            loadingDialog.dismissDialog();
                            saveFarmPhotos();
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the plot overlays and the summary panel from farmBeanList. With an empty list it
     * destroys the cluster manager, hides both panels and returns; polygons and the other lists
     * keep their old contents. Otherwise it collects each plot's vertices, adds one cluster item
     * per plot, computes the totals, zooms to all plots and builds a new FarmMapController from
     * drawnFarms and farmGroups.
     */
    public final void refreshFarmMap() {
        if (farmBeanList.size() == 0) {
            if (clusterOverlayManager != null) {
                clusterOverlayManager.destroy();
                clusterOverlayManager = null;
            }
            llFarmSummary.setVisibility(View.GONE);
            llFarmMessage.setVisibility(View.GONE);
            return;
        }
        // These four lists are rebuilt from scratch on each pass. drawnFarms gets every plot, but
        // farmGroups and the cluster items only get plots that have vertices.
        drawnFarms.clear();
        polygons.clear();
        farmGroups.clear();
        pointListAll.clear();
        List<ClusterItem> dataList = new ArrayList<>();//生成的数据
        for (int n = 0; n < farmBeanList.size(); n++) {
            // The scratch list is cleared for each plot, so after the loop it holds the last
            // plot's vertices.
            selectPointList.clear();
            drawnFarms.add(farmBeanList.get(n));
            pointNumber = farmBeanList.get(n).getPoints().size();
            List<LatLng> list = new ArrayList<>();
            if (pointNumber != 0) {
                //以第一个地块的位置生成热力图图层
                if (n == 0) {
                    if (heatmapTileProvider != null) {
                        heatmapTileProvider.setVisible(true);
                    } else {
                        if (farmBeanList.get(n).getPoints().size() > 0) {
                            heatmapTileProvider = TileOverlayHelper.createTileOverlay(context, aMap, farmBeanList.get(n).getPoints().get(0).getLatitude(), farmBeanList.get(n).getPoints().get(0).getLongitude());
                        }
                    }
                }

                for (int j = 0; j < pointNumber; j++) {
                    double lat = farmBeanList.get(n).getPoints().get(j).getLatitude();
                    double lng = farmBeanList.get(n).getPoints().get(j).getLongitude();
                    list.add(new LatLng(lat, lng));
                    selectPointList.add(new LatLng(lat, lng));
                    pointListAll.add(new LatLng(lat, lng));

                    // 采集点
                    LatLng destLatLng = new LatLng(lat, lng, false);
                    //每个地块只生成一个聚合点
                    if (j == 0) {
                        PoiMarkerData poiMarkerData_select = new PoiMarkerData(destLatLng, "test" + n, list);
                        dataList.add(poiMarkerData_select);
                    }
                }
                farmBeanList.get(n).getArea_num();
                Double aDouble = Double.valueOf(farmBeanList.get(n).getPerimeter());

                farmGroups.add(list);
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df_int = new DecimalFormat("0");
        llFarmSummary.setVisibility(View.VISIBLE);
        llFarmMessage.setVisibility(View.GONE);

        // The three totals add up every plot. The three averages add up only plots whose wet yield
        // is non-zero, and average_denominator counts those plots: yields 0, 2000 and 4000 with
        // moistures 0, 14 and 16 give denominator 2 and average moisture (14+16)/2 = 15.
        double count_production = 0;//总产量
        double count_area = 0;//总面积
        double count_work_time = 0;//总工时
        //判断值不为0，平均值的分母+1，循环把值累加
        double yield_rate_Value = 0;
        double moisture_Value = 0;
        double average_production_Value = 0;
        double average_denominator = 0;
        for (int i = 0; i < farmBeanList.size(); i++) {
            // Every info field goes through Double.parseDouble, so a null or non-numeric value
            // throws and stops the refresh before any text is set.
            count_production += Double.parseDouble(farmBeanList.get(i).getInfo().getTotalYieldWet());
            count_area += Double.parseDouble(farmBeanList.get(i).getInfo().getTotalArea());
            count_work_time += Double.parseDouble(farmBeanList.get(i).getInfo().getTimeOn());
            if (Double.parseDouble(farmBeanList.get(i).getInfo().getTotalYieldWet()) != 0) {
                average_denominator++;
                yield_rate_Value += Double.parseDouble(farmBeanList.get(i).getInfo().getAvYieldRateWet());
                moisture_Value += Double.parseDouble(farmBeanList.get(i).getInfo().getAvMoisture());
                average_production_Value += Double.parseDouble(farmBeanList.get(i).getInfo().getAvYieldWet());
            }
        }

        //总产量
        totalYieldText.setText(String.format("%.2f", count_production / 1000));
        //总面积
        totalAreaText.setText(String.format("%.2f", count_area));
        //总工时
        totalTimeText.setText(String.format("%.2f", count_work_time));
        //平均收获量/总工时
        if (yield_rate_Value == 0) {
            // A zero rate sum shows a plain 0. If work time is recorded, the rate is total yield /
            // 1000 / total hours, e.g. 6000 / 1000 / 4 = 1.50. With zero work time it falls back
            // to the summed per-plot rates / 1000 / average_denominator.
            avgYieldRateText.setText("0");
        } else {
            //工时==0,分子直接除1000
            if (count_work_time == 0) {
                avgYieldRateText.setText(String.format("%.2f", (yield_rate_Value / 1000 / average_denominator)));
            } else {
                avgYieldRateText.setText(String.format("%.2f", (count_production / 1000 / count_work_time)));
            }
        }
        //平均含水量
        if (moisture_Value == 0) {
            // The sum is divided by the number of plots with non-zero yield, not by all plots.
            avgMoistureText.setText("0");
        } else {
            avgMoistureText.setText(String.format("%.2f", (moisture_Value / average_denominator)));
        }

        //平均亩产
        if (average_production_Value == 0) {
            // The shown value is total yield / 1000 / total area, e.g. 6000 / 1000 / 2.5 = 2.40.
            // The per-plot sum only decides whether that value or 0 appears.
            avgYieldText.setText("0");
        } else {
            avgYieldText.setText(String.format("%.2f", (count_production / 1000 / count_area)));
        }

        // Counts every plot in the response, including plots without vertices.
        tv_farm_count_number.setText("" + farmBeanList.size());

        // Called after pointListAll has been refilled above and before the cluster manager is
        // replaced.
        zoomToAllFarms();

        // The previous manager is destroyed before it is replaced; after an empty list it is
        // already null.
        if (clusterOverlayManager != null) {
            clusterOverlayManager.destroy();
        }

        // Gets the per-plot cluster items, the cluster radius in pixels and the plot list with its
        // outlines. The map click later reads getPolygons and getFarmList back from it.
        clusterOverlayManager = new FarmMapController(aMap, dataList, dpToPx(getApplicationContext(), mClusterRadius), getApplicationContext(), drawnFarms, farmGroups);

        clusterOverlayManager.setIconProvider(new ClusterIconProvider() {
            @Override
            public Drawable getClusterIcon(int count) {
                // Icons are discs of radius 80 dp in four tiers by member count: under 10, under
                // 100, under 1000, and 1000 or more. The first two tiers use the same colour but
                // are cached under separate keys.
                int radius = dpToPx(getApplicationContext(), 80);
                Drawable variable;
                if (count < 10) {
                    // 尝试从缓存中获取Drawable
                    variable = bitmapDescriptorCache.get(1);
                    if (variable == null) {
                        // 如果缓存中没有，创建一个新的并添加到缓存中
                        variable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(159, 210, 154, 6)));
                        bitmapDescriptorCache.put(1, variable);
                    }
                    return variable;
                } else if (count < 100) {
                    variable = bitmapDescriptorCache.get(2);
                    if (variable == null) {
                        variable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(159, 210, 154, 6)));
                        bitmapDescriptorCache.put(2, variable);
                    }
                    return variable;
                } else if (count < 1000) {
                    variable = bitmapDescriptorCache.get(3);
                    if (variable == null) {
                        variable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(199, 217, 114, 0)));
                        bitmapDescriptorCache.put(3, variable);
                    }
                    return variable;
                } else {
                    variable = bitmapDescriptorCache.get(4);
                    if (variable == null) {
                        variable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(235, 215, 66, 2)));
                        bitmapDescriptorCache.put(4, variable);
                    }
                    return variable;
                }
            }
        });
        clusterOverlayManager.setClickListener(new ClusterClickListener() {
            @Override
            public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
                // Tapping a cluster fits the camera to every outline point of all its member
                // plots, with 150 px padding.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (ClusterItem clusterItem : clusterItems) {
                    for (int i = 0; i < clusterItem.getPoints().size(); i++) {
                        builder.include(clusterItem.getPoints().get(i));
                    }
                }
                LatLngBounds latLngBounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 150));
            }
        });
    }

    //打开作物筛选的界面
    public void getCropsMap(View view) {
        // Closes the other two panels, then toggles the crop panel. iv_crop's selected state flips
        // on every call, whether the panel opens or closes. A new adapter over listCrops is built
        // each time, so ticks persist between openings, and the list is empty if getCrops has not
        // answered yet.
        iv_crop.setSelected(!iv_crop.isSelected());
        if (rolesPanel.getVisibility() == View.VISIBLE) {
            rolesPanel.setVisibility(View.GONE);
        }
        if (startDatePanel.getVisibility() == View.VISIBLE) {
            startDatePanel.setVisibility(View.GONE);
        }
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.GONE);
        } else {
            cropLayout.setVisibility(View.VISIBLE);
        }
        final MyFarmChooseCropsAdapter cropsAdapter = new MyFarmChooseCropsAdapter(listCrops, this);
        cropRecycler.setAdapter(cropsAdapter);
        cropsAdapter.setListener(new MyFarmChooseCropsAdapter.CropChooseListener() {
            @Override
            public void onChoose(int position, boolean isChoose) {
                //赋值回list
                listCrops.get(position).setChoose(isChoose);
                cropsAdapter.notifyDataSetChanged();
            }
        });
    }

    //打开日期筛选的界面
    public void getDateMap(View view) {
        // Same toggle as the other panels, for the date panel. It only shows or hides the panel;
        // the pickers themselves are wired in onCreate.
        iv_day.setSelected(!iv_day.isSelected());
        //关闭别的虚拟层
        if (rolesPanel.getVisibility() == View.VISIBLE) {
            rolesPanel.setVisibility(View.GONE);
        }
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.GONE);
        }
        if (startDatePanel.getVisibility() == View.VISIBLE) {
            startDatePanel.setVisibility(View.GONE);
        } else {
            startDatePanel.setVisibility(View.VISIBLE);
        }
    }

    //打开机构树选择的界面
    public void getRolesMap(View view) {
        // Closes the other panels and toggles the organization panel, then flattens listOrgans.
        // Tree nodes and the adapter are built only while treeNodes is empty. An empty tree
        // therefore leads to a retry on the next opening, and a filled one is only notified.
        iv_time.setSelected(!iv_time.isSelected());
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.GONE);
        }
        if (startDatePanel.getVisibility() == View.VISIBLE) {
            startDatePanel.setVisibility(View.GONE);
        }
        if (rolesPanel.getVisibility() == View.VISIBLE) {
            rolesPanel.setVisibility(View.GONE);
        } else {
            rolesPanel.setVisibility(View.VISIBLE);
        }
        flatRoles.clear();
        flatRoles = getFlatRoles(listOrgans);
        if (treeNodes.size() == 0) {
            for (int i = 0; i < flatRoles.size(); i++) {
                // id and pid are turned into strings to serve as node and parent keys, which lets
                // the adapter rebuild the hierarchy from the flat list.
                TreeNode<String, String> treeNode = new TreeNode<>(flatRoles.get(i).id + "", flatRoles.get(i).pid + "", flatRoles.get(i).name);
                treeNode.expandedIndex = R.mipmap.ic_tree_expanded;
                treeNode.collapsedIndex = R.mipmap.ic_tree_collapsed;
                treeNodes.add(treeNode);
            }
            treeRecyclerAdapter = new SimpleTreeRecyclerAdapter(rolesRecycler, this, treeNodes, treeNodes.size(), R.mipmap.ic_tree_expanded, R.mipmap.ic_tree_collapsed);
            rolesRecycler.setAdapter(treeRecyclerAdapter);
        } else {
            treeRecyclerAdapter.notifyDataSetChanged();
        }
        treeRecyclerAdapter.setListener(new SimpleTreeRecyclerAdapter.TreeItemClickListener() {
            @Override
            public void onItemClick(TreeNode node, int position) {
            }
        });
    }

    //地图视野包含所有地块
    public final void zoomToAllFarms() {
        // Fits the camera around every vertex in pointListAll with 350 px padding. It depends on
        // refreshFarmMap having refilled that list just before the call.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < pointListAll.size(); i++) {
            builder.include(new LatLng(pointListAll.get(i).latitude, pointListAll.get(i).longitude));
        }
        LatLngBounds latLngBounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 350));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Sends four kinds of result to uploadPhotos: gallery picks, delete lists from the image
        // viewer, returns from the viewer opened inside the dialog, and camera shots from
        // CompetitionPhotoActivity (request 11, result 99).
        super.onActivityResult(requestCode, resultCode, data);

        //处理用户选择结果
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias.size() > 0) {
                ArrayList<String> paths = new ArrayList<>();
                paths.clear();
                for (int i = 0; i < localMedias.size(); i++) {
                    // Above Android 9 (API 28) the picker's Android Q path is used; otherwise the
                    // plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        paths.add(localMedias.get(i).getAndroidQToPath());
                    } else {
                        paths.add(localMedias.get(i).getPath());
                    }
                }
                // Type 1 opens the upload dialog for the picked files; an empty pick opens
                // nothing.
                uploadPhotos("上传图片时间较长", paths, 1);
            }
        } else if (resultCode == deleteRequestCode && requestCode == deleteRequestCode) {
            // The viewer returns the paths chosen for deletion under pathList_delete_image. An
            // empty list opens no dialog.
            ArrayList<String> list = data.getStringArrayListExtra("pathList_delete_image");
            if (list.size() > 0) {
                uploadPhotos("是否删除这些图片", list, 2);
            }
        } else if (resultCode == listRequestCode && requestCode == deleteRequestCode) {
            // Reopens the dialog with the viewer's list in the last mode, so the title matches;
            // any other select_photo gives an empty title.
            data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> list = data.getStringArrayListExtra("list");
            String title = "";
            if (select_photo == 1) {
                title = "上传图片时间较长";
            } else if (select_photo == 2) {
                title = "是否删除这些图片";
            }
            uploadPhotos(title, list, select_photo);
        } else if (resultCode == 99 && requestCode == 11) {
            // The camera screen returns one file path under fileName, which is uploaded like a
            // single gallery pick.
            String photoPath = data.getStringExtra("fileName");
            ArrayList<String> strings = new ArrayList<>();
            strings.clear();
            strings.add(photoPath);
            uploadPhotos("上传图片时间较长", strings, 1);
        }
    }

    /**
     * Binds the views, wires the listeners, configures the map, location style and pickers, and
     * starts loadMapFarms, getCrops and getRoles. The filter views are found after loadMapFarms
     * has been called. This works because that callback only writes to views that are already
     * bound above it.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_yield_map);

        exportHelper = new PhotoPickerHelper(activity);
        getIntent();
        //状态栏设置
        new StatusBarHelper(this).setWhiteStatusBar();

        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        TextView tv_farm_back = (TextView) findViewById(R.id.map_page_list);
        tv_farm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //刷新
        refreshButton = (LinearLayout) findViewById(R.id.map_page_progress_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays unclickable until a loadMapFarms callback, so repeated taps do
                // not stack requests.
                refreshButton.setClickable(false);
                loadMapFarms();
            }
        });

        ImageView iv_title_benjing = (ImageView) findViewById(R.id.map_page_progress_button_image);
        TextView tv_title_service = (TextView) findViewById(R.id.map_page_progress_button_text);

        llLoading = (ConstraintLayout) findViewById(R.id.constraint_my_farm_jiazai);
        cropText = (TextView) findViewById(R.id.map_page_crop_year);
        tv_farm_group_name = (TextView) findViewById(R.id.map_page_farm_group_name);
        tv_farm_name = (TextView) findViewById(R.id.map_page_name);
        ImageView iv_farm_screen_shaixuan = (ImageView) findViewById(R.id.iv_detail_help);

        //导航
        tv_farm_navigation = (TextView) findViewById(R.id.map_page_Navigation);
        tv_farm_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates to the first vertex of the plot at postion and labels it with the
                // address shown in the panel. A plot without vertices does nothing.
                ApiGetMapFarms.DataBean farmBean = drawnFarms.get(postion);
                if (farmBean.getPoints().size() > 0) {
                    double longitude = farmBean.getPoints().get(0).getLongitude();
                    double latitude = farmBean.getPoints().get(0).getLatitude();
                    new MapNavigator(context, activity, longitude, latitude, tv_farm_address.getText().toString());
                }
            }
        });

        //直接拍照
        cameraButton = (ImageView) findViewById(R.id.map_page_album_image);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CompetitionPhotoActivity.class);
                // Rotation_angle 0 and request code 11 pair with the branch in onActivityResult
                // that checks request 11 and result 99.
                intent.putExtra("Rotation_angle", 0);
                startActivityForResult(intent, 11);
            }
        });
        //相册
        galleryButton = (ImageView) findViewById(R.id.map_page_image);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maxPhotos limits the picker to the slots that are still free.
                exportHelper.openGallery(maxPhotos);
            }
        });

        //地块文字显示，默认为true
        final ImageView iv_wenzi = (ImageView) findViewById(R.id.group_tab_icon);
        // The flag is kept across launches through kvStore; the else-if branches are simply the
        // false case.
        labelsVisible = kvStore.decodeBool("MapPageWenzi", true);
        if (labelsVisible) {
            iv_wenzi.setImageResource(R.drawable.ic_map_text_on);
        } else if (!labelsVisible) {
            iv_wenzi.setImageResource(R.drawable.ic_map_text_off);
        }
        iv_wenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelsVisible) {
                    iv_wenzi.setImageResource(R.drawable.ic_map_text_off);
                    labelsVisible = false;
                } else if (!labelsVisible) {
                    iv_wenzi.setImageResource(R.drawable.ic_map_text_on);
                    labelsVisible = true;
                }
                // Without a cluster manager, only the icon and the stored flag change.
                if (clusterOverlayManager != null) {
                    clusterOverlayManager.setLabelsVisible(labelsVisible);
                }
                kvStore.encode("MapPageWenzi", labelsVisible);
            }
        });

        //定位
        ((ConstraintLayout) findViewById(R.id.change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centres on the device location; see locate().
                locate();
            }
        });

        //面积（亩）
        tv_farm_area_mu = (TextView) findViewById(R.id.map_page_mianji);
        tv_farm_area = (TextView) findViewById(R.id.map_page_square_meter);
        tv_farm_area_kilo = (TextView) findViewById(R.id.map_page_large_acre);
        tv_farm_area_ha = (TextView) findViewById(R.id.map_page_hectare);
        tv_farm_perimeter = (TextView) findViewById(R.id.map_page_zhouchang);
        //地址
        tv_farm_address = (TextView) findViewById(R.id.map_page_address);
        tv_farm_owner = (TextView) findViewById(R.id.map_page_owner_name);
        tv_farm_owner_mobile = (TextView) findViewById(R.id.map_page_owner_mobile);
        tv_farm_remarks = (TextView) findViewById(R.id.map_page_remarks);
        //照片标题
        tv_farm_photo_title = (TextView) findViewById(R.id.map_page_image_text);
        rv_farm_photo = (RecyclerView) findViewById(R.id.map_page_recyclerview);

        //初始化时隐藏地块概况和地块信息
        llFarmSummary = (LinearLayout) findViewById(R.id.map_page_total_bottom_message);
        llFarmSummary.setVisibility(View.GONE);
        llFarmMessage = (LinearLayout) findViewById(R.id.map_page_bottom_message);
        llFarmMessage.setVisibility(View.GONE);

        LinearLayout ll_farm_owner_layout = (LinearLayout) findViewById(R.id.map_page_address_layout);
        ownerNameLayout = (LinearLayout) findViewById(R.id.map_page_owner_name_layout);
        ownerMobileLayout = (LinearLayout) findViewById(R.id.map_page_owner_mobile_layout);
        remarksLayout = (LinearLayout) findViewById(R.id.map_page_remarks_layout);
        ll_farm_crop = (LinearLayout) findViewById(R.id.map_page_crop_year_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The detail panel's photos scroll horizontally.
        rv_farm_photo.setLayoutManager(linearLayoutManager);

        //返回主页
        cls_farm_see_details = (ConstraintLayout) findViewById(R.id.map_page_fanhui);
        cls_farm_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeMenuActivity.class);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        });

        // Both privacy flags are set to agreed before the MapView is created below, as the AMap
        // map SDK requires before creating a map.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);

        // The MapView's lifecycle is also forwarded from onResume, onPause, onSaveInstanceState
        // and onDestroy.
        mapView = (MapView) findViewById(R.id.map_page_mapview);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        aMap = mapView.getMap();
        // Both callbacks do the same work: above zoom 13, while a plot is drawn with dotted edges,
        // they remove the dotted lines and every polygon in the polygons list, then reload the
        // map. At zoom 13 or below, or with no dotted outline, nothing changes.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // 相机移动中
                if (aMap.getCameraPosition().zoom > 13 && dottedPolylines.size() > 0) {
                    // 虚线删除
                    for (Polyline polyline : dottedPolylines) {
                        polyline.remove();
                    }
                    dottedPolylines.clear();

                    if (polygons.size() > 0) {
                        for (Polygon polygon : polygons) {
                            polygon.remove();
                        }
                        polygons.clear();
                    }
                    aMap.reloadMap();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // 相机移动结束
                if (aMap.getCameraPosition().zoom > 13 && dottedPolylines.size() > 0) {
                    // 虚线删除
                    for (Polyline polyline : dottedPolylines) {
                        polyline.remove();
                    }
                    dottedPolylines.clear();

                    if (polygons.size() > 0) {
                        for (Polygon polygon : polygons) {
                            polygon.remove();
                        }
                        polygons.clear();
                    }
                    aMap.reloadMap();
                }
            }
        });

        // 默认的中心点
        LatLng latLng = new LatLng(45.80863, 126.54185);
        // Starting view at zoom 16, kept until zoomToAllFarms or locate moves the camera.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        // The SDK's satellite imagery approval number is shown in map_page_shentuhao.
        String APPROVAL_NUMBER = aMap.getSatelliteImageApprovalNumber();
        TextView tv_approval_number = (TextView) findViewById(R.id.map_page_shentuhao);
        tv_approval_number.setText(APPROVAL_NUMBER);

        UiSettings mUiSettings = aMap.getUiSettings();
        //不显示指南针
        mUiSettings.setCompassEnabled(false);
        // 禁止旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        //禁止倾斜手势
        mUiSettings.setTiltGesturesEnabled(false);
        // 不显示我的位置按钮
        mUiSettings.setMyLocationButtonEnabled(false);
        // The my-location layer is on, but the SDK's own locate button is hidden; the change view
        // calls locate() instead.
        aMap.setMyLocationEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // Location refresh every 1000 ms. The transparent stroke and fill hide the accuracy circle
        // around the position.
        myLocationStyle.interval(1000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // Tests whether the tap falls inside one of the cluster manager's polygons. First it
        // clears every select flag in farmBeanList and removes any dotted outline. On a hit, the
        // plot is selected, its solid stroke hidden, its edges redrawn dotted, postion set and the
        // detail panel filled. On a miss every polygon gets stroke width 6 again and the summary
        // panel returns. polygons.get(i) is paired with clusterFarms.get(i) by index.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            // 单击地图事件回调方法
            @Override
            public void onMapClick(LatLng latLng) {
                if (clusterOverlayManager == null) {
                    return;
                }
                // The field now refers to the manager's polygon list, which the camera and filter
                // handlers later remove and clear.
                polygons = clusterOverlayManager.getPolygons();
                List<ApiGetMapFarms.DataBean> clusterFarms = clusterOverlayManager.getFarmList();

                for (int i = 0; i < farmBeanList.size(); i++) {
                    farmBeanList.get(i).setSelect(false);
                }
                if (dottedPolylines.size() > 0) {
                    for (Polyline polyline : dottedPolylines) {
                        polyline.remove();
                    }
                    dottedPolylines.clear();
                }
                //判断点击点是否包含在其中一个polygon里
                if (polygons.size() > 0) {
                    boolean isinthepolygon = false;
                    int location = -1;
                    for (int i = 0; i < clusterFarms.size(); i++) {
                        // There is no break, so when polygons overlap the last one that contains
                        // the tap wins.
                        if (polygons.get(i).contains(latLng)) {
                            isinthepolygon = true;
                            location = i;
                        }
                    }
                    if (isinthepolygon) {
                        for (int i = 0; i < clusterFarms.size(); i++) {
                            if (location == i) {
                                clusterFarms.get(i).setSelect(true);
                                //选中的地块去掉边框，其他地块恢复边框
                                for (int j = 0; j < polygons.size(); j++) {
                                    if (i == j) {
                                        polygons.get(j).setStrokeWidth(0);
                                    } else {
                                        polygons.get(j).setStrokeWidth(6);
                                    }
                                }
                                // 选中地块的每条边画成虚线
                                for (int j = 0; j < polygons.get(i).getPoints().size(); j++) {
                                    LatLng latLng1 = polygons.get(i).getPoints().get(j);
                                    LatLng latLng2 = polygons.get(i).getPoints().get((j + 1) % polygons.get(i).getPoints().size());
                                    Polyline polyline = aMap.addPolyline(new PolylineOptions()
                                            .add(latLng1, latLng2)
                                            .width(6)
                                            .color(polygons.get(i).getStrokeColor()) // 设置颜色
                                            .setDottedLine(true)
                                            .zIndex(29));
                                    dottedPolylines.add(polyline);
                                }

                                // indexOf compares with equals and gives -1 when the plot is not
                                // in drawnFarms.
                                postion = drawnFarms.indexOf(clusterFarms.get(i));
                                showFarmDetail(clusterFarms.get(i));
                            } else {
                                clusterFarms.get(i).setSelect(false);
                                polygons.get(i).setStrokeWidth(6);
                            }
                        }
                    } else {
                        //地图点击空白区域，取消选中
                        for (int i = 0; i < clusterFarms.size(); i++) {
                            // A tap on empty map space deselects every plot and restores its
                            // stroke before the summary panel comes back.
                            clusterFarms.get(i).setSelect(false);
                            polygons.get(i).setStrokeWidth(6);
                        }

                        if (dottedPolylines.size() > 0) {
                            for (Polyline polyline : dottedPolylines) {
                                polyline.remove();
                            }
                            dottedPolylines.clear();
                        }
                        llFarmSummary.setVisibility(View.VISIBLE);
                        llFarmMessage.setVisibility(View.GONE);
                    }
                }
            }
        });

        /**
         * 左上角概况显示
         */
        totalYieldText = (TextView) findViewById(R.id.total_yield_text);
        totalAreaText = (TextView) findViewById(R.id.total_area_text);
        totalTimeText = (TextView) findViewById(R.id.total_time_text);
        avgYieldRateText = (TextView) findViewById(R.id.avg_yield_rate_text);
        avgMoistureText = (TextView) findViewById(R.id.avg_moisture_text);
        avgYieldText = (TextView) findViewById(R.id.avg_yield_text);
        tv_farm_count_number = (TextView) findViewById(R.id.tv_farm_count_number);
        // The crop confirm handler shows these three rows only when exactly one crop is ticked.
        ll_single_crop_production = (LinearLayout) findViewById(R.id.ll_AvYieldRateWet_out);
        ll_single_crop_area = (LinearLayout) findViewById(R.id.ll_AvMoisture_out);
        ll_single_crop_work_time = (LinearLayout) findViewById(R.id.ll_AvYieldWet_out);
        // showFarmDetail hides these six rows for plots whose is_heatmap is 1.
        ll_detail_describe_production = (LinearLayout) findViewById(R.id.ll_TotalYieldWet_in);
        ll_detail_describe_area = (LinearLayout) findViewById(R.id.ll_TotalArea_in);
        ll_detail_describe_work_time = (LinearLayout) findViewById(R.id.ll_TimeOn_in);
        ll_detail_describe_yield_rate = (LinearLayout) findViewById(R.id.ll_AvYieldRateWet_in);
        ll_detail_describe_moisture = (LinearLayout) findViewById(R.id.ll_AvMoisture_in);
        ll_detail_describe_average_yield = (LinearLayout) findViewById(R.id.ll_AvYieldWet_in);
        detailYieldText = (TextView) findViewById(R.id.detail_yield_text);
        detailAreaText = (TextView) findViewById(R.id.detail_area_text);
        detailTimeText = (TextView) findViewById(R.id.detail_time_text);
        detailRateText = (TextView) findViewById(R.id.detail_rate_text);
        detailMoistureText = (TextView) findViewById(R.id.detail_moisture_text);
        detailAvgYieldText = (TextView) findViewById(R.id.detail_avg_yield_text);

        //网络请求，获取地块数据
        loadMapFarms();

        //地块详情清单
        tvFarmDetailButton = (TextView) findViewById(R.id.map_page_heatMap);
        tvFarmDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web view for the plot that was last tapped. farm_details_id is null
                // until a plot has been tapped.
                Intent intent = new Intent(FarmServiceYieldMapActivity.this, MyJsWebViewActivity.class);
                intent.putExtra("jump", "jump");
                intent.putExtra("intent", "PlotDetailsActivity");
                intent.putExtra("farm_details_id", farm_details_id);
                startActivity(intent);
            }
        });

        //获取作物信息
        getCrops();
        //获取机构树
        getRoles();

        /**
         * 产量图筛选
         */
        iv_crop = (ImageView) findViewById(R.id.iv_crop);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_day = (ImageView) findViewById(R.id.iv_day);
        //初始化赋值flag
        iv_crop.setSelected(false);
        iv_time.setSelected(false);
        iv_day.setSelected(false);

        //日期的layout
        startDatePanel = (LinearLayout) findViewById(R.id.ll_filter_date);
        //机构树的layout
        rolesPanel = (LinearLayout) findViewById(R.id.ll_filter);
        //重置
        resetMapButton = (TextView) findViewById(R.id.reset_map_button);
        //关闭
        rolesCloseButton = (TextView) findViewById(R.id.roles_close_button);
        TextView tv_close = (TextView) findViewById(R.id.tv_close);
        closeButton = (TextView) findViewById(R.id.close_button_2);

        //作物类型
        cropRecycler = (RecyclerView) findViewById(R.id.crop_recycler);
        // Scrollbars stay visible. The custom thumb is applied only from Android 10 (API 29), the
        // first level that has this setter.
        cropRecycler.setScrollbarFadingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropRecycler.setVerticalScrollbarThumbDrawable(getDrawable(R.drawable.scrollbar_thumb));
        }
        cropLayout = (LinearLayout) findViewById(R.id.ll_filter_crops);
        //机构树
        rolesRecycler = (RecyclerView) findViewById(R.id.roles_recycler);
        rolesRecycler.setHasFixedSize(true);
        rolesRecycler.setScrollbarFadingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rolesRecycler.setVerticalScrollbarThumbDrawable(getDrawable(R.drawable.scrollbar_thumb));
        }
        statisticsRecycler = (RecyclerView) findViewById(R.id.statistics_recycler);
        statisticsRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        cropRecycler.setLayoutManager(mLayoutManager1);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        rolesRecycler.setLayoutManager(mLayoutManager2);
        // Three-column grid for the statistics list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        statisticsRecycler.setLayoutManager(gridLayoutManager);

        // Returns true for every touch, so the statistics grid can be neither scrolled nor
        // clicked.
        statisticsRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //重置
        resetMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawn polygons and reloads the map before fetching again. The filter
                // fields are not changed, so the same crops, organizations and dates are
                // requested.
                if (polygons.size() > 0) {
                    for (Polygon polygon : polygons) {
                        polygon.remove();
                    }
                    polygons.clear();
                }
                aMap.reloadMap();

                rolesPanel.setVisibility(View.GONE);
                loadMapFarms();
            }
        });
        rolesCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the organization panel; nothing is fetched.
                rolesPanel.setVisibility(View.GONE);
            }
        });
        //作物筛选确定
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the polygons, closes the panel, then joins the ticked crop ids with
                // commas: ids 3 and 7 give '3,7', and no tick gives '', which requests every crop.
                if (polygons.size() > 0) {
                    for (Polygon polygon : polygons) {
                        polygon.remove();
                    }
                    polygons.clear();
                }
                aMap.reloadMap();
                cropLayout.setVisibility(View.GONE);
                iv_crop.setSelected(false);
                StringBuilder _ids = new StringBuilder();
                int count = 0;
                for (int i = 0; i < listCrops.size(); i++) {
                    if (listCrops.get(i).isChoose()) {
                        count++;
                        _ids.append(listCrops.get(i).getId());//将选中的ID拼接起来
                        _ids.append(",");
                    }
                }
                if (_ids.length() > 0) {
                    // Drops the trailing comma: '3,7,' becomes '3,7'.
                    crops_id = _ids.substring(0, _ids.length() - 1).toString();
                } else {
                    crops_id = "";
                }
                //只选一种作物时显示单作物统计
                if (count == 1) {
                    ll_single_crop_production.setVisibility(View.VISIBLE);
                    ll_single_crop_area.setVisibility(View.VISIBLE);
                    ll_single_crop_work_time.setVisibility(View.VISIBLE);
                } else {
                    ll_single_crop_production.setVisibility(View.GONE);
                    ll_single_crop_area.setVisibility(View.GONE);
                    ll_single_crop_work_time.setVisibility(View.GONE);
                }
                loadMapFarms();
            }
        });

        /**
         * 日期选择器实现
         */
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        int mHour = ca.get(Calendar.HOUR_OF_DAY);
        int mMinute = ca.get(Calendar.MINUTE);
        // Final because the time listeners capture it; every chosen time reuses the second at
        // which the screen was created.
        final int mSecond = ca.get(Calendar.SECOND);

        final TextView SwitchDate = (TextView) findViewById(R.id.switch_date);
        final TextView tv_day = (TextView) findViewById(R.id.tv_day);
        TextView tv_date_confirm = (TextView) findViewById(R.id.tv_date_confirm);
        final TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        final TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);

        final LinearLayout datePickerLayout = (LinearLayout) findViewById(R.id.ll_filter_datePicker);
        final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker_2);
        final DatePicker endDatePicker = (DatePicker) findViewById(R.id.end_date_picker);
        //隐藏日期选择器的头部
        hackDatePicker(datePicker);
        hackDatePicker(endDatePicker);

        //默认时间段：今年1月1日至今天
        String startText = mYear + "-01-01 00:00:00";
        // Default range text runs from January 1 00:00:00 of this year to today at 23:59:59, with
        // month and day zero-padded. Calendar months start at 0, hence the +1. This text is only
        // shown: startDate and endDate stay empty until it is confirmed.
        int month = mMonth + 1;
        String endText = mYear + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (mDay < 10 ? "0" + mDay : "" + mDay)
                + " 23:59:59";
        tv_start_date.setText(startText);
        tv_end_date.setText(endText);
        tv_day.setText(tv_start_date.getText().toString() + "\u2014\u2014" + tv_end_date.getText().toString());

        final LinearLayout timePickerLayout = (LinearLayout) findViewById(R.id.ll_filter_timePicker);
        final TimePicker firstTimeClock = (TimePicker) findViewById(R.id.first_time_clock);
        final TimePicker endTimeClock = (TimePicker) findViewById(R.id.end_time_clock);

        // Stops the picker's inner fields from taking focus.
        firstTimeClock.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        firstTimeClock.setIs24HourView(true);//24小时制
        // The pickers show the current time, but startClock and endClock keep 00:00:00 and
        // 23:59:59 until a picker is turned.
        firstTimeClock.setHour(mHour);
        firstTimeClock.setMinute(mMinute);
        startClock = "00:00:00";

        firstTimeClock.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Values are not padded: 9:05 with second 7 gives '9:5:7'. The confirm handler
                // reads each part with parseInt, so this still works.
                startClock = hourOfDay + ":" + minute + ":" + mSecond;
                // Keeps the date part before the space and appends the new time.
                tv_start_date.setText(tv_start_date.getText().toString().split(" ")[0] + " " + startClock);
                tv_day.setText(tv_start_date.getText().toString() + "\u2014\u2014" + tv_end_date.getText().toString());
            }
        });
        endTimeClock.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        endTimeClock.setIs24HourView(true);//24小时制
        endTimeClock.setHour(mHour);
        endTimeClock.setMinute(mMinute);
        endClock = "23:59:59";

        endTimeClock.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endClock = hourOfDay + ":" + minute + ":" + mSecond;
                // Same as the start time: keeps the end date part and appends the new endClock.
                tv_end_date.setText(tv_end_date.getText().toString().split(" ")[0] + " " + endClock);
                tv_day.setText(tv_start_date.getText().toString() + "\u2014\u2014" + tv_end_date.getText().toString());
            }
        });

        //日期、时间选择切换
        SwitchDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the date and time pickers; the button text names the picker
                // that is now hidden.
                if (datePickerLayout.getVisibility() == View.VISIBLE) {
                    datePickerLayout.setVisibility(View.GONE);
                    timePickerLayout.setVisibility(View.VISIBLE);
                    SwitchDate.setText("选择日期");
                } else if (timePickerLayout.getVisibility() == View.VISIBLE) {
                    timePickerLayout.setVisibility(View.GONE);
                    datePickerLayout.setVisibility(View.VISIBLE);
                    SwitchDate.setText("选择时间");
                }
            }
        });

        //开始日期
        datePicker.init(mYear, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The start picker opens on January 1 of this year. Months arrive 0-based, and
                // after the +1 both month and day are padded, so month index 2 and day 7 give
                // 'Y-03-07 ' followed by startClock.
                monthOfYear++;
                String monthEnd, dayOfMonthEnd;
                if (monthOfYear < 10) {
                    monthEnd = "0" + monthOfYear;
                } else {
                    monthEnd = "" + monthOfYear;
                }

                if (dayOfMonth < 10) {
                    dayOfMonthEnd = "0" + dayOfMonth;
                } else {
                    dayOfMonthEnd = "" + dayOfMonth;
                }
                tv_start_date.setText(year + "-" + monthEnd + "-" + dayOfMonthEnd + " " + startClock);
                tv_day.setText(tv_start_date.getText().toString() + "\u2014\u2014" + tv_end_date.getText().toString());
            }
        });
        //结束日期
        endDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // 月份从0开始，需要+1
                monthOfYear++;
                String monthEnd, dayOfMonthEnd;
                if (monthOfYear < 10) {
                    monthEnd = "0" + monthOfYear;
                } else {
                    monthEnd = "" + monthOfYear;
                }

                if (dayOfMonth < 10) {
                    dayOfMonthEnd = "0" + dayOfMonth;
                } else {
                    dayOfMonthEnd = "" + dayOfMonth;
                }
                tv_end_date.setText(year + "-" + monthEnd + "-" + dayOfMonthEnd + " " + endClock);
                tv_day.setText(tv_start_date.getText().toString() + "\u2014\u2014" + tv_end_date.getText().toString());
            }
        });
        //日期的确定
        tv_date_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the polygons and reloads the map, keeps the shown texts, then splits the
                // range on the em-dash pair into startDate and endDate. On Android 8.0 (API 26) or
                // later both ends are parsed and compared. Below API 26 the dates are stored but
                // nothing is fetched.
                if (polygons.size() > 0) {
                    for (Polygon polygon : polygons) {
                        polygon.remove();
                    }
                    polygons.clear();
                }
                aMap.reloadMap();
                startDisplay = tv_start_date.getText().toString();
                endDisplay = tv_end_date.getText().toString();
                startDate = tv_day.getText().toString().split("\u2014\u2014")[0].trim();
                endDate = tv_day.getText().toString().split("\u2014\u2014")[1].trim();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String startDateAll = startDate;
                    String endDateAll = endDate;
                    // Splitting 'Y-MM-DD H:M:S' on the space, '-' and ':' gives six integers;
                    // unpadded times such as 9:5:7 parse the same way as padded ones.
                    LocalDateTime d1 = LocalDateTime.of(Integer.parseInt(startDateAll.split(" ")[0].split("-")[0]),
                            Integer.parseInt(startDateAll.split(" ")[0].split("-")[1]),
                            Integer.parseInt(startDateAll.split(" ")[0].split("-")[2]),
                            Integer.parseInt(startDateAll.split(" ")[1].split(":")[0]),
                            Integer.parseInt(startDateAll.split(" ")[1].split(":")[1]),
                            Integer.parseInt(startDateAll.split(" ")[1].split(":")[2]));
                    LocalDateTime d2 = LocalDateTime.of(Integer.parseInt(endDateAll.split(" ")[0].split("-")[0]),
                            Integer.parseInt(endDateAll.split(" ")[0].split("-")[1]),
                            Integer.parseInt(endDateAll.split(" ")[0].split("-")[2]),
                            Integer.parseInt(endDateAll.split(" ")[1].split(":")[0]),
                            Integer.parseInt(endDateAll.split(" ")[1].split(":")[1]),
                            Integer.parseInt(endDateAll.split(" ")[1].split(":")[2]));

                    // A start before the end loads plots, and a start after the end shows an error
                    // dialog and loads nothing. Equal instants fall to the last branch and load as
                    // well.
                    if (d1.isBefore(d2)) {
                        startDatePanel.setVisibility(View.GONE);
                        loadMapFarms();
                    } else if (d1.isAfter(d2)) {
                        final DialogHelper dialog = new DialogHelper(FarmServiceYieldMapActivity.this);
                        View confirmView = dialog.showMessageDialog(R.layout.dialog_farm_service_yield_map, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                        TextView tv_confirm_message = confirmView.findViewById(R.id.tv_confirm_message);
                        tv_confirm_message.setText("开始日期不能比结束日期晚，请重新选择");
                        TextView tv_cencel_confirm = confirmView.findViewById(R.id.tv_cencel_confirm);
                        tv_cencel_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                    } else {
                        startDatePanel.setVisibility(View.GONE);
                        loadMapFarms();
                    }
                }
            }
        });

        ActivityReporter.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client only if locate() created it, then releases the
        // MapView.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts HomeMenuActivity in a new, cleared task, finishes this screen and consumes
        // the key. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 33 dp at density 1.5 is
        // 49.5, and adding 0.5 gives 50.
        return (int) (dp * density + 0.5f);
    }

    //生成聚合点使用的圆形图片
    public final Bitmap createCircleBitmap(int radius, int color) {
        // Draws a filled disc of the given colour on a new, transparent square bitmap whose side
        // is twice the radius. An arc of 360° with useCenter true fills the whole circle, so a
        // radius of 220 px gives a 440×440 bitmap.
        int diameter = radius * 2; // 直径
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, diameter, diameter);
        paint.setColor(color);
        canvas.drawArc(rect, 0, 360, true, paint);

        return bitmap;
    }

    /**
     * 将层级关系打平成一维
     */
    public List<ApiGetRoles.DataDataBean> getFlatRoles(List<ApiGetRoles.DataDataBean> organizations) {
        // Depth-first in pre-order: each organization comes before its children, so A with
        // children B (with child C) and D flattens to A, B, C, D. A null input gives an empty
        // list, and the beans themselves are not changed.
        List<ApiGetRoles.DataDataBean> flatOrganizations = new ArrayList<>();
        if (organizations != null) {
            for (ApiGetRoles.DataDataBean organization : organizations) {
                flatOrganizations.add(organization);
                if (organization.children != null && !organization.children.isEmpty()) {
                    flatOrganizations.addAll(getFlatRoles(organization.children));
                }
            }
        }
        return flatOrganizations;
    }

    public final void getCrops() {
        // Loads the crop choices into listCrops on code 1. An empty reply keeps the previous list,
        // and failures are ignored without a message.
        FarmApi apiService = RetrofitFactory.createRetrofit("https://203.0.113.10", true).create(FarmApi.class);
        Call<ApiGetCrops> call = apiService.getCrops(apiToken);
        //异步网络请求
        call.enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData().size() != 0) {
                        listCrops.clear();
                        listCrops.addAll(response.body().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {
            }
        });
    }

    //定位到当前位置
    public final void locate() {
        // Re-enables refresh, sets the location privacy flags and creates the client once. It then
        // starts the client, attaches the listener and options, and starts it again. On the first
        // successful fix the listener centres the camera and stops updates. If no tile overlay
        // exists yet, the listener creates one at the reported position whether or not the fix
        // succeeded.
        refreshButton.setClickable(true);
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            locationClient.startLocation();
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        aMapLocation.getSatellites();
                        LatLng curlatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                        // Bounds built from a single point centre the camera on that point, with
                        // 100 px padding.
                        boundsBuilder.include(curlatLng);
                        LatLngBounds latLngBounds = boundsBuilder.build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
                        locationClient.stopLocation(); // 停止定位
                    }
                    if (heatmapTileProvider == null) {
                        heatmapTileProvider = TileOverlayHelper.createTileOverlay(context, aMap, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                    if (heatmapTileProvider != null) {
                        heatmapTileProvider.setVisible(true);
                    }
                }
            });
            // Device sensors mode with repeated 1000 ms updates and no address lookup or cache.
            // The listener's stopLocation ends the updates after the first success.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            mLocationOption.setOnceLocation(false);
            //定位间隔,单位毫秒
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(false);
            mLocationOption.setSensorEnable(true);
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation(); // 启动定位
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //type 1为上传，2为删除
    public final void uploadPhotos(String title, final ArrayList<String> paths, final int type) {
        // Shows a dialog that previews paths under the given title; type 1 uploads them and type 2
        // deletes them from the plot. Nothing happens until confirm, and cancel only closes the
        // dialog.
        select_photo = type;
        // Only one dialog at a time: an open one is dismissed first.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        loadingDialog = new DialogHelper(context);
        View view = loadingDialog.showMessageDialog(R.layout.dialog_upload_photo, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        ((TextView) view.findViewById(R.id.upload_title_text)).setText(title);
        RecyclerView photoRecycler = (RecyclerView) view.findViewById(R.id.photo_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        // true marks this as the preview list: tapping a photo asks the viewer to return
        // listRequestCode, and drawnFarms is left untouched.
        setupPhotoList(paths, photoRecycler, true);
        final TextView progressText = (TextView) view.findViewById(R.id.progress_text_2);
        ((TextView) view.findViewById(R.id.cancel_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFinished = true;
                loadingDialog.dismissDialog();
            }
        });
        final TextView confirmButton = (TextView) view.findViewById(R.id.confirm_button_2);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFinished = true;
                if (type == 1) {
                    // Type 1: a worker thread appends the new paths to photoPaths, then sorts
                    // every entry. Existing local files are counted and queued for upload, and
                    // anything else, a server path, goes straight into uploadedImageList. The
                    // counters are reset and uploadCount fixed under the lock before any upload
                    // starts, so the uploadImage callbacks compare against the complete total.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<File> files = new ArrayList<>();
                            synchronized (FarmServiceYieldMapActivity.this) {
                                uploadedImageList = "";
                                uploadCount = 0;
                                uploadedCount = 0;
                                for (int i = 0; i < paths.size(); i++) {
                                    photoPaths.add(paths.get(i));
                                }
                                //本地文件上传，已有的网络地址直接拼接
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    File file = new File(photoPaths.get(i));
                                    if (file.isFile()) {
                                        uploadCount++;
                                        files.add(file);
                                    } else {
                                        uploadedImageList = uploadedImageList + "," + photoPaths.get(i);
                                    }
                                }
                            }
                            for (int i = 0; i < files.size(); i++) {
                                uploadImage(files.get(i));
                            }
                        }
                    }).start();
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    // Type 2: removes each path to delete from photoPaths, rebuilds
                    // uploadedImageList from what is left (with a leading comma) and saves at
                    // once, without uploading anything.
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    uploadedImageList = "";
                    for (int i = 0; i < paths.size(); i++) {
                        for (int j = 0; j < photoPaths.size(); j++) {
                            if (photoPaths.get(j).equals(paths.get(i))) {
                                photoPaths.remove(j);
                            }
                        }
                    }
                    for (int i = 0; i < photoPaths.size(); i++) {
                        uploadedImageList = uploadedImageList + "," + photoPaths.get(i);
                    }
                    progressText.setText("正在删除");
                    saveFarmPhotos();
                }
            }
        });
    }

    //显示点击的地块详情
    public void showFarmDetail(ApiGetMapFarms.DataBean farmBean) {
        // Fills the single-plot panel from one plot and hides the summary. For is_heatmap 1 the
        // yield rows and the detail-list button are hidden. Otherwise yield, rate and average
        // yield are divided by 1000 and shown with two decimals, while area, work time and
        // moisture are shown as received. It also sets selectedFarmId, refills photoPaths and adds
        // hidden vertex markers.
        farm_details_id = farmBean.getId();
        llFarmMessage.setVisibility(View.VISIBLE);
        llFarmSummary.setVisibility(View.GONE);
        if (farmBean.getIs_heatmap().equals("1")) {
            tvFarmDetailButton.setVisibility(View.GONE);
            ll_detail_describe_production.setVisibility(View.GONE);
            ll_detail_describe_area.setVisibility(View.GONE);
            ll_detail_describe_work_time.setVisibility(View.GONE);
            ll_detail_describe_yield_rate.setVisibility(View.GONE);
            ll_detail_describe_moisture.setVisibility(View.GONE);
            ll_detail_describe_average_yield.setVisibility(View.GONE);
        } else {
            tvFarmDetailButton.setVisibility(View.VISIBLE);
            ll_detail_describe_production.setVisibility(View.VISIBLE);
            ll_detail_describe_area.setVisibility(View.VISIBLE);
            ll_detail_describe_work_time.setVisibility(View.VISIBLE);
            ll_detail_describe_yield_rate.setVisibility(View.VISIBLE);
            ll_detail_describe_moisture.setVisibility(View.VISIBLE);
            ll_detail_describe_average_yield.setVisibility(View.VISIBLE);
            DecimalFormat format = new DecimalFormat("0.00");
            detailYieldText.setText(format.format(Double.parseDouble(farmBean.getInfo().getTotalYieldWet()) / 1000));
            detailAreaText.setText(farmBean.getInfo().getTotalArea());
            detailTimeText.setText(farmBean.getInfo().getTimeOn());
            detailRateText.setText(format.format(Double.parseDouble(farmBean.getInfo().getAvYieldRateWet()) / 1000));
            detailMoistureText.setText(farmBean.getInfo().getAvMoisture());
            detailAvgYieldText.setText(format.format(Double.parseDouble(farmBean.getInfo().getAvYieldWet()) / 1000));
        }
        DecimalFormat format = new DecimalFormat("0.00");
        DecimalFormat format_int = new DecimalFormat("0");
        // With area in square meters, 2000 shows as 2000, 2.00 after dividing by 1000, 0.20
        // hectares (× 0.0001) and 3.00 mu (× 0.0015).
        double area = Double.valueOf(farmBean.getArea_num());
        tv_farm_area.setText(format_int.format(area));
        tv_farm_area_kilo.setText(format.format(area / 1000));
        tv_farm_area_ha.setText(format.format(0.0001 * area));
        tv_farm_area_mu.setText(format.format(area * 0.0015));
        tv_farm_address.setText(farmBean.getAddress());
        // The row is hidden for 无 or an empty value; a null value skips that test, so the row is
        // shown.
        if (farmBean.getRemarks() != null && (farmBean.getRemarks().equals("无") || farmBean.getRemarks().equals(""))) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            tv_farm_remarks.setText(farmBean.getRemarks());
        }
        double perimeter = Double.valueOf(farmBean.getPerimeter());
        tv_farm_perimeter.setText(format.format(perimeter));
        tv_farm_name.setText(farmBean.getName());
        if (farmBean.getFarm_group_name() != null
                && (farmBean.getFarm_group_name().equals("无") || farmBean.getFarm_group_name().equals(""))) {
            tv_farm_group_name.setText("无分组");
        } else {
            tv_farm_group_name.setText(farmBean.getFarm_group_name());
        }
        // The strings 'null' and empty fall back to palette_color_03; any other value goes to
        // Color.parseColor, which expects a form such as #RRGGBB.
        if (!farmBean.getFarm_color().equals("null") && !farmBean.getFarm_color().equals("")) {
            tv_farm_group_name.setBackgroundColor(Color.parseColor(farmBean.getFarm_color()));
        } else {
            tv_farm_group_name.setBackgroundColor(ContextCompat.getColor(context, R.color.palette_color_03));
        }
        if (farmBean.getOwner_mobile() != null
                && (farmBean.getOwner_mobile().equals("无") || farmBean.getOwner_mobile().equals(""))) {
            ownerMobileLayout.setVisibility(View.GONE);
        } else {
            ownerMobileLayout.setVisibility(View.VISIBLE);
            tv_farm_owner_mobile.setText(farmBean.getOwner_mobile());
        }
        if (farmBean.getOwner_name() != null
                && (farmBean.getOwner_name().equals("无") || farmBean.getOwner_name().equals(""))) {
            ownerNameLayout.setVisibility(View.GONE);
        } else {
            ownerNameLayout.setVisibility(View.VISIBLE);
            tv_farm_owner.setText(farmBean.getOwner_name());
        }
        selectedFarmId = farmBean.getId();
        // Joining with "" turns a null crop or year into the string 'null', which the checks below
        // treat as empty.
        String crop = "" + farmBean.getCrop();
        String year = "" + farmBean.getYear();
        if (crop.equals("null") || crop.equals("")) {
            crop = "无";
        }
        String yearText = year.equals("null") || year.equals("") ? "" : year;
        if (crop.equals("无") && yearText.equals("")) {
            ll_farm_crop.setVisibility(View.GONE);
        } else {
            ll_farm_crop.setVisibility(View.VISIBLE);
            cropText.setText(crop);
        }
        //地块照片
        int photoCount = farmBean.getPhoto().size();
        // A plot with no photos hides the strip and both add buttons, so photos can only be added
        // to a plot that already has at least one.
        if (photoCount == 0) {
            maxPhotos = 9;
            rv_farm_photo.setVisibility(View.GONE);
            tv_farm_photo_title.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.GONE);
        } else {
            rv_farm_photo.setVisibility(View.VISIBLE);
            tv_farm_photo_title.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
            photoPaths.clear();
            for (int i = 0; i < photoCount; i++) {
                photoPaths.add(farmBean.getPhoto().get(i));
            }
            // This redraw writes the plot's photos into drawnFarms at postion, which the map click
            // sets just before calling this method.
            setupPhotoList(photoPaths, rv_farm_photo, false);
        }
        //地块的顶点
        int pointCount = farmBean.getPoints().size();
        selectPointList.clear();
        for (int i = 0; i < pointCount; i++) {
            LayoutInflater.from(context).inflate(R.layout.layout_point_marker, null, false);
            selectPointList.add(new LatLng(farmBean.getPoints().get(i).getLatitude(),
                    farmBean.getPoints().get(i).getLongitude()));
            // Each vertex gets an invisible, flat marker anchored at its centre, at zIndex 30.
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).visible(false).zIndex(30);
            aMap.addMarker(markerOptions.position(selectPointList.get(selectPointList.size() - 1)).setFlat(true));
            GeoUtils.computeArea(selectPointList);
        }
    }

    //获取地块
    public final void loadMapFarms() {
        // Shows the loading layer and requests plots with organizationIds, crops_id, startDate and
        // endDate. On code 1 it replaces farmBeanList and redraws through refreshFarmMap, so an
        // empty reply clears the map panels. A null body or another code shows the message dialog
        // with its default text, and a network failure shows it with 网络连接失败. Either way the
        // loading layer is hidden and refresh is re-enabled.
        llLoading.setVisibility(View.VISIBLE);
        FarmApi apiService = RetrofitFactory.createRetrofit("https://203.0.113.10", true).create(FarmApi.class);
        Call<ApiGetMapFarms> call = apiService.getWebMapFarms(apiToken, organizationIds, crops_id, startDate, endDate);
        //异步网络请求
        call.enqueue(new Callback<ApiGetMapFarms>() {
            @Override
            public void onResponse(Call<ApiGetMapFarms> call, Response<ApiGetMapFarms> response) {
                llLoading.setVisibility(View.GONE);
                refreshButton.setClickable(true);
                if (response.body() != null && response.body().getCode() == 1) {
                    farmBeanList.clear();
                    if (response.body().getData().size() > 0) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            farmBeanList.add(response.body().getData().get(i));
                        }
                    }
                    //更新视图
                    refreshFarmMap();
                } else {
                    final DialogHelper dialog = new DialogHelper(FarmServiceYieldMapActivity.this);
                    View confirmView = dialog.showMessageDialog(R.layout.dialog_farm_service_yield_map, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                    TextView tv_cencel_confirm = confirmView.findViewById(R.id.tv_cencel_confirm);
                    tv_cencel_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetMapFarms> call, Throwable t) {
                llLoading.setVisibility(View.GONE);
                refreshButton.setClickable(true);
                final DialogHelper dialog = new DialogHelper(FarmServiceYieldMapActivity.this);
                View confirmView = dialog.showMessageDialog(R.layout.dialog_farm_service_yield_map, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                TextView tv_confirm_message = confirmView.findViewById(R.id.tv_confirm_message);
                tv_confirm_message.setText("网络连接失败");
                TextView tv_cencel_confirm = confirmView.findViewById(R.id.tv_cencel_confirm);
                tv_cencel_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
            }
        });
    }

    //获取机构树
    public final void getRoles() {
        // Fills listOrgans for the organization tree on code 1; an empty or failed reply keeps
        // what was there. The tree is built only while treeNodes is empty, so roles that arrive
        // after it has been filled do not appear.
        FarmApi apiService = RetrofitFactory.createRetrofit("https://203.0.113.10", true).create(FarmApi.class);
        Call<ApiGetRoles> call = apiService.getRoles(apiToken);
        //异步网络请求
        call.enqueue(new Callback<ApiGetRoles>() {
            @Override
            public void onResponse(Call<ApiGetRoles> call, Response<ApiGetRoles> response) {
                if (response.body() != null && response.body().code.intValue() == 1) {
                    if (response.body().data.size() != 0) {
                        listOrgans.clear();
                        listOrgans.addAll(response.body().data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetRoles> call, Throwable t) {
            }
        });
    }

    // 图片列表，b为true时是弹窗中的列表
    public void setupPhotoList(final ArrayList<String> paths, RecyclerView recyclerView, final boolean b) {
        // Shows paths in recyclerView through a new ParcelsEditingAdapter. For the detail strip (b
        // false) it also updates maxPhotos and the add buttons and copies the paths into the photo
        // list of drawnFarms at postion. A tap opens ImageEnlargeActivity with request code
        // deleteRequestCode. The requestCode extra is listRequestCode for the dialog and
        // deleteRequestCode for the strip, the result codes that onActivityResult checks.
        if (paths.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        //创建适配器
        photoAdapter = new ParcelsEditingAdapter(activity, paths, context, "http://203.0.113.10", true);
        recyclerView.setAdapter(photoAdapter);

        if (!b) {
            //根据照片数量更新拍照按钮状态
            maxPhotos = 9 - paths.size();

            // For example, 4 photos give maxPhotos 5 with the buttons shown, and 9 photos give 0
            // with both buttons hidden.
            if (paths.size() >= 9) {
                cameraButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.GONE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                galleryButton.setVisibility(View.VISIBLE);
            }
            // The plot's own photo list is cleared and refilled from paths, so the cached plot
            // matches what the strip shows.
            drawnFarms.get(postion).getPhoto().clear();
            for (int i = 0; i < paths.size(); i++) {
                drawnFarms.get(postion).getPhoto().add(paths.get(i));
            }
        }
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);//当前点击图片在集合中的位置
                intent.putExtra("boolean", true);
                if (b) {
                    intent.putExtra("requestCode", listRequestCode);
                } else {
                    intent.putExtra("requestCode", deleteRequestCode);
                }
                startActivityForResult(intent, deleteRequestCode);
            }
        });
    }

    //隐藏日期选择器的头部并收窄宽度
    public final void hackDatePicker(DatePicker datePicker) {
        // Reaches into the platform DatePicker's view tree by child position and by android
        // resource ids. If the first grandchild is day_picker_selector_layout, it is hidden and
        // the container, the month/year layout and the month view are set to wrap content. If it
        // is date_picker_header instead, only that header is hidden. A missing child or any other
        // layout leaves the picker unchanged.
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        if (null == rootView) {
            return;
        }

        View dayPickerView = rootView.getChildAt(0);
        if (null == dayPickerView) {
            return;
        }

        if (context.getResources().getIdentifier("day_picker_selector_layout", "id", "android") ==
                dayPickerView.getId()) {
            dayPickerView.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(lp);

            ViewGroup monthYearLayout = (ViewGroup) rootView.getChildAt(1);
            ViewGroup.LayoutParams monthYearLayoutLp = monthYearLayout.getLayoutParams();
            monthYearLayoutLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            monthYearLayout.setLayoutParams(monthYearLayoutLp);

            View monthView = monthYearLayout.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = monthView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            monthView.setLayoutParams(layoutParams);
            return;
        }

        if (context.getResources().getIdentifier("date_picker_header", "id", "android") ==
                dayPickerView.getId()) {
            dayPickerView.setVisibility(View.GONE);
        }
    }
}
