package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.db.FarmDbHelper;
import app.db.PositionDbHelper;
import app.ui.DialogHelper;
import app.api.FarmApi;
import app.helper.AdPayReporter;
import lib.app.common.util.ImageLoader;
import app.helper.MeasureUtils;
import app.helper.SpeechHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Members used here but declared in other sections of the class:
// public static TextView getDataLabel(QuickRecognitionActivity activity)
// public static Context getHostContext(QuickRecognitionActivity activity)
// public static Gson getGson(QuickRecognitionActivity activity)
// public static void handleFile(QuickRecognitionActivity activity, File file)
// public static double getAreaValue(QuickRecognitionActivity activity)
// public static String getFarmCode(QuickRecognitionActivity activity)
// public static ConstraintLayout getContentLayout(QuickRecognitionActivity activity)
// public static String getRegionName(QuickRecognitionActivity activity)
// public static String getProvince(QuickRecognitionActivity activity)
// public static String getCity(QuickRecognitionActivity activity)
// public static int getMaxPoints(QuickRecognitionActivity activity)
// public static DecimalFormat getDecimalFormat(QuickRecognitionActivity activity)
// public static RelativeLayout getMarkerPanel(QuickRecognitionActivity activity)
// public static VerticalSeekBar getZoomSeekBar(QuickRecognitionActivity activity)
// public static String getPendingText(QuickRecognitionActivity activity)
// public static void applySeekProgress(QuickRecognitionActivity activity, String s1, int i2, String s2)
// public static MMKV getKvStore(QuickRecognitionActivity activity)
// public static String getFarmName(QuickRecognitionActivity activity)
// public void handleJumpIntent()
// public final boolean isPointInRect(Point point, Point point1, Point point2)
// public void handleAdClick(List<ApiGetAdPay.DataBean> list, int index, String adId, String adValue, DialogHelper dialog)
// public void onTokenReceived(String plotId)
public class QuickRecognitionActivity extends AppCompatActivity {

    public Context context = this;
    public MapView mapView;
    public AMap aMap;
    public List<LatLng> pointList= new ArrayList<>(); // 地块顶点集合
    public Marker centerMarker;
    public TextView addPlotText;
    public TextView areaHintText;
    public TextView areaLabel;
    public TextView areaFenView;
    public ConstraintLayout bottomLayout;
    public MMKV kvStore;
    public Marker entranceMarker;
    public double centerLat = 0;
    public double area = 0;
    public String address = ""; //农场地址
    public String farmName; //农场名字
    public String farmGroupId = "0";
    public String remarks;
    public String owner_name;
    public String owner_mobile;
    public Activity activity=this;
    public String crop = "";
    public String year ="";
    public PositionDbHelper httpHelper;
    public SpeechHelper speechHelper;
    public Polyline polyline;
    public List<LatLng> altPoints = new ArrayList<>();
    public List<LatLng> altBoundPoints = new ArrayList<>();
    public List<LatLng> centerPoints = new ArrayList<>();
    public List<LatLng> cornerPointsAlt2 = new ArrayList<>();
    public String farmColor = "";
    public RelativeLayout cancelLayout;
    public String api_token = "";
    public String opacity = "85";
    //结果页面
    public LinearLayout resultLayout,listContainer;
    //适配器
    public YieldAdapter yieldAdapter;
    public List<List<Integer>> pixelPoints;
    public int currentPage;
    public int currentIndex;
    public List<LatLng> currentPoints;
    public List<LatLng> selectedPoints;
    public boolean isDragging;
    public VerticalSeekBar zoomSeekBar;
    public List<LatLng> pathPoints;
    public String boundaryNote;
    public int dragCount;
    public int dragOffsetY2;
    public boolean isDrawing;
    public List<List<LatLng>> farmPolygonPoints;
    public AMap.OnMarkerClickListener markerClickListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;

