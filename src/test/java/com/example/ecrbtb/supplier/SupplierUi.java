package com.example.ecrbtb.supplier;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import static com.example.ecrbtb.AndroidHost.*;

/** Drives the supplier screens as a user does: log in, open, type, tap, read. */
final class SupplierUi {

    private SupplierUi() {
    }

    /**
     * The stand-in at its seed and the app started from its launcher, the supplier account logged
     * in on its login screen; then the supplier home it opens, once the rights and the mall's
     * settings the app loads itself are in.
     */
    static SupplierMainActivity loginSupplier(String account) {
        server();
        MyApplication.getInstance().setSupplierAuthorities(null);
        login(true, account, "123456");
        SupplierMainActivity home = opened(SupplierMainActivity.class);
        waitFor(() -> MyApplication.getInstance().getSupplierAuthorities() != null
                && MyApplication.getInstance().getIntegralRule() != null && MyApplication.getInstance().getProductConfig() != null, WAIT);
        return home;
    }

    /** In the batch dialog: one tier price set for all goods, and confirmed. */
    static void priceAll(View batch, String price) {
        ((TabLayout) batch.findViewById(R.id.set_tab)).getTabAt(1).select();
        advance(50);
        RecyclerView template = (RecyclerView) batch.findViewById(R.id.rv_step_price);
        ((EditText) template.getLayoutManager().findViewByPosition(0).findViewById(R.id.edit_price)).setText(price);
        advance(600);
        click(batch.findViewById(R.id.btn_setting_all));
        click(batch.findViewById(R.id.tv_confirm));
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
