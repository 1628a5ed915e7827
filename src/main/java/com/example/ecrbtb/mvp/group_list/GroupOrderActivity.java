/*
 * Drives an order confirmation screen for a group-buy or presale order passed in the intent. The
 * user picks delivery to an address or self pickup, an invoice type and a payment mode, then
 * submits. GroupOrderPresenter does the loading and saving and answers through the IGroupOrderView
 * methods here, which store results in the activity's fields and redraw. Address, freight-mode and
 * invoice choices all end in setPaymentText, which recomputes tax, order total, deposit, balance
 * and the amount due from mGroupOrder, mOrderFreight and mInvoice. The tv_commit click packs that
 * state into a GroupOrderData for the presenter.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.mvp.group_list.adapter.GroupOrderAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.presenter.GroupOrderPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.ModifyAddressDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupOrderActivity extends BaseActivity implements IGroupOrderView {

    /**
     * These view fields are package-private because the injector in the same package assigns them
     * directly; making them private would break that binding.
     */
    Toolbar mToolbar;
    Button mBtnOtherAddress;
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
    EditText mEtRemark;
    TextView mTvTotalPrice;
    TextView mTvFreight;
    TextView mTvTaxation;
    TextView mTvOrderPrice;
    TextView mTvEarnest;
    TextView mTvRetainage;
    LinearLayout mLayoutEarnestRetainage;
    TextView mTvCustomTips;
    TextView mTvPayment;
    TextView mTvCommit;
    /**
     * Set only by initPayMode; switchPayMode calls notifyDataSetChanged on it, so pay-mode
     * switching requires initPayMode to have run.
     */
    private BaseAdapter adapter;
    private ShoppingAddressDialog shoppingAddressDialog;// 收货地址
    private List<Address> mAddressList = new ArrayList<>();// 地址列表
    /**
     * Index of the selected row in mAddressList as passed to the address dialog; -1 means no row
     * is selected.
     */
    private int mCurrentPosition = -1;// 默认-1位置
    private AddAddressDialog addAddressDialog;// 添加地址 Dialog
    private CommonInvoice mCommonInvoice;
    private IncrementInvoice mIncrementInvoices;
    private ModifyAddressDialog modifyAddressDialog;
    private CoreConfig coreConfig;
    /**
     * In updateOrderFreight, 1 means freight is fetched from the presenter for mAddressId, 2 means
     * mGroupOrder.Freight is used, and any other value gives zero freight.
     */
    private int mFreightMode = 1;
    /**
     * Both rates are percentages: tax is TotalAmount times the rate divided by 100. They keep
     * these defaults unless coreConfig supplies values in initData.
     */
    private float mCommInvoice = 2;// 普通发票
    private float mIncreInvoice = (float) 2.5;// 增票发票
    private GroupOrderPresenter mPresenter;
    /**
     * Only a positive value lets updateOrderFreight request freight in mode 1.
     */
    private int mAddressId;
    /**
     * Invoice rate currently applied, in percent; 0 when no invoice is chosen.
     */
    private float mInvoice = 0;
    private GroupOrder mGroupOrder;
    /**
     * An Id of 0 is treated throughout as "no address chosen", both when submitting and when
     * matching against the list.
     */
    private Address mAddress = new Address();
    /**
     * Changed together with mInvoice in onClick, so the submitted invoice type and the applied
     * rate stay consistent.
     */
    private int mInvoiceType = 0;
    /**
     * Id of the pay type currently checked in the grid; set by initPayMode and switchPayMode.
     */
    private int mPayType = 0;
    private double mOrderFreight = 0d;//订单运费

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_order;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Reads the Parcelable order under "order_data". When it is absent, an empty GroupOrder is
        // used so later reads of its fields do not dereference null.
        mGroupOrder = intent.getParcelableExtra("order_data");
        if (mGroupOrder == null) {
            mGroupOrder = new GroupOrder();
        }
    }

    @Override
    protected void initView(ViewDataBinding rootBinding) {
        String title = "";
        // Flag 1 gives the group-buy title, any other positive Flag the presale title, and zero or
        // negative the plain order-confirmation title.
        if (mGroupOrder.Flag > 0) {
            title = mGroupOrder.Flag == 1 ? "拼团确认" : "预售确认";
        } else {
            title = "订单确认";
        }
        mToolbar.setTitle(title);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(linearLayoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // Uses mPresenter, so initPresenter must already have run. The adapter receives the order
        // together with the item list the presenter builds from it.
        mRecyclerOrder.setAdapter(new GroupOrderAdapter(mContext, mGroupOrder, mPresenter.handlerMultiItemEntityData(mGroupOrder)));
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));

        mRadioSelfExtraction.setVisibility(View.VISIBLE);

        // The deposit and balance rows are hidden only for Flag 2 with GroupType 1; setPaymentText
        // zeroes the deposit in the same case.
        mLayoutEarnestRetainage.setVisibility(mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1 ? View.GONE : View.VISIBLE);

        mTvCustomTips.setVisibility(mGroupOrder.Flag == 1 ? View.VISIBLE : View.GONE);
        // Any Flag other than 1, including 0, gets the presale wording here.
        mTvCommit.setText(mGroupOrder.Flag == 1 ? "提交拼团" : "提交预售");
        postPageVisit(mGroupOrder.Flag == 1 ? "GroupOrder" : "BookOrder"
                , mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        // Freight mode and both invoice rates are overridden only when the application has a
        // CoreConfig; otherwise the field defaults stay.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if (coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;// 运费计算方式(1:按店铺运费模板计算；2：按时包邮)
            mCommInvoice = coreConfig.PTInvoiceRate;// 普通发票
            mIncreInvoice = coreConfig.ZZInvoiceRate;// 增票发票
        }

        // With nothing found, a blank common invoice whose content is "明细" is created so the
        // invoice dialog always has an object to edit.
        mCommonInvoice = mPresenter.findCommonInvoice();
        if (mCommonInvoice == null) {
            mCommonInvoice = new CommonInvoice();
            mCommonInvoice.Type = 0;
            mCommonInvoice.Rise = "";
            mCommonInvoice.Code = "";
            mCommonInvoice.Content = "明细";
        }

        mIncrementInvoices = mPresenter.findIncrementInvoice();
        if (mIncrementInvoices == null) {
            mIncrementInvoices = new IncrementInvoice();
        }

        // The list is loaded with isShow false, so getAddressListData only reconciles the current
        // choice; it never auto-selects or opens the address dialog on first load.
        mPresenter.initDefaultAddress();
        mPresenter.getAddressListData(false);

        mPresenter.initPayTypeList();
        mPresenter.initIsInvice();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GroupOrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Single handler for every click view bound by the injector; it dispatches on the view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_other_address:// 其他地址
                // With no addresses it only shows a toast and closes a dialog that is still open,
                // for example after the last address was deleted.
                if (mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    if (shoppingAddressDialog != null && shoppingAddressDialog.isShowing()) {
                        shoppingAddressDialog.dismiss();
                    }
                    return;
                }

                // 赋值当前选中地址
                if (mAddress != null && mAddress.Id != 0) {
                    for (int i = 0; i < mAddressList.size(); i++) {
                        if (mAddress.Id == mAddressList.get(i).Id) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }

                // The dialog and its listener are created once and reused; the listener reads and
                // writes the activity's fields, so later selections update the current state.
                if (shoppingAddressDialog == null) {
                    shoppingAddressDialog = new ShoppingAddressDialog(mContext, null);
                    shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(int position, Address address) {
                            // Picking an address switches logistics to delivery and stores the
                            // choice. It redraws the label and recomputes freight before closing
                            // the dialog.
                            mRadioAddress.setChecked(true);
                            mCurrentPosition = position;
                            mAddress = address;
                            mAddressId = address.Id;
                            setRadioAddress();
                            updateOrderFreight();// 先更新下运费
                            shoppingAddressDialog.dismiss();
                        }

                        @Override
                        public void onEditListener(int position, Address address) {
                            mPresenter.getOrderData(address.Id);
                        }

                        @Override
                        public void onDeleteListener(int position, Address address) {
                            // Deletion goes through a confirmation dialog; cancelling does
                            // nothing. A successful delete reaches onSuccessDeleteAddress, which
                            // reloads the list.
                            CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(mContext, "确定要删除吗？");
                            customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // 删除收货地址
                                    mPresenter.commitDeleteAddress(address.Id);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            customConfirmDialog.show();
                        }
                    });
                }

                // The latest list is handed over on every click. An already visible dialog only
                // refreshes its adapter instead of being shown again.
                shoppingAddressDialog.setAddressList(mAddressList);
                if (shoppingAddressDialog.isShowing()) {
                    shoppingAddressDialog.notifyAddressAdapter();
                } else {
                    shoppingAddressDialog.show();
                }
                // Called after show so the checked row is applied to the visible list; -1 leaves
                // no row checked.
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
                break;
            case R.id.btn_no_need:// 不开发票
                // Choosing no invoice sets the rate to 0, so setPaymentText computes zero tax.
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0;
                setPaymentText();
                break;
            case R.id.btn_common:// 普通发票
                // A new dialog is built on each click. Type, rate and highlight change only on
                // confirm, so cancelling keeps the previous invoice choice.
                CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice invoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        mInvoiceType = 1;
                        mCommonInvoice = invoice;
                        // The common rate now drives tax; for example, a TotalAmount of 100 at
                        // rate 2 gives 2.00 tax.
                        mInvoice = mCommInvoice;
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment:// 增票发票
                IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice invoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        mInvoiceType = 2;
                        mIncrementInvoices = invoice;
                        mInvoice = mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        setPaymentText();
                    }
                });
                break;
            case R.id.tv_add_address:// 新增地址
                // Kept in a field because onSuccessAddAddress dismisses it once the presenter
                // reports success.
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        mPresenter.commitAddAddress(address);
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;
            case R.id.tv_commit:// 提交预售单
                // 提交订单
                boolean isDelivery = mRadioSelfExtraction.getId() == mRadioGroupLogistics.getCheckedRadioButtonId() ? false : true;

                // Only delivery orders need an address with a non-zero Id; pickup orders submit
                // whatever mAddress currently holds.
                if (isDelivery && mAddress.Id == 0) {
                    showToast("请选择收货地址");
                    return;
                }

                GroupOrderData.Builder builder = new GroupOrderData.Builder();
                builder.Flag(mGroupOrder.Flag);// 拼团和预售可以不同
                builder.GroupId(mGroupOrder.GroupId);// 拼团参数
                builder.GroupItemId(mGroupOrder.GroupItemId);// 拼团参数
                builder.SupplierId(mGroupOrder.SupplierId);// 供应商id
                builder.ProductId(mGroupOrder.ProductId);// 产品Id
                builder.Earnest(mGroupOrder.TotalEarnest);// 预售订金
                builder.TotalWeight(mGroupOrder.TotalWeight);
                builder.PayTypeId(mPayType);// 支付方式
                builder.InvoiceType(mInvoiceType);// 发票类型 0:不开发票1:普票2:增票
                builder.AddressData(mAddress);// 收货地址,默认地址
                builder.IsDelivery(isDelivery ? 1 : 0);// 是否需要物流(1:是 0:否)
                builder.SettleType(mGroupOrder.SettleType);// 结算模式 0:包润1:抽佣
                builder.FreeFreight(mGroupOrder.IsFreeFreight);// 是否免运费0 否 1 是
                builder.Freight(mOrderFreight);// 运费
                // TotalOrderAmount is the value setPaymentText last wrote. Until that runs, it
                // holds whatever arrived in the intent.
                builder.Payables(mGroupOrder.TotalOrderAmount);// 应付
                builder.ProductAmount(mGroupOrder.TotalAmount);// 金额
                // Same formula as setPaymentText; for example, 200 at rate 2.5 gives 200 * 2.5 /
                // 100 = 5.0.
                builder.Taxes(mGroupOrder.TotalAmount * mInvoice / 100);// 税 发票/100*金额
                builder.OrderGoods(mGroupOrder.Goods);// 订单产品列表
                builder.CommonInvoice(mCommonInvoice);// 普票发票信息
                builder.IncrementInvoices(mIncrementInvoices);// 增票发票信息
                builder.BuyRemark(mEtRemark.getText().toString().trim());//买家留言
                GroupOrderData data = builder.build();
                mPresenter.commitGroupOrder(data);
                break;
        }
    }

    @Override
    public void initDefaultAddress(Address address) {
        // A null address keeps the current mAddress, but the label is still redrawn.
        if (address != null) {
            mAddress = address;
            mAddressId = address.Id;
        }
        setRadioAddress();

        // Mode 1 first goes through the presenter's freight-mode check; other modes compute
        // freight immediately.
        if (mFreightMode == 1) {
            mPresenter.initFreightMode();
        } else {
            updateOrderFreight();
        }
    }

    @Override
    public void initFreightMode(boolean showFreightTip, Integer storeFreightType) {
        // Without the tip flag the mode stays unchanged. With it, storeFreightType is unboxed for
        // the comparison, so it must not be null.
        if (showFreightTip) {
            // Any store freight type other than 2 forces mode 1 and returns without updating
            // freight; getStoreFreeFreight performs that update.
            if (storeFreightType != 2) {
                // 非店铺包邮强制切为店铺模板方式
                mFreightMode = 1;
                mPresenter.getStoreFreeFreight();
                return;
            } else {
                mFreightMode = 2;
            }
        }
        updateOrderFreight();
    }

    @Override
    public void initInvoiceBean(OrderInvoice orderInvoice) {
        // InvType 1 fills the common invoice and 2 the increment invoice; any other type is
        // ignored. mInvoiceType and mInvoice are not touched, so the current selection and tax
        // stay as they were.
        if (orderInvoice != null) {
            if (orderInvoice.InvType == 1) {
                mCommonInvoice = new CommonInvoice();
                mCommonInvoice.Type = orderInvoice.TaxpayerType;
                mCommonInvoice.Rise = orderInvoice.InvTitle;
                mCommonInvoice.Code = orderInvoice.Code;
                mCommonInvoice.Content = orderInvoice.Content;
                mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
            } else if (orderInvoice.InvType == 2) {
                mIncrementInvoices = new IncrementInvoice();
                mIncrementInvoices.Unit = orderInvoice.Name;
                mIncrementInvoices.TaxCode = orderInvoice.Code;
                mIncrementInvoices.RegisterAddress = orderInvoice.Address;
                mIncrementInvoices.Phone = orderInvoice.Tel;
                mIncrementInvoices.BankName = orderInvoice.Bank;
                mIncrementInvoices.BankAccount = orderInvoice.Account;
                mIncrementInvoices.ExpressAddress = orderInvoice.PostAddress;
                mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
            }
        }
    }

    @Override
    public void getStoreFreeFreight(boolean isFreeFreight, int template) {
        // Only free freight with template 1 switches to mode 2. For example, isFreeFreight true
        // with template 0 keeps the current mode, and freight is still recomputed.
        if (isFreeFreight) {
            if (template == 1) {
                // 店铺免运费时按包邮方式计算
                mFreightMode = 2;
            }
        }
        updateOrderFreight();
    }

    private void updateOrderFreight() {
        // In mode 1 with no positive mAddressId nothing happens, so freight and totals keep their
        // previous values. Otherwise the result arrives through getFreightData.
        if (mFreightMode == 1) {
            if (mAddressId > 0) {
                mPresenter.getFreightData(mGroupOrder, mAddressId);
            }
        } else {
            // Mode 2 takes the order's own Freight; any mode other than 1 or 2 gives zero.
            mOrderFreight = mFreightMode == 2 ? mGroupOrder.Freight : 0;
            setPaymentText();
        }
    }

    @Override
    public void getFreightData(int storeId, double freightTotal) {
        // storeId is not used; the total replaces the current freight, and all amounts are
        // recomputed.
        mOrderFreight = freightTotal;
        setPaymentText();
    }

    public void switchInvoice(ViewGroup viewGroup, int id) {
        // Every child of viewGroup is cast to Button, so the container must hold only buttons. The
        // one matching id is highlighted and the rest are reset.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (id == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }

        // The label text changes only for these three ids; any other id leaves it as it was.
        if (id == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (id == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (id == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    public void switchPayMode(List<PayType> types, int position) {
        // At most one entry ends up checked. A position outside the list unchecks all entries and
        // leaves mPayType unchanged.
        for (int i = 0; i < types.size(); i++) {
            if (i == position) {
                types.get(i).IsChecked = true;
                mPayType = types.get(i).Id;
            } else {
                types.get(i).IsChecked = false;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getGroupOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> addressList, boolean isShow) {
        // The incoming list replaces the old one as is, and may be null.
        mAddressList = addressList;// 收货地址列表
        // A chosen address that is no longer in the reloaded list is cleared.
        if (mAddressList != null && mAddress != null && mAddress.Id != 0) {
            boolean found = false;
            for (Address a : mAddressList) {
                if (a.Id == mAddress.Id) {
                    found = true;
                    break;
                }
            }
            // The cleared address has Id 0, so a delivery submit is refused until a new address is
            // chosen. Freight is not recomputed here.
            if (!found) {
                mAddress = new Address();
                mAddressId = 0;
                mCurrentPosition = -1;
                setRadioAddress();
            }
        }
        // isShow is true after an add, edit or delete. A single address is selected automatically
        // and freight is updated. Any other size, including an empty list, clicks
        // btn_other_address, which either opens the chooser or shows the "no address" toast.
        if (isShow && mAddressList != null) {
            if (mAddressList.size() == 1) {
                mCurrentPosition = 0;
                mAddress = mAddressList.get(0);
                mAddressId = mAddress.Id;
                setRadioAddress();
                updateOrderFreight();
            } else {
                // 选择地址
                mBtnOtherAddress.performClick();
            }
        }
    }

    @Override
    public void initPayMode(List<PayType> payTypes) {
        // Keeps only the first entry named "在线支付" and drops the rest. If none is found, an entry
        // with Id 2 and that name is created, so the grid always shows exactly one checked entry.
        List<PayType> types = new ArrayList<>();
        if (payTypes != null && !payTypes.isEmpty()) {
            for (PayType payType : payTypes) {
                if (payType.TypeName.equals("在线支付")) {
                    payType.IsChecked = true;
                    mPayType = payType.Id;
                    types.add(payType);
                    break;
                }
            }
        }

        if (types.isEmpty()) {
            mPayType = 2;
            PayType payType = new PayType();
            payType.Id = mPayType;
            payType.TypeName = "在线支付";
            payType.IsChecked = true;
            types.add(payType);
        }

        // The final reference lets the anonymous adapter capture the list.
        final List<PayType> mPayTypes = types;

        mGridPayMode.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPayTypes.size();
            }

            @Override
            public Object getItem(int position) {
                return mPayTypes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                PayType payType = mPayTypes.get(position);
                // A fresh item view is inflated on every call and convertView is not reused. Each
                // button's click checks its own position.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                Button button = (Button) itemView.findViewById(R.id.btn_paymodel);
                button.setText(payType.TypeName);

                if (payType.IsChecked == true) {
                    button.setTextColor(Color.parseColor("#ff4242"));
                    button.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    button.setTextColor(Color.parseColor("#393939"));
                    button.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchPayMode(mPayTypes, position);
                    }
                });
                return itemView;
            }
        });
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
    public void showResponseError(String error) {
        showToast(error);
    }

    @Override
    public void onSuccessAddAddress(String error) {
        // Reloads with isShow true so a new single address can be selected. addAddressDialog was
        // set by the tv_add_address click.
        showToast(error);
        mPresenter.getAddressListData(true);
        addAddressDialog.dismiss();
    }

    @Override
    public void onSuccessModifyAddress(String error) {
        // modifyAddressDialog is created in getAddressData, which must have run before this
        // success arrives.
        showToast(error);
        mPresenter.getAddressListData(true);
        modifyAddressDialog.dismiss();
    }

    @Override
    public void getAddressData(Address address) {
        // The modify dialog is built once; its listener submits the edited address, and
        // onSuccessModifyAddress closes it.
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
    public void onSuccessDeleteAddress(String error) {
        showToast(error);
        mPresenter.getAddressListData(true);
    }

    @Override
    public void disableCommit() {
        mTvCommit.setText("提交中……");
        // Blocks repeat submissions while the presenter is committing; enableCommit restores
        // clicks and text.
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String commitError) {
        showToast(commitError);
    }

    @Override
    public void showCommitSuccess(String url) {
        // Opens the returned url in MerchantWebActivity, closes this screen and posts a
        // GroupOrderSubmitSuccessEvent for any EventBus subscribers.
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", url);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
        EventBus.getDefault().post(new GroupOrderSubmitSuccessEvent());
    }

    @Override
    public void initIsInvice(boolean isInvoice) {
        // Hides the whole invoice section when invoices are not offered; store invoice info is
        // requested only when they are.
        mLinearInvoice.setVisibility(isInvoice ? View.VISIBLE : View.GONE);
        if (isInvoice) {
            // 查询店铺发票信息
            mPresenter.getStoreInvoiceInfo();
        }
    }

    private void setRadioAddress() {
        // Builds "name（mobile）", a newline, then province, city, area and street, dropping empty
        // or "-1" parts. For example, Name "N", no mobile, Province "P", City "-1", Area "Z" and
        // an empty street give "N\nP Z".
        if (mAddress != null) {
            StringBuilder builder = new StringBuilder();
            String name = TextUtils.isEmpty(mAddress.Name) ? "" : mAddress.Name;
            String mobile = TextUtils.isEmpty(mAddress.Mobile) ? "" : "（" + mAddress.Mobile + "）";
            builder.append(name).append(mobile).append('\n');
            builder.append(!TextUtils.isEmpty(mAddress.Province) && !mAddress.Province.equals("-1") ? mAddress.Province : "");
            builder.append(!TextUtils.isEmpty(mAddress.City) && !mAddress.City.equals("-1") ? " " + mAddress.City : "");
            builder.append(!TextUtils.isEmpty(mAddress.Area) && !mAddress.Area.equals("-1") ? " " + mAddress.Area : "");
            builder.append(!TextUtils.isEmpty(mAddress.Address) && !mAddress.Address.equals("-1") ? " " + mAddress.Address : "");
            mRadioAddress.setText(builder.toString());
        }
    }

    //支付信息设置
    public void setPaymentText() {
        // Worked example: TotalAmount 100, freight 10 and rate 2.5 give tax 2.5 and an order total
        // of 112.5. With a deposit of 20, the balance is 92.5 and 20 is due.
        mTvTotalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalAmount));// 合计
        mTvFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderFreight));// 运费

        double tax = 0.00d;
        // Both cases use TotalAmount times mInvoice over 100; with no invoice, mInvoice is 0 and
        // tax is 0.
        if (mInvoiceType == 0) {
            tax = mGroupOrder.TotalAmount * mInvoice / 100;
        } else {
            tax = mGroupOrder.TotalAmount * mInvoice / 100;
        }
        mTvTaxation.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(tax));// 税

        // The total is written back into mGroupOrder; submission later reads it as Payables.
        mGroupOrder.TotalOrderAmount = mGroupOrder.TotalAmount + mOrderFreight + tax;
        mTvOrderPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalOrderAmount));// 订单金额

        // 预售全款不需要预售订金金额
        if (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) {
            mGroupOrder.TotalEarnest = 0;
        }
        mTvEarnest.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalEarnest));// 预售订金金额
        mGroupOrder.TotalRetainage = mGroupOrder.TotalOrderAmount - mGroupOrder.TotalEarnest;
        mTvRetainage.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrder.TotalRetainage));// 预售尾款金额

        // 拼团只需要支付拼团订金，预售只需要支付预售订金(预售全款需要支付全款)
        double needToPay = (mGroupOrder.Flag != 2 || mGroupOrder.GroupType != 1)
                ? mGroupOrder.TotalEarnest : mGroupOrder.TotalOrderAmount;

        String paymentText = "应付金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(needToPay);
        SpannableString spannableString = new SpannableString(paymentText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // Index 6 is just past the six-character prefix "应付金额：¥", so only the amount is colored;
        // changing the prefix requires changing this index.
        spannableString.setSpan(colorSpan, 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spannableString);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the injected view fields after the base class has been torn down.
        ButterKnife.reset(this);
    }
}
