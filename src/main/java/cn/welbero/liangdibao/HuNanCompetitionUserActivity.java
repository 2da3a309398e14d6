/*
 * Collects a name, phone number, ID card number and a three-level province, city and county
 * address, then registers them through a Retrofit call and moves on to
 * HuNanCompetitionMachineActivity. In onCreate the area tree is read as Gson JSON from the MMKV
 * "measurement" store; if it is absent, fetchChinaArea fetches it, fills areaData and writes the
 * cache. Tapping the address row opens a bottom dialog whose three RecyclerViews are chained:
 * bindProvinceList feeds bindCityList, which feeds bindCountyList, and each records its index in
 * selectedProvince, selectedCity or selectedArea. Picking a county builds selectedAddress, which
 * submit requires before it calls submitUser.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiSetCompetitionUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HuNanCompetitionUserActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText idCardInput;
    public TextView addressText;
    public ConstraintLayout statusLayout;
    public TextView submitButton;
    public RelativeLayout addressLayout;
    public String apiToken;
    public MMKV kv;
    public ConstraintLayout backLayout;
    public DialogHelper addressDialog;
    public RecyclerView provinceList;
    public RecyclerView cityList;
    /**
     * Area tree: each province has a name and a list of cities, and each city has a name and a
     * list of county name strings. Stays null until the cache is decoded or a fetch succeeds;
     * showAddressDialog checks for that null.
     */
    public List<ApiGetChinaArea.DataBean> areaData;
    public RecyclerView countyList;
    public Address3Adapter addressAdapter;
    /**
     * Indices into areaData chosen in the three dialog columns. The county listener reads all
     * three to build the address, so they must point into the lists currently shown.
     */
    public int selectedProvince =0;
    public int selectedCity = 0;
    public int selectedArea  = 0;
    /**
     * Comma-joined province, city and county, set only when a county is picked; empty means no
     * address yet and blocks submit.
     */
    public String selectedAddress = "";
    /**
     * The "class" intent extra; null or empty makes goBack open HomeMenuActivity before finishing.
     */
    public String originClass = "";
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * A non-empty originClass skips starting a new screen and only finishes, returning to whatever
     * launched this one. Null is tested first so equals is never called on null.
     */
    public void goBack() {
        if (originClass == null) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }else if (originClass.equals("")) {
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
        }
        HuNanCompetitionUserActivity.this.finish();
    }

    /**
     * Runs asynchronously. The callback copies the list into a fresh areaData only when the body
     * exists and its code is 1, then stores it as JSON under "getChinaArea" so the next onCreate
     * skips the network. A failure leaves areaData as it was, so the next tap on the address row
     * tries again.
     */
    public void fetchChinaArea() {
        FarmApi addressApi = RetrofitFactory.createRetrofit("https://service.example",false).create(FarmApi.class);
        Call<ApiGetChinaArea> areaCall = addressApi.getChinaArea();
        areaCall.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    areaData = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        areaData.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String dataList = gson.toJson( areaData);
                    kv.encode("getChinaArea", dataList);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });
    }

    public void showAddressDialog() {
        // No area data yet: the dialog is not opened, a new fetch starts, and the user must tap
        // again after it arrives.
        if (areaData == null) {
            Toast.makeText(context, "地址数据加载中，请稍后重试" ,Toast.LENGTH_LONG).show();
            fetchChinaArea();
            return;
        }
        // A new dialog is built on every opening, so only the province column is filled at first,
        // and selectedAddress keeps its last value until a county is picked again.
        addressDialog = new DialogHelper(context);
        View menuLayout = addressDialog.showMessageDialog(R.layout.address_dialog, R.style.MessageDialogScale, Gravity.BOTTOM,R.string.dialog_no_text,false);

        menuLayout.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismissDialog();
            }
        });


        provinceList = (RecyclerView) menuLayout.findViewById(R.id.province_list_ry);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        provinceList.setLayoutManager(layoutManager);

        cityList = (RecyclerView) menuLayout.findViewById(R.id.city_list_ry);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        cityList.setLayoutManager(layoutManager1);

        countyList = (RecyclerView) menuLayout.findViewById(R.id.county_list_ry);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        countyList.setLayoutManager(layoutManager2);

        // Only the province column gets an adapter here; the city and county columns get theirs
        // from the listeners chained below.
        bindProvinceList();


    }

    /**
     * Checks the trimmed fields in the order name, phone, ID card, address and shows a toast for
     * the first one that is empty. Only when all four pass are the trimmed values sent.
     */
    public void submit() {

        if (nameInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入姓名" ,Toast.LENGTH_LONG).show();
            return;
        }else if (phoneInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入电话" ,Toast.LENGTH_LONG).show();
            return;
        }else if (idCardInput.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入身份证号" ,Toast.LENGTH_LONG).show();
            return;
        }else if (selectedAddress.equals("")) {
            Toast.makeText(context, "请选择地址" ,Toast.LENGTH_LONG).show();
            return;
        }else{
            submitUser(nameInput.getText().toString().trim(), phoneInput.getText().toString().trim(), idCardInput.getText().toString().trim(), selectedAddress);
        }
    }
    /**
     * Sends apiToken with the four values. Code 1 disables the submit button, shows statusLayout,
     * stores "2" under "hu_nan_competition_status", opens HuNanCompetitionMachineActivity and
     * finishes. A missing body or a network failure shows a toast, and any other code leaves the
     * screen unchanged.
     */
    public void submitUser(String name, String phone, String idCard, String fullAddress) {
        FarmApi addressApi = RetrofitFactory.createRetrofit("https://service.example",false).create(FarmApi.class);
        Call<ApiSetCompetitionUser> meterAddressCall = addressApi.setHunanCompetitionUser(apiToken, name, phone, idCard, fullAddress);
        meterAddressCall.enqueue(new Callback<ApiSetCompetitionUser>() {
            @Override
            public void onResponse(Call<ApiSetCompetitionUser> call, Response<ApiSetCompetitionUser> response) {
                if (response.body() == null) {
                    Toast.makeText(context, "提交失败，请稍后重试" ,Toast.LENGTH_LONG).show();
                    return;
                }
                if (response.body().getCode() == 1) {
                    submitButton.setClickable(false);
                    statusLayout.setVisibility(View.VISIBLE);
                    kv.encode("hu_nan_competition_status", "2");
                    Intent intent=new Intent(context,HuNanCompetitionMachineActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onFailure(Call<ApiSetCompetitionUser> call, Throwable t) {
                Toast.makeText(context, "提交失败，请检查网络后重试" ,Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds a new county adapter, and replaces addressAdapter with it, on every call, including
     * the call with an empty list that bindCityList makes to clear the column.
     */
    public void bindCountyList(List<String> dataList){

        // 创建Adapter并设置数据
        addressAdapter = new Address3Adapter(context, dataList);
        countyList.setAdapter(addressAdapter);

        addressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectedArea = position;
                // The display text joins the names directly, while selectedAddress separates them
                // with commas: for province X, city Y and county Z the label reads XYZ and the
                // submitted value is X,Y,Z. The county entry is already a string, so it needs no
                // getName call.
                String address = areaData.get(selectedProvince).getName()
                        + areaData.get(selectedProvince).getArea().get(selectedCity).getName()
                        + areaData.get(selectedProvince).getArea().get(selectedCity).getArea().get(selectedArea);
                selectedAddress = areaData.get(selectedProvince).getName()
                        + "," +  areaData.get(selectedProvince).getArea().get(selectedCity).getName()
                        + "," + areaData.get(selectedProvince).getArea().get(selectedCity).getArea().get(selectedArea);
                addressText.setText(address);
                addressText.setTextColor(Color.parseColor("#333333"));
                // Closing the dialog and dropping the reference ends one pick; the next tap on the
                // address row builds a fresh dialog.
                addressDialog.dismissDialog();
                addressDialog = null;

            }

        });
    }

    /**
     * Called with the tapped province index. It fills the city column with that province's city
     * names and clears the county column, so a county from the previous province can no longer be
     * picked against the new one.
     */
    public void bindCityList(int position){
        List<String> dataList = new ArrayList<String>();;
        for (int i=0; i< areaData.get(position).getArea().size(); i++) {
            dataList.add(areaData.get(position).getArea().get(i).getName());
        }
        // The city listener captures this one list and refills it on every city tap, then hands it
        // to bindCountyList again, which builds a new adapter around it.
        List<String> dataList22 = new ArrayList<String>();
        dataList22.clear();
        bindCountyList(dataList22);
        // 创建Adapter并设置数据
        Address3Adapter addressAdapter2 = new Address3Adapter(context, dataList);
        cityList.setAdapter(addressAdapter2);

        addressAdapter2.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectedCity = position;
                dataList22.clear();
                // Here position is the tapped city index, the same value just stored in
                // selectedCity, and it is looked up under selectedProvince.
                for (int j=0; j< areaData.get(selectedProvince).getArea().get(position).getArea().size(); j++) {
                    dataList22.add(areaData.get(selectedProvince).getArea().get(position).getArea().get(j));
                }
                bindCountyList(dataList22);

            }

        });
    }

    /**
     * Lists every province name in areaData order, so a tapped position indexes areaData directly.
     */
    public void bindProvinceList(){
        List<String> dataList = new ArrayList<String>();
        for (int i=0; i< areaData.size(); i++) {
            dataList.add(areaData.get(i).getName());
        }

        Address3Adapter addressAdapter1 = new Address3Adapter(context, dataList);
        provinceList.setAdapter(addressAdapter1);

        addressAdapter1.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectedProvince = position;
                bindCityList(position);

            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_nan_competition_user);
        StatusBarHelper bar = new StatusBarHelper(activity);
        bar.setWhiteStatusBar();

        // The same MMKV store holds the token, the cached area tree and the competition status.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        originClass = getIntent().getStringExtra("class");
        // A cached tree skips the network entirely. An empty string means nothing is cached, so
        // the fetch fills areaData later and the dialog stays unavailable until then.
        String areaJson = kv.decodeString("getChinaArea", "");
        if (areaJson.equals("")) {
            fetchChinaArea();
        }else{
            Gson gson = new Gson();
            areaData = gson.fromJson(areaJson, new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType());
        }

        nameInput = (EditText) findViewById(R.id.name_et);
        // setFilters replaces the view's whole filter array, so this space filter is the only one
        // on each of these three inputs.
        nameInput.setFilters(new InputFilter[]{new SpaceInputFilter()});
        phoneInput = (EditText) findViewById(R.id.phone_et);
        phoneInput.setFilters(new InputFilter[]{new SpaceInputFilter()});
        idCardInput = (EditText) findViewById(R.id.id_card_et);
        idCardInput.setFilters(new InputFilter[]{new SpaceInputFilter()});
        addressText = (TextView) findViewById(R.id.address_tv);

        statusLayout = (ConstraintLayout) findViewById(R.id.status_layout);
        // Hidden until submitUser gets code 1.
        statusLayout.setVisibility(View.GONE);

        addressLayout = (RelativeLayout) findViewById(R.id.address_rl);
        addressLayout.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.btn_next);
        submitButton.setOnClickListener(this);

        backLayout = (ConstraintLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        ActivityReporter.reportActivity(activity);
    }


    /**
     * Removes every space from the inserted text, typed or pasted. Returning null keeps input
     * without spaces unchanged.
     */
    public class SpaceInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range of source is read; dest and its positions go unused, so text
            // already in the field is never altered.
            String text = source.subSequence(start, end).toString();
            if (text.contains(" "))  //判断是否含空格
                return text.replace(" ", "");  //空格则过滤
            else
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.address_rl:
                showAddressDialog();
                break;
            case R.id.back_layout:
                goBack();
                break;
            case R.id.btn_next:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that goBack decides where to go; returning true stops the
        // default handling from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
