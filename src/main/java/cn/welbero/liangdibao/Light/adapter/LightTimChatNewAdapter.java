/*
 * Binds a list of chat messages into two-sided rows of a RecyclerView, one light_chat_content_item
 * layout per message. onCreateViewHolder inflates a row, and its holder looks up the child views
 * once. onBindViewHolder then resets every panel, shows the left or right side by the message
 * type, and fills either a text or an image. Taps on images, and long presses on images or texts,
 * go to the ItemActionListener with the holder's current adapter position. The adapter reads the
 * caller's list directly, so the caller must notify the adapter after changing that list.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.input.PhotoUtils;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiLightTimChat;

import java.io.File;
import java.util.List;

public class LightTimChatNewAdapter extends RecyclerView.Adapter<LightTimChatNewAdapter.LightTimChatNewHoulder> {

    public Context context;
    public List<ApiLightTimChat> items;
    public ItemActionListener listener;

    public interface ItemActionListener {
        void onItemClick(int pos);
        void onItemLongClick(View v, int x, int y, int pos);
    }

    @NonNull
    @Override
    public LightTimChatNewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.light_chat_content_item, parent, false);
        return new LightTimChatNewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightTimChatNewHoulder holder, int position) {
        // The time label is filled for every row, including rows whose type matches neither side.
        holder.timeText.setText(items.get(position).getTimes());

        // All message panels start hidden
        holder.leftPanel.setVisibility(View.GONE);
        // Holders are recycled, so this reset is needed. Without it, a view last bound to a type
        // "1" row would keep its left panel visible when rebound to a type "2" row. leftExtra and
        // rightExtra are never made visible again anywhere in this adapter.
        holder.rightPanel.setVisibility(View.GONE);
        holder.rightExtra.setVisibility(View.GONE);
        holder.leftExtra.setVisibility(View.GONE);
        holder.leftBubble.setVisibility(View.GONE);
        holder.rightBubble.setVisibility(View.GONE);

        // Type "1" fills the left side and type "2" the right, as in LightTimChatAdapter.
        // content_type 102 is an image (a local file or a remote address), any other a text.
        ApiLightTimChat item = items.get(position);
        // A type other than "1" or "2" leaves both sides hidden, so such a row shows only its
        // time.
        if (item.getType().equals("1")) {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.leftBubble.setVisibility(View.VISIBLE);
            if (item.getContent_type() == 102) {
                holder.leftText.setVisibility(View.GONE);
                holder.leftImage.setVisibility(View.VISIBLE);
                // isFile is true only for an existing regular file. A stored local path therefore
                // goes to loadImage, which takes the path before the view. Anything else, such as
                // a server address, goes to loadPhoto, which takes the view before the address.
                if (new File(item.getContent()).isFile()) {
                    PhotoUtils.loadImage(context, item.getContent(), holder.leftImage);
                } else {
                    PhotoUtils.loadPhoto(context, holder.leftImage, item.getContent());
                }
            } else {
                // The image and the text view are both set each time, because a recycled row may
                // have shown the other kind.
                holder.leftImage.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.VISIBLE);
                holder.leftText.setText(item.getContent());
            }
        } else if (item.getType().equals("2")) {
            holder.rightPanel.setVisibility(View.VISIBLE);
            holder.rightBubble.setVisibility(View.VISIBLE);
            if (item.getContent_type() == 102) {
                holder.rightText.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
                if (new File(item.getContent()).isFile()) {
                    PhotoUtils.loadImage(context, item.getContent(), holder.rightImage);
                } else {
                    PhotoUtils.loadPhoto(context, holder.rightImage, item.getContent());
                }
            } else {
                holder.rightImage.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(item.getContent());
            }
        }

        // Listeners are replaced on every bind. They read the position at tap time through
        // getAdapterPosition, because the bound position goes stale after inserts or removals.
        // NO_POSITION is returned while the item is gone or not yet laid out, and it skips the
        // call. listener has no null check, so setListener must run before the first tap.
        holder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The x and y passed on are the view's left and top within its parent, not screen
        // coordinates. Returning true consumes the long press, so no click follows it.
        holder.leftImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemLongClick(view, holder.leftImage.getLeft(), holder.leftImage.getTop(), holder.getAdapterPosition());
                return true;
            }
        });
        holder.rightImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemLongClick(view, holder.rightImage.getLeft(), holder.rightImage.getTop(), holder.getAdapterPosition());
                return true;
            }
        });
        // Text views get only a long-press handler, so a plain tap on a text reaches no listener.
        holder.leftText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemLongClick(view, holder.leftText.getLeft(), holder.leftText.getTop(), holder.getAdapterPosition());
                return true;
            }
        });
        holder.rightText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemLongClick(view, holder.rightText.getLeft(), holder.rightText.getTop(), holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's child views, found once per inflated row so that binding does no lookups.
     */
    public class LightTimChatNewHoulder extends RecyclerView.ViewHolder {
        public LinearLayout leftBubble;
        public LinearLayout rightBubble;
        private ImageView leftAvatar;
        private ImageView rightAvatar;
        public LinearLayout leftPanel;
        public LinearLayout rightPanel;
        public LinearLayout leftExtra;
        public LinearLayout rightExtra;
        private TextView leftNameText;
        private TextView rightNameText;
        public TextView leftText;
        public TextView rightText;
        public ImageView leftImage;
        public ImageView rightImage;

        private TextView leftStatusText;
        private TextView rightStatusText;
        private ImageView leftIcon;
        private ImageView rightIcon;

        public TextView timeText;
        public LightTimChatNewHoulder(@NonNull View itemView) {
            super(itemView);
            leftBubble = itemView.findViewById(R.id.left_tc);
            rightBubble = itemView.findViewById(R.id.right_tc);
            leftAvatar = itemView.findViewById(R.id.left_img);
            rightAvatar = itemView.findViewById(R.id.right_img);
            leftPanel = itemView.findViewById(R.id.left_rl);
            rightPanel = itemView.findViewById(R.id.right_rl);
            leftExtra = itemView.findViewById(R.id.left_ll1);
            rightExtra = itemView.findViewById(R.id.right_ll1);
            leftNameText = itemView.findViewById(R.id.left_name);
            rightNameText = itemView.findViewById(R.id.right_name);
            leftText = itemView.findViewById(R.id.left_text);
            rightText = itemView.findViewById(R.id.right_text);
            leftImage = itemView.findViewById(R.id.left_image);
            rightImage = itemView.findViewById(R.id.right_image);

            leftStatusText = itemView.findViewById(R.id.left_tv);
            rightStatusText = itemView.findViewById(R.id.right_tv);
            leftIcon = itemView.findViewById(R.id.left_x);
            rightIcon = itemView.findViewById(R.id.right_x);

            timeText = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Keeps the given list itself, not a copy, so getItemCount and binding always see the caller's
     * current contents.
     */
    public LightTimChatNewAdapter(List<ApiLightTimChat> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces any earlier listener. Every click handler reads this field when it fires, so a
     * later call also affects rows that are already bound.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
