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
    private IOrderView mIOrderView;
    private OrderBiz mOrderBiz;
    private ShoppingBiz mShoppingBiz;

    public OrderPresenter(IOrderView mIOrderView) {
        super(mIOrderView);
        this.mIOrderView = mIOrderView;
        mOrderBiz = OrderBiz.getInstance(mIOrderView.getOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(mIOrderView.getOrderContext());
    }

    private void post(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    @Override
    public void handlerOrderData() {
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
                                mIOrderView.showNormalPage();
                                mIOrderView.getSupplierOrderData(supplierOrders);
                            }
                        });
                    }

                    @Override
                    public void getPayTypesData(final List<PayType> payTypeList) {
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
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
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
     * 获取收货地址详情(用于编辑)
     */
    public void getOrderData(int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mOrderBiz.getAddressData(addressId, new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.getAddressData(address);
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
        });
    }

    public void commitModifyAddress(Address address) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mOrderBiz.commitModifyAddressData(address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.onSuccessModifyAddress(message);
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
        });
    }

    public void commitDeleteAddress(int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mIOrderView.showLoadingDialog();
        mOrderBiz.requestDeleteAddressData(addressId, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.dismissLoadingDialog();
                        mIOrderView.onSuccessDeleteAddress(message);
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
        });
    }

    /**
     * 每个供应商：供应商名称行(自营结算的显示"自营")、商品行、运费备注行
     */
    @Override
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> orderList) {
        List<MultiItemEntity> list = new ArrayList<>();
        for (SupplierOrder order : orderList) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = order.SupplierId;
            supplierInfo.SupplierName = order.SettleType == 2 ? order.Name : "自营";
            list.add(supplierInfo);
            list.addAll(super.handlerMultiItemEntityData(Collections.singletonList(order)));
        }
        return list;
    }
}
