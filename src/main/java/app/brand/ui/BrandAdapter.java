/*
 * Lists brand groups, each row showing the group's title and a nested grid of its sub-brands with
 * their pictures. getView binds a row by creating a SubBrandAdapter over the group's sub-brand
 * list and wiring the grid's item clicks. Tapping a sub-brand opens NJProductListActivity with
 * that sub-brand's id and name, then finishes the screen that hosts this adapter, so the context
 * passed in must be an Activity or the cast throws.
 */
package app.brand.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welbero.liangdibao.NJWorld.NJProductListActivity;
import cn.welbero.liangdibao.NJWorld.view.MyGridView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    public Context context;
    public List<ApiGetNJProductBrand.DataBean> brands;

    public BrandAdapter(Context context, List<ApiGetNJProductBrand.DataBean> brands) {
        this.context = context;
        this.brands = brands;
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
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a new row is inflated.
        BrandViewHolder brandViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand, null);
            brandViewHolder = new BrandViewHolder();
            brandViewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
            brandViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_Tv);
            convertView.setTag(brandViewHolder);
        } else {
            brandViewHolder = (BrandViewHolder) convertView.getTag();
        }

        brandViewHolder.titleTextView.setText(brands.get(position).getFirst());
        final List<ApiGetNJProductBrand.DataBean.SubBean> subBrands = brands.get(position).getSub();
        // A fresh SubBrandAdapter is built on every bind because a recycled row may have shown a
        // different group before.
        SubBrandAdapter subBrandAdapter = new SubBrandAdapter(context, subBrands);
        brandViewHolder.gridView.setAdapter(subBrandAdapter);

        // Inside the listener, position is the index within the nested grid and shadows the row
        // position; it indexes into the captured subBrands list of this row.
        brandViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NJProductListActivity.class);
                intent.putExtra("brand_id", subBrands.get(position).getId());
                intent.putExtra("brand_text", subBrands.get(position).getName());
                ((Activity)context).startActivity(intent);
                ((Activity)context).finish();
            }
        });

        return convertView;
    }

    public class BrandViewHolder {
        public MyGridView gridView;
        public TextView titleTextView;
    }
}
