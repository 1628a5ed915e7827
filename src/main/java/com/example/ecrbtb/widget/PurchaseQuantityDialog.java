/*
 * Bottom dialog for editing a purchase quantity, with minus and plus buttons, a text field and an
 * optional grid of packaging units. Callers set the limits, count, units and base unit before
 * showing. setUiBeforShow then selects the unit whose Translated equals radixValue, sets the input
 * rules and writes the count. Typed text is checked two seconds after the last edit through
 * QuantityHandler, while button taps and confirm call checkCountValue directly. countValue is in
 * the selected unit and is multiplied by radixValue before it is compared with minValue, maxValue
 * and batchNumber, which are in the base unit.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.math.BigDecimal;
import java.util.List;

public class PurchaseQuantityDialog extends BottomBaseDialog<PurchaseQuantityDialog> implements View.OnClickListener, TextWatcher {

    /**
     * Message code posted by afterTextChanged and handled by QuantityHandler; dismiss removes any
     * that are still pending.
     */
    private static final int MSG_VALIDATE = 100; // 校验数据

    private TextView mTvTitle;
    private EditText mEtCount; // 数量
    private ImageButton mBtnCountMinus;
    private ImageButton mBtnCountAdd;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private LinearLayout mLayoutUnit; // 包装单位布局
    private TextView mTvUnit; // 单位换算说明
    private NonScrollGridView mGridUnit;
    private TextView mTvUnitPrice; // 整包装单位售价

    /**
     * Base-unit floor, checked only when decreasing and when choosing the minus button image.
     */
    private double minValue = 0d; // 最低要求数量
    /**
     * Base-unit ceiling; the default leaves the count effectively unbounded.
     */
    private double maxValue = Integer.MAX_VALUE; // 最大数量
    /**
     * Base-unit floor for typed, confirmed and increased values, so a minus tap can go below it
     * down to minValue.
     */
    private double batchNumber = 1d; // 最小起批量
    /**
     * Base units per selected unit; a value above 1 switches the field to whole numbers only.
     */
    private double radixValue = 1d; // 基数 （默认是1）
    /**
     * Current count in the selected unit, not in base units.
     */
    private double countValue = 0d;
    private String mUnit = "件"; // 当前选中的单位，默认显示件
    private String baseUnit = "件";
    private String mType = "购买";
    private List<AuxiliaryUnit> units;
    private ProductConfig productConfig; // 商品配置信息

    public PurchaseQuantityDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    /**
     * Full-width dialog; the product config is read once here, and its QuantityDigits decides
     * whether base-unit quantities may be fractional.
     */
    private void init() {
        widthScale(1);
        productConfig = MyApplication.getInstance().getProductConfig();
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_purchase_quantity, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mEtCount = (EditText) inflate.findViewById(R.id.et_count);
        mBtnCountMinus = (ImageButton) inflate.findViewById(R.id.btn_count_minus);
        mBtnCountAdd = (ImageButton) inflate.findViewById(R.id.btn_count_add);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        mLayoutUnit = (LinearLayout) inflate.findViewById(R.id.layout_unit);
        mTvUnit = (TextView) inflate.findViewById(R.id.tv_unit);
        mGridUnit = (NonScrollGridView) inflate.findViewById(R.id.grid_unit);
        mTvUnitPrice = (TextView) inflate.findViewById(R.id.tv_unitPrice);

        // Created before the text watcher is attached, because afterTextChanged posts to this
        // handler.
        mHandler = new QuantityHandler();

        mEtCount.addTextChangedListener(this);
        mBtnCountMinus.setOnClickListener(this);
        mBtnCountAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Each unit is shown as a button. A click switches the unit first, so that the price text
        // and the input filter read the new radixValue.
        mGridUnit.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return units != null ? units.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return units.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AuxiliaryUnit unit = units.get(position);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                Button button = (Button) view.findViewById(R.id.btn_paymodel);
                button.setText(unit.Name);
                if (unit.IsSelected) {
                    button.setTextColor(Color.parseColor("#ff4242"));
                    button.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    button.setTextColor(Color.parseColor("#393939"));
                    button.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAuxiliaryUnit(unit);
                        initUnitPrice();
                        setInputFilter();
                    }
                });
                return view;
            }
        });
        return inflate;
    }


    /**
     * Runs with the values from the setters; the count is written using the radixValue given by
     * setRadixValue.
     */
    @Override
    public void setUiBeforShow() {
        setInputFilter();
        setCounterText(countValue);
        // Selecting the whole text means the first keystroke replaces the preset count.
        mEtCount.selectAll();

        String unitRelation = CommonUtils.getUnitConversion(units, baseUnit); // 获取基本单位与单位换算的说明
        mTvTitle.setText(String.format("修改%s数量", mType));

        if (units != null && !units.isEmpty()) {
            // May change mUnit to the matching unit's name. If no unit's Translated equals
            // radixValue, none is highlighted and mUnit is kept.
            initAuxiliaryUnit(units); // 激活包装单位
            adapter.notifyDataSetChanged();
            initUnitPrice(); // 初始单位售价

            // The conversion line is hidden when the helper returns null or only whitespace.
            if (unitRelation == null || TextUtils.isEmpty(unitRelation.trim())) {
                mTvUnit.setText("");
                mTvUnit.setVisibility(View.GONE);
            } else {
                mTvUnit.setText("单位换算：" + unitRelation); // 单位换算说明
                mTvUnit.setVisibility(View.VISIBLE);
            }
            mLayoutUnit.setVisibility(View.VISIBLE);
        } else {
            mLayoutUnit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the keyboard 100 ms after start, not inside onStart itself.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops a pending validation so it cannot rewrite the field after the dialog is gone; open
        // toasts and the keyboard are also cleared.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_VALIDATE);
        }
        ToastUtils.cancel();
        hideSoftInputFromWindow();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setRadixValue(double radixValue) {
        this.radixValue = radixValue;
    }

    public String getUnit() {
        return mUnit;
    }

    /**
     * Empty values are ignored, so the default unit stays in place.
     */
    public void setUnit(String unit) {
        if (!TextUtils.isEmpty(unit)) {
            mUnit = unit;
        }
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mType = type;
        }
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        if (!TextUtils.isEmpty(baseUnit)) {
            this.baseUnit = baseUnit;
        }
    }

    /**
     * Stores the value without touching the text field; setCounterText does both.
     */
    public void setCountValue(double countValue) {
        this.countValue = countValue;
    }

    public void setBatchNumber(double batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }

    private BaseAdapter adapter;

    /**
     * 初始化辅助单位
     *
     * @param units
     */
    private void initAuxiliaryUnit(List<AuxiliaryUnit> units) {
        if (units != null && !units.isEmpty()) {
            for (AuxiliaryUnit unit : units) {
                if (unit.Translated == radixValue) {
                    unit.IsSelected = true;
                    mUnit = unit.Name;
                    radixValue = unit.Translated;
                } else {
                    unit.IsSelected = false;
                }
            }
        }
    }

    /**
     * Matches by Id. It keeps the number and reinterprets it in the new unit: count 3, switched to
     * Translated 12, gives 36 base units. With batchNumber 50 this is too low, so the count
     * becomes ceil(50/12)=5 and a toast is shown.
     */
    private void switchAuxiliaryUnit(AuxiliaryUnit current) {
        for (AuxiliaryUnit unit : units) {
            if (unit.Id == current.Id) {
                unit.IsSelected = true;
                mUnit = unit.Name;
                radixValue = unit.Translated;
                setCounterText(checkCountValue(countValue, 0));
            } else {
                unit.IsSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示和隐藏整包装单位售价，以及单位售价
     */
    private void initUnitPrice() {
        if (radixValue <= 1 || countValue <= 0) {
            mTvUnitPrice.setVisibility(View.GONE); // 单位售价
        } else {
            mTvUnitPrice.setVisibility(View.VISIBLE); // 单位售价
        }
        if (listener != null) {
            String unitPrice = listener.onGetUnitPrice(countValue, radixValue);
            if (!StringUtils.isEmpty(unitPrice)) {
                mTvUnitPrice.setText("整" + mUnit + "：" + unitPrice.replace("\n", ""));
            } else {
                mTvUnitPrice.setText("");
                mTvUnitPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param value
     */
    public void setCounterText(double value) {
        setCountValue(value);
        mEtCount.removeTextChangedListener(this);
        mEtCount.setText(radixValue > 1 ? String.valueOf(new BigDecimal(countValue).intValue()) : MoneyUtil.convertQuantityFormat(countValue));
        mEtCount.addTextChangedListener(this);
        mEtCount.setSelection(mEtCount.getText().length());
        checkCountBtn();
    }


    /**
     * 检验当前值是否在范围范围内
     *
     * @param value
     * @param operator 0 正常比较，-1 减少，1 增加
     * @return
     */
    private double checkCountValue(double value, int operator) {
        value = value * radixValue; // 基本单位数量
        double minValue = 0d;
        if (value < batchNumber) { // 最低数量限制
            if (operator != -1) { // 校验选中的值是否在起批量内
                minValue = getMinRadixValue(batchNumber);
                if (this.batchNumber > 0) {
                    // When the rounded limit is 0, the toast shows the raw base-unit limit with
                    // baseUnit instead of the selected unit.
                    ToastUtils.showNormalToast(mContext, String.format("至少要%s%s%s", mType, radixValue > 1 ? String.valueOf(new BigDecimal(minValue > 0 ? minValue : this.batchNumber).intValue()) : MoneyUtil.convertQuantityFormat(minValue > 0 ? minValue : this.batchNumber), minValue > 0 ? mUnit : baseUnit));
                }
            } else {
                minValue = getMinRadixValue(this.minValue);
                if (this.minValue > 0) {
                    ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s", mType, radixValue > 1 ? String.valueOf(new BigDecimal(minValue > 0 ? minValue : this.minValue).intValue()) : MoneyUtil.convertQuantityFormat(minValue > 0 ? minValue : this.minValue), minValue > 0 ? mUnit : baseUnit));
                }
            }
        } else if (value > maxValue) { // 最大数量限制
            double maxValueNew = getMaxRadixValue(maxValue);
            ToastUtils.showNormalToast(mContext, String.format("最多可%s%s%s", mType, radixValue > 1 ? String.valueOf(new BigDecimal(maxValueNew > 0 ? maxValueNew : maxValue).intValue()) : MoneyUtil.convertQuantityFormat(maxValueNew > 0 ? maxValueNew : maxValue), maxValueNew > 0 ? mUnit : baseUnit));
            minValue = maxValueNew;
        } else {
            minValue = getMaxRadixValue(value);
        }
        return minValue;
    }

    /**
     * @param value 基本单位的值
     * @return
     */
    private double getMinRadixValue(double value) {
        double minValue;
        if (productConfig != null && productConfig.QuantityDigits > 0 && radixValue == 1) {
            minValue = Arith.div(value, radixValue);
        } else if (value > 0 && value < radixValue) {// 当最小值小于基数时取一个包装单位
            if (radixValue == 1) {
                minValue = Math.floor(Arith.div((value + radixValue), radixValue));// 最小值为1，向下取整后,+1得到的值
            } else {
                minValue = Math.ceil(Arith.div(value, radixValue));// 向上取整
            }
        } else {
            if (radixValue == 1) {
                minValue = Math.floor(Arith.div(value, radixValue));// 商品的基本单位时，向下取整
            } else {
                minValue = Math.ceil(Arith.div(value, radixValue)); // 向上取整
            }
        }
        return minValue;
    }

    /**
     * 获取当前单位下的最大值
     *
     * @param value
     * @return
     */
    private double getMaxRadixValue(double value) {
        double maxValue;
        if (productConfig != null && productConfig.QuantityDigits > 0 && radixValue == 1) {
            maxValue = Arith.div(value, radixValue);
        } else {
            maxValue = new BigDecimal(Arith.div(value, radixValue)).intValue();
        }
        return maxValue;
    }

    /**
     * Only swaps the button images. The limits themselves are enforced by checkCountValue on each
     * tap.
     */
    private void checkCountBtn() {
        if (countValue <= getMinRadixValue(minValue)) {
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_disable);
        } else {
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_normal);
        }

        if (countValue >= getMaxRadixValue(maxValue)) {
            mBtnCountAdd.setImageResource(R.drawable.btn_add_disable);
        } else {
            mBtnCountAdd.setImageResource(R.drawable.btn_add_normal);
        }
    }

    /**
     * Reapplied after every unit switch. Package units accept digits only. Base units accept a
     * decimal point, with QuantityDigits places or 2 when it is not configured.
     */
    private void setInputFilter() {
        if (radixValue > 1) {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0)});// 设置只能输入数字
            mEtCount.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                }
            });

        } else {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.QuantityDigits > 0 ? productConfig.QuantityDigits : 2)});// 限制小数位数，默认两位
            mEtCount.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                }
            });
        }
    }

    /**
     * 显示键盘
     */
    private void showSoftInputFromWindow() {
        mEtCount.setFocusable(true);
        mEtCount.setFocusableInTouchMode(true);
        mEtCount.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up even though no touch opened it.
        imm.showSoftInput(mEtCount, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports that it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtCount.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 输入框文本变化监听
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * Validates debounced text. Empty text or a lone "." sets the count to 0. A value that
     * checkCountValue changes is written back to the field; otherwise it is stored as is.
     */
    class QuantityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_VALIDATE) {
                // Double.parseDouble would throw NumberFormatException on an empty string or ".",
                // so both are filtered out first.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()) && !".".equals(msg.obj.toString())) {
                    double value = Double.parseDouble(msg.obj.toString());
                    double newValue = checkCountValue(value, 0);
                    if (newValue != value) {
                        setCounterText(newValue);
                    } else {
                        countValue = value;
                        checkCountBtn();
                    }
                } else {
                    countValue = 0d;
                    checkCountBtn();
                }
            }
        }
    }

    private QuantityHandler mHandler;

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce: each edit cancels the earlier message, so validation runs two seconds after
        // the last keystroke.
        if (mHandler.hasMessages(MSG_VALIDATE)) { // 如果有未校验完成的数据，则删除再发新的
            mHandler.removeMessages(MSG_VALIDATE);
        }
        Message msg = new Message();
        msg.what = MSG_VALIDATE;
        msg.obj = s.toString();
        mHandler.sendMessageDelayed(msg, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_count_minus: { // 减少数量
                // Passing -1 makes the lower bound minValue rather than batchNumber. The field is
                // rewritten only when the result differs from the current count.
                double newValue = checkCountValue(countValue - 1, -1);
                if (newValue != countValue) {
                    setCounterText(newValue);
                }
                break;
            }
            case R.id.btn_count_add: { // 增加数量
                double newValue = checkCountValue(countValue + 1, 1);
                if (newValue != countValue) {
                    setCounterText(newValue);
                }
                break;
            }
            case R.id.btn_cancel: // 取消
                dismiss();
                break;
            // Validates immediately rather than waiting for the debounced check. If the value had
            // to be corrected, the dialog stays open showing the adjusted count. Empty text
            // confirms 0.
            case R.id.btn_confirm: // 确认数量
                String string = mEtCount.getText().toString();
                if (!StringUtils.isEmpty(string) && !".".equals(string)) {
                    double val = Double.parseDouble(string);
                    double newValue = checkCountValue(val, 0);
                    setCounterText(newValue);
                    if (newValue != val) {
                        return;
                    }
                } else {
                    countValue = 0d;
                }

                // Without a listener, confirm neither reports nor dismisses.
                if (listener != null) {
                    listener.onConfirmListener(mUnit, countValue, radixValue);
                    dismiss();
                }
                break;

        }
    }

    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 回调结果监听
     */
    public interface OnConfirmListener {

        void onConfirmListener(String unit, double count, double radix);

        String onGetUnitPrice(double count, double radix);

    }
}
