package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * DialogTextView for the buttons of a shared dialog layout that its screens look up as Button (dialog_permission_request,
 * dialog_common): it shows once its screen fills it (sets a text) or binds it (sets a click listener). A screen's own
 * setVisibility stands.
 */
public class DialogButton extends AppCompatButton {

    // false while the Button's constructor sets the layout's text
    public boolean built;
    public boolean hiddenByScreen;

    public DialogButton(Context context, AttributeSet attrs) {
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
