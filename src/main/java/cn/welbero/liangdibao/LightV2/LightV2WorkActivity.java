/*
 * Collects a light farm-work service request on one screen and submits it to the farm API. The
 * user picks one of three work types, a two-level service category from a config cached in MMKV, a
 * date, a map location returned through onActivityResult, contact details, a description and up to
 * five photos. The work type decides which input rows are shown: the machine and area rows, or the
 * labor and hours rows. On submit the form is validated in a fixed order, then every photo is
 * uploaded in parallel. submitWork runs only once every upload of the current round has succeeded,
 * and it receives the comma-joined image URLs. The loading overlay and the submit button's
 * clickability are switched together, so the button cannot be tapped while a batch is running.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import cn.welbero.liangdibao.LightV2.adapter.LightV2ImageAdapter;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightV2Work;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.PhotoPickerHelper;
import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DecimalInputWatcher;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for every tappable row in onCreate and dispatches on view
 * id in onClick; photo, map and image-viewer results all come back through onActivityResult.
 */
public class LightV2WorkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields hold the activity itself, so code inside anonymous listeners, where this means
     * the listener, can still reach the activity.
     */
    public Activity hostActivity= this;
    public Context hostContext = this;
    public PhotoPickerHelper imageSelector;
    /**
     * Set each time the gallery is opened to the number of photos that can still be added, which
     * is five minus the photos already chosen.
     */
    public int maxPickCount;

    /**
     * MMKV store opened with the id "measurement" in onCreate; it holds the api_token, the cached
     * category config and the customer-service info read by this screen.
     */
    public MMKV store;

    public EditText etMachineCount;
    public EditText etArea;
    public EditText etWorkHours;
    public EditText etLaborCount;
    public  TextView tvServiceCategory;
    public  TextView tvAddress;
    public  TextView tvDemandTime;
    public  TextView tvWechatService;
    public  EditText etDemandDesc;
    public  TextView tvWordCount;
    public  TextView tvSubmit;
    public  ImageView ivTypeA;
    public  TextView tvTypeA;
    public  ImageView ivTypeB;
    public  TextView tvTypeB;
    public  ImageView ivTypeC;
    public  TextView tvTypeC;
    public View  viewMachineDivider;
    public LinearLayout layoutMachineGroup;
    public View viewAreaDivider;
    public LinearLayout  layoutAreaGroup;
    public View viewLaborDivider;
    public LinearLayout  layoutLaborGroup;
    public View viewHoursDivider;
    public LinearLayout layoutHoursGroup;

    public EditText etContactPerson;
    public EditText etContactPhone;



    public ConstraintLayout layoutLoading;


    /**
     * Replaced with a new instance each time a top-level category is tapped in the category
     * dialog.
     */
    public TextViewAdapter subCategoryAdapter;

    /**
     * Shared between the category and sub-category click handlers; it is cleared and refilled per
     * category tap, and a sub-category tap reads its value back by index.
     */
    public List<String> subValueList=new ArrayList<>();


    //选择日期
    public String selectedDate;



    //图片展开请求码
    public  int enlargeRequestCode=17;

    //图片展开返回码
    public  int enlargeResultCode=36;





    //图片列表
    public ArrayList<String> imagePaths = new ArrayList<String>();
    //上传图片列表
    public RecyclerView rvImages;
    //成功上传的图片数量
    public int uploadedCount;
    //当前上传轮次
    private int uploadRound;
    //上传成功的图片服务器地址
    public String  uploadedImages="";

    /**
     * Read from MMKV in onCreate, defaulting to an empty string when none is stored; sent with
     * each image upload and with the final form.
     */
    public String apiToken;

    /**
     * Label text of the selected work-type radio button; it defaults to type A in onCreate and is
     * sent as a separate field next to workTypeValue.
     */
    public String workType;

    /**
     * Only a sub-category tap sets this, in the form "category,sub"; it stays empty until the user
     * completes the category dialog.
     */
    public String workTypeValue="";

    //作业位置坐标
    public String locationLat="";
    /**
     * Both coordinates start empty and change only when the map picker returns a non-empty lng and
     * a non-empty lat; they are also passed back to the picker so it reopens at the last chosen
     * spot.
     */
    public String locationLng="";

    //公共弹出信息
    public  Toast toast=null;
    /**
     * Created in onCreate before loadLightV2Config; used to write the category list to MMKV as
     * JSON and to parse it back when the category row is tapped.
     */
    public Gson gson;

    /**
     * True if the text can scroll up (direction -1) or down (direction 1), meaning its content is
     * taller than the view; the description's touch handler uses this to decide whether to keep
     * the gesture from the parent.
     */
    public final boolean isScrollable(EditText editText){
        return ((editText.canScrollVertically(-1) || editText.canScrollVertically(1))) ;
    }

    /**
     * Fetches the category config asynchronously and only caches it in MMKV under
     * "getLightV2Config" as a JSON array; nothing is shown here, and a later tap on the category
     * row reads the cache.
     */
    public void loadLightV2Config(){

        FarmApi api= RetrofitFactory.createRetrofit("https://api.example",false).create(FarmApi.class);
        Call<ApiGetLightV2Config> call = api.getLightV2Config();

        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                // A body with code 1 counts as success; a null body or any other code skips
                // caching and leaves the earlier cache as it was.
                if (response.body() != null && response.body().getCode() == 1 ){
                    List<ApiGetLightV2Config.DataBean.CategoryBean>  categoryBeanList=new ArrayList<ApiGetLightV2Config.DataBean.CategoryBean>();
                    // Copies each category bean in server order, so the stored JSON lists exactly
                    // the categories the server returned.
                    for (int i=0;i<response.body().getData().getCategory().size();i++) {
                        categoryBeanList.add(response.body().getData().getCategory().get(i));
                    }

                    //转为json
                    String strJson = gson.toJson(categoryBeanList);
                    //保存工种配置到mmkv
                    store.encode("getLightV2Config",strJson);

                }


            }

            // Network failures are ignored, so the category row keeps falling back to a fresh
            // fetch while the cache stays empty.
            @Override
            public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {

            }
        });

    }


    /**
     * Shows a bottom dialog with categories on the left and their values on the right; picking a
     * value writes both workTypeValue and the given TextView, then closes. materialsLimit becomes
     * the title text, and the caller in this file passes an empty string.
     */
    public void  showCategoryDialog(List<ApiGetLightV2Config.DataBean.CategoryBean> categoryList,TextView categoryTitle,String materialsLimit){
        DialogHelper helper=new DialogHelper(hostContext);
        View view =  helper.showMessageDialog(R.layout.dialog_category_select, R.style.loading_Dialog_style, Gravity.BOTTOM,R.style.screenAnimToSpread,false);

        RelativeLayout layoutBlank = view.findViewById(R.id.layout_blank);
        TextView tvTitle=view.findViewById(R.id.TV_dialog_title);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(materialsLimit);

        RecyclerView rvSubCategory1=view.findViewById(R.id.RV_subcategory1);
        // Only the left list and one right-hand list are used, so the second sub-category list in
        // the layout stays hidden.
        rvSubCategory1.setVisibility(View.GONE);

        RecyclerView rvCategory = view.findViewById(R.id.RV_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCategory.setLayoutManager(layoutManager);

        RecyclerView rvSubCategory = view.findViewById(R.id.RV_subcategory);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(hostContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvSubCategory.setLayoutManager(layoutManager2);

        //处理大分类显示
        List<String> categoryValue = new ArrayList<>();
        // Maps each category to its name in the same order, so an adapter position is also an
        // index into categoryList, which the click handler depends on.
        for (int i = 0; i < categoryList.size(); i++) {
            categoryValue.add(categoryList.get(i).getName());
        }

        TextViewAdapter adapter = new TextViewAdapter(hostContext, categoryValue);
        rvCategory.setAdapter(adapter);
        //大分类点击事件
        adapter.setListener(new TextViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped category's name is captured here so the nested sub-category listener
                // can still use it after later taps.
                String src1=categoryList.get(position).getName();

                // Clearing the shared list first makes the right column show only the tapped
                // category's values instead of piling them onto earlier ones.
                subValueList.clear();
                //处理子分类
                for (int j = 0; j < categoryList.get(position).getValue().size(); j++) {
                        subValueList.add(categoryList.get(position).getValue().get(j));
                }
                // A fresh adapter and listener are built on every category tap, so the right
                // column always matches the latest tap.
                subCategoryAdapter = new TextViewAdapter(hostContext, subValueList);
                rvSubCategory.setAdapter(subCategoryAdapter);

                subCategoryAdapter.setListener(new TextViewAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Example: tapping category "A" and then value "B" stores "A,B" for the
                        // API, while the screen shows "A  B" with two spaces.
                        workTypeValue=src1+","+subValueList.get(position);
                        categoryTitle.setText(src1+"  "+subValueList.get(position));
                        helper.dismissDialog();
                    }
                });
            }
        });


        // Tapping the blank area closes the dialog and keeps the previous selection.
        layoutBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
            }
        });



    }


    //提交成功弹窗
    public void showSubmitSuccessDialog() {
        // Hides the overlay left visible by the upload and submit chain before the message
        // appears.
        layoutLoading.setVisibility(View.GONE);

        DialogHelper helper=new DialogHelper(hostContext);
        View view =  helper.showMessageDialog(R.layout.dialog_st_msg, R.style.loading_Dialog_style, Gravity.CENTER,R.style.screenAnimToSpread,false);
        TextView tvMsgType= view.findViewById(R.id.TV_msg_type);
        tvMsgType.setText("提交成功，正在审核中");
        TextView tvMsgContent= view.findViewById(R.id.TV_msg_content);
        tvMsgContent.setVisibility(View.GONE);
        TextView payOk=view.findViewById(R.id.TV_pay_ok);
        payOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();

                // Confirming also closes this screen, so a submitted form cannot be sent again
                // from the same page.
                finish();

            }
        });

    }


    /**
     * Uploads one photo as a compressed copy together with the api_token; each response either
     * adds its server image address to uploadedImages or ends the attempt by re-enabling submit.
     */
    public void uploadImage(File file){
        if (file.isFile()){
            // Captures the round at send time, so a response that arrives after a newer submit
            // sees a different uploadRound and is dropped instead of counting toward the new
            // batch.
            final int round = uploadRound;
            File compressImageFile = ImageLoaderUtil.compressImageFile(hostContext, file, 1000);
            MultipartBody.Part explicitPart = MultipartBody.Part.createFormData("api_token",apiToken);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressImageFile);
            // The form's file name is the original file's name, but the bytes sent are those of
            // the compressed copy.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            FarmApi api = RetrofitFactory.createRetrofit("https://api.example",false).create(FarmApi.class);

            Call<ApiSetImage> call = api.uploadImage(explicitPart,part);

            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    if (round != uploadRound) {
                        return;
                    }

                    // This API reports success as the string "1", unlike the config and submit
                    // calls, which compare an int.
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        uploadedCount++;
                        // Example with three photos: the string grows from "" to ",a", then
                        // ",a,b", then ",a,b,c", in the order the responses arrive, not the order
                        // of imagePaths.
                        uploadedImages=uploadedImages+","+response.body().getData().getImage();
                        //判断已上传数量是否和所有图片数量相同
                        if (uploadedCount == imagePaths.size()) {
                            // Strips the comma added before the first address, turning ",a,b,c"
                            // into "a,b,c".
                            if (uploadedImages.startsWith(",")){
                                uploadedImages=uploadedImages.substring(1);
                            }

                            //图片全部上传完成，可上报作业表单信息
                            submitWork();
                        }
                    }else {
                        // After a failure, the other uploads of the same round may still finish,
                        // but they cannot bring the count up to the list size; the user must press
                        // submit again, which starts a new round.
                        layoutLoading.setVisibility(View.GONE);
                        tvSubmit.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    if (round != uploadRound) {
                        return;
                    }
                    layoutLoading.setVisibility(View.GONE);
                    tvSubmit.setClickable(true);
                }
            });

        }else {
            // A path that no longer points to a regular file ends the attempt the same way as a
            // failed upload.
            layoutLoading.setVisibility(View.GONE);
            tvSubmit.setClickable(true);
        }
    }

    /**
     * Sends the form fields together with the joined image addresses; it is called only from the
     * upload callback after the whole batch has succeeded.
     */
    public void submitWork(){
        String addressName = tvAddress.getText().toString();
        // The demand date text from tvDemandTime is what goes into the regionName argument of the
        // request.
        String regionName = tvDemandTime.getText().toString();

        String workHours = etWorkHours.getText().toString();
        String area = etArea.getText().toString();
        String demandDesc = etDemandDesc.getText().toString();


        String machine ="";

        // Only one group is visible at a time: type A shows the machine group and sends the
        // machine count, types B and C show the labor group and send the labor count, and the
        // value is empty otherwise.
        if (layoutMachineGroup.getVisibility()==View.VISIBLE){
            machine = etMachineCount.getText().toString();
        }else if (layoutLaborGroup.getVisibility()==View.VISIBLE){
            machine = etLaborCount.getText().toString();
        }



        String contactPerson = etContactPerson.getText().toString();
        String contactPhone = etContactPhone.getText().toString();

        String workTypelocal=workType;
        String image=uploadedImages;

        FarmApi api= RetrofitFactory.createRetrofit("https://api.example",false).create(FarmApi.class);

        // The arguments are positional, so their order has to match FarmApi.setLightV2Work
        // exactly.
        Call<ApiSetLightV2Work> call = api.setLightV2Work(apiToken, workTypeValue,regionName,workHours,area,demandDesc,machine,contactPhone,contactPerson,addressName,workTypelocal,image,locationLng,locationLat);

        call.enqueue(new Callback<ApiSetLightV2Work>() {
            @Override
            public void onResponse(Call<ApiSetLightV2Work> call, Response<ApiSetLightV2Work> response) {

                // Only code 1 leads to the success dialog, which also hides the overlay; every
                // other outcome restores the submit button.
                if (response.body() != null && response.body().getCode() == 1 ){
                    showSubmitSuccessDialog();
                }else {
                    layoutLoading.setVisibility(View.GONE);
                    tvSubmit.setClickable(true);
                }


            }

            @Override
            public void onFailure(Call<ApiSetLightV2Work> call, Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                tvSubmit.setClickable(true);
            }
        });

    }


