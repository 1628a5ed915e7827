// Stand-in for Android-PickerView (com.bigkoo.pickerview.OptionsPickerView): a panel over the
// container's window with one to three wheels of options (shown by their toString), a title,
// 取消 and 确定; 确定 reports the chosen positions. With linkage, the second and third wheels show
// the lists that belong to the choice in the wheel before.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private final ViewGroup mContainer;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private boolean mLinkage;
    private final boolean[] mCyclic = new boolean[3];
    private final int[] mSelected = new int[3];
    private String mTitle;
    private OnOptionsSelectListener mListener;
    private FrameLayout mOverlay;
    private NumberPicker[] mWheels;

    public OptionsPickerView(Context context, ViewGroup container) {
        mContext = context;
        mContainer = container;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null, false);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mLinkage = linkage;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic[0] = cyclic1;
        mCyclic[1] = cyclic2;
        mCyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mOverlay != null) {
            return;
        }
        int wheelCount = mOptions3 != null ? 3 : mOptions2 != null ? 2 : 1;
        mOverlay = new FrameLayout(mContext);
        mOverlay.setBackgroundColor(0x60000000);
        mOverlay.setClickable(true);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(button("取消", false), new LinearLayout.LayoutParams(-2, -2));
        TextView title = new TextView(mContext);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setText(mTitle);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(button("确定", true), new LinearLayout.LayoutParams(-2, -2));
        panel.addView(bar);

        LinearLayout wheelRow = new LinearLayout(mContext);
        mWheels = new NumberPicker[wheelCount];
        for (int i = 0; i < wheelCount; i++) {
            final int column = i;
            // Each wheel is a platform NumberPicker, not the library's own WheelView, so its look,
            // scrolling and text size follow NumberPicker.
            mWheels[i] = new NumberPicker(mContext);
            mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mSelected[column] = newVal;
                    if (mLinkage && column + 1 < mWheels.length) {
                        for (int next = column + 1; next < mWheels.length; next++) {
                            mSelected[next] = 0;
                        }
                        fillWheels(column + 1);
                    }
                }
            });
            wheelRow.addView(mWheels[i], new LinearLayout.LayoutParams(0, -2, 1));
        }
        panel.addView(wheelRow);
        fillWheels(0);

        mOverlay.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        ViewGroup host = mContainer.getRootView() instanceof ViewGroup ? (ViewGroup) mContainer.getRootView() : mContainer;
        host.addView(mOverlay, new ViewGroup.LayoutParams(-1, -1));
    }

    public void dismiss() {
        if (mOverlay != null) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
            mOverlay = null;
        }
    }

    private TextView button(String text, final boolean submit) {
        TextView button = new TextView(mContext);
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(0xff057dff);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submit && mListener != null) {
                    mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2]);
                }
                dismiss();
            }
        });
        return button;
    }

    /** Fills the wheels from column on, each with the list its choices so far lead to. */
    private void fillWheels(int column) {
        for (int i = column; i < mWheels.length; i++) {
            List<?> items = i == 0 ? mOptions1 : i == 1 ? pick(mOptions2, 0) : pick(pick(mOptions3, 0), 1);
            String[] values = new String[items == null || items.isEmpty() ? 1 : items.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(j));
            }
            NumberPicker wheel = mWheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(values.length - 1);
            wheel.setDisplayedValues(values);
            mSelected[i] = Math.max(0, Math.min(mSelected[i], values.length - 1));
            wheel.setValue(mSelected[i]);
            wheel.setWrapSelectorWheel(mCyclic[i]);
        }
    }

    /** The list for the choice in column, or the first list when the wheels are not linked. */
    private <E> E pick(List<E> lists, int column) {
        if (lists == null || lists.isEmpty()) {
            return null;
        }
        int index = mLinkage ? mSelected[column] : 0;
        return lists.get(Math.min(index, lists.size() - 1));
    }
}
