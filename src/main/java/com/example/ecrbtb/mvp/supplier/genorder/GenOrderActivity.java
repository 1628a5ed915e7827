/*
 * Order confirmation screen: it lists the order's goods, lets the user pick address, delivery or
 * pickup, pay type, invoice, discount, coupon and points deduction, keeps the payable amount
 * current and submits the order. initData reads the config and starts the presenter's loading
 * calls. The presenter answers through the IOrderView callbacks, which fill the price, freight and
 * points fields. Each change to price, discount, coupon, points or invoice ends with updateInvoice
 * and then setPaymentText, because the tax is computed from getProductPrice and the payment total
 * adds that tax. tv_commit reads all of this state into an OrderData.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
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
import com.example.ecrbtb.mvp.buyorder_list.widget.AddressSelectDialog;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.adapter.IOrderListener;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenOrderPresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.InputFilterMinMax;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GenOrderActivity extends BaseActivity implements IOrderView, IOrderListener {

    /**
     * The view fields are assigned by GenOrderActivity$$ViewInjector.inject and cleared by its
     * reset. They are null before injection and after onDestroy.
     */
    Toolbar mToolbar;
    Button mBtnOtherAddress;
    NonScrollGridView mGridPayMode;
    Button mBtnCommon;
    Button mBtnIncrement;
    LinearLayout mLinearDiscountType;
    LinearLayout mLinearDiscountRate;
    TextView mTvDiscountRate;
    EditText mEtDiscountRate;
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


    private CoreConfig coreConfig;
    private FreightMode freightMode;
    /**
     * The points the account holds, as reported by getDeductionIntegral. Together with
     * mDeductionIntegral it sets the upper limit for any entered deduction.
     */
    private int accountIntegral;
    /**
     * The points the user currently chooses to deduct, and the value sent in the order. It differs
     * from mDeductionIntegral, which is the store's maximum deductible points.
     */
    private int deductionIntegral;
    /**
     * Money per point. Every points amount is converted as points × deductionRate, so 300 points
     * at 0.01 give 3.00.
     */
    private float deductionRate;//1 积分抵扣比例
    /**
     * The deduction amount the presenter reported. It is used only in the label text, while the
     * amount actually applied is mDeductionTotal.
     */
    private double deductionTotal;
    private OrderAdapter mAdapter;
    private GenOrderPresenter mPresenter;
    //地址管理对象
    private AddressSelectDialog addressSelectDialog;
    private AddAddressDialog addAddressDialog;
    private SelectCouponsDialog selectCouponsDialog;
    private List<Coupon> allCouponList;
    /**
     * The points watcher is kept in this field so that it can remove and re-add itself around its
     * own setText call.
     */
    private TextWatcher mTextWatcher;

    private List<Address> mAddressList = new ArrayList<>();
    private BaseAdapter adapter;
    private CommonInvoice mCommonInvoice;
    private IncrementInvoice mIncrementInvoices;
    /**
     * The invoice rates are percentages, because updateInvoice divides by 100. A goods price of
     * 100 with the common invoice at 2.0 gives a tax of 2.00. initData replaces both defaults from
     * the config when the config exists.
     */
    private float mCommInvoice = 2.0f;//1  普通发票 税率
    private float mIncreInvoice = 2.5f;//2  增值税发票 税率
    /**
     * The rate in force for the chosen invoice type. It is 0 when no invoice is chosen, which
     * makes the tax 0.
     */
    private float mInvoice = 0f;
    private String mProductIds = "";
    private String mProductInfo = "";
    /**
     * Mode 1 fetches freight per supplier from the presenter. Mode 2 takes mTotalFreight from
     * getPriceAndIntegral. Any other value gives zero freight in updateOrderFreight.
     */
    private int mFreightMode = 1;//运费计算模式
    /**
     * The commit check treats an Id of 0 on this address as "no address selected".
     */
    private Address mAddress = new Address();
    private Coupon mSelectCoupon;
    private double mCouponTotal;
    private double mTotalQuantity;//商品总数量
    private double mTotalPrice;//订单金额总计
    private double mTotalInvoice;//订单发票金额
    private int mTotalIntegral;// 订单总积分
    private double mDiscountAmount;//折让费用
    private double mOrderFreight;//运费加收费用
    private double mTotalFreight; //总运费
    private int mDeductionIntegral;//积分抵扣
    private double mDeductionTotal;//积分抵扣金额
    private int mInvoiceType = 0;//发票类型 1: 普通发票 2:增值税发票 0:不开发票
    private int mPayType = 0;//付款方式id
    /**
     * Freight in mode 1 is requested only when this value is above 0.
     */
    private int mAddressId;
    private int mDiscountType = 0;//1:百分比优惠 2:立减金额优惠 0:不优惠
    /**
     * Its meaning depends on mDiscountType. For type 1 it is a multiplier in (0,1], for type 2 it
     * is an amount taken off the price, and for type 0 getProductPrice ignores it.
     */
    private double mDiscountRate = 0;//1: 优惠率 2:优惠价格


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_order;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(manager);
        // Turning off nested scrolling means the order list does not scroll on its own and instead
        // moves with the layout's outer scroll view.
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        mRecyclerOrder.setAdapter(mAdapter = new OrderAdapter(mContext, new ArrayList<MultiItemEntity>()));
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mAdapter.setOrderListener(this);
        mRadioSelfExtraction.setVisibility(View.VISIBLE);
        mCouponLayout.setVisibility(View.VISIBLE);
        mLayoutTotalFreight.setVisibility(View.VISIBLE);
        // Ticking the box applies the largest deduction allowed through useIntegral. Unticking it
        // clears the deduction through unUseIntegral.
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    useIntegral(accountIntegral, mDeductionIntegral);
                } else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });

        mEtDiscountRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and text that is not a number both give 0 before the clamping below.
                String input = s.toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    try {
                        mDiscountRate = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        mDiscountRate = 0;
                    }

                } else {
                    mDiscountRate = 0;
                }
                // Type 1 keeps values in (0,1] and turns anything else into 1, so 0.85 stays 0.85,
                // while 1.5 or an empty field gives 1, meaning full price. Type 2 keeps the amount
                // between 0 and what is left after the presenter discount, points and coupon. With
                // a total of 100, a discount of 10, a coupon of 5 and an entry of 90, the amount
                // is capped at 85. Clamped values are not written back into the field.
                if (mDiscountType == 1) {
                    mDiscountRate = mDiscountRate > 0 && mDiscountRate <= 1 ? mDiscountRate : 1;
                } else if (mDiscountType == 2)
                    mDiscountRate = mDiscountRate > 0 ? (mDiscountRate <= (mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal) ? mDiscountRate :
                            (mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal)) : 0;
                //优惠变更
                updateInvoice();
                // This runs after updateInvoice so that the payment text includes the tax
                // recomputed for the new discount.
                setPaymentText();
            }
        });

        mEtUseIntegral.addTextChangedListener(mTextWatcher = new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                if (!TextUtils.isEmpty(input)) {
                    int dscIntegral;
                    try {
                        dscIntegral = Integer.parseInt(input);
                    } catch (NumberFormatException e) {
                        // A value too long for an int is above any limit and is bounded below.
                        dscIntegral = Integer.MAX_VALUE;
                    }
                    // The limit is the smaller of the account's points and the store's maximum.
                    // With 500 points held and 300 allowed, typing 400 becomes 300 and shows a
                    // toast.
                    int maxDeduction = accountIntegral > mDeductionIntegral ? mDeductionIntegral : accountIntegral;
                    if (dscIntegral <= maxDeduction) {
                        deductionIntegral = dscIntegral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                    } else {
                        deductionIntegral = maxDeduction;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        showToast("您最多能输入" + maxDeduction + "积分抵扣！");
                    }

                } else {
                    deductionIntegral = 0;
                    mDeductionTotal = 0d;
                }

                // A second cap applies to money: the deduction may not exceed the price after the
                // presenter discount and the coupon, with freight left out. The points are then
                // recomputed from the money and truncated. At a rate of 0.01 with a cap of 2.5,
                // 300 points become 250. A rate of 0 gives 0 points.
                double maxIntegralTotal = getMaxDeductionTotal();
                if (mDeductionTotal > maxIntegralTotal) {
                    mDeductionTotal = maxIntegralTotal;
                    deductionIntegral = deductionRate > 0 ? (int) (mDeductionTotal / deductionRate) : 0;
                    showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣" + maxIntegralTotal + "元");
                }
                // The watcher is detached before setText, because setText would otherwise call
                // afterTextChanged again from inside itself. It is re-attached right after.
                mEtUseIntegral.removeTextChangedListener(mTextWatcher);
                mEtUseIntegral.setText(deductionIntegral > 0 ? String.valueOf(deductionIntegral) : "");
                //设置光标
                mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                mEtUseIntegral.addTextChangedListener(mTextWatcher);
                // The minus sign appears only when a deduction is actually applied.
                mTvIntegralPrice.setText("¥" + (mDeductionTotal > 0 ? "-" : "") + MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
                //积分抵扣金额变更
                updateInvoice();
                setPaymentText();
            }
        });

        postPageVisit("GenOrder", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        coreConfig = MyApplication.getInstance().getCoreConfig();
        // Without a config, the defaults stay in force: freight mode 1 and rates of 2.0 and 2.5.
        if (coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }
        deductionRate = MyApplication.getInstance().getIntegralRule().DeductRate;
        mCommonInvoice = mPresenter.findCommonInvoice();
        // When no common invoice has been saved, a blank one with the content "明细" is used so that
        // the invoice dialog always has an object to show.
        if (mCommonInvoice == null) {
            mCommonInvoice = new CommonInvoice();
            mCommonInvoice.Type = 0;
            mCommonInvoice.Rise = "";
            mCommonInvoice.Code = "";
            mCommonInvoice.Content = "明细";
        }

        mIncrementInvoices = mPresenter.findIncrementInvoice();
        if (mIncrementInvoices == null)
            mIncrementInvoices = new IncrementInvoice();
        // These presenter calls return their results through the IOrderView callbacks below. The
        // address list is requested with false here, while the add, modify and delete callbacks
        // request it with true.
        mPresenter.handlerOrderData();
        mPresenter.getAddressListData(false);
        mPresenter.initIsInvice();
        // The totals are zeroed and drawn as 0 so the screen shows amounts before the presenter's
        // price data arrives.
        mTotalPrice = 0d;
        mDiscountAmount = 0d;
        mInvoice = 0.0f;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GenOrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_other_address:
                // The index of the current address in the list is found so the picker opens with
                // it checked. The dialog is created once and reused, and its list is refreshed on
                // every open.
                if (mAddressList != null && !mAddressList.isEmpty()) {
                    //显示对话框
                    if (mAddress != null && mAddress.Id != 0) {
                        for (int i = 0; i < mAddressList.size(); i++) {
                            if (mAddress.Id == mAddressList.get(i).Id) {
                                mCurrentPosition = i;
                                break;
                            }
                        }
                    }
                    if (addressSelectDialog == null) {
                        addressSelectDialog = new AddressSelectDialog(mContext, null);
                        addressSelectDialog.setOnSelectedListener(new AddressSelectDialog.OnSelectedListener() {
                            @Override
                            public void onSelectedListener(int position, Address bean) {
                                mCurrentPosition = position;
                                mAddress = bean;
                                mAddressId = mAddress.Id;
                                setRadioAddress();
                                updateOrderFreight();
                                addressSelectDialog.dismiss();
                            }
                        });
                    }
                    addressSelectDialog.setAddressList(mAddressList);
                    // When the dialog is already open, only its adapter is refreshed, which avoids
                    // calling show a second time.
                    if (addressSelectDialog.isShowing())
                        addressSelectDialog.notifyAddressAdapter();
                    else
                        addressSelectDialog.show();
                    addressSelectDialog.setItemChecked(mCurrentPosition);
                } else {
                    showToast("无收货地址");
                }
                break;
            // Choosing no invoice sets the rate to 0, which makes the tax 0 on the next
            // updateInvoice.
            case R.id.btn_no_need://不需要
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0;
                updateInvoice();
                setPaymentText();
                break;

            // A new dialog is created on every click. The invoice type, rate and saved data change
            // only on confirm, so closing the dialog without confirming keeps the previous choice.
            case R.id.btn_common://普通发票
                final CommonInvoiceDialog mCommonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                mCommonInvoiceDialog.initView(mCommonInvoice);
                mCommonInvoiceDialog.show();
                mCommonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice bean) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(mCommonInvoiceDialog);
                        mInvoiceType = 1;
                        mCommonInvoice = bean;
                        mInvoice = mCommInvoice;
                        //保存数据
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;

            case R.id.btn_increment:
                final IncrementInvoiceDialog mIncrementInvoice = new IncrementInvoiceDialog(mContext, null);
                mIncrementInvoice.initView(mIncrementInvoices);
                mIncrementInvoice.show();
                mIncrementInvoice.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice bean) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(mIncrementInvoice);
                        mInvoiceType = 2;
                        mIncrementInvoices = bean;
                        mInvoice = mIncreInvoice;
                        //保存数据
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;

            // mDiscountType is set before setText("") because setText fires the discount watcher,
            // which then recomputes the totals under the new type.
            case R.id.btn_no_discount://无优惠
                mDiscountType = 0;
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                switchInvoice(mLinearDiscountType, R.id.btn_no_discount);
                mLinearDiscountRate.setVisibility(View.GONE);
                break;

            // After the reset, setText fires the watcher, which turns the empty rate of 0 into 1.
            // A freshly chosen percentage discount therefore means full price until a rate is
            // typed.
            case R.id.btn_discount://百分比优惠
                mDiscountType = 1;
                switchInvoice(mLinearDiscountType, R.id.btn_discount);
                mTvDiscountRate.setText("打折率");
                mEtDiscountRate.setHint("如八五折输入小数0.85");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                // The filter is given the range 0 to 1. The watcher clamps the parsed value again
                // in any case.
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0.0d, 1.0d)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_sale://立减价格
                mDiscountType = 2;
                switchInvoice(mLinearDiscountType, R.id.btn_sale);
                mTvDiscountRate.setText("立减金额");
                mEtDiscountRate.setHint("请输入减价金额");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                // The filter's upper bound is fixed when the button is pressed. The watcher
                // re-clamps each edit against the values current at that moment.
                double price = (mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal);
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0.0d, price)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;

            // A new dialog is created on every click and kept in a field so that
            // onSuccessAddAddress can dismiss it once the presenter reports success.
            case R.id.tv_add_address://新增收货地址
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address bean) {
                        mPresenter.commitAddAddress(bean);
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;
            case R.id.tv_commit:
                // The order counts as a delivery unless the self-pickup radio is the one checked.
                // Only deliveries require an address.
                boolean isDelivery = mRadioSelfExtraction.getId() != mRadioGroupLogistics.getCheckedRadioButtonId();
                if (isDelivery && mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    return;
                }
                // This uses the same formula as setPaymentText, so the amount sent matches the
                // amount shown.
                double PayPrice = getProductPrice() + mTotalInvoice + mOrderFreight;

                // The order is built from the fields as they stand. DiscountRate is the raw value
                // whose meaning depends on DiscountType, and an empty CouponIds string means no
                // coupon was chosen.
                OrderData orderData = new OrderData.Builder()
                        // 基本配置
                        .ProductId(mProductIds)
                        .ProductInfo(mProductInfo)
                        // 收货地址
                        .AddressData(mAddress)
                        // 配送方式（1需要配送；0到店自提）
                        .IsDelivery(isDelivery ? 1 : 0)
                        .PayType(mPayType)
                        .PayPrice(PayPrice)
                        // 发票配置
                        .InvoiceType(mInvoiceType)
                        // 折让配置
                        .DiscountType(mDiscountType)
                        .DiscountRate(mDiscountRate)
                        // 供应商订单
                        .SupplierOrders(mAdapter.getSupplierOrderList())
                        // 普通发票
                        .CommonInvoice(mCommonInvoice)
                        // 增值税发票
                        .IncrementInvoices(mIncrementInvoices)
                        // 抵扣积分
                        .DeductionIntegral(deductionIntegral)
                        // 优惠卷
                        .CouponIds(mSelectCoupon != null ? String.valueOf(mSelectCoupon.CouponsId) : "")
                        .BuyRemark(mEtRemark.getText().toString().trim())
                        .build();
                //提交订单
                mPresenter.commitOrderData(orderData);
                break;
            default:
                break;
        }
    }

    /**
     * 发票点击事件（互斥）
     */
    public void switchInvoice(ViewGroup radiogroup, int btn) {
        // This method serves both the invoice and the discount groups. The label text changes only
        // for invoice ids, so discount ids are restyled and nothing more.
        switchViewGroupBtn(radiogroup, btn);
        if (btn == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (btn == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (btn == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * The child whose id matches btn is highlighted and all the others are reset. Every child is
     * cast to Button, so the group must contain only Buttons.
     */
    public void switchViewGroupBtn(ViewGroup radiogroup, int btn) {
        for (int i = 0; i < radiogroup.getChildCount(); i++) {
            if (btn == radiogroup.getChildAt(i).getId()) {
                radiogroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) radiogroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                radiogroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) radiogroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
    }

    /**
     * Exactly one entry is marked checked, and its Id becomes mPayType. notifyDataSetChanged
     * redraws the grid through the adapter that initPayMode set.
     */
    public void switchPayMode(List<PayType> payTypes, int index) {
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == index) {
                payTypes.get(i).IsChecked = true;
                mPayType = payTypes.get(i).Id;
            } else
                payTypes.get(i).IsChecked = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getOrderContext() {
        return mContext;// 获取当前页面的上下文
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    /**
     * 获取供货商订单信息
     *
     * @param orderList
     */
    @Override
    public void getSupplierOrderData(List<SupplierOrder> orderList) {
        // A null list is treated as empty. The freight mode is passed to the adapter before the
        // data so items are laid out under the right mode. initDefaultAddress then starts the
        // address and freight chain.
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        mAdapter.setFreightMode(mFreightMode);
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(orderList));
        mPresenter.initDefaultAddress();
    }

    /**
     * 获取地址列表
     *
     * @param addressList
     */
    @Override
    public void getAddressListData(List<Address> addressList, boolean autoSetDefault) {
        // The stored list is replaced, even when the new list is null. With autoSetDefault set, a
        // single address is selected directly. In any other case the address button is clicked,
        // which opens the picker or, for an empty list, shows "no address".
        mAddressList = addressList;
        if (autoSetDefault && mAddressList != null) {
            //自动选择默认
            if (mAddressList.size() == 1) {
                //只有一个地址默认选中它
                mCurrentPosition = 0;
                mAddress = mAddressList.get(0);
                mAddressId = mAddress.Id;
                setRadioAddress();
                updateOrderFreight();
            } else
                mBtnOtherAddress.performClick();
        }
    }

    @Override
    public void initDefaultAddress(Address bean) {
        // A null bean keeps the current address. Mode 1 first asks the presenter for the store's
        // freight settings, while other modes compute freight right away.
        if (bean != null) {
            mAddress = bean;
            mAddressId = mAddress.Id;
        }
        setRadioAddress();
        if (mFreightMode == 1) { //判断店铺包邮政策，再决定是否要去获取运费的
            mPresenter.initFreightMode();
        } else {
            updateOrderFreight();
        }
    }

    @Override
    public void initFreightMode(boolean hasStoreFreight, Integer freightTemplateId) {
        // With store freight and a template other than 2, mode 1 is kept and the presenter checks
        // for free shipping. Template 2 switches to mode 2. Without store freight the mode stays
        // as it is.
        if (hasStoreFreight) {
            if (freightTemplateId != 2) {
                //查询运费和是否包邮
                mFreightMode = 1;
                mPresenter.getStoreFreeFreight();
                return;
            } else
                mFreightMode = 2;
        }
        updateOrderFreight();
    }

    @Override
    public void initInvoiceBean(OrderInvoice bean) {
        // The presenter's invoice record overwrites the local one of the same type and is saved.
        // Any other InvType leaves both invoices unchanged.
        if (bean != null) {
            if (bean.InvType == 1) {//普通发票
                mCommonInvoice = new CommonInvoice();
                mCommonInvoice.Type = bean.TaxpayerType;
                mCommonInvoice.Rise = bean.InvTitle;
                mCommonInvoice.Code = bean.Code;
                mCommonInvoice.Content = bean.Content;
                mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
            } else if (bean.InvType == 2) {//增值税发票
                mIncrementInvoices = new IncrementInvoice();
                mIncrementInvoices.Unit = bean.Name;
                mIncrementInvoices.TaxCode = bean.Code;
                mIncrementInvoices.RegisterAddress = bean.Address;
                mIncrementInvoices.Phone = bean.Tel;
                mIncrementInvoices.BankName = bean.Bank;
                mIncrementInvoices.BankAccount = bean.Account;
                mIncrementInvoices.ExpressAddress = bean.PostAddress;
                mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
            }
        }
    }

    /**
     * 获取店铺包邮政策
     *
     * @param isFree
     */
    @Override
    public void getStoreFreeFreight(boolean isFree, int conditionType) {
        // Only a free-shipping policy with conditionType 1 switches to mode 2, which uses
        // mTotalFreight. Every other case leaves the mode unchanged.
        if (isFree) {//有包邮政策
            //满X包邮
            if (conditionType == 1)
                mFreightMode = 2;
        }
        updateOrderFreight();
    }

    /**
     * 更新运费
     */
    private void updateOrderFreight() {
        // In mode 1 a freight request goes out for each supplier header, which is item type 2.
        // With no items or no address, nothing is requested and mOrderFreight keeps its old value.
        mAdapter.setFreightMode(mFreightMode);
        if (mFreightMode == 1) {
            if (mAdapter.getItemCount() > 0 && mAddressId > 0) {
                List<MultiItemEntity> all = mAdapter.getData();
                SupplierOrder homeSupplierOrder;
                for (MultiItemEntity multiItem : all) {
                    if (multiItem.getItemType() == 2) {
                        homeSupplierOrder = (SupplierOrder) multiItem;
                        //获取该供货商订单的运费
                        mPresenter.getFreightData(homeSupplierOrder, mAddressId);
                    }
                }
            }
        } else {
            // Mode 2 charges the total freight from getPriceAndIntegral, and any other mode
            // charges 0.
            mOrderFreight = mFreightMode == 2 ? mTotalFreight : 0f;
            updateFreight();
            setPaymentText();
        }
    }

    @Override
    public void getFreightData(SupplierOrder homeSupplierOrder, double freight) {
        // A supplier marked as free freight pays 0 whatever amount was quoted for it.
        if (!homeSupplierOrder.FreeFreight) {//不免运费
            homeSupplierOrder.PayFreight = freight;
        } else {
            homeSupplierOrder.PayFreight = 0f;
        }
        //所有供货商的运费合计
        mOrderFreight = mAdapter.getAllSupplierFreight();
        updateFreight();
        setPaymentText();
    }

    @Override
    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionAmount) {
        this.accountIntegral = accountIntegral;
        this.mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionAmount;
        // The points row is shown only when both the account and the store allow a positive number
        // of points.
        if (deductionIntegral > 0 && accountIntegral > 0) {//铺子允许积分抵扣
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用" + deductionIntegral
                    + "积分抵扣" + MoneyUtil.formatBigDecimalByRoundHalfUp(deductionAmount) + "元");
            mTvIntegralPrice.setText("¥0.00");
        } else {
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    @Override
    public void useIntegral(int accountIntegral, int deductionIntegral) {
        // The deduction starts at the smaller of the account's points and the store's maximum,
        // then goes through the same money cap as the watcher.
        int maxDeduction = accountIntegral > deductionIntegral ? deductionIntegral : accountIntegral;

        this.deductionIntegral = maxDeduction;
        mDeductionTotal = this.deductionIntegral * deductionRate;
        //积分抵扣金额不能大于总价
        double maxIntegralTotal = getMaxDeductionTotal();
        if (mDeductionTotal > maxIntegralTotal) {
            mDeductionTotal = maxIntegralTotal;
            // Assigning the parameter as well makes the "available" count below show the reduced
            // figure. A cap of 2.5 at a rate of 0.01 shows 250.
            this.deductionIntegral = deductionIntegral = deductionRate > 0 ? (int) (mDeductionTotal / deductionRate) : 0;
            showToast("积分抵扣金额大于订单金额（不含运费），最多允许抵扣" + maxIntegralTotal + "元");
        }
        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);
        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();
        //弹出键盘
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The watcher is still attached here, so this setText runs the watcher's clamping once
        // more and recomputes the totals.
        mEtUseIntegral.setText(this.deductionIntegral > 0 ? String.valueOf(this.deductionIntegral) : "");
        //设置光标
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
        mTvIntegralPrice.setText("¥-" + MoneyUtil.formatBigDecimalByRoundHalfUp(mDeductionTotal));
        int tips = deductionIntegral <= accountIntegral ? deductionIntegral : accountIntegral;
        mTvAccountIntegral.setText("你有" + accountIntegral + "积分，可用" + tips + "积分");

        //积分抵扣变更
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void unUseIntegral(int deductionIntegral) {
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);
        if (deductionIntegral > 0)
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.formatBigDecimalByRoundHalfUp(this.deductionTotal) + "元");
        mTvIntegralPrice.setText("¥0.00");
        this.mDeductionTotal = 0;
        this.deductionIntegral = 0;
        //积分不抵扣
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        // The first pay type is preselected. A null or empty list sets no adapter, so mPayType
        // stays 0 and switchPayMode never runs.
        if (payTypes != null && !payTypes.isEmpty()) {
            payTypes.get(0).IsChecked = true;
            mPayType = payTypes.get(0).Id;
            mGridPayMode.setAdapter(adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return payTypes.size();
                }

                @Override
                public Object getItem(int i) {
                    return payTypes.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(final int index, View reuseView, ViewGroup group) {
                    final PayType payType = payTypes.get(index);
                    // A new item view is inflated every time and reuseView is ignored, so each
                    // redraw after switchPayMode rebuilds every button.
                    reuseView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, group, false);
                    Button button = (Button) reuseView.findViewById(R.id.btn_paymodel);
                    button.setText(payType.TypeName);
                    if (payType.IsChecked) {
                        button.setTextColor(Color.parseColor("#ff4242"));
                        button.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
                        button.setTextColor(Color.parseColor("#393939"));
                        button.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switchPayMode(payTypes, index);
                        }
                    });
                    return reuseView;
                }
            });
        }
    }

    /**
     * 网络错误
     */
    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    /**
     * 处理弹出加载对话框
     */
    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    /**
     * 关闭加载对话框
     */
    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * 请求失败
     *
     * @param info
     */
    @Override
    public void showResponseError(String info) {
        showToast(info);
        dismissSweetAlertDialog();
    }

    /***** 新增地址 ******/
    @Override
    public void onSuccessAddAddress(String response) {
        // The address list is reloaded with true so that a single address is selected
        // automatically. Modify also dismisses addAddressDialog, which is set only from
        // tv_add_address.
        showToast(response);
        mPresenter.getAddressListData(true);
        addAddressDialog.dismiss();
    }

    /***** 修改地址 ******/
    @Override
    public void onSuccessModifyAddress(String response) {
        showToast(response);
        mPresenter.getAddressListData(true);
        addAddressDialog.dismiss();
    }

    /***** 删除地址 ******/
    @Override
    public void onSuccessDeleteAddress(String response) {
        showToast(response);
        mPresenter.getAddressListData(true);
    }

    /***** 获取优惠卷列表数据 ******/
    @Override
    public void getCouponsData(List<Coupon> coupons) {
        // Only coupons with IsShow 1 are kept. The old list is cleared only when a non-empty list
        // arrives, so a null or empty reply keeps the previous coupons.
        if (coupons != null && !coupons.isEmpty()) {
            if (allCouponList == null)
                allCouponList = new ArrayList<>();
            if (!allCouponList.isEmpty())
                allCouponList.clear();
            for (Coupon bean : coupons) {
                //可用优惠券
                if (bean.IsShow == 1)
                    allCouponList.add(bean);
            }
        }
        if (allCouponList != null && !allCouponList.isEmpty())
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        else
            mCouponAmountLayout.setVisibility(View.GONE);
        mTvCoupons.setText((allCouponList != null && allCouponList.size() > 0) ? "有优惠券可用" : "暂无可用优惠劵");
        // The listener is replaced on every call and reads allCouponList at click time, so it
        // always opens the latest list.
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCouponList != null && !allCouponList.isEmpty())
                    openSelectCoupons("", allCouponList);
            }
        });
    }

    /**
     * 获取订单信息
     *
     * @param totalQuantity
     * @param totalPrice
     * @param discountAmount
     * @param totalIntegral
     * @param totalFreight
     */
    @Override
    public void getPriceAndIntegral(double totalQuantity, double totalPrice, double discountAmount, int totalIntegral,
                                    double totalFreight) {
        // The totals are stored first and the texts are then redrawn in dependency order: the
        // payment text is last, after the invoice tax it includes.
        mTotalQuantity = totalQuantity;
        mTotalPrice = totalPrice;
        mTotalIntegral = totalIntegral;
        mDiscountAmount = discountAmount;
        mTotalFreight = totalFreight;
        // In mode 2 the freight comes from this callback rather than from per-supplier requests.
        if (mFreightMode == 2)//包邮
            mOrderFreight = totalFreight;
        updateTotalPrice();
        updateDiscount();
        updateFreight();
        updateInvoice();
        setPaymentText();

    }

    /**
     * 获得前台真实价格
     *
     * @param item
     * @return
     */
    @Override
    public String getGoodsPrice(Goods item) {
        String price = mPresenter.getPriceRulesByPriceDigits(item.Price, item.SalesIntegral);
        return price;
    }

    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    /**
     * Turning off clicking blocks a second submission until enableCommit runs on success or on
     * error.
     */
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
    public void showCommitError(String info) {
        enableCommit();
        dismissSweetAlertDialog();
        showToast(info);
    }

    /**
     * 订单提交成功
     *
     * @param orderResult
     */
    @Override
    public void showCommitSuccess(final OrderResult orderResult) {
        enableCommit();
        dismissSweetAlertDialog();
        List<MultiItemEntity> all = mAdapter.getData();
        // Each goods item, of type 1, is removed from local storage, and an event with quantity 0
        // is posted so that other screens update that product.
        if (all != null && !all.isEmpty()) {
            for (MultiItemEntity multiItem : all) {
                if (multiItem.getItemType() == 1) {
                    Goods goods = (Goods) multiItem;
                    //删除已下单的商品
                    mPresenter.deleteOrderGoods(goods);
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), goods.SupplierId, goods.ProductId, 0d));
                }
            }
        }
        GetCoreConfigService.startActionGetCartCount(mContext);
        sendFuseAnyEvent("purchase_online");
        sendFuseAnyEvent("purchase_amount");
        sendFuseAnyEvent("purchase_count");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new OrderSuccessEvent());
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .title("操作提示")
                .content("订单提交成功，请选择下一步操作")
                .btnText("返回代下单", "去收款")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit());
        // The dialog cannot be dismissed by tapping outside it or going back, so the user has to
        // pick one of the two buttons, and both of them close this screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backShopping();
                    }
                }, 500L);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                //跳转收银台
                Intent intent = new Intent(mContext, MerchantWebActivity.class);
                // orderResult.Data is appended to the cashier page address that the web screen
                // opens.
                intent.putExtra("merchant_url", Constants.BASE_URL + "Pay/Cashier.aspx?data=" + orderResult.Data);
                startActivityWithAnimation(intent);
                // This screen closes 500 ms later, after the cashier screen has been started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backShopping();
                    }
                }, 500L);
            }
        });
        dialog.show();
    }

    private void backShopping() {
        // RESULT_OK with an empty intent tells the calling screen that an order was placed.
        setResult(RESULT_OK, new Intent());
        finishActivityWithAnimaion();
    }

    @Override
    public void initIsInvice(boolean isInvoice) {
        mLinearInvoice.setVisibility(isInvoice ? View.VISIBLE : View.GONE);
        // Store invoice details are requested only when invoices are offered.
        if (isInvoice) {
            mPresenter.getStoreInvoiceInfo();
        }
    }

    /**
     * set the total price text
     */
    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalPrice));
    }

    /**
     * set the discount price text
     */
    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mDiscountAmount));
    }

    /**
     * 积分抵扣时最多能抵扣的金额
     *
     * @return
     */
    private double getMaxDeductionTotal() {
        // Freight, the tax and the manual discount are all excluded. With a total of 100, a
        // discount of 10 and a coupon of 5, points may cover at most 85.
        return mTotalPrice - mDiscountAmount - mCouponTotal;
    }

    /**
     * 最多能抵扣的优惠金额
     *
     * @return
     */
    private double getMaxCouponsTotal() {
        // This mirrors the points cap: a coupon may not exceed the price left after the presenter
        // discount and the points. A coupon of 90 against 100 − 10 − 5 = 85 is refused.
        return mTotalPrice - mDiscountAmount - mDeductionTotal;
    }

    /**
     * 获得商品真实总价
     *
     * @return
     */
    private double getProductPrice() {
        // The discount type is applied last. With 200 − 20 − 10 − 10 = 160, type 1 at 0.85 gives
        // 136 and type 2 at 30 gives 130.
        double goodsPrice = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
        if (mDiscountType > 0) {
            if (mDiscountType == 1)
                goodsPrice = goodsPrice * mDiscountRate;
            else if (mDiscountType == 2)
                goodsPrice = goodsPrice - mDiscountRate;
        }
        return MoneyUtil.formatDouble(goodsPrice);
    }

    /**
     * set the freight price text
     */
    public void updateFreight() {
        mTvTotalFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderFreight));
    }

    /**
     * set the invoice price text
     */
    public void updateInvoice() {
        double cost = getProductPrice();
        // mInvoice is a percentage, so 136 at 2.0 gives a tax of 2.72.
        mTotalInvoice = MoneyUtil.formatDouble(cost * mInvoice / 100);
        mTvDiscountTax.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mTotalInvoice));
    }

    /**
     * 设置实付款
     */
    public void setPaymentText() {
        double goodsPrice = getProductPrice();
        /** 实付款 = 商品直接价格+发票+运费 */
        double payPrice = goodsPrice + mTotalInvoice + mOrderFreight;
        String priceRules = mPresenter.getPriceRules(MoneyUtil.formatDouble(payPrice), mTotalIntegral);
        SpannableString spanString = new SpannableString("实付款：" + priceRules);
        // The colour starts at index 4, the length of the "实付款：" prefix, so only the amount is
        // coloured.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 4, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spanString);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the injected view fields after the base class's teardown.
        ButterKnife.reset(this);
    }

    @Override
    public void getAddressData(Address address) {
    }

    private int mCurrentPosition = -1;

    /**
     * 选择优惠券
     *
     * @param discountType  优惠类型
     * @param couponsBeanss 优惠券列表
     */
    @Override
    public void openSelectCoupons(String discountType, List<Coupon> couponsBeanss) {
        // The dialog and its listener are created once. checkCanUsed refuses a coupon larger than
        // getMaxCouponsTotal, selecting one applies its DiscountAmount and cancelling removes it,
        // and each of these paths ends by recomputing the totals.
        if (couponsBeanss != null && !couponsBeanss.isEmpty()) {
            if (selectCouponsDialog == null) {
                selectCouponsDialog = new SelectCouponsDialog(mContext, null);
                selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                    @Override
                    public boolean checkCanUsed(Coupon coupon) {
                        double couponsPrice = coupon.DiscountAmount;
                        double maxCouponsTotal = getMaxCouponsTotal();
                        if (couponsPrice > 0 && couponsPrice > maxCouponsTotal) {
                            showToast("优惠金额大于了订单金额（不含运费）");
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onSelectedListener(Coupon bean) {
                        mSelectCoupon = bean;
                        mCouponTotal = mSelectCoupon.DiscountAmount;
                        mTvCouponAmount.setText("-¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mCouponTotal));
                        mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));
                        updateInvoice();
                        setPaymentText();
                    }

                    @Override
                    public void onCanceledListener() {
                        mSelectCoupon = null;
                        mCouponTotal = 0d;
                        mTvCouponAmount.setText("未使用");
                        mTvCouponAmount.setTextColor(Color.parseColor("#696969"));
                        updateInvoice();
                        setPaymentText();
                    }
                });

            }
            selectCouponsDialog.setCoupons(discountType, couponsBeanss);
            selectCouponsDialog.show();

        } else {
            showToast("无可用优惠券");
        }
    }

    /**
     * 地址显示格式固定
     */
    private void setRadioAddress() {
        // Empty region parts, and those set to "-1", are left out. The result is the name and
        // mobile on one line and the province, city, area and street on the next, with spaces
        // between the parts.
        if (mAddress != null) {
            //名字
            String Name = "";
            if (!TextUtils.isEmpty(mAddress.Name)) {
                Name = mAddress.Name;
            }
            //手机号码
            String Mobile = "";
            if (!TextUtils.isEmpty(mAddress.Mobile)) {
                Mobile = "（" + mAddress.Mobile + "）";
            }
            //省
            String Province = "";
            if (!TextUtils.isEmpty(mAddress.Province) && !mAddress.Province.equals("-1")) {
                Province = mAddress.Province;
            }
            //市
            String City = "";
            if (!TextUtils.isEmpty(mAddress.City) && !mAddress.City.equals("-1")) {
                City = " " + mAddress.City;
            }
            //区
            String Area = "";
            if (!TextUtils.isEmpty(mAddress.Area) && !mAddress.Area.equals("-1")) {
                Area = " " + mAddress.Area;
            }
            //详细地址
            String Address = "";
            if (!TextUtils.isEmpty(mAddress.Address) && !mAddress.Address.equals("-1")) {
                Address = " " + mAddress.Address;
            }
            mRadioAddress.setText(Name + Mobile + "\n" + Province + City + Area + Address);
        }
    }
}
