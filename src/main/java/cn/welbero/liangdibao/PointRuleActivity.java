/*
 * Shows the points rules from the point_rule_activity layout with no data loading. Its only
 * behaviour is styling the status bar, reporting the activity, and finishing when the back control
 * is tapped, which returns to the screen that opened it.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class PointRuleActivity extends AppCompatActivity
{
    public Activity activity = PointRuleActivity.this;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_rule_activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        ConstraintLayout constraintLayout_back = findViewById(R.id.constraintLayout_ruleBack);
        constraintLayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        ActivityReporter.reportActivity(activity);
    }

}
