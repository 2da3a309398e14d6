/*
 * Edits one income record that the server loads by the id passed in the launching intent, and lets
 * the user change its fields and its photo list, delete it, or submit it. Photos live in the
 * shared photoPaths list, which mixes server-side image paths with local files from the gallery
 * picker, the camera screen or the image viewer. On submit, the entries that are local files are
 * uploaded one by one. The server paths they get back are comma-joined with the untouched entries
 * in uploadedImages. Only when pendingUploads equals uploadedCount is submitIncome called, which
 * hands the joined string and the form text to RecordSubmitter.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiGetIncome;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.Income;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DateSelector;
import app.ui.DialogHelper;
import app.ui.RecordSubmitter;
import app.ui.StatusBarHelper;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.ByteArrayOutputStream;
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

public class IncomeDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    public ConstraintLayout confirmLayout, deleteLayout, backLayout, loadingLayout;
    public EditText ownerNameInput, ownerMobileInput, receivedInput, areaInput, priceInput, remarksInput;
    public TextView dateView;
    public RecyclerView photoRecycler;
    /**
     * uploadedImages holds the comma-joined image paths built during a submit; incomeId and
     * position come from the launching intent, and apiToken from MMKV.
     */
    public String incomeId, uploadedImages = "", position, apiToken;
    /**
     * pendingUploads counts the local files sent in the current submit and uploadedCount counts
     * the successful replies; the final submit fires only when the two are equal.
     */
    public int uploadedCount = 0, pendingUploads = 0;
    /**
     * Shared with the adapter built in refreshPhotoList, so every change to this list must be
     * followed by refreshPhotoList to update the view.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();
    public Context context = this;
    public Activity activity = this;
    public MMKV mmkv;
    public ParcelsEditingAdapter photoAdapter;
    /**
     * Used both as the request code for the image viewer and as the result code it is expected to
     * return; onActivityResult checks both against this value.
     */
    public int requestCode = 12;
    public PhotoPickerHelper photoPicker;
    /**
     * Recomputed in refreshPhotoList as 9 minus the list size and passed to the gallery picker as
     * its selection limit.
     */
    public int remainingPhotoSlots = 9;
    /**
     * Checked all together by hasPermissions and requested all together from the photo source
     * dialog.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Base address for every Retrofit call here and for the photo adapter.
     */
    public String baseUrl = "https://measure.e-agri.cn";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before loadIncome runs, because its callback writes straight into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        //监听软键盘弹出方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        photoPicker = new PhotoPickerHelper(activity);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        //获取私有存储对象
        mmkv = MMKV.mmkvWithID("measurement");
        //获取存储的Token值
        apiToken = mmkv.decodeString("api_token", "");
        // A missing "id" extra leaves incomeId null, and that null is passed to both the load and
        // the delete request.
        Intent intent = getIntent();
        incomeId = intent.getStringExtra("id");
        position = intent.getStringExtra("position");
        //初始化控件
        ownerNameInput = findViewById(R.id.income_owner_input);
        ownerMobileInput = findViewById(R.id.income_mobile_input);
        receivedInput = findViewById(R.id.received_input);
        areaInput = findViewById(R.id.income_area_input);
        priceInput = findViewById(R.id.price_single_input);
        dateView = findViewById(R.id.income_date_view);
        dateView.setOnClickListener(this);
        remarksInput = findViewById(R.id.remarks_input);

        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        confirmLayout = findViewById(R.id.confirm_btn);
        confirmLayout.setOnClickListener(this);
        deleteLayout = findViewById(R.id.delete_btn);
        deleteLayout.setOnClickListener(this);

        loadingLayout = findViewById(R.id.loading_income_details);
        // Hidden at start; it is shown only while a submit or a delete is running.
        loadingLayout.setVisibility(View.GONE);

        photoRecycler = findViewById(R.id.photo_list);
        //创建布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //设置布局管理器的展示方向
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //应用布局管理器
        photoRecycler.setLayoutManager(linearLayoutManager);

        // Both add-photo images route to onClick, which refuses to add more once the list holds 9
        // entries.
        ImageView photoFromGallery = findViewById(R.id.add_photo_from_gallery);
        photoFromGallery.setOnClickListener(this);
        ImageView photoFromCamera = findViewById(R.id.add_photo_from_camera);
        photoFromCamera.setOnClickListener(this);

        //加载记录信息
        loadIncome();

        // Reports the activity only after the layout is bound and the record load has been queued.
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Picks up a File left in DataHolder under "photo_data" while this activity was in the
        // background; nothing is added if the key holds null.
        final File photoFile = (File) DataHolder.getInstance().getData("photo_data");
        if (photoFile != null) {
            // The add is posted to a Handler instead of running during onRestart itself; the inner
            // runOnUiThread keeps the list change on the UI thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoPaths.add(photoFile.getPath());
                            refreshPhotoList();
                            // Clearing the key stops the same photo from being added again on the
                            // next restart.
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            });
        }
    }

    //拍照来源选择弹窗
    public void showPhotoSourceDialog(int type, int requestType) {
        // The int parameters of this method are not read by its body.
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showConfigurableDialog(R.layout.dialog_confirm_cancel, Gravity.CENTER, true, true);
        //获取控件
        TextView dialogTitle = view.findViewById(R.id.photo_source_dialog_title_view);
        // Despite its variable name, this button is relabelled as cancel and only dismisses the
        // dialog.
        Button cameraButton = view.findViewById(R.id.photo_source_cancel_btn);
        // This button starts the runtime permission request for all three PERMISSIONS.
        Button albumButton = view.findViewById(R.id.photo_source_confirm_btn);
        //更改取消按钮文字
        cameraButton.setText("取消");
        dialogTitle.setText(getString(R.string.ask_photo_source));

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismissDialog();
                }
                PermissionRequest request = AndPermission.with(getContext(IncomeDetailsActivity.this)).runtime().permission(getPermissions());
                // Runs only when every requested permission is granted, and then opens the custom
                // camera screen.
                request.onGranted(list -> {
                    openCamera(dialog, list);
                });
                // Runs when any permission is denied; openSettings acts only if at least one of
                // them is denied for good.
                request.onDenied(list -> {
                    openSettings(dialog, list);
                });
                request.start();

            }

            // The camera screen is started without a result code, so its photo comes back through
            // DataHolder and onRestart, not through onActivityResult.
            private void openCamera(DialogHelper dialog, List<String> list) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                Intent intent = new Intent(IncomeDetailsActivity.this, MyTakePhotoActivity.class);
                intent.putExtra("photo_from", "account_income_details");
                startActivity(intent);

            }

            // If the user chose never to be asked again, this opens the app's system settings page
            // where permissions can be granted by hand.
            private void openSettings(DialogHelper dialog, List<String> list) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }

                if (AndPermission.hasAlwaysDeniedPermission(IncomeDetailsActivity.this, list)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }

            }
        });
    }

    //查询收款记录
    public void loadIncome() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // The request is queued without blocking; both callbacks below write into the views.
        Call<ApiGetIncome> call = farmApi.getIncome(apiToken, incomeId);
        call.enqueue(new Callback<cn.welbero.liangdibao.util.ApiGetIncome>() {
            @Override
            public void onResponse(Call<cn.welbero.liangdibao.util.ApiGetIncome> call, Response<cn.welbero.liangdibao.util.ApiGetIncome> response) {
                // Code 1 means success. Any other code leaves the form empty without notice.
                if (response.body() == null) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    // Disabling confirm on a null body stops an unloaded, blank form from being
                    // submitted over the record.
                    confirmLayout.setClickable(false);
                    return;
                }
                // body() is read again for each field; each call returns the same parsed object.
                int code = response.body().getCode();
                //判断状态码  1-成功
                if (code == 1) {
                    //显示服务器返回的记录信息
                    ownerNameInput.setText(response.body().getData().getField_owner_name());
                    ownerMobileInput.setText(response.body().getData().getField_owner_mobile());
                    receivedInput.setText(response.body().getData().getReceived());
                    areaInput.setText(response.body().getData().getArea());
                    priceInput.setText(response.body().getData().getPrice());
                    dateView.setText(response.body().getData().getDate());
                    remarksInput.setText(response.body().getData().getRemarks());
                    // The server's photo entries are added as they are, so on submit they fail the
                    // isFile check and pass into uploadedImages unchanged.
                    for (int i = 0; i < response.body().getData().getPhoto().size(); i++) {
                        photoPaths.add(response.body().getData().getPhoto().get(i));
                    }
                    refreshPhotoList();
                }

            }

            @Override
            public void onFailure(Call<cn.welbero.liangdibao.util.ApiGetIncome> call, Throwable t) {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                // As with a null body, a failed load leaves confirm disabled until the activity is
                // opened again.
                confirmLayout.setClickable(false);
            }
        });
    }

    //刷新图片视图列表
    public void refreshPhotoList() {
        // Example: with 3 photos this gives 6, so the gallery picker allows at most 6 more.
        remainingPhotoSlots = 9 - photoPaths.size();
        // The adapter is created once with a reference to photoPaths; later calls only tell it
        // that the shared list changed.
        if (photoAdapter == null) {
            photoAdapter = new ParcelsEditingAdapter(activity, photoPaths, context, baseUrl, true);
            photoRecycler.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
        // The listener is set again on each refresh; tapping a photo opens the viewer with the
        // full list and the tapped index.
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(IncomeDetailsActivity.this), ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", getPhotoPaths(IncomeDetailsActivity.this));
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", getRequestCode(IncomeDetailsActivity.this));
                // The viewer is started for a result, and its edited list is read back in
                // onActivityResult under requestCode.
                startActivityForResult(intent, getRequestCode(IncomeDetailsActivity.this));
            }
        });
    }

    //处理图片选择器的返回及编辑信息界面的返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Two kinds of returns are handled: the picture selector with RESULT_OK, and the image
        // viewer, which answers with requestCode as its result code.
        super.onActivityResult(requestCode, resultCode, data);
        //处理图片选择器的回调
        if (resultCode == RESULT_OK) {
            //相册多选返回图片列表
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // Handles both the multi-select gallery result and the selector's own camera
                // result.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    // On Android 10 and later the selector's Q-specific path is used, and on older
                    // versions the plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        photoPaths.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        photoPaths.add(selectList.get(i).getPath());
                    }
                }
                refreshPhotoList();
            }
        } else {
            /**
             * 删除图片之后返回编辑信息界面做出的操作
             * 思路：图片浏览界面将新的列表返回当前编辑界面，将当前编辑界面的列表更换为浏览界面的新图片列表，并在编辑界面调用刷新图片列表的方法，更新图片列表视图
             */
            if (resultCode == requestCode && requestCode == this.requestCode) {
                // The viewer returns the whole edited list, so the local list is replaced and not
                // merged.
                photoPaths.clear();
                //取到传回来的集合
                ArrayList<String> newUrlList = data.getStringArrayListExtra("list");//返回修改后的列表
                // Copies into the existing list object, so the adapter keeps pointing at the same
                // list.
                for (int i = 0; i < newUrlList.size(); i++) {
                    photoPaths.add(newUrlList.get(i));
                }
                refreshPhotoList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by view id; the two add-photo cases use return instead of break when
        // the list is already full.
        switch (v.getId()) {
            //返回
            case R.id.back:
                finishWithResult();
                break;
            //相册图片
            case R.id.add_photo_from_gallery:
                // Only an exact count of 9 blocks the gallery here; the picker limit comes from
                // remainingPhotoSlots.
                if (photoPaths.size() == 9) {
                    Toast.makeText(context, "最多只能选9张照片,请先删减图片", Toast.LENGTH_LONG).show();
                    return;
                }

                // The remaining slot count caps how many images can be chosen in one pick.
                photoPicker.openGalleryMulti(remainingPhotoSlots);

                break;
            //拍照图片
            case R.id.add_photo_from_camera:
                // Same full-list check as the gallery case.
                if (photoPaths.size() == 9) {
                    Toast.makeText(context, "最多只能选9张照片,请先删减图片", Toast.LENGTH_LONG).show();
                    return;
                }
                //检查权限  有权限直接打开相机  无权限弹窗询问
                if (hasPermissions()) {
                    //图片选择参数
                    Intent intent = new Intent(IncomeDetailsActivity.this, MyTakePhotoActivity.class);
                    intent.putExtra("photo_from", "account_income_details");
                    startActivity(intent);
                } else {
                    // Without every permission the user first sees the confirm dialog, and its
                    // button then asks for them.
                    showPhotoSourceDialog(2, remainingPhotoSlots);
                }
                break;
            //删除
            case R.id.delete_btn:
                // Confirming the dialog hands the delete to RecordSubmitter with the token, the
                // record id and the list position from the intent.
                DialogHelper dialog = new DialogHelper(context);
                View view = dialog.showMessageDialog(R.layout.dialog_two, R.style.DialogTheme, Gravity.CENTER, R.string.btn_query, false);
                //获取控件
                TextView queryText = view.findViewById(R.id.txt_q);
                TextView cancelView = view.findViewById(R.id.txt_cancel);
                view.findViewById(R.id.txt_line);
                TextView confirmView = view.findViewById(R.id.txt_confirm);
                //设置提示文字
                queryText.setText("是否确认删除");
                //按钮的监听
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading cover is shown before the delete starts; this handler does
                        // not hide it again.
                        loadingLayout.setVisibility(View.VISIBLE);
                        RecordSubmitter recordDelete = new RecordSubmitter(getContext(IncomeDetailsActivity.this), getActivity(IncomeDetailsActivity.this));
                        recordDelete.deleteRecord(getApiToken(IncomeDetailsActivity.this), getIncomeId(IncomeDetailsActivity.this), getPosition(IncomeDetailsActivity.this));
                        if (dialog != null) {
                            dialog.dismissDialog();
                        }
                    }
                });
                break;
            //选日期
            case R.id.income_date_view:
                // The selector writes the chosen date into dateView, and submitIncome reads it
                // back from there.
                DateSelector dateSelector = new DateSelector(context);
                dateSelector.show(dateView, true);
                break;
            //提交
            case R.id.confirm_btn:
                // Disabled to stop a second submit while uploads are running. It is re-enabled on
                // validation failure and on any upload failure.
                confirmLayout.setClickable(false);
                //限制监控的输入框内输入的金额  double 取值的有效范围是 ±4.9E-324~±1.7976931348623157E+308
                //金额数值不可多于1亿
                String usage = receivedInput.getText().toString().trim();
                // Empty input keeps 0 and so passes. Text that does not parse becomes NaN, and
                // every comparison with NaN is false, so it fails. Examples: "" passes, "-1"
                // fails, "99999999" passes, "1E8" fails, "abc" fails.
                double parsePrice = 0;
                if (!usage.equals("")) {
                    try {
                        parsePrice = Double.valueOf(usage);
                    } catch (NumberFormatException e) {
                        parsePrice = Double.NaN;
                    }
                }
                // Only the received amount is checked; the price and area fields are sent as
                // typed.
                if (!(parsePrice >= 0 && parsePrice < 1E8)) {
                    Toast.makeText(context, "请输入正确的金额，金额数值不可多于1亿", Toast.LENGTH_SHORT).show();
                    confirmLayout.setClickable(true);
                    //关闭进度条
                    loadingLayout.setVisibility(View.GONE);
                    return;
                }

                // The three upload counters are reset here so that values from an earlier, failed
                // submit do not carry over.
                loadingLayout.setVisibility(View.VISIBLE);
                uploadedImages = "";
                pendingUploads = 0;
                uploadedCount = 0;
                // Entries that are existing local files are uploaded, while all other entries,
                // such as server paths, are added straight to uploadedImages with a leading comma.
                if (photoPaths.size() > 0) {
                    for (int i = 0; i < photoPaths.size(); i++) {
                        File photoFile = new File(photoPaths.get(i));
                        if (photoFile.isFile()) {
                            // The count is raised before each upload is started, so pendingUploads
                            // already holds the full total once the loop ends.
                            pendingUploads++;
                            uploadPhoto(photoFile);
                        } else {
                            // Example: a list of a server path "a.jpg" and one local file leaves
                            // ",a.jpg" here with pendingUploads at 1, and the upload callback then
                            // appends the returned path.
                            uploadedImages = uploadedImages + "," + photoPaths.get(i);
                        }
                    }
                    // With no local files, no callback would ever submit, so the submit happens
                    // here once the leading comma is removed.
                    if (pendingUploads == 0) {
                        // Removing the first character drops the leading comma: ",a.jpg,b.jpg"
                        // becomes "a.jpg,b.jpg".
                        uploadedImages = uploadedImages.substring(1, uploadedImages.length());
                        submitIncome();
                    }
                } else {
                    // With an empty photo list, uploadedImages stays "" and is submitted as is.
                    loadingLayout.setVisibility(View.GONE);
                    submitIncome();
                }
                break;
        }
    }

    //上传图片
    public void uploadPhoto(File newProFile) {
        // Non-files are skipped silently; the caller has already checked isFile before counting
        // the upload.
        if (newProFile.isFile()) {
            //压缩图片
            final File compressedFile = ImageLoaderUtil.compressImageFile(context, newProFile, 1000);
            //multipart/form-data格式压缩过的图片url
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
            //上传的图片
            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
            // The token and the compressed image go as two multipart parts named "api_token" and
            // "image".
            FarmApi farmApi = retrofit.create(FarmApi.class);
            MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", compressedFile.getName(), fileBody);
            Call<cn.welbero.liangdibao.util.ApiSetImage> call = farmApi.uploadImage(tokenPart, filePart);
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Success means a non-null body whose code string equals "1"; anything else
                    // re-enables confirm and leaves the counters as they are.
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        //将压缩过的图片存储在手机里
                        Bitmap albumBitmap = BitmapFactory.decodeFile(String.valueOf(compressedFile));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        albumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String local = response.body().getData().getImage();
                        String[] paths = local.split("/");
                        String destFileName = paths[paths.length - 1];
                        String pathValue = "/take_photo/";
                        ImageLoaderUtil.saveBitmap(getContext(IncomeDetailsActivity.this), albumBitmap, destFileName, pathValue);
                        // Each successful reply appends its server path with a leading comma, in
                        // the order the replies arrive.
                        uploadedImages = getUploadedImages(IncomeDetailsActivity.this) + "," + response.body().getData().getImage();
                        uploadedCount += 1;
                        // Only the reply that brings uploadedCount up to pendingUploads strips the
                        // leading comma and submits. After any failed upload the two can no longer
                        // match, so that submit is not sent.
                        if (getPendingUploads(IncomeDetailsActivity.this) == getUploadedCount(IncomeDetailsActivity.this)) {
                            uploadedImages = uploadedImages.substring(1, uploadedImages.length());
                            submitIncome();
                        }
                    } else {
                        //关闭进度条
                        loadingLayout.setVisibility(View.GONE);
                        confirmLayout.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    // A network failure restores the confirm button and hides the loading cover,
                    // so the user can retry; a retry resets the counters.
                    getConfirmLayout(IncomeDetailsActivity.this).setClickable(true);
                    getLoadingLayout(IncomeDetailsActivity.this).setVisibility(View.GONE);
                }
            });
        }
    }

    //提交收款记录信息
    public void submitIncome() {
        //获取所有字段信息
        Income income = new Income(incomeId, priceInput.getText().toString(), receivedInput.getText().toString(), remarksInput.getText().toString(), ownerNameInput.getText().toString(), ownerMobileInput.getText().toString(), dateView.getText().toString(), areaInput.getText().toString());
        //添加记录
        RecordSubmitter recordSubmitter = new RecordSubmitter(context, activity);
        // The current text of every field is read at this moment, so edits made while uploads are
        // running are included.
        recordSubmitter.saveIncome(income, apiToken, uploadedImages, getResources().getString(R.string.message_goes_wrong), false);

    }

    /**
     * True only when all three permissions are granted; the camera case opens the camera screen
     * directly in that case.
     */
    public final boolean hasPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
    }

    //返回时携带数据
    public void finishWithResult() {
        // Both the toolbar back view and the hardware back key end here and return the record id
        // under "intent_id" with RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("intent_id", incomeId);
        setResult(RESULT_CANCELED, intent);
        activity.finish();
    }

    //监听手机按键 - KEYCODE_BACK（返回键）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and only the
        // result set in finishWithResult is delivered.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The static helpers below read or write fields of the given instance; the anonymous listeners
     * and callbacks above use them.
     */
    public static String[] getPermissions() {
        return PERMISSIONS;
    }

    public static EditText getReceivedInput(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.receivedInput;
    }

    public static EditText getAreaInput(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.areaInput;
    }

    public static EditText getPriceInput(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.priceInput;
    }

    public static TextView getDateView(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.dateView;
    }

    public static EditText getRemarksInput(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.remarksInput;
    }

    /**
     * Returns the live list and not a copy, so the viewer intent gets the current entries.
     */
    public static ArrayList getPhotoPaths(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.photoPaths;
    }

    public static EditText getOwnerNameInput(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.ownerNameInput;
    }

    public static Context getContext(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.context;
    }

    public static int getRequestCode(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.requestCode;
    }

    public static ConstraintLayout getLoadingLayout(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.loadingLayout;
    }

    public static String getApiToken(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.apiToken;
    }

    public static String getIncomeId(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.incomeId;
    }

    public static String getPosition(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.position;
    }

    public static Activity getActivity(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.activity;
    }

    public static String getUploadedImages(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.uploadedImages;
    }

    /**
     * Sets the joined image string on the given instance and returns the same value.
     */
    public static String setUploadedImages(IncomeDetailsActivity incomeDetailsActivity, String img) {
        incomeDetailsActivity.uploadedImages = img;
        return img;
    }

    public static int getUploadedCount(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.uploadedCount;
    }

    /**
     * Sets the upload success count on the given instance and returns the same number.
     */
    public static int setUploadedCount(IncomeDetailsActivity incomeDetailsActivity, int num) {
        incomeDetailsActivity.uploadedCount = num;
        return num;
    }

    /**
     * Read by the upload callback and compared with getUploadedCount to decide when to submit.
     */
    public static int getPendingUploads(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.pendingUploads;
    }

    public static EditText getOwnerMobileInput(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.ownerMobileInput;
    }

    /**
     * Used by the upload failure callback to turn the submit button back on.
     */
    public static ConstraintLayout getConfirmLayout(IncomeDetailsActivity incomeDetailsActivity) {
        return incomeDetailsActivity.confirmLayout;
    }
}
