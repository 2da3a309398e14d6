/*
 * Binds a list of sub-brands to rows that show each sub-brand's name and an image loaded from its
 * pic value. Rows are recycled through a view holder kept in the row's tag. Item clicks are not
 * handled here; the owner of the grid attaches them, as BrandAdapter does.
 */
package app.brand.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class SubBrandAdapter extends BaseAdapter {
    public Context context;
    public List<ApiGetNJProductBrand.DataBean.SubBean> subBrands;

    public SubBrandAdapter(Context context, List<ApiGetNJProductBrand.DataBean.SubBean> subBrands) {
        this.context = context;
        this.subBrands = subBrands;
    }

    @Override
    public int getCount() {
        return subBrands.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SubBrandViewHolder viewHolder = null;
        // Holder lookups happen only when a row is inflated; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_brand, null);
            viewHolder = new SubBrandViewHolder();
            viewHolder.subBrandImageView = (ImageView) convertView.findViewById(R.id.sub_brand_imageView);
            viewHolder.subBrandNameTextView = (TextView) convertView.findViewById(R.id.sub_brand_name_textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubBrandViewHolder) convertView.getTag();
        }

        viewHolder.subBrandNameTextView.setText(subBrands.get(position).getName());
        // Every bind asks ImageLoaderUtil to load into the recycled ImageView, passing the pic
        // value together with a fixed path segment.
        ImageLoaderUtil.showImageFile(context, subBrands.get(position).getPic(), "/take_photo/", viewHolder.subBrandImageView);

        return convertView;
    }

    public class SubBrandViewHolder {
        public ImageView subBrandImageView;
        public TextView subBrandNameTextView;
    }
}
