/*
 * Renders ApiLightTimChat messages in chat_item_layout rows, and each row holds both a left-hand
 * and a right-hand layout. Each bind first hides every container. It then uses the message type to
 * choose a side and the content type to show an image, a link card or plain text. Tapping an
 * image, or long-pressing an image or a text, is reported to the listener set by setListener.
 * Tapping a card's action opens one of three detail screens through the stored Activity.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cn.welbero.liangdibao.Light.LightCommonDetailsActivity;
import cn.welbero.liangdibao.Light.LightOperatorDetailsActivity;
import cn.welbero.liangdibao.Light.LightWorkDetailsActivity;
import cn.welbero.liangdibao.util.ApiLightTimChat;

import java.io.File;
import java.util.List;

public class LightTimChatAdapter extends RecyclerView.Adapter<LightTimChatAdapter.LightTimChatHoulder> {

    public List<ApiLightTimChat> messages;
    public Context context;
    public Activity activity;
    /**
     * Put in front of avatar paths with a "/" between them, and in front of card image paths with
     * no separator.
     */
    public String baseUrl = "https://server.example";

    public LightTimChatAdapter(List<ApiLightTimChat> messages, Context context, Activity activity) {
        this.messages = messages;
        this.context = context;
        this.activity = activity;
    }


    /**
     * onItemClick is called for image taps. onItemLongClick receives the pressed view, that view's
     * left and top offsets inside its parent, and the position.
     */
    public interface OnTimChatActionListener {
        void onItemClick(int position);
        void onItemLongClick(View view, int x, int y,int position);
    }

    public OnTimChatActionListener listener;

    public void setListener(OnTimChatActionListener listener) {
        this.listener = listener;
    }


    public class LightTimChatHoulder extends RecyclerView.ViewHolder {

        /**
         * Card and image containers for each side; bind switches the visibility of these to choose
         * what a row shows.
         */
        public LinearLayout rightCardContainer, leftCardContainer, leftImageContainer, rightImageContainer;
        public TextView cardAction;
        public TextView leftCardTitle;
        public TextView rightCardTitle;
        public ImageView leftCardImage;
        public ImageView rightCardImage;


        public LinearLayout leftContainer, rightContainer;
        public TextView timeText;
        public ImageView leftAvatar, rightAvatar;
        public TextView leftText, rightText;
        public ImageView leftImage, rightImage;


        public LightTimChatHoulder(@NonNull View itemView) {

            super(itemView);
            leftContainer = (LinearLayout) itemView.findViewById(R.id.left_container);
            rightContainer = (LinearLayout) itemView.findViewById(R.id.right_container);
            timeText = (TextView) itemView.findViewById(R.id.time_text);

            leftAvatar = (ImageView) itemView.findViewById(R.id.left_avatar);
            leftText = (TextView) itemView.findViewById(R.id.left_text);
            rightText = (TextView) itemView.findViewById(R.id.right_text);
            rightAvatar = (ImageView) itemView.findViewById(R.id.right_avatar);
            leftImage = (ImageView) itemView.findViewById(R.id.left_image);
            rightImage = (ImageView) itemView.findViewById(R.id.right_image);
            rightCardContainer = (LinearLayout) itemView.findViewById(R.id.rightCardContainer);
            leftCardContainer = (LinearLayout) itemView.findViewById(R.id.leftCardContainer);
            rightImageContainer = (LinearLayout) itemView.findViewById(R.id.rightImageContainer);
            leftImageContainer = (LinearLayout) itemView.findViewById(R.id.leftImageContainer);
            cardAction = (TextView) itemView.findViewById(R.id.cardAction);
            // Only looked up here, not stored; bind finds the right card action again by id when
            // it wires up the click.
            TextView rightCardAction = (TextView) itemView.findViewById(R.id.rightCardAction);
            leftCardTitle = (TextView) itemView.findViewById(R.id.leftCardTitle);
            rightCardTitle = (TextView) itemView.findViewById(R.id.rightCardTitle);
            leftCardImage = (ImageView) itemView.findViewById(R.id.leftCardImage);
            rightCardImage = (ImageView) itemView.findViewById(R.id.rightCardImage);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull LightTimChatHoulder holder, int this_position) {

        // Every click handler below captures this bind-time index.
        int position = this_position;
        holder.timeText.setText(messages.get(position).getTimes());

        // All containers start hidden because holders are recycled. Without this, a row that last
        // showed a card would still show it after being rebound to a text message. A type other
        // than "1" or "2" leaves only the timestamp visible.
        holder.rightCardContainer.setVisibility(View.GONE);
        holder.rightImageContainer.setVisibility(View.GONE);
        holder.leftCardContainer.setVisibility(View.GONE);
        holder.rightContainer.setVisibility(View.GONE);
        holder.leftContainer.setVisibility(View.GONE);
        holder.leftImageContainer.setVisibility(View.GONE);
        // Type "1" draws the message on the left, and type "2" draws it on the right.
        if (messages.get(position).getType().equals("1")) {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
            // An empty avatar path clears the drawable, so a recycled row does not keep another
            // sender's picture.
            if (!messages.get(position).getHead_portrait().equals("")) {
                PhotoUtils.loadPhoto(context, holder.leftAvatar, baseUrl + "/" + messages.get(position).getHead_portrait());
            } else {
                holder.leftAvatar.setImageDrawable(null);
            }

            int content_type = messages.get(position).getContent_type();
            // Content type 102 is an image and 110 is a card; any other content type is shown as
            // text.
            if (content_type == 102) {
                holder.leftImageContainer.setVisibility(View.VISIBLE);
                holder.leftText.setVisibility(View.GONE);
                holder.leftImage.setVisibility(View.VISIBLE);
                // If the content names an existing local file, the image is loaded from disk.
                // Otherwise the content goes to loadPhoto as it stands, without the baseUrl
                // prefix.
                File file = new File(messages.get(position).getContent());
                if (file.isFile()) {
                    PhotoUtils.loadImage(context, messages.get(position).getContent(), holder.leftImage);
                } else {
                    PhotoUtils.loadPhoto(context, holder.leftImage, messages.get(position).getContent());
                }
            } else if (content_type == 110) {
                // Card content: id,target type,image path,title
                String[] contentList = messages.get(position).getContent().split(",");
                // Fewer than four fields throw ArrayIndexOutOfBoundsException, and any fields
                // after the fourth are ignored. For example, "42,work,/img/a.png,Route" gives id
                // "42", target "work" and title "Route", and loads the image from baseUrl +
                // "/img/a.png".
                String id = contentList[0];
                String targetType = contentList[1];
                String imagePath = contentList[2];
                String title = contentList[3];
                holder.leftCardContainer.setVisibility(View.VISIBLE);
                holder.leftCardTitle.setText(title);
                // The image path is appended straight to baseUrl, so it must begin with its own
                // "/".
                PhotoUtils.loadPhoto(context, holder.leftCardImage, baseUrl + imagePath);
                holder.cardAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // "common" and "work" select their own detail screens, and any other
                        // target opens the operator details. With the content "42,work,...", a tap
                        // starts LightWorkDetailsActivity with the "id" extra set to "42".
                        if (targetType.equals("common")) {
                            intent = new Intent(context, LightCommonDetailsActivity.class);
                        } else if (targetType.equals("work")) {
                            intent = new Intent(context, LightWorkDetailsActivity.class);
                        } else {
                            intent = new Intent(context, LightOperatorDetailsActivity.class);
                        }
                        intent.putExtra("id", id);
                        // Started through the stored Activity rather than through the context.
                        activity.startActivity(intent);
                    }
                });
            } else {
                // Text is shown inside the image container: the image is hidden and the text is
                // shown in its place.
                holder.leftImageContainer.setVisibility(View.VISIBLE);
                holder.leftImage.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.VISIBLE);
                holder.leftText.setText(messages.get(position).getContent());
            }
        } else if (messages.get(position).getType().equals("2")) {
            // Mirrors the left-hand branch, using the right-hand views.
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.leftContainer.setVisibility(View.GONE);

            if (!messages.get(position).getHead_portrait().equals("")) {
                PhotoUtils.loadPhoto(context, holder.rightAvatar, baseUrl + "/" + messages.get(position).getHead_portrait());
            } else {
                holder.rightAvatar.setImageDrawable(null);
            }
            int content_type = messages.get(position).getContent_type();
            if (content_type == 102) {
                holder.rightImageContainer.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);

                File file = new File(messages.get(position).getContent());
                if (file.isFile()) {
                    PhotoUtils.loadImage(context, messages.get(position).getContent(), holder.rightImage);
                } else {
                    PhotoUtils.loadPhoto(context, holder.rightImage, messages.get(position).getContent());
                }


            } else if (content_type == 110) {

                // Same four-field card format as the left-hand branch: id, target type, image
                // path, title.
                String[] contentList = messages.get(position).getContent().split(",");
                String id = contentList[0];
                String targetType = contentList[1];
                String imagePath = contentList[2];
                String title = contentList[3];
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.rightCardContainer.setVisibility(View.VISIBLE);
                holder.rightCardTitle.setText(title);

                PhotoUtils.loadPhoto(context, holder.rightCardImage, baseUrl + imagePath);
                // Looked up through itemView because the holder does not keep a field for this
                // view.
                holder.itemView.findViewById(R.id.rightCardAction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (targetType.equals("common")) {
                            intent = new Intent(context, LightCommonDetailsActivity.class);
                        } else if (targetType.equals("work")) {
                            intent = new Intent(context, LightWorkDetailsActivity.class);
                        } else {
                            intent = new Intent(context, LightOperatorDetailsActivity.class);
                        }
                        intent.putExtra("id", id);
                        activity.startActivity(intent);
                    }
                });
            } else {
                // Text again shares the image container, with the image hidden.
                holder.rightImageContainer.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
                holder.rightText.setText(messages.get(position).getContent());
            }
        }


        // These handlers are attached on every bind, whether or not the image or text is visible.
        // Each reports the bind-time position, and each calls listener directly, so listener must
        // be set.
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
                // Returning true consumes the long press, so no click follows it. The left and top
                // values come from getLeft and getTop, so they are relative to the view's parent,
                // not to the screen.
                listener.onItemLongClick(v, holder.leftImage.getLeft(), holder.leftImage.getTop(), position);
                return true;
            }
        });
        holder.rightImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, holder.rightImage.getLeft(), holder.rightImage.getTop(), position);
                return true;
            }
        });
        holder.leftText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, holder.leftText.getLeft(), holder.leftText.getTop(), position);
                return true;
            }
        });
        holder.rightText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, holder.rightText.getLeft(), holder.rightText.getTop(), position);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public LightTimChatHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every message uses this one layout; the side and the content are chosen in
        // onBindViewHolder by visibility, not by view type.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_layout, parent, false);
        return new LightTimChatHoulder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the live message list, so new messages appear once the adapter is notified.
        return messages.size();
    }


}
