/*
 * Edits an existing work post: onCreate binds the form, caches the category config, then fetches
 * the post by id and fills every field, image list and coordinate from the response. The three
 * work-type buttons and the loaded type both switch between a tractor group and a hand/worker
 * group of layouts, and that visibility later decides which fields are validated and which count
 * is sent. On submit, onClick validates the form, then walks imagePaths. Local files go through
 * uploadImage while remote URLs are counted at once, and the shared uploadedCount and imageUrls
 * fields let whichever completion comes last call submitWork exactly once. Views must be bound
 * before loadWorkInfo runs, because its callback writes to nearly all of them.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.LightV2.adapter.LightV2ImageAdapter;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkInfo;
import cn.welbero.liangdibao.util.ApiGetOnlineCount;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DecimalInputWatcher;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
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

// 轻找信息修改页面
public class LightV2WorkUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both activity and context refer to this same activity instance; activity is handed to the
     * photo picker helper, and context is used for dialogs, adapters, toasts and intents.
     */
    private Activity activity = LightV2WorkUpdateActivity.this;
    private MMKV mmkv;
    private Context context = LightV2WorkUpdateActivity.this;
    private RecyclerView imageList; // 图片列表
    private ConstraintLayout loadingView; // 加载
    private String apiToken;
    private Gson gson;
    private String workId;
    private String isMe;
    /**
     * Backing list of the second picker column; it is cleared and refilled in place on each
     * first-level tap, so the adapter built over it can be refreshed with notifyDataSetChanged.
     */
    private List<String> subCategories = new ArrayList<>();
    private TextViewAdapter subAdapter;
    private EditText areaInput;
    private EditText countInput;
    private EditText handNumberInput;
    private EditText workTimeInput;

    /**
     * Category in the comma form "parent,child" that is sent on submit, while categoryView shows
     * the same value with spaces in place of commas.
     */
    private String categoryText;

    private TextView machineTypeView;
    private TextView handTypeView;
    private TextView typeLabel;

    private TextView submitButton;
    private TextView needTimeView;
    private ImageView tractorIcon;
    private ImageView handIcon;
    private ImageView labourIcon;
    /**
     * Holds the text of the selected work-type label, or the type returned by the server, and is
     * sent unchanged as the type field in submitWork.
     */
    private String workType;
    private EditText mobileInput;
    private EditText nameInput;
    private EditText descInput;
    private TextView addressView;
    private PhotoPickerHelper imageSelector;
    /**
     * Passed to the preview screen as an extra and also matched as a result code, so the preview
     * can report that the user wants to add images.
     */
    private int selectRequestCode = 17;
    /**
     * Request code for the image preview screen; onActivityResult also compares it against the
     * result code to detect a deletion.
     */
    private int previewRequestCode = 36;
    /**
     * Current images in display order; entries can be local file paths from the picker or remote
     * URLs loaded from the server, and submit treats the two kinds differently.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Comma-joined image URLs built during a submit round; reset to empty before each round and
     * passed to the server as the image field.
     */
    private String imageUrls = "";
    /**
     * Number of images resolved in the current submit round; once it equals imagePaths.size(),
     * submitWork is triggered.
     */
    private int uploadedCount;
    /**
     * Number of images the gallery may still add, computed as 5 minus the current count just
     * before the picker opens.
     */
    private int maxImageCount;
    private String lng = "";// 作业地点的经度
    private String lat = "";// 作业地点的纬度
    private TextView categoryView;
    /**
     * yyyy-MM-dd text shared between the date picker's change listener and its confirm button.
     */
    private String selectedDate;
    private View tractorLayout;
    private LinearLayout tractorInfoLayout;
    private View tractorDivider;
    private LinearLayout machineLayout;
    private View handLayout;
    private LinearLayout handInfoLayout;
    private View workerLayout;
    private LinearLayout priceLayout;
    private TextView descCounter;

    /**
     * Returns true when the content can scroll up or down inside the box, meaning it is longer
     * than the visible area. The touch listener on the description uses this.
     */
    private boolean isTextScrollable(EditText editText) {
        // 检查文本是否可以在 EditText 内部滚动
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    // 加载轻找2.0配置
    public void loadLightConfig() {
        // Fire-and-forget request whose only effect is to cache the category list as JSON in MMKV
        // under "getLightV2Config". The show_category click reads that key, and nothing is written
        // on failure or on a non-1 code.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetLightV2Config> call = api.getLightV2Config();
        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                final ApiGetLightV2Config res = response.body();
                // A code of 1 marks success. Any other code or an empty body leaves the earlier
                // cached value in place.
                if (res != null && res.getCode() == 1) {
                    List<ApiGetLightV2Config.DataBean.CategoryBean> list = new ArrayList<>();
                    for (int i = 0; i < res.getData().getCategory().size(); i++) {
                        list.add(res.getData().getCategory().get(i));
                    }
                    // Needs gson to be set already; onCreate creates gson before calling this
                    // method.
                    String value = gson.toJson(list);
                    mmkv.encode("getLightV2Config", value);
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {

            }
        });
    }

    // 获取轻找信息
    public void loadWorkInfo() {
        // The overlay is shown before the request and hidden in both callbacks, whatever the
        // outcome.
        loadingView.setVisibility(View.VISIBLE);

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        // The post id and the is_me flag come from the launching intent in onCreate.
        Call<ApiGetLightV2WorkInfo> call = api.getLightV2WorkInfo(apiToken, workId, isMe);
        call.enqueue(new Callback<ApiGetLightV2WorkInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightV2WorkInfo> call, Response<ApiGetLightV2WorkInfo> response) {
                loadingView.setVisibility(View.GONE);
                final ApiGetLightV2WorkInfo res = response.body();
                if (res != null && res.getCode() == 1) {
                    // The comma form is kept in categoryText for submission, and only the
                    // displayed copy swaps commas for spaces. For example, "A,B" is stored as is
                    // and shown as "A B".
                    categoryText = response.body().getData().getCategory();
                    // 接口返回的是xx,xx,xx  展示的时候要按xx xx 展示，所以需要替换掉逗号
                    categoryView.setText(categoryText.replace(",", " "));
                    // 服务工种
                    workType = response.body().getData().getType();
                    // The type string must equal one of the three labels exactly. If none matches,
                    // icons and layouts stay as onCreate set them, with the tractor group visible.
                    if (workType.equals("农机")) {// 农机
                        tractorIcon.setImageResource(R.mipmap.pick_work_checked);
                        handIcon.setImageResource(R.mipmap.pick_work_unchecked);
                        labourIcon.setImageResource(R.mipmap.pick_work_unchecked);

                        tractorLayout.setVisibility(View.VISIBLE);
                        tractorInfoLayout.setVisibility(View.VISIBLE);
                        tractorDivider.setVisibility(View.VISIBLE);
                        machineLayout.setVisibility(View.VISIBLE);

                        handLayout.setVisibility(View.GONE);
                        handInfoLayout.setVisibility(View.GONE);
                        workerLayout.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.GONE);
                    } else if (workType.equals("机手")) {// 机手
                        tractorIcon.setImageResource(R.mipmap.pick_work_unchecked);
                        handIcon.setImageResource(R.mipmap.pick_work_checked);
                        labourIcon.setImageResource(R.mipmap.pick_work_unchecked);

                        tractorLayout.setVisibility(View.GONE);
                        tractorInfoLayout.setVisibility(View.GONE);
                        tractorDivider.setVisibility(View.GONE);
                        machineLayout.setVisibility(View.GONE);

                        handLayout.setVisibility(View.VISIBLE);
                        handInfoLayout.setVisibility(View.VISIBLE);
                        workerLayout.setVisibility(View.VISIBLE);
                        priceLayout.setVisibility(View.VISIBLE);
                    } else if (workType.equals("普工")) {// 普工
                        tractorIcon.setImageResource(R.mipmap.pick_work_unchecked);
                        handIcon.setImageResource(R.mipmap.pick_work_unchecked);
                        labourIcon.setImageResource(R.mipmap.pick_work_checked);

                        tractorLayout.setVisibility(View.GONE);
                        tractorInfoLayout.setVisibility(View.GONE);
                        tractorDivider.setVisibility(View.GONE);
                        machineLayout.setVisibility(View.GONE);

                        handLayout.setVisibility(View.VISIBLE);
                        handInfoLayout.setVisibility(View.VISIBLE);
                        workerLayout.setVisibility(View.VISIBLE);
                        priceLayout.setVisibility(View.VISIBLE);
                    }

                    // 需求时间
                    needTimeView.setText(response.body().getData().getNeedtime());
                    // 作业时间 / 用工时间
                    workTimeInput.setText(response.body().getData().getWorktime());
                    // 作业面积
                    areaInput.setText(response.body().getData().getArea_num());
                    // The same number goes into both count fields, so it is visible whichever
                    // group is shown. submitWork later reads the field of the visible group.
                    countInput.setText(response.body().getData().getNumber());
                    handNumberInput.setText(response.body().getData().getNumber());
                    // 姓名
                    nameInput.setText(response.body().getData().getName());
                    // 手机号
                    mobileInput.setText(response.body().getData().getMobile());
                    // 用工地点
                    addressView.setText(response.body().getData().getAddress().replace(",", ""));
                    // 描述
                    descInput.setText(response.body().getData().getDesc());
                    // Moves the cursor to the end of the loaded description. The counter then
                    // shows its length out of the 200 limit.
                    descInput.setSelection(response.body().getData().getDesc().length());
                    descCounter.setText(response.body().getData().getDesc().length() + "/200");

                    // Coordinates are kept for the update request and passed to the map picker as
                    // its starting point.
                    lng = response.body().getData().getLng();
                    lat = response.body().getData().getLat();

                    List<String> tempList = response.body().getData().getImage();
                    // Server images arrive as URLs rather than files, so at submit they are passed
                    // through without upload.
                    showImages(tempList);
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2WorkInfo> call, Throwable t) {
                loadingView.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Replaces imagePaths with the given list and builds a fresh adapter each time, so the list
     * always reflects the latest pick, deletion or load.
     */
    public void showImages(List<String> list) {
        imagePaths.clear();
        for (int i = 0; i < list.size(); i++) {
            imagePaths.add(list.get(i));
        }
        LightV2ImageAdapter imageAdapter = new LightV2ImageAdapter(imagePaths, context, "", true);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnImageClickListener(new LightV2ImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                // 图片大图查看
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                // The preview screen receives the whole list, the tapped position and
                // selectRequestCode. It is started with previewRequestCode, and its result comes
                // back to onActivityResult under that code.
                intent.putStringArrayListExtra("list", imagePaths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                // 传入选择图片的requestCode
                intent.putExtra("requestCode", selectRequestCode);
                startActivityForResult(intent, previewRequestCode);
            }
        });
    }

    // 展示二级分类的弹窗
    public void showCategoryPicker(final List<ApiGetLightV2Config.DataBean.CategoryBean> categories, final TextView target, String categoryTitle) {
        // Shows a bottom dialog with two columns: first-level category names, and the values of
        // the tapped parent. Choosing a value writes categoryText and the target label, then
        // closes the dialog.
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View anchor = dialogHelper.showMessageDialog(R.layout.msg_dialog_category_picker_city_e_image, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        RelativeLayout background = (RelativeLayout) anchor.findViewById(R.id.picker_e_image_id);
        TextView dialogTitle = (TextView) anchor.findViewById(R.id.picker_e_image_title);

        dialogTitle.setVisibility(View.VISIBLE);
        dialogTitle.setText(categoryTitle);

        RecyclerView cityRecycler = (RecyclerView) anchor.findViewById(R.id.picker_e_image_goods_city_list_id);
        // The city column of this shared dialog layout is hidden because only the two category
        // columns are used here.
        cityRecycler.setVisibility(View.GONE);

        RecyclerView firstlistRecycler = (RecyclerView) anchor.findViewById(R.id.picker_e_image_goods_name_list_id);
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this.context);
        firstLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        firstlistRecycler.setLayoutManager(firstLayoutManager);

        RecyclerView seclistRecycler = (RecyclerView) anchor.findViewById(R.id.picker_e_image_goods_time_list_id);
        LinearLayoutManager secLayoutManager = new LinearLayoutManager(this.context);
        secLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        seclistRecycler.setLayoutManager(secLayoutManager);

        // 展示第一个category分类
        final List<String> firstcategoryString = new ArrayList<>();
        // The first column lists only parent names; position i in the adapter matches
        // categories.get(i), and the tap handler relies on that.
        for (int i = 0; i < categories.size(); i++) {
            firstcategoryString.add(categories.get(i).getName());
        }
        final TextViewAdapter firstadapter = new TextViewAdapter(this.context, firstcategoryString);
        firstlistRecycler.setAdapter(firstadapter);
        firstadapter.setListener(new TextViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 展示第二个category分类
                String name = categories.get(position).getName();
                // Refills the same subCategories object instead of creating a new list, so an
                // adapter already bound to it sees the new values.
                subCategories.clear();
                for (int i = 0; i < categories.get(position).getValue().size(); i++) {
                    subCategories.add(categories.get(position).getValue().get(i));
                }

                // subAdapter is a field that outlives each dialog, while every dialog inflates a
                // new RecyclerView. The adapter is rebuilt whenever this recycler is not showing
                // it yet, and only refreshed when it already is.
                if (subAdapter == null || seclistRecycler.getAdapter() != subAdapter) {
                    subAdapter = new TextViewAdapter(context, subCategories);
                    seclistRecycler.setAdapter(subAdapter);
                } else {
                    subAdapter.notifyDataSetChanged();
                }

                // The child listener is replaced on every parent tap so that it captures the
                // current parent name.
                subAdapter.setListener(new TextViewAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // For parent "P" and child "C", categoryText becomes "P,C" and the label
                        // shows "P  C" with two spaces.
                        categoryText = name + "," + subCategories.get(position);
                        target.setText(name + "  " + subCategories.get(position));
                        dialogHelper.dismissDialog();
                    }
                });
            }
        });


        // Tapping outside the lists closes the dialog and leaves the current category unchanged.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

    }

    /**
     * Called only after the update request succeeds. Its button closes the dialog and finishes
     * this activity, returning to the previous screen.
     */
    public void showSubmitSuccess() {
        loadingView.setVisibility(View.GONE);
        DialogHelper dialogHelper = new DialogHelper(context);
        View anchor = dialogHelper.showMessageDialog(R.layout.msg_dialog_save_ad_success_e_image, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tips = (TextView) anchor.findViewById(R.id.save_ad_success_e_image_tips);
        tips.setText("提交成功，正在审核中");

        TextView sub = (TextView) anchor.findViewById(R.id.save_ad_success_e_image_sub);
        sub.setVisibility(View.GONE);

        TextView finish = (TextView) anchor.findViewById(R.id.save_ad_success_e_image_btn);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                LightV2WorkUpdateActivity.this.finish();
            }
        });

    }

    // 上传信息的图片地址
    public void uploadImage(File file) {
        // Non-file paths are ignored. onClick already routes remote URLs around this method, so
        // they are never counted twice.
        if (!file.isFile()) {
            return;
        }
        // The image is compressed before upload, but the form part keeps the original file's name.
        File tempImageFile = ImageLoaderUtil.compressImageFile(context, file, 1000);
        // This local part shadows the apiToken field, so the raw token is read through
        // this.apiToken, and the part itself is passed to the call below.
        MultipartBody.Part apiToken = MultipartBody.Part.createFormData("api_token", this.apiToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), tempImageFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiSetImage> call = api.uploadImage(apiToken, image);
        call.enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                submitButton.setClickable(true);
            }

            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                // The upload response code is compared as the string "1", while the other
                // responses in this class compare an int.
                if (response.body() != null && response.body().getCode().equals("1")) {
                    // Each successful upload adds one to the count and appends its URL. URLs are
                    // appended in the order responses arrive, which may differ from imagePaths
                    // order.
                    uploadedCount++;
                    imageUrls = imageUrls + ',' + response.body().getData().getImage();
                    // Only the response that brings the count up to the full image total calls
                    // submitWork. With two uploads, imageUrls goes "" → ",u1" → ",u1,u2", and the
                    // leading comma is then cut to give "u1,u2".
                    if (uploadedCount == imagePaths.size()) {
                        if (imageUrls.startsWith(",")) {
                            imageUrls = imageUrls.substring(1);
                        }
                        submitWork();
                    }
                } else {
                    // A failed upload hides the overlay and re-enables the button. The count then
                    // never reaches the total in this round, so submitWork is not called.
                    loadingView.setVisibility(View.GONE);
                    submitButton.setClickable(true);
                }
            }
        });
    }

    // 提交修改
    public void submitWork() {
        // Reads every field at call time. It runs only after every image is resolved, so imageUrls
        // is complete.
        String saveAddress = addressView.getText().toString();
        String saveNeedtime = needTimeView.getText().toString();
        String saveWorktime = workTimeInput.getText().toString();
        String saveArea = areaInput.getText().toString();
        String saveDesc = descInput.getText().toString();
        String saveNumber = "";
        // The count is taken from whichever info group is visible, checking the hand group first.
        // If neither is visible, an empty string is sent.
        if (handInfoLayout.getVisibility() == View.VISIBLE) {
            saveNumber = handNumberInput.getText().toString();
        } else if (tractorInfoLayout.getVisibility() == View.VISIBLE) {
            saveNumber = countInput.getText().toString();
        }
        String saveName = nameInput.getText().toString();
        String saveMobile = mobileInput.getText().toString();
        String saveType = workType;
        String saveImage = imageUrls;

        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);

        // 去掉开头的逗号
        if (categoryText.startsWith(",")) {
            categoryText = categoryText.substring(1);
        }

        // 去掉末尾的逗号
        if (categoryText.endsWith(",")) {
            categoryText = categoryText.substring(0, categoryText.length() - 1);
        }

        // The arguments are positional, so their order must match the FarmApi method signature.
        Call<ApiGetOnlineCount> call = api.updateLightV2Work(apiToken, workId, categoryText, saveDesc, saveNeedtime, saveWorktime, saveNumber, saveMobile, saveType, saveImage, saveArea, saveName, saveAddress, lng, lat);
        call.enqueue(new Callback<ApiGetOnlineCount>() {
            @Override
            public void onFailure(Call<ApiGetOnlineCount> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                submitButton.setClickable(true);
            }

            @Override
            public void onResponse(Call<ApiGetOnlineCount> call, Response<ApiGetOnlineCount> response) {
                // A code of 1 opens the success dialog. Any other outcome hides the overlay and
                // re-enables the button so the user can try again.
                if (response.body() != null && response.body().getCode() == 1) {
                    showSubmitSuccess();
                } else {
                    loadingView.setVisibility(View.GONE);
                    submitButton.setClickable(true);
                }
            }
        });
    }

    public void showDatePicker(final TextView target) {
        // 日期选择
        final DialogHelper dialogHelper = new DialogHelper(this.context);
        // Opens a top-anchored dialog with a DatePicker. Only the confirm button writes the chosen
        // date into target.
        View anchor = dialogHelper.showMessageDialog(R.layout.msg_dialog_date_picker_e_image, R.style.CommonDialogStyle, Gravity.TOP, R.string.dialog_no_text, false);
        DatePicker datePicker = (DatePicker) anchor.findViewById(R.id.msg_dialog_date_picker);
        TextView pickerFinish = (TextView) anchor.findViewById(R.id.msg_dialog_picker_finish);
        ConstraintLayout mask = (ConstraintLayout) anchor.findViewById(R.id.msg_dialog_date_picker_mask);

        // The picker starts on today's date, and selectedDate is set to today first, so confirming
        // without scrolling applies today.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months are 0-based and both parts are zero-padded: month index 2 with day 5
        // gives "-03-05".
        String tempMonth = (month + 1) < 10 ? "0" + (month + 1) : (month + 1) + "";
        String tempDay = day < 10 ? "0" + day : day + "";
        selectedDate = year + "-" + tempMonth + '-' + tempDay;

        // Each scroll of the picker rebuilds selectedDate in the same padded format.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String tempMonth = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
                String tempDay = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                selectedDate = year + "-" + tempMonth + '-' + tempDay;
            }
        });

        // 确定设置需求时间
        pickerFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setText(selectedDate);
                // Sets a dark text color to go with the chosen date.
                target.setTextColor(Color.parseColor("#ff333333"));
                dialogHelper.dismissDialog();
            }
        });

        // Tapping the mask closes the dialog without changing target.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择图片结束后 展示图片
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selection = PictureSelector.obtainMultipleResult(data);
            if (selection.size() > 0) {
                ArrayList<String> tempList = new ArrayList<>();
                tempList.clear();
                for (int i = 0; i < selection.size(); i++) {
                    // Above API 28 the path from getAndroidQToPath is used, on older versions the
                    // plain path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        tempList.add(selection.get(i).getAndroidQToPath());
                    } else {
                        tempList.add(selection.get(i).getPath());
                    }
                }
                if (imagePaths.size() > 0) {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        tempList.add(imagePaths.get(i));
                    }
                }
                showImages(tempList);
            }
        } else if (resultCode == previewRequestCode && requestCode == previewRequestCode) { // 图片预览界面 删除图片 回传图片地址
            ArrayList<String> pathDeleteImagesList = data.getStringArrayListExtra("pathList_delete_image");
            if (pathDeleteImagesList.size() > 0) {
                showImages(pathDeleteImagesList);
            }
        } else if (resultCode == selectRequestCode && requestCode == previewRequestCode) {
            // 图片预览界面 添加图片 返回图片路径
            ArrayList<String> pathDeleteImagesList = data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> pathList = data.getStringArrayListExtra("list");
            showImages(pathList);
        } else if (resultCode == 99) {
            String resultPath = data.getStringExtra("fileName");
            if (requestCode == 11) {
                ArrayList<String> tempList = new ArrayList<>();
                tempList.clear();
                tempList.add(resultPath);
            }


        } else if (resultCode == 33) {
            String address_name = data.getStringExtra("address");
            String address_lng = data.getStringExtra("lng");
            String address_lat = data.getStringExtra("lat");

            if (!address_lng.equals("") && !address_lat.equals("")) {
                this.lng = address_lng;
                this.lat = address_lat;
                addressView.setText(address_name);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Handles clicks for every view registered in onCreate; each case matches a view id.
        switch (v.getId()) {
            case R.id.left_button_1:// 左上角返回
                finish();
                break;
            case R.id.pick_work_icon_container_1:// 农机
                // The type is read from the label's own text, so the value submitted always
                // matches what is shown. The layout toggling mirrors the tractor branch of
                // loadWorkInfo.
                workType = machineTypeView.getText().toString();
                tractorIcon.setImageResource(R.mipmap.pick_work_checked);
                handIcon.setImageResource(R.mipmap.pick_work_unchecked);
                labourIcon.setImageResource(R.mipmap.pick_work_unchecked);

                tractorLayout.setVisibility(View.VISIBLE);
                tractorInfoLayout.setVisibility(View.VISIBLE);
                tractorDivider.setVisibility(View.VISIBLE);
                machineLayout.setVisibility(View.VISIBLE);

                handLayout.setVisibility(View.GONE);
                handInfoLayout.setVisibility(View.GONE);
                workerLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                break;
            case R.id.pick_work_icon_container_2:// 机手
                // Same visibility pattern as the general-worker case: the tractor group is hidden
                // and the hand group is shown.
                workType = handTypeView.getText().toString();
                tractorIcon.setImageResource(R.mipmap.pick_work_unchecked);
                handIcon.setImageResource(R.mipmap.pick_work_checked);
                labourIcon.setImageResource(R.mipmap.pick_work_unchecked);

                tractorLayout.setVisibility(View.GONE);
                tractorInfoLayout.setVisibility(View.GONE);
                tractorDivider.setVisibility(View.GONE);
                machineLayout.setVisibility(View.GONE);

                handLayout.setVisibility(View.VISIBLE);
                handInfoLayout.setVisibility(View.VISIBLE);
                workerLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.pick_work_icon_container_3:// 普工
                // The general-worker type reuses the hand layout group, so submit validates and
                // reads handNumberInput for it as well.
                workType = typeLabel.getText().toString();
                tractorIcon.setImageResource(R.mipmap.pick_work_unchecked);
                handIcon.setImageResource(R.mipmap.pick_work_unchecked);
                labourIcon.setImageResource(R.mipmap.pick_work_checked);

                tractorLayout.setVisibility(View.GONE);
                tractorInfoLayout.setVisibility(View.GONE);
                tractorDivider.setVisibility(View.GONE);
                machineLayout.setVisibility(View.GONE);

                handLayout.setVisibility(View.VISIBLE);
                handInfoLayout.setVisibility(View.VISIBLE);
                workerLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.show_category:// 轻找信息

                // 展示category分类
                String category = mmkv.decodeString("getLightV2Config", "");
                // The category list comes from the JSON cached by loadLightConfig. The picker only
                // has data after that request has succeeded at least once; until then a tap asks
                // for it again.
                List<ApiGetLightV2Config.DataBean.CategoryBean> categoryBeanList = gson.fromJson(category, new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
                }.getType());
                if (categoryBeanList == null) {
                    loadLightConfig();
                    break;
                }
                // The dialog title is set to an empty string. The picker writes into categoryView
                // and categoryText.
                showCategoryPicker(categoryBeanList, categoryView, "");
                break;
            case R.id.show_need_time_1:// 需要时间
                showDatePicker(this.needTimeView);
                break;
            case R.id.show_map:// 定位
                Intent mapIntent = new Intent(context, LightV2MapSelectSpotActivity.class);
                // The map screen opens on the current coordinates and address, and it reports back
                // under code 33.
                mapIntent.putExtra("address_lng", lng);
                mapIntent.putExtra("address_lat", lat);
                mapIntent.putExtra("address_name", addressView.getText().toString());
                startActivityIfNeeded(mapIntent, 33);
                break;
            case R.id.add_image:// 选择图片
                // Caps the total at five images; with 2 already shown the gallery allows 3 more.
                maxImageCount = 5 - imagePaths.size();// 目前就允许5个
                imageSelector.openGalleryMulti(maxImageCount);
                break;
            case R.id.check_form_container:// 发布信息
                String newCategory = categoryView.getText().toString();
                String needTime = needTimeView.getText().toString();
                String workArea = areaInput.getText().toString();
                String workTime = workTimeInput.getText().toString();
                String workNumber = countInput.getText().toString();
                String address = addressView.getText().toString();
                String name = nameInput.getText().toString();
                String mobile = mobileInput.getText().toString();
                String desc = descInput.getText().toString();

                // Checks run in order, and the first failure shows a toast and returns from
                // onClick. Area and machine count are required only when the tractor group is
                // visible; work time and hand count only when the hand group is visible.
                if (newCategory.equals("")) {
                    Toast.makeText(context, "请选择服务工种", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (needTime.equals("")) {
                    Toast.makeText(context, "请选择需求时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (workArea.equals("") && tractorInfoLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "作业面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (workTime.equals("") && handInfoLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "用工时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (workNumber.equals("") && tractorInfoLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "农机台数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (handNumberInput.getText().toString().equals("") && handInfoLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "招工人数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (address.equals("")) {
                    Toast.makeText(context, "作业地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.equals("")) {
                    Toast.makeText(context, "联系人员不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mobile.equals("")) {
                    Toast.makeText(context, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (desc.equals("")) {
                    Toast.makeText(context, "请填写要求描述", Toast.LENGTH_SHORT).show();
                    return;
                }

                // At least one image is required before any upload starts.
                if (imagePaths.size() == 0) {
                    Toast.makeText(context, "请选择进行上传的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disables the button to block a second submit while this round runs, and resets
                // the counter and URL string the round builds on.
                submitButton.setClickable(false);
                uploadedCount = 0;
                imageUrls = "";
                loadingView.setVisibility(View.VISIBLE);
                // Local files are uploaded asynchronously, while entries that are not files count
                // at once. For [url1, url2, local], the loop brings the count to 2 with
                // ",url1,url2", and the upload reply makes it 3 and submits. If every entry is a
                // URL, submitWork runs from inside this loop.
                for (int i = 0; i < imagePaths.size(); i++) {
                    File tempFile = new File(imagePaths.get(i));
                    if (tempFile.isFile()) {
                        uploadImage(new File(imagePaths.get(i)));
                    } else {
                        uploadedCount++;
                        imageUrls = imageUrls + ',' + imagePaths.get(i);
                        if (uploadedCount == imagePaths.size()) {
                            if (imageUrls.startsWith(",")) {
                                imageUrls = imageUrls.substring(1);
                            }
                            submitWork();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is styled and the layout is set before any findViewById call.
        super.onCreate(savedInstanceState);

        StatusBarHelper statusBarHelper = new StatusBarHelper(LightV2WorkUpdateActivity.this);
        statusBarHelper.setWhiteStatusBar();
        this.setContentView(R.layout.activity_light_v2_update);

        imageSelector = new PhotoPickerHelper(activity);
        // 获取mmkv实例
        mmkv = MMKV.mmkvWithID("measurement");
        apiToken = mmkv.decodeString("api_token", "");
        gson = new Gson();
        Intent intent = getIntent();
        // The id and is_me extras are used only by loadWorkInfo.
        this.workId = intent.getStringExtra("id");
        this.isMe = intent.getStringExtra("is_me");

        // 加载轻找信息配置文件
        loadLightConfig();

        ConstraintLayout backButton = (ConstraintLayout) findViewById(R.id.left_button_1);
        backButton.setOnClickListener(this);

        LinearLayout workType1 = (LinearLayout) findViewById(R.id.pick_work_icon_container_1);
        workType1.setOnClickListener(this);
        tractorIcon = (ImageView) findViewById(R.id.pick_work_icon_1);
        machineTypeView = (TextView) findViewById(R.id.pick_work_type_1);

        LinearLayout workType2 = (LinearLayout) findViewById(R.id.pick_work_icon_container_2);
        workType2.setOnClickListener(this);
        handIcon = (ImageView) findViewById(R.id.pick_work_icon_2);
        handTypeView = (TextView) findViewById(R.id.pick_work_type_2);

        LinearLayout workType3 = (LinearLayout) findViewById(R.id.pick_work_icon_container_3);
        workType3.setOnClickListener(this);
        labourIcon = (ImageView) findViewById(R.id.pick_work_icon_3);
        typeLabel = (TextView) findViewById(R.id.pick_work_type_3);

        // The default type is the tractor label, matching the default visibility set below.
        workType = machineTypeView.getText().toString();

        tractorLayout = findViewById(R.id.tractor_info_title_content);
        tractorInfoLayout = (LinearLayout) findViewById(R.id.tractor_info_content_1);
        tractorDivider = findViewById(R.id.work_type_divider);
        machineLayout = (LinearLayout) findViewById(R.id.machine_work_info_content);
        handLayout = findViewById(R.id.hand_work_info_title_content);
        handInfoLayout = (LinearLayout) findViewById(R.id.hand_work_info_content);
        workerLayout = findViewById(R.id.work_info);
        priceLayout = (LinearLayout) findViewById(R.id.price_container);

        tractorLayout.setVisibility(View.VISIBLE);
        tractorInfoLayout.setVisibility(View.VISIBLE);
        tractorDivider.setVisibility(View.VISIBLE);
        machineLayout.setVisibility(View.VISIBLE);
        handLayout.setVisibility(View.GONE);
        handInfoLayout.setVisibility(View.GONE);
        workerLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);

        // 服务工种
        LinearLayout showCategory = (LinearLayout) findViewById(R.id.show_category);
        showCategory.setOnClickListener(this);
        categoryView = (TextView) findViewById(R.id.category_in_input);
        // 需要时间
        LinearLayout showNeedTime = (LinearLayout) findViewById(R.id.show_need_time_1);
        showNeedTime.setOnClickListener(this);
        needTimeView = (TextView) findViewById(R.id.need_time_1);
        // 作业面积
        areaInput = (EditText) findViewById(R.id.work_area_input_1);
        // The same DecimalInputWatcher settings are attached to all four numeric fields.
        DecimalInputWatcher watcher_1 = new DecimalInputWatcher(areaInput, 9, 2);
        areaInput.addTextChangedListener(watcher_1);
        // 农机台数
        countInput = (EditText) findViewById(R.id.work_machine_count_1);
        DecimalInputWatcher watcher_2 = new DecimalInputWatcher(countInput, 9, 2);
        countInput.addTextChangedListener(watcher_2);
        // 用工时间
        workTimeInput = (EditText) findViewById(R.id.work_time_2);
        DecimalInputWatcher watcher_3 = new DecimalInputWatcher(workTimeInput, 9, 2);
        workTimeInput.addTextChangedListener(watcher_3);
        // 招工人数
        handNumberInput = (EditText) findViewById(R.id.work_hand_count_2);
        DecimalInputWatcher watcher_4 = new DecimalInputWatcher(handNumberInput, 9, 2);
        handNumberInput.addTextChangedListener(watcher_4);

        // 用工地点
        LinearLayout mapContainer = (LinearLayout) findViewById(R.id.show_map_container);
        LinearLayout showMap = (LinearLayout) findViewById(R.id.show_map);
        showMap.setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.address_in_input);

        nameInput = (EditText) findViewById(R.id.contacter_input);
        mobileInput = (EditText) findViewById(R.id.mobile_input);
        descInput = (EditText) findViewById(R.id.input_desc);
        descCounter = (TextView) findViewById(R.id.input_desc_counter);

        // While the description can scroll, the parent is asked not to intercept the gesture, so
        // the text scrolls instead of the page; this is released on ACTION_UP. Returning false
        // lets the EditText handle the event as usual.
        descInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断是否是编辑框
                if (v.getId() == R.id.input_desc) {
                    if (isTextScrollable(descInput)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Returning false keeps the default editor-action behavior.
        descInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter in step with the text length for lengths up to 200.
                if (s.toString().length() >= 0 && s.toString().length() <= 200) {
                    descCounter.setText(s.toString().length() + "/200");
                } else if (s.toString().length() >= 10) {
                    Toast.makeText(context, "最多只能输入200个汉字", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 底部图片
        imageList = (RecyclerView) findViewById(R.id.image_list);
        // A horizontal image strip with nested scrolling off, so it does not pass scroll to the
        // page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        imageList.setNestedScrollingEnabled(false);

        // 添加图片
        RelativeLayout addImage = (RelativeLayout) findViewById(R.id.add_image);
        addImage.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.check_form_container);
        submitButton.setOnClickListener(this);

        // The overlay must be bound here because loadWorkInfo shows it at once.
        loadingView = (ConstraintLayout) findViewById(R.id.ag_loading_view_1);

        // Called last, since its callback writes into every view bound above.
        loadWorkInfo();

    }
}
