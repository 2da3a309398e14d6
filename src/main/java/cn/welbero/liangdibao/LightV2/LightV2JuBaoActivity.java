/*
 * Runs a report screen where the user writes up to 200 characters of text without spaces, attaches
 * up to three images and submits both to the server. The stored api_token is read from MMKV in
 * onCreate and sent with every request. On submit, the button is disabled and each selected path
 * is compressed and uploaded in its own Retrofit call. The returned image addresses are joined
 * with commas into uploadedImages, and the callback that brings uploadedCount up to the number of
 * paths calls submitFeedback. Results from the gallery picker and from the preview screen both go
 * through refreshImageList, which rebuilds the adapter and recomputes how many more images may be
 * picked.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiFeedback;
import cn.welbero.liangdibao.util.ApiSetImage;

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
 * 灯光2.0——举报页面
 */
public class LightV2JuBaoActivity extends AppCompatActivity {
    // 共用变量
    public TextView submitButton;   // 提交按钮
    /**
     * Holds the report text: the text watcher caps it at 200 characters, the space filter removes
     * spaces, and submitFeedback refuses to send it while it is empty.
     */
    public EditText contentEdit;    // 内容编辑
    /**
     * Both fields refer to this Activity, so anonymous listeners can use them where their own this
     * would be the listener object.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Read once in onCreate, or the empty string when nothing is stored; sent as a form part with
     * each image upload and as a parameter of the feedback call.
     */
    public String apiToken;
    public MMKV kvStore;

    // 图片相关
    public PhotoPickerHelper photoPicker;                   // 图片选择对象
    public ImageView pickImageView;                         // 图片按钮
    public RecyclerView imageList;                          // 图片列表
    public ParcelsEditingAdapter imageAdapter;              // 图片适配器
    /**
     * Local file paths shown in the list: picker results are appended, a preview result replaces
     * the list, and it is cleared after a successful submit.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();// 本地已选图片路径
    public LinearLayout imageContainer;                     // 存放加入图片的模块
    /**
     * Recomputed by refreshImageList as 3 minus the selected count and passed to the picker, so
     * with 1 image already chosen the next gallery session allows 2 more.
     */
    public int remainingImageCount = 3;                     // 剩余可选图片数量
    /**
     * Reset before each submit round and raised only by successful upload responses; reaching
     * imagePaths.size() means the last upload has finished.
     */
    public int uploadedCount = 0;                           // 已经上传成功的图片数量
    /**
     * Each successful upload appends a comma plus the returned address, so two uploads give ""
     * then ",a" then ",a,b", and the leading comma is cut to "a,b" before sending.
     */
    public String uploadedImages = "";                      // 已经上传成功的图片地址字符串

