/*
 * Screen for submitting one check-in for a competition machine. The user picks a work photo, an
 * engine-hour photo and an optional third photo, types the current engine hours and an optional
 * oil amount, and submits. On start it shows figures cached in an MMKV store. It then fetches the
 * competition record, writes it into that store, and may forward to a registration screen
 * depending on the record's status. Submitting validates the inputs, uploads each chosen photo as
 * a multipart request and counts the handled slots in uploadCount; once all three are handled it
 * sends the hours, oil and returned image URLs. The store is the state shared by fetch, submit and
 * display: submit success updates the cached count, hour and oil figures, and refreshDisplay only
 * reads them.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.util.ApiGetCompetitionInfo;
import cn.welbero.liangdibao.util.ApiSetCompetitionInfo;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through onClick, which dispatches on the view id; every listener
 * registered in initViews is this activity.
 */
public class CompetitionMainActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView oilView;
    public TextView nameView;
    /**
     * Which photo slot the next gallery result fills: 0 is the work photo, 1 the hour photo, 2 the
     * third photo. It is set just before the gallery opens and read in onActivityResult.
     */
    public int pictureType;
    public PhotoPickerHelper picker;
    /**
     * Key-value store opened in onCreate; it is null until then, so every method that reads it
     * must run after onCreate.
     */
    public MMKV kv;
    /**
     * Token read from the store in onCreate and sent with every request; it is an empty string
     * when none is stored.
     */
    public String apiToken;
    public ImageView workPhotoView;
    public ImageView hourPhotoView;
    public ImageView meterPhotoView;
    public EditText oilInput;
    public EditText hoursInput;
    /**
     * Overlay shown while a submission is in progress; each path that ends a submission, whether
     * it succeeds or fails, hides it again.
     */
    public ConstraintLayout loadingLayout;
    /**
     * Icons shown next to a photo slot once a photo is chosen; clicking one opens that slot's
     * photo enlarged.
     */
    public ImageView meterPhotoDeleteView;
    public ImageView hourPhotoDeleteView;
    public ImageView workPhotoDeleteView;
    public TextView submitButton;
    public LinearLayout machineInfoLayout;
    public TextView machineInfoView;
    public TextView countView;
    public TextView areaView;
    public TextView endHourView;
    /**
     * Both alias this activity, for calls that want a Context or an Activity.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Server URLs of the uploaded images, filled by the upload callbacks and sent by
     * submitCompetitionInfo; they are cleared after a confirmed submission.
     */
    public String workImageUrl = "";
    public String hourImageUrl = "";
    public String meterImageUrl = "";
    /**
     * Number of photo slots handled in the current submission; it is reset to 0 before the uploads
     * start and again after reaching 3.
     */
    public int uploadCount = 0;
    /**
     * Local paths of the chosen photos; an empty string means no photo is chosen for that slot,
     * which validateAndUpload checks for the first two slots.
     */
    public String workPhotoPath = "";
    public String hourPhotoPath = "";
    public String meterPhotoPath = "";
    /**
     * Value of the launching intent's "class" extra; when it is null or empty, exitToHome starts
     * the home menu before finishing.
     */
    public String fromClass = "";
    /**
     * Results of the last successful submit, kept alongside the values written to the store.
     */
    public int checkInCount;
    public double totalOil;

    /**
     * Starts both counters at zero; the views and the store are set up later, in onCreate.
     */
    public CompetitionMainActivity() {
        new ArrayList<>();
        this.checkInCount = 0;
        this.totalOil = 0.0;
    }

    /**
     * Leaves the screen. When fromClass is null or empty the home menu is started first; otherwise
     * the activity only finishes.
     */
    public void exitToHome() {
        String fromClass = this.fromClass;
        if (fromClass == null || fromClass.equals("")) {
            this.startActivity(new Intent(this.context, HomeMenuActivity.class));
        }
        this.finish();
    }

    /**
     * Fetches the competition record asynchronously, mirrors it into the store, then routes or
     * refreshes. On a failure, or on a code other than 1, nothing happens, so the cached values
     * already shown stay on screen.
     */
    public final void loadCompetitionInfo() {
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).getCompetitionInfo(this.apiToken).enqueue(new Callback<ApiGetCompetitionInfo>() {
            @Override
            public void onResponse(final Call<ApiGetCompetitionInfo> call, final Response<ApiGetCompetitionInfo> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Status decides below whether this screen stays: 1 opens personal
                    // registration, 2 opens machine registration, and any other value keeps this
                    // screen.
                    final int status = response.body().getData().getStatus();
                    CompetitionMainActivity.this.kv.encode("competition_main_status", status);
                    CompetitionMainActivity.this.kv.encode("competition_main_name", response.body().getData().getName());
                    CompetitionMainActivity.this.kv.encode("competition_main_mobile", response.body().getData().getMobile());
                    CompetitionMainActivity.this.kv.encode("competition_main_address", response.body().getData().getAddress());
                    CompetitionMainActivity.this.kv.encode("competition_main_id_recommend", response.body().getData().getRecommend());
                    // Only the first machine in the list is cached; with no machines, the machine
                    // keys keep whatever was stored before.
                    if (response.body().getData().getMachines() != null && response.body().getData().getMachines().size() > 0) {
                        CompetitionMainActivity.this.kv.encode("competition_main_machine_name", response.body().getData().getMachines().get(0).getName());
                        CompetitionMainActivity.this.kv.encode("competition_main_model", response.body().getData().getMachines().get(0).getModel());
                        CompetitionMainActivity.this.kv.encode("competition_main_name_plate", response.body().getData().getMachines().get(0).getName_plate());
                        CompetitionMainActivity.this.kv.encode("competition_main_image_machine", response.body().getData().getMachines().get(0).getImage_machine());
                        CompetitionMainActivity.this.kv.encode("competition_main_image_license", response.body().getData().getMachines().get(0).getImage_license());
                        CompetitionMainActivity.this.kv.encode("competition_main_image_work_hour", response.body().getData().getMachines().get(0).getImage_work_hour());
                        // The first machine's work hour becomes the baseline that
                        // validateAndUpload compares the typed hours against and that a successful
                        // submit subtracts from.
                        CompetitionMainActivity.this.kv.encode("start_work_hour_local", response.body().getData().getMachines().get(0).getWork_hour());
                    }
                    CompetitionMainActivity.this.kv.encode("competition_main_insurance_company", response.body().getData().getInsurance_company());
                    CompetitionMainActivity.this.kv.encode("competition_main_policy_no", response.body().getData().getPolicy_no());
                    CompetitionMainActivity.this.kv.encode("competition_main_machine_id", response.body().getData().getMachine_id());
                    // end_work_hour_local is what refreshDisplay shows in the hour field; here it
                    // takes the record's value, while a successful submit overwrites it with typed
                    // hours minus the baseline.
                    CompetitionMainActivity.this.kv.encode("end_work_hour_local", response.body().getData().getWork_hour());
                    CompetitionMainActivity.this.kv.encode("count_local", response.body().getData().getCount());
                    CompetitionMainActivity.this.kv.encode("area", response.body().getData().getArea());
                    CompetitionMainActivity.this.kv.encode("oil_local", response.body().getData().getOil());
                    CompetitionMainActivity.this.kv.commit();
                    if (status == 1) {
                        final Intent intent = new Intent(CompetitionMainActivity.this.context, CompetitionRegistrationPersonalActivity.class);
                        CompetitionMainActivity.this.startActivity(intent);
                        CompetitionMainActivity.this.finish();
                    }
                    else if (status == 2) {
                        final Intent intent2 = new Intent(CompetitionMainActivity.this.context, CompetitionRegistrationMachineActivity.class);
                        intent2.putExtra("class", "");
                        CompetitionMainActivity.this.startActivity(intent2);
                        CompetitionMainActivity.this.finish();
                    }
                    // Runs for every code-1 response, also after finish was requested above, so
                    // the views show the freshly stored values.
                    CompetitionMainActivity.this.refreshDisplay();
                }
            }

            @Override
            public void onFailure(final Call<ApiGetCompetitionInfo> call, final Throwable t) {
            }
        });
    }

    /**
     * Wires the clicks and hides the overlay and the enlarge icons until photos exist. It then
     * shows cached values before the network fetch replaces them.
     */
    public void initViews() {
        ((RelativeLayout) this.findViewById(R.id.competition_main_image_operation_layout)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.competition_main_image_work_layout)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.competition_main_image_oil_layout)).setOnClickListener(this);
        this.workPhotoView = (ImageView) this.findViewById(R.id.competition_main_image_operation);
        this.hourPhotoView = (ImageView) this.findViewById(R.id.competition_main_image_work);
        this.meterPhotoView = (ImageView) this.findViewById(R.id.competition_main_image_oil);
        this.oilInput = (EditText) this.findViewById(R.id.competition_main_work_oil_edit);
        this.hoursInput = (EditText) this.findViewById(R.id.competition_main_work_hour_edit);
        (this.loadingLayout = (ConstraintLayout) this.findViewById(R.id.competition_main_progressbar_layout)).setVisibility(View.GONE);
        (this.meterPhotoDeleteView = (ImageView) this.findViewById(R.id.competition_main_image_oil_fangda)).setOnClickListener(this);
        // Each enlarge icon stays hidden until onActivityResult sets a photo for its slot.
        this.meterPhotoDeleteView.setVisibility(View.GONE);
        (this.hourPhotoDeleteView = (ImageView) this.findViewById(R.id.competition_main_image_work_fangda)).setOnClickListener(this);
        this.hourPhotoDeleteView.setVisibility(View.GONE);
        (this.workPhotoDeleteView = (ImageView) this.findViewById(R.id.competition_main_image_operation_fangda)).setOnClickListener(this);
        this.workPhotoDeleteView.setVisibility(View.GONE);
        (this.submitButton = (TextView) this.findViewById(R.id.competition_main_sign)).setOnClickListener(this);
        ((ConstraintLayout) this.findViewById(R.id.competition_main_fanhui)).setOnClickListener(this);
        (this.machineInfoLayout = (LinearLayout) this.findViewById(R.id.competition_main_machines_bean_layout)).setOnClickListener(this);
        this.machineInfoView = (TextView) this.findViewById(R.id.competition_main_machines_bean);
        this.countView = (TextView) this.findViewById(R.id.competition_main_count);
        this.areaView = (TextView) this.findViewById(R.id.competition_main_area);
        this.endHourView = (TextView) this.findViewById(R.id.competition_main_work_hour);
        this.oilView = (TextView) this.findViewById(R.id.competition_main_oil);
        ((LinearLayout) this.findViewById(R.id.competition_main_registration_machine)).setOnClickListener(this);
        this.nameView = (TextView) this.findViewById(R.id.competition_main_name);
        // Cached values appear immediately; loadCompetitionInfo later overwrites the store and
        // calls refreshDisplay again.
        this.refreshDisplay();
        this.loadCompetitionInfo();
    }

    /**
     * Runs its checks in order and stops at the first failure, hiding the overlay. The uploads
     * start only when both required photos exist and the typed hours exceed the stored baseline.
     */
    public void validateAndUpload() {
        final String hoursText = "" + this.hoursInput.getText().toString().trim();
        // Empty text becomes 0.0 so the emptiness check below reports it first. Text that is not
        // a number also becomes 0.0 and is reported by the zero check.
        final double hours = hoursText != null && hoursText.length() > 0 ? parseHours(hoursText) : 0.0;
        if (this.workPhotoPath.equals("")) {
            Toast.makeText(this.context, "请上传作业照片", Toast.LENGTH_LONG).show();
            this.loadingLayout.setVisibility(View.GONE);
        }
        else if (this.hourPhotoPath.equals("")) {
            Toast.makeText(this.context, "请上传发动机当前工作小时照片", Toast.LENGTH_LONG).show();
            this.loadingLayout.setVisibility(View.GONE);
        }
        else if (hoursText.equals("")) {
            Toast.makeText(this.context, "请填写发动机当前工作小时数", Toast.LENGTH_LONG).show();
            this.loadingLayout.setVisibility(View.GONE);
        }
        else if (hours == 0.0) {
            Toast.makeText(this.context, "请输发动机正确的当前工作小时数", Toast.LENGTH_LONG).show();
            this.loadingLayout.setVisibility(View.GONE);
        }
        else {
            // Reaching this branch means parseHours returned a non-zero value, so Double.valueOf
            // on the same trimmed text does not throw here.
            final String newHours = this.hoursInput.getText().toString().trim();
            final String startHours = this.kv.decodeString("start_work_hour_local", "0");
            this.kv.decodeString("end_work_hour_local", "0");
            // Example: with baseline "120", typed "135.5" passes, while typed "120" or "110" is
            // rejected with the message below. With no baseline stored, the default "0" lets any
            // positive hours pass.
            if (Double.valueOf(newHours) > Double.valueOf(startHours)) {
                // The button stays unclickable until a submit callback or an upload failure makes
                // it clickable again, so the same check-in cannot be started twice meanwhile.
                this.submitButton.setClickable(false);
                // Reset before any upload starts, because the third slot may count itself
                // synchronously.
                this.uploadCount = 0;
                // All three calls start together. With no third photo, new File("") is not a file,
                // so that slot counts at once; the other two finish asynchronously in any order.
                this.uploadWorkImage(new File(this.workPhotoPath));
                this.uploadHourImage(new File(this.hourPhotoPath));
                this.uploadMeterImage(new File(this.meterPhotoPath));
            }
            else {
                this.submitButton.setClickable(true);
                this.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(this.context, "当前工作小时数需要大于第一次小时数", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called after each successful upload, so whichever upload finishes last triggers the submit.
     */
    public void checkUploadsDone() {
        // All three images are handled once the counter reaches 3; then the record is submitted.
        if (this.uploadCount == 3) {
            // Reset first so a later call cannot submit the same images again.
            this.uploadCount = 0;
            this.submitCompetitionInfo();
        }
    }

    /**
     * Shared by every upload failure path. It leaves uploadCount as it is; the next attempt resets
     * it in validateAndUpload.
     */
    private void showUploadFailed() {
        this.loadingLayout.setVisibility(View.GONE);
        this.submitButton.setClickable(true);
        Toast.makeText(this.context, "图片上传失败，请重试", Toast.LENGTH_LONG).show();
    }

    /**
     * Double.valueOf also accepts forms such as "1e3" (giving 1000.0) or a trailing "d", so those
     * pass as numbers.
     */
    private static double parseHours(final String text) {
        try {
            return Double.valueOf(text);
        }
        catch (final NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Sends the typed hours and oil, the three image URLs and the cached machine id. The third URL
     * stays empty when no third photo was uploaded.
     */
    public void submitCompetitionInfo() {
        // Machine id defaults to "0" when loadCompetitionInfo never stored one.
        final String machineId = this.kv.decodeString("competition_main_machine_id", "0");
        final String hours = this.hoursInput.getText().toString().trim();
        final String oil = this.oilInput.getText().toString().trim();
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).setCompetitionInfo(this.apiToken, hours, oil, this.workImageUrl, this.hourImageUrl, this.meterImageUrl, machineId).enqueue(new Callback<ApiSetCompetitionInfo>() {
            @Override
            public void onResponse(final Call<ApiSetCompetitionInfo> call, final Response<ApiSetCompetitionInfo> response) {
                // Overlay and button are reset on every response, before the code is checked; a
                // response with another code shows nothing further.
                CompetitionMainActivity.this.loadingLayout.setVisibility(View.GONE);
                CompetitionMainActivity.this.submitButton.setClickable(true);
                if (response.body() != null && response.body().getCode() == 1) {
                    final String countText = CompetitionMainActivity.this.kv.decodeString("count_local", "0");
                    final String oilTotalText = CompetitionMainActivity.this.kv.decodeString("oil_local", "0");
                    // Example: a stored count of "4" becomes 5 and is written back as "5".
                    CompetitionMainActivity.this.checkInCount = Integer.valueOf(countText) + 1;
                    CompetitionMainActivity.this.kv.encode("count_local", "" + CompetitionMainActivity.this.checkInCount);
                    // Example: typed 135.5 with baseline "120" stores "15.5" as
                    // end_work_hour_local, which is the hours worked since the baseline rather
                    // than the meter reading.
                    final Double hoursWorked = Double.valueOf(hours) - Double.valueOf(CompetitionMainActivity.this.kv.decodeString("start_work_hour_local", "0"));
                    CompetitionMainActivity.this.kv.encode("end_work_hour_local", "" + hoursWorked);
                    final String oilText = CompetitionMainActivity.this.oilInput.getText().toString().trim();
                    // Empty oil input adds 0, so the total stays unchanged.
                    String oilAdded = "0";
                    if (!oilText.equals("")) {
                        oilAdded = oilText;
                    }
                    // Example: stored "30.0" plus typed "12" gives 42.0, which is stored as
                    // "42.0".
                    CompetitionMainActivity.this.totalOil = Double.valueOf(oilTotalText) + Double.valueOf(oilAdded);
                    CompetitionMainActivity.this.kv.encode("oil_local", "" + CompetitionMainActivity.this.totalOil);
                    CompetitionMainActivity.this.kv.commit();
                    final DialogHelper dialogHelper = new DialogHelper(CompetitionMainActivity.this.context);
                    // Confirmation dialog with only its confirm button left visible; the screen is
                    // reset only when that button is pressed.
                    final View dialogView = dialogHelper.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                    final TextView textView = (TextView) dialogView.findViewById(R.id.chosen_title);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText("打卡成功");
                    ((TextView) dialogView.findViewById(R.id.cancel_button_2)).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
                    ((TextView) dialogView.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Clearing paths and URLs returns every slot to "no photo", so the
                            // next submit demands new required photos.
                            CompetitionMainActivity.this.workImageUrl = "";
                            CompetitionMainActivity.this.workPhotoPath = "";
                            CompetitionMainActivity.this.hourImageUrl = "";
                            CompetitionMainActivity.this.hourPhotoPath = "";
                            CompetitionMainActivity.this.meterImageUrl = "";
                            CompetitionMainActivity.this.meterPhotoPath = "";
                            CompetitionMainActivity.this.workPhotoDeleteView.setVisibility(View.GONE);
                            CompetitionMainActivity.this.workPhotoView.setVisibility(View.GONE);
                            CompetitionMainActivity.this.hourPhotoDeleteView.setVisibility(View.GONE);
                            CompetitionMainActivity.this.hourPhotoView.setVisibility(View.GONE);
                            CompetitionMainActivity.this.meterPhotoDeleteView.setVisibility(View.GONE);
                            CompetitionMainActivity.this.meterPhotoView.setVisibility(View.GONE);
                            CompetitionMainActivity.this.hoursInput.setText("");
                            CompetitionMainActivity.this.oilInput.setText("");
                            CompetitionMainActivity.this.submitButton.setClickable(true);
                            // Shows the count, hour and oil values just written to the store.
                            CompetitionMainActivity.this.refreshDisplay();
                            dialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Call<ApiSetCompetitionInfo> call, final Throwable t) {
                // A failed submit keeps the photos, URLs and inputs, so the user can press submit
                // again, and the images are then uploaded anew.
                CompetitionMainActivity.this.loadingLayout.setVisibility(View.GONE);
                CompetitionMainActivity.this.submitButton.setClickable(true);
                Toast.makeText(CompetitionMainActivity.this.context, "提交失败，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uploads the third photo with the token as a multipart form. On success it stores the
     * returned URL and counts the slot.
     */
    public void uploadMeterImage(final File file) {
        if (file.isFile()) {
            final File compressImageFile = ImageLoaderUtil.compressImageFile(this.context, file, 300);
            final MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", this.apiToken);
            // The request body is the compressed copy, but the form's file name is taken from the
            // original file.
            final MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), compressImageFile));
            RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).uploadImage(tokenPart, imagePart).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(final Call<ApiSetImage> call, final Response<ApiSetImage> response) {
                    // Success here is the string code "1", whereas the record and submit responses
                    // compare a numeric code with 1.
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        CompetitionMainActivity.this.uploadCount = CompetitionMainActivity.this.uploadCount + 1;
                        CompetitionMainActivity.this.meterImageUrl = response.body().getData().getImage();
                        CompetitionMainActivity.this.checkUploadsDone();
                    }
                    else {
                        // A rejected upload hides the overlay, shows a message and makes the button
                        // clickable again. uploadCount keeps only the successes, so this submission
                        // is never sent.
                        CompetitionMainActivity.this.showUploadFailed();
                    }
                }

                @Override
                public void onFailure(final Call<ApiSetImage> call, final Throwable t) {
                    CompetitionMainActivity.this.showUploadFailed();
                }
            });
        }
        else {
            // The third photo is optional; count it as done.
            ++this.uploadCount;
        }
    }

    /**
     * Same upload as uploadMeterImage, for the work photo, but with no else branch:
     * validateAndUpload has already required a path for this slot.
     */
    public void uploadWorkImage(final File file) {
        if (file.isFile()) {
            final File compressImageFile = ImageLoaderUtil.compressImageFile(this.context, file, 300);
            final MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", this.apiToken);
            final MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), compressImageFile));
            RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).uploadImage(tokenPart, imagePart).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(final Call<ApiSetImage> call, final Response<ApiSetImage> response) {
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        CompetitionMainActivity.this.uploadCount = CompetitionMainActivity.this.uploadCount + 1;
                        CompetitionMainActivity.this.workImageUrl = response.body().getData().getImage();
                        CompetitionMainActivity.this.checkUploadsDone();
                    }
                    else {
                        CompetitionMainActivity.this.showUploadFailed();
                    }
                }

                @Override
                public void onFailure(final Call<ApiSetImage> call, final Throwable t) {
                    CompetitionMainActivity.this.showUploadFailed();
                }
            });
        }
    }

    /**
     * Same upload again, for the engine-hour photo, whose path validateAndUpload also requires
     * before calling.
     */
    public void uploadHourImage(final File file) {
        if (file.isFile()) {
            final File compressImageFile = ImageLoaderUtil.compressImageFile(this.context, file, 300);
            final MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", this.apiToken);
            final MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), compressImageFile));
            RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).uploadImage(tokenPart, imagePart).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(final Call<ApiSetImage> call, final Response<ApiSetImage> response) {
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        CompetitionMainActivity.this.uploadCount = CompetitionMainActivity.this.uploadCount + 1;
                        CompetitionMainActivity.this.hourImageUrl = response.body().getData().getImage();
                        CompetitionMainActivity.this.checkUploadsDone();
                    }
                    else {
                        CompetitionMainActivity.this.showUploadFailed();
                    }
                }

                @Override
                public void onFailure(final Call<ApiSetImage> call, final Throwable t) {
                    CompetitionMainActivity.this.showUploadFailed();
                }
            });
        }
    }

    /**
     * Reads only from the store, with "0" or empty defaults, so it can run before any fetch; each
     * call shows the latest stored values.
     */
    public void refreshDisplay() {
        this.countView.setText(this.kv.decodeString("count_local", "0"));
        this.endHourView.setText(this.kv.decodeString("end_work_hour_local", "0"));
        this.oilView.setText(this.kv.decodeString("oil_local", "0"));
        this.nameView.setText(this.kv.decodeString("competition_main_name", ""));
        this.areaView.setText(this.kv.decodeString("area", "0"));
        // Shows machine name and model on two lines; when neither is stored, only the line break
        // remains.
        this.machineInfoView.setText(this.kv.decodeString("competition_main_machine_name", "") + "\n" + this.kv.decodeString("competition_main_model", ""));
    }

    /**
     * Two result sources fill the photo slots. One is result code 99 with request code 11, 22 or
     * 33 and a "fileName" extra; the other is the gallery picker's result, which uses pictureType
     * to choose the slot.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 99 is checked before RESULT_OK, so such a result never reaches the gallery
        // branch.
        if (resultCode == 99) {
            final String fileName = intent.getStringExtra("fileName");
            if (requestCode == 11) {
                this.workPhotoPath = fileName;
                ImageLoaderUtil.loadUrlImage(this.context, fileName, this.workPhotoView);
                this.workPhotoDeleteView.setVisibility(View.VISIBLE);
                this.workPhotoView.setVisibility(View.VISIBLE);
            }
            else if (requestCode == 22) {
                this.hourPhotoPath = fileName;
                ImageLoaderUtil.loadUrlImage(this.context, fileName, this.hourPhotoView);
                this.hourPhotoDeleteView.setVisibility(View.VISIBLE);
                this.hourPhotoView.setVisibility(View.VISIBLE);
            }
            else if (requestCode == 33) {
                this.meterPhotoPath = fileName;
                ImageLoaderUtil.loadUrlImage(this.context, fileName, this.meterPhotoView);
                this.meterPhotoDeleteView.setVisibility(View.VISIBLE);
                this.meterPhotoView.setVisibility(View.VISIBLE);
            }
        }
        else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            final List<LocalMedia> multipleResult = PictureSelector.obtainMultipleResult(intent);
            String path;
            // Above Android 9 (API 28) the picker's Android Q path is used; in both cases only the
            // first selected item is taken.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                path = multipleResult.get(0).getAndroidQToPath();
            }
            else {
                path = multipleResult.get(0).getPath();
            }
            // pictureType was set by the click that opened the gallery; any other value leaves
            // every slot unchanged.
            final int type = this.pictureType;
            if (type == 0) {
                this.workPhotoPath = path;
                this.workPhotoDeleteView.setVisibility(View.VISIBLE);
                this.workPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(this.context, path, this.workPhotoView);
            }
            else if (type == 1) {
                this.hourPhotoPath = path;
                this.hourPhotoDeleteView.setVisibility(View.VISIBLE);
                this.hourPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(this.context, path, this.hourPhotoView);
            }
            else if (type == 2) {
                this.meterPhotoPath = path;
                this.meterPhotoDeleteView.setVisibility(View.VISIBLE);
                this.meterPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(this.context, path, this.meterPhotoView);
            }
        }
    }

    /**
     * Enlarge icons open ImageEnlargeActivity with a one-item list holding that slot's path. The
     * tap layouts record their slot in pictureType and then open the gallery.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.competition_main_fanhui: {
                this.exitToHome();
                break;
            }
            case R.id.competition_main_image_oil_fangda: {
                final Intent intent4 = new Intent(this.context, ImageEnlargeActivity.class);
                final ArrayList<String> list2 = new ArrayList<>();
                list2.add(this.meterPhotoPath);
                intent4.putStringArrayListExtra("list", list2);
                intent4.putExtra("position", 0);
                intent4.putExtra("boolean", false);
                intent4.putExtra("requestCode", 13);
                if (list2.size() > 0) {
                    this.startActivityForResult(intent4, 13);
                }
                break;
            }
            case R.id.competition_main_image_oil_layout: {
                this.pictureType = 2;
                this.picker.openGalleryMulti(1);
                break;
            }
            case R.id.competition_main_image_operation_fangda: {
                final Intent intent5 = new Intent(this.context, ImageEnlargeActivity.class);
                final ArrayList<String> list3 = new ArrayList<>();
                list3.add(this.workPhotoPath);
                intent5.putStringArrayListExtra("list", list3);
                intent5.putExtra("position", 0);
                intent5.putExtra("boolean", false);
                intent5.putExtra("requestCode", 13);
                if (list3.size() > 0) {
                    this.startActivityForResult(intent5, 13);
                }
                break;
            }
            case R.id.competition_main_image_operation_layout: {
                this.pictureType = 0;
                this.picker.openGalleryMulti(1);
                break;
            }
            case R.id.competition_main_image_work_fangda: {
                final Intent intent3 = new Intent(this.context, ImageEnlargeActivity.class);
                final ArrayList<String> list = new ArrayList<>();
                list.add(this.hourPhotoPath);
                intent3.putStringArrayListExtra("list", list);
                intent3.putExtra("position", 0);
                intent3.putExtra("boolean", false);
                intent3.putExtra("requestCode", 13);
                if (list.size() > 0) {
                    this.startActivityForResult(intent3, 13);
                }
                break;
            }
            case R.id.competition_main_image_work_layout: {
                this.pictureType = 1;
                this.picker.openGalleryMulti(1);
                break;
            }
            case R.id.competition_main_registration_machine: {
                // Opens machine registration with "class" set to this activity's name, unlike the
                // status-2 route, which passes an empty value; this screen stays open.
                final Intent intent = new Intent(this.context, CompetitionRegistrationMachineActivity.class);
                intent.putExtra("class", "CompetitionMainActivity");
                this.startActivity(intent);
                break;
            }
            case R.id.competition_main_sign: {
                // Shows the overlay first. The worker thread only posts back with runOnUiThread,
                // so validation and upload run as a separate main-thread message after this
                // handler returns.
                this.loadingLayout.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CompetitionMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CompetitionMainActivity.this.validateAndUpload();
                            }
                        });
                    }
                }).start();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Only calls through; no state is rebuilt here.
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // The layout is set before initViews looks up views, and the picker is created before any
        // click can open the gallery.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_competition_main);
        this.picker = new PhotoPickerHelper(this.activity);
        new StatusBarHelper(this.activity).setWhiteStatusBar();
        // kv and apiToken must be set before initViews, because initViews calls refreshDisplay and
        // loadCompetitionInfo, which both read them.
        this.kv = MMKV.mmkvWithID("measurement");
        this.apiToken = this.kv.decodeString("api_token", "");
        // Null when the launcher passed no "class" extra; exitToHome treats null and empty alike.
        this.fromClass = this.getIntent().getStringExtra("class");
        this.initViews();
        ActivityReporter.reportActivity(this.activity);
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Back is routed through exitToHome and consumed.
        if (n == KeyEvent.KEYCODE_BACK) {
            this.exitToHome();
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }
}
