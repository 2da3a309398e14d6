/*
 * Edits an existing operator listing. onCreate binds the form, takes the region tree from the MMKV
 * cache or the network, starts a one-shot location fix and calls loadOperatorInfo, whose response
 * pre-fills mode, categories, service areas, dates, price, description and both photo lists.
 * Pickers and onClick write into shared fields (modeValue, areaList, serviceTypes, priceUnit,
 * photoPaths, machinePhotoPaths) that judge validates before setRelease shows the publish sheet.
 * Confirming there uploads each local photo file through uploadImage and keeps server paths as
 * they are. setLightOperator runs once the expected uploads succeed, and isBusy blocks back
 * navigation until a response or an upload failure clears it.
 */
package cn.welbero.liangdibao.Light.edit;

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
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.LightPublishPayActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.Light.adapter.LightOperatorAddDuoXuanAdapter;
import cn.welbero.liangdibao.Light.adapter.LightOperatorTextAdapter;
import cn.welbero.liangdibao.Light.view.RecyclerviewLayoutManager;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightOperatorInfo;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightOperator;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.LightType;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.input.InputHelper;
import app.input.PhotoUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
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

/**
 * Registered in onCreate as the click listener for the form's rows and buttons; onClick below
 * routes each by view id, so a new clickable view needs both a setOnClickListener(this) call and a
 * case there.
 */
