/*
 * Collects an operator application (work category and value, name, gender, service regions,
 * contact, a description of up to 200 characters, a team flag and photos) and posts it to the
 * backend. onCreate reads the api token and cached region JSON from MMKV, fetching over Retrofit
 * when the cache is empty, and starts a one-shot AMap location fix that fills lat, lng and
 * address. Every click is routed through onClick. The region dialog cascades province, then city,
 * then district lists into select_category_pop, and the category dialog sets categoryValue. On
 * submit the form is validated, each image is uploaded through uploadImage, and only when the
 * success count equals images.size does form_submit send the form; the progress overlay stays
 * shown and the button disabled for the whole chain.
 */
package cn.welbero.liangdibao.LightV2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.adapter.LightOperatorAddDuoXuanAdapter;
import cn.welbero.liangdibao.Light.view.RecyclerviewLayoutManager;
import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2ImageAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2OperatorAddressAdapter;
import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightV2Operator;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV2OperatorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * context and activity both point at this instance so anonymous listeners and helpers can
     * reach it without qualifying this.
     */
    public Context context=this;
    public Activity activity=this;
    /**
     * MMKV store "measurement": holds api_token, config_wx_info and the cached JSON under
     * "getChinaArea" and "getLightV2Config".
     */
    public MMKV kv;
    /**
     * Re-parsed from the cached config each time showCategory opens; null until then, and also
     * null when the cache is empty.
     */
    public List<ApiGetLightV2Config.DataBean.CategoryBean> category;
    /**
     * Province tree: each province has cities, and each city has plain district name strings.
     * Stays null until it is parsed from cache or a getChinaArea response arrives.
     */
    public List<ApiGetChinaArea.DataBean> areas;
    public Gson gson;
    public String apiToken;
    public DialogHelper dialogHelper;
    public TextView category_tv;
    public TextView submit_button;
    public RelativeLayout add_image_layout;
    public PhotoPickerHelper imageApplicationExampleHelper;
    public RecyclerView operator_address_zone_recyclerview;
    public RecyclerView province_recyclerview;
    public RecyclerView city_recyclerview;
    public RecyclerView district_recyclerview;
    public EditText name_et;
    public EditText contact_et;
    public EditText demand_v2_question_et;
    public TextView demand_v2_description_number_tv;
    public RecyclerView image_recyclerView;
    public ImageView bt_3_iv;
    public ImageView bt_1_iv;
    public ImageView bt_4_iv;
    public ImageView bt_2_iv;
    public LightV2DiaLogTextAdapter adapter;
    public TextView operator_has_zone_description_tv;
    public RecyclerView selected_area_v2;
    public ScrollView sv;
    public RecyclerView dialog_list_value_rv;
    /**
     * Sent as-is in form_submit; the two sex rows in onClick switch it between "男" and "女".
     */
    public String gender="男";
    /**
     * Passed to ImageEnlargeActivity as an extra and later compared against the resultCode, not
     * the requestCode, in onActivityResult.
     */
    public int requestCode_to_enlarge_image=17;
    /**
     * Request code for the enlarge screen; onActivityResult also treats a resultCode equal to it
     * as the delete-image result.
     */
    public int image_request_code=36;
    public ArrayList<String> images=new ArrayList<>();
    /**
     * Maximum picker count; the add-image click lowers it by the number of images already held
     * before opening the picker.
     */
    public int image_num=1;//规定选取照片张数
    /**
     * "否" is mapped to "2" and anything else to "1" in form_submit.
     */
    public String has_tuan_dui="是";//是否有团队
    /**
     * Chosen service regions, each in one of three forms: "province", "province,city" or
     * "province,city,district". Comparisons are exact string matches, and on submit the entries
     * are joined with "|".
     */
    public List<String> select_category_pop=new ArrayList<>();
    public ConstraintLayout view_progress_update;
    /**
     * Comma-joined URLs of the uploaded photos, built up in uploadImage; cleared at each submit.
     */
    public String pics="";
    /**
     * Pipe-joined service regions sent to the backend; rebuilt at each submit.
     */
    public String res="";
    /**
     * Selected province, city and district rows. ci and di are list positions whose row 0 is the
     * synthetic "全..." entry, so the area lists are indexed with ci-1 and di-1.
     */
    public int na,ci,di;
    /**
     * lat, lng and address are written only by the location callback; they stay empty strings
     * until a fix arrives.
     */
    public String lat="";
    public String lng="";
    public String address="";
    public Toast toast=null;
    /**
     * Value to highlight in the value list; cleared each time showCategory opens and restored from
     * categoryValue when a prior choice exists.
     */
    public String select_category = "";
    /**
     * "category,value" chosen in the value list; sent as the category field and parsed back by
     * showCategory.
     */
    public String categoryValue = "";
    private AMapLocationClient mLocationClient;

    /**
     * Reuses a single Toast, so a new message replaces the visible text instead of queueing
     * another toast behind it.
     */
    public final void showToast(String message) {

        if (toast != null) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Order matters here: the token and Gson are set before any network call, and the config and
     * area fetches are asynchronous, so their data may not be ready when the views below become
     * clickable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        setContentView(R.layout.activity_light_v2_apply);
        //1.初始化MMKV
        kv = MMKV.mmkvWithID("measurement");
        // An empty token is still sent on uploads and on submit; nothing here checks for it.
        apiToken =kv.decodeString("api_token","");
         gson = new Gson();
        //1.初始化配置图片选择器
        imageApplicationExampleHelper = new PhotoPickerHelper(activity);
        // The response is written only to MMKV; showCategory reads it from there later, not from a
        // field.
        getLightV2Config();
        startLocation();
        String areas_str=kv.decodeString("getChinaArea","");
        // Only an empty cache triggers a fetch. Until that response arrives areas stays null, and
        // show_address then shows an empty province list.
        if (areas_str.equals("")){
            getChinaArea();
        }else{
            Gson gson = new Gson();
            areas =gson.fromJson(areas_str,new TypeToken<List<ApiGetChinaArea.DataBean>>(){}.getType());
        }

        /*返回按钮*/
        ConstraintLayout constraintLayout=findViewById(R.id.bt_return);
        constraintLayout.setOnClickListener(this);
        LinearLayout category_bt = findViewById(R.id.category_bt);
        category_bt.setOnClickListener(this);
        category_tv = findViewById(R.id.category_tv);
        name_et = findViewById(R.id.name_et);
        /*性别男女判断*/
        LinearLayout linearLayout = findViewById(R.id.sex_man_ll);
        linearLayout.setOnClickListener(this);
        bt_3_iv=findViewById(R.id.bt_3_iv);
        LinearLayout female_ll=findViewById(R.id.sex_female_ll);
        female_ll.setOnClickListener(this);
        bt_4_iv=findViewById(R.id.bt_4_iv);
        LinearLayout address_ll=findViewById(R.id.address_ll);
        address_ll.setOnClickListener(this);
        operator_has_zone_description_tv=findViewById(R.id.operator_has_zone_description_tv);
        operator_address_zone_recyclerview = findViewById(R.id.operator_address_zone_recyclerview);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this.context);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        operator_address_zone_recyclerview.setLayoutManager(layoutManager1);
        operator_address_zone_recyclerview.setOnClickListener(this);
        //把服务区域列表上的触摸交给外层布局处理
        operator_address_zone_recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // address_ll is clickable, so its onTouchEvent performs its click on release;
                // tapping the chip list therefore opens show_address just as tapping the row does.
                return address_ll.onTouchEvent(event);
            }
        });
        contact_et=findViewById(R.id.contact_et);/*微信号手机号*/
        demand_v2_question_et=findViewById(R.id.demand_v2_description_et);/*农活要求产品描述*/
        demand_v2_description_number_tv=findViewById(R.id.demand_v2_description_number_tv);
        demand_v2_question_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.demand_v2_description_et) {
                    if (checkTextScrollable(demand_v2_question_et)) {//判断文本内容是否可以滚动
                        // 通过 requestDisallowInterceptTouchEvent方法限制父View 对触摸事件的拦截
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // 当离开的时候 对触摸的情况进行还原
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still process the touch for cursor placement
                // and its own scrolling.
                return false;
            }
        });
        //监听回车按钮
        demand_v2_question_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the default handling of the keyboard action.
                return false;
            }
        });
        //监听输入内容
        demand_v2_question_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {



            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count, such as "12/200". The text is not cut off; the
                // 200 limit is enforced only by the toast below and by the submit check.
                demand_v2_description_number_tv.setText(s.toString().length()+"/200");


                if(s.length() >200){
                    showToast("最多只能输入200个汉字");
                }
            }


        });
        image_recyclerView=findViewById(R.id.image_recyclerview);
        LinearLayoutManager image_layoutManager=new LinearLayoutManager(this.context);
        image_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        image_recyclerView.setLayoutManager(image_layoutManager);
        // Nested scrolling is off so the horizontal photo strip does not pass scroll events to the
        // enclosing scroll container.
        image_recyclerView.setNestedScrollingEnabled(false);

        /*添加照片 p*/
        add_image_layout=findViewById(R.id.add_image_ll);
        add_image_layout.setOnClickListener(this);

        LinearLayout select_bt_3=findViewById(R.id.select_bt_3);
        select_bt_3.setOnClickListener(this);
        bt_1_iv=findViewById(R.id.bt_1_iv);
        LinearLayout select_bt_4 = findViewById(R.id.select_bt_4);
        select_bt_4.setOnClickListener(this);
        bt_2_iv=findViewById(R.id.bt_2_iv);
        TextView submit_bt = findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
        submit_button = submit_bt;
        /*客服*/
        TextView customerService=findViewById(R.id.ruyichsutomerservice);
        customerService.setOnClickListener(this);
        view_progress_update = findViewById(R.id.view_progress_update);
        // The overlay stays hidden until submit, and every failure path in the upload and submit
        // chain hides it again.
        view_progress_update.setVisibility(View.GONE);
    }

    public void getChinaArea() {
        // Copies the returned provinces into a new list and caches them as JSON, so later launches
        // build areas from MMKV without a request. A failure or a non-1 code leaves areas
        // unchanged.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        // 获取Service接口的实例对象 ,create（）方法返回一个实际的Service接口实现类对象
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = service.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if(response.body()!=null && response.body().getCode()==1){
                    areas=new ArrayList<>();
                    for (int i=0;i<response.body().getData().size();i++){
                        areas.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String json=gson.toJson(areas);
                    kv.encode("getChinaArea",json);

                }


            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }


    public void getLightV2Config() {
        // Fetches the categories and stores them only as JSON under "getLightV2Config"; on failure
        // the cache stays empty, and showCategory then asks for the fetch again.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        // 获取Service接口的实例对象 ,create（）方法返回一个实际的Service接口实现类对象
        FarmApi service = retrofit.create(FarmApi.class);
        Call<ApiGetLightV2Config> call = service.getLightV2Config();
        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                if(response.body()!=null && response.body().getCode()==1){
                  List<ApiGetLightV2Config.DataBean.CategoryBean> data=new ArrayList<>();
                    for (int i=0;i<response.body().getData().getCategory().size();i++){
                       data.add(response.body().getData().getCategory().get(i));
                    }
                    String json=gson.toJson(data);
                    kv.encode("getLightV2Config",json);
                }

            }

            @Override
            public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {
            }
        });
    }

    /*地图定位*/
    public void  startLocation(){
        // Both privacy flags are set before the client is constructed, which the AMap location SDK
        // requires. The option asks for a single high-accuracy fix, and the listener also stops
        // the client after the first callback.
        AMapLocationClient. updatePrivacyShow(this.context, true, true);
        AMapLocationClient. updatePrivacyAgree(this.context, true);
        try {//声明AMapLocationClient类对象
            mLocationClient = new AMapLocationClient(this.context);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //onLocationChanged回调
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Whatever the callback reports is stored as-is; lat and lng are kept as
                    // decimal strings, for example "30.5".
                    double latitude=aMapLocation.getLatitude();//获取纬度
                    lat=String.valueOf(latitude);
                    double longitude= aMapLocation.getLongitude();//获取经度
                    lng=String.valueOf(longitude);
                    address=aMapLocation.getAddress();
                    mLocationClient.stopLocation();
                }
            });
            //设置定位模式AMapLocationMode中
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置单次定位
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }catch (Exception e){
            // If construction or startup throws, lat, lng and address stay empty and the form can
            // still be submitted without them.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the location client; it is null when startLocation failed before the
        // assignment.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /*提交成功提示框*/
    public void show_submit_dialog(){
        // Hides the progress overlay and shows a success dialog with its cancel button hidden;
        // confirming dismisses the dialog and finishes the activity.
        view_progress_update.setVisibility(View.GONE);
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View view = dialogHelper.showMessageDialog(R.layout.layout_subscribe_signup_return, R.style.Cement_Dialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView return_div_tv=view.findViewById(R.id.return_div_tv);
        return_div_tv.setText("提交成功，正在审核中");
        TextView cancel_bt_div=view.findViewById(R.id.popup_notice_signup_cancel_div);
        cancel_bt_div.setVisibility(View.GONE);
        TextView confirm_bt=view.findViewById(R.id.update_ok);
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                finish();
            }
        });
    }

    /*显示服务区域*/
    public void show_address(){
        // Opens the bottom region dialog. sv and selected_area_v2 are stored in fields because
        // refresh_category scrolls and fills them, so refresh_category works only after this
        // method has assigned them.
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View view = dialogHelper.showMessageDialog(R.layout.layout_operator_select_zone, R.style.Cement_Dialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        /*关闭地址弹出*/
        View dismiss_bt=view.findViewById(R.id.operator_select_zone_dismiss);
        dismiss_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only toggles the "no regions" hint; the chip list on the form is
                // rebuilt only by the confirm button below.
                if (select_category_pop.size()==0){
                    operator_has_zone_description_tv.setVisibility(View.VISIBLE);
                }else{
                    operator_has_zone_description_tv.setVisibility(View.GONE);
                }
                dialogHelper.dismissDialog();
            }
        });

        sv=view.findViewById(R.id.operator_select_zone_sv);
        TextView dialog_title = view.findViewById(R.id.operator_select_zone_title_tv);
        dialog_title.setText("请选择服务地区(1-10)");
        TextView sure_bt=view.findViewById(R.id.operator_select_zone_sure);
        sure_bt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (select_category_pop.size()==0){
                    operator_has_zone_description_tv.setVisibility(View.VISIBLE);
                }else{
                    operator_has_zone_description_tv.setVisibility(View.GONE);
                }
                 // Rebuilds the form's chip list from the current selection before closing.
                 LightV2OperatorAddressAdapter adapter=new LightV2OperatorAddressAdapter(context,select_category_pop);
                operator_address_zone_recyclerview.setAdapter(adapter);
                dialogHelper.dismissDialog();
            }
        });
        /*选择好服务区域*/
        selected_area_v2=view.findViewById(R.id.selected_area_v2);
        RecyclerView.LayoutManager layoutManager=new RecyclerviewLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        selected_area_v2.setLayoutManager(layoutManager);
        // Shows the regions already chosen as soon as the dialog opens.
        refresh_category();

        /*省市区*/
        province_recyclerview=view.findViewById(R.id.operator_select_zone_province_rv);
        LinearLayoutManager linearLayoutManager_category_select1 = new LinearLayoutManager(this.context);
        linearLayoutManager_category_select1.setOrientation(LinearLayoutManager.VERTICAL);
        province_recyclerview.setLayoutManager(linearLayoutManager_category_select1);
        city_recyclerview =view.findViewById(R.id.operator_select_zone_city_rv);
        LinearLayoutManager linearLayoutManager_category_select2 = new LinearLayoutManager(this.context);
        linearLayoutManager_category_select2.setOrientation(LinearLayoutManager.VERTICAL);
        city_recyclerview.setLayoutManager(linearLayoutManager_category_select2);
        district_recyclerview=view.findViewById(R.id.operator_select_zone_district_rv);
        // The district column stays hidden until a city row is tapped.
        district_recyclerview.setVisibility(View.INVISIBLE);
        LinearLayoutManager linearLayoutManager_category_select3 = new LinearLayoutManager(this.context);
        linearLayoutManager_category_select3.setOrientation(LinearLayoutManager.VERTICAL);
        district_recyclerview.setLayoutManager(linearLayoutManager_category_select3);
        List<String> province=new ArrayList<>();
        // A fetch starts when nothing has loaded yet, but the loop below still sees null, so the
        // province list is empty on this opening.
        if (areas==null){
            getChinaArea();
        }
        for (int i=0;areas!=null&&i<areas.size();i++){
            province.add(areas.get(i).getName());
        }
        Address3Adapter provinceAdapter= new Address3Adapter(context,province);
        province_recyclerview.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The chosen province index is kept in na for the city and district handlers.
                na=position;
                get_city_status();
            }
        });

    }

    /*获取市级列表*/
    public void get_city_status(){
        // Row 0 of the city list is a synthetic "全<province>" entry, so cities are shifted by one:
        // a province with 3 cities gives 4 rows, and row 2 is city index 1. Tapping row 0 adds the
        // bare province name; any other row opens that city's districts.
        district_recyclerview.setVisibility(View.INVISIBLE);
        List<String> sub_1 = new ArrayList<>();
        for (int i=0;i<areas.get(na).getArea().size()+1;i++){
            if (i==0){
                sub_1.add("全"+areas.get(na).getName());
            }else{
                sub_1.add(areas.get(na).getArea().get(i-1).getName());
            }

        }
        Address3Adapter selectAddressAdapter = new Address3Adapter(context, sub_1);
        city_recyclerview.setAdapter(selectAddressAdapter);
        selectAddressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position==0){
                    int flag=1;
                    // Duplicate check by exact string; an already-added province is silently
                    // ignored.
                    for (int i = 0; i < select_category_pop.size(); i++) {
                        if (select_category_pop.get(i).equals(areas.get(na).getName())){
                            flag=0;
                        }
                    }
                    if (flag!=0){
                        // The count covers every entry of any kind, so the whole-province choice
                        // is refused once 10 entries exist.
                        if (select_category_pop.size()<10){
                            select_category_pop.add(areas.get(na).getName());
                        }else{
                            Toast.makeText(context, "服务地区最多选择10个", Toast.LENGTH_SHORT).show();
                        }
                    }
                    refresh_category();
                }else {
                    ci=position;
                    get_district_status();
                }

            }
        });



    }
    /*获取区级*/
    public void get_district_status(){
        // Row 0 of the district list is "全<city>" and adds "province,city"; row i adds
        // "province,city,district" using district i-1 of city ci-1. For example, ci=2 and di=1
        // read city index 1 and its district index 0.
        district_recyclerview.setVisibility(View.VISIBLE);

        List<String> sub_2 = new ArrayList<>();
        sub_2.clear();
        for (int i = 0; i < areas.get(na).getArea().get(ci - 1).getArea().size() + 1; i++) {
            if (i==0){
                sub_2.add("全"+areas.get(na).getArea().get(ci-1).getName());
            }else{
                sub_2.add(areas.get(na).getArea().get(ci-1).getArea().get(i-1));
            }

        }

        Address3Adapter selectAddressAdapter = new Address3Adapter(context, sub_2);
        district_recyclerview.setAdapter(selectAddressAdapter);
        selectAddressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    int flag=1;
                    // The whole-city entry is stored as province and city joined by a comma, for
                    // example "P,C".
                    String de=areas.get(na).getName()+","+areas.get(na).getArea().get(ci-1).getName();
                    for (int i = 0; i < select_category_pop.size(); i++) {
                        if (select_category_pop.get(i).equals(de)){
                            flag=0;
                        }
                    }
                    if (flag!=0){
                        // City and district entries are capped at 15 total entries, counted across
                        // all kinds.
                        if (select_category_pop.size()<15){
                            select_category_pop.add(de);
                        }else{
                            Toast.makeText(context, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (select_category_pop.size()<15){
                        di=position;
                        // Built only after the limit check passes; an entry that is already
                        // present is skipped without a message.
                        String de=areas.get(na).getName()+","+areas.get(na).getArea().get(ci-1).getName()+","+areas.get(na).getArea().get(ci-1).getArea().get(di-1);

                        int add=1;
                        for (int i =0;i<select_category_pop.size();i++){
                            if (select_category_pop.get(i).equals(de)){
                                add=0;
                            }
                        }
                        if (add==1){
                            select_category_pop.add(de);
                        }

                    }else{
                        Toast.makeText(context, "服务地区最多选择15个", Toast.LENGTH_SHORT).show();

                    }

                }
                // Runs after every tap so the chips inside the dialog reflect any addition.
                refresh_category();

            }
        });

    }


    /*显示所有农活分类*/
    public void showCategory(){
        // Re-parses the cached categories on each opening. Gson returns null for an empty string,
        // so an empty cache starts a new fetch and exits with a retry hint instead of opening the
        // dialog.
        select_category = "";
        String category_str=kv.decodeString("getLightV2Config","");
        category = gson.fromJson(category_str,new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>(){}.getType());
        if (category == null) {
            getLightV2Config();
            showToast("正在获取分类，请稍后重试");
            return;
        }
        dialogHelper = new DialogHelper(context);
        View view=dialogHelper.showMessageDialog(R.layout.v2_activity_release, R.style.Cement_Dialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        RelativeLayout dismiss=view.findViewById(R.id.dialog_list_text_dismiss);
        // Both header views of the shared layout are hidden for this dialog.
        view.findViewById(R.id.category_select_head).setVisibility(View.GONE);
        view.findViewById(R.id.category_select_head_tv).setVisibility(View.GONE);
        RecyclerView dialog_list_text_rv=view.findViewById(R.id.dialog_list_text_rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        dialog_list_text_rv.setLayoutManager(manager);
        dialog_list_value_rv = view.findViewById(R.id.dialog_list_value_rv);
        LinearLayoutManager selectValuemanager = new LinearLayoutManager(context);
        selectValuemanager.setOrientation(LinearLayoutManager.VERTICAL);
        dialog_list_value_rv.setLayoutManager(selectValuemanager);
        int status=0;
        // Restores the previous choice from categoryValue ("category,value"). If a name is no longer in the
        // config, the index stays 0 and the first entry is highlighted.
        if (categoryValue.contains(",")){
            // split[0] is matched against category names and split[1] against that category's
            // values; the last match wins.
            String[] split = categoryValue.split(",");
            for (int i =0;i<category.size();i++){
                if (category.get(i).getName().equals(split[0])){
                    status=i;
                }
            }
            int vs=0;
            for (int j=0;j<category.get(status).getValue().size();j++){
                if (category.get(status).getValue().get(j).equals(split[1])){
                    vs=j;
                }
            }
            // select_category is set before showValue so the value list opens with the earlier
            // choice highlighted. showValue must come after dialog_list_value_rv is assigned
            // above.
            select_category=category.get(status).getValue().get(vs);
            showValue(status);
        }
        //name数组
        List<String>  sub=new ArrayList<>();
        for (int i=0;i<category.size();i++){
            sub.add(category.get(i).getName());
        }
        //数组中第status个字符串
        String select=category.get(status).getName();
        adapter=new LightV2DiaLogTextAdapter(context,sub,select,false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(16, 16);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(false); // 不使用粗体
        dialog_list_text_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The value list is rebuilt for the tapped category. The chosen item is only
                // written to categoryValue when a value is tapped.
                adapter.notifyDataSetChanged();
                showValue(position);
            }
        });

        // Closing leaves categoryValue and the label as they were.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    public final boolean checkTextScrollable(EditText mEditText) {
        // True when the text can scroll up (-1) or down (1), meaning the content is taller than
        // the box.
        if (mEditText.canScrollVertically(-1) || mEditText.canScrollVertically(1)) {
            return true;
        }
        return false;
    }

    /*分类选取成功后显示其中子项*/
    public void showValue(int p){
        //第p个对象的数值
        List<String> table_data = category.get(p).getValue();
        // Lists the values of category p, highlighting select_category. This local adapter shadows
        // the field, so the field still holds the category-name adapter. A tap closes the dialog
        // opened by showCategory through the shared dialogHelper field.
        LightV2DiaLogTextAdapter adapter=new LightV2DiaLogTextAdapter(this.context,table_data,select_category,false);
        adapter.setItemHeight(44);
        adapter.setTextSizes(16, 16);
        adapter.setColors("#FF195EE1", "#FF333333");
        adapter.setBoldSelected(false); // 不使用粗体
        dialog_list_value_rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // categoryValue keeps the comma form that showCategory parses back. The label uses two spaces
                // instead.
                categoryValue= category.get(p).getName() + "," + table_data.get(position);
                category_tv.setText(category.get(p).getName() + "  " + table_data.get(position));
                dialogHelper.dismissDialog();
            }
        });

    }

    /*刷新添加的分区*/
    public void refresh_category(){
        // Rebuilds the chip list inside the region dialog from select_category_pop. Tapping a chip
        // removes that entry, and later entries shift down one position. The scroll then jumps to
        // the bottom so the chips are in view.
        LightOperatorAddDuoXuanAdapter addressViewHolder=new LightOperatorAddDuoXuanAdapter(this.context,select_category_pop,true);
        selected_area_v2.setAdapter(addressViewHolder);
        addressViewHolder.setListener(new LightOperatorAddDuoXuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                select_category_pop.remove(position);
                addressViewHolder.notifyDataSetChanged();

            }
        });
        sv.fullScroll(ScrollView.FOCUS_DOWN);

    }

    public void setImages(List<String> image_path){
        // Replaces images with a copy of the given list; the caller's list is not kept.
        images.clear();
        for (int i =0;i<image_path.size();i++){
            images.add(image_path.get(i));
        }
        // For example, with image_num 1 and one image the add button is hidden; with zero images
        // it is shown.
        if (images.size()>=image_num){
            add_image_layout.setVisibility(View.GONE);

        }else{
            add_image_layout.setVisibility(View.VISIBLE);
        }
        LightV2ImageAdapter imageAdapter=new LightV2ImageAdapter(this.images,context,"",false);
        image_recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnImageClickListener(new LightV2ImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                //全屏显示图片
                Intent intent=new Intent(context,ImageEnlargeActivity.class);
                // The full list plus the tapped position go to the enlarge screen; its result
                // comes back to onActivityResult under image_request_code.
                intent.putStringArrayListExtra("list",images);
                intent.putExtra("position",position);
                intent.putExtra("boolean",true);
                intent.putExtra("requestCode",requestCode_to_enlarge_image);
                startActivityForResult(intent, image_request_code);

            }


        });
    }
    /*接收照片选择器和查看图片页面的返回值*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Three results are handled: picker output merged into images, a delete result, and a
        // returned list from the enlarge screen. Each path ends in setImages, which redraws the
        // strip and the add button.
        super.onActivityResult(requestCode, resultCode, data);
        //判断返回码是否成功，如果成功
        if (resultCode== RESULT_OK&&requestCode==PictureConfig.CHOOSE_REQUEST) {
            //选择器选择图片的返回结果
            List<LocalMedia> pictures = PictureSelector.obtainMultipleResult(data);
            int l=pictures.size();
            if (l>0){
                ArrayList<String> backs = new ArrayList<>();
                backs.clear();
                for (int i=0;i<pictures.size();i++){
                    // Above P means Android 10 or later, where the picker's copied path is used in
                    // place of the raw path.
                    if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
                        backs.add(pictures.get(i).getAndroidQToPath());
                    }else{
                        backs.add(pictures.get(i).getPath());

                    }



                }
                // Newly picked paths come first and existing ones follow: existing [a] plus new
                // [b] gives [b, a].
                if (images.size()>0){
                    for (int i=0;i<images.size();i++){
                        backs.add(images.get(i));
                    }

                }
                setImages(backs);

            }
        } else if (resultCode==image_request_code&&requestCode==image_request_code){//删除图片
            ArrayList<String> upload_img_list_back = data.getStringArrayListExtra("pathList_delete_image");
            // An empty returned list leaves images and the strip unchanged.
            if (upload_img_list_back.size()>0){
                setImages(upload_img_list_back);
            }

        }else if (resultCode==requestCode_to_enlarge_image&&requestCode==image_request_code){//查看图片
            ArrayList<String> remove_img =data.getStringArrayListExtra("pathList_delete_image");
            ArrayList<String> upload_img_list_back_1=data.getStringArrayListExtra("list");
            // The enlarge screen's "list" extra fully replaces the current images.
            setImages(upload_img_list_back_1);




        }else if (resultCode==99){
            String imagePath=data.getStringExtra("fileName");
            if (requestCode == 11) {
                ArrayList<String > arrayList_one = new ArrayList<>();
                arrayList_one.clear();
                arrayList_one.add(imagePath);
            }


        }
    }

    /**
     * Dispatches every registered click by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ruyichsutomerservice: {
                /*显示微信号弹出框*/
                String wx_info = kv.decodeString("config_wx_info", "");
                String[] split = wx_info.split(",");
                DialogHelper dialogHelper=new DialogHelper(this.context);
                View dialog_wx=dialogHelper.showMessageDialog(R.layout.v2_activity_layout_select_avatar, R.style.Cement_Dialog, Gravity.CENTER, R.string.dialog_no_text, false);
                ConstraintLayout csl = dialog_wx.findViewById(R.id.select_avatar_csl);
                csl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismissDialog();
                    }
                });
                ImageView qr_code=dialog_wx.findViewById(R.id.qr_code);
                if(split[0]==null || split[0].equals("")){
                    qr_code.setClickable(false);
                }else{
                    ImageLoaderUtil.loadUrlImage(context, split[0], qr_code);
                }
                // Long press downloads the QR image off the main thread and saves it to public
                // DCIM storage under the last URL path segment with any query removed:
                // ".../qr.png?s=1" is saved as "qr.png".
                qr_code.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(split[0]==null || split[0].equals("")){
                            return false;
                        }
                        String[] picture_url = split[0].split("/");
                        String[] name = picture_url[picture_url.length - 1].split("\\?");
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(split[0])
                                .build();
                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                if(response.isSuccessful()){
                                    byte[] picture_byte=response.body().bytes();
                                    // Creates the app photo directory if needed, although the file
                                    // itself is written under DCIM below.
                                    File dirStr=new File(MeasureUtils.getPhotoDir(context));
                                    if(!dirStr.isFile()){
                                        dirStr.mkdirs();
                                    }

                                    String path;
                                    // One device brand gets the file in DCIM/Camera; every other
                                    // brand gets it in the DCIM root.
                                    if (android.os.Build.BRAND.equals("Xiaomi")){ // 小米手机
                                        path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+name[0];
                                    }else{ // 其他机型
                                        path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+name[0];
                                    }
                                    //把新图片存入内存
                                    File file = new File(path);
                                    OutputStream outputStream=new FileOutputStream(file);
                                    InputStream inputStream=new ByteArrayInputStream(picture_byte);
                                    outputStream.write(picture_byte);
                                    outputStream.flush();
                                    outputStream.close();
                                    inputStream.close();
                                    // OkHttp calls back on a background thread, so the broadcast
                                    // and the toast are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The media scan broadcast lets gallery apps list the
                                            // saved file.
                                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.toString())));
                                            Toast.makeText(context,"图片保存成功",Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }
                            }
                        });
                        // Returning true consumes the long press so no click fires after it.
                        return true;
                    }
                });
                TextView mWeiXin = dialog_wx.findViewById(R.id.select_weixin);
                String weixin = split.length > 1 ? split[1] : "";
                mWeiXin.setText(weixin);
                // Opening the dialog copies the id to the clipboard right away, with no further
                // tap needed.
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", weixin));
                Toast.makeText(this.context, "客服微信号复制成功", Toast.LENGTH_LONG).show();

                TextView dialog_dismiss = dialog_wx.findViewById(R.id.select_dismiss);
                dialog_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismissDialog();
                    }
                });
                break;
            }
            case R.id.address_ll:
                show_address();
                break;
            case R.id.category_bt:
                showCategory();
                break;
            case R.id.bt_return:
                finish();
                break;
            case R.id.sex_female_ll:
                gender="女";
                bt_3_iv.setImageResource(R.drawable.icon_operator_female2_default);
                bt_4_iv.setImageResource(R.drawable.operator_male_red);
                break;
            case R.id.add_image_ll:
                // Subtracts the images already held so the picker allows only the remaining slots;
                // starting from 1 with no images, the picker allows one.
                image_num=image_num-images.size();
                imageApplicationExampleHelper.openGalleryMulti(image_num);/*从相册或者相机获取图片*/

                break;
            case R.id.sex_man_ll:
                gender="男";
                bt_3_iv.setImageResource(R.drawable.operator_male_red);
                bt_4_iv.setImageResource(R.drawable.icon_operator_female2_default);
                break;
            case R.id.select_bt_4:/*选否*/
                has_tuan_dui="否";
                bt_1_iv.setImageResource(R.drawable.operator_open);
                bt_2_iv.setImageResource(R.drawable.operator_close);
                break;
            case R.id.submit_bt:
                // Checks run in a fixed order and only the first failure is shown: category, name,
                // regions, contact, description length, empty description, photos.
                String category_value = category_tv.getText().toString();
                if (category_value.trim().equals("")){
                    Toast.makeText(this.context, "请认真选择类型，信息将精准通知", Toast.LENGTH_SHORT).show();
                } else if (name_et.getText().toString().equals("")){
                    Toast.makeText(this.context, "请填写真实姓名(保密)", Toast.LENGTH_SHORT).show();
                }
                else if(select_category_pop==null||select_category_pop.size()==0){
                    Toast.makeText(this.context,"请选择服务区域，建议范围设大点",Toast.LENGTH_SHORT).show();

                } else if(contact_et.getText().toString().equals("")){
                    Toast.makeText(this.context,"请填写联系方式",Toast.LENGTH_SHORT).show();
                }else if(demand_v2_question_et.getText().toString().length()>200){
                    Toast.makeText(this.context,"农活要求不可超过200个字",Toast.LENGTH_SHORT).show();
                }else if (demand_v2_question_et.getText().toString().equals("")){
                    Toast.makeText(this.context,"请填写要求描述",Toast.LENGTH_SHORT).show();
                }else if (images==null||images.size()==0){
                    Toast.makeText(this.context,"请选择个人照片",Toast.LENGTH_SHORT).show();

                }else{
                    view_progress_update.setVisibility(View.VISIBLE);
                    res="";
                    pics="";
                    // Joins regions with "|" and then drops the leading bar: ["P", "P,C"] becomes
                    // "P|P,C".
                    for (int i=0;i<select_category_pop.size();i++){
                        res=res+"|"+select_category_pop.get(i);
                    }
                    if (res.startsWith("|")){
                        res=res.substring(1);
                    }
                    // The button stays disabled until an upload or submit fails or the success
                    // dialog finishes the activity.
                    submit_button.setClickable(false);
                    // The counter is reset before the uploads start. They all run concurrently,
                    // and the last successful one triggers form_submit.
                    file_count=0;
                    for (int i = 0; i < images.size(); i++) {
                         File file= new File(images.get(i));
                         uploadImage(file);
                    }


                }

                break;
            case R.id.select_bt_3:/*选是*/
                has_tuan_dui="是";
                bt_1_iv.setImageResource(R.drawable.operator_close);
                bt_2_iv.setImageResource(R.drawable.operator_open);
                break;

            default:break;
        }

    }
    /**
     * Counts successful uploads in the current submit round; compared against images.size to
     * decide when to send the form.
     */
    public int file_count=0;
    /**
     * Uploads one photo and appends its returned URL to pics. A path that is not a file stops the
     * submit and re-enables the button, so the form is only sent when every path is a file. URLs
     * are appended in response order, not list order.
     */
    public void uploadImage(File file) {
        // Sends a compressed copy of the file, while the multipart part keeps the original file
        // name.
        if (file.isFile()) {
            File upload_picture = ImageLoaderUtil.compressImageFile(context, file, 1000);
            // 创建RequestBody，用于封装构建RequestBody
            MultipartBody.Part api_token = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), upload_picture);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

            // 创建 Retrofit 对象，指定基础 URL
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);

            // 创建 FarmApi 接口的代理对象
            FarmApi service = retrofit.create(FarmApi.class);
            // 调用 FarmApi 接口中的 setImage 方法上传图片
            Call<ApiSetImage> call = service.uploadImage(api_token,body);

            // 执行网络请求并处理响应
            call.enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // This response's code is compared as the string "1", unlike the integer codes
                    // checked by the other calls.
                    if(response.body()!=null && response.body().getCode().equals("1")){
                        file_count++;
                        pics = pics+ "," +response.body().getData().getImage();
                        // When the count reaches images.size the leading comma is stripped:
                        // uploads returning u1 then u2 give ",u1,u2", which becomes "u1,u2", and
                        // the form is sent. If any upload fails, the count stays below the total
                        // for this round, so the form is not sent.
                        if(file_count == images.size()){
                            if (pics.startsWith(",")) {
                                pics = pics.substring(1);
                            }
                            form_submit();
                        }

                    }else{
                        view_progress_update.setVisibility(View.GONE);
                        submit_button.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                    view_progress_update.setVisibility(View.GONE);
                    submit_button.setClickable(true);
                }
            });
        } else {
            view_progress_update.setVisibility(View.GONE);
            submit_button.setClickable(true);
            showToast("图片不存在，请重新选择");
        }
    }

    /**
     * Sends the form built from trimmed field text, the pipe-joined regions in res, the
     * comma-joined photo URLs in pics, and the location fields.
     */
    public void form_submit(){
        String persion=name_et.getText().toString().trim();
        String contact=contact_et.getText().toString().trim();
        String pic=pics;
        String cps=demand_v2_question_et.getText().toString().trim();
        // "否" maps to "2"; the default "是" maps to "1".
        String is_team=has_tuan_dui.equals("否")?"2":"1";
        // Each call builds its own Retrofit instance and service proxy, as the other requests in
        // this activity do.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
        // 获取Service接口的实例对象 ,create（）方法返回一个实际的Service接口实现类对象
        FarmApi service = retrofit.create(FarmApi.class);


        // categoryValue is "category,value" from the category dialog. lat, lng and address stay empty strings
        // if no location fix has arrived yet.
        Call<ApiSetLightV2Operator> call = service.setLightV2Operator(apiToken, categoryValue, persion, gender, contact, res, pic, address, cps, lng, lat, is_team);
        call.enqueue(new Callback<ApiSetLightV2Operator>() {
            @Override
            public void onFailure(Call<ApiSetLightV2Operator> call, Throwable t) {

                view_progress_update.setVisibility(View.GONE);
                submit_button.setClickable(true);

            }

            @Override
            public void onResponse(Call<ApiSetLightV2Operator> call, Response<ApiSetLightV2Operator> response) {
                //判断返回请求码是否成功
                if (response.body() != null && response.body().getCode() == 1) {
                     show_submit_dialog();
                } else {
                    view_progress_update.setVisibility(View.GONE);
                    submit_button.setClickable(true);
                }

            }


        });

    }







}
