/*
 * Shows one work posting fetched from the server and lets the viewer save it, open a chat, dial
 * the poster or submit a rating. onCreate binds the views and then starts loadWorkInfo, whose
 * callback fills the screen and stores workId, eventId, otherUserId, collectStatus, firstImage and
 * the rating lists. The click handlers, toggleCollect and submitEvaluation read those fields, so a
 * tap made before the first successful answer sees them still null. A successful rating calls
 * loadWorkInfo again, which rebuilds the rating lists in place. apiToken, read from MMKV, decides
 * which fetch endpoint is used and is sent with the save and rating calls.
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

public class LightWorkDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both context and hostActivity refer to this activity; some helpers take the Context and the
     * adapters take the Activity as well.
     */
    private Context context = this;
    private Activity hostActivity = this;
    private RelativeLayout loadingLayout;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView identityText;
    private TextView dateText;
    private TextView areaText;
    private TextView priceText;
    private TextView categoryText;
    private TextView cropText;
    private TextView descText;
    private TextView startText;
    private TextView endText;
    private TextView numberText;
    private TextView addressText;
    private RecyclerView imageList;
    private RecyclerView farmList;
    private LinearLayout actionLayout;
    private RelativeLayout collectButton;
    private ImageView collectIcon;
    private TextView collectText;
    private TextView chatButton;
    private TextView mobileText;
    private TextView callButton;
    private TextView machineText;
    private TextView evaluateButton;
    private RecyclerView evaluateList;
    private TextView scoreText;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Passed through unchanged as the is_me argument of the fetch; it is never null after
     * onCreate.
     */
    private String isMe;
    private String intentId;
    private String workId;
    private String lightId;
    /**
     * Holds "1" while the posting is not saved and "2" while it is; toggleCollect sends the
     * current value and flips it on success.
     */
    private String collectStatus;
    private String otherUserId;
    private String groupId;
    private String eventId;
    private String firstImage;
    private String apiToken;
    private MMKV mmkvStore;
    /**
     * One entry per rating category, each starting with the value "0". The same list object goes
     * to the rating dialog's adapter and is read back when the dialog is sent.
     */
    private List<LightEvaluate> evaluations = new ArrayList<>();
    /**
     * Display strings of the form name plus two spaces plus score. The list adapter keeps this
     * same list, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> evaluationLabels = new ArrayList<>();
    /**
     * Created on the first successful load; later loads only call notifyDataSetChanged on it.
     */
    private LightEvaluateAdapter evaluateAdapter;

    /**
     * Created lazily by the first trackEvent call and reused afterwards.
     */
    private SlsLogger eventTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_work_details);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        //获取手机缓存
        mmkvStore = MMKV.mmkvWithID("measurement");
        apiToken = mmkvStore.decodeString("api_token", "");

        //获取传值
        Intent intent = getIntent();
        intentId = intent.getStringExtra("id");
        isMe = intent.getStringExtra("is_me");
        // A missing extra becomes an empty string, so the fetch always sends a non-null is_me
        // value.
        if (isMe == null) {
            isMe = "";
        }

        //初始化
        loadingLayout = findViewById(R.id.light_loading_layout);
        // The loading overlay stays visible until a code 1 answer arrives. Error answers close the
        // screen or show the deleted dialog instead of hiding it.
        loadingLayout.setVisibility(View.VISIBLE);
        RelativeLayout backButton = findViewById(R.id.light_work_details_layout_one);
        backButton.setOnClickListener(this);
        avatarImage = findViewById(R.id.light_work_details_image);
        nameText = findViewById(R.id.light_work_details_name);
        identityText = findViewById(R.id.light_work_details_role);
        dateText = findViewById(R.id.light_work_details_date);
        areaText = findViewById(R.id.light_work_details_area_number);
        priceText = findViewById(R.id.light_work_details_price);
        categoryText = findViewById(R.id.light_work_details_category);
        cropText = findViewById(R.id.light_work_details_crop);
        descText = findViewById(R.id.light_work_details_description);
        startText = findViewById(R.id.light_work_details_start);
        endText = findViewById(R.id.light_work_details_end);
        numberText = findViewById(R.id.light_work_details_number);
        addressText = findViewById(R.id.light_work_details_address);
        imageList = findViewById(R.id.light_work_details_images);
        // Vertical scrolling is turned off for the image list, so it never scrolls on its own.
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        imageLayoutManager.setOrientation(RecyclerView.VERTICAL);
        imageList.setLayoutManager(imageLayoutManager);
        farmList = findViewById(R.id.light_work_details_farm);
        LinearLayoutManager farmLayoutManager = new LinearLayoutManager(this);
        farmLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        farmList.setLayoutManager(farmLayoutManager);
        actionLayout = findViewById(R.id.light_work_details_button_layout);
        collectButton = findViewById(R.id.light_work_details_collection_layout);
        collectButton.setOnClickListener(this);
        collectIcon = findViewById(R.id.light_work_details_collection_icon);
        collectText = findViewById(R.id.light_work_details_collection_text);
        chatButton = findViewById(R.id.light_work_details_chat);
        chatButton.setOnClickListener(this);
        mobileText = findViewById(R.id.light_work_details_mobile);
        callButton = findViewById(R.id.light_work_details_call);
        callButton.setOnClickListener(this);
        machineText = findViewById(R.id.light_work_details_machine_value);
        evaluateButton = findViewById(R.id.light_work_evaluate_button);
        evaluateButton.setOnClickListener(this);
        evaluateList = findViewById(R.id.light_work_evaluate_list);
        LinearLayoutManager evaluateListLayoutManager = new LinearLayoutManager(context);
        evaluateListLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        evaluateList.setLayoutManager(evaluateListLayoutManager);
        scoreText = findViewById(R.id.light_work_evaluate_score);
        star1 = findViewById(R.id.light_work_evaluate_one);
        star2 = findViewById(R.id.light_work_evaluate_two);
        star3 = findViewById(R.id.light_work_evaluate_three);
        star4 = findViewById(R.id.light_work_evaluate_four);
        star5 = findViewById(R.id.light_work_evaluate_five);

        //数据展示
        loadWorkInfo();

        //数据统计
        trackEvent("WORK_DETAILS");

        ActivityReporter.reportActivity(hostActivity);

    }

    @Override
    public void onResume() {
        super.onResume();

        //获取手机缓存
        apiToken = mmkvStore.decodeString("api_token", "");
        // Re-reading the token here updates only the phone number's visibility. The fetch endpoint
        // chosen in loadWorkInfo is not picked again, because that method is not re-run on resume.
        if (apiToken.equals("")) {
            mobileText.setVisibility(View.GONE);
        } else {
            mobileText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_work_details_layout_one:
                finish();
                break;
            case R.id.light_work_details_collection_layout:
                toggleCollect();
                break;
            case R.id.light_work_details_chat:
                // Clickability is turned off and back on around startActivity. The screen is then
                // closed, so leaving the chat does not return here.
                chatButton.setClickable(false);
                Intent intent = new Intent(context, LightChatNewActivity.class);
                intent.putExtra("event_type", "work");
                // eventId and otherUserId are copied from the last successful load. Before that
                // they are null, and firstImage also stays null when a posting has no images.
                intent.putExtra("event_id", eventId);
                intent.putExtra("other_user_id", otherUserId);
                intent.putExtra("tim_chat_top_title", categoryText.getText().toString().trim());
                intent.putExtra("tim_chat_top_image", firstImage);
                startActivity(intent);
                chatButton.setClickable(true);
                finish();
                break;
            case R.id.light_work_details_call:
                showCallDialog();
                break;
            case R.id.light_work_evaluate_button:
                String text = evaluateButton.getText().toString().trim();
                evaluateButton.setClickable(false);
                // The dialog opens only while the button shows the not-yet-rated text. The button
                // then stays unclickable until the dialog is cancelled or the submit fails. Any
                // other label, such as the already-rated text set after a rating, just re-enables
                // it.
                if (text.equals(getString(R.string.light_assets_item_evaluation_three))) {
                    showEvaluateDialog(evaluations);
                } else {
                    evaluateButton.setClickable(true);
                }
                break;
        }
    }

    public void showEvaluateDialog(List<LightEvaluate> list) {
        final DialogHelper dialogHelper = new DialogHelper(context);
        // This method does not re-enable evaluateButton itself; only the cancel handler and
        // submitEvaluation's failure paths do.
        View evaluate = dialogHelper.showMessageDialog(R.layout.messagedialog_oneparams, R.style.MessageDialog, Gravity.CENTER, R.style.MessageDialogWindow, false);
        TextView evaluateCancel = evaluate.findViewById(R.id.messagedialog_oneparams_cancel);
        evaluateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateButton.setClickable(true);
                dialogHelper.dismissDialog();
            }
        });
        TextView evaluateSend = evaluate.findViewById(R.id.messagedialog_oneparams_send);
        evaluateSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names and values are joined in list order with commas. For example, entries A
                // with "3" and B with "5" give names "A,B" and values "3,5". An empty list sends
                // two empty strings.
                String names = "";
                String values = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        names = list.get(i).getName();
                        values = list.get(i).getValue();
                    } else {
                        names = names + "," + list.get(i).getName();
                        values = values + "," + list.get(i).getValue();
                    }
                }
                submitEvaluation(names, values, dialogHelper);
            }
        });
        RecyclerView evaluateRecyclerView = evaluate.findViewById(R.id.messagedialog_recycler_view);
        LinearLayoutManager evaluateLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        evaluateLayoutManager.setOrientation(RecyclerView.VERTICAL);
        evaluateRecyclerView.setLayoutManager(evaluateLayoutManager);
        // The adapter gets the same list, so send reads whatever values the entries hold at the
        // moment it is tapped.
        ItemDialogEvaluateAdapter adapter = new ItemDialogEvaluateAdapter(context, list);
        evaluateRecyclerView.setAdapter(adapter);
    }

    public void loadWorkInfo() {
        String baseUrl = "https://api.example";
        Log.e("work,info,id", intentId);
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        final FarmApi farmApi = retrofit.create(FarmApi.class);

        Call<ApiGetLightWorkInfo> call;
        // With no token, the V2 fetch is used, which takes no token argument. Otherwise the token
        // is sent along.
        if (apiToken.equals("")) {
            call = farmApi.getLightWorkInfoV2(intentId, isMe);
        } else {
            call = farmApi.getLightWorkInfo(apiToken, intentId, isMe);
        }
        call.enqueue(new Callback<ApiGetLightWorkInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkInfo> call, Response<ApiGetLightWorkInfo> response) {
                // Code 1 fills the screen and code 3 means the post was deleted. Any other code
                // leaves the loading overlay showing. An answer that comes after the screen was
                // closed is dropped (Glide refuses a destroyed activity).
                if (isDestroyed()) {
                    return;
                }
                // A missing body is treated like a network failure: the toast is shown and the
                // screen closes.
                if (response.body() == null) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);
                    // eventId is set from this same id below. Saving uses workId and chat and
                    // rating use eventId.
                    workId = response.body().getData().getId();
                    nameText.setText(response.body().getData().getName());
                    identityText.setText(response.body().getData().getIdentity());
                    dateText.setText(response.body().getData().getDate());
                    // The area number gets the mu unit suffix appended.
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

                    String mobile = response.body().getData().getMobile();
                    // The call button shows only when a mobile number came back. The number's own
                    // visibility depends on login, as set just below.
                    if (mobile != null && !mobile.equals("")) {
                        mobileText.setText(mobile);
                        callButton.setVisibility(View.VISIBLE);
                    } else {
                        callButton.setVisibility(View.GONE);
                    }

                    if (apiToken.equals("")) {
                        mobileText.setVisibility(View.GONE);
                    } else {
                        mobileText.setVisibility(View.VISIBLE);
                    }

                    String evaluation_total = response.body().getData().getEvaluation_total();
                    String evaluation_name = response.body().getData().getEvaluation_name();
                    String evaluation_value = response.body().getData().getEvaluation_value();

                    scoreText.setText(evaluation_total);
                    // The dot is escaped because split takes a regex. Only the integer part drives
                    // the stars: "4.5" gives 4 filled stars, and "3" gives 3.
                    String[] splitTotal = evaluation_total.split("\\.");
                    showStars(Integer.valueOf(splitTotal[0]));
                    groupId = response.body().getData().getGroup_id();

                    // Clearing first keeps a reload, such as the one after a rating, from adding
                    // duplicate entries. The adapters keep these same list objects.
                    if (evaluations.size() > 0) {
                        evaluations.clear();
                    }
                    if (evaluationLabels.size() > 0) {
                        evaluationLabels.clear();
                    }
                    String[] splitName = evaluation_name.split(",");
                    String[] splitValue = evaluation_value.split(",");
                    // Names and values are paired by index. "Speed,Quality" with "4,5" gives
                    // labels "Speed  4" and "Quality  5", and every dialog entry restarts at "0".
                    for (int i = 0; i < splitName.length; i++) {
                        evaluations.add(new LightEvaluate(splitName[i], "0"));
                        evaluationLabels.add(splitName[i] + "  " + splitValue[i]);
                    }

                    if (evaluateAdapter == null) {
                        evaluateAdapter = new LightEvaluateAdapter(evaluationLabels, context);
                        evaluateList.setAdapter(evaluateAdapter);
                    } else {
                        evaluateAdapter.notifyDataSetChanged();
                    }

                    // The poster never sees the rating button. For others, is_evaluation "1" shows
                    // the already-rated text, which the click handler ignores, so each user can
                    // rate only once from this screen.
                    if (response.body().getData().getIs_me().equals("1")) {
                        evaluateButton.setVisibility(View.GONE);
                    } else {
                        evaluateButton.setVisibility(View.VISIBLE);
                        if (response.body().getData().getIs_evaluation().equals("1")) {
                            evaluateButton.setText(getString(R.string.light_assets_item_evaluation_two));
                        } else {
                            evaluateButton.setText(getString(R.string.light_assets_item_evaluation_three));
                        }
                    }

                    String machine = response.body().getData().getIs_machine();
                    // "1" shows no and "2" shows yes. Any other value leaves whatever text the
                    // view already had.
                    if (machine.equals("1")) {
                        machineText.setText("否");
                    } else if (machine.equals("2")) {
                        machineText.setText("是");
                    }

                    lightId = response.body().getData().getLight_id();
                    eventId = workId;

                    PhotoUtils.loadPhoto(context, avatarImage, baseUrl + "/" + response.body().getData().getAvatar());

                    // A light_id of "0" means the posting is not saved. Any other id means it is
                    // saved, and that choice sets the starting collectStatus.
                    if (lightId.equals("0")) {
                        collectStatus = "1";
                        collectIcon.setImageResource(R.drawable.collection_no);
                        collectText.setText("未收藏");
                        collectText.setTextColor(Color.parseColor("#FF666666"));
                    } else {
                        collectStatus = "2";
                        collectIcon.setImageResource(R.drawable.collection_yes);
                        collectText.setText("已收藏");
                        collectText.setTextColor(Color.parseColor("#E43635"));
                    }

                    // firstImage is set only when index 0 exists, so an empty image list keeps the
                    // value from an earlier load.
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getImage().size(); i++) {
                        if (i == 0) {
                            firstImage = response.body().getData().getImage().get(i);
                        }
                        images.add(response.body().getData().getImage().get(i));
                    }
                    LightImageAdapter imageAdapter = new LightImageAdapter(hostActivity, context, images, true);
                    imageList.setAdapter(imageAdapter);
                    imageAdapter.setItemClickListener(new LightImageAdapter.ImageItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, ImageEnlargeActivity.class);
                            // The listener captures this images list, so an enlarged view shows
                            // the images from the load that built the adapter.
                            intent.putStringArrayListExtra("list", images);
                            intent.putExtra("position", position);
                            intent.putExtra("boolean", false);
                            startActivity(intent);
                        }
                    });

                    List<ApiGetLightWorkInfo.DataBean.FarmBean> farm = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getFarm().size(); i++) {
                        farm.add(response.body().getData().getFarm().get(i));
                    }
                    LightFarmAdapter farmAdapter = new LightFarmAdapter(hostActivity, context, farm);
                    farmList.setAdapter(farmAdapter);
                    farmAdapter.setItemClickListener(new LightFarmAdapter.FarmItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intentDetails = new Intent(context, PlotDetailsActivity.class);
                            intentDetails.putExtra("pure_details", "true");
                            intentDetails.putExtra("intent", "LightWork");
                            intentDetails.putExtra("intent_image_enlarge_bool", false);
                            // The farm id is read from the captured response at tap time, using
                            // the tapped position in that response's farm list.
                            intentDetails.putExtra("id", response.body().getData().getFarm().get(position).getId());
                            startActivity(intentDetails);
                        }
                    });

                    String user_id = mmkvStore.decodeString("user_id", "");
                    // The stored user id is compared with the literal "l" in front of it. For
                    // example, user_id "42" matches other id "l42". A match hides the save, chat
                    // and call row on the viewer's own posting.
                    if (otherUserId.equals("l" + user_id)) {
                        actionLayout.setVisibility(View.GONE);
                    } else {
                        actionLayout.setVisibility(View.VISIBLE);
                    }

                } else if (response.body().getCode() == 3) {
                    // Code 3 shows a single-button notice that the posting was deleted. Confirming
                    // it closes the screen.
                    final DialogHelper dialogHelperWork = new DialogHelper(context);
                    View dialogDeleteWork = dialogHelperWork.showMessageDialog(R.layout.dialog_messagedialog_two, R.style.MessageDialog, Gravity.CENTER, R.style.MessageDialogWindow, false);
                    TextView dialogDeleteTitle = dialogDeleteWork.findViewById(R.id.messagedialog_title);
                    dialogDeleteTitle.setText("当前信息已删除");
                    TextView dialogDeleteCancel = dialogDeleteWork.findViewById(R.id.messagedialog_cancel);
                    dialogDeleteCancel.setVisibility(View.GONE);
                    View dialogDeleteLine = dialogDeleteWork.findViewById(R.id.messagedialog_line);
                    dialogDeleteLine.setVisibility(View.GONE);
                    TextView dialogDeleteSend = dialogDeleteWork.findViewById(R.id.messagedialog_send);
                    dialogDeleteSend.setText("知道了");
                    dialogDeleteSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelperWork.dismissDialog();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightWorkInfo> call, Throwable t) {
                // Any transport failure shows the toast and closes the screen.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public final void showCallDialog() {
        final DialogHelper dialogHelperCall = new DialogHelper(this);
        // The confirm dialog asks before handing the number to the dialer. Cancel only dismisses
        // it.
        View dialogCall = dialogHelperCall.showMessageDialog(R.layout.dialog_messagedialog_two, R.style.MessageDialog, Gravity.CENTER, R.style.MessageDialogWindow, false);
        TextView dialogCallTitle = dialogCall.findViewById(R.id.messagedialog_title);
        dialogCallTitle.setText(R.string.light_work_details_activity_phone);
        TextView dialogCallCancel = dialogCall.findViewById(R.id.messagedialog_cancel);
        dialogCallCancel.setText("取消");
        dialogCallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelperCall.dismissDialog();
            }
        });
        TextView dialogCallSend = dialogCall.findViewById(R.id.messagedialog_send);
        dialogCallSend.setText("允许");
        dialogCallSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelperCall.dismissDialog();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed. The number is read from mobileText at tap
                // time.
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobileText.getText().toString().trim());
                intentCall.setData(data);
                startActivity(intentCall);
            }
        });
    }

    public final void submitEvaluation(String names, String values, final DialogHelper dialogHelper) {
        String baseUrl = "https://api.example";
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // Sends the token, eventId, the constant "1", and the comma-joined names and values built
        // by the dialog.
        Call<ApiSetEvaluation> call2 = farmApi.setEvaluation(apiToken, eventId, "1", names, values);
        call2.enqueue(new Callback<ApiSetEvaluation>() {
            @Override
            public void onResponse(Call<ApiSetEvaluation> call2, Response<ApiSetEvaluation> response2) {
                if (response2.body() != null && response2.body().code == 1) {
                    // On success the button switches to the already-rated text and the input
                    // dialog closes before the success notice appears. The button stays
                    // unclickable.
                    evaluateButton.setText(context.getString(R.string.light_assets_item_evaluation_two));
                    dialogHelper.dismissDialog();

                    final DialogHelper dialogHelperWork = new DialogHelper(context);
                    View dialogDeleteWork = dialogHelperWork.showMessageDialog(R.layout.dialog_messagedialog_two, R.style.MessageDialog, Gravity.CENTER, R.style.MessageDialogWindowSuccess, false);
                    TextView dialogDeleteTitle = dialogDeleteWork.findViewById(R.id.messagedialog_title);
                    dialogDeleteTitle.setText("评价成功");
                    TextView dialogDeleteCancel = dialogDeleteWork.findViewById(R.id.messagedialog_cancel);
                    dialogDeleteCancel.setVisibility(View.GONE);
                    View dialogDeleteLine = dialogDeleteWork.findViewById(R.id.messagedialog_line);
                    dialogDeleteLine.setVisibility(View.GONE);
                    TextView dialogDeleteSend = dialogDeleteWork.findViewById(R.id.messagedialog_send);
                    dialogDeleteSend.setText("知道了");
                    dialogDeleteSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelperWork.dismissDialog();
                        }
                    });

                    // Reloading refreshes the score, stars and labels from the server and sets the
                    // button state again from is_evaluation.
                    loadWorkInfo();

                } else {
                    // A missing body or any code other than 1 re-enables the button so the user
                    // can try again from the still-open dialog.
                    evaluateButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetEvaluation> call2, Throwable t) {
                evaluateButton.setClickable(true);
            }
        });
    }

    public void toggleCollect() {
        String baseUrl = "https://api.example";
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        // Sends the current collectStatus. Before the first load, workId and collectStatus are
        // still null.
        Call<ApiSetLightCollection> call = farmApi.setLightCollection(apiToken, workId, "1", collectStatus);
        call.enqueue(new Callback<ApiSetLightCollection>() {
            @Override
            public void onResponse(Call<ApiSetLightCollection> call, Response<ApiSetLightCollection> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // The state flips only after the server answers with code 1. For example, "1"
                    // (not saved) becomes "2" with the saved icon, text and red color. Failures
                    // leave the display unchanged.
                    if (collectStatus.equals("2")) {
                        collectStatus = "1";
                        collectIcon.setImageResource(R.drawable.collection_no);
                        collectText.setText("未收藏");
                        collectText.setTextColor(Color.parseColor("#FF666666"));
                    } else {
                        collectStatus = "2";
                        collectIcon.setImageResource(R.drawable.collection_yes);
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

    public void showStars(int starCount) {
        // All five stars are reset first, so a lower score after a reload does not leave stars
        // filled from before.
        star1.setImageResource(R.drawable.star);
        star2.setImageResource(R.drawable.star);
        star3.setImageResource(R.drawable.star);
        star4.setImageResource(R.drawable.star);
        star5.setImageResource(R.drawable.star);
        // The first starCount stars get the other drawable. A count of 3 changes stars 1 to 3,
        // counts above 5 change all five, and 0 or a negative count changes none.
        for (int i = 0; i < starCount; i++) {
            if (i + 1 == 1) {
                star1.setImageResource(R.drawable.star_lines);
            } else if (i + 1 == 2) {
                star2.setImageResource(R.drawable.star_lines);
            } else if (i + 1 == 3) {
                star3.setImageResource(R.drawable.star_lines);
            } else if (i + 1 == 4) {
                star4.setImageResource(R.drawable.star_lines);
            } else if (i + 1 == 5) {
                star5.setImageResource(R.drawable.star_lines);
            }
        }
    }

    public void trackEvent(String type) {
        String user_id = mmkvStore.decodeString("user_id", "0");
        // If initProducer throws, the exception is only printed and the same logger is still used
        // to send the log.
        if (eventTracker == null) {
            eventTracker = new SlsLogger();
            try {
                eventTracker.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // Missing values fall back to "normal" for the channel and "0" for the registration id and
        // user id.
        String channel_name = mmkvStore.decodeString("channel_name", "normal");
        String registrationId_not = mmkvStore.decodeString("registrationId_not", "0");
        eventTracker.sendMethodLog(registrationId_not, user_id, "LIGHT_EVENT", type, channel_name);
    }

}
