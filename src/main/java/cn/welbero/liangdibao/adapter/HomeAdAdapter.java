/*
 * Shows ad images and routes a tap by the ad's type. Depending on the type, a tap opens a web
 * page, opens another screen, starts a class the ad names, opens a link in an external app, or
 * sends a click report. The public fields ads, context, activity and settings are read directly
 * and the class declares no constructor, so whoever creates it must assign all four before the
 * list is bound or tapped. Several branches finish the hosting activity after starting the new
 * screen.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.tencent.mmkv.MMKV;

import app.helper.YoumeiReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;

import java.util.List;

public class HomeAdAdapter extends RecyclerView.Adapter<HomeAdAdapter.HomeAdViewHoulder>{

    public List<ApiGetHomeTopAd.DataBean> ads;
    public Context context;
    public Activity activity;

    public MMKV settings;

    @Override
    public void onBindViewHolder(@NonNull HomeAdViewHoulder holder, int position) {
        // The ad's image value is a relative path, appended to a fixed base address before
        // loading.
        ImageLoaderUtil.loadImageWithProgress(context, holder.adImage, "http://images.service.example" + ads.get(position).getImage(), true, "/take_photo/",null);
        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiGetHomeTopAd.DataBean ad = ads.get(position);
                // The ad type decides what a tap opens
                if (ad.getType() == 1) {
                    // Type 1 needs a non-empty value. The page address is the base address, then
                    // the value, then the stored user id, which is empty when nothing is stored
                    // under user_id.
                    if (ad.getValue() != null && !ad.getValue().equals("")) {
                        String userId = settings.decodeString("user_id", "");
                        String url = "https://service.example"+ad.getValue()+userId;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("uri", url);
                        intent.putExtra("biaoti", "");
                        // Finishing right after the start closes the current screen, so going back
                        // does not return to it.
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else if (ad.getType() == 2) {
                    // Type 2 passes the raw value, possibly null, to TopAdActivity under the key
                    // value.
                    Intent intent = new Intent(context, TopAdActivity.class);
                    intent.putExtra("value", ad.getValue());
                    activity.startActivity(intent);
                    activity.finish();
                } else if (ad.getType() == 3) {
                    // Nothing happens for this type
                } else if (ad.getType() == 4) {
                    try {
                        // Type 4 treats the value as a fully qualified activity class name. If no
                        // such class exists, the trace is printed and the current screen stays
                        // open.
                        Intent intent = new Intent(context, Class.forName(ad.getValue()));
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (ad.getType() == 5) {
                    // Type 5 does nothing unless the named external package is installed. Any
                    // failure to start its activity is swallowed, and unlike types 1, 2 and 4, the
                    // current screen is not finished.
                    if (MeasureUtils.isPackageInstalled(activity,"com.taobao.taobao")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            /*此处设置商品页面等的url地址*/
                            intent.setData(Uri.parse(ad.getValue()));
                            intent.setClassName("com.taobao.taobao", "com.taobao.android.shop.activity.ShopUrlRouterActivity");
                            activity.startActivity(intent);
                        }
                        catch (Exception e) {

                        }
                    }
                }else if(ad.getType() == 6){
                    String value = ad.getValue();
                    // A null or "0" value is reported as an empty string.
                    if(value == null || value.equals("0")) value = "";
                    YoumeiReporter adClickReporter = new YoumeiReporter(context);
                    adClickReporter.reportYoumeiClick(value, 5);

                }
            }
        });
    }

    @NonNull
    @Override
    public HomeAdViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.item_home_ad,parent,false);
        return new HomeAdViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public class HomeAdViewHoulder extends RecyclerView.ViewHolder{

        public ImageView adImage;
        public HomeAdViewHoulder(@NonNull View itemView) {
            super(itemView);
            adImage =itemView.findViewById(R.id.ad_image);
        }
    }
}
