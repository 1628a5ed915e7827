/*
 * Backs a product list of saved items, greying out any item that can no longer be bought and
 * passing delete taps to an outside listener. The base product adapter drives binding and calls
 * convertItem for each row; this class only adjusts the stock and invalid labels, the text colours
 * and the delete button. Whoever owns the list must register an ICancelCollectionListener to act
 * on a delete tap.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.adapter.BaseProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public class CollectionAdapter extends BaseProductAdapter {

    /**
     * Stays null until setCancelCollectionListener is called; until then a delete tap does
     * nothing.
     */
    private ICancelCollectionListener cancelCollectionListener;

    public CollectionAdapter(Context context, int LayoutRedId, List<Product> datas) {
        super(context, LayoutRedId, datas);
    }

    public void setCancelCollectionListener(ICancelCollectionListener listener){
        this.cancelCollectionListener = listener;
    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final Product item) {
        // A row is unavailable if it is off the shelf, its own or its supplier's status is not 1,
        // or its stock cannot cover a purchase while zero-stock buying is off. For example, Stock
        // 5 with BuyLowerLimit 10 and ZeroStockBuy 0 is unavailable, but ZeroStockBuy 1 makes it
        // available.
        if (item.Shelved == 0
                || item.Status != 1
                || item.SupplierStatus != 1
                || (((item.Stock <= 0 || item.Stock < item.BuyLowerLimit) && item.ZeroStockBuy == 0))) {
            //是否售罄(库存不足)
            helper.setVisible(R.id.tv_stock, false);
            helper.setVisible(R.id.tv_invalid, true);
            //字体颜色
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_sales_price,mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setVisible(R.id.tv_stock, true);
            helper.setVisible(R.id.tv_invalid, false);
            //字体颜色
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_sales_price,mContext.getResources().getColor(R.color.text_red));
        }
        //删除
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCollectionListener != null){
                    // The position is read at tap time rather than bind time, so it stays correct
                    // after rows are added or removed; it can be RecyclerView.NO_POSITION (-1) if
                    // the row is already leaving the list.
                    cancelCollectionListener.cancelCollection(item,helper.getAdapterPosition());
                }
            }
        });
    }

    public interface ICancelCollectionListener{
        void cancelCollection(Product item,int position);
    }
}
