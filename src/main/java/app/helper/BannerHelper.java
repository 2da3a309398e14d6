/*
 * Wires a Banner view to a list of home-top ads, giving it an image adapter, a circle indicator
 * and a lifecycle binding.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import cn.welbero.liangdibao.NJWorld.adapter.ImageBannerNJAdapter;
import cn.welbero.liangdibao.util.ApiGetHomeTopAd;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class BannerHelper {
    public Context context;
    public Activity activity;

    public BannerHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setupBanner(Banner banner, List<ApiGetHomeTopAd.DataBean> bannerList) {
        // The cast requires the stored activity to be a LifecycleOwner; any other activity throws
        // ClassCastException here.
        banner.addBannerLifecycleObserver((LifecycleOwner) activity)
                .setAdapter(new ImageBannerNJAdapter(bannerList, context, activity))
                .setIndicator(new CircleIndicator(context));
    }
}
