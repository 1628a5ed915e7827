/*
 * Drives the order-confirmation screen: it shows the items grouped by supplier and lets the buyer
 * pick an address, delivery or self-pickup, invoice type, payment type, coupon and point deduction
 * before submitting the order. All loading and saving goes through OrderPresenter, whose results
 * come back through the IOrderView callbacks. Those callbacks and the click handlers write shared
 * fields such as mTotalPrice, mFreightMode, mOrderFreight, mDeductionTotal and mCouponTotal. Most
 * such writes are followed by updateInvoice and setPaymentText, which derive the invoice tax and
 * the amount due from those same fields. The commit handler repeats that formula, so it submits
 * the amount the screen shows. For buyer-paid delivery, freight is requested per supplier order
 * and recomputed from the adapter as each reply arrives.
 */
package com.example.ecrbtb.mvp.order;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.adapter.IOrderListener;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.presenter.OrderPresenter;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.ModifyAddressDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description  : 结算页面
 */
public class OrderActivity extends BaseActivity implements IOrderView, IOrderListener {
    /**
     * Filled by OrderActivity$$ViewInjector.inject and set back to null by its reset, which
     * onDestroy triggers through ButterKnife.reset.
     */
    Toolbar mToolbar;
    Button mBtnOtherAddress;
    TextView mTv;
    NonScrollGridView mGridPayMode;
    Button mBtnNoNeed;
    Button mBtnCommon;
    Button mBtnIncrement;
    LinearLayout mLinearInvoice;
    LinearLayout mLinearInvoiceType;
    RecyclerView mRecyclerOrder;
    RadioGroup mRadioGroupLogistics;
    RadioButton mRadioSelfExtraction;
    RadioButton mRadioAddress;
    TextView mTvInvoice;
    RelativeLayout mCouponLayout;
    LinearLayout mCouponAmountLayout;
    TextView mTvCoupons;
    TextView mTvCouponAmount;
    EditText mEtRemark;
    TextView mTvTotalPrice;
    LinearLayout mLayoutTotalFreight;
    TextView mTvTotalFreight;
    TextView mTvDiscountPrice;
    TextView mTvDiscountTax;
    RelativeLayout mLayoutIntegral;
    TextView mTvIntegral;
    TextView mTvIntegralPrice;
    CheckBox mCbIntegral;
    LinearLayout mLayoutUseIntegral;
    EditText mEtUseIntegral;
    TextView mTvAccountIntegral;
    TextView mTvPayment;
    TextView mTvCommit;

    /**
     * Adapter of the payment-type grid, created in initPayMode. switchPayMode calls it to redraw
     * the highlighted choice.
     */
    private BaseAdapter adapter;

    private OrderPresenter mPresenter;
    private OrderAdapter mAdapter;
    private AddAddressDialog addAddressDialog;

    private ShoppingAddressDialog shoppingAddressDialog;
    private ModifyAddressDialog modifyAddressDialog;
    private SelectCouponsDialog selectCouponsDialog;

