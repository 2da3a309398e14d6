/*
 * Lets the user choose a purchase region and a machine scope, then sends both, with optional
 * factory and model text, to SubsidyDetailsNewActivity. Region names and their pinyin codes are
 * two lists where the same index means the same region. onCreate first fills them from the MMKV
 * cache, and fetchSubsidyData then refreshes them from the network. Choosing a region loads that
 * region's JSON asset into subsidyList. The three-level picker filters that list by id length:
 * 2-character ids are provinces, 4 are cities and 6 are counties, and each level keeps only the
 * ids that start with the parent's id. Both the back button and the back key return to
 * ToolNewActivity.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.adapter.SubsidyNewTextAdapter;
import cn.welbero.liangdibao.util.ApiGetSubsidy;
import cn.welbero.liangdibao.util.SubsidyNew;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.ToolReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SubsidyNewActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context = this;
    public Activity activity = this;
    public TextView regionTextView;
    public TextView scopeTextView;
    public MMKV kvStore;
    /**
     * Display names for the region picker; the entry at the same index in pinyinCodes names that
     * region's asset file.
     */
    public List<String> regionNames = new ArrayList<>();
    /**
     * Asset-file prefixes, index-aligned with regionNames.
     */
    public List<String> pinyinCodes = new ArrayList<>();
    /**
     * Flat list of province, city and county entries for the chosen region, told apart only by id
     * length. It stays null until a region is picked, and is null again if that region's asset
     * parses to nothing.
     */
    public List<SubsidyNew> subsidyList;

    //选地区
    public RecyclerView provinceList,cityList,countyList;
    public LinearLayoutManager provinceLayoutManager,cityLayoutManager,countyLayoutManager;
    /**
     * Kept as a field so the county selection handler in loadCounties can close the same dialog.
     */
    public DialogHelper pickerDialog;
    public Gson gson = new Gson();
    public String apiToken;

    /**
     * Names picked in the scope dialog; only selectedCounty is sent on confirm, as the "machine"
     * extra.
     */
    public String selectedProvince,selectedCity,selectedCounty;

    public EditText factoryInput,modelInput;

    public TextView confirmButton;

    /**
     * Finishes this activity after starting the tools screen, so this screen is not left behind it
     * on the back stack.
     */
    public void backToTools(){
        Intent intent = new Intent(activity,ToolNewActivity.class);
        startActivity(intent);
        finish();
    }

    //读取txt
    public String readAssetText(String fileName){
        StringBuilder stringBuilder=new StringBuilder();
        AssetManager assetManager=getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    //选择地区
    public void showRegionPicker() {
        DialogHelper dialog = new DialogHelper(context);
        final View contentView = dialog.showMessageDialog(R.layout.dialog_address2, R.style.Theme_Dialog, Gravity.BOTTOM, R.anim.up_anim,false);
        RecyclerView recyclerView = contentView.findViewById(R.id.dialog_address2_recyclerview);

        LinearLayoutManager addressLayoutManager = new LinearLayoutManager(context);
        addressLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(addressLayoutManager);

        SubsidyNewTextAdapter addressAdapter = new SubsidyNewTextAdapter(context,regionNames);
        recyclerView.setAdapter(addressAdapter);

        addressAdapter.setListener(new SubsidyNewTextAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                regionTextView.setText(regionNames.get(pos));

                String pinyin = pinyinCodes.get(pos);

                // For a pinyin code "abc", this reads the asset "abc_2021.json".
                String jsonString = readAssetText(pinyin+"_2021.json");
                subsidyList = gson.fromJson(jsonString, new TypeToken<List<SubsidyNew>>(){}.getType());
                // Clearing the region text on a failed parse makes the scope button refuse to open
                // and makes confirm report that no region is chosen.
                if (subsidyList == null) {
                    regionTextView.setText("");
                }
                // A new region discards the scope chosen for the previous one.
                scopeTextView.setText("");
                selectedCounty = null;

                dialog.dismissDialog();
            }
        });

        RelativeLayout closeDialog = contentView.findViewById(R.id.dialog_address2_close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }


    //选择地址
    public void showAddressPicker() {
        // The three RecyclerViews and their layout managers go into fields because loadCities and
        // loadCounties, and their listeners, fill and scroll them later. Only the province column
        // is filled here.
        pickerDialog = new DialogHelper(context);
        final View contentView = pickerDialog.showMessageDialog(R.layout.dialog_address3, R.style.Theme_Dialog, Gravity.BOTTOM, R.anim.up_anim,false);

        //取消按钮
        contentView.findViewById(R.id.dialog_address3_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismissDialog();
            }
        });

        //省
        provinceList = contentView.findViewById(R.id.dialog_address3_provinceRecyclerView);
        provinceLayoutManager = new LinearLayoutManager(context);
        provinceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceList.setLayoutManager(provinceLayoutManager);

        //市
        cityList = contentView.findViewById(R.id.dialog_address3_cityRecyclerView);
        cityLayoutManager = new LinearLayoutManager(context);
        cityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityList.setLayoutManager(cityLayoutManager);

        //县
        countyList = contentView.findViewById(R.id.dialog_address3_countyRecyclerView);
        countyLayoutManager = new LinearLayoutManager(context);
        countyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countyList.setLayoutManager(countyLayoutManager);

        // Requires subsidyList to be loaded already; the scope button only gets here when the
        // region text is non-empty.
        loadProvinces();

    }

    /**
     * Entries with 2-character ids are provinces. The names and ids lists are built in step, so a
     * tapped position maps straight to its id.
     */
    public void loadProvinces() {
        List<String> names= new ArrayList<>();
        List<String> ids= new ArrayList<>();

        for (int i=0;i<subsidyList.size();i++){
            if (subsidyList.get(i).getId().length()==2){
                names.add(subsidyList.get(i).getName());
                ids.add(subsidyList.get(i).getId());
            }
        }

        Address3Adapter addressAdapter = new Address3Adapter(context, names,"0");
        provinceList.setAdapter(addressAdapter);

        addressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // A new province hides the county column, because any counties still listed belong
                // to the previously chosen city.
                cityList.setVisibility(View.VISIBLE);
                countyList.setVisibility(View.INVISIBLE);
                selectedProvince = names.get(position);
                // Scrolls the tapped province to the top of its column.
                provinceLayoutManager.scrollToPositionWithOffset(position,0);
                loadCities(ids.get(position));

            }
        });
    }

    public void loadCities(String provinceId) {
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        for (int i=0;i<subsidyList.size();i++){
            String id = subsidyList.get(i).getId();
            // Keeps 4-character ids whose first two characters equal the province id. For province
            // "12", "1203" matches, while "1303" and "120301" do not.
            if (id.length()>2 && subsidyList.get(i).getId().length()==4 && id.substring(0,2).equals(provinceId)){
                names.add(subsidyList.get(i).getName());
                ids.add(subsidyList.get(i).getId());
            }
        }

        Address3Adapter addressAdapter = new Address3Adapter(context, names,"0");
        cityList.setAdapter(addressAdapter);
        addressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Each city pick shows the county column and rebuilds it for that city.
                countyList.setVisibility(View.VISIBLE);
                selectedCity = names.get(position);
                cityLayoutManager.scrollToPositionWithOffset(position,0);
                loadCounties(ids.get(position));
            }
        });
    }
    public void loadCounties(String cityId) {
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        for (int i=0;i<subsidyList.size();i++){
            String id = subsidyList.get(i).getId();
            // Keeps 6-character ids that start with the 4-character city id. For city "1203",
            // "120305" matches and "1204" does not.
            if (id.length()>4 && subsidyList.get(i).getId().length()==6 && id.substring(0,4).equals(cityId)){
                names.add(subsidyList.get(i).getName());
                ids.add(subsidyList.get(i).getId());
            }
        }

        Address3Adapter addressAdapter = new Address3Adapter(context, names,"0");
        countyList.setAdapter(addressAdapter);
        addressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Ends the picker. The scope text shows province, city and county joined by
                // spaces, and the county name alone becomes the "machine" extra.
                selectedCounty = names.get(position);
                pickerDialog.dismissDialog();
                scopeTextView.setText(selectedProvince + " " + selectedCity + " " + selectedCounty);

            }
        });
    }

    /**
     * Runs asynchronously. On code 1, it caches the region and pinyin lists in MMKV under the keys
     * onCreate reads, then refills the in-memory lists. Any other code, a null body or a failure
     * leaves the current lists unchanged.
     */
    public void fetchSubsidyData(){
        final String baseUrl = "https://backend.example";
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        FarmApi api = retrofit.create(FarmApi.class);

        Call<ApiGetSubsidy> call = api.getSubsidy();
        call.enqueue(new Callback<ApiGetSubsidy>() {
            @Override
            public void onResponse(Call<ApiGetSubsidy> call, Response<ApiGetSubsidy> response) {
                // Retrofit gives a null body for unsuccessful responses, so those end the handler
                // here.
                if (response.body() == null) {
                    return;
                }
                int code = response.body().getCode();

                if(code == 1) {
                    List<String> region = response.body().getData().getRegion();
                    List<String> pinyin = response.body().getData().getPinyin();

                    //储存到本地
                    kvStore.encode("getSubsidy2021_region",gson.toJson(region));
                    kvStore.encode("getSubsidy2021_pinyin",gson.toJson(pinyin));

                    // The lists are refilled in place, so the fields keep pointing to the same
                    // list objects.
                    regionNames.clear();
                    for (int i=0;i<region.size();i++){
                        regionNames.add(region.get(i));
                    }

                    pinyinCodes.clear();
                    for (int i=0;i<pinyin.size();i++){
                        pinyinCodes.add(pinyin.get(i));
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiGetSubsidy> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
            // Handles the back-to-tools button, the region button, the scope button and the
            // confirm button, all registered in onCreate.
            switch (v.getId()){

                case R.id.activity_subsidy_detail_to_tools:
                    backToTools();
                    break;

                //选地区
                case R.id.fragment_subsidy_region_btn:
                    showRegionPicker();
                    break;

                //选机具范围
                case R.id.fragment_subsidy_region_scope_btn:
                    // The scope picker needs subsidyList, and the region text is non-empty only
                    // after a region has been chosen and its asset parsed.
                    if (regionTextView.getText().toString().length()>0){
                        showAddressPicker();
                    }else {
                        Toast.makeText(context,"请先选择地区",Toast.LENGTH_LONG).show();
                    }

                    break;

                //确认
                case R.id.activity_subsidy_detail_confirm:

                    // Checks the region first, then the scope, and reports only the first one that
                    // is empty.
                    if (regionTextView.getText().toString().trim().equals("")){
                        Toast.makeText(context,"请选择您购机的地区",Toast.LENGTH_LONG).show();
                    } else if (scopeTextView.getText().toString().trim().equals("")) {
                        Toast.makeText(context,"请选择补贴机具范围",Toast.LENGTH_LONG).show();
                    } else {
                        // Disabled so repeated taps do not start the details screen more than
                        // once; onResume enables it again when the user returns.
                        confirmButton.setClickable(false);
                        //跳转
                        Intent intent = new Intent(context,SubsidyDetailsNewActivity.class);
                        intent.putExtra("api_token",apiToken);
                        intent.putExtra("region",regionTextView.getText().toString().trim());
                        intent.putExtra("machine",selectedCounty);
                        intent.putExtra("factory",factoryInput.getText().toString().trim());
                        intent.putExtra("model",modelInput.getText().toString().trim());
                        // The "id" extra is always sent empty from this screen.
                        intent.putExtra("id","");
                        startActivity(intent);
                    }

                    break;
            }
    }

    /**
     * Drops an insertion that is exactly one space by returning "", and accepts everything else
     * unchanged by returning null. Pasted text such as "a b" passes through with its space,
     * because only the single-space source matches.
     */
    public class NoSpaceInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (" ".contentEquals(source)) {
                return "";
            }

            return null;
        }
    }

    //创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tool_gz2);

        // 沉浸式状态栏
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity );

        // 黑色字体状态栏
        statusBarHelper.setTransparentStatusBar();

        //获取存储
        kvStore = MMKV.mmkvWithID("measurement");

        //获取api
        apiToken = kvStore.decodeString("api_token","");

        //获取省市县列表并初始化
        String regionStr = kvStore.decodeString("getSubsidy2021_region","");

        // An empty string means the list has never been cached; the list then stays empty until
        // fetchSubsidyData succeeds.
        if (!regionStr.equals("")) {
            List<String> region = gson.fromJson(regionStr, new TypeToken<List<String>>() {
            }.getType());

            regionNames.clear();
            for (int i=0;i<region.size();i++){
                regionNames.add(region.get(i));
            }
        }

        String pinyinStr = kvStore.decodeString("getSubsidy2021_pinyin","");

        if (!pinyinStr.equals("")) {
            List<String> pinyin = gson.fromJson(pinyinStr, new TypeToken<List<String>>() {
            }.getType());

            pinyinCodes.clear();
            for (int i=0;i<pinyin.size();i++){
                pinyinCodes.add(pinyin.get(i));
            }
        }

        //返回工具栏
        ConstraintLayout toolsBtn = findViewById(R.id.activity_subsidy_detail_to_tools);
        toolsBtn.setOnClickListener(this);

        //确认按钮
        confirmButton = findViewById(R.id.activity_subsidy_detail_confirm);
        confirmButton.setOnClickListener(this);

        //选机具地址按钮
        TextView scopeBtn = findViewById(R.id.fragment_subsidy_region_scope_btn);
        scopeBtn.setOnClickListener(this);

        scopeTextView = findViewById(R.id.fragment_subsidy_region_scope);

        //选购机地区
        TextView regionBtn = findViewById(R.id.fragment_subsidy_region_btn);

        regionBtn.setOnClickListener(this);
        regionTextView = findViewById(R.id.activity_subsidy_detail_region);

        factoryInput = findViewById(R.id.factory_input);
        // Both text inputs use the filter to block typed spaces.
        factoryInput.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        modelInput = findViewById(R.id.model_input);
        modelInput.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        //获取2021年api
        fetchSubsidyData();

        // 记录
        ActivityReporter.reportActivity(activity );
    }


    //返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Sends the back key to the tools screen instead of the default finish; returning true
        // consumes the event.
        if(keyCode == KeyEvent.KEYCODE_BACK){//监控/拦截物理返回键

            backToTools();
            return true;
        }
        return super.onKeyDown(keyCode,event);//由系统来处理
    }

    @Override
    public void onResume() {

        super.onResume();

        // Re-enables the confirm button that was disabled just before the details screen opened.
        confirmButton.setClickable(true);

        // 记录
        new ToolReporter().reportTool(context, "5" );
    }
}
