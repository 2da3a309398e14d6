package cn.welbero.liangdibao;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import cn.welbero.liangdibao.adapter.YieldAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.FarmApi;
import app.db.FarmDbHelper;
import app.helper.MeasureUtils;
import app.ui.DialogHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import k.b.a.c_2;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPlotNewActivity extends AppCompatActivity {
    public ImageView backImage;
    public AMap.OnMapScreenShotListener screenShotListener;
    public TextView areaMuText;
    public TextView lengthTextView;
    public TextView acreTextView;
    public TextView areaHectareText;
    public TextView areaSquareMeterText;
    public String remarks, plotName;
    public AMap.OnMapTouchListener mapTouchListener;
    public int dragOffsetX, dragOffsetY;
    public boolean draggingEntrance;
    public MotionEvent lastTouchEvent;
    public TextView entranceText;
    public String sourceFileName,ownerMobile;
    public AMap aMap;
    public Polygon areaPolygon;
    public List<LatLng> pointList = new ArrayList<>();
    public List<Marker> pointMarkers = new ArrayList<>();
    public Marker centerMarker;
    public Marker centerMarker2;
    public int fontSize = 35;
    /**
     * Used as the label background colour; 0 is fully transparent ARGB.
     */
    public int mode = 0;
    /**
     * Starts at 99999, far beyond any vertex index.
     */
    public int selectedIndex = 99999;
    public double lat = 0.0;
    public double area = 0.0;

    public String pendingText = "", defaultValue = "0";
    public boolean areaEmpty = true;
    public LinearLayout bottomBar;
    public LinearLayout footerLayout;
    public YieldAdapter yieldAdapter;
    public DecimalFormat areaFormat;
    public DecimalFormat squareMeterFormat;
    public String cropName = "", cropVariety = "";
    public List<LatLng> boundaryPoints = new ArrayList<>();
    // 点+边集合
    public List<LatLng> edgeHitMin = new ArrayList<>(), fieldCornerMaxPoints = new ArrayList<>();
    public List<LatLng> edgeHitMax = new ArrayList<>();
    // 中点标记
    public List<Marker> midMarkers = new ArrayList<>();
    // 边长集合
    public List<Float> segmentLengths = new ArrayList<>();
    // 边长文字
    public List<Text> labelTexts = new ArrayList<>();
    public String farmColor = "", defaultOpacity = "85", fillColor = "#185A1A", lengthValue;
    public boolean isDrawing;
    public String farmId, imageName, fileName, description;
    public ConstraintLayout loadingLayout;
    public String existingPlotId;
    public TextView submitButton;
    public Context context = this;
    public DialogHelper dataTaskE;

    public void updateSegmentLabel(double[] midpoint, double distance, int type, int index, LatLng startPos, LatLng endPos) {
        // The edge passed to calculateBearing depends on type. pointList must hold enough points
        // for the indices used: types 1 and 3 need two, type 4 needs index ≥ 1 and type 13 needs
        // index ≥ 2. Types 5 to 8 and 14 read selectedIndex, so it must hold a real vertex index.
        if (type == 1||type==3) {//方便理解记作①
            calculateBearing(pointList.get(0), pointList.get(1), true);
        } else if (type == 2) {//记作②
            // On the last vertex the edge wraps back to point 0 instead of reading past the end.
            if (index == pointList.size()-1) {
                calculateBearing(pointList.get(0), pointList.get(index), true);
            } else {
                calculateBearing(pointList.get(index), pointList.get(index+1), true);
            }
        } else if (type == 4) {//记作③
            calculateBearing(pointList.get(0), pointList.get(index - 1), true);
        } else if (type == 5) {//记作④
            if (index == 1) {
                calculateBearing(pointList.get(selectedIndex), pointList.get(0), true);
            } else {
                calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        } else if (type == 6) {//记作⑤
            calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (type == 7) {//记作⑥
            calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
        } else if (type == 8) {//记作⑦
            calculateBearing(pointList.get(selectedIndex), pointList.get(index), true);
        } else if (type == 9) {//记作⑧
            calculateBearing(pointList.get(pointList.size() - 1),pointList.get(0), true);
        } else if (type == 10) {//记作⑨
            calculateBearing(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        } else if (type == 11) {//记作⑩
            calculateBearing(pointList.get(pointList.size() - 2), pointList.get(pointList.size() - 1), true);
        }else if (type == 12) {//记作11
            calculateBearing(pointList.get(pointList.size() - 1), pointList.get(0), true);
        }else if (type==13){//记作12
            calculateBearing(pointList.get(index-2), pointList.get(0), true);
        }else if (type ==14){//记作13
            // When selectedIndex equals the point count, the closing edge from the last point to
            // point 0 is used.
            if (selectedIndex == pointList.size()) {
                calculateBearing(pointList.get(selectedIndex - 1), pointList.get(0), true);
            } else {
                calculateBearing(pointList.get(selectedIndex - 1), pointList.get(selectedIndex), true);
            }
        }

        //根据线的方向计算文字角度
        float edgeAngle = (float) computeAngle(startPos.latitude, startPos.longitude, endPos.latitude, endPos.longitude);
        int multiplier = 5;
        int offset = (int) Math.round(distance / 100);
        // Distances under 150 m get the base offset of 5. Longer edges grow by their rounded
        // hundreds plus one: 80 m gives 5, and 350 m gives round(3.5) = 4, so 4 + 1 + 5 = 10.
        int totalOffset = offset < 2 ? multiplier : offset + 1 + multiplier;
        LatLng[] perpendicularPoints = computePerpendicularPoints(endPos, startPos, totalOffset);

        Point screenPoint = null;
        //点数大于2时取第一个不在多边形内的点，点数是2时取第一个点
        if (pointList.size() > 2) {
            for (int i=0;i<perpendicularPoints.length;i++) {
                if (!areaPolygon.contains(perpendicularPoints[i])) {
                    screenPoint = aMap.getProjection().toScreenLocation(perpendicularPoints[i]);
                    break;
                }
            }
        } else {
            screenPoint = aMap.getProjection().toScreenLocation(perpendicularPoints[0]);
        }
        //屏幕坐标转经纬度
        LatLng adjustedLatLng = aMap.getProjection().fromScreenLocation(screenPoint);

        // Types 1, 2, 5 and 9 to 13 append a new label. Types 3, 4, 7 and 8 move and retext an
        // existing label. Types 6 and 14 insert, shifting later labels, so labelTexts must stay
        // index-aligned with the polygon edges.
        if (type == 1 || type == 2 || type == 5||type==9 || type == 10 || type == 11||type==12 || type == 13) {//单点处理
            // 添加新的文本
            labelTexts.add(aMap.addText(new TextOptions().backgroundColor(mode).fontSize(fontSize).rotate(edgeAngle)
                    .text(areaFormat.format(distance)+"米").position(adjustedLatLng).zIndex(31).fontColor(Color.WHITE)));
        } else if (type==3){
            labelTexts.get(0).setPosition(adjustedLatLng);
            labelTexts.get(0).setText(areaFormat.format(distance)+"米");
            labelTexts.get(0).setRotate(edgeAngle);
        } else if (type == 4){
            labelTexts.get(index-1).setPosition(adjustedLatLng);
            labelTexts.get(index-1).setText(areaFormat.format(distance)+"米");
            labelTexts.get(index-1).setRotate(edgeAngle);
       }else if (type == 6) {
            // 添加新的文本
            labelTexts.add(selectedIndex-index, aMap.addText(new TextOptions().backgroundColor(mode).fontSize(fontSize).rotate(edgeAngle)
                    .text(areaFormat.format(distance)+"米").position(adjustedLatLng).zIndex(31).fontColor(Color.WHITE)));
        } else if (type==7) {
            int mindex = selectedIndex - 1;
            labelTexts.get(mindex).setPosition(adjustedLatLng);
            labelTexts.get(mindex).setText(areaFormat.format(distance)+"米");
            labelTexts.get(mindex).setRotate(edgeAngle);
        }else if (type==8) {
            labelTexts.get(selectedIndex).setPosition(adjustedLatLng);
            labelTexts.get(selectedIndex).setText(areaFormat.format(distance)+"米");
            labelTexts.get(selectedIndex).setRotate(edgeAngle);
        }else if (type==14) {
            // 添加新的文本
            labelTexts.add(selectedIndex-1, aMap.addText(new TextOptions().backgroundColor(mode).fontSize(fontSize).rotate(edgeAngle)
                    .text(areaFormat.format(distance)+"米").position(adjustedLatLng).zIndex(31).fontColor(Color.WHITE)));
        }
    }

    public void toggleEntrance() {
        // An entrance needs at least three points. The same call adds the entrance or removes it,
        // depending on whether centerMarker2 exists.
        if (pointList.size() > 2) {
            if (centerMarker2 != null) {
                // 如果入口已存在，则删除
                removeEntrance();
            } else {
                // 添加入口
                View popupView = LayoutInflater.from(context).inflate(2131493815, null, false);
                LatLng targetLatLng = pointList.get(0);
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromView(popupView))
                        .position(targetLatLng)
                        .setFlat(true);
                centerMarker2 = aMap.addMarker(markerOptions);
                centerMarker2.setToTop();
                entranceText.setText("删除\n入口");
            }
        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    public void submitPlot() {
        if (pointList.size() < 2) {
            Toast.makeText(this, "至少需要打两个点", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled from here on; nothing in this method enables it again.
        submitButton.setEnabled(false);
        // 异步截图并保存
        if (farmId.equals("3")) {
            drawPlotOverview();
            remarks = "";
            plotName = "";
            defaultValue = "0";
            sourceFileName = fileName;
            ownerMobile = description;

            loadingLayout.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        // Runs 2000 ms after drawPlotOverview, off the UI thread. The screenshot
                        // result arrives through screenShotListener.
                        Thread.sleep(2000);
                        //对地图截图
                        getAMap(AddPlotNewActivity.this).getMapScreenShot(screenShotListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            drawPlotOverview();
            // A blank value is stored as "0".
            if (defaultValue.trim().equals("")) {
                defaultValue = "0";
            }
            // 显示加载界面
            loadingLayout.setVisibility(View.VISIBLE);
            // 启动一个线程，延迟2秒后对地图截图
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        //对地图截图
                        getAMap(AddPlotNewActivity.this).getMapScreenShot(screenShotListener);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    public void removeEntrance() {
        // 清除入口相关数据
        final Marker markerToRemove =centerMarker2;
        if (markerToRemove != null) {
            markerToRemove.destroy();
            centerMarker2 = null;
            entranceText.setText("添加\n入口");
        }
    }

    /**
     *
     * @param action 触摸事件的动作（如按下、移动、释放等）。
     * @param x 触摸事件的x坐标。
     * @param y 触摸事件的y坐标。
     * @return 是否允许拖动
     */
    public boolean onEntranceTouch(int action, int x, int y) {
        int mXDelta, mYDelta;

        // 检查是否有入口标记存在
        if (centerMarker2 != null) {
            // Action codes follow MotionEvent: 0 is down, 2 is move, 1 is up.
            if (action == 0) { // 按下事件

                // 获取入口的位置并转换为屏幕坐标
                Point screenPoint = aMap.getProjection().toScreenLocation(centerMarker2.getPosition());

                // 计算入口图标的半宽和高度
                int width = MeasureUtils.dpToPx(23, context);
                int height = MeasureUtils.dpToPx(60, context);

                // 入口图标所占矩形的左上角和右下角
                int Ax = screenPoint.x - width;
                int Ay = screenPoint.y - height;
                int Bx = screenPoint.x + width;
                int By = screenPoint.y;
                // 检查触摸点是否在矩形区域内
                if (isPointInRect(new Point(Ax,Ay), new Point(Bx,By), new Point(x, y))) {
                    // 禁用地图拖动
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    draggingEntrance = true; // 设置为可以拖动
                    // Storing the finger's offset from the anchor keeps the grabbed spot under the
                    // finger while dragging, instead of snapping the anchor to it.
                    mXDelta = x - screenPoint.x;
                    mYDelta = y - screenPoint.y;
                    dragOffsetX = mXDelta;
                    dragOffsetY = mYDelta;
                } else {
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                }
            } else if (action == 2) { // 移动事件
                // Zero offsets, set when a press lands outside the box, mean no drag is in
                // progress, so the marker stays put.
                if (dragOffsetX != 0 || dragOffsetY != 0) {
                    // 更新标记的位置
                    Point newPoint = new Point(x - dragOffsetX, y - dragOffsetY);
                    LatLng newPosition = aMap.getProjection().fromScreenLocation(newPoint);
                    centerMarker2.setPosition(newPosition);
                }
            } else if (action == 1) { // 释放事件
                // 恢复地图拖动
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                draggingEntrance = false; // 设置为不可以拖动
            }
        }

        // True only between a press inside the entrance box and the next release.
        return draggingEntrance; // 返回是否允许拖动标志
    }

    public final void submitFarmV2(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, MultipartBody.Part part18, FarmApi studentService) {
        // Arguments are passed out of parameter order: part1 to part5 come first and part goes in
        // sixth place, so the order of saveFarmV2's parameters decides which value each part
        // carries.
        Call<ApiSaveFarm> call2 = studentService.saveFarmV2(part1,
                part2, part3, part4, part5,
                part, part6, part7, part8,
                part9, part10, part11, part12,
                part13, part14, part15, part16, part17, part18);
        call2.enqueue(new Callback<ApiSaveFarm>() {
            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // On network failure the file goes to saveFile.
                saveFile(AddPlotNewActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {

                // body() is dereferenced directly; only code 1 is handled, and any other code
                // leaves the screen as it is.
                if (response.body().getCode() == 1) {
                    // 获取地块ID
                    String farmlandId = response.body().getData().getId();
                    Intent warningIntent = getIntent();
                    String intentClass = warningIntent.getStringExtra("intent_class") + "";
                    // When the competition flag is "1", one record is appended to the JSON list
                    // under hunan_addplot_record. An empty stored string starts a new list.
                    if (getKvStore(AddPlotNewActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {
                        String existingMainAreas = getKvStore(AddPlotNewActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> huNanJingSaiObjectList = new ArrayList<>();
                        Gson gson = new Gson();
                        if (!existingMainAreas.equals("")) {
                            Type type = new TypeToken<List<HuNanJingSai>>() {
                            }.getType();
                            huNanJingSaiObjectList = gson.fromJson(existingMainAreas, type);
                        }

                        HuNanJingSai huNanJingSai = new HuNanJingSai(String.valueOf(getPlotArea(AddPlotNewActivity.this)), String.valueOf(getPlotCode(AddPlotNewActivity.this)), "");
                        huNanJingSaiObjectList.add(huNanJingSai);
                        String jsonString = gson.toJson(huNanJingSaiObjectList);
                        getKvStore(AddPlotNewActivity.this).encode("hunan_addplot_record", jsonString);
                    }
                    getPanelLayout(AddPlotNewActivity.this).setVisibility(View.GONE);
                    // farmId "3" returns the area, its server id and the owner fields to the
                    // caller rather than staying on this screen.
                    if(getFarmId(AddPlotNewActivity.this).equals("3")){
                        Intent dataIntent = new Intent();
                        //面积
                        dataIntent.putExtra("area", getSubmitButton(AddPlotNewActivity.this).getText().toString().trim());
                        //面积关联ID
                        dataIntent.putExtra("area_id", farmlandId);
                        dataIntent.putExtra("mode", getFarmId(AddPlotNewActivity.this));
                        //姓名
                        dataIntent.putExtra("owner_name", getAreaText(AddPlotNewActivity.this));
                        //手机号
                        dataIntent.putExtra("owner_mobile", getUnitText(AddPlotNewActivity.this));

                        // 设置结果数据并返回到原始Activity
                        setResult(getMinPoints(AddPlotNewActivity.this), dataIntent);
                        finish();
                    }else {
                        // jump = "3" returns the incoming intent unchanged with result code 13
                        // instead of showing the save dialog.
                        if (warningIntent.getStringExtra("jump") != null && warningIntent.getStringExtra("jump").equals("3")) {
                            // 携带原数据返回上一界面
                            Intent dataIntent = getIntent();
                            setResult(13, dataIntent);
                            finish();
                        } else {
                            showSaveDialog(response.body().getData().getId());
                        }
                    }



                    // Lock list rule: a non-empty getNoAd_status other than "1" clears locked_ids.
                    // Otherwise a non-empty list with fewer entries than the limit (default 10)
                    // gets this id appended, e.g. "a,b" becomes "a,b,<id>". Anything else,
                    // including an empty list or one already at the limit, is replaced by this id
                    // alone.
                    String userLockedList = getKvStore(AddPlotNewActivity.this).decodeString("locked_ids", "");
                    String[] userLockedListArray = userLockedList.split(",");
                    // parseInt throws if the stored limit is not a plain integer.
                    int configFreeAreaCount = Integer.parseInt(getKvStore(AddPlotNewActivity.this).decodeString("config_farm_limit_v1", "10"));
                    String getNoAd_status = getKvStore(AddPlotNewActivity.this).decodeString("getNoAd_status", "");
                    if (!TextUtils.isEmpty(getNoAd_status) && !"1".equals(getNoAd_status)) {
                        getKvStore(AddPlotNewActivity.this).remove("locked_ids");
                    } else if (!TextUtils.isEmpty(userLockedList) && userLockedListArray.length < configFreeAreaCount) {
                        getKvStore(AddPlotNewActivity.this).encode("locked_ids", userLockedList + "," + farmlandId);
                    } else {
                        //锁定
                        getKvStore(AddPlotNewActivity.this).encode("locked_ids", farmlandId);
                    }
                }
            }
        });
    }

    public final void submitServiceFarm(File file, MultipartBody.Part part, MultipartBody.Part part1, MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4, MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7, MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10, MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13, MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16, MultipartBody.Part part17, FarmApi studentService) {
        // Same reordering as submitFarmV2: part1 to part5 come first and part is the sixth
        // argument to setServiceFarm.
        Call<ApiServiceSaveFarm> call2 = studentService.setServiceFarm(part1,
                part2, part3, part4, part5,
                part, part6, part7, part8,
                part9, part10, part11, part12,
                part13, part14, part15, part16, part17);
        call2.enqueue(new Callback<ApiServiceSaveFarm>() {
            @Override
            public void onFailure(Call<ApiServiceSaveFarm> call, Throwable t) {
                saveFile(AddPlotNewActivity.this, file);
            }

            @Override
            public void onResponse(Call<ApiServiceSaveFarm> call, Response<ApiServiceSaveFarm> response) {
                if (response.body().code == 1) {
                    Toast.makeText(AddPlotNewActivity.this,"新增地块成功！！",Toast.LENGTH_LONG).show();
                    ApiGetMapFarms.DataBean dataBean2=new ApiGetMapFarms.DataBean();
                    dataBean2.setArea_num(response.body().data.area_num);
                    dataBean2.setPerimeter(response.body().data.perimeter);
                    dataBean2.setAddress(response.body().data.address);
                    dataBean2.setName(response.body().data.name);
                    dataBean2.setImage(response.body().data.image);
                    dataBean2.setId(response.body().data.id);
                    dataBean2.setDate(response.body().data.date);
                    // The payload is the prefix immediately followed by the JSON, with no
                    // separator between them.
                    c_2.c().i("update_add_plot" + getGson(AddPlotNewActivity.this).toJson(dataBean2));
                    finish();
                }
            }
        });
    }

    public final void saveFarmLocally(File file) {
        // 保存地块信息到本地
        String path = file.getPath();//图片路径
        String areaString = String.valueOf(area);
        String pointListString = new Gson().toJson(pointList);
        String latString = String.valueOf(lat);
        FarmDbHelper dataHelper = new FarmDbHelper(context, "DataAutoFarm.db3", null, 1);
        //获取数据库
        SQLiteDatabase db = dataHelper.getReadableDatabase();
        // Fifteen placeholders match the fifteen values in table column order. The leading null
        // leaves the first column to the database. Reordering either list stores values under the
        // wrong columns.
        db.execSQL("insert into farm values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{path, imageName, areaString, pointListString, latString, pendingText, plotName, defaultValue, remarks, sourceFileName, ownerMobile, cropName, cropVariety, farmColor, defaultOpacity});
        // Posted to the UI thread so jumpToTarget also runs correctly when this method is called
        // from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToTarget();
            }
        });
    }


    public void setFarmNote(String newText, String layer, String cropManagement) {
        // 设置地块的新文本，更新界面和状态
        pendingText = newText;
        onMarkerSelected(layer, cropManagement);
    }


    /**
     * The four hit lists are rebuilt from scratch. Each vertex is registered with type 2 and its
     * index, and each midpoint with type 1 and index -1.
     */
    public final void rebuildVertexMarkers() {
        int markerCount = pointMarkers.size();
        boundaryPoints.clear();
        fieldCornerMaxPoints.clear();
        edgeHitMin.clear();
        edgeHitMax.clear();

        for (int i = 0; i < markerCount; i++) {
            addHitArea(pointMarkers.get(i).getPosition(), 2, i, 1);
        }

        for (int i = 0, size = midMarkers.size(); i < size; i++) {
            addHitArea(midMarkers.get(i).getPosition(), 1, -1, 1);
        }
    }


    public void refreshYieldList() {
        // 如果存在有效的区域点，则显示底部栏和相关信息
        if (pointList.size() > 2) {
            // 检查是否存在相关链接ID，决定是否显示产量调整按钮
            if (!TextUtils.isEmpty(existingPlotId)) {
                // 如果存在相关链接ID，检查是否有额外的跳转标志
                if (getIntent().getStringExtra("list_jump") != null) {
                    // 如果有跳转标志，隐藏底部栏
                    footerLayout.setVisibility(View.GONE);
                }
            } else {
                // 如果没有相关链接ID，显示底部栏
                footerLayout.setVisibility(View.VISIBLE);
            }

            // 如果适配器存在且底部栏可见，更新适配器并刷新列表
            if (yieldAdapter != null && bottomBar.getVisibility() == View.VISIBLE) {
                // Refreshed only when the adapter exists and bottomBar, not footerLayout, is
                // visible. The trimmed mu text is passed in.
                yieldAdapter.f(areaMuText.getText().toString().trim());
                yieldAdapter.notifyDataSetChanged();
            }
        } else {
            // 如果区域点不足以形成有效区域，隐藏底部栏
            footerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * This is the plain average of the two coordinates, e.g. latitudes 30.0 and 30.2 give 30.1.
     * The result is [latitude, longitude].
     */
    public final double[] midpointOf(LatLng start, LatLng end) {
        // 计算起点和终点在纬度和经度上的差值的一半
        double deltaLat = Math.abs(start.latitude - end.latitude) / 2;
        double deltaLon = Math.abs(start.longitude - end.longitude) / 2;

        // 初始化一个长度为2的数组，用于存储中点的纬度和经度
        double[] midpoint = new double[2];

        // 计算中点的纬度
        if (start.latitude > end.latitude) {
            midpoint[0] = end.latitude + deltaLat;
        } else {
            midpoint[0] = start.latitude + deltaLat;
        }

        // 计算中点的经度
        if (start.longitude > end.longitude) {
            midpoint[1] = end.longitude + deltaLon;
        } else {
            midpoint[1] = start.longitude + deltaLon;
        }

        // 返回中点的经纬度
        return midpoint;
    }


    public final void showNetworkError(File file) {
        // 显示网络错误对话框
        dataTaskE = new DialogHelper(context);
        View dialogView = dataTaskE.createDialogView(2131493298, 2131886873, 17, 2131820881, false);

        TextView cancelButton = dialogView.findViewById(2131297757);
        TextView confirmButton = dialogView.findViewById(2131297762);
        TextView titleText = dialogView.findViewById(2131297760); // 获取标题TextView

        // 设置标题内容
        titleText.setText("网络不好，地块列表更新会不及时，请在有网络的情况下查看。");
        // 设置标题左对齐
        titleText.setGravity(Gravity.LEFT);

        // 隐藏取消按钮
        cancelButton.setVisibility(View.GONE);
        dialogView.findViewById(2131297761).setVisibility(View.GONE);
        // The confirm handler receives the same file passed in here.
        confirmButton.setOnClickListener(new AddPlotNewFileListener(this, file)); // 设置确认按钮点击监听
    }
    public final void updateAreaDisplay() {
        float areaSqMeters = AMapUtils.calculateArea(pointList);  // 面积（平方米）
        areaEmpty = false; // 面积计算完成，标记为非空

        // 面积换算
        float acres = (float) (areaSqMeters * 0.0015);  // 亩
        float hectares = (float) (areaSqMeters * 0.0001);  // 公顷

        // 如果面积为零或负值，设置空值并刷新显示
        if (areaSqMeters == 0 || areaSqMeters < 0) {
            areaMuText.setText("0");
            areaEmpty = true;
            updateManualDistance(segmentLengths);
            return;
        }

        areaEmpty = false;
        // updateManualDistance runs before lengthValue is read below.
        updateManualDistance(segmentLengths); // 更新手动距离显示

        // 更新全局变量
        area = areaSqMeters;

        // 更新UI显示
        areaHectareText.setText(areaFormat.format(hectares) + "公顷");
        lengthTextView.setText("长度 " + lengthValue + "米");
        areaSquareMeterText.setText(squareMeterFormat.format(areaSqMeters) + "平方米");
        acreTextView.setText(areaFormat.format(areaSqMeters / 1000f) + "大亩");
        areaMuText.setText(areaFormat.format(acres));
    }
}
