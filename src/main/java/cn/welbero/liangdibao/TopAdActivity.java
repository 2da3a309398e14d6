/*
 * Shows one or more advertisement images passed in the "value" extra as a comma-separated list.
 * With more than one entry they go to a vertical RecyclerView through TopAdAdapter. With a single
 * entry one ImageView is filled, first from a local copy under the photo directory and otherwise
 * from the image host through Glide, after which the downloaded bitmap is saved. Tapping the click
 * layout or pressing back ends the screen through goHomeAndFinish.
 */
package cn.welbero.liangdibao;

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

import cn.welbero.liangdibao.adapter.TopAdAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopAdActivity extends AppCompatActivity {
    /**
     * Set from the "intent_class" extra; null or empty means there is no caller screen recorded to
     * return to.
     */
    public String intentClass;/*由那个页面调转过来*/
    public Activity activity = this;
    public Context context = this;

    /**
     * With no recorded caller, HomeMenuActivity is started first so finishing lands on the home
     * menu; otherwise finish() alone returns to the caller.
     */
    public void goHomeAndFinish() {
        if(intentClass==null || intentClass.equals("")){
            startActivity(new Intent(context,
                    HomeMenuActivity.class));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(activity).setTransparentStatusBar();
        setContentView(R.layout.activity_top_ad);
        RelativeLayout viewPagerLayout = findViewById(R.id.viewPagerLayout);
        ImageView imageView = findViewById(R.id.imageView);
        ConstraintLayout clickLayout = findViewById(R.id.clickLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomeAndFinish();
            }
        });

        Intent intent = getIntent();
        String value = intent.getStringExtra("value");
        intentClass = intent.getStringExtra("intent_class");
        // The "value" extra must be present, since split is called on it directly. Example:
        // "a.png,b.png" gives two entries; a value made only of commas splits to an empty array,
        // and the else-if then keeps the whole string as the single entry.
        String[] valueArray = value.split(",");
        List<String> valueList = new ArrayList<>();
        valueList.clear();

        int topAdCount=valueArray.length;
        if(topAdCount>0){
            for (int i=0;i<topAdCount;i++){
                valueList.add(valueArray[i]);
            }
        }else if(topAdCount==0){
            valueList.add(value);
        }

        // More than one entry selects the list; one part, or zero parts, falls to the single-image
        // branch, which reads valueList.get(0).
        if(topAdCount>1){
            viewPagerLayout.setVisibility(View.GONE);
            // 初始化 RecyclerView 和适配器
            if (valueList.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直滚动
                recyclerView.setLayoutManager(layoutManager);
                // The last entry is also passed separately as the adapter's fourth argument.
                TopAdAdapter topAdAdapter =
                        new TopAdAdapter(activity, valueList, context,valueArray[valueArray.length-1]);
                recyclerView.setAdapter(topAdAdapter);
            }

        }else {
            recyclerView.setVisibility(View.GONE);
            // Only the last path segment names the local copy. Example: item "/ad/x.png" gives
            // "x.png", checked as <photo dir>/take_photo/x.png.
            String item=valueList.get(0);
            String[] itemArray = item.split("/");
            String filePath = MeasureUtils.getPhotoDir(context)+"/take_photo/"
                    +itemArray[itemArray.length-1];
            File file = new File(filePath);
            if (file.isFile()) {
                ImageLoaderUtil.loadUrlImage(context,filePath,imageView);
            }else {
                // With no local copy, the item is appended unchanged to the image host, and the
                // same drawable serves as placeholder and error image.
                String fullImageUrl = "http://images.api.service.example"+item;
                Glide.with(context)
                        .load(fullImageUrl)
                        .placeholder(R.drawable.failed_load_image)
                        .error(R.drawable.failed_load_image)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide show the error drawable as usual.
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           com.bumptech.glide.request.target.Target<Drawable> target,
                                                           com.bumptech.glide.load.DataSource dataSource,
                                                           boolean isFirstResource) {
                                // On success the drawable is turned into a bitmap and passed with
                                // 2000 and the item path to saveCompressedJpegAsPng; returning
                                // false still lets Glide place the image into imageView.
                                Bitmap bitmap = MeasureUtils.drawableToBitmap(resource);
                                ImageLoaderUtil.saveCompressedJpegAsPng(context,bitmap,2000,item);
                                return false;
                            }
                        }).into(imageView);
            }
        }

        ActivityReporter.reportActivity(activity);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back does the same as tapping the click layout, and returning true suppresses the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goHomeAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
