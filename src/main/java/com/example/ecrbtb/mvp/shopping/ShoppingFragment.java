/*
 * Cart page: shows the cart's products grouped by seller and keeps the check-all box, the selected
 * count, the total price and the delete button in step with the adapter's selection, passing every
 * change on to ShoppingPresenter. Data runs from the presenter into getShoppingData, is flattened
 * by getMultiItemEntityData and goes to the adapter. Row actions come back through the
 * IShopListener callbacks, and the presenter answers through the IShoppingView callbacks. After
 * changes the fragment posts ShoppingCartEvent with the cart count, and after item edits and
 * deletes it also starts the cart-count service. EventBus cart and login events trigger a reload.
 */
package com.example.ecrbtb.mvp.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.shopping.presenter.ShoppingPresenter;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进货车(主界面的"Cart"页)
 */
public class ShoppingFragment extends BasePageFragment implements IShoppingView, IShopListener, View.OnClickListener {

    /**
     * These views are looked up by id in initView, so they are null before it runs.
     */
    TextView mToolbarTitle;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRvShoppingCart;
    CheckBox mCbCheckAll;
    Button mBtnDelete;
    TextView mTvTotup;
    TextView mTvSettlement;

    private ShoppingPresenter mPresenter;
    private ShoppingAdapter mAdapter;
    /**
     * The list handed to the adapter; it is replaced on every load and on emptying, and
     * updateSettlementNum treats null or empty as an empty cart.
     */
    private List<MultiItemEntity> multiEntityList;
    /**
     * Mirror of the check-all box: the cb_all click toggles this flag instead of reading the box,
     * so every path that sets the box also sets the flag.
     */
    private boolean mIsAllSelected;

    public static ShoppingFragment newInstance() {
        Bundle args = new Bundle();

        ShoppingFragment fragment = new ShoppingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_shopping;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Keeps a typed reference for the many presenter calls in this class, while the base class
     * receives it as BasePresenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.cart_refresh);
        mRvShoppingCart = (RecyclerView) view.findViewById(R.id.recycler);
        mCbCheckAll = (CheckBox) view.findViewById(R.id.cb_all);
        mBtnDelete = (Button) view.findViewById(R.id.btn_delete);
        mTvTotup = (TextView) view.findViewById(R.id.tv_totup);
        mTvSettlement = (TextView) view.findViewById(R.id.tv_settlement);
        mToolbarTitle.setText("进货车");

