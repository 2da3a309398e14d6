/*
 * Renders sub-brands as text tags whose text color and background reflect each item's aBoolean
 * selection flag. The adapter does not change selection itself: a tap forwards the tag's index to
 * the OnTagClickListener, the owner toggles the flag and refreshes, and getView then redraws the
 * tag in its new style.
 */
package app.brand.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    public Context context;
    public List<ApiGetNJProductBrand.DataBean.SubBean> tags;
    public int selectedCount = 0;

    /**
     * 点击标签的接口
     */
    public OnTagClickListener listener;
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public TagAdapter(Context context, List<ApiGetNJProductBrand.DataBean.SubBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * Must be set before any tag is tapped, because onClick calls the listener without a null
     * check.
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TagViewHolder viewHolder;
        View view = null;
        if (convertView == null) {
            viewHolder = new TagViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
            viewHolder.text_flag = (TextView) view.findViewById(R.id.type_textview);
            view.setTag(viewHolder);
        }else{
            viewHolder = (TagViewHolder)convertView.getTag();
            view = convertView;
        }

        // Both branches set color and background, so a recycled view never keeps the previous
        // tag's style.
        if (tags.get(position).isaBoolean()) {
            selectedCount++;
            viewHolder.text_flag.setTextColor(Color.parseColor("#FF195EE1"));
            viewHolder.text_flag.setBackgroundResource(R.drawable.brand_bg_blue);
        }else{
            viewHolder.text_flag.setTextColor(Color.parseColor("#FF333333"));
            viewHolder.text_flag.setBackgroundResource(R.drawable.brand_bg_black);
        }
        viewHolder.text_flag.setText(tags.get(position).getName());
        // A new click listener is attached on every bind so the captured position matches the tag
        // this recycled view now shows.
        viewHolder.text_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTagClick(position);
            }
        });

        return view;
    }

    public class TagViewHolder {
        public TextView text_flag;
    }
}
