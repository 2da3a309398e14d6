/*
 * Binds subscription plans like NoAdTabContent2Adapter, adding rules driven by each bean's
 * payIsFirst, payType and payButton. payIsFirst chooses which price pair is shown and whether the
 * row gets a tap handler. Rows without a handler get gray text and an icon desaturated by
 * toGrayscale. Selection is drawn as a border, and taps go to the listener registered through
 * setItemClickListener together with the selection state captured at bind time.
 */
package cn.welbero.liangdibao.noAd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.NoAdTabContentBean;
import cn.welbero.liangdibao.R;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class NoAdTabContentAdapter extends RecyclerView.Adapter<NoAdTabContentAdapter.NoAdTabContentViewHoulder> {
    public List<NoAdTabContentBean> items;
    public Context context;
    /**
     * Must be registered before a tappable row is tapped, because the handlers call it directly.
     */
    public OnItemClickListener itemClickListener;
    public NoAdTabContentAdapter(Context context, List<NoAdTabContentBean> items) {
        this.context = context;
        this.items = items;
    }

    public class NoAdTabContentViewHoulder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView priceText;
        public TextView unitText;
        public TextView originalPriceText;
        public ImageView iconView;

        public NoAdTabContentViewHoulder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ly_outer);
            titleText = itemView.findViewById(R.id.txt_title);
            priceText = itemView.findViewById(R.id.txt_price);
            unitText = itemView.findViewById(R.id.txt_unit);
            originalPriceText = itemView.findViewById(R.id.txt_priceraw);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position,boolean isChoose);
    }
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * True for strings NumberUtils can create a Number from, such as "68". False for null, empty
     * text or word labels.
     */
    public boolean isNumeric(String str) {
        return NumberUtils.isCreatable(str);
    }
    @NonNull
    @Override
    public NoAdTabContentViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.listview_noad, parent, false);
        return new NoAdTabContentViewHoulder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoAdTabContentViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        RelativeLayout itemLayout = holder.itemLayout;
        TextView titleText = holder.titleText;
        TextView priceText = holder.priceText;
        TextView unitText = holder.unitText;
        TextView originalPriceText = holder.originalPriceText;
        ImageView iconView = holder.iconView;
        final boolean isChoose = items.get(position).isChoose;
        if (isChoose) {
            itemLayout.setBackgroundResource(R.drawable.border_active);

        }
        else {
            itemLayout.setBackgroundResource(R.drawable.border_normal);
        }

        // With payIsFirst 1, a nonzero payType shows first_money and first_right_text, and payType
        // 0 falls back to money and right_text. Example: payType 2 with first_money "9.9" and
        // first_right_text "month" shows 9.9 and /month.
        if (this.items.get(position).payIsFirst == 1) {
            if (this.items.get(position).payType != 0) {
                priceText.setText(this.items.get(position).first_money);
                unitText.setText("/"+this.items.get(position).first_right_text);
            }
            else {
                priceText.setText(this.items.get(position).money);
                unitText.setText("/"+this.items.get(position).right_text);
            }
        }
        else if (this.items.get(position).payIsFirst == 2) {
            // With payIsFirst 2, the row always shows the regular money and right_text. Any other
            // value, including 3 and 5, leaves priceText and unitText untouched in this bind.
            priceText.setText(this.items.get(position).money);
            unitText.setText("/"+this.items.get(position).right_text);
        }
        // A numeric bottom_text such as "68" becomes a struck-through "￥68" in unitColor. Any
        // other label is shown unchanged.
        if (isNumeric((this.items.get(position).bottom_text))) {
            originalPriceText.setText("￥"+ this.items.get(position).bottom_text);
            originalPriceText.getPaint().setStrikeThruText(true);
            originalPriceText.setTextColor(context.getColor(R.color.unitColor));
        }
        else {
            originalPriceText.setText(this.items.get(position).bottom_text);
        }

        // For payIsFirst 3, three kinds of row are shown disabled: the first row, rows with
        // payType 1, and rows whose payButton contains 续费 (renewal). payButton must be non-null
        // for these rows, because contains is called on it.
        if (this.items.get(position).payIsFirst == 3) {
            if(position != 0 && this.items.get(position).payType != 1 && !this.items.get(position).payButton.contains("续费")) {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, isChoose);
                    }
                });
            }else {
                // Clearing the listener also drops a handler left over from an earlier bind of
                // this recycled holder.
                itemLayout.setOnClickListener(null);
                titleText.setTextColor(Color.GRAY);
                priceText.setTextColor(Color.GRAY);
                unitText.setTextColor(Color.GRAY);
                originalPriceText.setTextColor(Color.GRAY);
                // Replaces the icon with a gray copy, so the icon must currently be a
                // BitmapDrawable for the cast inside toGrayscale.
                toGrayscale(iconView);
            }
        }

        else if (this.items.get(position).payIsFirst == 5) {
            // payIsFirst 5 disables the row regardless of position, payType or payButton.
            itemLayout.setOnClickListener(null);
            titleText.setTextColor(Color.GRAY);
            priceText.setTextColor(Color.GRAY);
            unitText.setTextColor(Color.GRAY);
            originalPriceText.setTextColor(Color.GRAY);
            toGrayscale(iconView);
        }
        else {
            // Every payIsFirst value other than 3 and 5 leaves the row tappable.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position, isChoose);
                }
            });
        }

    }
    /**
     * Draws the current bitmap through a saturation-0 ColorMatrix onto a new ARGB_8888 bitmap of
     * the same size. Each pixel becomes gray while its alpha is kept, and the source bitmap is
     * left as it was. A 96x96 icon needs 96*96*4 = 36,864 bytes for the copy, and graying an
     * already gray icon gives the same image.
     */
    public final void toGrayscale(ImageView imageView) {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscaleBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        imageView.setImageBitmap(grayscaleBitmap);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
