/*
 * Robolectric tests of the search history on the product search screen. Each test logs a store in,
 * launches the product list, opens the search screen by clicking the list's search field, and
 * submits keywords with search. The chips in layout_history are then read to check that the newest
 * keyword comes first and that a tapped chip runs its keyword again. They also check that a long
 * press only asks for a deletion, that one or all keywords can be deleted, and that another
 * store's login does not show the first store's keywords.
 */
package com.example.ecrbtb.catalog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchTest {

    /**
     * Returns the SearchActivity opened by the click; the tests call this again for each new
     * search instead of reusing an earlier screen.
     */
    private static SearchActivity openSearch(ProductListActivity list) {
        click(list.findViewById(R.id.et_search));
        return opened(SearchActivity.class);
    }

    /**
     * The keyword goes into the search screen's own et_search, looked up from its decor view, and
     * btn_search submits it.
     */
    private static void search(SearchActivity search, String keyword) {
        type(search.getWindow().getDecorView(), R.id.et_search, keyword);
        click(search.findViewById(R.id.btn_search));
    }

    /** History is ordered by its time, kept to the second. */
    private static void sleepASecond() {
        try {
            // 1100 ms rather than 1000, so the second search falls in a later second even if the
            // first ran late in its second; with equal seconds the order of 香米 and 苹果 would not be
            // fixed.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than letting two searches share a second.
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchesKeepAHistoryPerStoreThatCanBeTappedAndDeleted() {
        CatalogUi.loginStore("yangguang");
        ProductListActivity list = launch(ProductListActivity.class);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "海南香蕉"));

        SearchActivity search = openSearch(list);
        // A store with no searched keywords starts with the history hidden.
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        search(search, "苹果");
        sleepASecond();
        search(openSearch(list), "香米");
        assertTrue(waitFor(() -> visibleTexts(rows).contains("[自营]东北长粒香米"), WAIT));

        // newest first; a chip searches again
        search = openSearch(list);
        View history = search.findViewById(R.id.layout_history);
        // 香米 was searched after 苹果, so it leads the list.
        assertEquals(Arrays.asList("香米", "苹果"), visibleTexts(history));
        tap(history, "苹果");
        // The tap closes the search screen, and the list shows the apple result instead of the
        // rice row from the earlier search.
        assertTrue(search.isFinishing());
        assertTrue(waitFor(() -> visibleTexts(rows).contains("红富士苹果")
                && !visibleTexts(rows).contains("[自营]东北长粒香米"), WAIT));

        // long press deletes one after the confirmation, the button deletes all
        search = openSearch(list);
        View chips = search.findViewById(R.id.layout_history);
        withText(chips, "苹果").performLongClick();
        step();
        assertTrue(visibleTexts(dialog()).contains("确认删除该历史记录?"));
        tap(dialog(), "确定");
        assertEquals(Arrays.asList("香米"), visibleTexts(chips));
        // Once the single delete is confirmed only 香米 is left; btn_remove then asks to clear
        // everything, and after that the layout is GONE again, as it was before any search.
        click(search.findViewById(R.id.btn_remove));
        assertTrue(visibleTexts(dialog()).contains("确认删除全部历史记录?"));
        tap(dialog(), "确定");
        assertEquals(View.GONE, chips.getVisibility());
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The tap timeout plus the long-press timeout plus a 100 ms margin puts the clock past the
        // moment a held touch counts as a long press.
        advance(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        step();
    }

    @Test
    public void aLongPressOnAKeywordOnlyAsksToDeleteIt() {
        CatalogUi.loginStore("yangguang");
        ProductListActivity list = launch(ProductListActivity.class);
        search(openSearch(list), "苹果");
        SearchActivity search = openSearch(list);
        longPress(withText(search.findViewById(R.id.layout_history), "苹果"));
        // A touch-driven long press must not also act as a tap, so the screen stays open and only
        // the delete confirmation shows.
        assertFalse(search.isFinishing());
        assertTrue(visibleTexts(dialog()).contains("确认删除该历史记录?"));
    }

    @Test
    public void anotherStoreDoesNotSeeTheHistory() {
        CatalogUi.loginStore("yangguang");
        ProductListActivity list = launch(ProductListActivity.class);
        search(openSearch(list), "香蕉");
        assertTrue(visibleTexts(openSearch(list).findViewById(R.id.layout_history)).contains("香蕉"));

        // The login switches to another store while the same list stays open, so the next search
        // screen reads the second store's history.
        loginByBiz(1, "heping", null);
        SearchActivity search = openSearch(list);
        assertFalse(visibleTexts(search.findViewById(R.id.layout_history)).contains("香蕉"));
    }
}
