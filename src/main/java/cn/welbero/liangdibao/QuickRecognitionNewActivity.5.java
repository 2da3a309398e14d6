package cn.welbero.liangdibao;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.view.VerticalSeekBar;
import cn.welbero.liangdibao.webviewjs.FarmServiceAddTaskNewActivity;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.db.PositionDbHelper;
import app.helper.AdPayReporter;
import app.helper.ImageLoaderUtil;
import app.helper.LLog;
import app.helper.MeasureUtils;
import app.ui.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickRecognitionNewActivity extends AppCompatActivity {
    public String remarks;
    public String farmName;
    public String ownerName;
    public LLog boundaryHelper; //事件日志上报
    public String ownerMobile;
    public VerticalSeekBar seekBar;
    public MapView mapView;
    public AMap aMap;
    public ConstraintLayout seekBarLayout;
    public MMKV mmkv;
    public Polyline polyline;
    public TextView tipText;
    public PositionDbHelper positionDbHelper;
    public TextView areaLabel;
    public LinearLayout listLayout;
    public DecimalFormat areaFormat;
    public YieldAdapter yieldAdapter;
    public LinearLayout buttonLayout;
    public Context context = this;
    public List<LatLng> points = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public int textSize = 35;
    public int textBackgroundColor = 0;
    public int lastPointIndex = 99999;
    public double longitude = 0.0;
    public double area = 0.0;
    public String address2 = "";
    public String farmGroupId = "0";
    public Activity activity = this;
    public String crop = "";
    public String year = "";
    public List<LatLng> altLineStartPoints = new ArrayList<>();
    public List<LatLng> cornerPoints = new ArrayList<>();
    public List<LatLng> altLineEndPoints = new ArrayList<>();
    public List<LatLng> shapePoints = new ArrayList<>();
    public List<Text> labelTexts = new ArrayList<>();
    public String farmColor = "";
    public String adSlot = "";
    public String defaultOpacity = "85";
    public String localId;
    public List<Text> textLabels;

    public void additionSeek(View view) {
        VerticalSeekBar bar = seekBar;
        bar.setProgress(bar.getProgress() + 1);
        seekBarLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextUtils.isEmpty(getSelectedAddress(QuickRecognitionNewActivity.this));
                    if (getSearchLayout(QuickRecognitionNewActivity.this).getVisibility() == View.VISIBLE) {
                        getSearchLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }, 100L);
    }

    /**
     * Saves the plot through the API. Status 1 opens the task screen with the server's copy of the
     * plot and closes this one. Any other status does nothing. A network failure falls back to
     * saving the image locally.
     */
    public final void uploadPlot(File file, MultipartBody.Part file1, MultipartBody.Part size, MultipartBody.Part type, MultipartBody.Part images, MultipartBody.Part token, MultipartBody.Part adId, MultipartBody.Part areaName, MultipartBody.Part saveTrack, MultipartBody.Part mapType, MultipartBody.Part cropType, MultipartBody.Part isSensitiveArea, MultipartBody.Part season, MultipartBody.Part season2, MultipartBody.Part farmNo, MultipartBody.Part dealGid, MultipartBody.Part saveLocation, MultipartBody.Part priceUnit, MultipartBody.Part priceType, FarmApi farmApi) {
        Call<ApiServiceSaveFarm> serviceFarm = farmApi.setServiceFarm(size, type, images, token, adId, file1, areaName, saveTrack,mapType, cropType, isSensitiveArea, season, season2, farmNo,dealGid, saveLocation, priceUnit, priceType);
        serviceFarm.enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                int status = response.body().code;
                if (status == 1) {
                    Toast.makeText(QuickRecognitionNewActivity.this, "新增地块成功！！", Toast.LENGTH_LONG).show();

                    ApiGetMapFarms.DataBean bean = new ApiGetMapFarms.DataBean();
                    bean.setArea_num(response.body().data.area_num);
                    bean.setPerimeter(response.body().data.perimeter);
                    bean.setAddress(response.body().data.address);
                    bean.setName(response.body().data.name);
                    bean.setImage(response.body().data.image);
                    bean.setId(response.body().data.id);
                    bean.setDate(response.body().data.date);
                    Intent intent = new Intent(QuickRecognitionNewActivity.this, FarmServiceAddTaskNewActivity.class);
                    // The next screen reads the plot from the "import_plot_info" extra as Gson
                    // JSON, so the DataBean fields set above are the only ones it receives.
                    intent.putExtra("import_plot_info", getGson(QuickRecognitionNewActivity.this).toJson(bean));
                    startActivity(intent); finish();
                }
            }

            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                saveImage(QuickRecognitionNewActivity.this,file);
            }
        });
    }

    public final void saveToDatabase(File target) {
        String path = target.getPath();
        String area = String.valueOf(this.area);
        String points = new Gson().toJson(this.points);
        String longitude = String.valueOf(this.longitude);
        String address = this.address2;
        String farmName = this.farmName;
        String farmGroupId = this.farmGroupId;
        String remarks = this.remarks;
        String ownerName = this.ownerName;
        String ownerMobile = this.ownerMobile;
        String crop = this.crop;
        String year = this.year;
        String farmColor = this.farmColor;
        String farmAlpha = this.defaultOpacity;

        // The insert lists no column names, so this array must follow the farm table's column
        // order exactly. There are 15 values for the 15 placeholders after the leading null.
        // Adding or reordering a field means changing the table too.
        String[] farm = new String[]{path, this.localId, area, points, longitude, address, farmName, farmGroupId,
                remarks, ownerName, ownerMobile, crop, year, farmColor, farmAlpha};
        FarmDbHelper dbHelper = new FarmDbHelper(this.context, "DataAutoFarm.db3", null, 1);
        dbHelper.getReadableDatabase().execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", farm);
        // Navigation is posted to the UI thread so this method can also be called from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigateBack();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under take_photo. Returns null only when the
     * directory cannot be created. A failed write is only printed, so the returned File may be
     * missing or incomplete.
     */
    public File saveBitmapToFile(Context context, Bitmap bm) {
        File file = null;
        long dataTake = System.currentTimeMillis();
        Date date = new Date(dataTake);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name has second precision, so two saves within the same second share one name and
        // the second overwrites the first.
        String name="recognition_" + format.format(date) + ".jpg";

        String path = MeasureUtils.getPhotoDir(context) + "/take_photo/";
        File f = new File(path);
        boolean exist = true;
        if (!f.exists()) {
            exist = f.mkdirs();
        }
        if (exist) {
            file = new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", name);
            try {
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public void updateListVisibility() {
        // At least three points are needed before there is an area, so the list stays hidden until
        // then.
        if (this.points.size() > 2) {
            this.listLayout.setVisibility(View.VISIBLE);
            // The adapter is only given the new area while the button row is showing. Otherwise
            // its value can lag behind areaLabel.
            if (this.yieldAdapter != null && this.buttonLayout.getVisibility() == View.VISIBLE) {
                this.yieldAdapter.setMuArea(this.areaLabel.getText().toString().trim());
                this.yieldAdapter.notifyDataSetChanged();
            }
        } else {
            this.listLayout.setVisibility(View.GONE);
        }

    }

    public final void showNetworkWarning(File target) {
        DialogHelper helper = new DialogHelper(context);
        View dialogView = helper.showMessageDialog(2131493298, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView tv_info = dialogView.findViewById(R.id.tv_info);
        tv_info.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        tv_info.setGravity(Gravity.LEFT);

        ((TextView) dialogView.findViewById(R.id.tv_left)).setVisibility(View.GONE);
        dialogView.findViewById(R.id.view).setVisibility(View.GONE);
        TextView confirmButton = dialogView.findViewById(R.id.tv_right);
        confirmButton.setOnClickListener(new FileOpenClickListener(this,target,helper));
    }

    public void logEvent(String buttonName,String url) {
        String user_id = mmkv.decodeString("user_id", "0");
        // LLog is created lazily on first use. If InitLLog throws, the error is only printed and
        // PostLog below still runs on the same instance.
        if (boundaryHelper == null) {
            boundaryHelper = new LLog();
            try {
                boundaryHelper.InitLLog(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = mmkv.decodeString("channel_name", "normal");
        String registrationId_not = mmkv.decodeString("registrationId_not", "0");
        // Missing MMKV values are sent as "0" for the ids and "normal" for the channel.
        boundaryHelper.PostLog(registrationId_not, user_id, buttonName, url, channelName);
    }

    public void showPlotOptions(String plot_id) {
        DialogHelper helper = new DialogHelper(context);
        View dialogView = helper.showMessageDialog(2131493269, 2131886873, Gravity.CENTER, 2131820881, false);
        ImageView iv_ad = dialogView.findViewById(R.id.iv_ad);
        iv_ad.setVisibility(View.GONE);

        //取消
        TextView tv_button_left = dialogView.findViewById(R.id.tv_button_left);
        tv_button_left.setText("以后再说");
        tv_button_left.setOnClickListener(v -> {
            helper.dismissDialog();
            Intent intent = new Intent(getContext(this), MyFarmActivity.class);
            intent.putExtra("shenfenpanduan", true);//判断身份
            overridePendingTransition(0, 0);
            startActivity(intent);
            finish();
        });

        //编辑信息
        TextView tv_edit = dialogView.findViewById(R.id.tv_edit);
        tv_edit.setText("编辑信息");
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(QuickRecognitionNewActivity.this), ParcelsEditingActivity.class);
                intent.putExtra("id", plot_id);
                intent.putExtra("name", "AddPlotNewActivity");
                startActivity(intent);
                finish();
                helper.dismissDialog();

            }
        });

        //记账保存
        TextView tv_save = dialogView.findViewById(R.id.tv_save);
        tv_save.setText("记账保存");
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(QuickRecognitionNewActivity.this), DealListMenuActivity.class);
                // The result is scaled before formatting. For example, a value of 10000 becomes 15
                // and is then formatted by the shared area format.
                float areaNum = (float) (getLatitude3(QuickRecognitionNewActivity.this) * 0.0015);
                intent.putExtra("class_dikuai", "DK");
                intent.putExtra("area", "" + getAreaFormat(QuickRecognitionNewActivity.this).format(areaNum));
                intent.putExtra("area_id", plot_id);
                intent.putExtra("mode", "3");
                startActivity(intent);
                finish();
                helper.dismissDialog();
            }
        });

        //获取广告样式
        String adPay = mmkv.decodeString("getAdPay", "");
        // The ad-image branch runs only when cached ad settings exist. Without them the hint for
        // the plot is shown instead.
        if (!adPay.equals("")) {
            List<ApiGetAdPay.DataBean> data = new Gson().fromJson(adPay,
                    new TypeToken<List<ApiGetAdPay.DataBean>>() {
                    }.getType());
            for (int j = 0; j < data.size(); j++) {
                // This is a copy of the loop index because the anonymous click listener needs an
                // effectively final value.
                int i = j;
                String city_name = mmkv.decodeString("core_province", "中国");
                // The first entry with position "3" wins if its region contains the stored
                // province. When the province falls back to "中国", any region matches.
                if ((data.get(j).getRegion().contains(city_name) ||
                        city_name.contains("中国")) &&
                        data.get(j).getPosition().equals("3")) {
                    String id = data.get(j).getId();
                    // The ad is reported as soon as it matches, before the no-ad check, so it is
                    // reported even when the image stays hidden.
                    AdPayReporter.reportAdPayment(activity, adSlot, "3", id);

                    String value = data.get(j).getValue();
                    String getNoAd_status = mmkv.decodeString("getNoAd_status", "");
                    // The ad shows when the no-ad status is "1" or was never stored. Any other
                    // value hides it.
                    if (getNoAd_status.equals("1") || getNoAd_status.equals("")) {
                        iv_ad.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImageWithProgress(context, iv_ad,
                                "http://images.example" + data.get(j).getImage(),true,"/take_photo/",null);
                        iv_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(data, i, id, value, helper);
                            }
                        });
                    } else {
                        iv_ad.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            showHint(plot_id);
        }
    }

    public void logMiniProgramEvent(String push_url) {
        if (boundaryHelper == null) {
            boundaryHelper = new LLog();
            try {
                boundaryHelper.InitLLog(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String user_id = mmkv.decodeString("user_id", "0");
        String channel = mmkv.decodeString("channel_name", "normal");
        String registrationId_not = mmkv.decodeString("registrationId_not", "0");
        boundaryHelper.PostLog(registrationId_not, user_id, "XIAOCHENGXU_EVENT", push_url, channel);
    }

    /**
     * Stores the two opposite map corners of a square drawn around the point in screen space. The
     * half-width is 18dp when flag is 1 and 23dp otherwise. For example, at a centre of (500,800)
     * with a 54px radius, the corners are (446,746) and (554,854).
     */
    public final void addPointBounds(LatLng position, int flag, int position1, int type) {
        Projection proj = this.aMap.getProjection();
        Point center = proj.toScreenLocation(position);

        int radius = (flag == 1) ? MeasureUtils.dpToPx(18, this.context) : MeasureUtils.dpToPx(23, this.context);

        int left = center.x - radius;
        int top = center.y - radius;
        int right = center.x + radius;
        int bottom = center.y + radius;

        // Screen y grows downward, so topLeft is the upper-left corner as drawn at the current
        // zoom and rotation. The square must be recomputed after the camera moves.
        LatLng topLeft = proj.fromScreenLocation(new Point(left, top));
        LatLng bottomRight = proj.fromScreenLocation(new Point(right, bottom));

        // Each list pair is kept parallel, so index i in both lists belongs to the same point. A
        // position1 of -1 appends. A type of 1 inserts and shifts later entries. Any other type
        // replaces in place.
        if (flag == 1) {
            if (position1 == -1) {
                this.cornerPoints.add(topLeft);
                this.shapePoints.add(bottomRight);
            } else {
                if (type == 1) {
                    this.cornerPoints.add(position1, topLeft);
                    this.shapePoints.add(position1, bottomRight);
                } else {
                    this.cornerPoints.set(position1, topLeft);
                    this.shapePoints.set(position1, bottomRight);
                }
            }
        } else {
            if (position1 == -1) {
                this.altLineStartPoints.add(topLeft);
                this.altLineEndPoints.add(bottomRight);
            } else {
                if (type == 1) {
                    this.altLineStartPoints.add(position1, topLeft);
                    this.altLineEndPoints.add(position1, bottomRight);
                } else {
                    this.altLineStartPoints.set(position1, topLeft);
                    this.altLineEndPoints.set(position1, bottomRight);
                }
            }
        }
    }

    /**
     * Only overlays in polygons and textLabels are toggled. The edge labels in labelTexts are not
     * affected.
     */
    public void setOverlaysVisible(boolean states) {
        for (int n = 0; n < this.polygons.size(); n++) {
            this.polygons.get(n).setVisible(states);
        }
        for (int n = 0; n < this.textLabels.size(); n++) {
            this.textLabels.get(n).setVisible(states);
        }
    }

    /**
     * Places or updates the distance label for one edge. The bearing of the chosen edge rotates
     * the text, and the operation type decides both the edge and which entry in labelTexts
     * changes. Types 1, 2, 5 and 9–13 append a new label. Types 3, 4, 7 and 8 move an existing
     * one. Types 6 and 14 insert at a computed index.
     */
    public void updateLabel(double[] position, double displayAreaOrDistance, int operationType, int pointIndex) {
        float bearing = 0;
        if (operationType == 1 || operationType == 3) { //添加第一个点或倒数第二个后靠近中点添加图标
            // Types 1 and 3 need at least two points or this index lookup throws.
            bearing = calculateBearing(this.points.get(0), this.points.get(1), true);

        } else if (operationType == 2) { //倒数第几个添加图标
            if (pointIndex == this.points.size() - 1) {
                bearing = calculateBearing(this.points.get(0), this.points.get(pointIndex), true);

            } else {
                bearing = calculateBearing(this.points.get(pointIndex), this.points.get(pointIndex + 1), true);
            }

        } else if (operationType == 4) { //第2个图标,最后一个跟第一个图标
            bearing = calculateBearing(this.points.get(0), this.points.get(pointIndex - 1), true);

        } else if (operationType == 5) { //第2个图标,有两个点了,还没点击自动闭合
            if (pointIndex == 1) {
                // Types 5–8 and 14 read lastPointIndex, whose starting value of 99999 is out of
                // range. It must be set to a real point index before these types are used.
                bearing = calculateBearing(this.points.get(lastPointIndex), this.points.get(0), true);

            } else {
                bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);
            }

        } else if (operationType == 6) { //第3,4,5....个图标
            bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);

        } else if (operationType == 7) { //中间添加点，添加前为0
            bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);

        } else if (operationType == 8) { //中间添加点，添加后为0
            bearing = calculateBearing(this.points.get(lastPointIndex), this.points.get(pointIndex), true);

        } else if (operationType == 9) { //点击自动闭合后
            bearing = calculateBearing(this.points.get(this.points.size() - 1), this.points.get(0), true);

        } else if (operationType == 10) { //点添加闭合后靠近中间点添加烈图标
            bearing = calculateBearing(this.points.get(this.points.size() - 2), this.points.get(this.points.size() - 1), true);

        } else if (operationType == 11) { //iv_select添加闭合后靠近中间点添加烈图标
            bearing = calculateBearing(this.points.get(this.points.size() - 2), this.points.get(this.points.size() - 1), true);

        } else if (operationType == 12) { //第一个点图标
            bearing = calculateBearing(this.points.get(this.points.size() - 1), this.points.get(0), true);

        } else if (operationType == 13) { //点添加个图标 图标0自动闭合后
            bearing = calculateBearing(this.points.get(pointIndex - 2), this.points.get(0), true);

        } else if (operationType == 14) { //删除图标
            // When lastPointIndex equals the point count, the closing edge back to the first point
            // is used.
            if (lastPointIndex == this.points.size()) { //闭合前
                bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(0), true);

            } else { //闭合后
                bearing = calculateBearing(this.points.get(lastPointIndex - 1), this.points.get(lastPointIndex), true);

            }
        }

        Projection projection = this.aMap.getProjection();
        Point screenLocation = projection.toScreenLocation(new LatLng(position[0], position[1]));
        int centPos = this.textSize;

        // The offset is in screen pixels equal to textSize, so the gap from the edge stays the
        // same at every zoom. Labels in the two bearing bands shift left, and all others shift up.
        if ((bearing >= 45.0F && bearing <= 135.0F) || (bearing >= 225.0F && bearing <= 315.0F)) {
            screenLocation.x -= centPos; // 向左偏移
        } else {
            screenLocation.y -= centPos; // 向上偏移
        }

        LatLng newPosition = projection.fromScreenLocation(screenLocation);
        if (operationType == 1 || operationType == 2 || operationType == 5 || operationType == 9 || operationType == 10 || operationType == 11|| operationType == 12 || operationType == 13) { //添加第一个点或倒数第一个后添加图标 + 靠近中点添加图标 + 自动闭合后点添加图标 +图标0的位置
            // A background of 0 draws no label box, and a font colour of -1 is opaque white in
            // ARGB. zIndex 30 keeps the text above the lines.
            Text textLabel = this.aMap.addText((new TextOptions()).backgroundColor(this.textBackgroundColor)
                    .fontSize(this.textSize).rotate(bearing)
                    .text(this.areaFormat.format(displayAreaOrDistance) + "米").position(newPosition).zIndex(30.0F)
                    .fontColor(-1)); //字体颜色
            this.labelTexts.add(textLabel);
        }else if (operationType == 3) { //倒数第2个点的图标
            Text textLabel = this.labelTexts.get(0);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);

        }else if (operationType == 4) { //第2个图标
            Text textLabel = this.labelTexts.get(pointIndex - 1);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);

        } else if (operationType == 6) { //第3,4,5....个图标
            Text textLabel = this.aMap.addText((new TextOptions()).backgroundColor(this.textBackgroundColor)
                    .fontSize(this.textSize).rotate(bearing)
                    .text(this.areaFormat.format(displayAreaOrDistance) + "米").position(newPosition).zIndex(30.0F)
                    .fontColor(-1));
            // The index is counted from lastPointIndex back by pointIndex. The order of labelTexts
            // must keep following the order of the edges, or later type 3, 4, 7 and 8 updates will
            // move the wrong label.
            this.labelTexts.add(this.lastPointIndex - pointIndex, textLabel);
        } else if (operationType == 7) { //中间添加点，添加前为0,加入前为中间点数减1
            Text textLabel = this.labelTexts.get(this.lastPointIndex - 1);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);

        } else if (operationType == 8) { //中间添加点，添加后为0，加入前为中间点数
            Text textLabel = this.labelTexts.get(this.lastPointIndex);
            textLabel.setPosition(newPosition);
            textLabel.setText(this.areaFormat.format(displayAreaOrDistance) + "米");
            textLabel.setRotate(bearing);
        }else if (operationType == 14) { //删除第一个图标，自动闭合后
            Text textLabel = this.aMap.addText((new TextOptions()).backgroundColor(this.textBackgroundColor)
                    .fontSize(this.textSize).rotate(bearing)
                    .text(this.areaFormat.format(displayAreaOrDistance) + "米").position(newPosition).zIndex(30.0F)
                    .fontColor(-1));
            // The insert index must be within 0..size of labelTexts or add throws.
            this.labelTexts.add(this.lastPointIndex - 1, textLabel);
        }
    }
    public final void refreshDrawing() {
        this.requestLocationPermission();
    }
}
