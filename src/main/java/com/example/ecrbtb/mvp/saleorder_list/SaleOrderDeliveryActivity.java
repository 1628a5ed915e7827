/*
 * Screen for shipping a sale order: it takes the order from the launching intent and asks the
 * presenter for delivery data, first for depot 0. Each response rebuilds the depot radio buttons,
 * the product list and the courier picker. Picking another depot sends a new request for that
 * depot's id, which replaces the data again. Products can open a batch dialog through the
 * presenter. The commit button checks the input in a fixed order before handing the order id, the
 * response, the courier and the tracking number to the presenter. On success it posts an update
 * event and closes.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDeliveryView;
import com.example.ecrbtb.mvp.saleorder_list.widget.SelectSendBatchDialog;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单发货界面
 */
public class SaleOrderDeliveryActivity extends BaseActivity implements ISaleOrderDeliveryView {

    /**
     * Package-private so the injector can assign it directly.
     */
    Toolbar mToolbar;

    private SaleOrderDeliveryPresenter mPresenter;
    private Order mOrder;
    /**
     * Latest delivery response; each depot change replaces it, and it is the object whose IsFull
     * flag is set and sent on commit.
     */
    private DeliveryResponse mDelivery;
    /**
     * Stays null until a courier is picked, and commit is refused while it is null.
     */
    private Logistic mLogistic;
    /**
     * Product whose batch request is pending; getGoodsBatchData reads it when the batches arrive.
     */
    private DeliveryProduct mDeliveryProduct;

    private DeliveryProductAdapter mDeliveryAdapter;
    private OptionsPickerView pvLogistics;

    /**
     * Package-private like the other injected views; holds one radio button per depot of the
     * current response.
     */
    FlowRadioGroup mRadioGroup;
    RecyclerView mRvProduct;
    TextView mTvExpress;
    EditText mEdExpress;

