/*
 * Lists publish types as selectable labels. Each bind sets the name and picks the text colour,
 * weight and row background from the item's isChoose flag. A tap does not change the flag. It
 * reports the position and the opposite of the current flag to the listener, which has to update
 * items and notify the adapter before the new style appears.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetPublishType;

import java.util.List;

public class LightV3Type2Adapter extends RecyclerView.Adapter<LightV3Type2Adapter.MyViewHouler> {
	public List<ApiGetPublishType.DataDataBean> items;
	public Context context;
	public Type2ChooseListener listener;

	public LightV3Type2Adapter(List<ApiGetPublishType.DataDataBean> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Returns the list as a raw List, which is why the click handler casts each element back to
	 * DataDataBean.
	 */
	public static List getItems(LightV3Type2Adapter lightV3Type2Adapter) {
		return lightV3Type2Adapter.items;
	}

	public static Type2ChooseListener getListener(LightV3Type2Adapter lightV3Type2Adapter) {
		return lightV3Type2Adapter.listener;
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {
		TextView textView = holder.label;
		View view = holder.indicator;
		textView.setText(items.get(position).name);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is read when the tap happens, not at bind time, so it reflects any
				// change made to the list since then.
				listener.onTypeChoose(position, !(((ApiGetPublishType.DataDataBean) (getItems(LightV3Type2Adapter.this)
						.get(position))).isChoose));
			}
		});




		// Both branches set colour, typeface and background, so a recycled holder never keeps the
		// previous item's style.
		if (items.get(position).isChoose) {
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.container.setBackground(context.getDrawable(R.drawable.rectangle_dart_eagle_2_fill_5));
		}else{
			textView.setTextColor(Color.BLACK);
			// Style 0 is Typeface.NORMAL.
			textView.setTypeface(Typeface.defaultFromStyle(0));
			holder.container.setBackground(context.getDrawable(R.drawable.rectangle_dart_eagle_1_fill_5));
		}
	}


	@NonNull
	@Override
	public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.light_common_type2_item, parent, false);
		return new MyViewHouler(view);
	}

	public void setListener(Type2ChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface Type2ChooseListener {
		/**
		 * id carries the adapter position, not an identifier taken from the item.
		 */
		void onTypeChoose(int id, boolean isCheck);
	}

	/**
	 * Caches the label, the line view and the row layout whose background marks selection.
	 */
	public class MyViewHouler extends RecyclerView.ViewHolder {
		public TextView label;
		public View indicator;
		public LinearLayout container;

		public MyViewHouler(@NonNull View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.light_select_item_tv);
			ImageView extra = itemView.findViewById(R.id.light_select_checked_iv);
			indicator = itemView.findViewById(R.id.light_select_line_view);
			container = itemView.findViewById(R.id.light_select_item_ll);
		}
	}
}
