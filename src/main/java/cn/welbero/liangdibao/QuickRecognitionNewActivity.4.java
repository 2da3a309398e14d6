package cn.welbero.liangdibao;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.HuNanJingSai;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.FarmApi;
import app.helper.MeasureUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for editing a field outline on an AMap map. Vertices, edge midpoints, edge lengths and
 * the area are kept in step while the user drags a handle. The result is then uploaded with
 * saveFarm.
 */
public class QuickRecognitionNewActivity extends AppCompatActivity {
    public Context context = this;

    //地图相关
    public AMap aMap;

    /**
     * Polygon vertices in drawing order. Entry i matches markers[i]. Edge i runs from vertex i to
     * vertex i+1, and the last edge closes back to vertex 0.
     */
    public List<LatLng> mapPoints;

    public List<LatLng> drawnPoints = new ArrayList<>();

    /**
     * Vertex markers. Each one's object is its own list position, so getObject() can be used as an
     * index into mapPoints.
     */
    public List<Marker> markers = new ArrayList<>();

    public MotionEvent lastTouchEvent;

    public Polygon polygon;

    public Marker entranceMarker;//入口点
    public int textSize = 35, textBackgroundColor = 0, strokeWidth = 6;

    public String strokeColor = "#ffffff", fillColor = "#185A1A";

    public DecimalFormat df, df2;

    /**
     * Current selection. 0 and up is a vertex index, -(i+1) is the midpoint after vertex i, and
     * -99999 is the closing-edge midpoint. 99999 means nothing is selected yet and is also the
     * drag handle's tag.
     */
    public int lastIndex = 99999;

    public double area = 0;

    public Marker moveMark1;//拖拽的点
    public boolean autoLocate = true;//是否自动定位

    public TextView areaText, hectareText, areaValueText, squareMeterText, entrancebtn;
    public List<LatLng> list1 = new ArrayList<>(), list2 = new ArrayList<>(), list3 = new ArrayList<>(), list4 = new ArrayList<>();

