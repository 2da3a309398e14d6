/*
 * Binds ApiLightSend.DataDataBean items to cards that show a type, a description, a status label
 * and a rounded photo. Each item's status string chooses the label's background and which action
 * buttons are visible. Every button click is forwarded, with the row position, to an
 * OnItemActionListener that the owner sets through setListener.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiLightSend;

import app.input.PhotoUtils;

import java.util.List;

public class Light3MyListAdapter extends RecyclerView.Adapter<Light3MyListAdapter.LightMyListWorkListViewHoulder> {
    /**
     * Prefix for each item's image path; the two are joined with no separator added.
     */
    public String baseUrl = "https://server.example";

    public Context context;

    public List<ApiLightSend.DataDataBean> items;

    /**
     * Must be set before any row button is tapped, because the click handlers call it without a
     * null check.
     */
    public OnItemActionListener listener;

    public interface OnItemActionListener {
        void onEditClick(int position);
        void onDeleteClick(int position);
        void onImageClick(int position);
        void onShareClick(int position);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public Light3MyListAdapter(List<ApiLightSend.DataDataBean> items, Context context, Activity activity, boolean isDrafted) {
        this.items = items;
        this.context = context;
    }

    @Override
    @NonNull
    public LightMyListWorkListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light3_my_list, parent, false);

        return new LightMyListWorkListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightMyListWorkListViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        holder.typeText.setText(items.get(position).type);
        holder.descText.setText(items.get(position).desc);

        // Only an exact "已通过" status gets the bg_status_passed background; every other value, null
        // included, gets bg_status_other.
        if ("已通过".equals(items.get(position).status)){
            holder.statusText.setBackground(context.getDrawable(R.drawable.bg_status_passed));
        } else {
            holder.statusText.setBackground(context.getDrawable(R.drawable.bg_status_other));
        }

        // A status of "发布中" or "审核中" shows only the tertiary button; any other status, null
        // included, shows the primary and secondary buttons instead. editButton keeps the
        // visibility the layout gives it.
        if ("发布中".equals(items.get(position).status) || "审核中".equals(items.get(position).status)){
            holder.primaryButton.setVisibility(View.GONE);
            holder.secondaryButton.setVisibility(View.GONE);
            holder.tertiaryButton.setVisibility(View.VISIBLE);
        } else {
            holder.primaryButton.setVisibility(View.VISIBLE);
            holder.secondaryButton.setVisibility(View.VISIBLE);
            holder.tertiaryButton.setVisibility(View.GONE);
        }

        holder.statusText.setText(items.get(position).status);

        // The image path is appended straight to baseUrl, so an image of "/a.jpg" loads baseUrl
        // followed by "/a.jpg".
        PhotoUtils.loadRoundedPhoto(context, holder.imageView, baseUrl +  items.get(position).image, 10);

        // Buttons map to callbacks as follows: primary calls onDeleteClick, editButton calls
        // onImageClick, secondary calls onEditClick and tertiary calls onShareClick, each with the
        // position captured at this bind.
        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(position);
            }
        });

        holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(position);
            }
        });

        holder.tertiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the row's text views, buttons and photo once for each inflated row; every button
     * here is a TextView.
     */
    public class LightMyListWorkListViewHoulder extends RecyclerView.ViewHolder {
        public TextView typeText, descText, statusText, primaryButton, secondaryButton,tertiaryButton, editButton;
        public ImageView imageView;

        public LightMyListWorkListViewHoulder(@NonNull View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.type_text);
            descText = itemView.findViewById(R.id.desc_text);
            statusText = itemView.findViewById(R.id.status_text);
            imageView = itemView.findViewById(R.id.photo_img);
            primaryButton = itemView.findViewById(R.id.primary_button);
            editButton = itemView.findViewById(R.id.edit_button);
            secondaryButton = itemView.findViewById(R.id.secondary_button);
            tertiaryButton = itemView.findViewById(R.id.tertiary_button);
        }
    }
}
