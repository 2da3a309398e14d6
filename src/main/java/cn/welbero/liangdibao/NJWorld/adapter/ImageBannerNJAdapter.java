/*
 * Binds ad entries to pages of the banner library, loading each entry's image and routing a tap by
 * the entry's type code. Code 1 opens a web page whose address is built from the value and the
 * stored user id. Code 2 opens the ad activity with the raw value, 4 starts an activity named by
 * the value, 5 hands the value as a link to an installed shopping app, and 12 launches a WeChat
 * mini program. Code 3 and any other code do nothing, and codes 1 and 2 also finish the hosting
 * activity.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.TopAdActivity;
import cn.welbero.liangdibao.WebViewActivity;
import cn.welbero.liangdibao.util.ApiGetHomeTopAd;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.youth.banner.adapter.BannerAdapter;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;

import java.util.List;

public class ImageBannerNJAdapter extends BannerAdapter<ApiGetHomeTopAd.DataBean, ImageBannerNJAdapter.ImageBannerNJHolder> {
    // 上下文对象
    public Context context;
    // 获取Activity
    public Activity activity;
    /**
     * Key-value store opened under the "measurement" id; it is read only for the user id appended
     * to web links.
     */
    public final MMKV storage;

    public ImageBannerNJAdapter(List<ApiGetHomeTopAd.DataBean> ad, Context context, Activity activity) {
        // 设置数据，也可以调用banner提供的方法
        super(ad);
        this.context = context;
        this.activity = activity;
        storage = MMKV.mmkvWithID("measurement");
    }

    @Override
    public void onBindView(ImageBannerNJHolder holder, ApiGetHomeTopAd.DataBean data, int position, int size) {
        String goodsIcon = data.getImage();
        // The image and the click handler are both reset on every bind because banner pages are
        // recycled.
        ImageLoaderUtil.loadImageWithProgress(context, holder.imageView, goodsIcon, true, "/take_photo/", null);
        holder.imageView.setOnClickListener(v -> {
            // 要进入web
            if (data.getType() == 1) {
                // An absent or empty value means there is no page to open, so the tap is ignored.
                if (data.getValue() == null || data.getValue().equals("")) {
                    return;
                } else {
                    // A、在webView中打开地址，地址末尾拼接user_id
                    String userId = storage.decodeString("user_id", "");
                    // Plain concatenation with no separator: a value of "/ad?uid=" and a user id
                    // of "42" give the base address followed by "/ad?uid=42".
                    String advertActivity = "https://measure.example" + data.getValue() + userId;
                    Uri uri;
                    uri = Uri.parse(advertActivity);

                    // 进入到WebViewActivity
                    Intent WebViewActivityIntent = new Intent(context, WebViewActivity.class);
                    //把拼接好的地址传到WebViewActivity用于跳转
                    WebViewActivityIntent.putExtra("uri", advertActivity);
                    //标题传空
                    WebViewActivityIntent.putExtra("biaoti", "");
                    // 调用startActivity方法启动WebViewActivity
                    activity.startActivity(WebViewActivityIntent);
                    // Finishing after starting means that pressing back from the web page does not
                    // return to this screen.
                    activity.finish();
                }
                // B、打开TopAdActivity
            } else if (data.getType() == 2) {
                Intent activityMostIntent = new Intent(context, TopAdActivity.class);
                // The raw value is passed under "value" for the ad activity to interpret.
                activityMostIntent.putExtra("value", data.getValue());
                activity.startActivity(activityMostIntent);
                activity.finish();
                // C、不做处理
            } else if (data.getType() == 3){

            }
            // D、前端的页面跳转
            else if (data.getType() == 4) {
                try {
                    // The value must be a fully qualified activity class name; an unknown name
                    // only prints the stack trace, so the tap does nothing. Unlike codes 1 and 2,
                    // the host activity stays open.
                    Intent mIntent = new Intent(context, Class.forName(data.getValue()));
                    activity.startActivity(mIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // E、淘宝页面跳转
            else if (data.getType() == 5) {
                // Nothing happens when the package is not installed. The explicit class name
                // routes the value's URL into that app's link router, and any failure to start it
                // is only logged.
                if (MeasureUtils.isPackageInstalled(activity, "com.taobao.taobao")) {
                    try {
                        Intent intent0 = new Intent();
                        intent0.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(data.getValue());
                        intent0.setData(content_url);
                        intent0.setClassName("com.taobao.taobao", "com.taobao.android.shop.activity.ShopUrlRouterActivity");
                        activity.startActivity(intent0);
                    } catch (Exception e) {
                        Log.e("taobao,e", e.getMessage());
                    }
                }
            } else if (data.getType() == 12) {
                // appId填写AppID（应用唯一标识）
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                // The entry's value is the page path inside the mini program, and the release
                // build is opened.
                req.path = data.getValue();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }
        });
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ImageBannerNJHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_image, parent, false);

        return new ImageBannerNJHolder(view);
    }

    public class ImageBannerNJHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageBannerNJHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_adapter);
        }
    }
}
