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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders and returns (buyer-orders.md 3a/3b, seller-orders.md 3): the store's purchase orders (pay
 * deadline, submit, cashier data, buy again into "carts"), what the buyer's and the seller's screens
 * share (counts, lists, detail, cancel, confirm receipt), and the returns ("retreats") of both
 * parties with their state machine. The seller's own order methods are in SellerHandlers.
 *
 * Orders ("orders") carry the buyer in FromFKFlag/FromFKId and the seller in FKFlag/FKId (1 a
 * store, 2 a supplier), their lines in Items (SendCount = quantity shipped), their log in Logs,
 * their shipments in Dispatches and their one price adjustment in Adjusts. Returns ("retreats")
 * carry the applicant in fromFKFlag/fromFKId and the receiver in toFKFlag/toFKId, lines in Items,
 * log in Logs, RetreatLogistics rows in Logistics (IsTaken 1: where the receiver takes the goods
 * back, 0: where the applicant takes exchange goods) and the batches moved in InventoryBatch (Flag
 * 0: sent back by the applicant, 1: taken in or sent out by the receiver). Batch stock lives in
 * "batches" by depot ("depots"). The party acting is read from the flags sent.
 */
final class BuyerHandlers {
    static final Pattern GOOD = Pattern.compile("<Good>(.*?)</Good>", Pattern.DOTALL);
    private static final Pattern BATCH = Pattern.compile("<BatchInventory>(.*?)</BatchInventory>", Pattern.DOTALL);
    private static final Pattern CONDITION_STATUS = Pattern.compile("a\\.Status\\s*=\\s*'?(-?\\d+)'?");
    private static final Pattern CONDITION_ODD = Pattern.compile("a\\.OddNumber\\s+like\\s+'%(.*?)%'");

    private BuyerHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.order.order.count", BuyerHandlers::orderCount);
        map.put("vast.order.order.listbybuyers", BuyerHandlers::orderList);
        map.put("vast.order.order.listbyseller", BuyerHandlers::orderList);
        map.put("vast.order.trade.getorderinfo", BuyerHandlers::orderInfo);
        map.put("vast.order.trade.getpayendtime", BuyerHandlers::payEndTime);
        map.put("vast.order.trade.cancel", BuyerHandlers::cancelOrder);
        map.put("vast.order.trade.chkreceiving", BuyerHandlers::confirmReceipt);
        map.put("vast.order.trade.againbuy", BuyerHandlers::buyAgain);
        map.put("vast.order.trade.submitorder", BuyerHandlers::submitOrder);
        map.put("vast.order.trade.immediatelypay", BuyerHandlers::immediatelyPay);
        map.put("vast.annex.logistics.list", BuyerHandlers::logistics);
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
     * requested, -5 not submitted, 1 to pay, 5 to ship (the rest of a partly shipped one too; no
     * cancel pending), 6 to receive (partly shipped too), 7 done, 70 done and not commented, 8
     * void; the seller's -2 transfer unpaid, 0 paid, -4 partly paid, -3 awaiting entry. Any other
     * code is compared with Status.
     */
    static boolean orderMatches(JsonObject o, String code) {
        int status = Json.i(o, "Status");
        int pay = Json.i(o, "PayStatus");
        int type = Json.i(o, "PayTypeId");
        switch (code == null ? "" : code.trim()) {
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
                return (status > 0 && status < 6 || status == 10) && (pay == 1 || type == 1) && Json.i(o, "CancelStatus") != 0;
            case "6":
                return status == 6 || status == 10;
            case "70":
                return status == 7 && Json.i(o, "IsComment") == 0;
            case "-2":
                return type == 4 && pay == 0 && status != 8;
            case "0":
                return pay == 1;
            case "-4":
                return pay == 3;
            case "-3":
                return pay == 2;
            default:
                return code.trim().equals(String.valueOf(status));
        }
    }

    static boolean isBuyer(JsonObject o, int flag, int id) {
        return Json.i(o, "FromFKFlag") == flag && Json.i(o, "FromFKId") == id;
    }

    static boolean isSeller(JsonObject o, int flag, int id) {
        return o != null && Json.i(o, "FKFlag") == flag && Json.i(o, "FKId") == id;
    }

