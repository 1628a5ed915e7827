package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Buyer orders and returns (buyer-orders.md 3a/3b): the store's purchase orders (counts, list,
 * detail, cancel, confirm receipt, submit, cashier data, pay deadline, buy again into "carts") and
 * the returns ("retreats") in both directions with their state machine.
 *
 * Orders ("orders") carry the buyer in FromFKFlag/FromFKId and the seller in FKFlag/FKId, their
 * lines in Items, their log in Logs and their shipments in Dispatches. Returns ("retreats") carry
 * the applicant in fromFKFlag/fromFKId and the receiver in toFKFlag/toFKId, lines in Items, log in
 * Logs, RetreatLogistics rows in Logistics (IsTaken 1: where the receiver takes the goods back,
 * 0: where the applicant takes exchange goods) and the batches moved in InventoryBatch (Flag 0:
 * sent back by the applicant, 1: sent out by the receiver). Batch stock lives in "batches" by
 * depot ("depots"). The order counts, order detail, cancel, confirm receipt and every return method
 * answer the seller and supplier screens too: the party is read from the flags sent.
 */
final class BuyerHandlers {
    private static final Pattern GOOD = Pattern.compile("<Good>(.*?)</Good>", Pattern.DOTALL);
    private static final Pattern BATCH = Pattern.compile("<BatchInventory>(.*?)</BatchInventory>", Pattern.DOTALL);
    private static final Pattern CONDITION_STATUS = Pattern.compile("a\\.Status\\s*=\\s*'?(-?\\d+)'?");
    private static final Pattern CONDITION_ODD = Pattern.compile("a\\.OddNumber\\s+like\\s+'%(.*?)%'");

