/*
 * Shows sort options as a single-choice text list in one of three looks fixed by viewType. Look 1
 * is a grey column whose chosen row turns white and bold, look 2 only bolds the chosen row, and
 * look 3 only changes the chosen row's text colour. selected starts as one false per item; a tap
 * calls that look's listener with the position, then marks only that row and rebinds all rows.
 * Only the third listener has a setter, so the first two are assigned through their public fields,
 * and the chosen look's listener must be set before any tap.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品排序列表的适配器
 */
public class NJProductSequencingAdapter extends RecyclerView.Adapter<NJProductSequencingAdapter.NJProductSequencingViewHoulder> {

    public Context context;

    /**
     * Its length is copied once into selected by the constructor, so changing the item count
     * afterwards without rebuilding selected breaks binding.
     */
    public List<String> items;

    // 状态，存储选择结果
    public List<Boolean> selected;

    // 监听
    public NJProductSequencingAdapter.OnSequencingClickListener firstClickListener;
    public OnSequencingClickListener secondClickListener;
    public OnSequencingClickListener thirdClickListener;
    // 类型，取值1、2、3，分别对应不同的样式
    public int viewType;

    public NJProductSequencingAdapter(Context context, List<String> items, int viewType) {
        this.context = context;
        this.items = items;
        this.selected = new ArrayList<>();
        this.viewType = viewType;
        for (int i = 0; i < items.size(); i++) {
            selected.add(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NJProductSequencingViewHoulder extends RecyclerView.ViewHolder {
        public TextView textView;

        public NJProductSequencingViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.nj_product_category_tv);
        }
    }

    @NonNull
    @Override
    public NJProductSequencingViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType parameter here is RecyclerView's item type and shadows the field. Every row
        // uses the same layout as the category adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.nj_product_category, parent, false);
        return new NJProductSequencingViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NJProductSequencingViewHoulder holder, int position) {
        // The text is set before the look branch so that every viewType shows the item.
        holder.textView.setText(items.get(position));
        if (viewType == 1) {
            // 初始化设置
            holder.textView.setBackgroundColor(Color.parseColor("#FFF3F3F3"));
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // 按选择的样式修改
            if (selected.get(position)) {
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.textView.setBackgroundColor(Color.parseColor("#FFF3F3F3"));
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 触发事件，为点中效果
                    firstClickListener.onSequencingSelected(position);
                    // 记录点击情况，方便单击一个时，其他在等操作
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            selected.set(i, true);
                        } else {
                            selected.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

        } else if (viewType == 2) {
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // Look 2 changes only the weight and leaves background and colour to the layout.
            if (selected.get(position)) {
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            // 点击事件
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 触发事件，为点中效果
                    secondClickListener.onSequencingSelected(position);
                    // 记录点击情况，方便单击一个时，其他在等操作
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            selected.set(i, true);
                        } else {
                            selected.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else if (viewType == 3) {
            holder.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // Look 3 signals selection only by text colour, #FF195EE1 versus #FF333333, and the
            // weight stays normal.
            if (selected.get(position)) {
                holder.textView.setTextColor(Color.parseColor("#FF195EE1"));
            } else {
                holder.textView.setTextColor(Color.parseColor("#FF333333"));
            }
            // 点击事件
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 触发事件，为点中效果
                    thirdClickListener.onSequencingSelected(position);
                    // 记录点击情况，方便单击一个时，其他在等操作
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            selected.set(i, true);
                        } else {
                            selected.set(i, false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    // 接口
    public interface OnSequencingClickListener {
        void onSequencingSelected(int position);
    }

    /**
     * Wires the listener used by look 3 only.
     */
    public void setThirdClickListener(OnSequencingClickListener listener) {
        this.thirdClickListener = listener;
    }
}