    /**
     * The buyer's orders (FromFKFlag, a store by default, and FromFKId) or, when no buyer is sent,
     * the seller's (ToFKFlag/ToFKId); newest first.
     */
    private static List<JsonObject> partyOrders(Call c) {
        boolean buyer = c.str("FromFKId") != null;
        int flag = buyer ? c.integer("FromFKFlag", 1) : c.integer("ToFKFlag", 0);
        int id = c.integer(buyer ? "FromFKId" : "ToFKId", 0);
        List<JsonObject> rows = c.state.filter("orders", o -> buyer ? isBuyer(o, flag, id) : isSeller(o, flag, id));
        rows.sort((a, b) -> Integer.compare(Json.i(b, "Id"), Json.i(a, "Id")));
        return rows;
    }

    /** Content OrderCount of the party's orders, one count per filter code. */
    private static Object orderCount(Call c) {
        List<JsonObject> orders = partyOrders(c);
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

    static String barCode(Call c, int goodsId) {
        for (JsonObject p : c.state.rows("products")) {
            for (JsonElement g : Json.array(p, "Goods")) {
                if (Json.i(g.getAsJsonObject(), "Id") == goodsId) {
                    return Json.str(g.getAsJsonObject(), "BarCode");
                }
            }
        }
        return "";
    }

    /** The order as lists show it: without the collections kept in it, its lines as Children with every name field the screens read. */
    private static JsonObject orderView(Call c, JsonObject o) {
        JsonObject view = o.deepCopy();
        for (String key : new String[]{"Items", "Logs", "Dispatches", "Adjusts", "Invoice"}) {
            view.remove(key);
        }
        if (!view.has("OddNumbers")) {
            view.addProperty("OddNumbers", Json.str(o, "OddNumber"));
        }
        JsonArray lines = new JsonArray();
        for (JsonElement e : Json.array(o, "Items")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("OrderId", Json.i(o, "Id"));
            line.addProperty("FKFlag", Json.i(o, "FKFlag"));
            line.addProperty("FKId", Json.i(o, "FKId"));
            line.addProperty("Name", Json.str(line, "ProductName"));
            line.addProperty("OrderItemName", Json.str(line, "ProductName"));
            line.addProperty("BarCode", barCode(c, Json.i(line, "GoodsId")));
            lines.add(line);
        }
        view.add("Children", lines);
        return view;
    }

    private static boolean orderHasWord(JsonObject o, String word) {
        if (word.isEmpty() || Json.str(o, "OddNumber").contains(word) || Json.str(o, "SellerName").contains(word)
                || Json.str(o, "UserName").contains(word)) {
            return true;
        }
        for (JsonElement e : Json.array(o, "Items")) {
            if (Json.str(e.getAsJsonObject(), "ProductName").contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Content {data, count}: the party's orders by filter code and keyword, newest first. */
    private static Object orderList(Call c) {
        String code = "7".equals(c.str("Status")) && "0".equals(c.str("IsComment")) ? "70" : c.str("Status", "-1");
        String word = c.str("SearchKeyword", "").trim();
        List<JsonObject> rows = partyOrders(c);
        rows.removeIf(o -> !orderMatches(o, code) || !orderHasWord(o, word));
        JsonArray data = new JsonArray();
        for (JsonElement e : c.page(rows)) {
            data.add(orderView(c, e.getAsJsonObject()));
        }
        return Json.obj("data", data, "count", rows.size());
    }

    static JsonObject order(Call c) {
        return c.state.need("orders", "Id", c.integer("OrderId", 0), "订单不存在");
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

    /** The record of list ("orders" / "retreats") with the number sent, plain or base64; null when none. */
    static JsonObject byNumber(Call c, String list, String number) {
        JsonObject o = c.state.find(list, "OddNumber", number);
        return o != null ? o : c.state.find(list, "OddNumber", plainNumber(number));
    }

    /**
     * Content [OrderInfo] with children (its lines) and adjusts, for the buyer (IsBuyer 1) or the
     * seller (FromFKFlag/FromFKId name the party); an empty array for anyone else.
     */
    private static Object orderInfo(Call c) {
        JsonObject o = byNumber(c, "orders", c.str("OddNumber", ""));
        int flag = c.integer("FromFKFlag", 0);
        int id = c.integer("FromFKId", 0);
        boolean buyer = c.integer("IsBuyer", 0) == 1;
        JsonArray reply = new JsonArray();
        if (o != null && (buyer ? isBuyer(o, flag, id) : isSeller(o, flag, id))) {
            JsonObject info = orderView(c, o);
            info.add("children", info.remove("Children"));
            info.add("adjusts", Json.array(o, "Adjusts").deepCopy());
            if (!info.has("OrderType")) {
                info.addProperty("OrderType", "普通订单");
            }
            reply.add(info);
        }
        return reply;
    }

    /** The pay deadline "yyyy-MM-dd HH:mm:ss": PayEndTime, else one day after AddTime. */
    private static Object payEndTime(Call c) {
        JsonObject o = order(c);
        String end = Json.str(o, "PayEndTime");
        return end.isEmpty() ? State.plusHours(Json.str(o, "AddTime"), 24) : end;
    }

    static void orderLog(JsonObject o, String content, String operator, String remark) {
        JsonArray logs = Json.array(o, "Logs");
        int next = 1;
        for (JsonElement e : logs) {
            next = Math.max(next, Json.i(e.getAsJsonObject(), "Id") + 1);
        }
        logs.add(Json.obj("Id", next, "Content", content, "Operator", operator, "AddTime", State.now(), "Remark", remark));
    }

    /**
     * The buyer (FKFlag/FKId) cancels an unpaid order at once (void, CancelStatus 0 shows its
     * reason) and asks the seller to cancel a paid one (CancelStatus 0); the seller cancels unpaid
     * orders only. Content 1 done, -2 not cancellable (shipped, done, void, being paid, or a
     * cancel already requested), -11 a paid order whose buying store has no cash account for the
     * refund.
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
        if (pay == 1 && Json.str(c.state.find("stores", "Id", id), "CashAccount").isEmpty()) {
            return -11;
        }
        o.addProperty("CancelStatus", buyer ? 0 : 1);
        o.addProperty("CancelReason", reason);
        if (pay == 1) {
            orderLog(o, "申请取消", c.str("LoginName", ""), reason);
            return 1;
        }
        o.addProperty("Status", 8);
        orderLog(o, "订单已作废", c.str("LoginName", ""), reason);
        return 1;
    }

    /**
     * Content 1 received, -12 partly shipped with no shipment left to receive (or a seller
     * confirming a partly shipped order), 0 nothing to receive. A shipped order (6) is done (7); the
     * buyer takes in the open shipments of a partly shipped one (10), which waits for the rest. The
     * seller is the selling store (OperatorId) or a supplier.
     */
    private static Object confirmReceipt(Call c) {
        JsonObject o = byNumber(c, "orders", c.need("OddNumber"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        int status = Json.i(o, "Status");
        boolean seller = isSeller(o, 1, c.integer("OperatorId", 0)) || c.str("OperatorName", "").endsWith("【供应商】");
        if (status != 6 && (status != 10 || seller)) {
            return status == 10 ? -12 : 0;
        }
        int open = 0;
        for (JsonElement e : Json.array(o, "Dispatches")) {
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
            orderLog(o, "部分收货", c.str("OperatorName", ""), "");
            return 1;
        }
        o.addProperty("Status", 7);
        o.addProperty("ReceiveTime", State.now());
        orderLog(o, "确认收货", c.str("OperatorName", ""), "");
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
        for (JsonElement e : Json.array(o, "Items")) {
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
        orderLog(o, "提交订单", Json.str(o, "UserName"), "");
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
    private static String cashierData(JsonObject o) {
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
    static JsonArray logistics(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject l : c.state.rows("logistics")) {
            out.add(Json.obj("Id", Json.i(l, "Id"), "Name", Json.str(l, "Name"), "Keyword", Json.str(l, "Code"), "Status", 1));
        }
        return out;
    }

    // ---------------------------------------------------------------- depots and stock

    static List<JsonObject> depots(State s, int flag, int id) {
        return s.filter("depots", d -> Json.i(d, "FKFlag") == flag && Json.i(d, "FKId") == id);
    }

    /** The default depot of a party (the first one when none is marked), 0 when it has none. */
    static int defaultDepot(State s, int flag, int id) {
        List<JsonObject> depots = depots(s, flag, id);
        for (JsonObject d : depots) {
            if (Json.i(d, "IsDefault") == 1) {
                return Json.i(d, "Id");
            }
        }
        return depots.isEmpty() ? 0 : Json.i(depots.get(0), "Id");
    }

    /** [OrderDepot {Id, depotName, checked, Logistics}]. */
    static JsonArray depotRows(List<JsonObject> depots, int checked) {
        JsonArray out = new JsonArray();
        for (JsonObject d : depots) {
            out.add(Json.obj("Id", Json.i(d, "Id"), "depotName", Json.str(d, "Name"),
                    "checked", Json.i(d, "Id") == checked ? 1 : 0, "Logistics", Json.str(d, "Logistics")));
        }
        return out;
    }

    /** The depot's batches of the goods, oldest first. */
    static List<JsonObject> batches(State s, int depotId, int goodsId) {
        return s.filter("batches", b -> Json.i(b, "DepotId") == depotId && Json.i(b, "GoodsId") == goodsId);
    }

    private static JsonObject batch(State s, int depotId, int goodsId, String number) {
        for (JsonObject b : batches(s, depotId, goodsId)) {
            if (Json.str(b, "BatchNumber").equals(number)) {
                return b;
            }
        }
        return null;
    }

    /** Adds quantity of the goods (GoodsId, ProductId of goods) to the depot's batch number, a new batch when it has none. */
    private static void stockIn(State s, int depotId, JsonObject goods, String number, double quantity) {
        JsonObject b = batch(s, depotId, Json.i(goods, "GoodsId"), number);
        if (b == null) {
            b = Json.obj("Id", s.nextId("batches", "Id"), "DepotId", depotId, "ProductId", Json.i(goods, "ProductId"),
                    "GoodsId", Json.i(goods, "GoodsId"), "BatchNumber", number, "Stock", 0);
            s.list("batches").add(b);
        }
        b.addProperty("Stock", Json.round(Json.d(b, "Stock") + quantity));
    }

    /**
     * Takes the goods out of the depot: each from the batches it lists, else from its batches
     * oldest first. False, and nothing taken, when a batch is missing or the stock is short.
     */
    static boolean takeOut(State s, int depotId, List<JsonObject> goods) {
        Map<JsonObject, Double> take = new IdentityHashMap<>();
        for (JsonObject g : goods) {
            JsonArray listed = g.getAsJsonArray("batches");
            for (JsonElement e : listed) {
                JsonObject b = batch(s, depotId, Json.i(g, "GoodsId"), Json.str(e.getAsJsonObject(), "BatchNumber"));
                if (b == null) {
                    return false;
                }
                take.merge(b, Json.d(e.getAsJsonObject(), "Quantity"), Double::sum);
            }
            double left = listed.size() > 0 ? 0 : Json.d(g, "Quantity");
            for (JsonObject b : batches(s, depotId, Json.i(g, "GoodsId"))) {
                double q = Math.min(left, Json.d(b, "Stock") - take.getOrDefault(b, 0.0));
                if (q > 0) {
                    take.merge(b, q, Double::sum);
                    left -= q;
                }
            }
            if (left > 1e-9) {
                return false;
            }
        }
        for (Map.Entry<JsonObject, Double> e : take.entrySet()) {
            if (Json.d(e.getKey(), "Stock") + 1e-9 < e.getValue()) {
                return false;
            }
        }
        for (Map.Entry<JsonObject, Double> e : take.entrySet()) {
            e.getKey().addProperty("Stock", Json.round(Json.d(e.getKey(), "Stock") - e.getValue()));
        }
        return true;
    }

    /**
     * One {ItemId, OrderItemId, ProductId, GoodsId, Quantity, batches:[{BatchNumber, Quantity}]} per
     * Good of the XML; the batches (those with a quantity) only when withBatches.
     */
    static List<JsonObject> goods(String xml, boolean withBatches) {
        List<JsonObject> out = new ArrayList<>();
        Matcher good = GOOD.matcher(xml);
        while (good.find()) {
            JsonArray batches = new JsonArray();
            Matcher batch = BATCH.matcher(good.group(1));
            while (withBatches && batch.find()) {
                if (Json.num(batch.group(1), "Quantity") > 0) {
                    batches.add(Json.obj("BatchNumber", Json.tag(batch.group(1), "BatchNumber"),
                            "Quantity", Json.num(batch.group(1), "Quantity")));
                }
            }
            String g = BATCH.matcher(good.group(1)).replaceAll("");
            out.add(Json.obj("ItemId", (int) Json.num(g, "ItemId"), "OrderItemId", (int) Json.num(g, "OrderItemId"),
                    "ProductId", (int) Json.num(g, "ProductId"), "GoodsId", (int) Json.num(g, "GoodsId"),
                    "Quantity", Json.num(g, "Quantity"), "batches", batches));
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
            return r -> isReceiver(r, flag, id);
        }
        int flag = c.integer("fromFKFlag", 0);
        int id = c.integer("fromFKId", 0);
        return r -> isApplicant(r, flag, id);
    }

    /** Only returns with lines count: the app drops a group without lines. Newest first. */
    private static List<JsonObject> retreats(Call c, Predicate<JsonObject> keep) {
        Predicate<JsonObject> party = retreatParty(c);
        List<JsonObject> rows = c.state.filter("retreats", r -> party.test(r) && Json.array(r, "Items").size() > 0 && keep.test(r));
        rows.sort((a, b) -> Integer.compare(Json.i(b, "Id"), Json.i(a, "Id")));
        return rows;
    }

    /** Content [OrderCount] with the return counts by Status. */
    private static Object retreatCount(Call c) {
        List<JsonObject> rows = retreats(c, r -> true);
        JsonObject count = new JsonObject();
        for (String[] field : RETREAT_COUNTS) {
            count.addProperty(field[0], rows.stream().filter(r -> field[1] == null
                    || field[1].equals(String.valueOf(Json.i(r, "Status")))).count());
        }
        return Json.arr(count);
    }

    private static JsonObject retreatView(JsonObject r) {
        JsonObject view = r.deepCopy();
        for (String key : new String[]{"Items", "Logs", "Logistics", "InventoryBatch", "Stocked"}) {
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
        JsonArray data = new JsonArray();
        for (JsonElement e : c.page(rows)) {
            JsonObject r = e.getAsJsonObject();
            JsonArray items = Json.array(r, "Items");
            for (JsonElement i : items) {
                i.getAsJsonObject().addProperty("ProductName", Json.str(i.getAsJsonObject(), "GoodsName"));
            }
            data.add(Json.obj("Return", Json.arr(retreatView(r)), "ReturnItems", items));
        }
        return Json.obj("data", data, "count", rows.size());
    }

    private static boolean isReceiver(JsonObject r, int flag, int id) {
        return Json.i(r, "toFKFlag") == flag && Json.i(r, "toFKId") == id;
    }

    private static boolean isApplicant(JsonObject r, int flag, int id) {
        return Json.i(r, "fromFKFlag") == flag && Json.i(r, "fromFKId") == id;
    }

    /**
     * Content {Retreat, RetreatItem, RetreatLog (newest first), RetreatLogistics, Storage,
     * ToStorage, Batchs, InventoryBatch, depotId, OpenBatchNumber} for the applicant or the
     * receiver (FKFlag/FKId). depotId is the receiver's depot of the return or the applicant's
     * default depot; batch numbers are in use where that depot keeps batches, and Batchs are its
     * batches of the returned goods. Anyone else gets an empty return (the app: no permission).
     */
    private static Object retreatDetail(Call c) {
        JsonObject r = byNumber(c, "retreats", c.str("OddNumber", ""));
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
        for (JsonElement e : Json.array(r, "Items")) {
            JsonObject item = e.getAsJsonObject();
            for (JsonObject b : batches(c.state, depotId, Json.i(item, "GoodsId"))) {
                double sent = 0;
                for (JsonElement ib : Json.array(r, "InventoryBatch")) {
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
        JsonArray stored = Json.array(r, "Logs");
        for (int i = stored.size() - 1; i >= 0; i--) {
            logs.add(stored.get(i).deepCopy());
        }
        return Json.obj("Retreat", retreatView(r), "RetreatItem", Json.array(r, "Items").deepCopy(), "RetreatLog", logs,
                "RetreatLogistics", Json.array(r, "Logistics").deepCopy(),
                "Storage", depotRows(depots(c.state, Json.i(r, "fromFKFlag"), Json.i(r, "fromFKId")), receiver ? 0 : depotId),
                "ToStorage", depotRows(depots(c.state, Json.i(r, "toFKFlag"), Json.i(r, "toFKId")), Json.i(r, "DepotId")),
                "Batchs", batchs, "InventoryBatch", Json.array(r, "InventoryBatch").deepCopy(),
                "depotId", depotId, "OpenBatchNumber", batchesInUse ? 1 : 0);
    }

    /** The return named by RetreatId, else Id (any case). */
    private static JsonObject retreat(Call c) {
        return c.state.need("retreats", "Id", c.integer("RetreatId", c.integer("Id", 0)), "退换货单不存在");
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
        Json.array(r, "Logs").add(Json.obj("ProcInfo", procInfo, "Descs", descs, "Operator", operator, "ProcTime", State.now(),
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
        for (JsonElement e : Json.array(r, "Logistics")) {
            if (Json.i(e.getAsJsonObject(), "IsTaken") == isTaken) {
                return e.getAsJsonObject();
            }
        }
        JsonObject row = Json.obj("IsTaken", isTaken, "LogisticsName", "", "OddNumber", "", "TakeAddress", "");
        Json.array(r, "Logistics").add(row);
        return row;
    }

    /** 0 → 10 with the address the goods go back to. */
    private static Object acceptRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 0) {
            return 0;
        }
        r.addProperty("Address", c.str("Address", ""));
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

    /** The goods form of a return call: Goods (the store's screens) or Retreat (with IsBatch inside). */
    private static String goodsXml(Call c) {
        return c.str("Goods", c.str("Retreat", ""));
    }

    private static boolean batchesSent(Call c, String xml) {
        String isBatch = c.str("IsBatch", Json.tag(xml, "IsBatch"));
        return "true".equalsIgnoreCase(isBatch) || "1".equals(isBatch);
    }

    private static JsonObject item(JsonObject r, int itemId) {
        for (JsonElement e : Json.array(r, "Items")) {
            if (Json.i(e.getAsJsonObject(), "Id") == itemId) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("退换货商品有误");
    }

    /** Keeps the batches of the goods in the return's InventoryBatch under flag. */
    private static void record(JsonObject r, List<JsonObject> goods, int flag) {
        JsonArray moved = Json.array(r, "InventoryBatch");
        for (JsonObject g : goods) {
            JsonObject item = item(r, Json.i(g, "ItemId"));
            for (JsonElement e : g.getAsJsonArray("batches")) {
                moved.add(Json.obj("Id", moved.size() + 1, "RetreatId", Json.i(r, "Id"), "ItemId", Json.i(item, "Id"),
                        "ProductId", Json.i(item, "ProductId"), "GoodsId", Json.i(item, "GoodsId"),
                        "BatchNumber", Json.str(e.getAsJsonObject(), "BatchNumber"), "Quantity", Json.d(e.getAsJsonObject(), "Quantity"),
                        "Flag", flag));
            }
        }
    }

    /** The receiver takes the goods back (20 → 30) into DepotId, into the batches chosen (kept as InventoryBatch Flag 1). */
    private static Object receiveRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 20) {
            return 0;
        }
        r.addProperty("DepotId", c.integer("DepotId", Json.i(r, "DepotId")));
        record(r, goods(goodsXml(c), true), 1);
        move(r, 30, "已收到退回商品", "", operator(c, r, "to_name"));
        return 1;
    }

    /**
     * Puts the received goods into the depot's stock, once: into the batches of the form, else
     * those chosen at receipt, else the goods' first batch in the depot (a new batch when it has
     * none). Content: 1, or 0 when not received or already stocked.
     */
    private static Object stockInRetreat(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30 || Json.i(r, "Stocked") == 1) {
            return 0;
        }
        int depotId = c.integer("DepotId", Json.i(r, "DepotId"));
        for (JsonObject g : goods(goodsXml(c), true)) {
            JsonObject item = item(r, Json.i(g, "ItemId"));
            JsonArray batches = g.getAsJsonArray("batches");
            if (batches.size() == 0) {
                for (JsonElement e : Json.array(r, "InventoryBatch")) {
                    if (Json.i(e.getAsJsonObject(), "ItemId") == Json.i(item, "Id") && Json.i(e.getAsJsonObject(), "Flag") == 1) {
                        batches.add(e);
                    }
                }
            }
            if (batches.size() == 0) {
                List<JsonObject> existing = batches(c.state, depotId, Json.i(item, "GoodsId"));
                batches.add(Json.obj("BatchNumber", existing.isEmpty() ? "R" + Json.str(r, "OddNumber").substring(1)
                        : Json.str(existing.get(0), "BatchNumber"), "Quantity", Json.d(g, "Quantity")));
            }
            for (JsonElement e : batches) {
                stockIn(c.state, depotId, item, Json.str(e.getAsJsonObject(), "BatchNumber"), Json.d(e.getAsJsonObject(), "Quantity"));
            }
        }
        r.addProperty("Stocked", 1);
        Json.array(r, "Logs").add(Json.obj("ProcInfo", "退货入库", "Descs", "", "Operator", Json.str(r, "to_name"),
                "ProcTime", State.now(), "BeforeStatus", 30, "AfterStatus", 30));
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
     * Ships the goods of the Retreat form out of depotId (with batch numbers on: from the batches
     * chosen, kept as InventoryBatch under flag, or the oldest): courier and tracking number go into
     * the logistics row of the side taking them (IsTaken 1 - flag), a TakeAddress sent into the
     * applicant's, and the return moves to status. Content 0 when the stock is short.
     */
    private static Object ship(Call c, JsonObject r, int depotId, int flag, int status, String info, String operatorKey) {
        String xml = c.str("Retreat", "");
        List<JsonObject> goods = goods(xml, batchesSent(c, xml));
        if (batchesSent(c, xml) && !takeOut(c.state, depotId, goods)) {
            return 0;
        }
        record(r, goods, flag);
        JsonObject row = logisticsRow(r, 1 - flag);
        row.addProperty("LogisticsName", c.str("LogisticsName", ""));
        row.addProperty("OddNumber", c.str("OddNumber", ""));
        if (!c.str("TakeAddress", "").isEmpty()) {
            logisticsRow(r, 0).addProperty("TakeAddress", c.str("TakeAddress", ""));
        }
        move(r, status, info, c.str("LogisticsName", "") + " " + c.str("OddNumber", ""), operator(c, r, operatorKey));
        return 1;
    }

    /** The receiver ships the exchange goods (ReType not 1, 30 → 40) out of DepotId. */
    private static Object shipExchange(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30 || Json.i(r, "ReType") == 1) {
            return 0;
        }
        return ship(c, r, c.integer("DepotId", Json.i(r, "DepotId")), 1, 40, "已发货", "to_name");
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

    /** The applicant ships the goods back (10 → 20) out of its depot; for an exchange TakeAddress is where the exchange goods go. */
    private static Object shipBack(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 10 || !isApplicant(r, c.integer("FkFlag", 0), c.integer("FKId", 0))) {
            return 0;
        }
        return ship(c, r, c.integer("DepotId", 0), 0, 20, "买家已寄回", "buyer");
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
        for (JsonObject g : refund ? new ArrayList<JsonObject>() : goods(xml, batchesSent(c, xml))) {
            for (JsonElement e : g.getAsJsonArray("batches")) {
                stockIn(c.state, c.integer("DepotId", 0), g, Json.str(e.getAsJsonObject(), "BatchNumber"),
                        Json.d(e.getAsJsonObject(), "Quantity"));
            }
        }
        move(r, 50, refund ? "确认收款" : "确认收货", "", operator(c, r, "buyer"));
        return 1;
    }
}
