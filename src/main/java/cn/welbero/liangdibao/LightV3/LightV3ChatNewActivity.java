/*
 * Runs a one-to-one chat screen tied to a peer user and, optionally, to an event. onCreate reads
 * the peer, the event and the return target from the launching intent, opens the shared
 * ChatSocketClient session, and loads the history over HTTP into the list that the RecyclerView
 * adapter displays. Text is sent with an HTTP call, and the whole history is reloaded on success;
 * images are compressed and uploaded, and the returned URL is pushed through the socket as a
 * comma-joined record. Socket callbacks append sent and received messages to the same list on the
 * UI thread, and received ones are kept only when sender, event type and event id match this
 * screen. imageList_url mirrors the image entries of list so the enlarge screen can page through
 * them, and goBack picks the screen to return to from the toBack extra.
 */
package cn.welbero.liangdibao.LightV3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.adapter.StringListAdapter;
import app.input.EmojiUtil;
import app.input.PhotoUtils;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.socket.ChatSocketClient;
import app.socket.listener.ReceiveImageListener;
import app.socket.listener.ReceiveTextListener;
import app.socket.listener.SendImageListener;
import app.socket.listener.SendTextListener;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.JuBaoActivity;
import cn.welbero.liangdibao.Light.LightCommonDetailsActivity;
import cn.welbero.liangdibao.Light.LightOperatorDetailsActivity;
import cn.welbero.liangdibao.Light.LightWorkDetailsActivity;
import cn.welbero.liangdibao.LightV3.adapter.LightV3ChatNewAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightMessage;
import cn.welbero.liangdibao.util.ApiGetResult;
import cn.welbero.liangdibao.util.ApiLightChat;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the send, back, emoji, panel toggle, event header, message
 * and more-panel views all share the one switch in onClick.
 */