    /**
     * 生命周期：创建
     * * @param savedInstanceState 保存的状态
     * * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_juxin);
        new StatusBarHelper(activity).setWhiteStatusBar();

        // 创建图片拾取器
        photoPicker = new PhotoPickerHelper(activity);

        // 获取mmkv中的api_token值
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token","");

        // 初始化图片列表
        imageList = findViewById(R.id.imageList_juxin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the thumbnails out in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);

        // 获取添加图片的可视模块，未选择图片时显示，已选择3张图片后隐藏
        imageContainer = findViewById(R.id.addContainer_juxin);

        // 设置返回按钮
        ConstraintLayout back_docu = findViewById(R.id.back_juxin);
        back_docu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish();
            }
        });

        // 添加图片按钮
        pickImageView = findViewById(R.id.btnPickImage_juxin);
        pickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens multi-select in the gallery, limited to the remaining count; the selection
                // comes back through onActivityResult with PictureConfig.CHOOSE_REQUEST.
                photoPicker.openGalleryMulti(remainingImageCount);
            }
        });
        // 输入框edit
        contentEdit = findViewById(R.id.contentEdit_juxin);
        // 设置EditText过滤器，不能输入空格
        contentEdit.setFilters(new InputFilter[]{new SpaceInputFilter()});
        // 设置[确认]按钮
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handledHere = false;
                // KEYCODE_UNKNOWN has the value 0, which the listener compares against the editor
                // action id; for that action the keyboard is hidden and the action is consumed.
                if(actionId == KeyEvent.KEYCODE_UNKNOWN){ //修改回车键功能
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                    }
                    handledHere = true;
                }
                // Returning true stops the editor's default handling of the action; other actions
                // fall through with false.
                return handledHere;
            }
        });

        // 提交按钮
        submitButton = findViewById(R.id.submitButton_juxin);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays unclickable until the submit chain ends; every exit path (empty text, any
                // feedback response, network failure, failed upload) makes it clickable again.
                submitButton.setClickable(false);
                if (imagePaths.size() > 0){
                    // 重新上传前清空上一次的上传结果
                    uploadedCount = 0;
                    uploadedImages = "";
                    // All uploads start at once, one call per path, so their completion order
                    // decides the order of addresses in uploadedImages; without images the
                    // feedback is sent straight away.
                    for (int i = 0; i < imagePaths.size();i++){
                        uploadImage(new File(imagePaths.get(i)));
                    }
                }else {
                    submitFeedback();
                }
            }
        });

        // 设置输入字数
        TextView numberInput = findViewById(R.id.numberInput_juxin);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // 实时监听
            @Override
            public void afterTextChanged(Editable s) {

                //正常不超过200个字
                if (s.toString().length() >= 0 && s.toString().length() <= 200){
                    // The length is never negative, so any text of up to 200 characters lands
                    // here; for example 150 characters shows "150/200".
                    numberInput.setText(s.toString().length() + "/" + 200);
                }

                //超过200个字符时截断并提示
                else if (s.toString().length() >= 200){
                    // 设置字符串s剪切前200个字放到txt_content
                    contentEdit.setText(s.toString().substring(0,200));
                    // 设置edt光标位置为第201个字刚开始的地方
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                    // Reached only above 200 characters. setText fires this watcher again with the
                    // 200-character text, which lands in the first branch and shows "200/200"; the
                    // cursor is then moved to the end of the text.
                    Toast.makeText(context, "最多只能输入200个汉字", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 上报当前页面
        ActivityReporter.reportActivity(activity);
    }

    /**
     * 帖子提交
     * 图片提交完毕后执行
     * * */
    public void submitFeedback() {
        // The empty check runs here rather than in the click handler, so with images selected the
        // uploads complete before this check is made.
        if (contentEdit.getText().toString().length() != 0){
            //用户已经输入了内容
            // 创建 Retrofit
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
            // 配置请求地址
            FarmApi farmApi = retrofit.create(FarmApi.class);
            // 配置请求
            Call<ApiFeedback> postCall = farmApi.submitFeedback(
                    apiToken, contentEdit.getText().toString(), uploadedImages
            );
            postCall.enqueue(new Callback<ApiFeedback>() {
                @Override
                public void onResponse(Call<ApiFeedback> call, Response<ApiFeedback> response) {
                    // 检查是否提交成功
                    if (response.body() == null) {
                        // Retrofit gives a null body for non-success HTTP responses; here the
                        // button is only re-enabled, with no message.
                        submitButton.setClickable(true);
                        return;
                    }
                    // Code 1 means success, 2 means not saved, and 3 means a token problem; any
                    // other code only re-enables the button below.
                    if (response.body().getCode() == 1){
                        // 初始化一个自定义dialog，居中显示
                        DialogHelper dialog = new DialogHelper(context);
                        // The dialog hides its yes and no buttons, so the OK button is its only
                        // action.
                        View dialogView = dialog.showMessageDialog(R.layout.yhf_dialog_dansheng, R.style.Dialog, Gravity.CENTER, R.style.myDialogAnimation, false);
                        TextView dialogMsg = dialogView.findViewById(R.id.tv_dansheng_info);
                        dialogMsg.setText("举报内容已提交成功");
                        dialogView.findViewById(R.id.tv_dansheng_yes).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.tv_dansheng_no).setVisibility(View.GONE);
                        TextView dialogBtn = dialogView.findViewById(R.id.tv_dansheng_ok);
                        dialogBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resets the form: clears the text, the uploaded addresses and the
                                // selected paths, then notifies the adapter so the list redraws.
                                // imageAdapter exists whenever paths exist, because
                                // refreshImageList created it.
                                contentEdit.setText("");
                                uploadedImages = "";
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    imagePaths.clear();
                                    imageAdapter.notifyDataSetChanged();
                                }
                                dialog.dismissDialog();
                            }
                        });

                    }else if (response.body().getCode() == 2){
                        // 保存失败，提示用户
                        Toast.makeText(context, "没有保存上", Toast.LENGTH_SHORT).show();
                    }else if (response.body().getCode() == 3){
                        // api_token有问题
                        Toast.makeText(context, "api_token有问题", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every response with a non-null body, whatever the code.
                    submitButton.setClickable(true);
                }

                @Override
                public void onFailure(Call<ApiFeedback> call, Throwable t) {
                    submitButton.setClickable(true);
                }
            });
        }else {
            submitButton.setClickable(true);
            Toast.makeText(context, "请你输入意见才能保存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onActivityResult
     * 返回页面：图片选择返回结果+照片预览页面
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 照片选择页面
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: // 选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // Above API level P, the library's Android Q path is used; otherwise the
                        // plain path is used.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                            // Appends, so images from several gallery sessions accumulate, while
                            // remainingImageCount keeps the total at three.
                            imagePaths.add(selectList.get(i).getAndroidQToPath());
                        }else {
                            imagePaths.add(selectList.get(i).getPath());
                        }
                    }
                    // 更新adapter
                    refreshImageList(imagePaths);
                    break;
                default:
                    break;
            }
            // 照片预览页面
        }else if (resultCode == 13){
            switch (requestCode) {
                case 13: // 预览页面回调
                    imagePaths.clear();
                    // The old list is cleared, then the field points to the list returned by the
                    // preview; data must be non-null on this path.
                    imagePaths = data.getStringArrayListExtra("list");
                    // 更新adapter
                    refreshImageList(imagePaths);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新图片列表
     * 一次只能选3张图片,则remainingImageCount 应该在[0,3]
     * @param paths 拾取到的图片路径数组
     */
    public void refreshImageList(ArrayList<String> paths){
        // 剩余可选的图片数量
        remainingImageCount = 3 - paths.size();
        // Three or more images hide the add container; fewer images show it again.
        if (paths.size() >= 3){
            // 隐藏添加图片按钮
            imageContainer.setVisibility(View.GONE);
        }else {
            // 显示添加图片按钮
            imageContainer.setVisibility(View.VISIBLE);
        }

        // 创建adapter，并绑定到列表上
        imageAdapter = new ParcelsEditingAdapter(activity, paths, context, "https://measure.example", true);
        // A new adapter is built on every refresh, so the click listener below is bound to the
        // current list.
        imageList.setAdapter(imageAdapter);

        // 设置图片预览点击事件
        imageAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 打开图片预览界面
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                // Sends the current list, the tapped position and request code 13, which
                // onActivityResult checks when the preview returns.
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", 13);
                startActivityForResult(intent, 13);
            }
        });
    }

    /**
     * 上传图片
     * @param file : 图片File对象
     */
    public void uploadImage(File file){
        // 压缩图片后再进行上传
        file = ImageLoaderUtil.compressImageFile(context, file, 1000);
        // 将api_token作为表单中的数据发送到服务器，而不是作为 URL 参数
        MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
        // 准备上传图片
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Builds two multipart parts: "api_token" as a plain form field, and "image" carrying the
        // compressed file under its own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // 创建 Retrofit
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.example", false);
        // 配置请求接口
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // 配置请求
        Call<ApiSetImage> apiUploadImage = farmApi.uploadImage(apiTokenPart, body);
        apiUploadImage.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // The upload code is compared as the string "1", while the feedback response code
                // is compared as a number.
                if (response.body() != null && "1".equals(response.body().getCode())){
                    // 更新图片上传成功的信息
                    uploadedCount++;
                    uploadedImages = uploadedImages + "," + response.body().getData().getImage();
                    // 判断是否所有图片都已经上传成功
                    if (uploadedCount == imagePaths.size()){
                        // 去掉开头多出的逗号
                        uploadedImages = uploadedImages.substring(1, uploadedImages.length());
                        // When the final success arrives, for example the third of three uploads,
                        // the leading comma has just been removed and the text is submitted with
                        // the joined addresses.
                        submitFeedback();
                    }
                } else {
                    // A failed upload never increments uploadedCount, so this round does not reach
                    // submitFeedback; the next click resets the counters and uploads every path
                    // again.
                    submitButton.setClickable(true);
                    Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                // API 请求失败
                submitButton.setClickable(true);
                // The toast and the re-enabled button are the only trace of a network failure.
                Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //按系统返回键时关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否按下了返回键 keycode==4
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen directly and returns true so the system does not
            // handle it again.
            finish();
            return true;
        }
        // Any other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生命周期：恢复
     * * */
    @Override
    public void onResume() { super.onResume(); }

    /**
     * Returning null accepts the input unchanged; when the input contains an ASCII space, the text
     * without spaces is inserted instead, so pasting "a b" inserts "ab".
     */
    public class SpaceInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 这里可以检查输入是否包含空格
            if (source.subSequence(start, end).toString().contains(" ")) {
                // 拒绝输入空格
                return source.subSequence(start, end).toString().replace(" ", "");
            }
            // 允许输入其他字符
            return null;
        }
    }

}
