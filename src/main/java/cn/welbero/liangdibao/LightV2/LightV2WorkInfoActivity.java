/*
 * Shows one work posting. onCreate reads the token and user id from MMKV and the work id from the
 * intent, wires the views, and calls loadWorkInfo, whose Retrofit callback fills the text, the
 * collect state and the image URL list. Horizontal flings move index and call showImage. showImage
 * uses a same-named file in the take_photo folder when one exists, and otherwise downloads through
 * ImageDownloadCallback and SaveBitmapRunnable, which save the image and then display it. The
 * collect control flips collectFlag before toggleCollect sends it, and the flag is flipped back
 * when the request fails.
 */
package cn.welbero.liangdibao.LightV2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.tool.RxPinView;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkInfo;
import cn.welbero.liangdibao.util.ApiSetLightV2Collection;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import com.davemorrissey.labs.subscaleview.ImageSource;
import app.ui.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV2WorkInfoActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener{
    public String baseUrl = "https://api.example";
    public MMKV mmkv;
    public String apiToken;
    /**
     * This is the zero-based position in imageUrls of the shown image. The fling handler undoes
     * any step that would leave the list, so it stays at 0 when the list is empty.
     */
    public int index = 0;
    public ProgressBar loadingBar;
    public TextView pageIndicator;
    public GestureDetector gestureDetector;
    /**
     * Each entry is an absolute URL, made by joining baseUrl with a relative path from the work
     * info, kept in server order.
     */
    public List<String> imageUrls = new ArrayList<>();
    public TextView measureLabel;
    public TextView countLabel;
    public TextView chatTitleText;
    public TextView needTimeText;
    public TextView durationValue;
    public TextView countValue;
    public TextView addressText;
    public TextView nameText;
    public TextView descText;
    public LinearLayout collectLayout;
    public ImageView statusIcon;
    public TextView codeText;
    public TextView viewText;
    public TextView refreshText;
    public String workId;
    /**
     * "1" means collected and "2" means not collected, matching the icons chosen in loadWorkInfo
     * and toggleCollect.
     */
    public String collectFlag="2";
    /**
     * This is the last path segment of the URL most recently passed to showImage. A finished
     * download compares its own copy with it to decide whether its image is still the one wanted.
     */
    public String fileName;
    public String photoDir;
    /**
     * This is filled from the work info; until then the dial button opens the dialer with an empty
     * number.
     */
    public String mobile="";
    public String isMe;
    public Context context = this;
    /**
     * eventId, otherUserId and coverImage are set by loadWorkInfo and passed to the chat screen
     * when the title is tapped.
     */
    public String eventId="";
    public String otherUserId="";
    public String coverImage="";
    public TextView titleText;
    public String userId="";
    public long nowMillis = 0; // 当前时间ms数
    public long millisPerDay = 24 * 60 * 60 * 1000; // 一天的毫秒数
    public long millisPerHour = 60 * 60 * 1000; // 一小时的毫秒数
    public long millisPerMinute = 60 * 1000; // 一分钟的毫秒数
    public TextView phoneButton;
    public RxPinView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StatusBarHelper(this).setWhiteStatusBar();

        setContentView(R.layout.activity_light_v2_work_info);

        mmkv = MMKV.mmkvWithID("measurement");

        // 获取 API token
        apiToken = mmkv.decodeString("api_token", "");

        // 获取 user id
        userId = mmkv.decodeString("user_id", "0");

        // 获取intent中传递的数据
        final Intent intent = getIntent();

        // workId
        workId = intent.getStringExtra("id");
        // This is sent unchanged with the work info request.
        isMe = intent.getStringExtra("is_me");

        final String listClass = intent.getStringExtra("list_class");

        // 初始化
        loadingBar = findViewById(R.id.loading_progress);
        pageIndicator = findViewById(R.id.page_indicator);
        photoView = findViewById(R.id.photo_view);
        // Touches on the photo go through this detector so that flings page through the images.
        gestureDetector = new GestureDetector(this, flingListener);
        photoView.setOnTouchListener(this);
        photoView.setLongClickable(true);

        measureLabel = findViewById(R.id.measure_label);
        countLabel = findViewById(R.id.count_label);
        chatTitleText = findViewById(R.id.chat_title_text);
        needTimeText = findViewById(R.id.need_time_value);
        durationValue = findViewById(R.id.duration_value);
        countValue = findViewById(R.id.count_value);
        addressText = findViewById(R.id.address_text);
        nameText = findViewById(R.id.name_text);
        descText = findViewById(R.id.desc_text);

        collectLayout = findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);

        ImageView backButton = findViewById(R.id.work_info_back_button);
        backButton.setOnClickListener(this);

        statusIcon = findViewById(R.id.status_icon);
        codeText = findViewById(R.id.code_text);
        viewText = findViewById(R.id.view_text);
        refreshText = findViewById(R.id.refresh_text);

        // The request is asynchronous. Its callback uses titleText and phoneButton, which are only
        // assigned further down, so it relies on the response being handled after onCreate
        // returns.
        loadWorkInfo();

        titleText = findViewById(R.id.title_text);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the activity's own intent, because the chat intent below, which
                // shadows the name, is declared later.
                final String tag = intent.getStringExtra("class");

                // Without a "class" extra, the chat screen opens with this posting's data; in
                // either case this screen closes.
                if (tag == null) {
                    Intent intent = new Intent(context, LightV2ChatNewActivity.class);
                    intent.putExtra("event_type", "work");
                    intent.putExtra("list_class",listClass);
                    intent.putExtra("event_id", eventId);
                    intent.putExtra("other_user_id", otherUserId);
                    intent.putExtra("tim_chat_top_title", chatTitleText.getText().toString().trim());
                    intent.putExtra("tim_chat_top_image", coverImage);
                    startActivity(intent);
                }

                finish();
            }
        });

        phoneButton = findViewById(R.id.phone_button);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:"+mobile));
                startActivity(dialIntent);
            }
        });
    }

    /**
     * Fetches the posting by workId with the stored token and fills the views only when the body
     * has code 1. A null body or any other code leaves the screen unchanged, and a network failure
     * shows a toast.
     */
    public void loadWorkInfo() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        FarmApi workInfoApi = retrofit.create(FarmApi.class);
        Call<ApiGetLightV2WorkInfo> call = workInfoApi.getLightV2WorkInfo(apiToken, workId, isMe);
        call.enqueue(new Callback<ApiGetLightV2WorkInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightV2WorkInfo> call, Response<ApiGetLightV2WorkInfo> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    eventId = response.body().getData().getId();
                    otherUserId = response.body().getData().getTim_other_user_id();
                    if (!response.body().getData().getImage().isEmpty()) {
                        coverImage = response.body().getData().getImage().get(0);
                    }

                    // 去掉前缀 "l" 后与当前用户 id 比较
                    String timOtherUserId = response.body().getData().getTim_other_user_id();
                    // A leading "l" is dropped so the id can match the stored user id. On a match
                    // the title, collect and phone controls are hidden.
                    if (timOtherUserId.startsWith("l")) {
                        timOtherUserId = timOtherUserId.substring(1, timOtherUserId.length());
                    }

                    if (userId.equals(timOtherUserId)) {
                        titleText.setVisibility(View.GONE);
                        collectLayout.setVisibility(View.GONE);
                        phoneButton.setVisibility(View.GONE);
                    }
                    for (int i=0; i<response.body().getData().getImage().size(); i++) {
                        imageUrls.add(baseUrl + response.body().getData().getImage().get(i));
                    }

                    // The indicator starts at the first image; showImage runs only when at least
                    // one URL exists.
                    pageIndicator.setText("1/" + response.body().getData().getImage().size());

                    if (!imageUrls.isEmpty()) {
                        showImage(imageUrls.get(0), true);
                    }

                    chatTitleText.setText(response.body().getData().getCategory()+"（招"+response.body().getData().getType()+"）");
                    needTimeText.setText(response.body().getData().getNeedtime());

                    String type = response.body().getData().getType();
                    // For the two worker types, the labels become working time and headcount, with
                    // values in days and people. For the farm machinery type they become work area
                    // and machine count, in mu and machines. Any other type keeps the layout's
                    // text.
                    if (type.equals("机手") || type.equals("普工")) {
                        measureLabel.setText("用工时间");
                        countLabel.setText("招工人数");
                        countValue.setText(response.body().getData().getNumber() + "人");
                        durationValue.setText(response.body().getData().getWorktime() + "天");
                    } else if (type.equals("农机")) {
                        measureLabel.setText("作业面积");
                        countLabel.setText("农机台数");
                        countValue.setText(response.body().getData().getNumber() + "台");
                        durationValue.setText(response.body().getData().getArea_num() + "亩");
                    }

                    addressText.setText(response.body().getData().getAddress().replace(" ", ""));
                    nameText.setText(response.body().getData().getName());
                    descText.setText(response.body().getData().getDesc());

                    codeText.setText("编号:" + response.body().getData().getId());

                    // A light_id of "0" means not collected; any other value marks the posting as
                    // collected.
                    if (response.body().getData().getLight_id().equals("0")) {
                        collectFlag = "2";
                        statusIcon.setImageResource(R.drawable.collect_icon);
                    } else {
                        collectFlag = "1";
                        statusIcon.setImageResource(R.drawable.collected_Icon);
                    }

                    viewText.setText("浏览:" + response.body().getData().getView());

                    String refreshTime = response.body().getData().getRefresh_time();
                    long timeMs = Long.valueOf(MeasureUtils.dateToMillis(refreshTime,"yyyy-MM-dd HH:mm:ss"));//将时间字符串转换为毫秒
                    Date nowDate = new Date();
                    nowMillis = nowDate.getTime(); // 获取当前时间ms数

                    // For example, a difference of 90,061,000 ms gives 1 day, 1 hour and 1 minute.
                    // A difference of 3,900,000 ms gives 0 days, 1 hour and 5 minutes.
                    long timeDiff = (nowMillis - timeMs); // 计算时间差
                    long timeDiffDay = timeDiff / millisPerDay; // 计算时间差有多少天
                    long timeDiffHour = (timeDiff % millisPerDay) / millisPerHour; // 计算时间差有多少小时
                    long timeDiffMinute = (timeDiff % millisPerDay % millisPerHour) / millisPerMinute; // 计算时间差有多少分钟

                    // Only the largest non-zero unit is shown, so the first example reads one day
                    // ago. Under one minute, the just-now text stays.
                    String timeString = "刚刚";
                    if (timeDiffDay > 0L) {
                        timeString = timeDiffDay + "天前";
                    } else if (timeDiffHour > 0L) {
                        timeString = timeDiffHour + "小时前";
                    } else if (timeDiffMinute > 0L) {
                        timeString = timeDiffMinute + "分钟前";
                    }
                    refreshText.setText("刷新:" + timeString);

                    mobile = response.body().getData().getMobile();
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2WorkInfo> call, Throwable t) {
                Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A horizontal fling longer than 50 px with any non-zero horizontal speed turns the page. A
     * right-to-left fling goes to the next image and a left-to-right fling goes to the previous
     * one.
     */
    public GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            float xDistance = event1.getX() - event2.getX();
            float xDistance2 = event2.getX() - event1.getX();

            if (xDistance > 50.0F && Math.abs(velocityX) > 0.0F) {
                index++;
                // A step past either end is undone. With three images, a forward fling at index 2
                // raises index to 3, fails this check and returns it to 2.
                if (index <= imageUrls.size() - 1 && index >= 0) {
                    showImage(imageUrls.get(index), true);
                } else {
                    index--;
                }
            } else if (xDistance2 > 50.0F && Math.abs(velocityX) > 0.0F) {
                index--;
                if (index >= 0 && index <= imageUrls.size() - 1) {
                    showImage(imageUrls.get(index), true);
                } else {
                    index++;
                }
            }

            // The indicator is redrawn after every fling, even one that changed nothing, and adds
            // one because index is zero-based.
            pageIndicator.setText((index + 1) + "/" + imageUrls.size());

            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes the activity through goBack, the same path as the
        // on-screen back button.
        if (keyCode == event.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final void goBack() {
        finish();
    }

    /**
     * Sets fileName from the URL's last path segment, for example "b.jpg" from a URL ending in
     * "/img/b.jpg", and looks for that name in the take_photo folder. A cached file is decoded,
     * rotated by its stored rotation and shown; otherwise the URL is downloaded. With flag false
     * the image is only cached and the view does not change.
     */
    public void showImage(String url, boolean flag) {
        loadingBar.setVisibility(View.VISIBLE);
        String[] urls = url.split("/");
        fileName = urls[urls.length - 1];

        photoDir = MeasureUtils.getPhotoDir(this) + "/take_photo/";
        String filePath = photoDir + fileName;

        File imageFile = new File(filePath);

        // Images from different URLs that end in the same name share one cached file.
        if (imageFile.isFile()) {
            Bitmap b = BitmapFactory.decodeFile(imageFile.toString());

            // 获取照片旋转角度
            int rotation = MeasureUtils.getImageRotation(imageFile.toString());
            if (rotation != 0) {
                b = ImageLoaderUtil.rotateBitmap(rotation, b);
            }

            // When decoding gives no bitmap, the view is pointed at the file path instead.
            if (b != null && flag)
                photoView.setImage(ImageSource.bitmap(b));
            else if (flag) {
                photoView.setImage(ImageSource.uri(filePath));
            }

            loadingBar.setVisibility(View.GONE);
        } else {
            downloadImage(url, flag);
        }
    }

    /**
     * Sends collectFlag, already flipped by onClick, together with workId and the fixed type "4".
     * On code 1 the icon follows the flag. Any other answer or a network failure flips the flag
     * back, so it again matches the icon, which did not change.
     */
    public void toggleCollect() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl,false);
        FarmApi collectApi = retrofit.create(FarmApi.class);
        Call<ApiSetLightV2Collection> call = collectApi.setLightV2Collection(apiToken, workId, "4", collectFlag);
        call.enqueue(new Callback<ApiSetLightV2Collection>() {
            @Override
            public void onResponse(Call<ApiSetLightV2Collection> call, Response<ApiSetLightV2Collection> response) {
                if (response.body() != null && response.body().code == 1) {
                    if (collectFlag.equals("1")) {
                        statusIcon.setImageResource(R.drawable.collected_Icon);
                    } else {
                        statusIcon.setImageResource(R.drawable.collect_icon);
                    }
                } else {
                    collectFlag = collectFlag.equals("1") ? "2" : "1";
                }
            }

            @Override
            public void onFailure(Call<ApiSetLightV2Collection> call, Throwable t) {
                collectFlag = collectFlag.equals("1") ? "2" : "1";
            }
        });
    }


    /**
     * Each call builds a new OkHttpClient and queues the request. The callback captures the
     * current fileName and the flag, and the result is saved and shown on the UI thread.
     */
    public void downloadImage(String imageUrl, boolean flag) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(imageUrl).build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(new ImageDownloadCallback(this, flag));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.work_info_back_button) {
            goBack();
        } else if (viewId == R.id.collect_layout) {
            // The flag is flipped before the request so that toggleCollect sends the wanted state.
            if (collectFlag.equals("1")) {
                collectFlag = "2";
            } else {
                collectFlag = "1";
            }
            toggleCollect();
        }
    }
}
