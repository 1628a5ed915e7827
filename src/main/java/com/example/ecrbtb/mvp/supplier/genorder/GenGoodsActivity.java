/*
 * Shows one product's goods rows for quick ordering and lets the user put the chosen quantities
 * into the cart. initIntent turns the intent extras into mProduct, initView fills the header and
 * three lists from it, and initData asks GoodsPresenter to load the goods. The load is answered
 * through the IGoodsView callbacks getGoodsData, getPromotionData, getGiftsData and
 * getPanicBuyData. Promotions and panic-buy data are kept in fields, so whichever of those two
 * callbacks runs last can see the other's result when it decides whether promotions are visible.
 * updateShoppingCartNum broadcasts cart changes and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.adapter.GiftsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.PromotionAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.goods.presenter.GoodsPresenter;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GenGoodsActivity extends BaseActivity implements IGoodsView {

    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.simple_view)
    SquareDraweeView mSimpleView;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_barcode)
    TextView mTvBarCode;
    @InjectView(R.id.tv_buylimit)
    TextView mTvBuyLimit;
    @InjectView(R.id.rv_gift)
    RecyclerView mRvGifts;
    @InjectView(R.id.rv_promotion)
    RecyclerView mRvPromotion;
    @InjectView(R.id.tv_unit)
    TextView mTvUnit;
    @InjectView(R.id.linear_bottom)
    LinearLayout mLayoutBottom;
    @InjectView(R.id.tv_pay)
    TextView mTvPay;

    private GoodsPresenter mPresenter;//商品列表view逻辑代理类
    private GoodsAdapter mAdapter;//商品列表adapter
    private GiftsAdapter mGiftsAdapter;
    private PromotionAdapter mPromotionAdapter;

    //是否是扫码
    private boolean isScan = false;
    // 商品对象
    private Product mProduct;
    // 首页配置项
    private ProductConfig mProductConfig;

    /**
     * Panic-buy result from getPanicBuyData; it is null until that callback runs. While it carries
     * PanicGoods the promotion list stays hidden, and the cart button passes it to the presenter.
     */
    private PanicBuyProduct panicBuyProduct;
    /**
     * Last list from getPromotionData; getPanicBuyData reads it to decide whether the promotion
     * list is visible.
     */
    private List<Promotion> promotionList;
    private List<Gift> giftList;



    /**
     * Dereferences mProduct from initIntent and mPresenter from initPresenter, so both must
     * already be set. It creates mAdapter, which initListener, showEmptyPage and the data
     * callbacks all use.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        mProductConfig = MyApplication.getInstance().getProductConfig();
        // 商品
        CommonUtils.setDraweeViewImage(mSimpleView, mProduct.DefaultPic, CommonUtils.dip2px(mContext, 80.0F), CommonUtils.dip2px(mContext, 80.0F));
        mTvName.setText(mProduct.ProductName);
        mTvBuyLimit.setText("起订量：" + mPresenter.getBuyLimitRules(mProduct));
        // Builds the unit conversion from the product's own auxiliary units; a null or blank
        // result hides the line. getGoodsData redoes this with the units the server returns.
        String unit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit);
        if (unit == null || TextUtils.isEmpty(unit.trim())) {
            mTvUnit.setText("");
            mTvUnit.setVisibility(View.GONE);
        } else {
            mTvUnit.setText("单位换算：" + unit);
            mTvUnit.setVisibility(View.VISIBLE);
        }
        // The barcode line appears only for a scanned product that has a barcode; otherwise it
        // keeps the layout's visibility.
        if (isScan && !StringUtils.isEmpty(mProduct.BarCode)) {
            mTvBarCode.setText("（条码：" + mProduct.BarCode + "）");
            mTvBarCode.setVisibility(View.VISIBLE);
        }
        // AllowBuy false in the home configuration hides the cart bar but keeps its space
        // (INVISIBLE, not GONE). A missing configuration allows buying.
        if (mProductConfig != null && !mProductConfig.AllowBuy) {
            mLayoutBottom.setVisibility(View.INVISIBLE);
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
        }

        // The pay button is always hidden here; onClick handles only the cart and close buttons.
        mTvPay.setVisibility(View.GONE);

        //循环加载赠品信息
        mRvGifts.setLayoutManager(new LinearLayoutManager(this));
        // The gift and promotion adapters start empty and get their rows later from getGiftsData
        // and getPromotionData.
        mRvGifts.setAdapter(mGiftsAdapter = new GiftsAdapter(GenGoodsActivity.this, R.layout.item_goods_gift, new ArrayList<Gift>()));
        mRvGifts.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.white)));

        //循环加载促销信息
        mRvPromotion.setLayoutManager(new LinearLayoutManager(this));
        mRvPromotion.setAdapter(mPromotionAdapter = new PromotionAdapter(GenGoodsActivity.this, R.layout.item_goods_promotion, new ArrayList<Promotion>()));
        // Tapping a promotion opens ProductListActivity, passing the promotion's FKId as sid and
        // its Id as promid.
        mPromotionAdapter.setPromotionListener(new PromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion promotion) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("sid", promotion.FKId);
                intent.putExtra("promid", promotion.Id);
                startActivityWithAnimation(intent);
            }
        });

        //商品价格区间
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The first rows come from the product itself, and when scanning, scanBarGoodsData narrows
        // them by the scanned barcode. getGoodsData later replaces them with server rows filtered
        // the same way.
        mAdapter = new GoodsAdapter(this, R.layout.item_goods, isScan ? mPresenter.scanBarGoodsData(mProduct.BarCode, mPresenter.getGoodsData(mProduct)) : mPresenter.getGoodsData(mProduct), mProduct.AuxiliaryUnits);
        mRecycler.setAdapter(mAdapter);

        postPageVisit("GenGoods","快速下单","ProductId="+mProduct.ProductId+"&GoodsId="+mProduct.ProductGoodsId);
    }

    @Override
    protected void initData() {
        super.initData();
        // Asks the presenter for this product's goods; retryLoading and OrderSuccessEvent repeat
        // the same request.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Lets the adapter ask the presenter for price rules and prices. It must run after
        // initView, which creates mAdapter.
        mAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {

            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public String getGoodsPrice(Goods goods, double quantity) {
                // Removes line breaks from the presenter's price text so the adapter receives it
                // on one line.
                return mPresenter.getGoodsPrice(goods, quantity).replace("\n", "");
            }

            @Override
            public void startScantyGoods(Goods goods) {
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // scan_flag defaults to false and pid defaults to 0.
        isScan = intent.getBooleanExtra("scan_flag", false);
        int proId = intent.getIntExtra("pid", 0);
        String productJson = intent.getStringExtra("product_data");
        try {
            // Full product JSON takes precedence over pid. When the JSON is absent or malformed, a
            // bare Product gets only ProductId, and all its other fields keep their defaults.
            if (!StringUtils.isEmpty(productJson)) {
                mProduct = new Gson().fromJson(productJson, Product.class);
            } else {
                mProduct = new Product();
                mProduct.ProductId = proId;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mProduct = new Product();
            mProduct.ProductId = proId;
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GoodsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_page;
    }

    @Override
    public void showLoadPage() {
        // These four methods map page states to showPageState codes: 0 normal, 1 loading, 2 error,
        // 3 empty.
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        // Clears the goods rows before showing the empty state, so rows from an earlier load do
        // not linger.
        mAdapter.setNewData(new ArrayList<Goods>());
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        // Shows the server-error toast and then falls back to the empty page, which also clears
        // the rows.
        showEmptyPage();
    }

    @Override
    public void showEmptyNum() {
        showToast(getString(R.string.empty_num));
    }

    @Override
    public void showNetErrorToast() {
        showToast("客官,你的网络不给力哟!");
    }

    @Override
    public void showCommitDataLoad() {
        showSweetAlertDialog("提交中...");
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
    public void updateShoppingCartNum(Product product) {
        // Reports a chartAdd event, posts UpdateCartEvent, and posts UpdateProductEvent carrying
        // this class name and the product's supplier, id and quantity for any subscribers. It then
        // starts the cart count service and closes this screen.
        sendFuseAnyEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass()
                .getName(), product.SupplierId, product.ProductId, product.ProductNum));
        GetCoreConfigService.startActionGetCartCount(mContext);
        finishActivityWithAnimaion();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    public void getGoodsData(GoodsResponse goodsResponse) {
        // Server units, when present, replace the conversion text built in initView; without units
        // the earlier text stays.
        if (goodsResponse != null && goodsResponse.Units != null && !goodsResponse.Units.isEmpty()) {
            String unit = CommonUtils.getUnitConversion(goodsResponse.Units, mProduct.Unit);

            if (unit == null || TextUtils.isEmpty(unit.trim())) {
                mTvUnit.setText("");
                mTvUnit.setVisibility(View.GONE);
            } else {
                mTvUnit.setText("单位换算：" + unit);
                mTvUnit.setVisibility(View.VISIBLE);
            }
        }
        if (goodsResponse == null || goodsResponse.Goods == null || goodsResponse.Goods.isEmpty()) {
            showEmptyPage();
        } else {
            // Units are set before the data, so the new rows are drawn with the server's units.
            mAdapter.setAuxiliaryUnits(goodsResponse.Units);
            mAdapter.setNewData(isScan ? mPresenter.scanBarGoodsData(mProduct.BarCode, goodsResponse.Goods) : goodsResponse.Goods);
            showNormalPage();
            // When buying is allowed and the product was scanned, the cart bar shows only if at
            // least one returned row is buyable. Without scanning, the visibility set in initView
            // stays.
            if (mProductConfig != null && !mProductConfig.AllowBuy) {
                mLayoutBottom.setVisibility(View.INVISIBLE);
            } else {
                if (isScan) { // 当扫码的时候
                    boolean flag = false;
                    for (Goods goods : goodsResponse.Goods) {
                        // A row is buyable when it is shelved and either has nonzero stock not
                        // below MinQuantity or allows zero-stock buying. For example, Stock 5 with
                        // MinQuantity 10 and ZeroStockBuy 0 is not buyable, while Stock 0 with
                        // ZeroStockBuy 1 is. Every returned row is checked, not only those kept by
                        // scanBarGoodsData.
                        if (goods.Shelved != 0 && ((goods.Stock != 0 && !(goods.Stock < goods.MinQuantity)) || goods.ZeroStockBuy != 0)) { // 是否有可购买的上架商品
                            if (!flag) {
                                flag = true;
                            }
                        }
                    }
                    mLayoutBottom.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void getPromotionData(List<Promotion> promotionList) {
        this.promotionList = promotionList;
        if (promotionList != null && !promotionList.isEmpty()) {
            mPromotionAdapter.setNewData(this.promotionList);
            // Promotions show only while no panic goods are known; getPanicBuyData makes the same
            // check from its side. A null or empty list leaves the view unchanged.
            mRvPromotion.setVisibility(panicBuyProduct == null || panicBuyProduct.PanicGoods == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void getGiftsData(List<Gift> giftList) {
        this.giftList = giftList;
        if (giftList != null && !giftList.isEmpty()) {
            // A null or empty gift list leaves the gift view unchanged.
            mGiftsAdapter.setNewData(this.giftList);
            mRvGifts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getPanicBuyData(PanicBuyProduct panicBuyProduct) {
        this.panicBuyProduct = panicBuyProduct;
        // Without panic goods, the promotion list shows only if a non-empty list has already
        // arrived. With panic goods, the adapter receives them and redraws, and promotions are
        // hidden.
        if (panicBuyProduct == null || panicBuyProduct.PanicGoods == null) {
            mRvPromotion.setVisibility(promotionList != null && !promotionList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            mAdapter.setPanicGoods(this.panicBuyProduct.PanicGoods);
            mAdapter.notifyDataSetChanged();
            mRvPromotion.setVisibility(View.GONE);
        }
    }

    @Override
    public void startOrderActivity(String orderJson) {
        // Closes the loading dialog, saves the order JSON through the presenter, and then opens
        // OrderActivity.
        dismissSweetAlertDialog();
        mPresenter.saveOrderJson(orderJson);
        startActivityWithAnimation(new Intent(this, OrderActivity.class));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Reached both through this annotation and through the listeners that
     * GenGoodsActivity$$ViewInjector attaches.
     */
    @OnClick({R.id.btn_close, R.id.tv_cart,})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close: // 关闭
                finish();
                break;
            case R.id.tv_cart: // 加入购物车
                // A zero total quantity only shows a toast. A logged-out user is sent to
                // LoginActivity and nothing is added, so the cart button must be tapped again
                // after logging in.
                if (mAdapter.getGoodsNumber() == 0) {
                    showEmptyNum();
                } else {
                    if (!mPresenter.isLogin()) {
                        startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // panicBuyProduct is still null here if getPanicBuyData has not run or
                    // returned none.
                    mPresenter.updateGoodsNum(mProduct, panicBuyProduct, mAdapter.getData());
                }
                break;
        }
    }

    @Subscribe
    public void onReceiveMessage(OrderSuccessEvent event) {
        // An OrderSuccessEvent reloads the goods, so the rows reflect the new order.
        mPresenter.requestGoodsData(mProduct);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets bottom_exit as the exit animation, with no enter animation for the screen
        // underneath.
        overridePendingTransition(0, R.anim.bottom_exit);
    }

    @Override
    public void sendScantyMobileCodeFaild(String result) {

    }

    @Override
    public void submitGoodsScantySuccess(String result) {

    }

}
