/*
 * Shows images from path strings and reports which image was tapped. The takePhoto flag, fixed at
 * construction, picks the loading route for every row. When it is false, each path is appended to
 * prefix and loaded with ic_error_white_24dp as all three drawable arguments. When it is true, the
 * bare path goes to loadImageWithProgress. The host must call setListener before the first tap.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ImageLoaderUtil;

import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

public class ParcelsEditingAdapter extends RecyclerView.Adapter<ParcelsEditingAdapter.ParcelsEditingViewHoulder> {

    /**
     * The empty list created here is replaced in the constructor, so the adapter always reads the
     * caller's list by reference.
     */
    public List<String> paths = new ArrayList<>();
    public Context context;
    public ItemClickListener listener;
    public String prefix;
    public boolean takePhoto;

    public ParcelsEditingAdapter(Activity activity,List<String> difs,Context context, String prefix,boolean takePhoto){
        this.paths = difs;
        this.context = context;
        this.prefix = prefix;
        this.takePhoto = takePhoto;
    }

    @NonNull
    @Override
    public ParcelsEditingViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_parcels_editing,parent,false);
        return new ParcelsEditingViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParcelsEditingAdapter.ParcelsEditingViewHoulder holder, int position) {

        // The prefix is joined by plain concatenation with no separator added, so prefix "photos/"
        // and path "a.jpg" give "photos/a.jpg". The prefix is not used on the takePhoto route.
        if (!takePhoto) {
            ImageLoaderUtil.loadWithPlaceholder(context,prefix+paths.get(position),R.drawable.ic_error_white_24dp,R.drawable.ic_error_white_24dp,R.drawable.ic_error_white_24dp,holder.imageView);
        }else{
            ImageLoaderUtil.loadImageWithProgress(context,holder.imageView,paths.get(position),true,"/take_photo/",null);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ParcelsEditingViewHoulder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ParcelsEditingViewHoulder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.im_photo);

        }

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
