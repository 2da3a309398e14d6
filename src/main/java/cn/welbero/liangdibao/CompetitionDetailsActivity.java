/*
 * Shows competition start and end dates and a speed limit, read as strings from the "measurement"
 * MMKV store, with a return control and a link to TutorialListActivity. Both the return control
 * and the hardware back key call fanhui. fanhui starts HomeMenuActivity and then finishes this
 * activity, so leaving by either route lands on the home menu rather than on the previous screen
 * in the back stack.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class CompetitionDetailsActivity extends AppCompatActivity {
    public Activity activity = this;
    public Context context = this;

    /**
     * Launching first and then finishing replaces this screen with HomeMenuActivity instead of
     * just popping back.
     */
    public void fanhui(){
        Intent intent_sub=new Intent(context, HomeMenuActivity.class);
        startActivity(intent_sub);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper styler = new StatusBarHelper(activity);
        // Here the status bar styling is applied before setContentView, unlike the after-content
        // call in CommunicationGroupActivity.
        styler.applyBeforeContent();
        setContentView(R.layout.activity_competition_details);
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String competition_start = mmkv.decodeString("competition_start", "");
        String competition_end = mmkv.decodeString("competition_end", "");
        String limit_speed = mmkv.decodeString("limit_speed", "");
        TextView tv_competition_time = findViewById(R.id.tv_competition_time);
        TextView tv_limit_speed = findViewById(R.id.tv_limit_speed);
        // Missing keys give empty strings, so with no stored dates the text is only the separator
        // 至.
        tv_competition_time.setText(competition_start+"至"+competition_end);
        tv_limit_speed.setText(limit_speed);
        //返回
        ConstraintLayout cl_return = findViewById(R.id.cl_return);
        cl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fanhui();
            }
        });
        //使用规则
        LinearLayout tv_tutorial_list = findViewById(R.id.tv_tutorial_list);
        tv_tutorial_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompetitionDetailsActivity.this, TutorialListActivity.class);
                // Tags the launch with an extra keyed by this class name and the value "1", so the
                // tutorial list can tell it was opened from here.
                intent.putExtra("CompetitionDetailsActivity","1");
                startActivity(intent);
            }
        });
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish is skipped and navigation goes through
        // fanhui; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
