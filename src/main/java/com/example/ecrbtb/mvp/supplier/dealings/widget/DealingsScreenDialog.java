/*
 * Bottom sheet dialog that collects a store name, a begin date and an end date, then hands the
 * three trimmed strings to a DealingsScreenListener when the user confirms. onCreateView inflates
 * the layout and wires every button: each date field opens a centered AlertDialog holding a
 * single-selection DatePicker, reset clears the fields, and confirm or close dismiss the sheet.
 * The listener is read only when confirm is clicked, so it can be set before or after the sheet is
 * shown.
 */
package com.example.ecrbtb.mvp.supplier.dealings.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.DateUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * des：明细筛选弹出框
 */

public class DealingsScreenDialog extends BottomBaseDialog<DealingsScreenDialog> {

    private ImageButton mBtnClose;

    private EditText mEditStoreName;

    private EditText mEditBeginTime;

    private EditText mEditEndTime;

    private TextView mTvReset;

    private TextView mTvConfirm;

    private DealingsScreenListener mListener;

    public DealingsScreenDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        // A scale of 1 makes the sheet span the full screen width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_dealings_screen, null);

        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mEditStoreName = (EditText) inflate.findViewById(R.id.et_store_name);
        mEditBeginTime = (EditText) inflate.findViewById(R.id.et_begin_time);
        mEditEndTime = (EditText) inflate.findViewById(R.id.et_end_time);
        mTvReset = (TextView) inflate.findViewById(R.id.tv_reset);
        mTvConfirm = (TextView) inflate.findViewById(R.id.tv_confirm);

        // Tapping the begin field opens the picker at the year and month of the field's current
        // text, or of the current date when the field is empty.
        mEditBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                // The dialog is shown before its window content is set, so the DatePicker replaces
                // the content that the AlertDialog installs when it is shown.
                dialog.show();
                String dateTime = mEditBeginTime.getText().toString();
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = DateUtils.getCurrentDate();
                }
                // The text is split on '-' and its first two parts are parsed as integers for
                // setDate. The field must therefore start with a numeric year part and a numeric
                // month part, otherwise parseInt or the array index throws.
                String[] regionBegin = dateTime.split("-");
                DatePicker dataPicker = new DatePicker(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dataPicker.setDate(Integer.parseInt(regionBegin[0]), Integer.parseInt(regionBegin[1]));
                dataPicker.setMode(DPMode.SINGLE);
                dataPicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date){
                        // The picked date is reformatted by DateUtils.dateToString3 before it
                        // fills the field, and then the picker dialog closes.
                        String time = DateUtils.dateToString3(date);
                        mEditBeginTime.setText(time);
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setContentView(dataPicker, params);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        });

        // Same flow as the begin field, but it reads from and writes to the end field only, using
        // its own AlertDialog and DatePicker.
        mEditEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                dialog.show();
                String dateTime = mEditEndTime.getText().toString();
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = DateUtils.getCurrentDate();
                }
                String[] regionBegin = dateTime.split("-");
                DatePicker dataPicker = new DatePicker(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dataPicker.setDate(Integer.parseInt(regionBegin[0]), Integer.parseInt(regionBegin[1]));
                dataPicker.setMode(DPMode.SINGLE);
                dataPicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date){
                        String time = DateUtils.dateToString3(date);
                        mEditEndTime.setText(time);
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setContentView(dataPicker, params);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        });

        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only empties the three fields. It neither notifies the listener nor closes
                // the sheet.
                mEditStoreName.setText("");
                mEditBeginTime.setText("");
                mEditEndTime.setText("");
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm just closes the sheet. Empty fields reach the
                // listener as empty strings, not null.
                if (mListener != null) {
                    String et_store_name = mEditStoreName.getText().toString().trim();
                    String et_begin_time = mEditBeginTime.getText().toString().trim();
                    String et_end_time = mEditEndTime.getText().toString().trim();

                    mListener.onConfirm(et_store_name, et_begin_time, et_end_time);
                }
                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Replaces any earlier listener. Passing null makes confirm only dismiss the sheet.
     */
    public void setDealingsScreenListener(DealingsScreenListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the trimmed store name, begin time and end time. Any of them may be empty.
     */
    public interface DealingsScreenListener {
        /**
         * 搜索
         */
        void onConfirm(String et_store_name, String et_begin_time, String et_end_time);
    }
}
