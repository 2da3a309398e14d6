/*
 * Runs a one-to-one chat screen that can be tied to an event. onCreate reads the peer id and event
 * details from the intent, builds the message list and input panels, then connects
 * ChatSocketClient and registers four callbacks. Text goes out through sendPeerMessage. Images go
 * through uploadImage, which posts the file with Retrofit and passes the returned image path to
 * sendChatMessage; both send methods build the same comma-joined payload. Rows enter chatList only
 * when the socket reports a confirmed send or a matching incoming message, and each callback first
 * hops to the UI thread. chatList is shared by the adapter, the delete menu and refreshImageList,
 * which keeps contentImages in step for the full-screen image viewer.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.adapter.LightChatNewAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiLightChat;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.socket.ChatSocketClient;
import app.socket.listener.ReceiveImageListener;
import app.socket.listener.ReceiveTextListener;
import app.socket.listener.SendImageListener;
import app.socket.listener.SendTextListener;
import app.helper.PhotoPickerHelper;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import app.api.FarmApi;
import app.input.EmojiUtil;
import app.input.PhotoUtils;
import app.adapter.StringListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightChatNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both refer to the activity itself, so inner classes and calls that need an Activity or
     * Context can use them directly.
     */
    public Activity activity = this;
    public Context context = this;

    public RecyclerView recyclerView;
    public TextView reportView;

    /**
     * Opened in onCreate as the "measurement" store. It holds the api token, the logged-in user's
     * id, name and avatar, and the state saved by showPhotoPicker, so every method that reads it
     * depends on onCreate having run.
     */
    public MMKV kv;

    public String chatIntent;
    /**
     * Peer id, with any leading "l" removed in onCreate. Incoming messages are kept only when
     * their sender equals it, and it is the first field of every outgoing payload.
     */
    public String otherUserId;
    /**
     * Together with eventId, this scopes the chat: incoming messages must carry the same type and
     * id. When it is empty or null, the header is hidden and eventId, topTitle and topImage stay
     * null.
     */
    public String eventType;

    /**
     * emojiToggle shows and hides emojiLayout, whose own click opens the photo dialog. moreToggle
     * shows and hides emojiGrid, the emoji list. Either toggle first closes the other panel, so at
     * most one panel is open afterwards.
     */
    public ImageView emojiToggle;
    public ImageView moreToggle;
    public LinearLayout emojiLayout;
    public GridView emojiGrid;

    public String eventId;
    public String topTitle;
    /**
     * Relative image path. The header loads it under the API host, and it is sent as-is as the
     * fourth payload field.
     */
    public String topImage;

    public EditText inputEdit;

    public String apiToken;
    /**
     * Base address for the Retrofit client that uploadImage builds on each upload.
     */
    public String baseUrl = "https://api.example";

    public LightChatNewAdapter adapter;
    /**
     * Single backing list for the adapter. The four socket handlers append rows and deleteMessage
     * removes them, and each change is followed by a notify so the view stays in step.
     */
    public List<ApiLightChat> chatList = new ArrayList<>();


    // The other user's avatar: nothing tells it to this screen, so received rows show the default one.
    public String userAvatar = "";


    /**
     * Used both as the request code and as the expected result code in the onActivityResult branch
     * that replaces imagePaths with the returned "list" extra.
     */
    public int requestCode = 10;

    /**
     * Local paths of images picked or handed in. It is created lazily, so it stays null until the
     * first image arrives.
     */
    public ArrayList<String> imagePaths;

    /**
     * Image contents of chatList in chat order. refreshImageList rebuilds it, and it is passed
     * whole to ImageEnlargeActivity.
     */
    public ArrayList<String> contentImages = new ArrayList<>();

    /**
     * Built first thing in onCreate because it takes the activity. showPhotoPicker uses it to open
     * the album.
     */
    public PhotoPickerHelper chatHelper;

    /**
     * Removes at most the first row whose id matches, then redraws the list and rebuilds
     * contentImages. An unknown id leaves the list unchanged but still triggers a redraw.
     */
    public void deleteMessage(String id){
        //从聊天列表中删除这条消息
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getId().equals(id)) {
                chatList.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        refreshImageList();
    }

    /**
     * Called in onCreate right after the socket callbacks are registered. Its body is empty, so
     * the call has no effect.
     */
    public void setupExtras(){

    }


    /**
     * Shows a delete menu as a drop-down under the long-pressed row. The popup is focusable
     * (fourth constructor argument) and accepts outside touches, so a tap elsewhere closes it.
     * Delete reads the row id at the given position when tapped and passes it to deleteMessage.
     */
    public void showItemMenu(View view, int x,int y, int position) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_menu, null, false);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(view);
        LinearLayout deleteLayout = contentView.findViewById(R.id.menu_delete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageId = chatList.get(position).getId();
                deleteMessage(messageId);
                window.dismiss();
            }
        });

    }


    /**
     * Connects the shared ChatSocketClient as the logged-in user, with the id defaulting to "0"
     * when none is stored, and wires its four events to this screen. Confirmed own text goes to
     * onPeerMessageReceived, incoming text to onOtherMessageReceived, a confirmed own image to
     * onSystemMessageReceived and an incoming image to onSelfMessageReceived. Each callback is
     * posted with runOnUiThread because the handlers change the list and views. apiToken must be
     * loaded before this runs, as onCreate ensures.
     */
    public final void registerChatCallbacks(){
        String userId = kv.decodeString("user_id","0");
        String userName = kv.decodeString("name","");
        String userAvatar2 = kv.decodeString("avatar","");

        ChatSocketClient.getInstance().connect(userId, apiToken, userName, userAvatar2);

        ChatSocketClient.getInstance().setSendTextListener(new SendTextListener() {
            @Override
            public void onSendTextSuccess(String messageId, String content, String date) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPeerMessageReceived(messageId, content, date);
                    }
                });
            }
        });

        ChatSocketClient.getInstance().bindChatPage("chat",new ReceiveTextListener() {
            @Override
            public void onReceiveText(String senderId, String eventType, String eventId, String userNameFrom, String userAvatar3, String messageData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onOtherMessageReceived(senderId, eventType, eventId, userNameFrom, userAvatar3, messageData);
                    }
                });
            }
        });

        ChatSocketClient.getInstance().setSendImageListener(new SendImageListener() {
            @Override
            public void onSendImageSuccess(String messageId, String content, String date) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSystemMessageReceived(messageId, content, date);
                    }
                });
            }
        });

        ChatSocketClient.getInstance().bindImagePage("chat",new ReceiveImageListener() {
            @Override
            public void onReceiveImage(String senderId, String eventType, String eventId, String userNameFrom, String userAvatar3, String imageData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSelfMessageReceived(senderId,eventType,eventId,userNameFrom,userAvatar3,imageData);
                    }
                });
            }
        });

    }

    /**
     * Appends an incoming image row (content type 2) only when sender, event type and event id all
     * match this chat. TextUtils.equals treats two nulls as equal, so a chat without an event
     * accepts messages that carry none. Received rows pass "1" as the fourth constructor argument,
     * where own rows pass "2".
     */
    public void onSelfMessageReceived(String senderId, String eventType2, String eventId2, String userNameFrom2, String userAvatar3, String imageData){
        if (otherUserId.equals(senderId) && TextUtils.equals(eventType, eventType2) && TextUtils.equals(eventId, eventId2)){
            ApiLightChat chat = new ApiLightChat(userNameFrom2, userAvatar, userAvatar3, "1", 2, imageData);
            chatList.add(chat);

            if (adapter == null){
                adapter = new LightChatNewAdapter(chatList, context, activity);
                //设置RecyclerView的适配器

                recyclerView.setAdapter(adapter);
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            // Scrolls toward the end of the list so the new row comes into view.
            recyclerView.smoothScrollToPosition(chatList.size());

            // Rebuilds the image list so the new picture can open in the viewer.
            refreshImageList();
        }

    }

    /**
     * Same sender and event filter as onSelfMessageReceived, but for text rows (content type 1).
     * Text rows never enter contentImages, so the image list is not rebuilt here.
     */
    public void onOtherMessageReceived(String senderId, String eventType2, String eventId2, String userNameFrom2, String userAvatar3, String imageData){
        if (otherUserId.equals(senderId) && TextUtils.equals(eventType, eventType2) && TextUtils.equals(eventId, eventId2)){
            ApiLightChat chat = new ApiLightChat(userNameFrom2, userAvatar, userAvatar3, "1", 1, imageData);
            chatList.add(chat);

            if (adapter == null){
                adapter = new LightChatNewAdapter(chatList, context, activity);
                //设置RecyclerView的适配器

                recyclerView.setAdapter(adapter);
            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            recyclerView.smoothScrollToPosition(chatList.size());
        }
    }

    /**
     * Sends an uploaded image path over the socket's image channel, and drops blank input before
     * building anything. The payload is seven comma-joined fields: peer id, event type, event id,
     * top image, the title's first part, the message and the local user id. For example, the title
     * "Farm,North field" contributes only "Farm".
     */
    public final void sendChatMessage(String messageData) {
        if (messageData.trim().equals("")){
            return;
        }

        String userId = kv.decodeString("user_id","0");
        String[] titles = topTitle == null ? new String[]{""} : topTitle.split(",");
        String newTitle = "";
        // A title of only commas, such as ",", splits to an empty array, so the whole title is
        // sent unchanged. onCreate sets topTitle only when event_type is non-empty; without it no
        // title is sent.
        if (titles.length > 0){
            newTitle = titles[0];
        }else {
            newTitle = topTitle;
        }
        String sendChatInfo = otherUserId+","+eventType+","+ eventId+","+
                topImage+","+newTitle+","+ messageData+","+ userId;

        // The toast only warns the user; the send below runs whether or not the socket is closed.
        if (ChatSocketClient.getInstance().isClosed()){
            Toast.makeText(context, "网络不好，请稍后重试", Toast.LENGTH_LONG).show();
        }

        ChatSocketClient.getInstance().sendImage(sendChatInfo);
    }

    /**
     * On an image-send confirmation, appends the local user's own image row. The row uses the
     * stored avatar plus the id, content and date from the confirmation, with "2" marking it as an
     * own row. contentImages is then rebuilt so the new image opens in the viewer.
     */
    public void onSystemMessageReceived(String messageId, String content, String date){
        String localUserAvatar = kv.decodeString("avatar","");

        ApiLightChat chat = new ApiLightChat(messageId, localUserAvatar, content, "2",2, date);
        chatList.add(chat);

        if (adapter == null){
            adapter = new LightChatNewAdapter(chatList, context, activity);
            //设置RecyclerView的适配器

            recyclerView.setAdapter(adapter);
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

        }

        recyclerView.smoothScrollToPosition(chatList.size());

        refreshImageList();
    }

    /**
     * Text counterpart of sendChatMessage: the same payload and title rule, but sent with
     * sendText. The send button calls it with the trimmed input; the text box is cleared later, by
     * onPeerMessageReceived, once the socket confirms.
     */
    public final void sendPeerMessage(String messageData) {
        if (messageData.trim().equals("")){
            return;
        }

        String userId = kv.decodeString("user_id","0");
        String[] titles = topTitle == null ? new String[]{""} : topTitle.split(",");
        String newTitle = "";
        if (titles.length > 0){
            newTitle = titles[0];
        }else {
            newTitle = topTitle;
        }
        String sendChatInfo = otherUserId+","+eventType+","+ eventId+","+
                topImage+","+newTitle+","+ messageData+","+ userId;

        if (ChatSocketClient.getInstance().isClosed()){
            Toast.makeText(context, "网络不好，请稍后重试", Toast.LENGTH_LONG).show();
        }

        ChatSocketClient.getInstance().sendText(sendChatInfo);
    }

    /**
     * On a text-send confirmation, appends the local user's own text row (content type 1). The
     * input box is emptied in the same UI-thread step, so text that is never confirmed stays in
     * the box.
     */
    public void onPeerMessageReceived(String messageId, String content, String date){
        String localUserAvatar = kv.decodeString("avatar","");

        ApiLightChat chat = new ApiLightChat(messageId, localUserAvatar, content, "2",1, date);
        chatList.add(chat);

        if (adapter == null){
            adapter = new LightChatNewAdapter(chatList, context, activity);
            //设置RecyclerView的适配器

            recyclerView.setAdapter(adapter);
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    inputEdit.setText("");
                }
            });

        }

        recyclerView.smoothScrollToPosition(chatList.size());

    }



    /**
     * Order matters here. kv and apiToken are loaded before registerChatCallbacks connects, and
     * the adapter exists before any socket event can arrive, so the handlers always have an
     * adapter to notify. The intent extras are read before registration because the handlers
     * filter on otherUserId, eventType and eventId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_chat_new);
        chatHelper=new PhotoPickerHelper(activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();

        recyclerView = findViewById(R.id.chat_recycler);
        //设置RecyclerView的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // All user and chat state this class reads or writes comes from this named store.
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token","");

        //初始化RecyclerView的适配器

        adapter = new LightChatNewAdapter(chatList, context, activity);
        //设置RecyclerView的适配器
        recyclerView.setAdapter(adapter);

        //刷新提交图片列表contentImages
        refreshImageList();
        // A long press opens the delete menu, and a tap on an image row opens the full-screen
        // viewer.
        adapter.setListener(new LightChatNewAdapter.OnChatItemListener() {
            @Override
            public void onItemLongPress(View view, int x,int y, int position) {
                showItemMenu(view, x, y, position);
            }

            @Override
            public void onItemClick(int position) {
                //聊天中的图片，点击放大全屏显示
                if (chatList.get(position).getContent_type() == 2){

                    String imagePath = chatList.get(position).getContent();
                    // The viewer starts at the first entry with the same content. If none is
                    // found, index stays 0 and the viewer opens at the first image; for images [a,
                    // b, c], tapping b gives 1.
                    int index = 0;
                    for (int i = 0; i < contentImages.size(); i++) {
                        if (contentImages.get(i).equals(imagePath)) {
                            index = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(context, ImageEnlargeActivity.class);
                    intent.putStringArrayListExtra("list", contentImages);
                    intent.putExtra("position", index);
                    startActivity(intent);
                }
            }
        });

        reportView = findViewById(R.id.light_chat_report);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report button stays disabled until onResume, so repeated taps cannot open
                // several report screens. The stored photo_data is emptied before the report
                // screen opens.
                reportView.setClickable(false);
                kv.encode("photo_data", "");

                Intent intent = new Intent(context, JuBaoActivity.class);
                startActivity(intent);
            }
        });

        TextView topView = findViewById(R.id.chat_top);

        //点击文字框，收起所有的输入表情和输入图片
        inputEdit = (EditText) findViewById(R.id.user_input_edit);
        inputEdit.requestFocus();//默认获取焦点
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text box closes both panels and restores the emojiToggle icon.
                if (emojiGrid.getVisibility() == View.VISIBLE){
                    emojiGrid.setVisibility(View.GONE);
                }
                if (emojiLayout.getVisibility() == View.VISIBLE){
                    emojiLayout.setVisibility(View.GONE);
                    emojiToggle.setImageResource(R.drawable.chat_emoji);
                }
            }
        });

        //发送键
        TextView sendTxt = findViewById(R.id.user_send_txt);
        sendTxt.setOnClickListener(this);

        RelativeLayout backRe = findViewById(R.id.chat_back);
        backRe.setOnClickListener(this);
        //表情切换
        emojiToggle = findViewById(R.id.user_emoji_toggle);
        emojiToggle.setOnClickListener(this);
        //输入图片
        emojiLayout = findViewById(R.id.emoji_more_layout);
        emojiLayout.setOnClickListener(this);

        moreToggle = findViewById(R.id.user_more_toggle);
        moreToggle.setOnClickListener(this);

        emojiGrid = findViewById(R.id.chat_emoji_menu);
        final ArrayList<String> emojis = EmojiUtil.getEmojiList();
        StringListAdapter emojiAdapter = new StringListAdapter(this, emojis);
        emojiGrid.setAdapter(emojiAdapter);
        //为GridView设置点击事件
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // append adds the chosen emoji at the end of the text, not at the cursor position.
                inputEdit.append(emojis.get(position));
            }
        });

        RelativeLayout topProductLayout = findViewById(R.id.chat_top_re);
        topProductLayout.setOnClickListener(this);
        TextView topProductText = findViewById(R.id.top_product_text);
        ImageView topProductImg = findViewById(R.id.top_product_img);

        Intent intent=getIntent();
        chatIntent = intent.getStringExtra("chat_intent");
        otherUserId = intent.getStringExtra("other_user_id");
        // A leading "l" is dropped, e.g. "l123" becomes "123". The isEmpty check keeps substring
        // from throwing on the empty id that LightV3MapDetailsActivity.toChatClick passes.
        if (!TextUtils.isEmpty(otherUserId) && otherUserId.substring(0, 1).equals("l")){
            //去掉开头的 l 前缀
            otherUserId = otherUserId.substring(1);
        }


        eventType = intent.getStringExtra("event_type");
        TextView commonText = findViewById(R.id.title_common);
        commonText.setOnClickListener(this);
        // An event chat fills the header title from the extras and loads the image under the API
        // host. Without an event, the header row is hidden.
        if (eventType != null && !eventType.equals("")){
            eventId=intent.getStringExtra("event_id");
            topTitle=intent.getStringExtra("tim_chat_top_title");
            topProductText.setText(topTitle);
            topImage=intent.getStringExtra("tim_chat_top_image");
            PhotoUtils.loadPhoto(context,topProductImg,"https://api.example/"+topImage);


        }else {
            topProductLayout.setVisibility(View.GONE);

        }

        // Runs only after apiToken, otherUserId and the event fields are set.
        registerChatCallbacks();

        setupExtras();

        // A File left in DataHolder under "photo_data" is uploaded by a posted task, which runs
        // after onCreate returns. The socket is reopened first if needed, because the upload ends
        // in a socket send. The holder is then cleared so a later onCreate does not send the same
        // photo again.
        File photoData = (File) DataHolder.getInstance().getData("photo_data");
        if (photoData != null){
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChatSocketClient.getInstance().isOpen()){
                                ChatSocketClient.getInstance().reconnect();
                            }
                            if (imagePaths == null) {
                                imagePaths = new ArrayList<>();
                            }
                                imagePaths.add(photoData.getPath());
                                String imagePath = photoData.getPath();

                                uploadImage(imagePath);

                                //清除
                                DataHolder.getInstance().setData("photo_data", null);
                            }

                    });
                }

            });
        }




        ActivityReporter.reportActivity(activity);
    }

    /**
     * Handles the back arrow, both panel toggles, the image panel, the header and the send button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chat_back:
                goBackToDetails();
                break;

            case R.id.user_emoji_toggle:
                //软键盘
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }


                //emoji图片库
                if (emojiGrid.getVisibility() == View.VISIBLE){
                    emojiGrid.setVisibility(View.GONE);
                }

                if (emojiLayout.getVisibility() == View.VISIBLE){
                    emojiLayout.setVisibility(View.GONE);
                    emojiToggle.setImageResource(R.drawable.chat_emoji);
                }else {
                    emojiLayout.setVisibility(View.VISIBLE);
                    emojiToggle.setImageResource(R.drawable.chat_shuru);
                }
                break;
            case R.id.user_more_toggle:
                //软键盘
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }


                //emoji图片库
                if (emojiLayout.getVisibility() == View.VISIBLE){
                    emojiLayout.setVisibility(View.GONE);
                    emojiToggle.setImageResource(R.drawable.chat_emoji);
                }

                if (emojiGrid.getVisibility() == View.GONE){
                    emojiGrid.setVisibility(View.VISIBLE);
                }else {
                    emojiGrid.setVisibility(View.GONE);
                }
                break;

            case R.id.emoji_more_layout:
                // emojiLayout itself acts as the button that opens the photo source dialog.
                showPhotoPicker();

                break;

            case R.id.title_common:
            case R.id.chat_top_re:
                // Same navigation as goBackToDetails: open the matching details screen when the
                // event type is known, then close the chat in every case.
                Intent proIntent = new Intent();
                proIntent.putExtra("id",eventId);
                if ("common".equals(eventType)){
                    proIntent.setClass(context,LightCommonDetailsActivity.class);
                }else if("work".equals(eventType)){
                    proIntent.setClass(context, LightWorkDetailsActivity.class);
                }else if ("operator".equals(eventType)){
                    proIntent.setClass(context,LightOperatorDetailsActivity.class);
                }
                if (proIntent.getComponent() != null) {
                    startActivity(proIntent);
                }
                finish();

                break;

            case R.id.user_send_txt:

                // sendPeerMessage ignores blank input, so an empty box sends nothing.
                sendPeerMessage(inputEdit.getText().toString().trim());
                break;
        }
    }


    /**
     * Only "common", "work" and "operator" give the intent a target class; any other or no event
     * type only closes the chat. The chat finishes after opening the details page.
     */
    public final void goBackToDetails(){

        Intent commonIntent = new Intent();
        commonIntent.putExtra("id", eventId);
        if ("common".equals(eventType)){
            commonIntent.setClass(context, LightCommonDetailsActivity.class);
        }else if ("work".equals(eventType)){
            commonIntent.setClass(context, LightWorkDetailsActivity.class);
        }else if ("operator".equals(eventType)){
            commonIntent.setClass(context, LightOperatorDetailsActivity.class);
        }
        if (commonIntent.getComponent() != null) {
            startActivity(commonIntent);
        }
        finish();
    }



    /**
     * Uploads a local image and, when the response code is "1", sends the returned image path
     * through sendChatMessage. Nothing happens when the path is not an existing regular file. Any
     * other code or a failure adds no row; a row appears only after the socket confirms the image
     * send.
     */
    public void uploadImage(String imagePath){
        File file = new File(imagePath);
        if (file.isFile()){
            //文件有效，才执行上传到服务器
            file = ImageLoaderUtil.compressImageFile(context, file, 100);
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageName = MultipartBody.Part.createFormData("image", file.getName(), body);


            // The token goes as its own form field next to the image part.
            MultipartBody.Part token = MultipartBody.Part.createFormData("api_token", apiToken);

            FarmApi farmApi = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
            farmApi.uploadImage(token, imageName).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // The body is checked for null before reading the code, because Retrofit gives
                    // a null body for unsuccessful HTTP responses.
                    if (response.body() != null && response.body().getCode().equals("1")){

                        sendChatMessage(response.body().getData().getImage());
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Rebuilds the list from scratch on each call, so deleted images drop out and the order
     * follows chatList.
     */
    public void refreshImageList(){
        contentImages.clear();
        for (int i = 0; i < chatList.size(); i++) {
            // 1文字,2图片
            if (chatList.get(i).getContent_type() == 2){
                contentImages.add(chatList.get(i).getContent());
            }
        }
    }



    /**
     * Saves the chat's identity to kv, then shows a bottom dialog with close, camera and album
     * choices. The event fields are saved only when eventType is non-empty, which matches how
     * onCreate reads them.
     */
    public final void showPhotoPicker() {
        //提交结果之前，先保存一些用户数据，以防中断。
        kv.encode("new_chat", 1);
        kv.encode("chat_intent",chatIntent);
        kv.encode("other_user_id", otherUserId);
        kv.encode("event_type", eventType);

        if (eventType != null && !eventType.equals("")){
            kv.encode("event_id", eventId);
            kv.encode("tim_chat_top_title", topTitle);
            kv.encode("tim_chat_top_image", topImage);
        }

        DialogHelper dialog = new DialogHelper(this);

        View view = dialog.showMessageDialog(R.layout.dialog_show_photo_choose,
                R.style.MyDialog, Gravity.BOTTOM, R.style.MyDialog_share, false);


        View closeImg = view.findViewById(R.id.dialog_photo_close);
        TextView cameraText = view.findViewById(R.id.dialog_photo_camera);
        TextView pictureText = view.findViewById(R.id.dialog_photo_picture);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();

                // The camera choice opens MyTakePhotoActivity with this chat's extras and finishes
                // this screen, so no result comes back here. A File left in DataHolder under
                // photo_data is picked up by onCreate instead.
                Intent intent = new Intent(LightChatNewActivity.this, MyTakePhotoActivity.class);

                intent.putExtra("photo_from", "light_chat");
                intent.putExtra("event_type", "common");
                intent.putExtra("event_id", eventId);
                intent.putExtra("other_user_id", otherUserId);
                intent.putExtra("tim_chat_top_title", topTitle);
                intent.putExtra("tim_chat_top_image", topImage);
                startActivity(intent);
                finish();
            }
        });
        pictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入相册，最多九张
                chatHelper.openAlbum( 9);

                dialog.dismissDialog();
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result reopens the socket if needed and uploads each selected image in turn.
        // Each path is also kept in imagePaths.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA ) {
                if (!ChatSocketClient.getInstance().isOpen()){
                    ChatSocketClient.getInstance().reconnect();
                }

                List<LocalMedia> selectListPic = PictureSelector.obtainMultipleResult(data);
                if (imagePaths == null) {
                    imagePaths = new ArrayList<>();
                }
                for (int i = 0; i < selectListPic.size(); i++) {
                    String imagePath = "";
                    // On SDK levels above P the path comes from getAndroidQToPath; earlier levels
                    // use getPath.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                        imagePaths.add(selectListPic.get(i).getAndroidQToPath());
                        imagePath = selectListPic.get(i).getAndroidQToPath();

                    } else {
                        imagePaths.add(selectListPic.get(i).getPath());
                        imagePath = selectListPic.get(i).getPath();

                    }

                    uploadImage(imagePath);

                }

            }
        } else if (resultCode == this.requestCode && requestCode == this.requestCode) {
            // Reached when both the result code and the request code equal the requestCode field
            // (10). imagePaths is cleared and then replaced by the returned "list" extra.
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            if (imagePaths.size() > 0) {
                imagePaths.clear();
            }
            imagePaths = data.getStringArrayListExtra("list");


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the default handling does not also close the screen;
        // goBackToDetails finishes it instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToDetails();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the report button that its own click disabled, once the user returns to this
        // screen.
        reportView.setClickable(true);

    }
}
