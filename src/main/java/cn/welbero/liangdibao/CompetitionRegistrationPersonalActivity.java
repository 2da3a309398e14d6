/*
 * Collects a contestant's name, phone and a province/city/county address, then submits them to a
 * registration endpoint through Retrofit. Saved values are read from the MMKV store "measurement"
 * to prefill the form. The province tree is cached there as JSON, and successful submissions are
 * written back to the same store. Several fields are shared state across callbacks: chinaAreas,
 * the three selection indexes, address and popup. The address picker fills these in order: a
 * province tap builds cities, a city tap builds counties, and a county tap writes address and
 * closes the dialog.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back layout, the address row and the submit button, and
 * dispatches on view id in onClick.
 */
public class CompetitionRegistrationPersonalActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;

    public DialogHelper popup;
    public EditText nameEdit, phoneEdit;
    public TextView addressText, submitButton;
    public ConstraintLayout backLayout, loadingLayout;
    public RelativeLayout addressSelectLayout;
    public String token;
    /**
     * Holds the selection as "province,city,county" joined by commas; empty means nothing chosen,
     * which validateAndSubmit rejects.
     */
    public String address = "";
    /**
     * Positions in chinaAreas and its nested lists; provinceIndex and cityIndex are set by taps in
     * the picker and read later when a county is tapped.
     */
    public int provinceIndex = 0;
    public int cityIndex = 0;
    public int countyIndex = 0;
    /**
     * Stays null until filled from the cache in onCreate or by a successful loadChinaAreas
     * response; showAddressPicker checks for null before using it.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas;
    public RecyclerView provinceRecycler, cityRecycler, countyRecycler;
    public Address3Adapter addressAdapter;
    /**
     * Comes from the "class" intent extra and may be null when the extra is absent; backToHome
     * treats null and empty the same way.
     */
    public String sourceClass = "";
    public MMKV storage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_registration_personal);

        new StatusBarHelper(activity).setWhiteStatusBar();

        storage = MMKV.mmkvWithID("measurement");
        token = storage.decodeString("api_token", "");

        // Saved values from an earlier successful submission; empty defaults leave the fields
        // untouched.
        sourceClass = this.getIntent().getStringExtra("class");
        String name = storage.decodeString("competition_main_name", "");
        String mobile = storage.decodeString("competition_main_mobile", "");
        address = storage.decodeString("competition_main_address", "");

        // An empty cache means the tree has never been stored, so it is fetched from the network,
        // and that fetch also fills the cache.
        String getChinaArea = storage.decodeString("getChinaArea", "");
        if (getChinaArea.equals("")) {
            loadChinaAreas();
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<DataBean> element type that
            // erasure would otherwise drop, so Gson builds DataBean objects rather than maps.
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            chinaAreas = gson.fromJson(getChinaArea, type);
        }

        nameEdit = (EditText) findViewById(R.id.competition_registration_personal_edit_name);
        phoneEdit = (EditText) findViewById(R.id.competition_registration_personal_edit_phone);

        addressText = (TextView) findViewById(R.id.competition_registration_personal_txt_address);

        loadingLayout = (ConstraintLayout) findViewById(R.id.competition_registration_main_layout_loading);
        // The loading overlay stays hidden until a submit starts.
        loadingLayout.setVisibility(View.GONE);

        addressSelectLayout = (RelativeLayout) findViewById(R.id.competition_registration_personal_layout_address_select);
        addressSelectLayout.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.competition_registration_personal_txt_submit);
        submitButton.setOnClickListener(this);

        backLayout = (ConstraintLayout) findViewById(R.id.competition_registration_personal_layout_back);
        backLayout.setOnClickListener(this);

        if (!name.equals("")) {
            nameEdit.setText(name);
        }

        if (!mobile.equals("")) {
            phoneEdit.setText(mobile);
        }

        // A stored value such as "P,C,X" is shown as "PCX"; if it does not split into exactly
        // three parts, the text is left as is, but the color is still changed.
        if (!address.equals("")) {
            String[] addressGroup = address.split(",");
            if (addressGroup.length == 3) {
                addressText.setText(addressGroup[0] + addressGroup[1] + addressGroup[2]);
            }
            // Uses the same color that showCountyList applies after a pick.
            addressText.setTextColor(Color.parseColor("#333333"));
        }

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.competition_registration_personal_layout_back:
                backToHome();
                break;
            case R.id.competition_registration_personal_layout_address_select:
                showAddressPicker();
                break;
            case R.id.competition_registration_personal_txt_submit:
                validateAndSubmit();
                break;
        }
    }

    /**
     * Always finishes; the home menu is started first only when no source class was passed in.
     */
    public void backToHome() {
        if (sourceClass == null || sourceClass.equals("")) {
            Intent home = new Intent(context, HomeMenuActivity.class);
            startActivity(home);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through the same path and returns true so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The request is asynchronous, so chinaAreas is not ready when this returns. On code 1 the
     * data is copied into a new list and cached as JSON for later launches. Any other code, a null
     * body or a failure leaves chinaAreas unchanged, which is null if it was never loaded.
     */
    public void loadChinaAreas() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    chinaAreas = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }
                    Gson gson = new Gson();
                    String groups = gson.toJson(chinaAreas);
                    storage.encode("getChinaArea", groups);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });
    }

    /**
     * Shows a bottom dialog with only the OK button. When update is true, OK opens the machine
     * registration screen with a "class" extra and finishes this one; otherwise OK only dismisses
     * the dialog.
     */
    public void showResultDialog(String message, boolean update) {
        DialogHelper helper = new DialogHelper(context);
        View view = helper.showMessageDialog(R.layout.content_dialog_tips_1, R.style.DialogBottomStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);

        TextView msgTextView = (TextView) view.findViewById(R.id.competition_content_dialog_tips_1_txt_msg);
        msgTextView.setText(message);

        TextView leftButton = (TextView) view.findViewById(R.id.competition_content_dialog_tips_1_txt_cancel);
        leftButton.setVisibility(View.GONE);

        View splitLine = view.findViewById(R.id.competition_content_dialog_tips_1_split);
        splitLine.setVisibility(View.GONE);

        TextView rightButton = (TextView) view.findViewById(R.id.competition_content_dialog_tips_1_txt_ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismissDialog();
                if (update) {
                    Intent toQuestion = new Intent(context, CompetitionRegistrationMachineActivity.class);
                    toQuestion.putExtra("class", "CompetitionRegistrationMachineActivity");
                    startActivity(toQuestion);
                    finish();
                }
            }
        });
    }

    /**
     * If the tree is not loaded yet, a toast is shown and a load is started, and the user must tap
     * again once it arrives.
     */
    public void showAddressPicker() {
        if (chinaAreas == null) {
            Toast.makeText(context, "地址数据加载中，请稍后重试", Toast.LENGTH_LONG).show();
            loadChinaAreas();
            return;
        }
        popup = new DialogHelper(context);
        View view = popup.showMessageDialog(R.layout.content_dialog_competition_address_select, R.style.DialogBottomStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);

        View backLayout = view.findViewById(R.id.competition_dialog_address_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismissDialog();
            }
        });

        // The three recyclers get vertical managers here; this has to happen before
        // showProvinceList attaches adapters to them.
        provinceRecycler = (RecyclerView) view.findViewById(R.id.competition_dialog_address_layout_recycler_province);
        LinearLayoutManager provinceManager = new LinearLayoutManager(context);
        provinceManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceRecycler.setLayoutManager(provinceManager);

        cityRecycler = (RecyclerView) view.findViewById(R.id.competition_dialog_address_layout_recycler_city);
        LinearLayoutManager cityManager = new LinearLayoutManager(context);
        cityManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityRecycler.setLayoutManager(cityManager);

        countyRecycler = (RecyclerView) view.findViewById(R.id.competition_dialog_address_layout_recycler_county);
        LinearLayoutManager countyManager = new LinearLayoutManager(context);
        countyManager.setOrientation(LinearLayoutManager.VERTICAL);
        countyRecycler.setLayoutManager(countyManager);

        showProvinceList();
    }

    /**
     * Checks the trimmed name, then the trimmed phone, then address, and reports only the first
     * missing one.
     */
    public void validateAndSubmit() {
        if (nameEdit.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入竞赛人姓名", Toast.LENGTH_LONG).show();
        } else if (phoneEdit.getText().toString().trim().equals("")) {
            Toast.makeText(context, "请输入竞赛人电话", Toast.LENGTH_LONG).show();
        } else if (address.equals("")) {
            Toast.makeText(context, "请选择地址", Toast.LENGTH_LONG).show();
        } else {
            // The button is disabled and the overlay shown until a response or failure arrives, so
            // repeated taps cannot send duplicate requests.
            submitButton.setClickable(false);
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only posts submitRegistration back to the main thread,
                    // which then enqueues the call.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitRegistration();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Sends the token, name, mobile and address; the other four parameters are passed as empty
     * strings.
     */
    public void submitRegistration() {
        String name = nameEdit.getText().toString().trim();
        String mobile = phoneEdit.getText().toString().trim();

        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        Call<ApiSetCompetitionUser> call = farmApi.setCompetitionUser(token, name, mobile, "", address, "", "", "");
        call.enqueue(new Callback<ApiSetCompetitionUser>() {
            @Override
            public void onResponse(Call<ApiSetCompetitionUser> call, Response<ApiSetCompetitionUser> response) {
                // The overlay is hidden for every response, whatever its code.
                loadingLayout.setVisibility(View.GONE);
                // On success the status 2 and the submitted values are stored, so the next
                // onCreate prefills this form.
                if (response.body() != null && response.body().getCode() == 1) {
                    showResultDialog("提交成功", true);
                    storage.encode("competition_main_status", 2);
                    storage.encode("competition_main_name", name);
                    storage.encode("competition_main_mobile", mobile);
                    storage.encode("competition_main_address", address);
                    // Compares the first two characters of the stored address with a fixed
                    // province name and stores "1" on a match, otherwise "0".
                    String subAddress = address.substring(0, 2);
                    if (subAddress.equals("湖南")) {
                        storage.encode("competition_main_address_substring", "1");
                    } else {
                        storage.encode("competition_main_address_substring", "0");
                    }
                } else if (response.body() != null && response.body().getCode() == 3) {
                    showResultDialog("提交失败，请重新提交", false);
                }
                submitButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<ApiSetCompetitionUser> call, Throwable t) {
                // On a transport failure the overlay is hidden, the failure dialog is shown, and
                // the button is re-enabled.
                loadingLayout.setVisibility(View.GONE);
                showResultDialog("提交失败，请重新提交", false);
                submitButton.setClickable(true);
            }
        });
    }

    /**
     * Names are added in chinaAreas order, so an adapter position is also an index into
     * chinaAreas.
     */
    public void showProvinceList() {
        List<String> provinces = new ArrayList<>();
        for (int i = 0; i < chinaAreas.size(); i++) {
            provinces.add(chinaAreas.get(i).getName());
        }
        Address3Adapter provinceAdapter = new Address3Adapter(context, provinces);
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                provinceIndex = position;
                showCityList(position);
            }
        });
    }

    /**
     * Lists the cities of the tapped province and empties the county column, so counties from an
     * earlier province are not shown.
     */
    public void showCityList(int selectedProvince) {
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < chinaAreas.get(selectedProvince).getArea().size(); i++) {
            cities.add(chinaAreas.get(selectedProvince).getArea().get(i).getName());
        }

        List<String> counties = new ArrayList<>();
        counties.clear();
        showCountyList(counties);

        Address3Adapter cityAdapter = new Address3Adapter(context, cities);
        cityRecycler.setAdapter(cityAdapter);
        // The counties list is captured by this listener, and it is cleared and refilled on each
        // city tap before a new county adapter is attached.
        cityAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                cityIndex = position;
                counties.clear();
                // provinceIndex equals selectedProvince here because the province listener sets it
                // just before calling this method.
                for (int i = 0; i < chinaAreas.get(provinceIndex).getArea().get(position).getArea().size(); i++) {
                    counties.add(chinaAreas.get(provinceIndex).getArea().get(position).getArea().get(i));
                }
                showCountyList(counties);
            }
        });
    }

    /**
     * Each call attaches a new adapter. A county tap builds two strings from the stored indexes:
     * for province P, city C and county X, the display text is "PCX" and the saved address is
     * "P,C,X", which onCreate later splits back into three parts.
     */
    public void showCountyList(List<String> counties) {
        addressAdapter = new Address3Adapter(context, counties);
        countyRecycler.setAdapter(addressAdapter);
        addressAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                countyIndex = position;
                String addressSelected = chinaAreas.get(provinceIndex).getName() +
                        chinaAreas.get(provinceIndex).getArea().get(cityIndex).getName() +
                        chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(countyIndex);

                // saved as "province,city,county"
                address = chinaAreas.get(provinceIndex).getName() + "," +
                        chinaAreas.get(provinceIndex).getArea().get(cityIndex).getName() + "," +
                        chinaAreas.get(provinceIndex).getArea().get(cityIndex).getArea().get(countyIndex);

                addressText.setText(addressSelected);
                addressText.setTextColor(Color.parseColor("#333333"));

                // The dialog is dismissed and the reference cleared; the next showAddressPicker
                // creates a new DialogHelper.
                popup.dismissDialog();
                popup = null;
            }
        });
    }
}