    /**
     * Edge midpoint markers, one per edge and parallel to lengths. The last entry is the closing
     * edge and is tagged -99999 instead of -(i+1).
     */
    public List<Marker> markers2 = new ArrayList<>();
    public List<Float> lengths = new ArrayList<>();
    public String lengths2;
    public TextView area2;
    /**
     * Finger-to-handle offset measured on press. A nonzero offsetY is also used as the "drag in
     * progress" flag.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    public List<Text> textList = new ArrayList<>();

    public Handler handler;

    public int countdown;


    public void handleMapTouch(MotionEvent event) {
        lastTouchEvent = event;

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] point1 = findTappedRegion(new Point(x, y));

            Marker moveMark = null;
            if (point1[0] == 1) {
                moveMark = markers2.get(point1[1]);
            } else if (point1[0] == 2) {
                moveMark = markers.get(point1[1]);
            }
            if (point1[0] > 0) {
                LatLng nearestPoint = moveMark.getPosition();
                // Every marker that can be tapped must carry an Integer object, or this cast
                // fails.
                int index = (int) moveMark.getObject();
                if (moveMark1 != null) {//若图标存在，则移除
                    moveMark1.destroy();
                }
                // A press on the drag handle itself (tag 99999) does not change the selection.
                if (index < 99999) {
                    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.move_marker, null, false);
                    @SuppressLint("InflateParams") View points = LayoutInflater.from(context).inflate(R.layout.markers, null, false);
                    // Only a previously selected vertex gets its normal icon back. A midpoint
                    // selection has no icon to restore.
                    if (lastIndex >= 0 && lastIndex < 99999) {//不是第一次点击
                        if (lastIndex != index) {
                            markers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromView(points));
                            markers.get(lastIndex).setAnchor(0.5f, 0.5f);
                        }
                    }
                    // The handle's rotation comes from the bearing between the polygon's bounds
                    // centre and the selected point.
                    MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.0f).zIndex(30f)
                            .icon(BitmapDescriptorFactory.fromView(view)).
                            position(nearestPoint).rotateAngle((float) (calculateBearing(MeasureUtils.boundsCenter(mapPoints), moveMark.getPosition(), false)))
                            .setFlat(true);
                    moveMark1 = aMap.addMarker(markerOption);
                    // Tagged 99999 so a later press on the handle is not read as a vertex or
                    // midpoint.
                    moveMark1.setObject(99999);
                    moveMark1.setToTop();
                    lastIndex = index;
                }
            }
        }
        if (moveMark1 != null) {
            //是否点中移动点
            Point screenLocation = aMap.getProjection().toScreenLocation(moveMark1.getPosition());
            // Hit box for the handle, 60dp on each side, converted to pixels below.
            int width = 60, height = 60;

            width = MeasureUtils.dpToPx(width, context);
            height = MeasureUtils.dpToPx(height, context);
            int up_left_x, up_left_y, down_right_x, down_right_y;
            if (screenLocation != null) {
                // The box extends "height" along the handle's pointing direction and "width" to
                // either side. Angles outside the four ranges give an empty box, so no drag can
                // start.
                float direction = moveMark1.getRotateAngle() - 90;
                if (direction > 225 && direction <= 315) {//北
                    up_left_x = screenLocation.x - width;
                    up_left_y = screenLocation.y;
                    down_right_x = screenLocation.x + width;
                    down_right_y = screenLocation.y + height;
                } else if ((direction > 315 && direction <= 360) || (direction >= 0 && direction <= 45)) {//东
                    up_left_x = screenLocation.x;
                    up_left_y = screenLocation.y - width;
                    down_right_x = screenLocation.x + height;
                    down_right_y = screenLocation.y + width;
                } else if (direction > 45 && direction <= 135) {//南
                    up_left_x = screenLocation.x - width;
                    up_left_y = screenLocation.y - height;
                    down_right_x = screenLocation.x + width;
                    down_right_y = screenLocation.y;
                } else if (direction > 135 && direction <= 225) {//西
                    up_left_x = screenLocation.x - height;
                    up_left_y = screenLocation.y - width;
                    down_right_x = screenLocation.x;
                    down_right_y = screenLocation.y + width;
                } else {
                    up_left_x = 0;
                    up_left_y = 0;
                    down_right_x = 0;
                    down_right_y = 0;
                }

                if (action == MotionEvent.ACTION_DOWN) {
                    if (isPointInBounds(new Point(up_left_x, up_left_y), new Point(down_right_x, down_right_y), new Point(x, y))) {
                        // Map panning is turned off so the drag moves the handle, not the map.
                        // ACTION_UP turns it back on.
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        // The offset keeps the grabbed spot under the finger instead of snapping
                        // the handle's anchor to it.
                        offsetX = x - (int) screenLocation.x;
                        offsetY = y - (int) screenLocation.y;
//每次点击的地方有点偏差，应该是手指落下时目标位置的中心刚好符合
                    } else {
                        // A press outside the handle clears the drag flag, so the following moves
                        // only pan the map.
                        offsetY = 0;
                    }

                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (offsetY != 0) {
                        int targetX = x - offsetX;
                        int targetY = y - offsetY;
                        // The offset is taken off before projecting back to LatLng, so the
                        // handle's anchor lands on the new vertex position.
                        LatLng target = aMap.getProjection().fromScreenLocation(new Point(targetX, targetY));
                        moveMark1.setPosition(target);// 地图上的点

                        if (polygon != null)
                            polygon.remove();//多边形
                        polygon = aMap.addPolygon(new PolygonOptions().
                                addAll(mapPoints).//集合类型
                                fillColor(Color.parseColor(fillColor)).//填充颜色
                                strokeColor(Color.parseColor(strokeColor)).//线框的颜色
                                strokeWidth(strokeWidth).//线宽
                                zIndex(30));

                        // Vertex count taken before any insertion below.
                        int dots = mapPoints.size();//多边形总点数

                        // Vertex 0 touches edge 0 (0→1) and the closing edge dots-1→0, so both
                        // lengths and midpoints are redone. At least two vertices are needed.
                        if (lastIndex == 0) {//第一个点改变
                            markers.get(lastIndex).setPosition(target);
                            addPointBounds(target, 2, lastIndex, 2);
                            mapPoints.set(lastIndex, target);

                            float length = AMapUtils.calculateLineDistance(mapPoints.get(0), mapPoints.get(1));//[1]的点
                            double[] midpoint = computeMidpoint(mapPoints.get(0), mapPoints.get(1));
                            lengths.set(0, length);//修改距离
                            markers2.get(0).setPosition(new LatLng(midpoint[0], midpoint[1]));
                            addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, 0, 2);
                            addSegmentLabel(midpoint, length, 3, -1, mapPoints.get(0), mapPoints.get(1));

                            float length2 = AMapUtils.calculateLineDistance(mapPoints.get(0), mapPoints.get(dots - 1));//[dots-1]的点
                            double[] midpoint2 = computeMidpoint(mapPoints.get(0), mapPoints.get(dots - 1));
                            lengths.set(dots - 1, length2);//修改距离
                            markers2.get(dots - 1).setPosition(new LatLng(midpoint2[0], midpoint2[1]));
                            addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, dots - 1, 2);
                            addSegmentLabel(midpoint2, length2, 4, dots, mapPoints.get(0), mapPoints.get(dots - 1));
                        }

                        else if (lastIndex == -99999) {//改变的是第一个和最后一个点之间的点
                            // 变换点的样式 跟[lastIndex]有关
                            @SuppressLint("InflateParams") View point = LayoutInflater.from(context).inflate(R.layout.markers, null, false);//修改后的点样式
                            // The closing midpoint becomes a new last vertex. With 4 vertices,
                            // lastIndex becomes 4 and markers2[3] moves into markers[4]. Two new
                            // midpoints are then appended (edges 3→4 and 4→0), so both lists hold
                            // 5 entries. lastIndex is now a plain vertex index, so later moves in
                            // the same drag take the last branch.
                            lastIndex = markers.size();
                            markers.add(lastIndex, markers2.get(markers2.size() - 1));
                            markers2.remove(lastIndex - 1);
                            textList.get(lastIndex - 1).remove();
                            textList.remove(lastIndex - 1);
                            // The removed midpoint's entries in list2/list4 go too, keeping those
                            // lists aligned with markers2.
                            removeSegmentPoint(1, lastIndex - 1);
                            lengths.remove(lastIndex - 1);
                            markers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromView(point));
                            markers.get(lastIndex).setPosition(target);
                            markers.get(lastIndex).setObject(lastIndex);
                            addPointBounds(target, 2, lastIndex, 1);
                            mapPoints.add(lastIndex, target);
                            for (int i = 0; i < 2; i++) {
                                float length2;
                                double[] midpoint2;
                                int num;
                                if (i == 1) {
                                    //[lastIndex]点和[0]点之间的线
                                    length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(0));
                                    midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(0));
                                    num = -99999;
                                } else {
                                    //[lastIndex]点和[lastIndex-1]点之间的线
                                    length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                    midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                    num = -lastIndex;
                                }
                                lengths.add(length2);
                                @SuppressLint("InflateParams") View midPoint = LayoutInflater.from(context).inflate(R.layout.small_point, null, false);//中点样式
                                MarkerOptions markerOptions2 = new MarkerOptions().anchor(0.5f, 0.5f).
                                        zIndex(30f).
                                        icon(BitmapDescriptorFactory.fromView(midPoint)).position(new LatLng(midpoint2[0], midpoint2[1])).setFlat(true);
                                Marker marker2 = aMap.addMarker(markerOptions2);
                                marker2.setObject(num);
                                markers2.add(marker2);//点的集合
                                addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, -1, 1);
                                if (i == 1) {
                                    //[lastIndex]点和[0]点之间的线
                                    addSegmentLabel(midpoint2, length2, 5, i, mapPoints.get(lastIndex), mapPoints.get(0));
                                } else {
                                    //[lastIndex]点和[lastIndex-1]点之间的线
                                    addSegmentLabel(midpoint2, length2, 5, i, mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                }
                            }
                        }
                        else if (lastIndex < 0) {//改变的是中点

                            //修改后的点样式
                            @SuppressLint("InflateParams") View point = LayoutInflater.from(context).inflate(R.layout.markers, null, false);
                            // A midpoint tagged -k sits on edge k-1→k. The new vertex is inserted
                            // at k. For example, -3 turns markers2[2] into markers[3], between
                            // vertices 2 and 3. After this, lastIndex is a vertex index, so the
                            // rest of the drag updates it in place.
                            lastIndex = Math.abs(lastIndex);//[lastIndex]
                            markers.add(lastIndex, markers2.get(lastIndex - 1));
                            markers2.remove(lastIndex - 1);//将中点list移除
                            removeSegmentPoint(1, lastIndex - 1);
                            textList.get(lastIndex - 1).remove();
                            textList.remove(lastIndex - 1);
                            lengths.remove(lastIndex - 1);
                            markers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromView(point));
                            markers.get(lastIndex).setPosition(target);
                            markers.get(lastIndex).setObject(lastIndex);
                            addPointBounds(target, 2, lastIndex, 1);
                            mapPoints.add(lastIndex, target);
                            for (int i = 1; i >= 0; i--) {
                                //[lastIndex]点和[lastIndex-1]点之间的线

                                //当前点到前一个点的线
                                float length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                double[] midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                                // The two new entries go in at k-1 and k, so lengths and markers2
                                // again hold one entry per edge.
                                lengths.add(lastIndex - i, length2);
                                @SuppressLint("InflateParams") View midPoint = LayoutInflater.from(context).inflate(R.layout.small_point, null, false);//中点样式
                                MarkerOptions markerOptions2 = new MarkerOptions().anchor(0.5f, 0.5f).
                                        zIndex(30f).
                                        icon(BitmapDescriptorFactory.fromView(midPoint)).position(new LatLng(midpoint2[0], midpoint2[1])).setFlat(true);
                                Marker marker2 = aMap.addMarker(markerOptions2);
                                markers2.add(lastIndex - i, marker2);//点的集合
                                addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, lastIndex - i, 1);
                                addSegmentLabel(midpoint2, length2, 6, i, mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            }
                        } else {//[lastIndex]点改变
                            //相邻两点
                            markers.get(lastIndex).setPosition(target);
                            addPointBounds(target, 2, lastIndex, 2);
                            mapPoints.set(lastIndex, target);
                            //前一个点
                            float length = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            double[] midpoint = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            lengths.set(lastIndex - 1, length);//修改距离
                            markers2.get(lastIndex - 1).setPosition(new LatLng(midpoint[0], midpoint[1]));
                            addPointBounds(new LatLng(midpoint[0], midpoint[1]), 1, lastIndex - 1, 2);
                            addSegmentLabel(midpoint, length, 7, -1, mapPoints.get(lastIndex), mapPoints.get(lastIndex - 1));
                            //后一个点
                            int num = 0;
                            // The last vertex's following neighbour wraps round to vertex 0.
                            if (lastIndex == dots - 1) {
                                num = 0;
                            } else {
                                num = lastIndex + 1;
                            }
                            float length2 = AMapUtils.calculateLineDistance(mapPoints.get(lastIndex), mapPoints.get(num));
                            double[] midpoint2 = computeMidpoint(mapPoints.get(lastIndex), mapPoints.get(num));
                            lengths.set(lastIndex, length2);//修改距离
                            markers2.get(lastIndex).setPosition(new LatLng(midpoint2[0], midpoint2[1]));//修改list2点的位置
                            addPointBounds(new LatLng(midpoint2[0], midpoint2[1]), 1, lastIndex, 2);
                            addSegmentLabel(midpoint2, length2, 8, num, mapPoints.get(lastIndex), mapPoints.get(num));
                        }

                        // Inserts shift positions, so every tag is rewritten to match its index.
                        // Midpoint tags follow the -(i+1) rule, with -99999 for the closing edge.
                        for (int i = 0; i < markers.size(); i++) {
                            markers.get(i).setObject(i);
                        }
                        for (int i = 0; i < markers2.size(); i++) {
                            if (i == markers2.size() - 1) {
                                markers2.get(i).setObject(-99999);
                            } else {
                                markers2.get(i).setObject(-(i + 1));
                            }
                        }

                        updateDistance(lengths);//画完后立刻计算距离

                        // calculateArea gives square metres.
                        float area1 = AMapUtils.calculateArea(mapPoints);
                        autoLocate = false;
                        double square = area1;
                        // Square metres to mu (×0.0015) and hectares (×0.0001). For example,
                        // 10,000 m² shows as 15 mu and 1 hectare.
                        float mu = (float) (square * 0.0015);
                        float hm2 = (float) (square * 0.0001);

                        // With no positive area (for example, fewer than three vertices) all
                        // labels read zero, and the area field keeps its previous value.
                        if (area1 == 0 || area1 < 0) {
                            hectareText.setText("0公顷");
                            areaValueText.setText("长度: 0米");
                            squareMeterText.setText("0平方米");
                            area2.setText("0");
                        } else {
                            String des = "长度: " + lengths2 + "米";
                            area = square;
                            hectareText.setText(df.format(hm2) + "公顷");
                            areaValueText.setText(des);
                            squareMeterText.setText(df2.format(square) + "平方米");
                            area2.setText(df.format(mu));
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Panning comes back on every release, whether or not a drag happened.
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                    // A single point has no edges. The edge labels on the map are removed and one
                    // "0.00米" label is placed at the handle.
                    if (mapPoints.size() == 1) {
                        if (textList.size() > 0) {
                            for (int i = 0; i < textList.size(); i++) {
                                textList.get(i).remove();
                            }
                        }
                        textList.add(0, aMap.addText(new TextOptions().
                                backgroundColor(textBackgroundColor).
                                fontSize(textSize).
                                text("0.00米").
                                position(new LatLng(moveMark1.getPosition().latitude, moveMark1.getPosition().longitude))
                                .zIndex(29).fontColor(Color.WHITE)));//线的中间距离
                    }
                }
            }
        }
    }

    /**
     * Drops the same index from a pair of parallel lists: list2/list4 when flag is 1, otherwise
     * list1/list3.
     */
    public final void removeSegmentPoint(int flag, int index) {
        if (flag == 1) {
            list2.remove(index);
            list4.remove(index);
        } else {
            list1.remove(index);
            list3.remove(index);
        }
    }

