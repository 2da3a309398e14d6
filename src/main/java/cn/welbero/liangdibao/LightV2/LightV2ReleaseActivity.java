/*
 * Presents a release menu with two choices, each opening its own screen for work or operator
 * entries, plus a back icon that closes the menu. onCreate registers the activity itself as the
 * click listener for all three views, and onClick routes each click by view id.
 */
package cn.welbero.liangdibao.LightV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.R;

import app.ui.StatusBarHelper;

public class LightV2ReleaseActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context = this;
    public LinearLayout workButton;
    public LinearLayout operatorButton;


    @Override
    public void onClick(View view) {
        // Ids not listed here fall through with no action. The menu stays open after launching
        // either screen, so returning from that screen comes back to it.
        switch (view.getId()) {
            case R.id.light_v2_work:
                Intent intent = new Intent( context ,LightV2WorkActivity.class);
                startActivity(intent);

                break;
            case R.id.light_v2_operator:
                Intent intent1 = new Intent( context ,LightV2OperatorActivity.class);
                startActivity(intent1);
                break;
            case R.id.light_v2_release_back:

                finish();

                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setWhiteStatusBar();

        setContentView(R.layout.activity_light_v2_release);

        workButton = findViewById(R.id.light_v2_work);
        workButton.setOnClickListener(this);

        operatorButton = findViewById(R.id.light_v2_operator);
        operatorButton.setOnClickListener(this);

        ImageView light_v2_release_back = findViewById(R.id.light_v2_release_back);

        light_v2_release_back.setOnClickListener(this);
    }
}
