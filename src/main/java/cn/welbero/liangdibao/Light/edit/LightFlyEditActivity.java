/*
 * Edits an existing drone-work listing: on creation it binds the form, loads the listing named by
 * the "id" extra from the server and fills every field, then lets the user change choices through
 * bottom pickers, a date dialog, camera or gallery photos and a plot-selection screen. Submitting
 * runs judge for field checks, then setRelease for a confirm dialog, then uploads each photo path
 * that names a local file through uploadImage, and sends the update through submitLightWork once
 * the uploads are done. Photo lists, plot ids, id strings and counters are activity fields shared
 * by these steps, and isUploading blocks leaving the screen while a submit runs.
 */
package cn.welbero.liangdibao.Light.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ExistingPlotActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.LightPublishPayActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightWorkInfo;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightWork;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.LightType;

import com.aliyun.sls.android.producer.LogProducerException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.input.InputHelper;
import app.input.PhotoUtils;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightFlyEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both context and activity point to this instance; context is public because
     * CropCategoryListener builds its adapter with it.
     */
    public Context context = this;
    private Activity activity = this;
    /**
     * MMKV store opened with id "measurement" in onCreate; it holds the api token, the cached area
     * list, the user and channel values used for tracking, and a key written before the paid flow.
     */
    private MMKV kv;

    /**
     * Landlord and operator icons form one radio pair; the label text of the chosen option, not a
     * fixed code, becomes myIdentity.
     */
    private ImageView landlordIcon;
    private TextView landlordNameView;
    private ImageView operatorIcon;
    private TextView operatorNameView;

    /**
     * Copied from the "is_me" extra and passed unchanged to the detail request.
     */
    private String isMe;
    /**
     * Holds the label text of the chosen identity option; an empty string means nothing is chosen
     * and makes judge stop.
     */
    private String myIdentity = "";

    /**
     * Parsed from the MMKV cache in onCreate, or filled by loadChinaAreas when the cache is empty.
     */
    private List<ApiGetChinaArea.DataBean> chinaAreaList;
    private String selectedDate;

    private ImageView drugNoIcon;
    private ImageView drugYesIcon;
    /**
     * Becomes "1" or "2" once a drug option is tapped or loaded; stays empty when the loaded value
     * is neither.
     */
    private String drugFlag="";
    private TextView droneTypeView;
    private List<String> droneOperationTypes;


    private LinearLayout startDateLayout;
    private TextView startDateView;
    private LinearLayout endDateLayout;
    private TextView endDateView;
    private EditText unitPriceInput;
    private TextView cropTypeView;
    private EditText contactPhoneInput;
    private EditText demandCountInput;
    /**
     * Parsed from a bundled asset in onCreate; each entry is one crop category with a name and a
     * list of crop names.
     */
    private List<LightType> cropTypeList;
    /**
     * Index of the crop category last tapped in the crop picker, written by CropCategoryListener
     * and read by CropItemListener to look up the tapped crop.
     */
    public int categoryIndex;

    private RecyclerView selfPhotoList;
    private LinearLayout selfPhotoButton;
    /**
     * Chooses which list the next captured or picked photo replaces: true for the personal photos,
     * false for the license photos.
     */
    private boolean isSelfPhotoMode;
    private TextView selfPhotoLabel;
    /**
     * Holds either server paths loaded with the listing or local file paths picked on the device;
     * setRelease tells them apart by whether a file exists at the path.
     */
    private ArrayList<String> selfPhotoPaths = new ArrayList<>();

    private LinearLayout existingPlotButton;
    private RecyclerView plotPhotoList;

    private EditText descriptionInput;

    private LinearLayout cropTypeLayout;


    /**
     * Comma-separated plot ids with no leading comma, e.g. "3,7"; an empty string means no plot,
     * which judge rejects.
     */
    private String areaId = "";

    private String apiToken;

    private TextView normalReleaseButton;
    private TextView paidReleaseButton;
    /**
     * Set by whichever release button was tapped; it picks the confirm button text and, after a
     * successful submit, whether the pay screen opens.
     */
    private boolean isPaidRelease = false;
    private PhotoPickerHelper imageHelper;

    /**
     * This counts successful uploads in the current submit. It is reset when a submit starts and
     * after a successful submit.
     */
    private int uploadedCount = 0;
    /**
     * Comma-joined image references for the personal photos; while being built it starts with a
     * comma, which submitLightWork strips before sending.
     */
    private String selfImageIds = "";
    /**
     * License photo paths, with the same mix of server paths and local file paths as
     * selfPhotoPaths.
     */
    private ArrayList<String> licensePaths = new ArrayList<>();
    private RecyclerView licensePhotoList;
    private LinearLayout licensePhotoButton;
    private TextView licenseLabel;
    /**
     * Request code for the personal photo preview screen; onActivityResult accepts that preview's
     * result only when the result code equals this value as well. licenseRequestCode plays the
     * same role for license photos with 12.
     */
    private int selfPhotoRequestCode = 10;
    private int licenseRequestCode = 12;
    private String licenseImageIds = "";
    private ConstraintLayout loadingLayout;

    private boolean isUploading = false;

    /**
     * Listing id from the "id" extra, used both to load the listing and to name it in the update.
     */
    private String lightId;
    /**
     * Parallel to plotIds: the image at index i belongs to the plot id at index i, and
     * showPlotPhotos relies on that when a tap opens plot details.
     */
    private ArrayList<String> plotImagePaths = new ArrayList<>();
    private ArrayList<String> plotIds = new ArrayList<>();
    /**
     * Counts of personal and license paths in the current submit that are not local files; they
     * are sent as existing references, so the upload callback subtracts them from the number of
     * uploads it waits for.
     */
    private int selfSkipCount = 0;
    private int licenseSkipCount = 0;

    /**
     * 事件日志
     */
    private SlsLogger eventTracker;

    /**
     * EditText 是否可滚动
     */
    private boolean isEditTextScrollable(EditText editText) {
        // Direction -1 asks whether the text can scroll up and 1 whether it can scroll down;
        // either means the field holds more text than it shows.
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    // 获取地区
    public void loadChinaAreas() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> apiGetChinaAreaCall = farmApi.getChinaArea();
        apiGetChinaAreaCall.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(@NonNull Call<ApiGetChinaArea> call, @NonNull Response<ApiGetChinaArea> response) {
                // Only code 1 counts as success; the data is copied and cached as JSON under
                // "getChinaArea", so onCreate parses the cache next time instead of calling the
                // network. Other codes and network failures leave the cache as it was, so the
                // request is tried again on the next launch.
                if (response.body().getCode() == 1) {
                    chinaAreaList = new ArrayList<>();
                    for (int i =0; i < response.body().getData().size(); i++) {
                        chinaAreaList.add(response.body().getData().get(i));
                    }
                    String province_data = new Gson().toJson(chinaAreaList);
                    kv.encode("getChinaArea", province_data);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiGetChinaArea> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Reads an asset line by line and joins the lines with no separator, which keeps JSON valid
     * since line breaks there are only whitespace. On an IOException the stack trace is printed
     * and whatever was read so far, possibly an empty string, is returned.
     */
    public String readAssetText(String name) {
        BufferedReader bf = null;
        String line = null;
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = activity.getAssets();
            bf = new BufferedReader(new InputStreamReader(assetManager.open(name)));
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void loadLightWorkInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // Fetches the listing by lightId and isMe; the callback writes into the form views, so
        // this must run only after onCreate has bound them.
        Call<ApiGetLightWorkInfo> apiGetLightWorkInfoCall = farmApi.getLightWorkInfo(apiToken, lightId, isMe);
        apiGetLightWorkInfoCall.enqueue(new Callback<ApiGetLightWorkInfo>() {
            @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
            @Override
            public void onResponse(@NonNull Call<ApiGetLightWorkInfo> call, @NonNull Response<ApiGetLightWorkInfo> response) {
                // Code 1 fills the form from the response and code 3 reports the listing as
                // deleted; any other code and network failures change nothing on screen.
                if(response.body().getCode() == 1){
                    response.body().getData().getId();
                    response.body().getData().getName();
                    String identity = response.body().getData().getIdentity();
                    response.body().getData().getDate();
                    String area_num = response.body().getData().getArea_num() + "亩";
                    String price = response.body().getData().getPrice();
                    String category = response.body().getData().getCategory();
                    String crop = response.body().getData().getCrop();
                    String desc = response.body().getData().getDesc();
                    String start = response.body().getData().getStart();
                    String end = response.body().getData().getEnd();
                    String number = response.body().getData().getNumber();
                    response.body().getData().getAddress();
                    response.body().getData().getTim_other_user_id();
                    response.body().getData().getLight_id();
                    String mobile = response.body().getData().getMobile();
                    response.body().getData().getIs_me();
                    response.body().getData().getIs_evaluation();
                    String is_machine = response.body().getData().getIs_machine();
                    String avatar =  "https://api.example" + "/" + response.body().getData().getAvatar();

                    // The identity arrives as text: "地主" selects the landlord option and any other
                    // value the operator option. myIdentity then takes the label text of the
                    // selected option, the same value a tap in onClick stores.
                    if(identity.equals("地主")){
                        landlordIcon.setImageResource(R.drawable.ic_radio_select);
                        myIdentity = landlordNameView.getText().toString().trim();
                    } else {
                        operatorIcon.setImageResource(R.drawable.ic_radio_select);
                        myIdentity = operatorNameView.getText().toString().trim();
                    }

                    // Mirrors the drug options in onClick: "2" marks drugNoIcon and "1" marks
                    // drugYesIcon; any other value marks neither and leaves drugFlag empty.
                    if(is_machine.equals("2")){
                        drugFlag="2";
                        drugNoIcon.setImageResource(R.drawable.ic_radio_select);
                    } else if(is_machine.equals("1")){
                        drugFlag="1";
                        drugYesIcon.setImageResource(R.drawable.ic_radio_select);
                    }

                    droneTypeView.setText(category);
                    startDateView.setText(start);
                    endDateView.setText(end);
                    unitPriceInput.setText(price);
                    demandCountInput.setText(number);
                    cropTypeView.setText(crop);
                    contactPhoneInput.setText(mobile);
                    descriptionInput.setText(desc);


                    // Loaded fields get the same color the pickers give a chosen value.
                    droneTypeView.setTextColor(Color.parseColor("#ff333333"));
                    startDateView.setTextColor(Color.parseColor("#ff333333"));
                    endDateView.setTextColor(Color.parseColor("#ff333333"));
                    unitPriceInput.setTextColor(Color.parseColor("#ff333333"));
                    demandCountInput.setTextColor(Color.parseColor("#ff333333"));
                    cropTypeView.setTextColor(Color.parseColor("#ff333333"));
                    contactPhoneInput.setTextColor(Color.parseColor("#ff333333"));
                    descriptionInput.setTextColor(Color.parseColor("#ff333333"));

                    // 照片
                    ArrayList<String> list = new ArrayList<>();
                    // The list is cleared in place, so the field keeps the same object. The loaded
                    // entries are server paths, which setRelease does not find as local files and
                    // sends back as existing references.
                    selfPhotoPaths.clear();
                    for (int i = 0; i < response.body().getData().getImage().size(); i++) {
                        selfPhotoPaths.add(response.body().getData().getImage().get(i));
                    }
                    showSelfPhotos(selfPhotoPaths);


                    ArrayList<ApiGetLightWorkInfo.DataBean.FarmBean> list2 = new ArrayList<>();
                    plotImagePaths.clear();
                    plotIds.clear();
                    // This local shadows the field. For plots 3 and 7 it is built as ",3,7", and
                    // substring(1) drops the leading comma before "3,7" is stored in the field;
                    // with no plots the field keeps its earlier value.
                    String areaId = "";
                    for (int i = 0; i < response.body().getData().getFarm().size(); i++) {
                        list2.add(response.body().getData().getFarm().get(i));
                        plotImagePaths.add(response.body().getData().getFarm().get(i).getImage());
                        plotIds.add(response.body().getData().getFarm().get(i).getId());
                        areaId += "," + response.body().getData().getFarm().get(i).getId();
                    }
                    if(areaId.length() > 0) {
                        LightFlyEditActivity.this.areaId = areaId.substring(1);
                    }
                    showPlotPhotos(plotImagePaths, plotIds);

                    // License images are replaced in the same way as the personal photos.
                    licensePaths.clear();
                    List<String> imageList2 = response.body().getData().getLicense_image();
                    for (int i = 0; i < imageList2.size(); i++) {
                        licensePaths.add(imageList2.get(i));
                    }
                    showLicensePhotos(licensePaths);

                } else if (response.body().getCode() == 3) {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_message, R.style.CenterDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                    TextView tv_message = dialogView.findViewById(R.id.tv_message);
                    tv_message.setText("当前信息已删除");
                    dialogView.findViewById(R.id.tv_date).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.view).setVisibility(View.GONE);
                    TextView tv_confirm = dialogView.findViewById(R.id.tv_confirm);
                    tv_confirm.setText("知道了");
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogHelper.dismissDialog();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiGetLightWorkInfo> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Shows plot images; a tap opens the plot detail screen for the id at the same index, so paths
     * and id must have the same length and order.
     */
    public void showPlotPhotos(ArrayList<String> paths, ArrayList<String> id) {
        LightImageHttpAdapter adapter = new LightImageHttpAdapter(activity, paths, context, "https://api.example", true);
        plotPhotoList.setAdapter(adapter);
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, PlotDetailsActivity.class);
                intent.putExtra("id", id.get(position));
                intent.putExtra("pure_details", "true");
                intent.putExtra("intent", "LightWork");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a two-column bottom dialog: rv_second lists category names, and rv_first stays empty
     * until a category is tapped, when CropCategoryListener fills it with that category's crops;
     * rv_third is hidden. Tapping relativeLayout closes the dialog without a choice.
     */
    public void showCropTypePicker(List<LightType> types, TextView textView, String name) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.tab_popup, R.style.CenterDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);

        RelativeLayout relativeLayout = dialogView.findViewById(R.id.relativeLayout);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(name);

        RecyclerView rvThird = dialogView.findViewById(R.id.rv_third);
        rvThird.setVisibility(View.GONE);
        RecyclerView rvSecond = dialogView.findViewById(R.id.rv_second);
        LinearLayoutManager secondLl = new LinearLayoutManager(context);
        secondLl.setOrientation(LinearLayoutManager.VERTICAL);
        rvSecond.setLayoutManager(secondLl);
        RecyclerView rvFirst = dialogView.findViewById(R.id.rv_first);
        LinearLayoutManager firstLl = new LinearLayoutManager(context);
        firstLl.setOrientation(LinearLayoutManager.VERTICAL);
        rvFirst.setLayoutManager(firstLl);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            data.add(types.get(i).getName());
        }
        // 一级为作物大类，点击后在另一列表中显示其下的作物
        TextViewAdapter adapterSecond = new TextViewAdapter(context, data);
        rvSecond.setAdapter(adapterSecond);
        adapterSecond.setListener(new CropCategoryListener(LightFlyEditActivity.this, types, rvFirst, textView, dialogHelper));

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Single-column variant of the crop picker: only rv_first is shown, and a tap writes the
     * tapped entry into textView, gives it the chosen-value color and closes the dialog.
     */
    public void showDroneTypePicker(List<String> data, TextView textView, String name) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.tab_popup, R.style.CenterDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);

        RelativeLayout relativeLayout = dialogView.findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(name);

        RecyclerView rvThird = dialogView.findViewById(R.id.rv_third);
        rvThird.setVisibility(View.GONE);
        RecyclerView rvSecond = dialogView.findViewById(R.id.rv_second);
        rvSecond.setVisibility(View.GONE);

        RecyclerView rvFirst = dialogView.findViewById(R.id.rv_first);
        LinearLayoutManager firstLm = new LinearLayoutManager(context);
        firstLm.setOrientation(LinearLayoutManager.VERTICAL);
        rvFirst.setLayoutManager(firstLm);

        TextViewAdapter adapterFirst = new TextViewAdapter(context, data);
        rvFirst.setAdapter(adapterFirst);
        adapterFirst.setListener(new TextViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                textView.setText(data.get(position));
                textView.setTextColor(Color.parseColor("#ff333333"));
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Sets the label to the edit text when photos exist and to the add text when the list is
     * empty, then rebinds the list. A tap opens the preview screen with the whole list, and
     * onActivityResult replaces selfPhotoPaths with the list that screen returns.
     */
    public void showSelfPhotos(ArrayList<String> paths) {
        if (paths.size() > 0) {
            selfPhotoLabel.setText("修改照片");
        } else {
            selfPhotoLabel.setText("添加照片");
        }
        LightImageHttpAdapter adapter = new LightImageHttpAdapter(activity, paths, context, "https://api.example", true);
        selfPhotoList.setAdapter(adapter);
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", selfPhotoRequestCode);
                startActivityForResult(intent, selfPhotoRequestCode);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Intent intent;
        // Each release button disables itself before judge runs; judge re-enables it on every
        // failed check and setRelease re-enables it before its dialog, so taps during the check
        // are ignored.
        switch (view.getId()) {
            case R.id.droneTypeLayout:
                showDroneTypePicker(droneOperationTypes, droneTypeView, "请选择飞防类别");
                break;
            case R.id.startDateLayout:
                showDatePicker(startDateView);
                break;
            case R.id.endDateLayout:
                showDatePicker(endDateView);
                break;
            case R.id.cropTypeLayout:
                showCropTypePicker(cropTypeList, cropTypeView, "请选择作物类别");
                break;
            case R.id.selfPhotoButton:
                // The mode flag is set before the dialog opens so the returned photo lands in the
                // personal list; the license button clears it for the same reason.
                isSelfPhotoMode = true;
                showPhotoSourceDialog();
                break;
            // The plot screen receives the current ids in "area_id"; its answer is handled in
            // onActivityResult when both request and result code are 5.
            case R.id.existingPlotButton:
                intent = new Intent(context, ExistingPlotActivity.class);
                intent.putExtra("mode", "5");
                intent.putExtra("number", 5);
                intent.putExtra("area_id", areaId);
                startActivityForResult(intent,5 );
                break;
            case R.id.normalReleaseButton:
                isPaidRelease = false;
                normalReleaseButton.setClickable(false);
                judge(normalReleaseButton);
                break;
            case R.id.paidReleaseButton:
                isPaidRelease = true;
                paidReleaseButton.setClickable(false);
                judge(paidReleaseButton);
                break;
            case R.id.backLayout:
                // Back is ignored while a submit runs, as in onKeyDown.
                if (!isUploading) {
                    finish();
                }
                break;
            case R.id.licenseButton:
                isSelfPhotoMode = false;
                showPhotoSourceDialog();
                break;
            // Landlord and operator act as a radio pair: both icons are cleared, then the tapped
            // one is marked and its label text becomes myIdentity.
            case R.id.landlordLayout:
                resetLandlordIcons();
                landlordIcon.setImageResource(R.drawable.ic_radio_select);
                myIdentity = landlordNameView.getText().toString().trim();
                break;
            case R.id.operatorLayout:
                resetLandlordIcons();
                operatorIcon.setImageResource(R.drawable.ic_radio_select);
                myIdentity = operatorNameView.getText().toString().trim();
                break;
            // Drug options form a second radio pair: drugNoLayout stores "2" and drugYesLayout
            // stores "1", the same values loadLightWorkInfo reads from is_machine.
            case R.id.drugNoLayout:
                resetDrugIcons();
                drugFlag="2";
                drugNoIcon.setImageResource(R.drawable.ic_radio_select);
                break;
            case R.id.drugYesLayout:
                resetDrugIcons();
                drugFlag="1";
                drugYesIcon.setImageResource(R.drawable.ic_radio_select);
                break;
        }
    }

    /**
     * Rewrites the price after each edit to at most 8 integer digits and 2 decimals. Examples:
     * "123456789" becomes "12345678", "12.345" becomes "12.34", "007.5" becomes "7.5" because
     * Integer.valueOf drops leading zeros, and ".5" becomes "0.5".
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String priceString = unitPriceInput.getText().toString().trim();
            if (priceString != null && !priceString.equals("")) {
                int lastPointIndex = unitPriceInput.getText().toString().trim().lastIndexOf('.');
                String text = "";
                if(lastPointIndex != -1) {
                    if (lastPointIndex > 0) {
                        // When the dot sits past index 8, only the first 8 characters are kept as
                        // the integer part: "1234567890.5" gives "12345678" and then "12345678.5".
                        int integerNumber;// 整数部分，最多 8 位
                        if(lastPointIndex > 8) {
                            integerNumber = Integer.valueOf(priceString.substring(0, 8));
                        } else {
                            integerNumber = Integer.valueOf(priceString.substring(0, lastPointIndex));
                        }

                        text += integerNumber;
                    }

                    String decimal = "";
                    // Keeps the dot and at most two digits after it: "12.3" keeps ".3" and
                    // "12.345" keeps ".34".
                    if(priceString.length() - lastPointIndex >= 3) {
                        decimal = priceString.substring(lastPointIndex, lastPointIndex + 3);
                    } else if(priceString.length() - lastPointIndex < 3) {
                        decimal = priceString.substring(lastPointIndex);
                    }


                    // A leading dot gets a zero in front; this branch appends the whole string, so
                    // its digits after the dot are not cut to two.
                    if(lastPointIndex == 0) {
                        text = text + "0" + priceString.substring(lastPointIndex);
                    } else {
                        text = text + decimal;
                    }
                } else {
                    if(priceString.length() > 8) {
                        text += Integer.valueOf(priceString.substring(0, 8));
                    } else {
                        text += Integer.valueOf(priceString);
                    }
                }
                // The watcher is removed around setText because setText would otherwise call
                // afterTextChanged again on its own output; the cursor is then put at the end so
                // typing continues after the last character.
                unitPriceInput.removeTextChangedListener(priceWatcher);
                unitPriceInput.setText(text);
                unitPriceInput.addTextChangedListener(priceWatcher);
                unitPriceInput.setSelection(text.length());
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_light_work);
        imageHelper = new PhotoPickerHelper(activity);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        // Every request made by this screen sends the token read here.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        // The "id" extra names the listing to edit and is sent both with the detail request and
        // with the update.
        Intent intent = getIntent();
         lightId = intent.getStringExtra("id");
         isMe = intent.getStringExtra("is_me");




        // The area list is fetched from the network only when no cached JSON exists; otherwise the
        // cached copy is parsed.
        String province_data = kv.decodeString("getChinaArea", "");
        if(province_data.equals("")) {
            loadChinaAreas();
        } else {
            chinaAreaList = new Gson().fromJson(province_data, new TypeToken<List<ApiGetChinaArea.DataBean>>(){}.getType());
        }



        Gson gson = new Gson();
        // The three drone operation types are fixed here and shown by showDroneTypePicker.
        if (droneOperationTypes == null) {
            droneOperationTypes = new ArrayList<>();
        }
        droneOperationTypes.add("无人机植保");
        droneOperationTypes.add("无人机施肥");
        droneOperationTypes.add("无人机播种");


        // Crop categories come from a bundled JSON asset parsed into LightType entries;
        // showCropTypePicker shows their names and the picker listeners read their crop lists.
        String cropTypeJson = readAssetText("zuowuleixing.json");
        cropTypeList = gson.fromJson(cropTypeJson, new TypeToken<List<LightType>>(){}.getType());

        ConstraintLayout backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        startDateLayout = findViewById(R.id.startDateLayout);
        startDateLayout.setOnClickListener(this);
        startDateView = findViewById(R.id.startDateView);

        endDateLayout = findViewById(R.id.endDateLayout);
        endDateLayout.setOnClickListener(this);
        endDateView = findViewById(R.id.endDateView);


        unitPriceInput = findViewById(R.id.unitPriceInput);
        unitPriceInput.addTextChangedListener(priceWatcher);

        cropTypeView = findViewById(R.id.cropTypeView);
        cropTypeLayout = findViewById(R.id.cropTypeLayout);
        cropTypeLayout.setOnClickListener(this);

        contactPhoneInput = findViewById(R.id.contactPhoneInput);
        demandCountInput = findViewById(R.id.demand_count_input);

        selfPhotoButton = findViewById(R.id.selfPhotoButton);
        selfPhotoButton.setOnClickListener(this);
        selfPhotoList = findViewById(R.id.selfPhotoList);
        LinearLayoutManager selfPhotoLl = new LinearLayoutManager(context);
        selfPhotoLl.setOrientation(LinearLayoutManager.HORIZONTAL);
        selfPhotoList.setLayoutManager(selfPhotoLl);
        selfPhotoLabel = findViewById(R.id.selfPhotoLabel);

        existingPlotButton = findViewById(R.id.existingPlotButton);
        existingPlotButton.setOnClickListener(this);
        plotPhotoList = findViewById(R.id.plotPhotoList);
        LinearLayoutManager plotPhotoLl = new LinearLayoutManager(context);
        plotPhotoLl.setOrientation(LinearLayoutManager.HORIZONTAL);
        plotPhotoList.setLayoutManager(plotPhotoLl);


        normalReleaseButton = findViewById(R.id.normalReleaseButton);
        normalReleaseButton.setOnClickListener(this);


        licensePhotoButton = findViewById(R.id.licenseButton);
        licensePhotoButton.setOnClickListener(this);
        licensePhotoList = findViewById(R.id.licensePhotoList);
        LinearLayoutManager licenseLm = new LinearLayoutManager(context);
        licenseLm.setOrientation(LinearLayoutManager.HORIZONTAL);
        licensePhotoList.setLayoutManager(licenseLm);
        licenseLabel = findViewById(R.id.licenseLabel);


        droneTypeView = findViewById(R.id.droneTypeView);
        LinearLayout droneTypeLayout = findViewById(R.id.droneTypeLayout);
        droneTypeLayout.setOnClickListener(this);


        LinearLayout layout = findViewById(R.id.layout);
        paidReleaseButton = findViewById(R.id.paidReleaseButton);
        paidReleaseButton.setOnClickListener(this);
        TextView descNumberView = findViewById(R.id.descNumberView);
        descriptionInput = findViewById(R.id.descriptionInput);
        // When the description can scroll, the parent is told not to intercept touches so a drag
        // scrolls the text; on ACTION_UP the parent gets them back. Returning false lets the
        // EditText handle the event as usual.
        descriptionInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.descriptionInput) {
                    // 判断EditText是否可以滚动
                    if (isEditTextScrollable((EditText) v)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // 手指离开屏幕时，允许父视图拦截触摸事件
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // The description field, its counter view and a limit of 1000 are handed to InputHelper.
        InputHelper inputHelper = new InputHelper(context, activity);
        inputHelper.addSpaceFilter(descriptionInput);
        inputHelper.setHideKeyboardOnDone(descriptionInput);
        inputHelper.bindLengthLimit(descriptionInput, descNumberView, 1000);


        LinearLayout landlordLayout = findViewById(R.id.landlordLayout);
        landlordLayout.setOnClickListener(this);
        landlordIcon = findViewById(R.id.landlordIcon);
        landlordNameView = findViewById(R.id.landlordNameView);

        LinearLayout operatorLayout = findViewById(R.id.operatorLayout);
        operatorLayout.setOnClickListener(this);
        operatorIcon = findViewById(R.id.operatorIcon);
        operatorNameView = findViewById(R.id.operatorNameView);

        drugNoIcon = findViewById(R.id.drugNoIcon);
        LinearLayout drugNoLayout = findViewById(R.id.drugNoLayout);
        drugNoLayout.setOnClickListener(this);


        drugYesIcon = findViewById(R.id.drugYesIcon);
        LinearLayout drugYesLayout = findViewById(R.id.drugYesLayout);
        drugYesLayout.setOnClickListener(this);

        loadingLayout = findViewById(R.id.loadingLayout);

        // Logs the page-open event before the detail request starts.
        trackEvent("FLY_ADD");

        // Called last, after every view is bound, because its callback writes into those views.
        loadLightWorkInfo();

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back while uploading skips the default handling, so the screen stays
        // open; other keys, and Back when idle, go to the default handling.
        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isUploading) {
                    bRet = super.onKeyDown(keyCode, event);
                } else {
                    bRet = false;
                }
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    /* 接收拍照返回的图片 */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onRestart() {
        super.onRestart();
        // A camera photo is handed over through DataHolder under "photo_data", not through an
        // activity result; a non-null file replaces the current mode's list with that single
        // photo.
        File photoFile = (File)DataHolder.getInstance().getData("photo_data");
        if (photoFile != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfPhotoMode) {
                                selfPhotoPaths.clear();
                                selfPhotoPaths.add(photoFile.getPath());
                                showSelfPhotos(selfPhotoPaths);
                            } else {
                                if (licensePaths == null) {
                                    licensePaths = new ArrayList<>();
                                } else {
                                    licensePaths.clear();
                                }
                                licensePaths.add(photoFile.getPath());
                                showLicensePhotos(licensePaths);
                            }
                            // Cleared after use so a later restart does not apply the same photo
                            // again.
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Checks fields in order and stops at the first missing one with a toast, re-enabling the
     * tapped button each time; text equal to a picker's prompt counts as empty. Dates go through
     * MeasureUtils.dateStringToLong and only a start later than the end is rejected, so the same
     * day for both passes.
     */
    public void judge(View view) {
        String startDate = startDateView.getText().toString().trim();
        String endDate = endDateView.getText().toString().trim();
        if(myIdentity.equals("")){
            Toast.makeText(context, "请选择我的身份", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if(drugFlag == null){
            Toast.makeText(context, "请选择是否带药", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }

        // Plots are required; areaId is filled by the detail load or by the plot screen result.
        if(areaId.equals("")){
            Toast.makeText(context, "请添加地块", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if(droneTypeView.getText().toString().trim().equals("") || droneTypeView.getText().toString().trim().equals("请选择飞防类别")) {
            Toast.makeText(context, "请选择飞防类别", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if(startDate.equals("") || startDate.equals("请选择开始时间")) {
            Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if(endDate.equals("") || endDate.equals("请选择结束时间")) {
            Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if (unitPriceInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入单价", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if(demandCountInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入需求数量", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }

        if(cropTypeView.getText().toString().trim().equals("") || cropTypeView.getText().toString().trim().equals("请选择作物类别")) {
            Toast.makeText(context, "请选择作物类别", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }
        if (descriptionInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请描述一下其他条件", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }


        // Only personal photos are required; an empty license list passes.
        if(selfPhotoPaths == null || selfPhotoPaths.size() == 0) {
            Toast.makeText(context, "请添加本人照片", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        }

        long start = MeasureUtils.dateStringToLong(startDate);
        long end = MeasureUtils.dateStringToLong(endDate);

        if(start > end) {
            Toast.makeText(context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            view.setClickable(true);
            return;
        } else {
            setRelease(view);
        }


    }

    /**
     * Works like showSelfPhotos for the license list, using request code 12 so onActivityResult
     * can tell the two preview results apart.
     */
    public void showLicensePhotos(ArrayList<String> paths) {
        if (paths.size() > 0) {
            licenseLabel.setText("修改照片");
        } else {
            licenseLabel.setText("添加照片");
        }
        LightImageHttpAdapter adapter = new LightImageHttpAdapter(activity, paths, context, "https://api.example", true);
        licensePhotoList.setAdapter(adapter);
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", licenseRequestCode);
                startActivityForResult(intent, licenseRequestCode);
            }
        });
    }

    public void resetLandlordIcons() {
        landlordIcon.setImageResource(R.drawable.ic_radio_unselect);
        operatorIcon.setImageResource(R.drawable.ic_radio_unselect);
    }

    public void resetDrugIcons() {
        drugNoIcon.setImageResource(R.drawable.ic_radio_unselect);
        drugYesIcon.setImageResource(R.drawable.ic_radio_unselect);
    }


    /**
     * Compresses the file, posts it as multipart form data together with the api token, and on
     * success appends the returned image reference to the personal or license id string chosen by
     * self. Example: two personal paths, one of them already on the server, plus one local license
     * file give 3 paths minus 1 skipped, so the update is sent after 2 successful uploads.
     */
    public void uploadImage(File photoFile, boolean self, View view) {
        File imageFile = PhotoUtils.compressImage(context, photoFile);
        MultipartBody.Part apiToken2 = MultipartBody.Part.createFormData("api_token", apiToken);
        RequestBody repRqFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part imageId = MultipartBody.Part.createFormData("image", imageFile.getName(), repRqFile);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetImage> addStudentCall2 = farmApi.uploadImage(apiToken2, imageId);
        addStudentCall2.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(@NonNull Call<ApiSetImage> call, @NonNull Response<ApiSetImage> response) {
                // Both release buttons are re-enabled on every response, whether the upload
                // succeeded or not.
                normalReleaseButton.setClickable(true);
                paidReleaseButton.setClickable(true);
                // The upload code is compared as the string "1", while the other responses in this
                // screen compare a number.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    uploadedCount++;
                    if (self) {
                        selfImageIds = selfImageIds + "," + response.body().getData().getImage();
                    } else if (!self){
                        licenseImageIds = licenseImageIds + "," + response.body().getData().getImage();
                    }
                    // Retrofit delivers these callbacks on the main thread one at a time, so the
                    // count is checked after each success and only the success that reaches the
                    // target sends the update.
                    if (uploadedCount == (licensePaths.size() + selfPhotoPaths.size()) - (selfSkipCount + licenseSkipCount)) {
                        submitLightWork("2", view);
                    }
                } else {
                    // A failed upload clears isUploading so Back works again; because this success
                    // never counts, the target is not reached and the update is not sent in this
                    // attempt.
                    isUploading = false;
                    PhotoUtils.showSubmitFailure(context, view);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiSetImage> call, @NonNull Throwable t) {
                isUploading = false;
                PhotoUtils.showSubmitFailure(context, view);
            }
        });
    }

    /**
     * Sends the edited listing with the form texts, plot ids, identity, drug flag and both id
     * strings; lightId picks the listing to update, and cate is passed through as given (both
     * calls here pass "2").
     */
    public void submitLightWork(String cate, View view) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // Strips the leading comma left by the appends, e.g. ",a,b" becomes "a,b"; a string of one
        // character or less is sent as it is.
        if (selfImageIds.trim().length() > 1) {
            if(selfImageIds.substring(0, 1).equals(",")) {
                selfImageIds = selfImageIds.substring(1, selfImageIds.length());
            }
        }
        if (licenseImageIds.trim().length() > 1) {
            if(licenseImageIds.substring(0, 1).equals(",")) {
                licenseImageIds = licenseImageIds.substring(1, licenseImageIds.length());
            }
        }


        Call<ApiSetLightWork> apiSetLightWorkCall = farmApi.setLightWorkUpdate(apiToken,
                droneTypeView.getText().toString().trim(),         // 飞防类别
                startDateView.getText().toString().trim(),         // 开始时间
                endDateView.getText().toString().trim(),           // 结束时间
                unitPriceInput.getText().toString().trim(),        // 单价
                demandCountInput.getText().toString().trim(),      // 需求数量
                cropTypeView.getText().toString().trim(),          // 作物类别
                contactPhoneInput.getText().toString().trim(),     // 联系电话
                areaId,                                            // 地块Id
                descriptionInput.getText().toString().trim(),      // 描述
                myIdentity,                                        // 我的身份
                drugFlag,                                          // 是否带药
                selfImageIds,                                      // 本人照片
                cate,
                licenseImageIds,                                   // 执照照片
                lightId
        );
        apiSetLightWorkCall.enqueue(new Callback<ApiSetLightWork>() {
            @Override
            public void onFailure(@NonNull Call<ApiSetLightWork> call, @NonNull Throwable t) {
                isUploading = false;
                PhotoUtils.showSubmitFailure(context, view);
            }

            @Override
            public void onResponse(@NonNull Call<ApiSetLightWork> call, @NonNull Response<ApiSetLightWork> response) {
                // isUploading is cleared on any response, so Back works again whether or not the
                // server accepted the update.
                isUploading = false;
                if(response.body().getCode() == 1){

                    trackEvent("FLY_ADD_1");
                    // Upload state is reset on success, so the next submit does not reuse the old
                    // ids; a submit after a failure resets it when it starts.
                    uploadedCount = 0;
                    selfImageIds = "";
                    licenseImageIds = "";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loading overlay shown in setRelease is hidden here on the
                            // success path.
                            loadingLayout.setVisibility(View.GONE);
                            // A paid release continues on the pay screen with the id from the
                            // update response plus fixed "cate" and "type" values; a normal
                            // release shows the success message instead.
                            if (isPaidRelease) {
                                kv.encode("WX", "亮起来我的发布_列表");
                                Intent intent = new Intent(context, LightPublishPayActivity.class);
                                intent.putExtra("id", response.body().getData().getId());
                                intent.putExtra("cate", "1");
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            } else {
                                PhotoUtils.showSubmitSuccess(context, activity);
                            }
                        }
                    });
                } else {
                    PhotoUtils.showSubmitFailure(context, view);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with the picker library's choose or camera request code means photos from the
        // gallery; they replace the list of the current mode.
        if (resultCode == RESULT_OK) {
            if(requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (isSelfPhotoMode) {
                    selfPhotoPaths.clear();
                    for (int i = 0; i < selectList.size(); i++) {
                        // Above API 28 the entry's getAndroidQToPath value is stored, older
                        // versions store getPath; either way setRelease later uploads the path
                        // only if it names an existing file.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            selfPhotoPaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            selfPhotoPaths.add(selectList.get(i).getPath());
                        }
                    }
                    showSelfPhotos(selfPhotoPaths);
                } else {
                    if (licensePaths == null) {
                        licensePaths = new ArrayList<>();
                    } else {
                        licensePaths.clear();
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            licensePaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            licensePaths.add(selectList.get(i).getPath());
                        }
                    }
                    showLicensePhotos(licensePaths);
                }
            }
        } else {
            // The preview screen answers with a result code equal to its request code, 10 for
            // personal photos and 12 for license photos, and returns the edited list in "list";
            // the field is then replaced by that list.
            if (resultCode == selfPhotoRequestCode && requestCode == selfPhotoRequestCode) {
                selfPhotoPaths.clear();
                selfPhotoPaths = data.getStringArrayListExtra("list");
                showSelfPhotos(selfPhotoPaths);
            }else if (resultCode == licenseRequestCode && requestCode == licenseRequestCode) {
                licensePaths.clear();
                licensePaths = data.getStringArrayListExtra("list");
                showLicensePhotos(licensePaths);
            }
        }
        // The plot screen answers with request and result code 5. areaId takes the returned ids as
        // sent; the shown images and plotIds are rebuilt only when "owner_image" is non-empty,
        // with empty entries skipped, so "3,,7" yields ids 3 and 7.
        if (requestCode == 5 && resultCode == 5) {
            // 地块回调
            String area = data.getStringExtra("area");
            areaId = data.getStringExtra("area_id");
            String mode = data.getStringExtra("mode");
            String ownerImage = data.getStringExtra("owner_image");
            if (ownerImage != null && !ownerImage.equals("")) {
                plotImagePaths.clear();
                plotIds.clear();

                // Empty pieces are dropped, so a trailing comma adds no empty image.
                String[] images = ownerImage.split(",");
                for (int i = 0; i < images.length; i++) {
                    if (images[i] != null) {
                        if (!images[i].equals("")) {
                            plotImagePaths.add(images[i]);
                        }
                    }
                }

                String[] ids = areaId.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] != null) {
                        if (!ids[i].equals("")) {
                            plotIds.add(ids[i]);
                        }
                    }
                }

                showPlotPhotos(plotImagePaths, plotIds);
            }
        }
    }

    /* 日期选择 */
    public void showDatePicker(TextView dateView) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_date, R.style.CenterDialogStyle, Gravity.TOP, R.string.dialog_no_text, false);
        DatePicker datePicker = dialogView.findViewById(R.id.datePicker);
        TextView tv_confirm = dialogView.findViewById(R.id.tv_date_confirm);
        ConstraintLayout constraintLayout2 = dialogView.findViewById(R.id.constraintLayout2);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String yearStr = String.valueOf(year);
        // Calendar months count from 0, so 1 is added before padding: for 5 March the month is 2,
        // giving "03", and the day gives "05".
        String monthStr = month + 1 < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
        String dayStr = day < 10 ? "0" + day : String.valueOf(day);
        // selectedDate is one field shared by both date fields, so it is reset to today each time
        // a picker opens and no value from the other field carries over.
        selectedDate = yearStr + "-" + monthStr + "-" + dayStr;
        // Every change in the picker overwrites selectedDate in the same zero-padded format.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                String yearStr = String.valueOf(i);
                String monthStr = i1 + 1 < 10 ? "0" + (i1 + 1) : String.valueOf(i1 + 1);
                String dayStr = i2 < 10 ? "0" + i2 : String.valueOf(i2);
                selectedDate = yearStr + "-" + monthStr + "-" + dayStr;
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateView.setText(selectedDate);
                dateView.setTextColor(Color.parseColor("#ff333333"));
                dialogHelper.dismissDialog();
            }
        });
        constraintLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Shows the confirm dialog once judge has passed; the confirm button text follows
     * isPaidRelease, and confirming starts the upload and submit.
     */
    public void setRelease(View view) {
        // The tapped button becomes clickable again here, so cancelling the dialog leaves it
        // usable.
        view.setClickable(true);
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_release, R.style.CenterDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        ImageView firstReleaseIcon = dialogView.findViewById(R.id.firstReleaseIcon);
        firstReleaseIcon.setImageResource(R.drawable.ic_popup_unselect);

        ImageView secondReleaseIcon = dialogView.findViewById(R.id.secondReleaseIcon);
        secondReleaseIcon.setImageResource(R.drawable.ic_popup_unselect);

        ImageView thirdReleaseIcon = dialogView.findViewById(R.id.thirdReleaseIcon);
        thirdReleaseIcon.setImageResource(R.drawable.ic_popup_unselect);

        TextView popupConfirmButton = dialogView.findViewById(R.id.popupConfirmButton);
        if (isPaidRelease) {
            popupConfirmButton.setText("付费发布");
        } else {
            popupConfirmButton.setText("普通发布");
        }
        popupConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                // While this is true, back presses are ignored, both in onKeyDown and on the back
                // layout. It is cleared only by a failed upload and by the submit callbacks.
                isUploading = true;
                loadingLayout.setVisibility(View.VISIBLE);
                // Each uploadImage call only enqueues a request, so the loops end quickly and
                // results come back through the upload callbacks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The counters and id strings are reset before the loops because the upload
                        // callback compares the upload count against them.
                        selfSkipCount = 0;
                        licenseSkipCount = 0;
                        uploadedCount = 0;
                        selfImageIds = "";
                        licenseImageIds = "";
                        // 本地文件需上传，其余视为已上传的图片地址
                        for (int i = 0; i < selfPhotoPaths.size(); i++) {
                            File catchFile = new File(selfPhotoPaths.get(i));
                            if (catchFile.isFile()) {
                                uploadImage(catchFile, true, view);
                            } else {
                                selfSkipCount++;
                                selfImageIds = selfImageIds + "," + selfPhotoPaths.get(i);
                            }
                        }
                        for (int i = 0; i < licensePaths.size(); i++) {
                            File catchFile = new File(licensePaths.get(i));
                            if (catchFile.isFile()) {
                                uploadImage(catchFile, false, view);
                            } else {
                                licenseSkipCount++;
                                licenseImageIds = licenseImageIds + "," + licensePaths.get(i);
                            }
                        }
                        // When no path is a local file no upload callback will ever submit, so the
                        // update is sent from here; a listing whose photos all came from the
                        // server skips uploading entirely.
                        if (licenseSkipCount == licensePaths.size() && selfSkipCount == selfPhotoPaths.size()) {
                            submitLightWork("2", view);
                        }
                    }
                }).start();
            }
        });
        TextView popupCancelButton = dialogView.findViewById(R.id.popupCancelButton);
        popupCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Sends an event with the given name under "LIGHT_EVENT", creating the logger on first use. An
     * init failure is only printed and the logger is used anyway; the user id and registration id
     * fall back to "0" and the channel to "normal" when not stored.
     */
    public void trackEvent(String pageName) {
        String id = kv.decodeString("user_id", "0");
        if (eventTracker == null) {
            eventTracker = new SlsLogger();
            try {
                eventTracker.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel_name = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        eventTracker.sendMethodLog(registrationId, id, "LIGHT_EVENT", pageName, channel_name);
    }

    /* 拍照选择 */
    public final void showPhotoSourceDialog() {
        final DialogHelper dialogHelper = new DialogHelper(this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_photo, R.style.CenterDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView tv_take_photo = dialogView.findViewById(R.id.tv_take_photo);
        TextView tv_photo_album = dialogView.findViewById(R.id.tv_photo_album);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent intent = new Intent(LightFlyEditActivity.this, MyTakePhotoActivity.class);
                intent.putExtra("photo_from", "light_fly_edit");
                startActivity(intent);
            }
        });
        tv_photo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageHelper.openGalleryMulti(1);
                dialogHelper.dismissDialog();
            }
        });
    }
}