    /**
     * Works as a toggle. A second call removes the entrance marker, and at least three drawn
     * points are needed before one can be added.
     */
    public void showEntranceMarker() {
        if (drawnPoints.size() > 2) {
            if (entranceMarker != null) {
                hideEntranceMarker();
            } else {
                @SuppressLint("InflateParams") View entrance = LayoutInflater.from(context).inflate(R.layout.entrance, null, false);
                LatLng target = drawnPoints.get(0);//多边形第一个点
                // Anchored at bottom centre, so the icon's tip sits on the polygon's first drawn
                // point.
                MarkerOptions markerOptions3 = new MarkerOptions().anchor(0.5f, 1.0f).zIndex(30f).
                        icon(BitmapDescriptorFactory.fromView(entrance)).position(target).setFlat(true);
                entranceMarker = aMap.addMarker(markerOptions3);
                entranceMarker.setToTop();//是否展示在最上面
                entrancebtn.setText("删除\n入口");
            }

        } else {
            Toast.makeText(context, "请先画地块，才可以添加入口", Toast.LENGTH_LONG).show();
        }
    }

    public void hideEntranceMarker() {
        if (entranceMarker != null) {
            entranceMarker.destroy();
            entranceMarker = null;
            entrancebtn.setText("添加\n入口");
        }
    }

