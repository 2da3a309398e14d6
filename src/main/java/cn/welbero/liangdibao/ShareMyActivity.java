/*
 * Shows two tabbed lists of land-plot shares: the user's own, and those shared with the user by
 * others. onCreate binds the views, reads the API token from MMKV and builds a Retrofit FarmApi
 * client. onResume then loads whichever tab myShareChoose selects, and tab clicks flip that flag
 * and reload. Each load builds a fresh list and adapter, whose callbacks delete a share, send it
 * to WeChat, open its details or save another user's plot. Deletes and saves share one Loading
 * overlay, and a delete reloads the current tab afterward.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MySharesAdapter;
import cn.welbero.liangdibao.adapter.ShareShareWithOthersAdapter;
import cn.welbero.liangdibao.util.ApiDelShare;
import cn.welbero.liangdibao.util.ApiGetMyShares;
import cn.welbero.liangdibao.util.ApiGetOtherShares;
import cn.welbero.liangdibao.util.ApiSetOtherSetFarm;

import com.aliyun.sls.android.producer.LogProducerException;
import com.bumptech.glide.Glide;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.FeatureFlag;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.helper.WeChatShare;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click listener for the back button and both tab headers, registered in
 * initViews. onClick dispatches on the view id.
 */
public class ShareMyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields point at the activity itself. The anonymous callbacks below use them to get a
     * Context for dialogs, toasts, Glide and intents without qualifying this.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * Created in onCreate before the first page event is sent. A failing producer init is only
     * printed, so the logger object still exists.
     */
    public SlsLogger logger;

    /**
     * Set from FeatureFlag in onCreate. When false, onResume only hides the overlay and fetches no
     * list.
     */
    public boolean initialized;

    public MMKV mmv;
    /**
     * Read once in onCreate from the measurement store, with an empty-string default. It is passed
     * as the first argument of every FarmApi call in this class.
     */
    public String apiToken;

    /**
     * One progress overlay shared by list loads, deletes and plot saves. Each request shows it
     * when it starts and hides it in its own callback.
     */
    public ConstraintLayout Loading;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public static String serverUrl = "https://measure.example";
    public FarmApi apiService;

    /**
     * Only deleteShare changes this label's text.
     */
    public TextView Text;
    public LinearLayout otherTab;
    public LinearLayout myTab;

    /**
     * Tab state: true for the user's own shares, false for shares from others. The response
     * handlers check it, so a reply that arrives after the user has switched tabs is dropped.
     */
    public boolean myShareChoose = true;
    /**
     * Rebuilt on each successful non-empty load and handed to the adapter. The callbacks index
     * into it by adapter position, so it must stay in step with the rows on screen.
     */
    public List<ApiGetMyShares.DataBean> myShares;
    public List<ApiGetOtherShares.DataBean> otherShares;
    public TextView myTabText;
    public View myTabIndicator;
    public TextView otherTabText;
    public View otherTabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_my);

        if (logger == null) {
            logger = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        // Views must be bound before anything touches Loading or the tabs. The first list load
        // happens later, in onResume, after apiService is built below.
        initViews();

        FeatureFlag flagManager = new FeatureFlag(context,activity);
        initialized = flagManager.isEnabled();

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        // trackPageEvent reads from this store, so it must be opened before the call at the end of
        // onCreate.
        mmv = MMKV.mmkvWithID("measurement");
        apiToken = mmv.decodeString("api_token", "");

        // onResume runs after onCreate, so the first loadMyShares finds both the token and this
        // client ready.
        apiService = RetrofitFactory.createRetrofit(serverUrl, false).create(FarmApi.class);

        //激活统计
        ActivityReporter.reportActivity(activity);
        trackPageEvent("SHARE_EVENT","MyShare");
    }

    /**
     * Shows the overlay, then fetches the user's shares. A code-1 reply with data fills the list.
     * An empty list or any other code shows the empty view. A null body or a network failure shows
     * the empty view with the no-network image and text.
     */
    public void loadMyShares() {
        Loading.setVisibility(View.VISIBLE);
        apiService.getMyShares(apiToken).enqueue(new Callback<ApiGetMyShares>() {
            @Override
            public void onResponse(Call<ApiGetMyShares> call, Response<ApiGetMyShares> response) {
                if (myShareChoose){
                    if (response.body() != null){
                        if (response.body().getCode() == 1) {
                            Loading.setVisibility(View.GONE);

                            int shareSize = response.body().getData().size();

                            if (shareSize != 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Copies each element of the reply into a new list. With 3 items,
                                // indexes 0 to 2 match the three rows the adapter shows.
                                myShares = new ArrayList<>();
                                myShares.clear();
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    myShares.add(response.body().getData().get(i));
                                }

                                // A new adapter replaces the previous one on every load, so
                                // listeners from earlier loads stop receiving clicks.
                                final MySharesAdapter adapter = new MySharesAdapter(myShares, context);
                                recyclerView.setAdapter(adapter);

                                //点击进行操作
                                adapter.setListener(new MySharesAdapter.ShareListener() {
                                    @Override
                                    public void onDeleteClick(final int position) {
                                        final DialogHelper dialog = new DialogHelper(context);
                                        View view = dialog.showMessageDialog(R.layout.dialog_message_and_two_buttons, R.style.CenterDialogAnimation, Gravity.CENTER, R.string.dialog_prompt, false);
                                        TextView message = view.findViewById(R.id.message);
                                        message.setText("是否确认删除");
                                        TextView leftButton = view.findViewById(R.id.left_button);
                                        TextView middleButton = view.findViewById(R.id.middle_button);
                                        TextView rightButton = view.findViewById(R.id.right_button);
                                        
                                        leftButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //取消
                                                dialog.dismissDialog();
                                            }
                                        });
                                        rightButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //确定删除
                                                deleteShare(myShares.get(position).getId());
                                                adapter.removeItem(position);
                                                dialog.dismissDialog();

                                            }
                                        });
                                    }
                                    @Override
                                    public void onShareClick(int position) {
                                        //分享
                                        final ApiGetMyShares.DataBean share = myShares.get(position);
                                        // The shared link carries only the share id. The thumbnail
                                        // is fetched separately below.
                                        String url = "https://measure.example/wechat/share?share="+ share.getId();

                                        //图片下载进行了耗时操作，无法直接使用bitmap进行分享
                                        new AsyncTask<Void, Void, Bitmap>() {
                                            @Override
                                            public Bitmap doInBackground(Void... voids) {
                                                Bitmap bitmap = null;
                                                try {
                                                    // submit(360, 480).get() waits for a bitmap of that
                                                    // size. Any error leaves bitmap null and is only
                                                    // printed, and onPostExecute then receives null and
                                                    // passes it on.
                                                    bitmap = Glide.with(context)
                                                            .asBitmap()
                                                            .load(serverUrl + "/"+share.getBitmap())
                                                            .submit(360, 480)
                                                            .get();
                                                    // The compressed copy replaces the downloaded bitmap
                                                    // as the value returned.
                                                    bitmap = ImageLoaderUtil.compressBitmap(bitmap,50);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return bitmap;
                                            }
                                            @Override
                                            public void onPostExecute(Bitmap bitmap) {
                                                // Logged as SHARE_EVENT with value MY_SHARE_ITEM on
                                                // every share, whether or not the thumbnail loaded.
                                                trackShareEvent("MY_SHARE_ITEM");
                                                DecimalFormat df = new DecimalFormat("0.00");
                                                // area_num times 0.0015, formatted to two decimals.
                                                // For example, 1000 gives 1.5, shown as 1.50, and
                                                // 333 gives 0.4995, shown as 0.50.
                                                Double mu= Double.valueOf(share.getArea_num())*0.0015;
                                                WeChatShare.shareWebpage(context,"YOUR_WECHAT_APP_ID",url,"量地宝","我分享了"+df.format(mu)+"亩土地",bitmap);
                                            }
                                        }.execute();
                                    }
                                    @Override
                                    public void getItem(int position){
                                        // Opens the details screen with the tapped share's id as
                                        // the id extra.
                                        Intent intent = new Intent(context, SharingDetailsActivity.class);
                                        intent.putExtra("id",myShares.get(position).getId());
                                        startActivity(intent);
                                    }
                                });

                            } else {
                                Loading.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Loading.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }else {
                        Loading.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setImageResource(R.drawable.empty_no_internet);
                        emptyText.setText("暂无网络");
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiGetMyShares> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.empty_no_internet);
                emptyText.setText("暂无网络");
            }
        });
    }

    /**
     * Same flow as loadMyShares, but for shares others sent to the user, and gated on
     * myShareChoose being false. Its adapter offers save, delete and open in place of share.
     */
    public void loadOtherShares() {
        Loading.setVisibility(View.VISIBLE);
        apiService.getOtherShares(apiToken).enqueue(new Callback<ApiGetOtherShares>() {
            @Override
            public void onResponse(Call<ApiGetOtherShares> call, Response<ApiGetOtherShares> response) {
                if (!myShareChoose){
                    if (response.body() != null) {
                        if (response.body().getCode() == 1) {
                            Loading.setVisibility(View.GONE);
                            int otherShareSize = response.body().getData().size();

                            if (otherShareSize != 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                otherShares = new ArrayList<>();
                                otherShares.clear();
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    otherShares.add(response.body().getData().get(i));
                                }

                                final ShareShareWithOthersAdapter adapter = new ShareShareWithOthersAdapter(otherShares, context);
                                recyclerView.setAdapter(adapter);

                                //点击进行操作
                                adapter.setListener(new ShareShareWithOthersAdapter.ShareActionListener() {
                                    @Override
                                    public void onDeleteClick(int position) {
                                        String id = otherShares.get(position).getId();
                                        saveOtherFarm(id);
                                    }

                                    @Override
                                    public void onSecondaryClick(View v, int position, int secondaryPosition) {
                                        //删除
                                        deleteShare(otherShares.get(secondaryPosition).getId());
                                        adapter.removeItem(secondaryPosition);
                                    }

                                    @Override
                                    public void onItemClick(View v, int position, int secondaryPosition) {
                                        //查看
                                        Intent intent = new Intent(context, SharingDetailsActivity.class);
                                        // secondaryPosition indexes otherShares, the adapter's own
                                        // list, which loses a deleted row just as the screen does.
                                        intent.putExtra("id", otherShares.get(secondaryPosition).getId());
                                        startActivity(intent);
                                    }
                                });

                            } else {
                                Loading.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Loading.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }else {
                        Loading.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setImageResource(R.drawable.empty_no_internet);
                        emptyText.setText("暂无网络");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetOtherShares> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.empty_no_internet);
                emptyText.setText("暂无网络");
            }
        });
    }

    /**
     * Shows the overlay with a deleting message and asks the server to delete the share by id. On
     * success it shows a long toast and reloads whichever tab is active, so the list matches the
     * server after the local removal.
     */
    public void deleteShare(String id) {
        Loading.setVisibility(View.VISIBLE);
        Text.setText("正在删除");
        apiService.deleteShare(apiToken, id).enqueue(new Callback<ApiDelShare>() {
            @Override
            public void onResponse(Call<ApiDelShare> call, Response<ApiDelShare> response) {
                // Only code 1 reports success. Any other code, a null body or a failure hides the
                // overlay and reloads the current tab so the removed row comes back.
                if (response.body() != null && response.body().getCode() == 1) {
                    Loading.setVisibility(View.GONE);
                    Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();

                    if (myShareChoose){
                        loadMyShares();
                    }else if(!myShareChoose){
                        loadOtherShares();
                    }
                } else {
                    onDeleteFailed();
                }
            }

            @Override
            public void onFailure(Call<ApiDelShare> call, Throwable t) {
                onDeleteFailed();
            }
        });
    }

    /**
     * Both the non-success reply and onFailure use this, so the two paths behave the same. It
     * hides the overlay, and the reload then shows it again until the list arrives.
     */
    private void onDeleteFailed() {
        Loading.setVisibility(View.GONE);
        Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
        if (myShareChoose){
            loadMyShares();
        }else {
            loadOtherShares();
        }
    }

    /**
     * Turns both tab labels grey and hides both indicators. INVISIBLE keeps each indicator's
     * space, so the header does not shift. Callers then highlight the chosen tab.
     */
    public void resetTabs() {
        myTabText.setTextColor(Color.parseColor("#ff333333"));
        myTabIndicator.setVisibility(View.INVISIBLE);
        otherTabText.setTextColor(Color.parseColor("#ff333333"));
        otherTabIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Only looks up views and attaches listeners. It makes no requests, so it is safe to run
     * before the token and the client exist.
     */
    public void initViews() {
        ((ConstraintLayout) findViewById(R.id.back)).setOnClickListener(this);

        Loading = findViewById(R.id.loading);

        emptyLayout = findViewById(R.id.empty);
        emptyImage = findViewById(R.id.empty_image);
        emptyText = findViewById(R.id.empty_text);

        recyclerView = findViewById(R.id.recycle_view);
        // 设置RecyclerView的布局管理器为线性布局管理器
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        // A vertical LinearLayoutManager stacks the share rows top to bottom.
        Manager.setOrientation(LinearLayoutManager.VERTICAL); // 设置为垂直布局
        recyclerView.setLayoutManager(Manager);

        Text = findViewById(R.id.txtView);

        otherTab = findViewById(R.id.otherTab);
        otherTab.setOnClickListener(this);
        myTab = findViewById(R.id.myTab);
        myTab.setOnClickListener(this);

        myTabText = findViewById(R.id.myTabText);
        myTabIndicator = findViewById(R.id.myTabIndicator);

        otherTabText = findViewById(R.id.otherTabText);
        otherTabIndicator = findViewById(R.id.otherTabIndicator);
    }

    /**
     * Asks for confirmation, then requests that the server save the plot with this id. The dialog
     * closes before the request is sent, so only the overlay shows progress. Cancelling sends
     * nothing.
     */
    public void saveOtherFarm(String id) {
        final DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_message_and_two_buttons, R.style.CenterDialogAnimation, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView message = view.findViewById(R.id.message);
        TextView leftButton = view.findViewById(R.id.left_button);
        TextView rightButton = view.findViewById(R.id.right_button);
        message.setText("确定保存该地块吗");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dialog.dismissDialog();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定保存地块
                dialog.dismissDialog();

                Loading.setVisibility(View.VISIBLE);
                // id is used inside this anonymous class, so it must stay effectively final. Java
                // 8 allows this without the final keyword.
                apiService.setOtherShareFarm(apiToken, id).enqueue(new Callback<ApiSetOtherSetFarm>() {
                    @Override
                    public void onResponse(Call<ApiSetOtherSetFarm> call, Response<ApiSetOtherSetFarm> response) {
                        // A null body hides the overlay and reports the failure. Code 1 means the
                        // plot was saved, and code 2 means it had already been saved. Other codes
                        // report the failure too.
                        if (response.body() == null) {
                            Loading.setVisibility(View.GONE);
                            Toast.makeText(context,"地块保存失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(response.body().getCode() == 1){
                            Loading.setVisibility(View.GONE);
                            Toast.makeText(context,"地块保存成功",Toast.LENGTH_SHORT).show();
                        }else if(response.body().getCode() == 2){
                            Loading.setVisibility(View.GONE);
                            Toast.makeText(context,"地块已经保存过了",Toast.LENGTH_SHORT).show();
                        }else {
                            Loading.setVisibility(View.GONE);
                            Toast.makeText(context,"地块保存失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiSetOtherSetFarm> call, Throwable t) {
                        Loading.setVisibility(View.GONE);
                        Toast.makeText(context,"地块保存失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reads the user id, channel and registration id from MMKV, with defaults "0", "normal" and
     * "0", and sends them with the event. logger and mmv must already be set, as they are by the
     * time onCreate calls this.
     */
    public void trackPageEvent(String event_type, String event_value) {
        String user_id = mmv.decodeString("user_id", "0");
        String channel_name = mmv.decodeString("channel_name", "normal");
        String registrationId = mmv.decodeString("registrationId_not","0");
        logger.sendMethodLog(registrationId,user_id, event_type, event_value,channel_name);
    }

    /**
     * Same as trackPageEvent, but the event type is fixed at SHARE_EVENT and only the value
     * varies.
     */
    public void trackShareEvent(String type){
        String user_id = mmv.decodeString("user_id", "0");
        String channel_name = mmv.decodeString("channel_name", "normal");
        String registrationId = mmv.decodeString("registrationId_not","0");
        logger.sendMethodLog(registrationId,user_id, "SHARE_EVENT", type,channel_name);
    }

    //点击监听
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch(viewId){
            // Returns to HomeMenuActivity and finishes this screen, the same path as the hardware
            // back key in onKeyDown.
            case R.id.back:
                Intent intent1 = new Intent(this, HomeMenuActivity.class);
                overridePendingTransition(0, 0);
                startActivity(intent1);
                finish();
                break;
            case R.id.myTab:
                 // The flag is set before loading so the reply passes the tab check in onResponse.
                 // A reply still in flight for the other tab is then dropped.
                 myShareChoose = true;
                 resetTabs();
                 myTabText.setTextColor(Color.parseColor("#e43635"));
                 myTabIndicator.setVisibility(View.VISIBLE);
                 loadMyShares();
                break;
            case R.id.otherTab:
                myShareChoose = false;
                resetTabs();
                otherTabText.setTextColor(Color.parseColor("#e43635"));
                otherTabIndicator.setVisibility(View.VISIBLE);
                loadOtherShares();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run. Other
        // keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeMenuActivity.class);
            overridePendingTransition(0, 0);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * This override and the lifecycle overrides below, apart from onResume, only call through to
     * the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the active tab each time the activity comes back to the foreground, for example
        // on returning from SharingDetailsActivity. With the flag off, only the overlay is hidden
        // and no request is made.
        if(!initialized){
            Loading.setVisibility(View.GONE);
        }else if (myShareChoose){
            loadMyShares();
        }else if (!myShareChoose){
            loadOtherShares();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
