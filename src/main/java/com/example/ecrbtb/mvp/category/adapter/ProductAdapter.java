/*
 * Passes the context, layout, header count and product list to BaseProductAdapter and leaves
 * convertItem empty, so this subclass adds nothing to each product row.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public class ProductAdapter extends BaseProductAdapter {

    public ProductAdapter(Context context, int layoutResId, int headerCount, List<Product> data) {
        super(context, layoutResId, headerCount, data);
    }

    @Override
    protected void convertItem(BaseViewHolder help, Product product) {

    }
}
