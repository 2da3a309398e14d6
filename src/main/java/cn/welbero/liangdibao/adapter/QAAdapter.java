/*
 * Shows a list of questions from the QA list response, one card per entry, and reports taps by
 * position. No constructor is defined, so the caller assigns context, questions and
 * itemClickListener directly; each must be set before the list is laid out or a card is tapped.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetQAList;

import java.util.List;

public class QAAdapter extends RecyclerView.Adapter<QAAdapter.QAViewHoulder> {
    public Context context;
    public List<ApiGetQAList.DataBean> questions;
    public ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull QAViewHoulder holder, int position) {
        // Only the question text is bound on this card; the answer carried by the same data bean
        // is not shown here.
        holder.questionText.setText(questions.get(position).getQuestion());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, so the listener indexes into the same
                // list this adapter reads.
                itemClickListener.getItem(position);
            }
        });
    }

    @NonNull
    @Override
    public QAViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent; RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_question_answer, parent, false);
        return new QAViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class QAViewHoulder extends RecyclerView.ViewHolder {
        public TextView questionText;

        public QAViewHoulder(@NonNull View itemView) {
            super(itemView);
            questionText = (TextView) itemView.findViewById(R.id.question);
        }
    }

    public interface ItemClickListener {
        public void getItem(int position);
    }
}