    /**
     * Latest address list from the presenter. getAddressListData may replace it with null, which
     * the address button treats the same as empty.
     */
    private List<Address> mAddressList = new ArrayList<>();
    /**
     * Coupons the buyer may see, filtered to IsShow == 1. The list is reused and cleared on each
     * non-empty update rather than replaced.
     */
    private List<Coupon> allCouponList;
    /**
     * 当前选中收货地址-position
     */
    private int mCurrentPosition = -1;
    /**
     * 普通发票的税率
     */
    private float mCommInvoice = 2.0F;
    /**
     * 增值税发票税率
     */
    private float mIncreInvoice = 2.5F;
    /**
     * 使用此次发票的税率
     **/
    private float mInvoice = 0;
    /**
     * 所有商品ID
     */
    private String mProductIds = "";
    /**
     * 商品信息
     */
    private String mProductInfo = "";
    /**
     * 运费方式：0,自提;1,买家支付;2,卖家包邮
     **/
    private int mFreightMode = 1;
    /**
     * 选择自提前的运费方式
     **/
    private int mDeliveryFreightMode = 1;
    /**
     * 订单运费
     **/
    private double mOrderFreight;
    /**
     * 商品总数量
     */
    private double mTotalQuantity;
    /**
     * 商品总价
     */
    private double mTotalPrice;
    /**
     * 商品折扣金额
     */
    private double mDiscountAmount;
    /**
     * 商品总积分
     **/
    private int mTotalIntegral;
    /**
     * 商品总运费
     */
    private double mTotalFreight;
    /**
     * 选中地址
     */
    private Address mAddress = new Address();
    /**
     * 选中地址Id
     */
    private int mAddressId;
    /**
     * 发票总金额
     **/
    private double mTotalInvoice;
    /**
     * 发票类型
     */
    private int mInvoiceType = 0;
    /**
     * 普通发票
     */
    private CommonInvoice mCommonInvoice;
    /**
     * 增值税发票
     */
    private IncrementInvoice mIncrementInvoices;
    /**
     * 选中的优惠卷金额
     */
    private double mCouponTotal;
    /**
     * 使用积分金额
     */
    private double mDeductionTotal;
    /**
     * 支付方式
     **/
    private int mPayType = 0;
    // 使用积分
    private int mDeductionIntegral;
    /**
     * Points actually applied to this order, sent as DeductionIntegral on commit.
     * mDeductionIntegral is instead the most points the order allows.
     */
    private int deductionIntegral;
    /**
     * Points the buyer's account holds, as reported to getDeductionIntegral. It caps
     * deductionIntegral together with mDeductionIntegral.
     */
    private int accountIntegral;
    /**
     * Money value of the full offered deduction, used only in the offer text. mDeductionTotal is
     * the value that actually enters the price.
     */
    private double deductionTotal;
    /**
     * Money per point from the integral rule. It stays 0 when no rule is loaded, which makes every
     * deduction worth 0.
     */
    private float deductionRate;
    /**
     * 优惠卷
     **/
    private Coupon mSelectCoupon;
    /**
     * Config read in initData for freight mode and invoice rates. showCommitSuccess reads a fresh
     * copy instead.
     */
    private CoreConfig coreConfig;

    /**
     * Kept in a field so afterTextChanged can detach and reattach this same watcher while it
     * rewrites the text.
     */
    private TextWatcher mTextWatcher;

