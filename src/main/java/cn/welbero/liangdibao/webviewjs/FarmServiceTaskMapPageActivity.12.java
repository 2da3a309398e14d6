package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;

import app.api.FarmApi;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceTaskMapPageActivity extends AppCompatActivity {

    public ImageView compassIcon;
    public LinearLayout bottomPanel,contentPanel;
    public RecyclerView contentRecycler,farmRecycler;
    public LinearLayout emptyLayout,layoutMaterial,cropYearLayout,contentItemLayout;
    public TextView areaSqmText,areaKmText,areaHectareText,areaMuText,areaText;
    public TextView cropText;
    public TextView addressText;
    public TextView remarksText;

    public TextView heightLabel,
            nameLabel,
            materialCountText,
            people_count_text,
            cropYearText,

            cropLabel;


    public DialogHelper overlayHelper;
    public List<Polygon> polygons=new ArrayList<>();
    public AMap aMap;

    public List<LatLng> boundaryPoints = new ArrayList<>();
    public EditText searchEdit;
    public String farmId,apiToken;
    public int cityIndex=0;
    public String baseUrl="https://api.fieldmap.example";
    public String keyword="",dialogTitle,selectedIds2,chosenIds,lastChosenName;
    public Context context=this;
    public int mode,maxPhotos=9;

    public ArrayList<String> selectedIds=new ArrayList<>();
    public int pageNum=1;
    public List<ApiMyFarmChoose> modeList = new ArrayList<>();


    public List<ApiMyFarmChoose> chosenMachines = new ArrayList<>();

    public List<ApiMyFarmChoose> chosenFarmOptions =new ArrayList<>();
    public List<ApiMyFarmChoose> contentChoices =new ArrayList<>();
    public List<ApiMyFarmChoose> peopleChoices = new ArrayList<>();

    public TextView cancelButton;

    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;

    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;


    /**
     * Shows the photo dialog for fun 1 (upload) or 2 (delete); fun is also stored in mode.
     */
    public final void showUploadDialog(final String dialogTitle, final ArrayList<String> mSelectedPaths,  final int fun) {
        mode=fun;
        // Only one dialog is kept at a time: any earlier one is dismissed and dropped before the
        // new one is created.
        if (overlayHelper!=null){
            overlayHelper.dismissDialog();
            overlayHelper=null;
        }
        overlayHelper = new DialogHelper(context);
        final View customView = overlayHelper.showMessageDialog(R.layout.upload_dialog, R.string.tip, Gravity.CENTER,R.string.cancel, false);
        RelativeLayout dialogProgressLayout = customView.findViewById(R.id.progress_bar);
        TextView dialogText = customView.findViewById(R.id.text);
        dialogText.setText(dialogTitle);
        RecyclerView recyclerView = customView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager2);
        showPhotos(mSelectedPaths, recyclerView, true);
        final TextView progressCount=customView.findViewById(R.id.progress_count);
        TextView closeText= customView.findViewById(R.id.close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing also marks the activity as submitting before the dialog is dismissed.
                setSubmitting(FarmServiceTaskMapPageActivity.this, true);
                getOverlayHelper(FarmServiceTaskMapPageActivity.this).dismissDialog();

            }
        });
        TextView enterText=customView.findViewById(R.id.enter);
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubmitting(FarmServiceTaskMapPageActivity.this, true);
                // 1: upload the chosen photos, 2: delete them from the farm's photo list
                if (fun==1){
                    // Uploads run off the main thread. The button is disabled and the progress bar
                    // shown right after the thread starts, so a second tap cannot launch another
                    // run.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                            // The keyword and both page values are reset before each upload run so
                            // values from an earlier run do not carry over.
                            setKeyword(activity, "");
                            setPageIndex(activity, 0);
                            setPageSize(activity, 0);
                            for (int i=0;i<mSelectedPaths.size();i++){
                                getSelectedIds(activity).add(mSelectedPaths.get(i));
                            }
                            // Every entry of the selected list is walked, not only the newly added
                            // paths. Entries that are local files are counted and uploaded;
                            // anything else is appended to the keyword with a leading comma, so
                            // entries "a" and "b" give ",a,b".
                            for (int i=0;i<getSelectedIds(activity).size();i++){
                                File file=new File((String) getSelectedIds(activity).get(i));
                                if (file.isFile()){
                                    setPageIndex(activity, getPageIndex(activity)+1);
                                    uploadPhoto(file);
                                }else {
                                    setKeyword(activity, getKeyword(activity)+","+(String) getSelectedIds(activity).get(i));
                                }
                            }
                        }
                    }).start();
                    enterText.setClickable(false);
                    dialogProgressLayout.setVisibility(View.VISIBLE);
                }else if (fun==2){
                    enterText.setClickable(false);
                    dialogProgressLayout.setVisibility(View.VISIBLE);
                    FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                    setKeyword(activity, "");
                    for (int i=0;i<mSelectedPaths.size();i++){
                        for (int j=0;j<getSelectedIds(activity).size();j++){
                            if (((String) getSelectedIds(activity).get(j)).equals(mSelectedPaths.get(i))){
                                getSelectedIds(activity).remove(j);
                            }
                        }
                    }
                    // The keyword is rebuilt from the entries left after removal, each prefixed
                    // with a comma, and then sent by saveGroupByFarm.
                    for (int i=0;i<getSelectedIds(activity).size();i++){
                        setKeyword(activity, getKeyword(activity)+","+(String) getSelectedIds(activity).get(i));

                    }
                    progressCount.setText("正在删除");
                    saveGroupByFarm();
                }
            }
        });
    }

    public void showFarmDetail(ApiGetMapFarms.DataBean item){
        contentPanel.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df0 = new DecimalFormat("0");
        double ar = Double.valueOf(item.getArea_num());
        // The area is shown as whole square metres here and converted at fixed rates below; 6667
        // gives "6667", 0.67 hectares (times 0.0001) and 10.00 mu (times 0.0015, about 666.7
        // square metres per mu).
        areaSqmText.setText(df0.format(ar));
        areaKmText.setText(df.format(ar/1000));
        areaHectareText.setText(df.format(ar*0.0001));
        areaMuText.setText(df.format(ar*0.0015));
        addressText.setText(item.getAddress());
        // Only "无" or an empty string hides the panel; a null mobile falls through to the visible
        // branch. The same test decides layoutMaterial below.
        if (item.getOwner_mobile()!=null
                && (item.getOwner_mobile().equals("无")||item.getOwner_mobile().equals(""))){
            bottomPanel.setVisibility(View.GONE);
        }else {
            bottomPanel.setVisibility(View.VISIBLE);
            remarksText.setText(item.getRemarks());
        }
        double per = Double.valueOf(item.getPerimeter());
        heightLabel.setText(df.format(per));
        areaText.setText(item.getName());
        if (item.getFarm_group_name()!=null
                && (item.getFarm_group_name().equals("无")||item.getFarm_group_name().equals(""))) {
            cropText.setText("无分组");
        } else {
            cropText.setText(item.getFarm_group_name());
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so farm_color
        // must be "null", empty, or a valid colour string.
        if (item.getFarm_color().equals("null") || item.getFarm_color().equals("")) {
            cropText.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_bg));
        } else {
            cropText.setBackgroundColor(Color.parseColor(item.getFarm_color()));
        }
        if (item.getOwner_mobile()!=null
                && (item.getOwner_mobile().equals("无")||item.getOwner_mobile().equals(""))) {
            layoutMaterial.setVisibility(View.GONE);
        } else {
            layoutMaterial.setVisibility(View.VISIBLE);
            nameLabel.setText(item.getOwner_mobile());
        }
        if (item.getOwner_name()!=null
                && (item.getOwner_name().equals("无")||item.getOwner_name().equals(""))){
            contentItemLayout.setVisibility(View.GONE);
        }else {
            contentItemLayout.setVisibility(View.VISIBLE);
            materialCountText.setText(item.getOwner_name());
        }

        // Kept as the id of the farm currently shown.
        farmId=item.getId();

        // Concatenating with "" turns a null crop or year into the text "null", which is why both
        // checks below test for "null" as well as for the empty string.
        String crop=""+item.getCrop();
        String year=""+item.getYear();
        if (crop.equals("null")||crop.equals("")){
            crop="无";
        }
        if (year.equals("null")||year.equals("")){
            year="";
        }
        if (crop.equals("无")&&year.equals("")){
            cropYearLayout.setVisibility(View.GONE);
        }else {
            cropYearLayout.setVisibility(View.INVISIBLE);
            cropYearText.setText(crop+"    "+year);
        }
        int farmPicCount=item.getPhoto().size();
        //地块照片个数
        if (farmPicCount==0){
            // With no photos the limit goes back to 9; with photos it is left as it was.
            maxPhotos=9;
            farmRecycler.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }else {
            farmRecycler.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            // The selected list is replaced with this farm's photos, so the upload and delete
            // actions work on the farm shown last.
            selectedIds.clear();

            for (int i=0;i<farmPicCount;i++){
                selectedIds.add(item.getPhoto().get(i));
            }
            showPhotos(selectedIds, farmRecycler,false);
        }

        int size=item.getPoints().size();
        // Points are cleared first so a newly shown farm does not extend the previous outline.
        // Each vertex also gets an invisible flat marker centred on it.
        boundaryPoints.clear();
        for (int i=0;i<size;i++) {
            //标记
            LayoutInflater.from(context).inflate(R.layout.ny_marker_farm, null, false);

            boundaryPoints.add(new LatLng(item.getPoints().get(i).getLatitude(),item.getPoints().get(i).getLongitude()));
            aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).visible(false).zIndex(30).position(boundaryPoints.get(boundaryPoints.size()-1)).setFlat(true));

            MeasureUtils.boundsCenter(boundaryPoints);

        }

    }







    /**
     * Loads the service machine list and pre-selects the machines already on the current task; a
     * failed request changes nothing.
     */
    public final void loadMachines() {
        //当前任务特有设备
        RetrofitFactory.createRetrofit("https://api.fieldmap.example",true).create(FarmApi.class).getServiceMachineList(apiToken,"").enqueue(
                new Callback<ApiTaskMapMachine>() {

                    @Override
                    public void onResponse(Call<ApiTaskMapMachine> call, Response<ApiTaskMapMachine> response) {
                        FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                        if (response.body().code==1){
                            getTaskMachineList(activity).clear();
                            getTaskMachineList(activity).addAll(response.body().data);
                            // Matching is by name, not id. A machine whose name appears in several
                            // task entries is added once per match.
                            if (getCurrentTask(activity)!=null && getTaskMachineInfos(activity).size()>0){
                                for (int i=0;i<getTaskMachineList(activity).size();i++){
                                    for (int j=0;j<getTaskMachineInfos(activity).size();j++){
                                        if (((ApiTaskMapMachine.DataDataBean) getTaskMachineList(activity).get(i)).name
                                                .equals(((ApiTaskInfo.DataDataBean.MachineDataDataBean) getTaskMachineInfos(activity).get(j)).name)){
                                            ((ApiTaskMapMachine.DataDataBean) getTaskMachineList(activity).get(i)).isChoose = true;
                                            getSelectedMachines(activity).add(getTaskMachineList(activity).get(i));
                                        }
                                    }
                                }

                                if (getSelectedMachines(activity).size()>0){
                                    // Selected ids are joined with commas and the trailing comma
                                    // is cut off, so ids 3 and 7 give "3,7"; no selection gives
                                    // "".
                                    StringBuilder ids= new StringBuilder();
                                    for (int i=0;i<getSelectedMachines(activity).size();i++){
                                        ids.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(activity).get(i)).id).append(",");
                                    }
                                    setPendingEndDate(activity, ids.substring(0, ids.length() - 1).toString());
                                }else {
                                    setPendingEndDate(activity, "");
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiTaskMapMachine> call, Throwable t) {

                    }
                });
    }



}
