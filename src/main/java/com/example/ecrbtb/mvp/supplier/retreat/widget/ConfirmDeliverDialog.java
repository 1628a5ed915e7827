/*
 * Bottom sheet for confirming a shipment. The user picks a dispatch depot from radio buttons and a
 * courier from a picker narrowed to that depot's allowed couriers, then types a tracking number
 * and, unless mReType is 1, picks a buyer address. Data must be pushed through the setters before
 * the dialog is shown, because onCreateView builds the depot buttons and courier picker from
 * storages, logistics and oddNumber as they are at that moment. Changing depot rebuilds the picker
 * and resets the courier choice. Confirm toasts the first missing field, or passes the choices to
 * OnConfirmListener without dismissing.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.widget.AddressSelectDialog;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {

    private Context mContext;
    private View mRootView;

    private FlowRadioGroup depotRadioGroup;
    /**
     * Chosen depot. It is first set from the initially checked item in initDepots, then by radio
     * changes.
     */
    private OrderDepot mOrderDepot;
    private List<OrderDepot> storages;
    /*快递公司*/
    private LinearLayout linearSelectExpress;
    private TextView mTvExpress;
    private EditText mEtNumber;
    /**
     * Chosen courier. It is cleared and recomputed every time initOptions runs, and changed by
     * picker selections.
     */
    private Logistic mLogistic;
    private List<Logistic> logistics;
    /*收货地址*/
    private LinearLayout linearSelectAddress;
    private TextView mTvAddress;
    private Address mAddress;
    private List<Address> addressList;

    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Tracking number used to pre-fill the input, but only while the chosen courier is the 自有物流
     * entry.
     */
    private String oddNumber;
    private OnConfirmListener listener;
    private OptionsPickerView pvLogistics;
    /**
     * When 1, the address row is hidden and not validated, and an empty address string is sent on
     * confirm.
     */
    private int mReType;

    public ConfirmDeliverDialog(Context context, int mReType) {
        super(context, null);
        this.mContext = context;
        this.mReType = mReType;
        this.widthScale(1.0F);
    }

    public void setStorages(List<OrderDepot> data) {
        this.storages = data;
    }

    public void setLogistics(List<Logistic> data) {
        this.logistics = data;
    }

    /**
     * The view must already exist, since mTvAddress is only assigned in onCreateView. The address
     * must be non-null, because getAddressString reads its fields.
     */
    public void setAddress(Address address) {
        this.mAddress = address;
        mTvAddress.setText(getAddressString());
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    @Override
    public View onCreateView() {
        mRootView = View.inflate(mContext, R.layout.dialog_supplier_deliver, null);
        depotRadioGroup = (FlowRadioGroup)mRootView.findViewById(R.id.rg_depot);
        linearSelectExpress = (LinearLayout)mRootView.findViewById(R.id.linear_select_express);
        mTvExpress = (TextView)mRootView.findViewById(R.id.tv_express);
        mEtNumber = (EditText)mRootView.findViewById(R.id.et_number);
        linearSelectAddress = (LinearLayout)mRootView.findViewById(R.id.linear_select_address);
        mTvAddress = (TextView)mRootView.findViewById(R.id.tv_address);
        mBtnClose = (ImageButton)mRootView.findViewById(R.id.btn_close);
        mBtnCancel = (Button)mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button)mRootView.findViewById(R.id.btn_confirm);

        // Depots are built first because initOptions filters couriers by the depot that initDepots
        // records as selected.
        initDepots();
        initOptions();
        return mRootView;
    }

    @Override
    public void setUiBeforShow() {
        depotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag holds the depot's index in storages, set in initDepots. A missing tag
                // falls back to index 0, and an index beyond storages keeps the previous depot.
                RadioButton buttonSize = (RadioButton)group.findViewById(checkedId);
                if (buttonSize != null) {
                    Object tag = buttonSize.getTag();
                    int position = tag != null ? Integer.parseInt(tag.toString()) : 0;
                    if(storages != null && storages.size() > position) {
                        mOrderDepot = storages.get(position);
                    }
                    // Rebuilding the picker drops the earlier courier choice and number text,
                    // since the new depot may allow different couriers.
                    initOptions();
                }
            }
        });
        if (mReType == 1) {
            linearSelectAddress.setVisibility(View.GONE);
        } else {
            linearSelectAddress.setVisibility(View.VISIBLE);
        }
        linearSelectExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvLogistics.show();
            }
        });
        linearSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShoppingAddressDialog();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mEtNumber.getText().toString().trim();
                if(mOrderDepot == null) { //没有选择发货仓库
                    ToastUtils.showNormalToast(mContext, "请选择发货仓库");
                    return;
                }
                if(mLogistic == null) { //没有选择快递公司
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                    return;
                }
                if(StringUtils.isEmpty(number)) { //快递单号为空
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                    return;
                }
                // Checks run in the order depot, courier, number, address, so only the first
                // missing field is reported.
                if(mReType != 1 && mAddress == null) { //收货地址为空
                    ToastUtils.showNormalToast(mContext, "请添加买家地址");
                    return;
                }
                // The dialog is not dismissed here, even after a successful confirm.
                if(listener != null) {
                    listener.onConfirmDeliver(mOrderDepot, mLogistic, number, mReType == 1 ? "" : getAddressString());
                }
            }
        });
    }

    /**
     * Runs only for a non-empty storages list; otherwise the group stays as inflated and
     * mOrderDepot is not set here, so confirm asks for a depot.
     */
    private void initDepots() {
        if(storages != null && !storages.isEmpty()) {
            depotRadioGroup.removeAllViews();
            int i = 0;
            for (OrderDepot item : storages) {
                RadioButton mRadioButton = new RadioButton(mContext);
                mRadioButton.setId(CommonUtils.generateViewId());
                // The index tag lets the check listener map a button back to its storages entry.
                mRadioButton.setTag(i);
                mRadioButton.setText(item.depotName);
                mRadioButton.setChecked(item.checked == 1);
                // The selection is recorded directly because the check listener is only attached
                // later, in setUiBeforShow. If several items have checked == 1, the last one wins.
                if(item.checked == 1) {
                    mOrderDepot = item;
                }
                depotRadioGroup.addView(mRadioButton);
                i++;
            }
        }
    }

    /**
     * Creates a new picker over the couriers the current depot allows. The depot's Logistics field
     * holds courier Ids separated by pipes; when it is empty or "-1", no filter applies. A 自有物流
     * entry among the kept couriers is preselected and pre-fills oddNumber; otherwise no courier
     * is chosen. Example: couriers with Ids 1, 2, 3, where 2 is 自有物流, and Logistics "1|2" keep two
     * rows, giving selectIndex 1 and mLogistic courier 2.
     */
    private void initOptions() {
        pvLogistics = new OptionsPickerView<>(mContext, (ViewGroup)mRootView);
        int selectIndex = 0;
        List<String> optionsItems = new ArrayList<>();
        // 与选择器条目一一对应的快递公司
        final List<Logistic> optionLogistics = new ArrayList<>();
        mLogistic = null;
        if(logistics != null) {
            List<String> logisticsIds = null;
            if(mOrderDepot != null && !StringUtils.isEmpty(mOrderDepot.Logistics) && !mOrderDepot.Logistics.equals("-1")) {
                // split takes a regex, so the pipe is wrapped in a character class to match it
                // literally instead of as alternation.
                logisticsIds = Arrays.asList(mOrderDepot.Logistics.split("[|]"));
            }
            // i counts only the kept couriers, so selectIndex lines up with both the picker rows
            // and optionLogistics.
            int i = 0;
            for (Logistic item : logistics) {
                if(logisticsIds != null && !logisticsIds.isEmpty()) {
                    if(!logisticsIds.contains(String.valueOf(item.Id))) {
                        continue;
                    }
                }
                // If several kept couriers have this name, the last of them is selected.
                if(!StringUtils.isEmpty(item.Name) && item.Name.equals("自有物流")) {
                    selectIndex = i;
                    mLogistic = item;
                }
                optionsItems.add(item.Name);
                optionLogistics.add(item);
                i++;
            }
        }
        pvLogistics.setPicker(optionsItems);
        pvLogistics.setTitle("选择快递公司");
        pvLogistics.setCyclic(false);
        if(mLogistic != null) {
            mTvExpress.setText(mLogistic.Name);
            mEtNumber.setText(!StringUtils.isEmpty(oddNumber) ? oddNumber : "");
            mEtNumber.setSelection(mEtNumber.getText().length());
        } else {
            mTvExpress.setText("请选择快递公司");
            mEtNumber.setText("");
        }
        pvLogistics.setSelectOptions(selectIndex);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The guard avoids indexing into an empty list when no courier passed the filter.
                // options1 indexes optionLogistics because it parallels optionsItems.
                if(!optionLogistics.isEmpty()) {
                    mLogistic = optionLogistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    // Only the 自有物流 courier restores oddNumber; any other courier clears the field
                    // so the number must be typed.
                    if(!StringUtils.isEmpty(mLogistic.Name) && mLogistic.Name.equals("自有物流")) {
                        mEtNumber.setText(!StringUtils.isEmpty(oddNumber) ? oddNumber : "");
                        mEtNumber.setSelection(mEtNumber.getText().length());
                    } else {
                        mEtNumber.setText("");
                        mEtNumber.setSelection(0);
                    }
                }
            }
        });
    }

    /**
     * Toasts and stops when there are no addresses. Otherwise it opens a selection dialog with the
     * current address preselected, matched by Id. An address with Id 0, or one not found in the
     * list, leaves nothing preselected.
     */
    private void showShoppingAddressDialog() {
        if(addressList == null || addressList.isEmpty()) {
            ToastUtils.showNormalToast(mContext, "暂无收货地址");
            return;
        }

        int currentAddress = -1;
        if(mAddress != null && mAddress.Id != 0) {
            for (int i = 0; i < addressList.size(); i++) {
                if(mAddress.Id == addressList.get(i).Id) {
                    currentAddress = i;
                    break;
                }
            }
        }

        final AddressSelectDialog addressSelectDialog = new AddressSelectDialog(mContext, null);
        addressSelectDialog.setAddressList(addressList);
        addressSelectDialog.show();
        if(currentAddress > -1) {
            addressSelectDialog.setItemChecked(currentAddress);
        }
        addressSelectDialog.setOnSelectedListener(new AddressSelectDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, Address address) {
                // Picking an address closes only the address dialog and refreshes the label; this
                // dialog stays open.
                addressSelectDialog.dismiss();
                mAddress = address;
                mTvAddress.setText(getAddressString());
            }
        });
    }

    /**
     * Joins the non-empty parts, with spaces before city, area and street and commas before name
     * and mobile. Example: Province P, City C, empty Area, Address X, Name N and Mobile M give "P
     * C X,N,M". mAddress must be non-null.
     */
    private String getAddressString() {
        String mStrAddress = (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province) +
                (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City) +
                (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area) +
                (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address) +
                (TextUtils.isEmpty(mAddress.Name) ? "" : "," + mAddress.Name) +
                (TextUtils.isEmpty(mAddress.Mobile) ? "" : "," + mAddress.Mobile);
        return mStrAddress;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(ConfirmDeliverDialog.this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the checked depot, the courier, the trimmed tracking number and the address text,
     * which is empty when mReType is 1.
     */
    public interface OnConfirmListener {
        void onConfirmDeliver(OrderDepot mOrderDepot, Logistic mLogistic, String oddNumber, String address);
    }
}
