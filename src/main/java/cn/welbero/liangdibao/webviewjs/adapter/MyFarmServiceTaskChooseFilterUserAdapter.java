/*
 * Presents member records as filter rows whose chosen entries are shown bold in the highlight
 * colour with a check icon. The constructor stores the list and context; setListener must run
 * before a row is tapped, as the click handler calls the listener without a check. Tapping hands
 * the listener the position and the inverse of isChoose, and nothing here writes isChoose. The
 * caller is therefore responsible for updating the record and rebinding, after which the new
 * styling appears.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMember;

import java.util.List;

public class MyFarmServiceTaskChooseFilterUserAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseFilterUserAdapter.MyViewHouler> {
    public List<ApiTaskMember.DataDataBean> users;
    public Context context;
    public OnChooseListener listener;

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public MyFarmServiceTaskChooseFilterUserAdapter(List<ApiTaskMember.DataDataBean> users, Context context) {
        this.users = users;
        this.context = context;
    }

    /**
     * Styling is reapplied from the record on each bind, so recycled holders never keep a previous
     * row's chosen look.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler houler, @SuppressLint("RecyclerView") final int position) {

        TextView nameView = houler.nameView;
        ImageView checkIcon = houler.checkIcon;

        nameView.setText(users.get(position).name);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At tap time the current flag is read and inverted; a chosen member at position 1
                // gives onChoose(1, false).
                boolean isChoose = users.get(position).isChoose;
                listener.onChoose(position, !isChoose);
            }
        });

        if (users.get(position).isChoose) {
            nameView.setTextColor(Color.parseColor("#FE7D55"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(Color.parseColor("#666666"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // GONE collapses the icon so unchosen rows use no space for it.
            checkIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public int getItemCount() {
        // Row count follows the list's current size, so the list must stay non-null while shown.
        return users.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameView);
            checkIcon = itemView.findViewById(R.id.iocn_check);
        }

    }

    public interface OnChooseListener {
        public void onChoose(int position, boolean isChoose);
    }

}
