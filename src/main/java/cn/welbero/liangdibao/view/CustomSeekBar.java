package cn.welbero.liangdibao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A time axis: the chosen time's label over a SeekBar with one step per label. Labels have the
 * form "MM/dd HH:mm" and belong to the current year. Picking a position through setTimeLabels
 * reports onTimeSelected; the user's dragging reports onTimeDragged on each step and
 * onTimeReleased when the finger lifts.
 */
public class CustomSeekBar extends LinearLayout {

    public TextView timeText;
    public SeekBar seekBar;
    public List<String> timeLabels = new ArrayList<>();
    public OnTimeSelectedListener listener;

    public interface OnTimeSelectedListener {
        /**
         * timeMillis is the label read as a time of the current year, in milliseconds since the
         * epoch (0 when the label cannot be read).
         */
        void onTimeSelected(int index, String timeLabel, long timeMillis);

        void onTimeDragged(int progress, String timeLabel);

        void onTimeReleased(int progress, String timeLabel);
    }

    public CustomSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOrientation(VERTICAL);
        timeText = new TextView(context);
        timeText.setGravity(Gravity.CENTER);
        addView(timeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(new TimeChangeListener());
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the labels (copied, so the caller may refill its list) and selects position.
     */
    public void setTimeLabels(List<String> labels, int position) {
        timeLabels = new ArrayList<>(labels);
        seekBar.setMax(Math.max(0, timeLabels.size() - 1));
        if (timeLabels.isEmpty()) {
            timeText.setText("");
            return;
        }
        int index = Math.max(0, Math.min(position, timeLabels.size() - 1));
        seekBar.setProgress(index);
        String label = timeLabels.get(index);
        timeText.setText(label);
        if (listener != null) {
            listener.onTimeSelected(index, label, toTimeMillis(label));
        }
    }

    public String labelAt(int index) {
        if (index < 0 || index >= timeLabels.size()) {
            return "";
        }
        return timeLabels.get(index);
    }

    /**
     * Reads "MM/dd HH:mm" as a time of the current year.
     */
    public static long toTimeMillis(String label) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat format = new SimpleDateFormat("yyyy MM/dd HH:mm", Locale.CHINA);
        try {
            Date date = format.parse(year + " " + label.trim());
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public class TimeChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            String label = labelAt(progress);
            timeText.setText(label);
            if (fromUser && listener != null && !timeLabels.isEmpty()) {
                listener.onTimeDragged(progress, label);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (listener != null && !timeLabels.isEmpty()) {
                listener.onTimeReleased(bar.getProgress(), labelAt(bar.getProgress()));
            }
        }
    }
}
