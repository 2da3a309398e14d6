/*
 * Renders goods as cards in a RecyclerView. Each ApiHomeShop.DataDataBean supplies a title, a sale
 * price, a struck-through market price and a product image that Glide loads. The goods list,
 * context and itemClickListener are public fields with no constructor to set them, so the caller
 * must assign all three before the adapter is attached. A tap on a card reports the bound position
 * to the listener.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiHomeShop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.image.ImageSignature;

import java.util.List;

public class HomeShopAdapter extends RecyclerView.Adapter<HomeShopAdapter.Holder> {
    public Context context;
    public List<ApiHomeShop.DataDataBean> goods;
    public OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(Holder holder, @SuppressLint("RecyclerView") final int position) {
        holder.titleText.setText(goods.get(position).goodsName);
        // The badge is hidden on every bind, so no row shows it.
        holder.badge.setVisibility(View.GONE);
        // The sale price string is shown as it is, while the market price gets a ￥ prefix.
        holder.priceText.setText(goods.get(position).priceSales);
        holder.originalPriceText.setText("￥"+goods.get(position).goodsMarketprice);
        // setFlags replaces every paint flag with strike-through, which also clears anti-aliasing,
        // so setAntiAlias has to run after it to turn smoothing back on.
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceText.getPaint().setAntiAlias(true);

        String imageurl = goods.get(position).image;
        // Example: an image URL ending in /goods/abc.x.jpg gives lastPart abc.x.jpg, and the split
        // on dots below keeps only abc, the text before the first dot.
        String[] parts = imageurl.split("/");
        String lastPart = parts[parts.length - 1];

        // The file name without extension serves as the cache signature
        String[] parts2 = lastPart.split("\\.");
        String firstPart2 = parts2[0];
        // The key goes to options.signature, so Glide mixes it into the cache key together with
        // the URL.
        ImageSignature key = new ImageSignature(firstPart2);

        RequestBuilder<Drawable> builder = Glide.with(context).load(imageurl);
        RequestOptions options = new RequestOptions();
        options.signature(key);
        options.skipMemoryCache(false);
        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on disk,
        // and memory caching stays on.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.apply(options).into(holder.image);

        // A new listener is set on each bind, so the card reports the position it was most
        // recently bound to.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });

    }

    @Override
    public HomeShopAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        return new Holder(view);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView image;
        public TextView titleText, badge, priceText, originalPriceText;

        public Holder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            badge = itemView.findViewById(R.id.badge);
            priceText = itemView.findViewById(R.id.priceText);
            originalPriceText = itemView.findViewById(R.id.originalPriceText);
            TextView labelText = itemView.findViewById(R.id.labelText);
        }
    }
}
