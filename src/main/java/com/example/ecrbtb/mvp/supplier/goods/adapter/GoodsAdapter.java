/*
 * Binds each product to a list row with a 70 dp thumbnail from DefaultPic, the product name, a
 * price string from the listener and a stock figure. Tapping either the thumbnail or the name
 * passes the bound product to the listener's startDetailActivity. The listener is supplied after
 * construction through setGoodsListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    private Context mContext;


    private IGoodsListener mListener;

    public GoodsAdapter(Context mContext, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        this.mContext = mContext;

    }

    public void setGoodsListener(IGoodsListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Product item) {
        SquareDraweeView simple_view = (SquareDraweeView) holder.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(simple_view, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        holder.setText(R.id.tv_name, item.ProductName);
        // The adapter has no pricing rule of its own, since the listener supplies the price text.
        // This line uses the listener without a null check, so setGoodsListener has to be called
        // before the first row binds.
        holder.setText(R.id.tv_price, mListener.getProductPrice(item));
        // Shown stock is RealStock minus ZoneRealStock, placed after the stock label. For example,
        // 50 and 8 show 42, formatted by MoneyUtil.
        holder.setText(R.id.tv_stock, "库存" + MoneyUtil.convertQuantityFormat(item.RealStock - item.ZoneRealStock));

        // Both click handlers capture the item from this bind and check the listener only when a
        // tap happens.
        holder.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });
    }
}
