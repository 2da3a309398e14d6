/*
 * Binds ApiLightChat messages to rows that each hold a time label and two mirrored layouts, one on
 * the left and one on the right. On every bind it hides both layouts, opens one of them according
 * to the message type, and fills its avatar and either a text bubble or an image bubble. This way
 * a recycled row never keeps the previous message's layout. Taps on an image, and long presses on
 * an image or text, are forwarded with the row position to an OnChatItemListener that the owner
 * must set through setListener before the rows can be touched.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.app.Activity;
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
import cn.welbero.liangdibao.util.ApiLightChat;

import app.input.PhotoUtils;

import java.io.File;
import java.util.List;

public class LightChatNewAdapter extends RecyclerView.Adapter<LightChatNewAdapter.LightChatHoulder> {
    /**
     * Prefix for avatar paths only; message images are loaded from their content exactly as given.
     */
    public String baseUrl = "https://server.example";

    public Context context;

    public List<ApiLightChat> chats;

    /**
     * The image and text handlers call this without a null check, so it must be set before rows
     * can be touched.
     */
    public OnChatItemListener listener;

    public interface OnChatItemListener {
        void onItemClick(int position);
        /**
         * left and top are the touched view's position inside its parent, taken from getLeft and
         * getTop.
         */
        void onItemLongPress(View view ,int left, int top,int position);
    }

    public void setListener(OnChatItemListener listener) {
        this.listener = listener;
    }

    public LightChatNewAdapter(List<ApiLightChat> chats, Context context, Activity activity) {
        this.chats = chats;
        this.context = context;
    }

    @Override
    @NonNull
    public LightChatHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_chat_new, parent, false);

        return new LightChatHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightChatHoulder holder, int position) {
        holder.timeText.setText(chats.get(position).getTimes());

        // 隐藏所有布局
        holder.rightBubble.setVisibility(View.GONE);
        holder.leftBubble.setVisibility(View.GONE);
        holder.leftRow.setVisibility(View.GONE);
        holder.rightRow.setVisibility(View.GONE);

        // Type "1" fills the left layout and "2" fills the right one; any other type leaves both
        // hidden, so only the time shows. A null type throws here.
        if (chats.get(position).getType().equals("1")) {
            // 左侧
            holder.leftRow.setVisibility(View.VISIBLE);
            holder.rightRow.setVisibility(View.GONE);

            // A non-empty avatar path is joined to baseUrl with a "/" between them. An empty path
            // clears the image so the holder's previous avatar does not stay on screen. A null
            // path throws.
            if (!chats.get(position).getHead_portrait().equals("")) {
                PhotoUtils.loadPhoto(context, holder.leftAvatar, baseUrl + "/" + chats.get(position).getHead_portrait());
            } else {
                holder.leftAvatar.setImageDrawable(null);
            }

            // Content type 2 shows the content as an image; every other value shows it as text.
            if (chats.get(position).getContent_type() == 2) {
                // 图片消息
                holder.leftBubble.setVisibility(View.VISIBLE);
                holder.leftText.setVisibility(View.GONE);
                holder.leftImage.setVisibility(View.VISIBLE);

                // If the content names a file that exists on the device, the image is loaded from
                // disk. Otherwise the content goes to loadPhoto unchanged; a remote address, for
                // example, is not a local file and takes this second path.
                if (new File(chats.get(position).getContent()).isFile()) {
                    PhotoUtils.loadImage(context, chats.get(position).getContent(), holder.leftImage);
                } else {
                    PhotoUtils.loadPhoto(context, holder.leftImage, chats.get(position).getContent());
                }


            } else {
                // 文字消息
                holder.leftBubble.setVisibility(View.VISIBLE);
                holder.leftImage.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.VISIBLE);
                holder.leftText.setText(chats.get(position).getContent());
            }
        } else if (chats.get(position).getType().equals("2")) {
            // 右侧
            holder.rightRow.setVisibility(View.VISIBLE);
            holder.leftRow.setVisibility(View.GONE);

            // Uses the same avatar rule as the left side.
            if (!chats.get(position).getHead_portrait().equals("")) {
                PhotoUtils.loadPhoto(context, holder.rightAvatar, baseUrl + "/" + chats.get(position).getHead_portrait());
            } else {
                holder.rightAvatar.setImageDrawable(null);
            }

            if (chats.get(position).getContent_type() == 2) {
                // 图片消息
                holder.rightBubble.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);

                // Uses the same local-file test as the left image.
                if (new File(chats.get(position).getContent()).isFile()) {
                    PhotoUtils.loadImage(context, chats.get(position).getContent(), holder.rightImage);
                } else {
                    PhotoUtils.loadPhoto(context, holder.rightImage, chats.get(position).getContent());
                }
            } else {
                // 文字消息
                holder.rightBubble.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
                holder.rightText.setText(chats.get(position).getContent());
            }
        }

        // Handlers are attached to both sides on every bind, but only the visible side can receive
        // touches, and each handler reports the position captured at this bind.
        holder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.leftImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows it.
                listener.onItemLongPress(v, holder.leftImage.getLeft(),holder.leftImage.getTop(),position);
                return true;
            }
        });

        holder.rightImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongPress(v, holder.rightImage.getLeft(),holder.rightImage.getTop(),position);
                return true;
            }
        });

        // Text bubbles respond only to long presses; plain taps on text are not forwarded.
        holder.leftText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongPress(v, holder.leftText.getLeft(),holder.leftText.getTop(),position);
                return true;
            }
        });

        holder.rightText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongPress(v, holder.rightText.getLeft(),holder.rightText.getTop(),position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.chats.size();
    }

    /**
     * Holds both mirrored layouts of a row; onBindViewHolder decides which one is visible.
     */
    public class LightChatHoulder extends RecyclerView.ViewHolder {
        public TextView leftText;
        public TextView rightText;
        public TextView timeText;
        public ImageView leftImage;
        public ImageView rightImage;
        public ImageView leftAvatar;       // 左侧头像
        public ImageView rightAvatar;      // 右侧头像
        public LinearLayout leftRow;       // 左侧行容器
        public LinearLayout rightRow;      // 右侧行容器
        public LinearLayout leftBubble;    // 左侧气泡
        public LinearLayout rightBubble;   // 右侧气泡

        public LightChatHoulder(@NonNull View itemView) {
            super(itemView);

            leftRow = itemView.findViewById(R.id.left_row);
            rightRow = itemView.findViewById(R.id.right_row);
            timeText = itemView.findViewById(R.id.time_text);

            // 左侧
            leftAvatar = itemView.findViewById(R.id.left_avatar);
            leftBubble = itemView.findViewById(R.id.left_bubble);
            leftText = itemView.findViewById(R.id.left_text);
            leftImage = itemView.findViewById(R.id.left_image);

            // 右侧
            rightAvatar = itemView.findViewById(R.id.right_avatar);
            rightBubble = itemView.findViewById(R.id.right_bubble);
            rightText = itemView.findViewById(R.id.right_text);
            rightImage = itemView.findViewById(R.id.right_image);
        }
    }
}
