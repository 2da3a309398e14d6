package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.DialogHelper;
import app.helper.MeasureUtils;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {
    public TextView amountView;
    public TextView areaText;
    public TextView areaView;
    public String areaValue;
    public TextView bottomView;
    public TextView cityText;
    public int actionMode;
    public AMap aMap;
    public String plotFilter;
    public TextView dateText;
    public TextView dateText2;
    public TextView dateText3;
    public String displayMode;
    public TextView endText;
    public TextView fieldText;
    public LinearLayout filterLayoutOne;
    public LinearLayout filterLayoutThree;
    public LinearLayout filterLayoutTwo;
    public TextView groupText;
    public LinearLayout hiddenLayoutLeft;
    public LinearLayout hiddenLayoutRight;
    public TextView itemText;
    public TextView jobText;
    public LinearLayout contentLayout;
    public TextView materialLabelView;
    public String farmId;
    public RecyclerView listRecycler;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public String baseUrl = "https://measure.e-agri.cn";
    public DialogHelper farmHelper;
    public String farmFilter;
    public String searchKeyword = "";
    public List<LatLng> polygonPoints = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public Context context = this;
    public int maxPhotoCount = 9;
    public ArrayList<String> colorList = new ArrayList<>();
    public int pageIndex = 1;

    public List<ApiMyFarmChoose> cropList = new ArrayList<>();
    public List<ApiMyFarmChoose> cityFarmList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public List<ApiMyFarmChoose> quFarmList = new ArrayList<>();
    public List<ApiMyFarmChoose> allFarms = new ArrayList<>();

    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();

    /**
     * Mode 1 appends the given paths to the selected-name list and uploads the local files among
     * them; mode 2 removes the given paths from that list and resubmits the rest. Other modes only
     * mark the flow completed.
     */
    public final void showUploadDialog(String title, final ArrayList<String> photos, final int mode) {
        actionMode = mode;
        // Only one dialog is kept: any earlier one is dismissed before the new one replaces it.
        if (farmHelper != null) {
            farmHelper.dismissDialog();
            farmHelper = null;
        }
        farmHelper = new DialogHelper(context);
        View view = farmHelper.showMessageDialog(R.layout.dialog_activity_upload_img, 2131886873, Gravity.CENTER, 2131820881, false);
        final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(title);
        RecyclerView photoList = (RecyclerView) view.findViewById(R.id.rv_queue);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(linearLayoutManager);
        showPhotos(photos, photoList, true);
        final TextView messageText = (TextView) view.findViewById(R.id.message);
        (view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FarmServiceTaskChoosePlotActivity.setCompleted(FarmServiceTaskChoosePlotActivity.this, true);
                FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this).dismissDialog();
            }
        });
        final TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmServiceTaskChoosePlotActivity.setCompleted(FarmServiceTaskChoosePlotActivity.this, true);
                if (mode == 1) {
                    // The upload loop runs on its own thread. The button and progress lines below
                    // run on the UI thread right after start, without waiting for the loop.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                            // The joined string and both counters are reset first, because the
                            // loop below rebuilds them from the whole selected-name list.
                            FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity, "");
                            FarmServiceTaskChoosePlotActivity.setPageNum(activity, 0);
                            FarmServiceTaskChoosePlotActivity.setTotalCount(activity, 0);

                            for (int i = 0; i < photos.size(); i++) {
                                FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).add(photos.get(i));
                            }
                            // This walks the whole list, including entries added by earlier calls,
                            // not only the new photos. A path that is an existing file is counted
                            // and uploaded; any other entry is joined into the string with a
                            // leading comma. For example, ["a", "/sdcard/x.jpg"], where only the
                            // second is a file, gives ",a" and a page count of 1.
                            for (int i = 0; i < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); i++) {
                                File file = new File((String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                                if (file.isFile()) { //如果是文件
                                    FarmServiceTaskChoosePlotActivity.setPageNum(activity,
                                            FarmServiceTaskChoosePlotActivity.getPageNum(activity) + 1);
                                    activity.uploadPhoto(file);
                                } else {
                                    FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity,
                                            FarmServiceTaskChoosePlotActivity.getSelectedPlot(activity) + ","
                                                    + (String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                                }
                            }
                        }
                    }).start();
                    // Disabling confirm keeps a second tap from starting another upload thread.
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    confirmButton.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity, "");
                    for (int i = 0; i < photos.size(); i++) {
                        for (int k = 0; k < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); k++) {
                            if (((String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(k)).equals(photos.get(i))) {
                                FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).remove(k);
                            }
                        }
                    }
                    // Each remaining entry is prefixed with a comma, so ["a", "b"] becomes ",a,b";
                    // an empty list leaves "".
                    for (int i = 0; i < FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).size(); i++) {
                        FarmServiceTaskChoosePlotActivity.setSelectedPlot(activity,
                                FarmServiceTaskChoosePlotActivity.getSelectedPlot(activity) + ","
                                        + (String) FarmServiceTaskChoosePlotActivity.getSelectedNames(activity).get(i));
                    }
                    messageText.setText("正在删除");
                    activity.submitGroupBinding();
                }
            }
        });
    }

    /**
     * Fills the detail panel and map overlay for one plot; called again for another plot, it
     * overwrites the previous values.
     */
    public void bindPlotDetail(final ApiGetMapFarms.DataBean farm) {
        hiddenLayoutLeft.setVisibility(View.VISIBLE);
        hiddenLayoutRight.setVisibility(View.GONE);
        DecimalFormat twoDForm = new DecimalFormat("0.00");
        DecimalFormat areaDF = new DecimalFormat("0");
        // 地块总面积
        double area = Double.valueOf(farm.getArea_num());
        // With an area_num of 2000, the four views show "2000", "2.00" (/1000), "0.20" (*0.0001)
        // and "3.00" (*0.0015). Double.valueOf throws if area_num or perimeter is not numeric
        // text.
        areaText.setText(areaDF.format(area));
        amountView.setText(twoDForm.format(area / 1000));
        cityText.setText(twoDForm.format(area * 0.0001));
        materialLabelView.setText(twoDForm.format(area * 0.0015));
        endText.setText(farm.getAddress());
        // Only "无" or an empty value hides this row; a null mobile takes the visible branch.
        if (farm.getOwner_mobile() != null && (farm.getOwner_mobile().equals("无") || farm.getOwner_mobile().equals(""))) {
            filterLayoutThree.setVisibility(View.GONE);
        } else {
            filterLayoutThree.setVisibility(View.VISIBLE);
            dateText2.setText(farm.getRemarks());
        }
        // 地块周长
        double height = Double.valueOf(farm.getPerimeter());
        dateText.setText(twoDForm.format(height));
        areaView.setText(farm.getName());
        if (farm.getFarm_group_name() != null && (farm.getFarm_group_name().equals("无") || farm.getFarm_group_name().equals(""))) {
            bottomView.setText("无分组");
        } else {
            bottomView.setText(farm.getFarm_group_name());
        }
        // 地块着色
        if (farm.getFarm_color().equals("null") || farm.getFarm_color().equals("")) {
            bottomView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_gray));
        } else {
            // The colour must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
            // throws IllegalArgumentException.
            bottomView.setBackgroundColor(Color.parseColor(farm.getFarm_color()));
        }
        if (farm.getOwner_mobile() != null && (farm.getOwner_mobile().equals("无") || farm.getOwner_mobile().equals(""))) {
            filterLayoutTwo.setVisibility(View.GONE);
        } else {
            filterLayoutTwo.setVisibility(View.VISIBLE);
            groupText.setText(farm.getOwner_mobile());
        }
        if (farm.getOwner_name() != null && (farm.getOwner_name().equals("无") || farm.getOwner_name().equals(""))) {
            filterLayoutOne.setVisibility(View.GONE);
        } else {
            filterLayoutOne.setVisibility(View.VISIBLE);
            fieldText.setText(farm.getOwner_name());
        }
        /**
         * 详情
         */
        farmId = farm.getId();
        // Appending "" turns a null crop or year into the text "null", which is why both are
        // compared with "null" below.
        String crop = farm.getCrop() + "";
        String year = farm.getYear() + "";
        if (crop.equals("null") || crop.equals("")) {
            crop = "无";
        }
        if (year.equals("null") || year.equals("")) {
            year = "";
        }
        if (crop.equals("无") && year.equals("")) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
            jobText.setText(crop + "    " + year);
        }
        /**
         * 照片展示
         */
        int len = farm.getPhoto().size();
        // With no photos, the photo limit is reset to 9 and the list and its label are hidden.
        if (len == 0) {
            maxPhotoCount = 9;
            listRecycler.setVisibility(View.GONE);
            itemText.setVisibility(View.GONE);
        } else {
            listRecycler.setVisibility(View.VISIBLE);
            itemText.setVisibility(View.VISIBLE);
            // Cleared first so photos from a previously shown plot do not carry over.
            colorList.clear();
            for (int k = 0; k < len; k++) {
                colorList.add(farm.getPhoto().get(k));
            }
            showPhotos(colorList, listRecycler, false);
        }
        // 覆盖物显示
        int numOfMarker = farm.getPoints().size();
        // Cleared so the previous plot's vertices do not join this plot's outline.
        polygonPoints.clear();
        for (int j = 0; j < numOfMarker; j++) {
            LayoutInflater.from(context).inflate(R.layout.marker_supplement, null, false);
            // 坐标
            polygonPoints.add(new LatLng(((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(j)).getLatitude(),
                    ((ApiGetMapFarms.DataBean.PointsBean) farm.getPoints().get(j)).getLongitude()));

            // Each vertex gets a hidden, flat marker centred on the point at z-index 30; markers
            // from earlier calls are not removed here.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .visible(false)
                    .position(polygonPoints.get(polygonPoints.size() - 1))
                    .zIndex(30)
                    .setFlat(true));
            // 中心位置
            MeasureUtils.boundsCenter(polygonPoints);
        }
    }
}
