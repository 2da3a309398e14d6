/*
 * Shows one operator's public profile from the server and lets the visitor call, bookmark, chat
 * with or rate that operator. In onCreate the views are found and wired, then loadOperatorInfo
 * sends one asynchronous request. Its callback fills every view and stores the ids that the click
 * handlers need later: targetId, eventId, timOtherUserId, collectState, chatTopTitle and
 * chatTopImage. The bookmark and rating requests reuse that state, and a successful rating calls
 * loadOperatorInfo again. Because of that reload, the shared evaluation lists and category list
 * are cleared before they are filled again.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.adapter.ItemDialogEvaluateAdapter;
import cn.welbero.liangdibao.Light.adapter.LightEvaluateAdapter;
import cn.welbero.liangdibao.Light.adapter.LightImageAdapter;
import cn.welbero.liangdibao.Light.adapter.LightOperatorTextAdapter;
import cn.welbero.liangdibao.Light.view.RecyclerviewLayoutManager;
import cn.welbero.liangdibao.util.ApiGetLightOperatorInfo;
import cn.welbero.liangdibao.util.ApiSetEvaluation;
import cn.welbero.liangdibao.util.ApiSetLightCollection;
import cn.welbero.liangdibao.util.LightEvaluate;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.input.PhotoUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightOperatorDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields hold this activity under two names, so code inside anonymous listeners and
     * callbacks can reach it without qualifying this.
     */
    public Context context = this;
    public Activity hostActivity = this;

    public ImageView
            avatarImage,
            firstStar, secondStar, thirdStar, fourthStar, fifthStar,
            collectIcon;

    public TextView
            nameText,
            dateText,
            priceText,
            machineTypeText,
            descText,
            startText,
            endText,
            phoneText,
            collectText,
            evaluationScoreText,
            categoryLabel,
            evaluateButton,
            chatButton,
            callButton;

    public RelativeLayout
            backButton,
            loadingLayout;

    public RecyclerView
            imageRecycler,
            machineImageRecycler,
            categoryRecycler,
            areaRecycler,
            evaluationRecycler;

    public LinearLayout
            categoryContainer,
            bottomContainer;

    /**
     * Set from the data id on each successful load. It is the target of the bookmark request, and
     * it is copied into eventId for chat and rating.
     */
    public String targetId;
    public String groupId;
    public String operatorId;

    /**
     * Taken from the launching intent and made non-null in onCreate. It goes with every info
     * request and is compared with the stored user id to hide the bottom bar.
     */
    public String isMe;
    public MMKV kvStore;
    public String apiToken;
    /**
     * Sent as the last argument of the bookmark request. It is "1" while the screen shows the
     * entry as not bookmarked and "2" while it shows it as bookmarked, and it flips only after the
     * server confirms.
     */
    public String collectState = "";

    /**
     * Both lists are rebuilt on every load. evaluateItems holds each rating criterion with value
     * "0" and is passed to the rating dialog, whose submit handler reads it back. evaluateLabels
     * holds the "name  mark" text shown in the horizontal list.
     */
    public List<LightEvaluate> evaluateItems = new ArrayList<>();
    public List<String> evaluateLabels = new ArrayList<>();
    /**
     * Created on the first load and kept afterwards. It holds the same evaluateLabels object, so
     * later loads refill that list in place and only notify the adapter.
     */
    public LightEvaluateAdapter evaluationAdapter;

    /**
     * Passed to the chat screen. The title is the categories joined by commas, and the image is
     * the first profile image.
     */
    public String chatTopTitle = "", chatTopImage;
    public String timOtherUserId;
    public String collectStatus;
    public List<String> categoryList = new ArrayList<>();
    /**
     * Equal to targetId after a successful load. Before that it is null, so chat or rating started
     * before the data arrives sends null.
     */
    public String eventId;

    /**
     * Created by the first trackEvent call and reused by later calls.
     */
    public SlsLogger analyticsLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_operator_details);
        new StatusBarHelper(LightOperatorDetailsActivity.this).setWhiteStatusBar();
        // An empty token means no logged-in user. That selects the unauthenticated info request
        // and hides the phone number.
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        Intent intent = getIntent();
        // The operator id is read here and sent with the info request; it is not checked for null.
        operatorId = intent.getStringExtra("id");

        isMe = intent.getStringExtra("is_me");
        // Replacing a missing extra with "" lets the later equals call and the request run without
        // null checks.
        if (isMe == null) {
            isMe = "";
        }


        bottomContainer = findViewById(R.id.light_operator_details_bottom_container_layout);

        loadingLayout = findViewById(R.id.light_operator_details_loading_layout);
        // The loading layer stays visible until a response with code 1 hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.light_operator_details_back_layout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        avatarImage = findViewById(R.id.light_operator_details_avatar_image);
        nameText = findViewById(R.id.light_operator_details_name_text);
        dateText = findViewById(R.id.light_operator_details_date_text);
        priceText = findViewById(R.id.light_operator_details_price_text);
        machineTypeText = findViewById(R.id.light_operator_details_machinetype_text);
        descText = findViewById(R.id.light_operator_details_desc_text);
        startText = findViewById(R.id.light_operator_details_start_text);
        endText = findViewById(R.id.light_details_end_text);
        phoneText = findViewById(R.id.light_details_operator_phone_text);

        callButton = findViewById(R.id.light_operator_details_call);
        callButton.setOnClickListener(this);

        imageRecycler = findViewById(R.id.light_operator_details_image_recycler);
        // Turning off vertical scrolling keeps this list from consuming vertical drag gestures, so
        // it does not scroll by itself.
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(LightOperatorDetailsActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        imageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        imageRecycler.setLayoutManager(imageLayoutManager);

        categoryContainer = findViewById(R.id.light_operator_details_category_container);

        machineImageRecycler = findViewById(R.id.light_operator_details_machine_image_recycler);
        LinearLayoutManager machineImageLayoutManager = new LinearLayoutManager(LightOperatorDetailsActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        machineImageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        machineImageRecycler.setLayoutManager(machineImageLayoutManager);

        areaRecycler = findViewById(R.id.light_operator_details_area_recycler);
        RecyclerviewLayoutManager layoutManager = new RecyclerviewLayoutManager();
        // Auto-measure lets the list take the height of its items instead of a fixed size.
        layoutManager.setAutoMeasureEnabled(true);
        areaRecycler.setLayoutManager(layoutManager);

        categoryLabel = findViewById(R.id.light_operator_details_category_label_text);

        categoryRecycler = findViewById(R.id.light_operator_details_category_recycler);
        RecyclerviewLayoutManager categoryManager = new RecyclerviewLayoutManager();
        categoryManager.setAutoMeasureEnabled(true);
        categoryRecycler.setLayoutManager(categoryManager);

        RelativeLayout mCollectLayout = findViewById(R.id.light_operator_details_collect_layout);
        mCollectLayout.setOnClickListener(this);
        collectIcon = findViewById(R.id.light_operator_details_collect_icon);
        collectText = findViewById(R.id.light_operator_details_collect_text);
        chatButton = findViewById(R.id.light_operator_details_chat_button);
        chatButton.setOnClickListener(this);

        evaluateButton = findViewById(R.id.light_operator_details_evaluate_button);
        evaluateButton.setOnClickListener(this);

        evaluationRecycler = findViewById(R.id.light_operator_details_evaluate_recycler);
        LinearLayoutManager evaluationLayoutManager = new LinearLayoutManager(context);

        // Rating labels are laid out in a single horizontal row.
        evaluationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        evaluationRecycler.setLayoutManager(evaluationLayoutManager);

        evaluationScoreText = findViewById(R.id.light_operator_details_evaluate_score_text);
        firstStar = findViewById(R.id.light_operator_details_evaluate_first);
        secondStar = findViewById(R.id.light_operator_details_evaluate_second);
        thirdStar = findViewById(R.id.light_operator_details_evaluate_third);
        fourthStar = findViewById(R.id.light_operator_details_evaluate_fourth);
        fifthStar = findViewById(R.id.light_operator_details_evaluate_fifth);

        // The request starts only after every view field is assigned, because the callback writes
        // into all of them.
        loadOperatorInfo();

        // Each opening of the screen sends one analytics event tagged OPERATOR_DETAILS.
        trackEvent("OPERATOR_DETAILS");

        ActivityReporter.reportActivity(hostActivity);
    }

    @Override
    public void onResume() {
        // The token is read again on every resume. After a login elsewhere the phone row becomes
        // visible, and later bookmark and rating requests use the new token. The profile itself is
        // not reloaded here.
        super.onResume();
        apiToken = kvStore.decodeString("api_token", "");
        if (apiToken.equals("")) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
        }
    }

    public void loadOperatorInfo() {

        // A new Retrofit service is built for each request. Each request method in this class
        // builds its own in the same way.
        FarmApi api = RetrofitFactory.createRetrofit("https://service.app.example", false)
                .create(FarmApi.class);

        Call<ApiGetLightOperatorInfo> apiCall;

        // The choice of request depends only on whether a token is stored. Both requests send
        // operatorId and isMe.
        if (apiToken.equals("")) {
            apiCall = api.getLightOperatorInfoNoAuth(operatorId, isMe);
        } else {
            apiCall = api.getLightOperatorInfo(apiToken, operatorId, isMe);
        }

        // The request runs in the background. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can touch views directly.
        apiCall.enqueue(new Callback<ApiGetLightOperatorInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightOperatorInfo> call, Response<ApiGetLightOperatorInfo> response) {
                // Code 1 fills the screen and code 3 reports the entry as deleted and closes. Any
                // other code leaves the loading layer visible with nothing filled in. An answer that
                // comes after the screen was closed is dropped (Glide refuses a destroyed activity).
                if (isDestroyed()) {
                    return;
                }
                // Retrofit leaves the body null for non-success HTTP statuses or an empty body. In
                // that case the screen shows a network-error toast and closes.
                if (response.body() == null) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);

                    targetId = response.body().getData().getId();

                    nameText.setText(response.body().getData().getName());
                    dateText.setText(response.body().getData().getDate());
                    priceText.setText(response.body().getData().getPrice());
                    descText.setText(response.body().getData().getDesc());
                    startText.setText(response.body().getData().getStart());
                    endText.setText(response.body().getData().getEnd());

                    // Evaluations
                    String score = response.body().getData().getEvaluation_total();
                    String names = response.body().getData().getEvaluation_name();
                    String marks = response.body().getData().getEvaluation_value();

                    evaluationScoreText.setText(score);
                    // The integer part of the score sets the stars. For example, "4.5" splits into
                    // "4" and "5", so four stars are filled. A score with no dot, such as "3",
                    // splits into itself.
                    String[] tmpScore = score.split("\\.");
                    showStars(Integer.valueOf(tmpScore[0]));

                    String phone = response.body().getData().getMobile();
                    // The call button is shown only when a non-empty mobile number arrives. The
                    // number shown in phoneText is also what the dialer uses.
                    if (phone != null && !phone.equals("")) {
                        phoneText.setText(phone);
                        callButton.setVisibility(View.VISIBLE);
                    } else {
                        callButton.setVisibility(View.GONE);
                    }

                    // This repeats the onResume check so that the freshly loaded profile follows
                    // the current login state.
                    if (apiToken.equals("")) {
                        phoneText.setVisibility(View.GONE);
                    } else {
                        phoneText.setVisibility(View.VISIBLE);
                    }

                    groupId = response.body().getData().getGroup_id();

                    // Clearing is needed because this callback runs again after each successful
                    // rating. Without it, the criteria and labels would be appended twice.
                    if (evaluateItems.size() > 0) {
                        evaluateItems.clear();
                    }
                    if (evaluateLabels.size() > 0) {
                        evaluateLabels.clear();
                    }

                    // Names and marks are paired by index. For example, names "Speed,Service" and
                    // marks "4.5,5" give items (Speed,"0") and (Service,"0"), and labels "Speed
                    // 4.5" and "Service  5".
                    String[] nameArray = names.split(",");
                    String[] marksArray = marks.split(",");

                    for (int i = 0; i < nameArray.length; i++) {
                        evaluateItems.add(new LightEvaluate(nameArray[i], "0"));
                        evaluateLabels.add(nameArray[i] + "  " + marksArray[i]);
                    }

                    if (evaluationAdapter == null) {
                        evaluationAdapter = new LightEvaluateAdapter(evaluateLabels, context);
                        evaluationRecycler.setAdapter(evaluationAdapter);
                    } else {
                        evaluationAdapter.notifyDataSetChanged();
                    }

                    // The operator viewing their own entry sees no rate button. Anyone else sees a
                    // label chosen by is_evaluation, and the click handler compares that label to
                    // decide whether to open the dialog.
                    String isOwner = response.body().getData().getIs_me();
                    if (isOwner.equals("1")) {
                        evaluateButton.setVisibility(View.GONE);
                    } else {
                        evaluateButton.setVisibility(View.VISIBLE);
                        if (response.body().getData().getIs_evaluation().equals("1")) {
                            evaluateButton.setText(getString(R.string.evaluated));
                        } else {
                            evaluateButton.setText(getString(R.string.evaluate_action));
                        }
                    }

                    String is_machine = response.body().getData().getIs_machine();
                    machineTypeText.setText(is_machine);

                    // "是" (yes) shows the category block and "否" (no) hides it, each with its own
                    // heading. Any other value leaves the label and the container as they were.
                    if (is_machine.equals("是")) {
                        categoryLabel.setText("服务类别");
                        categoryContainer.setVisibility(View.VISIBLE);
                    } else if (is_machine.equals("否")) {
                        categoryLabel.setText("可驾驶机型");
                        categoryContainer.setVisibility(View.GONE);
                    }

                    // A light_id of "0" means the entry is not bookmarked, which maps to
                    // collectState "1". Any other value maps to "2".
                    collectStatus = response.body().getData().getLight_id();

                    // The avatar is loaded from the service host, with the server's relative path
                    // appended after a slash.
                    PhotoUtils.loadPhoto(context,
                            avatarImage,
                            "https://service.app.example"
                                    + "/"
                                    + response.body().getData().getAvatar());

                    eventId = targetId;

                    timOtherUserId = response.body().getData().getTim_other_user_id();

                    // This mapping must match the one in toggleCollect, because that method flips
                    // collectState based on its current value.
                    if (collectStatus.equals("0")) {
                        collectState = "1";
                        collectIcon.setImageResource(R.drawable.ic_collect_on);
                        collectText.setText("未收藏");
                        collectText.setTextColor(Color.parseColor("#FF666666"));
                    } else {
                        collectState = "2";
                        collectIcon.setImageResource(R.drawable.ic_collect_off);
                        collectText.setText("已收藏");
                        collectText.setTextColor(Color.parseColor("#E43635"));
                    }

                    // The images are copied into a new list on each load. Only the first one
                    // becomes the chat image. With no images, chatTopImage keeps its earlier
                    // value, which is null on the first load.
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getImage().size(); i++) {
                        if (i == 0) {
                            chatTopImage = response.body().getData().getImage().get(i);
                        }
                        images.add(response.body().getData().getImage().get(i));
                    }

                    // A new adapter is attached on each load. A tap opens the enlarged-image
                    // screen with the whole list, the tapped position and the flag false.
                    LightImageAdapter imageAdapter = new LightImageAdapter(hostActivity, context, images, true);
                    imageRecycler.setAdapter(imageAdapter);
                    imageAdapter.setItemClickListener(new LightImageAdapter.ImageItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, ImageEnlargeActivity.class);
                            intent.putStringArrayListExtra("list", images);
                            intent.putExtra("position", position);
                            intent.putExtra("boolean", false);
                            startActivity(intent);
                        }
                    });

                    // Machine images get their own list and viewer in the same way, but they never
                    // affect the chat image.
                    ArrayList<String> machineImages = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getMachine_image().size(); i++) {
                        machineImages.add(response.body().getData().getMachine_image().get(i));
                    }
                    LightImageAdapter machineImageAdapter = new LightImageAdapter(hostActivity, context, machineImages, true);
                    machineImageRecycler.setAdapter(machineImageAdapter);
                    machineImageAdapter.setItemClickListener(new LightImageAdapter.ImageItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, ImageEnlargeActivity.class);
                            intent.putStringArrayListExtra("list", machineImages);
                            intent.putExtra("position", position);
                            intent.putExtra("boolean", false);
                            startActivity(intent);
                        }
                    });

                    if (categoryList.size() > 0) {
                        categoryList.clear();
                    }

                    // The title is reset and then rebuilt with commas. For example, categories
                    // ["A","B","C"] give "A,B,C", and an empty category list leaves it as "".
                    chatTopTitle = "";
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        categoryList.add(response.body().getData().getCategory().get(i));
                        if (i == 0) {
                            chatTopTitle = response.body().getData().getCategory().get(i);
                        } else {
                            chatTopTitle = chatTopTitle + "," + response.body().getData().getCategory().get(i);
                        }

                    }

                    LightOperatorTextAdapter categoryAdapter = new LightOperatorTextAdapter(categoryList, context);
                    categoryRecycler.setAdapter(categoryAdapter);

                    // The area list is a new local list on each load, so the earlier adapter's
                    // data is replaced, not shared.
                    List<String> areaList = new ArrayList<>();
                    if (areaList.size() > 0) {
                        areaList.clear();
                    }
                    for (int i = 0; i < response.body().getData().getArea().size(); i++) {
                        areaList.add(response.body().getData().getArea().get(i));
                    }
                    LightOperatorTextAdapter areaAdapter = new LightOperatorTextAdapter(areaList, context);
                    areaRecycler.setAdapter(areaAdapter);

                    // The bottom action bar is hidden when the is_me extra equals the letter l
                    // followed by the stored user id. For example, user id "42" and is_me "l42"
                    // hide it.
                    String userId = kvStore.decodeString("user_id", "");
                    if (isMe.equals("l" + userId)) {
                        bottomContainer.setVisibility(View.GONE);
                    } else {
                        bottomContainer.setVisibility(View.VISIBLE);
                    }

                } else if (response.body().getCode() == 3) {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View view = dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                            R.style.CommonDialogStyle,
                            Gravity.CENTER,
                            R.string.dialog_no_text,
                            false
                    );
                    TextView contentText = view.findViewById(R.id.dialog_common_message);
                    contentText.setText("当前信息已删除");
                    TextView cancelText = view.findViewById(R.id.dialog_common_cancel);
                    cancelText.setVisibility(View.GONE);
                    View line = view.findViewById(R.id.middle_line);
                    line.setVisibility(View.GONE);
                    TextView okText = view.findViewById(R.id.dialog_common_ok);
                    okText.setText("知道了");
                    okText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissDialog();
                            finish();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<ApiGetLightOperatorInfo> call, Throwable t) {
                // A transport failure, such as no connection or a parse error, also shows the
                // toast and closes the screen. Unlike onResponse, it does not check isDestroyed
                // first.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }

        });
    }

    @Override
    public void onClick(View view) {
        // These cases cover the four views that registered this activity as their listener. The
        // back button has its own listener.
        switch (view.getId()) {
            case R.id.light_operator_details_call:
                showCallDialog();
                break;
            case R.id.light_operator_details_collect_layout:
                toggleCollect();
                break;
            case R.id.light_operator_details_chat_button:
                // The chat screen receives the event type "operator", eventId, the other user's
                // id, and the title and image built during the load. This screen then closes
                // itself.
                chatButton.setClickable(false);
                Intent intent = new Intent(context, LightChatNewActivity.class);
                intent.putExtra("event_type", "operator");
                intent.putExtra("event_id", eventId);
                intent.putExtra("other_user_id", timOtherUserId);
                intent.putExtra("tim_chat_top_title", chatTopTitle);
                intent.putExtra("tim_chat_top_image", chatTopImage);
                startActivity(intent);
                chatButton.setClickable(true);
                finish();
                break;
            case R.id.light_operator_details_evaluate_button:
                // Clicks are blocked while the choice is made. The dialog opens only when the
                // button shows the evaluate_action label. Any other label, such as evaluated,
                // immediately makes the button clickable again.
                String evaluateButtonText = evaluateButton.getText().toString().trim();
                evaluateButton.setClickable(false);
                if (evaluateButtonText.equals(getString(R.string.evaluate_action))) {
                    showEvaluateDialog(evaluateItems);
                } else {
                    evaluateButton.setClickable(true);
                }
                break;
        }
    }

    /**
     * Sends the token, targetId, the constant type "2" and the current collectState. On code 1 the
     * state and its icon and text flip. For example, a state of "1" shown as not bookmarked is
     * sent as "1", becomes "2" and is shown as bookmarked. Failures and other codes leave
     * everything unchanged.
     */
    public void toggleCollect() {
        RetrofitFactory.createRetrofit("https://service.app.example", false)
                .create(FarmApi.class)
                .setLightCollection(apiToken,
                        targetId,
                        "2", collectState)
                .enqueue(new Callback<ApiSetLightCollection>() {
                    @Override
                    public void onResponse(Call<ApiSetLightCollection> call, Response<ApiSetLightCollection> response) {

                        if (response.body() != null && response.body().getCode() == 1) {

                            if (collectState.equals("2")) {
                                collectState = "1";
                                collectIcon.setImageResource(R.drawable.ic_collect_on);
                                collectText.setText("未收藏");
                                collectText.setTextColor(Color.parseColor("#FF666666"));
                            } else {
                                collectState = "2";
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
     * Asks for confirmation before leaving the app. ACTION_DIAL only opens the dialer with the
     * number filled in, so no call permission is needed. The number comes from phoneText at the
     * moment OK is tapped.
     */
    public final void showCallDialog() {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                R.style.CommonDialogStyle,
                Gravity.CENTER,
                R.string.dialog_no_text,
                false
        );

        TextView contentText = view.findViewById(R.id.dialog_common_message);
        contentText.setText(R.string.call_phone_hint);
        TextView cancelText = view.findViewById(R.id.dialog_common_cancel);
        cancelText.setText("取消");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        TextView okText = view.findViewById(R.id.dialog_common_ok);
        okText.setText("允许");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                Intent permitIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneText.getText().toString().trim());
                permitIntent.setData(data);
                startActivity(permitIntent);
            }
        });
    }

    /**
     * The dialog's adapter receives the same evaluateItems list that the submit handler later
     * reads. Cancelling makes the rate button clickable again and closes the dialog without a
     * request.
     */
    public void showEvaluateDialog(List<LightEvaluate> evaluateItems) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_evaluate,
                R.style.CommonDialogStyle,
                Gravity.CENTER,
                R.string.dialog_no_text,
                false
        );

        TextView cancelText = view.findViewById(R.id.dialog_evaluate_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluateButton.setClickable(true);
                dialogHelper.dismissDialog();
            }
        });
        TextView submitText = view.findViewById(R.id.dialog_evaluate_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Names and values are joined in list order with commas. For example, items
                // (Speed,"3") and (Service,"5") give "Speed,Service" and "3,5". An empty list
                // sends two empty strings.
                String nameParam = "";
                String markParam = "";

                for (int i = 0; i < evaluateItems.size(); i++) {
                    if (i == 0) {
                        nameParam = evaluateItems.get(i).getName();
                        markParam = evaluateItems.get(i).getValue();
                    } else {
                        nameParam = nameParam + "," + evaluateItems.get(i).getName();
                        markParam = markParam + "," + evaluateItems.get(i).getValue();
                    }
                }

                // The dialog helper is passed along so the input dialog can be closed only once
                // the server accepts the rating.
                postEvaluation(nameParam, markParam, dialogHelper);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.dialog_evaluate_recycler);
        // Scrolling is turned off so the criteria list does not take vertical drag gestures inside
        // the dialog.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ItemDialogEvaluateAdapter adapter = new ItemDialogEvaluateAdapter(context, evaluateItems);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Sends the token, eventId, the constant type "2" and the joined names and values. A reply
     * with code 1 relabels the button, closes the input dialog, shows a confirmation and reloads
     * the profile. Any other reply or a failure keeps the input dialog open and makes the button
     * clickable again so the user can retry.
     */
    public final void postEvaluation(String nameParam, String markParam, DialogHelper helpers) {
        RetrofitFactory.createRetrofit("https://service.app.example", false)
                .create(FarmApi.class)
                .setEvaluation(apiToken,
                        eventId,
                        "2",
                        nameParam,
                        markParam)
                .enqueue(new Callback<ApiSetEvaluation>() {
                    @Override
                    public void onResponse(Call<ApiSetEvaluation> call, Response<ApiSetEvaluation> response) {

                        if (response.body() != null && response.body().code == 1) {
                            // On success the button gets the evaluated label and stays
                            // unclickable. Later clicks would not reopen the dialog anyway,
                            // because of that label.
                            evaluateButton.setText(context.getString(R.string.evaluated));
                            helpers.dismissDialog();
                            DialogHelper dialogHelper = new DialogHelper(context);
                            View view = dialogHelper.showMessageDialog(R.layout.dialog_common_message,
                                    R.style.CommonDialogStyle,
                                    Gravity.CENTER,
                                    R.string.dialog_prompt,
                                    false
                            );
                            TextView contentText = view.findViewById(R.id.dialog_common_message);
                            contentText.setText("评价成功");
                            TextView cancelText = view.findViewById(R.id.dialog_common_cancel);
                            cancelText.setVisibility(View.GONE);
                            View line = view.findViewById(R.id.middle_line);
                            line.setVisibility(View.GONE);
                            TextView okText = view.findViewById(R.id.dialog_common_ok);
                            okText.setText("知道了");
                            okText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismissDialog();
                                }
                            });

                            // Reloading brings in the new total score and marks and rebuilds the
                            // criteria with value "0".
                            loadOperatorInfo();
                        } else {
                            evaluateButton.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetEvaluation> call, Throwable t) {
                        evaluateButton.setClickable(true);
                    }
                });
    }

    // Lights one star per whole point of the score, up to five.
    public void showStars(int starNum) {

        // Resetting every star first is needed because of reloads. Without it, a lower score would
        // leave stars filled from an earlier, higher score.
        firstStar.setImageResource(R.drawable.ic_star_empty);
        secondStar.setImageResource(R.drawable.ic_star_empty);
        thirdStar.setImageResource(R.drawable.ic_star_empty);
        fourthStar.setImageResource(R.drawable.ic_star_empty);
        fifthStar.setImageResource(R.drawable.ic_star_empty);

        int tmp = 0;
        // The loop runs starNum times, but only steps 1 to 5 fill a star. For example, 3 fills the
        // first three, 7 fills all five, and 0 or a negative number leaves all five empty.
        while (tmp < starNum) {
            tmp++;
            if (tmp == 1) {
                firstStar.setImageResource(R.drawable.ic_star_filled);
            } else if (tmp == 2) {
                secondStar.setImageResource(R.drawable.ic_star_filled);
            } else if (tmp == 3) {
                thirdStar.setImageResource(R.drawable.ic_star_filled);
            } else if (tmp == 4) {
                fourthStar.setImageResource(R.drawable.ic_star_filled);
            } else if (tmp == 5) {
                fifthStar.setImageResource(R.drawable.ic_star_filled);
            }
        }
    }

    public void trackEvent(String params) {
        // Fallback values are used when nothing is stored: "0" for the user id and the
        // registration id, and "normal" for the channel.
        String userId = kvStore.decodeString("user_id", "0");
        // The logger is set up once. If initProducer throws, the error is printed and the same
        // logger is still used for the send below.
        if (analyticsLogger == null) {
            analyticsLogger = new SlsLogger();
            try {
                analyticsLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel = kvStore.decodeString("channel_name", "normal");
        String registrationId = kvStore.decodeString("registrationId_not", "0");

        // Every event from this screen goes out under the category LIGHT_EVENT, with the caller's
        // tag as the parameter.
        analyticsLogger.sendMethodLog(registrationId, userId, "LIGHT_EVENT", params, channel);
    }

}