    // 缩放条加一级
    public void additionSeek(View v) {
        // Moves the zoom bar up one step. The follow-up work is delayed 100 ms and passes progress
        // + 1 to applySeekProgress.
        zoomSeekBar.setProgress(zoomSeekBar.getProgress() + 1);
        bottomLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception in the delayed work is ignored, so a failure here has no visible
                // effect.
                try {
                    // Seek progress is applied only once a farm name is set.
                    if (!TextUtils.isEmpty(getFarmName(QuickRecognitionActivity.this))){
                        applySeekProgress(QuickRecognitionActivity.this,getFarmName(QuickRecognitionActivity.this),getZoomSeekBar(QuickRecognitionActivity.this).getProgress()+1,getPendingText(QuickRecognitionActivity.this));
                    }
                    if (getMarkerPanel(QuickRecognitionActivity.this).getVisibility() == View.VISIBLE) {
                        getMarkerPanel(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        }, 100);


    }

    /**
     * Adds an entrance marker on the first vertex, or removes it if one already exists. A plot
     * needs at least three vertices first.
     */
    public void toggleEntranceMarker() {
        if (pointList.size() > 2) {
            if (entranceMarker != null) {
                removeEntranceMarker();

            } else {
                View entranceMarkerView = LayoutInflater.from(context).inflate(R.layout.pop_entrance_marker, null, false);

                LatLng startLatLng = pointList.get(0);
                // The bottom-centre anchor puts the marker tip on the vertex. The zIndex and
                // setToTop keep it above the plot's other markers.
                MarkerOptions mp_markerOptions = new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(entranceMarkerView))
                        .position(startLatLng)
                        .setFlat(true);
                entranceMarker = aMap.addMarker(mp_markerOptions);
                entranceMarker.setToTop();
                // The button label changes so it offers the opposite action.
                addPlotText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Calling this with no marker does nothing.
     */
    public void removeEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;
            addPlotText.setText("添加\n入口");
        }
    }

    /**
     * Drags the entrance marker by touch. The result is true while a drag is in progress, so the
     * caller can keep the map from handling the same event.
     */
    public boolean handleEntranceDrag(int action, int x, int y) {
        if (entranceMarker != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                // The marker is anchored at its bottom centre, so the hit box runs 60dp up from
                // the anchor and 23dp to each side, with nothing below it.
                int dealMarkerPX = 60;
                int dealMarkerPW = 23;
                Point touchPoint = new Point(x, y);
                Point markPoint = aMap.getProjection().toScreenLocation(entranceMarker.getPosition());
                int dw = MeasureUtils.dpToPx(dealMarkerPW, context);
                int dh = MeasureUtils.dpToPx(dealMarkerPX, context);
                Point markPointLeftTop = new Point(markPoint.x - dw, markPoint.y - dh);
                Point markPointRightBottom = new Point(markPoint.x + dw, markPoint.y);
                if (isPointInRect(markPointLeftTop, markPointRightBottom, touchPoint)) {
                    // Map panning is turned off during the drag so the finger moves the marker and
                    // not the map. It is turned back on at ACTION_UP.
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    isDragging = true;
                    // Stores where the finger grabbed the marker relative to its anchor, so the
                    // marker does not jump its anchor under the finger when it moves.
                    dragCount = x - markPoint.x;
                    dragOffsetY2 = y - markPoint.y;
                } else {
                    // A touch outside the box clears the offsets, and ACTION_MOVE then leaves the
                    // marker where it is.
                    dragCount = 0;
                    dragOffsetY2 = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {

                if (dragCount != 0 || dragOffsetY2 != 0) {
                    LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x - dragCount, y - dragOffsetY2));

                    entranceMarker.setPosition(latLng);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Every ACTION_UP turns panning back on and ends the drag, even if no drag
                // started.
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                isDragging = false;
            }
        }

        return isDragging;
    }

    /**
     * Sends the plot to saveFarmV2. The arguments follow saveFarmV2's order, not this method's
     * parameter order (mobile comes first and name comes after file1), so keep that mapping when
     * either one changes.
     */
    public final void uploadFarmAndFinish(final File file, MultipartBody.Part name, MultipartBody.Part mobile, MultipartBody.Part image,
                                     final MultipartBody.Part perimeter, MultipartBody.Part area_num, MultipartBody.Part file1,
                                     MultipartBody.Part perimeter_algorithm, MultipartBody.Part shape_index,
                                     MultipartBody.Part main_axis_length, MultipartBody.Part secondary_axis_length,
                                     MultipartBody.Part action, MultipartBody.Part f_id, MultipartBody.Part cert_no,
                                     MultipartBody.Part account, MultipartBody.Part api_token, MultipartBody.Part face,
                                     MultipartBody.Part point_count, MultipartBody.Part print_screen,
                                     MultipartBody.Part extra_part,
                                     FarmApi farmApi) {
        farmApi.saveFarmV2(
                mobile,
                image,
                perimeter,
                area_num,
                file1,
                name,
                perimeter_algorithm,
                shape_index,
                main_axis_length,
                secondary_axis_length,
                action,
                f_id,
                cert_no,
                account,
                api_token,
                face,
                point_count,
                print_screen,
                extra_part
        ).enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // On a network failure the saved file goes to handleFile, and the screen stays
                // open.
                handleFile(QuickRecognitionActivity.this,file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {

                // Only code 1 is handled. Any other code leaves the activity as it is, with no
                // message.
                if (response.body().getCode() == 1) {
                    String areaId = response.body().getData().getId();
                    Intent preIntent = getIntent();
                    String str = "" + preIntent.getStringExtra("intent_class");
                    String flag = getKvStore(QuickRecognitionActivity.this).decodeString("competition_main_address_substring", "");
                    // When the flag is "1", this plot's area and code are added to a JSON list
                    // kept in MMKV. An empty stored string starts a new list, so earlier records
                    // are kept and the list only grows.
                    if (flag.equals("1")) {
                        String farmNameRecord = getKvStore(QuickRecognitionActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> lsDataList = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!farmNameRecord.equals("")) {
                            lsDataList = gson.fromJson(farmNameRecord, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }
                        HuNanJingSai farmCompetition = new HuNanJingSai(String.valueOf(getAreaValue(QuickRecognitionActivity.this)), String.valueOf(getFarmCode(QuickRecognitionActivity.this)), "");
                        lsDataList.add(farmCompetition);
                        String lsJsonData = gson.toJson(lsDataList);
                        getKvStore(QuickRecognitionActivity.this).encode("hunan_addplot_record",lsJsonData);
                    }

                    getContentLayout(QuickRecognitionActivity.this).setVisibility(View.GONE);
                    // Mode "3" returns the result to the caller, with getMaxPoints as the result
                    // code. The caller reads the area, area_id and owner fields from the extras.
                    if (getRegionName(QuickRecognitionActivity.this).equals("3")) {
                        Intent browseIntent = new Intent();
                        browseIntent.putExtra("area", getDataLabel(QuickRecognitionActivity.this).getText().toString().trim());
                        browseIntent.putExtra("area_id", areaId);
                        browseIntent.putExtra("mode", getRegionName(QuickRecognitionActivity.this));
                        browseIntent.putExtra("owner_name", getProvince(QuickRecognitionActivity.this));
                        browseIntent.putExtra("owner_mobile", getCity(QuickRecognitionActivity.this));
                        setResult(getMaxPoints(QuickRecognitionActivity.this), browseIntent);
                        finish();
                    } else if (preIntent.getStringExtra("jump") != null && preIntent.getStringExtra("jump").equals("3")) {
                        Intent mfIntent = getIntent();
                        setResult(13, mfIntent);
                        finish();
                    } else {
                        // Every other entry point gets the finish dialog for the new plot id.
                        showFinishDialog(response.body().getData().getId());
                    }

                }
            }
        });
    }

    /**
     *  服务图商新增地块
     */
    public final void uploadServiceFarm(final File file, MultipartBody.Part name, MultipartBody.Part mobile, MultipartBody.Part image,
                                   final MultipartBody.Part perimeter, MultipartBody.Part area_num, MultipartBody.Part file1,
                                   MultipartBody.Part perimeter_algorithm, MultipartBody.Part shape_index,
                                   MultipartBody.Part main_axis_length, MultipartBody.Part secondary_axis_length,
                                   MultipartBody.Part action, MultipartBody.Part f_id, MultipartBody.Part cert_no,
                                   MultipartBody.Part account, MultipartBody.Part api_token, MultipartBody.Part face,
                                   MultipartBody.Part point_count, MultipartBody.Part print_screen,
                                   FarmApi farmApi) {
        // The service variant has no extra_part. On success it opens the task screen with the new
        // plot as JSON under import_plot_info, and then closes this screen.
        farmApi.setServiceFarm(mobile,
                image,
                perimeter,
                area_num,
                file1,
                name,
                perimeter_algorithm,
                shape_index,
                main_axis_length,
                secondary_axis_length,
                action,
                f_id,
                cert_no,
                account,
                api_token,
                face,
                point_count,
                print_screen).enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                handleFile(QuickRecognitionActivity.this,file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                // Only code 1 moves on. A failed save shows nothing.
                if (response.body().code == 1) {
                    Toast.makeText(QuickRecognitionActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean = new ApiGetMapFarms.DataBean();
                    dataBean.setArea_num(response.body().data.area_num);
                    dataBean.setPerimeter(response.body().data.perimeter);
                    dataBean.setAddress(response.body().data.address);
                    dataBean.setName(response.body().data.name);
                    dataBean.setImage(response.body().data.image);
                    dataBean.setId(response.body().data.id);
                    dataBean.setDate(response.body().data.date);
                    Intent intent = new Intent(QuickRecognitionActivity.this, FarmServiceAddTaskNewActivity.class);
                    String  dataJson = getGson(QuickRecognitionActivity.this).toJson(dataBean);
                    intent.putExtra("import_plot_info",dataJson);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     *  保存离线地块信息
     */
    public final void saveFarmToDatabase(File f_image) {
        String picture = f_image.getPath();
        String farm_line_type = this.boundaryNote;
        String area = String.valueOf(this.area);
        // The vertex list is stored as Gson JSON and must be parsed back as a list of LatLng.
        String farm_area_group = new Gson().toJson(this.pointList);
        String perimeter = String.valueOf(this.centerLat);
        String address = this.address;
        String farmName = this.farmName;
        String farmGroupId = this.farmGroupId;
        String remarks = this.remarks;
        String owner_name = this.owner_name;
        String owner_mobile = this.owner_mobile;
        String area_source = this.crop;
        String area_source_year = this.year;
        String uuid = this.farmColor;
        String remarks2 = this.opacity;
        FarmDbHelper dbHelper = new FarmDbHelper(this.context, "DataAutoFarm.db3", null, 1);
        SQLiteDatabase writeObj = dbHelper.getReadableDatabase();
        writeObj.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{picture, farm_line_type, area, farm_area_group, perimeter, address, farmName, farmGroupId, remarks, owner_name, owner_mobile, area_source, area_source_year, uuid, remarks2});
        // handleJumpIntent runs on the UI thread, so this method may be called from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleJumpIntent();
            }
        });

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under take_photo. The name has one-second
     * precision, so two saves in the same second write to the same file.
     */
    public File saveRecognitionPhoto(Context context, Bitmap bitmap) {
        String time_f = "yyyyMMddHHmmss";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time_f);
        String imgName = "recognition_" + simpleDateFormat.format(date) + ".jpg";
        File path = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/");
        File file = null;
        boolean pathIsExist = true;
        if (!path.exists()) { //不存在则创建
            pathIsExist = path.mkdirs();
        }
        // Returns null only if the folder could not be created. If writing fails, the File is
        // still returned, and its contents may be missing or partial.
        if (pathIsExist) {
            file = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", imgName);
            try {
                FileOutputStream fileOutPutStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream);
                fileOutPutStream.flush();
                fileOutPutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return file;
    }

    /**
     * Shows the post-save dialog with three choices. "以后再说" goes to the farm list, "编辑信息" opens
     * the editor for this id, and "记账保存" opens bookkeeping. Each choice closes this screen.
     */
    public void showFinishDialog(final String id) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.pop_ad, 2131886873, Gravity.CENTER, R.string.app_name, false);
        ImageView dialogImage = dialogView.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView afterText = dialogView.findViewById(R.id.tv_dialog_btn1);
        afterText.setText("以后再说");
        afterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), MyFarmActivity.class);
                intent.putExtra("shenfenpanduan", true);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            }
        });
        TextView editText = dialogView.findViewById(R.id.tv_dialog_btn3);
        editText.setText("编辑信息");
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(QuickRecognitionActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", "AddPlotNewActivity");
                startActivity(intent);
                finish();
                dialogHelper.dismissDialog();
            }
        });
        TextView bookkeepingText = dialogView.findViewById(R.id.tv_dialog_btn2);
        bookkeepingText.setText("记账保存");
        bookkeepingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记账
                Intent mAccountIntent = new Intent(getHostContext(QuickRecognitionActivity.this), DealListMenuActivity.class);
                // Converts square metres to mu at 0.0015 per m². For example, 2000 m² gives 3.0
                // mu.
                float muarea = (float) (getAreaValue(QuickRecognitionActivity.this) * 0.0015);
                mAccountIntent.putExtra("class_dikuai", "DK");
                mAccountIntent.putExtra("area", "" + getDecimalFormat(QuickRecognitionActivity.this).format(muarea));
                mAccountIntent.putExtra("area_id", id);
                mAccountIntent.putExtra("mode", "3");
                startActivity(mAccountIntent);
                finish();
                dialogHelper.dismissDialog();

            }
        });

        // The ad list is read from cached JSON. When it is empty, onTokenReceived runs instead of
        // any ad handling. When it is present but nothing matches, the dialog shows with no image.
        String adPayString = kvStore.decodeString("getAdPay", "");
        if (!adPayString.equals("")) {
            Gson gson = new Gson();
            List<ApiGetAdPay.DataBean> adPayData = gson.fromJson(adPayString, new TypeToken<List<ApiGetAdPay.DataBean>>() {
            }.getType());
            for (int i = 0; i < adPayData.size(); i++) {
                String core_province = kvStore.decodeString("core_province", "中国");
                // An ad matches when it is for position "3" and its region contains the stored
                // province. A stored province of "中国" (also the default) matches every region.
                if ((adPayData.get(i).getRegion().contains(core_province) || core_province.contains("中国")) && adPayData.get(i).getPosition().equals("3")) {
                    // Copied into locals so the click listener below can capture them.
                    int k = i;
                    String adId = adPayData.get(i).getId();
                    //上报广告支付
                    AdPayReporter.reportAdPayment(activity,api_token,"3",adId);
                    String ad_value = adPayData.get(i).getValue();
                    String noAdStatus=kvStore.decodeString("getNoAd_status","");
                    // The image is shown when the no-ad status is "1" or was never stored.
                    if (noAdStatus.equals("1")||noAdStatus.equals("")){
                        dialogImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(context, dialogImage, "http://images.example" + adPayData.get(i).getImage(), true, "/take_photo/", null);
                        dialogImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(adPayData, k, adId, ad_value, dialogHelper);
                            }
                        });
                    }else {
                        dialogImage.setVisibility(View.GONE);
                    }


                    // Only the first matching ad is used.
                    break;
                }
            }
        } else {
            onTokenReceived(id);
        }
    }

    /**
     * The yield list appears only once the plot has at least three vertices.
     */
    public void refreshListVisibility() {
        if (pointList.size() > 2) {

            this.listContainer.setVisibility(View.VISIBLE);
            if (yieldAdapter != null) {
                // 当列表完成展示
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    yieldAdapter.setMuArea(areaFenView.getText().toString().trim());
                    yieldAdapter.notifyDataSetChanged();
                }
            }
        } else {
            this.listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a vertex into a square hit box on screen, 18dp half-width for a centre handle (Item
     * 1) and 23dp for a corner, and stores its top-left and bottom-right map positions. For
     * example, a vertex at screen (500, 800) with a 23dp offset of 69px gives boxes at (431, 731)
     * and (569, 869). pos -1 appends, preChecked 1 inserts at pos, and anything else replaces at
     * pos. Each pair of lists is always changed together, so index i in one list matches index i
     * in the other.
     */
    public final void addCornerPoint(LatLng latLng, int Item, int pos, int preChecked) {
        Point centerPoint = aMap.getProjection().toScreenLocation(latLng);
        int offset;
        if (Item == 1) { // 中心
            offset = MeasureUtils.dpToPx(18, context);
        } else { // 角
            offset = MeasureUtils.dpToPx(23, context);
        }
        Point xyPoint1 = new Point(centerPoint.x - offset, centerPoint.y - offset);
        Point xyPoint3 = new Point(centerPoint.x + offset, centerPoint.y + offset);
        LatLng latLng1 = aMap.getProjection().fromScreenLocation(xyPoint1);
        LatLng latLng3 = aMap.getProjection().fromScreenLocation(xyPoint3);
        if (Item == 1) {
            if (pos == -1) {
                centerPoints.add(latLng1);
                cornerPointsAlt2.add(latLng3);
            } else if (preChecked == 1) {
                centerPoints.add(pos, latLng1);
                cornerPointsAlt2.add(pos, latLng3);
            } else {
                centerPoints.set(pos, latLng1);
                cornerPointsAlt2.set(pos, latLng3);
            }

        } else {
            if (pos == -1) {
                altPoints.add(latLng1);
                altBoundPoints.add(latLng3);
            } else if (preChecked == 1) {
                altPoints.add(pos, latLng1);
                altBoundPoints.add(pos, latLng3);

            } else {
                altPoints.set(pos, latLng1);
                altBoundPoints.set(pos, latLng3);
            }
        }
    }


}
