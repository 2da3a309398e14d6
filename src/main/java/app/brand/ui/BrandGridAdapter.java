/*
 * Shows brand groups as rows of selectable sub-brand tags and lets the user select at most ten
 * sub-brands across all groups. Selection lives in each sub-brand's aBoolean flag inside the
 * shared brands list, which getBrandList hands back to the caller. Each bind gives the row a new
 * TagAdapter whose click callback recounts selections, toggles the tapped tag and calls
 * notifyDataSetChanged so every row, and the colors of its tags, is redrawn.
 */
package app.brand.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welbero.liangdibao.NJWorld.view.MyGridView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;

import java.util.List;

public class BrandGridAdapter extends BaseAdapter {
    public Context context;
    public List<ApiGetNJProductBrand.DataBean> brands;
    /**
     * Recomputed from zero on every tag click, so its value is only meaningful inside that
     * callback.
     */
    public int selectedCount = 0;

    public BrandGridAdapter(Context context, List<ApiGetNJProductBrand.DataBean> brands){
        this.context = context;
        this.brands = brands;
    }

    public List<ApiGetNJProductBrand.DataBean> getBrandList(){
        return brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandGridViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new BrandGridViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_brand, null);
            LinearLayout brandGrid = (LinearLayout) view.findViewById(R.id.item_grid_brand);
            viewHolder.gridView = (MyGridView) view.findViewById(R.id.tag_gridview);
            viewHolder.first = (TextView) view.findViewById(R.id.first);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BrandGridViewHolder) convertView.getTag();
            view = convertView;
        }
        viewHolder.first.setText(brands.get(position).getFirst());
        List<ApiGetNJProductBrand.DataBean.SubBean> subBrands = brands.get(position).getSub();
        viewHolder.gridView.setVerticalScrollBarEnabled(false);
        // The tag adapter and its click listener are replaced on each bind, which ties the
        // callback to this row's captured position.
        TagAdapter adapter = new TagAdapter(context, subBrands);
        viewHolder.gridView.setAdapter(adapter);
        adapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position2) {//最多选择十个品牌
                // Counts selected flags over all groups, not just this row, so the limit of ten
                // applies to the whole list.
                selectedCount = 0;
                for (int i = 0; i < brands.size(); i++) {
                    for (int j = 0; j < brands.get(i).getSub().size(); j++) {
                        if (brands.get(i).getSub().get(j).isaBoolean()){
                            selectedCount++;
                        }
                    }
                }
                // Deselecting is always allowed; selecting needs fewer than ten already selected.
                // Example: with 9 selected a tap selects a tenth, with 10 selected a tap on an
                // unselected tag only shows the toast, and a tap on a selected one drops the count
                // to 9.
                if (brands.get(position).getSub().get(position2).isaBoolean()) {
                    brands.get(position).getSub().get(position2).setaBoolean(false);
                } else {
                    if (selectedCount < 10) {
                        brands.get(position).getSub().get(position2).setaBoolean(true);
                    }else{
                        Toast.makeText(context, "最多可选10品牌", Toast.LENGTH_SHORT).show();
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public class BrandGridViewHolder {
        public MyGridView gridView;
        public TextView first;
    }
}
