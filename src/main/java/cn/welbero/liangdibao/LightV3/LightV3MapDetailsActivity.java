/*
 * Shows one publish entry fetched by the id passed in the intent, lets the user open its images
 * full screen, and offers ways to reply, chat or dial. onCreate saves the map jump extras to the
 * "measurement" MMKV store, binds the views in initView, installs a keyboard listener, and then
 * calls initData. initData starts the detail request, whose callback fills the text views and
 * appends image paths to imageList for the images adapter. The top and bottom text fields both
 * write into searchKeyword, which sendMessageClick posts. inputState decides whether the bottom
 * input bar may appear when the keyboard opens.
 */
package cn.welbero.liangdibao.LightV3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.LightChatNewActivity;
import cn.welbero.liangdibao.LightV3.adapter.ItemDecoration;
import cn.welbero.liangdibao.LightV3.adapter.LightV3ImagesAdapter;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetResult;
import cn.welbero.liangdibao.util.ApiGetPublishInfo;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceImportAddTaskPlotLinearAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//v3版本的地图界面
public class LightV3MapDetailsActivity extends AppCompatActivity {
    /**
     * Holds the text of whichever input field changed last, because both text watchers overwrite
     * it. sendMessageClick sends this value, so it stays null until the user types.
     */
    public String searchKeyword;
    /**
     * Opened on the "measurement" id in onCreate. It is read for the token and the user's avatar,
     * and written with the jump extras.
     */
    public MMKV mmkv;
    /**
     * Read once in onCreate and passed as the first argument of every request made here.
     */
    public String apiToken;
    /**
     * Raw value of the "publish_id" extra. sendMessageNewClick and sendMessageClick pass it on
     * unchanged, while loadPublishInfo strips a "publish_id:" prefix from its own copy.
     */
    public String publishId;
    // 地块列表
    public List<ApiGetMapFarms.DataBean> plotList = new ArrayList<>();
    /**
     * Path without the host. After an image tap it holds the last entry of imageList, cut at the
     * first comma, and ivImage opens only this path.
     */
    public String currentImagePath="";
    /**
     * Created in initView over imageList. loadPublishInfo notifies it after appending paths.
     */
    public LightV3ImagesAdapter imagesAdapter;
    public ImageView ivAvatar;
    public ImageView ivImage;
    public TextView tvName;
    public TextView tvDesc;
    public TextView tvTime;
    public TextView tvType;
    /**
     * Set in initData only when publishId is non-empty, then passed to loadPublishInfo.
     */
    public String currentPublishId;
    public ImageView ivMyAvatar;
    public EditText etSearchTop;
    public RecyclerView rvPlots;
    public LinearLayout layoutBottom;
    public EditText etSearchBottom;
    public int inputState = 0; // 为1时键盘弹起显示底部输入栏
    /**
     * Server image paths in server order. An entry may carry text after a comma, which the click
     * handler drops before building URLs.
     */
    public List<String> imageList = new ArrayList<>();
    public RecyclerView rvImages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightv3_mapjiankong_details);
        new StatusBarHelper(this).setWhiteStatusBar();
        // The store must be open before the token read and before initView, which reads the avatar
        // from it.
        mmkv = MMKV.mmkvWithID("measurement");
        new Gson();
        apiToken = mmkv.decodeString("api_token");
        publishId= getIntent().getStringExtra("publish_id");
        // The map jump position and zoom are not used here; they are handed on through MMKV as
        // strings.
        mmkv.encode("jump_lat",getIntent().getStringExtra("jump_lat"));
        mmkv.encode("jump_zoom",getIntent().getStringExtra("jump_zoom"));
        // initView must run before the keyboard listeners and initData, because they use
        // layoutBottom, rvPlots and imagesAdapter, which it assigns.
        initView();
        // 兼容Android R(API 30)及以上版本的键盘弹起监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // On API 30 and above, the keyboard counts as open when the IME inset has a
                    // bottom above zero. The bar is shown only after a reply tap set inputState to
                    // 1, but it is hidden on any keyboard close.
                    boolean isKeyboardVisible = insets.getInsets(WindowInsets.Type.ime()).bottom > 0;
                    if (isKeyboardVisible) {
                        // 键盘弹起
                        if (LightV3MapDetailsActivity.this.inputState == 1) {
                            layoutBottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 键盘收起
                        if (layoutBottom.getVisibility() == View.VISIBLE) {
                            layoutBottom.setVisibility(View.GONE);
                        }
                    }
                    return insets;
                }
            });
        } else {
            // 兼容Android R以下版本的键盘弹起监听
            final View rootView = getWindow().getDecorView().getRootView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    // Example: a root height of 2400 px with a visible frame ending at 1500 px
                    // gives 900 px. On a density of 3 the 200 dp threshold is 600 px, so this
                    // counts as the keyboard being open.
                    int heightDiff = rootView.getHeight() - r.bottom;
                    // 如果高度差大于200dp，说明键盘弹起
                    if (heightDiff > (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics())) {
                        if (LightV3MapDetailsActivity.this.inputState == 1) {
                            layoutBottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (layoutBottom.getVisibility() == View.VISIBLE) {
                            layoutBottom.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // The detail request is started only after the views and listeners exist, because its
        // callback writes into them.
        initData();
    }

    //跳转发送新消息
    public void sendMessageNewClick(View view) {
        // Opens the new-message screen addressed to the publisher with toBack 2. finish closes
        // this screen so Back does not return to it.
        Intent intent = new Intent(LightV3MapDetailsActivity.this, LightV3ChatNewActivity.class);
        intent.putExtra("to_user_id", publishId);
        intent.putExtra("toBack", 2);
        startActivity(intent);
        finish();
    }

    //发送输入框里的消息给发布者
    public void sendMessageClick(View view) {
        // A new Retrofit client is built on each tap. On code 1 both fields are cleared, and
        // clearing fires the text watchers, so searchKeyword becomes "". Failures and other codes
        // change nothing.
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        farmApi.sendLightMessage(apiToken, searchKeyword, publishId).enqueue(new Callback<ApiGetResult>() {
            @Override
            public void onResponse(Call<ApiGetResult> call, Response<ApiGetResult> response) {
                // 发送成功后清空两个输入框
                if (response.body() != null && response.body().code == 1) {
                    etSearchTop.setText("");
                    etSearchBottom.setText("");
                }
            }

            @Override
            public void onFailure(Call<ApiGetResult> call, Throwable t) {

            }
        });
    }

    //回复：弹起键盘，显示底部输入栏
    public void sendMessageReplyClick(View view) {
        // inputState must be 1 before the keyboard opens, otherwise the keyboard listener would
        // not keep the bar visible. Focus is requested first because the input method attaches to
        // the focused view.
        inputState = 1;
        layoutBottom.setVisibility(View.VISIBLE);
        etSearchBottom.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etSearchBottom, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The common exit used by the back view, the back key and onBackPressed.
     */
    public final void closePage() {
        finish();
    }

    //在线聊天按钮
    public void toChatClick(View view) {
        // Opens the chat screen with the event type "work" and empty ids and titles, then finishes
        // this screen.
        Intent intent = new Intent(LightV3MapDetailsActivity.this, LightChatNewActivity.class);
        intent.putExtra("event_type", "work");
        intent.putExtra("event_id", "");
        intent.putExtra("other_user_id", "");
        intent.putExtra("tim_chat_top_title", "");
        intent.putExtra("tim_chat_top_image", "");
        startActivity(intent);
        finish();
    }

    //拨打电话按钮
    public void callPhoneClick(View view) {
        // 发布详情里没有电话号码，只打开拨号盘
        startActivity(new Intent(Intent.ACTION_DIAL));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, and returning true marks it handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    //根据id获取发布详情
    public final void loadPublishInfo(String publishId) {
        // Example: "publish_id:42" becomes "42", while "42" is sent as is. Only the parameter
        // changes; the fields keep the raw value.
        if (publishId.contains("publish_id:")) {
            publishId = publishId.replace("publish_id:", "");
        }
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://service.example", true).create(FarmApi.class);
        Call<ApiGetPublishInfo> call = farmApi.getPublishInfo(apiToken, publishId);
        call.enqueue(new Callback<ApiGetPublishInfo>() {
            @Override
            public void onResponse(Call<ApiGetPublishInfo> call, Response<ApiGetPublishInfo> response) {
                // Only code 1 counts as success, and the fields are read from the first data
                // entry. Failures and other codes leave the screen unchanged, as does an answer
                // that comes after the screen was closed (Glide refuses a destroyed activity).
                if (!isDestroyed() && response.body() != null && response.body().code == 1) {
                    // Every displayed field comes from the first entry of data.
                    String desc = response.body().data.get(0).desc;
                    String type = response.body().data.get(0).type;
                    String refresh_time = response.body().data.get(0).refresh_time;
                    tvType.setText(type);
                    tvDesc.setText(desc);
                    tvName.setText(response.body().data.get(0).name);
                    String avatar = response.body().data.get(0).avatar;
                    // The avatar path is appended to the host and circle-cropped. A CustomTarget
                    // sets the bitmap by hand, and its empty onLoadCleared leaves the last bitmap
                    // in place.
                    Glide.with(LightV3MapDetailsActivity.this)
                            .asBitmap()
                            .load("https://service.example" + avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ivAvatar.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                    tvTime.setText(refresh_time);
                    // Paths from the first entry are appended in server order. A null or empty
                    // image list adds nothing.
                    if (response.body().data.get(0).image != null && response.body().data.get(0).image.size() > 0) {
                        for (int i = 0; i < response.body().data.get(0).image.size(); i++) {
                            imageList.add(response.body().data.get(0).image.get(i));
                        }
                    }
                    // The single-image view is hidden once the details arrive, leaving the image
                    // list in its place.
                    ivImage.setVisibility(View.GONE);
                    // A full refresh is needed because imageList was changed in place, not through
                    // the adapter.
                    imagesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiGetPublishInfo> call, Throwable t) {

            }
        });
    }

    //初始化地块列表
    public final void initData() {
        mmkv.decodeString("plot_data");
        // Details are fetched only when a non-empty id came with the intent. Otherwise the views
        // keep their layout defaults.
        if (!TextUtils.isEmpty(publishId)) {
            currentPublishId = publishId;
            loadPublishInfo(currentPublishId);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        MyFarmServiceImportAddTaskPlotLinearAdapter plotAdapter = new MyFarmServiceImportAddTaskPlotLinearAdapter(plotList, this);
        rvPlots.setLayoutManager(layoutManager);
        rvPlots.setAdapter(plotAdapter);

    }

    //初始化界面
    public final void initView() {
        ConstraintLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        ivImage = findViewById(R.id.iv_image);
        rvImages = findViewById(R.id.rv_images);

        // The ids differ from the field roles: the type shows in tv_title, the description in
        // tv_land_no, and the time in tv_type.
        tvType = findViewById(cn.welbero.liangdibao.R.id.tv_title);
        tvDesc = findViewById(R.id.tv_land_no);
        tvTime = findViewById(R.id.tv_type);

        ivMyAvatar = findViewById(R.id.iv_my_avatar);
        etSearchTop = findViewById(R.id.et_search_top);
        rvPlots = findViewById(R.id.rv_plots);
        RecyclerView rvSecondary = findViewById(R.id.rv_secondary);
        layoutBottom = findViewById(R.id.ll_input);
        etSearchBottom = findViewById(R.id.et_chat);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvImages.setLayoutManager(layoutManager);
        rvImages.addItemDecoration(new ItemDecoration(30));
        imagesAdapter = new LightV3ImagesAdapter(imageList, this);
        rvImages.setAdapter(imagesAdapter);
        imagesAdapter.setListener(new LightV3ImagesAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position,boolean isPest) {

                List<String> imgList = new ArrayList<>();
                for(int i = 0; i < imageList.size(); i++) {
                    if(imageList.get(i).contains(",")) {
                       // Keeps only the text before the first comma of the entry.
                       currentImagePath= imageList.get(i).substring(0, imageList.get(i).indexOf(","));
                        imgList.add("https://service.example" + currentImagePath);
                    }else {
                        currentImagePath = imageList.get(i);
                        imgList.add("https://service.example" + currentImagePath);
                    }
                }
                Intent intent = new Intent(LightV3MapDetailsActivity.this, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", (ArrayList<String>) imgList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> imgList = new ArrayList<>();
                // Opens a single URL built from currentImagePath, so the image shown depends on
                // the last tap in the image list.
                imgList.add("https://service.example" + currentImagePath);
                Intent intent = new Intent(LightV3MapDetailsActivity.this, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", (ArrayList<String>) imgList);
                startActivity(intent);
            }
        });

        // 设置头像
        String avatarPath = mmkv.decodeString("avatar");
        // The user's own avatar is loaded only when the "avatar" key holds a non-empty path.
        if (!TextUtils.isEmpty(avatarPath)) {
            Glide.with(this)
                    .load("https://service.example" + avatarPath)
                    .transform(new CircleCrop())
                    .into(ivMyAvatar);
        }

        // 设置输入框焦点监听
        etSearchTop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus on the top field resets inputState to 0 and hides the bar, so a
                // keyboard opened from the top field never shows the bottom bar.
                if (hasFocus) {
                    inputState = 0;
                    if (layoutBottom.getVisibility() == View.VISIBLE) {
                        layoutBottom.setVisibility(View.GONE);
                    }
                }
            }
        });


        // 设置输入框文本变化监听
        etSearchTop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whatever the top field holds after each edit becomes the message that
                // sendMessageClick sends.
                searchKeyword = s.toString();
            }
        });

        // 设置底部输入框文本变化监听
        etSearchBottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bottom field writes the same field as the top one, so the field edited last
                // decides what sendMessageClick sends.
                LightV3MapDetailsActivity.this.searchKeyword = s.toString();
            }
        });
    }
}
