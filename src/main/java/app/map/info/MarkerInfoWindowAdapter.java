/*
 * Supplies the info window for map markers, filling it from the JSON text each marker carries as
 * its object. Both adapter callbacks go through createInfoWindow, which rebinds one shared,
 * pre-inflated view each time instead of building a new one. For a user marker it parses the JSON,
 * shows the name and avatar, hides the chat entry on the signed-in user's own marker, and wires
 * two clicks: one opening LightV3MapPageActivity and one opening LightV3ChatNewActivity, both
 * given the user, the marker position and the zoom level set at construction.
 */
package app.map.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.welbero.liangdibao.LightV3.LightV3ChatNewActivity;
import cn.welbero.liangdibao.LightV3.LightV3MapPageActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAuth;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

// 自定义传递过来的管理信息窗口类
public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

    /**
     * Created once in the constructor and shared by every marker; each call overwrites only the
     * parts it binds.
     */
    public View infoView; // 信息窗口视图
    public Context context;
    public Activity activity;
    /**
     * Key-value store named measurement, read for user_id each time a user marker is bound.
     */
    public final MMKV cache;
    /**
     * Copied into both click intents as jump_zoom; this class does not update it when the map zoom
     * changes later.
     */
    public float zoomLevel = 13;
    /**
     * Refreshed from the cache on every parse, so a change of signed-in user is picked up by the
     * next window.
     */
    public String currentUserId; // 存储当前登录用户的ID
    public MarkerInfoWindowAdapter(Context context, Activity activity, float zoomLevel) {
        this.context = context;
        this.activity = activity;
        this.zoomLevel = zoomLevel;
        this.cache = MMKV.mmkvWithID("measurement");
        this.infoView = LayoutInflater.from(context).inflate(R.layout.layout_light_v3_poi_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return createInfoWindow(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returns the same view as getInfoContents, so the map shows this layout whichever
        // callback it uses.
        return createInfoWindow(marker);
    }

    // 统一创建信息窗口的方法
    public final View createInfoWindow(Marker marker) {
        Log.d("CustomInfoWindowAdapter", "createInfoWindow called");
        // Re-inflates the shared view only if it has been cleared, since the constructor already
        // inflates it.
        if (infoView == null) {
            infoView = LayoutInflater.from(context).inflate(R.layout.layout_light_v3_poi_info_window, null);
        }

        // 动态渲染信息窗口内容
        TextView titleTextView = infoView.findViewById(R.id.tv_title);
        TextView descriptionTextView = infoView.findViewById(R.id.tv_desc);
        ImageView mHead = infoView.findViewById(R.id.mHead);
        TextView mTxtTitle = infoView.findViewById(R.id.mTxtTitle);
        LinearLayout info_detail = infoView.findViewById(R.id.mLllHead);
        LinearLayout info_chat = infoView.findViewById(R.id.mLlRemark);
        // 根据标记对象填充内容
        Object markerObject = marker.getObject();
        if (markerObject != null) {
            Log.d("CustomInfoWindowAdapter", "Marker object: " + markerObject.toString());
            // Markers whose object text contains publish_id get the view back without rebinding,
            // so it still shows whatever the last bound user marker left in it.
            if (markerObject.toString().contains("publish_id")){
                Log.d("CustomInfoWindowAdapter", "Object contains publish_id");
            }else {
                String json = markerObject.toString();
                try {
                    // replace strips every occurrence of the prefix, e.g. auth:{...} becomes {...}
                    // before Gson parses it.
                    if (json.contains("auth:")) {
                        json = json.replace("auth:", "");
                    }
                    Gson gson = new Gson();
                    ApiGetAuth.DataDataBean dataBean = gson.fromJson(json, ApiGetAuth.DataDataBean.class);
                    currentUserId = cache.decodeString("user_id");
                    mTxtTitle.setText(dataBean.name);
                    // A null user_id in the parsed JSON throws here, and the catch below logs it
                    // and clears the view.
                    if (dataBean.user_id.equals(currentUserId)){
                        // Hidden for the signed-in user's own marker; the else branch makes it
                        // visible again, which the shared view needs after an own marker has been
                        // shown.
                        info_chat.setVisibility(View.GONE);
                    }else {
                        info_chat.setVisibility(View.VISIBLE);
                    }
                    // 加载头像
                    String avatarUrl = dataBean.avatar;
                    // A null or empty avatar skips loading and clears the head image. The avatar
                    // is appended directly to the host, so it must begin with a path.
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        // The avatar loads asynchronously into a custom target that sets the
                        // bitmap when it is ready; onLoadCleared leaves the image as it is.
                        Glide.with(activity)
                                .asBitmap()
                                .load("https://media.example" + avatarUrl)
                                .apply(RequestOptions.circleCropTransform()) // 加载圆形裁剪的图片
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        mHead.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    } else {
                        mHead.setImageDrawable(null);
                    }
                    // 点击详情时触发的操作
                    info_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent_detail = new Intent(activity, LightV3MapPageActivity.class);
                            // Each click re-reads and reparses the marker object instead of
                            // reusing dataBean, so the object must still be a String at click time
                            // or the cast throws ClassCastException.
                            String json = (String) marker.getObject();
                            if (json.contains("auth:")) {
                                json = json.replace("auth:", "");
                            }
                            ApiGetAuth.DataDataBean dataBean = gson.fromJson(json, ApiGetAuth.DataDataBean.class);
                            intent_detail.putExtra("user_id",dataBean.user_id);
                            intent_detail.putExtra("user_name", dataBean.name);
                            // The position travels as the LatLng's toString text, not as separate
                            // numbers.
                            intent_detail.putExtra("jump_lat", marker.getPosition().toString());
                            intent_detail.putExtra("jump_zoom", zoomLevel);
                            activity.startActivity(intent_detail);
                        }
                    });
                    // 点击聊天时，进行的操作
                    info_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent_newChat = new Intent(activity, LightV3ChatNewActivity.class);
                            String json = (String) marker.getObject();
                            if (json.contains("auth:")) {
                                json = json.replace("auth:", "");
                            }
                            ApiGetAuth.DataDataBean dataBean = gson.fromJson(json, ApiGetAuth.DataDataBean.class);
                            // toBack is fixed at 1 for each chat started from this window.
                            intent_newChat.putExtra("toBack", 1);
                            intent_newChat.putExtra("to_user_id",dataBean.user_id);
                            intent_newChat.putExtra("to_user_name", dataBean.name);
                            intent_newChat.putExtra("jump_lat", marker.getPosition().toString());
                            intent_newChat.putExtra("jump_zoom", zoomLevel);
                            activity.startActivity(intent_newChat);
                        }
                    });
                } catch (Exception e) {
                    // Any parse or binding error is logged, the view's content and click
                    // handlers are cleared, and the info view is still returned.
                    Log.e("CustomInfoWindowAdapter", "JSON parsing error: " + e.getMessage());
                    mTxtTitle.setText("");
                    mHead.setImageDrawable(null);
                    info_chat.setVisibility(View.GONE);
                    info_detail.setOnClickListener(null);
                    info_chat.setOnClickListener(null);
                }
            }
        } else {
            Log.d("CustomInfoWindowAdapter", "Marker object is null");
        }
        // The view is returned whether binding succeeded, failed or was skipped, so the map always
        // gets a view.
        return infoView;
    }
}