    /**
     * Sets up the toolbar, the supplier order list and the listeners for logistics, point checkbox
     * and point input. The listeners only take effect once data callbacks have filled the amounts
     * they read.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // The adapter starts empty. getSupplierOrderData later fills it through setNewData.
        mRecyclerOrder.setAdapter(mAdapter = new OrderAdapter(mContext, new ArrayList<>()));
        // 订单列表分割线
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(
                mContext,
                LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mAdapter.setOrderListener(this);
        // 物流方式-自提
        mRadioSelfExtraction.setText(R.string.self_extraction_shop);
        // Hides the self-pickup option when its label resource is empty, so that choice is offered
        // only where a label is configured.
        mRadioSelfExtraction.setVisibility(StringUtils.isEmpty(getResources().getString(R.string.self_extraction_shop)) ?
                View.GONE : View.VISIBLE);

        mCouponLayout.setVisibility(View.VISIBLE);
        mLayoutTotalFreight.setVisibility(View.VISIBLE);
        // 物流方式-监听
        mRadioGroupLogistics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Self-pickup is mode 0; any other choice restores the delivery mode that was in
                // effect before self-pickup was chosen.
                if (checkedId == R.id.radio_selfExtraction) {
                    // The guard stops a repeated self-pickup check from saving 0 as the delivery
                    // mode. For example, with mode 2, choosing self-pickup saves 2 and sets 0, and
                    // choosing the address again restores 2.
                    if (mFreightMode != 0) mDeliveryFreightMode = mFreightMode;
                    mFreightMode = 0;
                } else {
                    mFreightMode = mDeliveryFreightMode;
                }
                // Recomputes freight for the new mode: it either requests per-supplier freight or
                // sets a fixed value and refreshes the totals.
                updateOrderFreight();
            }
        });
        // 积分是否抵扣
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking applies the lesser of the account points and the order limit.
                // Unchecking drops the deduction back to zero.
                if (isChecked) {
                    useIntegral(accountIntegral, mDeductionIntegral);
                } else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });

        // 输入积分
        mEtUseIntegral.addTextChangedListener(mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the typed points to what the account and order allow and to what the
                // price can absorb, writes the clamped value back, and refreshes the totals.
                int iIntegral;
                String sIntegral = s.toString();
                if (!TextUtils.isEmpty(sIntegral)) {
                    try {
                        // Digits too long for an int fail to parse and are treated as
                        // Integer.MAX_VALUE, so they are clamped like any oversized entry.
                        iIntegral = Integer.parseInt(sIntegral);
                    } catch (NumberFormatException e) {
                        // 超出整数范围时按最大值处理
                        iIntegral = Integer.MAX_VALUE;
                    }
                    // Multiple is the smaller of the account points and the order's deductible
                    // points. For example, account 500 and order limit 300 give 300, so typing 400
                    // yields 300 plus a toast.
                    int Multiple = accountIntegral > mDeductionIntegral ? mDeductionIntegral : accountIntegral;
                    if (iIntegral <= Multiple) {
                        deductionIntegral = iIntegral;
                    } else {
                        deductionIntegral = Multiple;
                        showToast("您最多能输入" + Multiple + "积分抵扣！");
                    }
                    // With deductionRate 0.01, 300 points give mDeductionTotal 3.0.
                    mDeductionTotal = deductionIntegral * deductionRate;
                } else {
                    deductionIntegral = 0;
                    mDeductionTotal = 0;
                }
                // The deduction may not exceed price minus discount minus coupon. For example, a
                // cap of 2.0 at rate 0.01 cuts 300 points to 200.
                double maxDeductionTotal = getMaxDeductionTotal();
                if (mDeductionTotal > maxDeductionTotal) {
                    mDeductionTotal = maxDeductionTotal;
                    deductionIntegral = deductionRate > 0 ? (int) (maxDeductionTotal / deductionRate) : 0;
                    showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣" + maxDeductionTotal + "元");
                }
                // Detaching first keeps setText from re-entering this watcher. Without it the
                // rewrite would trigger afterTextChanged again.
                mEtUseIntegral.removeTextChangedListener(mTextWatcher);
                mEtUseIntegral.setText(deductionIntegral > 0 ? String.valueOf(deductionIntegral) : "");
                // Moves the cursor to the end, since setText would otherwise reset the caret
                // position.
                mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                mEtUseIntegral.addTextChangedListener(mTextWatcher);
                mTvIntegralPrice.setText("¥" + (mDeductionTotal > 0 ? "-" : "") +
                        MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
                // The invoice tax depends on the deducted price, so it is recomputed before the
                // amount due.
                updateInvoice();
                setPaymentText();
            }
        });
        postPageVisit("OrderConfirm", mToolbar.getTitle().toString());
    }

    /**
     * Loads config and saved invoice data, starts the presenter's order, address and invoice
     * loading, then draws the amount labels from zeroed price state.
     */
    @Override
    protected void initData() {
        super.initData();
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if (coreConfig != null) {
            // Config values replace the field defaults. The invoice rates are percentages that
            // updateInvoice divides by 100.
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }
        IntegralRule integralRule = MyApplication.getInstance().getIntegralRule();
        if (integralRule != null) {
            deductionRate = integralRule.DeductRate;
        }
        // Uses the locally saved common invoice or a blank one whose content is the default detail
        // text. mCommonInvoice is never null after this.
        mCommonInvoice = mPresenter.findCommonInvoice();
        if (mCommonInvoice == null) {
            mCommonInvoice = new CommonInvoice();
            mCommonInvoice.Type = 0;
            mCommonInvoice.Rise = "";
            mCommonInvoice.Code = "";
            mCommonInvoice.Content = "明细";
        }
        mIncrementInvoices = mPresenter.findIncrementInvoice();
        // Ensures mIncrementInvoices is non-null, so the invoice dialog and the commit builder
        // always receive an object.
        if (mIncrementInvoices == null)
            mIncrementInvoices = new IncrementInvoice();
        // Order data, the address list without auto-selection, and the invoice switch are
        // requested here. Their results arrive through getSupplierOrderData, getAddressListData
        // and initIsInvice.
        mPresenter.handlerOrderData();
        mPresenter.getAddressListData(false);
        mPresenter.initIsInvice();
        mTotalPrice = 0.0;
        mDiscountAmount = 0.0;
        mInvoice = 0.0F;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the presenter in mPresenter, which initData and every callback use, and also
        // returns it to the base class.
        return mPresenter = new OrderPresenter(this);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Handles every view wired by the injector, told apart by view id. Invoice and address changes
     * take effect only when their dialogs confirm.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_other_address:
                //收货地址
                if (mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    if (shoppingAddressDialog != null && shoppingAddressDialog.isShowing())
                        shoppingAddressDialog.dismiss();
                    return;
                }
                // Finds the list index of the selected address by Id, so the chooser highlights
                // it. If it is not found, mCurrentPosition keeps its last value.
                if (mAddress != null && mAddress.Id != 0) {
                    // 默认选中地址
                    for (int i = 0; i < mAddressList.size(); i++) {
                        if (mAddress.Id == mAddressList.get(i).Id) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }
                // The chooser is built once and reused, so its listener is attached only on first
                // use.
                if (shoppingAddressDialog == null) {
                    shoppingAddressDialog = new ShoppingAddressDialog(mContext, null);
                    shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(int position, Address address) {
                            mRadioAddress.setChecked(true);
                            mCurrentPosition = position;
                            mAddress = address;
                            mAddressId = address.Id;
                            setRadioAddress();
                            updateOrderFreight();
                            shoppingAddressDialog.dismiss();
                        }

                        @Override
                        public void onEditListener(int position, Address address) {
                            //编辑
                            mPresenter.getOrderData(address.Id);
                        }

                        @Override
                        public void onDeleteListener(int position, Address address) {
                            // 删除
                            CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "确定要删除吗？");
                            dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    mPresenter.commitDeleteAddress(address.Id);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                // 地址集合
                shoppingAddressDialog.setAddressList(mAddressList);
                if (shoppingAddressDialog.isShowing())
                    shoppingAddressDialog.notifyAddressAdapter();
                else shoppingAddressDialog.show();
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
                break;
            case R.id.tv_add_address:
                //新增地址
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        mPresenter.commitAddAddress(address);
                        //关闭键盘
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });

                break;
            case R.id.btn_no_need:
                //不需要发票
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                // Invoice type 0 with rate 0 makes updateInvoice yield a tax of 0.
                mInvoiceType = 0;
                mInvoice = 0;
                updateInvoice();
                setPaymentText();
                break;
            case R.id.btn_common:
                //普通发票
                CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice commonInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        mInvoiceType = 1;
                        mCommonInvoice = commonInvoice;
                        // For example, a rate of 2.0 on a product price of 65 gives a tax of 1.3
                        // in updateInvoice.
                        mInvoice = mCommInvoice;
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment:
                //增值发票
                IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice incrementInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        mInvoiceType = 2;
                        mIncrementInvoices = incrementInvoice;
                        mInvoice = mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.tv_commit:
                //提交订单
                // 物流类型
                boolean logisticsType = true;
                // Delivery is assumed unless the self-pickup radio is the checked one. IsDelivery
                // is then sent as 1 or 0.
                if (mRadioSelfExtraction.getId() == mRadioGroupLogistics.getCheckedRadioButtonId())
                    logisticsType = !logisticsType;
                // An Id of 0 means no address is selected. The blank Address set at field init has
                // this value.
                if (logisticsType && mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    return;
                }
                // 实付款（含运费、含优惠卷）
                double productPrice = getProductPrice();
                // Same formula as setPaymentText. For example, 65 + 1.3 invoice + 8 freight gives
                // 74.3.
                double payPrice = productPrice + mTotalInvoice + mOrderFreight;
                OrderData orderData = new OrderData.Builder()
                        .ProductId(mProductIds)
                        .ProductInfo(mProductInfo)
                        .AddressData(mAddress)
                        .IsDelivery(logisticsType ? 1 : 0)
                        .PayType(mPayType)
                        .PayPrice(payPrice)
                        .InvoiceType(mInvoiceType)
                        .SupplierOrders(mAdapter.getSupplierOrderList())
                        .CommonInvoice(mCommonInvoice)
                        .IncrementInvoices(mIncrementInvoices)
                        .DeductionIntegral(deductionIntegral)
                        .CouponIds(mSelectCoupon != null ? String.valueOf(mSelectCoupon.CouponsId) : "")
                        .BuyRemark(mEtRemark.getText().toString().trim())
                        .build();
                // The presenter submits the order. disableCommit, enableCommit, showCommitError
                // and showCommitSuccess are the view callbacks for that step.
                mPresenter.commitOrderData(orderData);
                break;
        }
    }

    /**
     * 发票切换
     *
     * @param viewGroup 位置
     * @param button    按钮
     */
    public void switchInvoice(ViewGroup viewGroup, int button) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (button == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
        if (button == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (button == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (button == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * 支付选择
     *
     * @param paymentList  支付类型
     * @param button       布局位置
     */
    public void switchPayMode(List<PayType> paymentList, int button) {
        for (int i = 0; i < paymentList.size(); i++) {
            if (i == button) {
                paymentList.get(i).IsChecked = true;
                mPayType = paymentList.get(i).Id;
            } else {
                paymentList.get(i).IsChecked = false;
            }
        }
        // Redraws the grid so each row's colors follow the new IsChecked flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getOrderContext() {
        return mContext;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        //显示页面
        showPageState(0);
    }

    /**
     * A null list is shown as empty. The freight mode is given to the adapter before the new data,
     * and then the presenter is asked for the default address.
     */
    @Override
    public void getSupplierOrderData(List<SupplierOrder> data) {
        // 分组数据
        List<SupplierOrder> orders = data == null ? new ArrayList<SupplierOrder>() : data;
        mAdapter.setFreightMode(mFreightMode);
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(orders));
        mPresenter.initDefaultAddress();
    }

    @Override
    public void getAddressListData(List<Address> addressList, boolean isSelectedDefault) {
        //获取收货地址列表
        mAddressList = addressList;
        if (isSelectedDefault && addressList != null) {
            if (addressList.size() == 1) {
                mCurrentPosition = 0;
                mAddress = addressList.get(0);
                mAddressId = mAddress.Id;
                setRadioAddress();
                updateOrderFreight();
            } else {
                mBtnOtherAddress.performClick();
            }
        }
    }

    @Override
    public void initDefaultAddress(Address address) {
        if (address != null) {
            mAddress = address;
            mAddressId = mAddress.Id;
        }
        setRadioAddress();
        // 是否需要初始化物流方式
        if (mFreightMode == 1) mPresenter.initFreightMode();
        // 更新运费
        else updateOrderFreight();
    }

    @Override
    public void initFreightMode(boolean hasStoreFreight, Integer freightLogisticsMode) {
        if (hasStoreFreight) {
            //卖方包邮
            if (freightLogisticsMode != 2) {
                mFreightMode = 1;
                mPresenter.getStoreFreeFreight();
                return;
            } else mFreightMode = 2;
        }
        updateOrderFreight();
    }

    @Override
    public void initInvoiceBean(OrderInvoice invoice) {
        //之前店铺开过那种发票，默认为哪一种发票.当没有此店铺的发票时，默认为不开发票
        if (invoice != null) {
            if (invoice.InvType == 1) {
                // 普通发票
                mCommonInvoice = new CommonInvoice();
                mCommonInvoice.Type = invoice.TaxpayerType;
                mCommonInvoice.Rise = invoice.InvTitle;
                mCommonInvoice.Code = invoice.Code;
                mCommonInvoice.Content = invoice.Content;
                mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                switchInvoice(mLinearInvoiceType, R.id.btn_common);
                mInvoiceType = 1;
                mInvoice = mCommInvoice;
            } else if (invoice.InvType == 2) {
                // 增值发票
                mIncrementInvoices = new IncrementInvoice();
                mIncrementInvoices.Unit = invoice.Name;
                mIncrementInvoices.TaxCode = invoice.Code;
                mIncrementInvoices.RegisterAddress = invoice.Address;
                mIncrementInvoices.Phone = invoice.Tel;
                mIncrementInvoices.BankName = invoice.Bank;
                mIncrementInvoices.BankAccount = invoice.Account;
                mIncrementInvoices.ExpressAddress = invoice.PostAddress;
                mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                mInvoiceType = 2;
                mInvoice = mIncreInvoice;
            } else {
                // 不开发票
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0;
            }
            updateInvoice();
            setPaymentText();
        }
    }

    @Override
    public void getStoreFreeFreight(boolean isFreeFreight, int freeFreightModel) {
        //店铺是否包邮
        if (isFreeFreight && freeFreightModel == 1) mFreightMode = 2;
        updateOrderFreight();
    }

    /**
     * 更新运费
     **/
    private void updateOrderFreight() {
        // 更新适配器选择的物流方式
        mAdapter.setFreightMode(mFreightMode);
        // 买家付费
        if (mFreightMode == 1) {
            // 请求各供应商订单的运费
            if (mAdapter.getItemCount() > 0 && mAddressId > 0) {
                List<MultiItemEntity> entityList = mAdapter.getData();
                for (MultiItemEntity entity : entityList) {
                    // Rows of type 2 are supplier orders. Type 1 rows are goods, handled in
                    // showCommitSuccess.
                    if (entity.getItemType() == 2) {
                        SupplierOrder supplierOrder = (SupplierOrder) entity;
                        mPresenter.getFreightData(supplierOrder, mAddressId);
                    }
                }
            }
        } else {
            // 0自提;2卖家包邮
            mOrderFreight = mFreightMode == 2 ? mTotalFreight : 0.0;
            updateFreight();
            setPaymentText();
        }
    }

    @Override
    public void getFreightData(SupplierOrder order, double freightData) {
        //获取运费数据
        if (!order.FreeFreight)
            order.PayFreight = freightData;
        else
            order.PayFreight = 0.0;
        // 订单运费
        mOrderFreight = mAdapter.getAllSupplierFreight();
        updateFreight();
        setPaymentText();
    }

    @Override
    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionTotal) {
        //积分抵扣金额
        this.accountIntegral = accountIntegral;
        this.mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionTotal;
        if (deductionIntegral > 0 && accountIntegral > 0) {
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣"
                    + MoneyUtil.formatBigDecimalByRoundHalfUp(deductionTotal) + "元");
            mTvIntegralPrice.setText("¥0.00");
        } else mLayoutIntegral.setVisibility(View.GONE);
    }

    @Override
    public void useIntegral(final int accountIntegral, int deductionIntegral) {
        //使用积分
        int integral = accountIntegral > deductionIntegral ? deductionIntegral : accountIntegral;
        this.deductionIntegral = integral;
        mDeductionTotal = integral * deductionRate;
        double maxDeductionTotal = getMaxDeductionTotal();
        // The cap mirrors afterTextChanged. For example, a 2.0 limit at rate 0.01 allows 200
        // points.
        if (mDeductionTotal > maxDeductionTotal) {
            mDeductionTotal = maxDeductionTotal;
            deductionIntegral = deductionRate > 0 ? (int) (maxDeductionTotal / deductionRate) : 0;
            showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣" + maxDeductionTotal + "元");
        }

        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);

        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //打开软键盘
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // This setText fires the watcher from initView, which clamps the value again and refreshes
        // the totals.
        mEtUseIntegral.setText(this.deductionIntegral > 0 ?
                String.valueOf(this.deductionIntegral) : "");
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());

        mTvIntegralPrice.setText("¥-" +
                MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
        // The usable count shown is the smaller of the order's deductible points and the account
        // points.
        mTvAccountIntegral.setText("你有" + accountIntegral + "积分，可用" + (deductionIntegral <= accountIntegral ?
                deductionIntegral : accountIntegral) + "积分");

        updateInvoice();
        setPaymentText();
    }

    @Override
    public void unUseIntegral(int deductionIntegral) {
        mTvIntegral.setVisibility(View.VISIBLE);
        //使用积分布局隐藏
        mLayoutUseIntegral.setVisibility(View.GONE);

        if (deductionIntegral > 0)
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣"
                    + MoneyUtil.formatBigDecimalByRoundHalfUp(deductionTotal) + "元");
        mTvIntegralPrice.setText("¥0.00");

        this.mDeductionTotal = 0;
        this.deductionIntegral = 0;
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        //支付方式
        if (payTypes != null && !payTypes.isEmpty()) {
            payTypes.get(0).IsChecked = true;
            mPayType = payTypes.get(0).Id;
            mGridPayMode.setAdapter(adapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return payTypes.size();
                }

                @Override
                public Object getItem(int position) {
                    return payTypes.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final PayType model = payTypes.get(position);
                    // A row is inflated on every call, so each redraw reflects the current
                    // IsChecked value.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                    Button btnPayMode = (Button) convertView.findViewById(R.id.btn_paymodel);
                    btnPayMode.setText(model.TypeName);
                    if (model.IsChecked) {
                        btnPayMode.setTextColor(Color.parseColor("#ff4242"));
                        btnPayMode.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
                        btnPayMode.setTextColor(Color.parseColor("#393939"));
                        btnPayMode.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    // position is captured per row and passed to switchPayMode as the list index.
                    btnPayMode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchPayMode(payTypes, position);
                        }
                    });
                    return convertView;
                }
            });
        }
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showResponseError(String msg) {
        showToast(msg);
    }

    @Override
    public void onSuccessAddAddress(String message) {
        showToast(message);
        mPresenter.getAddressListData(true);//获取收货地址列表
        addAddressDialog.dismiss();

    }

    @Override
    public void onSuccessModifyAddress(String message) {
        showToast(message);
        mPresenter.getAddressListData(true);//获取收货地址列表
        // modifyAddressDialog is set here, because commitModifyAddress is only called from that
        // dialog's listener.
        modifyAddressDialog.dismiss();
    }

    @Override
    public void getAddressData(Address address) {
        if (modifyAddressDialog == null) {
            modifyAddressDialog = new ModifyAddressDialog(mContext, null);
            modifyAddressDialog.setOnModifyAddressListener(new ModifyAddressDialog.IModifyAddressListener() {
                @Override
                public void onModifyAddress(Address address) {
                    mPresenter.commitModifyAddress(address);
                }
            });
        }
        modifyAddressDialog.setAddress(address);
        modifyAddressDialog.show();
    }

    @Override
    public void onSuccessDeleteAddress(String message) {
        showToast(message);
        mPresenter.getAddressListData(true);//获取收货地址列表
    }

    @Override
    public void getCouponsData(List<Coupon> supplierCouponList) {
        //获取可用优惠劵
        if (supplierCouponList != null && !supplierCouponList.isEmpty()) {
            if (allCouponList == null) allCouponList = new ArrayList<>();
            if (!allCouponList.isEmpty()) {
                allCouponList.clear();
            }
            for (Coupon coupon : supplierCouponList) {
                if (coupon.IsShow == 1) {
                    allCouponList.add(coupon);
                }
            }
        }
        // The coupon row and its bold hint depend on whether any shown coupon remains.
        if (allCouponList != null && !allCouponList.isEmpty()) {
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        } else {
            mCouponAmountLayout.setVisibility(View.GONE);
        }
        mTvCoupons.setText(allCouponList != null && allCouponList.size() > 0 ? "有优惠券可用" : "暂无可用优惠劵");
        mTvCoupons.getPaint().setFakeBoldText(allCouponList != null && allCouponList.size() > 0);
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCouponList != null && !allCouponList.isEmpty())
                    openSelectCoupons("", allCouponList);
            }
        });
    }

    @Override
    public void getPriceAndIntegral(double totalQuantity, double totalPrice, double discountPrice,
                                    int productIntegral, double productFreight) {
        // totalPrice becomes the goods total used in every price formula.
        this.mTotalQuantity = totalQuantity;
        this.mTotalPrice = totalPrice;
        this.mTotalIntegral = productIntegral;
        // 商品、折扣金额
        this.mDiscountAmount = discountPrice;
        // 商品总运费
        this.mTotalFreight = productFreight;
        // 物流方式-卖家包邮
        if (mFreightMode == 2) mOrderFreight = mTotalFreight;
        // The totals are refreshed in order, so invoice tax and amount due use the new prices.
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
        updateFreight();
        setPaymentText();
    }

    @Override
    public String getGoodsPrice(Goods goods) {
        return mPresenter.getPriceRulesByPriceDigits(goods.Price, goods.SalesIntegral);
    }

    @Override
    public void getProductIdsAndInfo(String ids, String info) {
        this.mProductIds = ids;
        this.mProductInfo = info;
    }

    @Override
    public void disableCommit() {
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String msg) {
        showToast(msg);
    }

    @Override
    public void showCommitSuccess(OrderResult result) {
        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // With IsAffirmOrder set, the page shows the order number in Base64. Otherwise it opens
        // the cashier page with result.Data.
        String url = (coreConfig != null && coreConfig.IsAffirmOrder) ?
                Constants.BASE_URL + "Trade/Supplier/OrderSuccess.aspx?OddNumber=" + StringUtils.getBase64String(result.OddNumber) :
                Constants.BASE_URL + "Pay/Cashier.aspx?data=" + result.Data;
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", url);
        startActivityWithAnimation(intent);
        //提交成功清空购物车里面的已经购买的产品
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 提交订单移除已选商品
                List<MultiItemEntity> entityList = mAdapter.getData();
                if (entityList != null && !entityList.isEmpty()) {
                    for (MultiItemEntity entity : entityList) {
                        // Only goods rows are deleted. Each one also posts a quantity of 0.0 so
                        // product lists reset that item.
                        if (entity.getItemType() == 1) {
                            Goods goods = (Goods) entity;
                            mPresenter.deleteOrderGoods(goods);
                            // 更新商品列表页面采购数量
                            EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), goods.SupplierId, goods.ProductId, 0.0));
                        }
                    }
                }
                // 获取购物车数量
                GetCoreConfigService.startActionGetCartCount(mContext);
                sendFuseAnyEvent("purchase_online");
                sendFuseAnyEvent("purchase_amount");
                sendFuseAnyEvent("purchase_count");
                EventBus.getDefault().post(new UpdateCartEvent());
                EventBus.getDefault().post(new OrderSuccessEvent());
                finishActivityWithAnimaion();
            }
        }, 3000);
    }

    @Override
    public void initIsInvice(boolean isInvice) {
        mLinearInvoice.setVisibility(isInvice ? View.VISIBLE : View.GONE);
        if (isInvice) mPresenter.getStoreInvoiceInfo();
    }


    @Override
    public void openSelectCoupons(String supplierId, final List<Coupon> supplierCouponList) {
        //打开优惠券弹框
        if (supplierCouponList == null || supplierCouponList.isEmpty()) {
            showToast("无可用优惠券");
            return;
        }
        if (selectCouponsDialog == null) {
            selectCouponsDialog = new SelectCouponsDialog(mContext, null);
            selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {

                @Override
                public boolean checkCanUsed(Coupon coupon) {
                    // Rejects a coupon worth more than price minus discount minus point value. For
                    // example, with 100 − 10 − 5 = 85, a coupon of 90 is refused.
                    double couponTotal = coupon.DiscountAmount;
                    double maxCouponsTotal = getMaxCouponsTotal();
                    if (couponTotal > 0.0D && couponTotal > maxCouponsTotal) {
                        showToast("优惠金额大于了订单金额（不含运费）");
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSelectedListener(Coupon coupon) {
                    // Selecting a coupon replaces any earlier one, so only one coupon amount is
                    // ever subtracted.
                    mSelectCoupon = coupon;
                    mCouponTotal = mSelectCoupon.DiscountAmount;
                    mTvCouponAmount.setText("-¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mCouponTotal));
                    mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));
                    updateInvoice();
                    setPaymentText();
                }

                @Override
                public void onCanceledListener() {
                    // Cancelling clears the coupon, so its id is sent as an empty string.
                    mSelectCoupon = null;
                    mCouponTotal = 0;
                    mTvCouponAmount.setText("未使用");
                    mTvCouponAmount.setTextColor(Color.parseColor("#696969"));
                    updateInvoice();
                    setPaymentText();
                }
            });
        }
        selectCouponsDialog.setCoupons(supplierId, supplierCouponList);
        selectCouponsDialog.show();
    }

    private void setRadioAddress() {
        // Builds "name（mobile）" on the first line and the region and street on the second,
        // skipping empty parts.
        if (mAddress != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtils.isEmpty(mAddress.Name) ? "" : mAddress.Name);
            builder.append(TextUtils.isEmpty(mAddress.Mobile) ? "" : "（" + mAddress.Mobile + "）");
            builder.append('\n');
            // "-1" is skipped like an empty string.
            builder.append((TextUtils.isEmpty(mAddress.Province) || mAddress.Province.equals("-1")) ? "" : mAddress.Province);
            builder.append((TextUtils.isEmpty(mAddress.City) || mAddress.City.equals("-1")) ? "" : " " + mAddress.City);
            builder.append((TextUtils.isEmpty(mAddress.Area) || mAddress.Area.equals("-1")) ? "" : " " + mAddress.Area);
            builder.append((TextUtils.isEmpty(mAddress.Address) || mAddress.Address.equals("-1")) ? "" : " " + mAddress.Address);
            mRadioAddress.setText(builder.toString());
        }
    }

    // 商品总金额
    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalPrice));
    }

    //商品优惠金额
    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mDiscountAmount));
    }

    // （总价 - 折扣金额 - 积分金额 - 优惠卷金额）
    private double getProductPrice() {
        return mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
    }

    // （总价 - 折扣金额 - 优惠卷金额）
    private double getMaxDeductionTotal() {
        return mTotalPrice - mDiscountAmount - mCouponTotal;
    }

    // （总价 - 折扣金额 - 积分金额）
    private double getMaxCouponsTotal() {
        return mTotalPrice - mDiscountAmount - mDeductionTotal;
    }

    // 发票
    public void updateInvoice() {
        // mInvoice is a percentage. For example, 65 × 2.0 / 100 gives 1.3, stored for
        // setPaymentText and the commit.
        double productPrice = getProductPrice();
        mTotalInvoice = MoneyUtil.formatDouble(productPrice * mInvoice / 100.0);
        mTvDiscountTax.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalInvoice));
    }

    //更新运费
    public void updateFreight() {
        mTvTotalFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderFreight));
    }

    // 实付款（含发票、运费、优惠卷）
    public void setPaymentText() {
        //拼接实付款
        double productPrice = getProductPrice();
        double payPrice = productPrice + mTotalInvoice + mOrderFreight;
        String priceRules = mPresenter.getPriceRules(MoneyUtil.formatDouble(payPrice), mTotalIntegral);
        SpannableString spanStr = new SpannableString("实付款：" + priceRules);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // The span starts at 4, the length of the label, so only the amount is colored.
        spanStr.setSpan(span, 4, spanStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spanStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }
}
