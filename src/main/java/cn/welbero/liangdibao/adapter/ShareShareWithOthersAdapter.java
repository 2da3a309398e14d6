/*
 * Lists shares from other users; each row shows an avatar, name, scaled area and date, with edit
 * and delete buttons in a sliding menu. Each row's root view is a SlidingButtonView that reports
 * to this adapter, which remembers the single open menu in openedButton. Opening another row
 * closes that menu, and tapping a row's content while a menu is open only closes it. Taps go to a
 * ShareActionListener, which must be set with setListener before any row is tapped. removeItem
 * drops an entry and refreshes the whole list.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetOtherShares;
import cn.welbero.liangdibao.view.SlidingButtonView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import app.helper.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ShareShareWithOthersAdapter extends RecyclerView.Adapter<ShareShareWithOthersAdapter.ShareShareWithOthersHoulder>
        implements SlidingButtonView.SlidingButtonListener {
    /**
     * Avatar URLs are this string followed directly by the avatar path from the data, with no
     * separator added between them.
     */
    public static String imageBaseUrl = "https://measure.example";
    public Context context;
    public List<ApiGetOtherShares.DataBean> shares;
    public ShareShareWithOthersAdapter.ShareActionListener listener;
    /**
     * Holds the one row whose menu is currently open, or null when none is; onMenuOpened sets it
     * and closeMenu clears it.
     */
    public SlidingButtonView openedButton;


    public ShareShareWithOthersAdapter(List<ApiGetOtherShares.DataBean> shares, Context context) {
        this.shares = shares;
        this.context = context;
    }

    @Override
    public void onMenuOpened(View view) {
        // The cast assumes that every view reporting an opened menu is a SlidingButtonView.
        this.openedButton = (SlidingButtonView) view;
    }

    @Override
    public void closeOtherMenus(SlidingButtonView view) {
        // Leaves the menu open when the asking row is the one already open, so a row never closes
        // its own menu here.
        if (this.hasOpenMenu() && this.openedButton != view) {
            this.closeMenu();
        }
    }

    public void closeMenu() {
        // openedButton is dereferenced without a null check, so this may only run while a menu is
        // open; callers here check hasOpenMenu first.
        this.openedButton.closeMenu();
        this.openedButton = null;
    }

    public Boolean hasOpenMenu() {
        return this.openedButton != null ? true : false;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareShareWithOthersHoulder holder, final int position) {
        //头像
        String imgPath = imageBaseUrl;
        // A null or empty avatar falls back to the no_avatar drawable. Otherwise the full URL is
        // loaded with a circle crop, and no_avatar is passed in all three drawable slots.
        if (shares.get(position).getAvatar() != null && !shares.get(position).getAvatar().equals("")) {
            ImageLoaderUtil.loadWithOptions(
                    context,
                    true,
                    RequestOptions.bitmapTransform(new CircleCrop()),
                    imgPath + shares.get(position).getAvatar(),
                    R.drawable.no_avatar,
                    R.drawable.no_avatar,
                    R.drawable.no_avatar,
                    holder.avatarImage
            );
        } else {
            holder.avatarImage.setImageResource(R.drawable.no_avatar);
        }
        //分隔线
        if (this.shares.size() >= 2 && position + 1 < this.shares.size() && position >= 0) {
            // Hides the divider when the next row has the same name. For names [A, A, B], row 0
            // hides its divider and row 1 shows it.
            if (this.shares.get(position + 1).getName().equals(this.shares.get(position).getName())) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        // The last row never shows a divider; with [A, A, B], row 2 is hidden here. A one-item
        // list skips the block above and relies on this check alone.
        if (position + 1 == this.shares.size()) {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(this.shares.get(position).getName());
        DecimalFormat df = new DecimalFormat("0.00");
        // Parses area_num as a double and scales it by 0.0015 with two decimals; for example,
        // "1000" shows as "1.50".
        holder.areaText.setText(df.format(Double.valueOf(this.shares.get(position).getArea_num()) * 0.0015));
        holder.dateText.setText(this.shares.get(position).getDate());
        // Sets the content width to the display width in pixels, read again on every bind.
        holder.contentLayout.getLayoutParams().width = getScreenWidth(this.context);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any menu is open, a tap only closes it and never reaches the listener.
                if (hasOpenMenu()) {
                    closeMenu();
                } else {
                    int id = holder.getLayoutPosition();
                    // Passes both the holder's current layout position and the position captured
                    // at bind time; RecyclerView can report different values when items move
                    // without a rebind.
                    listener.onItemClick(v, id, position);
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = holder.getLayoutPosition();
                listener.onSecondaryClick(v, id, position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; removing the entry is left to the listener, for
                // example through removeItem.
                listener.onDeleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shares.size();
    }

    @NonNull
    @Override
    public ShareShareWithOthersHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_share_with_others, parent, false);
        return new ShareShareWithOthersHoulder(view);
    }

    public class ShareShareWithOthersHoulder extends RecyclerView.ViewHolder {
        public View divider;
        public ConstraintLayout contentLayout;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView areaText;
        public TextView dateText;
        public TextView editButton;
        public TextView deleteButton;

        /**
         * The cast requires the root of card_share_with_others to be a SlidingButtonView; the
         * constructor registers this adapter so that menu events reach onMenuOpened and
         * closeOtherMenus.
         */
        public ShareShareWithOthersHoulder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            contentLayout = (ConstraintLayout) itemView.findViewById(R.id.content);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            areaText = (TextView) itemView.findViewById(R.id.area);
            dateText = (TextView) itemView.findViewById(R.id.date);
            editButton = (TextView) itemView.findViewById(R.id.modify);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);

            ((SlidingButtonView) itemView).setSlidingButtonListener(ShareShareWithOthersAdapter.this);
        }
    }

    /**
     * Reads the default display's width in pixels through the window service of the given context.
     */
    public static int getScreenWidth(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Removes the entry from the shared list and rebinds everything, so each row's captured
     * position and divider state are recomputed.
     */
    public void removeItem(int position) {
        this.shares.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(ShareShareWithOthersAdapter.ShareActionListener listener) {
        this.listener = listener;
    }

    public interface ShareActionListener {
        void onItemClick(View view, int id, int position);

        void onSecondaryClick(View view, int id, int position);

        void onDeleteClick(int position);
    }
}