public class LightV3ChatNewActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;
    private EditText editText;
    private TextView tim_report;
    private ImageView panel_go;
    private LinearLayout more_panel;
    private PhotoPickerHelper photoPickerHelper;
    private RecyclerView recyclerView;
    /**
     * Local paths of images picked or handed over for sending; it is created lazily wherever
     * something is added, and replaced wholesale in the request-code-10 branch of
     * onActivityResult.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Compared against both the request code and the result code in onActivityResult before a
     * returned path list is taken.
     */
    private int requestCode = 10;
    private LightV3ChatNewAdapter adapter;
    /**
     * Backing store handed to the adapter as this same instance; every append and reload mutates
     * it in place and then notifies the adapter, so the field must not be reassigned.
     */
    private List<ApiLightChat> list = new ArrayList<>();
    /**
     * Value of the chat_intent extra; it is only written back to the cache in showMorePanel.
     */
    private String intent;
    /**
     * Peer id used for the HTTP history and send calls; it may carry a publish_id: prefix, which
     * is stripped before each request.
     */
    private String toUserId;
    private String apiToken;
    private String baseUrl = "https://api.fieldapp.example";
    private MMKV cache;
    /**
     * Return target read from the toBack extra. It defaults to 1, which makes goBack do nothing
     * but finish.
     */
    private int toBack;
    /**
     * Peer id compared against the sender of incoming socket messages and placed first in the
     * image record; onCreate removes a leading l from it.
     */
    private String otherUserId;
    private String topTitle;
    private String topImage;
    /**
     * Image URLs used as the page list for ImageEnlargeActivity; rebuilt in list order by
     * refreshUrlImgList and refilled in server order by loadMessage.
     */
    private final ArrayList<String> imageList_url = new ArrayList<>();
    /**
     * Avatar shown beside received socket messages; it stays null until loadMessage finds a type 1
     * entry.
     */
    private String otherAvatar;
    private String eventId;
    /**
     * Event type and id scoping the chat; when event_type is empty the header is hidden and
     * event_id is never read, so both filters compare against null.
     */
    private String eventType;
    private ImageView tim_emotion;
    private GridView child_grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llv4_activity_chat);

        photoPickerHelper = new PhotoPickerHelper(activity);
        new StatusBarHelper(LightV3ChatNewActivity.this).setWhiteStatusBar();
        recyclerView = findViewById(R.id.llv3_rv_chat_list);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);  //设置为垂直布局，默认
        recyclerView.setLayoutManager(layoutManager);

        // Key-value store that supplies the token, user id, name and avatar, and receives jump_lat
        // here and the chat state in showMorePanel.
        cache = MMKV.mmkvWithID("measurement");
        apiToken = cache.decodeString("api_token", "");
        toBack = getIntent().getIntExtra("toBack", 1);
        toUserId = getIntent().getStringExtra("to_user_id");
        // Copies the launching jump_lat extra into the cache.
        cache.encode("jump_lat", getIntent().getStringExtra("jump_lat"));

        // The adapter is bound to the same list object before any data arrives, so
        // refreshUrlImgList here runs on an empty list and only clears imageList_url.
        adapter = new LightV3ChatNewAdapter(list, context, activity);
        recyclerView.setAdapter(adapter);
        refreshUrlImgList();

        tim_report = findViewById(R.id.llv3_tv_chat_report);
        adapter.setListener(new LightV3ChatNewAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Only image entries (content type 2) react to a tap. The tapped URL is looked up
                // in imageList_url so the enlarge screen opens on it; the first match wins, and
                // index 0 is used when there is none. For example, images [a, b, c] and a tap on b
                // give position 1.
                if (list.get(position).getContent_type() == 2){
                    String image_url = list.get(position).getContent();
                    int imagePosition=0;
                    for (int j = 0; j < imageList_url.size(); j++) {
                        if (imageList_url.get(j).equals(image_url)) {
                            imagePosition = j;
                            break;
                        }
                    }
                    Intent intent = new Intent(context, ImageEnlargeActivity.class);
                    intent.putStringArrayListExtra("list", imageList_url);
                    intent.putExtra("position",imagePosition);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, int left, int top) {

            }
        });

        tim_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the report screen starts so repeated taps cannot open it twice;
                // onResume makes it clickable again. photo_data in the cache is emptied first.
                tim_report.setClickable(false);
                cache.encode("photo_data", "");
                Intent intent = new Intent(context, JuBaoActivity.class);
                startActivity(intent);
            }
        });

        TextView top = findViewById(R.id.llv3_tv_tim_title);
        String to_user_name = getIntent().getStringExtra("to_user_name");
        top.setText(to_user_name);

        editText = findViewById(R.id.llv3_et_send);
        editText.requestFocus();
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes whichever of the emoji grid and the more panel is open
                // and resets the toggle icon to chat_more.
                if (child_grid.getVisibility() == View.VISIBLE) {
                    child_grid.setVisibility(View.GONE);
                }
                if (more_panel.getVisibility() == View.VISIBLE) {
                    more_panel.setVisibility(View.GONE);
                    panel_go.setImageResource(R.drawable.chat_more);
                }
            }
        });
        TextView send = findViewById(R.id.llv3_tv_send);
        send.setOnClickListener(this);

        RelativeLayout back_btn = findViewById(R.id.llv3_rl_chat_back);
        back_btn.setOnClickListener(this);
        panel_go = findViewById(R.id.llv4_iv_panel_goto);
        panel_go.setOnClickListener(this);
        more_panel = findViewById(R.id.llv4_ll_chat_more);
        more_panel.setOnClickListener(this);

        tim_emotion = findViewById(R.id.tim_emotion);
        tim_emotion.setOnClickListener(this);
        child_grid = findViewById(R.id.tim_child_grid);
        // This local adapter shadows the chat adapter field for the rest of onCreate; the chat
        // list adapter was already bound to the RecyclerView above.
        List<String> emojis =  EmojiUtil.getEmojiList();
        StringListAdapter adapter = new StringListAdapter(this,emojis);
        child_grid.setAdapter(adapter);
        child_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Append adds the emoji at the end of the text, not at the cursor position.
                editText.append(emojis.get(position));
            }
        });

        RelativeLayout tim_top = findViewById(R.id.llv_tim_top);
        tim_top.setOnClickListener(this);
        TextView tv_tim_title = findViewById(R.id.tv_tim_title);
        ImageView iv_tim_chat = findViewById(R.id.iv_tim_chat);

        //----------------tim st------------
        Intent timIntent = getIntent();

        intent = timIntent.getStringExtra("chat_intent");
        otherUserId = timIntent.getStringExtra("other_user_id");

        // Strips one leading l from the peer id, for example l42 becomes 42. The stripped form is
        // what addLocalMessage and addReceivedImage compare against and what sendImMessage sends.
        if (!TextUtils.isEmpty(otherUserId) && otherUserId.substring(0,1).equals("l")){
            otherUserId=otherUserId.substring(1);
        }

        eventType = timIntent.getStringExtra("event_type");
        TextView message = findViewById(R.id.llv3_tv_message);
        message.setOnClickListener(this);
        // With an event type, the header shows the event title and image and the event id is read.
        // Without one, the header is hidden and eventId, topTitle and topImage stay null.
        if (eventType != null && !eventType.equals("")) {
            eventId = timIntent.getStringExtra("event_id");
            topTitle = timIntent.getStringExtra("tim_chat_top_title");
            tv_tim_title.setText(topTitle);
            topImage = timIntent.getStringExtra("tim_chat_top_image");
            PhotoUtils.loadPhoto(context, iv_tim_chat, "https://api.fieldapp.example/" + topImage);
        } else {
            tim_top.setVisibility(View.GONE);
        }
        //-----------end--------------
        //发送文字回调
        //立刻置空输入框，并把发出的消息加入 adapter
        loginChat();
        loadMessage(toUserId);
        // A photo File left in DataHolder is uploaded once, and the holder entry is set to null so
        // a later onCreate does not send it again. The Thread object is never started:
        // Handler.post runs its run method on the main looper after onCreate returns, and that
        // method then posts the work through runOnUiThread.
        File photo_path = (File) DataHolder.getInstance().getData("photo_data");
        if (photo_path != null) {
            Handler handler = new Handler();
            Thread t = new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Reconnects a socket that is not open before the upload, because the
                            // upload's success path ends in sendImage on that socket.
                            if (!ChatSocketClient.getInstance().isOpen()) {
                                ChatSocketClient.getInstance().reconnect();
                            }
                            if (selectedPaths == null) {//避免空指针问题
                                selectedPaths = new ArrayList<>();
                            }

                            selectedPaths.add(photo_path.getPath());
                            //上传图片
                            String path = photo_path.getPath();
                            uploadImage(path);
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            };
            handler.post(t);
        }
        ActivityReporter.reportActivity(activity);
    }

    /**
     * Connects the singleton socket as the cached user, whose id defaults to 0, and registers four
     * callbacks. Each callback hops to the UI thread because it touches list and the adapter: sent
     * text goes to addPeerMessage, received text to addLocalMessage, a sent image to
     * addSelfMessage and a received image to addReceivedImage.
     */
    private void loginChat() {
        String userId = cache.decodeString("user_id","0");
        String userName = cache.decodeString("name","");
        String userAvatar = cache.decodeString("avatar","");
        ChatSocketClient.getInstance().connect(userId,apiToken,userName,userAvatar);
        ChatSocketClient.getInstance().setSendTextListener(new SendTextListener() {
            @Override
            public void onSendTextSuccess(String createTime,  String messageContent, String chat_id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addPeerMessage(createTime, messageContent, chat_id);
                    }
                });
            }
        });
        ChatSocketClient.getInstance().bindChatPage("chat", new ReceiveTextListener() {
            @Override
            public void onReceiveText(String sendUserId,String sendEventType,String sendEventId, String createTime, String messageContent,String chatId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addLocalMessage(sendUserId,sendEventType,sendEventId, createTime, messageContent,chatId);
                    }
                });
            }
        });
        ChatSocketClient.getInstance().setSendImageListener(new SendImageListener() {
            @Override
            public void onSendImageSuccess(String createTime, String imageUrl, String chatId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addSelfMessage(createTime,imageUrl,chatId);
                    }
                });
            }
        });
        ChatSocketClient.getInstance().bindImagePage("chat", new ReceiveImageListener() {

            @Override
            public void onReceiveImage(String sendUserId, String sendEventType, String sendEventId, String createTime, String imageUrl, String chatId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addReceivedImage(sendUserId,sendEventType,sendEventId, createTime, imageUrl,chatId);
                    }
                });
            }
        });

    }

    /**
     * Appends a received image only when the sender id, event type and event id all equal this
     * screen's values; TextUtils.equals treats two nulls as equal, so a chat without an event
     * accepts messages without one. The entry uses flag 1, otherAvatar and content type 2, and
     * imageList_url is rebuilt so the new image can be enlarged.
     */
    public void addReceivedImage(String sendUserId, String sendEventType, String sendEventId, String createTime, String imageUrl, String chatId) {
        if (TextUtils.equals(otherUserId, sendUserId) && TextUtils.equals(eventType, sendEventType) && TextUtils.equals(eventId, sendEventId)){
            ApiLightChat apiLightChat = new ApiLightChat(createTime, otherAvatar, imageUrl, "1",2,chatId);
            list.add(apiLightChat);

            // The adapter is already set in onCreate, so the null branch only recreates it if that
            // has not happened; otherwise the notify is posted to the UI thread.
            if (adapter == null) {
                adapter = new LightV3ChatNewAdapter(list, context, activity);
                recyclerView.setAdapter(adapter);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            //发完自动置底
            recyclerView.smoothScrollToPosition(list.size());
            refreshUrlImgList();
        }

    }

    /**
     * Text counterpart of addReceivedImage, with the same three-way filter, flag 1, otherAvatar
     * and content type 1. imageList_url is left alone because no image is added.
     */
    public void addLocalMessage(String sendUserId, String sendEventType, String sendEventId, String createTime, String messageContent, String chatId) {
        if (TextUtils.equals(otherUserId, sendUserId) && TextUtils.equals(eventType, sendEventType) && TextUtils.equals(eventId, sendEventId)) {
            ApiLightChat apiLightChat = new ApiLightChat(createTime, otherAvatar, messageContent, "1",1,chatId);
            list.add(apiLightChat);

            if (adapter == null) {
                adapter = new LightV3ChatNewAdapter(list, context, activity);
                recyclerView.setAdapter(adapter);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            //发完自动置底
            recyclerView.smoothScrollToPosition(list.size());
        }
    }

    /**
     * Receives the URL returned by uploadImage. The record joins seven fields with commas: peer
     * id, event type, event id, top image, title, image URL and sender id. Any null field becomes
     * the text null through string concatenation.
     */
    private void sendImMessage(String imageUrl) {
        String content = imageUrl;

        if (!content.trim().equals("")) {
            String sendUserId = cache.decodeString("user_id","0");
            String new_content ;
            // The send string below is comma-joined, so only the title text before the first comma
            // goes in, e.g. "Corn field, north" becomes "Corn field". The else branch covers a
            // missing title or one made only of commas, where split is an empty array.
            String[] split = topTitle != null ? topTitle.split(",") : new String[0];
            if (split.length > 0){
                new_content= split[0];
            }else {
                new_content= topTitle;
            }
            String imageSendStr = otherUserId + "," + eventType +"," + eventId + "," + topImage + "," + new_content + "," + content + "," + sendUserId;
            //判断网络是否不好，图片文字也要判断
            if (ChatSocketClient.getInstance().isClosed()) {
                Toast.makeText(context, "网络不好，请稍后重试", Toast.LENGTH_LONG).show();
            }
            ChatSocketClient.getInstance().sendImage(imageSendStr);
        }

    }

    /**
     * 发送消息
     */
    private void sendTextMessage(String messageContent) {
        // Blank text returns before any request. onClick already trims the input, so content
        // arrives trimmed.
        String content = messageContent;
        if (content.trim().equals("")) {
            return;
        } else {

            // Removes the publish_id: prefix from the field itself, so later history loads and the
            // publish_id extra in goBack use the bare id from then on.
            if (toUserId.contains("publish_id:")) {
                toUserId = toUserId.replace("publish_id:","");
            }

            // Text goes over HTTP, not the socket. On code 1 the input is cleared and the whole
            // history is reloaded, which is how the sent message appears; failures and other codes
            // leave the input as typed, with no feedback.
            RetrofitFactory.createRetrofit(baseUrl, true)
                    .create(FarmApi.class)
                    .sendLightMessage(apiToken,content,toUserId)
                    .enqueue(new Callback<ApiGetResult>() {
                        @Override
                        public void onResponse(Call<ApiGetResult> call, Response<ApiGetResult> response) {
                            if (response.body() != null && response.body().code == 1) {
                                editText.setText("");
                                loadMessage(toUserId);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiGetResult> call, Throwable t) {

                        }
                    });

        }
    }

    /**
     * Appends text this user sent over the socket, using the cached own avatar, flag 2 and content
     * type 1, and clears the input once the adapter has been notified.
     */
    public void addPeerMessage(String createTime, String messageContent, String chatId) {
        String avatar = cache.decodeString("avatar", "");
        ApiLightChat apiLightChat = new ApiLightChat(createTime, avatar, messageContent, "2",1,chatId);

        list.add(apiLightChat);

        if (adapter == null) {
            adapter = new LightV3ChatNewAdapter(list, context, activity);
            recyclerView.setAdapter(adapter);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                            editText.setText("");
                }
            });
        }
        //发完自动置底
        recyclerView.smoothScrollToPosition(list.size());
    }

    /**
     * Image counterpart of addPeerMessage, run when the socket reports a sent image: own avatar,
     * flag 2, content type 2, then imageList_url is rebuilt.
     */
    public void addSelfMessage(String createTime, String messageContent, String chatId) {
        String avatar = cache.decodeString("avatar", "");
        ApiLightChat apiLightChat = new ApiLightChat(createTime, avatar, messageContent, "2", 2, chatId);

        list.add(apiLightChat);

        if (adapter == null) {
            adapter = new LightV3ChatNewAdapter(list, context, activity);
            recyclerView.setAdapter(adapter);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        //发完自动置底
        recyclerView.smoothScrollToPosition(list.size());
        refreshUrlImgList();
    }



    //    刷新图片list_url方法
    public void refreshUrlImgList() {
        // Rebuilds from scratch in list order and keeps every content type 2 entry, duplicates
        // included; for example, list [text, image a, text, image b] gives [a, b].
        imageList_url.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getContent_type() == 2){
                imageList_url.add(list.get(i).getContent());
            }
        }
    }

    //    加载消息列表
    private void loadMessage(String to_user_id) {
        // The prefix is removed from a local copy only, so toUserId itself is unchanged; for
        // example, publish_id:15 is requested as 15.
        String new_to_user_id = to_user_id;
        if (to_user_id.contains("publish_id:")) {
            new_to_user_id = to_user_id.replace("publish_id:","");
        }
        RetrofitFactory.createRetrofit(baseUrl, true)
                .create(FarmApi.class)
                .getMessageList(apiToken, new_to_user_id)
                .enqueue(new Callback<ApiGetLightMessage>() {
                    @Override
                    public void onResponse(Call<ApiGetLightMessage> call, Response<ApiGetLightMessage> response) {
                        // Only a code 1 response with at least one entry replaces the list. An
                        // empty or failed response keeps what is already shown.
                        if (response.body() != null && response.body().code == 1) {
                            if (response.body().data != null && response.body().data.size() > 0) {

                                //置空消息列表准备装数据
                                list.clear();
                                imageList_url.clear();

                                //获取对方头像
                                for (int i = 0; i < response.body().data.size(); i++) {

                                    String chat_id = response.body().data.get(i).getId();
                                    String create_time = response.body().data.get(i).getTimes();
                                    String userAvatar = response.body().data.get(i).getAvatar();
                                    String message_content = response.body().data.get(i).getContent();
                                    int content_type = response.body().data.get(i).getType();
                                    int messageType = response.body().data.get(i).getType();
                                    //如果对方头像为空去取有对方头像的一个数据
                                    if (messageType == 1 & otherAvatar == null) {
                                        otherAvatar = userAvatar;
                                    }

                                    // The numeric type becomes the flag string (1 becomes "1"),
                                    // matching the "1" and "2" flags the socket add methods use.
                                    ApiLightChat item = new ApiLightChat(create_time, userAvatar, message_content, messageType + "",content_type,chat_id);
                                    list.add(item);
                                    if (content_type == 2){
                                        imageList_url.add(message_content);
                                    }

                                }

                                //滚动到最底部
                                recyclerView.smoothScrollToPosition(list.size());
                                //反转数据源
                                Collections.reverse(list);
                                // The list is reversed after filling, so entries show in the
                                // opposite of server order, while imageList_url keeps server
                                // order. The scroll is requested before the reverse and the
                                // notify.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiGetLightMessage> call, Throwable t) {

                    }
                });
    }

    //    单张图片上传
    public void uploadImage(String imagePath) {
        // Paths that are not files are ignored without feedback. The file goes through
        // ImageLoaderUtil.compressImageFile with 100 and is sent as multipart, with an api_token
        // part and an image part named after the compressed file; a code of "1" hands the returned
        // image URL to sendImMessage, and anything else is dropped.
        File imageFile = new File(imagePath);
        if (imageFile.isFile()) {
            File compressImageFile = ImageLoaderUtil.compressImageFile(context, imageFile, 100); //压缩照片

            MultipartBody.Part apiTokenPart = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressImageFile);
            MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("image", compressImageFile.getName(), requestBody);

            RetrofitFactory.createRetrofit(baseUrl, false)
                    .create(FarmApi.class)
                    .uploadImage(apiTokenPart, imageFileBody)
                    .enqueue(new Callback<ApiSetImage>() {
                        @Override
                        public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                            if (response.body() != null && response.body().getCode().equals("1")) {
                                sendImMessage(response.body().getData().getImage());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiSetImage> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Stores the chat state in the cache: the new_chat flag, intent, peer and event type, plus the
     * event id, title and image when there is an event. It then shows a bottom dialog with cancel,
     * camera and gallery options.
     */
    private void showMorePanel() {
        cache.encode("new_chat",1);
        cache.encode("chat_intent",intent);
        cache.encode("other_user_id",otherUserId);
        cache.encode("event_type",eventType);
        if (eventType != null && !eventType.equals("")){
            cache.encode("event_id",eventId);
            cache.encode("tim_chat_top_title",topTitle);
            cache.encode("tim_chat_top_image",topImage);
        }

        TextView camera, photo;
        View canceful;
        DialogHelper dialogHelper = new DialogHelper(this);
        final View chatView = dialogHelper.showMessageDialog(R.layout.dialog_sale_video, R.style.bottom_animation_dialog, Gravity.BOTTOM, R.string.dialog_no_text, false);
        canceful = chatView.findViewById(R.id.dialog_chat_cancel);

        camera = chatView.findViewById(R.id.dialog_chat_camera);
        photo = chatView.findViewById(R.id.dialog_chat_photo);

        canceful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // The camera option passes the chat context as extras, with event_type fixed to
                // common, and finishes this screen.
                Intent intent = new Intent(LightV3ChatNewActivity.this, MyTakePhotoActivity.class);
                intent.putExtra("photo_from","light_chat");
                intent.putExtra("event_type", "common");
                intent.putExtra("event_id", eventId);
                intent.putExtra("other_user_id", otherUserId);
                intent.putExtra("tim_chat_top_title", topTitle);
                intent.putExtra("tim_chat_top_image", topImage);
                startActivity(intent);
                finish();
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery with a limit of 9 before dismissing the dialog.
                photoPickerHelper.openGalleryWithLimit(9);
                dialogHelper.dismissDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker or camera results reconnect a socket that is not open, then upload each chosen
        // image separately, so each successful upload sends its own socket image record. Above API
        // 28 the Android Q copy path is used; otherwise the plain path is used.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                if (!ChatSocketClient.getInstance().isOpen()) {
                    ChatSocketClient.getInstance().reconnect();
                }
                // 图片选择结果回调
                List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                if (selectedPaths == null) {//避免空指针问题
                    selectedPaths = new ArrayList<>();
                }
                for (int i = 0; i < mediaList.size(); i++) {
                    String imageUrlPath;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        selectedPaths.add(mediaList.get(i).getAndroidQToPath());
                        imageUrlPath = mediaList.get(i).getAndroidQToPath();
                    } else {
                        selectedPaths.add(mediaList.get(i).getPath());
                        imageUrlPath =  mediaList.get(i).getPath();
                    }
                    //上传图片
                    uploadImage(imageUrlPath);
                }
            }
        } else if (resultCode == requestCode && requestCode == this.requestCode) {
            if (selectedPaths == null) {//避免空指针问题
                selectedPaths = new ArrayList<>();
            }
            if (selectedPaths.size() > 0) {
                selectedPaths.clear();
            }
            selectedPaths = data.getStringArrayListExtra("list");
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view that onCreate registers with this listener.
        switch (v.getId()) {
            case R.id.llv3_rl_chat_back:
                goBack();
            break;
            case R.id.llv3_tv_send:
                sendTextMessage(editText.getText().toString().trim());
                break;
            case R.id.tim_emotion:
                // The keyboard is hidden only when the window's soft input mode equals
                // SOFT_INPUT_STATE_UNCHANGED. The more panel is closed so it never shows together
                // with the emoji grid, and then the grid toggles.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                if (more_panel.getVisibility() == View.VISIBLE) {
                    more_panel.setVisibility(View.GONE);
                    panel_go.setImageResource(R.drawable.chat_more);
                }

                if (child_grid.getVisibility() == View.GONE) {
                    child_grid.setVisibility(View.VISIBLE);
                }else {
                    child_grid.setVisibility(View.GONE);
                }

                break;
            case R.id.llv_tim_top:
            case R.id.llv3_tv_message:
                Intent intent = new Intent();
                // The header and the message view open the event's detail screen chosen by event
                // type, passing the event id, and close the chat; with no event type nothing
                // happens.
                if (TextUtils.isEmpty(eventType)) {
                    break;
                }
                switch (eventType) {
                    case "common":
                        intent.setClass(context, LightCommonDetailsActivity.class);
                        break;
                    case "work":
                        intent.setClass(context, LightWorkDetailsActivity.class);
                        break;
                    case "operator":
                        intent.setClass(context, LightOperatorDetailsActivity.class);
                        break;
                }
                intent.putExtra("id", eventId);
                startActivity(intent);
                finish();
                break;
            case R.id.llv4_iv_panel_goto:
                // Closes the emoji grid, then toggles the more panel and swaps the icon between
                // chat_more and panel_close_chat.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                if (child_grid.getVisibility() == View.VISIBLE) {
                    child_grid.setVisibility(View.GONE);
                }

                if (more_panel.getVisibility() == View.VISIBLE) {
                    more_panel.setVisibility(View.GONE);
                    panel_go.setImageResource(R.drawable.chat_more);
                }else {
                    more_panel.setVisibility(View.VISIBLE);
                    panel_go.setImageResource(R.drawable.panel_close_chat);
                }
                break;
            case R.id.llv4_ll_chat_more:
                showMorePanel();
                break;
        }
    }

    /**
     * Maps toBack to a destination: 3 opens the chat list, 2 opens map details with toUserId as
     * publish_id, and 1 adds nothing. Any other value opens the map page with the user id, the
     * name and the jump_lat and jump_zoom extras; finish runs in every case.
     */
    private void goBack() {
        switch (toBack) {
            case 3:
                Intent intent2 = new Intent(this, LightV3ChatListActivity.class);
                startActivity(intent2);
                break;
            case 2:
                Intent intent1 = new Intent(this, LightV3MapDetailsActivity.class);
                intent1.putExtra("publish_id", toUserId);
                startActivity(intent1);
                break;
            case 1:
                break;
            default:
                Intent intent = new Intent(this, LightV3MapPageActivity.class);
                intent.putExtra("user_id", toUserId);
                String to_user_name = getIntent().getStringExtra("to_user_name");
                intent.putExtra("user_name", to_user_name);
                intent.putExtra("jump_lat", getIntent().getStringExtra("jump_lat"));
                intent.putExtra("jump_zoom", getIntent().getStringExtra("jump_zoom"));
                startActivity(intent);
                break;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack and is consumed, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the report button clickable again after a tap disabled it, once this screen is
        // back in front.
        tim_report.setClickable(true);
    }

}