    @Override
    protected void initView(final ViewDataBinding binding) {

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
                // The tag holds the depot Id set in initDeliveryView; a button without a tag falls
                // back to 0, the same value initData sends first. A tag that is not an integer
                // makes parseInt throw.
                RadioButton checked = (RadioButton) group.findViewById(checkedId);
                if (checked != null) {
                    Object tag = checked.getTag();
                    // Dereferences mOrder, so initIntent must have set it before any button is
                    // checked.
                    mPresenter.requestOrderDeliveryData(mOrder.OddNumber, tag != null ? Integer.parseInt(tag.toString()) : 0);
                }
            }
        });

        // Starts empty; setNewData fills it once the first response arrives.
        mDeliveryAdapter = new DeliveryProductAdapter(SaleOrderDeliveryActivity.this, R.layout.item_delivery_product, new ArrayList<DeliveryProduct>());
        mDeliveryAdapter.setOrderItemListener(new IDeliveryProductListener() {
            @Override
            public String getDeliveryProductPrice(DeliveryProduct mDeliveryProduct) {
                return mPresenter.getDeliveryProductPrice(mDeliveryProduct);
            }

            @Override
            public void onSelectBatch(DeliveryProduct product) {
                mDeliveryProduct = product;
                // Batches are requested for the depot of the current response, so the dialog lists
                // stock from the depot being shipped from.
                mPresenter.getGoodsBatchData(mDeliveryProduct.GoodsId, mDelivery.depotId);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(mLayoutManager);
        mRvProduct.setHasFixedSize(true);
        // Keeps the list from taking part in nested scrolling with its parent.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(mDeliveryAdapter);

        // Must follow setTitle, since the logged page name is read back from the toolbar; it also
        // needs mOrder already set.
        postPageVisit("SaleOrderDelivery", mToolbar.getTitle().toString(), "OrderNum=" + mOrder.OddNumber);
    }

    @Override
    protected void initIntent(Intent data) {
        super.initIntent(data);
        // Callers must put the order under the "order_data" key; without it mOrder is null and
        // later uses of it throw.
        mOrder = (Order) data.getParcelableExtra("order_data");
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.requestOrderDeliveryData(mOrder.OddNumber, 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(SaleOrderDeliveryActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Kept in mPresenter so the view's callbacks can reach it; the base class gets the same
     * instance.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SaleOrderDeliveryPresenter(SaleOrderDeliveryActivity.this);
        return mPresenter;
    }

    private void initDeliveryView() {
        if (mDelivery != null) {
            // Old buttons are removed first so repeated responses don't stack depots.
            mRadioGroup.removeAllViews();
            if (mDelivery.depots != null && !mDelivery.depots.isEmpty()) {
                for (OrderDepot depot : mDelivery.depots) {
                    RadioButton radioButton = new RadioButton(mContext);
                    // Ids are generated at runtime because the buttons are built in code and need
                    // ids that the group and the check listener can look up.
                    radioButton.setId(CommonUtils.generateViewId());
                    radioButton.setTag(depot.Id);
                    radioButton.setText(depot.depotName);
                    // Only a depot flagged 1 starts checked; any other value leaves the button
                    // unchecked.
                    radioButton.setChecked(depot.checked == 1);
                    mRadioGroup.addView(radioButton);
                }
            }

            // Set before the new data so the rows are bound with the current batch-number flag.
            mDeliveryAdapter.setIsOpenBatchNumber(mDelivery.IsOpenBatchNumber);
            mDeliveryAdapter.setNewData(mPresenter.getDeliveryProductList(mDelivery));

            initExpressOptions();
        }
    }

    /**
     * Rebuilds the courier picker from the current response; the names are added in list order, so
     * the picker index selects the same entry in mDelivery.logistics.
     */
    private void initExpressOptions() {
        ViewGroup rootView = (ViewGroup) findViewById(getRootView());
        pvLogistics = new OptionsPickerView(mContext, rootView);
        // Cleared with the text below, so a courier picked for another depot is not sent.
        mLogistic = null;
        ArrayList<String> options1Items = new ArrayList<>();
        // A response without logistics gives an empty picker.
        if (mDelivery.logistics != null) {
            for (Logistic logistic : mDelivery.logistics) {
                options1Items.add(logistic.Name);
            }
        }
        pvLogistics.setPicker(options1Items);
        pvLogistics.setTitle("请选择快递公司");
        pvLogistics.setCyclic(false);

        // The label is reset too, so it never shows a courier from the previous response.
        mTvExpress.setText("请选择快递公司");
        pvLogistics.setSelectOptions(0);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Guards the empty list, where index 0 would be out of range.
                if (mDelivery.logistics != null && !mDelivery.logistics.isEmpty()) {
                    mLogistic = mDelivery.logistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    // Picking a courier clears the tracking number, so a number typed for another
                    // courier is not submitted with this one.
                    mEdExpress.setText("");
                    mEdExpress.setSelection(0);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: with no courier chosen and
     * an empty number, only the courier toast appears.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_express:
                pvLogistics.show();
                break;
            case R.id.btn_commit_delivery:
                // Trimmed so a number of only spaces counts as empty.
                String mExpressNumber = mEdExpress.getText().toString().trim();
                if (!mDeliveryAdapter.checkSendBatchSelect()) {
                    ToastUtils.showNormalToast(mContext, "请先选择发货数量！");
                } else if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                } else if (StringUtils.isEmpty(mExpressNumber)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                } else if (!mDeliveryAdapter.checkSendBatchCount()) {
                    ToastUtils.showNormalToast(mContext, "发货数量不能大于购买数量！请仔细核对！");
                } else {
                    // IsFull becomes 1 when setSendBatchCount returns true and 0 otherwise, and is
                    // written into the response object that is sent.
                    mDelivery.IsFull = mDeliveryAdapter.setSendBatchCount() ? 1 : 0;
                    mPresenter.commitDeliverySend(mOrder.Id, mDelivery, mLogistic, mExpressNumber);
                }
                break;
        }
    }

    @Override
    public Context getOrderDeliveryContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * The page-state codes map as 0 normal, 1 loading, 2 error and 3 empty.
     */
    @Override
    public void showEmptyPage() {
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
    public void orderDeliverySuccess(List<OrderDeliver> result) {

    }

    /**
     * Opens the batch dialog for the product stored by onSelectBatch; a null or empty list shows a
     * message and no dialog.
     */
    @Override
    public void getGoodsBatchData(List<SendBatch> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            SelectSendBatchDialog dialog = new SelectSendBatchDialog(mContext, dataList, mDeliveryProduct);
            dialog.setOnConfirmListener(new SelectSendBatchDialog.OnConfirmListener() {
                @Override
                public void onConfirmSelectedBatch(DeliveryProduct product) {
                    // Refreshes every row so the confirmed batch choice shows in the list.
                    mDeliveryAdapter.notifyDataSetChanged();
                }
            });
            dialog.show();
        } else {
            showMessage("该产品无批次信息，暂无法进行此操作！");
        }
    }

    @Override
    public void requstDeliverySuccess(DeliveryResponse data) {
        // A null response leaves the screen as it was.
        if (data != null) {
            mDelivery = data;
            initDeliveryView();
        }
    }

    @Override
    public void confirmDeliverySuccess(String msg) {
        showMessage(msg);
        // Posted before finishing so any subscribers can refresh the order before this screen
        // closes.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }

    @Override
    protected int getRootView() {
        // Used by initExpressOptions as the parent the courier picker attaches to.
        return R.id.fl_root;
    }

}
