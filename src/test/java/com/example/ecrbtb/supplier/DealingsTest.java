/*
 * Robolectric UI tests for the supplier's dealings screens. The first test logs in and opens the
 * dealings summary from the home screen. It checks the summary's totals, then narrows the list to
 * one customer and today's period through the filter dialog, and follows that customer into its
 * detail and payment list. The second test walks the collection flow: customer list, unpaid
 * orders, ticking them, and handing them to the cashier web page. It then checks that the orders
 * are still unpaid when the list resumes, with the stub server's recorded state read through
 * state().
 */
package com.example.ecrbtb.supplier;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.Json;
import stubserver.State;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealingsTest {

    /** Picks today in the date picker the field opens. */
    private static void pickToday(View dialog, int fieldId) {
        // Clicking the field brings up the picker, which dialog() then returns. The day is tapped
        // by its label, the day of month from the device clock, e.g. "7" on the seventh.
        click(dialog.findViewById(fieldId));
        tap(dialog(), String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Counts the adapter items of the activity's list with id R.id.recycler; both the detail and
     * the payment list screens are measured this way.
     */
    private static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    @Test
    public void dealingsShowTotalsFilterByCustomerAndPeriodAndOpenTheDocuments() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        click(home, R.id.layout_dealings);
        DealingsActivity dealings = opened(DealingsActivity.class);
        View root = SupplierUi.root(dealings);
        assertTrue(shows(root, "和平超市"));
        // Unfiltered totals over every customer; the figures satisfy 1106 − 343 = 763, and the
        // dealings amount is still zero before a filter is applied.
        assertEquals("¥1106.00", text(dealings, R.id.tv_receivable));
        assertEquals("¥343.00", text(dealings, R.id.tv_advance));
        assertEquals("¥763.00", text(dealings, R.id.tv_payable));
        assertEquals("¥0.00", text(dealings, R.id.tv_dealings_amount));

        click(dealings, R.id.tv_dealings_screen);
        View filter = dialog();
        ((EditText) filter.findViewById(R.id.et_store_name)).setText("阳光");
        pickToday(filter, R.id.et_begin_time);
        pickToday(filter, R.id.et_end_time);
        // Offset 0 formats today in the same yyyy-MM-dd pattern the date fields show, so the
        // picked end date can be compared as text.
        String today = State.date("yyyy-MM-dd", 0);
        assertEquals(today, ((EditText) filter.findViewById(R.id.et_end_time)).getText().toString());
        click(filter.findViewById(R.id.tv_confirm));
        // today's documents of 阳光便利店: one order of 60
        assertTrue(waitFor(() -> withText(root, "和平超市") == null && "¥60.00".equals(text(dealings, R.id.tv_receivable)), WAIT));
        assertEquals("¥60.00", text(dealings, R.id.tv_dealings_amount));

        tap(root, "阳光便利店");
        DealingsDetailActivity detail = opened(DealingsDetailActivity.class);
        assertTrue(shows(SupplierUi.root(detail), "D202400000001"));
        // The detail carries the filter's period over, shown as begin 至 end, so with both dates
        // picked as today it reads today 至 today.
        assertEquals(today + " 至 " + today, text(detail, R.id.tv_time));
        assertEquals(1, rows(detail));
        assertNotNull(withText(SupplierUi.root(detail), "订单"));

        click(detail, R.id.tv_payment);
        DealingPayListActivity pays = opened(DealingPayListActivity.class);
        assertTrue(waitFor(() -> rows(pays) == 1, WAIT));
        // The payment list is opened for this customer's id, passed as the store_id extra; 1 is
        // the id the stub data gives it.
        assertEquals(1, pays.getIntent().getIntExtra("store_id", 0));
    }

    @Test
    public void receivablesAreTickedAndPaidThroughTheCashierAndStayUnpaid() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        click(home, R.id.layout_collect);
        StoreListActivity stores = opened(StoreListActivity.class);
        assertTrue(shows(SupplierUi.root(stores), "阳光便利店"));
        tap(SupplierUi.root(stores), "阳光便利店");
        DealingPayListActivity pays = opened(DealingPayListActivity.class);
        View root = SupplierUi.root(pays);
        // the unpaid orders only (the advance payment is left out)
        assertTrue(waitFor(() -> rows(pays) == 2, WAIT));
        assertNotNull(withText(root, "D202400000006"));

        // Paying with nothing ticked only shows a warning toast and stays on the list.
        click(pays, R.id.tv_payment);
        assertEquals("请选择要收款的订单", toast());
        tap(root, "D202400000001");
        // Ticking one order shows its amount. Select-all then adds the second, 60 + 70 = 130.
        assertEquals("应收金额：¥60.00", text(pays, R.id.tv_total));
        click(pays, R.id.cb_all);
        assertEquals("应收金额：¥130.00", text(pays, R.id.tv_total));

        click(pays, R.id.tv_payment);
        MerchantWebActivity cashier = opened(MerchantWebActivity.class);
        // The cashier page is addressed by the merge-pay number, and the stub records the ticked
        // order ids as "1,6" in its first mergePays entry.
        assertTrue(cashier.getIntent().getStringExtra("merchant_url").endsWith("Pay/Cashier.aspx?data=MP000001"));
        assertEquals("1,6", state(s -> Json.str(s.list("mergePays").get(0).getAsJsonObject(), "OrderIds")));

        // back from the cashier without paying: the orders are still to be collected
        cashier.finish();
        // Pausing and resuming by hand runs the list's resume path. Both orders are listed again
        // and the ticked total falls back to 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pays);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pays);
        assertTrue(waitFor(() -> rows(pays) == 2, WAIT));
        assertEquals("应收金额：¥0.00", text(pays, R.id.tv_total));
    }
}
