/*
 * Shows the saved name and mobile number from the "measurement" MMKV store and opens
 * ModifyNameActivity when the name row is tapped. The values are read in onResume rather than
 * onCreate, so a name changed on that screen appears as soon as the user comes back.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

public class EditingMaterialsActivity extends AppCompatActivity implements View.OnClickListener {
    public Activity activity = this;
    public Context context = this;
    public MMKV kv;
    public ConstraintLayout nameRow;
    public TextView nameText;
    public TextView mobileText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the name row opens an editor; the mobile number is display-only here.
            case R.id.name_container:
                Intent intent = new Intent(context, ModifyNameActivity.class);
                startActivity(intent);
                break;
            case R.id.title:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_materials);
        // 设置状态栏白色，图标黑色
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        // The store is opened once here; onResume relies on kv being set, which holds because
        // onCreate always runs before the first onResume.
        kv = MMKV.mmkvWithID("measurement");
        nameRow = findViewById(R.id.name_container);
        nameRow.setOnClickListener(this);
        nameText = findViewById(R.id.name);
        mobileText = findViewById(R.id.mobile);
        // 设置返回键
        ConstraintLayout title = findViewById(R.id.title);
        title.setOnClickListener(this);
        ActivityReporter.reportActivity(activity);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Missing keys show as empty text because of the "" default.
        nameText.setText(kv.decodeString("name", ""));
        mobileText.setText(kv.decodeString("mobile", ""));
    }

}
