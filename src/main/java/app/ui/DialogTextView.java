package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text or button of a dialog layout that many screens share (dialog_message, dialog_common_message), each screen
 * looking up its own few views: it shows once its screen fills it (sets a text) or binds it (sets a click listener),
 * so that each screen's dialog shows its own views only. A screen's own setVisibility stands.
 */
public class DialogTextView extends AppCompatTextView {

    // false while the TextView's constructor sets the layout's text
    public boolean built;
    public boolean hiddenByScreen;

    public DialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        built = true;
        super.setVisibility(GONE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (built && !TextUtils.isEmpty(text)) {
            show();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        show();
    }

    @Override
    public void setVisibility(int visibility) {
        hiddenByScreen = visibility != VISIBLE;
        super.setVisibility(visibility);
    }

    public void show() {
        if (!hiddenByScreen) {
            super.setVisibility(VISIBLE);
        }
    }
}
