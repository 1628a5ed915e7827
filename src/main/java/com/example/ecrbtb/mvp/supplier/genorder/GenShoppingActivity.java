/*
 * Drives the order-for-a-customer screen: two tab pages in a ViewPager plus a slide-up cart panel
 * whose rows come from the presenter. The presenter loads cart data into getShoppingData, which
 * fills the adapter. Every selection, quantity or delete change goes back to the presenter and is
 * followed by updateSettlementNum, which recomputes the selected count and total from the adapter.
 * The cart count travels as a ShoppingCartEvent that this class also receives to update its badge.
 * Scanning runs from RequestScanBarCodeEvent through the camera permission and CaptureActivity to
 * a posted ScanResultEvent, and checkout returns through request code 2.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.adapter.TabFragmentAdapter;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenShoppingPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.grasp.tint.SystemBarTintManager;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc  : 购物车
 * </pre>
 */
public class GenShoppingActivity
        extends PermissionsActivity
        implements IShopListener, IGenerationOrderView {

    /**
     * Created in initPresenter and used by almost every method for loading, pricing, checking and
     * deleting cart products, so it must exist before initView or initData run.
     */
    private GenShoppingPresenter mPresenter;
    /**
     * These package-visible view fields are filled by the generated view injector and cleared
     * again by its reset.
     */
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    LinearLayout mLayoutBottom;
    RelativeLayout mLayoutShopping;
    LinearLayout mLayoutShoppingContent;
    TextView mTvStoreName;
    CheckBox mCbCheckAll;
    ImageButton mBtnDelete;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRvShoppingCart;
    ImageButton mBtnCart;
    TextView mTvCartNum;
    TextView mTvTotup;
    TextView mTvSettlement;
    private ShoppingAdapter mAdapter;
    /**
     * The list most recently handed to the adapter. It is replaced on each load rather than
     * edited, and updateSettlementNum treats an empty or null list as an empty cart.
     */
    private List<MultiItemEntity> multiEntityList;
    private Animation mShowAnimation;
    private Animation mHiddenAnimation;
    /**
     * Mirrors the select-all check box. The cb_all click toggles this field instead of reading the
     * box, so every path that changes selection also sets the field and the box together.
     */
    private boolean mIsAllSelected;
    /**
     * Serves as both the permission request code and the scanner's activity request code; request
     * code 2 is used separately for the order screen.
     */
    private static final int REQUECT_CODE_CAMERA = 0x01;
    /**
     * Customer taken from the "store_data" intent extra; it stays null when the extra is absent.
     */
    private Store mStore;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gen_shopping;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("代下单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Shows Name, falling back to ShopName when Name is empty; with no store the label shows
        // only the prefix.
        mTvStoreName.setText("客户：" + (mStore != null ? ((!StringUtils.isEmpty(mStore.Name)) ? mStore.Name : mStore.ShopName) : ""));
        initTabLayout();
        initCartView();
        initCartNum();

        postPageVisit("GenCart", "代下单");
    }

    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both tab pages alive, so switching tabs does not recreate either
        // fragment.
        mViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager rebuilds the tab set from the pager's adapter, so the tabs shown
        // follow TabFragmentAdapter and not the two added above.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initCartView() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvShoppingCart.setLayoutManager(layoutManager);
        multiEntityList = new ArrayList<>();
        mAdapter = new ShoppingAdapter(multiEntityList);
        // With isFirstOnly(false), the fade-in plays every time a row is bound, not only the first
        // time it appears.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mAdapter.setOnShopListener(this);
        mRvShoppingCart.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        mRvShoppingCart.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page set by showLoadingPage, so a pull during the initial
                // load just stops the spinner.
                if (getPageState() == 1) { //如果页面的状态还是在加载，就直接停止刷新
                    completeRefresh();
                    return;
                }
                mPresenter.loadShoppingData(false, true);
            }
        });
    }

    private void initCartNum() {
        int cartNum = mPresenter.getShoppingCartNum();
        setCartNum(cartNum);
    }

    /**
     * A count of zero or below hides the badge, although its text is still updated.
     */
    private void setCartNum(int cartNum) {
        mTvCartNum.setText(String.valueOf(cartNum));
        mTvCartNum.setVisibility(cartNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the red-and-black total label. For example, "¥12.00+3" becomes "合计：¥12.00\n+3". The
     * lastIndexOf("+") is 10, so the red span runs from 3 to 9 and covers only "¥12.00", leaving
     * the newline and the extra part black.
     */
    public void setCartPrice(String price) {
        String sumStr = "合计：";
        // An empty or null price is shown as ¥0.00, which is then red from index 3 to the end.
        if (!TextUtils.isEmpty(price)) {
            if (price.contains("+")) {
                // Moves the part after the first plus sign onto a second line and keeps the plus
                // sign in front of it.
                price = price.split("\\+")[0] + "\n+" + price.split("\\+")[1];
            }
        } else {
            price = "\u00a50.00";
        }
        String text = sumStr + price;
        SpannableString spannableString = new SpannableString(text);
        // The whole text is set black first, and the red span added next overrides it on the
        // amount.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int end = text.length();
        if (text.contains("\u00a5") && text.contains("+")) {   //带有“+”附加部分时，只将前面的金额显示为红色
            end = text.lastIndexOf("+") - 1;
        }
        // Start index 3 skips the three-character prefix "合计：".
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 3, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotup.setText(spannableString);
    }

    /**
     * The delete button is visible only while the selected quantity is above zero.
     */
    public void setSettlementNum(double num) {
        mTvSettlement.setText("选好了(" + MoneyUtil.convertQuantityFormat(num) + ")");
        mBtnDelete.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("store_data")) {
            mStore = intent.getParcelableExtra("store_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mStatusBarTintManager = new SystemBarTintManager(this);
        mStatusBarTintManager.setStatusBarTintEnabled(true);
        mStatusBarTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        GetCoreConfigService.startActionGetCartCount(mContext);
        mPresenter.loadShoppingData(true, false);
    }

    @Override
    protected BasePresenter initPresenter() {
        // initView and initData both call mPresenter, so this must already have run when they are
        // called.
        mPresenter = new GenShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getGenerationOrderContext() {
        return mContext;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) { //有数据的时候加载失败不进行页面的展示
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showEmptyPage() {
        // Clears the list, the select-all state and the totals. It also posts a cart count of
        // zero, which the ShoppingCartEvent handler below saves and uses to hide the badge, before
        // showing page state 3.
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);
        mIsAllSelected = false;
        mCbCheckAll.setChecked(false);
        setSettlementNum(0);
        setCartPrice("");
        EventBus.getDefault().post(new ShoppingCartEvent(0));
        showPageState(3, getString(R.string.empty_shopping_cart),
                R.drawable.ic_cart_empty);
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void receiveCoupons(Seller seller) {

    }

    @Override
    public void getShoppingData(List<Seller> sellerList) {
        // Stays 0 for a null or empty result, so the posted ShoppingCartEvent reports an empty
        // cart.
        int cartNum = 0;
        if (sellerList == null || sellerList.isEmpty()) {
            showEmptyPage();
            mIsAllSelected = false;
        } else {
            showNormalPage();
            // The presenter turns the seller list into the adapter's item entries; select-all is
            // then read back from the adapter.
            multiEntityList = mPresenter.getMultiItemEntityData(sellerList);
            mAdapter.setNewData(multiEntityList);
            mIsAllSelected = mAdapter.isAllSelected();
            if (multiEntityList.size() > 0) {
                cartNum = mAdapter.getCartNum();
            }
        }
        mCbCheckAll.setChecked(mIsAllSelected);
        // Recomputes the selected count and the price from the freshly loaded rows.
        updateSettlementNum();
        EventBus.getDefault().post(new ShoppingCartEvent(cartNum));
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingDialog(String dialogMsg) {
        showSweetAlertDialog(dialogMsg);
    }

    @Override
    public void showErrorToast(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void startOrderActivity(String orderJson) {
        // The order JSON is saved through the presenter, not put in the intent. GenOrderActivity
        // runs under request code 2, and a RESULT_OK from it reloads the cart in onActivityResult.
        mPresenter.saveOrderJson(orderJson);
        startActivityForResultWithAnimation(new Intent(mContext, GenOrderActivity.class), 2);
    }

    /**
     * Removes one product and refreshes the totals; deleteShoppingCart also calls this directly
     * for products whose ProductNum is 0 or less.
     */
    @Override
    public void deleteProdudtResult(Product product) {
        showToast("删除成功");
        deleteProdudt(product);
        updateShoppingCart();
    }

    /**
     * Unlike the single-product overload, this shows no toast. The select-all state, the totals
     * and the broadcasts are refreshed once after all removals.
     */
    @Override
    public void deleteProdudtResult(List<Product> productList) {
        for (Product product : productList) {
            deleteProdudt(product);
        }
        updateShoppingCart();
    }

    /**
     * Updates the adapter row first so that updateSettlementNum reads the new values, then
     * broadcasts the changed product.
     */
    @Override
    public void notifyAdapterChanged(Product product) {
        mAdapter.updateCartProductChanged(product);
        updateSettlementNum();
        updateShoppingCart(product);
    }

    @Override
    public void updateSettlementNum() {
        if (multiEntityList != null && !multiEntityList.isEmpty()) {
            // The count and the total both come from the adapter's currently selected entries.
            setSettlementNum(mAdapter.getSelectedNum());
            setCartPrice(mPresenter.getCartTotalPrice(mAdapter.getSelectedData()));
        } else {
            showEmptyPage(); //如果数据为空则处理为显示空白布局的逻辑显示
        }
    }

    @Override
    public void getGiftAndDiscountSuccess() {
        // Rebinds every row with the "refresh" payload, then recomputes the totals.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
        updateSettlementNum();
    }

    /**
     * These lookups serve the adapter's rows through IShopListener, and each one forwards to the
     * presenter unchanged.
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

    }

    /**
     * The one click handler for every view the injector wires; btn_cart and btn_close both toggle
     * the cart panel.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cart: // 点击购物车
            case R.id.btn_close:
                switchShowAndHidden();
                break;
            case R.id.layout_shopping_blank: //点击空白处
                closeShoppingView();
                break;
            case R.id.btn_delete: //删除已选的商品
                // Deletion needs at least one selected entry; otherwise a toast is shown and no
                // dialog opens.
                if (mAdapter.getSelectedNum() > 0) {
                    final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
                    mMaterialDialog.btnNum(2)
                            .title("温馨提示")
                            .btnText("取消", "确定")
                            .content("您确定要将已选择的商品删除吗?")
                            .showAnim(new FlipVerticalSwingEnter())
                            .dismissAnim(new FlipVerticalExit())
                            .show();
                    // The first listener belongs to the "取消" button and only closes the dialog;
                    // the second belongs to "确定" and sends the selected entries to the presenter.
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
            case R.id.cb_all: //是否选中全部商品
                // Toggles from the field, not from the box. For example, with the field false, a
                // tap selects every row, pushes true for all products to the presenter and
                // recomputes the totals. Clearing the selection sets zero directly instead of
                // asking the adapter.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                List<Product> productList = mAdapter.getAllCartProducts();
                mPresenter.updateCartIsChecked(productList, mIsAllSelected);
                if (mIsAllSelected) {
                    updateSettlementNum();
                } else {
                    setSettlementNum(0);
                    setCartPrice("");
                }
                break;
            case R.id.tv_settlement: //去结算
                // Settlement needs at least one selected entry; the selection is passed to the
                // presenter with the string "Cart".
                if (mAdapter.getSelectedNum() > 0) {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                } else {
                    showToast(R.string.empty_select_prodcut);
                }
                break;
        }
    }

    /**
     * 打开及关闭购物车
     */
    private void switchShowAndHidden() {
        // Visibility of the panel decides the direction, so repeated taps alternate between open
        // and close.
        if (mLayoutShopping.getVisibility() == View.VISIBLE) {
            closeShoppingView();
        } else {
            openShoppingView();
        }
    }

    /**
     * 打开购物车
     */
    private void openShoppingView() {
        // The animations are loaded on first use and reused after that.
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_enter);
        }
        mLayoutShopping.startAnimation(mShowAnimation);
        mLayoutShopping.setVisibility(View.VISIBLE);
        // Sizes the content area by adapter row count. Fewer than 3 rows gives 250dp, 6 or more
        // uses the second value from CommonUtils.getPixels, and 3 to 5 rows gives 450dp.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mLayoutShoppingContent.getLayoutParams();
        // 购物车条目数小于3条
        if (mAdapter.getItemCount() < 3) {
            mLayoutParams.height = CommonUtils.dip2px(mContext, 250);
        } else if (mAdapter.getItemCount() >= 6) {
            mLayoutParams.height = CommonUtils.getPixels(mContext)[1];
        } else {
            mLayoutParams.height = CommonUtils.dip2px(mContext, 450);
        }
    }

    /**
     * 关闭购物车
     */
    private void closeShoppingView() {
        if (mHiddenAnimation == null) {
            mHiddenAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_exit);
        }
        mLayoutShopping.startAnimation(mHiddenAnimation);
        mLayoutShopping.setVisibility(View.GONE);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Turns the load animation on again before reloading, so the rows fade in after a retry.
        mPresenter.loadShoppingData(false, false);
    }

    @Override
    public void deleteShoppingCart(final Product product) {
        // Confirms removal of one product by name before choosing, inside the confirm button,
        // between a presenter delete and a purely local one.
        final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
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
                if (product.ProductNum > 0) { //删除服务器中商品
                    mPresenter.deleteProduct(product);
                } else { //删除本地购物车中的商品
                    deleteProdudtResult(product);
                }
            }
        });
    }

    /**
     * Runs after removals. It reads select-all back from the adapter, recomputes the totals,
     * broadcasts the adapter's cart count and asks the service to fetch the count again.
     */
    private void updateShoppingCart() {
        mIsAllSelected = mAdapter.isAllSelected();
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum(); //更新合计
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum())); //更新下单页面购物车数量显示
        GetCoreConfigService.startActionGetCartCount(mContext); //获取购物车数量
    }

    /**
     * Runs after a product row changes. It broadcasts the new cart count and the product's
     * quantity, with this class name as the sender, so other screens can refresh.
     */
    @Override
    public void updateShoppingCart(Product product) {
        sendFuseAnyEvent("chartAdd"); //发送统计事件

        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum())); //更新下单页面购物车数量显示
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, product.ProductNum)); //刷新商品列表
        GetCoreConfigService.startActionGetCartCount(mContext); //获取购物车数量
    }

    private void deleteProdudt(Product product) {
        // Uses GoodsId when it is non-zero and ProductGoodsId otherwise, then removes the row from
        // the adapter. The posted quantity of 0 lets product lists show the product as no longer
        // in the cart.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        mAdapter.deleteCartProduct(product);
        //更新商品列表
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, 0));
    }

    @Override
    public void checkSelected(Product product, boolean isChecked) { // 该商品是否选中
        List<Product> mList = new ArrayList<>();
        mList.add(product);
        mPresenter.updateCartIsChecked(mList, isChecked);
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isChecked);
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        List<Product> mList = mAdapter.getAllCartProducts();
        mPresenter.updateCartIsChecked(mList, isChecked);
        updateAllSelected(isChecked);
    }

    /**
     * Checking an item sets select-all only when the adapter reports every item selected, but
     * unchecking any item clears it at once. For example, with two checked products, unchecking
     * one clears the box without asking the adapter. The totals are recomputed in both cases.
     */
    @Override
    public void updateAllSelected(boolean isChecked) {
        if (isChecked) {
            if (mAdapter.isAllSelected()) {
                mIsAllSelected = true;
                mCbCheckAll.setChecked(true);
            }
        } else {
            if (mCbCheckAll.isChecked()) {
                mIsAllSelected = false;
                mCbCheckAll.setChecked(false);
            }
        }
        updateSettlementNum();
    }

    @Override
    public void changeProductNum(Product product) {
        // A quantity change always selects the product first, so the new quantity counts toward
        // the total, and then the presenter applies the change.
        product.IsChecked = true;
        checkSelected(product, product.IsChecked);
        mPresenter.changeProductNum(product);
    }

    /**
     * 更新购物车数量
     */
    @Subscribe
    public void onReceiveMessage(ShoppingCartEvent event) {
        // Saves the count and updates the badge; showEmptyPage, getShoppingData and the update
        // methods post this event, so the badge follows each of them.
        mPresenter.saveShoppingCartNum(event.CartNum);
        setCartNum(event.CartNum);
    }

    /**
     * 购物车数据更新后重新加载列表
     */
    @Subscribe
    public void onReceiveMessage(UpdateCartEvent event) {
        // Any cart update elsewhere causes a fresh load of the cart list.
        mPresenter.loadShoppingData(false, false);
    }

    /*--------------以下扫描相关区域--------------*/
    /**
     * 发起扫描请求，这个必须放在主线程中处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onReceiveMessage(RequestScanBarCodeEvent event) {
        // Does nothing once the activity is finishing, so no scanner opens over a closing screen.
        if (!isFinishing()) {
            // Camera and storage permissions are both requested; if either is refused, onFailure
            // does nothing and no scan starts.
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResults) {
                    // The same constant is used as the request code so that onActivityResult
                    // recognises the scanner's result.
                    startActivityForResult(new Intent(GenShoppingActivity.this, CaptureActivity.class), REQUECT_CODE_CAMERA);
                }

                @Override
                public void onFailure() {
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful decode is rebroadcast as a ScanResultEvent. A missing intent or missing
        // extras are ignored, and a failed decode shows a toast.
        if (requestCode == REQUECT_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    EventBus.getDefault().post(new ScanResultEvent(result));
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    ToastUtils.showNormalToast(this, "解析二维码失败");
                }
            }
        } else if (requestCode == 2) {
            // Request code 2 is the order screen started in startOrderActivity; only a RESULT_OK
            // from it reloads the cart.
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.loadShoppingData(false, false);
            }
        }
    }
    /*----------------------------扫描结束----------------------------*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the repeated events sent while the back key is held down.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mLayoutShopping.getVisibility() == View.VISIBLE) { //在购物车打开的情况下先将购物车界面关闭
                closeShoppingView();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.exitStoreLogin(); //退出时注销代下单的客户登录
        // Applies the bottom exit animation to the transition away from this screen.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
