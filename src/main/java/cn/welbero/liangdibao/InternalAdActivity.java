/*
 * Shows one or more images named in the comma-separated "value" extra. Every field but the last is
 * an image path, and the last field is passed unchanged to InternalAdAdapter. Two or more paths
 * are listed in a vertical RecyclerView; a single path is shown in the full-screen image, read
 * from the local photo directory when a copy is there and otherwise downloaded with Glide and
 * passed to ImageLoaderUtil for saving. Back, by key or by the return bar, opens the home menu and
 * closes this screen.
 */
package cn.welbero.liangdibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.InternalAdAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.ui.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InternalAdActivity extends AppCompatActivity implements View.OnClickListener{
    private Context context = this;
    private Activity activity = this;

    /**
     * Kept from onCreate only to read the extra; the back handlers build their own intents.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StatusBarHelper(activity).setTransparentStatusBar();

        intent = getIntent();

        setContentView(R.layout.activity_internal_ad);

        RelativeLayout singleLayout = findViewById(R.id.single_layout);
        ImageView adView = findViewById(R.id.ad_background);

        ConstraintLayout backView = findViewById(R.id.returns);
        backView.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.internal_ad_recyclerview);

        String getValue = intent.getStringExtra("value");
        // For "a.jpg,b.jpg,x" the split gives 3 fields; the loop stops before the last, so
        // splitStrings holds a.jpg and b.jpg and x goes to the adapter.
        String[] splitString = getValue.split(",");
        List<String> splitStrings = new ArrayList<>();
        splitStrings.clear();
        for (int i = 0;i<splitString.length-1;i++){
            splitStrings.add(splitString[i]);
        }


        // length minus 1 is the number of paths: 3 fields give 2 paths and the list, while 2
        // fields give 1 path and the single image.
        if (splitString.length-1>1){
            singleLayout.setVisibility(View.GONE);
            if (splitStrings.size()>0){
                // 设置布局管理器
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new InternalAdAdapter(activity,splitStrings,context,splitString[splitString.length-1]));
            }
        } else {
            // Single-image case: the list is hidden and only the first path is used.
            recyclerView.setVisibility(View.GONE);
            String imageUrl = splitStrings.get(0);
            // The file name is the part after the last slash, so "/ads/banner.jpg" gives
            // "banner.jpg".
            String[] currentImage = imageUrl.split("/");

            // 本地缓存的图片路径
            String filepath = MeasureUtils.getPhotoDir(context)+"/take_photo/"+currentImage[currentImage.length-1];
            File file = new File(filepath);
            // 如果在本地存在缓存
            if (file.isFile()){
                ImageLoaderUtil.loadUrlImage(context,filepath,adView);
            } else {
                // The path is appended right after the host, so it must bring its own leading
                // slash.
                String netImage = "http://images.backend.example"+imageUrl;
                Glide.with(context).load(netImage).placeholder(R.drawable.clickadpopup).error(R.drawable.clickadpopup).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Each successful download is converted and handed to ImageLoaderUtil for
                        // saving, with the original path as its last argument.
                        Bitmap bitmap = MeasureUtils.drawableToBitmap(resource);        // drawable 转换成 Bitmap
                        // 保存图片
                        ImageLoaderUtil.saveCompressedJpegAsPng(context,bitmap,2000,imageUrl);
                        // Returning false lets Glide still place the drawable into adView.
                        return false;
                    }
                }).into(adView);
            }



        }

        ActivityReporter.reportActivity(activity);
    }

    //摁下返回键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 摁下返回键返回到首页
        if (keyCode == event.KEYCODE_BACK) {
            // Back reopens the home menu instead of the previous screen, as the return bar does.
            Intent intent = new Intent(context, HomeMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only the return bar is registered with this listener; any other id falls through and
        // does nothing.
        switch (view.getId()){
            case R.id.returns:
                // 点击返回按钮返回到首页
                Intent intent = new Intent(context, HomeMenuActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
