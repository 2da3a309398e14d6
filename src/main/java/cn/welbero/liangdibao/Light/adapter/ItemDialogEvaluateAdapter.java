/*
 * Binds a list of LightEvaluate items to rows that each show the item's name and a five-star
 * rating. Binding reads the item's stored value to paint the stars. Tapping star k writes the
 * string "k" into that same item with setValue and repaints the five images directly, without
 * notifying the adapter. The adapter keeps the caller's list reference and edits its elements in
 * place, so whoever holds that list can read the chosen ratings back from it.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.LightEvaluate;

import java.util.List;

public class ItemDialogEvaluateAdapter extends RecyclerView.Adapter<ItemDialogEvaluateAdapter.ItemDialogEvaluateViewHoulder> {
    public Context context;

    /**
     * The caller's list; ratings chosen in the rows are written into its elements.
     */
    public List<LightEvaluate> evaluates;

    public ItemDialogEvaluateAdapter(Context context, List<LightEvaluate> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    @NonNull
    public ItemDialogEvaluateViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_item_dialog_evaluate, parent, false);

        return new ItemDialogEvaluateViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemDialogEvaluateViewHoulder holder, int position) {
        holder.nameText.setText(evaluates.get(position).getName());

        // Show the stored rating, since this holder may still carry the images of another row.
        String value = evaluates.get(position).getValue();
        // Only the exact strings "1" to "5" count. A value of "3" sets rating to 3 and fills stars
        // one to three, while null, "", "0", "6" or " 3" leave rating at 0 and all five stars
        // empty.
        int rating = 0;
        for (int i = 1; i <= 5; i++) {
            if (String.valueOf(i).equals(value)) {
                rating = i;
            }
        }
        holder.star1.setImageResource(rating >= 1 ? R.drawable.ic_evaluate_star_filled : R.drawable.ic_evaluate_star_empty);
        holder.star2.setImageResource(rating >= 2 ? R.drawable.ic_evaluate_star_filled : R.drawable.ic_evaluate_star_empty);
        holder.star3.setImageResource(rating >= 3 ? R.drawable.ic_evaluate_star_filled : R.drawable.ic_evaluate_star_empty);
        holder.star4.setImageResource(rating >= 4 ? R.drawable.ic_evaluate_star_filled : R.drawable.ic_evaluate_star_empty);
        holder.star5.setImageResource(rating >= 5 ? R.drawable.ic_evaluate_star_filled : R.drawable.ic_evaluate_star_empty);

        // Each star's listener stores its own number as text, which matches the strings the loop
        // above accepts, so a later rebind repaints the same choice. The item is found by the
        // position captured at this bind.
        holder.star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluates.get(position).setValue("1");
                // The images are set here directly rather than through a rebind: stars up to the
                // tapped one are filled and the rest are emptied.
                holder.star1.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star2.setImageResource(R.drawable.ic_evaluate_star_empty);
                holder.star3.setImageResource(R.drawable.ic_evaluate_star_empty);
                holder.star4.setImageResource(R.drawable.ic_evaluate_star_empty);
                holder.star5.setImageResource(R.drawable.ic_evaluate_star_empty);
            }
        });

        holder.star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluates.get(position).setValue("2");
                holder.star1.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star2.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star3.setImageResource(R.drawable.ic_evaluate_star_empty);
                holder.star4.setImageResource(R.drawable.ic_evaluate_star_empty);
                holder.star5.setImageResource(R.drawable.ic_evaluate_star_empty);
            }
        });

        holder.star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluates.get(position).setValue("3");
                holder.star1.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star2.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star3.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star4.setImageResource(R.drawable.ic_evaluate_star_empty);
                holder.star5.setImageResource(R.drawable.ic_evaluate_star_empty);
            }
        });

        // Tapping star four leaves only star five empty.
        holder.star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluates.get(position).setValue("4");
                holder.star1.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star2.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star3.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star4.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star5.setImageResource(R.drawable.ic_evaluate_star_empty);
            }
        });

        // Star five is the highest rating and fills every image.
        holder.star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluates.get(position).setValue("5");
                holder.star1.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star2.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star3.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star4.setImageResource(R.drawable.ic_evaluate_star_filled);
                holder.star5.setImageResource(R.drawable.ic_evaluate_star_filled);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at the time of the call.
        return this.evaluates.size();
    }

    /**
     * Holds the name text and the five star images, looked up once for each inflated row and
     * reused across binds.
     */
    public class ItemDialogEvaluateViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;

        public ItemDialogEvaluateViewHoulder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_text);
            star1 = itemView.findViewById(R.id.star_image1);
            star2 = itemView.findViewById(R.id.star_image2);
            star3 = itemView.findViewById(R.id.star_image3);
            star4 = itemView.findViewById(R.id.star_image4);
            star5 = itemView.findViewById(R.id.star_image5);
        }
    }
}
