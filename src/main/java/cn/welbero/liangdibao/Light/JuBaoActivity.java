/*
 * Collects a text report and up to three images, then submits them to the feedback endpoint. The
 * submit button disables itself and then either posts the text directly or first uploads each
 * selected image. Each successful upload appends the returned image name to uploaded_images. Once
 * the success count equals the size of select_image_list, the leading comma is stripped and
 * fabu_yijian sends the text together with the joined names. select_image_list is shared by the
 * picker result, the enlarge-screen result, the DataHolder/MMKV "photo_data" hand-off and
 * refresh_image_list, which rebuilds the adapter and recomputes how many images may still be
 * picked.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.ParcelsEditingAdapter;
import cn.welbero.liangdibao.util.ApiFeedback;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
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
import retrofit2.Retrofit;

public class JuBaoActivity extends AppCompatActivity {
    public Context context = this;
    public Activity activity = this;
    public EditText et;//输入的文字
    public MMKV kv;
    public String api_token;
    /**
     * Reset at the start of each upload batch. It is built as ",a,b" and trimmed to "a,b" in
     * uploadImage before fabu_yijian reads it; it is also cleared after a confirmed successful
     * submission.
     */
    public String uploaded_images = "";//上传后返回的image名称要用逗号隔开，第一个逗号丢了不要
    public RecyclerView imageRv;

    public ArrayList<String> select_image_list = new ArrayList<String>();
    /**
     * Holds the remaining picker slots, computed as 3 minus the number selected; showPhotoMenu
     * passes it to the gallery as the limit. For example, with one image selected it is 2.
     */
    public int total = 3;//图片总数量贴限定
    public TextView bt;
    public LinearLayout btll;
    /**
     * Counts only successful uploads in the current batch and is compared against
     * select_image_list's size to decide when to submit.
     */
    public int uploaded_image_count = 0;
    public ImageView tianjiaImg;
    public PhotoPickerHelper photoPicker;
    public ParcelsEditingAdapter imageAdapter;

    /**
     * Compares each inserted chunk to a one-space string and drops it on a match; returning null
     * keeps the input as typed.
     */
    public class NoSpaceInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    }

    /**
     * Sends et's text with api_token and uploaded_images. Empty text is rejected locally. Every
     * outcome ends with bt clickable again: empty text, a missing body, a failure, or any response
     * code via the final setClickable.
     */
    public void fabu_yijian() {

        String content = et.getText().toString();
        if (content.length() != 0) {

            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.app.example", false);
            FarmApi farmApi = retrofit.create(FarmApi.class);
            Call<ApiFeedback> call = farmApi.submitFeedback(api_token, content, uploaded_images);
            call.enqueue(new Callback<ApiFeedback>() {
                @Override
                public void onResponse(Call<ApiFeedback> call, final Response<cn.welbero.liangdibao.util.ApiFeedback> response) {
                    // A response without a body only re-enables the button and shows nothing.
                    if (response.body() == null) {
                        bt.setClickable(true);
                        return;
                    }
                    // Code 1 shows a dialog with only the confirm button. The other button and its
                    // divider are hidden, so confirming is the only way to reset the form.
                    if (response.body().getCode() == 1) {
                        final DialogHelper dialogHelper = new DialogHelper(context);
                        View lqdialog = dialogHelper.showMessageDialog(R.layout.style_info_dialog, R.style.DialogTheme, Gravity.CENTER, R.style.CustomAlert, false);
                        TextView biaoti = lqdialog.findViewById(R.id.left_but);
                        biaoti.setText("举报内容已提交成功");
                        TextView noBtn = lqdialog.findViewById(R.id.ghostButton_tag);
                        noBtn.setVisibility(View.GONE);
                        View jiange_linear = lqdialog.findViewById(R.id.jiange_linear);
                        jiange_linear.setVisibility(View.GONE);
                        TextView yesBtn = lqdialog.findViewById(R.id.fillButton_tag);
                        yesBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming success resets the form. The image list is refreshed only
                                // when there were images to clear.
                                et.setText("");
                                uploaded_images = "";
                                if (select_image_list != null && select_image_list.size() > 0) {
                                    select_image_list.clear();
                                    refresh_image_list(select_image_list);
                                }
                                dialogHelper.dismissDialog();
                            }
                        });

                    } else if (response.body().getCode() == 2) {
                        Toast.makeText(context, "没有保存上", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getCode() == 3) {
                        Toast.makeText(context, "api_token有问题", Toast.LENGTH_SHORT).show();
                    }
                    bt.setClickable(true);

                }

                @Override
                public void onFailure(Call<cn.welbero.liangdibao.util.ApiFeedback> call, Throwable t) {
                    bt.setClickable(true);
                }
            });
        } else {
            bt.setClickable(true);
            Toast.makeText(context, "请你输入意见才能保存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recomputes total, toggles the add row btll and installs a new adapter over path_list.
     * Tapping an item opens ImageEnlargeActivity with the list and position under request code 13,
     * and onActivityResult handles the list it returns.
     */
    public void refresh_image_list(ArrayList<String> path_list) {
        // 更新Adapter数据
        total = 3 - path_list.size();
        if (path_list.size() >= 3) {
            btll.setVisibility(View.GONE);
        } else {
            btll.setVisibility(View.VISIBLE);
        }
        imageAdapter = new ParcelsEditingAdapter(activity, path_list, this.context, "https://api.app.example", true);
        imageRv.setAdapter(imageAdapter);
        imageAdapter.setListener(new ParcelsEditingAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", path_list);
                intent.putExtra("position", i);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", 13);
                startActivityForResult(intent, 13);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        StatusBarHelper sba = new StatusBarHelper(activity);
        sba.setWhiteStatusBar();
        photoPicker = new PhotoPickerHelper(activity);
        // The "measurement" MMKV store is shared with other screens. api_token is read once here,
        // defaulting to an empty string, so every later request uses the token present at
        // creation.
        kv = MMKV.mmkvWithID("measurement");
        api_token = kv.decodeString("api_token", "");
        kv.decodeString("config_feedback_qr", "");
        btll = findViewById(R.id.btll);

        imageRv = findViewById(R.id.image_rv);
        //设置recycleview的layoutmanger
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this.context);
        // Horizontal so the selected thumbnails sit in one row.
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRv.setLayoutManager(imageLayoutManager);

        ConstraintLayout btback = findViewById(R.id.btback);
        btback.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          finish();
                                      }
                                  }
        );
        tianjiaImg = findViewById(R.id.tianjia_img);
        tianjiaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu();
            }
        });
        et = findViewById(R.id.et);
        // setFilters replaces any filters set in the layout, so the 200-character limit is
        // enforced by the text watcher below instead.
        et.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL is the action reported for the Enter key. It hides the keyboard and
                // consumes the event, so no newline action is handled further.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        bt = findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Disabled at once so repeated taps cannot start a second
                                      // batch while requests are in flight; each completion path
                                      // in fabu_yijian and uploadImage re-enables it.
                                      bt.setClickable(false);

                                      if (select_image_list.size() > 0) {
                                          // 每次提交重新计数
                                          uploaded_image_count = 0;
                                          uploaded_images = "";
                                          // Uploads are enqueued together and their callbacks can
                                          // return in any order, so the names in uploaded_images
                                          // follow completion order rather than list order.
                                          for (int i = 0; i < select_image_list.size(); i++) {
                                              File file = new File(select_image_list.get(i));

                                              uploadImage(file);
                                          }
                                      } else {

                                          // With no images, the text is submitted directly using
                                          // whatever uploaded_images currently holds.
                                          fabu_yijian();
                                      }

                                  }
                              }
        );
        final TextView size = findViewById(R.id.size);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths from 0 to 200 just update the counter. Longer text, such as a
                // 250-character paste, is cut to its first 200 characters with the cursor moved to
                // the end. That setText fires this watcher again with 200 characters, and the
                // first branch then shows "200/200".
                if (s.toString().length() >= 0 && s.toString().length() <= 200) {
                    size.setText(s.toString().length() + "/200");
                } else if (s.toString().length() >= 200) {
                    et.setText(s.toString().substring(0, 200));
                    //设置新的光标所在位置
                    et.setSelection(et.getText().toString().length());
                    Toast.makeText(context, "最多只能输入200个汉字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A File left under "photo_data" in DataHolder by another screen triggers reloading the
        // image list from MMKV.
        File photo_data_file = (File) DataHolder.getInstance().getData("photo_data");

        if (photo_data_file != null) {
            // Posting defers the list rebuild until after onCreate returns. The Handler uses the
            // main looper, so the inner runOnUiThread runs immediately.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    JuBaoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String str = kv.decodeString("photo_data");
                            if (!TextUtils.isEmpty(str)) {
                                // Stored paths each end with a comma, as onActivityResult writes
                                // them. For example, "a,b," becomes "a,b" and then two entries. A
                                // single stored path such as "a," has no comma left, so the path
                                // of the DataHolder file is added instead.
                                str = str.substring(0, str.length() - 1);//把末尾逗号去掉
                                if (str.contains(",")) {
                                    String[] strs = str.split(",");
                                    for (int i = 0; i < strs.length; i++) {
                                        select_image_list.add(strs[i]);
                                    }
                                } else {
                                    select_image_list.add(photo_data_file.getPath());
                                }
                            }
                            refresh_image_list(select_image_list);
                            // Clearing the entry keeps a later creation of this screen from
                            // reloading the same photo.
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            });
        }
        ActivityReporter.reportActivity(activity);
    }


    /**
     * Compresses the file, then posts api_token and the image as multipart parts. The success code
     * is compared as the string "1". A failed upload never increments the count, so the count
     * stays below the list size and that batch is never submitted; the button is re-enabled for a
     * retry, which restarts every upload.
     */
    public void uploadImage(File file) {
        File compressedImageFile = ImageLoaderUtil.compressImageFile(this.context, file, 1000);//压缩后的图片
        MultipartBody.Part api_token_multipart = MultipartBody.Part.createFormData("api_token", api_token);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile);
        MultipartBody.Part image_multipart = MultipartBody.Part.createFormData("image", compressedImageFile.getName(), requestFile);

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.app.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetImage> call = farmApi.uploadImage(api_token_multipart, image_multipart);
        call.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, final Response<ApiSetImage> response) {
                if (response.body() != null && "1".equals(response.body().getCode())) {

                    uploaded_image_count++;
                    uploaded_images = uploaded_images + "," + response.body().getData().getImage();

                    if (uploaded_image_count == select_image_list.size()) {
                        // For example, ",a,b" becomes "a,b".
                        uploaded_images = uploaded_images.substring(1, uploaded_images.length());
                        fabu_yijian();
                    }
                } else {
                    bt.setClickable(true);
                    Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                bt.setClickable(true);
                Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a bottom dialog with cancel, camera and gallery options. The camera option starts
     * MyTakePhotoActivity with photo_from "ju_bao" and finishes this screen, so unsaved text is
     * dropped. The gallery option passes total as the selection limit.
     */
    public final void showPhotoMenu() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View lqdialog = dialogHelper.showMessageDialog(R.layout.pop_photomenu, R.style.DialogTheme, Gravity.BOTTOM, R.style.CustomAlert, false);
        View quxiaoll = lqdialog.findViewById(R.id.quxiaoll);
        quxiaoll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogHelper.dismissDialog();
            }
        });
        TextView tv_photo = lqdialog.findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();//关闭当前最新的
                Intent intent = new Intent(JuBaoActivity.this, MyTakePhotoActivity.class);
                intent.putExtra("photo_from", "ju_bao");
                startActivity(intent);
                finish();

            }
        });
        TextView tv_select = lqdialog.findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPicker.openGalleryWithLimit(total);
                dialogHelper.dismissDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < list.size(); i++) {
                    // Above Android 9, the picker's Android Q copy path is used instead of the raw
                    // path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        select_image_list.add(list.get(i).getAndroidQToPath());
                    } else {
                        select_image_list.add(list.get(i).getPath());
                    }
                }// 图片选择结果回调
                StringBuffer stringBuffer = new StringBuffer();
                if (select_image_list.size() > 0) {
                    for (int i = 0; i < select_image_list.size(); i++) {
                        stringBuffer.append(select_image_list.get(i) + ",");
                    }
                    kv.encode("photo_data", stringBuffer.toString());
                } else {
                    kv.encode("photo_data", "");
                }
                refresh_image_list(select_image_list);
            }
        } else if (resultCode == 13) {
            if (requestCode == 13) {
                select_image_list.clear();
                // The field now points at the list from the intent, so refresh_image_list and
                // later uploads use that list.
                select_image_list = data.getStringArrayListExtra("list");
                StringBuffer stringBuffer = new StringBuffer();
                if (select_image_list.size() > 0) {
                    for (int i = 0; i < select_image_list.size(); i++) {
                        stringBuffer.append(select_image_list.get(i) + ",");
                    }
                    kv.encode("photo_data", stringBuffer.toString());
                } else {
                    kv.encode("photo_data", "");
                }
                refresh_image_list(select_image_list);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (key == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(key, event);
    }
}
