/*
 * Lets a supplier ship an order. It loads the order's delivery sheet through the presenter, shows
 * the depots as radio buttons, lists the goods and offers a courier picker, then checks the input
 * and submits the shipment. The order comes from the "order_data" extra in initIntent, and
 * initView and initData both read its OddNumber. Each successful load replaces mDelivery and
 * rebuilds the depot buttons, goods list and picker. Choosing another depot requests the data
 * again for that depot. After a confirmed shipment the activity posts OrderUpdateSuccessEvent and
 * closes.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.DeliveryProductAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IDeliveryProductListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierDeliveryPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierDeliveryView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * desc:供应商订单发货界面
 */
public class SupplierDeliveryActivity extends BaseActivity implements ISupplierDeliveryView {

    Toolbar mToolbar;
    FlowRadioGroup mRadioGroup;
    RecyclerView mRvProduct;
    TextView mTvExpress;//物流公司名称
    EditText mEdExpress;//物流编号

    private SupplierDeliveryPresenter mPresenter;

    private OptionsPickerView pvLogistics;//物流公司选择器
    private List<Logistic> mSelectLogistics;//可选的快递公司列表
    private DeliveryProductAdapter mDeliveryAdapter;//发货商品adapter
    /**
     * Null until a courier is chosen or the filtered list contains the own-logistics entry. Commit
     * refuses to go on while it is null.
     */
    private Logistic mLogistic;//选择的快递公司
    private Order mOrder;//订单配货单的对象
    private DeliveryResponse mDelivery;//发货单的数据源
    /**
     * Set by onSelectBatch so that the batch dialog opened from the presenter callback edits the
     * product that was tapped.
     */
    private DeliveryProduct mDeliveryProduct;//点击对象
    /**
     * Set from a depot flagged checked == 1 while building the buttons. It is left unchanged when
     * a rebuild finds no flagged depot.
     */
    private OrderDepot mOrderDepot;//当前选中的仓库

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle(getString(R.string.order_delivery));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb != null) {
                    Object o = rb.getTag();
                    // The tag holds the depot Id set in initDeliveryView. For example, tag 12
                    // requests the sheet for depot 12, and a button without a tag requests depot
                    // 0, the same value initData sends.
                    int id = o != null ? Integer.parseInt(o.toString()) : 0;
                    mPresenter.requestOrderDeliveryData(mOrder.OddNumber, id);
                }
            }
        });
        mDeliveryAdapter = new DeliveryProductAdapter(this, R.layout.item_delivery_product, new ArrayList<DeliveryProduct>());
        mDeliveryAdapter.setOrderItemListener(new IDeliveryProductListener() {
            @Override
            public String getDeliveryProductPrice(DeliveryProduct data) {
                return mPresenter.getDeliveryProductPrice(data);
            }

            @Override
            public void onSelectBatch(DeliveryProduct data) {
                // The batch request uses mDelivery.depotId, so it needs a sheet to have been
                // loaded first.
                mDeliveryProduct = data;
                //获取商品批次列表
                mPresenter.getGoodsBatchData(mDeliveryProduct.GoodsId, mDelivery.depotId);
            }
        });
        //初始化recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(mDeliveryAdapter);
        //统计页面访问
        postPageVisit("SupplierDelivery", mToolbar.getTitle().toString(), "OrderNum=" + mOrder.OddNumber);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mOrder = intent.getParcelableExtra("order_data");
    }

    @Override
    protected void initData() {
        super.initData();
        //配货商品及配货仓库等信息
        mPresenter.requestOrderDeliveryData(mOrder.OddNumber, 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierDeliveryPresenter(this);
        return mPresenter;
    }

    /**
     * 初始化发货信息
     */
    private void initDeliveryView() {
        // Nothing is rebuilt until a sheet has arrived.
        if (mDelivery == null) {
            return;
        }
        //配货仓库的信息
        mRadioGroup.removeAllViews();
        if (mDelivery.depots != null && !mDelivery.depots.isEmpty()) {
            for (OrderDepot depot : mDelivery.depots) {
                RadioButton rb = new RadioButton(mContext);
                // Each button needs its own view id, because the checked-change listener finds the
                // button by checkedId.
                rb.setId(CommonUtils.generateViewId());
                rb.setTag(depot.Id);
                rb.setText(depot.depotName);
                // Only depots flagged 1 start checked. If several are flagged, the last one
                // becomes mOrderDepot.
                rb.setChecked(depot.checked == 1);
                if (depot.checked == 1) {
                    mOrderDepot = depot;
                }
                mRadioGroup.addView(rb);
            }
        }
        //设置是否开启发货列表中的批次功能
        mDeliveryAdapter.setIsOpenBatchNumber(mDelivery.IsOpenBatchNumber);
        //配货商品列表的信息
        mDeliveryAdapter.setNewData(mPresenter.getDeliveryProductList(mDelivery));
        //快递公司选择器
        initExpressOptions();
    }

    /**
     * 初始化物流信息
     */
    private void initExpressOptions() {
        // The picker is attached to the fl_root container returned by getRootView.
        ViewGroup parent = (ViewGroup) findViewById(getRootView());
        pvLogistics = new OptionsPickerView(mContext, parent);
        // Clearing the choice keeps a courier picked for a previous depot from surviving a
        // rebuild.
        mLogistic = null;
        int selected = 0;
        //初始化快递公司数据，只保留当前仓库支持的快递公司
        mSelectLogistics = new ArrayList<Logistic>();
        List<String> optionsItemsLogistics = new ArrayList<String>();
        if (mDelivery.logistics != null) {
            List<String> logistics = null;
            // The depot's Logistics value is a '|'-separated list of courier ids, and split uses
            // "[|]" so the pipe is matched literally. For example, "3|7" keeps only couriers with
            // Id 3 and 7. An empty value or "-1" keeps every courier.
            if (mOrderDepot != null && !StringUtils.isEmpty(mOrderDepot.Logistics) && !mOrderDepot.Logistics.equals("-1")) {
                logistics = Arrays.asList(mOrderDepot.Logistics.split("[|]"));
            }
            int pos = 0;
            for (Logistic logistic : mDelivery.logistics) {
                // Ids are compared as strings, so each courier's Id is converted with
                // String.valueOf before the lookup.
                if (logistics == null || logistics.isEmpty() || logistics.contains(String.valueOf(logistic.Id))) {
                    // pos counts only kept couriers, so selected indexes the filtered list. For
                    // example, if the kept couriers are A then 自有物流, selected is 1. If two entries
                    // share that name, the later one wins.
                    if (!StringUtils.isEmpty(logistic.Name) && logistic.Name.equals("自有物流")) {
                        selected = pos;
                        mLogistic = logistic;
                    }
                    optionsItemsLogistics.add(logistic.Name);
                    mSelectLogistics.add(logistic);
                    pos++;
                }
            }
        }
        pvLogistics.setPicker(optionsItemsLogistics);
        pvLogistics.setTitle("请选择快递公司");
        pvLogistics.setCyclic(false);
        if (mLogistic != null) {
            mTvExpress.setText(mLogistic.Name);
        } else {
            mTvExpress.setText("请选择快递公司");
        }
        // The courier number is prefilled with the order number even when no own-logistics entry
        // was found.
        mEdExpress.setText(mOrder != null && !StringUtils.isEmpty(mOrder.OddNumber) ? mOrder.OddNumber : "");
        mEdExpress.setSelection(mEdExpress.getText().length());
        pvLogistics.setSelectOptions(selected);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes mSelectLogistics directly, because the names shown and the
                // couriers were added in the same order.
                if (mSelectLogistics != null && !mSelectLogistics.isEmpty()) {
                    mLogistic = mSelectLogistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    //自有物流默认使用订单号作为快递单号
                    if (!StringUtils.isEmpty(mLogistic.Name) && mLogistic.Name.equals("自有物流")) {
                        // Own logistics reuses the order number as the courier number, and the
                        // cursor goes to the end of it.
                        mEdExpress.setText(mOrder != null && !StringUtils.isEmpty(mOrder.OddNumber) ? mOrder.OddNumber : "");
                        mEdExpress.setSelection(mEdExpress.getText().length());
                    } else {
                        // Any other courier clears the number so that a stale order number is not
                        // submitted.
                        mEdExpress.setText("");
                        mEdExpress.setSelection(0);
                    }
                }
            }
        });
    }

    public void onClick(View view) {
        // This method receives both the courier label and the commit button.
        switch (view.getId()) {
            case R.id.tv_express://物流公司
                pvLogistics.show();
                break;
            case R.id.btn_commit_delivery://确认发货
                // The checks run in a fixed order: batch selection, courier, courier number, then
                // counts. The first one that fails shows its toast and stops the commit.
                final String logisticsnumber = mEdExpress.getText().toString().trim();

                if (!mDeliveryAdapter.checkSendBatchSelect()) {
                    ToastUtils.showNormalToast(mContext, "请先选择发货数量！");
                    break;
                }

                if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                    break;
                }
                if (StringUtils.isEmpty(logisticsnumber)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                    break;
                }
                if(!mDeliveryAdapter.checkSendBatchCount()) {
                    ToastUtils.showNormalToast(mContext, "发货数量不能大于购买数量！请仔细核对！");
                    break;
                }

                // A true result from setSendBatchCount is stored as IsFull 1, and false as 0. The
                // value is written onto mDelivery before any confirmation, so a cancelled partial
                // shipment leaves IsFull at 0.
                mDelivery.IsFull = mDeliveryAdapter.setSendBatchCount() ? 1 : 0;

                // A partial shipment waits for the user to confirm. Cancelling submits nothing.
                if (mDelivery.IsFull == 0) {
                    //弹出分多次发货dialog
                    CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "此订单商品未全部发货，确认分多次发货吗？");
                    dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // logisticsnumber is final so the dialog callback sends the number
                            // read at tap time, even if the field changes later.
                            mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, logisticsnumber);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                } else {
                    mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, logisticsnumber);
                }
                break;
        }
    }

    @Override
    public Context getSupplierDeliveryContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // The user gets the network toast and the page switches to the error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The page states used here are 0 normal, 1 loading, 2 error and 3 empty.
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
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
    public void orderDeliverySuccess(List<OrderDeliver> deliverList) {
        //配货之后的请求成功，不做处理
    }

    @Override
    public void getGoodsBatchData(List<SendBatch> data) {
        // A null or empty batch list only shows a message and opens no dialog.
        if (data == null || data.isEmpty()) {
            showMessage("该产品无批次信息，暂无法进行此操作！");
            return;
        }
        // The dialog edits mDeliveryProduct, the product set in onSelectBatch. On confirm the
        // whole list is redrawn rather than a single row.
        SelectSendBatchDialog dialog = new SelectSendBatchDialog(mContext, data, mDeliveryProduct);
        dialog.setOnConfirmListener(new SelectSendBatchDialog.OnConfirmListener() {
            @Override
            public void onConfirmSelectedBatch(DeliveryProduct deliveryProduct) {
                //更新当前商品
                mDeliveryAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void requstDeliverySuccess(DeliveryResponse response) {
        //获取配货单信息成功
        if(response != null) {
            mDelivery = response;
            initDeliveryView();
        }
    }

    @Override
    public void confirmDeliverySuccess(String msg) {
        //确认发货成功
        showMessage(msg);
        //通知订单页面更新
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
