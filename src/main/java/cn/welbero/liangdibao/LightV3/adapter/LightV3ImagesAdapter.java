/*
 * Shows image thumbnails from path strings. Each bind cuts the path at its first comma, prefixes
 * the media host, passes the result through RetrofitFactory.backendUrl and loads a Bitmap with
 * Glide into a CustomTarget kept on the holder. Taps report the position to the listener with
 * isCheck false.
 */
package cn.welbero.liangdibao.LightV3.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import app.helper.RetrofitFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class LightV3ImagesAdapter extends RecyclerView.Adapter<LightV3ImagesAdapter.MyViewHouler> {
	public List<String> images;
	public Context context;
	public ImageClickListener listener;

	public LightV3ImagesAdapter(List<String> images, Context context) {
		this.images = images;
		this.context = context;
	}


	/**
	 * Returns the given adapter's listener, the same value as its listener field.
	 */
	public static ImageClickListener getListener(LightV3ImagesAdapter lightV3ImagesAdapter) {
		return lightV3ImagesAdapter.listener;
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHouler holder,
								 @SuppressLint("RecyclerView") final int position) {
		// Only the part before the first comma is used as the image path
		String url = images.get(position);
		if (url.contains(",")) {
			// For "a/1.jpg,a/2.jpg" the comma is at index 7, which leaves "a/1.jpg".
			int index = url.indexOf(",");
			url = url.substring(0, index);
		}
		// Clearing the target left from this holder's previous bind cancels that request, so a
		// slow old load cannot overwrite the new image.
		if (holder.target != null) {
			Glide.with(context).clear(holder.target);
		}
		// The host and path are joined with no separator, so url must supply its own leading
		// slash.
		holder.target = Glide.with(context).asBitmap().load(RetrofitFactory.backendUrl("https://media.example" + url))
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition
							<? super Bitmap> transition) {
						holder.imageView.setImageBitmap(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
						// Glide calls this when the request is cleared. Swapping in the
						// placeholder stops the view from showing a bitmap that Glide may reuse.
						holder.imageView.setImageDrawable(placeholder);
					}
				});

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onImageClick(position, false);
			}
		});


	}


	@NonNull
	@Override
	public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.light_select_size_cla_item,
				parent, false);
		return new MyViewHouler(view);
	}

	public void setListener(ImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return images.size();
	}

	public interface ImageClickListener {
		void onImageClick(int position, boolean isCheck);
	}

	public class MyViewHouler extends RecyclerView.ViewHolder {
		public ImageView imageView;
		/**
		 * Null until the first bind; after that it holds the request that last bound to this
		 * holder.
		 */
		CustomTarget<Bitmap> target;

		public MyViewHouler(@NonNull View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.light_select_item_cla_iv);
		}
	}
}
