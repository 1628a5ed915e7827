/*
 * Every result from OrderBiz reaches IOrderView on the Android main thread through post.
 * handlerOrderData shows the loading page, feeds ShoppingBiz's order JSON to OrderBiz and forwards
 * each part of the preview as it is reported. commitOrderData and the three address methods first
 * check the network and show a loading dialog, which they close however the reply ends.
 * handlerMultiItemEntityData builds the list rows by putting a supplier header before the rows the
 * superclass makes for each order.
 */
package com.example.ecrbtb.mvp.order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenOrderPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 门店下单的订单确认。与代下单的 GenOrderPresenter 相同，只是订单数据的解析和提交用 OrderBiz，
 * 并且多了地址的查看、修改和删除，列表中每个供应商前加一行供应商名称
 */
public class OrderPresenter extends GenOrderPresenter {
    /**
     * The same view given to the superclass, kept here as IOrderView for the calls this class
     * adds.
     */
    private IOrderView mIOrderView;
    private OrderBiz mOrderBiz;
    private ShoppingBiz mShoppingBiz;

    public OrderPresenter(IOrderView mIOrderView) {
        super(mIOrderView);
        this.mIOrderView = mIOrderView;
        // Both helpers come from getInstance with the view's context.
        mOrderBiz = OrderBiz.getInstance(mIOrderView.getOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(mIOrderView.getOrderContext());
    }

    private void post(Runnable runnable) {
        // Schedules the runnable on the RxAndroid main-thread scheduler, so view calls run on the
        // main thread whatever thread a callback arrives on.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    @Override
    public void handlerOrderData() {
        // The whole request starts inside post so showLoadingPage runs on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                mIOrderView.showLoadingPage();
                mOrderBiz.handlerOrderData(mShoppingBiz.getOrderJson(), new IOrderResponse() {
                    @Override
                    public void getSupplierOrderData(final List<SupplierOrder> supplierOrders) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The normal page replaces the loading page before the supplier
                                // orders reach the view.
                                mIOrderView.showNormalPage();
                                mIOrderView.getSupplierOrderData(supplierOrders);
                            }
                        });
                    }

                    @Override
                    public void getPayTypesData(final List<PayType> payTypeList) {
                        // A null or empty list makes the superclass build the pay types through
                        // initPayTypeList instead; that call is not wrapped in post and runs on
                        // the callback's thread.
                        if (payTypeList == null || payTypeList.isEmpty()) {
                            initPayTypeList();
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mIOrderView.initPayMode(payTypeList);
                                }
                            });
                        }
                    }

                    @Override
                    public void getCouponsData(final List<Coupon> couponList) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getCouponsData(couponList);
                            }
                        });
                    }

                    @Override
                    public void getPriceAndIntegral(final double quantity, final double price, final double discount, final int integral, final double freight) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getPriceAndIntegral(quantity, price, discount, integral, freight);
                            }
                        });
                    }

                    @Override
                    public void getCommitData(final String productIds, final String productInfo) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getProductIdsAndInfo(productIds, productInfo);
                            }
                        });
                    }

                    @Override
                    public void getDeductionIntegral(final int accountIntegral, final int deductionIntegral, final double deductionTotal) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getDeductionIntegral(accountIntegral, deductionIntegral, deductionTotal);
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Leaves the loading page before reporting the error, so the
                                // screen does not stay on it.
                                mIOrderView.showNormalPage();
                                mIOrderView.showResponseError(error);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void commitOrderData(OrderData data) {
        // With no network the view gets showNetError, and the commit button is never disabled.
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // Commit stays disabled until a reply comes back; both branches below enable it again and
        // close the dialog, so a second tap cannot send the order again while the first is
        // pending.
        mIOrderView.disableCommit();
        mIOrderView.showLoadingDialog();
        mOrderBiz.commitOrderData(data, new MyResponseListener<OrderResult>() {
            @Override
            public void onResponse(final OrderResult orderResult) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.enableCommit();
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.showCommitSuccess(orderResult);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.enableCommit();
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.showCommitError(error);
                    }
                });
            }
        });
    }

    /**
     * 地址请求的回调：关闭加载框后把结果交给onSuccess，失败时显示错误
     */
    private abstract class AddressListener<T> implements MyResponseListener<T> {
        /**
         * Called on the main thread after the loading dialog is closed; each address request
         * overrides it only to route the data to its view method.
         */
        abstract void onSuccess(T data);

        @Override
        public void onResponse(final T data) {
            post(new Runnable() {
                @Override
                public void run() {
                    mIOrderView.dismissLoadingDialog();
                    onSuccess(data);
                }
            });
        }

        @Override
        public void onError(final String error) {
            post(new Runnable() {
                @Override
                public void run() {
                    mIOrderView.dismissLoadingDialog();
                    mIOrderView.showResponseError(error);
                }
            });
        }
    }

    /**
     * 有网络时显示加载框并返回true，否则提示网络错误
     */
    private boolean startAddressRequest() {
        // Pairs with AddressListener: a true result means a dialog is showing that the listener
        // will close, while false means no request is sent and only the network error is shown.
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return false;
        }
        mIOrderView.showLoadingDialog();
        return true;
    }

    /**
     * 获取收货地址详情(用于编辑)
     */
    public void getOrderData(int addressId) {
        if (startAddressRequest()) {
            // e.g. getOrderData(12) requests address 12 and, on reply, hands the Address to
            // getAddressData.
            mOrderBiz.getAddressData(addressId, new AddressListener<Address>() {
                @Override
                void onSuccess(Address address) {
                    mIOrderView.getAddressData(address);
                }
            });
        }
    }

    public void commitModifyAddress(Address address) {
        if (startAddressRequest()) {
            // On success the server's message string goes to onSuccessModifyAddress.
            mOrderBiz.commitModifyAddressData(address, new AddressListener<String>() {
                @Override
                void onSuccess(String message) {
                    mIOrderView.onSuccessModifyAddress(message);
                }
            });
        }
    }

    public void commitDeleteAddress(int addressId) {
        if (startAddressRequest()) {
            // On success the server's message string goes to onSuccessDeleteAddress.
            mOrderBiz.requestDeleteAddressData(addressId, new AddressListener<String>() {
                @Override
                void onSuccess(String message) {
                    mIOrderView.onSuccessDeleteAddress(message);
                }
            });
        }
    }

    /**
     * 每个供应商：供应商名称行(自营结算的显示"自营")、商品行、运费备注行
     */
    @Override
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> orderList) {
        // Example: order A with SettleType 2 and Name "North" and order B with SettleType 1 give
        // [header "North", A's rows, header "自营", B's rows]; an empty list gives an empty result.
        List<MultiItemEntity> list = new ArrayList<>();
        for (SupplierOrder order : orderList) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = order.SupplierId;
            // Only SettleType 2 shows the supplier name; every other value shows "自营".
            supplierInfo.SupplierName = order.SettleType == 2 ? order.Name : "自营";
            list.add(supplierInfo);
            // The superclass is called with a one-element list per order, so its rows land right
            // after that order's header.
            list.addAll(super.handlerMultiItemEntityData(Collections.singletonList(order)));
        }
        return list;
    }
}
