/*
 * Binds each panic-buy product to a list row and runs a countdown in that row toward the sale's
 * start or end. convert picks the button label and the countdown target from IsStart and
 * PanicStatus. It then replaces any timer already attached to the row's countdown TextView and
 * records the new one in leftTimeMap. When a countdown finishes, the item moves to its next state
 * and its row is rebound, so convert works out the next phase. cancelAllTimers must run before the
 * list is swapped, as setNewPanicBuyList does, so old timers stop and the map is emptied.
 */
package com.example.ecrbtb.mvp.panic_buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanicBuyListAdapter extends BaseQuickAdapter<PanicBuyProduct, BaseViewHolder> {

    /**
     * Holds one timer per countdown TextView. Rows are recycled, so keying by view lets a rebind
     * find and cancel the timer left by the item that row showed before.
     */
    private Map<TextView, CountDownView> leftTimeMap;
    private MyItemClickListener mListener;

    public PanicBuyListAdapter(Context mContext, int layoutResId, List<PanicBuyProduct> data) {
        super(layoutResId, data);
        this.mContext = mContext;
        leftTimeMap = new HashMap<>();
    }

    public void setNewPanicBuyList(List<PanicBuyProduct> data) {
        // Cancels every running countdown before swapping data, so timers from the old list cannot
        // fire onTimerFinishe for items that are no longer shown.
        cancelAllTimers();
        setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PanicBuyProduct item) {
        SquareDraweeView simpleView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(simpleView, item.ImgSrc,
                CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        helper.setText(R.id.tv_name, item.Title);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.Price));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.CostPrice));
        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is set again alongside
        // the strike-through.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        helper.setText(R.id.tv_buy_quantity, "已售" + MoneyUtil.convertQuantityFormat(item.BuyQuantity) + item.Unit + "/可销"
                + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit);

        TextView tvStartTime = helper.getView(R.id.tv_start_time);

        // Stays 0 for ended or sold-out items, which hides the countdown and keeps the timer from
        // starting.
        long leftTime = 0;//秒杀活动剩余时间
        //活动即将开始，计算距开始的剩余时间
        if (item.IsStart != 1) {
            helper.setText(R.id.tv_panic_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.green_btn_bg);
            String currentDateAndTime = DateUtils.getCurrentDateAndTime();
            String startTime = DateUtils.dateToString4(item.StartTime);
            leftTime = DateUtils.getDateTimeDistance(currentDateAndTime, startTime);
        } else {
            if (item.PanicStatus == 0) {//活动结束
                helper.setText(R.id.tv_panic_buy, "已结束");
                helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.gray_btn_bg3);
            } else if (item.PanicStatus == -1) {//抢光了
                helper.setText(R.id.tv_panic_buy, "已抢光");
                helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.gray_btn_bg3);
            } else {
                helper.setText(R.id.tv_panic_buy, "马上抢");
                helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.red_pay_btn_bg);
                String currentDateAndTime = DateUtils.getCurrentDateAndTime();
                String endTime = DateUtils.dateToString4(item.EndTime);
                leftTime = DateUtils.getDateTimeDistance(currentDateAndTime, endTime);
            }
        }

        //当前是否显示抢购倒计时
        helper.setVisible(R.id.tv_start_time, leftTime > 0);

        CountDownView newCountDownTimer = null;
        CountDownView timer = leftTimeMap.get(tvStartTime);
        // Stops the timer left on this recycled view so two timers never write into the same
        // TextView.
        if (timer != null) {
            timer.cancel();
        }
        // Created even when leftTime is 0 so it is still stored in the map and cancelled on the
        // next rebind or cancelAllTimers; it is started only when time remains.
        newCountDownTimer = new CountDownView(leftTime, 1000, tvStartTime);
        newCountDownTimer.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {

            @Override
            public SpannableString getSpannableStringByMillisTime(long millis) {
                String time = DateUtils.getTimeExpend(millis);
                return new SpannableString(time);
            }

            @Override
            public void onTimerFinishe() {
                // Advances one phase: a running sale becomes ended and an upcoming one becomes
                // started. For example, an upcoming item whose countdown ends gets IsStart = 1,
                // and the rebind then shows 马上抢 with a countdown to EndTime unless PanicStatus is
                // 0 or -1.
                if (item.IsStart == 1) item.PanicStatus = 0;
                else item.IsStart = 1;

                // indexOf is -1 when the item is no longer in the list, and then nothing is
                // refreshed.
                int index = mData.indexOf(item);
                if (index >= 0) {
                    mData.set(index, item);
                    notifyItemChanged(index);
                }
            }
        });
        if (leftTime > 0) newCountDownTimer.start();
        leftTimeMap.put(tvStartTime, newCountDownTimer);


        helper.setOnClickListener(R.id.tv_panic_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, not captured at bind time, so it follows
                    // the row if items have moved since binding.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });

    }

    /**
     * 清空所有计时器
     */
    public void cancelAllTimers() {
        // A failing cancel is swallowed so the loop still reaches every entry before the map is
        // cleared.
        Iterator iterator = leftTimeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                ((CountDownView) entry.getValue()).cancel();
            } catch (Exception e) {
            }
        }
        leftTimeMap.clear();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

}
