/*
 * Runs a chat screen: a RecyclerView of messages through LightTimChatAdapter, an input box with an
 * emoji grid and a function panel that show one at a time, image picking, and an optional header
 * for a related publish. onCreate builds the views, the MMKV store and the adapter over the shared
 * messages list, then reads the tim_* extras that decide whether the header shows and where it
 * links. Tapping a qualifying message opens a full-screen viewer over URLs rebuilt from messages,
 * and long-pressing opens a popup. Entry is logged through SlsLogger, and back, by key or header
 * button, goes through closePage.
 */
package cn.welbero.liangdibao.Light;

import cn.welbero.liangdibao.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StringListAdapter;
import app.helper.ActivityReporter;
import app.helper.PhotoPickerHelper;
import app.helper.SlsLogger;
import app.input.EmojiUtil;
import app.input.PhotoUtils;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.adapter.LightTimChatAdapter;
import cn.welbero.liangdibao.util.ApiLightTimChat;

import com.aliyun.sls.android.producer.LogProducerException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class LightTimChatActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  public Activity activity = this;
  public TextView reportButton;
  public Context context = this;
  public String publishId;
  public int imageListCode = 10;
  public ImageView emojiButton;
  public GridView emojiGrid;
  public LinearLayout functionPanel;
  /**
   * Rebuilt by funImageUrl from messages and passed whole to the image viewer.
   */
  public ArrayList<String> imageUrls = new ArrayList();
  public EditText inputEdit;
  public LightTimChatAdapter lightTimChatAdapter;
  public SlsLogger logger;
  public String topImage;
  public List<ApiLightTimChat> messages = new ArrayList();
  public ImageView moreButton;
  public RecyclerView recyclerView;
  /**
   * Holds the chosen image paths; it stays null until onActivityResult creates or replaces it.
   */
  public ArrayList<String> selectedImageList;
  public MMKV store;
  public String topTitle;
  public String publishType;
  public String userName;
  public PhotoPickerHelper photoPicker;
  
  /**
   * When tim_intent equals "LightTimList", the list screen is started again before finishing; null
   * or any other value only finishes. The null check keeps a missing extra from throwing.
   */
  public final void closePage()
  {
    if ((this.userName != null) && (this.userName.equals("LightTimList"))) {
      startActivity(new Intent(this.context, LightTimListNewActivity.class));
    }
    finish();
  }
  
  /**
   * Copies the content of every message, not only images, so index i in imageUrls lines up with
   * adapter position i; onItemClick relies on this when it passes position to the viewer. Clearing
   * first keeps repeat calls from appending duplicates.
   */
  public void funImageUrl()
  {
    this.imageUrls.clear();
    int i = 0;
    while (i < this.messages.size())
    {
      this.imageUrls.add(this.messages.get(i).getContent());
      i += 1;
    }
  }
  
  /**
   * The logger is created on first use and kept in the field. If initProducer throws, the trace is
   * printed and the same logger is still used for this and later calls. Missing store values fall
   * back to "0" for the user and registration ids and to "normal" for the channel.
   */
  public void funLog(String event)
  {
    String userId = this.store.decodeString("user_id", "0");
    if (this.logger == null)
    {
      this.logger = new SlsLogger();
      try
      {
        this.logger.initProducer(this.context);
      }
      catch (LogProducerException exception)
      {
        exception.printStackTrace();
      }
    }
    String channel = this.store.decodeString("channel_name", "normal");
    String registrationId = this.store.decodeString("registrationId_not", "0");
    this.logger.sendMethodLog(registrationId, userId, "LIGHT_EVENT", event, channel);
  }
  
  public void funPopupWindow(View view, int position, int x, int y)
  {
    View popupView = LayoutInflater.from(this.context).inflate(R.layout.layout_light_v2_chat_new, null, false);
    // -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable. With a transparent
    // background and outside touches enabled, a tap outside closes it, as does a tap on its root
    // layout.
    final PopupWindow popupWindow = new PopupWindow(popupView, -2, -2, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    // The popup is anchored just below the long-pressed item view.
    popupWindow.showAsDropDown(view);
    ((LinearLayout)popupView.findViewById(R.id.linear_layout)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        popupWindow.dismiss();
      }
    });
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The image list screen is recognised only when both the request and result
    // codes equal imageListCode.
    if (resultCode != RESULT_OK)
    {
      // the image list screen answers with the same code it was started with
      if ((resultCode == this.imageListCode) && (requestCode == this.imageListCode))
      {
        if (this.selectedImageList == null) {
          this.selectedImageList = new ArrayList();
        }
        if (this.selectedImageList.size() > 0) {
          this.selectedImageList.clear();
        }
        // The returned "list" extra replaces the field outright instead of being merged into the
        // old list.
        this.selectedImageList = data.getStringArrayListExtra("list");
      }
    }
    else if ((requestCode == PictureConfig.CHOOSE_REQUEST) || (requestCode == PictureConfig.REQUEST_CAMERA))
    {
      // Results from the gallery or camera request codes are appended to selectedImageList, so
      // repeated picks accumulate; the list is created on first use.
      List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
      if (this.selectedImageList == null) {
        this.selectedImageList = new ArrayList();
      }
      int index = 0;
      while (index < list.size())
      {
        String path;
        // Above Android P (API 29 and later) the path from getAndroidQToPath is stored, otherwise
        // the original path; the same value is then logged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        {
          this.selectedImageList.add(list.get(index).getAndroidQToPath());
          path = list.get(index).getAndroidQToPath();
        }
        else
        {
          this.selectedImageList.add(list.get(index).getPath());
          path = list.get(index).getPath();
        }
        Log.e("l,i,path", path);
        index += 1;
      }
    }
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.light_tim_chat_ll_1: 
      // Tapping the function panel opens the multi-select gallery with a limit of nine images.
      this.photoPicker.openGalleryMulti(9);
      return;
    case R.id.light_tim_chat_iv_2: 
      // The keyboard is hidden only when the window's softInputMode is 0; any other mode leaves it
      // as it is.
      if (getWindow().getAttributes().softInputMode == 0) {
        ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }
      // The emoji grid is closed first, so at most one of the two
      // panels shows. The icon follows the function panel's state.
      if (this.emojiGrid.getVisibility() == View.VISIBLE) {
        this.emojiGrid.setVisibility(View.GONE);
      }
      if (this.functionPanel.getVisibility() == View.VISIBLE)
      {
        this.functionPanel.setVisibility(View.GONE);
        this.moreButton.setImageResource(R.drawable.ic_chat_more);
        return;
      }
      this.functionPanel.setVisibility(View.VISIBLE);
      this.moreButton.setImageResource(R.drawable.ic_chat_more_open);
      return;
    case R.id.light_tim_chat_rl_1: 
      Log.e("l,t,c,fanhui", "start");
      closePage();
      return;
    case R.id.light_tim_chat_iv_1: 
      // Mirrors the more button: the keyboard is hidden under the same condition, and the function
      // panel is closed with its icon reset. Only then does the emoji grid toggle, so the two
      // panels never show together.
      if (getWindow().getAttributes().softInputMode == 0) {
        ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }
      if (this.functionPanel.getVisibility() == View.VISIBLE)
      {
        this.functionPanel.setVisibility(View.GONE);
        this.moreButton.setImageResource(R.drawable.ic_chat_more);
      }
      if (this.emojiGrid.getVisibility() == View.GONE)
      {
        this.emojiGrid.setVisibility(View.VISIBLE);
        return;
      }
      this.emojiGrid.setVisibility(View.GONE);
      return;
    case R.id.light_tim_chat_tv_2: 
    case R.id.publish_layout: 
      // publishType chooses which detail screen receives the publish id: "common", "work" or
      // "operator". Both the header layout and its title text lead here.
      Intent intent = new Intent();
      intent.putExtra("id", this.publishId);
      if (this.publishType.equals("common")) {
        intent.setClass(this.context, LightCommonDetailsActivity.class);
      } else if (this.publishType.equals("work")) {
        intent.setClass(this.context, LightWorkDetailsActivity.class);
      } else if (this.publishType.equals("operator")) {
        intent.setClass(this.context, LightOperatorDetailsActivity.class);
      }
      startActivity(intent);
      return;
    case R.id.light_tim_chat_tv_3: 
      this.inputEdit.getText().toString().trim().trim().length();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_light_tim_chat);
    new StatusBarHelper(this).apply();
    this.photoPicker = new PhotoPickerHelper(this.activity);
    this.recyclerView = ((RecyclerView)findViewById(R.id.light_tim_chat_rv_1));
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    this.recyclerView.setLayoutManager(layoutManager);
    this.store = MMKV.mmkvWithID("measurement");
    // The adapter holds the same messages list instance, so later changes to messages reach it
    // once it is notified. funImageUrl runs once so imageUrls matches the list from the start.
    this.lightTimChatAdapter = new LightTimChatAdapter(this.messages, this.context, this.activity);
    this.recyclerView.setAdapter(this.lightTimChatAdapter);
    funImageUrl();
    this.lightTimChatAdapter.setListener(new LightTimChatAdapter.OnTimChatActionListener()
    {
      @Override
      public void onItemClick(int position)
      {
        // Only messages with content type 102 open the viewer. imageUrls is rebuilt first so it
        // reflects the current messages, and the tapped position is passed as the index into that
        // list.
        if (LightTimChatActivity.this.messages.get(position).getContent_type() == 102)
        {
          LightTimChatActivity.this.funImageUrl();
          Intent intent = new Intent(LightTimChatActivity.this.context, ImageEnlargeActivity.class);
          intent.putStringArrayListExtra("list", LightTimChatActivity.this.imageUrls);
          intent.putExtra("position", position);
          LightTimChatActivity.this.startActivity(intent);
        }
      }
      
      @Override
      public void onItemLongClick(View view, int position, int x, int y)
      {
        LightTimChatActivity.this.funPopupWindow(view, position, x, y);
      }
    });
    this.reportButton = ((TextView)findViewById(R.id.light_tim_chat_tv_1));
    this.reportButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The button is disabled before the report screen starts, so a second tap cannot open it
        // twice; onResume enables it again on return. photo_data is reset to empty before the
        // start.
        LightTimChatActivity.this.reportButton.setClickable(false);
        LightTimChatActivity.this.store.encode("photo_data", "");
        Intent intent = new Intent(LightTimChatActivity.this.context, JuBaoActivity.class);
        LightTimChatActivity.this.startActivity(intent);
      }
    });
    TextView textView = (TextView)findViewById(R.id.text_view_2);
    this.inputEdit = ((EditText)findViewById(R.id.light_tim_chat_et_1));
    // Focus goes to the input at start. Tapping the input closes both panels and resets the more
    // icon.
    this.inputEdit.requestFocus();
    this.inputEdit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (LightTimChatActivity.this.emojiGrid.getVisibility() == View.VISIBLE) {
          LightTimChatActivity.this.emojiGrid.setVisibility(View.GONE);
        }
        if (LightTimChatActivity.this.functionPanel.getVisibility() == View.VISIBLE)
        {
          LightTimChatActivity.this.functionPanel.setVisibility(View.GONE);
          LightTimChatActivity.this.moreButton.setImageResource(R.drawable.ic_chat_more);
        }
      }
    });
    ((TextView)findViewById(R.id.light_tim_chat_tv_3)).setOnClickListener(this);
    ((RelativeLayout)findViewById(R.id.light_tim_chat_rl_1)).setOnClickListener(this);
    this.moreButton = ((ImageView)findViewById(R.id.light_tim_chat_iv_2));
    this.moreButton.setOnClickListener(this);
    this.functionPanel = ((LinearLayout)findViewById(R.id.light_tim_chat_ll_1));
    this.functionPanel.setOnClickListener(this);
    this.emojiButton = ((ImageView)findViewById(R.id.light_tim_chat_iv_1));
    this.emojiButton.setOnClickListener(this);
    this.emojiGrid = ((GridView)findViewById(R.id.light_tim_chat_grid_view_1));
    // The grid adapter and the click handler share one emojiList, so position maps directly to the
    // string appended at the end of the input text.
    final ArrayList emojiList = EmojiUtil.getEmojiList();
    StringListAdapter emojiAdapter = new StringListAdapter(this, emojiList);
    this.emojiGrid.setAdapter(emojiAdapter);
    this.emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId)
      {
        LightTimChatActivity.this.inputEdit.append((CharSequence)emojiList.get(position));
      }
    });
    RelativeLayout publishLayout = (RelativeLayout)findViewById(R.id.publish_layout);
    publishLayout.setOnClickListener(this);
    TextView titleText = (TextView)findViewById(R.id.title_text);
    ImageView topImageView = (ImageView)findViewById(R.id.top_image_view);
    Intent intent = getIntent();
    // tim_intent is kept for closePage, and tim_publish_type decides below whether the publish
    // header is used.
    this.userName = intent.getStringExtra("tim_intent");
    intent.getStringExtra("tim_other_user_id");
    this.publishType = intent.getStringExtra("tim_publish_type");
    intent.getStringExtra("group_id");
    ((TextView)findViewById(R.id.light_tim_chat_tv_2)).setOnClickListener(this);
    // An empty publish type hides the header and skips reading the id, title and image. Both
    // branches end by logging TIM_CHAT and reporting the activity.
    if (this.publishType.equals(""))
    {
      publishLayout.setVisibility(View.GONE);
      funLog("TIM_CHAT");
      ActivityReporter.reportActivity(this.activity);
      return;
    }
    this.publishId = intent.getStringExtra("tim_publish_id");
    this.topTitle = intent.getStringExtra("tim_chat_top_title");
    titleText.setText(this.topTitle);
    this.topImage = intent.getStringExtra("tim_chat_top_image");
    // The top image extra is a relative path, joined to the API host before loading.
    PhotoUtils.loadPhoto(this.context, topImageView, "https://api.example/" + this.topImage);
    funLog("TIM_CHAT");
    ActivityReporter.reportActivity(this.activity);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back goes through closePage so the chat list can be reopened.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      closePage();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Re-enables the report button that its click handler disabled, so the report screen can be
   * opened again after returning.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    this.reportButton.setClickable(true);
  }
}
