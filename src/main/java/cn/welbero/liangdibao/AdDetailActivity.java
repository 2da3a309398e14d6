/*
 * Shows an ad's detail images and collects a request form: contact, phone, work location, crop and
 * farm work type. The form is posted with the stored api_token and the value_id extra. onCreate
 * reads the intent extras and calls AdPayReporter.reportAdPayment. It also fills the image list
 * and loads the province list, either from the MMKV cache or, if that is empty, from
 * FarmApi.getChinaArea. Location and crop are picked in bottom dialogs that write into
 * locationText and cropText. Submit checks each field in order before submitForm sends them. Both
 * the result dialog and the back key end in goBack, which picks the next screen from the
 * intent_class extra.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.AdDetailAdapter;
import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiSetAdPayUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.AdPayReporter;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity = this;
    public Context context = this;

    /**
     * The MMKV store "measurement". It supplies api_token and caches the province list as JSON
     * under "getChinaArea".
     */
    public MMKV storage;
    public EditText contactNameInput, phoneInput, farmTypeInput;
    public TextView locationText, cropText;
    public TextView submitButton;
    public ConstraintLayout loadingLayout;

    /**
     * A field so that the close button and item listener can dismiss the dialog that
     * showLocationPicker opened. Each call of showLocationPicker replaces it.
     */
    public DialogHelper pickerDialog;

    /**
     * The province entries. This stays null until it is read from the cache or filled by a
     * successful fetch, and showLocationPicker checks for that null.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas;
    // 用户授权
    public String apiToken;
    // id
    public String valueId;
    // 区分从哪个页面跳转
    public String sourceClass;
    /**
     * Comes from the value_bool extra and defaults to true. When it is false, onCreate hides
     * price_layout.
     */
    public boolean showLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式效果
        StatusBarHelper helper = new StatusBarHelper(activity);
        helper.setTransparentStatusBar();

        setContentView(R.layout.activity_ad_detail);

        // image
        RecyclerView imageView = findViewById(R.id.image_view);
        // The next setLayoutManager call replaces this one. Only the anonymous manager stays in
        // effect, so the image list never scrolls vertically by itself.
        imageView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        imageView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁用垂直滚动
            }
        });

        // 返回按钮
        ConstraintLayout backClick = findViewById(R.id.imgLayout);
        backClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // 联系人
        contactNameInput = findViewById(R.id.contact_et);
        // One filter instance serves both inputs. setFilters replaces any filters already on the
        // view, such as a length limit set in the layout.
        InputFilter noSpaceFilter = new NoSpaceInputFilter();
        contactNameInput.setFilters(new InputFilter[]{noSpaceFilter});
        // 联系电话
        phoneInput = findViewById(R.id.contact_phone);
        phoneInput.setFilters(new InputFilter[]{noSpaceFilter});
        // Limits the keyboard to phone input. The space filter still applies to what gets
        // inserted, including pasted text.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // 提示弹窗
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);

        // 用户授权数据
        storage = MMKV.mmkvWithID("measurement");
        // Defaults to an empty string when no token is stored. It is passed as-is to AdPayReporter
        // and to setAdPayUser.
        apiToken = storage.decodeString("api_token", "");

        String coreProvince = storage.decodeString("core_province", "中国");

        Intent intent1 = getIntent();
        showLayout = intent1.getBooleanExtra("value_bool", true);
        String value2 = intent1.getStringExtra("value");
        sourceClass = intent1.getStringExtra("intent_class");
        valueId = intent1.getStringExtra("value_id");
        // Runs each time onCreate runs, with the value and value_id extras as given. Either extra
        // may be null if the intent lacks it.
        AdPayReporter.reportAdPayment(activity, apiToken, value2, valueId);

        String image = intent1.getStringExtra("value_image");
        // The image extra is a comma-separated list, so "a.jpg,b.jpg" gives two rows. split drops
        // trailing empty parts: "a.jpg," gives one row and "," gives none. The size check then
        // leaves the adapter unset.
        if (image != null && !image.equals("")) {
            String[] values = image.split(",");
            List<String> list = new ArrayList<String>();
            list.clear();
            for (String value : values){
                list.add(value);
            }
            if (list.size() > 0) {
                AdDetailAdapter adapter = new AdDetailAdapter(activity, list, context);
                imageView.setAdapter(adapter);
            }
        }

        // This listener reads locationText, cropText and farmTypeInput, which are only looked up
        // further down. That works because clicks can arrive only after onCreate has returned.
        submitButton = findViewById(R.id.submit_ad_form);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString() never returns null, so each check really rejects an empty field or
                // the literal text "null". Fields are checked in form order, and only the first
                // failure gets a toast before returning.
                if (contactNameInput.getText().toString() == null
                        || contactNameInput.getText().toString().equals("null")
                        || contactNameInput.getText().toString().equals("")) {
                    Toast.makeText(context, "联系人不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (phoneInput.getText().toString() == null
                        || phoneInput.getText().toString().equals("null")
                        || phoneInput.getText().toString().equals("")) {
                    Toast.makeText(context, "联系人电话不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (locationText.getText().toString() == null
                        || locationText.getText().toString().equals("null")
                        || locationText.getText().toString().equals("")) {
                    Toast.makeText(context, "请选择作业位置", Toast.LENGTH_LONG).show();
                    return;
                }
                if (cropText.getText().toString() == null
                        || cropText.getText().toString().equals("null")
                        || cropText.getText().toString().equals("")) {
                    Toast.makeText(context, "请选择作物种类", Toast.LENGTH_LONG).show();
                    return;
                }
                // farmTypeInput has no space filter, so a value made only of spaces passes this
                // check.
                if (farmTypeInput.getText().toString() == null
                        || farmTypeInput.getText().toString().equals("null")
                        || farmTypeInput.getText().toString().equals("")) {
                    Toast.makeText(context, "农活类型不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                submitForm();
            }
        });


        // A cached JSON string skips the network. An empty value means nothing was cached yet, so
        // an async fetch starts, and chinaAreas stays null until it succeeds.
        String localChinaArea = storage.decodeString("getChinaArea", "");
        if (localChinaArea.equals("")) {
            loadChinaAreas();
        } else {
            // 如果有保存本地，则直接读取
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson rebuilds DataBean objects
            // rather than plain maps.
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>(){}.getType();
            chinaAreas = gson.fromJson(localChinaArea, type);
        }
        // 作业位置
        locationText = findViewById(R.id.location_text);
        LinearLayout locationLayout = findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(this);
        // 作物种类
        cropText = findViewById(R.id.crop_text);
        LinearLayout cropLayout = findViewById(R.id.crop_layout);
        cropLayout.setOnClickListener(this);
        // 农活类型
        farmTypeInput = findViewById(R.id.farm_type_et);

        // 特价按钮展示
        LinearLayout price = findViewById(R.id.price_layout);
        if (!showLayout) {
            price.setVisibility(View.GONE);
        }

        /**
         * [埋点...]
         * 页面访问次数，必须添加！！
         */
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Fetches provinces asynchronously. Success needs a non-null body with code 1; the data is
     * then copied into a fresh list and cached as JSON, so later launches read it from MMKV. A
     * failure, or any other code, leaves chinaAreas as it was, and the next picker tap tries
     * again.
     */
    public void loadChinaAreas() {
        // 拼接域名与后缀地址
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);

        // 创建API接口实例
        FarmApi service = retrofit.create(FarmApi.class);

        // 发起请求
        retrofit2.Call<ApiGetChinaArea> call = service.getChinaArea();

        // 使用enqueue方法进行异步请求，并处理响应
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(retrofit2.Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                // 处理响应数据
                if (response.body() != null && response.body().getCode() == 1) {
                    // 填充 areas 内容
                    chinaAreas = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }

                    // 第一次字符串转为地址栏目，则直接存本地
                    Gson gson = new Gson();
                    String jsonList = gson.toJson(chinaAreas);
                    // This cache write is what lets onCreate skip the request on later launches.
                    storage.encode("getChinaArea", jsonList);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ApiGetChinaArea> call, Throwable t) {
                // 处理异常情况
            }
        });
    }

    public void showLocationPicker()
    {
        // While the list is missing, each tap shows a toast and starts another fetch, then returns
        // without opening the dialog.
        if (chinaAreas == null) {
            Toast.makeText(context, "地区数据加载中，请稍后再试", Toast.LENGTH_LONG).show();
            loadChinaAreas();
            return;
        }
        pickerDialog = new DialogHelper(context);
        // This uses the same picker layout as showCropPicker. The steps below hide its toolbar and
        // sort controls and show the title.
        View dialogView = pickerDialog.showMessageDialog(R.layout.item_picker_layout, R.style.bottom_in_out_dialog, Gravity.BOTTOM, R.color.transparent, false);

        // 关闭按钮点击事件
        View close = dialogView.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismissDialog();
            }
        });

        // 显示列表
        RecyclerView recyclerView = dialogView.findViewById(R.id.resultRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 隐藏新增按钮
        View toolbar = dialogView.findViewById(R.id.toolbar_layout);
        toolbar.setVisibility(View.GONE);

        // 隐藏排序按钮
        View relativeLayout = dialogView.findViewById(R.id.layout_sort_by);
        relativeLayout.setVisibility(View.GONE);

        // 设置标题文字
        TextView tv = dialogView.findViewById(R.id.text_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText("请选择作业位置");

        // Names are copied in chinaAreas order, so an adapter position is the same index in both
        // list and chinaAreas.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < chinaAreas.size(); i++) {
            list.add(chinaAreas.get(i).getName());
        }
        Address3Adapter adapter = new Address3Adapter(context, list);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // A pick writes the name, turns the text dark (#333333) and closes the dialog.
                locationText.setText(list.get(position));
                locationText.setTextColor(Color.parseColor("#333333"));
                pickerDialog.dismissDialog();
            }
        });
    }

    /**
     * The same picker as showLocationPicker, but over a fixed list of eleven crop names. The
     * dialog is held in a local variable that the anonymous listeners capture, not in
     * pickerDialog.
     */
    public void showCropPicker() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.item_picker_layout, R.style.bottom_in_out_dialog, Gravity.BOTTOM, R.color.transparent, false);

        // 关闭按钮点击事件
        View close = dialogView.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        // 显示列表
        RecyclerView recyclerView = dialogView.findViewById(R.id.resultRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 设置标题
        TextView tv = dialogView.findViewById(R.id.text_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText("请选择作物种类");
        // 隐藏新增和排序按钮
        View toolbar = dialogView.findViewById(R.id.toolbar_layout);
        toolbar.setVisibility(View.GONE);
        View relativeLayout = dialogView.findViewById(R.id.layout_sort_by);
        relativeLayout.setVisibility(View.GONE);

        List<String> list = new ArrayList<>();
        list.add("水稻");
        list.add("玉米");
        list.add("小麦");
        list.add("大豆");
        list.add("马铃薯");
        list.add("棉花");
        list.add("油菜");
        list.add("花生");
        list.add("甘蔗");
        list.add("甜菜");
        list.add("其他");
        Address3Adapter adapter = new Address3Adapter(context, list);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Same handling as the location pick: store the name, darken the text and close.
                cropText.setText(list.get(position));
                cropText.setTextColor(Color.parseColor("#333333"));
                dialogHelper.dismissDialog();
            }
        });
    }

    public void submitForm() {
        // Shows the loading overlay and makes the button unclickable, so a second tap cannot send
        // a duplicate request. showResultDialog undoes both on every outcome.
        loadingLayout.setVisibility(View.VISIBLE);
        submitButton.setClickable(false);
        // 配置Retrofit实例
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);

        // 创建API接口实例
        FarmApi service = retrofit.create(FarmApi.class);

        // 发起网络请求
        Call<ApiSetAdPayUser> call = service.setAdPayUser(
                apiToken,
                valueId,
                contactNameInput.getText().toString(),
                phoneInput.getText().toString(),
                locationText.getText().toString(),
                cropText.getText().toString(),
                farmTypeInput.getText().toString());

        // The values go out exactly as the fields show them after validation, together with
        // apiToken and valueId.
        call.enqueue(new Callback<ApiSetAdPayUser>() {
            // Only code 1 counts as success. A null body, or any other code, shows the failure
            // text, and so does a transport error in onFailure.
            @Override
            public void onResponse(Call<ApiSetAdPayUser> call, Response<ApiSetAdPayUser> response) {
                // 请求成功，处理响应内容
                if (response.body() != null && response.body().getCode() == 1) {
                    showResultDialog("提交成功");
                } else {
                    showResultDialog("提交失败");
                }

            }

            @Override
            public void onFailure(Call<ApiSetAdPayUser> call, Throwable t) {
                showResultDialog("提交失败");
            }
        });
    }

    /**
     * First restores the button and hides the overlay, then opens a centered dialog titled with
     * the result text. Its one visible button closes the dialog and calls goBack, after both
     * success and failure.
     */
    public void showResultDialog(String title) {
        submitButton.setClickable(true);
        loadingLayout.setVisibility(View.GONE);

        // 弹窗展示
        DialogHelper resultDialogHelper = new DialogHelper(context);
        View resultDialogView = resultDialogHelper.showMessageDialog(R.layout.update_dialog_layout, R.style.bottom_in_out_dialog, Gravity.CENTER, R.color.trans_white, false);
        TextView dialogTitle = resultDialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        TextView cancelButton1 = resultDialogView.findViewById(R.id.cancel_btn_btn1);
        // The cancel button and the download area are hidden, which leaves device_img_btn as the
        // only way out of the dialog.
        cancelButton1.setVisibility(View.GONE);
        View deviceDownloadLayout = resultDialogView.findViewById(R.id.deviceDownloadLayout);
        deviceDownloadLayout.setVisibility(View.GONE);
        TextView device_btn_img = resultDialogView.findViewById(R.id.device_img_btn);
        device_btn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗，回到上一页面
                resultDialogHelper.dismissDialog();
                goBack();
            }
        });
    }

    /**
     * Routes by intent_class. Null or "" opens HomeMenuActivity, and "MyFarmActivity" opens
     * MyFarmActivity; both then finish this screen. Any other value does nothing, so the screen
     * stays open.
     */
    public void goBack() {
        if (sourceClass == null || sourceClass.equals("")) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 如果是从MyFarmActivity跳转来的，则返回到原页面
            if (sourceClass.equals("MyFarmActivity")) {
                Intent intent = new Intent(context, MyFarmActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_layout:
                // 定位到某地区
                showLocationPicker();
                break;
            case R.id.crop_layout:
                // 选择种类
                showCropPicker();
                break;
        }
    }

    /**
     * 按下键盘上返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish is skipped and goBack
        // decides. With an unknown intent_class value, back has no effect.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 限制EditView空格
     */
    public class NoSpaceInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 如果输入了空格，则去掉空格，表示禁止输入
            String text = source.subSequence(start, end).toString();
            // Removes spaces from the inserted range. Pasting "138 0013" inserts "1380013".
            if (text.contains(" ")) {
                return text.replace(" ", "");
            }
            // Returning null tells the InputFilter contract to keep the inserted text unchanged.
            return null;
        }
    }
}
