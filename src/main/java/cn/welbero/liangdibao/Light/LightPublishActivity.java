/*
 * Shows a menu of publish types, and each entry opens its own add screen on top of this one. The
 * close button and the back key both call openTargetPage. That method opens one of two list
 * screens, chosen by the channel name read in onCreate from MMKV store "measurement" under key
 * "WX", then finishes this screen without a transition animation.
 */
package cn.welbero.liangdibao.Light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;

import cn.welbero.liangdibao.R;

import app.helper.ActivityReporter;

public class LightPublishActivity extends AppCompatActivity implements View.OnClickListener{
    public Context context = this;
    public Activity activity = this;
    public MMKV kvStore;
    public String channelName;

    public void openTargetPage() {
        // The stored channel name must match one of two fixed strings exactly. Any other value,
        // including the empty default, leaves the activity open.
        if(channelName.equals("亮起来付费发布_地图")) {
            Intent targetIntent = new Intent(context, LightListActivity.class);
            startActivity(targetIntent);
            // A zero animation pair swaps to the list screen without a visible transition before
            // this one finishes.
            this.overridePendingTransition(0, 0);
            this.finish();
        } else if(channelName.equals("亮起来付费发布_列表")) {
            Intent targetIntent = new Intent(context, LightListPageActivity.class);
            startActivity(targetIntent);
            this.overridePendingTransition(0, 0);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                openTargetPage();
                break;

            case R.id.frame_work: {
                Intent targetIntent = new Intent(context, LightWorkAddActivity.class);
                // Only the work entry passes "light_type" as true. The other add screens start
                // without extras.
                targetIntent.putExtra("light_type", true);
                startActivity(targetIntent);
                break;
            }

            case R.id.frame_fly:
                startActivity(new Intent(context, LightFlyAddActivity.class));
                break;

            case R.id.frame_commoninfo:
                startActivity(new Intent(context, LightCommoninfoAddActivity.class));
                break;

            case R.id.frame_operator:
                startActivity(new Intent(context, LightOperatorAddActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_fragment_publish_layout);
        kvStore = MMKV.mmkvWithID("measurement");
        // Read once at creation. The empty default means an unset key never makes channelName null
        // here.
        channelName = kvStore.decodeString("WX", "");

        ((ImageView)findViewById(R.id.btn_close)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.frame_work)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.frame_commoninfo)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.frame_operator)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.frame_fly)).setOnClickListener(this);
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed to the same close logic and consumed, so it never falls through
                // to the default finish.
                openTargetPage();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
