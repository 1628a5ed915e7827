/*
 * Presenter for a product's parameter screen. requestParamData checks connectivity and asks
 * DetailBiz for the product's ProductParams by supplier and product id. It then hands either the
 * result or an error to the IParameterView on the main thread. getParameterData builds, without
 * any network request, the fixed-order list of basic attribute strings that the view shows.
 */
package com.example.ecrbtb.mvp.detail.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.detail.view.IParameterView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ParameterPresenter implements BasePresenter {
    private IParameterView mParameterView;
    private DetailBiz mDetailBiz;

    public ParameterPresenter(IParameterView baseView) {
        mParameterView = baseView;
        mDetailBiz = DetailBiz.getInstance(mParameterView.getParameterContext());
    }

    public void requestParamData(
            final Product product) {
        // With no network, the error is shown at once and no request is sent.
        if (!MyApplication.getInstance().isNetWork()) {
            mParameterView.showNetError();
        } else {
            mDetailBiz.requestParamData(product.SupplierId,product.ProductId, new MyResponseListener<ProductParams>() {
                @Override
                public void onResponse(final ProductParams data) {
                    // Listener callbacks are posted to the Android main thread before they touch
                    // the view, whichever thread delivers them.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mParameterView.getProductParams(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mParameterView.showNetError();
                        }
                    });
                }
            });

        }
    }


    /**
     * Returns six strings in fixed order: brand, type, category, barcode, unit and weight. A null
     * product yields an empty list.
     */
    public List<String> getParameterData(Product mProduct) {
        List<String> mParameterData = new ArrayList<>();
        if (mProduct != null) {
            // A blank value, or the literal text "null", becomes an empty string, so the view
            // shows nothing instead of that word.
            mParameterData.add(!TextUtils.isEmpty(mProduct.BrandName) && !mProduct.BrandName.equals("null") ?
                    mProduct.BrandName : "");
            mParameterData.add(!TextUtils.isEmpty(mProduct.TypeName) && !mProduct.TypeName.equals("null") ?
                    mProduct.TypeName : "");
            mParameterData.add(!TextUtils.isEmpty(mProduct.CategoryName) && !mProduct.CategoryName.equals("null") ?
                    mProduct.CategoryName : "");
            mParameterData.add(!TextUtils.isEmpty(mProduct.BarCode) && !mProduct.BarCode.equals("null") ?
                    mProduct.BarCode : "");
            // Unit alone falls back to a default unit string instead of an empty one.
            mParameterData.add(!TextUtils.isEmpty(mProduct.Unit) && !mProduct.Unit.equals("null") ?
                    mProduct.Unit : "件");
            // Weight is always added for a non-null product, formatted by MoneyUtil with half-up
            // rounding and without the blank checks above.
            mParameterData.add(MoneyUtil.formatBigDecimalByRoundHalfUp(mProduct.Weight));
        }
        return mParameterData;
    }
}
