/*
 * Shows a single answer text on a screen with a white status bar; the text arrives in the Intent
 * extra "answer", and the back button finishes the screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class QATextActivity extends AppCompatActivity {
    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_text);

        StatusBarHelper statusBarUtils = new StatusBarHelper(this);
        statusBarUtils.setWhiteStatusBar();

        ConstraintLayout btn_back = (ConstraintLayout) findViewById(R.id.btnBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, and TextView.setText shows null
        // as empty text.
        String answer = intent.getStringExtra("answer");

        TextView viewTextQa = (TextView) findViewById(R.id.textQa);
        viewTextQa.setText(answer);

        // Reports this screen only after the layout and its views are ready.
        ActivityReporter.reportActivity(activity);
    }
}
