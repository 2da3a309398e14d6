package cn.welbero.liangdibao;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.tencent.mmkv.MMKV;
import app.helper.MeasureUtils;
import app.helper.SpeechHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddMarkerActivity extends AppCompatActivity {
	public String lengthValue;
	public TextView emptyHintView;
	public SpeechHelper coordConverter;
	public Marker centerMarker;
	public MMKV mmkv;
	public AMap aMap;
	public TextView tipText;
	public Polyline polyline2;
	public Polygon pj;
	public LinearLayout permissionTipLayout;
	public TextView mArea;
	public TextView mm6;
	public TextView mLength;
	public TextView sc;
	public TextView sm1;
	public DecimalFormat decimalFormat;
	public DecimalFormat decimalFormatTwo;
	public Context context = AddMarkerActivity.this;
	public List<LatLng> points = new ArrayList<LatLng>();
	public List<Marker> markers = new ArrayList<Marker>();
	public int lineWidth = 6;
	public int strokeWidth = 6;
	/**
	 * 99999 means no vertex is selected; only indices 0..99998 restore a selected marker's icon.
	 */
	public int selectedPointIndex = 99999;
	public boolean end = false;
	public double area = 0;
	public boolean measuring = true;
	public List<Marker> distanceMarkers = new ArrayList<Marker>();
	public List<Float> distances = new ArrayList<Float>();
	public List<Text> labelTexts = new ArrayList<Text>();
	public String lineColor = "#5DFA60";
	public String fillColor = "#855DF560";
	public boolean ignoreClick;

	/**
	 * Keeps isHavePermissions in step with the actual grant; the tip shows whenever permissions
	 * are missing.
	 */
	public void updatePermissionState() {
		if (hasPermissions()) {
			mmkv.encode("deniedDate", "");
			permissionTipLayout.setVisibility(View.GONE);
			mmkv.encode("isHavePermissions", true);
		} else {
			mmkv.encode("isHavePermissions", false);
			showPermissionTip();
		}
	}

	/**
	 * An empty deniedDate triggers an immediate check. After any check, deniedDate is cleared, so
	 * the next call checks at once.
	 */
	public void checkDeniedDate() {
		String deniedDate = mmkv.decodeString("deniedDate");
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (TextUtils.isEmpty(deniedDate)) {
			if (hasPermissions()) {
				mmkv.encode("deniedDate", "");
				permissionTipLayout.setVisibility(View.GONE);
				mmkv.encode("isHavePermissions", true);
			} else {
				mmkv.encode("isHavePermissions", false);
				mmkv.encode("deniedDate", "");
				showPermissionTip();
			}
		} else {
			// A stored date that fails to parse is only logged, and all stored state stays as it
			// was.
			try {
				Date denied = format.parse(deniedDate);
				Date todayDate = format.parse(format.format(today.getTime()));
				// only ask again once the recorded denial date is no later than today
				if (denied.getTime() - todayDate.getTime() <= 0L) {
					if (hasPermissions()) {
						mmkv.encode("deniedDate", "");
						permissionTipLayout.setVisibility(View.GONE);
						mmkv.encode("isHavePermissions", true);
					} else {
						mmkv.encode("isHavePermissions", false);
						mmkv.encode("deniedDate", "");
						showPermissionTip();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addPoint(LatLng position) {
		// While ignoreClick is set, taps change nothing, not even the center marker.
		if(ignoreClick)
			return;

		Log.e("add,click", "start");
		// The first accepted tap removes the center marker and hides the empty hint.
		if (centerMarker != null) {
			centerMarker.destroy();
			centerMarker = null;
			emptyHintView.setVisibility(View.GONE);
		}

		float distance = 0;
		// Without a previous point, or on a repeated tap at the same position, the segment length
		// stays 0.
		if (points.size() != 0 && !points.get(points.size() - 1).equals(position))
			distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), position);


		// Once end is set, taps no longer add points, but a single stored point still triggers the
		// reverse geocode below.
		if (!end) {
			View mapView = LayoutInflater.from(context).inflate(R.layout.map_circle, null, false);

			points.add(position);
			MarkerOptions mapMarkerOptions = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView));
			mapMarkerOptions.position(points.get(points.size() - 1)).setFlat(true);
			Marker marker = aMap.addMarker(mapMarkerOptions);
			// The vertex marker's object is its index in points, so markers and points stay
			// aligned by position.
			marker.setObject(points.size() - 1);
			markers.add(marker);
			updateCornerMarker(points.get(points.size() - 1), 2, -1, 1);
			if (selectedPointIndex >= 0 && selectedPointIndex < 99999) {
				markers.get(selectedPointIndex).setIcon(BitmapDescriptorFactory.fromView(mapView));
				markers.get(selectedPointIndex).setAnchor(0.5f, 0.5f);
			}
			if (points.size() == 1)
				trackEvent("现在开始点击第二个点");
			else if (points.size() == 2)
				trackEvent("好的，现在我们得到了一条线。如果您只需要测量长度，现在就可以点击保存结束测量了。如需测量面积，请继续在地图上打点。");
			if (points.size() > 0)
				tipText.setText("操作提示：拖动点可调整边界,打点完成后可点击保存");
			else
				tipText.setText("操作提示：请在地图上打点");


			if (points.size() == 1) {
				// The start time is stored as a millisecond string when the first point is placed.
				Long tsLong = System.currentTimeMillis();
				mmkv.encode("start_time", "" + tsLong);
			}

			if (points.size() == 2) {
				View mapView1 = LayoutInflater.from(context).inflate(R.layout.map_distance_text_bg, null, false);
				double[] mp = computeMidpoint(points.get(points.size() - 1), points.get(points.size() - 2));
				distances.add(distance);
				updateDistance(distances);
				MarkerOptions mapMarkerOptions1 = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView1));
				mapMarkerOptions1.position(new LatLng(mp[0], mp[1])).setFlat(true);
				Marker marker1 = aMap.addMarker(mapMarkerOptions1);
				marker1.setObject(-1);
				distanceMarkers.add(marker1);
				updateCornerMarker(new LatLng(mp[0], mp[1]), 1, -1, 1);
				placeDistanceLabel(mp, distance, 10, -1);
				polyline2 = aMap.addPolyline(new PolylineOptions().addAll(points).width(lineWidth).color(Color.parseColor(lineColor)).zIndex(30f));
			}
			if (points.size() > 2) {
				View mapView1 = LayoutInflater.from(context).inflate(R.layout.map_distance_text_bg, null, false);
				int s = points.size();


				// A polygon exists only once three points were placed. Each new point then
				// replaces the old closing edge (last to first), so that edge's distance, marker
				// and label at index s-2 are dropped first. For example, at s=4 the closing edge
				// 2→0 at index 2 goes, and 2→3 and 3→0 are added at indices 2 and 3.
				if (pj != null) {
					pj.remove();
					if (s > 3) {
						distances.remove(s - 2);
						distanceMarkers.get(s - 2).remove();
						distanceMarkers.remove(s - 2);
						removeVertexAt(1, s - 2);
						labelTexts.get(s - 2).remove();
						labelTexts.remove(s - 2);
					}

				}
				if (polyline2 != null) {
					polyline2.remove();
				}
				double[] mp = computeMidpoint(points.get(points.size() - 1), points.get(points.size() - 2));
				distances.add(s - 2, distance);
				MarkerOptions mapMarkerOptions1 = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView1));
				mapMarkerOptions1.position(new LatLng(mp[0], mp[1])).setFlat(true);
				Marker marker1 = aMap.addMarker(mapMarkerOptions1);
				// A distance marker's object encodes its segment: -1 is the first edge, -s+1 is
				// the edge ending at new point s-1 (s=4 gives -3), and -99999 is the closing edge.
				marker1.setObject(-s + 1);
				distanceMarkers.add(marker1);
				updateCornerMarker(new LatLng(mp[0], mp[1]), 1, -1, 1);
				MeasureUtils.simplifyPolyline(points);
				placeDistanceLabel(mp, distance, 11, -1);
				// The closing edge runs from the newest point back to the first.
				distance = AMapUtils.calculateLineDistance(points.get(points.size() - 1), points.get(0));
				View mapView2 = LayoutInflater.from(context).inflate(R.layout.map_distance_text_bg, null, false);
				mp = computeMidpoint(points.get(points.size() - 1), points.get(0));
				distances.add(s - 1, distance);
				MarkerOptions mapMarkerOptions2 = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(30f).icon(BitmapDescriptorFactory.fromView(mapView2));
				mapMarkerOptions2.position(new LatLng(mp[0], mp[1])).setFlat(true);
				Marker marker2 = aMap.addMarker(mapMarkerOptions2);
				marker2.setObject(-99999);
				distanceMarkers.add(marker2);
				updateCornerMarker(new LatLng(mp[0], mp[1]), 1, -1, 1);
				placeDistanceLabel(mp, distance, 12, -1);
				PolygonOptions polygonOpthis = new PolygonOptions();
				polygonOpthis.fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(lineColor)).strokeWidth(strokeWidth).zIndex(30f);

				for (int i = 0; i < points.size(); i++) {
					polygonOpthis.add(points.get(i));
				}

				pj = aMap.addPolygon(polygonOpthis);
				List<LatLng> latLngs = pj.getPoints();
				float a = AMapUtils.calculateArea(latLngs);
				float ha = (float) (a * 0.0001);
				// For example, 1000 m² gives 1.5 mu and 0.1 hectare.
				float mu = (float) (a * 0.0015);// 1平方米 = 0.0015亩
				measuring = false;
				updateDistance(distances);
				// A zero or negative area resets the labels, but area keeps its previous value.
				if (a == 0 || a < 0) {
					mArea.setText("0");
					mm6.setText("0公顷");
					mLength.setText("长度 0米");
					sc.setText("0平方米");
					sm1.setText("0大亩");
				} else {
					area = a;
					mArea.setText(decimalFormat.format(mu));
					mm6.setText(decimalFormat.format(ha) + "公顷");
					mLength.setText("长度 " + lengthValue + "米");
					sc.setText(decimalFormatTwo.format(a) + "平方米");
					// For example, 2000 m² shows as 2 大亩.
					sm1.setText(decimalFormat.format(a / 1000) + "大亩");
				}

				coordConverter.stop();
				if (points.size() <= 3) {
					trackEvent("非常好，当前面积" + mArea.getText().toString().trim() + "亩，继续在地图上绕着您要测量的地块打点，最后保存就可以了。保存后的地块可以在地块编辑里编辑地块信息和打点坐标的");
				} else {
					trackEvent("当前面积" + mArea.getText().toString().trim() + "亩");
				}
			}
			refreshListVisibility();
		}


		if (points.size() == 1) {
			reverseGeocode(position.latitude, position.longitude);
		}
	}
}
