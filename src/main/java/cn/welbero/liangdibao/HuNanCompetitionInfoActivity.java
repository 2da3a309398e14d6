/*
 * Screen where a signed-in user does three daily check-ins for a chosen machine, each needing a
 * photo and, for rows two and three, a typed number (mileage or hours). loadInfo fetches the
 * machine's summary, caches it in the "measurement" MMKV store, and re-enables all three rows when
 * the saved date or machine id changes. Per-row done flags in that store decide, in onResume and
 * after each submit, which rows are locked. A submit uploads the compressed photo first, then
 * sends the returned image with the row type and value through submitInfo. onActivityResult puts a
 * picked photo into the slot chosen by photoType.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetHunanNewCompetitionInfo;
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
import app.input.PhotoUtils;
import app.ui.DecimalInputWatcher;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.text.DecimalFormat;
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

public class HuNanCompetitionInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last PictureSelector result; only its first entry is read when a photo comes back.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Shared MMKV store holding the token, machine id and name, last load date, cached record JSON
     * and the three per-row done flags.
     */
    public MMKV kv;
    /**
     * API token read once in onCreate and sent with every request here; empty if none is stored.
     */
    public String token;

    public Context context = this;
    public Activity activity = this;

    /**
     * Opens gallery or camera; its results arrive in onActivityResult and land in the slot named
     * by photoType.
     */
    public PhotoPickerHelper imagePicker;

    /**
     * Overlay shown during loading and check-in requests; every callback path hides it again.
     */
    public ConstraintLayout loadingView;
    public TextView loadingViewText;

    public TextView machineTitle;
    public TextView autoSj;
    public TextView autoMj;
    public TextView plotSj;
    public TextView plotMj;

    public RelativeLayout layout1;
    public RelativeLayout layout2;
    public RelativeLayout layout3;
    public ImageView photo1;
    public ImageView photo2;
    public ImageView photo3;
    public EditText mileage;
    public EditText hours;
    public TextView submit1;
    public TextView submit2;
    public TextView submit3;

    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView value1;
    public TextView value2;
    public TextView value3;

    public Dialog dialog;
    public ImageView dialogImage;

    /**
     * Which photo slot (1 to 3) was last tapped, so the picker result and the preview dialog use
     * the matching path and ImageView.
     */
    public int photoType;
    /**
     * Row (1 to 3) of the check-in in flight; callbacks use it to pick the button to restore and
     * the flag to clear, and submitInfo sends it as the type.
     */
    public int submitType;
    /**
     * Local paths of picked photos; empty means no photo yet, which routes a tap to the picker
     * instead of the preview and blocks submit.
     */
    public String imagePath1 = "";
    public String imagePath2 = "";
    public String imagePath3 = "";
    /**
     * Used to write and read the record lists cached as JSON in kv.
     */
    public Gson gson;

    /**
     * Two-decimal format for the area total in showRecordData.
     */
    public DecimalFormat df;

    /**
     * Shows a one-button message dialog with the given text; the cancel button and top view are
     * hidden, so the okay button only dismisses.
     */
    public void showResult(String content) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_west_choose_title_layout, R.style.CustomDialog, Gravity.CENTER, R.string.sync, false);
        TextView cancel = view.findViewById(R.id.text1);
        TextView title = view.findViewById(R.id.text2);
        View top = view.findViewById(R.id.top);
        TextView okay = view.findViewById(R.id.text3);
        cancel.setVisibility(View.GONE);
        title.setText(content);
        top.setVisibility(View.GONE);
        okay.setText("知道了");
        okay.setOnClickListener(okayView -> {
            dialogHelper.dismissDialog();
        });
    }

    /**
     * Binds every view, loads the cached machine name so the title shows before the network reply,
     * then starts loadInfo; onResume runs after this and applies the saved done flags.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_nan_competition_info);
        new StatusBarHelper(activity).setWhiteStatusBar();
        imagePicker = new PhotoPickerHelper(activity);
        // Keeps the keyboard hidden when the screen opens, even though it holds two text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        kv = MMKV.mmkvWithID("measurement");
        // An empty default means requests go out with an empty token rather than failing here.
        token = kv.decodeString("api_token", "");
        df = new DecimalFormat("0.00");
        gson = new Gson();

        String title = kv.decodeString("hu_nan_competition_machine_name", "");
        machineTitle = findViewById(R.id.machineTitle);
        machineTitle.setText(title);

        loadingView = findViewById(R.id.loadingView);
        loadingViewText = findViewById(R.id.loadingViewText);

        RelativeLayout mainLayout = findViewById(R.id.layout);
        mainLayout.setOnClickListener(this);
        autoSj = findViewById(R.id.autoSj);
        autoMj = findViewById(R.id.autoMj);

        RelativeLayout plotLayout = findViewById(R.id.newPlotLayout);
        plotLayout.setOnClickListener(this);
        plotSj = findViewById(R.id.plotSj);
        plotMj = findViewById(R.id.plotMj);

        LinearLayout h51Layout = findViewById(R.id.h5_1);
        h51Layout.setOnClickListener(this);
        layout1 = findViewById(R.id.photoLayout1);
        layout1.setOnClickListener(this);
        photo1 = findViewById(R.id.photo1);

        layout2 = findViewById(R.id.photoLayout2);
        layout2.setOnClickListener(this);
        photo2 = findViewById(R.id.photo2);

        layout3 = findViewById(R.id.photoLayout3);
        layout3.setOnClickListener(this);
        photo3 = findViewById(R.id.photo3);

        submit1 = findViewById(R.id.submit1);
        submit1.setOnClickListener(this);
        submit2 = findViewById(R.id.submit2);
        submit2.setOnClickListener(this);
        submit3 = findViewById(R.id.submit3);
        submit3.setOnClickListener(this);

        label1 = findViewById(R.id.label1);
        label2 = findViewById(R.id.label2);
        label3 = findViewById(R.id.label3);
        value1 = findViewById(R.id.value1);
        value2 = findViewById(R.id.value2);
        value3 = findViewById(R.id.value3);

        mileage = findViewById(R.id.mileage);
        // Both numeric fields get the same DecimalInputWatcher setup, so the mileage and hours
        // inputs follow one format rule.
        DecimalInputWatcher mileageWatcher = new DecimalInputWatcher(mileage, 9, 2);
        mileage.addTextChangedListener(mileageWatcher);
        hours = findViewById(R.id.hour);
        DecimalInputWatcher hoursWatcher = new DecimalInputWatcher(hours, 9, 2);
        hours.addTextChangedListener(hoursWatcher);

        ConstraintLayout goBack = findViewById(R.id.w_back_layout);
        goBack.setOnClickListener(this);

        // loadInfo runs after all views are bound because its callback writes to them.
        loadInfo();
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Locks each row whose saved flag is false; a missing flag counts as true (open). Rows are
     * only locked here, never reopened; reopening happens in loadInfo when the day or machine
     * changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!kv.decodeBool("hu_nan_competition_1", true)) {
            disableButton(submit1);
            label1.setTextColor(Color.parseColor("#ffdedede"));
            value1.setTextColor(Color.parseColor("#666666"));
            layout1.setClickable(false);
        }
        if (!kv.decodeBool("hu_nan_competition_2", true)) {
            disableButton(submit2);
            label2.setTextColor(Color.parseColor("#ffdedede"));
            value2.setTextColor(Color.parseColor("#666666"));
            layout2.setClickable(false);
            mileage.setEnabled(false);
        }
        if (!kv.decodeBool("hu_nan_competition_3", true)) {
            disableButton(submit3);
            label3.setTextColor(Color.parseColor("#ffdedede"));
            value3.setTextColor(Color.parseColor("#666666"));
            layout3.setClickable(false);
            hours.setEnabled(false);
        }
    }

    /**
     * Turns a submit button into its locked, grey state with the come-back-tomorrow text; reversed
     * only by enableButton.
     */
    public void disableButton(TextView button) {
        button.setClickable(false);
        button.setTextColor(Color.parseColor("#666666"));
        button.setBackgroundResource(R.drawable.detail_button_no_more_bg);
        button.setText("明日再来");
    }

    /**
     * Restores a submit button to its clickable state and check-in text; loadInfo calls it when it
     * resets the rows.
     */
    public void enableButton(TextView button) {
        button.setClickable(true);
        button.setTextColor(Color.parseColor("#ffffffff"));
        button.setBackgroundResource(R.drawable.detail_button_submit_bg);
        button.setText("提交打卡");
    }

    /**
     * Left-pads values below 10 with a zero, e.g. 3 becomes "03"; values 10 and up, such as the
     * four-digit year, pass through unchanged.
     */
    public String twoDigits(int n) {
        return (n < 10) ? "0" + n : "" + n;
    }

    /**
     * Fetches the machine summary, caches it, decides whether the day's three rows reset, then
     * fills the record views and title from the cache. The callback runs on the main thread, so it
     * touches views directly.
     */
    public void loadInfo() {
        loadingView.setVisibility(View.VISIBLE);
        loadingViewText.setText("正在加载");

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi service = retrofit.create(FarmApi.class);

        // Async call; the overlay stays visible until one of the two callbacks hides it.
        service.getHunanNewCompetitionInfo(token).enqueue(new Callback<ApiGetHunanNewCompetitionInfo>() {
            @Override
            public void onResponse(Call<ApiGetHunanNewCompetitionInfo> call, Response<ApiGetHunanNewCompetitionInfo> response) {
                // Only a non-null body with code 1 updates anything; otherwise the overlay is
                // hidden and cached values stay shown.
                if (response.body() != null && response.body().getCode() == 1) {
                    List<HuNanJingSai> automatic = new ArrayList<>();
                    // The single automatic-measure total is wrapped in a one-item list, the same
                    // shape the record screens cache, so showRecordData can sum it like any record
                    // list.
                    automatic.add(new HuNanJingSai(response.body().getData().getAuto_area_num(), response.body().getData().getAuto_perimeter(), ""));
                    String jsonAutomatic = gson.toJson(automatic);
                    kv.encode("hu_nan_competition_automatic_mobile_record", jsonAutomatic);

                    List<HuNanJingSai> dot = new ArrayList<>();
                    dot.add(new HuNanJingSai(response.body().getData().getDot_area_num(), response.body().getData().getDot_perimeter(), ""));
                    String jsonDot = gson.toJson(dot);
                    kv.encode("hu_nan_competition_addplot_record", jsonDot);

                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Builds an eight-digit yyyyMMdd string; the zero padding keeps each field a
                    // fixed width, so a later day always has a larger number.
                    String date = twoDigits(year) + twoDigits(month) + twoDigits(day);

                    String lastDate = kv.decodeString("hu_nan_competition_date", "");
                    String lastMachineId = kv.decodeString("hu_nan_competition_machine_id", "");
                    // The machine id from the reply is compared with the saved one below, so
                    // switching machines reopens the rows on the same day.
                    String currentMachineId = response.body().getData().getMachine_id();
                    // 新的一天或更换机器时重置三项打卡
                    if (lastDate.equals("") || lastMachineId.equals("")) {
                        kv.encode("hu_nan_competition_1", true);
                        kv.encode("hu_nan_competition_2", true);
                        kv.encode("hu_nan_competition_3", true);
                        enableButton(submit1);
                        enableButton(submit2);
                        enableButton(submit3);
                        label1.setTextColor(Color.parseColor("#ffff7c54"));
                        value1.setTextColor(Color.parseColor("#ffff7c54"));
                        label2.setTextColor(Color.parseColor("#ffff7c54"));
                        value2.setTextColor(Color.parseColor("#ffff7c54"));
                        label3.setTextColor(Color.parseColor("#ffff7c54"));
                        value3.setTextColor(Color.parseColor("#ffff7c54"));

                        layout1.setClickable(true);
                        layout2.setClickable(true);
                        layout3.setClickable(true);

                        mileage.setEnabled(true);
                        hours.setEnabled(true);
                    } else {
                        // Reopens all rows when today's number is greater than the saved one or
                        // the machine id changed; on the same day and machine the flags stay as
                        // they are and onResume's locking stands.
                        if (Double.valueOf(date) > Double.valueOf(lastDate) || !lastMachineId.equals(currentMachineId)) {
                            kv.encode("hu_nan_competition_1", true);
                            kv.encode("hu_nan_competition_2", true);
                            kv.encode("hu_nan_competition_3", true);
                            enableButton(submit1);
                            enableButton(submit2);
                            enableButton(submit3);
                            label1.setTextColor(Color.parseColor("#ffff7c54"));
                            value1.setTextColor(Color.parseColor("#ffff7c54"));
                            label2.setTextColor(Color.parseColor("#ffff7c54"));
                            value2.setTextColor(Color.parseColor("#ffff7c54"));
                            label3.setTextColor(Color.parseColor("#ffff7c54"));
                            value3.setTextColor(Color.parseColor("#ffff7c54"));

                            layout1.setClickable(true);
                            layout2.setClickable(true);
                            layout3.setClickable(true);

                            mileage.setEnabled(true);
                            hours.setEnabled(true);
                        }
                    }
                    // The date and machine details are saved only after the comparison above, so
                    // it always compares against the previous load.
                    kv.encode("hu_nan_competition_date", date);
                    kv.encode("hu_nan_competition_status", response.body().getData().getStatus());
                    kv.encode("hu_nan_competition_machine_id", response.body().getData().getMachine_id());
                    kv.encode("hu_nan_competition_machine_name", response.body().getData().getMachine_name());

                    // Reads back the JSON just stored rather than using the reply objects, so this
                    // path and the result-code refresh in onActivityResult share one display
                    // route.
                    String storedAutomaticJson = kv.decodeString("hu_nan_competition_automatic_mobile_record", "");
                    showRecordData(storedAutomaticJson, autoMj, autoSj, null);
                    String storedPlotJson = kv.decodeString("hu_nan_competition_addplot_record", "");
                    showRecordData(storedPlotJson, plotMj, plotSj, null);
                    String title = kv.decodeString("hu_nan_competition_machine_name", "");
                    machineTitle.setText(title);
                }
                // Runs on every reply, success or not.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ApiGetHunanNewCompetitionInfo> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sums a cached JSON record list into an area total and a perimeter total, and optionally a
     * duration total. A null or empty list leaves all views unchanged. Gson returns null for an
     * empty string, so a missing cache key shows nothing.
     */
    public void showRecordData(String cacheHarvestRecord, TextView mj, TextView sj, TextView hectares) {
        List<HuNanJingSai> cacheListHarvestRecord = gson.fromJson(cacheHarvestRecord, new TypeToken<List<HuNanJingSai>>() {
        }.getType());
        if (cacheListHarvestRecord != null && cacheListHarvestRecord.size() > 0) {
            double totalMj = 0;
            for (int i = 0; i < cacheListHarvestRecord.size(); i++) {
                // Each record's area string is parsed as a double.
                totalMj += Double.valueOf(cacheListHarvestRecord.get(i).getMianji());
            }
            // The area sum is multiplied by 0.0015 and shown with two decimals; e.g. a total of
            // 2000 shows as "3.00".
            mj.setText(df.format(totalMj * 0.0015));

            long totalS = 0;
            for (int i = 0; i < cacheListHarvestRecord.size(); i++) {
                // Each perimeter is rounded before it is added, so 10.4 and 10.4 give 10 + 10 =
                // 20, not the 21 that rounding the 20.8 sum would give.
                totalS += Math.round(Double.valueOf(cacheListHarvestRecord.get(i).getZhouchang()));
            }
            sj.setText(String.valueOf(totalS));

            // Only runs when a third view is passed; each duration value is parsed as a long with
            // empty strings counted as 0, then summed and shown through formatDuration.
            if (hectares != null) {
                // 求和
                long totalHectares = 0;
                for (int i = 0; i < cacheListHarvestRecord.size(); i++) {
                    totalHectares += Long.valueOf(cacheListHarvestRecord.get(i).getShichang().equals("") ? "0" : cacheListHarvestRecord.get(i).getShichang());
                }
                hectares.setText(formatDuration(totalHectares));
            }
        }
    }

    /**
     * Turns milliseconds into an hours, minutes, seconds string; e.g. 3725000 ms rounds to 3725 s,
     * giving 1 hour, 2 minutes, 5 seconds. Zero or negative input gives all zeros.
     */
    public String formatDuration(long totalMiao) {
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (totalMiao > 0) {
            // Rounds to the nearest second, so 1499 ms gives 1 s and 1500 ms gives 2 s.
            long seconds = Math.round(Double.valueOf(Double.valueOf(totalMiao) / 1000));
            second = seconds % 60;
            minute = seconds / 60 % 60;
            // Hours are not wrapped at 24, so long totals show as large hour counts.
            hour = seconds / 3600;
        }
        return hour + "时" + minute + "分" + second + "秒";
    }

    /**
     * Opens a full-screen preview of the photo in the slot chosen by photoType, with buttons to
     * close it or retake. While it is open, dialog and dialogImage are non-null, and
     * onActivityResult also refreshes the preview.
     */
    public void showPhotoDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_image_layout, null, false);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setWindowAnimations(R.style.CustomDialog);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Showing a dialog on a finishing activity can throw, so it is only shown while the
        // activity is alive.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        ConstraintLayout runBack = dialogView.findViewById(R.id.d_run_back);
        runBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field after dismissing tells onActivityResult there is no preview
                // left to update.
                dialog.dismiss();
                dialog = null;
            }
        });

        TextView retake = dialogView.findViewById(R.id.d_retake);
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photoType is left as it is, so the retaken photo replaces the same slot and also
                // refreshes this open preview.
                imagePicker.openGalleryWithCamera(1);
            }
        });

        dialogImage = dialogView.findViewById(R.id.d_image);
        if (photoType == 1) {
            ImageLoaderUtil.loadUrlImage(context, imagePath1, dialogImage);
        } else if (photoType == 2) {
            ImageLoaderUtil.loadUrlImage(context, imagePath2, dialogImage);
        } else if (photoType == 3) {
            ImageLoaderUtil.loadUrlImage(context, imagePath3, dialogImage);
        }
        ConstraintLayout runBackLayout = dialogView.findViewById(R.id.d_run_back_layout);
        // This layout's back area is hidden here; the dialog closes through d_run_back or by
        // touching outside.
        runBackLayout.setVisibility(View.GONE);
    }

    /**
     * Both the back key and the back button go through here, so leaving always opens the home menu
     * and finishes this screen.
     */
    public void goHome() {
        Intent intent = new Intent(context, HomeMenuActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Handles three result sources: result code 99 with request code 11 carries a file path in the
     * "fileName" extra; a RESULT_OK PictureSelector result carries the chosen media; result codes
     * 12 and 13 refresh the cached record views. The photo branches store the path in the slot
     * named by photoType and show it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = "";
        if (resultCode == 99) {
            // Assumes data is present whenever the result code is 99.
            imagePath = data.getStringExtra("fileName");
            if (requestCode == 11) {
                if (photoType == 1) {
                    imagePath1 = imagePath;
                    photo1.setVisibility(View.VISIBLE);
                    // Refreshes the preview too when it is open, so a retake shows at once in both
                    // places.
                    if (dialog != null)
                        ImageLoaderUtil.loadUrlImage(context, imagePath, dialogImage);
                    ImageLoaderUtil.loadUrlImage(context, imagePath, photo1);
                } else if (photoType == 2) {
                    imagePath2 = imagePath;
                    photo2.setVisibility(View.VISIBLE);
                    if (dialog != null)
                        ImageLoaderUtil.loadUrlImage(context, imagePath, dialogImage);
                    ImageLoaderUtil.loadUrlImage(context, imagePath, photo2);
                } else if (photoType == 3) {
                    imagePath3 = imagePath;
                    photo3.setVisibility(View.VISIBLE);
                    if (dialog != null)
                        ImageLoaderUtil.loadUrlImage(context, imagePath, dialogImage);
                    ImageLoaderUtil.loadUrlImage(context, imagePath, photo3);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data);
            // Above Android P the selector's Android Q copy path is used; older versions use the
            // plain path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                imagePath = selectList.get(0).getAndroidQToPath();
            } else {
                imagePath = selectList.get(0).getPath();
            }
            if (photoType == 1) {
                imagePath1 = imagePath;
                photo1.setVisibility(View.VISIBLE);
                if (dialog != null)
                    ImageLoaderUtil.loadUrlImage(context, imagePath, dialogImage);
                ImageLoaderUtil.loadUrlImage(context, imagePath, photo1);
            } else if (photoType == 2) {
                imagePath2 = imagePath;
                photo2.setVisibility(View.VISIBLE);
                if (dialog != null)
                    ImageLoaderUtil.loadUrlImage(context, imagePath, dialogImage);
                ImageLoaderUtil.loadUrlImage(context, imagePath, photo2);
            } else if (photoType == 3) {
                imagePath3 = imagePath;
                photo3.setVisibility(View.VISIBLE);
                if (dialog != null)
                    ImageLoaderUtil.loadUrlImage(context, imagePath, dialogImage);
                ImageLoaderUtil.loadUrlImage(context, imagePath, photo3);
            }
        } else if (resultCode == 12) {
            String storedAutomaticJson = kv.decodeString("hu_nan_competition_automatic_mobile_record", "");
            showRecordData(storedAutomaticJson, autoMj, autoSj, null);
        } else if (resultCode == 13) {
            String storedPlotJson = kv.decodeString("hu_nan_competition_addplot_record", "");
            showRecordData(storedPlotJson, plotMj, plotSj, null);
        }
    }

    /**
     * Overrides the back key so it goes home instead of only closing this screen; other keys keep
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes taps: photo areas open the preview or the picker, submit buttons check their inputs
     * and start an upload, and the other areas open related screens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // An existing photo opens the preview (which offers retake); with none, the picker
            // opens directly.
            case R.id.photoLayout1:
                photoType = 1;
                if (!imagePath1.equals("")) {
                    showPhotoDialog();
                } else {
                    imagePicker.openGalleryWithCamera(1);
                }
                break;

            // The button is made unclickable before checking so a second tap cannot start another
            // upload; every failing check and every callback path makes it clickable again.
            case R.id.submit1:
                submitType = 1;
                submit1.setClickable(false);
                if (imagePath1.equals("")) {
                    Toast.makeText(context, "请选择作业照片", Toast.LENGTH_LONG).show();
                    submit1.setClickable(true);
                } else {
                    // Row one sends no number, so an empty value goes through to submitInfo.
                    uploadImage(imagePath1, "");
                }
                break;

            case R.id.photoLayout2:
                photoType = 2;
                if (!imagePath2.equals("")) {
                    showPhotoDialog();
                } else {
                    imagePicker.openGalleryWithCamera(1);
                }
                break;

            // Opened for a result so a returned result code 13 can refresh the plot totals.
            case R.id.newPlotLayout:
                Intent intent = new Intent(context, AddPlotNewActivity.class);
                intent.putExtra("jump", "3");
                intent.putExtra("intent_class", "HuNan");
                startActivityForResult(intent, 234);
                break;

            case R.id.photoLayout3:
                photoType = 3;
                if (!imagePath3.equals("")) {
                    showPhotoDialog();
                } else {
                    imagePicker.openGalleryWithCamera(1);
                }
                break;

            // Row two needs both a photo and a mileage; the photo is checked first, so with both
            // missing only the photo message is shown.
            case R.id.submit2:
                submitType = 2;
                submit2.setClickable(false);
                String cacheMileage = mileage.getText().toString().trim();
                if (imagePath2.equals("")) {
                    Toast.makeText(context, "请选择行驶里程表照片", Toast.LENGTH_LONG).show();
                    submit2.setClickable(true);
                } else {
                    if (cacheMileage.equals("")) {
                        Toast.makeText(context, "请输入里程表当前行驶里程数", Toast.LENGTH_LONG).show();
                        submit2.setClickable(true);
                    } else {
                        uploadImage(imagePath2, cacheMileage);
                    }
                }
                break;

            // Same checks as row two, using the hours field.
            case R.id.submit3:
                submitType = 3;
                submit3.setClickable(false);
                String cacheHours = hours.getText().toString().trim();
                if (imagePath3.equals("")) {
                    Toast.makeText(context, "请选择发动机当前工作小时数照片", Toast.LENGTH_LONG).show();
                    submit3.setClickable(true);
                } else {
                    if (cacheHours.equals("")) {
                        Toast.makeText(context, "请输入发动机当前工作小时数", Toast.LENGTH_LONG).show();
                        submit3.setClickable(true);
                    } else {
                        uploadImage(imagePath3, cacheHours);
                    }
                }
                break;

            // Opens machine selection and finishes this screen, so the next visit rebuilds it and
            // loadInfo picks up any new machine.
            case R.id.h5_1:
                Intent machineIntent = new Intent(context, HuNanCompetitionMachineActivity.class);
                machineIntent.putExtra("class", "HuNanCompetitionPunchInfoActivity");
                startActivity(machineIntent);
                finish();
                break;

            // Opened for a result so a returned result code 12 can refresh the automatic-measure
            // totals.
            case R.id.layout:
                Intent autoIntent = new Intent(context, AutomaticMobileActivity.class);
                autoIntent.putExtra("jump", "3");
                autoIntent.putExtra("intent_class", "HuNan");
                startActivityForResult(autoIntent, 234);
                break;

            case R.id.w_back_layout:
                goHome();
                break;
        }
    }

    /**
     * First of the two check-in requests: compresses the photo, uploads it with the token, and on
     * success passes the image value from the reply and the typed value to submitInfo. On failure
     * it only restores the submitting row's button and hides the overlay; no message is shown.
     */
    public void uploadImage(String imagePath, String hours) {
        loadingView.setVisibility(View.VISIBLE);
        loadingViewText.setText("正在打卡");
        File originalFile = new File(imagePath);
        // The compressed file, not the original, is what gets uploaded.
        File file = PhotoUtils.compressImage(context, originalFile);
        MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", token);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi service = retrofit.create(FarmApi.class);
        service.uploadImage(apiToken, fileBody).enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // This reply's code is compared as the string "1", unlike the other replies here,
                // which are compared as the number 1.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    String image = response.body().getData().getImage();
                    submitInfo(image, hours);
                } else {
                    (submitType == 1 ? submit1 : submitType == 2 ? submit2 : submit3).setClickable(true);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                (submitType == 1 ? submit1 : submitType == 2 ? submit2 : submit3).setClickable(true);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Second check-in request: sends the token, row type, uploaded image value, typed value and
     * saved machine id. On success it marks the row done in kv and locks it; on failure it
     * restores the row and shows the failure dialog.
     */
    public void submitInfo(String cacheImage, String cacheData) {
        // Uses the machine id saved by loadInfo; empty if no load has succeeded yet.
        String machineId = kv.decodeString("hu_nan_competition_machine_id", "");
        // The row number itself is the type sent, so 1, 2 and 3 go out as "1", "2" and "3".
        String type = String.valueOf(submitType);
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
        FarmApi service = retrofit.create(FarmApi.class);
        service.setHunanCompetitionInfo(token, type, cacheImage, cacheData, machineId).enqueue(new Callback<ApiSetCompetitionInfo>() {
            @Override
            public void onResponse(Call<ApiSetCompetitionInfo> call, Response<ApiSetCompetitionInfo> response) {
                // The submitted row's button becomes clickable here, and on success it is then
                // locked again by disableButton below.
                (submitType == 1 ? submit1 : submitType == 2 ? submit2 : submit3).setClickable(true);
                // On success the row's flag is written false first, so onResume keeps the row
                // locked until loadInfo reopens it for a new day or machine.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (submitType == 1) {
                        kv.encode("hu_nan_competition_1", false);
                        imagePath1 = "";
                        photo1.setVisibility(View.GONE);
                        disableButton(submit1);
                        label1.setTextColor(Color.parseColor("#ffdedede"));
                        value1.setTextColor(Color.parseColor("#666666"));
                        layout1.setClickable(false);
                    } else if (submitType == 2) {
                        imagePath2 = "";
                        kv.encode("hu_nan_competition_2", false);
                        photo2.setVisibility(View.GONE);
                        // Clears the entered number and photo so the row is empty when it reopens.
                        mileage.setText("");
                        disableButton(submit2);
                        label2.setTextColor(Color.parseColor("#ffdedede"));
                        value2.setTextColor(Color.parseColor("#666666"));
                        layout2.setClickable(false);
                        mileage.setEnabled(false);
                    } else if (submitType == 3) {
                        imagePath3 = "";
                        kv.encode("hu_nan_competition_3", false);
                        photo3.setVisibility(View.GONE);
                        hours.setText("");
                        disableButton(submit3);
                        label3.setTextColor(Color.parseColor("#ffdedede"));
                        value3.setTextColor(Color.parseColor("#666666"));
                        layout3.setClickable(false);
                        hours.setEnabled(false);
                    }
                    loadingView.setVisibility(View.GONE);
                    showResult("打卡成功");
                } else {
                    // A reply that is not code 1 leaves the row's inputs, photo and flag as they
                    // were so the user can try again.
                    loadingView.setVisibility(View.GONE);
                    showResult("打卡失败");
                }
            }

            @Override
            public void onFailure(Call<ApiSetCompetitionInfo> call, Throwable t) {
                // Unlike uploadImage's failure path, this also re-enables the number field and
                // shows the failure dialog.
                if (submitType == 1) {
                    submit1.setClickable(true);
                } else if (submitType == 2) {
                    submit2.setClickable(true);
                    mileage.setEnabled(true);
                } else if (submitType == 3) {
                    submit3.setClickable(true);
                    hours.setEnabled(true);
                }
                loadingView.setVisibility(View.GONE);
                showResult("打卡失败");
            }
        });
    }
}
