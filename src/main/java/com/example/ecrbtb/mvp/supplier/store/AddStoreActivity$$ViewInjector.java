/*
 * Wires the add/edit store screen's layout to AddStoreActivity using ButterKnife. inject looks up
 * eleven views by resource id and stores them in the activity's package-visible fields. It also
 * attaches a debouncing click listener to the confirm button and to the area, type and level rows,
 * and each listener forwards to the activity's single onClick(View). reset clears only the field
 * references and leaves the listeners attached to the views.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class AddStoreActivity$$ViewInjector {
    /**
     * findRequiredView fails with the quoted field or method description when an id is missing
     * from the layout in source, so every view listed here must exist in activity_add_store. The
     * field assignments have to run before the activity's initView reads them.
     */
    public static void inject(ButterKnife.Finder finder, final AddStoreActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar_title = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
        target.mEdtStoreName = (EditText) finder.findRequiredView(source, R.id.et_store_name, "field 'mEdtStoreName'");
        target.mEdtMobilePhone = (EditText) finder.findRequiredView(source, R.id.et_store_mobile, "field 'mEdtMobilePhone'");
        target.mEdtPassword = (EditText) finder.findRequiredView(source, R.id.et_store_password, "field 'mEdtPassword'");
        target.mTvStoreType = (TextView) finder.findRequiredView(source, R.id.tv_store_type, "field 'mTvStoreType'");
        target.mTvStoreLevel = (TextView) finder.findRequiredView(source, R.id.tv_store_level, "field 'mTvStoreLevel'");
        target.mTvStoreArea = (TextView) finder.findRequiredView(source, R.id.tv_store_area, "field 'mTvStoreArea'");
        target.mEdtStoreAddress = (EditText) finder.findRequiredView(source, R.id.et_store_address, "field 'mEdtStoreAddress'");
        target.mCbStoreStatus = (CheckBox) finder.findRequiredView(source, R.id.cb_store_status, "field 'mCbStoreStatus'");
        target.mCbInvoiceStatus = (CheckBox) finder.findRequiredView(source, R.id.cb_invoice_status, "field 'mCbInvoiceStatus'");
        View view;
        // One local variable is reused for each clickable view. All four listeners call the same
        // target.onClick, which tells the views apart by getId(). DebouncingOnClickListener drops
        // rapid repeat taps, so a double tap on btn_ok does not submit twice.
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_store_area, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_store_type, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_store_level, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Nulls the eleven bound fields so the activity no longer holds its views. The click listeners
     * set in inject stay on the views themselves.
     */
    public static void reset(AddStoreActivity target) {
        target.mToolbar = null;
        target.mToolbar_title = null;
        target.mEdtStoreName = null;
        target.mEdtMobilePhone = null;
        target.mEdtPassword = null;
        target.mTvStoreType = null;
        target.mTvStoreLevel = null;
        target.mTvStoreArea = null;
        target.mEdtStoreAddress = null;
        target.mCbStoreStatus = null;
        target.mCbInvoiceStatus = null;
    }
}
