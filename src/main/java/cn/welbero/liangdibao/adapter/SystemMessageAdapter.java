/*
 * Renders system messages as rows of date, name and value text taken from each
 * ApiGetSystemMessage.DataBean. The constructor takes the list and a context used to inflate
 * item_system_message. Binding copies the three fields into views that are found once, when the
 * holder is created. Rows have no click handling.
 */
package cn.welbero.liangdibao.adapter;

import cn.welbero.liangdibao.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetSystemMessage;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemMessageViewHoulder> {
    public Context context;
    public List<ApiGetSystemMessage.DataBean> messages;

    /**
     * Takes the list first and the context second, unlike the other text adapters.
     */
    public SystemMessageAdapter(List<ApiGetSystemMessage.DataBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull SystemMessageViewHoulder holder, int position) {

        // All three lines read the same list entry, and the bean's getters supply the strings
        // shown as they are.
        holder.dateView.setText(messages.get(position).getDate());
        holder.nameView.setText(messages.get(position).getName());
        holder.valueView.setText(messages.get(position).getValue());
    }

    @NonNull
    @Override
    public SystemMessageViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
        return new SystemMessageViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class SystemMessageViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView valueView;
        public TextView dateView;

        /**
         * Resolves the three text views once per inflated row, so every rebind reuses them.
         */
        public SystemMessageViewHoulder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_view);
            valueView = itemView.findViewById(R.id.value_view);
            dateView = itemView.findViewById(R.id.date_view);
        }
    }
}
