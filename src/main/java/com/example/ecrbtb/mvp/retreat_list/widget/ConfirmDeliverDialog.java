/*
 * Bottom sheet dialog that collects a courier company, a tracking number and, unless the return
 * type is 1, a buyer address, then hands them to an OnConfirmListener. The caller passes the
 * return type to the constructor and supplies the courier and address lists through setters.
 * onCreateView builds the courier picker from whatever courier list is set at that moment, so
 * setLogistics must be called first. setUiBeforShow wires the clicks: the courier row opens the
 * picker, the address row opens an AddressSelectDialog, and confirm checks the inputs in order
 * before calling back. The picker and address callbacks overwrite the chosen courier and address
 * held in fields.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.widget.AddressSelectDialog;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {
    private Context mContext;
    private LinearLayout linearSelectExpress;
    private TextView mTvExpress;
    private EditText mEtNumber;
    private LinearLayout linearSelectAddress;
    private TextView mTvAddress;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Courier chosen in the picker; it stays null until the user picks one, and while null it
     * blocks confirm.
     */
    private Logistic mLogistic;
    /**
     * Buyer address shown and sent on confirm; set by setAddress or by the address picker, and
     * required only when mReType is not 1.
     */
    private Address mAddress;
    /**
     * Return type from the constructor; 1 hides the address row, skips the address check and sends
     * an empty address.
     */
    private int mReType;
    private String oddNumber;
    private List<Logistic> logistics;
    private List<Address> addressList;
    private OptionsPickerView pvLogistics;
    private OnConfirmListener listener;

    public ConfirmDeliverDialog(Context context, int reType) {
        super(context, null);
        this.mContext = context;
        this.mReType = reType;
        // Stretches the bottom dialog to the full screen width.
        widthScale(1.0f);
    }

    public void setLogistics(List<Logistic> logistics) {
        this.logistics = logistics;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }
    public void setAddress(Address address) {
        this.mAddress = address;
        // Needs a non-null address and an already created view, because it writes straight into
        // the address TextView.
        mTvAddress.setText(getAddressString());
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_confirm_deliver, null);
        linearSelectExpress = (LinearLayout) inflate.findViewById(R.id.linear_select_express);
        mTvExpress = (TextView) inflate.findViewById(R.id.tv_express);
        mEtNumber = (EditText)inflate. findViewById(R.id.et_number);

        linearSelectAddress = (LinearLayout)inflate. findViewById(R.id.linear_select_address);
        mTvAddress = (TextView) inflate.findViewById(R.id.tv_address);

        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mBtnCancel = (Button)inflate. findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        // The picker is built here, after the views are found, because initOptions also resets
        // mTvExpress and mEtNumber.
        initOptions(mContext, (ViewGroup) inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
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
                // The number is trimmed, so input made only of spaces counts as empty.
                String number = mEtNumber.getText().toString().trim();
                // Checks run in the order courier, number, address, and only the first failing one
                // is reported by a toast.
                if(mLogistic == null){
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                }else if(StringUtils.isEmpty(number)){
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                }else if(mReType != 1 && mAddress == null){
                    ToastUtils.showNormalToast(mContext, "请添加买家地址");
                }else{
                    // With no listener set, a valid confirm neither calls back nor dismisses, so
                    // the dialog stays open.
                    if (listener != null) {
                        // For return type 1 the address argument is an empty string; otherwise it
                        // is the text built by getAddressString.
                        listener.onConfirmDeliver(mLogistic,number,mReType == 1?"":getAddressString());
                        dismiss();
                    }
                }
            }
        });

    }

    private void initOptions(Context context, ViewGroup container) {
        // The picker is given the dialog's own root view as its container.
        pvLogistics = new OptionsPickerView(context, container);
        List<String> logisticsList = new ArrayList<>();
        // A null courier list leaves the picker empty; names are added in list order, so a picker
        // index maps to the same index in logistics.
        if (logistics != null) {
            for (Logistic logistic : logistics) {
                logisticsList.add(logistic.Name);
            }
        }
        pvLogistics.setPicker(logisticsList);
        pvLogistics.setTitle("选择快递公司");
        pvLogistics.setCyclic(false);
        mTvExpress.setText("请选择快递公司");
        mEtNumber.setText("");
        // Starts the wheel on the first entry each time the view is created.
        pvLogistics.setSelectOptions(0);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Reads logistics at selection time and ignores the pick if that list is null or
                // empty; a new courier clears any typed number and moves the cursor to the start.
                if (logistics != null && !logistics.isEmpty()) {
                    mLogistic = logistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    mEtNumber.setText("");
                    mEtNumber.setSelection(0);
                }
            }
        });

    }
    private void showShoppingAddressDialog() {
        if (addressList == null || addressList.isEmpty()) {
            ToastUtils.showNormalToast(mContext, "暂无收货地址");
            return;
        }
        // -1 means no preselection; an address with Id 0 is never matched, and the first list
        // entry with the same Id wins.
        int selectedIndex = -1;
        if (mAddress != null && mAddress.Id != 0) {
            for (int i = 0; i < addressList.size(); i++) {
                if (mAddress.Id == addressList.get(i).Id) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        final AddressSelectDialog addressSelectDialog = new AddressSelectDialog(mContext, null);
        addressSelectDialog.setAddressList(addressList);
        addressSelectDialog.show();
        // The preselection is applied after show() and only when a match was found.
        if (selectedIndex > -1) addressSelectDialog.setItemChecked(selectedIndex);
        addressSelectDialog.setOnSelectedListener(new AddressSelectDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, Address address) {
                // Picking an address closes only the address dialog; this dialog stays open
                // showing the new address text.
                addressSelectDialog.dismiss();
                mAddress = address;
                mTvAddress.setText(getAddressString());
            }
        });
    }
    /**
     * Joins the non-empty parts: Province, City, Area and Address separated by spaces, then Name
     * and Mobile after commas. Example: Province A, City B, empty Area, Address C, Name D and
     * empty Mobile give "A B C,D". mAddress must be non-null.
     */
    private String getAddressString(){
        return (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                + (TextUtils.isEmpty(mAddress.City) ? "" : (" " + mAddress.City))
                + (TextUtils.isEmpty(mAddress.Area) ? "" : (" " + mAddress.Area))
                + (TextUtils.isEmpty(mAddress.Address) ? "" : (" " + mAddress.Address))
                + (TextUtils.isEmpty(mAddress.Name) ? "" : ("," + mAddress.Name))
                + (TextUtils.isEmpty(mAddress.Mobile) ? "" : ("," + mAddress.Mobile));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the soft keyboard once the dialog itself has been dismissed.
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface OnConfirmListener {
        void onConfirmDeliver(Logistic logistic, String number,String address);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
