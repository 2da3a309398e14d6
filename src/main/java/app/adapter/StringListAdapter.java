/*
 * Adapts a list of strings to an AdapterView with one TextView per item. getView reuses a recycled
 * TextView and styles only the ones it creates, so every row has centred 24sp text.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a list of strings (the chat screens' emoji grid), one centred TextView per item.
 */
public class StringListAdapter extends BaseAdapter {
    public Context context;
    public List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only until the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled view is reused only if it is a TextView. Otherwise a new one is built, and
        // gravity and size are set once here.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
        }
        textView.setText(items.get(position));
        return textView;
    }
}
