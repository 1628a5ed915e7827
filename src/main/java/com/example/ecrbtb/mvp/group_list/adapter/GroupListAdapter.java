/*
 * Shows group-buy products as a list, each row with a price, a struck-through old price, a status
 * button and a live countdown. GroupStatus 1 counts down to BeginTime and 2 counts down to
 * EndTime; any other status, or a sold-out status 2, shows no countdown. A timer is kept per
 * countdown TextView in leftTimeMap, so a recycled row cancels its old timer before a new one
 * starts. When a timer ends, the item's status moves forward and the row is rebound.
 * cancelAllTimers must run before the data is replaced, and setNewGroupProductList does this.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类名: 拼团列表适配器
 *
 */
public class GroupListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {
	/**
	 * Keyed by the countdown TextView rather than by position, because a recycled view holder
	 * brings the same view back with a new item.
	 */
	private Map<TextView,CountDownView> leftTimeMap;				//倒计时
	private MyItemClickListener mListener;

	public GroupListAdapter(Context mContext, int layoutResId, List<GroupProduct> data) {
		super(layoutResId, data);
		this.mContext = mContext;
		leftTimeMap = new HashMap<>();	
	}

	public void setNewGroupProductList(List<GroupProduct> list) {
		// Timers are stopped first so none of them go on writing into views bound to the old list.
		cancelAllTimers();
		setNewData(list);
	}

	@Override
	protected void convert(final BaseViewHolder helper, final GroupProduct item) {
		CommonUtils.setDraweeViewImage(helper.getView(R.id.simple_view), item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
		helper.setText(R.id.tv_name, item.ProductName);
		String price = MoneyUtil.convertMoneyFormat(item.MinPrice);
		helper.setText(R.id.tv_price, "¥" + price);
		String oldPrice = MoneyUtil.convertMoneyFormat(item.SalesPrice);
		helper.setText(R.id.tv_old_price, "¥" + oldPrice);
		TextView tvOldPrice = helper.getView(R.id.tv_old_price);
		// Setting the flags this way replaces any paint flags the TextView already had with
		// strike-through plus anti-alias.
		tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		long leftTime = 0;
		TextView tvStartTime = helper.getView(R.id.tv_start_time);
		SpannableString stringSpan;
		if (item.GroupStatus == 2) {
			// A running group that has reached its total quantity is shown as sold out and gets no
			// countdown, so leftTime stays 0.
			if (item.ActualQuantity >= item.TotalQuantity) {
				helper.setText(R.id.tv_group_buy, "已抢光...");
				helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
				stringSpan = new SpannableString("");
				stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
						0, stringSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				helper.setText(R.id.tv_group_buy, "去拼团");
				helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
				stringSpan = new SpannableString("已拼" + MoneyUtil.convertQuantityFormat(item.ActualQuantity)
						+ (!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
				stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
						0, stringSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The red span runs from after "已拼" to the last character. Example: "已拼12件" has
				// length 5, so indices 2 to 4 (exclusive) turn "12" red; a unit longer than one
				// character leaves its earlier characters red too.
				stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
						2, stringSpan.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				leftTime = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
						DateUtils.dateToString4(item.EndTime));
			}
		} else if (item.GroupStatus == 1) {
			helper.setText(R.id.tv_group_buy, "即将开始");
			helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
			stringSpan = new SpannableString(DateUtils.dateToString5(item.BeginTime) + "开团");
			stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")),
							0, stringSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			leftTime = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
					DateUtils.dateToString4(item.BeginTime));
		} else {
			helper.setText(R.id.tv_group_buy, "已抢光");
			helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
			stringSpan = new SpannableString("");
			stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, stringSpan.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		helper.setText(R.id.tv_actual_quantity, stringSpan);

		// Cancelling the timer left on this view by an earlier bind keeps two timers from writing
		// to one TextView.
		CountDownView mTimer = leftTimeMap.get(tvStartTime);
		if (mTimer != null) {
			mTimer.cancel();
		}

		// A timer is created and stored even when leftTime is 0, but it is started only when time
		// is left.
		mTimer = new CountDownView(leftTime, 1000, tvStartTime);
		mTimer.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
			@Override
			public SpannableString getSpannableStringByMillisTime(long time) {
				return new SpannableString(DateUtils.getTimeExpend(time));
			}

			@Override
			public void onTimerFinishe() {
				// Reaching BeginTime turns an upcoming group (1) into a running one (2), and
				// reaching EndTime turns any other status into 0.
				if (item.GroupStatus == 1) {
					item.GroupStatus = 2;
        } else {
          item.GroupStatus = 0;
        }
				int position = helper.getAdapterPosition();
				// getAdapterPosition is negative once the holder is no longer bound, and then the
				// update is skipped.
				if (position >= 0) {
					mData.set(position, item);
					notifyItemChanged(position);
				}
			}
		});

		if (leftTime > 0) {
			mTimer.start();
		}

		leftTimeMap.put(tvStartTime, mTimer);
		helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(v, helper.getAdapterPosition());
				}
			}
		});
	}

	/**
	 * 销毁所有计时器
	 */
	public void cancelAllTimers() {
		// An exception from any one cancel is ignored so the remaining timers are still cancelled
		// before the map is cleared.
		Iterator<Map.Entry<TextView, CountDownView>> it = leftTimeMap.entrySet().iterator();
		while (it.hasNext()) {
			try {
				CountDownView timer = it.next().getValue();
				timer.cancel();
			} catch (Exception e) {
			}
		}
		leftTimeMap.clear();
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		mListener = listener;
	}
}
