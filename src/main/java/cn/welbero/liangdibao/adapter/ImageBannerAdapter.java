/*
 * Banner adapter for the home top ads. Each page shows an ApiGetHomeTopAd.DataBean image. A tap
 * logs a TOP_AD_EVENT click and then dispatches on data.getType() to open a screen, another app, a
 * report call or a dialog. The public fields context, activity, kv and analytics are shared by
 * every page and must be assigned before binding. trackTopAdEvent uses analytics as it stands,
 * while trackMiniProgramEvent creates it when it is still null. Several branches finish the
 * hosting activity after starting their target, and showWeChatDialog launches the mini program
 * only after the user confirms.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.TopAdActivity;
import cn.welbero.liangdibao.WebViewActivity;
import cn.welbero.liangdibao.farmMachinery.FarmMachineryWebViewActivity;
import cn.welbero.liangdibao.noAd.NoAd30Activity;
import cn.welbero.liangdibao.noAd.NoAd3Activity;
import cn.welbero.liangdibao.util.ApiGetHomeTopAd;
import cn.welbero.liangdibao.util.HomeDFS.DFSGoodsWebActivity;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.youth.banner.adapter.BannerAdapter;

import app.helper.MeasureUtils;
import app.helper.SlsLogger;
import app.helper.ImageLoaderUtil;
import app.helper.YoumeiReporter;
import app.ui.DialogHelper;

public class ImageBannerAdapter extends BannerAdapter<ApiGetHomeTopAd.DataBean, ImageBannerAdapter.ImageBannerHolder> {
    public Context context;
    public SlsLogger analytics;
    public Activity activity;
    public MMKV kv;

    protected ImageBannerAdapter() {
        super(null);
    }

    public class ImageBannerHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageBannerHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
        }
    }

    @Override
    public ImageBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_top_ad_view, parent, false);
        return new ImageBannerHolder(view);
    }

    @Override
    public void onBindView(ImageBannerHolder holder, ApiGetHomeTopAd.DataBean data, int position, int size) {
        // getImage() holds only a path, and the full URL is formed by putting a fixed image host
        // in front of it.
        String imageUrl="http://images.example"+data.getImage();

        ImageLoaderUtil.loadImageWithProgress(context,holder.image,imageUrl,true,"/take_photo/",null);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before any branch runs, so taps on types that take no action
                // are counted too.
                trackTopAdEvent("CLICK");
                if(data.getType()==1){
                    // Type 1 opens a web page only when value is non-empty. The URL is a fixed
                    // host, then value, then the user id from MMKV: a value of /a?uid= with user
                    // id 42 gives host + /a?uid=42, and an unset id adds nothing.
                    if(data.getValue()!=null && !data.getValue().equals("")){
                        String userid=kv.decodeString("user_id","");
                        String uri="https://web.example"+data.getValue()+userid;
                        Uri parse = Uri.parse(uri);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("biaoti","");
                        activity.startActivity(intent);
                        // Finishing right after startActivity closes the hosting screen, so going
                        // back from the new page does not return to it; types 2, 9 and 10 do the
                        // same.
                        activity.finish();
                    }
                }
                else if(data.getType()==2){
                    Intent intent = new Intent(context, TopAdActivity.class);
                    intent.putExtra("value",data.getValue());
                    activity.startActivity(intent);
                    activity.finish();
                }
                else if(data.getType()==3){
                }
                else if(data.getType()==4){
                    Class cls = null;
                    try {
                        // Type 4 treats value as a fully qualified class name and starts that
                        // class with the from markers; if the class is not found, the trace is
                        // printed and nothing opens.
                        cls = Class.forName(data.getValue());
                        Intent intent = new Intent(context, cls);
                        intent.putExtra("from","HOME_TOP_AD");
                        intent.putExtra("from_top",data.getValue());
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else if(data.getType()==5){
                    // Type 5 runs only when that package is installed. It opens value as an
                    // ACTION_VIEW URI in an explicitly named activity of that app, and any
                    // exception from starting it is swallowed, so the tap then does nothing
                    // visible.
                    if (MeasureUtils.isPackageInstalled(activity, "com.taobao.taobao")) {
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri
                                    .parse(data.getValue());
                            intent.setData(contentUrl);
                            intent.setClassName("com.taobao.taobao",
                                    "com.taobao.android.shop.activity.ShopUrlRouterActivity");
                            activity.startActivity(intent);
                        }catch (Exception e){

                        }
                    }
                }
                else if(data.getType()==6){
                    String adId="";
                    // Type 6 reports value as the ad id unless it is null or "0", in which case an
                    // empty id is reported.
                    if(data.getValue() != null && !data.getValue().equals("0")){
                        adId=data.getValue();
                    }
                    YoumeiReporter reporter = new YoumeiReporter(context);
                    reporter.reportYoumeiClick(adId,5);
                }
                else if(data.getType()==8){
                    Intent intent = new Intent(context, DFSGoodsWebActivity.class);
                    intent.putExtra("dfs_url",data.getValue());
                    activity.startActivity(intent);
                }
                else if(data.getType()==9){
                    Intent intent = new Intent(context, FarmMachineryWebViewActivity.class);
                    intent.putExtra("wn_url",data.getValue());
                    activity.startActivity(intent);
                    activity.finish();
                }
                else if(data.getType()==10){
                    Intent intent = new Intent(context, NoAd3Activity.class);
                    // The static field is set before startActivity, so it already holds 10 when
                    // the new screen is created.
                    NoAd3Activity.noAdVersion=10;
                    activity.startActivity(intent);
                    activity.finish();
                }
                else if(data.getType()==11){
                }
                else if(data.getType()==12){
                    showWeChatDialog(data.getValue());
                }
                else if(data.getType()==13){
                    String tabPlace = "";
                    String choosePlace = "";
                    if(!TextUtils.isEmpty(data.getValue())){
                        // Type 13 splits value on commas: "a,b" gives tabPlace a and choosePlace
                        // b, "a" gives tabPlace a and an empty choosePlace, and any parts after
                        // the second are ignored; an empty value sends both extras as empty
                        // strings.
                        if(data.getValue().contains(",")){
                            tabPlace = data.getValue().split(",")[0];
                            choosePlace = data.getValue().split(",")[1];
                        }else {
                            tabPlace = data.getValue();
                        }
                    }
                    Intent intent = new Intent(context, NoAd30Activity.class);
                    intent.putExtra("from","HOME_TOP_AD");
                    intent.putExtra("tabPlace",tabPlace);
                    intent.putExtra("choosePlace",choosePlace);
                    activity.startActivity(intent);
                }
            }
        });
    }



    /**
     * Shows a two-button confirmation dialog built from dialog_select_two_option. Only the button
     * labelled 允许 logs XCX_BANNER_CLICK and launches the mini program at path value, while 取消 only
     * dismisses. Both buttons dismiss the dialog before anything else runs.
     */
    public final void showWeChatDialog(String value){
        DialogHelper dialogHelper = new DialogHelper(context);
        int dialog_auth_lockscreen = R.layout.dialog_select_two_option;
        View view_perm = dialogHelper.showMessageDialog(dialog_auth_lockscreen, R.style.MyDialog, Gravity.CENTER, R.style.MyDialogAnimation, false);
        TextView tvDialogTitle = view_perm.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(R.string.text_lockscreen_dialog_title);

        TextView tvPositiveButton = view_perm.findViewById(R.id.tvPositiveButton);
        tvPositiveButton.setText("取消");
        tvPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        TextView tvNegativeButton = view_perm.findViewById(R.id.tvNegativeButton);
        tvNegativeButton.setText("允许");
        tvNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackMiniProgramEvent("XCX_BANNER_CLICK");
                dialogHelper.dismissDialog();
                IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                if (mWxApi.isWXAppInstalled()) {
                    // The launch needs the installed client to report a supported API level at or
                    // above this threshold; below it, or with no client installed, a toast
                    // explains why nothing opens.
                    if (mWxApi.getWXAppSupportAPI() >= 671090490) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.path = value;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版;
                        mWxApi.sendReq(req);
                    } else {
                        Toast.makeText(context, "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }




    /**
     * Every event carries the stored registration id, user id and channel name, which fall back to
     * "0", "0" and "normal" when a key is unset; analytics must already be assigned, because this
     * method does not create it.
     */
    public void trackTopAdEvent(String eventCode) {
        String userid = kv.decodeString("user_id", "0");
        String forChannel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        analytics.sendMethodLog(registrationId, userid, "TOP_AD_EVENT", eventCode, forChannel);
    }

    public void trackMiniProgramEvent(String eventCode) {
        // The logger is created lazily on first use; if initProducer throws, the trace is printed
        // and the event is still sent through the new instance.
        if (analytics == null) {
            analytics = new SlsLogger();
            try {
                analytics.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String userid = kv.decodeString("user_id", "0");
        String forChannel = kv.decodeString("channel_name", "normal");
        String registrationId = kv.decodeString("registrationId_not", "0");
        analytics.sendMethodLog(registrationId, userid, "XIAOCHENGXU_EVENT", eventCode, forChannel);
    }
}
