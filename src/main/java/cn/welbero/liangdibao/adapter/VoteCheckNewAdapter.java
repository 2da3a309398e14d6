/*
 * Shows vote options as progress rows and lets the user cast one vote. The constructor reads the
 * API token from the "measurement" MMKV store and fills checkedStates and voteCounts from
 * optionList, keyed by index. onBindViewHolder reads those maps together with options, which
 * supplies the titles. A row click opens a confirm dialog. Confirming raises the counts locally,
 * calls the option listener and submits; the reply then either refreshes the cached vote list
 * through loadVotes or reverts through undoVote. selectedOptionId, totalVotes and both maps are
 * the state these steps share.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetVotes;
import cn.welbero.liangdibao.util.ApiSetVote;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VoteCheckNewAdapter extends RecyclerView.Adapter<VoteCheckNewAdapter.VoteCheckNewViewHoulder> {
    /**
     * Index-to-"this user chose it" map. The click path only allows a new true entry when every
     * entry is false, so at most one is true.
     */
    public Map<Integer, Boolean> checkedStates;
    public Map<Integer, Integer> voteCounts;
    /**
     * options supplies row titles and the submitted id, while optionList supplies the state maps
     * and undo lookup. Row positions are used as indices into both, so the two lists must line up
     * item for item.
     */
    public List<ApiGetVotes.DataBean.OptionsBean> options;
    public List<ApiGetVotes.DataBean.OptionsBean> optionList;
    public Context context;
    /**
     * selectedOptionId "" or "0" means the user has not voted; any other value makes results
     * visible on an open vote.
     */
    public String voteId,selectedOptionId,voteStatus,voteTitle;
    /**
     * Used both as the progress bar maximum and as the denominator in calculatePercent.
     */
    public int totalVotes;
    public  OnOptionSelectedListener optionSelectedListener;
    public final MMKV cache;
    public String apiToken;
    public  OnDataLoadedListener dataLoadedListener;
    public VoteCheckNewAdapter(List<ApiGetVotes.DataBean.OptionsBean> optionList,List<ApiGetVotes.DataBean.OptionsBean> options, Context context,String voteId,String selectedOptionId,String voteStatus,String voteTitle,int totalVotes) {

        checkedStates = new HashMap<>();
        voteCounts = new HashMap<>();
        this.voteTitle=voteTitle;
        this.options = options;
        this.context = context;
        this.voteId = voteId;
        this.selectedOptionId = selectedOptionId;
        this.voteStatus = voteStatus;
        this.totalVotes=totalVotes;
        this.optionList=optionList;
        cache = MMKV.mmkvWithID("measurement");
        // Defaults to an empty token when none has been stored.
        apiToken = cache.decodeString("api_token", "");
        // 初始化选中状态
        initVoteState(optionList);
    }

    @Override
    public void onBindViewHolder(@NonNull VoteCheckNewViewHoulder houlder, int position) {

        // 设置选项标题和进度
        houlder.titleText.setText(options.get(position).getTitle());
        // Provisional maximum; updateProgressStyle sets the maximum again on every path below.
        houlder.progressBar.setMax(totalVotes);
        houlder.countText.setText("" + voteCounts.get(position));

        // Guards calculatePercent, whose BigDecimal divide throws ArithmeticException when the
        // total is zero.
        if(totalVotes>0){
            houlder.percentText.setText("("+calculatePercent(voteCounts.get(position),totalVotes)+")");
        }else{
            houlder.percentText.setText("(0%)");
        }


        // A vote with the closed status shows counts and percentages to everyone, whether or not
        // they voted.
        if (voteStatus.equals("已结束")) {
            updateProgressStyle(houlder, position, totalVotes, voteCounts.get(position));
            houlder.countText.setVisibility(View.VISIBLE);
            houlder.percentText.setVisibility(View.VISIBLE);
        } else {
            // On an open vote, results appear only after this user has voted. Otherwise the bar is
            // zeroed and the numbers hidden, so nobody sees results before choosing.
            if (!selectedOptionId.equals("")&&!selectedOptionId.equals("0")) {
                updateProgressStyle(houlder, position, totalVotes, voteCounts.get(position));
                houlder.countText.setVisibility(View.VISIBLE);
                houlder.percentText.setVisibility(View.VISIBLE);
            } else {
                updateProgressStyle(houlder, position, 0, 0);
                houlder.countText.setVisibility(View.GONE);
                houlder.percentText.setVisibility(View.GONE);
            }
        }
        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Clicks do nothing on a closed vote or on the row that is already chosen.
              if(!voteStatus.equals("已结束")&&checkedStates.get(position)==false){
                  // 检查是否有其他选项被选中
                  boolean noChecked = true;
                  // Scans every entry so that a user who voted for one option cannot open the
                  // dialog for another. Each index must have an entry, or unboxing throws.
                  for (int i = 0; i < optionList.size(); i++) {
                      if (checkedStates.get(i)) {
                          noChecked = false;
                          break;
                      }
                  }


                  if (noChecked) {
                      showConfirmDialog(position,voteTitle,options.get(position).getTitle());
                  }
              }
            }
        });

    }

    @NonNull
    @Override
    public VoteCheckNewViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vote_option_new_item, viewGroup, false);
        return new VoteCheckNewViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
    /**
     * Cancel only dismisses the dialog. All state changes happen in the confirm handler.
     */
    public void showConfirmDialog(int position,String voteTitle,String optionTitle) {
        DialogHelper dialog=new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(R.layout.layout_xiaoshou, R.style.CommonDialogStyle, Gravity.CENTER,R.style.Dialog,false);
        TextView titleText = dialogView.findViewById(R.id.text_dialog_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("您确定投票吗");
        TextView contentText = dialogView.findViewById(R.id.text_dialog_content);
        contentText.setText(voteTitle+"\n"+"已选择:"+optionTitle);
        contentText.setGravity(Gravity.LEFT);
        TextView cancelText = dialogView.findViewById(R.id.text_dialog_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        TextView confirmText = dialogView.findViewById(R.id.text_dialog_comfirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts and check state change locally before the server answers; submitVote
                // takes them back if the vote fails.
                checkedStates.put(position,true);
                // 更新票数
                int count = voteCounts.get(position);
                voteCounts.put(position, count + 1);
                totalVotes++;
                // A non-empty id is set before the listener runs, so anything it reads sees a
                // voted state. The real option id replaces it on the next step.
                selectedOptionId = "1";
                optionSelectedListener.onOptionSelected(position);
                // 获取当前用户选择的选项 ID
                selectedOptionId = optionList.get(position).getVote_option_id();
                // Redrawing makes onBindViewHolder take the voted branch, revealing counts and the
                // highlighted row.
                notifyDataSetChanged();
                // 调用接口提交投票
                submitVote(options.get(position).getVote_option_id());
                dialog.dismissDialog();
            }
        });


    }
    /**
     * Rebuilds both maps from the given list. For example, with selectedOptionId "12", ids
     * ["11","12"] and numbers [null,"5"], the result is checked {0:false,1:true} and counts
     * {0:0,1:5}.
     */
    public void initVoteState(List<ApiGetVotes.DataBean.OptionsBean> optionList) {
        // 清除已有数据
        if(checkedStates!=null&&checkedStates.size()>0){
            checkedStates.clear();
        }
        if(voteCounts!=null&&voteCounts.size()>0){
            voteCounts.clear();
        }
        // 根据传入的选项列表初始化选中状态
        for (int i = 0; i < optionList.size(); i++) {
            // Because of the "0" check, an option whose own id is "0" is never marked chosen.
            if (!selectedOptionId.equals("0") && selectedOptionId.equals(optionList.get(i).getVote_option_id())) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }
        // 初始化票数
        for (int i = 0; i < optionList.size(); i++) {
            // A null or "0" number becomes 0. Other text goes through Integer.valueOf, which
            // throws NumberFormatException if it is not a decimal integer.
            if(optionList.get(i).getNumber()!=null&&!optionList.get(i).getNumber().equals("0")){
                voteCounts.put(i, Integer.valueOf(optionList.get(i).getNumber()));
            }else{
                voteCounts.put(i,0);
            }

        }
    }
    public class VoteCheckNewViewHoulder extends RecyclerView.ViewHolder {
        public TextView percentText,titleText,countText;
        public ProgressBar progressBar;
        public VoteCheckNewViewHoulder(@NonNull View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_vote_option);
            titleText = view.findViewById(R.id.text_option_title);
            countText=view.findViewById(R.id.text_option_progress);
            percentText=view.findViewById(R.id.text_option_percent);

        }

    }
    /**
     * Must be called before any confirm or undo, since both call the listener without a null
     * check.
     */
    public void setOptionSelectedListener(OnOptionSelectedListener listener) {
        this.optionSelectedListener = listener;
    }
    // 定义选项被选中的事件接口
    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }
    // 返回总票数的文本
    public String getTotalVotesText() {
        return "" + totalVotes;
    }
    public void loadVotes(){
        // A new Retrofit instance and API proxy are built on every call.
        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.example",false);
        FarmApi myApi=retrofit.create(FarmApi.class);
        Call<ApiGetVotes> getVotesCall=myApi.getVotes(apiToken);
        getVotesCall.enqueue(new Callback<ApiGetVotes>() {
            @Override
            public void onResponse(Call<ApiGetVotes> call, Response<ApiGetVotes> response) {
                // Only a reply with code 1 touches the cache. Other replies, and failures, leave
                // it and the listener untouched.
                if(response.body()!=null&&response.body().getCode()==1){
                    // 创建个人最新的投票列表
                    List<ApiGetVotes.DataBean> getVoteList = new ArrayList<ApiGetVotes.DataBean>();
                    for(int k=0;k<response.body().getData().size();k++){
                        getVoteList.add(response.body().getData().get(k));
                    }
                    Gson gson=new Gson();
                    String getVoteListString=gson.toJson(getVoteList);
                    // 计算投票红点
                    int count=0;
                    for(int i=0;i<getVoteList.size();i++){
                        // Counts votes this user has not answered (option id empty or "0") whose
                        // is_finish parses to a value above zero. Integer.valueOf throws on
                        // non-numeric text.
                        if((getVoteList.get(i).getVote_option_id().equals("")||getVoteList.get(i).getVote_option_id().equals("0"))&&Integer.valueOf(getVoteList.get(i).getIs_finish())>0){
                            count++;
                        }
                    }
                    // The flag and the count, stored as a string, go in together; when the count
                    // is zero the count string is stored empty.
                    if(count>0){
                        // 存储缓存 投票有小红点
                        cache.encode("vote_xiaohongdian",true);
                        cache.encode("vote_xiaohongdian_weishu",""+count);
                    }else{
                        // 没有小红点
                        cache.encode("vote_xiaohongdian",false);
                        cache.encode("vote_xiaohongdian_weishu","");
                    }

                    // The fetch time is stored next to the JSON list so readers of the cache can
                    // tell how old it is.
                    long currentTimeMillis =System.currentTimeMillis();
                    cache.encode("getVotes_current_time_millis",currentTimeMillis);
                    cache.encode("getVotes",getVoteListString);
                    // dataLoadedListener must be set by now, or this call throws.
                    dataLoadedListener.onDataLoaded();

                }
            }

            @Override
            public void onFailure(Call<ApiGetVotes> call, Throwable t) {

            }
        });
    }

    /**
     * Only a reply with code 1 triggers loadVotes. That refresh writes the cache only and does not
     * change this adapter's counts. Any other reply or a failed request takes the vote back.
     */
    public void submitVote(String selectedOptionId) {
        // 调用后端接口提交投票
        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.example",false);
        FarmApi myApi=retrofit.create(FarmApi.class);
        // Sends the token read in the constructor along with this adapter's voteId.
        Call<ApiSetVote> setVoteCall=myApi.setVote(apiToken,voteId,selectedOptionId);
        setVoteCall.enqueue(new Callback<ApiSetVote>() {
            @Override
            public void onResponse(Call<ApiSetVote> call, Response<ApiSetVote> response) {
                // 提交后重新加载数据
                if(response.body()!=null&&response.body().getCode()==1){

                   loadVotes();
                }else{
                    // Any reply other than code 1, including an empty body, reverts the local
                    // vote.
                    undoVote(selectedOptionId);
                }
            }

            @Override
            public void onFailure(Call<ApiSetVote> call, Throwable t) {
                undoVote(selectedOptionId);
            }
        });


    }


    /**
     * Takes back the vote that the confirm dialog counted for this option before the server
     * answered, and tells the user that it was not cast.
     */
    public void undoVote(String optionId) {
        // Each row whose id matches is reverted. For example, a count of 6 drops to 5, totalVotes
        // drops from 20 to 19, and the row becomes clickable again because selectedOptionId is
        // cleared.
        for (int i = 0; i < optionList.size(); i++) {
            if (optionList.get(i).getVote_option_id().equals(optionId)) {
                checkedStates.put(i, false);
                voteCounts.put(i, voteCounts.get(i) - 1);
                totalVotes--;
                selectedOptionId = "";
                optionSelectedListener.onOptionSelected(i);
            }
        }
        // Retrofit on Android delivers callbacks on the main thread, so the refresh and Toast can
        // run directly here.
        notifyDataSetChanged();
        Toast.makeText(context, "投票失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a count and total into a percent string. num is unboxed, so a null count throws.
     */
    public static String calculatePercent(Integer num, Integer total) {
        BigDecimal para1 = new BigDecimal(num);
        BigDecimal para2 = new BigDecimal(total);
        // Divides to 20 places rounding up, then rounds half-up one place at a time down to 2. For
        // example, 1/3 gives 0.33333333333333333334, which ends at 0.33; 2/3 ends at 0.67.
        BigDecimal result = para1.divide(para2,20,BigDecimal.ROUND_UP);
        for(int k=19;k>=2;k--){
            result = result.setScale(k,BigDecimal.ROUND_HALF_UP);
        }
        // The percent format multiplies by 100 and uses the default locale. At 2 places the result
        // has no fractional percent, so 0.33 prints as 33%.
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMaximumFractionDigits(2);
        return percentInstance.format(result.doubleValue());
    }
    /**
     * The progress drawable and colours are set on every bind because holders are recycled and may
     * still carry another row's style.
     */
    public void updateProgressStyle(VoteCheckNewViewHoulder houlder, int position, int max, int progress) {
        if (checkedStates.get(position)) {
            Drawable progressDrawable = context.getResources().getDrawable(R.drawable.progress_bar_selected_style, null);
            houlder.progressBar.setProgressDrawable(progressDrawable);

            houlder.progressBar.setMax(max);
            houlder.progressBar.setProgress(progress);
            houlder.titleText.setTextColor(Color.parseColor("#3C99FB"));
            // Only the checked row rewrites the count text, with the progress value; unchecked
            // rows keep the text set in onBindViewHolder.
            houlder.countText.setText(""+progress);
            houlder.countText.setTextColor(Color.parseColor("#3C99FB"));
            houlder.percentText.setTextColor(Color.parseColor("#3C99FB"));
        } else {
            Drawable progressDrawable = context.getResources().getDrawable(R.drawable.progress_bar_unchecked_style, null);
            houlder.progressBar.setProgressDrawable(progressDrawable);
            houlder.progressBar.setMax(max);
            houlder.progressBar.setProgress(progress);
            houlder.titleText.setTextColor(Color.parseColor("#666666"));
            houlder.countText.setTextColor(Color.parseColor("#666666"));
            houlder.percentText.setTextColor(Color.parseColor("#666666"));
        }
    }
    // 设置数据加载完成事件
    public interface OnDataLoadedListener {
        /**
         * Called by loadVotes only after the vote list, timestamp and flag have been written to
         * the cache.
         */
        void onDataLoaded();
    }

    public void setDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }


}