public class LightOperatorEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at this activity: appContext is passed wherever a Context is wanted
     * (dialogs, adapters, toasts) and listContainer wherever an Activity is wanted (photo helper,
     * status bar, image adapter, input helper).
     */
    public Context appContext = this;
    public Activity listContainer = this;

    // 主照片相关
    public LinearLayout photoButton;
    public RecyclerView mainPhotoRecycler;
    public TextView photoButtonText;
    /**
     * Main photo list. Entries are either local file paths from the gallery or camera, or server
     * image paths loaded by loadOperatorInfo; setRelease tells them apart with File.isFile,
     * uploading the first kind and sending the second unchanged. onActivityResult can replace the
     * whole list object.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Main photos uploaded successfully in the current publish attempt; uploadImage adds it to
     * machinePhotoCount and compares the sum with the number of local files to decide when to send
     * the update. Reset to 0 in setRelease and after a successful update.
     */
    public int mainPhotoCount = 0;
    /**
     * Also the request code for the main-photo preview opened by setupImageList, and matched as a
     * result code in onActivityResult, so it must stay different from machineMaxPhotos. In mode 2
     * it is also the gallery limit for main photos.
     */
    public int maxPhotos = 10;
    /**
     * Comma-joined server paths of the main photos, built with a leading comma (for example
     * ",a.jpg,b.jpg") that setLightOperator strips before sending.
     */
    public String mainPhotos = "";
    /**
     * Number of main-photo entries that are not local files and are therefore sent as they stand
     * instead of uploaded; uploadImage subtracts it from the expected upload total.
     */
    public int missingMainPhotos = 0;
    /**
     * Selects which list a picker or camera result goes into: true after tapping the main-photo
     * row, false after the machine-photo row. Read by showPhotoDialog, onActivityResult and
     * onRestart, so it must be set before the dialog opens.
     */
    public boolean pickingMainPhoto;

    // 机器照片
    public LinearLayout machineButton;
    /**
     * Request and result code for the machine-photo preview, matched in onActivityResult; the
     * selection itself is capped at 5 by onClick and showPhotoDialog, not by this value.
     */
    public int machineMaxPhotos = 12;
    public RecyclerView machinePhotoRecycler;
    public ArrayList<String> machinePhotoPaths = new ArrayList<>();
    public int machinePhotoCount = 0;
    public String machinePhotos = "";
    /**
     * Machine-photo counterpart of missingMainPhotos, subtracted from the same expected total.
     */
    public int missingMachinePhotos = 0;

    /**
     * Holds whichever picker dialog (service area or service type) was opened last; the listeners
     * built with it dismiss through this field, so opening one picker replaces the reference to
     * the other.
     */
    public DialogHelper payDialog;
    /**
     * Set by whichever publish button was tapped; setRelease uses it for the sheet label, and
     * setLightOperator decides on success whether to open the payment screen or show the success
     * notice.
     */
    public boolean isPaidPublish = false;
    /**
     * Set when the user confirms in the publish sheet and cleared when the update responds or an
     * upload fails; while set, both the back row and the back key are ignored.
     */
    public boolean isBusy = false;

    public MMKV mmkv;
    public String apiToken;
    /**
     * "" until a mode is chosen, then "1" or "2". It decides which category picker opens, the
     * gallery limits and whether machine photos are required, and it is sent with the update.
     */
    public String modeValue = "";
    public PhotoPickerHelper photoHelper;

    //定位所需要的变量
    public String address;//详细地址
    /**
     * Longitude and latitude are stored as strings by the location listener and sent with the
     * update; like address, they stay null until a successful fix arrives.
     */
    public String longitude;//经度
    public String latitude;//纬度
    /**
     * Created in startLocation; onDestroy stops and destroys it only when creation succeeded.
     */
    public AMapLocationClient locationClient;

    // 封装后的日志帮助类
    public SlsLogger logHelper;
    /**
     * Listing id from the "id" intent extra, used both to load the listing and as the id sent with
     * the update.
     */
    public String operatorId;
    /**
     * From the "is_me" extra, defaulted to "" when absent, and passed through to the info request.
     */
    public String isMe;

    // 已选服务地区
    public List<String> serviceTypes = new ArrayList<>();
    // 已选服务类别（或可驾驶机型）
    public List<String> areaList = new ArrayList<>();
    /**
     * Province list from the region API or its MMKV cache; each province holds cities and each
     * city holds county names. It stays null until one of those loads, and showAreaPicker refuses
     * to open while it is null.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas;
    /**
     * Province currently open in the area picker, stored before refreshCountyList builds the city
     * column from it.
     */
    public int provinceIndex;
    /**
     * Adapter position in the city column, where position 0 is the whole-province row, so the
     * matching city is getArea().get(cityIndex - 1).
     */
    public int cityIndex;
    /**
     * Adapter position in the county column, likewise offset by one for the whole-city row.
     */
    public int countyIndex;
    /**
     * Comma-joined forms of areaList and serviceTypes, rebuilt by judge on every submit attempt
     * and sent by setLightOperator; a list of ["a", "b"] becomes "a,b".
     */
    public String areaListText = "";
    public String serviceTypeText = "";

    // 输入框相关
    public EditText remarkEdit;
    public EditText priceEdit;
    public EditText descEdit;

    /**
     * Unit text set by the unit rows or restored from the loaded price; judge blocks submission
     * while it is empty, and setLightOperator appends it to the number.
     */
    public String priceUnit = "";
    /**
     * Last value written by the date picker, zero-padded as year-month-day; shared by the start-
     * and end-date pickers.
     */
    public String date;

    // gson相关
    public Gson gson;

    /**
     * Toast text shown when no category is chosen, or when the category row is tapped before a
     * mode; the mode handlers replace the initial text.
     */
    public String hint = "请先选择是否自备农机";
    /**
     * Row with id light_operator_area_add; tapping it opens the service-area picker.
     */
    public LinearLayout categoryLayout;
    /**
     * Placeholder shown while no service area is selected.
     */
    public TextView selectedHint;
    /**
     * Row with id light_operator_area; tapping it opens the date picker for the start date.
     */
    public LinearLayout areaLayout;
    /**
     * Shows the start date; judge reads it as startDate and setLightOperator sends it.
     */
    public TextView areaText;
    /**
     * Row with id light_operator_ok; tapping it opens the date picker for the end date.
     */
    public LinearLayout photoLayout;
    /**
     * Shows the end date; judge reads it as endDate.
     */
    public TextView descHint;
    /**
     * Label of the machine-photo row; judge also prefixes its text to build the toast shown when
     * mode 2 has no machine photos.
     */
    public TextView photoHint;
    public TextView photoTypeHint;
    /**
     * Title above the category row, switched between the two mode labels.
     */
    public TextView categoryTitle;
    /**
     * Placeholder or chosen value of the category row: in mode 1 it holds the single machine type,
     * in mode 2 it is hidden once a category list is shown.
     */
    public TextView categoryText;
    /**
     * Selection marks of the price-unit rows; resetTypeIcons clears all of them before one is
     * marked.
     */
    public ImageView priceIconMu;
    public ImageView priceIconPack;
    public ImageView priceIconDay;
    public ImageView machineIconTwo;
    /**
     * Overlay shown when the user confirms publishing; the success path of setLightOperator hides
     * it.
     */
    public ConstraintLayout loadingLayout;
    /**
     * Shows the selected service areas under the area row.
     */
    public RecyclerView categoryList;
    /**
     * City, province and county columns of the area picker, assigned in showAreaPicker and rebound
     * by refreshCountyList and showAreaDetail.
     */
    public RecyclerView cityRecycler;
    public RecyclerView provinceRecycler;
    public RecyclerView countyRecycler;
    /**
     * Adapter last set on machineRecycler by the service-type picker's OK button; loadOperatorInfo
     * refreshes it after clearing areaList.
     */
    public LightOperatorAddDuoXuanAdapter duoXuanAdapter;
    /**
     * Shows the selected service categories in mode 2; hidden in mode 1.
     */
    public RecyclerView machineRecycler;
    /**
     * Selected-area list inside the area picker dialog; refreshAreaSelected rebinds it after each
     * change.
     */
    public RecyclerView typeRecycler;
    /**
     * Mode marks, swapped together whenever mode 1 or 2 is set.
     */
    public ImageView normalIcon;
    public ImageView machineIcon;
    /**
     * Publish buttons; each becomes unclickable when tapped and is made clickable again by judge,
     * setRelease or an upload response.
     */
    public TextView normalPublishButton;
    public TextView paidPublishButton;
    /**
     * Scroll container of the area picker, scrolled to the bottom by refreshAreaSelected.
     */
    public ScrollView areaScroll;

    // 服务类别选择弹窗中的已选列表
    public RecyclerView areaPickerRecycler;

    // 价格输入限制：整数部分最多8位，小数最多两位
    public TextWatcher watcher = new TextWatcher() {
        // Rewrites the field to a normalized number on each change; an empty field is left alone.
        // Integer.valueOf drops leading zeros, so "007" becomes "7" and "0012.5" becomes "12.5".
        @Override
        public void afterTextChanged(Editable editable) {
            String text = priceEdit.getText().toString().trim();
            if (text != null && !text.equals("")) {
                int dotIndex = priceEdit.getText().toString().trim().lastIndexOf('.');
                String result;
                // With a dot, the integer part is capped at 8 digits: in "123456789.5" the dot is
                // at 9, so the first 8 characters "12345678" are kept in front of the decimal
                // part.
                if (dotIndex != -1) {
                    String integerPart = dotIndex == 0 ? ""
                            : "" + Integer.valueOf(dotIndex > 8 ? text.substring(0, 8) : text.substring(0, dotIndex));
                    // Keeps the dot and at most two digits after it: in "3.14159" the dot is at 1
                    // and six characters follow from it, so substring(1, 4) gives ".14"; "3.1"
                    // keeps ".1".
                    String decimalPart = text.length() - dotIndex >= 3 ? text.substring(dotIndex, dotIndex + 3)
                            : text.length() - dotIndex < 3 ? text.substring(dotIndex) : "";
                    // A leading dot gets a 0 in front, so ".5" becomes "0.5"; on the next pass
                    // that text has its dot at 1 and stays unchanged.
                    result = integerPart + (dotIndex == 0 ? "0" + text.substring(dotIndex) : decimalPart);
                } else {
                    // Without a dot, the text is cut to 8 characters and normalized by
                    // Integer.valueOf, so "0120" becomes "120".
                    if (text.length() > 8) {
                        text = text.substring(0, 8);
                    }
                    // Handles a price that still carries its unit: everything from the character
                    // before "/" onward is dropped, so "120元/亩" keeps "120".
                    if (text.contains("/")) {
                        String[] parts = text.split("/");
                        text = parts[0].substring(0, parts[0].length() - 1);
                    }
                    result = "" + Integer.valueOf(text);
                }
                // The listener is detached around setText because setText would otherwise fire
                // afterTextChanged again for the rewritten text; the cursor is then moved to the
                // end because setText resets it.
                priceEdit.removeTextChangedListener(LightOperatorEditActivity.this.watcher);
                priceEdit.setText(result);
                priceEdit.addTextChangedListener(LightOperatorEditActivity.this.watcher);
                priceEdit.setSelection(result.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    // 加载全国区域数据
    public void loadChinaAreas() {
        // Fetches the province/city/county tree asynchronously. On code 1 it copies the data into
        // a new chinaAreas list and stores it as JSON under "getChinaArea", which onCreate reads
        // on later launches instead of calling again. A failure leaves chinaAreas as it was, so
        // showAreaPicker will start this again.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = api.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    chinaAreas = new ArrayList<>();
                    for (int a = 0; a < response.body().getData().size(); a++) {
                        chinaAreas.add(response.body().getData().get(a));
                    }
                    Gson gson = new Gson();
                    String cacheInfo = gson.toJson(chinaAreas);
                    mmkv.encode("getChinaArea", cacheInfo);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    // 读取assets文件
    public String readAssetFile(String assetFileName) {
        // Reads an asset as one string with line breaks dropped, which does not matter for the
        // JSON it is used on. On IOException the trace is printed and whatever was read so far is
        // returned.
        StringBuilder builder = new StringBuilder();
        AssetManager manager = this.getAssets();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(assetFileName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    // 加载作业单元详情
    public void loadOperatorInfo() {
        // Loads the listing for operatorId and isMe. On code 1 it fills the form: start and end
        // dates into areaText and descHint, the description, price and unit, the mode with its
        // categories, both photo lists and the service areas. Code 3 shows a one-button notice
        // that closes this screen. A null body or failure changes nothing.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetLightOperatorInfo> call = api.getLightOperatorInfo(apiToken, operatorId, isMe);
        call.enqueue(new Callback<ApiGetLightOperatorInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorInfo> call, Response<ApiGetLightOperatorInfo> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getCode() == 1) {
                    descEdit.setText(response.body().getData().getDesc());
                    areaText.setText(response.body().getData().getStart());
                    // Chosen values are drawn in #ff333333 and placeholders in #ffb2b2b2
                    // throughout this screen.
                    areaText.setTextColor(Color.parseColor("#ff333333"));
                    descHint.setText(response.body().getData().getEnd());
                    descHint.setTextColor(Color.parseColor("#ff333333"));

                    String getPrice = response.body().getData().getPrice();
                    // "120元/亩" splits at "/" into "120元" and "亩"; the last character of the first
                    // part moves into the unit, giving price "120" and unit "元/亩", which sets the
                    // matching mark and priceUnit. A unit matching none of the four leaves every
                    // mark cleared and priceUnit unchanged; a price without "/" goes into the
                    // field whole.
                    if (getPrice.contains("/")) {
                        String[] pricesplit = getPrice.split("/");
                        String price = pricesplit[0].substring(0, pricesplit[0].length() - 1);
                        String unit = pricesplit[0].substring(pricesplit[0].length() - 1, pricesplit[0].length()) + "/" + pricesplit[1];
                        resetTypeIcons();
                        if (unit.equals("元/亩")) {
                            priceIconMu.setImageResource(R.drawable.light_edit_new);
                            priceUnit = "元/亩";
                        } else if (unit.equals("元/天")) {
                            priceIconPack.setImageResource(R.drawable.light_edit_new);
                            priceUnit = "元/天";
                        } else if (unit.equals("元/包")) {
                            priceIconDay.setImageResource(R.drawable.light_edit_new);
                            priceUnit = "元/包";
                        } else if (unit.equals("元/吨")) {
                            machineIconTwo.setImageResource(R.drawable.light_edit_new);
                            priceUnit = "元/吨";
                        }
                        // setText here runs the price watcher, which normalizes the number.
                        priceEdit.setText(price);
                    } else {
                        priceEdit.setText(getPrice);
                    }

                    // is_machine picks the mode and repeats the view setup of the mode rows in
                    // onClick, then copies the listing's categories into areaList. Mode 2 shows
                    // them as a text list in machineRecycler and hides the placeholder when any
                    // exist; mode 1 shows the first category as the chosen machine type. Any other
                    // value leaves modeValue empty and the categories unloaded.
                    String isMachine = response.body().getData().getIs_machine();
                    if (isMachine.equals("是")) {
                        modeValue = "2";
                        normalIcon.setImageResource(R.drawable.light_edit_new);
                        machineIcon.setImageResource(R.drawable.light_edit_chose);
                        photoTypeHint.setText("请上传1-5张照片");
                        categoryTitle.setText("服务类别");
                        hint ="请选择服务类别";
                        categoryText.setText(hint);
                        photoHint.setText("添加机器照片");
                        categoryText.setVisibility(View.VISIBLE);
                        categoryText.setTextColor(Color.parseColor("#ffb2b2b2"));
                        machineRecycler.setVisibility(View.VISIBLE);
                        if (areaList!=null){
                            areaList.clear();
                        }
                        if (duoXuanAdapter!=null){
                            duoXuanAdapter.notifyDataSetChanged();
                        }
                        categoryText.setText("服务类别");
                        if (areaList.size() > 0) areaList.clear();
                        for (int b = 0; b < response.body().getData().getCategory().size(); b++) {
                            areaList.add(response.body().getData().getCategory().get(b));
                        }
                        if (areaList.size() > 0) categoryText.setVisibility(View.GONE);
                        LightOperatorTextAdapter textAdapter = new LightOperatorTextAdapter(areaList, appContext);
                        machineRecycler.setAdapter(textAdapter);
                    } else if (isMachine.equals("否")) {
                        modeValue = "1";
                        machineIcon.setImageResource(R.drawable.light_edit_new);
                        normalIcon.setImageResource(R.drawable.light_edit_chose);
                        photoTypeHint.setText("仅作认证");
                        categoryTitle.setText("可驾驶机型");
                        categoryText.setText(response.body().getData().getCategory().get(0));
                        photoHint.setText("上传证件(选填)");
                        categoryText.setVisibility(View.VISIBLE);
                        categoryText.setTextColor(Color.parseColor("#ff333333"));
                        machineRecycler.setVisibility(View.GONE);
                        if (areaList!=null){
                            areaList.clear();
                        }
                        for (int b = 0; b < response.body().getData().getCategory().size(); b++) {
                            areaList.add(response.body().getData().getCategory().get(b));
                        }
                    }

                    // 加载主照片
                    photoPaths.clear();
                    // The listing's images are server paths, not local files, so setRelease later
                    // sends them unchanged; only newly picked photos get uploaded.
                    for (int i = 0; i < response.body().getData().getImage().size(); i++) {
                        photoPaths.add(response.body().getData().getImage().get(i));
                    }
                    setupImageList(photoPaths, maxPhotos, mainPhotoRecycler);

                    //加载机器照片
                    machinePhotoPaths.clear();
                    for (int i = 0; i < response.body().getData().getMachine_image().size(); i++) {
                        machinePhotoPaths.add(response.body().getData().getMachine_image().get(i));
                    }
                    setupImageList(machinePhotoPaths, machineMaxPhotos,machinePhotoRecycler);

                    //加载服务地区
                    if (serviceTypes.size()>0){
                        serviceTypes.clear();
                    }
                    // Service areas replace serviceTypes and are shown without remove action in
                    // categoryList; the placeholder is hidden when at least one exists.
                    for (int i=0;i<response.body().getData().getArea().size();i++){
                        serviceTypes.add(response.body().getData().getArea().get(i));
                    }
                    if(serviceTypes.size()>0){
                        selectedHint.setVisibility(View.GONE);
                    }
                    LightOperatorTextAdapter textAdapter = new LightOperatorTextAdapter(serviceTypes,appContext);
                    categoryList.setAdapter(textAdapter);
                }else if (response.body().getCode() ==3){
                    DialogHelper dialogHelper =new DialogHelper(appContext);
                    View view=dialogHelper.showMessageDialog(R.layout.project_employee_delete_dialog_view,
                            R.style.mystyle2, Gravity.CENTER, R.string.dialog_no_text,false);
                    TextView textView =view.findViewById(R.id.item_employee_delete_content);
                    textView.setText("当前信息已删除");
                    TextView cancel =view.findViewById(R.id.item_employee_delete_cancel);
                    cancel.setVisibility(View.GONE);
                    View line =view.findViewById(R.id.item_employee_delete_line);
                    line.setVisibility(View.GONE);
                    TextView ok =view.findViewById(R.id.item_employee_delete_ok);
                    ok.setText("知道了");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogHelper.dismissDialog();
                            finish();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<ApiGetLightOperatorInfo> call, Throwable t) {

            }
        });

    }


    // 服务类别选择点击事件
    public void showServiceTypePicker(List<LightType> typeList) {
        // Opens the shared bottom picker as a two-column service-type chooser: the left column
        // lists typeList group names, the right the items of the tapped group. Items go into
        // areaList directly, so Cancel only updates the placeholder and closes, keeping any
        // additions, while OK also rebinds machineRecycler with a list that has no remove action.
        payDialog = new DialogHelper(appContext);
        View view = payDialog.showMessageDialog(R.layout.light_operator_area_dialog,
                R.style.mystyle2, Gravity.BOTTOM, R.string.dialog_no_text, false);
        view.findViewById(R.id.light_operator_area_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areaList.size()==0){
                    categoryText.setVisibility(View.VISIBLE);
                }else {
                    categoryText.setVisibility(View.GONE);
                }
                payDialog.dismissDialog();
            }
        });
        TextView title=view.findViewById(R.id.light_operator_area_title);
        title.setText("请选择服务类别(1-14)");
        TextView ok =view.findViewById(R.id.light_operator_area_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areaList.size()==0){
                    categoryText.setVisibility(View.VISIBLE);
                }else {
                    categoryText.setVisibility(View.GONE);
                }
                // Replaces the duoXuanAdapter field so loadOperatorInfo can refresh this adapter
                // later; unlike the list inside the dialog, no remove listener is set here.
                duoXuanAdapter = new LightOperatorAddDuoXuanAdapter(appContext,areaList,false);
                machineRecycler.setAdapter(duoXuanAdapter);
                payDialog.dismissDialog();
            }
        });
        // Must be assigned before refreshCategoryAdapter, which binds the selected-category list
        // into it.
        areaPickerRecycler = view.findViewById(R.id.light_operator_area_type_gridView);
        RecyclerviewLayoutManager layoutManager = new RecyclerviewLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        areaPickerRecycler.setLayoutManager(layoutManager);
        refreshCategoryAdapter();
        RecyclerView provinceRecycler = view.findViewById(R.id.light_operator_area_provinceRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceRecycler.setLayoutManager(manager);
        RecyclerView cityRecycler = view.findViewById(R.id.light_operator_area_cityRecycler);
        LinearLayoutManager manager1 = new LinearLayoutManager(appContext);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        cityRecycler.setLayoutManager(manager1);
        RecyclerView countyRecycler = view.findViewById(R.id.light_operator_area_countyRecycler);
        // The third column is not used for service types.
        countyRecycler.setVisibility(View.GONE);
        List<String> provinceList = new ArrayList<>();
        for (int a = 0; a < typeList.size(); a++) {
            provinceList.add(typeList.get(a).getName());
        }
        Address3Adapter provinceAdapter = new Address3Adapter(appContext, provinceList,"0");
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Built from the tapped group; each tap replaces the right column's adapter and
                // its listener.
                List<String> cityList = new ArrayList<>();
                for (int b = 0; b < typeList.get(position).getData().size(); b++) {
                    cityList.add(typeList.get(position).getData().get(b));
                }
                Address3Adapter address3Adapter = new Address3Adapter(appContext, cityList,"1");
                cityRecycler.setAdapter(address3Adapter);
                address3Adapter.setListener(new Address3Adapter.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int CityPosition) {
                        // Adds the tapped item only while fewer than 14 are chosen and only when
                        // no equal entry exists; isExist stays true exactly when the item is new.
                        // At 14 entries the toast appears even for an item already chosen, since
                        // the limit is checked first.
                        if (areaList.size() < 14) {
                            boolean isExist = true;
                            for (int a = 0; a < areaList.size(); a++) {
                                if (areaList.get(a).equals(typeList.get(position).getData().get(CityPosition))) {
                                    isExist = false;
                                }
                            }
                            if (isExist) {
                                areaList.add(typeList.get(position).getData().get(CityPosition));
                            }
                        } else {
                            Toast.makeText(appContext, "农活类别最多选择14个", Toast.LENGTH_SHORT).show();
                        }
                        // Rebinds the selected list after every tap so the change shows at once.
                        refreshCategoryAdapter();
                    }
                });
            }
        });
    }

    // 服务地区选择区域
    public void showAreaPicker() {
        // Without region data the picker does not open: a toast asks the user to retry and
        // loadChinaAreas is started again.
        if (chinaAreas == null) {
            Toast.makeText(appContext, "地区数据加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            loadChinaAreas();
            return;
        }
        // Builds the three-column area picker: provinces, then the cities of the tapped province
        // (refreshCountyList), then the counties of the tapped city (showAreaDetail). Choices go
        // straight into serviceTypes, capped at 15, so Cancel keeps them too; OK rebinds
        // categoryList with a list that has no remove action.
        payDialog = new DialogHelper(appContext);
        View view = payDialog.showMessageDialog(R.layout.light_operator_area_dialog,
                R.style.mystyle2, Gravity.BOTTOM, R.string.dialog_no_text, false);
        view.findViewById(R.id.light_operator_area_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceTypes.size() == 0) {
                    selectedHint.setVisibility(View.VISIBLE);
                } else {
                    selectedHint.setVisibility(View.GONE);
                }
                payDialog.dismissDialog();
            }
        });
        // Assigned before refreshAreaSelected, which scrolls it to the bottom.
        areaScroll = view.findViewById(R.id.light_operator_detail_scroll);
        TextView title=view.findViewById(R.id.light_operator_area_title);
        title.setText("请选择服务地区(1-15)");
        TextView ok =view.findViewById(R.id.light_operator_area_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceTypes.size() == 0) {
                    selectedHint.setVisibility(View.VISIBLE);
                } else {
                    selectedHint.setVisibility(View.GONE);
                }
                LightOperatorAddDuoXuanAdapter duoXuanAdapter = new LightOperatorAddDuoXuanAdapter(appContext, serviceTypes,false);
                categoryList.setAdapter(duoXuanAdapter);
                payDialog.dismissDialog();
            }
        });
        // Also needed before refreshAreaSelected, which binds the selected list into it.
        typeRecycler = view.findViewById(R.id.light_operator_area_type_gridView);
        RecyclerviewLayoutManager layoutManager = new RecyclerviewLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        typeRecycler.setLayoutManager(layoutManager);
        refreshAreaSelected();
        provinceRecycler = view.findViewById(R.id.light_operator_area_provinceRecycler);
        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(appContext);
        provinceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceRecycler.setLayoutManager(provinceLayoutManager);
        cityRecycler = view.findViewById(R.id.light_operator_area_cityRecycler);
        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(appContext);
        cityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityRecycler.setLayoutManager(cityLayoutManager);
        countyRecycler = view.findViewById(R.id.light_operator_area_countyRecycler);
        // Hidden until a city is chosen; showAreaDetail shows it and refreshCountyList hides it
        // again on a province change.
        countyRecycler.setVisibility(View.INVISIBLE);
        LinearLayoutManager countyLayoutManager = new LinearLayoutManager(appContext);
        countyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countyRecycler.setLayoutManager(countyLayoutManager);

        List<String> provinceList = new ArrayList<String>();
        for (int a = 0; a < chinaAreas.size(); a++) {
            provinceList.add(chinaAreas.get(a).getName());
        }
        Address3Adapter adapter3 = new Address3Adapter(appContext, provinceList);
        provinceRecycler.setAdapter(adapter3);
        adapter3.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Stores the province first, because refreshCountyList reads provinceIndex to fill
                // the city column.
                provinceIndex = position;
                refreshCountyList();
            }
        });
    }

    // 图片列表
    public void setupImageList(ArrayList<String> photoPaths, int maxPhotoCount, RecyclerView machineList) {
        // Binds a new image adapter for the given list on every call. Tapping an image opens
        // ImageEnlargeActivity with the list and position, using maxPhotoCount as request code;
        // onActivityResult replaces the list when the result code equals that same value (10 for
        // main, 12 for machine photos).
        LightImageHttpAdapter adapter =new LightImageHttpAdapter(listContainer, photoPaths, appContext, "https://api.farmservice.example", true);
        machineList.setAdapter(adapter);
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(appContext, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photoPaths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", maxPhotoCount);
                startActivityForResult(intent, maxPhotoCount);
            }
        });
    }

    // 开启定位
    public void startLocation() {
        // Privacy flags are set before the client is constructed. The client takes one
        // high-accuracy fix; the listener stops it after the first callback, storing address,
        // longitude and latitude only when the error code is success. If construction throws, the
        // trace is printed, locationClient stays null and onDestroy skips it.
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        try {
            locationClient = new AMapLocationClient(appContext);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        locationClient.stopLocation();
                        return;
                    }
                    // 获取定位结果
                    double latitude = amapLocation.getLatitude(); // 获取纬度
                    double longitude = amapLocation.getLongitude(); // 获取经度
                    address = amapLocation.getAddress(); // 获取地址信息
                    LightOperatorEditActivity.this.longitude = String.valueOf(longitude);
                    LightOperatorEditActivity.this.latitude = String.valueOf(latitude);
                    locationClient.stopLocation();
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets all four unit marks to the unselected drawable; each unit handler calls this before
     * marking one, so at most one mark appears chosen.
     */
    public void resetTypeIcons() {
        priceIconMu.setImageResource(R.drawable.light_edit_chose);
        priceIconPack.setImageResource(R.drawable.light_edit_chose);
        priceIconDay.setImageResource(R.drawable.light_edit_chose);
        machineIconTwo.setImageResource(R.drawable.light_edit_chose);
    }

    /**
     * Fills the city column for provinceIndex. Row 0 is "全" plus the province name and the rest
     * are its cities, so a province with 3 cities gives 4 rows. Tapping row 0 adds the province
     * name to serviceTypes; tapping row 2 sets cityIndex to 2 and opens the counties of the second
     * city.
     */
    public void refreshCountyList() {
        countyRecycler.setVisibility(View.INVISIBLE);
        List<String> cityList = new ArrayList<>();
        for (int b = 0; b < chinaAreas.get(provinceIndex).getArea().size() + 1; b++) {
            if (b == 0) {
                cityList.add("全" + chinaAreas.get(provinceIndex).getName());
            } else {
                cityList.add(chinaAreas.get(provinceIndex).getArea().get(b - 1).getName());
            }
        }
        Address3Adapter address3Adapter = new Address3Adapter(appContext, cityList);
        cityRecycler.setAdapter(address3Adapter);
        address3Adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Whole-province choice: added once and only while fewer than 15 areas are chosen;
                // a duplicate is ignored without a message, while a full list shows a toast.
                if (position == 0) {
                    boolean isExist = true;
                    for (int a = 0; a < serviceTypes.size(); a++) {
                        if (serviceTypes.get(a).equals(chinaAreas.get(provinceIndex).getName())) {
                            isExist = false;
                        }
                    }
                    if (isExist) {
                        if (serviceTypes.size() < 15) {
                            serviceTypes.add(chinaAreas.get(provinceIndex).getName());
                        } else {
                            Toast.makeText(appContext, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                        }
                    }
                    refreshAreaSelected();
                } else {
                    cityIndex = position;
                    showAreaDetail();
                }
            }
        });
    }

    /**
     * Fills the county column for the city at cityIndex - 1. Row 0 adds the city name alone; any
     * other row adds the city name, two spaces and the county name, so row 3 adds the city with
     * its third county. Both paths cap serviceTypes at 15, skip duplicates and then rebind the
     * selected list.
     */
    public void showAreaDetail() {
        countyRecycler.setVisibility(View.VISIBLE);
        List<String> listA = new ArrayList<>();
        listA.clear();
        for (int c = 0; c < chinaAreas.get(provinceIndex).getArea().get(cityIndex - 1).getArea().size() + 1; c++) {
            if (c == 0) {
                listA.add("全" + chinaAreas.get(provinceIndex).getArea().get(cityIndex - 1).getName());
            } else {
                listA.add(chinaAreas.get(provinceIndex).getArea().get(cityIndex - 1).getArea().get(c - 1));
            }
        }
        Address3Adapter address3Adapter2 = new Address3Adapter(appContext, listA);
        countyRecycler.setAdapter(address3Adapter2);
        address3Adapter2.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    String c = chinaAreas.get(provinceIndex).getArea().get(cityIndex - 1).getName();
                    boolean isExist = true;
                    for (int a = 0; a < serviceTypes.size(); a++) {
                        if (serviceTypes.get(a).equals(c)) {
                            isExist = false;
                        }
                    }
                    if (isExist) {
                        if (serviceTypes.size() < 15) {
                            serviceTypes.add(c);
                        } else {
                            Toast.makeText(appContext, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Here the limit is checked before the duplicate test, so with 15 areas the
                    // toast shows even for an area already chosen.
                    if (serviceTypes.size() < 15) {
                        countyIndex = position;
                        String areaName = chinaAreas.get(provinceIndex).getArea().get(cityIndex - 1).getName()
                                + "  " + chinaAreas.get(provinceIndex).getArea().get(cityIndex - 1).getArea().get(countyIndex - 1);
                        boolean isExist = true;
                        for (int a = 0; a < serviceTypes.size(); a++) {
                            if (serviceTypes.get(a).equals(areaName)) {
                                isExist = false;
                            }
                        }
                        if (isExist) {
                            serviceTypes.add(areaName);
                        }
                    } else {
                        Toast.makeText(appContext, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                    }
                }
                refreshAreaSelected();
            }
        });
    }

    // 图片上传
    public void uploadImage(File photo, boolean isMainPhoto, View view) {
        // Compresses the photo and posts it as multipart fields api_token and image. Each success
        // appends the returned server path to mainPhotos or machinePhotos and increments the
        // matching count; the update is sent once successes equal the number of local files.
        File compressedPhoto = PhotoUtils.compressImage(appContext, photo);
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), compressedPhoto);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", compressedPhoto.getName(), body);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetImage> call = api.uploadImage(tokenPart, filePart);
        call.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // The publish buttons are released on every upload response, whether the upload
                // succeeded or not; isBusy only when it failed.
                normalPublishButton.setClickable(true);
                paidPublishButton.setClickable(true);
                if (response.body() != null && response.body().getCode().equals("1")) {
                    if (isMainPhoto) {
                        mainPhotoCount++;
                        mainPhotos = mainPhotos + "," + response.body().getData().getImage();
                    } else {
                        machinePhotoCount++;
                        machinePhotos = machinePhotos + "," + response.body().getData().getImage();
                    }
                    // Expected uploads are all entries minus the server paths counted in
                    // setRelease: 3 main entries with 1 server path and 2 local machine files give
                    // 3 + 2 - 1 - 0 = 4, so the fourth success calls setLightOperator. A failed
                    // upload is never counted, so after one failure the total is not reached and
                    // no update is sent from here.
                    int allPhotoCount = mainPhotoCount + machinePhotoCount;
                    int totalPhotos = photoPaths.size() + machinePhotoPaths.size();
                    if (allPhotoCount == totalPhotos - missingMainPhotos - missingMachinePhotos) {
                        setLightOperator(view);
                    }
                } else {
                    // A rejected upload clears isBusy, so back navigation works again, and shows
                    // the failure notice on the view passed in.
                    isBusy = false;
                    PhotoUtils.showSubmitFailure(appContext, view);
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                isBusy = false;
                PhotoUtils.showSubmitFailure(appContext, view);
            }
        });
    }

    // 刷新已选服务类别
    public void refreshCategoryAdapter() {
        // Binds areaList into the picker's selected list with a remove listener; tapping an entry
        // removes it from areaList and refreshes. areaPickerRecycler must already be set, as
        // showServiceTypePicker does before calling this.
        LightOperatorAddDuoXuanAdapter duoXuanAdapter = new LightOperatorAddDuoXuanAdapter(appContext, areaList,true);
        areaPickerRecycler.setAdapter(duoXuanAdapter);
        duoXuanAdapter.setListener(new LightOperatorAddDuoXuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                areaList.remove(position);
                duoXuanAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does the same for serviceTypes in typeRecycler, then scrolls areaScroll to the bottom so the
     * newest choice is visible. typeRecycler and areaScroll must both be assigned first, which
     * showAreaPicker does.
     */
    public void refreshAreaSelected() {
        LightOperatorAddDuoXuanAdapter duoXuanAdapter = new LightOperatorAddDuoXuanAdapter(appContext, serviceTypes,true);
        typeRecycler.setAdapter(duoXuanAdapter);
        duoXuanAdapter.setListener(new LightOperatorAddDuoXuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                serviceTypes.remove(position);
                duoXuanAdapter.notifyDataSetChanged();
            }
        });
        areaScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Sends an event of type LIGHT_EVENT with the given tag, plus user id, channel and
     * registration id from MMKV (defaults "0", "normal" and "0"). The logger is created on the
     * first call only; if its init throws, the trace is printed and the same logger is still used.
     */
    public void logEvent(String eventTag) {
        String userId = mmkv.decodeString("user_id", "0");
        if (logHelper == null) {
            logHelper = new SlsLogger();
            try {
                logHelper.initProducer(appContext);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel = mmkv.decodeString("channel_name", "normal");
        String registrationId = mmkv.decodeString("registrationId_not", "0");
        logHelper.sendMethodLog(registrationId, userId, "LIGHT_EVENT", eventTag, channel);
    }

    // 照片来源选择对话框
    public final void showPhotoDialog() {
        // Bottom sheet with two sources. The view held in albumButton starts MyTakePhotoActivity,
        // and onRestart later reads a photo from DataHolder; the one held in cameraButton opens
        // the gallery through photoHelper, whose result arrives in onActivityResult.
        // pickingMainPhoto must be set before this is shown.
        DialogHelper installDialog = new DialogHelper(this);
        View root = installDialog.showMessageDialog(R.layout.activity_user_image_select,
                R.style.mystyle2, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View dismissView = root.findViewById(R.id.activity_user_image_select_close);
        TextView albumButton = root.findViewById(R.id.activity_user_pai);
        TextView cameraButton = root.findViewById(R.id.activity_user_xiang);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installDialog.dismissDialog();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installDialog.dismissDialog();
                Intent cameraIntent = new Intent(LightOperatorEditActivity.this, MyTakePhotoActivity.class);
                cameraIntent.putExtra("photo_from", "light_fly_edit");
                startActivity(cameraIntent);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery limit: in mode "2" machine photos allow 5 minus those already chosen, e.g.
                // 3 chosen allows 2 more, and main photos allow maxPhotos. In mode "1" the limit is
                // one photo. With no mode chosen the gallery does not open, but the dialog still closes.
                if (modeValue.equals("2")) {
                    int maxSelect = pickingMainPhoto ? maxPhotos
                            : machinePhotoPaths != null ? 5 - machinePhotoPaths.size() : 5;
                    photoHelper.openGalleryMulti(maxSelect);
                } else if (modeValue.equals("1")) {
                    photoHelper.openGalleryMulti(1);
                }
                installDialog.dismissDialog();
            }
        });
    }

    // 日期选择（农活开始/结束）
    public void showDatePicker(TextView hintTextView) {
        // Opens a date dialog and writes the picked date into hintTextView on confirm. date is set
        // to today before the picker appears, so confirming without moving the picker writes
        // today's date.
        DialogHelper dateDialog = new DialogHelper(appContext);
        View view = dateDialog.showMessageDialog(R.layout.light_operator_time_choose_layout,
                R.style.mystyle2, Gravity.TOP, R.string.dialog_no_text, false);
        DatePicker picker = view.findViewById(R.id.light_operator_data_picker);
        TextView confirm = view.findViewById(R.id.light_operator_data_picker_ok);
        ConstraintLayout dismiss = view.findViewById(R.id.light_operator_dismiss);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so 1 is added before padding; month index 2 and day 5 give
        // the suffix "-03-05".
        date = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                + (day < 10 ? "0" + day : day);
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-"
                        + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            }
        });
        // Confirm copies the shared date field into the caller's view; the dismiss area closes
        // without writing.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintTextView.setText(date);
                hintTextView.setTextColor(Color.parseColor("#ff333333"));
                dateDialog.dismissDialog();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismissDialog();
            }
        });
    }

    // 提交前校验并提示
    public void judge(View clickView) {
        // Validates the form in a fixed order and stops at the first problem with a toast, making
        // the tapped button clickable again: category, service area, start date, end date, price
        // unit, price, description, main photos, machine photos in mode 2, then start not after
        // end. Only a fully valid form reaches setRelease.
        String startDate = areaText.getText().toString().trim();
        String endDate = descHint.getText().toString().trim();
        // Rebuilt from scratch on every attempt so removed entries do not linger in the sent text.
        areaListText = "";
        for (int l = 0; l < areaList.size(); l++) {
            if (l == 0) {
                areaListText = areaList.get(l);
            } else {
                areaListText = areaListText + "," + areaList.get(l);
            }
        }
        serviceTypeText = "";
        for (int m = 0; m < serviceTypes.size(); m++) {
            if (m == 0) {
                serviceTypeText = serviceTypes.get(m);
            } else {
                serviceTypeText = serviceTypeText + "," + serviceTypes.get(m);
            }
        }
        // hint holds the mode's own prompt, or the choose-a-mode prompt when no mode is set.
        if (areaListText.equals("")) {
            Toast.makeText(appContext, hint, Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (serviceTypeText.equals("")) {
            Toast.makeText(appContext, "请选择服务地区", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (startDate.equals("") || startDate.equals("请选择开始时间")) {
            Toast.makeText(appContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (endDate.equals("") || endDate.equals("请选择结束时间")) {
            Toast.makeText(appContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (priceUnit.equals("")) {
            Toast.makeText(appContext, "请选择价格单位", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (priceEdit.getText().toString().trim().equals("")) {
            Toast.makeText(appContext, "请输入单价", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (descEdit.getText().toString().trim().equals("")) {
            Toast.makeText(appContext, "请填写业务描述", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (photoPaths == null || photoPaths.size() == 0) {
            Toast.makeText(appContext, "请填选择本人照片", Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else if (modeValue.equals("2") && (machinePhotoPaths == null || machinePhotoPaths.size() == 0)) {
            Toast.makeText(appContext, "请" + photoHint.getText().toString().trim(), Toast.LENGTH_SHORT).show();
            clickView.setClickable(true);
        } else {
            // Dates are compared as numbers from MeasureUtils.dateStringToLong; equal start and
            // end pass.
            long startTime = MeasureUtils.dateStringToLong(startDate);
            long endTime = MeasureUtils.dateStringToLong(endDate);
            if (startTime > endTime) {
                Toast.makeText(appContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                clickView.setClickable(true);
            } else {
                setRelease(clickView);
            }
        }
    }

    /**
     * Handles two kinds of result: gallery or camera picks from PictureSelector (RESULT_OK), and
     * returns from the image preview, recognized by a result code equal to maxPhotos (10) or
     * machineMaxPhotos (12) together with the same request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Main photos are replaced by the new pick while machine photos are appended; the
                // machine limit is applied before the picker opens.
                if (pickingMainPhoto) {
                    if (photoPaths == null) {
                        photoPaths = new ArrayList<>();
                    } else {
                        photoPaths.clear();
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        // Above Android P the path comes from getAndroidQToPath, otherwise from
                        // getPath.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            photoPaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            photoPaths.add(selectList.get(i).getPath());
                        }
                    }
                    if (photoPaths.size() > 0) {
                        photoButtonText.setText("修改照片");
                    } else {
                        photoButtonText.setText("添加照片");
                    }
                    setupImageList(photoPaths, maxPhotos, mainPhotoRecycler);
                } else {

                    for (int i = 0; i < selectList.size(); i++) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            machinePhotoPaths.add(selectList.get(i).getAndroidQToPath());
                        } else {
                            machinePhotoPaths.add(selectList.get(i).getPath());
                            }
                    }
                    setupImageList(machinePhotoPaths, machineMaxPhotos, machinePhotoRecycler);

                }
            }
        }else if (resultCode == maxPhotos) {
            if (requestCode == maxPhotos) {
                // 主照片预览返回
                photoPaths.clear();
                // The preview returns a new list under "list", which replaces the field object;
                // later reads use the returned list.
                photoPaths = data.getStringArrayListExtra("list");
                if (photoPaths.size() > 0) {
                    photoButtonText.setText("修改照片");
                } else {
                    photoButtonText.setText("添加照片");
                }
                setupImageList(photoPaths, maxPhotos, mainPhotoRecycler);
            }
        }else if (resultCode == machineMaxPhotos) {
            if (requestCode == machineMaxPhotos) {
                // 机器照片预览返回
                machinePhotoPaths.clear();
                machinePhotoPaths = data.getStringArrayListExtra("list");
                setupImageList(machinePhotoPaths, machineMaxPhotos, machinePhotoRecycler);
            }
        }
    }

    /**
     * Routes every click by view id: light_operator_area and light_operator_ok open the start and
     * end date pickers, light_operator_photo is the machine-photo row, light_operator_main the
     * main-photo row, light_operator_main_two and light_operator_main_one set mode 2 and mode 1,
     * and the two publish ids start judge.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back row is ignored while isBusy is set, matching onKeyDown.
            case R.id.light_operator_back:
                if (!isBusy) {
                    finish();
                }
                break;
            case R.id.light_operator_area:
                showDatePicker(areaText);
                break;
            case R.id.light_operator_ok:
                showDatePicker(descHint);
                break;
            // Marks the pick as a machine photo before the dialog; mode 2 refuses once 5 are
            // chosen, and with no mode nothing opens.
            case R.id.light_operator_photo:
                pickingMainPhoto = false;
                if (modeValue.equals("2")) {
                    if (machinePhotoPaths.size() == 5) {
                        Toast.makeText(appContext, "最多只能选5张照片,请先删减图片", Toast.LENGTH_LONG).show();
                    } else {
                        showPhotoDialog();
                    }
                } else if (modeValue.equals("1")) {
                    showPhotoDialog();
                }
                break;
            // Each unit row clears all marks, marks itself and sets priceUnit; the chosen unit is
            // appended to the price on submit.
            case R.id.light_operator_mu:
                resetTypeIcons();
                priceIconMu.setImageResource(R.drawable.light_edit_new);
                priceUnit = "元/亩";
                break;
            case R.id.light_operator_pack:
                resetTypeIcons();
                priceIconPack.setImageResource(R.drawable.light_edit_new);
                priceUnit = "元/天";
                break;
            case R.id.light_operator_day:
                resetTypeIcons();
                priceIconDay.setImageResource(R.drawable.light_edit_new);
                priceUnit = "元/包";
                break;
            case R.id.light_operator_machine_two:
                resetTypeIcons();
                machineIconTwo.setImageResource(R.drawable.light_edit_new);
                priceUnit = "元/吨";
                break;
            case R.id.light_operator_area_add:
                showAreaPicker();
                break;
            // The category row opens a picker that depends on the mode: mode 2 parses groups from
            // the fuwuleixing.json asset with Gson and passes them to showServiceTypePicker; mode
            // 1 opens a single-choice list of machine types; with no mode only the hint toast is
            // shown.
            case R.id.light_operator_machine_type:
                if (modeValue.equals("2")) {
                    String jsonString = readAssetFile("fuwuleixing.json");
                    Type type = new TypeToken<List<LightType>>() {
                    }.getType();
                    List<LightType> myObjects = gson.fromJson(jsonString, type);
                    showServiceTypePicker(myObjects);
                } else if (modeValue.equals("1")) {
                    DialogHelper installDialog = new DialogHelper(appContext);
                    View root = installDialog.showMessageDialog(R.layout.light_operator_area_dialog,
                            R.style.mystyle2, Gravity.BOTTOM, R.string.dialog_no_text, false);
                    View cancel = root.findViewById(R.id.light_operator_area_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installDialog.dismissDialog();
                        }
                    });
                    TextView title=root.findViewById(R.id.light_operator_area_title);
                    title.setText("请选择可驾驶机型");
                    View ok =root.findViewById(R.id.light_operator_area_ok);
                    // Single choice, so the OK button and the two extra columns are hidden and a
                    // tap both applies and closes.
                    ok.setVisibility(View.GONE);

                    RecyclerView recycler = root.findViewById(R.id.light_operator_area_provinceRecycler);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recycler.setLayoutManager(layoutManager);

                    View cityList = root.findViewById(R.id.light_operator_area_cityRecycler);
                    cityList.setVisibility(View.GONE);

                    View countyRecycler = root.findViewById(R.id.light_operator_area_countyRecycler);
                    countyRecycler.setVisibility(View.GONE);

                    // The machine types for mode 1 are fixed here instead of being read from an
                    // asset.
                    List<String> type = new ArrayList<String>();
                    type.add("拖拉机");
                    type.add("收割机");
                    type.add("无人机");
                    type.add("其他农用车");
                    Address3Adapter address3Adapter = new Address3Adapter(appContext, type,"0");
                    recycler.setAdapter(address3Adapter);
                    // The tapped type replaces whatever areaList held, so a tap leaves exactly one
                    // category in it.
                    address3Adapter.setListener(new Address3Adapter.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            categoryText.setText(type.get(position).trim());
                            categoryText.setTextColor(Color.parseColor("#ff333333"));
                            machineRecycler.setVisibility(View.GONE);
                            if (areaList.size() > 0) areaList.clear();
                            areaList.add(type.get(position).trim());
                            installDialog.dismissDialog();
                        }
                    });
                } else {
                    Toast.makeText(appContext, hint, Toast.LENGTH_SHORT).show();
                }
                break;
            // Main photos use the same dialog; pickingMainPhoto sends the result into photoPaths.
            case R.id.light_operator_main:
                pickingMainPhoto = true;
                showPhotoDialog();
                break;
            // Switching to mode 2 sets its labels and hint, clears chosen categories and any
            // machine photos, and keeps main photos.
            case R.id.light_operator_main_two:
                modeValue = "2";
                normalIcon.setImageResource(R.drawable.light_edit_new);
                machineIcon.setImageResource(R.drawable.light_edit_chose);
                photoTypeHint.setText("请上传1-5张照片");
                categoryTitle.setText("服务类别");
                hint ="请选择服务类别";
                categoryText.setText("请选择服务类别");
                photoHint.setText("添加机器照片");
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setTextColor(Color.parseColor("#ffb2b2b2"));
                machineRecycler.setVisibility(View.VISIBLE);
                if (areaList!=null){
                    areaList.clear();
                }
                // areaList was cleared in place, so the bound adapter is told to redraw.
                if (machineRecycler.getAdapter()!=null){
                    machineRecycler.getAdapter().notifyDataSetChanged();
                }
                if(machinePhotoPaths!=null&&machinePhotoPaths.size()>0){
                    machinePhotoPaths.clear();
                    setupImageList(machinePhotoPaths,machineMaxPhotos,machinePhotoRecycler);
                }
                break;
            // Mode 1 setup mirrors mode 2 with its own labels and hint, and hides machineRecycler.
            case R.id.light_operator_main_one:
                modeValue = "1";
                machineIcon.setImageResource(R.drawable.light_edit_new);
                normalIcon.setImageResource(R.drawable.light_edit_chose);
                photoTypeHint.setText("仅作认证");
                categoryTitle.setText("可驾驶机型");
                hint ="请选择可驾驶机型";
                categoryText.setText("请选择可驾驶机型");
                photoHint.setText("上传证件(选填)");
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setTextColor(Color.parseColor("#ffb2b2b2"));
                machineRecycler.setVisibility(View.GONE);
                if (areaList!=null){
                    areaList.clear();
                }
                if (machineRecycler.getAdapter()!=null){
                    machineRecycler.getAdapter().notifyDataSetChanged();
                }
                if(machinePhotoPaths!=null&&machinePhotoPaths.size()>0){
                    machinePhotoPaths.clear();
                    setupImageList(machinePhotoPaths,machineMaxPhotos,machinePhotoRecycler);
                }
                break;
            // Each publish button disables itself before judge to block double taps; judge
            // re-enables it on a validation toast and setRelease does so when its sheet opens.
            case R.id.light_operator_paid_publish:
                isPaidPublish = true;
                paidPublishButton.setClickable(false);
                judge(paidPublishButton);
                break;
            case R.id.light_operator_publish:
                isPaidPublish = false;
                normalPublishButton.setClickable(false);
                judge(normalPublishButton);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the form and starts the loads. mmkv is assigned before loadChinaAreas, whose callback
     * writes the cache into it, and every view is bound before loadOperatorInfo, whose callback
     * writes into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pan mode keeps the window size and shifts content so the focused field stays visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_operator_edit_layout);

        photoHelper = new PhotoPickerHelper(listContainer);
        new StatusBarHelper(listContainer).setWhiteStatusBar();
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        gson = new Gson();
        // 优先使用缓存的全国区域数据
        String getChinaArea = mmkv.decodeString("getChinaArea", "");
        // A cached region tree avoids the network call; only an empty cache triggers
        // loadChinaAreas.
        if (getChinaArea.equals("")) {
            loadChinaAreas();
        } else {
            chinaAreas = new Gson().fromJson(getChinaArea, new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType());
        }
        ConstraintLayout backLayout = findViewById(R.id.light_operator_back);
        backLayout.setOnClickListener(this);
        Intent intent = getIntent();
        operatorId = intent.getStringExtra("id");
        isMe = intent.getStringExtra("is_me");
        // isMe is sent as a request parameter, so a missing extra becomes "" instead of null.
        if (isMe == null) {
            isMe = "";
        }

        categoryLayout = findViewById(R.id.light_operator_area_add);
        categoryLayout.setOnClickListener(this);
        selectedHint = findViewById(R.id.light_operator_tip);

        areaLayout = findViewById(R.id.light_operator_area);
        areaLayout.setOnClickListener(this);
        areaText = findViewById(R.id.light_operator_area_text);

        photoLayout = findViewById(R.id.light_operator_ok);
        photoLayout.setOnClickListener(this);
        descHint = findViewById(R.id.light_operator_ok_text);

        photoButton = findViewById(R.id.light_operator_main);
        photoButton.setOnClickListener(this);
        mainPhotoRecycler = findViewById(R.id.light_operator_main_recycler);
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(appContext);
        photoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainPhotoRecycler.setLayoutManager(photoLayoutManager);
        photoButtonText = findViewById(R.id.light_operator_main_text);
        photoHint = findViewById(R.id.light_operator_photo_text);

        machineButton = findViewById(R.id.light_operator_photo);
        machineButton.setOnClickListener(this);
        machinePhotoRecycler = findViewById(R.id.light_operator_machine_recycler);
        LinearLayoutManager machineLayoutManager = new LinearLayoutManager(appContext);
        machineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        machinePhotoRecycler.setLayoutManager(machineLayoutManager);
        photoTypeHint = findViewById(R.id.light_operator_main_type);
        categoryText = findViewById(R.id.light_operator_area_hint);

        remarkEdit = findViewById(R.id.light_operator_edit);

        priceEdit = findViewById(R.id.light_operator_price);
        // The watcher normalizes every change to the price, including the setText calls made by
        // loadOperatorInfo.
        priceEdit.addTextChangedListener(watcher);

        descEdit = findViewById(R.id.light_operator_detail);
        // While the description box can scroll, the parent is asked not to intercept touches so
        // the text scrolls inside the box instead of the page moving; the request is released on
        // ACTION_UP. Returning false lets the EditText handle the touch as usual.
        descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.light_operator_detail) {
                    if (isScrollable(descEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        LinearLayout serviceTypeLayout = findViewById(R.id.light_operator_machine_type);
        serviceTypeLayout.setOnClickListener(this);
        paidPublishButton = findViewById(R.id.light_operator_paid_publish);
        paidPublishButton.setOnClickListener(this);
        normalPublishButton = findViewById(R.id.light_operator_publish);
        normalPublishButton.setOnClickListener(this);

        LinearLayout machineOneButton = findViewById(R.id.light_operator_main_two);
        machineOneButton.setOnClickListener(this);
        normalIcon = findViewById(R.id.light_operator_icon_two);

        LinearLayout twoButton = findViewById(R.id.light_operator_main_one);
        twoButton.setOnClickListener(this);
        machineIcon = findViewById(R.id.light_operator_icon_one);

        loadingLayout = findViewById(R.id.light_operator_edit_loading_layout);
        TextView textView = findViewById(R.id.light_operator_detail_hint);
        InputHelper inputHelper = new InputHelper(appContext, listContainer);
        inputHelper.addSpaceFilter(descEdit);
        inputHelper.setHideKeyboardOnDone(descEdit);
        inputHelper.bindLengthLimit(descEdit, textView, 1000);

        categoryTitle = findViewById(R.id.light_operator_machine_text);

        machineRecycler = findViewById(R.id.light_operator_machine_list);
        RecyclerviewLayoutManager machineRecyclerLayoutManager = new RecyclerviewLayoutManager();
        machineRecyclerLayoutManager.setAutoMeasureEnabled(true);
        machineRecycler.setLayoutManager(machineRecyclerLayoutManager);
        // Touches on the category list are passed to the category row, so they are handled as
        // touches on that row and reach its click listener.
        machineRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return serviceTypeLayout.onTouchEvent(event);

            }
        });

        categoryList = findViewById(R.id.light_operator_area_list);
        RecyclerviewLayoutManager categoryLayoutManager = new RecyclerviewLayoutManager();
        categoryLayoutManager.setAutoMeasureEnabled(true);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setOnClickListener(this);
        // Same forwarding for the selected-area list, whose touches go to the area row.
        categoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return categoryLayout.onTouchEvent(event);
            }
        });

        LinearLayout priceButton = findViewById(R.id.light_operator_mu);
        priceButton.setOnClickListener(this);
        priceIconMu = findViewById(R.id.light_operator_icon_mu);

        LinearLayout pricePackButton = findViewById(R.id.light_operator_pack);
        pricePackButton.setOnClickListener(this);
        priceIconPack = findViewById(R.id.light_operator_icon_pack);

        LinearLayout packButton = findViewById(R.id.light_operator_day);
        packButton.setOnClickListener(this);
        priceIconDay = findViewById(R.id.light_operator_icon_day);

        LinearLayout dayButton = findViewById(R.id.light_operator_machine_two);
        dayButton.setOnClickListener(this);
        machineIconTwo = findViewById(R.id.light_operator_icon_machine_two);

        // Location, the opening log event and the listing load run last, after every view they
        // write to is bound.
        startLocation();
        logEvent("OPERATOR_ADD");
        loadOperatorInfo();
        ActivityReporter.reportActivity(listContainer);
    }

    /**
     * Releases the location client when startLocation managed to create it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * While isBusy is set the back key returns false without reaching the superclass, so the
     * default back handling that closes the screen is skipped; other keys pass through unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isBusy){
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks up a File stored in DataHolder under "photo_data" when returning to this screen. For
     * main photos the list is replaced by that one file; for machine photos it is appended. The
     * slot is then cleared so a later restart does not add the same file again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        File photoFile = (File) DataHolder.getInstance().getData("photo_data");
        if (photoFile != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                 @Override
                public void run() {
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             if (pickingMainPhoto) {
                                 if (photoPaths == null) {
                                     photoPaths = new ArrayList<>();
                                 } else {
                                     photoPaths.clear();
                                 }
                                 photoPaths.add(photoFile.getPath());
                                 if (photoPaths.size() > 0) {
                                     photoButtonText.setText("修改照片");
                                 } else {
                                     photoButtonText.setText("添加照片");
                                 }
                                 setupImageList(photoPaths, maxPhotos, mainPhotoRecycler);
                             } else if(!pickingMainPhoto) {
                                 machinePhotoPaths.add(photoFile.getPath());
                                 setupImageList(machinePhotoPaths, machineMaxPhotos, machinePhotoRecycler);
                             }
                             DataHolder.getInstance().setData("photo_data", null);
                         }
                     });
                }
            });
        }
    }

    /**
     * Sends the full update: comma lists built by judge, the dates, price with unit, remark, mode,
     * photo strings, location and description. It can run from an upload callback or from
     * setRelease's background thread; the response work that touches views is wrapped in
     * runOnUiThread.
     */
    public void setLightOperator(View clickView) {
        // Strips the leading comma left by the builders: ",a.jpg,b.jpg" becomes "a.jpg,b.jpg". A
        // string of length 1 or less is left as it is.
        if (mainPhotos.trim().length() > 1) {
            if (mainPhotos.substring(0, 1).equals(",")) {
                mainPhotos = mainPhotos.substring(1, mainPhotos.length());
            }
        }
        if (machinePhotos.trim().length() > 1) {
            if (machinePhotos.substring(0, 1).equals(",")) {
                machinePhotos = machinePhotos.substring(1, machinePhotos.length());
            }
        }
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.farmservice.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        // The price is sent as number plus unit, so "120" with "元/亩" gives "120元/亩", the form
        // loadOperatorInfo splits apart again.
        Call<ApiSetLightOperator> call = api.updateLightOperator(apiToken, areaListText, areaText.getText().toString().trim(),
                descHint.getText().toString().trim(), priceEdit.getText().toString().trim() + priceUnit, remarkEdit.getText().toString().trim(),
                serviceTypeText, modeValue, mainPhotos, machinePhotos, longitude, latitude, address,
                descEdit.getText().toString().trim(),operatorId);
        call.enqueue(new Callback<ApiSetLightOperator>() {
            @Override
            public void onResponse(Call<ApiSetLightOperator> call, Response<ApiSetLightOperator> response) {
                // isBusy is cleared on any response so back navigation works again.
                isBusy = false;
                if (response.body() != null && response.body().getCode() == 1) {
                    logEvent("OPERATOR_ADD_1");
                    // Counts and path strings are reset so a later attempt starts empty.
                    mainPhotoCount = 0;
                    mainPhotos = "";
                    machinePhotoCount = 0;
                    machinePhotos = "";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            // A paid publish stores a value under "WX" in MMKV and opens
                            // LightPublishPayActivity with the returned id; a normal publish shows
                            // the success notice.
                            if (isPaidPublish) {
                                mmkv.encode("WX", "亮起来我的发布_列表");
                                Intent intent = new Intent(appContext, LightPublishPayActivity.class);
                                intent.putExtra("id", response.body().getData().getId());
                                intent.putExtra("cate", "2");
                                intent.putExtra("type", "3");
                                startActivity(intent);

                            } else {
                                PhotoUtils.showSubmitSuccess(appContext, listContainer);
                            }
                        }
                    });

                } else {
                    PhotoUtils.showSubmitFailure(appContext, clickView);
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightOperator> call, Throwable t) {
                isBusy = false;
                PhotoUtils.showSubmitFailure(appContext, clickView);
            }
        });
    }

    /**
     * Shows the publish confirmation sheet, labelled after isPaidPublish. The tapped button is
     * re-enabled right away; from here the sheet's own buttons decide what happens, and its back
     * button only closes it.
     */
    public void setRelease(View clickView) {
        clickView.setClickable(true);
        DialogHelper dialogHelper = new DialogHelper(appContext);
        View view = dialogHelper.showMessageDialog(R.layout.light_operator_release_choose_layout,
                R.style.mystyle2, Gravity.BOTTOM, R.string.dialog_no_text, false);

        ImageView wx = view.findViewById(R.id.light_operator_wx);
        wx.setImageResource(R.drawable.light_dialog_normal);
        ImageView zfb = view.findViewById(R.id.light_operator_zfb);
        zfb.setImageResource(R.drawable.light_dialog_normal);
        ImageView wallet = view.findViewById(R.id.light_operator_wallet);
        wallet.setImageResource(R.drawable.light_dialog_normal);
        TextView publish = view.findViewById(R.id.light_operator_release);
        if (isPaidPublish) {
            publish.setText("付费发布");
         } else {
            publish.setText("普通发布");
        }

        // Confirm closes the sheet, sets isBusy, shows the loading overlay and runs the upload
        // sequence on a new thread, where the File checks and the compression in uploadImage take
        // place.
        publish.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                isBusy = true;
                loadingLayout.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // State from an earlier attempt is cleared first so its counts and paths
                        // do not carry over.
                        missingMainPhotos = 0;
                        missingMachinePhotos = 0;
                        mainPhotoCount = 0;
                        machinePhotoCount = 0;
                        mainPhotos = "";
                        machinePhotos = "";
                        // Server paths are counted and listed before any upload starts, so the
                        // upload callbacks see the final counts.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (!new File(photoPaths.get(i)).isFile()) {
                                missingMainPhotos++;
                                mainPhotos = mainPhotos + "," + photoPaths.get(i);
                            }
                        }
                        for (int i = 0; i < machinePhotoPaths.size(); i++) {
                            if (!new File(machinePhotoPaths.get(i)).isFile()) {
                                missingMachinePhotos++;
                                machinePhotos = machinePhotos + "," + machinePhotoPaths.get(i);
                            }
                        }
                        // Second pass uploads only local files; each call enqueues its own
                        // request, and the success that completes the expected total calls
                        // setLightOperator.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            File file = new File(photoPaths.get(i));
                            if (file.isFile()) {
                                uploadImage(file, true, v);
                            }
                        }
                        for (int i = 0; i < machinePhotoPaths.size(); i++) {
                            File file = new File(machinePhotoPaths.get(i));
                            if (file.isFile()) {
                                uploadImage(file, false, v);
                            }
                         }
                        // When no entry is a local file, as in an edit that keeps every loaded
                        // photo, no upload will call setLightOperator, so it is called here. With
                        // 2 server paths in photoPaths and none in machinePhotoPaths, the counts 2
                        // and 0 match the sizes 2 and 0.
                        if (missingMachinePhotos == machinePhotoPaths.size()) {
                            if (missingMainPhotos == photoPaths.size()) {
                                setLightOperator(v);
                            }
                        }
                        }
                 }).start();
                }
         });
        TextView cancelButton = view.findViewById(R.id.light_operator_release_back);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * True when the box can scroll up or down, meaning its text is taller than the view; the
     * description touch handler uses it.
     */
    public final boolean isScrollable(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }
}
