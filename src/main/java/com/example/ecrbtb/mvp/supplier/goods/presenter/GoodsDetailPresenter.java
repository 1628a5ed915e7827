/*
 * Works as the presenter for a supplier's goods detail screen: it loads a product and shows it,
 * switches its shelved state and review status, and answers display and permission queries. Each
 * network call first checks connectivity, shows a loading page or dialog, and then reports back on
 * the Android main thread. On success the view gets the response, or the value it asked to set; on
 * failure it gets an error page or message. The remaining methods pass through to GoodsBiz or
 * SupplierMainBiz, apart from getGoodsBannerData, which builds image URLs itself.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class GoodsDetailPresenter implements BasePresenter {

    private IGoodsDetailView mGoodsDetailView;
    private GoodsBiz mGoodsBiz;
    private SupplierMainBiz supplierMainBiz;

    public GoodsDetailPresenter(IGoodsDetailView detailView){
        mGoodsDetailView = detailView;
        mGoodsBiz = GoodsBiz.getInstance(detailView.getGoodsDetailContext());
        supplierMainBiz = SupplierMainBiz.getInstance(mGoodsDetailView.getGoodsDetailContext());
    }

    /**
     * 获取供应商ID
     * @return
     */
    public int getSupplierId() {
        // Delegates to GoodsBiz; this presenter keeps no supplier state of its own.
        return mGoodsBiz.getSupplierId();
    }

    /**
     * 请求商品详情数据
     * @param pid
     */
    public void requestGoodsDetailData(int pid){
        if (MyApplication.getInstance().isNetWork()){
            // The loading page stays up until one of the callbacks replaces it with the normal
            // page or the server error page.
            mGoodsDetailView.showLoadingPage();
            mGoodsBiz.requestGoodsInfoData(pid, new MyResponseListener<GoodsResponse>() {
                @Override
                public void onResponse(final GoodsResponse response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null response is treated like a failed request. When the response
                            // is present, the view gets it, the banner URLs built from it and the
                            // normal page, in that order.
                            if (response != null){
                                mGoodsDetailView.getGoodsResponse(response);
                                mGoodsDetailView.getGoodsBannerData(getGoodsBannerData(response));
                                mGoodsDetailView.showNormalPage();
                            }else{
                                mGoodsDetailView.showServerError();
                            }
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error message is discarded here; the view only switches to its
                            // server error page.
                            mGoodsDetailView.showServerError();
                        }
                    });
                }
            });
        }else{
            mGoodsDetailView.showNetError();
        }
    }

    /**
     * 设置上下架
     * @param id
     * @param set
     */
    public void requestSetShelved(int id, final int set){
        // The value of set is captured and returned to setShelvedSuccess only after the server
        // accepts it, so the view updates only on success. On error it shows the message and keeps
        // its current state.
        if (MyApplication.getInstance().isNetWork()){
            mGoodsDetailView.showLoadingDialog();
            mGoodsBiz.commitSetShelved(id, set, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.setShelvedSuccess(set);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.showMessage(msg);
                        }
                    });
                }
            });
        }else{
            mGoodsDetailView.showNetError();
        }
    }

    /**
     * 商品审核，设置商品状态
     * @param id
     * @param status
     */
    public void requestSetStatus(int id, final int status){
        if (MyApplication.getInstance().isNetWork()){
            mGoodsDetailView.showLoadingDialog();
            mGoodsBiz.commitSetStatus(id, status, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            // Like the shelving call, the requested status is echoed back rather
                            // than read from the reply string, which is ignored.
                            mGoodsDetailView.setStatusSuccess(status);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.showMessage(msg);
                        }
                    });
                }
            });
        }else{
            mGoodsDetailView.showNetError();
        }
    }

    /**
     * 获取轮播图的数据
     * @param response
     * @return
     */
    public ArrayList<String> getGoodsBannerData(GoodsResponse response){
        ArrayList<String> result = new ArrayList<>();
        // A null response or an absent or empty picture list returns an empty list rather than
        // null.
        if (response != null && response.Pics != null && !response.Pics.isEmpty()){
            for (GoodsPicture bean : response.Pics) {
                if (!StringUtils.isEmpty(bean.VirtualPath)){
                    // One VirtualPath can hold several paths separated by commas, and each becomes
                    // its own URL. For example, "a.jpg,b.jpg" adds Constants.IMAGE_URL + "a.jpg"
                    // and then Constants.IMAGE_URL + "b.jpg". A trailing comma adds nothing,
                    // because String.split drops trailing empty strings.
                    String[] tempList = bean.VirtualPath.split(",");
                    for (int i = 0; i < tempList.length; i++) {
                        result.add(Constants.IMAGE_URL + tempList[i]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 商品购买规则
     * @param goods
     * @return
     */
    public String getBuyLimitRules(Product goods){
        // The goods argument must be non-null, since its fields are read directly.
        return mGoodsBiz.getBuyLimitRules(goods.BuyLowerLimit, goods.BuyUpperLimit, goods.Unit);
    }

    /**
     * 获取商品阶梯价显示
     * @param goods
     * @return
     */
    public String getGoodsPrice(Goods goods){
        return mGoodsBiz.getPriceRulesData(goods);
    }

    /**
     * 验证是否可操作
     * @param controlName   控件名称
     * @param authorityCode 权限编码
     * @return
     */
    public boolean checkAuthority(String controlName, String authorityCode) {
        // The result comes entirely from SupplierMainBiz for the given control and authority code.
        return supplierMainBiz.hasOperatAuthority(controlName, authorityCode);
    }
}
