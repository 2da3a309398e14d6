/*
 * Sets up EditText behaviour for the forms. Each filter is appended to the field's existing
 * filters rather than replacing them. A TextWatcher keeps a separate counter TextView in step with
 * the text. The Done action or an Enter key press hides the keyboard through this helper's
 * hideKeyboard, which needs context for the input method service.
 */
package app.input;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Input rules of the publish forms: no spaces, a length limit with its "n/max" counter, and the
 * keyboard closing on the Done key.
 */
public class InputHelper {

    public Context context;
    public Activity activity;

    public InputHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Spaces and line breaks typed or pasted are dropped.
     */
    public void addSpaceFilter(EditText editText) {
        // Any character that Character.isWhitespace accepts is removed, so tabs are dropped as
        // well as spaces and line breaks.
        addFilter(editText, new SpaceFilter());
    }

    /**
     * At most maxLength characters; counterView shows "length/maxLength".
     */
    public void bindLengthLimit(EditText editText, final TextView counterView, final int maxLength) {
        // LengthFilter truncates any input that would push the text past maxLength.
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
        // The counter is set once here because the watcher only fires on later changes. Without
        // this line the counter would stay blank until the first edit.
        counterView.setText(editText.getText().length() + "/" + maxLength);
        editText.addTextChangedListener(new LengthCounter(counterView, maxLength));
    }

    public void setHideKeyboardOnDone(final EditText editText) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // DoneListener reacts both to the IME Done action and to a hardware Enter key-down.
        editText.setOnEditorActionListener(new DoneListener(this));
    }

    public void hideKeyboard(TextView view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null. In that case focus is still cleared below, but the
        // keyboard is left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static void addFilter(EditText editText, InputFilter filter) {
        // Arrays.asList is fixed-size, so it is copied before add. setFilters replaces the whole
        // array, so filters set earlier would be lost if they were not copied in.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    public static class SpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isWhitespace(c)) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            // Returning null keeps the source text unchanged, while a string replaces it. For
            // example, pasting "a b" inserts "ab", and typing "a" returns null.
            return changed ? kept.toString() : null;
        }
    }

    public static class LengthCounter implements TextWatcher {
        public TextView counterView;
        public int maxLength;

        public LengthCounter(TextView counterView, int maxLength) {
            this.counterView = counterView;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs after every change, including text set from code, so the counter always
            // shows the current length.
            counterView.setText(s.length() + "/" + maxLength);
        }
    }

    public static class DoneListener implements TextView.OnEditorActionListener {
        public InputHelper helper;

        public DoneListener(InputHelper helper) {
            this.helper = helper;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Enter only counts on ACTION_DOWN, so the matching key-up falls through to false.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                helper.hideKeyboard(v);
                // Returning true marks the action as handled, so the IME's default Done behaviour
                // does not also run.
                return true;
            }
            return false;
        }
    }
}
