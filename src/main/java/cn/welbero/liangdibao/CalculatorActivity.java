/*
 * Runs a voice-assisted arithmetic calculator whose whole state is the input builder. Key presses
 * in onClick append digits, operators or a percent-converted last operand through appendInput,
 * which also strips a leading zero, shrinks the display font and drops a key once the text no
 * longer fits at the smallest size. The equals key sends input to ExpressionCalculator for postfix
 * conversion and evaluation, moves the expression to the history view and puts the result back
 * into input, so the next keys continue from the result. Accepted keys are spoken through
 * SpeechHelper while the voice flag, kept in the "measurement" MMKV store, is on.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.ExpressionCalculator;
import app.helper.SpeechHelper;
import app.ui.StatusBarHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * A single onClick handler serves every button and dispatches on the view id.
 */
public class CalculatorActivity extends AppCompatActivity implements View.OnClickListener{

    public Context context = this;
    public Activity activity = this;
    public MMKV kv;
    /**
     * normalSize becomes false once the display has been shrunk to minTextSize. From then on,
     * appendInput rejects overflowing input instead of shrinking further.
     */
    public boolean voiceEnabled, normalSize = true;
    public float originalTextSize, smallTextSize,minTextSize;
    public SpeechHelper speaker;
    /**
     * The only record of the expression; displayView is reset from it after every change.
     */
    public StringBuilder input = new StringBuilder();
    public ConstraintLayout voiceButton, deleteButton;
    public ImageView voiceIcon;
    public TextView displayView, expressionView, button1, button2, button3, button4, button5, button6, button7, button8, button9,
    button0, dotButton, equalsButton,  clearButton, multiplyButton, divideButton, addButton, subtractButton, percentButton;
    /**
     * Stays 0 until the runnable posted in onCreate runs after layout.
     */
    public int displayWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        StatusBarHelper sbh = new StatusBarHelper(activity);
        sbh.apply();

        kv = MMKV.mmkvWithID("measurement");
        // The voice flag defaults to on the first time.
        voiceEnabled = kv.decodeBool("CalculatorActivity_voice",true);
        String getToken = kv.decodeString("api_token","");

        speaker = new SpeechHelper();

        ConstraintLayout goToTools = findViewById(R.id.calculator_back);
        goToTools.setOnClickListener(this);

        voiceIcon = findViewById(R.id.calculator_voiceIcon);
        if (voiceEnabled)voiceIcon.setImageResource(R.drawable.voice_speaking);
        else voiceIcon.setImageResource(R.drawable.voice_quietly);

        voiceButton = findViewById(R.id.calculator_voice);
        
        // 查找并保存按钮引用
        button1 = findViewById(R.id.calculator_decrease_horizontal_total_vertical_origin);
        button2 = findViewById(R.id.calculator_decrease_triangular_wall);
        button3 = findViewById(R.id.calculator_decrease_triangular_wine);
        button4 = findViewById(R.id.calculator_decrease_circle);
        button5 = findViewById(R.id.calculator_decrease_horizontal_total_x);
        button6 = findViewById(R.id.calculator_decrease_horizontal_part_x);
        button7 = findViewById(R.id.calculator_decrease_horizontal_part_y);
        button8 = findViewById(R.id.calculator_decrease_horizontal_total_vertical);
        button9 = findViewById(R.id.calculator_decrease_horizontal_part_vertical);
        button0 = findViewById(R.id.calculator_decrease_horizontal_avg_part_y);
        dotButton = findViewById(R.id.calculator_decrease_horizontal_avg_part_x);
        divideButton = findViewById(R.id.calculator_decrease_horizontal_avg);
        multiplyButton = findViewById(R.id.calculator_decrease_craft);
        percentButton = findViewById(R.id.calculator_decrease_translate);
        subtractButton = findViewById(R.id.calculator_decrease_barn);
        addButton = findViewById(R.id.calculator_decrease_grains_vertical);
        equalsButton = findViewById(R.id.calculator_operation_equal);
        clearButton = findViewById(R.id.calculator_operation_clear);
        deleteButton = findViewById(R.id.calculator_operation_delete);
        expressionView = findViewById(R.id.calculator_history);
        displayView = findViewById(R.id.calculator_current);
        
        // 获取显示区域的宽度
        displayView.post(new Runnable() {
            @Override
            public void run() {
                displayWidth = displayView.getWidth();
            }
        });
        
        // 保存原始字体大小
        originalTextSize = displayView.getTextSize();
        // Both sizes derive from the initial size: for example, 70 gives a small size of 21 and a
        // minimum of 10.
        smallTextSize = (float)(originalTextSize*0.3);
        minTextSize = originalTextSize/7;
        
