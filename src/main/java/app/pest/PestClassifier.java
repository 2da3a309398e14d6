/*
 * Sends a photo for pest, crop or weed classification and handles the answers. Each request
 * compresses the bitmap to a Base64 JPEG and posts it as JSON with OkHttp; the answer arrives on a
 * background thread. Pest and crop answers go to a separate callback and result task, while weed
 * answers are handled inline. Results are appended as JSON lists under one key per kind in the
 * MMKV store, and then the introduction screen is opened with request code 33. The static
 * accessors let the result task read and replace the shared record, list, store and Gson instance.
 */
package app.pest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.DiseasesAndInsectPestsBriefIntroductionActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiZaCao;
import cn.welbero.liangdibao.util.DiseasesAndInsectPests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PestClassifier {

    /**
     * Used for intents and the points dialog. The single-argument constructor leaves this field,
     * store and gson null, so the classification and dialog paths need the two-argument
     * constructor.
     */
    public Context context;
    public Activity activity;
    public MMKV store;
    /**
     * Working copy of a history list. It is replaced from the store before each append, so it
     * holds whichever kind was handled last.
     */
    public List<DiseasesAndInsectPests> records;
    public com.google.gson.Gson gson;
    /**
     * Last record built by the result task, read back right away so it can be appended.
     */
    public DiseasesAndInsectPests record;

    public PestClassifier(Activity activity){
        this.activity = activity;
    }

    public PestClassifier(Activity activity,Context context){
        this.activity = activity;
        this.context = context;
        // Every history key lives in the store with this ID.
        store = MMKV.mmkvWithID("measurement");
        gson = new com.google.gson.Gson();
    }

    public static MMKV getStore(PestClassifier classifier) {
        return classifier.store;
    }

    public static List<DiseasesAndInsectPests> getRecords(PestClassifier classifier) {
        return classifier.records;
    }

    /**
     * Returns the list it sets, so a call can be used as an expression.
     */
    public static List<DiseasesAndInsectPests> setRecords(PestClassifier classifier, List<DiseasesAndInsectPests> records) {
        classifier.records = records;
        return records;
    }

    public static Gson getGson(PestClassifier classifier) {
        return classifier.gson;
    }

    public static DiseasesAndInsectPests getRecord(PestClassifier classifier) {
        return classifier.record;
    }

    public static DiseasesAndInsectPests setRecord(PestClassifier classifier, DiseasesAndInsectPests record) {
        classifier.record = record;
        return record;
    }

    public static void promptPoints(PestClassifier classifier) {
        classifier.showPointsDialog();
    }

    public final String encodeBitmapBase64(Bitmap bitmap) {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Loops while the JPEG is over 300 KB by integer division by 1024, lowering quality by 10
        // each time. 308223 bytes count as 300 and stop the loop, while 308224 bytes count as 301
        // and go on. Entering the loop at quality 10 compresses at 0, the lowest it goes.
        while (baos.toByteArray().length / 1024 > 300 && options >= 10) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        java.io.ByteArrayInputStream isBm = new java.io.ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, op);
        op.inJustDecodeBounds = false;
        int w = op.outWidth;
        int h = op.outHeight;
        float hh = 500f;
        float ww = 500f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (w / ww);
        } else if (w < h && h > hh) {
            be = (int) (h / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        op.inSampleSize = be;
        isBm = new java.io.ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.decodeStream(isBm, null, op);
        // The returned Base64 comes from the compressed JPEG bytes, with the line breaks that
        // Base64.DEFAULT inserts.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public void identifyPest(File file, Bitmap bitmap, String plantName, int show_type, ConstraintLayout last_layout) {
        // 构建请求URL
        try {
            // The millisecond timestamp appears both in the signed path and in the sent query, so
            // both must use the same value.
            String time=String.valueOf(System.currentTimeMillis());
            String base="/rest/sickclassify/open?timestamp="+time;
            // The HMAC covers the path plus the timestamp query, not the host or the body.
            String signed=signRequest(base);
            // Base64 can contain +, / and =, so the signature is URL-encoded before it goes into
            // the query.
            signed= URLEncoder.encode(signed, "UTF-8");
            // URI.create of a digit string gives back the same digits, so the query timestamp
            // matches the signed one.
            base="/rest/sickclassify/open?timestamp="+URI.create(time)+"&sign="+signed;
            base=RetrofitFactory.backendUrl("https://doctor.aiplants.cn"+base);
            String imgBase64 = encodeBitmapBase64(bitmap);
            Map<String, String> map = new HashMap<>();
            map.put("image", imgBase64);
            map.put("plantName", plantName);

            JSONObject jsonObject = new JSONObject(map);
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(base)
                    .addHeader("token", "YOUR_TOKEN")
                    .post(body)
                    .build();
            // The callback is given the file, the loading layout and the type so it can store and
            // show the result later. The call runs asynchronously, and this method returns at
            // once.
            client.newCall(request).enqueue(new ClassifyCallback(this, file, last_layout, show_type));
        } catch (UnsupportedEncodingException e) {
            // Only an encoding failure is caught here; a runtime exception from signing passes to
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * Weed classification. Unlike the pest path, the request is unsigned and the answer is handled
     * here. The loading layout is hidden on every outcome, and the weed history is extended only
     * when the payload has at least one entry.
     */
    public void identifyGrass(File file, Bitmap bitmap,ConstraintLayout last_layout) {

            String imgBase64;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            imgBase64 = encodeBitmapBase64(bitmap);
            OkHttpClient client = new OkHttpClient();
            Map<String, String> map = new HashMap<>();
            map.put("image", imgBase64);
            JSONObject jsonObject = new JSONObject(map);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body2 = RequestBody.create(JSON, jsonObject.toString());
            okhttp3.Request request = new Request.Builder()
                        .url(RetrofitFactory.backendUrl("https://herbs.aiplants.cn/rest/classify/app/grass"))
                        .addHeader("access_token", "YOUR_ACCESS_TOKEN")
                        .post(body2)
                        .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            last_layout.setVisibility(View.GONE);
                        }
                    });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //这个监听回调是子线程的，如果要及其对UI操作，记得开启一个Handler到主线程操作！
                //其中response的内容就是服务器返回的字符串，可以用以下方法获取其中的内容
                String url="";
                // The body is read before the success check. A non-success answer leaves result
                // null and takes the early return below.
                url = response.body().string();
                ApiZaCao result = null;
                if(response.isSuccessful()){
                    result = new com.google.gson.Gson().fromJson(url, ApiZaCao.class);
                }
                if(result==null||result.getPayload()==null||result.getPayload().isEmpty()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            last_layout.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                final ApiZaCao parsed = result;
                // Views, the store and the new activity are touched on the main thread, since this
                // callback runs on an OkHttp thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        last_layout.setVisibility(View.GONE);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(System.currentTimeMillis());//获取当前时间
                        String json=store.decodeString("DiseasesAndInsectPests_weeds","");
                        // Reloading before appending keeps earlier weed entries. An empty stored
                        // value makes Gson return null, which is handled next.
                        records= gson.fromJson(json,
                                new TypeToken<List<DiseasesAndInsectPests>>(){}.getType());
                        if(records==null){
                            records=new ArrayList<DiseasesAndInsectPests>();
                        }
                        String name="";
                        // Only the first payload entry is used.
                        // A null name falls back to an empty string. Details follow the same rule.
                        name+=parsed.getPayload().get(0).getName();
                        if(parsed.getPayload().get(0).getName()!=null){
                            name=parsed.getPayload().get(0).getName();
                        } else {
                            name="";
                        }
                        String details="";
                        details+=parsed.getPayload().get(0).getDescription();
                        if(parsed.getPayload().get(0).getDescription()!=null) {
                            details=parsed.getPayload().get(0).getDescription();
                        } else {
                            details="";
                        }
                        // The picture origin address fills the image-url position both in the
                        // record and in the intent; the encyclopedia url stays empty for weeds.
                        String encyclopedias_url="";
                        if(parsed.getPayload().get(0).getPictureModel()!=null&&parsed.getPayload().get(0).getPictureModel().getPictureOrigin()!=null){
                            encyclopedias_url=parsed.getPayload().get(0).getPictureModel().getPictureOrigin();
                        }
                        records.add(new DiseasesAndInsectPests(""+file.toString(),
                                ""+name, ""+details,
                                ""+encyclopedias_url,"",
                                sdf.format(date)));
                        // The full list is written back, so each answer adds one entry.
                        json=gson.toJson(records);
                        store.encode("DiseasesAndInsectPests_weeds",json);
                        Intent myIntent;
                        myIntent = new Intent(context, DiseasesAndInsectPestsBriefIntroductionActivity.class);
                        myIntent.putExtra("image",file.toString());
                        myIntent.putExtra("name",name);
                        myIntent.putExtra("details",details);
                        myIntent.putExtra("image_url",encyclopedias_url);
                        myIntent.putExtra("encyclopedias_url","");
                        activity.startActivityForResult(myIntent,33);
                    }
                });
            }
        });
    }

    /**
     * HMAC-SHA1 of the UTF-8 bytes gives 20 bytes, which Base64 turns into 28 characters plus the
     * trailing newline that DEFAULT adds; trim removes that newline. Any failure, such as a
     * missing algorithm, is rethrown unchecked.
     */
    public String hmacSha1Sign(String sortData, String secretKey) {
        try {
            byte[] secretByte = secretKey.getBytes("utf-8");
            javax.crypto.spec.SecretKeySpec signingKey = new javax.crypto.spec.SecretKeySpec(secretByte, "HmacSHA1");
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(sortData.getBytes("utf-8"));
            String signature = android.util.Base64.encodeToString(rawHmac, Base64.DEFAULT);
            return signature.trim();
        } catch (java.lang.Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Message dialog with only an OK button, which dismisses it. The result task shows it when the
     * answer has no details.
     */
    public final void showPointsDialog() {
        DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.dialog_messanger, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView tvTitle = dialogView.findViewById(R.id.messangerText);
        tvTitle.setText("增加**积分");
        TextView tvwd = dialogView.findViewById(R.id.messangerCancel);
        tvwd.setVisibility(View.GONE);
        TextView tvok = dialogView.findViewById(R.id.messangerOk);
        dialogView.findViewById(R.id.textView2).setVisibility(View.GONE);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    public String signRequest(String ordinaryMethod) {
        // The suffix is appended after the Base64 signature, so the value sent is the signature, a
        // colon and 2, which the caller then URL-encodes.
        return hmacSha1Sign(ordinaryMethod, "YOUR_SIGN_KEY")+":2";
    }
}
