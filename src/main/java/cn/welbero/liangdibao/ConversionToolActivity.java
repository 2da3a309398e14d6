package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 面积换算 (Tools): a value typed on the keypad in one unit is converted to every other unit of the
 * same kind when "=" is pressed. Two kinds: areas (平方米, 亩, 公顷, 平方千米) and lengths (米, 千米,
 * 厘米, 尺, 丈, 里). 1 亩 = 2000/3 平方米 and 1 公顷 = 15 亩; 1 米 = 3 尺, 1 丈 = 10 尺, 1 里 = 500 米.
 */
public class ConversionToolActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String[] AREA_UNITS = {"平方米", "亩", "公顷", "平方千米"};
    /** Square metres per unit of AREA_UNITS; 亩 is 2000/3 and kept as the fraction. */
    public static final BigDecimal[] AREA_NUMERATORS = {new BigDecimal("1"), new BigDecimal("2000"), new BigDecimal("10000"), new BigDecimal("1000000")};
    public static final BigDecimal[] AREA_DENOMINATORS = {BigDecimal.ONE, new BigDecimal("3"), BigDecimal.ONE, BigDecimal.ONE};

    public static final String[] LENGTH_UNITS = {"米", "千米", "厘米", "尺", "丈", "里"};
    /** Metres per unit of LENGTH_UNITS; 尺 is 1/3 and 丈 10/3 and kept as fractions. */
    public static final BigDecimal[] LENGTH_NUMERATORS = {new BigDecimal("1"), new BigDecimal("1000"), new BigDecimal("0.01"), new BigDecimal("1"), new BigDecimal("10"), new BigDecimal("500")};
    public static final BigDecimal[] LENGTH_DENOMINATORS = {BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, new BigDecimal("3"), new BigDecimal("3"), BigDecimal.ONE};

    /** Longest value the keypad accepts, counting the dot. */
    public static final int MAX_INPUT_LENGTH = 12;

    public Context context = this;
    public Activity activity = this;
    public StringBuilder input = new StringBuilder();
    /** True while areas are shown, false for lengths. */
    public boolean areaMode = true;
    public int fromUnit = 0;
    public TextView backView, areaTab, lengthTab, inputView, equalButton, clearButton, dotButton;
    public LinearLayout unitLayout, resultLayout;
    public TextView[] digitButtons = new TextView[10];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion_tool);
        StatusBarHelper sbh = new StatusBarHelper(activity);
        sbh.apply();

        backView = findViewById(R.id.conversion_tool_back);
        areaTab = findViewById(R.id.conversion_tool_area_tab);
        lengthTab = findViewById(R.id.conversion_tool_length_tab);
        unitLayout = findViewById(R.id.conversion_tool_unit_layout);
        inputView = findViewById(R.id.conversion_tool_input);
        resultLayout = findViewById(R.id.conversion_tool_result_layout);
        equalButton = findViewById(R.id.conversion_equal);
        clearButton = findViewById(R.id.conversion_eliminate);
        dotButton = findViewById(R.id.conversion_);
        digitButtons[0] = findViewById(R.id.conversion_0);
        digitButtons[1] = findViewById(R.id.conversion_1);
        digitButtons[2] = findViewById(R.id.conversion_2);
        digitButtons[3] = findViewById(R.id.conversion_3);
        digitButtons[4] = findViewById(R.id.conversion_4);
        digitButtons[5] = findViewById(R.id.conversion_5);
        digitButtons[6] = findViewById(R.id.conversion_6);
        digitButtons[7] = findViewById(R.id.conversion_7);
        digitButtons[8] = findViewById(R.id.conversion_8);
        digitButtons[9] = findViewById(R.id.conversion_9);

        backView.setOnClickListener(this);
        areaTab.setOnClickListener(this);
        lengthTab.setOnClickListener(this);
        equalButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        for (int i = 0; i < digitButtons.length; i++) {
            digitButtons[i].setOnClickListener(this);
        }

        showKind(true);
        ActivityReporter.reportActivity(activity);
    }

    /** Switches between areas and lengths; the first unit of the kind becomes the source unit. */
    public void showKind(boolean area) {
        areaMode = area;
        fromUnit = 0;
        int selected = ContextCompat.getColor(context, R.color.colorPrimary);
        int normal = ContextCompat.getColor(context, R.color.black);
        areaTab.setTextColor(area ? selected : normal);
        lengthTab.setTextColor(area ? normal : selected);
        String[] units = getUnits();
        unitLayout.removeAllViews();
        for (int i = 0; i < units.length; i++) {
            TextView unitView = new TextView(context);
            unitView.setText(units[i]);
            unitView.setTextSize(16);
            unitView.setGravity(Gravity.CENTER);
            unitView.setPadding(24, 16, 24, 16);
            unitView.setOnClickListener(new UnitClickListener(i));
            unitLayout.addView(unitView);
        }
        markSelectedUnit();
        resultLayout.removeAllViews();
        showInput();
    }

    public String[] getUnits() {
        return areaMode ? AREA_UNITS : LENGTH_UNITS;
    }

    public void markSelectedUnit() {
        int selected = ContextCompat.getColor(context, R.color.colorPrimary);
        int normal = ContextCompat.getColor(context, R.color.black);
        for (int i = 0; i < unitLayout.getChildCount(); i++) {
            ((TextView) unitLayout.getChildAt(i)).setTextColor(i == fromUnit ? selected : normal);
        }
    }

    public void showInput() {
        if (input.length() == 0) {
            inputView.setText("");
        } else {
            inputView.setText(input + " " + getUnits()[fromUnit]);
        }
    }

    /** A leading zero is replaced by the next digit; a second dot or a value past MAX_INPUT_LENGTH is refused. */
    public void appendInput(String key) {
        if (key.equals(".")) {
            if (input.indexOf(".") >= 0) {
                Toast.makeText(context, "已有小数点", Toast.LENGTH_SHORT).show();
                return;
            }
            if (input.length() == 0) {
                input.append("0");
            }
        } else if (input.length() == 1 && input.charAt(0) == '0') {
            input.setLength(0);
        }
        if (input.length() + key.length() > MAX_INPUT_LENGTH) {
            Toast.makeText(context, "已达到最大位数" + MAX_INPUT_LENGTH + "位", Toast.LENGTH_SHORT).show();
            return;
        }
        input.append(key);
        showInput();
    }

    /** Shows the typed value in every unit of the current kind. */
    public void convertInput() {
        if (input.length() == 0 || input.toString().equals("0.")) {
            Toast.makeText(context, "请输入数值", Toast.LENGTH_SHORT).show();
            return;
        }
        BigDecimal value = new BigDecimal(input.toString());
        String[] units = getUnits();
        resultLayout.removeAllViews();
        for (int i = 0; i < units.length; i++) {
            TextView row = new TextView(context);
            row.setText(format(convert(areaMode, value, fromUnit, i)) + " " + units[i]);
            row.setTextSize(18);
            row.setTextColor(ContextCompat.getColor(context, i == fromUnit ? R.color.colorPrimary : R.color.black));
            row.setPadding(0, 16, 0, 16);
            resultLayout.addView(row);
        }
    }

    /**
     * Converts value from unit index from to unit index to of areas (area true) or lengths. The
     * factors stay fractions until the one division, so 1 公顷 gives exactly 15 亩.
     */
    public static BigDecimal convert(boolean area, BigDecimal value, int from, int to) {
        BigDecimal[] numerators = area ? AREA_NUMERATORS : LENGTH_NUMERATORS;
        BigDecimal[] denominators = area ? AREA_DENOMINATORS : LENGTH_DENOMINATORS;
        BigDecimal top = value.multiply(numerators[from]).multiply(denominators[to]);
        BigDecimal bottom = denominators[from].multiply(numerators[to]);
        return top.divide(bottom, 10, RoundingMode.HALF_UP);
    }

    /** At most four decimals, without trailing zeros and without exponent: 15.0000000000 shows as 15. */
    public static String format(BigDecimal value) {
        BigDecimal rounded = value.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
        if (rounded.signum() == 0) {
            return "0";
        }
        return rounded.toPlainString();
    }

    /**
     * Leaving always opens ToolNewActivity and finishes this screen, as the tools it came from
     * finished themselves when they started it.
     */
    public void goToTools() {
        startActivity(new Intent(context, ToolNewActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        switch (vid) {
            case R.id.conversion_0:
            case R.id.conversion_1:
            case R.id.conversion_2:
            case R.id.conversion_3:
            case R.id.conversion_4:
            case R.id.conversion_5:
            case R.id.conversion_6:
            case R.id.conversion_7:
            case R.id.conversion_8:
            case R.id.conversion_9:
                appendInput(((TextView) view).getText().toString());
                break;
            case R.id.conversion_:
                appendInput(".");
                break;
            case R.id.conversion_eliminate:
                input.setLength(0);
                showInput();
                resultLayout.removeAllViews();
                break;
            case R.id.conversion_equal:
                convertInput();
                break;
            case R.id.conversion_tool_area_tab:
                if (!areaMode) {
                    showKind(true);
                }
                break;
            case R.id.conversion_tool_length_tab:
                if (areaMode) {
                    showKind(false);
                }
                break;
            case R.id.conversion_tool_back:
                goToTools();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is routed through goToTools so it matches the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToTools();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Makes the tapped unit the source unit and converts again when a value is typed. */
    public class UnitClickListener implements View.OnClickListener {
        public int index;

        public UnitClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            fromUnit = index;
            markSelectedUnit();
            showInput();
            if (input.length() > 0 && resultLayout.getChildCount() > 0) {
                convertInput();
            }
        }
    }
}
