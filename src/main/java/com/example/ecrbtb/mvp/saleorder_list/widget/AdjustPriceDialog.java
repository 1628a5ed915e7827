/*
 * Shows a bottom sheet for changing an order's payable amount. The caller supplies an OrderAdjust
 * through setOrderAdjust, onCreateView fills the read-only fields from it, and setUiBeforShow
 * wires the buttons. On confirm, the typed price difference and reason are checked against the
 * order's Payables. The free-freight choice is then written back into the same OrderAdjust, and
 * that object plus the raw input strings go to the OnConfirmListener. Every dismissal also closes
 * the soft keyboard.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class AdjustPriceDialog extends BottomBaseDialog<AdjustPriceDialog> {

    private Context     mContext;
    private TextView    mTvOddNumber;
    private TextView    mTvOriginalPrice;
    private TextView    mTvProductPrice;
    private TextView    mTvIsFreight;
    private EditText    mEtSpreadPrice;
    private TextView    mTvRealPrice;
    private CheckBox    mCkIsFreight;
    private EditText    mEtReason;
    private ImageButton mBtnClose;
    private Button      mBtnCancel;
    private Button      mBtnConfirm;

    private OrderAdjust          adjust;
    private OnConfirmListener    listener;

    public AdjustPriceDialog(Context context, View animateView) {
        super(context, animateView);
        mContext = context;
        widthScale(1f);
    }

    /**
     * Must be called before the dialog is shown, because onCreateView reads every displayed value
     * from this object and confirm later writes FreeFreight back into it.
     */
    public void setOrderAdjust(OrderAdjust adjust) {
        this.adjust = adjust;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_adjust_price, null);

        mTvOddNumber     = (TextView) view.findViewById(R.id.tv_oddnumber);
        mTvOriginalPrice = (TextView) view.findViewById(R.id.tv_originalprice);
        mTvRealPrice     = (TextView) view.findViewById(R.id.tv_realprice);
        mTvProductPrice  = (TextView) view.findViewById(R.id.tv_productprice);
        mTvIsFreight     = (TextView) view.findViewById(R.id.tv_isFreight);
        mCkIsFreight     = (CheckBox) view.findViewById(R.id.ck_freight);
        mEtSpreadPrice   = (EditText) view.findViewById(R.id.et_spread_price);
        mEtReason        = (EditText) view.findViewById(R.id.et_reason);
        mBtnClose        = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnCancel       = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm      = (Button) view.findViewById(R.id.btn_confirm);

        mTvOddNumber.setText(adjust.OddNumber);
        mTvOriginalPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.OriginalAmount));

        // The whole text is painted red first, then the last 8 characters are repainted gray;
        // those 8 are exactly the bracketed goods-plus-freight suffix, so changing the suffix
        // means changing that offset.
        SpannableString priceText = new SpannableString("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.Payables) + "(商品价+运费)");
        priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), priceText.length() - 8, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvRealPrice.setText(priceText);

        mTvProductPrice.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.ProductAmount));

        // Free freight is derived here rather than read: zero freight means free. When Freight is
        // 0 the checkbox is hidden but left checked and a fixed label shows instead; when Freight
        // is above 0 the checkbox starts unchecked and is the only control shown.
        adjust.FreeFreight = adjust.Freight == 0 ? true : false;
        mCkIsFreight.setChecked(adjust.FreeFreight);
        mTvIsFreight.setText(adjust.FreeFreight ? "是" : "否");

        mTvIsFreight.setVisibility(adjust.Freight > 0 ? View.GONE : View.VISIBLE);
        mCkIsFreight.setVisibility(adjust.Freight > 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void setUiBeforShow() {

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
                String spreadPrice = mEtSpreadPrice.getText().toString();
                String reason      = mEtReason.getText().toString();
                boolean isFreight  = mCkIsFreight.isChecked();

                if (StringUtils.isEmpty(spreadPrice)) {
                    ToastUtils.showNormalToast(mContext, "请输入调整价格");
                    return;
                }
                // A reason is required only when the free-freight box is checked; with the box
                // unchecked an empty reason is accepted.
                if (isFreight && StringUtils.isEmpty(reason)) {
                    ToastUtils.showNormalToast(mContext, "请输入调整原因");
                    return;
                }
                double spread;
                try {
                    spread = Double.parseDouble(spreadPrice);
                } catch (NumberFormatException e) {
                    ToastUtils.showNormalToast(mContext, "请输入调整价格");
                    return;
                }
                // The negated comparison also rejects NaN input, since NaN >= 0 is false. Example:
                // with Payables 100, a spread of -120 gives -20 and is refused, -100 gives 0 and
                // passes, and any positive spread passes.
                if (!(spread + adjust.Payables >= 0)) {
                    ToastUtils.showNormalToast(mContext, "请输入调整价格且不能大于实付价格");
                    return;
                }

                // Because the hidden checkbox stays checked when freight is zero, such orders
                // always confirm with FreeFreight true. The listener receives the original input
                // string, not the parsed double.
                adjust.FreeFreight = isFreight;
                // With no listener set, the dialog stays open after a valid confirm.
                if (listener != null) {
                    listener.onConfirmAdjust(adjust, spreadPrice, reason);
                    dismiss();
                }
            }
        });

    }

    /**
     * Close, cancel and confirm all end up here, so the keyboard raised for the two input fields
     * is hidden on every exit path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface OnConfirmListener {
        void onConfirmAdjust(OrderAdjust adjust, String spreadPrice, String reason);
    }


    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }

}