        voiceButton.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        ActivityReporter.reportActivity(activity);
    }


    /**
     * Opens ToolNewActivity and finishes this one; both the back button and the hardware back key
     * use it.
     */
    public void goToTools(){
        startActivity(new Intent(context,ToolNewActivity.class));
        finish();
    }

    // 清除错误提示后检查是否有输入
    public boolean validateInput(){
        String currentContent = input.toString();
        // "运算失败" is four characters and "出错" two, so each delete removes exactly the whole word.
        if (currentContent.equals("运算失败"))input = input.delete(input.length()-4,input.length());
        if (currentContent.equals("出错"))input = input.delete(input.length()-2, input.length());

        if (input.length()>0){
            return true;
        } else {
            Toast.makeText(context, "请填写数据", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    // 语音播报
    public void speak(String tts){
        // The helper is initialised with the text for each utterance, and only while voice is on.
        if (voiceEnabled)speaker.init(context,tts);
    }

    public void appendInput(String content, String speech){
        input.append(content);
        
        // 去除前导零逻辑
        if (input.length() >= 2 && input.toString().substring(0,1).equals("0") &&
                !input.toString().substring(1,2).equals(".") && Character.isDigit(input.charAt(1))){
            long newContent = Long.valueOf(input.toString());
            input.delete(0,input.length());
            input.append(String.valueOf(newContent));
        }
        
        displayView.setText(input);
        
        // 检查文本是否超出显示宽度
        String currentText = displayView.getText().toString();
        int textWidth = (int) displayView.getPaint().measureText(currentText);
        
        // 动态调整字体大小
        if (normalSize) {
            if (textWidth > displayWidth) {
                // 缩小字体
                normalSize = false;
                displayView.setTextSize(minTextSize);
            } else {
                displayView.setTextSize(smallTextSize);
            }
            speak(speech);
        } else {
            if (textWidth > displayWidth) {
                // At minimum size an overflowing key is undone by deleting its own length from the
                // end; the toast then reports the remaining length, which is the effective
                // maximum.
                input = input.delete(input.length()-content.length(), this.input.length());
                displayView.setText(input);
                Toast.makeText(context, "已达到最大位数"+input.toString().length()+"位", Toast.LENGTH_LONG).show();
            } else {
                speak(speech);
            }
        }
    }

    // 检查和移除输入末尾的运算符，避免连续输入运算符
    public void removeTrailingOperator() {
        String checkContent = input.toString();
        String lastChar = ""+ checkContent.charAt(checkContent.length()-1);
        if (lastChar.equals("+") || lastChar.equals("-") || lastChar.equals("×") || lastChar.equals("÷")) {
            input = input.delete(input.length()-1, input.length());
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        switch (vid) {
            case R.id.calculator_decrease_horizontal_total_vertical_origin:
                appendInput("1", "1");
                break;
            case R.id.calculator_decrease_triangular_wall:
                appendInput("2", "2");
                break;
            case R.id.calculator_decrease_triangular_wine:
                appendInput("3", "3");
                break;
            case R.id.calculator_decrease_circle:
                appendInput("4", "4");
                break;
            case R.id.calculator_decrease_horizontal_total_x:
                appendInput("5", "5");
                break;
            case R.id.calculator_decrease_horizontal_part_x:
                appendInput("6", "6");
                break;
            case R.id.calculator_decrease_horizontal_part_y:
                appendInput("7", "7");
                break;
            case R.id.calculator_decrease_horizontal_total_vertical:
                appendInput("8", "8");
                break;
            case R.id.calculator_decrease_horizontal_part_vertical:
                appendInput("9", "9");
                break;
            case R.id.calculator_decrease_horizontal_avg_part_y:
                appendInput("0", "0");
                break;
            case R.id.calculator_decrease_horizontal_avg_part_x:
                // The scan keeps only the text after the last operator: for "12+3.4-5", the first
                // pass cuts at '+' to "3.4-5" and the next at '-' to "5". No dot in "5", so a dot
                // is allowed, although the earlier operand has one.
                if(validateInput()){
                    String inputContinue = input.toString();
                    for (int p = 0;p<inputContinue.length();p++){
                        String singleString = ""+ inputContinue.charAt(p);
                        switch (singleString){
                            case "+":
                            case "-":
                            case "×":
                            case "÷":
                                p++;
                                inputContinue = inputContinue.substring(p,inputContinue.length());
                                // Resetting to 0 means the loop increment moves to index 1 of the
                                // shortened string, skipping its first character, which a digit
                                // normally occupies.
                                p = 0;
                                break;
                        }
                    }

                    if(!inputContinue.toString().contains(".")){
                        appendInput(".","点");
                    } else {
                        Toast.makeText(context, "已有小数点", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.calculator_decrease_horizontal_avg:
                if(validateInput()){
                    removeTrailingOperator();
                    appendInput("÷","除以");
                }
                break;
            case R.id.calculator_decrease_craft:
                if(validateInput()){
                    removeTrailingOperator();
                    appendInput("×","乘以");
                }
                break;
            case R.id.calculator_decrease_translate:
                if(validateInput()){
                    String inputPercent = input.toString();

                    if (inputPercent.length()>0){
                        for (int p = 0;p<inputPercent.length();p++){
                            String single = ""+ inputPercent.charAt(p);
                            switch (single){
                                case "+":
                                case "-":
                                case "×":
                                case "÷":
                                    p++;
                                    inputPercent = inputPercent.substring(p,inputPercent.length());
                                    p = 0;
                                    break;
                                // Cuts the operand at a percent sign and restarts the scan on the
                                // part before it.
                                case "%":
                                    inputPercent = inputPercent.substring(0,p);
                                    p = 0;
                                    break;
                            }
                        }

                        // An empty operand, as in "5+", falls to the else toast; text Double
                        // cannot parse exits the switch with a toast.
                        if (inputPercent.length()>0){
                            double getNewContent;
                            try {
                                getNewContent = Double.valueOf(inputPercent);
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, "请输入数字", Toast.LENGTH_LONG).show();
                                break;
                            }
                            // Appending "%" makes indexOf match the operand at the end: for
                            // "20+20", "20+20%".indexOf("20%") is 3, so oldContent is "20+" and
                            // not the empty prefix of the first 20.
                            String oldContent = input.toString().substring(0,(input.toString()+"%").indexOf(inputPercent+"%"));
                            input.delete(0,input.length());

                            // The scale is 2 plus the operand's decimal places: "20" gives scale 2
                            // and 20.0/100 = 0.20, while "12.5" gives scale 3 and 0.125, so no
                            // digits are rounded away.
                            int percentMark = 2;
                            if (inputPercent.contains(".")) {
                                int decimalIndex = inputPercent.split("\\.", -1)[1].length();
                                percentMark += decimalIndex;
                            }
                            BigDecimal percentValue = new BigDecimal(String.valueOf(getNewContent)).divide(new BigDecimal("100"), percentMark, BigDecimal.ROUND_HALF_UP);
                            appendInput(oldContent + percentValue,"百分比");
                            // input was emptied before the append, so a rolled-back append leaves
                            // it empty; the original operand is then restored in place of the
                            // percent value.
                            if (input.length()==0) {
                                input.append(oldContent).append(inputPercent);
                                displayView.setText(input);
                            }
                        } else {
                            Toast.makeText(context, "请输入数字", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.calculator_decrease_barn:
                if(validateInput()){
                    removeTrailingOperator();
                    appendInput("-","减");
                }
                break;
            case R.id.calculator_decrease_grains_vertical:
                if(validateInput()){
                    removeTrailingOperator();
                    appendInput("+","加");
                }
                break;
            case R.id.calculator_operation_equal:
                // A single character, such as a lone digit, is not evaluated.
                if(input.length()>1){
                    ExpressionCalculator calculator = new ExpressionCalculator();
                    // Any exception from either step leaves this error word as the result, and it
                    // is then appended like a normal result.
                    String streamStep = "出错";
                    try {
                        String postfixExpr = calculator.toPostfix(input);
                        streamStep = calculator.evaluate(postfixExpr);
                    } catch (Exception ignored) {
                    }
                    expressionView.setText(input);
                    expressionView.setTextSize(minTextSize);
                    input.delete(0,input.length());
                    // Results with four or more decimal places are rounded to exactly four:
                    // "3.14159" becomes "3.1416", while "0.5" stays as it is.
                    if (streamStep.contains(".")) {
                        String[] leftRight = streamStep.split("\\.");
                        if (leftRight[1].length() >= 4) {
                            DecimalFormat df = new DecimalFormat("0.0000");
                            streamStep = df.format(Double.valueOf(streamStep));
                        }
                    }

                    appendInput(streamStep,"等于"+streamStep);
                }
                break;
            case R.id.calculator_operation_clear:
                speak("清除");
                // The display size is not reset here; the next appendInput sets smallTextSize,
                // because normalSize is true again.
                normalSize = true;
                input.delete(0,input.length());
                expressionView.setText(input);
                displayView.setText(input);
                break;
            case R.id.calculator_operation_delete:
                if(input.length()>0){
                    speak("删除");
                    // After removing the last character, the display returns to the small size and
                    // is measured again, so it shrinks back to the minimum only if the shorter
                    // text still overflows.
                    input = input.delete(input.length()-1, this.input.length());
                    displayView.setText(input);
                    
                    // 删除后重新评估文本长度
                    // 如果当前是缩小状态，可以尝试恢复大字体
                    normalSize = true;
                    displayView.setTextSize(smallTextSize);
                    
                    // 再次检查是否需要缩小
                    String afterDeleteText = displayView.getText().toString();
                    int afterDeleteWidth = (int) displayView.getPaint().measureText(afterDeleteText);
                    if (afterDeleteWidth > displayWidth) {
                        normalSize = false;
                        displayView.setTextSize(minTextSize);
                    }
                }
                break;
            case R.id.calculator_voice:
                // The new flag is written to MMKV at once, so the choice survives restarts.
                if (voiceEnabled) {
                    voiceEnabled = false;
                    kv.encode("CalculatorActivity_voice",false);
                    voiceIcon.setImageResource(R.drawable.voice_quietly);
                } else {
                    voiceEnabled = true;
                    kv.encode("CalculatorActivity_voice",true);
                    voiceIcon.setImageResource(R.drawable.voice_speaking);
                }
                break;
            case R.id.calculator_back:
                goToTools();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any speech still playing when the screen is destroyed.
        speaker.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so leaving always goes through goToTools instead
        // of the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToTools();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
