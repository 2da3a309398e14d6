/*
 * Shows a static how-to screen with six tip texts, each with one phrase marked by a two-colour
 * gradient background, and a back button that finishes the activity.
 */
package cn.welbero.liangdibao;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.util.GradientBackgroundSpan;

import app.ui.StatusBarHelper;

public class NongXiaoYiUseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nong_xiao_yi_use);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        initView();
    }

    /**
     * Attaches a GradientBackgroundSpan from startIndex, inclusive, to endIndex, exclusive, and
     * sets the result on tv. The offsets count UTF-16 chars, and INCLUSIVE_EXCLUSIVE means text
     * inserted at the start would join the span.
     */
    public final void highlightText(TextView tv, String text, int startIndex, int endIndex) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int startColor = Color.parseColor("#5BF3D9");
        int endColor = Color.parseColor("#CAF7F3");
        GradientBackgroundSpan gradientSpan = new GradientBackgroundSpan(tv, startColor, endColor);
        builder.setSpan(gradientSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    public final void initView() {
        //返回
        RelativeLayout back = findViewById(R.id.nong_xiao_use_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text1 = findViewById(R.id.nong_xiao_use_one_tips_tv);
        // Offsets are hard-coded for each string, so any change to the wording means counting them
        // again.
        highlightText(text1, "从量地宝首页点击“小易测亩”图标进入小易测亩页面。", 8, 14);

        TextView text2 = findViewById(R.id.nong_xiao_use_two_tips_tv);
        // Example: offsets 5 to 9 cover the quoted word 硬件 together with both of its quote marks,
        // because the opening quote sits at index 5 and 进 at index 9.
        highlightText(text2, "点击右上角“硬件”进入硬件页面。", 5, 9);

        TextView text3 = findViewById(R.id.nong_xiao_use_three_tips_tv);
        highlightText(text3, "点击“添加蓝牙硬件设备”， 如果附近有通电的农小易，会弹出”添加新硬件”的弹窗，点击确认即可绑定该设备。绑定后你可在列表中看到该设备。", 2, 12);

        TextView text4 = findViewById(R.id.nong_xiao_use_four_tips_tv);
        highlightText(text4, "如果您绑定多个设备，一定要在列表中选中正确设备才能使用。", 17, 23);

        TextView text5 = findViewById(R.id.nong_xiao_use_five_tips_tv);
        highlightText(text5, "一定要在无遮挡、开阔、没有干扰的场地使用农小易进行绕地测量。阴雨天气也会造成干扰。测量期间，", 4, 15);

        TextView text6 = findViewById(R.id.nong_xiao_use_six_tips_tv);
        highlightText(text6, "一定要保持农小易的二维码面朝正上方向，直到测量结束。", 3, 18);

    }
}
