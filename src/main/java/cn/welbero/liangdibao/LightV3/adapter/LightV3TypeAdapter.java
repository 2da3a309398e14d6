/*
 * Lists publish types as selectable labels; a selected item gets a bold label in a different
 * colour and a visible check mark. Taps leave isChoose untouched and send the position with the
 * negated flag to the listener. The listener must change the data and notify the adapter before
 * the look changes.
 */
package cn.welbero.liangdibao.LightV3.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetPublishType;

import java.util.List;

public class LightV3TypeAdapter extends RecyclerView.Adapter<LightV3TypeAdapter.MyViewHouler> {
	public List<ApiGetPublishType.DataDataBean> items;
	public Context context;
	public TypeChooseListener listener;

	public LightV3TypeAdapter(List<ApiGetPublishType.DataDataBean> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Raw List return, so the click handler casts each element back to DataDataBean.
	 */
	public static List getItems(LightV3TypeAdapter lightV3TypeAdapter) {
		return lightV3TypeAdapter.items;
	}

	public static TypeChooseListener getListener(LightV3TypeAdapter lightV3TypeAdapter) {
		return lightV3TypeAdapter.listener;
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {
		TextView textView = holder.label;
		ImageView imageView = holder.checkMark;

		textView.setText(items.get(position).name);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isChoose is read at tap time through getItems, so the reported value is the
				// inverse of the item's current state.
				listener.onTypeChoose(position, !(((ApiGetPublishType.DataDataBean) (getItems(LightV3TypeAdapter.this)
						.get(position))).isChoose));
			}
		});


		// Both branches set colour, typeface and check mark visibility, so recycled holders carry
		// no stale selection look.
		if (items.get(position).isChoose) {
			textView.setTextColor(Color.parseColor("#FE7D55"));
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			imageView.setVisibility(View.VISIBLE);
		}else{
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setTypeface(Typeface.defaultFromStyle(0));
			// GONE rather than INVISIBLE, so an unselected row reserves no space for the mark.
			imageView.setVisibility(View.GONE);
		}
	}


	@NonNull
	@Override
	public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.light_common_type_item, parent, false);
		return new MyViewHouler(view);
	}

	public void setListener(TypeChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface TypeChooseListener {
		/**
		 * id is the adapter position of the tapped label.
		 */
		void onTypeChoose(int id, boolean isCheck);
	}

	public class MyViewHouler extends RecyclerView.ViewHolder {
		public TextView label;
		public ImageView checkMark;

		public MyViewHouler(@NonNull View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.light_select_item_tv);
			checkMark = itemView.findViewById(R.id.light_select_checked_iv);
		}
	}
}
