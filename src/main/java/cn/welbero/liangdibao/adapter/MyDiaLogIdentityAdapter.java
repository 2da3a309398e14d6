/*
 * Shows string labels in dialog_identity_item rows for a choice dialog. A tap anywhere on a row
 * reports that row's position to the listener, which must be set through setListener before any
 * tap. The constructor keeps the caller's list reference rather than a copy of its contents.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class MyDiaLogIdentityAdapter extends RecyclerView.Adapter<MyDiaLogIdentityAdapter.MyDiaLogIdentityViewHouler> {
  public Context context;
  public List<String> items;

  public ItemClickListener listener;

  public MyDiaLogIdentityAdapter(List<String> items, Context context) {
    this.items = items;
    this.context = context;
  }

  @NonNull
  @Override
  public MyDiaLogIdentityViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_identity_item, parent, false);
    return new MyDiaLogIdentityViewHouler(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyDiaLogIdentityViewHouler holder, int position) {
    // The label is the string itself, so the caller's list order is the display order.
    holder.labelText.setText(items.get(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Gives only the position, so the listener reads the chosen label from its own list.
        listener.onItemClick(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class MyDiaLogIdentityViewHouler extends RecyclerView.ViewHolder {

    public TextView labelText;
    public View itemRoot;

    /**
     * Looks up the row views once per inflated row.
     */
    public MyDiaLogIdentityViewHouler(@NonNull View itemView) {
      super(itemView);
      itemRoot = itemView.findViewById(R.id.item_root);
      labelText = itemView.findViewById(R.id.label_text);
    }
  }

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public interface ItemClickListener {
    void onItemClick(int position);
  }
}
