/*
 * Binds pre-sale product cards with an image, current and struck-through prices, a status button,
 * a sold or start-time line and a per-row countdown. GroupStatus 2 counts down to EndTime, 1 to
 * BeginTime, and any other value to EndTime. When a timer finishes, status 1 moves to 2 and
 * anything else moves to 0, and the row is rebound, which starts a timer for the new phase.
 * leftTimeMap keeps one timer per countdown TextView, so rebinding a recycled view cancels its old
 * timer; setNewPreSaleList and cancelAllTimers stop them all.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreSaleListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {

    /**
     * Receives clicks on the whole card with the current adapter position; it may be null, in
     * which case clicks are ignored.
     */
    private MyItemClickListener mListener;

    /**
     * 保存当前正在运行倒计时的条目
     */
    private Map<TextView, CountDownView> leftTimeMap;


    public PreSaleListAdapter(Context mContext, int layoutResId, List<GroupProduct> data) {
        super(layoutResId, data);
        this.mContext = mContext;
        leftTimeMap = new HashMap<>();
    }

    public void setNewPreSaleList(List<GroupProduct> newData){
        // Stops old timers before swapping data so they do not keep writing into views rebound to
        // new items.
        cancelAllTimers();
        setNewData(newData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupProduct item) {
        //商品图片
        SquareDraweeView imageView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(imageView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.MinPrice));
        //        给每个Item赋予不同的价格文本
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.SalesPrice));
        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        //        使textview Item带有删除线
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        TextView tvStartTime = helper.getView(R.id.tv_start_time);
        long leftTime = 0;
        SpannableString ss = null;
        if (item.GroupStatus == 2) {
            helper.setText(R.id.tv_group_buy, "去抢购");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
            ss = new SpannableString("已售" + MoneyUtil.convertQuantityFormat(item.ActualQuantity) + (!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The red span covers the characters from index 2 up to the last character. Example:
            // "已售12件" leaves the two-character prefix and the final unit grey, with "12" red.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftTime = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(item.EndTime));
        } else if (item.GroupStatus == 1) {
            helper.setText(R.id.tv_group_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
            ss = new SpannableString(DateUtils.dateToString5(item.BeginTime) + "开售");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftTime = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(item.BeginTime));
        } else {
            helper.setText(R.id.tv_group_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
            // Sold-out rows show an empty line, yet still get a timer toward EndTime.
            ss = new SpannableString("");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftTime = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(item.EndTime));
        }
        helper.setText(R.id.tv_actual_quantity, ss);

        // The map is keyed by the TextView, so a recycled view finds and cancels the timer left
        // from its previous item.
        CountDownView timer = leftTimeMap.get(tvStartTime);
        if (timer != null) {
            timer.cancel();
        }

        // Ticks every 1000 ms, and each tick renders the remaining time through the listener
        // below.
        timer = new CountDownView(leftTime, 1000, tvStartTime);
        timer.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisUntilFinished) {
                return new SpannableString(DateUtils.getTimeExpend(millisUntilFinished));
            }

            @Override
            public void onTimerFinishe() {
                // Any status other than 1, including 0 itself, ends as 0.
                if (item.GroupStatus == 1) {
                    item.GroupStatus = 2;
                } else {
                    item.GroupStatus = 0;
                }
                int index = mData.indexOf(item);
                if (index >= 0) {
                    mData.set(index, item);
                }
                // The position is -1 once the view is detached, and then no refresh is requested.
                int position = helper.getAdapterPosition();
                if (position >= 0) {
                    notifyItemChanged(position);
                }

            }
        });
        // A timer with no time left is not started but is still stored, so it is replaced or
        // cancelled like the others.
        if (leftTime > 0) {
           timer.start();
        }

        leftTimeMap.put(tvStartTime, timer);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (mListener != null) {
                    mListener.onItemClick(view,helper.getAdapterPosition());
                }
            }
        });
    }

    public void cancelAllTimers() {
        Iterator iter = leftTimeMap.entrySet().iterator();
        while (iter.hasNext()) {
            // Each cancel is wrapped separately, so an exception on one entry does not stop the
            // rest from being cancelled.
            try {
                Map.Entry<TextView, CountDownView> entry = (Map.Entry<TextView, CountDownView>) iter.next();
                CountDownView timer = entry.getValue();
                timer.cancel();
            } catch (Exception ex) {
            }

        }
        // Clearing drops all view references; convert will create fresh timers on the next bind.
        leftTimeMap.clear();
    }

    public void setOnItemClickListener(MyItemClickListener listener)
    {
        mListener = listener;
    }
}
