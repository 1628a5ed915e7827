package com.example.ecrbtb.supplier;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import static com.example.ecrbtb.AndroidHost.*;

/** Drives the supplier screens as a user does: log in, open, type, tap, read. */
final class SupplierUi {

    private SupplierUi() {
    }

    /**
     * The stand-in at its seed with the supplier account logged in through the app's own login code
     * and the site settings loaded; then the supplier home, as the login screen opens it.
     */
    static SupplierMainActivity loginSupplier(String account) {
        server();
        MyApplication.getInstance().setSupplierAuthorities(null);
        loginByBiz(2, account, null);
        UserBiz.getInstance(app()).initConstans();
        loadSettings(true, () -> MyApplication.getInstance().getIntegralRule() != null
                && MyApplication.getInstance().getProductConfig() != null && MyApplication.getInstance().getWebSite() != null);
        SupplierMainActivity home = launch(SupplierMainActivity.class);
        waitFor(() -> MyApplication.getInstance().getSupplierAuthorities() != null, WAIT);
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
