/*
 * Shows the competition home screen. It summarises three kinds of work records (automatic, added
 * plot and airborne) as area, perimeter and, for airborne, duration. It also lets the user pick a
 * work photo, upload it, and post a check-in that raises a stored count. Everything shared sits in
 * one MMKV store: the API token, each category's records as JSON lists, the check-in count and the
 * first machine's details. onCreate and initViews show cached values first; onResume pulls server
 * totals only when no record cache exists, and refreshDisplay fetches competition info when
 * machine details are missing. Submitting runs submitPhoto, then uploadImage, then submitCheckIn,
 * and finally a dialog that clears the photo state.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetCompetitionInfo;
import cn.welbero.liangdibao.util.ApiGetHunanCompetitionInfo;
import cn.welbero.liangdibao.util.ApiSetCompetitionInfo;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.HuNanJingSai;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 湖南比赛主页面
 */

public class HuNanCompetitionMainNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate with ID "measurement"; every cached value read or written in this screen
     * goes through this one store, so keys must match across methods.
     */
    private MMKV store;
    private Context context = this;
    private Activity activity = this;

    /**
     * apiToken is read once in onCreate and sent with every request; uploadedImageUrl is set by a
     * successful upload, sent by submitCheckIn, and cleared after the success dialog is confirmed.
     */
    private String apiToken, uploadedImageUrl = "";
    /**
     * An empty imagePath means no photo is selected, which submitPhoto rejects; entryClass comes
     * from the "class" extra and may be null when the extra is absent.
     */
    private String imagePath = "", entryClass="";
    private RelativeLayout takePhotoLayout;
    private ImageView previewImage;
    private ImageView enlargeImageView;
    private TextView submitButton, machineInfoText, countText;
    private PhotoPickerHelper imagePicker;
    private ConstraintLayout loadingLayout;
    /**
     * Set to 0 just before the picker opens; onActivityResult only applies a picked image while
     * this is 0.
     */
    private int photoSource;
    private LinearLayout automaticLayout, addPlotLayout, airborneLayout;
    private TextView addPlotAreaText, addPlotPerimeterText, airbornePerimeterText,airborneAreaText,automaticAreaText,automaticPerimeterText, airborneHourText;
    /**
     * Created in onCreate with pattern "0.00", so area totals always show two decimals.
     */
    private DecimalFormat areaFormat;
    private Gson gson;
    /**
     * Holds the count computed after a successful check-in; the stored string, not this field, is
     * what refreshDisplay shows.
     */
    private int submitCount = 0;

    /**
     * With no entry class (null or empty), the home menu is started before finishing; otherwise
     * the screen only finishes and returns to whatever opened it. Used by both the back button and
     * the back key.
     */
    public void returnToHome() {
        if (this.entryClass == null || this.entryClass.equals("")) {
            Intent intent = new Intent(this.context, HomeMenuActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Async request for registration status. On code 1 it caches the status and the first
     * machine's name, model and nameplate, then routes status 1 to personal registration and
     * status 2 to machine registration, finishing this screen in both cases.
     */
    public final void fetchCompetitionInfo() {

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetCompetitionInfo> call = api.getCompetitionInfo(apiToken);
        call.enqueue(new Callback<ApiGetCompetitionInfo>() {
            @Override
            public void onResponse(Call<ApiGetCompetitionInfo> call, Response<ApiGetCompetitionInfo> response) {

                // Only code 1 is acted on; other codes and the empty onFailure leave the screen
                // unchanged.
                if (response.body().getCode() == 1) {
                    int status = response.body().getData().getStatus();


                    store.encode("competition_main_status", status);
                    // Only the first machine is cached; a null or empty list keeps whatever
                    // machine values were stored before.
                    if(response.body().getData().getMachines() != null && response.body().getData().getMachines().size() >0) {
                        store.encode("competition_main_machine_name", response.body().getData().getMachines().get(0).getName());
                        store.encode("competition_main_model", response.body().getData().getMachines().get(0).getModel());
                        store.encode("competition_main_name_plate", response.body().getData().getMachines().get(0).getName_plate());
                    }
                    if (status == 1) {
                        //跳转到个人信息填写
                        Intent intent = new Intent(context, CompetitionRegistrationPersonalActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (status == 2) {
                        //跳转到农机信息填写
                        Intent intent = new Intent(context, CompetitionRegistrationMachineActivity.class);
                        // An empty "class" extra here, unlike the "CompetitionMainActivity" value
                        // sent from the machine-info button in onClick.
                        intent.putExtra("class", "");

                        startActivity(intent);
                        finish();
                    }
                    // Also runs for any status other than 1 and 2, so the freshly cached name and
                    // model reach machineInfoText.
                    refreshDisplay();
                }
            }

            @Override
            public void onFailure(Call<ApiGetCompetitionInfo> call, Throwable t) {

            }
        });
    }
    /**
     * Parses a JSON list of HuNanJingSai and writes totals into the given views. Area is the sum
     * of getMianji times 0.0015, formatted to two decimals; for example "1000" and "2000" give
     * 3000 × 0.0015 = 4.5, shown "4.50". A null or empty list leaves the views untouched, and
     * hourTextView null skips the duration.
     */
    public void showRecordSummary(String recordJsonString, TextView areaTextView, TextView perimeterTextView, TextView hourTextView){
        // Callers pass "" when a key is absent; Gson parses an empty string to null, so the guard
        // below skips the update.
        List<HuNanJingSai> recordList = gson.fromJson(recordJsonString, new TypeToken<List<HuNanJingSai>>(){}.getType());

        if(recordList != null && recordList.size() >0){
            double totalArea = 0.0;
            for(int i=0 ; i<recordList.size() ; i++){
                // Each mianji must be numeric text, because Double.valueOf throws on empty or
                // non-numeric strings.
                totalArea += Double.valueOf(recordList.get(i).getMianji());
            }
            totalArea = totalArea * 0.0015;
            areaTextView.setText(areaFormat.format(totalArea));

            long totalPerimeter = 0;
            for(int i=0 ; i<recordList.size() ; i++){
                // Each perimeter is rounded before summing, so 10.4 and 10.4 give 10 + 10 = 20,
                // not 21.
                totalPerimeter += Math.round(Double.valueOf(recordList.get(i).getZhouchang()));
            }
            perimeterTextView.setText( totalPerimeter+"");

            if(hourTextView != null){
                // 时长
                long totalHour = 0;
                for(int i=0 ; i<recordList.size() ; i++){
                    // Only shichang treats "" as zero; any other value must be integer text for
                    // Long.valueOf. The sum is treated as milliseconds by formatDuration.
                    totalHour += Long.valueOf(recordList.get(i).getShichang().equals("")? "0" : recordList.get(i).getShichang());
                }
                hourTextView.setText(formatDuration(totalHour));
            }

        }
    }

    /**
     * Async request for the server's per-category totals. On code 1 it stores the count, wraps
     * each category's totals into a one-element list, and saves it as JSON under the same keys
     * that initViews and onActivityResult read. Server totals and locally cached lists can
     * therefore share showRecordSummary.
     */
    public void fetchHunanRecords() {

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetHunanCompetitionInfo> call = api.getHunanCompetitionInfo(apiToken);
        call.enqueue(new Callback<ApiGetHunanCompetitionInfo>() {
            @Override
            public void onResponse(Call<ApiGetHunanCompetitionInfo> call, Response<ApiGetHunanCompetitionInfo> response) {

                if (response.body().getCode() == 1) {
                    // auto_area_num  dot_area_num  air_area_num  auto_perimeter  dot_perimeter  air_perimeter count

                    store.encode("getHunanCompetitionInfo_count", response.body().getData().getCount());

                    // 自动铺的记录
                    List<HuNanJingSai> huNanJingSaiList = new ArrayList<>();
                    // The third argument is the duration; it is empty for the automatic and
                    // added-plot records and comes from getAir_hour only for airborne.
                    huNanJingSaiList.add(new HuNanJingSai(response.body().getData().getAuto_area_num(),
                            response.body().getData().getAuto_perimeter(), ""));
                    String recordsString = gson.toJson(huNanJingSaiList);
                    store.encode("hunan_automatic_mobile_record", recordsString);

                    // 添加地块
                    List<HuNanJingSai> addPlotList = new ArrayList<>();
                    addPlotList.add(new HuNanJingSai(response.body().getData().getDot_area_num(),
                            response.body().getData().getDot_perimeter(), ""));
                    String addplotString = gson.toJson(addPlotList);
                    store.encode("hunan_addplot_record", addplotString);

                    // 航飞
                    List<HuNanJingSai> airbornelList = new ArrayList<>();
                    airbornelList.add(new HuNanJingSai(response.body().getData().getAir_area_num(),
                            response.body().getData().getAir_perimeter(), response.body().getData().getAir_hour()));
                    String airborneString = gson.toJson(airbornelList);
                    store.encode("hunan_airborne_mobile_record", airborneString);

                    // Runs before the summaries below and displays the count just stored.
                    refreshDisplay();
                    // 刷新比赛记录
                    // 自动铺记录统计
                    String automaticList = store.decodeString("hunan_automatic_mobile_record" , "");
                    showRecordSummary(automaticList, automaticAreaText, automaticPerimeterText, null);

                    // 添加地块记录统计
                    String addPlotList1 = store.decodeString("hunan_addplot_record" , "");
                    showRecordSummary(addPlotList1, addPlotAreaText, addPlotPerimeterText, null);

                    // 航飞记录统计
                    String airborneList1 = store.decodeString("hunan_airborne_mobile_record" , "");
                    showRecordSummary(airborneList1, airborneAreaText, airbornePerimeterText, airborneHourText);
                }
            }

            @Override
            public void onFailure(Call<ApiGetHunanCompetitionInfo> call, Throwable t) {

            }
        });
    }

    /**
     * Binds the views and click listeners, then shows the cached summaries before any network
     * result arrives. It must run after onCreate sets store, gson and areaFormat, because
     * showRecordSummary uses all three.
     */
    public void initViews() {
        // 自动铺
        automaticLayout = findViewById(R.id.competition_main_automatic_LinearLayout);
        automaticLayout.setVisibility(View.VISIBLE);

        // 添加地块
        addPlotLayout = findViewById(R.id.competition_main_addplot_LinearLayout);
        addPlotLayout.setVisibility(View.VISIBLE);

        // 航飞
        airborneLayout = findViewById(R.id.competition_main_airborne_LinearLayout);
        airborneLayout.setVisibility(View.VISIBLE);

        // 点击事件
        // 自动铺
        RelativeLayout automaticUploadButton = findViewById(R.id.competition_main_automatic_RelativeLayout);
        automaticUploadButton.setOnClickListener(this);

        // 添加地块
        RelativeLayout addPlotUploadButton = findViewById(R.id.competition_main_addplot_RelativeLayout);
        addPlotUploadButton.setOnClickListener(this);

        // 航飞
        RelativeLayout airborneUploadButton = findViewById(R.id.competition_main_airborne_RelativeLayout);
        airborneUploadButton.setOnClickListener(this);

        // 上传作业照片
        takePhotoLayout = findViewById(R.id.competition_main_takePhoto_RelativeLayout);
        takePhotoLayout.setOnClickListener(this);

        // The preview is not hidden here; only the enlarge button starts as GONE until a photo is
        // chosen.
        previewImage = findViewById(R.id.competition_main_preview_imageView);

        // 添加地块
        String addPlotRecordString = store.decodeString("hunan_addplot_record" , "");
        addPlotAreaText = findViewById(R.id.competition_main_addplot_area_textView);
        addPlotPerimeterText = findViewById(R.id.competition_main_addplot_perimeter_textView);
        showRecordSummary(addPlotRecordString, addPlotAreaText, addPlotPerimeterText, null);

        // 自动铺
        String automaticMobileRecordString = store.decodeString("hunan_automatic_mobile_record" , "");
        automaticAreaText = findViewById(R.id.competition_main_automatic_area_textView);
        automaticPerimeterText = findViewById(R.id.competition_main_automatic_Perimeter_textView);
        showRecordSummary(automaticMobileRecordString, automaticAreaText, automaticPerimeterText, null);

        // 航飞
        String airborneAMobileRecordString = store.decodeString("hunan_airborne_mobile_record" , "");
        airborneAreaText = findViewById(R.id.competition_main_airborne_area_textView);
        airbornePerimeterText = findViewById(R.id.competition_main_airborne_perimeter_textView);
        airborneHourText = findViewById(R.id.competition_main_airborne_hour_textView);
        showRecordSummary(airborneAMobileRecordString, airborneAreaText, airbornePerimeterText, airborneHourText);

        loadingLayout = findViewById(R.id.competition_main_loading_ConstraintLayout);
        // Hidden at start; the submit click shows it, and submitPhoto's empty-path branch or the
        // check-in response hides it again.
        loadingLayout.setVisibility(View.GONE);
        // 放大
        enlargeImageView = findViewById(R.id.competition_main_enlarge_imageView);
        enlargeImageView.setOnClickListener(this);
        enlargeImageView.setVisibility(View.GONE);
        // 上传
        submitButton = findViewById(R.id.competition_main_upload_textView);
        submitButton.setOnClickListener(this);
        // 返回
        ConstraintLayout backButton = findViewById(R.id.competition_main_back_ConstraintLayout);
        backButton.setOnClickListener(this);
        // 农机信息
        machineInfoText = findViewById(R.id.competition_main_machine_info_textView);

        // 进入比赛次数
        countText = findViewById(R.id.competition_main_count_textView);

        LinearLayout machineInfoUpdateButton = findViewById(R.id.competition_main_machine_info_update_LinearLayout);
        machineInfoUpdateButton.setOnClickListener(this);

        // Must stay last, because refreshDisplay writes to countText and machineInfoText, which
        // are assigned above.
        refreshDisplay();
    }

    /**
     * With no photo selected it shows a toast and hides the loading layer. Otherwise it disables
     * the submit button so repeated taps cannot start a second upload, then hands the file to
     * uploadImage.
     */
    public void submitPhoto() {
        if (imagePath.equals("")) {
            Toast.makeText(context, "请上传作业照片", Toast.LENGTH_LONG).show();
            loadingLayout.setVisibility(View.GONE);
        } else {
            submitButton.setClickable(false);
            File editFile = new File(imagePath);
            uploadImage(editFile);
        }
    }

    /**
     * Posts the check-in with the uploaded image URL and the cached machine id (default "0"); the
     * other fields are sent empty. On code 1 the stored count goes up by one, and a confirmation
     * dialog is shown whose button clears the photo state.
     */
    public void submitCheckIn() {
        String machineId = store.decodeString("competition_main_machine_id", "0");

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetCompetitionInfo> call = api.setCompetitionInfo(apiToken, "", "", uploadedImageUrl, "", "", machineId);
        call.enqueue(new Callback<ApiSetCompetitionInfo>() {
            @Override
            public void onResponse(Call<ApiSetCompetitionInfo> call, Response<ApiSetCompetitionInfo> response) {
                // Loading is hidden and the button re-enabled for any response, before the code is
                // checked.
                loadingLayout.setVisibility(View.GONE);
                submitButton.setClickable(true);
                if (response.body().getCode() == 1) {
                    // 打卡成功
                    String sign = store.decodeString("getHunanCompetitionInfo_count" , "0");
                    submitCount = Integer.valueOf(sign) + 1;

                    // Saved as a string so refreshDisplay's decodeString reads it back.
                    store.encode("getHunanCompetitionInfo_count",submitCount +"");
                    DialogHelper dialog = new DialogHelper(context);
                    View viewDialog = dialog.showMessageDialog(R.layout.dialog_design_3, R.style.CommonDialogStyle, Gravity.CENTER, R.string.confirm, false);
                    TextView titleTextView = viewDialog.findViewById(R.id.dialog_title_textView);
                    titleTextView.setGravity(Gravity.CENTER);
                    titleTextView.setText("打卡成功");

                    TextView contentTextView = viewDialog.findViewById(R.id.dialog_message_textView);
                    contentTextView.setVisibility(View.GONE);

                    View horizontalLine = viewDialog.findViewById(R.id.dialog_button_horizontal_line);
                    horizontalLine.setVisibility(View.GONE);

                    TextView contactButton = viewDialog.findViewById(R.id.dialog_confirm_button);
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismissDialog();
                            // Clearing both the URL and the path means the next submit needs a
                            // newly chosen photo.
                            uploadedImageUrl = "";
                            imagePath = "";
                            enlargeImageView.setVisibility(View.GONE);
                            previewImage.setVisibility(View.GONE);
                            submitButton.setClickable(true);
                            refreshDisplay();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<ApiSetCompetitionInfo> call, Throwable t) {

            }
        });
    }

    //毫秒换算成式1小时1分1秒
    public String formatDuration( long duration) {
        // Rounds milliseconds to whole seconds, then splits them into hours (unbounded), minutes
        // and seconds. For example, 3,725,400 ms becomes 3725 s, then 1 h, (3725/60)%60 = 2 min
        // and 3725%60 = 5 s, giving "1时2分5秒". Zero or negative input gives "0时0分0秒".
        long hours = 0, minutes=0, seconds= 0;
        if(duration > 0) {
            seconds = Math.round(Double.valueOf((double)duration/1000));    //总共多少秒
            hours = seconds / 3600;             //共多少时
            minutes = (seconds/60) % 60;           //多少分
            seconds = seconds % 60;             //多少秒
        }
        return hours + "时" + minutes + "分" + seconds + "秒";

    }

    /**
     * Works only when the path names an existing file. The file is compressed with
     * ImageLoaderUtil, then sent as a multipart form of the token and the image, using the
     * original file's name. Success stores the returned image URL and chains into submitCheckIn.
     */
    public void uploadImage(File editFile) {
        if (editFile.isFile()) {
            File compressed = ImageLoaderUtil.compressImageFile(context, editFile, 300);
            MultipartBody.Part tokenBodyPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), compressed);
            MultipartBody.Part imageBodyPart = MultipartBody.Part.createFormData("image", editFile.getName(), requestFile);

            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi api = retrofit.create(FarmApi.class);
            Call<ApiSetImage> call = api.uploadImage(tokenBodyPart, imageBodyPart);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Unlike the other responses, this code is compared as the string "1".
                    if (response.body().getCode().equals("1")) {
                        uploadedImageUrl = response.body().getData().getImage();
                        // 上传记录
                        submitCheckIn();
                    } else {
                        // Re-enables submitting after a non-success code so the user can try
                        // again.
                        submitButton.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Shows the stored count, then either shows the cached machine name and model on two lines or,
     * if either is empty, calls fetchCompetitionInfo to fill them.
     */
    public void refreshDisplay() {
        // 进入比赛次数
        String sign = store.decodeString("getHunanCompetitionInfo_count" , "0");
        countText.setText(sign);


        // 更新农机信息
        String machineName = store.decodeString("competition_main_machine_name", "");
        String modelName = store.decodeString("competition_main_model", "");

        // sign defaults to "0", so it is empty only when "" was stored explicitly.
        if (machineName.equals("") || modelName.equals("") || sign.equals("")) {
            fetchCompetitionInfo();
        } else {
            machineInfoText.setText(machineName + "\n" + modelName);


        }
    }

    /**
     * Handles several result codes whatever the request code: 99 with request 11 brings back an
     * edited photo path, RESULT_OK brings a PictureSelector pick, and 12, 13 and 14 each
     * re-summarise one category from the store.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) {
            // data is read without a null check, so a result of 99 must come with an Intent
            // carrying "fileName".
            String path = data.getStringExtra("fileName");
            //编辑照片
            if (requestCode == 11) {
                imagePath = path;
                ImageLoaderUtil.loadUrlImage(context, path, previewImage);
                enlargeImageView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择成功回调
                List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
                String imagePath;
                // Above API 28, getAndroidQToPath is used instead of getPath; only the first
                // selected item is taken.
                if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.P){
                    imagePath = media.get(0).getAndroidQToPath();
                } else {
                    imagePath = media.get(0).getPath();
                }
                // Only the work-photo picker sets photoSource to 0, so only that picker's result
                // updates the preview.
                if (photoSource == 0) {
                    this.imagePath = imagePath;
                    enlargeImageView.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadUrlImage(context, imagePath, previewImage);
                }
            }
        } else if(resultCode == 12){
            // 自动铺记录更新
            String automaticMobileRecordString = store.decodeString("hunan_automatic_mobile_record" , "");
            showRecordSummary(automaticMobileRecordString, automaticAreaText, automaticPerimeterText, null);
        } else if(resultCode == 13){
            // 添加地块记录更新
            String addPlotRecordString = store.decodeString("hunan_addplot_record" , "");
            showRecordSummary(addPlotRecordString, addPlotAreaText, addPlotPerimeterText, null);
        } else if(resultCode == 14){
            // 航飞记录更新
            String airborneAMobileRecordString = store.decodeString("hunan_airborne_mobile_record" , "");
            showRecordSummary(airborneAMobileRecordString, airborneAreaText, airbornePerimeterText, airborneHourText);
        }
    }

    /**
     * Each of the three category buttons opens its own screen with "jump" = "3" and request code
     * 234; their results come back through the codes 12–14 handled in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 自动铺
            case R.id.competition_main_automatic_RelativeLayout:
                intent = new Intent(context, AutomaticMobileActivity.class);
                intent.putExtra("jump", "3");
                startActivityForResult(intent, 234);
                break;
            // 添加地块
            case R.id.competition_main_addplot_RelativeLayout: //跳转添加地块：
                intent = new Intent(context, AddPlotNewActivity.class);
                intent.putExtra("jump", "3");
                startActivityForResult(intent, 234);
                break;
            // 航飞
            case R.id.competition_main_airborne_RelativeLayout: //跳转航飞：
                intent = new Intent(context, AirborneMobileNewActivity.class);
                intent.putExtra("jump", "3");
                startActivityForResult(intent, 234);
                break;
            // 上传截图
            case R.id.competition_main_takePhoto_RelativeLayout:
                photoSource = 0;
                // Opens the picker limited to one image; the result arrives in onActivityResult
                // with PictureConfig.CHOOSE_REQUEST.
                imagePicker.openGalleryWithCamera(1);
                break;
            // 查看截图
            case R.id.competition_main_enlarge_imageView:
                intent = new Intent(context, ImageEnlargeActivity.class);
                List<String> imagePath = new ArrayList<String>();
                imagePath.add(this.imagePath);
                intent.putStringArrayListExtra("list", (ArrayList<String>) imagePath);
                intent.putExtra("position", 0);
                intent.putExtra("boolean", false);
                intent.putExtra("requestCode", 13);
                // The list always holds one entry, so this check is always true even when no photo
                // is chosen.
                if (imagePath.size() > 0) {
                    startActivityForResult(intent, 13);
                }
                break;
            // 提交截图
            case R.id.competition_main_upload_textView:
                // Loading is shown at once; the thread only posts submitPhoto back to the UI
                // thread, so it runs on the main thread after this click handler returns.
                loadingLayout.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitPhoto();
                            }
                        });
                    }
                }).start();
                break;
            //修改农机信息
            case R.id.competition_main_machine_info_update_LinearLayout:
                intent = new Intent(context, CompetitionRegistrationMachineActivity.class);
                // Started without finishing, so this screen stays underneath and returns on back.
                intent.putExtra("class", "CompetitionMainActivity");
                startActivity(intent);
                break;
            // 返回
            case R.id.competition_main_back_ConstraintLayout:
                returnToHome();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here: store, token, areaFormat and gson must be set before initViews, which
     * reads the store and calls showRecordSummary.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hunan_competition_main_new);
        imagePicker = new PhotoPickerHelper(activity);
        new StatusBarHelper(activity).setTransparentStatusBar();
        this.store = MMKV.mmkvWithID("measurement");
        this.apiToken = this.store.decodeString("api_token", "");
        areaFormat = new DecimalFormat("0.00");
        gson = new Gson();
        Intent intent = getIntent();
        // entryClass is null when there is no "class" extra; returnToHome treats null like empty.
        entryClass = intent.getStringExtra("class");
        initViews();
        ActivityReporter.reportActivity(activity);
    }


    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key takes the same path as the on-screen back button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToHome();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs after onCreate too. It fetches server totals only when all three record caches are
     * empty; if any category has a cached string, local values are kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 湖南比赛记录onResume刷一下
        // 湖南获取地块信息

            // 自动铺的记录
            String automaticMobileRecordString = store.decodeString("hunan_automatic_mobile_record" , "");
            String addplotRecordString = store.decodeString("hunan_addplot_record" , "");
            String airborneRecordString = store.decodeString("hunan_airborne_mobile_record" , "");
            if (airborneRecordString.equals("") && addplotRecordString.equals("") && automaticMobileRecordString.equals("") ) {
                fetchHunanRecords();
            }

    }
}
