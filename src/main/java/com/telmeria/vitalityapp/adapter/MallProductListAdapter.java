/*
 * Lists mall products with a title, a price line and an icon that the presenter picks by category.
 * The adapter holds no data until items are added.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.MallProduct;
import com.telmeria.vitalityapp.presenter.MallProductPresenter;
import com.telmeria.vitalityapp.util.NumberFormatter;

import javax.inject.Inject;

public class MallProductListAdapter extends ArrayAdapter<MallProduct> {

    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private final LayoutInflater inflater;
    private MallProductPresenter mallProductPresenter;

    @Inject
    public MallProductListAdapter(Context context, MallProductPresenter mallProductPresenter) {
        // No items are given here; ArrayAdapter's add methods fill the list later.
        super(context, -1);
        this.mallProductPresenter = mallProductPresenter;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        MallProductItemViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dashboard_item_layout, parent, false);
            viewHolder = new MallProductItemViewHolder();
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txtDescription = (TextView) convertView.findViewById(R.id.txt_description);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            // The holder spares three findViewById searches each time a recycled row is bound
            // again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MallProductItemViewHolder) convertView.getTag();
        }

        MallProduct product = getItem(position);

        // The icon is looked up by product category.
        int icon = mallProductPresenter.getIcon(product.getProductCategoryId());
        viewHolder.txtTitle.setText(product.getProductNameText());
        // The price goes through NumberFormatter before being inserted into the
        // mall_product_subtext format string.
        viewHolder.txtDescription.setText(getContext().getString(R.string.mall_product_subtext, NumberFormatter.format(product.getProductPrice())));
        viewHolder.imgIcon.setImageResource(icon);

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class MallProductItemViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        ImageView imgIcon;
    }
}
