/*
 * Bottom-sheet form that collects a contact phone, a needed quantity, a remark and an SMS code,
 * either for a given Product or, when none is set, for a typed goods name. setProduct has to be
 * called before setUiBeforShow runs, since that method reads the product to choose between the
 * product card and the goods-name field. setUiBeforShow also wires all the listeners. The code
 * link validates the phone, asks the OnConfirmListener to send a code and starts a countdown;
 * submit validates every field and passes the values to onConfirmScanty. dismiss stops any
 * countdown and closes the keyboard.
 */
package com.example.ecrbtb.mvp.category.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ScantyGoodsDialog extends BottomBaseDialog<ScantyGoodsDialog> {
    private LinearLayout mLayoutProduct;
    private SquareDraweeView mSimpleView;
    private TextView mTvProductName;
    private TextView mTvProductSpec;
    private EditText mEtGoodsName;
    private EditText mEtMobilePhone;
    private EditText mEtBuyQuantity;
    private EditText mEtRemark;
    private EditText mEtMobileCode;
    private TextView mTvProductUnit;
    private TextView mTvVerfiyCode;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnSubmit;
    private Context mContext;
    private Product product;
    private OnConfirmListener listener;

    private RegularUtils regularUtils;
    /**
     * Holds the most recently started countdown. It stays null until the first code request, hence
     * the null check before cancelling.
     */
    private VeryCodeCountDownTimer myCountDownTimer;

    public ScantyGoodsDialog(Context context, View animateView) {
        super(context, animateView);
        mContext = context;
        regularUtils = RegularUtils.getRegular();
        // widthScale(1.0f) makes the sheet span the full width of the screen.
        widthScale(1.0f);
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /***
     * 取消计时
     */
    public void cancelCountDownTimer() {
        if (myCountDownTimer != null) {
            // onCancel is used rather than cancel, so the code link is also reset to its clickable
            // retry label.
            myCountDownTimer.onCancel();
        }
    }

    @Override
    public View onCreateView() {
        // Only inflates the layout and looks up views. setUiBeforShow fills them and attaches
        // listeners, and it depends on these fields being set first.
        View contentView = View.inflate(mContext, R.layout.dialog_scanty_goods, null);
        mLayoutProduct = (LinearLayout) contentView.findViewById(R.id.layout_product);
        mSimpleView = (SquareDraweeView) contentView.findViewById(R.id.simple_view);
        mTvProductName = (TextView) contentView.findViewById(R.id.tv_productName);
        mTvProductSpec = (TextView) contentView.findViewById(R.id.tv_productSpec);
        mEtGoodsName = (EditText) contentView.findViewById(R.id.et_goodsName);
        mEtMobilePhone = (EditText) contentView.findViewById(R.id.et_mobilePhone);
        mEtBuyQuantity = (EditText) contentView.findViewById(R.id.et_quantity);
        mEtRemark = (EditText) contentView.findViewById(R.id.et_remarks);
        mEtMobileCode = (EditText) contentView.findViewById(R.id.et_mobileCode);
        mTvProductUnit = (TextView) contentView.findViewById(R.id.tv_unit);
        mTvVerfiyCode = (TextView) contentView.findViewById(R.id.tv_verfiycode);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        mBtnSubmit = (Button) contentView.findViewById(R.id.btn_submit);

        return contentView;
    }

    @Override
    public void setUiBeforShow() {

        if (product != null) {
            //有商品数据
            CommonUtils.setDraweeViewImage(mSimpleView, product.DefaultPic,
                    CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            mTvProductName.setText(product.ProductName);
            // Spec placeholders (empty, "无", "-" or the literal text "null") all show as blank.
            // For example, SpecValue "-" shows nothing and "500g" shows "500g".
            mTvProductSpec.setText(StringUtils.isEmpty(product.SpecValue) ||
                    product.SpecValue.equals("无") || product.SpecValue.equals("-") ||
                    product.SpecValue.equals("null") ? "" : product.SpecValue);

            // An empty unit falls back to the default "个".
            mTvProductUnit.setText(StringUtils.isEmpty(product.Unit) ? "个" : product.Unit);

        } else {
            // Without a product, the product card is hidden and the goods-name field is shown;
            // submit then requires that field.
            mLayoutProduct.setVisibility(View.GONE);
            mEtGoodsName.setVisibility(View.VISIBLE);
        }

        mEtMobileCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Go, Done or a hardware Enter on the code field all trigger submit, so
                // keyboard submission runs the same validation as the button. event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mBtnSubmit.performClick();
                    return true;
                }
                return false;
            }
        });

        mTvVerfiyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobilePhone = mEtMobilePhone.getText().toString();
                if (StringUtils.isEmpty(mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "请输入可联系的手机号");
                    return;
                }

                // Same phone checks as submit, so no code is requested for an empty or malformed
                // number.
                boolean isRightMoblieFormat = regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone);
                if (!isRightMoblieFormat) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }

                //发送验证码并开始倒计时
                if (listener != null) {
                    // Without a listener, no code is sent and no countdown starts.
                    listener.sendMobileCode(mobilePhone);

                    // 60 000 ms in 1 000 ms ticks. A new timer is created on each successful
                    // click.
                    myCountDownTimer = new VeryCodeCountDownTimer(60 * 1000, 1000);
                    myCountDownTimer.start();
                }

            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScantyGoodsDialog.this.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScantyGoodsDialog.this.dismiss();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String goodsName = mEtGoodsName.getText().toString();
                String mobilePhone = mEtMobilePhone.getText().toString();
                String buyQuantityStr = mEtBuyQuantity.getText().toString();
                String remark = mEtRemark.getText().toString();
                String mobileCode = mEtMobileCode.getText().toString();

                // Checks run in form order and stop at the first failure with a toast: goods name
                // (only when there is no product), phone present, phone format, quantity, then
                // code.
                if (product == null && StringUtils.isEmpty(goodsName)) {
                    ToastUtils.showNormalToast(mContext, "请输入商品名称+品牌");
                    return;
                }

                if (StringUtils.isEmpty(mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "请输入可联系的手机号");
                    return;
                }

                boolean isRightMoblieFormat = regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone);
                if (!isRightMoblieFormat) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }

                if (StringUtils.isEmpty(buyQuantityStr)) {
                    ToastUtils.showNormalToast(mContext, "请输入需求量");
                    return;
                }

                double buyQuantity;
                try {
                    // Any text Double.parseDouble accepts passes, for example "2.5" becomes 2.5.
                    // Unparseable text reuses the empty-quantity toast.
                    buyQuantity = Double.parseDouble(buyQuantityStr);
                } catch (NumberFormatException e) {
                    ToastUtils.showNormalToast(mContext, "请输入需求量");
                    return;
                }

                // The code is only checked for presence here.
                if (StringUtils.isEmpty(mobileCode)) {
                    ToastUtils.showNormalToast(mContext, "请输入手机验证码");
                    return;
                }

                //成功获取参数
                if (listener != null) {
                    // The quantity has already been parsed as a double above. Without a product the
                    // typed goods name is sent as the product name.
                    // The dialog stays open after this call.
                    Product scanty = product;
                    if (scanty == null) {
                        scanty = new Product();
                        scanty.ProductName = goodsName;
                    }
                    listener.onConfirmScanty(scanty, mobilePhone, mobileCode, buyQuantity, remark);
                }

            }
        });

    }

    @Override
    public void dismiss() {
        // The parent dismiss runs first. Then the timer is stopped so its ticks no longer change
        // the code link, and finally the keyboard is closed.
        super.dismiss();

        cancelCountDownTimer();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmScanty(Product product, String mobilePhone, String mobileCode, double needNum, String remark);

        void sendMobileCode(String mobilePhone);
    }


    /**
     * Drives the code link's label: the link is unclickable while ticking and is restored when the
     * timer finishes or is cancelled.
     */
    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerfiyCode.setClickable(false);
            // Shows whole seconds left, truncated. For example, 42 500 ms left shows 42 followed
            // by the retry text.
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");

        }

        @Override
        public void onFinish() {
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }

        public void onCancel() {
            // CountDownTimer.cancel does not call onFinish, so onFinish is called here to restore
            // the label and make the link clickable again.
            this.cancel();
            onFinish();
        }
    }
}