//弹出公共信息提示
    public final void showToast(String msg) {
        // Reuses a single Toast, so a new message replaces the one already showing instead of
        // queuing behind it.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * Opens a date dialog that starts at today; only the OK button writes the chosen date into the
     * given TextView.
     */
    public void showDatePicker(TextView viewDemandTime){
        DialogHelper helper=new DialogHelper(hostContext);
        View view =  helper.showMessageDialog(R.layout.dialog_date_picker, R.style.loading_Dialog_style, Gravity.TOP,R.style.screenAnimToSpread,false);
        DatePicker injuryDatePicker=view.findViewById(R.id.DP_demand_time);
        TextView tvOk=view.findViewById(R.id.TV_date_ok);
        ConstraintLayout layoutBlank=view.findViewById(R.id.layout_date_blank);

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //对日期进行边位处理
        selectedDate=(year+"-"+((month+1)<10?("0"+(month+1)):(month+1))+"-"+(day<10?("0"+day):day));

        // 月份从0开始，需要加1
        injuryDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Rewrites the shared selectedDate on every wheel change with the same padding, so
                // OK always sees the latest choice.
                selectedDate=year+"-"+((monthOfYear+1)<10?("0"+(monthOfYear+1)):(monthOfYear+1))+"-"+((dayOfMonth)<10?("0"+(dayOfMonth)):(dayOfMonth));
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing through the blank area leaves the TextView unchanged, even though
                // selectedDate may already hold a new value.
                viewDemandTime.setText(selectedDate);
                // Switches the text to a fixed dark color once a real date has been chosen.
                viewDemandTime.setTextColor(Color.parseColor("#ff333333"));
                helper.dismissDialog();
            }
        });
        layoutBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismissDialog();
            }
        });



    }


    //更新图片列表
    public void refreshImageList(List<String> list) {
        // Copies into the field rather than keeping the caller's list; the adapter and the viewer
        // intent both use imagePaths itself.
        imagePaths.clear();
        for (int i = 0; i < list.size(); i++) {
            imagePaths.add(list.get(i));
        }
        // A new adapter is attached on every refresh instead of notifying the old one.
        LightV2ImageAdapter ad = new LightV2ImageAdapter(imagePaths, hostContext,"",false);
        // 设置适配器
        rvImages.setAdapter(ad);
        ad.setOnImageClickListener(new LightV2ImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳到展示大图界面
                Intent intent = new Intent(hostContext, ImageEnlargeActivity.class);
                // The full list and the tapped position go to the viewer. The request code used is
                // enlargeResultCode (36), while the "requestCode" extra carries enlargeRequestCode
                // (17). onActivityResult then tells results apart by result code: 36 with a delete
                // list, 17 with an unchanged list.
                intent.putStringArrayListExtra("list", imagePaths);
                intent.putExtra("position", position);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", enlargeRequestCode);

                startActivityForResult(intent, enlargeResultCode);
            }
        });
    }



    /**
     * Handles four kinds of results: photos from the gallery, the image viewer after a delete or a
     * plain view, and the map picker's address, which is recognised by result code 33.
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PictureConfig.CHOOSE_REQUEST marks results from the gallery that was opened through
        // imageSelector.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            if (selectList.size() > 0) {


                ArrayList<String> list1 = new ArrayList<>();
                list1.clear();

                //本地图库多选图
                for (int i = 0; i < selectList.size(); i++) {
                    // On versions above P, the picker's Android Q path is used instead of the raw
                    // path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        //本地图库为Android Q 返回路径不一样
                        list1.add(selectList.get(i).getAndroidQToPath());
                    } else {
                        list1.add(selectList.get(i).getPath());
                    }

                }

                //添加到list1
                if (imagePaths.size() > 0) {
                    for (int j = 0; j < imagePaths.size(); j++) {
                        list1.add(imagePaths.get(j));
                    }
                }

                refreshImageList(list1);


            }
        } else if (resultCode == enlargeResultCode && requestCode == enlargeResultCode) {
            //删除图片后，刷新适配器
            ArrayList<String> list = data.getStringArrayListExtra("pathList_delete_image");

            // An empty delete list leaves imagePaths and the adapter as they were.
            if (list.size() > 0) {

                refreshImageList(list);
            }

        } else if (resultCode == enlargeRequestCode && requestCode == enlargeResultCode) {
            //浏览图片后,图片没有变化
            ArrayList<String> list2 = data.getStringArrayListExtra("pathList_delete_image");

            // With result code 17 the viewer returns the list under "list", and it replaces the
            // current photos as is.
            ArrayList<String> list = data.getStringArrayListExtra("list");
            refreshImageList(list);

        } else if (resultCode == 99) {

            String videoName = data.getStringExtra("fileName");
            if (requestCode == 11) {


                ArrayList<String> list1 = new ArrayList<>();
                list1.clear();
                //添加到list1
                list1.add(videoName);


            }

        } else if (resultCode == 33) {
            //获取详细地址
            String address = data.getStringExtra("address");
            String pointLng = data.getStringExtra("lng");
            String pointLat = data.getStringExtra("lat");


            // The location is updated only when both coordinates are non-empty; otherwise the
            // previous address and coordinates stay.
            if (!pointLng.equals("") && !pointLat.equals("")) {
                //保存坐标并显示地址
                locationLng = pointLng;
                locationLat = pointLat;
                tvAddress.setText(address);

            }

        }


    }

    /**
     * Dispatches every click registered in onCreate by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_before_return: {
                //返回
                finish();
                break;
            }

            case R.id.layout_type_a: {
                // Type A shows the machine count and area rows and hides labor and hours; this
                // decides both what validation checks and which count submitWork sends.
                workType=tvTypeA.getText().toString();

                ivTypeA.setImageResource(R.drawable.radio_click);
                ivTypeB.setImageResource(R.drawable.radio_default);
                ivTypeC.setImageResource(R.drawable.radio_default);

                viewMachineDivider.setVisibility(View.VISIBLE);
                layoutMachineGroup.setVisibility(View.VISIBLE);
                viewAreaDivider.setVisibility(View.VISIBLE);
                layoutAreaGroup.setVisibility(View.VISIBLE);

                viewLaborDivider.setVisibility(View.GONE);
                layoutLaborGroup.setVisibility(View.GONE);
                viewHoursDivider.setVisibility(View.GONE);
                layoutHoursGroup.setVisibility(View.GONE);

                break;
            }
            case R.id.layout_type_b: {
                // Types B and C show the same rows, labor count and work hours, and differ only in
                // the label stored in workType.
                workType=tvTypeB.getText().toString();

                ivTypeA.setImageResource(R.drawable.radio_default);
                ivTypeB.setImageResource(R.drawable.radio_click);
                ivTypeC.setImageResource(R.drawable.radio_default);

                viewMachineDivider.setVisibility(View.GONE);
                layoutMachineGroup.setVisibility(View.GONE);
                viewAreaDivider.setVisibility(View.GONE);
                layoutAreaGroup.setVisibility(View.GONE);

                viewLaborDivider.setVisibility(View.VISIBLE);
                layoutLaborGroup.setVisibility(View.VISIBLE);
                viewHoursDivider.setVisibility(View.VISIBLE);
                layoutHoursGroup.setVisibility(View.VISIBLE);


                break;
            }
            case R.id.layout_type_c: {
                workType=tvTypeC.getText().toString();

                ivTypeA.setImageResource(R.drawable.radio_default);
                ivTypeB.setImageResource(R.drawable.radio_default);
                ivTypeC.setImageResource(R.drawable.radio_click);

                viewMachineDivider.setVisibility(View.GONE);
                layoutMachineGroup.setVisibility(View.GONE);
                viewAreaDivider.setVisibility(View.GONE);
                layoutAreaGroup.setVisibility(View.GONE);

                viewLaborDivider.setVisibility(View.VISIBLE);
                layoutLaborGroup.setVisibility(View.VISIBLE);
                viewHoursDivider.setVisibility(View.VISIBLE);
                layoutHoursGroup.setVisibility(View.VISIBLE);

                break;
            }

            case R.id.layout_sc: {
                // An empty cache string makes Gson return null, which triggers a fresh fetch
                // instead of the dialog, so the user has to tap again once it has loaded.
                String categoryStr = store.decodeString("getLightV2Config", "");
                List<ApiGetLightV2Config.DataBean.CategoryBean>  categoryList = gson.fromJson(categoryStr,new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {}.getType());
                if (categoryList != null) {
                    showCategoryDialog(categoryList,tvServiceCategory,"");
                } else {
                    loadLightV2Config();
                }

                break;
            }

            case R.id.layout_dt: {
                showDatePicker(tvDemandTime);
                break;
            }



            case R.id.layout_ad: {
                //选择地图
                Intent intent = new Intent(hostContext, LightV2MapSelectSpotActivity.class);
                intent.putExtra("address_lng", locationLng);
                intent.putExtra("address_lat", locationLat);
                intent.putExtra("address_name", tvAddress.getText().toString());
                // Request code 33 opens the map picker; its result is matched only by result code
                // 33 in onActivityResult.
                startActivityIfNeeded(intent, 33);

                break;
            }

            case R.id.RL_select_image: {
                //选择图片


                int maxPickSize = 5;
                // The limit is five photos in total; for example, with two already chosen the
                // gallery allows three more.
                int selectCount = maxPickSize - imagePaths.size();
                maxPickCount=selectCount;

                imageSelector.openGalleryMulti(selectCount);


                break;
            }

            // Checks run in a fixed order and only the first failing one shows a message; area,
            // machine count, work hours and labor count are checked only when their group is
            // visible.
            case R.id.TV_submit: {
                String serviceCategoryStr = tvServiceCategory.getText().toString();
                String demandTimeStr = tvDemandTime.getText().toString();
                String workHoursStr = etWorkHours.getText().toString();

                String areaStr = etArea.getText().toString();

                String machineCountStr=layoutMachineGroup.getVisibility()==View.VISIBLE?etMachineCount.getText().toString():"";
                String laborCountStr=layoutLaborGroup.getVisibility()==View.VISIBLE?etLaborCount.getText().toString():"";


                String addressStr = tvAddress.getText().toString();
                String contactPersonStr = etContactPerson.getText().toString();
                String contactPhoneStr = etContactPhone.getText().toString();

                String demandDescStr = etDemandDesc.getText().toString();

                //判断提交内容
                if (serviceCategoryStr.equals("")) {
                    Toast.makeText(hostContext, "请选择服务工种", Toast.LENGTH_SHORT).show();
                } else if (demandTimeStr.equals("")) {
                    Toast.makeText(hostContext, "请选择需求时间", Toast.LENGTH_SHORT).show();
                } else if (areaStr.equals("")&&layoutMachineGroup.getVisibility()==View.VISIBLE) {
                    Toast.makeText(hostContext, "作业面积不能为空", Toast.LENGTH_SHORT).show();
                }else if (workHoursStr.equals("")&&layoutLaborGroup.getVisibility()==View.VISIBLE) {
                    Toast.makeText(hostContext, "用工时间不能为空", Toast.LENGTH_SHORT).show();
                }else if (machineCountStr.equals("")&&layoutMachineGroup.getVisibility()==View.VISIBLE) {
                    Toast.makeText(hostContext, "农机台数不能为空", Toast.LENGTH_SHORT).show();
                }else if (laborCountStr.equals("")&&layoutLaborGroup.getVisibility()==View.VISIBLE) {
                    Toast.makeText(hostContext, "招工人数不能为空", Toast.LENGTH_SHORT).show();
                }  else if (addressStr.equals("")) {
                    Toast.makeText(hostContext, "作业地点不能为空", Toast.LENGTH_SHORT).show();
                } else if (contactPersonStr.equals("")) {
                    Toast.makeText(hostContext, "联系人员不能为空", Toast.LENGTH_SHORT).show();
                } else if (contactPhoneStr.equals("")) {
                    Toast.makeText(hostContext, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                }  else if (demandDescStr.length() > 200) {
                    Toast.makeText(hostContext, "农活要求不可超过200个字", Toast.LENGTH_SHORT).show();
                } else if (demandDescStr.equals("")) {
                    Toast.makeText(hostContext, "请填写要求描述", Toast.LENGTH_SHORT).show();
                } else if (imagePaths.size() == 0) {
                    Toast.makeText(hostContext, "请选择进行上传的图片", Toast.LENGTH_SHORT).show();
                } else {

                    // The button is locked and the counters are reset before any request goes out,
                    // so no response from the new round can see values left over from an earlier
                    // one.
                    tvSubmit.setClickable(false);
                    // A new round number makes late responses from any earlier batch be ignored in
                    // uploadImage.
                    uploadRound++;
                    uploadedCount=0;
                    uploadedImages="";
                    layoutLoading.setVisibility(View.VISIBLE);
                    //开始执行上传，传入存放所有需要上传图片的List集合地址
                    for (int i=0;i<imagePaths.size();i++){
                        // Requests are independent and may complete in any order; the last success
                        // of the round triggers submitWork.
                        uploadImage(new File(imagePaths.get(i)));
                    }

                }


                break;
            }

            case R.id.TV_wechat_service: {
                //联系客服
                String strJson=store.decodeString("config_wx_info","");
                // The stored value is comma-separated: part 0 is the QR image URL and part 1 the
                // account number; a value without a comma gives an empty number.
                String[] wxInfo = strJson.split(",");

                //微信客服弹窗

                DialogHelper helper=new DialogHelper(hostContext);
                View dialogView =  helper.showMessageDialog(R.layout.dialog_wx_service,R.style.loading_Dialog_style,Gravity.CENTER,R.style.screenAnimToSpread,false);
                ConstraintLayout layoutLoginBg=dialogView.findViewById(R.id.layout_login_bg);
                layoutLoginBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.dismissDialog();
                    }
                });

                ImageView ivWxCode=dialogView.findViewById(R.id.IV_wx_code);

                // The QR image is loaded only when a URL is present; otherwise the image is made
                // unclickable.
                if (wxInfo[0]!=null&&!wxInfo[0].equals("")) {
                    //微信二维码
                    ImageLoaderUtil.loadUrlImage(hostContext,wxInfo[0],ivWxCode);
                }else {
                    ivWxCode.setClickable(false);
                }

                ivWxCode.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        //长按保存图片
                        if (wxInfo[0]==null||wxInfo[0].equals("")) {
                            return false;
                        }

                        // The file name is the last path segment cut at "?"; for example,
                        // ".../dir/code.png?x=1" gives "code.png".
                        String[] picPath = wxInfo[0].split("/");
                        String picName = picPath[picPath.length - 1];
                        String[] picaa = picName.split("\\?");

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(wxInfo[0])
                                .build();
                        // OkHttp runs this callback off the main thread, which is why the media
                        // scan and the toast are posted with runOnUiThread.
                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    //获取图片的字节流
                                    byte[] bytes = response.body().bytes();
                                    File file1 = new File(MeasureUtils.getPhotoDir(hostContext));
                                    if (!file1.isFile()) {
                                        file1.mkdirs();
                                    }
                                    //保存图片的地址，最后面的为文件的名称
                                    String Path;
                                    // One device brand gets the file under DCIM/Camera; all others
                                    // write directly into DCIM.
                                    if (android.os.Build.BRAND.equals("Xiaomi")) {
                                        Path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "Camera" + "/" + picaa[0];
                                        // 小米手机处理

                                    } else {
                                        Path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picaa[0];

                                    }


                                    File file = new File(Path);
                                    //文件输出流
                                    OutputStream output = new FileOutputStream(file);
                                    InputStream inputStream = new ByteArrayInputStream(bytes);
                                    //将图片的字节流传入文件输出流输出
                                    output.write(bytes);
                                    //刷新
                                    output.flush();
                                    //关流
                                    output.close();
                                    inputStream.close();

                                    //更新到相机相册
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The media scanner broadcast makes the saved file
                                            // appear in the gallery.
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            intent.setData(Uri.parse("file://" + file.toString()));
                                            hostContext.sendBroadcast(intent);
                                            Toast.makeText(hostContext, "图片保存成功", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    // A non-success response is closed without saving and without
                                    // any message.
                                    response.close();
                                }
                            }

                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {

                            }
                        });


                        return true;
                    }
                });





                TextView tvWxNum=dialogView.findViewById(R.id.IV_wx_number);
                // Falls back to an empty string when the stored value has no second part.
                String wxNumber = wxInfo.length > 1 ? wxInfo[1] : "";
                tvWxNum.setText(wxNumber);

                // The number is copied to the clipboard as soon as the dialog opens, with no tap
                // needed.
                ClipboardManager manager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.newPlainText("Label",wxNumber);
                manager.setPrimaryClip(clipData);

                Toast.makeText(hostContext, "客服微信号复制成功", Toast.LENGTH_LONG).show();

                TextView tvClose=dialogView.findViewById(R.id.IV_close_wx_dialog);
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.dismissDialog();
                    }
                });
                break;

            }

        }
    }

    /**
     * Binds all views and listeners, loads the token and starts the config fetch. setContentView
     * must come before every findViewById, and the type A defaults here must match the visibility
     * set below.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper statusHelper = new StatusBarHelper(this);
        statusHelper.setWhiteStatusBar();
        //设置布局
        setContentView(R.layout.layout_light_v2_work);

        // The helper is given the activity; picked photos come back through onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        imageSelector = new PhotoPickerHelper(hostActivity);

        //读取保存的api_token
        store=MMKV.mmkvWithID("measurement");
        apiToken=store.decodeString("api_token","");

        gson=new Gson();

        // Starts filling the category cache early, so the first tap on the category row can
        // usually open the dialog.
        loadLightV2Config();

        //返回
        ConstraintLayout layoutBeforeReturn=findViewById(R.id.layout_before_return);
        layoutBeforeReturn.setOnClickListener(this);

        LinearLayout ltTypeA=findViewById(R.id.layout_type_a);
        ltTypeA.setOnClickListener(this);
        ivTypeA=findViewById(R.id.IV_type_a);
        tvTypeA=findViewById(R.id.TV_type_a);

        LinearLayout ltTypeB=findViewById(R.id.layout_type_b);
        ltTypeB.setOnClickListener(this);
        ivTypeB=findViewById(R.id.IV_type_b);
        tvTypeB=findViewById(R.id.TV_type_b);

        LinearLayout ltTypeC=findViewById(R.id.layout_type_c);
        ltTypeC.setOnClickListener(this);
        ivTypeC=findViewById(R.id.IV_type_c);
        tvTypeC=findViewById(R.id.TV_type_c);

        // The default work type is type A, matching the initial visibility of the machine and area
        // rows below.
        workType=tvTypeA.getText().toString();

        viewMachineDivider=findViewById(R.id.view_machine_divider);
        layoutMachineGroup=findViewById(R.id.LT_machine_group);

        viewAreaDivider=findViewById(R.id.view_area_divider);
        layoutAreaGroup=findViewById(R.id.LT_area_group);

        viewLaborDivider=findViewById(R.id.view_labor_divider);
        layoutLaborGroup=findViewById(R.id.LT_labor_group);

        viewHoursDivider=findViewById(R.id.view_hours_divider);
        layoutHoursGroup=findViewById(R.id.LT_hours_group);

        viewMachineDivider.setVisibility(View.VISIBLE);
        layoutMachineGroup.setVisibility(View.VISIBLE);
        viewAreaDivider.setVisibility(View.VISIBLE);
        layoutAreaGroup.setVisibility(View.VISIBLE);
        viewLaborDivider.setVisibility(View.GONE);
        layoutLaborGroup.setVisibility(View.GONE);
        viewHoursDivider.setVisibility(View.GONE);
        layoutHoursGroup.setVisibility(View.GONE);

        //选择服务工种
        LinearLayout layoutServiceCategory=findViewById(R.id.layout_sc);
        layoutServiceCategory.setOnClickListener(this);

        tvServiceCategory=findViewById(R.id.TV_service_category);

        //选择需求时间
        LinearLayout layoutDemandTime=findViewById(R.id.layout_dt);
        layoutDemandTime.setOnClickListener(this);

        tvDemandTime=findViewById(R.id.TV_demand_time);

        //作业面积
        etArea=findViewById(R.id.ET_area);
        // The same DecimalInputWatcher settings are attached to all four numeric fields.
        etArea.addTextChangedListener(new DecimalInputWatcher(etArea,9,2));
        //农机台数
        etMachineCount=findViewById(R.id.ET_machine_count);
        etMachineCount.addTextChangedListener(new DecimalInputWatcher(etMachineCount,9,2));

        //用工时间
        etWorkHours=findViewById(R.id.ET_worker_work_time);
        etWorkHours.addTextChangedListener(new DecimalInputWatcher(etWorkHours,9,2));

        //招工人数
        etLaborCount=findViewById(R.id.ET_labor_count);
        etLaborCount.addTextChangedListener(new DecimalInputWatcher(etLaborCount,9,2));

        LinearLayout layoutRegion = findViewById(R.id.layout_region);

        //选择服务地点
        LinearLayout layoutAddress = findViewById(R.id.layout_ad);
        layoutAddress.setOnClickListener(this);
        tvAddress = findViewById(R.id.TV_address);

        //联系人
        etContactPerson=findViewById(R.id.ET_contact_person);
        //联系电话
        etContactPhone=findViewById(R.id.ET_phone);
        //农活要求
        etDemandDesc = findViewById(R.id.ET_service_demand);
        tvWordCount = findViewById(R.id.TV_word_count);

        //处理多行文字显示，字符计数
        etDemandDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the description can scroll, the parent is told not to steal the gesture
                // until ACTION_UP, so the text scrolls inside the page.
                if (view.getId() == R.id.ET_service_demand) {
                    if (isScrollable(etDemandDesc)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                // Returning false lets the EditText handle the touch itself, as usual.
                return false;
            }
        });

        //回车事件
        etDemandDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returning false keeps the default handling of the enter or editor action.
                return false;
            }
        });

        etDemandDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 统计总字数
                tvWordCount.setText(editable.length() + "/200");

                if (editable.length() > 200) {
                    showToast("最多只能输入200个汉字");

                }
            }
        });

        //图片列表设置
        rvImages = findViewById(R.id.RV_images);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostContext);
        // Photos are laid out in one horizontal row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImages.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the photo row does not take part in the page's
        // vertical scroll.
        rvImages.setNestedScrollingEnabled(false);

        //选择图片
        RelativeLayout selectImage = findViewById(R.id.RL_select_image);
        selectImage.setOnClickListener(this);


        //提交审核
        tvSubmit = findViewById(R.id.TV_submit);
        tvSubmit.setOnClickListener(this);

        tvWechatService=findViewById(R.id.TV_wechat_service);
        tvWechatService.setOnClickListener(this);

        layoutLoading = findViewById(R.id.layout_loading);
        // The overlay starts hidden and is shown only while an upload and submit round is running.
        layoutLoading.setVisibility(View.GONE);



    }


}