    private BuyerHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.order.order.count", BuyerHandlers::orderCount);
        map.put("vast.order.order.listbybuyers", BuyerHandlers::buyerOrders);
        map.put("vast.order.trade.getorderinfo", BuyerHandlers::orderInfo);
        map.put("vast.order.trade.getpayendtime", BuyerHandlers::payEndTime);
        map.put("vast.order.trade.cancel", BuyerHandlers::cancelOrder);
        map.put("vast.order.trade.chkreceiving", BuyerHandlers::confirmReceipt);
        map.put("vast.order.trade.againbuy", BuyerHandlers::buyAgain);
        map.put("vast.order.trade.submitorder", BuyerHandlers::submitOrder);
        map.put("vast.order.trade.immediatelypay", BuyerHandlers::immediatelyPay);
        map.put("vast.annex.logistics.list", c -> logistics(c));
        map.put("vast.order.retreat.count", BuyerHandlers::retreatCount);
        map.put("vast.order.retreat.list", BuyerHandlers::retreatList);
        map.put("vast.order.retreat.get", BuyerHandlers::retreatDetail);
        map.put("vast.order.retreat.accept", BuyerHandlers::acceptRetreat);
        map.put("vast.order.retreat.reject", BuyerHandlers::rejectRetreat);
        map.put("vast.order.retreat.toreceive", BuyerHandlers::receiveRetreat);
        map.put("vast.order.retreat.inventoryin", BuyerHandlers::stockInRetreat);
        map.put("vast.order.retreat.refund", BuyerHandlers::refundRetreat);
        map.put("vast.order.retreat.tosend", BuyerHandlers::shipExchange);
        map.put("vast.order.retreat.cancel", BuyerHandlers::cancelRetreat);
        map.put("vast.order.retreat.send", BuyerHandlers::shipBack);
        map.put("vast.order.retreat.finish", BuyerHandlers::finishRetreat);
    }

    // ---------------------------------------------------------------- orders

    /**
     * Whether the order falls under a filter code (not a stored Status): -1 all, 11 cancel
     * requested, -5 not submitted, 1 to pay, 5 to ship, 6 to receive (partly shipped too), 7 done,
     * 70 done and not commented, 8 void; the seller's -2 transfer unpaid, 0 paid, -4 partly paid,
     * -3 awaiting entry. Any other code is compared with Status.
     */
    static boolean orderMatches(JsonObject o, String code) {
        int status = Json.i(o, "Status");
        int pay = Json.i(o, "PayStatus");
        int type = Json.i(o, "PayTypeId");
        switch (code == null ? "" : code) {
            case "":
            case "-1":
                return true;
            case "11":
                return Json.i(o, "CancelStatus") == 0 && status != 8;
            case "-5":
                return status == 0;
            case "1":
                return status > 0 && status < 6 && (pay == 0 || pay == 3) && type > 1;
            case "5":
                return status > 0 && status < 6 && (pay == 1 || type == 1);
            case "6":
                return status == 6 || status == 10;
            case "7":
                return status == 7;
            case "70":
                return status == 7 && Json.i(o, "IsComment") == 0;
            case "8":
                return status == 8;
            case "-2":
                return type == 4 && pay == 0 && status != 8;
            case "0":
                return pay == 1;
            case "-4":
                return pay == 3;
            case "-3":
                return pay == 2;
            default:
                return code.equals(String.valueOf(status));
        }
    }

    private static boolean isBuyer(JsonObject o, int flag, int id) {
        return Json.i(o, "FromFKFlag") == flag && Json.i(o, "FromFKId") == id;
    }

    private static boolean isSeller(JsonObject o, int flag, int id) {
        return Json.i(o, "FKFlag") == flag && Json.i(o, "FKId") == id;
    }

    /** The buyer's orders when FromFKFlag is sent, else the seller's (ToFKFlag/ToFKId). */
    private static Object orderCount(Call c) {
        List<JsonObject> orders;
        if (c.str("FromFKFlag") != null) {
            int flag = c.integer("FromFKFlag", 0);
            int id = c.integer("FromFKId", 0);
            orders = c.state.filter("orders", o -> isBuyer(o, flag, id));
        } else {
            int flag = c.integer("ToFKFlag", 0);
            int id = c.integer("ToFKId", 0);
            orders = c.state.filter("orders", o -> isSeller(o, flag, id));
        }
        String[] fields = {"AllOrderCount", "-1", "QXZCount", "11", "SubmitCount", "-5", "NotPayCount1", "1",
                "NotPayCount2", "-2", "PayCount", "0", "PartialPayCount", "-4", "AccountedCount", "-3",
                "SendCount", "5", "ReceiptCount", "6", "EndCount", "7", "WaitCommentCount", "70", "CancelCount", "8"};
        JsonObject count = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            String code = fields[i + 1];
            count.addProperty(fields[i], orders.stream().filter(o -> orderMatches(o, code)).count());
        }
        return count;
    }

    /** The order as lists show it: no Items/Logs/Dispatches, its lines as Children. */
    static JsonObject orderView(JsonObject o) {
        JsonObject view = o.deepCopy();
        view.remove("Items");
        view.remove("Logs");
        view.remove("Dispatches");
        if (!view.has("OddNumbers")) {
            view.addProperty("OddNumbers", Json.str(o, "OddNumber"));
        }
        view.add("Children", orderLines(o));
        return view;
    }

    private static JsonArray orderLines(JsonObject o) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : items(o)) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("OrderId", Json.i(o, "Id"));
            line.addProperty("FKFlag", Json.i(o, "FKFlag"));
            line.addProperty("FKId", Json.i(o, "FKId"));
            if (!line.has("OrderItemName")) {
                line.addProperty("OrderItemName", Json.str(line, "ProductName"));
            }
            lines.add(line);
        }
        return lines;
    }

    private static JsonArray items(JsonObject o) {
        return array(o, "Items");
    }

    /** The array under key, created empty when missing. */
    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static boolean orderHasWord(JsonObject o, String word) {
        if (word.isEmpty() || Json.str(o, "OddNumber").contains(word) || Json.str(o, "SellerName").contains(word)) {
            return true;
        }
        for (JsonElement e : items(o)) {
            if (Json.str(e.getAsJsonObject(), "ProductName").contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Content {data, count}: the buyer's orders by filter code and keyword, newest first. */
    private static Object buyerOrders(Call c) {
        int flag = c.integer("FromFKFlag", 1);
        int id = c.integer("FromFKId", 0);
        String code = c.str("Status", "-1");
        if ("7".equals(code) && "0".equals(c.str("IsComment"))) {
            code = "70";
        }
        String status = code;
        String word = c.str("SearchKeyword", "").trim();
        List<JsonObject> rows = c.state.filter("orders", o -> isBuyer(o, flag, id) && orderMatches(o, status) && orderHasWord(o, word));
        rows.sort((a, b) -> Integer.compare(Json.i(b, "Id"), Json.i(a, "Id")));
        JsonArray data = new JsonArray();
        for (JsonElement e : State.page(rows, c.integer("PageIndex", 1), c.integer("PageSize", 20))) {
            data.add(orderView(e.getAsJsonObject()));
        }
        return Json.obj("data", data, "count", rows.size());
    }

    private static JsonObject order(Call c) {
        JsonObject o = c.state.find("orders", "Id", c.integer("OrderId", 0));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** A base64 number sent by the app, or the plain number when it does not decode to one. */
    private static String plainNumber(String sent) {
        String value = sent == null ? "" : sent.trim();
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
            if (decoded.matches("[A-Za-z0-9_-]+")) {
                return decoded;
            }
        } catch (IllegalArgumentException e) {
            // not base64
        }
        return value;
    }

    private static JsonObject orderByNumber(Call c, String number) {
        JsonObject o = c.state.find("orders", "OddNumber", number);
        if (o == null) {
            o = c.state.find("orders", "OddNumber", plainNumber(number));
        }
        return o;
    }

    /**
     * Content [OrderInfo] with children (its lines) and adjusts, for the buyer (IsBuyer 1) or the
     * seller (FromFKFlag/FromFKId name the party); an empty array for anyone else.
     */
    private static Object orderInfo(Call c) {
        JsonObject o = orderByNumber(c, c.str("OddNumber", ""));
        int flag = c.integer("FromFKFlag", 0);
        int id = c.integer("FromFKId", 0);
        boolean buyer = c.integer("IsBuyer", 0) == 1;
        if (o == null || !(buyer ? isBuyer(o, flag, id) : isSeller(o, flag, id))) {
            return new JsonArray();
        }
        JsonObject info = orderView(o);
        info.add("children", info.remove("Children"));
        if (!info.has("adjusts")) {
            info.add("adjusts", new JsonArray());
        }
        JsonArray reply = new JsonArray();
        reply.add(info);
        return reply;
    }

    /** The pay deadline "yyyy-MM-dd HH:mm:ss": PayEndTime, else one day after AddTime. */
    private static Object payEndTime(Call c) {
        JsonObject o = order(c);
        String end = Json.str(o, "PayEndTime");
        if (end.isEmpty()) {
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
                end = f.format(new java.util.Date(f.parse(Json.str(o, "AddTime")).getTime() + 24L * 3600 * 1000));
            } catch (java.text.ParseException e) {
                end = State.date("yyyy-MM-dd HH:mm:ss", 1);
            }
        }
        return end;
    }

    private static void orderLog(JsonObject o, String content, String operator) {
        JsonArray logs = array(o, "Logs");
        int next = 1;
        for (JsonElement e : logs) {
            next = Math.max(next, Json.i(e.getAsJsonObject(), "Id") + 1);
        }
        logs.add(Json.obj("Id", next, "Content", content, "Operator", operator, "AddTime", State.now()));
    }

    /**
     * Content 1 done, -2 not cancellable (shipped, done, void, being paid, or a cancel already
     * requested), -11 a paid order and the buying store has no cash account for the refund. An
     * unpaid order turns void at once; a paid one waits for the seller (CancelStatus 0). The seller
     * may cancel unpaid orders only.
     */
    private static Object cancelOrder(Call c) {
        JsonObject o = order(c);
        int flag = c.integer("FKFlag", 0);
        int id = c.integer("FKId", 0);
        boolean buyer = isBuyer(o, flag, id);
        if (!buyer && !isSeller(o, flag, id)) {
            throw new Fail("无权操作此订单");
        }
        int status = Json.i(o, "Status");
        int pay = Json.i(o, "PayStatus");
        if (status >= 6 || pay == 2 || pay == 3 || !Json.str(o, "DispatchTime").isEmpty()
                || Json.i(o, "CancelStatus") == 0 || (!buyer && pay != 0)) {
            return -2;
        }
        String other = c.str("OtherCause", "").trim();
        String reason = c.str("Cause", "") + (other.isEmpty() ? "" : "：" + other);
        String operator = c.str("LoginName", "");
        if (pay == 1) {
            JsonObject store = c.state.find("stores", "Id", id);
            if (Json.str(store, "CashAccount").isEmpty()) {
                return -11;
            }
            o.addProperty("CancelStatus", 0);
            o.addProperty("CancelReason", reason);
            orderLog(o, "申请取消：" + reason, operator);
            return 1;
        }
        o.addProperty("Status", 8);
        o.addProperty("CancelStatus", 0);
        o.addProperty("CancelReason", reason);
        orderLog(o, "订单已作废：" + reason, operator);
        return 1;
    }

    /**
     * Content 1 received, -12 partly shipped with no shipment left to receive, 0 nothing to
     * receive. A shipped order (6) is done (7); a partly shipped one (10) takes in its open
     * shipments and waits for the rest.
     */
    private static Object confirmReceipt(Call c) {
        JsonObject o = orderByNumber(c, c.str("OddNumber", ""));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        int status = Json.i(o, "Status");
        if (status != 6 && status != 10) {
            return 0;
        }
        int open = 0;
        for (JsonElement e : array(o, "Dispatches")) {
            JsonObject d = e.getAsJsonObject();
            if (Json.i(d, "Status") == 0) {
                d.addProperty("Status", 1);
                d.addProperty("ReceiveTime", State.now());
                open++;
            }
        }
        if (status == 10) {
            if (open == 0) {
                return -12;
            }
            orderLog(o, "部分收货", c.str("OperatorName", ""));
            return 1;
        }
        o.addProperty("Status", 7);
        o.addProperty("ReceiveTime", State.now());
        orderLog(o, "确认收货", c.str("OperatorName", ""));
        return 1;
    }

    /**
     * Puts the order's lines back into the store's cart ("carts", one line per goods), skipping
     * goods no longer on sale. Content: the lines added, 0 when none could be.
     */
    private static Object buyAgain(Call c) {
        JsonObject o = order(c);
        int storeId = c.integer("FKId", 0);
        if (!isBuyer(o, c.integer("FKFlag", 1), storeId)) {
            throw new Fail("无权操作此订单");
        }
        int added = 0;
        for (JsonElement e : items(o)) {
            JsonObject item = e.getAsJsonObject();
            int productId = Json.i(item, "ProductId");
            int goodsId = Json.i(item, "GoodsId");
            JsonObject product = c.state.find("products", "ProductId", productId);
            if (product == null || Json.i(product, "Shelved") != 1 || Json.i(product, "Status") != 1) {
                continue;
            }
            List<JsonObject> lines = c.state.filter("carts", l -> Json.i(l, "UserId") == storeId
                    && Json.i(l, "ProductId") == productId && Json.i(l, "GoodsId") == goodsId);
            if (!lines.isEmpty()) {
                JsonObject line = lines.get(0);
                line.addProperty("Quantity", Json.d(line, "Quantity") + Json.d(item, "Quantity"));
            } else {
                c.state.list("carts").add(Json.obj("Id", c.state.nextId("carts", "Id"), "UserId", storeId,
                        "FKFlag", Json.i(o, "FKFlag"), "FKId", Json.i(o, "FKId"), "ProductId", productId, "GoodsId", goodsId,
                        "SpecValue", Json.str(item, "SpecValue"), "Quantity", Json.d(item, "Quantity"), "IsChecked", 1,
                        "AuxUnit", "", "AuxQty", 0, "AuxRate", 1, "DiscountType", 0, "DiscountId", 0, "AddTime", State.now()));
            }
            added++;
        }
        return added;
    }

    /**
     * Submits an unsubmitted order (0 → 1) of the store, taking the address and pay type sent
     * (0 keeps the order's own). Content 1, 0 when the order is no longer unsubmitted.
     */
    private static Object submitOrder(Call c) {
        JsonObject o = order(c);
        int storeId = c.integer("FKId", 0);
        if (!isBuyer(o, c.integer("FKFlag", 1), storeId)) {
            throw new Fail("无权操作此订单");
        }
        if (Json.i(o, "Status") != 0) {
            return 0;
        }
        int addressId = c.integer("AddressId", 0);
        if (addressId > 0) {
            JsonObject a = c.state.find("addresses", "Id", addressId);
            if (a == null || Json.i(a, "StoreId") != storeId) {
                throw new Fail("收货地址不存在");
            }
            o.addProperty("AddressId", addressId);
            o.addProperty("RealName", Json.str(a, "Name"));
            for (String key : new String[]{"Mobile", "Province", "City", "Area", "Address"}) {
                o.addProperty(key, Json.str(a, key));
            }
        }
        int payTypeId = c.integer("PayTypeId", 0);
        if (payTypeId > 0) {
            JsonObject t = c.state.find("payTypes", "Id", payTypeId);
            if (t == null) {
                throw new Fail("支付方式不存在");
            }
            o.addProperty("PayTypeId", payTypeId);
            o.addProperty("PayName", Json.str(t, "TypeName"));
        }
        o.addProperty("Status", 1);
        orderLog(o, "提交订单", Json.str(o, "UserName"));
        return 1;
    }

    /** Content {Result, Data (the cashier's data string), Error}; COD and paid orders are refused. */
    private static Object immediatelyPay(Call c) {
        JsonObject o = order(c);
        if (Json.i(o, "PayTypeId") == 1) {
            return Json.obj("Result", 0, "Data", "", "Error", "货到付款订单无需在线支付");
        }
        if (Json.i(o, "PayStatus") == 1) {
            return Json.obj("Result", 0, "Data", "", "Error", "订单已支付");
        }
        return Json.obj("Result", 1, "Data", cashierData(o), "Error", "");
    }

    /** The cashier data of one order, in the app's own layout (OrderListBiz.getOrderSignStr). */
    static String cashierData(JsonObject o) {
        boolean alone = Json.i(o, "IsAlone") == 1;
        BigDecimal due = BigDecimal.valueOf(Json.d(o, "Payables")).subtract(BigDecimal.valueOf(Json.d(o, "PaidMoney")))
                .setScale(2, RoundingMode.HALF_UP);
        String s = "20|" + Json.i(o, "PayTypeId") + "|0|1|" + Json.i(o, "UserId") + "|"
                + Json.i(o, alone ? "FKFlag" : "Proprietor") + "|" + Json.i(o, alone ? "FKId" : "ProprietorId") + "|0|"
                + Json.i(o, "Id") + "|" + Json.str(o, "OddNumber") + "|" + due.toPlainString() + "|1|0";
        return s + "|" + md5(s + "|SIGN_KEY_PLACEHOLDER");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The courier companies [Logistic{Id, Name, Keyword, Status}]. */
    private static Object logistics(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject l : c.state.rows("logistics")) {
            out.add(Json.obj("Id", Json.i(l, "Id"), "Name", Json.str(l, "Name"), "Keyword", Json.str(l, "Code"), "Status", 1));
        }
        return out;
    }

    // ---------------------------------------------------------------- returns

    private static final String[][] RETREAT_COUNTS = {{"AllCount", null}, {"WaitAuditCount", "0"}, {"AuditCount", "10"},
            {"WaitCount", "20"}, {"SendCount", "30"}, {"ReceiptCount", "40"}, {"FishCount", "50"}, {"FailCount", "-10"},
            {"CancelCount", "-20"}};

    /** The receiver's returns when toFKFlag is sent, else the applicant's (fromFKFlag/fromFKId). */
    private static Predicate<JsonObject> retreatParty(Call c) {
        if (c.str("toFKFlag") != null) {
            int flag = c.integer("toFKFlag", 0);
            int id = c.integer("toFKId", 0);
            return r -> Json.i(r, "toFKFlag") == flag && Json.i(r, "toFKId") == id;
        }
        int flag = c.integer("fromFKFlag", 0);
        int id = c.integer("fromFKId", 0);
        return r -> Json.i(r, "fromFKFlag") == flag && Json.i(r, "fromFKId") == id;
    }

    /** Only returns with lines count: the app drops a group without lines. */
    private static List<JsonObject> retreats(Call c, Predicate<JsonObject> keep) {
        Predicate<JsonObject> party = retreatParty(c);
        return c.state.filter("retreats", r -> party.test(r) && items(r).size() > 0 && keep.test(r));
    }

    /** Content [OrderCount] with the return counts by Status. */
    private static Object retreatCount(Call c) {
        List<JsonObject> rows = retreats(c, r -> true);
        JsonObject count = new JsonObject();
        for (String[] field : RETREAT_COUNTS) {
            count.addProperty(field[0], rows.stream().filter(r -> field[1] == null
                    || field[1].equals(String.valueOf(Json.i(r, "Status")))).count());
        }
        JsonArray reply = new JsonArray();
        reply.add(count);
        return reply;
    }

    private static JsonObject retreatView(JsonObject r) {
        JsonObject view = r.deepCopy();
        for (String key : new String[]{"Items", "Logs", "Logistics", "InventoryBatch"}) {
            view.remove(key);
        }
        return view;
    }

    /**
     * Content {data:[{Return:[Retreat], ReturnItems}], count}, filtered by the Condition text
     * (" a.Status = 0" or " a.Status = '0'" and/or " a.OddNumber like '%x%'"), newest first.
     */
    private static Object retreatList(Call c) {
        String condition = c.str("Condition", "");
        Matcher status = CONDITION_STATUS.matcher(condition);
        String wantStatus = status.find() ? status.group(1) : null;
        Matcher odd = CONDITION_ODD.matcher(condition);
        String word = odd.find() ? odd.group(1).replace("''", "'") : "";
        List<JsonObject> rows = retreats(c, r -> (wantStatus == null || wantStatus.equals(String.valueOf(Json.i(r, "Status"))))
                && Json.str(r, "OddNumber").contains(word));
        rows.sort((a, b) -> Integer.compare(Json.i(b, "Id"), Json.i(a, "Id")));
        JsonArray data = new JsonArray();
        for (JsonElement e : State.page(rows, c.integer("PageIndex", 1), c.integer("PageSize", 20))) {
            JsonObject r = e.getAsJsonObject();
            JsonArray head = new JsonArray();
            head.add(retreatView(r));
            data.add(Json.obj("Return", head, "ReturnItems", items(r).deepCopy()));
        }
        return Json.obj("data", data, "count", rows.size());
    }

    private static boolean isReceiver(JsonObject r, int flag, int id) {
        return Json.i(r, "toFKFlag") == flag && Json.i(r, "toFKId") == id;
    }

    private static boolean isApplicant(JsonObject r, int flag, int id) {
        return Json.i(r, "fromFKFlag") == flag && Json.i(r, "fromFKId") == id;
    }

    /** The default depot of a party (the first one when none is marked), 0 when it has none. */
    private static int defaultDepot(State s, int flag, int id) {
        List<JsonObject> depots = s.filter("depots", d -> Json.i(d, "FKFlag") == flag && Json.i(d, "FKId") == id);
        for (JsonObject d : depots) {
            if (Json.i(d, "IsDefault") == 1) {
                return Json.i(d, "Id");
            }
        }
        return depots.isEmpty() ? 0 : Json.i(depots.get(0), "Id");
    }

    private static JsonArray depotsOf(State s, int flag, int id, int checked) {
        JsonArray out = new JsonArray();
        for (JsonObject d : s.filter("depots", d -> Json.i(d, "FKFlag") == flag && Json.i(d, "FKId") == id)) {
            out.add(Json.obj("Id", Json.i(d, "Id"), "depotName", Json.str(d, "Name"),
                    "checked", Json.i(d, "Id") == checked ? 1 : 0, "Logistics", ""));
        }
        return out;
    }

    /**
     * Content {Retreat, RetreatItem, RetreatLog (newest first), RetreatLogistics, Storage,
     * ToStorage, Batchs, InventoryBatch, depotId, OpenBatchNumber} for the applicant or the
     * receiver (FKFlag/FKId). depotId is the receiver's depot of the return or the applicant's
     * default depot; batch numbers are in use where that depot keeps batches, and Batchs are its
     * batches of the returned goods. Anyone else gets an empty return (the app: no permission).
     */
    private static Object retreatDetail(Call c) {
        String number = c.str("OddNumber", "");
        JsonObject r = c.state.find("retreats", "OddNumber", number);
        if (r == null) {
            r = c.state.find("retreats", "OddNumber", plainNumber(number));
        }
        int flag = c.integer("FKFlag", 0);
        int id = c.integer("FKId", 0);
        boolean receiver = r != null && isReceiver(r, flag, id);
        if (r == null || !(receiver || isApplicant(r, flag, id))) {
            return Json.obj("Retreat", new JsonObject(), "RetreatItem", new JsonArray(), "RetreatLog", new JsonArray(),
                    "RetreatLogistics", new JsonArray(), "Storage", new JsonArray(), "ToStorage", new JsonArray(),
                    "Batchs", new JsonArray(), "InventoryBatch", new JsonArray(), "depotId", 0, "OpenBatchNumber", 0);
        }
        int depotId = receiver ? Json.i(r, "DepotId") : defaultDepot(c.state, flag, id);
        JsonArray batchs = new JsonArray();
        for (JsonElement e : items(r)) {
            JsonObject item = e.getAsJsonObject();
            for (JsonObject b : depotBatches(c.state, depotId, Json.i(item, "GoodsId"))) {
                double sent = 0;
                for (JsonElement ib : array(r, "InventoryBatch")) {
                    JsonObject inv = ib.getAsJsonObject();
                    if (Json.i(inv, "Flag") == 0 && Json.i(inv, "ItemId") == Json.i(item, "Id")
                            && Json.str(inv, "BatchNumber").equals(Json.str(b, "BatchNumber"))) {
                        sent += Json.d(inv, "Quantity");
                    }
                }
                batchs.add(Json.obj("Id", Json.i(b, "Id"), "ItemId", Json.i(item, "Id"), "DepotId", depotId,
                        "ProductId", Json.i(b, "ProductId"), "GoodsId", Json.i(b, "GoodsId"), "BatchNumber", Json.str(b, "BatchNumber"),
                        "Stock", Json.d(b, "Stock"), "InventoryCount", sent, "BatchCount", 0));
            }
        }
        boolean batchesInUse = !c.state.filter("batches", b -> Json.i(b, "DepotId") == depotId).isEmpty();
        JsonArray logs = new JsonArray();
        JsonArray stored = array(r, "Logs");
        for (int i = stored.size() - 1; i >= 0; i--) {
            logs.add(stored.get(i).deepCopy());
        }
        return Json.obj("Retreat", retreatView(r), "RetreatItem", items(r).deepCopy(), "RetreatLog", logs,
                "RetreatLogistics", array(r, "Logistics").deepCopy(),
                "Storage", depotsOf(c.state, Json.i(r, "fromFKFlag"), Json.i(r, "fromFKId"), receiver ? 0 : depotId),
                "ToStorage", depotsOf(c.state, Json.i(r, "toFKFlag"), Json.i(r, "toFKId"), Json.i(r, "DepotId")),
                "Batchs", batchs, "InventoryBatch", array(r, "InventoryBatch").deepCopy(),
                "depotId", depotId, "OpenBatchNumber", batchesInUse ? 1 : 0);
    }

    private static List<JsonObject> depotBatches(State s, int depotId, int goodsId) {
        return s.filter("batches", b -> Json.i(b, "DepotId") == depotId && Json.i(b, "GoodsId") == goodsId);
    }

    /** The return named by RetreatId (or Id, or id). */
    private static JsonObject retreat(Call c) {
        int id = c.integer("RetreatId", 0);
        if (id == 0) {
            id = c.integer("Id", 0);
        }
        JsonObject r = c.state.find("retreats", "Id", id);
        if (r == null) {
            throw new Fail("退换货单不存在");
        }
        return r;
    }

    private static String statusText(JsonObject r, int status) {
        boolean refund = Json.i(r, "ReType") == 1;
        switch (status) {
            case 0:
                return "待审核";
            case 10:
                return "已审核";
            case 20:
                return "待收货";
            case 30:
                return refund ? "待退款" : "待发货";
            case 40:
                return refund ? "已退款" : "已发货";
            case 50:
                return "已完成";
            case -10:
                return "审核失败";
            default:
                return "已取消";
        }
    }

    /** Moves the return on to status, with a log entry. */
    private static void move(JsonObject r, int status, String procInfo, String descs, String operator) {
        array(r, "Logs").add(Json.obj("ProcInfo", procInfo, "Descs", descs, "Operator", operator, "ProcTime", State.now(),
                "BeforeStatus", Json.i(r, "Status"), "AfterStatus", status));
        r.addProperty("Status", status);
        r.addProperty("RetreatStatus", statusText(r, status));
    }

    private static String operator(Call c, JsonObject r, String nameKey) {
        String name = c.str("OperName", "");
        return name.isEmpty() ? Json.str(r, nameKey) : name;
    }

    /** The logistics row of the side given (IsTaken 1 receiver, 0 applicant), created when missing. */
    private static JsonObject logisticsRow(JsonObject r, int isTaken) {
        for (JsonElement e : array(r, "Logistics")) {
            if (Json.i(e.getAsJsonObject(), "IsTaken") == isTaken) {
                return e.getAsJsonObject();
            }
        }
        JsonObject row = Json.obj("IsTaken", isTaken, "LogisticsName", "", "OddNumber", "", "TakeAddress", "");
        array(r, "Logistics").add(row);
        return row;
    }

    /** 0 → 10 with the address the goods go back to. */
    private static Object acceptRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 0) {
            return 0;
        }
        logisticsRow(r, 1).addProperty("TakeAddress", c.str("Address", ""));
        move(r, 10, "审核通过", "", Json.str(r, "to_name"));
        return 1;
    }

    /** 0 → -10 with the reason. */
    private static Object rejectRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 0) {
            return 0;
        }
        move(r, -10, "审核不通过", c.str("Descs", ""), Json.str(r, "to_name"));
        return 1;
    }

    /** One {GoodsId, ItemId, ProductId, Quantity, batches:[{BatchNumber, Quantity}]} per Good. */
    private static List<JsonObject> goods(String xml) {
        List<JsonObject> out = new ArrayList<>();
        Matcher good = GOOD.matcher(xml == null ? "" : xml);
        while (good.find()) {
            String g = good.group(1);
            JsonArray batches = new JsonArray();
            Matcher batch = BATCH.matcher(g);
            while (batch.find()) {
                batches.add(Json.obj("BatchNumber", tag(batch.group(1), "BatchNumber"), "Quantity", number(tag(batch.group(1), "Quantity"))));
            }
            String withoutBatches = BATCH.matcher(g).replaceAll("");
            out.add(Json.obj("ItemId", (int) number(tag(g, "ItemId")), "GoodsId", (int) number(tag(g, "GoodsId")),
                    "ProductId", (int) number(tag(g, "ProductId")), "Quantity", number(tag(withoutBatches, "Quantity")), "batches", batches));
        }
        return out;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static double number(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject batch(State s, int depotId, int goodsId, String number) {
        for (JsonObject b : depotBatches(s, depotId, goodsId)) {
            if (Json.str(b, "BatchNumber").equals(number)) {
                return b;
            }
        }
        return null;
    }

    /** Adds the goods' batch quantities to the depot's batches (new batches are created). */
    private static void stockIn(State s, int depotId, List<JsonObject> goods) {
        for (JsonObject g : goods) {
            for (JsonElement e : g.getAsJsonArray("batches")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject b = batch(s, depotId, Json.i(g, "GoodsId"), Json.str(in, "BatchNumber"));
                if (b == null) {
                    b = Json.obj("Id", s.nextId("batches", "Id"), "DepotId", depotId, "ProductId", Json.i(g, "ProductId"),
                            "GoodsId", Json.i(g, "GoodsId"), "BatchNumber", Json.str(in, "BatchNumber"), "Stock", 0);
                    s.list("batches").add(b);
                }
                b.addProperty("Stock", Json.d(b, "Stock") + Json.d(in, "Quantity"));
            }
        }
    }

    /**
     * Takes the goods' batch quantities out of the depot and records them in the return's
     * InventoryBatch under flag; false (nothing changed) when a batch is missing or short.
     */
    private static boolean stockOut(State s, JsonObject r, int depotId, List<JsonObject> goods, int flag) {
        for (JsonObject g : goods) {
            for (JsonElement e : g.getAsJsonArray("batches")) {
                JsonObject out = e.getAsJsonObject();
                JsonObject b = batch(s, depotId, Json.i(g, "GoodsId"), Json.str(out, "BatchNumber"));
                if (b == null || Json.d(b, "Stock") < Json.d(out, "Quantity")) {
                    return false;
                }
            }
        }
        for (JsonObject g : goods) {
            for (JsonElement e : g.getAsJsonArray("batches")) {
                JsonObject out = e.getAsJsonObject();
                JsonObject b = batch(s, depotId, Json.i(g, "GoodsId"), Json.str(out, "BatchNumber"));
                b.addProperty("Stock", Json.d(b, "Stock") - Json.d(out, "Quantity"));
                JsonArray moved = array(r, "InventoryBatch");
                moved.add(Json.obj("Id", Json.i(b, "Id"), "RetreatId", Json.i(r, "Id"), "ItemId", Json.i(g, "ItemId"),
                        "ProductId", Json.i(g, "ProductId"), "GoodsId", Json.i(g, "GoodsId"), "BatchNumber", Json.str(out, "BatchNumber"),
                        "Quantity", Json.d(out, "Quantity"), "Flag", flag));
            }
        }
        return true;
    }

    private static boolean batchesSent(Call c, String xml) {
        String isBatch = c.str("IsBatch", tag(xml, "IsBatch"));
        return "true".equalsIgnoreCase(isBatch) || "1".equals(isBatch);
    }

    /** The receiver takes the goods back (20 → 30) into the batches chosen in its depot. */
    private static Object receiveRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 20) {
            return 0;
        }
        String xml = c.str("Goods", c.str("Retreat", ""));
        if (batchesSent(c, xml)) {
            stockIn(c.state, c.integer("DepotId", Json.i(r, "DepotId")), goods(xml));
        }
        move(r, 30, "已收到退回商品", "", operator(c, r, "to_name"));
        return 1;
    }

    /** Stocks in the batches sent (after the receipt, status 30). */
    private static Object stockInRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30) {
            return 0;
        }
        String xml = c.str("Goods", c.str("Retreat", ""));
        if (batchesSent(c, xml)) {
            stockIn(c.state, c.integer("DepotId", Json.i(r, "DepotId")), goods(xml));
        }
        return 1;
    }

    /** The receiver refunds a return (ReType 1, 30 → 40) with a note. */
    private static Object refundRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30 || Json.i(r, "ReType") != 1) {
            return 0;
        }
        move(r, 40, "已退款", c.str("Descs", ""), Json.str(r, "to_name"));
        return 1;
    }

    /**
     * The receiver ships the exchange goods (ReType not 1, 30 → 40) from the batches chosen;
     * Content 0 when a batch is short.
     */
    private static Object shipExchange(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30 || Json.i(r, "ReType") == 1) {
            return 0;
        }
        String xml = c.str("Retreat", "");
        if (batchesSent(c, xml) && !stockOut(c.state, r, c.integer("DepotId", Json.i(r, "DepotId")), goods(xml), 1)) {
            return 0;
        }
        JsonObject row = logisticsRow(r, 0);
        row.addProperty("LogisticsName", c.str("LogisticsName", ""));
        row.addProperty("OddNumber", c.str("OddNumber", ""));
        if (!c.str("TakeAddress", "").isEmpty()) {
            row.addProperty("TakeAddress", c.str("TakeAddress", ""));
        }
        move(r, 40, "已发货", c.str("LogisticsName", "") + " " + c.str("OddNumber", ""), operator(c, r, "to_name"));
        return 1;
    }

    /** The applicant withdraws its application (0 → -20). */
    private static Object cancelRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 0 || !isApplicant(r, c.integer("FkFlag", 0), c.integer("FKId", 0))) {
            return 0;
        }
        move(r, -20, "取消申请", "", operator(c, r, "buyer"));
        return 1;
    }

    /**
     * The applicant ships the goods back (10 → 20) from the batches chosen in its depot; for an
     * exchange TakeAddress is where the exchange goods go. Content 0 when a batch is short.
     */
    private static Object shipBack(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 10 || !isApplicant(r, c.integer("FkFlag", 0), c.integer("FKId", 0))) {
            return 0;
        }
        String xml = c.str("Retreat", "");
        if (batchesSent(c, xml) && !stockOut(c.state, r, c.integer("DepotId", 0), goods(xml), 0)) {
            return 0;
        }
        JsonObject back = logisticsRow(r, 1);
        back.addProperty("LogisticsName", c.str("LogisticsName", ""));
        back.addProperty("OddNumber", c.str("OddNumber", ""));
        if (!c.str("TakeAddress", "").isEmpty()) {
            logisticsRow(r, 0).addProperty("TakeAddress", c.str("TakeAddress", ""));
        }
        move(r, 20, "买家已寄回", c.str("LogisticsName", "") + " " + c.str("OddNumber", ""), operator(c, r, "buyer"));
        return 1;
    }

    /**
     * The applicant ends a return at 40: with Retreat (the goods form) it takes in the exchange
     * goods (ReType not 1) into its depot, without it confirms the refund came (ReType 1).
     */
    private static Object finishRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 40 || !isApplicant(r, c.integer("FkFlag", 0), c.integer("FKId", 0))) {
            return 0;
        }
        String xml = c.str("Retreat");
        boolean refund = Json.i(r, "ReType") == 1;
        if (refund == (xml != null)) {
            return 0;
        }
        if (xml != null && batchesSent(c, xml)) {
            stockIn(c.state, c.integer("DepotId", 0), goods(xml));
        }
        move(r, 50, refund ? "确认收款" : "确认收货", "", operator(c, r, "buyer"));
        return 1;
    }
}
