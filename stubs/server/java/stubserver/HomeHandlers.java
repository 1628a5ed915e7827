package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's methods for the home area (welcome-home-services.md, login-merchant.md
 * 3.2, buyer-orders.md 3c): the message box (list, unread count, detail, read, read all, delete
 * all), and the dealer, credit, integral rule and payment state the "me" page and the web page
 * read. The footbar and the counts are in StartHandlers.
 */
final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.info.info.list", HomeHandlers::messages);
        map.put("vast.info.info.hasnewmsg", HomeHandlers::newMessageCount);
        map.put("vast.info.info.detail", HomeHandlers::messageDetail);
        map.put("vast.info.info.read", HomeHandlers::readMessage);
        map.put("vast.info.info.readall", HomeHandlers::readAllMessages);
        map.put("vast.info.info.deleteall", HomeHandlers::deleteAllMessages);
        map.put("vast.distribution.dealer.get", HomeHandlers::dealer);
        map.put("vast.credit.account.get", HomeHandlers::credit);
        map.put("vast.integral.integralrule.get", HomeHandlers::integralRule);
        map.put("vast.payment.monitor.pay", HomeHandlers::payResult);
    }

    private static boolean receivedBy(JsonObject message, int flag, int id) {
        return Json.i(message, "ReceiverFlag") == flag && Json.i(message, "ReceiverId") == id;
    }

    /** PageData {PageIndex, TotalPage, TotalCount, Data} of the receiver's messages, newest first. */
    private static Object messages(Call c) {
        int flag = c.integer("ReceiverFlag", 0);
        int id = c.integer("ReceiverId", 0);
        List<JsonObject> rows = c.state.filter("messages", m -> receivedBy(m, flag, id));
        boolean asc = "ASC".equalsIgnoreCase(c.str("SortDirect", "DESC"));
        rows.sort((a, b) -> asc ? Json.str(a, "AddTime").compareTo(Json.str(b, "AddTime"))
                : Json.str(b, "AddTime").compareTo(Json.str(a, "AddTime")));
        return c.pageData(rows);
    }

    /** The unread messages of the receiver (FKFlag 1 store / 2 supplier, FKId). */
    private static List<JsonObject> unread(Call c) {
        int flag = c.integer("FKFlag", 0);
        int id = c.integer("FKId", 0);
        return c.state.filter("messages", m -> receivedBy(m, flag, id) && Json.i(m, "IsRead") == 0);
    }

    /** How many of the receiver's unread messages are of the RelateType the request names (all, when it names none). */
    private static Object newMessageCount(Call c) {
        String type = c.str("RelateType", "");
        return unread(c).stream().filter(m -> type.isEmpty() || type.equals(Json.str(m, "RelateType"))).count();
    }

    private static JsonObject message(Call c) {
        return c.state.need("messages", "Id", c.integer("Id", 0), "消息不存在");
    }

    /** Content: [message]. */
    private static Object messageDetail(Call c) {
        return Json.arr(message(c).deepCopy());
    }

    private static void markRead(Call c, JsonObject m) {
        m.addProperty("IsRead", 1);
        m.addProperty("ReadTime", State.now());
        m.addProperty("ReadTerminal", c.str("Terminal", ""));
    }

    private static Object readMessage(Call c) {
        markRead(c, message(c));
        return "1";
    }

    /** Marks the receiver's (FKFlag, FKId) unread messages read; Content: how many. */
    private static Object readAllMessages(Call c) {
        List<JsonObject> unread = unread(c);
        for (JsonObject m : unread) {
            markRead(c, m);
        }
        return unread.size();
    }

    /** Deletes the receiver's (FKFlag, FKId) messages; Content: how many. */
    private static Object deleteAllMessages(Call c) {
        int flag = c.integer("FKFlag", 0);
        int id = c.integer("FKId", 0);
        int count = 0;
        for (Iterator<JsonElement> it = c.state.list("messages").iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && receivedBy(e.getAsJsonObject(), flag, id)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /** The store's (FKFlag 1, FKId) dealer; {Id:0} when it has none. */
    private static Object dealer(Call c) {
        JsonObject dealer = c.integer("FKFlag", 1) == 1 ? c.state.find("dealers", "StoreId", c.integer("FKId", 0)) : null;
        return dealer != null ? dealer.deepCopy() : Json.obj("Id", 0);
    }

    /** The store's credit account; {Id:0} when it has none. */
    private static Object credit(Call c) {
        JsonObject credit = c.state.find("credits", "StoreId", c.integer("StoreId", 0));
        return credit != null ? credit.deepCopy() : Json.obj("Id", 0);
    }

    /** The store's (FKFlag 1, FKId) integral rule; an empty CheckinIntegral means no sign-in. */
    private static Object integralRule(Call c) {
        JsonObject rule = c.integer("FKFlag", 1) == 1 ? c.state.find("storeIntegralRules", "StoreId", c.integer("FKId", 0)) : null;
        return rule != null ? rule.deepCopy() : Json.obj("CheckinIntegral", "");
    }

    /**
     * The state of the payment of recordToken: "1" paid, "0" not. No payment service stands in
     * here, so no app payment (WeChat, Alipay) ever completes: the answer is "0".
     */
    private static Object payResult(Call c) {
        c.need("recordToken");
        c.message = "订单未支付";
        return "0";
    }
}
