package app.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text (the customer-service link ...): blue, not underlined. The screen
 * says what a click does by overriding onClick(View).
 */
public abstract class LinkSpan extends ClickableSpan {

    public static final int LINK_COLOR = Color.parseColor("#1E88E5");

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(LINK_COLOR);
        ds.setUnderlineText(false);
    }
}
