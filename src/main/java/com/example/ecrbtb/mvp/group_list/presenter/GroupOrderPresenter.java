/*
 * Backs the group-buy order confirmation screen. Address, pay type, invoice, freight mode, freight
 * and free-freight requests go through OrderBiz, while the final order submission alone goes
 * through GroupListBiz. Each result is posted to the IGroupOrderView on the Android main thread.
 * Several lookups leave the view untouched when they fail, and some skip the network check, so the
 * view has to cope with callbacks that never arrive. handlerMultiItemEntityData turns a GroupOrder
 * into a flat item list made of a supplier header followed by its goods.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderPresenter implements BasePresenter {
    private IGroupOrderView mGroupOrderView;
    /**
     * Used only by commitGroupOrder; every other request goes through mOrderBiz.
     */
    private GroupListBiz mGroupListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Both business objects are fetched with the view's context, so the view must provide it by
     * construction time.
     */
    public GroupOrderPresenter(IGroupOrderView groupOrderView) {
        mGroupOrderView = groupOrderView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupOrderView.getGroupOrderContext());
        mOrderBiz = OrderBiz.getInstance(mGroupOrderView.getGroupOrderContext());
    }

    /**
     * 初始化默认的收货地址信息
     */
    public void initDefaultAddress() {
        // Fetches the user's default address. A null address and any error produce no view call,
        // so the view keeps whatever address it had. Only a missing network is reported.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    // Null is filtered out before posting, so the view's initDefaultAddress is
                    // never called with null from here.
                    if(address != null)
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.initDefaultAddress(address);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 请求获取当前经销商的所有收货地址
     *
     * @param isShow
     */
    public void getAddressListData(final boolean isShow) {
        // No network check is made here. isShow is handed back untouched with the address list, so
        // the caller decides what to do with it. Errors are ignored.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread()
                        .createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.getAddressListData(datas, isShow);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Loads the available pay types into the view. A missing network shows the net error instead
     * of sending the request.
     */
    public void initPayTypeList() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the view gets no pay-mode callback; the error is shown instead.
                            mGroupOrderView.initPayMode(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 是否需要开通发票
     */
    public void initIsInvice() {
        if (MyApplication.getInstance().isNetWork()) {
            // Asks whether invoices are enabled for this order. Any request error is ignored,
            // which leaves the view's invoice state as it was.
            mOrderBiz.getIsInvice(new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Invoices count as enabled only when the returned text is exactly
                            // "1"; "0", "true" or any other text means disabled.
                            mGroupOrderView.initIsInvice(json.equals("1"));
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 发送 请求 地址详情
     */
    public void getOrderData(int addressId) {
        // Fetches one address by id with a loading dialog. The dialog is dismissed on both
        // outcomes before the result is delivered. Failures go to showCommitError rather than
        // showResponseError.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            mOrderBiz.getAddressData(addressId, new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address data) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.getAddressData(data);

                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showCommitError(msg);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 发送 添加地址请求
     */
    public void commitAddAddress(Address address) {
        // Add, modify and delete all follow one pattern. Each shows the loading dialog and sends
        // the request. On either outcome it dismisses the dialog first, then passes the server's
        // raw string or error text to the view. Without network only the net error is shown.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.onSuccessAddAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 发送 修改地址请求
     */
    public void commitModifyAddress(Address address) {
        // Same flow as commitAddAddress, ending in onSuccessModifyAddress.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            mOrderBiz.commitModifyAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.onSuccessModifyAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 发送删除地址请求
     */
    public void commitDeleteAddress(int addressId) {
        // Same flow as commitAddAddress, but sends only the address id and ends in
        // onSuccessDeleteAddress.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            mOrderBiz.requestDeleteAddressData(addressId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.onSuccessDeleteAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 获取运费
     *
     * @param groupOrder
     * @param freightMode
     */
    public void getFreightData(final GroupOrder groupOrder, int freightMode) {
        if (MyApplication.getInstance().isNetWork()) {
            // The freight request carries the supplier id only for SettleType 2 and sends 0
            // otherwise. SettleType 2 with SupplierId 15 sends 15, while SettleType 1 sends 0. The
            // order's TotalWeight is sent with the chosen freightMode.
            int supplierId = groupOrder.SettleType == 2 ? groupOrder.SupplierId : 0;
            mOrderBiz.requestFreightData(supplierId, freightMode, groupOrder.TotalWeight,
                    new MyResponseListener<Double>() {
                        @Override
                        public void onResponse(final Double freight) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // The view receives the order's own SupplierId whatever id was
                                    // sent. This is the same id that handlerMultiItemEntityData
                                    // puts on the supplier header.
                                    mGroupOrderView.getFreightData(groupOrder.SupplierId, freight);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.showResponseError(error);
                                }
                            });
                        }
                    });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 获取本店已经开具发票的基础信息
     */
    public void getStoreInvoiceInfo() {
        // Loads the invoice details already on record for the store into the view. There is no
        // network check, and errors are ignored.
        mOrderBiz.requestInvoiceInfo(new MyResponseListener<OrderInvoice>() {
            @Override
            public void onResponse(final OrderInvoice invoice) {
                AndroidSchedulers.mainThread()
                        .createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.initInvoiceBean(invoice);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 获取运费计算方式（供应商、专区 方可调接口）
     */
    public void initFreightMode() {
        // Freight mode is requested only when the proprietor is a Supplier or a Zone; for any
        // other proprietor this method does nothing and the view gets no callback. On error the
        // view gets false with a null mode, so it must check the flag before using the mode.
        int proprietor = mOrderBiz.getProprietor();
        if (proprietor == FkFlagEnum.Supplier.getIndex() || proprietor == FkFlagEnum.Zone.getIndex()) {
            mOrderBiz.requestFreightMode(new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer freightMode) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.initFreightMode(true, freightMode);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.initFreightMode(false, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取该店是否参与包邮活动
     */
    public void getStoreFreeFreight() {
        // Asks whether the store takes part in free freight. Success reports true with the
        // server's value, and error reports false with 0, so the first argument separates a real
        // answer from a failure. No network check is made.
        mOrderBiz.requestStoreFreeFreight(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread()
                        .createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.getStoreFreeFreight(true, result);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread()
                        .createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.getStoreFreeFreight(false, 0);
                    }
                });
            }
        });
    }

    /**
     * 发起秒杀订单请求
     *
     * @param groupOrderData
     */
    public void commitGroupOrder(GroupOrderData groupOrderData) {
        // Commit is disabled before the request and re-enabled on both success and error, which
        // blocks a second submit while one request is pending. With no network the commit state is
        // left as it is, and only the net error is shown.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.disableCommit();
            mGroupOrderView.showLoadingDialog();
            mGroupListBiz.commitGroupOrderData(groupOrderData, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.enableCommit();
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showCommitSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.enableCommit();
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showCommitError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * The four invoice methods below pass straight through to OrderBiz, which decides where common
     * and increment invoices are stored.
     */
    public CommonInvoice findCommonInvoice() {
        return mOrderBiz.findCommonInvoice();
    }

    public void saveOrUpdateCommonInvoice(CommonInvoice invoiceBean) {
        mOrderBiz.saveOrUpdateCommonInvoice(invoiceBean);
    }

    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    public void saveOrUpdateIncrementInvoice(IncrementInvoice invoiceBean) {
        mOrderBiz.saveOrUpdateIncrementInvoice(invoiceBean);
    }

    /**
     * Builds the adapter's flat list: one SupplierInfo header followed by every goods of the
     * order. A null order or null Goods gives an empty list. The header shows SupplierName only
     * for SettleType 2; any other settle type uses the fixed label "自营".
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(GroupOrder groupOrder) {
        List<MultiItemEntity> list = new ArrayList<>();
        if (groupOrder != null && groupOrder.Goods != null) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = groupOrder.SupplierId;
            supplierInfo.SupplierName = groupOrder.SettleType == 2 ? groupOrder.SupplierName : "自营";
            list.add(supplierInfo);
            list.addAll(groupOrder.Goods);
        }
        return list;
    }
}
