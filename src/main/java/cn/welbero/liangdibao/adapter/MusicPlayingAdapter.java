/*
 * Shows a list of strings, one per play_item row, in its playing_title_text view, with no click
 * handling. The constructor keeps the caller's list reference. Rows reflect later changes to that
 * list only after the owner calls a notify method.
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

import java.util.List;

public class MusicPlayingAdapter extends RecyclerView.Adapter<MusicPlayingAdapter.MusicPlayingViewHouler> {
  public Context context;
  public List<String> items;

  public MusicPlayingAdapter(List<String> items, Context context) {
    this.items = items;
    this.context = context;
  }

  @NonNull
  @Override
  public MusicPlayingViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.play_item,parent,false);
    return new MusicPlayingViewHouler(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MusicPlayingViewHouler holder, int position) {
    // The row text is the string itself, with no formatting or null handling.
    holder.titleText.setText(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Looks up the title view once per inflated row.
   */
  public class MusicPlayingViewHouler extends RecyclerView.ViewHolder {

    public TextView titleText;

    public MusicPlayingViewHouler(@NonNull View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.playing_title_text);
    }
  }
}
