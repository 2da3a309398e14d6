package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input of a dialog layout that several screens share (layout_share_plot, dialog_edit_name), each screen reading
 * its own input when its button is pressed: it shows while a button after it (up to the next input) shows and is
 * bound to a click listener, so that each screen's dialog shows the input it reads only.
 */
public class DialogEditText extends AppCompatEditText implements ViewTreeObserver.OnPreDrawListener {

    public DialogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        int visibility = readByShownButton() ? VISIBLE : GONE;
        if (getVisibility() == visibility) {
            return true;
        }
        setVisibility(visibility);
        return false;
    }

    public boolean readByShownButton() {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount() && !(parent.getChildAt(i) instanceof EditText); i++) {
            View button = parent.getChildAt(i);
            if (button.getVisibility() == VISIBLE && button.hasOnClickListeners()) {
                return true;
            }
        }
        return false;
    }
}
