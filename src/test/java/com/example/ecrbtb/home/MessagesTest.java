/*
 * Tests the logged-in store's message list under Robolectric against the stub server. The list is
 * reached from the last bottom-bar tab and its message button. The tests check that tapping a
 * message marks it read and opens the screen its type calls for, that read-all and delete-all ask
 * first, and that paging works. Server records are read with record() and seeded with change(),
 * and the unread count is checked in the "message_count" preference.
 */
package com.example.ecrbtb.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Json;
import stubserver.State;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** The "me" page of the logged-in store, and the message list its message button opens. */
    private static InfoListActivity openMessages(View[] mePage) {
        MainActivity main = openMain();
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottom_bar);
        // The last child of the bottom bar is taken as the me tab.
        clickOnly(bar.getChildAt(bar.getChildCount() - 1));
        FirstMerchantFragment me = shown(main, FirstMerchantFragment.class);
        mePage[0] = me.getView();
        click(mePage[0].findViewById(R.id.btn_msg));
        InfoListActivity list = (InfoListActivity) current();
        // The list loads from the server after it opens, so the helper waits for the first row
        // before returning.
        assertTrue(waitFor(() -> rows(list).getChildCount() > 0, WAIT));
        return list;
    }

    private static RecyclerView rows(InfoListActivity list) {
        return (RecyclerView) list.findViewById(R.id.rv_content);
    }

    private static JsonObject message(int id) {
        // Returns the stub server's message record with that Id; it is null once the message has
        // been deleted.
        return record("messages", "Id", id);
    }

    @Test
    public void openingAMessageMarksItReadAndOpensItsOrderReturnOrText() {
        HomeUi.loginStore("yangguang", null);
        View[] me = new View[1];
        InfoListActivity list = openMessages(me);
        List<String> texts = visibleTexts(list.findViewById(R.id.rv_content));
        // Newest first.
        assertEquals("退货审核未通过", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("未读", "订单已发货", "平台公告", "已读")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_bottom_btn).getVisibility());
        assertEquals(View.VISIBLE, me[0].findViewById(R.id.iv_message).getVisibility());

        // Index 1 is the row after the newest one, the return message at index 0.
        View first = rows(list).getChildAt(1);
        tapOnly(first, "订单已发货");
        assertTrue(visibleTexts(first).contains("已读"));
        Intent order = started();
        assertEquals(BuyOrderDetailActivity.class.getName(), HomeUi.startedClass(order));
        assertEquals("D202400000003", order.getStringExtra("order_num"));
        // Reading must reach both the server record and the local count, so both are polled
        // together.
        assertTrue(waitFor(() -> Json.i(message(1), "IsRead") == 1
                && prefs().getInt("message_count", -1) == 0, WAIT));
        // The store counts its order messages only: with the return message still unread, the dot
        // on the me page goes.
        assertTrue(waitFor(() -> me[0].findViewById(R.id.iv_message).getVisibility() == View.GONE, WAIT));

        tapOnly(list.findViewById(R.id.rv_content), "退货审核未通过");
        Intent retreat = started();
        assertEquals(RetreatDetailActivity.class.getName(), HomeUi.startedClass(retreat));
        assertEquals("R202400000005", retreat.getStringExtra("order_num"));

        tapOnly(list.findViewById(R.id.rv_content), "平台公告");
        Intent text = started();
        assertEquals(MessageInfoActivity.class.getName(), HomeUi.startedClass(text));
        assertEquals(3, ((MessageInfo) text.getParcelableExtra("message_data")).Id);
    }

    @Test
    public void readAllAndDeleteAllAskFirstAndEmptyTheBox() {
        HomeUi.loginStore("yangguang", null);
        InfoListActivity list = openMessages(new View[1]);
        clickOnly(list.findViewById(R.id.tv_readAll));
        assertTrue(withText(dialog(), "确定要将全部消息置为已读吗?") != null);
        // Confirming in the dialog marks everything read; the rows lose every "未读" label, and the
        // count drops to 0.
        tapOnly(dialog(), "确定");
        assertTrue(waitFor(() -> !visibleTexts(rows(list)).contains("未读"), WAIT));
        assertEquals(0, prefs().getInt("message_count", -1));
        // Message 2 is the return message, which was still unread before read-all.
        assertEquals(1, Json.i(message(2), "IsRead"));

        clickOnly(list.findViewById(R.id.tv_deleteAll));
        tapOnly(dialog(), "确定");
        assertTrue(waitFor(() -> visibleTexts(list.findViewById(R.id.fl_container)).contains("暂无数据"), WAIT));
        // With the list empty, the read-all and delete-all bar is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.layout_bottom_btn).getVisibility());
        assertTrue(message(1) == null && message(3) == null);
        // The supplier's messages stay.
        assertFalse(message(4) == null);
    }

    @Test
    public void theListLoadsTwentyMessagesAPage() {
        HomeUi.loginStore("yangguang", null);
        // Adds 25 read notices for the store, each further back in time as i grows, so they sort
        // after the existing messages and leave the unread count alone.
        change(s -> {
            for (int i = 0; i < 25; i++) {
                s.list("messages").add(Json.obj("Id", 100 + i, "Title", "通知" + i, "Content", "第" + i + "条",
                        "AddTime", State.date("yyyy-MM-dd HH:mm:ss", -10 - i), "IsRead", 1, "RelateType", "notice",
                        "ReceiverFlag", 1, "ReceiverId", 1));
            }
        });
        InfoListActivity list = openMessages(new View[1]);
        RecyclerView rows = rows(list);
        // 21 is 20 messages plus one extra adapter row. After the second page loads, 29 is the
        // same extra row plus 28 messages.
        assertEquals(21, rows.getAdapter().getItemCount());
        rows.scrollToPosition(20);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 29, WAIT));
        rows.scrollToPosition(28);
        // Scrolling to the last row with nothing left to load shows the end-of-data text.
        assertTrue(waitFor(() -> visibleTexts(rows).contains("没有更多数据"), WAIT));
    }
}
