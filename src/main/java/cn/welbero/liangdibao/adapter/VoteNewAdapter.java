/*
 * Binds votes into rows showing the title, share and like counts, participants, days left and an
 * option list, and handles the like, share and expand taps. Each bind builds a new
 * VoteCheckNewAdapter for the row, listing at most four options until the row is expanded;
 * expansion and like state live in two position-keyed maps that outlast a bind. A like is shown at
 * once and sent, an unlike waits for a bottom dialog, and a rejected or failed request puts the
 * row back. A successful share request raises the shown count, and a WeChat page share opens at
 * once. Results reach the host through VoteActionListener.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetVotes;
import cn.welbero.liangdibao.util.ApiSetVoteLike;
import cn.welbero.liangdibao.util.ApiSetVoteShare;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.WeChatShare;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoteNewAdapter extends RecyclerView.Adapter<VoteNewAdapter.VoteNewViewHoulder> {
    /**
     * Read by position in every bind, click handler and network callback; the constructor calls
     * size() on it, so it must not be null.
     */
    public List<ApiGetVotes.DataBean> votes;
    public Context context;
    /**
     * Position to liked flag. Entries come from the constructor and from each bind whose is_like
     * is "1" or "2". The click handlers unbox the value directly.
     */
    public Map<Integer, Boolean> likeStates = new HashMap<>();
    /**
     * Shared by all rows and reset to 0 at the start of each bind, so it only holds the value of
     * the row bound last.
     */
    public int participationTimes = 0;
    public final MMKV mmkv = MMKV.mmkvWithID("measurement");
    /**
     * Read once when the adapter is built, so a token stored later is not seen by this instance;
     * both requests below send it.
     */
    public final String api_token = mmkv.decodeString("api_token", "");//获取存储在本地项

    /**
     * Seeds both maps with false for each index present now. expandStates is declared further
     * down, but field initializers run before this body, so it already exists here.
     */
    public VoteNewAdapter(List<ApiGetVotes.DataBean> votes, Context context) {
        this.votes = votes;
        this.context = context;
        for (int i = 0; i < votes.size(); i++) {
            likeStates.put(i, false);
        }
        for (int i = 0; i < votes.size(); i++) {
            expandStates.put(i, false);
        }
    }

    @NonNull
    @Override
    public VoteNewAdapter.VoteNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vote, parent, false);
        return new VoteNewAdapter.VoteNewViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoteNewViewHoulder holder, int position) {

        // An empty share_number shows as 0; any other text is shown as is, without parsing.
        if (!votes.get(position).getShare_number().equals("")) {
            holder.shareNum.setText(votes.get(position).getShare_number());
        } else {
            holder.shareNum.setText("0");
        }
        int likeNumber = 0;
        // Parsed so that applyLikeState can later add or subtract one from the shown text;
        // non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (!votes.get(position).getLike_number().equals("")) {
            likeNumber = Integer.valueOf(votes.get(position).getLike_number());
        }
        holder.likeNum.setText("" + likeNumber);
        holder.voteTitle.setText(votes.get(position).getTitle());
        // Only "2" and "1" change top_view; any other value leaves the visibility a recycled
        // holder already had.
        if (votes.get(position).getIs_top().equals("2")) {
            holder.top_view.setVisibility(View.VISIBLE);
        } else if (votes.get(position).getIs_top().equals("1")) {
            holder.top_view.setVisibility(View.GONE);
        }
        // The server flag overwrites likeStates on every bind, with "2" meaning liked, so a like
        // toggled locally gives way to the data in votes when the row is bound again.
        if (votes.get(position).getIs_like().equals("2")) {
            likeStates.put(position, true);
            holder.likeImg.setImageResource(R.drawable.ic_liked_s);
        } else if (votes.get(position).getIs_like().equals("1")) {
            likeStates.put(position, false);
            holder.likeImg.setImageResource(R.drawable.ic_like_black);
        }
        participationTimes = 0;
        if (votes.get(position).getNumber() != null && !votes.get(position).getNumber().equals("")) {
            participationTimes = Integer.valueOf(votes.get(position).getNumber());
        }
        holder.participationTimes.setText(participationTimes + "人参与");
        // is_finish is read as days left: "3" shows 还有3天结束, while "0" or a negative value shows
        // 已结束. The endTime text set here is passed to the option adapter below, so this step must
        // come first.
        int day = Integer.valueOf(votes.get(position).getIs_finish());
        if (day <= 0) {
            holder.endTime.setText("已结束");
        } else {
            holder.endTime.setText("还有" + day + "天结束");
        }
        // vote is the shown list, holding at most the first four options unless expandStates marks
        // the row expanded. optionsBeans below always holds all of them.
        List<ApiGetVotes.DataBean.OptionsBean> vote = new ArrayList<>();
        boolean expanded = Boolean.TRUE.equals(expandStates.get(position));
        holder.isMoreText.setText(expanded ? "隐藏选项" : "查看全部选项");
        if (votes.get(position).getOptions().size() > 4 && !expanded) {
            for (int i = 0; i < 4; i++) {
                vote.add(votes.get(position).getOptions().get(i));
            }
        } else {
            for (int i = 0; i < votes.get(position).getOptions().size(); i++) {
                vote.add(votes.get(position).getOptions().get(i));
            }
        }

        // With fewer than four options the toggle is hidden. With exactly four it stays visible,
        // but its click handler only acts above four.
        if (votes.get(position).getOptions().size() < 4) {
            holder.isMore.setVisibility(View.GONE);
        } else {
            holder.isMore.setVisibility(View.VISIBLE);
        }
        // j totals the number field of every option and goes to the option adapter; options with
        // "3", "5" and "2" give 10.
        int j = 0;
        for (int i = 0; i < votes.get(position).getOptions().size(); i++) {
            if (votes.get(position).getOptions() != null && !votes.get(position).getOptions().equals("")) {
                j += Integer.valueOf(votes.get(position).getOptions().get(i).getNumber());
            }
        }

        List<ApiGetVotes.DataBean.OptionsBean> optionsBeans = new ArrayList<>();
        for (int i = 0; i < votes.get(position).getOptions().size(); i++) {
            optionsBeans.add(votes.get(position).getOptions().get(i));
        }

        LinearLayoutManager VoteGv = new LinearLayoutManager(context);
        VoteGv.setOrientation(LinearLayoutManager.VERTICAL);
        holder.vote_option.setLayoutManager(VoteGv);
        // A new layout manager and option adapter replace whatever the recycled holder had, on
        // every bind.
        VoteCheckNewAdapter voteCheckAdapter = new VoteCheckNewAdapter(optionsBeans, vote, context, votes.get(position).getVote_id(), votes.get(position).getVote_option_id(), holder.endTime.getText().toString(), votes.get(position).getTitle(), j);
        holder.vote_option.setAdapter(voteCheckAdapter);
        voteCheckAdapter.setDataLoadedListener(new VoteCheckNewAdapter.OnDataLoadedListener() {
            @Override
            public void onDataLoaded() {
                // Called with no null check, so setListener must run before any option adapter
                // reports loaded data.
                listener.onVoteChanged();
            }
        });
        voteCheckAdapter.setOptionSelectedListener(new VoteCheckNewAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int selectedCount) {
                // Once an option is picked, the option adapter's total replaces the participant
                // count set earlier in this bind.
                holder.participationTimes.setText(voteCheckAdapter.getTotalVotesText() + "人参与");
            }
        });
        // This handler and those below capture the position of this bind.
        holder.isMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (votes.get(position).getOptions().size() > 4) {
                    // vote is cleared and refilled in place rather than replaced; then the option
                    // adapter is re-initialised with every option and redrawn.
                    vote.clear();
                    if (!expandStates.get(position)) {
                        for (int i = 0; i < votes.get(position).getOptions().size(); i++) {
                            vote.add(votes.get(position).getOptions().get(i));
                        }
                        expandStates.put(position, true);
                        holder.isMoreText.setText("隐藏选项");
                    } else {
                        if (expandStates.get(position)) {
                            for (int i = 0; i < 4; i++) {
                                vote.add(votes.get(position).getOptions().get(i));
                            }
                            expandStates.put(position, false);
                            holder.isMoreText.setText("查看全部选项");
                        }
                    }
                    voteCheckAdapter.initVoteState(optionsBeans);
                    voteCheckAdapter.notifyDataSetChanged();
                }
            }
        });
        // 点赞按钮的点击事件
        holder.like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until a button in the dialog that either path shows turns it back
                // on, which blocks repeat taps.
                holder.like_ll.setClickable(false);
                // The toggle comes first and the branch below reads the new value, so false here
                // means the row was liked and is being unliked.
                if (!likeStates.get(position)) {
                    likeStates.put(position, true);
                } else {
                    likeStates.put(position, false);
                }
                if (!likeStates.get(position)) {
                    // An unlike waits for the dialog. Its cancel button applies and posts the
                    // unlike, and its confirm button keeps the like.
                    showLikeDialog(holder, position, "取消点赞?", true, "2");
                } else {
                    // A like is applied at once (count plus one, filled icon, success dialog), and
                    // then the request is sent.
                    applyLikeState(holder, position, false, "1");
                    postLike(holder, position, false, votes.get(position).getVote_id(), "1");
                }
            }
        });
        // Re-enabled on each bind. Nothing else in this adapter turns it back on after a tap.
        holder.share_ll.setClickable(true);
        holder.share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.share_ll.setClickable(false);
                shareVote(holder, votes.get(position).getVote_id(), position);
                // The page share opens straight away, without waiting for the result of the share
                // request above.
                WeChatShare.shareWebpage(context, "YOUR_WECHAT_APP_ID", "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.app", votes.get(position).getTitle(), "", null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return votes.size();
    }

    /**
     * Finds the views of item_vote once per holder, so each bind only sets their values.
     */
    public class VoteNewViewHoulder extends RecyclerView.ViewHolder {
        //标题
        public TextView voteTitle, shareNum, isMoreText, likeNum, endTime, participationTimes, top_view;
        public RecyclerView vote_option;
        public RelativeLayout isMore;
        public LinearLayout like_ll, share_ll;
        public ImageView likeImg;

        public VoteNewViewHoulder(@NonNull View itemView) {
            super(itemView);
            vote_option = itemView.findViewById(R.id.vote_option);
            like_ll = itemView.findViewById(R.id.like_ll);
            share_ll = itemView.findViewById(R.id.share_ll);
            likeImg = itemView.findViewById(R.id.like_img);
            likeNum = itemView.findViewById(R.id.like_num);
            isMoreText = itemView.findViewById(R.id.is_more_text);
            shareNum = itemView.findViewById(R.id.share_num);
            voteTitle = itemView.findViewById(R.id.vote_title);
            top_view = itemView.findViewById(R.id.top_view);
            participationTimes = itemView.findViewById(R.id.participation_times);
            endTime = itemView.findViewById(R.id.end_time);
            isMore = itemView.findViewById(R.id.is_more);
        }
    }

    /**
     * Position to expanded flag. The bind reads it with Boolean.TRUE.equals, so a missing key
     * counts as collapsed; the expand click unboxes it directly.
     */
    public Map<Integer, Boolean> expandStates = new HashMap<>();

    /**
     * The direction comes from likeStates, not isLiked, which is only forwarded to the dialog. The
     * count is the shown text plus or minus one, so "12" becomes "13" when liked and "11" when
     * not. Action "1" then shows the one-button success dialog; any other action shows nothing.
     */
    public void applyLikeState(VoteNewAdapter.VoteNewViewHoulder holder, int position, boolean isLiked, String action) {
        if (!likeStates.get(position)) {
            holder.likeImg.setImageResource(R.drawable.ic_like_black);
            int likeCount = Integer.valueOf(holder.likeNum.getText().toString().trim()) - 1;
            holder.likeNum.setText("" + likeCount);
        } else {
            holder.likeImg.setImageResource(R.drawable.ic_liked_s);
            int likeCount = Integer.valueOf(holder.likeNum.getText().toString().trim()) + 1;
            holder.likeNum.setText("" + likeCount);
        }
        if (action.equals("1")) {
            showLikeDialog(holder, position, "点赞成功", isLiked, "1");
        }

    }

    /**
     * Set through setListener. Every callback site calls it directly, without a null check.
     */
    public VoteActionListener listener;

    /**
     * onVoteChanged fires when an option adapter reports loaded data, onShared after a share
     * request returns code 1, and onLikeChanged after a like request returns code 1.
     */
    public interface VoteActionListener {
        void onVoteChanged();

        void onShared(int position);

        void onLikeChanged(int position, boolean isLiked);
    }

    /**
     * Shows a message dialog at the bottom of the screen. When isLiked is false, the confirm
     * button and its divider are hidden, leaving only the cancel button.
     */
    public void showLikeDialog(VoteNewAdapter.VoteNewViewHoulder holder, int position, String text, boolean isLiked, String action) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.lv_alertdialog_msg, R.style.MessageDialog, Gravity.BOTTOM, R.style.DialogOutAnim, false);
        TextView content = dialogView.findViewById(R.id.txt_dialog_msg);
        content.setText(text);
        TextView confirm = dialogView.findViewById(R.id.dialog_yes);
        // Putting true back undoes the toggle from the tap, so the row stays liked and no request
        // is sent.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保留点赞
                likeStates.put(position, true);
                holder.like_ll.setClickable(true);
                dialogHelper.dismissDialog();
            }
        });
        View lineView = dialogView.findViewById(R.id.dialog_line);
        if (!isLiked) {
            confirm.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        TextView cancel = dialogView.findViewById(R.id.dialog_no);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消点赞逻辑
                holder.like_ll.setClickable(true);
                // Only the unlike prompt applies and posts on cancel; for the success dialog
                // (action "1") cancel just closes it.
                if (action.equals("2")) {
                    applyLikeState(holder, position, false, action);
                    postLike(holder, position, false, votes.get(position).getVote_id(), action);
                }
                dialogHelper.dismissDialog();
            }
        });
    }

    //点赞投票
    public void postLike(VoteNewAdapter.VoteNewViewHoulder holder, int position, boolean isLiked, String vote_id, String action) {
        //设置Retrofit请求地址
        FarmApi retrofit = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Action "1" is like and "2" is un-like. Code 1 is success and notifies the listener. On
        // any failure, the like state, icon and count are put back.
        retrofit.likeVote(api_token, vote_id, action).enqueue(new Callback<ApiSetVoteLike>() {
            @Override
            public void onResponse(Call<ApiSetVoteLike> call, Response<ApiSetVoteLike> response) {
                // Success needs an HTTP 2xx status, a body and code 1; anything else, such as code
                // 0, takes the revert branch.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    if (action.equals("1")) {
                        listener.onLikeChanged(position, true);
                    } else if (action.equals("2")) {
                        listener.onLikeChanged(position, false);
                    }
                } else {
                    // After a like, the state goes back to false and applyLikeState subtracts one,
                    // so 13 returns to 12; after an unlike it goes back to true and adds one.
                    // Passing "2" keeps the success dialog from showing.
                    likeStates.put(position, !action.equals("1"));
                    applyLikeState(holder, position, false, "2");
                }
            }

            @Override
            public void onFailure(Call<ApiSetVoteLike> call, Throwable t) {
                likeStates.put(position, !action.equals("1"));
                applyLikeState(holder, position, false, "2");
            }
        });
    }

    //推广投票
    public void shareVote(VoteNewAdapter.VoteNewViewHoulder holder, String vote_id, int position) {
        //设置Retrofit请求地址
        FarmApi retrofit = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // On failure, or on a code other than 1, the shown share count is left unchanged.
        retrofit.shareVote(api_token, vote_id).enqueue(new Callback<ApiSetVoteShare>() {
            @Override
            public void onResponse(Call<ApiSetVoteShare> call, Response<ApiSetVoteShare> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    // The new count is the bound item's share_number plus one, not the displayed
                    // text. For example, "7" shows 8, and an empty value shows 1.
                    String bound = votes.get(position).getShare_number();
                    int shareNum = bound.equals("") ? 0 : Integer.valueOf(bound);
                    shareNum++;
                    holder.shareNum.setText(String.valueOf(shareNum));
                    listener.onShared(position);
                }
            }

            @Override
            public void onFailure(Call<ApiSetVoteShare> call, Throwable t) {

            }
        });
    }


    /**
     * Needs to be called before any like, share or option load completes, because those callbacks
     * use listener directly.
     */
    public void setListener(VoteActionListener listener) {
        this.listener = listener;
    }
}
