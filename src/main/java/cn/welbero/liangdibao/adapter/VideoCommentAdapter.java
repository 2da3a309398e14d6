/*
 * Shows a list of video comments, one row per entry, with the comment text, date, author name and
 * avatar. The adapter keeps the list reference it was given rather than a copy. Changes made to
 * that list appear only after the caller notifies the adapter.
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
import cn.welbero.liangdibao.util.ApiGetVideoCommentList;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.VideoCommentHoulder>{
    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so it must be non-null
     * before the RecyclerView asks for items.
     */
    public List<ApiGetVideoCommentList.DataBean> comments;
    public Context context;
    public  VideoCommentAdapter(Context context,List<ApiGetVideoCommentList.DataBean> comments){

        this.comments=comments;
        this.context=context;
    }
    @Override
    public void onBindViewHolder(@NonNull VideoCommentHoulder houlder, int position) {
            houlder.contentText.setText(comments.get(position).getValue());
            houlder.dateText.setText(comments.get(position).getDate());
            houlder.nameText.setText(comments.get(position).getName());
            // A null or empty avatar falls back to the bundled default drawable. The else branch
            // is needed because holders are recycled, and a reused row would otherwise keep the
            // previous comment's picture.
            if(comments.get(position).getAvatar()!=null&&!comments.get(position).getAvatar().equals("")){
                // The image is fetched from the comment's avatar value by ImageLoaderUtil, which
                // also gets the "/take_photo/" path argument and the true flag.
                ImageLoaderUtil.loadImageWithProgress(context, houlder.avatarView, comments.get(position).getAvatar(),true, "/take_photo/",null);
            }else{
                houlder.avatarView.setImageResource(R.drawable.ic_default_avatar_100_h);
            }

    }

    @NonNull
    @Override
    public VideoCommentHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; attaching
        // here would add it twice.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_video_comment_list_item,viewGroup,false);
        return new VideoCommentHoulder(view);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class VideoCommentHoulder extends RecyclerView.ViewHolder{
        public TextView contentText,dateText,nameText;
        public ImageView avatarView;
        /**
         * Looks up the four row views once per holder so binding does not repeat findViewById for
         * every item.
         */
        public VideoCommentHoulder(@NonNull View itemView) {
            super(itemView);
            contentText=itemView.findViewById(R.id.text_comment_content);
            dateText=itemView.findViewById(R.id.text_comment_date);
            nameText=itemView.findViewById(R.id.text_comment_name);
            avatarView=itemView.findViewById(R.id.image_comment_avatar);
        }
    }
}
