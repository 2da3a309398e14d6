/*
 * Shows contacts with name and phone in a RecyclerView and reports taps on each row's call area by
 * position. There is no constructor, so the caller assigns the public contacts, context and
 * listener fields before the list is laid out. onCreateViewHolder inflates rows with context, and
 * getItemCount reads contacts.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ContactTool.ContactBean;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactListViewHoulder> {

    public List<ContactBean> contacts;
    public Context context;
    public OnContactClickListener listener;

    public class ContactListViewHoulder extends RecyclerView.ViewHolder{

        public LinearLayout callLayout;
        public TextView nameText;
        public TextView phoneText;
        public ContactListViewHoulder(@NonNull View itemView) {
            super(itemView);
            ImageView pic = itemView.findViewById(R.id.account_pic);
            nameText = itemView.findViewById(R.id.account_name);
            phoneText = itemView.findViewById(R.id.account_phone);
            ImageView callIcon = itemView.findViewById(R.id.call_icon);
            // Only this call area takes clicks; the rest of the row has no listener.
            callLayout = itemView.findViewById(R.id.call);
        }
    }

    @NonNull
    @Override
    public ContactListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ContactListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameText.setText(contacts.get(position).name);
        holder.phoneText.setText(contacts.get(position).phone);
        // Uses the position parameter directly, so the listener gets the index into contacts as of
        // this bind.
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the size of contacts, so an empty list shows no rows.
        return contacts.size();
    }

    public interface OnContactClickListener{
        void onContactClick(int position);
    }
}
