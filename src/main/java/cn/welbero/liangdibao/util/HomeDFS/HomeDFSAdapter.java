/*
 * Binds home-feed goods items from ApiHomeDFS into cards of the item_delete layout. Only items
 * whose conType is "goods" are filled in. Each such card shows the name, the sale price split into
 * whole and fractional parts, a struck-through market price, an optional promotion label and an
 * image loaded with Glide. A tap on the card is passed to the listener set through
 * setOnItemListener, with the adapter position.
 */
package cn.welbero.liangdibao.util.HomeDFS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.image.ImageSignature;

import java.util.List;

public class HomeDFSAdapter extends RecyclerView.Adapter<HomeDFSAdapter.Holder> {

    /**
     * Held by reference, so changes to the caller's list show here once the adapter is notified.
     */
    private List<ApiHomeDFS.DataInfoListBean> datas;
    private Context context;
    private OnItemClickListener listener;

    public HomeDFSAdapter(Context context,List<ApiHomeDFS.DataInfoListBean> datas){
        this.context = context;
        this.datas = datas;
    }


    @Override
    public int getItemCount() {
        // Counts every item, including those that are not of the "goods" type.
        return datas.size();
    }


    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    /**
     * Must be called before any card can be tapped, since the click handler calls listener without
     * a null check.
     */
    public void setOnItemListener(OnItemClickListener listener){
        this.listener = listener;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        String type = datas.get(position).conType;
        // Items of any other conType leave the recycled holder's views as they were.
        if ("goods".equals(type)) {
            holder.tv.setText(datas.get(position).goods_name);

            // price_sales must be non-null; for example, "12.5" gives "12." and "5", while "12"
            // gives "12." and "00".
            String[] priceParts = datas.get(position).price_sales.split("\\.");
            holder.tv_price_sale_zheng.setText(priceParts[0]+".");
            holder.tv_price_sale_fen.setText(priceParts.length > 1 ? priceParts[1] : "00");
            holder.tv_price.setText("￥"+datas.get(position).goods_marketprice);
            holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_price.getPaint().setAntiAlias(true);//去除锯齿

            // Hidden first because holders are reused; it is shown again only when a non-empty
            // promotion name exists.
            holder.tv_promotion.setVisibility(View.GONE);
            if (datas.get(position).promotion != null){
                if (datas.get(position).promotion.aName != null && !TextUtils.isEmpty(datas.get(position).promotion.aName)){
                    holder.tv_promotion.setVisibility(View.VISIBLE);
                    holder.tv_promotion.setText(datas.get(position).promotion.aName);
                }
            }else {
                holder.tv_promotion.setVisibility(View.GONE);
            }

            String image = datas.get(position).image;
            // Takes the last path segment up to its first dot, so an image path ending in
            // pic.v2.jpg gives "pic".
            String name = image.split("/")[image.split("/").length-1].split("\\.")[0];
            // The signature makes Glide's cache key depend on that name as well as on the URL.
            ImageSignature imagesignature = new ImageSignature(name);
            RequestBuilder<Drawable> load=Glide.with(context).load(image);
            RequestOptions mOptions=new RequestOptions();
            mOptions.signature(imagesignature);
            mOptions.skipMemoryCache(false);
            mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            load.apply(mOptions).into(holder.iv);

            // position is captured at bind time, so the listener receives the position the card
            // had when it was last bound.
            holder.item_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });

        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, as RecyclerView
        // attaches the view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_delete,parent,false);

        return new Holder(inflate);
    }



    /**
     * Looks up each view once per inflated card so binding only sets values.
     */
    public class Holder extends RecyclerView.ViewHolder{

        public ImageView iv;
        public TextView tv,tv_promotion,tv_price,tv_price_sale_zheng,tv_price_sale_fen;
        public CardView item_card;
        public Holder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.goods_name);
            item_card = itemView.findViewById(R.id.item_card);
            iv = itemView.findViewById(R.id.goods_icon);

            tv_price_sale_zheng = itemView.findViewById(R.id.goods_price_zheng);
            tv_price_sale_fen = itemView.findViewById(R.id.goods_price_fen);
            tv_price = itemView.findViewById(R.id.goods_price_create);
            tv_promotion = itemView.findViewById(R.id.goods_promotion);
        }
    }


}
