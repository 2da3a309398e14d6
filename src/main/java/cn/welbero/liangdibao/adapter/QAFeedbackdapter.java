/*
 * Shows numbered question cards whose answers open and close like an accordion, with at most one
 * answer open at a time. Expansion state lives in collapsedStates, keyed by adapter position.
 * onBindViewHolder reads that map to choose answer visibility and arrow icon. Each item's click
 * handler rewrites the whole map and then forces a full rebind.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetQAList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAFeedbackdapter extends RecyclerView.Adapter<QAFeedbackdapter.QAFeedbackViewHoulder> {
    public Context context;
    public List<ApiGetQAList.DataBean> items;
    //设置展开合并状态
    public Map<Integer, Boolean> collapsedStates = new HashMap<>();

    /**
     * Seeds one entry per current index with true, meaning collapsed; onBindViewHolder unboxes the
     * entry for every bound position, so every position that gets bound must have an entry here.
     */
    public QAFeedbackdapter(Context context, List<ApiGetQAList.DataBean> items) {
        this.context = context;
        this.items = items;
        //默认闭合
        for (int i=0; i < items.size(); i++) {
            collapsedStates.put(i, true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QAFeedbackViewHoulder holder, final int position) {
        // The index label is 1-based, because position + 1 is added before the dot is appended;
        // position 0 shows "1.".
        holder.indexText.setText(position + 1 + ".");
        holder.questionText.setText(items.get(position).getQuestion());
        holder.answerText.setText(items.get(position).getAnswer());
        //设置展开合并状态
        if (collapsedStates.get(position)) {
            // Collapsed means answer hidden and down arrow. Both branches set visibility and icon
            // because a recycled holder may still show the other state.
            holder.answerText.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.down_icon);
        } else {
            holder.answerText.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.up_icon);
        }
        //  提问栏目点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tapped item and collapses every other one. With three items all
                // collapsed, tapping index 1 gives {0: true, 1: false, 2: true}. Tapping index 1
                // again sets it back to true, so all are collapsed.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        if (collapsedStates.get(position)) {
                            collapsedStates.put(i, false);
                        } else if (!collapsedStates.get(position)) {
                            collapsedStates.put(i, true);
                        }
                    } else {
                        collapsedStates.put(i, true);
                    }
                }
                // A full refresh is used because any row, not only the tapped one, may have
                // changed its state.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public QAFeedbackViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_question_answer_expanded, parent, false);
        return new QAFeedbackViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class QAFeedbackViewHoulder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView questionText;
        public TextView answerText;
        public ImageView arrowIcon;

        public QAFeedbackViewHoulder(@NonNull View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.index);
            questionText = (TextView) itemView.findViewById(R.id.question);
            answerText = (TextView) itemView.findViewById(R.id.answer);
            arrowIcon = (ImageView) itemView.findViewById(R.id.arrow_icon);
        }
    }
}
