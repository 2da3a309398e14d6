package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date-picker dialog that writes the chosen date into a TextView as "yyyy-MM-dd". It opens on
 * the date the TextView shows (today when it shows none).
 */
public class DateSelector {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public Context context;
    public DatePickerDialog dialog;
    public ImageView hintView;
    public boolean rotateHint;

    public DateSelector(Context context) {
        this.context = context;
    }

    /**
     * @param target     shows the date; gets the chosen one
     * @param notAfterToday when true a day after today can't be chosen
     */
    public void show(final TextView target, boolean notAfterToday) {
        final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String shown = target.getText() == null ? "" : target.getText().toString().trim();
        if (!shown.isEmpty()) {
            try {
                Date date = format.parse(shown);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                // Not a date: open on today.
            }
        }
        dialog = new DatePickerDialog(context, new DateSetListener(target, format),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (notAfterToday) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.setOnDismissListener(new HintResetListener(this));
        dialog.show();
        turnHint(true);
    }

    /**
     * An arrow icon beside the date; with rotate it points up while the picker is open.
     */
    public void setHintView(ImageView hintView, boolean rotate) {
        this.hintView = hintView;
        this.rotateHint = rotate;
        if (dialog != null && dialog.isShowing()) {
            turnHint(true);
        }
    }

    public void turnHint(boolean open) {
        if (hintView != null && rotateHint) {
            hintView.setRotation(open ? 180f : 0f);
        }
    }

    public static class HintResetListener implements DialogInterface.OnDismissListener {
        public DateSelector selector;

        public HintResetListener(DateSelector selector) {
            this.selector = selector;
        }

        @Override
        public void onDismiss(DialogInterface d) {
            selector.turnHint(false);
        }
    }

    public static class DateSetListener implements DatePickerDialog.OnDateSetListener {
        public TextView target;
        public SimpleDateFormat format;

        public DateSetListener(TextView target, SimpleDateFormat format) {
            this.target = target;
            this.format = format;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, dayOfMonth);
            target.setText(format.format(chosen.getTime()));
        }
    }
}
