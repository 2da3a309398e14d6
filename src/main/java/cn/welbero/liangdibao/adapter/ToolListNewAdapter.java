/*
 * Builds the tool list: each ApiTool row shows an icon, a title, a hint or lock image and, for one
 * tool, a badge. Several of these values come from a local MMKV store with ID "measurement" rather
 * than from the ApiTool itself: an overriding title for one tool, and the badge flag and its text.
 * Binding reads the store on every call, so values written elsewhere show up the next time a row
 * is bound. Taps are passed to the registered listener by position.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTool;

import com.tencent.mmkv.MMKV;

import java.util.List;

public class ToolListNewAdapter extends RecyclerView.Adapter<ToolListNewAdapter.ToolListNewViewHoulder> {

    public Context context;
    public List<ApiTool> tools;

    /**
     * Opened once in the constructor, and the same instance serves every bind.
     */
    public final MMKV mmkvStore;

    public ItemClickListener listener;

    public ToolListNewAdapter(List<ApiTool> tools, Context context) {
        this.tools = tools;
        this.context = context;
        mmkvStore = MMKV.mmkvWithID("measurement");
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ToolListNewViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        // Read for every row, though only the 公告栏 row uses it; the default is an empty string when
        // the key is absent.
        String s = mmkvStore.decodeString("config_home_last_title", "");
        // For this tool a non-empty stored title replaces the tool name, and an empty or missing
        // value falls back to the name.
        if (tools.get(position).toolName.equals("公告栏")) {
            if (!TextUtils.isEmpty(s)) {
                holder.title.setText(s);
            } else {
                holder.title.setText(tools.get(position).toolName);
            }
        } else {
            holder.title.setText(tools.get(position).toolName);
        }
        // Open tools hide the hint image and closed ones show it.
        if (tools.get(position).isOpen) {
            holder.hintIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.hintIcon.setVisibility(View.VISIBLE);
        }

        // These four names override the open check: their image is always visible and uses the
        // hint icon. Any other tool gets the locked placeholder, but its visibility stays as the
        // open check set it, so an open tool's placeholder remains hidden.
        if (tools.get(position).toolName.equals("农业视频")) {
            holder.hintIcon.setVisibility(View.VISIBLE);
            holder.hintIcon.setImageResource(R.mipmap.ic_tool_hint);
        } else if (tools.get(position).toolName.equals("按垄测")) {
            holder.hintIcon.setVisibility(View.VISIBLE);
            holder.hintIcon.setImageResource(R.mipmap.ic_tool_hint);
        } else if (tools.get(position).toolName.equals("证据拍照")) {
            holder.hintIcon.setVisibility(View.VISIBLE);
            holder.hintIcon.setImageResource(R.mipmap.ic_tool_hint);
        } else if (tools.get(position).toolName.equals("车载")) {
            holder.hintIcon.setVisibility(View.VISIBLE);
            holder.hintIcon.setImageResource(R.mipmap.ic_tool_hint);
        } else {
            holder.hintIcon.setImageResource(R.drawable.placeholder_locked);
        }

        holder.icon.setImageResource(tools.get(position).toolIcon);

        // Only this tool can show a badge; when the flag is on, its text comes from a separate
        // key and is shown exactly as stored.
        if (tools.get(position).toolName.equals("投票")) {
            boolean showRed = mmkvStore.decodeBool("vote_xiaohongdian", false);
            holder.redDot.setVisibility(View.GONE);  // 默认不显示小红点及其数字
            if (!showRed) {
                holder.redDot.setVisibility(View.GONE);
            } else {
                String xiaoHongDianVoteWeiShuRed = mmkvStore.decodeString("vote_xiaohongdian_weishu", "");
                holder.redDot.setVisibility(View.VISIBLE);
                holder.redDot.setText(xiaoHongDianVoteWeiShuRed);
            }
        } else {
            holder.redDot.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound position; setListener must have been called before any tap.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ToolListNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tool_list_new, parent, false);
        return new ToolListNewViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public class ToolListNewViewHoulder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView hintIcon;
        public TextView title;
        public TextView redDot;
        public LinearLayout itemLayout;

        public ToolListNewViewHoulder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            hintIcon = itemView.findViewById(R.id.hint_icon);
            title = itemView.findViewById(R.id.title_4);
            redDot = itemView.findViewById(R.id.red_dot);
            itemLayout = itemView.findViewById(R.id.ll_tool);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
