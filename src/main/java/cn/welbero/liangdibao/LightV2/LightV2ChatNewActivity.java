/*
 * Runs a one-to-one chat screen over a shared ChatSocketClient: onCreate reads the peer id, event
 * type and header data from the launching Intent, builds the list and input widgets, and only then
 * calls initChatListeners, which connects the socket and routes its four callbacks into this
 * activity. Outgoing text and images are packed into one comma-joined string by sendCustomMessage
 * or sendImageMessage; rows appear only when the socket reports success through onSelfTextSent or
 * onSelfImageSent. Picked photos go through onActivityResult, are uploaded over HTTP, and the
 * returned image path is then sent as an image message. The messages list is shared by the
 * adapter, the delete menu and the image viewer, and imageUrls is rebuilt from it after image rows
 * change.
 */
package cn.welbero.liangdibao.LightV2;

import cn.welbero.liangdibao.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import cn.welbero.liangdibao.util.ApiLightChat;
import cn.welbero.liangdibao.util.ApiSetImage;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.socket.ChatSocketClient;
import app.socket.listener.ReceiveImageListener;
import app.socket.listener.ReceiveTextListener;
import app.socket.listener.SendImageListener;
import app.socket.listener.SendTextListener;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;
import app.api.FarmApi;
import app.input.EmojiUtil;
import app.adapter.StringListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightV2ChatNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both host fields hold this activity itself, so anonymous listeners and the static getters
     * can reach it as an Activity or a Context.
     */
    public Activity hostActivity = LightV2ChatNewActivity.this;
    public Context hostContext = LightV2ChatNewActivity.this;
    public RecyclerView messageRecycler;
    public TextView reportView;
    /**
     * Used in onActivityResult both as the expected request code and as the expected result code
     * for the branch that replaces imagePaths with the "list" extra.
     */
    public int requestCode = 10;

    public LightChatNewAdapter chatAdapter;
    /**
     * Live list backing the adapter; every handler below mutates it in place and then notifies the
     * adapter, so it must only change on the UI thread.
     */
    public List<ApiLightChat> messages = new ArrayList<>();
    public EditText inputEdit;//编辑消息框

    /**
     * Stays null until the first picker result; rows are added for each picked file before it is
     * uploaded.
     */
    public ArrayList<String> imagePaths;//选择的图片路径

    /**
     * Content of every row whose content type is 2, in list order; passed to the image viewer, so
     * a tapped image's index must be found in this list, not in messages.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();// 图片链接
    public String baseUrl = "https://measure.example";
    public MMKV kvStore;
    public String apiToken;
    public PhotoPickerHelper activityNavigator;
    // 表情
    public ImageView emojiToggle;
    public LinearLayout emojiPanel;
    public ImageView keyboardToggle;
    public GridView emojiGrid;

    /**
     * Set from the "other_user_id" extra with one leading "l" removed; incoming messages are shown
     * only when their sender id equals it.
     */
    public String otherUserId;
    // The other user's avatar: nothing tells it to this screen, so received rows show the default one.
    public String otherUserAvatar = "";
    /**
     * Read from the Intent only when the event type is non-empty, so it stays null otherwise; the
     * receive filter compares it with Objects.equals for that reason.
     */
    public String eventId;
    public String eventType;

    /**
     * Only tested for null in exitChat: when it is set and listClass is not, leaving the chat just
     * finishes.
     */
    public String mapInfo;
    public String listClass;

    /**
     * Empty hook called at the end of onCreate, after the socket listeners are registered and all
     * views are bound.
     */
    public void afterInit(){}

    /**
     * Needs kvStore and apiToken loaded first, which onCreate does before calling it; a missing
     * user id is sent to connect as "0".
     */
    public final void initChatListeners(){
        String userId = kvStore.decodeString("user_id", "0");
        String userName = kvStore.decodeString("name", "");
        String userAvatar = kvStore.decodeString("avatar", "");
        ChatSocketClient.getInstance().connect(userId, apiToken, userName, userAvatar);

        // Send confirmations carry the sender's event id, name and data, which onSelfTextSent
        // turns into an own row; nothing is shown before this callback fires.
        ChatSocketClient.getInstance().setSendTextListener(new SendTextListener() {
            @Override
            public void onSendTextSuccess(String event_id, String event_name, String data) {
                onSelfTextSent(event_id, event_name, data);
            }
        });
        // Both receive listeners are bound under the key "chat", and each handler below filters
        // incoming messages down to this chat before touching the list.
        ChatSocketClient.getInstance().bindChatPage("chat", new ReceiveTextListener() {
            @Override
            public void onReceiveText(String other_id, String event_type, String other_event_id, String created_by_user_id, String other_user_name, String content) {
                onReceiveTextMessage(other_id, event_type, other_event_id, created_by_user_id, other_user_name, content);
            }
        });

        ChatSocketClient.getInstance().setSendImageListener(new SendImageListener() {
            @Override
            public void onSendImageSuccess(String event_id, String event_name, String data) {
                onSelfImageSent(event_id, event_name, data);
            }
        });
        ChatSocketClient.getInstance().bindImagePage("chat", new ReceiveImageListener() {
            @Override
            public void onReceiveImage(String other_id, String event_type, String other_event_id, String created_by_user_id, String other_user_name, String content) {
                onReceiveImageMessage(other_id, event_type, other_event_id, created_by_user_id, other_user_name, content);
            }
        });
    }
    /**
     * Removes the message with this id from the chat shown.
     */
    public void deleteMessage(String id){
        // Removes only the first row whose id matches; if no row matches, the list is unchanged
        // but the adapter is still refreshed.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(id)) {
                messages.remove(i);
                break;
            }
        }
        chatAdapter.notifyDataSetChanged();
        // Rebuilding imageUrls keeps the viewer's list aligned with messages when an image row is
        // deleted.
        refreshImageUrls();
    }

    /**
     * Adds a received image as a row with content type 2, the type refreshImageUrls collects, so
     * the URL list is rebuilt afterwards.
     */
    public void onReceiveImageMessage(String other_id, String event_type, String other_event_id, String created_by_user_id, String other_user_name, String content){
        // The comparisons short-circuit and allow a null event id. A message is shown only if the
        // peer, event type and event id all match this chat; messages for other chats are dropped.
        if (otherUserId.equals(other_id) && Objects.equals(eventType, event_type) && Objects.equals(eventId, other_event_id)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows from the peer carry "1" as the fourth argument, while rows confirmed as
                    // sent by this user carry "2".
                    messages.add(new ApiLightChat(created_by_user_id, otherUserAvatar, other_user_name, "1", 2, content));
                    if (chatAdapter == null) {
                        chatAdapter = new LightChatNewAdapter(messages, hostContext, hostActivity);
                        messageRecycler.setAdapter(chatAdapter);
                    } else {// 更新消息
                        chatAdapter.notifyDataSetChanged();
                    }
                    messageRecycler.smoothScrollToPosition(messages.size());

                    refreshImageUrls();
                }
            });
        }
    }
    /**
     * Same filter and row building as the image path, but with content type 1; text rows never
     * enter imageUrls, so no rebuild is needed here.
     */
    public void onReceiveTextMessage(String other_id, String event_type, String other_event_id, String created_by_user_id, String other_user_name, String content) {
        if (otherUserId.equals(other_id) && Objects.equals(eventType, event_type) && Objects.equals(eventId, other_event_id)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messages.add(new ApiLightChat(created_by_user_id, otherUserAvatar, other_user_name, "1", 1, content));
                    if (chatAdapter == null) {
                        chatAdapter = new LightChatNewAdapter(messages, hostContext, hostActivity);
                        messageRecycler.setAdapter(chatAdapter);
                    } else {// 更新消息
                        chatAdapter.notifyDataSetChanged();
                    }
                    // Scrolls toward the end so the newly appended row comes into view.
                    messageRecycler.smoothScrollToPosition(messages.size());
                }
            });
        }
    }
    /**
     * Sends an already uploaded image path over the socket; a blank value sends nothing. The
     * payload layout matches sendCustomMessage, with the image path in the data field.
     */
    public final void sendImageMessage(String data) {
        if (!data.trim().equals("")) {
            String myUserId = kvStore.decodeString("user_id", "0");
            // Only the part of the header title before the first comma is sent, so a title such as
            // "Plot A,North" is sent as "Plot A" and cannot add a field to the comma-joined
            // payload; a null title becomes "".
            String[] str = topTitle == null ? new String[]{""} : topTitle.split(",");
            String topTitle1= "";
            // split returns an empty array only for a title made wholly of commas, and then the
            // whole title is used.
            if(str.length>0){
                topTitle1 = str[0];
            }else{
                topTitle1 = topTitle;
            }
            // Seven comma-separated fields in this order: peer id, event type, event id, header
            // image, header title, data, own user id; a null event type, id or image is joined as
            // the text "null".
            String message = otherUserId + "," + eventType + "," + eventId + "," + topImage + "," + topTitle1 + "," + data + "," + myUserId;
            // A closed socket only raises a toast; sendImage is still called afterwards.
            if (ChatSocketClient.getInstance().isClosed()) {
                Toast.makeText(hostContext, "网络不好，请稍后重试", Toast.LENGTH_LONG).show();
            }
            ChatSocketClient.getInstance().sendImage(message);
        }
    }
    /**
     * Called from the socket's image-send confirmation; it builds the own row from the event id,
     * name and data the callback returns, with the avatar read from kvStore at that moment.
     */
    public void onSelfImageSent(String event_id, String event_name, String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String myUserAvatar = kvStore.decodeString("avatar", "");
                // Content type 2 places this row in imageUrls after the rebuild below, so it can
                // be opened in the viewer.
                messages.add(new ApiLightChat(event_id, myUserAvatar, event_name, "2", 2, data));
                if (chatAdapter == null) {
                    chatAdapter = new LightChatNewAdapter(messages, hostContext, hostActivity);
                    messageRecycler.setAdapter(chatAdapter);
                } else {// 更新消息
                    chatAdapter.notifyDataSetChanged();
                }
                messageRecycler.smoothScrollToPosition(messages.size());

                refreshImageUrls();
            }
        });
    }
    /**
     * Sends typed text from the input box, which onClick has already trimmed; blank input is
     * ignored, and the row only appears once onSelfTextSent fires.
     */
    public final void sendCustomMessage(String data) {
        if (!data.trim().equals("")) {
            String myUserId = kvStore.decodeString("user_id", "0");
            String[] str = topTitle == null ? new String[]{""} : topTitle.split(",");
            String topTitle1= "";
            if(str.length>0){
                topTitle1 = str[0];
            }else{
                topTitle1 = topTitle;
            }
            String message = otherUserId + "," + eventType + "," + eventId + "," + topImage + "," + topTitle1 + "," + data + "," + myUserId;
            if (ChatSocketClient.getInstance().isClosed()) {
                Toast.makeText(hostContext, "网络不好，请稍后重试", Toast.LENGTH_LONG).show();
            }
            ChatSocketClient.getInstance().sendText(message);
        }
    }
    /**
     * Text counterpart of onSelfImageSent; content type 1 keeps the row out of imageUrls.
     */
    public void onSelfTextSent(String event_id, String event_name, String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String myUserAvatar = kvStore.decodeString("avatar", "");
                messages.add(new ApiLightChat(event_id, myUserAvatar, event_name, "2", 1, data));
                if (chatAdapter == null) {
                    chatAdapter = new LightChatNewAdapter(messages, hostContext, hostActivity);
                    messageRecycler.setAdapter(chatAdapter);
                } else {// 更新消息
                    chatAdapter.notifyDataSetChanged();
                    // The input box is cleared here, after the send confirmation, not when the
                    // send button is pressed.
                    inputEdit.setText("");//设置编辑框为空
                }
                messageRecycler.smoothScrollToPosition(messages.size());
            }
        });
    }

    /**
     * Opens a drop-down under the long-pressed row whose only action deletes that row; focusable
     * plus outside-touchable lets a tap elsewhere dismiss it.
     */
    public void showMessageMenu(View v, int top, int bottom, int position) {
        View contentView = LayoutInflater.from(hostContext).inflate(R.layout.layout_light_v2_chat_new, null, false);
        PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);

        pop.showAsDropDown(v);
        //点击删除
        LinearLayout linearLayout = contentView.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up by the position captured at long-press time, when the tap on
                // the delete action arrives.
                String id = ((ApiLightChat) getMessageList(LightV2ChatNewActivity.this).get(position)).getId();
                deleteMessage(id);
                pop.dismiss();
            }
        });

    }

    /**
     * Chooses where to go after leaving: with neither map nor list_class given, it opens the work
     * or operator detail screen for the event, or nothing for other types; with list_class given,
     * it restarts the chat list in a cleared task without animation; in every case this screen
     * then finishes.
     */
    public final void exitChat() {
        if (mapInfo == null && listClass == null) {
            Intent intent = new Intent();
            intent.putExtra("id", eventId);
            intent.putExtra("class", "LightV2ChatNewActivity");
            if ("work".equals(eventType)) {
                intent.setClass(hostContext, LightV2WorkInfoActivity.class);
            } else if ("operator".equals(eventType)) {
                intent.setClass(hostContext, LightV2OperatorInfoActivity.class);
            }
            // getComponent stays null when the event type matched neither branch, so no screen is
            // started for other types.
            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        } else if (listClass != null){
            Intent intent = new Intent(hostContext, LightV2ChatListNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }
    /**
     * Uploads one local image; a path that is not a regular file is skipped without notice.
     */
    public void uploadImage(String originalPath) {//上传图片
        File file = new File(originalPath);
        if (file.isFile()) {
            // The compressed file replaces the original for the upload, and its name becomes the
            // file name of the "image" part.
            file = ImageLoaderUtil.compressImageFile(hostContext, file, 100);//压缩图片
            MultipartBody.Part taken = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            FarmApi comment1 = RetrofitFactory.createRetrofit(baseUrl, false).create(FarmApi.class);
            comment1.uploadImage(taken, body).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // Only a body with code "1" leads to a send; a null body, any other code, or a
                    // failed call sends nothing and shows nothing.
                    if (response.body() != null && response.body().getCode().equals("1")) {
                        postTextFor(LightV2ChatNewActivity.this, response.body().getData().getImage());
                    }
                }
                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                }
            });
        }
    }
    /**
     * Clears and rescans all messages, so its cost grows with the chat length; list order is kept,
     * and that order gives the viewer's positions.
     */
    public void refreshImageUrls(){
        imageUrls.clear();
        for (int i = 0; i<messages.size(); i++){
            if (messages.get(i).getContent_type() == 2){
                imageUrls.add(messages.get(i).getContent());
            }
        }
    }
    /**
     * Returns the live list itself, so callers see and affect the same rows the adapter shows.
     */
    public static List getMessageList(LightV2ChatNewActivity activity) {
        return activity.messages;
    }
    /**
     * Returns imageUrls, the list rebuilt from message content, not the picked local paths in
     * imagePaths.
     */
    public static ArrayList getImagePaths(LightV2ChatNewActivity activity) {
        return activity.imageUrls;
    }

    /**
     * The first branch handles picker and camera results; each picked file is recorded and
     * uploaded one by one, so three picks give three uploads and three image messages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {//调用系统相机返回
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 调用系统相册返回
            if (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST) {    // requestCode: 在启动Activity时填写的请求码, resultCode: 在结束Activity时填写的结果码
                // The socket is reopened before uploads start, so it has time to connect before
                // the uploads finish and their image paths are sent.
                if (!ChatSocketClient.getInstance().isOpen()) {
                    ChatSocketClient.getInstance().reconnect();
                }
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);//图片数组
                if (imagePaths == null) {
                    imagePaths = new ArrayList<>();
                }
                for (int i = 0; i < selectList.size(); i++) {
                    String originalPath = "";
                    int sdkVersion = Build.VERSION.SDK_INT;//安卓版本
                    // On API level 29 and above the Android Q copy path is used, because the plain
                    // path may not be readable as a file there; older levels use getPath.
                    if (sdkVersion > Build.VERSION_CODES.P) {//如果大于28（安卓9.0）
                        imagePaths.add(selectList.get(i).getAndroidQToPath());
                        originalPath = selectList.get(i).getAndroidQToPath();
                    } else {
                        imagePaths.add(selectList.get(i).getPath());
                        originalPath = selectList.get(i).getPath();
                    }
                    uploadImage(originalPath);
                }
            }

        } else if (resultCode == this.requestCode) {
            // Handles a screen that returns 10 as its result code for request 10; the "list" extra
            // then replaces imagePaths entirely and may be null if the extra is missing.
            if (requestCode == this.requestCode) {
                if (imagePaths == null) {
                    imagePaths = new ArrayList<>();
                }
                if (imagePaths.size() > 0) {//清除原来的
                    imagePaths.clear();
                }
                imagePaths = data.getStringArrayListExtra("list");
            }
        }
    }

    /**
     * 聊天头部标题与图片
     */
    public String topTitle;
    public String topImage;

    /**
     * Handles the send button, the back area, the header, the info button and both panel toggles;
     * the emoji grid and the picture panel are kept from being open together.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.exit_layout://退出
                exitChat();//退出方法
                break;
            case R.id.emoji_panel://相册
                // The view with id emoji_panel acts as the album button; tapping it opens the
                // multi-image picker, whose results come back through onActivityResult.
                activityNavigator.openGalleryMulti(9);
                break;
            case R.id.chat_top_layout:
            case R.id.chat_info: {
                intent.putExtra("id", eventId);
                intent.putExtra("class", "LightV2ChatNewActivity");
                intent.putExtra("list_class", listClass);
                // list_class is passed on so the detail screen can return to the right place; only
                // work and operator events have a detail screen.
                if ("work".equals(eventType)) {
                    intent.setClass(hostContext, LightV2WorkInfoActivity.class);
                } else if ("operator".equals(eventType)) {
                    intent.setClass(hostContext, LightV2OperatorInfoActivity.class);
                } else {
                    // This break leaves the switch early, so no activity starts for other event
                    // types.
                    break;
                }
                startActivity(intent);
                break;
            }
            case R.id.keyboard_toggle: {//表情
                // The soft keyboard is hidden only when the window's soft input mode is still
                // unspecified.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏系统键盘
                    View view = getWindow().getDecorView();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Closing the picture panel first keeps the two panels exclusive before the emoji
                // grid is toggled.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setImageResource(R.drawable.ic_chat_more);
                }
                if (emojiGrid.getVisibility() == View.GONE) {
                    emojiGrid.setVisibility(View.VISIBLE);
                } else {
                    emojiGrid.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.emoji_toggle://展开或收起图片面板
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏系统键盘
                    View view = getWindow().getDecorView();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Mirror of the keyboard toggle: the emoji grid is closed, then the picture panel
                // is toggled and its icon swapped between closed and open.
                if (emojiGrid.getVisibility() == View.VISIBLE) {//隐藏表情
                    emojiGrid.setVisibility(View.GONE);
                }

                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setImageResource(R.drawable.ic_chat_more);
                } else {
                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiToggle.setImageResource(R.drawable.ic_chat_more_open);
                }
                break;
            // Input is trimmed before sending, so text made only of spaces sends nothing.
            case R.id.send_message://发送消息
                sendCustomMessage(inputEdit.getText().toString().trim());//数据拼接 发送到socket
                break;
        }
    }

    /**
     * Order matters: kvStore and apiToken are loaded before initChatListeners needs them, and the
     * adapter is created here, so the null-adapter branches in the handlers only run if it is
     * later cleared.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_v2_chat_new);
        activityNavigator = new PhotoPickerHelper(hostActivity);
        StatusBarHelper statusBarHelper = new StatusBarHelper(LightV2ChatNewActivity.this);
        statusBarHelper.apply();

        messageRecycler = (findViewById(R.id.message_recycler));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageRecycler.setLayoutManager(linearLayoutManager);

        // All saved values come from the "measurement" store; a missing token becomes "" and is
        // still used for the socket and uploads.
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        //设置适配器
        chatAdapter = new LightChatNewAdapter(messages, hostContext, hostActivity);
        messageRecycler.setAdapter(chatAdapter);
        // Runs on the empty list at creation, leaving imageUrls empty until image rows arrive.
        refreshImageUrls();
        chatAdapter.setListener(new LightChatNewAdapter.OnChatItemListener() {
            @Override
            public void onItemLongPress(View view, int top, int bottom, int position) {
                showMessageMenu(view, top, bottom, position);
            }

            @Override
            public void onItemClick(int position) {
                // Only image rows, content type 2, react to a tap; text rows do nothing.
                if (((ApiLightChat) getMessageList(LightV2ChatNewActivity.this).get(position)).getContent_type() == 2) {//图片类型
                    String image_path = ((ApiLightChat) getMessageList(LightV2ChatNewActivity.this).get(position)).getContent();// 当前URL
                    // The viewer starts at the first index whose URL equals the tapped one; if a
                    // URL appears twice the first copy is chosen, and 0 is used if none matches.
                    int deal_position = 0;
                    for (int i = 0; i < getImagePaths(LightV2ChatNewActivity.this).size(); i++) {
                        if (getImagePaths(LightV2ChatNewActivity.this).get(i).equals(image_path)) {
                            deal_position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(getHostContext(LightV2ChatNewActivity.this), ImageEnlargeActivity.class);
                    intent.putStringArrayListExtra("list", getImagePaths(LightV2ChatNewActivity.this));
                    intent.putExtra("position", deal_position);
                    startActivity(intent);
                }
            }
        });

        reportView = (findViewById(R.id.report_view));
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are turned off before the report screen starts, so a second tap cannot
                // open it twice; onResume turns them back on.
                getReportView(LightV2ChatNewActivity.this).setClickable(false);
                Intent intent1 = new Intent(getHostContext(LightV2ChatNewActivity.this), LightV2JuBaoActivity.class);
                startActivity(intent1);
            }
        });
        TextView exit = (findViewById(R.id.exit));
        inputEdit = (findViewById(R.id.input_edit));
        inputEdit.requestFocus();
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input box closes both the emoji grid and the picture panel so the
                // keyboard has room.
                if (getEmojiGrid(LightV2ChatNewActivity.this).getVisibility() == View.VISIBLE) {//隐藏表情
                    getEmojiGrid(LightV2ChatNewActivity.this).setVisibility(View.GONE);
                }
                if (getEmojiPanel(LightV2ChatNewActivity.this).getVisibility() == View.VISIBLE) {
                    getEmojiPanel(LightV2ChatNewActivity.this).setVisibility(View.GONE);
                    getEmojiToggle(LightV2ChatNewActivity.this).setImageResource(R.drawable.ic_chat_more);
                }
            }
        });
        TextView sendMessage = (findViewById(R.id.send_message));
        sendMessage.setOnClickListener(this);
        //退出键
        RelativeLayout exitLayout = (findViewById(R.id.exit_layout));
        exitLayout.setOnClickListener(this);
        //表情

        emojiToggle = findViewById(R.id.emoji_toggle);
        emojiToggle.setOnClickListener(this);

        emojiPanel = findViewById(R.id.emoji_panel);
        emojiPanel.setOnClickListener(this);

        keyboardToggle = findViewById(R.id.keyboard_toggle);
        keyboardToggle.setOnClickListener(this);

        //设置表情数据源
        emojiGrid = findViewById(R.id.emoji_grid);
        final ArrayList<String> emojiList = EmojiUtil.getEmojiList();
        StringListAdapter listAdapter = new StringListAdapter(LightV2ChatNewActivity.this, emojiList);
        emojiGrid.setAdapter(listAdapter);
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen emoji is appended at the end of the input text and is sent with the
                // next text message.
                getInputEdit(LightV2ChatNewActivity.this).append(emojiList.get(position));//添加到消息框里发送
            }
        });
        RelativeLayout chatTopLayout = findViewById(R.id.chat_top_layout);
        chatTopLayout.setOnClickListener(this);
        //聊天头部图片与文字
        TextView chatTopTitle = findViewById(R.id.chat_top_title);
        ImageView chatTopImage = findViewById(R.id.chat_top_image);
        Intent intent2 = this.getIntent();
        String intent = intent2.getStringExtra("chat_intent");
        this.otherUserId = intent2.getStringExtra("other_user_id");//对方id
        // A peer id starting with "l" loses that first character, so "l42" becomes "42"; the id
        // must be non-empty or substring fails.
        if(otherUserId.substring(0, 1).equals("l")){
            otherUserId = otherUserId.substring(1);
        }
        String event_type = intent2.getStringExtra("event_type");
        this.mapInfo = intent2.getStringExtra("map");
        listClass = intent2.getStringExtra("list_class");
        this.eventType = event_type;//消息事件类型
        TextView chatInfo = findViewById(R.id.chat_info);
        chatInfo.setOnClickListener(this);
        if ("other".equals(event_type)) {
            chatInfo.setVisibility(View.GONE);
        }
        // With no event type the header is hidden and event id, title and image stay null, so
        // outgoing messages carry "null" in those fields.
        if (eventType == null || eventType.equals("")) {
            chatTopLayout.setVisibility(View.GONE);
        } else {
            this.eventId = intent2.getStringExtra("event_id");
            this.topTitle = intent2.getStringExtra("tim_chat_top_title");//头部标题
            chatTopTitle.setText(topTitle);
            this.topImage = intent2.getStringExtra("tim_chat_top_image");//头部替换图片
            chatTopLayout.setClickable(true);

            // The header image is loaded rounded with a "/take_photo/" path prefix and a value of
            // 45 passed as given.
            ImageLoaderUtil.loadRoundedImage(hostContext, chatTopImage, topImage, true, "/take_photo/", null, 45);
        }

        // Listeners are registered only after otherUserId, eventType and eventId are set, since
        // the receive filter reads them.
        initChatListeners();

        // Subclasses can override afterInit to add setup once every view and listener is ready.
        afterInit();
        ActivityReporter.reportActivity(hostActivity);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键
        switch (keyCode) {
            // Back goes through exitChat, so the same navigation rules apply as the exit button,
            // and the key is consumed.
            case KeyEvent.KEYCODE_BACK:
                exitChat();//退出当前页面
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These static getters give the anonymous listeners access to this activity's views and state;
     * each returns the field itself.
     */
    public static Context getHostContext(LightV2ChatNewActivity activity) {
        return activity.hostContext;
    }

    public static TextView getReportView(LightV2ChatNewActivity activity) {
        return activity.reportView;
    }
    public static GridView getEmojiGrid(LightV2ChatNewActivity activity) {
        return activity.emojiGrid;
    }
    public static LinearLayout getEmojiPanel(LightV2ChatNewActivity activity) {
        return activity.emojiPanel;
    }

    public static ImageView getEmojiToggle(LightV2ChatNewActivity activity) {
        return activity.emojiToggle;
    }

    public static EditText getInputEdit(LightV2ChatNewActivity activity) {
        return activity.inputEdit;
    }

    public static LightChatNewAdapter getChatAdapter(LightV2ChatNewActivity activity) {
        return activity.chatAdapter;
    }

    /**
     * Bridge used by the upload callback to send an uploaded image path as an image message.
     */
    public static void postTextFor(LightV2ChatNewActivity activity, String content) {
        activity.sendImageMessage(content);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restores clicks that the report button turned off before starting the report screen.
        reportView.setClickable(true);
    }

}
