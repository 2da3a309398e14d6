/*
 * A TextWatcher that rewrites the field whenever limit() returns text different from what was
 * typed.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number field to at most integerDigits digits before the point and decimalDigits after
 * it: extra digits typed are removed again, and a leading point becomes "0.".
 */
public class DecimalInputWatcher implements TextWatcher {

    public EditText editText;
    public int integerDigits;
    public int decimalDigits;

    public DecimalInputWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String limited = limit(text);
        if (!limited.equals(text)) {
            // The watcher detaches while it replaces the text; otherwise the replace would call
            // afterTextChanged again, inside itself.
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), limited);
            editText.addTextChangedListener(this);
        }
    }

    /**
     * With 3 integer and 2 decimal digits: ".5" becomes "0.5", "12345.678" becomes "123.67", and
     * "1.2.3" becomes "1.23", because later points are dropped from the decimal part. "1." stays
     * "1." so the user can keep typing.
     */
    public String limit(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int point = text.indexOf('.');
        String integerPart = point < 0 ? text : text.substring(0, point);
        if (integerPart.length() > integerDigits) {
            integerPart = integerPart.substring(0, integerDigits);
        }
        if (point < 0) {
            return integerPart;
        }
        String decimalPart = text.substring(point + 1).replace(".", "");
        // With no decimals allowed, the point and everything after it are cut off, e.g. "12.5"
        // becomes "12".
        if (decimalDigits <= 0) {
            return integerPart;
        }
        if (decimalPart.length() > decimalDigits) {
            decimalPart = decimalPart.substring(0, decimalDigits);
        }
        return integerPart + "." + decimalPart;
    }
}
