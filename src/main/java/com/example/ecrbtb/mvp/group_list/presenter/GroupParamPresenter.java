/*
 * Backs the group-buy product parameter screen. requestParamData checks the network and asks
 * GroupListBiz for a product's parameters, then passes the result or an error back to the view on
 * the Android main thread. getGroupParamData turns a GroupProduct into a fixed-order list of
 * display strings. The view given to the constructor also supplies the Context used to obtain the
 * GroupListBiz instance.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupParamView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupParamPresenter implements BasePresenter {

    private IGroupParamView mGroupParamView;
    private GroupListBiz mGroupListBiz;

    public GroupParamPresenter(IGroupParamView groupParamView) {
        this.mGroupParamView = groupParamView;
        // The business object is fetched with the view's context, so the view must already return
        // a usable context while the presenter is being constructed.
        mGroupListBiz = GroupListBiz.getInstance(mGroupParamView.getGroupParamContext());
    }

    /**
     * 获取商品参数数据
     */
    public void requestParamData(GroupProduct product){
        // Without a network the request is never sent; the view gets the same error callback used
        // for a failed response.
        if (! MyApplication.getInstance().isNetWork()){
            mGroupParamView.showNetError();
            return;
        }
        // product must not be null here; its FKId and ProductId select which parameters are
        // fetched.
        mGroupListBiz.requestGroupProductParams(product.FKId, product.ProductId, new MyResponseListener<GroupProductParams>() {
            @Override
            public void onResponse(final GroupProductParams data) {
                // Both callbacks post to the main thread before touching the view, so the view is
                // only updated there whatever thread the listener is called on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // 获取参数数据成功
                        mGroupParamView.getGroupProductParams(data);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupParamView.showNetError();
                    }
                });
            }
        });
    }

    /**
     * 对获取到的商品信息进行重新排序，以便界面展示
     */
    public List<String> getGroupParamData(GroupProduct product) {
        // Positions are fixed: 0 brand, 1 barcode, 2 unit, 3 weight. A null product gives an empty
        // list, so callers reading by index must check the size first.
        List<String> mProductList = new ArrayList<>();

        if (null != product) {
            // An empty value or the literal text "null" becomes an empty string, e.g. brandname
            // "null" gives "".
            mProductList.add(TextUtils.isEmpty(product.brandname) ||  product.brandname.equals("null")  ? "" : product.brandname);
            mProductList.add(TextUtils.isEmpty(product.barcode) ||  product.barcode.equals("null")  ? "" : product.barcode);
            // Unlike the other fields, the unit falls back to 件 rather than to an empty string.
            mProductList.add(TextUtils.isEmpty(product.Unit) ||  product.Unit.equals("null")  ? "件" : product.Unit);
            mProductList.add(MoneyUtil.formatBigDecimalByRoundHalfUp(product.weight));
        }
        return mProductList;
    }
}
