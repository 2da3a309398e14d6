/*
 * Shares images and web links to a chat session through the WeChat SDK. Each share method creates
 * an IWXAPI for the given app id and stops with a toast when the WeChat client is not installed.
 * It then builds a WXMediaMessage and sends it with sendReq. Image shares attach a 120x120 PNG
 * thumbnail from compressToBytes, while the web page share sets its thumbnail through
 * setThumbImage.
 */
package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShare {
    //微信分享模块
    public static byte[] compressToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the output size is bounded by the
        // 120x120 scaling the callers apply first.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written every byte, so the returned array stays
        // valid, but the bitmap can no longer be drawn.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch serves only the checked
            // exception that close declares.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void shareImageResource(Context context, String appID, int id) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Scales to exactly 120x120 whatever the aspect ratio, so a 400x200 image becomes a
        // squashed square.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        bmp.recycle();
        // true recycles the thumbnail once its bytes have been taken.
        msg.thumbData = compressToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a chat conversation, not the timeline or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void shareImage(Context context, String appID, Bitmap bmp) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        // false keeps the thumbnail, and the caller's bmp is never recycled here, unlike in
        // shareImageResource.
        msg.thumbData = compressToBytes(thumbBmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void shareWebpage(Context context, String wxAppId, String ip, String title, String content, Bitmap thumb_bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ip;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        msg.setThumbImage(thumb_bitmap);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fixed string, so every web page share carries the same transaction value, unlike the
        // timestamped image shares.
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
