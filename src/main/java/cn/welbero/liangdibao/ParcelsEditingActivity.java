/*
 * Android screen for editing one plot's attributes. It loads the plot from one of two endpoints,
 * chosen by the "fromJs" extra, and fills the text fields, the crop grid, the cropping-pattern
 * grid, the group row and the photo strip. It then sends the edited values as a multipart form to
 * the matching save endpoint. State is shared through the "measurement" MMKV store and through
 * fields that the load callbacks fill before the adapters are built: selectedCropIds,
 * selectedYears and photoPaths. When the identity row is shown, submit first posts the chosen
 * identity and saves the form only after that succeeds; after a successful save, "fromPage"
 * decides which screen opens next.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.CropYearAdapter;
import cn.welbero.liangdibao.adapter.CropsAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.adapter.ParcelsYearAdapter;
import cn.welbero.liangdibao.tool.GridSpaceItemDecoration;
import cn.welbero.liangdibao.util.ApiFarmDetails;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetFarmInfo;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSetFarmInfo;
import cn.welbero.liangdibao.util.ApiSetIdentity;
import cn.welbero.liangdibao.util.Crop;
import cn.welbero.liangdibao.webviewjs.FarmServicePlotDetailsActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.ColorPalette;
import app.ui.FarmGroupPicker;
import app.ui.IdentityDialog;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so that one onClick switch handles the plot-detail, add-photo,
 * submit, identity and group views registered in onCreate.
 */
