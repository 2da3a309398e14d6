/*
 * Runs a personal certification form for a map service: the user enters a name, ID card number and
 * SMS code, picks a region from a two-level province/city list, and submits them. The region tree
 * comes from an MMKV cache or, when that is empty, from a network call that then fills the cache.
 * The SMS button starts a countdown timer that keeps the button disabled until it ends or the send
 * request fails. Submitting validates the form, turns the chosen list positions into province and
 * city codes, shows a loading dialog and posts the request. The result is written to MMKV, and the
 * activity returns to the screen named by the "map_page" extra.
 */
package cn.welbero.liangdibao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyStarMapChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyStarMapChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiGetStarMapArea;
import cn.welbero.liangdibao.util.ApiStarAuth;
import cn.welbero.liangdibao.util.ApiStarAuthCommit;
import cn.welbero.liangdibao.util.ApiStarMapPlaceArea;
import cn.welbero.liangdibao.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarMapAuthenticationActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout backButton;
    public EditText nameEditTe;
    public EditText idCardEditText;
    public EditText codeEditText;
    public TextView getCodeButton;
    public CheckBox agreeCheckBox;
    public TextView agreementText;
    public TextView cityTextView;
    public TextView submitButton;
    /**
     * Display name of the picked province; compared with fixed names on submit to decide which
     * codes are sent.
     */
    public String province;
    public String city;
    /**
     * Filled only on submit from the picked positions; either one may be set to an empty string
     * depending on the province kind.
     */
    public String provinceCode;
    public String cityCode;
    public MMKV mmkv;
    /**
     * Read from the "measurement" MMKV store; an empty string when no token was saved. It is
     * passed to every request.
     */
    public String token;
    public DialogHelper bottomDialog;
    public DialogHelper loadDialog;
    /**
     * Value of the "map_page" intent extra; may be null, in which case goBack opens no other
     * screen.
     */
    public String from;
    /**
     * Province entries, each with a code and a nested city list; both dialog lists and the
     * submitted codes are read from here by index.
     */
    public List<ApiGetStarMapArea.DataDataBean.DataDataBean_.StatesDataBean> getStarMapAreas = new ArrayList<>();
    /**
     * Display rows for the two dialog lists; each row holds a name, a code and an isSelect flag
     * that the click handlers keep true for one row at most.
     */
    public List<ApiStarMapPlaceArea> placeAreaList = new ArrayList<>();
    public List<ApiStarMapPlaceArea> placeCityList = new ArrayList<>();
    /**
     * Indexes into getStarMapAreas and its city list; -1 until the user picks from the dialog.
     */
    public int provincePosition = -1;
    public int cityPosition = -1;
    /**
     * Seconds shown on the SMS button; onTick lowers it by one per tick, and every path that
     * re-enables the button resets it to 300.
     */
    public int countDownTime = 5 * 60;
    //定时器，每隔一秒刷新一次
    public int countTimerLong = 5 * 60 * 1000;
    /**
     * A 300000 ms timer with 1000 ms ticks, created once with the activity; start() is called
     * again on each code request after the earlier run has ended.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(countTimerLong, 1000) {
        //倒计时过程回调
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, moved from long to int through a string; for example, 299999 ms
            // gives 299.
            int time = Integer.valueOf(String.valueOf(millisUntilFinished / 1000));
            // The button is made clickable again and the counter reset to 300 here, when the
            // whole-second remainder reaches 0, and again in onFinish.
            if (time == 0) {
                countDownTimer.cancel();
                getCodeButton.setText("重新获取验证码");
                countDownTime = 5 * 60;
                getCodeButton.setClickable(true);
            } else {
                // The shown value counts its own ticks rather than using time, so the first tick
                // turns 300 into 299.
                countDownTime--;
                getCodeButton.setText("重新获取验证码(" + countDownTime + "秒)");
            }
        }

        //倒计时完成回调
        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取验证码");
            countDownTime = 5 * 60;
            getCodeButton.setClickable(true);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that goBack picks the screen to return to.
        if (keyCode == event.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_map_authentication);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // Region cache, token, submit result and display mode all share this named store.
        mmkv = MMKV.mmkvWithID("measurement");
        token = mmkv.decodeString("api_token", "");
        from = getIntent().getStringExtra("map_page");
        initView();
        String getStarMapArea = mmkv.decodeString("getStarMapArea", "");
        // A cached tree is reused as is; the network is asked only when no tree has been stored
        // yet.
        if (getStarMapArea.equals("")) {
            getStarMapArea();
        } else {
            getStarMapAreas = new Gson().fromJson(getStarMapArea, new TypeToken<List<ApiGetStarMapArea.DataDataBean.DataDataBean_.StatesDataBean>>() {
            }.getType());
        }
    }


    public final void initView() {
        backButton = findViewById(R.id.rl_back);
        nameEditTe = findViewById(R.id.et_name);
        EditText phoneEditText = findViewById(R.id.et_phone);
        idCardEditText = findViewById(R.id.et_id_card);
        EditText locationEditText = findViewById(R.id.et_location);
        EditText areaEditText = findViewById(R.id.et_area);
        EditText industryTypeEditText = findViewById(R.id.et_industry_type);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreementText = findViewById(R.id.tv_agreement);
        submitButton = findViewById(R.id.tv_submit);
        EditText pictureIdEditText = findViewById(R.id.et_picture_id);
        codeEditText = findViewById(R.id.et_verification_code);
        getCodeButton = findViewById(R.id.tv_get_verification_code);
        cityTextView = findViewById(R.id.tv_city);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        cityTextView.setOnClickListener(this);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("已经阅读同意《开发者认证协议》");
        // Characters 6 up to 15 are the bracketed agreement title at the end of the 15-character
        // text, so only that title is drawn in opaque blue.
        ssb.setSpan(new ForegroundColorSpan(0xFF0000FF), 6, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(ssb);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                goBack();
                break;
            case R.id.tv_city:
                //弹出选择城市弹窗
                showChooseCityDialog(this);
                break;
            case R.id.tv_submit:
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears per tap.
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(this, "请先阅读并同意协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(codeEditText.getText().toString())) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nameEditTe.getText().toString())) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idCardEditText.getText().toString())) {
                    Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The city label shows the placeholder text until a province is picked, and after
                // that shows the province name.
                if ("请选择城市".equals(cityTextView.getText().toString())) {
                    Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every region except the nationwide one needs a city; picking a new province
                // clears city, so this also catches a province chosen with no city.
                if (!"全国".equals(province)) {
                    if (TextUtils.isEmpty(city)) {
                        Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Nationwide and the two special regions send only the province code. The "直辖市"
                // group sends only the city code, and every other province sends both. For
                // example, picking a province at index 3 with a city at index 0 sends the code of
                // entry 3 and the code of its first city.
                if ("全国".equals(province) || "香港".equals(province) || "澳门".equals(province)) {
                    provinceCode = getStarMapAreas.get(provincePosition).code;
                    cityCode = "";
                } else if ("直辖市".equals(province)) {
                    provinceCode = "";
                    cityCode = getStarMapAreas.get(provincePosition).citys.get(cityPosition).code;
                } else {
                    provinceCode = getStarMapAreas.get(provincePosition).code;
                    cityCode = getStarMapAreas.get(provincePosition).citys.get(cityPosition).code;
                }
                showLoadingDialog();
                break;
            case R.id.tv_get_verification_code:
                // The button is disabled and the countdown started before the request goes out;
                // sendSmsCode's failure path undoes both.
                getCodeButton.setClickable(false);
                countDownTimer.start();
                sendSmsCode();
                break;
        }
    }

    /**
     * 加载进度条弹窗
     */
    public final void showLoadingDialog() {
        loadDialog = new DialogHelper(this);
        // The dialog is built fresh on each submit and kept in loadDialog so that submitAuth's
        // callbacks and onDestroy can close it.
        View loadingView = loadDialog.showDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView loadText = loadingView.findViewById(R.id.tv_copy_app_key);
        loadText.setText("已提交，正在认证，请稍后……");
        loadText.setGravity(Gravity.LEFT);
        TextView noAutoPlot = loadingView.findViewById(R.id.tv_no_auto_plot);
        noAutoPlot.setVisibility(View.GONE);
        View v = loadingView.findViewById(R.id.v_no_auto_plot);
        v.setVisibility(View.GONE);
        TextView promptText = loadingView.findViewById(R.id.tv_prompt);
        promptText.setVisibility(View.GONE);
        // The request is sent only after the dialog is on screen.
        submitAuth();
    }

    /**
     * 城市选择弹窗
     */
    public final void showChooseCityDialog(StarMapAuthenticationActivity activity) {
        // A new bottom dialog is made each time it is opened.
        bottomDialog = new DialogHelper(activity);
        View view = bottomDialog.showDialog(R.layout.dialog_star_map_authentication, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_prompt, false);
        RecyclerView provinceRecycler = view.findViewById(R.id.recycler_province);
        RecyclerView cityRecycler = view.findViewById(R.id.recycler_city);
        RecyclerView areaRecycler = view.findViewById(R.id.recycler_area);

        RelativeLayout closeRela = view.findViewById(R.id.rl_close);
        closeRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismissDialog();
            }
        });
        areaRecycler.setVisibility(View.GONE);
        // The label switches to the dark text colour once the picker has been opened.
        cityTextView.setTextColor(Color.parseColor("#333333"));

        // The rows are rebuilt from the tree with no row marked as selected, so a reopened dialog
        // shows no highlight even though province and city keep their earlier values. An empty
        // tree gives an empty province list.
        placeAreaList.clear();
        placeCityList.clear();
        for (int i = 0; i < getStarMapAreas.size(); i++) {
            placeAreaList.add(new ApiStarMapPlaceArea(getStarMapAreas.get(i).name, getStarMapAreas.get(i).code, false));
        }
        provinceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        MyStarMapChoosePlaceAdapter provinceAdapter = new MyStarMapChoosePlaceAdapter(placeAreaList, activity);
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new MyStarMapChoosePlaceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                provincePosition = position;
                province = getStarMapAreas.get(provincePosition).name;
                // A city picked under another province no longer applies
                city = null;
                // The city list stays hidden until a province is picked, and it gets a new adapter
                // on each province click.
                cityRecycler.setVisibility(View.VISIBLE);
                cityTextView.setText(province);
                // Exactly the clicked row is marked, so the adapter highlights a single province.
                for (int i = 0; i < placeAreaList.size(); i++) {
                    if (i == provincePosition) {
                        placeAreaList.get(i).isSelect = true;
                    } else {
                        placeAreaList.get(i).isSelect = false;
                    }
                }
                provinceAdapter.notifyDataSetChanged();
                placeCityList.clear();
                for (int i = 0; i < getStarMapAreas.get(provincePosition).citys.size(); i++) {
                    placeCityList.add(new ApiStarMapPlaceArea(getStarMapAreas.get(provincePosition).citys.get(i).name, getStarMapAreas.get(provincePosition).citys.get(i).code, false));
                }
                LinearLayoutManager cityManager = new LinearLayoutManager(activity);
                cityRecycler.setLayoutManager(cityManager);
                MyStarMapChooseCityAdapter cityAdapter = new MyStarMapChooseCityAdapter(placeCityList, activity);
                cityRecycler.setAdapter(cityAdapter);
                cityAdapter.setListener(new MyStarMapChooseCityAdapter.CityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        cityPosition = position;
                        // The label joins the province and city names with no separator.
                        city = getStarMapAreas.get(provincePosition).citys.get(cityPosition).name;
                        cityTextView.setText(province + city);
                        // The same single-selection rule as for provinces, applied to the city
                        // rows.
                        for (int i = 0; i < placeCityList.size(); i++) {
                            if (i == cityPosition) {
                                placeCityList.get(i).isSelect = true;
                            } else {
                                placeCityList.get(i).isSelect = false;
                            }
                        }
                        cityAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * 获取星图地区列表
     */
    public void getStarMapArea() {
        FarmApi measureGetApi = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
        Call<ApiGetStarMapArea> call = measureGetApi.getGeovisCertCities(token);
        call.enqueue(new Callback<ApiGetStarMapArea>() {
            @Override
            public void onResponse(Call<ApiGetStarMapArea> call, Response<ApiGetStarMapArea> response) {
                // Only a body with code 1 replaces the list; the states are then stored as JSON so
                // onCreate can skip this call later. A failed call leaves the list as it was.
                if (response.body() != null && response.body().code == 1) {
                    getStarMapAreas.clear();
                    getStarMapAreas.addAll(response.body().data.data.states);
                    Gson gsonAll = new Gson();
                    String data = gsonAll.toJson(getStarMapAreas);
                    mmkv.encode("getStarMapArea", data);
                }

            }

            @Override
            public void onFailure(Call<ApiGetStarMapArea> call, Throwable t) {

            }
        });
    }

    /**
     * 获取验证码
     */
    public final void sendSmsCode() {
        FarmApi measureGetApi = RetrofitFactory.createRetrofit("https://measure.example", false).create(FarmApi.class);
        // The request carries only the token; the server picks where the code is sent.
        Call<ApiStarAuth> call = measureGetApi.getGeovisCertSmsCode(token);
        call.enqueue(new Callback<ApiStarAuth>() {
            @Override
            public void onResponse(Call<ApiStarAuth> call, Response<ApiStarAuth> response) {
                // A response without code 1 shows nothing and leaves the countdown running.
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(StarMapAuthenticationActivity.this, "发送成功，请注意查收！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiStarAuth> call, Throwable t) {
                // A failed send stops the countdown and restores the button text, counter and
                // clickability so the user can try again at once.
                countDownTimer.cancel();
                countDownTime = 5 * 60;
                getCodeButton.setText("重新获取验证码");
                getCodeButton.setClickable(true);
                Toast.makeText(StarMapAuthenticationActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 开发者认证
     */
    public final void submitAuth() {
        FarmApi measureGetApi = RetrofitFactory.createRetrofit("https://measure.example", true).create(FarmApi.class);
        String name = nameEditTe.getText().toString();
        String id = idCardEditText.getText().toString();
        String code = codeEditText.getText().toString();
        // provinceCode and cityCode must already be set by the submit branch in onClick, which
        // always runs before this.
        Call<ApiStarAuthCommit> call = measureGetApi.setGeovisPersonalCert(token, name, id, code, provinceCode, cityCode);
        call.enqueue(new Callback<ApiStarAuthCommit>() {
            @Override
            public void onResponse(Call<ApiStarAuthCommit> call, Response<ApiStarAuthCommit> response) {
                // On success the message text comes from the data field of the server response.
                // Display type 3 and the auth flag are stored for other screens to read.
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(StarMapAuthenticationActivity.this, response.body().data, Toast.LENGTH_SHORT).show();
                    mmkv.encode("map_show_type", 3);
                    mmkv.encode("star_map_auth", true);
                    // Only the add-plot origin is sent on from here; for any other origin the user
                    // stays on this screen after a success.
                    if ("add_plot".equals(from)) {
                        Intent intent = new Intent(StarMapAuthenticationActivity.this, AddPlotNewActivity.class);
                        intent.putExtra("jump", "jump");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A server error message in data is shown when present; otherwise a fixed
                    // retry message is shown.
                    if (response.body() == null || TextUtils.isEmpty(response.body().data)) {
                        Toast.makeText(StarMapAuthenticationActivity.this, "认证失败请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StarMapAuthenticationActivity.this, response.body().data, Toast.LENGTH_SHORT).show();
                    }
                    mmkv.encode("map_show_type", 1);
                    mmkv.encode("star_map_auth", false);
                }
                // The loading dialog is closed on every response path, success or not.
                if (loadDialog != null) {
                    loadDialog.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<ApiStarAuthCommit> call, Throwable t) {
                // A network failure stores the same failed state as a rejected response.
                Toast.makeText(StarMapAuthenticationActivity.this, "认证失败请重试", Toast.LENGTH_SHORT).show();
                mmkv.encode("map_show_type", 1);
                mmkv.encode("star_map_auth", false);
                if (loadDialog != null) {
                    loadDialog.dismissDialog();
                }
            }
        });
    }

    public final void goBack() {
        Intent intent = null;
        // Four origins get a "jump" extra and three do not. An unknown or null origin opens
        // nothing, and the activity just finishes.
        if ("add_plot".equals(from)) {
            intent = new Intent(this, AddPlotNewActivity.class);
            intent.putExtra("jump", "jump");
        } else if ("accurate_plot".equals(from)) {
            intent = new Intent(this, AccuratePlotActivity.class);
            intent.putExtra("jump", "jump");
        } else if ("auto_ble_plot".equals(from)) {
            intent = new Intent(this, AutomaticBleActivity.class);
            intent.putExtra("jump", "jump");
        } else if ("ridge_plot".equals(from)) {
            intent = new Intent(this, RidgePlotActivity.class);
            intent.putExtra("jump", "jump");
        } else if ("detail_plot".equals(from)) {
            intent = new Intent(this, PlotDetailsActivity.class);
        } else if ("modify_plot".equals(from)) {
            intent = new Intent(this, ModifyPlotActivity.class);
        } else if ("auto_mobile_plot".equals(from)) {
            intent = new Intent(this, AutomaticMobileActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialogs are closed and the timer stopped so that no callback touches views after the
        // activity is gone. The timer is created with the activity, so it is not null here.
        if (bottomDialog != null) {
            bottomDialog.dismissDialog();
        }
        if (loadDialog != null) {
            loadDialog.dismissDialog();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
