/*
 * Bottom-sheet form for entering a shipping address. The region is not typed: tapping the area
 * field opens a province/city/area picker, created on first use, whose result is written straight
 * into the shared mAddress. Confirm copies the trimmed text fields into that same object, checks
 * them in a fixed order and hands the object to onConfirm, which subclasses can override.
 * setUiBeforShow copies mAddress back into the widgets, so a subclass that swaps mAddress before
 * showing gets a prefilled form.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ProvinceCityAreaPickerView;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 新增收货地址：收货人、手机、省市区(选择器)和详细地址。保存成功后由调用方关闭
 */
public class AddAddressDialog extends BottomBaseDialog<AddAddressDialog> {

    protected TextView mTvTitle;
    private ImageButton mBtnClose;
    private EditText mEtName;
    private EditText mEtMobile;
    private TextView mTvArea;
    private EditText mEtAddress;
    private Button mBtnConfirm;
    private ProvinceCityAreaPickerView mAreaPicker;
    /**
     * 编辑中的地址，省市区由选择器填入
     */
    protected Address mAddress = new Address();
    private IAddAddress mListener;

    public AddAddressDialog(Context context, View animateView) {
        super(context, animateView);
        // Width ratio 1 makes the sheet span the full screen width.
        widthScale(1);
    }

    @Override
    public View onCreateView() {
        final View contentView = View.inflate(mContext, R.layout.dialog_add_address, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mEtName = (EditText) contentView.findViewById(R.id.et_name);
        mEtMobile = (EditText) contentView.findViewById(R.id.et_mobile);
        mTvArea = (TextView) contentView.findViewById(R.id.tv_area);
        mEtAddress = (EditText) contentView.findViewById(R.id.et_address);
        mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built once and reused, so later taps reopen the same instance and
                // listener.
                if (mAreaPicker == null) {
                    mAreaPicker = new ProvinceCityAreaPickerView(mContext, (ViewGroup) contentView);
                    mAreaPicker.setProvinceCityAreaSelectListener(new ProvinceCityAreaPickerView.OnProvinceCityAreaSelectListener() {
                        @Override
                        public void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area) {
                            // Null picker levels become "" so the empty-province check on confirm
                            // catches a missing selection.
                            mAddress.Province = province != null ? province.getPickerViewText() : "";
                            mAddress.City = city != null ? city.getPickerViewText() : "";
                            mAddress.Area = area != null ? area.getPickerViewText() : "";
                            setAreaText();
                        }
                    });
                }
                // Preselects the stored region so reopening the picker starts from the last
                // choice.
                mAreaPicker.setDefaultSelectOptions(mAddress.Province, mAddress.City, mAddress.Area);
                mAreaPicker.show();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives mAddress itself, not a copy; editing and confirming again
                // keeps mutating the object already handed out.
                mAddress.Name = mEtName.getText().toString().trim();
                mAddress.Mobile = mEtMobile.getText().toString().trim();
                mAddress.Address = mEtAddress.getText().toString().trim();
                // Only the first failing check shows a toast. City and area are not checked here,
                // only province.
                if (TextUtils.isEmpty(mAddress.Name)) {
                    ToastUtils.showNormalToast(mContext, "请输入收货人");
                } else if (TextUtils.isEmpty(mAddress.Mobile)) {
                    ToastUtils.showNormalToast(mContext, R.string.mobile_phone_empty);
                } else if (TextUtils.isEmpty(mAddress.Province)) {
                    ToastUtils.showNormalToast(mContext, "请选择所在地区");
                } else if (TextUtils.isEmpty(mAddress.Address)) {
                    ToastUtils.showNormalToast(mContext, "请输入详细地址");
                } else {
                    onConfirm(mAddress);
                }
            }
        });
        return contentView;
    }

    @Override
    public void setUiBeforShow() {
        mEtName.setText(mAddress.Name);
        mEtMobile.setText(mAddress.Mobile);
        mEtAddress.setText(mAddress.Address);
        setAreaText();
    }

    private void setAreaText() {
        // Empty parts are skipped along with their leading space: Province "A", City "", Area "C"
        // gives "A C".
        mTvArea.setText((TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area));
    }

    /**
     * Hook for subclasses; the base version forwards to the add listener and does nothing if none
     * is set.
     */
    protected void onConfirm(Address address) {
        if (mListener != null) {
            mListener.onIAddAddress(address);
        }
    }

    public void setOnAddAddress(IAddAddress listener) {
        mListener = listener;
    }

    public interface IAddAddress {
        void onIAddAddress(Address address);
    }
}