    public final void saveFarm(final File photo1, MultipartBody.Part part, MultipartBody.Part part1,
                               MultipartBody.Part part2, MultipartBody.Part part3, MultipartBody.Part part4,
                               MultipartBody.Part part5, MultipartBody.Part part6, MultipartBody.Part part7,
                               MultipartBody.Part part8, MultipartBody.Part part9, MultipartBody.Part part10,
                               MultipartBody.Part part11, MultipartBody.Part part12, MultipartBody.Part part13,
                               MultipartBody.Part part14, MultipartBody.Part part15, MultipartBody.Part part16,
                               MultipartBody.Part part17, MultipartBody.Part part18, FarmApi farmApi) {


        // part goes in sixth place, after part5, not first. The argument order must match
        // saveFarmV2's parameter order.
        farmApi.saveFarmV2(part1, part2, part3, part4, part5, part, part6, part7, part8, part9, part10, part11,
                part12, part13, part14, part15, part16, part17, part18).enqueue(new Callback<ApiSaveFarm>() {


            @Override
            public void onResponse(Call<ApiSaveFarm> call, Response<ApiSaveFarm> response) {

                // Only code 1 continues. Any other code leaves the screen as it is, with no
                // message.
                if (response.body().getCode() == 1) {

                    String id = response.body().getData().getId();

                    Intent intent = getIntent();
                    String type = intent.getStringExtra("intent_class") + "";


                    // When the competition flag is "1", a record with the location and image URL
                    // is appended to a JSON list kept in the key-value store.
                    if (getKvStore(QuickRecognitionNewActivity.this).decodeString("competition_main_address_substring", "").equals("1")) {
                        // 获取本地数据
                        String hunan_addplot_record = getKvStore(QuickRecognitionNewActivity.this).decodeString("hunan_addplot_record", "");
                        List<HuNanJingSai> list = new ArrayList<>();
                        Gson gson = new Gson();
                        // An empty stored value starts a new list instead of being parsed.
                        if (!hunan_addplot_record.equals("")) {
                            list = gson.fromJson(hunan_addplot_record, new TypeToken<List<HuNanJingSai>>() {
                            }.getType());
                        }

                        // 添加数据
                        list.add(new HuNanJingSai(getLatitude3(QuickRecognitionNewActivity.this) + "", getImageUrl(QuickRecognitionNewActivity.this) + "", ""));
                        String s = gson.toJson(list);
                        getKvStore(QuickRecognitionNewActivity.this).encode("hunan_addplot_record", s);

                    }

                    getPanelLayout(QuickRecognitionNewActivity.this).setVisibility(View.GONE);

                    // Mode "3" returns the area text, the new plot id and owner details to the
                    // caller. The result code comes from getPrecision.
                    if (getCropName(QuickRecognitionNewActivity.this).equals("3")) {

                        Intent intent1 = new Intent();
                        intent1.putExtra("area", getAreaLabel(QuickRecognitionNewActivity.this).getText().toString().trim());
                        intent1.putExtra("area_id", id);
                        intent1.putExtra("mode", getCropName(QuickRecognitionNewActivity.this));
                        intent1.putExtra("owner_name", getAreaUnit(QuickRecognitionNewActivity.this));
                        intent1.putExtra("owner_mobile", getAreaCode(QuickRecognitionNewActivity.this));
                        setResult(getPrecision(QuickRecognitionNewActivity.this), intent1);
                        finish();
                    } else {
                        // jump "3" returns result code 13 with the incoming intent as it is.
                        if (intent.getStringExtra("jump") != null && intent.getStringExtra("jump").equals("3")) {

                            Intent intent1 = getIntent();
                            setResult(13, intent1);
                            finish();
                        } else {
                            // In every other case the activity stays open and offers follow-up
                            // options for the saved plot id.
                            showPlotOptions(response.body().getData().getId());
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiSaveFarm> call, Throwable t) {
                // On a network failure the photo is saved locally. No retry is made here.
                saveImage(QuickRecognitionNewActivity.this, photo1);
            }

        });


    }

}
