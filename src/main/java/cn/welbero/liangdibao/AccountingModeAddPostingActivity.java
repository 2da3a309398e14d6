/*
 * Implements an amount keypad with two tabs and a date trigger. Every key, tab and button
 * registered in onCreate goes to the single onClick switch. That switch edits the shared
 * inputBuffer and copies it into tvDisplay. Tab clicks run resetTabs first, so after any tab click
 * only the clicked tab keeps the red text and visible underline. The cancel and finish buttons
 * both just end the activity.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.ActivityReporter;
import app.ui.DateSelector;
import app.ui.StatusBarHelper;

/**
 * 会计模式-添加账目（包含收入、支出）
 */
public class AccountingModeAddPostingActivity extends AppCompatActivity implements View.OnClickListener{

    public Activity activity = this;
    /**
     * The typed characters in press order. tvDisplay only echoes this value, so the two can
     * differ: after a clear the display reads "0" while the buffer is empty.
     */
    public String inputBuffer = "";
    public TextView tvDisplay;
    public LinearLayout tabOne, tabTwo;
    public TextView tvTabOne, tvTabTwo, tvAnchorTime;
    public View lineTabOne, lineTabTwo;
    public ImageView tvTimeHint;




    /**
     * Puts both tabs back to the unselected look, with dark text and a hidden underline. The tab
     * cases call this before highlighting one tab, so this call must come first or the old
     * highlight would stay.
     */
    public void resetTabs()
    {
        tvTabOne.setTextColor(Color.parseColor("#333333"));
        lineTabOne.setVisibility(View.INVISIBLE);
        tvTabTwo.setTextColor(Color.parseColor("#333333"));
        lineTabTwo.setVisibility(View.INVISIBLE);
    }



    public void appendToInput(String value)
    {
        // Keys are appended unchecked, so the buffer can hold any mix. Pressing 0, 0, 7 gives
        // "007", and two dot presses give two dots.
        inputBuffer += value;
        tvDisplay.setText(String.valueOf(inputBuffer));
    }




    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_zero:// 0
                appendToInput("0");
                break;

            case R.id.tv_one:// 1
                appendToInput("1");
                break;

            case R.id.tv_two:// 2
                appendToInput("2");
                break;

            case R.id.tv_three:// 3
                appendToInput("3");
                break;

            case R.id.tv_four:// 4
                appendToInput("4");
                break;

            case R.id.tv_five:// 5
                appendToInput("5");
                break;

            case R.id.tv_six:// 6
                appendToInput("6");
                break;

            case R.id.tv_seven:// 7
                appendToInput("7");
                break;

            case R.id.tv_eight:// 8
                appendToInput("8");
                break;

            case R.id.tv_nine:// 9
                appendToInput("9");
                break;

            case R.id.tv_dot:// 点
                appendToInput(".");
                break;

            case R.id.tv_delete:// 删除
                // The guard stops substring from getting an end index of -1 on an empty buffer.
                // For example, "12." becomes "12". Deleting the only character of "5" leaves the
                // display empty, not "0".
                if (!(inputBuffer.length() == 0)) {
                    inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                    tvDisplay.setText(String.valueOf(inputBuffer));
                }
                break;

            case R.id.tv_clear:// 清除
                // Unlike delete, clear shows "0" while the buffer goes back to empty.
                tvDisplay.setText("0");
                inputBuffer = "";
                break;

            case R.id.tab_two:// 支出
                resetTabs();
                // The red #e43635 text and the visible underline mark this tab as selected. The
                // tab_one case below does the same for the other tab.
                tvTabTwo.setTextColor(Color.parseColor("#e43635"));
                lineTabTwo.setVisibility(View.VISIBLE);
                break;

            case R.id.tab_one:// 收入
                resetTabs();
                tvTabOne.setTextColor(Color.parseColor("#e43635"));
                lineTabOne.setVisibility(View.VISIBLE);
                break;

            // Cancel and confirm share one path: both only call finish(), and nothing here reads
            // inputBuffer before the screen closes.
            case R.id.tv_cancel:// 返回
            case R.id.tv_finish:// 确定
                finish();
                break;

            case R.id.date:// 日期
                // A new DateSelector is made on each date tap. It gets tvAnchorTime, which
                // onCreate hid with GONE, and the dropdown icon as its hint view.
                DateSelector dateSelector = new DateSelector(this);
                dateSelector.show(tvAnchorTime, false);
                dateSelector.setHintView(tvTimeHint, true);
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏字体白色
        setContentView(R.layout.activity_accounting_mode_add_posting);
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setWhiteStatusBar();

        // 输入框数字
        TextView tvZero = findViewById(R.id.tv_zero);
        TextView tvOne = findViewById(R.id.tv_one);
        TextView tvTwo = findViewById(R.id.tv_two);
        TextView tvThree = findViewById(R.id.tv_three);
        TextView tvFour = findViewById(R.id.tv_four);
        TextView tvFive = findViewById(R.id.tv_five);
        TextView tvSix = findViewById(R.id.tv_six);
        TextView tvSeven = findViewById(R.id.tv_seven);
        TextView tvEight = findViewById(R.id.tv_eight);
        TextView tvNine = findViewById(R.id.tv_nine);

        // 输入框点及功能插件
        TextView tvDot = findViewById(R.id.tv_dot);
        ConstraintLayout tvBackspace = findViewById(R.id.tv_delete);
        TextView tvClear = findViewById(R.id.tv_clear);
        TextView tvFinish = findViewById(R.id.tv_finish);

        /*
         * 数字0～9注册监听事件
         */
        tvZero.setOnClickListener(this);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        tvSix.setOnClickListener(this);
        tvSeven.setOnClickListener(this);
        tvEight.setOnClickListener(this);
        tvNine.setOnClickListener(this);

        /*
         * 输入框点及功能插件注册监听事件
         */
        tvDot.setOnClickListener(this);
        tvBackspace.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvFinish.setOnClickListener(this);

        // 日期
        LinearLayout tvDate = findViewById(R.id.date);
        tvAnchorTime = findViewById(R.id.tv_timeanchor);
        // tvAnchorTime starts hidden. Its only other use in this class is as the view handed to
        // DateSelector.show.
        tvAnchorTime.setVisibility(View.GONE);
        tvTimeHint = findViewById(R.id.iv_dropdown);
        tvDate.setOnClickListener(this);

        // appendToInput and the delete and clear cases write to tvDisplay, so it has to be looked
        // up here before any key can be pressed.
        tvDisplay = findViewById(R.id.tv_display);

        // 返回
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        // 收入
        tabOne = findViewById(R.id.tab_one);
        tvTabOne = findViewById(R.id.tv_tab_one);
        lineTabOne = findViewById(R.id.line_one);
        tabOne.setOnClickListener(this);

        // 支出
        tabTwo = findViewById(R.id.tab_two);
        tvTabTwo = findViewById(R.id.tv_tab_two);
        lineTabTwo = findViewById(R.id.line_two);
        tabTwo.setOnClickListener(this);


        /**
         * [埋点...]
         * 页面访问次数，必须添加！！
         */
        ActivityReporter.reportActivity(activity);
    }


}
