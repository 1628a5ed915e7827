/*
 * Drives the supplier's customer list and add-customer screens under Robolectric. One test lists,
 * filters and adds a customer, checks the record the server state now holds, then logs in as that
 * new customer; the other takes the app offline and pulls the list to refresh. Each test first
 * logs a supplier in through SupplierUi.loginSupplier and reaches the list from the home's store
 * entry.
 */
package com.example.ecrbtb.supplier;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.store.AddStoreActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Depth-first search of the view tree for the first NumberPicker, trying children in index
     * order; returns null when the subtree holds none. It is run on the whole window of the add
     * screen after the type row is clicked, so it finds whatever picker that click put up.
     */
    private static NumberPicker wheel(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void customersAreListedSearchedAndAddedAndANewOneLogsInAsAStore() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        click(home, R.id.layout_store);
        StoreListActivity list = opened(StoreListActivity.class);
        View root = SupplierUi.root(list);
        // Both seeded customers must appear within WAIT before anything else on the list is
        // checked.
        assertTrue(waitFor(() -> withText(root, "阳光便利店") != null && withText(root, "和平超市") != null, WAIT));
        // A list row renders the phone and the full address as one text joined by a newline.
        assertNotNull(withText(root, "021-55550002\n上海市上海市徐汇区漕溪北路8号"));

        type(list, R.id.edt_search, "阳光");
        click(list, R.id.btn_search);
        // The wait is on the other customer vanishing, since the rows present before the search
        // must be replaced by the filtered ones.
        assertTrue(waitFor(() -> withText(root, "和平超市") == null, WAIT));
        assertNotNull(withText(root, "阳光便利店"));
        click(list, R.id.iv_search_clear);
        // The clear icon empties the search field.
        assertEquals("", text(list, R.id.edt_search));

        click(list, R.id.layout_bottom_add);
        AddStoreActivity add = opened(AddStoreActivity.class);
        assertEquals("普通会员", text(add, R.id.tv_store_level));
        type(add, R.id.et_store_name, "新风便利店");
        type(add, R.id.et_store_mobile, "1380000");
        click(add, R.id.btn_ok);
        // No password has been entered yet, but the mobile-format message is the one shown, so a
        // 7-digit mobile is rejected first.
        assertEquals("手机号码格式不对", toast());
        type(add, R.id.et_store_mobile, "13800000099");
        type(add, R.id.et_store_password, "1234");
        click(add, R.id.btn_ok);
        // Four characters fall below the 6–20 range the message names.
        assertEquals("密码长度不足，请输入6至20位密码", toast());
        type(add, R.id.et_store_password, "654321");

        click(add, R.id.layout_store_type);
        NumberPicker types = wheel(SupplierUi.root(add));
        // Calls the picker's own value-change listener to move the selection from index 0 to 2, as
        // a user's scroll would.
        shadowOf(types).getOnValueChangeListener().onValueChange(types, 0, 2);
        // The confirm button sits two levels above the picker, so the tap searches from that
        // container.
        tap((View) types.getParent().getParent(), "确定");
        // Index 2 is shown as "超市" and saved as TypeId 2, as checked below.
        assertEquals("超市", text(add, R.id.tv_store_type));
        type(add, R.id.et_store_address, "共和新路1号");
        click(add, R.id.btn_ok);
        assertTrue(toastShows("添加成功"));
        assertTrue(add.isFinishing());
        assertTrue(shows(root, "新风便利店"));

        // Reads the record from the server state by name, so the checks below cover what was
        // saved, not what the screen shows; LevelId 1 matches the default level the form showed.
        JsonObject store = state(s -> s.find("stores", "Name", "新风便利店"));
        assertEquals(2, Json.i(store, "TypeId"));
        assertEquals(1, Json.i(store, "LevelId"));
        assertEquals("共和新路1号", Json.str(store, "Address"));

        // the new customer logs in as a store
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_store_login);
        type(login, R.id.et_account, "13800000099");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        opened(MainActivity.class);
        // The logged-in store id saved in prefs must equal the new record's server Id; the default
        // 0 would fail the check.
        assertEquals(Json.i(store, "Id"), prefs().getInt("store_id", 0));
        // The login must also leave a session on the server.
        assertFalse(state(s -> s.sessions.isEmpty()));
    }

    @Test
    public void pullingTheCustomerListOfflineStopsTheSpinnerAndKeepsTheList() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        click(home, R.id.layout_store);
        StoreListActivity list = opened(StoreListActivity.class);
        View root = SupplierUi.root(list);
        assertTrue(shows(root, "阳光便利店"));

        online(false);
        try {
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.stores_refresh);
            pullToRefresh(refresh);
            // A failed refresh must still stop the spinner and keep the rows already loaded.
            assertFalse(refresh.isRefreshing());
            assertNotNull(withText(root, "阳光便利店"));
        } finally {
            // Restores connectivity even when an assertion above fails, so later tests do not run
            // offline.
            online(true);
        }
    }
}
