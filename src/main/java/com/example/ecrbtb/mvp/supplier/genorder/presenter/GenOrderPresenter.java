/*
 * Builds the order-confirmation screen from singleton business objects and posts every result back
 * to the view on the Android main thread. handlerOrderData sends the shopping JSON from
 * ShoppingBiz into GenOrderBiz and passes each computed part (supplier orders, pay types, coupons,
 * totals, commit data, integral deduction) to its own view method. The other methods fetch
 * addresses, freight, freight mode, invoice settings and pay types, or submit the order, through
 * OrderBiz. Several of them check MyApplication's network flag first and show a net error instead
 * of calling. handlerMultiItemEntityData flattens supplier orders into one list for a multi-type
 * adapter.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.biz.GenOrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the view and the three business objects and keeps no order state of its own, so every
 * result is forwarded straight to the view.
 */
public class GenOrderPresenter implements BasePresenter {
    private IOrderView mIOrderView;
    private GenOrderBiz mGenOrderBiz;
    private OrderBiz mOrderBiz;
    private ShoppingBiz mShoppingBiz;

    /**
     * The business singletons are looked up with the view's getOrderContext, so the view must be
     * able to return a context when the presenter is built.
     */
    public GenOrderPresenter(IOrderView mIOrderView) {
        this.mIOrderView = mIOrderView;
        mGenOrderBiz = GenOrderBiz.getInstance(mIOrderView.getOrderContext());
        mOrderBiz = OrderBiz.getInstance(mIOrderView.getOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(mIOrderView.getOrderContext());
    }

    public void handlerOrderData() {
        // The whole body is posted to the main thread, so showLoadingPage runs on the UI thread
        // whichever thread calls handlerOrderData.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                mIOrderView.showLoadingPage();
                // The order JSON comes from ShoppingBiz; GenOrderBiz reports back through the
                // IOrderResponse callbacks below, one per part of the computed order.
                mGenOrderBiz.handlerOrderData(mShoppingBiz.getOrderJson(), new IOrderResponse() {
                    @Override
                    public void getSupplierOrderData(final List<SupplierOrder> supplierOrders) {
                        // Each callback reposts to the main thread, so the view is only touched
                        // there whatever thread the business object calls back on.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Only this callback and onError leave the loading page; the other
                                // callbacks update the view without changing the page state.
                                mIOrderView.showNormalPage();
                                mIOrderView.getSupplierOrderData(supplierOrders);
                            }
                        });
                    }

                    @Override
                    public void getPayTypesData(final List<PayType> payTypeList) {
                        // A null or empty pay type list falls back to initPayTypeList, which asks
                        // OrderBiz for the list and does its own main-thread posting, so no post
                        // is needed here.
                        if (payTypeList == null || payTypeList.isEmpty()) {
                            initPayTypeList();
                        } else {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mIOrderView.initPayMode(payTypeList);
                                }
                            });
                        }
                    }

                    @Override
                    public void getCouponsData(final List<Coupon> couponList) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getCouponsData(couponList);
                            }
                        });
                    }

                    @Override
                    public void getPriceAndIntegral(final double quantity, final double price, final double discount, final int integral, final double freight) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getPriceAndIntegral(quantity, price, discount, integral, freight);
                            }
                        });
                    }

                    @Override
                    public void getCommitData(final String productIds, final String productInfo) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getProductIdsAndInfo(productIds, productInfo);
                            }
                        });
                    }

                    @Override
                    public void getDeductionIntegral(final int accountIntegral, final int deductionIntegral, final double deductionTotal) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getDeductionIntegral(accountIntegral, deductionIntegral, deductionTotal);
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Restoring the normal page before showing the error stops the
                                // loading page from staying up after a failure.
                                mIOrderView.showNormalPage();
                                mIOrderView.showResponseError(error);
                            }
                        });
                    }
                });
            }
        });
    }

    //获取收货地址
    public void getAddressListData(final boolean isShow) {
        // No network check is made here, and failures are ignored, so on error the view gets no
        // callback; isShow is handed back to the view unchanged with the list.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getAddressListData(datas, isShow);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //添加收货地址
    public void commitAddAddress(Address address) {
        // Offline, the method shows the net error and returns without calling OrderBiz, so no
        // add-address callback follows.
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.onSuccessAddAddress(json);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    //获取拆单后-运费
    public void getFreightData(final SupplierOrder supplierOrder, int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // The supplier id is sent only when SettleType is 2 and is 0 otherwise: an order with
        // SettleType 1 and SupplierId 35 is requested with 0, one with SettleType 2 and SupplierId
        // 35 with 35.
        int supplierId = 0;
        if (supplierOrder.SettleType == 2) {
            supplierId = supplierOrder.SupplierId;
        }
        // The same SupplierOrder is handed back with the freight, so the view can tell which order
        // the amount belongs to.
        mOrderBiz.requestFreightData(supplierId, addressId, supplierOrder.Weight, new MyResponseListener<Double>() {
            @Override
            public void onResponse(final Double freight) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getFreightData(supplierOrder, freight);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    public void commitOrderData(OrderData data) {
        if (MyApplication.getInstance().isNetWork()) {
            // The commit button is disabled and the dialog shown before the request; both the
            // success and error branches re-enable the button and dismiss the dialog, so any new
            // branch must do both or the button stays disabled.
            mIOrderView.disableCommit();
            mIOrderView.showLoadingDialog();
            mGenOrderBiz.commitOrderData(data, new MyResponseListener<OrderResult>() {
                @Override
                public void onResponse(final OrderResult orderResult) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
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
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.enableCommit();
                            mIOrderView.dismissLoadingDialog();
                            mIOrderView.showCommitError(error);
                        }
                    });
                }
            });
        } else {
            // Offline, the button and dialog are left untouched and only the net error is shown.
            mIOrderView.showNetError();
        }
    }

    //获取是否显示包邮备注
    public void initFreightMode() {
        // Freight mode is requested only when the proprietor type equals the Supplier or Zone
        // index; for any other type the view gets no callback at all.
        int type = mOrderBiz.getProprietor();
        if (type == (FkFlagEnum.Supplier.getIndex()) || type == (FkFlagEnum.Zone.getIndex())) {
            mOrderBiz.requestFreightMode(new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer freightFreeType) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.initFreightMode(true, freightFreeType);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error the view is told the mode is off and gets null for the
                            // type, so the view's initFreightMode must accept a null type.
                            mIOrderView.initFreightMode(false, null);
                        }
                    });
                }
            });
        }
    }

    //获取店铺发票信息
    public void getStoreInvoiceInfo() {
        // No network check; a failed request is ignored and the view keeps whatever invoice data
        // it had.
        mOrderBiz.requestInvoiceInfo(new MyResponseListener<OrderInvoice>() {
            @Override
            public void onResponse(final OrderInvoice orderInvoice) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.initInvoiceBean(orderInvoice);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    //获取店铺免运费金额
    public void getStoreFreeFreight() {
        // Success passes true with the server amount; any error passes false with 0, so the view
        // can tell a real zero from a failed request by the flag.
        mOrderBiz.requestStoreFreeFreight(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getStoreFreeFreight(true, result);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getStoreFreeFreight(false, 0);
                    }
                });
            }
        });
    }

    /**
     * Offline shows the net error; a failed request is ignored, so the view's default address is
     * only set on success.
     */
    public void initDefaultAddress() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.initDefaultAddress(address);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Also used as the fallback when handlerOrderData receives no pay types; errors here are shown
     * to the user, unlike the silent address and invoice failures.
     */
    public void initPayTypeList() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.initPayMode(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(error);
                    }
                });
            }
        });

    }

    public void initIsInvice() {
        if (!MyApplication.getInstance().isNetWork()) {
            mIOrderView.showNetError();
            return;
        }
        // Failures are ignored, so initIsInvice is only called on the view when the server
        // answers.
        mOrderBiz.getIsInvice(new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string "1" gives true; "0", " 1" or any other text gives
                        // false.
                        mIOrderView.initIsInvice(json.equals("1"));
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * These invoice, goods and price-rule methods delegate synchronously to OrderBiz on the
     * caller's thread, with no network check and no main-thread posting.
     */
    public CommonInvoice findCommonInvoice() {
        return mOrderBiz.findCommonInvoice();
    }

    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    public void deleteOrderGoods(Goods goods) {
        mOrderBiz.deleteGoods(goods);
    }

    public String getPriceRules(double price, int integral) {
        return mOrderBiz.getPriceRules(price, integral);
    }

    public String getPriceRulesByPriceDigits(double price, int integral) {
        return mOrderBiz.getPriceRulesByPriceDigits(price, integral);
    }

    /**
     * For each supplier order the goods of its products come first, then the order itself as a
     * trailing entry; e.g. products A with goods A1, A2 and B with goods B1 give [A1, A2, B1,
     * order].
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<SupplierOrder> orderList) {
        List<MultiItemEntity> list = new ArrayList<>();
        for (SupplierOrder order : orderList) {
            // An order whose Products is null or empty still adds itself as an entry, just with no
            // goods before it.
            if (order.Products != null && !order.Products.isEmpty()) {
                List<Goods> goodsAndGiftList = new ArrayList<>();
                List<Product> products = order.Products;
                for (Product product : products) {
                    List<ProGift> proGiftList = product.giftsList;
                    List<Goods> goodsList = product.Goods_2;
                    // A product without goods is skipped entirely, so its gifts are dropped
                    // because there is no goods entry to carry them.
                    if (goodsList == null || goodsList.isEmpty()) {
                        continue;
                    }
                    // i is the goods' position within the current product; with three goods only
                    // index 2 gets ProGifts, and the others keep the value they already had.
                    int i = 0;
                    for (Goods goods : goodsList) {
                        // The goods objects are changed in place, so the caller's SupplierOrder
                        // products also carry the supplier id, name and GoodsNumber afterwards.
                        goods.SupplierId = order.SupplierId;
                        goods.SupplierName = order.Name;
                        // GoodsNumber is seeded from Quantity, so each goods entry starts with the
                        // quantity the order came with.
                        goods.GoodsNumber = goods.Quantity;
                        // gifts hang on the last goods of each product
                        if (i == goodsList.size() - 1) {
                            goods.ProGifts = proGiftList;
                        }
                        goodsAndGiftList.add(goods);
                        i++;
                    }
                }
                // Goods are added in one batch before the order entry, keeping every goods item
                // ahead of the order it belongs to.
                list.addAll(goodsAndGiftList);
            }
            // Added for every order, with or without products, so the list always has exactly one
            // order entry per supplier order.
            list.add(order);
        }
        return list;
    }
}