public class ParcelsEditingActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView cropsView;
    public RecyclerView cropYearView;
    public CropYearAdapter cropYearAdapter;
    public CropsAdapter cropsAdapter;
    public String farmColor;
    public List<Integer> drawableList;//图片数组
    /**
     * Comes from the "name" extra. Four screen names, or "plotMap", choose where back, the detail
     * button and a successful save navigate; any other value, or null, only finishes the screen.
     */
    public String fromPage;
    public TextView identityTv;
    /**
     * False when the user still has to pick an identity; submit then goes through verifyIdentity
     * before submitForm.
     */
    public boolean farmIdentity;
    public PhotoPickerHelper photoHelper;
    /**
     * Alpha hex strings from ColorPalette. The index of the server's farm_trans value in this list
     * is kept in yearId, and submitForm reads the value back by that index.
     */
    public List<String> mList;
    public String farmTrans;
    /**
     * The value "plot_detail_info" switches load and save to the service-farm endpoints and hides
     * the group row and the cropping-pattern grid.
     */
    public String fromJs;
    public EditText yearSelect;
    public MMKV mmkv;
    public EditText nameText;
    public EditText remarksText;
    public ImageView addPhotoIv;
    public TextView submitBtn;
    public ConstraintLayout plotDetailBtn;
    public String apiToken;
    public String plotId;
    public String farmGroupId;
    public RecyclerView photos;
    /**
     * Photo slots still free, passed to the picker; showPhotos sets it to 9 minus the current
     * photo count.
     */
    public int maxNum;
    public ParcelsEditingAdapter photoAdapter;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout group_layout;
    public TextView farm_group_name;
    public TextView farm_group_id;
    public TextView toggleTv;
    public ImageView farm_group_image;
    public EditText ownerNameEt;
    public EditText ownerMobileEt;
    public EditText confirmAreaEt;
    public FarmGroupPicker farmGroupPicker1;
    public String platform_ip = "https://service.example";
    /**
     * Backing list of the photo strip. The load response fills it, picker results are appended to
     * it, and the list returned by ImageEnlargeActivity replaces it.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    public Context appContext = this;
    public Activity hostActivity = this;
    /**
     * Used both as the request code for ImageEnlargeActivity and as the result code that
     * onActivityResult expects back from it.
     */
    public int requestCode = 13;
    /**
     * Comma-separated crop values. The server's value is split into selectedCropIds; at submit the
     * value is taken from cropsAdapter instead.
     */
    public String cropIds = "";
    public String yearIds = "";
    /**
     * Passed to the crop and cropping-pattern adapters when they are built, so these lists must be
     * filled before initCropYears and loadCachedCrops run.
     */
    public List<String> selectedCropIds = new ArrayList<>();
    public List<String> selectedYears = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * Index into mList. It keeps this starting value whenever the server's farm_trans matches no
     * entry.
     */
    public int yearId = 48;

    public ParcelsEditingActivity() {
    }

    @Override
    @SuppressLint({"MissingInflatedId", "LocalSuppress", "ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcels_editing);
        photoHelper = new PhotoPickerHelper(hostActivity);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        Intent intent = getIntent();
        // The "id" extra is the plot id sent with every load and save call and forwarded to the
        // next screen.
        plotId = intent.getStringExtra("id");
        fromPage = intent.getStringExtra("name");
        fromJs = intent.getStringExtra("fromJs");
        // This store is shared through its keys. The keys read or written here are api_token,
        // identity_v2, group_getFarmGroupList, getFarmsInfo_count_farm and getCrops.
        mmkv = MMKV.mmkvWithID("measurement");
        // Missing entries decode to an empty string, so the equality checks below never see null
        // from these calls.
        apiToken = mmkv.decodeString("api_token","");
        String identityV2 = mmkv.decodeString("identity_v2", "");
        String group = mmkv.decodeString("group_getFarmGroupList", "");
        // An empty cached group list leads to the two-argument FarmGroupPicker constructor; the
        // group row's click handler uses the same call when the cache is still empty.
        if(group.equals("") || group == null){
            new FarmGroupPicker(hostActivity,appContext);
        }
        // Starting color from the palette resources; a load response replaces it with the plot's
        // own farm_color.
        farmColor = appContext.getString(R.color.palette_color_03);
        mList = new ColorPalette().getAlphaHexValues();
        loadingLayout = findViewById(R.id.loading_layout);
        farm_group_image = findViewById(R.id.farm_group_image);
        nameText = findViewById(R.id.name_text);
        remarksText = findViewById(R.id.remarks_text);
        TextView filed = findViewById(R.id.filed);
        remarksText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 200; for example, 37 characters show as
                // "37/200".
                int editNum = editable.toString().length();
                filed.setText(editNum+"/200");
            }
        });
        group_layout = findViewById(R.id.group_layout);
        group_layout.setOnClickListener(this);
        farm_group_name = findViewById(R.id.farm_group_name);
        farm_group_id = findViewById(R.id.farm_group_id);
        LinearLayout plotInfoLy = findViewById(R.id.plot_info_ly);
        RecyclerView photoList = findViewById(R.id.photo_list);
        toggleTv = findViewById(R.id.toggle_tv);
        toggleTv.setOnClickListener(this);
        addPhotoIv = findViewById(R.id.add_photo_iv);
        addPhotoIv.setOnClickListener(this);
        submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        plotDetailBtn = findViewById(R.id.plot_detail_btn);
        plotDetailBtn.setOnClickListener(this);
        LinearLayout identityLy = findViewById(R.id.identity_ly);
        identityTv = findViewById(R.id.identity_tv);
        identityTv.setOnClickListener(this);
        // The cached farm count is stored as a string and defaults to "0" when absent.
        int i = Integer.valueOf(mmkv.decodeString("getFarmsInfo_count_farm", "0"));
        // The identity row appears only when no identity is cached and the user has at least 5
        // farms. With no identity and a count of 4, the row stays hidden and submit skips the
        // identity step. A cached identity "a,b" is shown as "a b".
        if (identityV2.equals("") && i >= 5){
            farmIdentity = false;
            identityLy.setVisibility(View.VISIBLE);
        }else {
            farmIdentity = true;
            identityLy.setVisibility(View.GONE);
            String replace = identityV2.replace(",", " ");
            identityTv.setText(replace);
        }
        //各个地块上传的照片
        photos = findViewById(R.id.photos);
        //得到选择的作物列表
        cropsView = findViewById(R.id.crops_view);
        // The crop and cropping-pattern grids each use 4 columns with the same spacing decoration.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(appContext, 4);
        gridLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        cropsView.addItemDecoration(new GridSpaceItemDecoration(4,20,10));
        cropsView.setLayoutManager(gridLayoutManager1);
        cropYearView = findViewById(R.id.crop_year_view);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(appContext, 4);
        gridLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        cropYearView.addItemDecoration(new GridSpaceItemDecoration(4,20,10));
        cropYearView.setLayoutManager(gridLayoutManager2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photos.setLayoutManager(linearLayoutManager);
        ownerNameEt = findViewById(R.id.owner_name_et);
        ownerMobileEt = findViewById(R.id.owner_mobile_et);
        confirmAreaEt = findViewById(R.id.confirm_area_et);
        drawableList = new ColorPalette().getColorResIds();
        yearSelect = findViewById(R.id.year_select);
        //点击弹出年度下拉列表
        yearSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) hostActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
                View inflate = layoutInflater.inflate(R.layout.layout_parcels_editing, null);
                PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                RecyclerView recyclerView = inflate.findViewById(R.id.recycler_view_3);
                List<ApiMyFarmChoose> list = new ArrayList<>();
                list.add(new ApiMyFarmChoose("2022",false));
                list.add(new ApiMyFarmChoose("2023",false));
                list.add(new ApiMyFarmChoose("2024",false));
                list.add(new ApiMyFarmChoose("2025",false));
                list.add(new ApiMyFarmChoose("2026",false));
                LinearLayoutManager layoutManager = new LinearLayoutManager(ParcelsEditingActivity.this);
                ParcelsYearAdapter adapter1 = new ParcelsYearAdapter(list, ParcelsEditingActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter1);
                popupWindow.showAsDropDown(yearSelect);
                adapter1.setListener(new ParcelsYearAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The chosen year is copied into the field. The loop then leaves only the
                        // tapped entry flagged, and is skipped when that entry is already flagged.
                        yearSelect.setText(list.get(position).name);
                        if (!list.get(position).isChoose){
                            for (int i1 = 0; i1 < list.size(); i1++) {
                                if (i1 == position){
                                    list.get(i1).isChoose = true;
                                }else {
                                    list.get(i1).isChoose = false;
                                }
                            }
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The load callbacks write into the views and adapters found above, so this call must come
        // after all of the findViewById lookups.
        loadFarmInfo();
        LinearLayout linearLayout_bt = findViewById(R.id.ll_show_group);
        // The service-farm path hides the group row and the cropping-pattern grid; the
        // submitFarmInfo request built for it still carries a year part.
        if (!TextUtils.isEmpty(fromJs) && fromJs.equals("plot_detail_info")){
            linearLayout_bt.setVisibility(View.GONE);
            cropYearView.setVisibility(View.GONE);
        }else {
            linearLayout_bt.setVisibility(View.VISIBLE);
            cropYearView.setVisibility(View.VISIBLE);
        }
        ActivityReporter.reportActivity(hostActivity);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here in full. It opens the detail or map screen that matches fromPage,
        // finishes, and returns true so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromPage != null && (fromPage.equals("AddPlotNewActivity") || fromPage.equals("AutomaticMobileActivity") || fromPage.equals("RidgePlotActivity") || fromPage.equals("AutomaticDeviceActivity"))) {

                Intent intent1 = new Intent(appContext, PlotDetailsActivity.class);
                intent1.putExtra("id", plotId);
                startActivity(intent1);
            } else if (fromPage != null && fromPage.equals("plotMap")) {

                Intent intent1 = new Intent(appContext, MapPageActivity.class);
                intent1.putExtra("id", plotId);
                // The map screen gets the polygon and latLng1 extras passed on unchanged from the
                // intent that opened this screen.
                intent1.putExtra("polygon_list_databean", getIntent().getStringExtra("polygon_list_databean"));
                intent1.putExtra("latLng1", getIntent().getStringExtra("latLng1"));
                startActivity(intent1);
            }
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plot_detail_btn:
                // Same navigation as the back key, finishing this screen in every case.
                if (fromPage != null && (fromPage.equals("AddPlotNewActivity") || fromPage.equals("AutomaticMobileActivity") || fromPage.equals("RidgePlotActivity") || fromPage.equals("AutomaticDeviceActivity"))) {

                    Intent intent = new Intent(appContext, PlotDetailsActivity.class);
                    intent.putExtra("id", plotId);
                    startActivity(intent);
                } else if (fromPage != null && fromPage.equals("plotMap")) {

                    Intent intent = new Intent(appContext, MapPageActivity.class);
                    intent.putExtra("id", plotId);
                    intent.putExtra("polygon_list_databean", getIntent().getStringExtra("polygon_list_databean"));
                    intent.putExtra("latLng1", getIntent().getStringExtra("latLng1"));
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.add_photo_iv:
                // The picker is limited to the free slots. Its result comes back to
                // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                photoHelper.openGalleryWithCamera(maxNum);
                break;
            case R.id.submit_btn:
                if (cropsAdapter == null){
                    cropIds = "";
                }else {
                    cropIds = cropsAdapter.getSelectedNames();
                }
                // Disabled to block a second submit. Every failure path re-enables it: an unpicked
                // identity, identity call failure or non-"1" code, and save failure or non-"1"
                // code. Only a successful save leaves it disabled and finishes the screen.
                submitBtn.setEnabled(false);

                if(!farmIdentity){
                    String identity1 = identityTv.getText().toString();
                    // Submission stops while the identity view still holds the same text the toast
                    // shows.
                    if (identity1.equals("请选择您的身份")){
                        submitBtn.setEnabled(true);
                        Toast.makeText(appContext, "请选择您的身份", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                    // verifyIdentity calls submitForm itself once the server accepts the identity,
                    // so the loading overlay stays visible through both requests.
                    verifyIdentity(identity1);
                }else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    submitForm();
                }
                break;
            case R.id.identity_tv:
                boolean isDark = true;
                new IdentityDialog().showIdentityDialog(appContext,identityTv,isDark);
                break;
            case R.id.group_layout:
                // The group dropdown opens only when a cached group list exists; otherwise the
                // fallback picker is created and FarmInfoSaveActivity's network-error message is
                // shown.
                if (!mmkv.decodeString("group_getFarmGroupList", "").equals("")) {
                    farmGroupPicker1 = new FarmGroupPicker(this,this,farm_group_name,farm_group_id, farm_group_image);
                    farmGroupPicker1.showAsDropDown(group_layout);
                } else {
                    new FarmGroupPicker(hostActivity,appContext);
                    FarmInfoSaveActivity.showNetworkError(appContext);
                }
                break;
        }
    }

    /**
     * Four fixed cropping patterns with empty ids. The adapter gets selectedYears so it can mark
     * the plot's stored choices, and its getSelectedNames result becomes the "year" form value.
     */
    public final void initCropYears() {
        List<Crop> list = new ArrayList<>();
        list.add(new Crop("一年一熟",""));
        list.add(new Crop("一年两熟",""));
        list.add(new Crop("一年三熟",""));
        list.add(new Crop("两年三熟",""));

        cropYearAdapter = new CropYearAdapter(appContext,list, selectedYears);
        cropYearView.setAdapter(cropYearAdapter);
    }

    /**
     * Fetches the crop list, turns each entry into a Crop of name and id, stores the list as JSON
     * under "getCrops", then rebuilds the grid from that cache through loadCachedCrops. A success
     * code with an empty list returns early, leaving the cache and grid as they were; a network
     * failure is ignored.
     */
    public final void fetchCrops() {
        List<Crop> cropList = new ArrayList<>();
        Retrofit retrofit = RetrofitFactory.createRetrofit(platform_ip, true);
        FarmApi api = retrofit.create(FarmApi.class);

        Call<ApiGetCrops> call1 = api.getCropList(apiToken);
        call1.enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                // Success here is the integer code 1, while the save and identity responses
                // compare their code to the string "1".
                if (response.body().getCode() == 1) {
                    if(response.body().getData().size() == 0){
                        return;
                    }
                    cropList.clear();
                    for(int i = 0;i < response.body().getData().size();i++){
                        Crop crop = new Crop(response.body().getData().get(i).getName(),response.body().getData().get(i).getId());
                        cropList.add(crop);
                    }
                    // The grid is always built from the stored JSON rather than straight from the
                    // response, so the cache and the grid stay in step.
                    String listString = gson.toJson(cropList);

                    mmkv.encode("getCrops",listString);
                    loadCachedCrops();
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    /**
     * Picks the load endpoint with the same fromJs test that submitForm uses to pick the save
     * endpoint.
     */
    public void loadFarmInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(platform_ip, true);
        FarmApi api = retrofit.create(FarmApi.class);

        if (!TextUtils.isEmpty(fromJs) && fromJs.equals("plot_detail_info")){
            fetchFarmDetails(api);
        }else {
            fetchFarmInfo(api);
        }

    }

    /**
     * Fills the form from the plot response. The selection lists are parsed before initCropYears
     * and fetchCrops run, because both adapters take those lists when they are built.
     */
    public final void fetchFarmInfo(FarmApi api) {
        Call<ApiGetFarmInfo> call = api.getFarmInfoLiangdibao(apiToken, plotId);
        call.enqueue(new Callback<ApiGetFarmInfo>() {
            @Override
            public void onResponse(Call<ApiGetFarmInfo> call1, Response<ApiGetFarmInfo> response) {
                nameText.setText(response.body().getData().getName());
                remarksText.setText(response.body().getData().getRemarks());
                ownerNameEt.setText(response.body().getData().getOwner_name());
                ownerMobileEt.setText(response.body().getData().getOwner_mobile());
                confirmAreaEt.setText(response.body().getData().getConfirm_area());

                yearSelect.setText(response.body().getData().getNiandu());
                farmColor = response.body().getData().getFarm_color();
                farmTrans = response.body().getData().getFarm_trans();
                // A linear scan keeps the last matching index; with no match, yearId keeps its
                // earlier value.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).equals(farmTrans)) {
                        yearId = i;
                    }
                }

                cropIds = response.body().getData().getCrop();

                // "3,7" becomes ["3","7"]. A null or empty crop value leaves selectedCropIds as it
                // was, without clearing it.
                if (cropIds != null && cropIds.length() > 0) {
                    selectedCropIds.clear();
                    String[] split = cropIds.split(",");
                    for (int i = 0; i < split.length; i++) {
                        selectedCropIds.add(split[i]);
                    }
                }
                yearIds = response.body().getData().getYear();

                if (yearIds != null && yearIds.length() > 0) {
                    selectedYears.clear();
                    String[] split = yearIds.split(",");
                    for (int i = 0; i < split.length; i++) {
                        selectedYears.add(split[i]);
                    }
                }
                initCropYears();
                fetchCrops();
                // The group name and id views are overwritten only when the response carries a
                // non-empty group name; otherwise they keep their layout text.
                if (!response.body().getData().getFarm_group_name().toString().equals("")) {
                    farm_group_name.setText(response.body().getData().getFarm_group_name());
                    farm_group_id.setText(response.body().getData().getFarm_group_id());
                }
                // The same list object is cleared and refilled; showPhotos then builds a new
                // adapter over it.
                photoPaths.clear();
                for (int i = 0; i < response.body().getData().getPhoto().size(); i++) {
                    photoPaths.add(response.body().getData().getPhoto().get(i));
                }
                showPhotos(photoPaths);
            }

            @Override
            public void onFailure(Call<ApiGetFarmInfo> call1, Throwable t) {
            }
        });
    }

    /**
     * Same steps as fetchFarmInfo, but through getFarmInfo and ApiFarmDetails; this branch runs
     * when fromJs is "plot_detail_info".
     */
    public final void fetchFarmDetails(FarmApi api) {
        Call<ApiFarmDetails> call = api.getFarmInfo(apiToken,plotId);
        call.enqueue(new Callback<ApiFarmDetails>() {
            @Override
            public void onResponse(Call<ApiFarmDetails> call1, Response<ApiFarmDetails> response) {
                nameText.setText(response.body().getData().getName());
                remarksText.setText(response.body().getData().getRemarks());
                ownerNameEt.setText(response.body().getData().getOwner_name());
                ownerMobileEt.setText(response.body().getData().getOwner_mobile());
                confirmAreaEt.setText(response.body().getData().getConfirm_area());
                yearSelect.setText(response.body().getData().getNiandu());

                farmColor = response.body().getData().getFarm_color();
                farmTrans = response.body().getData().getFarm_trans();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).equals(farmTrans)) {
                        yearId = i;
                    }
                }

                cropIds = response.body().getData().getCrop();

                if (cropIds != null && cropIds.length() > 0) {
                    selectedCropIds.clear();
                    String[] split = cropIds.split(",");
                    for (int i = 0; i < split.length; i++) {
                        selectedCropIds.add(split[i]);
                    }
                }
                yearIds = response.body().getData().getYear();

                if (yearIds != null && yearIds.length() > 0) {
                    selectedYears.clear();
                    String[] split = yearIds.split(",");
                    for (int i = 0; i < split.length; i++) {
                        selectedYears.add(split[i]);
                    }
                }
                initCropYears();
                fetchCrops();
                if (!response.body().getData().getFarm_group_name().toString().equals("")) {
                    farm_group_name.setText(response.body().getData().getFarm_group_name());
                    farm_group_id.setText(response.body().getData().getFarm_group_id());
                }
                photoPaths.clear();
                for (int i = 0; i < response.body().getData().getPhoto().size(); i++) {
                    photoPaths.add(response.body().getData().getPhoto().get(i));
                }
                showPhotos(photoPaths);
            }

            @Override
            public void onFailure(Call<ApiFarmDetails> call, Throwable t) {

            }
        });
    }

    public void showPhotos(ArrayList<String> photoPaths) {
        // With 4 photos, 5 more may be picked.
        maxNum = 9 - photoPaths.size();

        // A new adapter is built on every call, wrapping the list object passed in.
        photoAdapter = new ParcelsEditingAdapter(hostActivity, photoPaths, ParcelsEditingActivity.this, platform_ip, true);
        photos.setAdapter(photoAdapter);
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the enlarged viewer on the full list at the tapped position. The viewer is
                // started for a result, and onActivityResult takes its returned list when the
                // result code is 13.
                Intent intent2 = new Intent(ParcelsEditingActivity.this, ImageEnlargeActivity.class);
                intent2.putStringArrayListExtra("list", photoPaths);
                intent2.putExtra("position", position);
                intent2.putExtra("boolean", true);
                intent2.putExtra("requestCode", requestCode);
                startActivityForResult(intent2, requestCode);
            }
        });
    }


    //加载作物数据
    public void loadCachedCrops() {
        // The grid is made visible first and hidden again when no crop JSON is cached. The adapter
        // receives selectedCropIds to mark the plot's current crops.
        cropsView.setVisibility(View.VISIBLE);
        String getCrops = mmkv.decodeString("getCrops", "");
        if(!getCrops.equals("")){
            List<Crop> listPerson = gson.fromJson(getCrops, new TypeToken<List<Crop>>(){}.getType());
            cropsAdapter = new CropsAdapter(appContext,listPerson, selectedCropIds);
            cropsView.setAdapter(cropsAdapter);
        }else {
            cropsView.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter order differs from the order of setFarmInfo's arguments below, so callers must
     * follow this method's own signature. This endpoint is the only one that receives the niandu
     * part.
     */
    public final void submitPlotInfo(MultipartBody.Part api_token, MultipartBody.Part id_part, MultipartBody.Part name, MultipartBody.Part owner_name, MultipartBody.Part owner_mobile,
                                 MultipartBody.Part farm_group_id_part, MultipartBody.Part remarks_name_, MultipartBody.Part year_name, MultipartBody.Part crop_name, FarmApi api, MultipartBody.Part niandu_name, MultipartBody.Part confirm_area) {
        Call<ApiSetFarmInfo> call1 = api.setFarmInfo(api_token, id_part, name,farm_group_id_part,remarks_name_,
                owner_name,owner_mobile,crop_name,year_name, niandu_name, confirm_area);
        call1.enqueue(new Callback<ApiSetFarmInfo>() {
            @Override
            public void onFailure(Call<ApiSetFarmInfo> call, Throwable t) {
                submitBtn.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiSetFarmInfo> call, Response<ApiSetFarmInfo> response) {
                // On success, PlotDetailsActivity or MapPageActivity is opened according to
                // fromPage, and the screen finishes either way.
                if (response.body().getCode().equals("1")) {
                    loadingLayout.setVisibility(View.GONE);
                    if (fromPage != null && (fromPage.equals("AddPlotNewActivity") || fromPage.equals("AutomaticMobileActivity") || fromPage.equals("RidgePlotActivity") || fromPage.equals("AutomaticDeviceActivity"))) {
                        // 进入地块信息页
                        Intent intent8 = new Intent(appContext, PlotDetailsActivity.class);
                        intent8.putExtra("id",plotId);
                        startActivity(intent8);
                    }else if (fromPage != null && fromPage.equals("plotMap")) {
                        Intent intent8 = new Intent(appContext, MapPageActivity.class);
                        intent8.putExtra("id",plotId);
                        intent8.putExtra("polygon_list_databean",getIntent().getStringExtra("polygon_list_databean"));
                        intent8.putExtra("latLng1",getIntent().getStringExtra("latLng1"));
                        startActivity(intent8);
                    }
                    finish();
                } else {
                    submitBtn.setEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Service-farm save. It sends no niandu part, and on success it opens
     * FarmServicePlotDetailsActivity only for the four source screens; "plotMap" just finishes.
     */
    public final void submitFarmInfo(MultipartBody.Part api_token, MultipartBody.Part id_part, MultipartBody.Part name, MultipartBody.Part owner_name, MultipartBody.Part owner_mobile,
                                 MultipartBody.Part farm_group_id_part, MultipartBody.Part remarks_name_, MultipartBody.Part year_name, MultipartBody.Part crop_name, FarmApi api, MultipartBody.Part confirm_area) {
        Call<ApiSetFarmInfo> call1 = api.setServiceFarmInfo(api_token, id_part, name,farm_group_id_part,remarks_name_,
                owner_name,owner_mobile,crop_name,year_name, confirm_area);
        call1.enqueue(new Callback<ApiSetFarmInfo>() {
            @Override
            public void onFailure(Call<ApiSetFarmInfo> call, Throwable t) {
                submitBtn.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiSetFarmInfo> call, Response<ApiSetFarmInfo> response) {
                if (response.body().getCode().equals("1")) {
                    loadingLayout.setVisibility(View.GONE);
                    if (fromPage != null && (fromPage.equals("AddPlotNewActivity") || fromPage.equals("AutomaticMobileActivity") || fromPage.equals("RidgePlotActivity") || fromPage.equals("AutomaticDeviceActivity"))) {
                        // 进入地块信息页
                        Intent intent8 = new Intent(appContext, FarmServicePlotDetailsActivity.class);
                        intent8.putExtra("id",plotId);
                        startActivity(intent8);
                    }
                    finish();
                } else {
                    submitBtn.setEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void submitForm() {
        // Every part is read from the views when this method runs, so edits made after the load
        // callbacks are included.
        MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token",apiToken);
        MultipartBody.Part id_part = MultipartBody.Part.createFormData("id", plotId);
        MultipartBody.Part name = MultipartBody.Part.createFormData("name", nameText.getText().toString());
        MultipartBody.Part niandu_name = MultipartBody.Part.createFormData("niandu", yearSelect.getText().toString());
        MultipartBody.Part owner_name = MultipartBody.Part.createFormData("owner_name", ownerNameEt.getText().toString());
        MultipartBody.Part owner_mobile = MultipartBody.Part.createFormData("owner_mobile", ownerMobileEt.getText().toString());
        MultipartBody.Part confirm_area = MultipartBody.Part.createFormData("confirm_area", confirmAreaEt.getText().toString());
        // 颜色参数只构建，不提交
        MultipartBody.Part.createFormData("farm_color", farmColor);

        //选择了地块组，id会跟着返回
        farmGroupId = farm_group_id.getText().toString().trim();
        MultipartBody.Part farm_group_id_part = MultipartBody.Part.createFormData("farm_group_id", farmGroupId);
        MultipartBody.Part remarks_name_;
        // When the remarks text equals the one value checked here, an empty remarks field is sent
        // instead.
        if (remarksText.getText().toString().equals("无")) {
            remarks_name_ = MultipartBody.Part.createFormData("remarks", "");
        } else {
            remarks_name_ = MultipartBody.Part.createFormData("remarks", remarksText.getText().toString());
        }
        // cropYearAdapter is set only once a farm-info response has arrived. Submitting before
        // then sends no cropping pattern.
        yearIds = cropYearAdapter == null ? "" : cropYearAdapter.getSelectedNames();
        MultipartBody.Part year_name = MultipartBody.Part.createFormData("year", yearIds);
        // Recomputed here because verifyIdentity reaches this method without going through the
        // click handler.
        if (cropsAdapter == null){
            cropIds = "";
        }else {
            cropIds = cropsAdapter.getSelectedNames();
        }
        MultipartBody.Part crop_name = MultipartBody.Part.createFormData("crop", cropIds);
        // 透明度参数只构建，不提交
        farmTrans = mList.get(yearId);
        MultipartBody.Part.createFormData("farm_trans", farmTrans);

        Retrofit retrofit = RetrofitFactory.createRetrofit(platform_ip, true);
        FarmApi api = retrofit.create(FarmApi.class);
        // Uses the same fromJs test as loadFarmInfo, so a plot is saved through the endpoint
        // family it was loaded from.
        if (!TextUtils.isEmpty(fromJs) && fromJs.equals("plot_detail_info")){
            submitFarmInfo(api_token,id_part,name,owner_name,owner_mobile,farm_group_id_part,remarks_name_,year_name,crop_name,api,confirm_area);
        }else {
            submitPlotInfo(api_token,id_part,name,owner_name,owner_mobile,farm_group_id_part,remarks_name_,year_name,crop_name,api,niandu_name,confirm_area);
        }
    }

    /**
     * Posts the chosen identity. On code "1" it caches the identity under identity_v2, so later
     * openings of this screen hide the identity row, and then saves the form; on any other code or
     * a failure it restores the submit button and hides the overlay.
     */
    public final void verifyIdentity(String identity1) {
        Retrofit retrofit = RetrofitFactory.createRetrofit(platform_ip, true);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetIdentity> apiSetIdentityCall = api.setIdentity(apiToken, identity1);
        apiSetIdentityCall.enqueue(new Callback<ApiSetIdentity>() {
            @Override
            public void onResponse(Call<ApiSetIdentity> call, Response<ApiSetIdentity> response) {
                if (response.body().getCode().equals("1")){
                    mmkv.encode("identity_v2",identity1);
                    submitForm();
                } else {
                    submitBtn.setEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiSetIdentity> call, Throwable t) {
                submitBtn.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int positions, int resultCode, @Nullable Intent dataList) {
        super.onActivityResult(positions, resultCode, dataList);
        if (resultCode == RESULT_OK) {
            switch (positions) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(dataList);
                    //照片集合
                    for (int i = 0; i < selectList.size(); i++) {
                        // Above P means API 29 or later, where the picker's Android Q path is used
                        // instead of the plain path.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            photoPaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            photoPaths.add(selectList.get(i).getPath());
                        }
                    }
                    showPhotos(photoPaths);
                    break;
            }
        } else if (resultCode == requestCode && positions == requestCode) {
            photoPaths.clear();
            // The field is replaced by the returned list, and showPhotos builds the strip and
            // recalculates maxNum from it.
            photoPaths = dataList.getStringArrayListExtra("list");
            showPhotos(photoPaths);
        }
    }
}
