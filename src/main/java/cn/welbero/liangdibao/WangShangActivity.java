/*
 * Shows an image that opens WebViewActivity on the API host joined with a path stored in MMKV,
 * plus a back area that closes the screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class WangShangActivity extends AppCompatActivity {
    private Activity activity = this;
    private Context context = this;
    private MMKV kv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wang_shang);
        new StatusBarHelper(activity).setWhiteStatusBar();

        kv = MMKV.mmkvWithID("measurement");
        // The path is read once in onCreate, so a later change to the stored value is used only
        // after the screen is created again.
        String wangShangUrl = kv.decodeString("config_wangshang_url","");

        ImageView wangShang = (ImageView) findViewById(R.id.iv_wangshang);
        wangShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(context, WebViewActivity.class);
                // The full address is the fixed host plus the stored path, and the extras pass an
                // empty "biaoti" and tag the origin as "WangShang".
                intent2.putExtra("uri", "https://api.fieldtools.example" + wangShangUrl);
                intent2.putExtra("biaoti","");
                intent2.putExtra("intent_class", "WangShang");
                activity.startActivity(intent2);
            }
        });

        // 返回
        ConstraintLayout backTv = (ConstraintLayout) findViewById(R.id.constraintLayout_wangshang_back);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes, returning to whichever activity lies below instead of
                // starting a specific screen.
                finish();
            }
        });

        ActivityReporter.reportActivity(activity);
    }
}