        mRvShoppingCart.setLayoutManager(new LinearLayoutManager(_mActivity));
        multiEntityList = new ArrayList<>();
        mAdapter = new ShoppingAdapter(multiEntityList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mAdapter.setOnShopListener(this);
        // A 1-pixel divider in the divide_gray color between rows.
        mRvShoppingCart.addItemDecoration(new RecycleViewDivider(
                _mActivity, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        mRvShoppingCart.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the page is in state 1, which showLoadingPage sets, a pull only stops the
                // spinner, so a second load does not start over the first.
                if (getPageState() == 1) {
                    completeRefresh();
                    return;
                }
                // Only pull-to-refresh passes true as the second flag; initData passes (true,
                // false), and retries and events pass (false, false).
                mPresenter.loadShoppingData(false, true);
            }
        });
        mCbCheckAll.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mTvSettlement.setOnClickListener(this);
        // Starts at zero selected and a ¥0.00 total until data arrives; a count of 0 also hides
        // the delete button.
        setSettlementNum(0);
        setCartPrice("");
        // Subscribes both onReceiveMessage handlers; onDestroyView unregisters before the views
        // are torn down.
        registerEventBus();
        postPageVisit("Cart", "进货车");
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is the only call that passes true as the first flag.
        mPresenter.loadShoppingData(true, false);
    }

    @Override
    public void onDestroyView() {
        unregisterEventBus();
        super.onDestroyView();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.loadShoppingData(false, false);
    }

    /**
     * Renders the 合计： label plus the price and paints red everything from index 3, right after the
     * three-character label. A null or empty price becomes ¥0.00, so "" gives 合计：¥0.00 with ¥0.00
     * in red.
     */
    private void setCartPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            price = "\u00a50.00";
        }
        String text = "合计：" + price;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(_mActivity.getResources().getColor(R.color.text_red)), 3, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotup.setText(spannableString);
    }

    /**
     * num is a double because quantities can be fractional; MoneyUtil.convertQuantityFormat
     * formats it for the button, and the delete button is shown only when num > 0.
     */
    private void setSettlementNum(double num) {
        mTvSettlement.setText("去结算(" + MoneyUtil.convertQuantityFormat(num) + ")");
        mBtnDelete.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Recomputes the count and the total from the adapter's current selection. A null or empty
     * list switches the whole page to the empty state instead, which zeroes both.
     */
    private void updateSettlementNum() {
        if (multiEntityList != null && !multiEntityList.isEmpty()) {
            setSettlementNum(mAdapter.getSelectedNum());
            setCartPrice(mPresenter.getCartTotalPrice(mAdapter.getSelectedData()));
        } else {
            showEmptyPage();
        }
    }

    /**
     * Keeps check-all in step after a row or seller changes. Checking sets the box only if the
     * adapter now reports everything selected, for example when the last unchecked item is
     * checked. Unchecking clears the box if it was set. The totals are recomputed either way.
     */
    private void updateAllSelected(boolean isChecked) {
        if (isChecked) {
            if (mAdapter.isAllSelected()) {
                mIsAllSelected = true;
                mCbCheckAll.setChecked(true);
            }
        } else if (mCbCheckAll.isChecked()) {
            mIsAllSelected = false;
            mCbCheckAll.setChecked(false);
        }
        updateSettlementNum();
    }

    /**
     * 删除后：更新全选、合计、购物车数量
     */
    private void updateShoppingCart() {
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        // Starts GetCoreConfigService's cart-count action so the count is fetched again after the
        // delete.
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    /**
     * Removes one product locally: it passes the supplier, product and goods ids to the
     * presenter's three-argument deleteProduct, drops the row from the adapter, and posts
     * UpdateProductEvent with quantity 0 and this class's name as the sender.
     */
    private void deleteProdudt(Product product) {
        // A GoodsId of 0 means no goods id, so ProductGoodsId is used instead.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        mAdapter.deleteCartProduct(product);
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, 0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete: //删除已选的商品
                // The confirmation opens only when something is selected; rows are removed locally
                // in the list overload of deleteProdudtResult, not here.
                if (mAdapter.getSelectedNum() > 0) {
                    final MaterialDialog mMaterialDialog = new MaterialDialog(_mActivity);
                    mMaterialDialog.btnNum(2)
                            .title("温馨提示")
                            .btnText("取消", "确定")
                            .content("您确定要将已选择的商品删除吗?")
                            .showAnim(new FlipVerticalSwingEnter())
                            .dismissAnim(new FlipVerticalExit())
                            .show();
                    mMaterialDialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            mMaterialDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            mMaterialDialog.dismiss();
                            mPresenter.deleteProducts(mAdapter.getSelectedData());
                        }
                    });
                } else {
                    showToast(R.string.empty_remove_prodcut);
                }
                break;
            case R.id.cb_all: //全选
                // Toggles the flag rather than reading the box state, relying on mIsAllSelected
                // matching the box.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                // Sends the new checked state for every cart product, not only the visible ones.
                mPresenter.updateCartIsChecked(mAdapter.getAllCartProducts(), mIsAllSelected);
                // Selecting all needs a real recount; clearing all can go straight to zero, since
                // nothing is left selected.
                if (mIsAllSelected) {
                    updateSettlementNum();
                } else {
                    setSettlementNum(0);
                    setCartPrice("");
                }
                break;
            case R.id.tv_settlement: //去结算
                // Checkout goes through the presenter with the selected products and the source
                // tag "Cart"; with nothing selected only a toast is shown.
                if (mAdapter.getSelectedNum() > 0) {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                } else {
                    showToast(R.string.empty_select_prodcut);
                }
                break;
        }
    }

    @Override
    public Context getShoppingContext() {
        return _mActivity;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void completeRefresh() {
        // mRefreshLayout is null until initView runs, so a presenter callback that arrives earlier
        // does nothing here.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Rebuilds the list from the presenter's flattening of sellers into multi-item rows, takes the
     * check-all state from the adapter, and posts the cart count. Null or empty data shows the
     * empty page instead, and the count posted is 0.
     */
    @Override
    public void getShoppingData(List<Seller> data) {
        int cartNum = 0;
        if (data == null || data.isEmpty()) {
            showEmptyPage();
            mIsAllSelected = false;
        } else {
            showPageState(0);
            multiEntityList = mPresenter.getMultiItemEntityData(data);
            mAdapter.setNewData(multiEntityList);
            mIsAllSelected = mAdapter.isAllSelected();
            cartNum = mAdapter.getCartNum();
        }
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();
        EventBus.getDefault().post(new ShoppingCartEvent(cartNum));
    }

    /**
     * Resets all cart state, not only the page: a fresh empty list, an unchecked check-all box, a
     * zero count and price, and a cart count of 0 posted. Only then does it show page state 3 with
     * the empty-cart text and icon.
     */
    @Override
    public void showEmptyPage() {
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);
        mIsAllSelected = false;
        mCbCheckAll.setChecked(false);
        setSettlementNum(0);
        setCartPrice("");
        EventBus.getDefault().post(new ShoppingCartEvent(0));
        showPageState(3, getString(R.string.empty_shopping_cart), R.drawable.ic_cart_empty);
    }

    @Override
    public void showErrorPage() {
        // If rows are already on screen the list stays visible (state 0), so a failed reload does
        // not hide existing data; only an empty adapter gets error state 2.
        showPageState(mAdapter.getItemCount() > 0 ? 0 : 2);
    }

    @Override
    public void getGiftAndDiscountSuccess() {
        // Passes the "refresh" payload to every row so the adapter can rebind the rows with gift
        // and discount data through a payload bind.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
        updateSettlementNum();
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * After a quantity change it updates the row and the totals, posts the new cart count and the
     * product's new ProductNum to other screens, and starts the cart-count service.
     */
    @Override
    public void notifyAdapterChanged(Product product) {
        mAdapter.updateCartProductChanged(product);
        updateSettlementNum();
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, product.ProductNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    @Override
    public void deleteProdudtResult(Product product) {
        showToast("删除成功");
        deleteProdudt(product);
        updateShoppingCart();
    }

    /**
     * Each product goes through deleteProdudt, then the shared check-all, totals and count are
     * refreshed once at the end.
     */
    @Override
    public void deleteProdudtResult(List<Product> products) {
        showToast("删除成功");
        for (Product product : products) {
            deleteProdudt(product);
        }
        updateShoppingCart();
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void startOrderActivity(String json) {
        // The order JSON is handed over through the presenter before OrderActivity starts; the
        // intent itself carries no extras.
        mPresenter.saveOrderJson(json);
        startActivityWithAnimation(new Intent(_mActivity, OrderActivity.class));
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public void receiveCoupons(Seller seller) {
        // The Seller goes in as the extra "seller_data"; putExtra only takes an object that is
        // Serializable or Parcelable, so Seller must be one of them.
        Intent intent = new Intent(_mActivity, CouponsActivity.class);
        intent.putExtra("seller_data", seller);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * The adapter's price, rule, gift, coupon and discount lookups are answered by the presenter
     * through this fragment.
     */
    @Override
    public String getProductPrice(Product product) {
        return mPresenter.getProductPrice(product);
    }

    @Override
    public String getProductPriceRules(Product product) {
        return mPresenter.getProductPriceRules(product);
    }

    @Override
    public List<Gift> getProductGifts(Product product) {
        return mPresenter.getProductGifts(product);
    }

    @Override
    public List<Coupon> getSellerCoupons(Seller seller) {
        return mPresenter.getSellerCoupons(seller);
    }

    @Override
    public List<Discount> getProductDiscounts(Product product) {
        return mPresenter.getProductDiscounts(product);
    }

    @Override
    public List<String> calculateDiscount(Product product, Discount discount) {
        return mPresenter.calculateDiscount(product, discount);
    }

    @Override
    public void startDetailActivity(Product product) {
        startProductDetail(product);
    }

    @Override
    public void deleteShoppingCart(final Product product) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(_mActivity);
        mMaterialDialog.btnNum(2)
                .title("温馨提示")
                .btnText("取消", "确定")
                .content("您确定要删除 " + product.ProductName + " 吗?")
                .showAnim(new FlipVerticalSwingEnter())
                .dismissAnim(new FlipVerticalExit())
                .show();
        mMaterialDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mMaterialDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mMaterialDialog.dismiss();
                // 数量为0的商品只在本地列表中
                if (product.ProductNum > 0) {
                    // A product with a quantity above 0 is deleted through the presenter's
                    // single-product deleteProduct.
                    mPresenter.deleteProduct(product);
                } else {
                    // A zero-quantity row is removed at once through the same result path, which
                    // also shows the success toast.
                    deleteProdudtResult(product);
                }
            }
        });
    }

    /**
     * Sends one product's checked state to the presenter, lets the adapter recompute that
     * product's seller checkbox, then refreshes check-all and the totals.
     */
    @Override
    public void checkSelected(Product product, boolean isChecked) {
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isChecked);
    }

    /**
     * 商家勾选变化：把与新状态相同的商品(即该商家的商品，其余的本来就是这个状态)告诉服务器
     */
    @Override
    public void checkAllSelected(boolean isChecked) {
        List<Product> products = new ArrayList<>();
        for (Product product : mAdapter.getAllCartProducts()) {
            // The filter reads IsChecked as it stands at call time. For example, with isChecked
            // true and A1 true, A2 true, B1 true, B2 false, the products A1, A2 and B1 are sent.
            if (product.IsChecked == isChecked) {
                products.add(product);
            }
        }
        mPresenter.updateCartIsChecked(products, isChecked);
        updateAllSelected(isChecked);
    }

    @Override
    public void changeProductNum(Product product) {
        // Editing a quantity also checks the product, so the change counts toward the selected
        // total; the check is sent to the presenter before the new quantity.
        product.IsChecked = true;
        checkSelected(product, true);
        mPresenter.changeProductNum(product);
    }

    /**
     * Both events trigger the same reload with both flags false; MAIN thread mode runs the handler
     * on the UI thread, where the views can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdateCartEvent event) {
        mPresenter.loadShoppingData(false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent event) {
        mPresenter.loadShoppingData(false, false);
    }
}
