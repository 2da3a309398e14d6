/*
 * Shows a QR image whose URL is read from the "measurement" MMKV store under config_feedback_qr
 * and loaded into ll_qr by Glide in onCreate. Tapping tv_save takes the bitmap currently shown in
 * ll_qr and passes it to saveBitmap. saveBitmap writes it as a JPEG under the external DCIM folder
 * and broadcasts a media-scan request for it. A long press passes the same bitmap to
 * WeChatShare.shareImage with wx_appid. Both actions read ll_qr's drawable at click time, so they
 * do nothing until Glide has placed a BitmapDrawable there. If loading fails, a one-button dialog
 * closes the activity.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.WeChatShare;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommunicationGroupActivity extends AppCompatActivity {
    public MMKV mmkv;
    public ImageView ll_qr;
    public String qrurl;
    public Context context = this;
    public Activity activity = this;
    /**
     * File name used by every save, so each save replaces the previously written file of the same
     * name.
     */
    public String eml_name = "communication_group.JPEG";
    public String wx_appid = "YOUR_WECHAT_APP_ID";

    /**
     * Builds the target path from the external storage root plus a subfolder chosen by device
     * brand, removes any existing file there, compresses at JPEG quality 100, then requests a
     * media scan of the path. The toast appears only when compress reports success, while the scan
     * broadcast is sent even if writing threw, because exceptions are only printed.
     */
    public void saveBitmap(Bitmap bitmap, String eml_text1) {
        String directoryPath = "";
        // The brand check is an exact, case-sensitive match: a match saves under DCIM/Camera,
        // otherwise the file goes straight under DCIM, e.g. <root>/DCIM/communication_group.JPEG.
        if(Build.BRAND.equals("Xiaomi")){ // 小米手机
            directoryPath =Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+eml_text1;
        }else{  // 其他手机
            directoryPath =Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+eml_text1;
        }
        File file = new File(directoryPath);//将要保存图片的路径
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                out.flush();
                out.close();
                Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including when compress returned false or an exception skipped
            // the close inside the try block.
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://"+directoryPath);
        intent.setData(uri);
        sendBroadcast(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_group);
        StatusBarHelper styler = new StatusBarHelper(activity);
        styler.applyAfterContent();
        mmkv = MMKV.mmkvWithID("measurement");
        mmkv.decodeString("api_token", "");
        // Falls back to an empty string when the key has not been stored.
        qrurl = mmkv.decodeString("config_feedback_qr", "");
        ConstraintLayout cl_return = findViewById(R.id.cl_communication_return);
        cl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_qr = findViewById(R.id.ll_qr);
        TextView tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = ll_qr.getDrawable();
                // Nothing is saved while a placeholder or no image is shown, since only a
                // BitmapDrawable exposes a Bitmap.
                if(!(drawable instanceof BitmapDrawable)){
                    return;
                }
                Bitmap bitmap  = ((BitmapDrawable)drawable).getBitmap();
                // 将Bitmap写入到文件
                if(bitmap!=null){
                    saveBitmap(bitmap, eml_name);
                }
            }
        });
        // The load is asynchronous, so ll_qr has no bitmap until it completes, which is why both
        // click handlers check the drawable type before use.
        Glide.with(activity)
                .load(qrurl)
                .listener(new RequestListener<Drawable>() {
                    // On failure a message dialog is built with the body text and negative button
                    // hidden, leaving one button that dismisses the dialog and finishes the
                    // activity. Returning false lets Glide go on with its own failure handling for
                    // the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        DialogHelper dialogHelper=new DialogHelper(context);
                        View alertDialogView = dialogHelper.showMessageDialog(R.layout.dialog_standard_layout, R.style.CommonDialogStyle, Gravity.CENTER, R.style.CustomAlertDialog, false);
                        TextView title = alertDialogView.findViewById(R.id.dialog_title);
                        title.setText("网络不好,请查看网络");
                        TextView message = alertDialogView.findViewById(R.id.textView3);
                        message.setVisibility(View.GONE);
                        View btn_neg = alertDialogView.findViewById(R.id.textView4);
                        btn_neg.setVisibility(View.GONE);
                        TextView btn_pos = alertDialogView.findViewById(R.id.textView5);
                        btn_pos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dismissDialog();
                                finish();
                            }
                        });
                        return false;
                    }

                    // Returning false leaves it to Glide to set the loaded drawable into ll_qr.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(ll_qr);
        ll_qr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Drawable drawable = ll_qr.getDrawable();
                if(!(drawable instanceof BitmapDrawable)){
                    // Leaves the long press unconsumed when no bitmap is shown; after sharing,
                    // true marks it as handled.
                    return false;
                }
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                WeChatShare.shareImage(context, wx_appid, bitmap);
                return true;
            }
        });
        ActivityReporter.reportActivity(activity);
    }
}
