/*
 * Shows one item's details, fetched by the "id" intent extra, and lets the user toggle a
 * collection flag on it or open a chat with the other user that the server returns. onCreate binds
 * views, then loadDetails fires an asynchronous request whose success callback fills the views and
 * the fields that toggleCollect and the chat button later read. Both requests build their own
 * Retrofit service and send the token stored in MMKV. Collection state lives only in collectState
 * and the icon and label, and the label is updated only after the server confirms a change.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import cn.welbero.liangdibao.Light.adapter.LightImageAdapter;
import cn.welbero.liangdibao.util.ApiGetLightCommonInfo;
import cn.welbero.liangdibao.util.ApiSetLightCollection;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.SlsLogger;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightCommonDetailsActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Both fields refer to this activity, so the anonymous callbacks below can pass it on without
     * a qualified this.
     */
    public Activity hostActivity = this;
    public Context context = this;
    public MMKV storage;
    public RelativeLayout loadingLayout;
    public String apiToken, infoIdParam, isMe;
    public RecyclerView recyclerView;
    public LinearLayout bottomBar;
    public TextView dateView, addressView, titleView, descView, typeView, collectText, chatButton;
    /**
     * These stay null until a code-1 detail response arrives; toggleCollect and the chat button
     * read them afterwards.
     */
    public String lightId, groupId, eventId, collectState, otherUserId, infoId;
    /**
     * Used both as an intent extra and as the request code when opening the image viewer.
     */
    public int requestCode = 36;
    public ImageView collectIcon;
    public SlsLogger eventReporter;
    /**
     * Holds the first image URL of the item and is sent to the chat screen as its top image.
     */
    public String coverImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_common_details);

        new StatusBarHelper(LightCommonDetailsActivity.this).setWhiteStatusBar();

        storage = MMKV.mmkvWithID("measurement");
        // An empty token means no logged-in user, and loadDetails then takes the guest endpoint.
        apiToken = storage.decodeString("api_token", "");

        Intent intent = getIntent();
        infoIdParam = intent.getStringExtra("id");
        isMe = intent.getStringExtra("is_me");
        // A missing extra becomes "", so both detail calls always get a non-null argument.
        if (isMe == null) {
            isMe = "";
        }

        // initView must run first because the response callback writes straight into the views it
        // looks up.
        initView();
        loadDetails();
        reportEvent("COMMON_DETAILS");

        ActivityReporter.reportActivity(hostActivity);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void loadDetails() {

        String serverUrl = "https://service.example";

        FarmApi apiService = RetrofitFactory.createRetrofit(serverUrl, false).create(FarmApi.class);

        Call<ApiGetLightCommonInfo> getLightCommonDetailsCall;

        // The guest call omits the token; the other passes it as the first argument.
        if (apiToken.equals("")) {
            getLightCommonDetailsCall = apiService.getLightCommonInfoGuest(infoIdParam,isMe);
        } else {
            getLightCommonDetailsCall = apiService.getLightCommonInfo(apiToken,infoIdParam,isMe);
        }


        getLightCommonDetailsCall.enqueue(new Callback<ApiGetLightCommonInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightCommonInfo> call, Response<ApiGetLightCommonInfo> response) {
                // Retrofit gives a null body for non-2xx or unconvertible responses, which is
                // treated like a network failure and closes the screen.
                if (response.body() == null) {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Code 1 fills the page and code 3 shows the deleted-item dialog. Any other code
                // changes nothing, so the loading overlay stays up.
                if (response.body().getCode() == 1) {
                    loadingLayout.setVisibility(View.GONE);
                    infoId = response.body().getData().getId();
                    descView.setText(response.body().getData().getDesc());
                    dateView.setText(response.body().getData().getDate());
                    addressView.setText(response.body().getData().getAddress());
                    titleView.setText(response.body().getData().getTitle());
                    typeView.setText(response.body().getData().getType());
                    lightId = response.body().getData().getLight_id();
                    otherUserId = response.body().getData().getTim_other_user_id();
                    groupId = response.body().getData().getGroup_id();
                    // The chat screen receives the item id under the name event_id.
                    eventId = infoId;
                    // lightId "0" maps to collectState "1" with the uncollected label, and any
                    // other value maps to "2" with the collected label; toggleCollect later sends
                    // this state as is.
                    if (lightId.equals("0")) {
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
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // The URLs are copied into a new list for the adapter and the viewer, and the
                    // one at index 0 also becomes the cover. An empty list leaves coverImage
                    // unchanged.
                    for (int i = 0; i < response.body().getData().getImage().size(); i++) {
                        if (i == 0) {
                            coverImage = response.body().getData().getImage().get(i);
                        }
                        String url = response.body().getData().getImage().get(i);
                        imageUrls.add(url);
                    }

                    LightImageAdapter adapter = new LightImageAdapter(
                            hostActivity,
                            context,
                            imageUrls,
                            true
                    );
                    recyclerView.setAdapter(adapter);
                    // The viewer receives the whole list plus the tapped index, so it can open at
                    // that image.
                    adapter.setItemClickListener(new LightImageAdapter.ImageItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent it = new Intent(context, ImageEnlargeActivity.class);
                            it.putStringArrayListExtra("list", imageUrls);
                            it.putExtra("position", position);
                            it.putExtra("boolean", false);
                            it.putExtra("requestCode", requestCode);
                            startActivityForResult(it, requestCode);
                        }
                    });


                    String this_user_id = storage.decodeString("user_id", "");
                    //只能自己看，不能发送消息
                    if (otherUserId.equals("l" + this_user_id)) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                } else if (response.body().getCode() == 3) {
                    // Only the title and one confirm button stay visible. Pressing it dismisses
                    // the dialog and closes this screen, since there is nothing to show.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    //层级，17为处于页面中央
                    View alertDialogView = dialogHelper.showMessageDialog(R.layout.dialog_style1, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                    TextView title = alertDialogView.findViewById(R.id.cancel_title);
                    TextView message = alertDialogView.findViewById(R.id.cancel_message);
                    View cancel = alertDialogView.findViewById(R.id.cancel_cancel);
                    TextView sure = alertDialogView.findViewById(R.id.cancel_ok);
                    title.setText("当前信息已删除");
                    message.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                    sure.setText("知道了");
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissDialog();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightCommonInfo> call, Throwable t) {
                // Any transport failure closes the screen after the toast.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }

        });

    }

    public void toggleCollect() {
        String serverUrl = "https://service.example";

        FarmApi apiService = RetrofitFactory.createRetrofit(serverUrl, false).create(FarmApi.class);

        // The current collectState is sent unchanged, and the UI flips only after the server
        // answers with code 1.
        Call<ApiSetLightCollection> setLightCollectionCall = apiService.setLightCollection(apiToken, infoId, "3", collectState);

        setLightCollectionCall.enqueue(new Callback<ApiSetLightCollection>() {
            @Override
            public void onResponse(Call<ApiSetLightCollection> call, Response<ApiSetLightCollection> response) {

                if (response.body() != null && response.body().getCode() == 1) {
                    // Flips "2" to "1" and "1" to "2", using the same icon, label and colour pairs
                    // as the initial load.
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

    public void reportEvent(String which) {
        // Defaults keep the log call going without a stored user ("0"), channel ("normal") or
        // client id ("0").
        String userId = storage.decodeString("user_id", "0");
        // The logger is built on first use and reused for later events from this screen.
        if (eventReporter == null) {
            eventReporter = new SlsLogger();
            try {
                eventReporter.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channel = storage.decodeString("channel_name", "normal");
        String clientId = storage.decodeString("registrationId_not", "0");
        eventReporter.sendMethodLog(clientId, userId, "LIGHT_EVENT", which, channel);
    }

    public void initView() {
        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(this);
        dateView = findViewById(R.id.date);
        addressView = findViewById(R.id.address);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        typeView = findViewById(R.id.type);
        recyclerView = findViewById(R.id.recycler_view);
        // Keeps the image list from taking focus when the page is laid out.
        recyclerView.setFocusable(false);
        // The list never scrolls itself; every image row is laid out at full length.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // 关闭 RecyclerView 的垂直滚动
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        bottomBar = findViewById(R.id.bottom_bar);
        loadingLayout = findViewById(R.id.loading);
        // Stays visible until a code-1 detail response hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        RelativeLayout collect = findViewById(R.id.collect);
        collect.setOnClickListener(this);
        collectIcon = findViewById(R.id.collect_icon);
        collectText = findViewById(R.id.collect_text);
        chatButton = findViewById(R.id.chat_button);
        chatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.collect) {
            toggleCollect();
        } else if (viewId == R.id.chat_button) {
            // Disabling the button guards against repeated taps while the intent is built.
            // startActivity returns at once, so the button is re-enabled right after it.
            chatButton.setClickable(false);
            String imKey = storage.decodeString("name", "");
            if (imKey.equals("")) {
                imKey = storage.decodeString("user_id", "");
            }


            // The chat header uses the type text, cut at the first ASCII or full-width opening
            // bracket.
            String chatTopTitle = typeView.getText().toString().trim();

            // Trimming happens before the cut, so "Repair (urgent)" becomes "Repair " with its
            // trailing space kept.
            if (chatTopTitle != null && chatTopTitle.contains("(")) {
                chatTopTitle = chatTopTitle.substring(0, chatTopTitle.indexOf("("));
            } else if (chatTopTitle != null && chatTopTitle.contains("（")) {
                chatTopTitle = chatTopTitle.substring(0, chatTopTitle.indexOf("（"));
            }


            // Every value comes from the last detail response, so before one arrives the id, user
            // and image extras are null.
            Intent intent = new Intent(context, LightChatNewActivity.class);
            intent.putExtra("event_type", "common");
            intent.putExtra("event_id", eventId);

            intent.putExtra("other_user_id", otherUserId);

            intent.putExtra("tim_chat_top_title", chatTopTitle);

            intent.putExtra("tim_chat_top_image", coverImage);

            startActivity(intent);
            chatButton.setClickable(true);
            // Closing this screen means leaving the chat does not return here.
            finish();

        }
    }
}
