/*
 * Collects a farm's details on one form and hands them back to the calling screen as result
 * extras, without saving them itself. onCreate binds the views and prefills the owner name and
 * mobile from the launching intent. It shows crops from the MMKV cache at once, then refreshes
 * that cache from the crop list endpoint, while the color list, cropping-cycle grid and group
 * picker record the user's choices. Picked photos accumulate in imagePaths, which the image viewer
 * can replace through onActivityResult. Tapping complete packs every field into an intent with
 * result code 36, while cancel and the back key return 39 with no data.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.CropYearAdapter;
import cn.welbero.liangdibao.adapter.CropsAdapter;
import cn.welbero.liangdibao.adapter.DialogMassGroupAdapter;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.tool.GridSpaceItemDecoration;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.Crop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.FarmGroupPicker;
import app.ui.ColorPalette;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * onCreate registers this listener on the complete button, group row, add-image icon and cancel
 * row, and onClick tells them apart by view id.
 */
public class FarmInfoSaveActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    private Activity activity = this;
    private MMKV cacheStore;
    private TextView saveButton;
    private EditText nameEdit;
    private ConstraintLayout groupLayout;
    private TextView groupNameText;
    private TextView groupIdText;
    private EditText remarksEdit;
    private ImageView groupIcon;
    private EditText ownerNameEdit;
    private EditText ownerMobileEdit;
    private RecyclerView imageRecycler;
    private ConstraintLayout cancelLayout;
    private FarmGroupPicker groupDialog;

    private RecyclerView cropYearRecycler;
    private CropYearAdapter cropYearAdapter;
    private RecyclerView cropsRecycler;
    private CropsAdapter cropsAdapter;
    private String apiToken;
    private List<Crop> cropList;
    /**
     * Number of photos the picker may still add. It starts at 9, and refreshImages resets it to 9
     * minus the photos already held, so with 4 paths the next gallery open allows 5.
     */
    private int maxImageCount = 9;
    /**
     * Used both to start the image viewer and, in onActivityResult, as the result code the viewer
     * must send back with its edited list.
     */
    private int requestCode = 17;
    /**
     * Paths of every photo chosen so far. Gallery results append to it, the viewer's list replaces
     * it, and completion returns it under image_list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    private String baseUrl = "https://api.fieldmap.example";
    private Gson gson = new Gson();
    private PhotoPickerHelper photoPicker;
    /**
     * Resource id of the chosen color. It starts as the first palette entry, so completing without
     * a choice still returns a color.
     */
    private Integer farmColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_edit);
        photoPicker = new PhotoPickerHelper(activity);

        // 取intent
        Intent intent = getIntent();
        String javaName = intent.getStringExtra("java_name");
        if (javaName != null && javaName.equals("false")){
        }

        // 沉浸式状态栏
        new StatusBarHelper(this).setWhiteStatusBar();

        // Token read from the "measurement" store, with an empty string when none is cached; it is
        // sent with the crop list request.
        cacheStore = MMKV.mmkvWithID("measurement");
        apiToken = cacheStore.decodeString("api_token", "");

        // 绑定控件
        saveButton = (TextView) findViewById(R.id.edit_complete);
        saveButton.setOnClickListener(this);

        nameEdit = findViewById(R.id.edit_name);
        groupLayout = findViewById(R.id.edit_group);
        groupLayout.setOnClickListener(this);
        groupNameText = (TextView) findViewById(R.id.edit_group_name);
        groupIdText = (TextView) findViewById(R.id.edit_group_id);

        remarksEdit = (EditText) findViewById(R.id.edit_remarks);
        ownerNameEdit = (EditText) findViewById(R.id.edit_owner_name);
        ownerMobileEdit = (EditText) findViewById(R.id.edit_owner_mobile);

        imageRecycler = findViewById(R.id.edit_images_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(linearLayoutManager);

        ImageView addImageIcon = findViewById(R.id.edit_image_add_icon);
        addImageIcon.setOnClickListener(this);

        // 颜色选择初始化
        RecyclerView colorRecycler = findViewById(R.id.recycler_color);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayoutManager);

        ColorPalette palette = new ColorPalette();
        List<Integer> colors = palette.getColorResIds();
        // Defaults to the first palette entry until the color adapter reports a selection.
        farmColor = colors.get(0);
        DialogMassGroupAdapter colorAdapter = new DialogMassGroupAdapter(colors, context, "");

        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setListener(new DialogMassGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                // The position the adapter reports indexes the same colors list the adapter was
                // built from.
                farmColor = colors.get(position);
            }
        });

        cropsRecycler = (RecyclerView) findViewById(R.id.crop_recycler);
        // Both grids use four columns, matching the span count of 4 given to their spacing
        // decorations, so the decoration and layout manager must change together.
        GridLayoutManager cropsLayoutManager = new GridLayoutManager(context, 4);
        cropsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置空白
        cropsRecycler.addItemDecoration(new GridSpaceItemDecoration(4, 20, 10));
        cropsRecycler.setLayoutManager(cropsLayoutManager);

        cropYearRecycler = (RecyclerView) findViewById(R.id.crop_year_recycler);
        GridLayoutManager cropYearLayoutManager = new GridLayoutManager(context, 4);
        cropYearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置空白
        cropYearRecycler.addItemDecoration(new GridSpaceItemDecoration(4, 20, 10));
        cropYearRecycler.setLayoutManager(cropYearLayoutManager);

        TextView countText = findViewById(R.id.edit_text_counter);
        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length, so leading and trailing spaces are not
                // counted: "  ab " displays 2/200.
                long countLength = editable.toString().trim().length();
                countText.setText(countLength + "/200");
            }
        });

        groupIcon = (ImageView) findViewById(R.id.edit_group_icon);

        cancelLayout = (ConstraintLayout) findViewById(R.id.farm_add_cancel_layout);
        cancelLayout.setOnClickListener(this);

        // The picker receives the group name, id and icon views; the id view's text is what
        // onClick later returns as stringGroupID.
        groupDialog = new FarmGroupPicker(this, this, groupNameText, groupIdText, groupIcon);

        String price = intent.getStringExtra("price");
        String name = intent.getStringExtra("name");
        String mobile = intent.getStringExtra("mobile");

        // Owner fields are prefilled from the launching intent's name and mobile extras and stay
        // editable.
        ownerNameEdit.setText(name);
        ownerMobileEdit.setText(mobile);

        // 开始加载种植作物数据， 先显示缓存
        loadCachedCrops();
        // 再异步请求数据
        fetchCrops();
        // The cycle labels are fixed locally, so unlike crops they need no cache or request.
        loadCropYears();
        ActivityReporter.reportActivity(activity);
    }

    // 加载种植作物数据方法：
    public void loadCachedCrops() {
        // Made visible first so that a grid hidden by an earlier empty cache is shown again once
        // fetchCrops reloads with data.
        cropsRecycler.setVisibility(View.VISIBLE);
        // 再试图加载数据
        String cropsJson = cacheStore.decodeString("getCrops", "");
        // Only fetchCrops writes the getCrops key, so an empty value means no successful fetch yet
        // and the grid stays hidden.
        if (!cropsJson.equals("")){
            List<Crop> cropList = gson.fromJson(cropsJson, new TypeToken<List<Crop>>() {}.getType());;
            // Each load builds a new adapter, so a crop selection made before a fetch refresh is
            // not carried over.
            cropsAdapter = new CropsAdapter(context, cropList);
            cropsRecycler.setAdapter(cropsAdapter);
        } else {
            cropsRecycler.setVisibility(View.GONE);
        }
    }

    private void loadCropYears() {
        // Four fixed cropping-cycle labels with empty ids; the selected labels are returned under
        // year.
        List<Crop> cropYearList = new ArrayList<>();
        cropYearList.add(new Crop("一年一熟", ""));
        cropYearList.add(new Crop("一年两熟", ""));
        cropYearList.add(new Crop("一年三熟", ""));
        cropYearList.add(new Crop("两年三熟", ""));

        cropYearAdapter = new CropYearAdapter(context, cropYearList);
        cropYearRecycler.setAdapter(cropYearAdapter);

    }

    private void fetchCrops() {
        cropList = new ArrayList<>();
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmInterface = retrofit.create(FarmApi.class);
        farmInterface.getCropList(apiToken).enqueue(new Callback<ApiGetCrops>() {
            @Override
            public void onResponse(Call<ApiGetCrops> call, Response<ApiGetCrops> response) {
                // The cache and grid update only when the body exists, its code is 1 and its data
                // is non-empty; any other reply, or a failure, leaves the cached crops on screen.
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData().size() != 0){
                    // 清空已有数据
                    cropList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cropList.add(new Crop(
                                response.body().getData().get(i).getName(),
                                response.body().getData().get(i).getId()
                        ));
                    }

                    // Each item is reduced to a name and id Crop and serialized in the same form
                    // that loadCachedCrops parses back.
                    String json = gson.toJson(cropList);
                    cacheStore.encode("getCrops", json);
                    loadCachedCrops();
                }
            }

            @Override
            public void onFailure(Call<ApiGetCrops> call, Throwable t) {

            }
        });
    }

    // 刷新图片
    public void refreshImages(ArrayList<String> imgPaths){
        // Rebuilds the image strip with a new adapter for the given list each time, after updating
        // the remaining picker limit.
        maxImageCount = 9 - imgPaths.size();
        ParcelsEditingAdapter imageAdapter = new ParcelsEditingAdapter(activity, imgPaths, context, baseUrl, true);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int image_position) {
                // Tapping a thumbnail opens the viewer at that position with the full list, and
                // the viewer's result comes back through onActivityResult.
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", imgPaths);
                intent.putExtra("position", image_position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", requestCode);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are two result paths. RESULT_OK from the gallery appends new paths, and a result
        // code equal to requestCode from the viewer replaces the whole list.
        if (resultCode == Activity.RESULT_OK) {
            // 图片拍摄或选择
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    // On versions above Android P it uses the picker's getAndroidQToPath value,
                    // elsewhere the plain path.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        imagePaths.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        imagePaths.add(selectList.get(i).getPath());
                    }
                }
                refreshImages(imagePaths);
            }
        } else if (resultCode == this.requestCode) {
            if (requestCode == this.requestCode){
                imagePaths.clear();
                // The viewer's list becomes the new imagePaths, so any removals made there are
                // what completion returns.
                imagePaths = data.getStringArrayListExtra("list");
                refreshImages(imagePaths);
            }
        }
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.edit_complete:
                Intent resultData = new Intent();
                resultData.putExtra("stringGroupID", groupIdText.getText().toString().trim());
                resultData.putExtra("stringEitetextName", nameEdit.getText().toString().trim());
                resultData.putExtra("stringEdittextRemarks", remarksEdit.getText().toString().trim());
                resultData.putExtra("owner_name", ownerNameEdit.getText().toString().trim());
                resultData.putExtra("owner_mobile", ownerMobileEdit.getText().toString().trim());
                // farmColor is converted through getString before it is sent as farm_color.
                resultData.putExtra("farm_color", getString(farmColor));

                String cropName = "";
                // cropsAdapter exists only once crops were loaded from the cache; without it an
                // empty crop string is sent.
                if (cropsAdapter !=  null ) {
                    cropName = cropsAdapter.getSelectedNames();
                }
                resultData.putExtra("crop", cropName);
                resultData.putExtra("year", cropYearAdapter.getSelectedNames());
                resultData.putStringArrayListExtra("image_list", imagePaths);
                // Disabled before finish so a second quick tap cannot set the result again.
                saveButton.setClickable(false);
                setResult(36, resultData);
                finish();



                break;
            case R.id.edit_group:
                // The dropdown opens only when group list JSON is cached; otherwise the network
                // error dialog is shown instead.
                if (!cacheStore.decodeString("group_getFarmGroupList", "").equals("")){
                        groupDialog.showAsDropDown(groupLayout);
                } else {
                    showNetworkError(context);
                }
                break;
            case R.id.farm_add_cancel_layout:
                cancelLayout.setClickable(false);
                Intent backIntent = new Intent();
                setResult(39, backIntent);
                finish();
                break;
            case R.id.edit_image_add_icon:
                photoPicker.openGalleryWithCamera(maxImageCount);
                break;
        }
    }

    /**
     * Static, so it can be called with any context. It shows a one-button confirm dialog with only
     * the title text, hides both message views, and the button just dismisses it.
     */
    public static void showNetworkError(Context context) {
        DialogHelper helper = new DialogHelper(context);
        View dialogView = helper.showMessageDialog(R.layout.dialog_confirm, R.style.MessageDialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView titleText = (TextView) dialogView.findViewById(R.id.textview_title);
        titleText.setText("网络不好");

        TextView messageText = (TextView) dialogView.findViewById(R.id.textview_message);
        messageText.setVisibility(View.GONE);

        dialogView.findViewById(R.id.textview_message_0).setVisibility(View.GONE);

        TextView knownButton = (TextView) dialogView.findViewById(R.id.editview_submit);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel row: it sets result 39 with an empty intent and finishes,
        // and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            cancelLayout.setClickable(false);
            Intent intent = new Intent();
            setResult(39, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
