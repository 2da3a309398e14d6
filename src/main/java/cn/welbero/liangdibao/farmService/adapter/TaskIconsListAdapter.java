/*
 * Binds a list of avatar image URLs to small image rows. Glide loads each one as a circle-cropped
 * image and falls back to a default avatar drawable when the load fails. TaskListAdapter and
 * TaskListTopAdapter create one of these per task row to fill a horizontal member strip.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cn.welbero.liangdibao.R;

import java.util.List;

public class TaskIconsListAdapter extends RecyclerView.Adapter<TaskIconsListAdapter.MemberListViewHoulder> {

  public Context context;
  public List<String> avatarUrls;

  public TaskIconsListAdapter(Context context, List<String> avatarUrls) {
    this.avatarUrls = avatarUrls;
    this.context = context;
  }

  @Override
  public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") final int position) {

    RequestOptions requestOptions = new RequestOptions();
    requestOptions = RequestOptions.circleCropTransform();
    // Glide.with(context) ties the request to that context's lifecycle. Loading into the same
    // ImageView cancels an earlier request on a recycled holder, so an old, slow URL cannot
    // overwrite the new one.
    Glide.with(context).load(avatarUrls.get(position)).error(R.drawable.default_avatar).apply(requestOptions).into(holder.avatarView);

  }

  @NonNull
  @Override
  public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.member_avatar_icon_recycler_item, parent, false);
    return new MemberListViewHoulder(view);
  }

  @Override
  public int getItemCount() {
    // The list passed to the constructor must not be null, since its size is read directly.
    return avatarUrls.size();
  }

  public class MemberListViewHoulder extends RecyclerView.ViewHolder {
    public ImageView avatarView;

    public MemberListViewHoulder(@NonNull View itemView) {
      super(itemView);
      avatarView = itemView.findViewById(R.id.member_avatar_img);
    }
  }
}
