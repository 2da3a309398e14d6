/*
 * Shows a fixed image and lets the user share that same image after agreeing in a dialog. Tapping
 * the add action opens the dialog, and confirming dismisses it and hands the drawable to
 * WeChatShare. The back button finishes the screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.ActivityReporter;
import app.helper.WeChatShare;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

public class QuickMarkActivity extends AppCompatActivity {
    /**
     * The same object serves as an Activity for the reporter and as a Context for the dialog
     * helper.
     */
    public Activity activity = this;
    public Context appContext = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_mark);

        StatusBarHelper statusBarUtils = new StatusBarHelper(this);
        statusBarUtils.setWhiteStatusBar();

        ConstraintLayout btn_back = (ConstraintLayout) findViewById(R.id.btnBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imgViewMarkPic = (ImageView) findViewById(R.id.imgMarkPic);
        // The same drawable is passed to the share call in showWeChatAuthDialog, so the image
        // shown and the image shared stay the same.
        imgViewMarkPic.setImageResource(R.drawable.we_chat_we_public);

        TextView txtAddAction = (TextView) findViewById(R.id.txtAddAction);
        // Tapping only opens the dialog; nothing is shared until its confirm button is pressed.
        txtAddAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWeChatAuthDialog();
            }
        });

        ActivityReporter.reportActivity(activity);

    }


    /**
     * Builds the confirmation dialog from dialog_message. Cancel only dismisses it, and confirm
     * dismisses it and then shares the image with the app id given below.
     */
    public final void showWeChatAuthDialog() {

        DialogHelper dialogHelper = new DialogHelper(appContext);


        View myDialog = dialogHelper.showMessageDialog(R.layout.dialog_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);


        TextView txt_message = (TextView) myDialog.findViewById(R.id.txt_message);
        TextView btn_cancel = (TextView) myDialog.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) myDialog.findViewById(R.id.btn_confirm);

        txt_message.setText(R.string.tip_wechat_auth);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        btn_confirm.setText("允许");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the share call starts.
                dialogHelper.dismissDialog();
                WeChatShare.shareImageResource(QuickMarkActivity.this, "YOUR_WECHAT_APP_ID", R.drawable.we_chat_we_public);
            }
        });

    }
}
