/*
 * Drives the group-buy product detail screen. Each network method first checks connectivity, then
 * asks GroupListBiz for the detail data, the spec goods list, the user's order count or a
 * settlement, and hands the result to the IGroupDetailView. Every callback is rescheduled on the
 * Android main thread worker, so the view is only touched there. The remaining methods are local
 * helpers the view calls to decide purchase rights, build banner URLs, pick the default unit, and
 * total or validate the chosen quantities.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailPresenter implements BasePresenter {
    private IGroupDetailView mGroupDetailView;
    private GroupListBiz mGroupListBiz;

    /**
     * The view must already be able to return its context here, because the business object is
     * fetched with it before any request can be made.
     */
    public GroupDetailPresenter(IGroupDetailView groupDetailView) {
        mGroupDetailView = groupDetailView;
        mGroupListBiz = GroupListBiz.getInstance(groupDetailView.getGroupDetailContext());
    }

    public boolean isLogin() {
        return mGroupListBiz.isLogin();
    }

    /**
     * Shows the loading page and asks for the detail of this product, sending its FKId, GroupType
     * and Id plus the given itemIndex. Success binds the response and then switches to the normal
     * page. Failure switches to the server error page. With no network nothing is requested and
     * the net error page is shown at once.
     */
    public void requestDetailData(GroupProduct groupProduct, final int itemIndex) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupDetailView.showLoadingPage();
            mGroupListBiz.requestGroupDetail(1, groupProduct.FKId, groupProduct.GroupType,
                    groupProduct.Id, itemIndex, new MyResponseListener<GroupDetailResponse>() {
                        @Override
                        public void onResponse(final GroupDetailResponse detailResponse) {
                            // View calls are posted to the main thread worker rather than made on
                            // whichever thread delivers the response.
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // Data is bound before the normal page is shown, so the page
                                    // appears with the data already in place.
                                    mGroupDetailView.getGroupProductData(detailResponse);
                                    mGroupDetailView.showNormalPage();
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupDetailView.showServerError();
                                }
                            });
                        }
                    });
        } else {
            mGroupDetailView.showNetError();
        }
    }

    /**
     * Loads the spec goods of the product without showing a loading page. The view receives the
     * list together with whether GroupListBiz judges it multi-spec. Errors and a missing network
     * use the same pages as requestDetailData.
     */
    public void rquestGoodsData(final GroupProduct groupProduct) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupListBiz.rquestGroupGoodsData(2, groupProduct.FKId, groupProduct.GroupType,
                    groupProduct.Id, new MyResponseListener<List<GroupGoods>>() {
                        @Override
                        public void onResponse(final List<GroupGoods> goodsList) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // isMultiSpec runs inside the posted runnable, so it is
                                    // evaluated on the main thread just before delivery.
                                    mGroupDetailView.getGroupGoodsData(goodsList,
                                            mGroupListBiz.isMultiSpec(goodsList));
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupDetailView.showServerError();
                                }
                            });
                        }
                    });
        } else {
            mGroupDetailView.showNetError();
        }
    }

    /**
     * 判断该商品是否可购买(等级经销商)
     *
     * @param groupProduct
     * @return
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        boolean isCanBuy = false;
        int storeId = mGroupListBiz.getStoreId();
        // The answer stays false unless the user has a store id above zero and the product's
        // comma-separated LevelIds contain the user's level id as text. Example: LevelIds "1,3,5"
        // splits into "1", "3" and "5", and a level id of 3 is looked up as "3". An empty or null
        // LevelIds leaves the result false.
        if (storeId > 0) {
            String[] levelIdArr = null;
            if (!StringUtils.isEmpty(groupProduct.LevelIds)) {
                levelIdArr = groupProduct.LevelIds.split(",");
            }
            // The null and length checks cover an empty LevelIds, and also a string such as ","
            // whose split yields no elements.
            if (levelIdArr != null && levelIdArr.length > 0
                    && CommonUtils.useArraysBinarySearch(levelIdArr,
                    String.valueOf(mGroupListBiz.getLevelId()))) {
                isCanBuy = true;
            }
        }
        return isCanBuy;
    }

    /**
     * 判断当前用户（等级经销商）是否被限购
     *
     * @param groupProduct
     */
    public void isLimit(final GroupProduct groupProduct) {
        // A LimitOrders of zero or less means no limit, so the view is told false directly on the
        // calling thread and no request is sent. Otherwise the user's existing order count for
        // this product is fetched, and the user is limited once that count reaches the limit. With
        // LimitOrders 2, a count of 2 gives true and a count of 1 gives false.
        if (groupProduct.LimitOrders > 0) {
            mGroupListBiz.rquestGroupOrderCount(1, groupProduct.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer orderCount) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.getGroupIsLimit(orderCount >= groupProduct.LimitOrders);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed count lookup is reported as not limited rather than as an
                            // error, so buying stays open.
                            mGroupDetailView.getGroupIsLimit(false);
                        }
                    });
                }
            });
        } else {
            mGroupDetailView.getGroupIsLimit(false);
        }
    }

    /**
     * Builds full image URLs by prefixing Constants.IMAGE_URL to each picture's VirtualPath.
     * Pictures with an empty path are skipped, and a null list gives an empty list rather than
     * null.
     */
    public ArrayList<String> getGroupProductBanner(List<ProductPic> productPics) {
        ArrayList<String> banners = new ArrayList<>();
        if (productPics != null) {
            for (ProductPic pic : productPics) {
                if (!StringUtils.isEmpty(pic.VirtualPath)) {
                    banners.add(Constants.IMAGE_URL + pic.VirtualPath);
                }
            }
        }
        return banners;
    }

    /**
     * 提交团购订单
     *
     * @param groupProduct
     * @param goodsList
     */
    public void commitGroupOrderData(GroupProduct groupProduct, List<GroupGoods> goodsList) {
        // Shows a loading dialog and sends the settlement with the product's GroupType, Id,
        // GroupItemId and FKId plus the chosen goods. Success passes the returned GroupOrder to
        // confirmGroupOrder, and failure shows the server's message. Without network,
        // showNetErrorToast is used instead of the net error page used by the loading methods.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupDetailView.showLoadingDialog();
            mGroupListBiz.commitGroupSettlement(1, groupProduct.GroupType, groupProduct.Id,
                    groupProduct.GroupItemId, groupProduct.FKId, goodsList, new MyResponseListener<GroupOrder>() {
                        @Override
                        public void onResponse(final GroupOrder groupOrder) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupDetailView.confirmGroupOrder(groupOrder);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupDetailView.showResponseError(error);
                                }
                            });
                        }
                    });
        } else {
            mGroupDetailView.showNetErrorToast();
        }
    }

    /**
     * 获取默认单位（主单位）
     *
     * @param auxiliaryUnits
     * @return
     */
    public AuxiliaryUnit getDefaultAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
        // Returns the first unit whose IsDefaultUnit equals 1. It returns null when the list is
        // null or no unit is flagged, so callers must handle null.
        if (auxiliaryUnits != null) {
            for (AuxiliaryUnit auxiliaryUnit : auxiliaryUnits) {
                if (auxiliaryUnit.IsDefaultUnit == 1) {
                    return auxiliaryUnit;
                }
            }
        }
        return null;
    }

    /**
     * 获取该商品的规格商品数量
     *
     * @param goodsList
     * @return
     */
    public int getGoodsNumber(List<GroupGoods> goodsList) {
        // Sums GoodsNumber over the goods that still have GroupStock above zero; goods out of
        // stock add nothing. Example: A with number 3 and stock 10 plus B with number 2 and stock
        // 0 gives 3. A null or empty list gives 0.
        int goodsNumber = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods goods : goodsList) {
                if (goods.GroupStock > 0) {
                    goodsNumber += goods.GoodsNumber;
                }
            }
        }
        return goodsNumber;
    }

    /**
     * 判断购买的数量是否在允许范围内
     *
     * @param groupProduct
     * @param goodsList
     * @return -1: 小于最小起订量
     * 1： 大于最大购买量
     * 0： 允许范围内
     */
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> goodsList) {
        // Each goods is checked on its own, not as a total, and its quantity is measured as
        // GoodsNumber times Radix. Goods with a GoodsNumber of 0 or less are skipped, and a
        // BuyMinQuantity or BuyMaxQuantity of 0 or less turns that bound off. The first violation
        // found returns at once, with the minimum tested before the maximum for each goods.
        // Example: Radix 12 and GoodsNumber 2 give 24, which returns -1 when the minimum is 30 and
        // 1 when the maximum is 20. Null or empty input returns 0.
        if (groupProduct != null && goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods goods : goodsList) {
                if (goods.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0
                        && (goods.GoodsNumber * goods.Radix) < groupProduct.BuyMinQuantity) {
                    return -1;
                }
                if (goods.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0
                        && (goods.GoodsNumber * goods.Radix) > groupProduct.BuyMaxQuantity) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
