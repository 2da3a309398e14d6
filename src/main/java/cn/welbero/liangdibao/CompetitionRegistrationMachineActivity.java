/*
 * Runs a form for registering a machine in a competition: the user picks a machine type and an
 * insurer from bottom-sheet lists, types a plate number, model, engine work hours and policy
 * number, and attaches three photos (machine with operator, license, work-hour reading). Each
 * photo slot keeps a local file path picked in this session and a server path that is either
 * restored from MMKV or returned by an upload. On submit, the fields are checked in order, each
 * local photo is uploaded, and uploadCount tallies ready photos until all three are ready and the
 * form is posted. A success response rewrites the saved MMKV draft and a result dialog routes to a
 * main screen. When opened with an empty "class" extra, the saved draft is restored first, with
 * photos read from a local cache or downloaded and cached.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiSetCompetitionMachine;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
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
import retrofit2.Retrofit;

public class CompetitionRegistrationMachineActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Self references kept so anonymous listeners and helper calls can use the activity without
     * qualifying this.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Each photo slot has a preview image and an "add" icon; the add icon starts hidden and turns
     * visible once the slot has an image, and tapping it opens a full-size preview.
     */
    public ImageView machinePhotoView, licensePhotoView, machinePhotoAddView, licensePhotoAddView, workHourPhotoView, workHourPhotoAddView;
    public TextView machineTypeButton, machineTypeText, submitButton, insuranceButton;
    public EditText plateNumberEdit, modelEdit, workHourEdit, insuranceCompanyEdit, policyNoEdit;
    public RelativeLayout takePhotoLayout;
    public ConstraintLayout loadingLayout;
    public PhotoPickerHelper photoPicker;
    /**
     * Token read from MMKV in onCreate and sent with every image upload and with the final
     * registration call.
     */
    public String apiToken;
    public MMKV mmkv;
    /**
     * Path fields hold a local file picked in this session, and Url fields hold the server path of
     * an uploaded or restored image. A slot counts as filled when either one is non-empty, and a
     * local path takes priority for preview and upload.
     */
    public String machinePhotoPath = "", machinePhotoUrl = "";
    public String licensePhotoPath = "", licensePhotoUrl = "";
    public String workHourPhotoPath = "", workHourPhotoUrl = "";
    /**
     * Number of photo slots ready for submission; submitRegistration is triggered only when it
     * reaches exactly 3, and it is reset to 0 after each registration response and whenever the
     * result dialog is shown.
     */
    public int uploadCount = 0;
    /**
     * Value of the "class" intent extra; an empty string enables draft restore and a null or empty
     * value makes back navigation open the home menu first.
     */
    public String returnClass = "";
    /**
     * Built in onCreate by splitting a comma-separated MMKV string, e.g. "a,b,c" gives three
     * entries; an empty stored value gives one empty entry.
     */
    public List<String> machineTypes;
    public String machineType = "";   //当前机具种类
    //拍照、选图
    public String lastPhotoPath;//图片地址
    /**
     * Set by onClick just before opening the picker, and read in onActivityResult to decide which
     * slot receives the chosen image.
     */
    public int photoRequestType;//标识选择照片请求类别,0:人机合影 1:行驶证 2:工作小时

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before the layout is set so the content is laid out with the
        // white status bar already applied.
        new StatusBarHelper(activity).setWhiteStatusBar();
        setContentView(R.layout.activity_competition_register_machine);
        photoPicker = new PhotoPickerHelper(activity);

        // All settings and the saved draft live in the "measurement" MMKV instance; missing keys
        // fall back to the empty-string defaults passed here.
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        //机具种类集合
        String machineTypeString = mmkv.decodeString("config_competition_machine_type", "");
        // String.split drops trailing empty strings, so "a,b," gives two entries, but a blank
        // value still yields one empty entry.
        String[] machineTypeStrings = machineTypeString.split(",");
        machineTypes = new ArrayList<>();
        machineTypes.clear();
        for (int i = 0; i < machineTypeStrings.length; i++) {
            machineTypes.add(machineTypeStrings[i]);
        }
        //初始化View
        Intent fromIntent = getIntent();
        returnClass = fromIntent.getStringExtra("class");
        loadingLayout = (ConstraintLayout) findViewById(R.id.layout_loading);
        // The loading overlay is hidden until validateAndSubmit passes all checks.
        loadingLayout.setVisibility(View.GONE);
        machineTypeButton = (TextView) findViewById(R.id.button_type);
        machineTypeButton.setOnClickListener(this);
        machineTypeText = (TextView) findViewById(R.id.textView_type);
        plateNumberEdit = (EditText) findViewById(R.id.edit_plate_number);
        modelEdit = (EditText) findViewById(R.id.edit_model);
        workHourEdit = (EditText) findViewById(R.id.edit_work_hour);
        submitButton = (TextView) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
        machinePhotoView = (ImageView) findViewById((R.id.photo_machine));
        licensePhotoView = (ImageView) findViewById((R.id.photo_license));
        workHourPhotoView = (ImageView) findViewById((R.id.photo_work_hour));
        machinePhotoAddView = (ImageView) findViewById((R.id.machine_id_check_photo_add));
        machinePhotoAddView.setOnClickListener(this);
        // Add icons are hidden until onActivityResult or a restore places an image in their slot,
        // so a preview can only be opened for a filled slot.
        machinePhotoAddView.setVisibility(View.GONE);
        licensePhotoAddView = (ImageView) findViewById((R.id.license_photo_add));
        licensePhotoAddView.setOnClickListener(this);
        licensePhotoAddView.setVisibility(View.GONE);
        workHourPhotoAddView = (ImageView) findViewById((R.id.work_hour_photo_add));
        workHourPhotoAddView.setOnClickListener(this);
        workHourPhotoAddView.setVisibility(View.GONE);
        insuranceCompanyEdit = (EditText) findViewById(R.id.edit_insurance_company);
        insuranceButton = (TextView) findViewById(R.id.insurance_button);
        insuranceButton.setOnClickListener(this);
        policyNoEdit = (EditText) findViewById(R.id.edit_policy_no);
        takePhotoLayout = (RelativeLayout) findViewById(R.id.work_hour_take_photo_layout);
        takePhotoLayout.setOnClickListener(this);

        // Any edit to the insurer name makes the policy field non-focusable again, so the user has
        // to tap it once more to re-run the check in its click listener.
        insuranceCompanyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including the setText calls from restoreSavedData and
                // from the insurer picker.
                policyNoEdit.setFocusable(false);
            }
        });

        // The policy field starts non-focusable; its click listener decides whether typing is
        // allowed based on the insurer text.
        policyNoEdit.setFocusable(false);
        policyNoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String insuranceString = insuranceCompanyEdit.getText().toString().trim();
                // Typing in the policy field is blocked while the insurer field is blank or holds
                // "无" (none); any other insurer text lets it take focus. The null checks always
                // pass, because trim never returns null.
                if (insuranceString != null && insuranceString.equals("") || (insuranceString != null && insuranceString.equals("无"))) {
                    policyNoEdit.setFocusable(false);
                } else if (insuranceString != null) {
                    policyNoEdit.setFocusableInTouchMode(true);
                    policyNoEdit.setFocusable(true);
                    policyNoEdit.requestFocus();
                }
            }
        });

        ((RelativeLayout) findViewById(R.id.work_hour_photo)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.license_photo)).setOnClickListener(this);
        ((ConstraintLayout) findViewById(R.id.layout_back)).setOnClickListener(this);
        // The draft is restored only when the "class" extra is present and empty; an absent extra
        // (null) skips the restore.
        if (returnClass != null && returnClass.equals("")) {
            //还原上次保存结果
            restoreSavedData();
        }
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Receives images from two sources: another screen that returns result code 99 with a
     * "fileName" extra, and the gallery/camera selector. Both routes store the image as the slot's
     * local path, load it into the preview and show the add icon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 99, request codes 0, 11 and 22 route the returned file to the machine,
        // license and work-hour slots; other request codes are ignored.
        if (resultCode == 99) {
            String fileName = data.getStringExtra("fileName");
            if (requestCode == 0) {
                //有照片返回
                machinePhotoPath = fileName;
                machinePhotoAddView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(context, fileName, machinePhotoView);
            } else if (requestCode == 11) {
                licensePhotoPath = fileName;
                licensePhotoAddView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(context, fileName, licensePhotoView);
            } else if (requestCode == 22) {
                workHourPhotoPath = fileName;
                ImageLoaderUtil.loadUrlImage(context, fileName, workHourPhotoView);
                workHourPhotoAddView.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Only the first selected item is used, since the picker is opened with a count of 1.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // On API levels above 28 (Android 10 and later), the selector's Android Q copy path is
            // used instead of the raw media path.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                // API 29
                lastPhotoPath = selectList.get(0).getAndroidQToPath();
            } else {
                lastPhotoPath = selectList.get(0).getPath();
            }
            // The slot is chosen from the photoRequestType saved when the picker was opened. For
            // example, a tap on the license area sets 1, so the chosen image becomes
            // licensePhotoPath.
            if (photoRequestType == 0) {
                machinePhotoPath = lastPhotoPath;
                machinePhotoAddView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(context, lastPhotoPath, machinePhotoView);
            } else if (photoRequestType == 1) {
                licensePhotoPath = lastPhotoPath;
                licensePhotoAddView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(context, lastPhotoPath, licensePhotoView);
            } else if (photoRequestType == 2) {
                workHourPhotoPath = lastPhotoPath;
                workHourPhotoAddView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadUrlImage(context, lastPhotoPath, workHourPhotoView);
            }
        }
    }

    /**
     * Fills the form from the MMKV draft keys. Text fields are set only when their trimmed value
     * is non-empty, so hint styling stays for blank entries; they are switched to the dark text
     * colour when set.
     */
    public void restoreSavedData() {
        //还原上次保存结果
        String competitionMainMachineName = mmkv.decodeString("competition_main_machine_name", "");
        String competitionMainModel = mmkv.decodeString("competition_main_model", "");
        String competitionMainNamePlate = mmkv.decodeString("competition_main_name_plate", "");
        String competitionMainImageMachine = mmkv.decodeString("competition_main_image_machine", "");
        String competitionMainImageLicense = mmkv.decodeString("competition_main_image_license", "");
        String competitionMainImageWorkHour = mmkv.decodeString("competition_main_image_work_hour", "");
        String competitionMainWorkHour = mmkv.decodeString("competition_main_work_hour", "");
        String competitionMainInsuranceCompany = mmkv.decodeString("competition_main_insurance_company", "");
        String competitionMainPolicyNo = mmkv.decodeString("competition_main_policy_no", "");
        // Stored image paths go into the Url fields rather than the Path fields, so
        // validateAndSubmit treats these photos as already uploaded and counts them without
        // sending them again.
        machinePhotoUrl = competitionMainImageMachine;
        licensePhotoUrl = competitionMainImageLicense;
        workHourPhotoUrl = competitionMainImageWorkHour;
        // A restored machine type also sets machineType, which validateAndSubmit checks; setting
        // only the label would leave the type check failing.
        if (!competitionMainMachineName.trim().equals("")) {
            machineType = competitionMainMachineName.trim();
            machineTypeText.setText(competitionMainMachineName.trim());
            machineTypeText.setTextColor(Color.parseColor("#333333"));
        }
        if (!competitionMainModel.trim().equals("")) {
            plateNumberEdit.setText(competitionMainModel.trim());
            plateNumberEdit.setTextColor(Color.parseColor("#333333"));
        }
        if (!competitionMainNamePlate.trim().equals("")) {
            modelEdit.setText(competitionMainNamePlate.trim());
            modelEdit.setTextColor(Color.parseColor("#333333"));
        }
        if (!competitionMainInsuranceCompany.trim().equals("")) {
            insuranceCompanyEdit.setText(competitionMainInsuranceCompany.trim());
            insuranceCompanyEdit.setTextColor(Color.parseColor("#333333"));
        }
        if (!competitionMainWorkHour.trim().equals("")) {
            workHourEdit.setText(competitionMainWorkHour.trim());
            workHourEdit.setTextColor(Color.parseColor("#333333"));
        }

        if (!competitionMainPolicyNo.trim().equals("")) {
            policyNoEdit.setText(competitionMainPolicyNo.trim());
            policyNoEdit.setTextColor(Color.parseColor("#333333"));
        }

        // Each saved image is shown from the local cache if present, otherwise downloaded, using
        // the loaders below.
        if (!competitionMainImageMachine.equals("")) {
            loadMachinePhoto(competitionMainImageMachine);
        }
        if (!competitionMainImageLicense.equals("")) {
            loadLicensePhoto(competitionMainImageLicense);
        }
        if (!competitionMainImageWorkHour.equals("")) {
            loadWorkHourPhoto(competitionMainImageWorkHour);
        }
    }

    /**
     * Shows the machine photo for a server path. The last path segment names a cache file under
     * the photo directory's take_photo folder; for "img/abc.jpg" that is take_photo/abc.jpg. A
     * cached file is loaded directly, otherwise the image is fetched from the server and, once
     * loaded, saved under that same name so the next restore finds it locally.
     */
    public void loadMachinePhoto(String fileName) {
        // For a value with no "/", split returns the whole string as the single element, so it is
        // used as the file name unchanged.
        String[] splits = fileName.split("/");
        String shortFileName = splits[splits.length - 1];
        File photoFile = new File((MeasureUtils.getPhotoDir(context) + "/take_photo/"), shortFileName);
        if (photoFile.isFile()) {
            machinePhotoAddView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadUrlImage(context, photoFile.toString(), machinePhotoView);
        } else {
            // The server base address is joined with the stored relative path to form the download
            // URL.
            String url = "https://api.example/" + fileName;
            Glide.with(activity).load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its default handling of the
                            // failure on the target view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The add icon is shown only after a successful download, so a failed
                            // fetch leaves the slot without a preview entry.
                            machinePhotoAddView.setVisibility(View.VISIBLE);
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            String[] splits = fileName.split("/");
                            String shortFileName = splits[splits.length - 1];
                            // Caches the downloaded bitmap under the short name used in the isFile
                            // check above, which links the download to the local-first branch on
                            // later restores.
                            ImageLoaderUtil.saveBitmap(context, bitmap, shortFileName, "/take_photo/");
                            return false;
                        }
                    }).into(machinePhotoView);
        }
    }

    /**
     * Same local-first, download-then-cache flow as loadMachinePhoto, applied to the license slot
     * and its views.
     */
    public void loadLicensePhoto(String fileName) {
        String[] splits = fileName.split("/");
        String shortFileName = splits[splits.length - 1];
        File photoFile = new File((MeasureUtils.getPhotoDir(context) + "/take_photo/"), shortFileName);
        if (photoFile.isFile()) {
            licensePhotoAddView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadUrlImage(context, photoFile.toString(), licensePhotoView);
        } else {
            String url = "https://api.example/" + fileName;
            Glide.with(activity).load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            licensePhotoAddView.setVisibility(View.VISIBLE);
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            String[] splits = fileName.split("/");
                            String shortFileName = splits[splits.length - 1];
                            ImageLoaderUtil.saveBitmap(context, bitmap, shortFileName, "/take_photo/");
                            return false;
                        }
                    }).into(licensePhotoView);
        }
    }

    /**
     * Same local-first, download-then-cache flow as loadMachinePhoto, applied to the work-hour
     * slot and its views.
     */
    public void loadWorkHourPhoto(String fileName) {
        String[] splits = fileName.split("/");
        String shortFileName = splits[splits.length - 1];
        File photoFile = new File((MeasureUtils.getPhotoDir(context) + "/take_photo/"), shortFileName);
        if (photoFile.isFile()) {
            workHourPhotoAddView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadUrlImage(context, photoFile.toString(), workHourPhotoView);
        } else {
            String url = "https://api.example/" + fileName;
            Glide.with(activity).load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            workHourPhotoAddView.setVisibility(View.VISIBLE);
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            String[] splits = fileName.split("/");
                            String shortFileName = splits[splits.length - 1];
                            ImageLoaderUtil.saveBitmap(context, bitmap, shortFileName, "/take_photo/");
                            return false;
                        }
                    }).into(workHourPhotoView);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in onCreate; the photo areas record a target slot in
        // photoRequestType before opening the picker.
        switch (view.getId()) {
            case R.id.layout_back:
                navigateBack();
                break;
            //种类
            case R.id.button_type:
                showMachineTypePicker();
                break;
            case R.id.button_submit:
                validateAndSubmit();
                break;
            case R.id.license_photo:
                photoRequestType = 1;
                photoPicker.openGalleryWithCamera(1);
                break;
            case R.id.work_hour_photo:
                // This area sets slot 0, so the chosen image goes into the machine photo slot.
                photoRequestType = 0;
                photoPicker.openGalleryWithCamera(1);
                break;
            case R.id.work_hour_take_photo_layout:
                photoRequestType = 2;
                photoPicker.openGalleryWithCamera(1);
                break;
            case R.id.machine_id_check_photo_add:
                //照片预览
                Intent img_intent0 = new Intent(context, ImageEnlargeActivity.class);
                ArrayList<String> listBig0 = new ArrayList<>();
                // The local path is preferred over the server path, so a photo picked in this
                // session is previewed in place of a restored one.
                if (!machinePhotoPath.equals("")) {
                    listBig0.add(machinePhotoPath);
                } else if (!machinePhotoUrl.equals("")) {
                    listBig0.add(machinePhotoUrl);
                }
                // Sends a one-item list opened at position 0 with the "boolean" extra set to
                // false, using request code 13. onActivityResult has no branch for 13, so the
                // preview's result is not read here.
                img_intent0.putStringArrayListExtra("list", listBig0);
                img_intent0.putExtra("position", 0);
                img_intent0.putExtra("boolean", false);
                img_intent0.putExtra("requestCode", 13);
                // Nothing is launched when the slot has neither a path nor a URL.
                if (listBig0.size() > 0) {
                    startActivityForResult(img_intent0, 13);
                }
                break;
            case R.id.license_photo_add:
                //照片预览
                Intent img_intent11 = new Intent(context, ImageEnlargeActivity.class);
                ArrayList<String> listBig11 = new ArrayList<>();
                if (!licensePhotoPath.equals("")) {
                    listBig11.add(licensePhotoPath);
                } else if (!licensePhotoUrl.equals("")) {
                    listBig11.add(licensePhotoUrl);
                }
                img_intent11.putStringArrayListExtra("list", listBig11);
                img_intent11.putExtra("position", 0);
                img_intent11.putExtra("boolean", false);
                img_intent11.putExtra("requestCode", 13);
                if (listBig11.size() > 0) {
                    startActivityForResult(img_intent11, 13);
                }
                break;
            case R.id.work_hour_photo_add:
                //照片预览
                Intent img_intent22 = new Intent(context, ImageEnlargeActivity.class);
                ArrayList<String> listBig22 = new ArrayList<>();
                if (!workHourPhotoPath.equals("")) {
                    listBig22.add(workHourPhotoPath);
                } else if (!workHourPhotoUrl.equals("")) {
                    listBig22.add(workHourPhotoUrl);
                }
                img_intent22.putStringArrayListExtra("list", listBig22);
                img_intent22.putExtra("position", 0);
                img_intent22.putExtra("boolean", false);
                img_intent22.putExtra("requestCode", 13);
                if (listBig22.size() > 0) {
                    startActivityForResult(img_intent22, 13);
                }
                break;

            case R.id.insurance_button:
                // The insurer picker offers four fixed names, and a pick copies the chosen name
                // into the editable insurer field.
                List<String> insuranceList = new ArrayList<>();
                insuranceList.clear();
                insuranceList.add("中航安盟");
                insuranceList.add("中华联合");
                insuranceList.add("人保");
                insuranceList.add("太平洋");
                //对话框
                DialogHelper insuranceDialog = new DialogHelper(context);
                //设置布局
                View pickDialog3 = insuranceDialog.showMessageDialog(R.layout.dialog_segment_picker, R.style.CommonDialogStyle, Gravity.BOTTOM, R.style.dialog_custom, false);
                // The close button only dismisses the sheet and leaves the field unchanged.
                pickDialog3.findViewById(R.id.area_layout_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insuranceDialog.dismissDialog();
                    }
                });
                //列表部件
                RecyclerView insuranceListView = (RecyclerView) pickDialog3.findViewById(R.id.area_list);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                insuranceListView.setLayoutManager(layoutManager);
                // The shared picker layout has three lists; only the first is used here, so the
                // other two are hidden.
                RecyclerView areaList4 = (RecyclerView) pickDialog3.findViewById(R.id.area_list_2);
                areaList4.setVisibility(View.GONE);
                RecyclerView areaList5 = (RecyclerView) pickDialog3.findViewById(R.id.area_list_3);
                areaList5.setVisibility(View.GONE);
                //适配器
                Address3Adapter insuranceAdapter = new Address3Adapter(context, insuranceList);
                insuranceListView.setAdapter(insuranceAdapter);
                // The selection index num comes from the adapter and is used to read the name from
                // insuranceList. The text is set, the cursor is moved to its end, and the field is
                // made editable and focused so the user can adjust the name.
                insuranceAdapter.setListener(new Address3Adapter.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int num) {
                        insuranceDialog.dismissDialog();
                        insuranceCompanyEdit.setText(insuranceList.get(num));
                        insuranceCompanyEdit.setTextColor(Color.parseColor("#ff333333"));
                        insuranceCompanyEdit.setSelection(insuranceList.get(num).length());
                        insuranceCompanyEdit.setEnabled(true);
                        insuranceCompanyEdit.setFocusableInTouchMode(true);
                        insuranceCompanyEdit.setFocusable(true);
                        insuranceCompanyEdit.requestFocus();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Shows the bottom-sheet list of machine types loaded in onCreate and stores the chosen one in
     * machineType and its label.
     */
    public void showMachineTypePicker() {
        List<String> machines;
        // The adapter gets the same list object as the field, with no copy made.
        machines = machineTypes;
        //对话框
        DialogHelper machineTypeDialog = new DialogHelper(context);
        //设置布局
        View pickDialog = machineTypeDialog.showMessageDialog(R.layout.dialog_segment_picker, R.style.CommonDialogStyle, Gravity.BOTTOM, R.style.dialog_custom, false);
        pickDialog.findViewById(R.id.area_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                machineTypeDialog.dismissDialog();
            }
        });
        //列表部件
        RecyclerView machineRecyclerView = (RecyclerView) pickDialog.findViewById(R.id.area_list);
        LinearLayoutManager machineLayoutManager = new LinearLayoutManager(context);
        machineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        machineRecyclerView.setLayoutManager(machineLayoutManager);
        // The second and third lists of the shared picker layout are not needed for a single-level
        // choice.
        RecyclerView areaList1 = (RecyclerView) pickDialog.findViewById(R.id.area_list_2);
        areaList1.setVisibility(View.GONE);
        RecyclerView areaList2 = (RecyclerView) pickDialog.findViewById(R.id.area_list_3);
        areaList2.setVisibility(View.GONE);
        //适配器
        Address3Adapter machineAdapter = new Address3Adapter(context, machines);
        machineRecyclerView.setAdapter(machineAdapter);
        machineAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int num) {
                machineTypeDialog.dismissDialog();
                // machineType is the value validateAndSubmit checks; the label shows the same text
                // and is what submitRegistration sends as the machine name.
                machineType = machineTypes.get(num);
                machineTypeText.setText(machineType);
                machineTypeText.setTextColor(Color.parseColor("#ff333333"));
            }
        });
    }

    /**
     * Checks the form in a fixed order and shows a toast for the first failure only. After all
     * checks pass, it shows the loading overlay and starts the photo uploads, whose completion
     * leads to submitRegistration.
     */
    public void validateAndSubmit() {
        // Prefixing "" makes the value a non-null string, so the null check below always passes
        // and only the length decides.
        String workHour = "" + workHourEdit.getText().toString().trim();
        double start_work_hour;
        if (workHour != null && workHour.length() > 0) {
            start_work_hour = Double.valueOf(workHour);
        } else {
            start_work_hour = 0;
        }
        // Checks run in order: type, plate number, model, work-hour text present, work-hour value
        // non-zero, then each of the three photo slots. A value such as "0" or "0.00" parses to 0
        // and is rejected with the "correct hours" message.
        if (machineType.equals("")) {
            Toast.makeText(context, "请选择农机类型", Toast.LENGTH_LONG).show();
        } else if (plateNumberEdit.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输号牌号码", Toast.LENGTH_LONG).show();
        } else if (modelEdit.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入厂牌型号", Toast.LENGTH_LONG).show();
        } else if (workHour.equals("")) {
            Toast.makeText(context, "请输发动机当前工作小时数", Toast.LENGTH_LONG).show();
        } else if (start_work_hour == 0) {
            Toast.makeText(context, "请输发动机正确的当前工作小时数", Toast.LENGTH_LONG).show();
        } else if (machinePhotoPath.equals("") && machinePhotoUrl.equals("")) {
            Toast.makeText(context, "请上传人机合影", Toast.LENGTH_LONG).show();
        } else if (licensePhotoPath.equals("") && licensePhotoUrl.equals("")) {
            Toast.makeText(context, "请上传驾驶证行驶证", Toast.LENGTH_LONG).show();
        } else if (workHourPhotoPath.equals("") && workHourPhotoUrl.equals("")) {
            Toast.makeText(context, "请上传上传发动机当前工作小时照片", Toast.LENGTH_LONG).show();
        } else {
            // The overlay is hidden again only by a registration response.
            loadingLayout.setVisibility(View.VISIBLE);
            // The background thread does no work itself; it immediately posts everything back to
            // the UI thread, so uploads are enqueued and uploadCount is changed on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each slot either uploads its local file, with the count raised later in the
                    // upload callback, or is counted at once when only a server path exists. For
                    // example, with a restored machine URL and new license and work-hour files,
                    // the count is 1 here and reaches 3 after both callbacks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //上传机器照片
                            if (!machinePhotoPath.equals("")) {
                                //上传
                                File file = new File(machinePhotoPath);
                                uploadMachinePhoto(file);
                            } else {
                                if (!machinePhotoUrl.equals("")) {
                                    // A slot with neither a path nor a URL is not counted, but
                                    // validation above has already required each slot to have one.
                                    uploadCount++;
                                }
                            }

                            //上传行驶证
                            if (!licensePhotoPath.equals("")) {
                                //上传
                                File file = new File(licensePhotoPath);
                                uploadLicensePhoto(file);
                            } else {
                                if (!licensePhotoUrl.equals("")) {
                                    uploadCount++;
                                }
                            }

                            //上传工作小时
                            if (!workHourPhotoPath.equals("")) {
                                //上传
                                File file = new File(workHourPhotoPath);
                                uploadWorkHourPhoto(file);
                            } else {
                                if (!workHourPhotoUrl.equals("")) {
                                    uploadCount++;
                                }
                            }
                            //三张照片都就绪后提交
                            submitIfAllUploaded();

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Called once after the upload loop and again from each successful upload callback, so
     * whichever call sees the third ready photo starts the registration.
     */
    public void submitIfAllUploaded() {
        // The exact comparison means submission starts only at 3, with the count reset after each
        // registration response.
        if (uploadCount == 3) {
            submitRegistration();
        }
    }

    /**
     * Posts the registration with the trimmed form text and the three server image paths. The Url
     * fields must already be filled, which the upload flow ensures before calling this.
     */
    public void submitRegistration() {
        loadingLayout.setVisibility(View.VISIBLE);
        //集合参数
        final String machine_name = machineTypeText.getText().toString().trim();
        final String model = modelEdit.getText().toString().trim();
        final String work_hour = workHourEdit.getText().toString().trim();
        final String name_plate = plateNumberEdit.getText().toString().trim();
        final String insuranceCompany = insuranceCompanyEdit.getText().toString().trim();
        final String policyNo = policyNoEdit.getText().toString().trim();
        // A new Retrofit client is built for each call, using the same server base as the image
        // uploads.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // The arguments are passed positionally in the order FarmApi.setCompetitionMachine
        // declares, so reordering them here changes which server field receives each value.
        Call<ApiSetCompetitionMachine> setCompetitionMachine = farmApi.setCompetitionMachine(apiToken, machine_name, model, name_plate, machinePhotoUrl, licensePhotoUrl, insuranceCompany, policyNo, work_hour, workHourPhotoUrl);
        setCompetitionMachine.enqueue(new Callback<ApiSetCompetitionMachine>() {
            @Override
            public void onResponse(Call<ApiSetCompetitionMachine> call, Response<ApiSetCompetitionMachine> response) {
                // Retrofit delivers this callback on the main thread on Android, so the views can
                // be updated directly.
                loadingLayout.setVisibility(View.GONE);
                // Clearing the counter lets a later submit start counting from zero.
                uploadCount = 0;
                // Code 1 means success and code 3 a rejected submission. Any other code, or a null
                // body, only hides the overlay without showing a dialog.
                if (response.body() != null && response.body().getCode() == 1) {
                    //提交申请成功，更新本地值
                    mmkv.encode("competition_main_machine_name", machine_name);
                    mmkv.encode("competition_main_model", model);
                    // After success, only the machine name and model stay in the draft; the other
                    // draft fields are cleared.
                    mmkv.encode("competition_main_name_plate", "");
                    mmkv.encode("competition_main_image_machine", "");
                    mmkv.encode("competition_main_image_license", "");
                    mmkv.encode("competition_main_image_work_hour", "");
                    mmkv.encode("competition_main_insurance_company", "");
                    mmkv.encode("competition_main_policy_no", "");
                    // The stored status 3 and the submitted work hours are saved for other screens
                    // that read these keys.
                    mmkv.encode("competition_main_status", 3);
                    mmkv.encode("start_work_hour_local", work_hour);
                    // When the stored address flag is "1", three further saved records are also
                    // cleared; a missing flag defaults to "0".
                    String substring = mmkv.decodeString("competition_main_address_substring", "0");
                    if (substring.equals("1")) {
                        mmkv.encode("hunan_automatic_mobile_record", "");
                        mmkv.encode("hunan_addplot_record", "");
                        mmkv.encode("hunan_airborne_mobile_record", "");
                    }
                    showResultDialog("提交成功", true);
                } else if (response.body() != null && response.body().getCode() == 3) {
                    showResultDialog("提交失败，请重新提交", false);
                }
            }

            // Network or conversion failures show the retry message without clearing any stored
            // data.
            @Override
            public void onFailure(Call<ApiSetCompetitionMachine> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                showResultDialog("提交失败，请重新提交", false);
            }
        });
    }

    /**
     * Shows a bottom result dialog with a single message line; its second line and divider are
     * hidden. When gotoMain is true, its button opens a main screen chosen by the stored address
     * flag and closes this one.
     */
    public void showResultDialog(String text, boolean gotoMain) {
        // Resets the counter again, since this is also reached from onFailure, which does not
        // reset it itself.
        uploadCount = 0;
        DialogHelper resultDialog = new DialogHelper(context);
        View pickDialog7 = resultDialog.showMessageDialog(R.layout.dialog_competition_register_machine_success, R.style.CommonDialogStyle, Gravity.BOTTOM, R.style.dialog_custom, false);
        TextView resultTextView = (TextView) pickDialog7.findViewById(R.id.text_result_info);
        resultTextView.setText(text);
        TextView resultTextView2 = (TextView) pickDialog7.findViewById(R.id.text_result_info2);
        resultTextView2.setVisibility(View.GONE);
        View viewView = pickDialog7.findViewById(R.id.view_line3);
        viewView.setVisibility(View.GONE);
        TextView noButton = (TextView) pickDialog7.findViewById(R.id.text_no_button);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismissDialog();
                // On failure the button only closes the dialog, leaving the form filled for
                // another attempt.
                if (gotoMain) {
                    // A flag of "1" opens the new main screen and "0" opens the standard one; any
                    // other value opens neither, but this activity still finishes.
                    String hunanSubstring = mmkv.decodeString("competition_main_address_substring", "0");
                    if (hunanSubstring.equals("1")) {
                        Intent intent = new Intent(context, HuNanCompetitionMainNewActivity.class);
                        startActivity(intent);
                    } else if (hunanSubstring.equals("0")) {
                        Intent intent = new Intent(context, CompetitionMainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Uploads the license photo as a compressed multipart image with the token. On a "1" response,
     * it stores the returned server path, counts the slot and checks whether all photos are ready.
     */
    public void uploadLicensePhoto(File file) {
        if (file.isFile()) {
            // The compressed file is what gets sent, while the part keeps the original file's
            // name.
            File compressedImageFile = ImageLoaderUtil.compressImageFile(context, file, 1000);
            MultipartBody.Part apiPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            Call<ApiSetImage> apiSetImage = farmApi.uploadImage(apiPart, image);
            apiSetImage.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The code is compared as a string here, unlike the integer code of the
                    // registration response.
                    if (response.body().getCode().equals("1")) {
                        uploadCount++;
                        // This server path is what submitRegistration sends, and what later
                        // restores use to find the cached copy.
                        licensePhotoUrl = response.body().getData().getImage();
                        File photoFile = new File(file.toString());
                        String[] splits = licensePhotoUrl.split("/");
                        String shortFileName = splits[splits.length - 1];
                        // Moves the picked file into take_photo under the last segment of the
                        // returned server path, which is the name loadLicensePhoto looks up when
                        // the draft is restored.
                        photoFile.renameTo(new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", shortFileName));
                        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                        submitIfAllUploaded();
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Same compress, upload and rename flow as uploadLicensePhoto, storing the result in
     * machinePhotoUrl.
     */
    public void uploadMachinePhoto(File file) {
        if (file.isFile()) {
            File compressedImageFile = ImageLoaderUtil.compressImageFile(context, file, 1000);
            MultipartBody.Part apiPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            Call<ApiSetImage> apiSetImage = farmApi.uploadImage(apiPart, image);
            apiSetImage.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    if (response.body().getCode().equals("1")) {
                        uploadCount++;
                        machinePhotoUrl = response.body().getData().getImage();
                        File photoFile = new File(file.toString());
                        String[] splits = machinePhotoUrl.split("/");
                        String shortFileName = splits[splits.length - 1];
                        photoFile.renameTo(new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", shortFileName));
                        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                        submitIfAllUploaded();
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Same compress, upload and rename flow as uploadLicensePhoto, storing the result in
     * workHourPhotoUrl.
     */
    public void uploadWorkHourPhoto(File file) {
        if (file.isFile()) {
            File compressedImageFile = ImageLoaderUtil.compressImageFile(context, file, 1000);
            MultipartBody.Part apiPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            Call<ApiSetImage> apiSetImage = farmApi.uploadImage(apiPart, image);
            apiSetImage.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // This callback reads the returned data without checking the response code
                    // before counting the slot.
                    uploadCount++;
                    workHourPhotoUrl = response.body().getData().getImage();
                    File photoFile = new File(file.toString());
                    String[] splits = workHourPhotoUrl.split("/");
                    String shortFileName = splits[splits.length - 1];
                    photoFile.renameTo(new File(MeasureUtils.getPhotoDir(context) + "/take_photo/", shortFileName));
                    Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                    submitIfAllUploaded();
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The back key is routed through navigateBack, so hardware back and the on-screen back area
     * behave the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            // Returning true consumes the event, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When no return target was passed in (null or empty "class"), the home menu is opened before
     * this screen finishes; otherwise it only finishes, returning to the screen below.
     */
    public void navigateBack() {
        if (returnClass == null || returnClass.equals("")) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
