/*
 * Shows one fly work record and lets the user chat, call, collect or rate it. onCreate reads the
 * API token from the "measurement" MMKV store and the record id and is_me flag from the intent,
 * binds every view, then calls loadDetails. loadDetails fetches the record through Retrofit and
 * fills the texts, stars, image and farm lists, evaluation labels and collect state. That
 * successful load also sets the shared fields workId, eventId, otherUserId, imageUrl and
 * collectStatus, which the click handlers read afterwards. Rating runs showEvaluateDialog, then
 * submitEvaluation, then loadDetails again; toggleCollect flips collectStatus only after the
 * server accepts.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.adapter.ItemDialogEvaluateAdapter;
import cn.welbero.liangdibao.Light.adapter.LightEvaluateAdapter;
import cn.welbero.liangdibao.Light.adapter.LightFarmAdapter;
import cn.welbero.liangdibao.Light.adapter.LightImageAdapter;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightWorkInfo;
import cn.welbero.liangdibao.util.ApiSetEvaluation;
import cn.welbero.liangdibao.util.ApiSetLightCollection;
import cn.welbero.liangdibao.util.LightEvaluate;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.SlsLogger;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import app.input.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightFlyDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mobileText holds the phone number that showCallDialog dials, so its text, not a separate
     * field, is the call source; it can be hidden while still holding the number.
     */
    public TextView mobileText, scoreText, startText, nameText, identityText, dateText, areaText, priceText, categoryText, cropText, descText, endText, numberText, addressText, collectText;
    public TextView chatButton, evaluateButton, machineText, callLayout;
    public ImageView avatarImage, star1, star2, star3, star4, star5, collectIcon;
    public LinearLayout bottomLayout;
    public RelativeLayout loadingLayout;
    public RelativeLayout collectLayout;
    public RecyclerView imageRecycler, farmRecycler, evaluateRecycler;
    /**
     * context and activity both point at this screen; the anonymous callbacks below use them
     * because inside those callbacks `this` is the callback object.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Opened in onCreate and read for api_token, user_id, channel_name and registrationId_not; it
     * must be set before loadDetails or trackEvent run.
     */
    public MMKV kv;
    public String groupId;
    public String lightId;
    /**
     * eventId is copied from workId on each successful load and identifies the record in
     * evaluations and in the chat intent; it stays null until then.
     */
    public String eventId;
    /**
     * URL of the first record image, passed to chat as the header image; it stays null when the
     * record has no images.
     */
    public String imageUrl;
    /**
     * otherUserId is the chat id of the record's owner; it is compared with "l" plus the local
     * user id to decide whether the bottom bar is shown.
     */
    public String otherUserId;
    /**
     * An empty apiToken means no login: loadDetails uses the tokenless request and the phone text
     * is hidden. collectStatus is "1" while the record shows as not collected and "2" while it
     * shows as collected; toggleCollect sends it and flips it.
     */
    public String apiToken, isMe, flyId, collectStatus, workId;
    /**
     * One LightEvaluate per evaluation label, each rebuilt with value "0" on every successful
     * load; the same list instance goes to the rating dialog, and its values are what the confirm
     * button joins.
     */
    public List<LightEvaluate> evaluateList = new ArrayList<>();
    /**
     * Display strings "label  value" for the horizontal evaluation strip; cleared and refilled in
     * place because evaluateAdapter keeps this exact list.
     */
    public List<String> evaluateLabels = new ArrayList<>();
    /**
     * Created on the first successful load only; later loads just notify it of the changed
     * evaluateLabels.
     */
    public LightEvaluateAdapter evaluateAdapter;
    /**
     * Created lazily on the first trackEvent call and reused afterwards.
     */
    public SlsLogger eventTracker;

    /**
     * 显示评价弹窗
     *
     * @param list 评价列表
     */
    public void showEvaluateDialog(List<LightEvaluate> list) {
        final DialogHelper utils = new DialogHelper(context);
        View view = utils.showMessageDialog(R.layout.dialog_evaluate, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel gives back the clickability that onClick removed before opening this
                // dialog.
                evaluateButton.setClickable(true);
                utils.dismissDialog();
            }
        });
        TextView confirm = view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the item names and values into two comma lists in the same order, e.g.
                // names A, B with values 4, 5 give "A,B" and "4,5"; an empty list sends two empty
                // strings.
                String evaluationName = "";
                String evaluationValue = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        evaluationName = list.get(i).getName();
                        evaluationValue = list.get(i).getValue();
                    } else {
                        evaluationName = evaluationName + "," + list.get(i).getName();
                        evaluationValue = evaluationValue + "," + list.get(i).getValue();
                    }
                }
                // The dialog handle is passed on so that only a successful submit closes it; on
                // failure it stays open for another try.
                submitEvaluation(evaluationName, evaluationValue, utils);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_dialog_evaluate);
        // Vertical scrolling is turned off so the list never scrolls inside the dialog; every row
        // must fit in the dialog's own layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list the confirm handler reads, so the submitted values
        // come from the LightEvaluate objects these rows show.
        ItemDialogEvaluateAdapter adapter = new ItemDialogEvaluateAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求飞防详情
     */
    public void loadDetails() {
        Log.e("fly,info,id", flyId);
        // A new Retrofit instance and FarmApi proxy are built on every call; nothing is cached
        // between requests.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.cropdata.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetLightWorkInfo> call;
        // Without a token the V2 request is used, which takes only the id and is_me; isMe is ""
        // when the intent had no is_me extra.
        if (apiToken.equals("")) {
            call = api.getLightWorkInfoV2(flyId, isMe);
        } else {
            call = api.getLightWorkInfo(apiToken, flyId, isMe);
        }
        call.enqueue(new Callback<ApiGetLightWorkInfo>() {

            @Override
            public void onResponse(Call<ApiGetLightWorkInfo> call, Response<ApiGetLightWorkInfo> response) {
                // Code 1 fills the screen and code 3 means the record was deleted. Any other code
                // leaves the loading layer visible and changes nothing. An answer that comes after
                // the screen was closed is dropped (Glide refuses a destroyed activity).
                if (isDestroyed()) {
                    return;
                }
                // A missing body, as from an error status or an unparsable reply, is handled like
                // a network failure: a toast, then the screen closes.
                if (response.body() == null) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);
                    // workId feeds toggleCollect and is copied into eventId further down, so both
                    // are only valid after this branch has run once.
                    workId = response.body().getData().getId();
                    nameText.setText(response.body().getData().getName());
                    identityText.setText(response.body().getData().getIdentity());
                    dateText.setText(response.body().getData().getDate());
                    // The area number is shown with the mu unit appended.
                    areaText.setText(response.body().getData().getArea_num() + "亩");
                    priceText.setText(response.body().getData().getPrice());
                    categoryText.setText(response.body().getData().getCategory());
                    cropText.setText(response.body().getData().getCrop());
                    descText.setText(response.body().getData().getDesc());
                    startText.setText(response.body().getData().getStart());
                    endText.setText(response.body().getData().getEnd());
                    numberText.setText(response.body().getData().getNumber());
                    addressText.setText(response.body().getData().getAddress());
                    otherUserId = response.body().getData().getTim_other_user_id();
                    lightId = response.body().getData().getLight_id();
                    String mobile = response.body().getData().getMobile();
                    // The call row appears only when a non-empty number came back. Because
                    // mobileText may be hidden below, a guest can still see the call row, and the
                    // dial uses the text set here.
                    if (mobile != null && !mobile.equals("")) {
                        mobileText.setText(mobile);
                        callLayout.setVisibility(View.VISIBLE);
                    } else {
                        callLayout.setVisibility(View.GONE);
                    }
                    if (apiToken.equals("")) {
                        mobileText.setVisibility(View.GONE);
                    } else {
                        mobileText.setVisibility(View.VISIBLE);
                    }
                    String evaluationTotal = response.body().getData().getEvaluation_total();
                    String evaluationName = response.body().getData().getEvaluation_name();
                    String evaluationValue = response.body().getData().getEvaluation_value();
                    scoreText.setText(evaluationTotal);
                    // Only the integer part sets the stars: "4.5" splits on the literal dot into
                    // "4" and fills four stars, so fractions are dropped, not rounded; "3" with no
                    // dot gives 3.
                    String[] score = evaluationTotal.split("\\.");
                    updateStars(Integer.valueOf(score[0]));
                    groupId = response.body().getData().getGroup_id();
                    // Both lists are cleared in place rather than replaced, because the adapter
                    // and the rating dialog hold these exact instances.
                    if (evaluateList.size() > 0) {
                        evaluateList.clear();
                    }
                    if (evaluateLabels.size() > 0) {
                        evaluateLabels.clear();
                    }
                    // Name i is paired with value i, e.g. names "A,B" and values "4.0,5.0" give
                    // labels "A  4.0" and "B  5.0"; the value list needs at least as many entries
                    // as the name list.
                    String[] label = evaluationName.split(",");
                    String[] value = evaluationValue.split(",");
                    for (int i = 0; i < label.length; i++) {
                        evaluateList.add(new LightEvaluate(label[i], "0"));
                        evaluateLabels.add(label[i] + "  " + value[i]);
                    }
                    if (evaluateAdapter == null) {
                        evaluateAdapter = new LightEvaluateAdapter(evaluateLabels, context);
                        evaluateRecycler.setAdapter(evaluateAdapter);
                    } else {
                        evaluateAdapter.notifyDataSetChanged();
                    }
                    // The owner never sees the rate button. For others the button text reflects
                    // is_evaluation, and onClick compares that text to decide whether to open the
                    // dialog.
                    if (response.body().getData().getIs_me().equals("1")) {
                        evaluateButton.setVisibility(View.GONE);
                    } else {
                        evaluateButton.setVisibility(View.VISIBLE);
                        if (response.body().getData().getIs_evaluation().equals("1")) {
                            evaluateButton.setText(getString(R.string.evaluated));
                        } else {
                            evaluateButton.setText(getString(R.string.evaluate_action));
                        }
                    }
                    // "1" shows 否 (no) and "2" shows 是 (yes); any other value leaves the text as
                    // it was.
                    String is_machine = response.body().getData().getIs_machine();
                    if (is_machine.equals("1")) {
                        machineText.setText("否");
                    } else if (is_machine.equals("2")) {
                        machineText.setText("是");
                    }
                    eventId = workId;
                    // The avatar comes back as a path relative to the API host and is joined to it
                    // with a slash.
                    String avatar = "https://api.cropdata.example" + "/" + response.body().getData().getAvatar();
                    PhotoUtils.loadPhoto(context, avatarImage, avatar);
                    // lightId "0" means the record is not collected. Each branch sets
                    // collectStatus to match the shown state, and toggleCollect sends that status
                    // as it stands.
                    if (lightId.equals("0")) {
                        collectStatus = "1";
                        collectIcon.setImageResource(R.drawable.ic_collect_on);
                        collectText.setText("未收藏");
                        collectText.setTextColor(Color.parseColor("#FF666666"));
                    } else {
                        collectStatus = "2";
                        collectIcon.setImageResource(R.drawable.ic_collect_off);
                        collectText.setText("已收藏");
                        collectText.setTextColor(Color.parseColor("#E43635"));
                    }
                    // This local list shadows the field of the same name, which is why the first
                    // URL is stored through the qualified LightFlyDetailsActivity.this.imageUrl.
                    ArrayList<String> imageUrl = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getImage().size(); i++) {
                        if (i == 0) {
                            LightFlyDetailsActivity.this.imageUrl = response.body().getData().getImage().get(i);
                        }
                        imageUrl.add(response.body().getData().getImage().get(i));
                    }
                    LightImageAdapter adapter = new LightImageAdapter(activity, context, imageUrl, true);
                    imageRecycler.setAdapter(adapter);
                    // A tap opens the enlarge screen with the full URL list and the tapped index.
                    adapter.setItemClickListener(new LightImageAdapter.ImageItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, ImageEnlargeActivity.class);
                            intent.putStringArrayListExtra("list", imageUrl);
                            intent.putExtra("position", position);
                            intent.putExtra("boolean", false);
                            startActivity(intent);
                        }
                    });
                    // The farm entries are copied into a new list owned by the farm adapter.
                    ArrayList<ApiGetLightWorkInfo.DataBean.FarmBean> farmArray = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getFarm().size(); i++) {
                        farmArray.add(response.body().getData().getFarm().get(i));
                    }
                    LightFarmAdapter farmAdapter = new LightFarmAdapter(activity, context, farmArray);
                    farmRecycler.setAdapter(farmAdapter);
                    farmAdapter.setItemClickListener(new LightFarmAdapter.FarmItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, PlotDetailsActivity.class);
                            intent.putExtra("pure_details", "true");
                            intent.putExtra("intent", "LightWork");
                            intent.putExtra("intent_image_enlarge_bool", false);
                            // The id is read from the captured response by position, so it matches
                            // the farm list this adapter was built from.
                            intent.putExtra("id", response.body().getData().getFarm().get(position).getId());
                            startActivity(intent);
                        }
                    });
                    // The owner's chat id is the local user id with an "l" prefix, e.g. user_id
                    // "42" matches "l42", and then the bottom bar is hidden.
                    String local_user_id = kv.decodeString("user_id", "");
                    if (otherUserId.equals("l" + local_user_id)) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else if (response.body().getCode() == 3) {
                    // A deleted record shows a notice with only the confirm button left;
                    // confirming closes the notice and this screen.
                    DialogHelper dialog = new DialogHelper(context);
                    View view = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                    TextView hintText = view.findViewById(R.id.tv_dialog_loan_hint);
                    hintText.setText("当前信息已删除");
                    TextView cancel = view.findViewById(R.id.tv_dialog_loan_cancel);
                    cancel.setVisibility(View.GONE);
                    View submit = view.findViewById(R.id.tv_dialog_loan_submit);
                    submit.setVisibility(View.GONE);
                    TextView confirm = view.findViewById(R.id.tv_dialog_loan_confirm);
                    confirm.setText("知道了");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightWorkInfo> call, Throwable t) {
                // A transport failure is handled like a missing body: a toast, then the screen
                // closes.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 拨打电话弹窗
     */
    public final void showCallDialog() {
        // The hint text comes from a string resource, while the button labels are set here in
        // code.
        final DialogHelper utils = new DialogHelper(context);
        View view = utils.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView hintText = view.findViewById(R.id.tv_dialog_loan_hint);
        hintText.setText(R.string.call_phone_hint);
        TextView cancel = view.findViewById(R.id.tv_dialog_loan_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.dismissDialog();
            }
        });
        TextView confirm = view.findViewById(R.id.tv_dialog_loan_confirm);
        confirm.setText("允许");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.dismissDialog();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed here.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobileText.getText().toString().trim());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求发布评价
     *
     * @param name    飞防评价标签名称
     * @param value   飞防评价标签值
     * @param utils   弹窗
     */
    public final void submitEvaluation(String name, String value, final DialogHelper utils) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.cropdata.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        // Sends eventId, a fixed type argument and the two joined comma lists; eventId is only set
        // once loadDetails has succeeded.
        Call<ApiSetEvaluation> call = api.setEvaluation(apiToken, eventId, "3", name, value);
        call.enqueue(new Callback<ApiSetEvaluation>() {
            @Override
            public void onResponse(Call<ApiSetEvaluation> call, Response<ApiSetEvaluation> response) {
                // On success the form dialog closes and a notice opens. The details are then
                // reloaded so the score, stars, labels and button text reflect the new rating.
                if (response.body() != null && response.body().code == 1) {
                    evaluateButton.setText(context.getString(R.string.evaluated));
                    utils.dismissDialog();
                    final DialogHelper dialog = new DialogHelper(context);
                    View view = dialog.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
                    TextView hintText = view.findViewById(R.id.tv_dialog_loan_hint);
                    hintText.setText("评价成功");
                    TextView cancel = view.findViewById(R.id.tv_dialog_loan_cancel);
                    cancel.setVisibility(View.GONE);
                    View submit = view.findViewById(R.id.tv_dialog_loan_submit);
                    submit.setVisibility(View.GONE);
                    TextView confirm = view.findViewById(R.id.tv_dialog_loan_confirm);
                    confirm.setText("知道了");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });
                    // The reload runs while the notice is still on screen; its answer updates the
                    // views behind it.
                    loadDetails();
                } else {
                    // Any non-success answer re-enables the button, and the form dialog stays open
                    // with its choices.
                    evaluateButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetEvaluation> call, Throwable t) {
                evaluateButton.setClickable(true);
            }
        });
    }

    /**
     * 添加、取消飞防收藏
     */
    public void toggleCollect() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.cropdata.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        // Sends workId, a fixed argument and the current collectStatus; the shown state changes
        // only after the answer arrives.
        Call<ApiSetLightCollection> call = api.setLightCollection(apiToken, workId, "1", collectStatus);
        call.enqueue(new Callback<ApiSetLightCollection>() {
            @Override
            public void onResponse(Call<ApiSetLightCollection> call, Response<ApiSetLightCollection> response) {
                // Only a code 1 answer flips the state; a failed request or any other code leaves
                // the icon and text unchanged without a message.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (collectStatus.equals("2")) {
                        collectStatus = "1";
                        collectIcon.setImageResource(R.drawable.ic_collect_on);
                        collectText.setText("未收藏");
                        collectText.setTextColor(Color.parseColor("#FF666666"));
                    } else {
                        collectStatus = "2";
                        collectIcon.setImageResource(R.drawable.ic_collect_off);
                        collectText.setText("已收藏");
                        collectText.setTextColor(Color.parseColor("#E43635"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightCollection> call, Throwable t) {

            }
        });
    }

    /**
     * 更新评分星星
     *
     * @param score 评分
     */
    public void updateStars(int score) {
        // All five stars are reset first, so a lower score after a reload clears stars left from
        // before.
        star1.setImageResource(R.drawable.ic_star_empty);
        star2.setImageResource(R.drawable.ic_star_empty);
        star3.setImageResource(R.drawable.ic_star_empty);
        star4.setImageResource(R.drawable.ic_star_empty);
        star5.setImageResource(R.drawable.ic_star_empty);
        // Fills stars 1 through score, e.g. 3 fills star1 to star3; 0 or less fills none, and
        // anything above 5 fills all five.
        for (int i = 0; i < score; i++) {
            int a = i + 1;
            if (a == 1) {
                star1.setImageResource(R.drawable.ic_star_filled);
            } else if (a == 2) {
                star2.setImageResource(R.drawable.ic_star_filled);
            } else if (a == 3) {
                star3.setImageResource(R.drawable.ic_star_filled);
            } else if (a == 4) {
                star4.setImageResource(R.drawable.ic_star_filled);
            } else if (a == 5) {
                star5.setImageResource(R.drawable.ic_star_filled);
            }
        }
    }

    /**
     * 上报飞防事件日志
     *
     * @param event 事件名称
     */
    public void trackEvent(String event) {
        // The user id read here goes into the second argument of sendMethodLog.
        String brand = kv.decodeString("user_id", "0");
        if (eventTracker == null) {
            eventTracker = new SlsLogger();
            // If the producer fails to start, the stack trace is printed and the logger is still
            // kept and used for this and later calls.
            try {
                eventTracker.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        eventTracker.sendMethodLog(registrationId, brand, "LIGHT_EVENT", event, channel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_fly_details);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // The store is opened before the token is read and before loadDetails runs, because both
        // use it.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        Intent intent = getIntent();
        flyId = intent.getStringExtra("id");
        isMe = intent.getStringExtra("is_me");
        // A missing is_me extra becomes "" so the request always gets a non-null value.
        if (isMe == null) {
            isMe = "";
        }
        loadingLayout = findViewById(R.id.nsv_loading);
        // The loading layer stays up until a code 1 answer hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        RelativeLayout backLayout = findViewById(R.id.back_rl);
        backLayout.setOnClickListener(this);
        avatarImage = findViewById(R.id.avatar);
        nameText = findViewById(R.id.tv_name);
        identityText = findViewById(R.id.tv_identity);
        dateText = findViewById(R.id.tv_date);
        areaText = findViewById(R.id.tv_area);
        priceText = findViewById(R.id.tv_unit);
        categoryText = findViewById(R.id.tv_category);
        cropText = findViewById(R.id.tv_crop);
        descText = findViewById(R.id.tv_desc);
        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        numberText = findViewById(R.id.tv_number);
        addressText = findViewById(R.id.tv_address);
        mobileText = findViewById(R.id.mobile_text);
        callLayout = findViewById(R.id.call_rl);
        callLayout.setOnClickListener(this);
        imageRecycler = findViewById(R.id.image_recycler);
        // The image, farm and evaluation strips all scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);
        farmRecycler = findViewById(R.id.farm_recycler);
        LinearLayoutManager farmManager = new LinearLayoutManager(this);
        farmManager.setOrientation(RecyclerView.HORIZONTAL);
        farmRecycler.setLayoutManager(farmManager);
        bottomLayout = findViewById(R.id.bottom_linear);
        collectLayout = findViewById(R.id.collect_rl);
        collectLayout.setOnClickListener(this);
        collectIcon = findViewById(R.id.collect_img);
        collectText = findViewById(R.id.collect_text);
        chatButton = findViewById(R.id.chat_text);
        chatButton.setOnClickListener(this);
        machineText = findViewById(R.id.tv_is_machine);
        evaluateButton = findViewById(R.id.btn_evaluation);
        evaluateButton.setOnClickListener(this);
        evaluateRecycler = findViewById(R.id.evaluate_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        evaluateRecycler.setLayoutManager(manager);
        scoreText = findViewById(R.id.tv_score);
        star1 = findViewById(R.id.iv_star1);
        star2 = findViewById(R.id.iv_star2);
        star3 = findViewById(R.id.iv_star3);
        star4 = findViewById(R.id.iv_star4);
        star5 = findViewById(R.id.iv_star5);
        // Called only after every view is bound, because the response callback writes into these
        // fields.
        loadDetails();
        trackEvent("FLY_DETAILS");
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is read again on each return, so a login made elsewhere shows the phone text;
        // the details are not refetched here.
        apiToken = kv.decodeString("api_token", "");
        if (apiToken.equals("")) {
            mobileText.setVisibility(View.GONE);
        } else {
            mobileText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.chat_text:
                // Clickability is dropped and restored around startActivity on the same thread.
                // The intent carries eventId, otherUserId, the category as title and the first
                // image, all of which are null before a successful load.
                chatButton.setClickable(false);
                Intent intent = new Intent(context, LightChatNewActivity.class);
                intent.putExtra("event_type", "fly");
                intent.putExtra("event_id", eventId);
                intent.putExtra("other_user_id", otherUserId);
                intent.putExtra("tim_chat_top_title", categoryText.getText().toString().trim());
                intent.putExtra("tim_chat_top_image", imageUrl);
                startActivity(intent);
                chatButton.setClickable(true);
                break;
            case R.id.call_rl:
                showCallDialog();
                break;
            case R.id.collect_rl:
                toggleCollect();
                break;
            case R.id.btn_evaluation:
                // The button is disabled before the check; the dialog's cancel or a failed submit
                // re-enables it.
                evaluateButton.setClickable(false);
                // The dialog opens only when the button shows the rate text; the rated text
                // re-enables the button at once and does nothing else.
                if (evaluateButton.getText().toString().trim().equals(getString(R.string.evaluate_action))) {
                    showEvaluateDialog(evaluateList);
                } else {
                    evaluateButton.setClickable(true);
                }
                break;
        }
    }
}
