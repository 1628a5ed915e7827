// Stand-in for the DatePicker library (cn.aigestudio.datepicker.views.DatePicker): a month grid
// with previous/next month buttons; in DPMode.SINGLE a tap on a day reports it as "yyyy-MM-dd".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView mTvMonth;
    private final LinearLayout mDays;
    private int mYear;
    private int mMonth;
    private DPMode mMode;
    private OnDatePickedListener mListener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cell("<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
            }
        }));
        mTvMonth = cell("", null);
        bar.addView(mTvMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cell(">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
            }
        }));
        addView(bar);
        mDays = new LinearLayout(context);
        mDays.setOrientation(VERTICAL);
        addView(mDays);
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** Shows the month (1-12) of year. */
    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        mTvMonth.setText(year + "年" + month + "月");
        mDays.removeAllViews();
        LinearLayout row = newRow();
        for (String weekDay : WEEK_DAYS) {
            row.addView(cell(weekDay, null), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < lead + days; i++) {
            if (i % 7 == 0) {
                row = newRow();
            }
            final int day = i - lead + 1;
            TextView cell = cell(day > 0 ? String.valueOf(day) : "", day > 0 ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMode == DPMode.SINGLE && mListener != null) {
                        mListener.onDatePicked(String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth, day));
                    }
                }
            } : null);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        while (row.getChildCount() < 7) {
            row.addView(cell("", null), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setMode(DPMode mode) {
        mMode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        mListener = listener;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        mDays.addView(row);
        return row;
    }

    private TextView cell(String text, OnClickListener listener) {
        TextView cell = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setText(text);
        if (listener != null) {
            cell.setOnClickListener(listener);
        }
        return cell;
    }
}
