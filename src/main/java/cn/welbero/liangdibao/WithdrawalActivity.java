/*
 * Shows the withdrawal layout with a white status bar and reports the visit; the screen does
 * nothing else here.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class WithdrawalActivity extends AppCompatActivity {
    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        //上报访问页面
        ActivityReporter.reportActivity(activity);
    }
}
