/*
 * Quantity stepper that holds a count in the current unit and checks it against limits in base
 * units, where the count times radixValue must reach batchNumber and not exceed maxValue. The +
 * and − buttons, a debounced text edit, or a quantity dialog each pass a candidate value through
 * checkCountValue, which clamps it and converts it back to the current unit. changeWord then
 * writes the text, refreshes the button images and reports to IChangeCoutCallback. When the field
 * is editable, typing is validated 2 seconds after the last change; otherwise tapping the field
 * opens a PurchaseQuantityDialog. The buttons and the dialog do nothing unless a callback is set
 * and its checkCanChange returns true.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

public class CounterView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText mEtCount;
    private ImageButton mBtnCountMinus;
    private ImageButton mBtnCountAdd;
    private double minValue = 0;  //最小值
    private double maxValue = Integer.MAX_VALUE;   //最大值
    private double batchNumber = 1;//设置起批量
    /**
     * Base-unit quantity per one current unit; counts are multiplied by it before limit checks,
     * and above 1 only whole counts are entered and shown.
     */
    private double radixValue = 1;
    /**
     * Current quantity, expressed in the current unit mUnit.
     */
    private double countValue = 0;
    private String mUnit = "件";
    /**
     * Unit shown in limit toasts when the converted limit comes out as 0 or less.
     */
    private String baseUnit = "件";
    private String mType = "购买";
    private List<AuxiliaryUnit> units;
    private Context mContext;

    private IChangeCoutCallback callback;
    private QuantityHandler mHandler;
    private ProductConfig productConfig;
    private boolean textEditable = true;//默认可编辑

    /**
     * Message code for the debounced validation of typed text.
     */
    private static final int MSG_VALIDATE = 100;

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Read once here; QuantityDigits decides whether rate-1 counts keep decimals and how many
        // decimals typing allows.
        this.productConfig = MyApplication.getInstance().getProductConfig();
        initView(context, attrs);
    }

    public void setCallback(IChangeCoutCallback callback) {
        this.callback = callback;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates the child views into this layout itself, so the findViewById calls below
        // resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.model_count_view, this);

        int minusSize;
        int addSize;
        int mTextSize;
        int mTtextColor;

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CounterView);

        //scale count minus size
        minusSize = a.getDimensionPixelSize(4, 5);
        mBtnCountMinus = findViewById(R.id.btn_count_minus);
        mBtnCountMinus.setPadding(minusSize, minusSize, minusSize,
                minusSize);
        mBtnCountMinus.setOnClickListener(this);

        //scale count add size
        addSize = a.getDimensionPixelSize(0,
                5);
        mBtnCountAdd = findViewById(R.id.btn_count_add);
        mBtnCountAdd.setPadding(addSize, addSize, addSize, addSize);
        mBtnCountAdd.setOnClickListener(this);

        //scale count text size
        mTextSize = a.getDimensionPixelSize(8,
                14);

        //scale count text color
        mTtextColor = a.getColor(6,
                Color.BLACK);

        //scale count min value
        minValue = a.getInt(3, 0);
        //scale count max value
        maxValue = a.getInt(2, Integer.MAX_VALUE);

        //scale count first value
        batchNumber = a.getInt(1, 1);

        //scale count radix value
        radixValue = a.getInt(5, 1);
        countValue = a.getInt(9, 0);
        textEditable = a.getBoolean(7, true);
        // All styled attributes are read before this; the TypedArray must not be used after
        // recycling.
        a.recycle();

        mEtCount = findViewById(R.id.et_count);
        mEtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mEtCount.setTextColor(mTtextColor);
        // Editable mode lets typing drive validation through the watcher and takes no clicks;
        // otherwise the field cannot take focus and a click opens the quantity dialog instead.
        if (textEditable) {
            mEtCount.addTextChangedListener(this);
            mEtCount.setClickable(false);//不处理点击事件
        } else {
            mEtCount.setFocusable(false);
            mEtCount.setFocusableInTouchMode(false);
            mEtCount.setClickable(true);//处理点击事件
        }
        // Only the non-editable branch leaves the field clickable, so only that mode gets the
        // click listener.
        if (mEtCount.isClickable()) {
            mEtCount.setOnClickListener(this);
        }
        // Created on the constructing thread, so delayed validation runs on that thread's looper.
        mHandler = new QuantityHandler();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setBatchNumber(double batchNumber) {
        this.batchNumber = batchNumber;
    }

    public double getBatchNumber() {
        return batchNumber;
    }

    public double getRadixValue() {
        return radixValue;
    }

    /**
     * Also swaps the input filter and key listener, because whole-number entry applies only when
     * the rate is above 1.
     */
    public void setRadixValue(double radixValue) {
        this.radixValue = radixValue;
        setInputFilter();
    }

    public String getUnit() {
        return mUnit;
    }

    /**
     * Empty or null units are ignored and the previous unit stays; setBaseUnit and setType follow
     * the same rule.
     */
    public void setUnit(String unit) {
        if (!TextUtils.isEmpty(unit)) {
            this.mUnit = unit;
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

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.mType = type;
        }
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }

    /**
     * Updates text, cursor and button images but does not notify the callback; changeWord adds the
     * notification.
     */
    public void setCountValue(double countValue) {
        if (this.countValue != countValue) {
            this.countValue = countValue;
        }
        setCounterText();
        // Cursor goes after the last character so further typing appends.
        mEtCount.setSelection(mEtCount.getText().toString().trim().length());
        checkCountBtn();
    }

    public double getCountValue() {
        return countValue;
    }

    private void setCounterText() {
        // The watcher is detached while the text is set, so programmatic updates do not schedule
        // another delayed validation.
        mEtCount.removeTextChangedListener(this);
        // Rates above 1 show the integer part, e.g. 3.0 as "3"; otherwise MoneyUtil formats the
        // quantity.
        mEtCount.setText(radixValue > 1 ? String.valueOf(new BigDecimal(countValue).intValue()) : MoneyUtil.convertQuantityFormat(countValue));
        mEtCount.addTextChangedListener(this);
    }


    /**
     * Clamps with position 0, so a too-low value rises to the batch minimum, then displays and
     * returns it without reporting to the callback.
     */
    public double setVilidateValue(double value) {
        double countNum = checkCountValue(value, 0);
        setCountValue(countNum);
        return countNum;
    }

    private void setInputFilter() {
        // Rate above 1 allows digits only, zero decimals and a phone keypad; otherwise digits and
        // a point, with QuantityDigits decimals when configured above 0, else 2.
        if (radixValue > 1) {
            //带小数位  有小数点并且最大小数为位数位0，即整数
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0)});
            mEtCount.setKeyListener(new NumberKeyListener() {
                protected char[] getAcceptedChars() {
                    return new char[]{
                            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'
                    };
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            });
        } else {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.QuantityDigits > 0 ? productConfig.QuantityDigits : 2)});
            mEtCount.setKeyListener(new NumberKeyListener() {
                protected char[] getAcceptedChars() {
                    return new char[]{
                            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'
                    };
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_count:
                if (!textEditable) {
                    if (callback != null && callback.checkCanChange()) {
                        // Built once and reused; its listener reads the callback field when it
                        // fires, so a later setCallback still takes effect.
                        if (purchaseQuantityDialog == null) {
                            purchaseQuantityDialog = new PurchaseQuantityDialog(mContext, null);
                            purchaseQuantityDialog.setOnConfirmListener(new PurchaseQuantityDialog.OnConfirmListener() {
                                @Override
                                public String onGetUnitPrice(double countValue, double rote) {
                                    return callback != null ? callback.getUnitPrice(countValue, rote) : null;
                                }

                                @Override
                                public void onConfirmListener(String unit, double num, double rote) {
                                    // Only a change in amount or rate is applied; changeWord then
                                    // updates the display and reports the new unit, amount and
                                    // rate.
                                    if (countValue != num || radixValue != rote) {
                                        mUnit = unit;
                                        countValue = num;
                                        radixValue = rote;
                                        changeWord(unit, countValue, radixValue);
                                        setUnit(unit);
                                    }
                                }
                            });
                        }
                        // Limits and state are pushed on every tap, so the reused dialog opens
                        // with the latest values.
                        purchaseQuantityDialog.setMinValue(minValue);
                        purchaseQuantityDialog.setBatchNumber(batchNumber);
                        purchaseQuantityDialog.setMaxValue(maxValue);
                        purchaseQuantityDialog.setRadixValue(radixValue);
                        purchaseQuantityDialog.setCountValue(countValue);
                        purchaseQuantityDialog.setAuxiliaryUnits(units);
                        purchaseQuantityDialog.setUnit(mUnit);
                        purchaseQuantityDialog.setBaseUnit(baseUnit);
                        purchaseQuantityDialog.setType(mType);
                        purchaseQuantityDialog.show();
                    }
                }
                break;
            case R.id.btn_count_add:
                doAddCount();
                break;
            case R.id.btn_count_minus:
                doSubCount();
                break;
        }
    }

    private PurchaseQuantityDialog purchaseQuantityDialog;

    /**
     * Steps down by one current unit; position -1 makes checkCountValue fall back to the minValue
     * floor instead of the batch minimum, and an unchanged result does nothing.
     */
    public void doSubCount() {
        if (callback != null && callback.checkCanChange()) {
            double minusValue = checkCountValue(countValue - 1, -1);
            if (minusValue != countValue) {
                changeWord(mUnit, minusValue, radixValue);
            }
        }
    }

    /**
     * Steps up by one; a result below the batch minimum is raised to it, one above the maximum is
     * lowered to it.
     */
    public void doAddCount() {
        if (callback != null && callback.checkCanChange()) {
            double addValue = checkCountValue(countValue + 1, 1);
            if (addValue != countValue) {
                changeWord(mUnit, addValue, radixValue);
            }
        }
    }

    /**
     * Display is updated first, then the callback gets the unit and rate along with the count so
     * it can convert to base units.
     */
    private void changeWord(String unit, double countValue, double radixValue) {
        setCountValue(countValue);
        if (callback != null) callback.changeCount(unit, countValue, radixValue);
    }

    /**
     * Only swaps images; taps on a disabled-looking button still reach doAddCount/doSubCount,
     * which clamp again. With rate 12 and maxValue 100 the add image is disabled from count 8.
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
     * Works in base units (countNum × radixValue) and returns a count in the current unit;
     * position -1 marks a decrement. With rate 1, no QuantityDigits and batchNumber 5, adding from
     * 3 gives 4, below 5, so 5 is returned with a toast; with rate 12, countNum 1 is 12 base
     * units, passes, and converts back to 1.
     */
    private double checkCountValue(double countNum, int postion) {
        if (countNum * radixValue < batchNumber) {
            if (postion != -1) {
                double minValue = getMinRadixValue(batchNumber);
                if (batchNumber > 0) {
                    // The toast shows the converted minimum in mUnit, or the raw batchNumber in
                    // baseUnit when the conversion gives 0 or less.
                    ToastUtils.showNormalToast(mContext, String.format("至少要%s%s%s", mType, radixValue > 1 ? String.valueOf(new BigDecimal(minValue > 0 ? minValue : batchNumber).intValue()) : MoneyUtil.convertQuantityFormat(minValue > 0 ? minValue : batchNumber), minValue > 0 ? mUnit : baseUnit));
                }
                return minValue;
            } else {
                // A decrement below the batch drops to the minValue floor; with minValue 0 no
                // toast is shown and the count falls to 0.
                double doubleValue = getMinRadixValue(this.minValue);
                if (this.minValue > 0) {
                    ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s", mType, radixValue > 1 ? String.valueOf(new BigDecimal(doubleValue > 0 ? doubleValue : this.minValue).intValue()) : MoneyUtil.convertQuantityFormat(doubleValue > 0 ? doubleValue : this.minValue), doubleValue > 0 ? mUnit : baseUnit));
                }
                return doubleValue;
            }
        } else if (countNum * radixValue > maxValue) {
            // This local shadows the field and holds the largest current-unit count that fits,
            // e.g. 100 base units at rate 12 gives 8.
            double maxValue = getMaxRadixValue(this.maxValue);
            ToastUtils.showNormalToast(mContext, String.format("最多可%s%s%s", mType, radixValue > 1 ? String.valueOf(new BigDecimal(maxValue > 0 ? maxValue : this.maxValue).intValue()) : MoneyUtil.convertQuantityFormat(maxValue > 0 ? maxValue : this.maxValue), maxValue > 0 ? mUnit : baseUnit));
            return maxValue;
        }
        // In range, the value is multiplied and then divided by the rate, truncated to an integer
        // unless decimals are allowed, e.g. 2.7 at rate 1 without QuantityDigits becomes 2.
        return getMaxRadixValue(radixValue * countNum);
    }

    /**
     * Converts a base-unit lower limit to the current unit; with decimal quantities at rate 1 it
     * is returned unchanged. At rate 1 a value in (0, 1) becomes 1 (floor of 1.5) and larger
     * values are floored, so 2.5 gives 2; at other rates the quotient is rounded up, so 5 at rate
     * 12 gives 1 and 30 gives 3.
     */
    private double getMinRadixValue(double value) {
        if (productConfig != null && productConfig.QuantityDigits > 0 && radixValue == 1.0) {
            return Arith.div(value, radixValue);
        } else {
            if (value > 0 && value < radixValue) {
                if (radixValue == 1.0)
                    return Math.floor(Arith.div(value + radixValue, radixValue));
                else
                    return Math.ceil(Arith.div(value, radixValue));
            } else {
                if (radixValue == 1.0)
                    return Math.floor(Arith.div(value, radixValue));
                else
                    return Math.ceil(Arith.div(value, radixValue));
            }
        }
    }

    /**
     * 换算为当前单位下的数量
     */
    private double getMaxRadixValue(double value) {
        // Unlike getMinRadixValue this truncates toward zero, so a positive limit is not exceeded:
        // 100 at rate 12 gives 8, i.e. 96 base units.
        if (productConfig != null && productConfig.QuantityDigits > 0 && radixValue == 1.0) {
            return Arith.div(value, radixValue);
        } else {
            return new BigDecimal(Arith.div(value, radixValue)).intValue();
        }
    }

    /**
     * 校准数据
     */
    public void validateCountValue() {
        // Counts of 0 or less are left unclamped; the callback is notified every time, even when
        // nothing changed.
        if (countValue > 0) {
            countValue = checkCountValue(countValue, 0);
        }
        changeWord(mUnit, countValue, radixValue);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit cancels the pending check and reschedules it, so only text left unchanged for
        // 2 seconds is validated.
        if (mHandler.hasMessages(MSG_VALIDATE)) {
            mHandler.removeMessages(MSG_VALIDATE);
        }
        Message msg = new Message();
        msg.what = MSG_VALIDATE;
        // The text is captured here, and the handler validates this snapshot rather than the
        // field's text at run time.
        msg.obj = s.toString();
        mHandler.sendMessageDelayed(msg, 2000);
    }

    class QuantityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_VALIDATE) {
                double value = 0;
                // Empty text resets the count to 0 and reports it. Otherwise the parsed value is
                // clamped as in setVilidateValue; the result is taken and reported, as the + and
                // − buttons do, when it differs from the count or from what was typed.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()) && !".".equals(msg.obj.toString())) {
                    value = Double.parseDouble(msg.obj.toString());
                    double newValue = checkCountValue(value, 0);
                    if (newValue != value || newValue != countValue) {
                        changeWord(mUnit, newValue, radixValue);
                    }
                } else {
                    changeWord(mUnit, value, radixValue);
                }
            }
        }
    }
}
