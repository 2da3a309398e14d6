/*
 * Lets the user view, edit and delete one income (type 1) or expense (type 2) record whose id,
 * list position and type arrive as intent extras. onCreate reads the API token from MMKV, binds
 * the views, then loadIncome or loadPay fills the form from the server, including photo paths.
 * Photos are kept in photoPaths, at most 9: server paths, gallery or camera results from
 * onActivityResult, or a file handed back through DataHolder in onRestart, and refreshPhotoList
 * redraws them after each change. On submit the price is checked, each local file is uploaded with
 * uploadImage, and once uploadedCount reaches pendingUploads the joined paths go to submitIncome
 * or submitPay, which pass the record to RecordSubmitter.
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
import android.view.Window;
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
import cn.welbero.liangdibao.util.ApiGetPay;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.Income;
import cn.welbero.liangdibao.util.Pay;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.permission.AndPermission;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.DateSelector;
import app.ui.DialogHelper;
import app.ui.RecordSubmitter;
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

public class PayDetailsActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Used both as the startActivityForResult code for the image viewer and as its "requestCode"
     * extra; onActivityResult treats a result code equal to 11 as the viewer returning an edited
     * photo list.
     */
    public int requestCode = 11;
    /**
     * Read from the "type" extra, default 0; only 1 and 2 lead to a load or a submit, so any other
     * value leaves the form empty and makes submit do nothing.
     */
    public int type;
    public String recordId;
    /**
     * Only passed on unchanged to deleteRecord.
     */
    public String position;
    /**
     * Starts true and is set false once a loaded record has a free-text title; while true,
     * submitIncome sends the fixed pay_text2 string as the name instead of the title view text.
     */
    public boolean titleEditable = true;
    /**
     * Both fields point at this instance, so the anonymous listeners below can use them without a
     * qualified this.
     */
    public Context context = this;
    public Activity activity = this;
    public ConstraintLayout loadingLayout, submitLayout, deleteLayout;
    public TextView titleView, dateView;
    public EditText priceEdit, remarksEdit;
    public MMKV kvStore;
    public String apiToken;
    public PhotoPickerHelper photoHelper;

    /**
     * Comma-joined photo paths built with a leading comma, which is cut off once all uploads are
     * in; reset to "" at each submit.
     */
    public String uploadedImages = "";
    /**
     * Counts uploads that succeeded in the current submit; compared with pendingUploads to decide
     * when to send the record.
     */
    public int uploadedCount = 0;
    /**
     * Number of local files sent for upload in the current submit; it is final before any upload
     * callback runs, because the callbacks are delivered on the main thread after onClick returns.
     */
    public int pendingUploads = 0;
    public ImageView editTitleButton, categoryIcon;
    public static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Shows an explanatory dialog before the runtime camera request; confirming starts the request
     * through AndPermission, a grant opens MyTakePhotoActivity, and a permanent denial opens this
     * app's system settings page.
     */
    public void showCameraPermissionDialog(final int photosCount,final int sumCount) {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showConfigurableDialog(R.layout.dialog_base, Gravity.CENTER,
                true, true);
        TextView permissionDescription = view.findViewById(R.id.message);
        // 初始化对话框视图中的文本视图和按钮
        Button dialogCancel = view.findViewById(R.id.dialog_cancel);
        Button dialogSubmit = view.findViewById(R.id.dialog_submit);
        dialogCancel.setText("取消");
            // The message text comes from the permission_1010 string resource.
            permissionDescription.setText(getString(R.string.permission_1010));

        // 设置取消按钮的点击事件监听器
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭对话框
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });

        // 设置提交按钮的点击事件监听器
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭对话框
                if (dialog != null) {
                    // The dialog is closed before the system permission prompt appears.
                    dialog.dismissDialog();
                }

                // 申请权限
                    AndPermission.with(context) // 传入上下文对象
                            .runtime() // 获取权限工具
                            .permission(cameraPermissions) // 请求打开权限
                            .onGranted(permissions -> {
                                if (dialog != null) {
                                    dialog.dismissDialog();
                                }
                            //  拍照
                                Intent intent = new Intent(PayDetailsActivity.this, MyTakePhotoActivity.class);
                                // Started with startActivity, not for a result, so the taken photo
                                // comes back through DataHolder and is picked up in onRestart.
                                intent.putExtra("photo_from", "account_pay_details");
                                startActivity(intent);
                            }) // 请求权限成功回调
                            .onDenied(permissions -> {
                                if (dialog != null) {
                                    dialog.dismissDialog();
                                }
                            // Only a permanent ("don't ask again") denial leads to the settings
                            // page; an ordinary denial just leaves the screen as it is.
                            if (AndPermission.hasAlwaysDeniedPermission(PayDetailsActivity.this, permissions)) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", PayDetailsActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } // 请求权限失败回调
                    }).start(); // 开始请求权限
            }
        });
    }
    //  请求获取收入记录
    public void loadIncome() {
        // 创建一个ApiService实例
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        // A new Retrofit client is built against baseUrl on each call.
        FarmApi service = retrofit.create(FarmApi.class);

        // 创建一个Call对象
        Call<ApiGetIncome> call = service.getIncome(
                apiToken,
                recordId);

        // 发送请求
        call.enqueue(new Callback<ApiGetIncome>() {
            @Override
            public void onResponse(Call<ApiGetIncome> call, Response<ApiGetIncome> response) {
                // 处理响应
                if (response.body() == null) {
                    // A null body covers error responses and bodies that could not be parsed; the
                    // submit layout is made unclickable so the unfilled form cannot be sent as
                    // this record.
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    submitLayout.setClickable(false);
                    return;
                }
                // Only code 1 fills the form; any other code leaves it empty without a message.
                if (response.body().getCode()==1) {
                    titleView.setText(response.body().getData().getName());
                    categoryIcon.setImageResource(R.drawable.browse_income_24);
                    editTitleButton.setVisibility(View.VISIBLE);
                    // Income titles are always treated as free text here, so the edit button is
                    // shown and submitIncome sends the title view text.
                    titleEditable = false;
                    priceEdit.setText(response.body().getData().getPrice());
                    dateView.setText(response.body().getData().getDate());
                    remarksEdit.setText(response.body().getData().getRemarks());
                    // Server photo paths are appended as-is; they are not local files, so on
                    // submit they are passed through without being uploaded again.
                    for (int i=0;i<response.body().getData().getPhoto().size();i++){
                        photoPaths.add(response.body().getData().getPhoto().get(i));
                    }
                    refreshPhotoList();
                }
            }

            @Override
            public void onFailure(Call<ApiGetIncome> call, Throwable t) {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                // On a transport failure the submit layout is also made unclickable, as for a null
                // body.
                submitLayout.setClickable(false);
            }
        });
    }
    //  请求获取支出记录
    public void loadPay() {
        // 创建一个ApiService实例
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        // Builds a fresh client per request, as loadIncome does.
        FarmApi service = retrofit.create(FarmApi.class);

        // 创建一个Call对象
        Call<ApiGetPay> call = service.getPay(
                apiToken,
                recordId);

        // 发送请求
        call.enqueue(new Callback<ApiGetPay>() {
            @Override
            public void onResponse(Call<ApiGetPay> call, Response<ApiGetPay> response) {
                // 处理响应
                if (response.body() == null) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    // Same handling as loadIncome: a null body shows a toast and blocks
                    // submitting.
                    submitLayout.setClickable(false);
                    return;
                }
                if (response.body().getCode()==1) {
                    String categoryText = response.body().getData().getName();
                    titleView.setText(categoryText);
                    // The returned name is compared with seven preset category strings to choose
                    // an icon; a preset category keeps the edit button hidden and titleEditable
                    // true.
                    if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text1))) {
                        categoryIcon.setImageResource(R.drawable.browse_pay_1_24);
                    } else if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text5))) {
                        categoryIcon.setImageResource(R.drawable.subsidize_24);
                    } else if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text6))) {
                        categoryIcon.setImageResource(R.drawable.pesticides_24);
                    } else if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text4))) {
                        categoryIcon.setImageResource(R.drawable.seed_24);
                    } else if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text8))) {
                        categoryIcon.setImageResource(R.drawable.browse_pay_2_24);
                    } else if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text2))) {
                        categoryIcon.setImageResource(R.drawable.fertilizer_24);
                    } else if (categoryText.equals(PayDetailsActivity.this
                            .getResources().getString(R.string.account_page_text7))) {
                        categoryIcon.setImageResource(R.drawable.others_24);
                    } else {
                        // Any name outside the presets is a custom title: generic icon, visible
                        // edit button, and titleEditable set false.
                        categoryIcon.setImageResource(R.drawable.browse_pay_24);
                        editTitleButton.setVisibility(View.VISIBLE);
                        titleEditable = false;
                    }
                    priceEdit.setText(response.body().getData().getPrice());
                    dateView.setText(response.body().getData().getDate());
                    remarksEdit.setText(response.body().getData().getRemarks());
                    // Appends the record's stored photo paths, which refreshPhotoList then shows.
                    for (int i=0;i<response.body().getData().getPhoto().size();i++){
                        photoPaths.add(response.body().getData().getPhoto().get(i));
                    }
                    refreshPhotoList();
                }
            }

            @Override
            public void onFailure(Call<ApiGetPay> call, Throwable t) {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                submitLayout.setClickable(false);
            }
        });
    }
    /**
     * Recomputed in refreshPhotoList as 9 minus the photo count, e.g. 4 photos leave 5; passed to
     * the gallery picker and to the permission dialog.
     */
    public int remainingPhotos = 9;
    public ArrayList<String> photoPaths = new ArrayList<>();
    public RecyclerView photoRecycler;
    public ParcelsEditingAdapter photoAdapter;
    public ImageView takePhotoButton, pickPhotoButton;
    /**
     * Base for every Retrofit client in this screen and also given to the photo adapter.
     */
    public String baseUrl = "https://api.example";
    public void refreshPhotoList() {
        // Every path that changes photoPaths ends here, so remainingPhotos stays in step with the
        // list.
        remainingPhotos = 9 - photoPaths.size();
        //  处理地块图片编辑列表
        if (photoAdapter == null) {
            //  初始化适配器
            photoAdapter = new ParcelsEditingAdapter(activity, photoPaths, context, baseUrl, true);
            photoRecycler.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
        // The click listener is set again on every refresh; clicking a photo opens
        // ImageEnlargeActivity with the full list and the clicked index.
        photoAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int photoPosition) {
                //   跳转图片放大浏览器
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", photoPaths);
                intent.putExtra("position", photoPosition);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", requestCode);
                // The viewer's result is handled in onActivityResult through the result-code
                // branch that compares with requestCode.
                startActivityForResult(intent, requestCode);
            }
        });
    }
    //  判断是否有拍照权限
    public final boolean hasCameraPermission() {
        // Uses the permission checker that ships with PictureSelector.
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
    }
    /**
     * Uploads one local image; its callback adds the returned path to uploadedImages and, on the
     * last expected success, sends the record.
     */
    public void uploadImage(File file) {
        //  检查File是文件还是文件夹即是否存在
        if (file.isFile()) {
            File compressedImage = ImageLoaderUtil.compressImageFile(context, file, 1000);
            // This local part shadows the apiToken field, so the field is read through
            // this.apiToken.
            MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", this.apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImage);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", compressedImage.getName(), requestFile);

            // 创建一个ApiService实例
            Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
            FarmApi service = retrofit.create(FarmApi.class);

            // 创建一个Call对象
            Call<ApiSetImage> call = service.uploadImage(apiToken, imagePart);

            // 发送请求
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    //  请求成功
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        // 将压缩后的图片文件转换为Bitmap对象
                        Bitmap compressedBitmap = BitmapFactory.decodeFile(compressedImage.toString());
                        // 保存压缩后的图片
                        String[] urlSegments = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(context,compressedBitmap,
                                urlSegments[urlSegments.length - 1],
                                "/take_photo/");
                        // Example: server photo a.jpg was kept by the loop, then uploads return
                        // b.jpg and c.jpg; uploadedImages goes ",a.jpg" to ",a.jpg,b.jpg" to
                        // ",a.jpg,b.jpg,c.jpg", and at count 2 == pending 2 the leading comma is
                        // cut to give "a.jpg,b.jpg,c.jpg"; upload paths follow the order responses
                        // arrive in.
                        uploadedImages = uploadedImages + "," + response.body().getData().getImage();
                        uploadedCount ++;
                        if (pendingUploads == uploadedCount) {
                            uploadedImages = uploadedImages.substring(1,uploadedImages.length());
                            if (type == 1) {
                                submitIncome();
                            } else if (type == 2) {
                                submitPay();
                            }

                        }
                    } else {
                        // A failed or rejected upload unblocks submit and hides the spinner;
                        // uploadedCount then cannot reach pendingUploads, so no record is sent for
                        // this attempt.
                        submitLayout.setClickable(true);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    submitLayout.setClickable(true);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    // 提交修改收入记录
    public void submitIncome() {
        // The name sent depends on titleEditable: the fixed pay_text2 string while it is true,
        // otherwise the trimmed title view text.
        String nStrName = "";
        if (titleEditable) {
            nStrName = this.getResources().getString(R.string.pay_text2);
        } else if (!titleEditable) {
            nStrName = titleView.getText().toString().trim();
        }
        // Only id, trimmed price, remarks and date come from the form; the other positions are
        // passed as empty strings.
        Income income = new Income(
                recordId,
                priceEdit.getText().toString().trim(),
                "",
                remarksEdit.getText().toString().trim(),
                "",
                "",
                dateView.getText().toString().trim(),
                "");
        RecordSubmitter helper = new RecordSubmitter(context, activity);
        // The joined photo paths and the chosen name are passed separately from the Income object.
        helper.saveIncome(income, apiToken, uploadedImages, nStrName, false);
    }
    //   提交修改支出记录
    public void submitPay() {
        RecordSubmitter helper = new RecordSubmitter(context, activity);
        // The submit layout is handed to the helper along with the record.
        helper.setSubmitView(submitLayout);
        // Unlike submitIncome, the text fields are sent untrimmed and the title view text is
        // always used, whatever titleEditable holds.
        Pay pay = new Pay(
                recordId,
                titleView.getText().toString(),
                priceEdit.getText().toString(),
                remarksEdit.getText().toString(),
                dateView.getText().toString(),
                uploadedImages);
        helper.savePay(apiToken, pay, false);
        // The expected count is set after savePay has been called.
        helper.setExpectedCount(1);
        // The spinner is hidden as soon as the save is handed off, not when it completes.
        loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //  处理相册和拍照返回的图片地址
        if (resultCode == Activity.RESULT_OK) {
            // Gallery and camera results from PictureSelector are appended; on Android 10 and
            // above (SDK above P) the copied path from getAndroidQToPath is used, below that the
            // plain path.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i=0;i<selectList.size();i++) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        photoPaths.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        photoPaths.add(selectList.get(i).getPath());
                    }
                }
                refreshPhotoList();
            }
        } else if ((resultCode== requestCode) && (requestCode == this.requestCode)) {
            photoPaths.clear();
            ArrayList<String> arrlist = data.getStringArrayListExtra("list");
            for (int i=0;i < arrlist.size(); i++) {
                photoPaths.add(arrlist.get(i));
            }
            refreshPhotoList();

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_back:
                //  关闭页面
                activity.finish();
                break;
            case R.id.submit_layout:
                // The spinner is shown first; the invalid-price branch hides it again.
                loadingLayout.setVisibility(View.VISIBLE);
                String noStrPrice = priceEdit.getText().toString().trim();
                // An empty price counts as 0.00 and passes; unparseable text becomes NaN, which
                // fails both comparisons below.
                Double money = 0.00;
                if(!noStrPrice.equals("")) {
                    try {
                        money = Double.valueOf(noStrPrice);
                    } catch (NumberFormatException e) {
                        money = Double.NaN;
                    }
                }
                // Accepts 0 up to just under one hundred million: "12.5" passes, "-3" and
                // "100000000" fail and show the toast.
                if (money >= 0.00d && money < 100000000.00d) {
                    // Blocks a second tap while uploads and the save are in flight; upload failure
                    // handlers make it clickable again.
                    submitLayout.setClickable(false);
                    // Counters and the joined string are reset so a retry does not reuse values
                    // from an earlier attempt.
                    uploadedImages = "";
                    pendingUploads = 0;
                    uploadedCount = 0;
                    if (photoPaths.size() > 0) {
                        for (int i=0;i<photoPaths.size();i++){
                            //  判断图片是相册图片还是网络图片，相册图片需要上传到服务器
                            File file = new File(photoPaths.get(i));
                            // Gallery, camera and viewer photos are real local files and get
                            // uploaded; server paths from the loaded record are not local files,
                            // so they are joined directly.
                            if (file.isFile()) {
                                pendingUploads ++;
                                uploadImage(file);
                            } else {
                                uploadedImages = uploadedImages + "," + photoPaths.get(i);
                            }
                        }
                        // With no local files nothing will call back, so the leading comma is cut
                        // and the record is sent at once.
                        if (pendingUploads==0) {
                            uploadedImages = uploadedImages.substring(1,uploadedImages.length());
                            if (type == 1) {
                                submitIncome();
                            } else if (type == 2) {
                                submitPay();
                            }
                        }
                    } else {
                        // With no photos uploadedImages is still the "" set above, so the record
                        // is sent with an empty photo list.
                        if (type == 1) {
                            submitIncome();
                        } else if (type == 2) {
                            submitPay();
                        }

                    }
                } else {
                    Toast toast = Toast.makeText(context, "请输入正确的金额，金额数值不可多于1亿", Toast.LENGTH_SHORT);
                    toast.show();

                    submitLayout.setClickable(true);
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
            // Deletion happens only after the confirm action in the dialog; it shows the spinner
            // and hands id and position to RecordSubmitter.
            case R.id.delete_layout:
                DialogHelper dialog = new DialogHelper(context);
                View view1 = dialog.showMessageDialog(R.layout.dialog_special_pull, R.style.DialogTheme,
                        Gravity.CENTER, R.string.dialog_delete_text, false);
                TextView dialogContent = view1.findViewById(R.id.dialog_content);
                dialogContent.setText("是否确认删除");
                TextView dialogCancel = view1.findViewById(R.id.delete_cancel);
                view1.findViewById(R.id.dialog_colon);
                TextView actionDelete = view1.findViewById(R.id.action_delete);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                actionDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        RecordSubmitter recordSubmitter = new RecordSubmitter(context, activity);
                        recordSubmitter.deleteRecord(apiToken,recordId,position);
                        dialog.dismissDialog();
                    }
                });
                break;
            // Edits the title in a dialog prefilled with the current text; the change lives only
            // in titleView until the record is submitted.
            case R.id.edit_title_button:
                DialogHelper dialog1 = new DialogHelper(context);
                View view2 = dialog1.showMessageDialog(R.layout.dialog_title_record, R.style.DialogTheme,
                        Gravity.CENTER, R.string.dialog_title_text, false);
                EditText titleEdit = view2.findViewById(R.id.title_edit);
                titleEdit.setText(titleView.getText().toString().trim());
                TextView cancel = view2.findViewById(R.id.title_cancel);
                TextView submit = view2.findViewById(R.id.title_submit);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismissDialog();
                    }
                });
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newTitle = titleEdit.getText().toString().trim();
                        // A blank or whitespace-only title is refused with a toast and the dialog
                        // stays open.
                        if (newTitle.length()>0) {
                            titleView.setText(newTitle);
                            dialog1.dismissDialog();
                        } else {
                            Toast toast = Toast.makeText(context, "标题不能为空", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                });
                break;
            case R.id.take_photo_button:
                //  拍照
                if (photoPaths.size()==9) {
                    Toast toast = Toast.makeText(context, "最多只能选9张照片,请先删减图片", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (hasCameraPermission()) {
                        //  跳转拍照页面
                        Intent intent = new Intent(PayDetailsActivity.this, MyTakePhotoActivity.class);
                        intent.putExtra("photo_from", "account_pay_details");
                        startActivity(intent);
                    } else {
                        //  请求相机权限
                        showCameraPermissionDialog(2, remainingPhotos);
                    }
                }
                break;
            case R.id.pick_photo_button:
                //  从相册选图
                if (photoPaths.size()==9) {
                    Toast toast = Toast.makeText(context, "最多只能选9张照片,请先删减图片", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // The gallery is opened with the number of free slots, e.g. 7 photos allow 2
                    // more.
                    photoHelper.openGalleryMulti(remainingPhotos);
                }
                break;
            case R.id.date_view:
                new DateSelector(context).show(dateView,true);
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before loadIncome or loadPay runs, since their callbacks write into
        // these views.
        setContentView(R.layout.activity_pay_details);
        photoHelper = new PhotoPickerHelper(activity);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //  设置状态栏
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        kvStore = MMKV.mmkvWithID("measurement");
        // A missing token becomes "", which is still sent with every request.
        apiToken = kvStore.decodeString("api_token","");
        Intent intent = getIntent();
        recordId = intent.getStringExtra("id");
        position = intent.getStringExtra("position");
        // Defaults to 0 when the extra is absent, which skips both loaders.
        type = intent.getIntExtra("type", 0);
        titleView = findViewById(R.id.title_view);
        priceEdit = findViewById(R.id.price_edit);
        dateView = findViewById(R.id.date_view);
        dateView.setOnClickListener(this);
        remarksEdit = findViewById(R.id.remarks_edit);
        submitLayout = findViewById(R.id.submit_layout);
        submitLayout.setOnClickListener(this);
        deleteLayout = findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        categoryIcon = findViewById(R.id.category_icon);
        categoryIcon.setOnClickListener(this);
        ConstraintLayout backButton = findViewById(R.id.activity_back);
        backButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);
        editTitleButton = findViewById(R.id.edit_title_button);
        editTitleButton.setOnClickListener(this);
        // Hidden until a loaded record turns out to have a free-text title.
        editTitleButton.setVisibility(View.GONE);
        //  相册接口
        pickPhotoButton = findViewById(R.id.pick_photo_button);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton = findViewById(R.id.take_photo_button);
        takePhotoButton.setOnClickListener(this);
        //  初始化列表控件
        photoRecycler = findViewById(R.id.keyword_Recycler);
        //  初始化排列方式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(linearLayoutManager);
        TextView page_title = findViewById(R.id.page_title);
        // The type picks both the page title and which record loader runs.
        if (type==1) {
            page_title.setText(getResources().getString(R.string.pay_text1));
            loadIncome();
        } else if (type==2) {
            page_title.setText(getResources().getString(R.string.kyj_text134));
            loadPay();
        }
        ActivityReporter.reportActivity(activity);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen without asking about unsaved edits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        super.onRestart();
        // MyTakePhotoActivity's file is read from DataHolder under "photo_data" when the user
        // comes back to this screen.
        File photoFile = (File) DataHolder.getInstance().getData("photo_data");
        // 直接使用拍照返回的照片
        if (photoFile != null) {
            //  提交UI更新任务到消息队列
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //  执行UI更新操作
                    PayDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoPaths.add(photoFile.getPath());
                            refreshPhotoList();
                            // The key is cleared after the photo is added, so a later restart does
                            // not add the same photo again.
                            DataHolder.getInstance().setData("photo_data",null);
                        }
                    });
                }
            });

        }
    }
}
